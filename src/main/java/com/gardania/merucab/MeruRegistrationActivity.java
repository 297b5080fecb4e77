/*
 * Collects a name and email address for a new account, checks them, and sends them to the server
 * through WebServiceApi, with this activity receiving each result in onResponse. setupViews
 * inflates the layout, binds the views, fills in any name and email already saved under
 * "login_cred", and adds one text watcher that enables the register button only while both fields
 * hold text. A register click validates the input, logs click analytics and starts
 * registerProfile. A 200 reply saves the fields, records terms acceptance if it was missing, and
 * moves on to PickupLocationActivity. A 200 reply to WS_CHECK_EMAIL_VALID sends the registration
 * again after one second.
 */
package com.gardania.merucab;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.gardania.merucab.dataobjects.ApiResponse;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Meru registration activity
 */
public class MeruRegistrationActivity extends BaseActivity implements ResponseListener {
    private static final String LOG_TAG = MeruRegistrationActivity.class.getSimpleName();
    /**
     * Used as the Analytics screen name and as the category of this screen's click events.
     */
    private final String screenName = "MeruRegistration";
    @BindView(R.id.etName)
    EditText name;
    @BindView(R.id.etEmail)
    EditText email;

    @BindView(R.id.register)
    Button register;
    @BindView(R.id.tvTnC)
    TextView tvTnC;

    /**
     * Takes the email first and the name second. Returns null when the input passes; otherwise it
     * returns the message, shows it as a toast and moves focus to the field at fault. Checks run
     * in a fixed order and stop at the first failure: both empty, name empty, email empty, then
     * email format via CryptoUtils.isValidEmail. For example, an empty name with email "abc"
     * yields "Please enter Full Name." and focuses the name field, and the email format is not
     * checked.
     */
    private String validateInput(String emailId, String fullName) {
        String error = null;

        // Both fields empty returns early, so one combined message is shown instead of the name
        // message alone.
        if (TextUtils.isEmpty(fullName) && TextUtils.isEmpty(emailId)) {
            messageHelper.showCustomToast("Please enter your username and email address");
            name.requestFocus();
            return "Please enter your username and email address";
        }

        if (TextUtils.isEmpty(fullName)) {
            error = "Please enter Full Name.";
            name.requestFocus();
            messageHelper.showCustomToast("Please enter Full Name.");
        } else if (TextUtils.isEmpty(emailId)) {
            error = "Please enter Email Id.";
            email.requestFocus();
            messageHelper.showCustomToast("Please enter Email Id.");
        } else if (!CryptoUtils.isValidEmail(emailId)) {
            error = "Please enter valid Email Id.";
            email.requestFocus();
            messageHelper.showCustomToast("Please enter valid Email Id.");
        }

        return error;
    }

