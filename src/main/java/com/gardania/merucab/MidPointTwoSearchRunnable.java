/*
 * Background-thread body started by MidPointTwoUiRunnable. It runs searchPlaces for the second
 * midway field with the Editable's trimmed text, read at run time, tagged "MidPoint2".
 */
package com.gardania.merucab;

class MidPointTwoSearchRunnable implements Runnable
{
    final MidPointTwoUiRunnable uiRunnable;
    MidPointTwoSearchRunnable(MidPointTwoUiRunnable uiRunnable)
    {
        this.uiRunnable = uiRunnable;
    }

    @Override
    public void run()
    {
        uiRunnable.searchTask.textWatcher.searchActivity.searchPlaces(uiRunnable.searchTask.text.toString().trim(), "MidPoint2");
    }
}
