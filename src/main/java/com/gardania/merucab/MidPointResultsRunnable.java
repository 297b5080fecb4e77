package com.gardania.merucab;

import android.view.View;

import com.gardania.merucab.utilities.NetworkUtils;

import java.util.ArrayList;

/**
 * Same flow as the drop search, but gated on isMidWay1Added instead of isDropLocked.
 */
class MidPointResultsRunnable implements Runnable {
    final MidPointTimerTask timerTask;

    MidPointResultsRunnable(final MidPointTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        // Once midway point one is added, no search runs and the saved lists are restored.
        if (timerTask.watcher.activity.isMidWay1Added) {
            timerTask.watcher.activity.favContainer.setVisibility(View.VISIBLE);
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
                timerTask.watcher.activity.btnMeruSpot.setTag(0);
            }

            timerTask.watcher.activity.list.setVisibility(View.GONE);
            timerTask.watcher.activity.progressBar.setVisibility(View.GONE);
        } else if (NetworkUtils.isNetworkAvailable(timerTask.watcher.activity)) {
            // Only trimmed text longer than maxMidwayPoints triggers a search.
            if (timerTask.text.toString().trim().toString().length() > timerTask.watcher.activity.maxMidwayPoints) {
                // The "D" flag is passed here just as in the drop search.
                timerTask.watcher.activity.showSearchResults(new ArrayList<>(), true, "D");
                timerTask.watcher.activity.progressBar.setVisibility(View.VISIBLE);
                timerTask.watcher.activity.seperator_new.setVisibility(View.GONE);
                timerTask.watcher.activity.progressBar.setTag(timerTask.text.toString());
                (new Thread(new MidPointSearchRunnable(this))).start();
            } else {
                // Shorter text clears the results instead of searching.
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
