/*
 * Fills a LinearLayout with one inflated row per AppConfig entry, showing the airport name and
 * city under a shared icon. It touches views directly, so run must execute on the UI thread.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardania.merucab.dataobjects.AppConfig;

import java.util.Vector;

class AirportListLoader implements Runnable {
    final LinearLayout content;
    final int resId;
    final Vector airportDOs;
    final SearchLocationActivity activity;

    AirportListLoader(final SearchLocationActivity activity, final LinearLayout content, final Vector airportDOs, final int resId) {
        this.activity = activity;
        this.content = content;
        this.airportDOs = airportDOs;
        this.resId = resId;
    }

    @Override
    public void run() {
        // Clearing first means repeated runs replace the rows instead of appending duplicates.
        content.removeAllViews();
        for (int i = 0; i < airportDOs.size(); i++) {
            View vw = activity.getLayoutInflater().inflate(R.layout.common_searched_item, null);
            TextView placeAddress = vw.findViewById(R.id.place_address);
            TextView placeName = vw.findViewById(R.id.place_name);
            LinearLayout seperator = vw.findViewById(R.id.seperator);

            ImageView icon = vw.findViewById(R.id.icon);
            icon.setImageResource(resId);
            icon.setPadding(0, 0, 0, 0);
            placeName.setText(((AppConfig) airportDOs.get(i)).getAirportName());

            // The listener receives this loader and the row's position in airportDOs.
            vw.setOnClickListener(new SearchAirportClickListener(this, i));

            // Only the last row loses its separator, so with three airports rows 0 and 1 keep
            // theirs and row 2 does not.
            if (i == airportDOs.size() - 1) {
                seperator.setVisibility(View.GONE);
            }

            placeAddress.setText(((AppConfig) airportDOs.get(i)).getCity());

            content.addView(vw);
        }
    }
}
