/*
 * Runs a wallet screen that either takes the user through an OTP sign-in or sign-up, or shows the
 * balance and starts a top-up. setupViews binds the views and reads the WalletProvider extra and
 * the stored login details. applyWalletStatus then picks the visible form from
 * multiWallet.statusCode, which checkBalance and registerWallet overwrite and reapply as server
 * replies arrive. Each server call sends a JSON body and an encrypted token keyed on the mobile
 * number through HttpTaskLauncher, and gets back either an Integer error code or a typed response.
 * A successful load-money reply starts a transaction activity with request code 55, and
 * onActivityResult reports and acknowledges that outcome. A Timer keeps the resend-OTP link hidden
 * for 30 seconds.
 */
package com.gardania.merucab.wallets.paytm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import com.gardania.merucab.model.LoadMoneyResponse;
import com.gardania.merucab.model.RegistrationResponse;
import com.gardania.merucab.model.ResponseDetails;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.request.ApiEndpoints;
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
 * The activity is its own click listener, so a single onClick switch serves the OTP link, sign-up,
 * terms, preset amounts and recharge buttons. layoutInflater, midLayout, messageHelper,
 * setupHeader, hideKeyBoard and logout are not declared here, so they come from the superclass
 * chain.
 */
@SuppressLint("ClickableViewAccessibility")
public class PaytmActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = PaytmActivity.class.getSimpleName();
    /**
     * One client is shared by the balance, OTP, registration and load-money calls, while the
     * payment acknowledgement builds its own.
     */
    private HttpTaskLauncher walletApiClient;
    /**
     * Comes from the launching intent. Its statusCode drives applyWalletStatus and is overwritten
     * after balance and registration replies, and its providerId and emailId go into every
     * request.
     */
    private WalletProvider multiWallet;
    /**
     * Both values are read once from the "login_cred" preferences in setupViews. mobileNumber is
     * also appended to every encryption key, so the key changes with the logged-in number.
     */
    private String emailId, mobileNumber;
    /**
     * Set once registration or a recharge succeeds, so that onStop and onDestroy set RESULT_OK
     * again for the caller.
     */
    public boolean resultOk = false;
    int retryCount = 0;
    /**
     * Never assigned in this class, so the "ID" extra passed to the transaction activity is always
     * 0.
     */
    private int requestId = 0;
    /**
     * Replaced on every startResendTimer call and cancelled on back press, on destroy, and when
     * the countdown reaches zero.
     */
    private Timer resendTimer;
    /**
     * Counts down from 30 and is only decremented inside runOnUiThread, so the UI thread alone
     * changes it during a countdown.
     */
    int resendSeconds = 0;
    /**
     * onResume clears this flag, and nothing else in this class reads it.
     */
    public boolean pendingResume = false;
    @BindView(R.id.row)
    LinearLayout row;

    @BindView(R.id.email)
    EditText email;

    @BindView(R.id.inputamount)
    EditText inputamount;

    @BindView(R.id.otp)
    OtpView otp;

    @BindView(R.id.mobileNumber)
    TextView number;

    @BindView(R.id.signup)
    Button signup;

    @BindView(R.id.topup)
    Button topup;

    @BindView(R.id.thousand)
    Button thousand;

    @BindView(R.id.twoThousand)
    Button twoThousnd;

    @BindView(R.id.thousandFive)
    Button thousandFive;

    @BindView(R.id.logo)
    ImageView logo;

    @BindView(R.id.loginregister)
    LinearLayout loginRegister;

    @BindView(R.id.addmoney)
    LinearLayout addMoney;

    @BindView(R.id.emailContainer)
    LinearLayout emailContainer;

    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.terms)
    TextView terms;

    @BindView(R.id.confirm)
    CheckBox confirm;

    @BindView(R.id.txtBalance)
    TextView txtBalance;

    @BindView(R.id.amount)
    TextView amount;

    @BindView(R.id.amount_container)
    RelativeLayout balance_container;

    @BindView(R.id.dispatchotp)
    TextView dispatchotp;

    @BindView(R.id.txtAgree)
    TextView txtAgree;

    @BindView(R.id.refresh)
    ImageButton refresh;

    @BindView(R.id.tvResendOTP)
    TextView tvResendOtp;

    @Override
    public void setupViews() {

        // The layout is inflated without a parent, so addView supplies MATCH_PARENT in both
        // directions. ButterKnife.bind has to run after addView because the bound ids live inside
        // this inflated layout.
        RelativeLayout multiuseLayout = (RelativeLayout) layoutInflater.inflate(R.layout.wallet_provider_new, null);
        midLayout.addView(multiuseLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);

        Analytics.logScreen("My Wallet", this);

        setupHeader("Payments", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, true, false, "");

        // The launching intent must carry a "MultiWallet" extra. multiWallet is dereferenced a few
        // lines below without a null check.
        multiWallet = (WalletProvider) getIntent().getExtras().get("MultiWallet");
        mobileNumber = PrefUtils.getString("login_cred", "mobile_num");
        emailId = PrefUtils.getString("login_cred", "email");
        walletApiClient = new HttpTaskLauncher();
        // These setup calls come after the preference reads because setupOtpViews shows
        // mobileNumber.
        setupLogo();
        setupAmountButtons();
        setupOtpViews();

        // Tapping the row reapplies the current status after 600 ms. For "51" or "52" this clicks
        // dispatchotp again and so requests another OTP; for "55" it fetches the balance again.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        applyWalletStatus(multiWallet.statusCode);
                    }
                }, 600);

            }
        });
        Analytics.logScreen("My Wallet", this);
        // Add-money starts hidden, and only status "55" makes it visible. A null, empty or unknown
        // status leaves it hidden.
        addMoney.setVisibility(View.GONE);
        // Applying "51" or "52" here requests an OTP as soon as the screen opens.
        applyWalletStatus(multiWallet.statusCode);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBalance();
            }
        });
        // The optional "Balance" extra goes into the recharge amount field through setAmountText,
        // not into the balance text.
        if (getIntent().getExtras().containsKey("Balance")) {
            setAmountText(getIntent().getExtras().getString("Balance"));
        }
    }

    private void setupAmountButtons() {
        thousand.setOnClickListener(this);
        twoThousnd.setOnClickListener(this);
        thousandFive.setOnClickListener(this);
        topup.setOnClickListener(this);
        topup.setText("RECHARGE");
        // Mirrors the typed amount in the button label. Typing 750 gives "RECHARGE " followed by
        // the rs string and then "750" with no space; clearing the field restores plain
        // "RECHARGE".
        inputamount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    topup.setText("RECHARGE " + getResources().getString(R.string.rs) + s);
                } else {
                    topup.setText("RECHARGE");
                }
            }
        });

        // These labels match the values the preset branches in onClick write: twoThousnd is 2000
        // and thousandFive is 1500.
        thousand.setText(getResources().getString(R.string.rs)+" 1000");
        twoThousnd.setText(getResources().getString(R.string.rs)+" 2000");
        thousandFive.setText(getResources().getString(R.string.rs)+" 1500");
    }

    private void setupLogo() {
        logo.setImageResource(R.drawable.paytmlogo);
    }

    private void setupOtpViews() {
        // The OTP view takes six characters.
        otp.setItemCount(6);
        txtAgree.setText(getResources().getString(R.string.agree_paytm));
        number.setText(mobileNumber);
        signup.setOnClickListener(this);
        dispatchotp.setOnClickListener(this);
        terms.setOnClickListener(this);
        // Enables signup only when the terms box is checked and the OTP is not empty, and greys it
        // out otherwise. Both branches set the label to validate_otp, so typing replaces the
        // signin label that status "51" set.
        otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (confirm.isChecked() && otp.getText().length() > 0) {
                    signup.setBackground(ContextCompat.getDrawable(PaytmActivity.this, R.color.meru_black));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(true);
                } else {
                    signup.setBackground(ContextCompat.getDrawable(PaytmActivity.this, R.color.meru_grey_button));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(false);
                }

            }
        });
        // Applies the same enable rule from the checkbox side, using the new checked state b, so
        // the order in which the user ticks and types does not matter.
        confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b && otp.getText().length() > 0) {
                    signup.setBackground(ContextCompat.getDrawable(PaytmActivity.this, R.color.meru_black));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(true);
                } else {
                    signup.setBackground(ContextCompat.getDrawable(PaytmActivity.this, R.color.meru_grey_button));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(false);

                }
            }
        });
    }

    // "51" shows the sign-in OTP form, "52" the sign-up OTP form, "55" the add-money form
    private void applyWalletStatus(String status) {
        // A null or empty status changes nothing, so the screen keeps its current visibility.
        if (status != null && !(TextUtils.isEmpty(status))) {
            if (status.equals("51")) {
                addMoney.setVisibility(View.GONE);
                emailContainer.setVisibility(View.GONE);
                amount.setVisibility(View.GONE);
                signup.setText(getResources().getString(R.string.signin));
                otp.requestFocus();
                loginRegister.setVisibility(View.VISIBLE);
                balance_container.setVisibility(View.GONE);
                // performClick runs the dispatchotp branch of onClick, so showing the sign-in form
                // also requests an OTP when the network is up.
                dispatchotp.performClick();
            } else if (status.equals("52")) {
                addMoney.setVisibility(View.GONE);
                amount.setVisibility(View.GONE);
                signup.setText(getResources().getString(R.string.signup));
                otp.requestFocus();
                balance_container.setVisibility(View.GONE);
                signup.setText(getResources().getString(R.string.validate_otp));
                dispatchotp.performClick();
                loginRegister.setVisibility(View.VISIBLE);
            } else {
                if (status.equals("55")) {
                    loginRegister.setVisibility(View.GONE);
                    amount.setVisibility(View.VISIBLE);
                    addMoney.setVisibility(View.VISIBLE);
                    balance_container.setVisibility(View.VISIBLE);
                    inputamount.requestFocus();
                    // Opening the add-money form fetches the balance straight away.
                    checkBalance();
                }
            }
        }
    }

    /**
     * Does nothing at all when offline: no request is sent and no message is shown.
     */
    public void checkBalance() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            JSONObject postData = null;
            try {
                postData = new JSONObject();
                postData.put("MobileNo", mobileNumber);
                postData.put("ProviderId", multiWallet.providerId);

                // The token wraps the mobile number and provider id in a fixed delimiter pattern.
                // It is encrypted with a key made of a fixed prefix plus the mobile number, and is
                // sent alongside the plain JSON body.
                String encryptData = "$'310''"+mobileNumber+"''"+multiWallet.providerId+"'$";
                encryptData = CryptoUtils.encrypt(encryptData, "WALLET_SECRET_PLACEHOLDER" + mobileNumber);
                walletApiClient.postRequest(this, encryptData, postData, ApiEndpoints.userPaymentUrl + "CheckBalance", WsRequestType.WS_CHECK_BALANCE.toString(),
                        new ResponseListener() {
                            @Override
                            public void onSuccess(Object result) {

                                // An Integer result is an error code: 401 logs the user out, and
                                // any other code shows the refresh button for a manual retry.
                                if (result instanceof Integer) {
                                    Integer errorCode = (Integer) result;
                                    if (errorCode == 401) {
                                        logout();
                                    } else {
                                        refresh.setVisibility(View.VISIBLE);

                                    }
                                } else {
                                    BalanceResponse balanceResponse = (BalanceResponse) result;
                                    // Code "35" shows the balance. "31" and "32" switch statusCode
                                    // to "51" or "52" and reapply it, which swaps in the OTP form
                                    // and requests an OTP. Any other Fail shows refresh, and a
                                    // Success with another code leaves the views unchanged.
                                    if (balanceResponse.status.equals("Success") &&
                                            balanceResponse.code.equals("35")) {
                                        amount.setVisibility(View.VISIBLE);
                                        txtBalance.setVisibility(View.VISIBLE);
                                        refresh.setVisibility(View.GONE);
                                        amount.setText(getResources().getString(R.string.rs) + balanceResponse.balance);
                                    } else if (balanceResponse.status.equals("Fail") && balanceResponse.code.equalsIgnoreCase("401")) {
                                        logout();
                                    } else if (balanceResponse.status.equals("Fail") && balanceResponse.code.equals("31")) {
                                        txtBalance.setVisibility(View.GONE);
                                        multiWallet.statusCode = "51";
                                        applyWalletStatus(multiWallet.statusCode);
                                    } else if (balanceResponse.status.equals("Fail") && balanceResponse.code.equals("32")) {
                                        txtBalance.setVisibility(View.GONE);
                                        multiWallet.statusCode = "52";
                                        applyWalletStatus(multiWallet.statusCode);
                                    } else if (balanceResponse.status.equals("Fail")) {
                                        refresh.setVisibility(View.VISIBLE);
                                    }
                                }
                                // The progress bar is hidden after every success callback,
                                // including the error-code path.
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure() {
                                // Refresh is hidden on failure, so tapping the row, which
                                // reapplies status "55", is left as the way to fetch the balance
                                // again.
                                progress.setVisibility(View.VISIBLE);
                                amount.setVisibility(View.GONE);
                                txtBalance.setVisibility(View.GONE);
                                refresh.setVisibility(View.GONE);
                            }
                        }
                );

            } catch (Exception e) {
                // A JSON or encryption exception is only logged, and the request is not sent.
                AppLogger.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * inputamount is only null before ButterKnife.bind. The check guards callers of this public
     * method that run that early.
     */
    public void setAmountText(String amount) {
        if (inputamount != null) {
            inputamount.setText(amount);
        }
    }


    /**
     * Has no network check of its own; the dispatchotp branch of onClick checks before calling it.
     */
    public void requestOtp() {
        JSONObject postData = null;
        try {
            postData = new JSONObject();
            postData.put("MobileNo", mobileNumber);
            postData.put("EmailId", emailId);
            postData.put("Name", PrefUtils.getString("login_cred", "name"));
            postData.put("ProviderId", multiWallet.providerId);

            String encryptData = "$'311''"+mobileNumber+"''"+multiWallet.providerId+"''"+emailId+"'$";
            encryptData = CryptoUtils.encrypt(encryptData, "WALLET_SECRET_PLACEHOLDER" + mobileNumber);
            walletApiClient.postRequest(this, encryptData, postData, ApiEndpoints.userPaymentUrl + "OTPGeneration", WsRequestType.WS_OTP_GENERATION.toString(),
                    new ResponseListener() {
                        @Override
                        public void onSuccess(Object result) {
                            messageHelper.hideLoader();
                            if (result instanceof Integer) {
                                Integer errorCode = (Integer) result;
                                if (errorCode == 401) {
                                    logout();
                                } else {
                                    messageHelper.showCustomToast(new StatusMessages().getStatusMessage(PaytmActivity.this, errorCode));
                                }
                            } else {
                                // fourthDetail, fifthDetail and sixthDetail are read as status,
                                // code and message. Success with "24" starts the 30-second
                                // countdown and relabels the link to resend.
                                ResponseDetails responseDetails = (ResponseDetails) result;
                                if (responseDetails.fourthDetail.equals("Success") &&
                                        responseDetails.fifthDetail.equals("24")) {
                                    startResendTimer();
                                    dispatchotp.setText(getResources().getString(R.string.resendotp));
                                    messageHelper.showCustomToast(getResources().getString(R.string.otpsent) + " " + mobileNumber + ".");
                                } else if (responseDetails.fourthDetail.equals("Fail") && responseDetails.fifthDetail.equalsIgnoreCase("401")) {
                                    logout();
                                } else if (responseDetails.fourthDetail.equals("Fail")) {
                                    // The check is case-insensitive, so a server message such as
                                    // "Invalid Email" is replaced by the local valid_email text,
                                    // while other failure messages are shown as they are.
                                    if (responseDetails.sixthDetail.toLowerCase().contains("email")) {
                                        messageHelper.showCustomToast(getResources().getString(R.string.valid_email));
                                    } else {
                                        messageHelper.showCustomToast(responseDetails.sixthDetail);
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
    }

    public void registerWallet() {

        // The checks run in order: OTP not empty after trim, terms ticked, network up. Each
        // failing check shows its own toast and sends nothing.
        if (otp.getText().toString().trim().length() > 0) {
            if (confirm.isChecked()) {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    JSONObject postData = null;
                    try {

                        postData = new JSONObject();
                        postData.put("ProviderId", multiWallet.providerId);
                        postData.put("EmailId", emailId);
                        // The same preference email is sent as both EmailId and WalletEmailId.
                        postData.put("WalletEmailId", emailId);
                        postData.put("Name", PrefUtils.getString("login_cred", "name"));
                        postData.put("Otp", otp.getText().toString().trim());
                        postData.put("MobileNo", mobileNumber);

                        String encryptData = "$'309''"+mobileNumber+"''"+emailId+"''"+multiWallet.providerId+"''"+emailId+"'$";
                        encryptData = CryptoUtils.encrypt(encryptData, "WALLET_SECRET_PLACEHOLDER" + mobileNumber);
                        walletApiClient.postRequest(this, encryptData, postData, ApiEndpoints.userPaymentUrl + "Register", WsRequestType.WS_REGISTRATION.toString(),
                                new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        messageHelper.hideLoader();
                                        if (result instanceof Integer) {
                                            Integer errorCode = (Integer) result;
                                            if (errorCode == 401) {
                                                logout();
                                            } else {
                                                messageHelper.showCustomToast(new StatusMessages().getStatusMessage(PaytmActivity.this, errorCode));
                                            }
                                        } else {
                                            RegistrationResponse registrationResponse = (RegistrationResponse) result;
                                            // The countdown restarts for every parsed reply,
                                            // success or failure, so after a wrong OTP the resend
                                            // link stays hidden for another 30 seconds.
                                            startResendTimer();
                                            // Code "15" marks the result as OK and switches to
                                            // status "55", which shows the add-money form and
                                            // fetches the balance. It also logs the sign-up event.
                                            if (registrationResponse.status.equals("Success") && registrationResponse.code.equals("15")) {
                                                messageHelper.showCustomToast(getResources().getString(R.string.loginCompleted));
                                                resultOk = true;
                                                setResult(RESULT_OK);
                                                multiWallet.statusCode = "55";
                                                applyWalletStatus(multiWallet.statusCode);
                                                trackEvent("Click_Menu_Payments_Paytm_Signup");
                                            } else if (registrationResponse.status.equals("Fail")) {
                                                // Any failure message that mentions "otp", in any
                                                // case, is replaced by the local invalidOtp text.
                                                if (registrationResponse.message.toLowerCase().contains("otp")) {
                                                    messageHelper.showCustomToast(getResources().getString(R.string.invalidOtp));
                                                } else {
                                                    messageHelper.showCustomToast(registrationResponse.message);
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
        } else {
            messageHelper.showCustomToast(getResources().getString(R.string.otp));
        }

    }

    /**
     * Null or empty names are skipped. Spaces are stripped, so "Click Menu" is sent as
     * "ClickMenu", and a DateTime value of epoch milliseconds is attached.
     */
    public void trackEvent(String eventName) {

        if (!TextUtils.isEmpty(eventName)) {
            Map eventValues = new HashMap();
            long unixTimeMillis = System.currentTimeMillis();
            eventValues.put("DateTime", unixTimeMillis);
            String eventNameWithoutSpaces = eventName.replaceAll(" ", "");
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), eventNameWithoutSpaces, eventValues);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 55 is the request code that requestLoadMoney passes to startActivityForResult. If data
        // or its extras are missing, the resulting exception is caught and logged, and the
        // acknowledgement is skipped.
        if (requestCode == 55) {
            try {

                if (resultCode == RESULT_OK) {
                    // The success toast uses the AMOUNT extra sent back by the transaction
                    // activity, then refreshes the balance.
                    messageHelper.showCustomToast(getResources().getString(R.string.rs) + data.getExtras().getString("AMOUNT") + " " + getResources().getString(R.string.success_paytm_recharge));
                    checkBalance();
                    setResult(RESULT_OK);
                    resultOk = true;
                } else {
                    messageHelper.showCustomToast(data.getExtras().getString("REASON"));
                }

                // The acknowledgement is sent for both outcomes. ProviderId 2 matches the
                // WALLETPROVIDERID extra sent with the request, and a missing TRANSACTIONID is
                // sent as an empty string.
                JSONObject postData = new JSONObject();
                postData.put("MobileNo", mobileNumber);
                postData.put("ProviderId", 2);
                postData.put("OrderId", data.getExtras().getString("ORDERID"));
                postData.put("Status", data.getExtras().getString("STATUS"));
                postData.put("Reason", data.getExtras().getString("REASON"));
                postData.put("TransactionID", data.getExtras().getString("TRANSACTIONID") != null ? data.getExtras().getString("TRANSACTIONID") : "");
                postData.put("Checksum", data.getExtras().getString("CHECKSUMHASH"));
                postData.put("Checksumkey", "");
                postData.put("TransactionType", data.getExtras().getString("TRANSACTIONTYPE"));

                String encryptData = "$'308''"+mobileNumber+"''2''"+data.getExtras().getString("STATUS")+"'$";
                encryptData = CryptoUtils.encrypt(encryptData, "WALLET_SECRET_PLACEHOLDER" + mobileNumber);
                // Both callbacks are empty, so the acknowledgement reply has no effect on the
                // screen.
                new HttpTaskLauncher().postRequest(this, encryptData, postData, ApiEndpoints.userPaymentUrl + "Acknowledge", WsRequestType.WS_ACKNOWLEDGE.toString(),
                        new ResponseListener() {
                            @Override
                            public void onSuccess(Object result) {
                            }

                            @Override
                            public void onFailure() {

                            }
                        }
                );

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the countdown so its task does not keep updating views after the user leaves;
        // onDestroy does the same.
        if (resendTimer != null) {
            resendTimer.cancel();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dispatchotp:
                // Every branch hides the keyboard first.
                hideKeyBoard(inputamount);
                if (NetworkUtils.isNetworkAvailable(PaytmActivity.this)) {
                    requestOtp();
                    trackEvent("Click_Menu_Payments_Paytm_OTP");
                } else {
                    messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                }
                break;
            case R.id.signup:
                hideKeyBoard(inputamount);
                registerWallet();
                break;
            case R.id.terms:
                hideKeyBoard(inputamount);
                openPaytmTerms();
                break;

            case R.id.thousand:
                hideKeyBoard(inputamount);
                inputamount.setText("1000");
                // Moves the cursor to the end of the preset text. The setText just above already
                // fired the watcher, and the label set next overwrites that label with a version
                // that has a space before the digits.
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

            case R.id.topup:
                hideKeyBoard(inputamount);
                try {
                // Accepted amounts are 1 to 4999. Empty input shows the amount toast, zero or less
                // shows validation_amount, and 5000 or more shows validation_amount_top.
                // Non-numeric or oversized input such as "99999999999" throws
                // NumberFormatException and lands in validation_amount.
                if (inputamount.getText().toString().length() > 0) {
                    if (Integer.parseInt(inputamount.getText().toString().trim()) > 0) {
                        if (Integer.parseInt(inputamount.getText().toString().trim()) < 5000) {
                            // Parsing and re-stringifying normalises the value, so "0500" is sent
                            // as "500". This parse is untrimmed, so text with surrounding spaces
                            // passes the trimmed checks but throws here and shows the
                            // validation_amount toast.
                            requestLoadMoney("" + Integer.parseInt(inputamount.getText().toString()));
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
        }
    }

    /**
     * Sends a GET with every parameter in the query string and an empty JSON body. The email used
     * here is multiWallet.emailId, not the preference email.
     */
    private void requestLoadMoney(final String amount) {
        try {
            String url = ApiEndpoints.userPaymentUrl + "AddMoney?MobileNo=" + mobileNumber + "&ProviderId=" + multiWallet.providerId + "&Amount=" + amount + "&EmailId=" + multiWallet.emailId;
            AppLogger.log("~~~~~~~~~~~~~~", url);

            String encryptData = "$'306''"+mobileNumber+"''"+multiWallet.providerId+"''"+amount+"''"+multiWallet.emailId+"'$";
            encryptData = CryptoUtils.encrypt(encryptData, "WALLET_SECRET_PLACEHOLDER" + mobileNumber);
            walletApiClient.getRequest(this, encryptData, new JSONObject(), url
                    , WsRequestType.WS_LOAD_MONEY.toString(),
                    new ResponseListener() {
                        @Override
                        public void onSuccess(Object result) {
                            messageHelper.hideLoader();
                            if (result instanceof Integer) {
                                Integer errorCode = (Integer) result;
                                if (errorCode == 401) {
                                    logout();
                                } else {
                                    messageHelper.showCustomToast(new StatusMessages().getStatusMessage(PaytmActivity.this, errorCode));
                                }
                            } else {
                                LoadMoneyResponse loadMoneyResponse = (LoadMoneyResponse) result;
                                // Code "76" rechecks the network and then launches the transaction
                                // activity. It passes every gateway field from the reply plus the
                                // local amount, TRANSACTIONTYPE "LOAD" and provider 2, and sends
                                // mid under both MID and MERCHANTID.
                                if (loadMoneyResponse.status.equals("Success") &&
                                        loadMoneyResponse.code.equals("76")) {
                                    if (NetworkUtils.isNetworkAvailable(PaytmActivity.this)) {

                                        Intent intent = new Intent(PaytmActivity.this, PaytmWebViewTransaction.class);
                                        intent.putExtra("REQUEST_TYPE", loadMoneyResponse.requestType);
                                        intent.putExtra("CUST_ID", loadMoneyResponse.custId);
                                        intent.putExtra("EMAIL", loadMoneyResponse.email);
                                        intent.putExtra("MOBILE_NO", loadMoneyResponse.mobileNo);
                                        intent.putExtra("MID", loadMoneyResponse.mid);
                                        intent.putExtra("MERCHANTID", loadMoneyResponse.mid);
                                        intent.putExtra("ID", requestId);
                                        intent.putExtra("ORDER_ID", loadMoneyResponse.orderId);
                                        intent.putExtra("TXN_AMOUNT", loadMoneyResponse.txnAmount);
                                        intent.putExtra("CHANNEL_ID", loadMoneyResponse.channelId);
                                        intent.putExtra("INDUSTRY_TYPE_ID", loadMoneyResponse.industryTypeId);
                                        intent.putExtra("WEBSITE", loadMoneyResponse.website);
                                        intent.putExtra("THEME", loadMoneyResponse.theme);
                                        intent.putExtra("URL", loadMoneyResponse.url);
                                        intent.putExtra("AMOUNT", amount);
                                        intent.putExtra("TRANSACTIONTYPE", "LOAD");
                                        intent.putExtra("WALLETPROVIDERID", 2);
                                        intent.putExtra("CALLBACK_URL", loadMoneyResponse.callbackUrl);
                                        intent.putExtra("SSO_TOKEN", loadMoneyResponse.ssoToken);
                                        intent.putExtra("CHECKSUMHASH", loadMoneyResponse.checksumHash);
                                        startActivityForResult(intent, 55);

                                        // Clearing the amount one second later also resets the
                                        // recharge label to "RECHARGE" through the TextWatcher.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                inputamount.setText("");
                                            }
                                        }, 1000);
                                        // The slide animation is applied right after starting the
                                        // transaction activity.
                                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                    } else {
                                        messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                                    }

                                } else if (loadMoneyResponse.status.equals("Fail") && loadMoneyResponse.code.equalsIgnoreCase("401")) {
                                    logout();
                                } else if (loadMoneyResponse.status.equals("Fail")) {
                                    messageHelper.showCustomToast(loadMoneyResponse.message);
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
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sets RESULT_OK again whenever resultOk is true, so the result is still OK when the
        // activity stops or is destroyed.
        if (resultOk) {
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        if (resultOk) {
            setResult(RESULT_OK);
        }
    }

    private void startResendTimer() {
        // Cancels any running countdown before starting a new one, so only one timer ever ticks.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new Timer();
        resendTimer.purge();
        // Each start hides the resend link and shows "Please wait 30 seconds."
        resendSeconds = 30;
        tvResendOtp.setVisibility(View.VISIBLE);

        dispatchotp.setVisibility(View.GONE);
        tvResendOtp.setText("Please wait " + resendSeconds + " seconds.");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the counter and the views are
                // changed only inside runOnUiThread. Starting from 30, the first tick after one
                // second shows 29, and the thirtieth tick reaches 0.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resendSeconds--;
                        // The branches for 10 and above and for 1 to 9 set the same text; only
                        // zero behaves differently.
                        if (resendSeconds >= 10) {
                            tvResendOtp.setText("Please wait " + resendSeconds + " seconds.");
                        } else {
                            if (resendSeconds > 0) {
                                tvResendOtp.setText("Please wait " + resendSeconds + " seconds.");
                            } else {
                                // At zero the countdown text is hidden, the resend link comes
                                // back, and the timer stops repeating.
                                tvResendOtp.setVisibility(View.GONE);
                                dispatchotp.setVisibility(View.VISIBLE);
                                resendTimer.cancel();
                            }
                        }
                    }
                });
            }
        };
        resendTimer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag whenever the activity comes back to the foreground.
        if(pendingResume){
            pendingResume = false;
        }
    }
}
