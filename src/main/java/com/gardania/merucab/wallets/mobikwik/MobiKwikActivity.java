/*
 * Runs the wallet screen: the user either links the wallet with a one-time password or, once
 * linked, sees the balance and tops it up. setupViews reads a WalletProvider from the launching
 * intent, and handleStatus uses its status code to choose which section to show. The OTP path
 * sends a code, counts down before a resend is allowed, and then registers the wallet. A
 * successful registration moves the status to the top-up section. A top-up opens
 * MobikwikSavedCards for a result, and that result triggers a balance refresh and an
 * acknowledgement post. The resultOk flag is shared by these flows so that RESULT_OK is reported
 * back to the caller when the screen stops or is destroyed.
 */
package com.gardania.merucab.wallets.mobikwik;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.otpview.OtpView;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.network2.StatusMessages;
import com.gardania.merucab.model.BalanceResponse;
import com.gardania.merucab.model.RegistrationResponse;
import com.gardania.merucab.model.ResponseDetails;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MobiKwikActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MobiKwikActivity.class.getSimpleName();
    @BindView(R.id.mobileNumber)
    TextView number;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.inputamount)
    EditText inputamount;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.otp)
    OtpView otp;
    @BindView(R.id.emailContainer)
    LinearLayout emailContainer;
    /**
     * Counts down from 30 in startResendCountdown and only changes inside the UI-thread runnable
     * of the timer task.
     */
    int resendSeconds = 0;
    int counter = 0;
    @BindView(R.id.row)
    LinearLayout row;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.thousand)
    Button thousand;
    @BindView(R.id.twoThousand)
    Button twoThousnd;
    @BindView(R.id.thousandFive)
    Button thousandFive;
    @BindView(R.id.loginregister)
    LinearLayout loginRegister;
    @BindView(R.id.amount_container)
    RelativeLayout balance_container;
    /**
     * Comes from the "MultiWallet" intent extra; checkBalance and the registration callback
     * overwrite its statusCode in place before calling handleStatus again.
     */
    private WalletProvider walletProvider;
    /**
     * Both are loaded from the "login_cred" preferences and go into the request bodies and
     * checksum inputs.
     */
    private String emailId, mobileNumber;
    /**
     * One launcher is shared by the OTP, balance and registration requests; the acknowledgement in
     * onActivityResult builds its own.
     */
    private HttpTaskLauncher apiRequest;
    /**
     * Once set, onStop and onDestroy call setResult(RESULT_OK) again, so the caller still receives
     * RESULT_OK after a later result change.
     */
    public boolean resultOk = false;
    @BindView(R.id.dispatchotp)
    TextView dispatchotp;
    @BindView(R.id.refresh)
    ImageButton refresh;
    @BindView(R.id.addmoney)
    LinearLayout addMoney;
    @BindView(R.id.topup)
    Button topup;
    @BindView(R.id.signup)
    Button signup;
    @BindView(R.id.tvResendOTP)
    TextView tvResendOtp;
    @BindView(R.id.confirm)
    CheckBox confirm;
    @BindView(R.id.txtAgree)
    TextView txtAgree;
    @BindView(R.id.terms)
    TextView terms;
    @BindView(R.id.txtBalance)
    TextView txtBalance;
    @BindView(R.id.progress)
    ProgressBar progress;
    /**
     * Replaced on every countdown and cancelled when the count reaches zero, on back press and on
     * destroy.
     */
    private Timer resendTimer;

    /**
     * The order matters here: the layout must be inflated and added before ButterKnife.bind so the
     * bound ids exist, and walletProvider must be read before handleStatus. The code expects
     * getExtras() to be non-null.
     */
    @Override
    public void setupViews() {
        RelativeLayout selectMobikwik = (RelativeLayout) layoutInflater.inflate(R.layout
                .wallet_provider_new, null);
        // Both -1 arguments are MATCH_PARENT for width and height.
        midLayout.addView(selectMobikwik, -1, -1);
        walletProvider = (WalletProvider) getIntent().getExtras().get("MultiWallet");
        mobileNumber = PrefUtils.getString("login_cred", "mobile_num");
        emailId = PrefUtils.getString("login_cred", "email");
        apiRequest = new HttpTaskLauncher();
        ButterKnife.bind(this);
        setupHeader("Payments", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, true, false, "");
        setupWalletInfo();
        setupAmountButtons();
        setupOtpSection();
        // The top-up section starts hidden; only status "55" in handleStatus reveals it.
        addMoney.setVisibility(View.GONE);
        // Depending on the status, this may immediately request an OTP through performClick or
        // start a balance check.
        handleStatus(walletProvider.statusCode);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBalance();
            }
        });
        // This runs after setupAmountButtons so the text watcher relabels the recharge button; for
        // example, a "Balance" extra of "500" gives "RECHARGE " plus the rs string plus "500".
        if (getIntent().getExtras().containsKey("Balance")) {
            setInputAmount(getIntent().getExtras().getString("Balance"));
        }
    }

    private void setupAmountButtons() {
        thousand.setOnClickListener(this);
        twoThousnd.setOnClickListener(this);
        thousandFive.setOnClickListener(this);
        topup.setOnClickListener(this);
        topup.setText("RECHARGE");
        inputamount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed amounts are appended straight after the rs string with no space, for
                // example "750" gives "RECHARGE " + rs + "750", while the preset buttons in
                // onClick insert a space.
                if (s.toString().length() > 0) {
                    topup.setText("RECHARGE " + getResources().getString(R.string.rs) + s);
                } else {
                    topup.setText("RECHARGE");

                }
            }
        });
        thousand.setText(getResources().getString(R.string.rs) + " 1000");
        twoThousnd.setText(getResources().getString(R.string.rs) + " 2000");
        thousandFive.setText(getResources().getString(R.string.rs) + " 1500");
    }

    private void setupWalletInfo() {
        logo.setImageResource(R.drawable.mobikwiklogo);
        amount.setVisibility(View.GONE);
        number.setText(mobileNumber);
    }

    private void setupOtpSection() {
        // Sets the OTP field to six entry boxes.
        otp.setItemCount(6);
        txtAgree.setText(getResources().getString(R.string.agree_mobikwik));
        signup.setOnClickListener(this);
        dispatchotp.setOnClickListener(this);
        terms.setOnClickListener(this);
        otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This rule is kept together with the checkbox listener below: signup is enabled
                // only when the box is checked and the OTP is non-empty. Either change
                // re-evaluates it. Both branches set the label to validate_otp, which replaces the
                // signin label chosen by handleStatus once the user types.
                if (confirm.isChecked() && otp.getText().length() > 0) {
                    signup.setBackground(ContextCompat.getDrawable(MobiKwikActivity.this, R.color.meru_black));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(true);
                } else {
                    signup.setBackground(ContextCompat.getDrawable(MobiKwikActivity.this,
                            R.color.meru_grey_button));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(false);
                }
            }
        });
        confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && otp.getText().length() > 0) {
                    signup.setBackground(ContextCompat.getDrawable(MobiKwikActivity.this, R.color.meru_black));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(true);
                } else {
                    signup.setBackground(ContextCompat.getDrawable(MobiKwikActivity.this,
                            R.color.meru_grey_button));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(false);
                }
            }
        });
    }

    /**
     * Posts the mobile number, provider id and stored name to OTPGeneration. The checksum is built
     * from a fixed-format string of mobile number and provider id, keyed by "walletpay$" plus the
     * mobile number. The listener receives either an Integer status or a ResponseDetails.
     */
    private void requestOtp() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("MobileNo", mobileNumber);
            jsonObject.put("ProviderId", walletProvider.providerId);
            jsonObject.put("Name", PrefUtils.getString("login_cred", "name"));
            String checksum = CryptoUtils.generateChecksum("$'311''" + mobileNumber + "''" + walletProvider
                    .providerId + "'$", "walletpay$" + mobileNumber);
            apiRequest.postRequest(this, checksum, jsonObject, ApiEndpoints.userPaymentUrl +
                    "OTPGeneration", WsRequestType.WS_OTP_GENERATION.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    // An Integer response is a bare status: 401 logs the user out, and any other
                    // value is turned into text by StatusMessages.
                    if (response instanceof Integer) {
                        Integer status = (Integer) response;
                        if (status == 401) {
                            logout();
                        } else {
                            messageHelper.showCustomToast(new StatusMessages().getStatusMessage(MobiKwikActivity.this, status));
                        }
                    } else {
                        ResponseDetails details = (ResponseDetails) response;
                        // Only "Success" with fifthDetail "24" starts the 30-second resend wait
                        // and relabels the dispatch button. A "Fail" with "401" logs out. Any
                        // other "Fail" shows the email message when sixthDetail mentions "email"
                        // in any case, and the generic OTP message otherwise. Other combinations
                        // show nothing.
                        if (details.fourthDetail.equals("Success") && details.fifthDetail.equals("24")) {
                            startResendCountdown();
                            dispatchotp.setText(getResources().getString(R.string.resendotp));
                            messageHelper.showCustomToast(getResources().getString(R.string.otpsent) + " " + mobileNumber + ".");
                        } else if (details.fourthDetail.equals("Fail") && details.fifthDetail.equalsIgnoreCase("401")) {
                            logout();
                        } else if (details.fourthDetail.equals("Fail")) {
                            if (details.sixthDetail.toLowerCase().contains("email")) {
                                messageHelper.showCustomToast(getResources().getString(R.string.valid_email));
                            } else {
                                messageHelper.showCustomToast(getResources().getString(R.string.otpgenration));
                            }
                        }
                    }
                    // The loader is hidden after every success callback, whichever branch ran.
                    messageHelper.hideLoader();
                }

                @Override
                public void onFailure() {
                    messageHelper.showLoader("");
                }
            });
        } catch (Exception e) {
            // Errors from building the request are only logged; the user sees no message.
            AppLogger.log(TAG, e.getMessage());
        }
    }

    // Switches between the OTP login/registration section and the top-up section by wallet status code.
    private void handleStatus(String status) {
        // A null, empty or unrecognised status leaves the views as setupViews left them, with the
        // top-up section hidden.
        if (status != null && !TextUtils.isEmpty(status)) {
            if (status.equals("51")) {
                addMoney.setVisibility(View.GONE);
                loginRegister.setVisibility(View.VISIBLE);
                otp.requestFocus();
                emailContainer.setVisibility(View.GONE);
                amount.setVisibility(View.GONE);
                signup.setText(getResources().getString(R.string.signin));
                balance_container.setVisibility(View.GONE);
                // performClick goes through onClick's dispatchotp case, so the network check, OTP
                // request and tracking event all run as soon as this section opens.
                dispatchotp.performClick();
            } else if (status.equals("52")) {
                addMoney.setVisibility(View.GONE);
                amount.setVisibility(View.GONE);
                signup.setText(getResources().getString(R.string.signup));
                loginRegister.setVisibility(View.VISIBLE);
                otp.requestFocus();
                balance_container.setVisibility(View.GONE);
                // The later setText replaces the signup label, so this branch ends up showing
                // validate_otp.
                signup.setText(getResources().getString(R.string.validate_otp));
                dispatchotp.performClick();
            } else if (status.equals("55")) {
                loginRegister.setVisibility(View.GONE);
                addMoney.setVisibility(View.VISIBLE);
                balance_container.setVisibility(View.VISIBLE);
                inputamount.requestFocus();
                // When the wallet is already linked, the balance is fetched at once so the top-up
                // section opens with current data.
                checkBalance();
            }
        }
    }

    private void startResendCountdown() {
        // Cancelling first means only one countdown ticks at a time. A fresh Timer is needed
        // because a cancelled java.util.Timer cannot schedule again.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new Timer();
        resendTimer.purge();
        resendSeconds = 30;
        tvResendOtp.setVisibility(View.VISIBLE);
        dispatchotp.setVisibility(View.GONE);
        tvResendOtp.setText("Please wait " + resendSeconds + " seconds.");
        // TimerTask runs on the timer's own thread, so the work is posted to the UI thread. Views
        // may only be touched there, and keeping resendSeconds on that thread means only one
        // thread changes it.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                MobiKwikActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Trace: it starts at 30, the first tick shows 29 and each later tick
                        // lowers it by one. On the thirtieth tick it reaches 0, which hides the
                        // wait text, shows the dispatch button again and stops the timer.
                        resendSeconds--;
                        if (resendSeconds >= 10) {
                            tvResendOtp.setText("Please wait " + resendSeconds + " seconds.");
                        } else if (resendSeconds > 0) {
                            tvResendOtp.setText("Please wait " + resendSeconds + " seconds.");
                        } else {
                            tvResendOtp.setVisibility(View.GONE);
                            dispatchotp.setVisibility(View.VISIBLE);
                            resendTimer.cancel();
                        }
                    }
                });
            }
        };

        // With a one-second delay and period, the first decrement happens one second after the
        // countdown starts, so the "30" text is shown for a full second.
        long delay = 1000;
        long period = 1000;
        resendTimer.schedule(timerTask, delay, period);
    }

    /**
     * Does nothing when offline, with no message. Otherwise it posts the mobile number and
     * provider id to CheckBalance, with a checksum built like requestOtp's but with a different
     * leading code.
     */
    public void checkBalance() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("MobileNo", mobileNumber);
                jsonObject.put("ProviderId", walletProvider.providerId);
                String checksum = CryptoUtils.generateChecksum("$'310''" + mobileNumber + "''" + walletProvider
                        .providerId + "'$", "walletpay$" + mobileNumber);
                apiRequest.postRequest(this, checksum, jsonObject, ApiEndpoints.userPaymentUrl +
                                "CheckBalance",
                        WsRequestType.WS_CHECK_BALANCE.toString(),
                        new ResponseListener() {
                            @Override
                            public void onSuccess(Object response) {
                                // INVISIBLE keeps the balance's space in the layout while the
                                // response is examined; only a success makes it visible again.
                                amount.setVisibility(View.INVISIBLE);
                                if (response instanceof Integer) {
                                    Integer status = (Integer) response;
                                    if (status == 401) {
                                        logout();
                                    } else {
                                        refresh.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    BalanceResponse data = (BalanceResponse) response;
                                    // "Success"/"35" shows the rs string followed by the balance.
                                    // "Fail"/"401" logs out. "Fail"/"31" and "Fail"/"32" rewrite
                                    // the wallet status to "51" or "52" and rerun handleStatus,
                                    // which swaps in the OTP section and sends an OTP
                                    // automatically. Any other "Fail" shows the refresh button so
                                    // the user can retry.
                                    if (data.status.equals("Success") && data.code.equals("35")) {
                                        amount.setVisibility(View.VISIBLE);
                                        refresh.setVisibility(View.GONE);
                                        txtBalance.setVisibility(View.VISIBLE);
                                        amount.setText(getResources().getString(R.string.rs) + data.balance);
                                    } else if (data.status.equals("Fail") && data.code.equalsIgnoreCase("401")) {
                                        logout();
                                    } else if (data.status.equals("Fail") && data.code.equals("31")) {
                                        walletProvider.statusCode = "51";
                                        handleStatus(walletProvider.statusCode);
                                        txtBalance.setVisibility(View.GONE);
                                    } else if (data.status.equals("Fail") && data.code.equals("32")) {
                                        walletProvider.statusCode = "52";
                                        handleStatus(walletProvider.statusCode);
                                        txtBalance.setVisibility(View.GONE);
                                    } else if (data.status.equals("Fail")) {
                                        refresh.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The progress bar that onFailure shows is hidden after every
                                // success callback.
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure() {
                                // While the request has not completed successfully, only the
                                // spinner is visible; the balance, label and refresh button are
                                // hidden.
                                amount.setVisibility(View.GONE);
                                refresh.setVisibility(View.GONE);
                                txtBalance.setVisibility(View.GONE);
                                progress.setVisibility(View.VISIBLE);
                            }
                        }
                );
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        }
    }

    public void setInputAmount(String amount) {
        // The null check covers calls made before ButterKnife.bind has filled the field.
        if (inputamount != null) {
            inputamount.setText(amount);
        }
    }

    public void trackEvent(String eventName) {
        // Null or empty names are skipped. Spaces are stripped, so "Add Money" would be logged as
        // "AddMoney", with the current time in milliseconds under "DateTime".
        if (!TextUtils.isEmpty(eventName)) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("DateTime", System.currentTimeMillis());
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), eventName.replaceAll(" ", ""), eventValue);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 matches the startActivityForResult call in the topup case. Only a
        // RESULT_OK return is handled.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            try {
                // The toast, balance refresh, result flag and acknowledgement all happen in one
                // try, so any exception, including one from missing extras, is logged and the
                // remaining steps are skipped.
                messageHelper.showCustomToast(getResources().getString(R.string.rs) + data.getExtras().getString("AMOUNT") + " " + getResources().getString(R.string.success_mobikwik_recharge));
                checkBalance();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("MobileNo", mobileNumber);
                // The provider id is fixed at 1 here and in the checksum string, unlike the other
                // requests, which use walletProvider.providerId.
                jsonObject.put("ProviderId", 1);
                jsonObject.put("OrderId", data.getExtras().getString("ORDERID"));
                jsonObject.put("Status", data.getExtras().getString("STATUS"));
                jsonObject.put("Reason", data.getExtras().getString("BALANCE"));
                // A missing TRANSACTIONID extra is sent as an empty string rather than left out.
                jsonObject.put("TransactionID", data.getExtras().getString("TRANSACTIONID") != null ? data.getExtras().getString("TRANSACTIONID") : "");
                jsonObject.put("Checksum", "");
                jsonObject.put("Checksumkey", "");
                jsonObject.put("TransactionType", data.getExtras().getString("TRANSACTIONTYPE"));
                // The flag and result are set before the acknowledgement is posted, so they do not
                // depend on that request succeeding.
                resultOk = true;
                setResult(RESULT_OK);
                String checksum = CryptoUtils.generateChecksum("$'308''" + mobileNumber + "''1''SUCCESS'$",
                        "walletpay$" + mobileNumber);
                HttpTaskLauncher  apiRequest = new HttpTaskLauncher();
                // The acknowledgement's outcome is ignored; both callbacks are empty.
                apiRequest.postRequest(this, checksum, jsonObject, ApiEndpoints.userPaymentUrl +
                        "Acknowledge", WsRequestType.WS_ACKNOWLEDGE.toString(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object response) {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the countdown so its ticks no longer post work to the finishing screen.
        if(resendTimer != null) {
            resendTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.thousand:
                hideKeyBoard(inputamount);
                inputamount.setText("1000");
                // The cursor goes to the end of the new text. The watcher has already run during
                // setText, and the explicit label below replaces its version with a space after
                // the rs string.
                inputamount.setSelection(inputamount.getText().toString().trim().length());
                topup.setText("RECHARGE " + getResources().getString(R.string.rs) + " 1000");
                break;
            case R.id.twoThousand:
                hideKeyBoard(inputamount);
                inputamount.setText("2000");
                inputamount.setSelection(inputamount.getText().toString().trim().length());
                topup.setText("RECHARGE " + getResources().getString(R.string.rs) + " 2000");
                break;
            case R.id.thousandFive:
                hideKeyBoard(inputamount);
                inputamount.setText("1500");
                inputamount.setSelection(inputamount.getText().toString().trim().length());
                topup.setText("RECHARGE " + getResources().getString(R.string.rs) + " 1500");
                break;
            case R.id.signup:
                hideKeyBoard(inputamount);
                // Checks run in this order: empty OTP, unchecked agreement box, then network. Each
                // failure shows its own message and sends nothing.
                if (otp.getText().toString().trim().length() <= 0) {
                    messageHelper.showCustomToast(getResources().getString(R.string.otp));
                } else if (confirm.isChecked()) {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ProviderId", walletProvider.providerId);
                            jsonObject.put("EmailId", emailId);
                            jsonObject.put("WalletEmailId", emailId);
                            jsonObject.put("Name", PrefUtils.getString("login_cred", "name"));
                            jsonObject.put("Otp", otp.getText().toString().trim());
                            jsonObject.put("MobileNo", mobileNumber);
                            // The email appears twice in the checksum input, matching the EmailId
                            // and WalletEmailId fields in the body.
                            String checksum = CryptoUtils.generateChecksum("$'309''" + mobileNumber + "''" + emailId + "''" + walletProvider
                                    .providerId + "''" + emailId + "'$", "walletpay$" + mobileNumber);
                            apiRequest.postRequest(this, checksum, jsonObject, ApiEndpoints.userPaymentUrl +
                                            "Register", WsRequestType.WS_REGISTRATION.toString(),
                                    new ResponseListener() {
                                        @Override
                                        public void onSuccess(Object response) {
                                            messageHelper.hideLoader();
                                            if (response instanceof Integer) {
                                                Integer status = (Integer) response;
                                                if (status == 401) {
                                                    logout();
                                                } else {
                                                    messageHelper.showCustomToast(new StatusMessages().getStatusMessage(MobiKwikActivity.this, status));
                                                }
                                            } else {
                                                RegistrationResponse data = (RegistrationResponse) response;
                                                // The resend countdown restarts for every parsed
                                                // response, success or failure.
                                                startResendCountdown();
                                                // "Success"/"15" marks the result as OK, switches
                                                // the wallet to status "55" so the top-up section
                                                // and a balance check follow, and logs the signup
                                                // event. A "Fail" whose message mentions "otp" in
                                                // any case shows the fixed invalid-OTP text; any
                                                // other failure shows the server message as is.
                                                if (data.status.equals("Success") && data.code.equals("15")) {
                                                    messageHelper.showCustomToast(getResources().getString(R.string.loginCompleted));
                                                    resultOk = true;
                                                    setResult(RESULT_OK);
                                                    walletProvider.statusCode = "55";
                                                    handleStatus(walletProvider.statusCode);
                                                    trackEvent("Click_Menu_Payments_Mobikwik_Signup");
                                                } else if (data.status.equals("Fail") && data.code.equalsIgnoreCase("401")) {
                                                    logout();
                                                } else if (data.status.equals("Fail")) {
                                                    if (data.message.toLowerCase().contains("otp")) {
                                                        messageHelper.showCustomToast(getResources().getString(R.string.invalidOtp));
                                                    } else {
                                                        messageHelper.showCustomToast(data.message);
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            messageHelper.showLoader("");
                                        }
                                    }
                            );
                        } catch (Exception e) {
                            AppLogger.log(TAG, e.getMessage());
                        }
                    } else {
                        messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                    }
                } else {
                    messageHelper.showCustomToast(getResources().getString(R.string.accept));
                }
                break;
            case R.id.terms:
                hideKeyBoard(inputamount);
                openMobikwikTerms();
                break;
            case R.id.topup:
                hideKeyBoard(inputamount);
                try {
                // Validation: empty input shows the amount prompt, non-numeric text hits the
                // NumberFormatException handler, zero or less shows validation_amount, and 5000 or
                // more shows validation_amount_top. So "4999" proceeds and "5000" is refused.
                if (inputamount.getText().toString().length() > 0) {
                    if (Integer.parseInt(inputamount.getText().toString().trim()) > 0) {
                        if (Integer.parseInt(inputamount.getText().toString().trim()) > 0) {
                            if (Integer.parseInt(inputamount.getText().toString().trim()) < 5000) {
                                Intent intent = new Intent(MobiKwikActivity.this, MobikwikSavedCards.class);
                                // The amount is re-parsed before sending, so "0100" is passed on
                                // as "100".
                                intent.putExtra("AMOUNT", "" + Integer.parseInt(inputamount.getText().toString()));
                                intent.putExtra("EMAILID", walletProvider.emailId);
                                intent.putExtra("WALLETPROVIDERID", 1);
                                intent.putExtra("ID", walletProvider.providerId);
                                startActivityForResult(intent, 11);
                                // The field is cleared one second after the card screen is
                                // launched, which also resets the recharge label through the
                                // watcher.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        inputamount.setText("");
                                    }
                                }, 1000);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            } else {
                                messageHelper.showCustomToast(getResources().getString(R.string.validation_amount_top));
                            }
                        } else {
                            messageHelper.showCustomToast(getResources().getString(R.string.validation_amount));
                        }
                    } else {
                        messageHelper.showCustomToast(getResources().getString(R.string.validation_amount));
                    }
                } else {
                    messageHelper.showCustomToast(getResources().getString(R.string.amount));
                }
                } catch (NumberFormatException e) {
                    messageHelper.showCustomToast(getResources().getString(R.string.validation_amount));
                }
                break;
            case R.id.dispatchotp:
                hideKeyBoard(inputamount);
                // Offline taps show the network message and return before the OTP request and
                // tracking event.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                    return;
                }
                requestOtp();
                trackEvent("Click_Menu_Payments_Mobikwik_OTP");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from updating views after the screen is destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // RESULT_OK is set again so an earlier successful registration or top-up is still
        // reported.
        if (resultOk) {
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // RESULT_OK is set again when the screen stops, keeping the reported result in line with
        // resultOk.
        if (resultOk) {
            setResult(RESULT_OK);
        }
    }

}
