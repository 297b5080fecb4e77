package com.gardania.merucab;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.gardania.merucab.booking.AirportDao;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.AppConfig;
import com.gardania.merucab.dataobjects.LocationInfo2;
import com.gardania.merucab.dataobjects.PickupDropLocation;
import com.gardania.merucab.dataobjects.RideEstimate;
import com.gardania.merucab.dataobjects.SavedAddresses.FavoriteAddress;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CityBounds;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DistanceCalculator;
import com.gardania.merucab.utilities.PrefUtils;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import org.json.JSONObject;

public class SearchLocationActivity extends BaseActivity {
    static final String TAG = SearchLocationActivity.class.getSimpleName();
    public String searchText;
	
	@BindView(R.id.progressBar)
	ProgressBar progressBar;

	@BindView(R.id.list_locations)
	LinearLayout list;
	@BindView(R.id.etDrop)
	EditText location;
    @BindView(R.id.etMidWayPoint1)
    EditText etMidWayPoint1;

    @BindView(R.id.etMidWayPoint2)
    EditText etMidWayPoint2;

    @BindView(R.id.recentContainer)
	LinearLayout recentContainer;
	@BindView(R.id.meruSpotContainer)
	LinearLayout meruSpotContainer;
    @BindView(R.id.seperator_new)
    LinearLayout seperator_new;
    @BindView(R.id.llPickUp)
    LinearLayout llPickUp;
	@BindView(R.id.chooseLocation)
	LinearLayout chooseLocation;
	@BindView(R.id.btnSeeMore)
	TextView btnSeeMore;
	@BindView(R.id.tvPickup)
	EditText tvPickup;


    public boolean isMidWay1Added;
    public boolean isMidWay2Added;
    public int searchMode;
    private static LatLngBounds DEFAULT_BOUNDS = new LatLngBounds(new LatLng(8.088306, 68.48877), new LatLng(34.161818, 88.92334));
    String blockedAddressText;
	private static final LatLngBounds INDIA_BOUNDS = new LatLngBounds(new LatLng(8.088306, 68.48877), new LatLng(34.161818, 88.92334));
    Vector<FavoriteAddress> favouriteList;
    LocationInfo2 dropInfo;
    double currentLat;
    double currentLng;
    private boolean fromFavourites, isBookingLater, dropLocked;
    private int filterDistance, interCityFlag;
    private RideEstimate recentResult;
    private ArrayList<PickupDropLocation> recentPlaces;
    private ArrayList<PickupDropLocation> allMeruSpots;
    private ArrayList<PickupDropLocation> packageOptions;
    private ArrayList<PickupDropLocation> recentPlacesCopy;
    private boolean  isDropSearch,hasRecent,isCityLookup;


