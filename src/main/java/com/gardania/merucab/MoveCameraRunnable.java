/*
 * Recentres the map on the position held by CameraUpdateRunnable, on the UI thread, then shows the
 * same_pickup_drop string as a custom toast.
 */
package com.gardania.merucab;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

class MoveCameraRunnable implements Runnable {

    final CameraUpdateRunnable parent;

    MoveCameraRunnable(final CameraUpdateRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {

        CameraPosition cameraPosition;
        // The fixed fallback map centre uses the default zoom
        if (parent.latLng.latitude == 23.926009968362933 && parent.latLng.longitude == 78.69872990995646) {
            cameraPosition = new CameraPosition.Builder().target(new LatLng(parent.latLng.latitude, parent.latLng.longitude)).zoom(parent.activity.defaultZoom).bearing(0).tilt(0).build();
        } else if (parent.activity.firstLoad) {
            cameraPosition = new CameraPosition.Builder().target(new LatLng(parent.latLng.latitude, parent.latLng.longitude)).zoom(parent.activity.currentZoom).bearing(0).tilt(0).build();
        } else {
            // After the first load the map's present zoom is kept, so a user zoomed to 15 stays at
            // 15; bearing and tilt are still reset to 0.
            cameraPosition = new CameraPosition.Builder().target(new LatLng(parent.latLng.latitude, parent.latLng.longitude)).zoom(parent.activity.googleMap.getCameraPosition().zoom).bearing(0).tilt(0).build();
        }
        parent.activity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // The toast is shown on every run, whichever zoom branch was taken.
        parent.activity.messageHelper.showCustomToast(parent.activity.getResources().getString(R.string.same_pickup_drop));

    }
}
