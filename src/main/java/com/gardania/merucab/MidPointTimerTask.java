/*
 * A Timer callback for the midway field that posts MidPointResultsRunnable to the UI thread, since
 * Timer threads must not touch views.
 */
package com.gardania.merucab;

import android.text.Editable;

import java.util.TimerTask;

class MidPointTimerTask extends TimerTask {
    final MidPointOneTextWatcher watcher;
    final Editable text;

    MidPointTimerTask(final MidPointOneTextWatcher watcher, final Editable text) {
        this.watcher = watcher;
        this.text = text;
    }

    @Override
    public void run() {
        watcher.searchActivity.runOnUiThread(new MidPointResultsRunnable(this));
    }
}
