/*
 * Screen for adding an amount to a wallet by credit card, debit card or net banking, with the
 * amount, email and an ID read from the launching intent's extras. A three-page ViewPager and
 * three header buttons stay in step through selectPaymentType, which records the chosen mode in
 * the shared paymentType field. The bank list is fetched once at setup into bankList, which every
 * page reads. A recharge tap validates the form and calls startLoadMoney, which asks the server
 * for order data and then opens the transaction screen with request code 111. onActivityResult
 * returns success to the caller, or on failure shows the error and posts an acknowledgement.
 */
package com.gardania.merucab.wallets.mobikwik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.adapters.NetBankingAdapter;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.network2.StatusMessages;
import com.gardania.merucab.model.LoadMoneyResponse;
import com.gardania.merucab.model.StringPair;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.MonthYearPicker;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Builds its content in setupViews, which the base activity is expected to call. It handles clicks
 * on the three payment-mode buttons itself.
 */
public class MobiKwikPaymentOptions extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MobiKwikPaymentOptions.class.getSimpleName();
    /**
     * The selected values come from the expiry picker and the current values come from the
     * calendar at setup. Months are zero-based indexes, as Calendar.MONTH is.
     */
    private int selectedYear, selectedMonth, currentYear, currentMonth;
    /**
     * Mobile number read from preferences in setupViews. It goes into request URLs and payloads
     * and into the encryption key.
     */
    public String mobileNumber8;

    /**
     * Starts as an empty list so the size checks in the page listeners work before the fetch
     * returns. It is replaced wholesale when the net banking fetch succeeds.
     */
    private ArrayList<StringPair> bankList;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.viewDebitCard)
    ImageView viewDebitCard;

    @BindView(R.id.viewCreditCard)
    ImageView viewCreditCard;

    @BindView(R.id.viewNetBanking)
    ImageView viewNetBanking;

    @BindView(R.id.btnCreditCard)
    Button btnCreditCard;

    @BindView(R.id.btnDebitCard)
    Button btnDebitCard;

    @BindView(R.id.btnNetBanking)
    Button btnNetBanking;

    @BindView(R.id.options)
    TextView options;

    /**
     * Placeholder until setupListeners selects page 0, which sets it to "CC". It is forwarded as
     * PAYMENTTYPE to the transaction screen.
     */
    String paymentType = "SC";

    /**
     * Maps a page index to a mode code: 0 gives "CC", 1 gives "DC" and 2 gives "NB". It shows only
     * the matching indicator image. The pager is moved only when isClicked is true, and any other
     * flag leaves all state unchanged.
     */
    private void selectPaymentType(int flag, boolean isClicked) {
        if (flag == 0) {
            paymentType = "CC";
            viewCreditCard.setVisibility(View.VISIBLE);
            viewDebitCard.setVisibility(View.INVISIBLE);
            viewNetBanking.setVisibility(View.INVISIBLE);
            if (isClicked)
                viewPager.setCurrentItem(0);
        } else if (flag == 1) {
            paymentType = "DC";
            viewCreditCard.setVisibility(View.INVISIBLE);
            viewDebitCard.setVisibility(View.VISIBLE);
            viewNetBanking.setVisibility(View.INVISIBLE);
            if (isClicked)
                viewPager.setCurrentItem(1);
        } else if (flag == 2) {
            paymentType = "NB";
            viewCreditCard.setVisibility(View.INVISIBLE);
            viewDebitCard.setVisibility(View.INVISIBLE);
            viewNetBanking.setVisibility(View.VISIBLE);
            if (isClicked)
                viewPager.setCurrentItem(2);
        }

    }

    /**
     * Opens a month/year dialog and stores an accepted choice in the two buttons' tags. The
     * recharge handler later reads those tags back.
     */
    private void showDatePicker(final Button monthButton, final Button yearButton) {
        final MonthYearPicker picker = new MonthYearPicker(MobiKwikPaymentOptions.this);
        picker.buildDefault(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedYear = picker.getSelectedYear();
                selectedMonth = picker.getSelectedMonth();
                // The expiry date may not lie before the current month
                if (selectedYear >= currentYear) {
                    if (selectedYear == currentYear) {
                        if (selectedMonth >= currentMonth) {
                            // The tags hold the values that are sent on, while the text only shows
                            // them. The month index is shifted by one and padded, so index 2 is
                            // stored as "03" and shown as "03 | " plus the year.
                            yearButton.setTag("" + selectedYear);
                            monthButton.setTag("" + (padTwoDigits(selectedMonth + 1)));
                            monthButton.setText(padTwoDigits(selectedMonth + 1) + " | " + selectedYear);
                        } else {

                            messageHelper
                                    .showCustomToast(getResources().getString(R.string.choosedateyear));
                        }
                    } else {
                        // Same storage as the current-year branch, reached whenever the chosen
                        // year is later than the current one.
                        yearButton.setTag("" + selectedYear);
                        monthButton.setTag("" + (padTwoDigits(selectedMonth + 1)));
                        monthButton.setText(padTwoDigits(selectedMonth + 1) + " | " + selectedYear);
                    }
                } else {
                    messageHelper
                            .showCustomToast(getResources().getString(R.string.choosedateyear));
                }

            }
        }, null);
        picker.show();
    }

    /**
     * Requests a new load order for the amount in the intent extras. The card fields are used only
     * when isCardPayment is true; otherwise bankName is used. No request is made when the network
     * check fails, and any exception while building the request is only logged.
     */
    private void startLoadMoney(final boolean isCardPayment, final String cardNumber, final String cvv,
                                final String expiryMonth, final String expiryYear, final boolean saveCard, final String bankName) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                String url = ApiEndpoints.userPaymentUrl + "AddMoney?MobileNo=" + mobileNumber8
                        + "&ProviderId=1&Amount=" + getIntent().getExtras().getString("AMOUNT") + "&EmailId="
                        + getIntent().getExtras().getString("EMAILID");

                // The same mobile number, amount and email also travel as a delimited string. That
                // string is encrypted with a key made from a fixed prefix plus the mobile number.
                String requestString = "$'306''" + mobileNumber8 + "''1''"
                        + getIntent().getExtras().getString("AMOUNT") + "''"
                        + getIntent().getExtras().getString("EMAILID") + "'$";

                requestString = CryptoUtils.encrypt(requestString,
                        "walletpay$" + mobileNumber8);
                HttpTaskLauncher httpTaskLauncher = new HttpTaskLauncher();

                httpTaskLauncher.getRequest(MobiKwikPaymentOptions.this, requestString, new JSONObject(),
                        url, WsRequestType.WS_LOAD_MONEY.toString(), new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                // An Integer result is an HTTP status rather than a parsed body. A
                                // 401 logs the user out, and other statuses show the message
                                // StatusMessages maps them to.
                                if (object instanceof Integer) {
                                    Integer status = (Integer) object;
                                    if (status == 401) {
                                        logout();
                                    } else {
                                        StatusMessages statusMessages = new StatusMessages();
                                        messageHelper.showCustomToast(statusMessages.getStatusMessage(
                                                MobiKwikPaymentOptions.this, status));
                                    }

                                } else {
                                    LoadMoneyResponse loadMoneyResponse = (LoadMoneyResponse) object;
                                    // Only status "Success" with code "76" continues to payment. A
                                    // "Fail" with code 401 logs out, and any other "Fail" shows a
                                    // generic error. A status that is neither value falls through
                                    // silently, leaving only the loader hidden.
                                    if (loadMoneyResponse.status.equals("Success")
                                            && loadMoneyResponse.code
                                            .equals("76")) {
                                        // The network is checked again because the response
                                        // arrives later, and the next screen needs connectivity.
                                        if (NetworkUtils.isNetworkAvailable(MobiKwikPaymentOptions.this)) {
                                            Intent intent = new Intent(
                                                    MobiKwikPaymentOptions.this,
                                                    MobiKwikWebViewTransaction.class);
                                            intent.putExtra("CHECKSUM",
                                                    loadMoneyResponse.checksum);
                                            intent.putExtra("ORDERID",
                                                    loadMoneyResponse.orderId);
                                            intent.putExtra("AMOUNT",
                                                    loadMoneyResponse.amount);
                                            // The order data from the response, plus the mode and
                                            // the caller's ID extra, is all the transaction screen
                                            // receives. Card details or the bank key are added
                                            // below depending on the mode.
                                            intent.putExtra("WALLETPROVIDERID", 1);
                                            intent.putExtra("PAYMENTTYPE", paymentType);
                                            intent.putExtra("TRANSACTIONTYPE", "LOAD");
                                            intent.putExtra("MERCHANTID", loadMoneyResponse.merchantId);
                                            intent.putExtra("ID", getIntent().getExtras()
                                                    .getInt("ID"));
                                            intent.putExtra("MERCHANTNAME", loadMoneyResponse.merchantName);

                                            if (isCardPayment) {
                                                intent.putExtra("CARDNUMBER", cardNumber);
                                                intent.putExtra("CVV", cvv);
                                                intent.putExtra("EXPYEAR", expiryYear);
                                                intent.putExtra("EXPMONTH", expiryMonth);
                                                intent.putExtra("SAVECARD", saveCard);
                                            } else {
                                                intent.putExtra("BANKNAME", bankName);
                                            }
                                            // Request code 111 is the one onActivityResult checks.
                                            // A result from any other code is ignored there.
                                            startActivityForResult(intent, 111);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                        } else {
                                            messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
                                        }
                                    } else if (loadMoneyResponse.status
                                            .equals("Fail") && loadMoneyResponse.code.equalsIgnoreCase("401")) {
                                        logout();
                                    } else if (loadMoneyResponse.status
                                            .equals("Fail")) {
                                        messageHelper
                                                .showCustomToast(getResources()
                                                        .getString(
                                                                R.string.somethingwrong));
                                    }
                                }
                                // Reached for every response type, so the loader shown in
                                // onFailure is always dismissed once a response object arrives.
                                messageHelper.hideLoader();
                            }

                            @Override
                            public void onFailure() {
                                // onFailure runs as the request starts; onSuccess hides the loader.
                                messageHelper.showLoader("");
                            }
                        });
            } catch (Exception e) {
                AppLogger.logDebug(TAG, e.getMessage());
            }
        } else {
            messageHelper
                    .showCustomToast(getResources().getString(R.string.internet_msg));
        }
    }

    /**
     * Checks run in a fixed order, and only the first failing check shows its message. The order
     * is non-empty card number, then non-empty CVV, then non-empty expiry month, then a known card
     * type with valid length and Luhn checksum. The expiry year is not checked here, because the
     * recharge handler has already checked its tag.
     */
    private void validateAndRecharge(final String cardnumber, final String cvv, final String expirymonth, final String expiryyear,
                                     final boolean confirm, String bank) {
        if (cardnumber.length() > 0) {
            if (cvv.length() > 0) {
                if (expirymonth.length() > 0) {
                    // All three CardValidator checks must pass. An unrecognised prefix fails even
                    // if the digits pass the Luhn test.
                    if (!CardValidator.getCardType(cardnumber).equals("Unknown Card") &&
                            CardValidator.isValidLength(cardnumber) && CardValidator.isValidLuhn(cardnumber)) {
                        startLoadMoney(true, cardnumber, cvv, expirymonth, expiryyear, confirm, bank);
                    } else {
                        messageHelper.showCustomToast(getResources().getString(R.string.validation_card));
                    }
                } else {
                    messageHelper.showCustomToast(getResources().getString(R.string.please_select_exp_date_year));
                }
            } else {
                messageHelper.showCustomToast(getResources().getString(R.string.please_enter_valid_cvv_number));
            }
        } else {
            messageHelper.showCustomToast(getResources().getString(R.string.cardnumber));
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void setupViews() {
        // The layout must be added to midLayout before ButterKnife.bind runs. Otherwise the bound
        // IDs would not be found in the activity's view hierarchy.
        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
                R.layout.activity_options_activity, null);

        midLayout.addView(linearLayout);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Initialised before the fetch so that pages created before the response have a non-null,
        // empty list.
        bankList = new ArrayList<StringPair>();
        ButterKnife.bind(this);
        fetchNetBankingList();
        mobileNumber8 = PrefUtils.getString("login_cred",
                "mobile_num");

        // One calendar reading sets both the picker's starting values and the lower bound that the
        // expiry check compares against.
        final Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        currentYear = selectedYear;
        currentMonth = selectedMonth;
        Analytics.logScreen("My Wallet", MobiKwikPaymentOptions.this);
        setupHeader("My Wallet", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, true, true, "");
        // Runs last because it uses the views bound above and builds the pager pages, which read
        // the bank list and the intent extras.
        setupListeners();
    }

    /**
     * Loads the bank list asynchronously into bankList. Pages built before the response keep
     * adapters over the old list, which is why the bank buttons rebuild their adapter each time
     * they are tapped.
     */
    public void fetchNetBankingList() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                HttpTaskLauncher httpTaskLauncher = new HttpTaskLauncher();
                httpTaskLauncher.getRequest(MobiKwikPaymentOptions.this, "",
                        new JSONObject(), "https://walletapi.mobikwik.com/paymentmappings", WsRequestType.WS_NETBANKING_RECORD.toString(),
                        new ResponseListener() {
                            @Override
                            public void onSuccess(Object object) {
                                if (object instanceof Integer) {
                                    Integer status = (Integer) object;
                                    if (status == 401) {
                                        logout();
                                    } else {
                                        StatusMessages statusMessages = new StatusMessages();
                                        messageHelper.showCustomToast(statusMessages.getStatusMessage(
                                                MobiKwikPaymentOptions.this, status));
                                    }
                                } else {
                                    // Replaces the list reference rather than filling the existing
                                    // one, so adapters created earlier do not see the new entries.
                                    bankList = (ArrayList<StringPair>) object;
                                }
                                messageHelper.hideLoader();
                            }

                            @Override
                            public void onFailure() {
                                messageHelper.showLoader("");
                            }
                        });
            } catch (Exception e) {
                AppLogger.logDebug(TAG, e.getMessage());
            }
        } else {
            messageHelper
                    .showCustomToast(getResources().getString(R.string.internet_msg));
        }
    }

    /**
     * Left-pads single values with a zero, so 7 becomes "07" while 10 and 12 are returned
     * unchanged as "10" and "12".
     */
    public String padTwoDigits(int intDate) {
        if (intDate <= 9)
            return "0" + intDate;
        else
            return "" + intDate;
    }

    /**
     * Must run after binding, since it uses the bound buttons and pager. Selecting page 0 at the
     * end sets the initial mode to "CC" and moves the pager to the first page.
     */
    public void setupListeners() {
        btnCreditCard.setOnClickListener(this);
        btnDebitCard.setOnClickListener(this);
        btnNetBanking.setOnClickListener(this);

        viewPager.setAdapter(new PaymentPagerAdapter(this));
        // The limit of 3 is at least the page count minus one, so all three pages stay
        // instantiated. Text typed on one page survives switching to another.
        viewPager.setOffscreenPageLimit(3);

        selectPaymentType(0, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the transaction screen started in startLoadMoney are handled.
        if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                // Success is passed straight back to this screen's caller with the same data, and
                // the screen closes.
                setResult(RESULT_OK, data);
                finish();
            } else {
                // On any other result the screen stays open so the user can try again. The
                // returned intent must carry extras, because ERROR, ORDERID, STATUS and
                // TRANSACTIONTYPE are read from them.
                setResult(RESULT_CANCELED, data);
                messageHelper
                        .showCustomToast(data.getExtras().getString("ERROR"));
                if (NetworkUtils.isNetworkAvailable(this)) {
                    try {
                        JSONObject jsonParams = new JSONObject();
                        jsonParams.put("MobileNo", mobileNumber8);
                        jsonParams.put("ProviderId", 1);
                        jsonParams.put("OrderId",
                                data.getExtras().getString("ORDERID"));
                        jsonParams.put("Status",
                                data.getExtras().getString("STATUS"));
                        jsonParams.put("Reason",
                                data.getExtras().getString("ERROR"));
                        // A missing transaction ID is sent as an empty string instead of being
                        // left absent from the JSON.
                        jsonParams.put("TransactionID", data.getExtras()
                                .getString("TRANSACTIONID") != null ? data.getExtras()
                                .getString("TRANSACTIONID") : "");
                        jsonParams.put("Checksum", "");
                        jsonParams.put("Checksumkey", "");
                        jsonParams.put("TransactionType",
                                data.getExtras().getString("TRANSACTIONTYPE"));

                        // This encrypted header uses the same key scheme as startLoadMoney but
                        // carries a fixed failure marker instead of the amount.
                        String requestString = "$'308''" + mobileNumber8
                                + "''1''FAIL'$";

                        requestString = CryptoUtils.encrypt(
                                requestString, "walletpay$" + mobileNumber8);

                        HttpTaskLauncher httpTaskLauncher = new HttpTaskLauncher();

                        // The acknowledgement is fire-and-forget: both callbacks are empty, so its
                        // outcome changes nothing on screen.
                        httpTaskLauncher.postRequest(MobiKwikPaymentOptions.this, requestString,
                                jsonParams, ApiEndpoints.userPaymentUrl + "Acknowledge", WsRequestType.WS_ACKNOWLEDGE.toString(), new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object object) {

                                    }

                                    @Override
                                    public void onFailure() {


                                    }
                                });
                    } catch (Exception e) {
                        AppLogger.logDebug(TAG, e.getMessage());
                    }
                } else {
                    messageHelper
                            .showCustomToast(getResources().getString(R.string.internet_msg));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button switches mode only when it is not already active. Tapping the current mode
        // does not reset the pager.
        switch (v.getId()) {
            case R.id.btnCreditCard:
                if (!paymentType.equals("CC"))
                    selectPaymentType(0, true);
                break;
            case R.id.btnDebitCard:
                if (!paymentType.equals("DC"))
                    selectPaymentType(1, true);
                break;
            case R.id.btnNetBanking:
                if (!paymentType.equals("NB"))
                    selectPaymentType(2, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen view each time the activity returns to the foreground, in addition to
        // the log made during setup.
        Analytics.logScreen("My Wallet", MobiKwikPaymentOptions.this);
    }

    /**
     * Supplies the three payment pages. Every page inflates the same layout, and instantiateItem
     * shows either its card form or its bank form depending on the position.
     */
    public class PaymentPagerAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;

        public PaymentPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page's root view is expected to be a LinearLayout, since instantiateItem adds
            // the inflated view itself as the page object.
            container.removeView((LinearLayout) object);
            container.invalidate();
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            // Every view and listener below is local to this page. The card form and bank form on
            // different pages do not share input fields.
            View view = inflater.inflate(R.layout.activity_options_activitys,
                    container, false);

            final LinearLayout netBankingContainer = (LinearLayout) view
                    .findViewById(R.id.netbinfocontainers);
            final LinearLayout cardContainer = (LinearLayout) view
                    .findViewById(R.id.cardinfocontainers);
            final ImageView arrowImageView = (ImageView) view
                    .findViewById(R.id.arrow);
            final ImageView cardImageView = (ImageView) view
                    .findViewById(R.id.card);
            final Button recharge = (Button) view.findViewById(R.id.recharge);
            final Button rechargeLoad = (Button) view
                    .findViewById(R.id.rechargeLoad);
            final ListView listView = (ListView) view.findViewById(R.id.bankList);
            final CheckBox confirm = (CheckBox) view.findViewById(R.id.confirm);
            final EditText cardNumberEditText = (EditText) view
                    .findViewById(R.id.cardnumber);
            final Button selectBankButton = (Button) view
                    .findViewById(R.id.selectbank);
            final Button expiryMonth = (Button) view
                    .findViewById(R.id.expirymonth);
            final Button expiryYear = (Button) view
                    .findViewById(R.id.expiryyear);
            final EditText cvvEditText = (EditText) view.findViewById(R.id.cvv);

            // Rebuilds the adapter from the current bankList on each tap, which picks up a list
            // that arrived after the page was built. The list is shown only when it has entries.
            selectBankButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard(cvvEditText);
                    listView.setAdapter(new NetBankingAdapter(MobiKwikPaymentOptions.this,
                            bankList));
                    if (bankList.size() > 0)
                        listView.setVisibility(View.VISIBLE);
                }
            });

            // The arrow beside the bank button behaves exactly like the button itself.
            arrowImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard(cvvEditText);
                    listView.setAdapter(new NetBankingAdapter(MobiKwikPaymentOptions.this,
                            bankList));
                    if (bankList.size() > 0)
                        listView.setVisibility(View.VISIBLE);
                }
            });

            rechargeLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard(cvvEditText);

                    // A tag of "0" means no bank has been chosen yet. Once a row is picked, the
                    // tag holds that bank's key, which is sent as the bank name.
                    if (!selectBankButton.getTag().toString().equals("0")) {
                        startLoadMoney(false, "", "", "", "", false, selectBankButton.getTag().toString());
                    } else {
                        messageHelper
                                .showCustomToast(getResources().getString(R.string.netbankingoption));
                    }
                }
            });

            // Caps the bank list at half the screen height. For example, on a 1920-pixel-tall
            // display it is 960 pixels tall.
            listView.getLayoutParams().height = getResources()
                    .getDisplayMetrics().heightPixels / 2;

            recharge.setText(getResources().getString(R.string.recharge) + " "
                    + getResources().getString(R.string.rs) +
                    getIntent().getExtras().getString("AMOUNT"));

            rechargeLoad.setText(getResources().getString(R.string.recharge) + " "
                    + getResources().getString(R.string.rs) +
                    getIntent().getExtras().getString("AMOUNT"));

            expiryMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard(cvvEditText);
                    showDatePicker(expiryMonth, expiryYear);
                }
            });

            expiryYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard(cvvEditText);
                    showDatePicker(expiryMonth, expiryYear);

                }
            });

            // Each page sets this listener again, replacing the previous one with identical
            // behaviour. Swiping therefore updates the mode and indicators the same way a button
            // tap does.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    selectPaymentType(arg0, true);
                }


                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }


                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Shows the card-brand icon for the detected type. A type the chain does not list
            // leaves the icon as it was, and "Unknown Card" hides it.
            cardNumberEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable edit) {
                    new CardValidator();
                    if (CardValidator.getCardType(edit.toString()).equals("Unknown Card")) {
                        cardImageView.setVisibility(View.INVISIBLE);
                    } else if (CardValidator.getCardType(edit.toString()).equals("amex")) {
                        cardImageView.setVisibility(View.VISIBLE);
                        cardImageView.setImageResource(R.drawable.amexcard);
                    } else if (CardValidator.getCardType(edit.toString()).equals("discover")) {
                        cardImageView.setVisibility(View.VISIBLE);
                        cardImageView.setImageResource(R.drawable.discovercard);
                    } else if (CardValidator.getCardType(edit.toString()).equals("mastercard")) {
                        cardImageView.setVisibility(View.VISIBLE);
                        cardImageView.setImageResource(R.drawable.card_mastercard);
                    } else if (CardValidator.getCardType(edit.toString()).equals("visa")) {
                        cardImageView.setVisibility(View.VISIBLE);
                        cardImageView.setImageResource(R.drawable.card_visa);
                    } else if (CardValidator.getCardType(edit.toString()).equals("maestro")) {
                        cardImageView.setVisibility(View.VISIBLE);
                        cardImageView.setImageResource(R.drawable.maestrocard);
                    } else if (CardValidator.getCardType(edit.toString()).equals("diners")) {
                        cardImageView.setVisibility(View.VISIBLE);
                        cardImageView.setImageResource(R.drawable.dinerscard);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // count is zero when an edit only removes characters, so any deletion hides
                    // the icon until afterTextChanged decides again.
                    if (count == 0) {
                        cardImageView.setVisibility(View.INVISIBLE);
                    }
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // On selection, the button shows the bank's value and keeps its key in the
                    // tag, which is the key the net banking recharge sends.
                    if (bankList.size() > 0) {
                        selectBankButton.setText(bankList.get(position).value);
                        selectBankButton.setTag(bankList.get(position).key);
                        listView.setVisibility(View.GONE);
                    }
                }
            });

            recharge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard(cvvEditText);
                    // The month tag is null until a valid expiry is picked. A "-1" in either tag
                    // is also treated as no expiry selected.
                    if (expiryMonth.getTag() == null
                            || expiryMonth.getTag().toString().equals("-1")
                            || expiryYear.getTag().toString().equals("-1")) {
                        messageHelper
                                .showCustomToast(getResources().getString(R.string.please_select_exp_date_year));
                    } else {
                        validateAndRecharge(cardNumberEditText.getText().toString(),
                                cvvEditText.getText().toString(), expiryMonth.getTag().toString(),
                                expiryYear.getTag().toString(), confirm.isChecked(), "");
                    }
                }
            });

            listView.setAdapter(new NetBankingAdapter(MobiKwikPaymentOptions.this,
                    bankList));

            // Pages 0 and 1 show the same card form, and the mode code set by selectPaymentType is
            // what tells credit and debit apart. Page 2 shows the bank form.
            if (position == 0) {
                netBankingContainer.setVisibility(View.GONE);
                cardContainer.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                netBankingContainer.setVisibility(View.GONE);
                cardContainer.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                netBankingContainer.setVisibility(View.VISIBLE);
                cardContainer.setVisibility(View.GONE);
            }

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Must match the three indexes that selectPaymentType and the position check in
            // instantiateItem handle.
            return 3;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the inflated view itself
            // as the page key.
            return view == object;
        }
    }

}
