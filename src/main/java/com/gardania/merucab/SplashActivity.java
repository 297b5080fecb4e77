/*
 * Runs the launch screen: it starts background setup (advertising ID caching, FCM registration,
 * launch bookkeeping, a device fingerprint) and reads push extras and deep links into bookingData,
 * mediaData, action and dialogBundle. Without usable deep-link pickup coordinates it waits for a
 * LocationHelper result, which triggers a version check that is skipped within 24 hours of the
 * last stored stamp. The web-service answer reaches onResponse, which stores the welcome-screen
 * texts and then navigates, starts a Play in-app update or shows an update dialog. navigateNext
 * routes to a stored dialog, registration, pickup or mobile verification, forwarding those fields
 * as extras.
 */
package com.gardania.merucab;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.simpl.android.fingerprint.SimplFingerprint;
import com.simpl.android.fingerprint.SimplFingerprintListener;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.RideRequest;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.WelcomeScreen;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.services.FCMRegisterIntentService;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.PrefUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * WebServiceApi instances are constructed with this activity as their listener, and onResponse
 * acts only on the version-check method.
 */
public class SplashActivity extends BaseActivity implements ResponseListener
{
    private static final String TAG = SplashActivity.class.getSimpleName();
    private final String screenName = "Splash";
    /**
     * Request code matched in onActivityResult; both OK and cancelled results refresh the location
     * and record a GPS event, differing only in the true/false flag passed to trackGpsEvent.
     */
    private final int splashRequestCode = 299;
    private CustomDialog popupDialog;
    /**
     * Measured height of the dialog card, used only on pre-Lollipop devices to set the corner
     * radius to a quarter of it.
     */
    int cardHeight = 0;
    /**
     * Set by the LocationHelper callback and sent as the LocationStatus extra on every route
     * except terms acceptance, which sends isIceUpdated; it stays false when navigation starts
     * before any location result, as with a deep link that has pickup coordinates.
     */
    public boolean locationStatus = false;
    /**
     * Forwarded as MEDIADATA; filled from the launching intent's MEDIADATA extra or replaced by an
     * empty bundle for a recognised non-booking deep link, and a non-null value is what makes
     * navigation forward ACTION and cancel the notification.
     */
    public Bundle mediaData = null;
    /**
     * Ride details parsed from a book-a-ride deep link; stays null otherwise, and when non-null it
     * is sent as the googlebooking extra.
     */
    public RideRequest bookingData;
    /**
     * Built only when the launching intent has a title extra; wraps a map of title, smsbody and
     * notification_type under the key Bundle and is forwarded only by navigateNext, not by the
     * dialog buttons.
     */
    public Bundle dialogBundle = null;
    /**
     * Screen action sent alongside MEDIADATA: taken from the ACTION extra, or set to the deep-link
     * host such as wallet or offers.
     */
    public String action;
    /**
     * Cached advertising ID; keeps its empty value if the lookup fails.
     */
    String advertId = "";
    /**
     * An AsyncTask instance can be executed only once, so this field is started a single time from
     * trackLoginSetup; the lookup runs on a worker thread because the advertising ID client blocks
     * and must not run on the main thread.
     */
    AsyncTask<Void, Void, String> advertIdTask = new AsyncTask<Void, Void, String>()
    {
        @Override
        protected String doInBackground(Void... params)
        {
            try
            {
                // Any exception thrown here skips the save below and is only logged, so advertId
                // keeps its empty value and no ad preference is written.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(SplashActivity.this);
                advertId = adInfo.getId();
                PrefUtils.savePreference("config", new PreferenceItem("ad", advertId, 104));
            }
            catch (Exception ex)
            {
                AppLogger.log(TAG, ex.getMessage());
            }
            // onPostExecute ignores the result, so the ID reaches other code only through the
            // field and the saved config preference.
            return advertId;
        }

        @Override
        protected void onPostExecute(String ads)
        {
        }
    };

    /**
     * Starts the version-check web call with the API version, SDK string and device model; the
     * boolean it returns decides whether the splash waits for onResponse instead of navigating by
     * itself.
     */
    private boolean isDeviceRegistrationNeeded() {
        return new WebServiceApi(this, this).checkAndroidVersion(ApiEndpoints.API_VERSION, Build.VERSION.SDK, Build.MODEL);
    }

