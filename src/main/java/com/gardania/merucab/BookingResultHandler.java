/*
 * Runs on the UI thread with the outcome of a location check, and either shows a toast or accepts
 * the chosen place. Accepting returns the place, pickup and drop to the caller through setResult,
 * writes the place into the booking as its drop and hides the keyboard. Unless the intent marks a
 * marketplace flow with a cab list, it also records the trip in preferences and opens
 * ConfirmBookingActivity.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.Calendar;

class BookingResultHandler implements Runnable{
	final BookingLocationResolver resolver;
	final String message;
	final RideBooking rideBooking;

	BookingResultHandler(final BookingLocationResolver resolver,
			final String messge, final RideBooking booking) {
		this.resolver = resolver;
		this.message = messge;
		this.rideBooking = booking;
	}

	@Override
	public void run() {

		// The precision prompt is checked first, so it takes priority over any validation message;
		// a null or empty message counts as a passed check.
		if(!resolver.isPrecise && !resolver.flag){
			resolver.activity.dialogHelper.showCustomToast("Please select more precise address for better service.");
		}else if (!TextUtils.isEmpty(message)) {
			resolver.activity.dialogHelper.showCustomToast(message);

	
		} else {
			Intent i = new Intent();
			i.putExtra("place_do", resolver.nearestLocation);
			i.putExtra("PickupDo", resolver.activity.pickupPlace);
			i.putExtra("DropDo", resolver.activity.dropPlace);
			
			// The result is set before the branch below, so it is recorded whether or not the
			// confirmation screen is opened.
			resolver.activity.setResult(22112, i);
			// These drop fields must be filled before the preference items further down, because
			// those items read them.
			rideBooking.dropLatitude=resolver.nearestLocation.latitude;
			rideBooking.dropLongitude=resolver.nearestLocation.longitude;
				rideBooking.dropAddress=resolver.nearestLocation.address;
		
			// getCurrentFocus can return null when no view has focus; the resulting exception is
			// only logged, so the flow continues.
			try {
				InputMethodManager imm = (InputMethodManager) resolver.activity
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(resolver.activity.getCurrentFocus()
							.getWindowToken(), 0);
			} catch (Exception ex) {
					AppLogger.log(MeruFlyLandingActivity.TAG, ex.getMessage());
			}
			// When both the marketplace flag and CabList are present, the result set above is all
			// this handler produces.
			if(resolver.activity.getIntent().getExtras().getBoolean("market_place_applicabel") && resolver.activity.getIntent().getExtras().containsKey("CabList")){
				
			}else{
				Intent intent = new Intent(resolver.activity,
						ConfirmBookingActivity.class);
				intent.putExtra("favoritedo", resolver.activity.savedFavourites);
				intent.putExtra("is_others_booking",resolver.activity.getIntent().getExtras().getBoolean("is_others_booking"));
				
				intent.putExtra("bookingdo", rideBooking);
				intent.putExtra("favoritedo", resolver.activity.savedFavourites);
				intent.putExtra("isPickupAirport", resolver.activity.pickupAirport);
				intent.putExtra("From","Exactometer");
				if(resolver.activity.getIntent().getExtras().containsKey("SelectedBrand")){
					intent.putExtra("SelectedBrand",resolver.activity.getIntent().getStringExtra("SelectedBrand"));
				}
			
				
				// All six items are put under the same first argument; String.valueOf turns a null
				// drop address into the text null rather than failing.
				PreferenceItem pickup_lat= new PreferenceItem("pickup_lat",String.valueOf(rideBooking.pickupLatitude),104);
				PreferenceItem pickup_lng= new PreferenceItem("pickup_lng",String.valueOf(rideBooking.pickupLongitude),104);
				PreferenceItem drop_lat= new PreferenceItem("drop_lat",String.valueOf(rideBooking.dropLatitude),104);
				PreferenceItem drop_lng= new PreferenceItem("drop_lng",String.valueOf(rideBooking.dropLongitude),104);
				PreferenceItem drop_location= new PreferenceItem("drop_location",String.valueOf(rideBooking.dropAddress),104);
				PreferenceItem last_searched_time= new PreferenceItem("last_searched_time",Calendar.getInstance().getTimeInMillis(),106);
				PrefUtils.put("last_searched_location",pickup_lat);
				PrefUtils.put("last_searched_location",pickup_lng);
				PrefUtils.put("last_searched_location",drop_lat);
				PrefUtils.put("last_searched_location",drop_lng);
				PrefUtils.put("last_searched_location",drop_location);
				PrefUtils.put("last_searched_location",last_searched_time);
				if(resolver.activity.getIntent().hasExtra("valid_coupon")) {
					intent.putExtra("valid_coupon", resolver.activity.getIntent().getStringExtra("valid_coupon"));
				}
				// Because presence is checked first, getIntExtra falls back to 0 only if the
				// stored value is not an int.
				if(resolver.activity.getIntent().hasExtra("jobtypeid"))
	                intent.putExtra("jobtypeid",resolver.activity.getIntent().getIntExtra("jobtypeid",0));
				resolver.activity.startActivity(intent);
				resolver.activity.overridePendingTransition(
						R.anim.fadein, R.anim.up_bottom_anim);
			}


	
		}
	}

}
