/*
 * Shared base for the app's screens: onCreate sets up the toolbar, the navigation drawer, the
 * dialog helper and the in-app update manager, and then calls the subclass's setupViews. onResume
 * registers the logout, version and exit receivers and checks for a pending update. Most dialog
 * helpers share the one commonDialog field, so opening any confirmation, cancel-reason,
 * cost-centre or payment dialog first dismisses the one already showing. A cancellation runs
 * through showCancelReasonsDialog, onItemLoaded and cancelBookingRequest;
 * fetchNearbyCabsForBooking, handleCabAvailability and showAnotherCabDialog can then offer a
 * rebooking through openConfirmBooking. Corporate booking runs fetchReasonsAndBook,
 * showCostCenterReasonDialog and bookRide, with request bodies built by bookingRequest,
 * putCorporateFields and putEstimatedFare; the empty hooks bookRide, fetchFareEstimate,
 * onFareEstimate, onBookingWallet and onBookingResult receive results for subclasses to override.
 */
package com.gardania.merucab;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.gardania.merucab.adapters.CancelReasonsAdapter;
import com.gardania.merucab.adapters.CouponAdapter;
import com.gardania.merucab.adapters.CorporateCostCenterAdapter;
import com.gardania.merucab.adapters.CorporateReasonsAdapter;
import com.gardania.merucab.booking.AirportDao;
import com.gardania.merucab.booking.BookingDao;
import com.gardania.merucab.booking.CancelReasonStore;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.booking.CorporateDao;
import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.booking.UserAddressStore;
import com.gardania.merucab.cabservices.BookingCallback;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.AppConfig;
import com.gardania.merucab.dataobjects.BookingInfo;
import com.gardania.merucab.dataobjects.BookingOption;
import com.gardania.merucab.dataobjects.ExactoFare;
import com.gardania.merucab.dataobjects.FareDetails;
import com.gardania.merucab.dataobjects.GeoPoint;
import com.gardania.merucab.dataobjects.NearbyDriver;
import com.gardania.merucab.dataobjects.NearestCab;
import com.gardania.merucab.dataobjects.Offer;
import com.gardania.merucab.dataobjects.OffersResponse;
import com.gardania.merucab.dataobjects.PaymentInfo;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.RideBooking;
import com.gardania.merucab.dataobjects.RideOptions;
import com.gardania.merucab.dataobjects.Route;
import com.gardania.merucab.dataobjects.SearchFilter;
import com.gardania.merucab.dataobjects.SortOption;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.listeners.ItemLoadListener;
import com.gardania.merucab.menu.AirportOrKerbPickupActivity;
import com.gardania.merucab.network2.DialogHelper;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.parser.ZonePolygonParser;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.DistanceMatrixClient;
import com.gardania.merucab.utilities.GeoUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.wallets.PaymentScreen;

