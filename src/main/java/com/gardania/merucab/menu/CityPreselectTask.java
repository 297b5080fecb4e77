/*
 * Picks a city for the kerb pickup screen off the UI thread and hands the outcome to
 * CityPreselectUpdate. It loads the shared city list if needed, clears every check, then matches a
 * positive CityId from the intent's media data or, when none is given and flag is true, the first
 * city name CityStore finds for userLatLng. A match sets the activity's cityId, cityName and
 * selectedCityId, checks that city and sets matched, which the UI step reads afterwards.
 */
package com.gardania.merucab.menu;

import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.utilities.CryptoUtils;

import java.util.HashMap;
import java.util.Vector;

class CityPreselectTask implements Runnable {
    final AirportOrKerbPickupActivity outer;
    boolean matched = false;
    int cityId = 0;
    final boolean flag;
    CityPreselectTask(final AirportOrKerbPickupActivity outer , final boolean flag) {
        this.outer = outer;
        this.flag = flag;
    }
    @Override
    public void run() {
        // The list lives in the static AppConstants.selectedCabs and is loaded only while empty,
        // so later runs reuse it.
        if (AppConstants.selectedCabs.size() == 0) {
            CityStore cityStore = new CityStore();
            AppConstants.selectedCabs = cityStore.loadCities();

        }
        outer.selectCancelReason(-1);
        if (outer.getIntent().hasExtra("Bundle")) {
            outer.intentBundle = outer.getIntent().getExtras().getBundle("Bundle");
            outer.mediaData = (HashMap) outer.intentBundle.get("MEDIADATA");
            if (outer.mediaData != null && outer.mediaData.containsKey("CityId")) {

                // Without a CityId key cityId stays 0, which falls through to the location match.
                cityId = CryptoUtils.toInt((String) outer.mediaData.get("CityId"));

            }
        }

        // A positive media CityId wins even when flag is true; if no listed city has that id,
        // matched stays false and location is not tried.
        if (cityId > 0) {
            for (int i = 0; i < AppConstants.selectedCabs.size(); i++) {
                if (AppConstants.selectedCabs.get(i).getCityId() == cityId) {
                    outer.cityId = AppConstants.selectedCabs.get(i).getCityId();
                    outer.cityName = AppConstants.selectedCabs.get(i).getCity();
                    outer.selectedCityId = AppConstants.selectedCabs.get(i).getCityId();
                    matched = true;
                    AppConstants.selectedCabs.get(i).setChecked(true);
                } else {
                    AppConstants.selectedCabs.get(i).setChecked(false);
                }
            }
        } else if (outer.userLatLng != null && flag) {
            CityStore cityStore = new CityStore();
            Vector<String> locations = cityStore.findCityOptions(outer.userLatLng.latitude, outer.userLatLng.longitude);

            if (locations != null && locations.size() > 0) {
                for (int i = 0; i < AppConstants.selectedCabs.size(); i++) {
                    // Only the first suggested name is compared, ignoring case; later suggestions
                    // never match.
                    if (AppConstants.selectedCabs.get(i).getCity().equalsIgnoreCase(locations.get(0))) {
                        outer.cityId = AppConstants.selectedCabs.get(i).getCityId();
                        outer.cityName = AppConstants.selectedCabs.get(i).getCity();
                        outer.selectedCityId = AppConstants.selectedCabs.get(i).getCityId();
                        matched = true;
                        AppConstants.selectedCabs.get(i).setChecked(true);
                    } else {
                        AppConstants.selectedCabs.get(i).setChecked(false);
                    }
                }
            } else {
                matched = false;
            }
        }
        // The outcome is posted back because tvCity and the dialogs must be touched on the main
        // thread.
        outer.runOnUiThread(new CityPreselectUpdate(this));
    }
}
