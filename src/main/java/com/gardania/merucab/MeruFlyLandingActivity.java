/*
 * Lets the user pick pickup and drop places for a ride, with airport handling, and returns them to
 * the launching screen as an activity result. onCreate reads the starting places and flags from
 * the intent extras. It then shows favourite, recent and nearby-airport lists and runs a debounced
 * server search as the drop text changes. List taps, search results, geocoded addresses and
 * polygon picks all end in applySelectedPlace. That method checks the pickupPlace and dropPlace
 * fields against distance, polygon and city rules, then finishes with RESULT_OK or hands off to a
 * helper runnable chosen by the "From" extra. Much of the work runs on background threads that
 * write shared fields such as favourites, suggestionsResponse, nearbyAirports and currentBounds,
 * and post view changes back through runOnUiThread.
 */
package com.gardania.merucab;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.gardania.merucab.booking.AirportDao;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.booking.PlaceStore;
import com.gardania.merucab.booking.UserAddressStore;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.AppConfig;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.dataobjects.MsgDataResponse.FavoriteAddress;
import com.gardania.merucab.dataobjects.PickupDropLocation;
import com.gardania.merucab.dataobjects.RideEstimate;
import com.gardania.merucab.dataobjects.RideOption;
import com.gardania.merucab.dataobjects.Route;
import com.gardania.merucab.network2.DialogHelper;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.parser.GeocodeResponseParser;
import com.gardania.merucab.parser.ZonePolygonParser;
import com.gardania.merucab.services.SendPlaceData;
import com.gardania.merucab.utilities.customDateTimePicker.SingleDateAndTimePicker;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CityBounds;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.DistanceCalculator;
import com.gardania.merucab.utilities.DistanceMatrixClient;
import com.gardania.merucab.utilities.GeoUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceConnector;
import com.gardania.merucab.request.WsRequestType;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for defaultLocation, iceAlertListener, isGpsEnabled,
 * showPermissionSettingsDialog and the static corporate and exactometer checks. readFileToString,
 * isWithinLimit and showSoftKeyboard are overridden here with the versions this screen uses.
 */
public class MeruFlyLandingActivity extends BaseActivity {
    static final String TAG = MeruFlyLandingActivity.class.getSimpleName();
    /**
     * Fallback rectangle, southwest corner first and northeast second as LatLngBounds expects.
     * initDefaultBounds falls back to it when no city bounds are found. refreshFavouritesAndRecent
     * uses the same four numbers as its bounds when interCityType is 3.
     */
    private static final LatLngBounds DEFAULT_BOUNDS = new LatLngBounds(
            new LatLng(8.088306, 68.488770), new LatLng(34.161818, 88.923340));
    /**
     * Static, so the value survives across instances of this screen. setupListeners resets it to
     * DEFAULT_BOUNDS and initDefaultBounds then narrows it from a background thread.
     */
    private static LatLngBounds currentBounds = new LatLngBounds(
            new LatLng(8.088306, 68.488770), new LatLng(34.161818, 88.923340));
    /**
     * All views below are injected by ButterKnife.bind in onCreate and must not be touched before
     * that call.
     */
    @BindView(R.id.ivBackButton)
    ImageView ivBackButton;
    @BindView(R.id.tvPickup)
    EditText tvPickup;
    /**
     * Despite the field name, this is the drop field. Its focus is what searchPlaces, the drop
     * text watcher and applySelectedPlace treat as editing the drop.
     */
    @BindView(R.id.etDrop)
    EditText location;
    /**
     * Holds the rows built by showSearchResults; applySelectedPlace hides and empties it once a
     * place is accepted.
     */
    @BindView(R.id.list_locations)
    LinearLayout list;
    @BindView(R.id.airContainer)
    LinearLayout airContainer;
    @BindView(R.id.favContainerLabel)
    LinearLayout favContainerLabel;
    @BindView(R.id.favContainer)
    LinearLayout favContainer;
    @BindView(R.id.recentContainerLabel)
    LinearLayout recentContainerLabel;
    @BindView(R.id.recentContainer)
    LinearLayout recentContainer;
    @BindView(R.id.book_now_btn)
    Button book_now_btn;
    @BindView(R.id.llPickUp)
    LinearLayout llPickUp;
    @BindView(R.id.seperator_new)
    LinearLayout seperator_new;
    @BindView(R.id.favourites_tv)
    TextView favourites_tv;
    @BindView(R.id.recentTravel_tv)
    TextView recentTravel_tv;
    @BindView(R.id.schedule_ride_btn)
    Button schedule_ride_btn;
    /**
     * Made visible and gone by the bottom sheet callback in onCreate, following the state of
     * bottom_sheetPicker.
     */
    @BindView(R.id.cordPicker)
    CoordinatorLayout cordPicker;
    @BindView(R.id.single_day_picker)
    SingleDateAndTimePicker single_day_picker;
    @BindView(R.id.tvScheduleTime)
    TextView tvScheduleTime;
    @BindView(R.id.bottom_sheetPicker)
    LinearLayout bottom_sheetPicker;
    @BindView(R.id.cityToAirport_tv)
    TextView cityToAirport_tv;
    @BindView(R.id.C2A_linearLayout)
    LinearLayout C2A_linearLayout;
    @BindView(R.id.AirportToCity_tv)
    TextView AirportToCity_tv;
    @BindView(R.id.A2C_linearLayout)
    LinearLayout A2C_linearLayout;
    /**
     * Used in onRequestPermissionsResult to restart the location flow once both location
     * permissions are granted.
     */
    public LocationHelper permissionHelper;//Location helper class instance
    /**
     * Shows toasts, loaders and dialogs; geocodeAndSelect and onRequestPermissionsResult call
     * hideLoader on every path, including failures.
     */
    public DialogHelper dialogHelper;
    /**
     * Overwritten for each airport checked in isPointInPolygon, so after a lookup it holds the
     * last polygon parsed, whether or not it matched.
     */
    public Route polygonData;
    String cityLabel = "";
    /**
     * Read from the "SearchType" extra; getInt gives 0 when the key is absent. A value of 1 from a
     * PickupLocation or Reserve source opens the screen with the pickup field focused.
     */
    int searchType;
    /**
     * Whole text of blocked_address.txt, with a newline after every line. It keeps its earlier
     * value when the file cannot be read.
     */
    String blockedAddressText;
    /**
     * Set from the request-code-99 result and sent back as the "PolyName" extra on the
     * PickupLocation result path.
     */
    public String polyName;
    /**
     * pickupPlace is never null once onCreate has run, because it is built from the search centre
     * when the intent has no "PickupInfo". dropPlace may stay null.
     */
    SelectedPlace pickupPlace = null;
    SelectedPlace dropPlace = null;
    /**
     * Search centre from the "Lat" and "Lang" extras. It is sent with every search request, feeds
     * city-bounds and airport lookups, and setCoordinatesFromFavourite can move it.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * From the "IsInterCity" extra, default 0. A value of 3 makes refreshFavouritesAndRecent use
     * fixed wide bounds, skip nearby airports and keep only favourites outside the city.
     */
    private int interCityType;
    /**
     * matchedAirports is replaced by a one-element vector on every polygon hit, so it holds the
     * last matching airport; applySelectedPlace reads its first entry.
     */
    private Vector<AppConfig> nearbyAirports, matchedAirports;
    /**
     * Sent unchanged as the s_m parameter of every place search.
     */
    public int searchMode = 0;
    /**
     * Built in fetchSuggestedPlaces with only fareItems filled. refreshRecentContainer reads it
     * and may remove entries from that list.
     */
    private RideEstimate suggestionsResponse = null;
    /**
     * Points at the server's fareItems list itself, so pruning in fetchSuggestedPlaces changes the
     * response list.
     */
    private ArrayList<PickupDropLocation> recentPlaces = null;
    Vector<FavoriteAddress> favourites = new Vector<>();
    /**
     * Copy of recentPlaces that fetchSuggestedPlaces iterates over while removing entries from
     * recentPlaces.
     */
    private ArrayList<PickupDropLocation> recentSuggestions = null;
    /**
     * Favourites from AppConstants.promotionList whose id is non-zero, so the id-0 Home and Office
     * entries built below are never part of it.
     */
    Vector<FavoriteAddress> savedFavourites = new Vector<>();
    /**
     * Distance threshold compared with DistanceCalculator.distanceMeters when pruning recent
     * places. The MinDistRecentSearch setting replaces it only when that setting parses to a value
     * above zero.
     */
    private int minRecentDistance = 5;
    /**
     * "hint" extra. When it is empty, refreshFavouritesAndRecent adds no Home or Office entry and
     * does no favourite filtering.
     */
    private String hintText = "";
    /**
     * "From" extra that selects the result path in applySelectedPlace. The "" default lets
     * equalsIgnoreCase and contains run when the key is absent.
     */
    private String fromScreen = "";
    /**
     * The GPS location callback applies the located address as a place only while this is true,
     * then clears it.
     */
    private boolean waitingLocation = false;
    /**
     * dropValid becomes true when applySelectedPlace accepts a drop. The drop text watcher uses it
     * to stop searching, and resets it once the text is minSearchChars long or shorter.
     */
    public boolean pickupValid = false, dropValid = false;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * False when "From" is ExactometerEdit, track, UpcomingBooking, RideShare or
     * ExactometerLaterEdit. In that case the pickup field is disabled and its click handler does
     * nothing.
     */
    public boolean pickupEditable = true;
    /**
     * Last in-range time chosen in the schedule picker; set to the picker's minimum when the
     * picker opens.
     */
    private Date scheduledTime;
    /**
     * True on the city-to-airport tab and false on the airport-to-city tab. It gates the pickup
     * focus refresh, and the drop focus suggestion fetch runs only when it is false.
     */
    private boolean autoFocusFields = true;
    /**
     * Set when the intent carries a "favourites" key; it stops focus changes and setupListeners
     * from rebuilding the favourite and recent lists.
     */
    private boolean favouriteLaunched = false;
    /**
     * Starts from the "isPickupAirport" extra and is recomputed in applySelectedPlace. When true,
     * the city check runs and isBookRide is forced on.
     */
    boolean pickupAirport = false;
    /**
     * True when the pickup lies inside a matched airport polygon; showNearbyAirports shows nothing
     * while it is set.
     */
    private boolean inServiceArea = false;
    /**
     * Debounce delay for drop searches. The SearchRequestDelay setting replaces it only when that
     * setting parses to more than zero.
     */
    long searchDelayMs = 1400;
    /**
     * A search runs only when the trimmed text is longer than this. With the default 2, "ai" waits
     * and "air" searches.
     */
    int minSearchChars = 2;
    String selectedBrand;
    /**
     * Set true by the city-to-airport tab and false by the airport-to-city tab.
     */
    private boolean useCurrentPickup = true;