    /**
     * Sends a place search for the text s and shows the results under whichever field started it.
     * b_t picks the field: "Drop" and "Pickup" search in mode 0, and "MidPoint1" and "MidPoint2"
     * search in modes 1 and 2. Every value except "Pickup" is sent as a_t "D", and any other b_t
     * is passed on unchanged as a_t.
     */
    final void searchPlaces(final String s, String b_t) {
		try {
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
			String mobileNumber = PrefUtils.getString("login_cred",
                    "mobile_num");
			// The keyword goes into the query string unescaped, and the whole query is then
			// URL-encoded once as a single value appended to gldUrl.
			String encrypt = "keyword=" + s + "&lat=" + currentLat + "&lng=" + currentLng
					+ "&a_t=" + a_t + "&channel=" + channel + "&mob=" + mobileNumber+"&s_m="+searchMode+"&triptype="+"&r_id="+CryptoUtils.generateGuid();
			String url=ApiEndpoints.SUPPORTED_LOCATIONS_URL;
			url = url + URLEncoder.encode(encrypt, "UTF-8");
			// The token covers only the keyword and the channel, in the form #'keyword''8''1010'#,
			// so changing either here without matching the server breaks the check.
			String message = "#'" + s + "'" + "'" + channel + "'" + "'"
					+ "1010" + "'#";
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
									AppLogger.d("Result__",estimate.promotions.get(0).name);
									if(finalMode == 0) {
										if (finalA_t.equalsIgnoreCase("D")) {
											// A response only populates the list if the field that
											// started the search still holds the same text;
											// otherwise a stale result for an older keystroke
											// would overwrite newer input, so the list is cleared
											// instead.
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
									// searchMode is sent as s_m on the next request, then reset to
									// 0 after any non-empty result, so a non-zero mode applies to
									// one search only.
									searchMode = 0;
									// The "see more" button shows only when passengers is 1 and
									// the field that searched is still non-empty. If passengers is
									// 1 but that field is now empty, the button keeps whatever
									// visibility it had.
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
									list.setVisibility(View.GONE);
									list.removeAllViews();
									progressBar.setVisibility(View.GONE);
									messageHelper
											.showCustomToast("Location not found.");
									// Only the focused field is cleared. Clearing a midway field
									// also marks that stop as not added, so the stop is not kept
									// with no text.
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

							progressBar.setVisibility(View.GONE);
						}
						@Override
						public void onFailure() {
							progressBar.setVisibility(View.VISIBLE);
						}
					});

		} catch (Exception e) {
			AppLogger.d(TAG,e.getMessage());
		}
	}


    /**
     * Works out the search bounds off the main thread. It tries the current position first, then
     * the default location, and falls back to all of India. A coordinate of exactly 0 counts as
     * unknown.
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

                messageHelper.hideLoader();
            }
        }).start();
    }


    /**
     * Rebuilds the favourites from promotionList, skipping entries with id 0, then reads
     * blocked_address.txt from the cache directory. If the file is missing or unreadable,
     * blockedAddressText keeps its previous value.
     */
    final void loadBlockedAddresses() {
        FavoriteAddress favouriteAddress;
        favouriteList = new Vector<>();
        for (int i = 0; i < AppConstants.promotionList.size(); i++) {
            if (AppConstants.promotionList.get(i).getId() != 0) {
                favouriteAddress = AppConstants.promotionList.get(i);
                favouriteList.add(favouriteAddress);
            }
        }

        File file = new File(this.getCacheDir().getAbsolutePath() + "/blocked_address.txt");
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                // Each line keeps a trailing newline, so the text ends with '\n' whenever the file
                // has any lines.
                text.append('\n');
            }
            br.close();
            blockedAddressText = text.toString();
        } catch (Exception e) {
            AppLogger.d(TAG, e.getMessage());
        }
    }


    final void selectSavedLocation(final FavoriteAddress savedLocations) {
        LocationInfo2 placeDO = new LocationInfo2();
        placeDO.latitude = savedLocations.getLatitude();
        placeDO.longitude = savedLocations.getLongitude();
        placeDO.address = savedLocations.getAddress();
        placeDO.fullAddress = savedLocations.getFullAddress();
        // Moving the current point to the saved place makes the next search centre on it.
        currentLat = placeDO.latitude;
        currentLng = placeDO.longitude;
        messageHelper.hideLoader();
        selectPlace(placeDO, true,false);
    }

    final void selectAirport(final AppConfig locations) {
        LocationInfo2 placeDO = new LocationInfo2();
        placeDO.latitude = locations.getLatitude();
        placeDO.longitude = locations.getLongitude();
        placeDO.address = locations.getName();
        placeDO.fullAddress = locations.getName() + " " + locations.getAddress();
        messageHelper.hideLoader();
        selectPlace(placeDO, false,false);
    }

    private void fetchPlaceDetails(final LocationInfo2 placeDO, final String type) {
	    messageHelper.showLoader("");
        new Thread(new ResolvePlaceRunnable(this,placeDO,type)).start();
    }

    /**
     * Loads recent places and spots near lat and lng. Each list then drops any entry within
     * filterDistance of a nearby airport, a favourite, or the current or last booking, so the same
     * place is not offered twice.
     */
    private void fetchSuggestedPlaces(final double lat, final double lng) {
        try {
            String ph = PrefUtils.getString("login_cred", "mobile_num");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("c_mn", ph);
            jsonObject.put("lat", lat);
            jsonObject.put("lng", lng);
            jsonObject.put("ch", 8);
            jsonObject.put("t_t", "");

            String message = "#'" + ph + "'" + "'" + "1007" + "'#";
            // The encryption key is the fixed prefix joined with the phone number, so the token
            // belongs to this user.
            String url = CryptoUtils.encrypt(message, "<SUGGESTED_PLACES_KEY_PREFIX>" + ph);
            AppLogger.d("Suggested places request : ", jsonObject.toString());
            new HttpTaskLauncher().postRequest(this, url,
                    jsonObject, ApiEndpoints.RECENT_ADDRESS_URL, WsRequestType.WS_GET_SUGGESTED_PLACES.toString(), new ResponseListener() {

				@Override
				public void onSuccess(Object response) {
					if (response instanceof RideEstimate) {
						RideEstimate res = (RideEstimate) response;
						if (res.estimateId == 200) {
							recentResult = new RideEstimate();
							AirportDao airportDao = new AirportDao();
							Vector<AppConfig> airports = airportDao.getNearbyAirports(lat, lng);
							recentPlaces = res.fareItems;
							packageOptions = new ArrayList<PickupDropLocation>();
							// The loop walks packageOptions and removes entries from recentPlaces.
							// Iterating over a copy avoids a ConcurrentModificationException while
							// removing.
							packageOptions.addAll(recentPlaces);
							allMeruSpots = res.discountItems;
							recentPlacesCopy = new ArrayList<PickupDropLocation>();
							recentPlacesCopy.addAll(allMeruSpots);
							favouriteList = new Vector<FavoriteAddress>();
							for (int i = 0; i < AppConstants.promotionList.size(); i++) {
								if (AppConstants.promotionList.get(i).getId() != 0) {
									FavoriteAddress favouriteAddress = AppConstants.promotionList.get(i);
									favouriteList.add(favouriteAddress);
								}
							}

							if (packageOptions != null) {
								// One entry may match several airports or favourites. Repeated
								// remove calls on an item already removed leave the list
								// unchanged.
								for (PickupDropLocation pick : packageOptions) {
									LatLng latLng = new LatLng(pick.getLatitude(), pick.getLongitude());

									if (airports != null && airports.size() > 0) {
										for (int i = 0; i < airports.size(); i++) {
											if (DistanceCalculator.distanceBetween(latLng, new LatLng(airports.get(i).getLatitude(), airports
													.get(i).getLongitude())) < filterDistance) {
												recentPlaces.remove(pick);
											}
										}
									}
									for (int i = 0; i < favouriteList.size(); i++) {
										if (DistanceCalculator.distanceBetween(latLng, new LatLng(favouriteList.get(i).getLatitude(),
												favouriteList.get(i).getLongitude())) < filterDistance) {
											recentPlaces.remove(pick);
										}
									}
									for (int i = 0; i < allMeruSpots.size(); i++) {
										if (DistanceCalculator.distanceBetween(latLng, new LatLng(allMeruSpots.get(i).getLatitude(), allMeruSpots
												.get(i).getLongitude())) < filterDistance) {
											recentPlaces.remove(pick);
										}
									}
									if (AppConstants.currentBookingInfo != null && AppConstants.currentBookingInfo.latitude != 0 && AppConstants.currentBookingInfo.longitude != 0 && DistanceCalculator.distanceBetween(latLng, new LatLng(AppConstants.currentBookingInfo.latitude, AppConstants.currentBookingInfo.longitude)) < filterDistance)
										recentPlaces.remove(pick);
									if (AppConstants.lastBookingInfo != null && AppConstants.lastBookingInfo.latitude != 0 && AppConstants.lastBookingInfo.longitude != 0 && DistanceCalculator.distanceBetween(latLng, new LatLng(AppConstants.lastBookingInfo.latitude, AppConstants.lastBookingInfo.longitude)) < filterDistance)
										recentPlaces.remove(pick);
								}
							}
							if (recentPlacesCopy != null) {
								for (PickupDropLocation pick : recentPlacesCopy) {
									// Spots with a 0 latitude or longitude are removed outright,
									// because they have no usable position.
									if (pick.getLatitude()!=0 && pick.getLongitude()!=0){

									LatLng latLng = new LatLng(pick.getLatitude(), pick.getLongitude());
									if (airports != null && airports.size() > 0) {
										for (int i = 0; i < airports.size(); i++) {
											if (DistanceCalculator.distanceBetween(latLng, new LatLng(airports.get(i).getLatitude(), airports
													.get(i).getLongitude())) < filterDistance) {
												allMeruSpots.remove(pick);

											}
										}
									}
									for (int i = 0; i < favouriteList.size(); i++) {
										if (DistanceCalculator.distanceBetween(latLng, new LatLng(favouriteList.get(i).getLatitude(),
												favouriteList.get(i).getLongitude())) < filterDistance) {
											allMeruSpots.remove(pick);

										}
									}

									if (AppConstants.currentBookingInfo != null && AppConstants.currentBookingInfo.latitude != 0 && AppConstants.currentBookingInfo.longitude != 0 && DistanceCalculator.distanceBetween(latLng, new LatLng(AppConstants.currentBookingInfo.latitude, AppConstants.currentBookingInfo.longitude)) < filterDistance)
										allMeruSpots.remove(pick);
									if (AppConstants.lastBookingInfo != null && AppConstants.lastBookingInfo.latitude != 0 && AppConstants.lastBookingInfo.longitude != 0 && DistanceCalculator.distanceBetween(latLng, new LatLng(AppConstants.lastBookingInfo.latitude, AppConstants.lastBookingInfo.longitude)) < filterDistance)
										allMeruSpots.remove(pick);

									}else
										allMeruSpots.remove(pick);

								}
							}
							recentResult.fareItems = recentPlaces;
							recentResult.discountItems = allMeruSpots;
							// When the screen was opened from favourites, the filtered lists are
							// stored in recentResult but not drawn.
							if(!fromFavourites) {
								refreshRecentList();
								filterMeruSpots();
							}
						}else {
							// With interCityFlag 3 the choose-location row and its separator stay
							// hidden, even when there are no recent places.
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

				@Override
				public void onFailure() {

				}
			});

        } catch (Exception e) {
            AppLogger.d(TAG, e.getMessage());
        }

    }

	/**
	 * Coordinates of exactly 0 are treated as unknown and count as outside the polygon.
	 */
	private boolean isInsidePolygon(double lat,double lng){
		if(lat != 0 && lng !=0){
			return isPointInPolygon(lat,lng);
		}else {
			return  false;
		}
	}
	/**
	 * Returns false whenever either point has a 0 coordinate, even if both points are equal.
	 * Otherwise the coordinates must match exactly.
	 */
	final boolean isSameLocation(LatLng point1,LatLng point2){
		Boolean isSame=false;
		if(point1.latitude!=0 && point1.longitude!=0 && point2.longitude!=0 && point2.latitude!=0)
			if(point1.latitude == point2.latitude && point1.longitude == point2.longitude)
				isSame = true;
		return  isSame;
	}

	/**
	 * For a pickup with a real address, this logs the event and hands pickup and drop to the
	 * outstation screen, then closes this one. "current location" and "No Address" are first
	 * resolved on a background thread.
	 */
	final void openOutstationBooking(LocationInfo2 placeDO,LocationInfo2 drop){
	    try{
	        // A null address throws here, and the outer catch logs it without showing the user
	        // anything.
	        if(!placeDO.address.equalsIgnoreCase("current location") && !placeDO.address.equalsIgnoreCase("No Address")){
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "OutstationSelect", eventValue);
                Analytics.logEvent("SearchLocation", "Book_intercity_cab", "OutstationSelect",
                        System.currentTimeMillis());

                Intent outstationIntent = new Intent(SearchLocationActivity.this, OutstationWebViewActivity.class);
                outstationIntent.putExtra("LAT", placeDO.latitude);
                outstationIntent.putExtra("LNG", placeDO.longitude);
                outstationIntent.putExtra("DROP_LAT", drop.latitude);
                outstationIntent.putExtra("DROP_LNG", drop.longitude);
                outstationIntent.putExtra("PickupAddress", placeDO.address);
                outstationIntent.putExtra("DropAddress", drop.address);
                startActivityForResult(outstationIntent, 9000);
                overridePendingTransition(R.anim.fadein, R.anim.up_bottom_anim);
                // finish() runs right after startActivityForResult, so this activity does not stay
                // around for the result code 9000.
                finish();

                try {
                    final JSONObject values = new JSONObject();
                    values.put("Pickup", placeDO.address);
                    values.put("Destination", drop.address);
                } catch (Exception e) {
                    AppLogger.d(TAG, e.getMessage());
                }

                messageHelper.hideLoader();
            }else{
                new Thread(new GeocodeRunnable(this,placeDO,drop)).start();
            }

        } catch (Exception e) {
            AppLogger.d(TAG, e.getMessage());
        }
    }

	@Override
	public String readFileToString(Context context, File file) {
		try {
			FileInputStream fis = new FileInputStream(file.getAbsolutePath());
			InputStreamReader isr;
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
}
