/*
 * Lets the user choose a pickup, a drop and up to two stops for a cab booking. The user can type,
 * tap a suggestion, favourite, airport or recent place, use the current position, or pick a point
 * on a map. Text watcher classes call searchPlaces, whose results are drawn into the list; every
 * choice ends in onLocationSelected, which fills the focused field and its SelectedPlace, rejects
 * duplicate or too-close points, and then acts on the From intent extra: it returns a result to
 * the caller, opens package or outstation booking, or passes the place to runnable classes on new
 * threads. The selected places, lock flags and the recent, spot and favourite lists are fields
 * shared by UI callbacks and worker threads, many of which post back with runOnUiThread.
 * setupViews binds the views and reads the intent extras that nearly every other method depends
 * on, and the focused field decides which point a search or selection applies to.
 */
package com.gardania.merucab;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.booking.FareCalculator;
import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.config.RequestParams;
import com.gardania.merucab.dataobjects.AppConfig;
import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.PickupDropLocation;
import com.gardania.merucab.dataobjects.FareDetails;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.dataobjects.RideEstimate;
import com.gardania.merucab.dataobjects.Route;
import com.gardania.merucab.dataobjects.SelectableItem;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.json.JSONObject;
import android.net.Uri;
import com.gardania.merucab.booking.AirportDao;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.parser.ZonePolygonParser;
import com.gardania.merucab.utilities.DistanceMatrixClient;
import com.gardania.merucab.utilities.GeoUtils;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import org.apache.http.util.ByteArrayBuffer;
import android.location.Location;
import android.content.Context;
import android.os.Build;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.CityBounds;
import com.gardania.merucab.utilities.DistanceCalculator;
import com.gardania.merucab.utilities.PrefUtils;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import androidx.cardview.widget.CardView;
import android.Manifest;
import android.content.pm.PackageManager;
import butterknife.ButterKnife;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import com.gardania.merucab.booking.PlaceStore;
import com.gardania.merucab.booking.UserAddressStore;
import com.gardania.merucab.dataobjects.MsgDataResponse.FavoriteAddress;
import com.gardania.merucab.dataobjects.RideOption;
import com.gardania.merucab.parser.GeocodeResponseParser;
import com.gardania.merucab.services.SendPlaceData;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceConnector;
import org.json.JSONArray;

/**
 * Helpers used below without a declaration, such as messageHelper, defaultLocation,
 * locationHelper, layoutInflater, midLayout1, viewHeight, isSettingsOpened, showSoftKeyboard,
 * hideWaitingDialog and isValidLocation, are inherited members. The four inputs tvPickup,
 * etMidWayPoint1, etMidWayPoint2 and location are the pickup, first stop, second stop and drop.
 * Nearly every decision in this class branches on which of them has focus, so moving focus is how
 * the screen switches from searching one point to another.
 */
public class SearchLocationActivity extends BaseActivity {
    static final String TAG = SearchLocationActivity.class.getSimpleName();

    /**
     * Corner pair, south-west then north-east. updateMapBounds uses it as the last fallback, and
     * setupViews resets DEFAULT_BOUNDS to it. loadSearchData builds a Double array from the same
     * four numbers for intercity searches.
     */
    private static final LatLngBounds INDIA_BOUNDS = new LatLngBounds(
            new LatLng(8.088306, 68.48877), new LatLng(34.161818, 88.92334));
    /**
     * Static, so the value survives across instances of this activity in one process. setupViews
     * resets it to INDIA_BOUNDS, and updateMapBounds then replaces it from a worker thread with
     * the bounds of the city around the current position when one is found.
     */
    private static LatLngBounds DEFAULT_BOUNDS = new LatLngBounds(
            new LatLng(8.088306, 68.48877), new LatLng(34.161818, 88.92334));


