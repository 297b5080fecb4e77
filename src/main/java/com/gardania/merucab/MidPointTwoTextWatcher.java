/*
 * Watches the second midway-point field and debounces edits the same way as the first watcher. The
 * pending search is a MidPointTwoSearchTask, which goes through MidPointTwoUiRunnable so it can
 * check the added flag and the network on the UI thread before searching. onTextChanged switches
 * between the saved-place panels and the result list, based on isMidWay2Added and the text length
 * compared with maxMidwayPoints.
 */
package com.gardania.merucab;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Timer;

class MidPointTwoTextWatcher implements TextWatcher {

    final SearchLocationActivity searchActivity;
    /**
     * Recreated on every edit, because a cancelled Timer rejects new tasks.
     */
    private Timer debounceTimer;

    MidPointTwoTextWatcher(SearchLocationActivity searchActivity) {
        this.searchActivity = searchActivity;
        debounceTimer = new Timer();
    }

    @Override
    public void afterTextChanged(final Editable text) {

        // Compares the raw length, spaces included. With maxMidwayPoints 2, "ab" resets the added
        // flag but "ab " does not.
        if (text.length() <= searchActivity.maxMidwayPoints) {
            searchActivity.isMidWay2Added = false;
        }
        if (!searchActivity.isMidWay2Added) {
            // Cancelling drops the previous edit's pending task, so only the newest text reaches
            // the search.
            debounceTimer.cancel();
            debounceTimer.purge();
            debounceTimer = new Timer();
            if (text.toString().trim().length() > searchActivity.maxMidwayPoints) {
                searchActivity.lastSearchText = text.toString().trim();
                searchActivity.progressBar.setVisibility(View.VISIBLE);
                searchActivity.seperator_new.setVisibility(View.GONE);
                // The untrimmed text is stored on the progress bar's tag, next to the trimmed
                // lastSearchText.
                searchActivity.progressBar.setTag(text.toString());
            } else {
                searchActivity.progressBar.setVisibility(View.GONE);
            }
            // Scheduled for short text too; MidPointTwoUiRunnable applies the length rule again
            // before searching.
            debounceTimer.schedule(new MidPointTwoSearchTask(this, text), searchActivity.debounceDelayMs);
        } else {
            // An already added point stops searches and clears the result list.
            searchActivity.list.removeAllViews();
            searchActivity.list.setVisibility(View.GONE);
            searchActivity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        searchActivity.btnSeeMore.setVisibility(View.GONE);

        // An added point restores the saved-place panels. Labels and the spot button show only
        // when their container has children.
        if(searchActivity.isMidWay2Added) {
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
            // Trimmed text longer than the threshold hides all saved-place panels to make way for
            // results.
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
