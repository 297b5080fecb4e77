/*
 * Runnable that a search task hands to a background thread; it runs the pickup place search with
 * the typed text.
 */
package com.gardania.merucab;

/**
 * Runs the pickup place search on a background thread started by SearchTextRunnable.
 */
class LandingPickupSearchRunnable implements Runnable {
    private final SearchTextRunnable runnable;

    LandingPickupSearchRunnable(SearchTextRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // The text is read through the task and watcher chain when run() executes and trimmed, so
        // surrounding spaces never reach the search.
        runnable.task.watcher.activity.searchPlaces(
                runnable.task.text.toString().trim(), "Pickup");
    }
}