import bitmap.cache.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Abstract: a subclass must supply setupViews, which onCreate calls as its last step, and may
 * override the empty hooks, handleDialogAction and onDialogNeutralClick. It implements
 * ItemLoadListener so that a chosen cancel reason comes back through onItemLoaded, and
 * InstallStateUpdatedListener so that update progress reaches onStateUpdate.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnClickListener, ItemLoadListener,
        InstallStateUpdatedListener {
    private static final String logTag = BaseActivity.class.getSimpleName();
    /**
     * Static coordinates shared by every screen. pickupLocation and dropLocation start at the same
     * point as defaultLocation, and a denied location permission in onRequestPermissionsResult
     * resets defaultLocation to that same point.
     */
    public static LatLng defaultLocation = new LatLng(23.926009968362933, 78.69872990995646);
    public static LatLng pickupLocation = new LatLng(23.926009968362933, 78.69872990995646);
    public static LatLng dropLocation = new LatLng(23.926009968362933, 78.69872990995646);
    public static String cachedString = "";
    /**
     * Holds the last result handed to a LocationHelper callback, from either initLocationHelper or
     * the location-permission result.
     */
    public static boolean isIceUpdated = false;
    /**
     * Static, so the update snackbar's INSTALL action and the update flow in onAppUpdateSuccess
     * use whichever manager the most recently created screen made. onCreate replaces it each time
     * a screen is created.
     */
    public static AppUpdateManager appUpdateManager;
    public static boolean isImmediateUpdate;
    /**
     * Static, so the downloaded-update snackbar appears at most once per process.
     * showUpdateSnackbar sets it and nothing in this class clears it.
     */
    public static boolean isUpdateSnackbarShown = false;
    /**
     * Written by setExactometerEnabled and cleared by logout. Together with isCorporateUser it
     * decides whether the client id, the corporate request fields and the reason dialog are used.
     */
    private static boolean exactometerEnabled = false;
    public static boolean isFirstLaunch = true;

    static {
        // Lets vector drawables load from resources through AppCompat on older platform versions.
        // It runs once, when the class loads, before any screen is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public boolean isBackPressed = false;
    public final int cancelRequestCode = 299;
    private String className = "BaseActivity";
    /**
     * cancelBookingRequest sets cancellationReason to the reason text it last sent; onCreate reads
     * mobileNumber from the stored login.
     */
    public String cancellationReason = "", mobileNumber = "";
    protected int trackCab = 0;
    /**
     * LoadingDialogRunnable creates this dialog once and reuses it afterwards; hideWaitingDialog
     * dismisses it.
     */
    public Dialog loadingDialog;
    /**
     * Scratch value. The pre-Lollipop layout callbacks write the card height here before they set
     * the card's corner radius from it.
     */
    int viewHeight = 0;
    /**
     * The number dialled by the header's call icon and the coupon dialog's call icon, and by
     * callNumber whenever isCustomerCare is false.
     */
    public String customerCarePhone = "9000000000";
    protected LayoutInflater layoutInflater;
    /**
     * Set in onCreate from the stored mobile number; it is never reset to false afterwards.
     */
    public boolean isNepalNumber = false;
    public DialogHelper messageHelper;
    JSONArray contactInfo = new JSONArray();
    /**
     * The single shared dialog. Every show method dismisses a showing one before replacing it, and
     * the click handlers close it through this field, so a handler left over from an older dialog
     * acts on whichever dialog is current.
     */
    public CustomDialog commonDialog;
    public NavigationAppDrawerFragment drawerFragment;
    public DrawerLayout drawerLayout;
    /**
     * Set true after showAnotherCabDialog or CommonDialogRunnable shows its dialog, and set back
     * to false by that dialog's dismiss listener.
     */
    public boolean isDialogShowing;
    public Vector<TripDetails> savedAddresses;
    /**
     * Set when the rider leaves for the app's system settings from showPermissionSettingsDialog,
     * so a screen can tell on return that settings were opened.
     */
    public boolean isSettingsOpened = false;
    public View rootView;
    public RelativeLayout headerLayout;
    public LinearLayout midLayout;
    public LinearLayout midLayout1;
    public LocationHelper locationHelper;
    public LocationHelper.LocationResultCallback iceAlertListener;
    public CoordinatorLayout parentLayout;
    public Toolbar toolbar;
    /**
     * Request codes for the update flow: onAppUpdateSuccess passes the first with immediate
     * updates and the second with flexible ones.
     */
    public final int immediateUpdateRequestCode = 8989;
    public final int flexibleUpdateRequestCode = 8998;
    public InstallStateUpdatedListener installStateListener;
    public ImageView menuIconView, callIconView;
    /**
     * Holds only the last airport whose polygon contained the point tested by isPointInPolygon.
     * Each hit replaces the vector rather than adding to it.
     */
    Vector<AppConfig> matchedZones;
    /**
     * The polygon that isPointInPolygon parsed last, whether or not it contained the point.
     */
    public Route zoneData;
    public Task<AppUpdateInfo> appUpdateInfoTask;
    CancelReasonsAdapter cancelReasonsAdapter;
    CorporateReasonsAdapter corporateReasonsAdapter;
    CorporateCostCenterAdapter costCenterAdapter;
    CompoundButton.OnCheckedChangeListener costCenterCheckListener;
    /**
     * Registered in onResume for the logout and login-check actions under the app's broadcast
     * permission, and unregistered in onDestroy. A logout broadcast finishes every screen that has
     * it registered; logoutAndNavigate and sendSessionExpiredBroadcast close the stack this way.
     */
    BroadcastReceiver authReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A login success needs no action here. A login failure shows a toast, and a logout
            // finishes this screen.
            if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CHECK_LOGIN_SUCCESS)) {

            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_CHECK_LOGIN_FAIL)) {
                messageHelper.showCustomToast("Please enter valid mobile number or password.");
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_LOGOUT)) {
                finish();
            }

        }
    };
    /**
     * Receives version-check results and the exit action. ACTION_EXIT, which handleDialogAction
     * sends for VersionFail and OpenGooglePLay, finishes every registered screen.
     */
    BroadcastReceiver bookingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_VERSION)) {
                // The version intent is ignored unless both the code and the message extras are
                // present.
                if (intent.hasExtra("MessageCode") && intent.hasExtra("Message")) {
                    int messageCode = intent.getExtras().getInt("MessageCode");
                    String message = intent.getExtras().getString("Message");
                    // Code 100 needs nothing. Codes 101, 202 and 203 show the server message as a
                    // toast, 201 offers an upgrade, and any other code is ignored.
                    switch (messageCode) {
                        case 100:
                            break;
                        case 101:
                            messageHelper.showCustomToast(message);
                            break;
                        case 201:
                            // The upgrade dialog is skipped once the stored
                            // is_shown_upgrade_dailog flag reads true. Its Upgrade Now button
                            // reaches handleDialogAction with OpenGooglePLay, which opens the
                            // store listing and then broadcasts exit.
                            if (!CryptoUtils.parseBoolean(
                                    PrefUtils.getStringWithDefault("login_cred", "is_shown_upgrade_dailog", "false"))) {
                                showDialogOnUiThread("Upgrade your app", message, "Upgrade Now", "Later", "OpenGooglePLay");
                            }
                            break;
                        case 202:
                        case 203:
                            messageHelper.showCustomToast(message);
                            break;
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase(AppConstants.ACTION_EXIT)) {
                finish();
            }
        }
    };
    /**
     * Selection state shared between the listeners of showCostCenterReasonDialog and its submit
     * handlers. A ride reason of -1 and a cost centre of 0 mean nothing is chosen, and reason type
     * 4 makes the handlers read the free-text reason. The values survive from one dialog to the
     * next and are reset only where a handler sets them.
     */
    int selectedRideReasonPos = -1, selectedCostCenterPos = 0, selectedReasonType = 0;
    int dialogCloseFlag = 0;
    /**
     * A double quote and a backslash. specialCharFilter rejects typed input equal to either
     * character or to the two together.
     */
    private String forbiddenChars = "\"\\";
    /**
     * Applied to the free-text ride reason together with a 50-character limit. Returning an empty
     * string drops the whole inserted chunk, and returning null keeps it as typed.
     */
    private InputFilter specialCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // rejects emoji (surrogates and other symbols) and quote/backslash input
            for (int index = start; index < end; index++) {
                // A single surrogate or other-symbol character anywhere in the chunk rejects all
                // of it, so pasting a word followed by an emoji inserts nothing.
                int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            // The whole chunk is matched as a substring of forbiddenChars, so a single typed quote
            // or backslash is rejected. A deletion arrives as an empty source, which always
            // matches, and the empty string returned then leaves the deletion unchanged.
            if (source != null && forbiddenChars.contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    /**
     * Renders a view that need not be attached to a window into a bitmap, for use as a map marker
     * image. It gives the view wrap-content params, measures it, lays it out at the origin and
     * draws it into an ARGB_8888 bitmap of the measured size. The context must be an Activity. A
     * failed cast, or a measured width or height of zero, which createBitmap rejects, is logged
     * and returns null.
     */
    public static Bitmap getViewBitmap(Context context, View view) {
        try {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The screen's pixel width and height are passed straight in as the measure specs.
            view.measure(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);
            return returnedBitmap;
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
        return null;
    }

    public static void setExactometerEnabled(boolean isExactometerEnabled) {
        exactometerEnabled = isExactometerEnabled;
    }

    /**
     * Tells whether a point lies inside any airport zone near it. For each airport AirportDao
     * returns, it uses a polygon file cached under files/polygon, downloads the file only when
     * absent, parses it with ZonePolygonParser and tests containment with GeoUtils. The Runnable
     * is invoked with run(), not start(), so all of this, the download included, happens on the
     * calling thread and isInPoly is final when the method returns.
     */
    private boolean isPointInPolygon(final Double destLat, final Double destLong) {
        // A one-element array, so the anonymous Runnable can write the result.
        final boolean[] isInPoly = {false};
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Vector airports = new AirportDao().getAirportsInBounds(destLat, destLong, false);
                    if (airports.size() > 0) {
                        for (int i = 0; i < airports.size(); i++) {
                            // The file name is the airport name plus its id plus .json, with
                            // spaces and slashes turned into underscores. For example, name City
                            // Airport with id 12 gives City_Airport12.json, so renaming an airport
                            // leads to a fresh download under the new name.
                            String fileName = (((AppConfig) airports.get(i)).getAirportName() + ((AppConfig) airports.get(i)).getAirportId() + ".json").replace(" ", "_").replace("/", "_");
                            File dir = new File(getFilesDir() + "/polygon/");
                            // mkdir creates only the polygon folder; the app's files directory
                            // above it already exists.
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            File polygonFile = new File(dir, fileName);
                            // A cached file is never refreshed here; only a missing file triggers
                            // a download.
                            if (!polygonFile.exists()) {
                                InputStream in = new DistanceMatrixClient()
                                        .downloadStream(((AppConfig) airports.get(i)).getPath());
                                BufferedInputStream bis = new BufferedInputStream(in);
                                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                                int current = 0;
                                // Reads the stream one byte at a time into a growable buffer that
                                // starts at 50 bytes, then writes the whole polygon to the file in
                                // one call.
                                while ((current = bis.read()) != -1) {
                                    baf.append((byte) current);
                                }

                                FileOutputStream fos = new FileOutputStream(polygonFile);
                                fos.write((baf.toByteArray()));
                                fos.close();
                            }
                            String polygonStr = readFileToString(getApplicationContext(), polygonFile);
                            zoneData = (Route) new ZonePolygonParser().parseZonePolygons(polygonStr);
                            if (zoneData != null) {
                                // Each containing airport sets the flag and replaces matchedZones,
                                // so with overlapping zones the last match is the one kept. An
                                // exception on any airport stops the loop for the remaining
                                // airports and leaves the flag as it stood.
                                if (GeoUtils.containsLocation(destLat, destLong, zoneData.points, true)) {
                                    isInPoly[0] = true;
                                    matchedZones = new Vector<AppConfig>();
                                    matchedZones.add((AppConfig) airports.get(i));
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    AppLogger.log(logTag, ex.getMessage());
                }
            }
        }).run();

        return isInPoly[0];
    }

    /**
     * These corporate flags parse strings stored under login_cred at login, using CryptoUtils.
     * fetchReasonsAndBook combines the two shown flags into its dialog mode and the two mandatory
     * flags into the dialog's rules.
     */
    public static boolean isCostCenterShown() {
        return CryptoUtils.parseBoolean(PrefUtils.getString("login_cred", "corp_show_cost_center"));
    }

    public static boolean isReasonsShown() {
        return CryptoUtils.parseBoolean(PrefUtils.getString("login_cred", "corp_show_reasons"));
    }

    /**
     * Drops every character outside 0-9; for example, +91 (22) 555-01 becomes 912255501. The
     * pattern is compiled again on every call.
     */
    public static String stripNonDigits(final String input) {
        final Pattern NON_DIGITS = Pattern.compile("[^0-9]");
        return NON_DIGITS.matcher(input).replaceAll("");
    }

    /**
     * Called as the last step of onCreate, after the toolbar, drawer, messageHelper and update
     * manager exist.
     */
    public abstract void setupViews();


    /**
     * Returns the smallest positive duration among the cabs other than the one whose device id
     * equals trip.pickupRegion, or -2 when no cab qualifies. Inside the loop, -2 also means not
     * set yet. For example, durations 0, 300 for the booked cab, 420 and 360 give 360.
     */
    public int getMinEtaExcludingBooked(Vector<NearestCab> eta, TripDetails trip) {
        int minEta = -2;
        for (NearestCab cab : eta) {
            if (minEta == -2 && (!trip.pickupRegion.equals(cab.getCabDeviceId())) && (cab.getDurationInSeconds() > 0)) {
                minEta = cab.getDurationInSeconds();
            } else if (((minEta > cab.getDurationInSeconds()) && (!trip.pickupRegion.equals(cab.getCabDeviceId()))) && (cab.getDurationInSeconds() > 0)) {
                minEta = cab.getDurationInSeconds();
            }
        }
        return minEta;
    }

    /**
     * Offers the rider the nearby free cab found after a cancellation. Yes copies pickup and drop
     * from booking into a new RideBooking and, when online, opens the confirm screen through
     * openConfirmBooking; No finishes the screen. Showing the dialog stores last_rebooking_time,
     * which handleCabAvailability uses to space these offers apart.
     */
    private void showAnotherCabDialog(String msg, final TripDetails booking,
                                      final HashMap<String, ArrayList<NearbyDriver>> cab,
                                      final BookingOption product, final Object[] eta,
                                      final ArrayList<NearbyDriver> arrayList) {
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
        final View confirmationDialog = LayoutInflater.from(BaseActivity.this).inflate(R.layout.custom_common_dialog, null);

        // The dialog is as wide as the screen minus 100 pixels.
        commonDialog = new CustomDialog(BaseActivity.this, confirmationDialog, getResources().getDisplayMetrics().widthPixels - 100,
                LayoutParams.WRAP_CONTENT);
        TextView textViewHeader = confirmationDialog.findViewById(R.id.header);
        TextView textViewMessage = confirmationDialog.findViewById(R.id.message);
        Button btnNo = confirmationDialog.findViewById(R.id.btnNo);
        Button btnYes = confirmationDialog.findViewById(R.id.btnYes);
        textViewHeader.setText(Html.fromHtml("<HTML>" + "<B>" + "Another free cab near you!" + "</B>" + "<HTML>"));
        textViewMessage.setText(Html.fromHtml(msg));
        commonDialog.setCancelable(false);
        btnYes.setText("YES");
        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
                RideBooking book = new RideBooking();
                // booking carries its pickup coordinates in cashPaid and walletPaid, its drop
                // coordinates in cardPaid and pendingAmount, and its drop address in driverId.
                // fetchNearbyCabsForBooking reads the same fields when it builds its LatLngs.
                book.pickupAddress = booking.pickupAddress;
                book.pickupLatitude = booking.cashPaid;
                book.pickupLongitude = booking.walletPaid;
                book.dropAddressText = booking.driverId;
                book.dropLatitude = booking.cardPaid;
                book.dropLongitude = booking.pendingAmount;
                if (NetworkUtils.isNetworkAvailable(BaseActivity.this)) {
                    messageHelper.showLoader("");
                    // openConfirmBooking starts the next screen and finishes this one before it
                    // returns, so the loader can be hidden straight after.
                    openConfirmBooking(booking, book, cab, product, eta, arrayList);
                    messageHelper.hideLoader();
                } else {
                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                }
                Map<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("DateTime", System.currentTimeMillis());
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Another_Cab_NearYou_Yes", eventValues);
            }
        });

        btnNo.setText("NO");
        btnNo.setVisibility(View.VISIBLE);
        btnNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
                Map<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("DateTime", System.currentTimeMillis());
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "Another_Cab_NearYou_No", eventValues);
                finish();
            }
        });
        try {

            // The rebooking time is stored only when the dialog actually shows, so a finishing
            // screen does not start the waiting window.
            if (!isFinishing() && !commonDialog.isShowing()) {
                commonDialog.show();
                PrefUtils.putPreference("login_cred",
                        new PreferenceItem("last_rebooking_time", System.currentTimeMillis(), 106));
            }
            commonDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BaseActivity.this.isDialogShowing = false;
                }
            });
            isDialogShowing = true;
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
    }

    /**
     * The layout must contain the drawer and its fragment. onCreate calls this after setupToolbar
     * because the fragment binds its drawer toggle to the toolbar.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerFragment = (NavigationAppDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigationDrawerFragment);
        drawerFragment.setupDrawer((DrawerLayout) findViewById(R.id.drawerLayout), toolbar);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.home_scren_bar);
        setSupportActionBar(toolbar);
    }

    /**
     * Loads into savedAddresses the stored bookings of the user id saved at login.
     */
    public void loadSavedAddresses() {
        if (savedAddresses == null) {
            savedAddresses = new Vector<TripDetails>();
        }
        savedAddresses = new BookingDao().getUserBookings(PrefUtils.getInt("login_cred", "user_id"));
    }

    /**
     * Constructing MeruCabDbHelper is the whole step, and a failure is only logged. onCreate calls
     * it only for the splash screen, after dbPath has been set.
     */
    private void initDatabase() {
        try {
            new MeruCabDbHelper(BaseActivity.this);
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
    }

    /**
     * Compares the package of the top activity in the first running task with this app's package;
     * an empty task list counts as foreground. onPause calls it while this screen is leaving, so
     * another app on top means the app went to the background.
     */
    private boolean isAppInBackground() {
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if (!runningTaskInfo.isEmpty()) {
            ComponentName topActivity = runningTaskInfo.get(0).topActivity;
            isInBackground = !topActivity.getPackageName().equals(this.getPackageName());
        }
        return isInBackground;
    }

    public static boolean isExactometerEnabled() {
        return exactometerEnabled;
    }

    public static boolean isCostCenterMandatory() {
        return CryptoUtils.parseBoolean(PrefUtils.getString("login_cred", "corp_cost_center_mandatory"));
    }

    public static boolean isCreditPayment() {
        return CryptoUtils.parseInt(PrefUtils.getString("login_cred", "corp_payment_credit")) == 1;
    }

    public static boolean isReasonMandatory() {
        return CryptoUtils.parseBoolean(PrefUtils.getString("login_cred", "corp_reasons_mandatory"));
    }

    public static boolean isCorpShowFare() {
        return CryptoUtils.parseBoolean(PrefUtils.getString("login_cred", "corp_show_fare"));
    }

    public static boolean isCorporateUser() {
        return CryptoUtils.parseBoolean(PrefUtils.getString("login_cred", "is_corporate_user"));
    }

    public static boolean isCorpEngageUser() {
        return CryptoUtils.parseBoolean(PrefUtils.getString("login_cred", "corp_engage_user"));
    }

    public static boolean isCorpSwitchUser() {
        return CryptoUtils.parseBoolean(PrefUtils.getString("login_cred", "corp_switch_user"));
    }

    /**
     * Logs each install status of an update. Only status 11, which the code logs as downloaded,
     * has an effect: it shows the install snackbar once, and only on the pickup screen. It is
     * reached through installStateListener, which onCreate creates.
     */
    private void onInstallStateChanged(InstallState installState) {
        AppLogger.log("########## INAPP UPDATES ##########",
                "InstallStateUpdatedListener : Install state : " + installState.installStatus());
        if (installState.installStatus() == 11) {
            AppLogger.log("########## INAPP UPDATES ##########",
                    "InstallStateUpdatedListener : Install state : DOWNLOADED");
            if (this instanceof PickupLocationActivity) {
                if (!isUpdateSnackbarShown) {
                    showUpdateSnackbar(this);
                }
            }
        } else if (installState.installStatus() == 2) {
            AppLogger.log("########## INAPP UPDATES ##########",
                    "InstallStateUpdatedListener : Install state : DOWNLOADING");
        } else if (installState.installStatus() == 3) {
            AppLogger.log("########## INAPP UPDATES ##########",
                    "InstallStateUpdatedListener : Install state : INSTALLING");
        } else if (installState.installStatus() == 4) {
            AppLogger.log("########## INAPP UPDATES ##########",
                    "InstallStateUpdatedListener : Install state : INSTALLED");
        } else if (installState.installStatus() == 1) {
            AppLogger.log("########## INAPP UPDATES ##########",
                    "InstallStateUpdatedListener : Install state : PENDING");
        }
    }

    /**
     * Handles the update info that onResume fetches. An update already downloaded gets the install
     * snackbar on the pickup screen. An update already in progress is resumed with type 1 and the
     * immediate request code when isImmediateUpdate is set, otherwise with type 0 and the flexible
     * code. Any other state does nothing.
     */
    private void onAppUpdateSuccess(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == 11) {
            AppLogger.log("########## INAPP UPDATES ##########",
                    "OnSuccessListener : Update downloaded");
            if (this instanceof PickupLocationActivity) {
                if (!isUpdateSnackbarShown) {
                    showUpdateSnackbar(this);
                }
            }
        } else if (appUpdateInfo.updateAvailability() == 3) {// developer-triggered update in progress
            AppLogger.log("########## INAPP UPDATES ##########",
                    "OnSuccessListener : Update in progress");
            try {
                if (isImmediateUpdate) {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this,
                            immediateUpdateRequestCode);
                } else {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, this,
                            flexibleUpdateRequestCode);
                }
            } catch (Exception me) {
                AppLogger.log(logTag, me.getMessage());
            }
        }
    }

    /**
     * Sends ACTION_LOGOUT under the app's permission, so every registered screen finishes through
     * authReceiver. Unlike logoutAndNavigate, it clears no data and opens no login screen.
     */
    private void sendSessionExpiredBroadcast() {
        Intent i = new Intent();
        i.setAction(AppConstants.ACTION_LOGOUT);
        sendBroadcast(i, "com.gardania.merucabs.broadcastpermission");
    }

    public static void clearGcmKey(String[] states) {
        PrefUtils.getStringWithDefault("login_cred", "gcm_key", "");
    }

    /**
     * A latitude or longitude of exactly 0 is treated as no location and returns false without
     * touching any airport data.
     */
    private boolean isInsidePolygon(double latitude, double longitude) {
        return !(latitude == 0 || longitude == 0) && isPointInPolygon(latitude, longitude);

    }

    /**
     * Posts the cancel request for one job. The body carries the reference number, job id, reason
     * text and vendor id. The data string for the launcher is auth_key|jobId|vendorId encrypted
     * with a fixed key; for example, job 1234 and vendor 7 encrypt the stored key followed by
     * |1234|7. The reason is stored in cancellationReason before anything is sent, and a JSON or
     * encryption exception is logged with nothing sent.
     */
    private void cancelBookingRequest(Context context, String bookingRefNo, int jobId, String reason, int reasonId, int vendorId, ResponseListener listener) {
        try {
            this.cancellationReason = reason;
            JSONObject cancelRequestObj = new JSONObject();
            cancelRequestObj.put("BookingReferenceNo", bookingRefNo);
            cancelRequestObj.put("JobId", jobId);
            cancelRequestObj.put("CancellationReason", reason);
            cancelRequestObj.put("VendorId", vendorId);

            String cancelKey = PrefUtils.getString("login_cred", "auth_key") + "|" + jobId + "|" + vendorId;
            String blnCancelKey = CryptoUtils.encrypt(cancelKey, "CHANGE_ME_KEY_16");
            AppLogger.log("Cancel_Booking_Request :", cancelRequestObj.toString());
            new HttpTaskLauncher().executePostWithContext(context, blnCancelKey, cancelRequestObj, ApiEndpoints.CANCEL_BOOKING_URL,
                    WsRequestType.WS_CANCEL_BOOKING.toString(), listener);
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
    }

    /**
     * Shows an eight-second snackbar on the activity's content view. Its INSTALL action completes
     * the downloaded update through the shared appUpdateManager, and the process-wide flag is then
     * marked as shown.
     */
    public void showUpdateSnackbar(Activity activityParam) {
        AppLogger.log("########## INAPP UPDATES ##########",
                "BaseActivity popupSnackbarForCompleteUpdate");
        Snackbar snackbar = Snackbar.make(activityParam.getWindow().getDecorView().findViewById(
                android.R.id.content),
                "An update has just been downloaded.",
                8000);
        snackbar.setAction(
                "INSTALL",
                view -> appUpdateManager.completeUpdate());

        snackbar.setActionTextColor(getResources().getColor(R.color.meru_color_gradient));
        snackbar.show();
        isUpdateSnackbarShown = true;
    }

    /**
     * True when the cab is more than 1 km beyond cabRadialDistance, which is in kilometres. A cab
     * 3,500 m away with a radius of 2 gives 1.5 and true; one 2,900 m away gives 0.9 and false.
     */
    public boolean isCabFarAway(double pickupLattitude, double pickupLangitude,
                                double cabRadialDistance, double cabLatitude, double cabLongitude) {
        double distance = LocationHelper.distanceMeters(pickupLattitude,
                pickupLangitude, cabLatitude, cabLongitude);
        double rollingKMs = distance / 1000;
        double diffKMs = rollingKMs - cabRadialDistance;
        return diffKMs > 1;

    }

    /**
     * Reads the file as UTF-8 line by line and ends every line with a newline, so a non-empty
     * result always ends with one. Any failure returns an empty string, and isPointInPolygon then
     * hands that string to the polygon parser.
     */
    public String readFileToString(Context context, File file) {
        String stringBuffer = "";
        String line = "";
        StringBuilder text = new StringBuilder();
        try {
            FileInputStream fIn = new FileInputStream(file.getAbsolutePath());
            BufferedReader bufferedReader = new BufferedReader((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    ? new InputStreamReader(fIn, StandardCharsets.UTF_8) : new InputStreamReader(fIn, "UTF-8"));
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            stringBuffer = text.toString();
        } catch (Exception ex) {
        }
        return stringBuffer;
    }

    /**
     * True only when all four coordinates are non-zero and the straight distance in metres is
     * below AppConstants.POLL_INTERVAL_MS, the value this check compares against.
     */
    public boolean isWithinLimit(double pickLat, double pickLang, double destlat, double destlong) {
        Boolean isWithinLimit = false;
        if ((!(pickLat == 0 || pickLang == 0 || destlat == 0 || destlong == 0))
                && LocationHelper.distanceMeters(pickLat, pickLang,
                destlat, destlong) < AppConstants.POLL_INTERVAL_MS) {
            isWithinLimit = true;
        }
        return isWithinLimit;
    }

    public void hideActionBar() {
        getSupportActionBar().hide();
    }

    /**
     * Hides the keyboard using the window's decor view token, so it works whichever view holds
     * focus.
     */
    public void CloseKeyBoard(View vwWindowToken) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Prepares a rebooking from the cab offer, moves to ConfirmBookingActivity and finishes this
     * screen. The brand id comes from the driverCountry of the first driver under the map's first
     * key; a value not listed leaves the booking's brand ids unchanged. Any exception, including
     * an empty map entry or cab list, is logged and no screen is started.
     */
    public void openConfirmBooking(TripDetails bookingDO, RideBooking bookMeruDO,
                                   HashMap<String, ArrayList<NearbyDriver>> currentSelectedMap,
                                   BookingOption selectedProductDO, Object[] cabETA, ArrayList<NearbyDriver> cabList) {
        try {
            // Only the first key the HashMap yields is looked at; the map that
            // handleCabAvailability passes on holds the cabs of one brand.
            Iterator<String> keys = currentSelectedMap.keySet().iterator();
            if (keys.hasNext()) {
                String brand = keys.next();
                if (currentSelectedMap.get(brand).get(0).driverCountry
                        .equalsIgnoreCase("Hatchback")) {
                    bookMeruDO.brandTypeId = 10;
                    bookMeruDO.selectedBrandId = 10;
                } else if (currentSelectedMap.get(brand).get(0).driverCountry
                        .equalsIgnoreCase("Sedan")) {
                    bookMeruDO.brandTypeId = 11;
                    bookMeruDO.selectedBrandId = 11;
                } else if (currentSelectedMap.get(brand).get(0).driverCountry
                        .equalsIgnoreCase("SUV")) {
                    bookMeruDO.brandTypeId = 12;
                    bookMeruDO.selectedBrandId = 12;
                } else if (currentSelectedMap.get(brand).get(0).driverCountry
                        .equalsIgnoreCase("SixPlusPre")) {
                    bookMeruDO.brandTypeId = 16;
                    bookMeruDO.selectedBrandId = 16;
                } else if (currentSelectedMap.get(brand).get(0).driverCountry
                        .equalsIgnoreCase("SedanEV")) {
                    bookMeruDO.brandTypeId = 14;
                    bookMeruDO.selectedBrandId = 14;
                } else if (currentSelectedMap.get(brand).get(0).driverCountry
                        .equalsIgnoreCase("SedanEVgo")) {
                    bookMeruDO.brandTypeId = 15;
                    bookMeruDO.selectedBrandId = 15;
                } else if (currentSelectedMap.get(brand).get(0).driverCountry
                        .equalsIgnoreCase("MeruEve")) {
                    bookMeruDO.brandTypeId = 2;
                    bookMeruDO.selectedBrandId = 2;
                }
            }
            StringBuffer cabIds = new StringBuffer();
            StringBuffer cabonTheWay = new StringBuffer();
            // cabETA holds one Vector of NearestCab per product, at the index that getProductIndex
            // returns.
            Vector<NearestCab> tempList = (Vector<NearestCab>) cabETA[BaseActivity.this
                    .getProductIndex(selectedProductDO.getProduct())];
            // Collects, as comma lists, the ids and durations of every cab with a positive
            // duration other than the booked one. The product's minimum ETA, nearest cab and cab
            // list end up taken from the last such cab. For example, A at 240 s, B at 0 and C at
            // 360 give cabIds A,C and eta 240,360.
            for (int index = 0; index < tempList.size(); index++) {
                NearestCab cab = (NearestCab) tempList.get(index);
                if (cab.getDurationInSeconds() > 0
                        && (!cab.getCabDeviceId().equals(bookingDO.pickupRegion))) {
                    cabIds.append(cab.getCabDeviceId() + ",");
                    cabonTheWay.append(cab.getDurationInSeconds() + ",");
                    selectedProductDO.setMinEta(cab
                            .getDurationInSeconds());
                    selectedProductDO.setNearestCab(cab);
                    selectedProductDO.setCabs(cabList);
                }
            }
            // Cuts the trailing comma. With no qualifying cab, lastIndexOf returns -1, substring
            // throws, and the catch logs the exception before any navigation happens.
            bookMeruDO.cabIds = cabIds.toString().substring(0, cabIds.toString().lastIndexOf(","));
            bookMeruDO.eta = cabonTheWay.toString().substring(0, cabonTheWay.toString().lastIndexOf(","));
            bookMeruDO.dropLatitude = bookingDO.cardPaid;
            bookMeruDO.dropLongitude = bookingDO.pendingAmount;
            bookMeruDO.dropAddress = bookingDO.driverId;
            Intent intent = new Intent(BaseActivity.this, ConfirmBookingActivity.class);
            intent.putExtra("bookingdo", bookMeruDO);
            intent.putExtra("From", "Exactometer");
            intent.putExtra("CabList", currentSelectedMap);
            intent.putExtra("SelectedProduct", selectedProductDO);
            // The search is stored under last_searched_location as string items of type 104, plus
            // a timestamp of type 106.
            PreferenceItem p_last_pickup_lat = new PreferenceItem("pickup_lat", String.valueOf(bookMeruDO.pickupLatitude), 104);
            PreferenceItem p_last_pickup_lng = new PreferenceItem("pickup_lng", String.valueOf(bookMeruDO.pickupLongitude), 104);
            PreferenceItem p_last_drop_lat = new PreferenceItem("drop_lat", String.valueOf(bookMeruDO.dropLatitude), 104);
            PreferenceItem p_last_drop_lng = new PreferenceItem("drop_lng", String.valueOf(bookMeruDO.dropLongitude), 104);
            PreferenceItem p_last_searched_time = new PreferenceItem("last_searched_time", System.currentTimeMillis(), 106);
            PrefUtils.putPreference("last_searched_location", p_last_pickup_lat);
            PrefUtils.putPreference("last_searched_location", p_last_pickup_lng);
            PrefUtils.putPreference("last_searched_location", p_last_drop_lat);
            PrefUtils.putPreference("last_searched_location", p_last_drop_lng);
            PrefUtils.putPreference("last_searched_location", p_last_searched_time);

            // Finishing right after starting keeps this screen off the back stack.
            startActivity(intent);
            finish();

        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
    }

    /**
     * Full-screen dialog that lists cancel reasons. Submit needs network and a selected reason; it
     * then calls onItemLoaded with that reason and the booking's promoText, freeMinutes and
     * pageNumber, which arrive there as reference number, job id and vendor id. It also logs
     * analytics events by source: 0 for book now, 1 for book later, 2 for upcoming. With no
     * reasons the list is hidden and submit gets no handler. The listener receives the server's
     * cancel reply.
     */
    public void showCancelReasonsDialog(final Context context,
                                        final ArrayList<RideOptions> vecCancelReasonsDOs,
                                        final TripDetails usedForCancellingBookingDO, final int entryPointFlag,
                                        final int source, final ResponseListener listener) {
        View confirmationDialog = LayoutInflater
                .from(context)
                .inflate(
                        R.layout.cancel_reasons_new,
                        null);

        final CardView cardMain = confirmationDialog.findViewById(R.id.cardMain);
        final ImageView cancel = confirmationDialog.findViewById(R.id.ivCancel);
        final TextView textViewCancel = confirmationDialog.findViewById(R.id.cancel);
        final TextView textViewSubmit = confirmationDialog.findViewById(R.id.submit);


        // Before Lollipop the card gets compat padding and a corner radius of one fourteenth of
        // its laid-out height, so 700 px gives 50. The listener removes itself, so this runs only
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cardMain.setUseCompatPadding(true);
            cardMain.setPreventCornerOverlap(false);
            cardMain.getViewTreeObserver().addOnGlobalLayoutListener(
                    new OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            viewHeight = cardMain.getHeight();
                            cardMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            cardMain.setRadius(viewHeight / 14);
                        }
                    });
        }
        textViewCancel.setOnClickListener(new OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  if (commonDialog != null) {
                                                      commonDialog.dismiss();
                                                  }

                                                  Map<String, Object> eventValues = new HashMap<String, Object>();
                                                  eventValues.put("DateTime", System.currentTimeMillis());

                                                  AppsFlyerLib.getInstance().logEvent(
                                                          getApplicationContext(),
                                                          "Cancel_Option_Dialog_Canceled",
                                                          eventValues);

                                                  AppLogger.log("Check 1::::",
                                                          "Cancel_Option_Dialog_Canceled");
                                              }


                                          }
        );
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }

                Map<String, Object> eventValues = new HashMap<String, Object>();
                eventValues.put("DateTime", System.currentTimeMillis());

                AppsFlyerLib.getInstance().logEvent(
                        getApplicationContext(),
                        "Cancel_Option_Dialog_Canceled",
                        eventValues);

                AppLogger.log("Check 11::::",
                        "Cancel_Option_Dialog_Canceled");

            }
        });

        final ListView listReasons = confirmationDialog.findViewById(R.id.lvListMembers);
        // The previous shared dialog is dismissed before commonDialog is replaced, so a dialog
        // that is still showing is not left without a reference.
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
        commonDialog = new CustomDialog(context, confirmationDialog,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, true);

        if (vecCancelReasonsDOs != null && vecCancelReasonsDOs.size() > 0) {
            listReasons.setVisibility(View.VISIBLE);
            cancelReasonsAdapter = new CancelReasonsAdapter(context, vecCancelReasonsDOs);
            listReasons.setAdapter(cancelReasonsAdapter);
            textViewSubmit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(BaseActivity.this)) {
                        // A selected position of -1 means no reason is chosen. The position
                        // indexes vecCancelReasonsDOs directly, so the adapter and the list must
                        // keep the same order.
                        if (cancelReasonsAdapter.getSelectedPosition() != -1) {
                            onItemLoaded(
                                    vecCancelReasonsDOs.get(cancelReasonsAdapter
                                            .getSelectedPosition()),
                                    usedForCancellingBookingDO.promoText,
                                    usedForCancellingBookingDO.freeMinutes,
                                    usedForCancellingBookingDO.pageNumber, listener);
                            if (commonDialog != null) {
                                commonDialog.dismiss();
                            }
                            Map<String, Object> eventValues = new HashMap<String, Object>();
                            eventValues.put("Message", vecCancelReasonsDOs.get(cancelReasonsAdapter.getSelectedPosition()));
                            eventValues.put("DateTime", System.currentTimeMillis());
                            eventValues.put("Contact no", PrefUtils.getString("login_cred",
                                    "mobile_num"));
                            eventValues.put("corporate ID", PrefUtils.getInt("login_cred",
                                    "client_id"));
                            eventValues.put("name", PrefUtils.getString("login_cred",
                                    "name"));
                            eventValues.put("corp email id", PrefUtils.getString("login_cred",
                                    "corp_user_email"));
                            if (source == 0) {
                                AppsFlyerLib.getInstance().logEvent(
                                        getApplicationContext(),
                                        "Cancel_Final_BookNow",
                                        eventValues);

                                AppLogger.log("Check::::", "Cancel_Final_BookNow");
                            } else if (source == 1) {
                                AppsFlyerLib.getInstance().logEvent(
                                        getApplicationContext(),
                                        "Cancel_Final_BookLater",
                                        eventValues);

                                AppLogger.log("Check::::", "Cancel_Final_BookLater");
                            } else if (source == 2) {
                                AppsFlyerLib.getInstance().logEvent(
                                        getApplicationContext(),
                                        "Cancel_Final_Upcoming_Booking",
                                        eventValues);

                                AppLogger.log("Check::::", "Cancel_Final_Upcoming_Booking");
                            }
                            Map<String, Object> eventValues1 = new HashMap<String, Object>();
                            eventValues1.put("DateTime", System.currentTimeMillis());
                            AppsFlyerLib.getInstance().logEvent(
                                    getApplicationContext(),
                                    "Cancel_Option_Dialog_Submitted_" + cancelReasonsAdapter.getSelectedReason().replaceAll(" ", "_"),
                                    eventValues1);

                            try {
                                JSONObject product = new JSONObject();
                                product.put("JobId",
                                        usedForCancellingBookingDO.freeMinutes);
                                product.put("Reason", vecCancelReasonsDOs.get(cancelReasonsAdapter.getSelectedPosition()).vehicleType);
                                if (source == 0) {
                                    product.put("Source", "Tracking");
                                } else if (source == 1) {
                                    product.put("Source", "Confirmed");
                                } else if (source == 2) {
                                    product.put("Source", "Upcoming");
                                }
                                product.put("DateTime", System.currentTimeMillis());
                                product.put("Contact no", PrefUtils.getString("login_cred",
                                        "mobile_num"));
                                product.put("corporate ID", PrefUtils.getInt("login_cred",
                                        "client_id"));
                                product.put("name", PrefUtils.getString("login_cred",
                                        "name"));
                                product.put("corp email id", PrefUtils.getString("login_cred",
                                        "corp_user_email"));
                                Map<String, Object> eventValues2 = new HashMap<String, Object>();
                                eventValues2.put("DateTime", System.currentTimeMillis());
                                AppsFlyerLib.getInstance().logEvent(
                                        getApplicationContext(),
                                        "Cancel_Booking" + cancelReasonsAdapter.getSelectedReason().replaceAll(" ", "_"),
                                        eventValues2);
                            } catch (Exception ex) {
                                AppLogger.log(logTag, ex.getMessage());
                            }


                        } else {
                            messageHelper.showCustomToast("Please choose reason for cancellation");
                        }
                    } else {
                        messageHelper.showCustomToast(getString(R.string.internet_msg));
                    }
                }

            });
        } else {
            listReasons.setVisibility(View.GONE);
        }
        // Shown only while the screen is not finishing, because showing a dialog on a finishing
        // activity can fail for want of a window.
        if (commonDialog != null && !isFinishing() && !commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    /**
     * Asks corporate riders for a ride reason and/or a cost centre before booking.
     * showCostCenterRideReason picks the layout: 3 shows both, 2 only reasons, 1 only the
     * cost-centre spinner, and any other value shows nothing. A choice is reported through
     * onPrimaryAction(200, text), where text is reasonOrder,costCenterLimit,description; 0 stands
     * for no reason or no cost centre, and the description is the literal null or the free text.
     * onSecondaryAction(100, 0) means the booking should not go on.
     */
    public void showCostCenterReasonDialog(final Context context,
                                           final ArrayList<SortOption> filteredReasonsDOs, final boolean isReasonMandatory,
                                           final ArrayList<SearchFilter> costCenterDOs, final boolean isCostCenterMandatory,
                                           final int showCostCenterRideReason, final DialogHelper.ButtonActionListener listener) {

        View confirmationDialog = LayoutInflater.from(context).inflate(R.layout.cost_centre_resaons, null);

        final CardView cardMain = confirmationDialog.findViewById(R.id.cardMain);
        final ImageView cancel = confirmationDialog.findViewById(R.id.cancel);
        final TextView submit = confirmationDialog.findViewById(R.id.submit);
        final TextView headerCostCenter = confirmationDialog.findViewById(R.id.header_costcenter);
        final TextView header = confirmationDialog.findViewById(R.id.header);
        final Spinner spinnerCostCenter = confirmationDialog.findViewById(R.id.spinner_cost_center);
        final ListView listReasons = confirmationDialog.findViewById(R.id.lvListMembers);
        final EditText etOtherReason = confirmationDialog.findViewById(R.id.etOtherReason);
        // The free text is limited to 50 characters, and specialCharFilter keeps quotes,
        // backslashes and emoji out of it.
        etOtherReason.setFilters(new InputFilter[]{specialCharFilter, new InputFilter.LengthFilter(50)});

        headerCostCenter.setText("Cost Centre");
        header.setText("Ride Reason");
        submit.setText("NEXT");

        etOtherReason.setEnabled(false);
        etOtherReason.setClickable(false);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cardMain.setUseCompatPadding(true);
            cardMain.setPreventCornerOverlap(false);
            cardMain.getViewTreeObserver().addOnGlobalLayoutListener(
                    new OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            viewHeight = cardMain.getHeight();
                            cardMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            cardMain.setRadius(viewHeight / 14);
                        }
                    });
        }
        if (showCostCenterRideReason == 3) {
            spinnerCostCenter.setVisibility(View.VISIBLE);
            headerCostCenter.setVisibility(View.VISIBLE);
            etOtherReason.setVisibility(View.GONE);

            // The free-text box appears only when at least one reason has order 4.
            for (int i = 0; i < filteredReasonsDOs.size(); i++) {
                if (filteredReasonsDOs.get(i).order == 4) {
                    etOtherReason.setVisibility(View.VISIBLE);
                }
            }
            if (commonDialog != null) {
                if (commonDialog.isShowing()) {
                    dialogCloseFlag = 0;
                    commonDialog.dismiss();
                }
            }
            // Submit starts enabled or greyed according to the selections already held in the
            // fields, as judged by isReasonAndCostCenterValid.
            if (isReasonAndCostCenterValid(isReasonMandatory, isCostCenterMandatory, selectedRideReasonPos, selectedCostCenterPos)) {
                submit.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_button));
                submit.setEnabled(true);
            } else {
                submit.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_grey_button));
                submit.setEnabled(false);
            }

            commonDialog = new CustomDialog(context, confirmationDialog,
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, true);

            // Spinner position 0 counts as no cost centre. Each selection re-checks validity and
            // changes submit only when its enabled state actually changes.
            if (costCenterDOs != null && costCenterDOs.size() > 0) {
                costCenterAdapter = new CorporateCostCenterAdapter(context, costCenterDOs);
                spinnerCostCenter.setAdapter(costCenterAdapter);
                spinnerCostCenter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int selectedPos, long arg3) {
                        selectedCostCenterPos = selectedPos;
                        if (isReasonAndCostCenterValid(isReasonMandatory, isCostCenterMandatory, selectedRideReasonPos, selectedPos)) {
                            if (!submit.isEnabled()) {
                                submit.setBackground(ContextCompat.getDrawable(BaseActivity.this, R.drawable.round_bkg_button));
                                submit.setEnabled(true);
                            }
                        } else if (submit.isEnabled()) {
                            submit.setBackground(ContextCompat.getDrawable(BaseActivity.this, R.drawable.round_bkg_grey_button));
                            submit.setEnabled(false);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }

                });
            } else {
                // With no cost centres the position is forced to 0, so every submit path sends
                // cost centre 0.
                selectedCostCenterPos = 0;
                spinnerCostCenter.setVisibility(View.GONE);
                headerCostCenter.setVisibility(View.GONE);
            }
            // ReasonClickListener gets the free-text box, both mandatory flags and the submit
            // button, so a click on a reason can update all of them.
            if (filteredReasonsDOs.size() > 0) {
                listReasons.setVisibility(View.VISIBLE);
                ReasonClickListener reasonListener = new ReasonClickListener(BaseActivity.this, filteredReasonsDOs, etOtherReason,
                        isReasonMandatory, isCostCenterMandatory, submit);
                corporateReasonsAdapter = new CorporateReasonsAdapter(context, filteredReasonsDOs,
                        reasonListener);
                listReasons.setAdapter(corporateReasonsAdapter);

            } else {
                selectedRideReasonPos = -1;
                listReasons.setVisibility(View.GONE);
                // no ride reasons available, report as nothing selected
                listener.onSecondaryAction(100, 0);
            }
            // Example: a reason at position 2 with order 5 and a cost centre at position 3 with
            // limit 77 send 5,77,null. A type-4 reason with order 9 and the text client visit
            // sends 9,77,client visit.
            submit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v1) {
                    try {
                        // Both mandatory: if either is missing a toast is shown, and a type-4
                        // reason also needs non-empty text. The dialog closes only when the text
                        // is sent.
                        if ((isReasonMandatory && isCostCenterMandatory)) {
                            if ((selectedRideReasonPos == -1)
                                    || (selectedCostCenterPos == 0)) {
                                messageHelper.showCustomToast("Please select ride reason and cost centre");
                            } else {
                                if (selectedReasonType == 4) {
                                    String otherReason = etOtherReason.getText().toString().trim();
                                    if (otherReason.length() > 0) {
                                        listener
                                                .onPrimaryAction(200,
                                                        filteredReasonsDOs.get(selectedRideReasonPos).order
                                                                + "," + costCenterDOs.get(selectedCostCenterPos).limit
                                                                + "," + otherReason);
                                        if (commonDialog != null) {
                                            dialogCloseFlag = 0;
                                            commonDialog.dismiss();
                                        }

                                    } else {
                                        messageHelper.showCustomToast("Please enter your ride reason");
                                    }
                                } else {

                                    listener
                                            .onPrimaryAction(200,
                                                    filteredReasonsDOs.get(selectedRideReasonPos).order
                                                            + "," + costCenterDOs.get(selectedCostCenterPos).limit + ",null");
                                    if (commonDialog != null) {
                                        dialogCloseFlag = 0;
                                        commonDialog.dismiss();
                                    }
                                }
                            }
                        } else if (isCostCenterMandatory) {
                            // Only the cost centre is mandatory. With both chosen, the reason is
                            // sent, and for type 4 its text is sent even if empty. With only a
                            // cost centre chosen, the reason goes as 0.
                            if (selectedRideReasonPos != -1
                                    && (selectedCostCenterPos != 0)) {
                                if (selectedReasonType == 4) {
                                    String otherReason = etOtherReason.getText().toString().trim();
                                    listener
                                            .onPrimaryAction(200,
                                                    filteredReasonsDOs.get(selectedRideReasonPos).order
                                                            + "," + costCenterDOs.get(selectedCostCenterPos).limit
                                                            + "," + otherReason);
                                    if (commonDialog != null) {
                                        dialogCloseFlag = 0;
                                        commonDialog.dismiss();
                                    }

                                } else {
                                    listener
                                            .onPrimaryAction(200,
                                                    filteredReasonsDOs.get(selectedRideReasonPos).order
                                                            + "," + costCenterDOs.get(selectedCostCenterPos).limit + ",null");
                                    if (commonDialog != null) {
                                        dialogCloseFlag = 0;
                                        commonDialog.dismiss();
                                    }
                                }
                            } else if (selectedCostCenterPos != 0) {
                                if (selectedRideReasonPos == -1) {
                                    listener
                                            .onPrimaryAction(200,
                                                    "0," + costCenterDOs.get(selectedCostCenterPos).limit + ",null");
                                } else {
                                    listener
                                            .onPrimaryAction(200,
                                                    filteredReasonsDOs.get(selectedRideReasonPos).order
                                                            + "," + costCenterDOs.get(selectedCostCenterPos).limit + ",null");
                                }
                                if (commonDialog != null) {
                                    dialogCloseFlag = 0;
                                    commonDialog.dismiss();
                                }
                            } else {
                                messageHelper.showCustomToast("Please select cost centre");
                            }

                        } else if (isReasonMandatory) {
                            // Only the reason is mandatory. The cost centre is optional and goes
                            // as 0 while its position is 0.
                            if ((selectedRideReasonPos == -1)) {
                                messageHelper.showCustomToast("Please select ride reason");
                            } else {
                                if (selectedReasonType == 4) {
                                    String otherReason = etOtherReason.getText().toString().trim();
                                    if (otherReason.length() > 0) {
                                        listener
                                                .onPrimaryAction(200,
                                                        filteredReasonsDOs.get(selectedRideReasonPos).order
                                                                + "," + (selectedCostCenterPos != 0 ? costCenterDOs.get(selectedCostCenterPos).limit : 0)
                                                                + "," + otherReason);
                                        if (commonDialog != null) {
                                            dialogCloseFlag = 0;
                                            commonDialog.dismiss();
                                        }

                                    } else {
                                        messageHelper.showCustomToast("Please enter your ride reason");
                                    }
                                } else {
                                    listener
                                            .onPrimaryAction(200,
                                                    filteredReasonsDOs.get(selectedRideReasonPos).order
                                                            + "," + (selectedCostCenterPos != 0 ? costCenterDOs.get(selectedCostCenterPos).limit : 0) + ",null");
                                    if (commonDialog != null) {
                                        dialogCloseFlag = 0;
                                        commonDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            // Neither is mandatory, so submit always succeeds. It sends the
                            // trimmed text, possibly empty, instead of null; with nothing chosen
                            // that is 0,0, with an empty third part.
                            String otherReason = etOtherReason.getText().toString().trim();
                            if (selectedRideReasonPos != -1 && (selectedCostCenterPos
                                    != 0)) {

                                if (otherReason.length() > 0) {
                                    listener
                                            .onPrimaryAction(200,
                                                    filteredReasonsDOs.get(selectedRideReasonPos).order
                                                            + "," + costCenterDOs.get(selectedCostCenterPos).limit
                                                            + "," + otherReason);

                                } else {
                                    listener
                                            .onPrimaryAction(200,
                                                    filteredReasonsDOs.get(selectedRideReasonPos).order
                                                            + "," + costCenterDOs.get(selectedCostCenterPos).limit
                                                            + "," + otherReason);
                                }

                            } else if (selectedRideReasonPos != -1) {
                                listener
                                        .onPrimaryAction(200,
                                                filteredReasonsDOs.get(selectedRideReasonPos).order
                                                        + ",0," + otherReason);
                            } else if (selectedCostCenterPos != 0) {
                                listener
                                        .onPrimaryAction(200,
                                                "0"
                                                        + "," + costCenterDOs.get(selectedCostCenterPos).limit
                                                        + "," + otherReason);
                            } else {

                                listener.onPrimaryAction(200,
                                        "0,0," + otherReason);
                            }
                            if (commonDialog != null) {
                                dialogCloseFlag = 0;
                                commonDialog.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        // An exception, such as a position no longer inside the lists, is logged
                        // and leaves the dialog open.
                        AppLogger.log(logTag, ex.getMessage());
                    }

                }
            });
            // Closing or cancelling clears both selections and reports the secondary action;
            // fetchReasonsAndBook ignores that action, so the booking stops there.
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedRideReasonPos = -1;
                    selectedCostCenterPos = 0;
                    listener.onSecondaryAction(100, 0);
                    if (commonDialog != null) {
                        dialogCloseFlag = 0;
                        commonDialog.dismiss();
                    }
                }
            });
            // A back press or a touch outside cancels the dialog, and that cancel runs the same
            // steps as the close icon.
            commonDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    AppLogger.log("Alert", "Cancel");
                    selectedRideReasonPos = -1;
                    selectedCostCenterPos = 0;
                    listener.onSecondaryAction(100, 0);
                    if (commonDialog != null) {
                        dialogCloseFlag = 0;
                        commonDialog.dismiss();
                    }
                }
            });
            if (commonDialog != null && !isFinishing() && !commonDialog.isShowing()) {
                commonDialog.show();
            }
        } else if (showCostCenterRideReason
                == 2) {
            // Reasons only: the cost centre is always sent as 0.
            spinnerCostCenter.setVisibility(View.GONE);
            headerCostCenter.setVisibility(View.GONE);
            etOtherReason.setVisibility(View.GONE);
            for (int i = 0; i < filteredReasonsDOs.size(); i++) {
                if (filteredReasonsDOs.get(i).order == 4) {
                    etOtherReason.setVisibility(View.VISIBLE);
                }
            }
            if (commonDialog != null) {
                if (commonDialog.isShowing()) {
                    dialogCloseFlag = 0;
                    commonDialog.dismiss();
                }
            }
            // A mandatory reason starts with submit greyed out; an optional one starts with it
            // enabled.
            if (isReasonMandatory) {
                submit.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_grey_button));
                submit.setEnabled(false);
            }
            commonDialog = new CustomDialog(context, confirmationDialog,
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, true);

            if (filteredReasonsDOs.size() > 0) {
                listReasons.setVisibility(View.VISIBLE);
                OtherReasonClickListener otherReasonListener = new OtherReasonClickListener(BaseActivity.this, filteredReasonsDOs,
                        etOtherReason, isReasonMandatory, isCostCenterMandatory, submit);
                corporateReasonsAdapter = new CorporateReasonsAdapter(context, filteredReasonsDOs,
                        otherReasonListener);
                listReasons.setAdapter(corporateReasonsAdapter);

                submit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Mandatory: a missing reason, or empty text for type 4, shows a
                            // toast. Optional: sends the chosen reason, or 0, with the trimmed
                            // text, for example 0,0, when nothing is chosen.
                            if (isReasonMandatory) {
                                if (selectedRideReasonPos == -1) {
                                    messageHelper.showCustomToast("Please select ride reason");
                                } else {
                                    if (selectedReasonType == 4) {
                                        String otherReason = etOtherReason.getText().toString().trim();
                                        if (otherReason.length() > 0) {
                                            listener.onPrimaryAction(200,
                                                    filteredReasonsDOs.get(selectedRideReasonPos).order
                                                            + ",0," + otherReason);
                                            if (commonDialog != null) {
                                                dialogCloseFlag = 0;
                                                commonDialog.dismiss();
                                            }
                                        } else {
                                            messageHelper.showCustomToast("Please enter your ride reason");
                                        }
                                    } else {

                                        listener.onPrimaryAction(200,
                                                filteredReasonsDOs.get(selectedRideReasonPos).order
                                                        + ",0,null");
                                        if (commonDialog != null) {
                                            dialogCloseFlag = 0;
                                            commonDialog.dismiss();
                                        }
                                    }
                                }
                            } else {
                                String otherReason = etOtherReason.getText().toString().trim();
                                if (selectedRideReasonPos != -1) {
                                    if (otherReason.length() > 0) {
                                        listener.onPrimaryAction(200,
                                                filteredReasonsDOs.get(selectedRideReasonPos).order
                                                        + ",0," + otherReason);

                                    } else {
                                        listener.onPrimaryAction(200,
                                                filteredReasonsDOs.get(selectedRideReasonPos).order
                                                        + ",0," + otherReason);
                                    }

                                } else {
                                    listener.onPrimaryAction(200,
                                            "0,0," + otherReason);
                                }
                                if (commonDialog != null) {
                                    dialogCloseFlag = 0;
                                    commonDialog.dismiss();
                                }
                            }
                        } catch (Exception ex) {
                            AppLogger.log(logTag, ex.getMessage());
                        }
                        // In this mode the reason selection is cleared after every submit, even
                        // when a toast kept the dialog open.
                        selectedRideReasonPos = -1;
                    }
                });
                // Cancelling with an optional reason books without one. onPrimaryAction(200, 0)
                // carries an Integer, and fetchReasonsAndBook finds no comma in it, so it books
                // with reason 0, cost centre 0 and empty text.
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedRideReasonPos = -1;
                        if (isReasonMandatory) {
                            listener.onSecondaryAction(100, 0);
                        } else {
                            listener.onPrimaryAction(200, 0);
                        }
                        if (commonDialog != null) {
                            dialogCloseFlag = 0;
                            commonDialog.dismiss();
                        }
                    }
                });
                commonDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppLogger.log("Alert", "Cancel");
                        selectedRideReasonPos = -1;
                        if (isReasonMandatory) {
                            listener.onSecondaryAction(100, 0);
                        } else {
                            listener.onPrimaryAction(200, 0);
                        }
                        if (commonDialog != null) {
                            dialogCloseFlag = 0;
                            commonDialog.dismiss();
                        }
                    }
                });
            } else {
                // With no reasons the outcome is reported at once: a mandatory reason stops the
                // booking, and an optional one books without a reason.
                selectedRideReasonPos = -1;
                if (isReasonMandatory) {
                    listener.onSecondaryAction(100, 0);
                } else {
                    listener.onPrimaryAction(200, 0);
                }
                listReasons.setVisibility(View.GONE);
                if (commonDialog != null) {
                    dialogCloseFlag = 0;
                    commonDialog.dismiss();
                }
            }
            if (commonDialog != null && !isFinishing() && !commonDialog.isShowing()) {
                commonDialog.show();
            }
        } else if (showCostCenterRideReason == 1) {
            // Cost centre only: the reason is always sent as 0.
            etOtherReason.setVisibility(View.GONE);
            listReasons.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            headerCostCenter.setVisibility(View.VISIBLE);

            if (commonDialog != null) {
                if (commonDialog.isShowing()) {
                    dialogCloseFlag = 0;
                    commonDialog.dismiss();
                }
            }
            if (isCostCenterMandatory) {
                submit.setBackground(ContextCompat.getDrawable(this, R.drawable.round_bkg_grey_button));
                submit.setEnabled(false);
            }

            commonDialog = new CustomDialog(context, confirmationDialog,
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true, true);

            if (costCenterDOs != null && costCenterDOs.size() > 0) {
                spinnerCostCenter.setVisibility(View.VISIBLE);
                costCenterAdapter = new CorporateCostCenterAdapter(context, costCenterDOs);
                spinnerCostCenter.setAdapter(costCenterAdapter);
                spinnerCostCenter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int selectedPos, long arg3) {
                        // Submit is enabled only for a spinner position above 0, and
                        // selectedCostCenterPos is reset after every submit in this mode.
                        selectedCostCenterPos = selectedPos;
                        if (selectedPos > 0) {
                            if (!submit.isEnabled()) {
                                submit.setBackground(ContextCompat.getDrawable(BaseActivity.this, R.drawable.round_bkg_button));
                                submit.setEnabled(true);
                            }
                        } else {
                            if (submit.isEnabled()) {
                                submit.setBackground(ContextCompat.getDrawable(BaseActivity.this, R.drawable.round_bkg_grey_button));
                                submit.setEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }

                });
                submit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        // Mandatory: position 0 shows a toast and keeps the dialog open. Optional:
                        // sends the chosen cost centre's limit, or 0,0,null when none is chosen.
                        if (isCostCenterMandatory) {
                            if (selectedCostCenterPos != 0) {
                                listener
                                        .onPrimaryAction(200,
                                                "0" + ","
                                                        + costCenterDOs.get(selectedCostCenterPos).limit + ",null");
                                if (commonDialog != null) {
                                    dialogCloseFlag = 0;
                                    commonDialog.dismiss();
                                }

                            } else {
                                messageHelper.showCustomToast("Please select cost centre");
                            }
                        } else {
                            if (selectedCostCenterPos != 0) {
                                listener
                                        .onPrimaryAction(200,
                                                "0" + "," + costCenterDOs.get(selectedCostCenterPos).limit + ",null");
                            } else {
                                listener.onPrimaryAction(200,
                                        "0,0,null");
                            }
                            if (commonDialog != null) {
                                dialogCloseFlag = 0;
                                commonDialog.dismiss();
                            }
                        }
                        selectedCostCenterPos = 0;
                    }
                });
                // Mirrors mode 2: a mandatory cost centre stops the booking, and an optional one
                // books without it.
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedCostCenterPos = 0;
                        if (isCostCenterMandatory) {
                            listener.onSecondaryAction(100, 0);
                        } else {
                            listener.onPrimaryAction(200, 0);
                        }
                        if (commonDialog != null) {
                            dialogCloseFlag = 0;
                            commonDialog.dismiss();
                        }
                    }
                });
                commonDialog.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppLogger.log("Alert", "Cancel");
                        selectedCostCenterPos = 0;
                        if (isCostCenterMandatory) {
                            listener.onSecondaryAction(100, 0);
                        } else {
                            listener.onPrimaryAction(200, 0);
                        }
                        if (commonDialog != null) {
                            dialogCloseFlag = 0;
                            commonDialog.dismiss();
                        }
                    }
                });
            } else {
                // With no cost centres the outcome is reported immediately, following the same
                // rule as cancel.
                selectedCostCenterPos = 0;
                if (isCostCenterMandatory) {
                    listener.onSecondaryAction(100, 0);
                } else {
                    listener.onPrimaryAction(200, 0);
                }
                spinnerCostCenter.setVisibility(View.GONE);
                if (commonDialog != null) {
                    dialogCloseFlag = 0;
                    commonDialog.dismiss();
                }
            }
            if (commonDialog != null && !isFinishing() && !commonDialog.isShowing()) {
                commonDialog.show();
            }
        }
    }

    /**
     * Maps brand ids to display names. Each name has two ids (10/31, 11/32, 12/33, 16/41, 14/39,
     * 15/40), while 2 and 20 have one each. Unknown ids, like 11, give the comfort name.
     */
    public String getBrandDisplayName(int brandId) {
        String strBrandDispName = "";
        switch (brandId) {
            case 10:
            case 31:
                strBrandDispName = AppConstants.CAR_LITE_NAME;
                break;
            case 11:
            case 32:
                strBrandDispName = AppConstants.CAR_COMFORT_NAME;
                break;
            case 12:
            case 33:
                strBrandDispName = AppConstants.CAR_SIX_PLUS_NAME;
                break;
            case 16:
            case 41:
                strBrandDispName = AppConstants.CAR_SIX_PRO_NAME;
                break;
            case 14:
            case 39:
                strBrandDispName = AppConstants.CAR_EV_PREMIUM_NAME;
                break;
            case 15:
            case 40:
                strBrandDispName = AppConstants.CAR_EVGO_NAME;
                break;
            case 2:
                strBrandDispName = AppConstants.CAR_EVE_NAME;
                break;
            case 20:
                strBrandDispName = AppConstants.CAR_TEMPO_NAME;
                break;
            default:
                strBrandDispName = AppConstants.CAR_COMFORT_NAME;
                break;
        }
        return strBrandDispName;
    }

    /**
     * Uses the same id groups as getBrandDisplayName but returns the internal brand strings that
     * getBrandId, getProductIndex and the image lookups accept. Unknown ids give Sedan.
     */
    public String getBrandName(int brandId) {
        String strBrandDispName = "";
        switch (brandId) {
            case 10:
            case 31:
                strBrandDispName = "Hatchback";
                break;
            case 11:
            case 32:
                strBrandDispName = "Sedan";
                break;
            case 12:
            case 33:
                strBrandDispName = "SUV";
                break;
            case 16:
            case 41:
                strBrandDispName = "SixPlusPre";
                break;
            case 14:
            case 39:
                strBrandDispName = "SedanEV";
                break;
            case 15:
            case 40:
                strBrandDispName = "SedanEVgo";
                break;
            case 2:
                strBrandDispName = "MeruEve";
                break;
            case 20:
                strBrandDispName = AppConstants.CAR_TEMPO_NAME_ALT;
                break;
            default:
                strBrandDispName = "Sedan";
                break;
        }
        return strBrandDispName;
    }

    /**
     * toolbar is set by setupToolbar in onCreate, so these helpers need that step to have run.
     */
    protected void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    protected void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Posts a CommonDialogRunnable to the UI thread, where the dialog is built and shown, so
     * callers need not be on that thread. from selects the action taken by the first button in
     * handleDialogAction and by the second in onDialogNeutralClick.
     */
    public void showDialogOnUiThread(String strTitle, String strMessage, String firstBtnName, String secondBtnName, String from) {
        runOnUiThread(new CommonDialogRunnable(strTitle, strMessage, firstBtnName, secondBtnName, from));
    }

    /**
     * Builds the shared confirmation dialog: title, message, a first button that passes fromScreen
     * to handleDialogAction, and an optional second button that passes it to onDialogNeutralClick.
     * The dialog is never cancelable, so one of its buttons has to close it.
     */
    class CommonDialogRunnable implements Runnable {
        private String title;
        private String message;
        private String firstButtonText;
        private String secondButtonText;
        private String fromScreen;

        @Override
        @SuppressLint("NewApi")
        public void run() {
            if (commonDialog != null) {
                if (commonDialog.isShowing()) {
                    commonDialog.dismiss();
                }
            }
            final View confirmationDialog = LayoutInflater.from(BaseActivity.this).inflate(R.layout.custom_common_dialog, null);

            commonDialog = new CustomDialog(BaseActivity.this, confirmationDialog,
                    BaseActivity.this.getResources().getDisplayMetrics().widthPixels - 100, LayoutParams.WRAP_CONTENT);
            TextView textViewHeader = confirmationDialog.findViewById(R.id.header);
            TextView textViewMessage = confirmationDialog.findViewById(R.id.message);
            Button btnNo = confirmationDialog.findViewById(R.id.btnNo);
            Button btnYes = confirmationDialog.findViewById(R.id.btnYes);
            final CardView cardMain = confirmationDialog.findViewById(R.id.mainCard);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cardMain.setUseCompatPadding(true);
                cardMain.setPreventCornerOverlap(false);
                cardMain.getViewTreeObserver().addOnGlobalLayoutListener(
                        new OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                viewHeight = cardMain.getHeight();
                                cardMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                cardMain.setRadius(viewHeight / 8);
                            }
                        });
            }
            textViewMessage.setLineSpacing(1.3f, 1.3f);

            // Every branch makes the dialog non-cancelable, whatever the title.
            if (title.equalsIgnoreCase("Tracking Number")) {
                commonDialog.setCancelable(false);
            } else if (title.equalsIgnoreCase("Incase Of Emergency")) {
                commonDialog.setCancelable(false);
            } else {
                commonDialog.setCancelable(false);
            }

            if (title != null && !title.equalsIgnoreCase("")) {
                textViewHeader.setText(title);
            }
            // InvalidCoupon replaces the given message with fixed text asking for a correct code.
            if (fromScreen.equalsIgnoreCase("InvalidCoupon")) {
                textViewMessage.setText("Enter correct coupon code");
                textViewHeader.setText("" + title);
            } else {
                textViewMessage.setText("" + message);
            }

            btnYes.setText(firstButtonText);
            btnYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.cancel();
                    getOwner().handleDialogAction(fromScreen);
                }
            });

            // An empty or null second label leaves the second button as the layout defines it,
            // with no handler attached.
            if (!TextUtils.isEmpty(secondButtonText)) {
                btnNo.setText(secondButtonText);
                btnNo.setVisibility(View.VISIBLE);
                btnNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.cancel();
                        getOwner().onDialogNeutralClick(fromScreen);
                    }
                });
            }
            try {
                if (!commonDialog.isShowing() && !isFinishing()) {
                    commonDialog.show();
                }
                commonDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BaseActivity.this.isDialogShowing = false;
                    }
                });
                isDialogShowing = true;
            } catch (Exception ex) {
                AppLogger.log(logTag, ex.getMessage());
            }
        }

        /**
         * A null from becomes an empty string, so the equalsIgnoreCase checks in run and
         * handleDialogAction do not throw.
         */
        public CommonDialogRunnable(String strTitle, String strMessage, String firstBtnName, String secondBtnName, String from) {
            title = strTitle;
            message = strMessage;
            firstButtonText = firstBtnName;
            secondButtonText = secondBtnName;
            if (from != null) {
                fromScreen = from;
            } else {
                fromScreen = "";
            }
        }

        /**
         * Gives the button handlers the enclosing activity, so a subclass's override of
         * handleDialogAction or onDialogNeutralClick is the one that runs.
         */
        final BaseActivity getOwner() {
            return BaseActivity.this;
        }
    }

    /**
     * Reverse of getBrandName for the strings listed. Sedan, MeruEve and any unknown name give 11.
     * A null brand throws, as a switch on a String does.
     */
    public int getBrandId(String brand) {
        int strBrandId = 11;
        switch (brand) {
            case "Hatchback":
                strBrandId = 10;
                break;
            case "SedanEV":
                strBrandId = 14;
                break;
            case "SixPlusPre":
                strBrandId = 16;
                break;
            case "SUV":
                strBrandId = 12;
                break;
            case "Tempo Traveller":
                strBrandId = 20;
                break;
            case "SedanEVgo":
                strBrandId = 15;
                break;
            case "Sedan":
            default:
                break;
        }
        return strBrandId;
    }

    /**
     * Decides, after a cancellation, whether to offer another free cab. The offer needs a positive
     * ETA from another cab and more than CancelPopupDuration minutes since last_rebooking_time;
     * cancelType 2 also needs that ETA to be at most 10, while cancelType 1 does not. In every
     * other case, and with no cabs at all, the confirmation toast shows and the pickup screen
     * opens with CLEAR_TOP while this screen finishes.
     */
    protected void handleCabAvailability(int cancelType,
                                         TripDetails booking, HashMap<String, ArrayList<NearbyDriver>> cab,
                                         BookingOption product, Object[] eta, ArrayList<NearbyDriver> arrayList) {

        if (arrayList.size() > 0) {
            try {

                long lastRebooking = PrefUtils.getLong("login_cred",
                        "last_rebooking_time");
                int minEtaFromOtherDrivers = getMinEtaExcludingBooked(
                        (Vector<NearestCab>) eta[getProductIndex(product
                                .getProduct())], booking);
                String breakOnLocationStringLiteral = "A <B>" + product.getProductName() + "</B> is free in your location and can reach you in <B>"
                        + minEtaFromOtherDrivers + "</B> mins. "
                        + "Would you like to book it?";
                String msg = ("<HTML>" + "Apologies for the inconvenience caused!"
                        + "\n" + breakOnLocationStringLiteral
                        + "<HTML>");
                long currentTime = System.currentTimeMillis();
                // CancelPopupDuration is turned into milliseconds with int arithmetic; for
                // example, 30 gives 1,800,000. The product stays within int range only up to
                // 35,791 minutes.
                int minutesDifere = CryptoUtils.parseInt(new LocalDataStore()
                        .getSetting("CancelPopupDuration"));
                // Example with 30 minutes: a last offer 45 minutes ago, cancelType 2 and an ETA of
                // 8 show the dialog. An ETA of 12, or a last offer 10 minutes ago, goes to the
                // pickup screen instead.
                if ((minEtaFromOtherDrivers > 0)
                        && (cancelType == 2)
                        && (minEtaFromOtherDrivers <= 10)
                        && ((currentTime - lastRebooking) > (minutesDifere
                        * 60 * 1000))) {
                    messageHelper.showCustomToast(getString(R.string.cancel_book_confirmtion_msg));
                    showAnotherCabDialog(msg, booking, cab, product, eta, arrayList);
                } else if ((minEtaFromOtherDrivers > 0)
                        && (cancelType == 1)
                        && ((currentTime - lastRebooking) > (minutesDifere
                        * 60 * 1000))) {
                    messageHelper.showCustomToast(getString(R.string.cancel_book_confirmtion_msg));
                    showAnotherCabDialog(msg, booking, cab, product, eta, arrayList);
                } else {
                    messageHelper.showCustomToast(getString(R.string.cancel_book_confirmtion_msg));
                    Intent pickupintent = new Intent(BaseActivity.this,
                            PickupLocationActivity.class);
                    pickupintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(pickupintent);
                    finish();
                }
            } catch (Exception ex) {
                AppLogger.log(logTag, ex.getMessage());
            }

        } else {
            messageHelper.showCustomToast(getString(R.string.cancel_book_confirmtion_msg));
            Intent pickupintent = new Intent(BaseActivity.this,
                    PickupLocationActivity.class);
            pickupintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(pickupintent);
            finish();
        }

    }

    /**
     * Case-insensitive lookup from brand to top-view icon. SixPlusPre shares the SUV icon, and
     * MeruEve and unknown brands get the sedan icon. A null brand throws.
     */
    public int getCabIconResId(String brand) {
        int iconId = R.drawable.top_sedan;
        if (brand.equalsIgnoreCase("Hatchback")) {
            iconId = R.drawable.top_hatchback;
        } else if (brand.equalsIgnoreCase("Sedan")) {
            iconId = R.drawable.top_sedan;
        } else if (brand.equalsIgnoreCase("SUV")) {
            iconId = R.drawable.top_suv;
        } else if (brand.equalsIgnoreCase("SixPlusPre")) {
            iconId = R.drawable.top_suv;
        } else if (brand.equalsIgnoreCase("SedanEV")) {
            iconId = R.drawable.top_ev;
        } else if (brand.equalsIgnoreCase("SedanEVgo")) {
            iconId = R.drawable.top_evgo;
        } else if (brand.equalsIgnoreCase("MeruEve")) {
            iconId = R.drawable.top_sedan;
        } else if (brand.equalsIgnoreCase("Tempo Traveller")) {
            iconId = R.drawable.van;
        }
        return iconId;
    }

    /**
     * Confirm reports through listener.onFailure, the only callback this dialog uses, and cancel
     * simply closes. The dialog is as wide as the screen minus 40 pixels.
     */
    public void showConfirmAddressDialog(String address, final ResponseListener listener) {
        final Dialog confirmationDialog = new Dialog(BaseActivity.this);
        confirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmationDialog.setContentView(R.layout.dialog_confirm);
        confirmationDialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels - 40;
        TextView confirmAddress = confirmationDialog.findViewById(R.id.confirm_address);
        Button cancel = confirmationDialog.findViewById(R.id.cancel);
        Button confirm = confirmationDialog.findViewById(R.id.confirm);
        confirmAddress.setText(address);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.dismiss();
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFailure();
                confirmationDialog.dismiss();
            }
        });
        if (!confirmationDialog.isShowing() && !isFinishing()) {
            confirmationDialog.show();
        }
    }

    /**
     * Maps the screen's density bucket to a folder name. TV density maps to tablet, while xxxhdpi
     * and any unlisted density, such as 420 dpi, fall back to xxhdpi.
     */
    public String getDensityFolder() {
        String[] densityFolder = new String[]{"ldpi", "mdpi", "hdpi", "tablet",
                "xhdpi", "xxhdpi"};
        DisplayMetrics metrics = new DisplayMetrics();
        (BaseActivity.this).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                return densityFolder[0];

            case DisplayMetrics.DENSITY_MEDIUM:
                return densityFolder[1];

            case DisplayMetrics.DENSITY_HIGH:
                return densityFolder[2];

            case DisplayMetrics.DENSITY_TV:
                return densityFolder[3];

            case DisplayMetrics.DENSITY_XHIGH:
                return densityFolder[4];

            case DisplayMetrics.DENSITY_XXHIGH:
                return densityFolder[5];

            case DisplayMetrics.DENSITY_XXXHIGH:
                return densityFolder[5];

            default:
                return densityFolder[5];

        }
    }

    /**
     * Returns the ImageLoader that the application object holds; getApplication must return a
     * MeruCabApplication.
     */
    public ImageLoader getAppComponent() {
        return ((MeruCabApplication) getApplication()).getApiClient();

    }

    /**
     * Replaces the action bar's content with the custom header view: a menu or back icon with the
     * given click listener, an optional title and an optional call icon that dials customer care.
     * A non-empty bgColor must be a colour string that Color.parseColor accepts, or it throws;
     * without one the action bar background becomes transparent.
     */
    public void setupHeader(String strHeaderTitle, OnClickListener clickListener, boolean isBackReqd, boolean isCCVisible, String bgColor) {
        showToolbar();
        View containerView = LayoutInflater.from(this).inflate(R.layout.header_icon_layout, null);
        menuIconView = containerView.findViewById(R.id.menu_icon1);
        TextView textView = containerView.findViewById(R.id.tvHeader);
        callIconView = containerView.findViewById(R.id.callCC);
        menuIconView.setOnClickListener(clickListener);
        if (!TextUtils.isEmpty(strHeaderTitle)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(strHeaderTitle);
        } else {
            textView.setVisibility(View.GONE);
        }
        if (bgColor != null && !TextUtils.isEmpty(bgColor)) {
            containerView.setBackgroundColor(Color.parseColor(bgColor));
        } else {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (isBackReqd) {
            menuIconView.setImageResource(R.drawable.back);
        } else {
            menuIconView.setImageResource(R.drawable.menu_svg);
        }
        if (isCCVisible) {
            callIconView.setVisibility(View.VISIBLE);
            callIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    callNumber(customerCarePhone, false);
                }
            });
        } else {
            callIconView.setVisibility(View.GONE);
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(containerView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
    }

    /**
     * An open drawer is closed instead of leaving the screen. When drawerLayout is null, the press
     * only logs the event and resets isBackPressed.
     */
    @Override
    public void onBackPressed() {
        Analytics.logEvent(className, "Click", "OnBackPressed", System.currentTimeMillis());
        isBackPressed = false;
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Hides this screen's action bar on any broadcast it is registered for.
     */
    public class ActionBarHideReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            hideActionBar();
        }
    }

    /**
     * Shown when a permission has been denied for good. Settings opens this app's details page and
     * sets isSettingsOpened. Cancel lets each known screen go on without the permission; for
     * example, the pickup screen confirms its location and the mobile verification screen submits.
     */
    public void showPermissionSettingsDialog() {
        new AlertDialog.Builder(BaseActivity.this).setTitle("Permissions Required")
                .setMessage("You have forcefully denied some of the required permissions for "
                        + "this action. Please open settings, go to permissions and allow them.")
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isSettingsOpened = true;
                                Intent intent = new Intent(
                                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (BaseActivity.this instanceof AirportOrKerbPickupActivity) {
                            ((AirportOrKerbPickupActivity) BaseActivity.this).preselectCity(false);
                        } else if (BaseActivity.this instanceof PickupLocationActivity) {
                            ((PickupLocationActivity) BaseActivity.this).confirmPickupLocation();
                        } else if (BaseActivity.this instanceof VerifyMobileActivity) {
                            ((VerifyMobileActivity) BaseActivity.this).onSubmitClicked();
                        } else if (BaseActivity.this instanceof AddEditFavourites) {
                            ((AddEditFavourites) BaseActivity.this).resetCurrentLocation(false);
                        } else if (BaseActivity.this instanceof ConfirmScheduleBookingActivity) {
                            messageHelper.hideLoader();
                        }
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * Adds serviceTax percent to baseFare and rounds up to a whole amount. Base 499 with tax 5
     * gives 523.95 and returns 524.
     */
    public long calculatePackageFare(FareDetails packageFareDo) {
        double totalFare = 0;
        totalFare = packageFareDo.baseFare + (packageFareDo.baseFare * packageFareDo.serviceTax / 100f);
        return Math.round(Math.ceil(totalFare));
    }

    /**
     * Opens the wallet provider's terms page in a browser. A missing browser, or any other
     * failure, is only logged.
     */
    public void openFreechargeTerms() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.freecharge.in/app/termsandconditions.htm"));
            startActivity(browserIntent);
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
    }

    /**
     * Tells the rider that the wallet balance or limit is short. Provider 10 uses limit wording;
     * other providers get a balance line naming the wallet for codes 1, 2, 4 and 5. The load or
     * change button reports the shortfall through listener.onSuccess and pay-by-cash reports
     * onFailure, and both close the dialog. When isConfirm is false the dialog cannot be
     * cancelled, and releasing back acts as pay-by-cash.
     */
    public void showPaymentConfirmationDialog(final boolean isConfirm, boolean isMinimumAmountRequired, boolean isKerbOrAirport, final double amountToBeLoaded, final Spanned rs,
                                              final double wallettBalance, String from, final ResponseListener listener,
                                              int provider) {

        String strProvider = "";
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
        final View confirmationDialog = LayoutInflater.from(BaseActivity.this).inflate(R.layout.payment_confirmation_dialog, null);

        commonDialog = new CustomDialog(BaseActivity.this, confirmationDialog,
                BaseActivity.this.getResources().getDisplayMetrics().widthPixels - 100, LayoutParams.WRAP_CONTENT, isConfirm);
        TextView textViewHeader = confirmationDialog.findViewById(R.id.header);
        final CardView cardMain = confirmationDialog.findViewById(R.id.mainCard);
        TextView textViewData = confirmationDialog.findViewById(R.id.currentWalletBalance);
        TextView textViewMessage = confirmationDialog.findViewById(R.id.minimumWalletBalance);
        Button btnLoadMoney = confirmationDialog.findViewById(R.id.loadWallet);
        final Button btnPayByCash = confirmationDialog.findViewById(R.id.payByCash);
        if (provider == 4) {
            strProvider = "Freecharge";
        } else if (provider == 1) {
            strProvider = "Mobikwik";
        } else if (provider == 5) {
            strProvider = "Jio Money";
        } else if (provider == 2) {
            strProvider = "Paytm";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cardMain.setUseCompatPadding(true);
            cardMain.setPreventCornerOverlap(false);
            cardMain.getViewTreeObserver().addOnGlobalLayoutListener(
                    new OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            viewHeight = cardMain.getHeight();
                            cardMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            cardMain.setRadius(viewHeight / 6);
                        }
                    });
        }
        if (provider == 10) {
            textViewHeader.setText("Insufficient limit");
            // An amountToBeLoaded of 0 means nothing to top up, so only the prompt to tag a
            // payment option is shown.
            if (amountToBeLoaded != 0) {
                textViewData.setVisibility(View.VISIBLE);
                textViewMessage.setVisibility(View.VISIBLE);
                if (wallettBalance != 0) {
                    // Amounts are rounded to whole units after the rs prefix, so 87.5 shows as 88.
                    String walletBal = "Available Simpl limit : " + rs + Math.round(wallettBalance);
                    textViewData.setText(walletBal);
                } else {
                    String strWallBal = "Available Simpl limit : " + rs + "0";
                    textViewData.setText(strWallBal);
                }
                if (isKerbOrAirport) {
                    textViewMessage.setLineSpacing(1.3f, 1.3f);
                    textViewMessage
                            .setText("Insufficient limit to pay through Simpl. Please select another wallet or pay by cash.");
                    textViewMessage
                            .setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                } else {
                    String strMiniBal = "Minimum required limit : " + rs + Math.round(amountToBeLoaded);
                    textViewMessage.setText(strMiniBal);
                }
            } else {
                textViewData.setVisibility(View.GONE);
                textViewHeader.setVisibility(View.GONE);
                textViewMessage.setVisibility(View.VISIBLE);
                textViewMessage.setLineSpacing(1.3f, 1.3f);
                textViewMessage.setText("Tag your ride with a payment option.");
            }
            btnLoadMoney.setText("CHANGE WALLET");
            // Rental bookings never offer cash.
            if (from.equalsIgnoreCase("RentalBooking")) {
                btnPayByCash.setVisibility(View.GONE);
            } else {
                btnPayByCash.setVisibility(View.VISIBLE);
            }
        } else {
            if (from.equalsIgnoreCase("RentalBooking")) {
                btnPayByCash.setVisibility(View.GONE);
            } else {
                btnPayByCash.setVisibility(View.VISIBLE);
            }
            if (amountToBeLoaded != 0) {
                textViewData.setVisibility(View.VISIBLE);
                textViewMessage.setVisibility(View.VISIBLE);
                if (wallettBalance != 0) {
                    String walletBalance = "Current " + strProvider + " balance : " + rs + Math.round(wallettBalance);
                    textViewData.setText(walletBalance);
                } else {
                    String strWalletBalance = "Current " + strProvider + " balance : " + rs + "0";
                    textViewData.setText(strWalletBalance);
                }
                // The button reads LOAD WALLET only when isMinimumAmountRequired is set; otherwise
                // it reads CHANGE WALLET.
                if (isMinimumAmountRequired) {
                    btnLoadMoney.setText("LOAD WALLET");
                } else {
                    btnLoadMoney.setText("CHANGE WALLET");
                }
                if (isKerbOrAirport) {
                    textViewMessage.setLineSpacing(1.3f, 1.3f);
                    textViewMessage
                            .setText("Please maintain adequate balance to ensure successful payment through wallet");
                    textViewMessage
                            .setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                } else {
                    String strWalBalance = "Minimum required balance : " + rs + Math.round(amountToBeLoaded);
                    textViewMessage.setText(strWalBalance);
                }
            } else {
                textViewData.setVisibility(View.GONE);
                textViewHeader.setVisibility(View.GONE);
                textViewMessage.setVisibility(View.VISIBLE);
                textViewMessage.setLineSpacing(1.3f, 1.3f);
                textViewMessage.setText("Tag your ride with a payment option.");
            }
        }

        try {
            JSONObject amount = new JSONObject();
            amount.put("Error", textViewMessage.getText()
                    .toString());
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
        btnLoadMoney.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shortfall is rounded up: needing 250 with 87.5 in the wallet reports 163 as
                // a long. With nothing to load, the string 1 is reported instead.
                if (amountToBeLoaded != 0) {
                    listener
                            .onSuccess(Math.round(Math.ceil((amountToBeLoaded - wallettBalance))));
                } else {
                    listener
                            .onSuccess("1");
                }
                commonDialog.dismiss();
            }
        });
        commonDialog.setCanceledOnTouchOutside(isConfirm);
        commonDialog.setCancelable(isConfirm);
        if (!isConfirm) {
            // Key events arrive for both the press and the release, so acting only on ACTION_UP
            // runs pay-by-cash once. Returning false leaves the event unconsumed.
            commonDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK)
                            && (event.getAction() == KeyEvent.ACTION_UP)) {
                        btnPayByCash.performClick();
                    }
                    return false;
                }
            });
        }
        btnPayByCash.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFailure();
                commonDialog.dismiss();
            }
        });
        if (!commonDialog.isShowing() && !isFinishing()) {
            commonDialog.show();
        }
    }

    /**
     * Returns a brand's index into the cabETA array and into arrBrandConfig, ignoring case.
     * Unknown brands, Tempo Traveller included, return 0, the same as Hatchback.
     */
    public int getProductIndex(String product) {
        if (product.equalsIgnoreCase("Hatchback")) {
            return 0;
        }
        if (product.equalsIgnoreCase("Sedan")) {
            return 1;
        }
        if (product.equalsIgnoreCase("SUV")) {
            return 2;
        }
        if(product.equalsIgnoreCase("SedanEV")){
            return 3;
        }
        if(product.equalsIgnoreCase("SedanEVgo")){
            return 4;
        }
        if(product.equalsIgnoreCase("MeruEve")){
            return 5;
        }
        if(product.equalsIgnoreCase("SixPlusPre")){
            return 6;
        }
        return 0;
    }

    /**
     * Shows the transparent loading dialog with a rotating image. The dialog is created once and
     * reused; each run resets its content, dismisses it if it is showing and shows it again, so
     * the animation restarts.
     */
    class LoadingDialogRunnable implements Runnable {
        @Override
        public void run() {
            try {

                if (loadingDialog == null) {
                    loadingDialog = new Dialog(BaseActivity.this);
                    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loadingDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                }
                loadingDialog.setContentView(R.layout.new_loding);
                loadingDialog.setCancelable(false);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ImageView progressImage = loadingDialog.findViewById(R.id.loader);
                Animation self = AnimationUtils.loadAnimation(BaseActivity.this,
                        R.anim.rotateself);
                progressImage.startAnimation(self);

                if (!isFinishing() && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (Exception ex) {
                AppLogger.log(logTag, ex.getMessage());
            }
        }
    }

    /**
     * Pairs with hideWaitingDialog; both post to the UI thread, so either may be called from a
     * worker thread.
     */
    public void showLoadingDialog() {
        runOnUiThread(new LoadingDialogRunnable());
    }

    /**
     * Rounds a fare up to a whole amount. An exactometer fare is rounded as given, so 101.2 gives
     * 102. Otherwise totalFare is first multiplied by blockFare, so 12.35 times 10 gives 123.5 and
     * returns 124.
     */
    public long roundFare(double blockFare, double totalFare, boolean isExactometer) {
        Double roundedAmount = isExactometer ? Math.ceil(totalFare)
                : Math.ceil(totalFare * blockFare);
        return Math.round(roundedAmount);
    }

    public void openPaytmTerms() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://paytm.com/terms.html"));
            startActivity(browserIntent);
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
    }

    /**
     * Case-insensitive lookup from brand to side-view image. MeruEve and unknown brands get the
     * comfort image. A null brand throws.
     */
    public int getCabImageResId(String brand) {
        int imageId = R.drawable.cab_comfort;
        if (brand.equalsIgnoreCase("Hatchback")) {
            imageId = R.drawable.cab_lite;
        } else if (brand.equalsIgnoreCase("Sedan")) {
            imageId = R.drawable.cab_comfort;
        } else if (brand.equalsIgnoreCase("SUV")) {
            imageId = R.drawable.cab_6plus;
        } else if (brand.equalsIgnoreCase("SixPlusPre")) {
            imageId = R.drawable.cab_6plus_pre;
        } else if (brand.equalsIgnoreCase("SedanEV")) {
            imageId = R.drawable.cab_evpremium;
        } else if (brand.equalsIgnoreCase("SedanEVgo")) {
            imageId = R.drawable.cab_evgo;
        } else if (brand.equalsIgnoreCase("MeruEve")) {
            imageId = R.drawable.cab_comfort;
        } else if (brand.equalsIgnoreCase("Tempo Traveller")) {
            imageId = R.drawable.van;
        }
        return imageId;
    }

    // shows the info card for a cab type
    public void showCabInfo(String product) {
        String headerText = "";
        String info = "City Rides";
        String recommendation;
        String vehicle = "Comfortable sedans with large legroom";
        String models = "Etios, D\u2019zire and others";
        int cabImage;
        // The header comes from the display name of the brand's id, so MeruEve and unknown
        // products show the comfort name. The image comes from getCabImageResId.
        headerText = getBrandDisplayName(getBrandId(product)).toUpperCase();
        cabImage = getCabImageResId(product);

        // Each case sets the seat text and the description. City Rides keeps City Rides as its
        // title, and Sedan and the default case keep the default model list. A null product throws
        // at the switch.
        switch (product) {
            case "Hatchback":
                info = headerText;
                recommendation = "(3-seater)";
                vehicle = "Pocket-friendly hatchbacks for local city rides";
                models = "Wagon R, i10 and others.";
                break;
            case "SedanEV":
                info = headerText;
                recommendation = "(3-seater + Luggage boot)";
                vehicle = "EV sedans with privacy curtains & air purifier";
                models = "e-Verito";
                break;
            case "SixPlusPre":
                info = headerText;
                recommendation = "(6-seater + Luggage boot)";
                vehicle = "Premium SUV for executive or group travel";
                models = "Innova.";
                break;
            case "SUV":
                info = headerText;
                recommendation = "(6-seater + Luggage boot)";
                vehicle = "Multi-utility vehicles for large groups & long journeys";
                models = "Ertiga";
                break;
            case "Sedan":
                info = headerText;
                recommendation = "(4-seater + Luggage boot)";
                vehicle = "Comfortable sedans with large legroom";
                break;
            case "City Rides":
                recommendation = "(4-seater + Luggage boot)";
                vehicle = "Comfortable sedans for your city rides.";
                break;
            case "SedanEVgo":
                info = headerText;
                recommendation = "(4-seater + Luggage boot)";
                vehicle = "Noiseless electric sedans with zero emissions";
                models = "e-Verito";
                break;
            default:
                info = headerText;
                recommendation = "(4-seater + Luggage boot)";
                break;
        }
        messageHelper.showProductInfo(info, recommendation, vehicle, models, cabImage, true);
    }

    /**
     * Returns an intent that opens TrackingActivity for either value of the SnapTrack setting.
     */
    public Intent getTrackingIntent(int productType){
        Intent intent;
        String snapTrack = new LocalDataStore().getSetting("SnapTrack");
        if(CryptoUtils.parseInt(snapTrack)==0){
            intent = new Intent(this, TrackingActivity.class);
        }else{
            intent = new Intent(this, TrackingActivity.class);
        }
        return intent;
    }

    public void openJioMoneyTerms() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.jiomoney.com/tandc.html"));
            startActivity(browserIntent);
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
    }

    /**
     * The device's ANDROID_ID setting, which postFareEstimate sends as IMEINumber.
     */
    public String getAndroidId() {
        return android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Runs on a new thread. It fills AppConstants.availableCabs from CityStore with brand type 2,
     * but only while that list is empty, and then always reloads the user's addresses. onCreate
     * and onResume both call it, so the addresses are reloaded on every resume.
     */
    public void fetchCabTypes(final int userId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (AppConstants.availableCabs.size() == 0) {
                    AppConstants.availableCabs = new CityStore()
                            .loadCitiesByBrandType(2);

                }
                new UserAddressStore().loadAddresses(userId);
            }
        }).start();
    }

    /**
     * Builds the location helper whose callback drives the Ice contact flow. A successful update
     * opens IceAlertDisplayActivity (request 7777) when contact 1 has both a name and a number,
     * and UpdateIceContactDetails (request 9999) otherwise; neither screen is opened from itself.
     * A failed update finishes this screen.
     */
    public void initLocationHelper() {
        iceAlertListener = new LocationHelper.LocationResultCallback() {
            @Override
            public void onLocationResult(boolean isUpdated) {
                isIceUpdated = isUpdated;
                if (isUpdated) {
                    if ((PrefUtils.getString(
                            "login_cred", "contactName1")
                            .length() > 0 && PrefUtils
                            .getString(
                                    "login_cred",
                                    "contactNumber1")
                            .length() > 0)) {
                        if (!(BaseActivity.this instanceof IceAlertDisplayActivity)) {
                            Intent intent = new Intent(
                                    BaseActivity.this,
                                    IceAlertDisplayActivity.class);
                            BaseActivity.this
                                    .startActivityForResult(intent, 7777);
                        }
                    } else {
                        if (!(BaseActivity.this instanceof UpdateIceContactDetails)) {
                            Intent intent = new Intent(BaseActivity.this,
                                    UpdateIceContactDetails.class);
                            BaseActivity.this.startActivityForResult(intent, 9999);
                        }
                    }
                } else {
                    finish();
                }
            }
        };
        locationHelper = new LocationHelper(BaseActivity.this, false,
                iceAlertListener, true);
    }

    public void openMobikwikTerms() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.mobikwik.com/termsandconditions"));
            startActivity(browserIntent);
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
    }

    /**
     * Posts the dismissal to the UI thread. It does nothing if the dialog was never created or is
     * already hidden.
     */
    public void hideWaitingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception ex) {
                    AppLogger.log(logTag, ex.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {

        super.onActivityResult(arg0, arg1, arg2);
    }

    /**
     * After a cancellation, looks for another free cab near the cancelled booking. When the
     * selected cancel reason has quantity 0, the rider goes straight to the pickup screen instead.
     * This needs cancelReasonsAdapter from showCancelReasonsDialog; the reason list is reloaded
     * from CancelReasonStore and indexed by the adapter's position. The booked cab's id,
     * pickupRegion, is saved as cancelled and passed to the fetcher.
     */
    public void fetchNearbyCabsForBooking(final TripDetails booking) {
        final ArrayList<RideOptions> cancelOptions = new CancelReasonStore().loadCancelReasons(false);
        if ((cancelReasonsAdapter.getSelectedPosition() != -1)
                && (cancelOptions
                .get(cancelReasonsAdapter
                        .getSelectedPosition()).quantity != 0)) {

            new LocalDataStore()
                    .saveCancelledCab(booking.pickupRegion);


            int clientId = 0;
            // The client id is sent only for corporate riders with the exactometer enabled;
            // everyone else sends 0.
            if (BaseActivity.isCorporateUser()
                    && BaseActivity.isExactometerEnabled()) {
                clientId = PrefUtils.getInt(
                        "login_cred", "client_id");
            }
            new NearbyCabsFetcher(BaseActivity.this, new BookingCallback() {

                @Override
                public void onResult(
                        int responseCode,
                        String services,
                        ArrayList<BookingOption> arrBrandConfig,
                        String serviceMsg,
                        Object[] cabETA,
                        ArrayList<NearbyDriver> arrayListHatchbackCabs,
                        ArrayList<NearbyDriver> arrayListSedanCabs,
                        ArrayList<NearbyDriver> arrayListSuvCabs,
                        ArrayList<NearbyDriver> arrayListSuvPremiumCabs,
                        ArrayList<NearbyDriver> arrayListSedanEvCabs,
                        ArrayList<NearbyDriver> arrayListSedanEVgoCabs,
                        ArrayList<NearbyDriver> arrayListMeruEveCabs,
                        String airportImage, int packagesBookingTime, boolean isWebOutstation) {
                    // A 401 logs the rider out. Response codes other than 1 and 401 do nothing.
                    if (responseCode == 401) {
                        BaseActivity.this.logout();
                    } else {
                        if (responseCode == 1) {
                            // Each brand map starts new and empty, so the copy in selectedMap is
                            // empty too. Every device id therefore maps to a one-element list
                            // holding its last entry in the incoming list.
                            HashMap<String, ArrayList<NearbyDriver>> currentDriverCabsMap = new HashMap<>();
                            HashMap<String, ArrayList<NearbyDriver>> sedanMap = new HashMap<>();
                            HashMap<String, ArrayList<NearbyDriver>> suvMap = new HashMap<>();
                            HashMap<String, ArrayList<NearbyDriver>> suvPremiumMap = new HashMap<>();
                            HashMap<String, ArrayList<NearbyDriver>> sedanEvMap = new HashMap<>();
                            HashMap<String, ArrayList<NearbyDriver>> sedanEvGoMap = new HashMap<>();
                            HashMap<String, ArrayList<NearbyDriver>> meruEveMap = new HashMap<>();

                            // hatchback
                            HashMap<String, ArrayList<NearbyDriver>> selectedMap = new HashMap<>();
                            ArrayList<NearbyDriver> tempTaxi;
                            selectedMap.putAll((HashMap<String, ArrayList<NearbyDriver>>) currentDriverCabsMap
                                    .clone());
                            currentDriverCabsMap.clear();
                            for (NearbyDriver cab : arrayListHatchbackCabs) {
                                tempTaxi = selectedMap.get(cab.deviceId);
                                if (tempTaxi == null) {
                                    tempTaxi = new ArrayList<>();
                                }
                                if (tempTaxi.size() == 2) {
                                    tempTaxi.remove(0);
                                }
                                tempTaxi.add(cab);
                                currentDriverCabsMap.put(cab.deviceId,
                                        tempTaxi);
                            }

                            // sedan
                            selectedMap.clear();
                            selectedMap.putAll((HashMap<String, ArrayList<NearbyDriver>>) sedanMap
                                    .clone());
                            sedanMap.clear();
                            for (NearbyDriver cab : arrayListSedanCabs) {
                                tempTaxi = selectedMap.get(cab.deviceId);
                                if (tempTaxi == null) {
                                    tempTaxi = new ArrayList<>();
                                }
                                if (tempTaxi.size() == 2) {
                                    tempTaxi.remove(0);
                                }
                                tempTaxi.add(cab);
                                sedanMap.put(
                                        cab.deviceId, tempTaxi);
                            }

                            // suv
                            selectedMap.clear();
                            selectedMap.putAll((HashMap<String, ArrayList<NearbyDriver>>) suvMap
                                    .clone());
                            suvMap.clear();
                            for (NearbyDriver cab : arrayListSuvCabs) {
                                tempTaxi = selectedMap.get(cab.deviceId);
                                if (tempTaxi == null) {
                                    tempTaxi = new ArrayList<>();
                                }
                                if (tempTaxi.size() == 2) {
                                    tempTaxi.remove(0);
                                }
                                tempTaxi.add(cab);
                                suvMap.put(cab.deviceId,
                                        tempTaxi);
                            }

                            // suv premium
                            selectedMap.clear();
                            selectedMap.putAll((HashMap<String, ArrayList<NearbyDriver>>) suvPremiumMap
                                    .clone());
                            suvPremiumMap.clear();
                            for (NearbyDriver cab : arrayListSuvPremiumCabs) {
                                tempTaxi = selectedMap.get(cab.deviceId);
                                if (tempTaxi == null) {
                                    tempTaxi = new ArrayList<>();
                                }
                                if (tempTaxi.size() == 2) {
                                    tempTaxi.remove(0);
                                }
                                tempTaxi.add(cab);
                                suvPremiumMap.put(
                                        cab.deviceId, tempTaxi);
                            }

                            // sedan ev
                            selectedMap.clear();
                            selectedMap.putAll((HashMap<String, ArrayList<NearbyDriver>>) sedanEvMap
                                    .clone());
                            sedanEvMap.clear();
                            for (NearbyDriver cab : arrayListSedanEvCabs) {
                                tempTaxi = selectedMap.get(cab.deviceId);
                                if (tempTaxi == null) {
                                    tempTaxi = new ArrayList<>();
                                }
                                if (tempTaxi.size() == 2) {
                                    tempTaxi.remove(0);
                                }
                                tempTaxi.add(cab);
                                sedanEvMap.put(cab.deviceId,
                                        tempTaxi);
                            }

                            // sedan ev go
                            selectedMap.clear();
                            selectedMap.putAll((HashMap<String, ArrayList<NearbyDriver>>) sedanEvGoMap
                                    .clone());
                            sedanEvGoMap.clear();
                            for (NearbyDriver cab : arrayListSedanEVgoCabs) {
                                tempTaxi = selectedMap.get(cab.deviceId);
                                if (tempTaxi == null) {
                                    tempTaxi = new ArrayList<>();
                                }
                                if (tempTaxi.size() == 2) {
                                    tempTaxi.remove(0);
                                }
                                tempTaxi.add(cab);
                                sedanEvGoMap.put(
                                        cab.deviceId, tempTaxi);
                            }

                            // meru eve
                            selectedMap.clear();
                            selectedMap.putAll((HashMap<String, ArrayList<NearbyDriver>>) meruEveMap
                                    .clone());
                            meruEveMap.clear();
                            for (NearbyDriver cab : arrayListMeruEveCabs) {
                                tempTaxi = selectedMap.get(cab.deviceId);
                                if (tempTaxi == null) {
                                    tempTaxi = new ArrayList<>();
                                }
                                if (tempTaxi.size() == 2) {
                                    tempTaxi.remove(0);
                                }
                                tempTaxi.add(cab);
                                meruEveMap.put(
                                        cab.deviceId, tempTaxi);
                            }

                            // The first brand with any cab wins, in the order Hatchback, Sedan,
                            // SUV, SixPlusPre, SedanEV, SedanEVgo, MeruEve, and time is the first
                            // ETA of that product. The hatchback case needs no map switch, because
                            // currentDriverCabsMap already holds the hatchbacks.
                            ArrayList<NearbyDriver> arrayListEligibleCabs = new ArrayList<>();
                            BookingOption product = null;

                            int time = 0;
                            try {
                                if (arrayListHatchbackCabs.size() > 0) {
                                    time = ((Vector<NearestCab>) cabETA[
                                            getProductIndex("Hatchback")])
                                            .get(0).getDurationInSeconds();
                                    product = arrBrandConfig
                                            .get(getProductIndex("Hatchback"));
                                    arrayListEligibleCabs = arrayListHatchbackCabs;
                                } else if (arrayListSedanCabs.size() > 0) {
                                    time = ((Vector<NearestCab>) cabETA[getProductIndex("Sedan")])
                                            .get(0).getDurationInSeconds();
                                    product = arrBrandConfig.get(getProductIndex("Sedan"));
                                    arrayListEligibleCabs = arrayListSedanCabs;
                                    currentDriverCabsMap = sedanMap;
                                } else if (arrayListSuvCabs.size() > 0) {
                                    time = ((Vector<NearestCab>) cabETA[getProductIndex("SUV")])
                                            .get(0).getDurationInSeconds();
                                    product = arrBrandConfig.get(getProductIndex("SUV"));
                                    arrayListEligibleCabs = arrayListSuvCabs;
                                    currentDriverCabsMap = suvMap;
                                } else if (arrayListSuvPremiumCabs.size() > 0) {
                                    time = ((Vector<NearestCab>) cabETA[getProductIndex("SixPlusPre")])
                                            .get(0).getDurationInSeconds();
                                    product = arrBrandConfig.get(getProductIndex("SixPlusPre"));
                                    arrayListEligibleCabs = arrayListSuvPremiumCabs;
                                    currentDriverCabsMap = suvPremiumMap;
                                } else if (arrayListSedanEvCabs.size() > 0) {
                                    time = ((Vector<NearestCab>) cabETA[getProductIndex("SedanEV")])
                                            .get(0).getDurationInSeconds();
                                    product = arrBrandConfig.get(getProductIndex("SedanEV"));
                                    arrayListEligibleCabs = arrayListSedanEvCabs;
                                    currentDriverCabsMap = sedanEvMap;
                                } else if (arrayListSedanEVgoCabs.size() > 0) {
                                    time = ((Vector<NearestCab>) cabETA[getProductIndex("SedanEVgo")])
                                            .get(0).getDurationInSeconds();
                                    product = arrBrandConfig.get(getProductIndex("SedanEVgo"));
                                    arrayListEligibleCabs = arrayListSedanEVgoCabs;
                                    currentDriverCabsMap = sedanEvGoMap;
                                } else if (arrayListMeruEveCabs.size() > 0) {
                                    time = ((Vector<NearestCab>) cabETA[getProductIndex("MeruEve")])
                                            .get(0).getDurationInSeconds();
                                    product = arrBrandConfig.get(getProductIndex("MeruEve"));
                                    arrayListEligibleCabs = arrayListMeruEveCabs;
                                    currentDriverCabsMap = meruEveMap;
                                }

                            } catch (Exception ex) {
                                // A missing ETA vector or config entry is logged and leaves time
                                // at 0, which sends the rider to the pickup screen below.
                                AppLogger.log(
                                        logTag, ex.getMessage());
                            }
                            // The selected reason's quantity becomes the cancelType for
                            // handleCabAvailability, and the position is checked again against the
                            // adapter's count.
                            if ((time > 0) && (product != null)
                                    && (cancelReasonsAdapter.getSelectedPosition() > -1)
                                    && (cancelReasonsAdapter.getSelectedPosition() < cancelReasonsAdapter
                                    .getCount())) {
                                handleCabAvailability(
                                        cancelOptions.get(
                                                cancelReasonsAdapter.getSelectedPosition()).quantity,
                                        booking, currentDriverCabsMap,
                                        product, cabETA, arrayListEligibleCabs);
                            } else {
                                messageHelper.showCustomToast(getString(R.string.cancel_book_confirmtion_msg));
                                Intent pickupintent = new Intent(BaseActivity.this,
                                        PickupLocationActivity.class);
                                pickupintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(pickupintent);
                                finish();
                            }
                        }
                    }
                }

                @Override
                public void onStart() {

                }
            }, new LatLng(booking.cashPaid,
                    booking.walletPaid), new LatLng(
                    booking.cardPaid, booking.pendingAmount), true, clientId).fetchCabs(booking.pickupRegion);
        } else {
            messageHelper.showCustomToast(getString(R.string.cancel_book_confirmtion_msg));
            Intent pickupintent = new Intent(BaseActivity.this,
                    PickupLocationActivity.class);
            pickupintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(pickupintent);
            finish();
        }
    }

    /**
     * Decides which Ice flow to start. isFirst is read before the flag is cleared, so on the first
     * run IceWebViewActivity opens (request 9999) even when a contact is already saved; later runs
     * call initLocationHelper. The flag is set to false whenever contact 1 or contact 2 has both a
     * name and a number, and with nothing stored it defaults to true.
     */
    public void checkIceAlertSetup() {
        String isFirstTime = PrefUtils.getStringWithDefault("IceAlertOption", "isFirstTime", "true");
        boolean isFirst = CryptoUtils.parseBoolean(isFirstTime);
        if (((PrefUtils.getString(
                "login_cred", "contactName1")
                .length() > 0 && PrefUtils
                .getString(
                        "login_cred",
                        "contactNumber1")
                .length() > 0)) || (
                PrefUtils.getString(
                        "login_cred", "contactName2")
                        .length() > 0 && PrefUtils
                        .getString(
                                "login_cred",
                                "contactNumber2")
                        .length() > 0)) {
            PreferenceItem item = new PreferenceItem("isFirstTime", "false", 104);
            PrefUtils.putPreference("IceAlertOption", item);
        }

        if (isFirst) {
            if (!(BaseActivity.this instanceof IceWebViewActivity)) {
                Intent intent = new Intent(
                        BaseActivity.this,
                        IceWebViewActivity.class);
                BaseActivity.this
                        .startActivityForResult(intent, 9999);
            }
        } else {
            initLocationHelper();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout hosts the toolbar, the drawer and the mid layouts looked up below, and
        // subclasses fill these in setupViews.
        setContentView(R.layout.activity_base);
        parentLayout = (CoordinatorLayout) findViewById(R.id.parent_base);
        className = getClass().getSimpleName();
        new PrefUtils();
        mobileNumber = PrefUtils.getString("login_cred", "mobile_num");
        // A 13-character number that starts with 977 sets isNepalNumber.
        if (mobileNumber.startsWith("977") && mobileNumber.length() == 13) {
            isNepalNumber = true;
        }
        // dbPath is static and set once per process, before any database access.
        if (MeruCabDbHelper.dbPath == null) {
            MeruCabDbHelper.dbPath = getFilesDir().toString() + "/merucab.sqlite";
        }
        // Only the splash screen creates the database, and run() executes initDatabase on this
        // thread before the rest of onCreate.
        if (this instanceof SplashActivity) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initDatabase();
                }
            }).run();
        }

        // The toolbar must exist before setupDrawer runs, because the drawer toggle is bound to
        // it.
        setupToolbar();
        layoutInflater = getLayoutInflater();
        messageHelper = new DialogHelper(this);
        trackCab = PrefUtils.getInt("login_cred",
                "track_cab");
        midLayout = this
                .findViewById(R.id.llBaseMid);
        midLayout1 = this
                .findViewById(R.id.llBaseMid1);
        headerLayout = this
                .findViewById(R.id.rlHeader);

        String appsFlyerUserId = "" + PrefUtils.getInt(
                "login_cred", "user_id");
        if (!TextUtils.isEmpty(appsFlyerUserId)) {
            AppsFlyerLib.getInstance().setCustomerUserId(
                    "" + PrefUtils.getInt("login_cred",
                            "user_id"));
            AppLogger.log("User_ID", "" + PrefUtils.getInt("login_cred",
                    "user_id"));
        }
        setupDrawer();
        try {
            // contactInfo keeps its empty array if the stored string is missing or is not JSON.
            contactInfo = new JSONArray(PrefUtils.getString(
                    "login_cred", "contactInfo"));
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }

        try {
            // permitAll lifts the StrictMode checks for this thread, so disk and network work run
            // on it is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
        // Only the pickup screen lets the drawer open; everywhere else it stays locked closed.
        if (!(this instanceof PickupLocationActivity)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        fetchCabTypes(PrefUtils.getInt(
                "login_cred", "user_id"));
        // When the database exists at the version MeruCabDbHelper expects, fetchCabTypes runs a
        // second time.
        if (MeruCabDbHelper.databaseExists(BaseActivity.this)) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(BaseActivity.this);
            int version = sharedPreferences.getInt(
                    "db_key",
                    1);
            if (version == MeruCabDbHelper.dbVersion) {
                fetchCabTypes(PrefUtils
                        .getInt("login_cred",
                                "user_id"));
            }
        }
        // Every created screen replaces the static manager and starts an update-info fetch;
        // onResume queries again and acts on the answer.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        installStateListener =
                installState -> onInstallStateChanged(installState);
        // setupViews runs last so that subclasses can use every field set above.
        setupViews();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;

        }
    }

    /**
     * Both receivers are unregistered here, while onResume registers them on every resume.
     * Unregistering a receiver that was never registered throws, and that exception is logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(bookingReceiver);
            unregisterReceiver(authReceiver);
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A move to the background stores the current time in app_in_background; a move within the
        // app removes it. onResume uses the stored time to log a launch from the background.
        if (isAppInBackground()) {
            PreferenceItem prefr = new PreferenceItem();
            prefr.type = 104;
            prefr.key = "app_in_background";
            prefr.stringValue = DateUtils.getCurrentDateTimeSlash();
            PrefUtils.putPreference(
                    "login_cred", prefr);
            AppLogger.log(
                    "isApplicationBroughtToBackground", "yes");
        } else {
            PrefUtils.removePreference(
                    "login_cred", "app_in_background");
            AppLogger.log(
                    "isApplicationBroughtToBackground", "No");

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // 999 is the location request. A single granted result builds a LocationHelper whose
        // callback only records isIceUpdated; otherwise defaultLocation is reset.
        if (requestCode == 999) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationHelper = new LocationHelper(
                        BaseActivity.this, true,
                        new LocationHelper.LocationResultCallback() {
                            @Override
                            public void onLocationResult(boolean isUpdated) {
                                isIceUpdated = isUpdated;

                            }
                        }, true);

            } else {
                defaultLocation = new LatLng(23.926009968362933, 78.69872990995646);
            }
        } else {
            try {
                // 4646 is the call request from callNumber. The branch runs only when no rationale
                // would be shown, that is after a grant or a permanent denial: a grant dials, and
                // a denial opens the settings prompt.
                if (requestCode == 4646) {
                    boolean isNeverShown = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    if (isNeverShown) {
                        if (ContextCompat.checkSelfPermission(
                                this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                            callNumber(customerCarePhone, false);
                        } else {
                            showPermissionSettingsDialog();
                            messageHelper.hideLoader();
                        }
                    }
                }
            } catch (Exception ex) {
                AppLogger.log(logTag, ex.getMessage());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Publishes the install event through the Facebook SDK, using the stored facebook_id
            // or AppConstants.PROJECT_NUMBER as the id.
            FacebookSdk.publishInstallAsync(
                    this,
                    PrefUtils.getStringWithDefault(
                            "login_cred",
                            "facebook_id", AppConstants.PROJECT_NUMBER));
            fetchCabTypes(PrefUtils.getInt(
                    "login_cred", "user_id"));
            // Both receivers are registered with the app's broadcast permission, so only senders
            // that hold it reach them.
            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.addAction(AppConstants.ACTION_LOGOUT);
            intentFilter1.addAction(AppConstants.ACTION_CHECK_LOGIN_SUCCESS);
            intentFilter1.addAction(AppConstants.ACTION_CHECK_LOGIN_FAIL);
            registerReceiver(authReceiver, intentFilter1, "com.gardania.merucabs.broadcastpermission", null);

            IntentFilter intentFilter6 = new IntentFilter();
            intentFilter6.addAction(AppConstants.ACTION_VERSION);
            intentFilter6.addAction(AppConstants.ACTION_EXIT);
            registerReceiver(bookingReceiver, intentFilter6, "com.gardania.merucabs.broadcastpermission", null);

            Handler handler = new Handler();
            // Posted to the main looper, so it runs after onResume has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (!TextUtils.isEmpty(
                            PrefUtils.getStringWithDefault("login_cred", "app_in_background", ""))) {
                        String foreground_time = PrefUtils.getStringWithDefault("login_cred", "app_in_background", "");
                        // Example: a stored pause time that secondsBetween reports as 720 seconds
                        // ago logs the Background launch event, while 300 seconds does not. Either
                        // way the stored time is removed.
                        long time = DateUtils.secondsBetween(DateUtils.getCurrentDateTimeSlash(), foreground_time, "MM/dd/yyyy HH:mm:ss");
                        if (time > 600) {
                            Analytics.logEvent("AppLaunch", "AppOpen", "Background", null);
                            PrefUtils.removePreference("login_cred", "app_in_background");
                        }
                        PrefUtils.removePreference("login_cred", "app_in_background");
                    }
                }
            });

            // There are three separate getAppUpdateInfo calls: one acts on success through
            // onAppUpdateSuccess, and the other two only log.
            appUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(appUpdateInfo -> onAppUpdateSuccess(appUpdateInfo));
            appUpdateManager.getAppUpdateInfo().addOnCompleteListener(
                    new OnCompleteListener<AppUpdateInfo>() {
                        @Override
                        public void onComplete(
                                Task<AppUpdateInfo> task) {
                            AppLogger.log("########## INAPP UPDATES ##########",
                                    "OnCompleteListener");
                        }
                    });
            appUpdateManager.getAppUpdateInfo()
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            AppLogger.log("########## INAPP UPDATES ##########",
                                    "OnFailureListener : Update downloaded");

                        }
                    });
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * The keyboard is shown only if the view accepts focus.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Clears recent searches, the corporate reasons and the exactometer flag, and removes the
     * stored wallet, rebooking, first-open, push-key, primary-contact and corporate keys. It then
     * resets the current and last booking info and always calls logoutAndNavigate, even after a
     * failure partway through.
     */
    @SuppressLint("NewApi")
    public void logout() {
        try {
            new LocalDataStore().clearRecentSearches();
            new CorporateDao().clearCorporateReasons();
            setExactometerEnabled(false);
            new PreferenceItem(
                    "wallett_balance", "",
                    104);
            PrefUtils.removePreference("login_cred",
                    "wallett_balance");
            PrefUtils.removePreference("login_cred",
                    "last_rebooking_time");
            PrefUtils.removePreference("login_cred",
                    "is_app_opened_first_time");
            PrefUtils.removePreference("login_cred",
                    "gcm_key_update");
            PrefUtils.removePreference("login_cred",
                    "primary_contact_number");
            PrefUtils.removePreference("login_cred",
                    "primary_contact_name");
            PrefUtils.removePreference("login_cred",
                    "is_corporate_user");
            PrefUtils.removePreference("postLogoutCabRequest",
                    "sequence_id");
            AppConstants.currentBookingInfo = new BookingInfo();
            AppConstants.lastBookingInfo = new BookingInfo();
            Analytics.logEvent(className, "Click", "OnLogOut", System.currentTimeMillis());
            try {
                new JSONObject();
            } catch (Exception ex) {
                AppLogger.log(logTag, ex.getMessage());
            }

        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
        logoutAndNavigate();
    }

    /**
     * True only for a non-zero point inside an airport zone. The zone lookup may download polygon
     * files on the calling thread.
     */
    public boolean isValidLocation(double latitude, double longitude) {
        return latitude != 0 && longitude != 0 && isInsidePolygon(latitude, longitude);

    }

    /**
     * Logs GPS_On or GPS_Cancel, with the calling screen under from.
     */
    public void trackGpsEvent(String from, boolean isOn) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("from", from);
        if (isOn) {
            AppsFlyerLib.getInstance().logEvent(
                    getApplicationContext(),
                    "GPS_On",
                    eventValues);

        } else {
            AppsFlyerLib.getInstance().logEvent(
                    getApplicationContext(),
                    "GPS_Cancel",
                    eventValues);

        }
    }

    /**
     * Broadcasts ACTION_LOGOUT first, so every screen with authReceiver registered finishes, then
     * opens VerifyMobileActivity and stores isLoggedIn as false.
     */
    public void logoutAndNavigate() {
        try {
            Analytics.logEvent("MENU", "Click", "Logout",
                    null);

            Intent logoutIntent = new Intent();
            logoutIntent.setAction(AppConstants.ACTION_LOGOUT);
            sendBroadcast(logoutIntent, "com.gardania.merucabs.broadcastpermission");

            Intent loginIntent = new Intent(BaseActivity.this,
                    VerifyMobileActivity.class);
            startActivity(loginIntent);

            PrefUtils.putPreference("login_cred",
                    new PreferenceItem("isLoggedIn", "false",
                            104));

        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }
    }

    /**
     * The action for the first button of a CommonDialogRunnable dialog, chosen by its from string,
     * ignoring case. Subclasses may override it for their own values. Unknown values and
     * FailLoginResponse do nothing.
     */
    public void handleDialogAction(String from) {
        if (from.equalsIgnoreCase("kerb") || from.equalsIgnoreCase("RateExp")) {
            finish();
        } else if (from.equalsIgnoreCase("VersionFail")) {
            // VersionFail and OpenGooglePLay broadcast ACTION_EXIT, which bookingReceiver turns
            // into a finish on every registered screen.
            Intent intent = new Intent();
            intent.setAction(AppConstants.ACTION_EXIT);
            sendBroadcast(intent, "com.gardania.merucabs.broadcastpermission");

        } else if (from.equalsIgnoreCase("OpenGooglePLay")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id="
                        + AppConstants.APP_PACKAGE));
                startActivity(intent);
            } catch (Exception ex) {
                AppLogger.log(logTag, ex.getMessage());
            }
            Intent intent = new Intent();
            intent.setAction(AppConstants.ACTION_EXIT);
            sendBroadcast(intent, "com.gardania.merucabs.broadcastpermission");

        } else if (from.equalsIgnoreCase("LocationServices") || from.equalsIgnoreCase("TurnOffGPS")) {
            AppLogger.log("@@@@@@@@@@@@@@@LocationServices", "TurnOffGPS################");
            // Opens the system location settings with request code 112.
            startActivityForResult(
                    new Intent(
                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 112);


        } else if (from.equalsIgnoreCase("accessTokenExpired")) {
            sendSessionExpiredBroadcast();
        } else if (from.equalsIgnoreCase("FailLoginResponse")) {
        } else if (from.equalsIgnoreCase("LogOut")) {
            logout();
        }
    }

    /**
     * The second-button hook of CommonDialogRunnable; it does nothing here.
     */
    public void onDialogNeutralClick(String from) {
    }

    /**
     * Checks only the GPS provider, so a device using network location alone counts as off.
     */
    public boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPSEnabled;
    }

    /**
     * Asks for CALL_PHONE with request 4646 when it is missing, and onRequestPermissionsResult
     * calls back here after a grant. With the permission, isCustomerCare false dials
     * customerCarePhone whatever number holds, and true dials number. The call intent is started
     * on the UI thread.
     */
    public void callNumber(final String number, final boolean isCustomerCare) {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    4646);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    final String uri;
                    if (!isCustomerCare) {
                        uri = "tel:" + customerCarePhone;
                    } else {
                        uri = "tel:" + number;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!TextUtils.isEmpty(uri)) {
                                    Intent callIntent = new Intent(Intent.ACTION_CALL,
                                            Uri.parse(uri));
                                    startActivity(callIntent);
                                }
                            } catch (Exception ex) {
                                AppLogger.log(logTag, ex.getMessage());
                            }
                        }
                    });

                }
            }).start();
        }

    }

    /**
     * Draws the drawable at its intrinsic size into a bitmap for a map marker. The drawable must
     * have a positive intrinsic width and height, or createBitmap throws.
     */
    public BitmapDescriptor getMarkerIcon(int gradId) {
        Drawable background = ContextCompat.getDrawable(this, gradId);
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public void hideKeyBoard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {
            AppLogger.log(logTag, ex.getMessage());
        }

    }

    /**
     * The ItemLoadListener callback from the cancel dialog. The option's vehicleType is the reason
     * text that gets sent, and adults is its id.
     */
    @Override
    public void onItemLoaded(RideOptions cancelOption, String refNo,
                             int jobId, int vendorId, final ResponseListener listener) {
        cancelBookingRequest(this, refNo, jobId, cancelOption.vehicleType,
                cancelOption.adults, vendorId, listener);
    }

    /**
     * Applies the same snackbar rule as onInstallStateChanged for status 11: pickup screen only,
     * once per process.
     */
    @Override
    public void onStateUpdate(InstallState state) {
        AppLogger.log("########## INAPP UPDATES ##########", "BaseActivity OnStateUpdated");
        if (state.installStatus() == 11) {
            AppLogger.log("########## INAPP UPDATES ##########", "BaseActivity OnStateUpdated Update downloaded");
            if (this instanceof PickupLocationActivity && !isUpdateSnackbarShown) {
                showUpdateSnackbar(this);
            }
        }
    }

    /**
     * Tells whether the selections meet the mandatory flags. Both mandatory need reason != -1 and
     * cost centre != 0; reason alone needs reason != -1; cost centre alone needs cost centre != 0;
     * neither is always valid. For example, reason 2 with cost centre 0 fails only when the cost
     * centre is mandatory.
     */
    final boolean isReasonAndCostCenterValid(boolean isReasonMandatory, boolean isCostCenterMandatory,
                                             int rideReasonSelectedPos, int costCenterSelectedPos) {
        return isReasonMandatory && isCostCenterMandatory ? rideReasonSelectedPos != -1 && costCenterSelectedPos != 0
                : isReasonMandatory ? rideReasonSelectedPos != -1 : !isCostCenterMandatory || costCenterSelectedPos != 0;
    }

    /**
     * Views of the open coupon dialog, replaced each time showCouponDialog runs; showCouponResult
     * updates them only while the dialog is showing.
     */
    Dialog couponDialog;
    public EditText couponEditText;
    public TextView applyCouponButton;
    TextView couponMessage;

    /** Posts the coupon-offers request of the signed-in rider. */
    void postOffersRequest(boolean airport, ResponseListener listener) throws Exception {
        // The data string encrypts a fixed field string containing the rider's mobile, under a key
        // that also contains the mobile. The body carries channel 8, the coupon offer type and
        // page, and the corporate and airport flags.
        String mobile = PrefUtils.getPref("login_cred", "mobile_num");
        JSONObject wsJson = new JSONObject();
        wsJson.put("ChannelId", 8);
        wsJson.put("CustomerMobileNo", mobile);
        wsJson.put("OfferType", "Coupon");
        wsJson.put("OfferPage", "Coupon");
        wsJson.put("IsCorporate", isCorporateUser());
        wsJson.put("IsAirport", airport);
        String data = CryptoUtils.encrypt("$'" + mobile + "''1108''Coupon''Coupon''8'$", "GetAppOffers$" + mobile);
        new HttpTaskLauncher().postRequest(this, data, wsJson, ApiEndpoints.GET_APPDISPLAY_OFFERS, WsRequestType.WS_OFFERS.toString(), listener);
    }

    /** Opens the coupon dialog on code, listing the offers that carry a promo code. */
    void fetchCouponOffers(final String code) {
        // Offline shows a toast and no dialog.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            messageHelper.showCustomToast(getString(R.string.internet_msg));
            return;
        }
        try {
            postOffersRequest(false, new ResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    messageHelper.hideLoader();
                    ArrayList<Offer> offers = new ArrayList<>();
                    // Offers without a promo code are dropped. A reply that is not an
                    // OffersResponse, or has no list, gives an empty list and a dialog without the
                    // offers section.
                    if (result instanceof OffersResponse && ((OffersResponse) result).getOffersList() != null) {
                        for (Offer offer : ((OffersResponse) result).getOffersList()) {
                            if (!TextUtils.isEmpty(offer.getPromoCode())) {
                                offers.add(offer);
                            }
                        }
                    }
                    showCouponDialog(code, offers);
                }

                @Override
                public void onFailure() {
                    messageHelper.showLoader("");
                }
            });
        } catch (Exception e) {
            messageHelper.hideLoader();
            AppLogger.log(logTag, e.getMessage());
        }
    }

    /**
     * Full-screen coupon entry with an optional list of offers. Apply sends a non-empty code to
     * fetchFareEstimate with isCouponApply set, which a subclass overrides, and the answer comes
     * back through showCouponResult. The apply button is dimmed to 0.2 alpha while the box is
     * empty but stays clickable, and the please-enter toast covers that case.
     */
    public void showCouponDialog(String code, ArrayList<Offer> offers) {
        couponDialog = new Dialog(this);
        couponDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        couponDialog.setContentView(layoutInflater.inflate(R.layout.apply_coupon_code, null));
        couponDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        couponDialog.setCancelable(true);
        couponEditText = (EditText) couponDialog.findViewById(R.id.etCouponCode);
        applyCouponButton = (TextView) couponDialog.findViewById(R.id.btnApply);
        couponMessage = (TextView) couponDialog.findViewById(R.id.tvCouponMessage);
        couponMessage.setVisibility(View.GONE);
        couponDialog.findViewById(R.id.ivBack).setOnClickListener(v -> {
            couponDialog.dismiss();
            CloseKeyBoard(v);
        });
        couponDialog.findViewById(R.id.ivCallCC).setOnClickListener(v -> callNumber(customerCarePhone, false));
        // Tag 0: the entered code is not applied yet; 1: applied. Editing resets it to 0.
        applyCouponButton.setTag(0);
        // A given code is prefilled, with the cursor placed at the length of its trimmed form.
        if (!TextUtils.isEmpty(code)) {
            couponEditText.setText(code);
            couponEditText.setSelection(code.trim().length());
        }
        applyCouponButton.setAlpha(TextUtils.isEmpty(code) ? 0.2f : 1f);
        couponDialog.findViewById(R.id.llCouponsList).setVisibility(offers.isEmpty() ? View.GONE : View.VISIBLE);
        if (!offers.isEmpty()) {
            RecyclerView recyclerView = (RecyclerView) couponDialog.findViewById(R.id.recyclerViewCoupons);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new CouponAdapter(this, offers));
        }
        couponEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                applyCouponButton.setAlpha(TextUtils.isEmpty(s) ? 0.2f : 1f);
                applyCouponButton.setTag(0);
                couponMessage.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        applyCouponButton.setOnClickListener(v -> {
            // Once the code is applied, Apply closes the dialog instead of sending the code again.
            if (!applyCouponButton.getTag().equals(0)) {
                couponDialog.dismiss();
                CloseKeyBoard(v);
            } else if (TextUtils.isEmpty(couponEditText.getText().toString())) {
                messageHelper.showCustomToast("Please enter coupon code.");
            } else {
                hideKeyBoard(couponEditText);
                fetchFareEstimate(couponEditText.getText().toString(), true);
            }
        });
        if (!isFinishing()) {
            couponDialog.show();
        }
        // The keyboard is requested 400 ms later, giving the dialog time to show and its box time
        // to take focus.
        new Handler().postDelayed(() -> showSoftKeyboard(couponEditText), 400);
    }

    /**
     * Shows HTML terms in a cancelable dialog sized to the screen width minus 60 pixels by the
     * screen height minus 500 pixels.
     */
    public void showTermsDialog(String data) {
        View promptsView = LayoutInflater.from(this).inflate(R.layout.coupons_term_conditions, null);
        final CustomDialog termsDialog = new CustomDialog(this, promptsView,
                getResources().getDisplayMetrics().widthPixels - 60, getResources().getDisplayMetrics().heightPixels - 500);
        termsDialog.setCancelable(true);
        ((TextView) promptsView.findViewById(R.id.info1)).setText(Html.fromHtml(data));
        promptsView.findViewById(R.id.btnYes).setOnClickListener(v -> termsDialog.cancel());
        if (!isFinishing()) {
            termsDialog.show();
        }
    }

    /** Tells an open coupon dialog whether the code applied (an applied code closes it) or why not. */
    void showCouponResult(boolean isApplied, String error) {
        // Ignored when the coupon dialog is closed. A successful apply sets the tag to 1 and
        // closes the dialog. A failure shows the error in red and leaves the tag at 0, so the next
        // Apply sends the code again.
        if (couponDialog != null && couponDialog.isShowing()) {
            applyCouponButton.setTag(isApplied ? 1 : 0);
            couponMessage.setTextColor(ContextCompat.getColor(this, isApplied ? R.color.meru_green : R.color.meru_red));
            couponMessage.setText(isApplied ? "Coupon applied successfully!" : error);
            couponMessage.setVisibility(View.VISIBLE);
            if (isApplied) {
                couponDialog.dismiss();
                hideKeyBoard(couponEditText);
            }
        }
    }

    /** Re-prices with the coupon code; the confirm screens with a fare estimate override it. */
    public void fetchFareEstimate(String couponCode, boolean isCouponApply) {
    }

    /** A wallet short of the fare offers a top-up on PaymentScreen (request 999); declining runs onDecline. */
    void offerTopUp(final PaymentInfo wallet, double fare, Spanned rupee, final String requestFrom, final Runnable onDecline) {
        // isMinimumAmountRequired is true for every provider except 10. wallet.cancelReason is the
        // provider id and discountAmount its balance. onSuccess receives the shortfall, for
        // example fare 300 with balance 120 gives 180, which becomes the Balance extra for
        // PaymentScreen.
        showPaymentConfirmationDialog(true, wallet.cancelReason != 10, false, fare, rupee, wallet.discountAmount, "", new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                if (NetworkUtils.isNetworkAvailable(BaseActivity.this)) {
                    Intent i = new Intent(BaseActivity.this, PaymentScreen.class);
                    i.putExtra("ProviderID", wallet.cancelReason);
                    i.putExtra("Balance", result.toString());
                    i.putExtra("request_from", requestFrom);
                    i.putExtra("From", "Bookings");
                    startActivityForResult(i, 999);
                } else {
                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                }
            }

            @Override
            public void onFailure() {
                onDecline.run();
            }
        }, wallet.cancelReason);
    }

    /**
     * Corporate users pick a ride reason and/or cost centre first (3 both, 1 cost centre, 2
     * reason), as enabled for their company; then bookRide.
     */
    void fetchReasonsAndBook(final RideBooking booking) {
        // Riders who are not corporate, or lack the exactometer, book at once with corporate
        // false.
        if (!(isExactometerEnabled() && isCorporateUser())) {
            bookRide(false);
            return;
        }
        // Cost centres and reasons are read from the database off the UI thread, and the dialog is
        // then shown on it.
        new Thread(() -> {
            final ArrayList<SearchFilter> costCenters = new CorporateDao().getCostCenters();
            final ArrayList<SortOption> reasons = new CorporateDao().getCorporateReasons();
            runOnUiThread(() -> {
                // Mode 3 when both are shown, 1 when only cost centres, 2 when only reasons, 0
                // when neither. A mandatory reason counts only when reasons are shown, and a
                // mandatory cost centre only when cost centres are.
                int show = isReasonsShown() && isCostCenterShown() ? 3 : isCostCenterShown() ? 1 : isReasonsShown() ? 2 : 0;
                if (show == 0) {
                    bookRide(true);
                    return;
                }
                showCostCenterReasonDialog(this, reasons, show != 1 && isReasonMandatory(), costCenters,
                        show != 2 && isCostCenterMandatory(), show, new DialogHelper.ButtonActionListener() {
                            @Override
                            public void onPrimaryAction(int actionType, Object data) {
                                // Only action 200 with data books. onSecondaryAction ignores the
                                // choice, so cancelling stops the booking.
                                if (actionType != 200 || data == null) {
                                    return;
                                }
                                // "reasonId,costCenterId,description"; the description may hold commas.
                                if (data.toString().contains(",")) {
                                    // split with limit 3 keeps commas inside the text:
                                    // 9,77,client, visit gives reason 9, cost centre 77 and text
                                    // client, visit. The literal null becomes an empty string. A
                                    // non-numeric first or second part throws
                                    // NumberFormatException out of this callback.
                                    String[] parts = data.toString().split(",", 3);
                                    booking.reasonId = Integer.parseInt(parts[0]);
                                    booking.stopCount = Integer.parseInt(parts[1]);
                                    booking.driverPhoto = parts[2].equalsIgnoreCase("null") ? "" : parts[2];
                                } else {
                                    // Data without commas, such as the Integer 0 sent when an
                                    // optional choice is cancelled, books with no reason and no
                                    // cost centre.
                                    booking.reasonId = 0;
                                    booking.stopCount = 0;
                                    booking.driverPhoto = "";
                                }
                                bookRide(true);
                            }

                            @Override
                            public void onSecondaryAction(int actionType, Object data) {
                            }
                        });
            });
        }).start();
    }

    /** The company, ride reason and cost centre fields of a corporate booking request. */
    void putCorporateFields(JSONObject wsJson, RideBooking booking) throws Exception {
        // Numeric preferences go through CryptoUtils.toInt. driverPhoto holds the ride-reason text
        // and stopCount the cost-centre id, as fetchReasonsAndBook sets them. The reason is sent
        // twice, plain and URL-encoded, so client visit also goes as client+visit.
        wsJson.put("CorporateCode", CryptoUtils.toInt(PrefUtils.getPref("login_cred", "client_id")));
        wsJson.put("CorporateName", PrefUtils.getPref("login_cred", "client_name"));
        wsJson.put("CorpPaymentType", CryptoUtils.toInt(PrefUtils.getPref("login_cred", "corp_payment_credit")));
        wsJson.put("CorpUserId", CryptoUtils.toInt(PrefUtils.getPref("login_cred", "corp_user_id")));
        wsJson.put("CorpGroupID", CryptoUtils.toInt(PrefUtils.getPref("login_cred", "corp_user_group")));
        wsJson.put("CorporateEmail", PrefUtils.getPref("login_cred", "corp_user_email"));
        wsJson.put("ReasonId", booking.reasonId);
        wsJson.put("ReasonDescription", booking.driverPhoto);
        wsJson.put("CorpRideReasonDesc", URLEncoder.encode(booking.driverPhoto, "UTF-8"));
        wsJson.put("CorpCostCenterId", booking.stopCount);
    }

    /** Books the confirmed ride (corporate: reasons were asked); the confirm screens override it. */
    void bookRide(boolean corporate) {
    }

    /** The stops between pickup and drop, as the fare and booking requests carry them. */
    JSONArray wayPointsJson(RideBooking booking) throws Exception {
        // One object per stop, in fareItems order; a booking with no stops gives an empty array.
        JSONArray wayPoints = new JSONArray();
        for (GeoPoint point : booking.fareItems) {
            JSONObject json = new JSONObject();
            json.put("latitude", point.latitude);
            json.put("longitude", point.longitude);
            json.put("address", point.label);
            wayPoints.put(json);
        }
        return wayPoints;
    }

    /**
     * Asks the fare of booking at pickupTime; a fare the server could give is copied onto the
     * booking (first fare item) and handed to onFareEstimate, else its message is shown, and the
     * screen closed when closeOnError.
     */
    void postFareEstimate(final RideBooking booking, Date pickupTime, JSONArray brandIds, int jobTypeId, PaymentInfo wallet,
                          String couponCode, final boolean isCouponApply, final boolean closeOnError) throws Exception {
        String mobile = PrefUtils.getPref("login_cred", "mobile_num");
        JSONObject wsJson = new JSONObject();
        wsJson.put("CustomerMobileNo", mobile);
        wsJson.put("PickupLatitude", String.valueOf(booking.pickupLatitude));
        wsJson.put("PickupLongitude", String.valueOf(booking.pickupLongitude));
        wsJson.put("DropLatitude", String.valueOf(booking.dropLatitude));
        wsJson.put("DropLongitude", String.valueOf(booking.dropLongitude));
        // The pickup time is written as year-month-day and hour:minute:second on a 24-hour clock,
        // in the device's default time zone.
        wsJson.put("PickupTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(pickupTime));
        wsJson.put("Brand", brandIds);
        wsJson.put("Channel", 8);
        wsJson.put("JobTypeID", jobTypeId);
        wsJson.put("PromoCode", couponCode);
        wsJson.put("EmailId", PrefUtils.getPref("login_cred", "email"));
        wsJson.put("IMEINumber", getAndroidId());
        wsJson.put("WayPoints", wayPointsJson(booking));
        // ClientID is sent only for corporate riders with the exactometer, and ProviderId only
        // when a wallet is known.
        if (isExactometerEnabled() && isCorporateUser()) {
            wsJson.put("ClientID", CryptoUtils.toInt(PrefUtils.getPref("login_cred", "client_id")));
        }
        if (wallet != null) {
            wsJson.put("ProviderId", wallet.cancelReason);
        }
        // The data string is the encrypted request body, under a key built from the mobile number.
        String data = CryptoUtils.encrypt(wsJson.toString(), "exactofare$" + mobile);
        new HttpTaskLauncher().postRequest(this, data, wsJson, ApiEndpoints.FARE_URL, WsRequestType.WS_GET_EXACTO_FARE_ESTIMATE.toString(), new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                messageHelper.hideLoader();
                // baseFare carries the status; anything but "Ok" is an error in distanceFare.
                String error = !(result instanceof ExactoFare) ? getString(R.string.fareestimate_issue)
                        : !((ExactoFare) result).baseFare.equalsIgnoreCase("Ok") || ((ExactoFare) result).items == null
                        || ((ExactoFare) result).items.isEmpty() ? ((ExactoFare) result).distanceFare : null;
                // On error, the server's message or a generic text is shown, and the screen closes
                // if closeOnError is set; onFareEstimate is not called.
                if (error != null) {
                    messageHelper.showCustomToast(error);
                    if (closeOnError) {
                        finish();
                    }
                    return;
                }
                ExactoFare fare = (ExactoFare) result;
                // Only the first fare item is used. Its fields are copied onto fare and then onto
                // booking, where putEstimatedFare reads them; for example, item.amount becomes
                // booking.totalFare and from there TripFare.
                ExactoFare.FareItem item = fare.items.get(0);
                fare.waitingCharge = item.amount;
                fare.pickupCharge = item.label;
                fare.dropCharge = item.currency;
                fare.surcharge = item.fareType;
                fare.discountAmount = item.description;
                fare.discountLabel = item.unit;
                fare.convenienceFee = item.minValue;
                fare.serviceFee = item.maxValue;
                fare.taxAmount = item.category;
                booking.totalFare = fare.waitingCharge;
                booking.baseFare = fare.nightCharge;
                booking.discount = fare.dropCharge;
                booking.convenienceCharge = fare.surcharge;
                booking.parking = fare.discountAmount;
                booking.nightCharges = fare.discountLabel;
                booking.advance = fare.maxFare;
                booking.balance = fare.minFare;
                booking.payable = fare.convenienceFee;
                booking.refund = fare.serviceFee;
                booking.extraCharges = fare.taxAmount;
                onFareEstimate(fare);
            }

            @Override
            public void onFailure() {
                messageHelper.showLoader(isCouponApply ? "Validating coupon" : "Calculating fares...");
            }
        });
    }

    /** A fare from postFareEstimate, already copied onto the booking; the confirm screens show it. */
    void onFareEstimate(ExactoFare fare) {
    }

    /**
     * The rider's payment for a booking screen: a fixed "Credit" provider 3 for bill-to-company
     * riders (no call), else the wallet the balance reply loads (paymentType 200 only), else
     * cash; handed to onBookingWallet.
     */
    void fetchBookingWallet(String requestType) {
        try {
            // Bill-to-company riders skip the network and get provider 3 with mode Credit.
            if (isCorporateUser() && isCreditPayment()) {
                PaymentInfo credit = new PaymentInfo();
                credit.cancelReason = 3;
                credit.paymentMode = "Credit";
                onBookingWallet(credit);
                return;
            }
            String mobileNumber = PrefUtils.getPref("login_cred", "mobile_num");
            JSONObject wsJson = new JSONObject();
            wsJson.put("MobileNo", mobileNumber);
            wsJson.put("requestType", requestType);
            // The data string encrypts fixed fields together with the mobile number, under a key
            // that includes the mobile.
            String data = CryptoUtils.encrypt("$'WB123''" + mobileNumber + "'$", "fetchWalletBalance$" + mobileNumber);
            new HttpTaskLauncher().postRequest(this, data, wsJson, ApiEndpoints.GET_BALANCE, WsRequestType.WS_FETCH_WALLET_BALANCE.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    messageHelper.hideLoader();
                    // Only a PaymentInfo with paymentType 200 is passed on; any other reply
                    // becomes an empty PaymentInfo.
                    onBookingWallet(result instanceof PaymentInfo && ((PaymentInfo) result).paymentType == 200 ? (PaymentInfo) result : new PaymentInfo());
                }

                @Override
                public void onFailure() {
                    messageHelper.showLoader("");
                }
            });
        } catch (Exception e) {
            AppLogger.log(logTag, e.getMessage());
        }
    }

    /** The payment fetchBookingWallet found; the confirm screens show it. */
    void onBookingWallet(PaymentInfo wallet) {
    }

    /** Rider, pickup, drop and payment fields of a booking request (corporate: with the company fields). */
    JSONObject bookingRequest(RideBooking booking, int jobTypeId, String mobile, String bookingTime, String pickupTime,
                              String checkSum, boolean corporate) throws Exception {
        // Fields come from RideBooking members as these helpers use them: bookingStatus holds the
        // rider name, paymentStatus the rider mobile, children the city id and status the provider
        // id.
        JSONObject wsJson = new JSONObject();
        wsJson.put("BrandTypeId", booking.brandTypeId);
        wsJson.put("JobTypeID", jobTypeId);
        wsJson.put("CustomerMobileNo", mobile);
        wsJson.put("CustomerName", PrefUtils.getPref("login_cred", "name"));
        wsJson.put("CustomerEmailID", PrefUtils.getPref("login_cred", "email"));
        wsJson.put("RiderName", booking.bookingStatus);
        // Spaces are removed from the rider mobile, so 98 765 becomes 98765.
        wsJson.put("RiderMobileNumber", booking.paymentStatus.replaceAll(" ", ""));
        wsJson.put("BookingTime", bookingTime);
        wsJson.put("PickupDateTime", pickupTime);
        wsJson.put("CityId", booking.children);
        wsJson.put("PickupLatitude", booking.pickupLatitude);
        wsJson.put("PickupLongitude", booking.pickupLongitude);
        wsJson.put("PickupAddress", booking.pickupAddress);
        // Drop coordinates are formatted to six decimals with US symbols, so the separator is a
        // dot whatever the device locale; for example, 72.87765432 becomes 72.877654. Pickup
        // coordinates go as plain doubles.
        wsJson.put("DropLatitude", new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US)).format(booking.dropLatitude));
        wsJson.put("DropLongitude", new DecimalFormat("0.000000", new DecimalFormatSymbols(Locale.US)).format(booking.dropLongitude));
        wsJson.put("DropAddress", booking.dropAddress);
        wsJson.put("SourceChannel", "AndroidApp");
        wsJson.put("PaymentMode", booking.paymentMode);
        wsJson.put("ProviderID", booking.status);
        wsJson.put("WalletBalance", booking.walletAmount);
        wsJson.put("checksum", checkSum);
        // Corporate bookings add the company, reason and cost-centre fields from
        // putCorporateFields.
        if (corporate) {
            putCorporateFields(wsJson, booking);
        }
        return wsJson;
    }

    /** The estimated-fare fields (and stops) of a ride-now or ride-later booking request. */
    void putEstimatedFare(JSONObject wsJson, RideBooking booking) throws Exception {
        // TripFare is the rounded total, so 245.6 is sent as 246. The other fare fields go as
        // postFareEstimate copied them onto the booking.
        wsJson.put("WayPoints", wayPointsJson(booking));
        wsJson.put("TripFare", "" + Math.round(CryptoUtils.toDouble(booking.totalFare)));
        wsJson.put("RunningFare", booking.discount);
        wsJson.put("Discount", booking.extraCharges);
        wsJson.put("DistancetoDestination", booking.balance);
        wsJson.put("ConvinenceCharge", booking.convenienceCharge);
        wsJson.put("ServiceTax", booking.parking);
        wsJson.put("Surcharge", booking.nightCharges);
        wsJson.put("TollCharges", "" + booking.baseFare);
        wsJson.put("FixedFareLogid", booking.payable);
        wsJson.put("PromoCode", booking.couponCode);
    }

    /** Posts a booking request; the reply goes to onBookingResult. */
    void postBooking(String checkSum, JSONObject wsJson, String url, WsRequestType type) {
        // The caller's checkSum is passed through as the launcher's data argument, and the reply
        // always reaches onBookingResult after the loader is hidden.
        new HttpTaskLauncher().postRequest(this, checkSum, wsJson, url, type.toString(), new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                messageHelper.hideLoader();
                onBookingResult(result);
            }

            @Override
            public void onFailure() {
                messageHelper.showLoader("");
            }
        });
    }

    /** The reply to postBooking; the confirm screens act on it. */
    void onBookingResult(Object result) {
    }

    /** Saves the picked phone contact as the rider's other contact; false (after a toast if unfit) when it was not saved. */
    boolean savePickedContact(Uri contactUri) {
        // try-with-resources closes the cursor on every path. A null or empty cursor returns false
        // without a toast.
        try (Cursor cursor = getContentResolver().query(contactUri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // +91 is removed before the non-digits are stripped, and a remaining 12-digit number
            // that starts with 91 loses those two digits, so 91 followed by ten digits keeps the
            // ten. A missing column makes getColumnIndex return -1; getString then throws, and the
            // method returns false after logging.
            String number = stripNonDigits(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("+91", ""));
            if (number.startsWith("91") && number.length() == 12) {
                number = number.substring(2);
            }
            // The contact is saved only with a non-empty name that differs from the number and a
            // number of 6 to 14 digits. The toast names whichever part failed, and a bad name
            // takes precedence over a bad number.
            if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(number) && number.length() <= 14 && number.length() > 5) {
                // 0x68 is 104, the same preference type used elsewhere in this class for string
                // values.
                PrefUtils.savePreference("login_cred", new PreferenceItem("primary_contact_name", name, 0x68));
                PrefUtils.savePreference("login_cred", new PreferenceItem("primary_contact_number", number, 0x68));
                return true;
            }
            messageHelper.showCustomToast(getString(TextUtils.isEmpty(name) || name.equalsIgnoreCase(number)
                    ? R.string.valid_contact_name : R.string.valid_contact_number));
        } catch (Exception e) {
            AppLogger.log(logTag, e.getMessage());
        }
        return false;
    }
}
