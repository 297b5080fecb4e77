/*
 * Fetches the current Firebase messaging token in a background job and stores it as gcm_key in the
 * "login_cred" preferences. For a logged-in user it then sends the token to the server through
 * WebServiceApi when any update trigger applies. It also reports the install after a ten second
 * delay until onResponse stores install_tracker = 1, which happens only on a 200 reply. All of
 * this runs in the token callback, which fires after onHandleWork has returned.
 */
package com.gardania.merucab.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.MyJobIntentService;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FCMRegisterIntentService extends MyJobIntentService implements ResponseListener {
    private static final String TAG = FCMRegisterIntentService.class.getSimpleName();

    /**
     * Schedules the job under the fixed job id 5555; an enqueue failure is logged and swallowed,
     * so callers never see an exception.
     */
    public static void enqueueWork(Context mcntxt, Intent intent) {
        try {
            JobIntentService.enqueueWork(mcntxt, FCMRegisterIntentService.class, 5555, intent);
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        AppLogger.logVerbose("jobintentservices","GCMREGIntentService start");
        // getToken is asynchronous, so the closing log line below may be written before the token
        // arrives.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure nothing is stored or sent; the exception only goes to the log.
                if (!task.isSuccessful()) {
                    AppLogger.log(TAG, "Fetching FCM registration token failed" + task.getException());
                    return;
                }
                final String currentToken = task.getResult();
                AppLogger.log("New_TOKEN_Registration", "token received");

                // An empty token returns before any preference is touched, so the stored key and
                // timestamps stay as they were.
                if (TextUtils.isEmpty(currentToken))
                    return;
                // The stored gcm_key is compared before the new token is saved, so a changed token
                // triggers the update by itself.
                final boolean tokenChanged = !PrefUtils.getString("login_cred", "gcm_key").equals(currentToken);
                PrefUtils.putPreference("login_cred", new PreferenceItem("gcm_key", currentToken, 104));
                // Defaults to "" when no update was ever recorded; the empty check in the
                // condition below then forces an update.
                String prevTime = PrefUtils.getString("login_cred", "gcm_update_time", "");
                // Hours between now and the last update, both in the shared pattern; for example,
                // last update 10:00 and now 13:00 gives 3, which exceeds 1.
                int diff = DateUtils.hoursBetween(getCurrentDateTime(), prevTime, "MM/dd/yyyy HH:mm:ss");
                // isLoggedIn is stored as text; anything that does not parse as true counts as
                // logged out, and then no update is sent.
                if (Boolean.parseBoolean(PrefUtils.getString("login_cred", "isLoggedIn", "false"))) {
                    // Any one trigger is enough: a changed token, a gcm_key_update flag that is
                    // not "true", a gap over one hour, or no recorded time.
                    if (tokenChanged || !PrefUtils.getString("login_cred", "gcm_key_update").equalsIgnoreCase("true") || diff > 1 || TextUtils.isEmpty(prevTime)) {
                        updateGcmKey(currentToken);
                        // The time is recorded when the request is issued, not when it succeeds.
                        PrefUtils.putPreference("login_cred", new PreferenceItem("gcm_update_time", getCurrentDateTime(), 104));
                    }
                }
                // Report the install once, after a short delay
                if (PrefUtils.getInt("login_cred", "install_tracker") == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // In the finally block, installTracker still runs if the ten
                                // second sleep is interrupted.
                                Thread.currentThread().sleep(10 * 1000);
                            } catch (Exception e) {
                                AppLogger.log(TAG, e.getMessage());
                            } finally {
                                installTracker(currentToken);
                            }
                        }
                    }).start();
                }
            }
        });
        AppLogger.logVerbose("jobintentservices","GcmRegIntentService ended");
    }

    /**
     * Uses the same pattern that hoursBetween parses for gcm_update_time.
     */
    protected String getCurrentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    @Override
    public void onResponse(ServiceResponse sResponse) {
        // Only install-tracker replies are acted on; replies to the key update change nothing
        // here.
        if (sResponse != null) {

            switch (sResponse.method) {
                case WS_INSTALL_TRACKER:
                    if (sResponse != null && sResponse.messageCode == 200) {
                        PrefUtils.putPreference("login_cred", new PreferenceItem("install_tracker", 1, 101));
                    }
                    break;
            }
        }
    }

    /**
     * A new WebServiceApi gets this service as both context and listener, so its reply comes back
     * to onResponse.
     */
    public void installTracker(final String gcmToken) {
        WebServiceApi apiService = new WebServiceApi(FCMRegisterIntentService.this, FCMRegisterIntentService.this);
        apiService.installTracker(gcmToken);
    }

    public void updateGcmKey(String gcmToken) {
        WebServiceApi apiService = new WebServiceApi(FCMRegisterIntentService.this, FCMRegisterIntentService.this);
        apiService.updateGcmKey(gcmToken);
    }

}
