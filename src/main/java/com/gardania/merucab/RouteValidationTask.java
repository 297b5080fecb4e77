/*
 * Checks a chosen place against the pickup of the booking in the launching intent, off the UI
 * thread, and hands the message to RouteValidationResult. It differs from BookingConfirmTask in
 * two ways: it carries finalIsFinal, and it discards the two same-city messages, so those never
 * block this path.
 */
package com.gardania.merucab;

import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.RideBooking;

class RouteValidationTask implements Runnable {
    final MeruFlyActivity activity;
    final SelectedPlace nearestLocation;
    final boolean flag;
    final boolean finalIsFinal;
    boolean precise;

    RouteValidationTask(final MeruFlyActivity activity, final SelectedPlace nearestLocation,
                        final boolean flag, final boolean finalIsFinal) {
        this.activity = activity;
        this.nearestLocation = nearestLocation;
        this.flag = flag;
        this.finalIsFinal = finalIsFinal;
        this.precise = true;
    }

    @Override
    public void run() {
        // When the bookingdo extra is not a RideBooking, no result is posted, so the loader and
        // fields stay as they are.
        if (activity.getIntent().getExtras().getSerializable("bookingdo") instanceof RideBooking) {
            RideBooking rideBooking = (com.gardania.merucab.dataobjects.RideBooking) activity.getIntent().getExtras().getSerializable("bookingdo");
            LocalDataStore localDataStore = new LocalDataStore();
            String validateMsges = localDataStore.validateTripLocations(rideBooking.pickupLatitude, rideBooking.pickupLongitude,
                    nearestLocation.latitude, nearestLocation.longitude, rideBooking.status, 1);
            // Both same-city messages are matched ignoring case and replaced with an empty string,
            // which RouteValidationResult treats as a passing check.
            if (validateMsges.equalsIgnoreCase("Pickup and drop city must be same.") ||
                    validateMsges.equalsIgnoreCase("Pickup and drop should not be from same city")) {
                validateMsges = "";
            }
            if (nearestLocation.isPrecise) {
                precise = nearestLocation.isPrecise;
            }

            activity.runOnUiThread(new RouteValidationResult(this, validateMsges));
        }
    }
}
