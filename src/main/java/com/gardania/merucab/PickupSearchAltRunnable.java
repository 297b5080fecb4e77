/*
 * Background-thread body started by SearchResultUiRunnable: searches "Pickup" places using the
 * trimmed typed text.
 */
package com.gardania.merucab;

class PickupSearchAltRunnable implements Runnable {
	
	final SearchResultUiRunnable uitask;

	PickupSearchAltRunnable(SearchResultUiRunnable uiRunnable) {
		uitask = uiRunnable;
	}

	@Override
	public void run() {
		uitask.task.watcher.meruFly.searchPlaces(uitask.task.s.toString().trim(),"Pickup" );
	}
}
