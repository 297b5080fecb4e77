/*
 * Confirms a ride booked for later. setupViews reads the RideBooking from the intent, fills in the
 * addresses and stops, and then either takes a pickup time from the intent or opens the date-time
 * picker sheet. Setting a time stores scheduleDate and starts fetchFareEstimate; its callback
 * onFareEstimate sets fareReady, and the callback of fetchBookingWallet, onBookingWallet, sets
 * paymentReady. Both callbacks run updatePaymentView, which writes the payment fields into
 * booking. The confirm button goes on only when a time exists and both flags are set;
 * choosePaymentMode may then offer a wallet top-up before fetchReasonsAndBook. bookRide, an
 * override not called in this class, builds the signed ADVANCE_BOOKING request, and
 * onBookingResult hands the returned trip to TripConfirmedDetailsActivity or handles the error.
 */
package com.gardania.merucab;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.dataobjects.BookingOption;
import com.gardania.merucab.dataobjects.ExactoFare;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.PaymentInfo;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.model.ResultWrapper;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.MultipartRequest;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.utilities.customDateTimePicker.SingleDateAndTimePicker;
import com.gardania.merucab.wallets.PaymentScreen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ride-later confirmation: pickup date and time, fare estimate, coupon, payment and "booking
 * for", then books on ADVANCE_BOOKING and opens TripConfirmedDetailsActivity.
 */
public class ConfirmScheduleBookingActivity extends BaseActivity {
    private final static String TAG = ConfirmScheduleBookingActivity.class.getSimpleName();

    @BindView(R.id.tvPickupAddress) TextView tvPickupAddress;
    @BindView(R.id.tvDropAddress) TextView tvDropAddress;
    @BindView(R.id.llDrop) LinearLayout llDrop;
    @BindView(R.id.llMidPoint1) LinearLayout llMidPoint1;
    @BindView(R.id.tvMidPoint1Address) TextView tvMidPoint1Address;
    @BindView(R.id.llMidPoint2) LinearLayout llMidPoint2;
    @BindView(R.id.tvMidPoint2Address) TextView tvMidPoint2Address;
    @BindView(R.id.txtPrice) TextView txtPrice;
    @BindView(R.id.ivCardImage) ImageView ivCardImage;
    @BindView(R.id.tvPaymentType) TextView tvPaymentType;
    @BindView(R.id.ivEditPaymentMode) ImageView ivEditPaymentMode;
    @BindView(R.id.tvDateandTime) TextView tvDateandTime;
    @BindView(R.id.tvDateandTime1) TextView tvDateandTime1;
    @BindView(R.id.ivEditDate) ImageView ivEditDate;
    @BindView(R.id.tvServiceType) TextView tvServiceType;
    @BindView(R.id.ivServiceTypeCab) ImageView ivServiceTypeCab;
    @BindView(R.id.tvTripType) TextView tvTripType;
    @BindView(R.id.btnConfirmBooking) Button btnConfirmBooking;
    @BindView(R.id.ivCouponCancel) ImageView ivCouponCancel;
    @BindView(R.id.rlCoupon) CardView rlCoupon;
    @BindView(R.id.tvCoupon) TextView tvCoupon;
    @BindView(R.id.tvDiscountedFare) TextView tvDiscountedFare;
    @BindView(R.id.ivCoupon) ImageView ivCoupon;
    @BindView(R.id.ivCouponNext) ImageView ivCouponNext;
    @BindView(R.id.txtError) TextView txtError;
    @BindView(R.id.tvBookingFor) TextView tvBookingFor;
    @BindView(R.id.ivEditOther) ImageButton ivEditOther;
    @BindView(R.id.llOther) CardView llOther;
    @BindView(R.id.llShadow1) LinearLayout llShadow1;
    @BindView(R.id.bubbleText) TextView bubbleText;
    @BindView(R.id.llNoCabs) CardView llNoCabs;
    @BindView(R.id.packageCard) CardView packageCard;
    @BindView(R.id.forwhom) TextView forwhom;
    @BindView(R.id.opt_me) ImageButton opt_me;
    @BindView(R.id.txtMe) TextView txtMe;
    @BindView(R.id.me) LinearLayout me;
    @BindView(R.id.opt_recent) ImageButton opt_recent;
    @BindView(R.id.contactName) TextView contactName;
    @BindView(R.id.contact) LinearLayout contact;
    @BindView(R.id.opt_other) ImageButton opt_other;
    @BindView(R.id.txtOther) TextView txtOther;
    @BindView(R.id.others) LinearLayout others;
    @BindView(R.id.smsText) TextView smsText;
    @BindView(R.id.contentOther) LinearLayout contentOther;
    @BindView(R.id.cardSetting) CardView cardSetting;
    @BindView(R.id.settingLayout) RelativeLayout settingLayout;
    @BindView(R.id.bottom_sheet) LinearLayout bottomSheet;
    @BindView(R.id.cord) CoordinatorLayout cord;
    @BindView(R.id.cordPicker) CoordinatorLayout cordPicker;
    @BindView(R.id.bottom_sheetPicker) LinearLayout bottom_sheetPicker;
    @BindView(R.id.tvScheduleTime) TextView tvScheduleTime;
    @BindView(R.id.single_day_picker) SingleDateAndTimePicker single_day_picker;
    @BindView(R.id.cordSafety) CoordinatorLayout cordSafety;
    @BindView(R.id.bottom_sheetSafety) LinearLayout bottom_sheetSafety;
    @BindView(R.id.btnConfirmSafety) Button btnConfirmSafety;
    @BindView(R.id.confirmSchedule) Button confirmSchedule;
    @BindView(R.id.tvConfirmMessage) TextView tvConfirmMessage;
    @BindView(R.id.llButtons) LinearLayout llButtons;
    @BindView(R.id.llBottmButton) LinearLayout llBottmButton;
    @BindView(R.id.booking_cancel_button) Button booking_cancel_button;
    @BindView(R.id.btnNext1) Button btnNext1;
    @BindView(R.id.ivSafeSecure) ImageView ivSafeSecure;

