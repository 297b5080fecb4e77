/*
 * Web page screen for intercity trips. It loads either a page URL handed in by the caller or a
 * new-trip URL built from the intent's pickup and drop extras plus stored login values. The title
 * is the outstation category constant. pageUrl reads the intent each time it is called.
 */
package com.gardania.merucab;

import android.content.Intent;
import android.net.Uri;

import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.utilities.PrefUtils;

/**
 * Outstation (intercity) booking page. A past booking passes its page as "URL"; a new trip passes
 * pickup and drop (LAT, LNG, DROP_LAT, DROP_LNG, PickupAddress, DropAddress), which go to the
 * outstation page on the web host with the user's mobile number and auth key.
 */
public class OutstationWebViewActivity extends WebViewActivity {

    @Override
    String pageTitle() {
        return AppConstants.CATEGORY_OUTSTATION;
    }

    @Override
    String pageUrl() {
        Intent in = getIntent();
        // A URL extra takes priority, and the coordinate and address extras are then ignored.
        if (in.hasExtra("URL")) {
            return in.getStringExtra("URL");
        }
        // The builder encodes every query value. A missing coordinate extra becomes 0.0: an intent
        // without DROP_LAT sends dlat=0.0. The mobile number and auth key come from login_cred.
        return Uri.parse(ApiEndpoints.BASE_URL_WEB + "outstation").buildUpon()
                .appendQueryParameter("plat", String.valueOf(in.getDoubleExtra("LAT", 0)))
                .appendQueryParameter("plng", String.valueOf(in.getDoubleExtra("LNG", 0)))
                .appendQueryParameter("dlat", String.valueOf(in.getDoubleExtra("DROP_LAT", 0)))
                .appendQueryParameter("dlng", String.valueOf(in.getDoubleExtra("DROP_LNG", 0)))
                .appendQueryParameter("pickup", in.getStringExtra("PickupAddress"))
                .appendQueryParameter("drop", in.getStringExtra("DropAddress"))
                .appendQueryParameter("mobile", PrefUtils.getString("login_cred", "mobile_num"))
                .appendQueryParameter("at", PrefUtils.getString("login_cred", "auth_key"))
                .build().toString();
    }
}
