/*
 * Holds the watcher and the edited text; when run, it posts SearchResultUiRunnable to meruFly's UI
 * thread for the view work.
 */
package com.gardania.merucab;

import android.text.Editable;

import java.util.TimerTask;

class SearchDelayTimerTask extends TimerTask {

	final AirportTextWatcher watcher;
	final Editable s;

	SearchDelayTimerTask(AirportTextWatcher aThis, Editable s) {
		watcher = aThis;
		this.s = s;
	}

	@Override
	public void run() {
		watcher.meruFly.runOnUiThread(new SearchResultUiRunnable(this));
	}

}
