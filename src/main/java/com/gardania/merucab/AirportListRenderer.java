/*
 * Rebuilds the airport list in the given container, one inflated row per AppConfig, and while
 * doing so sets the activity's currentPickup and a separate copy in selectedPickup. The pickup
 * source depends on the intent: with the IS_MERU_FLY extra it mirrors dropPlace, otherwise it is
 * the single airport or, when several exist, the one whose id matches the city. Each row gets an
 * AirportItemClickListener holding this renderer and the row index, so clicks read the same vector
 * this run drew from.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardania.merucab.dataobjects.AppConfig;
import com.gardania.merucab.dataobjects.SelectedPlace;

import java.util.Vector;

class AirportListRenderer implements Runnable {
    /**
     * When false, every row also calls selectPlace with the current pickup; when true that call is
     * skipped and only the rows are drawn.
     */
    final boolean isClick;
    final LinearLayout container;
    /**
     * Untyped Vector; every element is cast to AppConfig where it is read.
     */
    final Vector airportDOs;
    final int iconRes;
    final MeruFlyActivity meruFly;

    AirportListRenderer(MeruFlyActivity meruFly, LinearLayout container, Vector airportDOs, int iconRes, boolean isClick) {
        this.meruFly = meruFly;
        this.container = container;
        this.airportDOs = airportDOs;
        this.iconRes = iconRes;
        this.isClick = isClick;
    }
    @Override
    public void run() {
            // Clearing first makes each run replace the rows instead of appending, so row
            // positions stay equal to the indexes given to the listeners.
            container.removeAllViews();
            for (int jIndex = 0; jIndex < airportDOs.size(); jIndex++) {
                View child = meruFly.getLayoutInflater().inflate(R.layout.common_searched_item, null);
                TextView googleSeacrhcitiAdress = (TextView) child.findViewById(R.id.place_address);
                TextView googleSeacrhcitiName = (TextView) child.findViewById(R.id.place_name);
                LinearLayout lineSeperator = (LinearLayout) child.findViewById(R.id.seperator);
                ImageView imgaView = (ImageView) child.findViewById(R.id.icon);
                imgaView.setImageResource(iconRes);
                imgaView.setPadding(0, 0, 0, 0);
                googleSeacrhcitiName.setText(((AppConfig) airportDOs.get(jIndex)).getAirportName());
                // getExtras() must not be null here, or this call throws.
                if (meruFly.getIntent().getExtras().getBoolean("IS_MERU_FLY")) {
                    // With no dropPlace the pickup keeps its previous values; this copy repeats
                    // for each row with the same result.
                    if (meruFly.dropPlace != null) {
                        meruFly.currentPickup.latitude = meruFly.dropPlace.latitude;
                        meruFly.currentPickup.longitude = meruFly.dropPlace.longitude;
                        meruFly.currentPickup.placeName = meruFly.dropPlace.placeName;
                        meruFly.currentPickup.placeAddress = meruFly.dropPlace.placeAddress;
                        meruFly.currentPickup.fullAddress = meruFly.dropPlace.fullAddress;
                    }
                } else {
                    if (airportDOs.size() > 1) {
                        // with several airports, only the one matching the current city becomes the pickup
                        if (meruFly.cityId == 1) {
                            if (((AppConfig) airportDOs.get(jIndex)).getAirportId() == 1) {
                                meruFly.currentPickup.latitude = ((AppConfig) airportDOs.get(jIndex)).getLatitude();
                                meruFly.currentPickup.longitude = ((AppConfig) airportDOs.get(jIndex)).getLongitude();
                                meruFly.currentPickup.placeName = ((AppConfig) airportDOs.get(jIndex)).getAirportName();
                                meruFly.currentPickup.placeAddress = ((AppConfig) airportDOs.get(jIndex)).getAirportName();
                                meruFly.currentPickup.fullAddress = ((AppConfig) airportDOs.get(jIndex)).getAirportName();
                            }
                        } else if (meruFly.cityId == 3) {
                            if(((AppConfig) airportDOs.get(jIndex)).getAirportId() == 29){
                                meruFly.currentPickup.latitude = ((AppConfig) airportDOs.get(jIndex)).getLatitude();
                                meruFly.currentPickup.longitude = ((AppConfig) airportDOs.get(jIndex)).getLongitude();
                                meruFly.currentPickup.placeName = ((AppConfig) airportDOs.get(jIndex)).getAirportName();
                                meruFly.currentPickup.placeAddress = ((AppConfig) airportDOs.get(jIndex)).getAirportName();
                                meruFly.currentPickup.fullAddress = ((AppConfig) airportDOs.get(jIndex)).getAirportName();
                            }
                        }
                    } else {
                        // With exactly one airport it becomes the pickup, and only this branch
                        // hides the loader.
                        meruFly.currentPickup.latitude = ((AppConfig) airportDOs.get(jIndex)).getLatitude();
                        meruFly.currentPickup.longitude = ((AppConfig) airportDOs.get(jIndex)).getLongitude();
                        meruFly.currentPickup.placeName = ((AppConfig) airportDOs.get(jIndex)).getAirportName();
                        meruFly.currentPickup.placeAddress = ((AppConfig) airportDOs.get(jIndex)).getAirportName();
                        meruFly.currentPickup.fullAddress = ((AppConfig) airportDOs.get(jIndex)).getAirportName();
                        meruFly.messageHelper.hideLoader();
                    }
                }
                // A new SelectedPlace each time, so selectedPickup does not share an object with
                // currentPickup.
                meruFly.selectedPickup = new SelectedPlace();
                // Copied on every row, so after the loop selectedPickup holds whatever
                // currentPickup had after the last row.
                meruFly.selectedPickup.latitude = meruFly.currentPickup.latitude;
                meruFly.selectedPickup.longitude = meruFly.currentPickup.longitude;
                meruFly.selectedPickup.placeName = meruFly.currentPickup.placeName;
                meruFly.selectedPickup.placeAddress = meruFly.currentPickup.placeAddress;
                meruFly.selectedPickup.fullAddress = meruFly.currentPickup.fullAddress;

                // This runs once per row, so n airports give n selectPlace calls.
                if (!isClick) {
                    meruFly.selectPlace(meruFly.currentPickup, false, false);
                }
                child.setOnClickListener(new AirportItemClickListener(this, jIndex));
                // Only the last row hides its separator line.
                if (jIndex == airportDOs.size() - 1) {
                    lineSeperator.setVisibility(View.GONE);
                }

                // The city is shown in the address line.
                googleSeacrhcitiAdress.setText(((AppConfig) airportDOs.get(jIndex)).getCity());
                container.addView(child);
            }
        }
}
