/*
 * Gathers the booking passed in the intent, requests a fare estimate and the booking wallet, and
 * lets the rider edit the drop and stops, coupon, payment and whom the ride is for. The two
 * replies arrive through overridden hooks: onFareEstimate and onBookingWallet each set a ready
 * flag, and Confirm acts only once both are set. Confirm then runs choosePaymentMode, which may
 * offer a wallet top-up; bookRide sends the booking, and its reply lands in onBookingResult. Every
 * change to route, coupon or payment requests a new estimate, and the map is redrawn from the same
 * ordered pickup, stops and drop.
 */
package com.gardania.merucab;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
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
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.dataobjects.BookingOption;
import com.gardania.merucab.dataobjects.ExactoFare;
import com.gardania.merucab.dataobjects.GeoPoint;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.PaymentInfo;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.model.ResultWrapper;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.MultipartRequest;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.utilities.polyline.OverlayLayout;
import com.gardania.merucab.utilities.polyline.PolylineBuilder;
import com.gardania.merucab.utilities.polyline.RouteOverlayView;
import com.gardania.merucab.wallets.PaymentScreen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ride-now confirmation: route, fare estimate, coupon, payment and "booking for", then books the
 * ride on CURRENT_BOOKING and opens tracking. Laid out like ConfirmAirportBookingActivity.
 */
public class ConfirmBookingActivity extends BaseActivity {
    private final static String TAG = ConfirmBookingActivity.class.getSimpleName();

    /**
     * These fields are filled by ButterKnife.bind in setupViews, after the layout has been added
     * to midLayout1; before that call they are null.
     */
    @BindView(R.id.mapOverlayLayout) OverlayLayout overlayLayout;
    @BindView(R.id.ivBackButton) ImageView ivBackButton;
    @BindView(R.id.from_image) ImageView fromImage;
    @BindView(R.id.to_image) ImageView toImage;
    @BindView(R.id.tvPickupAddress) TextView tvPickupAddress;
    @BindView(R.id.llPickup) LinearLayout llPickup;
    @BindView(R.id.tvDropAddress) TextView tvDropAddress;
    @BindView(R.id.editDrop) TextView editDrop;
    @BindView(R.id.llDrop) RelativeLayout llDrop;
    @BindView(R.id.tvMidPoint1Address) TextView tvMidPoint1Address;
    @BindView(R.id.editMidPoint1) TextView editMidPoint1;
    @BindView(R.id.llMidPoint1) RelativeLayout llMidPoint1;
    @BindView(R.id.tvMidPoint2Address) TextView tvMidPoint2Address;
    @BindView(R.id.editMidPoint2) TextView editMidPoint2;
    @BindView(R.id.llMidPoint2) RelativeLayout llMidPoint2;
    @BindView(R.id.tvDiscountedFare) TextView tvDiscountedFare;
    @BindView(R.id.tvFare) TextView tvFare;
    @BindView(R.id.rl_toFrom_laterSc) LinearLayout rlToFromLaterSc;
    @BindView(R.id.llShadow2) LinearLayout llShadow2;
    @BindView(R.id.txtError) TextView txtError;
    @BindView(R.id.ivCurrentLocation) ImageView ivCurrentLocation;
    @BindView(R.id.ivProduct) ImageView ivProduct;
    @BindView(R.id.tvProductName) TextView tvProductName;
    @BindView(R.id.ivPaymentLogo) ImageView ivPaymentLogo;
    @BindView(R.id.tvPaymentType) TextView tvPaymentType;
    @BindView(R.id.tvBalance) TextView tvBalance;
    @BindView(R.id.ivEditPayment) ImageView ivEditPayment;
    @BindView(R.id.rlPayment) RelativeLayout rlPayment;
    @BindView(R.id.ivCoupon) ImageView ivCoupon;
    @BindView(R.id.tvCoupon) TextView tvCoupon;
    @BindView(R.id.ivCouponNext) ImageView ivCouponNext;
    @BindView(R.id.ivCouponCancel) ImageView ivCouponCancel;
    @BindView(R.id.rlCoupon) RelativeLayout rlCoupon;
    @BindView(R.id.switchLayout2) TableRow switchLayout2;
    @BindView(R.id.tvBookingFor) TextView tvBookingFor;
    @BindView(R.id.ivEditOther) ImageButton ivEditOther;
    @BindView(R.id.llOther) LinearLayout llOther;
    @BindView(R.id.confirmBooking) Button confirmBooking;
    @BindView(R.id.llBottom) LinearLayout llBottom;
    @BindView(R.id.cardViewBottom) CardView cardViewBottom;
    @BindView(R.id.llShadow1) LinearLayout llShadow1;
    @BindView(R.id.bubbleText) TextView bubbleText;
    @BindView(R.id.llNoCabs) CardView llNoCabs;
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
    @BindView(R.id.cordSafety) CoordinatorLayout cordSafety;
    @BindView(R.id.bottom_sheetSafety) LinearLayout bottom_sheetSafety;
    @BindView(R.id.btnConfirmSafety) Button btnConfirmSafety;