    /**
     * Returns true when the point lies inside any cached airport polygon near it. For each airport
     * from AirportDao.getAirportsInBounds it ensures the polygon JSON sits under
     * filesDir/polygon/, downloading it once if absent. It then parses the file with
     * ZonePolygonParser and tests the point with GeoUtils.containsLocation. The runnable runs
     * inline, so callers block for any download.
     */
    private boolean isPointInPolygon(final Double lat, final Double lon) {
        // A one-element array lets the anonymous Runnable write the result, since it cannot assign
        // a local variable of the enclosing method.
        final boolean[] result = {false};
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    AirportDao airportDo = new AirportDao();
                    Vector<AppConfig> airports = airportDo.getAirportsInBounds(lat, lon, false);
                    if (airports.size() > 0) {
                        for (int i = 0; i < airports.size(); i++) {
                            //Get Polygon From Cache Memory
                            String fileName = (airports.get(i).getAirportName() + airports.get(i).getAirportId() + ".json").replace(" ", "_").replace("/", "_");
                            File dir = new File(getFilesDir() + "/polygon/");
                            // mkdir creates only this last folder level, which is enough because
                            // getFilesDir already exists.
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            File file = new File(dir, fileName);
                            // A polygon is downloaded only when no cached file exists; an existing
                            // file is reused as is and never refreshed here.
                            if (!file.exists()) {
                                InputStream inputStream = null;
                                inputStream = new DistanceMatrixClient().downloadStream(airports.get(i).getPath());
                                BufferedInputStream buffer = new BufferedInputStream(inputStream);
                                // ByteArrayBuffer grows past its initial capacity of 50, so the
                                // whole download is collected before anything is written.
                                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                                int current = 0;
                                // Reads byte by byte from the buffered stream until read returns
                                // -1 at end of stream.
                                while ((current = buffer.read()) != -1) {
                                    baf.append((byte) current);
                                }
                                FileOutputStream fos = new FileOutputStream(file);
                                fos.write(baf.toByteArray());
                                fos.close();
                            }
                            //Parsing the Cached File
                            File zonePolygonFile = file;
                            // readFileToString returns an empty string on any read failure, which
                            // the parser then receives instead of JSON.
                            String data = readFileToString(getApplicationContext(), zonePolygonFile);
                            ZonePolygonParser zonePolygonParser = new ZonePolygonParser();
                            polygonData = (Route) zonePolygonParser
                                    .parseZonePolygons(data);
                            if (polygonData != null) {
                                boolean isInside = GeoUtils.containsLocation(lat,
                                        lon, polygonData.points, true);
                                // Once result[0] is true it stays true; a later match only swaps
                                // matchedAirports to that airport.
                                if (isInside) {
                                    result[0] = true;
                                    matchedAirports = new Vector<>();
                                    matchedAirports.add(airports.get(i));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
        };
        // Thread.run() executes on the calling thread, so the result is ready on return
        new Thread(r).run();
        return result[0];
    }

    /**
     * Adds a one-item "Home" section built from AppConstants.currentBookingInfo, with favourite id
     * 0, to the favourite container. It does nothing when that address is empty. It is called from
     * a background thread, and showFavouriteSection moves the view work to the main thread.
     */
    private void addHomeFavourite() {
        if (!AppConstants.currentBookingInfo.address.equalsIgnoreCase("")) {
            Vector<FavoriteAddress> favouriteList = new Vector<FavoriteAddress>();
            FavoriteAddress fa = new MsgDataResponse().new FavoriteAddress();
            fa.setAddress(AppConstants.currentBookingInfo.address);
            fa.setLatitude(AppConstants.currentBookingInfo.latitude);
            fa.setLongitude(AppConstants.currentBookingInfo.longitude);
            fa.setAddressName("Home");
            fa.setFavoriteAddressesId(0);
            favouriteList.add(fa);
            showFavouriteSection(fa.getAddressName(), favouriteList, R.drawable.home);
        }
    }

    /**
     * Same as addHomeFavourite but built from AppConstants.lastBookingInfo and labelled "Office"
     * with the office icon.
     */
    private void addOfficeFavourite() {
        if (!AppConstants.lastBookingInfo.address.equalsIgnoreCase("")) {
            Vector<FavoriteAddress> favouriteList = new Vector<FavoriteAddress>();
            FavoriteAddress fa = new MsgDataResponse().new FavoriteAddress();
            fa.setAddress(AppConstants.lastBookingInfo.address);
            fa.setLatitude(AppConstants.lastBookingInfo.latitude);
            fa.setLongitude(AppConstants.lastBookingInfo.longitude);
            fa.setAddressName("Office");
            fa.setFavoriteAddressesId(0);
            favouriteList.add(fa);
            showFavouriteSection(fa.getAddressName(), favouriteList, R.drawable.office);
        }
    }

    /**
     * The worker thread does nothing but post to the main thread, so all filtering and view work
     * here runs on the UI thread. With the drop field focused and a located pickup, fare items
     * that isWithinLimit reports as close to the pickup are removed before display. With the
     * pickup field focused, the list is shown unfiltered. With neither focused, nothing changes.
     */
    private void refreshRecentContainer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (suggestionsResponse != null && suggestionsResponse.fareItems != null) {
                            if (location.isFocused()) {
                                // Filtering needs pickup text and a pickup with both coordinates
                                // non-zero; otherwise every stored item is shown.
                                if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && pickupPlace != null && pickupPlace.latitude != 0.0 && pickupPlace.longitude != 0.0) {
                                    for (int i = 0; i < suggestionsResponse.fareItems.size(); i++) {
                                        if (isWithinLimit(pickupPlace.latitude, pickupPlace.longitude, suggestionsResponse.fareItems.get(i).getLatitude(), suggestionsResponse.fareItems.get(i).getLongitude())) {
                                            suggestionsResponse.fareItems.remove(i);
                                        }
                                    }
                                }
                                // An empty list clears the container and hides its label, so no
                                // empty "recent" heading is left on screen.
                                if (suggestionsResponse.fareItems.size() > 0) {
                                    showRecentPlaces(recentContainer, suggestionsResponse.fareItems, "");
                                } else {
                                    recentContainer.removeAllViews();
                                    recentContainerLabel.setVisibility(View.GONE);
                                }
                            } else if (tvPickup.isFocused()) {
                                if (suggestionsResponse.fareItems.size() > 0) {
                                    showRecentPlaces(recentContainer, suggestionsResponse.fareItems, "");
                                } else {
                                    recentContainer.removeAllViews();
                                    recentContainerLabel.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Called from the refreshFavouritesAndRecent worker thread; t.run() executes there inline, so
     * the AirportDao lookup stays off the main thread. With the drop empty and pickup text set,
     * the search centres on the pickup. Otherwise it centres on the search coordinates.
     */
    private void showNearbyAirports() {
        Runnable t = new Runnable() {
            @Override
            public void run() {
                if (nearbyAirports != null && nearbyAirports.size() > 0) {
                    // Clears the previous result first. If the pickup branch below is skipped for
                    // zero coordinates, the old airports therefore do not reappear.
                    nearbyAirports.clear();
                }
                if (TextUtils.isEmpty(location.getText()) && !TextUtils.isEmpty(tvPickup.getText()) && pickupPlace != null) {
                    if (pickupPlace.latitude != 0 && pickupPlace.longitude != 0) {
                        AirportDao airportDo = new AirportDao();
                        nearbyAirports = airportDo.getAirportsNearCity(pickupPlace.latitude, pickupPlace.longitude);
                    }
                } else {
                    AirportDao airportDo = new AirportDao();
                    nearbyAirports = airportDo.getAirportsNearCity(latitude, longitude);
                }

                if (nearbyAirports != null && nearbyAirports.size() > 0) {
                    // With the drop field focused, airports closer to the pickup than
                    // AppConstants.POLL_INTERVAL_MS are dropped. Location.distanceTo gives metres.
                    if (location.isFocused() && pickupPlace.latitude != 0 && pickupPlace.longitude != 0) {
                        for (int i = 0; i < nearbyAirports.size(); i++) {
                            AppConfig airportDo = nearbyAirports.get(i);
                            Location locationA = new Location("point A");
                            locationA.setLatitude(pickupPlace.latitude);
                            locationA.setLongitude(pickupPlace.longitude);
                            Location locationB = new Location("point B");
                            locationB.setLatitude(airportDo.getLatitude());
                            locationB.setLongitude(airportDo.getLongitude());
                            float distance = locationA.distanceTo(locationB);
                            if (distance < AppConstants.POLL_INTERVAL_MS) {
                                nearbyAirports.remove(i);
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (nearbyAirports != null && nearbyAirports.size() > 0) {
                                if (!inServiceArea && !pickupAirport) {
                                    airContainer.setVisibility(View.VISIBLE);
                                    // Passes a clone so the renderer works on a snapshot that a
                                    // later clear on nearbyAirports cannot empty. Nothing is shown
                                    // while the pickup is in a service polygon or is an airport.
                                    showAirports(airContainer, (Vector<AppConfig>) nearbyAirports.clone(), R.drawable.aeroplane);
                                }
                            }
                        }
                    });
                }
            }
        };
        t.run();
    }

    /**
     * Sends the typed text to the supported-locations endpoint and shows the returned places.
     * "Drop" and "Pickup" are shortened to "D" and "P"; any other value passes through unchanged.
     * The search centre, mobile number, searchMode and a fresh GUID go along. The response arrives
     * through ResponseListener.
     */
    final void searchPlaces(final String query, String a_t) {
        try {
            if (a_t.equalsIgnoreCase("Drop")) {
                a_t = "D";
            } else if (a_t.equalsIgnoreCase("Pickup")) {
                a_t = "P";
            }
            final String finalA_t = a_t;
            // Mobile number stored under the "login_cred" preferences; it is sent as the mob
            // parameter.
            String mobileNo = PrefUtils.getString("login_cred", "mobile_num");
            String queryParams = "keyword=" + String.valueOf(query) +
                    "&" + "lat=" + String.valueOf(latitude) +
                    "&" + "lng=" + String.valueOf(longitude) +
                    "&" + "a_t=" + finalA_t +
                    "&" + "channel=" + "8" +
                    "&" + "mob=" + mobileNo +
                    "&" + "s_m=" + searchMode +
                    "&" + "triptype=" +
                    "&" + "r_id=" + CryptoUtils.generateGuid();

            // The whole parameter string, separators included, is URL-encoded as one piece and
            // appended to SUPPORTED_LOCATIONS_URL.
            final String url = ApiEndpoints.SUPPORTED_LOCATIONS_URL + URLEncoder.encode(queryParams, "UTF-8");
            // The checksum key wraps the raw query with fixed segments, so it changes with every
            // query text.
            String key = "#'" + query + "''8''1010'#";

            final String checksum = CryptoUtils.generateChecksum(key, "YOUR_CHECKSUM_SALT");
            HttpTaskLauncher launcher = new HttpTaskLauncher();
            launcher.getRequest(this, checksum, new JSONObject(), url, WsRequestType.WS_GET_SEARCH_PLACES.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    if (response instanceof RideEstimate) {
                        RideEstimate data = (RideEstimate) response;
                        // The matching places come back in the promotions list of the
                        // RideEstimate; an empty or missing list is treated as "not found".
                        if (data.promotions != null && data.promotions.size() > 0) {
                            AppLogger.log("Result__", data.promotions.get(0).placeName);
                            RideEstimate googleData = null;
                            if (googleData == null) {
                                // Results are shown only if the field still holds exactly the
                                // query that was sent. A late reply for older text empties the
                                // list instead of showing stale rows.
                                if (finalA_t.equalsIgnoreCase("D")) {
                                    if (location != null && location.getText().toString().trim().equals(query)) {
                                        showSearchResults(data.promotions, false, "D");
                                    } else {
                                        list.removeAllViews();
                                    }
                                } else {
                                    if (tvPickup != null && tvPickup.getText().toString().trim().equals(query)) {
                                        showSearchResults(data.promotions, false, "P");
                                    } else {
                                        list.removeAllViews();
                                    }
                                }
                            }
                        } else {
                            // With no places, the list is hidden, a toast is shown and the focused
                            // field is cleared. A cleared pickup is highlighted so the user sees
                            // where to type.
                            list.setVisibility(View.GONE);
                            list.removeAllViews();
                            dialogHelper.showCustomToast("Location not found.");
                            if (location.isFocused()) {
                                location.setText("");
                            } else if (tvPickup.isFocused()) {
                                tvPickup.setText("");
                                highlightLayout(llPickUp, true);
                            }
                        }
                    } else {
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        dialogHelper.showCustomToast("Location not found.");
                        if (location.isFocused()) {
                            location.setText("");
                        } else if (tvPickup.isFocused()) {
                            tvPickup.setText("");
                            highlightLayout(llPickUp, true);
                        }
                    }
                }

                // On failure the list keeps whatever it showed before; no message is given.
                @Override
                public void onFailure() {

                }
            });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * On a background thread, tries city bounds for the search centre, then for defaultLocation,
     * then falls back to DEFAULT_BOUNDS. setupListeners sets currentBounds to DEFAULT_BOUNDS just
     * before this runs. So the defaultLocation attempt only happens when findCityBounds returned
     * null for a non-zero search centre.
     */
    private void initDefaultBounds() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (latitude != 0.0d && longitude != 0.0d) {
                    CityBounds cityBounds = CityBounds.getInstance();
                    currentBounds = cityBounds.findCityBounds(latitude, longitude);
                }
                if (currentBounds == null && defaultLocation != null) {
                    CityBounds cityBounds = CityBounds.getInstance();
                    currentBounds = cityBounds.findCityBounds(defaultLocation.latitude, defaultLocation.longitude);
                }
                if (currentBounds == null) {
                    currentBounds = DEFAULT_BOUNDS;
                }
            }
        });
        thread.start();
    }

    /**
     * Rebuilds savedFavourites from AppConstants.promotionList, keeping entries with a non-zero
     * favourite id, and loads the blocked-address cache file into blockedAddressText. A missing or
     * unreadable file is logged and leaves blockedAddressText as it was.
     */
    final void loadBlockedAddresses() {
        savedFavourites = new Vector<>();
        for (int i = 0; i < AppConstants.promotionList.size(); i++) {
            if (AppConstants.promotionList.get(i).getFavoriteAddressesId() != 0) savedFavourites.add(AppConstants.promotionList.get(i));
        }
        File file = new File(getCacheDir().getAbsolutePath() + "/blocked_address.txt");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            blockedAddressText = text.toString();
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Only moves the search centre (latitude and longitude) to the favourite. The SelectedPlace
     * that is built is not stored or applied.
     */
    final void setCoordinatesFromFavourite(final FavoriteAddress favouriteDo) {
        SelectedPlace placeDo = new SelectedPlace();
        placeDo.latitude = favouriteDo.getLatitude();
        placeDo.longitude = favouriteDo.getLongitude();
        placeDo.fullAddress = favouriteDo.getAddress();
        placeDo.placeName = favouriteDo.getAddressName();

        latitude = placeDo.latitude;
        longitude = placeDo.longitude;
    }

    /**
     * Turns an airport into a place: fullAddress is the airport name and placeName is the name
     * plus a space and the city. It is applied like any list pick, not as GPS and not as a book
     * action.
     */
    final void setPlaceFromAirport(final AppConfig airportDo) {
        SelectedPlace placeDo = new SelectedPlace();
        placeDo.latitude = airportDo.getLatitude();
        placeDo.longitude = airportDo.getLongitude();
        placeDo.fullAddress = airportDo.getAirportName();
        placeDo.placeName = airportDo.getAirportName() + " " + airportDo.getCity();
        applySelectedPlace(placeDo, false, false);
    }

    /**
     * Hands the tapped search result and its type to a GeocodeRunnable on a new thread, so its
     * work runs off the main thread.
     */
    private void resolvePlace(final SelectedPlace place, final String type) {
        Thread thread = new Thread(new GeocodeRunnable(this, place, type));
        thread.start();
    }

    /**
     * Posts the mobile number, coordinates and channel 8 to RECENT_ADDRESS_URL. The checksum key
     * and salt are built from the mobile number. On a 200 reply it prunes the recent places and
     * stores them in suggestionsResponse for refreshRecentContainer. Any other reply clears the
     * recent list.
     */
    private void fetchSuggestedPlaces(final double lat, final double lng) {
        try {
            String mobileNo = PrefUtils.getString("login_cred", "mobile_num");
            JSONObject data = new JSONObject();
            data.put("c_mn", mobileNo);
            data.put("lat", lat);
            data.put("lng", lng);
            data.put("ch", 8);
            data.put("t_t", "");
            String key = "#'" + mobileNo + "''1007'#";
            String saltkey = "YOUR_SALT_PREFIX" + mobileNo;
            final String checksum = CryptoUtils.generateChecksum(key, saltkey);
            AppLogger.log("Suggested places request : ", data.toString());
            HttpTaskLauncher launcher = new HttpTaskLauncher();
            launcher.postRequest(this, checksum, data, ApiEndpoints.RECENT_ADDRESS_URL, WsRequestType.WS_GET_SUGGESTED_PLACES.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    if (response instanceof RideEstimate) {
                        final RideEstimate data = (RideEstimate) response;
                        // estimateId carries the reply status code here; only 200 fills the recent
                        // list.
                        if (data.estimateId == 200) {
                            suggestionsResponse = new RideEstimate();
                            AirportDao airportDo = new AirportDao();
                            Vector<AppConfig> airports = airportDo.getAirportsNearCity(lat, lng);
                            recentPlaces = data.fareItems;
                            recentSuggestions = new ArrayList<PickupDropLocation>();
                            // The loop walks this copy, so entries can be removed from
                            // recentPlaces inside it without a ConcurrentModificationException.
                            recentSuggestions.addAll(recentPlaces);
                            savedFavourites = new Vector<FavoriteAddress>();
                            for (int i = 0; i < AppConstants.promotionList.size(); i++) {
                                if (AppConstants.promotionList.get(i).getFavoriteAddressesId() != 0) savedFavourites.add(AppConstants.promotionList.get(i));
                            }
                            if (recentSuggestions != null) {
                                // A recent place is removed if it is nearer than minRecentDistance
                                // to a nearby airport, a saved favourite, the current booking spot
                                // or the last booking spot. With the default 5, a place 3 away
                                // from a favourite is removed and one 7 away stays. Removing an
                                // entry that is already gone has no effect.
                                for (PickupDropLocation recent : recentSuggestions) {
                                    LatLng rPlace = new LatLng(recent.getLatitude(), recent.getLongitude());
                                    if (airports != null) {
                                        for (int i = 0; i < airports.size(); i++) {
                                            AppConfig airport = airports.get(i);
                                            LatLng wayPoint = new LatLng(airport.getLatitude(), airport.getLongitude());
                                            double distanceBet = DistanceCalculator.distanceMeters(rPlace, wayPoint);
                                            if (distanceBet < minRecentDistance) {
                                                recentPlaces.remove(recent);
                                            }
                                        }
                                    }
                                    for (int i = 0; i < savedFavourites.size(); i++) {
                                        LatLng sfPlace = new LatLng(savedFavourites.get(i).getLatitude(), savedFavourites.get(i).getLongitude());
                                        double distanceBet = DistanceCalculator.distanceMeters(rPlace, sfPlace);
                                        if (distanceBet < minRecentDistance) {
                                            recentPlaces.remove(recent);
                                        }
                                    }
                                    // Booking spots are compared only when both of their
                                    // coordinates are non-zero.
                                    if (AppConstants.currentBookingInfo != null && AppConstants.currentBookingInfo.latitude != 0 && AppConstants.currentBookingInfo.longitude != 0) {
                                        LatLng cbPlace = new LatLng(AppConstants.currentBookingInfo.latitude, AppConstants.currentBookingInfo.longitude);
                                        double distanceBet = DistanceCalculator.distanceMeters(rPlace, cbPlace);
                                        if (distanceBet < minRecentDistance) {
                                            recentPlaces.remove(recent);
                                        }
                                    }
                                    if (AppConstants.lastBookingInfo != null && AppConstants.lastBookingInfo.latitude != 0 && AppConstants.lastBookingInfo.longitude != 0) {
                                        LatLng lbPlace = new LatLng(AppConstants.lastBookingInfo.latitude, AppConstants.lastBookingInfo.longitude);
                                        double distanceBet = DistanceCalculator.distanceMeters(rPlace, lbPlace);
                                        if (distanceBet < minRecentDistance) {
                                            recentPlaces.remove(recent);
                                        }
                                    }
                                }
                            }
                            suggestionsResponse.fareItems = recentPlaces;
                            refreshRecentContainer();
                        } else {
                            // showRecentPlaces with an empty list clears the container and hides
                            // its label.
                            showRecentPlaces(recentContainer, new ArrayList<PickupDropLocation>(), "");
                        }
                    }
                }

                // On failure the recent list keeps its earlier rows.
                @Override
                public void onFailure() {

                }
            });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Opens the bottom sheet with a date-time wheel. The allowed range starts at a DateUtils time
     * 35 minutes ahead, parsed with yyyy-MM-dd HH:mm. The upper limit is now plus 30 days, 23
     * hours and 55 minutes, reparsed with the date-only pattern yyyy-MM-dd. Picks outside the
     * range snap the wheels back.
     */
    private void showSchedulePicker() {
        cordPicker.setVisibility(View.VISIBLE);
        // 3: expanded
        bottomSheetBehavior.setState(3);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.add(Calendar.MINUTE, 35);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.add(Calendar.DAY_OF_MONTH, 30);
        maxCalendar.add(Calendar.HOUR_OF_DAY, 23);
        maxCalendar.add(Calendar.MINUTE, 55);
        single_day_picker.addOnDateSelectedListener(new SingleDateAndTimePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String displayed, Date date) {
                // A pick is accepted if it is at or after the minimum and strictly before the
                // maximum; only then do the label and scheduledTime change.
                if (date.compareTo(single_day_picker.getMinDate()) >= 0 && date.before(single_day_picker.getMaxDate())) {
                    tvScheduleTime.setText(displayed);
                    scheduledTime = date;
                } else {
                    single_day_picker.checkMinMaxDate(single_day_picker.daysPicker);
                    single_day_picker.checkMinMaxDate(single_day_picker.hoursPicker);
                    single_day_picker.checkMinMaxDate(single_day_picker.minutesPicker);
                }
            }
        });
        // The wheels are clamped once right away, before the limits are set below.
        single_day_picker.checkMinMaxDate(single_day_picker.daysPicker);
        single_day_picker.checkMinMaxDate(single_day_picker.hoursPicker);
        single_day_picker.checkMinMaxDate(single_day_picker.minutesPicker);

        single_day_picker.setMustBeOnFuture(true);
        single_day_picker.setMinDate(new Date(DateUtils.getMillisFromDateTime(DateUtils.getRoundedDateAfterMinutes(35) + " " + DateUtils.getFutureTime24h(35), "yyyy-MM-dd HH:mm")));
        single_day_picker.setMaxDate(DateUtils.parseDate(DateUtils.formatCalendarDate(maxCalendar), "yyyy-MM-dd"));
        single_day_picker.setSelectorColor(0);
        single_day_picker.setCurved(false);
        single_day_picker.setCyclic(true);
        single_day_picker.setVisibleItemCount(3);
        single_day_picker.setTextSize((int) getResources().getDimension(R.dimen.big_fontsize));
        // The input pattern matches the start of Date.toString output, so the minimum date is
        // shown as, for example, weekday, day, month and 12-hour time.
        tvScheduleTime.setText(DateUtils.convertDateFormat("EEE MMM dd HH:mm:ss", "EEE d MMM h:mm a", "" + single_day_picker.getMinDate()));
        // Starts scheduledTime at the minimum, so it is set even if the user never moves the
        // wheels.
        scheduledTime = single_day_picker.getMinDate();
    }

