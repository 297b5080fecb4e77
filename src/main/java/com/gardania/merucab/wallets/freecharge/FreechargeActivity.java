/*
 * Runs a wallet screen whose layout depends on the status code of the wallet provider passed in
 * the launching intent: applyWalletStatus switches between an OTP login or registration form and a
 * top-up panel that shows the balance. Each server call builds a JSON body and a quote-delimited
 * string encrypted with a key made from the user's mobile number, sends both through
 * HttpTaskLauncher, and branches on the status and code strings of the parsed response. An integer
 * result of 401, or a "Fail" response with code "401", logs the user out. A successful
 * registration moves the status to 55, which fetches the balance. A top-up opens a web transaction
 * screen whose outcome is acknowledged to the server, and the recharged flag makes the result OK
 * get set again on stop and destroy.
 */
package com.gardania.merucab.wallets.freecharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.gardania.merucab.model.BalanceResponse;
import com.gardania.merucab.model.LoadMoneyResponse;
import com.gardania.merucab.model.RegistrationResponse;
import com.gardania.merucab.model.ResponseDetails;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.network2.StatusMessages;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Activity for one wallet provider. It listens for clicks on the amount buttons, top-up, sign-up,
 * OTP dispatch and terms, and routes them all through the single onClick switch below.
 */
