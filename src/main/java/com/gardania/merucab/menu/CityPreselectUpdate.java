/*
 * Applies CityPreselectTask's outcome on the UI thread: a match shows and tags the city, resets
 * the temporary cityName and cityId, and fetches the wallet balance, while no match opens the city
 * selector in automatic mode.
 */
package com.gardania.merucab.menu;

import android.graphics.Color;

class CityPreselectUpdate implements Runnable {
    final CityPreselectTask task;
    CityPreselectUpdate(final CityPreselectTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        if (task.matched) {
            task.outer.tvCity.setText(task.outer.cityName);
            task.outer.tvCity.setTextColor(Color.BLACK);
            task.outer.tvCity.setTag(task.outer.cityId);
            task.outer.cityName = null;
            task.outer.cityId = -1;
            task.outer.fetchWalletBalance( task.outer.mobileNumber3);
        } else {
            task.outer.showCitySelector(false);
        }
        task.outer.messageHelper.hideLoader();
    }
}
