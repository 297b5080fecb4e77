/*
 * Shows a rental-package confirmation screen and posts it as an advance booking. setupViews reads
 * the booking and package from the intent, fills the views, opens the schedule picker and asks for
 * the booking wallet, whose answer arrives in onBookingWallet. The Confirm button goes through
 * three checks in order: network, a confirmed schedule date, then payment readiness. It then calls
 * choosePaymentMode, which may offer a wallet top-up before fetchReasonsAndBook. bookRide,
 * overridden here, builds and signs the request, and onBookingResult hands the trip to
 * TripConfirmedDetailsActivity. The shared RideBooking is changed in place by updatePaymentView
 * and bookRide, and scheduleDate is set only when the picker is confirmed.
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

import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.config.RequestParams;
import com.gardania.merucab.dataobjects.FareDetails;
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

import org.json.JSONObject;

/**
 * Rental confirmation: pickup date and time, the chosen package, payment and "booking for", then
 * an advance booking carrying the package (ADVANCE_BOOKING) and TripConfirmedDetailsActivity.
 */
public class ConfirmRentalBookingActivity extends BaseActivity {
    /**
     * Log tag for the AppLogger calls in the catch blocks of setupViews and bookRide.
     */
    private final static String TAG = ConfirmRentalBookingActivity.class.getSimpleName();

    /**
     * showPackage and setupListeners use these views without null checks, so they must be
     * populated before either runs.
     */
    TextView from_location_laterSc, toLocation, packagePrice, tvPaymentMode, tvPackageName, tvDateandTime, tvDateandTime1,
            tvServiceType, tvTripType, txtAfter1, txtAdditionalFareValue, txtAfter2, txtAdditionalFareHrValue, tvBookingFor,
            bubbleText, forwhom, txtMe, contactName, txtOther, smsText, tvScheduleTime, tvConfirmMessage;
    LinearLayout llDrop, llShadow1, me, contact, others, contentOther, bottomSheet, bottom_sheetPicker, bottom_sheetSafety,
            rootLayout, llButtons, llBottmButton;
    ImageView ivCardImage, ivEditPaymentMode, ivServiceTypeCab, ivEditDate, ivToggle, ivSafeSecure;
    ImageButton ivEditOther, opt_me, opt_recent, opt_other;
    CardView llOther, llNoCabs, cardSetting;
    RelativeLayout settingLayout, parentRoot;
    CoordinatorLayout cord, cordPicker, cordSafety;
    Button btnConfirmBooking, btnConfirmSafety, confirmSchedule, booking_cancel_button, btnNext1;
    SingleDateAndTimePicker single_day_picker;

    /**
     * bookingSheet behaviour serves the "booking for" sheet and pickerBehavior the schedule
     * picker; both stay null until setupListeners and setupSchedulePicker run, hence the null
     * checks in dispatchTouchEvent and onBackPressed.
     */
    private BottomSheetBehavior bottomSheetBehavior, pickerBehavior;
    /**
     * Null until onBookingWallet delivers it; updatePaymentView returns early while it is null.
     */
    private PaymentInfo walletInfo;
    /**
     * Seeded from the intent extra and changed by setBookingFor; bookRide reads it to decide
     * whether the stored contact's number and name go into the request.
     */
    boolean isOthersBooking = false;
    private RideBooking booking;
    private FareDetails packageDetails;
    /**
     * Computed once from packageDetails and reused for display, the top-up comparison, the
     * checksum and the TripFare and ServiceTax fields.
     */
    private long packageFare;
    private boolean showFares = true;
    /**
     * pickedDate follows the wheel, while scheduleDate stays null until confirmSchedule copies
     * pickedDate into it; while it is null, Confirm reopens the picker instead of booking.
     */
    private Date scheduleDate, pickedDate;
    /**
     * Built from an HTML entity and joined into strings through its toString.
     */
    private Spanned rupeeSymbol = Html.fromHtml("&#x20B9;");
    /**
     * Set only in onBookingWallet, so Confirm does nothing after the date check until the wallet
     * has arrived.
     */
    private boolean paymentReady = false;