@SuppressLint("ClickableViewAccessibility")
public class FreechargeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = FreechargeActivity.class.getSimpleName();

    @BindView(R.id.thousand)
    Button thousand;
    @BindView(R.id.thousandFive)
    Button thousandFive;
    @BindView(R.id.twoThousand)
    Button twoThousnd;
    @BindView(R.id.topup)
    Button topup;
    @BindView(R.id.signup)
    Button signup;
    @BindView(R.id.inputamount)
    EditText inputamount;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.otp)
    OtpView otp;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.amount_container)
    RelativeLayout balance_container;
    @BindView(R.id.addmoney)
    LinearLayout addMoney;
    @BindView(R.id.emailContainer)
    LinearLayout emailContainer;
    @BindView(R.id.mobileNumber)
    TextView number;
    @BindView(R.id.confirm)
    CheckBox confirm;
    @BindView(R.id.terms)
    TextView terms;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.dispatchotp)
    TextView dispatchotp;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.refresh)
    ImageButton refresh;
    @BindView(R.id.txtBalance)
    TextView txtBalance;
    @BindView(R.id.loginregister)
    LinearLayout loginRegister;
    @BindView(R.id.row)
    LinearLayout row;
    @BindView(R.id.txtAgree)
    TextView txtAgree;
    @BindView(R.id.tvResendOTP)
    TextView tvResendOtp;
    /**
     * Read from the "MultiWallet" intent extra in setupViews. Its statusCode is rewritten to 51,
     * 52 or 55 by fetchBalance and by registration, and its providerId goes into every request, so
     * it must be set before any call.
     */
    private WalletProvider walletProvider;
    /**
     * Read from preferences at setup. It goes into every payload and also forms the encryption key
     * "walletpay$" plus this number, so a different value changes both.
     */
    private String mobileNumber;
    private String emailId;
    /**
     * Shared launcher for the OTP, registration, balance and top-up calls. The acknowledgement in
     * onActivityResult creates its own instance instead.
     */
    private HttpTaskLauncher walletApi;
    /**
     * Set after a successful registration or top-up. onStop and onDestroy read it and set the
     * result to OK again.
     */
    private boolean recharged = false;
    int retryCount = 0;
    /**
     * Seconds left before OTP resend is allowed again. Only startResendCountdown and its timer
     * task change it.
     */
    int resendSecondsLeft = 0;
    /**
     * The current countdown timer. Each new countdown cancels the previous one, and back and
     * destroy also cancel it, so at most one task ticks the counter.
     */
    private Timer resendTimer;

    /**
     * Wires the top-up panel: the watcher keeps the top-up label in step with the typed amount,
     * and the preset buttons and top-up button go to onClick.
     */
    private void setupAmountInput() {
        inputamount.requestFocus();
        topup.setText("RECHARGE");
        inputamount.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // For example, typing "750" sets the label to "RECHARGE " plus the rs string plus
            // "750". Clearing the field restores the plain "RECHARGE".
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    topup.setText("RECHARGE " + getResources().getString(R.string.rs) + s);
                } else {
                    topup.setText("RECHARGE");
                }
            }
        });

        thousand.setOnClickListener(FreechargeActivity.this);
        twoThousnd.setOnClickListener(FreechargeActivity.this);
        thousandFive.setOnClickListener(FreechargeActivity.this);
        topup.setOnClickListener(FreechargeActivity.this);

        // The preset labels are the rs string with a leading space before the amount. onClick then
        // fills the field with the matching number.
        thousand.setText(getResources().getString(R.string.rs) + " 1000");
        twoThousnd.setText(getResources().getString(R.string.rs) + " 2000");
        thousandFive.setText(getResources().getString(R.string.rs) + " 1500");
    }

    private void setupLogo() {
        logo.setImageResource(R.drawable.freechargelogo);
    }

    /**
     * Wires the OTP form. The sign-up button starts disabled in effect until both watchers see a
     * non-empty OTP together with a ticked confirm box.
     */
    private void setupRegistrationForm() {
        txtAgree.setText(getResources().getString(R.string.agree_freecharge));
        number.setText(mobileNumber);

        signup.setOnClickListener(FreechargeActivity.this);
        dispatchotp.setOnClickListener(FreechargeActivity.this);
        terms.setOnClickListener(FreechargeActivity.this);

        otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sign-up is enabled and turned black only while the box is ticked and the OTP has
                // at least one character. Otherwise it is grey and disabled, and the label stays
                // the validate text in both cases.
                if (confirm.isChecked() == true && otp.getText().length() > 0) {
                    signup.setBackground(ContextCompat.getDrawable(FreechargeActivity.this, R.color.meru_black));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(true);
                } else {
                    signup.setBackground(ContextCompat.getDrawable(FreechargeActivity.this, R.color.meru_grey_button));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(false);
                }
            }
        });

        // Mirrors the OTP watcher so that ticking or unticking the box re-evaluates the same rule.
        // Without it, ticking after typing the OTP would leave the button disabled.
        confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true && otp.getText().length() > 0) {
                    signup.setBackground(ContextCompat.getDrawable(FreechargeActivity.this, R.color.meru_black));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(true);
                } else {
                    signup.setBackground(ContextCompat.getDrawable(FreechargeActivity.this, R.color.meru_grey_button));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(false);
                }
            }
        });
    }

    /**
     * Sends the OTP generation request without a network check and without starting the resend
     * countdown.
     */
    private void requestOtp() {
        try {
            JSONObject json = new JSONObject();
            json.put("MobileNo", mobileNumber);
            json.put("EmailId", emailId);
            json.put("ProviderId", walletProvider.providerId);
            json.put("Name", PrefUtils.getValue("login_cred", "name"));
            // Payload layout: "$'311'" followed by the quoted mobile number, provider id and
            // email, each wrapped in single quotes, then a closing "$".
            String data = "$'311'" + "'" + mobileNumber + "'" + "'" + walletProvider.providerId + "'" + "'" + emailId
                    + "'$";
            String ins = "walletpay$" + mobileNumber;
            // The server receives both the plain JSON and this encrypted string. Both must carry
            // the same mobile, provider and email values.
            String finalData = CryptoUtils.encrypt(data, ins);

            walletApi.postRequest(FreechargeActivity.this, finalData, json,
                    ApiEndpoints.userPaymentUrl + "OTPGeneration", WsRequestType.WS_OTP_GENERATION.toString(), new ResponseListener() {

                        @Override
                        public void onSuccess(Object result) {
                            messageHelper.hideLoader();
                            // An Integer result is a bare status rather than a parsed body. 401
                            // logs out, and any other value is turned into a toast through
                            // StatusMessages.
                            if (result instanceof Integer) {
                                Integer responseCode = (Integer) result;
                                if (responseCode == 401) {
                                    logout();
                                } else {
                                    messageHelper.showCustomToast(new StatusMessages().getStatusMessage(FreechargeActivity.this, (Integer) result));
                                }
                            } else {
                                ResponseDetails response = (ResponseDetails) result;
                                // Only the pair "Success" and "24" counts as OTP sent. It relabels
                                // the dispatch link to resend and names the number in the toast.
                                if (response.fourthDetail.equals("Success") && response.fifthDetail.equals("24")) {
                                    dispatchotp.setText(getResources().getString(R.string.resendotp));
                                    messageHelper.showCustomToast(
                                            getResources().getString(R.string.otpsent) + " " + mobileNumber + ".");
                                } else if (response.fourthDetail.equals("Fail") && response.fifthDetail.equalsIgnoreCase("401")) {
                                    logout();
                                } else if (response.fourthDetail.equals("Fail")) {
                                    // The failure detail is lower-cased before the "email" check,
                                    // so "Invalid Email" also selects the valid-email message.
                                    if (response.sixthDetail.toLowerCase().contains("email")) {
                                        messageHelper.showCustomToast(getResources().getString(R.string.valid_email));
                                    } else {
                                        messageHelper.showCustomToast(getResources().getString(R.string.otpgenration));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            // onFailure runs as the request starts; onSuccess hides the loader.
                            messageHelper.showLoader("");
                        }
                    });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Same request as requestOtp, but it first checks connectivity. On success it also starts the
     * 30-second resend countdown and logs an analytics event.
     */
    private void requestOtpWithNetworkCheck() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                JSONObject json = new JSONObject();
                json.put("MobileNo", mobileNumber);
                json.put("EmailId", emailId);
                json.put("ProviderId", walletProvider.providerId);
                json.put("Name", PrefUtils.getValue("login_cred", "name"));
                String data = "$'311'" + "'" + mobileNumber + "'" + "'" + walletProvider.providerId + "'" + "'" + emailId
                        + "'$";
                String ins = "walletpay$" + mobileNumber;
                String finalData = CryptoUtils.encrypt(data, ins);

                walletApi.postRequest(FreechargeActivity.this, finalData, json,
                        ApiEndpoints.userPaymentUrl + "OTPGeneration", WsRequestType.WS_OTP_GENERATION.toString(), new ResponseListener() {

                            @Override
                            public void onSuccess(Object result) {
                                messageHelper.hideLoader();
                                if (result instanceof Integer) {
                                    Integer responseCode = (Integer) result;
                                    if (responseCode == 401) {
                                        logout();
                                    } else {
                                        messageHelper.showCustomToast(new StatusMessages().getStatusMessage(FreechargeActivity.this, (Integer) result));
                                    }
                                } else {
                                    ResponseDetails response = (ResponseDetails) result;
                                    if (response.fourthDetail.equals("Success") && response.fifthDetail.equals("24")) {
                                        // The countdown hides the dispatch link and shows the wait
                                        // label, so the resend text set next only becomes visible
                                        // once the countdown ends.
                                        startResendCountdown();
                                        dispatchotp.setText(getResources().getString(R.string.resendotp));
                                        messageHelper.showCustomToast(
                                                getResources().getString(R.string.otpsent) + " " + mobileNumber + ".");
                                        trackEvent("Click_Menu_Payments_Freecharge_OTP");
                                    } else if (response.fourthDetail.equals("Fail") && response.fifthDetail.equalsIgnoreCase("401")) {
                                        logout();
                                    } else if (response.fourthDetail.equals("Fail")) {
                                        if (response.sixthDetail.toLowerCase().contains("email")) {
                                            messageHelper.showCustomToast(getResources().getString(R.string.valid_email));
                                        } else {
                                            messageHelper.showCustomToast(getResources().getString(R.string.otpgenration));
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {
                                messageHelper.showLoader("");
                            }
                        });
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        } else {
            // When offline, no request is built and only the internet message is shown.
            messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
        }
    }

    /**
     * Null, empty or any other code leaves the layout as it is. It is called from setupViews, from
     * fetchBalance and after registration, so the same code can be applied more than once.
     */
    private void applyWalletStatus(String status) {
        if (status != null && TextUtils.isEmpty(status) == false) {
            if (status.equals("51"))// Status 51 presents we need Login
            {
                addMoney.setVisibility(View.GONE);
                emailContainer.setVisibility(View.GONE);
                amount.setVisibility(View.GONE);
                signup.setText(getResources().getString(R.string.signin));
                loginRegister.setVisibility(View.VISIBLE);
                balance_container.setVisibility(View.GONE);
                // For 51 the OTP is requested at once, so the user receives the code without
                // tapping dispatch.
                requestOtpWithNetworkCheck();
                otp.requestFocus();
            } else if (status.equals("52"))// Status 52 presents we need OTP
            {
                loginRegister.setVisibility(View.VISIBLE);
                addMoney.setVisibility(View.GONE);
                otp.requestFocus();
                amount.setVisibility(View.GONE);
                balance_container.setVisibility(View.GONE);
                signup.setText(getResources().getString(R.string.validate_otp));
                requestOtpWithNetworkCheck();
            } else if (status.equals("55"))// Status 55 presents we need to fetch Balance
            {
                loginRegister.setVisibility(View.GONE);
                amount.setVisibility(View.VISIBLE);
                addMoney.setVisibility(View.VISIBLE);
                balance_container.setVisibility(View.VISIBLE);
                inputamount.requestFocus();
                // For 55 the balance is fetched as soon as the top-up panel is shown.
                fetchBalance();
            }
        }
    }

    /**
     * Blocks OTP resend for 30 seconds by swapping the dispatch link for a wait label.
     */
    private void startResendCountdown() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new Timer();
        resendTimer.purge();
        resendSecondsLeft = 30;
        tvResendOtp.setVisibility(View.VISIBLE);
        dispatchotp.setVisibility(View.GONE);
        tvResendOtp.setText("Please wait " + resendSecondsLeft + " seconds.");
        // The TimerTask runs on the Timer's own thread. Posting to the UI thread keeps view
        // updates and the counter change on the main thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pre-decrement: the first tick turns 30 into 29. After the 30th tick the
                        // value reaches 0 and the else branch runs.
                        if (--resendSecondsLeft >= 10) {
                            tvResendOtp.setText("Please wait " + resendSecondsLeft + " seconds.");
                        } else if (resendSecondsLeft > 0) {
                            tvResendOtp.setText("Please wait " + resendSecondsLeft + " seconds.");
                        } else {
                            tvResendOtp.setVisibility(View.GONE);
                            dispatchotp.setVisibility(View.VISIBLE);
                            // Cancelling here stops further ticks. Without it the counter would go
                            // negative and keep re-showing the link.
                            resendTimer.cancel();
                        }
                    }
                });
            }
        };
        // First run after one second, then every second, so 30 ticks span about 30 seconds.
        resendTimer.schedule(timerTask, 1000, 1000);
    }

    /**
     * amount arrives already formatted with two decimals, for example "1500.00" from onClick.
     */
    private void loadMoney(final String amount) {

        try {
            // The same values travel in the query string and in the encrypted payload. The email
            // here comes from walletProvider rather than the emailId read from preferences.
            String url = ApiEndpoints.userPaymentUrl + "AddMoney?MobileNo=" + mobileNumber + "&ProviderId=" + walletProvider.providerId
                    + "&Amount=" + amount + "&EmailId=" + walletProvider.emailId;
            AppLogger.log("~~~~~~~~~~~~~~", url);
            String data = "$'306'" + "'" + mobileNumber + "'" + "'" + walletProvider.providerId + "'" + "'" + amount
                    + "'" + "'" + walletProvider.emailId + "'$";
            String ins = "walletpay$" + mobileNumber;
            String finalData = CryptoUtils.encrypt(data, ins);
            JSONObject json = new JSONObject();
            walletApi.getRequest(FreechargeActivity.this, finalData, json, url, WsRequestType.WS_LOAD_MONEY.toString(),
                    new ResponseListener() {

                        @Override
                        public void onSuccess(Object result) {

                            messageHelper.hideLoader();
                            if (result instanceof Integer) {
                                Integer responseCode = (Integer) result;
                                if (responseCode == 401) {
                                    logout();
                                } else {
                                    messageHelper.showCustomToast(new StatusMessages().getStatusMessage(FreechargeActivity.this, (Integer) result));
                                }
                            } else {
                                LoadMoneyResponse response = (LoadMoneyResponse) result;
                                // Only "Success" with code "76" opens the transaction screen,
                                // passing the whole response as the "ORDER" extra.
                                if (response != null && response.status.equals("Success") && response.code.equals("76")) {
                                    if (NetworkUtils.isNetworkAvailable(FreechargeActivity.this)) {
                                        Intent intent = new Intent(FreechargeActivity.this, FreeChargeWebViewTransaction.class);
                                        intent.putExtra("ORDER", response);
                                        // Request code 77 is the one onActivityResult checks
                                        // before sending the acknowledgement.
                                        startActivityForResult(intent, 77);
                                        // Clearing the field one second later also fires the
                                        // amount watcher, which resets the top-up label to plain
                                        // "RECHARGE".
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                inputamount.setText("");
                                            }
                                        }, 1000);
                                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                    } else {
                                        messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                                    }
                                } else if (response.status.equals("Fail") && response.code.equalsIgnoreCase("401")) {
                                    logout();
                                } else if (response.status.equals("Fail")) {
                                    messageHelper.showCustomToast(response.message);
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            messageHelper.showLoader("");
                        }
                    });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Builds the screen. The layout must be inflated into midLayout before ButterKnife.bind,
     * because binding looks up views that only exist after inflation.
     */
    @Override
    public void setupViews() {
        RelativeLayout contentFoot = (RelativeLayout) layoutInflater.inflate(R.layout.wallet_provider_new, null);
        midLayout.addView(contentFoot, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Both extras are read straight from the intent. The provider must be present, since the
        // setup steps below read it.
        walletProvider = (WalletProvider) getIntent().getExtras().get("MultiWallet");
        mobileNumber = PrefUtils.getValue("login_cred", "mobile_num");
        emailId = PrefUtils.getValue("login_cred", "email");

        // The launcher and the bound views must exist before setupLogo, setupAmountInput and
        // setupRegistrationForm, which touch them.
        walletApi = new HttpTaskLauncher();
        ButterKnife.bind(this);

        setupHeader("Payments", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, true, false, "");

        setupLogo();
        setupAmountInput();
        setupRegistrationForm();

        Analytics.logScreen("My Wallet", this);

        // The top-up panel starts hidden. Only status 55 in applyWalletStatus makes it visible
        // again.
        addMoney.setVisibility(View.GONE);
        applyWalletStatus(walletProvider.statusCode);

        // The refresh button is shown only after a failed balance call, and it simply retries
        // fetchBalance.
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fetchBalance();
            }
        });

        // An optional "Balance" extra is copied into the amount field. Because this runs after
        // bind, inputamount is set.
        if (getIntent().getExtras().containsKey("Balance")) {
            setInputAmount(getIntent().getExtras().getString("Balance"));
        }
    }

    /**
     * Asks for the current balance. Without a connection it does nothing and shows no message.
     */
    public void fetchBalance() {
        if (NetworkUtils.isNetworkAvailable(FreechargeActivity.this))
            try {
                JSONObject json = new JSONObject();
                json.put("MobileNo", mobileNumber);
                json.put("ProviderId", walletProvider.providerId);
                // Payload layout: "$'310'" followed by the quoted mobile number and provider id.
                String data = "$'310'" + "'" + mobileNumber + "'" + "'" + walletProvider.providerId + "'$";
                String ins = "walletpay$" + mobileNumber;
                String finalData = CryptoUtils.encrypt(data, ins);
                walletApi.postRequest(FreechargeActivity.this, finalData, json, ApiEndpoints.userPaymentUrl + "CheckBalance",
                        WsRequestType.WS_CHECK_BALANCE.toString(), new ResponseListener() {

                            @Override
                            public void onSuccess(Object result) {
                                // A non-401 integer result only reveals refresh, leaving the
                                // balance hidden so the user can retry.
                                if (result instanceof Integer) {
                                    Integer responseCode = (Integer) result;
                                    if (responseCode == 401) {
                                        logout();
                                    } else {
                                        refresh.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    BalanceResponse response = (BalanceResponse) result;
                                    // "Success" with code "35" shows the balance as the rs string
                                    // followed by response.balance, and hides refresh.
                                    if (response.status.equals("Success") && response.code.equals("35")) {
                                        amount.setVisibility(View.VISIBLE);
                                        refresh.setVisibility(View.GONE);
                                        amount.setText(getResources().getString(R.string.rs) + response.balance);
                                        txtBalance.setVisibility(View.VISIBLE);
                                    } else if (response.status.equals("Fail") && response.code.equalsIgnoreCase("401")) {
                                        logout();
                                    } else if (response.status.equals("Fail") && response.code.equals("31")) {
                                        walletProvider.statusCode = "51";
                                        applyWalletStatus(walletProvider.statusCode);
                                        txtBalance.setVisibility(View.GONE);
                                    } else if (response.status.equals("Fail") && response.code.equals("32")) {
                                        walletProvider.statusCode = "52";
                                        applyWalletStatus(walletProvider.statusCode);
                                        txtBalance.setVisibility(View.GONE);
                                    } else if (response.status.equals("Fail")) {
                                        refresh.setVisibility(View.VISIBLE);
                                        txtBalance.setVisibility(View.GONE);
                                    } else if (response.status.equals("Fail")) {
                                        refresh.setVisibility(View.VISIBLE);
                                    }
                                    progress.setVisibility(View.GONE);
                                }
                                // The spinner is hidden on every path, whether the result was an
                                // integer or a parsed body.
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure() {
                                progress.setVisibility(View.VISIBLE);
                                amount.setVisibility(View.GONE);
                                txtBalance.setVisibility(View.GONE);
                                refresh.setVisibility(View.GONE);
                            }
                        });
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
    }

    /**
     * Single click handler for every view registered in the setup methods, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The preset buttons fill the field, move the cursor to the end, and set the label.
            case R.id.thousandFive:
                hideKeyBoard(inputamount);
                inputamount.setText("1500");
                inputamount.setSelection(inputamount.getText().toString().trim().length());
                // setText on the field fires the watcher first. This explicit label then replaces
                // it with the spaced form, so the order matters.
                topup.setText("RECHARGE " + getResources().getString(R.string.rs) + " 1500");
                break;
            case R.id.thousand:
                hideKeyBoard(inputamount);
                inputamount.setText("1000");
                inputamount.setSelection(inputamount.getText().toString().trim().length());
                topup.setText("RECHARGE " + getResources().getString(R.string.rs) + " 1000");
                break;
            case R.id.terms:
                hideKeyBoard(inputamount);
                openFreechargeTerms();
                break;
            case R.id.twoThousand:
                hideKeyBoard(inputamount);
                inputamount.setText("2000");
                inputamount.setSelection(inputamount.getText().toString().trim().length());
                topup.setText("RECHARGE " + getResources().getString(R.string.rs) + " 2000");
                break;
            // Validation trace: empty text shows the amount prompt; "0" or "-5" shows the
            // invalid-amount message; "abc" throws and is caught with the same message; "5000" or
            // more shows the upper-limit message.
            case R.id.topup:
                hideKeyBoard(inputamount);
                try {
                if (inputamount.getText().toString().length() > 0) {
                    // Integer.parseInt throws on text that is not a whole number; the catch below
                    // answers it as an invalid amount.
                    if (Integer.parseInt(inputamount.getText().toString().trim()) > 0) {
                        // Accepted amounts are therefore 1 to 4999 inclusive.
                        if (Integer.parseInt(inputamount.getText().toString().trim()) < 5000) {
                            // The integer gets ".00" appended, so "1500" is sent as "1500.00".
                            loadMoney(Integer.parseInt(inputamount.getText().toString()) + ".00");
                        } else {
                            messageHelper.showCustomToast(getResources().getString(R.string.validation_amount_top));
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
            // Registration needs a non-empty OTP, a ticked confirm box and a network connection,
            // checked in that order, each with its own toast.
            case R.id.signup:
                hideKeyBoard(inputamount);
                if (otp.getText().toString().trim().length() > 0) {
                    if (confirm.isChecked() == true) {
                        if (NetworkUtils.isNetworkAvailable(FreechargeActivity.this)) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("ProviderId", walletProvider.providerId);
                                json.put("EmailId", emailId);
                                json.put("Name", PrefUtils.getValue("login_cred", "name"));
                                json.put("WalletEmailId", emailId);
                                json.put("Otp", otp.getText().toString().trim());
                                json.put("MobileNo", mobileNumber);
                                // Payload layout: "$'309'" followed by the quoted mobile number,
                                // email, provider id and email again.
                                String data = "$'309'" + "'" + mobileNumber + "'" + "'" + emailId + "'" + "'"
                                        + walletProvider.providerId + "'" + "'" + emailId + "'$";
                                String ins = "walletpay$" + mobileNumber;
                                String finalData = CryptoUtils.encrypt(data, ins);
                                walletApi.postRequest(FreechargeActivity.this, finalData, json,
                                        ApiEndpoints.userPaymentUrl + "Register", WsRequestType.WS_REGISTRATION.toString(), new ResponseListener() {

                                            @Override
                                            public void onSuccess(Object result) {

                                                messageHelper.hideLoader();
                                                if (result instanceof Integer) {
                                                    Integer responseCode = (Integer) result;
                                                    if (responseCode == 401) {
                                                        logout();
                                                    } else {
                                                        messageHelper.showCustomToast(new StatusMessages().getStatusMessage(FreechargeActivity.this, (Integer) result));
                                                    }
                                                } else {
                                                    RegistrationResponse response = (RegistrationResponse) result;
                                                    // The resend countdown restarts for any parsed
                                                    // registration response, success or failure.
                                                    startResendCountdown();
                                                    // "Success" with code "15" moves the provider to
                                                    // status 55, which shows the top-up panel and
                                                    // fetches the balance, and marks the screen as
                                                    // recharged.
                                                    if (response.status.equals("Success") && response.code.equals("15")) {
                                                        walletProvider.statusCode = "55";
                                                        applyWalletStatus(walletProvider.statusCode);
                                                        messageHelper.showCustomToast(getResources().getString(R.string.loginCompleted));
                                                        recharged = true;
                                                        setResult(RESULT_OK);
                                                        trackEvent("Click_Menu_Payments_Freecharge_Signup");
                                                    } else if (response.status.equals("Fail")) {
                                                        // Any failure message that mentions "otp", in any
                                                        // case, is replaced with the invalid-OTP text. Other
                                                        // messages are shown as sent.
                                                        if (response.message.toLowerCase().contains("otp")) {
                                                            messageHelper.showCustomToast(getResources().getString(R.string.invalidOtp));
                                                        } else {
                                                            messageHelper.showCustomToast(response.message);
                                                        }

                                                    }
                                                }

                                            }

                                            @Override
                                            public void onFailure() {
                                                messageHelper.showLoader("");
                                            }
                                        });
                            } catch (Exception e) {
                                AppLogger.log(TAG, e.getMessage());
                            }
                        } else {
                            messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                        }
                    } else {
                        messageHelper.showCustomToast(getResources().getString(R.string.accept));
                    }
                } else {
                    messageHelper.showCustomToast(getResources().getString(R.string.otp));
                }

                break;
            // Manual resend goes through the network-checked request, so it restarts the countdown
            // on success.
            case R.id.dispatchotp:
                hideKeyBoard(inputamount);
                requestOtpWithNetworkCheck();
                break;
            // Swaps the login form for the top-up panel without any status change or server call.
            case R.id.recharge:
                hideKeyBoard(inputamount);
                loginRegister.setVisibility(View.GONE);
                addMoney.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The null check guards calls made before ButterKnife.bind has set the field.
     */
    public void setInputAmount(String amount) {
        if (inputamount != null) {
            inputamount.setText(amount);
        }
    }

    /**
     * Sends an analytics event through AppsFlyerLib with the current time in milliseconds under
     * "DateTime". Null or empty names are ignored.
     */
    public void trackEvent(String eventString) {
        if (!TextUtils.isEmpty(eventString)) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("DateTime", System.currentTimeMillis());
            // All spaces are removed from the name, so "Top Up" is logged as "TopUp".
            eventString = eventString.replaceAll(" ", "");
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), eventString, eventValue);
        }
    }

    /**
     * Handles the result of the transaction screen that loadMoney started with request code 77.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 77) {
            try {
                if (resultCode == RESULT_OK) {
                    // The success toast takes its amount from the "AMOUNT" extra, and the balance
                    // is then re-fetched to show the new value.
                    messageHelper.showCustomToast(
                            getResources().getString(R.string.rs) + data.getExtras().getString("AMOUNT") + " " + getResources().getString(R.string.success_freecharge_recharge));
                    fetchBalance();
                    setResult(RESULT_OK);
                    recharged = true;
                } else {
                    messageHelper.showCustomToast(getResources().getString(R.string.transaction_failed));
                }

                // The acknowledgement is built and sent for both outcomes, because the status,
                // reason and order id come from the returned extras.
                JSONObject json = new JSONObject();
                json.put("MobileNo", mobileNumber);
                // ProviderId is the literal 4 here, not walletProvider.providerId, and the same
                // literal appears in the encrypted payload below.
                json.put("ProviderId", 4);
                json.put("OrderId", data.getExtras().getString("ORDERID"));
                json.put("Status", data.getExtras().getString("STATUS"));
                json.put("Reason", data.getExtras().getString("REASON"));
                // A missing transaction id or checksum becomes an empty string instead of a JSON
                // null.
                json.put("TransactionID",
                        data.getExtras().getString("TRANSACTIONID") != null ? data.getExtras().getString("TRANSACTIONID") : "");
                json.put("Checksum",
                        data.getExtras().getString("CHECKSUMHASH") != null ? data.getExtras().getString("CHECKSUMHASH") : "");
                json.put("Checksumkey", "");
                json.put("TransactionType", data.getExtras().getString("TRANSACTIONTYPE"));

                // Payload layout: "$'308'" followed by the quoted mobile number, the provider
                // value 4 and the returned status.
                String dataStr = "$'308'" + "'" + mobileNumber + "'" + "'4"
                        + "'" + "'" + data.getExtras().getString("STATUS") + "'$";
                String ins = "walletpay$" + mobileNumber;
                String finalData = CryptoUtils.encrypt(dataStr, ins);

                // A fresh launcher with empty callbacks, so the acknowledgement's response and any
                // loader state it reports are ignored.
                new HttpTaskLauncher().postRequest(FreechargeActivity.this, finalData, json,
                        ApiEndpoints.userPaymentUrl + "Acknowledge", WsRequestType.WS_ACKNOWLEDGE.toString(),
                        new ResponseListener() {

                            @Override
                            public void onSuccess(Object result) {

                            }

                            @Override
                            public void onFailure() {

                            }
                        });

            } catch (Exception e) {
                // Exceptions from missing extras, JSON building or encryption are logged, and the
                // acknowledgement is not sent.
                AppLogger.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * Stops the countdown when leaving via back, so no more ticks are posted to a closing screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (resendTimer != null)
            resendTimer.cancel();
    }

    /**
     * Cancels the countdown and sets the result again if a registration or top-up succeeded during
     * this visit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        if (recharged) {
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (recharged) {
            setResult(RESULT_OK);
        }
    }
}
