/*
 * Runnable that rebuilds a LinearLayout of airport rows from a Vector of AppConfig entries. Each
 * inflated row shows the airport name and city under a shared icon. A tap is handed to
 * AirportClickListener with the row's index. Posting it again rebuilds the list from scratch.
 */
package com.gardania.merucab;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardania.merucab.dataobjects.AppConfig;

import java.util.Vector;

/**
 * Replaces the container's rows with one row per airport.
 */
class LandingAirportListRenderer implements Runnable {
    final MeruFlyLandingActivity activity;
    /**
     * A raw Vector whose elements are cast to AppConfig per row; any other element type fails at
     * the cast.
     */
    final Vector airports;
    /**
     * One drawable resource is used for every row's icon.
     */
    final int resId;
    private final LinearLayout container;

    LandingAirportListRenderer(MeruFlyLandingActivity activity, final LinearLayout container, Vector data, int resId) {
        this.activity = activity;
        this.container = container;
        this.airports = data;
        this.resId = resId;
    }


    @Override
    public void run() {
        // Clearing first means repeated runs do not duplicate rows.
        container.removeAllViews();
        // An empty Vector leaves the container empty after the clear.
        for (int i = 0; i < airports.size(); i++) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View v = inflater.inflate(R.layout.common_searched_item, null);

            TextView address = (TextView) v
                    .findViewById(R.id.place_address);
            TextView place_name = (TextView) v
                    .findViewById(R.id.place_name);
            LinearLayout seperator = (LinearLayout) v
                    .findViewById(R.id.seperator);
            ImageView icon1 = (ImageView) v.findViewById(R.id.icon);
            icon1.setImageResource(resId);
            // Removes the icon's layout padding so the given drawable fills it.
            icon1.setPadding(0, 0, 0, 0);
            place_name.setText(((AppConfig) airports.get(i))
                    .getAirportName());
            // The listener gets this renderer and the row index, so a tap can look up the same
            // airport in airports.
            v.setOnClickListener(new AirportClickListener(this, i));
            // The last row has no separator under it.
            if (i == airports.size() - 1) {
                seperator.setVisibility(View.GONE);
            }
            // The city goes in the address line under the airport name.
            address.setText(((AppConfig) airports.get(i)).getCity());
            container.addView(v);
        }
    }
}
