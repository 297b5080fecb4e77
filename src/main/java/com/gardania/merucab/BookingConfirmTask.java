/*
 * Validates the chosen drop place against the pickup of the booking in the launching intent, off
 * the UI thread, then hands the message and booking to BookingConfirmResult on the UI thread. When
 * the intent's bookingdo extra is not a RideBooking, nothing is posted, so no toast or loader
 * change follows.
 */
package com.gardania.merucab;

import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.RideBooking;

class BookingConfirmTask implements Runnable {
    final MeruFlyActivity activity;
    final SelectedPlace nearestLocation;
    final boolean flag;
    boolean precise;

    BookingConfirmTask(final MeruFlyActivity activity, final SelectedPlace nearestLocation, final boolean flag) {
        this.activity = activity;
        this.nearestLocation = nearestLocation;
        this.flag = flag;
        this.precise = true;
    }

    @Override
    public void run() {
        if (activity.getIntent().getExtras().getSerializable("bookingdo") instanceof RideBooking) {
            RideBooking rideBooking = (com.gardania.merucab.dataobjects.RideBooking) activity.getIntent().getExtras().getSerializable("bookingdo");
            LocalDataStore localDataStore = new LocalDataStore();
            // The pickup coordinates come from the booking and the drop coordinates from the
            // chosen place. The returned message, empty on success, decides which path
            // BookingConfirmResult takes.
            String validateMsges = localDataStore.validateTripLocations(rideBooking.pickupLatitude, rideBooking.pickupLongitude,
                nearestLocation.latitude, nearestLocation.longitude, rideBooking.status, 1);
            if (nearestLocation.isPrecise) {
                precise = nearestLocation.isPrecise;
            }

            activity.runOnUiThread(new BookingConfirmResult(this, validateMsges, rideBooking));
        }
    }
}
