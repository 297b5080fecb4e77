/*
 * Adds a timestamp, the stored login mobile number and email, the device's Android ID and the
 * address of the default location to a JSON object the caller supplies. It then copies every key
 * of that object into a string map. The caller's object is changed in place, and any keys it
 * already had with these names are overwritten.
 */
package com.gardania.merucab.utilities;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.BaseActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EventTracker {
    private static final String TAG = "r";

    /**
     * Any exception, for example from a null data object or a null default location, is caught and
     * logged. The caller never sees the failure, and keys added before it stay in data.
     */
    public static void logEvent(Context context, String eventName, JSONObject data) {
        try {

            data.put("TimeStamp", DateUtils.getCurrentDateTimeDashedSeconds().replace(" ", "_"));

            String mobileNumber = PrefUtils.getString("login_cred", "mobile_num");
            data.put("MobileNumber", mobileNumber);

            String email = PrefUtils.getString("login_cred", "email");
            data.put("EmailId", email);

            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            data.put("DeviceId", deviceId);

            LatLng currentLatLng = BaseActivity.defaultLocation;
            data.put("CurrentLocation", LocationHelper.getAddressFromLatLng(context, currentLatLng.latitude, currentLatLng.longitude));

            Map<String, String> params = new HashMap<>();

            if (data.length() > 0) {
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    params.put(key, data.optString(key));
                }
            }

        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }

    }

}
