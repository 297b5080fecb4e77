/*
 * Shows a booked cab moving toward the pickup and then the drop. setupViews loads the serialized
 * booking from the intent and fills the trip card, adds pickup, stop and drop markers once the map
 * is ready, binds TrackMyCabService and registers a receiver for arrival and trip-end broadcasts.
 * The service reports through onCabUpdate, which posts a CabStatusUpdater to the UI thread;
 * handleCabUpdate then moves the cab marker, updates distance and camera, and may start
 * DistanceUpdater, whose travel time updateEtaMarker shows. Drop edits go to
 * SearchLocationActivity and are posted to the server before being shown, and the trip ends with
 * an optional rating and the receipt screen.
 */
package com.gardania.merucab;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gardania.merucab.adapters.RatingOptionsAdapter;
import com.gardania.merucab.booking.CancelReasonStore;
import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.cabservices.CabUpdateListener;
import com.gardania.merucab.cabservices.TrackMyCabService;
import com.gardania.merucab.dataobjects.ApiResponse;
import com.gardania.merucab.dataobjects.GeoPoint;
import com.gardania.merucab.dataobjects.IdNamePair;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.NearbyDriver;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.RideOptions;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.maptouch.MapTouchCallback;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.wallets.PaymentScreen;

import bitmap.cache.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Live tracking of a booked cab. Booking fields are read under the names the booking parsers fill:
 * freeMinutes = job id, pickupRegion = cab device id, cashPaid/walletPaid = pickup, cardPaid/
 * pendingAmount = drop, estimatedFare/finalFare = cab position, carNumber/carModel = driver name/
 * number, carType = cab number, surge = driver rating, paymentMode = payment mode, routePoints = stops.
 */
public class TrackingActivity extends BaseActivity implements CabUpdateListener, MapTouchCallback {
    private static final String TAG = TrackingActivity.class.getSimpleName();

    ImageView ivBackButton, fromImage, toImage, ivCallCC, ivICE, ivCurrentLocation, ivTrackDriverImage, ivProduct,
            imgWatch, imgDistance, ivPaymentLogo, ivCancelTrip, ivDriverCall, ivSafetyToggle, ivRating, cancel_ratings, igv_info;
    TextView tvPickupAddress, tvDropAddress, tvMidPoint1Address, tvMidPoint2Address, tvTrackMyRide, tvTrackMyCabTime,
            tvTrackDriverName, tvTrackCabNo, tvTrackCabBrand, tvRating, tvOtpLabel, tvOtpText, txtPrice, txtTime, txtDistance,
            txtPackageName, modePayment1, walletIcon, txtCancel, txtShare, txtCall, tv_pay, txtRating, giveRating_tv;
    ImageButton dropEdit;
    LinearLayout llPickup, llDrop, locationLayout, llRate, details, llRating, parent, llTime, llDistance, parentRoot, three,
            btnCancelLayout, shareLayout, btnCallLayout, layout122, bottomSheet, llRecyclerview, llSaftey, llSaftey1, btnRating,
            ll_feedback_thumb, ll_rating;
    RelativeLayout llMidPoint1, llMidPoint2;
    CardView cardViewTop, llTrackMyRideBottom, cardToggle, cardDetails, cardRatings, cardHygiene;
    RecyclerView safetyRecyclerView, recyclerView_trip_rating;
    Button submit_btn_rating, btn_pay;
    RatingBar totalRatingBar, totalRatingBarCovid;

