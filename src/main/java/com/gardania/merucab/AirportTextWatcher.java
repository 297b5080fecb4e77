/*
 * Watches the pickup field and delays the search until typing pauses: each edit while no pickup is
 * set cancels the pending timer and schedules a SearchDelayTimerTask after searchDelayMs. It
 * shares isPickupSet, searchKeyword and the list containers with the activity; once a pickup is
 * set, edits start no search until the trimmed text falls to minSearchChars characters or fewer.
 * onTextChanged meanwhile switches between the saved lists (favourites, recents, spots) and the
 * search list.
 */
package com.gardania.merucab;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Timer;

class AirportTextWatcher implements TextWatcher{
    final MeruFlyActivity meruFly;
    /**
     * A cancelled Timer cannot schedule again, so each restart builds a new one.
     */
    private Timer timer = new Timer();

    AirportTextWatcher(MeruFlyActivity meruFly) {
        this.meruFly = meruFly;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Example: with minSearchChars 2, editing down to "ab" clears isPickupSet and reopens
        // search.
        if (s.toString().trim().length() <= meruFly.minSearchChars) {
            meruFly.isPickupSet = false;
        }
        if (!meruFly.isPickupSet) {
            // restart the delay before the search runs
            timer.cancel();
            timer.purge();
            timer = new Timer();
            // Only text longer than minSearchChars records the keyword and shows progress, but the
            // task is scheduled either way.
            if (s.toString().trim().length() > meruFly.minSearchChars) {
                meruFly.searchKeyword = s.toString().trim();
                meruFly.progressBar.setVisibility(View.VISIBLE);
                meruFly.seperator_new.setVisibility(View.GONE);
                // The tag keeps the untrimmed text that this search was started for.
                meruFly.progressBar.setTag(s.toString());
            } else {
                meruFly.progressBar.setVisibility(View.GONE);
            }
            timer.schedule(new SearchDelayTimerTask(this, s), meruFly.searchDelayMs);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        meruFly.btnSeeMore.setVisibility(View.GONE);
        // onTextChanged runs before afterTextChanged, so this sees isPickupSet before a short text
        // clears it.
        if (meruFly.isPickupSet) {
            meruFly.pageIndex = 0;
            meruFly.favContainer.setVisibility(View.VISIBLE);
            if (meruFly.favContainer.getChildCount() > 0) {
                meruFly.favContainerLabel.setVisibility(View.VISIBLE);
            }
            meruFly.recentContainer.setVisibility(View.VISIBLE);
            if (meruFly.recentContainer.getChildCount() > 0) {
                meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
            } else {
                // The recent label shows even with no recent rows when going city to airport with
                // the location field focused.
                if (meruFly.isCityToAirport && meruFly.location.isFocused())
                    meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
            }
            meruFly.meruSpotContainer.setVisibility(View.VISIBLE);
            if (meruFly.meruSpotContainer.getChildCount() > 0) {
                meruFly.meruSpotContainerLabel.setVisibility(View.VISIBLE);
                meruFly.btnMeruSpot.setVisibility(View.VISIBLE);
                meruFly.btnMeruSpot.setTag(0);
            }
            meruFly.list.setVisibility(View.GONE);
        } else {
            // This test counts untrimmed characters, while afterTextChanged trims first.
            if (s.length() > meruFly.minSearchChars) {
                meruFly.favContainer.setVisibility(View.GONE);
                meruFly.favContainerLabel.setVisibility(View.GONE);
                meruFly.recentContainer.setVisibility(View.GONE);
                meruFly.recentContainerLabel.setVisibility(View.GONE);
                meruFly.meruSpotContainer.setVisibility(View.GONE);
                meruFly.meruSpotContainerLabel.setVisibility(View.GONE);
                meruFly.btnMeruSpot.setVisibility(View.GONE);
                meruFly.btnMeruSpot.setTag(0);
            } else if (meruFly.isCityToAirport) {
                meruFly.pageIndex = 0;
                meruFly.favContainer.setVisibility(View.VISIBLE);
                if (meruFly.favContainer.getChildCount() > 0) {
                    meruFly.favContainerLabel.setVisibility(View.VISIBLE);
                }
                meruFly.recentContainer.setVisibility(View.VISIBLE);
                if (meruFly.recentContainer.getChildCount() > 0) {
                    meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
                } else {
                    if (meruFly.isCityToAirport && meruFly.location.isFocused())
                        meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
                }
                meruFly.meruSpotContainer.setVisibility(View.VISIBLE);
                if (meruFly.meruSpotContainer.getChildCount() > 0) {
                    meruFly.meruSpotContainerLabel.setVisibility(View.VISIBLE);
                }
                meruFly.btnSeeMore.setVisibility(View.GONE);
            } else {
                // Otherwise only the airport container and the recent label stay visible.
                meruFly.airContainer.setVisibility(View.VISIBLE);
                meruFly.favContainer.setVisibility(View.GONE);
                meruFly.favContainerLabel.setVisibility(View.GONE);
                meruFly.recentContainer.setVisibility(View.GONE);
                meruFly.recentContainerLabel.setVisibility(View.VISIBLE);
                meruFly.meruSpotContainer.setVisibility(View.GONE);
                meruFly.meruSpotContainerLabel.setVisibility(View.GONE);
                meruFly.btnMeruSpot.setVisibility(View.GONE);
                meruFly.btnMeruSpot.setTag(0);
            }
        }
    }
}
