/*
 * Watches the drop field and delays the place search until typing pauses: each edit while no drop
 * is set cancels the pending timer and schedules a LocationSearchTask after searchDelayMs, which
 * later runs LocationSearchUiRunnable on the UI thread. isDropSet, shared with the activity, gates
 * the search; text of minSearchChars characters or fewer clears it. onTextChanged arranges the
 * favourites, recents, spots and result list from isDropSet, isCityToAirport and whether the
 * location field is empty.
 */
package com.gardania.merucab;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.Timer;

class LocationTextWatcher implements TextWatcher {
    final MeruFlyActivity meruFly;
    /**
     * A cancelled Timer cannot schedule again, so each restart builds a new one.
     */
    private Timer timer = new Timer();

    LocationTextWatcher(MeruFlyActivity meruFly) {
        this.meruFly = meruFly;
    }

    @Override
    public void afterTextChanged(final Editable s) {

        // This counts untrimmed characters while the search check below trims: with minSearchChars
        // 2 and no drop set, "ab " schedules a task without setting the keyword, and that task
        // then clears the list.
        if (s.length() <= meruFly.minSearchChars)
            meruFly.isDropSet = false;
        // Only the last edit within searchDelayMs reaches the search, as each edit cancels the
        // earlier task.
        if (!meruFly.isDropSet) {
            // restart the delay before the search runs
            timer.cancel();
            timer.purge();
            timer = new Timer();
            if (s.toString().trim().length() > meruFly.minSearchChars) {
                meruFly.searchKeyword = s.toString().trim();
                meruFly.progressBar.setVisibility(View.VISIBLE);
                meruFly.seperator_new.setVisibility(View.GONE);
                meruFly.progressBar.setTag(s.toString());
            } else {
                meruFly.progressBar.setVisibility(View.GONE);
            }
            timer.schedule(new LocationSearchTask(this, s), meruFly.searchDelayMs);
        } else {
            // With a drop set, results are cleared at once and no timer is scheduled.
            meruFly.list.removeAllViews();
            meruFly.list.setVisibility(View.GONE);
            meruFly.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The see-more button hides on every change.
        meruFly.btnSeeMore.setVisibility(View.GONE);
        // onTextChanged runs before afterTextChanged, so this sees isDropSet before a short text
        // clears it.
        if (meruFly.isDropSet) {
            if (meruFly.isCityToAirport && !TextUtils.isEmpty(meruFly.location.getText())) {
                meruFly.location.requestFocus();
                meruFly.favContainer.setVisibility(View.GONE);
                meruFly.favContainerLabel.setVisibility(View.GONE);
                meruFly.recentContainer.setVisibility(View.GONE);
                meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
                meruFly.meruSpotContainer.setVisibility(View.GONE);
                meruFly.meruSpotContainerLabel.setVisibility(View.GONE);
                meruFly.btnMeruSpot.setVisibility(View.GONE);
                meruFly.btnMeruSpot.setTag(0);
                meruFly.list.setVisibility(View.GONE);
                meruFly.progressBar.setVisibility(View.GONE);
            } else {
                // With the previous test, any non-empty location text takes this same path in both
                // modes; only empty text reaches the else.
                if (!meruFly.isCityToAirport && !TextUtils.isEmpty(meruFly.location.getText())) {
                    meruFly.location.requestFocus();
                    meruFly.favContainer.setVisibility(View.GONE);
                    meruFly.favContainerLabel.setVisibility(View.GONE);
                    meruFly.recentContainer.setVisibility(View.GONE);
                    meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
                    meruFly.meruSpotContainer.setVisibility(View.GONE);
                    meruFly.meruSpotContainerLabel.setVisibility(View.GONE);
                    meruFly.btnMeruSpot.setVisibility(View.GONE);
                    meruFly.btnMeruSpot.setTag(0);
                    meruFly.list.setVisibility(View.GONE);
                    meruFly.progressBar.setVisibility(View.GONE);
                } else {
                    meruFly.pageIndex = 0;
                    meruFly.favContainer.setVisibility(View.VISIBLE);
                    if (meruFly.favContainer.getChildCount() > 0) {
                        meruFly.favContainerLabel.setVisibility(View.VISIBLE);
                    }
                    // Going city to airport hides the recent rows yet still shows their label
                    // below.
                    if (meruFly.isCityToAirport)
                        meruFly.recentContainer.setVisibility(View.GONE);
                    else
                        meruFly.recentContainer.setVisibility(View.VISIBLE);
                    if (meruFly.recentContainer.getChildCount() > 0 || meruFly.isCityToAirport) {
                        meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
                    }
                    meruFly.meruSpotContainer.setVisibility(View.VISIBLE);
                    if (meruFly.meruSpotContainer.getChildCount() > 0) {
                        meruFly.meruSpotContainerLabel.setVisibility(View.VISIBLE);
                        meruFly.btnMeruSpot.setVisibility(View.VISIBLE);
                        meruFly.btnMeruSpot.setTag(0);
                    }
                    meruFly.list.setVisibility(View.GONE);
                }
            }
        } else {
            // Text longer than minSearchChars after trimming hides all saved lists and their
            // labels.
            if (s.toString().trim().length() > meruFly.minSearchChars) {
                meruFly.favContainer.setVisibility(View.GONE);
                meruFly.favContainerLabel.setVisibility(View.GONE);
                meruFly.recentContainer.setVisibility(View.GONE);
                meruFly.recentContainerLabel.setVisibility(View.GONE);
                meruFly.meruSpotContainer.setVisibility(View.GONE);
                meruFly.meruSpotContainerLabel.setVisibility(View.GONE);
                meruFly.btnMeruSpot.setVisibility(View.GONE);
                meruFly.btnMeruSpot.setTag(0);
            } else if (s.length() == 0) {
                // City to airport with an empty location field focuses it and keeps only the
                // recent label.
                if (meruFly.isCityToAirport && TextUtils.isEmpty(meruFly.location.getText())) {
                    meruFly.location.requestFocus();
                    meruFly.favContainer.setVisibility(View.GONE);
                    meruFly.favContainerLabel.setVisibility(View.GONE);
                    meruFly.recentContainer.setVisibility(View.GONE);
                    meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
                    meruFly.meruSpotContainer.setVisibility(View.GONE);
                    meruFly.meruSpotContainerLabel.setVisibility(View.GONE);
                    meruFly.btnMeruSpot.setVisibility(View.GONE);
                    meruFly.btnMeruSpot.setTag(0);
                    meruFly.list.setVisibility(View.GONE);
                    meruFly.progressBar.setVisibility(View.GONE);
                } else {
                    // Otherwise paging resets and the saved lists come back; the spots button is
                    // not shown here, unlike the drop-set path.
                    meruFly.pageIndex = 0;
                    meruFly.favContainer.setVisibility(View.VISIBLE);
                    if (meruFly.favContainer.getChildCount() > 0) {
                        meruFly.favContainerLabel.setVisibility(View.VISIBLE);
                    }
                    meruFly.recentContainer.setVisibility(View.VISIBLE);
                    if (meruFly.recentContainer.getChildCount() > 0 || meruFly.isCityToAirport) {
                        meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
                    }

                    meruFly.meruSpotContainer.setVisibility(View.VISIBLE);
                    if (meruFly.meruSpotContainer.getChildCount() > 0) {
                        meruFly.meruSpotContainerLabel.setVisibility(View.VISIBLE);

                    }
                    meruFly.btnSeeMore.setVisibility(View.GONE);
                }
            }
        }
    }
}
