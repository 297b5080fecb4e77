/*
 * TimerTask that MidPointTwoTextWatcher schedules after the debounce delay. It fires on the Timer
 * thread and only posts a MidPointTwoUiRunnable, which decides on the UI thread whether to search.
 */
package com.gardania.merucab;

import android.text.Editable;

import java.util.TimerTask;

class MidPointTwoSearchTask extends TimerTask
{
    final Editable text;
    final MidPointTwoTextWatcher textWatcher;

    MidPointTwoSearchTask(MidPointTwoTextWatcher textWatcher, Editable text)
    {
        this.textWatcher	= textWatcher;
        this.text			= text;
    }

    @Override
    public void run()
    {
        textWatcher.searchActivity.runOnUiThread(new MidPointTwoUiRunnable(this));
    }
}
