/*
 * Runs on the UI thread when a SearchTimerTask fires and decides what the drop search field shows.
 * When isDropLocked is set it restores the favourites, recent and MeruSpot sections and hides the
 * result list; otherwise, with a connection and enough typed text, it shows progress and starts a
 * DropSearchRunnable thread, and without a connection it shows a toast.
 */
package com.gardania.merucab;

import android.view.View;

import com.gardania.merucab.utilities.NetworkUtils;

import java.util.ArrayList;

class SearchResultsRunnable implements Runnable {
    final SearchTimerTask timerTask;

    SearchResultsRunnable(final SearchTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        if (timerTask.watcher.activity.isDropLocked) {
            timerTask.watcher.activity.favContainer.setVisibility(View.VISIBLE);
            // Headings appear only for sections that already hold rows; empty ones keep whatever
            // visibility they had.
            if (timerTask.watcher.activity.favContainer.getChildCount() > 0) {
                timerTask.watcher.activity.favContainerLabel.setVisibility(View.VISIBLE);
            }

            timerTask.watcher.activity.recentContainer.setVisibility(View.VISIBLE);
            if (timerTask.watcher.activity.recentContainer.getChildCount() > 0) {
                timerTask.watcher.activity.recentContainerLabel.setVisibility(View.VISIBLE);
            }

            timerTask.watcher.activity.meruSpotContainer.setVisibility(View.VISIBLE);
            if (timerTask.watcher.activity.meruSpotContainer.getChildCount() > 0) {
                timerTask.watcher.activity.meruSpotContainerLabel.setVisibility(View.VISIBLE);
                timerTask.watcher.activity.btnMeruSpot.setVisibility(View.VISIBLE);
                // Tag 0 puts the MeruSpot toggle back in its collapsed state for the next press.
                timerTask.watcher.activity.btnMeruSpot.setTag(0);
            }

            timerTask.watcher.activity.list.setVisibility(View.GONE);
            timerTask.watcher.activity.progressBar.setVisibility(View.GONE);
        } else if (NetworkUtils.isNetworkAvailable(timerTask.watcher.activity)) {
            // maxMidwayPoints also sets the minimum query length here: the trimmed text must
            // exceed it, otherwise the list is cleared and hidden.
            if (timerTask.text.toString().trim().toString().length() > timerTask.watcher.activity.maxMidwayPoints) {
                timerTask.watcher.activity.showSearchResults(new ArrayList<>(), true, "D");
                timerTask.watcher.activity.progressBar.setVisibility(View.VISIBLE);
                timerTask.watcher.activity.seperator_new.setVisibility(View.GONE);
                // The text stored as the progress bar's tag is untrimmed, while DropSearchRunnable
                // trims it before searching.
                timerTask.watcher.activity.progressBar.setTag(timerTask.text.toString());
                (new Thread(new DropSearchRunnable(this))).start();
            } else {
                timerTask.watcher.activity.list.removeAllViews();
                timerTask.watcher.activity.list.setVisibility(View.GONE);
                timerTask.watcher.activity.progressBar.setVisibility(View.GONE);
            }
        } else {
            timerTask.watcher.activity.messageHelper.showCustomToast(timerTask.watcher.activity.getString(R.string.internet_msg));
            timerTask.watcher.activity.progressBar.setVisibility(View.GONE);
        }

    }
}