    // used for top header layout field box
    @BindView(R.id.imgPickup)
    ImageView imgPickup;
    @BindView(R.id.imgDrop)
    ImageView imgDrop;
    /**
     * Pickup input. Its text drives many checks, while pickupInfo holds the coordinates. The two
     * can disagree after the user edits the text, which is why several checks require both
     * non-empty text and a non-null place with non-zero coordinates.
     */
    @BindView(R.id.tvPickup)
    EditText tvPickup;
    /**
     * Drop input, named location. DropSearchTextWatcher is attached to it in setupViews, and
     * dropInfo holds its accepted place.
     */
    @BindView(R.id.etDrop)
    EditText location;
    /**
     * First stop input, paired with midWayPoint1 and the row llMidWayPoint1. It is enabled only
     * when the flow allows stops.
     */
    @BindView(R.id.etMidWayPoint1)
    EditText etMidWayPoint1;
    @BindView(R.id.etMidWayPoint2)
    EditText etMidWayPoint2;
    @BindView(R.id.ivCurrentLoc)
    ImageView ivCurrentLoc;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.ivBackButton)
    ImageView ivBackButton;
    @BindView(R.id.ivMidWayOptionRemove1)
    ImageView ivMidWayOptionRemove1;
    @BindView(R.id.ivMidWayOptionRemove2)
    ImageView ivMidWayOptionRemove2;
    @BindView(R.id.btnChooesLocation)
    TextView btnChooseLocation;
    @BindView(R.id.btnContinue)
    Button btnContinue;

    /**
     * Reveals stop rows one at a time. It is hidden once the second row shows, and for airport
     * pickups, corporate users with exactometer enabled, and the track and UpcomingBooking flows.
     */
    @BindView(R.id.ivAddMidwayPoint)
    ImageView ivAddMidwayPoint;

    /**
     * Every branch in this class that touches it sets it to GONE.
     */
    @BindView(R.id.llButton)
    LinearLayout llButton;

    private RelativeLayout rootLayout;
    /**
     * A tap opens DropLocationActivity for a map pick with request code 99. onActivityResult
     * applies the returned point to the focused field through onLocationSelected.
     */
    @BindView(R.id.chooseLocation) LinearLayout chooseLocation;
    @BindView(R.id.llPickUp) LinearLayout llPickUp;
    @BindView(R.id.llDrop) LinearLayout llDrop;
    @BindView(R.id.llMidWayPoint1) LinearLayout llMidWayPoint1;
    @BindView(R.id.llMidWayPoint2) LinearLayout llMidWayPoint2;

    @BindView(R.id.favContainerLabel) LinearLayout favContainerLabel;
    @BindView(R.id.recentContainerLabel) LinearLayout recentContainerLabel;
    /**
     * searchPlaces shows it when a reply flags more results. A tap repeats the last query with
     * searchMode set to 1.
     */
    @BindView(R.id.btnSeeMore) TextView btnSeeMore;
    /**
     * Its tag is set to 0 whenever the spot list is emptied or hidden behind search results.
     */
    @BindView(R.id.btnMeruSpot) TextView btnMeruSpot;
    @BindView(R.id.meruSpotContainer) LinearLayout meruSpotContainer;

    @BindView(R.id.meruSpotContainerLabel) LinearLayout meruSpotContainerLabel;

    @BindView(R.id.airContainer) LinearLayout airContainer;
    @BindView(R.id.recentContainer) LinearLayout recentContainer;
    @BindView(R.id.favContainer) LinearLayout favContainer;
    // list to show list of suggestions, can be pickup list or destination
    @BindView(R.id.list_locations) LinearLayout list;
    @BindView(R.id.seperator) View seperator;
    @BindView(R.id.seperator_new)
    LinearLayout seperator_new;
    @BindView(R.id.airport_redirect_CardLayout)
    LinearLayout airport_redirect_CardLayout;

    /**
     * isPointInPolygon overwrites it with each parsed zone polygon. After a call it holds the last
     * polygon parsed, which is not necessarily one that matched.
     */
    public Route currentSearch;
    public LatLng mapCenter;
    // used to check if pickup is already locked by user
    public boolean isPickupLocked = false, isDropLocked = false, isMidWay1Added = false, isMidWay2Added = false ,pickupEnabled=true;

    /**
     * lastSearchText is the query repeated by the see-more button. searchText receives the
     * PolyName extra from a map pick and is returned in the PickupLocation flow.
     */
    public String lastSearchText = "", searchText;
    /**
     * Sent as the s_m query parameter: 0 for an ordinary search, 1 after see-more. It returns to 0
     * after each reply with places and on every focus change of the four inputs.
     */
    public int searchMode = 0;

    // locationSuggestions is list to hold dynamic locations
    Vector<Route.Waypoint> locationSuggestions;
    /**
     * airportList holds airports near the pickup or the search centre for display.
     * isPointInPolygon replaces favoriteLocations with a one-item vector holding the airport whose
     * polygon contains the point.
     */
    private Vector<AppConfig> favoriteLocations, airportList;

    /**
     * Favourites from AppConstants.promotionList whose id is non-zero. This excludes the Home and
     * Office shortcuts, which are built with id 0. The list is rebuilt by loadBlockedAddresses and
     * by each successful fetchSuggestedPlaces.
     */
    Vector<MsgDataResponse.FavoriteAddress> favouriteList = new Vector<>();
    /**
     * Working copy of favouriteList made and filtered by loadSearchData. Cloning keeps the filter
     * from altering favouriteList itself.
     */
    Vector<MsgDataResponse.FavoriteAddress> dropMatches = new Vector<>();

    /**
     * Packages found for the pickup's city or zone. An empty list leads to a message dialog or the
     * outstation flow instead of the package screen.
     */
    public ArrayList<FareDetails> packageList;

    /**
     * The accepted place for each input. A place is set only when a selection is accepted, so a
     * field can hold typed text while its place is null or refers to an earlier pick.
     */
    SelectedPlace pickupInfo = null, dropInfo = null, midWayPoint1=null, midWayPoint2=null;
    /**
     * blockedAddressText holds the cached blocked_address.txt contents, each line ending in a
     * newline.
     */
    String blockedAddressText, fareText = "";
    /**
     * Search centre, taken from the Lat and Lang intent extras and moved by selectSavedLocation. A
     * 0 in either coordinate is treated as no position by loadSearchData and updateMapBounds.
     */
    double currentLat = 0, currentLng = 0;
    /**
     * SearchType intent extra. A value of 1 in the PickupLocation or Reserve flow opens with both
     * rows visible and the pickup focused.
     */
    int searchType;
    /**
     * Set when the intent carries a favourites key. While true, focus changes and setupViews skip
     * loadSearchData and the suggestion fetch, and fetchSuggestedPlaces stores its lists without
     * drawing them.
     */
    private boolean fromFavourites = false;
    /**
     * bookingType is the From intent extra, and most branching in onLocationSelected and
     * setupViews uses it. cityName is the hint extra; it is shown as the pickup hint and must be
     * non-empty before loadSearchData adds shortcuts or filters favourites.
     */
    private String cityName = "", bookingType = "";
    /**
     * For non-corporate users these come from the MidPointAllowed and isMidPointEditable extras.
     * dropLocked must be true before a tap on a stop field takes focus. onLocationSelected sets
     * both true whenever stops are allowed.
     */
    private boolean isBookingLater = false, dropLocked = false;
    private String pickupAddress = null;

    /**
     * Replaced by the SearchRequestDelay setting when that parses above zero; otherwise it stays
     * 1400 ms.
     */
    long debounceDelayMs = 1400L;
    /**
     * Replaced by the SearchCharCount setting when that parses above zero.
     */
    int maxMidwayPoints = 2;
    String selectedBrand;
    /**
     * IsInterCity intent extra, default 0. The value 3 hides the recent and spot lists and the
     * airports, and makes loadSearchData use country-wide bounds.
     */
    private int interCityFlag;
    /**
     * Metres, as passed to DistanceCalculator.distanceMeters. A recent place or spot closer than
     * this to an airport, favourite or saved booking point is dropped in fetchSuggestedPlaces. A
     * positive MinDistRecentSearch setting replaces the default 5.
     */
    private int filterDistance = 5;
    /**
     * Holds the filtered suggestions: fareItems are recent places and discountItems are spots. It
     * stays null until fetchSuggestedPlaces gets a 200 reply, and refreshRecentList and
     * filterMeruSpots do nothing while it is null.
     */
    private RideEstimate recentResult = null;
    /**
     * recentPlaces and allMeruSpots are the lists from the server reply, pruned in place.
     * packageOptions is a copy of recentPlaces that is iterated while recentPlaces shrinks.
     */
    private ArrayList<PickupDropLocation> recentPlaces = null, allMeruSpots = null,packageOptions=null;
    /**
     * Holds a copy of allMeruSpots, not of recentPlaces. It is iterated while allMeruSpots itself
     * is pruned.
     */
    private ArrayList<PickupDropLocation> recentPlacesCopy = null;
    /**
     * isPickupAirport intent extra. When true, stops are removed and disabled, airports are not
     * listed, and a Reserve flow rejects the pickup.
     */
    boolean pickupAirport = false;
    private boolean isDropSearch = false, turnedOffFS = false;
    String  navigationSource = "";
    /**
     * Set by the current-location icon. The next location callback clears it after applying the
     * reverse-geocoded address, so later callbacks leave the pickup alone.
     */
    private boolean hasRecent = false  ;
    /**
     * Read from the isUserOnAirport intent extra.
     */
    private boolean isCityLookup = false;
    int packagesBookingTime = 60; // default booking time in minutes
    private final String screenName = "SearchLocation";
    /**
     * Read from the RequestParams.IS_RAC intent extra.
     */
    boolean isSearchPending = false;
    /**
     * NavigateFrom intent extra, default empty. RENTAL routes package lookups to
     * searchZonePackages and picks the message of the no-packages dialog.
     */
    String navigateFrom = "";
	Vector<MsgDataResponse.FavoriteAddress> favadr;
    /**
     * loadAirports shows airports only while this is false.
     */
    private boolean isMapReady;

    boolean isJunction;

    /**
     * Runs on its own thread. It finds the pickup's city id, loads packages for the given city and
     * state, and replaces a placeholder pickup address by reverse geocoding. When packages exist
     * and the network is up, it validates the trip and opens BookPackagesActivity with a
     * RideBooking. Otherwise it reports the problem on the UI thread, or for an unknown city in
     * the RENTAL flow shows a dialog that closes the screen; any other empty result goes to
     * openOutstationBooking. reverseGeocodePickup supplies the city and state.
     */
    private void searchPackagesForCity(final String city, final String state) {
        // On the success path the loader stays up while the next screen opens; each failure branch
        // hides it on the UI thread.
        messageHelper.showLoader("");
        Thread taxiThread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (pickupInfo != null) {
                    CityStore cityStore = new CityStore();
                    // A result of -1 is treated as a pickup outside every known city.
                    int cityID =  cityStore.findCityId(pickupInfo.latitude, pickupInfo.longitude);
                    // The last argument to getPackagesForCity is 1 only for a corporate user with
                    // exactometer enabled whose pickup lies in no known city (-1). Every other
                    // case passes 0; for example, such a user with city id 12 gets 0.
                    if(BaseActivity.isCorporateUser() && BaseActivity.isExactometerEnabled()){
                        if ( cityID == -1) {
                            packageList = new FareCalculator().getPackagesForCity(city, state, 1);
                        }else{
                            packageList = new FareCalculator().getPackagesForCity(city, state, 0);
                        }
                    }else {
                        packageList = new FareCalculator().getPackagesForCity(city, state, 0);
                    }
                    // Do Reverse GEO look up and re-set the Pickup address.
                    if(pickupInfo.address.equalsIgnoreCase("current location")) {
                        // Only the exact placeholder, in any letter case, triggers the lookup. If
                        // the lookup throws, the placeholder stays in the booking and the error is
                        // logged.
                        try {
                            pickupInfo.address = LocationHelper.getAddressFromLatLng(SearchLocationActivity.this, pickupInfo.latitude, pickupInfo.longitude);
                        } catch (Exception e) {
                            AppLogger.log(TAG, e.getMessage());
                        }
                    }
                    if (packageList.size() > 0) {
                        if (NetworkUtils.isNetworkAvailable(SearchLocationActivity.this)) {
                            RideBooking rb = new RideBooking();
                            // untaggedPickupLabel also rewrites the visible pickup text without
                            // its HOME or OFFICE prefix. Its value is only a fallback here,
                            // because a non-empty pickupInfo.address replaces it on the next
                            // lines.
                            rb.vehicleNumber = untaggedPickupLabel();
                            rb.pickupLatitude = pickupInfo.latitude;
                            rb.pickupLongitude = pickupInfo.longitude;
                            if(!TextUtils.isEmpty(pickupInfo.address)) {
                                rb.vehicleNumber = pickupInfo.address;
                            }
                            if (dropInfo != null) {
                                // Without a drop, the RideBooking's drop fields keep their
                                // defaults, and validation runs on those defaults.
                                if ((dropInfo != null)) {
                                    rb.dropLatitude = dropInfo.latitude;
                                    rb.dropLongitude = dropInfo.longitude;
                                    // The drop address is written to both dropAddressText and driverPhone.
                                    rb.dropAddressText = rb.driverPhone = dropInfo.address;
                                }
                            }


                                // An empty string means the trip passed; any other string is the
                                // message shown to the user. rb.status and the value 3 are passed
                                // through unchanged.
                                String validationError = new LocalDataStore().validateTripLocationsLenient(rb.pickupLatitude, rb.pickupLongitude, rb.dropLatitude, rb.dropLongitude, rb.status, 3);
                                if (TextUtils.isEmpty(validationError)) {
                                    Intent i;
                                    i = new Intent(SearchLocationActivity.this, BookPackagesActivity.class);
                                    // pickupCity is set to the literal "later" before the booking
                                    // is handed over.
                                    rb.pickupCity = "later";
                                    if(getIntent().getExtras()!=null) {
                                        // Bundle.getInt returns 0 for a missing key, so the field
                                        // becomes 0 whenever extras exist without
                                        // PackagesBookingTime.
                                        packagesBookingTime = getIntent().getExtras().getInt("PackagesBookingTime");
                                        i.putExtra("PackagesBookingTime",packagesBookingTime);
                                    }

                                    i.putExtra("is_others_booking", true);
                                    i.putExtra("isRiderSelected", true);
                                    i.putExtra("CITY", city);
                                    i.putExtra("STATE", state);
                                    i.putExtra(RequestParams.IS_RAC, true);
                                    i.putExtra("NavigateFrom",navigateFrom);
                                    rb.infants = 0;
                                    i.putExtra("bookmerudo", rb);
                                    // Started without asking for a result, so this screen stays
                                    // open beneath the package screen. searchZonePackages uses
                                    // request code 7777 instead.
                                    startActivity(i);
                                    try{
                                        JSONObject jsonObject=new JSONObject();
                                        jsonObject.put("Pickup",tvPickup.getText().toString());
                                        jsonObject.put("Destination",location.getText().toString());
                                    }catch(Exception e){
                                        AppLogger.log(TAG, e.getMessage());
                                    }
                                }
                                else {
                                    // Show the validation message
                                    SearchLocationActivity.this.runOnUiThread( new Runnable() {
                                        @Override
                                        public void run() {
                                            // Both hideWaitingDialog and the loader are cleared,
                                            // since either may have been shown by the caller or by
                                            // this method.
                                            hideWaitingDialog();
                                            messageHelper.hideLoader();
                                            messageHelper.showCustomToast(validationError);
                                        }
                                    });
                                }
                        } else {
                            // The package work runs on taxiThread, so every toast and dialog here
                            // is posted to the UI thread.
                            SearchLocationActivity.this.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    hideWaitingDialog();
                                    messageHelper.hideLoader();
                                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                                }
                            });
                        }
                    } else{
                        SearchLocationActivity.this.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                AppLogger.log("navigateFrom", ""+navigateFrom);
                                // The dialog is only for an unknown city in the RENTAL flow. Any
                                // other empty package list falls back to the outstation booking
                                // for the current pickup and drop.
                                if(cityID == -1 && navigateFrom.equalsIgnoreCase("RENTAL")) {
                                    hideWaitingDialog();
                                    messageHelper.hideLoader();
                                    View customDialogView2 = View.inflate(SearchLocationActivity.this, R.layout.custom_common_dialog, null);
                                    // Width is the screen width less 100 pixels, so a 1080-pixel
                                    // screen gives 980; height wraps the content.
                                    final CustomDialog dialog = new CustomDialog(SearchLocationActivity.this, customDialogView2, getResources().getDisplayMetrics().widthPixels - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    TextView header = (TextView) dialog.findViewById(R.id.header);
                                    TextView message = (TextView) dialog.findViewById(R.id.message);
                                    header.setText("Message");
                                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                                    // The message text depends on NavigateFrom and on whether the
                                    // user is a corporate user with exactometer enabled.
                                    if(navigateFrom.equalsIgnoreCase("HOME")){
                                        message.setText("Service is currently not available for this place. Please contact your admin for further assistance.");
                                    }else {
                                        if (BaseActivity.isCorporateUser() && BaseActivity.isExactometerEnabled()) {
                                            message.setText("Service is currently not available for this place. Please contact your admin for further assistance.");
                                        } else {
                                            message.setText("Rental service is currently unavailable in your city. Please try other categories.");
                                        }
                                    }
                                    btnYes.setText("OK");
                                    btnYes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // OK closes the dialog and then the whole screen with
                                            // the fade and slide-down animation.
                                            overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                                            finish();
                                        }
                                    });
                                    // Showing a dialog for a finishing activity can fail on
                                    // Android, so it is shown only while the activity is live and
                                    // the dialog is not already up.
                                    if ( !dialog.isShowing()  && !SearchLocationActivity.this.isFinishing()){
                                        dialog.show();}
                                }else {
                                    openOutstationBooking(pickupInfo,dropInfo);
                                }
                            }
                        });
                    }
                }
            }

        });
        taxiThread.start();
    }

    /**
     * The pickup text without a leading "HOME" or "OFFICE" tag; called from worker threads, so the
     * field is rewritten with it on the UI thread. Only a leading tag counts, but replace() removes
     * every occurrence of the word in the text, not just the prefix.
     */
    private String untaggedPickupLabel() {
        String pickupLabel = tvPickup.getText().toString();
        if (pickupLabel.startsWith("HOME")){
            pickupLabel = pickupLabel.replace("HOME", "");
        }else if (pickupLabel.startsWith("OFFICE")){
            pickupLabel = pickupLabel.replace("OFFICE", "");
        }
        final String editedPickup = pickupLabel;
        // The field is rewritten only when a tag was actually stripped. The write is posted to the
        // UI thread because the callers run on worker threads.
        if (!editedPickup.equals(tvPickup.getText().toString())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvPickup.setText(editedPickup);
                }
            });
        }
        return editedPickup;
    }

    /**
     * Provide the list of packages for the zone of the pickup location.
     */
    private void searchZonePackages() {
        messageHelper.showLoader("");
        Thread taxiThread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (pickupInfo != null) {
                    CityStore cityStore = new CityStore();
                    // Here the city id is passed as the zone to getPackagesByZone. The flag is 1
                    // for every corporate user with exactometer enabled, whatever the city id.
                    int cityId = cityStore.findCityId(pickupInfo.latitude, pickupInfo.longitude);
                    if(BaseActivity.isCorporateUser() && BaseActivity.isExactometerEnabled()) {
                        packageList = new FareCalculator().getPackagesByZone(cityId,  1);
                    }else {
                        packageList = new FareCalculator().getPackagesByZone(cityId,  0);
                    }
                    if (packageList.size() > 0) {
                        if (NetworkUtils.isNetworkAvailable(SearchLocationActivity.this)) {
                            RideBooking rb = new RideBooking();
                            rb.vehicleNumber = untaggedPickupLabel();
                            rb.pickupLatitude = pickupInfo.latitude;
                            rb.pickupLongitude = pickupInfo.longitude;
                            if(!TextUtils.isEmpty(pickupInfo.address)) {
                                rb.vehicleNumber = pickupInfo.address;
                            }

                            if (dropInfo != null) {
                                if ((dropInfo != null)) {
                                    rb.dropLatitude = dropInfo.latitude;
                                    rb.dropLongitude = dropInfo.longitude;
                                    rb.dropAddressText = rb.driverPhone = dropInfo.address;
                                }
                            }
                                String validationError = new LocalDataStore().validateTripLocationsLenient(rb.pickupLatitude, rb.pickupLongitude, rb.dropLatitude, rb.dropLongitude, rb.status, 3);
                                if (TextUtils.isEmpty(validationError)) {
                                    Intent i;
                                    i = new Intent(SearchLocationActivity.this, BookPackagesActivity.class);
                                    rb.pickupCity = "later";
                                    // The found packages travel in the intent, where
                                    // searchPackagesForCity sends CITY and STATE instead.
                                    i.putExtra("PACKAGES", packageList);
                                    if(getIntent().getExtras()!=null) {
                                        packagesBookingTime = getIntent().getExtras().getInt("PackagesBookingTime");
                                        i.putExtra("PackagesBookingTime",packagesBookingTime);
                                    }

                                    rb.infants = 0;
                                    i.putExtra("bookmerudo", rb);
                                    i.putExtra("NavigateFrom",navigateFrom);
                                    // Started with request code 7777; onActivityResult in this
                                    // class reacts only to 99 and 3005.
                                    startActivityForResult(i,7777);
                                    try{
                                        JSONObject jsonObject=new JSONObject();
                                        jsonObject.put("Pickup",tvPickup.getText().toString());
                                        jsonObject.put("Destination",location.getText().toString());

                                    }catch(Exception e){
                                        AppLogger.log(TAG, e.getMessage());
                                    }
                                }
                                else {
                                    // Show the validation message
                                    SearchLocationActivity.this.runOnUiThread( new Runnable() {
                                        @Override
                                        public void run() {
                                            hideWaitingDialog();
                                            messageHelper.hideLoader();
                                            messageHelper.showCustomToast(validationError);
                                        }
                                    });
                                }
                        } else {
                            SearchLocationActivity.this.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    hideWaitingDialog();
                                    messageHelper.hideLoader();
                                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                                }
                            });
                        }
                    } else{
                        // Here an empty package list always shows the dialog, and OK closes this
                        // screen. Unlike searchPackagesForCity, there is no outstation fallback.
                        SearchLocationActivity.this.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                hideWaitingDialog();
                                messageHelper.hideLoader();
                                View customDialogView2 = View.inflate(SearchLocationActivity.this, R.layout.custom_common_dialog, null);
                                final CustomDialog dialog = new CustomDialog(SearchLocationActivity.this, customDialogView2, getResources().getDisplayMetrics().widthPixels - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                                TextView header = (TextView) dialog.findViewById(R.id.header);
                                TextView message = (TextView) dialog.findViewById(R.id.message);
                                header.setText("Message");
                                Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                                if(navigateFrom.equalsIgnoreCase("HOME")){
                                    message.setText("Service is currently not available for this place. Please contact your admin for further assistance.");
                                }else {
                                    if (BaseActivity.isCorporateUser() && BaseActivity.isExactometerEnabled()) {
                                    message.setText("Service is currently not available for this place. Please contact your admin for further assistance.");
                                } else {
                                    message.setText("Rental service is currently unavailable in your city. Please try other categories.");
                                    }
                                }
                                btnYes.setText("OK");
                                btnYes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                                        finish();
                                    }
                                });
                                if ( !dialog.isShowing()  && !SearchLocationActivity.this.isFinishing()){
                                    dialog.show();}

                            }
                        });
                    }
                }
            }
        });
        taxiThread.start();
    }

    /**
     * Asks the reverse geocoding endpoint for the city and state of pickupInfo. On a 200 reply it
     * passes them to searchPackagesForCity. onLocationSelected calls it when a corporate user with
     * exactometer enabled has a pickup in no known city, so packages are looked up by name instead
     * of id.
     */
    private void reverseGeocodePickup() {
        try {
            messageHelper.showLoader("");
            // The checksum is the encryption of the two coordinates joined as text with no
            // separator; for 19.07 and 72.87 the plain text is 19.0772.87. The same coordinates go
            // into the query string as Lat and Long.
            String checkSum = CryptoUtils.encrypt(String.valueOf(pickupInfo.latitude) + String.valueOf(pickupInfo.longitude), "<CHECKSUM_KEY>");
            String REVERSEGEOCODE_URL_FOR_CITY = ApiEndpoints.REVERSE_GEOCODE_URL + "Lat=" + pickupInfo.latitude + "&Long=" + pickupInfo.longitude;
            AppLogger.log("pickupPlaceDO.geoX:::", "" + pickupInfo.latitude);
            AppLogger.log("pickupPlaceDO.geoY:::", "" + pickupInfo.longitude);
            AppLogger.log("checkSum:::", "" + checkSum);

            HttpTaskLauncher httpTaskLauncher = new HttpTaskLauncher();
            httpTaskLauncher.getRequest(SearchLocationActivity.this, checkSum, new JSONObject(), REVERSEGEOCODE_URL_FOR_CITY, WsRequestType.WS_REVERSE_GEO_CODING.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    // Only a SelectableItem with id 200 continues; any other reply is ignored.
                    if (response instanceof SelectableItem) {
                        SelectableItem geocodeObjItem = (SelectableItem) response;
                        if (geocodeObjItem != null) {
                            if (geocodeObjItem.id == 200) {
                                AppLogger.log("RAC City::", "" + geocodeObjItem.subtitle);
                                AppLogger.log("RAC State::", "" + geocodeObjItem.iconUrl);

                                AppLogger.log("Corp User::", "" + BaseActivity.isExactometerEnabled());
                                hideWaitingDialog();
                                // subtitle and iconUrl carry the city and state, as the log labels
                                // above show.
                                searchPackagesForCity(geocodeObjItem.subtitle, geocodeObjItem.iconUrl);
                            }
                        }
                    }

                }

                @Override
                public void onFailure() {
                    // onFailure runs as the request starts; onSuccess hides the loader.
                    messageHelper.showLoader("");
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is logged and the loader hidden;
            // nothing else follows.
            AppLogger.log(TAG, e.getMessage());
            messageHelper.hideLoader();
        }
    }

    // Change the Bkg and the Elevation of the Layouts of the Root Layout
    final void highlightLayout(LinearLayout layout, boolean turnOn){
        if(turnOn) {
            layout.setBackground(ContextCompat.getDrawable(SearchLocationActivity.this, R.drawable.search_highlighted));
            // Elevation is only supported on Android 5.0 and above
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(getResources().getDimension(R.dimen.padding5));
            }
        }else{
            layout.setBackground(ContextCompat.getDrawable(SearchLocationActivity.this, R.drawable.search_unhighlighted));
            // Elevation is only supported on Android 5.0 and above
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                layout.setElevation(0);
            }
        }
    }
    // Logs an AppsFlyer event, with spaces removed from its name, stamped with the current time
    final void trackSearchEvent(String EventName){
        if(! TextUtils.isEmpty(EventName)) {
            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put("DateTime", System.currentTimeMillis());
            // Spaces are stripped from the event name, so "Search Drop Location" is logged as
            // SearchDropLocation. A null or empty name logs nothing.
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), EventName.replaceAll(" ", ""), eventValues);
        }
    }


    // Runs synchronously on the calling thread and checks whether the point lies inside any downloaded zone polygon
    private boolean isPointInPolygon(final Double lat,final Double lng){
		// One-element array so the Runnable can write the result, since a captured local must be
		// effectively final in Java.
		final boolean[] isInPolygon = {false};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AirportDao airportDao=new AirportDao();
					// Airports whose configured area covers the point, each carrying the path of a
					// polygon file.
					Vector<AppConfig> airportConfig=airportDao.getAirportsInBounds(lat,lng,false);
					if(airportConfig.size()>0){
						for (int i = 0; i < airportConfig.size(); i++) {
							// The cache file name joins airport name and id with no separator,
							// then replaces spaces and slashes with underscores. For example, name
							// "T 1/2" with id 5 gives "T 1/25.json", which becomes T_1_25.json.
							String filename=airportConfig.get(i).getAirportName() + airportConfig.get(i).getAirportId() +".json";
							filename=filename.replace(" ","_");
							filename=filename.replace("/","_");
							// Polygon files are cached in a polygon folder under the app's private
							// files directory, created on first use.
							File directory=new File(getFilesDir()+"/polygon/");
							if (!directory.exists()){
								directory.mkdir();
							}
							File file=new File(directory,filename);
								// A file is downloaded only when absent, so later calls read the
								// cached copy without touching the network.
								if(!file.exists()){
									DistanceMatrixClient download = new DistanceMatrixClient();
									InputStream inputStream = download.downloadStream(airportConfig.get(i).getPath());
									BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
									// The stream is copied one byte at a time into a buffer that
									// starts at 50 bytes and grows as bytes are appended.
									ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);
									int current = 0;
									while ((current = bufferedInputStream.read()) != -1) {
										byteArrayBuffer.append((byte) current);
									}
									FileOutputStream fileOutputStream = new FileOutputStream(file);
									fileOutputStream.write(byteArrayBuffer.toByteArray());
									fileOutputStream.close();
								}
								String file_data = readFileToString(getApplicationContext(),file);

								ZonePolygonParser zonePolygonParser = new ZonePolygonParser();
								// The shared currentSearch field receives each parsed polygon in
								// turn.
								currentSearch=(Route)zonePolygonParser.parseZonePolygons(file_data);
								if(currentSearch!=null) {
									boolean isPolygon = GeoUtils.containsLocation(lat, lng, currentSearch.points, true);
									if (isPolygon) {
										// Each hit replaces favoriteLocations with a new one-item
										// vector, so after the loop it holds only the last
										// matching airport.
										isInPolygon[0] =true;
										favoriteLocations=new Vector<>();
										favoriteLocations.add(airportConfig.get(i));
									}
								}
						}
					}
				}catch (Exception e){
					// An exception ends the loop, and the method returns whatever hits were found
					// before it.
					AppLogger.log(TAG, e.getMessage());

				}
			}
		});
		// run() executes the Runnable on the calling thread instead of starting a new one. The
		// return below therefore sees the finished result, and the file and network work block the
		// caller.
		thread.run();
		return isInPolygon[0];
	}
	/**
	 * Checks the entered route before going on. Empty fields are tested first, in the order pickup
	 * (when enabled), first stop, second stop, drop, and the first empty one gets focus and a
	 * toast. With stops shown, duplicate points block progress and clear the focused field.
	 * Otherwise the method either opens MeruFlyActivity or calls onLocationSelected with
	 * resolveAddressNeeded true. That flag skips the field-filling branches of onLocationSelected,
	 * which are the ones that call back here.
	 */
	private void validateLocations(){
		if(pickupEnabled && TextUtils.isEmpty(tvPickup.getText().toString())){
			tvPickup.requestFocus();
			messageHelper.showCustomToast("Please enter Pickup location");
		}else if (llMidWayPoint1.getVisibility()==View.VISIBLE
				&& TextUtils.isEmpty(etMidWayPoint1.getText().toString())){
			etMidWayPoint1.requestFocus();
			messageHelper.showCustomToast("Please add a stop");
		}else if (llMidWayPoint2.getVisibility()==View.VISIBLE
				&& TextUtils.isEmpty(etMidWayPoint2.getText().toString())){
			etMidWayPoint2.requestFocus();
			messageHelper.showCustomToast("Please add second stop");
		}else if(TextUtils.isEmpty(location.getText().toString())){
				location.requestFocus();
				messageHelper.showCustomToast("Please enter drop location");
		}else if (llMidWayPoint1.getVisibility()==View.VISIBLE
				&& llMidWayPoint2.getVisibility()!=View.VISIBLE){
			// Only the first stop row is visible, and the pickup and the drop are each compared
			// with it by exact coordinates. When both match, the drop message wins because it is
			// assigned last.
			String toastMessage="";
			if (pickupInfo!=null&&midWayPoint1!=null){
				if (isSameLocation(new LatLng(pickupInfo.latitude,pickupInfo.longitude)
						,new LatLng(midWayPoint1.latitude,midWayPoint1.longitude))){
					toastMessage="Pickup and stop location should not be same";
				}
			}
			if (dropInfo!=null&&midWayPoint1!=null){
				if (isSameLocation(new LatLng(dropInfo.latitude,dropInfo.longitude)
						,new LatLng(midWayPoint1.latitude,midWayPoint1.longitude))){
					toastMessage="Drop and stop location should not be same";
				}
			}
			// No conflict, so routing continues with the drop as the place and field filling
			// skipped.
			if (TextUtils.isEmpty(toastMessage)){
				onLocationSelected(dropInfo, false, true);
			}else {
				messageHelper.showCustomToast(toastMessage);
				// On a conflict the focused field is cleared and its flag reset, so the user
				// re-enters that point. With no input focused, only the toast is shown.
				if (tvPickup.isFocused()){
					tvPickup.setText("");
					isPickupLocked=false;
					highlightLayout(llPickUp, true);
				}else if (etMidWayPoint1.isFocused()){
					etMidWayPoint1.setText("");
					isMidWay1Added=false;
				}else if (etMidWayPoint2.isFocused()){
					etMidWayPoint2.setText("");
					isMidWay2Added=false;
				}else if (location.isFocused()){
					location.setText("");
				}
			}
		}else if (llMidWayPoint1.getVisibility()==View.VISIBLE
				&& llMidWayPoint2.getVisibility()==View.VISIBLE){
			// Both stop rows are visible, so five exact comparisons run and the last match decides
			// the message. For example, if the pickup equals the first stop and the drop equals
			// the second stop, the drop message is shown.
			String toastMessage="";
			if (pickupInfo!=null&&midWayPoint1!=null){
				if (isSameLocation(new LatLng(pickupInfo.latitude,pickupInfo.longitude)
						,new LatLng(midWayPoint1.latitude,midWayPoint1.longitude))){
					toastMessage="Pickup and stop location should not be same";
				}
			}
			if (pickupInfo!=null&&midWayPoint2!=null){
				if (isSameLocation(new LatLng(pickupInfo.latitude,pickupInfo.longitude)
						,new LatLng(midWayPoint2.latitude,midWayPoint2.longitude))){
					toastMessage="Pickup and second stop location should not be same";
				}
			}
			if (midWayPoint2!=null&&midWayPoint1!=null){
				if (isSameLocation(new LatLng(midWayPoint2.latitude,midWayPoint2.longitude)
						,new LatLng(midWayPoint1.latitude,midWayPoint1.longitude))){
					toastMessage="Stop locations should not be same";
				}
			}
			if (dropInfo!=null&&midWayPoint1!=null){
				if (isSameLocation(new LatLng(dropInfo.latitude,dropInfo.longitude)
						,new LatLng(midWayPoint1.latitude,midWayPoint1.longitude))){
					toastMessage="Drop and stop location should not be same";
				}
			}
			if (dropInfo!=null&&midWayPoint2!=null){
				if (isSameLocation(new LatLng(dropInfo.latitude,dropInfo.longitude)
						,new LatLng(midWayPoint2.latitude,midWayPoint2.longitude))){
					toastMessage="Drop and stop location should not be same";
				}
			}
			if (TextUtils.isEmpty(toastMessage)){
				onLocationSelected(dropInfo, false, true);
			}else {
				messageHelper.showCustomToast(toastMessage);
				if (tvPickup.isFocused()){
					tvPickup.setText("");
					isPickupLocked=false;
					highlightLayout(llPickUp, true);
				}else if (etMidWayPoint1.isFocused()){
					etMidWayPoint1.setText("");
					isMidWay1Added=false;
				}else if (etMidWayPoint2.isFocused()){
					etMidWayPoint2.setText("");
					isMidWay2Added=false;
				}else if (location.isFocused()){
					location.setText("");
				}
			}
		}else if(dropInfo!=null&&isValidLocation(dropInfo.latitude, dropInfo.longitude)){
			// isCityLookup, package bookings and From values containing Reserve go straight on.
			// Every other flow first opens MeruFlyActivity with request code 3005, and
			// onActivityResult forwards its OK result to this screen's caller.
			if(isCityLookup||bookingType.equalsIgnoreCase("package")||bookingType.contains("Reserve")){
				onLocationSelected(dropInfo, false, true);
			}else{
				Intent intent = new Intent(SearchLocationActivity.this, MeruFlyActivity.class);
				// getExtras() must be non-null here; a missing is_others_booking key reads as
				// false.
				intent.putExtra("is_others_booking",getIntent().getExtras().getBoolean("is_others_booking"));
				intent.putExtra("From","PickupLocation");
				intent.putExtra("IS_MERU_FLY",true);
				intent.putExtra("SELECT_TAB",true);
				intent.putExtra("hint","Enter pickup location");
				intent.putExtra("SearchType",2);
				intent.putExtra("isPickupAirport",pickupAirport);
				// The next screen centres on the drop when both its coordinates are non-zero,
				// otherwise on the inherited defaultLocation.
				if(dropInfo!=null&&dropInfo.latitude!=0.0&&dropInfo.longitude!=0.0) {
					intent.putExtra("Lat",dropInfo.latitude);
					intent.putExtra("Lang",dropInfo.longitude);
				}else {
					intent.putExtra("Lat", defaultLocation.latitude);
					intent.putExtra("Lang", defaultLocation.longitude);
				}
				intent.putExtra("DropInfo",dropInfo);
				intent.putExtra("PickupInfo",pickupInfo);
				intent.putExtra("PickUpAddress",pickupInfo.address);
				intent.putExtra("SelectedBrand",selectedBrand);
				startActivityForResult(intent, 3005);
			}
		}else{
			// All remaining cases, including a null dropInfo, go to onLocationSelected with the
			// true flag.
			onLocationSelected(dropInfo,false,true);
		}
	}

	/**
	 * Adds one row for places[searchCount] to linearLayout and makes the spot section visible. The
	 * row shows the place name when present, plus the address, and offers directions,
	 * add-to-favourites and select actions. searchCount is an index read again when a tap happens,
	 * so places must still hold that index at tap time.
	 */
	final void addSearchResult(final int searchCount,LinearLayout linearLayout, final ArrayList<PickupDropLocation> places) {
		meruSpotContainer.setVisibility(View.VISIBLE);
		meruSpotContainerLabel.setVisibility(View.VISIBLE);
		final View loc = getLayoutInflater().inflate(
				R.layout.common_searched_item, null);
		TextView addr = (TextView) loc.findViewById(R.id.place_address);

		TextView name = (TextView) loc.findViewById(R.id.place_name);
		LinearLayout separator = (LinearLayout) loc.findViewById(R.id.seperator);
		ImageView imgInitial = (ImageView) loc.findViewById(R.id.icon);
		ImageView direction=(ImageView)loc.findViewById(R.id.ivDirection);
		ImageView imgfav = (ImageView) loc.findViewById(R.id.ivFav);
		imgInitial.setImageResource(R.drawable.location_light);
		direction.setVisibility(View.VISIBLE);
		imgfav.setVisibility(View.VISIBLE);
		imgfav.setImageResource(R.drawable.heart_grey_filled);

		direction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String source;
					String dest;
						// Directions start at the pickup when its field has text and pickupInfo
						// has non-zero coordinates, otherwise at defaultLocation. Each end is
						// written as "lat,lng", for example 19.1,72.9.
						if (!TextUtils.isEmpty(tvPickup.getText().toString()) && pickupInfo!=null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
							source = pickupInfo.latitude + "," + pickupInfo.longitude;
						} else {
							source = defaultLocation.latitude + "," + defaultLocation.longitude;
						}
					dest=places.get(searchCount).getLatitude()+","+places.get(searchCount).getLongitude();
					String address = "http://maps.google.com/maps?saddr=" + source + "&daddr=" + dest;
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(address));
					// The intent names the Google Maps app's activity directly. If that app is
					// missing, startActivity throws, the exception is caught and logged, and
					// nothing opens.
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(intent);
				}catch (Exception e){
					AppLogger.log(TAG,e.getMessage());
				}
			}
		});

		imgfav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MsgDataResponse.FavoriteAddress favoriteAddress=new MsgDataResponse().new FavoriteAddress();
				// A new FavoriteAddress with id -1, the row's address text and the place's
				// coordinates is sent to AddEditFavourites with edit set true. onActivityResult
				// here does not handle request code 3000.
				favoriteAddress.setFavoriteAddressesId(-1L);
				favoriteAddress.setAddress(addr.getText().toString());
				favoriteAddress.setLatitude(places.get(searchCount).getLatitude());
				favoriteAddress.setLongitude(places.get(searchCount).getLongitude());
				Intent intent = new Intent( SearchLocationActivity.this, AddEditFavourites.class);
				intent.putExtra("edit", true);
				intent.putExtra("favourite", favoriteAddress);
				intent.putExtra("From","SearchLocation");
				startActivityForResult(intent, 3000);
			}
		});

		loc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					// The place's address fills address, placeName and fullAddress alike, and
					// isFavourite is false.
					SelectedPlace locationInfo2 = new SelectedPlace();
					locationInfo2.latitude = places.get(searchCount).getLatitude();
					locationInfo2.longitude = places.get(searchCount).getLongitude();
					locationInfo2.address = places.get(searchCount).getAddress();
					locationInfo2.placeName = places.get(searchCount).getAddress();
					locationInfo2.isFavourite=false;
					locationInfo2.fullAddress = places.get(searchCount).getAddress();
						// The keyboard is closed before the selection is applied.
						CloseKeyBoard(arg0);
						onLocationSelected(locationInfo2, false, false);
				}
		});

		separator.setVisibility(View.VISIBLE);

		// An empty place name hides the name line, leaving only the address.
		if (TextUtils.isEmpty(places.get(searchCount).getPlace())){
			name.setVisibility(View.GONE);
		}else {
			name.setText(places.get(searchCount).getPlace());
		}
		addr.setText(places.get(searchCount).getAddress());

		addr.setPadding(0, 10, 10, 10);
		linearLayout.addView(loc);
	}

	private void addHomeShortcut(){
		// The Home shortcut appears only when currentBookingInfo has a non-empty address. It uses
		// id 0, which loadBlockedAddresses and fetchSuggestedPlaces skip when building
		// favouriteList.
		if (!AppConstants.currentBookingInfo.address.equalsIgnoreCase("")){
			Vector<MsgDataResponse.FavoriteAddress> homeAddress = new Vector<>();
			MsgDataResponse.FavoriteAddress favoriteAddress = new MsgDataResponse().new FavoriteAddress();
			favoriteAddress.setAddress(AppConstants.currentBookingInfo.address);
			favoriteAddress.setLatitude(AppConstants.currentBookingInfo.latitude);
			favoriteAddress.setLongitude(AppConstants.currentBookingInfo.longitude);
			favoriteAddress.setAddressName("Home");
			favoriteAddress.setFavoriteAddressesId(0L);
			homeAddress.add(favoriteAddress);
			showFavouritesSection(favoriteAddress.getAddressName(), homeAddress, R.drawable.home);
		}
	}

    // Drops the Meru spots lying near the locations already entered in the other fields
    private void filterMeruSpots() {
        // The new thread only posts to the UI thread, so all filtering below runs on the main
        // thread and reads the inputs directly.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing happens for intercity bookings (flag 3) or before
                        // fetchSuggestedPlaces has stored a spot list.
                        if (interCityFlag == 3 || recentResult == null || recentResult.discountItems == null) {
                            return;
                        }

                        // The focused field decides which other points are used. Unlike
                        // refreshRecentList, only the first usable point in the else-if chain
                        // filters the list. When no other point is set, the list is reset to a
                        // fresh copy of allMeruSpots, and when no input has focus nothing changes.
                        if (location.isFocused()) {

                            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                                // After a removal the index steps back by one, so the element that
                                // slides into slot i is checked next. For example, with [A, B, C]
                                // and A removed at i = 0, i becomes -1 and the loop then checks B
                                // at index 0.
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(pickupInfo.latitude, pickupInfo.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (llMidWayPoint1.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && midWayPoint1 != null && midWayPoint1.latitude != 0
                                    && midWayPoint1.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(midWayPoint1.latitude, midWayPoint1.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (llMidWayPoint2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && midWayPoint2 != null && midWayPoint2.latitude != 0
                                    && midWayPoint2.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(midWayPoint2.latitude, midWayPoint2.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else {
                                // clone() gives a new ArrayList over the same element objects, so
                                // later removals here do not shrink allMeruSpots.
                                recentResult.discountItems = (ArrayList<PickupDropLocation>) allMeruSpots.clone();
                            }

                            // A non-empty list is redrawn through showRecentSearches. An empty one
                            // clears the spot section, hides its label and button, and resets the
                            // button tag to 0.
                            if (recentResult.discountItems.size() > 0) {
                                showRecentSearches(meruSpotContainer, recentResult.discountItems, "");
                            } else {
                                meruSpotContainer.removeAllViews();
                                meruSpotContainerLabel.setVisibility(View.GONE);
                                btnMeruSpot.setVisibility(View.GONE);
                                btnMeruSpot.setTag(0);
                            }

                        } else if (tvPickup.isFocused()) {

                            // Pickup focused: the first set point among first stop, second stop
                            // and drop filters the spots.
                            if (llMidWayPoint1.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && midWayPoint1 != null && midWayPoint1.latitude != 0
                                    && midWayPoint1.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(midWayPoint1.latitude, midWayPoint1.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (llMidWayPoint2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && midWayPoint2 != null && midWayPoint2.latitude != 0
                                    && midWayPoint2.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(midWayPoint2.latitude, midWayPoint2.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (!TextUtils.isEmpty(location.getText().toString().trim()) && dropInfo != null && dropInfo.latitude != 0
                                    && dropInfo.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(dropInfo.latitude, dropInfo.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }

                            } else {
                                recentResult.discountItems = (ArrayList<PickupDropLocation>) allMeruSpots.clone();
                            }

                            if (recentResult.discountItems.size() > 0) {
                                showRecentSearches(meruSpotContainer, recentResult.discountItems, "");
                            } else {
                                meruSpotContainer.removeAllViews();
                                meruSpotContainerLabel.setVisibility(View.GONE);
                                btnMeruSpot.setVisibility(View.GONE);
                                btnMeruSpot.setTag(0);
                            }


                        } else if (llMidWayPoint1.getVisibility() == View.VISIBLE && etMidWayPoint1.isFocused()) {

                            // First stop focused: the first set point among pickup, second stop
                            // and drop filters the spots.
                            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(pickupInfo.latitude, pickupInfo.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (llMidWayPoint2.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && midWayPoint2 != null && midWayPoint2.latitude != 0
                                    && midWayPoint2.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(midWayPoint2.latitude, midWayPoint2.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (!TextUtils.isEmpty(location.getText().toString().trim()) && dropInfo != null && dropInfo.latitude != 0
                                    && dropInfo.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(dropInfo.latitude, dropInfo.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else {
                                recentResult.discountItems = (ArrayList<PickupDropLocation>) allMeruSpots.clone();
                            }

                            if (recentResult.discountItems.size() > 0) {
                                showRecentSearches(meruSpotContainer, recentResult.discountItems, "");
                            } else {
                                meruSpotContainer.removeAllViews();
                                meruSpotContainerLabel.setVisibility(View.GONE);
                                btnMeruSpot.setVisibility(View.GONE);
                                btnMeruSpot.setTag(0);
                            }


                        } else if (llMidWayPoint2.getVisibility() == View.VISIBLE && etMidWayPoint2.isFocused()) {

                            // Second stop focused: the first set point among pickup, first stop
                            // and drop filters the spots.
                            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(pickupInfo.latitude, pickupInfo.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (llMidWayPoint1.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && midWayPoint1 != null && midWayPoint1.latitude != 0
                                    && midWayPoint1.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(midWayPoint1.latitude, midWayPoint1.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else if (!TextUtils.isEmpty(location.getText().toString().trim()) && dropInfo != null && dropInfo.latitude != 0
                                    && dropInfo.longitude != 0) {
                                for (int i = 0; i < recentResult.discountItems.size(); i++) {

                                    if (isWithinLimit(dropInfo.latitude, dropInfo.longitude, recentResult.discountItems.get(i).getLatitude(), recentResult.discountItems.get(i).getLongitude())) {
                                        recentResult.discountItems.remove(i);
                                        i--;
                                    }
                                }
                            } else {
                                recentResult.discountItems = (ArrayList<PickupDropLocation>) allMeruSpots.clone();
                            }

                            if (recentResult.discountItems.size() > 0) {
                                showRecentSearches(meruSpotContainer, recentResult.discountItems, "");
                            } else {
                                meruSpotContainer.removeAllViews();
                                meruSpotContainerLabel.setVisibility(View.GONE);
                                btnMeruSpot.setVisibility(View.GONE);
                                btnMeruSpot.setTag(0);
                            }
                        }
                    }
                });

            }
        });
        thread.start();
    }

    private void addOfficeSpot() {

        // Built like the Home shortcut, but from lastBookingInfo and labelled Office.
        if (!AppConstants.lastBookingInfo.address.equalsIgnoreCase("")) {

            Vector<MsgDataResponse.FavoriteAddress> temp = new Vector<>();

            MsgDataResponse.FavoriteAddress object = new MsgDataResponse().new FavoriteAddress();
            object.setAddress(AppConstants.lastBookingInfo.address);
            object.setLatitude(AppConstants.lastBookingInfo.latitude);
            object.setLongitude(AppConstants.lastBookingInfo.longitude);
            object.setAddressName("Office");
            object.setFavoriteAddressesId(0L);

            temp.add(object);
            showFavouritesSection(object.getAddressName(), temp, R.drawable.office);
        }
    }

    /**
     * Removes recent locations that lie near the other selected points and shows the rest
     */
    private void refreshRecentList() {
        // As in filterMeruSpots, the thread only posts to the UI thread, where all the work runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // hiding the results for inter city booking
                        if (interCityFlag != 3) {
                            // checking whether the recent locations are empty or not
                            if (recentResult != null && recentResult.fareItems != null) {
                                // Drop focused: recent places near the pickup, the first stop and
                                // the second stop are all removed in turn. Each check needs the
                                // field's text, row visibility for stops, and non-zero
                                // coordinates.
                                if (location.isFocused()) {
                                    if(!TextUtils.isEmpty(tvPickup.getText().toString().trim()))
                                    {
                                        SelectedPlace pickupInfo = SearchLocationActivity.this.pickupInfo;
                                        if (pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                                            // comparing with pickup
                                            for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                // checking whether recent location is within the limit or not
                                                if (isWithinLimit(pickupInfo.latitude,pickupInfo.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                        recentResult.fareItems.get(i).getLongitude())) {

                                                    // removing item
                                                    recentResult.fareItems.remove(i);
                                                }
                                            }
                                        }
                                    }
                                    // checking if midWayPoint1 is selected or not while drop is selected
                                    if (llMidWayPoint1.getVisibility() == View.VISIBLE) {
                                        if(!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()))
                                        {
                                            if (midWayPoint1 != null && midWayPoint1.latitude != 0 && midWayPoint1.longitude != 0) {
                                                // comparing with midway point 1
                                                for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                    // checking whether recent location is within the limit or not
                                                    if (isWithinLimit(midWayPoint1.latitude,midWayPoint1.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                            recentResult.fareItems.get(i).getLongitude())) {
                                                        // removing item
                                                        recentResult.fareItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // checking if midWayPoint2 is selected or not while drop is selected
                                    if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                                        if(!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()))
                                        {
                                            if (midWayPoint2 != null && midWayPoint2.latitude != 0 && midWayPoint2.longitude != 0) {
                                                // comparing with midway point 2
                                                for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                    // checking whether recent location is within the limit or not
                                                    if (isWithinLimit(midWayPoint2.latitude,midWayPoint2.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                            recentResult.fareItems.get(i).getLongitude())) {
                                                        // removing item
                                                        recentResult.fareItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }


                                    // renderRecentSearches redraws the remaining places; an empty
                                    // list hides the recent section.
                                    if (recentResult.fareItems.size() > 0) {
                                        renderRecentSearches(recentContainer,
                                                recentResult.fareItems, "");
                                    } else {
                                        recentContainer.removeAllViews();
                                        recentContainerLabel.setVisibility(View.GONE);
                                    }

                                    if (interCityFlag == 3) {
                                        findViewById(R.id.chooseLocation)
                                                .setVisibility(View.GONE);
                                        seperator_new.setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.chooseLocation)
                                                .setVisibility(View.VISIBLE);
                                    }
                                } else if (tvPickup.isFocused()) {
                                    // Pickup focused: the list is filtered against the drop and
                                    // both stops.
                                    if(!TextUtils.isEmpty(location.getText().toString().trim()))
                                    {
                                        SelectedPlace dropInfo = SearchLocationActivity.this.dropInfo;
                                        if (dropInfo != null && dropInfo.latitude != 0 && dropInfo.longitude != 0) {
                                            // comparing with drop
                                            for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                // checking whether recent location is within the limit or not
                                                if (isWithinLimit(dropInfo.latitude,dropInfo.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                        recentResult.fareItems.get(i).getLongitude())) {
                                                    // removing item
                                                    recentResult.fareItems.remove(i);
                                                }
                                            }
                                        }
                                    }

                                    // checking if midWayPoint1 is selected or not
                                    if (llMidWayPoint1.getVisibility() == View.VISIBLE) {
                                        if(!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()))
                                        {
                                            if (midWayPoint1 != null && midWayPoint1.latitude != 0 && midWayPoint1.longitude != 0) {
                                                // comparing with midway point 1
                                                for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                    // checking whether recent location is within the limit or not
                                                    if (isWithinLimit(midWayPoint1.latitude,midWayPoint1.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                            recentResult.fareItems.get(i).getLongitude())) {
                                                        // removing item
                                                        recentResult.fareItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // checking if midWayPoint2 is selected or not
                                    if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                                        if(!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()))
                                        {
                                            if (midWayPoint2 != null && midWayPoint2.latitude != 0 && midWayPoint2.longitude != 0) {
                                                // comparing with midway point 2
                                                for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                    // checking whether recent location is within the limit or not
                                                    if (isWithinLimit(midWayPoint2.latitude,midWayPoint2.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                            recentResult.fareItems.get(i).getLongitude())) {
                                                        // removing item
                                                        recentResult.fareItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }


                                    if (recentResult.fareItems.size() > 0) {
                                        renderRecentSearches(recentContainer,
                                                recentResult.fareItems, "");
                                    } else {
                                        recentContainer.removeAllViews();
                                        recentContainerLabel.setVisibility(View.GONE);
                                    }

                                    // While the pickup is focused, the map-pick row is shown in
                                    // this branch.
                                    findViewById(R.id.chooseLocation).setVisibility(
                                            View.VISIBLE);
                                }
                                // In special case, midwaypoint1
                                else if (llMidWayPoint1.getVisibility() == View.VISIBLE && etMidWayPoint1.isFocused()) {
                                    // First stop focused: the list is filtered against the pickup,
                                    // the second stop and the drop.
                                    if(!TextUtils.isEmpty(tvPickup.getText().toString().trim()))
                                    {
                                        SelectedPlace pickupInfo = SearchLocationActivity.this.pickupInfo;
                                        if (pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                                            // comparing with pickup
                                            for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                // checking whether recent location is within the limit or not
                                                if (isWithinLimit(pickupInfo.latitude,pickupInfo.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                        recentResult.fareItems.get(i).getLongitude())) {
                                                    // removing item
                                                    recentResult.fareItems.remove(i);
                                                }
                                            }
                                        }
                                    }
                                    // checking if midWayPoint2 is selected or not
                                    if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                                        if(!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()))
                                        {
                                            if (midWayPoint2 != null && midWayPoint2.latitude != 0 && midWayPoint2.longitude != 0) {
                                                // comparing with midway point 2
                                                for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                    // checking whether recent location is within the limit or not
                                                    if (isWithinLimit(midWayPoint2.latitude,midWayPoint2.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                            recentResult.fareItems.get(i).getLongitude())) {
                                                        // removing item
                                                        recentResult.fareItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if(!TextUtils.isEmpty(location.getText().toString().trim()))
                                    {
                                        SelectedPlace dropInfo = SearchLocationActivity.this.dropInfo;
                                        if (dropInfo != null && dropInfo.latitude != 0 && dropInfo.longitude != 0) {
                                            // comparing with drop
                                            for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                // checking whether recent location is within the limit or not
                                                if (isWithinLimit(dropInfo.latitude,dropInfo.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                        recentResult.fareItems.get(i).getLongitude())) {
                                                    // removing item
                                                    recentResult.fareItems.remove(i);
                                                }
                                            }
                                        }
                                    }


                                    if (recentResult.fareItems.size() > 0) {
                                        renderRecentSearches(recentContainer,
                                                recentResult.fareItems, "");
                                    } else {
                                        recentContainer.removeAllViews();
                                        recentContainerLabel.setVisibility(View.GONE);
                                    }

                                    if (interCityFlag == 3) {
                                        findViewById(R.id.chooseLocation)
                                                .setVisibility(View.GONE);
                                        seperator_new.setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.chooseLocation)
                                                .setVisibility(View.VISIBLE);
                                    }
                                }
                                // In special case, midwaypoint2
                                else if (llMidWayPoint2.getVisibility() == View.VISIBLE && etMidWayPoint2.isFocused()) {
                                    // Second stop focused: the list is filtered against the
                                    // pickup, the first stop and the drop.
                                    if(!TextUtils.isEmpty(tvPickup.getText().toString().trim()))
                                    {
                                        SelectedPlace pickupInfo = SearchLocationActivity.this.pickupInfo;
                                        if (pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                                            // comparing with pickup
                                            for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                // checking whether recent location is within the limit or not
                                                if (isWithinLimit(pickupInfo.latitude,pickupInfo.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                        recentResult.fareItems.get(i).getLongitude())) {
                                                    // removing item
                                                    recentResult.fareItems.remove(i);
                                                }
                                            }
                                        }
                                    }


                                    // checking if midWayPoint1 is selected or not
                                    if (llMidWayPoint1.getVisibility() == View.VISIBLE) {
                                        if(!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()))
                                        {
                                            if (midWayPoint1 != null && midWayPoint1.latitude != 0 && midWayPoint1.longitude != 0) {
                                                // comparing with midway point 1
                                                for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                    // checking whether recent location is within the limit or not
                                                    if (isWithinLimit(midWayPoint1.latitude,midWayPoint1.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                            recentResult.fareItems.get(i).getLongitude())) {
                                                        // removing item
                                                        recentResult.fareItems.remove(i);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    if(!TextUtils.isEmpty(location.getText().toString().trim()))
                                    {
                                        SelectedPlace dropInfo = SearchLocationActivity.this.dropInfo;
                                        if (dropInfo != null && dropInfo.latitude != 0 && dropInfo.longitude != 0) {
                                            // comparing with drop
                                            for (int i = 0; i < recentResult.fareItems.size(); i++) {
                                                // checking whether recent location is within the limit or not
                                                if (isWithinLimit(dropInfo.latitude,dropInfo.longitude,recentResult.fareItems.get(i).getLatitude(),
                                                        recentResult.fareItems.get(i).getLongitude())) {
                                                    // removing item
                                                    recentResult.fareItems.remove(i);
                                                }
                                            }
                                        }
                                    }

                                    if (recentResult.fareItems.size() > 0) {
                                        renderRecentSearches(recentContainer,
                                                recentResult.fareItems, "");
                                    } else {
                                        recentContainer.removeAllViews();
                                        recentContainerLabel.setVisibility(View.GONE);
                                    }

                                    if (interCityFlag == 3) {
                                        findViewById(R.id.chooseLocation)
                                                .setVisibility(View.GONE);
                                        seperator_new.setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.chooseLocation)
                                                .setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Loads airports near the pickup point or the current location
     */
    private void loadAirports() {
        // run() executes on the calling thread. The only caller is loadSearchData's worker thread,
        // so the database lookups stay off the main thread and only the display is posted.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // clearing airport list if present
                if (airportList != null && airportList.size() > 0) {
                    // The list is cleared in place first, so a lookup that does not run leaves it
                    // empty.
                    airportList.clear();
                }

                // getting air ports near pickup location
                if (!(!TextUtils.isEmpty(location.getText()) || TextUtils
                        .isEmpty(tvPickup.getText())) && pickupInfo != null) {
                    // The enclosing test means: drop empty, pickup text present and pickupInfo
                    // non-null. Only then are airports searched near the pickup; otherwise they
                    // are searched near currentLat and currentLng. A pickup with a zero coordinate
                    // leaves airportList empty.
                    if (pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                        airportList = new AirportDao().getAirportsNearCity(
                                pickupInfo.latitude,
                                pickupInfo.longitude);
                    }
                } else {
                    airportList = new AirportDao().getAirportsNearCity(currentLat, currentLng);
                }

                // displaying air ports when available
                if (airportList != null && airportList.size() > 0) {
                    // With the drop focused, airports closer to the pickup than
                    // AppConstants.POLL_INTERVAL_MS are removed. Location.distanceTo returns
                    // metres, so the constant acts as a metre threshold here.
                    if (location.isFocused() && pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0) {
                        for (int i = 0; i < airportList.size(); i++) {
                            AppConfig config = airportList.get(i);
                            Location locationA = new Location("point A");

                            locationA.setLatitude(pickupInfo.latitude);
                            locationA.setLongitude(pickupInfo.longitude);

                            Location locationB = new Location("point B");
                            locationB.setLatitude(config.getLatitude());
                            locationB.setLongitude(config.getLongitude());
                            float distance = locationA.distanceTo(locationB);
                            if (distance < AppConstants.POLL_INTERVAL_MS) {
                                airportList.remove(i);
                            }
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // checking for validity
                            if (airportList != null && airportList.size() > 0 && !isMapReady && !pickupAirport) {
                                // A clone is handed over so a later call that clears or refills
                                // airportList does not change the rows being drawn. Display also
                                // needs isMapReady false and a non-airport pickup.
                                airContainer.setVisibility(View.VISIBLE);
                                showAirports(airContainer,
                                        (Vector<AppConfig>) airportList.clone(),
                                        R.drawable.aeroplane);
                            }
                        }
                    });
                }
            }
        };
        runnable.run();
    }


    /**
     * Sends the typed text s to the supported-locations endpoint and shows the returned places for
     * the field named by b_t: Drop, Pickup, MidPoint1 or MidPoint2. A reply is drawn only if that
     * field still holds exactly s, so replies to older keystrokes are dropped. A reply with no
     * places, or of another type, shows Location not found and clears the focused field.
     */
    final void searchPlaces(final String s, String b_t) {
		try {
			// The channel is fixed at 8 and appears in both the query and the token message.
			String channel = "8";
			String a_t = b_t;
			int mode = 0;
			//mode = 0 for pickup and drop for both
			//mode = 1 for midway1
			//mode = 2 for midway2
			if(b_t.equalsIgnoreCase("Drop")){
				a_t = "D";
			}else if(b_t.equalsIgnoreCase("Pickup")){
				a_t = "P";
			}else if(b_t.equalsIgnoreCase("MidPoint1")) {
                mode = 1;
                a_t = "D";
            }else if(b_t.equalsIgnoreCase("MidPoint2")) {
                mode = 2;
                a_t = "D";
            }
			// The stored mobile number goes into the mob parameter.
			String mobileNumber = PrefUtils.getString("login_cred",
                    "mobile_num");
			// The whole parameter string is URL-encoded as one value, so its = and & become %3D
			// and %26. For example, keyword=pune&lat=19.0 is appended as
			// keyword%3Dpune%26lat%3D19.0. r_id is a fresh GUID on each call, and triptype is
			// always empty.
			String encrypt = "keyword=" + s + "&lat=" + currentLat + "&lng=" + currentLng
					+ "&a_t=" + a_t + "&channel=" + channel + "&mob=" + mobileNumber+"&s_m="+searchMode+"&triptype="+"&r_id="+CryptoUtils.generateGuid();
			String url=ApiEndpoints.SUPPORTED_LOCATIONS_URL;
			url = url + URLEncoder.encode(encrypt, "UTF-8");
			// For s = pune the token text is #'pune''8''1010'#, with each value in single quotes
			// between the # marks.
			String message = "#'" + s + "'" + "'" + channel + "'" + "'"
					+ "1010" + "'#";
			// The encrypted message is sent as the request token; it depends only on s and the
			// fixed values.
			String token = CryptoUtils.encrypt(message,
					"<SEARCH_REQUEST_KEY>");

			final int finalMode = mode;
			final String finalA_t = a_t;
			new HttpTaskLauncher().getRequest(this, token,
					new JSONObject(), url, WsRequestType.WS_GET_SEARCH_PLACES
							.toString(), new ResponseListener() {

						@Override
						public void onSuccess(Object response) {
							if (response instanceof RideEstimate) {
								RideEstimate estimate = (RideEstimate) response;
								if (estimate.promotions != null && estimate.promotions.size() > 0) {
									AppLogger.logDebug("Result__",estimate.promotions.get(0).placeName);
									// Mode 0 uses a_t to pick the drop or the pickup field, and
									// modes 1 and 2 use the first or second stop field. The
									// trimmed text must equal s exactly, so a reply for pun is
									// discarded once pune has been typed.
									if(finalMode == 0) {
										if (finalA_t.equalsIgnoreCase("D")) {
											if (SearchLocationActivity.this.location != null && SearchLocationActivity.this.location.getText().toString().trim().equals(s))
												showSearchResults(estimate.promotions, false, "D");
											else
												list.removeAllViews();
										}else{
                                            if (SearchLocationActivity.this.tvPickup != null && SearchLocationActivity.this.tvPickup.getText().toString().trim().equals(s))
                                                showSearchResults(estimate.promotions, false, "P");
                                            else
                                                list.removeAllViews();
                                        }
									}else if(finalMode == 1) {
										if (SearchLocationActivity.this.etMidWayPoint1 != null && SearchLocationActivity.this.etMidWayPoint1.getText().toString().trim().equals(s))
											showSearchResults(estimate.promotions, false, "D");
										else
											list.removeAllViews();
									}else if(finalMode == 2){
										if (SearchLocationActivity.this.etMidWayPoint2 != null && SearchLocationActivity.this.etMidWayPoint2.getText().toString().trim().equals(s))
											showSearchResults(estimate.promotions, false, "D");
										else
											list.removeAllViews();
									}
									// searchMode returns to 0 so the next keystroke search is an
									// ordinary one.
									searchMode = 0;
									// A passengers value of 1 in the reply shows see-more, but
									// only while the field for this mode still has text. Any other
									// value hides the button.
									if(estimate.passengers==1){
										if(finalMode == 0 && finalA_t.equalsIgnoreCase("D") && location.getText().toString().length()>0){
											btnSeeMore.setVisibility(View.VISIBLE);
										}else if(finalMode == 1 && finalA_t.equalsIgnoreCase("D") && etMidWayPoint1.getText().toString().length()>0){
											btnSeeMore.setVisibility(View.VISIBLE);
										}else if(finalMode == 2 && finalA_t.equalsIgnoreCase("D") && etMidWayPoint2.getText().toString().length()>0){
											btnSeeMore.setVisibility(View.VISIBLE);
										}else if(finalA_t.equalsIgnoreCase("P") && tvPickup.getText().toString().length()>0){
											btnSeeMore.setVisibility(View.VISIBLE);
										}
									}else{
										btnSeeMore.setVisibility(View.GONE);
									}
								} else {
									// With no places, the list is hidden and emptied, a toast
									// appears, and the focused field is cleared with its stop flag
									// reset. A cleared pickup is also re-highlighted.
									list.setVisibility(View.GONE);
									list.removeAllViews();
									progressBar.setVisibility(View.GONE);
									messageHelper
											.showCustomToast("Location not found.");
									if (location.isFocused()) {
										location.setText("");
									} else if (tvPickup.isFocused()) {
                                        tvPickup.setText("");
                                        highlightLayout(llPickUp, true);
                                    } else if (etMidWayPoint1.isFocused()) {
										etMidWayPoint1.setText("");
										isMidWay1Added = false;
									} else if (etMidWayPoint2.isFocused()) {
										etMidWayPoint2.setText("");
										isMidWay2Added = false;
									}
								}
							} else {
								// A reply that is not a RideEstimate is handled the same way as
								// one with no places.
								list.setVisibility(View.GONE);
								list.removeAllViews();
								progressBar.setVisibility(View.GONE);
								messageHelper
										.showCustomToast("Location not found.");
								if (location.isFocused()) {
									location.setText("");
								} else if (tvPickup.isFocused()) {
                                    tvPickup.setText("");
                                    highlightLayout(llPickUp, true);
                                } else if (etMidWayPoint1.isFocused()) {
									etMidWayPoint1.setText("");
									isMidWay1Added = false;
								} else if (etMidWayPoint2.isFocused()) {
									etMidWayPoint2.setText("");
									isMidWay2Added = false;
								}
							}

							// The progress bar is hidden after any reply.
							progressBar.setVisibility(View.GONE);
						}
						@Override
						public void onFailure() {
							// This callback only shows the progress bar, and onSuccess hides it
							// again.
							progressBar.setVisibility(View.VISIBLE);
						}
					});

		} catch (Exception e) {
			// Exceptions such as an encoding failure are only logged, and no request is sent.
			AppLogger.logDebug(TAG,e.getMessage());
		}
	}


    /**
     * Chooses map bounds on a worker thread: the city around currentLat and currentLng, else the
     * city around defaultLocation, else INDIA_BOUNDS. setupViews sets DEFAULT_BOUNDS to
     * INDIA_BOUNDS just before calling this. So with a zero coordinate the first step is skipped,
     * the value stays non-null, and it remains INDIA_BOUNDS; only a null result from the first
     * lookup reaches the later steps.
     */
    private void updateMapBounds() {
        messageHelper.showLoader("");
        new Thread(new Runnable() {
            public void run() {
                if (currentLat != 0 && currentLng != 0)
                    DEFAULT_BOUNDS = CityBounds.getInstance().findCityBounds(currentLat, currentLng);

                if (DEFAULT_BOUNDS == null && BaseActivity.defaultLocation != null)
                    DEFAULT_BOUNDS = CityBounds.getInstance().findCityBounds(BaseActivity.defaultLocation.latitude, BaseActivity.defaultLocation.longitude);

                if (DEFAULT_BOUNDS == null)
                    DEFAULT_BOUNDS = INDIA_BOUNDS;

                // The loader, shown on the calling thread, is hidden from the worker once bounds
                // are chosen.
                messageHelper.hideLoader();
            }
        }).start();
    }


    /**
     * Rebuilds favouriteList from AppConstants.promotionList, skipping id 0 entries, then loads
     * the cached blocked-address text.
     */
    final void loadBlockedAddresses() {
        FavoriteAddress favouriteAddress;
        favouriteList = new Vector<>();
        for (int i = 0; i < AppConstants.promotionList.size(); i++) {
            if (AppConstants.promotionList.get(i).getFavoriteAddressesId() != 0) {
                favouriteAddress = AppConstants.promotionList.get(i);
                favouriteList.add(favouriteAddress);
            }
        }

        // The file lives in the app cache directory and may be absent. A missing file throws, the
        // error is logged, and blockedAddressText keeps its previous value.
        File file = new File(this.getCacheDir().getAbsolutePath() + "/blocked_address.txt");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            // readLine drops line endings, so a newline is appended after each line; lines a and b
            // come back as a\nb\n.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
            blockedAddressText = text.toString();
        } catch (Exception e) {
            AppLogger.logDebug(TAG, e.getMessage());
        }
    }


    /**
     * Turns a favourite into a SelectedPlace and selects it with appendCity true. It also moves
     * currentLat and currentLng to the favourite, so later searches and loadSearchData centre on
     * it.
     */
    final void selectSavedLocation(final FavoriteAddress savedLocations) {
        SelectedPlace placeDO = new SelectedPlace();
        placeDO.latitude = savedLocations.getLatitude();
        placeDO.longitude = savedLocations.getLongitude();
        placeDO.address = savedLocations.getAddress();
        placeDO.fullAddress = savedLocations.getAddress();
        currentLat = placeDO.latitude;
        currentLng = placeDO.longitude;
        messageHelper.hideLoader();
        onLocationSelected(placeDO, true,false);
    }

    /**
     * The airport name becomes the address, and fullAddress appends the city after a space, so
     * name T2 and city Pune give T2 Pune. appendCity is false.
     */
    final void selectAirport(final AppConfig locations) {
        SelectedPlace placeDO = new SelectedPlace();
        placeDO.latitude = locations.getLatitude();
        placeDO.longitude = locations.getLongitude();
        placeDO.address = locations.getAirportName();
        placeDO.fullAddress = locations.getAirportName() + " " + locations.getCity();
        messageHelper.hideLoader();
        onLocationSelected(placeDO, false,false);
    }

    /**
     * Shows the loader and resolves the tapped suggestion on a new thread in ResolvePlaceRunnable.
     * type is the header, P or D, chosen by searchPlaces.
     */
    private void fetchPlaceDetails(final SelectedPlace placeDO, final String type) {
	    messageHelper.showLoader("");
        new Thread(new ResolvePlaceRunnable(this,placeDO,type)).start();
    }

    /**
     * Posts lat and lng to the recent-address endpoint. On a 200 reply it stores recent places and
     * spots in recentResult, after removing those within filterDistance of an airport near lat and
     * lng, a favourite, a spot (recent places only) or the saved home and office points. Unless
     * the screen came from favourites, it then redraws both lists. Any other reply draws both
     * lists empty.
     */
    private void fetchSuggestedPlaces(final double lat, final double lng) {
        try {
            String ph = PrefUtils.getString("login_cred", "mobile_num");

            JSONObject jsonObject = new JSONObject();
            // Body fields: c_mn is the stored mobile number, ch is 8, and t_t is empty.
            jsonObject.put("c_mn", ph);
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            jsonObject.put("ch", 8);
            jsonObject.put("t_t", "");

            // For mobile 98 the token text is #'98''1007'#. It is encrypted with a key ending in
            // that same mobile number, so the token differs per user.
            String message = "#'" + ph + "'" + "'" + "1007" + "'#";
            String url = CryptoUtils.encrypt(message, "<SUGGESTED_PLACES_KEY_PREFIX>" + ph);
            AppLogger.logDebug("Suggested places request : ", jsonObject.toString());
            // The encrypted token goes in postRequest's second argument, and the endpoint is
            // passed separately.
            new HttpTaskLauncher().postRequest(this, url,
                    jsonObject, ApiEndpoints.RECENT_ADDRESS_URL, WsRequestType.WS_GET_SUGGESTED_PLACES.toString(), new ResponseListener() {

				@Override
				public void onSuccess(Object response) {
					if (response instanceof RideEstimate) {
						RideEstimate res = (RideEstimate) response;
						// estimateId carries the status, and 200 means success.
						if (res.estimateId == 200) {
							recentResult = new RideEstimate();
							AirportDao airportDao = new AirportDao();
							// Airports near the same lat and lng that were sent.
							Vector<AppConfig> airports = airportDao.getAirportsNearCity(lat, lng);
							recentPlaces = res.fareItems;
							// packageOptions and recentPlacesCopy are copies that the loops below
							// iterate while the originals are pruned. Removing from the list a
							// for-each loop is iterating would throw
							// ConcurrentModificationException.
							packageOptions = new ArrayList<PickupDropLocation>();
							packageOptions.addAll(recentPlaces);
							allMeruSpots = res.discountItems;
							recentPlacesCopy = new ArrayList<PickupDropLocation>();
							recentPlacesCopy.addAll(allMeruSpots);
							// favouriteList is rebuilt here from promotionList, skipping id 0, so
							// the filter uses current favourites.
							favouriteList = new Vector<FavoriteAddress>();
							for (int i = 0; i < AppConstants.promotionList.size(); i++) {
								if (AppConstants.promotionList.get(i).getFavoriteAddressesId() != 0) {
									FavoriteAddress favouriteAddress = AppConstants.promotionList.get(i);
									favouriteList.add(favouriteAddress);
								}
							}

							if (packageOptions != null) {
								// A recent place is removed when it is under filterDistance metres
								// from a nearby airport, a favourite or a spot. It is also removed
								// when that close to the home point (currentBookingInfo) or office
								// point (lastBookingInfo), if those have non-zero coordinates.
								// ArrayList.remove(Object) just returns false on a later match, so
								// repeated hits do nothing more. For example, with filterDistance
								// 5, a place 3 m from a favourite is removed.
								for (PickupDropLocation pick : packageOptions) {
									LatLng latLng = new LatLng(pick.getLatitude(), pick.getLongitude());

									if (airports != null && airports.size() > 0) {
										for (int i = 0; i < airports.size(); i++) {
											if (DistanceCalculator.distanceMeters(latLng, new LatLng(airports.get(i).getLatitude(), airports
													.get(i).getLongitude())) < filterDistance) {
												recentPlaces.remove(pick);
											}
										}
									}
									for (int i = 0; i < favouriteList.size(); i++) {
										if (DistanceCalculator.distanceMeters(latLng, new LatLng(favouriteList.get(i).getLatitude(),
												favouriteList.get(i).getLongitude())) < filterDistance) {
											recentPlaces.remove(pick);
										}
									}
									for (int i = 0; i < allMeruSpots.size(); i++) {
										if (DistanceCalculator.distanceMeters(latLng, new LatLng(allMeruSpots.get(i).getLatitude(), allMeruSpots
												.get(i).getLongitude())) < filterDistance) {
											recentPlaces.remove(pick);
										}
									}
									if (AppConstants.currentBookingInfo != null && AppConstants.currentBookingInfo.latitude != 0 && AppConstants.currentBookingInfo.longitude != 0 && DistanceCalculator.distanceMeters(latLng, new LatLng(AppConstants.currentBookingInfo.latitude, AppConstants.currentBookingInfo.longitude)) < filterDistance)
										recentPlaces.remove(pick);
									if (AppConstants.lastBookingInfo != null && AppConstants.lastBookingInfo.latitude != 0 && AppConstants.lastBookingInfo.longitude != 0 && DistanceCalculator.distanceMeters(latLng, new LatLng(AppConstants.lastBookingInfo.latitude, AppConstants.lastBookingInfo.longitude)) < filterDistance)
										recentPlaces.remove(pick);
								}
							}
							if (recentPlacesCopy != null) {
								for (PickupDropLocation pick : recentPlacesCopy) {
									// Spots with a zero coordinate are removed outright by the
									// else below. Others are filtered against airports,
									// favourites, home and office, but not against recent places.
									if (pick.getLatitude()!=0 && pick.getLongitude()!=0){

									LatLng latLng = new LatLng(pick.getLatitude(), pick.getLongitude());
									if (airports != null && airports.size() > 0) {
										for (int i = 0; i < airports.size(); i++) {
											if (DistanceCalculator.distanceMeters(latLng, new LatLng(airports.get(i).getLatitude(), airports
													.get(i).getLongitude())) < filterDistance) {
												allMeruSpots.remove(pick);

											}
										}
									}
									for (int i = 0; i < favouriteList.size(); i++) {
										if (DistanceCalculator.distanceMeters(latLng, new LatLng(favouriteList.get(i).getLatitude(),
												favouriteList.get(i).getLongitude())) < filterDistance) {
											allMeruSpots.remove(pick);

										}
									}

									if (AppConstants.currentBookingInfo != null && AppConstants.currentBookingInfo.latitude != 0 && AppConstants.currentBookingInfo.longitude != 0 && DistanceCalculator.distanceMeters(latLng, new LatLng(AppConstants.currentBookingInfo.latitude, AppConstants.currentBookingInfo.longitude)) < filterDistance)
										allMeruSpots.remove(pick);
									if (AppConstants.lastBookingInfo != null && AppConstants.lastBookingInfo.latitude != 0 && AppConstants.lastBookingInfo.longitude != 0 && DistanceCalculator.distanceMeters(latLng, new LatLng(AppConstants.lastBookingInfo.latitude, AppConstants.lastBookingInfo.longitude)) < filterDistance)
										allMeruSpots.remove(pick);

									}else
										allMeruSpots.remove(pick);

								}
							}
							// The pruned originals, not the copies, are what the screen shows.
							recentResult.fareItems = recentPlaces;
							recentResult.discountItems = allMeruSpots;
							// Skipped when the screen came from favourites, so the lists are
							// stored but not drawn.
							if(!fromFavourites) {
								refreshRecentList();
								filterMeruSpots();
							}
						}else {
							// On a non-200 reply the map-pick row is hidden for intercity (3) and
							// shown otherwise. Both lists are drawn empty, which clears them.
							if(interCityFlag==3){
								findViewById(R.id.chooseLocation).setVisibility(View.GONE);
								seperator_new.setVisibility(View.GONE);
							} else
								findViewById(R.id.chooseLocation).setVisibility(View.VISIBLE);
							renderRecentSearches(recentContainer, new ArrayList<PickupDropLocation>(),"");
							showRecentSearches(meruSpotContainer, new ArrayList<PickupDropLocation>(),"");
						}


                    }
                }

				// Failures are ignored, so the lists keep what they showed.
				@Override
				public void onFailure() {

				}
			});

        } catch (Exception e) {
            AppLogger.logDebug(TAG, e.getMessage());
        }

    }

	/**
	 * A point with a zero coordinate counts as outside, without any lookup; otherwise the polygon
	 * check runs on the calling thread.
	 */
	private boolean isInsidePolygon(double lat,double lng){
		if(lat != 0 && lng !=0){
			return isPointInPolygon(lat,lng);
		}else {
			return  false;
		}
	}
	/**
	 * Compares coordinates for exact equality. A zero in any of the four values counts as unset
	 * and returns false, so (0, 72.8) compared with itself is not the same point; 19.1 and
	 * 19.10000001 also differ.
	 */
	final boolean isSameLocation(LatLng point1,LatLng point2){
		Boolean isSame=false;
		if(point1.latitude!=0 && point1.longitude!=0 && point2.longitude!=0 && point2.latitude!=0)
			if(point1.latitude == point2.latitude && point1.longitude == point2.longitude)
				isSame = true;
		return  isSame;
	}

	/**
	 * Opens the intercity booking screen for the pickup and drop. If the pickup address is a
	 * placeholder (current location or No Address, in any case), SearchGeocodeRunnable takes over
	 * on a new thread instead. A null drop makes building the intent throw, and the outer catch
	 * turns that into a toast.
	 */
	final void openOutstationBooking(SelectedPlace placeDO,SelectedPlace drop){
	    try{
	        if(!placeDO.address.equalsIgnoreCase("current location") && !placeDO.address.equalsIgnoreCase("No Address")){
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "OutstationSelect", eventValue);
                Analytics.logEvent("SearchLocation", "Book_intercity_cab", "OutstationSelect",
                        System.currentTimeMillis());

                Intent outstationIntent = new Intent(SearchLocationActivity.this, OutstationWebViewActivity.class);
                outstationIntent.putExtra("LAT", placeDO.latitude);
                outstationIntent.putExtra("LNG", placeDO.longitude);
                outstationIntent.putExtra("DROP_LAT", drop.latitude);
                outstationIntent.putExtra("DROP_LNG", drop.longitude);
                outstationIntent.putExtra("PickupAddress", placeDO.address);
                outstationIntent.putExtra("DropAddress", drop.address);
                // finish() follows right away, so this screen closes instead of waiting for
                // request 9000, which onActivityResult here does not handle anyway.
                startActivityForResult(outstationIntent, 9000);
                overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                finish();

                try {
                    final JSONObject values = new JSONObject();
                    values.put("Pickup", placeDO.address);
                    values.put("Destination", drop.address);
                } catch (Exception e) {
                    AppLogger.logDebug(TAG, e.getMessage());
                }

                messageHelper.hideLoader();
            }else{
                // For a placeholder address the booking is not opened here; SearchGeocodeRunnable
                // receives the same pickup and drop.
                new Thread(new SearchGeocodeRunnable(this,placeDO,drop)).start();
            }

        } catch (Exception e) {
            // Any exception, such as a null drop, hides the loader and asks the user to retry.
            AppLogger.logDebug(TAG, e.getMessage());
            messageHelper.hideLoader();
            messageHelper.showCustomToast("Something went wrong. please try again.");
        }
    }

	@Override
	public String readFileToString(Context context, File file) {
		// Reads the whole file as UTF-8 and appends a newline after every line, so lines a and b
		// give a\nb\n. Any failure, such as a missing file, returns an empty string.
		try {
			FileInputStream fis = new FileInputStream(file.getAbsolutePath());
			InputStreamReader isr;
			// Both branches decode UTF-8. StandardCharsets needs API 19, while the charset name
			// also works on older releases.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {	isr = new InputStreamReader(fis,
					StandardCharsets.UTF_8);
			} else {
				isr = new InputStreamReader(fis, "UTF-8");
			}
			BufferedReader bufferedReader = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			return sb.toString();
		} catch (Exception e) {
		}
		return "";
	}

    /**
     * @return true if all coordinates are set and the distance between the two points
     * is below the configured minimum, else false.
     */
    @Override
    public boolean isWithinLimit(double pickUpLat, double pickUpLang, double dropLat, double dropLang) {
        // A zero in any coordinate counts as unset and gives false. The
        // LocationHelper.distanceMeters result is compared with AppConstants.POLL_INTERVAL_MS as
        // the threshold, so points 40 m apart are within the limit whenever that value is above
        // 40.
        return pickUpLat != 0 && pickUpLang != 0 && dropLat != 0 && dropLang != 0
                && LocationHelper.distanceMeters(pickUpLat, pickUpLang, dropLat, dropLang) < AppConstants.POLL_INTERVAL_MS;
    }

    /**
     * Applies a chosen place and then routes the screen. First, unless resolveAddressNeeded is
     * true, the place goes into the focused field after checks against the other points; a
     * rejected place clears the field and its flag. Next the stops are cross-checked, intercity
     * trips are tested for some booking types, stop controls are set by user type, and focus moves
     * to the first empty field. Finally the From extra decides whether to return a result, open
     * packages or outstation, or hand the place to a runnable on a new thread.
     */
    public void onLocationSelected(final SelectedPlace place, final boolean appendCity, boolean resolveAddressNeeded) {
        messageHelper.showLoader("");
        // Holds the stop-conflict message; the last matching check wins.
        String MIDMESSAGE = "";
        // Pickup focused. Only the first non-empty field among first stop, second stop and drop is
        // compared, and the pickup is accepted outright when none has text.
        if (tvPickup.isFocused() && !resolveAddressNeeded) {
            if (!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && llMidWayPoint1.getVisibility() == View.VISIBLE) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(place.latitude, place.longitude), new LatLng(midWayPoint1.latitude, midWayPoint1.longitude))) {
                        messageHelper.showCustomToast("Pickup and stop location should not be same");
                        tvPickup.setText("");
                        highlightLayout(llPickUp, false);
                        isPickupLocked = false;
                    } else {
                        // Selection 0 keeps the start of a long address in view.
                        tvPickup.setText(place.address);
                        tvPickup.setSelection(0);
                        AppLogger.log("Search logs","Select zero 1");
                        isPickupLocked = true;
                        pickupInfo = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    tvPickup.setText(place.address);
                    tvPickup.setSelection(0);
                    AppLogger.log("Search logs","Select zero 2");
                    isPickupLocked = true;
                    pickupInfo = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    // A stop that has text but no SelectedPlace was typed, not picked. The pickup
                    // is still accepted, and the user is asked to re-enter the stop.
                    messageHelper.showCustomToast("Please enter proper stop location");
                    location.setText("");
                }
            } else if (!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && llMidWayPoint2.getVisibility() == View.VISIBLE) {
                // Against the second stop, only exact equality rejects the pickup.
                if (midWayPoint2 != null) {
                    if (isSameLocation(new LatLng(place.latitude, place.longitude), new LatLng(midWayPoint2.latitude, midWayPoint2.longitude))) {
                        messageHelper.showCustomToast("Pickup and second stop location should not be same");
                        tvPickup.setText("");
                        highlightLayout(llPickUp, false);
                        isPickupLocked = false;
                    } else {
                        tvPickup.setText(place.address);
                        tvPickup.setSelection(0);
                        AppLogger.log("Search logs","Select zero 1");
                        isPickupLocked = true;
                        pickupInfo = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    tvPickup.setText(place.address);
                    tvPickup.setSelection(0);
                    AppLogger.log("Search logs","Select zero 2");
                    isPickupLocked = true;
                    pickupInfo = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Please enter proper stop location");
                    location.setText("");
                }
            } else if (!TextUtils.isEmpty(location.getText().toString().trim())) {
                if (dropInfo != null) {
                    // Pickup and drop use the distance limit, not just equality, so a pickup
                    // within the limit of the drop is rejected. Exactly equal points get the
                    // explicit message; merely close ones get the same_pickup_drop string.
                    if (isWithinLimit(place.latitude, place.longitude, dropInfo.latitude, dropInfo.longitude)) {
                        if (isSameLocation(new LatLng(place.latitude, place.longitude), new LatLng(dropInfo.latitude, dropInfo.longitude))) {
                            messageHelper.showCustomToast("Pickup and drop location should not be same");
                        } else {
                            messageHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
                        }
                        tvPickup.setText("");
                        highlightLayout(llPickUp, false);
                        isPickupLocked = false;
                    } else {
                        tvPickup.setText(place.address);
                        tvPickup.setSelection(0);
                        AppLogger.log("Search logs","Select zero 1");
                        isPickupLocked = true;
                        pickupInfo = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        // Both ends are now set, so the route is validated; that may call back
                        // into this method with the true flag.
                        validateLocations();
                    }
                } else {
                    tvPickup.setText(place.address);
                    tvPickup.setSelection(0);
                    AppLogger.log("Search logs","Select zero 2");
                    isPickupLocked = true;
                    pickupInfo = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Specify proper drop location");
                    location.setText("");
                }
            } else {
                // No other point entered, so the pickup is accepted without checks.
                tvPickup.setText(place.address);
                tvPickup.setSelection(0);
                AppLogger.log("Search logs","Select zero 4");
                isPickupLocked = true;
                pickupInfo = place;
                list.setVisibility(View.GONE);
                list.removeAllViews();
                progressBar.setVisibility(View.GONE);
            }
        } else if (etMidWayPoint1.isFocused() && !resolveAddressNeeded) {
            // First stop focused. It is compared with the first non-empty field among pickup,
            // second stop and drop, by exact equality only.
            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                if (pickupInfo != null) {
                    if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Pickup and stop location should not be same");
                        etMidWayPoint1.setText("");
                        isMidWay1Added = false;
                    } else {
                        etMidWayPoint1.setText(place.address);
                        isMidWay1Added = true;
                        midWayPoint1 = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }
                } else {
                    etMidWayPoint1.setText(place.address);
                    isMidWay1Added = true;
                    midWayPoint1 = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Please enter proper stop location");
                    tvPickup.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else if (!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && llMidWayPoint2.getVisibility() == View.VISIBLE) {
                // Against the second stop, the stop is accepted without calling validateLocations.
                if (midWayPoint2 != null) {
                    if (isSameLocation(new LatLng(midWayPoint2.latitude, midWayPoint2.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Stop locations should not be same");
                        etMidWayPoint1.setText("");
                        isMidWay1Added = false;
                    } else {
                        etMidWayPoint1.setText(place.address);
                        isMidWay1Added = true;
                        midWayPoint1 = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    etMidWayPoint1.setText(place.address);
                    isMidWay1Added = true;
                    midWayPoint1 = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Please enter proper second stop location");
                    etMidWayPoint2.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else if (!TextUtils.isEmpty(location.getText().toString().trim())) {
                // Against the drop, a successful stop triggers route validation.
                if (dropInfo != null) {
                    if (isSameLocation(new LatLng(dropInfo.latitude, dropInfo.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Drop location and stop location should not be same");
                        etMidWayPoint1.setText("");
                        isMidWay1Added = false;
                    } else {
                        etMidWayPoint1.setText(place.address);
                        isMidWay1Added = true;
                        midWayPoint1 = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }
                } else {
                    etMidWayPoint1.setText(place.address);
                    isMidWay1Added = true;
                    midWayPoint1 = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Specify proper drop location");
                    highlightLayout(llPickUp, false);
                }
            } else {
                // No other point entered, so the stop is accepted.
                etMidWayPoint1.setText(place.address);
                isMidWay1Added = true;
                midWayPoint1 = place;
                list.setVisibility(View.GONE);
                list.removeAllViews();
                progressBar.setVisibility(View.GONE);
            }
        } else if (etMidWayPoint2.isFocused() && !resolveAddressNeeded) {
            // Second stop focused. This mirrors the first-stop branch, comparing with the pickup,
            // the first stop and the drop.
            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                if (pickupInfo != null) {
                    if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Pickup and stop location should not be same");
                        etMidWayPoint2.setText("");
                        isMidWay2Added = false;
                    } else {
                        etMidWayPoint2.setText(place.address);
                        isMidWay2Added = true;
                        midWayPoint2 = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }
                } else {
                    etMidWayPoint2.setText(place.address);
                    isMidWay2Added = true;
                    midWayPoint2 = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Please enter proper stop location");
                    tvPickup.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else if (!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && llMidWayPoint1.getVisibility() == View.VISIBLE) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(midWayPoint1.latitude, midWayPoint1.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Stop locations should not be same");
                        etMidWayPoint2.setText("");
                        isMidWay2Added = false;
                    } else {
                        etMidWayPoint2.setText(place.address);
                        isMidWay2Added = true;
                        midWayPoint2 = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    etMidWayPoint2.setText(place.address);
                    isMidWay2Added = true;
                    midWayPoint2 = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Please enter proper second stop location");
                    etMidWayPoint2.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else if (!TextUtils.isEmpty(location.getText().toString().trim())) {
                if (dropInfo != null) {
                    if (isSameLocation(new LatLng(dropInfo.latitude, dropInfo.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Drop location and stop location should not be same");
                        etMidWayPoint2.setText("");
                        isMidWay2Added = false;
                    } else {
                        etMidWayPoint2.setText(place.address);
                        isMidWay2Added = true;
                        midWayPoint2 = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }
                } else {
                    etMidWayPoint2.setText(place.address);
                    isMidWay2Added = true;
                    midWayPoint2 = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Specify proper drop location");
                    highlightLayout(llPickUp, false);
                }
            } else {
                etMidWayPoint2.setText(place.address);
                isMidWay2Added = true;
                midWayPoint2 = place;
                list.setVisibility(View.GONE);
                list.removeAllViews();
                progressBar.setVisibility(View.GONE);
            }
        } else if (location.isFocused() && !resolveAddressNeeded) {
            // Drop focused. The pickup is compared using the distance limit and the stops by exact
            // equality. Only the first non-empty other field is used, and the drop is accepted
            // outright when none has text.
            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                if (pickupInfo != null) {
                    if (isWithinLimit(pickupInfo.latitude, (pickupInfo.longitude), (place.latitude), place.longitude)) {
                        if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(place.latitude, place.longitude))) {
                            messageHelper.showCustomToast("Pickup and drop location should not be same");
                        } else {
                            messageHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
                        }
                        location.setText("");
                        isDropLocked = false;
                    } else {
                        location.setText(place.address);
                        isDropLocked = true;
                        dropInfo = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }
                } else {
                    // The pickup text has no place behind it, so the drop is kept and the pickup
                    // field is cleared for re-entry.
                    location.setText(place.address);
                    isDropLocked = true;
                    dropInfo = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Specify proper pickup location");
                    tvPickup.setText("");
                    highlightLayout(llPickUp, false);

                }
            } else if (!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && llMidWayPoint1.getVisibility() == View.VISIBLE) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(midWayPoint1.latitude, midWayPoint1.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Drop location and stop location should not be same");
                        location.setText("");
                        isDropLocked = false;
                    } else {
                        location.setText(place.address);
                        isDropLocked = true;
                        dropInfo = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }

                } else {
                    location.setText(place.address);
                    isDropLocked = true;
                    dropInfo = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Specify proper pickup location");
                    tvPickup.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else if (!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && llMidWayPoint2.getVisibility() == View.VISIBLE) {
                if (midWayPoint2 != null) {
                    if (isSameLocation(new LatLng(midWayPoint2.latitude, midWayPoint2.longitude), new LatLng(place.latitude, place.longitude))) {
                        messageHelper.showCustomToast("Drop location and second stop location should not be same");
                        location.setText("");
                        isDropLocked = false;
                    } else {
                        location.setText(place.address);
                        isDropLocked = true;
                        dropInfo = place;
                        list.setVisibility(View.GONE);
                        list.removeAllViews();
                        progressBar.setVisibility(View.GONE);
                        validateLocations();
                    }
                } else {
                    location.setText(place.address);
                    isDropLocked = true;
                    dropInfo = place;
                    list.setVisibility(View.GONE);
                    list.removeAllViews();
                    progressBar.setVisibility(View.GONE);
                    messageHelper.showCustomToast("Specify proper pickup location");
                    tvPickup.setText("");
                    highlightLayout(llPickUp, false);
                }
            } else {
                location.setText(place.address);
                isDropLocked = true;
                dropInfo = place;
                list.setVisibility(View.GONE);
                list.removeAllViews();
                progressBar.setVisibility(View.GONE);
            }
        }
        // After the update, the stored points are cross-checked with the same rules as
        // validateLocations, covering conflicts left by edits to other fields. These checks run
        // only while the first stop row is visible.
        if (llMidWayPoint1.getVisibility() == View.VISIBLE && llMidWayPoint2.getVisibility() != View.VISIBLE) {
            if (pickupInfo != null) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(midWayPoint1.latitude, midWayPoint1.longitude))) {
                        MIDMESSAGE = "Pickup and stop location should not be same";
                    }

                }
            }
            if (dropInfo != null) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(dropInfo.latitude, dropInfo.longitude), new LatLng(midWayPoint1.latitude, midWayPoint1.longitude))) {
                        MIDMESSAGE = "Drop and stop location should not be same";
                    }
                }
            }
            if (!TextUtils.isEmpty(MIDMESSAGE)) {
                messageHelper.showCustomToast(MIDMESSAGE);
                if (tvPickup.isFocused()) {
                    tvPickup.setText("");
                    isPickupLocked = false;
                    highlightLayout(llPickUp, true);
                } else if (etMidWayPoint1.isFocused()) {
                    etMidWayPoint1.setText("");
                    isMidWay1Added = false;
                } else if (etMidWayPoint2.isFocused()) {
                    etMidWayPoint2.setText("");
                    isMidWay2Added = false;
                } else if (location.isFocused()) {
                    location.setText("");
                }
            }
        } else if (llMidWayPoint1.getVisibility() == View.VISIBLE && llMidWayPoint2.getVisibility() == View.VISIBLE) {
            // Both stop rows are visible, so the last matching comparison out of five supplies the
            // message.
            if (pickupInfo != null) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(midWayPoint1.latitude, midWayPoint1.longitude))) {
                        MIDMESSAGE = "Pickup and stop location should not be same";
                    }
                }
            }
            if (pickupInfo != null) {
                if (midWayPoint2 != null) {
                    if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(midWayPoint2.latitude, midWayPoint2.longitude))) {
                        MIDMESSAGE = "Pickup and second stop location should not be same";
                    }

                }
            }
            if (midWayPoint2 != null) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(midWayPoint2.latitude, midWayPoint2.longitude), new LatLng(midWayPoint1.latitude, midWayPoint1.longitude))) {
                        MIDMESSAGE = "Stop locations should not be same";
                    }
                }
            }
            if (dropInfo != null) {
                if (midWayPoint1 != null) {
                    if (isSameLocation(new LatLng(dropInfo.latitude, dropInfo.longitude), new LatLng(midWayPoint1.latitude, midWayPoint1.longitude))) {
                        MIDMESSAGE = "Drop and stop location should not be same";
                    }
                }
            }
            if (dropInfo != null) {
                if (midWayPoint2 != null) {
                    if (isSameLocation(new LatLng(dropInfo.latitude, dropInfo.longitude), new LatLng(midWayPoint2.latitude, midWayPoint2.longitude))) {
                        MIDMESSAGE = "Drop and stop location should not be same";
                    }
                }
            }
            if (!TextUtils.isEmpty(MIDMESSAGE)) {
                messageHelper.showCustomToast(MIDMESSAGE);
                if (tvPickup.isFocused()) {
                    tvPickup.setText("");
                    isPickupLocked = false;
                    highlightLayout(llPickUp, true);
                } else if (etMidWayPoint1.isFocused()) {
                    etMidWayPoint1.setText("");
                    isMidWay1Added = false;
                } else if (etMidWayPoint2.isFocused()) {
                    etMidWayPoint2.setText("");
                    isMidWay2Added = false;
                } else if (location.isFocused()) {
                    location.setText("");
                }
            }
        }
        // within becomes true when an intercity trip is detected below. It later hides the
        // add-stop icon, cancels resolveAddressNeeded, and keeps the track flow from returning a
        // result.
        boolean within = false;
        // The intercity test applies only to an airport pickup or to the AirportKerb,
        // ExactometerEdit, PickupLocation, track and UpcomingBooking flows.
        // LocalDataStore.isInterCityTrip decides, and both points need non-zero coordinates.
        if (pickupAirport || bookingType.equalsIgnoreCase("AirportKerb") || bookingType.equalsIgnoreCase("ExactometerEdit")
                || bookingType.equalsIgnoreCase("PickupLocation") || bookingType.equalsIgnoreCase("track") || bookingType.equalsIgnoreCase("UpcomingBooking")) {
            if (tvPickup.isFocused()) {
                if (!TextUtils.isEmpty(location.getText().toString().trim()) && hasValidLatLng(dropInfo) && hasValidLatLng(place) && new LocalDataStore().isInterCityTrip(dropInfo.latitude, dropInfo.longitude, (place.latitude), (place.longitude))) {
                    within = true;
                    // In the PickupLocation flow an intercity pickup opens the outstation booking;
                    // other flows reject the pickup with a dialog.
                    if (bookingType.equalsIgnoreCase("PickupLocation")) {
                        openOutstationBooking(place, dropInfo);
                    } else {
                        highlightLayout(llPickUp, false);
                        isPickupLocked = false;
                        messageHelper.showCommonDialog("INVALID PICKUP LOCATION", "Please enter a pickup within the city", "", "", "", "SearchLocation", false);
                    }
                }
            } else if (location.isFocused()) {
                // Drop focused: the stored pickup is tested against the new drop.
                if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && hasValidLatLng(pickupInfo) && hasValidLatLng(place) && new LocalDataStore().isInterCityTrip(pickupInfo.latitude, (pickupInfo.longitude), (place.latitude), place.longitude)) {
                    within = true;
                    if (bookingType.equalsIgnoreCase("PickupLocation")) {
                        CityStore c = new CityStore();
                        int city = c.findCityId(pickupInfo.latitude, pickupInfo.longitude);

                        AppLogger.log("IsCorporate 1::", BaseActivity.isExactometerEnabled() + "");
                        AppLogger.log("isSwitchUser() 1::", BaseActivity.isCorpSwitchUser() + "");
                        // For a corporate exactometer user whose pickup is in no known city,
                        // packages are found by city name through reverseGeocodePickup. Otherwise
                        // RENTAL goes to zone packages and everything else to the outstation
                        // booking.
                        if (BaseActivity.isExactometerEnabled() && city == -1) {
                            reverseGeocodePickup();
                        } else {
                            try {
                                if (navigateFrom.equalsIgnoreCase("RENTAL")) {
                                    searchZonePackages();
                                } else {
                                    openOutstationBooking(pickupInfo, dropInfo);
                                }
                            } catch (Exception e) {
                                AppLogger.log(TAG, e.getMessage());
                            }
                        }
                    } else {
                        location.setText("");
                        isDropLocked = false;
                        messageHelper.showCommonDialog("INVALID DROP LOCATION", "Please enter a destination within the city", "", "", "", "SearchLocation", false);
                    }
                }
            } else if (etMidWayPoint1.isFocused()) {
                // Stops are tested against the pickup for intercity, not against the drop or the
                // other stop. A stop only counts once its own SelectedPlace has valid coordinates.
                if (!TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && hasValidLatLng(midWayPoint1) && hasValidLatLng(pickupInfo) && hasValidLatLng(place) && new LocalDataStore().isInterCityTrip(pickupInfo.latitude, (pickupInfo.longitude), (place.latitude), place.longitude)) {
                    within = true;
                    // The stop text is cleared and its flag reset; the stored midWayPoint1 is
                    // kept.
                    etMidWayPoint1.setText("");
                    isMidWay1Added = false;
                    messageHelper.showCommonDialog("INVALID STOP LOCATION", "Please enter a stop location within the city", "", "", "", "SearchLocation", false);
                }
            } else if (etMidWayPoint2.isFocused()) {
                if (!TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && hasValidLatLng(midWayPoint2) && hasValidLatLng(pickupInfo) && hasValidLatLng(place) && new LocalDataStore().isInterCityTrip(pickupInfo.latitude, (pickupInfo.longitude), (place.latitude), place.longitude)) {
                    within = true;
                    etMidWayPoint2.setText("");
                    isMidWay2Added = false;
                    messageHelper.showCommonDialog("INVALID STOP LOCATION", "Please enter a stop location within the city", "", "", "", "SearchLocation", false);
                }
            }
        }

        // Airport pickups and corporate exactometer users get no stops.
        if (pickupAirport || (BaseActivity.isCorporateUser() && BaseActivity.isExactometerEnabled())) {
            // Stops are not allowed here: remove them and lock the stop fields
            ivMidWayOptionRemove2.performClick();
            // The second stop is removed before the first. Removing the first while a second
            // exists moves the second into the first slot, which would leave one stop behind. Each
            // click runs the remove listener, which validates the route if its icon is still
            // visible.
            ivMidWayOptionRemove1.performClick();
            etMidWayPoint1.setEnabled(false);
            etMidWayPoint2.setEnabled(false);
            ivAddMidwayPoint.setVisibility(View.INVISIBLE);
            ivMidWayOptionRemove1.setVisibility(View.INVISIBLE);
            ivMidWayOptionRemove2.setVisibility(View.INVISIBLE);
            llButton.setVisibility(View.GONE);
            // && binds tighter than ||, so the flag is forced true when there is neither an
            // airport pickup nor a drop search, or when there is an airport pickup with
            // isCityLookup.
            if (!pickupAirport && !isDropSearch || (pickupAirport && isCityLookup)) {
                resolveAddressNeeded = true;
            }
        } else if (!BaseActivity.isCorporateUser() || !BaseActivity.isExactometerEnabled()) {
            // Reached whenever the branch above is not, because once the airport case is excluded
            // this test is the negation of the corporate test. Stops are enabled and dropLocked is
            // set, so taps on stop fields take focus.
            isBookingLater = true;
            dropLocked = true;
            etMidWayPoint1.setEnabled(true);
            etMidWayPoint2.setEnabled(true);
            if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                ivAddMidwayPoint.setVisibility(View.INVISIBLE);
            } else {
                ivAddMidwayPoint.setVisibility(View.VISIBLE);
            }

            // Track and UpcomingBooking flows keep their stops but hide every stop control.
            if (bookingType.equalsIgnoreCase("track") || bookingType.equalsIgnoreCase("UpcomingBooking")) {
                ivMidWayOptionRemove1.setVisibility(View.INVISIBLE);
                ivMidWayOptionRemove2.setVisibility(View.INVISIBLE);
                ivAddMidwayPoint.setVisibility(View.INVISIBLE);
            } else {
                ivMidWayOptionRemove1.setVisibility(View.VISIBLE);
                ivMidWayOptionRemove2.setVisibility(View.VISIBLE);
            }
            // Visible stop rows select all their text on focus, so typing replaces it.
            if (llMidWayPoint1.getVisibility() == View.VISIBLE) {
                etMidWayPoint1.setSelectAllOnFocus(true);
            }
            if (llMidWayPoint2.getVisibility() == View.VISIBLE) {
                etMidWayPoint2.setSelectAllOnFocus(true);
            }
            llButton.setVisibility(View.GONE);

        }
        // Focus moves to the first empty field in the order pickup, first stop, second stop, drop;
        // an empty stop or drop that already has focus is left alone.
        if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
            tvPickup.setText("");
            highlightLayout(llPickUp, true);
            tvPickup.requestFocus();
        } else if (llMidWayPoint1.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etMidWayPoint1.getText().toString().trim()) && !etMidWayPoint1.isFocused()) {
            etMidWayPoint1.setText("");
            etMidWayPoint1.requestFocus();
        } else if (llMidWayPoint2.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etMidWayPoint2.getText().toString().trim()) && !etMidWayPoint2.isFocused()) {
            etMidWayPoint2.setText("");
            etMidWayPoint2.requestFocus();
        } else if (TextUtils.isEmpty(location.getText().toString().trim()) && !location.isFocused()) {
            location.setText("");
            location.requestFocus();
        }

        // getExtras() must be non-null here. Without a From extra, the place goes to
        // SearchAddressLookupRunnable.
        if (getIntent().getExtras().containsKey("From")) {
            if (within) {
                ivAddMidwayPoint.setVisibility(View.INVISIBLE);
                resolveAddressNeeded = false;
            }
            // For any From containing Reserve, bookings from or to an airport are refused;
            // otherwise RouteDistanceRunnable takes the place on a new thread.
            if (getIntent().getExtras().getString("From").contains("Reserve")) {
                if (pickupAirport) {
                    tvPickup.setText("");
                    highlightLayout(llPickUp, true);
                    tvPickup.requestFocus();
                    isPickupLocked = false;
                    messageHelper.showCustomToast("Sorry! You cannot reserve cabs from Airport.");
                } else if (isDropSearch) {
                    location.setText("");
                    location.requestFocus();
                    isDropLocked = false;
                    messageHelper.showCustomToast("Sorry! You cannot reserve cabs to Airport.");
                } else {
                    ivAddMidwayPoint.setVisibility(View.INVISIBLE);
                    new Thread(new RouteDistanceRunnable(this, place, resolveAddressNeeded)).start();
                }

            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("AirportKerb")) {
                // Returns the place, the current pickup and drop, and the airport flag to the
                // caller, then closes. getCurrentFocus() can be null, in which case hiding the
                // keyboard throws and the exception is only logged.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("place_do", place);
                returnIntent.putExtra("PickupDo", pickupInfo);
                returnIntent.putExtra("DropDo", dropInfo);
                returnIntent.putExtra("isPickupAirport", pickupAirport);
                setResult(RESULT_OK, returnIntent);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                finish();
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("FareDisplay")) {
                // Returns the same result as AirportKerb.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("place_do", place);
                returnIntent.putExtra("PickupDo", pickupInfo);
                returnIntent.putExtra("DropDo", dropInfo);
                returnIntent.putExtra("isPickupAirport", pickupAirport);
                setResult(RESULT_OK, returnIntent);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                finish();
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("package") ||
                    getIntent().getExtras().getString("From").equalsIgnoreCase("later") ||
                    getIntent().getExtras().getString("From").equalsIgnoreCase("favourite")) {
                // pickupInfo was set in setupViews, as a placeholder from the current coordinates
                // when none was passed.
                CityStore c = new CityStore();
                int city = c.findCityId(pickupInfo.latitude, pickupInfo.longitude);
                // package uses the same routing as the intercity drop case above, while later and
                // favourite return a result.
                if (getIntent().getExtras().getString("From").equalsIgnoreCase("package")) {
                    if (BaseActivity.isExactometerEnabled() && city == -1) {
                        reverseGeocodePickup();
                    } else {
                        if (navigateFrom.equalsIgnoreCase("RENTAL")) {
                            searchZonePackages();
                        } else {
                            openOutstationBooking(pickupInfo, dropInfo);
                        }
                    }
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("place_do", place);
                    returnIntent.putExtra("PickupDo", pickupInfo);
                    returnIntent.putExtra("DropDo", dropInfo);
                    returnIntent.putExtra("isPickupAirport", pickupAirport);
                    setResult(RESULT_OK, returnIntent);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), 0);
                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                    overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                    finish();
                }
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("track")) {
                // track returns a result, including both stops, only when no intercity trip was
                // detected; otherwise the dialog shown above stays on screen.
                if (!within) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("place_do", place);
                    returnIntent.putExtra("PickupDo", pickupInfo);
                    returnIntent.putExtra("DropDo", dropInfo);
                    returnIntent.putExtra("MidPoint1Info", midWayPoint1);
                    returnIntent.putExtra("MidPoint2Info", midWayPoint2);
                    returnIntent.putExtra("isPickupAirport", pickupAirport);
                    setResult(RESULT_OK, returnIntent);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), 0);
                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                    overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                    finish();
                }
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("ExactometerEdit") || getIntent().getExtras().getString("From").equalsIgnoreCase("ExactometerLaterEdit")) {
                // Both edit flows go to BookingFareRunnable with the flags as they stand after the
                // adjustments above.
                new Thread(new BookingFareRunnable(this, place, appendCity, resolveAddressNeeded)).start();
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("Exactometer") && isPickupLocked && isDropLocked) {
                try {
                    new Thread(new ResolveAddressRunnable(this, place, appendCity)).start();
                } catch (Exception e) {
                    messageHelper.hideLoader();
                    AppLogger.log(TAG, e.getMessage());
                }
            } else if (getIntent().getExtras().getString("From").equalsIgnoreCase("PickupLocation")) {
                // resolveAddressNeeded is reassigned above, so the Runnable cannot capture it
                // directly and this final copy is used. In this flow it decides whether a valid
                // route ends the screen.
                final boolean finishOnSelect = resolveAddressNeeded;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A hidden pickup row means a single-field mode, and the new place is
                        // checked against dropInfo, which must be non-null there.
                        if (llPickUp.getVisibility() == View.GONE) {
                            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                                if (isWithinLimit(place.latitude, place.longitude, dropInfo.latitude, dropInfo.longitude)) {
                                    if (isSameLocation(new LatLng(place.latitude, place.longitude), new LatLng(dropInfo.latitude, dropInfo.longitude))) {
                                        messageHelper.showCustomToast("Pickup and drop location should not be same");
                                    } else {
                                        messageHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
                                    }
                                    tvPickup.setText("");
                                    highlightLayout(llPickUp, false);
                                    isPickupLocked = false;
                                } else {
                                    // A close pair was rejected above; otherwise the result is
                                    // returned only when finishOnSelect is true.
                                    if (finishOnSelect) {
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("place_do", place);
                                        returnIntent.putExtra("PickupDo", pickupInfo);
                                        returnIntent.putExtra("MidPoint1Info", midWayPoint1);
                                        returnIntent.putExtra("MidPoint2Info", midWayPoint2);
                                        returnIntent.putExtra("DropDo", dropInfo);
                                        returnIntent.putExtra("isPickupAirport", pickupAirport);
                                        setResult(RESULT_OK, returnIntent);
                                        try {
                                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(getCurrentFocus()
                                                    .getWindowToken(), 0);
                                        } catch (Exception e) {
                                            AppLogger.log(TAG, e.getMessage());
                                        }
                                        overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                                        finish();
                                    }
                                }
                            } else {
                                // With no pickup text, focus goes first to an empty drop, else to
                                // the pickup.
                                if (TextUtils.isEmpty(location.getText().toString().trim()) && dropInfo == null) {
                                    location.setText("");
                                    location.requestFocus();
                                } else if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                                    tvPickup.setText("");
                                    highlightLayout(llPickUp, false);
                                    tvPickup.requestFocus();
                                }
                            }
                        } else if (llPickUp.getVisibility() == View.VISIBLE) {
                            // With the pickup row visible, both text fields and both SelectedPlace
                            // objects must be present before the distance check.
                            if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && !TextUtils.isEmpty(location.getText().toString().trim())) {
                                if (pickupInfo != null && dropInfo != null) {
                                    // Within the limit, the pair is rejected with the same message
                                    // rule as the pickup branch. The focused field is cleared, or
                                    // the drop when neither the pickup nor a stop has focus.
                                    if (isWithinLimit(pickupInfo.latitude, pickupInfo.longitude, dropInfo.latitude, dropInfo.longitude)) {
                                        if (isSameLocation(new LatLng(pickupInfo.latitude, pickupInfo.longitude), new LatLng(dropInfo.latitude, dropInfo.longitude))) {
                                            messageHelper.showCustomToast("Pickup and drop location should not be same");
                                        } else {
                                            messageHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
                                        }
                                        if (tvPickup.isFocused()) {
                                            tvPickup.setText("");
                                            highlightLayout(llPickUp, false);
                                            isPickupLocked = false;
                                        } else if (etMidWayPoint1.isFocused()) {
                                            etMidWayPoint1.setText("");
                                            isMidWay1Added = false;
                                        } else if (etMidWayPoint2.isFocused()) {
                                            etMidWayPoint2.setText("");
                                            isMidWay2Added = false;
                                        } else {
                                            location.setText("");
                                            isDropLocked = false;
                                        }
                                    } else if (pickupInfo != null && dropInfo != null) {
                                        if (finishOnSelect) {
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("place_do", place);
                                            returnIntent.putExtra("PickupDo", pickupInfo);
                                            returnIntent.putExtra("MidPoint1Info", midWayPoint1);
                                            returnIntent.putExtra("MidPoint2Info", midWayPoint2);
                                            returnIntent.putExtra("DropDo", dropInfo);
                                            // PolyName, set by a map pick, is returned only on
                                            // this path.
                                            returnIntent.putExtra("PolyName", searchText);
                                            returnIntent.putExtra("isPickupAirport", pickupAirport);
                                            setResult(RESULT_OK, returnIntent);
                                            try {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(getCurrentFocus()
                                                        .getWindowToken(), 0);
                                            } catch (Exception e) {
                                                AppLogger.log(TAG, e.getMessage());
                                            }
                                            overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                                            finish();
                                        }

                                    }
                                } else {
                                    // The first null among pickup, first stop, second stop and
                                    // drop, in that order, chooses the message.
                                    if (pickupInfo == null) {
                                        messageHelper.showCustomToast("Specify pickup location properly");
                                    } else if (midWayPoint1 == null) {
                                        messageHelper.showCustomToast("Specify stop location properly");
                                    } else if (midWayPoint2 == null) {
                                        messageHelper.showCustomToast("Specify second stop location properly");
                                    } else if (dropInfo == null) {
                                        messageHelper.showCustomToast("Specify drop location properly");
                                    }

                                }
                            } else {
                                // One of the two texts is empty, so focus goes to an empty pickup
                                // first, else to the empty drop.
                                if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
                                    tvPickup.setText("");
                                    highlightLayout(llPickUp, true);
                                    tvPickup.requestFocus();
                                } else if (TextUtils.isEmpty(location.getText().toString().trim())) {
                                    location.setText("");
                                    location.requestFocus();
                                }
                            }
                        } else if (TextUtils.isEmpty(location.getText().toString())) {
                            // The pickup row is neither gone nor visible, that is invisible; focus
                            // goes to an empty drop, else to an empty pickup.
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
                // Every other From value hands the place to LocationValidationRunnable.
                new Thread(new LocationValidationRunnable(this, place, appendCity)).start();
            }
        } else {
            new Thread(new SearchAddressLookupRunnable(this, place)).start();
        }
        // Hide the loader after a second
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // new Handler() with no argument uses the calling thread's Looper, so this method
                // must run on a thread that has one, such as the UI thread. The loader is then
                // hidden about a second after entry, whatever the background work is doing.
                messageHelper.hideLoader();

            }
        }, 1000);
    }

    /**
     * Shows a dialog offering to continue to MeruFlyActivity, passing select on as SELECT_TAB.
     * Touching outside does not dismiss it. Cancel closes it, and OK opens the next screen with
     * request 3005, whose OK result onActivityResult forwards.
     */
    public void showAirportRedirectDialog(final boolean select) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.airport_redirect_merufly_card, null);

        alertDialog.setView(dialogView);
        final AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
        // The window background becomes ColorDrawable(0), which is fully transparent, so only the
        // card's shape shows. It is set after show() so that the window exists.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        final Button okButton = (Button) dialogView.findViewById(R.id.ok_btn);
        final Button cancelBtn = (Button) dialogView.findViewById(R.id.cancel_btn);
        final CardView mainCard = (CardView) dialogView.findViewById(R.id.meruFly_maincard);
        // These listeners on the activity are replaced below, because a View holds one click
        // listener and the later setOnClickListener calls win.
        okButton.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // Before API 21, CardView corners are drawn with compat padding, and the radius is set
        // from the measured height.
        if (Build.VERSION.SDK_INT < 21) {
            mainCard.setUseCompatPadding(true);
            mainCard.setPreventCornerOverlap(false);
            // Round the card corners once its height is known
            mainCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHeight = mainCard.getHeight();
                    mainCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The radius is a sixth of the measured height, so 300 px gives 50. The
                    // listener removes itself, so this runs on the first layout only.
                    mainCard.setRadius(viewHeight / 6);
                }
            });
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent meruflyIntent = new Intent(SearchLocationActivity.this, MeruFlyActivity.class);
                boolean isForOthersBooking = getIntent().getExtras().getBoolean("is_others_booking");
                meruflyIntent.putExtra("is_others_booking", isForOthersBooking);
                meruflyIntent.putExtra("From", "PickupLocation");
                meruflyIntent.putExtra("IS_MERU_FLY", true);
                meruflyIntent.putExtra("SELECT_TAB", select);
                meruflyIntent.putExtra("hint", "Enter pickup location");
                meruflyIntent.putExtra("SearchType", 2);
                meruflyIntent.putExtra("isPickupAirport", pickupAirport);
                // The next screen centres on the drop when both its coordinates are non-zero, else
                // on defaultLocation.
                if (dropInfo != null && dropInfo.latitude != 0.0 && dropInfo.longitude != 0.0) {
                    meruflyIntent.putExtra("Lat", dropInfo.latitude);
                    meruflyIntent.putExtra("Lang", dropInfo.longitude);
                } else {
                    meruflyIntent.putExtra("Lat", BaseActivity.defaultLocation.latitude);
                    meruflyIntent.putExtra("Lang", BaseActivity.defaultLocation.longitude);
                }
                meruflyIntent.putExtra("DropInfo", dropInfo);
                meruflyIntent.putExtra("PickupInfo", pickupInfo);
                // pickupInfo must be non-null here, since its address is read directly.
                meruflyIntent.putExtra("PickUpAddress", pickupInfo.address);
                meruflyIntent.putExtra("SelectedBrand", selectedBrand);
                startActivityForResult(meruflyIntent, 3005);

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Builds the screen. It inflates and binds the layout, copies intent extras into fields, sets
     * initial row visibility and focus, and attaches focus, click and text listeners. It also
     * reads three tuning settings on worker threads and starts suggestion, bounds and favourite
     * loading. The intent must carry extras, because several reads call getExtras() without a null
     * check.
     */
    @Override
    public void setupViews() {
        // The layout is added to midLayout1 before ButterKnife.bind, so the bound views can be
        // found in the activity's view hierarchy.
        rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_search_location, null);
        midLayout1.addView(rootLayout, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);

        Analytics.logScreen("SearchLocation", this);
        if (getIntent().hasExtra("SelectedBrand")) {
            selectedBrand = getIntent().getStringExtra("SelectedBrand");
            selectedBrand.replace(" ", "_");
        }
        // Each optional extra is read only when present, so a missing one leaves the field default
        // in place.
        if (getIntent().getExtras() != null && getIntent().hasExtra("PickUpAddress")) {
            pickupAddress = (String) getIntent().getExtras().get("PickUpAddress");
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra("DropInfo")) {
            dropInfo = (SelectedPlace) getIntent().getExtras().get("DropInfo");
        }

        if (getIntent().getExtras() != null && getIntent().hasExtra("PickupInfo")) {
            pickupInfo = (SelectedPlace) getIntent().getExtras().get("PickupInfo");
        }


        if (getIntent().getExtras() != null && getIntent().hasExtra("MidPoint1Info")) {
            midWayPoint1 = (SelectedPlace) getIntent().getExtras().get("MidPoint1Info");
        }

        if (getIntent().getExtras() != null && getIntent().hasExtra("MidPoint2Info")) {
            midWayPoint2 = (SelectedPlace) getIntent().getExtras().get("MidPoint2Info");
        }


        if (getIntent().getExtras() != null && getIntent().hasExtra("isPickupAirport")) {
            pickupAirport = getIntent().getBooleanExtra("isPickupAirport", false);
        }

        if (getIntent().getExtras() != null && getIntent().hasExtra("isUserOnAirport")) {
            isCityLookup = getIntent().getBooleanExtra("isUserOnAirport", false);
        }
        // Corporate users with exactometer enabled ignore MidPointAllowed and isMidPointEditable,
        // so both flags stay false and stops stay disabled.
        if (!(isCorporateUser() && isExactometerEnabled())) {
            if (getIntent().getExtras() != null && getIntent().hasExtra("MidPointAllowed")) {
                isBookingLater = getIntent().getExtras().getBoolean("MidPointAllowed");
            }

            if (getIntent().getExtras() != null && getIntent().hasExtra("isMidPointEditable")) {
                dropLocked = getIntent().getBooleanExtra("isMidPointEditable", false);
            }
        }

        // For an airport pickup with a given address, the address stored in pickupInfo is shown
        // instead.
        if (pickupAirport && !TextUtils.isEmpty(pickupAddress)) {
            if (pickupInfo != null) {
                pickupAddress = pickupInfo.address;
            }
        }

        if (getIntent().getExtras() != null) {
            navigateFrom = getIntent().getExtras().getString("NavigateFrom", "");
            isSearchPending = getIntent().getExtras().getBoolean(RequestParams.IS_RAC);
        }


        // Opens a map pick for the focused field, with ShowPolygon true only for the pickup. The
        // field's place and coordinates are sent only while its text still equals that place's
        // address, ignoring case, so edited text starts the map without a preset point.
        chooseLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dropLocationIntent = new Intent(SearchLocationActivity.this, DropLocationActivity.class);

                if (tvPickup.isFocused()) {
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


                // Uses request code 99; onActivityResult turns the returned coordinates and
                // address into a place for onLocationSelected.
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

        // Location callback handed to LocationHelper. When GPS is on, it reverse-geocodes
        // defaultLocation on a worker thread. Back on the UI thread it selects that address only
        // if the current-location icon set hasRecent, then clears the flag so later updates leave
        // the pickup alone.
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
                                        SelectedPlace locationInfo2 = new SelectedPlace();
                                        locationInfo2.latitude = defaultLocation.latitude;
                                        locationInfo2.longitude = defaultLocation.longitude;
                                        locationInfo2.address = address;
                                        locationInfo2.placeName = address;
                                        locationInfo2.isFavourite = false;
                                        locationInfo2.placeAddress = address;
                                        messageHelper.hideLoader();
                                        onLocationSelected(locationInfo2, false, false);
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
                // A fresh LocationHelper is built with its last argument true, unlike the startup
                // one built with false. hasRecent marks that the next result should be applied.
                locationHelper = new LocationHelper(SearchLocationActivity.this, false, iceAlertListener, true);
                hasRecent = true;
            }
        });


        // Three settings are read from LocalDataStore on separate threads. Each replaces its
        // default only when the parsed value is above zero, so a stored 0 keeps 1400 ms, the
        // default stop count, or 5 m.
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

        // Built with false; onDestroy disconnects its apiClient.
        locationHelper = new LocationHelper(this, false, iceAlertListener, false);
        // A missing Lat or Lang reads as 0.0, which later code treats as no position.
        currentLat = getIntent().getExtras().getDouble("Lat");
        currentLng = getIntent().getExtras().getDouble("Lang");
        if (getIntent().getExtras().containsKey("From")) {
            bookingType = getIntent().getExtras().getString("From");
        }

        // Without a PickupInfo extra, a placeholder holding only the current coordinates is used,
        // so pickupInfo is non-null from here on.
        if (pickupInfo == null) {
            pickupInfo = new SelectedPlace();
            pickupInfo.latitude = currentLat;
            pickupInfo.longitude = currentLng;
        }
        if (getIntent().getExtras().containsKey("favourites")) {
            fromFavourites = true;
        }
        // The pickup cannot be changed in the ExactometerEdit, track, UpcomingBooking, RideShare
        // and ExactometerLaterEdit flows. The field is disabled and the current-location icon
        // hidden.
        pickupEnabled = !(bookingType != null && (bookingType.equalsIgnoreCase("ExactometerEdit")
                || bookingType.equalsIgnoreCase("track") || bookingType.equalsIgnoreCase("UpcomingBooking")
                || bookingType.equalsIgnoreCase("RideShare") || bookingType.equalsIgnoreCase("ExactometerLaterEdit")));

        if (!pickupEnabled) {
            tvPickup.setEnabled(false);
            ivCurrentLoc.setVisibility(View.GONE);
        }
        // Stops are editable only when isMidPointEditable allowed them and the pickup is not an
        // airport.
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

        // hint, SearchType and IsInterCity must be read before the layout choice below.
        cityName = getIntent().getExtras().getString("hint");
        searchType = getIntent().getExtras().getInt("SearchType");
        interCityFlag = getIntent().getIntExtra("IsInterCity", 0);

        btnMeruSpot.setTag(0);
        // && binds tighter than ||, so this reads: (pickup address set and From non-empty) or From
        // is PickupLocation or From contains Reserve. For example, From ReserveLater with no
        // pickup address still takes this branch.
        if (!TextUtils.isEmpty(pickupAddress) && (!TextUtils.isEmpty(bookingType)) || bookingType.equalsIgnoreCase("PickupLocation") || bookingType.contains("Reserve")) {
            // SearchType 1 in the PickupLocation or Reserve flows shows both rows, with the pickup
            // focused and all its text selected.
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
                // The keyboard is shown 400 ms later, once the focus change has settled.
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
                // Otherwise both rows show, with the drop focused and its text selected.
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
            // Single-field mode: the drop row is hidden and the pickup field takes the search,
            // showing cityName as its hint.
            llDrop.setVisibility(View.GONE);
            tvPickup.setHint(cityName);
            ivCurrentLoc.setVisibility(View.GONE);
            llPickUp.setVisibility(View.VISIBLE);
            highlightLayout(llPickUp, true);
            seperator.setVisibility(View.GONE);
            findViewById(R.id.chooseLocation).setVisibility(View.VISIBLE);
            if (pickupInfo != null) {
                // Prefill rules: package, later and favourite show the pickup address; track shows
                // the drop address in the pickup field; other flows show the pickup only when a
                // drop was passed.
                if (bookingType.equalsIgnoreCase("package") || bookingType.equalsIgnoreCase("later") || bookingType.equalsIgnoreCase("favourite")) {
                    tvPickup.setText(pickupInfo.address);
                    tvPickup.setSelection(tvPickup.getText().toString().trim().length());

                } else if (bookingType.equalsIgnoreCase("track")) {
                    // dropInfo must be non-null in the track flow.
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

        // Coming from favourites, focus-driven loading is skipped, so the keyboard is opened
        // explicitly for the visible field.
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
                // searchMode 1 asks for the fuller result set with the same query, and it returns
                // to 0 after the reply.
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
                // The event is tracked per click with the brand appended; brand Prime Sedan logs
                // Search_Drop_Location_PrimeSedan.
                if (!TextUtils.isEmpty(selectedBrand)) {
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

        // With both location permissions granted, suggestions centre on the default location when
        // only the drop is filled, and on the pickup when the pickup is filled with valid
        // coordinates. Without the permissions, the last saved position preference is used when
        // both its parts parse to non-zero values.
        if (ContextCompat.checkSelfPermission(SearchLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(SearchLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (TextUtils.isEmpty(tvPickup.getText()) && !TextUtils.isEmpty(location.getText()) && dropInfo != null && dropInfo.latitude != 0 && dropInfo.longitude != 0)
                fetchSuggestedPlaces(defaultLocation.latitude, defaultLocation.longitude);
            else if (TextUtils.isEmpty(location.getText()) && !TextUtils.isEmpty(tvPickup.getText()) && pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0)
                fetchSuggestedPlaces(pickupInfo.latitude, pickupInfo.longitude);
            else if (!TextUtils.isEmpty(location.getText()) && !TextUtils.isEmpty(tvPickup.getText()) && pickupInfo != null && pickupInfo.latitude != 0 && pickupInfo.longitude != 0)
                fetchSuggestedPlaces(pickupInfo.latitude, pickupInfo.longitude);
        } else {
            // The preference holds latitude and longitude joined by a comma, and split gives the
            // two parts.
            String[] currentLoc = PrefUtils.getString("login_cred", "user_moved_last_lat_lang", "").split(",");
            if (0 != CryptoUtils.parseDouble(currentLoc[0]) && 0 != CryptoUtils.parseDouble(currentLoc[1])) {
                LatLng lastKnownLocation = new LatLng(CryptoUtils.parseDouble(currentLoc[0]), CryptoUtils.parseDouble(currentLoc[1]));
                fetchSuggestedPlaces(lastKnownLocation.latitude, lastKnownLocation.longitude);
            }
        }

        // Any focus change resets searchMode and hides see-more. On gaining focus, unless the
        // screen came from favourites, favourites and airports are reloaded and suggestions are
        // fetched around the pickup, or around the default location when the pickup is empty.
        location.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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

        // The pickup always fetches around the default location, and it is the only field that
        // highlights the pickup row on focus.
        tvPickup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                searchMode = 0;
                btnSeeMore.setVisibility(View.GONE);
                if (hasFocus) {
                    if (!fromFavourites) {
                        loadSearchData();
                        fetchSuggestedPlaces(defaultLocation.latitude, defaultLocation.longitude);
                    }
                    highlightLayout(llPickUp, true);
                }
            }
        });

        // Typing is handled by one watcher class per field, each given this activity.
        location.addTextChangedListener(new DropSearchTextWatcher(SearchLocationActivity.this));
        etMidWayPoint1.addTextChangedListener(new MidPointOneTextWatcher(SearchLocationActivity.this));
        etMidWayPoint2.addTextChangedListener(new MidPointTwoTextWatcher(SearchLocationActivity.this));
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

        // Taps are ignored while the flow has the pickup locked.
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

        // Stop fields respond to taps only when dropLocked is true.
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

        tvPickup.addTextChangedListener(new PickupSearchTextWatcher(SearchLocationActivity.this));

        // The add-stop icon appears for flows that allow stops without an airport pickup, unless
        // the second row is already shown.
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


        // The first tap reveals the first stop row. A later tap reveals the second row only after
        // the first stop has text, and then hides this icon, so there are at most two stops.
        ivAddMidwayPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Removing the first stop while a second exists moves the second into the first slot and
        // hides the second row. Otherwise the first row is hidden and cleared. Focus moves to the
        // drop either way.
        ivMidWayOptionRemove1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (midWayPoint2 != null) {
                    midWayPoint1 = midWayPoint2;
                    midWayPoint2 = null;
                    location.requestFocus();
                    llMidWayPoint2.setVisibility(View.GONE);
                    // llMidWayPoint2 was just hidden, so this always makes the add-stop icon
                    // visible.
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

                // Validation runs only while this icon is visible, so a click performed while it
                // is hidden just removes the stop.
                if (ivMidWayOptionRemove1.getVisibility() == View.VISIBLE)
                    validateLocations();
            }
        });
        ivMidWayOptionRemove2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                location.requestFocus();
                llMidWayPoint2.setVisibility(View.GONE);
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
        // Bounds are reset before updateMapBounds, so its fallback chain starts from the country
        // bounds.
        DEFAULT_BOUNDS = INDIA_BOUNDS;
        updateMapBounds();
        // Favourites are read before loadSearchData, which clones favouriteList.
        loadBlockedAddresses();
        if (!fromFavourites)
            loadSearchData();
    }

    public void showAirports(final LinearLayout contentAps, final Vector<AppConfig> appUpdatesDO_,
                             final int drawable_) {
        // AirportListLoader builds the rows on the UI thread.
        runOnUiThread(new AirportListLoader(this, contentAps, appUpdatesDO_, drawable_));
    }

    public void showFavourites(final LinearLayout contentFav, final Vector<FavoriteAddress> favs, final int drawable_) {
        // FavouritesLoader builds the rows on the UI thread.
        runOnUiThread(new FavouritesLoader(this, favs, drawable_, contentFav));
    }

    /**
     * Draws search suggestions in the list and hides the favourite, recent and spot sections while
     * they show. Each row shows placeName and placeAddress when present, and a tap resolves the
     * place through fetchPlaceDetails with the header from searchPlaces. An empty list hides the
     * list and, unless isMeruSpot is set, shows a toast and clears the focused field.
     */
    public void showSearchResults(ArrayList<SelectedPlace> places, boolean isMeruSpot, final String header) {
        if (places.size() > 0) {
            list.setVisibility(View.VISIBLE);
            list.removeAllViews();
            favContainer.setVisibility(View.GONE);
            favContainerLabel.setVisibility(View.GONE);
            recentContainer.setVisibility(View.GONE);
            recentContainerLabel.setVisibility(View.GONE);
            meruSpotContainer.setVisibility(View.GONE);
            meruSpotContainerLabel.setVisibility(View.GONE);
            btnMeruSpot.setVisibility(View.GONE);
            btnMeruSpot.setTag(0);
            for (int i = 0; i < places.size(); i++) {
                // A final local, so each row's click listener captures its own place.
                final SelectedPlace place = places.get(i);
                View v = getLayoutInflater().inflate(R.layout.common_searched_item, null);
                TextView address = v.findViewById(R.id.place_address);
                TextView mainAddress = v.findViewById(R.id.place_name);
                ImageView icon = v.findViewById(R.id.icon);
                LinearLayout seperator = v.findViewById(R.id.seperator);
                icon.setImageResource(R.drawable.location_hilighted);
                seperator.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParam.setMargins(0, -3, 0, -2);
                mainAddress.setLayoutParams(textParam);
                textParam.setMargins(0, -2, 0, -3);
                address.setLayoutParams(textParam);
                if (!TextUtils.isEmpty(place.placeName))
                    mainAddress.setText(place.placeName);
                if (!TextUtils.isEmpty(place.placeAddress))
                    address.setText(place.placeAddress);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppLogger.log("@@@@@@@@@ APP_LOGS :::: Search :::: @@@@@@@@", place.placeName + " clicked for" + header);
                        fetchPlaceDetails(place, header);
                    }
                });
                list.addView(v);

            }
            progressBar.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            list.removeAllViews();
            progressBar.setVisibility(View.GONE);
            if (!isMeruSpot) {
                messageHelper.showCustomToast("Location not found.");
                if (location.isFocused()) {
                    location.setText("");
                } else if (tvPickup.isFocused()) {
                    tvPickup.setText("");
                    highlightLayout(llPickUp, true);
                } else if (etMidWayPoint1.isFocused()) {
                    etMidWayPoint1.setText("");
                    isMidWay1Added = false;
                } else if (etMidWayPoint2.isFocused()) {
                    etMidWayPoint2.setText("");
                    isMidWay2Added = false;

                }
            }
        }
    }

    public void showRecentSearches(final LinearLayout contentRecentLoc
            , final ArrayList<PickupDropLocation> recentSearches_, String recentTag) {
        runOnUiThread(new MeruSpotLoader(this, recentSearches_, contentRecentLoc));
    }

    /**
     * Redraws recent places on the UI thread. It always clears recentContainer but draws into
     * contentRecentLoc; both callers in this class pass recentContainer. The label appears once
     * the first row is added.
     */
    public void renderRecentSearches(final LinearLayout contentRecentLoc
            , final ArrayList<PickupDropLocation> recentSearches_, String recentTag) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recentContainer.removeAllViews();
                recentContainerLabel.setVisibility(View.GONE);
                for (int i = 0; i < recentSearches_.size(); i++) {
                    recentContainerLabel.setVisibility(View.VISIBLE);
                    View v = getLayoutInflater().inflate(R.layout.common_searched_item, null);
                    final TextView placeName = v.findViewById(R.id.place_name);
                    final TextView address = v.findViewById(R.id.place_address);
                    LinearLayout seperator = v.findViewById(R.id.seperator);
                    ImageView icon = v.findViewById(R.id.icon);
                    ImageView fav = v.findViewById(R.id.ivFav);
                    icon.setImageResource(R.drawable.location_light);
                    fav.setVisibility(View.VISIBLE);
                    fav.setImageResource(R.drawable.heart_grey_filled);
                    // finalI fixes the row's index for the listeners, so recentSearches_ must
                    // still hold that index when a tap happens.
                    final int finalI = i;
                    fav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FavoriteAddress favourite = new MsgDataResponse().new FavoriteAddress();
                            favourite.setFavoriteAddressesId(-1L);
                            favourite.setAddress(address.getText().toString());
                            favourite.setLatitude(recentSearches_.get(finalI).getLatitude());
                            favourite.setLongitude(recentSearches_.get(finalI).getLongitude());
                            Intent addFavourite = new Intent(SearchLocationActivity.this, AddEditFavourites.class);
                            addFavourite.putExtra("edit", true);
                            addFavourite.putExtra("favourite", favourite);
                            addFavourite.putExtra("From", "SearchLocation");
                            startActivityForResult(addFavourite, 3000);

                        }
                    });
                    // A tap selects the place, using its address also as placeName and
                    // placeAddress.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectedPlace locationInfo = new SelectedPlace();
                            locationInfo.latitude = (recentSearches_.get(finalI).getLatitude());
                            locationInfo.longitude = (recentSearches_.get(finalI).getLongitude());
                            locationInfo.address = (recentSearches_.get(finalI).getAddress());
                            locationInfo.placeName = (recentSearches_.get(finalI).getAddress());
                            locationInfo.isFavourite = (false);
                            locationInfo.placeAddress = (recentSearches_.get(finalI).getAddress());
                            messageHelper.hideLoader();
                            onLocationSelected(locationInfo, false, false);
                        }
                    });


                    seperator.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(recentSearches_.get(i).getPlace())) {
                        placeName.setVisibility(View.GONE);
                    } else
                        placeName.setText(recentSearches_.get(i).getPlace());
                    address.setText(recentSearches_.get(i).getAddress());
                    address.setPadding(0, 10, 10, 10);

                    contentRecentLoc.addView(v);
                }
            }


        });

    }

    public void showFavouritesSection(final String tag, final Vector<FavoriteAddress> data, final int drawable_) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFavourites(favContainer, data, drawable_);
            }
        });
    }

    /**
     * Handles two requests. 99 is a map pick, applied to the focused field through
     * onLocationSelected. For 3005, an OK result is passed straight to this screen's caller before
     * closing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // A missing Lat or Lang reads as 0.0, which later checks treat as unset.
            Double lat = data.getExtras().getDouble("Lat");
            Double lang = data.getExtras().getDouble("Lang");
            String address = data.getExtras().getString("Address");
            // PolyName is kept for the PickupLocation result.
            searchText = data.getExtras().getString("PolyName");
            SelectedPlace locationInfo = new SelectedPlace();
            locationInfo.latitude = (lat);
            locationInfo.longitude = (lang);
            locationInfo.address = (address);
            locationInfo.placeName = (address);
            locationInfo.isFavourite = (false);
            locationInfo.placeAddress = (address);
            onLocationSelected(locationInfo, false, false);


        } else if (requestCode == 3005 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            SearchLocationActivity.this.finish();
        }
    }


    @Override
    public void onBackPressed() {
        // Closes without setting a result, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onDestroy() {
        // locationHelper is assigned in setupViews, so only its apiClient can be null here.
        if (locationHelper.apiClient != null) {
            locationHelper.apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode
            , String[] permissions, int[] grantResults) {

        // 999 is the location permission request. If both permissions warrant a rationale the
        // screen closes; if both are granted the location flow starts; otherwise a dialog leads to
        // settings. permissions must have at least two entries, or the index throws and the
        // exception is logged.
        if (requestCode == 999) {
            try {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[0]) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this,
                                permissions[1])) {
                    finish();

                } else {
                    if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                        locationHelper.startLocationFlow(false);
                    } else {
                        showPermissionSettingsDialog();
                    }

                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
            // The loader is hidden whichever way the request ended.
            messageHelper.hideLoader();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When isSettingsOpened is true, returning restarts the location flow once and clears the
        // flag.
        if (isSettingsOpened) {
            locationHelper.startLocationFlow(false);
            isSettingsOpened = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The keyboard is hidden whenever the screen stops.
        hideKeyBoard(location);
    }


    /**
     * Geocodes locationInfo.address with a request whose response stream is read directly, and
     * posts the selection with runOnUiThread. On a code 200 success reply it takes the first
     * result's coordinates, stores the place in PlaceStore with its address components and the
     * from tag, starts SendPlaceData, and selects the new place. Any other reply only hides the
     * loader.
     */
    public void geocodePlace(final SelectedPlace locationInfo, String from) {

        try {
            // Spaces become %20 before the address goes into the JSON body, so MG Road becomes
            // MG%20Road; other characters are left as they are.
            String address = locationInfo.address.replaceAll(" ", "%20");
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("address", address);
            jsonObj.put("sensor", false);
            // The checksum is the encryption of the exact JSON body that is sent.
            String connectionChecksum = CryptoUtils.encrypt(jsonObj.toString(), "CHECKSUM_KEY");
            AppLogger.log("Geocode search by address : ", jsonObj.toString());
            AppLogger.log("Geocode search by LatLng : checksum", connectionChecksum);
            // The device's ANDROID_ID is sent with the request.
            Object[] results_ = ServiceConnector.executePostString(this, ApiEndpoints.GEOCODE_URL, jsonObj.toString(), ApiMethod.WS_POST_GEOCODE_API, connectionChecksum, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

            // Index 2 of the returned array is the response stream.
            InputStream is = (InputStream) results_[2];
            String results = AppLogger.readStream(is);
            if (results != null && !results.equalsIgnoreCase("")) {
                GeocodeResponseParser parser = new GeocodeResponseParser();
                Object obj = parser.parseGeocode(results);

                // The parsed object must be a RideOption; the fields are then read again from the
                // raw JSON.
                if (obj instanceof RideOption) {
                    JSONObject jObj = new JSONObject(results);
                    int code = jObj.optInt("code");
                    String msg = jObj.optString("message", "");
                    // Success needs code 200 and the message success, in any case.
                    if (code == 200 && msg.equalsIgnoreCase("success")) {
                        JSONObject jsonObject = jObj.optJSONObject("data");
                        String status = jsonObject.optString("status");
                        if (!status.equalsIgnoreCase("status")) {
                            JSONArray jArray = jsonObject.optJSONArray("results");
                            // Coordinates come from the first result's geometry.location. An empty
                            // result array makes this throw, and the outer catch logs it.
                            JSONObject locationJObj = jArray.optJSONObject(0).optJSONObject("geometry").optJSONObject("location");
                            final SelectedPlace locationInfo2 = new SelectedPlace();
                            // The new place keeps the original address and placeAddress, with an
                            // empty placeName.
                            locationInfo2.latitude = (locationJObj.optDouble("lat"));
                            locationInfo2.longitude = (locationJObj.optDouble("lng"));
                            locationInfo2.address = (locationInfo.address);
                            locationInfo2.placeName = ("");
                            locationInfo2.isFavourite = (false);
                            locationInfo2.placeAddress = (locationInfo.placeAddress);
                            JSONArray add = jArray.optJSONObject(0).optJSONArray("address_components");
                            String address_comp = add.toString();
                            long time = System.currentTimeMillis();
                            // The place is cached locally with its place id, the raw
                            // address_components JSON, the resolved coordinates, the current time
                            // and the from tag.
                            new PlaceStore().insertPlace(locationInfo.placeId
                                    , locationInfo.address, address_comp, locationInfo2.latitude, locationInfo2.longitude, locationInfo.placeName
                                    , locationInfo.address, time, from, locationInfo.address);
                            try {
                                Intent openVoicemAlert = new Intent(this, SendPlaceData.class);
                                // Android O limits background services, so enqueueWork is used
                                // from O on and startService before it.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    SendPlaceData.enqueueWork(this, openVoicemAlert);
                                } else {
                                    startService(openVoicemAlert);
                                }

                            } catch (Exception ex) {
                                AppLogger.log(TAG, ex.getMessage());
                            }
                            // onLocationSelected touches views, so it is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onLocationSelected(locationInfo2, false, false);
                                }
                            });
                        } else {
                            messageHelper.showCustomToast("Something went wrong. please try again.");
                        }
                    }
                }
            }

            // The loader is hidden on every path, including failures.
            messageHelper.hideLoader();
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            messageHelper.hideLoader();
        }
    }


    /**
     * A zero latitude or longitude counts as unset, the same rule as isSameLocation and
     * isWithinLimit.
     */
    public boolean hasValidLatLng(SelectedPlace locationInfo) {
        if (locationInfo != null && locationInfo.latitude != 0.0 && locationInfo.longitude != 0.0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the favourites section and decides the Home and Office shortcuts and the airports
     * for the current search centre. dropMatches starts as a copy of favouriteList, is filtered on
     * a worker thread, and is shown on the UI thread. When no city bounds are found for currentLat
     * and currentLng, nothing is loaded and the keyboard is just reopened for the focused field.
     */
    public void loadSearchData() {
        favContainer.removeAllViews();
        favContainerLabel.setVisibility(View.GONE);
        dropMatches = new Vector<>();
        // clone() makes a new Vector over the same FavoriteAddress objects, so the removals below
        // leave favouriteList intact.
        dropMatches = (Vector<FavoriteAddress>) favouriteList.clone();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The array is read as minimum latitude, minimum longitude, maximum latitude and
                // maximum longitude. The tests are strict, so a point exactly on an edge counts as
                // outside.
                Double[] cityLatLong = new CityStore().findCityBounds(currentLat, currentLng);
                // Intercity uses the same four numbers as INDIA_BOUNDS.
                if (interCityFlag == 3) {
                    // Bounds spanning the whole country
                    cityLatLong = new Double[]{8.0883060, 68.4887700, 34.1618180, 88.9233400};

                }
                if (cityLatLong != null) {
                    // Outside intercity, the Home shortcut needs cityName, a non-zero centre, and
                    // a home point inside the city bounds. It is added when home is farther than
                    // AppConstants.POLL_INTERVAL_MS metres from the centre, or when it is nearer
                    // but the pickup is still empty.
                    if (!TextUtils.isEmpty(cityName) && currentLat != 0.0d && currentLng != 0.0d && AppConstants.currentBookingInfo != null && AppConstants.currentBookingInfo.latitude > cityLatLong[0] && AppConstants.currentBookingInfo.longitude > cityLatLong[1] && AppConstants.currentBookingInfo.latitude < cityLatLong[2] && AppConstants.currentBookingInfo.longitude < cityLatLong[3] && interCityFlag != 3) {
                        Location locationA = new Location("point A");
                        locationA.setLatitude(currentLat);
                        locationA.setLongitude(currentLng);
                        Location locationB = new Location("point B");
                        locationB.setLatitude(AppConstants.currentBookingInfo.latitude);
                        locationB.setLongitude(AppConstants.currentBookingInfo.longitude);
                        float distanceRev = locationA.distanceTo(locationB);
                        AppLogger.logVerbose("distance", distanceRev + "");
                        if (distanceRev > AppConstants.POLL_INTERVAL_MS) {
                            addHomeShortcut();
                        } else {
                            if (TextUtils.isEmpty(tvPickup.getText().toString().trim()))
                                addHomeShortcut();
                        }

                    } else if (!TextUtils.isEmpty(cityName) && currentLat != 0.0d && currentLng != 0.0d && interCityFlag == 3) {
                        // In intercity mode, the Home shortcut is added when lastBookingInfo lies
                        // outside the bounds.
                        if (AppConstants.lastBookingInfo != null) {
                            if (!(AppConstants.lastBookingInfo.latitude > cityLatLong[0] && AppConstants.lastBookingInfo.longitude > cityLatLong[1] && AppConstants.lastBookingInfo.latitude < cityLatLong[2] && AppConstants.lastBookingInfo.longitude < cityLatLong[3])) {
                                addHomeShortcut();
                            }
                        }
                    }
                    // The Office shortcut follows the same rules, using lastBookingInfo.
                    if (!TextUtils.isEmpty(cityName) && currentLat != 0.0d && currentLng != 0.0d && AppConstants.lastBookingInfo != null && AppConstants.lastBookingInfo.latitude > cityLatLong[0] && AppConstants.lastBookingInfo.longitude > cityLatLong[1] && AppConstants.lastBookingInfo.latitude < cityLatLong[2] && AppConstants.lastBookingInfo.longitude < cityLatLong[3] && interCityFlag != 3) {
                        Location locationA = new Location("point A");
                        locationA.setLatitude(currentLat);
                        locationA.setLongitude(currentLng);
                        Location locationB = new Location("point B");
                        locationB.setLatitude(AppConstants.lastBookingInfo.latitude);
                        locationB.setLongitude(AppConstants.lastBookingInfo.longitude);
                        float distanceRev = locationA.distanceTo(locationB);
                        AppLogger.logVerbose("distance", distanceRev + "");
                        if (distanceRev > AppConstants.POLL_INTERVAL_MS) {
                            addOfficeSpot();
                        } else {
                            if (TextUtils.isEmpty(tvPickup.getText().toString().trim()))
                                addOfficeSpot();
                        }

                    } else if (!TextUtils.isEmpty(cityName) && currentLat != 0.0d && currentLng != 0.0d && interCityFlag == 3) {
                        if (AppConstants.lastBookingInfo != null) {
                            if (!(AppConstants.lastBookingInfo.latitude > cityLatLong[0] && AppConstants.lastBookingInfo.longitude > cityLatLong[1] && AppConstants.lastBookingInfo.latitude < cityLatLong[2] && AppConstants.lastBookingInfo.longitude < cityLatLong[3])) {
                                addOfficeSpot();
                            }
                        }
                    }
                    // Airports are listed only while the drop is focused outside intercity;
                    // otherwise their section is hidden.
                    if (location.isFocused() && interCityFlag != 3) {
                        loadAirports();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                airContainer.setVisibility(View.GONE);
                            }
                        });


                    }
                    new UserAddressStore().loadAddresses(PrefUtils.getInt("login_cred", "user_id"));

                    // Filtering needs cityName and a non-zero centre; otherwise dropMatches stays
                    // the full copy.
                    if (!TextUtils.isEmpty(cityName) && currentLat != 0.0d && currentLng != 0.0d) {
                        Vector<FavoriteAddress> removalFavs = new Vector<>();

                        // Outside intercity, the collected entries are removed, leaving in-city
                        // favourites at least AppConstants.POLL_INTERVAL_MS metres away; a
                        // favourite 200 m from the centre is removed whenever that value is above
                        // 200. In intercity mode the collected entries replace dropMatches,
                        // keeping only favourites outside the city, or all of them when no bounds
                        // are found.
                        for (int hh = 0; hh < dropMatches.size(); hh++) {
                            FavoriteAddress fd_ = dropMatches.get(hh);

                            if (interCityFlag != 3) {
                                // Within the city only nearby favourites are collected; outside it all are
                                if (fd_.getLatitude() > cityLatLong[0] && fd_.getLongitude() > cityLatLong[1] && fd_.getLatitude() < cityLatLong[2] && fd_.getLongitude() < cityLatLong[3]) {
                                    Location locationA = new Location("point A");
                                    locationA.setLatitude(currentLat);
                                    locationA.setLongitude(currentLng);
                                    Location locationB = new Location("point B");
                                    locationB.setLatitude(fd_.getLatitude());
                                    locationB.setLongitude(fd_.getLongitude());
                                    float distanceRev = locationA.distanceTo(locationB);
                                    if (distanceRev < AppConstants.POLL_INTERVAL_MS) {
                                        removalFavs.add(fd_);
                                    }

                                } else {
                                    removalFavs.add(fd_);
                                }
                            } else {
                                // Collect favourites lying outside the current city
                                Double[] cityBounds = new CityStore().findCityBounds(currentLat, currentLng);
                                // The bounds are looked up again for each favourite.
                                if (cityBounds == null || !(fd_.getLatitude() > cityBounds[0] && fd_.getLongitude() > cityBounds[1] && fd_.getLatitude() < cityBounds[2] && fd_.getLongitude() < cityBounds[3])) {
                                    removalFavs.add(fd_);
                                }
                            }
                        }


                        if (interCityFlag != 3) {
                            dropMatches.removeAll(removalFavs);
                        } else {
                            dropMatches = removalFavs;


                        }
                    }
                    // The section is drawn only when some favourite is left.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dropMatches != null && dropMatches.size() > 0) {
                                showFavouritesSection("Others", dropMatches, R.drawable.location_light);

                            }

                        }
                    });

                } else {
                    // With no city bounds, the keyboard is reopened on the focused field after 400
                    // ms.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (tvPickup.isFocused())
                                        showSoftKeyboard(tvPickup);
                                    else if (location.isFocused())
                                        showSoftKeyboard(location);
                                    else if (etMidWayPoint1.isFocused())
                                        showSoftKeyboard(etMidWayPoint1);
                                    else if (etMidWayPoint2.isFocused())
                                        showSoftKeyboard(etMidWayPoint2);
                                }
                            }, 400);
                        }
                    });

                }


            }

        }).start();
    }
}
