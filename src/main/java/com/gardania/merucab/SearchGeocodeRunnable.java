/*
 * Meant for a background thread: it fills pickupPlace.address from the pickup coordinates through
 * LocationHelper.getAddressFromLatLng. It then posts a GeocodeResultRunnable, built from this
 * object, to the UI thread.
 */
package com.gardania.merucab;

import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.LocationHelper;

/**
 * Worker that reverse-geocodes the pickup coordinates before opening an outstation booking.
 */
class SearchGeocodeRunnable implements Runnable {

    final SearchLocationActivity owner;
    final SelectedPlace pickupPlace;
    final SelectedPlace dropPlace;

    SearchGeocodeRunnable(final SearchLocationActivity owner, final SelectedPlace pickupPlace, final SelectedPlace dropPlace) {
        this.owner = owner;
        this.pickupPlace = pickupPlace;
        this.dropPlace = dropPlace;
    }

    @Override
    public void run() {
        try {
            // Geocoding blocks on I/O and so runs here, off the UI thread.
            pickupPlace.address = LocationHelper.getAddressFromLatLng(owner, pickupPlace.latitude, pickupPlace.longitude);
            // Reached only if geocoding did not throw; on an exception only a log line is written
            // and the UI step never runs.
            owner.runOnUiThread(new GeocodeResultRunnable(SearchGeocodeRunnable.this));
        } catch (Exception e) {
            AppLogger.log(SearchLocationActivity.TAG, e.getMessage());
        }
    }
}
