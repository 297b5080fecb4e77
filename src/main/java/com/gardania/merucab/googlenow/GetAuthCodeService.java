/*
 * Runs as queued background work. If the auth code was already registered it stops; otherwise it
 * reuses a stored code or fetches a new one from the first Google account. It then sends the code,
 * the user and ANDROID_ID to registerGoogleNow. The reply comes back to onResponse on this same
 * object, which sets the saved flag that makes later runs exit at once.
 */
package com.gardania.merucab.googlenow;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.MyJobIntentService;

import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.PrefUtils;
import com.google.android.gms.auth.GoogleAuthUtil;

/**
 * Gets a Google auth code for the device's Google account (kept until registered), registers it for
 * the user (extra "user") with the device id, once; a reply marks the code as saved and dated.
 */
public class GetAuthCodeService extends MyJobIntentService implements ResponseListener {

    /**
     * Every enqueue uses job id 7777, so all work for this service shares one id.
     */
    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, GetAuthCodeService.class, 7777, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The flag is stored as text; anything other than "true" (in any case) counts as not yet
        // registered.
        if (Boolean.parseBoolean(PrefUtils.getString("login_cred", PrefUtils.GOOGLE_AUTH_CODE_SAVED, "false")))
            return;
        String authCode = PrefUtils.getString("login_cred", PrefUtils.GOOGLE_AUTH_CODE, "");
        // A cached code is reused, so after a failed registration the next run retries with the
        // same code instead of fetching a new token.
        if (TextUtils.isEmpty(authCode)) {
            Account[] accounts = AccountManager.get(this).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
            // With no Google account on the device, nothing is fetched, stored or sent.
            if (accounts.length == 0)
                return;
            try {
                authCode = GoogleAuthUtil.getToken(this, accounts[0], "oauth2:server:client_id:" + getString(R.string.google_server_client_id)
                        + ":api_scope:https://www.googleapis.com/auth/googlenow");
            } catch (Exception e) {
                AppLogger.log("GetAuthCodeService", e.getMessage());
                // On failure no code is stored, so the next run tries the fetch again.
                return;
            }
            // Stored before the network call, so the code survives a failed or lost registration.
            PrefUtils.putPreference("login_cred", new PreferenceItem(PrefUtils.GOOGLE_AUTH_CODE, authCode, 104));
        }
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // If the "user" extra is absent, null is sent as the user.
        new WebServiceApi(this, this).registerGoogleNow(intent.getStringExtra("user"), deviceId, authCode);
    }

    @Override
    public void onResponse(ServiceResponse response) {
        // Only a successful registration reply that carries data counts. Errors and replies to
        // other methods leave the flag unset, so a later run retries.
        if (response != null && response.method == ApiMethod.WS_GOOGLE_NOW_USER_REGISTRATION && !response.isError && response.data != null) {
            PrefUtils.putPreference("login_cred", new PreferenceItem(PrefUtils.GOOGLE_AUTH_CODE_SAVED, "true", 104));
            PrefUtils.putPreference("login_cred", new PreferenceItem(PrefUtils.GOOGLE_AUTH_CODE_DATE, String.valueOf(System.currentTimeMillis()), 104));
        }
    }
}
