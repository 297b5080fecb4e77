/*
 * Shows the summary of a multi-day reserved ride, lets the user pick a payment mode, and sends the
 * encrypted reservation to the server. setupViews reads the RideDetails extra, drops days without
 * a usable ride, asks for the saved payment state and fills the summary views. From then on, the
 * shared paymentInfo and the integer tag on the confirm button decide what a confirm tap does:
 * applyPaymentSelection either opens PaymentScreen (request 111) or calls
 * sendReserveBookingRequest. For online payment, the first server reply gives a reservation
 * number, PaymentWebView (request 1001) takes the payment, and onActivityResult resends the same
 * GUID with tag 3. A successful card or tag 3 reply moves the screen into its reserved state.
 */
package com.gardania.merucab;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.gardania.merucab.dataobjects.DayDetails;
import com.gardania.merucab.dataobjects.PaymentInfo;
import com.gardania.merucab.dataobjects.ReserveBookingResult;
import com.gardania.merucab.dataobjects.RideDetails;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.wallets.PaymentScreen;
import com.gardania.merucab.wallets.card.PaymentWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

public class ConfirmReserveBookingActivity extends BaseActivity {
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.txtError)
    TextView txtError;
    @BindView(R.id.ivCardImage)
    ImageView ivCardImage;
    @BindView(R.id.ivEditPaymentMode)
    ImageView ivEditPaymentMode;
    @BindView(R.id.ivConfirm)
    ImageView ivConfirm;
    @BindView(R.id.tvConfirmMessage)
    TextView tvConfirmMessage;
    @BindView(R.id.ivCallCC)
    ImageView ivCallCC;
    @BindView(R.id.llDetails)
    LinearLayout llDetails;
    @BindView(R.id.rlOnlinePayment)
    CardView rlOnlinePayment;
    @BindView(R.id.btnOkay)
    Button btnOkay;
    @BindView(R.id.cordSafety)
    CoordinatorLayout cordSafety;

    @BindView(R.id.btnConfirmSafety)
    Button btnConfirmSafety;
    @BindView(R.id.llDrop)
    LinearLayout llDrop;
    @BindView(R.id.ivSafeSecure)
    ImageView ivSafeSecure;


    private final static String TAG = ConfirmReserveBookingActivity.class.getSimpleName();
    /**
     * Payment state shared by every method. Its cancelReason acts as a code: above 100 it is a
     * saved card id sent as PaymentInstrumentId, and 100 or 99 means no mode chosen yet. It is
     * replaced by fetchWalletBalance replies and by the online-payment checkbox.
     */
    public PaymentInfo paymentInfo;
    /**
     * Set by applyPaymentSelection. When true, the next successful wallet reply only refreshes the
     * payment view and clears the flag, instead of running the selection logic again.
     */
    public boolean paymentLayoutShown = false;
    /**
     * Prefix for the fare shown in txtPrice.
     */
    public Spanned rupeeSymbol = Html.fromHtml("&#x20B9;");

    @BindView(R.id.tvPickupAddress)
    TextView tvPickupAddress;

    @BindView(R.id.tvDropAddress)
    TextView tvDropAddress;

    @BindView(R.id.tvDiscountedFare)
    TextView tvDiscountedFare;

    @BindView(R.id.tvPaymentType)
    TextView tvPaymentType;

    @BindView(R.id.ivArrow)
    ImageView ivArrow;

    @BindView(R.id.tvTripType)
    TextView tvTripType;

    @BindView(R.id.tvRides)
    TextView tvRides;

    @BindView(R.id.btnConfirmBooking)
    Button btnConfirmBooking;

    @BindView(R.id.ivServiceTypeCab)
    ImageView ivServiceTypeCab;

    @BindView(R.id.tvServiceType)
    TextView tvServiceType;

    @BindView(R.id.txtPrice)
    TextView txtPrice;

    @BindView(R.id.tvStartDateandTime)
    TextView tvStartDateandTime;

    @BindView(R.id.tvEndDateandTime)
    TextView tvEndDateandTime;

    @BindView(R.id.tvStartDateandTime1)
    TextView tvStartDateandTime1;
    @BindView(R.id.tvEndDateandTime1)
    TextView tvEndDateandTime1;
    @BindView(R.id.tvHeader)
    TextView tvHeader;

    @BindView(R.id.cbPayOnline)
    CheckBox cbPayOnline;

    /**
     * Set only by showReservedState. Once true, both the back key and ivBack finish with RESULT_OK
     * so the caller can tell the reservation went through.
     */
    private boolean reservationConfirmed = false;
    /**
     * Replaced in setupViews by the "reserveBook" extra. Its fields carry both display data and
     * the request payload. applyPaymentSelection fills the payment fields, and onActivityResult
     * fills remarks.
     */
    RideDetails reserveBooking = new RideDetails();
    JSONArray bookingDetails = new JSONArray();

    /**
     * Kept across calls so the resend after online payment carries the same GUID as the request
     * that produced the reservation number.
     */
    private String reserveGuid = "";

    /**
     * This method send a reserve booking request to server.
     *
     * @param bookingObj covers all booking details
     */
    private void sendReserveBookingRequest(final RideDetails bookingObj) {
        // Tag 3 means the online payment is already completed, so the same GUID is reused
        if(!btnConfirmBooking.getTag().equals(3)){
            // Every first attempt, and every card or tag 2 attempt, gets a fresh GUID.
            reserveGuid = CryptoUtils.generateGuid();
        }
        // When offline, nothing is sent: the loader is hidden and a toast is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                JSONObject reserveRequest;
                reserveRequest = new JSONObject();
                reserveRequest.put("reserveGUID",reserveGuid);
                // On the resend after online payment, passengerCount holds the number the first
                // reply returned (stored in onSuccess), so a reply amount of 4521 is sent back as
                // "RES_4521". Every other request sends an empty id.
                if (btnConfirmBooking.getTag().equals(3) && bookingObj.passengerCount !=0)
                    reserveRequest.put("ReserveBookingId", "RES_" + bookingObj.passengerCount);
                else reserveRequest.put("ReserveBookingId", "");
                reserveRequest.put("IsRoundTrip", bookingObj.isRoundTrip);
                // bookingStatus holds the number of days kept by setupViews, so three kept days
                // are sent as TotalTripDays 3.
                reserveRequest.put("TotalTripDays", bookingObj.bookingStatus);
                reserveRequest.put("BrandTypeId", bookingObj.driverId);
                // Addresses are URL-encoded as UTF-8 before going into the JSON. Coordinates are
                // sent as strings through the "" + concatenation.
                reserveRequest.put("PickUpAddress", URLEncoder.encode(bookingObj.pickupAddress, "UTF-8"));
                reserveRequest.put("PickUpLatitude", "" + bookingObj.pickupLat);
                reserveRequest.put("PickUpLongitude", "" + bookingObj.pickupLng);
                reserveRequest.put("DropAddress", URLEncoder.encode(bookingObj.dropAddress, "UTF-8"));
                reserveRequest.put("EmailId", PrefUtils.getPref("login_cred", "email"));
                reserveRequest.put("DropLatitide", "" + bookingObj.dropLat);
                reserveRequest.put("DropLongitude", "" + bookingObj.dropLng);
                JSONObject paymentDetails = new JSONObject();
                // For tag 2 and tag 3 the instrument comes from remarks, which onActivityResult
                // sets to the payment id returned by PaymentWebView. For the card flow it is the
                // saved card id held in paymentInfo.cancelReason.
                if (btnConfirmBooking.getTag().equals(2) || btnConfirmBooking.getTag().equals(3)) {
                    paymentDetails.put("PaymentInstrumentId", bookingObj.remarks);
                } else {
                    paymentDetails.put("PaymentInstrumentId", paymentInfo.cancelReason);
                }
                // couponCode holds "online" or "CC" as set by applyPaymentSelection. The fare in
                // tripType is sent both as PayableAmount and as TotalBookingFare.
                paymentDetails.put("PaymentMode", bookingObj.couponCode);
                paymentDetails.put("PayableAmount", bookingObj.tripType);
                paymentDetails.put("CouponCode", bookingObj.notes);
                paymentDetails.put("DiscountPercentage", bookingObj.jobStatus);
                reserveRequest.put("PaymentDetails", paymentDetails);
                JSONObject bookinnFareDetails = new JSONObject();
                bookinnFareDetails.put("TotalBookingFare", bookingObj.tripType);
                bookinnFareDetails.put("ForwardFareId", bookingObj.extraCharge);
                bookinnFareDetails.put("ReturnFareId", bookingObj.baseFare);
                bookinnFareDetails.put("ForwardTotalAmount", bookingObj.kmRate);
                bookinnFareDetails.put("ReturnTotalAmount", bookingObj.minuteRate);
                reserveRequest.put("BookingFareDetails", bookinnFareDetails);
                JSONArray bookingDetails1 = new JSONArray();
                // Adds one entry per kept day with its forward and return date-time strings. If
                // one day fails, the failure is logged and its empty object is still appended, so
                // the array length always equals the number of kept days.
                for (int i = 0; i < bookingObj.stops.size(); i++) {
                    JSONObject bookingArr = new JSONObject();
                    try {
                        bookingArr.put("ForwardDateTime", bookingObj.stops.get(i).forwardDateTime);
                        bookingArr.put("ReturnDateTime", bookingObj.stops.get(i).returnDateTime);
                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                    bookingDetails1.put(bookingArr);
                }
                reserveRequest.put("BookingDetails", bookingDetails1);
                AppLogger.log("Reserve booking request --------- >", "" + reserveRequest.toString());
                // The encrypted string is the request body; the plain JSON is handed to the
                // launcher alongside it.
                String encrpt_str = CryptoUtils.encrypt(reserveRequest.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
                new HttpTaskLauncher().postRequest(this, encrpt_str, reserveRequest, ApiEndpoints.RESERVE_BOOKING_URL, WsRequestType.WS_RESERVE_BOOKING.toString(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        // A reply of any other type counts as a connectivity problem. Going
                        // further needs both type 200 and a non-zero amount; otherwise the
                        // server's label is shown as a toast.
                        if (obj instanceof ReserveBookingResult) {
                            ReserveBookingResult result = (ReserveBookingResult) obj;
                            if (result.type == 200) {
                                if (result.amount != 0) {
                                    // Tag 2 means the online payment has not been taken yet. The
                                    // returned amount is stored as the reservation number, and
                                    // PaymentWebView opens. The amount extra appends "00" to the
                                    // fare, so a fare of 1500 is passed as "150000".
                                    if(btnConfirmBooking.getTag().equals(2)){
                                        bookingObj.passengerCount = result.amount;
                                        if(NetworkUtils.isNetworkAvailable(ConfirmReserveBookingActivity.this)){
                                            Intent intent = new Intent(ConfirmReserveBookingActivity.this, PaymentWebView.class);
                                            intent.putExtra("refId", "RES_"+result.amount);
                                            intent.putExtra("amount",bookingObj.tripType+"00");
                                            startActivityForResult(intent, 1001);
                                        }else{
                                            messageHelper.showCustomToast(getString(R.string.internet_msg));
                                        }
                                    }else {
                                        // Card bookings and the tag 3 resend end here: the screen
                                        // switches to its reserved state, then an analytics event
                                        // is logged.
                                        showReservedState();
                                        try {
                                            JSONObject reserveParams = new JSONObject();
                                            reserveParams.put("Pickup", tvPickupAddress.getText().toString());
                                            reserveParams.put("Destination", tvDropAddress.getText().toString());
                                            reserveParams.put("cab_type", getBrandDisplayName(bookingObj.driverId));
                                            reserveParams.put("no_of_days", bookingObj.bookingStatus);
                                            if(bookingObj.isRoundTrip){
                                                reserveParams.put("trip_type", "Round Trip");
                                            }else{
                                                reserveParams.put("trip_type", "One Way");
                                            }
                                            reserveParams.put("fare", bookingObj.tripType);
                                            reserveParams.put("discount", bookingObj.jobStatus);
                                            // Start and end come back as "dd-MM-yyyy, hh:mm a" and
                                            // are split into a date and a 24-hour time, so a time
                                            // of "09:30 PM" becomes "21:30:00".
                                            String startDateTime=getStartDateTime(bookingObj.isRoundTrip,bookingObj.stops);
                                            reserveParams.put("start_date", DateUtils.convertDateFormat("dd-MM-yyyy, hh:mm a", "yyyy-MM-dd", startDateTime));
                                            reserveParams.put("start_time", DateUtils.convertDateFormat("dd-MM-yyyy, hh:mm a", "HH:mm:ss", startDateTime));
                                            String endDateTime=getEndDateTime(bookingObj.isRoundTrip,bookingObj.stops);
                                            reserveParams.put("end_date", DateUtils.convertDateFormat("dd-MM-yyyy, hh:mm a", "yyyy-MM-dd", endDateTime));
                                            reserveParams.put("end_time", DateUtils.convertDateFormat("dd-MM-yyyy, hh:mm a", "HH:mm:ss", endDateTime));
                                            reserveParams.put("payment_method", paymentInfo.paymentMode);
                                            reserveParams.put("payment_status", "Success");
                                            AppLogger.log("Check::::", "reservenow_confirm3");
                                            Map<String, Object> eventValues = new HashMap<String, Object>();
                                            eventValues.put("DateTime",System.currentTimeMillis());
                                            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "reservenow_confirm3", eventValues);
                                        } catch (Exception e) {
                                            AppLogger.log(TAG, e.getMessage());
                                        }
                                    }
                                } else {
                                    messageHelper.showCustomToast(result.label);
                                }
                            } else {
                                messageHelper.showCustomToast(result.label);
                            }

                        } else {
                            messageHelper.showCustomToast(getString(R.string.connectivity_issue));
                        }
                        // Runs after every branch of onSuccess, so the loader shown by onFailure
                        // is always hidden once a reply arrives.
                        messageHelper.hideLoader();
                    }

                    @Override
                    public void onFailure() {
                        // onFailure runs as the request starts; onSuccess hides the loader.
                        messageHelper.showLoader("");
                    }
                });


            } catch (Exception e) {
                // Covers failures while building the JSON, encoding the addresses or encrypting
                // the body; the user sees the connectivity message.
                AppLogger.log(TAG, e.getMessage());
                messageHelper.hideLoader();
                messageHelper.showCustomToast(getString(R.string.connectivity_issue));
            }
        } else {
            messageHelper.hideLoader();
            messageHelper.showCustomToast(getString(R.string.internet_msg));
        }
    }

    /**
     * Walks the days from last to first. Once endDateTime is non-empty, no branch matches again,
     * so the result comes from the latest day that has a usable time. A time is usable when it is
     * neither empty nor "-". One-way prefers the forward time, and round trip prefers the return
     * time. The result has the form "dd-MM-yyyy, hh:mm a", or is empty when no day has a usable
     * time.
     */
    public static String getEndDateTime(boolean isRoundTrip, ArrayList<DayDetails> finalForwardReturnDOArrayList) {
        String endDateTime = "";
        for (int i = finalForwardReturnDOArrayList.size() - 1; i >= 0; i--) {
            if (!isRoundTrip && TextUtils.isEmpty(endDateTime) && !finalForwardReturnDOArrayList.get(i).forwardTime.isEmpty() && !finalForwardReturnDOArrayList.get(i).forwardTime.equalsIgnoreCase("-")) {
                endDateTime = DateUtils.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy", finalForwardReturnDOArrayList.get(i).forwardDate) + ", " + DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", finalForwardReturnDOArrayList.get(i).forwardTime);
            } else if (TextUtils.isEmpty(endDateTime) && !finalForwardReturnDOArrayList.get(i).returnTime.isEmpty() && !finalForwardReturnDOArrayList.get(i).returnTime.equalsIgnoreCase("-")) {
                endDateTime = DateUtils.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy", finalForwardReturnDOArrayList.get(i).returnDate) + ", " + DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", finalForwardReturnDOArrayList.get(i).returnTime);
                if (isRoundTrip && !finalForwardReturnDOArrayList.get(i).forwardTime.isEmpty() && !finalForwardReturnDOArrayList.get(i).forwardTime.equalsIgnoreCase("-")) {
                    String endFWDateTime = DateUtils.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy", finalForwardReturnDOArrayList.get(i).forwardDate) + ", " + DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", finalForwardReturnDOArrayList.get(i).forwardTime);
                    // Both strings are parsed to milliseconds and compared. With a return at 08:00
                    // PM and a forward ride at 09:00 AM on the same day, the return is kept. When
                    // the two times are equal, the forward string is taken.
                    long endDate = DateUtils.getMillisFromDateTime(endDateTime, "dd-MM-yyyy, hh:mm a");
                    long endFWDate = DateUtils.getMillisFromDateTime(endFWDateTime, "dd-MM-yyyy, hh:mm a");
                    Date startDate1 = new Date(endDate);
                    Date endDate1 = new Date(endFWDate);
                    // The later of the return and forward ride of the last day is the end
                    if (!startDate1.after(endDate1)) {
                        endDateTime = endFWDateTime;
                    }
                }
            } else if (isRoundTrip && TextUtils.isEmpty(endDateTime) && !finalForwardReturnDOArrayList.get(i).forwardTime.isEmpty() && !finalForwardReturnDOArrayList.get(i).forwardTime.equalsIgnoreCase("-")) {
                endDateTime = DateUtils.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy", finalForwardReturnDOArrayList.get(i).forwardDate) + ", " + DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", finalForwardReturnDOArrayList.get(i).forwardTime);
            }
        }
        return endDateTime;
    }

    /**
     * Counts the days whose forwardTime is neither empty nor "-". Forward times "09:00:00", "-"
     * and "" give 1.
     */
    public static int countForwardRides(ArrayList<DayDetails> forwardDOArrayList) {
        int countFWRides = 0;
        for (int i = 0; i < forwardDOArrayList.size(); i++) {
            if (!forwardDOArrayList.get(i).forwardTime.isEmpty() && !forwardDOArrayList.get(i).forwardTime.equalsIgnoreCase("-")) {
                countFWRides++;
            }
        }
        return countFWRides;
    }

    /**
     * Adds the usable return times to the forward count, so a round-trip day with both rides
     * counts twice. Three such days give 6.
     */
    public static int countTotalRides(ArrayList<DayDetails> finalForwardReturnDOArrayList) {
        int countRides = 0;
        for (int i = 0; i < finalForwardReturnDOArrayList.size(); i++) {
            if (!finalForwardReturnDOArrayList.get(i).returnTime.isEmpty() && !finalForwardReturnDOArrayList.get(i).returnTime.equalsIgnoreCase("-")) {
                countRides++;
            }
        }
        countRides = countRides + countForwardRides(finalForwardReturnDOArrayList);
        return countRides;
    }

    /**
     * Walks the days from first to last and keeps the first usable time found. Within a day the
     * forward time is checked first. A return time is considered only for round trips, when that
     * day has no usable forward time. The result has the form "dd-MM-yyyy, hh:mm a", or is empty
     * when nothing is usable.
     */
    public static String getStartDateTime(boolean isRoundTrip, ArrayList<DayDetails> finalForwardReturnDOArrayList) {
        String startDateTime = "";
        for (int i = 0; i < finalForwardReturnDOArrayList.size(); i++) {
            if (TextUtils.isEmpty(startDateTime) && !finalForwardReturnDOArrayList.get(i).forwardTime.isEmpty() && !finalForwardReturnDOArrayList.get(i).forwardTime.equalsIgnoreCase("-")) {
                startDateTime = DateUtils.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy", finalForwardReturnDOArrayList.get(i).forwardDate) + ", " + DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", finalForwardReturnDOArrayList.get(i).forwardTime);
            } else if (isRoundTrip && TextUtils.isEmpty(startDateTime) && !finalForwardReturnDOArrayList.get(i).returnTime.isEmpty() && !finalForwardReturnDOArrayList.get(i).returnTime.equalsIgnoreCase("-")) {
                startDateTime = DateUtils.convertDateFormat("yyyy-MM-dd", "dd-MM-yyyy", finalForwardReturnDOArrayList.get(i).returnDate) + ", " + DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", finalForwardReturnDOArrayList.get(i).returnTime);
            }
        }
        return startDateTime;
    }

    /**
     * The final state of the screen. It hides every payment control and disables the confirm
     * button so the reservation cannot be sent again. The Okay button then finishes with
     * RESULT_OK.
     */
    private void showReservedState() {
        reservationConfirmed = true;
        ivConfirm.setVisibility(View.VISIBLE);
        tvHeader.setText("Rides Reserved");
        llDetails.setBackgroundResource(R.drawable.round_bkg_grey_middle);
        tvConfirmMessage.setText(android.text.Html.fromHtml("<HTML>We will notify the car details <B>20 mins</B> <br> prior to your journey time<HTML>"));
        tvConfirmMessage.setVisibility(View.VISIBLE);
        ivEditPaymentMode.setVisibility(View.GONE);
        tvDiscountedFare.setVisibility(View.GONE);
        txtError.setVisibility(View.GONE);
        rlOnlinePayment.setVisibility(View.GONE);
        btnConfirmBooking.setVisibility(View.GONE);
        btnConfirmBooking.setEnabled(false);
        btnConfirmBooking.setClickable(false);
        btnOkay.setClickable(true);
        btnOkay.setEnabled(true);
        btnOkay.setVisibility(View.VISIBLE);
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void setupViews() {
        // The layout must be added to midLayout1 before ButterKnife.bind, because the bound views
        // live in it; binding first would leave them unresolved.
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_confirm_booking_reserve, null);
        midLayout1.addView(relativeLayout);
        ButterKnife.bind(this);
        hideToolbar();

        Bundle bundle = getIntent().getExtras();
        // Without extras there is no booking to show, so the activity finishes at once.
        if (bundle != null) {
            reserveBooking = (RideDetails) bundle.getSerializable("reserveBook");
            ArrayList<DayDetails> count = new ArrayList<DayDetails>();
            // Keeps only the days that have a ride. For a round trip, a day is dropped when both
            // date-time strings are empty, or when both are "-". For a one-way trip, a day is kept
            // only when forwardTime is neither empty nor "-".
            for (int i = 0; i < reserveBooking.stops.size(); i++) {
                if (reserveBooking.isRoundTrip) {
                    if ((!(reserveBooking.stops.get(i).forwardDateTime.equalsIgnoreCase(""))
                            || (!(reserveBooking.stops.get(i).returnDateTime.equalsIgnoreCase(""))))
                            && (!(reserveBooking.stops.get(i).forwardDateTime.equalsIgnoreCase("-"))
                            || !(reserveBooking.stops.get(i).returnDateTime.equalsIgnoreCase("-")))) {
                        count.add(reserveBooking.stops.get(i));
                    }
                } else {
                    if ((!(reserveBooking.stops.get(i).forwardTime.equalsIgnoreCase("")))
                            && (!(reserveBooking.stops.get(i).forwardTime.equalsIgnoreCase("-")))) {
                        count.add(reserveBooking.stops.get(i));
                    }
                }
            }
            reserveBooking.stops = count;
            // The kept-day count later goes out as TotalTripDays and no_of_days.
            reserveBooking.bookingStatus = reserveBooking.stops.size();
            // Starts at tag 0, so confirm only prompts for a payment mode until the wallet reply
            // or the checkbox sets one.
            setConfirmButtonGrey();
            fetchWalletBalance(PrefUtils.getPref("login_cred", "mobile_num"));
            bindBookingDetails();
        } else {
            finish();
        }
    }

    /**
     * Shared entry point used by applyPaymentSelection and by onActivityResult after online
     * payment.
     */
    public void reserveBookingNow() {
        sendReserveBookingRequest(reserveBooking);
    }

    // Button tags: 0 no payment mode chosen, 1 card, 2 online payment, 3 online payment completed
    public void setConfirmButtonGrey() {
        // With tag 0, a confirm tap opens the "select payment mode" dialog instead of sending.
        btnConfirmBooking.setTag(0);
        btnConfirmBooking.setBackground(ContextCompat.getDrawable(ConfirmReserveBookingActivity.this, R.drawable.round_bkg_grey_button));
    }

    /**
     * Any non-zero state gets the active background. The tag is read both by the confirm click
     * handler and by the request builder.
     */
    public void setConfirmButtonState(int state) {
        btnConfirmBooking.setTag(state);
        btnConfirmBooking.setBackground(ContextCompat.getDrawable(ConfirmReserveBookingActivity.this, R.drawable.round_bkg_button));
    }

    public void fetchWalletBalance(String mobileno) {
        // For isNepalNumber no request is made; an empty PaymentInfo is applied at once.
        if (isNepalNumber) {
            paymentInfo = new PaymentInfo();
            applyPaymentSelection(false, false);
        } else {
            try {
                JSONObject walletRequest;
                walletRequest = new JSONObject();
                walletRequest.put("MobileNo", mobileno);
                walletRequest.put("requestType", "reserve");
                String side_sub = "fetchWalletBalance$" + mobileno;
                String enc_str1 = "$'WB123'" + "'" + mobileno + "'" + "$";
                enc_str1 = CryptoUtils.encrypt(enc_str1, side_sub);

                // A 200 reply replaces paymentInfo. Any other reply falls back to cancelReason
                // 100, meaning no mode chosen, but a non-200 PaymentInfo reply does this only when
                // nothing was loaded before. A reply that is not a PaymentInfo at all also sets
                // code 100 but does not refresh the view.
                new HttpTaskLauncher().postRequest(ConfirmReserveBookingActivity.this, enc_str1, walletRequest, ApiEndpoints.GET_BALANCE, WsRequestType.WS_FETCH_WALLET_BALANCE.toString(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null && obj instanceof PaymentInfo) {
                            PaymentInfo result = (PaymentInfo) obj;
                            if (result.paymentType == 200) {
                                paymentInfo = result;
                                if (paymentLayoutShown) {
                                    updatePaymentModeView();
                                    paymentLayoutShown = false;
                                } else {
                                    applyPaymentSelection(false, false);
                                }
                            } else if (paymentInfo == null) {
                                paymentInfo = new PaymentInfo();
                                paymentInfo.cancelReason = 100;
                            }
                        } else {
                            paymentInfo = new PaymentInfo();
                            paymentInfo.cancelReason = 100;
                        }
                        messageHelper.hideLoader();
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

    }


    /**
     * isPaymentLayout true means the user asked to choose a mode, so PaymentScreen opens (request
     * 111). setCurrentPayment true means the reservation is sent right after the view is updated.
     * With online payment checked, the booking gets mode "online", maxPassengers 0 and the fare as
     * a string in currencyCode, whatever isPaymentLayout says.
     */
    public void applyPaymentSelection(boolean isPaymentLayout, boolean setCurrentPayment) {
        paymentLayoutShown = isPaymentLayout;
        if (cbPayOnline.isChecked()) {
            long fareAmt = reserveBooking.tripType;
            reserveBooking.maxPassengers = 0;
            reserveBooking.couponCode = "online";
            reserveBooking.paymentLabel = "online";
            reserveBooking.balanceAmount = 0d;
            reserveBooking.currencyCode = String.valueOf(fareAmt);
            updatePaymentModeView();
            if (setCurrentPayment) {
                reserveBookingNow();
            }
        } else {
            // A code above 100 is a saved card: its id goes into maxPassengers and the mode
            // becomes "CC". For isNepalNumber, or when the chooser was asked for, PaymentScreen
            // opens instead of sending.
            if (paymentInfo.cancelReason > 100) {
                long fareAmt = reserveBooking.tripType;
                reserveBooking.maxPassengers = paymentInfo.cancelReason;
                reserveBooking.couponCode = "CC";
                reserveBooking.paymentLabel = "Card";
                reserveBooking.balanceAmount = 0d;
                reserveBooking.currencyCode = String.valueOf(fareAmt);
                if (!isPaymentLayout && !isNepalNumber) {
                    updatePaymentModeView();
                    if (setCurrentPayment) {
                        reserveBookingNow();
                    }

                } else {
                    if (NetworkUtils.isNetworkAvailable(ConfirmReserveBookingActivity.this)) {
                        Intent i = new Intent(ConfirmReserveBookingActivity.this, PaymentScreen.class);
                        i.putExtra("From", "ChooseWallet");
                        i.putExtra("request_from", "reserve");
                        startActivityForResult(i, 111);
                    } else {
                        messageHelper.showCustomToast(getString(R.string.internet_msg));
                    }
                }
            } else if (paymentInfo.cancelReason == 100 || paymentInfo.cancelReason == 99) {
                if (isPaymentLayout || isNepalNumber) {
                    if (NetworkUtils.isNetworkAvailable(ConfirmReserveBookingActivity.this)) {
                        Intent i = new Intent(ConfirmReserveBookingActivity.this, PaymentScreen.class);
                        i.putExtra("From", "ChooseWallet");
                        i.putExtra("request_from", "reserve");
                        startActivityForResult(i, 111);
                    } else {
                        messageHelper.showCustomToast(getString(R.string.internet_msg));
                    }
                } else {
                    updatePaymentModeView();
                    if (setCurrentPayment) {
                        reserveBookingNow();
                    }
                }
            } else {
                if (isPaymentLayout || isNepalNumber) {
                    if (NetworkUtils.isNetworkAvailable(ConfirmReserveBookingActivity.this)) {
                        Intent i = new Intent(ConfirmReserveBookingActivity.this, PaymentScreen.class);
                        i.putExtra("From", "ChooseWallet");
                        i.putExtra("request_from", "reserve");
                        startActivityForResult(i, 111);
                    } else {
                        messageHelper.showCustomToast(getString(R.string.internet_msg));
                    }
                } else {
                    updatePaymentModeView();
                    if (setCurrentPayment) {
                        reserveBookingNow();
                    }
                }
            }
        }
    }

    /**
     * Turns the payment state into the shown text, the card icon and the confirm tag. Online gives
     * tag 2. A saved card gives tag 1, with the icon picked from couponMessage (MasterCard, Visa,
     * or a default). Codes 100 or 99 give the prompt text and tag 0. Other codes leave the view
     * unchanged.
     */
    public void updatePaymentModeView() {
        if (cbPayOnline.isChecked()) {
            tvPaymentType.setText(paymentInfo.paymentMode);
            ivCardImage.setVisibility(View.GONE);
            reserveBooking.paymentLabel = "online";
            setConfirmButtonState(2);
        } else {
            if (paymentInfo.cancelReason > 100) {
                tvPaymentType.setText(paymentInfo.paymentMode);
                ivCardImage.setVisibility(View.VISIBLE);
                if (paymentInfo.couponMessage.equalsIgnoreCase("MasterCard")) {
                    ivCardImage.setImageResource(R.drawable.card_mastercard);
                } else if (paymentInfo.couponMessage.equalsIgnoreCase("Visa")) {
                    ivCardImage.setImageResource(R.drawable.card_visa);
                } else {
                    ivCardImage.setImageResource(R.drawable.default_card);
                }
                reserveBooking.paymentLabel = "Card";
                setConfirmButtonState(1);
            } else if (paymentInfo.cancelReason == 100 || paymentInfo.cancelReason == 99) {
                tvPaymentType.setText("Choose Payment Mode");
                ivCardImage.setVisibility(View.GONE);
                setConfirmButtonGrey();
            } else if(paymentInfo==null){
                paymentInfo=new PaymentInfo();
                tvPaymentType.setText("Choose Payment Mode");
                ivCardImage.setVisibility(View.GONE);
                setConfirmButtonGrey();
            }
        }
    }

    public void bindBookingDetails() {
        tvPickupAddress.setText(reserveBooking.pickupAddress);
        tvDropAddress.setText(reserveBooking.dropAddress);
        // Each helper result is converted twice, into a date such as "dd MMM yyyy" and a time such
        // as "hh:mm a".
        tvStartDateandTime.setText(DateUtils.convertDateFormat("dd-MM-yyyy, hh:mm a", "dd MMM yyyy", getStartDateTime(reserveBooking.isRoundTrip, reserveBooking.stops)));
        tvStartDateandTime1.setText(DateUtils.convertDateFormat("dd-MM-yyyy, hh:mm a", "hh:mm a", getStartDateTime(reserveBooking.isRoundTrip, reserveBooking.stops)));
        tvEndDateandTime.setText(DateUtils.convertDateFormat("dd-MM-yyyy, hh:mm a", "dd MMM yyyy", getEndDateTime(reserveBooking.isRoundTrip, reserveBooking.stops)));
        tvEndDateandTime1.setText(DateUtils.convertDateFormat("dd-MM-yyyy, hh:mm a", "hh:mm a", getEndDateTime(reserveBooking.isRoundTrip, reserveBooking.stops)));
        if (!reserveBooking.isRoundTrip) {
            ivArrow.setImageResource(R.drawable.single);
            tvTripType.setText("Reserve (One Way)");
            // One-way trips count forward rides only, and round trips count both directions. The
            // singular "Ride" is used only for a count of exactly 1.
            if (countForwardRides(reserveBooking.stops) == 1) {
                tvRides.setText(countForwardRides(reserveBooking.stops) + " Ride");
            } else {
                tvRides.setText(countForwardRides(reserveBooking.stops) + " Rides");
            }
            // The toll message depends on whether cancelReason is positive; for round trips,
            // tipAmount is added to it first.
            if (reserveBooking.cancelReason > 0) {
                txtError.setText("Fares are inclusive of toll charges and taxes");
            } else {
                txtError.setText("Toll charges to be paid extra if applicable");
            }
        } else {
            ivArrow.setImageResource(R.drawable.return_img);
            tvTripType.setText("Reserve (Round Trip)");
            if (countTotalRides(reserveBooking.stops) == 1) {
                tvRides.setText(countTotalRides(reserveBooking.stops) + " Ride");
            } else {
                tvRides.setText(countTotalRides(reserveBooking.stops) + " Rides");
            }
            if (reserveBooking.cancelReason+reserveBooking.tipAmount > 0) {
                txtError.setText("Fares are inclusive of toll charges and taxes");
            } else {
                txtError.setText("Toll charges to be paid extra if applicable");
            }
        }

        tvServiceType.setText(getBrandDisplayName(reserveBooking.driverId));
        ivServiceTypeCab.setImageResource(getCabImageResId(getBrandName(reserveBooking.driverId)));
        txtPrice.setText(rupeeSymbol + " " + reserveBooking.tripType);
        // After a reservation the back arrow returns RESULT_OK; before it, it behaves like the
        // back key.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(reservationConfirmed){
                    setResult(RESULT_OK);
                    finish();
                }else{
                    onBackPressed();
                }
            }
        });
        ivCallCC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmReserveBookingActivity.this.callNumber(ConfirmReserveBookingActivity.this.customerCarePhone, false);
            }
        });
        // PaymentScreen returns through request 111, which fetches the wallet again unless online
        // payment is checked.
        ivEditPaymentMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvailable(ConfirmReserveBookingActivity.this)) {
                    Intent i = new Intent(ConfirmReserveBookingActivity.this, PaymentScreen.class);
                    i.putExtra("From", "ChooseWallet");
                    i.putExtra("request_from", "reserve");
                    startActivityForResult(i, 111);
                } else {
                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                }
            }
        });
        // Checking builds a fresh PaymentInfo with code 0 and the text "Online Payment", which
        // updatePaymentModeView then shows with tag 2. Unchecking clears the reservation number
        // from any earlier online attempt and fetches the saved payment state again.
        cbPayOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paymentInfo = new PaymentInfo();
                    paymentInfo.cancelReason = 0;
                    paymentInfo.paymentMode = "Online Payment";
                    applyPaymentSelection(false, false);
                    ivEditPaymentMode.setVisibility(View.GONE);
                } else {
                    reserveBooking.passengerCount = 0;
                    fetchWalletBalance(PrefUtils.getPref("login_cred", "mobile_num"));
                    ivEditPaymentMode.setVisibility(View.VISIBLE);
                }
            }
        });
        // The button stays unclickable for 1000 ms so a double tap cannot send twice. Tags 1 and 2
        // hide the safety layout and send. Tag 0 shows the prompt dialog. Tag 3 only re-enables
        // the button.
        btnConfirmBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnConfirmBooking.setClickable(false);

                AppLogger.log("Reserve", "Continue button clicked!!");
                if (btnConfirmBooking.getTag().equals(1) || btnConfirmBooking.getTag().equals(2)) {
                    cordSafety.setVisibility(View.GONE);
                    AppLogger.log("Reserve", "Confirm button clicked!!");
                    hideWaitingDialog();
                    applyPaymentSelection(false, true);
                } else if (btnConfirmBooking.getTag().equals(0)) {
                    showCommonDialog("", "Please select from available payment modes", "OK", "");
                }
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                btnConfirmBooking.setClickable(true);
                            }
                        },
                        1000);
            }
        });
        // Same sending path as the confirm button, but without the tag check.
        btnConfirmSafety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnConfirmSafety.setClickable(false);
                cordSafety.setVisibility(View.GONE);
                AppLogger.log("Reserve", "Confirm button clicked!!");
                hideWaitingDialog();
                applyPaymentSelection(false, true);
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                btnConfirmSafety.setClickable(true);
                            }
                        },
                        1000);
            }
        });
    }

    /**
     * Any dialog already showing is dismissed first. The dialog is the screen width minus 100 px
     * wide. An empty title becomes "Alert", and an empty button text hides that button. Yes always
     * calls applyPaymentSelection(true, false), which opens the payment chooser unless online
     * payment is checked.
     */
    public void showCommonDialog(String title, String message, String msgButton, String msgButtonText1) {
        // Show dialog for confirmation
        if (commonDialog != null && commonDialog.isShowing())
            commonDialog.dismiss();

        // inflate custom layout
        @SuppressLint("InflateParams")
        final View customDialogView = LayoutInflater.from(ConfirmReserveBookingActivity.this).inflate(R.layout.custom_common_dialog, null);
        commonDialog = new CustomDialog(ConfirmReserveBookingActivity.this, customDialogView, getResources().getDisplayMetrics().widthPixels - 100, CoordinatorLayout.LayoutParams.WRAP_CONTENT, false);

        final TextView tvHeader = (TextView) customDialogView.findViewById(R.id.header);
        final TextView tvMessage = (TextView) customDialogView.findViewById(R.id.message);
        final Button btnYes = (Button) customDialogView.findViewById(R.id.btnYes);
        final Button btnNo = (Button) customDialogView.findViewById(R.id.btnNo);
        final CardView mainCard = (CardView) customDialogView.findViewById(R.id.mainCard);
        // Before Lollipop the card gets compat padding, and after its first layout a corner radius
        // of a quarter of its height, so 200 px gives 50. The listener removes itself so this runs
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mainCard.setUseCompatPadding(true);
            mainCard.setPreventCornerOverlap(false);
            ViewTreeObserver vto = mainCard.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHeight = mainCard.getHeight();
                    mainCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mainCard.setRadius(viewHeight / 4);
                }
            });
        }
        if (!TextUtils.isEmpty(title)) {
            tvHeader.setText("" + title);
        } else {
            tvHeader.setText("Alert");
        }
        if (!TextUtils.isEmpty(msgButton)) {
            btnYes.setText(msgButton);
        } else {
            btnYes.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msgButtonText1)) {
            btnNo.setText(msgButtonText1);
        } else {
            btnNo.setVisibility(View.GONE);
        }
        tvMessage.setText("" + message);
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyPaymentSelection(true, false);
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog.cancel();
                }
            }
        });
        // Showing is skipped while the activity is finishing, and any failure to show is only
        // logged.
        try {
            if (!isFinishing()) {
                commonDialog.show();
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }


    /**
     * Request 111 fetches the wallet again whatever the result, unless online payment is checked.
     * Request 1001 with RESULT_OK sets tag 3, stores the returned payment id in remarks and
     * resends with the same GUID. A null intent, or any other result code, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode ==111){
            if (!cbPayOnline.isChecked()) {
                fetchWalletBalance(PrefUtils.getPref("login_cred", "mobile_num"));
            }
        }else if(requestCode==1001 && resultCode==RESULT_OK){
            if(NetworkUtils.isNetworkAvailable(ConfirmReserveBookingActivity.this)){
                if(data!=null){
                    String payId=data.getStringExtra("paymentId");
                    if(reserveBooking!=null){
                        btnConfirmBooking.setTag(3);
                        reserveBooking.remarks=payId;
                        reserveBookingNow();
                    }
                }
            }else{
                messageHelper.showCustomToast(getResources().getString(R.string.internet_msg));
            }
        }
    }

    /**
     * Once the reservation is confirmed, back returns RESULT_OK instead of a plain back
     * navigation.
     */
    @Override
    public void onBackPressed() {
        if(reservationConfirmed){
            setResult(RESULT_OK);
            finish();
        }else {
            super.onBackPressed();
        }
    }
}
