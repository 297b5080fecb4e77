/*
 * Runs on the UI thread after ConfirmLocationTask.run has set errMessage and preciseAddress, and
 * turns those checks into either a toast or a finished activity. The checks apply in order:
 * precision (skipped when flag is set), then errMessage, then whether pickup and drop are both
 * present and whether isWithinLimit holds. Only when finalIsFinal is true does it build a
 * RESULT_OK intent with the chosen places, airport flag and schedule text, hide the keyboard and
 * finish. It reads and changes the task's activity fields and views directly, which is why it is
 * posted with runOnUiThread.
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

class ConfirmLocationResultTask implements Runnable{

	ConfirmLocationTask confirmTask;
	
	ConfirmLocationResultTask(ConfirmLocationTask task){
		this.confirmTask = task;
	}
	
	@Override
	public void run() {
		
		// The precision toast needs both preciseAddress and flag false; a true flag lets an
		// imprecise place go on to the remaining checks.
		if(!confirmTask.preciseAddress && !confirmTask.flag){
			confirmTask. activity.messageHelper.showCustomToast( "Please select more precise address for better service.");
			confirmTask.activity.messageHelper.hideLoader();
		}
		else{
			// errMessage is non-empty when ConfirmLocationTask found the place too near the
			// intent's Lat/Lang for searchType 2, or outside its latitude/longitude box.
			if( !TextUtils.isEmpty(confirmTask.errMessage) ){
				confirmTask.activity.messageHelper.showCustomToast(confirmTask.errMessage );
				confirmTask.activity. messageHelper.hideLoader();
			}else{
				// && binds tighter than ||, so searchType 1 passes alone; any other type needs
				// both tvPickup and location text non-empty.
				if(confirmTask.activity.searchType == 1 || !TextUtils.isEmpty(confirmTask.activity.tvPickup.getText().toString()) && !TextUtils.isEmpty(confirmTask.activity.location.getText().toString())){
					// With both places set, the pair goes through isWithinLimit before any result
					// is returned; without them only searchType 1 can finish.
					if(confirmTask.activity.pickupPlace != null && confirmTask.activity.dropPlace != null){
						boolean isWithinLimt = confirmTask.activity.isWithinLimit(confirmTask.activity.pickupPlace.latitude, confirmTask.activity.pickupPlace.longitude, confirmTask.activity.dropPlace.latitude, confirmTask.activity.dropPlace.longitude);
						// A true isWithinLimit rejects the pickup: isSameLatLng picks which toast
						// to show, then tvPickup is cleared, its layout highlighted and focused
						// for re-entry.
						if(isWithinLimt){
								if(confirmTask.activity. isSameLatLng(new LatLng(confirmTask.activity.pickupPlace.latitude, confirmTask.activity.pickupPlace.longitude), new LatLng(confirmTask.activity.dropPlace.latitude, confirmTask.activity.dropPlace.longitude))){
									confirmTask.activity. messageHelper.showCustomToast( "Pickup and drop location should not be same");
								}else{
									confirmTask.activity. messageHelper.showCustomToast(confirmTask.activity. getResources().getString(R.string.same_pickup_drop));
								}	
								confirmTask.activity.tvPickup.setText("");
								confirmTask.activity.highlightLayout(confirmTask.activity.llPickUp, true);
								confirmTask.activity.tvPickup.requestFocus();
						}else{
							// With finalIsFinal false this path ends with no result, toast or
							// finish.
							if(confirmTask.finalIsFinal){
								Intent intent = new Intent();						
								// The launching intent must carry extras, since getExtras() is
								// used directly; an existing Data bundle is forwarded into the
								// result.
								if(confirmTask.activity.getIntent().getExtras().containsKey("Data"))
								{
									Bundle bundle = confirmTask.activity.getIntent().getExtras().getBundle("Data");
									bundle.putSerializable("BookDO", bundle.getSerializable("BookDO"));						
									intent.putExtra("Data", bundle);
								}
								
								// place_do is the place this check ran on, while PickupDo and
								// DropDo are the activity's current pair, so the caller gets both.
								intent.putExtra("place_do", confirmTask.nearestLocation);
								intent.putExtra("PickupDo", confirmTask.activity.pickupPlace);
								intent.putExtra("DropDo", confirmTask.activity.dropPlace);
								intent.putExtra("isPickupAirport", confirmTask.activity.isPickupAirport);	
								intent.putExtra("schedulePickupDate",confirmTask.activity.scheduleDateText );
								intent.putExtra("schedulePickupTime", confirmTask.activity.scheduleTimeText );
								// The result is set before finish so the calling activity receives
								// it.
								confirmTask.activity.setResult(Activity.RESULT_OK, intent);
								
								// getCurrentFocus() returns null when no view has focus; any
								// failure here is only logged, and finishing still goes ahead.
								try{
									InputMethodManager imm = (InputMethodManager)confirmTask.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(confirmTask.activity.getCurrentFocus().getWindowToken(), 0);
								}catch(Exception e){
									AppLogger.log(MeruFlyActivity.TAG, e.getMessage());
								}
								// Sets the animations used for the finish that follows.
								confirmTask.activity.overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
								confirmTask.activity. finish();
							}							
						}
					}else{
						// Without both places, other search types end here silently.
						if(confirmTask.activity.searchType == 1){
							if(confirmTask.finalIsFinal){
								Intent intent = new Intent();						
								if(confirmTask.activity.getIntent().getExtras().containsKey("Data"))
								{
									Bundle bundle = confirmTask.activity.getIntent().getExtras().getBundle("Data");
									bundle.putSerializable("BookDO", bundle.getSerializable("BookDO"));						
									intent.putExtra("Data", bundle);
								}
								
								intent.putExtra("place_do", confirmTask.nearestLocation);
								intent.putExtra("PickupDo", confirmTask.activity.pickupPlace);
								intent.putExtra("DropDo", confirmTask.activity.dropPlace);
								intent.putExtra("isPickupAirport", confirmTask.activity.isPickupAirport);	
								intent.putExtra("schedulePickupDate",confirmTask.activity.scheduleDateText );
								intent.putExtra("schedulePickupTime", confirmTask.activity.scheduleTimeText );
								// Only this path forwards IS_MERU_FLY, and only when the launching
								// intent had it set true.
								if(confirmTask.activity.getIntent().getExtras().getBoolean("IS_MERU_FLY")){
									intent.putExtra("IS_MERU_FLY", true);
								}
								confirmTask.activity.setResult(Activity.RESULT_OK, intent);
								
								try{
									InputMethodManager imm = (InputMethodManager)confirmTask.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(confirmTask.activity.getCurrentFocus().getWindowToken(), 0);
								}catch(Exception e){
									AppLogger.log(MeruFlyActivity.TAG, e.getMessage());
								}
								confirmTask.activity.overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
								confirmTask.activity. finish();
							}
						}			
					}
				}
			}			
		}
	}
}
