/*
 * Keeps the reservation in fields (dates, default ride times, trip type, day rows, chosen cab) and
 * calls buildDays whenever the trip type, a date or a default time changes. That rebuild closes
 * the day editor and drops any per-day edits. The editor changes one DayDetails row in place
 * through saveEditedDay, and every change ends in updateFare, which counts rides with
 * ConfirmReserveBookingActivity's static helpers. Cab types come from one pre-booking request made
 * in setupViews, and a RESULT_OK from the confirmation screen finishes this screen with RESULT_OK
 * as well.
 */
package com.gardania.merucab;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.adapters.CabTypeAdapter;
import com.gardania.merucab.adapters.RideDaysAdapter;
import com.gardania.merucab.dataobjects.DayDetails;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.RideDetails;
import com.gardania.merucab.dataobjects.VehicleType;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reserve: the user picks one-way or round trip, a date range and ride times, edits single days
 * (RideDaysAdapter → configureTripEditor) and a cab type (CabTypeAdapter → setReservePreBrandDetails);
 * the rides and fares then go to ConfirmReserveBookingActivity as "reserveBook".
 */
public class ReserveRideActivity extends BaseActivity {
    private static final String TAG = ReserveRideActivity.class.getSimpleName();
    /**
     * Shared formatter for the yyyy-MM-dd day keys; buildDays compares these strings directly,
     * which works because zero-padded dates in this form sort in date order.
     */
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private SelectedPlace pickupInfo, dropInfo;
    private TextView tvStartDate, tvEndDate, tvForwardTime, tvReturnTime, tvEditorDate, tvEditorForwardTime, tvEditorReturnTime, txtPrice;
    private CheckBox cbForward, cbReturn;
    private LinearLayout llTripEditor, llEditorReturn;
    private RecyclerView rvCabTypes, rvRideDays;
    /**
     * Mixed rows, with month headers (rowType 1) and ride rows; this same list object is handed to
     * RideDaysAdapter, so a row changed in place shows after notifyItemChanged.
     */
    private final ArrayList<DayDetails> days = new ArrayList<>();
    private final ArrayList<VehicleType> cabTypes = new ArrayList<>();
    private VehicleType selectedCab;
    private Calendar startDate, endDate;
    /**
     * Times are HH:mm:ss strings. The two edit copies hold the editor's values and reach a row
     * only when btnSaveTrip is pressed.
     */
    private String forwardTime = "", returnTime = "", editForwardTime = "", editReturnTime = "";
    private boolean roundTrip = false;
    /**
     * Adapter position of the row being edited; -1 whenever the editor is closed.
     */
    private int editPosition = -1;
    private DayDetails editDay;
    private Spanned rupeeSymbol = Html.fromHtml("&#x20B9;");

