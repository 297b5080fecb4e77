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
import com.gardania.merucab.dataobjects.LocationInfo2;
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

public class SearchLocationActivity extends BaseActivity {
    static final String TAG = SearchLocationActivity.class.getSimpleName();

    private static final LatLngBounds INDIA_BOUNDS = new LatLngBounds(
            new LatLng(8.088306, 68.48877), new LatLng(34.161818, 88.92334));
    private static LatLngBounds DEFAULT_BOUNDS = new LatLngBounds(
            new LatLng(8.088306, 68.48877), new LatLng(34.161818, 88.92334));


    // used for top header layout field box
    @BindView(R.id.imgPickup)
    ImageView imgPickup;
    @BindView(R.id.imgDrop)
    ImageView imgDrop;
    @BindView(R.id.tvPickup)
    EditText tvPickup;
    @BindView(R.id.etDrop)
    EditText location;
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

    @BindView(R.id.ivAddMidwayPoint)
    ImageView ivAddMidwayPoint;

    @BindView(R.id.llButton)
    LinearLayout llButton;

    private RelativeLayout rootLayout;
    @BindView(R.id.chooseLocation) LinearLayout chooseLocation;
    @BindView(R.id.llPickUp) LinearLayout llPickUp;
    @BindView(R.id.llDrop) LinearLayout llDrop;
    @BindView(R.id.llMidWayPoint1) LinearLayout llMidWayPoint1;
    @BindView(R.id.llMidWayPoint2) LinearLayout llMidWayPoint2;

    @BindView(R.id.favContainerLabel) LinearLayout favContainerLabel;
    @BindView(R.id.recentContainerLabel) LinearLayout recentContainerLabel;
    @BindView(R.id.btnSeeMore) TextView btnSeeMore;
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

    public Route currentSearch;
    public LatLng mapCenter;
    // used to check if pickup is already locked by user
    public boolean isPickupLocked = false, isDropLocked = false, isMidWay1Added = false, isMidWay2Added = false ,pickupEnabled=true;

    public String lastSearchText = "", searchText;
    public int searchMode = 0;

    // locationSuggestions is list to hold dynamic locations
    Vector<Route.Waypoint> locationSuggestions;
    private Vector<AppConfig> favoriteLocations, airportList;

    Vector<MsgDataResponse.FavoriteAddress> favouriteList = new Vector<>();
    Vector<MsgDataResponse.FavoriteAddress> dropMatches = new Vector<>();

    public ArrayList<FareDetails> packageList;

    LocationInfo2 pickupInfo = null, dropInfo = null, midWayPoint1=null, midWayPoint2=null;
    String blockedAddressText, fareText = "";
    double currentLat = 0, currentLng = 0;
    int searchType;
    private boolean fromFavourites = false;
    private String cityName = "", bookingType = "";
    private boolean isBookingLater = false, dropLocked = false;
    private String pickupAddress = null;

    long debounceDelayMs = 1400L;
    int maxMidwayPoints = 2;
    String selectedBrand;
    private int interCityFlag;
    private int filterDistance = 5;
    private RideEstimate recentResult = null;
    private ArrayList<PickupDropLocation> recentPlaces = null, allMeruSpots = null,packageOptions=null;
    private ArrayList<PickupDropLocation> recentPlacesCopy = null;
    boolean pickupAirport = false;
    private boolean isDropSearch = false, turnedOffFS = false;
    String  navigationSource = "";
    private boolean hasRecent = false  ;
    private boolean isCityLookup = false;
    int packagesBookingTime = 60; // default booking time in minutes
    private final String screenName = "SearchLocation";
    boolean isSearchPending = false;
    String navigateFrom = "";

