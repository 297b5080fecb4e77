/*
 * Checks a chosen place before it is confirmed and hands the outcome to
 * SearchLocationConfirmRunnable on the UI thread. For searchType 2 it first rejects a place too
 * close to the Lat/Lang point in the intent, then rejects any place outside a fixed latitude and
 * longitude box.
 */
package com.gardania.merucab;

import android.text.TextUtils;

import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.LocationHelper;

class LocationValidationRunnable implements Runnable {

        final SearchLocationActivity owner;
        final SelectedPlace nearestLocation;
        final boolean flag;
        boolean precise;
        String errorMessage;

        LocationValidationRunnable(final SearchLocationActivity owner, final SelectedPlace nearestLocation, final boolean flag) {
            this.owner = owner;
            this.nearestLocation = nearestLocation;
            this.flag = flag;
            precise = true;
        }

        @Override
        public void run() {
            if (owner.searchType == 2) {
                // Missing Lat or Lang extras read as 0.0 and are compared like any other point.
                Double latD = owner.getIntent().getExtras().getDouble("Lat");
                Double langD = owner.getIntent().getExtras().getDouble("Lang");
                double distance = LocationHelper.distanceMeters(latD, langD, nearestLocation.latitude, nearestLocation.longitude);
                // A distance in meters below AppConstants.POLL_INTERVAL_MS counts as the same
                // point; other search types skip this check.
                if (distance < AppConstants.POLL_INTERVAL_MS) {
                    errorMessage = "Source and Destination can't be same.";
                }
            }
            // Skipped when the distance check already set an error, so that message is the one
            // shown.
            if (TextUtils.isEmpty(errorMessage)) {
                // Only locations inside the serviced bounding box are accepted
                if (nearestLocation.latitude > 8.088306 && nearestLocation.longitude > 68.48877 && nearestLocation.latitude < 34.161818 && nearestLocation.longitude < 88.92334) {

                } else {
                    errorMessage = "We do not have our services for this address, please select another address.";
                }
            }
            // Always leaves precise true, so SearchLocationConfirmRunnable never takes its not-precise
            // branch.
            if (nearestLocation.isPrecise) precise = nearestLocation.isPrecise;
            owner.runOnUiThread(new SearchLocationConfirmRunnable(this));
        }
    }