    @Override
    public void setupViews() {
        // The screen's layout is inflated into the base activity's midLayout1 container.
        RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.activity_confirm_rental_booking, null);
        midLayout1.addView(rl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Binding must follow the inflation so that the views it looks up already exist.
        ButterKnife.bind(this);
        setupHeader("Confirm Rental", v -> onBackPressed(), true, true, "");
        booking = (RideBooking) getIntent().getSerializableExtra("bookmerudo");
        packageDetails = (FareDetails) getIntent().getSerializableExtra("package");
        // Without both extras there is nothing to show, so the activity finishes before touching
        // any view.
        if (booking == null || packageDetails == null) {
            finish();
            return;
        }
        // Any exception during setup is only logged, which leaves the screen partly filled.
        try {
            isOthersBooking = getIntent().getBooleanExtra("is_others_booking", false);
            // The brand comes from the package, so the label, the cab image and the later request
            // all use the package's brand.
            booking.brandTypeId = packageDetails.brandId;
            packageFare = calculatePackageFare(packageDetails);
            // Fares are hidden only when the user is corporate, the exactometer is enabled and
            // corporate fare display is off; for example true, true and false gives showFares
            // false, and every other combination shows them.
            showFares = !(isCorporateUser() && isExactometerEnabled() && !isCorpShowFare());
            from_location_laterSc.setText(booking.pickupAddress);
            toLocation.setText(booking.dropAddress);
            llDrop.setVisibility(TextUtils.isEmpty(booking.dropAddress) ? View.GONE : View.VISIBLE);
            tvServiceType.setText(getBrandDisplayName(booking.brandTypeId));
            ivServiceTypeCab.setImageResource(getCabImageResId(getBrandName(booking.brandTypeId)));
            tvTripType.setText("Rental");
            showPackage();
            setupListeners();
            setupSchedulePicker();
            // The picker opens straight away, so a time is offered before anything else.
            cordPicker.setVisibility(View.VISIBLE);
            pickerBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // The wallet is requested asynchronously; the reply comes back through
            // onBookingWallet.
            fetchBookingWallet("CurrentBooking");
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /** Same card as on TripConfirmedDetailsActivity; fares hidden for corporate users who may not see them. */
    private void showPackage() {
        // When there is no package name, a label is built from its limits; for example
        // baseRideTime 4 and baseKm 40 give "4 Hours 40 km".
        tvPackageName.setText(!TextUtils.isEmpty(packageDetails.packageName) ? packageDetails.packageName
                : packageDetails.baseRideTime + " Hours " + packageDetails.baseKm + " km");
        txtAfter1.setText("Additional fare per km after " + packageDetails.baseKm + " km");
        txtAfter2.setText("Additional fare per hour after " + packageDetails.baseRideTime + " hours");
        if (showFares) {
            packagePrice.setText(rupeeSymbol + " " + packageFare);
            // The value is floored and then rounded to a whole number, so 12.7 is shown as 12.
            txtAdditionalFareValue.setText(rupeeSymbol + " " + Math.round(Math.floor(packageDetails.additionalKmFare)));
            txtAdditionalFareHrValue.setText(rupeeSymbol + " " + Math.round(Math.floor(packageDetails.additionalHourFare)));
            // The ImageView tag "1" marks the breakdown as open; a tag that is null or anything
            // else counts as closed, so the first tap opens it.
            parentRoot.setOnClickListener(v -> {
                boolean open = "1".equals(ivToggle.getTag());
                ivToggle.setTag(open ? "0" : "1");
                ivToggle.setImageResource(open ? R.drawable.weather_toggle_down : R.drawable.weather_toggle_up);
                rootLayout.setVisibility(open ? View.GONE : View.VISIBLE);
            });
        } else {
            // Price, toggle and breakdown are all hidden, so no fare is visible and the card
            // cannot be expanded.
            packagePrice.setVisibility(View.GONE);
            ivToggle.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        ivEditDate.setOnClickListener(v -> {
            cordPicker.setVisibility(View.VISIBLE);
            pickerBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        ivEditPaymentMode.setOnClickListener(v -> {
            // The payment screen starts with request code 999; onActivityResult refetches the
            // wallet for that code whatever the result.
            if (NetworkUtils.isNetworkAvailable(this)) {
                Intent i = new Intent(this, PaymentScreen.class);
                i.putExtra("From", "ChooseWallet");
                i.putExtra("request_from", "CurrentBooking");
                startActivityForResult(i, 999);
            } else {
                messageHelper.showCustomToast(getString(R.string.internet_msg));
            }
        });
        // When the wallet has not arrived yet (paymentReady false), the click has no effect and
        // shows no message.
        btnConfirmBooking.setOnClickListener(v -> {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                messageHelper.showCustomToast(getString(R.string.internet_msg));
            } else if (scheduleDate == null) {
                ivEditDate.performClick();
            } else if (paymentReady) {
                choosePaymentMode();
            }
        });
        // The safety sheet is hidden and then the same Confirm checks run again through a
        // simulated click.
        btnConfirmSafety.setOnClickListener(v -> {
            cordSafety.setVisibility(View.GONE);
            btnConfirmBooking.performClick();
        });
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Collapsing hides the settings overlay; expanding or settling refreshes the saved contact
        // row before showing it.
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
        // The sheet starts collapsed, and the contact row is filled once now because the callback
        // fires only on state changes.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        showSavedContact();
        // For a booking made for someone else, the label shows the stored contact's name instead
        // of the layout default.
        if (isOthersBooking) {
            tvBookingFor.setText(PrefUtils.getPref("login_cred", "primary_contact_name"));
        }
        // "Me" clears the others flag and "recent" books for the stored contact; both go through
        // setBookingFor, which also collapses the sheet.
        opt_me.setOnClickListener(v -> setBookingFor(false));
        opt_recent.setOnClickListener(v -> setBookingFor(true));
        opt_other.setOnClickListener(v -> {
            // Request code 2525 asks for contacts permission, and onRequestPermissionsResult
            // clicks this button again once it is granted; with permission, the phone picker is
            // opened with request code 2000.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 2525);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 2000);
            }
        });
        // The card and its edit icon both expand the "booking for" sheet.
        llOther.setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
        ivEditOther.setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
    }

    /** The earliest slot is PackagesBookingTime minutes ahead (60 by default), the latest 30 days ahead. */
    private void setupSchedulePicker() {
        // The lead time in minutes comes from the intent and defaults to 60.
        int leadMinutes = getIntent().getIntExtra("PackagesBookingTime", 60);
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
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.DAY_OF_MONTH, 30);
        single_day_picker.setMustBeOnFuture(true);
        // The helpers' date and time strings are joined with a space and parsed with "yyyy-MM-dd
        // HH:mm", so their output must match that pattern.
        single_day_picker.setMinDate(new Date(DateUtils.getMillisFromDateTime(DateUtils.getRoundedDateAfterMinutes(leadMinutes) + " "
                + DateUtils.getFutureTime24h(leadMinutes), "yyyy-MM-dd HH:mm")));
        // The upper limit is formatted and parsed with a date-only pattern, so the time of day is
        // dropped from the date 30 days ahead.
        single_day_picker.setMaxDate(DateUtils.parseDate(DateUtils.formatCalendarDate(maxCal), "yyyy-MM-dd"));
        single_day_picker.setSelectorColor(Color.TRANSPARENT);
        single_day_picker.setCurved(false);
        single_day_picker.setCyclic(true);
        single_day_picker.setVisibleItemCount(3);
        single_day_picker.setTextSize((int) getResources().getDimension(R.dimen.big_fontsize));
        // The selection starts at the minimum, so confirming without scrolling books the earliest
        // slot.
        pickedDate = single_day_picker.getMinDate();
        tvScheduleTime.setText(new SimpleDateFormat("EEE d MMM h:mm a").format(pickedDate));
        single_day_picker.addOnDateSelectedListener(new SingleDateAndTimePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String displayed, Date normalized) {
                // Choices before the minimum or at or after the maximum are ignored, so the label
                // and pickedDate keep the last valid value.
                if (normalized.compareTo(single_day_picker.getMinDate()) >= 0 && normalized.before(single_day_picker.getMaxDate())) {
                    tvScheduleTime.setText(displayed);
                    pickedDate = normalized;
                }
            }
        });
        // Confirming copies the choice into scheduleDate and collapses the sheet, and the collapse
        // callback then hides cordPicker.
        confirmSchedule.setOnClickListener(v -> {
            scheduleDate = pickedDate;
            tvDateandTime.setText(new SimpleDateFormat("d MMM, yyyy").format(scheduleDate));
            tvDateandTime1.setText(new SimpleDateFormat("h:mm a").format(scheduleDate));
            pickerBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });
    }

