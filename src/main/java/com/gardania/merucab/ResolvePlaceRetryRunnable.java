/*
 * Background retry started by ResolvePlaceUiRunnable when a resolved coordinate is zero. It passes
 * the original place and address type to geocodePlace.
 */
package com.gardania.merucab;

class ResolvePlaceRetryRunnable implements Runnable
{
    final ResolvePlaceUiRunnable uiRunnable;

    ResolvePlaceRetryRunnable(ResolvePlaceUiRunnable uiRunnable)
    {
        this.uiRunnable = uiRunnable;
    }

    @Override
    public void run()
    {
        uiRunnable.resolveTask.searchActivity.geocodePlace(uiRunnable.resolveTask.placeInfo, uiRunnable.resolveTask.addressType);
    }
}
