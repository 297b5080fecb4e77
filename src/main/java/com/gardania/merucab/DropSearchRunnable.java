/*
 * Runs on a worker thread started by SearchResultsRunnable and asks the activity to search places
 * for the trimmed query text, tagged "Drop".
 */
package com.gardania.merucab;

import com.gardania.merucab.utilities.AppLogger;

class DropSearchRunnable implements Runnable {
    final SearchResultsRunnable resultsRunnable;

    DropSearchRunnable(final SearchResultsRunnable resultsRunnable) {
        this.resultsRunnable = resultsRunnable;
    }

    @Override
    public void run() {
        try {
            resultsRunnable.timerTask.watcher.activity.searchPlaces(resultsRunnable.timerTask.text.toString().trim(), "Drop");
        } catch (Exception e) {
            // A failure is logged with its message under the activity's tag, and the thread then
            // ends.
            AppLogger.log(SearchLocationActivity.TAG, e.getMessage());
        }

    }
}
