/*
 * A phone-number login screen. The user types a ten-digit number or picks one from the
 * phone-number hint picker, requests an OTP, and enters the four-digit code, which can also arrive
 * through an "Otp_Data" broadcast. A successful verification stores the auth token and requests
 * the user profile. The profile response is written into the "login_cred" preferences, background
 * services are started, and the user is sent to registration or pickup. The send button's tag (1
 * for the number step, 2 for the OTP step) is the shared step state that the click, Enter-key,
 * back and hint handlers all read. profileFetchCount limits the 401 re-login to one retry per
 * submit.
 */
package com.gardania.merucab;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.dataobjects.AuthResponse;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.UserProfile;
import com.gardania.merucab.googlenow.GetAuthCodeService;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.otpview.OtpView;
import com.gardania.merucab.parser.ResponseWrapper;
import com.gardania.merucab.request.ApiClient;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.services.SyncService;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements ResponseListener because each WebServiceApi here is built with this activity as
 * listener, so profile and GCM-key responses both come back through onResponse.
 */
public class VerifyMobileActivity extends BaseActivity implements ResponseListener {

	private static final String TAG = VerifyMobileActivity.class.getSimpleName();
	/**
	 * Passed to startIntentSenderForResult when the hint picker is launched, and matched in
	 * onActivityResult to pick out its result.
	 */
	private static final int REQUEST_CODE_HINT = 9898;
	@BindView(R.id.pleasewait)
	TextView pleasewait;
	@BindView(R.id.tvResendOTP)
	TextView tvResendOTP;
	@BindView(R.id.llMobileNumber)
	LinearLayout llMobileNumber;
	@BindView(R.id.llEnterOtp)
	LinearLayout llEnterOtp;
	@BindView(R.id.editMobileNo)
	TextView editMobileNo;
	@BindView(R.id.tvEdit)
	TextView tvEditMobileNo;
	@BindView(R.id.btnStart)
	Button btnStart;
	@BindView(R.id.tvTnC)
	TextView tvTnC;
	/**
	 * Set to 30 by startResendCountdown and decremented once per second on the UI thread; the
	 * resend link reappears when it reaches 0.
	 */
	int resendSecondsLeft = 0;
	/**
	 * Reset to 0 by onSubmitClicked and incremented on every profile response; the 401 branch of
	 * onResponse retries login only while it equals 1.
	 */
	int profileFetchCount = 0;
	/**
	 * Read only by the 401 branch of onResponse, which needs it non-null with code 200 before
	 * retrying login with its token.
	 */
	AuthResponse verifyResponse;
	/**
	 * A new Timer is created by each startResendCountdown; it is cancelled when the countdown
	 * ends, when a full OTP is submitted and on back press.
	 */
	Timer resendTimer;
	/**
	 * Registered in setupViews and again after each successful OTP request, unregistered on back
	 * from the OTP step and in onDestroy; failures to unregister are logged.
	 */
	BroadcastReceiver otpReceiver;
	@BindView(R.id.otp)
	OtpView etEnterOtp;

	@BindView(R.id.etMobileNumber)
	EditText etMobileNumber;

	/**
	 * Assigned only in requestPhoneHint, so it is null until the hint picker has been requested.
	 */
	GoogleApiClient googleClient;
	/**
	 * Screen name passed to every Analytics call made from this activity.
	 */
	private final String screenName = "VerifyMobile";

