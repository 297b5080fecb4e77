package com.gardania.merucab.googlenow;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.MyJobIntentService;

import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.PrefUtils;

/**
 * Registers the stored Google auth code for the user (extra "user") with the device id, once;
 * a reply marks the code as saved.
 */
public class GetAuthCodeService extends MyJobIntentService implements ResponseListener {

    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, GetAuthCodeService.class, 7777, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String authCode = PrefUtils.getString("login_cred", PrefUtils.GOOGLE_AUTH_CODE, "");
        if (TextUtils.isEmpty(authCode) || Boolean.parseBoolean(PrefUtils.getString("login_cred", PrefUtils.GOOGLE_AUTH_CODE_SAVED, "false")))
            return;
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new WebServiceApi(this, this).registerGoogleNow(intent.getStringExtra("user"), deviceId, authCode);
    }

    @Override
    public void onResponse(ServiceResponse response) {
        if (response != null && response.method == ApiMethod.WS_GOOGLE_NOW_USER_REGISTRATION && !response.isError && response.data != null) {
            PrefUtils.putPreference("login_cred", new PreferenceItem(PrefUtils.GOOGLE_AUTH_CODE_SAVED, "true", 104));
            PrefUtils.putPreference("login_cred", new PreferenceItem(PrefUtils.GOOGLE_AUTH_CODE_DATE, String.valueOf(System.currentTimeMillis()), 104));
        }
    }
}