    /**
     * bottomSheetBehavior drives the booking-for sheet and pickerBehavior the schedule picker;
     * both stay null until setupListeners and setupSchedulePicker run, which is why onBackPressed
     * and dispatchTouchEvent check for null.
     */
    private BottomSheetBehavior bottomSheetBehavior, pickerBehavior;
    /**
     * Last wallet delivered to onBookingWallet; updatePaymentView may rewrite its cancelReason and
     * paymentMode to 99 and Cash, and declining a top-up replaces it with a new PaymentInfo.
     */
    private PaymentInfo walletInfo;
    /**
     * When true, bookRide sends the saved primary contact's number and name in paymentStatus and
     * bookingStatus; otherwise it sends both as empty strings.
     */
    boolean isOthersBooking = false;
    private ExactoFare fareEstimate;
    private String product;
    private int jobTypeId;
    /**
     * Holds only the single brand id put in setupViews and is passed to every fare estimate.
     */
    private JSONArray brandIds = new JSONArray();
    private RideBooking booking;
    /**
     * scheduleDate is the confirmed pickup time and gates both fare estimates and booking;
     * pickedDate follows the picker's latest valid choice until confirmSchedule copies it across.
     */
    private Date scheduleDate, pickedDate;
    private Spanned rupeeSymbol = Html.fromHtml("&#x20B9;");
    /**
     * Set by the fare and wallet callbacks and never cleared in this class; the confirm button
     * needs both to be true.
     */
    private boolean fareReady = false;
    private boolean paymentReady = false;

