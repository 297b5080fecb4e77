/*
 * Drives a wallet provider screen that signs the user in or up with a one-time password, shows the
 * wallet balance and starts top-ups. setupViews binds the views, reads the WalletProvider from the
 * intent extras and the stored mobile number and email, then updateViewForStatus picks a layout
 * from walletDetails.statusCode, and it is re-run whenever a server response changes that code.
 * Every network call sends a token made by encrypting the mobile number, the provider id and other
 * request fields. The balance, OTP, top-up and registration callbacks treat an Integer response as
 * a status code, where 401 logs out, and anything else as a typed response model. A successful
 * top-up opens a transaction web view for a result, and that result is reported to an Acknowledge
 * endpoint, while the countdown timer and the transactionDone flag are shared by the callbacks and
 * the lifecycle methods.
 */
package com.gardania.merucab.wallets.jio;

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
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.network2.StatusMessages;
import com.gardania.merucab.model.BalanceResponse;
import com.gardania.merucab.model.LoadMoneyResponse;
import com.gardania.merucab.model.RegistrationResponse;
import com.gardania.merucab.model.ResponseDetails;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.otpview.OtpView;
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
 * The activity is its own click listener, so a single onClick switch handles the OTP link, terms,
 * sign-up, the preset amount buttons and top-up.
 */
