/*
 * Validates the trip from the booking passed in the intent to the chosen place and posts a
 * BookingDoneRunnable with the result to the UI thread. If the bookingdo extra is absent or not a
 * RideBooking, nothing is posted.
 */
package com.gardania.merucab;

import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.RideBooking;

class ResolveAddressRunnable implements Runnable {

        final SearchLocationActivity owner;
        final SelectedPlace nearestLocation;
        final boolean flag;
        boolean precise;

        ResolveAddressRunnable(final SearchLocationActivity owner, final SelectedPlace nearestLocation, final boolean flag) {
            this.owner = owner;
            this.nearestLocation = nearestLocation;
            this.flag = flag;
            precise = true;
        }

        @Override
        public void run() {
            if (owner.getIntent().getExtras().getSerializable("bookingdo") instanceof RideBooking) {
                RideBooking bookingDO = (RideBooking) owner.getIntent().getExtras().getSerializable("bookingdo");
                // Pickup comes from the existing booking and drop from the chosen place, so the
                // check covers the whole trip.
                String errorMessage = new LocalDataStore().validateTripLocations(bookingDO.pickupLatitude, bookingDO.pickupLongitude, nearestLocation.latitude, nearestLocation.longitude, bookingDO.status, 1);

                // precise starts true and is only ever set to true here, so it stays true.
                if (nearestLocation.isPrecise) precise = nearestLocation.isPrecise;
                owner.runOnUiThread(new BookingDoneRunnable(this, errorMessage, bookingDO));
            }
        }
    }
