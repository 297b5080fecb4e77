/*
 * Reads the booking from the host activity's launch intent, checks its pickup point against the
 * chosen place through LocalDataStore, and posts the resulting message and booking to
 * BookingResultHandler on the UI thread. The handler reads this object's fields after run returns,
 * so they stay set.
 */
package com.gardania.merucab;

import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.booking.LocalDataStore;

   class BookingLocationResolver implements Runnable{
	final MeruFlyLandingActivity activity;
	 final SelectedPlace nearestLocation;
	 final boolean flag;
	 boolean isPrecise;

	   BookingLocationResolver(final MeruFlyLandingActivity activity,final SelectedPlace nearestLocation,final boolean flag){
		this.activity=activity;
		this.nearestLocation=nearestLocation;
		this.flag=flag;
		this.isPrecise=true;
	}

	@Override
	public void run() {
		// If the extra is missing or is not a RideBooking, the run ends and nothing is posted.
		if (activity.getIntent().getExtras().getSerializable("bookingdo") instanceof RideBooking) {
			
			final RideBooking rideBooking = (RideBooking) activity.getIntent().getExtras().getSerializable("bookingdo");

			final String message = (new LocalDataStore()).validateTripLocations(
					rideBooking.pickupLatitude, rideBooking.pickupLongitude, nearestLocation.latitude,
					nearestLocation.longitude, rideBooking.status,1);
			
			if(nearestLocation.isPrecise){
				isPrecise=true;
			}

			activity.runOnUiThread(new BookingResultHandler(this,message, rideBooking));
		}
	}
}
