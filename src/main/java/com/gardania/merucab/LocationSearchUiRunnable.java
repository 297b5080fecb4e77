/*
 * Runs on the UI thread once the drop-field delay ends and decides what to show. If a drop is
 * already set it restores the saved lists or hides them; otherwise, with a network, enough trimmed
 * text and the location field focused outside city-to-airport mode, it shows the progress bar and
 * starts LocationDropRunnable on a new thread. Short text or lost focus clears the result list,
 * and no network shows a toast.
 */
package com.gardania.merucab;

import android.text.TextUtils;
import android.view.View;

import com.gardania.merucab.utilities.NetworkUtils;

import java.util.ArrayList;

class LocationSearchUiRunnable implements Runnable {
    final LocationSearchTask task;

    LocationSearchUiRunnable(LocationSearchTask locationSearchTask) {
        this.task = locationSearchTask;
    }

    @Override
    public void run() {
        // isDropSet is read at run time, so a drop chosen during the delay skips the search.
        if (task.watcher.meruFly.isDropSet) {
            // City to airport with location text: focus the location field and keep only the
            // recent label.
            if (task.watcher.meruFly.isCityToAirport && !TextUtils.isEmpty(task.watcher.meruFly.location.getText())) {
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
                task.watcher.meruFly.progressBar.setVisibility(View.GONE);
            } else {
                // This branch tests the pickup text, not the location text: outside
                // city-to-airport mode an empty pickup shows the airport container.
                if (!task.watcher.meruFly.isCityToAirport && TextUtils.isEmpty(task.watcher.meruFly.tvPickup.getText())) {
                    task.watcher.meruFly.airContainer.setVisibility(View.VISIBLE);
                    task.watcher.meruFly.favContainer.setVisibility(View.GONE);
                    task.watcher.meruFly.favContainerLabel.setVisibility(View.GONE);
                    task.watcher.meruFly.recentContainer.setVisibility(View.GONE);
                    task.watcher.meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
                    task.watcher.meruFly.meruSpotContainer.setVisibility(View.GONE);
                    task.watcher.meruFly.meruSpotContainerLabel.setVisibility(View.GONE);
                    task.watcher.meruFly.btnMeruSpot.setVisibility(View.GONE);
                    task.watcher.meruFly.btnMeruSpot.setTag(0);
                } else {
                    task.watcher.meruFly.favContainer.setVisibility(View.VISIBLE);
                    if (task.watcher.meruFly.favContainer.getChildCount() > 0) {
                        task.watcher.meruFly.favContainerLabel.setVisibility(View.VISIBLE);
                    }
                    task.watcher.meruFly.recentContainer.setVisibility(View.VISIBLE);
                    // Going city to airport shows the recent label even with no recent rows.
                    if (task.watcher.meruFly.recentContainer.getChildCount() > 0 || task.watcher.meruFly.isCityToAirport) {
                        task.watcher.meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
                    }
                    task.watcher.meruFly.meruSpotContainer.setVisibility(View.VISIBLE);
                    if (task.watcher.meruFly.meruSpotContainer.getChildCount() > 0) {
                        task.watcher.meruFly.meruSpotContainerLabel.setVisibility(View.VISIBLE);
                        task.watcher.meruFly.btnMeruSpot.setVisibility(View.VISIBLE);
                        task.watcher.meruFly.btnMeruSpot.setTag(0);
                    }
                    task.watcher.meruFly.list.setVisibility(View.GONE);
                    task.watcher.meruFly.progressBar.setVisibility(View.GONE);
                }
            }
        } else if (NetworkUtils.isNetworkAvailable(task.watcher.meruFly)) {
            // Example: with minSearchChars 2, "ab " trims to two characters and takes the clearing
            // branch.
            if (task.text.toString().trim().toString().length() > task.watcher.meruFly.minSearchChars) {
                if (task.watcher.meruFly.location.isFocused() && !task.watcher.meruFly.isCityToAirport) {
                    // showSearchResults gets an empty list before the thread starts.
                    task.watcher.meruFly.showSearchResults(new ArrayList<>(), true, "D");
                    task.watcher.meruFly.progressBar.setVisibility(View.VISIBLE);
                    task.watcher.meruFly.seperator_new.setVisibility(View.GONE);
                    // The tag keeps the untrimmed text this search was started for.
                    task.watcher.meruFly.progressBar.setTag(task.text.toString());
                    // the place search runs off the UI thread
                    new Thread(new LocationDropRunnable(this)).start();
                } else {
                    // The text is long enough but the field lost focus or the mode is city to
                    // airport, so the old results are cleared.
                    task.watcher.meruFly.list.removeAllViews();
                    task.watcher.meruFly.list.setVisibility(View.GONE);
                    task.watcher.meruFly.progressBar.setVisibility(View.GONE);
                }
            } else {
                task.watcher.meruFly.list.removeAllViews();
                task.watcher.meruFly.list.setVisibility(View.GONE);
                task.watcher.meruFly.progressBar.setVisibility(View.GONE);
            }
        } else {
            // Without a network the list is left as it was; only a toast and a hidden progress bar
            // follow.
            task.watcher.meruFly.messageHelper.showCustomToast(task.watcher.meruFly.getString(R.string.internet_msg));
            task.watcher.meruFly.progressBar.setVisibility(View.GONE);
        }
    }
}
