package com.gardania.merucab;

import android.view.View;

import com.gardania.merucab.utilities.NetworkUtils;

import java.util.ArrayList;

/**
 * Decides on the UI thread whether to show saved places or start a pickup search for the typed
 * text.
 */
class SearchResultUiRunnable implements Runnable {

	final SearchDelayTimerTask task;

	SearchResultUiRunnable(SearchDelayTimerTask task) {
		this.task = task;
	}

	public void run() {	

		// Once pickup is set, saved lists are shown and no search starts.
		if(task.watcher.activity.isPickupSet){

			if(task.watcher.activity.isCityToAirport){
				task.watcher.activity.location.requestFocus();
				task.watcher.activity.favContainer.setVisibility(View.GONE);
				task.watcher.activity.favContainerLabel.setVisibility(View.GONE);
				task.watcher.activity.recentContainer.setVisibility(View.GONE);
				task.watcher.activity.recentContainerLabel.setVisibility(View.VISIBLE);
				task.watcher.activity.meruSpotContainer.setVisibility(View.GONE);
				task.watcher.activity.meruSpotContainerLabel.setVisibility(View.GONE);
				task.watcher.activity.btnMeruSpot.setVisibility(View.GONE);
				task.watcher.activity.btnMeruSpot.setTag(0);
				task.watcher.activity.list.setVisibility(View.GONE);
				task.watcher.activity. progressBar.setVisibility(View.GONE);
			}else{
				task.watcher.activity.favContainer.setVisibility(View.VISIBLE);
				// Labels appear only when their container has children, so empty sections stay
				// untitled.
				if(task.watcher.activity.favContainer.getChildCount()>0){
					task.watcher.activity.favContainerLabel.setVisibility(View.VISIBLE);
				}			
				task.watcher.activity.recentContainer.setVisibility(View.VISIBLE);
				if(task.watcher.activity.recentContainer.getChildCount()>0){
					task.watcher.activity.recentContainerLabel.setVisibility(View.VISIBLE);
				}else if(task.watcher.activity.isCityToAirport && task.watcher.activity.location.isFocused()){
					task.watcher.activity.recentContainerLabel.setVisibility(View.VISIBLE);
				}
				task.watcher.activity.meruSpotContainer.setVisibility(View.VISIBLE);
				if(task.watcher.activity.meruSpotContainer.getChildCount()>0){
					task.watcher.activity.meruSpotContainerLabel.setVisibility(View.VISIBLE);
					task.watcher.activity.btnMeruSpot.setVisibility(View.VISIBLE);
					task.watcher.activity.btnMeruSpot.setTag(0);
				}
				task.watcher.activity.list.setVisibility(View.GONE);
				task.watcher.activity. progressBar.setVisibility(View.GONE);
			}

		}else{
			if (NetworkUtils.isNetworkAvailable(task.watcher.activity)) {
				// Search needs strictly more than minSearchChars trimmed characters; with a limit
				// of 2, "ab" clears the list and "abc" searches.
				if(task.s.toString().trim().length()>task.watcher.activity.minSearchChars){
					if ((task.watcher.activity.tvPickup.isFocused()) && task.watcher.activity.isCityToAirport) {
						task.watcher.activity.showSearchResults(new ArrayList<>(), true,"P");					
						task.watcher.activity. progressBar.setVisibility(View.VISIBLE);					
						task.watcher.activity.seperator_new.setVisibility(View.GONE);
						// Tagging the progress bar with the query records which text this search
						// was started for.
						task.watcher.activity. progressBar.setTag(task.s.toString());
						// The search runs on a new thread so the network call stays off the UI
						// thread.
						Thread runnable = new Thread(new PickupSearchRunnable(this)) ;
						runnable.start();
					}else if ((task.watcher.activity.tvPickup.isFocused()) && (!task.watcher.activity.isCityToAirport)) {
						task.watcher.activity.showSearchResults(new ArrayList<>(), true,"P");					
						task.watcher.activity. progressBar.setVisibility(View.VISIBLE);					
						task.watcher.activity.seperator_new.setVisibility(View.GONE);
						task.watcher.activity. progressBar.setTag(task.s.toString());
						task.watcher.activity.airContainer.setVisibility(View.GONE);
						Thread runnable = new Thread(new PickupSearchAltRunnable(this));
						runnable.start();
					}		
					else{
						// Neither pickup branch applies when the pickup field lacks focus, so
						// stale results are removed.
						task.watcher.activity.list.removeAllViews();
						task.watcher.activity.list.setVisibility(View.GONE);
						task.watcher.activity. progressBar.setVisibility(View.GONE);
					}
				}else{
					task.watcher.activity.list.removeAllViews();
					task.watcher.activity.list.setVisibility(View.GONE);
					task.watcher.activity. progressBar.setVisibility(View.GONE);
				}
			} else {
				task.watcher.activity.messageHelper.showCustomToast(task.watcher. activity.getString(R.string.internet_msg));
				task.watcher.activity. progressBar.setVisibility(View.GONE);
			}
		}					
		
	}
}
