/*
 * Shows where the customer of an emergency alert is on a map and lets the user call them.
 * setupViews takes the alert from the intent, draws its position and starts a timer that asks
 * WebServiceApi for the alert details every five minutes. Each reply to onResponse clears the map
 * and draws the new position. The timer stops on pause, destroy and cancel, and onResume restarts
 * it while an alert is held. The call button opens a dialog whose Call action reaches
 * dialEmergencyContact, which may first request the CALL_PHONE permission and retry from
 * onRequestPermissionsResult or onResume.
 */
package com.gardania.merucab;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gardania.merucab.dataobjects.CustomerAlert;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;

import java.util.Timer;
import java.util.TimerTask;

public class UserLocationActivity extends BaseActivity implements ResponseListener {
    private static final String TAG = UserLocationActivity.class.getSimpleName();
    private final String screenName = "UserLocation";
    @BindView(R.id.btnRefresh)
    Button btnCall;
    @BindView(R.id.tvCancelLocation)
    TextView tvCancelLocation;
    final int requestType = 1;
    private LinearLayout rootLayout;
    private UiSettings uiSettings;
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Alert id sent with each refresh; it stays 0 when the intent has no Bundle extra.
     */
    private int emergencyId = 0;

    private GoogleMap googleMap;

    /**
     * Set only from the intent. It supplies the marker title and the number to dial, and while it
     * is non-null onResume restarts the timer.
     */
    private CustomerAlert emergencyAlert;

