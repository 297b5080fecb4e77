/*
 * A Timer callback for the drop field that posts SearchResultsRunnable to the UI thread, where the
 * held Editable is read when that runnable executes.
 */
package com.gardania.merucab;

import android.text.Editable;

import java.util.TimerTask;

class SearchTimerTask extends TimerTask {
    final DropSearchTextWatcher watcher;
    final Editable text;

    SearchTimerTask(final DropSearchTextWatcher watcher, final Editable text) {
        this.watcher = watcher;
        this.text = text;
    }

    @Override
    public void run() {
        watcher.activity.runOnUiThread(new SearchResultsRunnable(this));
    }
}