@SuppressLint("ClickableViewAccessibility")
public class JioActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Log tag passed to AppLogger by every catch block below.
     */
    private static final String TAG = JioActivity.class.getSimpleName();

    /**
     * OTP entry field; its text, together with the confirm checkbox, decides whether signup is
     * enabled.
     */
    @BindView(R.id.otp)
    OtpView otp;
    @BindView(R.id.emailContainer)
    LinearLayout emailContainer;
    @BindView(R.id.txtBalance)
    TextView txtBalance;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.refresh)
    ImageButton refresh;
    /**
     * Sign-in/sign-up panel, shown for statuses "51" and "52"; for "55" it is hidden and addMoney
     * is shown instead.
     */
    @BindView(R.id.loginregister)
    LinearLayout loginRegister;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.terms)
    TextView terms;
    @BindView(R.id.txtAgree)
    TextView txtAgree;
    @BindView(R.id.mobileNumber)
    TextView number;
    @BindView(R.id.signup)
    Button signup;
    /**
     * Link that requests or resends the OTP; it trades places with tvResendOtp while the countdown
     * runs, and updateViewForStatus clicks it from code.
     */
    @BindView(R.id.dispatchotp)
    TextView dispatchotp;
    /**
     * Wait message shown in place of dispatchotp during the 30-second resend countdown.
     */
    @BindView(R.id.tvResendOTP)
    TextView tvResendOtp;
    /**
     * Read from preferences in setupViews; sent as MobileNo in every request and used in the key
     * of every encrypted token.
     */
    private String mobileNumber;
    @BindView(R.id.inputamount)
    EditText inputamount;
    @BindView(R.id.thousand)
    Button thousand;
    @BindView(R.id.twoThousand)
    Button twoThousnd;
    @BindView(R.id.thousandFive)
    Button thousandFive;
    @BindView(R.id.topup)
    Button topup;
    @BindView(R.id.addmoney)
    LinearLayout addMoney;
    @BindView(R.id.amount_container)
    RelativeLayout balance_container;
    /**
     * Acceptance checkbox; sign-up proceeds only when it is checked, and its listener re-evaluates
     * whether signup is enabled.
     */
    @BindView(R.id.confirm)
    CheckBox confirm;
    /**
     * Shared launcher for the balance, OTP, top-up and registration calls; the acknowledgement in
     * onActivityResult creates its own launcher.
     */
    private HttpTaskLauncher walletService;
    /**
     * Comes from the "MultiWallet" intent extra; its statusCode is overwritten by the balance and
     * registration responses to switch the layout.
     */
    private WalletProvider walletDetails;
    /**
     * Set after a successful recharge or registration; onStop and onDestroy re-apply RESULT_OK
     * while it is true.
     */
    public boolean transactionDone = false;
    /**
     * Read from preferences and sent as both EmailId and WalletEmailId, whereas loadMoney uses
     * walletDetails.emailId instead.
     */
    private String emailId;
    /**
     * Drives the resend countdown; it is cancelled on restart, when the countdown reaches zero, on
     * back press and on destroy.
     */
    private Timer countdownTimer;
    int retryCount = 0;
    /**
     * Seconds left before the OTP link reappears; it is changed only inside runOnUiThread.
     */
    int resendCountdown = 0;

    /**
     * Hides the OTP link for 30 seconds and shows a wait message. Runs after an OTP is sent and
     * after any typed registration response.
     */
    private void startResendCountdown(){
        // Stop any running countdown before starting a new one
        if(countdownTimer != null){
            // Without cancelling, the old and new tasks would both decrement resendCountdown, so
            // the count would drop two per second.
            countdownTimer.cancel();
        }
        // A cancelled Timer cannot schedule new tasks, so each countdown needs a fresh instance.
        countdownTimer = new Timer();
        countdownTimer.purge();

        // Worked example: the label starts at 30, the first tick after one second shows 29, and
        // the thirtieth tick reaches 0 and restores the link.
        resendCountdown = 30;

        tvResendOtp.setVisibility(View.VISIBLE);
        dispatchotp.setVisibility(View.GONE);

        tvResendOtp.setText("Please wait " + resendCountdown + " seconds.");

        // Start timer
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view changes and the counter
                // update are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resendCountdown--;
                        // Every value from 29 down to 1 shows the same wait text in both branches.
                        if(resendCountdown >= 10) {
                            tvResendOtp.setText("Please wait " + resendCountdown + " seconds.");
                        } else if(resendCountdown > 0){
                            tvResendOtp.setText("Please wait " + resendCountdown + " seconds.");
                        } else{
                            // At zero the link comes back and the wait text is hidden.
                            tvResendOtp.setVisibility(View.GONE);
                            dispatchotp.setVisibility(View.VISIBLE);
                            // Stops further ticks; otherwise this branch would run again every
                            // second.
                            countdownTimer.cancel();
                        }
                    }
                });
            }
        };
        // The first tick comes one second after the start, then one tick every 1000 ms.
        countdownTimer.schedule(timerTask, 1000, 1000);
    }

    @Override
    public void setupViews() {
        // Inflates the wallet layout into midLayout, which the base activity provides.
        RelativeLayout layout = (RelativeLayout) layoutInflater
                .inflate(R.layout.wallet_provider_new, null);
        midLayout.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The launching intent must carry a WalletProvider under "MultiWallet"; everything below
        // that builds requests depends on it.
        walletDetails=(WalletProvider) getIntent().getExtras().get("MultiWallet");
        mobileNumber = PrefUtils.getString("login_cred", "mobile_num");
        emailId=PrefUtils.getString("login_cred", "email");
        walletService = new HttpTaskLauncher();
        // Binding has to follow the addView above, so that the @BindView fields resolve, and must
        // come before any helper below touches a view.
        ButterKnife.bind(this);
        setupHeader("Payments",  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JioActivity.this.onBackPressed();
            }
        }, true, false, "");
        showLogo();
        setupAmountButtons();
        // Registers the dispatchotp click listener, which must exist before updateViewForStatus
        // calls performClick on it.
        setupOtpViews();
        Analytics.logScreen("My Wallet", this);
        // Top-up panel starts hidden; only status "55" makes it visible.
        addMoney.setVisibility(View.GONE);
        // The layout follows walletDetails.statusCode. For "51" and "52" this immediately requests an
        // OTP, and for "55" it starts a balance check.
        updateViewForStatus();
        // The refresh button is shown after a failed balance check and re-runs checkBalance.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBalance();
            }
        });
        // An optional "Balance" extra pre-fills the amount; setting the text also fires the amount
        // watcher, which relabels the top-up button.
        if(getIntent().getExtras().containsKey("Balance")){
            setInputAmount(getIntent().getExtras().getString("Balance"));
        }
    }

    /**
     * Does nothing when offline. The server reply either shows the balance or, for codes 31 and
     * 32, moves the screen back to sign-in or sign-up.
     */
    public void checkBalance(){
        if(NetworkUtils.isNetworkAvailable(JioActivity.this)){
            try {
                final JSONObject requestParams = new JSONObject();
                requestParams.put("MobileNo",mobileNumber );
                requestParams.put("ProviderId",walletDetails.providerId );
                // Token encrypts the mobile number and provider id, keyed with "walletpay$" plus
                // the mobile number; the same key form is used by every call here.
                String token = CryptoUtils.encrypt("$'310''"+
                        mobileNumber+"''"+walletDetails.providerId+"'$",
                        "walletpay$"+mobileNumber);

                walletService.postRequest(JioActivity.this, token,
                        requestParams, ApiEndpoints.userPaymentUrl + "CheckBalance",
                        WsRequestType.WS_CHECK_BALANCE.toString(),
                        new ResponseListener() {
                            @Override
                            public void onSuccess(Object response) {
                                // An Integer response is a status code: 401 logs out, and any
                                // other value shows refresh so the user can retry.
                                if (response instanceof Integer){
                                    final int errorCode = (Integer) response;
                                    if (errorCode == 401) {
                                        // Invalid access token
                                        logout();
                                    } else{
                                        refresh.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    BalanceResponse balanceResponse = (BalanceResponse) response;
                                    // Only status "Success" with code "35" counts as a balance; it
                                    // shows the rs string plus the balance and hides refresh.
                                    if(balanceResponse.status.equals("Success")
                                            && balanceResponse.code.equals("35")){
                                        amount.setVisibility(View.VISIBLE);
                                        amount.setText(getResources().getString(R.string.rs)+balanceResponse.balance);
                                        refresh.setVisibility(View.GONE);
                                        txtBalance.setVisibility(View.VISIBLE);
                                    }else if (balanceResponse.status.equals("Fail") && balanceResponse.code
                                            .equalsIgnoreCase("401")) {
                                        logout();

                                    }else if(balanceResponse.status.equals("Fail")
                                            && balanceResponse.code.equals("31")){
                                        // Code 31 becomes status "51", so updateViewForStatus
                                        // shows the sign-in panel and requests an OTP at once.
                                        walletDetails.statusCode = "51";
                                        updateViewForStatus();
                                        txtBalance.setVisibility(View.GONE);
                                    }
                                    else if(balanceResponse.status.equals("Fail")
                                            && balanceResponse.code.equals("32")){
                                        // Code 32 becomes status "52", the sign-up path, which
                                        // also requests an OTP at once.
                                        walletDetails.statusCode = "52";
                                        updateViewForStatus();
                                        txtBalance.setVisibility(View.GONE);

                                    }else if(balanceResponse.status.equals("Fail")){
                                        refresh.setVisibility(View.VISIBLE);
                                        txtBalance.setVisibility(View.GONE);
                                    }
                                }
                                // Progress is hidden after every response that reaches onSuccess,
                                // whichever branch ran.
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure() {
                                // On failure, progress is shown and the amount and refresh button
                                // are hidden.
                                progress.setVisibility(View.VISIBLE);
                                amount.setVisibility(View.GONE);
                                refresh.setVisibility(View.GONE);
                            }

                                                      });
            } catch (Exception e) {
                // JSON or encryption errors are only logged, and no request is sent.
                AppLogger.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * Routes the three preset buttons and top-up through onClick, and keeps the top-up label in
     * step with the typed amount.
     */
    public void setupAmountButtons(){
        thousand.setOnClickListener(this);
        twoThousnd.setOnClickListener(this);
        thousandFive.setOnClickListener(this);
        topup.setOnClickListener(this);
        topup.setText("RECHARGE");
        inputamount.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "750" labels the button "RECHARGE " plus the rs string plus
                // "750"; clearing the field restores "RECHARGE".
                if (s.toString().length() > 0) {
                    topup.setText("RECHARGE " + getResources().getString(R.string.rs) + s);
                } else {
                    topup.setText("RECHARGE");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        thousand.setText(getResources().getString(R.string.rs)+" 1000");
        twoThousnd.setText(getResources().getString(R.string.rs)+" 2000");
        // The thousandFive button is the 1500 preset; its click handler fills in "1500".
        thousandFive.setText(getResources().getString(R.string.rs)+" 1500");
    }

    public void showLogo(){
        logo.setImageResource(R.drawable.jio);
    }

    /**
     * Wires the OTP panel. The OTP watcher and the checkbox listener apply the same rule: signup
     * is enabled and black only when the box is checked and the OTP is not empty.
     */
    public void setupOtpViews(){
        txtAgree.setText(getResources().getString(R.string.agree_reliancejio));
        number.setText(mobileNumber);
        signup.setOnClickListener(this);
        dispatchotp.setOnClickListener(this);
        terms.setOnClickListener(this);
        otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every OTP edit, so any label set earlier by updateViewForStatus is
                // replaced with validate_otp.
                if (confirm.isChecked()&& otp.getText().length()>0) {
                    signup.setBackground(ContextCompat.getDrawable(JioActivity.this,R.color.meru_black));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(true);
                } else {
                    signup.setBackground(ContextCompat.getDrawable(JioActivity.this,R.color.meru_grey_button));
                    signup.setText(R.string.validate_otp);
                    signup.setEnabled(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        confirm
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Same rule as the OTP watcher, checked from the checkbox side so that
                        // either control can enable the button.
                        if (isChecked&& otp.getText().length()>0) {
                            signup.setBackground(ContextCompat.getDrawable(JioActivity.this,R.color.meru_black));
                            signup.setText(R.string.validate_otp);
                            signup.setEnabled(true);
                        } else {
                            signup.setBackground(ContextCompat.getDrawable(JioActivity.this,R.color.meru_grey_button));
                            signup.setText(R.string.validate_otp);
                            signup.setEnabled(false);
                        }
                    }
                });
    }

    /**
     * Public entry point; the null check covers calls made before the views are bound.
     */
    public void setInputAmount(String amount){
        if(inputamount!=null)
            inputamount.setText(amount);
    }

    /**
     * Does no network check itself; the dispatchotp case in onClick checks first, and
     * updateViewForStatus reaches here only through that click.
     */
    public void requestOtp(){
        try {

            final JSONObject requestParams = new JSONObject();
            requestParams.put("MobileNo", mobileNumber);
            requestParams.put("EmailId", emailId);
            requestParams.put("ProviderId", walletDetails.providerId);
            requestParams.put("Name", PrefUtils.getString("login_cred", "name"));
            // Unlike the balance token, this one also includes the email.
            String commonKey1 = CryptoUtils.encrypt("$'311''" + mobileNumber + "''" + walletDetails.providerId + "''" + emailId + "'$", "walletpay$" + mobileNumber);

            walletService.postRequest(JioActivity.this, commonKey1,
                requestParams, ApiEndpoints.userPaymentUrl + "OTPGeneration",
                WsRequestType.WS_OTP_GENERATION.toString(),
                new ResponseListener() {
                    @Override
                    public void onSuccess(Object response) {
                        // The loader is hidden on every response that reaches onSuccess, before
                        // any branch.
                        messageHelper.hideLoader();
                        if (response instanceof Integer){
                            final int errorCode = (Integer) response;
                            if (errorCode == 401) {
                                // Invalid access token
                                logout();
                            } else {
                            // Non-401 codes are turned into user text by StatusMessages and shown
                            // as a toast.
                            StatusMessages errorMessages = new StatusMessages();
                            String message = errorMessages.getStatusMessage(
                                    JioActivity.this,
                                    errorCode);
                            messageHelper.showCustomToast(message);
                            }
                        }else{
                            ResponseDetails dispatchOtpResponse = (ResponseDetails) response;
                            // "Success" with code "24" means the OTP was sent: start the 30-second
                            // wait, relabel the link as resend, and toast the number it was sent
                            // to.
                            if(dispatchOtpResponse.fourthDetail.equals("Success")
                                    && dispatchOtpResponse.fifthDetail.equals("24")){
                                startResendCountdown();
                                dispatchotp.setText(getResources().getString(R.string.resendotp));
                                messageHelper.showCustomToast(
                                        getResources().getString(R.string.otpsent)+" "+mobileNumber+".");
                            }else if(dispatchOtpResponse.fourthDetail.equals("Fail")
                                    && dispatchOtpResponse.fifthDetail.equalsIgnoreCase("401")){
                                logout();
                            }else if(dispatchOtpResponse.fourthDetail.equals("Fail")){
                                // A failure whose sixthDetail mentions "email", in any case, gets
                                // the email-validation message; other failures get the generic
                                // OTP-generation message.
                                if(dispatchOtpResponse.sixthDetail.toLowerCase().contains("email")){
                                    messageHelper.showCustomToast(getResources().getString(R.string.valid_email));
                                }else{
                                    messageHelper.showCustomToast(getResources().getString(R.string.otpgenration));
                                }
                            }
                        }
                    }
                    @Override
                    public void onFailure() { messageHelper.showLoader(""); }
                });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Skips null or empty names, strips spaces (for example "Click Menu" becomes "ClickMenu") and
     * attaches the current time in milliseconds as DateTime.
     */
    public void trackEvent(String name){
        if(!TextUtils.isEmpty(name)){
            Map<String, Object> valueMap = new HashMap<>();
            valueMap.put("DateTime", System.currentTimeMillis());
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), name.replaceAll(" ",""), valueMap);
        }
    }

    // Wallet status: "51" needs sign in, "52" needs sign up, "55" is registered
    public void updateViewForStatus(){
        // A null, empty or unrecognised status code leaves every panel as it is.
        if(walletDetails.statusCode!=null &&
                !TextUtils.isEmpty(walletDetails.statusCode)){
            // Sign-in: hides balance and top-up, shows the OTP panel, and performClick runs the
            // dispatchotp case of onClick, which requests an OTP when online.
            if(walletDetails.statusCode.equals("51")) {
                addMoney.setVisibility(View.GONE);
                loginRegister.setVisibility(View.VISIBLE);
                otp.requestFocus();
                amount.setVisibility(View.GONE);
                balance_container.setVisibility(View.GONE);
                dispatchotp.performClick();

                // This label lasts only until the user types an OTP, because the OTP watcher then
                // sets validate_otp.
                signup.setText(getResources().getString(R.string.signin));

            } else if(walletDetails.statusCode.equals("52")) {
                addMoney.setVisibility(View.GONE);
                loginRegister.setVisibility(View.VISIBLE);
                otp.requestFocus();
                amount.setVisibility(View.GONE);
                signup.setText(getResources().getString(R.string.signup));
                balance_container.setVisibility(View.GONE);
                // Overrides the signup label set two lines above, so validate_otp is what shows.
                signup.setText(getResources().getString(R.string.validate_otp));
                dispatchotp.performClick();

            } else if(walletDetails.statusCode.equals("55")) {
                loginRegister.setVisibility(View.GONE);
                addMoney.setVisibility(View.VISIBLE);
                amount.setVisibility(View.VISIBLE);
                balance_container.setVisibility(View.VISIBLE);
                inputamount.requestFocus();
                checkBalance();
            }

        }
    }

    /**
     * The amount arrives already formatted with two decimals, for example "750.00", as built in
     * the topup case of onClick.
     */
    public void loadMoney(final String amount){
        try {
            // Parameters go in the GET query string with an empty JSON body; the email comes from
            // walletDetails, not from preferences.
            String queryParams = ApiEndpoints.userPaymentUrl + "AddMoney"+
                    "?MobileNo=" + mobileNumber + "&ProviderId="
                    + walletDetails.providerId + "&Amount=" + amount + "&EmailId=" + walletDetails.emailId;
            AppLogger.log("~~~~~~~~~~~~~~", queryParams);
            // The token covers the same mobile number, provider id, amount and wallet email that
            // are sent in the query.
            String commonKey1 = CryptoUtils.encrypt("$'306''" + mobileNumber + "''"
                    + walletDetails.providerId + "''" + amount + "''"
                    + walletDetails.emailId + "'$", "walletpay$" + mobileNumber);
            walletService.getRequest(JioActivity.this, commonKey1,
                    new JSONObject(),
                    queryParams,
                    WsRequestType.WS_LOAD_MONEY.toString(),
                    new ResponseListener() {
                        @Override
                        public void onSuccess(Object response) {
                            messageHelper.hideLoader();
                            if (response instanceof Integer){
                                final int errorCode = (Integer) response;
                                if (errorCode == 401) {
                                    // Invalid access token
                                    logout();
                                } else {
                                StatusMessages errorMessages = new StatusMessages();
                                String message = errorMessages.getStatusMessage(
                                        JioActivity.this,
                                        errorCode);
                                messageHelper.showCustomToast(message);
                                }
                            }else{
                                LoadMoneyResponse response1 = (LoadMoneyResponse) response;
                                // "Success" with code "76" opens the transaction web view, passing
                                // the response as "ORDER"; request code 7777 is matched in
                                // onActivityResult.
                                if(response1!=null &&
                                        response1.status.equals("Success") &&
                                        response1.code.equals("76")){
                                    if(NetworkUtils.isNetworkAvailable(JioActivity.this)) {
                                        Intent intent = new Intent(JioActivity.this,
                                                RelianceJioWebViewTransaction.class);
                                        intent.putExtra("ORDER",response1);
                                        startActivityForResult(intent, 7777);
                                        // Clears the amount one second later; through the amount
                                        // watcher this resets the button label to "RECHARGE".
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                inputamount.setText("");
                                            }
                                        }, 1000);
                                        JioActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                    } else{
                                        messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                                    }
                                } else if (response1.status.equals("Fail") && response1.code
                                        .equalsIgnoreCase("401")) {
                                    logout();
                                }else if(response1.status.equals("Fail")){
                                    // Other failures show the server's own message text.
                                    messageHelper.showCustomToast(response1.message);
                                }
                            }
                        }
                        @Override
                        public void onFailure() { messageHelper.showLoader(""); }
                    });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the transaction web view's request code is handled.
        if(requestCode==7777){
            try {
                // On success, shows the amount from the result, refreshes the balance and marks
                // the screen so the caller gets RESULT_OK.
                if(resultCode==RESULT_OK){
                    messageHelper.showCustomToast(getResources().getString(R.string.rs)
                            +data.getExtras().getString("AMOUNT")+" "+
                            getResources().getString(R.string.success_jio_recharge));
                    checkBalance();
                    setResult(RESULT_OK);
                    transactionDone = true;
                }else{
                    messageHelper.showCustomToast(getResources().getString(R.string.transaction_failed));
                }
                // An acknowledgement is sent whether the transaction succeeded or not. A return
                // with no data intent throws inside the try, so it is only logged and nothing is
                // sent.
                final JSONObject requestParams = new JSONObject();
                requestParams.put("MobileNo", mobileNumber);
                // The provider id is the literal 5 here and also in the token built below; both
                // must stay the same.
                requestParams.put("ProviderId", 5);
                requestParams.put("OrderId", data.getExtras().getString("ORDERID"));
                requestParams.put("Status", data.getExtras().getString("STATUS"));
                requestParams.put("Reason", data.getExtras().getString("REASON"));
                // A missing transaction id is sent as an empty string rather than being left out.
                requestParams.put("TransactionID", (data.getExtras().getString("TRANSACTIONID")!=null)?data.getExtras().getString("TRANSACTIONID"):"");
                requestParams.put("Checksum", "");
                requestParams.put("Checksumkey", "");
                requestParams.put("TransactionType", data.getExtras().getString("TRANSACTIONTYPE"));

                // The token includes the returned STATUS, so it has to match the Status sent in
                // the body.
                String commonKey = CryptoUtils.encrypt("$'308''" + mobileNumber + "''5''"
                        + data.getExtras().getString("STATUS")
                        + "'$", "walletpay$" + mobileNumber);
                // Sent through a fresh launcher, and both callbacks ignore the outcome.
                new HttpTaskLauncher().postRequest(JioActivity.this, commonKey,
                        requestParams, ApiEndpoints.userPaymentUrl + "Acknowledge",
                        WsRequestType.WS_ACKNOWLEDGE.toString(),
                        new ResponseListener() {
                            @Override
                            public void onSuccess(Object response) {
                            }
                            @Override
                            public void onFailure() {}
                        });
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancelling keeps the timer thread from posting UI updates after the screen is left.
        if(countdownTimer != null){
            countdownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown in case the activity ends without a back press.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // The result is set again here as well as in onStop, so a completed transaction still
        // reports RESULT_OK to the caller.
        if (transactionDone)
            setResult(RESULT_OK);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (transactionDone)
            setResult(RESULT_OK);
    }

    @Override
    public void onClick(View view) {
        // Every case hides the keyboard first, since each starts an action or changes the panel.
        switch(view.getId()){
            case R.id.dispatchotp:
                hideKeyBoard(inputamount);
                // The online check is made here before requesting an OTP, so both the user's tap
                // and updateViewForStatus's performClick go through it.
                if(NetworkUtils.isNetworkAvailable(JioActivity.this)) {
                    requestOtp();
                    trackEvent("Click_Menu_Payments_Jio_OTP");
                } else {
                    messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                }
                break;
            case R.id.terms:
                hideKeyBoard(inputamount);
                openJioMoneyTerms();
                break;
            case R.id.recharge:
                // Switches from the OTP panel to the top-up panel without any network call.
                hideKeyBoard(inputamount);
                loginRegister.setVisibility(View.GONE);
                addMoney.setVisibility(View.VISIBLE);
                break;
            case R.id.signup:
                hideKeyBoard(inputamount);
                // Checks are made in order: an empty OTP is rejected first, then an unchecked
                // terms box, then no network.
                if(otp.getText().toString().trim().length()<=0){
                    messageHelper.showCustomToast(getResources().getString(R.string.otp));
                }else if(confirm.isChecked()){

                    if(NetworkUtils.isNetworkAvailable(JioActivity.this)) {
                        try {
                            final JSONObject requestParams = new JSONObject();
                            requestParams
                                    .put("ProviderId", walletDetails.providerId);
                            requestParams
                                    .put("EmailId", emailId);
                            requestParams
                                    .put("Name", PrefUtils.getString("login_cred", "name"));
                            requestParams
                                    .put("WalletEmailId", emailId);
                            requestParams
                                    .put("Otp", otp.getText().toString().trim());
                            requestParams
                                    .put("MobileNo", mobileNumber);

                            // The email appears twice in the token, matching the EmailId and
                            // WalletEmailId fields of the body.
                            String token = CryptoUtils.encrypt("$'309''" + mobileNumber + "''" + emailId + "''"
                                    + walletDetails.providerId + "''" + emailId + "'$", "walletpay$" + mobileNumber);

                            walletService
                                    .postRequest(JioActivity.this, token,
                                            requestParams, ApiEndpoints.userPaymentUrl
                                                    + "Register",
                                            WsRequestType.WS_REGISTRATION.toString(),
                                            new ResponseListener() {
                                                @Override
                                                public void onSuccess(Object response) {
                                                    messageHelper.hideLoader();
                                                    if (response instanceof Integer) {
                                                        final int errorCode = (Integer) response;
                                                        if (errorCode == 401) {
                                                            // Invalid access token
                                                            logout();
                                                        } else{
                                                            StatusMessages errorMessages = new StatusMessages();
                                                            String message = errorMessages.getStatusMessage(
                                                                    JioActivity.this,
                                                                    errorCode);
                                                            messageHelper.showCustomToast(message);
                                                        }
                                                    } else {
                                                        final RegistrationResponse registration = (RegistrationResponse) response;
                                                        // The resend countdown restarts on every typed
                                                        // response, whether it succeeded or failed.
                                                        startResendCountdown();
                                                        if (registration.status.equals("Success")
                                                                && registration.code.equals("15")) {
                                                            // Code 15 means registered: the screen moves to
                                                            // status "55", shows top-up, fetches the balance and
                                                            // sets RESULT_OK at once.
                                                            walletDetails.statusCode = "55";
                                                            updateViewForStatus();
                                                            transactionDone = true;
                                                            setResult(RESULT_OK);
                                                            messageHelper.showCustomToast(getResources().getString(R.string.loginCompleted));
                                                            trackEvent("Click_Menu_Payments_Jio_Signup");

                                                        } else if (registration.status.equals("Fail")) {
                                                            // Failure messages that mention "otp" are replaced
                                                            // by the app's invalid-OTP text; other messages are
                                                            // shown as received.
                                                            if (registration.message.toLowerCase().contains("otp")) {
                                                                messageHelper.showCustomToast(getResources().getString(R.string.invalidOtp));
                                                            }else {
                                                                messageHelper.showCustomToast(registration.message);
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure() { messageHelper.showLoader(""); }
                                            });
                        }catch (Exception e) {
                            AppLogger.log(TAG, e.getMessage());
                        }
                    }else {
                        messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                    }
                } else {
                    messageHelper.showCustomToast(getResources().getString(R.string.accept));
                }
                break;
            case R.id.thousand:
                hideKeyBoard(inputamount);
                inputamount.setText("1000");
                inputamount.setSelection(inputamount.getText().toString().trim().length());
                // The setText two lines above already fired the amount watcher; this line then
                // overwrites its label with a spaced form.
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
                // Length is checked before trimming, so an input of only spaces passes here, then
                // fails to parse and falls into the NumberFormatException catch.
                if(inputamount.getText().toString().length() <= 0){
                    messageHelper.showCustomToast(getResources().getString(R.string.amount));
                }else if(Integer.parseInt(inputamount.getText().toString().trim()) > 0){
                    if(Integer.parseInt(inputamount.getText().toString().trim()) < 5000){
                        loadMoney(Integer.parseInt(inputamount.getText().toString().trim())+".00");
                    }else{
                        messageHelper.showCustomToast(getResources().getString(R.string.validation_amount_top));
                    }
                } else{
                    messageHelper.showCustomToast(getResources().getString(R.string.validation_amount));
                }
                } catch (NumberFormatException e) {
                    // Non-numeric input, or a number too large for an int, is reported with the
                    // same message as a non-positive amount.
                    messageHelper.showCustomToast(getResources().getString(R.string.validation_amount));
                }
                break;
        }
    }
}
