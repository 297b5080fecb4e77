/*
 * When the drop-field delay expires on the Timer thread, hands this task with its captured text to
 * LocationSearchUiRunnable on the activity's UI thread.
 */
package com.gardania.merucab;

import android.text.Editable;

import java.util.TimerTask;

class LocationSearchTask extends TimerTask {
    final LocationTextWatcher watcher;
    final Editable text;

    LocationSearchTask(LocationTextWatcher locationTextWatcher, Editable editable) {
        this.watcher = locationTextWatcher;
        this.text = editable;
    }

    @Override
    public void run() {
        watcher.meruFly.runOnUiThread(new LocationSearchUiRunnable(this));
    }
}
