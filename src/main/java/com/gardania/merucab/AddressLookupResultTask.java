/*
 * Runs on the UI thread once AddressLookupTask has filled pickupPlace.fullAddress. A "No Address"
 * result shows a dialog and hides both loaders; any other address passes pickup and drop to
 * navigateToOutstation.
 */
package com.gardania.merucab;

class AddressLookupResultTask implements Runnable {

	AddressLookupTask lookupTask;
	
	AddressLookupResultTask(AddressLookupTask task){
		this.lookupTask = task;
	}
	
	@Override
	public void run() {
		
		// The "No Address" compare ignores case.
		if(lookupTask.pickupPlace.fullAddress.equalsIgnoreCase("No Address")){
			lookupTask.activity.messageHelper. showCommonDialog("", lookupTask. activity.getResources().getString(R.string.no_address_found), "Ok", "", "","Pickup",false);
			lookupTask.activity. messageHelper.hideLoader();
			lookupTask.activity. hideWaitingDialog();
		}else{
			lookupTask.activity.navigateToOutstation(lookupTask.pickupPlace, lookupTask.dropPlace);
		}
	}
}
