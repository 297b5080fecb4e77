/*
 * Runs on the UI thread after UserLocationRunnable has loaded the user's saved addresses. If
 * addressBuffer equals "Splash", ignoring case, it only requests cabs at the current position.
 * Otherwise it checks the wallet promo and, when online, fetches favourite addresses, starts
 * SyncIntentService and schedules DelayedRefreshRunnable 500 ms later; it then hides the loader
 * whether or not it was online.
 */
package com.gardania.merucab;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.services.SyncIntentService;
import com.gardania.merucab.utilities.NetworkUtils;

class SyncRunnable implements Runnable {

    final UserLocationRunnable parent;

    SyncRunnable(final UserLocationRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {

        if (parent.activity.addressBuffer.equalsIgnoreCase("Splash")) {
            parent.activity.requestCabsAt(parent.currentLatLng);
        } else {
            parent.activity.checkWalletPromo();
            if (NetworkUtils.isNetworkAvailable(parent.activity)) {
                new WebServiceApi(parent.activity, parent.activity).getFavoriteAddress(0);
                Intent addressSyncService = new Intent(parent.activity, SyncIntentService.class);
                // From Android O, background service starts are restricted, so the work is
                // enqueued through enqueueWork; older versions start the service directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    SyncIntentService.enqueueWork(parent.activity, addressSyncService);
                } else {
                    parent.activity.startService(addressSyncService);
                }
                // new Handler() binds to the current thread's looper, which is the main looper
                // because this runs through runOnUiThread.
                new Handler().postDelayed(new DelayedRefreshRunnable(this), 500);
            }
            parent.activity.messageHelper.hideLoader();
        }
    }
}
