package com.gardania.merucab;

import android.text.TextUtils;

import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.LocationHelper;

/**
 * Same checks as LocationCheckTask, but carries isFinal so the result task can validate without
 * closing the activity.
 */
class ConfirmLocationTask implements Runnable{

	MeruFlyActivity activity;
	SelectedPlace nearestLocation;
	String errMessage;
	boolean flag = false;
	boolean preciseAddress;
	boolean finalIsFinal;
	
	ConfirmLocationTask(MeruFlyActivity activity, SelectedPlace place, boolean flag, boolean isFinal)
	{
		this.activity = activity;
		this.nearestLocation = place;
		this.flag = flag;
		finalIsFinal = isFinal;
		// Always true here, so isPrecise is never read and the imprecise-address branch of
		// the result task cannot fire from this task.
		preciseAddress = true;
	}
	
	@Override
	public void run() {
		
		//check if source and destination are same
		if(activity.searchType == 2){
			// Missing extras read as 0.0, giving a distance from 0,0.
			Double lat = activity.getIntent().getExtras().getDouble("Lat");
			Double lang = activity.getIntent().getExtras().getDouble("Lang");
			double dist = LocationHelper.distanceMeters(lat, lang, nearestLocation.latitude, nearestLocation.longitude);				
			if(dist < AppConstants.POLL_INTERVAL_MS){				
				errMessage = "Source and Destination can't be same.";			
			}
		}
		//check if location is outside the serviced area
		if(TextUtils.isEmpty(errMessage)){
			// Strict bounds: a point exactly on 8.088306, 68.488770, 34.161818 or 88.923340 counts
			// as outside.
			if( !(nearestLocation.latitude > 8.088306 && nearestLocation.longitude > 68.488770 && nearestLocation.latitude < 34.161818 && nearestLocation.longitude < 88.923340)){
				errMessage = "We do not have our services for this address, please select another address." ;				
			}
		}
		if(!preciseAddress)
			preciseAddress = nearestLocation.isPrecise;
		
		//perform next step
		activity.runOnUiThread(new ConfirmLocationResultTask(this));
	}

}
