/*
 * Finds coordinates for a chosen place off the UI thread and posts them to a PlaceResolvedHandler.
 * A place whose latitude and longitude are both 0.0 is looked up through LocationHelper using its
 * id, name, address and the given address type. Otherwise its stored coordinates are used as they
 * are.
 */
package com.gardania.merucab;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.LocationHelper;

class PlaceResolver implements Runnable {
    final MeruFlyActivity activity;
    final SelectedPlace placeDo;
    final String addressType;

    PlaceResolver(final MeruFlyActivity activity, final SelectedPlace placeDo, final String addressType) {
        this.activity = activity;
        this.placeDo = placeDo;
        this.addressType = addressType;
    }

    @Override
    public void run() {
        LatLng latLngResult;
        if (placeDo.latitude == 0.0 && placeDo.longitude == 0.0) {
            latLngResult = LocationHelper.getAddressFromPlaceId(activity, placeDo.placeId, placeDo.placeName,
                    placeDo.placeAddress, addressType, placeDo.address);
        } else {
            latLngResult = new LatLng(placeDo.latitude, placeDo.longitude);
        }
        activity.runOnUiThread(new PlaceResolvedHandler(this, latLngResult));
    }
}
