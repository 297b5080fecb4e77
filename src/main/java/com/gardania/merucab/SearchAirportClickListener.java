/*
 * Click handler bound to one airport row by its position. On a tap it passes the AppConfig entry
 * at that index in the loader's airport list to the activity's selectAirport. When a brand is
 * selected, it also records a brand-prefixed event through trackSearchEvent.
 */
package com.gardania.merucab;

import android.text.TextUtils;
import android.view.View;

import com.gardania.merucab.dataobjects.AppConfig;

/**
 * Handles a tap on one airport row by selecting that airport and logging an analytics event.
 */
class SearchAirportClickListener implements View.OnClickListener {
    /**
     * Position of this row in loader.airportDOs, fixed when the listener is built.
     */
    final int index;
    final AirportListLoader loader;

    SearchAirportClickListener(final AirportListLoader loader, final int index) {
        this.loader = loader;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Guards against the list shrinking after the rows were built.
        if (loader.airportDOs.size() > index) {
            loader.activity.selectAirport((AppConfig) loader.airportDOs.get(index));
            if (!TextUtils.isEmpty(loader.activity.selectedBrand)) {
                // Spaces are removed from the brand so the event name is one token, e.g. "Meru
                // Plus" gives "MeruPlus_BookNow_Airport".
                loader.activity.trackSearchEvent(loader.activity.selectedBrand.replace(" ", "") + "_BookNow_Airport");
            }
        }
    }
}