    /** Last CabStatus from the tracking reply: 2 while the cab heads to the pickup, 0 once on the way to the drop. */
    int rideStatus = 2;
    /**
     * Set true by the arrival broadcast; nothing in this class clears it.
     */
    boolean cabArrived = false;
    /**
     * While true, every cab update refits the camera; map touch callbacks turn it off, and the
     * current-location button turns it back on and refits at once.
     */
    public boolean autoFitCamera = true;
    /** The point DistanceUpdater measures to while rideStatus is 2: the pickup. */
    LatLng cabLatLng;
    /**
     * Drop point built from cardPaid and pendingAmount; a zero latitude counts as no drop, which
     * hides the drop row.
     */
    LatLng dropLatLng;
    /**
     * Last cab position given to moveCab, kept even before the map is ready so fitCamera can
     * include it; null until the first position arrives.
     */
    private LatLng cabPosition;
    /**
     * Booking read from ProcessedBookDO; setupViews finishes and returns when it is missing, so
     * the rest of the screen is only set up with a booking.
     */
    private TripDetails booking;
    /**
     * Null until getMapAsync delivers the map; moveCab, fitCamera and showNewDrop check for that.
     */
    private GoogleMap googleMap;
    /**
     * cabMarker is created by the first moveCab call that has a map; dropMarker stays null for a
     * booking without a drop until an accepted drop edit adds it.
     */
    private Marker cabMarker, pickupMarker, dropMarker;
    /**
     * Result of bindService; stopTracking uses it so the service is unbound at most once, whether
     * from trip end, cancellation or onDestroy.
     */
    private boolean isBound = false;
    private ArrayList<RideOptions> cancelReasons;
    /**
     * Comma-joined option keys picked in the rating list; cleared on every rating change and saved
     * on submit.
     */
    private String ratingOptions = "";

    private final ServiceConnection trackConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Uses booking and cabLatLng, both set in setupViews before bindService is called.
            // Tracking starts for the cab device id with the pickup, up to two stops as "lat,lng"
            // strings (empty when absent) and the current rideStatus. setTrackingParams then
            // passes the job id.
            TrackMyCabService trackService = ((TrackMyCabService.LocalBinder) service).startTracking(TrackingActivity.this,
                    booking.pickupRegion, cabLatLng.latitude, cabLatLng.longitude, wayPoint(0), wayPoint(1), 1, rideStatus);
            trackService.setTrackingParams(cabLatLng.latitude, cabLatLng.longitude, wayPoint(0), wayPoint(1), 1, true, 1,
                    booking.freeMinutes, "");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Handles the two actions registered in setupViews, compared ignoring case. Arrival updates
     * the banner and the pickup marker; trip end unbinds tracking, stores a track_cab preference
     * and shows the rating card.
     */
    private final BroadcastReceiver tripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("UpDateTrackMyCabUI".equalsIgnoreCase(intent.getAction())) {
                cabArrived = true;
                tvTrackMyRide.setText("Your cab has arrived.");
                tvTrackMyCabTime.setText("");
                llTrackMyRideBottom.setVisibility(View.VISIBLE);
                updatePickupInfoWindow();
            } else if ("TripEnd".equalsIgnoreCase(intent.getAction())) {
                stopTracking();
                // Same preference write as after a successful cancellation.
                PrefUtils.putPreference("login_cred", new PreferenceItem("track_cab", 0, 101));
                cardRatings.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void setupViews() {
        // The screen's layout is added to midLayout1 before ButterKnife.bind, so the views to bind
        // exist by then.
        View layout = layoutInflater.inflate(R.layout.activity_tracking, null);
        midLayout1.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this);
        hideToolbar();
        if (getIntent().getExtras() != null) {
            booking = (TripDetails) getIntent().getExtras().getSerializable("ProcessedBookDO");
        }
        // Without a booking nothing can be shown or tracked, so the activity closes before the
        // map, service or receiver are set up.
        if (booking == null) {
            finish();
            return;
        }
        // Despite its name, cabLatLng is the fixed pickup point; the moving cab is kept in
        // cabPosition.
        cabLatLng = new LatLng(booking.cashPaid, booking.walletPaid);
        dropLatLng = new LatLng(booking.cardPaid, booking.pendingAmount);
        populateViews();
        setupListeners();
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(map -> {
            googleMap = map;
            addTripMarkers();
            // A zero in either coordinate means no known cab position, so no cab marker is drawn
            // yet.
            if (booking.estimatedFare != 0 && booking.finalFare != 0) {
                moveCab(new LatLng(booking.estimatedFare, booking.finalFare), 0);
            }
            fitCamera();
        });
        // BIND_AUTO_CREATE creates the service if needed; the connection callback above starts
        // tracking.
        isBound = bindService(new Intent(this, TrackMyCabService.class), trackConnection, BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter("UpDateTrackMyCabUI");
        filter.addAction("TripEnd");
        // The flags overload exists from Android 13 (TIRAMISU), and RECEIVER_NOT_EXPORTED keeps
        // other apps' broadcasts out. Both paths also require senders to hold the
        // broadcastpermission permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(tripReceiver, filter, "com.gardania.merucabs.broadcastpermission", null, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(tripReceiver, filter, "com.gardania.merucabs.broadcastpermission", null);
        }
    }

