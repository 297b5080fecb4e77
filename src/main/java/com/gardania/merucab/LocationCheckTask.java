package com.gardania.merucab;

import android.text.TextUtils;

import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.LocationHelper;

/**
 * Validates a chosen place off the UI thread, records any error in errMessage, then hands the
 * result to LocationCheckResultTask on the UI thread.
 */
class LocationCheckTask implements Runnable{

	MeruFlyActivity activity;
	SelectedPlace nearestLocation;
	String errMessage;
	boolean flag = false;
	boolean preciseAddress;
	
	LocationCheckTask(MeruFlyActivity activity, SelectedPlace place, boolean flag)
	{
		this.activity = activity;
		this.nearestLocation = place;
		this.flag = flag;
		// Always true here, so the isPrecise check below never runs; the result task's
		// imprecise-address message therefore never shows from this task.
		preciseAddress = true;
	}
	
	@Override
	public void run() {
		
		//check if source and destination are same
		if(activity.searchType == 2){
			// getDouble returns 0.0 when the extra is absent, so a missing origin is measured from
			// 0,0 and rarely trips the same-place check.
			Double lat = activity.getIntent().getExtras().getDouble("Lat");
			Double lang = activity.getIntent().getExtras().getDouble("Lang");
			double dist = LocationHelper.distanceMeters(lat, lang, nearestLocation.latitude, nearestLocation.longitude);				
			if(dist < AppConstants.POLL_INTERVAL_MS){				
				errMessage = "Source and Destination can't be same.";			
			}
		}
		//check if location is outside the serviced area
		if(TextUtils.isEmpty(errMessage)){
			// Bounding box of roughly 8.09 to 34.16 latitude and 68.49 to 88.92 longitude; edges
			// are excluded because the comparisons are strict.
			if( !(nearestLocation.latitude > 8.088306 && nearestLocation.longitude > 68.488770 && nearestLocation.latitude < 34.161818 && nearestLocation.longitude < 88.923340)){
				errMessage = "We do not have our services for this address, please select another address." ;				
			}
		}
		if(!preciseAddress)
			preciseAddress = nearestLocation.isPrecise;
		
		//perform next step
		activity.runOnUiThread(new LocationCheckResultTask(this));
	}

}
