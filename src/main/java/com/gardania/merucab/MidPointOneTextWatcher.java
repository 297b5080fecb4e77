/*
 * Watches the first midway-point field and debounces place searches. Each edit cancels the pending
 * Timer and schedules searchPlaces with the tag "MidPoint1" after debounceDelayMs, so only the
 * last edit in a burst searches. onTextChanged switches between the saved-place panels
 * (favourites, recent, spots) and the result list. The choice depends on isMidWay1Added and on how
 * the text length compares with maxMidwayPoints, which acts as the minimum length for a search.
 * All state is shared with SearchLocationActivity.
 */
package com.gardania.merucab;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

class MidPointOneTextWatcher implements TextWatcher {

    final SearchLocationActivity searchActivity;

    MidPointOneTextWatcher(SearchLocationActivity searchActivity) {
        this.searchActivity = searchActivity;
        debounceTimer = new Timer();
    }
    /**
     * Replaced on every edit, because a cancelled Timer cannot schedule again.
     */
    private Timer debounceTimer;

    @Override
    public void afterTextChanged(final Editable text) {
        // The untrimmed length is used here, but the trimmed length is used below. With
        // maxMidwayPoints 2, "ab " (3 chars) keeps the added flag, yet its trimmed "ab" does not
        // show the progress bar.
        if (text.length() <= searchActivity.maxMidwayPoints) {
            searchActivity.isMidWay1Added = false;
        }
        if (!searchActivity.isMidWay1Added) {
            // cancel kills the Timer thread and drops the pending search, and purge clears its
            // queue. Scheduling on the old Timer after cancel would throw IllegalStateException,
            // hence the new one.
            debounceTimer.cancel();
            debounceTimer.purge();
            debounceTimer = new Timer();
            if (text.toString().trim().length() > searchActivity.maxMidwayPoints) {
                searchActivity.lastSearchText = text.toString().trim();
                searchActivity.progressBar.setVisibility(View.VISIBLE);
                searchActivity.seperator_new.setVisibility(View.GONE);
                // The untrimmed text is stored on the progress bar's tag alongside lastSearchText.
                searchActivity.progressBar.setTag(text.toString());
            } else {
                searchActivity.progressBar.setVisibility(View.GONE);
            }
            // The search is scheduled even for short text. The task runs on the Timer's background
            // thread, not the UI thread.
            debounceTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    searchActivity.searchPlaces(text.toString().trim(), "MidPoint1");
                }
            }, searchActivity.debounceDelayMs);
        } else {
            // Once a point is added, further edits clear and hide the result list instead of
            // searching.
            searchActivity.list.removeAllViews();
            searchActivity.list.setVisibility(View.GONE);
            searchActivity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        searchActivity.btnSeeMore.setVisibility(View.GONE);

        // An added point brings back the saved-place panels. Each label, and the spot button,
        // appears only when its container has children.
        if(searchActivity.isMidWay1Added) {
            searchActivity.searchMode = 0;
            searchActivity.favContainer.setVisibility(View.VISIBLE);
            if (searchActivity.favContainer.getChildCount() > 0)
                searchActivity.favContainerLabel.setVisibility(View.VISIBLE);
            searchActivity.recentContainer.setVisibility(View.VISIBLE);
            if (searchActivity.recentContainer.getChildCount() > 0)
                searchActivity.recentContainerLabel.setVisibility(View.VISIBLE);
            searchActivity.meruSpotContainer.setVisibility(View.VISIBLE);
            if (searchActivity.meruSpotContainer.getChildCount() > 0) {
                searchActivity.meruSpotContainerLabel.setVisibility(View.VISIBLE);
                searchActivity.btnMeruSpot.setVisibility(View.VISIBLE);
                searchActivity.btnMeruSpot.setTag(0);
            }

            searchActivity.list.setVisibility(View.GONE);
        }
        else{
            // Text longer than the threshold hides every saved-place panel and resets the spot
            // button's tag to 0.
            if (s.toString().trim().length() > searchActivity.maxMidwayPoints) {
                searchActivity.favContainer.setVisibility(View.GONE);
                searchActivity.favContainerLabel.setVisibility(View.GONE);
                searchActivity.recentContainer.setVisibility(View.GONE);
                searchActivity.recentContainerLabel.setVisibility(View.GONE);
                searchActivity.meruSpotContainer.setVisibility(View.GONE);
                searchActivity.meruSpotContainerLabel.setVisibility(View.GONE);
                searchActivity.btnMeruSpot.setVisibility(View.GONE);
                searchActivity.btnMeruSpot.setTag(0);
            } else if (s.length() == 0) {
                searchActivity.searchMode = 0;
                searchActivity.favContainer.setVisibility(View.VISIBLE);
                if (searchActivity.favContainer.getChildCount() > 0)
                    searchActivity.favContainerLabel.setVisibility(View.VISIBLE);
                searchActivity.recentContainer.setVisibility(View.VISIBLE);
                if (searchActivity.recentContainer.getChildCount() > 0)
                    searchActivity.recentContainerLabel.setVisibility(View.VISIBLE);
                searchActivity.meruSpotContainer.setVisibility(View.VISIBLE);
                if (searchActivity.meruSpotContainer.getChildCount() > 0) {
                    searchActivity.meruSpotContainerLabel.setVisibility(View.VISIBLE);
                }
                searchActivity.btnSeeMore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }
}
