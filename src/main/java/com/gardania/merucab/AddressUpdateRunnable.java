/*
 * Applies an address lookup result on the UI thread. It first recentres the Google map on the
 * looked-up position, or on a fixed centre. Without usable drop coordinates, it refreshes the
 * pickup address view and, outside the service area, requests nearby cabs and saves the position;
 * with drop coordinates set, it requests cabs for the pickup and drop pair. cabCountdown, shared
 * with the activity, works as a one-shot latch: a fetch is issued only while it is 0, then it is
 * set to 1, so repeated runs issue no further fetch while it stays 1.
 */
package com.gardania.merucab;

import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.utilities.AddressFormatter;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

class AddressUpdateRunnable implements Runnable {

    final AddressLookupRunnable parent;
    final String finalAddress;

    AddressUpdateRunnable(final AddressLookupRunnable parent, final String finalAddress) {
        this.parent = parent;
        this.finalAddress = finalAddress;
    }

    @Override
    public void run() {

        if (parent.activity.googleMap != null) {

            CameraPosition cameraPosition;
            // The fixed centre keeps defaultZoom, while any other position keeps the user's
            // currentZoom; bearing and tilt are reset to 0 in both cases.
            if (parent.latLng.latitude == 23.926009968362933 && parent.latLng.longitude == 78.69872990995646) {
                cameraPosition = new CameraPosition.Builder().target(new LatLng(parent.latLng.latitude, parent.latLng.longitude)).zoom(parent.activity.defaultZoom).bearing(0).tilt(0).build();
            } else {
                cameraPosition = new CameraPosition.Builder().target(new LatLng(parent.latLng.latitude, parent.latLng.longitude)).zoom(parent.activity.currentZoom).bearing(0).tilt(0).build();
            }
            // Without a drop address, fall back to the fixed map centre
            if ((!parent.flag || !BaseActivity.isIceUpdated) && TextUtils.isEmpty(parent.activity.tvDropAddress.getText().toString())) {
                // This replaces the position built above whenever flag is false or isIceUpdated is
                // unset. For example, flag true with isIceUpdated true keeps the looked-up
                // position even when the drop field is empty.
                cameraPosition = new CameraPosition.Builder().target(new LatLng(23.926009968362933, 78.69872990995646)).zoom(parent.activity.defaultZoom).bearing(0).tilt(0).build();
            }
            parent.activity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        // A null dropInfo, or either coordinate exactly 0, counts as no drop.
        if (parent.activity.dropInfo == null || parent.activity.dropInfo.latitude == 0 || parent.activity.dropInfo.longitude == 0) {

            try {
                // There are three cases. With no address set, text and tag are cleared. With a
                // booking, the formatted result is shown only when isIceUpdated and GPS are both
                // on, and otherwise the view is left as it was. With neither, a fetching
                // placeholder is shown. Text and tag are kept equal in every case.
                if (!parent.activity.isAddressSet) {
                    parent.activity.tvPickupAddress.setText("");
                    parent.activity.tvPickupAddress.setTag("");
                } else if (parent.activity.bookingDetails != null) {
                    if (BaseActivity.isIceUpdated && parent.activity.locationHelper.isGpsEnabled()) {
                        parent.activity.tvPickupAddress.setText(AddressFormatter.format(finalAddress));
                        parent.activity.tvPickupAddress.setTag(AddressFormatter.format(finalAddress));
                    }
                } else {
                    parent.activity.tvPickupAddress.setText(parent.activity.getString(R.string.fetching_address));
                    parent.activity.tvPickupAddress.setTag(parent.activity.getString(R.string.fetching_address));
                }

                if (parent.activity.pickupLatLng != null) {

                    // When offline, this message replaces whatever the step above wrote to the
                    // view.
                    if (!NetworkUtils.isNetworkAvailable(parent.activity)) {
                        parent.activity.tvPickupAddress.setText("No internet connection. Please check.");
                        parent.activity.tvPickupAddress.setTag("No internet connection. Please check.");
                    } else {
                        if (!parent.activity.isWithinServiceArea(parent.activity.pickupLatLng.latitude, parent.activity.pickupLatLng.longitude)) {
                            if (parent.activity.cabCountdown == 0) {
                                // A LatLng of 0,0 is passed as the drop, the same zero value this
                                // class treats as no drop.
                                parent.activity.fetchNearbyCabs(parent.activity.pickupLatLng, new LatLng(0.0, 0.0), "Meru|Genie", true);
                                parent.activity.cabCountdown = 1;
                            }
                        }
                    }

                    // Runs whether or not the network is up. A pickup outside the service area is
                    // saved as a "lat,lng" string; for example, 12.5 and 77.25 give "12.5,77.25".
                    if (!parent.activity.isWithinServiceArea(parent.activity.pickupLatLng.latitude, parent.activity.pickupLatLng.longitude)) {
                        PrefUtils.saveItem("login_cred", new PreferenceItem("user_moved_last_lat_lang", parent.activity.pickupLatLng.latitude + "," + parent.activity.pickupLatLng.longitude, 104));
                    }
                }
            } catch (Exception e) {
                // Any failure in this branch is logged, and the camera move above has already been
                // applied.
                AppLogger.log(PickupLocationActivity.TAG, e.getMessage());
            }
        } else {

            AppLogger.log("Nearby------------------>","OnAddressChange");
            // Both pickup and drop are known here, so cabs are requested for the pair, gated by
            // the same cabCountdown latch.
            if (parent.activity.cabCountdown == 0) {
                parent.activity.fetchNearbyCabs(parent.activity.pickupLatLng, parent.activity.dropLatLng, "Meru|Genie", true);
                parent.activity.cabCountdown = 1;
            }
        }
    }
}
