/*
 * Runs on the UI thread when a MidPointTimerTask fires and decides what the midway search field
 * shows. If isMidWay1Added is set it restores the favourites, recent and MeruSpot sections and
 * hides the result list; otherwise, with a connection and enough typed text, it shows progress and
 * starts a MidPointSearchRunnable thread, and without a connection it shows a toast.
 */
package com.gardania.merucab;

import android.view.View;

import com.gardania.merucab.utilities.NetworkUtils;

import java.util.ArrayList;

class MidPointResultsRunnable implements Runnable {
    final MidPointTimerTask timerTask;

    MidPointResultsRunnable(final MidPointTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        if (timerTask.watcher.searchActivity.isMidWay1Added) {
            timerTask.watcher.searchActivity.favContainer.setVisibility(View.VISIBLE);
            // Each label is made visible only when its container already holds rows; otherwise it
            // keeps whatever visibility it had.
            if (timerTask.watcher.searchActivity.favContainer.getChildCount() > 0) {
                timerTask.watcher.searchActivity.favContainerLabel.setVisibility(View.VISIBLE);
            }

            timerTask.watcher.searchActivity.recentContainer.setVisibility(View.VISIBLE);
            if (timerTask.watcher.searchActivity.recentContainer.getChildCount() > 0) {
                timerTask.watcher.searchActivity.recentContainerLabel.setVisibility(View.VISIBLE);
            }

            timerTask.watcher.searchActivity.meruSpotContainer.setVisibility(View.VISIBLE);
            if (timerTask.watcher.searchActivity.meruSpotContainer.getChildCount() > 0) {
                timerTask.watcher.searchActivity.meruSpotContainerLabel.setVisibility(View.VISIBLE);
                timerTask.watcher.searchActivity.btnMeruSpot.setVisibility(View.VISIBLE);
                // Resetting the tag to 0 means the next press of btnMeruSpot takes the expand
                // branch.
                timerTask.watcher.searchActivity.btnMeruSpot.setTag(0);
            }

            timerTask.watcher.searchActivity.list.setVisibility(View.GONE);
            timerTask.watcher.searchActivity.progressBar.setVisibility(View.GONE);
        } else if (NetworkUtils.isNetworkAvailable(timerTask.watcher.searchActivity)) {
            // The query must be longer than maxMidwayPoints characters after trimming; were that
            // 2, "ab" hides the list while "abc" starts a search.
            if (timerTask.text.toString().trim().toString().length() > timerTask.watcher.searchActivity.maxMidwayPoints) {
                timerTask.watcher.searchActivity.showSearchResults(new ArrayList<>(), true, "D");
                timerTask.watcher.searchActivity.progressBar.setVisibility(View.VISIBLE);
                timerTask.watcher.searchActivity.seperator_new.setVisibility(View.GONE);
                // The progress bar's tag keeps the untrimmed text, while the search itself uses
                // the trimmed form.
                timerTask.watcher.searchActivity.progressBar.setTag(timerTask.text.toString());
                (new Thread(new MidPointSearchRunnable(this))).start();
            } else {
                timerTask.watcher.searchActivity.list.removeAllViews();
                timerTask.watcher.searchActivity.list.setVisibility(View.GONE);
                timerTask.watcher.searchActivity.progressBar.setVisibility(View.GONE);
            }
        } else {
            timerTask.watcher.searchActivity.messageHelper.showCustomToast(timerTask.watcher.searchActivity.getString(R.string.internet_msg));
            timerTask.watcher.searchActivity.progressBar.setVisibility(View.GONE);
        }

    }
}