    /**
     * Null until the map fragment calls back, which is why refreshMapMarkers checks it.
     */
    private GoogleMap googleMap;
    /**
     * Created in setupListeners. dispatchTouchEvent and onBackPressed check it for null because
     * they can run before setup completes.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Null until onBookingWallet runs or the cash branch of updatePaymentView creates an empty
     * one. Every fare estimate sends its current value.
     */
    private PaymentInfo walletInfo;
    /**
     * Starts from the intent and is changed by setBookingFor. bookRide reads it to decide whether
     * the saved contact's name and number go into the booking.
     */
    boolean isOthersBooking = false;
    private boolean isPickupAirport = false;
    /**
     * The latest estimate reply. updatePaymentView does nothing while it is null.
     */
    private ExactoFare fareEstimate;
    private BookingOption selectedProduct;
    /**
     * A product name: it sets the brand id and the cab image.
     */
    private String product;
    private String brandName;
    private int jobTypeId;
    /**
     * Holds the single brand id sent with every fare estimate, added once in setupViews.
     */
    JSONArray brandIds = new JSONArray();
    private RideBooking booking;
    private Spanned rupeeSymbol = Html.fromHtml("&#x20B9;");
    /**
     * Both flags start false and are only ever set to true. Until both are true, Confirm ignores
     * taps unless the device is offline.
     */
    private boolean fareReady = false;
    private boolean paymentReady = false;

