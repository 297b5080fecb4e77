/*
 * Loads the logged-in user's saved addresses off the UI thread, then posts SyncRunnable to the UI
 * thread with this runnable, so it can read the activity and the current position. If the stored
 * user id is missing or is not a parsable integer, parseInt throws, the exception is logged and
 * SyncRunnable is never posted.
 */
package com.gardania.merucab;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.booking.UserAddressStore;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.PrefUtils;

class UserLocationRunnable implements Runnable {

    final PickupLocationActivity activity;
    final LatLng currentLatLng;

    UserLocationRunnable(final PickupLocationActivity activity, final LatLng currentLatLng) {
        this.activity = activity;
        this.currentLatLng = currentLatLng;
    }

    @Override
    public void run() {

        try {
            String userid = PrefUtils.getString("login_cred", "user_id");
            UserAddressStore userAdressStore = new UserAddressStore();
            userAdressStore.loadAddresses(Integer.parseInt(userid));
            activity.runOnUiThread(new SyncRunnable(this));
        } catch (Exception e) {
            AppLogger.log(PickupLocationActivity.TAG, e.getMessage());
        }
    }
}
