/*
 * Chooses the pickup address text for a map position off the UI thread, then hands it to
 * AddressUpdateRunnable on the UI thread together with this runnable, so latLng and flag travel
 * along. If the position equals the booking's pickup point, or the default location when there is
 * no booking, the first matched zone's airport name is used when the activity is in the service
 * area and has zones. Otherwise that case reverse-geocodes BaseActivity.defaultLocation. A booking
 * at any other point reuses its stored formatted address, and with no booking any other point
 * yields an empty string.
 */
package com.gardania.merucab;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.utilities.LocationHelper;

class AddressLookupRunnable implements Runnable {

    final PickupLocationActivity activity;
    final LatLng latLng;
    /**
     * Not read in this class; AddressUpdateRunnable reads it as parent.flag when deciding whether
     * to snap the camera to the fixed centre.
     */
    final boolean flag;

    AddressLookupRunnable(final PickupLocationActivity activity, final LatLng latLng, final boolean flag) {
        this.activity = activity;
        this.latLng = latLng;
        this.flag = flag;
    }

    @Override
    public void run() {

        final String addressString;
        if (activity.bookingDetails != null) {

            // Exact double equality is used, so only coordinates identical to the stored pickup
            // take this branch; any other point, however close, takes the stored formatted address
            // below.
            if (latLng.latitude == activity.bookingDetails.getPickupLatitude() && latLng.longitude == activity.bookingDetails.getPickupLongitude()) {
                if (activity.isInServiceArea) {
                    if (activity.matchedZones != null && activity.matchedZones.size() > 0) {
                        addressString = activity.matchedZones.get(0).getAirportName();
                    } else {
                        // The lookup uses the default location's coordinates, not latLng, though
                        // in this branch latLng equals the booking's pickup point.
                        addressString = LocationHelper.getAddressFromLatLng(activity, BaseActivity.defaultLocation.latitude, BaseActivity.defaultLocation.longitude);
                    }
                } else {
                    addressString = LocationHelper.getAddressFromLatLng(activity, BaseActivity.defaultLocation.latitude, BaseActivity.defaultLocation.longitude);
                }
            } else {
                addressString = activity.bookingDetails.getPickupFormattedAddress();
            }
        } else {
            // Without a booking, the only point that gets a real address is exactly
            // BaseActivity.defaultLocation.
            if (latLng.latitude == BaseActivity.defaultLocation.latitude && latLng.longitude == BaseActivity.defaultLocation.longitude) {
                if (activity.isInServiceArea) {
                    if (activity.matchedZones != null && activity.matchedZones.size() > 0) {
                        addressString = activity.matchedZones.get(0).getAirportName();
                    } else {
                        addressString = LocationHelper.getAddressFromLatLng(activity, BaseActivity.defaultLocation.latitude, BaseActivity.defaultLocation.longitude);
                    }
                } else {
                    addressString = LocationHelper.getAddressFromLatLng(activity, BaseActivity.defaultLocation.latitude, BaseActivity.defaultLocation.longitude);
                }
            } else {
                addressString = "";
            }
        }
        // The lookup above may block, so only the view updates are posted to the UI thread.
        activity.runOnUiThread(new AddressUpdateRunnable(this, addressString));
    }
}
