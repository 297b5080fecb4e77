/*
 * Location arrives through LocationHelper into onLocationFetched, which fixes the first pickup and
 * starts the address and user-location lookups. After that, every camera rest, debounced by the
 * handler, makes the pin's target the pickup through refreshPickup. Each pickup change ends in
 * fetchNearbyCabs, whose callback fills the service strip, the per-product cab rows and the
 * markers for the selected product. Place searches return through onActivityResult, which sets the
 * drop and stops and fetches cabs again with the drop. The ride-now, ride-later and airport paths
 * turn pickupLatLng, dropInfo and selectedProduct into booking objects for the confirm screens,
 * and steps that need the map check googleMap, because it may become ready before or after the
 * first location.
 */
package com.gardania.merucab;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.gardania.merucab.adapters.AirportImageAdapter;
import com.gardania.merucab.adapters.CabListAdapter;
import com.gardania.merucab.adapters.EntryPointAdapter;
import com.gardania.merucab.adapters.ServiceAdapter;
import com.gardania.merucab.cabservices.BookingCallback;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.BookingOption;
import com.gardania.merucab.dataobjects.BookingSummary;
import com.gardania.merucab.dataobjects.GeoPoint;
import com.gardania.merucab.dataobjects.GeoPolygon;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.dataobjects.NearbyDriver;
import com.gardania.merucab.dataobjects.NearestCab;
import com.gardania.merucab.dataobjects.OffersResponse;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.dataobjects.RideRequest;
import com.gardania.merucab.dataobjects.Route;
import com.gardania.merucab.dataobjects.StatusResponse;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.maptouch.MapTouchCallback;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.parser.UserBookingParser;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AddressFormatter;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.GeoUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.utilities.customDateTimePicker.SingleDateAndTimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Home screen: map pin for the pickup, drop search, nearby cabs per product, services strip, zone
 * entry points and the upcoming booking card. Most of the work runs in the helper runnables.
 */
