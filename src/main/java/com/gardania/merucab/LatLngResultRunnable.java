/*
 * Runs on the UI thread with the coordinates a GeocodeRunnable produced. Usable ones become a new
 * imprecise SelectedPlace applied to the activity, while coordinates with a zero latitude or
 * longitude start another geocode on a fresh thread.
 */
package com.gardania.merucab;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.AppLogger;

class LatLngResultRunnable implements Runnable {
    final GeocodeRunnable geocode;
    private final LatLng latLng;

    LatLngResultRunnable(GeocodeRunnable geocode, LatLng latLng) {
        this.geocode = geocode;
        this.latLng = latLng;
    }

    @Override
    public void run() {
        // This is stricter than GeocodeRunnable, which accepts one non-zero value: here both must
        // be non-zero, so (0, 77.2) goes to the retry branch.
        if (latLng.latitude != 0 && latLng.longitude != 0) {
            try {
                SelectedPlace place = new SelectedPlace();
                place.latitude = latLng.latitude;
                place.longitude = latLng.longitude;
                place.address = place.fullAddress = geocode.placeDo.address;
                place.placeId = "" + geocode.placeDo.placeId;
                place.isPrecise = false;
                place.placeType = geocode.placeDo.placeType;
                // The activity's coordinates are set before blocked addresses are reloaded and the
                // place is applied.
                geocode.activity.latitude = latLng.latitude;
                geocode.activity.longitude = latLng.longitude;
                geocode.activity.loadBlockedAddresses();
                geocode.activity.applySelectedPlace(place, false, false);
            } catch (Exception e) {
                AppLogger.log(MeruFlyLandingActivity.TAG, e.getMessage());
            }
        } else {
            Thread t = new Thread(new RetryLocationRunnable(this));
            t.start();
        }
    }
}
