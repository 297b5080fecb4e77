/*
 * Runs on the UI thread once the debounce delay ends and decides whether the second midway field
 * should search. It first re-checks isMidWay2Added, which may have changed during the delay, then
 * network availability, then the trimmed text length against maxMidwayPoints. A search clears the
 * list, shows progress and runs MidPointTwoSearchRunnable on a new thread, so searchPlaces stays
 * off the UI thread.
 */
package com.gardania.merucab;

import android.view.View;

import com.gardania.merucab.utilities.NetworkUtils;

import java.util.ArrayList;

class MidPointTwoUiRunnable implements Runnable
{
    final MidPointTwoSearchTask searchTask;
    MidPointTwoUiRunnable(MidPointTwoSearchTask searchTask)
    {
        this.searchTask = searchTask;
    }

    @Override
    public void run()
    {
        // The point was added while the timer was pending, so the panels come back and both the
        // list and the progress bar are hidden.
        if(searchTask.textWatcher.searchActivity.isMidWay2Added)
        {
            searchTask.textWatcher.searchActivity.favContainer.setVisibility(View.VISIBLE);
            if (searchTask.textWatcher.searchActivity.favContainer.getChildCount() > 0)
                searchTask.textWatcher.searchActivity.favContainerLabel.setVisibility(View.VISIBLE);
            searchTask.textWatcher.searchActivity.recentContainer.setVisibility(View.VISIBLE);
            if (searchTask.textWatcher.searchActivity.recentContainer.getChildCount() > 0)
                searchTask.textWatcher.searchActivity.recentContainerLabel.setVisibility(View.VISIBLE);
            searchTask.textWatcher.searchActivity.meruSpotContainer.setVisibility(View.VISIBLE);
            if (searchTask.textWatcher.searchActivity.meruSpotContainer.getChildCount() > 0)
            {
                searchTask.textWatcher.searchActivity.meruSpotContainerLabel.setVisibility(View.VISIBLE);
                searchTask.textWatcher.searchActivity.btnMeruSpot.setVisibility(View.VISIBLE);
                searchTask.textWatcher.searchActivity.btnMeruSpot.setTag(0);
            }

            searchTask.textWatcher.searchActivity.list.setVisibility(View.GONE);
            searchTask.textWatcher.searchActivity.progressBar.setVisibility(View.GONE);
        }
        else if (NetworkUtils.isNetworkAvailable(searchTask.textWatcher.searchActivity))
        {
            // With maxMidwayPoints 2, "abc" searches but " ab " (trimmed to "ab") clears the list
            // instead.
            if (searchTask.text.toString().trim().toString().length() > searchTask.textWatcher.searchActivity.maxMidwayPoints)
            {
                // Called with an empty list before the search starts, replacing results shown for
                // older text.
                searchTask.textWatcher.searchActivity.showSearchResults(new ArrayList<>(), true,"D");
                searchTask.textWatcher.searchActivity.progressBar.setVisibility(View.VISIBLE);
                searchTask.textWatcher.searchActivity.seperator_new.setVisibility(View.GONE);
                searchTask.textWatcher.searchActivity.progressBar.setTag(searchTask.text.toString());
                new Thread(new MidPointTwoSearchRunnable(this)).start();
            }
            else
            {
                searchTask.textWatcher.searchActivity.list.removeAllViews();
                searchTask.textWatcher.searchActivity.list.setVisibility(View.GONE);
                searchTask.textWatcher.searchActivity.progressBar.setVisibility(View.GONE);
            }
        }
        else
        {
            // Without a network, the user sees a toast and no search is started.
            searchTask.textWatcher.searchActivity.messageHelper.showCustomToast((searchTask.textWatcher.searchActivity.getString(R.string.internet_msg)));
            searchTask.textWatcher.searchActivity.progressBar.setVisibility(View.GONE);
        }
    }
}
