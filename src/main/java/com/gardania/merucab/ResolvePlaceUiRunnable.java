/*
 * Finishes place resolution on the UI thread. A coordinate of zero sends the place to a background
 * geocodePlace retry. Otherwise it builds a fresh SelectedPlace, marked not precise, stores the
 * coordinates as the current position, reloads blocked addresses and hands the place to
 * onLocationSelected.
 */
package com.gardania.merucab;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.AppLogger;

class ResolvePlaceUiRunnable implements Runnable
{
    final LatLng latLng;
    final ResolvePlaceRunnable resolveTask;

    ResolvePlaceUiRunnable(ResolvePlaceRunnable resolveTask, LatLng latLng)
    {
        this.resolveTask	= resolveTask;
        this.latLng         = latLng;
    }

    @Override
    public void run()
    {
        // Either coordinate being zero triggers a retry. This is stricter than
        // ResolvePlaceRunnable, where a stored (0, 77.5) is used directly but would still be
        // retried here.
        if( latLng.latitude==0 || latLng.longitude==0)
        {
            new Thread(new ResolvePlaceRetryRunnable(this)).start();
            return;
        }
        try
        {
            SelectedPlace _info 	= new SelectedPlace();
            _info.latitude 		= latLng.latitude;
            _info.longitude 	        = latLng.longitude;
            _info.address		= resolveTask.placeInfo.address;
            // Joined with "" so placeId is stored as a string.
            _info.placeId		= ""+resolveTask.placeInfo.placeId;
            _info.isPrecise		= false;
            _info.placeType		= resolveTask.placeInfo.placeType;
            // currentLat and currentLng are set before loadBlockedAddresses and onLocationSelected
            // run.
            resolveTask.searchActivity.currentLat	= latLng.latitude;
            resolveTask.searchActivity.currentLng	= latLng.longitude;
            resolveTask.searchActivity.loadBlockedAddresses();
            resolveTask.searchActivity.messageHelper.dismissLoader();
            resolveTask.searchActivity.onLocationSelected(_info, false, false);
        }
        catch(Exception e)
        {
            // On failure the loader is still dismissed, so the screen does not stay blocked.
            resolveTask.searchActivity.messageHelper.dismissLoader();
            AppLogger.log(SearchLocationActivity.TAG, e.getMessage());
        }
    }
}
