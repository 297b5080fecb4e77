/*
 * Carries an activity and a target position so that MoveCameraRunnable, posted through
 * runOnUiThread, can recentre the map on the UI thread from whichever thread this runs on.
 */
package com.gardania.merucab;

import com.google.android.gms.maps.model.LatLng;

class CameraUpdateRunnable implements Runnable {

    final PickupLocationActivity activity;
    final LatLng latLng;

    CameraUpdateRunnable(final PickupLocationActivity activity, final LatLng latLng) {
        this.activity = activity;
        this.latLng = latLng;
    }

    @Override
    public void run() {

        activity.runOnUiThread(new MoveCameraRunnable(this));
    }
}
