/*
 * Runs on a background thread for a cab that already has drop coordinates: it reverse-geocodes
 * rate and surcharge into the cab's unit address, then posts CabLocationUpdate to the UI thread to
 * tag the trip. If the lookup throws, the error is logged and no tagging happens.
 */
package com.gardania.merucab.menu;

import com.gardania.merucab.dataobjects.FareBreakdown;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.LocationHelper;

class CabCoordinateTask implements Runnable {
    final CabSelectionHandler handler;
    final FareBreakdown.FareComponent cab;
    CabCoordinateTask(final CabSelectionHandler handler, final FareBreakdown.FareComponent cab) {
        this.handler = handler;
        this.cab = cab;
    }
    @Override
    public void run() {
        try {
            cab.unit = LocationHelper.getAddressFromLatLng(handler.outer, cab.rate, cab.surcharge);
            handler.outer.runOnUiThread(new CabLocationUpdate(this));
        } catch (Exception e) {
            AppLogger.log(AirportOrKerbPickupActivity.TAG, e.getMessage());
        }
    }
}
