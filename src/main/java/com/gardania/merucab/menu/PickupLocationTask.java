/*
 * Runs on a background thread for a cab without drop coordinates: its minimum and maximum fields
 * are taken as the pickup latitude and longitude, reverse-geocoded into a SelectedPlace and handed
 * to PickupSearchLauncher on the UI thread. If the lookup throws, the error is logged and no
 * search screen opens.
 */
package com.gardania.merucab.menu;

import com.gardania.merucab.dataobjects.FareBreakdown;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.LocationHelper;

class PickupLocationTask implements Runnable {
    final CabSelectionHandler handler;
    final FareBreakdown.FareComponent cab;
    PickupLocationTask(final CabSelectionHandler handler, final FareBreakdown.FareComponent cab) {
        this.handler = handler;
        this.cab = cab;
    }
    @Override
    public void run() {
        try {
            SelectedPlace pickupLocation = new SelectedPlace();
            pickupLocation.latitude = cab.minimum;
            pickupLocation.longitude = cab.maximum;
            pickupLocation.address = LocationHelper.getAddressFromLatLng(handler.outer, cab.minimum,cab.maximum);
            handler.outer.runOnUiThread(new PickupSearchLauncher(this, pickupLocation));
        }
        catch (Exception e) {
            AppLogger.log(AirportOrKerbPickupActivity.TAG, e.getMessage());
        }
    }
}
