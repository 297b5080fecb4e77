/*
 * Drives a screen for choosing the pickup and drop of an airport trip. The user switches between
 * city-to-airport and airport-to-city modes, then picks places from typed search results,
 * favourites, recent trips, nearby airports or a map picker. setupViews reads the intent extras,
 * wires the views and listeners, and calls setupClickListeners, which applies the starting mode
 * through switchTripMode. Choices from recent rows, favourites, airports, the map picker and the
 * current-location callback reach selectPlace. selectPlace checks the pickup against the drop,
 * works out whether the pickup lies in an airport zone, detects inter-city trips, and then either
 * returns a result or starts a task chosen by the "From" extra. Network replies update shared
 * fields such as pickupPlace, dropPlace, searchResponse and favourites, which the rendering
 * helpers read on the UI thread.
 */
package com.gardania.merucab;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.gardania.merucab.dataobjects.BookingInfo;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.dataobjects.MsgDataResponse.FavoriteAddress;
import com.gardania.merucab.dataobjects.PickupDropLocation;
import com.gardania.merucab.dataobjects.RideEstimate;
import com.gardania.merucab.dataobjects.RideOption;
import com.gardania.merucab.dataobjects.Route;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.parser.GeocodeResponseParser;
import com.gardania.merucab.parser.ZonePolygonParser;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceConnector;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.services.SendPlaceData;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.CityBounds;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.DistanceCalculator;
import com.gardania.merucab.utilities.DistanceMatrixClient;
import com.gardania.merucab.utilities.GeoUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.utilities.customDateTimePicker.SingleDateAndTimePicker;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class MeruFlyActivity extends BaseActivity {
	/**
	 * Hint passed in the "hint" extra. loadFavourites adds the home, office and other saved places
	 * only when it is non-empty, so an intent without a hint shows none of them.
	 */
	private String hintText = "";
	/**
	 * Set by selectPlace when a place is accepted into the pickup or drop field, and cleared when
	 * it is rejected. The Exactometer result path runs only once both are true.
	 */
	public boolean isPickupSet = false, isDropSet = false;
	String selectedBrand;
	public Route serviceAreaData;
	public String polyName;
	private String fromScreen = "";
	String blockedAddresses;
	/**
	 * isPickupEnabled goes false for the editing sources listed in setupViews. That disables the
	 * pickup field and removes the empty-pickup check from the book and confirm handlers.
	 */
	public boolean isSearchBusy = false, isLoading = false,isPickupEnabled = true;
	int searchType;
	public String searchKeyword = "";
	/**
	 * Result page sent as s_m in the search query: 0 for a first search, 1 after See More is
	 * tapped. It goes back to 0 after a successful reply and on any focus change.
	 */
	public int pageIndex = 0;
	Vector<FavoriteAddress> favourites = new Vector<>();
	Vector<FavoriteAddress> otherPlaces = new Vector<>();
	/**
	 * Hold the places currently accepted for each field. selectPlace compares them against each
	 * other, and switchTripMode replaces them when the mode flips.
	 */
	SelectedPlace pickupPlace = null, dropPlace = null;
	/**
	 * Reference point for search and for choosing city bounds. It is seeded from the Lat and Lang
	 * extras, then moved to a chosen favourite, or to the pickup or default location, by
	 * loadFavourites.
	 */
	double searchLat = 0, searchLng = 0;
	int cityId;
	private boolean fromFavourites = false, isLocked = false;
	/**
	 * Read from the IsInterCity extra with a default of 0. The value 3 makes loadFavourites use a
	 * country-wide box and keep only out-of-city places, and it stops refreshRecentPlaces from
	 * drawing recent trips.
	 */
	private int isInterCity;
	private String pickupAddress = null;
	public LatLng lastLatLng;
	private final String logTag = "SearchLocation";
	static final String TAG = MeruFlyActivity.class.getSimpleName();
	Vector<Route.Waypoint> zonePoints;
	private LinearLayout rootLayout;
	private Date scheduleDate;
	/**
	 * Defaults that setupViews overrides from stored settings when those parse to a positive
	 * number. minRecentDistance is the radius in metres within which loadSuggestedPlaces treats
	 * two places as the same.
	 */
	long searchDelayMs = 1400;
	int minSearchChars = 2;
	private int minRecentDistance = 5;
	@BindView(R.id.A2C_linearLayout)
	LinearLayout A2C_linearLayout;
	@BindView(R.id.C2A_linearLayout)
	LinearLayout C2A_linearLayout;
	@BindView(R.id.meruSpot_tv)
	TextView meruSpot_tv;
	@BindView(R.id.recentTravel_tv)
	TextView recentTravel_tv;
	@BindView(R.id.favourites_tv)
	TextView favourites_tv;
	@BindView(R.id.AirportToCity_tv)
	TextView AirportToCity_tv;
	@BindView(R.id.cityToAirport_tv)
	TextView cityToAirport_tv;
	@BindView(R.id.llPickUp)
	LinearLayout llPickUp;
	@BindView(R.id.llDrop)
	LinearLayout llDrop;
	@BindView(R.id.llButton)
	LinearLayout llButton;
	@BindView(R.id.seperator)
	View seperator;
	@BindView(R.id.list_locations)
	LinearLayout list;
	@BindView(R.id.imgPickup)
	ImageView imgPickup;
	@BindView(R.id.imgDrop)
	ImageView imgDrop;
	@BindView(R.id.chooseLocation)
	LinearLayout chooseLocation;
	@BindView(R.id.confirmSchedule)
	Button confirmSchedule;
	@BindView(R.id.btnChooesLocation)
	TextView btnChooseLocation;
	@BindView(R.id.ivCurrentLoc_pickup)
	ImageView ivCurrentLoc_pickup;
	@BindView(R.id.ivCurrentLoc_drop)
	ImageView ivCurrentLoc_drop;
	@BindView(R.id.schedule_ride_btn)
	Button schedule_ride_btn;
	@BindView(R.id.book_now_btn)
	Button book_now_btn;
	@BindView(R.id.btnSeeMore)
	TextView btnSeeMore;
	@BindView(R.id.btnMeruSpot)
	TextView btnMeruSpot;
	@BindView(R.id.cordPicker)
	CoordinatorLayout cordPicker;
	@BindView(R.id.ivBackButton)
	ImageView ivBackButton;
	@BindView(R.id.favContainer)
	LinearLayout favContainer;
	@BindView(R.id.favContainerLabel)
	LinearLayout favContainerLabel;
	@BindView(R.id.recentContainerLabel)
	LinearLayout recentContainerLabel;
	@BindView(R.id.recentContainer)
	LinearLayout recentContainer;
	@BindView(R.id.meruSpotContainer)
	LinearLayout meruSpotContainer;
	@BindView(R.id.meruSpotContainerLabel)
	LinearLayout meruSpotContainerLabel;
	@BindView(R.id.progressBar)
	ProgressBar progressBar;
	@BindView(R.id.seperator_new)
	LinearLayout seperator_new;
	@BindView(R.id.tvScheduleTime)
	TextView tvScheduleTime;
	@BindView(R.id.bottom_sheetPicker)
	LinearLayout bottom_sheetPicker;
	@BindView(R.id.tvPickup)
	EditText tvPickup;
	@BindView(R.id.etDrop)
	EditText location;
	@BindView(R.id.airContainer)
	LinearLayout airContainer;
	@BindView(R.id.single_day_picker)
	SingleDateAndTimePicker single_day_picker;
	/**
	 * Copy of the airport chosen by loadAirports. switchTripMode copies it into dropPlace when
	 * returning to city-to-airport mode.
	 */
	SelectedPlace selectedPickup;
	private BottomSheetBehavior bottomSheetBehavior;
	/**
	 * Snapshot of the pickup taken on the first mode switch. It is restored as pickupPlace when
	 * the user later switches back to city-to-airport.
	 */
	private SelectedPlace savedPickup;
	private ArrayList<PickupDropLocation> recentPlaces = null;
	private ArrayList<PickupDropLocation> suggestedPlaces = null;
	private ArrayList<PickupDropLocation> recentPlacesFiltered = null;
	private ArrayList<PickupDropLocation> suggestedPlacesFiltered = null;
	private Vector<AppConfig> airports;
	boolean isPickupAirport = false;
	private boolean isServiceable = false ;
	String selectedAddress = "", scheduleDateText = "", scheduleTimeText = "";
	/**
	 * Set by the current-location icons. The location callback selects the resolved address only
	 * while this is true, then clears it, so ordinary location updates do not overwrite a field.
	 */
	private boolean awaitingCurrentLocation = false;
	boolean isCityToAirport = true;
	public boolean isFirstLoad = true;
	private boolean isFavouriteAllowed = true;
	private boolean isRecentAllowed = true;
	String lastAddress = "";
	/**
	 * Airport place filled by loadAirports. In airport-to-city mode switchTripMode assigns this
	 * same object to pickupPlace rather than a copy.
	 */
	SelectedPlace currentPickup = new SelectedPlace();
	/**
	 * Pruned recent places (fareItems) and suggestions (discountItems) from the last successful
	 * suggestions reply. Until that reply arrives it is null, and refreshRecentPlaces then does
	 * nothing.
	 */
	private RideEstimate searchResponse = null;
	/**
	 * Holds the airport whose area last matched in findServiceAreaLocal. selectPlace reads its
	 * first entry to derive the brand id.
	 */
	private Vector<AppConfig> nearbyAirports;
	/**
	 * Fixed fallback box. loadFavourites uses the same corner values, as a Double array, in
	 * inter-city mode.
	 */
	private static final LatLngBounds indiaBounds = new LatLngBounds(new LatLng(8.088306, 68.48877), new LatLng(34.161818, 88.92334));
	/**
	 * Static, so it is shared by every instance of the activity. setupViews resets it to
	 * indiaBounds before loadCityBounds narrows it on a background thread.
	 */
	private static LatLngBounds cityBounds = new LatLngBounds(new LatLng(8.088306, 68.48877), new LatLng(34.161818, 88.92334));


	/**
	 * Opens the bottom sheet (state 3 is BottomSheetBehavior.STATE_EXPANDED) and sets the picker's
	 * range from about 35 minutes ahead to roughly 31 days ahead. The max is now plus 30 days, 23
	 * hours and 55 minutes, formatted and reparsed as yyyy-MM-dd, which truncates it to midnight.
	 * Example: at 10:00 on day D the sum is 09:55 on D+31, so the max becomes 00:00 on D+31.
	 */
	private void setupSchedulePicker() {
		cordPicker.setVisibility(VISIBLE);
		bottomSheetBehavior.setState(3);
		Calendar minCal = Calendar.getInstance();
		minCal.add(Calendar.MINUTE, 35);
		Calendar maxCal = Calendar.getInstance();
		maxCal.add(Calendar.DAY_OF_MONTH, 30);
		maxCal.add(Calendar.HOUR_OF_DAY, 23);
		maxCal.add(Calendar.MINUTE, 55);

		single_day_picker.addOnDateSelectedListener(new SingleDateAndTimePicker.OnDateSelectedListener() {
			@Override
			public void onDateSelected(String displayed, Date normalized) {
				// A selection is accepted only if it is at or after the min and strictly before
				// the max. Otherwise the three wheels are clamped back into range and scheduleDate
				// keeps its previous value.
				if (normalized.compareTo(single_day_picker.getMinDate())>=0 && normalized.before(single_day_picker.getMaxDate())){
					tvScheduleTime.setText(displayed);
					scheduleDate = normalized;
				} else {
					single_day_picker.checkMinMaxDate(single_day_picker.daysPicker);
					single_day_picker.checkMinMaxDate(single_day_picker.hoursPicker);
					single_day_picker.checkMinMaxDate(single_day_picker.minutesPicker);
				}
			}
		});

		single_day_picker.checkMinMaxDate(single_day_picker.daysPicker);
		single_day_picker.checkMinMaxDate(single_day_picker.hoursPicker);
		single_day_picker.checkMinMaxDate(single_day_picker.minutesPicker);
		single_day_picker.setMustBeOnFuture(true);
		// The min is built from DateUtils' rounded date and 24-hour time 35 minutes ahead. They
		// are joined in "yyyy-MM-dd HH:mm" form and turned back into a Date through milliseconds.
		single_day_picker.setMinDate(new Date(DateUtils.getMillisFromDateTime(DateUtils.getRoundedDateAfterMinutes(35) + " " + DateUtils.getFutureTime24h(35), "yyyy-MM-dd HH:mm")));
		single_day_picker.setMaxDate(DateUtils.parseDate(DateUtils.formatCalendarDate(maxCal), "yyyy-MM-dd"));
		single_day_picker.setSelectorColor(Color.TRANSPARENT);
		single_day_picker.setCurved(false);
		single_day_picker.setCyclic(true);
		single_day_picker.setVisibleItemCount(3);
		single_day_picker.setTextSize((int) getResources().getDimension(R.dimen.big_fontsize));

		// The start of getMinDate's toString matches "EEE MMM dd HH:mm:ss"; it is reparsed and
		// shown as weekday, day, month and 12-hour time. scheduleDate starts at the same earliest
		// slot, so confirming without scrolling uses that slot.
		tvScheduleTime.setText(DateUtils.convertDateFormat("EEE MMM dd HH:mm:ss", "EEE d MMM h:mm a", "" + single_day_picker.getMinDate()));
		scheduleDate = single_day_picker.getMinDate();
	}

	/**
	 * A zero latitude or longitude counts as unset and returns false without touching the airport
	 * data. Otherwise the answer comes from findServiceArea, which runs synchronously.
	 */
	private boolean isAirportNearby(double latitude, double longitude, final boolean isCityToAirport){
		boolean isAirportNear = false;
		if (latitude!=0.0 && longitude!=0.0) {
			isAirportNear = findServiceArea(latitude,longitude, isCityToAirport);
		}
		return isAirportNear;
	}

	/**
	 * Compares both coordinates for exact equality. A zero coordinate on either side gives false,
	 * so an unset place never matches. selectPlace uses it, after isWithinLimit has matched, to
	 * choose the more specific of two messages.
	 */
	final boolean isSameLatLng(LatLng pickup, LatLng drop){
		Boolean isSame = false;
		if ((pickup.latitude!=0.0 && pickup.longitude!=0.0) && (drop.latitude!=0.0 && drop.longitude!=0.0)){
			if (pickup.latitude==drop.latitude && pickup.longitude==drop.longitude){
				isSame = true;
			}
		}
		return isSame;
	}

	/**
	 * The Runnable is invoked with run(), so all of this happens on the calling thread, and
	 * currentPickup and selectedPickup are set when the method returns. Airports come from the
	 * pickup's area when the drop is empty, the pickup text is filled and pickupPlace has
	 * coordinates; otherwise they come from defaultLocation.
	 */
	private void loadAirports(boolean isClick) {

		new Runnable() {
			@Override
			public void run() {
				if (airports!=null && airports.size()>0){
					airports.clear();
				}
				// If pickupPlace exists but has a zero coordinate, neither lookup runs. airports
				// stays cleared or null, so nothing below executes.
				if (TextUtils.isEmpty(location.getText()) && !TextUtils.isEmpty(tvPickup.getText()) && pickupPlace!=null){
					if (pickupPlace.latitude!=0 && pickupPlace.longitude!=0) {
						airports = new AirportDao().getAirportsNearCity(pickupPlace.latitude, pickupPlace.longitude);
					}
				}else{
					airports = new AirportDao().getAirportsNearCity(defaultLocation.latitude, defaultLocation.longitude);
				}
				if (airports!=null && airports.size()>0){
					// On drop focus, airports closer to the pickup than POLL_INTERVAL_MS are
					// dropped from the list, so the pickup airport is not offered as the drop.
					if (location.isFocused() && pickupPlace.latitude!=0 && pickupPlace.longitude!=0){
						for (int i = 0; i<airports.size(); i++){
							AppConfig airport = airports.get(i);
							Location locationA = new Location("point A");
							locationA.setLatitude(pickupPlace.latitude);
							locationA.setLongitude(pickupPlace.longitude);
							Location locationB = new Location("point B");
							locationB.setLatitude(airport.getLatitude());
							locationB.setLongitude(airport.getLongitude());
							if (locationA.distanceTo(locationB)<AppConstants.POLL_INTERVAL_MS){
								airports.remove(i);
							}
						}

					}

					// Iterates a clone, so the selection works on a fixed snapshot of the pruned
					// list. With several airports the city decides: cityId 1 picks airport id 1
					// and cityId 3 picks id 29, and any other city leaves currentPickup unchanged.
					// A single airport is taken as is. Example: cityId 3 with airports 28 and 29
					// sets currentPickup to 29.
					Vector<AppConfig> filteredAirports = (Vector<AppConfig>) airports.clone();
					for (int i = 0; i<filteredAirports.size(); i++) {
						if (filteredAirports.size()>1){
							if (cityId==1){
								if (filteredAirports.get(i).getAirportId()==1){
									currentPickup.latitude = filteredAirports.get(i).getLatitude();
									currentPickup.longitude = filteredAirports.get(i).getLongitude();
									currentPickup.fullAddress = filteredAirports.get(i).getAirportName();
									currentPickup.placeName = filteredAirports.get(i).getAirportName();
									currentPickup.placeAddress = filteredAirports.get(i).getAirportName();
								}
							}
							else if (cityId==3){
								if (filteredAirports.get(i).getAirportId()==29){
									currentPickup.latitude = filteredAirports.get(i).getLatitude();
									currentPickup.longitude = filteredAirports.get(i).getLongitude();
									currentPickup.fullAddress = filteredAirports.get(i).getAirportName();
									currentPickup.placeName = filteredAirports.get(i).getAirportName();
									currentPickup.placeAddress = filteredAirports.get(i).getAirportName();
								}
							}
						} else {
							currentPickup.latitude = filteredAirports.get(i).getLatitude();
							currentPickup.longitude = filteredAirports.get(i).getLongitude();
							currentPickup.fullAddress = filteredAirports.get(i).getAirportName();
							currentPickup.placeName = filteredAirports.get(i).getAirportName();
							currentPickup.placeAddress = filteredAirports.get(i).getAirportName();
						}
						// Runs once per airport, so selectedPickup ends as a copy of whatever
						// currentPickup holds after the last pass. It is a separate object, so
						// later edits to pickupPlace do not reach it.
						messageHelper.hideLoader();
						selectedPickup = new SelectedPlace();
						selectedPickup.latitude = currentPickup.latitude;
						selectedPickup.longitude = currentPickup.longitude;
						selectedPickup.fullAddress = currentPickup.fullAddress;
						selectedPickup.placeName = currentPickup.placeName;
						selectedPickup.placeAddress = currentPickup.placeAddress;
					}
				}
			}
		}.run();


	}

	/**
	 * Pickup labels "current location" and "No Address" (any case) are first resolved to a real
	 * address by AddressLookupTask on a new thread. Otherwise the outstation screen opens with
	 * both coordinates and addresses under request code 9000, and this activity finishes. An
	 * exception, such as one from a null fullAddress, lands in the outer catch, which only logs.
	 */
	final void navigateToOutstation(SelectedPlace pickupPlaceDO, SelectedPlace dropPlaceDO) {
		try {
			if (pickupPlaceDO.fullAddress.equalsIgnoreCase("current location") || pickupPlaceDO.fullAddress.equalsIgnoreCase("No Address")) {
				Thread placeResolverThread = new Thread(new AddressLookupTask(this, pickupPlaceDO, dropPlaceDO));
				placeResolverThread.start();
			} else {
				Map<String, Object> eventValue = new HashMap<String, Object>();
				AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "OutstationSelect", eventValue);
				Analytics.logEvent("SearchLocation", "Book_intercity_cab", "OutstationSelect", System.currentTimeMillis());

				Intent nextScreen = new Intent(this, OutstationWebViewActivity.class);
				nextScreen.putExtra("LAT", pickupPlaceDO.latitude);
				nextScreen.putExtra("LNG", pickupPlaceDO.longitude);
				nextScreen.putExtra("DROP_LAT", dropPlaceDO.latitude);
				nextScreen.putExtra("DROP_LNG", dropPlaceDO.longitude);
				nextScreen.putExtra("PickupAddress", pickupPlaceDO.fullAddress);
				nextScreen.putExtra("DropAddress", dropPlaceDO.fullAddress);
				startActivityForResult(nextScreen, 9000);
				overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
				finish();
				try {
					// Analytics payload built from the stored login email, the mobile number and
					// both addresses. A failure here is logged and does not undo the navigation
					// already started.
					JSONObject A2COutstationFirebase = new JSONObject();
					A2COutstationFirebase.put("Pickup", pickupPlaceDO.fullAddress);
					A2COutstationFirebase.put("Destination", dropPlaceDO.fullAddress);
					A2COutstationFirebase.put("DateTime", System.currentTimeMillis());
					A2COutstationFirebase.put("EmailID", PrefUtils.getString("login_cred","email"));
					A2COutstationFirebase.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
					Map<String, Object> A2COutstationAppFlyer = new HashMap<>();
					A2COutstationAppFlyer.put("DateTime", System.currentTimeMillis());
					A2COutstationAppFlyer.put("EmailID", PrefUtils.getString("login_cred","email"));
					A2COutstationAppFlyer.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
					A2COutstationAppFlyer.put("PickupAddress", pickupPlaceDO.fullAddress);
					A2COutstationAppFlyer.put("DropAddress", dropPlaceDO.fullAddress);
					AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "merufly_A2C_Outstation", A2COutstationAppFlyer);
				} catch (Exception e) {
					AppLogger.log(TAG,e.getMessage());
				}
				messageHelper.hideLoader();
			}
		} catch (Exception e) {
			AppLogger.log(TAG,e.getMessage());
		}
	}

	/**
	 * true means city to airport: the pickup keeps the user's place, the drop is an airport, and
	 * the pickup current-location icon shows. false means airport to city: the pickup is an
	 * airport, the drop is free, and the drop icon shows. Each call styles the two tabs, sets
	 * isCityToAirport and the favourite and recent flags, reassigns the places, re-selects the
	 * focused field and logs the mode with both addresses.
	 */
	private void switchTripMode(boolean isCityToAirport){
		if (isCityToAirport){
			cityToAirport_tv.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			cityToAirport_tv.setBackground(ContextCompat.getDrawable(this,R.drawable.round_bkg));
			AirportToCity_tv.setTextColor(ContextCompat.getColor(this, R.color.meru_grey_text));
			AirportToCity_tv.setBackground(ContextCompat.getDrawable(this,R.drawable.round_bkg_white));
			schedule_ride_btn.setVisibility(VISIBLE);
			book_now_btn.setVisibility(VISIBLE);
			ivCurrentLoc_pickup.setVisibility(VISIBLE);
			ivCurrentLoc_drop.setVisibility(GONE);
			this.isCityToAirport = true;
			isFavouriteAllowed = true;
			isRecentAllowed = true;
			recentTravel_tv.setText("Flight from a different terminal?");
			recentTravel_tv.setVisibility(GONE);
			// The first call snapshots pickupPlace into savedPickup, so pickupPlace must already
			// be non-null here. Later calls restore from that snapshot instead.
			if (isFirstLoad) {
				savedPickup = new SelectedPlace();
				savedPickup.latitude = pickupPlace.latitude;
				savedPickup.longitude = pickupPlace.longitude;
				savedPickup.fullAddress = pickupPlace.fullAddress;
				savedPickup.placeName = pickupPlace.placeName;
				savedPickup.placeAddress = pickupPlace.placeAddress;

				if (tvPickup.isFocused()) {
					selectPlace(pickupPlace, false, false);
				} else {
					selectPlace(currentPickup, false, false);
				}

				isFirstLoad = false;
			} else {
				// Later switches rebuild both places: the pickup from savedPickup and the drop
				// from selectedPickup, the airport loadAirports chose. Either copy stays an empty
				// SelectedPlace when its source is null.
				pickupPlace = new SelectedPlace();
				if (savedPickup != null) {
					pickupPlace.latitude = savedPickup.latitude;
					pickupPlace.longitude = savedPickup.longitude;
					pickupPlace.fullAddress = savedPickup.fullAddress;
					pickupPlace.placeName = savedPickup.placeName;
					pickupPlace.placeAddress = savedPickup.placeAddress;
				}
				dropPlace = new SelectedPlace();
				if (selectedPickup != null) {
					dropPlace.latitude = selectedPickup.latitude;
					dropPlace.longitude = selectedPickup.longitude;
					dropPlace.fullAddress = selectedPickup.fullAddress;
					dropPlace.placeName = selectedPickup.placeName;
					dropPlace.placeAddress = selectedPickup.placeAddress;
				}
				// With the pickup focused, the drop text is refilled. Otherwise the drop is
				// re-selected, the list sections are hidden, and the airport list is shown without
				// the keyboard.
				tvPickup.setText(pickupPlace.fullAddress);
				if (tvPickup.isFocused()) {
					selectPlace(pickupPlace, false, false);
					location.setText(dropPlace.fullAddress);
					favContainer.setVisibility(GONE);
					favContainerLabel.setVisibility(GONE);
					recentContainer.setVisibility(GONE);
					chooseLocation.setVisibility(GONE);
					recentTravel_tv.setText("Flight from a different terminal?");
					recentTravel_tv.setVisibility(GONE);
					recentContainerLabel.setVisibility(VISIBLE);
				} else {
					selectPlace(dropPlace, false, false);
					favContainer.setVisibility(GONE);
					favContainerLabel.setVisibility(GONE);
					recentContainer.setVisibility(GONE);
					chooseLocation.setVisibility(GONE);
					recentTravel_tv.setText("Flight from a different terminal?");
					recentTravel_tv.setVisibility(GONE);
					recentContainerLabel.setVisibility(VISIBLE);
					loadAirportSuggestions(true);
					hideKeyBoard(location);
				}
			}
			// Both payloads read dropPlace. Any exception is caught and logged, so the mode switch
			// itself is never aborted.
			try {
				JSONObject C2AFirebase = new JSONObject();
				C2AFirebase.put("DateTime", System.currentTimeMillis());
				C2AFirebase.put("EmailID", PrefUtils.getString("login_cred","email"));
				C2AFirebase.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
				C2AFirebase.put("PickupAddress", pickupPlace.fullAddress);
				C2AFirebase.put("DropAddress", dropPlace.fullAddress);
				Map<String, Object> C2AAppFlyer = new HashMap<>();
				C2AAppFlyer.put("DateTime", System.currentTimeMillis());
				C2AAppFlyer.put("EmailID", PrefUtils.getString("login_cred","email"));
				C2AAppFlyer.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
				C2AAppFlyer.put("PickupAddress", pickupPlace.fullAddress);
				C2AAppFlyer.put("DropAddress", dropPlace.fullAddress);
				AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "merufly_C2A",C2AAppFlyer);
			} catch (Exception e) {
				AppLogger.log(TAG,e.getMessage());
			}
		}else {
			cityToAirport_tv.setTextColor(ContextCompat.getColor(this, R.color.meru_grey_text));
			cityToAirport_tv.setBackground(ContextCompat.getDrawable(this,R.drawable.round_bkg_white));
			AirportToCity_tv.setTextColor(ContextCompat.getColor(this, R.color.black_color));
			AirportToCity_tv.setBackground(ContextCompat.getDrawable(this,R.drawable.round_bkg));
			schedule_ride_btn.setVisibility(VISIBLE);
			book_now_btn.setVisibility(VISIBLE);
			ivCurrentLoc_pickup.setVisibility(GONE);
			ivCurrentLoc_drop.setVisibility(VISIBLE);
			this.isCityToAirport = false;
			isFavouriteAllowed = false;
			isRecentAllowed = false;
			// Only the first switch for an intent carrying IS_MERU_FLY snapshots the default
			// location as "Current Address" and calls loadAirports. getExtras() must be non-null
			// here.
			if (isFirstLoad && getIntent().getExtras().getBoolean("IS_MERU_FLY")) {
				savedPickup = new SelectedPlace();
				savedPickup.latitude = defaultLocation.latitude;
				savedPickup.longitude = defaultLocation.longitude;
				savedPickup.fullAddress = "Current Address";
				savedPickup.placeName = "Current Address";
				savedPickup.placeAddress = "Current Address";
				// loadAirports runs synchronously, so currentPickup and selectedPickup are filled
				// before the field below is selected.
				loadAirports(false);
				if (tvPickup.isFocused()) {
					selectPlace(pickupPlace, false, false);
				} else {
					loadFavourites(true);
					loadSuggestedPlaces(pickupPlace.latitude, pickupPlace.longitude);
					selectPlace(dropPlace, false, false);
				}
			} else {
				// pickupPlace now refers to the same object as currentPickup, and the drop starts
				// empty.
				pickupPlace = currentPickup;
				dropPlace = new SelectedPlace();
				tvPickup.setText(pickupPlace.fullAddress);
				if (tvPickup.isFocused()) {
					selectPlace(pickupPlace, false, false);
					location.setText("");
				} else {
					loadFavourites(true);
					loadSuggestedPlaces(pickupPlace.latitude, pickupPlace.longitude);
					location.setText("");
					selectPlace(dropPlace, false, false);
				}
			}
			// In this mode focus moves to the drop field, which fires that field's focus listener.
			location.requestFocus();
			location.setFocusable(true);
			isFirstLoad = false;
			try {
				JSONObject A2CFirebase = new JSONObject();
				A2CFirebase.put("DateTime", System.currentTimeMillis());
				A2CFirebase.put("EmailID", PrefUtils.getString("login_cred","email"));
				A2CFirebase.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
				A2CFirebase.put("PickupAddress", pickupPlace.fullAddress);
				A2CFirebase.put("DropAddress", dropPlace.fullAddress);
				Map<String, Object> A2CAppFlyer = new HashMap<>();
				A2CAppFlyer.put("DateTime", System.currentTimeMillis());
				A2CAppFlyer.put("EmailID", PrefUtils.getString("login_cred","email"));
				A2CAppFlyer.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
				A2CAppFlyer.put("PickupAddress", pickupPlace.fullAddress);
				A2CAppFlyer.put("DropAddress", dropPlace.fullAddress);
				AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "merufly_A2C",A2CAppFlyer);
			} catch (Exception e) {
				AppLogger.log(TAG,e.getMessage());
			}
		}



	}

	/**
	 * Swaps the background drawable. Elevation is only set on Lollipop and later, because
	 * View.setElevation exists from API 21.
	 */
	final void highlightLayout(LinearLayout layout, boolean isHighlight) {
		if (isHighlight) {
			layout.setBackground(ContextCompat.getDrawable(this, R.drawable.search_highlighted));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				layout.setElevation(getResources().getDimension(R.dimen.padding5));
			}
		} else {
			layout.setBackground(ContextCompat.getDrawable(this, R.drawable.search_unhighlighted));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				layout.setElevation(0);
			}
		}
	}

	/**
	 * Logs an event named after key with its spaces removed, so "Book Now" becomes "BookNow". An
	 * empty or null key logs nothing.
	 */
	final void trackEvent8(String key) {
		if (!TextUtils.isEmpty(key)) {
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("DateTime", System.currentTimeMillis());
			AppsFlyerLib.getInstance().logEvent(getApplicationContext(), key.replaceAll(" ",""), eventValue);
		}
	}

	/**
	 * Applies the same zero guard as isAirportNearby before delegating. The flag chooses between
	 * the plain bounds check (true) and the zone-polygon check (false) in findServiceAreaLocal.
	 */
	public boolean isNearAirport(double lattitude, double longitude, final boolean isCityToAirport) {
		boolean isNearAirport = false;
		if (lattitude != 0.0 && longitude != 0.0) {
			isNearAirport = isAirportNearby(lattitude, longitude,isCityToAirport);
		}

		return isNearAirport;
	}

	/**
	 * Treats two points as too close when LocationHelper's distance in metres is below the value
	 * of AppConstants.POLL_INTERVAL_MS. A zero coordinate on either point gives false, so unset
	 * places never block a selection.
	 */
	@Override
	public boolean isWithinLimit(double lat1, double lng1, double lat2, double lng2) {
		boolean isSameRoute = false;
		if ((lat1 != 0.0 && lng1 != 0.0) && (lat2 != 0.0 && lng2 != 0.0)) {
			double distanceMeter = LocationHelper.distanceMeters(lat1, lng1, lat2, lng2);
			if (distanceMeter < AppConstants.POLL_INTERVAL_MS) {
				isSameRoute = true;
			}
		}
		return isSameRoute;
	}

	/**
	 * Returns false for null or for any zero coordinate. selectPlace requires true for both places
	 * before running the inter-city check.
	 */
	public boolean hasValidCoordinates(SelectedPlace locationInfo) {
		boolean hasMeaningfulCoordinates = false;

		if (locationInfo != null && (locationInfo.latitude != 0.0 && locationInfo.longitude != 0.0)) {
			// Valid latitude and longitude
			hasMeaningfulCoordinates = true;
		}

		return hasMeaningfulCoordinates;
	}

	/**
	 * Reads the file as UTF-8 line by line and appends "\n" after every line, the last included,
	 * so CRLF files come back with LF endings. Any exception, such as a missing file, returns an
	 * empty string instead of propagating. The Charset overload is used only from API 19, where
	 * StandardCharsets is available.
	 */
	@Override
	public String readFileToString(Context context, File file) {
		try {
			FileInputStream fis = new FileInputStream(file.getAbsolutePath());
			InputStreamReader isr = Build.VERSION.SDK_INT >= 19
					? new InputStreamReader(fis, StandardCharsets.UTF_8) : new InputStreamReader(fis, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append("\n");
			}
			return text.toString();
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isSettingsOpened is set in the base class when the user goes to system settings.
		// Returning here restarts the location flow once and clears the flag, so later resumes do
		// not repeat it.
		if(isSettingsOpened){
			locationHelper.startLocationFlow(false);
			isSettingsOpened = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the keyboard tied to the drop field when the screen stops being visible.
		hideKeyBoard(location);
	}

	/**
	 * Offers currentBookingInfo as a single "Home" entry with id 0 when its address is non-empty.
	 * The entry is drawn into favContainer through showSuggestionSection.
	 */
	private void addHomeSuggestion() {
		if (!AppConstants.currentBookingInfo.address.equalsIgnoreCase("")) {
			final Vector<FavoriteAddress> entries = new Vector<>();
			MsgDataResponse msgDataResponse = new MsgDataResponse();
			FavoriteAddress favouriteAddressDO = msgDataResponse.new FavoriteAddress();
			favouriteAddressDO.setAddress(AppConstants.currentBookingInfo.address);
			favouriteAddressDO.setLatitude(AppConstants.currentBookingInfo.latitude);
			favouriteAddressDO.setLongitude(AppConstants.currentBookingInfo.longitude);
			favouriteAddressDO.setAddressName("Home");
			favouriteAddressDO.setFavoriteAddressesId(0);
			entries.add(favouriteAddressDO);
			showSuggestionSection(favouriteAddressDO.getAddressName(), entries, R.drawable.home);
		}
	}

	/**
	 * Same as addHomeSuggestion, but uses lastBookingInfo with the "Office" label and icon.
	 */
	private void addOfficeSuggestion() {
		if (!AppConstants.lastBookingInfo.address.equalsIgnoreCase("")) {
			final Vector<FavoriteAddress> entries = new Vector<>();
			MsgDataResponse msgDataResponse = new MsgDataResponse();
			FavoriteAddress favouriteAddressDO = msgDataResponse.new FavoriteAddress();
			favouriteAddressDO.setAddress(AppConstants.lastBookingInfo.address);
			favouriteAddressDO.setLatitude(AppConstants.lastBookingInfo.latitude);
			favouriteAddressDO.setLongitude(AppConstants.lastBookingInfo.longitude);
			favouriteAddressDO.setAddressName("Office");
			favouriteAddressDO.setFavoriteAddressesId(0);
			entries.add(favouriteAddressDO);
			showSuggestionSection(favouriteAddressDO.getAddressName(), entries, R.drawable.office);
		}
	}
	/**
	 * Starts a thread whose only work is to post to the UI thread, where the recent list is pruned
	 * and redrawn. Nothing happens in inter-city mode (3) or before loadSuggestedPlaces has stored
	 * searchResponse. Entries within the isWithinLimit distance of the other field's place are
	 * removed, so a recent trip matching the pickup is not offered as the drop, and the reverse.
	 */
	private void refreshRecentPlaces() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isInterCity != 3 && searchResponse!=null && searchResponse.fareItems != null) {
							if (location.isFocused()) {
								if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && pickupPlace!=null && pickupPlace.latitude!=0 && pickupPlace.longitude!=0){
									for (int i = 0; i<searchResponse.fareItems.size(); i++){
										if (isWithinLimit(pickupPlace.latitude, pickupPlace.longitude, searchResponse.fareItems.get(i).getLatitude(),searchResponse.fareItems.get(i).getLongitude())){
											searchResponse.fareItems.remove(i);
										}
									}
								}
								// An emptied list clears the container and hides its label rather
								// than leaving an empty header.
								if (searchResponse.fareItems.size() > 0) {
									showRecentPlaces(recentContainer, searchResponse.fareItems, "");
								} else {
									recentContainer.removeAllViews();
									recentContainerLabel.setVisibility(GONE);
								}
								if (isInterCity!=3) {
									findViewById(R.id.chooseLocation).setVisibility(VISIBLE);
								} else {
									findViewById(R.id.chooseLocation).setVisibility(GONE);
									seperator_new.setVisibility(GONE);
								}
							} else if (tvPickup.isFocused()) {
								if (!TextUtils.isEmpty(location.getText().toString().trim()) && dropPlace!=null && dropPlace.latitude!=0 && dropPlace.longitude!=0){
									for (int i = 0; i<searchResponse.fareItems.size(); i++){
										if (isWithinLimit(dropPlace.latitude, dropPlace.longitude, searchResponse.fareItems.get(i).getLatitude(), searchResponse.fareItems.get(i).getLongitude())){
											searchResponse.fareItems.remove(i);
										}
									}
								}
								if (searchResponse.fareItems.size() > 0) {
									showRecentPlaces(recentContainer, searchResponse.fareItems, "");
								} else {
									recentContainer.removeAllViews();
									recentContainerLabel.setVisibility(GONE);
								}
								findViewById(R.id.chooseLocation).setVisibility(VISIBLE);
							}
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Like loadAirports, this runs on the calling thread via run(). Unlike it, when the pickup
	 * text and pickupPlace are both set, it searches around the pickup whether or not the drop is
	 * filled. After removing airports too close to the pickup while the drop is focused, it posts
	 * a clone of the list to the UI thread for drawing.
	 */
	private void loadAirportSuggestions(final boolean isClick) {
		new Runnable() {
			@Override
			public void run() {
				if (airports!=null && airports.size()>0){
					airports.clear();
				}

				if (TextUtils.isEmpty(location.getText()) && !TextUtils.isEmpty(tvPickup.getText()) && pickupPlace!=null){
					if (pickupPlace.latitude!=0 && pickupPlace.longitude!=0) {
						airports = new AirportDao().getAirportsNearCity(pickupPlace.latitude, pickupPlace.longitude);
					}
				}else if (!TextUtils.isEmpty(location.getText()) && !TextUtils.isEmpty(tvPickup.getText()) && pickupPlace!=null){
					if (pickupPlace.latitude!=0 && pickupPlace.longitude!=0) {
						airports = new AirportDao().getAirportsNearCity(pickupPlace.latitude, pickupPlace.longitude);
					}
				}else{
					airports = new AirportDao().getAirportsNearCity(defaultLocation.latitude, defaultLocation.longitude);
				}
				// Nothing is drawn when no airports remain, and the container is not hidden here.
				// loadFavourites hides it in the focus states where airports do not apply.
				if (airports!=null && airports.size()>0)
				{
					if (location.isFocused() && pickupPlace.latitude!=0 && pickupPlace.longitude!=0) {
						for (int i = 0; i < airports.size(); i++) {
							AppConfig airport = airports.get(i);
							Location locationA = new Location("point A");
							locationA.setLatitude(pickupPlace.latitude);
							locationA.setLongitude(pickupPlace.longitude);
							Location locationB = new Location("point B");
							locationB.setLatitude(airport.getLatitude());
							locationB.setLongitude(airport.getLongitude());
							if (locationA.distanceTo(locationB) < AppConstants.POLL_INTERVAL_MS) {
								airports.remove(i);
							}
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (airports!=null && airports.size()>0)
							{
								airContainer.setVisibility(VISIBLE);
								showAirportList(airContainer, (Vector<AppConfig>) airports.clone(), R.drawable.aeroplane, isClick);
							}

						}
					});
				}
			}
		}.run();
	}

	/**
	 * Wraps the lookup in a Thread but calls run(), not start(), so it executes on the caller's
	 * thread and isNear[0] is final before the return. The one-element array lets the anonymous
	 * Runnable write a result the method can read. Any exception is logged and leaves the answer
	 * false.
	 */
	private boolean findServiceArea(final Double latitude, final Double longitude, final boolean isCityToAirport) {
		final boolean[] isNear = { false };
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					findServiceAreaLocal(latitude, longitude, isCityToAirport, isNear);
				} catch (Exception e) {
					AppLogger.log(TAG,e.getMessage());
				}
			}
		});
		thread.run();
		return isNear[0];
	}

	/**
	 * In true mode, any airport returned by getAirportsInBounds counts as near, and the first
	 * becomes nearbyAirports. In false mode, each candidate's zone polygon is tested, and every
	 * match replaces nearbyAirports, so the last matching airport wins. A cache miss needs network
	 * and file access, and any failure is thrown back to findServiceArea.
	 */
	private void findServiceAreaLocal(final Double latitude, final Double longitude, final boolean isCityToAirport, boolean[] isNear) throws Exception {
		Vector<AppConfig> jsonArray = new AirportDao().getAirportsInBounds(latitude, longitude, isCityToAirport);
		if (jsonArray.size() > 0) {
			if (isCityToAirport) {
				isNear[0] = true;
				nearbyAirports = new Vector<>();
				nearbyAirports.add(jsonArray.get(0));
			} else {
				for (int i = 0; i < jsonArray.size(); i++) {
					// Builds the cache name from airport name, id and ".json", with spaces and
					// slashes turned into underscores so it stays one file name. Example: an
					// airport named "Terminal 1/2" with id 5 gives "Terminal 1/25.json", stored as
					// "Terminal_1_25.json".
					String airportPolygonKey = (jsonArray.get(i).getAirportName()
							+ jsonArray.get(i).getAirportId() + ".json").replace(" ", "_").replace("/", "_");
					File addressDir = new File(getFilesDir() + "/polygon/");
					if (!addressDir.exists())
						addressDir.mkdir();
					File cacheFile = new File(addressDir, airportPolygonKey);
					// Only a missing file triggers a download, and an existing file is reused as
					// is. Bytes are copied one at a time into a growable buffer that starts at 50
					// bytes.
					if (!cacheFile.exists()) {
						DistanceMatrixClient dataService = new DistanceMatrixClient();
						InputStream is = dataService.downloadStream(jsonArray.get(i).getPath());
						BufferedInputStream bis = new BufferedInputStream(is);
						ByteArrayBuffer baf = new ByteArrayBuffer(50);
						int currentRead;
						while ((currentRead = bis.read()) != -1) {
							baf.append((byte) currentRead);
						}
						FileOutputStream fos = new FileOutputStream(cacheFile);
						fos.write(baf.toByteArray());
						fos.close();
					}

					String data = readFileToString(getApplicationContext(), cacheFile);
					ZonePolygonParser parser = new ZonePolygonParser();
					// serviceAreaData is overwritten for every candidate, so after the loop it
					// holds the last airport's zone, matched or not. containsLocation is called
					// with its geodesic flag set to true.
					serviceAreaData = (Route) parser.parseZonePolygons(data);
					if (serviceAreaData != null) {
						if (GeoUtils.containsLocation(latitude, longitude, serviceAreaData.points, true)) {
							isNear[0] = true;
							nearbyAirports = new Vector<>();
							nearbyAirports.add(jsonArray.get(i));
						}
					}
				}
			}
		}
	}

	/**
	 * Requests place suggestions for the typed keyword around searchLat and searchLng. "Drop" and
	 * "Pickup" become the a_t codes D and P; any other type is sent unchanged. The whole query
	 * string, separators included, is URL-encoded before being appended to
	 * SUPPORTED_LOCATIONS_URL, and a checksum over a string containing the keyword travels with
	 * it. A reply whose field text no longer equals the keyword is discarded, so slow replies for
	 * older keystrokes do not replace newer results.
	 */
	final void searchPlaces(final String searchKeyword, String searchType) {
		try {
			String m_type = searchType;
			if(searchType.equalsIgnoreCase("Drop")){
				m_type = "D";
			}else if(searchType.equalsIgnoreCase("Pickup")){
				m_type = "P";
			}
			final String final_m_type = m_type;

			String mobile_num = PrefUtils.getString("login_cred","mobile_num");
			// r_id is a fresh GUID on every call. s_m carries pageIndex, so See More sends 1 for
			// the same keyword.
			String data = "keyword="+searchKeyword+"&lat="+searchLat+"&lng="+searchLng+"&a_t="+m_type+"&channel=8&mob="+mobile_num+"&s_m="+pageIndex+"&triptype=&r_id="+CryptoUtils.generateGuid();
			//encoding the data
			String encoded_data = URLEncoder.encode(data, "UTF-8");
			String url = ApiEndpoints.SUPPORTED_LOCATIONS_URL + encoded_data;

			String param = "#'"+searchKeyword+"'"+"'";
			param = param+"8"+"'"+"'"+"1010"+"'#";

			final String _checkSum = CryptoUtils.generateChecksum(param, "CHECKSUM_KEY_PLACEHOLDER");

			new HttpTaskLauncher().getRequest(MeruFlyActivity.this, _checkSum, new JSONObject(), url, WsRequestType.WS_GET_SEARCH_PLACES.toString(), new ResponseListener() {
				@Override
				public void onSuccess(Object object) {
					if (object instanceof RideEstimate){
						RideEstimate response = (RideEstimate) object;
						if (response.promotions!=null && response.promotions.size()>0){
							AppLogger.log("Result__", response.promotions.get(0).fullAddress);
							if (final_m_type.equalsIgnoreCase("D")){
								if (location!=null && location.getText().toString().trim().equals(searchKeyword)) {
									showSearchResults(response.promotions, false, "D");
								} else {
									list.removeAllViews();
								}
							}else {
								if (tvPickup!=null && tvPickup.getText().toString().trim().equals(searchKeyword)) {
									showSearchResults(response.promotions, false, "P");
								} else {
									list.removeAllViews();
								}
							}
							// pageIndex returns to 0 after every non-empty reply, so only an
							// explicit See More tap asks for the next page.
							pageIndex = 0;
							// A passengers value of 1 shows See More, but only while the matching
							// field still has text. Any other value hides it.
							if (response.passengers==1){
								if (final_m_type.equalsIgnoreCase("D") && location.getText().toString().length()>0){
									btnSeeMore.setVisibility(VISIBLE);
								}else if (final_m_type.equalsIgnoreCase("P") && tvPickup.getText().toString().length()>0){
									btnSeeMore.setVisibility(VISIBLE);
								}
							}else{
								btnSeeMore.setVisibility(GONE);
							}

						}else {
							// An empty or unexpected reply clears the list, shows a toast and
							// empties the focused field. An emptied pickup field is highlighted
							// again.
							list.setVisibility(GONE);
							list.removeAllViews();
							progressBar.setVisibility(GONE);
							messageHelper.showCustomToast("Location not found.");
							if (location.isFocused()) {
								location.setText("");
							} else if (tvPickup.isFocused()) {
								tvPickup.setText("");
								highlightLayout(llPickUp, true);
							}
						}
					} else {
						list.setVisibility(GONE);
						list.removeAllViews();
						progressBar.setVisibility(GONE);
						messageHelper.showCustomToast("Location not found.");
						if (location.isFocused()) {
							location.setText("");
						} else if (tvPickup.isFocused()) {
							tvPickup.setText("");
							highlightLayout(llPickUp, true);
						}
					}
					progressBar.setVisibility(GONE);
				}

				@Override
				public void onFailure() {
					// On failure the spinner is shown, not hidden, and no message appears.
					progressBar.setVisibility(VISIBLE);
				}
			});

		} catch (Exception e) {
			AppLogger.log(TAG,e.getMessage());
		}
	}

	/**
	 * Resolves cityBounds on a background thread through a fallback chain: the search point if
	 * set, then defaultLocation, then indiaBounds, so it never ends null. Example: with searchLat
	 * 0 the first lookup is skipped; if defaultLocation has no city match, the result is
	 * indiaBounds. The loader shown here is hidden by the worker when it finishes.
	 */
	private void loadCityBounds() {
		messageHelper.showLoader("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (searchLat!=0.0 && searchLng!=0.0){
					cityBounds = CityBounds.getInstance().findCityBounds(searchLat, searchLng);
				}
				if (cityBounds == null && defaultLocation!=null) {
					cityBounds = CityBounds.getInstance().findCityBounds(defaultLocation.latitude, defaultLocation.longitude);
				}
				if (cityBounds == null) {
					cityBounds = indiaBounds;
				}
				messageHelper.hideLoader();
			}
		}).start();
	}

	/**
	 * Rebuilds favourites from AppConstants.promotionList, keeping only entries with a non-zero
	 * favourite id. It then reads blocked_address.txt into blockedAddresses, with "\n" after each
	 * line. If the file is missing or unreadable, the error is logged and blockedAddresses keeps
	 * its earlier value, which is null on first use.
	 */
	final void loadBlockedAddresses() {

		favourites = new Vector<>();

		for (FavoriteAddress promotion : AppConstants.promotionList) {
			if (promotion.getFavoriteAddressesId() != 0) {
				favourites.add(promotion);
			}
		}

		// The path is in the app cache directory, which the system may clear, so the file can be
		// absent.
		File cacheFile = new File(getCacheDir().getAbsolutePath() + "/blocked_address.txt");
		StringBuilder text = new StringBuilder();

		try {
			BufferedReader br = new BufferedReader(new FileReader(cacheFile));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
			blockedAddresses = text.toString();
		} catch (Exception ex) {
			AppLogger.log(TAG,ex.getMessage());
		}
	}

	/**
	 * Turns a saved address into a SelectedPlace and moves the search point to it. The favourite
	 * is applied only to the field the current mode lets the user type: the pickup in
	 * city-to-airport mode, the drop in airport-to-city mode. When the other field is focused, its
	 * existing place is re-selected and the favourite is not applied.
	 */
	final void onFavouriteSelected(final FavoriteAddress favouriteAddressDO) {
		SelectedPlace locationInfoDO = new SelectedPlace();
		locationInfoDO.latitude = favouriteAddressDO.getLatitude();
		locationInfoDO.longitude = favouriteAddressDO.getLongitude();
		locationInfoDO.fullAddress = favouriteAddressDO.getAddress();
		locationInfoDO.placeName = favouriteAddressDO.getAddressName();

		searchLat = locationInfoDO.latitude;
		searchLng = locationInfoDO.longitude;

		messageHelper.hideLoader();
		if (isCityToAirport){
			if (tvPickup.isFocused()) {
				pickupPlace = locationInfoDO;
				tvPickup.setText(pickupPlace.fullAddress);
				selectPlace(pickupPlace, false, false);
			} else {
				selectPlace(dropPlace, false, false);
			}
		}else {
			if (tvPickup.isFocused()) {
				selectPlace(pickupPlace, false, false);
			} else {
				dropPlace = locationInfoDO;
				location.setText(dropPlace.fullAddress);
				selectPlace(dropPlace, false, false);
			}
		}

	}

	/**
	 * The airport becomes the drop in city-to-airport mode and the pickup in airport-to-city mode.
	 * Its placeName joins the airport name and city with a space. The focused field is then
	 * re-selected, and with the pickup focused the drop text is refilled when a drop address
	 * exists.
	 */
	final void onAirportSelected(final AppConfig airportDO) {
		SelectedPlace locationInfoDO = new SelectedPlace();
		locationInfoDO.latitude = airportDO.getLatitude();
		locationInfoDO.longitude = airportDO.getLongitude();
		locationInfoDO.fullAddress = airportDO.getAirportName();
		locationInfoDO.placeName = airportDO.getAirportName()+" "+airportDO.getCity();
		messageHelper.hideLoader();
		if (isCityToAirport){
			dropPlace = locationInfoDO;
		}else {
			pickupPlace = locationInfoDO;
			tvPickup.setText(pickupPlace.fullAddress);
		}
		if (tvPickup.isFocused()) {
			selectPlace(pickupPlace, false, false);
			if (dropPlace!=null && dropPlace.fullAddress!=null){
				location.setText(dropPlace.fullAddress);
			}
		} else {
			selectPlace(dropPlace, false, false);
		}

	}

	/**
	 * Shows the loader and resolves the chosen result on a new thread through PlaceResolver,
	 * passing checkInterCity through unchanged.
	 */
	private void saveSelectedPlace(final SelectedPlace place, final String checkInterCity) {
		messageHelper.showLoader("");
		Thread addressThread = new Thread(new PlaceResolver(this, place, checkInterCity));
		addressThread.start();
	}

	/**
	 * POSTs the user's mobile number and a point to RECENT_ADDRESS_URL. When estimateId is 200,
	 * the reply is split into recent places (fareItems) and suggestions (discountItems). Each list
	 * is then cleared of entries within minRecentDistance metres of nearby airports, favourites,
	 * home and office, stored in a fresh searchResponse and drawn by refreshRecentPlaces. The
	 * checksum key includes the mobile number.
	 */
	private void loadSuggestedPlaces(final double latitude, final double longitude) {
		try {
			String mobile_no = PrefUtils.getString("login_cred","mobile_num");
			JSONObject requestObject = new JSONObject();
			requestObject.put("c_mn", mobile_no);
			requestObject.put("lat", latitude);
			requestObject.put("lng", longitude);
			requestObject.put("ch", 8);
			requestObject.put("t_t", "");

			String param = "#'"+mobile_no+"'";
			param = param+"'"+"1007"+"'#";

			final String _checkSum = CryptoUtils.generateChecksum(param, "SUGGESTED_PLACES_KEY_PLACEHOLDER"+mobile_no);

			AppLogger.log("Suggested places request : ", requestObject.toString());

			new HttpTaskLauncher().postRequest(MeruFlyActivity.this, _checkSum, requestObject, ApiEndpoints.RECENT_ADDRESS_URL, WsRequestType.WS_GET_SUGGESTED_PLACES.toString(), new ResponseListener() {
				@Override
				public void onSuccess(Object object) {
					if (object instanceof RideEstimate){
						RideEstimate response = (RideEstimate) object;
						if (response.estimateId == 200) {

							searchResponse = new RideEstimate();
							// Airports near the requested point, used only as a distance filter
							// for both lists.
							Vector<AppConfig> filteredAirport = new AirportDao().getAirportsNearCity(latitude, longitude);

							// The loops iterate the *Filtered copies and remove from the
							// originals, so removals do not disturb the iteration. A place is
							// dropped once any reference point lies within minRecentDistance.
							// Example: with the default 5 m, a recent place 3 m from a favourite
							// is removed, while one 8 m away stays.
							recentPlaces = response.fareItems;
							recentPlacesFiltered = new ArrayList<>();
							recentPlacesFiltered.addAll(recentPlaces);
							suggestedPlaces = response.discountItems;
							suggestedPlacesFiltered = new ArrayList<>();
							suggestedPlacesFiltered.addAll(suggestedPlaces);
							// favourites is rebuilt here from promotionList with the same non-zero
							// id rule as loadBlockedAddresses, so the filter sees the current
							// list.
							favourites = new Vector<>();
							for (FavoriteAddress promotion : AppConstants.promotionList) {
								if (promotion.getFavoriteAddressesId() != 0) {
									favourites.add(promotion);
								}
							}

							BookingInfo currentBookingInfo;
							BookingInfo lastBookingInfo;
							if (recentPlacesFiltered !=null){
								for (PickupDropLocation location : recentPlacesFiltered) {
									LatLng checkingLatLng = new LatLng(location.getLatitude(), location.getLongitude());
									if (filteredAirport!=null) {
										for (int j = 0; j < filteredAirport.size(); j++) {
											LatLng airportLatLng = new LatLng(filteredAirport.get(j).getLatitude(), filteredAirport.get(j).getLongitude());
											double distance = DistanceCalculator.distanceMeters(checkingLatLng, airportLatLng);
											if (distance < minRecentDistance) {
												recentPlaces.remove(location);
											}
										}
									}
									for (int k = 0; k<favourites.size(); k++){
										LatLng favouriteLatLng = new LatLng(favourites.get(k).getLatitude(), favourites.get(k).getLongitude());
										double distance = DistanceCalculator.distanceMeters(checkingLatLng, favouriteLatLng);
										if (distance < minRecentDistance) {
											recentPlaces.remove(location);
										}
									}
									// Recent places are also checked against suggestions. An
									// address that appears in both therefore shows only among the
									// suggestions.
									for (int l = 0; l<suggestedPlaces.size(); l++){
										LatLng suggestedLatLng = new LatLng(suggestedPlaces.get(l).getLatitude(), suggestedPlaces.get(l).getLongitude());
										double distance = DistanceCalculator.distanceMeters(checkingLatLng, suggestedLatLng);
										if (distance < minRecentDistance) {
											recentPlaces.remove(location);
										}
									}
									currentBookingInfo = AppConstants.currentBookingInfo;
									if (currentBookingInfo!=null && (currentBookingInfo.latitude!=0 && currentBookingInfo.longitude!=0)){
										LatLng currentLatLng = new LatLng(currentBookingInfo.latitude, currentBookingInfo.longitude);
										double distance = DistanceCalculator.distanceMeters(checkingLatLng, currentLatLng);
										if (distance < minRecentDistance) {
											recentPlaces.remove(location);
										}
									}
									lastBookingInfo = AppConstants.lastBookingInfo;
									if (lastBookingInfo!=null && (lastBookingInfo.latitude!=0 && lastBookingInfo.longitude!=0)){
										LatLng lastLatLng = new LatLng(lastBookingInfo.latitude, lastBookingInfo.longitude);
										double distance = DistanceCalculator.distanceMeters(checkingLatLng, lastLatLng);
										if (distance < minRecentDistance) {
											recentPlaces.remove(location);
										}
									}
								}
							}


							if (suggestedPlacesFiltered!= null){
								for (PickupDropLocation location : suggestedPlacesFiltered) {
									// Suggestions with a zero coordinate are dropped outright.
									// Suggestions are not compared with each other or with recent
									// places.
									if (location.getLatitude() == 0 || location.getLongitude() == 0) {
										suggestedPlaces.remove(location);
									} else {
										LatLng checkingLatLng = new LatLng(location.getLatitude(), location.getLongitude());
										if (filteredAirport!=null) {
											for (int m = 0; m < filteredAirport.size(); m++) {
												LatLng airportLatLng = new LatLng(filteredAirport.get(m).getLatitude(), filteredAirport.get(m).getLongitude());
												double distance = DistanceCalculator.distanceMeters(checkingLatLng, airportLatLng);
												if (distance < minRecentDistance) {
													suggestedPlaces.remove(location);
												}
											}
										}
										for (int n = 0; n<favourites.size(); n++){
											LatLng favouriteLatLng = new LatLng(favourites.get(n).getLatitude(), favourites.get(n).getLongitude());
											double distance = DistanceCalculator.distanceMeters(checkingLatLng, favouriteLatLng);
											if (distance < minRecentDistance) {
												suggestedPlaces.remove(location);
											}
										}
										currentBookingInfo = AppConstants.currentBookingInfo;
										if (currentBookingInfo!=null && (currentBookingInfo.latitude!=0 && currentBookingInfo.longitude!=0)){
											LatLng currentLatLng = new LatLng(currentBookingInfo.latitude, currentBookingInfo.longitude);
											double distance = DistanceCalculator.distanceMeters(checkingLatLng, currentLatLng);
											if (distance < minRecentDistance) {
												suggestedPlaces.remove(location);
											}
										}
										lastBookingInfo = AppConstants.lastBookingInfo;
										if (lastBookingInfo!=null && (lastBookingInfo.latitude!=0 && lastBookingInfo.longitude!=0)){
											LatLng lastLatLng = new LatLng(lastBookingInfo.latitude, lastBookingInfo.longitude);
											double distance = DistanceCalculator.distanceMeters(checkingLatLng, lastLatLng);
											if (distance < minRecentDistance) {
												suggestedPlaces.remove(location);
											}
										}
									}
								}
							}
							// Stores the pruned lists. The redraw is skipped when the screen was
							// opened from favourites.
							searchResponse.fareItems = recentPlaces;
							searchResponse.discountItems = suggestedPlaces;
							if (!fromFavourites) {
								refreshRecentPlaces();
							}
						}
						else {
							// Any estimateId other than 200 draws an empty recent list. The
							// map-picker row is shown, except in inter-city mode.
							if (isInterCity==3){
								findViewById(R.id.chooseLocation).setVisibility(GONE);
								seperator_new.setVisibility(GONE);
							}else {
								findViewById(R.id.chooseLocation).setVisibility(VISIBLE);
							}
							showRecentPlaces(recentContainer, new ArrayList<PickupDropLocation>(), "");
						}
					}
				}

				// A network failure leaves the screen unchanged.
				@Override
				public void onFailure() {

				}
			});
		} catch (Exception e) {
			AppLogger.log(TAG,e.getMessage());
		}
	}

	/**
	 * Rebuilds the favourites area on a background thread. It picks a search point, gets city
	 * bounds, may add Home and Office entries, decides whether airport suggestions apply, and
	 * filters a clone of favourites into "Others". View changes made from the worker are posted to
	 * the UI thread, and isClick is passed on to the airport list.
	 */
	public void loadFavourites(final boolean isClick) {
		favContainer.removeAllViews();
		favContainerLabel.setVisibility(GONE);
		otherPlaces = new Vector<>();
		otherPlaces = (Vector<FavoriteAddress>) favourites.clone();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The pickup point is used only when the drop is empty and the pickup text is
				// filled. A pickupPlace with a zero coordinate leaves searchLat and searchLng
				// unchanged, and every other case uses defaultLocation.
				if (TextUtils.isEmpty(location.getText()) && !TextUtils.isEmpty(tvPickup.getText())) {
					if (pickupPlace != null) {
						if (pickupPlace.latitude != 0.0 && pickupPlace.longitude != 0.0) {
							searchLat = pickupPlace.latitude;
							searchLng = pickupPlace.longitude;
						}
					} else {
						searchLat = defaultLocation.latitude;
						searchLng = defaultLocation.longitude;
					}
				} else {
					searchLat = defaultLocation.latitude;
					searchLng = defaultLocation.longitude;
				}
				// bounds are ordered as south, west, north, east
				Double[] bounds = new CityStore().findCityBounds(searchLat, searchLng);
				// Inter-city mode replaces the city box with the fixed country-wide box, which has
				// the same corners as indiaBounds.
				if (isInterCity == 3) {
					bounds = new Double[]{8.088306, 68.48877, 34.161818, 88.92334};
				}
				if (bounds != null) {
					BookingInfo homeInfo = AppConstants.currentBookingInfo;
					// Home is suggested only when it lies inside the city box and is farther than
					// POLL_INTERVAL_MS from the search point, or when the pickup is still
					// empty.
					if (!TextUtils.isEmpty(hintText) && searchLat != 0.0 && searchLng != 0.0 && homeInfo != null
							&& homeInfo.latitude > bounds[0] && homeInfo.longitude > bounds[1]
							&& homeInfo.latitude < bounds[2] && homeInfo.longitude < bounds[3] && isInterCity != 3) {
						Location locationA = new Location("point A");
						locationA.setLatitude(searchLat);
						locationA.setLongitude(searchLng);
						Location locationB = new Location("point B");
						locationB.setLatitude(homeInfo.latitude);
						locationB.setLongitude(homeInfo.longitude);
						float distance = locationA.distanceTo(locationB);
						AppLogger.log("distance", "" + distance);
						// Example: if the threshold value is 1000, a home 1500 m from the search
						// point is added, and one 400 m away is added only while the pickup text
						// is empty.
						if (distance > AppConstants.POLL_INTERVAL_MS) {
							addHomeSuggestion();
						} else if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
							addHomeSuggestion();
						}
					} else if (!TextUtils.isEmpty(hintText) && searchLat != 0.0 && searchLng != 0.0 && isInterCity == 3) {
						// Inter-city mode adds home only when it falls outside the box on at least
						// one side.
						if (homeInfo != null && (!(homeInfo.latitude > bounds[0]) || !(homeInfo.longitude > bounds[1])
								|| !(homeInfo.latitude < bounds[2]) || !(homeInfo.longitude < bounds[3]))) {
							addHomeSuggestion();
						}
					}
					// Office follows the same rules as home, using lastBookingInfo.
					BookingInfo officeInfo = AppConstants.lastBookingInfo;
					if (!TextUtils.isEmpty(hintText) && searchLat != 0.0 && searchLng != 0.0 && officeInfo != null
							&& officeInfo.latitude > bounds[0] && officeInfo.longitude > bounds[1]
							&& officeInfo.latitude < bounds[2] && officeInfo.longitude < bounds[3] && isInterCity != 3) {
						Location locationA = new Location("point A");
						locationA.setLatitude(searchLat);
						locationA.setLongitude(searchLng);
						Location locationB = new Location("point B");
						locationB.setLatitude(officeInfo.latitude);
						locationB.setLongitude(officeInfo.longitude);
						float distance = locationA.distanceTo(locationB);
						AppLogger.log("distance", "" + distance);
						if (distance > AppConstants.POLL_INTERVAL_MS) {
							addOfficeSuggestion();
						} else if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
							addOfficeSuggestion();
						}
					} else if (!TextUtils.isEmpty(hintText) && searchLat != 0.0 && searchLng != 0.0 && isInterCity == 3) {
						if (officeInfo != null && (!(officeInfo.latitude > bounds[0]) || !(officeInfo.longitude > bounds[1])
								|| !(officeInfo.latitude < bounds[2]) || !(officeInfo.longitude < bounds[3]))) {
							addOfficeSuggestion();
						}
					}
					// Airport suggestions appear only for the airport field of the current mode:
					// the drop in city-to-airport mode or the pickup in airport-to-city mode (&&
					// binds tighter than ||). Every other focus state hides the airport container,
					// including pickup focus in inter-city mode.
					if (!location.isFocused() && (!tvPickup.isFocused() || isInterCity == 3)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								airContainer.setVisibility(GONE);
							}
						});
					} else if (location.isFocused() && isCityToAirport || tvPickup.isFocused() && !isCityToAirport) {
						loadAirportSuggestions(isClick);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								airContainer.setVisibility(GONE);
							}
						});
					}
					// Loads the saved addresses for the user id stored under login_cred.
					new UserAddressStore().loadAddresses(PrefUtils.getInt("login_cred", "user_id"));
					if (!TextUtils.isEmpty(hintText) && searchLat != 0.0 && searchLng != 0.0) {
						Vector<FavoriteAddress> filteredPlaces = new Vector<>();
						for (int i = 0; i < otherPlaces.size(); i++) {
							FavoriteAddress place = otherPlaces.get(i);
							// Within the city, places closer than POLL_INTERVAL_MS to the
							// search point, and places outside the box, are collected and then
							// removed, so nearby in-city places remain. In inter-city mode only
							// out-of-city places are kept.
							if (isInterCity != 3) {
								if (place.getLatitude() > bounds[0] && place.getLongitude() > bounds[1]
										&& place.getLatitude() < bounds[2] && place.getLongitude() < bounds[3]) {
									Location locationA = new Location("point A");
									locationA.setLatitude(searchLat);
									locationA.setLongitude(searchLng);
									Location locationB = new Location("point B");
									locationB.setLatitude(place.getLatitude());
									locationB.setLongitude(place.getLongitude());
									if (locationA.distanceTo(locationB) < AppConstants.POLL_INTERVAL_MS) {
										filteredPlaces.add(place);
									}
								} else {
									filteredPlaces.add(place);
								}
							} else {
								// Bounds are looked up again for each place. A null result counts
								// every place as out of city, so all are kept.
								Double[] currentCityBounds = new CityStore().findCityBounds(searchLat, searchLng);
								if (currentCityBounds == null || !(place.getLatitude() > currentCityBounds[0])
										|| !(place.getLongitude() > currentCityBounds[1])
										|| !(place.getLatitude() < currentCityBounds[2])
										|| !(place.getLongitude() < currentCityBounds[3])) {
									filteredPlaces.add(place);
								}
							}
						}
						// In-city mode removes the collected places from the clone. Inter-city
						// mode keeps only the collected ones.
						if (isInterCity != 3) {
							otherPlaces.removeAll(filteredPlaces);
						} else {
							otherPlaces = filteredPlaces;
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// "Others" is drawn only when something survived the filter, and it
							// goes into favContainer through showSuggestionSection.
							if (otherPlaces != null && otherPlaces.size() > 0) {
								showSuggestionSection("Others", otherPlaces, R.drawable.location_light);
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Applies the starting mode from the SELECT_TAB extra, where true means city to airport, and
	 * attaches the button handlers. Book now and confirm both validate the fields, then call
	 * selectPlace with forbidNavigation true. That skips the per-field checks and lets the
	 * From-based result handling close the screen. Each action also logs an event with both
	 * addresses, tagged by the current mode.
	 */
	public void setupClickListeners() {
		switchTripMode(getIntent().getExtras().getBoolean("SELECT_TAB"));
		schedule_ride_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap recomputes the picker's min and max from the current time.
				setupSchedulePicker();
				Map<String, Object> scheduleAppFlyer = new HashMap<>();
				if (isCityToAirport) {
					try {
						JSONObject scheduleFirebase = new JSONObject();
						scheduleFirebase.put("DateTime", System.currentTimeMillis());
						scheduleFirebase.put("EmailID", PrefUtils.getString("login_cred","email"));
						scheduleFirebase.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
						scheduleFirebase.put("PickupAddress", pickupPlace.fullAddress);
						scheduleFirebase.put("DropAddress", dropPlace.fullAddress);
						scheduleAppFlyer.put("DateTime", System.currentTimeMillis());
						scheduleAppFlyer.put("EmailID", PrefUtils.getString("login_cred","email"));
						scheduleAppFlyer.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
						scheduleAppFlyer.put("PickupAddress", pickupPlace.fullAddress);
						scheduleAppFlyer.put("DropAddress", dropPlace.fullAddress);
						AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "merufly_C2A_schedule_ride", scheduleAppFlyer);
						AppLogger.log("Check::", "merufly_C2A_schedule_ride");
					} catch (Exception e) {
						AppLogger.log(TAG,e.getMessage());
					}
				} else {
					try {
						JSONObject scheduleFirebase = new JSONObject();
						scheduleFirebase.put("DateTime", System.currentTimeMillis());
						scheduleFirebase.put("EmailID", PrefUtils.getString("login_cred","email"));
						scheduleFirebase.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
						scheduleFirebase.put("PickupAddress", pickupPlace.fullAddress);
						scheduleFirebase.put("DropAddress", dropPlace.fullAddress);
						scheduleAppFlyer.put("DateTime", System.currentTimeMillis());
						scheduleAppFlyer.put("EmailID", PrefUtils.getString("login_cred","email"));
						scheduleAppFlyer.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
						scheduleAppFlyer.put("PickupAddress", pickupPlace.fullAddress);
						scheduleAppFlyer.put("DropAddress", dropPlace.fullAddress);
						AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "merufly_A2C_schedule_ride", scheduleAppFlyer);
						AppLogger.log("Check::", "merufly_A2C_schedule_ride");
					} catch (Exception e) {
						AppLogger.log(TAG,e.getMessage());
					}
				}
			}
		});
		C2A_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTripMode(true);
			}
		});
		A2C_linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTripMode(false);
			}
		});
		ivCurrentLoc_pickup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focuses the field first, so the place from the location callback lands in it. It
				// then builds a new LocationHelper and sets awaitingCurrentLocation, so the
				// callback's selectPlace runs once.
				tvPickup.requestFocus();
				tvPickup.setFocusable(true);
				tvPickup.setSelectAllOnFocus(true);
				locationHelper = new LocationHelper(MeruFlyActivity.this, false, iceAlertListener, true);
				awaitingCurrentLocation = true;
			}
		});
		ivCurrentLoc_drop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				location.requestFocus();
				location.setFocusable(true);
				location.setSelectAllOnFocus(true);
				locationHelper = new LocationHelper(MeruFlyActivity.this, false, iceAlertListener, true);
				awaitingCurrentLocation = true;
			}
		});
		ivBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		book_now_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(MeruFlyActivity.this)) {
					// The pickup must be filled only while it is editable. A disabled pickup goes
					// straight to the drop check.
					if (isPickupEnabled && TextUtils.isEmpty(tvPickup.getText().toString())) {
						tvPickup.requestFocus();
						messageHelper.showCustomToast("Please enter Pickup location");
					} else if (TextUtils.isEmpty(location.getText().toString())) {
						location.requestFocus();
						messageHelper.showCustomToast("Please enter drop location");
					} else {
						// Selects the current dropPlace with forbidNavigation true, so no field
						// text changes here and selectPlace routes on the From extra.
						selectPlace(dropPlace, false, true);
						Map<String, Object> bookNowAppFlyer = new HashMap<>();
						if (isCityToAirport) {
							try {
								JSONObject bookNowFirebase = new JSONObject();
								bookNowFirebase.put("DateTime", System.currentTimeMillis());
								bookNowFirebase.put("EmailID", PrefUtils.getString("login_cred","email"));
								bookNowFirebase.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
								bookNowFirebase.put("PickupAddress", pickupPlace.fullAddress);
								bookNowFirebase.put("DropAddress", dropPlace.fullAddress);
								bookNowAppFlyer.put("DateTime", System.currentTimeMillis());
								bookNowAppFlyer.put("EmailID", PrefUtils.getString("login_cred","email"));
								bookNowAppFlyer.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
								bookNowAppFlyer.put("PickupAddress", pickupPlace.fullAddress);
								bookNowAppFlyer.put("DropAddress", dropPlace.fullAddress);
								AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "merufly_C2A_booknow", bookNowAppFlyer);
								AppLogger.log("Check::", "merufly_C2A_booknow");
							} catch (Exception e) {
								AppLogger.log(TAG,e.getMessage());
							}
						} else {
							try {
								JSONObject bookNowFirebase = new JSONObject();
								bookNowFirebase.put("DateTime", System.currentTimeMillis());
								bookNowFirebase.put("EmailID", PrefUtils.getString("login_cred","email"));
								bookNowFirebase.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
								bookNowFirebase.put("PickupAddress", pickupPlace.fullAddress);
								bookNowFirebase.put("DropAddress", dropPlace.fullAddress);
								bookNowAppFlyer.put("DateTime", System.currentTimeMillis());
								bookNowAppFlyer.put("EmailID", PrefUtils.getString("login_cred","email"));
								bookNowAppFlyer.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
								bookNowAppFlyer.put("PickupAddress", pickupPlace.fullAddress);
								bookNowAppFlyer.put("DropAddress", dropPlace.fullAddress);
								AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "merufly_A2C_booknow", bookNowAppFlyer);
								AppLogger.log("Check::", "merufly_A2C_booknow");
							} catch (Exception e) {
								AppLogger.log(TAG,e.getMessage());
							}
						}
					}
				} else {
					// With no network, a toast is shown, the spinner is hidden and no selection
					// happens.
					messageHelper.showCustomToast(getString(R.string.internet_msg));
					progressBar.setVisibility(GONE);
				}
			}
		});
		confirmSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(MeruFlyActivity.this)) {
					if (isPickupEnabled && TextUtils.isEmpty(tvPickup.getText().toString())) {
						tvPickup.requestFocus();
						messageHelper.showCustomToast("Please enter Pickup location");
					} else if (TextUtils.isEmpty(location.getText().toString())) {
						location.requestFocus();
						messageHelper.showCustomToast("Please enter drop location");
					} else {
						try {
							// scheduleDate is formatted once and split into the two strings
							// returned with the result. A slot at 14:05 gives scheduleTimeText
							// "14:05:00" and a scheduleDateText in yyyy-MM-dd form. Both must be
							// set before selectPlace, which copies them into the result intent.
							String selectedTime = new SimpleDateFormat("HH:mm dd MMM yyyy").format(scheduleDate);
							scheduleDateText = DateUtils.convertDateFormat("HH:mm dd MMM yyyy", "yyyy-MM-dd", selectedTime);
							scheduleTimeText = DateUtils.convertDateFormat("HH:mm dd MMM yyyy", "HH:mm:00", selectedTime);
							selectPlace(dropPlace, false, true);
						} catch (Exception e) {
							AppLogger.log(TAG,e.getMessage());
						}
					}
				} else {
					messageHelper.showCustomToast(getString(R.string.internet_msg));
					progressBar.setVisibility(GONE);
				}
				// The confirm event is logged whether or not validation passed and whether or not
				// the network was available.
				Map<String, Object> confirmAppFlyer = new HashMap<>();
				if (isCityToAirport) {
					try {
						JSONObject confirmFirebase = new JSONObject();
						confirmFirebase.put("DateTime", System.currentTimeMillis());
						confirmFirebase.put("EmailID", PrefUtils.getString("login_cred","email"));
						confirmFirebase.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
						confirmFirebase.put("PickupAddress", pickupPlace.fullAddress);
						confirmFirebase.put("DropAddress", dropPlace.fullAddress);
						confirmAppFlyer.put("DateTime", System.currentTimeMillis());
						confirmAppFlyer.put("EmailID", PrefUtils.getString("login_cred","email"));
						confirmAppFlyer.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
						confirmAppFlyer.put("PickupAddress", pickupPlace.fullAddress);
						confirmAppFlyer.put("DropAddress", dropPlace.fullAddress);
						AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "merufly_C2A_schedule_ride_confirm", confirmAppFlyer);
						AppLogger.log("Check::", "merufly_C2A_schedule_ride_confirm");
					} catch (Exception e) {
						AppLogger.log(TAG,e.getMessage());
					}
				} else {
					try {
						JSONObject confirmFirebase = new JSONObject();
						confirmFirebase.put("DateTime", System.currentTimeMillis());
						confirmFirebase.put("EmailID", PrefUtils.getString("login_cred","email"));
						confirmFirebase.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
						confirmFirebase.put("PickupAddress", pickupPlace.fullAddress);
						confirmFirebase.put("DropAddress", dropPlace.fullAddress);
						confirmAppFlyer.put("DateTime", System.currentTimeMillis());
						confirmAppFlyer.put("EmailID", PrefUtils.getString("login_cred","email"));
						confirmAppFlyer.put("MobileNumber", PrefUtils.getString("login_cred","mobile_num"));
						confirmAppFlyer.put("PickupAddress", pickupPlace.fullAddress);
						confirmAppFlyer.put("DropAddress", dropPlace.fullAddress);
						AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "merufly_A2C_schedule_ride_confirm", confirmAppFlyer);
						AppLogger.log("Check::", "merufly_A2C_schedule_ride_confirm");
					} catch (Exception e) {
						AppLogger.log(TAG,e.getMessage());
					}
				}
			}
		});
	}

	/**
	 * With forbidNavigation false, it first validates the place and writes it into the focused
	 * field. Then, on every call, it works out whether the pickup lies in an airport zone, checks
	 * for an inter-city trip, refocuses an empty field, and finally returns a result or starts a
	 * task chosen by the From extra. With forbidNavigation true (the book and confirm buttons),
	 * the field step is skipped and place is used only in the later checks. The loader shown here
	 * is hidden one second later by a Handler, whatever the outcome.
	 */
	public void selectPlace(final SelectedPlace place, final boolean isServiceArea, boolean forbidNavigation) {
		boolean isNavigated = false;
		messageHelper.showLoader("");
		if (tvPickup.isFocused() && !forbidNavigation) {

			// If the drop text is set but dropPlace is null, the pickup is still accepted, but the
			// drop text is cleared with a prompt to enter it again.
			if (!TextUtils.isEmpty(location.getText().toString().trim())) {
				if (dropPlace != null) {
					// A pickup closer to the drop than AppConstants.POLL_INTERVAL_MS is
					// rejected. An exact coordinate match gets the more specific message.
					if (isWithinLimit(place.latitude, place.longitude, dropPlace.latitude, dropPlace.longitude)) {
						if (isSameLatLng(new LatLng(place.latitude, place.longitude), new LatLng(dropPlace.latitude, dropPlace.longitude))){
							messageHelper.showCustomToast("Pickup and drop location should not be same");
						}else {
							messageHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
						}
						tvPickup.setText("");
						highlightLayout(llPickUp, false);
						isPickupSet = false;
					} else {
						tvPickup.setText(place.fullAddress);
						tvPickup.setSelection(0);
						AppLogger.log("Search logs", "Select zero 1");
						isPickupSet = true;
						pickupPlace = place;
						list.setVisibility(GONE);
						list.removeAllViews();
						progressBar.setVisibility(GONE);
					}
				} else {
					tvPickup.setText(place.fullAddress);
					tvPickup.setSelection(0);
					AppLogger.log("Search logs", "Select zero 2");
					isPickupSet = true;
					pickupPlace = place;
					list.setVisibility(GONE);
					list.removeAllViews();
					progressBar.setVisibility(GONE);
					messageHelper.showCustomToast("Specify proper drop location");
					location.setText("");
				}
			} else {
				// With an empty drop field, the pickup is accepted without any distance check.
				tvPickup.setText(place.fullAddress);
				tvPickup.setSelection(0);
				AppLogger.log("Search logs", "Select zero 4");
				isPickupSet = true;
				pickupPlace = place;
				list.setVisibility(GONE);
				list.removeAllViews();
				progressBar.setVisibility(GONE);
			}
		} else if (location.isFocused() && !forbidNavigation) {

			// Mirrors the pickup branch: the drop is checked against pickupPlace. A drop chosen
			// while pickupPlace is null is kept, and the pickup text is cleared.
			if (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
				if (pickupPlace != null) {
					if (isWithinLimit(pickupPlace.latitude, pickupPlace.longitude, place.latitude, place.longitude)) {
						if (isSameLatLng(new LatLng(pickupPlace.latitude, pickupPlace.longitude), new LatLng(place.latitude, place.longitude))){
							messageHelper.showCustomToast("Pickup and drop location should not be same");
						}else {
							messageHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
						}
						location.setText("");
						isDropSet = false;
					} else {
						location.setText(place.fullAddress);
						isDropSet = true;
						dropPlace = place;
						list.setVisibility(GONE);
						list.removeAllViews();
						progressBar.setVisibility(GONE);
					}
				} else {
					location.setText(place.fullAddress);
					isDropSet = true;
					dropPlace = place;
					list.setVisibility(GONE);
					list.removeAllViews();
					progressBar.setVisibility(GONE);
					messageHelper.showCustomToast("Specify proper pickup location");
					tvPickup.setText("");
					highlightLayout(llPickUp, false);
				}
			} else {
				location.setText(place.fullAddress);
				isDropSet = true;
				dropPlace = place;
				list.setVisibility(GONE);
				list.removeAllViews();
				progressBar.setVisibility(GONE);
			}
		}

		// The airport check runs in polygon mode (false) on the current pickup, not on place. It
		// sets nearbyAirports, which the brand mapping below reads.
		if (pickupPlace!=null && pickupPlace.latitude!=0 && pickupPlace.longitude!=0) {
			if (isAirportNearby(pickupPlace.latitude, pickupPlace.longitude, false)) {
				this.isServiceable = true;
				// isPickupAirport is set only when the pickup field also has text. An empty field
				// clears it even inside a zone.
				if (!TextUtils.isEmpty(tvPickup.getText())) {
					this.isPickupAirport = true;
					int brandType = 0;
					if (nearbyAirports.size() > 0) {
						brandType = nearbyAirports.get(0).getAirportId();
					}
					// Fixed map from airport id to brand id, stored on pickupPlace. For example,
					// airport 1 gives brand 6 and airport 29 gives brand 10. An id not listed, or
					// no nearby airport, gives 0.
					int assignedBrandId = 0;
					if (brandType == 1) {
						assignedBrandId = 6;
					} else if (brandType == 2) {
						assignedBrandId = 5;
					} else if (brandType == 3) {
						assignedBrandId = 1;
					} else if (brandType == 4) {
						assignedBrandId = 7;
					} else if (brandType == 5) {
						assignedBrandId = 9;
					} else if (brandType == 6) {
						assignedBrandId = 8;
					} else if (brandType == 29) {
						assignedBrandId = 10;
					} else if (brandType == 10) {
						assignedBrandId = 22;
					}  else if (brandType == 11) {
						assignedBrandId = 21;
					}
					pickupPlace.brandId = assignedBrandId;
				} else {
					this.isPickupAirport = false;
				}
			} else {
				this.isServiceable = false;
				this.isPickupAirport = false;
			}
		}

		// check if inter city
		if ((isPickupAirport || (fromScreen.equalsIgnoreCase("AirportKerb") ) || (fromScreen.equalsIgnoreCase("ExactometerEdit") ) || (fromScreen.equalsIgnoreCase("PickupLocation") ) || (fromScreen.equalsIgnoreCase("track") ) || (fromScreen.equalsIgnoreCase("UpcomingBooking") )) && location.isFocused() && (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) && hasValidCoordinates(pickupPlace) && hasValidCoordinates(place)) {
			// Runs only when the drop field is focused, the pickup has text, both places have
			// coordinates, and either the pickup is an airport or the screen came from one of the
			// listed sources. For a PickupLocation source the trip is handed to
			// navigateToOutstation. For the other sources the drop is cleared and a dialog asks
			// for an in-city destination. In both cases isNavigated then suppresses the result in
			// the track and PickupLocation paths.
			if (new LocalDataStore().isInterCityTrip(pickupPlace.latitude, pickupPlace.longitude, place.latitude, place.longitude)) {
				isNavigated = true;
				if (fromScreen.equalsIgnoreCase("PickupLocation")){
					navigateToOutstation(pickupPlace, place);
				} else {
					location.setText("");
					isDropSet = false;
					messageHelper.showCommonDialog("INVALID DROP LOCATION", "Please enter a destination within the city", "", "", "", logTag, false);
				}
			}
		}

		// After the checks, an empty pickup takes focus and highlight. Otherwise, an empty drop
		// that is not focused takes focus.
		if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
			tvPickup.setText("");
			highlightLayout(llPickUp, true);
			tvPickup.requestFocus();
		} else if (TextUtils.isEmpty(location.getText().toString().trim()) && !location.isFocused()) {
			location.setText("");
			location.requestFocus();
		}

		// getExtras() must be non-null here. Without a From extra, the place is confirmed by
		// ConfirmLocationTask. With one, package, later and favourite return the places and
		// schedule strings at once, track returns unless a redirect happened, and the Exactometer
		// variants and other sources hand off to background tasks.
		if (getIntent().getExtras().containsKey("From")) {
			// True only for button-driven calls that were not redirected. Book now with an in-city
			// drop gives true, while a drop typed into the field gives false, so typing alone
			// never closes the PickupLocation flow.
			final boolean shouldFinish = !isNavigated && forbidNavigation;
			if (getIntent().getExtras().getString("From").equalsIgnoreCase("package") ||
				getIntent().getExtras().getString("From").equalsIgnoreCase("later") ||
				getIntent().getExtras().getString("From").equalsIgnoreCase("favourite")) {

				// The result carries place_do, PickupDo, DropDo, isPickupAirport and the schedule
				// date and time. The keyboard is hidden first, and an exception, such as one from
				// having no focused view, is caught and logged.
				Intent intent = new Intent();
				intent.putExtra("place_do", place);
				intent.putExtra("PickupDo", pickupPlace);
				intent.putExtra("DropDo", dropPlace);
				intent.putExtra("isPickupAirport", isPickupAirport);
				intent.putExtra("schedulePickupDate", scheduleDateText);
				intent.putExtra("schedulePickupTime", scheduleTimeText);
				setResult(RESULT_OK, intent);
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					AppLogger.log(TAG,e.getMessage());
				}
				overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
				finish();
			} else if (getIntent().getExtras().getString("From").equalsIgnoreCase("track")) {
				if (!isNavigated) {
					Intent intent = new Intent();
					intent.putExtra("place_do", place);
					intent.putExtra("PickupDo", pickupPlace);
					intent.putExtra("DropDo", dropPlace);
					intent.putExtra("isPickupAirport", isPickupAirport);
					intent.putExtra("schedulePickupDate", scheduleDateText);
					intent.putExtra("schedulePickupTime", scheduleTimeText);
					setResult(RESULT_OK, intent);
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					} catch (Exception e) {
						AppLogger.log(TAG,e.getMessage());
					}
					overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
					finish();
				}
			} else if (getIntent().getExtras().getString("From").equalsIgnoreCase("ExactometerEdit") || getIntent().getExtras().getString("From").equalsIgnoreCase("ExactometerLaterEdit")) {
					Thread checkValidLocThread = new Thread(new RouteValidationTask(this, place, isServiceArea, shouldFinish));
					checkValidLocThread.start();
			} else if (getIntent().getExtras().getString("From").equalsIgnoreCase("Exactometer") && isPickupSet && isDropSet) {
				try {
					Thread checkValidLocThread = new Thread(new BookingConfirmTask(this, place, isServiceArea));
					checkValidLocThread.start();
				} catch (Exception e) {
					messageHelper.hideLoader();
					AppLogger.log(TAG,e.getMessage());
				}
			} else if (getIntent().getExtras().getString("From").equalsIgnoreCase("PickupLocation")) {
				// The PickupLocation flow runs on the UI thread. With the pickup row hidden, place
				// is compared with dropPlace; with it visible, pickupPlace is compared with
				// dropPlace, and the result also returns polyName from the map picker. Too-close
				// pairs clear the focused field with a message. Valid pairs finish only when
				// shouldFinish is set, and missing text moves focus to the empty field.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (llPickUp.getVisibility() == GONE) {
							if (!TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
								if (isWithinLimit(place.latitude, place.longitude, dropPlace.latitude, dropPlace.longitude)) {
									if (isSameLatLng(new LatLng(place.latitude, place.longitude), new LatLng(dropPlace.latitude, dropPlace.longitude))){
										messageHelper.showCustomToast("Pickup and drop location should not be same");
									}else {
										messageHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
									}
									tvPickup.setText("");
									highlightLayout(llPickUp, false);
									isPickupSet = false;
								} else {
									if (shouldFinish){
										Intent intent = new Intent();
										intent.putExtra("place_do", place);
										intent.putExtra("PickupDo", pickupPlace);
										intent.putExtra("DropDo", dropPlace);
										intent.putExtra("isPickupAirport", isPickupAirport);
										intent.putExtra("schedulePickupDate", scheduleDateText);
										intent.putExtra("schedulePickupTime", scheduleTimeText);
										setResult(RESULT_OK, intent);
										try {
											InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
										} catch (Exception e) {
											AppLogger.log(TAG,e.getMessage());
										}
										overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
										finish();
									}
								}
							} else{
								if (TextUtils.isEmpty(location.getText().toString().trim()) && dropPlace == null) {
									location.setText("");
									location.requestFocus();
								} else if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
									tvPickup.setText("");
									highlightLayout(llPickUp, false);
									tvPickup.requestFocus();
								}
							}
						} else if (llPickUp.getVisibility() == VISIBLE) {

							if (!TextUtils.isEmpty(tvPickup.getText().toString().trim()) && !TextUtils.isEmpty(location.getText().toString().trim())) {
								if (pickupPlace!=null && dropPlace!=null) {
									if (isWithinLimit(pickupPlace.latitude, pickupPlace.longitude, dropPlace.latitude, dropPlace.longitude)) {
										if (isSameLatLng(new LatLng(pickupPlace.latitude, pickupPlace.longitude), new LatLng(dropPlace.latitude, dropPlace.longitude))){
											messageHelper.showCustomToast("Pickup and drop location should not be same");
										}else {
											messageHelper.showCustomToast(getResources().getString(R.string.same_pickup_drop));
										}
										if (tvPickup.isFocused()) {
											tvPickup.setText("");
											highlightLayout(llPickUp, false);
											isPickupSet = false;
										} else {
											location.setText("");
											isDropSet = false;
										}
									} else {
										if (shouldFinish){
											Intent intent = new Intent();
											intent.putExtra("place_do", place);
											intent.putExtra("PickupDo", pickupPlace);
											intent.putExtra("DropDo", dropPlace);
											intent.putExtra("PolyName", polyName);
											intent.putExtra("isPickupAirport", isPickupAirport);
											intent.putExtra("schedulePickupDate", scheduleDateText);
											intent.putExtra("schedulePickupTime", scheduleTimeText);
											setResult(RESULT_OK, intent);
											try {
												InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
											} catch (Exception e) {
												AppLogger.log(TAG,e.getMessage());
											}
											overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
											finish();
										}
									}
								} else if (pickupPlace == null) {
									messageHelper.showCustomToast("Specify pickup location properly");
								} else {
									messageHelper.showCustomToast("Specify drop location properly");
								}
							} else {
								if (TextUtils.isEmpty(tvPickup.getText().toString().trim())) {
									tvPickup.setText("");
									highlightLayout(llPickUp, true);
									tvPickup.requestFocus();
								} else if(TextUtils.isEmpty(location.getText().toString().trim())) {
									location.setText("");
									location.requestFocus();
								}
							}
						} else {
							if (TextUtils.isEmpty(location.getText().toString())) {
								location.setText("");
								location.requestFocus();
							} else if (TextUtils.isEmpty(tvPickup.getText().toString())) {
								tvPickup.setText("");
								highlightLayout(llPickUp, false);
								tvPickup.requestFocus();
							}
						}
					}
				});

			} else {
				// Any other From value is checked by LocationCheckTask on a new thread.
				Thread checkLocThread = new Thread(new LocationCheckTask(this, place, isServiceArea));
				checkLocThread.start();
			}
		} else {

			Thread checkLocThread = new Thread(new ConfirmLocationTask(this, place, isServiceArea, forbidNavigation));
			checkLocThread.start();
		}

		// Hides the loader after one second, whichever path above ran.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				messageHelper.hideLoader();
			}

		}, 1000);

	}

	public void hideTimePicker(View view){
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
	}

	/**
	 * Inflates the layout into midLayout1, binds the views, reads the place extras, and sets the
	 * mode, listeners, schedule sheet, location callback and focus behaviour. It also loads tuning
	 * settings on background threads and starts the city-bounds and blocked-address loading.
	 * ButterKnife.bind must run after the layout is added, because the bound views are looked up
	 * in the activity's view hierarchy.
	 */
	@Override
	public void setupViews() {
		rootLayout = (LinearLayout) layoutInflater.inflate(R.layout.activity_meru_fly,
				null);
		midLayout1.addView(rootLayout, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ButterKnife.bind(this);
		Analytics.logScreen("SearchLocation", this);
		if (getIntent().getExtras() != null && getIntent().hasExtra("SelectedBrand")) {
			selectedBrand = getIntent().getStringExtra("SelectedBrand");
			if (selectedBrand!=null) {
				selectedBrand.replace(" ","_");
			}
		}
		if (getIntent().getExtras() != null && getIntent().hasExtra("PickUpAddress"))
			pickupAddress = (String) getIntent().getExtras().get("PickUpAddress");
		if (getIntent().getExtras() != null && getIntent().hasExtra("DropInfo")) {
			dropPlace = (SelectedPlace) getIntent().getExtras().get("DropInfo");
		}
		if (getIntent().getExtras() != null && getIntent().hasExtra("PickupInfo")) {
			pickupPlace = (SelectedPlace) getIntent().getExtras().get("PickupInfo");
		}
		if (getIntent().getExtras() != null && getIntent().hasExtra("isPickupAirport")) {
			isPickupAirport  = getIntent().getBooleanExtra("isPickupAirport", false);
		}
		// For an airport pickup with an address extra, pickupPlace's own address replaces the
		// extra. Either way, a non-empty pickupAddress is then written into both address fields of
		// pickupPlace.
		if (isPickupAirport && !TextUtils.isEmpty(pickupAddress) && pickupPlace!=null) {
			pickupAddress = pickupPlace.fullAddress;
		}
		if (pickupPlace!=null && !TextUtils.isEmpty(pickupAddress)) {
			pickupPlace.placeAddress =pickupPlace.fullAddress = pickupAddress;
		}

		CityStore cityStore = new CityStore();
		// The city id comes from defaultLocation. loadAirports uses it to prefer a specific
		// airport when several are near.
		cityId = cityStore.findCityId(defaultLocation.latitude,defaultLocation.longitude);
		AppLogger.log("City ID::"," "+cityId);

		// Runs before the pickupPlace default set further down, so the starting mode sees
		// pickupPlace only as passed in the PickupInfo extra.
		setupClickListeners();

		bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheetPicker);
		bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {
				// Keeps the picker container in step with the sheet: hidden when collapsed, shown
				// while expanded or settling.
				if (newState == BottomSheetBehavior.STATE_COLLAPSED)
					cordPicker.setVisibility(GONE);
				else if (newState == BottomSheetBehavior.STATE_EXPANDED
						|| newState == BottomSheetBehavior.STATE_SETTLING)
					cordPicker.setVisibility(VISIBLE);
			}

			@Override
			public void onSlide(View bottomSheet, float slideOffset) {

			}
		});
		bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

		chooseLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent( MeruFlyActivity.this, DropLocationActivity.class );
				if(tvPickup.isFocused()){
					intent.putExtra("ShowPolygon", true);
					// Existing coordinates go to the map picker only while the field text still
					// equals the stored place's address, so an edited field opens the picker
					// without an outdated location. The result comes back as request 99.
					if (pickupPlace!=null && (pickupPlace.latitude!=0 && pickupPlace.longitude!=0) && !TextUtils.isEmpty(tvPickup.getText()) && tvPickup.getText().toString().equalsIgnoreCase(pickupPlace.fullAddress)){
						intent.putExtra("LocationInfo", pickupPlace);
						intent.putExtra("Lat", pickupPlace.latitude);
						intent.putExtra("Lang", pickupPlace.longitude);
					}
				} else if(location.isFocused()){
					intent.putExtra("ShowPolygon", false);
					if (dropPlace!=null && (dropPlace.latitude!=0 && dropPlace.longitude!=0) && !TextUtils.isEmpty(location.getText()) && location.getText().toString().equalsIgnoreCase(dropPlace.fullAddress)){
						intent.putExtra("LocationInfo", dropPlace);
						intent.putExtra("Lat", dropPlace.latitude);
						intent.putExtra("Lang", dropPlace.longitude);
					}
				}
				startActivityForResult(intent, 99);
			}
		});
		ivBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		hideToolbar();

		// When GPS is on, the callback reverse-geocodes defaultLocation off the UI thread. If a
		// current-location icon was tapped, it then selects that address into the focused field.
		// The helper created below receives this instance. The field is later reassigned to an
		// equivalent callback, which the icon taps pass to the helpers they build.
		iceAlertListener = new LocationHelper.LocationResultCallback() {

			@Override
			public void onLocationResult(boolean location) {
				if (isGpsEnabled()) {
					Thread pickupCurrentLocationThread = new Thread(new Runnable() {
						@Override
						public void run() {
							final  String currentLocAddress = LocationHelper.getAddressFromLatLng(MeruFlyActivity.this,defaultLocation.latitude,defaultLocation.longitude);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (awaitingCurrentLocation) {
										SelectedPlace place = new SelectedPlace();
										place.latitude = defaultLocation.latitude;
										place.longitude = defaultLocation.longitude;
										place.fullAddress =currentLocAddress;
										place.placeName = currentLocAddress;
										place.isFavourite = false;
										place.placeAddress = currentLocAddress;
										messageHelper.hideLoader();
										selectPlace(place, false, false);
										awaitingCurrentLocation = false;
									}
									// The loader is hidden even when no icon was tapped.
									messageHelper.hideLoader();
								}
							});
						}
					});
					pickupCurrentLocationThread.start();
				}
			}
		};

		// Three worker threads read the SearchRequestDelay, SearchCharCount and
		// MinDistRecentSearch settings. A value that parses to zero or less keeps the default
		// (1400 ms, 2 characters, 5 m). Example: a setting that parses to 800 sets searchDelayMs
		// to 800.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				long searchDelay = CryptoUtils.parseLong(new LocalDataStore().getSetting("SearchRequestDelay"));
				AppLogger.log("Delay",""+searchDelay);
				if (searchDelay>0){
					searchDelayMs = searchDelay;
				}
			}
		});
		thread.start();

		Thread thread2 = new Thread(new Runnable() {
			@Override
			public void run() {
				int minSearchCharacters = CryptoUtils.parseInt(new LocalDataStore().getSetting("SearchCharCount"));
				AppLogger.log("Character Count",""+minSearchCharacters);
				if (minSearchCharacters>0){
					minSearchChars = minSearchCharacters;
				}
			}
		});
		thread2.start();

		Thread thread3 = new Thread(new Runnable() {
			@Override
			public void run() {
				int distanceFromEachOther = CryptoUtils.parseInt(new LocalDataStore().getSetting("MinDistRecentSearch"));
				AppLogger.log("Minimum distance for recent places",""+distanceFromEachOther);
				if (distanceFromEachOther>0){
					minRecentDistance = distanceFromEachOther;
				}
			}
		});
		thread3.start();

		locationHelper = new LocationHelper(MeruFlyActivity.this, false, iceAlertListener, false);

		// The Lat and Lang extras seed the search point. A missing key reads as 0.0, which later
		// code treats as unset.
		searchLat = getIntent().getExtras().getDouble("Lat");
		searchLng = getIntent().getExtras().getDouble("Lang");

		if (getIntent().getExtras().containsKey("From")) {
			fromScreen = getIntent().getExtras().getString("From");
		}

		// Without a PickupInfo extra, the pickup starts as a bare point at the search location
		// with no address.
		if (pickupPlace == null) {
			pickupPlace = new SelectedPlace();
			pickupPlace.latitude = searchLat;
			pickupPlace.longitude = searchLng;
		}

		if (getIntent().getExtras().containsKey("favourites")) {
			fromFavourites = true;
		}

		// Editing flows from these sources lock the pickup field, and the book and confirm
		// handlers then skip the empty-pickup check.
		if (fromScreen != null && (fromScreen.equalsIgnoreCase("ExactometerEdit") || fromScreen.equalsIgnoreCase("track") || fromScreen.equalsIgnoreCase("UpcomingBooking") || fromScreen.equalsIgnoreCase("RideShare") || fromScreen.equalsIgnoreCase("ExactometerLaterEdit"))) {
			isPickupEnabled = false;
		} else {
			isPickupEnabled = true;
		}

		if (!isPickupEnabled){
			tvPickup.setEnabled(false);
		}

		hintText = getIntent().getExtras().getString("hint");
		searchType = getIntent().getExtras().getInt("SearchType");
		isInterCity = getIntent().getIntExtra("IsInterCity",0);

		btnMeruSpot.setTag(0);

		// The condition groups as (address && source) || PickupLocation || Reserve. PickupLocation
		// or Reserve sources with SearchType 1 focus the pickup; other matches prefill both fields
		// and focus the drop. Otherwise the pickup is focused and filled by source: track puts the
		// drop address in the pickup field, and unknown sources fill it only when a drop was
		// passed.
		if (!TextUtils.isEmpty(pickupAddress) && !TextUtils.isEmpty(fromScreen)|| fromScreen.equalsIgnoreCase("PickupLocation") || fromScreen.contains("Reserve")) {
			if ((fromScreen.equalsIgnoreCase("PickupLocation") || fromScreen.contains("Reserve")) && searchType == 1) {
				llPickUp.setVisibility(VISIBLE);
				tvPickup.setHint(hintText);
				tvPickup.setText(pickupAddress);
				tvPickup.setSelection(tvPickup.getText().toString().trim().length());
				tvPickup.requestFocus();
				tvPickup.setFocusable(true);
				tvPickup.setSelectAllOnFocus(true);
				tvPickup.selectAll();
				highlightLayout(llPickUp, true);
				if ( dropPlace != null) {
					location.setText(dropPlace.fullAddress);
				}
			} else {
				llPickUp.setVisibility(VISIBLE);
				tvPickup.setText(pickupAddress);
				tvPickup.setSelection(0);

				if ((dropPlace != null)) {
					location.setText(dropPlace.fullAddress);
					location.setSelection(location.getText().toString().trim().length());
					findViewById(R.id.chooseLocation).setVisibility(VISIBLE);
				}
				location.requestFocus();
				location.setFocusable(true);
				location.setSelectAllOnFocus(true);
			}
		} else {
			tvPickup.setHint(hintText);
			llPickUp.setVisibility(VISIBLE);
			highlightLayout(llPickUp, true);
			seperator.setVisibility(GONE);
			findViewById(R.id.chooseLocation).setVisibility(VISIBLE);
			if (pickupPlace != null) {
				if (fromScreen.equalsIgnoreCase("package") ||
						fromScreen.equalsIgnoreCase("later") ||
						fromScreen.equalsIgnoreCase("favourite")) {
					tvPickup.setText(pickupPlace.fullAddress);
					tvPickup.setSelection(tvPickup.getText().toString().trim().length());
				} else if (fromScreen.equalsIgnoreCase("track")) {
					tvPickup.setText(dropPlace.fullAddress);
					tvPickup.setSelection(tvPickup.getText().toString().trim().length());
				} else if (dropPlace != null) {
					tvPickup.setText(pickupPlace.fullAddress);
					tvPickup.setSelection(tvPickup.getText().toString().trim().length());
				}
			}
			tvPickup.requestFocus();
			tvPickup.setFocusable(true);
			tvPickup.setSelectAllOnFocus(true);
			tvPickup.selectAll();
		}

		// See More asks for page 1 of the stored searchKeyword for whichever field is focused.
		// searchPlaces sets pageIndex back to 0 on success.
		btnSeeMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageIndex = 1;
				btnSeeMore.setVisibility(GONE);
				if (tvPickup.isFocused()) {
					searchPlaces(searchKeyword, "Pickup");
				} else if (location.isFocused()) {
					searchPlaces(searchKeyword, "Drop");
				}
			}
		});

		tvPickup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPickupEnabled) {
					tvPickup.requestFocus();
					tvPickup.setFocusable(true);
					tvPickup.setSelectAllOnFocus(true);
					// After 400 ms, city-to-airport mode recomputes cityId from the pickup and
					// shows the keyboard. Airport-to-city mode does nothing more.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isCityToAirport) {
								cityId = new CityStore().findCityId(pickupPlace.latitude, pickupPlace.longitude);
								showSoftKeyboard(tvPickup);
							}
						}
					}, 400);
				}
			}
		});

		// Switches the input type to TYPE_NULL while the touch is forwarded, then restores it.
		// Tapping then moves focus and cursor without opening the soft keyboard. Returning true
		// consumes the event, and the click and focus handlers decide when the keyboard appears.
		location.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inType = location.getInputType();
				location.setInputType(InputType.TYPE_NULL);
				location.onTouchEvent(event);
				location.setInputType(inType);
				location.setFocusable(true);
				return true;
			}
		});

		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				location.requestFocus();
				location.setFocusable(true);
				location.setSelectAllOnFocus(true);
				// After 400 ms, city-to-airport mode swaps the lists for airport suggestions and
				// hides the keyboard. Airport-to-city mode shows the keyboard and loads favourites
				// and suggestions around the pickup.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						location.setFocusable(true);
						if (isCityToAirport){
							favContainer.setVisibility(GONE);
							favContainerLabel.setVisibility(GONE);
							recentContainer.setVisibility(GONE);
							chooseLocation.setVisibility(GONE);
							recentTravel_tv.setVisibility(GONE);
							recentTravel_tv.setText("Flight from a different terminal?");
							loadAirportSuggestions(true);
							hideKeyBoard(location);
						} else {
							if (!isCityToAirport){
								recentTravel_tv.setVisibility(VISIBLE);
								recentTravel_tv.setText("Recent Travelled");
								showSoftKeyboard(location);
								loadFavourites(false);
								loadSuggestedPlaces(pickupPlace.latitude, pickupPlace.longitude);
							}
						}
					}
				},400);
			}
		});

		tvPickup.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Any focus change resets paging and hides See More. When the screen was opened
				// from favourites, gaining focus only updates the highlight.
				pageIndex = 0;
				btnSeeMore.setVisibility(GONE);
				if (hasFocus){
					if (!fromFavourites) {
						if (isCityToAirport) {
							recentTravel_tv.setText("Recent Travelled");
							recentTravel_tv.setVisibility(VISIBLE);
							showSoftKeyboard(tvPickup);
							loadFavourites(true);
							// In city-to-airport mode, pickup suggestions are loaded around
							// defaultLocation, not the current pickup.
							loadSuggestedPlaces(defaultLocation.latitude, defaultLocation.longitude);
							tvPickup.setFocusable(true);
						} else {
							if (!isCityToAirport) {
								recentTravel_tv.setVisibility(GONE);
								recentTravel_tv.setText("Flight from a different terminal?");
								recentContainerLabel.setVisibility(VISIBLE);
								favContainer.setVisibility(GONE);
								favContainerLabel.setVisibility(GONE);
								recentContainer.setVisibility(GONE);
								chooseLocation.setVisibility(GONE);
								loadAirportSuggestions(true);
							}
						}
					}
					highlightLayout(llPickUp, true);
				}
			}
		});

		location.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				pageIndex = 0;
				btnSeeMore.setVisibility(GONE);
				if (hasFocus) {
					// Drop focus changes the lists only when the pickup has coordinates. The
					// pickup highlight is removed in every case.
					if (pickupPlace!=null && (pickupPlace.latitude!=0 && pickupPlace.longitude!=0)) {
						if (isCityToAirport) {
							favContainer.setVisibility(GONE);
							favContainerLabel.setVisibility(GONE);
							recentContainer.setVisibility(GONE);
							chooseLocation.setVisibility(GONE);
							recentTravel_tv.setText("Flight from a different terminal?");
							recentTravel_tv.setVisibility(GONE);
							recentContainerLabel.setVisibility(VISIBLE);
							loadAirportSuggestions(true);
							hideKeyBoard(location);
						} else {
							if (!isCityToAirport) {
								recentTravel_tv.setText("Recent Travelled");
								recentTravel_tv.setVisibility(VISIBLE);
								showSoftKeyboard(location);
								loadFavourites(false);
								loadSuggestedPlaces(pickupPlace.latitude, pickupPlace.longitude);
							}
						}
					}
					highlightLayout(llPickUp, false);
				}
			}
		});

		iceAlertListener = new LocationHelper.LocationResultCallback() {

			@Override
			public void onLocationResult(boolean location) {
				if (isGpsEnabled()) {

					Thread pickupCurrentLocationThread = new Thread(new Runnable() {
						@Override
						public void run() {
							final String currentLocAddress = LocationHelper.getAddressFromLatLng(MeruFlyActivity.this, defaultLocation.latitude, defaultLocation.longitude);

							runOnUiThread(new Runnable() {
								public void run() {
									if (awaitingCurrentLocation) {
										SelectedPlace place = new SelectedPlace();
										place.latitude = defaultLocation.latitude;
										place.longitude = defaultLocation.longitude;
										place.fullAddress = currentLocAddress;
										place.placeName = currentLocAddress;
										place.isFavourite = false;
										place.placeAddress = currentLocAddress;

										messageHelper.hideLoader();
										selectPlace(place, false, false);
										awaitingCurrentLocation = false;
									}
									messageHelper.hideLoader();
								}
							});
						}
					});
					pickupCurrentLocationThread.start();
				}
			}
		};

		// The text watchers are attached after the initial texts are set above, so prefilling the
		// fields does not trigger them.
		AirportTextWatcher airportTextWatcher = new AirportTextWatcher(this);
		LocationTextWatcher locationTextWatcher = new LocationTextWatcher(this);

		tvPickup.addTextChangedListener(airportTextWatcher);
		location.addTextChangedListener(locationTextWatcher);

		if (isPickupEnabled && llPickUp.getVisibility()==VISIBLE){
			tvPickup.setSelectAllOnFocus(true);
		}

		// Resets the static bounds, which may still hold a value from an earlier instance, before
		// loadCityBounds narrows them.
		cityBounds = indiaBounds;

		loadCityBounds();
		loadBlockedAddresses();

		// Outside the favourites flow, IS_MERU_FLY hides the map-picker row and SELECT_TAB
		// preloads airport suggestions.
		if (!fromFavourites) {
			if (getIntent().getExtras().getBoolean("IS_MERU_FLY")) {
				chooseLocation.setVisibility(GONE);
			}
			if(getIntent().getExtras().getBoolean("SELECT_TAB")){
				loadAirportSuggestions(false);
			}
		}
	}

	/**
	 * Draws the airport rows on the UI thread through AirportListRenderer, which receives the
	 * activity and the list to draw.
	 */
	public void showAirportList(final LinearLayout contentFav, final Vector<AppConfig> serverAirportDos, final int resourceId, boolean isClick
	) {
		runOnUiThread(new AirportListRenderer(this, contentFav, serverAirportDos, resourceId, isClick));

	}

	/**
	 * Posts FavoriteListPopulator to the UI thread. showSuggestionSection already posts before
	 * calling this, so its rows are drawn after a second hop.
	 */
	public void showFavouriteList(final LinearLayout contentFav, final Vector<FavoriteAddress> serverFavouritesDos, final int resourceId
	) {
		runOnUiThread(new FavoriteListPopulator(this, serverFavouritesDos, resourceId, contentFav));
	}

	/**
	 * Replaces the other sections with one row per result. An empty list clears and hides the
	 * result list and, unless isFavoriteList is set, shows a toast and empties the focused field.
	 * Tapping a row checks the place against airport areas in bounds mode (true) and accepts it
	 * only for the field the current mode expects.
	 */
	public void showSearchResults(ArrayList<SelectedPlace> placeDOs, final boolean isFavoriteList, final String checkInterCity) {


		if (placeDOs.size() > 0) {
			list.setVisibility(VISIBLE);
			list.removeAllViews();
			favContainer.setVisibility(GONE);
			favContainerLabel.setVisibility(GONE);
			recentContainer.setVisibility(GONE);
			recentContainerLabel.setVisibility(GONE);
			meruSpotContainer.setVisibility(GONE);
			meruSpotContainerLabel.setVisibility(GONE);
			btnMeruSpot.setVisibility(GONE);
			btnMeruSpot.setTag(0);
			for (int iCnt = 0; iCnt < placeDOs.size(); iCnt++) {
				final SelectedPlace place = placeDOs.get(iCnt);

				LayoutInflater inflater = getLayoutInflater();
				View view = inflater.inflate(R.layout.common_searched_item, null);
				final TextView placeAddress = (TextView) view.findViewById(R.id.place_address);
				final TextView placeName = (TextView) view.findViewById(R.id.place_name);
				final ImageView favIcon = (ImageView) view.findViewById(R.id.icon);
				final LinearLayout seperator = (LinearLayout) view.findViewById(R.id.seperator);
				favIcon.setImageResource(R.drawable.location_hilighted);

				seperator.setVisibility(VISIBLE);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, -3, 0, -2);
				placeName.setLayoutParams(params);
				params.setMargins(0, -2, 0, -3);
				placeAddress.setLayoutParams(params);
				if (!TextUtils.isEmpty(place.placeName)) {
					placeName.setText(place.placeName);
				}
				if (!TextUtils.isEmpty(place.placeAddress)) {
					placeAddress.setText(place.placeAddress);
				}

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppLogger.log("@@@@@@@@@ APP_LOGS :::: Search :::: @@@@@@@@", place.placeName + " clicked for" + checkInterCity);
						// A place not near an airport is accepted for the pickup in
						// city-to-airport mode or the drop in airport-to-city mode. For the
						// airport-to-city pickup, a place without coordinates is first resolved
						// from its place id and accepted only if that point is near an airport;
						// one with coordinates is rejected. A non-airport place tapped for the
						// city-to-airport drop matches no branch and is ignored.
						if (!isNearAirport(place.latitude,place.longitude,true)) {
							if ((isCityToAirport && tvPickup.isFocused()) || (!isCityToAirport && location.isFocused())) {
								saveSelectedPlace(place, checkInterCity);
							} else if (!isCityToAirport && tvPickup.isFocused()){
								if (place.latitude==0.0 && place.longitude==0.0){
									LatLng latLng = LocationHelper.getAddressFromPlaceId(MeruFlyActivity.this ,place.placeId, place.placeName, place.placeAddress, checkInterCity, place.fullAddress);
									double latitude = place.latitude = latLng.latitude;
									double longitude = place.longitude = latLng.longitude;
									if (!isNearAirport(latitude, longitude, true)){
										messageHelper.showCustomToast("To book a ride from city please choose city to airport service.");
										tvPickup.setText("");
										isPickupSet = false;
									} else{
										saveSelectedPlace(place, checkInterCity);
									}
								} else{
									messageHelper.showCustomToast("To book a ride from city please choose city to airport service.");
									tvPickup.setText("");
									isPickupSet = false;
								}
							}
						} else{
							// A place near an airport is accepted only as the airport-to-city
							// pickup. For any other field it is rejected, and the pickup text is
							// cleared.
							if (!isCityToAirport && tvPickup.isFocused()){
								saveSelectedPlace(place, checkInterCity);
							} else{
								messageHelper.showCustomToast("To book a ride from airport please choose airport to city service.");
								tvPickup.setText("");
								isPickupSet = false;
							}
						}
					}
				});
				list.addView(view);
			}
			progressBar.setVisibility(GONE);
		} else {
			list.setVisibility(GONE);
			list.removeAllViews();
			progressBar.setVisibility(GONE);
			if (!isFavoriteList) {
				messageHelper.showCustomToast("Location not found.");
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
	 * Redraws recentContainer on the UI thread, showing its label and header only when at least
	 * one entry exists. Each row selects its place through selectPlace. Its heart opens
	 * AddEditFavourites in edit mode with id -1 and the row's address and coordinates, under
	 * request 3000. index captures i, so each listener reads its own entry.
	 */
	public void showRecentPlaces(final LinearLayout contentFav, final ArrayList<PickupDropLocation> fullResultsList, String checkInterCity) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				recentContainer.removeAllViews();
				recentContainerLabel.setVisibility(GONE);
				for (int i = 0; i < fullResultsList.size(); i++) {
					recentContainerLabel.setVisibility(VISIBLE);
					recentTravel_tv.setText("Recent Travelled");
					recentTravel_tv.setVisibility(VISIBLE);
					recentContainer.setVisibility(VISIBLE);
					LayoutInflater inflater = getLayoutInflater();
					View view = inflater.inflate(R.layout.common_searched_item, null);
					final TextView recentAddress = (TextView) view.findViewById(R.id.place_address);
					final TextView placeName = (TextView) view.findViewById(R.id.place_name);
					final LinearLayout seperator = (LinearLayout) view.findViewById(R.id.seperator);
					final ImageView favIcon = (ImageView) view.findViewById(R.id.icon);
					final ImageView ivFav = (ImageView) view.findViewById(R.id.ivFav);
					favIcon.setImageResource(R.drawable.location_light);
					ivFav.setVisibility(VISIBLE);
					ivFav.setImageResource(R.drawable.heart_grey_filled);
					final int index = i;
					ivFav.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent favoriteScreen = new Intent(MeruFlyActivity.this, AddEditFavourites.class);
							MsgDataResponse msgDataResponse = new MsgDataResponse();
							FavoriteAddress favouriteAddressDO = msgDataResponse.new FavoriteAddress();
							favouriteAddressDO.setFavoriteAddressesId(-1);
							favouriteAddressDO.setAddress(recentAddress.getText().toString());
							favouriteAddressDO.setLatitude(fullResultsList.get(index).getLatitude());
							favouriteAddressDO.setLongitude(fullResultsList.get(index).getLongitude());
							favoriteScreen.putExtra("edit", true);
							favoriteScreen.putExtra("favourite", favouriteAddressDO);
							favoriteScreen.putExtra("From", "SearchLocation");
							startActivityForResult(favoriteScreen, 3000);
						}
					});
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							SelectedPlace place = new SelectedPlace();
							place.latitude = fullResultsList.get(index).getLatitude();
							place.longitude = fullResultsList.get(index).getLongitude();
							place.fullAddress = fullResultsList.get(index).getAddress();
							place.placeName = fullResultsList.get(index).getAddress();
							place.isFavourite = false;
							place.placeAddress = fullResultsList.get(index).getAddress();

							messageHelper.hideLoader();
							selectPlace(place, false, false);
						}

					});
					seperator.setVisibility(VISIBLE);
					// A row without a place name hides that line and shows only the address.
					if (TextUtils.isEmpty(fullResultsList.get(i).getPlace())) {
						placeName.setVisibility(GONE);
					} else {
						placeName.setText(fullResultsList.get(i).getPlace());
					}
					recentAddress.setText(fullResultsList.get(i).getAddress());
					recentAddress.setPadding(0, 10, 10, 10);
					contentFav.addView(view);
				}
			}
		});


	}

	/**
	 * Only the map-picker result (request 99, RESULT_OK) is handled. Its Lat, Lang and Address
	 * extras become a place that is selected like any other, and PolyName is kept for the
	 * PickupLocation result.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99 && resultCode == RESULT_OK) {
			Double lat = data.getExtras().getDouble("Lat");
			Double lang = data.getExtras().getDouble("Lang");
			String Address = data.getExtras().getString("Address");
			polyName = data.getExtras().getString("PolyName");
			SelectedPlace place = new SelectedPlace();
			place.latitude = lat;
			place.longitude = lang;
			place.fullAddress = Address;
			place.placeName = Address;
			place.isFavourite = false;
			place.placeAddress = Address;

			selectPlace(place, false, false);

		}
	}

	/**
	 * Back first collapses an open schedule sheet. Only a second press leaves, and finish() closes
	 * the activity.
	 */
	@Override
	public void onBackPressed() {
		if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
			bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		} else {
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * Disconnects the Google API client held by locationHelper, when one exists, before the
	 * activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		GoogleApiClient apiClient = locationHelper.apiClient;
		if (apiClient != null)
			apiClient.disconnect();
		super.onDestroy();
	}

	/**
	 * Handles request 999, which expects at least two permissions. Nothing happens when a
	 * rationale should be shown for both. Otherwise, both granted restarts the location flow, and
	 * anything else opens the settings dialog. The loader is hidden in every case, even after an
	 * exception.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 999:
				try {
					if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]))) {
						if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
							locationHelper.startLocationFlow(false);
						} else {
							showPermissionSettingsDialog();
						}
					}
				} catch (Exception ex) {
					AppLogger.log(TAG,ex.getMessage());
				}
				messageHelper.hideLoader();
				break;
		}
	}

	/**
	 * The favourites parameter shadows the field, so the list drawn is the one passed in, such as
	 * a one-entry Home list.
	 */
	public void showSuggestionSection(final String header, final Vector<FavoriteAddress> favourites, final int resourceId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showFavouriteList(favContainer, favourites, resourceId);
			}
		});
	}
	/**
	 * Geocodes the place's address through the GEOCODE_URL service and reads the response on the
	 * next line, so the call waits for the reply. The final selectPlace is posted back with
	 * runOnUiThread. On success, the first result's location becomes a new place that keeps the
	 * original address, the address components are saved to PlaceStore with a timestamp,
	 * SendPlaceData is started, and the new place is selected. Other failures, including a non-200
	 * code, only hide the loader.
	 */
	public void geocodeAndSelectPlace(final SelectedPlace place, final String checkInterCity) {
		try {
			// Spaces become %20 before the address goes into the JSON body, so "Main Street" is
			// sent as "Main%20Street".
			String formattedAddress = place.fullAddress.replaceAll(" ", "%20");
			JSONObject geocodeRequest = new JSONObject();
			geocodeRequest.put("address", formattedAddress);
			geocodeRequest.put("sensor", false);
			String checkSum = CryptoUtils.generateChecksum(geocodeRequest.toString(), "CHECKSUM_KEY_PLACEHOLDER");
			AppLogger.log("Geocode search by address : ", geocodeRequest.toString());
			AppLogger.log("Geocode search by LatLng : checksum", checkSum);
			Object[] geocodeApiResponse = ServiceConnector.executePostString(MeruFlyActivity.this, ApiEndpoints.GEOCODE_URL, geocodeRequest.toString(), ApiMethod.WS_POST_GEOCODE_API, checkSum, Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
			// Element 2 of the returned array is read as the response stream.
			String callbackResponseAsString = AppLogger.readStream((InputStream) geocodeApiResponse[2]);
			// GeocodeResponseParser only decides whether to continue. The fields are then read
			// again from the raw JSON.
			if (callbackResponseAsString != null && !callbackResponseAsString.equalsIgnoreCase("")
					&& new GeocodeResponseParser().parseGeocode(callbackResponseAsString) instanceof RideOption) {
				JSONObject jobjResponseforAll = new JSONObject(callbackResponseAsString);
				if (jobjResponseforAll.optInt("code") == 200
						&& jobjResponseforAll.optString("message").equalsIgnoreCase("success")) {
					JSONObject Geocodedata = jobjResponseforAll.optJSONObject("data");
					// A data.status equal to the literal "status" (any case) is treated as a
					// failure and shows a toast. Any other status goes on to the first result.
					if (!Geocodedata.optString("status").equalsIgnoreCase("status")) {
						JSONObject latLongObject = Geocodedata.optJSONArray("results").optJSONObject(0).optJSONObject("geometry").optJSONObject("location");
						final SelectedPlace geocodedPlace = new SelectedPlace();
						geocodedPlace.latitude = latLongObject.optDouble("lat");
						geocodedPlace.longitude = latLongObject.optDouble("lng");
						geocodedPlace.fullAddress = place.fullAddress;
						geocodedPlace.placeName = "";
						geocodedPlace.isFavourite = false;
						geocodedPlace.placeAddress = place.placeAddress;

						String address = Geocodedata.optJSONArray("results").optJSONObject(0).optJSONArray("address_components").toString();
						long currentTime = System.currentTimeMillis();
						final PlaceStore geocodePlaceStore = new PlaceStore();
						geocodePlaceStore.insertPlace(place.placeId, place.fullAddress, address, geocodedPlace.latitude, geocodedPlace.longitude, place.placeName, place.fullAddress, currentTime, checkInterCity, place.fullAddress);
						try {
							Intent startSendPlaceIntent = new Intent(MeruFlyActivity.this, SendPlaceData.class);
							// From Android O the service work is queued through enqueueWork. Older
							// versions start the service directly.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
								SendPlaceData.enqueueWork(this, startSendPlaceIntent);
							} else {
								startService(startSendPlaceIntent);
							}
						} catch (Exception error) {
							AppLogger.log(TAG,error.getMessage());
						}
						runOnUiThread(new Runnable() {
							public void run() {
								selectPlace(geocodedPlace, false, false);
							}
						});
					} else {
						messageHelper.showCustomToast("Something went wrong. please try again.");
					}
				}
			}
			messageHelper.hideLoader();
		} catch (Exception e) {
			AppLogger.log(TAG,e.getMessage());
			messageHelper.hideLoader();
		}
	}
}
