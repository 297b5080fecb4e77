/*
 * Decides on the UI thread what the search panel shows after a typing pause. With a pickup already
 * set, it hides the result list and shows favourite, recent and spot containers, or for
 * city-to-airport moves focus to the location field and hides nearly all of them. With no pickup
 * set, network available and enough typed text in a focused pickup field, it shows an empty result
 * list with a spinner and starts a thread that searches pickup places. Short text or another
 * focused field clears the list; no network gives a toast.
 */
package com.gardania.merucab;

import android.view.View;

import com.gardania.merucab.utilities.NetworkUtils;

import java.util.ArrayList;

class SearchResultUiRunnable implements Runnable {

	final SearchDelayTimerTask task;

	SearchResultUiRunnable(SearchDelayTimerTask task) {
		this.task = task;
	}

	public void run() {	

		if(task.watcher.meruFly.isPickupSet){

			// City-to-airport hides every container except the recent label and resets
			// btnMeruSpot's tag to 0.
			if(task.watcher.meruFly.isCityToAirport){
				task.watcher.meruFly.location.requestFocus();
				task.watcher.meruFly.favContainer.setVisibility(View.GONE);
				task.watcher.meruFly.favContainerLabel.setVisibility(View.GONE);
				task.watcher.meruFly.recentContainer.setVisibility(View.GONE);
				task.watcher.meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
				task.watcher.meruFly.meruSpotContainer.setVisibility(View.GONE);
				task.watcher.meruFly.meruSpotContainerLabel.setVisibility(View.GONE);
				task.watcher.meruFly.btnMeruSpot.setVisibility(View.GONE);
				task.watcher.meruFly.btnMeruSpot.setTag(0);
				task.watcher.meruFly.list.setVisibility(View.GONE);
				task.watcher.meruFly. progressBar.setVisibility(View.GONE);
			}else{
				task.watcher.meruFly.favContainer.setVisibility(View.VISIBLE);
				// Labels are only ever made visible here, and only when their container has
				// children, so an already visible label stays visible.
				if(task.watcher.meruFly.favContainer.getChildCount()>0){
					task.watcher.meruFly.favContainerLabel.setVisibility(View.VISIBLE);
				}			
				task.watcher.meruFly.recentContainer.setVisibility(View.VISIBLE);
				if(task.watcher.meruFly.recentContainer.getChildCount()>0){
					task.watcher.meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
				}else if(task.watcher.meruFly.isCityToAirport && task.watcher.meruFly.location.isFocused()){
					task.watcher.meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
				}
				task.watcher.meruFly.meruSpotContainer.setVisibility(View.VISIBLE);
				if(task.watcher.meruFly.meruSpotContainer.getChildCount()>0){
					task.watcher.meruFly.meruSpotContainerLabel.setVisibility(View.VISIBLE);
					task.watcher.meruFly.btnMeruSpot.setVisibility(View.VISIBLE);
					task.watcher.meruFly.btnMeruSpot.setTag(0);
				}
				task.watcher.meruFly.list.setVisibility(View.GONE);
				task.watcher.meruFly. progressBar.setVisibility(View.GONE);
			}

		}else{
			if (NetworkUtils.isNetworkAvailable(task.watcher.meruFly)) {
				// The trimmed length must exceed minSearchChars: with minSearchChars 2, " ab "
				// clears the list and "abc" searches.
				if(task.s.toString().trim().length()>task.watcher.meruFly.minSearchChars){
					if ((task.watcher.meruFly.tvPickup.isFocused()) && task.watcher.meruFly.isCityToAirport) {
						task.watcher.meruFly.showSearchResults(new ArrayList<>(), true,"P");					
						task.watcher.meruFly. progressBar.setVisibility(View.VISIBLE);					
						task.watcher.meruFly.seperator_new.setVisibility(View.GONE);
						// The progress bar's tag keeps the untrimmed text that started this
						// search.
						task.watcher.meruFly. progressBar.setTag(task.s.toString());
						Thread runnable = new Thread(new PickupSearchRunnable(this)) ;
						runnable.start();
					}else if ((task.watcher.meruFly.tvPickup.isFocused()) && (!task.watcher.meruFly.isCityToAirport)) {
						task.watcher.meruFly.showSearchResults(new ArrayList<>(), true,"P");					
						task.watcher.meruFly. progressBar.setVisibility(View.VISIBLE);					
						task.watcher.meruFly.seperator_new.setVisibility(View.GONE);
						task.watcher.meruFly. progressBar.setTag(task.s.toString());
						task.watcher.meruFly.airContainer.setVisibility(View.GONE);
						Thread runnable = new Thread(new PickupSearchAltRunnable(this));
						runnable.start();
					}		
					else{
						task.watcher.meruFly.list.removeAllViews();
						task.watcher.meruFly.list.setVisibility(View.GONE);
						task.watcher.meruFly. progressBar.setVisibility(View.GONE);
					}
				}else{
					task.watcher.meruFly.list.removeAllViews();
					task.watcher.meruFly.list.setVisibility(View.GONE);
					task.watcher.meruFly. progressBar.setVisibility(View.GONE);
				}
			} else {
				task.watcher.meruFly.messageHelper.showCustomToast(task.watcher.meruFly.getString(R.string.internet_msg));
				task.watcher.meruFly. progressBar.setVisibility(View.GONE);
			}
		}					
		
	}
}
