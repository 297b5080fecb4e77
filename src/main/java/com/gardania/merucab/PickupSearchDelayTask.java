/*
 * Carries one debounced search from the timer thread to the UI thread: PickupSearchTextWatcher
 * schedules one instance per accepted edit, and run wraps this task in a
 * PickupSearchResultsRunnable that reads the watcher's owner activity and the Editable.
 */
package com.gardania.merucab;

import android.text.Editable;

import java.util.TimerTask;

/**
 * Timer job that fires after the debounce delay and hands work to the UI thread.
 */
class PickupSearchDelayTask extends TimerTask {

         final PickupSearchTextWatcher watcher;

         final Editable text;

         PickupSearchDelayTask(final PickupSearchTextWatcher watcher, final Editable text) {
            this.watcher = watcher;
            this.text = text;
        }

        @Override
        public void run() {
            // Views may only be touched on the main thread, so the real work is posted there.
            watcher.owner.runOnUiThread(new PickupSearchResultsRunnable(this));
        }
	}