    @Override
    public void setupViews() {
        // The layout is inflated into midLayout1 before ButterKnife.bind, so the bound views exist
        // when binding runs.
        RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.activity_confirm_schedule_booking, null);
        midLayout1.addView(rl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);
        hideToolbar();
        // Without a booking extra the screen closes at once and nothing below runs.
        booking = (RideBooking) getIntent().getSerializableExtra("bookingdo");
        if (booking == null) {
            finish();
            return;
        }
        try {
            BookingOption selectedProduct = (BookingOption) getIntent().getSerializableExtra("SelectedProduct");
            // The product name comes from the selected option, or else from the booking's brand
            // id; it is then mapped back to an id so that brandTypeId always matches the product.
            product = selectedProduct != null ? selectedProduct.getProduct() : getBrandName(booking.brandTypeId);
            booking.brandTypeId = getBrandId(product);
            brandIds.put(booking.brandTypeId);
            // Falls back to job type 1 when the extra is missing.
            jobTypeId = getIntent().getIntExtra("jobtypeid", 1);
            isOthersBooking = getIntent().getBooleanExtra("is_others_booking", false);
            // An empty drop address takes the value of booking.driverPhone.
            if (TextUtils.isEmpty(booking.dropAddress)) {
                booking.dropAddress = booking.driverPhone;
            }
            tvServiceType.setText(selectedProduct != null ? selectedProduct.getProductName() : getBrandDisplayName(booking.brandTypeId));
            ivServiceTypeCab.setImageResource(getCabImageResId(product));
            // setupListeners and setupSchedulePicker create the two sheet behaviours, so they must
            // run before the else branch below uses pickerBehavior.
            populateAddresses();
            setupListeners();
            setupSchedulePicker();
            // A time chosen on the search screen ("yyyy-MM-dd", "HH:mm:00") is taken as it is;
            // otherwise the picker opens for one.
            String date = getIntent().getStringExtra("schedulePickupDate");
            String time = getIntent().getStringExtra("schedulePickupTime");
            if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(time)) {
                // The two strings are joined with a space and parsed with seconds; a parse failure
                // jumps to the catch, which also skips the wallet fetch below.
                setScheduleDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date + " " + time));
            } else {
                cordPicker.setVisibility(View.VISIBLE);
                pickerBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            // The wallet loads whether or not a time exists yet; its callback sets paymentReady.
            fetchBookingWallet("AdvanceBooking");
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    private void populateAddresses() {
        tvPickupAddress.setText(booking.pickupAddress);
        tvDropAddress.setText(booking.dropAddress);
        // fareItems entries are the intermediate stops, and only the first two are shown: three
        // items show two rows. This method also runs again after the drop changes.
        int stops = booking.fareItems.size();
        llMidPoint1.setVisibility(stops > 0 ? View.VISIBLE : View.GONE);
        llMidPoint2.setVisibility(stops > 1 ? View.VISIBLE : View.GONE);
        if (stops > 0) {
            tvMidPoint1Address.setText(booking.fareItems.get(0).label);
        }
        if (stops > 1) {
            tvMidPoint2Address.setText(booking.fareItems.get(1).label);
        }
    }

    private void setupListeners() {
        ivEditDate.setOnClickListener(v -> {
            cordPicker.setVisibility(View.VISIBLE);
            pickerBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        // Tapping the drop row opens the search screen with the current pickup as context; the
        // chosen place comes back under request code 2004.
        llDrop.setOnClickListener(v -> {
            SelectedPlace pickupInfo = new SelectedPlace();
            pickupInfo.latitude = booking.pickupLatitude;
            pickupInfo.longitude = booking.pickupLongitude;
            pickupInfo.address = booking.pickupAddress;
            Intent intent = new Intent(this, SearchLocationActivity.class);
            intent.putExtra("hint", "Search Drop Location");
            intent.putExtra("SearchType", 2);
            intent.putExtra("From", "ExactometerLaterEdit");
            intent.putExtra("bookingdo", booking);
            intent.putExtra("PickUpAddress", booking.pickupAddress);
            intent.putExtra("Lat", booking.pickupLatitude);
            intent.putExtra("Lang", booking.pickupLongitude);
            intent.putExtra("PickupInfo", pickupInfo);
            startActivityForResult(intent, 2004);
        });
        // The payment screen returns under code 999, and onActivityResult then reloads the wallet
        // whatever the result code is.
        ivEditPaymentMode.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable(this)) {
                Intent i = new Intent(this, PaymentScreen.class);
                i.putExtra("From", "ChooseWallet");
                i.putExtra("request_from", "AdvanceBooking");
                startActivityForResult(i, 999);
            } else {
                messageHelper.showCustomToast(getString(R.string.internet_msg));
            }
        });
        rlCoupon.setOnClickListener(v -> {
            // Clicks are blocked for one second, so a double tap cannot send the coupon request
            // twice.
            rlCoupon.setClickable(false);
            fetchCouponOffers(tvCoupon.getText().toString());
            new Handler().postDelayed(() -> rlCoupon.setClickable(true), 1000);
        });
        // Clearing a coupon re-estimates the fare with an empty code.
        ivCouponCancel.setOnClickListener(v -> {
            tvCoupon.setText("");
            updateCouponState(false);
            fetchFareEstimate("", false);
        });
        // The checks run in order: network first, then a missing time reopens the picker, then the
        // button does nothing until both the fare and the wallet callbacks have arrived.
        btnConfirmBooking.setOnClickListener(v -> {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                messageHelper.showCustomToast(getString(R.string.internet_msg));
            } else if (scheduleDate == null) {
                ivEditDate.performClick();
            } else if (fareReady && paymentReady) {
                choosePaymentMode();
            }
        });
        // Hides the safety sheet and runs the confirm path again with all of its checks.
        btnConfirmSafety.setOnClickListener(v -> {
            cordSafety.setVisibility(View.GONE);
            btnConfirmBooking.performClick();
        });

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Expanding or settling refreshes the saved contact row and shows the settings layout;
        // collapsing hides that layout.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View sheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    settingLayout.setVisibility(View.GONE);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_SETTLING) {
                    showSavedContact();
                    settingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(View sheet, float slideOffset) {
            }
        });
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        showSavedContact();
        // Opening the screen for someone else shows the saved contact's name in place of the
        // default label.
        if (isOthersBooking) {
            tvBookingFor.setText(PrefUtils.getPref("login_cred", "primary_contact_name"));
        }
        opt_me.setOnClickListener(v -> setBookingFor(false));
        opt_recent.setOnClickListener(v -> setBookingFor(true));
        // Without READ_CONTACTS the permission is requested under code 2525; once it is granted,
        // onRequestPermissionsResult clicks this button again and the picker opens.
        opt_other.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 2525);
            } else {
                // The picked phone entry comes back under request code 2000.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 2000);
            }
        });
        llOther.setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
        ivEditOther.setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
    }

    /** The earliest slot is 35 minutes ahead, the latest about 30 days ahead (as on Meru Fly). */
    private void setupSchedulePicker() {
        pickerBehavior = BottomSheetBehavior.from(bottom_sheetPicker);
        pickerBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View sheet, int newState) {
                cordPicker.setVisibility(newState == BottomSheetBehavior.STATE_COLLAPSED ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onSlide(View sheet, float slideOffset) {
            }
        });
        // maxCal is 30 days from now; it is parsed back with "yyyy-MM-dd" only, so the time of day
        // is dropped and the limit falls at the start of that day.
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.DAY_OF_MONTH, 30);
        single_day_picker.setMustBeOnFuture(true);
        // The minimum joins a rounded date and a 24-hour time, each taken 35 minutes ahead from
        // DateUtils, and parses them as "yyyy-MM-dd HH:mm".
        single_day_picker.setMinDate(new Date(DateUtils.getMillisFromDateTime(DateUtils.getRoundedDateAfterMinutes(35) + " " + DateUtils.getFutureTime24h(35), "yyyy-MM-dd HH:mm")));
        single_day_picker.setMaxDate(DateUtils.parseDate(DateUtils.formatCalendarDate(maxCal), "yyyy-MM-dd"));
        single_day_picker.setSelectorColor(Color.TRANSPARENT);
        single_day_picker.setCurved(false);
        single_day_picker.setCyclic(true);
        single_day_picker.setVisibleItemCount(3);
        single_day_picker.setTextSize((int) getResources().getDimension(R.dimen.big_fontsize));
        // Until the user scrolls, the minimum slot is both the preselected value and the label
        // shown.
        pickedDate = single_day_picker.getMinDate();
        tvScheduleTime.setText(new SimpleDateFormat("EEE d MMM h:mm a").format(pickedDate));
        single_day_picker.addOnDateSelectedListener(new SingleDateAndTimePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String displayed, Date normalized) {
                // A selection outside [min, max) is ignored, so pickedDate and the label keep the
                // last valid slot.
                if (normalized.compareTo(single_day_picker.getMinDate()) >= 0 && normalized.before(single_day_picker.getMaxDate())) {
                    tvScheduleTime.setText(displayed);
                    pickedDate = normalized;
                }
            }
        });
        // Only this button commits the pick; closing the sheet any other way leaves scheduleDate
        // as it was.
        confirmSchedule.setOnClickListener(v -> {
            setScheduleDate(pickedDate);
            pickerBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });
    }

    /**
     * Shows the date and the time on separate lines and re-estimates the fare with the current
     * coupon text, so every new time sends a fare request.
     */
    private void setScheduleDate(Date date) {
        scheduleDate = date;
        tvDateandTime.setText(new SimpleDateFormat("d MMM, yyyy").format(date));
        tvDateandTime1.setText(new SimpleDateFormat("h:mm a").format(date));
        fetchFareEstimate(tvCoupon.getText().toString(), false);
    }

    private void showSavedContact() {
        String name = PrefUtils.getPref("login_cred", "primary_contact_name");
        contact.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        contactName.setText(name);
    }

    /**
     * true books for the saved primary contact and false for "Yourself"; the sheet then collapses
     * after 100 ms.
     */
    private void setBookingFor(boolean other) {
        isOthersBooking = other;
        tvBookingFor.setText(other ? PrefUtils.getPref("login_cred", "primary_contact_name") : "Yourself");
        new Handler().postDelayed(() -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 999 reloads the wallet whatever the result, because the choice may have changed on
        // the payment screen.
        if (requestCode == 999) {
            fetchBookingWallet("AdvanceBooking");
        } else if (requestCode == 2004 && resultCode == RESULT_OK && data != null) {
            SelectedPlace place = (SelectedPlace) data.getSerializableExtra("place_do");
            if (place != null) {
                booking.dropAddress = place.address;
                booking.dropLatitude = place.latitude;
                booking.dropLongitude = place.longitude;
                populateAddresses();
                if (scheduleDate != null) {
                    fetchFareEstimate(tvCoupon.getText().toString(), false);
                }
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            // The screen switches to booking for the contact only when savePickedContact succeeds.
            if (savePickedContact(data.getData())) {
                showSavedContact();
                setBookingFor(true);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // A press outside the expanded booking-for sheet collapses it; the event is still passed
        // on, so the view under the finger also receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && bottomSheetBehavior != null
                && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            Rect outRect = new Rect();
            bottomSheet.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void fetchFareEstimate(final String couponCode, final boolean isCouponApply) {
        // No request is made before a pickup time exists.
        if (scheduleDate == null) {
            return;
        }
        try {
            // The result arrives through onFareEstimate; failures are only logged.
            postFareEstimate(booking, scheduleDate, brandIds, jobTypeId, walletInfo, couponCode, isCouponApply, false);
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    @Override
    void onFareEstimate(ExactoFare exactoFare) {
        fareEstimate = exactoFare;
        // txtPrice shows booking.totalFare, while the discounted line shows
        // fareEstimate.pickupCharge.
        txtPrice.setText(rupeeSymbol + " " + booking.totalFare);
        tvDiscountedFare.setText(rupeeSymbol + " " + fareEstimate.pickupCharge);
        // timeFare acts as the coupon status: 1 means applied, and estimateType replaces the
        // coupon text when set; 2 toasts currencyCode as the message and clears the coupon; 0 and
        // 3 clear it silently; any other value leaves the coupon UI alone.
        if (fareEstimate.timeFare == 1) {
            if (!TextUtils.isEmpty(fareEstimate.estimateType)) {
                tvCoupon.setText(fareEstimate.estimateType);
            }
            updateCouponState(true);
        } else if (fareEstimate.timeFare == 2 || fareEstimate.timeFare == 3 || fareEstimate.timeFare == 0) {
            if (fareEstimate.timeFare == 2) {
                messageHelper.showCustomToast(fareEstimate.currencyCode);
            }
            tvCoupon.setText("");
            updateCouponState(false);
        }
        // A nightCharge of zero or less selects the toll-extra note, and anything above zero
        // selects the inclusive note.
        txtError.setText(CryptoUtils.toInt(fareEstimate.nightCharge) <= 0 ? "Toll charges to be paid extra if applicable"
                : "Fares are inclusive of toll charges and taxes");
        txtError.setVisibility(View.VISIBLE);
        fareReady = true;
        updatePaymentView();
    }

    @Override
    void onBookingWallet(PaymentInfo wallet) {
        walletInfo = wallet;
        paymentReady = true;
        updatePaymentView();
    }

    /** Provider 99 (or none) is cash, above 99 a saved card, otherwise a wallet or company credit. */
    public void updatePaymentView() {
        // Called from both callbacks, so it returns early until a wallet has arrived.
        if (walletInfo == null) {
            return;
        }
        ivCardImage.setVisibility(View.VISIBLE);
        // For a card, couponMessage picks the image, compared without case: "visa" gives
        // card_visa, and any unknown brand gives default_card.
        if (walletInfo.cancelReason > 99) {
            tvPaymentType.setText(walletInfo.paymentMode);
            ivCardImage.setImageResource(walletInfo.couponMessage.equalsIgnoreCase("MasterCard") ? R.drawable.card_mastercard
                    : walletInfo.couponMessage.equalsIgnoreCase("Visa") ? R.drawable.card_visa : R.drawable.default_card);
            booking.status = walletInfo.cancelReason;
            booking.paymentMode = "Card";
            booking.walletAmount = 0;
        } else if (walletInfo.cancelReason != 0 && walletInfo.cancelReason != 99) {
            booking.status = walletInfo.cancelReason;
            booking.paymentMode = walletInfo.paymentMode;
            booking.walletAmount = walletInfo.discountAmount;
            // Company credit for a corporate user hides both the payment edit icon and the coupon
            // card.
            if (isCorporateUser() && isCreditPayment()) {
                tvPaymentType.setText("Bill to company");
                ivCardImage.setImageResource(R.drawable.bill_to_company);
                ivEditPaymentMode.setVisibility(View.GONE);
                rlCoupon.setVisibility(View.GONE);
            } else {
                ivCardImage.setVisibility(View.GONE);
                tvPaymentType.setText(walletInfo.paymentMode + "  " + rupeeSymbol + Math.round(Math.floor(walletInfo.discountAmount)));
            }
        } else {
            // Values 0 and 99 both end here, and walletInfo is normalised to 99 and Cash, so later
            // checks see 99.
            walletInfo.cancelReason = 99;
            walletInfo.paymentMode = "Cash";
            tvPaymentType.setText("Cash");
            ivCardImage.setImageResource(R.drawable.cash);
            booking.status = 99;
            booking.paymentMode = "Cash";
            booking.walletAmount = 0;
        }
        // tax is copied from waitingCharge only once an estimate exists; if the wallet arrives
        // first, the fare callback calls this method again and fills it in.
        if (fareEstimate != null) {
            booking.tax = fareEstimate.waitingCharge;
        }
    }

    public void choosePaymentMode() {
        // The fare compared here is waitingCharge, the same value stored in booking.tax.
        double fare = CryptoUtils.toDouble(fareEstimate.waitingCharge);
        // A top-up is offered only for wallet modes (status below 99) that are not billed to the
        // company and only when the fare exceeds the balance, such as 300 against 250; card and
        // cash go straight to booking.
        if (booking.status < 99 && !(isCorporateUser() && isCreditPayment()) && fare > walletInfo.discountAmount) {
            // A wallet short of the fare offers a top-up; declining pays in cash.
            offerTopUp(walletInfo, fare, rupeeSymbol, "AdvanceBooking", () -> {
                // The reset wallet passes through updatePaymentView before booking, so the
                // booking's payment fields are rebuilt from it.
                walletInfo = new PaymentInfo();
                updatePaymentView();
                fetchReasonsAndBook(booking);
            });
        } else {
            fetchReasonsAndBook(booking);
        }
    }

    @Override
    void bookRide(boolean corporate) {
        try {
            String mobile = PrefUtils.getPref("login_cred", "mobile_num");
            // For someone else's booking, the contact's number and name travel in paymentStatus
            // and bookingStatus.
            booking.paymentStatus = isOthersBooking ? PrefUtils.getPref("login_cred", "primary_contact_number") : "";
            booking.bookingStatus = isOthersBooking ? PrefUtils.getPref("login_cred", "primary_contact_name") : "";
            booking.couponCode = tvCoupon.getText().toString();
            // children receives the city id looked up from the pickup coordinates.
            booking.children = new CityStore().findCityId(booking.pickupLatitude, booking.pickupLongitude);
            // The request time (promoCode) and the pickup time (vehicleModel) share this 12-hour
            // pattern with an AM/PM marker.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            booking.promoCode = dateFormat.format(Calendar.getInstance().getTime());
            booking.vehicleModel = dateFormat.format(scheduleDate);

            // The checksum covers the mobile number, job type, pickup time, discount and payment
            // mode, in that order, keyed with a string built from the mobile number; the same
            // value goes into the JSON and to postBooking.
            ArrayList<String> val = new ArrayList<>();
            val.add(mobile);
            val.add(String.valueOf(jobTypeId));
            val.add(booking.vehicleModel);
            val.add(booking.discount);
            val.add(booking.paymentMode);
            String checkSum = MultipartRequest.sign(val, "Customer_AB$" + mobile);

            JSONObject wsJson = bookingRequest(booking, jobTypeId, mobile, booking.promoCode, booking.vehicleModel, checkSum, corporate);
            putEstimatedFare(wsJson, booking);
            postBooking(checkSum, wsJson, ApiEndpoints.ADVANCE_BOOKING, WsRequestType.WS_POST_ADVANCE_BOOKING);
        } catch (Exception e) {
            // Any failure while building or posting hides the loader and shows a connectivity
            // message.
            messageHelper.hideLoader();
            AppLogger.log(TAG, e.getMessage());
            messageHelper.showCustomToast(getString(R.string.connectivity_issue));
        }
    }

    /**
     * MSG1 1 carries the booking; TripConfirmedDetailsActivity reads the pickup date from
     * driverPhone, the time from driverName, the drop from driverId/cardPaid/pendingAmount and
     * the brand from brandTypeId, so those are filled from this screen.
     */
    @Override
    void onBookingResult(Object result) {
        // A result that is not a ResultWrapper is treated as a connectivity failure.
        if (!(result instanceof ResultWrapper)) {
            messageHelper.showCustomToast(getString(R.string.connectivity_issue));
            return;
        }
        ResultWrapper response = (ResultWrapper) result;
        // Success needs code 1 and a non-empty Vector, and only its first TripDetails is used.
        if (response.messageCode == 1 && response.data instanceof Vector && !((Vector) response.data).isEmpty()) {
            TripDetails trip = (TripDetails) ((Vector) response.data).get(0);
            trip.driverPhone = new SimpleDateFormat("yyyy-MM-dd").format(scheduleDate);
            trip.driverName = new SimpleDateFormat("HH:mm:ss").format(scheduleDate);
            trip.driverId = booking.dropAddress;
            trip.cardPaid = booking.dropLatitude;
            trip.pendingAmount = booking.dropLongitude;
            trip.routePoints = booking.fareItems;
            trip.brandTypeId = booking.brandTypeId;
            // A zero walletBalance is replaced by the rounded total fare: "449.6" becomes "450".
            if (CryptoUtils.toDouble(trip.walletBalance) == 0) {
                trip.walletBalance = "" + Math.round(CryptoUtils.toDouble(booking.totalFare));
            }
            Intent intent = new Intent(this, TripConfirmedDetailsActivity.class);
            intent.putExtra("bookingdo", trip);
            intent.putExtra("default_wallet", walletInfo);
            intent.putExtra("From", "Schedule");
            startActivity(intent);
            // RESULT_OK tells the caller the booking went through before this screen closes.
            setResult(RESULT_OK);
            finish();
        } else if (response.messageCode == 3) {
            // Code 3 clears the coupon: the data text is split on "[:]" and the second part is
            // shown unless it is empty, so "A[:]B" shows B and "A[:]" shows A; the fare is then
            // re-estimated without a coupon.
            String[] parts = response.data.toString().split("\\[:\\]", -1);
            messageHelper.showCustomToast(TextUtils.isEmpty(parts[1]) ? parts[0] : parts[1]);
            tvCoupon.setText("");
            updateCouponState(false);
            fetchFareEstimate("", false);
        } else {
            messageHelper.showCustomToast(response.data instanceof String ? (String) response.data : getString(R.string.connectivity_issue));
        }
    }

    /**
     * Switches the coupon card between its applied and plain looks and passes
     * fareEstimate.currencyCode as the message to showCouponResult, so fareEstimate must already
     * be set.
     */
    private void updateCouponState(boolean isApplied) {
        tvDiscountedFare.setVisibility(isApplied ? View.VISIBLE : View.GONE);
        ivCoupon.setImageResource(isApplied ? R.drawable.coupon_applied : R.drawable.coupon_grey);
        ivCouponNext.setVisibility(isApplied ? View.GONE : View.VISIBLE);
        ivCouponCancel.setVisibility(isApplied ? View.VISIBLE : View.GONE);
        showCouponResult(isApplied, fareEstimate.currencyCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant, clicking the contact option again opens the contact picker.
        if (requestCode == 2525) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                opt_other.performClick();
            } else {
                messageHelper.showCustomToast("Until you grant the permission, we cannot display the contacts");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses the booking-for sheet, then the picker, and only after that leaves
        // the screen.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (pickerBehavior != null && pickerBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            pickerBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
