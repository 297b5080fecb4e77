/*
 * Handles a tap on one airport row by passing the airport stored at this listener's index to the
 * activity as the chosen place, then logging an event tagged with the selected brand.
 */
package com.gardania.merucab;

import android.text.TextUtils;
import android.view.View;

import com.gardania.merucab.dataobjects.AppConfig;

class AirportClickListener implements View.OnClickListener {
    private final LandingAirportListRenderer renderer;
    private final int index;

    AirportClickListener(LandingAirportListRenderer renderer, int index) {
        this.renderer = renderer;
        this.index = index;
    }

    @Override
    public void onClick(View arg0) {
        // The index is fixed when the listener is built, so this size check skips the tap if the
        // list has shrunk since then.
        if (renderer.airports.size() > index) {
            AppConfig apDo = (AppConfig) renderer.airports.get(index);
            renderer.activity.setPlaceFromAirport(apDo);
            // The event name is the brand with its spaces removed plus a suffix, e.g. "Brand X"
            // gives "BrandX_BookNow_Airport".
            if (!TextUtils.isEmpty(renderer.activity.selectedBrand))
                renderer.activity.trackEvent9(renderer.activity.selectedBrand.replace(" ", "") + "_BookNow_Airport");
        }
    }
}
