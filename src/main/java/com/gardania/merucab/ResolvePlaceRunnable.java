/*
 * Resolves a selected place to coordinates off the UI thread. It stores the city name for those
 * coordinates in fareText, then posts ResolvePlaceUiRunnable with the LatLng to finish selection
 * on the UI thread.
 */
package com.gardania.merucab;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.LocationHelper;

class ResolvePlaceRunnable implements Runnable
{
    final SelectedPlace placeInfo;
    final String addressType;
    final SearchLocationActivity searchActivity;	

    ResolvePlaceRunnable(SearchLocationActivity searchActivity, SelectedPlace placeInfo, String addressType)
    {
        this.searchActivity = searchActivity;
        this.placeInfo 		= placeInfo;
        this.addressType	= addressType;
    }

    @Override
    public void run()
    {
        LatLng latLng;
        // Only the pair (0, 0) counts as unresolved and triggers a lookup by place id; any other
        // stored pair is used as it is.
        if(placeInfo.latitude==0 && placeInfo.longitude==0)
            latLng 	= LocationHelper.getAddressFromPlaceId(searchActivity, placeInfo.placeId, placeInfo.placeName, placeInfo.placeType, addressType,placeInfo.address);
        else
            latLng 	= new LatLng(placeInfo.latitude, placeInfo.longitude);
        // fareText is written on this background thread before the UI runnable is posted.
        searchActivity.fareText = new CityStore().findCityName(latLng.latitude, latLng.longitude);
        searchActivity.runOnUiThread(new ResolvePlaceUiRunnable(this, latLng));
    }
}
