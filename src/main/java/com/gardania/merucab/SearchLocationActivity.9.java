package com.gardania.merucab;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import butterknife.BindView;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.booking.PlaceStore;
import com.gardania.merucab.booking.UserAddressStore;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.AppConfig;
import com.gardania.merucab.dataobjects.LocationInfo2;
import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.dataobjects.MsgDataResponse.FavoriteAddress;
import com.gardania.merucab.dataobjects.PickupDropLocation;
import com.gardania.merucab.dataobjects.RideOption;
import com.gardania.merucab.parser.GeocodeResponseParser;
import com.gardania.merucab.services.SendPlaceData;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceConnector;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchLocationActivity extends BaseActivity {
    static final String TAG = SearchLocationActivity.class.getSimpleName();

    @BindView(R.id.llPickUp)
    LinearLayout llPickUp;
    @BindView(R.id.tvPickup)
    EditText tvPickup;
    @BindView(R.id.etDrop)
    EditText location;
    @BindView(R.id.list_locations)
    LinearLayout list;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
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
    @BindView(R.id.seperator)
    View seperator;
    @BindView(R.id.meruSpotContainerLabel)
    LinearLayout meruSpotContainerLabel;
    @BindView(R.id.meruSpotContainer)
    LinearLayout meruSpotContainer;
    @BindView(R.id.btnMeruSpot)
    TextView btnMeruSpot;
    @BindView(R.id.etMidWayPoint1)
    EditText etMidWayPoint1;
    @BindView(R.id.etMidWayPoint2)
    EditText etMidWayPoint2;
    public boolean isMidWay1Added;
    public boolean isMidWay2Added;
    Vector<FavoriteAddress> favouriteList, dropMatches;
    double currentLat, currentLng;
    private boolean isDropSearch, hasRecent, isCityLookup, dropLocked;
    private int interCityFlag;
    private String cityName, bookingType;
    public String searchText;

    public void showAirports(final LinearLayout contentAps, final Vector<AppConfig> appUpdatesDO_,
                             final int drawable_) {
        runOnUiThread(new AirportListLoader(this, contentAps, appUpdatesDO_, drawable_));
    }

    public void showFavourites(final LinearLayout contentFav, final Vector<FavoriteAddress> favs, final int drawable_) {
        runOnUiThread(new FavouritesLoader(this, favs, drawable_, contentFav));
    }

    public void showSearchResults(ArrayList<LocationInfo2> places, boolean isMeruSpot, final String header) {
        // A non-empty result list replaces the favourite, recent and Meru spot sections. The tag 0
        // on btnMeruSpot records its hidden state.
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
                final LocationInfo2 place = places.get(i);
                View v = getLayoutInflater().inflate(R.layout.common_searched_item, null);
                TextView address = v.findViewById(R.id.place_address);
                TextView mainAddress = v.findViewById(R.id.place_name);
                ImageView icon = v.findViewById(R.id.icon);
                LinearLayout seperator = v.findViewById(R.id.seperator);
                icon.setImageResource(R.drawable.location_hilighted);
                seperator.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The same LayoutParams object is mutated after being set on mainAddress, so both
                // text views end up sharing the second set of margins (0, -2, 0, -3).
                textParam.setMargins(0, -3, 0, -2);
                mainAddress.setLayoutParams(textParam);
                textParam.setMargins(0, -2, 0, -3);
                address.setLayoutParams(textParam);
                // Empty names or sub-addresses keep the layout's default text instead of being set
                // to blank.
                if (!TextUtils.isEmpty(place.name))
                    mainAddress.setText(place.name);
                if (!TextUtils.isEmpty(place.subAddress))
                    address.setText(place.subAddress);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppLogger.log("@@@@@@@@@ APP_LOGS :::: Search :::: @@@@@@@@", place.name + " clicked for" + header);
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
            // An empty Meru spot search clears the list without a message. For other searches, the
            // focused field is cleared so the user can retype. A cleared midway field also drops
            // its added flag, and a cleared pickup field is re-highlighted.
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
        runOnUiThread(new ResolvePlaceRunnable(this, recentSearches_, contentRecentLoc));
    }

    public void renderRecentSearches(final LinearLayout contentRecentLoc
            , final ArrayList<PickupDropLocation> recentSearches_, String recentTag) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recentContainer.removeAllViews();
                recentContainerLabel.setVisibility(View.GONE);
                // The label is hidden first and shown again only once at least one entry exists,
                // so an empty list leaves no header.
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
                    final int finalI = i;
                    fav.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Id -1 marks a new favourite for AddEditFavourites. The address is
                            // read from the row's text view, while the coordinates come from the
                            // recent entry.
                            FavoriteAddress favourite = new MsgDataResponse().new FavoriteAddress();
                            favourite.setId(-1L);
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
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LocationInfo2 locationInfo = new LocationInfo2();
                            locationInfo.latitude = (recentSearches_.get(finalI).getLatitude());
                            locationInfo.longitude = (recentSearches_.get(finalI).getLongitude());
                            locationInfo.address = (recentSearches_.get(finalI).getAddress());
                            // A recent entry carries only one address string, so name, address and
                            // subAddress are all set from it.
                            locationInfo.name = (recentSearches_.get(finalI).getAddress());
                            locationInfo.isPinned = (false);
                            locationInfo.subAddress = (recentSearches_.get(finalI).getAddress());
                            messageHelper.hideLoader();
                            selectLocation(locationInfo, false, false);
                        }
                    });


                    seperator.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(recentSearches_.get(i).getName())) {
                        placeName.setVisibility(View.GONE);
                    } else
                        placeName.setText(recentSearches_.get(i).getName());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 returns a picked point with its coordinates, address and PolyName. The point
        // is selected as if tapped, and PolyName is kept in searchText.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            Double lat = data.getExtras().getDouble("Lat");
            Double lang = data.getExtras().getDouble("Lang");
            String address = data.getExtras().getString("Address");
            searchText = data.getExtras().getString("PolyName");
            LocationInfo2 locationInfo = new LocationInfo2();
            locationInfo.latitude = (lat);
            locationInfo.longitude = (lang);
            locationInfo.address = (address);
            locationInfo.name = (address);
            locationInfo.isPinned = (false);
            locationInfo.subAddress = (address);
            selectLocation(locationInfo, false, false);


        } else if (requestCode == 3005 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            SearchLocationActivity.this.finish();
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The location client is disconnected before super.onDestroy so it does not outlive the
        // activity.
        if (locationHelper.apiClient != null) {
            locationHelper.apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode
            , String[] permissions, int[] grantResults) {

        if (requestCode == 999) {
            try {
                // If the user can still be shown a rationale for both permissions, the screen is
                // closed. If both are already granted, the location flow starts; otherwise the
                // settings dialog is offered. The array indexing assumes at least two permissions
                // were requested, and an out-of-range index is caught and logged.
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
            messageHelper.hideLoader();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from system settings opened for permissions, the location flow is
        // restarted once and the flag is reset.
        if (isSettingsOpened) {
            locationHelper.startLocationFlow(false);
            isSettingsOpened = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideKeyBoard(location);
    }


    public void geocodePlace(final LocationInfo2 locationInfo, String from) {

        try {
            // Spaces are percent-encoded before the address is put into the JSON body. The
            // checksum is then computed over this exact serialized JSON, so any change to the body
            // must happen before computeChecksum.
            String address = locationInfo.address.replaceAll(" ", "%20");
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("address", address);
            jsonObj.put("sensor", false);
            String connectionChecksum = CryptoUtils.encrypt(jsonObj.toString(), "CHECKSUM_KEY");
            AppLogger.log("Geocode search by address : ", jsonObj.toString());
            AppLogger.log("Geocode search by LatLng : checksum", connectionChecksum);
            // This is a blocking network call, so geocodePlace must run off the UI thread. Index 2
            // of the returned array is read as the response InputStream.
            Object[] results_ = ServiceConnector.executePostString(this, ApiEndpoints.GEOCODE_URL, jsonObj.toString(), ApiMethod.WS_POST_GEOCODE_API, connectionChecksum, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

            InputStream is = (InputStream) results_[2];
            String results = AppLogger.readStream(is);
            // A null or empty body skips parsing entirely but still reaches hideLoader below.
            if (results != null && !results.equalsIgnoreCase("")) {
                GeocodeResponseParser parser = new GeocodeResponseParser();
                Object obj = parser.parseGeocode(results);

                // Coordinates are taken only when the parser yields a RideOption and the envelope
                // reports code 200 with message "success". Any other outcome ends silently, apart
                // from hiding the loader.
                if (obj instanceof RideOption) {
                    JSONObject jObj = new JSONObject(results);
                    int code = jObj.optInt("code");
                    String msg = jObj.optString("message", "");
                    if (code == 200 && msg.equalsIgnoreCase("success")) {
                        JSONObject jsonObject = jObj.optJSONObject("data");
                        String status = jsonObject.optString("status");
                        if (!status.equalsIgnoreCase("status")) {
                            JSONArray jArray = jsonObject.optJSONArray("results");
                            // Only the first result is used. Its geometry.location supplies lat
                            // and lng, and a missing member throws and lands in the catch below,
                            // which hides the loader.
                            JSONObject locationJObj = jArray.optJSONObject(0).optJSONObject("geometry").optJSONObject("location");
                            final LocationInfo2 locationInfo2 = new LocationInfo2();
                            locationInfo2.latitude = (locationJObj.optDouble("lat"));
                            locationInfo2.longitude = (locationJObj.optDouble("lng"));
                            locationInfo2.address = (locationInfo.address);
                            locationInfo2.name = ("");
                            locationInfo2.isPinned = (false);
                            locationInfo2.subAddress = (locationInfo.subAddress);
                            JSONArray add = jArray.optJSONObject(0).optJSONArray("address_components");
                            String address_comp = add.toString();
                            long time = System.currentTimeMillis();
                            // The place is stored locally with the geocoded coordinates and the
                            // raw address_components JSON before SendPlaceData is started to send
                            // it.
                            new PlaceStore().savePlace(locationInfo.id
                                    , locationInfo.address, address_comp, locationInfo2.latitude, locationInfo2.longitude, locationInfo.name
                                    , locationInfo.address, time, from, locationInfo.address);
                            try {
                                Intent openVoicemAlert = new Intent(this, SendPlaceData.class);
                                // From Android O onward, background services cannot be started
                                // freely, so the work is enqueued instead. A failure to start is
                                // only logged and does not stop the selection below.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    SendPlaceData.enqueueWork(this, openVoicemAlert);
                                } else {
                                    startService(openVoicemAlert);
                                }

                            } catch (Exception ex) {
                                AppLogger.log(TAG, ex.getMessage());
                            }
                            // selectLocation touches views, so it is posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    selectLocation(locationInfo2, false, false);
                                }
                            });
                        } else {
                            messageHelper.showCustomToast("Something went wrong. please try again.");
                        }
                    }
                }
            }

            messageHelper.hideLoader();
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            messageHelper.hideLoader();
        }
    }


    /**
     * A coordinate of exactly 0.0 on either axis counts as invalid, as does a null location.
     */
    public boolean hasValidLatLng(LocationInfo2 locationInfo) {
        if (locationInfo != null && locationInfo.latitude != 0.0 && locationInfo.longitude != 0.0) {
            return true;
        } else {
            return false;
        }
    }

    public void loadSearchData() {
        favContainer.removeAllViews();
        favContainerLabel.setVisibility(View.GONE);
        dropMatches = new Vector<>();
        // dropMatches starts as a shallow clone of favouriteList, so removing entries here never
        // shrinks favouriteList itself. The FavoriteAddress objects are still shared between the
        // two vectors.
        dropMatches = (Vector<FavoriteAddress>) favouriteList.clone();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Double[] cityLatLong = new CityStore().findCityBounds(currentLat, currentLng);
                if (interCityFlag == 3) {
                    // Bounds spanning the whole country
                    cityLatLong = new Double[]{8.0883060, 68.4887700, 34.1618180, 88.9233400};

                }
                if (cityLatLong != null) {
                    // The home shortcut is offered only when the city is known, a current fix
                    // exists, and the current booking point lies inside the city bounds. If the
                    // user is farther than AppConstants.POLL_INTERVAL_MS metres from that point it
                    // is always added; otherwise it is added only while the pickup field is empty.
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
                        if (AppConstants.lastBookingInfo != null) {
                            if (!(AppConstants.lastBookingInfo.latitude > cityLatLong[0] && AppConstants.lastBookingInfo.longitude > cityLatLong[1] && AppConstants.lastBookingInfo.latitude < cityLatLong[2] && AppConstants.lastBookingInfo.longitude < cityLatLong[3])) {
                                addHomeShortcut();
                            }
                        }
                    }
                    // This mirrors the home shortcut rule above, but uses lastBookingInfo and adds
                    // the office spot instead. Both rules run on every call, so both shortcuts can
                    // appear together.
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
                    // Airports are listed only while the drop field has focus and the search is
                    // not in mode 3. In every other case the airport container is hidden on the UI
                    // thread, because this code runs on a worker thread.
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
                    // Addresses are reloaded for the user id stored under the "login_cred"
                    // preferences. The result is not used here.
                    new UserAddressStore().loadAddresses(PrefUtils.getString("login_cred", "user_id"));

                    // Favourites are filtered only when the city and a non-zero current fix are
                    // known. Otherwise every favourite from the clone is shown.
                    if (!TextUtils.isEmpty(cityName) && currentLat != 0.0d && currentLng != 0.0d) {
                        Vector<FavoriteAddress> removalFavs = new Vector<>();

                        for (int hh = 0; hh < dropMatches.size(); hh++) {
                            FavoriteAddress fd_ = dropMatches.get(hh);

                            // In city mode, removalFavs collects favourites that are inside the
                            // bounds but closer than POLL_INTERVAL_MS metres, plus every favourite
                            // outside the bounds. Those are then dropped, leaving only in-city
                            // favourites at least that far away.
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
                                if (cityBounds == null || !(fd_.getLatitude() > cityBounds[0] && fd_.getLongitude() > cityBounds[1] && fd_.getLatitude() < cityBounds[2] && fd_.getLongitude() < cityBounds[3])) {
                                    removalFavs.add(fd_);
                                }
                            }
                        }


                        // The same collected list means opposite things in the two modes. Outside
                        // mode 3 it holds the entries to remove; in mode 3 it becomes the result
                        // itself, so only favourites outside the current city remain.
                        if (interCityFlag != 3) {
                            dropMatches.removeAll(removalFavs);
                        } else {
                            dropMatches = removalFavs;


                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The favourites section is rendered only when something is left. An
                            // empty or null result keeps favContainer cleared and its label
                            // hidden, as set at the start of loadSearchData.
                            if (dropMatches != null && dropMatches.size() > 0) {
                                showFavouritesSection("Others", dropMatches, R.drawable.location_light);

                            }

                        }
                    });

                } else {
                    // No city bounds were found for the current fix, so no shortcuts or favourites
                    // are built. After a 400 ms delay the keyboard is shown for whichever field
                    // holds focus, checked in the order pickup, drop, midway 1, midway 2.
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