	@Override
	public void setupViews() {

		// The layout must be set before ButterKnife.bind so the annotated views exist when they
		// are bound.
		setContentView(R.layout.activity_verify_mobile);
		Analytics.logScreen(screenName,this);
		ButterKnife.bind(this);
		// On API 33+ this can show the notification dialog, whose result leads to requestPhoneHint
		// through onRequestPermissionsResult.
		requestNotificationPermission();
		// Fills the OTP view only for intents whose action is "Otp_Data" (case-insensitive) and
		// that carry an "Otp_Data" extra. Setting the text fires the OTP TextWatcher, which
		// verifies at once when the text is four characters long.
		otpReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equalsIgnoreCase("Otp_Data") && intent.hasExtra("Otp_Data")) {
					String otpString = intent.getExtras().getString("Otp_Data");
					etEnterOtp.setText(otpString);
				}
			}
		};
		registerOtpReceiver();

		// Tag 1 marks the mobile-number step; showOtpInputView switches it to 2 and onBackPressed
		// restores 1, and onSubmitClicked dispatches on it. The button starts grey and disabled
		// until the number field has text.
		btnStart.setTag(1);
		btnStart.setEnabled(false);
		btnStart.setBackground(ContextCompat.getDrawable(this, R.color.meru_grey_button));
		// The location flag is forwarded unchanged to whichever screen navigateAfterLogin opens.
		if (getIntent().hasExtra("LocationStatus")) {
			isIceUpdated = getIntent().getExtras().getBoolean("LocationStatus");
		}
		// This first watcher only shows toasts, on every edit: deleting the last digit shows the
		// empty-number message, and exactly "0000000000" shows the invalid-number message.
		etMobileNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (TextUtils.isEmpty(etMobileNumber.getText().toString())) {
					messageHelper.showCustomToast("Please enter a mobile number.");
				}
				else if (etMobileNumber.getText().toString().equalsIgnoreCase("0000000000")) {
					messageHelper.showCustomToast("Please enter a valid mobile number.");
				}
			}
		});

		// Both the displayed number and the edit link go back to the number step through
		// onBackPressed, which swaps layouts instead of leaving while the OTP layout is visible.
		editMobileNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tvEditMobileNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Resend sends whatever the number field holds without running validateMobileAndSend
		// again; on success requestOtp restarts the 30-second countdown.
		tvResendOTP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String mobileNumber = etMobileNumber.getText().toString();
				Analytics.logEvent(screenName, "Click", "ResendOTP", System.currentTimeMillis());
				requestOtp(mobileNumber);

			}
		});

		// This second watcher enables the button (dark) for any non-empty text and disables it
		// (grey) when empty; the exact ten-digit check is left to validateMobileAndSend.
		etMobileNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (etMobileNumber.getText().length() > 0) {
					btnStart.setBackground(ContextCompat.getDrawable(VerifyMobileActivity.this, R.color.meru_black));
					btnStart.setEnabled(true);
				}
				else {
					btnStart.setBackground(ContextCompat.getDrawable(VerifyMobileActivity.this, R.color.meru_grey_button));
					btnStart.setEnabled(false);
				}
			}
		});

		etMobileNumber.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a key-down Enter is consumed by returning true; every other key returns
				// false so normal typing continues. Submission also requires a network, otherwise
				// the internet message is shown.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// If the event is a key-down event on the "enter" button
					if (NetworkUtils.isNetworkAvailable(VerifyMobileActivity.this))
						onSubmitClicked();
					else
						messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
					return true;
				}
				return false;
			}
		});

		etEnterOtp.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// A code of exactly four characters is verified automatically, while the button is
				// enabled for any non-empty text. Typing "12" enables the button, and pressing it
				// gives the "valid OTP" toast; typing the fourth digit, say "1234", calls
				// verifyEnteredOtp without a press.
				if (etEnterOtp.getText().length() > 0) {
					if (etEnterOtp.length() == 4) {
						verifyEnteredOtp();
					}
					btnStart.setBackground(ContextCompat.getDrawable(VerifyMobileActivity.this, R.color.meru_black));
					btnStart.setEnabled(true);
				}
				else {
					btnStart.setBackground(ContextCompat.getDrawable(VerifyMobileActivity.this, R.color.meru_grey_button));
					btnStart.setEnabled(false);
				}
			}
		});

		etEnterOtp.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// No network check here because verifyEnteredOtp makes its own before calling the
				// server.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// If the event is a key-down event on the "enter" button
					verifyEnteredOtp();
					return true;
				}
				return false;
			}
		});

		// Requires a network and then hands off to onSubmitClicked, which decides between sending
		// and verifying by the button tag.
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(VerifyMobileActivity.this))
					onSubmitClicked();
				else
					messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
			}
		});

		tvTnC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the terms page in WebViewActivity, passing the URL and header text as
				// extras.
				Intent intent = new Intent(VerifyMobileActivity.this, WebViewActivity.class);
				intent.putExtra("URL", ApiEndpoints.WEB_TERMS_URL);
				intent.putExtra("HEADER", "Terms and Conditions");
				startActivity(intent);
			}
		});
	}

	/**
	 * Below API 33 nothing is requested, so no permission result arrives and requestPhoneHint is
	 * not reached this way.
	 */
	private void requestNotificationPermission() {

		// Dynamically ask for 'POST_NOTIFICATIONS' permission (Android 13+)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// POST_NOTIFICATIONS is requested under code 998, the same code
			// onRequestPermissionsResult tests.
			int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
			if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
				String[] params = new String[1];
				params[0] = Manifest.permission.POST_NOTIFICATIONS;
				ActivityCompat.requestPermissions(this, params, 998);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the request code is checked, so the hint picker starts after the notification
		// dialog whether the permission was granted or denied.
		if (requestCode == 998) {
			requestPhoneHint();
		}
	}

	@Override
	public void onResponse(final ServiceResponse data) {

		// Responses for other methods, such as the GCM key update also sent with this listener,
		// fall through and are ignored.
		if (data.method == ApiMethod.WS_GET_USER_PROFILE) {
			// Incremented before any branch, so every profile response counts toward the one-retry
			// limit, whether it succeeds or fails.
			profileFetchCount++;

			// Any code other than -1 and 0 with non-null data enters here, including a 401 that
			// carries data, so the 401 branch below is reached only when data is null. Data that
			// is not a UserProfile leaves the loader showing.
			if (data.messageCode != -1 && data.messageCode != 0 && data.data != null) {
				if (data.data instanceof UserProfile) {
					isFirstLaunch = true;
					// Removes the stored sync timestamps and last-service entries before the new
					// profile is written.
					PrefUtils.removeKey("login_cred", "synch_time_stamp");
					PrefUtils.removeKey("login_cred", "synch_time_stamp_package");
					PrefUtils.removeKey("login_cred", "last_service_method");
					PrefUtils.removeKey("login_cred", "last_service_param");
					PrefUtils.removeKey("login_cred", "last_service_key");

					UserProfile profile = (UserProfile) data.data;

					// All profile fields are collected and written together by savePreferences
					// below. The third argument is 101 for the id-style fields and 104 for the
					// rest, and booleans are stored as their string form via + "".
					Vector<PreferenceItem> preferenceItems = new Vector<PreferenceItem>();
					preferenceItems.add(new PreferenceItem("user_id", profile.getUserId(), 101));
					preferenceItems.add(new PreferenceItem("name", profile.getName(), 104));
					preferenceItems.add(new PreferenceItem("email", profile.getEmail(), 104));
					preferenceItems.add(new PreferenceItem("mobile_num", profile.getMobileNumber(), 104));
					preferenceItems.add(new PreferenceItem("tracking_num", profile.getTrackingNumber(), 104));
					preferenceItems.add(new PreferenceItem("auth_key", profile.getAuthToken(), 104));
					preferenceItems.add(new PreferenceItem("home_tagged_address_id", profile.getHomeAddressId(), 101));
					preferenceItems.add(new PreferenceItem("office_tagged_address_id", profile.getOfficeAddressId(), 101));
					preferenceItems.add(new PreferenceItem("contactName1", profile.getContactName1(), 104));
					preferenceItems.add(new PreferenceItem("contactNumber1", profile.getContactNumber1(), 104));
					preferenceItems.add(new PreferenceItem("contactName2", profile.getContactName2(), 104));
					preferenceItems.add(new PreferenceItem("contactNumber2", profile.getContactNumber2(), 104));
					preferenceItems.add(new PreferenceItem("profile_image", profile.getProfileImage(), 104));
					preferenceItems.add(new PreferenceItem("contactInfo", profile.getEmergencyContacts(), 104));

					preferenceItems.add(new PreferenceItem("is_corporate_user", profile.isCorporateUser() + "", 104));
					preferenceItems.add(new PreferenceItem("corp_user_id", profile.getCorporateUserId(), 101));
					preferenceItems.add(new PreferenceItem("corp_user_name", profile.getCorporateUserName(), 104));
					preferenceItems.add(new PreferenceItem("corp_user_group", profile.getCorporateUserGroup(), 101));
					preferenceItems.add(new PreferenceItem("corp_user_email", profile.getCorporateUserEmail(), 104));
					preferenceItems.add(new PreferenceItem("client_id", profile.getCorporateClientId(), 101));
					preferenceItems.add(new PreferenceItem("client_name", profile.getCorporateClientName(), 104));
					preferenceItems.add(new PreferenceItem("corp_payment_credit", profile.getCorporatePaymentCredit(), 101));
					preferenceItems.add(new PreferenceItem("corp_show_fare", profile.isShowFares() + "", 104));
					preferenceItems.add(new PreferenceItem("corp_reasons_mandatory", profile.isCorporateReasonsMandatory() + "", 104));
					preferenceItems.add(new PreferenceItem("corp_show_reasons", profile.isCorporateShowReasons() + "", 104));
					preferenceItems.add(new PreferenceItem("corp_rental_packages", profile.getCorpRentalPackages() + "", 104));
					preferenceItems.add(new PreferenceItem("corp_show_cost_center", profile.isCorporateShowCostcenter() + "", 104));
					preferenceItems.add(new PreferenceItem("corp_cost_center_mandatory", profile.isCorporateCostCenterMandatory() + "", 104));
					preferenceItems.add(new PreferenceItem("corp_switch_user", profile.isSwitchUser() + "", 104));
					preferenceItems.add(new PreferenceItem("corp_engage_user", profile.isEngageUser() + "", 104));

					// The wallet promo URL goes into the separate "wallet_promo_offer" store, not
					// into login_cred.
					PrefUtils.saveItem("wallet_promo_offer", new PreferenceItem("WalletPromoUrl", profile.getWalletPromoUrl(), 104));

					preferenceItems.add(new PreferenceItem("is_user_alert_messages_seen", "false", 104));

					// The logged-in and terms flags are written at once with saveItem, before the
					// batched save. terms_conditions becomes "true" only when
					// getTermsAndConditions() is 1; any other value stores "false".
					PrefUtils.saveItem("login_cred", new PreferenceItem("isLoggedIn", "true", 104));
					if (profile.getTermsAndConditions() == 1) {
						PrefUtils.saveItem("login_cred", new PreferenceItem("terms_conditions", "" + true, 104));
					}
					else {
						PrefUtils.saveItem("login_cred", new PreferenceItem("terms_conditions", "" + false, 104));
					}
					preferenceItems.add(new PreferenceItem("3", profile.getThreeText(), 104));
					preferenceItems.add(new PreferenceItem("5", profile.getFiveText(), 104));

					// These reads run before savePreferences, so they print whatever was stored
					// under "3" and "5" earlier.
					AppLogger.logDebug("Verify Rating:::", "" + PrefUtils.getString("login_cred", "3"));
					AppLogger.logDebug("Verify Rating:::", "" + PrefUtils.getString("login_cred", "5"));

					PrefUtils.savePreferences("login_cred", preferenceItems);

					// On API 26+ the auth-code and sync work goes through enqueueWork; older
					// versions start each service directly.
					Intent getAuthCodeIntent = buildAuthCodeIntent("" + profile.getMobileNumber());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						GetAuthCodeService.enqueueWork(this, getAuthCodeIntent);
					}
					else {
						startService(getAuthCodeIntent);
					}

					Intent syncServiceIntent = new Intent(VerifyMobileActivity.this, SyncService.class);
					// SyncService receives the density folder under the "deviceType" extra.
					syncServiceIntent.putExtra("deviceType", getDensityFolder());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						SyncService.enqueueWork(this, syncServiceIntent);
					}
					else {
						startService(syncServiceIntent);
					}

					JSONObject android = new JSONObject();
					try {
						android.put("UserID", PrefUtils.getInt("login_cred", "user_id"));
					}
					catch (Exception e) {
						AppLogger.logDebug(TAG, e.getMessage());

					}

					/**App Launch event for corp users **/
					if (isCorporateUser()) {
						// The corporate launch event goes to both Analytics and AppsFlyer, with
						// values read back from login_cred as just saved. Any exception is logged
						// so navigation still runs.
						JSONObject corpUserLaunch = new JSONObject();
						try {
							Analytics.logEvent(screenName, "Corp_App_Launch", "Corp_App_Launch", null);
							Map<String, Object> corp = new HashMap<>();
							corp.put("DateTime", System.currentTimeMillis());
							corp.put("Contact no",PrefUtils.getString("login_cred","mobile_num"));
							corp.put("corporate ID",PrefUtils.getInt("login_cred","client_id"));
							corp.put("name", PrefUtils.getString("login_cred","name"));
							corp.put("corp email id", PrefUtils.getString("login_cred","corp_user_email"));


							AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Corp_App_Launch", corp);

							corpUserLaunch.put("DateTime", System.currentTimeMillis());
							corpUserLaunch.put("Contact no",PrefUtils.getString("login_cred","mobile_num"));
							corpUserLaunch.put("corporate ID",PrefUtils.getInt("login_cred","client_id"));
							corpUserLaunch.put("name", PrefUtils.getString("login_cred","name"));
							corpUserLaunch.put("corp email id", PrefUtils.getString("login_cred","corp_user_email"));


						}
						catch (Exception e) {
							AppLogger.logDebug(TAG, e.getMessage());
						}
					}

					// Navigation is posted with a one-second delay; the loader stays visible until
					// the target screen is started.
					navigateAfterLogin(profile);
				}

			}
			else if (data.messageCode == 0 && data.data != null) {
				// Code 0 carries a message string in data, which is shown as a toast after the
				// loader is hidden.
				messageHelper.hideLoader();
				messageHelper.showCustomToast((String) data.data);
			}
			else if (data.messageCode == -1 && data.data != null) {
				messageHelper.hideLoader();

			}
			else if (data.messageCode == 401) {
				// Retry trace: after a verified OTP, the first profile request gets a 401, so the
				// count is 1 and saveLoginAndLogin requests the profile again. If that also
				// returns 401, the count is 2 and nothing further happens.
				messageHelper.hideLoader();
				if (verifyResponse != null && verifyResponse.getCode() == 200) {
					if (profileFetchCount == 1) {
						saveLoginAndLogin(verifyResponse.getData().getAuthToken());
					}
				}
			}
		}
	}

	/**
	 * Stores the typed number under "PHONE" in private preferences and the number and token in
	 * login_cred, then requests the profile, whose response comes back to onResponse. The loader
	 * is shown only when getUserProfile returns true. Without defaultLocation the coordinates are
	 * sent as "0.0" and "0.0".
	 */
	private void saveLoginAndLogin(String authToken) {

		String mobileNoString = etMobileNumber.getText().toString();
		SharedPreferences sharedPreference = getSharedPreferences("PHONE", MODE_PRIVATE);
		sharedPreference.edit().putString("PHONE", mobileNoString).apply();

		PrefUtils.saveItem("login_cred", new PreferenceItem("mobile_num", mobileNoString, 104));
		PrefUtils.saveItem("login_cred", new PreferenceItem("auth_key", authToken, 104));
		if (defaultLocation != null) {
			if (new WebServiceApi(VerifyMobileActivity.this, VerifyMobileActivity.this).getUserProfile(mobileNoString, "", getDensityFolder(), String.valueOf(defaultLocation.latitude), String.valueOf(defaultLocation.longitude)))

				messageHelper.showLoader("");
		}
		else {
			if (new WebServiceApi(VerifyMobileActivity.this, VerifyMobileActivity.this).getUserProfile(mobileNoString, "", getDensityFolder(), "0.0", "0.0"))

				messageHelper.showLoader("");
		}
	}

	/**
	 * After one second, a profile with an empty name or e-mail goes to registration; any other
	 * profile, including null, clears local data and goes to pickup. Extras are forwarded only
	 * when present. Both branches then register the stored GCM key.
	 */
	private void navigateAfterLogin(final UserProfile profile) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Profiles without a name or e-mail go to registration first
				if (profile != null && (TextUtils.isEmpty(profile.getName()) || TextUtils.isEmpty(profile.getEmail()))) {
					Intent intent = new Intent(VerifyMobileActivity.this, MeruRegistrationActivity.class);
					if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("googlebooking")) {
						intent.putExtra("googlebooking", getIntent().getExtras().getSerializable("googlebooking"));
					}
					intent.putExtra("LocationStatus", isIceUpdated);
					startActivity(intent);
					finish();
					messageHelper.hideLoader();
				}
				else {
					new LocalDataStore().clearUserData();
					Intent intent = new Intent(VerifyMobileActivity.this, PickupLocationActivity.class);
					if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("googlebooking")) {
						intent.putExtra("googlebooking", getIntent().getExtras().getSerializable("googlebooking"));
					}
					if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("Bundle")) {
						intent.putExtra("Bundle", getIntent().getExtras().getBundle("Bundle"));
					}
					intent.putExtra("From", "Login");
					intent.putExtra("LocationStatus", isIceUpdated);
					startActivity(intent);
					finish();
					messageHelper.hideLoader();
				}
				String gcmKey = PrefUtils.getString("login_cred", "gcm_key");
				registerGcmKey(gcmKey);
			}
		}, 1000);
	}

	/**
	 * The first tick comes one second after scheduling and then every second. Ticks run through
	 * runOnUiThread because the Timer thread cannot touch views. Trace: 30 becomes 29 and shows
	 * "Please wait for 29 seconds."; on the thirtieth tick it reaches 0, the text is cleared, the
	 * resend link is shown and the timer is cancelled.
	 */
	public void startResendCountdown() {
		resendTimer = new Timer();
		resendTimer.purge();
		resendSecondsLeft = 30;
		tvResendOTP.setVisibility(View.GONE);
		pleasewait.setText("Please wait for " + resendSecondsLeft + " seconds.");
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						resendSecondsLeft--;
						if (resendSecondsLeft > 0) {
							pleasewait.setText("Please wait for " + resendSecondsLeft + " seconds.");
						}
						else {
							pleasewait.setText("");
							tvResendOTP.setVisibility(View.VISIBLE);
							resendTimer.cancel();
						}
					}
				});
			}
		};
		resendTimer.schedule(timerTask, 1000, 1000);
		messageHelper.hideLoader();
	}

	/**
	 * Builds a phone-number hint request with an auto-managed GoogleApiClient tied to this
	 * activity; the chosen number arrives in onActivityResult under REQUEST_CODE_HINT. Connection
	 * and launch failures are only logged, leaving manual entry.
	 */
	public void requestPhoneHint() {
		HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();

		googleClient = new GoogleApiClient.Builder(this).addApi(Auth.CREDENTIALS_API).enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

				AppLogger.logDebug("hintRequest", "Client connection failed: " + connectionResult.getErrorMessage());
			}
		}).build();

		PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(googleClient, hintRequest);

		try {
			startIntentSenderForResult(intent.getIntentSender(), REQUEST_CODE_HINT, null, 0, 0, 0);
		}
		catch (Exception exception) {
			AppLogger.logDebug("hintRequest", "Error In getting Message : " + exception.toString());
		}

	}

	/**
	 * generateOtp runs on a new thread and is observed on the main thread. On code 200 the
	 * receiver is registered, SMS Retriever is started, the OTP view is shown and the countdown
	 * begins; either outcome toasts the server message. onCompleted and onError both hide the
	 * loader, and onError shows the internet message.
	 */
	private void requestOtp(final String mMobileNumber) {
		try {
			AppLogger.logDebug("hintRequest", "Task Success");
			if (NetworkUtils.isNetworkAvailable(this)) {
				messageHelper.showLoader("");
				ApiClient.getInstance(this).generateOtp(mMobileNumber).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseWrapper>() {
					@Override
					public void onCompleted() {

						messageHelper.hideLoader();
					}

					@Override
					public void onNext(ResponseWrapper genrateOTPObject) {

						if (genrateOTPObject.getCode() == 200) {
							registerOtpReceiver();
							// Success and failure of the SMS Retriever are only logged; the switch
							// to the OTP view below does not wait for either.
							Task<Void> task = SmsRetriever.getClient(VerifyMobileActivity.this).startSmsRetriever();
							task.addOnSuccessListener(new OnSuccessListener<Void>() {
								@Override
								public void onSuccess(Void aVoid) {
									AppLogger.logDebug("hintRequest", "Task Success");
								}
							});

							task.addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(@NonNull Exception e) {

									AppLogger.logDebug("hintRequest", "Task Failure");
									// Fail to start API
								}
							});
							showOtpInputView();
							startResendCountdown();

							JSONObject oTPSentEvent = new JSONObject();
							try {
								oTPSentEvent.put("MobileNumber", mMobileNumber);
							}
							catch (Exception e) {
								AppLogger.logDebug(TAG, e.getMessage());
							}

							messageHelper.showCustomToast(genrateOTPObject.getMessage());
						}
						else {
							messageHelper.showCustomToast(genrateOTPObject.getMessage());
						}

					}

					@Override
					public void onError(Throwable throwable) {
						AppLogger.logDebug(TAG, throwable.getMessage());
						messageHelper.hideLoader();
						messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
					}
				});
			}
			else
				messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
		}
		catch (Exception e) {
			AppLogger.logDebug(TAG, e.getMessage());

		}
	}

	private void showOtpInputView() {

		// The keyboard is opened 400 ms after focus is requested. The button switches to tag 2 and
		// stays disabled until OTP text is entered, and the wait text replaces the resend link
		// until the countdown ends.
		etEnterOtp.requestFocus();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				showSoftKeyboard(etEnterOtp);
			}
		}, 400);

		llEnterOtp.setVisibility(View.VISIBLE);
		llMobileNumber.setVisibility(View.GONE);
		editMobileNo.setText(etMobileNumber.getText().toString());
		btnStart.setTag(2);
		btnStart.setEnabled(false);
		btnStart.setBackground(ContextCompat.getDrawable(this, R.color.meru_grey_button));
		pleasewait.setVisibility(View.VISIBLE);
		tvResendOTP.setVisibility(View.GONE);
	}

	/**
	 * The number is sent twice: as the "user" extra and inside a map under "params". The method
	 * name "GetAuthCode" is passed alongside them.
	 */
	private Intent buildAuthCodeIntent(String mobileNo) {
		Bundle passServiceUrlBundle = new Bundle();
		Map<String, String> map = new HashMap<>();
		map.put("user", mobileNo);
		passServiceUrlBundle.putSerializable("params", (Serializable) map);
		Intent intent = new Intent(VerifyMobileActivity.this, GetAuthCodeService.class);
		intent.putExtra("method", "GetAuthCode");
		intent.putExtra("user", mobileNo);
		intent.putExtras(passServiceUrlBundle);
		return intent;
	}

	/**
	 * Launches a plain-text ACTION_SEND share; any exception thrown while starting the activity is
	 * logged.
	 */
	public void shareApp() {
		try {
			String urlToShare = "http://app-share.example/download";
			urlToShare = Uri.parse(urlToShare).toString();
			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_TEXT, "Hop aboard a Roadster Cab! Download:" + urlToShare);
			share.setType("text/plain");
			startActivity(share);

		}
		catch (Exception e) {
			AppLogger.logDebug(TAG, e.getMessage());

		}
	}

	/**
	 * Resetting the count here allows one 401 retry per submit. A tag of 1 validates and sends the
	 * number, 2 verifies the code, and any other tag does nothing.
	 */
	public void onSubmitClicked() {
		profileFetchCount = 0;
		if ((int) btnStart.getTag() == 1) {
			validateMobileAndSend();
		}
		else if ((int) btnStart.getTag() == 2) {
			verifyEnteredOtp();
		}
	}

	/**
	 * The two length checks together accept exactly ten characters; "98765" fails them and gets
	 * the message without a trailing period. Ten characters still have to pass
	 * CryptoUtils.isValidMobileNumber.
	 */
	private void validateMobileAndSend() {
		if (TextUtils.isEmpty(etMobileNumber.getText().toString())) {
			messageHelper.showCustomToast("Please enter a mobile number");
		}
		else if (etMobileNumber.getText().toString().length() >= 10 && etMobileNumber.getText().toString().length() <= 10) {
			if (!CryptoUtils.isValidMobileNumber(etMobileNumber.getText().toString())) {
				messageHelper.showCustomToast("Please enter a valid mobile number.");
			}
			else {
				String mobileNumber = etMobileNumber.getText().toString();
				Analytics.logEvent(screenName, "Click", "GetStart", System.currentTimeMillis());
				sendOtpIfEnabled(mobileNumber);
			}
		}
		else {
			messageHelper.showCustomToast("Please enter a valid mobile number");
		}
	}

	/**
	 * The tag check matters when this is reached from onActivityResult, which calls
	 * validateMobileAndSend directly; an OTP request goes out only on the number step.
	 */
	private void sendOtpIfEnabled(String mobileNo) {
		if ((int) btnStart.getTag() == 1) {
			requestOtp(mobileNo);
		}
	}

	/**
	 * Empty or shorter-than-four codes get a toast. A full-length code stops the countdown before
	 * the network check, so the countdown stays stopped even when the internet message is shown.
	 */
	private void verifyEnteredOtp() {
		if (TextUtils.isEmpty(etEnterOtp.getText().toString())) {
			messageHelper.showCustomToast("Please enter a OTP.");
		}
		else if (etEnterOtp.getText().toString().length() < 4) {
			messageHelper.showCustomToast("Please enter a valid OTP.");
		}
		else {
			String mobileNumber = etMobileNumber.getText().toString();
			if (resendTimer != null) {
				resendTimer.cancel();
			}
			if (NetworkUtils.isNetworkAvailable(VerifyMobileActivity.this)) {
				hideKeyBoard(etEnterOtp);
				verifyOtp(mobileNumber, etEnterOtp.getText().toString());
			}
			else {
				messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
			}
		}

	}

	/**
	 * verifyOtp runs on the io scheduler. On code 200 it waits one second, saves the token and
	 * requests the profile through saveLoginAndLogin, then logs "OTP_Success". On any other code
	 * it shows the resend link at once, toasts the server message and refocuses the OTP view. The
	 * loader is hidden in onNext, so onCompleted has nothing to do.
	 */
	private void verifyOtp(final String mobileNumber, String mOTP) {
		try {
			if (NetworkUtils.isNetworkAvailable(VerifyMobileActivity.this)) {
				messageHelper.showLoader("Verifying OTP...");

				ApiClient.getInstance(VerifyMobileActivity.this).verifyOtp(mobileNumber, mOTP).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AuthResponse>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onNext(final AuthResponse verifyOTPObject) {

						messageHelper.hideLoader();
						if (verifyOTPObject.getCode() == 200) {

							AppLogger.logDebug("verifyOTPObject", "" + verifyOTPObject.getCode());
							AppLogger.logDebug("CheckPoint", "verify Mobile");

							if (!TextUtils.isEmpty(mobileNumber)) {
								AppLogger.logDebug("Identity", "Set successfully in Login");
							}

							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {

									saveLoginAndLogin(verifyOTPObject.getData().getAuthToken());

									/**appsflyers triggers**/
									trackEvent12("OTP_Success");
								}
							}, 1000);
						}
						else {
							pleasewait.setVisibility(View.GONE);
							tvResendOTP.setVisibility(View.VISIBLE);
							messageHelper.showCustomToast(verifyOTPObject.getMessage());

							etEnterOtp.requestFocus();
							new Handler().postDelayed(new Runnable() {
								public void run() {
									showSoftKeyboard(etEnterOtp);
								}
							}, 400);
						}
					}

					@Override
					public void onError(Throwable throwable) {
						AppLogger.logDebug(TAG, throwable.getMessage());
						messageHelper.hideLoader();
						messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));

					}
				});
			}
			else {
				messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
			}

		}
		catch (Exception e) {
			AppLogger.logDebug(TAG, e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {

		Analytics.logEvent(screenName, "Click", "OnBackPressed", System.currentTimeMillis());
		// While the OTP step is visible, back returns to the number step instead of leaving;
		// unregistering a receiver that is not registered throws, which is logged.
		if (llEnterOtp.getVisibility() == View.VISIBLE) {
			try {
				unregisterReceiver(otpReceiver);
			}
			catch (Exception e) {
				AppLogger.logDebug(TAG, e.getMessage());
			}
			// Clearing the text fires the OTP watcher, which greys and disables the button. The
			// enable at the end of this branch must come after it, or the button would stay
			// disabled on the number step.
			etEnterOtp.setText("");
			llEnterOtp.setVisibility(View.GONE);
			llMobileNumber.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					showSoftKeyboard(llMobileNumber);
				}
			}, 400);
			etMobileNumber.requestFocus();

			btnStart.setTag(1);
			btnStart.setBackground(ContextCompat.getDrawable(this, R.color.meru_black));
			btnStart.setEnabled(true);
		}
		else {
			super.onBackPressed();
		}

		// The countdown is cancelled in both branches, so no tick updates views after leaving or
		// switching steps.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Unregistering after onBackPressed already did so throws; the exception is logged and
			// destruction continues.
			unregisterReceiver(otpReceiver);
		}
		catch (Exception e) {
			AppLogger.logDebug(TAG, e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {

			// appUpdateManager and installStateListener are inherited, and the hint client is
			// released here. Any exception, including one from a client that was never built, is
			// logged and pausing continues.
			appUpdateManager.unregisterListener(installStateListener);
			googleClient.stopAutoManage(this);
			googleClient.disconnect();
		}
		catch (Exception e) {
			AppLogger.logDebug(TAG, e.getMessage());

		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		try {

			// The install listener is registered again here, mirroring its removal in onPause.
			appUpdateManager.registerListener(installStateListener);
		}
		catch (Exception e) {
			AppLogger.logDebug(TAG, e.getMessage());

		}
		if (isSettingsOpened) {
			isSettingsOpened = false;
		}
		// A share is started only when MEDIADATA is present and ACTION is "ShareApp". MEDIADATA is
		// then removed so later resumes do not share again; other ACTION values leave it in place.
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("MEDIADATA")) {
			String media = getIntent().getExtras().getString("ACTION");
			if (media != null && media.equalsIgnoreCase("ShareApp")) {
				shareApp();
				getIntent().removeExtra("MEDIADATA");
			}
		}
	}

	public void registerGcmKey(String gcmRegistrationKey) {
		// The response goes to onResponse, which ignores methods other than the profile request.
		new WebServiceApi(VerifyMobileActivity.this, VerifyMobileActivity.this).updateGcmKey(gcmRegistrationKey);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful pick starting with "+91" is used: "+919876543210" becomes "9876543210"
		// and is validated and sent at once. Other numbers and cancelled picks leave the field
		// unchanged.
		if (requestCode == REQUEST_CODE_HINT) {
			if (resultCode == RESULT_OK) {
				Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
				String returnedID = credential.getId();
				if (returnedID.startsWith("+91")) {
					etMobileNumber.setText(returnedID.replace("+91", ""));
					validateMobileAndSend();
				}
			}
		}
	}

	/* Any category of event can trigger Appsflyer */
	public void trackEvent12(String eventName) {

		// Empty names are skipped. Spaces are stripped, so "OTP Success" is logged as
		// "OTPSuccess", and the only value sent is the current time under "DateTime".
		if (!TextUtils.isEmpty(eventName)) {
			Map<String, Object> eventValue = new HashMap<>();
			eventValue.put("DateTime", System.currentTimeMillis());

			AppsFlyerLib.getInstance().logEvent(getApplicationContext(), eventName.replaceAll(" ", ""), eventValue);
		}

	}

	/** ContextCompat.registerReceiver with RECEIVER_NOT_EXPORTED (androidx.core 1.9) as the platform call. */
	private void registerOtpReceiver() {
		// On API 33+ the receiver is registered with RECEIVER_NOT_EXPORTED, so it receives only
		// broadcasts from this app. Older versions use the two-argument form, which takes no
		// export flag.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			registerReceiver(otpReceiver, new IntentFilter("Otp_Data"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(otpReceiver, new IntentFilter("Otp_Data"));
		}
	}
}