    private void populateViews() {
        tvPickupAddress.setText(booking.pickupAddress);
        // The drop address is held in driverId; the drop row is hidden when that is empty or the
        // drop latitude is 0.
        if (TextUtils.isEmpty(booking.driverId) || dropLatLng.latitude == 0) {
            llDrop.setVisibility(View.GONE);
        } else {
            tvDropAddress.setText(booking.driverId);
        }
        // Only the first two stops get rows; any further routePoints still get map markers in
        // addTripMarkers.
        if (booking.routePoints.size() > 0) {
            tvMidPoint1Address.setText(booking.routePoints.get(0).label);
            llMidPoint1.setVisibility(View.VISIBLE);
        }
        if (booking.routePoints.size() > 1) {
            tvMidPoint2Address.setText(booking.routePoints.get(1).label);
            llMidPoint2.setVisibility(View.VISIBLE);
        }
        // The DropEditAllowed setting must parse to exactly 1 for the edit button to show.
        dropEdit.setVisibility(CryptoUtils.toInt(new LocalDataStore().getSetting("DropEditAllowed")) == 1 ? View.VISIBLE : View.GONE);
        tvTrackDriverName.setText(booking.carNumber);
        tvTrackCabNo.setText(booking.carType);
        // routeName, when set, overrides the brand display name.
        tvTrackCabBrand.setText(TextUtils.isEmpty(booking.routeName) ? getBrandDisplayName(booking.brandTypeId) : booking.routeName);
        ivProduct.setImageResource(getCabImageResId(getBrandName(booking.brandTypeId)));
        // A surge value above 0 is shown as the driver rating; otherwise the rating block is
        // hidden.
        if (booking.surge > 0) {
            tvRating.setText(String.valueOf(booking.surge));
        } else {
            llRating.setVisibility(View.GONE);
        }
        // extraKm is preferred as the OTP, with extraMinutes as the fallback. For example, extraKm
        // 0 and extraMinutes 4821 show 4821, and both at 0 hide the OTP.
        int otp = booking.extraKm > 0 ? booking.extraKm : booking.extraMinutes;
        if (otp > 0) {
            tvOtpText.setText(String.valueOf(otp));
        } else {
            tvOtpLabel.setVisibility(View.GONE);
            tvOtpText.setVisibility(View.GONE);
        }
        // The price shows only when walletBalance parses above 0; currencySymbol passes through
        // Html.fromHtml, so HTML entities in it are rendered.
        if (CryptoUtils.parseDouble(booking.walletBalance) > 0) {
            txtPrice.setText(Html.fromHtml(booking.currencySymbol) + " " + booking.walletBalance);
        }
        showPaymentMode(booking.paymentMode);
        if (!TextUtils.isEmpty(booking.driverImageUrl)) {
            Uri uri = Uri.parse(booking.driverImageUrl);
            ivTrackDriverImage.setTag(uri);
            // The tag ties the view to this URI; when getBitmap returns null, the current image
            // stays.
            android.graphics.Bitmap photo = getAppComponent().getBitmap(new ImageLoader.ImageRequest(uri, ivTrackDriverImage, booking.driverImageUrl), true);
            if (photo != null) {
                ivTrackDriverImage.setImageBitmap(photo);
            }
        }
    }

