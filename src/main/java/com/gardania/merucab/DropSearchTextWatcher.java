/*
 * Reacts to typing in the drop search field of SearchLocationActivity, reading and writing that
 * activity's views and flags directly. onTextChanged switches between the saved lists and the
 * search view, depending on isDropLocked and on whether the trimmed text is longer than
 * maxMidwayPoints, which serves as the length threshold. afterTextChanged then unlocks the drop
 * when the text is short enough and restarts the Timer, so a SearchTimerTask runs debounceDelayMs
 * after the last change. While the drop is locked, it clears the results instead of searching.
 */
package com.gardania.merucab;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Timer;

/**
 * Watches the drop search field, swaps between saved lists and search results, and debounces
 * searches.
 */
class DropSearchTextWatcher implements TextWatcher {
    /**
     * Replaced on every unlocked change, so only the newest Timer holds a pending task.
     */
    private Timer timer;
    final SearchLocationActivity activity;

    DropSearchTextWatcher(final SearchLocationActivity activity) {
        this.activity = activity;
        // A fresh Timer is needed because a cancelled Timer cannot schedule again.
        this.timer = new Timer();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.btnSeeMore.setVisibility(View.GONE);
        // A locked drop restores favourites, recents and Meru spots and resets searchMode.
        if (activity.isDropLocked) {
            activity.searchMode = 0;
            activity.favContainer.setVisibility(View.VISIBLE);
            if (activity.favContainer.getChildCount() > 0) {
                activity.favContainerLabel.setVisibility(View.VISIBLE);
            }

            activity.recentContainer.setVisibility(View.VISIBLE);
            if (activity.recentContainer.getChildCount() > 0) {
                activity.recentContainerLabel.setVisibility(View.VISIBLE);
            }

            activity.meruSpotContainer.setVisibility(View.VISIBLE);
            if (activity.meruSpotContainer.getChildCount() > 0) {
                activity.meruSpotContainerLabel.setVisibility(View.VISIBLE);
                activity.btnMeruSpot.setVisibility(View.VISIBLE);
                activity.btnMeruSpot.setTag(0);
            }

            activity.list.setVisibility(View.GONE);
        } else if (s.toString().trim().length() > activity.maxMidwayPoints) {
            // Text longer than the threshold hides every saved list and its label and resets the
            // spot button tag to 0.
            activity.favContainer.setVisibility(View.GONE);
            activity.favContainerLabel.setVisibility(View.GONE);
            activity.recentContainer.setVisibility(View.GONE);
            activity.recentContainerLabel.setVisibility(View.GONE);
            activity.meruSpotContainer.setVisibility(View.GONE);
            activity.meruSpotContainerLabel.setVisibility(View.GONE);
            activity.btnMeruSpot.setVisibility(View.GONE);
            activity.btnMeruSpot.setTag(0);
        } else if (s.length() == 0) {
            // Empty text restores the saved lists like the locked branch but leaves list visible;
            // non-empty text at or below the threshold matches no branch, so the views stay as
            // they were.
            activity.searchMode = 0;
            activity.favContainer.setVisibility(View.VISIBLE);
            if (activity.favContainer.getChildCount() > 0) {
                activity.favContainerLabel.setVisibility(View.VISIBLE);
            }

            activity.recentContainer.setVisibility(View.VISIBLE);
            if (activity.recentContainer.getChildCount() > 0) {
                activity.recentContainerLabel.setVisibility(View.VISIBLE);
            }

            activity.meruSpotContainer.setVisibility(View.VISIBLE);
            if (activity.meruSpotContainer.getChildCount() > 0) {
                activity.meruSpotContainerLabel.setVisibility(View.VISIBLE);
            }

            activity.btnSeeMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Here the untrimmed length is compared, so dropping back to the threshold unlocks the
        // drop.
        if (s.length() <= activity.maxMidwayPoints) {
            activity.isDropLocked = false;
        }

        if (!activity.isDropLocked) {
            // Cancelling the old timer drops any pending search, so only the last keystroke within
            // debounceDelayMs runs.
            timer.cancel();
            timer.purge();
            timer = new Timer();
            // With maxMidwayPoints 2, " abc " trims to 3 characters, starts a search and stores
            // "abc" as lastSearchText.
            if (s.toString().trim().length() > activity.maxMidwayPoints) {
                activity.lastSearchText = s.toString().trim();
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.seperator_new.setVisibility(View.GONE);
                // The tag holds the untrimmed text this search belongs to.
                activity.progressBar.setTag(s.toString());
            } else {
                activity.progressBar.setVisibility(View.GONE);
            }

            // Scheduled even for short text so the delayed runnable can clear stale results.
            timer.schedule(new SearchTimerTask(this, s), activity.debounceDelayMs);
        } else {
            // While the drop is locked, no search is scheduled and any earlier results are
            // removed.
            activity.list.removeAllViews();
            activity.list.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.GONE);
        }

    }
}
