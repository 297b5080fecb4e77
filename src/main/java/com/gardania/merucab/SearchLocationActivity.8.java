package com.gardania.merucab;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import butterknife.BindView;
import butterknife.ButterKnife;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.config.RequestParams;
import com.gardania.merucab.dataobjects.LocationInfo2;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.PrefUtils;

public class SearchLocationActivity extends BaseActivity {

    static final String TAG = SearchLocationActivity.class.getSimpleName();
    private final String screenName;
    private int filterDistance;
    long debounceDelayMs;
    private String bookingType;
    String selectedBrand;
    int searchType;

    public boolean pickupEnabled;
    boolean pickupAirport;
    boolean isSearchPending;
    public String searchText, lastSearchText;
    String navigateFrom;
    private RelativeLayout rootLayout;

    LocationInfo2 pickupInfo, dropInfo, midWayPoint1, midWayPoint2;

    private boolean hasRecent;
    private String cityName;
    private String pickupAddress;
    private int interCityFlag;
    private boolean fromFavourites;
    @BindView(R.id.llPickUp)
    LinearLayout llPickUp;
    @BindView(R.id.llDrop)
    LinearLayout llDrop;
    double currentLat, currentLng;


    private static final LatLngBounds INDIA_BOUNDS = new LatLngBounds(
            new LatLng(8.088306, 68.48877), new LatLng(34.161818, 88.92334));
    private static LatLngBounds DEFAULT_BOUNDS = new LatLngBounds(
            new LatLng(8.088306, 68.48877), new LatLng(34.161818, 88.92334));

    public int searchMode;
    private boolean isBookingLater;
    private boolean dropLocked;
    int maxMidwayPoints;

    @BindView(R.id.etDrop)
    EditText location;
    @BindView(R.id.ivCurrentLoc)
    ImageView ivCurrentLoc;
    @BindView(R.id.ivAddMidwayPoint)
    ImageView ivAddMidwayPoint;
    @BindView(R.id.ivBackButton)
    ImageView ivBackButton;
    @BindView(R.id.llMidWayPoint2)
    LinearLayout llMidWayPoint2;
    @BindView(R.id.llMidWayPoint1)
    LinearLayout llMidWayPoint1;
    @BindView(R.id.etMidWayPoint1)
    EditText etMidWayPoint1;
    @BindView(R.id.etMidWayPoint2)
    EditText etMidWayPoint2;
    @BindView(R.id.ivMidWayOptionRemove1)
    ImageView ivMidWayOptionRemove1;
    @BindView(R.id.ivMidWayOptionRemove2)
    ImageView ivMidWayOptionRemove2;
    @BindView(R.id.llButton)
    LinearLayout llButton;
    @BindView(R.id.chooseLocation)
    LinearLayout chooseLocation;
    @BindView(R.id.tvPickup)
    EditText tvPickup;
    @BindView(R.id.btnSeeMore)
    TextView btnSeeMore;
    @BindView(R.id.btnMeruSpot)
    TextView btnMeruSpot;

    @BindView(R.id.seperator)
    View seperator;

    private boolean isCityLookup;

    @Override
    public void setupViews() {
        rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_search_location, null);
        midLayout1.addView(rootLayout, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);

        Analytics.logScreen("SearchLocation", this);
        if (getIntent().hasExtra("SelectedBrand")) {
            selectedBrand = getIntent().getStringExtra("SelectedBrand");
            selectedBrand.replace(" ", "_");
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra("PickUpAddress")) {
            pickupAddress = (String) getIntent().getExtras().get("PickUpAddress");
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra("DropInfo")) {
            dropInfo = (LocationInfo2) getIntent().getExtras().get("DropInfo");
        }

        if (getIntent().getExtras() != null && getIntent().hasExtra("PickupInfo")) {
            pickupInfo = (LocationInfo2) getIntent().getExtras().get("PickupInfo");
        }