    /**
     * Inflates into BaseActivity's midLayout1, reads both places, binds the views and wires every
     * listener. The trip-type, date and default-time listeners all end in buildDays, while the
     * editor listeners do not.
     */
    @Override
    public void setupViews() {
        RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_reserve_ride, null);
        midLayout1.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setupHeader("Reserve", v -> onBackPressed(), true, true, "");
        // Both places are required: if either is missing the screen finishes, and the early return
        // keeps the rest of the views unbound and no request sent.
        pickupInfo = (SelectedPlace) getIntent().getSerializableExtra("PickupDo");
        dropInfo = (SelectedPlace) getIntent().getSerializableExtra("DropDo");
        if (pickupInfo == null || dropInfo == null) {
            finish();
            return;
        }
        ((TextView) layout.findViewById(R.id.tvPickupAddress)).setText(pickupInfo.address);
        ((TextView) layout.findViewById(R.id.tvDropAddress)).setText(dropInfo.address);
        tvStartDate = (TextView) layout.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) layout.findViewById(R.id.tvEndDate);
        tvForwardTime = (TextView) layout.findViewById(R.id.tvForwardTime);
        tvReturnTime = (TextView) layout.findViewById(R.id.tvReturnTime);
        tvEditorDate = (TextView) layout.findViewById(R.id.tvEditorDate);
        tvEditorForwardTime = (TextView) layout.findViewById(R.id.tvEditorForwardTime);
        tvEditorReturnTime = (TextView) layout.findViewById(R.id.tvEditorReturnTime);
        txtPrice = (TextView) layout.findViewById(R.id.txtPrice);
        cbForward = (CheckBox) layout.findViewById(R.id.cbForward);
        cbReturn = (CheckBox) layout.findViewById(R.id.cbReturn);
        llTripEditor = (LinearLayout) layout.findViewById(R.id.llTripEditor);
        llEditorReturn = (LinearLayout) layout.findViewById(R.id.llEditorReturn);
        rvCabTypes = (RecyclerView) layout.findViewById(R.id.rvCabTypes);
        rvRideDays = (RecyclerView) layout.findViewById(R.id.rvRideDays);
        rvCabTypes.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvRideDays.setLayoutManager(new LinearLayoutManager(this));

        ((RadioGroup) layout.findViewById(R.id.rgTripType)).setOnCheckedChangeListener((group, checkedId) -> {
            // Switching trip type rebuilds the days because return fields are filled only for
            // round trips; INVISIBLE rather than GONE keeps the return-time slot's space in the
            // layout.
            roundTrip = checkedId == R.id.rbRoundTrip;
            tvReturnTime.setVisibility(roundTrip ? View.VISIBLE : View.INVISIBLE);
            buildDays();
        });
        tvStartDate.setOnClickListener(v -> pickDate(true));
        tvEndDate.setOnClickListener(v -> pickDate(false));
        // The picker yields HH:mm:ss, which is stored as is for the day rows while the label shows
        // 12-hour time, e.g. 18:30:00 appears as 06:30 PM.
        tvForwardTime.setOnClickListener(v -> pickTime(forwardTime, time -> {
            forwardTime = time;
            tvForwardTime.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", time));
            buildDays();
        }));
        tvReturnTime.setOnClickListener(v -> pickTime(returnTime, time -> {
            returnTime = time;
            tvReturnTime.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", time));
            buildDays();
        }));
        // Editor times change only the edit copies; picking one also ticks its checkbox, so
        // choosing a time implies the ride is wanted.
        tvEditorForwardTime.setOnClickListener(v -> pickTime(editForwardTime, time -> {
            editForwardTime = time;
            cbForward.setChecked(true);
            tvEditorForwardTime.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", time));
        }));
        tvEditorReturnTime.setOnClickListener(v -> pickTime(editReturnTime, time -> {
            editReturnTime = time;
            cbReturn.setChecked(true);
            tvEditorReturnTime.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", time));
        }));
        layout.findViewById(R.id.btnSaveTrip).setOnClickListener(v -> saveEditedDay());
        layout.findViewById(R.id.btnContinue).setOnClickListener(v -> openConfirmReserve());
        // Runs after pickupInfo and dropInfo are known, since the request sends their coordinates.
        fetchPreBookingData();
    }

    /**
     * Callback for pickTime, given the chosen time as HH:mm:ss.
     */
    interface TimeListener {
        void onTime(String time);
    }

    private void pickTime(String current, TimeListener listener) {
        Calendar cal = Calendar.getInstance();
        // Parses by fixed positions, so it expects two-digit hours and minutes, e.g. "07:45:00"
        // gives 7 and 45; an empty value or "-" opens at the current time.
        if (!TextUtils.isEmpty(current) && !current.equals("-")) {
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(current.substring(0, 2)));
            cal.set(Calendar.MINUTE, Integer.parseInt(current.substring(3, 5)));
        }
        // The final false puts the dialog in 12-hour mode, and the seconds are always written as
        // 00.
        new TimePickerDialog(this, (view, hour, minute) -> listener.onTime(String.format("%02d:%02d:00", hour, minute)),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false).show();
    }

    /** Rides can be reserved from today up to 30 days ahead; the end date is never before the start. */
    private void pickDate(final boolean isStart) {
        // Opens on the current choice; for the end date it falls back to the start date and then
        // to today.
        final Calendar shown = isStart ? (startDate != null ? startDate : Calendar.getInstance())
                : (endDate != null ? endDate : startDate != null ? startDate : Calendar.getInstance());
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            if (isStart) {
                startDate = picked;
                // A start after the end drags the end along, e.g. start 12th with end 10th makes
                // the end the 12th; picking an end moves the start only when no start was chosen.
                if (endDate == null || endDate.before(startDate)) {
                    // clone keeps the two dates as separate Calendar objects, so changing one
                    // never shifts the other.
                    endDate = (Calendar) picked.clone();
                }
            } else {
                endDate = picked;
                if (startDate == null) {
                    startDate = (Calendar) picked.clone();
                }
            }
            tvStartDate.setText(DateUtils.convertDateFormat("yyyy-MM-dd", "dd MMM yyyy", DAY_FORMAT.format(startDate.getTime())));
            tvEndDate.setText(DateUtils.convertDateFormat("yyyy-MM-dd", "dd MMM yyyy", DAY_FORMAT.format(endDate.getTime())));
            buildDays();
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        Calendar max = Calendar.getInstance();
        max.add(Calendar.DAY_OF_MONTH, 30);
        // The start may be chosen from now (less one second) onwards, and the end from the chosen
        // start onwards.
        dialog.getDatePicker().setMinDate(isStart || startDate == null ? System.currentTimeMillis() - 1000 : startDate.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        dialog.show();
    }

    /** One row per day from start to end with the chosen times, and a month header (rowType 1) where a month begins. */
    private void buildDays() {
        days.clear();
        // Nothing is listed until both dates and the forward time are set, plus the return time on
        // a round trip; the editor still closes and the fare still updates below.
        if (startDate != null && endDate != null && !TextUtils.isEmpty(forwardTime) && (!roundTrip || !TextUtils.isEmpty(returnTime))) {
            String end = DAY_FORMAT.format(endDate.getTime());
            Calendar day = (Calendar) startDate.clone();
            // month starts at -1 so the first day always gets a header. The loop has no condition
            // and stops at the date check at its end, so at least one ride row is added even when
            // start equals end.
            for (int month = -1; ; day.add(Calendar.DAY_OF_MONTH, 1)) {
                String date = DAY_FORMAT.format(day.getTime());
                if (day.get(Calendar.MONTH) != month) {
                    month = day.get(Calendar.MONTH);
                    DayDetails header = new DayDetails();
                    header.rowType = 1;
                    header.forwardDate = date;
                    days.add(header);
                }
                DayDetails ride = new DayDetails();
                // dayIndex counts headers too; e.g. 30 Jan to 1 Feb gives header 0, rides 1 and 2,
                // header 3 and ride 4.
                ride.dayIndex = days.size();
                ride.forwardDate = date;
                ride.forwardTime = forwardTime;
                ride.forwardDateTime = date + " " + forwardTime;
                if (roundTrip) {
                    ride.returnDate = date;
                    ride.returnTime = returnTime;
                    ride.returnDateTime = date + " " + returnTime;
                }
                days.add(ride);
                // Stops once the end date has been written; >= rather than == also ends the loop
                // if the day has passed the end.
                if (date.compareTo(end) >= 0) {
                    break;
                }
            }
        }
        // A rebuild closes any open edit, since the row being edited is not part of the new list.
        configureTripEditor(false, -1, "", null);
        rvRideDays.setAdapter(new RideDaysAdapter(this, roundTrip, days, false));
        updateFare();
    }

    /** Opens the editor for one day's forward and return ride ("-" means no ride); false closes it. */
    public void configureTripEditor(boolean isEdit, int position, String date, DayDetails day) {
        editPosition = position;
        editDay = day;
        // Closing still stores position -1 and a null day above, so a later saveEditedDay changes
        // nothing.
        if (!isEdit || day == null) {
            llTripEditor.setVisibility(View.GONE);
            return;
        }
        tvEditorDate.setText(DateUtils.convertDateFormat("yyyy-MM-dd", "EEE, dd MMM yyyy", date));
        // A removed forward ride ("-") reopens with the screen-wide default time; the return falls
        // back the same way, and also when it is empty.
        editForwardTime = day.forwardTime.equals("-") ? forwardTime : day.forwardTime;
        editReturnTime = day.returnTime.equals("-") || day.returnTime.isEmpty() ? returnTime : day.returnTime;
        cbForward.setChecked(!day.forwardTime.equals("-"));
        // On a one-way day this box may be ticked, but its row is hidden below and saveEditedDay
        // ignores returns unless roundTrip is set.
        cbReturn.setChecked(!day.returnTime.equals("-"));
        tvEditorForwardTime.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", editForwardTime));
        tvEditorReturnTime.setText(roundTrip ? DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", editReturnTime) : "");
        llEditorReturn.setVisibility(roundTrip ? View.VISIBLE : View.GONE);
        llTripEditor.setVisibility(View.VISIBLE);
    }

    private void saveEditedDay() {
        if (editDay != null) {
            // The row's own date is joined with the new time as "yyyy-MM-dd HH:mm:ss", the same
            // form buildDays writes.
            String date = TextUtils.isEmpty(editDay.forwardDate) ? editDay.returnDate : editDay.forwardDate;
            // Unticking stores "-" in both the time and the date-time, which configureTripEditor
            // reads back as no ride.
            editDay.forwardTime = cbForward.isChecked() ? editForwardTime : "-";
            editDay.forwardDateTime = cbForward.isChecked() ? date + " " + editForwardTime : "-";
            // One-way trips leave the return fields untouched.
            if (roundTrip) {
                editDay.returnTime = cbReturn.isChecked() ? editReturnTime : "-";
                editDay.returnDateTime = cbReturn.isChecked() ? date + " " + editReturnTime : "-";
            }
            // The row is changed in place inside days, so only its view is redrawn; calling
            // buildDays here would discard every per-day edit.
            rvRideDays.getAdapter().notifyItemChanged(editPosition);
        }
        configureTripEditor(false, -1, "", null);
        updateFare();
    }

    /**
     * Only stores the chosen type and reprices; the day rows are not touched.
     */
    public void setReservePreBrandDetails(VehicleType cabType) {
        selectedCab = cabType;
        updateFare();
    }

    private int forwardRides() {
        // Counting is done by ConfirmReserveBookingActivity's static helper over the same rows,
        // headers included.
        return ConfirmReserveBookingActivity.countForwardRides(days);
    }

    private int returnRides() {
        // Return rides are the total minus the forward ones, and zero on one-way trips; e.g. 5 in
        // total with 3 forward gives 2.
        return roundTrip ? ConfirmReserveBookingActivity.countTotalRides(days) - forwardRides() : 0;
    }

    private void updateFare() {
        int rides = forwardRides() + returnRides();
        // The price stays blank until a cab is chosen and at least one ride remains.
        if (selectedCab == null || rides == 0) {
            txtPrice.setText("");
            return;
        }
        // Each direction is rounded separately: 3 forward rides at 120.4 give 361, and 2 returns
        // at 99.75 give 200, so the total is 561 for 5 rides.
        long total = Math.round(forwardRides() * selectedCab.perKmRate) + Math.round(returnRides() * selectedCab.perMinuteRate);
        txtPrice.setText(rupeeSymbol + " " + total + " for " + rides + (rides == 1 ? " ride" : " rides"));
    }

    /**
     * Cab types and per-ride fares for this pickup and drop. Reply: StatusCode 200, StatusMessage,
     * Details.BrandDetails[{BrandTypeId, BrandName, ForwardFareId, ForwardFare, ReturnFareId,
     * ReturnFare, ForwardTollTax, ReturnTollTax}], kept in VehicleType as categoryId, imageUrl (the
     * label CabTypeAdapter shows), priority2, perKmRate, position2, perMinuteRate, seats, luggage2.
     */
    private void fetchPreBookingData() {
        // Without a network only a toast appears; the cab list stays empty and this method makes
        // no retry.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            messageHelper.showCustomToast(getString(R.string.internet_msg));
            return;
        }
        try {
            JSONObject wsJson = new JSONObject();
            wsJson.put("MobileNo", PrefUtils.getPref("login_cred", "mobile_num"));
            wsJson.put("PickUpLatitude", "" + pickupInfo.latitude);
            wsJson.put("PickUpLongitude", "" + pickupInfo.longitude);
            wsJson.put("DropLatitude", "" + dropInfo.latitude);
            wsJson.put("DropLongitude", "" + dropInfo.longitude);
            String data = CryptoUtils.encrypt(wsJson.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
            new HttpTaskLauncher().postRequest(this, data, wsJson, ApiEndpoints.PRE_BOOKING_DATA_URL, WsRequestType.WS_RESERVE_PRE_BOOKING_DATA.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    // The loader is hidden before parsing, so it goes away even when the reply is
                    // rejected.
                    messageHelper.hideLoader();
                    showCabTypes(result);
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

    private void showCabTypes(Object result) {
        try {
            JSONObject root = new JSONObject(result.toString());
            // Any status other than 200 shows the server's message, or a generic one if there is
            // none, and leaves the previous cab list as it was.
            if (root.optInt("StatusCode") != 200) {
                messageHelper.showCustomToast(root.optString("StatusMessage", getString(R.string.connectivity_issue)));
                return;
            }
            // A missing Details or BrandDetails throws into the catch, which shows the
            // connectivity message.
            JSONArray brands = root.getJSONObject("Details").getJSONArray("BrandDetails");
            cabTypes.clear();
            for (int i = 0; i < brands.length(); i++) {
                JSONObject brand = brands.getJSONObject(i);
                VehicleType cab = new VehicleType();
                // BrandTypeId is the only field read with getInt; a brand without it throws and
                // aborts the list before the adapter is set.
                cab.categoryId = brand.getInt("BrandTypeId");
                cab.imageUrl = brand.optString("BrandName", getBrandDisplayName(cab.categoryId));
                cab.priority2 = brand.optInt("ForwardFareId");
                cab.perKmRate = brand.optDouble("ForwardFare", 0);
                cab.position2 = brand.optInt("ReturnFareId");
                cab.perMinuteRate = brand.optDouble("ReturnFare", 0);
                cab.seats = brand.optInt("ForwardTollTax");
                cab.luggage2 = brand.optInt("ReturnTollTax");
                cabTypes.add(cab);
            }
            // The first brand's id is passed as the initial choice, or 0 when the list is empty.
            rvCabTypes.setAdapter(new CabTypeAdapter(this, cabTypes, cabTypes.isEmpty() ? 0 : cabTypes.get(0).categoryId, false));
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            messageHelper.showCustomToast(getString(R.string.connectivity_issue));
        }
    }

    private void openConfirmReserve() {
        // Both checks must pass before anything is built: a cab must be chosen, and at least one
        // ride must remain after per-day edits.
        if (selectedCab == null) {
            messageHelper.showCustomToast("Please select a cab type");
            return;
        }
        if (forwardRides() + returnRides() == 0) {
            messageHelper.showCustomToast("Please select your ride dates and times");
            return;
        }
        RideDetails reserve = new RideDetails();
        reserve.pickupAddress = pickupInfo.address;
        reserve.pickupLat = pickupInfo.latitude;
        reserve.pickupLng = pickupInfo.longitude;
        reserve.dropAddress = dropInfo.address;
        reserve.dropLat = dropInfo.latitude;
        reserve.dropLng = dropInfo.longitude;
        reserve.isRoundTrip = roundTrip;
        // A new ArrayList of the same rows, month headers included, is attached.
        reserve.stops = new ArrayList<>(days);
        reserve.driverId = selectedCab.categoryId;
        reserve.extraCharge = selectedCab.priority2;
        // The return-only values (ReturnFareId here, ReturnTollTax below) are sent as 0 on one-way
        // trips.
        reserve.baseFare = roundTrip ? selectedCab.position2 : 0;
        // These are the same rounded per-direction totals updateFare shows, so tripType equals the
        // price on screen.
        reserve.kmRate = (int) Math.round(forwardRides() * selectedCab.perKmRate);
        reserve.minuteRate = (int) Math.round(returnRides() * selectedCab.perMinuteRate);
        reserve.tripType = reserve.kmRate + reserve.minuteRate;
        reserve.cancelReason = selectedCab.seats;
        reserve.tipAmount = roundTrip ? selectedCab.luggage2 : 0;
        Intent intent = new Intent(this, ConfirmReserveBookingActivity.class);
        intent.putExtra("reserveBook", reserve);
        // Request code 3001 ties this launch to onActivityResult.
        startActivityForResult(intent, 3001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful confirmation finishes this screen, passing RESULT_OK on; any other
        // result returns here with the days kept.
        if (requestCode == 3001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open day editor; the null check covers a back press after
        // setupViews returned early and left the views unbound.
        if (llTripEditor != null && llTripEditor.getVisibility() == View.VISIBLE) {
            configureTripEditor(false, -1, "", null);
        } else {
            super.onBackPressed();
        }
    }
}
