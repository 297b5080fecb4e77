/*
 * Builds the MeruSpot section from a list of PickupDropLocation entries. With two or more entries
 * it shows only the one nearest a start point and gives btnMeruSpot a MeruSpotToggleListener that
 * reuses this loader's activity, list and content to expand or collapse; with fewer it shows them
 * all and hides the button.
 */
package com.gardania.merucab;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.dataobjects.PickupDropLocation;
import com.gardania.merucab.utilities.LocationHelper;

import java.util.ArrayList;

class MeruSpotLoader implements Runnable {
    final SearchLocationActivity activity;
    final ArrayList recentSearchObjects;
    final LinearLayout content;

    MeruSpotLoader(final SearchLocationActivity activity, final ArrayList recentSearchObjects, final LinearLayout content) {
        this.activity = activity;
        this.recentSearchObjects = recentSearchObjects;
        this.content = content;
    }

    @Override
    public void run() {
        activity.meruSpotContainer.removeAllViews();
        activity.meruSpotContainerLabel.setVisibility(View.GONE);
        // A single entry or an empty list needs no toggle, so the else branch hides the button and
        // adds whatever is there.
        if (recentSearchObjects.size() > 1) {
            int nearest = 0;
            // A huge sentinel lets the first measurable entry win; if no entry has non-zero
            // coordinates, nearest stays 0 and the first entry is shown.
            double nearestDistance = 10000000000000.0D;
            LatLng defaultLocation = BaseActivity.defaultLocation;
            double startLatitude = defaultLocation.latitude;
            double startLongitude = defaultLocation.longitude;
            // The pickup point replaces BaseActivity.defaultLocation only when it has non-zero
            // coordinates and the pickup field still shows its address, compared ignoring case.
            if (activity.pickupInfo != null && activity.pickupInfo.latitude != 0 && activity.pickupInfo.longitude != 0 && !TextUtils.isEmpty(activity.tvPickup.getText()) && activity.tvPickup.getText().toString().equalsIgnoreCase(activity.pickupInfo.address)) {
                startLatitude = activity.pickupInfo.latitude;
                startLongitude = activity.pickupInfo.longitude;
            }

            // Only the spot nearest to the start point is shown until the list is expanded
            for (int i = 0; i < recentSearchObjects.size(); i++) {
                // A zero latitude or longitude counts as missing, so such entries are skipped
                // rather than measured.
                if (startLatitude != 0 && startLongitude != 0 && ((PickupDropLocation) recentSearchObjects.get(i)).getLatitude() != 0 && ((PickupDropLocation) recentSearchObjects.get(i)).getLongitude() != 0) {
                    double distance = LocationHelper.distanceMeters(startLatitude, startLongitude, ((PickupDropLocation) recentSearchObjects.get(i)).getLatitude(), ((PickupDropLocation) recentSearchObjects.get(i)).getLongitude());
                    if (distance < nearestDistance) {
                        nearest = i;
                        nearestDistance = distance;
                    }
                }
            }

            activity.addSearchResult(nearest, content, recentSearchObjects);
            activity.btnMeruSpot.setVisibility(View.VISIBLE);
            // Tag 0 marks the collapsed state that MeruSpotToggleListener checks on the next
            // click.
            activity.btnMeruSpot.setTag(0);
            activity.btnMeruSpot.setText("Show more");
            activity.btnMeruSpot.setOnClickListener(new MeruSpotToggleListener(this, nearest));
        } else {
            activity.btnMeruSpot.setVisibility(View.GONE);
            for (int i = 0; i < recentSearchObjects.size(); i++) {
                activity.addSearchResult(i, content, recentSearchObjects);
            }
        }

    }
}
