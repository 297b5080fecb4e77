/*
 * Shows the details of a confirmed scheduled or rental booking, read from the launching intent,
 * and lets the user cancel it or move on. setupViews adds the layout to midLayout1, binds the
 * views, reads the booking, package and wallet extras, and then calls populateTripDetails and
 * setUpClickListeners in that order. Both of those methods depend on bookingDetails, walletInfo,
 * bookingType and returnToPickup having been set first. Cancelling loads the reasons on a worker
 * thread, shows the reasons dialog on the UI thread, and on success logs analytics events before
 * leaving. returnToPickup decides whether leaving goes to PickupLocationActivity or back to the
 * caller with RESULT_OK.
 */
package com.gardania.merucab;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.gardania.merucab.booking.CancelReasonStore;
import com.gardania.merucab.config.RequestParams;
import com.gardania.merucab.database.SerializableModel;
import com.gardania.merucab.dataobjects.FareDetails;
import com.gardania.merucab.dataobjects.IdNamePair;
import com.gardania.merucab.dataobjects.PaymentInfo;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.RideOptions;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Screen for a confirmed booking, placed inside the base activity's midLayout1. The duplicated
 * navigation blocks in the click handlers and dialogs follow the same returnToPickup rule.
 */
@SuppressWarnings("Duplicates")
public class TripConfirmedDetailsActivity extends BaseActivity{
    private static final String LOG_TAG = TripConfirmedDetailsActivity.class.getSimpleName();

    /**
     * ButterKnife.bind(this) fills these fields. They can only resolve once
     * activity_trip_confirmed_details has been attached, which is why setupViews binds again right
     * after addView.
     */
    @BindView(R.id.tvPickupAddress)
    TextView tvPickupAddress;
    @BindView(R.id.tvDateandTime)
    TextView tvDateandTime;
    @BindView(R.id.tvDateandTime1)
    TextView tvDateandTime1;
    @BindView(R.id.tvServiceType)
    TextView tvServiceType;
    @BindView(R.id.ivServiceTypeCab)
    ImageView ivServiceTypeCab;
    @BindView(R.id.tvTripType)
    TextView tvTripType;
    @BindView(R.id.llDrop)
    LinearLayout llDrop;
    @BindView(R.id.btnNext1)
    Button btnNext1;
    @BindView(R.id.packageCard)
    CardView packageCard;
    @BindView(R.id.tvDropAddress)
    TextView tvDropAddress;
    @BindView(R.id.booking_cancel_button)
    Button booking_cancel_button;
    @BindView(R.id.ivToggle)
    ImageView ivToggle;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.parentRoot)
    RelativeLayout parentRoot;
    @BindView(R.id.llMidPoint1)
    LinearLayout llMidPoint1;
    @BindView(R.id.llMidPoint2)
    LinearLayout llMidPoint2;
    @BindView(R.id.tvMidPoint1Address)
    TextView tvMidPoint1Address;
    @BindView(R.id.tvMidPoint2Address)
    TextView tvMidPoint2Address;
    @BindView(R.id.ivCallCC)
    ImageView ivCallCC;

    /**
     * Rental package views. They are filled only when a "package" extra was supplied; otherwise
     * they keep their layout text.
     */
    @BindView(R.id.tvPackageName)
    TextView tvPackageName;
    @BindView(R.id.txtAdditionalFareValue)
    TextView txtAdditionalFareValue;
    @BindView(R.id.txtAdditionalFareHrValue)
    TextView txtAdditionalFareHrValue;
    @BindView(R.id.txtAfter1)
    TextView txtAfter1;
    @BindView(R.id.txtAfter2)
    TextView txtAfter2;

    /**
     * Price and payment-mode views. populateTripDetails fills them from
     * bookingDetails.walletBalance and from walletInfo.
     */
    @BindView(R.id.txtPrice)
    TextView txtPrice;
    @BindView(R.id.tvPaymentType)
    TextView tvPaymentType;
    @BindView(R.id.ivCardImage)
    ImageView ivCardImage;
    @BindView(R.id.ivSafeSecure)
    ImageView ivSafeSecure;
    @BindView(R.id.tvConfirmMessage)
    TextView tvConfirmMessage;

    /**
     * These are set from the "bookingdo", "package" and "default_wallet" extras.
     * populateTripDetails checks packageDetails for null before use, while bookingDetails and
     * walletInfo are used directly.
     */
    TripDetails bookingDetails;
    FareDetails packageDetails;
    PaymentInfo walletInfo;
    /**
     * Used as the Analytics category for the cancel click and for every logBookingAction call.
     * Nothing in this class reassigns it.
     */
    private String bookingStatus = "ACCEPTED";
    /**
     * Replaced by the "From" extra and compared case-insensitively against "Schedule" and
     * "Rentals". Any other value leaves the trip-type text and the package card as the layout
     * defines them.
     */
    private String bookingType = "";
    /**
     * Cancel reasons, assigned on the worker thread and read inside the runnable that thread posts
     * to the UI thread. The assignment happens before runOnUiThread is called, so the dialog
     * receives the loaded list.
     */
    private ArrayList<RideOptions> cabTypes;
    /**
     * Logs an Analytics event with bookingStatus as category, "Click" as action and status as
     * label, stamped with the current time. The model argument is not read.
     */
    private void logBookingAction(final SerializableModel bookingDO, final String status)
    {
        Analytics.logEvent(bookingStatus,"Click",status,System.currentTimeMillis());
    }
    /**
     * An HTML character reference parsed once into a Spanned. Concatenation turns it into the text
     * that prefixes each displayed amount.
     */
    public Spanned rupeeSymbol = Html.fromHtml("&#x20B9;");
