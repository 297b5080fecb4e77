/*
 * Lets the user choose a drop point by dragging a map. Each time the camera settles,
 * onMapTouchEnded reverse-geocodes the centre into tvDropAddress. When the ShowPolygon extra is
 * set, it also looks up the area polygons containing that point, caches and parses the first one's
 * JSON into polygonData, and draws its outline, waypoint markers and waypoint list. setupViews
 * starts the asynchronous map load and builds a LocationHelper whose callback moves the camera,
 * and moveCameraTo ends by calling onMapTouchEnded. Confirm hands Lat, Lang, Address and sometimes
 * PolyName back through setResult. polygonData, polygonInfos, insidePolygon and lastPolygonAddress
 * are written from worker threads as well as the UI thread.
 */
package com.gardania.merucab;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.gardania.merucab.adapters.EntryPointAdapter;
import com.gardania.merucab.booking.AreaPolygonStore;
import com.gardania.merucab.dataobjects.GeoPolygon;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.Route;
import com.gardania.merucab.maptouch.MapTouchCallback;
import com.gardania.merucab.parser.ZonePolygonParser;
import com.gardania.merucab.utilities.AddressFormatter;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DistanceMatrixClient;
import com.gardania.merucab.utilities.GeoUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;

/**
 * The activity itself handles the confirm, cancel and address clicks, the map touch phases and the
 * map-ready callback.
 */
