/*
 * Fetches a travel duration from the given cab position to a target point and posts
 * BottomSheetUpdater to the UI thread to show it. With rideStatus 2 the target is the activity's
 * cabLatLng, and with rideStatus 0 it is dropLatLng. Otherwise no fetch happens and distance stays
 * -1.
 */
package com.gardania.merucab;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.utilities.DistanceMatrixClient;

class DistanceUpdater implements Runnable {
    final TrackingActivity activity;
    final LatLng cabLatLong;
    int distance;

    DistanceUpdater(final TrackingActivity a, final LatLng c) {
        this.activity = a;
        this.cabLatLong = c;
        this.distance = -1;
    }

    @Override
    public void run() {
        LatLng markerLatLng = null;
        if (activity.rideStatus == 2 && activity.cabLatLng != null) {
            markerLatLng = activity.cabLatLng;
        } else if (activity.rideStatus == 0 && activity.dropLatLng != null) {
            markerLatLng = activity.dropLatLng;
        }
        if (markerLatLng != null) {
            DistanceMatrixClient dmc = new DistanceMatrixClient();
            distance = dmc.fetchDurationSeconds(cabLatLong, markerLatLng, activity);
        }
        // Posted even when nothing was fetched, so that the card still gets hidden.
        activity.runOnUiThread(new BottomSheetUpdater(this));
    }
}