    @Override
    public void setupViews() {
        RelativeLayout rl = (RelativeLayout) layoutInflater.inflate(R.layout.activity_confirm_booking, null);
        midLayout1.addView(rl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Must come after addView, so the ids resolve within the activity's view hierarchy.
        ButterKnife.bind(this);
        hideToolbar();

        booking = (RideBooking) getIntent().getSerializableExtra("bookingdo");
        if (booking == null) {
            finish();
            return;
        }
        // Any failure during setup is logged, and the screen stays with whatever was set up before
        // the failure.
        try {
            // The home screen passes the chosen product; the search screens pass only the booking,
            // whose brandTypeId names the cab type.
            selectedProduct = (BookingOption) getIntent().getSerializableExtra("SelectedProduct");
            // Both sources end in a product name. Converting it back with getBrandId makes
            // booking.brandTypeId consistent with the name shown and the brand id that gets sent.
            product = selectedProduct != null ? selectedProduct.getProduct() : getBrandName(booking.brandTypeId);
            booking.brandTypeId = getBrandId(product);
            brandIds.put(booking.brandTypeId);
            // Job type 1 is used when the caller sends none.
            jobTypeId = getIntent().getIntExtra("jobtypeid", 1);
            isOthersBooking = getIntent().getBooleanExtra("is_others_booking", false);
            isPickupAirport = getIntent().getBooleanExtra("isPickupAirport", false);
            brandName = getIntent().getStringExtra("SelectedBrand");
            // The placeholder text is replaced with an address looked up from the pickup
            // coordinates, so the real address is shown and sent.
            if (booking.pickupAddress.equalsIgnoreCase("current location")) {
                booking.pickupAddress = LocationHelper.getAddressFromLatLng(this, booking.pickupLatitude, booking.pickupLongitude);
            }
            // An empty drop address falls back to the driverPhone field.
            if (TextUtils.isEmpty(booking.dropAddress)) {
                booking.dropAddress = booking.driverPhone;
            }
            // A coupon already validated on the previous screen is reapplied in the first
            // estimate; otherwise the estimate has no coupon.
            fetchFareEstimate(getIntent().hasExtra("valid_coupon") ? getIntent().getStringExtra("valid_coupon") : "", false);
            setupListeners();
            populateViews();
            initMap();
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    private void setupListeners() {
        ivBackButton.setOnClickListener(v -> finish());
        // Request codes 2004 to 2006 come back through onActivityResult, which updates the drop or
        // a stop.
        llDrop.setOnClickListener(v -> openSearch(2004));
        llMidPoint1.setOnClickListener(v -> openSearch(2005));
        llMidPoint2.setOnClickListener(v -> openSearch(2006));
        // Re-fits the camera to the whole route instead of centring on the user.
        ivCurrentLocation.setOnClickListener(v -> refreshMapMarkers());
        rlPayment.setOnClickListener(v -> {
            // While isNepalNumber is set, the payment row does nothing.
            if (isNepalNumber) {
                return;
            }
            if (NetworkUtils.isNetworkAvailable(ConfirmBookingActivity.this)) {
                Intent i = new Intent(ConfirmBookingActivity.this, PaymentScreen.class);
                i.putExtra("From", "ChooseWallet");
                i.putExtra("request_from", "CurrentBooking");
                // Request 999 refreshes the wallet and the estimate in onActivityResult, whatever
                // result the payment screen returns.
                startActivityForResult(i, 999);
            } else {
                messageHelper.showCustomToast(getString(R.string.internet_msg));
            }
        });
        rlCoupon.setOnClickListener(v -> {
            // Blocked for a second so a double tap cannot open two coupon dialogs.
            rlCoupon.setClickable(false);
            fetchCouponOffers(tvCoupon.getText().toString());
            new Handler().postDelayed(() -> rlCoupon.setClickable(true), 1000);
        });
        // Cancelling clears the code first, so the new estimate is requested without any coupon.
        ivCouponCancel.setOnClickListener(v -> {
            tvCoupon.setText("");
            updateCouponState(false);
            fetchFareEstimate("", false);
        });
        // Online taps made before both replies arrive are ignored silently.
        confirmBooking.setOnClickListener(v -> {
            if (!NetworkUtils.isNetworkAvailable(ConfirmBookingActivity.this)) {
                messageHelper.showCustomToast(getString(R.string.internet_msg));
            } else if (fareReady && paymentReady) {
                hideWaitingDialog();
                choosePaymentMode();
            }
        });
        // The safety sheet starts hidden. Its button hides it and replays the Confirm click, so
        // the same network and readiness checks still apply.
        cordSafety.setVisibility(View.GONE);
        btnConfirmSafety.setOnClickListener(v -> {
            cordSafety.setVisibility(View.GONE);
            confirmBooking.performClick();
        });

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View sheet, int newState) {
                // A peek height of 0 makes the collapsed sheet vanish completely. Expanding or
                // settling refreshes the saved-contact row before it becomes visible.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setPeekHeight(0);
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
        // The sheet starts collapsed and its settings are hidden; the contact row is filled right
        // away so it is ready when the sheet opens.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        settingLayout.setVisibility(View.GONE);
        showSavedContact();
        // When the caller marked the ride as being for someone else, the saved contact's name is
        // shown at once.
        if (isOthersBooking) {
            tvBookingFor.setText(PrefUtils.getPref("login_cred", "primary_contact_name"));
        }
        opt_me.setOnClickListener(v -> setBookingFor(false));
        opt_recent.setOnClickListener(v -> setBookingFor(true));
        // Without READ_CONTACTS the permission is requested under code 2525, and
        // onRequestPermissionsResult replays this click once it is granted. With the permission,
        // the phone picker opens under code 2000.
        opt_other.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 2525);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 2000);
            }
        });
        llOther.setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
        ivEditOther.setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));
    }

    /**
     * When no contact name is saved, the recent-contact choice is hidden.
     */
    private void showSavedContact() {
        String name = PrefUtils.getPref("login_cred", "primary_contact_name");
        contact.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        contactName.setText(name);
    }

    /**
     * false shows "Yourself" and true shows the saved contact's name. Either way the "booking for"
     * row is shown and the sheet is closed.
     */
    private void setBookingFor(boolean other) {
        isOthersBooking = other;
        tvBookingFor.setText(other ? PrefUtils.getPref("login_cred", "primary_contact_name") : "Yourself");
        llOther.setVisibility(View.VISIBLE);
        collapseSheet();
    }

    /** Request 2004 edits the drop, 2005 and 2006 the first and second stop. */
    private void openSearch(int requestCode) {
        // The search screen receives the current pickup and drop, both as separate extras and as
        // SelectedPlace objects, along with the whole booking.
        SelectedPlace pickupInfo = new SelectedPlace();
        pickupInfo.latitude = booking.pickupLatitude;
        pickupInfo.longitude = booking.pickupLongitude;
        pickupInfo.address = booking.pickupAddress;
        SelectedPlace dropInfo = new SelectedPlace();
        dropInfo.latitude = booking.dropLatitude;
        dropInfo.longitude = booking.dropLongitude;
        dropInfo.address = booking.dropAddress;
        Intent intent = new Intent(this, SearchLocationActivity.class);
        intent.putExtra("hint", requestCode == 2004 ? "Search Drop Location" : "Search Stop Location");
        intent.putExtra("SearchType", 2);
        intent.putExtra("From", "ExactometerEdit");
        intent.putExtra("bookingdo", booking);
        intent.putExtra("favoritedo", getIntent().getSerializableExtra("favoritedo"));
        intent.putExtra("PickUpAddress", booking.pickupAddress);
        intent.putExtra("Lat", booking.pickupLatitude);
        intent.putExtra("Lang", booking.pickupLongitude);
        intent.putExtra("PickupInfo", pickupInfo);
        intent.putExtra("DropInfo", dropInfo);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The payment screen's result code is not checked: wallet and estimate are always
        // refreshed, keeping the coupon that is shown.
        if (requestCode == 999) {
            fetchBookingWallet("CurrentBooking");
            fetchFareEstimate(tvCoupon.getText().toString(), false);
        } else if (requestCode >= 2004 && requestCode <= 2006 && resultCode == RESULT_OK && data != null) {
            SelectedPlace place = (SelectedPlace) data.getSerializableExtra("place_do");
            if (place != null) {
                if (requestCode == 2004) {
                    booking.dropAddress = place.address;
                    booking.dropLatitude = place.latitude;
                    booking.dropLongitude = place.longitude;
                } else {
                    GeoPoint point = new GeoPoint();
                    point.latitude = place.latitude;
                    point.longitude = place.longitude;
                    point.label = place.address;
                    // 2005 maps to index 0 and 2006 to index 1. An index at or past the end is
                    // appended instead, so with no stops yet a 2005 result becomes the first stop.
                    int index = requestCode - 2005;
                    if (index < booking.fareItems.size()) {
                        booking.fareItems.set(index, point);
                    } else {
                        booking.fareItems.add(point);
                    }
                }
                // After any drop or stop change, the addresses, the estimate (with the current
                // coupon) and the map are refreshed together.
                populateAddresses();
                fetchFareEstimate(tvCoupon.getText().toString(), false);
                refreshMapMarkers();
            }
        } else if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            // The picked contact's Uri goes to pickContact, which saves it and switches the ride
            // to someone else.
            pickContact(data.getData());
        }
    }

    private void pickContact(Uri contactUri) {
        // Only a contact that was saved successfully changes the booking to someone else; the
        // sheet closes either way.
        if (savePickedContact(contactUri)) {
            showSavedContact();
            setBookingFor(true);
        }
        collapseSheet();
    }

    public void collapseSheet() {
        // The collapse is posted 100 ms later on the looper of the calling thread rather than done
        // at once.
        new Handler().postDelayed(() -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED), 100);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // A touch-down outside an open or settling sheet closes it. The event is still passed on,
        // so the view that was touched also receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && bottomSheetBehavior != null
                && (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING)) {
            Rect outRect = new Rect();
            bottomSheet.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                collapseSheet();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void populateViews() {
        populateAddresses();
        // The name comes from the chosen product when there is one; otherwise the brand's display
        // name is used.
        tvProductName.setText(selectedProduct != null ? selectedProduct.getProductName() : getBrandDisplayName(booking.brandTypeId));
        ivProduct.setImageResource(getCabImageResId(product));
        // The wallet request is made here; its reply arrives in onBookingWallet.
        fetchBookingWallet("CurrentBooking");
    }

    private void populateAddresses() {
        tvPickupAddress.setText(booking.pickupAddress);
        tvDropAddress.setText(booking.dropAddress);
        // Only the first two stops have rows. With three stops the third is still part of the
        // route but has no row.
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

    /**
     * The order is pickup, then the stops in list order, then the drop, so one stop gives three
     * points.
     */
    private ArrayList<LatLng> routePoints() {
        ArrayList<LatLng> points = new ArrayList<>();
        points.add(new LatLng(booking.pickupLatitude, booking.pickupLongitude));
        for (GeoPoint point : booking.fareItems) {
            points.add(new LatLng(point.latitude, point.longitude));
        }
        points.add(new LatLng(booking.dropLatitude, booking.dropLongitude));
        return points;
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(ConfirmBookingActivity.this, R.raw.style_json));
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                overlayLayout.attachMap(googleMap);
                // The bottom 250 pixels are padding, kept out of the area that camera bounds are
                // fitted into.
                googleMap.setPadding(0, 0, 0, 250);
                // The overlay redraws on every camera move, so the drawn route stays on top of the
                // moving map.
                googleMap.setOnCameraMoveListener(() -> overlayLayout.refresh());
                refreshMapMarkers();
            }
        });
    }

    private void refreshMapMarkers() {
        // A drop of 0,0 is not known yet, so the map is left as it is.
        if (googleMap == null || booking.dropLatitude == 0 || booking.dropLongitude == 0) {
            return;
        }
        final ArrayList<LatLng> points = routePoints();
        // Clearing removes the markers from the previous route before the new ones are added.
        googleMap.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (LatLng point : points) {
            bounds.include(point);
        }
        googleMap.addMarker(new MarkerOptions().position(points.get(0)).anchor(0.5f, 1).icon(getMarkerIcon(R.drawable.current_loc)));
        // Only the points between the first and the last are stops. With four points, indexes 1
        // and 2 get stop markers and index 3 gets the drop marker.
        for (int i = 1; i < points.size() - 1; i++) {
            googleMap.addMarker(new MarkerOptions().position(points.get(i)).anchor(0.5f, 1).icon(getMarkerIcon(R.drawable.map_drop_big)));
        }
        googleMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).anchor(0.5f, 1).icon(getMarkerIcon(R.drawable.map_drop_big)));
        try {
            int width = getResources().getDisplayMetrics().widthPixels;
            // The padding is 20 percent of the screen width; a 1080-pixel-wide screen leaves 216
            // pixels around the route.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), width,
                    getResources().getDisplayMetrics().heightPixels, (int) (width * 0.20)), 500, new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    // Drawn after the camera settles, so the overlay uses the final projection.
                    new Handler().postDelayed(() -> drawRoute(points), 500);
                }

                @Override
                public void onCancel() {
                }
            });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    private void drawRoute(ArrayList<LatLng> points) {
        RouteOverlayView routeOverlayView = overlayLayout.getRouteOverlayView();
        // The previous route is cleared, then the route is drawn dashed and black, using the
        // projection of the settled camera.
        routeOverlayView.clear();
        new PolylineBuilder.Builder(routeOverlayView)
                .setStyle(RouteOverlayView.LineStyle.DASH)
                .setCameraPosition(googleMap.getCameraPosition())
                .setProjection(googleMap.getProjection())
                .setPoints(points)
                .setColor(Color.BLACK)
                .build();
    }

    public void fetchFareEstimate(final String couponCode, final boolean isCouponApply) {
        try {
            int minutes = 0;
            try {
                // The first comma-separated part of eta gives the minutes: an eta of "7,12" makes
                // the estimate for seven minutes from now. An unreadable value means the pickup
                // time is now.
                minutes = CryptoUtils.toInt(booking.eta.split(",")[0]);
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, minutes);
            // Sends the brand, job type, current wallet and coupon. isCouponApply distinguishes an
            // explicit apply from a plain refresh.
            postFareEstimate(booking, calendar.getTime(), brandIds, jobTypeId, walletInfo, couponCode, isCouponApply, true);
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * The discounted line shows pickupCharge and the full line shows booking.totalFare. timeFare
     * values outside 0 to 3 leave the coupon row as it is.
     */
    @Override
    void onFareEstimate(ExactoFare exactoFare) {
        fareEstimate = exactoFare;
        tvDiscountedFare.setText(rupeeSymbol + " " + fareEstimate.pickupCharge);
        tvFare.setText(rupeeSymbol + " " + booking.totalFare);
        // timeFare is the coupon outcome: 1 applied (code in estimateType), 2 rejected (reason in
        // currencyCode), 0 and 3 no coupon.
        if (fareEstimate.timeFare == 1) {
            if (!TextUtils.isEmpty(fareEstimate.estimateType)) {
                tvCoupon.setText(fareEstimate.estimateType);
                tvCoupon.setAllCaps(true);
            }
            updateCouponState(true);
        } else if (fareEstimate.timeFare == 2 || fareEstimate.timeFare == 3 || fareEstimate.timeFare == 0) {
            if (fareEstimate.timeFare == 2) {
                messageHelper.showCustomToast(fareEstimate.currencyCode);
            }
            tvCoupon.setText("");
            updateCouponState(false);
        }
        // fareReady is set after the coupon handling, and updatePaymentView then copies the new
        // waitingCharge into booking.tax.
        fareReady = true;
        updateTollNote();
        updatePaymentView();
    }

    @Override
    void onBookingWallet(PaymentInfo wallet) {
        walletInfo = wallet;
        paymentReady = true;
        updatePaymentView();
    }

    /**
     * Chooses the payment by cancelReason: above 99 a saved card, any other value except 0 and 99
     * a wallet or credit, and 0, 99 or no wallet cash. For example, 120 is a card, 5 is a wallet
     * and 99 is cash. booking.status copies the chosen id.
     */
    public void updatePaymentView() {
        if (fareEstimate == null) {
            return;
        }
        booking.tax = fareEstimate.waitingCharge;
        ivPaymentLogo.setVisibility(View.VISIBLE);
        if (walletInfo != null && walletInfo.cancelReason > 99) {
            // Provider ids above 99 are saved cards; couponMessage names the card network.
            tvPaymentType.setText(walletInfo.paymentMode);
            tvBalance.setText("");
            ivPaymentLogo.setImageResource(walletInfo.couponMessage.equalsIgnoreCase("MasterCard") ? R.drawable.card_mastercard
                    : walletInfo.couponMessage.equalsIgnoreCase("Visa") ? R.drawable.card_visa : R.drawable.default_card);
            booking.status = walletInfo.cancelReason;
            booking.paymentMode = "Card";
            booking.walletAmount = 0;
        } else if (walletInfo != null && walletInfo.cancelReason != 0 && walletInfo.cancelReason != 99) {
            booking.status = walletInfo.cancelReason;
            booking.paymentMode = walletInfo.paymentMode;
            booking.walletAmount = walletInfo.discountAmount;
            if (isCorporateUser() && isCreditPayment()) {
                // Nothing left to choose: payment and coupon rows are locked.
                rlPayment.setEnabled(false);
                rlPayment.setClickable(false);
                rlCoupon.setVisibility(View.GONE);
                tvPaymentType.setText("Bill to company");
                ivPaymentLogo.setImageResource(R.drawable.bill_to_company);
                ivEditPayment.setVisibility(View.GONE);
                tvBalance.setVisibility(View.GONE);
            } else {
                ivPaymentLogo.setVisibility(View.GONE);
                tvPaymentType.setText(walletInfo.paymentMode);
                // The balance is floored before rounding, so 152.75 shows as 152.
                tvBalance.setText("" + rupeeSymbol + Math.round(Math.floor(walletInfo.discountAmount)));
            }
        } else {
            if (walletInfo == null) {
                // An empty PaymentInfo keeps walletInfo non-null for the estimates that follow.
                walletInfo = new PaymentInfo();
            }
            paymentReady = true;
            tvPaymentType.setText("Cash");
            ivPaymentLogo.setImageResource(R.drawable.cash);
            tvBalance.setText("");
            booking.status = 99;
            booking.paymentMode = "Cash";
            booking.walletAmount = 0;
        }
    }

    /**
     * Forces cash whatever was chosen before; the top-up offer also ends here when the rider
     * declines it.
     */
    private void payByCash() {
        booking.status = 99;
        booking.paymentMode = "Cash";
        booking.walletAmount = 0;
        booking.tax = fareEstimate.waitingCharge;
        tvPaymentType.setText("Cash");
        tvBalance.setText("");
        fetchReasonsAndBook(booking);
    }

    public void choosePaymentMode() {
        // The amount payable comes from waitingCharge, the same value that updatePaymentView
        // copies into booking.tax.
        double fare = CryptoUtils.toDouble(fareEstimate.waitingCharge);
        // Cash books straight away. A wallet (status 99 or below) that is not corporate credit and
        // has less than the fare gets a top-up offer; fare 250 against a balance of 180 is offered
        // one. Cards and covered wallets book directly.
        if (booking.status == 99) {
            payByCash();
        } else if (booking.status <= 99 && !(isCorporateUser() && isCreditPayment()) && fare > walletInfo.discountAmount) {
            // A wallet short of the fare offers a top-up; declining pays in cash.
            offerTopUp(walletInfo, fare, rupeeSymbol, "CurrentBooking", this::payByCash);
        } else {
            fetchReasonsAndBook(booking);
        }
    }

    @Override
    void bookRide(boolean corporate) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            messageHelper.showCustomToast(getString(R.string.internet_msg));
            return;
        }
        try {
            String mobile = PrefUtils.getPref("login_cred", "mobile_num");
            // For someone else's ride, the saved contact's number and name travel in paymentStatus
            // and bookingStatus; otherwise both are empty.
            booking.paymentStatus = isOthersBooking ? PrefUtils.getPref("login_cred", "primary_contact_number") : "";
            booking.bookingStatus = isOthersBooking ? PrefUtils.getPref("login_cred", "primary_contact_name") : "";
            booking.couponCode = tvCoupon.getText().toString();
            booking.children = new CityStore().findCityId(booking.pickupLatitude, booking.pickupLongitude);
            // Two times are formatted with a 12-hour clock and AM/PM marker: promoCode holds the
            // request time, and vehicleModel the same time plus the eta minutes.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            Calendar calendar = Calendar.getInstance();
            booking.promoCode = dateFormat.format(calendar.getTime());
            int minutes = 0;
            try {
                minutes = CryptoUtils.toInt(booking.eta.split(",")[0]);
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
            calendar.add(Calendar.MINUTE, minutes);
            booking.vehicleModel = dateFormat.format(calendar.getTime());

            // The checksum covers these values in this order and is signed with a key built from
            // the mobile number, so adding or reordering entries changes it.
            ArrayList<String> val = new ArrayList<>();
            val.add(mobile);
            val.add(String.valueOf(jobTypeId));
            val.add("");
            val.add(booking.discount);
            val.add(booking.paymentMode);
            String checkSum = MultipartRequest.sign(val, "Customer_CB$" + mobile);

            JSONObject wsJson = bookingRequest(booking, jobTypeId, mobile, booking.promoCode, booking.vehicleModel, checkSum, corporate);
            putEstimatedFare(wsJson, booking);
            wsJson.put("CabIds", booking.cabIds);
            wsJson.put("CabEtas", booking.eta);
            wsJson.put("IsAirportPickup", isPickupAirport);
            postBooking(checkSum, wsJson, ApiEndpoints.CURRENT_BOOKING, WsRequestType.WS_POST_CURRENT_BOOKING);
        } catch (Exception e) {
            messageHelper.hideLoader();
            AppLogger.log(TAG, e.getMessage());
            messageHelper.showCustomToast(getString(R.string.connectivity_issue));
        }
    }

    /**
     * MSG1 1 carries the booked trip, which opens tracking; 3 carries "message[:]coupon error";
     * 0 and 2 carry a message.
     */
    @Override
    void onBookingResult(Object result) {
        if (!(result instanceof ResultWrapper)) {
            messageHelper.showCustomToast(getString(R.string.connectivity_issue));
            return;
        }
        ResultWrapper response = (ResultWrapper) result;
        // A success with an empty or missing trip vector falls through to the message branches
        // below.
        if (response.messageCode == 1 && response.data instanceof Vector && !((Vector) response.data).isEmpty()) {
            TripDetails trip = (TripDetails) ((Vector) response.data).get(0);
            Intent intent = getTrackingIntent(booking.brandTypeId);
            intent.putExtra("from", "ConfirmBooking");
            intent.putExtra("ProcessedBookDO", trip);
            startActivity(intent);
            // RESULT_OK tells the calling screen that a booking was made before this one closes.
            setResult(RESULT_OK);
            finish();
        } else if (response.messageCode == 3) {
            // The literal "[:]" separates the message from the coupon error, and -1 keeps a
            // trailing empty part: "failed[:]" gives "failed" and "", and the non-empty message is
            // shown.
            String[] parts = response.data.toString().split("\\[:\\]", -1);
            messageHelper.showCustomToast(TextUtils.isEmpty(parts[1]) ? parts[0] : parts[1]);
            tvCoupon.setText("");
            // The rejected coupon is dropped and a coupon-free estimate is requested, so the shown
            // fare matches a booking that can be retried.
            updateCouponState(false);
            fetchFareEstimate("", false);
        } else if (response.data instanceof String) {
            messageHelper.showCustomToast((String) response.data);
        } else {
            messageHelper.showCustomToast(getString(R.string.connectivity_issue));
        }
    }

    /**
     * showCouponResult receives currencyCode, which holds the rejection reason when a coupon was
     * refused.
     */
    private void updateCouponState(boolean isApplied) {
        tvDiscountedFare.setVisibility(isApplied ? View.VISIBLE : View.GONE);
        ivCoupon.setImageResource(isApplied ? R.drawable.coupon_applied : R.drawable.coupon_grey);
        ivCouponNext.setVisibility(isApplied ? View.GONE : View.VISIBLE);
        ivCouponCancel.setVisibility(isApplied ? View.VISIBLE : View.GONE);
        showCouponResult(isApplied, fareEstimate.currencyCode);
    }

    public void updateTollNote() {
        // nightCharge is the toll amount: zero means tolls are paid extra.
        txtError.setText(CryptoUtils.toInt(fareEstimate.nightCharge) <= 0 ? "Toll charges to be paid extra if applicable"
                : "Fares are inclusive of toll charges and taxes");
        txtError.setVisibility(View.VISIBLE);
        llShadow2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2525) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Replaying the click passes the permission check this time, so the contact picker
                // opens.
                opt_other.performClick();
            } else {
                messageHelper.showCustomToast("Until you grant the permission, we cannot display the contacts");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sheet; only a second press leaves the screen.
        if (bottomSheetBehavior != null && (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING)) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