public class DropLocationActivity extends BaseActivity implements View.OnClickListener, MapTouchCallback, OnMapReadyCallback {
    static final String TAG = DropLocationActivity.class.getSimpleName();
    @BindView(R.id.location_icon)
    ImageView location_icon;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.ivMan)
    ImageView ivMan;
    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @BindView(R.id.confirm)
    Button confirm;
    @BindView(R.id.tvDropAddress)
    TextView tvDropAddress;
    @BindView(R.id.fav_icon)
    ImageView fav_icon;
    @BindView(R.id.cancel)
    Button cancel;

    @BindView(R.id.polyPlaces)
    ListView polyPlaces;

    @BindView(R.id.polyPlacesLayout)
    LinearLayout polyPlacesLayout;

    RelativeLayout searchBar;
    /**
     * Created only after a polygon JSON is parsed. The list updates in selectNearestEntry,
     * checkPointInPolygon and selectEntry are skipped while it is null.
     */
    EntryPointAdapter entryAdapter;
    /**
     * Stays null until onMapReady runs, so camera moves requested before then do nothing.
     */
    GoogleMap googleMap;
    private UiSettings uiSettings;
    private SupportMapFragment mapFragment;
    /**
     * Last settled camera. Confirm refuses to return a result while this is null and sends
     * cameraTarget's coordinates.
     */
    private CameraPosition cameraPosition;
    private LatLng cameraTarget;
    boolean insidePolygon;
    /**
     * Route parsed from the first polygon containing the camera target. The selected flag on its
     * waypoints marks the chosen entry point, and confirm reads that flag.
     */
    Route polygonData;
    int cardHeight = 0;
    /**
     * Set when the map becomes ready and cleared by the first location update.
     */
    public boolean needsInitialZoom = false;
    /**
     * Zoom for ordinary targets; polygonZoom is used only for the one exact coordinate pair tested
     * in moveCameraTo and moveCameraAndRefresh.
     */
    private float defaultZoom = 14.0f;
    private float polygonZoom = 4.0f;
    /**
     * Makes onMapReady take effect only on its first call.
     */
    private boolean awaitingMapReady = true;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Kept so onDestroy can unregister it from fusedLocationClient.
     */
    private LocationCallback locationUpdatesCallback;
    /**
     * selectEntry sets this to the polygon summary when it raises the zoom to 16.5. It is reset to
     * empty when the point leaves a polygon or a newly parsed summary differs.
     */
    String lastPolygonAddress = "";

    /**
     * Returns true unconditionally; no device setting is consulted.
     */
    public boolean isLocationEnabled() {
        return true;
    }

    /**
     * Read from the ShowPolygon extra (default false) and gates every polygon lookup.
     */
    boolean showPolygon;
    /**
     * Polygons containing the last looked-up point; only element 0 is used when downloading.
     */
    Vector<GeoPolygon> polygonInfos;

    /**
     * Reads the file line by line and appends "\n" after every line, the last included, so a file
     * holding "a\nb" comes back as "a\nb\n". Any exception, such as a missing file, yields an
     * empty string instead of an error.
     */
    @Override
    public String readFileToString(Context context, File filePath) {
        String fileContent = "";
        try {
            FileInputStream fis = new FileInputStream(filePath.getAbsolutePath());
            InputStreamReader inputStreamReader;
            // Both branches decode as UTF-8; the constant is used from KitKat on and the charset
            // name below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                inputStreamReader = new InputStreamReader(fis, StandardCharsets.UTF_8);
            } else {
                inputStreamReader = new InputStreamReader(fis, "UTF-8");
            }
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            fileContent = sb.toString();
        } catch (Exception e) {
            fileContent = "";
        }
        return fileContent;
    }

    SelectedPlace locationInfo = null;
    /**
     * A value of 0.0 in either coordinate counts as "no start point", so the fallback is
     * defaultLocation. onMapTouchEnded overwrites both with each settled camera target.
     */
    private double initialLat = 0.0;
    private double initialLng = 0.0;

    @Override
    public void onMapTouchStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Attached only to bottomLayout's animator. Its end hides bottomLayout and the
                // toolbar, because all three animations share the same duration.
                AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        toolbar.setVisibility(View.GONE);
                    }
                };

                ObjectAnimator moveAnimation1 = ObjectAnimator.ofFloat(cardView, "translationY", 0, -350).setDuration(200);
                ObjectAnimator moveAnimation2 = ObjectAnimator.ofFloat(toolbar, "translationY", 0, -350).setDuration(200);

                ObjectAnimator moveAnimation3 = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, 350).setDuration(200);
                moveAnimation3.addListener(animatorListenerAdapter);

                moveAnimation2.setInterpolator(new LinearInterpolator());
                moveAnimation3.setInterpolator(new LinearInterpolator());
                moveAnimation1.setInterpolator(new LinearInterpolator());
                moveAnimation1.start();
                moveAnimation2.start();
                moveAnimation3.start();
            }
        });
    }

    @Override
    public void setupViews() {
        // The layout must be inflated into midLayout1 before ButterKnife.bind, or the @BindView
        // fields would not be found. setupClickListeners needs those fields, so it comes after the
        // bind.
        RelativeLayout convertView = (RelativeLayout) layoutInflater.inflate(R.layout.activity_drop_location, null);
        midLayout1.addView(convertView);
        ButterKnife.bind(this);
        setupClickListeners();


        showPolygon = getIntent().getBooleanExtra("ShowPolygon", false);

        // Each extra is read only when the intent carries extras and that key is present.
        // Otherwise the field keeps its default.
        if (getIntent().getExtras() != null && getIntent().hasExtra("LocationInfo")) {
            locationInfo = (SelectedPlace) getIntent().getExtras().get("LocationInfo");
        }

        if (getIntent().getExtras() != null && getIntent().hasExtra("Lat")) {
            initialLat = getIntent().getExtras().getDouble("Lat");
        }
        // Longitude travels under the "Lang" key, the same key confirm uses for its result.
        if (getIntent().getExtras() != null && getIntent().hasExtra("Lang")) {
            initialLng = getIntent().getExtras().getDouble("Lang");
        }


        // Before API 21 the corner radius is set once from the measured height: the listener
        // removes itself on the first layout pass. Integer division applies here, so a 90 px card
        // gets radius 22.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            cardView.setUseCompatPadding(true);
            cardView.setPreventCornerOverlap(false);
            ViewTreeObserver vto = cardView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cardHeight = cardView.getHeight();
                    cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    cardView.setRadius(cardHeight / 4);
                }

            });

        }

        tvDropAddress.setText(getString(R.string.fetching_address));
        tvDropAddress.setOnClickListener(this);
        hideToolbar();

        // Replaces the action bar content with a transparent custom header. Its left icon becomes
        // a back arrow that finishes the activity, and its call icon is hidden.
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.header_icon_layout, null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0));
        final ImageView ivDrawerLeft = (ImageView) mCustomView.findViewById(R.id.menu_icon1);
        searchBar = (RelativeLayout) mCustomView.findViewById(R.id.app_search_bar);
        ImageView img_callCc = (ImageView) mCustomView.findViewById(R.id.callCC);
        img_callCc.setVisibility(View.GONE);
        searchBar.setBackgroundColor(0x00000000);
        ivDrawerLeft.setImageResource(R.drawable.back);
        ivDrawerLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only starts the asynchronous map load; googleMap stays null until onMapReady.
        getMap();
        fav_icon.setVisibility(View.INVISIBLE);
        // Every branch ends by moving the camera to the intent's start point, or to
        // defaultLocation when that is absent. Only with both location permissions, GPS on and a
        // ready map does it also turn on the my-location layer and set isIceUpdated.
        locationCallback = new LocationHelper.LocationResultCallback() {
            @Override
            public void onLocationResult(boolean statusFlag) {
                messageHelper.hideLoader();
                if (ContextCompat.checkSelfPermission(DropLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(DropLocationActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (locationHelper.isGpsEnabled()) {
                        if (googleMap != null) {
                            googleMap.setMyLocationEnabled(true);
                            isIceUpdated = true;
                        }


                        if (initialLat != 0.0 && initialLng != 0.0) {
                            moveCameraTo(new LatLng(initialLat, initialLng));

                        } else {
                            moveCameraTo(defaultLocation);
                        }
                    } else {
                        if (initialLat != 0.0 && initialLng != 0.0) {
                            moveCameraTo(new LatLng(initialLat, initialLng));
                        } else {
                            moveCameraTo(defaultLocation);
                        }
                    }
                } else {
                    if (initialLat != 0.0 && initialLng != 0.0) {
                        moveCameraTo(new LatLng(initialLat, initialLng));
                    } else {
                        moveCameraTo(defaultLocation);
                    }
                }
            }
        };
        // Built after locationCallback is assigned, because the callback is passed into it.
        locationHelper = new LocationHelper(this, true, locationCallback, true);
    }

    @Override
    public void onMapTouchResumed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomLayout.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.VISIBLE);
                    }

                    // The views are made visible when the animation starts, so they can be seen
                    // while sliding back rather than only after it finishes.
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        bottomLayout.setVisibility(View.VISIBLE);
                        toolbar.setVisibility(View.VISIBLE);
                    }
                };
                ObjectAnimator moveAnimation1 = ObjectAnimator.ofFloat(toolbar, "translationY", -350, 0).setDuration(200);
                ObjectAnimator moveAnimation2 = ObjectAnimator.ofFloat(cardView, "translationY", -350, 0).setDuration(200);
                ObjectAnimator moveAnimation3 = ObjectAnimator.ofFloat(bottomLayout, "translationY", 350, 0).setDuration(200);
                moveAnimation3.addListener(animatorListenerAdapter);

                moveAnimation2.setInterpolator(new LinearInterpolator());
                moveAnimation1.setInterpolator(new LinearInterpolator());
                moveAnimation3.setInterpolator(new LinearInterpolator());
                moveAnimation1.start();
                moveAnimation2.start();
                moveAnimation3.start();
            }
        }, 300);
    }

    @Override
    public void onMapTouchEnded() {
        // Runs inside one try block, so a null googleMap or any other exception is only logged.
        // The address text is reset to the fetching message before the lookup starts.
        try {
            cameraPosition = googleMap.getCameraPosition();
            tvDropAddress.setText(getString(R.string.fetching_address));
            if (cameraPosition != null) {
                cameraTarget = cameraPosition.target;
            }
            tvDropAddress.setTextColor(Color.parseColor("#000000"));
            if (cameraPosition != null) {
                // The stored target follows the camera, and the address is fetched for every
                // camera target because the field was just reset to the fetching text.
                if (initialLat != cameraPosition.target.latitude || initialLng != cameraPosition.target.longitude) {
                    initialLat = cameraPosition.target.latitude;
                    initialLng = cameraPosition.target.longitude;
                }
                fetchAddress(cameraPosition.target.latitude, cameraPosition.target.longitude);
                // An offline device gets its message at once. The lookup started just above still
                // runs and rechecks connectivity when it finishes.
                boolean connectionStatus = NetworkUtils.isNetworkAvailable(this);
                if (!connectionStatus) {
                    tvDropAddress.setText("No internet connection. Please check.");
                    tvDropAddress.setTextColor(Color.parseColor("#000000"));
                }
            }
            if (showPolygon) {
                // The polygon lookup, including any file download, completes before this method
                // returns.
                loadPolygonAsync(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Takes only the first polygon containing the point. Its JSON is cached as
     * files/polygon/<name><id>.json with spaces turned into underscores, so "City Centre" with id
     * 12 becomes City_Centre12.json and is downloaded once. The file is then parsed into
     * polygonData, and the list and outline are rebuilt on the UI thread.
     */
    private void loadPolygonAsync(final Double lat, final Double lng) {
        // runs on the calling thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AreaPolygonStore areaPolygonStore = new AreaPolygonStore();
                    polygonInfos = areaPolygonStore.getPolygonsContaining(lat, lng);
                    if (polygonInfos.size() > 0) {
                        File gotServerFile = null;
                        if (polygonInfos.size() > 0) {
                            String generatedname = (polygonInfos.get(0).getPolygonName() + polygonInfos.get(0).getPolygonId() + ".json").replace(" ", "_");
                            File rootFile = new File(getFilesDir() + "/polygon/");
                            if (!rootFile.exists()) {
                                // mkdir creates just this one folder, which is enough because the
                                // app's files directory already exists.
                                rootFile.mkdir();
                            }
                            gotServerFile = new File(rootFile, generatedname);
                            if (!gotServerFile.exists()) {
                                // The stream is copied byte by byte into a growable buffer
                                // (starting capacity 50) and then written in one call. A failure
                                // partway through lands in the catch below.
                                InputStream responseInputStream = new DistanceMatrixClient().downloadStream(polygonInfos.get(0).getPath());
                                //create a buffer...
                                BufferedInputStream bis = new BufferedInputStream(responseInputStream);
                                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                                int current = 0;
                                while ((current = bis.read()) != -1) {
                                    baf.append((byte) current);
                                }
                                FileOutputStream fos = new FileOutputStream(gotServerFile);
                                fos.write(baf.toByteArray());
                                fos.close();
                            }
                        }
                        if (gotServerFile != null) {
                            String json = readFileToString(getApplicationContext(), gotServerFile);
                            polygonData = (Route) new ZonePolygonParser().parseZonePolygons(json);
                            // The comparison ignores case. A summary that differs from the last
                            // chosen one clears lastPolygonAddress.
                            if (!lastPolygonAddress.equalsIgnoreCase(polygonData.summary)) {
                                lastPolygonAddress = "";
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A new adapter is built for the new waypoints before
                                    // checkPointInPolygon draws the outline and markers, because
                                    // that method only refreshes an existing adapter.
                                    entryAdapter = new EntryPointAdapter(polygonData.waypoints, DropLocationActivity.this);
                                    polyPlaces.setAdapter(entryAdapter);
                                    checkPointInPolygon(lat, lng);
                                    polyPlacesLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            if (polygonData != null && GeoUtils.containsLocation(lat, lng, polygonData.points, true)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkPolygonAndSelectNearest(lat, lng);
                                        polyPlacesLayout.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                    } else {
                        // No containing polygon: the flag is cleared, every marker and shape is
                        // removed from the map, and the waypoint list is emptied and hidden.
                        insidePolygon = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lastPolygonAddress = "";
                                if (googleMap != null) {
                                    googleMap.clear();
                                }
                                polyPlaces.setAdapter(new EntryPointAdapter(new Vector<Route.Waypoint>(), DropLocationActivity.this));
                                polyPlacesLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
        }).run();
    }

    /**
     * Linear scan using Location.distanceBetween in metres, with -1 marking "no distance yet".
     * Because the comparison is strict, ties keep the earlier index: distances 300, 120, 120
     * select index 1. Waypoints must be non-empty, or get(0) throws. The selected flags are set on
     * the calling thread, and the view changes are posted to the UI thread.
     */
    private void selectNearestEntry
(double lat, double lng) {
        int position = 0;
        float distance = -1;
        nearestPoint = new LatLng(polygonData.waypoints.get(0).latitude, polygonData.waypoints.get(0).longitude);
        for (int i = 0; i < polygonData.waypoints.size(); i++) {
            LatLng location = new LatLng(polygonData.waypoints.get(i).latitude, polygonData.waypoints.get(i).longitude);
            float[] resultArray = new float[5];
            Location.distanceBetween(lat, lng, location.latitude, location.longitude, resultArray);
            if (distance == -1) {
                nearestPoint = location;
                distance = resultArray[0];
                position = i;
            } else if (distance > resultArray[0]) {
                nearestPoint = location;
                position = i;
                distance = resultArray[0];
            }
        }

        // With one waypoint it is simply marked selected; otherwise only the nearest index keeps
        // the flag.
        if (polygonData.waypoints.size() == 1) {
            polygonData.waypoints.get(0).selected = true;
        } else {
            for (int i = 0; i < polygonData.waypoints.size(); i++) {
                if (i == position) {
                    polygonData.waypoints.get(i).selected = true;
                } else {
                    polygonData.waypoints.get(i).selected = false;
                }
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (entryAdapter != null) {
                    entryAdapter.setEntryPoints(polygonData.waypoints);
                    polyPlacesLayout.setVisibility(View.VISIBLE);
                    // More than three entries cap the list at a quarter-plus of the screen: 1920
                    // px divided by 4.5 gives 426 px. Shorter lists wrap their content.
                    if (polygonData.waypoints.size() > 3) {
                        ViewGroup.LayoutParams params = polyPlacesLayout.getLayoutParams();
                        params.height = (int) (getResources().getDisplayMetrics().heightPixels / 4.5);
                    } else {
                        polyPlacesLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    // The camera move to the nearest entry is deferred 100 ms through
                    // selectEntryDelayed.
                    selectEntryDelayed(nearestPoint, polygonData.waypoints);
                }
            }
        });
    }

    /**
     * Nothing happens until a polygon is parsed or when the point lies outside polygonData's
     * outline.
     */
    public void checkPolygonAndSelectNearest(double lat, double lng) {
        if (polygonData != null && GeoUtils.containsLocation(lat, lng, polygonData.points, true)) {
            selectNearestEntry(lat, lng);
        }
    }

    private void setupClickListeners() {
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Marks the address view as selected; the location icon just forwards its tap to the
        // address view's click handling.
        tvDropAddress.setSelected(true);
        location_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDropAddress.performClick();
            }
        });
    }

    /**
     * Finds the SupportMapFragment in R.id.llMap and asks for the map, which is delivered later to
     * onMapReady. A missing fragment throws and is only logged.
     */
    private void initMap() {
        if (googleMap == null) {
            try {
                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.llMap);
                mapFragment.getMapAsync(this);

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * A null map or location is ignored. Exact equality with one fixed coordinate pair selects
     * polygonZoom (4) instead of defaultZoom (14). The camera then goes through
     * moveCameraAndRefresh and onMapTouchEnded, so the field state, address and polygons follow
     * the new centre.
     */
    private void moveCameraTo(LatLng location) {
        if (googleMap != null && location != null) {
            CameraPosition cameraPosition;
            if (location.latitude == 23.926009968362933 && location.longitude == 78.69872990995646) {
                cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(location.latitude, location.longitude)) // Sets the center of the map to location user
                        .zoom(polygonZoom) // Sets the zoom
                        .bearing(0) // Sets the orientation of the camera to north
                        .tilt(0) // Sets the tilt of the camera to 0 degrees
                        .build();
            } else {
                cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(location.latitude, location.longitude)) // Sets the center of the map to location user
                        .zoom(defaultZoom) // Sets the zoom
                        .bearing(0) // Sets the orientation of the camera to north
                        .tilt(0) // Sets the tilt of the camera to 0 degrees
                        .build();
            }
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            moveCameraAndRefresh(location);
            onMapTouchEnded();
        }
    }

    /**
     * Nearest waypoint chosen by selectNearestEntry and passed on to selectEntryDelayed.
     */
    LatLng nearestPoint;

    /**
     * Runs on a new worker thread. Every map and view change is posted to the UI thread, so the
     * outline, one marker per waypoint and the click listener are queued in that order.
     */
    public void checkPointInPolygon(final Double lat, final Double lng) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        if (polygonData != null && polygonData.points.size() > 0) {
                            // Tested with false as the last argument, whereas
                            // checkPolygonAndSelectNearest passes true.
                            insidePolygon = GeoUtils.containsLocation(lat, lng, polygonData.points, false);
                            if (insidePolygon) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (googleMap != null) {
                                            googleMap.addPolygon((new PolygonOptions())
                                                    .addAll(polygonData.points)
                                                    .strokeWidth(3)
                                                    .strokeColor(Color.parseColor("#4a4a4a")));
                                        }
                                        // An empty summary leaves the reverse-geocoded address in
                                        // place. Otherwise the formatted summary becomes both the
                                        // text and the tag.
                                        if (!TextUtils.isEmpty(polygonData.summary)) {
                                            tvDropAddress.setText(AddressFormatter.format(polygonData.summary));
                                            tvDropAddress.setTag(AddressFormatter.format(polygonData.summary));
                                        }
                                    }
                                });
                                // Posts one runnable per waypoint, and each adds a marker tagged
                                // "Entry" that the click listener below recognises.
                                for (int i = 0; i < polygonData.waypoints.size(); i++) {
                                    final int index = i;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(polygonData.waypoints.get(index).latitude, polygonData.waypoints.get(index).longitude)).icon(getMarkerIcon(R.drawable.map_pick_small));
                                            Marker marker = googleMap.addMarker(options);
                                            marker.setTag("Entry");
                                        }
                                    });
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Tapping an "Entry" marker selects the waypoint at that
                                        // exact position. Returning false lets the map also apply
                                        // its default marker-click behaviour.
                                        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                            @Override
                                            public boolean onMarkerClick(Marker marker) {
                                                if (marker.getTag() != null) {
                                                    if (marker.getTag().toString().equalsIgnoreCase("Entry")) {
                                                        LatLng location = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
                                                        selectEntry(polygonData.waypoints, location);
                                                    }
                                                }
                                                return false;
                                            }
                                        });
                                        if (entryAdapter != null) {
                                            entryAdapter.setEntryPoints(polygonData.waypoints);
                                            polyPlacesLayout.setVisibility(View.VISIBLE);
                                        }
                                    }

                                });
                            } else {
                                // Outside the outline: the remembered summary and the waypoint
                                // list are cleared, and the list is hidden.
                                insidePolygon = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lastPolygonAddress = "";
                                        polyPlaces.setAdapter(new EntryPointAdapter(new Vector<Route.Waypoint>(), DropLocationActivity.this));
                                        polyPlacesLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                        // Runs whether or not the point was inside, so the nearest entry is
                        // selected whenever the second containment test passes.
                        checkPolygonAndSelectNearest(lat, lng);
                    }
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Reverse geocoding runs on a new thread, and the result is applied on the UI thread.
     * Connectivity is checked again when the result arrives. "No Address" becomes the timeout
     * message, and every "Unnamed Rd," is removed, so "Unnamed Rd, Sector 5" shows as " Sector 5".
     */
    public void fetchAddress(final double lat, final double lng) {
        try {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    final String address = LocationHelper.getAddressFromLatLng(DropLocationActivity.this, lat, lng);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkUtils.isNetworkAvailable(DropLocationActivity.this)) {
                                if (address.equalsIgnoreCase("No Address")) {
                                    tvDropAddress.setText(getString(R.string.from_screen_internet_time_out));
                                    tvDropAddress.setTextColor(Color.parseColor("#000000"));
                                } else {
                                    tvDropAddress.setTextColor(Color.parseColor("#000000"));
                                    tvDropAddress.setText(address.replace("Unnamed Rd,", ""));
                                }
                            } else {
                                tvDropAddress.setText(getString(R.string.from_screen_no_internet));
                                tvDropAddress.setTextColor(Color.parseColor("#000000"));
                            }
                        }
                    });
                }
            });
            t.start();
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Posts to the calling thread's looper with a 100 ms delay; a null map or point schedules
     * nothing.
     */
    public void selectEntryDelayed(final LatLng point, final Vector<Route.Waypoint> entryPoints) {
        if (googleMap != null && point != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectEntry(entryPoints, point);
                }
            }, 100);
        }
    }

    /**
     * Below 16.5 the zoom is raised to 16.5 and lastPolygonAddress takes the summary; above it the
     * current zoom is kept, so 14 becomes 16.5 while 18 stays 18. Only a waypoint with exactly
     * equal coordinates is marked selected. If none matches, all are cleared and the list scrolls
     * to index 0.
     */
    public void selectEntry(Vector<Route.Waypoint> entryPoints, LatLng location) {
        int position = 0;
        CameraPosition cameraPosition = null;
        if (googleMap != null) {
            if (googleMap.getCameraPosition().zoom > 16.5f) {
                cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(location.latitude, location.longitude)) // Sets the center of the map to location user
                        .zoom(googleMap.getCameraPosition().zoom) // Sets the zoom
                        .bearing(0) // Sets the orientation of the camera to north
                        .tilt(0) // Sets the tilt of the camera to 0 degrees
                        .build();
            } else {
                cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(location.latitude, location.longitude)) // Sets the center of the map to location user
                        .zoom(16.5f) // Sets the zoom
                        .bearing(0) // Sets the orientation of the camera to north
                        .tilt(0) // Sets the tilt of the camera to 0 degrees
                        .build();
                lastPolygonAddress = polygonData.summary;
            } // Creates a CameraPosition from the builder
        }

        for (int i = 0; i < entryPoints.size(); i++) {
            if (entryPoints.get(i).latitude == location.latitude && entryPoints.get(i).longitude == location.longitude) {
                position = i;
                entryPoints.get(i).selected = true;
            } else {
                entryPoints.get(i).selected = false;
            }
        }
        // Animates over 350 ms; both completion callbacks do nothing.
        googleMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition), 350, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
        if (entryAdapter != null) {
            entryAdapter.setEntryPoints(entryPoints);
            polyPlaces.setSelection(position);
        }
    }

    /**
     * May still return null, because initMap only requests the map asynchronously.
     */
    public GoogleMap getMap() {
        if (googleMap == null) {
            initMap();
        }
        return googleMap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 299, RESULT_OK rebuilds the LocationHelper with the same callback,
        // while RESULT_CANCELED asks the existing helper to refresh.
        if (requestCode == 299 && resultCode == RESULT_OK) {
            locationHelper = new LocationHelper(this, true, locationCallback, true);
        } else if (requestCode == 299 && resultCode == RESULT_CANCELED) {
            locationHelper.refreshLocation();
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // A result is returned only after the camera has settled and the address text is
                // non-empty and none of the three placeholder messages. Otherwise a toast asks for
                // a proper address.
                if (cameraPosition != null
                        && !TextUtils.isEmpty(tvDropAddress.getText().toString())
                        && !tvDropAddress.getText().toString().equalsIgnoreCase(getString(R.string.fetching_address))
                        && !tvDropAddress.getText().toString().equalsIgnoreCase(getString(R.string.from_screen_no_internet))
                        && !tvDropAddress.getText().toString().equalsIgnoreCase(getString(R.string.from_screen_internet_time_out))) {
                    final Intent intent = new Intent();
                    intent.putExtra("Lat", cameraTarget.latitude);
                    intent.putExtra("Lang", cameraTarget.longitude);
                    if (showPolygon) {
                        // A visible waypoint list means a polygon entry applies. The last waypoint
                        // with the selected flag wins, and index 0 is used if none is selected.
                        if (polyPlacesLayout.getVisibility() == View.VISIBLE) {
                            int position = 0;
                            for (int i = 0; i < polygonData.waypoints.size(); i++) {
                                if (polygonData.waypoints.get(i).selected) {
                                    position = i;
                                }
                            }
                            // The entry label is prefixed with a comma, so "Gate 2" and "MG Road"
                            // produce "Gate 2,MG Road". The label alone goes in PolyName.
                            intent.putExtra("Address", polygonData.waypoints.get(position).label + "," + tvDropAddress.getText().toString());
                            intent.putExtra("PolyName", polygonData.waypoints.get(position).label);
                        } else {
                            intent.putExtra("Address", tvDropAddress.getText().toString());
                        }
                    } else {
                        intent.putExtra("Address", tvDropAddress.getText().toString());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    messageHelper.showCustomToast("Please select proper address.");
                }
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.logWarning("onDestroy", "onDestroy");
        // Stops the fused location updates registered in onMapReady and then removes the map
        // fragment.
        if (fusedLocationClient != null && locationUpdatesCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationUpdatesCallback);
        }
        try {
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.llMap);
            if (mapFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(mapFragment).commit();
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (awaitingMapReady) {
            awaitingMapReady = false;
            this.googleMap = googleMap;
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(DropLocationActivity.this, R.raw.style_json));
            AppLogger.log("~~~~~~~~~~~~~~~", "$$$$$$$$$$$$$$$$");
            if (this.googleMap != null) {
                this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                uiSettings = this.googleMap.getUiSettings();
                uiSettings.setMyLocationButtonEnabled(false);
                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setCompassEnabled(false);
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setZoomGesturesEnabled(false);
                needsInitialZoom = true;
                // The listener is never removed, so on every layout pass the padding is reapplied:
                // padding10 on the left and right, and bottomLayout's height on the top and
                // bottom.
                bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        DropLocationActivity.this.googleMap.setPadding((int) getResources().getDimension(R.dimen.padding10), bottomLayout.getHeight(), (int) getResources().getDimension(R.dimen.padding10), bottomLayout.getHeight());
                    }
                });
                // Returns early only when both fine and coarse location are denied; either grant
                // is enough to continue.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                // Uses a default LocationRequest, and results are delivered on the looper of the
                // thread running onMapReady.
                LocationRequest locationRequest = new LocationRequest();
                locationUpdatesCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        // Every update overwrites defaultLocation, which the fallbacks use when no
                        // start point was given. The first update only resets defaultZoom to its
                        // starting value of 14.
                        defaultLocation = new LatLng(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude());
                        if (needsInitialZoom) {
                            needsInitialZoom = false;
                            defaultZoom = 14f;
                        }
                        if (showPolygon) {
                            fetchPolygonInfo(defaultLocation.latitude, defaultLocation.longitude);
                        }
                    }
                };
                Looper looper = Looper.myLooper();
                fusedLocationClient.requestLocationUpdates(locationRequest, locationUpdatesCallback, looper);
            }
        }
    }

    /**
     * Only refreshes polygonInfos on a background thread; polygonData and the map are left
     * untouched.
     */
    private void fetchPolygonInfo(final Double lat, final Double lng) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AreaPolygonStore areaPolygonStore = new AreaPolygonStore();
                polygonInfos = areaPolygonStore.getPolygonsContaining(lat, lng);
            }
        }).start();
    }


    /**
     * Assigned in setupViews and reused whenever onActivityResult or onRequestPermissionsResult
     * rebuilds the LocationHelper.
     */
    public LocationHelper.LocationResultCallback locationCallback;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 999:
                try {
                    // Request code 999 reads permissions[0] and permissions[1]; a shorter array
                    // throws and is only logged. If a rationale should be shown for both, the
                    // location is refreshed and the camera falls back as in setupViews. Otherwise,
                    // both being granted rebuilds the helper, and anything else opens the settings
                    // dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                        locationHelper.refreshLocation();
                        if (initialLat != 0.0 && initialLng != 0.0) {
                            moveCameraTo(new LatLng(initialLat, initialLng));
                        } else {
                            moveCameraTo(defaultLocation);

                        }
                        messageHelper.hideLoader();
                    } else {
                        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {
                            locationHelper = new LocationHelper(this, true, locationCallback, true);
                        } else {
                            showPermissionSettingsDialog();
                        }
                        messageHelper.hideLoader();
                    }
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the activity re-reads the camera and refreshes the address and polygons.
        onMapTouchEnded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyBoard(tvDropAddress);
    }

    /**
     * Uses the same zoom rule as moveCameraTo. After the if block the local camera position is out
     * of scope, so the try block reads the field it has just assigned. No address lookup starts
     * here; moveCameraTo follows this call with onMapTouchEnded.
     */
    public void moveCameraAndRefresh(LatLng location) {
        if (googleMap != null) {
            CameraPosition cameraPosition;
            if (location.latitude == 23.926009968362933 && location.longitude == 78.69872990995646) {
                cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(location.latitude, location.longitude)) // Sets the center of the map to location user
                        .zoom(polygonZoom) // Sets the zoom
                        .bearing(0) // Sets the orientation of the camera to north
                        .tilt(0) // Sets the tilt of the camera to 0 degrees
                        .build();
            } else {
                cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(location.latitude, location.longitude)) // Sets the center of the map to location user
                        .zoom(defaultZoom) // Sets the zoom
                        .bearing(0) // Sets the orientation of the camera to north
                        .tilt(0) // Sets the tilt of the camera to 0 degrees
                        .build();
            }
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        try {
            if (googleMap != null) {
                this.cameraPosition = googleMap.getCameraPosition();
            }
            // Resets the text to the fetching message, which confirm rejects until a real address
            // replaces it.
            tvDropAddress.setText(getString(R.string.fetching_address));
            if (cameraPosition != null) {
                cameraTarget = cameraPosition.target;
            }
            tvDropAddress.setTextColor(Color.parseColor("#000000"));
            if (cameraPosition != null) {
                boolean connectionStatus = NetworkUtils.isNetworkAvailable(this);
                if (!connectionStatus) {
                    tvDropAddress.setText("No internet connection. Please check.");
                    tvDropAddress.setTextColor(Color.parseColor("#000000"));
                }
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }
}
