/*
 * Started on its own thread by SearchResultUiRunnable; searches "Pickup" places with the trimmed
 * typed text.
 */
package com.gardania.merucab;

class PickupSearchRunnable implements Runnable {
	final SearchResultUiRunnable uitask;


	PickupSearchRunnable(SearchResultUiRunnable uiRunnable) {
		uitask = uiRunnable;
	}

	@Override
	public void run() {
		uitask.task.watcher.meruFly.searchPlaces(uitask.task.s.toString().trim(),"Pickup" );
	}
}