    /**
     * Returns true only for exact double equality of both coordinates, and false whenever any
     * coordinate is zero. (0, 77) against (0, 77) gives false; (12.5, 77) against (12.5, 77) gives
     * true.
     */
    final boolean isSameLocation(LatLng point1, LatLng point2) {
        Boolean same = false;
        if (point1.latitude != 0 && point1.longitude != 0 && point2.longitude != 0 && point2.latitude != 0 && point1.latitude == point2.latitude && point1.longitude == point2.longitude) {
            same = true;
        }
        return same;
    }

    /**
     * Switches between the two tabs. True keeps the pickup address in the pickup field, empties
     * the drop and hides favourites and recents. False moves the pickup address into the drop
     * field, shows the lists and reloads the saved favourites. Both fetch suggestions around the
     * search centre.
     */
    private void selectTab(boolean selectCity2Airport) {
        if (selectCity2Airport) {
            cityToAirport_tv.setTextColor(ContextCompat.getColor(MeruFlyLandingActivity.this, R.color.black_color));
            C2A_linearLayout.setBackground(ContextCompat.getDrawable(MeruFlyLandingActivity.this, R.drawable.round_bkg));
            AirportToCity_tv.setTextColor(ContextCompat.getColor(MeruFlyLandingActivity.this, R.color.meru_grey_text));
            A2C_linearLayout.setBackground(ContextCompat.getDrawable(MeruFlyLandingActivity.this, R.drawable.round_bkg_grey));
            fillSearchFields(true);
            favContainerLabel.setVisibility(View.GONE);
            favContainer.setVisibility(View.GONE);
            recentContainer.setVisibility(View.GONE);
            recentContainerLabel.setVisibility(View.GONE);
            favourites_tv.setVisibility(View.GONE);
            recentTravel_tv.setText("Flight from a different terminal?");
            fetchSuggestedPlaces(latitude, longitude);
        } else {
            AirportToCity_tv.setTextColor(ContextCompat.getColor(MeruFlyLandingActivity.this, R.color.black_color));
            A2C_linearLayout.setBackground(ContextCompat.getDrawable(MeruFlyLandingActivity.this, R.drawable.round_bkg));
            cityToAirport_tv.setTextColor(ContextCompat.getColor(MeruFlyLandingActivity.this, R.color.meru_grey_text));
            C2A_linearLayout.setBackground(ContextCompat.getDrawable(MeruFlyLandingActivity.this, R.drawable.round_bkg_grey));
            fillSearchFields(false);
            favContainerLabel.setVisibility(View.VISIBLE);
            favContainer.setVisibility(View.VISIBLE);
            favourites_tv.setVisibility(View.VISIBLE);
            recentContainer.setVisibility(View.VISIBLE);
            recentContainerLabel.setVisibility(View.VISIBLE);
            recentTravel_tv.setText("Recent Travelled");
            fetchSuggestedPlaces(latitude, longitude);
            loadBlockedAddresses();
        }
    }