        if (getIntent().getExtras() != null && getIntent().hasExtra("MidPoint1Info")) {
            midWayPoint1 = (LocationInfo2) getIntent().getExtras().get("MidPoint1Info");
        }

        if (getIntent().getExtras() != null && getIntent().hasExtra("MidPoint2Info")) {
            midWayPoint2 = (LocationInfo2) getIntent().getExtras().get("MidPoint2Info");
        }


        if (getIntent().getExtras() != null && getIntent().hasExtra("isPickupAirport")) {
            pickupAirport = getIntent().getBooleanExtra("isPickupAirport", false);
        }

        if (getIntent().getExtras() != null && getIntent().hasExtra("isUserOnAirport")) {
            isCityLookup = getIntent().getBooleanExtra("isUserOnAirport", false);
        }
        // Corporate users with Exactometer enabled never read the midpoint extras. For them
        // isBookingLater and dropLocked keep their default of false, so the midpoint controls stay
        // disabled and the add button stays hidden.
        if (!(isCorporateUser() && isExactometerEnabled())) {
            if (getIntent().getExtras() != null && getIntent().hasExtra("MidPointAllowed")) {
                // isBookingLater is filled from "MidPointAllowed". It decides below whether the
                // add-midpoint button may appear.
                isBookingLater = getIntent().getExtras().getBoolean("MidPointAllowed");
            }

            if (getIntent().getExtras() != null && getIntent().hasExtra("isMidPointEditable")) {
                // dropLocked is filled from "isMidPointEditable". When true, the midpoint fields
                // are enabled and clicking them focuses them.
                dropLocked = getIntent().getBooleanExtra("isMidPointEditable", false);
            }
        }

        // For an airport pickup that arrived with a pickup address, the address held in pickupInfo
        // overrides the raw PickUpAddress extra.
        if (pickupAirport && !TextUtils.isEmpty(pickupAddress)) {
            if (pickupInfo != null) {
                pickupAddress = pickupInfo.address;
            }
        }

        if (getIntent().getExtras() != null) {
            navigateFrom = getIntent().getExtras().getString("NavigateFrom");
            isSearchPending = getIntent().getExtras().getBoolean(RequestParams.IS_RAC);
        }


        chooseLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dropLocationIntent = new Intent(SearchLocationActivity.this, DropLocationActivity.class);

                // The map chooser edits whichever field currently has focus. It pre-centres on the
                // stored point only when that point has non-zero coordinates and the field text
                // still matches its address, ignoring case. If no field is focused, the intent
                // carries no ShowPolygon or position at all.
                if (tvPickup.isFocused()) {
                    // Only the pickup search asks the map screen to draw its polygon. Drop and
                    // midpoints pass false.
                    dropLocationIntent.putExtra("ShowPolygon", true);
                    if (pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0 && !TextUtils.isEmpty(tvPickup.getText())
                            && tvPickup.getText().toString().equalsIgnoreCase(pickupInfo.address)) {
                        dropLocationIntent.putExtra("LocationInfo", pickupInfo);
                        dropLocationIntent.putExtra("Lat", pickupInfo.latitude);
                        dropLocationIntent.putExtra("Lang", pickupInfo.longitude);
                    }
                } else if (location.isFocused()) {
                    dropLocationIntent.putExtra("ShowPolygon", false);
                    if (dropInfo != null && dropInfo.latitude != 0 && dropInfo.longitude != 0 && !TextUtils.isEmpty(location.getText())
                            && location.getText().toString().equalsIgnoreCase(dropInfo.address)) {
                        dropLocationIntent.putExtra("LocationInfo", dropInfo);
                        dropLocationIntent.putExtra("Lat", dropInfo.latitude);
                        dropLocationIntent.putExtra("Lang", dropInfo.longitude);
                    }
                } else if (etMidWayPoint1.isFocused()) {
                    dropLocationIntent.putExtra("ShowPolygon", false);
                    if (midWayPoint1 != null && midWayPoint1.latitude != 0 && midWayPoint1.longitude != 0 && !TextUtils.isEmpty(etMidWayPoint1
                            .getText()) && etMidWayPoint1.getText().toString().equalsIgnoreCase(midWayPoint1.address)) {
                        dropLocationIntent.putExtra("LocationInfo", midWayPoint1);
                        dropLocationIntent.putExtra("Lat", midWayPoint1.latitude);
                        dropLocationIntent.putExtra("Lang", midWayPoint1.longitude);
                    }
                } else if (etMidWayPoint2.isFocused()) {
                    dropLocationIntent.putExtra("ShowPolygon", false);
                    if (midWayPoint2 != null && midWayPoint2.latitude != 0 && midWayPoint2.longitude != 0 && !TextUtils.isEmpty(etMidWayPoint2
                            .getText()) && etMidWayPoint2.getText().toString().equalsIgnoreCase(midWayPoint2.address)) {
                        dropLocationIntent.putExtra("LocationInfo", midWayPoint2);
                        dropLocationIntent.putExtra("Lat", midWayPoint2.latitude);
                        dropLocationIntent.putExtra("Lang", midWayPoint2.longitude);
                    }
                }