    private void searchPackagesForCity(final String city, final String state) {
        messageHelper.showLoader("");
        // Runs off the UI thread, so each dialog and message below is posted back with
        // runOnUiThread. The success branches, however, start the next activity directly from this
        // thread.
        Thread taxiThread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (pickupInfo != null) {
                    CityStore cityStore = new CityStore();
                    // A cityID of -1 means the pickup coordinates matched no known city. Only a
                    // corporate user with Exactometer enabled gets the third argument 1 in that
                    // case; every other path passes 0.
                    int cityID =  cityStore.findCityId(pickupInfo.latitude, pickupInfo.longitude);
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
                        try {
                            pickupInfo.address = LocationHelper.getAddressFromLatLng(SearchLocationActivity.this, pickupInfo.latitude, pickupInfo.longitude);
                        } catch (Exception e) {
                            AppLogger.log(TAG, e.getMessage());
                        }
                    }
                    // An empty package list means the city has no rentals. The else branch either
                    // explains this and closes the screen, or falls through to an outstation
                    // booking.
                    if (packageList.size() > 0) {
                        if (NetworkUtils.isNetworkAvailable(SearchLocationActivity.this)) {
                            RideBooking rb = new RideBooking();
                            // Only a leading "HOME" or "OFFICE" tag counts. However, replace()
                            // removes every occurrence of the word in the text, not just the
                            // prefix. The field is rewritten here, from a worker thread, before
                            // its text is read as the pickup label.
                            if (tvPickup.getText().toString().startsWith("HOME")){
                                tvPickup.setText(tvPickup.getText().toString().replace("HOME", ""));
                            }else if (tvPickup.getText().toString().startsWith("OFFICE")){
                                tvPickup.setText(tvPickup.getText().toString().replace("OFFICE", ""));
                            }
                            // The pickup label is carried in vehicleNumber. It is overwritten just
                            // below whenever pickupInfo.address is non-empty, so the edited field
                            // text is only a fallback.
                            rb.vehicleNumber = tvPickup.getText().toString();
                            rb.pickupLatitude = pickupInfo.latitude;
                            rb.pickupLongitude = pickupInfo.longitude;
                            if(!TextUtils.isEmpty(pickupInfo.address)) {
                                rb.vehicleNumber = pickupInfo.address;
                            }
                            // Drop is optional for rentals. When it is absent, the drop
                            // coordinates stay at whatever RideBooking starts with, and that is
                            // what gets validated.
                            if (dropInfo != null) {
                                if ((dropInfo != null)) {
                                    rb.dropLatitude = dropInfo.latitude;
                                    rb.dropLongitude = dropInfo.longitude;
                                    // The drop address is written to both note2 and driverPhone.
                                    rb.note2 = rb.driverPhone = dropInfo.address;
                                }
                            }


                                // A null or empty result means the locations passed. Anything else
                                // is the message shown to the user.
                                String validationError = new LocalDataStore().validateTripLocationsLenient(rb.pickupLatitude, rb.pickupLongitude, rb.dropLatitude, rb.dropLongitude, rb.status, 3);
                                if (TextUtils.isEmpty(validationError)) {
                                    Intent i;
                                    i = new Intent(SearchLocationActivity.this, BookPackagesActivity.class);
                                    // Marks the booking as a "later" booking for
                                    // BookPackagesActivity.
                                    rb.pickupCity = "later";
                                    if(getIntent().getExtras()!=null) {
                                        // getInt returns 0 when the extra is missing but other
                                        // extras exist. In that case the default of 60 minutes is
                                        // replaced by 0 before being forwarded.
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
                                    startActivity(i);
                                    try{
                                        // The JSON object is built but not sent anywhere. The
                                        // try/catch only guards the put calls.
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
                        SearchLocationActivity.this.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                AppLogger.log("navigateFrom", ""+navigateFrom);
                                // The "not available" dialog appears only when the city is unknown
                                // (-1) and the screen was opened from RENTAL. A known city with no
                                // packages, or any other source, goes to openOutstationBooking
                                // instead.
                                if(cityID == -1 && navigateFrom.equalsIgnoreCase("RENTAL")) {
                                    hideWaitingDialog();
                                    messageHelper.hideLoader();
                                    View customDialogView2 = View.inflate(SearchLocationActivity.this, R.layout.custom_common_dialog, null);
                                    // The dialog is 100 px narrower than the screen, so that it
                                    // keeps a margin.
                                    final CustomDialog dialog = new CustomDialog(SearchLocationActivity.this, customDialogView2, getResources().getDisplayMetrics().widthPixels - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    TextView header = (TextView) dialog.findViewById(R.id.header);
                                    TextView message = (TextView) dialog.findViewById(R.id.message);
                                    header.setText("Message");
                                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                                    // This "HOME" check runs inside a branch that already requires
                                    // navigateFrom to equal "RENTAL", so it can never be true
                                    // here. The message is decided by the corporate/Exactometer
                                    // check below.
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
                                            // Closing the dialog also closes this screen. The
                                            // pickup cannot be changed from here after the
                                            // failure.
                                            finish();
                                        }
                                    });
                                    // Showing a dialog on a finishing activity would fail, so the
                                    // dialog is shown only while the activity is still alive.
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
     * Provide the list of packages for the zone of the pickup location.
     */
    private void searchZonePackages() {
        messageHelper.showLoader("");
        Thread taxiThread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (pickupInfo != null) {
                    CityStore cityStore = new CityStore();
                    // cityId may be -1 here too. It is passed to getPackagesByZone as is, and no
                    // "current location" reverse lookup is done on this path.
                    int cityId = cityStore.findCityId(pickupInfo.latitude, pickupInfo.longitude);
                    if(BaseActivity.isCorporateUser() && BaseActivity.isExactometerEnabled()) {
                        // The flag 1 is used for every corporate Exactometer user, regardless of
                        // whether the city is known.
                        packageList = new FareCalculator().getPackagesByZone(cityId,  1);
                    }else {
                        packageList = new FareCalculator().getPackagesByZone(cityId,  0);
                    }
                    if (packageList.size() > 0) {
                        if (NetworkUtils.isNetworkAvailable(SearchLocationActivity.this)) {
                            RideBooking rb = new RideBooking();
                            if (tvPickup.getText().toString().startsWith("HOME")){
                                tvPickup.setText(tvPickup.getText().toString().replace("HOME", ""));
                            }else if (tvPickup.getText().toString().startsWith("OFFICE")){
                                tvPickup.setText(tvPickup.getText().toString().replace("OFFICE", ""));
                            }
                            rb.vehicleNumber = tvPickup.getText().toString();
                            rb.pickupLatitude = pickupInfo.latitude;
                            rb.pickupLongitude = pickupInfo.longitude;
                            if(!TextUtils.isEmpty(pickupInfo.address)) {
                                rb.vehicleNumber = pickupInfo.address;
                            }

                            if (dropInfo != null) {
                                if ((dropInfo != null)) {
                                    rb.dropLatitude = dropInfo.latitude;
                                    rb.dropLongitude = dropInfo.longitude;
                                    rb.note2 = rb.driverPhone = dropInfo.address;
                                }
                            }
                                String validationError = new LocalDataStore().validateTripLocationsLenient(rb.pickupLatitude, rb.pickupLongitude, rb.dropLatitude, rb.dropLongitude, rb.status, 3);
                                if (TextUtils.isEmpty(validationError)) {
                                    Intent i;
                                    i = new Intent(SearchLocationActivity.this, BookPackagesActivity.class);
                                    rb.pickupCity = "later";
                                    i.putExtra("PACKAGES", packageList);
                                    if(getIntent().getExtras()!=null) {
                                        packagesBookingTime = getIntent().getExtras().getInt("PackagesBookingTime");
                                        i.putExtra("PackagesBookingTime",packagesBookingTime);
                                    }

                                    rb.infants = 0;
                                    i.putExtra("bookmerudo", rb);
                                    i.putExtra("NavigateFrom",navigateFrom);
                                    // Started for a result with request code 7777, so the outcome
                                    // of the package booking comes back to this activity.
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
                        // An empty zone list always shows the dialog, with no outstation fallback.
                        // Pressing OK closes this screen.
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
     * Resolves the pickup coordinates to a city and state on the server. On a 200 response it
     * continues to searchPackagesForCity. The pickupInfo field must be set before this is called.
     */
    private void reverseGeocodePickup() {
        try {
            messageHelper.showLoader("");
            // The checksum is derived from latitude followed by longitude, concatenated with no
            // separator. It must use the same values, in the same order, as the Lat and Long query
            // parameters.
            String checkSum = CryptoUtils.encrypt(String.valueOf(pickupInfo.latitude) + String.valueOf(pickupInfo.longitude), "<CHECKSUM_KEY>");
            String REVERSEGEOCODE_URL_FOR_CITY = ApiEndpoints.REVERSE_GEOCODE_URL + "Lat=" + pickupInfo.latitude + "&Long=" + pickupInfo.longitude;
            AppLogger.log("pickupPlaceDO.geoX:::", "" + pickupInfo.latitude);
            AppLogger.log("pickupPlaceDO.geoY:::", "" + pickupInfo.longitude);
            AppLogger.log("checkSum:::", "" + checkSum);

            HttpTaskLauncher httpTaskLauncher = new HttpTaskLauncher();
            httpTaskLauncher.getRequest(SearchLocationActivity.this, checkSum, new JSONObject(), REVERSEGEOCODE_URL_FOR_CITY, WsRequestType.WS_REVERSE_GEO_CODING.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    // Any response that is not a SelectableItem with id 200 is ignored. No message
                    // is shown and the progress indicator stays up.
                    if (response instanceof SelectableItem) {
                        SelectableItem geocodeObjItem = (SelectableItem) response;
                        if (geocodeObjItem != null) {
                            if (geocodeObjItem.id == 200) {
                                // In this response, subtitle holds the city and iconUrl holds the
                                // state.
                                AppLogger.log("RAC City::", "" + geocodeObjItem.subtitle);
                                AppLogger.log("RAC State::", "" + geocodeObjItem.iconUrl);

                                AppLogger.log("Corp User::", "" + BaseActivity.isExactometerEnabled());
                                hideWaitingDialog();
                                searchPackagesForCity(geocodeObjItem.subtitle, geocodeObjItem.iconUrl);
                            }
                        }
                    }

                }

                @Override
                public void onFailure() {
                    // A failure shows the progress indicator again rather than hiding it.
                    messageHelper.showLoader("");
                }
            });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            // Only an exception thrown while building the request reaches this handler and hides
            // the progress indicator.
            messageHelper.hideLoader();
        }
    }

    // Change the Bkg and the Elevation of the Layouts of the Root Layout
    final void highlightLayout(LinearLayout layout, boolean turnOn){
        if(turnOn) {
            layout.setBackground(ContextCompat.getDrawable(SearchLocationActivity.this, R.drawable.search_highlighted));
            // Elevation is only supported on Android 5.0 and above
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // The elevation is taken from the padding5 dimension, so the highlighted box is
                // raised by that amount.
                layout.setElevation(getResources().getDimension(R.dimen.padding5));
            }
        }else{
            layout.setBackground(ContextCompat.getDrawable(SearchLocationActivity.this, R.drawable.search_unhighlighted));
            // Elevation is only supported on Android 5.0 and above
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Turning the highlight off resets the elevation to 0, which undoes the raise from
                // the highlighted state.
                layout.setElevation(0);
            }
        }
    }
    // Logs an AppsFlyer event, with spaces removed from its name, stamped with the current time
    final void trackSearchEvent(String EventName){
        // A null or empty name is silently skipped, so no event is sent.
        if(! TextUtils.isEmpty(EventName)) {
            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put("DateTime", System.currentTimeMillis());
            // Spaces are stripped from the name, so "Search Done" is logged as "SearchDone". The
            // DateTime value is epoch milliseconds taken on the device.
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), EventName.replaceAll(" ", ""), eventValues);
        }
    }
}
