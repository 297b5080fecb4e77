package com.gardania.merucab;

/**
 * Background pickup search, run after the pickup field's debounce delay.
 */
class PickupSearchRunnable implements Runnable {

    final SearchResultsRunnable searchResults;

    PickupSearchRunnable(SearchResultsRunnable searchResults) {
        this.searchResults = searchResults;
    }

    @Override
    public void run() {
        // Uses the text as it stands when this runs, trimmed.
        searchResults.delayTask.pickupWatcher.searchActivity.searchPlaces(
                searchResults.delayTask.text.toString().trim(),
                "Pickup");
    }
}
