/*
 * Applies one cab-status response to the tracking screen. A 401 response logs the user out and
 * does nothing else. Otherwise the driver's online flag and notes text choose one of three states
 * for the hygiene card. The cabStatus value and the drop point then decide whether handleCabUpdate
 * is called, and with which flag.
 */
package com.gardania.merucab;

import android.view.View;

import com.gardania.merucab.dataobjects.NearbyDriver;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import java.net.HttpURLConnection;

class CabStatusUpdater implements Runnable {
    final TrackingActivity activity;
    final int responseCode;
    final NearbyDriver cabDO;

    CabStatusUpdater(final TrackingActivity a, final int rc, final NearbyDriver c) {
        activity = a;
        responseCode = rc;
        cabDO = c;
    }

    @Override
    public void run() {
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            activity.logout();
        } else {
            AppLogger.log("enablepaymentstatus", cabDO.online + ",,,,," + cabDO.notes);
            // Online with empty notes: the pay button and the llSaftey panel are shown, and the
            // info icon is wired to open a dialog.
            if (cabDO.online && cabDO.notes.equals("")) {
                activity.cardHygiene.setVisibility(View.VISIBLE);
                activity.igv_info.setClickable(true);
                activity.igv_info.setOnClickListener(new InfoClickListener(this));
                activity.btn_pay.setVisibility(View.VISIBLE);
                activity.llSaftey.setVisibility(View.VISIBLE);
                activity.llSaftey1.setVisibility(View.GONE);
            } else if (!cabDO.online && !cabDO.notes.equalsIgnoreCase("") && !cabDO.notes.equalsIgnoreCase("null")) {
                activity.cardHygiene.setVisibility(View.VISIBLE);
                activity.llSaftey1.setVisibility(View.VISIBLE);
                activity.llSaftey.setVisibility(View.GONE);
                activity.tv_pay.setVisibility(View.VISIBLE);
                activity.tv_pay.setText(cabDO.notes);

            } else {
                // Any other mix, for example online with notes or offline with empty notes, hides
                // the card and both panels.
                activity.cardHygiene.setVisibility(View.GONE);
                activity.llSaftey1.setVisibility(View.GONE);
                activity.llSaftey.setVisibility(View.GONE);
            }
            // A cabStatus that parses to 2 passes true whatever the drop point is. Otherwise, true
            // needs a drop point with both coordinates non-zero, and false needs both coordinates
            // exactly 0.0.
            if (CryptoUtils.parseInt(cabDO.cabStatus) == 2) {
                activity.handleCabUpdate(cabDO, true);
            } else if (activity.dropLatLng != null
                    && activity.dropLatLng.latitude != 0.0
                    && activity.dropLatLng.longitude != 0.0) {
                activity.handleCabUpdate(cabDO, true);
            } else if (activity.dropLatLng != null
                    && activity.dropLatLng.latitude == 0.0
                    && activity.dropLatLng.longitude == 0.0) {
                // With a null dropLatLng, or with only one coordinate at zero (e.g. 12.9, 0.0),
                // none of the three branches matches and handleCabUpdate is not called.
                activity.handleCabUpdate(cabDO, false);
            }
        }
    }
}
