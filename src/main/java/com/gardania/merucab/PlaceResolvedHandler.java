/*
 * Receives the coordinates PlaceResolver found, on the UI thread, and turns them into an imprecise
 * SelectedPlace for the activity, or starts another resolution when they are unusable. A usable
 * result updates the activity's search point, reloads blocked addresses, hides the loader and
 * selects the place. If any of that throws, the loader is hidden and the exception is logged.
 */
package com.gardania.merucab;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.AppLogger;

class PlaceResolvedHandler implements Runnable {
    final PlaceResolver resolver;
    final LatLng latLng;

    PlaceResolvedHandler(final PlaceResolver resolver, final LatLng latLng) {
        this.resolver = resolver;
        this.latLng = latLng;
    }

    @Override
    public void run() {
        // A 0.0 in either coordinate counts as unresolved, so (12.9, 0.0) goes to the retry branch
        // just as (0.0, 0.0) does.
        if (this.latLng.latitude != 0.0 && this.latLng.longitude != 0.0) {
            try {
                SelectedPlace nearestLocation = new SelectedPlace();
                nearestLocation.latitude = this.latLng.latitude;
                nearestLocation.longitude = this.latLng.longitude;
                nearestLocation.address = this.resolver.placeDo.address;
                // Concatenating with an empty string turns a null placeName into the text "null"
                // instead of null.
                nearestLocation.placeName = "" + this.resolver.placeDo.placeName;
                nearestLocation.isPrecise = false;
                nearestLocation.fullAddress = this.resolver.placeDo.fullAddress;
                nearestLocation.placeAddress = this.resolver.placeDo.placeAddress;
                resolver.activity.searchLat = this.latLng.latitude;
                resolver.activity.searchLng = this.latLng.longitude;
                resolver.activity.loadBlockedAddresses();
                resolver.activity.messageHelper.hideLoader();
                resolver.activity.selectPlace(nearestLocation, false, false);
            } catch (Exception ex) {
                resolver.activity.messageHelper.hideLoader();
                AppLogger.logDebug(MeruFlyActivity.TAG, ex.getMessage());
            }
        } else {
            // The retry runs geocodeAndSelectPlace on a new background thread, and the loader is
            // left as it is.
            new Thread(new ResolveRetry(this)).start();
        }
    }
}
