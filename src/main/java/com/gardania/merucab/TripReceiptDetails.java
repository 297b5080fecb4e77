/*
 * Shows the receipt for one finished trip and collects the rider's rating, feedback options,
 * category, comments and tip, then posts them to the feedback endpoint. setupViews reads the
 * TripDetails from the intent, binds it through bindTripDetails, restores a rating saved in MyPref
 * and wires the listeners. It also starts a wallet lookup; the resulting wallet decides at submit
 * time whether a tip is posted directly or first goes through showPaymentConfirmation and
 * PaymentScreen. Category picks return through onActivityResult and option picks through
 * setSelectedOptions. A successful submitFeedback marks the booking rated, locks the form and ends
 * in askForReview or finishWithThanks.
 */
package com.gardania.merucab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.gardania.merucab.adapters.RatingOptionsAdapter;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.Category;
import com.gardania.merucab.dataobjects.PaymentInfo;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.ResultStatus;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.wallets.PaymentScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Builds on BaseActivity and uses its members directly without declaring them, including
 * layoutInflater, midLayout, messageHelper, commonDialog, toolbar, rootView and the header icon
 * fields. The view fields below are injected by ButterKnife, so they are null until setupViews has
 * added the inflated layout and called ButterKnife.bind.
 */
public class TripReceiptDetails extends BaseActivity {
    private static final String TAG = TripReceiptDetails.class.getSimpleName();
    /**
     * Each annotated field is resolved by id against the activity's content when ButterKnife.bind
     * runs. Renaming an id in the layout without updating the annotation makes the bind fail at
     * run time, not at compile time.
     */
    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    @BindView(R.id.letusknow)
    TextView letusknow;
    @BindView(R.id.llTop)
    RelativeLayout llTop;
    @BindView(R.id.tvServiceType)
    TextView tvServiceType;
    @BindView(R.id.tvDateandTime)
    TextView tvDateandTime;
    @BindView(R.id.tvPickupAddress)
    TextView tvPickupAddress;
    @BindView(R.id.tvMidPoint1Address)
    TextView tvMidPoint1Address;
    @BindView(R.id.llMidPoint1)
    LinearLayout llMidPoint1;
    @BindView(R.id.tvMidPoint2Address)
    TextView tvMidPoint2Address;
    @BindView(R.id.llMidPoint2)
    LinearLayout llMidPoint2;
    @BindView(R.id.tvDropAddress)
    TextView tvDropAddress;
    @BindView(R.id.llDrop)
    LinearLayout llDrop;
    @BindView(R.id.tvDriverName)
    TextView tvDriverName;
    @BindView(R.id.tvTripType)
    TextView tvTripType;
    @BindView(R.id.llTipAmount)
    LinearLayout llTipAmount;
    @BindView(R.id.letusknowlayout)
    LinearLayout letusknowlayout;
    @BindView(R.id.tipLayout)
    LinearLayout tipLayout;
    @BindView(R.id.edit)
    ImageButton edit;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.emailReceipt)
    Button emailReceipt;
    @BindView(R.id.btnclose)
    Button btnclose;
    @BindView(R.id.submitlayout)
    LinearLayout submitlayout;
    @BindView(R.id.tvReserveMessage)
    TextView tvReserveMessage;
    @BindView(R.id.llReserve)
    LinearLayout llReserve;
    @BindView(R.id.tvTipLabel)
    TextView tvTipLabel;
    @BindView(R.id.txtTip)
    TextView txtTip;
    @BindView(R.id.txtPaymentMode)
    TextView txtPaymentMode;
    @BindView(R.id.rateyourjourney)
    TextView rateyourjourney;
    @BindView(R.id.totalRatingBar)
    RatingBar totalRatingBar;
    @BindView(R.id.totalRatingBarCovid)
    RatingBar totalRatingBarCovid;
    @BindView(R.id.from_image)
    ImageView fromImage;
    @BindView(R.id.to_image)
    ImageView toImage;
    @BindView(R.id.llPayment)
    LinearLayout llPayment;
    @BindView(R.id.btnSep)
    LinearLayout btnSep;
    @BindView(R.id.btnSep1)
    LinearLayout btnSep1;
    @BindView(R.id.ivServiceTypeCab)
    ImageView ivServiceTypeCab;
    @BindView(R.id.cardLogo)
    ImageView cardLogo;
    @BindView(R.id.editWallet)
    ImageView editWallet;
    @BindView(R.id.llWallet)
    LinearLayout llWallet;
    @BindView(R.id.tvDateandTime1)
    TextView tvDateandTime1;
    @BindView(R.id.llSelectWallet)
    LinearLayout llSelectWallet;
    @BindView(R.id.walletName)
    TextView walletName;
    @BindView(R.id.walletBalance)
    TextView walletBalance;
    @BindView(R.id.sepFeedback)
    LinearLayout sepFeedback;
    @BindView(R.id.label)
    TextView label;

    @BindView(R.id.feedback)
    TextView feedback;
    @BindView(R.id.et_Comments)
    EditText etComments;
    @BindView(R.id.llFeedbackSubArea)
    LinearLayout llFeedbackSubArea;
    @BindView(R.id.ivCorporate)
    ImageView ivCorporate;
    @BindView(R.id.llPaidTip)
    LinearLayout llPaidTip;
    @BindView(R.id.txtTipPaid)
    TextView txtTipPaid;
    @BindView(R.id.txtPrice)
    TextView txtPrice;
    @BindView(R.id.cardCovidRating)
    CardView cardCovidRating;
    @BindView(R.id.cardViewTop)
    CardView cardViewTop;
    @BindView(R.id.llRatingNFeedback)
    LinearLayout llRatingNFeedback;
    @BindView(R.id.recyclerView_trip_rating)
    RecyclerView recyclerView_trip_rating;
    /**
     * addTipOptions sets this to each option index in turn, so after three options it holds 2. It
     * stays -1 when the booking has no tip options.
     */
    int tipIndex = -1;
    /**
     * Starts as an empty TripDetails and is replaced by the serialized BookDO extra.
     * submitFeedback changes bookingRef, airportPickup, overallRating and tripStatus in place, so
     * the result that onDestroy and finishWithThanks send back carries the new rating. A null
     * extra value makes the booking != null checks skip binding.
     */
    private TripDetails booking = new TripDetails();
    private ReviewManager reviewManager;
    /**
     * Filled asynchronously by onReviewInfoReady from the review request made in setupViews. While
     * it is null, askForReview goes straight to finishWithThanks without a review prompt.
     */
    private ReviewInfo reviewInfo;
    private boolean isFromPastBooking = false;
    private String screenName = "RECEIPT";
    /**
     * selectedTip holds the chosen tip as text. addTipOptions preselects the "0" option, and each
     * tip button's click listener replaces the value with that button's tag. It stays null when no
     * tip options were built. mobileNo is read from login_cred and sent as MobileNo with the
     * feedback.
     */
    private String mobileNo = "", selectedTip;
    private Spanned rupeeSymbol = Html.fromHtml("&#x20B9");
    /**
     * True when booking.monthNumber is non-zero. It selects the Reserve trip-type labels, a zero
     * fare and the reserve message in bindTripDetails.
     */
    private boolean isReserveRide = false;
    /**
     * Null until the fetchWalletBalance response arrives, then either the returned PaymentInfo or
     * an empty one. The submit listener compares its cancelReason with 99 and its discountAmount
     * with the tip to choose a path, and submitFeedback sends cancelReason as ProviderId when
     * wallet is set.
     */
    PaymentInfo wallet;
    Context context;

    /**
     * Set from FeedbackCategoryActivity's result and cleared together by resetFeedbackSelection.
     * Submit sends each non-null one's category name, or an empty string, as feedback levels 1 to
     * 3.
     */
    private Category feedbackCategory, feedbackArea, feedbackSubArea;
    /**
     * Working lists for loadRatingOptions. The Low pair is refilled from the option JSON under
     * preference key 3 (ratings up to 3), the High pair from key 5 (ratings of 4 and up). The min
     * and max lists are the ordered, de-duplicated results handed to RatingOptionsAdapter.
     */
    ArrayList<String> ratingKeysLow = new ArrayList<>();
    ArrayList<String> ratingValuesLow = new ArrayList<>();
    ArrayList<String> ratingKeysHigh = new ArrayList<>();
    ArrayList<String> ratingValuesHigh = new ArrayList<>();
    ArrayList<String> minValueList = new ArrayList<>();
    ArrayList<String> minKeyList = new ArrayList<>();
    ArrayList<String> maxValueList = new ArrayList<>();
    ArrayList<String> maxKeyList = new ArrayList<>();
    JsonElement ratingJson;
    RatingOptionsAdapter tripRatingAdapter;
    String ratingOptions;
    /**
     * feedbackOptions is the comma-joined selection from setSelectedOptions, sent as
     * FeedbackOptions. ratingCount and covidCount are the raw strings restored from MyPref, and an
     * empty string means nothing was saved.
     */
    String feedbackOptions = "", ratingCount, covidCount;
    /**
     * One entry per tip button created by addTipOptions; the click handler walks this list to
     * highlight the chosen button and outline the rest.
     */
    ArrayList<TextView> tipButtons;

    @Override
    public void setupViews() {
        // The receipt layout is inflated without a parent and added to midLayout at full size with
        // weight 1. The bind on the next lines can only find the views after this addView.
        RelativeLayout mainView = (RelativeLayout) layoutInflater.inflate(
                R.layout.activity_trip_receipt, null);

        midLayout.addView(mainView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        ButterKnife.bind(this);
        // Shows the header with a back icon at once; the From check further down may call
        // setupActionBar again and replace this header.
        setupActionBar(true);
        tipButtons = new ArrayList<>();
        context = this;
        // The review request is started here so that ReviewInfo is usually ready by the time a
        // rating of 4 or more reaches askForReview.
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> onReviewInfoReady(task));

        // The Data extra is a Bundle holding the TripDetails under BookDO. The IsFromPastBooking
        // read below calls getExtras() without a null check, so the activity must be started with
        // extras.
        if (getIntent().hasExtra("Data")) {
            booking = (TripDetails) getIntent().getExtras().getBundle("Data")
                    .getSerializable("BookDO");
        }
        isFromPastBooking = getIntent().getExtras().getBoolean(
                "IsFromPastBooking");

        mobileNo = PrefUtils.getString("login_cred", "mobile_num");
        if (booking != null) {
            // Any non-zero monthNumber marks the booking as a reserved ride; this must be set
            // before bindTripDetails, which reads isReserveRide throughout.
            if (booking.monthNumber != 0)
                isReserveRide = true;
            bindTripDetails();
        }
        // Restores a rating saved in the MyPref file. Both ratingCount and covidCount must be
        // non-empty for it to apply.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        ratingCount = sharedPreferences.getString("ratingCount", "");
        covidCount = sharedPreferences.getString("covidCount", "");
        ratingOptions = sharedPreferences.getString("ratingOptions", "");
        AppLogger.log("RATING_COUNT:::", ratingCount + "");
        AppLogger.log("COVID_COUNT:::", covidCount + "");
        AppLogger.log("RATING_OPTIONS:::", ratingOptions + "");
        // When both counts are present, ratingCount is parsed as the star value, so "4" sets 4.0
        // stars. The parse sits outside the try, so ratingCount must hold a number. Submit is
        // enabled and the options reload with loadPrefRating true, which takes the option keys
        // from the saved ratingOptions string. Otherwise submit starts grey and disabled.
        if (!ratingCount.equalsIgnoreCase("") && !covidCount.equalsIgnoreCase("") && ratingOptions != null) {
            totalRatingBar.setRating(Float.parseFloat(ratingCount));
            recyclerView_trip_rating.setVisibility(View.VISIBLE);
            submit.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_button));
            submit.setEnabled(true);
            try {
                loadRatingOptions(true);
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        } else {
            submit.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_grey_button));
            submit.setEnabled(false);
        }
        // Past bookings keep the options list hidden; a rating already on the bar, from
        // bindTripDetails or the restore above, makes it read-only. For a current trip the list
        // shows only once rated, and a zero rating clears both option strings so submit cannot be
        // enabled by leftovers. The covid card is hidden in every case.
        if (isFromPastBooking) {
            if (totalRatingBar.getRating() > 0) {
                cardCovidRating.setVisibility(View.GONE);
                totalRatingBar.setIsIndicator(true);
                recyclerView_trip_rating.setVisibility(View.GONE);
            } else {
                cardCovidRating.setVisibility(View.GONE);
                totalRatingBar.setIsIndicator(false);
                recyclerView_trip_rating.setVisibility(View.GONE);
            }
        } else {
            cardCovidRating.setVisibility(View.GONE);
            totalRatingBar.setIsIndicator(false);
            recyclerView_trip_rating.setVisibility(View.VISIBLE);
            if (totalRatingBar.getRating() > 0) {
                recyclerView_trip_rating.setVisibility(View.VISIBLE);
            } else {
                feedbackOptions = "";
                ratingOptions = "";
                recyclerView_trip_rating.setVisibility(View.GONE);
            }
        }
        totalRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                AppLogger.log("Rating Bar Count::", totalRatingBar.getRating() + "");
                try {
                    // With a rating above zero, the options list is shown only if at least one
                    // stored option set, under preference key 3 or 5, is non-empty and not "{}".
                    // Otherwise the list stays hidden even though the user has rated.
                    if (totalRatingBar.getRating() > 0) {
                        if ((!PrefUtils.getString("login_cred", "3").equalsIgnoreCase("{}")
                                && !PrefUtils.getString("login_cred", "3").isEmpty()
                                && PrefUtils.getString("login_cred", "3").length() != 0
                                && !PrefUtils.getString("login_cred", "3").equalsIgnoreCase(null))
                                ||
                                (!PrefUtils.getString("login_cred", "5").equalsIgnoreCase("{}")
                                        && !PrefUtils.getString("login_cred", "5").isEmpty()
                                        && PrefUtils.getString("login_cred", "5").length() != 0
                                        && !PrefUtils.getString("login_cred", "5").equalsIgnoreCase(null))) {
                            recyclerView_trip_rating.setVisibility(View.VISIBLE);
                        } else
                            recyclerView_trip_rating.setVisibility(View.GONE);
                    } else {
                        // Dropping back to zero stars discards any chosen and restored options, so
                        // a later rating must pick them again.
                        feedbackOptions = "";
                        ratingOptions = "";
                        recyclerView_trip_rating.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                // Submit needs both a rating and a non-empty feedbackOptions or ratingOptions.
                // Example: 5 stars with nothing chosen and nothing restored leaves it grey.
                if (totalRatingBar.getRating() > 0 && (!feedbackOptions.isEmpty() || !ratingOptions.isEmpty())) {
                    submit.setBackground(ContextCompat.getDrawable(TripReceiptDetails.this, R.drawable.round_bkg_button));
                    submit.setEnabled(true);
                } else {
                    submit.setBackground(ContextCompat.getDrawable(TripReceiptDetails.this, R.drawable.round_bkg_grey_button));
                    submit.setEnabled(false);
                }
                try {
                    // Rebuilds the options for the new rating band using the JSON keys rather than
                    // the saved string; failures, such as unparsable option JSON, are only logged.
                    loadRatingOptions(false);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
        });
        btnclose.setVisibility(View.VISIBLE);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close button through onBackPressed, so it leaves the screen the same
                // way as the system back key.
                onBackPressed();
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit icon reopens the category picker by reusing the letusknow click handler
                // instead of duplicating it.
                letusknow.performClick();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all three feedback categories, hides the close icon and dismisses the
                // keyboard for the tapped view.
                resetFeedbackSelection();
                close.setVisibility(View.GONE);
                hideKeyBoard(v);
            }
        });
        letusknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the category picker with the booking and request code 786; the chosen
                // Category objects come back in onActivityResult under that code.
                Intent intent = new Intent(TripReceiptDetails.this, FeedbackCategoryActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("From", "ReceiptActivity");
                intent.putExtra("FeedbackStatus", "NotGiven");
                bundle.putSerializable("BookDO", booking);
                intent.putExtra("Data", bundle);
                intent.putExtra("SelectedPosition", 0);
                startActivityForResult(intent, 786);
            }
        });
        try {
            // The back icon stays visible when the caller passed From=Adapter, or when
            // booking.bookingRef is "yes"; otherwise the header is rebuilt without it. An
            // exception here, for example from a null bookingRef, is logged and the earlier header
            // stays.
            if (getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey("From")
                    && getIntent().getExtras().getString("From") != null
                    && getIntent().getExtras().getString("From").equalsIgnoreCase("Adapter")) {
                setupActionBar(true);
            } else {
                if (booking != null && booking.bookingRef.equalsIgnoreCase("yes")) {
                    setupActionBar(true);
                } else {
                    setupActionBar(false);
                }
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs in this order: a zero rating stops with a toast, then a sub-area
                // whose commentRequired is 1 stops if the trimmed comment is blank. The covid
                // value is read from the second rating bar and, like the main rating, sent as an
                // int string.
                if (submit.isEnabled()) {
                    String category = "", Area = "", SubArea = "";
                    if (feedbackCategory != null)
                        category = feedbackCategory.getCategoryName();
                    if (feedbackArea != null)
                        Area = feedbackArea.getCategoryName();
                    if (feedbackSubArea != null)
                        SubArea = feedbackSubArea.getCategoryName();

                    if (totalRatingBar.getRating() == 0) {
                        messageHelper.showCustomToast("Please rate our driver partner.");
                    } else if (feedbackSubArea != null && feedbackSubArea
                            .getCommentRequired() == 1 && etComments.getText().toString().trim().length() == 0) {
                        messageHelper.showCustomToast("Please provide comments.");
                    } else {
                        final String comment = etComments.getText().toString().trim();
                        // Only a positive tip can change the path. cancelReason above 99 posts at
                        // once. A cancelReason below 99 posts at once if the tip fits in
                        // discountAmount, else it asks for a top-up. Exactly 99 posts at once, and
                        // a null wallet or zero tip posts directly. Example: tip "50" with
                        // discountAmount 30 and cancelReason 2 opens the confirmation dialog.
                        if (wallet != null && wallet.cancelReason > 99 && CryptoUtils.toDouble(selectedTip) > 0) {
                            submitFeedback(comment, category, Area, SubArea, (int) totalRatingBar.getRating() + "", (int) totalRatingBarCovid.getRating() + "", selectedTip);
                        } else if ((wallet != null && wallet.cancelReason != 99) && (CryptoUtils.toDouble(selectedTip) > 0)) {
                            if (CryptoUtils.toInt(selectedTip) <= wallet.discountAmount) {
                                submitFeedback(comment, category, Area, SubArea, (int) totalRatingBar.getRating() + "", (int) totalRatingBarCovid.getRating() + "", selectedTip);
                            } else {
                                // On this path no feedback is posted. If the dialog's load button
                                // is tapped while online, PaymentScreen opens with the shortfall
                                // as Balance and request code 998, whose result refetches the
                                // wallet. The cancel button does nothing.
                                showPaymentConfirmation("", wallet.cancelReason, true, CryptoUtils.toDouble(selectedTip), rupeeSymbol, wallet.discountAmount, true, new ResponseListener() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        if (NetworkUtils.isNetworkAvailable(TripReceiptDetails.this)) {
                                            Intent intent = new Intent(TripReceiptDetails.this, PaymentScreen.class);
                                            intent.putExtra("ProviderID", wallet.cancelReason);
                                            intent.putExtra("Balance", object.toString());
                                            intent.putExtra("From", "TipFeedback");
                                            intent.putExtra("request_from", "Payments");
                                            startActivityForResult(intent, 998);
                                        } else {
                                            messageHelper.showCustomToast(getString(R.string.internet_msg));
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                            }
                        } else if (wallet != null && wallet.cancelReason == 99 && CryptoUtils.toDouble(selectedTip) > 0) {
                            submitFeedback(comment, category, Area, SubArea, (int) totalRatingBar.getRating() + "", (int) totalRatingBarCovid.getRating() + "", selectedTip);
                        } else
                            submitFeedback(comment, category, Area, SubArea, (int) totalRatingBar.getRating() + "", (int) totalRatingBarCovid.getRating() + "", selectedTip);
                    }
                    // The analytics event fires on every enabled click, even when validation
                    // showed a toast. Past bookings log a fixed name; otherwise the payment type
                    // with spaces removed is embedded, so "Credit Card" gives
                    // Submit_CreditCard_Rating.
                    Map<String, Object> params = new HashMap<>();
                    params.put("DateTime", System.currentTimeMillis());
                    if (isFromPastBooking) {
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Click_Menu_Bookings_Past_Receipt_RateTrip_Submit", params);
                    } else if (!isFromPastBooking && !TextUtils.isEmpty(booking.paymentType)) {
                        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Submit_" + booking.paymentType.replaceAll(" ", "") + "_Rating", params);
                    }
                }
            }
        });

        etComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the comment box enables submit whenever there is a rating, without
                // the option check the rating listener applies.
                if (totalRatingBar.getRating() > 0) {
                    submit.setBackground(ContextCompat.getDrawable(TripReceiptDetails.this, R.drawable.round_bkg_button));
                    submit.setEnabled(true);
                } else {
                    submit.setBackground(ContextCompat.getDrawable(TripReceiptDetails.this, R.drawable.round_bkg_grey_button));
                    submit.setEnabled(false);
                }
            }
        });
        emailReceipt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Logs the email click to both analytics services before the network check, so
                // offline taps are counted too.
                Analytics.logEvent(screenName, "Click", "EmailReceipt", System.currentTimeMillis());
                trackAppsFlyerEvent("Click_Menu_Bookings_Past_Receipt_Email");
                if (NetworkUtils.isNetworkAvailable(TripReceiptDetails.this)) {
                    // freeMinutes is sent as the job id and pageNumber as the vendor id, matching
                    // how submitFeedback uses them. brandTypeId is passed in but not used by the
                    // request.
                    sendReceiptEmail(booking.freeMinutes, booking.brandTypeId, booking.pageNumber);
                } else {
                    // Hides any loader left showing before reporting that there is no connection.
                    messageHelper.hideLoader();
                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                }
            }
        });
        // The empty llPayment listener still makes that view clickable, so taps on the payment
        // area are consumed there and do nothing.
        mainView.setClickable(false);
        llPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The wallet lookup runs last. Until its response arrives wallet is null and a submit
        // takes the plain direct path.
        fetchWalletBalance(mobileNumber);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 786 is the category picker, and only a RESULT_OK with data applies it. The most
        // specific choice names the feedback row: sub-area first, then area, then category. The
        // keyboard is forced open on the comment box and the let-us-know prompts are hidden.
        if (requestCode == 786) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    feedbackArea = (Category) data
                            .getSerializableExtra("FeedbackArea");
                    feedbackCategory = (Category) data
                            .getSerializableExtra("Feedbackcategory");
                    feedbackSubArea = (Category) data
                            .getSerializableExtra("FeedbacksubArea");
                    if (totalRatingBar.getRating() > 0) {
                        submit.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_button));
                        submit.setEnabled(true);
                    } else {
                        submit.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_grey_button));
                        submit.setEnabled(false);
                    }
                    if (feedbackSubArea != null)
                        feedback.setText(feedbackSubArea.getDisplayName());
                    else if (feedbackArea != null)
                        feedback.setText(feedbackArea.getDisplayName());

                    else if (feedbackCategory != null)
                        feedback.setText(feedbackCategory.getDisplayName());

                    etComments.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    letusknow.setVisibility(View.GONE);
                    letusknowlayout.setVisibility(View.GONE);
                }
            }
        }

        // Requests 999 and 998 both refetch the wallet whatever the result code, so the tip path
        // sees the balance after a payment screen closes.
        if (requestCode == 999) {
            String mobileNumber = PrefUtils.getString("login_cred", "mobile_num");
            fetchWalletBalance(mobileNumber);
        } else if (requestCode == 998) {
            String mobileNumber = PrefUtils.getString("login_cred", "mobile_num");
            fetchWalletBalance(mobileNumber);
        }
    }

    /**
     * Receives the review request result from setupViews; a failed request leaves reviewInfo null
     * so askForReview skips the prompt.
     */
    private void onReviewInfoReady(Task task) {
        if (task.isSuccessful()) {
            reviewInfo = (ReviewInfo) task.getResult();
            AppLogger.log("InAppReview --------- >", "Success");
        } else {
            reviewInfo = null;
            AppLogger.log("InAppReview --------- >", "Fail");
        }
    }

    private void bindTripDetails() {
        // For airport pickups, terminal holds a comma-separated list such as "0,20,50" that
        // becomes the tip buttons, with "0" preselected as NO TIP.
        if (booking.airportPickup && !TextUtils.isEmpty(booking.terminal)) {
            addTipOptions(booking.terminal.split(","));
        }
        // flightNumber is shown as HTML in the paid-tip row, and an empty value hides the row.
        if (!TextUtils.isEmpty(booking.flightNumber)) {
            llPaidTip.setVisibility(View.VISIBLE);
            txtTipPaid.setText(Html.fromHtml(booking.flightNumber));
        } else {
            llPaidTip.setVisibility(View.GONE);
        }
        // The fare comes from walletBalance with commas removed, parsed, floored and rounded:
        // "1,234.75" becomes 1234.75, then 1234. The value must be numeric once commas are
        // stripped. Reserve rides and sortOrder 2 always show 0.
        if (!isReserveRide && booking.sortOrder != 2) {
            txtPrice.setText(Html.fromHtml(booking.currencySymbol) + " " + Math.round(Math.floor(Float.parseFloat(booking.walletBalance.replace(",", "")))));
        } else {
            txtPrice.setText(Html.fromHtml(booking.currencySymbol) + " " + "0");
        }
        // driverPhone is read as a yyyy-MM-dd date and driverName as an HH:mm:ss time, and they
        // are reformatted for the two date and time rows.
        String dateValue = DateUtils.convertDateFormat("yyyy-MM-dd",
                "d MMM, yyyy", booking.driverPhone);
        String timeValue = DateUtils.convertDateFormat("HH:mm:ss",
                "h:mm a", booking.driverName);
        tvDateandTime.setText(dateValue);
        tvDateandTime1.setText(timeValue);
        tvPickupAddress.setText(booking.pickupAddress);
        // Each midpoint row is shown only when that route point exists and has a non-empty label;
        // rows stay in their layout state otherwise.
        if (booking.routePoints != null && booking.routePoints.size() > 0
                && booking.routePoints.get(0) != null
                && !TextUtils.isEmpty(booking.routePoints.get(0).label)) {
            tvMidPoint1Address.setText(booking.routePoints.get(0).label);

            llMidPoint1.setVisibility(View.VISIBLE);
        }

        if (booking.routePoints != null && booking.routePoints.size() > 1
                && booking.routePoints.get(1) != null
                && !TextUtils.isEmpty(booking.routePoints.get(1).label)) {
            tvMidPoint2Address.setText(booking.routePoints.get(1).label);
            llMidPoint2.setVisibility(View.VISIBLE);
        }

        // driverId fills the drop address; when it is empty the whole drop row is hidden.
        if (!TextUtils.isEmpty(booking.driverId)) {
            tvDropAddress.setText(booking.driverId);
        } else {
            llDrop.setVisibility(View.GONE);
        }
        // Trip type is chosen in priority order: Reserve (round trip when recurring), then Rental
        // when maxFare is above zero, then Airport when any of blocked, autoAssign or favorite is
        // set or isValidLocation accepts either value pair, and City otherwise.
        if (isReserveRide) {
            if (booking.recurring) {
                tvTripType.setText("Reserve (Round Trip)");
            } else {
                tvTripType.setText("Reserve (One Way)");
            }
        } else {
            if (booking.maxFare > 0) {
                tvTripType.setText("Rental");
            } else if (booking.blocked || booking.autoAssign || booking.favorite || isValidLocation(booking.cashPaid, booking.walletPaid)) {
                tvTripType.setText("Airport");
            } else if (isValidLocation(booking.cardPaid, booking.pendingAmount)) {
                tvTripType.setText("Airport");
            } else {
                tvTripType.setText("City");
            }
        }


        // Only a maxWaitMinutes of exactly 1 shows the corporate icon.
        if (booking.maxWaitMinutes == 1) {
            ivCorporate.setVisibility(View.VISIBLE);
        } else {
            ivCorporate.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(booking.carNumber)) {
            tvDriverName.setText(booking.carNumber);
        }
        try {
            // A pageNumber above 1 labels the trip Outstation; otherwise the brand display name is
            // shown. The cab image always follows brandTypeId, and lookup errors are logged.
            if (booking.pageNumber > 1) {
                tvServiceType.setText("Outstation");
            } else {
                tvServiceType.setText(getBrandDisplayName(booking.brandTypeId));
            }
            ivServiceTypeCab.setImageResource(getCabImageResId(getBrandName(booking.brandTypeId)));
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        // Any bookingRef other than "No" is treated as already rated: the bar becomes read-only,
        // the stored rating is shown and the comment box is locked. submitFeedback sets it to
        // "Yes". Airport pickups in this state keep submit and the tip row visible.
        if (!booking.bookingRef.equalsIgnoreCase("No")) {
            if (booking.airportPickup) {
                submit.setVisibility(View.VISIBLE);
                btnSep1.setVisibility(View.VISIBLE);
                btnSep.setVisibility(View.GONE);

                if (booking.overallRating != 0) {
                    rateyourjourney.setText("Your feedback");
                    totalRatingBar.setRating(booking.overallRating);
                }

                // Submit is enabled here only with a rating and a positive tip. The preselected
                // "0" tip therefore leaves it disabled until another tip is tapped.
                if (totalRatingBar.getRating() > 0 && CryptoUtils.toInt(selectedTip) > 0) {
                    submit.setEnabled(true);
                } else {
                    submit.setEnabled(false);
                }

                emailReceipt.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_button));
                tvTipLabel.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
                totalRatingBar.setIsIndicator(true);
                // A stored comment other than "N/A" or "null" is shown read-only in place of the
                // category prompts. Otherwise the comment row is hidden and the box is filled with
                // "N/A".
                if (!TextUtils.isEmpty(booking.tripStatus)
                        && !booking.tripStatus.equalsIgnoreCase("N/A")
                        && !booking.tripStatus.equalsIgnoreCase("null")) {
                    llFeedbackSubArea.setVisibility(View.VISIBLE);
                    etComments.setText(booking.tripStatus);
                    letusknow.setVisibility(View.GONE);
                    letusknowlayout.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    etComments.setVisibility(View.VISIBLE);
                    feedback.setVisibility(View.GONE);
                    sepFeedback.setVisibility(View.GONE);

                } else {
                    letusknow.setVisibility(View.GONE);
                    feedback.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    close.setVisibility(View.GONE);
                    letusknowlayout.setVisibility(View.GONE);
                    llFeedbackSubArea.setVisibility(View.GONE);
                    etComments.setText("N/A");
                    etComments.setVisibility(View.GONE);
                }
                etComments.setEnabled(false);
                etComments.setFocusable(false);
            } else {
                tvTipLabel.setVisibility(View.GONE);
                tipLayout.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                btnSep1.setVisibility(View.GONE);
                btnSep.setVisibility(View.VISIBLE);
                emailReceipt.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_button));
                if (booking.overallRating != 0) {
                    rateyourjourney.setText("Your feedback");
                    totalRatingBar.setRating(booking.overallRating);
                }
                totalRatingBar.setIsIndicator(true);
                if (!TextUtils.isEmpty(booking.tripStatus)
                        && !booking.tripStatus.equalsIgnoreCase("N/A")
                        && !booking.tripStatus.equalsIgnoreCase("null")) {
                    llFeedbackSubArea.setVisibility(View.VISIBLE);
                    etComments.setText(booking.tripStatus);
                    letusknow.setVisibility(View.GONE);
                    letusknowlayout.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    etComments.setVisibility(View.VISIBLE);
                    feedback.setVisibility(View.GONE);
                    sepFeedback.setVisibility(View.GONE);
                } else {
                    letusknow.setVisibility(View.GONE);
                    feedback.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                    close.setVisibility(View.GONE);
                    letusknowlayout.setVisibility(View.GONE);
                    llFeedbackSubArea.setVisibility(View.GONE);
                    etComments.setText("N/A");
                    etComments.setVisibility(View.GONE);
                }
                etComments.setEnabled(false);
                etComments.setFocusable(false);
            }
        } else {
            // Not yet rated: the tip row shows only for airport pickups, submit stays visible
            // between its separator, and the comment area starts hidden until a category is
            // chosen.
            if (booking.airportPickup) {
                tvTipLabel.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
            } else {
                tvTipLabel.setVisibility(View.GONE);
                tipLayout.setVisibility(View.GONE);
            }
            cardCovidRating.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
            btnSep1.setVisibility(View.VISIBLE);
            btnSep.setVisibility(View.GONE);
            emailReceipt.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_button));
            llFeedbackSubArea.setVisibility(View.GONE);
        }

        // Reserve rides replace the email button with a message built from repeatCount and the
        // first ten characters of recurrenceRule, read as yyyy-MM-dd. Example: a repeatCount of 3
        // reads "one of the 3 rides". Submit gets wider side margins.
        if (isReserveRide) {
            llReserve.setVisibility(View.VISIBLE);
            int m = booking.repeatCount;
            String date = "";
            if (TextUtils.isEmpty(booking.recurrenceRule)) {
                date = DateUtils.convertDateFormat("yyyy-MM-dd", "dd MMM, yyyy.", booking.recurrenceRule);
            } else {
                date = DateUtils.convertDateFormat("yyyy-MM-dd", "dd MMM, yyyy.", booking.recurrenceRule.substring(0, 10));
            }
            tvReserveMessage.setText(Html.fromHtml("This ride is one of the <B>" + m + "</B> rides you reserved on <B>" + date + "</B> You can find all the rides from the Reserve section of the home screen."));
            emailReceipt.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) submit.getLayoutParams();
            layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.padding50), (int) context.getResources().getDimension(R.dimen.padding10), (int) context.getResources()
                    .getDimension(R.dimen.padding50), (int) context.getResources().getDimension(R.dimen.padding10));
            submit.setLayoutParams(layoutParams);
        } else {
            // sortOrder 2 hides tip, paid tip and email. If submit is already hidden, its margin
            // parameters are applied to the close button instead.
            if (booking.sortOrder == 2) {
                tvTipLabel.setVisibility(View.GONE);
                llPaidTip.setVisibility(View.GONE);

                tipLayout.setVisibility(View.GONE);
                emailReceipt.setVisibility(View.GONE);

                if (submit.getVisibility() == View.GONE) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) submit.getLayoutParams();
                    layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.padding50), (int) context.getResources().getDimension(R.dimen.padding10), (int) context.getResources().getDimension(R.dimen.padding50), (int) context.getResources().getDimension(R.dimen.padding10));
                    btnclose.setLayoutParams(layoutParams);
                }
            } else {
                emailReceipt.setVisibility(View.VISIBLE);

            }
        }
    }


    // ============================================
    // SEND RECEIPT EMAIL
    // ============================================

    private void sendReceiptEmail(int bookingId, int bookingType, int vendorId) {

        // Posts the job id and vendor id to the receipt endpoint; the request's JSON text,
        // encrypted, becomes the auth value passed to postRequest.
        try {
            org.json.JSONObject requestData = new org.json.JSONObject();
            requestData.put("job_id", bookingId);
            requestData.put("Vendor_ID", vendorId);

            AppLogger.log("Send receipt request --------- >", requestData.toString());
            String key = CryptoUtils.encrypt(requestData.toString(), "YOUR_RECEIPT_HASH_KEY");

            HttpTaskLauncher wsTaskTrack = new HttpTaskLauncher();
            wsTaskTrack.postRequest(TripReceiptDetails.this, key, requestData, ApiEndpoints.SEND_RECEIPT, WsRequestType.WS_POST_SEND_RECEIPT.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        // A String response is parsed as JSON and its StatusMessage shown when
                        // StatusCode is 200. Any other code, an Integer response or a parse error
                        // shows the generic error, and every branch hides the loader.
                        if (object != null && (!(object instanceof Integer))) {
                            org.json.JSONObject response = new org.json.JSONObject((String) object);
                            if (response.optInt("StatusCode") == 200) {
                                messageHelper.showCustomToast(response.optString("StatusMessage"));
                            } else {
                                messageHelper.showCustomToast(getResources().getString(R.string.unknown_error));
                            }
                        } else {
                            messageHelper.showCustomToast(getResources().getString(R.string.unknown_error));
                        }
                        messageHelper.hideLoader();
                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                        messageHelper.showCustomToast(getResources().getString(R.string.unknown_error));
                        messageHelper.hideLoader();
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
            messageHelper.hideLoader();
        }
    }

    /**
     * Joins the values with "|" and encrypts the result with securityKey. ["A","B","C"] gives
     * "A|B|C" before encryption, and a single value "A" is wrapped as "$$A$$" instead.
     */
    static String buildAuthParam(ArrayList<String> paramList, String securityKey) {
        String encodedAuthParams = "";
        String authParam;
        if (paramList.size() == 1) {
            authParam = "$$" + paramList.get(0) + "$$";
            encodedAuthParams = authParam;
        } else {
            for (int i = 0; i < paramList.size(); i++) {
                authParam = paramList.get(i);
                if (i == 0) {
                    encodedAuthParams += authParam + "|";
                } else if (i == paramList.size() - 1) {
                    encodedAuthParams += authParam;
                } else {
                    encodedAuthParams += authParam + "|";
                }
            }
        }

        return CryptoUtils.encrypt(encodedAuthParams, securityKey);
    }

    @Override
    protected void onDestroy() {

        // When opened from Adapter and already rated, the booking and the caller's list position
        // are returned as RESULT_OK, so the caller can update its row. Each extras check guards
        // the next read.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("From")) {
                if (getIntent().getExtras().getString("From") != null) {
                    if (getIntent().getExtras().getString("From").equalsIgnoreCase("Adapter")) {
                        if (booking.bookingRef.equalsIgnoreCase("yes")) {
                            Intent intent = new Intent();
                            intent.putExtra("DATA", booking);
                            intent.putExtra("POSITION", getIntent().getExtras().getInt("SelectedPosition"));
                            setResult(RESULT_OK, intent);
                        }
                    }
                }
            }
        }
        super.onDestroy();
    }

    private void submitFeedback(String comment, String category, String area, String subarea, final String overallRating, final String covidRating, final String tipAmount) {
        // freeMinutes is sent as JobId and pageNumber as VendorId, bookingTime as the reference
        // number. An empty tip becomes "0". ProviderId is omitted while wallet is still null. A
        // put error is logged and the partly filled request is still sent.
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("MobileNo", mobileNo);
            requestObject.put("JobId", booking.freeMinutes);
            requestObject.put("BookingReferenceNo", booking.bookingTime);
            requestObject.put("VendorId", booking.pageNumber);
            requestObject.put("SourceChannel", "AndroidApp");
            requestObject.put("OverallRating", overallRating);

            requestObject.put("FeedbackCategoryLevel1", category);
            requestObject.put("FeedbackCategoryLevel2", area);
            requestObject.put("FeedbackCategoryLevel3", subarea);
            requestObject.put("FeedbackOptions", feedbackOptions);

            if (wallet != null)
                requestObject.put("ProviderId", wallet.cancelReason);

            requestObject.put("FeedbackDescription", comment);
            if (TextUtils.isEmpty(tipAmount))
                requestObject.put("TipAmount", "0");
            else
                requestObject.put("TipAmount", tipAmount);

            requestObject.put("CovidRating", covidRating);
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        // The auth value is the saved auth_key, job id and vendor id joined as "key|job|vendor" by
        // buildAuthParam, then encrypted with the feedback key.
        final ArrayList<String> authParams = new ArrayList<String>();
        authParams.add(PrefUtils.getString("login_cred", "auth_key"));
        authParams.add(booking.freeMinutes + "");
        authParams.add(booking.pageNumber + "");
        String encodedAuth = buildAuthParam(authParams, "YOUR_FEEDBACK_HASH_KEY");
        AppLogger.log("TipFeedbackReq", requestObject.toString() + "");

        HttpTaskLauncher wsTaskTrack = new HttpTaskLauncher();
        wsTaskTrack.postRequest(TripReceiptDetails.this, encodedAuth, requestObject, ApiEndpoints.TRIP_FEEDBACK, WsRequestType.WS_RATE_EXPERIENCE.toString(), new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // Only a ResultStatus with id 200 and text "Success" counts as accepted. Any other
                // ResultStatus logs a failure and shows its text, and a response of another type
                // changes nothing except hiding the loader.
                if (object instanceof ResultStatus) {
                    Analytics.logEvent(screenName, "Click", "Rate Submit", null);
                    ResultStatus resultStatus = (ResultStatus) object;
                    if (resultStatus.id == 200 && resultStatus.text.equalsIgnoreCase("Success")) {
                        // Ratings of 4 or more go to the in-app review first, and lower ratings go
                        // straight to finishWithThanks. Both only schedule finishing, so the
                        // updates below still run on this screen.
                        if (totalRatingBar.getRating() >= 4) {
                            askForReview();
                        } else {
                            finishWithThanks();
                        }
                        submit.setVisibility(View.GONE);
                        btnSep1.setVisibility(View.GONE);
                        btnSep.setVisibility(View.VISIBLE);

                        emailReceipt.setBackground(ContextCompat.getDrawable(TripReceiptDetails.this, R.drawable.round_bkg_button));
                        // The booking is updated in place to the rated state, so the result
                        // returned to the caller matches. A positive tip clears airportPickup, and
                        // bindTripDetails uses that flag to decide whether the tip row is shown.
                        booking.bookingRef = "Yes";
                        if (CryptoUtils.toInt(tipAmount) > 0) {
                            booking.airportPickup = false;
                        }

                        booking.overallRating = (int) totalRatingBar.getRating();
                        booking.tripStatus = etComments.getText().toString();
                        totalRatingBar.setRating(booking.overallRating);
                        totalRatingBar.setIsIndicator(true);
                        if (!TextUtils.isEmpty(booking.tripStatus)
                                && !booking.tripStatus.equalsIgnoreCase("N/A")
                                && !booking.tripStatus.equalsIgnoreCase("null")) {
                            llFeedbackSubArea.setVisibility(View.VISIBLE);
                            etComments.setText(booking.tripStatus);
                            letusknow.setVisibility(View.GONE);
                            letusknowlayout.setVisibility(View.GONE);
                            edit.setVisibility(View.GONE);
                            etComments.setVisibility(View.VISIBLE);
                            feedback.setVisibility(View.GONE);
                        } else {
                            letusknow.setVisibility(View.GONE);
                            letusknowlayout.setVisibility(View.GONE);
                            etComments.setText("N/A");
                            etComments.setVisibility(View.GONE);
                        }
                        if (CryptoUtils.toInt(tipAmount) > 0) {
                            tvTipLabel.setVisibility(View.GONE);
                            tipLayout.setVisibility(View.GONE);
                        }
                        etComments.setEnabled(false);
                        etComments.setFocusable(false);
                        try {
                            int days = DateUtils.daysBetween(booking.driverPhone, DateUtils.getCurrentDateWithPattern("yyyy-MM-dd"));
                            long diff = DateUtils.minutesBetweenTimes(booking.driverName, DateUtils.getCurrentDateFormatted("HH:mm:ss"));
                            String text = DateUtils.formatDurationUtc(diff * 60000);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Rating", overallRating);
                            jsonObject.put("RatingTimeDifference", days + ":" + text);
                        } catch (Exception e) {
                            AppLogger.log(TAG, e.getMessage());
                        }
                        // Clears the MyPref file that setupViews restores from and also removes
                        // the three rating keys through PrefUtils, so a reopened receipt does not
                        // restore a submitted rating.
                        SharedPreferences preferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.clear();
                        editor.commit();
                        PrefUtils.removePreference(PrefUtils.MY_PREF, "ratingCount");
                        PrefUtils.removePreference(PrefUtils.MY_PREF, "covidCount");
                        PrefUtils.removePreference(PrefUtils.MY_PREF, "ratingOptions");
                    } else {
                        Analytics.logEvent(screenName, "Click", "Rate Submit Fail", null);
                        messageHelper.showCustomToast(resultStatus.text);
                    }
                }
                // Hides the loader after every response, whether accepted, rejected or of another
                // type.
                messageHelper.hideLoader();
            }

            @Override
            public void onFailure() {
                // Shows the loader when the request starts. The success handler above hides it.
                messageHelper.showLoader("");
            }
        });
    }

    /**
     * Shows the top-up dialog; any dialog already showing is dismissed first. The width is the
     * screen width less 100 pixels. A non-empty message replaces the balance lines with an "Oops!"
     * header and that text.
     */
    public void showPaymentConfirmation(String message, int cancelReason, boolean isLoadWallet, final double request_amount, final Spanned providerSymbol, final double lastBalance, final boolean isCancellable, final ResponseListener
            callback) {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        View dialogView = LayoutInflater.from(TripReceiptDetails.this).inflate(R.layout.payment_confirmation_dialog, null);
        commonDialog = new CustomDialog(this, dialogView, getResources()
                .getDisplayMetrics().widthPixels - 100, ViewGroup.LayoutParams.WRAP_CONTENT, isCancellable);

        TextView headerText = dialogView.findViewById(R.id.header);
        CardView mainCard = dialogView.findViewById(R.id.mainCard);
        final TextView currentbalance = dialogView.findViewById(R.id.currentWalletBalance);
        final TextView requiredBalance = dialogView.findViewById(R.id.minimumWalletBalance);
        Button loadWallet = dialogView.findViewById(R.id.loadWallet);
        final Button payByCash = dialogView.findViewById(R.id.payByCash);
        payByCash.setText("Cancel");
        if (!TextUtils.isEmpty(message)) {
            headerText.setText("Oops!");
            currentbalance.setText(message);
            currentbalance.setVisibility(View.VISIBLE);
            requiredBalance.setVisibility(View.INVISIBLE);
        }
        String walletName = "";
        // Provider codes 1, 2, 4 and 5 each get a wallet label for the balance line; any other
        // code leaves it empty.
        if (cancelReason == 4) {
            walletName = "Freecharge";
        } else if (cancelReason == 1) {
            walletName = "Mobikwik";
        } else if (cancelReason == 5) {
            walletName = "Jio Money";
        } else if (cancelReason == 2) {
            walletName = "Paytm";
        }
        // Before API 21 the card uses compat padding, and after its first layout its corner radius
        // is set to one sixth of its height. The listener removes itself so this runs once.
        if (Build.VERSION.SDK_INT
                < 21) {
            mainCard.setUseCompatPadding(true);
            mainCard.setPreventCornerOverlap(false);
            mainCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.
                    OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHeight = mainCard.getHeight();
                    mainCard.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                    mainCard.setRadius(viewHeight / 6);
                }
            });
        }

        // Code 10 shows an available-limit and minimum-limit pair, or a prompt to tag a payment
        // option when request_amount is 0, and the button always reads CHANGE WALLET.
        if (cancelReason == 10) {
            headerText.setText("Insufficient limit");
            if (request_amount != 0) {
                currentbalance.setVisibility(View
                        .VISIBLE);
                requiredBalance.setVisibility(View
                        .VISIBLE);
                if (lastBalance != 0 && lastBalance != 0) {
                    currentbalance.setText("Available Simpl limit : " + providerSymbol + Math
                            .round(lastBalance));
                } else {
                    currentbalance.setText("Available Simpl limit : " + providerSymbol + "0"
                    );
                }
                requiredBalance.setText("Minimum required limit : " + providerSymbol + Math
                        .round(request_amount));
            } else {
                currentbalance.setVisibility(View
                        .GONE);
                headerText.setVisibility(View
                        .GONE);
                requiredBalance.setVisibility(View
                        .VISIBLE);
                requiredBalance.setLineSpacing(1.3f, 1.3f);
                requiredBalance.setText("Tag your ride with a payment option.");
            }
            loadWallet.setText("CHANGE WALLET");
        } else if (cancelReason != 99) {

            if (request_amount != 0) {
                currentbalance.setVisibility(View.VISIBLE);
                requiredBalance.setVisibility(View.VISIBLE);
                if (lastBalance != 0 && lastBalance != 0) {
                    currentbalance.setText("Current " + walletName + " balance : " + providerSymbol + Math.round(lastBalance));
                } else {
                    currentbalance.setText("Current " + walletName + " balance : " + providerSymbol + "0");
                }
                if (isLoadWallet) {
                    loadWallet.setText("LOAD WALLET");
                } else {
                    loadWallet.setText("CHANGE WALLET");
                }
                requiredBalance.setText("Minimum required balance : " + providerSymbol + Math.round(request_amount));
            } else {
                currentbalance.setVisibility(View.GONE);
                headerText.setVisibility(View.GONE);
                requiredBalance.setVisibility(View.VISIBLE);
                requiredBalance.setLineSpacing(1.3f, 1.3f);
                requiredBalance.setText("Tag your ride with a payment option.");
            }
        }
        loadWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the shortfall rounded up as a long: request 50 with balance
                // 30.4 gives ceil(19.6) = 20. With request_amount 0 it gets the string "1".
                if (request_amount != 0) {
                    long amount = Math.round(Math.ceil(request_amount - lastBalance));
                    callback.onSuccess(amount);
                } else {
                    callback.onSuccess("1");
                }
                commonDialog.dismiss();
            }
        });

        commonDialog.setCanceledOnTouchOutside(isCancellable);
        commonDialog.setCancelable(isCancellable);
        // When the dialog cannot be cancelled, releasing the back key presses the cancel button,
        // which reports onFailure and dismisses. Returning false lets the key event continue.
        if (!isCancellable) {
            commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        payByCash.performClick();
                    }
                    return false;
                }
            });
        }

        payByCash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onFailure();
                commonDialog.dismiss();
            }
        });
        // Shows only if not already showing and the activity is not finishing; showing a dialog on
        // a finishing activity would fail.
        if (!commonDialog.isShowing()) {
            if (!isFinishing()) {
                commonDialog.show();
            }
        }

    }

    @SuppressLint("NewApi")
    private void addTipOptions(String[] tipOptions) {
        if (tipOptions != null && tipOptions.length > 0) {
            for (int i = 0; i < tipOptions.length; i++) {
                tipIndex = i;
                LinearLayout childLayout = new LinearLayout(TripReceiptDetails.this);
                final TextView tipBtn = new TextView(TripReceiptDetails.this);
                tipBtn.setBackgroundResource(R.drawable.curvedhollowbuttonnew);
                tipBtn.setTextColor(Color.parseColor("#000000"));
                tipBtn.setPadding(15, 20, 15, 20);
                tipBtn.setGravity(Gravity.CENTER);
                tipBtn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParam.weight = 1.0f;
                childLayout.setLayoutParams(layoutParam);

                // The "0" option is labelled NO TIP, filled as selected, and becomes the starting
                // selectedTip. Other options show the currency string followed by the amount.
                if (tipOptions[i].equalsIgnoreCase("0")) {
                    selectedTip = tipOptions[i];
                    tipBtn.setText("NO TIP");
                    tipBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_button_small));
                    tipBtn.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    tipBtn.setText(getString(R.string.rs) + tipOptions[i]);
                }
                tipBtn.setTag(tipOptions[i]);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.weight = 1.0f;
                // Middle buttons get 15 px on both sides, the first has no left margin and the
                // last no right margin. A single option takes the first-button margins.
                if (i != 0 && i != tipOptions.length - 1) {
                    params.setMargins(15, 10, 15, 20);
                } else if (i == 0) {
                    params.setMargins(0, 10, 15, 20);
                } else if (i == tipOptions.length - 1)
                    params.setMargins(15, 10, 0, 20);

                tipBtn.setLayoutParams(params);

                childLayout.addView(tipBtn);
                tipButtons.add(tipBtn);
                llTipAmount.addView(childLayout);
                tipBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fills the button whose tag is the clicked view's tag, outlines every
                        // other one, and then stores that tag as selectedTip.
                        if (tipButtons != null && tipButtons.size() > 0) {
                            for (int j = 0; j < tipButtons.size(); j++) {
                                if (tipButtons.get(j).getTag() == v.getTag()) {
                                    tipButtons.get(j).setBackground(ContextCompat.getDrawable(TripReceiptDetails.this, R.drawable.round_bkg_button_small));
                                    tipButtons.get(j).setTextColor(Color.parseColor("#FFFFFF"));
                                } else {
                                    tipButtons.get(j).setBackgroundResource(R.drawable.curvedhollowbuttonnew);
                                    tipButtons.get(j).setTextColor(Color.parseColor("#000000"));
                                }
                            }
                        }
                        selectedTip = v.getTag() + "";
                    }
                });

            }
        }
    }

    /**
     * With a ReviewInfo ready, the review flow is launched, and its complete listener calls
     * finishWithThanks whatever the outcome. Without one, the screen finishes at once.
     */
    private void askForReview() {
        if (reviewInfo != null) {
            AppLogger.log("InAppReview --------- >", "askForReview");
            Task<Void> flow = reviewManager.launchReviewFlow(TripReceiptDetails.this, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    AppLogger.log("InAppReview --------- >", "onComplete");
                    if (task.isSuccessful()) {
                        AppLogger.log("InAppReview --------- >", "onSuccess");
                    }
                    finishWithThanks();
                }
            });

            flow.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    AppLogger.log("InAppReview --------- >", "onFailure");
                    finishWithThanks();
                }
            });
        } else {
            finishWithThanks();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Fetches the payment method for the mobile number. A response with paymentType 200 is kept
     * as returned. Anything else, including a non-PaymentInfo response, becomes an empty
     * PaymentInfo. The view is then filled from the result.
     */
    private void fetchWalletBalance(String mobileNumber) {

        // Sends the mobile number with request type Payments. The auth value is a fixed-format
        // string containing the number, encrypted with a key that also includes the number.
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("MobileNo", mobileNumber);
            requestObject.put("requestType", "Payments");
            String responseString = "$'WB123''" + mobileNumber + "'$";
            String encodedString = CryptoUtils.encrypt(responseString,
                    "fetchWalletBalance$" + mobileNumber);
            AppLogger.writeFormattedLog("getWalletBalance", "Request", requestObject.toString(), DateUtils.getCurrentDateTimeMillis());

            HttpTaskLauncher wsTaskTrack = new HttpTaskLauncher();
            wsTaskTrack.postRequest(TripReceiptDetails.this, encodedString, requestObject, ApiEndpoints.GET_BALANCE, WsRequestType.WS_FETCH_WALLET_BALANCE.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object resultObject) {
                    // Any response shows the payment area.
                    if (resultObject != null && resultObject instanceof PaymentInfo) {
                        llPayment.setVisibility(View.VISIBLE);
                        PaymentInfo info = (PaymentInfo) resultObject;
                        if (info.paymentType == 200) {
                            wallet = info;
                            walletBalance.setText("Cash");
                        } else {
                            wallet = new PaymentInfo();
                        }
                    } else {
                        wallet = new PaymentInfo();
                    }

                    // cancelReason above 99 shows a card logo chosen from couponMessage
                    // (MasterCard, Visa, otherwise a default). 99 shows the Cash label. Other
                    // codes, including the default of an empty PaymentInfo, show discountAmount as
                    // the balance.
                    if (wallet.cancelReason > 99) {
                        walletBalance.setText("Cash");
                        walletBalance.setText("");
                        cardLogo.setVisibility(View.VISIBLE);
                        if (wallet.couponMessage.equalsIgnoreCase("MasterCard")) {
                            cardLogo.setImageResource(R.drawable.card_mastercard);
                        } else if (wallet.couponMessage.equalsIgnoreCase("Visa")) {
                            cardLogo.setImageResource(R.drawable.card_visa);
                        } else {
                            cardLogo.setImageResource(R.drawable.default_card);
                        }
                        llWallet.setVisibility(View.VISIBLE);
                        llSelectWallet.setVisibility(View.GONE);
                    } else {

                        cardLogo.setVisibility(View.GONE);
                        if (wallet.cancelReason == 99) {
                            llWallet.setVisibility(View.VISIBLE);
                            llSelectWallet.setVisibility(View.GONE);
                            walletName.setText("Cash");
                        } else {
                            walletName.setText("Cash");
                            walletBalance.setText(getString(R.string.rs) + wallet.discountAmount);
                            llWallet.setVisibility(View.VISIBLE);
                            llSelectWallet.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // A failed lookup hides the payment area; wallet keeps its previous value,
                    // null on first load.
                    llPayment.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (Boolean.parseBoolean(PrefUtils.getStringOrDefault("login_cred", "is_payment_success", "false"))) {
            PrefUtils.savePreference("login_cred", new PreferenceItem("is_payment_success", "false", 104));
        }
    }

    /**
     * Builds the option list for the current star band. Ratings up to 3 read the JSON under
     * preference key 3 and ratings of 4 or more read key 5. A rating strictly between 3 and 4
     * takes neither branch, and the recycler gets whatever adapter the field already holds.
     */
    public void loadRatingOptions(boolean loadPrefRating) {
        JsonParser p = new JsonParser();
        if (totalRatingBar.getRating() <= 3) {
            ratingJson = p.parse(PrefUtils.getString("login_cred", "3"));
            ratingKeysLow.clear();
            ratingValuesLow.clear();
            try {
                for (Map.Entry<String, JsonElement> stringJsonElementEntry : ratingJson.getAsJsonObject().entrySet()) {
                    AppLogger.log("Rating Keys::", stringJsonElementEntry.getKey() + "");
                    AppLogger.log("Rating Values::", stringJsonElementEntry.getValue() + "");
                    String key = stringJsonElementEntry.getKey();
                    // Values are taken with JsonElement.toString, so a string value keeps its
                    // quotes: {"k1":"Clean"} gives key k1 and value "\"Clean\"".
                    String value = stringJsonElementEntry.getValue().toString();
                    ratingKeysLow.add(key);
                    ratingValuesLow.add(value);
                }
                ratingKeysLow.addAll(ratingKeysLow);
                ratingValuesLow.addAll(ratingValuesLow);
                // With loadPrefRating false, the keys come from the JSON in first-seen order. With
                // it true, the saved ratingOptions string is split on commas and appended to the
                // existing key list.
                if (!loadPrefRating) {
                    Set<String> ratingKeysSetLow = new LinkedHashSet<>(ratingKeysLow);
                    minKeyList = new ArrayList<>(ratingKeysSetLow);
                } else {
                    String example = ratingOptions;
                    if (example != null) {
                        String[] strArray = example.split(",");
                        for (int i = 0; i < strArray.length; i++) {
                            AppLogger.log("strArray.length:::", strArray[i] + "");
                            minKeyList.add(strArray[i]);
                            AppLogger.log("min_ratingKeyList", minKeyList + "");
                        }
                    }
                }
                // LinkedHashSet drops repeated values while keeping first-seen order, so each
                // option value is passed to the adapter once.
                Set<String> ratingValuesSetLow = new LinkedHashSet<>(ratingValuesLow);
                minValueList = new ArrayList<>(ratingValuesSetLow);
                AppLogger.log("Min KeyList:::", minKeyList + "");
                AppLogger.log("Min ValueList:::", minValueList + "");
                String example = ratingOptions;
                String[] strArray = example.split(",");
                ArrayList<String> min_ratingKeyList = new ArrayList<>();
                for (int i = 0; i < strArray.length; i++) {
                    AppLogger.log("strArray.length:::", strArray[i] + "");
                    min_ratingKeyList.add(strArray[i]);
                    AppLogger.log("min_ratingKeyList", min_ratingKeyList + "");
                }
                // The adapter is rebuilt on every call, paired from the key and value lists by
                // position. loadPrefRating tells it the keys are a restored selection.
                tripRatingAdapter = new RatingOptionsAdapter(TripReceiptDetails.this, minKeyList, minValueList, false, loadPrefRating);
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        } else if (totalRatingBar.getRating() >= 4) {
            ratingJson = p.parse(PrefUtils.getString("login_cred", "5"));
            ratingKeysHigh.clear();
            ratingValuesHigh.clear();
            try {
                for (Map.Entry<String, JsonElement> stringJsonElementEntry : ratingJson.getAsJsonObject().entrySet()) {
                    AppLogger.log("Rating Keys::", stringJsonElementEntry.getKey() + "");
                    AppLogger.log("Rating Values::", stringJsonElementEntry.getValue() + "");
                    String key = stringJsonElementEntry.getKey();
                    String value = stringJsonElementEntry.getValue().toString();
                    ratingKeysHigh.add(key);
                    ratingValuesHigh.add(value);
                }
                ratingKeysHigh.addAll(ratingKeysHigh);
                ratingValuesHigh.addAll(ratingValuesHigh);
                if (!loadPrefRating) {
                    Set<String> ratingKeysSetHigh = new LinkedHashSet<>(ratingKeysHigh);
                    maxKeyList = new ArrayList<>(ratingKeysSetHigh);
                } else {
                    String example = ratingOptions;
                    if (example != null) {
                        String[] strArray = example.split(",");
                        for (int i = 0; i < strArray.length; i++) {
                            maxKeyList.add(strArray[i]);
                            AppLogger.log("min_ratingKeyList", maxKeyList + "");
                        }
                    }
                }
                Set<String> ratingValuesSetHigh = new LinkedHashSet<>(ratingValuesHigh);
                maxValueList = new ArrayList<>(ratingValuesSetHigh);
                AppLogger.log("Max KeyList:::", maxKeyList + "");
                AppLogger.log("Max ValueList:::", maxValueList + "");
                String example = ratingOptions;
                String[] strArray = example.split(",");
                ArrayList<String> min_ratingKeyList = new ArrayList<>();
                for (int i = 0; i < strArray.length; i++) {
                    AppLogger.log("strArray.length:::", strArray[i] + "");
                    min_ratingKeyList.add(strArray[i]);
                    AppLogger.log("min_ratingKeyList", min_ratingKeyList + "");
                }
                tripRatingAdapter = new RatingOptionsAdapter(TripReceiptDetails.this, maxKeyList, maxValueList, false, loadPrefRating);
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        }
        // Attaches the freshly built adapter with a vertical LinearLayoutManager; this runs after
        // either branch, including when the parse failed and only the log was written.
        recyclerView_trip_rating.setHasFixedSize(true);
        recyclerView_trip_rating.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_trip_rating.setAdapter(tripRatingAdapter);
        tripRatingAdapter.notifyDataSetChanged();
    }

    /**
     * Clears all three category selections; submit stays enabled as long as there is a rating,
     * since categories are optional.
     */
    public void resetFeedbackSelection() {
        feedbackCategory = null;
        feedbackArea = null;
        feedbackSubArea = null;
        if (totalRatingBar.getRating() > 0) {
            submit.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_button));
            submit.setEnabled(true);
        } else {
            submit.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_grey_button));
            submit.setEnabled(false);
        }
        llFeedbackSubArea.setVisibility(View.GONE);
    }

    public void trackAppsFlyerEvent(String value) {
        if (!TextUtils.isEmpty(value)) {
            Map<String, Object> params = new HashMap<>();
            params.put("DateTime", System.currentTimeMillis());
            // Spaces are removed from the event name, so "Click Menu" is logged as ClickMenu; an
            // empty name logs nothing.
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), value.replaceAll(" ", ""), params);
        }
    }

    public void setSelectedOptions(ArrayList<String> selectedItems) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Options are joined with String.join on API 26 and above, and with TextUtils.join on
            // older versions.
            feedbackOptions = String.join(",", selectedItems);

        } else {
            feedbackOptions = TextUtils.join(",", selectedItems);
        }
        AppLogger.log("Print String", feedbackOptions + "");

        // Submit needs at least one selected option and a rating; clearing every option turns it
        // grey even with stars set.
        if (selectedItems.size() != 0 && totalRatingBar.getRating() > 0) {
            submit.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_button));
            submit.setEnabled(true);
        } else {
            submit.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_grey_button));
            submit.setEnabled(false);
        }
    }

    /**
     * Rebuilds the custom header each time it is called, so the last call decides whether the back
     * icon shows. The back icon finishes the activity and the call icon dials customerCarePhone.
     */
    public void setupActionBar(final boolean showBackButton) {
        showToolbar();
        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) toolbar.getLayoutParams();
        appBarParams.height = (int) getResources().getDimension(R.dimen.padding38);
        toolbar.setLayoutParams(appBarParams);

        rootView = LayoutInflater.from(this).inflate(
                R.layout.header_icon_layout, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.setElevation(6);
        }
        TextView headerText = (TextView) rootView.findViewById(R.id.tvHeader);
        headerText.setText("Trip Details");
        headerText.setVisibility(View.VISIBLE);
        menuIconView = (ImageView) rootView.findViewById(R.id.menu_icon1);
        menuIconView.setVisibility(View.INVISIBLE);
        callIconView = (ImageView) rootView.findViewById(R.id.callCC);
        if (showBackButton) {
            menuIconView.setVisibility(View.VISIBLE);
        } else {
            menuIconView.setVisibility(View.INVISIBLE);
        }
        menuIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        callIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNumber(customerCarePhone, false);
            }
        });
        getSupportActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setCustomView(rootView,
                new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT));
    }


    public void finishWithThanks() {
        messageHelper.showCustomToast(getString(R.string.thank_for_feedback));
        // Reads the optional "From" extra. A missing extra matches neither source.
        if ("Adapter".equalsIgnoreCase(getIntent().getExtras().getString("From"))) {
            // Only a rated booking opened from Adapter sets RESULT_OK with the booking and its
            // list position, and sets AppConstants.pendingRequestCount to 1.
            if (booking.bookingRef.equalsIgnoreCase("yes")) {
                AppConstants.pendingRequestCount = 1;
                Intent intent = new Intent();
                intent.putExtra("DATA", booking);
                intent.putExtra("POSITION", getIntent().getExtras().getInt("SelectedPosition"));
                setResult(RESULT_OK, intent);
            }
        }
        if ("Trcking".equalsIgnoreCase(getIntent().getExtras().getString("From"))) {
            finish();
        }
        // The activity always finishes here. getExtras() is read without a null check, so it must
        // have extras.
        finish();
    }


}
