/*
 * Handles a tap on one airport row: it hands the airport at its stored index to the activity and,
 * when a brand is selected, logs an event named from the brand with spaces removed.
 */
package com.gardania.merucab;

import android.text.TextUtils;
import android.view.View;

import com.gardania.merucab.dataobjects.AppConfig;

class AirportItemClickListener implements View.OnClickListener {
    final AirportListRenderer renderer;
    final int index;

    AirportItemClickListener(AirportListRenderer airportListRenderer, int index) {
        this.renderer = airportListRenderer;
        this.index = index;
    }

    @Override
    public void onClick(View arg0) {
        // Out-of-range indexes are ignored.
        if (renderer.airportDOs.size() > index) {
            renderer.meruFly.onAirportSelected((AppConfig) renderer.airportDOs.get(index));
            if (!TextUtils.isEmpty(renderer.meruFly.selectedBrand)) {
                renderer.meruFly.trackEvent8(renderer.meruFly.selectedBrand.replace(" ", "") + "_BookNow_Airport");
            }
        }
    }
}
