/*
 * Checks a chosen place against the trip stored in the launching intent, then posts a
 * BookingResultRunnable to the UI thread with the resulting message. That runnable reads this
 * object's fields, so precise is settled before it is posted.
 */
package com.gardania.merucab;

import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.RideBooking;

class BookingValidationRunnable implements Runnable {
    final MeruFlyLandingActivity activity;
    final SelectedPlace nearestLocation;
    final boolean flag;
    final boolean finalIsFinal;
    boolean precise;

    BookingValidationRunnable(MeruFlyLandingActivity activity, SelectedPlace nearestLocation, boolean flag, boolean finalIsFinal) {
        this.activity = activity;
        this.nearestLocation = nearestLocation;
        this.flag = flag;
        this.finalIsFinal = finalIsFinal;
        this.precise = true;
    }

    @Override
    public void run() {
        // Work happens only when the intent's bookingdo extra is a RideBooking; otherwise nothing
        // is posted.
        if (activity.getIntent().getExtras().getSerializable("bookingdo") instanceof RideBooking) {
            RideBooking rides = (RideBooking) activity.getIntent().getExtras().getSerializable("bookingdo");
            LocalDataStore store = new LocalDataStore();
            String msg = store.validateTripLocations(rides.pickupLatitude, rides.pickupLongitude, nearestLocation.latitude, nearestLocation.longitude, rides.status, 1);

            // These two city messages are cleared, so e.g. a result of "Pickup and drop city must
            // be same." counts as valid and does not block the booking.
            if (msg.equalsIgnoreCase("Pickup and drop city must be same.") || msg.equalsIgnoreCase("Pickup and drop should not be from same city"))
                msg = "";

            if (nearestLocation.isPrecise)
                this.precise = nearestLocation.isPrecise;

            final String finalMsg = msg;
            activity.runOnUiThread(new BookingResultRunnable(this, finalMsg));
        }

    }
}
