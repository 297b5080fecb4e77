/*
 * Runs off the UI thread to decide whether a searched place may be used for the trip. It reads the
 * Lat and Lang extras from the owner activity's intent and passes them, with the place's
 * coordinates, to LocalDataStore.validateTripLocations. It then posts an AddressResultRunnable to
 * the UI thread carrying the resulting error text (null when no check ran) and the precise flag.
 * The owner's intent must carry an extras bundle before run is called.
 */
package com.gardania.merucab;

import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.dataobjects.SelectedPlace;

/**
 * Worker that checks a searched address against the Lat/Lang point from the intent, then posts the
 * outcome to the UI thread.
 */
class SearchAddressLookupRunnable implements Runnable {

        final SearchLocationActivity owner;
        final SelectedPlace nearestLocation;
        boolean precise;

        SearchAddressLookupRunnable(final SearchLocationActivity owner, final SelectedPlace nearestLocation) {
            this.owner = owner;
            this.nearestLocation = nearestLocation;
            precise = true;
        }

        @Override
        public void run() {
            // Bundle.getDouble returns 0.0 when the key is absent, so a missing Lat or Lang is
            // validated as zero.
            Double latD = owner.getIntent().getExtras().getDouble("Lat");
            Double langD = owner.getIntent().getExtras().getDouble("Lang");
            String errorMessage = null;
            // An IsInterCity value of -1 skips the check; any other value is passed as the trip
            // type.
            if (owner.getIntent().getExtras().containsKey("IsInterCity")) {
                int cityType = owner.getIntent().getExtras().getInt("IsInterCity");
                if (cityType != -1) {
                    errorMessage = new LocalDataStore().validateTripLocations(latD, langD,
                            nearestLocation.latitude, nearestLocation.longitude, 1, cityType);
                }
            } else if (!owner.getIntent().getExtras().containsKey("favourites")) {
                // Without IsInterCity, a favourites extra skips validation; otherwise trip type 1
                // is assumed.
                errorMessage = new LocalDataStore().validateTripLocations(latD, langD,
                        nearestLocation.latitude, nearestLocation.longitude, 1, 1);
            }
            // Always leaves precise true, since it starts true and is only ever set to true.
            if (nearestLocation.isPrecise) precise = nearestLocation.isPrecise;
            owner.runOnUiThread(new AddressResultRunnable(this, errorMessage));
        }
    }
