/*
 * Runs on the UI thread after LocationCheckTask.run has set errMessage and preciseAddress, and
 * either shows a toast or returns a RESULT_OK result and finishes. The decision order matches
 * ConfirmLocationResultTask: precision unless flag is set, then errMessage, then field text, then
 * the isWithinLimit check on the pickup/drop pair. Unlike that class, passing every check always
 * finishes, with no final-step gate and no IS_MERU_FLY forwarding. It changes activity views and
 * fields directly, which is why it is posted with runOnUiThread.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.utilities.AppLogger;

class LocationCheckResultTask implements Runnable{

	LocationCheckTask locationTask;
	
	LocationCheckResultTask(LocationCheckTask checkTask){
		this.locationTask = checkTask;
	}
	
	@Override
	public void run() {
		
		// Only when both preciseAddress and flag are false; a true flag skips the precision
		// requirement.
		if(!locationTask.preciseAddress && !locationTask.flag){
			locationTask. activity.messageHelper.showCustomToast( "Please select more precise address for better service.");
			locationTask.activity.messageHelper.hideLoader();
		}
		else{
			// errMessage comes from LocationCheckTask: too close to the intent's Lat/Lang for
			// searchType 2, or outside its latitude/longitude box.
			if( !TextUtils.isEmpty(locationTask.errMessage) ){
				locationTask.activity.messageHelper.showCustomToast(locationTask.errMessage );
				locationTask.activity. messageHelper.hideLoader();
			}else{
				// && binds tighter than ||, so searchType 1 is enough by itself; other types need
				// both tvPickup and location text non-empty.
				if(locationTask.activity.searchType == 1 || !TextUtils.isEmpty(locationTask.activity.tvPickup.getText().toString()) && !TextUtils.isEmpty(locationTask.activity.location.getText().toString())){
					// Both places set means the pair is checked; otherwise only searchType 1
					// returns a result.
					if(locationTask.activity.pickupPlace != null && locationTask.activity.dropPlace != null){
						boolean isWithinLimt = locationTask.activity.isWithinLimit(locationTask.activity.pickupPlace.latitude, locationTask.activity.pickupPlace.longitude, locationTask.activity.dropPlace.latitude, locationTask.activity.dropPlace.longitude);
						// A true isWithinLimit rejects the pickup; isSameLatLng only chooses which
						// toast appears, and tvPickup is then cleared, highlighted and focused.
						if(isWithinLimt){
							if(locationTask.activity. isSameLatLng(new LatLng(locationTask.activity.pickupPlace.latitude, locationTask.activity.pickupPlace.longitude), new LatLng(locationTask.activity.dropPlace.latitude, locationTask.activity.dropPlace.longitude))){
								locationTask.activity. messageHelper.showCustomToast( "Pickup and drop location should not be same");
							}else{
								locationTask.activity. messageHelper.showCustomToast(locationTask.activity. getResources().getString(R.string.same_pickup_drop));
							}
							locationTask.activity.tvPickup.setText("");
							locationTask.activity.highlightLayout(locationTask.activity.llPickUp, true);
							locationTask.activity.tvPickup.requestFocus();
						}else{
							Intent intent = new Intent();						
							// getExtras() is used directly, so the launching intent must carry
							// extras; its Data bundle, when present, is copied into the result.
							if(locationTask.activity.getIntent().getExtras().containsKey("Data"))
							{
								Bundle bundle = locationTask.activity.getIntent().getExtras().getBundle("Data");
								bundle.putSerializable("BookDO", bundle.getSerializable("BookDO"));						
								intent.putExtra("Data", bundle);
							}
							
							// The result carries the checked place plus the activity's current
							// pickup, drop, airport flag and schedule text.
							intent.putExtra("place_do", locationTask.nearestLocation);
							intent.putExtra("PickupDo", locationTask.activity.pickupPlace);
							intent.putExtra("DropDo", locationTask.activity.dropPlace);
							intent.putExtra("isPickupAirport", locationTask.activity.isPickupAirport);	
							intent.putExtra("schedulePickupDate",locationTask.activity.scheduleDateText );
							intent.putExtra("schedulePickupTime", locationTask.activity.scheduleTimeText );
							// Setting the result before finish lets the caller read it.
							locationTask.activity.setResult(Activity.RESULT_OK, intent);
							
							// getCurrentFocus() can be null with no focused view; the exception is
							// logged and the activity still finishes.
							try{
								InputMethodManager imm = (InputMethodManager)locationTask.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(locationTask.activity.getCurrentFocus().getWindowToken(), 0);
							}catch(Exception e){
								AppLogger.log(MeruFlyActivity.TAG, e.getMessage());
							}
							locationTask.activity.overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
							locationTask.activity. finish();
						}
					}else{
						// For other search types without both places, nothing happens.
						if(locationTask.activity.searchType == 1){
								Intent intent = new Intent();						
								if(locationTask.activity.getIntent().getExtras().containsKey("Data"))
								{
									Bundle bundle = locationTask.activity.getIntent().getExtras().getBundle("Data");
									bundle.putSerializable("BookDO", bundle.getSerializable("BookDO"));						
									intent.putExtra("Data", bundle);
								}
								
								intent.putExtra("place_do", locationTask.nearestLocation);
								intent.putExtra("PickupDo", locationTask.activity.pickupPlace);
								intent.putExtra("DropDo", locationTask.activity.dropPlace);
								intent.putExtra("isPickupAirport", locationTask.activity.isPickupAirport);	
								intent.putExtra("schedulePickupDate",locationTask.activity.scheduleDateText );
								intent.putExtra("schedulePickupTime", locationTask.activity.scheduleTimeText );
								locationTask.activity.setResult(Activity.RESULT_OK, intent);
								
								try{
									InputMethodManager imm = (InputMethodManager)locationTask.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(locationTask.activity.getCurrentFocus().getWindowToken(), 0);
								}catch(Exception e){
									AppLogger.log(MeruFlyActivity.TAG, e.getMessage());
								}
								locationTask.activity.overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
								locationTask.activity. finish();
						}			
					}
				}
			}			
		}
	}
}