    /**
     * Swaps the background drawable and raises or drops elevation. setElevation exists only from
     * Lollipop, hence the version check.
     */
    final void highlightLayout(LinearLayout layout, boolean action) {
        if (action) {
            layout.setBackground(ContextCompat.getDrawable(this, R.drawable.search_highlighted));
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(getResources().getDimension(R.dimen.padding5));
            }
        } else {
            layout.setBackground(ContextCompat.getDrawable(this, R.drawable.search_unhighlighted));
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(0);
            }
        }
    }

    /**
     * Logs an AppsFlyer event whose name is the given text with spaces removed, with one DateTime
     * attribute set to the current epoch millis. "Book Ride" is logged as "BookRide". Empty or
     * null text logs nothing.
     */
    final void trackEvent9(String event) {
        if (!TextUtils.isEmpty(event)) {
            Map<String, Object> trackMap = new HashMap<>();
            trackMap.put("DateTime", System.currentTimeMillis());
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), event.replaceAll(" ", ""), trackMap);
        }
    }

    /**
     * A zero latitude or longitude returns false without any airport lookup; otherwise it defers
     * to isPointInPolygon.
     */
    private boolean isInsidePolygon(double latitude, double longitude) {
        boolean flag = false;

        if (latitude != 0 && longitude != 0) {

            flag = isPointInPolygon(latitude, longitude);
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * True puts the pickup address in the pickup field and empties the drop; false empties the
     * pickup and puts the same address into the drop field. A null fullAddress shows as empty
     * text.
     */
    private void fillSearchFields(boolean pickup2Drop) {
        if (pickup2Drop) {
            tvPickup.setText(pickupPlace.fullAddress);
            location.setText("");
        } else {
            tvPickup.setText("");
            location.setText(pickupPlace.fullAddress);
        }
    }

    /**
     * Reads the whole file as UTF-8 and joins lines with "\n", adding one after the last line too.
     * A file with lines "a" and "b" gives "a\nb\n". Any failure returns "". StandardCharsets needs
     * API 19, so older versions name the charset by string.
     */
    @Override
    public String readFileToString(Context context, File file) {
        String text = "";
        try {
            FileInputStream fis = new FileInputStream(file.getAbsolutePath());
            InputStreamReader isr;

            if (Build.VERSION.SDK_INT >= 19) {
                isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
            } else {
                isr = new InputStreamReader(fis, "UTF-8");
            }

            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            text = sb.toString();
        } catch (Exception e) {
            text = "";
        }
        return text;
    }

    @Override
    public boolean isWithinLimit(double latPick, double longPick, double latDrop, double longDrop) {
        if (latPick != 0 && longPick != 0 && latDrop != 0 && longDrop != 0) {
            return LocationHelper.distanceMeters(latPick, longPick, latDrop, longDrop) < AppConstants.POLL_INTERVAL_MS;
        }
        return false;
    }

    /**
     * Posts a LandingAirportListRenderer with this activity to the main thread, so callers on
     * worker threads can use it.
     */
    public void showAirports(final LinearLayout contentAir, final Vector<AppConfig> airports, final int icon) {
        runOnUiThread(new LandingAirportListRenderer(this, contentAir, airports, icon));
    }

    /**
     * Posts a RecentItemsRenderer with this activity to the main thread, like showAirports.
     */
    public void showFavourites(final LinearLayout contentFav, final Vector<FavoriteAddress> favouriteList, final int icon) {
        runOnUiThread(new RecentItemsRenderer(this, favouriteList, icon, contentFav));
    }

    /**
     * With results, shows the list, hides favourites and recents, and adds one row per place.
     * Tapping a row resolves that place with the P or D type it came from. With none, it hides the
     * list and, unless fromGoogle is true, shows "Location not found." and clears the focused
     * field.
     */
    public void showSearchResults(ArrayList<SelectedPlace> places, boolean fromGoogle, final String searchType) {
        if (places.size() > 0) {
            list.setVisibility(View.VISIBLE);
            list.removeAllViews();
            favContainer.setVisibility(View.GONE);
            favContainerLabel.setVisibility(View.GONE);
            recentContainer.setVisibility(View.GONE);
            recentContainerLabel.setVisibility(View.GONE);
            for (int i = 0; i < places.size(); i++) {
                final SelectedPlace place = places.get(i);
                View child = getLayoutInflater().inflate(R.layout.common_searched_item, null);
                TextView place_address = (TextView) child.findViewById(R.id.place_address);
                TextView place_name = (TextView) child.findViewById(R.id.place_name);
                ImageView icon = (ImageView) child.findViewById(R.id.icon);
                LinearLayout seperator = child.findViewById(R.id.seperator);
                icon.setImageResource(R.drawable.location_hilighted);
                seperator.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The small negative top and bottom margins pull the name and address lines closer
                // inside each row.
                params.setMargins(0, -3, 0, -2);
                place_name.setLayoutParams(params);
                params.setMargins(0, -2, 0, -3);
                place_address.setLayoutParams(params);
                // Empty names or addresses leave the row layout's own text in place instead of
                // blank text.
                if (!TextUtils.isEmpty(place.placeName)) {
                    place_name.setText(place.placeName);
                }
                if (!TextUtils.isEmpty(place.placeAddress)) {
                    place_address.setText(place.placeAddress);
                }
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLogger.log("@@@@@@@@@ APP_LOGS :::: Search :::: @@@@@@@@", place.placeName + " clicked for" + searchType);
                        resolvePlace(place, searchType);
                    }
                });
                list.addView(child);
            }
        } else {
            list.setVisibility(View.GONE);
            list.removeAllViews();
            if (!fromGoogle) {
                dialogHelper.showCustomToast("Location not found.");
                if (location.isFocused()) {
                    location.setText("");
                } else if (tvPickup.isFocused()) {
                    tvPickup.setText("");
                    highlightLayout(llPickUp, true);
                }
            }
        }
    }

    /**
     * Rebuilds recentContainer on the main thread, clearing it first. The label becomes visible as
     * soon as one row is added, so an empty list leaves it hidden. The message argument is not
     * read.
     */
    public void showRecentPlaces(final LinearLayout contentRecent, final ArrayList<PickupDropLocation> places, String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recentContainer.removeAllViews();
                recentContainerLabel.setVisibility(View.GONE);
                for (int i = 0; i < places.size(); i++) {
                    recentContainerLabel.setVisibility(View.VISIBLE);
                    final int index = i;
                    View child = getLayoutInflater().inflate(R.layout.common_searched_item, null);
                    final TextView addressView = child.findViewById(R.id.place_address);
                    TextView nameView = child.findViewById(R.id.place_name);
                    LinearLayout seperator = child.findViewById(R.id.seperator);
                    ImageView icon = child.findViewById(R.id.icon);
                    ImageView favouriteView = child.findViewById(R.id.ivFav);

                    icon.setImageResource(R.drawable.location_light);
                    favouriteView.setVisibility(View.VISIBLE);
                    favouriteView.setImageResource(R.drawable.heart_grey_filled);

                    // The heart opens AddEditFavourites with request code 3000, passing this row's
                    // address and coordinates under favourite id -1.
                    favouriteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            FavoriteAddress favouriteAddress = new MsgDataResponse().new FavoriteAddress();
                            favouriteAddress.setFavoriteAddressesId(-1);
                            favouriteAddress.setAddress(addressView.getText().toString());
                            favouriteAddress.setLatitude(places.get(index).getLatitude());
                            favouriteAddress.setLongitude(places.get(index).getLongitude());
                            Intent favIntent = new Intent(MeruFlyLandingActivity.this, AddEditFavourites.class);
                            favIntent.putExtra("edit", true);
                            favIntent.putExtra("favourite", favouriteAddress);
                            favIntent.putExtra("From", "SearchLocation");
                            startActivityForResult(favIntent, 3000);
                        }
                    });

                    // Tapping a row uses its address as name, full address and place address, then
                    // applies it like any other pick.
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectedPlace place = new SelectedPlace();
                            place.latitude = places.get(index).getLatitude();
                            place.longitude = places.get(index).getLongitude();
                            place.fullAddress = places.get(index).getAddress();
                            place.placeName = places.get(index).getAddress();
                            place.isFavourite = false;
                            place.placeAddress = places.get(index).getAddress();
                            applySelectedPlace(place, false, false);
                        }
                    });
                    seperator.setVisibility(View.VISIBLE);
                    // Rows with no place name hide the name view, leaving only the address line.
                    if (TextUtils.isEmpty(places.get(i).getPlace())) {
                        nameView.setVisibility(View.GONE);
                    } else {
                        nameView.setText(places.get(i).getPlace());
                    }
                    addressView.setText(places.get(i).getAddress());
                    addressView.setPadding(0, 10, 10, 10);
                    contentRecent.addView(child);
                }
            }
        });
    }

    /**
     * category is not read. Posting from the main thread runs at once, so the nested post inside
     * showFavourites then also runs inline.
     */
    public void showFavouriteSection(final String category, final Vector<FavoriteAddress> favouriteDos, final int icon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFavourites(favContainer, favouriteDos, icon);
            }
        });
    }

    /**
     * Routes to onBackPressed, which closes this screen.
     */
    public void hideTimePicker(View v) {
        onBackPressed();
    }

    /**
     * Resolves an address to coordinates with a blocking call to GEOCODE_URL, so it must run off
     * the main thread. A reply with code 200 and message "success" gives the first result's
     * geometry location. The place is stored in PlaceStore, SendPlaceData is started, and the
     * resolved place is applied on the main thread. The loader is hidden on every path, including
     * exceptions such as a null fullAddress.
     */
    public void geocodeAndSelect(final SelectedPlace place, final String addressMode) {
        try {
            String add = place.fullAddress;
            // Spaces become %20 before the address goes into the JSON body, and the checksum is
            // computed over that same body text.
            add = add.replaceAll(" ", "%20");

            JSONObject jsonReq = new JSONObject();
            jsonReq.put("address", add);
            jsonReq.put("sensor", false);

            //JSONObject to calculate checksum
            JSONObject data = jsonReq;

            String checksum = CryptoUtils.generateChecksum(data.toString(), "YOUR_CHECKSUM_SALT");
            AppLogger.log("Geocode search by address : ", jsonReq.toString());
            AppLogger.log("Geocode search by LatLng : checksum", checksum);

            // executePostString returns an array; its third element is read as the response
            // stream.
            String response = AppLogger.readStream((InputStream) ServiceConnector.executePostString(this,
                    ApiEndpoints.GEOCODE_URL, jsonReq.toString(), ApiMethod.WS_POST_GEOCODE_API, checksum,
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))[2]);

            if (response != null && !response.equalsIgnoreCase("")) {
                GeocodeResponseParser parser = new GeocodeResponseParser();
                Object res = parser.parseGeocode(response);
                // The parser is used only to decide whether the reply is usable. The fields
                // themselves are read again from the raw JSON below.
                if (res instanceof RideOption) {

                    JSONObject resObj = new JSONObject(response);
                    if (resObj.optInt("code") == 200 && resObj.optString("message").equalsIgnoreCase("success")) {
                        JSONObject dataObject = resObj.optJSONObject("data");
                        // A data.status equal to the literal "status" is treated as an error and
                        // only shows a toast.
                        if (dataObject.optString("status").equalsIgnoreCase("status")) {
                            //Show Error such as 'Something went wrong. please try again.'
                            dialogHelper.showCustomToast("Something went wrong. please try again.");
                        } else {
                            JSONObject resultArray = dataObject.optJSONArray("results").optJSONObject(0);
                            JSONObject GeometryObject = resultArray.optJSONObject("geometry");
                            JSONObject LocationObject = GeometryObject.optJSONObject("location");

                            final SelectedPlace placeResolved = new SelectedPlace();
                            placeResolved.latitude = LocationObject.optDouble("lat");
                            placeResolved.longitude = LocationObject.optDouble("lng");
                            placeResolved.fullAddress = place.fullAddress;
                            placeResolved.placeName = "";
                            placeResolved.isFavourite = false;
                            placeResolved.placeAddress = place.placeAddress;
                            final String addressComponents = dataObject.optJSONArray("results").optJSONObject(0).optJSONArray("address_components").toString();
                            long lastUpdatedMs = System.currentTimeMillis();
                            final PlaceStore store = new PlaceStore();
                            // The original place id, name and address are stored together with the
                            // resolved coordinates and the raw address_components of the first
                            // result, stamped with the current time.
                            store.insertPlace(place.placeId, place.fullAddress, addressComponents, placeResolved.latitude, placeResolved.longitude, place.placeName, place.fullAddress, lastUpdatedMs, addressMode, place.fullAddress);
                            try {
                                Intent intent = new Intent(MeruFlyLandingActivity.this, SendPlaceData.class);
                                // From Android O, background services cannot be started freely, so
                                // the work is enqueued instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    SendPlaceData.enqueueWork(this, intent);
                                } else {
                                    startService(intent);
                                }
                            } catch (Exception e) {
                                AppLogger.log(TAG, e.getMessage());
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    applySelectedPlace(placeResolved, false, false);
                                }
                            });
                        }
                    }
                }
            }
            dialogHelper.hideLoader();
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            dialogHelper.hideLoader();
        }
    }

    /**
     * Request code 99 with RESULT_OK carries a chosen point as "Lat", "Lang", "Address" and
     * "PolyName". It becomes a place applied like a list pick, and polyName is kept for the
     * PickupLocation result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                Double poly_LatitudeValue = data.getExtras().getDouble("Lat");
                Double poly_LongitudeValue = data.getExtras().getDouble("Lang");
                String poly_AddressValue = data.getExtras().getString("Address");
                polyName = data.getExtras().getString("PolyName");
                SelectedPlace placeDo = new SelectedPlace();
                placeDo.latitude = poly_LatitudeValue;
                placeDo.longitude = poly_LongitudeValue;
                placeDo.fullAddress = poly_AddressValue;
                placeDo.placeName = poly_AddressValue;
                placeDo.isFavourite = false;
                placeDo.placeAddress = poly_AddressValue;
                applySelectedPlace(placeDo, false, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Reads places and flags from the extras and focuses either the pickup or the drop field. It
     * loads three tuning settings in the background, wires the listeners and the schedule sheet,
     * and fetches suggestions around a centre chosen from permission state and the filled fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meru_fly_landing);
        ButterKnife.bind(this);

        // getExtras must be non-null here; missing "Lat" or "Lang" keys give 0.0, which later
        // counts as an unset location.
        latitude = getIntent().getExtras().getDouble("Lat");
        longitude = getIntent().getExtras().getDouble("Lang");
        if (getIntent().hasExtra("SelectedBrand")) {
            selectedBrand = getIntent().getStringExtra("SelectedBrand");
            selectedBrand.replace(" ", "_");
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra("DropInfo")) {
            dropPlace = (SelectedPlace) getIntent().getExtras().get("DropInfo");
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra("PickupInfo")) {
            pickupPlace = (SelectedPlace) getIntent().getExtras().get("PickupInfo");
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra("isPickupAirport")) {
            pickupAirport = getIntent().getBooleanExtra("isPickupAirport", false);
        }

        if (getIntent().getExtras().containsKey("From")) {
            fromScreen = getIntent().getExtras().getString("From");
        }
        // Without "PickupInfo" the pickup is the search centre with no address, so later
        // isValidPlace checks depend on those extras being non-zero.
        if (pickupPlace == null) {
            pickupPlace = new SelectedPlace();
            pickupPlace.latitude = latitude;
            pickupPlace.longitude = longitude;
        }

        if (getIntent().getExtras().containsKey("favourites")) {
            favouriteLaunched = true;
        }

        // A null fromScreen, as well as the five named sources, leaves pickupEditable at its other
        // value; the other sources make it editable.
        pickupEditable = fromScreen != null && (fromScreen.equalsIgnoreCase("ExactometerEdit") || fromScreen.equalsIgnoreCase("track") || fromScreen.equalsIgnoreCase("UpcomingBooking") || fromScreen.equalsIgnoreCase("RideShare") || fromScreen.equalsIgnoreCase("ExactometerLaterEdit")) ? false : true;
        if (!pickupEditable) {
            tvPickup.setEnabled(false);
        }
        hintText = getIntent().getExtras().getString("hint");
        searchType = getIntent().getExtras().getInt("SearchType");

        interCityType = getIntent().getIntExtra("IsInterCity", 0);

        // PickupLocation or any source containing "Reserve", with SearchType 1, starts with the
        // pickup text selected and focused. Every other case focuses the drop field.
        if ((fromScreen.equalsIgnoreCase("PickupLocation") || fromScreen.contains("Reserve")) && searchType == 1) {
            llPickUp.setVisibility(View.VISIBLE);
            tvPickup.setHint(hintText);
            tvPickup.setText(pickupPlace.fullAddress);
            tvPickup.setSelection(tvPickup.getText().toString().trim().length());
            tvPickup.requestFocus();
            tvPickup.setFocusable(true);
            tvPickup.setSelectAllOnFocus(true);
            tvPickup.selectAll();
            highlightLayout(llPickUp, true);
            // The keyboard request waits 400 ms after the focus change above.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftKeyboard(tvPickup);
                }
            }, 400);
            if (dropPlace != null) {
                location.setText(dropPlace.fullAddress);
            }
        } else {
            llPickUp.setVisibility(View.VISIBLE);
            tvPickup.setText(pickupPlace.fullAddress);
            tvPickup.setSelection(0);
            if (dropPlace != null) {
                location.setText(dropPlace.fullAddress);
                location.setSelection(location.getText().toString().trim().length());
            }
            location.requestFocus();
            location.setFocusable(true);
            location.setSelectAllOnFocus(true);
            location.selectAll();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftKeyboard(location);
                }
            }, 400);
        }
        // llPickUp is made visible in both branches above, so this delayed call targets the pickup
        // field.
        if (favouriteLaunched) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (llPickUp.getVisibility() == View.VISIBLE) {
                        showSoftKeyboard(tvPickup);
                    } else {
                        showSoftKeyboard(location);
                    }

                }
            }, 400);
        }
        // The three settings threads may finish after setupListeners. Keystrokes before then use
        // the defaults of 1400 ms, 2 characters and 5. Values that parse to zero or less keep the
        // defaults.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalDataStore store = new LocalDataStore();
                String config = store.getSetting("SearchRequestDelay");
                long delay = CryptoUtils.parseLong(config);
                AppLogger.log("Delay", "" + delay);
                if (delay > 0) {
                    searchDelayMs = delay;
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalDataStore store = new LocalDataStore();
                String config = store.getSetting("SearchCharCount");
                int min = CryptoUtils.parseInt(config);
                AppLogger.log("Character Count", "" + min);
                if (min > 0) {
                    minSearchChars = min;
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalDataStore store = new LocalDataStore();
                String config = store.getSetting("MinDistRecentSearch");
                int minDist = CryptoUtils.parseInt(config);
                AppLogger.log("Minimum distance for recent places", "" + minDist);
                if (minDist > 0) {
                    minRecentDistance = minDist;
                }
            }
        }).start();
        // setupListeners starts with selectTab(true). That rewrites the pickup text from
        // pickupPlace and empties the drop field set above, so it must run after the extras are
        // read.
        setupListeners();
        bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheetPicker);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // 4: collapsed, 3: expanded, 2: settling
                if (newState == 4) {
                    cordPicker.setVisibility(View.GONE);
                    // Collapsing restores the action bar's custom view: transparent view, white
                    // bar, full alpha, and its two icons clickable again.
                    getSupportActionBar().getCustomView().setBackgroundColor(Color.TRANSPARENT);
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    getSupportActionBar().getCustomView().setAlpha(1.0f);
                    getSupportActionBar().getCustomView().findViewById(R.id.menu_icon1).setClickable(true);
                    getSupportActionBar().getCustomView().findViewById(R.id.callCC).setClickable(true);
                } else if (newState == 3 || newState == 2) {
                    cordPicker.setVisibility(View.VISIBLE);
                }
            }
        });
        // The sheet starts collapsed, so the picker stays hidden until showSchedulePicker expands
        // it.
        bottomSheetBehavior.setState(4);

        // With both location permissions granted, the centre is chosen from the fields. Only a
        // drop uses defaultLocation; a pickup, alone or with a drop, uses the pickup. Without the
        // permissions, the last map position stored as "lat,lng" is used, only when both parts
        // parse to non-zero values.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            if (TextUtils.isEmpty(tvPickup.getText()) && !TextUtils.isEmpty(location.getText()) && dropPlace != null) {
                if (dropPlace.latitude != 0 && dropPlace.longitude != 0) {
                    fetchSuggestedPlaces(defaultLocation.latitude, defaultLocation.longitude);
                }
            } else if (TextUtils.isEmpty(location.getText()) && !TextUtils.isEmpty(tvPickup.getText()) && pickupPlace != null) {
                if (pickupPlace.latitude != 0 && pickupPlace.longitude != 0) {
                    fetchSuggestedPlaces(pickupPlace.latitude, pickupPlace.longitude);
                }
            } else if (!TextUtils.isEmpty(location.getText()) && !TextUtils.isEmpty(tvPickup.getText())) {
                if (pickupPlace != null && pickupPlace.latitude != 0 && pickupPlace.longitude != 0) {
                    fetchSuggestedPlaces(pickupPlace.latitude, pickupPlace.longitude);
                }
            }
        } else {
            String lastLatLng = PrefUtils.getStringWithDefault("login_cred", "user_moved_last_lat_lang", "");
            String latlng[] = lastLatLng.split(",");
            if (CryptoUtils.parseDouble(latlng[0]) != 0 && CryptoUtils.parseDouble(latlng[1]) != 0) {
                LatLng lastLocation = new LatLng(CryptoUtils.parseDouble(latlng[0]), CryptoUtils.parseDouble(latlng[1]));
                fetchSuggestedPlaces(lastLocation.latitude, lastLocation.longitude);
            }
        }
        if (pickupEditable && llPickUp.getVisibility() == View.VISIBLE) {
            tvPickup.setSelectAllOnFocus(true);
        }
    }

    /**
     * Request code 999 expects two permissions in order. shouldShowRequestPermissionRationale is
     * true after a plain denial, so denying both that way closes the screen. Both granted starts
     * the location flow; a permanent denial opens the settings dialog. The loader is hidden
     * afterwards in every case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 999:
                try {
                    boolean showRationale = false;
                    boolean showRationale1 = false;
                    showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    showRationale1 = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]);
                    if (showRationale && showRationale1) {
                        finish();
                    } else {
                        if ((ContextCompat.checkSelfPermission(MeruFlyLandingActivity.this, permissions[0])
                                == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(MeruFlyLandingActivity.this, permissions[1])
                                        == PackageManager.PERMISSION_GRANTED)) {
                            permissionHelper.startLocationFlow(false);
                        } else {
                            showPermissionSettingsDialog();
                        }
                    }
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                dialogHelper.hideLoader();
                break;
        }
    }

    /**
     * Null, or any zero coordinate, makes a place invalid.
     */
    public boolean isValidPlace(SelectedPlace place) {
        boolean valid = false;
        if (place != null && place.latitude != 0 && place.longitude != 0) {
            valid = true;
        }
        return valid;
    }

    /**
     * Rebuilds the favourite section from a clone of savedFavourites on a background thread.
     * CityStore bounds are read as minimum latitude, minimum longitude, maximum latitude, maximum
     * longitude, with strict comparisons. Home and Office entries are added when their booking
     * spots pass the bounds and distance rules. Nearby airports are shown only for a focused drop
     * field.
     */
    public void refreshFavouritesAndRecent() {
        favContainer.removeAllViews();
        favContainerLabel.setVisibility(View.GONE);
        favourites = new Vector<FavoriteAddress>();
        favourites = (Vector<FavoriteAddress>) savedFavourites.clone();

        new Thread(new Runnable() {
            @Override
            public void run() {
                CityStore cityStore = new CityStore();
                Double[] bounds = cityStore.findCityBounds(latitude, longitude);
                // For interCityType 3, fixed bounds with the same numbers as DEFAULT_BOUNDS
                // replace the city lookup.
                if (interCityType == 3) bounds = new Double[]{8.088306, 68.488770, 34.161818, 88.923340};
                if (bounds != null) {
                    // Home is added when the current booking lies inside the bounds. It also needs
                    // to be farther than AppConstants.POLL_INTERVAL_MS from the search centre, or
                    // the pickup field must be empty.
                    if (!TextUtils.isEmpty(hintText) && latitude != 0.0 && longitude != 0.0 && AppConstants.currentBookingInfo != null && AppConstants.currentBookingInfo.latitude > bounds[0] && AppConstants.currentBookingInfo.longitude > bounds[1] && AppConstants.currentBookingInfo.latitude < bounds[2] && AppConstants.currentBookingInfo.longitude < bounds[3] && interCityType != 3) {
                        Location locationA = new Location("point A");
                        locationA.setLatitude(latitude);
                        locationA.setLongitude(longitude);
                        Location locationB = new Location("point B");
                        locationB.setLatitude(AppConstants.currentBookingInfo.latitude);
                        locationB.setLongitude(AppConstants.currentBookingInfo.longitude);
                        float distance = locationA.distanceTo(locationB);
                        AppLogger.logVerbose("distance", "" + distance);
                        if (distance > AppConstants.POLL_INTERVAL_MS) {
                            addHomeFavourite();
                        } else {
                            if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                                addHomeFavourite();
                            }
                        }
                    } else if (!TextUtils.isEmpty(hintText) && latitude != 0.0 && longitude != 0.0 && interCityType == 3 && AppConstants.lastBookingInfo != null) {
                        if (!(AppConstants.lastBookingInfo.latitude > bounds[0] && AppConstants.lastBookingInfo.longitude > bounds[1] && AppConstants.lastBookingInfo.latitude < bounds[2] && AppConstants.lastBookingInfo.longitude < bounds[3])) {
                            addHomeFavourite();
                        }
                    }
                    // Office follows the same rule using the last booking spot.
                    if (!TextUtils.isEmpty(hintText) && latitude != 0.0 && longitude != 0.0 && AppConstants.lastBookingInfo != null && AppConstants.lastBookingInfo.latitude > bounds[0] && AppConstants.lastBookingInfo.longitude > bounds[1] && AppConstants.lastBookingInfo.latitude < bounds[2] && AppConstants.lastBookingInfo.longitude < bounds[3] && interCityType != 3) {
                        Location locationA = new Location("point A");
                        locationA.setLatitude(latitude);
                        locationA.setLongitude(longitude);
                        Location locationB = new Location("point B");
                        locationB.setLatitude(AppConstants.lastBookingInfo.latitude);
                        locationB.setLongitude(AppConstants.lastBookingInfo.longitude);
                        float distance = locationA.distanceTo(locationB);
                        AppLogger.logVerbose("distance", "" + distance);
                        if (distance > AppConstants.POLL_INTERVAL_MS) {
                            addOfficeFavourite();
                        } else {
                            if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                                addOfficeFavourite();
                            }
                        }
                    } else if (!TextUtils.isEmpty(hintText) && latitude != 0.0 && longitude != 0.0 && interCityType == 3 && AppConstants.lastBookingInfo != null) {
                        if (!(AppConstants.lastBookingInfo.latitude > bounds[0] && AppConstants.lastBookingInfo.longitude > bounds[1] && AppConstants.lastBookingInfo.latitude < bounds[2] && AppConstants.lastBookingInfo.longitude < bounds[3])) {
                            addOfficeFavourite();
                        }
                    }
                    if (location.isFocused() && interCityType != 3) {
                        showNearbyAirports();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                airContainer.setVisibility(View.GONE);
                            }
                        });
                    }
                    UserAddressStore addresses = new UserAddressStore();
                    addresses.loadAddresses(PrefUtils.getInt("login_cred", "user_id"));
                    // Outside type 3, favourites outside the bounds or closer than
                    // AppConstants.POLL_INTERVAL_MS to the centre are removed. For type 3 the
                    // collected list is kept instead: favourites outside the city's own bounds, or
                    // all of them when the city has no bounds. With a centre inside the city, a
                    // favourite inside it is shown normally and hidden for type 3.
                    if (!TextUtils.isEmpty(hintText) && latitude != 0.0 && longitude != 0.0) {
                        Vector<FavoriteAddress> garbageCollection = new Vector<FavoriteAddress>();
                        for (int i = 0; i < favourites.size(); i++) {
                            FavoriteAddress favouriteDo = favourites.get(i);
                            if (interCityType != 3) {
                                if (favouriteDo.getLatitude() > bounds[0] && favouriteDo.getLongitude() > bounds[1] && favouriteDo.getLatitude() < bounds[2] && favouriteDo.getLongitude() < bounds[3]) {
                                    Location locationA = new Location("point A");
                                    locationA.setLatitude(latitude);
                                    locationA.setLongitude(longitude);
                                    Location locationB = new Location("point B");
                                    locationB.setLatitude(favouriteDo.getLatitude());
                                    locationB.setLongitude(favouriteDo.getLongitude());
                                    float distance = locationA.distanceTo(locationB);
                                    if (distance < AppConstants.POLL_INTERVAL_MS) {
                                        garbageCollection.add(favouriteDo);
                                    }
                                } else {
                                    garbageCollection.add(favouriteDo);
                                }
                            } else {
                                CityStore cStore = new CityStore();
                                Double[] cityBounds = cStore.findCityBounds(latitude, longitude);
                                if (cityBounds == null || !(favouriteDo.getLatitude() > cityBounds[0] && favouriteDo.getLongitude() > cityBounds[1] && favouriteDo.getLatitude() < cityBounds[2] && favouriteDo.getLongitude() < cityBounds[3])) {
                                    garbageCollection.add(favouriteDo);
                                }
                            }
                        }
                        if (interCityType != 3) {
                            favourites.removeAll(garbageCollection);
                        } else {
                            favourites = garbageCollection;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (favourites != null && favourites.size() > 0) {
                                showFavouriteSection("Others", favourites, R.drawable.location_light);
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (tvPickup.isFocused()) {
                                        showSoftKeyboard(tvPickup);
                                    } else if (location.isFocused()) {
                                        showSoftKeyboard(location);
                                    }
                                }
                            }, 400);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void setupViews() {

    }

    /**
     * The keyboard is requested only when requestFocus succeeds; SHOW_IMPLICIT lets the system
     * decline it.
     */
    @Override
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Order matters: the tab is selected first, then listeners are attached, bounds are reset and
     * refined, saved favourites reloaded and the lists refreshed unless the screen was opened from
     * favourites.
     */
    public void setupListeners() {
        selectTab(true);
        schedule_ride_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSchedulePicker();
            }
        });
        // Each tab sets its flags before selectTab, because the focus listeners read
        // autoFocusFields during the refresh that follows.
        C2A_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useCurrentPickup = true;
                autoFocusFields = true;
                selectTab(true);
            }
        });
        A2C_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useCurrentPickup = false;
                autoFocusFields = false;
                selectTab(false);
            }
        });
        ivBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickupEditable) {
                    tvPickup.requestFocus();
                    tvPickup.setFocusable(true);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSoftKeyboard(tvPickup);
                        }
                    }, 400);
                }
            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location.requestFocus();
                location.setFocusable(true);
                location.setSelectAllOnFocus(true);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftKeyboard(location);
                    }
                }, 400);
            }
        });
        // Pickup focus refreshes lists only on the city-to-airport tab and only when not opened
        // from favourites.
        tvPickup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if (autoFocusFields && isFocused) {
                    if (!favouriteLaunched) {
                        refreshFavouritesAndRecent();
                        fetchSuggestedPlaces(latitude, longitude);
                    }
                    highlightLayout(llPickUp, true);
                }
            }
        });
        // Pickup text changes go to a SearchTextWatcher that is given this activity.
        tvPickup.addTextChangedListener(new SearchTextWatcher(this));
        // On drop focus, the airport-to-city tab fetches suggestions around defaultLocation when
        // the pickup is empty, or around a located pickup otherwise. The pickup is always
        // un-highlighted.
        location.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if (isFocused) {
                    if (!favouriteLaunched) {
                        refreshFavouritesAndRecent();
                        if (!autoFocusFields) {
                            if (TextUtils.isEmpty(tvPickup.getText())) {
                                fetchSuggestedPlaces(defaultLocation.latitude, defaultLocation.longitude);
                            } else if (pickupPlace != null && pickupPlace.latitude != 0 && pickupPlace.longitude != 0) {
                                fetchSuggestedPlaces(pickupPlace.latitude, pickupPlace.longitude);
                            }
                        }
                    }
                    highlightLayout(llPickUp, false);
                }
            }
        });
        // When GPS is enabled, the default location is turned into an address on a worker thread,
        // then applied on the main thread if waitingLocation is still set.
        iceAlertListener = new LocationHelper.LocationResultCallback() {
            @Override
            public void onLocationResult(boolean updated) {
                if (isGpsEnabled()) {
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final String address = LocationHelper.getAddressFromLatLng(MeruFlyLandingActivity.this, defaultLocation.latitude, defaultLocation.longitude);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (waitingLocation) {
                                        SelectedPlace placeDo = new SelectedPlace();
                                        placeDo.latitude = defaultLocation.latitude;
                                        placeDo.longitude = defaultLocation.longitude;
                                        placeDo.fullAddress = address;
                                        placeDo.placeName = address;
                                        placeDo.isFavourite = false;
                                        placeDo.placeAddress = address;
                                        dialogHelper.hideLoader();
                                        applySelectedPlace(placeDo, false, false);
                                        waitingLocation = false;
                                    }
                                    dialogHelper.hideLoader();
                                }
                            });
                        }
                    });
                    t.start();
                }
            }
        };
        // Debounces drop searches. Each change cancels the pending Timer and schedules a new one;
        // a cancelled java.util.Timer cannot take new tasks, hence the fresh instance. With
        // defaults, typing "air" runs searchPlaces("air", "Drop") 1400 ms after the last key.
        location.addTextChangedListener(new TextWatcher() {

            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once a drop is accepted, edits bring favourites and recents back and hide the
                // result list. Labels reappear only for containers that have rows.
                if (dropValid) {
                    favContainer.setVisibility(View.VISIBLE);
                    if (favContainer.getChildCount() > 0) {
                        favContainerLabel.setVisibility(View.VISIBLE);
                    }
                    recentContainer.setVisibility(View.VISIBLE);
                    if (recentContainer.getChildCount() > 0) {
                        recentContainerLabel.setVisibility(View.VISIBLE);
                    }
                    list.setVisibility(View.GONE);
                } else {
                    // Longer text hides the lists to make room for results. Emptying the field
                    // restores them; lengths between 1 and minSearchChars leave them as they are.
                    if (s.toString().trim().length() > minSearchChars) {
                        favContainer.setVisibility(View.GONE);
                        favContainerLabel.setVisibility(View.GONE);
                        recentContainer.setVisibility(View.GONE);
                        recentContainerLabel.setVisibility(View.GONE);
                    } else if (s.length() == 0) {
                        favContainer.setVisibility(View.VISIBLE);
                        if (favContainer.getChildCount() > 0) {
                            favContainerLabel.setVisibility(View.VISIBLE);
                        }
                        recentContainer.setVisibility(View.VISIBLE);
                        if (recentContainer.getChildCount() > 0) {
                            recentContainerLabel.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (s.length() <= minSearchChars) {
                    dropValid = false;
                }
                if (!dropValid) {
                    timer.cancel();
                    timer.purge();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The timer checks dropValid again because applySelectedPlace
                                    // sets the drop text before it sets dropValid. The search
                                    // scheduled by that setText then shows the lists instead of
                                    // searching.
                                    if (dropValid) {
                                        favContainer.setVisibility(View.VISIBLE);
                                        if (favContainer.getChildCount() > 0) {
                                            favContainerLabel.setVisibility(View.VISIBLE);
                                        }
                                        recentContainer.setVisibility(View.VISIBLE);
                                        if (recentContainer.getChildCount() > 0) {
                                            recentContainerLabel.setVisibility(View.VISIBLE);
                                        }
                                        list.setVisibility(View.GONE);
                                    } else if (s.toString().trim().length() > minSearchChars) {
                                        searchPlaces(s.toString().trim(), "Drop");
                                    }
                                }
                            });
                        }
                    }, searchDelayMs);
                } else {
                    list.removeAllViews();
                    list.setVisibility(View.GONE);
                }
            }

        });
        // With an editable, empty pickup, booking is refused and the pickup focused. Otherwise the
        // current dropPlace, possibly null, is applied as a book action.
        book_now_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickupEditable && TextUtils.isEmpty(tvPickup.getText().toString())) {
                    tvPickup.requestFocus();
                    dialogHelper.showCustomToast("Please enter Pickup location");
                } else {
                    applySelectedPlace(dropPlace, false, true);
                }
            }
        });
        // Bounds start at the default so they are never stale while initDefaultBounds looks up the
        // city in the background.
        currentBounds = DEFAULT_BOUNDS;
        initDefaultBounds();
        loadBlockedAddresses();
        if (!favouriteLaunched) {
            refreshFavouritesAndRecent();
        }
    }

    /**
     * Central place handler. It checks the place against the focused field and the other end,
     * re-checks whether the pickup is an airport, may refuse city-crossing trips, then returns the
     * result in the way the "From" extra asks. Without a "From" extra it validates in the
     * background and sets the result without finishing.
     */
    public void applySelectedPlace(final SelectedPlace placeDo, final boolean fromGps, boolean isBookRide) {
        boolean pickupDropError = false;
        if (tvPickup.isFocused() && !isBookRide) {
            if (!TextUtils.isEmpty(location.getText().toString().trim())) {
                if (dropPlace != null) {
                    // A place nearer than the limit to the drop is refused. The message differs
                    // when both points are exactly equal.
                    boolean tooShortTrip = isWithinLimit(placeDo.latitude, placeDo.longitude, dropPlace.latitude, dropPlace.longitude);
                    if (tooShortTrip) {
                        if (isSameLocation(new LatLng(placeDo.latitude, placeDo.longitude), new LatLng(dropPlace.latitude, dropPlace.longitude))) {
                            dialogHelper.showCustomToast("Pickup and drop location should not be same");
                        } else {
                            dialogHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
                        }
                        tvPickup.setText("");
                        highlightLayout(llPickUp, false);
                        pickupValid = false;
                    } else {
                        tvPickup.setText(placeDo.fullAddress);
                        tvPickup.setSelection(0);
                        AppLogger.log("Search logs", "Select zero 1");

                        pickupValid = true;
                        pickupPlace = placeDo;
                        this.list.setVisibility(View.GONE);
                        this.list.removeAllViews();
                    }
                } else {
                    tvPickup.setText(placeDo.fullAddress);
                    tvPickup.setSelection(0);
                    AppLogger.log("Search logs", "Select zero 2");
                    pickupValid = true;
                    pickupPlace = placeDo;
                    this.list.setVisibility(View.GONE);
                    this.list.removeAllViews();
                    // The pickup is accepted, but a drop with text and no dropPlace is cleared and
                    // the user is asked to pick it properly.
                    dialogHelper.showCustomToast("Specify proper drop location");
                    location.setText("");
                }
            } else {
                tvPickup.setText(placeDo.fullAddress);
                tvPickup.setSelection(0);
                AppLogger.log("Search logs", "Select zero 4");
                pickupValid = true;
                pickupPlace = placeDo;
                this.list.setVisibility(View.GONE);
                this.list.removeAllViews();
            }
        } else if (location.isFocused() && !isBookRide) {
            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                if (pickupPlace != null) {
                    boolean tooShortTrip = isWithinLimit(pickupPlace.latitude, pickupPlace.longitude, placeDo.latitude, placeDo.longitude);
                    if (tooShortTrip) {
                        if (isSameLocation(new LatLng(pickupPlace.latitude, pickupPlace.longitude), new LatLng(placeDo.latitude, placeDo.longitude))) {
                            dialogHelper.showCustomToast("Pickup and drop location should not be same");
                        } else {
                            dialogHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
                        }
                        location.setText("");
                        dropValid = false;
                    } else {
                        location.setText(placeDo.fullAddress);
                        dropValid = true;
                        dropPlace = placeDo;
                        this.list.setVisibility(View.GONE);
                        this.list.removeAllViews();
                    }
                } else {
                    location.setText(placeDo.fullAddress);
                    dropValid = true;
                    dropPlace = placeDo;
                    this.list.setVisibility(View.GONE);
                    this.list.removeAllViews();
                    dialogHelper.showCustomToast("Specify proper pickup location");
                    tvPickup.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else {
                location.setText(placeDo.fullAddress);
                dropValid = true;
                dropPlace = placeDo;
                this.list.setVisibility(View.GONE);
                this.list.removeAllViews();
            }
        }
        // isInsidePolygon blocks until the polygon files are read or downloaded. A hit marks the
        // area served and, if the pickup has text, marks it as an airport pickup.
        if (pickupPlace != null && pickupPlace.latitude != 0 && pickupPlace.longitude != 0) {
            if (isInsidePolygon(pickupPlace.latitude, pickupPlace.longitude)) {
                inServiceArea = true;
                if (!TextUtils.isEmpty(tvPickup.getText())) {
                    pickupAirport = true;

                    // The matched airport's id is mapped to a brand id: 3 gives 1, 4 gives 7, 29
                    // gives 10, 5 gives 9, and any other id, or no match, gives 0.
                    int airportType;
                    if (matchedAirports.size() > 0) {
                        AppConfig airport = matchedAirports.get(0);
                        airportType = airport.getAirportId();
                        if (airportType == 3) {
                            airportType = 1;
                        } else if (airportType == 4) {
                            airportType = 7;
                        } else if (airportType == 29) {
                            airportType = 10;
                        } else if (airportType == 5) {
                            airportType = 9;
                        } else {
                            airportType = 0;
                        }
                    } else {
                        airportType = 0;
                    }
                    pickupPlace.brandId = airportType;
                } else {
                    pickupAirport = false;
                }
            } else {
                inServiceArea = false;
                pickupAirport = false;
            }
        }
        // The city check runs for airport pickups and the named sources. For PickupLocation a
        // city-crossing trip is only flagged in pickupDropError, without a dialog or clearing the
        // field.
        if (pickupAirport || fromScreen.equalsIgnoreCase("AirportKerb") || fromScreen.equalsIgnoreCase("ExactometerEdit") || fromScreen.equalsIgnoreCase("PickupLocation") || fromScreen.equalsIgnoreCase("track") || fromScreen.equalsIgnoreCase("UpcomingBooking")) {
            if (tvPickup.isFocused()) {
                if (!TextUtils.isEmpty(location.getText().toString().trim()) && isValidPlace(dropPlace) && isValidPlace(placeDo)) {
                    LocalDataStore store = new LocalDataStore();
                    boolean interCity = store.isInterCityTrip(dropPlace.latitude, dropPlace.longitude, placeDo.latitude, placeDo.longitude);
                    if (interCity) {
                        if (!(fromScreen.equalsIgnoreCase("PickupLocation"))) {
                            highlightLayout(llPickUp, false);
                            pickupValid = false;
                            dialogHelper.showCommonDialog("INVALID PICKUP LOCATION", "Please enter a pickup within the city", "", "", "", "SearchLocation", false);
                        }
                        pickupDropError = true;
                    }
                }
            } else if (location.isFocused()) {
                if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && isValidPlace(pickupPlace) && isValidPlace(placeDo)) {
                    LocalDataStore store = new LocalDataStore();
                    boolean interCity = store.isInterCityTrip(pickupPlace.latitude, pickupPlace.longitude, placeDo.latitude, placeDo.longitude);
                    if (interCity) {
                        if (!(fromScreen.equalsIgnoreCase("PickupLocation"))) {
                            location.setText("");
                            dropValid = false;
                            dialogHelper.showCommonDialog("INVALID DROP LOCATION", "Please enter a destination within the city", "", "", "", "SearchLocation", false);
                        }
                        pickupDropError = true;
                    }
                }
            }
        }

        // Airport pickups, and corporate users with exactometer enabled, are always treated as a
        // book action.
        if (pickupAirport || (BaseActivity.isCorporateUser() && BaseActivity.isExactometerEnabled())) {
            isBookRide = true;
        } else if (BaseActivity.isCorporateUser() && BaseActivity.isExactometerEnabled()) {

        }

        // Focus moves to whichever field is still empty, pickup first; the drop is refocused only
        // if it is not already focused.
        if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
            tvPickup.setText("");
            highlightLayout(llPickUp, true);
            tvPickup.requestFocus();
        } else if (TextUtils.isEmpty(location.getText().toString().trim()) && !location.isFocused()) {
            location.setText("");
            location.requestFocus();
        }

        if (getIntent().getExtras().containsKey("From")) {
            // A flagged error cancels the book action for the branches that read isBookRide below.
            if (pickupDropError)
                isBookRide = false;

            // AirportKerb, FareDisplay, package, later and favourite return all three places and
            // finish, but only without an error. The keyboard is hidden and the transition set
            // either way.
            if (getIntent().getExtras().getString("From").equalsIgnoreCase("AirportKerb")) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("place_do", placeDo);
                resultIntent.putExtra("PickupDo", pickupPlace);
                resultIntent.putExtra("DropDo", dropPlace);
                resultIntent.putExtra("isPickupAirport", pickupAirport);
                if (!pickupDropError) {
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("FareDisplay")) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("place_do", placeDo);
                resultIntent.putExtra("PickupDo", pickupPlace);
                resultIntent.putExtra("DropDo", dropPlace);
                resultIntent.putExtra("isPickupAirport", pickupAirport);
                if (!pickupDropError) {
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("package") || getIntent().getExtras().getString("From").equalsIgnoreCase("later") || getIntent().getExtras().getString("From").equalsIgnoreCase("favourite")) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("place_do", placeDo);
                resultIntent.putExtra("PickupDo", pickupPlace);
                resultIntent.putExtra("DropDo", dropPlace);
                resultIntent.putExtra("isPickupAirport", pickupAirport);
                if (!pickupDropError) {
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("track")) {
                if (!pickupDropError) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("place_do", placeDo);
                    resultIntent.putExtra("PickupDo", pickupPlace);
                    resultIntent.putExtra("DropDo", dropPlace);
                    resultIntent.putExtra("isPickupAirport", pickupAirport);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                    try {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                    overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                }
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("ExactometerEdit") || getIntent().getExtras().getString("From").equalsIgnoreCase("ExactometerLaterEdit")) {
                new Thread(new BookingValidationRunnable(this, placeDo, fromGps, isBookRide)).start();
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("Exactometer") && pickupValid && dropValid) {
                try {
                    new Thread(new BookingLocationResolver(this, placeDo, fromGps)).start();
                } catch (Exception e) {
                    dialogHelper.hideLoader();
                    AppLogger.log(TAG, e.getMessage());
                }
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("PickupLocation")) {
                final boolean finalIsBookRide = isBookRide;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (llPickUp.getVisibility() == View.GONE) {
                            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                                boolean tooShortTrip = isWithinLimit(placeDo.latitude, placeDo.longitude, dropPlace.latitude, dropPlace.longitude);
                                if (tooShortTrip) {
                                    if (isSameLocation(new LatLng(placeDo.latitude, placeDo.longitude), new LatLng(dropPlace.latitude, dropPlace.longitude))) {
                                        dialogHelper.showCustomToast("Pickup and drop location should not be same");
                                    } else {
                                        dialogHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
                                    }
                                    tvPickup.setText("");
                                    highlightLayout(llPickUp, false);
                                    pickupValid = false;
                                } else if (finalIsBookRide) {
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("place_do", placeDo);
                                    resultIntent.putExtra("PickupDo", pickupPlace);
                                    resultIntent.putExtra("DropDo", dropPlace);
                                    resultIntent.putExtra("isPickupAirport", pickupAirport);
                                    setResult(Activity.RESULT_OK, resultIntent);
                                    try {
                                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                                    } catch (Exception e) {
                                        AppLogger.log(TAG, e.getMessage());
                                    }
                                    overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                                    finish();
                                }
                            } else {
                                if (TextUtils.isEmpty(location.getText().toString().trim()) && dropPlace == null) {
                                    location.setText("");
                                    location.requestFocus();
                                    return;
                                }
                                if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                                    tvPickup.setText("");
                                    highlightLayout(llPickUp, false);
                                    tvPickup.requestFocus();
                                }
                            }
                        } else if (llPickUp.getVisibility() == View.VISIBLE) {
                            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && !TextUtils.isEmpty(location.getText().toString().trim())) {
                                if (pickupPlace != null && dropPlace != null) {
                                    boolean tooShortTrip = isWithinLimit(pickupPlace.latitude, pickupPlace.longitude, dropPlace.latitude, dropPlace.longitude);
                                    if (tooShortTrip) {
                                        if (isSameLocation(new LatLng(pickupPlace.latitude, pickupPlace.longitude), new LatLng(dropPlace.latitude, dropPlace.longitude))) {
                                            dialogHelper.showCustomToast("Pickup and drop location should not be same");
                                        } else {
                                            dialogHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
                                        }
                                        if (tvPickup.isFocused()) {
                                            tvPickup.setText("");
                                            highlightLayout(llPickUp, false);
                                            pickupValid = false;
                                            return;
                                        }
                                        location.setText("");
                                        dropValid = false;
                                        return;
                                    }
                                    if (pickupPlace != null && dropPlace != null && finalIsBookRide) {
                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra("place_do", placeDo);
                                        resultIntent.putExtra("PickupDo", pickupPlace);
                                        resultIntent.putExtra("DropDo", dropPlace);
                                        resultIntent.putExtra("PolyName", polyName);
                                        resultIntent.putExtra("isPickupAirport", pickupAirport);
                                        setResult(Activity.RESULT_OK, resultIntent);
                                        try {
                                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                                        } catch (Exception e) {
                                            AppLogger.log(TAG, e.getMessage());
                                        }
                                        overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                                        finish();
                                    }
                                    return;
                                }
                                if (pickupPlace == null) {
                                    dialogHelper.showCustomToast("Specify pickup location properly");
                                } else if (dropPlace == null) {
                                    dialogHelper.showCustomToast("Specify drop location properly");
                                }
                            } else if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                                tvPickup.setText("");
                                highlightLayout(llPickUp, true);
                                tvPickup.requestFocus();
                            } else if (TextUtils.isEmpty(location.getText().toString().trim())) {
                                location.setText("");
                                location.requestFocus();
                            }
                        } else if (TextUtils.isEmpty(location.getText().toString())) {
                            location.setText("");
                            location.requestFocus();
                        } else if (TextUtils.isEmpty(tvPickup.getText().toString())) {
                            tvPickup.setText("");
                            highlightLayout(llPickUp, false);
                            tvPickup.requestFocus();
                        }
                    }
                });
            } else {
                // Any other "From" value hands off to NearestLocationValidator on a new thread.
                new Thread(new NearestLocationValidator(this, placeDo, fromGps)).start();
            }
        } else if (placeDo == null) {
            dialogHelper.showCustomToast("Please enter drop location");
            location.requestFocus();
        } else {
            final SelectedPlace place = placeDo;
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean selectedPlace = true;
                    Double currentLat = getIntent().getExtras().getDouble("Lat");
                    Double currentLng = getIntent().getExtras().getDouble("Lang");
                    if (getIntent().getExtras().containsKey("IsInterCity")) {
                        int interCityType = getIntent().getExtras().getInt("IsInterCity");
                        if (interCityType != -1) {
                            LocalDataStore store = new LocalDataStore();
                            store.validateTripLocations(currentLat, currentLng, place.latitude, place.longitude, 1, interCityType);
                        }
                    } else {
                        if (!getIntent().getExtras().containsKey("favourites")) {
                            LocalDataStore store = new LocalDataStore();
                            store.validateTripLocations(currentLat, currentLng, place.latitude, place.longitude, 1, 1);
                        }
                    }
                    if (place.isFavourite) {
                        selectedPlace = place.isFavourite;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent resultIntent = new Intent();
                            if (getIntent().getExtras().containsKey("Data")) {
                                Bundle b = getIntent().getExtras().getBundle("Data");
                                b.putSerializable("BookDO", b.getSerializable("BookDO"));
                                resultIntent.putExtra("Data", b);
                            }

                            resultIntent.putExtra("place_do", place);
                            resultIntent.putExtra("PickupDo", pickupPlace);
                            resultIntent.putExtra("DropDo", dropPlace);
                            resultIntent.putExtra("isPickupAirport", pickupAirport);
                            setResult(Activity.RESULT_OK, resultIntent);
                            try {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                            } catch (Exception e) {
                                AppLogger.log(TAG, e.getMessage());
                            }
                            overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                        }
                    });
                }
            });
            t.start();
        }
        Handler selectHandler = new Handler();
        selectHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 1000);
    }
}