    @Override
    public void setupViews() {
        rootLayout = (LinearLayout) layoutInflater.inflate(R.layout.user_location, null);
        midLayout.addView(rootLayout);
        ButterKnife.bind(this);
        Analytics.logScreen(screenName, this);

        // getMapAsync returns at once, so googleMap may still be null when showLocationOnMap runs
        // below; the timer's first, undelayed run then fetches details whose reply draws the
        // marker.
        initMap();
        if (getIntent().hasExtra("Bundle")) {
            // Expects a Bundle extra holding a Serializable CustomerAlert under Data, with
            // emergency_id as a top-level int extra.
            emergencyAlert = (CustomerAlert) getIntent().getExtras().getBundle("Bundle").getSerializable("Data");
            emergencyId = getIntent().getExtras().getInt("emergency_id");
            showLocationOnMap(new LatLng(emergencyAlert.getLat(), emergencyAlert.getLang()));
            btnCall.setText("Call " + emergencyAlert.getCustomerName());
            startRefreshTimer();
        }

        tvCancelLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer before closing means no further detail requests are made.
                stopRefreshTimer();
                finish();
            }
        });
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Analytics.logEvent(screenName, "Click", "callMobileNumber", System.currentTimeMillis());
                String message = getString(R.string.call_dailog_msg);
                if (emergencyAlert != null)
                    message = message.concat(" +91" + emergencyAlert.getCustomerMobileNumber());
                // The last argument tags the dialog so handleDialogAction can recognise the Call
                // choice.
                showDialogOnUiThread("Call?", message, "Ok", "Cancel", "Call");
            }
        });

    }

    private void fetchAlertDetails(int alert_id) {
        // Runs from the timer task each period; a false return means the request was not sent.
        if (!new WebServiceApi(UserLocationActivity.this, UserLocationActivity.this).getAlertDetails(alert_id)) {
            messageHelper.showCustomToast(getString(R.string.internet_msg));
        }
    }

    private void initMap() {
        // The map is requested once, and styling and zoom-control settings are applied only when
        // the callback delivers it.
        if (googleMap == null) {
            SupportMapFragment mapFragment;
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapviewUserLocation);
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap mMap) {
                    googleMap = mMap;
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(UserLocationActivity.this, R.raw.style_json));

                    uiSettings = googleMap.getUiSettings();
                    uiSettings.setZoomControlsEnabled(false);
                }
            });
        }
    }

    private void startRefreshTimer() {
        // Each call creates a fresh Timer; the delay of 0 makes the first fetch run at once, then
        // every 300000 ms.
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                fetchAlertDetails(emergencyId);
            }
        };
        // Refresh the alert details every five minutes
        refreshTimer.scheduleAtFixedRate(refreshTask, 0, 300000L);
    }

    @Override
    public void onResponse(ServiceResponse data) {
        if (data.method == ApiMethod.WS_GET_ALERT_DETAILS) {
            // Success is any code other than -1 and 0 with non-null data; a -1 reply only hides
            // the loader.
            if (data.messageCode != -1 && data.messageCode != 0 && data.data != null) {
              if (data.data instanceof CustomerAlert) {
                    CustomerAlert customerAlert = (CustomerAlert) data.data;
                    // Clearing first leaves a single marker on the map after each refresh.
                    if (googleMap != null)
                        googleMap.clear();
                    AppLogger.logWarning("WS_GET_ALERT_DETAILS", "Lat & lang == " + customerAlert.getLat() + " & " + customerAlert.getLang());
                    showLocationOnMap(new LatLng(customerAlert.getLat(), customerAlert.getLang()));
                }
            } else if (data.messageCode == 0 && data.data != null) {
                messageHelper.showCustomToast((String) data.data);
            }
            messageHelper.hideLoader();
        }
    }

    private void showLocationOnMap(LatLng latLng) {
        if (googleMap != null) {
            LatLng pick_up_latLang = new LatLng(latLng.latitude, latLng.longitude);
            // The title uses the number from the intent's alert, also when the position comes from
            // a refresh.
            googleMap.addMarker(new MarkerOptions().position(pick_up_latLang).title(emergencyAlert.getCustomerMobileNumber() + "'s Location").snippet("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_man_black)));
            final View mapView = getSupportFragmentManager().findFragmentById(R.id.mapviewUserLocation).getView();
            // The camera moves on the next global layout, when the map view has a size; the
            // listener removes itself on its first call, so the move happens once per marker.
            if (mapView.getViewTreeObserver().isAlive()) {
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("NewApi")
                    // We check which build version we are using.
                    @Override
                    public void onGlobalLayout() {
                        LatLngBounds bounds = new LatLngBounds.Builder().include(pick_up_latLang).build();

                        // Below API 16 only the older removal method name exists.
                        if (Build.VERSION.SDK_INT < 16) {
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(pick_up_latLang) // Sets the center of the map to location user
                                .zoom(15.5f)                   // Sets the zoom
                                .bearing(0)                // Sets the orientation of the camera to north
                                .tilt(25)                   // Sets the tilt of the camera to 25 degrees
                                .build();                   // Creates a CameraPosition from the builder
                        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                });
            }
        }
    }

    /**
     * Without CALL_PHONE it only requests the permission with code 999 and returns;
     * onRequestPermissionsResult calls back here once the permission is granted.
     */
    public void dialEmergencyContact() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 999);
        } else {
            String mobileNumber = "";
            // A number that already contains +91 gets only the tel: scheme; any other number gets
            // the prefix in front. With no alert the number stays empty and no call starts.
            if (emergencyAlert != null && (!emergencyAlert.getCustomerMobileNumber().contains("+91"))) {
                mobileNumber = "tel:+91" + emergencyAlert.getCustomerMobileNumber();
            } else if ((emergencyAlert != null) && (emergencyAlert.getCustomerMobileNumber().contains("+91"))) {
                mobileNumber = "tel:" + emergencyAlert.getCustomerMobileNumber();
            }

            // Failures from starting the call activity are logged, not shown.
            try {
                if (!TextUtils.isEmpty(mobileNumber)) {
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(mobileNumber)));
                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        }


    }

    /**
     * cancel ends the timer thread. onResume starts a new timer when the alert is shown, so
     * refreshes restart after onPause.
     */
    protected void stopRefreshTimer() {
        // The field is set to null after cancelling, so repeated calls do nothing and onResume can
        // start a new timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRefreshTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause means no refreshes run while the screen is hidden.
        stopRefreshTimer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (requestCode == 999) {
                // Acts only when no rationale is due: a granted permission dials, otherwise the
                // settings dialog opens. After a plain denial, when a rationale would be shown,
                // nothing happens; an empty permissions array throws and the catch logs it.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                        dialEmergencyContact();
                    } else {
                        showPermissionSettingsDialog();
                        messageHelper.hideLoader();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts refreshing after onPause stopped it, but only when an alert arrived through the
        // intent.
        if (refreshTimer == null && emergencyAlert != null) {
            startRefreshTimer();
        }


        // Logs success when Google Play services are available; otherwise it asks
        // GoogleApiAvailability for the matching error dialog with request code 1.
        int isResolved = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(getApplicationContext());
        if (isResolved == ConnectionResult.SUCCESS) {
            AppLogger.logWarning("Google play service", "Success");
        } else {
            GoogleApiAvailability.getInstance().getErrorDialog(this, isResolved, 1);
        }

        // The inherited isSettingsOpened flag triggers one more dial attempt on returning to this
        // screen, and clearing it keeps that to one attempt.
        if (isSettingsOpened) {
            dialEmergencyContact();
            isSettingsOpened = false;
        }


    }

    @Override
    public void handleDialogAction(String actionFrom) {
        super.handleDialogAction(actionFrom);
        // Matches the tag passed to showDialogOnUiThread, ignoring case; other actions are handled
        // only by the base class.
        if (actionFrom.equalsIgnoreCase("Call")) {
            dialEmergencyContact();
        }
    }
}
