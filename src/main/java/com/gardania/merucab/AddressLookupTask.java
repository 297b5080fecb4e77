package com.gardania.merucab;

import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.LocationHelper;

/**
 * Resolves the pickup address on a worker thread, then continues on the UI thread.
 */
class AddressLookupTask implements Runnable {

	MeruFlyActivity activity;
	SelectedPlace pickupPlace;
	SelectedPlace dropPlace;
	
	AddressLookupTask(MeruFlyActivity activity, SelectedPlace pickupPlace, SelectedPlace dropPlace)
	{
		this.activity = activity;
		this.pickupPlace = pickupPlace;
		this.dropPlace = dropPlace;
	}
	
	@Override
	public void run() {
		
		try{			
			// The looked-up address goes where navigateToOutstation reads it, so a found address
			// moves on to outstation instead of starting another lookup.
			pickupPlace.fullAddress = LocationHelper.getAddressFromLatLng(activity, pickupPlace.latitude, pickupPlace.longitude);
			// Reached only if the lookup succeeds; on an exception nothing runs on the UI thread
			// and any loader stays shown.
			activity.runOnUiThread(new AddressLookupResultTask(this));
		}catch (Exception e) {
			AppLogger.log(MeruFlyActivity.TAG, e.getMessage());
		}
	}
}
