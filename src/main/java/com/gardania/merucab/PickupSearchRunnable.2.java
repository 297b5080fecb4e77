package com.gardania.merucab;

/**
 * Runs the pickup place search on a background thread started by SearchTextRunnable.
 */
class PickupSearchRunnable implements Runnable {
    private final SearchTextRunnable runnable;

    PickupSearchRunnable(SearchTextRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.task.watcher.activity.searchPlaces(
                runnable.task.text.toString().trim(), "Pickup");
    }
}
