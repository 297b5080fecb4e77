/*
 * Runs checks on a chosen place and stores any rejection text in message, then posts a
 * LocationConfirmRunnable to the UI thread. That runnable reads message, precise, flag and
 * nearestLocation back from this object.
 */
package com.gardania.merucab;

import android.text.TextUtils;

import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.LocationHelper;

class NearestLocationValidator implements Runnable {
    final MeruFlyLandingActivity activity;
    final SelectedPlace nearestLocation;
    final boolean flag;
    String message;
    boolean precise;

    NearestLocationValidator(MeruFlyLandingActivity activity, SelectedPlace location, boolean forceAccept) {
        this.activity = activity;
        this.nearestLocation = location;
        this.flag = forceAccept;
        this.precise = true;
    }

    @Override
    public void run() {
        // For searchType 2, a place is treated as the same as the source when its distance in
        // metres from the intent's Lat and Lang extras is below AppConstants.POLL_INTERVAL_MS.
        if (activity.searchType == 2) {
            Double defSrcLat = activity.getIntent().getExtras().getDouble("Lat");
            Double defSrcLong = activity.getIntent().getExtras().getDouble("Lang");
            if (LocationHelper.distanceMeters(defSrcLat, defSrcLong, nearestLocation.latitude, nearestLocation.longitude) < AppConstants.POLL_INTERVAL_MS) {
                message = "Source and Destination can't be same.";
            }
        }
        // The area check runs only when no earlier message was set; e.g. a point at latitude 19.0,
        // longitude 72.8 lies inside all four bounds and passes.
        if (TextUtils.isEmpty(message)) {
            // Reject locations outside the serviced bounding box
            if (!(nearestLocation.latitude > 8.088306 && nearestLocation.longitude > 68.488770 && nearestLocation.latitude < 34.161818 && nearestLocation.longitude < 88.923340)) {
                message = "We do not have our services for this address, please select another address.";
            }
        }

        if (nearestLocation.isPrecise)
            this.precise = nearestLocation.isPrecise;


        activity.runOnUiThread(new LocationConfirmRunnable(this));

    }
}
