/*
 * Reaches back through the result runnable's delay task to its text watcher's owner activity. It
 * calls searchPlaces with the typed text and the tag Pickup.
 */
package com.gardania.merucab;

/**
 * Background pickup search, run after the pickup field's debounce delay.
 */
class SearchPickupRunnable implements Runnable {

    final PickupSearchResultsRunnable searchResults;

    SearchPickupRunnable(PickupSearchResultsRunnable searchResults) {
        this.searchResults = searchResults;
    }

    @Override
    public void run() {
        // Uses the text as it stands when this runs, trimmed.
        searchResults.delayTask.watcher.owner.searchPlaces(
                searchResults.delayTask.text.toString().trim(),
                "Pickup");
    }
}