    @Override
    public void setupViews() {
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // the window's decor view and each view is required.
        setContentView(R.layout.meru_registration_new);
        ButterKnife.bind(this);

        Analytics.logScreen(screenName, this);

        // The flag is kept so it can be passed on as "LocationStatus" when PickupLocationActivity
        // is opened after the terms are accepted.
        if (getIntent().hasExtra("LocationStatus")) {
            isIceUpdated = getIntent().getExtras().getBoolean("LocationStatus");
        }
        // An empty string is the default, so a field is filled only when a non-empty value was
        // saved after an earlier successful registration.
        if (!TextUtils.isEmpty(PrefUtils.getString("login_cred", "name", ""))) {
            name.setText(PrefUtils.getString("login_cred", "name", ""));
        }
        if (!TextUtils.isEmpty(PrefUtils.getString("login_cred", "email", ""))) {
            email.setText(PrefUtils.getString("login_cred", "email", ""));
        }

        // Focus goes to the first field that had no saved value; when both were saved, focus is
        // left where the layout puts it.
        if (TextUtils.isEmpty(PrefUtils.getString("login_cred", "name", ""))) {
            name.requestFocus();
        } else if (TextUtils.isEmpty(PrefUtils.getString("login_cred", "email", ""))) {
            email.requestFocus();
        }

        // One watcher is shared by both fields, so an edit in either field re-checks the lengths
        // of both.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // There are four states. With both fields filled, the button is black and enabled
                // and both fields use the active background. With only one field filled, the
                // button is grey and disabled and only the filled field is active. With neither
                // filled, everything is inactive.
                if (name.getText().length() > 0 && email.getText().length() > 0) {
                    register.setBackground(ContextCompat.getDrawable(
                            MeruRegistrationActivity.this, R.color.meru_black));
                    register.setEnabled(true);
                    name.setBackground(ContextCompat.getDrawable(
                            MeruRegistrationActivity.this, R.drawable.edit_text_bkg_active));
                    email.setBackground(ContextCompat.getDrawable(
                            MeruRegistrationActivity.this, R.drawable.edit_text_bkg_active));

                } else if (name.getText().length() > 0 && email.getText().length() <= 0) {
                    register.setBackground(ContextCompat.getDrawable(
                            MeruRegistrationActivity.this, R.color.meru_grey_button));
                    register.setEnabled(false);
                    name.setBackground(ContextCompat.getDrawable(
                            MeruRegistrationActivity.this, R.drawable.edit_text_bkg_active));
                    email.setBackground(ContextCompat.getDrawable(
                            MeruRegistrationActivity.this, R.drawable.edit_text_bkg));
                } else if (name.getText().length() <= 0 && email.getText().length() > 0) {
                    register.setBackground(ContextCompat.getDrawable(
                            MeruRegistrationActivity.this, R.color.meru_grey_button));
                    register.setEnabled(false);
                    name.setBackground(ContextCompat.getDrawable(
                            MeruRegistrationActivity.this, R.drawable.edit_text_bkg));
                    email.setBackground(ContextCompat.getDrawable(
                            MeruRegistrationActivity.this, R.drawable.edit_text_bkg_active));

                } else {
                    register.setBackground(ContextCompat.getDrawable(
                            MeruRegistrationActivity.this, R.color.meru_grey_button));
                    register.setEnabled(false);
                    name.setBackground(ContextCompat.getDrawable(
                            MeruRegistrationActivity.this, R.drawable.edit_text_bkg));
                    email.setBackground(ContextCompat.getDrawable(
                            MeruRegistrationActivity.this, R.drawable.edit_text_bkg));
                }
            }
        };
        // The listeners are added after the saved values are filled in, so that prefill does not
        // run the watcher; the button keeps its layout state until the first edit.
        name.addTextChangedListener(textWatcher);
        email.addTextChangedListener(textWatcher);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideKeyBoard(email);
                // The email is passed first to match validateInput's parameter order.
                final String error = validateInput(email.getText().toString(),
                        name.getText().toString());


                // The click event is logged to AppsFlyer and Analytics whether or not validation
                // passed.
                Map<String, Object> eventDetails = new HashMap<>();
                eventDetails.put("Register_Now", "Click");
                eventDetails.put("Register_Date", DateUtils.getCurrentDate());
                eventDetails.put("Register_Time", DateUtils.getCurrentTime());
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Registration_Click", eventDetails);
                Analytics.logEvent(screenName, "Click", "Registration_Click", System.currentTimeMillis());

                // The request goes out only when validation passed. When registerProfile returns
                // true, the loader is shown and later hidden by onResponse. A false result shows
                // the internet_msg string instead.
                if (error == null) {
                    //Post value to server
                    if (new WebServiceApi(
                            MeruRegistrationActivity.this, MeruRegistrationActivity.this).registerProfile(
                            email.getText().toString(),
                            name.getText().toString())) {
                        Analytics.logEvent(screenName, "Click", "RegistrationSuccessfull", System.currentTimeMillis());
                        messageHelper.showLoader("");
                    } else {
                        messageHelper.showCustomToast(getString(R.string.internet_msg));
                    }
                }

            }
        });


        // The terms link opens WebViewActivity with the terms URL and the header text as extras.
        tvTnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeruRegistrationActivity.this, WebViewActivity.class);
                intent.putExtra("URL", ApiEndpoints.WEB_TERMS_URL);
                intent.putExtra("HEADER", "Terms and Conditions");
                startActivity(intent);
            }
        });

    }

    /**
     * Dispatches on the request method. Profile-update replies drive the success or failure flow,
     * and email-check replies may resend the registration. Every call ends by hiding the loader.
     */
    @Override
    public void onResponse(ServiceResponse data) {
        if (data.method == ApiMethod.WS_POST_UPDATE_PROFILE) {

            // 200 means the profile was saved, and 400 carries a server message in data.data. For
            // -1 nothing is done beyond hiding the loader.
            if (data.messageCode == 200) {
                // Clears the UTM source that MyReceiver stores under "UTMDetails" once
                // registration succeeds.
                PrefUtils.removePreference("UTMDetails", PrefUtils.UTM_SOURCE);
                // The values are read from the fields when the reply arrives, so what is saved is
                // their current text.
                PrefUtils.savePreference("login_cred", new
                        PreferenceItem("name", name.getText().toString(), 104));
                PrefUtils.savePreference("login_cred", new
                        PreferenceItem("email", email.getText().toString(), 104));

                // The flag is stored as a string. parseBoolean is true only for "true" in any
                // case, so the "false" default and any other value take the accept-terms branch.
                if (Boolean.parseBoolean(PrefUtils.getString("login_cred", "terms_conditions", "false"))) {
                    Intent intent1 = new Intent(this, PickupLocationActivity.class);
                    intent1.putExtra("From", "Splash");
                    intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The "googlebooking" extra is passed on to the next screen in both branches
                    // when this activity received it.
                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("googlebooking")) {
                        intent1.putExtra("googlebooking", getIntent().getExtras().getSerializable("googlebooking"));
                    }
                    startActivity(intent1);
                    finish();
                    // Replaces the default activity transition with a fade.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    //Accept terms
                    PrefUtils.savePreference("login_cred", new
                            PreferenceItem("terms_conditions", "true", 104));

                    new WebServiceApi(
                            this, this).acceptTermsConditions(
                            PrefUtils.getString("login_cred", "mobile_num", ""));
                    Analytics.logEvent(screenName, "Click", "OnAgree", System.currentTimeMillis());

                    Intent intent1 = new Intent(this, PickupLocationActivity.class);
                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("googlebooking")) {
                        intent1.putExtra("googlebooking", getIntent().getExtras().getSerializable("googlebooking"));
                    }
                    intent1.putExtra("From", "Login");
                    intent1.putExtra("LocationStatus", isIceUpdated);
                    startActivity(intent1);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }


                // finish() does not end this method, so the success analytics below still run
                // after the next activity is started.
                Map<String, Object> eventDetails = new HashMap<>();
                eventDetails.put("Register_Now", "Success");

                eventDetails.put("Register_Date", DateUtils.getCurrentDate());
                eventDetails.put("Register_Time", DateUtils.getCurrentTime());
                eventDetails.put("Name", name.getText().toString());
                eventDetails.put("Email", email.getText().toString());
                eventDetails.put("Phone", PrefUtils.getValue("login_cred", "mobile_num"));

                AppEventsLogger.newLogger(this).logEvent("Registration_Success");
                Analytics.logEvent("Registration", "Registration_Success", "Success", System.currentTimeMillis());

                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Registration_Success", eventDetails);
                try {
                    JSONObject param = new JSONObject();
                    param.put("EmailID", email.getText().toString());
                    param.put("UserName", name.getText().toString());
                } catch (Exception e) {
                    AppLogger.log(LOG_TAG, e.getMessage());
                }
                try {
                    HashMap<String, String> usermap = new HashMap<String, String>();
                    usermap.put("EMAIL", email.getText().toString());
                    usermap.put("FIRST_NAME", name.getText().toString());
                } catch (Exception e) {
                    AppLogger.log(LOG_TAG, e.getMessage());
                }


            } else if (data.messageCode == 400) {
                Analytics.logEvent(screenName, "Click", "Register Fail", null);
                // A message that matches mobile_already_registerd, ignoring case, opens a dialog
                // with Login and Forgot password options under the "MobileRegistered" tag. Any
                // other message is shown as a toast.
                if (data.data instanceof String &&
                        ((String) data.data).equalsIgnoreCase(getString(R.string.mobile_already_registerd))) {
                    showDialogOnUiThread(
                            getString(R.string.Warning), (String) data.data,
                            "Login", "Forgot password?", "MobileRegistered");
                } else {
                    messageHelper.showCustomToast((String) data.data);
                }
                Map<String, Object> eventDetails = new HashMap<>();
                eventDetails.put("Register_Now", "Success");

                eventDetails.put("Register_Date", DateUtils.getCurrentDate());
                eventDetails.put("Register_Time", DateUtils.getCurrentTime());

                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Registration_Fail", eventDetails);

            } else if (data.messageCode == -1) {
            }

        } else if (data.method != ApiMethod.WS_POST_UPDATE_IBM_PROFILE
                && data.method == ApiMethod.WS_CHECK_EMAIL_VALID) {
            // Email-check replies with code -1 or 0 are treated as having no connection.
            if (data.messageCode == -1 || data.messageCode == 0) {
                messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));

            } else {

                if (data.data != null) {
                    // On 200, the server message is shown and registerProfile is sent again after
                    // 1000 ms. The Handler is created here, on the thread that runs this callback.
                    // The loader hidden at the end of this method is shown again when the delayed
                    // request starts.
                    if (data.messageCode == 200) {
                        ApiResponse responseDO = (ApiResponse) data.data;
                        messageHelper.showCustomToast(responseDO.getMessage());

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //Post value to server
                                if (new WebServiceApi(
                                        MeruRegistrationActivity.this, MeruRegistrationActivity.this).registerProfile(
                                        email.getText().toString(),
                                        name.getText().toString())) {
                                    Analytics.logEvent(screenName, "Click", "RegistrationSuccessfull", System.currentTimeMillis());
                                    messageHelper.showLoader("");
                                } else {
                                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                                }
                            }
                        }, 1000);

                    } else if (data.messageCode == 400) {
                        // A 400 reply is shown only when its data is a String; otherwise nothing
                        // is shown.
                        if (data.data instanceof String) {
                            messageHelper.showCustomToast(String.valueOf(data.data));
                        }
                    }
                } else {
                    messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                }
            }
        }
        // Runs for every reply, including methods and codes not handled above.
        messageHelper.hideLoader();
    }

}
