/*
 * Checks the chosen pickup against the drop off the UI thread, then posts a
 * RouteDistanceResultRunnable with the validation message. Without a usable drop point, it returns
 * without posting anything.
 */
package com.gardania.merucab;

import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.dataobjects.SelectedPlace;

class RouteDistanceRunnable implements Runnable
{
    final SelectedPlace nearestLocation;
    final SearchLocationActivity searchActivity;
    /**
     * isPrecise starts true.
     */
    boolean isPrecise,isFinal;

    RouteDistanceRunnable(SearchLocationActivity searchActivity, SelectedPlace nearestLocation, boolean isFinal)
    {
        this.searchActivity 	= searchActivity;
        this.nearestLocation 	= nearestLocation;
        this.isFinal			= isFinal;
        this.isPrecise			= true;
    }

    @Override
    public void run()
    {
        // A null drop, or a zero in either drop coordinate, ends the run with no UI callback.
        if (searchActivity.dropInfo==null || searchActivity.dropInfo.latitude==0 || searchActivity.dropInfo.longitude==0)
            return;
        LocalDataStore localDataStore	= new LocalDataStore();
        // Both points come from the activity's pickupInfo and dropInfo, passed with the fixed
        // arguments 1 and 2.
        String result					= localDataStore.validateTripLocations(searchActivity.pickupInfo.latitude, searchActivity.pickupInfo.longitude, searchActivity.dropInfo.latitude, searchActivity.dropInfo.longitude, 1, 2);

        if (nearestLocation.isPrecise)
            isPrecise = nearestLocation.isPrecise;

        searchActivity.runOnUiThread(new RouteDistanceResultRunnable(this, result));
    }
}
