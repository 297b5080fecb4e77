/*
 * Fired by the timer after the typing delay, it hands off to the UI thread, where
 * SearchTextRunnable reads the text.
 */
package com.gardania.merucab;

import android.text.Editable;

import java.util.TimerTask;

class SearchDelayTask extends TimerTask {
    final SearchTextWatcher watcher;
    final Editable text;

    SearchDelayTask(SearchTextWatcher watcher, Editable text) {
        this.watcher = watcher;
        this.text = text;
    }

    @Override
    public void run() {
        watcher.activity.runOnUiThread(new SearchTextRunnable(this));
    }
}
