/*
 * Opens SearchLocationActivity so the user can choose a drop location, passing the pickup
 * coordinates and place. The result comes back with request code 2004, where onActivityResult
 * stores the chosen place in the selected cab and tags the trip.
 */
package com.gardania.merucab.menu;

import android.content.Intent;

import com.gardania.merucab.SearchLocationActivity;
import com.gardania.merucab.dataobjects.SelectedPlace;

class PickupSearchLauncher implements Runnable {
    final PickupLocationTask task;
    final SelectedPlace pickupInfo;
    PickupSearchLauncher(final PickupLocationTask task, final SelectedPlace pickupInfo) {
        this.task = task;
        this.pickupInfo = pickupInfo;
    }
    @Override
    public void run() {
        Intent intent = new Intent(task.handler.outer, SearchLocationActivity.class);
        intent.putExtra("hint", "Search Drop Location");
        intent.putExtra("SearchType", 2);
        intent.putExtra("From", "AirportKerb");
        intent.putExtra("Lat", task.cab.minimum);
        intent.putExtra("Lang", task.cab.maximum);
        intent.putExtra("PickupInfo", pickupInfo);
        task.handler.outer.startActivityForResult(intent, 2004);
    }
}
