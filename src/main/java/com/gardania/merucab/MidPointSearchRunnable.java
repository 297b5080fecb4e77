/*
 * Runs on its own thread and passes the trimmed midway query to searchPlaces, tagged "MidPoint1";
 * exceptions are not caught here.
 */
package com.gardania.merucab;

class MidPointSearchRunnable implements Runnable {
    final MidPointResultsRunnable resultsRunnable;

    MidPointSearchRunnable(final MidPointResultsRunnable resultsRunnable) {
        this.resultsRunnable = resultsRunnable;
    }

    @Override
    public void run() {
        resultsRunnable.timerTask.watcher.searchActivity.searchPlaces(resultsRunnable.timerTask.text.toString().trim(), "MidPoint1");
    }
}
