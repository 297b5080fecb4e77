/*
 * afterTextChanged owns the Timer and schedules a PickupSearchDelayTask, which posts a
 * PickupSearchResultsRunnable to the UI thread, while onTextChanged switches the saved-place
 * sections straight away without waiting. All three share the owner activity's fields, chiefly
 * isPickupLocked, maxMidwayPoints, lastSearchText and the progress bar. Within this class the lock
 * is only ever cleared, never set, so while it holds no timer is rescheduled and the saved places
 * stay shown.
 */
package com.gardania.merucab;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Timer;

/**
 * Debounces typing in the location search box: each edit cancels the pending search and schedules
 * a new one, and the saved-place sections are toggled to match the text length.
 */
class PickupSearchTextWatcher implements TextWatcher {

	/**
	 * The "timer" for async search
	 */
	private Timer timer = new Timer();

    /**
     * Activity whose views and search fields every callback reads and writes; the delay task and
     * the results runnable also reach it through this field.
     */
    final SearchLocationActivity owner;

    PickupSearchTextWatcher(final SearchLocationActivity owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(final Editable s) {

		// Once the trimmed text is back to maxMidwayPoints characters or fewer, the pickup lock is
		// released so typing can trigger searches again.
		if (s.toString().trim().length() <= owner.maxMidwayPoints) {
			owner.isPickupLocked = false;
		}

		/*
		 * Cancel any pending search and start a new timer, so the search
		 * only runs once the user stops typing
		 */
		if (!owner.isPickupLocked) {
			// A cancelled Timer cannot schedule again, so a fresh Timer must be created after
			// cancel; reusing the old one would throw IllegalStateException.
			timer.cancel();
			timer.purge();
			timer = new Timer();

			// The spinner shows only for text long enough to search; shorter text still schedules
			// a task, which then clears the result list.
			if (s.toString().trim().length() > owner.maxMidwayPoints) {
				// lastSearchText is trimmed but the progress bar tag is not, so for the text "
				// park " this stores "park" while the tag holds " park ".
				owner.lastSearchText = s.toString().trim();
				owner.progressBar.setVisibility(View.VISIBLE);
				owner.seperator_new.setVisibility(View.GONE);
				// The tag keeps the raw, untrimmed text that this search was started for.
				owner.progressBar.setTag(s.toString());
			} else {
				owner.progressBar.setVisibility(View.GONE);
			}

			// The task runs on the timer thread after debounceDelayMs, unless the next keystroke
			// cancels it first.
			timer.schedule(new PickupSearchDelayTask(this, s), owner.debounceDelayMs);
		}
	}

	/**
	 * Nothing is needed before a change; the method is empty and exists because TextWatcher
	 * declares it.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Runs before afterTextChanged, so the sections are switched at once, before any debounce
		// delay.
		owner.btnSeeMore.setVisibility(View.GONE);
		// While the pickup is locked the search list stays hidden and the saved places are shown,
		// whatever the text length.
		if (owner.isPickupLocked) {
			// searchMode is reset to 0 on both paths that show the saved places, here and in the
			// short-text branch below.
			owner.searchMode = 0;
			owner.favContainer.setVisibility(View.VISIBLE);
			// Labels are shown only when their section has entries, so empty sections show no
			// orphan heading.
			if (owner.favContainer.getChildCount() > 0)
				owner.favContainerLabel.setVisibility(View.VISIBLE);

			owner.recentContainer.setVisibility(View.VISIBLE);
			if (owner.recentContainer.getChildCount() > 0)
				owner.recentContainerLabel.setVisibility(View.VISIBLE);

			owner.meruSpotContainer.setVisibility(View.VISIBLE);
			if (owner.meruSpotContainer.getChildCount() > 0) {
				owner.meruSpotContainerLabel.setVisibility(View.VISIBLE);
				owner.btnMeruSpot.setVisibility(View.VISIBLE);
				owner.btnMeruSpot.setTag(0);
			}

			owner.list.setVisibility(View.GONE);
		} else {

			// Uses the untrimmed length here, while afterTextChanged trims, so text padded with
			// spaces can hide the sections without starting a search.
			if (s.length() > owner.maxMidwayPoints) {// Hide the saved-place sections while searching
				// Example with maxMidwayPoints at 2: typing a third character gives length 3 > 2,
				// so every saved-place section and label is hidden at once.
				owner.favContainer.setVisibility(View.GONE);
				owner.favContainerLabel.setVisibility(View.GONE);
				owner.recentContainer.setVisibility(View.GONE);
				owner.recentContainerLabel.setVisibility(View.GONE);
				owner.meruSpotContainer.setVisibility(View.GONE);
				owner.meruSpotContainerLabel.setVisibility(View.GONE);
				owner.btnMeruSpot.setVisibility(View.GONE);
				// Unlike the other two branches, this one leaves searchMode unchanged.
				owner.btnMeruSpot.setTag(0);

			} else {
				owner.searchMode = 0;
				owner.favContainer.setVisibility(View.VISIBLE);
				if (owner.favContainer.getChildCount() > 0)
					owner.favContainerLabel.setVisibility(View.VISIBLE);

				owner.recentContainer.setVisibility(View.VISIBLE);
				if (owner.recentContainer.getChildCount() > 0)
					owner.recentContainerLabel.setVisibility(View.VISIBLE);

				owner.meruSpotContainer.setVisibility(View.VISIBLE);
				// Unlike the locked branch, this branch neither shows btnMeruSpot nor resets its
				// tag, so the button keeps whatever state the searching branch gave it.
				if (owner.meruSpotContainer.getChildCount() > 0) {
					owner.meruSpotContainerLabel.setVisibility(View.VISIBLE);
				}

				owner.btnSeeMore.setVisibility(View.GONE);
			}

		}
	}
}