    /**
     * Maps the numeric payment mode to a label and logo; unlisted codes above 100 are cards and
     * the rest cash. For example, 3 gives Cash and 105 gives Card.
     */
    private void showPaymentMode(int mode) {
        String name;
        int icon;
        switch (mode) {
            case 1: name = "Mobikwik"; icon = R.drawable.mobikwiklogo; break;
            case 2: name = "Paytm"; icon = R.drawable.paytmlogo; break;
            case 4: name = "Freecharge"; icon = R.drawable.freechargelogo; break;
            case 5: name = "Jio Money"; icon = R.drawable.jio; break;
            case 10: name = "Simpl"; icon = R.drawable.simple; break;
            case 17: name = "QR Code"; icon = R.drawable.qr_code_scan_icon; break;
            case 18: name = "UPI Payment"; icon = R.drawable.googlepay; break;
            case 19: name = "Card Payment"; icon = R.drawable.cards; break;
            case 20: name = "Wallet Payment"; icon = R.drawable.wallet_money_icon; break;
            default: name = mode > 100 ? "Card" : "Cash"; icon = mode > 100 ? R.drawable.default_card : R.drawable.pay_money_icon; break;
        }
        modePayment1.setText(name);
        ivPaymentLogo.setImageResource(icon);
    }

    /**
     * Wires all taps; the call and cancel actions are each shared by an icon and a layout, so both
     * start the same flow.
     */
    private void setupListeners() {
        ivBackButton.setOnClickListener(v -> finish());
        ivCallCC.setOnClickListener(v -> callNumber(customerCarePhone, false));
        View.OnClickListener callDriver = v -> callNumber(booking.carModel, true);
        ivDriverCall.setOnClickListener(callDriver);
        btnCallLayout.setOnClickListener(callDriver);
        View.OnClickListener cancel = v -> cancelTrip();
        ivCancelTrip.setOnClickListener(cancel);
        btnCancelLayout.setOnClickListener(cancel);
        shareLayout.setOnClickListener(v -> shareRide());
        ivICE.setOnClickListener(v -> checkIceAlertSetup());
        ivSafetyToggle.setOnClickListener(v -> llRecyclerview.setVisibility(
                llRecyclerview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        ivCurrentLocation.setOnClickListener(v -> {
            autoFitCamera = true;
            fitCamera();
        });
        dropEdit.setOnClickListener(v -> editDrop());
        btn_pay.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable(this)) {
                Intent i = new Intent(this, PaymentScreen.class);
                i.putExtra("From", "ChooseWallet");
                i.putExtra("request_from", "CurrentBooking");
                startActivity(i);
            } else {
                messageHelper.showCustomToast(getString(R.string.internet_msg));
            }
        });
        // Each rating change drops earlier option picks, reloads the option list for the new
        // rating and enables submit only for a rating above 0.
        totalRatingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            ratingOptions = "";
            loadRatingOptions(rating);
            submit_btn_rating.setEnabled(rating > 0);
        });
        submit_btn_rating.setOnClickListener(v -> {
            // Ratings are stored as float strings, for example 4.0, in MY_PREF together with the
            // joined options; apply queues the write and the receipt opens right away.
            getSharedPreferences(PrefUtils.MY_PREF, MODE_PRIVATE).edit()
                    .putString("ratingCount", String.valueOf(totalRatingBar.getRating()))
                    .putString("covidCount", String.valueOf(totalRatingBarCovid.getRating()))
                    .putString("ratingOptions", ratingOptions).apply();
            openReceipt();
        });
        cancel_ratings.setOnClickListener(v -> openReceipt());
    }

    /**
     * Formats a stop as "lat,lng", so a stop at 19.07 and 72.87 gives "19.07,72.87"; an index past
     * the list gives an empty string.
     */
    private String wayPoint(int index) {
        if (booking.routePoints.size() > index) {
            GeoPoint point = booking.routePoints.get(index);
            return point.latitude + "," + point.longitude;
        }
        return "";
    }

    /**
     * The pickup marker goes at cabLatLng, every stop gets a marker titled with its label, and the
     * drop marker is added only when both drop coordinates are non-zero.
     */
    private void addTripMarkers() {
        pickupMarker = googleMap.addMarker(new MarkerOptions().position(cabLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pick_small)).title(booking.pickupAddress));
        for (GeoPoint point : booking.routePoints) {
            googleMap.addMarker(new MarkerOptions().position(new LatLng(point.latitude, point.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_light)).title(point.label));
        }
        if (dropLatLng.latitude != 0 && dropLatLng.longitude != 0) {
            dropMarker = googleMap.addMarker(new MarkerOptions().position(dropLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_drop_big)).title(booking.driverId));
        }
    }

    /**
     * Records the position first so fitCamera can use it even before the map is ready. The marker
     * is created once and afterwards only moved and rotated, anchored at its centre so it turns in
     * place.
     */
    private void moveCab(LatLng position, float bearing) {
        cabPosition = position;
        if (googleMap == null) {
            return;
        }
        if (cabMarker == null) {
            cabMarker = googleMap.addMarker(new MarkerOptions().position(position).anchor(0.5f, 0.5f)
                    .icon(getMarkerIcon(getCabIconResId(getBrandName(booking.brandTypeId)))));
        } else {
            cabMarker.setPosition(position);
        }
        cabMarker.setRotation(bearing);
    }

    /**
     * Frames the cab together with where it is heading: the drop once rideStatus is 0 and a drop
     * marker exists, otherwise the pickup. Without a cab position it just centres on that target
     * at zoom 15.
     */
    private void fitCamera() {
        if (googleMap == null) {
            return;
        }
        LatLng target = rideStatus == 0 && dropMarker != null ? dropLatLng : cabLatLng;
        if (cabPosition == null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, 15));
            return;
        }
        // The bounds are fitted into the full screen width and half its height, with 120 pixels of
        // padding.
        LatLngBounds bounds = new LatLngBounds.Builder().include(cabPosition).include(target).build();
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels / 2, 120));
    }

    /** Applies one tracking reply (from CabStatusUpdater); fetchEta starts the ETA lookup of DistanceUpdater. */
    void handleCabUpdate(NearbyDriver cab, boolean fetchEta) {
        // cabStatus arrives as text; parsed into rideStatus, it then decides the cancel button,
        // the OTP and the distance target.
        rideStatus = CryptoUtils.parseInt(cab.cabStatus);
        btnCancelLayout.setVisibility(rideStatus == 2 ? View.VISIBLE : View.GONE);
        // Any status but 2 hides the OTP, and nothing in this class shows it again.
        if (rideStatus != 2) {
            tvOtpLabel.setVisibility(View.GONE);
            tvOtpText.setVisibility(View.GONE);
        }
        // A zero coordinate means no fix: the status changes above still apply, but the marker,
        // distance and camera are left as they were.
        if (cab.latitude == 0 || cab.longitude == 0) {
            return;
        }
        LatLng position = new LatLng(cab.latitude, cab.longitude);
        // The bearing is parsed from the driverCity field.
        moveCab(position, (float) CryptoUtils.parseDouble(cab.driverCity));
        LatLng target = rideStatus == 0 ? dropLatLng : cabLatLng;
        if (target != null && target.latitude != 0) {
            // For example, 2345 m is shown as "2.3 km".
            double meters = LocationHelper.distanceMeters(cab.latitude, cab.longitude, target.latitude, target.longitude);
            txtDistance.setText(String.format("%.1f km", meters / 1000));
        }
        if (autoFitCamera) {
            fitCamera();
        }
        if (fetchEta) {
            // Only when the caller asks for it does the ETA lookup start, on a new thread, with
            // the position just applied.
            new Thread(new DistanceUpdater(this, position)).start();
        }
    }

    /** Shows the fetched travel time (minutes, as EtaJsonParser gives it) on the marker the cab is heading to. */
    void updateEtaMarker(int minutes) {
        // For example, 7 becomes "7 min" on the time label and, as the title, on the drop marker
        // once rideStatus is 0, otherwise on the pickup marker.
        String eta = minutes + " min";
        txtTime.setText(eta);
        Marker marker = rideStatus == 0 ? dropMarker : pickupMarker;
        if (marker != null) {
            marker.setTitle(eta);
            marker.showInfoWindow();
        }
    }

    /**
     * Does nothing until the map has created the pickup marker.
     */
    void updatePickupInfoWindow() {
        if (pickupMarker != null) {
            pickupMarker.setTitle("Your cab has arrived");
            pickupMarker.showInfoWindow();
        }
    }

    @Override
    public void onCabUpdate(NearbyDriver currentCab, int responCode) {
        // The update is posted so that views are touched only on the UI thread; responCode is
        // passed through unchanged.
        runOnUiThread(new CabStatusUpdater(this, responCode, currentCab));
    }

    public GoogleMap getMap() {
        return googleMap;
    }

    /**
     * True only once the map has loaded.
     */
    public boolean isBackAllowed() {
        return googleMap != null;
    }

    @Override
    public void onMapTouchStarted() {
        // Any touch stops automatic camera fitting until the current-location button is pressed.
        autoFitCamera = false;
    }

    @Override
    public void onMapTouchResumed() {
    }

    @Override
    public void onMapTouchEnded() {
        autoFitCamera = false;
    }

    /**
     * Cancel reasons are loaded on a worker thread, then the dialog is shown on the UI thread with
     * a listener for the cancellation reply.
     */
    private void cancelTrip() {
        new Thread(() -> {
            cancelReasons = new CancelReasonStore().loadCancelReasons(false);
            runOnUiThread(() -> showCancelReasonsDialog(this, cancelReasons, booking, booking.brandTypeId, 0, new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    messageHelper.hideLoader();
                    if (response instanceof IdNamePair) {
                        IdNamePair result = (IdNamePair) response;
                        // Only id 200 with name Success counts. Tracking then stops, the track_cab
                        // preference is written and nearby cabs are fetched for the same booking;
                        // any other reply shows its name as a toast.
                        if (result.id == 200 && result.name.equalsIgnoreCase("Success")) {
                            stopTracking();
                            PrefUtils.putPreference("login_cred", new PreferenceItem("track_cab", 0, 101));
                            fetchNearbyCabsForBooking(booking);
                        } else {
                            messageHelper.showCustomToast(result.name);
                        }
                    }
                }

                @Override
                public void onFailure() {
                    messageHelper.showLoader("We are sorry to see you leave...");
                }
            }));
        }).start();
    }

    /**
     * Builds a plain-text summary from the cab number, brand label, driver name and number, and
     * the pickup, adds the drop only when one is set, and opens the system chooser.
     */
    private void shareRide() {
        String text = "I am riding in " + booking.carType + " (" + tvTrackCabBrand.getText() + ") driven by " + booking.carNumber
                + ", " + booking.carModel + ". From: " + booking.pickupAddress
                + (TextUtils.isEmpty(booking.driverId) ? "" : ". To: " + booking.driverId);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(share, "Share ride"));
    }

    /**
     * Sends the pickup and current drop to SearchLocationActivity as SelectedPlace extras with
     * search type 2; request code 2004 ties the reply to onActivityResult.
     */
    private void editDrop() {
        SelectedPlace pickupInfo = new SelectedPlace();
        pickupInfo.latitude = cabLatLng.latitude;
        pickupInfo.longitude = cabLatLng.longitude;
        pickupInfo.address = booking.pickupAddress;
        SelectedPlace dropInfo = new SelectedPlace();
        dropInfo.latitude = dropLatLng.latitude;
        dropInfo.longitude = dropLatLng.longitude;
        dropInfo.address = booking.driverId;
        Intent intent = new Intent(this, SearchLocationActivity.class);
        intent.putExtra("hint", "Search Drop Location");
        intent.putExtra("SearchType", 2);
        intent.putExtra("From", "track");
        intent.putExtra("PickupInfo", pickupInfo);
        intent.putExtra("DropInfo", dropInfo);
        startActivityForResult(intent, 2004);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful 2004 reply carrying place_do is used, and the new drop is not shown
        // until the server accepts it.
        if (requestCode == 2004 && resultCode == RESULT_OK && data != null && data.hasExtra("place_do")) {
            postDropUpdate((SelectedPlace) data.getSerializableExtra("place_do"));
        }
    }

    /** The booking, its drop field and marker take the new drop (once the server has accepted it). */
    private void showNewDrop(SelectedPlace place) {
        // Writes back into the booking fields, so the share text and any later edit use the new
        // drop, while dropLatLng feeds distance and camera.
        booking.driverId = place.address;
        booking.cardPaid = place.latitude;
        booking.pendingAmount = place.longitude;
        dropLatLng = new LatLng(place.latitude, place.longitude);
        tvDropAddress.setText(place.address);
        llDrop.setVisibility(View.VISIBLE);
        if (dropMarker != null) {
            dropMarker.setPosition(dropLatLng);
            dropMarker.setTitle(place.address);
        } else if (googleMap != null) {
            dropMarker = googleMap.addMarker(new MarkerOptions().position(dropLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_drop_big)).title(place.address));
        }
    }

    /** Sends the booking's new drop to UPDATE_DROP_LOCATION and shows the server's answer; only an accepted drop is shown. */
    private void postDropUpdate(final SelectedPlace place) {
        // If building the JSON throws, the error is logged and the partly filled request is still
        // sent.
        JSONObject request = new JSONObject();
        try {
            // The booking reference is read from promoText.
            request.put("BookingReferenceNo", booking.promoText);
            request.put("JobId", booking.freeMinutes);
            request.put("MobileNo", PrefUtils.getString("login_cred", "mobile_num"));
            request.put("DropLatitude", place.latitude);
            request.put("DropLongitude", place.longitude);
            request.put("DropAddress", place.address);
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        new HttpTaskLauncher().postRequest(this, "", request, ApiEndpoints.UPDATE_DROP_LOCATION, WsRequestType.WS_POST_UPDATE_DROP_LOCATION.toString(), new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof ApiResponse) {
                    // The server message is shown whatever the code; only 200 updates the screen.
                    if (((ApiResponse) result).getCode() == 200) {
                        showNewDrop(place);
                    }
                    messageHelper.showCustomToast(((ApiResponse) result).getMessage());
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Reads a JSON object of option key to label from the preference key "3" for ratings up to 3
     * and "5" above, keeping keys and labels in matching order. A parse failure is logged, and
     * whatever was read before it stays.
     */
    private void loadRatingOptions(float rating) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        try {
            JSONObject options = new JSONObject(PrefUtils.getString("login_cred", rating <= 3 ? "3" : "5"));
            for (Iterator<String> it = options.keys(); it.hasNext(); ) {
                String key = it.next();
                keys.add(key);
                values.add(options.getString(key));
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        // The list shows only for a rating above 0 with at least one option, and a new adapter is
        // set on each change.
        recyclerView_trip_rating.setVisibility(rating > 0 && keys.size() > 0 ? View.VISIBLE : View.GONE);
        recyclerView_trip_rating.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_trip_rating.setAdapter(new RatingOptionsAdapter(this, keys, values, true, false));
    }

    /** Called by RatingOptionsAdapter with the option keys picked so far. */
    public void saveRatingOptions(ArrayList<String> selectedItems) {
        // For example, keys a and b become "a,b"; an empty list gives an empty string.
        ratingOptions = TextUtils.join(",", selectedItems);
    }

    /**
     * Passes the booking in a Data bundle under BookDO and finishes, so back does not return to
     * tracking.
     */
    private void openReceipt() {
        Intent intent = new Intent(this, TripReceiptDetails.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BookDO", booking);
        intent.putExtra("Data", bundle);
        intent.putExtra("From", "Trcking");
        intent.putExtra("SelectedPosition", 0);
        startActivity(intent);
        finish();
    }

    /**
     * Clearing isBound first keeps a second call from unbinding again, which unbindService would
     * reject with an exception.
     */
    private void stopTracking() {
        if (isBound) {
            isBound = false;
            unbindService(trackConnection);
        }
    }

    @Override
    protected void onDestroy() {
        stopTracking();
        // unregisterReceiver throws when the receiver was never registered, as after the early
        // finish in setupViews, so the exception is caught.
        try {
            unregisterReceiver(tripReceiver);
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        super.onDestroy();
    }
}
