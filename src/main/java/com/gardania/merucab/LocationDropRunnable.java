/*
 * Runs on its own thread, started by LocationSearchUiRunnable, and searches places for the trimmed
 * typed text tagged "Drop".
 */
package com.gardania.merucab;

import com.gardania.merucab.utilities.AppLogger;

class LocationDropRunnable implements Runnable {
    final LocationSearchUiRunnable uiRunnable;

    LocationDropRunnable(LocationSearchUiRunnable task) {
        this.uiRunnable = task;
    }

    @Override
    public void run() {
        try {
            // Focus and mode are checked again, as they may change before this thread runs.
            if (uiRunnable.task.watcher.meruFly.location.isFocused() && !uiRunnable.task.watcher.meruFly.isCityToAirport) {
                uiRunnable.task.watcher.meruFly.searchPlaces(uiRunnable.task.text.toString().trim(), "Drop");
            }
        } catch (Exception e) {
            AppLogger.log(MeruFlyActivity.TAG, e.getMessage());
        }
    }
}