/**
 * Comes from the RequestParams.IS_RAC extra, and Bundle.getBoolean returns false when the key is
 * absent. When true, leaving the screen brings PickupLocationActivity to the front instead of
 * returning a result.
 */
boolean returnToPickup = false;
    /**
     * Builds a non-cancelable dialog with a single button whose label is oneBtnOnlyLabel. When
     * isRAC is true, the button reorders PickupLocationActivity to the front. Otherwise it cancels
     * the dialog and finishes with RESULT_OK.
     */
    private void showConfirmDialog(String strTitle, String strMessage, String oneBtnOnlyLabel, boolean isRAC)
    {
        @SuppressLint("InflateParams") final View customView = LayoutInflater.from(this).inflate(R.layout.custom_common_dialog, null);

        // The dialog is the screen width minus 100 pixels, so a 1080-pixel-wide display gives 980,
        // and it is as tall as its content.
        commonDialog = new CustomDialog(this, customView, (getResources().getDisplayMetrics().widthPixels - 100), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txtHeader = customView.findViewById(R.id.header);
        TextView txtMessage = customView.findViewById(R.id.message);
        Button btnPositive = customView.findViewById(R.id.btnYes);
        final CardView mainCard = customView.findViewById(R.id.mainCard);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Pre-Lollipop cards get their corner radius once the height is known
            mainCard.setUseCompatPadding(true);
            mainCard.setPreventCornerOverlap(false);

            mainCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHeight = mainCard.getHeight();
                    // The listener removes itself on its first layout pass, so the radius is
                    // computed only once. With a card 400 pixels high, the radius becomes 400 / 8
                    // = 50.
                    mainCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mainCard.setRadius(viewHeight / 8);
                }
            });
        }

        commonDialog.setCancelable(false);

        // A null or empty title leaves the header text that the layout already has.
        if (strTitle != null && !strTitle.equalsIgnoreCase(""))
            txtHeader.setText(strTitle);

        // Appending "" means a null message is displayed as the text "null" rather than throwing.
        txtMessage.setText(strMessage + "");
        btnPositive.setText(oneBtnOnlyLabel);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isRAC)
                {
                    Intent intent = new Intent(TripConfirmedDetailsActivity.this, PickupLocationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                else
                {
                    commonDialog.cancel();
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });

        try {
            // The dialog is shown only if it is not already showing and the activity is not
            // finishing. The dismiss listener then clears isDialogShowing whenever the dialog goes
            // away.
            if (!commonDialog.isShowing() && !TripConfirmedDetailsActivity.this.isFinishing()) {
                commonDialog.show();
            }
            commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDialogShowing = false;
                }
            });

            isDialogShowing = true;
        } catch (Exception e1) {
            AppLogger.log(LOG_TAG, e1.getMessage());
        }
    }

    @Override
    public void setupViews() {
        // The layout is inflated without a parent and then added to midLayout1. Binding must
        // follow addView so that the @BindView ids can be found.
        RelativeLayout rlLayout= (RelativeLayout)layoutInflater.inflate(R.layout.activity_trip_confirmed_details, null);
        midLayout1.addView(rlLayout);
        ButterKnife.bind(this);
        hideToolbar();
        Bundle extras = getIntent().getExtras();
        Intent currentIntent= getIntent();
        // With no extras nothing is populated and no listeners are set; the activity just
        // finishes.
        if (extras != null) {

            bookingDetails = (TripDetails)extras.getSerializable("bookingdo");
            packageDetails =  (FareDetails)extras.getSerializable("package");
            walletInfo = (PaymentInfo)extras.getSerializable("default_wallet");

            // Read after the three models because populateTripDetails uses bookingType and the
            // click handlers use returnToPickup.
            bookingType = getIntent().getExtras().getString("From");
            returnToPickup = getIntent().getExtras().getBoolean(RequestParams.IS_RAC);
            populateTripDetails();
            setUpClickListeners();
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ButterKnife.bind(this);

    }

    public void setUpClickListeners()
    {
        ivCallCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNumber(customerCarePhone, false);
            }
        });
        // A corporate user with exactometer enabled and fares hidden never sees the fare panel. In
        // that case the toggle is hidden and parentRoot gets no click listener.
        if (isCorporateUser() && isExactometerEnabled()&& !BaseActivity.isCorpShowFare()) {
            ivToggle.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
        }
        else {

            parentRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is "1" while the panel is expanded and "0" while it is collapsed.
                    // getTag() is dereferenced, so ivToggle must already carry a tag when the
                    // first click arrives.
                    if (ivToggle.getTag().equals("1")) {
                        ivToggle.setTag("0");
                        ivToggle.setImageResource(R.drawable.weather_toggle_down);
                        rootLayout.setVisibility(View.GONE);
                    } else {
                        ivToggle.setTag("1");
                        ivToggle.setImageResource(R.drawable.weather_toggle_up);
                        rootLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        booking_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click itself is logged to Analytics and AppsFlyer before any reasons are
                // loaded, so it is counted even if the user backs out of the dialog.
                Analytics.logEvent(bookingStatus,"Click","CancelBooking",System.currentTimeMillis());
                Map<String, Object> event = new HashMap<>();
                event.put("DateTime", System.currentTimeMillis());
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Cancel_Confirm_BookLater", event);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Load the cancel reasons off the UI thread, then show the cancel dialog
                        CancelReasonStore cancelreasonstore = new CancelReasonStore();
                        cabTypes = cancelreasonstore.loadCancelReasons(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The listener receives the result of the cancel request made from
                                // the reasons dialog.
                                showCancelReasonsDialog(TripConfirmedDetailsActivity.this, cabTypes, bookingDetails, bookingDetails.brandTypeId, 1,
                                        new ResponseListener() {
                                            @Override
                                            public void onSuccess(Object response) {
                                                try {
                                                    // Success needs an IdNamePair with id 200 and name
                                                    // "Success", compared ignoring case. Any other
                                                    // IdNamePair shows its name as a toast. A response
                                                    // of any other type is logged as "Cancel Booking
                                                    // Fail".
                                                    if (response instanceof IdNamePair) {
                                                        IdNamePair rcr = (IdNamePair) response;
                                                        if (rcr.id == 200 && rcr.name.equalsIgnoreCase("Success")) {

                                                            if (bookingDetails != null)
                                                                logBookingAction(bookingDetails, "Cancel Booking");

                                                            JSONObject reasonJson = new JSONObject();
                                                            try {
                                                                reasonJson.put("Reason", cancellationReason);
                                                            } catch (Exception ignore) {
                                                                AppLogger.log(LOG_TAG,ignore.getMessage());
                                                            }
                                                            // The same reason map is sent to AppsFlyer under two
                                                            // event names, Analytics gets one event for each of
                                                            // two categories, and the Facebook logger records
                                                            // "Cancel_Cab".
                                                            Map<String, Object> event = new HashMap<>();
                                                            event.put("Reason", cancellationReason);
                                                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Cancel_a_Cab", event);
                                                            Analytics.logEvent("Cancel","Cancel_a_Cab",cancellationReason,System.currentTimeMillis());
                                                            Analytics.logScreen("Cancel_a_Cab",TripConfirmedDetailsActivity.this);
                                                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Cancel_Cab", event);
                                                            Analytics.logEvent("Booking","Cancel_Cab",cancellationReason,System.currentTimeMillis());
                                                            AppEventsLogger logger = AppEventsLogger.newLogger(TripConfirmedDetailsActivity.this);
                                                            logger.logEvent("Cancel_Cab");

                                                            // When returnToPickup is true, a confirmation toast
                                                            // is shown, PickupLocationActivity is reordered to
                                                            // the front, and this screen finishes. Otherwise the
                                                            // caller receives RESULT_OK.
                                                            if (returnToPickup) {
                                                                messageHelper.showCustomToast(getString(R.string.cancel_book_confirmtion_msg));
                                                                Intent intent = new Intent(TripConfirmedDetailsActivity.this, PickupLocationActivity.class);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                                startActivity(intent);
                                                                finish();
                                                            } else {
                                                                setResult(RESULT_OK);
                                                                finish();
                                                            }
                                                            // finish() only schedules the activity's end, so the
                                                            // preference below is still saved on both branches.
                                                            Vector<PreferenceItem> loginCredList = new Vector<>();

                                                            loginCredList.add(new PreferenceItem(
                                                                    "track_cab", 0, 101));

                                                            // Stores a single "track_cab" item under the
                                                            // "login_cred" preference key.
                                                            PrefUtils.savePreferences("login_cred", loginCredList);

                                                        } else {
                                                            messageHelper.showCustomToast(rcr.name);
                                                        }

                                                    } else {
                                                        if (bookingDetails != null)
                                                            logBookingAction(bookingDetails, "Cancel Booking Fail");
                                                    }
                                                    // The loader is hidden on every path of onSuccess,
                                                    // including the one where an exception is caught
                                                    // below.
                                                    messageHelper.hideLoader();


                                                } catch (Exception ignored) {
                                                    messageHelper.hideLoader();

                                                }
                                            }

                                            @Override
                                            public void onFailure() {
                                                // onFailure shows the loader with this message and
                                                // does not hide it here.
                                                messageHelper.showLoader("We are sorry to see you leave...");
                                            }
                                        });
                            }
                        });
                    }
                }).start();

            }
        });

        btnNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same routing as after a successful cancel, except that in the returnToPickup
                // case this activity is not finished and stays in the back stack.
                if(returnToPickup) {
                    Intent intent = new Intent(TripConfirmedDetailsActivity.this, PickupLocationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                else
                {
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });
    }

    /**
     * Fills every view from the booking. bookingDetails, walletInfo and bookingType must be set
     * before this is called, and packageDetails may be null.
     */
    public void populateTripDetails()
    {
        tvPickupAddress.setText(bookingDetails.pickupAddress);
        // The two midpoint rows are each made visible only when their route point exists, is
        // non-null and has a non-empty label. Otherwise they keep their layout visibility.
        if (bookingDetails.routePoints != null && bookingDetails.routePoints.size() > 0 && bookingDetails.routePoints.get(0)!=null && !TextUtils.isEmpty(bookingDetails.routePoints.get(0).label)) {
            tvMidPoint1Address.setText(bookingDetails.routePoints.get(0).label);
            llMidPoint1.setVisibility(View.VISIBLE);
        }
        if (bookingDetails.routePoints != null && bookingDetails.routePoints.size() > 1 && bookingDetails.routePoints.get(1)!=null && !TextUtils.isEmpty(bookingDetails.routePoints.get(1).label)) {
            tvMidPoint2Address.setText(bookingDetails.routePoints.get(1).label);
            llMidPoint2.setVisibility(View.VISIBLE);
        }
        // The drop row shows the text of driverId only when that text is non-empty and
        // pendingAmount is non-zero. In every other case the whole row is hidden.
        if (!(TextUtils.isEmpty(bookingDetails.driverId)) && !(bookingDetails.pendingAmount == 0 || bookingDetails.pendingAmount == 0.0)) {
            tvDropAddress.setText(bookingDetails.driverId);
        } else {
            llDrop.setVisibility(View.GONE);
        }

        String tempTime = "";
        String tempDate = "";

        // The date is read from driverPhone and the time from driverName. The time is reformatted
        // from 24-hour to 12-hour, so "14:30:00" becomes "2:30 PM".
        tempDate = DateUtils.convertDateFormat("yyyy-MM-dd",
                "d MMM, yyyy",bookingDetails.driverPhone);
        tempTime = DateUtils.convertDateFormat("HH:mm:ss",
                "h:mm a",bookingDetails.driverName);


        tvDateandTime.setText(tempDate);
        tvDateandTime1.setText(tempTime);


        // The brand display name and the cab image are both derived from brandTypeId, the image by
        // way of its brand name.
        tvServiceType.setText(getBrandDisplayName(bookingDetails.brandTypeId));
        ivServiceTypeCab.setImageResource(getCabImageResId(getBrandName(bookingDetails.brandTypeId)));


        // Scheduled trips start as "City (Scheduled)" and switch to "Airport (Scheduled)" when
        // either pair of values passes isValidLocation. Rentals show "Rental" and the package
        // card.
        if (bookingType.equalsIgnoreCase("Schedule")) {
            tvTripType.setText("City (Scheduled)");
            if(isValidLocation(bookingDetails.cashPaid,bookingDetails.walletPaid))
            {
                tvTripType.setText("Airport (Scheduled)");
            }
            else if(isValidLocation(bookingDetails.cardPaid,bookingDetails.pendingAmount))
            {
                tvTripType.setText("Airport (Scheduled)");
            }
            packageCard.setVisibility(View.GONE);
        } else if (bookingType.equalsIgnoreCase("Rentals")) {
            tvTripType.setText("Rental");
            packageCard.setVisibility(View.VISIBLE);
        }
        tvConfirmMessage.setText(Html.fromHtml("<HTML>We will notify the cab details <B>20 mins</B> prior to your scheduled ride<HTML>"));

        if(packageDetails!=null){
            tvPackageName.setText(packageDetails.packageName);
            // Fares are floored and then rounded to a whole number, so 12.7 is shown as 12 after
            // the rupeeSymbol prefix.
            txtAdditionalFareValue.setText(rupeeSymbol+" "+ Math.round(Math.floor(packageDetails.additionalKmFare)));
            txtAdditionalFareHrValue.setText(rupeeSymbol+" "+ Math.round(Math.floor(packageDetails.additionalHourFare)));
            txtAfter1.setText("Additional fare per km after "+packageDetails.baseKm+" km");
            txtAfter2.setText("Additional fare per hour after "+packageDetails.baseRideTime+" hours");
        }

        // The price is hidden under the same corporate, exactometer and hidden-fare condition as
        // the fare panel, but only for rentals. Otherwise walletBalance is shown.
        if (bookingType.equalsIgnoreCase("Rentals") && isCorporateUser()&& BaseActivity.isExactometerEnabled()&& !BaseActivity.isCorpShowFare())
            txtPrice.setVisibility(View.GONE);
        else
            txtPrice.setText(rupeeSymbol+ " "+bookingDetails.walletBalance);

        tvPaymentType.setText(walletInfo.paymentMode);

        // "Credit" takes priority over cancelReason. The test for values above 100 runs before the
        // exact-code checks, but every exact code is at most 100, so each one still reaches its
        // own branch.
        if (walletInfo.paymentMode.equalsIgnoreCase("Credit")) {
            ivCardImage.setVisibility(View.VISIBLE);
            ivCardImage.setImageResource(R.drawable.bill_to_company);
            tvPaymentType.setText("Bill to company");
            ivSafeSecure.setVisibility(View.GONE);
        } else if (walletInfo.cancelReason > 100) {
            ivCardImage.setVisibility(View.VISIBLE);

            // For values above 100, the card image is chosen by comparing couponMessage
            // case-insensitively, with a default card image for anything unmatched.
            if (walletInfo.couponMessage.equalsIgnoreCase("MasterCard"))
                ivCardImage.setImageResource(R.drawable.card_mastercard);
            else if (walletInfo.couponMessage.equalsIgnoreCase("Visa"))
                ivCardImage.setImageResource(R.drawable.card_visa);
            else
                ivCardImage.setImageResource(R.drawable.default_card);

        } else if (walletInfo.cancelReason == 99) {
            // In these exact-code branches the image is hidden even though its resource is set.
            // Code 99 keeps the paymentMode text and hides the secure badge, while the others
            // replace the text and show the badge.
            ivCardImage.setVisibility(View.GONE);
            ivCardImage.setImageResource(R.drawable.pay_money_icon);
            ivSafeSecure.setVisibility(View.GONE);
        }else if (walletInfo.cancelReason == 17) {
            ivCardImage.setVisibility(View.GONE);
            ivCardImage.setImageResource(R.drawable.qr_code_scan_icon);
            ivSafeSecure.setVisibility(View.VISIBLE);
            tvPaymentType.setText("QR Code");

        }else if (walletInfo.cancelReason == 18) {
            ivCardImage.setVisibility(View.GONE);
            ivCardImage.setImageResource(R.drawable.googlepay);
            ivSafeSecure.setVisibility(View.VISIBLE);
            tvPaymentType.setText("UPI Payment");
        }else if (walletInfo.cancelReason == 20) {
            ivCardImage.setVisibility(View.GONE);
            ivCardImage.setImageResource(R.drawable.wallet_money_icon);
            ivSafeSecure.setVisibility(View.VISIBLE);
            tvPaymentType.setText("Wallet Payment");
        }else if (walletInfo.cancelReason == 19) {
            ivCardImage.setVisibility(View.GONE);
            ivCardImage.setImageResource(R.drawable.cards);
            ivSafeSecure.setVisibility(View.VISIBLE);
            tvPaymentType.setText("Card Payment");
        }
        else {
            // Any other code hides the card image, and ivSafeSecure and the paymentMode text keep
            // their current values.
            ivCardImage.setVisibility(View.GONE);
        }
    }
}
