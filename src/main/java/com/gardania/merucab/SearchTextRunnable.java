/*
 * Acts on the typed pickup text on the UI thread once the typing delay ends. A valid pickup brings
 * back the favourite and recent lists. Otherwise, text that is long enough starts a background
 * search when a network is available, and short text clears the result list.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.LinearLayout;

import com.gardania.merucab.utilities.NetworkUtils;

import java.util.ArrayList;

class SearchTextRunnable implements Runnable {
    final SearchDelayTask task;

    SearchTextRunnable(SearchDelayTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.watcher.activity.pickupValid) {
            // Each label is shown only when its container already holds rows.
            task.watcher.activity.favContainer.setVisibility(LinearLayout.VISIBLE);
            if (task.watcher.activity.favContainer.getChildCount() > 0)
                task.watcher.activity.favContainerLabel
                        .setVisibility(LinearLayout.VISIBLE);
            task.watcher.activity.recentContainer.setVisibility(LinearLayout.VISIBLE);
            if (task.watcher.activity.recentContainer.getChildCount() > 0)
                task.watcher.activity.recentContainerLabel
                        .setVisibility(LinearLayout.VISIBLE);
            task.watcher.activity.list.setVisibility(LinearLayout.GONE);
        } else {
            if (NetworkUtils.isNetworkAvailable(task.watcher.activity)) {
                // This uses the trimmed length: with minSearchChars 2, the text "ab " trims to 2
                // and clears the list, while "abc" starts a search.
                if (task.text.toString().trim().length() > task.watcher.activity.minSearchChars) {
                    task.watcher.activity.showSearchResults(new ArrayList<>(), true, "P");
                    task.watcher.activity.seperator_new.setVisibility(View.GONE);

                    Thread t = new Thread(new LandingPickupSearchRunnable(this));
                    t.start();
                } else {
                    task.watcher.activity.list.removeAllViews();
                    task.watcher.activity.list.setVisibility(LinearLayout.GONE);
                }
            } else {

                // Without a network only a toast is shown, and the list is left as it is.
                task.watcher.activity.dialogHelper
                        .showCustomToast(task.watcher.activity.getString(R.string.internet_msg));

            }
        }
    }
}
