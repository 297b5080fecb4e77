/*
 * Resolves coordinates for a selected place, stores the city name for them on the activity, and
 * posts a LatLngResultRunnable to the UI thread that applies or retries the result.
 */
package com.gardania.merucab;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.LocationHelper;

class GeocodeRunnable implements Runnable {
    final MeruFlyLandingActivity activity;
    final SelectedPlace placeDo;
    final String addressType;

    GeocodeRunnable(MeruFlyLandingActivity activity, SelectedPlace locationDo, String addressType) {
        this.activity = activity;
        this.placeDo = locationDo;
        this.addressType = addressType;
    }

    @Override
    public void run() {
        LatLng latLng = null;
        // Stored coordinates are used when either one is non-zero, so (0, 77.2) counts as known;
        // only when both are zero is the place looked up through its id.
        if ((placeDo.latitude != 0 || placeDo.longitude != 0)) {

            latLng = new LatLng(placeDo.latitude, placeDo.longitude);
        } else {
            latLng = LocationHelper.getAddressFromPlaceId(activity, placeDo.placeId, placeDo.placeName, placeDo.placeType, addressType, placeDo.address);
        }

        //  Find city name
        CityStore store = new CityStore();
        activity.cityLabel = store.findCityName(latLng.latitude, latLng.longitude);


        activity.runOnUiThread(new LatLngResultRunnable(this, latLng));
    }
}