    private void startFcmRegistration() {
        // Construct an intent that will execute the FCMRegisterIntentService
        Intent intent = new Intent(this, FCMRegisterIntentService.class);
        // From Android 8.0 apps in the background may not start services freely, so the work is
        // enqueued there; older versions start the service directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            FCMRegisterIntentService.enqueueWork(this, intent);
        } else {
            this.startService(intent);
        }
    }

    /**
     * Defers the version check until a location result arrives: the callback kept in the inherited
     * iceAlertListener records whether a location was found and then calls
     * checkVersionThenProceed, so navigation does not start from this path before LocationHelper
     * reports.
     */
    private void initUpdateChecker() {
        iceAlertListener = new LocationHelper.LocationResultCallback()
        {
            @Override
            public void onLocationResult(boolean locationFound)
            {
                locationStatus = locationFound;
                checkVersionThenProceed();
            }
        };
        // The helper is kept in the inherited locationHelper field, which onActivityResult and
        // onRequestPermissionsResult later drive with startLocationFlow and refreshLocation.
        locationHelper = new LocationHelper(SplashActivity.this, false, iceAlertListener, true);
    }

    /**
     * Kicks off setup whose results navigation does not wait for: the advertising ID fetch,
     * resetting track_cab to 0 under login_cred, and FCM registration.
     */
    private void trackLoginSetup() {
        // fetch adv id and cache this
        advertIdTask.execute();
        Vector<PreferenceItem> preferenceItemVector = new Vector<>();
        PreferenceItem cabTracker = new PreferenceItem("track_cab", 0, 101);
        preferenceItemVector.add(cabTracker);
        PrefUtils.savePreferences("login_cred", preferenceItemVector);
        // register the device with FCM
        startFcmRegistration();
    }

    /**
     * Shows a dialog built from the Localytic_Notif values read by navigateNext and picks the next
     * step from the exit flag: 0 and 2 open url with ACTION_VIEW and finish, 1 continues the
     * normal login routing, and other values make the positive button do nothing. The negative
     * button always follows the code-1 route.
     */
    private void showNotificationDialog(String title, String message, final String url, String btnView, String btnCancle, final String exit)
    {
        // Holds the dialog definition that navigateNext checks; each acting button path clears it
        // with commit, which writes synchronously, so the next navigateNext does not show the same
        // dialog again.
        final SharedPreferences localyticsPrefs = SplashActivity.this.getSharedPreferences("Localytic_Notif", 0);

        // A dialog left from an earlier call is dismissed before the field is replaced, so only
        // one is on screen.
        if (popupDialog != null)
        {
            if (popupDialog.isShowing())
            {
                popupDialog.dismiss();
            }
        }

        LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);
        View popupContainer = inflater.inflate(R.layout.custom_common_dialog, null);

        int deviceWidth = getResources().getDisplayMetrics().widthPixels;

        // Width is the screen width minus 100 pixels, e.g. 1080 gives a 980-pixel dialog; height
        // wraps the content.
        popupDialog = new CustomDialog(SplashActivity.this, popupContainer, deviceWidth - 100,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);

        TextView txtHeader = (TextView) popupContainer.findViewById(R.id.header);
        TextView txtMessage = (TextView) popupContainer.findViewById(R.id.message);
        Button btnYes = (Button) popupContainer.findViewById(R.id.btnYes);
        Button btnNo = (Button) popupContainer.findViewById(R.id.btnNo);
        final CardView mainCard = (CardView) popupContainer.findViewById(R.id.mainCard);


        // Not cancelable, so the back key does not dismiss it and the buttons are the only way
        // out.
        popupDialog.setCancelable(false);
        // Before Lollipop the card gets compat padding and its radius is set after the first
        // layout, once its height is known.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            mainCard.setUseCompatPadding(true);
            mainCard.setPreventCornerOverlap(false);

            mainCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {

                @Override
                public void onGlobalLayout()
                {
                    cardHeight = mainCard.getHeight();
                    // Removing the listener inside its first call keeps this to a single run;
                    // later layout passes would otherwise recompute the radius.
                    mainCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Integer division by 4: a 402-pixel card gets radius 100.
                    mainCard.setRadius(cardHeight / 4);
                }
            });
        }
        // A null or empty title leaves the layout's own header text in place.
        if (title != null && !title.equalsIgnoreCase(""))
        {
            txtHeader.setText(title + "");
        }
        // The negative button is hidden unless a non-blank label was stored, while btnYes is given
        // btnView even when it is empty.
        btnNo.setVisibility(View.GONE);
        if (btnCancle != null && btnCancle.trim().length() > 0)
        {

            btnNo.setText(btnCancle);
            btnNo.setVisibility(View.VISIBLE);
        }
        txtMessage.setText(message + "");
        btnYes.setText(btnView);

        btnYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Code 0 opens url, finishes, then clears the stored dialog; the clear still runs
                // because finish only schedules the activity's end.
                if (exit.equalsIgnoreCase("0"))
                {
                    popupDialog.dismiss();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    finish();

                    SharedPreferences.Editor editor = localyticsPrefs.edit();
                    editor.clear();
                    editor.commit();
                }
                else if (exit.equalsIgnoreCase("1"))
                {
                    // Code 1 clears the stored dialog and then repeats navigateNext's logged-in
                    // and logged-out routing, but without its name/email check or the dialogBundle
                    // extra.
                    popupDialog.dismiss();
                    SharedPreferences.Editor editor = localyticsPrefs.edit();
                    editor.clear();
                    editor.commit();
                    // Flags are stored as strings; anything other than true, in any case, counts
                    // as false, including the false default for a missing key.
                    if(Boolean.parseBoolean(PrefUtils.getStringOrDefault("login_cred", "isLoggedIn", "false"))) {
                        boolean is_tnc_shown = Boolean.parseBoolean(PrefUtils.getStringOrDefault("login_cred", "terms_conditions", "false"));
                        if (is_tnc_shown) {
                            Intent intent = new Intent(SplashActivity.this, PickupLocationActivity.class);
                            intent.putExtra("From", "Splash");
                            intent.putExtra("LocationStatus", locationStatus);
                            // Together with CLEAR_TOP, any activities above an existing pickup
                            // instance are removed when it is started.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (getIntent().getExtras() != null) {
                                if (mediaData != null) {
                                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    // Bundle.getInt returns 0 when the ID extra is absent, so
                                    // notification 0 is cancelled in that case.
                                    mNotificationManager.cancel(getIntent().getExtras().getInt("ID"));
                                    intent.putExtra("MEDIADATA", mediaData);
                                    intent.putExtra("ACTION", action);
                                }
                            }
                            if (bookingData != null) {
                                intent.putExtra("googlebooking", bookingData);
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            // Terms are saved as accepted before the server is told, so the next
                            // launch reads terms_conditions as true and takes the branch above.
                            PreferenceItem preferenceItem = new PreferenceItem("terms_conditions", "true", 104);
                            PrefUtils.savePreference("login_cred", preferenceItem);
                            WebServiceApi webServiceApi = new WebServiceApi(SplashActivity.this, SplashActivity.this);
                            webServiceApi.acceptTermsConditions(PrefUtils.getStringOrDefault("login_cred", "mobile_num", ""));
                            // Booking Interface, Event [Click] On Agree Tracking
                            long start = System.currentTimeMillis();
                            com.gardania.merucab.utilities.Analytics.logEvent("Splash", "Click", "OnAgree", start);

                            Intent i = new Intent(SplashActivity.this, PickupLocationActivity.class);
                            // Here googlebooking is copied from the launching intent's extras, not
                            // from bookingData.
                            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("googlebooking")) {
                                i.putExtra("googlebooking", getIntent().getExtras().getSerializable("googlebooking"));
                            }
                            i.putExtra("From", "Login");
                            // LocationStatus on this route comes from the inherited isIceUpdated
                            // rather than locationStatus.
                            i.putExtra("LocationStatus", isIceUpdated);
                            startActivity(i);
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                    else {
                        Intent intent = new Intent(SplashActivity.this, VerifyMobileActivity.class);
                        if (bookingData != null) {
                            intent.putExtra("googlebooking", bookingData);
                        }
                        if (getIntent().getExtras() != null) {
                            if (mediaData != null) {
                                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotificationManager.cancel(getIntent().getExtras().getInt("ID"));
                                intent.putExtra("MEDIADATA", mediaData);
                                intent.putExtra("ACTION", action);
                            }
                        }
                        intent.putExtra("LocationStatus", locationStatus);
                        startActivity(intent);
                        finish();
                    }
                }
                else if (exit.equalsIgnoreCase("2"))
                {

                    // Code 2 does the same as code 0 but clears the stored dialog before leaving.
                    SharedPreferences.Editor editor = localyticsPrefs.edit();

                    editor.clear();
                    editor.commit();

                    popupDialog.dismiss();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    finish();
                }
            }
        });

        // Takes the same route as code 1 whatever the exit value, clearing the stored dialog
        // first.
        btnNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupDialog.dismiss();

                SharedPreferences.Editor editor = localyticsPrefs.edit();
                editor.clear();
                editor.commit();
                if(Boolean.parseBoolean(PrefUtils.getStringOrDefault("login_cred", "isLoggedIn", "false"))) {
                    boolean is_tnc_shown = Boolean.parseBoolean(PrefUtils.getStringOrDefault("login_cred", "terms_conditions", "false"));
                    if (is_tnc_shown) {
                        Intent intent = new Intent(SplashActivity.this, PickupLocationActivity.class);
                        intent.putExtra("From", "Splash");
                        intent.putExtra("LocationStatus", locationStatus);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (getIntent().getExtras() != null) {
                            if (mediaData != null) {
                                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotificationManager.cancel(getIntent().getExtras().getInt("ID"));
                                intent.putExtra("MEDIADATA", mediaData);
                                intent.putExtra("ACTION", action);
                            }
                        }
                        if (bookingData != null) {
                            intent.putExtra("googlebooking", bookingData);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        PreferenceItem preferenceItem = new PreferenceItem("terms_conditions", "true", 104);
                        PrefUtils.savePreference("login_cred", preferenceItem);
                        WebServiceApi webServiceApi = new WebServiceApi(SplashActivity.this, SplashActivity.this);
                        webServiceApi.acceptTermsConditions(PrefUtils.getStringOrDefault("login_cred", "mobile_num", ""));
                        // Booking Interface, Event [Click] On Agree Tracking
                        long start = System.currentTimeMillis();
                        Analytics.logEvent("Splash", "Click", "OnAgree", start);

                        Intent i = new Intent(SplashActivity.this, PickupLocationActivity.class);
                        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("googlebooking")) {
                            i.putExtra("googlebooking", getIntent().getExtras().getSerializable("googlebooking"));
                        }
                        i.putExtra("From", "Login");
                        i.putExtra("LocationStatus", isIceUpdated);
                        startActivity(i);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
                else {
                    Intent intent = new Intent(SplashActivity.this, VerifyMobileActivity.class);
                    if (bookingData != null) {
                        intent.putExtra("googlebooking", bookingData);
                    }
                    if (getIntent().getExtras() != null) {
                        if (mediaData != null) {
                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.cancel(getIntent().getExtras().getInt("ID"));
                            intent.putExtra("MEDIADATA", mediaData);
                            intent.putExtra("ACTION", action);
                        }
                    }
                    intent.putExtra("LocationStatus", locationStatus);
                    startActivity(intent);
                    finish();
                }
            }
        });


        try
        {
            // show is skipped once the activity is finishing, and any exception from showing is
            // logged rather than thrown.
            if(!isFinishing()) {
                popupDialog.show();
            }
        }
        catch (Exception ex)
        {
            AppLogger.log(TAG,ex.getMessage());
        }
    }
    /**
     * Called from the location callback; when no server check is needed it posts navigateNext
     * after 100 ms, otherwise navigation is left to onResponse.
     */
    private void checkVersionThenProceed()
    {
        boolean flag = isVersionCheckStale();
        // API method notifies result code and alert message through
        // onResponse() after handling according to API result code
        // this result code will indicate whether or not to proceed to next page
        // proceed to next page if API flag allows it
        if(!flag) {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    navigateNext();
                }
            }, 100);
        }
    }

    /**
     * Returns true only when the stored version stamp is at least 24 hours old (or the difference
     * is negative) and isDeviceRegistrationNeeded then returns true. Example: a difference of 3600
     * s is under 86400, so it returns false without calling the server; 90000 s calls the server
     * check and returns its result.
     */
    private boolean isVersionCheckStale() {
        String stamp = PrefUtils.getStringOrDefault("login_cred", "synch_time_stamp_version", "27/03/2022 00:00:00");
        // The stamp is written by onResponse with getCurrentDateTimeSlash and parsed here with the
        // MM/dd/yyyy HH:mm:ss pattern; the sign of the result follows DateUtils.secondsBetween.
        final int secDifference = DateUtils.secondsBetween(DateUtils.getCurrentDateTimeSlash(), stamp, "MM/dd/yyyy HH:mm:ss");
        final int secLimit24Hours = 86400;
        boolean retry = true;
        // A negative difference keeps retry true and forces a server check.
        if(secDifference >= 0) {
            if(secDifference < secLimit24Hours ) {
                // 24 hrs not elapsed yet
                retry = false;
            }
        }
        if( retry ) {
            retry = isDeviceRegistrationNeeded();
            return retry;
        }
        else {
            return false;
        }
    }

    /**
     * Reports a conversion with a fixed value of 0.00 and repeatable set to true; failures are
     * only logged.
     */
    public void trackConversion(String key, String value)
    {
        try
        {
            AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), key, value, "0.00", true);
        }
        catch (Exception ex)
        {
            AppLogger.log(TAG, ex.getMessage());
        }
    }

    // INTERFACE methods
    @Override
    public void setupViews()
    {
        // Order matters: background tasks start first, and the extras are read before
        // handleDeepLink because that call can reach navigateNext synchronously, and navigateNext
        // reads mediaData, action and dialogBundle.
        trackLoginSetup();

        setContentView(R.layout.splash);
        Analytics.logScreen(screenName, SplashActivity.this);

        try
        {
            // only in case of push notification click
            if(getIntent().getExtras() != null) {
                // ACTION and MEDIADATA are read independently, so either may be present without
                // the other.
                if(getIntent().getExtras().containsKey("ACTION"))
                    action = getIntent().getExtras().getString("ACTION");
                if(getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("MEDIADATA")) {
                        mediaData = getIntent().getExtras().getBundle("MEDIADATA");
                    }
                }
            }

            if(getIntent().getExtras() != null)
            {
                // A title extra causes its title, smsbody and notification_type extras to be
                // copied into a map; absent extras become null values in it.
                if(getIntent().getExtras().containsKey("title"))
                {
                    Map<String, Object> data = null;
                    data	= new HashMap<String, Object>();
                    dialogBundle = new Bundle();

                    data.put("title", getIntent().getStringExtra("title"));
                    data.put("smsbody", getIntent().getStringExtra("smsbody"));
                    data.put("notification_type", getIntent().getStringExtra("notification_type"));
                    // The cast holds because HashMap implements Serializable.
                    dialogBundle.putSerializable("Bundle",(Serializable) data);
                }
            }
        }
        catch (Exception ex)
        {
            AppLogger.log(TAG, ex.getMessage());
        }
        // only in case of deep-link
        handleDeepLink(getIntent());
        // once a session, one launch record is cached..
        recordAppLaunch();

        // Runs after handleDeepLink and recordAppLaunch even when navigation has already called
        // finish, since finish does not end this method. The stored mobile number and email
        // initialise the SDK, and the listener saves the fingerprint under
        // PrefUtils.SIMPL_FINGERPRINT in login_cred.
        SimplFingerprint.init(this,
                PrefUtils.getString("login_cred", "mobile_num"), // user mobile no
                PrefUtils.getString("login_cred", "email"));
        SimplFingerprint.getInstance().generateFingerprint(new SimplFingerprintListener() {
            @Override
            public void fingerprintData(String fingerprint) {
                PreferenceItem fingerprintPref = new PreferenceItem(PrefUtils.SIMPL_FINGERPRINT, fingerprint, 104);
                PrefUtils.savePreference("login_cred", fingerprintPref);
                AppLogger.log("String found",fingerprint);
            }
        });
    }
    /**
     * Creates the update manager and attaches listeners to the inherited appUpdateInfoTask. With
     * an update available, codes 202 and 203 start an immediate flow (request 8989) and 101 and
     * 201 a flexible one (request 8998), and navigation then waits for onActivityResult. In every
     * other availability state, or on failure, navigateNext is posted after 100 ms.
     */
    public void checkInAppUpdate(int requestCode) {
        com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "appUpdateInfoTask onSuccess before");
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>(){
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "appUpdateInfoTask onSuccess");

                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "appUpdateInfoTask Update Available");
                    if(requestCode == 202 || requestCode == 203){
                        com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "appUpdateInfoTask Update Available : Immediate");
                        try {
                            isImmediateUpdate = true;
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, SplashActivity.this, 8989);
                        } catch (Exception e) {
                            com.gardania.merucab.utilities.AppLogger.log(TAG, e.getMessage());
                        }
                    } else if(requestCode == 101 || requestCode == 201){
                        com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "appUpdateInfoTask Update Available : Flexible");
                        try {
                            isImmediateUpdate = false;
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, SplashActivity.this, 8998);
                        } catch (Exception e) {
                            com.gardania.merucab.utilities.AppLogger.log(TAG, e.getMessage());
                        }
                    }

                } else {
                    // These checks only log; all three fall through to the same delayed
                    // navigation.
                    if(appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                        com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "appUpdateInfoTask DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS");
                    } else if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE){
                        com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "appUpdateInfoTask UPDATE_NOT_AVAILABLE");
                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UNKNOWN) {
                        com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "appUpdateInfoTask UNKNOWN");
                    }

                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            navigateNext();
                        }
                    }, 100);
                }
            }
        });

        // A failed update-info task is logged and navigation is posted after 100 ms, so the splash
        // does not stay on screen.
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("Error", "oops I am HERE in failure "+e);
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        navigateNext();
                    }
                }, 100);
            }
        });

        // The completion listener only logs; navigation is decided by the success and failure
        // listeners.
        appUpdateInfoTask.addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
            @Override
            public void onComplete(@NonNull Task<AppUpdateInfo> task) {
                Log.e("STATUS", "Completed");
            }
        });
    }

    @Override
    public void onResponse(ServiceResponse response)
    {
        // Only the version-check response is handled; any other method's response is ignored here.
        if (response.method == ApiMethod.WS_CHECK_ANDROID_VERSION)
        {
            AppLogger.log("@@@@@@@@@ APP_LOGS :::: Splash :::: @@@@@@@@", "check version API done");
            // A payload that is not a WelcomeScreen skips all stored texts and posts navigateNext
            // after 100 ms, so the splash still moves on.
            if(response.data instanceof WelcomeScreen) {
                {
                    WelcomeScreen welcome_screen = (WelcomeScreen) response.data;
                    // Every welcome-screen field is saved under login_cred before the code is
                    // examined, so showUpdateDialog below reads these same values back.
                    PreferenceItem preferenceItem = new PreferenceItem("background_image", welcome_screen.getBackgroundImage(), 104);
                    PrefUtils.savePreference("login_cred", preferenceItem);
                    PrefUtils.savePreference("login_cred", new PreferenceItem("check_version_title", ((WelcomeScreen) response.data).getTitle(), 104));
                    PrefUtils.savePreference("login_cred", new PreferenceItem("check_version_message", ((WelcomeScreen) response.data).getMsMessage(), 104));
                    PrefUtils.savePreference("login_cred", new PreferenceItem("check_version_button1", ((WelcomeScreen) response.data).getButton1(), 104));
                    PrefUtils.savePreference("login_cred", new PreferenceItem("check_version_button2", ((WelcomeScreen) response.data).getButton2(), 104));
                    PrefUtils.savePreference("login_cred", new PreferenceItem("check_version_url", ((WelcomeScreen) response.data).getPlayUrl(), 104));

                    AppLogger.log("Title::", PrefUtils.getString("login_cred", "check_version_title"));
                    AppLogger.log("Message::", PrefUtils.getString("login_cred", "check_version_message"));
                    AppLogger.log("Button1::", PrefUtils.getString("login_cred", "check_version_button1"));
                    AppLogger.log("Button2::", PrefUtils.getString("login_cred", "check_version_button2"));
                    AppLogger.log("DATA:::",response.messageCode+"");
                    // Code 100 stamps the check time, stores the Facebook ID and publishes the
                    // install with it, falling back to AppConstants.PROJECT_NUMBER when the key
                    // has no stored value, then navigates.
                    if (response.messageCode == 100)
                    {
                        PreferenceItem pref_stamp = new PreferenceItem("synch_time_stamp_version", DateUtils.getCurrentDateTimeSlash(), 104);
                        PrefUtils.savePreference("login_cred", pref_stamp);
                        PrefUtils.savePreference("login_cred", new PreferenceItem("facebook_id", welcome_screen.getFbId(), 104));
                        FacebookSdk.publishInstallAsync(this, PrefUtils.getStringOrDefault("login_cred", "facebook_id", AppConstants.PROJECT_NUMBER));
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                navigateNext();
                            }
                        }, 100);
                    }
                    else if (response.messageCode == 101)
                    {
                        // Code 101 stamps the check time and starts the flexible in-app update;
                        // navigation resumes from onActivityResult or from the update-info
                        // listeners.
                        PreferenceItem pref_stamp = new PreferenceItem("synch_time_stamp_version", DateUtils.getCurrentDateTimeSlash(), 104);
                        PrefUtils.savePreference("login_cred", pref_stamp);
                        checkInAppUpdate(response.messageCode);
                    }
                    else if(response.messageCode == 201)
                    {
                        // Code 201 does the same as 101 but first marks is_shown_upgrade_dailog
                        // true; recordAppLaunch resets it to false on the next launch.
                        PreferenceItem pref_shownUpgradeDialog = new PreferenceItem("is_shown_upgrade_dailog", "true", 104);
                        PrefUtils.savePreference("login_cred", pref_shownUpgradeDialog);
                        PreferenceItem pref_stamp = new PreferenceItem("synch_time_stamp_version", DateUtils.getCurrentDateTimeSlash(), 104);
                        PrefUtils.savePreference("login_cred", pref_stamp);
                        checkInAppUpdate(response.messageCode);
                    }
                    else if (response.messageCode == 202 || response.messageCode == 203)
                    {
                        // Codes 202 and 203 show the update dialog without stamping the time, so
                        // the next launch repeats the server check; no navigation is posted from
                        // this branch.
                        messageHelper.showUpdateDialog(
                                PrefUtils.getString("login_cred", "check_version_title"),
                                PrefUtils.getString("login_cred", "check_version_message"),
                                PrefUtils.getString("login_cred", "check_version_url"),
                                PrefUtils.getString("login_cred", "check_version_button1"));
                    }
                }

            }
            else {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        navigateNext();
                    }
                }, 100);
            }
        }

    }




    /**
     * Parses the intent's data URI, then starts the next step. Only the rideapp scheme is
     * recognised: book-a-ride fills bookingData from its query parameters, and the hosts wallet,
     * offers, mybookings, kerbtagging, fares, safety, aboutapp, faq and shareapp set mediaData to
     * an empty bundle and action to the host. Without a booking, or with pickup at 0,0, it waits
     * for location through initUpdateChecker; a booking with pickup coordinates navigates at once
     * and skips the version check.
     */
    public void handleDeepLink(Intent intent) {

        String data = intent.getDataString();
        Uri uri;
        Set<String> set;
        if (data != null) {
            try {
                uri = Uri.parse(data);
                if(uri.getHost().equalsIgnoreCase("book-a-ride") && uri.getScheme().equalsIgnoreCase("rideapp")) {
                    set = uri.getQueryParameterNames();
                    // bookingData is created only when there is at least one query parameter; with
                    // none the loop body never runs and it stays null.
                    if (set.size() > 0) {
                        bookingData = new RideRequest();
                    }
                    // Keys are matched case-insensitively, unknown keys are ignored, and for a
                    // repeated key getQueryParameter returns its first value.
                    for (String key : set) {
                        if (key.equalsIgnoreCase("client_id")) {
                            bookingData.setClientId(uri.getQueryParameter("client_id"));
                        } else if (key.equalsIgnoreCase("eta_seconds")) {
                            // eta_seconds is parsed without an empty check; a non-numeric value
                            // throws, the catch below logs it, and fields set earlier in the loop
                            // remain.
                            bookingData.setEtaSeconds(Integer.parseInt(uri.getQueryParameter("eta_seconds")));
                        } else if (key.equalsIgnoreCase("fare_currency")) {
                            bookingData.setFareCurrency(uri.getQueryParameter("fare_currency"));
                        } else if (key.equalsIgnoreCase("fare_low")) {
                            bookingData.setFareLow(uri.getQueryParameter("fare_low"));
                        } else if (key.equalsIgnoreCase("fare_high")) {
                            bookingData.setFareHigh(uri.getQueryParameter("fare_high"));
                        } else if (key.equalsIgnoreCase("fare_multiplier")) {
                            // Double fields are parsed only when the parameter is non-empty, so an
                            // empty value leaves the field unset.
                            if (!TextUtils.isEmpty(uri.getQueryParameter("fare_multiplier"))) {
                                bookingData.setFareMultiplier(Double.parseDouble(uri.getQueryParameter("fare_multiplier")));
                            }
                        } else if (key.equalsIgnoreCase("product_id")) {
                            bookingData.setProductId(uri.getQueryParameter("product_id"));
                        } else if (key.equalsIgnoreCase("deep_link_product_id")) {
                            bookingData.setDeepLinkProductId(uri.getQueryParameter("deep_link_product_id"));
                        } else if (key.equalsIgnoreCase("pickup")) {
                            bookingData.setPickup(uri.getQueryParameter("pickup"));
                        } else if (key.equalsIgnoreCase("dropoff_latitude")) {
                            if (!TextUtils.isEmpty(uri.getQueryParameter("dropoff_latitude"))) {
                                bookingData.setDropoffLatitude(Double.parseDouble(uri.getQueryParameter("dropoff_latitude")));
                            }
                        } else if (key.equalsIgnoreCase("dropoff_longitude")) {
                            if (!TextUtils.isEmpty(uri.getQueryParameter("dropoff_longitude"))) {
                                bookingData.setDropoffLongitude(Double.parseDouble(uri.getQueryParameter("dropoff_longitude")));
                            }
                        } else if (key.equalsIgnoreCase("dropoff_street")) {
                            bookingData.setDropoffStreet(uri.getQueryParameter("dropoff_street"));
                        } else if (key.equalsIgnoreCase("dropoff_street_number")) {
                            bookingData.setDropoffStreetNumber(uri.getQueryParameter("dropoff_street_number"));
                        } else if (key.equalsIgnoreCase("dropoff_city")) {
                            bookingData.setDropoffCity(uri.getQueryParameter("dropoff_city"));
                        } else if (key.equalsIgnoreCase("dropoff_postal_code")) {
                            bookingData.setDropoffPostalCode(uri.getQueryParameter("dropoff_postal_code"));
                        } else if (key.equalsIgnoreCase("dropoff_country")) {
                            bookingData.setDropoffCountry(uri.getQueryParameter("dropoff_country"));
                        } else if (key.equalsIgnoreCase("dropoff_countrycode")) {
                            bookingData.setDropoffCountryCode(uri.getQueryParameter("dropoff_countrycode"));
                        } else if (key.equalsIgnoreCase("dropoff_title")) {
                            bookingData.setDropoffTitle(uri.getQueryParameter("dropoff_title"));
                        } else if (key.equalsIgnoreCase("dropoff_formatted_address")) {
                            bookingData.setDropoffFormattedAddress(uri.getQueryParameter("dropoff_formatted_address"));
                        } else if (key.equalsIgnoreCase("pickup_latitude")) {
                            if (!TextUtils.isEmpty(uri.getQueryParameter("pickup_latitude"))) {
                                bookingData.setPickupLatitude(Double.parseDouble(uri.getQueryParameter("pickup_latitude")));
                            }
                        } else if (key.equalsIgnoreCase("pickup_longitude")) {
                            if (!TextUtils.isEmpty(uri.getQueryParameter("pickup_longitude"))) {
                                bookingData.setPickupLongitude(Double.parseDouble(uri.getQueryParameter("pickup_longitude")));
                            }
                        } else if (key.equalsIgnoreCase("pickup_street")) {
                            bookingData.setPickupStreet(uri.getQueryParameter("pickup_street"));
                        } else if (key.equalsIgnoreCase("pickup_street_number")) {
                            bookingData.setPickupStreetNumber(uri.getQueryParameter("pickup_street_number"));
                        } else if (key.equalsIgnoreCase("pickup_city")) {
                            bookingData.setPickupCity(uri.getQueryParameter("pickup_city"));
                        } else if (key.equalsIgnoreCase("pickup_postal_code")) {
                            bookingData.setPickupPostalCode(uri.getQueryParameter("pickup_postal_code"));
                        } else if (key.equalsIgnoreCase("pickup_country")) {
                            bookingData.setPickupCountry(uri.getQueryParameter("pickup_country"));
                        } else if (key.equalsIgnoreCase("pickup_countrycode")) {
                            bookingData.setPickupCountryCode(uri.getQueryParameter("pickup_countrycode"));
                        } else if (key.equalsIgnoreCase("pickup_title")) {
                            bookingData.setPickupTitle(uri.getQueryParameter("pickup_title"));
                        } else if (key.equalsIgnoreCase("pickup_formatted_address")) {
                            bookingData.setPickupFormattedAddress(uri.getQueryParameter("pickup_formatted_address"));
                        } else if (key.equalsIgnoreCase("dropoff")) {
                            bookingData.setDropoff(uri.getQueryParameter("dropoff"));
                        }
                    }
                }else if(uri.getHost().equalsIgnoreCase("wallet") && uri.getScheme().equalsIgnoreCase("rideapp")){
                    // navigateNext forwards this bundle with action, and cancels the notification,
                    // only when the launching intent also carries extras.
                    mediaData = new Bundle();
                    action = uri.getHost();
                }else if(uri.getHost().equalsIgnoreCase("offers") && uri.getScheme().equalsIgnoreCase("rideapp")){
                    mediaData = new Bundle();
                    action = uri.getHost();
                }else if(uri.getHost().equalsIgnoreCase("mybookings") && uri.getScheme().equalsIgnoreCase("rideapp")){
                    mediaData = new Bundle();
                    action = uri.getHost();
                }else if(uri.getHost().equalsIgnoreCase("kerbtagging") && uri.getScheme().equalsIgnoreCase("rideapp")){
                    mediaData = new Bundle();
                    action = uri.getHost();
                }else if(uri.getHost().equalsIgnoreCase("fares") && uri.getScheme().equalsIgnoreCase("rideapp")){
                    mediaData = new Bundle();
                    action = uri.getHost();
                }else if(uri.getHost().equalsIgnoreCase("safety") && uri.getScheme().equalsIgnoreCase("rideapp")){
                    mediaData = new Bundle();
                    action = uri.getHost();
                }else if(uri.getHost().equalsIgnoreCase("aboutapp") && uri.getScheme().equalsIgnoreCase("rideapp")){
                    mediaData = new Bundle();
                    action = uri.getHost();
                }else if(uri.getHost().equalsIgnoreCase("faq") && uri.getScheme().equalsIgnoreCase("rideapp")){
                    mediaData = new Bundle();
                    action = uri.getHost();
                }else if(uri.getHost().equalsIgnoreCase("shareapp") && uri.getScheme().equalsIgnoreCase("rideapp")){
                    mediaData = new Bundle();
                    action = uri.getHost();
                }
            }  catch (Exception ex)
            {
                AppLogger.log(TAG,ex.getMessage());
            }
        }

        // Pickup counts as missing only when latitude and longitude are both 0.0: a booking at
        // 12.97, 0.0 still navigates directly, while 0.0, 0.0 goes through the location and
        // version-check path like a plain launch.
        if(bookingData == null)
            initUpdateChecker();
        else
        {
            if(bookingData.getPickupLatitude().doubleValue() == 0.0 && bookingData.getPickupLongitude().doubleValue() == 0.0){
                initUpdateChecker();
            }else
                navigateNext();
            // The event name is the client ID plus _Deep_Link, e.g. client ID partner1 gives
            // partner1_Deep_Link; it is logged after navigation has been started or deferred.
            trackDeepLinkEvent(bookingData.getClientId()+"_Deep_Link");
        }
    }

    /**
     * Routes away from the splash. A stored Type of Dialog in Localytic_Notif shows that dialog
     * instead. Otherwise, logged in without a name or email goes to registration; logged in with
     * terms accepted goes to pickup with From=Splash; logged in without terms accepted saves
     * acceptance, informs the server and goes to pickup with From=Login; not logged in goes to
     * mobile verification. Each of these four activity routes finishes the splash.
     */
    public void navigateNext()
    {
        String type = "";
        final SharedPreferences localyticsPrefs = SplashActivity.this.getSharedPreferences("Localytic_Notif", 0);
        type = localyticsPrefs.getString("Type", "");
        if(type.equalsIgnoreCase("Dialog"))
        {
            final String message = localyticsPrefs.getString("Message", "");
            final String url = localyticsPrefs.getString("Url","");
            final String title = localyticsPrefs.getString("Title", "");
            final String btnView = localyticsPrefs.getString("btnView", "");
            final String btnCancle = localyticsPrefs.getString("btnCancle", "");
            final String exit = localyticsPrefs.getString("Exit","");
            showNotificationDialog(title, message, url, btnView, btnCancle, exit);

        }
        else {
            boolean isLoggedIn = Boolean.parseBoolean(PrefUtils.getStringOrDefault("login_cred", "isLoggedIn", "false"));
            if(isLoggedIn) {
                String name = PrefUtils.getStringOrDefault("login_cred", "name", "");
                String email = PrefUtils.getStringOrDefault("login_cred", "email", "");
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email)) {
                    Intent intent = new Intent(SplashActivity.this, MeruRegistrationActivity.class);
                    if (bookingData != null) {
                        intent.putExtra("googlebooking", bookingData);
                    }
                    // MEDIADATA and ACTION are forwarded, and the launching notification
                    // cancelled, only when the launching intent carried extras and mediaData was
                    // set.
                    if (getIntent().getExtras() != null) {
                        if (mediaData != null) {
                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.cancel(getIntent().getExtras().getInt("ID"));
                            intent.putExtra("MEDIADATA", mediaData);
                            intent.putExtra("ACTION", action);
                        }
                    }
                    intent.putExtra("LocationStatus", locationStatus);
                    startActivity(intent);
                    finish();
                } else {
                    boolean is_tnc_shown = Boolean.parseBoolean(PrefUtils.getStringOrDefault("login_cred", "terms_conditions", "false"));
                    if (is_tnc_shown) {
                        Intent intent = new Intent(SplashActivity.this, PickupLocationActivity.class);
                        intent.putExtra("From", "Splash");
                        intent.putExtra("LocationStatus", locationStatus);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (getIntent().getExtras() != null) {
                            if (mediaData != null) {
                                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotificationManager.cancel(getIntent().getExtras().getInt("ID"));
                                intent.putExtra("MEDIADATA", mediaData);
                                intent.putExtra("ACTION", action);
                            }
                        }
                        // dialogBundle is forwarded on this route and the two below, but not on
                        // the registration route.
                        if (getIntent().getExtras() != null) {
                            if (dialogBundle != null) {
                                intent.putExtra("Bundle", dialogBundle);
                            }
                        }
                        if (bookingData != null) {
                            intent.putExtra("googlebooking", bookingData);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        // Acceptance is saved locally before the server call, so the next launch
                        // reads terms_conditions as true and takes the branch above.
                        PreferenceItem preferenceItem = new PreferenceItem("terms_conditions", "true", 104);
                        PrefUtils.savePreference("login_cred", preferenceItem);
                        WebServiceApi webServiceApi = new WebServiceApi(SplashActivity.this, SplashActivity.this);
                        webServiceApi.acceptTermsConditions(PrefUtils.getStringOrDefault("login_cred", "mobile_num", ""));
                        // Booking Interface, Event [Click] On Agree Tracking
                        long start = System.currentTimeMillis();
                        com.gardania.merucab.utilities.Analytics.logEvent("Splash", "Click", "OnAgree", start);

                        Intent i = new Intent(SplashActivity.this, PickupLocationActivity.class);
                        // The booking comes from the launching intent's extras here rather than
                        // from bookingData, and LocationStatus from isIceUpdated.
                        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("googlebooking")) {
                            i.putExtra("googlebooking", getIntent().getExtras().getSerializable("googlebooking"));
                        }
                        if (getIntent().getExtras() != null) {
                            if (dialogBundle != null) {
                                i.putExtra("Bundle", dialogBundle);
                            }
                        }
                        i.putExtra("From", "Login");
                        i.putExtra("LocationStatus", isIceUpdated);
                        startActivity(i);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }

                }
            }else {
                // Not logged in: mobile verification receives the booking, media data, location
                // status and dialogBundle.
                Intent intent = new Intent(SplashActivity.this, VerifyMobileActivity.class);
                if (bookingData != null) {
                    intent.putExtra("googlebooking", bookingData);
                }
                if (getIntent().getExtras() != null) {
                    if (mediaData != null) {
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(getIntent().getExtras().getInt("ID"));
                        intent.putExtra("MEDIADATA", mediaData);
                        intent.putExtra("ACTION", action);
                    }
                }
                intent.putExtra("LocationStatus", locationStatus);
                if (getIntent().getExtras() != null) {
                    if (dialogBundle != null) {
                        intent.putExtra("Bundle", dialogBundle);
                    }
                }
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Logs an AppsFlyer event with the current time and the booking's deep-link product ID as
     * Brand; empty names are skipped and spaces are stripped, e.g. my app_Deep_Link becomes
     * myapp_Deep_Link. Its caller here invokes it only with bookingData set.
     */
    public void trackDeepLinkEvent(String event){
        if (!TextUtils.isEmpty(event))
        {
            Map<String, Object> data = null;
            data = new HashMap<String, Object>();
            data.put("DateTime", System.currentTimeMillis());
            data.put("Brand",bookingData.getDeepLinkProductId());
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), event.replaceAll(" ", ""), data);
        }
    }


    /**
     * Per-launch bookkeeping: resets the upgrade-dialog flag, drops the last_service entries,
     * forces is_corporate_user to false, calls BaseActivity.setExactometerEnabled(false), marks
     * is_first_time, and logs an Open_App event with the current and previous open times.
     */
    public void recordAppLaunch() {
        PrefUtils.savePreference("login_cred", new PreferenceItem("is_shown_upgrade_dailog", "false", 104));
        PrefUtils.removePreference("login_cred", "last_service_method");
        PrefUtils.removePreference("login_cred", "last_service_param");
        PrefUtils.removePreference("login_cred", "last_service_key");
        // is_corporate_user is removed and then saved again as false, so it reads false after
        // every launch.
        PrefUtils.removePreference("login_cred", "is_corporate_user");

        BaseActivity.setExactometerEnabled(false);
        PrefUtils.savePreference("login_cred", new PreferenceItem("is_corporate_user", "false", 104));

        // is_first_time is written as true whenever it is not already true, so after the first
        // launch it always reads true.
        boolean isFirstAppLaunch = Boolean.parseBoolean(PrefUtils.getStringOrDefault("login_cred", "is_first_time", "false"));
        if(!isFirstAppLaunch) {
            PrefUtils.savePreference("login_cred", new PreferenceItem("is_first_time", "true", 104));
        }
        Map<String, Object> data = null;
        data = new HashMap<String, Object>();
        data.put("Open_app_time",System.currentTimeMillis() );
        // The previous open time is read before it is overwritten below, and it is empty on the
        // first launch.
        data.put("Last_open_app_time",PrefUtils.getStringOrDefault("opened_time", "last_opened_time", "")+"");
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Open_App", data);
        // Stores the current time in milliseconds as a string, read as Last_open_app_time on the
        // next launch.
        com.gardania.merucab.utilities.PrefUtils.savePreference("opened_time", new PreferenceItem("last_opened_time", System.currentTimeMillis()+"", 104));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 112 restarts the location flow, 299 refreshes location and records the GPS outcome, and
        // 8989 and 8998 are the immediate and flexible update flows started in checkInAppUpdate.
        if (requestCode == 112)
        {
            locationHelper.startLocationFlow(false);
        }
        else if (requestCode == splashRequestCode && resultCode == RESULT_OK)
        {
            locationHelper.refreshLocation();
            trackGpsEvent("SplashActivity", true);
        }
        else if (requestCode == splashRequestCode && resultCode == RESULT_CANCELED)
        {
            locationHelper.refreshLocation();
            trackGpsEvent("SplashActivity", false);
        }
        else if(requestCode == 8989){
            AppLogger.log("########## INAPP UPDATES ##########", "OnActivity Immediate Update");
            if (resultCode == RESULT_OK) {
                com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "Update flow Success! Result code: " + resultCode);
            } else if (resultCode == RESULT_CANCELED) {
                com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "Update flow failed! RESULT_CANCELED Result code: " + resultCode);
                finish();
            } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "Update flow failed! RESULT_IN_APP_UPDATE_FAILED Result code: " + resultCode);
                finish();
            }
        } else if(requestCode == 8998) {
            AppLogger.log("########## INAPP UPDATES ##########", "OnActivity Flexible Update");
            if (resultCode == RESULT_OK) {
                com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "Update flow Success! Result code: " + resultCode);
            } else if (resultCode == RESULT_CANCELED) {
                com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "Update flow failed! RESULT_CANCELED Result code: " + resultCode);
            } else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                com.gardania.merucab.utilities.AppLogger.log("########## INAPP UPDATES ##########", "Update flow failed! RESULT_IN_APP_UPDATE_FAILED Result code: " + resultCode);
            }

            // After a flexible flow, whatever its result, navigation continues after 100 ms.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    navigateNext();
                }
            }, 100);
        }
    }

    @Override
    public void onBackPressed()
    {
        long start = System.currentTimeMillis();
        com.gardania.merucab.utilities.Analytics.logEvent(screenName, "Click", "OnBackPressed", start);

        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        new Handler().removeCallbacks(null);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras; handleDeepLink
        // is not run again for it.
        setIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try {
            // Any exception from unregistering the install-state listener is logged so the pause
            // continues.
            appUpdateManager.unregisterListener(installStateListener);
        } catch (Exception e) {
            com.gardania.merucab.utilities.AppLogger.log(TAG,e.getMessage());
        }

        // The AppOpen launch event is logged on every pause, with a null timestamp.
        com.gardania.merucab.utilities.Analytics.logEvent("AppLaunch", "AppOpen", "Launch", null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 999:
                try
                {
                    // Exactly two results are expected: the first result decides between starting
                    // the location flow and refreshing the location, and any other count just
                    // refreshes.
                    if (grantResults.length == 2)
                    {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        {
                            locationHelper.startLocationFlow(false);
                        }
                        else
                        {
                            locationHelper.refreshLocation();
                        }
                    }
                    else
                    {
                        locationHelper.refreshLocation();
                    }
                }
                catch (Exception ex)
                {
                    com.gardania.merucab.utilities.AppLogger.log(TAG, ex.getMessage());
                }
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try {
            // The install-state listener is registered on each resume and removed on each pause;
            // registration errors are only logged.
            appUpdateManager.registerListener(installStateListener);
        } catch (Exception e) {
            com.gardania.merucab.utilities.AppLogger.log(TAG,e.getMessage());
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event)
    {
        // Returns true only for the back key, reporting it handled without calling super; other
        // keys return false and skip the default handling.
        return key == KeyEvent.KEYCODE_BACK;
    }
}