    private void showSavedContact() {
        // The contact row appears only when a primary contact name has been stored.
        String name = PrefUtils.getPref("login_cred", "primary_contact_name");
        contact.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        contactName.setText(name);
    }

    private void setBookingFor(boolean other) {
        isOthersBooking = other;
        tvBookingFor.setText(other ? PrefUtils.getPref("login_cred", "primary_contact_name") : "Yourself");
        // The collapse is posted 100 ms later through a Handler on the current thread's looper
        // instead of happening at once.
        new Handler().postDelayed(() -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The wallet is refetched for code 999 even when the payment screen was cancelled.
        if (requestCode == 999) {
            fetchBookingWallet("CurrentBooking");
        } else if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            // The contact is selected and the row refreshed only when savePickedContact returns
            // true.
            if (savePickedContact(data.getData())) {
                showSavedContact();
                setBookingFor(true);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // A touch that starts outside the expanded sheet collapses it, and the event is still
        // dispatched normally afterwards.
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

    @Override
    void onBookingWallet(PaymentInfo wallet) {
        // Storing the wallet and setting paymentReady is what lets the Confirm button go ahead.
        walletInfo = wallet;
        paymentReady = true;
        updatePaymentView();
    }

    /** Provider 99 (or none) is cash, above 99 a saved card, otherwise a wallet or company credit. */
    public void updatePaymentView() {
        if (walletInfo == null) {
            return;
        }
        ivCardImage.setVisibility(View.VISIBLE);
        // The provider code sits in cancelReason, and couponMessage holds the card network that
        // picks the icon; for example 120 is a card and "Visa" shows the Visa image.
        if (walletInfo.cancelReason > 99) {
            tvPaymentMode.setText(walletInfo.paymentMode);
            ivCardImage.setImageResource(walletInfo.couponMessage.equalsIgnoreCase("MasterCard") ? R.drawable.card_mastercard
                    : walletInfo.couponMessage.equalsIgnoreCase("Visa") ? R.drawable.card_visa : R.drawable.default_card);
            booking.status = walletInfo.cancelReason;
            booking.paymentMode = "Card";
            booking.walletAmount = 0;
        } else if (walletInfo.cancelReason != 0 && walletInfo.cancelReason != 99) {
            booking.status = walletInfo.cancelReason;
            booking.paymentMode = walletInfo.paymentMode;
            booking.walletAmount = walletInfo.discountAmount;
            // For corporate credit the edit icon is hidden, so the payment mode cannot be changed
            // on this screen.
            if (isCorporateUser() && isCreditPayment()) {
                tvPaymentMode.setText("Bill to company");
                ivCardImage.setImageResource(R.drawable.bill_to_company);
                ivEditPaymentMode.setVisibility(View.GONE);
            } else {
                ivCardImage.setVisibility(View.GONE);
                tvPaymentMode.setText(walletInfo.paymentMode + "  " + rupeeSymbol + Math.round(Math.floor(walletInfo.discountAmount)));
            }
        } else {
            // Code 0 is turned into 99, so later checks such as status < 99 in choosePaymentMode
            // treat cash as not a wallet.
            walletInfo.cancelReason = 99;
            walletInfo.paymentMode = "Cash";
            tvPaymentMode.setText("Cash");
            ivCardImage.setImageResource(R.drawable.cash);
            booking.status = 99;
            booking.paymentMode = "Cash";
            booking.walletAmount = 0;
        }
    }

    public void choosePaymentMode() {
        // Example: wallet code 5, packageFare 1200 and discountAmount 800 without corporate credit
        // leads to a top-up offer; cash (99) and cards (above 99) always book directly.
        if (booking.status < 99 && !(isCorporateUser() && isCreditPayment()) && packageFare > walletInfo.discountAmount) {
            // A wallet short of the package fare offers a top-up; declining pays in cash.
            offerTopUp(walletInfo, packageFare, rupeeSymbol, "CurrentBooking", () -> {
                walletInfo = new PaymentInfo();
                updatePaymentView();
                // After the reset to cash, booking goes on with the cash settings now written into
                // booking.
                fetchReasonsAndBook(booking);
            });
        } else {
            fetchReasonsAndBook(booking);
        }
    }

    @Override
    void bookRide(boolean corporate) {
        try {
            // The stored mobile number is used both in the signature and as the request's customer
            // number.
            String mobile = PrefUtils.getPref("login_cred", "mobile_num");
            // paymentStatus and bookingStatus carry the stored contact's number and name for
            // someone else's booking, and are empty strings otherwise.
            booking.paymentStatus = isOthersBooking ? PrefUtils.getPref("login_cred", "primary_contact_number") : "";
            booking.bookingStatus = isOthersBooking ? PrefUtils.getPref("login_cred", "primary_contact_name") : "";
            // The children field is set to the city id that CityStore finds for the pickup
            // coordinates.
            booking.children = new CityStore().findCityId(booking.pickupLatitude, booking.pickupLongitude);
            // Both times use the same 12-hour pattern with AM/PM: bookingTime is the current time
            // and pickupTime the confirmed slot, which Confirm only allows once scheduleDate is
            // set.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            String bookingTime = dateFormat.format(Calendar.getInstance().getTime());
            String pickupTime = dateFormat.format(scheduleDate);

            // The signature covers exactly these five values in this order, keyed with
            // "Customer_AB$" plus the mobile number, so changing the order or the format of a
            // value changes the checksum.
            ArrayList<String> val = new ArrayList<>();
            val.add(mobile);
            val.add("1");
            val.add(pickupTime);
            val.add("" + packageFare);
            val.add(booking.paymentMode);
            String checkSum = MultipartRequest.sign(val, "Customer_AB$" + mobile);

            // The same literal 1 that is signed is passed to bookingRequest, and the package
            // fields are added to its JSON afterwards.
            JSONObject wsJson = bookingRequest(booking, 1, mobile, bookingTime, pickupTime, checkSum, corporate);
            wsJson.put("PackageID", booking.packageId);
            wsJson.put("TariffCode", booking.tariffCode);
            wsJson.put("PackageCategory", booking.packageCategory);
            wsJson.put("PackageSubType", booking.packageSubType);
            wsJson.put("TripFare", "" + packageFare);
            // Example: packageFare 1260 and baseFare 1200.4 give RunningFare 1200 and ServiceTax
            // 60.
            wsJson.put("RunningFare", "" + Math.round(packageDetails.baseFare));
            wsJson.put("ServiceTax", "" + (packageFare - Math.round(packageDetails.baseFare)));
            postBooking(checkSum, wsJson, ApiEndpoints.ADVANCE_BOOKING, WsRequestType.WS_POST_ADVANCE_BOOKING);
        } catch (Exception e) {
            // On any failure the loader is hidden, the message is logged and a connectivity toast
            // is shown.
            messageHelper.hideLoader();
            AppLogger.log(TAG, e.getMessage());
            messageHelper.showCustomToast(getString(R.string.connectivity_issue));
        }
    }

    /** TripConfirmedDetailsActivity reads the date from driverPhone, the time from driverName and the drop from driverId. */
    @Override
    void onBookingResult(Object result) {
        // Any reply that is not a ResultWrapper is treated as a connectivity failure.
        if (!(result instanceof ResultWrapper)) {
            messageHelper.showCustomToast(getString(R.string.connectivity_issue));
            return;
        }
        ResultWrapper response = (ResultWrapper) result;
        // Success needs messageCode 1 and a non-empty Vector whose first element is taken as the
        // TripDetails.
        if (response.messageCode == 1 && response.data instanceof Vector && !((Vector) response.data).isEmpty()) {
            TripDetails trip = (TripDetails) ((Vector) response.data).get(0);
            // The date uses "yyyy-MM-dd" and the time uses 24-hour "HH:mm:ss", both taken from the
            // confirmed slot.
            trip.driverPhone = new SimpleDateFormat("yyyy-MM-dd").format(scheduleDate);
            trip.driverName = new SimpleDateFormat("HH:mm:ss").format(scheduleDate);
            trip.driverId = booking.dropAddress;
            // cardPaid and pendingAmount carry the drop latitude and longitude, and maxFare
            // carries the package id.
            trip.cardPaid = booking.dropLatitude;
            trip.pendingAmount = booking.dropLongitude;
            trip.brandTypeId = booking.brandTypeId;
            trip.maxFare = booking.packageId;
            // When walletBalance parses to 0, the package fare is put there as a string instead.
            if (CryptoUtils.toDouble(trip.walletBalance) == 0) {
                trip.walletBalance = "" + packageFare;
            }
            Intent intent = new Intent(this, TripConfirmedDetailsActivity.class);
            intent.putExtra("bookingdo", trip);
            intent.putExtra("package", packageDetails);
            intent.putExtra("default_wallet", walletInfo);
            intent.putExtra("From", "Rentals");
            intent.putExtra(RequestParams.IS_RAC, getIntent().getBooleanExtra(RequestParams.IS_RAC, false));
            startActivity(intent);
            // RESULT_OK is set before finishing so that the calling screen learns the booking went
            // through.
            setResult(RESULT_OK);
            finish();
        } else {
            // A String payload is shown as the server's message; anything else shows the generic
            // connectivity text.
            messageHelper.showCustomToast(response.data instanceof String ? (String) response.data : getString(R.string.connectivity_issue));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the contacts request 2525 is handled; granting it clicks the "other" button again
        // to open the contact picker.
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
        // Back first collapses the "booking for" sheet, then the picker, and only leaves the
        // screen when neither is expanded.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (pickerBehavior != null && pickerBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            pickerBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