public class PickupLocationActivity extends BaseActivity implements OnMapReadyCallback, MapTouchCallback,
        ResponseListener {
    static final String TAG = PickupLocationActivity.class.getSimpleName();
    /**
     * Shared by the pickup and drop searches; onActivityResult reads a drop from the result either
     * way.
     */
    private static final int DROP_SEARCH_REQUEST = 2001;
    /**
     * A camera resting on this exact target leaves currentZoom unchanged instead of recording the
     * camera's zoom.
     */
    private static final LatLng FALLBACK = new LatLng(23.926009968362933, 78.69872990995646);

    ImageView ivPickupIcon, ivPickupFav, ivDropIcon, ivDropFav, ivCurrentLoc, ivCurrentLocation, ivCurrentLocationDrawer,
            ivWeatherToggle, ivWeatherIcon, ivCorporate, imgClose, ivAirport, ivDrop, fromImage, toImage, ivPickupFavNew,
            ivDropFavNew, ivProduct, ivProductInfo, ivBackButton, ivCallCC;
    TextView tvLabelPickup, tvPickupAddress, tvDropAddress, tvLocationMsg, tvTemperature, tvCity, tvWeatherDesc, headerPick,
            lblTrip, tvUpcomingDateandTime, tvTripType, tvOtp, tvLblPickup, tvPickup, tvLblDrop, tvDrop,
            tvMidPoint1AddressUpcoming, tvMidPoint2AddressUpcoming, tvDestination, serve_location, bubbleTextContact, forwhom,
            txtMe, contactName, txtOther, smsText, newTvPickupAddress, newTvDropAddress, newTvMidPoint1Address,
            newTvMidPoint2Address, tvProductName, tvScheduleTime, tv_now;
    LinearLayout llPickupAddress, llDrop, llBeforeDrop, llTotal, llTopLayout, locationLayout, llServices, llProduct, llCabList,
            llLocation, imgNoCabs, upcomingCardLayout, otpLayout, llUpcomingDrop, llMidPoint1Upcoming, llMidPoint2Upcoming,
            llShadow1, llDropLoc, sepCenterBottom, llShadowContact, me, contact, others, contentOther, bottomSheetContact,
            newLlHeader, polyPlacesLayout, newCardView, newDropCardView, newLlDropHeader, newMidPoint1CardView,
            newLlMidPoint1Header, newMidPoint2CardView, newL1MidPoint2Header, llSchedule, llProductInfo, llBottom, llButtons,
            llReserveButtons, bottom_sheetPicker;
    CardView cardView, dropCardView, cardViewBottom, cardViewMeruReserve, llNoCabs, cardWeather, cardWeatherToggle, cvDropLoc1,
            llNoCabsContact, cardSettingContact, llAfterDrop, cardViewProduct;
    RelativeLayout dropAirportLayout, rlMap, locationActivityMain, settingLayoutContact;
    ListView polyPlaces;
    ScrollView bottom_sheet;
    RecyclerView recyclerViewProducts, cabListView, airport_banner_recyclerView;
    View space, sep, bookingCard, sepLocation;
    FrameLayout fragment;
    CoordinatorLayout cord, cordContact, cordPicker;
    Button book_later, book_now, btnLocationEnable, btnReserveBook, btnAddRides, confirmSchedule;
    ImageButton opt_me, opt_recent, opt_other;
    SingleDateAndTimePicker single_day_picker;

    GoogleMap googleMap;
    /**
     * currentZoom holds the last zoom the user left the camera at; showPlaces zooms to at least
     * 16.5 from it.
     */
    float defaultZoom = 4.0f, currentZoom = 16.0f;
    public boolean isFirstLocation = true;
    /**
     * isAddressSet stays false until the first location result, and refreshPickup does nothing
     * before then. cabsLoaded2 becomes true when any product has cabs.
     */
    boolean firstLoad = true, isAddressSet = false, isInServiceArea = false, cabsLoaded2 = false;
    LatLng pickupLatLng, dropLatLng;
    SelectedPlace dropInfo, midPoint1Info, midPoint2Info;
    RideRequest bookingDetails;
    public String bookingMode = "";
    String addressBuffer = "", selectedPolyName = "";
    int cabCountdown = 0;
    Vector<GeoPolygon> bookingOptions;
    /**
     * The zone Route: points outline the polygon and waypoints are its entry points, as
     * loadEntryPoints and updateLocationIfInside read them.
     */
    Route nearbyCabs;
    EntryPointAdapter entryPointAdapter;
    private CabListAdapter cabListAdapter;
    private BookingOption selectedProduct;
    /**
     * Per-product ETA slots from the last successful cab response. It is null until then, and
     * rideNow treats null as no cabs.
     */
    private Object[] cabEta;
    /**
     * Handed to the rentals screen; it stays at 60 until a successful cab response replaces it.
     */
    private int packagesBookingTime = 60;
    /**
     * Markers this screen added, kept so each redraw can remove the previous set before adding the
     * new one.
     */
    private final List<Marker> cabMarkers = new ArrayList<>(), entryMarkers = new ArrayList<>();
    private Polygon zonePolygon;
    private final Handler handler = new Handler();
    /**
     * Every camera idle or touch end cancels the pending refreshPickup and posts it again 300 ms
     * later, so only the last one in a burst runs.
     */
    private final Runnable idleTask = this::refreshPickup;
    private LocationHelper.LocationResultCallback locationCallback;
    /**
     * Set by the first location result, so the user-location upload and the home offers start only
     * once per screen.
     */
    private boolean syncStarted = false;
    private Date pickedDate;
    private OffersResponse homeOffers;
    /**
     * The cab rows from the last response without the offer rows, so fetchOffers can redraw them
     * when offers arrive later.
     */
    private ArrayList<BookingOption> cabOptions = new ArrayList<>();
    /**
     * The service names currently shown, compared with each new list so the adapter is replaced
     * only when the list changes.
     */
    private List<String> shownServices;

    @Override
    public void setupViews() {
        // Inflated into midLayout1 before ButterKnife.bind, because the binding looks views up
        // from the window's decor view.
        midLayout1.addView(layoutInflater.inflate(R.layout.activity_pickup_location, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        setupHeader("", v -> drawerFragment.refreshProfile(), false, true, null);
        if (getIntent().hasExtra("From")) {
            addressBuffer = getIntent().getStringExtra("From");
        }
        // May be null; onLocationFetched then starts from defaultLocation.
        bookingDetails = (RideRequest) getIntent().getSerializableExtra("googlebooking");

        recyclerViewProducts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cabListView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; showProducts replaces it while no product is selected.
        cabListAdapter = new CabListAdapter(this, new ArrayList<BookingOption>(), false, false);
        cabListView.setAdapter(cabListAdapter);

        llDrop.setOnClickListener(v -> openDropSearch());
        tvDropAddress.setOnClickListener(v -> openDropSearch());
        newCardView.setOnClickListener(v -> openDropSearch());
        llPickupAddress.setOnClickListener(v -> openSearch(1));
        tvPickupAddress.setOnClickListener(v -> openSearch(1));
        // pickupInfo() runs at tap time, so the star saves the current pin and its address.
        ivPickupFav.setOnClickListener(v -> openAddFavourite(pickupInfo()));
        ivDropFav.setOnClickListener(v -> openAddFavourite(dropInfo));
        ivPickupFavNew.setOnClickListener(v -> openAddFavourite(pickupInfo()));
        ivDropFavNew.setOnClickListener(v -> openAddFavourite(dropInfo));
        book_now.setOnClickListener(v -> rideNow());
        book_later.setOnClickListener(v -> rideLater());
        confirmSchedule.setOnClickListener(v -> confirmRideLater());
        single_day_picker.addOnDateSelectedListener((displayed, date) -> {
            // Only dates from the minimum up to, but not including, the maximum are taken; any
            // other date leaves pickedDate and the shown time unchanged.
            if (date.compareTo(single_day_picker.getMinDate()) >= 0 && date.before(single_day_picker.getMaxDate())) {
                tvScheduleTime.setText(displayed);
                pickedDate = date;
            }
        });
        btnReserveBook.setOnClickListener(v -> openReserveRide());
        btnAddRides.setOnClickListener(v -> openReserveRide());
        imgClose.setOnClickListener(v -> upcomingCardLayout.setVisibility(View.GONE));
        ivCurrentLocation.setOnClickListener(v -> locationHelper.refreshLocation());
        // Shown only to corporate users and drawn at 0.4 alpha while corporate mode is off.
        ivCorporate.setVisibility(isCorporateUser() ? View.VISIBLE : View.GONE);
        ivCorporate.setAlpha(isExactometerEnabled() ? 1f : 0.4f);
        ivCorporate.setOnClickListener(v -> switchCorporateMode());
        // With permission, the GPS dialog action runs; without it, a new LocationHelper asks for
        // permission again. The lambda reads locationCallback when tapped, after setupViews has
        // set it.
        btnLocationEnable.setOnClickListener(v -> {
            if (hasLocationPermission()) {
                handleDialogAction("LocationServices");
            } else {
                locationHelper = new LocationHelper(this, true, locationCallback, true);
            }
        });

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(this);
        // Must be set before the LocationHelper below is built, since the helper receives this
        // field's value.
        locationCallback = this::onLocationFetched;
        locationHelper = new LocationHelper(this, true, locationCallback, true);
        // Runs after the views are bound, because both handlers may open other screens straight
        // away.
        openDeepLinkPage();
        openCepMessage();
    }

    /** A CEP message FCMIntentService sent here (app in the background) opens its dialog with the same extras, once. */
    private void openCepMessage() {
        if (!getIntent().hasExtra("CEPMessage")) {
            return;
        }
        // putExtras copies every extra, CEPMessage included, before it is removed here. The dialog
        // still receives it, but this intent no longer opens the dialog again.
        Intent dialog = new Intent(this, CEPNotificationDailogActivity.class).putExtras(getIntent());
        getIntent().removeExtra("CEPMessage");
        startActivity(dialog);
    }

    /** A corporate rider switches corporate mode (rides billed to the company) on or off; cabs are fetched again for it. */
    private void switchCorporateMode() {
        // fetchNearbyCabs sends client_id only while corporate mode is on and 0 otherwise, so the
        // refetch runs with the other client id.
        setExactometerEnabled(!isExactometerEnabled());
        ivCorporate.setAlpha(isExactometerEnabled() ? 1f : 0.4f);
        messageHelper.showCustomToast(isExactometerEnabled() ? "Corporate mode on" : "Corporate mode off");
        requestCabsAt(pickupLatLng);
    }

    /** A deep link Splash passed on (ACTION = its host, with MEDIADATA) opens the page it names, once. */
    private void openDeepLinkPage() {
        String action = getIntent().getStringExtra("ACTION");
        // Both extras are needed. MEDIADATA is removed before the switch, so the page opens once
        // even when the action has no case.
        if (action == null || !getIntent().hasExtra("MEDIADATA")) {
            return;
        }
        getIntent().removeExtra("MEDIADATA");
        // Lower-casing with a fixed locale lets "Wallet" and "WALLET" both reach the wallet case;
        // unknown actions do nothing.
        switch (action.toLowerCase(java.util.Locale.US)) {
            case "wallet": drawerFragment.openPayments(); break;
            case "offers": drawerFragment.openOffers(); break;
            case "mybookings": drawerFragment.openMyBookings(); break;
            case "kerbtagging": drawerFragment.openAirportPickups(); break;
            case "safety": drawerFragment.openSafety(); break;
            case "faq": drawerFragment.openWebPage("FAQ", ApiEndpoints.WEB_FAQ_URL); break;
            case "aboutapp": drawerFragment.openWebPage("About us", ApiEndpoints.WEB_ABOUT_URL); break;
            case "shareapp": drawerFragment.shareApp(); break;
            default: break;
        }
    }

    private boolean hasLocationPermission() {
        // Either fine or coarse permission counts as granted.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Shows the permission / GPS card when either is missing, then positions the pickup. */
    void onLocationFetched(boolean isUpdated) {
        messageHelper.hideLoader();
        isIceUpdated = isUpdated;
        if (!hasLocationPermission()) {
            tvLocationMsg.setText("Allow location access to find cabs near you.");
            llLocation.setVisibility(View.VISIBLE);
        } else if (!isGpsEnabled()) {
            tvLocationMsg.setText("Turn on GPS to find cabs near you.");
            llLocation.setVisibility(View.VISIBLE);
        } else {
            llLocation.setVisibility(View.GONE);
        }
        // A booking handed in with a non-zero pickup latitude is used as the start; a null or zero
        // latitude keeps defaultLocation.
        LatLng start = defaultLocation;
        if (bookingDetails != null && bookingDetails.getPickupLatitude() != null && bookingDetails.getPickupLatitude() != 0) {
            start = new LatLng(bookingDetails.getPickupLatitude(), bookingDetails.getPickupLongitude());
        }
        pickupLatLng = start;
        // Allows refreshPickup to act on later camera rests.
        isAddressSet = true;
        // The address lookup runs on a worker thread and is repeated on every location result.
        new Thread(new AddressLookupRunnable(this, start, isUpdated)).start();
        if (!syncStarted) {
            syncStarted = true;
            new Thread(new UserLocationRunnable(this, start)).start();
            fetchOffers(false);
        }
    }

    /** The user closed the permission settings dialog: go on with the fallback location. */
    public void confirmPickupLocation() {
        onLocationFetched(false);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.setOnCameraIdleListener(() -> {
            handler.removeCallbacks(idleTask);
            handler.postDelayed(idleTask, 300);
        });
        // A location that arrived before the map was ready has its lookup run again now that
        // googleMap is set.
        if (pickupLatLng != null) {
            new Thread(new AddressLookupRunnable(this, pickupLatLng, isIceUpdated)).start();
        }
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public boolean canShowCabs() {
        // Cab drawing needs the map, so this stays false until onMapReady.
        return googleMap != null;
    }

    @Override
    public void onMapTouchStarted() {
        // Overlays hide while the map is dragged and come back when the drag resumes.
        llTopLayout.setVisibility(View.INVISIBLE);
        cardViewBottom.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMapTouchResumed() {
        llTopLayout.setVisibility(View.VISIBLE);
        cardViewBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapTouchEnded() {
        // After a drag, the camera no longer counts as the first location fix. The refresh is
        // debounced the same way as a camera rest.
        isFirstLocation = false;
        handler.removeCallbacks(idleTask);
        handler.postDelayed(idleTask, 300);
    }

    /** Camera came to rest: the pin's position becomes the pickup; its address and cabs are looked up. */
    private void refreshPickup() {
        // Camera moves before the map is ready or before the first location result are ignored.
        if (googleMap == null || !isAddressSet) {
            return;
        }
        CameraPosition position = googleMap.getCameraPosition();
        final LatLng target = position.target;
        if (!target.equals(FALLBACK)) {
            currentZoom = position.zoom;
        }
        firstLoad = false;
        // The same target with an already resolved address (tag set, text not the fetching
        // placeholder) needs no new lookup or cab request.
        if (target.equals(pickupLatLng) && tvPickupAddress.getTag() != null
                && !tvPickupAddress.getText().toString().equals(getString(R.string.fetching_address))) {
            return;
        }
        pickupLatLng = target;
        tvPickupAddress.setText(getString(R.string.fetching_address));
        new Thread(() -> {
            // Geocoding blocks, so it runs on a new thread. "No Address" from the helper becomes
            // the no-address string, and anything else is formatted.
            String found = LocationHelper.getAddressFromLatLng(this, target.latitude, target.longitude);
            final String address = found.equalsIgnoreCase("No Address") ? getString(R.string.no_address_found) : AddressFormatter.format(found);
            runOnUiThread(() -> {
                // A later camera rest may have moved pickupLatLng in the meantime. A result for an
                // older target is dropped so it cannot overwrite the newer address.
                if (target.equals(pickupLatLng)) {
                    tvPickupAddress.setText(address);
                    tvPickupAddress.setTag(address);
                    newTvPickupAddress.setText(address);
                }
            });
        }).start();
        cabCountdown = 0;
        requestCabsAt(target);
        // With a drop chosen, the zone polygons are downloaded again for the new pickup under the
        // selected zone name.
        if (dropInfo != null) {
            new Thread(new PolygonDownloadRunnable(this, target.latitude, target.longitude, selectedPolyName)).start();
        }
    }

    /** True inside an airport zone, whose name then stands for the address (see AddressLookupRunnable). */
    public boolean isWithinServiceArea(double latitude, double longitude) {
        boolean wasInside = isInServiceArea;
        isInServiceArea = isValidLocation(latitude, longitude);
        // Zone offers are fetched only on entry, from outside to inside, not on every check while
        // inside; leaving the zone hides the banners.
        if (isInServiceArea && !wasInside) {
            fetchOffers(true);
        } else if (!isInServiceArea) {
            airport_banner_recyclerView.setVisibility(View.GONE);
        }
        return isInServiceArea;
    }

    public void requestCabsAt(LatLng latLng) {
        // Before a drop is chosen, the cab request gets (0, 0) as its drop.
        fetchNearbyCabs(latLng, dropLatLng != null ? dropLatLng : new LatLng(0.0, 0.0), "Meru|Genie", true);
    }

    /** brand is always "Meru|Genie"; NearbyCabsFetcher sends that itself. */
    public void fetchNearbyCabs(LatLng pickup, LatLng drop, String brand, boolean isEta) {
        // No pickup yet means no request is sent.
        if (pickup == null) {
            return;
        }
        int clientId = isCorporateUser() && isExactometerEnabled() ? PrefUtils.getInt("login_cred", "client_id") : 0;
        new NearbyCabsFetcher(this, cabsCallback, pickup, drop, isEta, clientId).fetchCabs("");
    }

    /**
     * Both the pickup-only and the with-drop requests answer here; onStart does nothing.
     */
    private final BookingCallback cabsCallback = new BookingCallback() {
        @Override
        public void onResult(int responseCode, String services, ArrayList<BookingOption> options, String serviceMsg,
                             Object[] eta, ArrayList<NearbyDriver> hatchbackCabs, ArrayList<NearbyDriver> sedanCabs,
                             ArrayList<NearbyDriver> suvCabs, ArrayList<NearbyDriver> suvPremiumCabs,
                             ArrayList<NearbyDriver> sedanEvCabs, ArrayList<NearbyDriver> sedanEvGoCabs,
                             ArrayList<NearbyDriver> meruEveCabs, String airportImage, int bookingTime, boolean isWebOutstation) {
            // The list puts suvPremiumCabs last, not in its parameter position, which gives the
            // slot order that showNearbyCabs indexes by.
            showNearbyCabs(responseCode, services, options, serviceMsg, eta, Arrays.asList(hatchbackCabs, sedanCabs,
                    suvCabs, sedanEvCabs, sedanEvGoCabs, meruEveCabs, suvPremiumCabs), bookingTime);
        }

        @Override
        public void onStart() {
        }
    };

    /** cabsByIndex holds the cab lists in the slot order of getProductIndex and the cabETA array. */
    private void showNearbyCabs(int responseCode, String services, ArrayList<BookingOption> options, String serviceMsg,
                                Object[] eta, List<ArrayList<NearbyDriver>> cabsByIndex, int bookingTime) {
        // A 401 ends the session and nothing else is updated.
        if (responseCode == 401) {
            logout();
            return;
        }
        // The contact bubble is hidden first and shown again only for a failed response that
        // carries a message.
        llNoCabsContact.setVisibility(View.GONE);
        cordContact.setVisibility(View.GONE);
        // Any code other than 1 counts as failure: the products are cleared, and services holds
        // the message for the bubble.
        if (responseCode != 1) {
            if (!TextUtils.isEmpty(services)) {
                bubbleTextContact.setText(services);
                llNoCabsContact.setVisibility(View.VISIBLE);
                cordContact.setVisibility(View.VISIBLE);
            }
            showProducts(new ArrayList<BookingOption>());
            return;
        }
        // Saved only on success, so rideNow and the rentals screen see the last good response.
        cabEta = eta;
        packagesBookingTime = bookingTime;
        if (!TextUtils.isEmpty(services)) {
            ArrayList<String> serviceList = new ArrayList<>();
            // Splits on commas and bars, trims, and drops empty pieces: "Ride, Reserve||Rental"
            // gives Ride, Reserve, Rental.
            for (String service : services.split("[,|]")) {
                if (!TextUtils.isEmpty(service.trim())) {
                    serviceList.add(service.trim());
                }
            }
            // a new adapter selects its first service: only a changed list gets one, so the rider's choice stays
            if (!serviceList.equals(shownServices)) {
                shownServices = serviceList;
                recyclerViewProducts.setAdapter(new ServiceAdapter(this, serviceList));
            }
        }
        // Each option gets the cab list and ETA slot for its product. The minimum ETA is the
        // duration of the first NearestCab in that slot; an empty or missing slot leaves it unset.
        for (BookingOption option : options) {
            int index = getProductIndex(option.getProduct());
            option.setCabs(cabsByIndex.get(index));
            if (eta != null && eta[index] instanceof Vector && !((Vector) eta[index]).isEmpty()) {
                option.setMinEta(((Vector<NearestCab>) eta[index]).get(0).getDurationInSeconds());
            }
        }
        serve_location.setText(serviceMsg);
        showProducts(options);
        // Markers follow the selected product; before any selection they are only cleared.
        showCabMarkers(selectedProduct != null ? selectedProduct.getCabs() : null);
    }

    private void showProducts(ArrayList<BookingOption> options) {
        // llNoCabs shows only when products came back but none has a cab; an empty list, as on
        // failure, hides it.
        boolean anyCab = false;
        for (BookingOption option : options) {
            anyCab |= option.getCabs() != null && !option.getCabs().isEmpty();
        }
        cabsLoaded2 = anyCab;
        llNoCabs.setVisibility(anyCab || options.isEmpty() ? View.GONE : View.VISIBLE);
        // Stored before the offer rows are appended to a copy, so a later showProducts(cabOptions)
        // does not add them twice.
        cabOptions = options;
        if (!options.isEmpty() && homeOffers != null && homeOffers.getOffersList() != null && !homeOffers.getOffersList().isEmpty()) {
            options = new ArrayList<>(options);
            BookingOption strip = new BookingOption(), seeAll = new BookingOption();
            strip.setType(1);
            strip.setOffers(homeOffers.getOffersList());
            seeAll.setType(2);
            seeAll.setProductDesc(homeOffers.getAllOffersUrl());
            // Offer rows go after the cab rows: first type 2 (see all, its URL in productDesc),
            // then type 1 (the strip).
            options.add(seeAll);
            options.add(strip);
        }
        if (selectedProduct == null) {
            // A new adapter selects its first cab row itself.
            cabListAdapter = new CabListAdapter(this, options, false, false);
            cabListView.setAdapter(cabListAdapter);
        } else {
            // With a product chosen, the existing adapter keeps its selection and only its rows
            // change.
            cabListAdapter.setProducts(options, false, selectedProduct, false, "", 0);
        }
    }

    private void showCabMarkers(ArrayList<NearbyDriver> cabs) {
        // Old markers are removed even when the map or the list is missing, so a failed or empty
        // response leaves no stale cabs.
        for (Marker marker : cabMarkers) {
            marker.remove();
        }
        cabMarkers.clear();
        if (googleMap == null || cabs == null) {
            return;
        }
        for (NearbyDriver cab : cabs) {
            // Each cab marker is centred on the cab's position and uses the icon that
            // getCabIconResId returns for its driverCountry.
            cabMarkers.add(googleMap.addMarker(new MarkerOptions().position(new LatLng(cab.latitude, cab.longitude))
                    .anchor(0.5f, 0.5f).icon(getMarkerIcon(getCabIconResId(cab.driverCountry)))));
        }
    }

    public void selectProduct(BookingOption product) {
        // Names compare case-insensitively. Markers are redrawn only on a change, but
        // selectedProduct is always replaced so later steps use the newest cab list.
        boolean changed = selectedProduct == null || !selectedProduct.getProduct().equalsIgnoreCase(product.getProduct());
        selectedProduct = product;
        if (changed) {
            showCabMarkers(product.getCabs());
        }
        // Ride later shows only for products that allow it.
        book_later.setVisibility(product.isBookLater() ? View.VISIBLE : View.GONE);
    }

    /** Called by ServiceAdapter when a service is chosen; Reserve swaps the cab list for the reserve card, only a tap opens rentals. */
    public void showService(String service, boolean isClick) {
        // Rental and Airport open their own screens and leave home in no mode, so that the next tap on them opens it again
        bookingMode = service.equalsIgnoreCase("Rental") || service.equalsIgnoreCase("Airport") ? "" : service;
        hideWaitingDialog();
        boolean reserve = service.equalsIgnoreCase("Reserve");
        llCabList.setVisibility(reserve ? View.GONE : View.VISIBLE);
        llButtons.setVisibility(reserve ? View.GONE : View.VISIBLE);
        cardViewMeruReserve.setVisibility(reserve ? View.VISIBLE : View.GONE);
        // Reserve swaps the cab list and buttons for the reserve card and loads the user's
        // reserved rides.
        if (reserve) {
            fetchReserveList();
        } else {
            llReserveButtons.setVisibility(View.GONE);
        }
        // A call that is not a tap, such as the adapter's own first selection, only sets the mode
        // and the card visibility.
        if (!isClick) {
            return;
        }
        if (service.equalsIgnoreCase("Rental")) {
            // the place search for the package's pickup goes on to the city's packages (BookPackagesActivity)
            Intent intent = pickupIntent(SearchLocationActivity.class, "package", "Enter pickup location", 1);
            intent.putExtra("NavigateFrom", "RENTAL");
            intent.putExtra("PackagesBookingTime", packagesBookingTime);
            startActivity(intent);
        } else if (service.equalsIgnoreCase("Airport")) {
            Intent intent = pickupIntent(MeruFlyActivity.class, "PickupLocation", "Enter pickup location", 2);
            intent.putExtra("IS_MERU_FLY", true);
            intent.putExtra("SELECT_TAB", true);
            intent.putExtra("isPickupAirport", isInServiceArea);
            // Request code 3005 brings the airport pair back to onActivityResult, which opens the
            // airport booking.
            startActivityForResult(intent, 3005);
        }
    }

    private void openReserveRide() {
        Intent intent = new Intent(this, ReserveRideActivity.class);
        intent.putExtra("PickupDo", pickupInfo());
        intent.putExtra("DropDo", dropInfo);
        startActivity(intent);
    }

    /** The user's reserved rides (none: the reserve intro with offers) in the reserve card. */
    private void fetchReserveList() {
        try {
            // The reserve list is requested by the stored mobile number.
            JSONObject wsJson = new JSONObject().put("MobileNo", PrefUtils.getPref("login_cred", "mobile_num"));
            new HttpTaskLauncher().postRequest(this, "", wsJson, ApiEndpoints.RESERVE_BOOKING_LSIT_URL, WsRequestType.WS_RESERVE_BOOKING_LIST.toString(),
                    new com.gardania.merucab.network2.ResponseListener() {
                        @Override
                        public void onSuccess(Object output) {
                            if (output instanceof Integer && (Integer) output == 401) {
                                logout();
                            } else if (bookingMode.equalsIgnoreCase("Reserve") && !isFinishing()) {
                                Bundle args = new Bundle();
                                // A reply that is not a StatusResponse passes null details,
                                // alongside the home offers.
                                args.putSerializable("ReserveDetailsDO", output instanceof StatusResponse ? ((StatusResponse) output).details : null);
                                args.putSerializable("OffersReserveResponseDO", homeOffers);
                                MeruReserveFragment fragment = new MeruReserveFragment();
                                fragment.setArguments(args);
                                getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
        } catch (Exception e) {
            // Failures while building or sending the request are only logged.
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /** A reserve row was tapped: its details (pickup and drop) open the reserve screen for more rides. */
    public void requestReserveDetails(BookingSummary summary) {
        // The booking id is appended to the detail URL. Only the first detail entry opens the
        // reserve screen, and a reply without details does nothing.
        new HttpTaskLauncher().getRequest(this, "", new JSONObject(), ApiEndpoints.RESERVE_BOOKING_DETAIL_URL + summary.getReserveBookingId(),
                WsRequestType.WS_RESERVE_BOOKING_DETAILS.toString(), new com.gardania.merucab.network2.ResponseListener() {
                    @Override
                    public void onSuccess(Object output) {
                        if (output instanceof StatusResponse && ((StatusResponse) output).details != null) {
                            openReserveDetails(((StatusResponse) output).details.get(0));
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    private void openReserveDetails(BookingSummary booking) {
        // The reserve screen gets a new pickup and drop built from the booking's coordinates and
        // addresses, not the home pin.
        SelectedPlace pickup = new SelectedPlace();
        pickup.latitude = booking.pickUpLat;
        pickup.longitude = booking.pickUpLng;
        pickup.address = booking.pickUpAddress;
        SelectedPlace drop = new SelectedPlace();
        drop.latitude = booking.dropLat;
        drop.longitude = booking.dropLng;
        drop.address = booking.dropAddress;
        Intent intent = new Intent(this, ReserveRideActivity.class);
        intent.putExtra("PickupDo", pickup);
        intent.putExtra("DropDo", drop);
        startActivity(intent);
    }

    private SelectedPlace pickupInfo() {
        SelectedPlace info = new SelectedPlace();
        // Falls back to defaultLocation before any pickup exists. The address is whatever the
        // pickup field shows, which may still be the fetching text.
        LatLng at = pickupLatLng != null ? pickupLatLng : defaultLocation;
        info.latitude = at.latitude;
        info.longitude = at.longitude;
        info.address = info.fullAddress = tvPickupAddress.getText().toString();
        return info;
    }

    private void openDropSearch() {
        openSearch(2);
    }

    /** The place search for the pickup (searchType 1) or the drop (2); its result comes back as DROP_SEARCH_REQUEST. */
    private void openSearch(int searchType) {
        // Inside an airport zone, the drop search opens the landing screen instead of the plain
        // place search.
        Intent intent = pickupIntent(isInServiceArea && searchType == 2 ? MeruFlyLandingActivity.class : SearchLocationActivity.class,
                "PickupLocation", searchType == 1 ? "Enter pickup location" : "Enter drop location", searchType);
        intent.putExtra("isPickupAirport", isInServiceArea);
        intent.putExtra("isUserOnAirport", isInServiceArea);
        // The current drop and product name are passed only when they are set.
        if (dropInfo != null) {
            intent.putExtra("DropInfo", dropInfo);
        }
        if (selectedProduct != null) {
            intent.putExtra("SelectedBrand", selectedProduct.getProduct());
        }
        startActivityForResult(intent, DROP_SEARCH_REQUEST);
    }

    /** A place search (or Meru Fly) for the current pickup: where it is opened from, its hint and SearchType. */
    private Intent pickupIntent(Class<?> screen, String from, String hint, int searchType) {
        SelectedPlace pickupInfo = pickupInfo();
        Intent intent = new Intent(this, screen);
        intent.putExtra("From", from);
        intent.putExtra("hint", hint);
        intent.putExtra("SearchType", searchType);
        intent.putExtra("Lat", pickupInfo.latitude);
        intent.putExtra("Lang", pickupInfo.longitude);
        intent.putExtra("PickupInfo", pickupInfo);
        intent.putExtra("PickUpAddress", pickupInfo.address);
        return intent;
    }

    /** A star: the place goes to the new-favourite screen (Home / Office / Other). */
    private void openAddFavourite(SelectedPlace place) {
        // FavoriteAddress is an inner class, so creating one needs a MsgDataResponse instance.
        MsgDataResponse.FavoriteAddress favourite = new MsgDataResponse().new FavoriteAddress();
        favourite.setAddress(place.address);
        favourite.setLatitude(place.latitude);
        favourite.setLongitude(place.longitude);
        Intent intent = new Intent(this, AddEditFavourites.class);
        intent.putExtra("From", "PickupLocation");
        intent.putExtra("edit", false);
        intent.putExtra("favourite", favourite);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes rebuild the LocationHelper so the location is read again.
        if (requestCode == 299 || requestCode == 112) {
            locationHelper = new LocationHelper(this, true, locationCallback, true);
        } else if (requestCode == DROP_SEARCH_REQUEST && resultCode == RESULT_OK && data != null) {
            // The drop comes back as DropDo or place_do, depending on which screen answered; with
            // neither, nothing changes.
            SelectedPlace drop = (SelectedPlace) data.getSerializableExtra("DropDo");
            if (drop == null) {
                drop = (SelectedPlace) data.getSerializableExtra("place_do");
            }
            SelectedPlace pickup = (SelectedPlace) data.getSerializableExtra("PickupDo");
            if (drop == null) {
                return;
            }
            // A returned pickup with a zero coordinate is ignored, and the current pin stays.
            if (pickup != null && pickup.latitude != 0 && pickup.longitude != 0) {
                pickupLatLng = new LatLng(pickup.latitude, pickup.longitude);
                tvPickupAddress.setText(pickup.address);
                tvPickupAddress.setTag(pickup.address);
                if (googleMap != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(pickupLatLng));
                }
            }
            if (pickupLatLng == null) {
                // pickupInfo() falls back to defaultLocation here, since pickupLatLng is null.
                pickupLatLng = pickupInfo().latitude == defaultLocation.latitude ? defaultLocation : new LatLng(pickupInfo().latitude, pickupInfo().longitude);
            }
            // Pickup and drop within isWithinLimit's range are refused: the camera returns to the
            // pickup and the previous drop stays.
            if (isWithinLimit(pickupLatLng.latitude, pickupLatLng.longitude, drop.latitude, drop.longitude)) {
                messageHelper.showCustomToast(getString(R.string.same_pickup_drop));
                if (googleMap != null) {
                    new CameraUpdateRunnable(this, pickupLatLng).run();
                }
                return;
            }
            dropInfo = drop;
            dropLatLng = new LatLng(drop.latitude, drop.longitude);
            midPoint1Info = (SelectedPlace) data.getSerializableExtra("MidPoint1Info");
            midPoint2Info = (SelectedPlace) data.getSerializableExtra("MidPoint2Info");
            // A PolyName extra replaces the selected zone name, with null becoming empty; without
            // the extra the previous name stays.
            if (data.hasExtra("PolyName")) {
                selectedPolyName = data.getStringExtra("PolyName") == null ? "" : data.getStringExtra("PolyName");
            }
            showDrop();
        } else if (requestCode == 3005 && resultCode == RESULT_OK && data != null) {
            openAirportBooking((SelectedPlace) data.getSerializableExtra("PickupDo"), (SelectedPlace) data.getSerializableExtra("DropDo"));
        }
    }

    /** Meru Fly's pair (city to airport or back) booked at the airport fixed fare with the selected cab type. */
    private void openAirportBooking(SelectedPlace pickup, SelectedPlace drop) {
        // Needs a selected product as well as both places.
        if (selectedProduct == null || pickup == null || drop == null) {
            messageHelper.showCustomToast("No cabs available near the pickup right now.");
            return;
        }
        RideBooking booking = new RideBooking();
        booking.pickupAddress = pickup.fullAddress;
        booking.pickupLatitude = pickup.latitude;
        booking.pickupLongitude = pickup.longitude;
        booking.dropAddressText = drop.fullAddress;
        booking.dropLatitude = drop.latitude;
        booking.dropLongitude = drop.longitude;
        // The ETA is the product's minimum ETA from the last cab response.
        booking.eta = String.valueOf(selectedProduct.getMinEta());
        Intent intent = new Intent(this, ConfirmAirportBookingActivity.class);
        intent.putExtra("SelectedProduct", selectedProduct);
        intent.putExtra("bookingdo", booking);
        startActivity(intent);
    }

    private void showDrop() {
        tvDropAddress.setText(dropInfo.address);
        newTvDropAddress.setText(dropInfo.address);
        newTvPickupAddress.setText(tvPickupAddress.getText());
        // Mid-point cards show only for stops that came back from the search.
        newMidPoint1CardView.setVisibility(midPoint1Info != null ? View.VISIBLE : View.GONE);
        newTvMidPoint1Address.setText(midPoint1Info != null ? midPoint1Info.address : "");
        newMidPoint2CardView.setVisibility(midPoint2Info != null ? View.VISIBLE : View.GONE);
        newTvMidPoint2Address.setText(midPoint2Info != null ? midPoint2Info.address : "");
        llBeforeDrop.setVisibility(View.GONE);
        llAfterDrop.setVisibility(View.VISIBLE);
        cabCountdown = 0;
        // Cabs are fetched again with the drop, and the zone polygons are downloaded for the
        // pickup under the selected name.
        fetchNearbyCabs(pickupLatLng, dropLatLng, "Meru|Genie", true);
        cabCountdown = 1;
        new Thread(new PolygonDownloadRunnable(this, pickupLatLng.latitude, pickupLatLng.longitude, selectedPolyName)).start();
    }

    /** Ride now: the selected product's nearby cabs go to the confirm screen. */
    private void rideNow() {
        // With no drop yet, the drop search opens instead.
        if (dropInfo == null) {
            openDropSearch();
            return;
        }
        // Needs cabs for the selected product and an ETA array from a successful response.
        if (selectedProduct == null || selectedProduct.getCabs() == null || selectedProduct.getCabs().isEmpty() || cabEta == null) {
            messageHelper.showCustomToast("No cabs available near the pickup right now.");
            return;
        }
        RideBooking booking = new RideBooking();
        booking.pickupAddress = tvPickupAddress.getText().toString();
        booking.pickupLatitude = pickupLatLng.latitude;
        booking.pickupLongitude = pickupLatLng.longitude;
        // TripDetails keeps the drop in cardPaid / pendingAmount / driverId (see UserBookingParser).
        TripDetails trip = new TripDetails();
        trip.pickupAddress = booking.pickupAddress;
        trip.cardPaid = dropInfo.latitude;
        trip.pendingAmount = dropInfo.longitude;
        trip.driverId = dropInfo.address;
        // Each cab becomes a one-position list keyed by deviceId; if two cabs share a deviceId,
        // the later one is kept.
        HashMap<String, ArrayList<NearbyDriver>> cabs = new HashMap<>();
        for (NearbyDriver cab : selectedProduct.getCabs()) {
            ArrayList<NearbyDriver> positions = new ArrayList<>();
            positions.add(cab);
            cabs.put(cab.deviceId, positions);
        }
        openConfirmBooking(trip, booking, cabs, selectedProduct, cabEta, selectedProduct.getCabs());
    }

    /** Ride later: after the drop, a pickup time from 35 minutes to 30 days ahead. */
    private void rideLater() {
        if (dropInfo == null) {
            openDropSearch();
            return;
        }
        // The latest pickup is the start of the day 30 days ahead, since only the date part is
        // parsed; the picker's listener then rejects times on that day.
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.DAY_OF_MONTH, 30);
        single_day_picker.setMustBeOnFuture(true);
        // The earliest pickup joins DateUtils' date and 24-hour time for 35 minutes ahead, parsed
        // as yyyy-MM-dd HH:mm.
        single_day_picker.setMinDate(new Date(DateUtils.getMillisFromDateTime(DateUtils.getRoundedDateAfterMinutes(35) + " " + DateUtils.getFutureTime24h(35), "yyyy-MM-dd HH:mm")));
        single_day_picker.setMaxDate(DateUtils.parseDate(DateUtils.formatCalendarDate(maxCal), "yyyy-MM-dd"));
        // The minimum is preselected, so confirming without touching the picker books the earliest
        // allowed time.
        pickedDate = single_day_picker.getMinDate();
        tvScheduleTime.setText(new SimpleDateFormat("EEE d MMM h:mm a").format(pickedDate));
        cordPicker.setVisibility(View.VISIBLE);
    }

    private void confirmRideLater() {
        cordPicker.setVisibility(View.GONE);
        RideBooking booking = new RideBooking();
        booking.pickupAddress = tvPickupAddress.getText().toString();
        booking.pickupLatitude = pickupLatLng.latitude;
        booking.pickupLongitude = pickupLatLng.longitude;
        booking.dropAddress = dropInfo.address;
        booking.dropLatitude = dropInfo.latitude;
        booking.dropLongitude = dropInfo.longitude;
        // Stops go into fareItems as GeoPoints in order, first then second, and absent stops are
        // skipped.
        for (SelectedPlace stop : new SelectedPlace[]{midPoint1Info, midPoint2Info}) {
            if (stop != null) {
                GeoPoint point = new GeoPoint();
                point.latitude = stop.latitude;
                point.longitude = stop.longitude;
                point.label = stop.address;
                booking.fareItems.add(point);
            }
        }
        Intent intent = new Intent(this, ConfirmScheduleBookingActivity.class);
        intent.putExtra("bookingdo", booking);
        intent.putExtra("SelectedProduct", selectedProduct);
        // The chosen moment is split into a date and a time whose seconds are forced to 00:
        // 14:05:37 is sent as 14:05:00.
        intent.putExtra("schedulePickupDate", new SimpleDateFormat("yyyy-MM-dd").format(pickedDate));
        intent.putExtra("schedulePickupTime", new SimpleDateFormat("HH:mm:00").format(pickedDate));
        startActivity(intent);
    }

    /** Display offers: the strip under the cabs (and the reserve intro), or banners when the pickup is in an airport zone. */
    private void fetchOffers(final boolean airport) {
        try {
            postOffersRequest(airport, new com.gardania.merucab.network2.ResponseListener() {
                @Override
                public void onSuccess(Object output) {
                    // Replies without an offer list, or arriving after the screen has started
                    // finishing, are dropped.
                    if (!(output instanceof OffersResponse) || ((OffersResponse) output).getOffersList() == null || isFinishing()) {
                        return;
                    }
                    if (!airport) {
                        // Home offers are kept, and the cab rows are redrawn so the strip appears
                        // even when the cabs arrived first.
                        homeOffers = (OffersResponse) output;
                        if (!cabOptions.isEmpty()) {
                            showProducts(cabOptions);
                        }
                    } else if (isInServiceArea && !((OffersResponse) output).getOffersList().isEmpty()) {
                        airport_banner_recyclerView.setLayoutManager(new LinearLayoutManager(PickupLocationActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        airport_banner_recyclerView.setAdapter(new AirportImageAdapter(PickupLocationActivity.this, ((OffersResponse) output).getOffersList()));
                        airport_banner_recyclerView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /** Selects the entry point named polyName (else the one nearest the pickup) and draws the zone. */
    public void loadEntryPoints(String polyName) {
        // Needs the zone, at least one entry point and the map.
        if (nearbyCabs == null || nearbyCabs.waypoints.isEmpty() || googleMap == null) {
            return;
        }
        Route.Waypoint chosen = null;
        double best = Double.MAX_VALUE;
        for (Route.Waypoint point : nearbyCabs.waypoints) {
            // A waypoint whose label matches polyName, ignoring case, wins at once; otherwise the
            // one nearest the pickup is kept. With A at 200 m and B at 50 m, no name picks B and
            // "a" picks A.
            if (!TextUtils.isEmpty(polyName) && polyName.equalsIgnoreCase(point.label)) {
                chosen = point;
                break;
            }
            double distance = LocationHelper.distanceMeters(pickupLatLng.latitude, pickupLatLng.longitude, point.latitude, point.longitude);
            if (distance < best) {
                best = distance;
                chosen = point;
            }
        }
        // The old zone outline and entry markers are removed first, so repeated calls do not stack
        // them.
        if (zonePolygon != null) {
            zonePolygon.remove();
        }
        for (Marker marker : entryMarkers) {
            marker.remove();
        }
        entryMarkers.clear();
        // The outline is drawn through the zone points, 3 pixels wide in dark grey, with a marker
        // on every entry point.
        zonePolygon = googleMap.addPolygon(new PolygonOptions().addAll(nearbyCabs.points).strokeWidth(3).strokeColor(Color.parseColor("#4a4a4a")));
        for (Route.Waypoint point : nearbyCabs.waypoints) {
            entryMarkers.add(googleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(point.latitude, point.longitude))
                    .icon(getMarkerIcon(R.drawable.map_pick_small))));
        }
        // The chosen entry point then becomes the pickup.
        showPlaces(nearbyCabs.waypoints, new LatLng(chosen.latitude, chosen.longitude), chosen.label);
    }

    /** An entry point was picked: it becomes the pickup. */
    public void showPlaces(Vector<Route.Waypoint> entryPoints, LatLng location, String label) {
        int position = 0;
        for (int i = 0; i < entryPoints.size(); i++) {
            Route.Waypoint point = entryPoints.get(i);
            // Selection uses exact coordinate equality; the matching index becomes the list
            // position, or 0 if nothing matches.
            point.selected = point.latitude == location.latitude && point.longitude == location.longitude;
            if (point.selected) {
                position = i;
            }
        }
        selectedPolyName = label;
        if (entryPointAdapter != null) {
            entryPointAdapter.setEntryPoints(entryPoints);
            polyPlaces.setSelection(position);
        }
        // The address is the label plus the zone summary when there is one, e.g. "Gate 2, Terminal
        // 1".
        String address = nearbyCabs != null && !TextUtils.isEmpty(nearbyCabs.summary) ? label + ", " + nearbyCabs.summary : label;
        pickupLatLng = location;
        tvPickupAddress.setText(address);
        tvPickupAddress.setTag(address);
        newTvPickupAddress.setText(address);
        if (googleMap != null) {
            // Zooms to at least 16.5, or to the user's last zoom if that is deeper.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, Math.max(currentZoom, 16.5f)));
        }
        cabCountdown = 0;
        requestCabsAt(location);
    }

    public void updateLocationIfInside(Double lat, Double lng) {
        // Only a point inside the zone polygon reselects the entry point, keeping the current zone
        // name.
        if (nearbyCabs != null && GeoUtils.containsLocation(lat, lng, nearbyCabs.points, true)) {
            loadEntryPoints(selectedPolyName);
        }
    }

    /** Upcoming booking card from GET_BOOKING_DATA. */
    public void fetchUserBookingData() {
        new HttpTaskLauncher().getRequest(this, "", new JSONObject(),
                ApiEndpoints.GET_BOOKING_DATA, WsRequestType.WS_GET_BOOKING_DATA.toString(),
                new com.gardania.merucab.network2.ResponseListener() {
                    @Override
                    public void onSuccess(Object output) {
                        if (output instanceof String) {
                            // The parser may return other objects; only a TripDetails fills the
                            // card.
                            Object booking = new UserBookingParser().parseUserBooking((String) output);
                            if (booking instanceof TripDetails) {
                                showUpcomingBooking((TripDetails) booking);
                            }
                        } else if (output instanceof Integer && (Integer) output == 401) {
                            logout();
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    private void showUpcomingBooking(TripDetails booking) {
        tvPickup.setText(booking.pickupAddress);
        // The card reads driverId as the drop, hiding that row when it is empty; driverPhone and
        // driverName together form the date and time line.
        tvDrop.setText(booking.driverId);
        llUpcomingDrop.setVisibility(TextUtils.isEmpty(booking.driverId) ? View.GONE : View.VISIBLE);
        tvUpcomingDateandTime.setText(booking.driverPhone + " " + booking.driverName);
        tvTripType.setText(booking.bookingTime);
        lblTrip.setText(booking.promoText);
        // The OTP row shows only when extraMinutes is above 0.
        otpLayout.setVisibility(booking.extraMinutes > 0 ? View.VISIBLE : View.GONE);
        tvOtp.setText("OTP " + booking.extraMinutes);
        upcomingCardLayout.setVisibility(View.VISIBLE);
    }

    /** Opens the wallet promotion saved at login, once. */
    public void checkWalletPromo() {
        String url = PrefUtils.getStringOrDefault(PrefUtils.WALLET_PROMO_OFFER, PrefUtils.WALLET_PROMO_URL, "");
        if (!TextUtils.isEmpty(url)) {
            // The saved URL is removed before the page opens, so it opens only once.
            PrefUtils.removePreference(PrefUtils.WALLET_PROMO_OFFER, PrefUtils.WALLET_PROMO_URL);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("HEADER", "Offers");
            startActivity(intent);
        }
    }

    public void trackEvent10(String eventName) {
        Map<String, Object> eventValues = new HashMap<>();
        // Each event carries the current time in milliseconds as DateTime.
        eventValues.put("DateTime", System.currentTimeMillis());
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), eventName, eventValues);
    }

    @Override
    public void onResponse(ServiceResponse response) {
        if (response.method == ApiMethod.WS_GET_FAVORITE_ADDRESS && response.data instanceof MsgDataResponse) {
            // The favourites reply is stored in the shared AppConstants.promotionList.
            AppConstants.promotionList = ((MsgDataResponse) response.data).getData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 999) {
            // If granted, location is read again; if refused, the screen carries on through
            // onLocationFetched, which shows the permission card.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationHelper = new LocationHelper(this, true, locationCallback, true);
            } else {
                onLocationFetched(false);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending debounced refresh so it cannot run after the screen is destroyed.
        handler.removeCallbacks(idleTask);
        super.onDestroy();
    }
}
