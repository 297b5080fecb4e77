/*
 * Runs in the background to check a newly chosen place against the pickup of an existing booking,
 * which is passed in the intent as "bookingdo". It then posts a BookingFareResultRunnable to the
 * UI thread with the message, or an empty string when the check passed.
 */
package com.gardania.merucab;

import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.RideBooking;

class BookingFareRunnable implements Runnable
{
    final SelectedPlace nearestLocation;
    final SearchLocationActivity searchActivity;
    /**
     * isPrecise starts true. flag holds the constructor's b argument and is read only by the
     * result runnable.
     */
    boolean isPrecise, isFinal, flag;

    BookingFareRunnable(SearchLocationActivity searchActivity, SelectedPlace nearestLocation, boolean b, boolean isFinal)
    {
        this.searchActivity 	= searchActivity;
        this.flag 				= b;
        this.nearestLocation 	= nearestLocation;
        this.isFinal			= isFinal;
        this.isPrecise			= true;
    }

    @Override
    public void run()
    {
        // When the extra is not a RideBooking, nothing is posted, so no UI outcome follows this
        // run.
        if(searchActivity.getIntent().getExtras().getSerializable("bookingdo") instanceof RideBooking)
        {
            String result		= "";
            RideBooking booking = (RideBooking)searchActivity.getIntent().getExtras().getSerializable("bookingdo");
            LocalDataStore localDataStore	= new LocalDataStore();
            // Compares the booking's stored pickup with the new place, passing along the booking's
            // status and a fixed 1.
            result				= localDataStore.validateTripLocations(booking.pickupLatitude, booking.pickupLongitude, nearestLocation.latitude, nearestLocation.longitude, booking.status, 1);
            // These two city messages are not treated as errors here
            if(result.equalsIgnoreCase("Pickup and drop city must be same.") || result.equalsIgnoreCase("Pickup and drop should not be from same city"))
            {
                result = "";
            }
            if (nearestLocation.isPrecise)
                isPrecise = nearestLocation.isPrecise;

            // The result runnable reads this object's fields on the UI thread, so they must be
            // final before posting.
            searchActivity.runOnUiThread(new BookingFareResultRunnable(this, result));
        }
    }
}