                // Request code 99 identifies this map-chooser result when it is handled on return.
                startActivityForResult(dropLocationIntent, 99);
            }
        });

        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        hideToolbar();

        // This callback runs whenever a location result arrives. The address lookup runs on a
        // worker thread, and the result is applied on the UI thread, because views may only be
        // touched there.
        iceAlertListener = new LocationHelper.LocationResultCallback() {

            @Override
            public void onLocationResult(boolean isUpdated) {
                if (isGpsEnabled()) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            final String address = LocationHelper.getAddressFromLatLng(SearchLocationActivity.this,
                                    defaultLocation.latitude, defaultLocation.longitude);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // only applied when the user asked for the current location
                                    if (hasRecent) {
                                        LocationInfo2 locationInfo2 = new LocationInfo2();
                                        locationInfo2.latitude = defaultLocation.latitude;
                                        locationInfo2.longitude = defaultLocation.longitude;
                                        locationInfo2.address = address;
                                        locationInfo2.title = address;
                                        locationInfo2.isFavourite = false;
                                        locationInfo2.subtitle = address;
                                        messageHelper.hideLoader();
                                        applyLocation(locationInfo2, false, false);
                                        hasRecent = false;
                                    }
                                    messageHelper.hideLoader();
                                }
                            });
                        }
                    }).start();
                }

            }
        };

        ivCurrentLoc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tvPickup.requestFocus();
                tvPickup.setFocusable(true);
                tvPickup.setSelectAllOnFocus(true);
                // A new LocationHelper is created with its last argument true. Setting hasRecent
                // right after marks that the next result should fill the pickup field.
                locationHelper = new LocationHelper(SearchLocationActivity.this, false, iceAlertListener, true);
                hasRecent = true;
            }
        });


        // Each of the three lookups below reads a stored setting on its own thread. A value that
        // is missing or parses to zero or less leaves the field at its current value. The
        // assignment happens off the UI thread and may land after setupViews returns.
        new Thread(new Runnable() {

            @Override
            public void run() {
                LocalDataStore localDataStore = new LocalDataStore();
                String delayReqFilter = localDataStore.getSetting("SearchRequestDelay");
                final long delay = CryptoUtils.parseLong(delayReqFilter);

                AppLogger.log("Delay", delay + "");
                if (delay > 0) {
                    debounceDelayMs = delay;
                }
            }
        }).start();

        new Thread(new Runnable() {

            @Override
            public void run() {
                LocalDataStore localDataStore = new LocalDataStore();
                String delayReqFilter = localDataStore.getSetting("SearchCharCount");

                final int waitingCharCount = CryptoUtils.parseInt(delayReqFilter);

                AppLogger.log("Character Count", waitingCharCount + "");
                if (waitingCharCount > 0) {
                    // The "SearchCharCount" setting is stored in maxMidwayPoints.
                    maxMidwayPoints = waitingCharCount;
                }
            }
        }).start();

        new Thread(new Runnable() {

            @Override
            public void run() {
                LocalDataStore localDataStore = new LocalDataStore();
                String filter = localDataStore.getSetting("MinDistRecentSearch");

                final int filterDist = CryptoUtils.parseInt(filter);

                AppLogger.log("Minimum distance for recent places", filterDist + "");
                if (filterDist > 0) {
                    filterDistance = filterDist;
                }
            }
        }).start();

        // This LocationHelper is created with its last argument false. The callback's apply step
        // still runs only after the current-location icon sets hasRecent.
        locationHelper = new LocationHelper(this, false, iceAlertListener, false);
        // Lat and Lang are read without a null check on the extras, so this screen expects to be
        // started with extras. When no PickupInfo was passed, they seed pickupInfo below.
        currentLat = getIntent().getExtras().getDouble("Lat");
        currentLng = getIntent().getExtras().getDouble("Lang");
        if (getIntent().getExtras().containsKey("From")) {
            bookingType = getIntent().getExtras().getString("From");
        }

        // pickupInfo is never null after this point. A created one holds only the coordinates,
        // with no address.
        if (pickupInfo == null) {
            pickupInfo = new LocationInfo2();
            pickupInfo.latitude = currentLat;
            pickupInfo.longitude = currentLng;
        }
        if (getIntent().getExtras().containsKey("favourites")) {
            fromFavourites = true;
        }
        // Pickup is read-only when bookingType matches any of these flows, compared
        // case-insensitively. A null bookingType leaves pickup editable.
        pickupEnabled = !(bookingType != null && (bookingType.equalsIgnoreCase("ExactometerEdit")
                || bookingType.equalsIgnoreCase("track") || bookingType.equalsIgnoreCase("UpcomingBooking")
                || bookingType.equalsIgnoreCase("RideShare") || bookingType.equalsIgnoreCase("ExactometerLaterEdit")));

        if (!pickupEnabled) {
            tvPickup.setEnabled(false);
            ivCurrentLoc.setVisibility(View.GONE);
        }
        // Midpoints are editable only when dropLocked is set and the pickup is not an airport. The
        // add button then shows only while the second midpoint row is hidden, so at most two stops
        // exist.
        if (dropLocked && !pickupAirport) {
            etMidWayPoint1.setEnabled(true);
            etMidWayPoint2.setEnabled(true);
            if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                ivAddMidwayPoint.setVisibility(View.INVISIBLE);
            } else {
                ivAddMidwayPoint.setVisibility(View.VISIBLE);
            }
            ivMidWayOptionRemove1.setVisibility(View.VISIBLE);
            ivMidWayOptionRemove2.setVisibility(View.VISIBLE);
            if (llMidWayPoint1.getVisibility() == View.VISIBLE) {
                etMidWayPoint1.setSelectAllOnFocus(true);
            }
            if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                etMidWayPoint2.setSelectAllOnFocus(true);
            }

        } else {
            etMidWayPoint1.setEnabled(false);
            etMidWayPoint2.setEnabled(false);
            ivAddMidwayPoint.setVisibility(View.INVISIBLE);
            ivMidWayOptionRemove1.setVisibility(View.INVISIBLE);
            ivMidWayOptionRemove2.setVisibility(View.INVISIBLE);
        }

        cityName = getIntent().getExtras().getString("hint");
        searchType = getIntent().getExtras().getInt("SearchType");
        interCityFlag = getIntent().getIntExtra("IsInterCity", 0);

        btnMeruSpot.setTag(0);
        // Because && binds tighter than ||, this condition holds whenever pickupAddress and
        // bookingType are both non-empty, or bookingType equals "PickupLocation", or bookingType
        // contains "Reserve". The later clauses call methods on bookingType directly.
        if (!TextUtils.isEmpty(pickupAddress) && (!TextUtils.isEmpty(bookingType)) || bookingType.equalsIgnoreCase("PickupLocation") || bookingType.contains("Reserve")) {
            // This branch shows both pickup and drop with the pickup field focused. It applies
            // only to the pickup or reserve flows when the caller passed SearchType 1. Every other
            // case that reaches here focuses the drop field instead.
            if ((bookingType.equalsIgnoreCase("PickupLocation") || bookingType.contains("Reserve")) && (searchType == 1)) {
                llDrop.setVisibility(View.VISIBLE);
                llPickUp.setVisibility(View.VISIBLE);
                tvPickup.setHint(cityName);
                tvPickup.setText(pickupAddress);
                tvPickup.setSelection(tvPickup.getText().toString().trim().length());
                tvPickup.requestFocus();
                tvPickup.setFocusable(true);
                tvPickup.setSelectAllOnFocus(true);
                tvPickup.selectAll();
                highlightLayout(llPickUp, true);
                // The keyboard is shown after a 400 ms delay, presumably so the focus request and
                // layout settle before the soft input is requested. The same delay is used for
                // every field below.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftKeyboard(tvPickup);
                    }
                }, 400);

                if (dropInfo != null)
                    location.setText(dropInfo.address);

                if (midWayPoint1 != null) {
                    llMidWayPoint1.setVisibility(View.VISIBLE);
                    etMidWayPoint1.setText(midWayPoint1.address);
                    etMidWayPoint1.setSelection(etMidWayPoint1.getText().toString().trim().length());
                }

                if (midWayPoint2 != null) {
                    llMidWayPoint2.setVisibility(View.VISIBLE);
                    ivAddMidwayPoint.setVisibility(View.INVISIBLE);
                    etMidWayPoint2.setText(midWayPoint2.address);
                    etMidWayPoint2.setSelection(etMidWayPoint2.getText().toString().trim().length());
                }

            } else {
                llPickUp.setVisibility(View.VISIBLE);
                llDrop.setVisibility(View.VISIBLE);
                tvPickup.setText(pickupAddress);
                tvPickup.setSelection(0);
                if (dropInfo != null) {
                    location.setText(dropInfo.address);
                    location.setSelection(location.getText().toString().trim().length());
                    findViewById(R.id.chooseLocation).setVisibility(View.VISIBLE);
                }
                if (midWayPoint1 != null) {
                    llMidWayPoint1.setVisibility(View.VISIBLE);
                    etMidWayPoint1.setText(midWayPoint1.address);
                    etMidWayPoint1.setSelection(etMidWayPoint1.getText().toString().trim().length());
                }

                if (midWayPoint2 != null) {
                    llMidWayPoint2.setVisibility(View.VISIBLE);
                    ivAddMidwayPoint.setVisibility(View.INVISIBLE);
                    etMidWayPoint2.setText(midWayPoint2.address);
                    etMidWayPoint2.setSelection(etMidWayPoint2.getText().toString().trim().length());
                }
                location.requestFocus();
                location.setFocusable(true);
                location.setSelectAllOnFocus(true);
                location.selectAll();
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftKeyboard(location);
                    }
                }, 400);
            }
        } else {
            // In pickup-only mode the drop row, separator and current-location icon are hidden.
            // Only the pickup field and the map chooser remain, so the user can set nothing but
            // the pickup point.
            llDrop.setVisibility(View.GONE);
            tvPickup.setHint(cityName);
            ivCurrentLoc.setVisibility(View.GONE);
            llPickUp.setVisibility(View.VISIBLE);
            highlightLayout(llPickUp, true);
            seperator.setVisibility(View.GONE);
            findViewById(R.id.chooseLocation).setVisibility(View.VISIBLE);
            if (pickupInfo != null) {
                // For the "track" flow the pickup field is filled from dropInfo rather than
                // pickupInfo. In the final else branch, the pickup text is set only when a drop is
                // also present.
                if (bookingType.equalsIgnoreCase("package") || bookingType.equalsIgnoreCase("later") || bookingType.equalsIgnoreCase("favourite")) {
                    tvPickup.setText(pickupInfo.address);
                    tvPickup.setSelection(tvPickup.getText().toString().trim().length());

                } else if (bookingType.equalsIgnoreCase("track")) {
                    tvPickup.setText(dropInfo.address);
                    tvPickup.setSelection(tvPickup.getText().toString().trim().length());
                } else {
                    if (dropInfo != null) {
                        tvPickup.setText(pickupInfo.address);
                        tvPickup.setSelection(tvPickup.getText().toString().trim().length());
                    }
                }
            }
            tvPickup.requestFocus();
            tvPickup.setFocusable(true);
            tvPickup.setSelectAllOnFocus(true);
            tvPickup.selectAll();
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftKeyboard(tvPickup);
                }
            }, 400);
        }

        // When opened from favourites, the keyboard goes to pickup if that row is visible,
        // otherwise to drop. The focus listeners below also skip loading search data in this mode.
        if (fromFavourites) {
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (llPickUp.getVisibility() == View.VISIBLE) {
                                showSoftKeyboard(tvPickup);
                            } else {
                                showSoftKeyboard(location);
                            }
                        }
                    },
                    400);
        }

        btnSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchMode 1 marks an expanded "see more" search for the last text, aimed at
                // whichever field has focus. Any focus change resets it to 0 and hides the button
                // again.
                searchMode = 1;
                btnSeeMore.setVisibility(View.GONE);
                if (tvPickup.isFocused()) {
                    searchPlaces(lastSearchText, "Pickup");
                } else if (etMidWayPoint1.isFocused()) {
                    searchPlaces(lastSearchText, "MidPoint1");
                } else if (etMidWayPoint2.isFocused()) {
                    searchPlaces(lastSearchText, "MidPoint2");
                } else if (location.isFocused()) {
                    searchPlaces(lastSearchText, "Drop");
                }

            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(selectedBrand)) {
                    // Spaces are removed from the brand name before it is appended to the
                    // analytics event name.
                    trackSearchEvent("Search_Drop_Location_" + selectedBrand.replace(" ", ""));
                }
                location.requestFocus();
                location.setFocusable(true);
                location.setSelectAllOnFocus(true);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftKeyboard(location);
                    }
                }, 400);
            }
        });

        if (ContextCompat.checkSelfPermission(SearchLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(SearchLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Suggestions are centred on the device location only when the pickup is empty and a
            // drop with non-zero coordinates exists. Otherwise they are centred on the pickup,
            // provided it has non-zero coordinates. With neither, nothing is fetched here.
            if (TextUtils.isEmpty(tvPickup.getText()) && !TextUtils.isEmpty(location.getText()) && dropInfo != null && dropInfo.latitude != 0 && dropInfo.longitude != 0)
                fetchSuggestedPlaces(defaultLocation.latitude, defaultLocation.longitude);
            else if (TextUtils.isEmpty(location.getText()) && !TextUtils.isEmpty(tvPickup.getText()) && pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0)
                fetchSuggestedPlaces(pickupInfo.latitude, pickupInfo.longitude);
            else if (!TextUtils.isEmpty(location.getText()) && !TextUtils.isEmpty(tvPickup.getText()) && pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0)
                fetchSuggestedPlaces(pickupInfo.latitude, pickupInfo.longitude);
        } else {
            // Without both location permissions, suggestions fall back to the last position stored
            // in preferences as "lat,lng". With the default empty string, split yields a single
            // element, so currentLoc[1] is only present once a pair has been saved.
            String[] currentLoc = PrefUtils.getString("login_cred", "user_moved_last_lat_lang", "").split(",");
            // A zero in either coordinate is treated as "no stored position", so nothing is
            // fetched for it.
            if (0 != CryptoUtils.parseDouble(currentLoc[0]) && 0 != CryptoUtils.parseDouble(currentLoc[1])) {
                LatLng lastKnownLocation = new LatLng(CryptoUtils.parseDouble(currentLoc[0]), CryptoUtils.parseDouble(currentLoc[1]));
                fetchSuggestedPlaces(lastKnownLocation.latitude, lastKnownLocation.longitude);
            }
        }

        location.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Drop and midpoint suggestions are centred on the device location when the pickup
                // is empty. Otherwise they use the pickup, but only if it has non-zero
                // coordinates. The pickup row is un-highlighted while these fields are focused.
                searchMode = 0;
                btnSeeMore.setVisibility(View.GONE);
                if (hasFocus) {
                    if (!fromFavourites) {
                        loadSearchData();
                        if (TextUtils.isEmpty(tvPickup.getText())) {
                            fetchSuggestedPlaces(defaultLocation.latitude, defaultLocation.longitude);
                        } else if (pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                            fetchSuggestedPlaces(pickupInfo.latitude, pickupInfo.longitude);
                        }
                    }

                    highlightLayout(llPickUp, false);
                }
            }
        });
        etMidWayPoint1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                searchMode = 0;
                btnSeeMore.setVisibility(View.GONE);
                if (hasFocus) {
                    if (!fromFavourites) {
                        loadSearchData();
                        if (TextUtils.isEmpty(tvPickup.getText())) {
                            fetchSuggestedPlaces(defaultLocation.latitude, defaultLocation.longitude);
                        } else if (pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                            fetchSuggestedPlaces(pickupInfo.latitude, pickupInfo.longitude);
                        }
                    }
                    highlightLayout(llPickUp, false);
                }
            }
        });
        etMidWayPoint2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                searchMode = 0;
                btnSeeMore.setVisibility(View.GONE);
                if (hasFocus) {
                    if (!fromFavourites) {
                        loadSearchData();
                        if (TextUtils.isEmpty(tvPickup.getText())) {
                            fetchSuggestedPlaces(defaultLocation.latitude, defaultLocation.longitude);
                        } else if (pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                            fetchSuggestedPlaces(pickupInfo.latitude, pickupInfo.longitude);
                        }
                    }
                    highlightLayout(llPickUp, false);
                }
            }
        });

        tvPickup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                searchMode = 0;
                btnSeeMore.setVisibility(View.GONE);
                if (hasFocus) {
                    if (!fromFavourites) {
                        loadSearchData();
                        // Pickup suggestions are always centred on the device location, whatever
                        // pickup is already set.
                        fetchSuggestedPlaces(defaultLocation.latitude, defaultLocation.longitude);
                    }
                    highlightLayout(llPickUp, true);
                }
            }
        });

        location.addTextChangedListener(new SearchTextWatcher(SearchLocationActivity.this));
        etMidWayPoint1.addTextChangedListener(new MidPointOneTextWatcher(SearchLocationActivity.this));
        etMidWayPoint2.addTextChangedListener(new MidPointTwoTextWatcher(SearchLocationActivity.this));
        // Select-all-on-focus is applied again for views whose visibility was settled in the
        // branches above.
        if (pickupEnabled && llPickUp.getVisibility() == View.VISIBLE) {
            tvPickup.setSelectAllOnFocus(true);
        }

        if (dropLocked) {
            if (llMidWayPoint1.getVisibility() == View.VISIBLE) {
                etMidWayPoint1.setSelectAllOnFocus(true);
            }
            if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                etMidWayPoint2.setSelectAllOnFocus(true);
            }
        }

        tvPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickupEnabled) {
                    tvPickup.requestFocus();
                    tvPickup.setFocusable(true);
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSoftKeyboard(tvPickup);
                        }
                    }, 400);
                }
            }
        });

        etMidWayPoint1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropLocked) {
                    etMidWayPoint1.requestFocus();
                    etMidWayPoint1.setFocusable(true);
                    etMidWayPoint1.setSelectAllOnFocus(true);
                    etMidWayPoint1.selectAll();
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSoftKeyboard(etMidWayPoint1);
                        }
                    }, 400);
                }
            }
        });

        etMidWayPoint2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropLocked) {
                    etMidWayPoint2.requestFocus();
                    etMidWayPoint2.setFocusable(true);
                    etMidWayPoint2.setSelectAllOnFocus(true);
                    etMidWayPoint2.selectAll();
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSoftKeyboard(etMidWayPoint2);
                        }
                    }, 400);
                }
            }
        });

        tvPickup.addTextChangedListener(new SearchTextWatcher2(SearchLocationActivity.this));

        // The add-midpoint button is shown only for non-airport bookings where midpoints are
        // allowed, and only while the second row is hidden. llButton is hidden in both branches.
        if (isBookingLater && !pickupAirport) {
            if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                ivAddMidwayPoint.setVisibility(View.INVISIBLE);
            } else {
                ivAddMidwayPoint.setVisibility(View.VISIBLE);
            }
            llButton.setVisibility(View.GONE);
        } else {
            ivAddMidwayPoint.setVisibility(View.INVISIBLE);
            llButton.setVisibility(View.GONE);
        }


        ivAddMidwayPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops are added in order. The second row opens only once the first has text, and
                // opening it hides the add button, since two is the maximum.
                if (llMidWayPoint1.getVisibility() != View.VISIBLE) {
                    llMidWayPoint1.setVisibility(View.VISIBLE);
                    etMidWayPoint1.requestFocus();
                } else if (llMidWayPoint2.getVisibility() != View.VISIBLE) {
                    if (!TextUtils.isEmpty(etMidWayPoint1.getText().toString())) {
                        llMidWayPoint2.setVisibility(View.VISIBLE);
                        ivAddMidwayPoint.setVisibility(View.INVISIBLE);
                        etMidWayPoint2.requestFocus();
                    } else {
                        messageHelper.showCustomToast("Please enter stop location first");
                    }
                }
            }
        });

        ivMidWayOptionRemove1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the first stop while a second exists moves the second into the first
                // slot, so the rows never hold a gap. Only the second row is then hidden.
                if (midWayPoint2 != null) {
                    midWayPoint1 = midWayPoint2;
                    midWayPoint2 = null;
                    location.requestFocus();
                    llMidWayPoint2.setVisibility(View.GONE);
                    // The second row was just set to GONE, so this check always takes the else
                    // branch and shows the add button.
                    if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                        ivAddMidwayPoint.setVisibility(View.INVISIBLE);
                    } else {
                        ivAddMidwayPoint.setVisibility(View.VISIBLE);
                    }
                    etMidWayPoint1.setText(midWayPoint1.address);
                    etMidWayPoint2.setText("");
                } else {
                    location.requestFocus();
                    llMidWayPoint1.setVisibility(View.GONE);
                    if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                        ivAddMidwayPoint.setVisibility(View.INVISIBLE);
                    } else {
                        ivAddMidwayPoint.setVisibility(View.VISIBLE);
                    }
                    etMidWayPoint1.setText("");
                    midWayPoint1 = null;
                }

                // validateLocations runs only while the remove icon is visible, which happens in
                // the editable-midpoint mode.
                if (ivMidWayOptionRemove1.getVisibility() == View.VISIBLE)
                    validateLocations();
            }
        });
        ivMidWayOptionRemove2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location.requestFocus();
                llMidWayPoint2.setVisibility(View.GONE);
                // As above, the row was just hidden, so the add button is always made visible
                // here.
                if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                    ivAddMidwayPoint.setVisibility(View.INVISIBLE);
                } else {
                    ivAddMidwayPoint.setVisibility(View.VISIBLE);
                }
                etMidWayPoint2.setText("");
                midWayPoint2 = null;

                if (ivMidWayOptionRemove2.getVisibility() == View.VISIBLE)
                    validateLocations();
            }
        });
        // The static bounds are reset to the India box before updateMapBounds reads them, so a
        // value left by an earlier instance does not carry over.
        DEFAULT_BOUNDS = INDIA_BOUNDS;
        updateMapBounds();
        loadBlockedAddresses();
        // Favourites mode skips the initial search data load, matching the focus listeners above.
        if (!fromFavourites)
            loadSearchData();
    }
}
