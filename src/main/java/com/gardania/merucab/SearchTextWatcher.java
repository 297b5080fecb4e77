/*
 * Watches the pickup text field. onTextChanged switches the favourite and recent lists on or off
 * at once. afterTextChanged debounces the search by rescheduling a SearchDelayTask on every change
 * while the pickup is not valid. The shared pickupValid flag decides both paths and is reset here
 * when the text gets short.
 */
package com.gardania.merucab;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Timer;

class SearchTextWatcher implements TextWatcher {
    final MeruFlyLandingActivity activity;
    /**
     * A new Timer replaces this one on each reschedule, because a cancelled Timer accepts no new
     * tasks.
     */
    private Timer timer;

    SearchTextWatcher(MeruFlyLandingActivity activity) {
        this.activity = activity;
        this.timer = new Timer();

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.pickupValid) {
            activity.favContainer.setVisibility(LinearLayout.VISIBLE);
            if (activity.favContainer.getChildCount() > 0)
                activity.favContainerLabel
                        .setVisibility(LinearLayout.VISIBLE);

            activity.recentContainer
            .setVisibility(LinearLayout.VISIBLE);
            if (activity.recentContainer.getChildCount() > 0)
                activity.recentContainerLabel
                        .setVisibility(LinearLayout.VISIBLE);

            activity.list.setVisibility(LinearLayout.GONE);
        } else if (s.length() > activity.minSearchChars) {
            activity.favContainer.setVisibility(LinearLayout.GONE);
            activity.favContainerLabel
                    .setVisibility(LinearLayout.GONE);

            activity.recentContainer
                    .setVisibility(LinearLayout.GONE);
            activity.recentContainerLabel
                    .setVisibility(LinearLayout.GONE);
        } else {
            activity.favContainer.setVisibility(LinearLayout.VISIBLE);
            if (activity.favContainer.getChildCount() > 0)
                activity.favContainerLabel
                        .setVisibility(LinearLayout.VISIBLE);


            activity.recentContainer
                    .setVisibility(LinearLayout.VISIBLE);
            if (activity.recentContainer.getChildCount() > 0)
                activity.recentContainerLabel
                        .setVisibility(LinearLayout.VISIBLE);


        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Short trimmed text always counts as not valid, so a pickup chosen earlier no longer
        // blocks a new search.
        if (s.toString().trim().length() <= activity.minSearchChars)
            activity.pickupValid = false;
        if (!activity.pickupValid) {
            timer.cancel();//cancel last search task if new input came for pickup
            timer.purge();
            timer = new Timer();
            if (s.toString().trim().length() > activity.minSearchChars) {
                activity.seperator_new.setVisibility(View.GONE);
            }
            // Each change restarts the wait, so only the last change within searchDelayMs reaches
            // SearchDelayTask.
            timer.schedule(new SearchDelayTask(this, s), activity.searchDelayMs);
        }
    }
}
