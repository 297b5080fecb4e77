/*
 * Runs the on-spot cab tagging flow. A city is preselected from the launching intent's media data
 * or the device location, or picked from a dialog opened when none matched, and then the wallet
 * balance is fetched. routeByWalletBalance either shows a payment confirmation leading to the
 * payment screen or runs an automatic search for a cab number carried in the intent. A search
 * lists the city's cabs; tapping one resolves the drop location on a helper thread and ends in
 * tagCabTrip, which tags by card or wallet or asks for payment first. A successful tag starts
 * acknowledgement polling, and walletInfo, cabs, selectedCabIndex and selectedCityId carry state
 * between these steps.
 */
package com.gardania.merucab.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.DimenRes;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.adapters.KerbCabsAdapter;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.City;
import com.gardania.merucab.dataobjects.FareBreakdown;
import com.gardania.merucab.dataobjects.LocationInfo;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.PaymentInfo;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.TaggingStatus;
import com.gardania.merucab.dialogs.CustomDialog;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.wallets.PaymentScreen;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Implements the older network ResponseListener only for onResponse, while each request sent from
 * this class passes an anonymous network2 ResponseListener instead.
 */
public class AirportOrKerbPickupActivity extends BaseActivity implements com.gardania.merucab.network.ResponseListener {

    private final String screenName = "AirportKerbPickup";
    static final String TAG = AirportOrKerbPickupActivity.class.getSimpleName();
    @BindView(R.id.horizontalListView_kerbtrip)
    RecyclerView cabsList;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.llSelectCity)
    RelativeLayout llSelectCity;
    @BindView(R.id.tvCity)
    TextView tvCity;
    @BindView(R.id.etCabNumber)
    EditText etCabNumber;
    @BindView(R.id.kerbCard)
    CardView kerbCard;
    @BindView(R.id.btnPaythroughWallet)
    Button btnPaythroughWallet;
    @BindView(R.id.tvSelectCab)
    TextView tvSelectCab;
    /**
     * Media data map read from the intent's "Bundle" extra under the key MEDIADATA; its CityId
     * drives city preselection and its CabNumber an automatic cab search. It is reassigned on
     * every read, and the delayed search runnables look it up again when they run.
     */
    HashMap mediaData;
    Bundle intentBundle;
    public LocationHelper.LocationResultCallback locationListener;
    /**
     * Last job-details result; its components become the cab list when non-empty, otherwise its
     * summary text is shown in a dialog.
     */
    private FareBreakdown cabListResponse;
    LatLng userLatLng;
    /**
     * cityName and cityId hold a preselected city only from CityPreselectTask until
     * CityPreselectUpdate copies them into tvCity and resets them to null and -1.
     */
    String cityName = null;
    int cityId = -1;
    /**
     * City id sent with every cab search; -1 means no city is chosen yet, which blocks the delayed
     * media searches and makes dismissing the city dialog close the screen.
     */
    int selectedCityId = -1;
    private CustomDialog cityDialog;
    /**
     * Cab rows backing the grid adapter; a successful non-empty search replaces the whole vector,
     * and selectedCabIndex indexes into it.
     */
    Vector<FareBreakdown.FareComponent> cabs = new Vector<>();
    private KerbCabsAdapter cabsAdapter;
    @BindView(R.id.txt_kerb)
    TextView txt_kerb;
    /**
     * Wallet state from the last successful balance request, starting as an empty PaymentInfo:
     * cancelReason is sent as ProviderId and as the payment screen's ProviderID, discountAmount as
     * WalletBalance, and routeByWalletBalance and tagCabTrip choose the payment path from these
     * two.
     */
    private PaymentInfo walletInfo = new PaymentInfo();
    String mobileNumber3 = "";
    /**
     * Position of the cab last tapped in the grid, or -1 before any tap; set by
     * CabSelectionHandler and read when payment or drop-location results come back in
     * onActivityResult.
     */
    int selectedCabIndex = -1;
    /**
     * Currency sign built from an HTML entity and passed to every payment confirmation dialog.
     */
    private Spanned rupeeSymbol = Html.fromHtml("&#x20B9;");
    /**
     * Timer and task for acknowledgement polling; a non-null ackTimer marks polling as running,
     * and ackAttempts counts requests sent so far.
     */
    private TimerTask ackTask;
    private Timer ackTimer;
    int ackAttempts = 0;
    /**
     * Measured height of kerbCard, read once after its first layout on pre-Lollipop devices.
     */
    int cardHeight = 0;
    @Override
    public void setupViews() {
        // The kerb_trip layout must be added to midLayout before ButterKnife.bind, because binding
        // looks up each @BindView id in the activity's view tree and fails for ids that are not
        // there yet.
        RelativeLayout pendingAmountLayout = (RelativeLayout) layoutInflater.inflate(R.layout.kerb_trip, null);
        midLayout.addView(pendingAmountLayout);
        ButterKnife.bind(this);
        Analytics.logScreen(screenName, this);
        // Tags tvCity with the initial -1 so the city-row click handlers always find an Integer
        // tag to unbox and compare.
        resetCityTag();
        // Cached login mobile number, sent with cab searches and balance requests; tagCabTrip
        // reads it from preferences again instead.
        mobileNumber3 = PrefUtils.getString("login_cred", "mobile_num");
       // The counter is stored as a string in the login_cred preferences; while below 3 it is
       // bumped and saved, so a stored "2" becomes "3" and later launches skip this block.
       int count = CryptoUtils.toInt( PrefUtils.getStringOrDefault("login_cred",  "count_showing_kerb_pickups_help_screen", "0"));
        if(count < 3) {
            PrefUtils.savePreference("login_cred", new PreferenceItem("count_showing_kerb_pickups_help_screen", ""+(count+1), 104));
         final Handler handler = new Handler();
         final Runnable runnable = new Runnable() {
             @Override
             public void run() {

             }
         };
         handler.postDelayed(runnable, 10000);
        }
        // Before Lollipop the card's corner radius is set to one sixth of its laid-out height,
        // e.g. 120 px gives 20 px; the listener removes itself so this runs on the first layout
        // only.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            kerbCard.setUseCompatPadding(true);
            kerbCard.setPreventCornerOverlap(false);
            kerbCard.getViewTreeObserver().addOnGlobalLayoutListener(
                                          new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override public void onGlobalLayout() {
                            cardHeight = kerbCard.getHeight();
                            kerbCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            kerbCard.setRadius(cardHeight / 6); }
                        }

            );
        }
        txt_kerb.setLineSpacing(1.3f, 1.3f);
        // Two-column grid whose items get the padding10 dimension on every side, so neighbouring
        // cards sit twice that apart.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        cabsList.setLayoutManager(mLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration(this, R.dimen.padding10);
        cabsList.addItemDecoration(itemDecoration);
        // The adapter starts with the shared cabs vector; searches later hand it the new vector
        // through setCabs.
        cabsAdapter = new KerbCabsAdapter(this, cabs);
        cabsList.setAdapter(cabsAdapter);
        // A tap on a cab goes to CabSelectionHandler, which records selectedCabIndex and starts
        // the location lookup that ends in tagCabTrip.
        CabSelectionHandler clickListener = new CabSelectionHandler(this);
        cabsAdapter.setClickListener(clickListener);

        // The location result stores defaultLocation from the base activity as userLatLng,
        // whatever isGps is, and runs preselection with location matching allowed.
        locationListener = new LocationHelper.LocationResultCallback() {
            @Override
            public void onLocationResult(boolean isGps) {
                userLatLng = defaultLocation;
                preselectCity(true);
                messageHelper.hideLoader();
            }
        };
        // locationListener has to be assigned before this call, since requestLocation hands it to
        // a new LocationHelper.
        requestLocation();
        // A tap on the city field opens the selector in user mode, where picking a city does not
        // refetch the wallet balance.
        llSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCitySelector(true);
                trackEvent14( "Click_Menu_AirportKerbPickUp_CitySelect");
            }
        });
        setupHeader("On Spot Bookings", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true, true, "");
        // The search button, the keyboard action and the four-character watcher below share one
        // rule: offline shows the internet message, invalid input hides the cab grid and wallet
        // button and shows the validation text, and valid input searches with selectedCityId.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(AirportOrKerbPickupActivity.this)) {
                    String cabNumber = etCabNumber.getText().toString();
                  // This local shadows the cityName field; only tvCity's shown text is validated,
                  // while the search itself sends selectedCityId.
                  String cityName = tvCity.getText().toString();
                    String errorMsg = validateCabInput(cityName, cabNumber);
                    if (errorMsg == null) {
                        searchCab( cabNumber,  "" + selectedCityId, false, "");

                    } else {
                        cabsList.setVisibility(View.GONE);
                        btnPaythroughWallet.setVisibility(View.GONE);
                        messageHelper.showCustomToast(errorMsg);
                      }
                } else {
                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                  }
            }
        });

        etCabNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the enter key or the keyboard's done action
                Analytics.logEvent(screenName,"Click","OnEditCabListiner",System.currentTimeMillis());
                // The analytics and AppsFlyer events are logged for every editor action, including
                // ones that do not search.
                trackEvent14( "Click_Menu_AirportKerbPickUp_CabNumber");
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (NetworkUtils.isNetworkAvailable(AirportOrKerbPickupActivity.this)) {

                        String cabNumber = etCabNumber.getText().toString();
                        String cityName = tvCity.getText().toString();
                        String errorMsg = validateCabInput(cityName, cabNumber);
                        if (errorMsg == null) {
                            searchCab( cabNumber,  "" + selectedCityId, false, "");

                        } else {
                            cabsList.setVisibility(View.GONE);
                            btnPaythroughWallet.setVisibility(View.GONE);
                            messageHelper.showCustomToast(errorMsg);

                        }
                    } else {
                      messageHelper.showCustomToast(getString(R.string.internet_msg));

                    }
                }
                // Returning false leaves the action to the editor's default handling as well.
                return false;
            }
        });
        // Searches as soon as the text is exactly four characters long: typing 1234 searches on
        // the fourth key, a fifth character does not search again, and deleting back to four does.
        // setText calls fire it too, so four digits written by routeByWalletBalance also search
        // here, while clearing the field after a city change does not.
        etCabNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s != null && s.toString().length() == 4)
                    if (NetworkUtils.isNetworkAvailable(AirportOrKerbPickupActivity.this)) {

                        String cabNumber = etCabNumber.getText().toString();
                        String cityName = tvCity.getText().toString();
                        String errorMsg = validateCabInput(cityName, cabNumber);
                        if (errorMsg == null) {
                            searchCab( cabNumber,  "" + selectedCityId, false, "");

                        } else {
                            cabsList.setVisibility(View.GONE);
                            btnPaythroughWallet.setVisibility(View.GONE);
                            messageHelper.showCustomToast(errorMsg);

                        }
                    } else {
                        messageHelper.showCustomToast(getString(R.string.internet_msg));

                    }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }


    /**
     * Posts MobileNo, CityId and CabNo to the job-details endpoint with a header value from
     * CryptoUtils.encrypt; a JSON or encryption exception is only logged and nothing is sent. A
     * FareBreakdown with cabs refills the grid, one without cabs empties it and shows its summary,
     * and any other object gives a generic error toast.
     */
    private void searchCab(String cabNumber, String cityId, boolean callFromWallet, final String cabNoFromMediaData) {
        try {
            JSONObject json = new JSONObject();
            json.put("MobileNo", mobileNumber3);
            json.put("CityId", cityId);
            json.put("CabNo", cabNumber);
            String bt = "$\'mobileNumber\'\'4111\'$";
            String tk = "DAK$" + mobileNumber3;

            String encrypted = CryptoUtils.encrypt(bt, tk);
            HttpTaskLauncher launcher = new HttpTaskLauncher();
            launcher.postRequest(this,encrypted,json, ApiEndpoints.JOB_DETAILS, WsRequestType.WS_GET_JOBDETAILS_INFO.toString(), new ResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    // The loader is hidden first, so every outcome below ends with it gone.
                    messageHelper.hideLoader();
                    if(object != null && object instanceof  FareBreakdown)
                    {
                        cabListResponse = (FareBreakdown)object;

                        if (cabListResponse.components.size() > 0) {
                            cabs = cabListResponse.components;
                            cabsAdapter.setCabs(cabs);
                            cabsList.setVisibility(View.VISIBLE);
                            // When a cab number came from the media data, the whole string, not
                            // the four-digit search text, is compared with each cab name ignoring
                            // case, and each match is clicked as if tapped, which starts the
                            // tagging flow without user input.
                            if (!TextUtils.isEmpty(cabNoFromMediaData)) {
                                for (int i = 0; i < cabs.size(); i++)
                                {
                                    if (cabNoFromMediaData.equalsIgnoreCase(cabs.get(i).name)) {
                                        cabsAdapter.getClickListener().onCabClick(i);
                                    }
                                }
                            }
                        }
                        else {
                            // An empty result hands the adapter a fresh vector; the cabs field
                            // itself keeps its previous contents.
                            cabsAdapter.setCabs(new Vector<>());
                            cabsList.setVisibility(View.GONE);
                            messageHelper.showCommonDialog("Message", cabListResponse.summary, "OK", "", "", "", true);
                        }
                    }
                    else
                    {
                        messageHelper.showCustomToast(getString(R.string.somethingwrong));
                    }

                }

                @Override
                public void onFailure() {
                    // onFailure runs as the request starts; onSuccess hides the loader.
                    messageHelper.showLoader("");

                }
            });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }



    /**
     * Handles the results of WebServiceApi requests. A 401 logs out; for tagging, codes 0 and
     * 1 show the message, 1 also closes the screen, 3 opens a dialog, 4 shows a server error, and
     * 2 or an empty message shows the connectivity text.
     */
    @Override public void onResponse(ServiceResponse response) {
        messageHelper.hideLoader();
        // Cab verification results are handled and returned here, so they never reach the tagging
        // branch; a non-401 code with non-String data shows nothing.
        if (response.method == ApiMethod.WS_GET_CABVERFICATION_INFO) {
            if (response.messageCode == 401) {
                logout();
            } else if (response.data != null && response.data instanceof String) {
                String msg = (String) response.data;
                messageHelper.showCustomToast(msg);
            }
            return;
        }
        if (response.method == ApiMethod.WS_TAG_TRIPDETAILS) {
            if (response.messageCode == 401) {
                logoutAndNavigate();
            } else if (response.data != null) {
                String message = (String) response.data;
                AppLogger.logVerbose("Kerb", response.data+""+response.messageCode);
                if (response.messageCode == 0) {
                    messageHelper.showCustomToast(message);
                } else if (response.messageCode == 1) {
                    messageHelper.showCustomToast(message);
                    finish();
                } else if (response.messageCode != 2 && !TextUtils.isEmpty(message)) {
                    if (response.messageCode == 3) {
                        showDialogOnUiThread("Message", message, "OK", "", "kerb");
                    } else if (response.messageCode == 4) {
                        messageHelper.showCustomToast(getString(R.string.Unable_to_connect_server_please_try_again));
                    }
                } else {
                    messageHelper.showCustomToast("There seems to be some data connectivity issue with your network, Please try again");
                }
            }
        }
    }

    private void resetCityTag() {
        tvCity.setTag(cityId);
    }

    /**
     * Strips every space from the event name and sends it to AppsFlyer with the current time in
     * milliseconds as DateTime, so "Click Menu" is logged as "ClickMenu"; null or empty names are
     * skipped.
     */
    private void trackEvent14(String event) {
        if (!TextUtils.isEmpty(event)) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("DateTime", System.currentTimeMillis());
            AppsFlyerLib.getInstance().
                    logEvent(getApplicationContext(), event.replaceAll(" ", ""), eventValue);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 comes back from the payment screen opened by tagCabTrip and retags the selected cab
        // whatever the result code; 200 comes from the one opened by routeByWalletBalance and
        // refetches the balance, which routes again.
        if (requestCode == 100) {
            if (selectedCabIndex != -1)
                tagCabTrip(cabs.get(selectedCabIndex));
        } else if (requestCode == 200) {
            fetchWalletBalance( mobileNumber3);
        } else if (requestCode == 7132) {
            // 7132 and 199 both rebuild the location client through requestLocation, while 112
            // restarts the existing helper's location flow.
            requestLocation();
        } else if (requestCode == 199) {
            requestLocation();
        } else if (requestCode == 112) {
            locationHelper.startLocationFlow(true);
        } else if (requestCode == 299 && resultCode == RESULT_OK) {
            // 299 carries the outcome of the GPS prompt: RESULT_OK restarts the location flow and
            // logs the GPS event as accepted, RESULT_CANCELED preselects a city without location
            // and logs it as declined.
            locationHelper.startLocationFlow(true);
            trackGpsEvent("AirportOrKerbPickupActivity", true);
        } else if (requestCode == 299 && resultCode == RESULT_CANCELED) {
            preselectCity(false);
            trackGpsEvent("AirportOrKerbPickupActivity", false);
        } else if (requestCode == 2004 && resultCode == RESULT_OK) {
            // 2004 returns the drop place chosen in SearchLocationActivity; it is ignored without
            // data, without a place or without a selected cab.
            if (data != null) {
                SelectedPlace pickupLocation = (SelectedPlace) data.getSerializableExtra("place_do");
                if (pickupLocation != null &&  selectedCabIndex != -1) {
                    // The selected cab's rate, surcharge and unit carry the drop latitude,
                    // longitude and address, which tagCabTrip sends as DropLat, DropLong and
                    // DropAddress.
                    cabs.get(selectedCabIndex).rate = pickupLocation.latitude ;
                    cabs.get(selectedCabIndex).surcharge = pickupLocation .longitude;
                    cabs.get(selectedCabIndex).unit = pickupLocation.address;
                    tagCabTrip(cabs.get(selectedCabIndex));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is logged after super.onBackPressed has already started closing the screen.
        trackEvent14("Menu_AirportKerbPickUp_Back");

    }


    public void requestLocation() {
        initLocationClient();
    }

    /**
     * Runs CityPreselectTask on a new thread on each call; the task posts its outcome back to the
     * UI thread. flag false skips the location match, as used when GPS or the permission rationale
     * is declined.
     */
    public void preselectCity(final boolean flag) {
        new Thread(new CityPreselectTask(this, flag)).start();
    }

    /**
     * Each call replaces locationHelper with a new instance wired to locationListener;
     * onActivityResult, onResume after settings and the permission result all restart location
     * through here.
     */
    public void initLocationClient() {
            locationHelper = new LocationHelper(this, true, locationListener, true);

    }
    /**
     * Adds the same offset on all four sides of every item, so two neighbours end up twice the
     * offset apart and edge items one offset from the list edge; e.g. 20 px gives 40 px between
     * cards.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int offset;

        public SpacingItemDecoration(int item) {
            offset = item;
        }

        /**
         * Reads the spacing from a dimension resource.
         */
        public SpacingItemDecoration(@NonNull Context context, @DimenRes int item) {
            // getDimensionPixelSize turns the dimension resource into whole pixels for the
            // constructor above.
            this(context.getResources().getDimensionPixelSize(item));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);


            outRect.set(offset, offset, offset, offset);
        }
    }
    /**
     * The Class ViewHolder.
     */
    public static class ViewHolder {

        /**
         * The tv reason.
         */
        @BindView(R.id.tvReason)
        TextView tvReason;

        /**
         * The row.
         */
        @BindView(R.id.row)
        LinearLayout row;

        /**
         * The radio button.
         */
        @BindView(R.id.rbButton)
        RadioButton radioButton;

        /**
         * ButterKnife.bind fills tvReason, row and radioButton through the
         * AirportOrKerbPickupActivity$ViewHolder_ViewBinding class, so every row layout must
         * contain all three ids.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Runs after a successful balance fetch has set walletInfo. A provider id above 99 skips the
     * balance check and goes straight to the media cab search; 99 always shows the payment
     * confirmation with a zero amount; 10 and any other id ask for payment when PAGE_LIMIT exceeds
     * the balance and otherwise run the media search. Payment screens opened here return with
     * request 200, which fetches the balance and calls this again, and declining a dialog closes
     * the screen.
     */
    public void routeByWalletBalance() {
        if (walletInfo.cancelReason > 99 ) {
            if(getIntent().hasExtra("Bundle")){
                intentBundle = getIntent().getExtras().getBundle("Bundle");
                mediaData = (HashMap) intentBundle.get("MEDIADATA");

                if(mediaData != null && mediaData.containsKey("CabNumber")) {

                    String cabNumberDetails = (String)mediaData.get("CabNumber");
                    // The last four characters are kept and only their digits remain: "AB12C3456"
                    // gives "3456", while "KA01A12B" gives "12". A CabNumber shorter than four
                    // characters makes substring throw.
                    cabNumberDetails  = cabNumberDetails.substring(cabNumberDetails.length()-4, cabNumberDetails.length());
                    String newcabnumber = "";
                    for (int i = 0 ; i < cabNumberDetails.length();i++) {
                        Character t = cabNumberDetails.charAt(i);
                        if (Character.isDigit(t))
                            newcabnumber += t;
                    }

                    // Writing four digits here also fires the text watcher's search; the cursor is
                    // then moved to the end of the text.
                    etCabNumber.setText(newcabnumber);
                    etCabNumber.setSelection(newcabnumber.trim().length());
                    // The delayed search runs 500 ms later through this Handler, reads the field
                    // text and selectedCityId at that moment, is skipped while no city is chosen,
                    // and passes the full media CabNumber so the matching cab is tapped
                    // automatically.
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (selectedCityId != -1)
                                searchCab(etCabNumber.getText().toString(), "" + selectedCityId, true, (String) mediaData.get("CabNumber"));

                        }
                    };
                    handler.postDelayed(runnable, 500);
                }

                getIntent().getExtras().clear();
            }
        } else{
            switch (walletInfo.cancelReason) {
                case 10:
                    // Payment is requested only when the balance is below PAGE_LIMIT; a balance
                    // equal to or above it continues to the media search instead.
                    if ((AppConstants.PAGE_LIMIT > walletInfo.discountAmount)) {
                        showPaymentConfirmationDialog(false, false, true, AppConstants.PAGE_LIMIT, rupeeSymbol, walletInfo.discountAmount , "", new ResponseListener() {
                            @Override
                            public void onSuccess(Object data) {
                                if (NetworkUtils.isNetworkAvailable(AirportOrKerbPickupActivity.this)) {
                                    Intent walletIntent = new Intent(AirportOrKerbPickupActivity.this, PaymentScreen.class);
                                    walletIntent.putExtra("ProviderID", walletInfo.cancelReason);
                                    walletIntent.putExtra("Balance", "");
                                    walletIntent.putExtra("From", "Bookings");
                                    walletIntent.putExtra("request_from", "KerbTagging");

                                    startActivityForResult(walletIntent, 200);
                                } else {
                                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                                }
                            }

                            @Override
                            public void onFailure() {
                                finish();
                            }
                        }, walletInfo.cancelReason);

                    } else if (getIntent().hasExtra("Bundle")) {
                        // Same media cab number handling as in the branch for provider ids above
                        // 99.
                        intentBundle = getIntent().getExtras().getBundle("Bundle");
                        mediaData = (HashMap) intentBundle.get("MEDIADATA");

                        if (mediaData != null && mediaData.containsKey("CabNumber")) {

                            String cabNumberDetails = (String) mediaData.get("CabNumber");
                            cabNumberDetails = cabNumberDetails.substring(cabNumberDetails.length() - 4, cabNumberDetails.length());
                            String newcabnumber = "";
                            for (int i = 0; i < cabNumberDetails.length(); i++) {
                                Character t = cabNumberDetails.charAt(i);
                                if (Character.isDigit(t))
                                    newcabnumber += t;
                            }

                            etCabNumber.setText(newcabnumber);
                            etCabNumber.setSelection(newcabnumber.trim().length());
                            final Handler handler = new Handler();
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (selectedCityId != -1)
                                        searchCab(etCabNumber.getText().toString(), "" + selectedCityId, true, (String) mediaData.get("CabNumber"));

                                }
                            };
                            handler.postDelayed(runnable, 500);
                        }

                        getIntent().getExtras().clear();
                     }
                    break;
                // Provider 99 always shows the confirmation, with 0 as the amount, and its payment
                // screen opens in ChooseWallet mode without a provider id or balance extra.
                case 99:
                    showPaymentConfirmationDialog(false,false,true,0, rupeeSymbol,walletInfo.discountAmount , "", new ResponseListener() {
                        @Override
                        public void onSuccess(Object data) {
                            if (NetworkUtils.isNetworkAvailable(AirportOrKerbPickupActivity.this)) {
                                Intent walletIntent = new Intent(AirportOrKerbPickupActivity.this, PaymentScreen.class);
                                walletIntent.putExtra("From", "ChooseWallet");
                               walletIntent.putExtra("request_from", "KerbTagging");
                                startActivityForResult(walletIntent, 200);
                            } else {
                                messageHelper.showCustomToast(getString(R.string.internet_msg));
                            }
                        }

                        @Override
                        public void onFailure() {
                            finish();

                        }
                    },walletInfo.cancelReason);
                    break;
                default:
                    // Any other provider behaves like 10, except that the dialog's second flag is
                    // true.
                    if ((AppConstants.PAGE_LIMIT > walletInfo.discountAmount)) {
                        showPaymentConfirmationDialog(false, true, true, AppConstants.PAGE_LIMIT, rupeeSymbol, walletInfo.discountAmount, "", new ResponseListener() {
                            @Override
                            public void onSuccess(Object data) {
                                if (NetworkUtils.isNetworkAvailable(AirportOrKerbPickupActivity.this)) {
                                    Intent walletIntent = new Intent(AirportOrKerbPickupActivity.this, PaymentScreen.class);
                                    walletIntent.putExtra("ProviderID", walletInfo.cancelReason);
                                    walletIntent.putExtra("Balance", "");
                                    walletIntent.putExtra("From", "Bookings");
                                    walletIntent.putExtra("request_from", "KerbTagging");

                                    startActivityForResult(walletIntent, 200);
                                } else {
                                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                                }
                            }

                            @Override
                            public void onFailure() {
                                finish();

                            }
                        }, walletInfo.cancelReason);
                    } else if (getIntent().hasExtra("Bundle")) {
                        intentBundle = getIntent().getExtras().getBundle("Bundle");
                        mediaData = (HashMap) intentBundle.get("MEDIADATA");

                        if (mediaData != null && mediaData.containsKey("CabNumber")) {

                            String cabNumberDetails = (String) mediaData.get("CabNumber");
                            cabNumberDetails = cabNumberDetails.substring(cabNumberDetails.length() - 4, cabNumberDetails.length());
                            String newcabnumber = "";
                            for (int i = 0; i < cabNumberDetails.length(); i++) {
                                Character t = cabNumberDetails.charAt(i);
                                if (Character.isDigit(t))
                                    newcabnumber += t;
                            }

                            etCabNumber.setText(newcabnumber);
                            etCabNumber.setSelection(newcabnumber.trim().length());
                            final Handler handler = new Handler();
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (selectedCityId != -1)
                                        searchCab(etCabNumber.getText().toString(), "" + selectedCityId, true, (String) mediaData.get("CabNumber"));

                                }
                            };
                            handler.postDelayed(runnable, 500);
                        }

                        getIntent().getExtras().clear();
                    }
                    break;
            }
        }
    }

    /**
     * Reuses the cancel_reasons dialog layout as a city picker with its cancel and submit buttons
     * hidden, listing AppConstants.selectedCabs. clicked is true when the user opened it and false
     * when preselection found no city; only the false case fetches the balance after a pick.
     * Dismissing while selectedCityId is still -1 closes the screen.
     */
    public void showCitySelector(boolean clicked) {

        final View popView = LayoutInflater.from(this).inflate(R.layout.cancel_reasons, null);
        final TextView cancel = popView.findViewById(R.id.cancel);
        TextView header = popView.findViewById(R.id.header);
        final TextView submit = popView.findViewById(R.id.submit);
        final ListView listView = popView.findViewById(R.id.lvListMembers);
        CardView cardView = popView.findViewById(R.id.cardMain);
        header.setText("Select City");
        cancel.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cardView.setUseCompatPadding(true);
            cardView.setPreventCornerOverlap(false);
        }
        // The dialog can be cancelled with back but, as set below, not by touching outside it.
        cityDialog = new CustomDialog(this, popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cityDialog.setCancelable(true);

        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(new CityListAdapter(clicked));
        cityDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(selectedCityId == -1) {
                    finish();
                }
            }
        });
        if (cityDialog != null) {
            if (cityDialog.isShowing()) {
                cityDialog.dismiss();
            }
        }
        cityDialog.setCanceledOnTouchOutside(false);
        ViewGroup.LayoutParams params = popView.getLayoutParams();
        // The integer division comes first: a 1920 px tall screen gives 640 and then 1600 px,
        // about five sixths of the height.
        params.height = (int) ((getResources().getDisplayMetrics().heightPixels / 3) * 2.5);
        if (!isFinishing())
            cityDialog.show();

    }

    /**
     * Request 999 expects two permissions at indexes 0 and 1; any exception, such as one from a
     * shorter array, is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 999) {
            try {
                // When the system would show a rationale for both permissions, the city is
                // preselected without location; when both are granted, location is used at once if
                // the client is connected and GPS is on, otherwise location setup restarts; any
                // other outcome shows the settings dialog and hides the loader.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                    preselectCity(false);

                } else if (ContextCompat
                        .checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED && ContextCompat
                        .checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED) {

                    if (locationHelper != null && locationHelper.apiClient != null && locationHelper.apiClient.isConnected() && locationHelper.isGpsEnabled()) {
                        preselectCity(true);
                    } else {
                        initLocationClient();
                    }
                } else {

                    showPermissionSettingsDialog();
                    messageHelper.hideLoader();

                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isSettingsOpened comes from BaseActivity; when set, location setup restarts once on
        // return and the flag is cleared so later resumes skip it.
        if (isSettingsOpened) {
            initLocationClient();
            isSettingsOpened = false;
        }

    }


    /**
     * Lists the shared static AppConstants.selectedCabs cities, so check state written by
     * CityPreselectTask and selectCancelReason shows up here; getItem returns only the position,
     * not the City.
     */
    public class CityListAdapter extends BaseAdapter {
        boolean isClicked = false;

        public CityListAdapter(boolean isClicked) {
            this.isClicked = isClicked;

        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty city list yields zero rows instead of failing.
            if (AppConstants.selectedCabs != null && AppConstants.selectedCabs.size() > 0)
                return AppConstants.selectedCabs.size();
            else
                return 0;

        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        @SuppressLint("ViewHolder")
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row stores its ViewHolder as the view tag, and a reused row
            // reads it back.
            final ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(AirportOrKerbPickupActivity.this);
                convertView = inflater.inflate(R.layout.cancel_reasons_cell, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvReason.setText(AppConstants.selectedCabs.get(position).getCity());

            // The checked city gets a checked radio and the colour resource; every other row is
            // reset to unchecked and black, which recycled rows need.
            if (AppConstants.selectedCabs.get(position).isChecked()) {
                holder.radioButton.setChecked(true);
                holder.tvReason.setTextColor(ContextCompat.getColor(AirportOrKerbPickupActivity.this, R.color.meru_color));
            } else {
                holder.radioButton.setChecked(false);
                holder.tvReason.setTextColor(Color.parseColor("#000000"));
            }

            // The radio and the whole row run the same steps: check only this city, redraw, and,
            // when its id differs from tvCity's tag, make it the selected city. Either way the
            // dialog closes, the old cab grid, wallet button and cab number are cleared, and the
            // balance is fetched only for the automatic dialog.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    City city = AppConstants.selectedCabs.get(position);
                    ((RadioButton) v).setChecked(true);
                    AirportOrKerbPickupActivity.this.selectCancelReason(position);
                    refresh();
                    // The cast unboxes the Integer tag set by resetCityTag or CityPreselectUpdate;
                    // with tag 4, tapping city 7 selects 7, and tapping 7 again changes nothing.
                    if (city.getCityId() != (int) tvCity.getTag()) {
                        selectedCityId = city.getCityId();
                        tvCity.setText(city.getDisplayName());
                        tvCity.setTextColor(ContextCompat.getColor(AirportOrKerbPickupActivity.this, R.color.black_color));
                        tvCity.setTag(city.getCityId());
                    }
                    // Dismissing triggers the dismiss listener, which closes the screen if
                    // selectedCityId is still -1.
                    if (cityDialog != null)
                        cityDialog.dismiss();
                    cabsList.setVisibility(View.GONE);
                    btnPaythroughWallet.setVisibility(View.GONE);
                    // Emptying the field leaves fewer than four characters, so the text watcher
                    // does not search.
                    etCabNumber.setText("");
                    if (!isClicked) {
                        fetchWalletBalance( mobileNumber3);
                    }
                }
            });
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    City city = AppConstants.selectedCabs.get(position);
                    // The row marks the City checked directly, where the radio handler above
                    // checks the button view; selectCancelReason then leaves the same check state
                    // either way.
                    AppConstants.selectedCabs.get(position).setChecked(true);
                    AirportOrKerbPickupActivity.this.selectCancelReason(position);
                    refresh();
                    if (city.getCityId() != (int) tvCity.getTag()) {
                        selectedCityId = city.getCityId();
                        tvCity.setText(city.getDisplayName());
                        tvCity.setTextColor(ContextCompat.getColor(AirportOrKerbPickupActivity.this, R.color.black_color));
                        tvCity.setTag(city.getCityId());
                    }
                    if (cityDialog != null)
                        cityDialog.dismiss();
                    cabsList.setVisibility(View.GONE);
                    btnPaythroughWallet.setVisibility(View.GONE);
                    etCabNumber.setText("");
                    if (!isClicked) {
                        fetchWalletBalance( mobileNumber3);
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * Posts MobileNo and requestType KerbTagging to the balance endpoint. A PaymentInfo with
     * paymentType 200 replaces walletInfo and continues in routeByWalletBalance, one with another
     * paymentType only hides the loader, and any other object closes the screen. A JSON or
     * encryption exception is logged and no request is sent.
     */
    final void fetchWalletBalance(String mobileNumber) {
        try {
            JSONObject json = new JSONObject();
            json.put("MobileNo", mobileNumber);
            json.put("requestType", "KerbTagging");

            String bt =  "$\'WB123\'\'"+mobileNumber+"\'$";
            String tk =  "fetchWalletBalance$"+mobileNumber;

            HttpTaskLauncher launcher = new HttpTaskLauncher();
            launcher.postRequest(this, CryptoUtils.encrypt(bt, tk), json, ApiEndpoints.GET_BALANCE,     WsRequestType.WS_FETCH_WALLET_BALANCE.toString(),new ResponseListener() {

                @Override
                public void onSuccess(Object object) {
                    messageHelper.hideLoader();
                    if(object != null && object instanceof PaymentInfo)
                    {
                        PaymentInfo response = (PaymentInfo) object;
                        if (response.paymentType == 200) {
                            walletInfo = response;
                            routeByWalletBalance();
                        }
                    }
                    else
                    {
                        finish();
                    }


                }

                @Override
                public void onFailure() {
                    messageHelper.showLoader("");

                }
            });
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Checks the city at position and unchecks all others; -1 matches no index, so it clears every
     * check, as CityPreselectTask does before matching.
     */
    final void selectCancelReason(int position) {
        for (int i = 0; i < AppConstants.selectedCabs.size(); i++) {
            if (position != i) {
                AppConstants.selectedCabs.get(i).setChecked(false);
            } else {
                AppConstants.selectedCabs.get(i).setChecked(true);
            }
        }
    }

    /**
     * Returns null when both the shown city text and the cab number are non-empty, otherwise the
     * first message that applies; the number's length and digits are not checked, so "1" passes.
     */
    private String validateCabInput(String cityName, String cabnumber) {
        if (TextUtils.isEmpty(cityName)) {
            return "Please select City.";
        }
        else if (TextUtils.isEmpty(cabnumber)) {
            return "Please enter Cab Number.";
        } else if (cabnumber.length() == 0) {
            return "Please enter last 4 digits of Cab Number.";
        } else {
            return null;
        }
    }

    /**
     * Chooses the payment path from walletInfo: provider ids above 99 tag with PaymentType card
     * and zero balance, a balance above PAGE_LIMIT tags with PaymentType wallet and that balance,
     * and anything else shows the payment confirmation, whose payment screen returns with request
     * 100 to retag the same cab. A balance exactly equal to PAGE_LIMIT takes the confirmation path
     * here, while routeByWalletBalance treats it as enough.
     */
    public void tagCabTrip(final FareBreakdown.FareComponent cab) {
        if (walletInfo.cancelReason > 99) {
            try {

                final String mobileNo = PrefUtils.getString("login_cred", "mobile_num");
                JSONObject json = new JSONObject();
                json.put("MobileNo", mobileNo);
                // The cab's name, feeType and description go out as CabNo, TripID and JobID, and
                // its unit, rate and surcharge as the drop address and coordinates.
                json.put("CabNo", String.valueOf( cab.name));
                json.put("TripID", String.valueOf( cab.feeType));
                json.put("JobID", String.valueOf( cab.description));
                json.put("BlockAmount", 0);
                json.put("DropAddress", cab.unit);
                json.put("DropLat", cab.rate);
                json.put("DropLong", cab.surcharge);
                json.put("WalletBalance", 0);
                json.put("ProviderId", walletInfo.cancelReason);
                json.put("AppVersion", "233");
                json.put("PaymentType", "card");
                String bt = "$\'" + mobileNo + "\'12011\'$";
                String tk = "ATK$" + mobileNo;
                String encrypted = CryptoUtils.encrypt(bt, tk);
                AppLogger.log("callTagTripDetailsService", json.toString());
                final HttpTaskLauncher launcher = new HttpTaskLauncher();
                launcher.postRequest(this, encrypted, json, ApiEndpoints.TAGGING_URL, WsRequestType.WS_TAG_TRIP_DETAILS.toString(), new ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // A LocationInfo whose country is "fail" or whose address2 is empty shows
                        // city2 as the message; otherwise address2 is the tagging id to poll. Any
                        // other object shows the fare estimate error and closes the screen, and
                        // the loader is hidden in every case.
                        if (object != null && object instanceof LocationInfo) {
                            LocationInfo response = (LocationInfo) object;
                            if (response.country.equalsIgnoreCase("fail") || TextUtils.isEmpty(response.address2)) {
                                messageHelper.showCommonDialog("Message", response.city2, "OK", "", "","Airport",false);
                            } else {
                               startAckPolling(response.address2);
                            }

                        } else {
                            messageHelper.showCustomToast(getString(R.string.fareestimate_issue));
                            finish();

                        }
                        messageHelper.hideLoader();

                    }

                    @Override
                    public void onFailure() {
                        messageHelper.showLoader("");

                    }
                });
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        } else {
            // Strictly above PAGE_LIMIT: the same tagging request, but with PaymentType wallet and
            // the balance as WalletBalance.
            if (AppConstants.PAGE_LIMIT < walletInfo.discountAmount) {
                try {
                    final String mobileNo = PrefUtils.getString("login_cred", "mobile_num");
                    JSONObject json = new JSONObject();
                    json.put("MobileNo", mobileNo);
                    json.put("CabNo", String.valueOf( cab.name));
                    json.put("TripID", String.valueOf( cab.feeType));
                    json.put("JobID", String.valueOf( cab.description));
                    json.put("BlockAmount", 0);
                    json.put("DropAddress", cab.unit);
                    json.put("DropLat", cab.rate);
                    json.put("DropLong", cab.surcharge);
                    json.put("WalletBalance", walletInfo.discountAmount);
                    json.put("ProviderId", walletInfo.cancelReason);
                    json.put("AppVersion", "233");
                    json.put("PaymentType", "wallet");
                    String bt = "$\'" + mobileNo + "\'12011\'$";
                    String tk = "ATK$" + mobileNo;
                    String encrypted = CryptoUtils.encrypt(bt, tk);
                    AppLogger.log("callTagTripDetailsService", json.toString());
                    final HttpTaskLauncher launcher = new HttpTaskLauncher();
                    launcher.postRequest(this, encrypted, json, ApiEndpoints.TAGGING_URL, WsRequestType.WS_TAG_TRIP_DETAILS.toString(), new ResponseListener() {
                        @Override
                        public void onSuccess(Object object) {
                            if (object != null && object instanceof LocationInfo) {
                                LocationInfo response = (LocationInfo) object;
                                if (response.country.equalsIgnoreCase("fail") || TextUtils.isEmpty(response.address2)) {
                                    messageHelper.showCommonDialog("Message", response.city2, "OK", "", "","Airport",false);
                                } else {
                                    startAckPolling(response.address2);
                                }

                            } else {
                                messageHelper.showCustomToast(getString(R.string.fareestimate_issue));
                                finish();

                            }
                            messageHelper.hideLoader();

                        }

                        @Override
                        public void onFailure() {

                            messageHelper.showLoader("");
                        }
                    });
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            } else {
                // Not enough balance: provider 10 and all others show the confirmation, differing
                // only in the dialog's second flag, and the payment screen returns with request
                // 100.
                switch (walletInfo.cancelReason) {
                    case 10:
                        showPaymentConfirmationDialog(false, false, true, AppConstants.PAGE_LIMIT, rupeeSymbol, walletInfo.discountAmount, "", new ResponseListener() {
                            @Override
                            public void onSuccess(Object data) {
                                if (NetworkUtils.isNetworkAvailable(AirportOrKerbPickupActivity.this)) {
                                    Intent walletIntent = new Intent(AirportOrKerbPickupActivity.this, PaymentScreen.class);
                                    walletIntent.putExtra("ProviderID", walletInfo.cancelReason);
                                    walletIntent.putExtra("Balance", "");
                                    walletIntent.putExtra("From", "Bookings");
                                    walletIntent.putExtra("request_from", "KerbTagging");

                                    startActivityForResult(walletIntent, 100);
                                } else {
                                   messageHelper.showCustomToast(getString(R.string.internet_msg));
                                }
                            }

                            @Override
                            public void onFailure() {
                                finish();

                            }
                        }, walletInfo.cancelReason);
                        break;
                    default:
                        showPaymentConfirmationDialog(false, true, true, AppConstants.PAGE_LIMIT, rupeeSymbol,walletInfo.discountAmount , "", new ResponseListener() {
                            @Override
                            public void onSuccess(Object data) {
                                if (NetworkUtils.isNetworkAvailable(AirportOrKerbPickupActivity.this)) {
                                    Intent walletIntent = new Intent(AirportOrKerbPickupActivity.this, PaymentScreen.class);
                                    walletIntent.putExtra("ProviderID", walletInfo.cancelReason);
                                    walletIntent.putExtra("Balance", "");
                                    walletIntent.putExtra("From", "Bookings");
                                    walletIntent.putExtra("request_from", "KerbTagging");

                                    startActivityForResult(walletIntent, 100);
                                } else {
                                   messageHelper.showCustomToast(getString(R.string.internet_msg));
                                }
                            }

                            @Override
                            public void onFailure() {
                                finish();

                            }
                        }, walletInfo.cancelReason);
                        break;
                }
            }
        }

    }

    /**
     * Schedules a Timer task that runs at once and then every 30 seconds on the Timer's own
     * thread. While ackAttempts is below 10 each run posts one acknowledgement request for
     * taggingId and increments the count right after posting, so runs at 0, 30 … 270 s send ten
     * requests and the run at 300 s stops polling and closes the screen.
     */
    private void startAckPolling(final String taggingId) {
        ackTimer = new Timer();
        ackTask = new TimerTask() {
            @Override
            public void run() {

                if (ackAttempts < 10) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("TaggingId", taggingId);
                        String token = "$\'" + taggingId + "\'\'1311\'$";
                        final String request = "ACK$" + taggingId;

                        String encrypted = CryptoUtils.encrypt(token, request);
                        HttpTaskLauncher launcher = new HttpTaskLauncher();
                        launcher.postRequest(AirportOrKerbPickupActivity.this,encrypted,json, ApiEndpoints.TAGGING_ACK_URL,
                                                     WsRequestType.WS_TAGGING_WALLET_ACK.toString(), new ResponseListener() {
                          @Override
                          public void onSuccess(Object object) {
                              if(object != null && object instanceof TaggingStatus)
                              {
                                  TaggingStatus taggingStatus = (TaggingStatus)object;
                                  // A Success status stops polling and shows the server's message
                                  // in a dialog.
                                  if (taggingStatus.getStatus().equalsIgnoreCase("Success")) {
                                      stopAckPolling();
                                      try {
                                          JSONObject jObjectData = new JSONObject();
                                          jObjectData.put("SelectedWallet", walletInfo.paymentMode);
                                          jObjectData.put("CabNumber", cabs.get(selectedCabIndex).name);
                                          jObjectData.put("Destination", cabs.get(selectedCabIndex).unit);

                                      } catch (Exception e) {
                                          AppLogger.log(TAG, e.getMessage());
                                      }
                                      messageHelper.hideLoader();
                                      messageHelper.showCommonDialog("Message", taggingStatus.getMessage(), "OK", "", "","Airport",false);
                                  } else if (ackAttempts == 10) {
                                      stopAckPolling();
                                      try {
                                          JSONObject jObjectError = new JSONObject();
                                          jObjectError.put("Error", taggingStatus.getMessage());
                                      } catch (Exception e) {
                                          AppLogger.log(TAG, e.getMessage());
                                      }
                                      messageHelper.showCustomToast(taggingStatus.getMessage());
                                  }
                              }
                              if (ackAttempts == 10 ) {
                                  stopAckPolling();
                                  messageHelper.hideLoader();
                                  finish();

                              }
                          }

                          @Override
                          public void onFailure() {
                              messageHelper.showLoader("");

                          }
                      });
                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }
                    ackAttempts++;
                } else {
                    stopAckPolling();
                    finish();

                }
            }
        };
        ackTimer.schedule(ackTask, 0, 30000L);
    }
    /**
     * ackTimer doubles as the running flag, so calls after the first do nothing; cancelling the
     * task stops any further runs.
     */
    private void stopAckPolling() {
        if (ackTimer != null) {
            ackTimer.purge();
            ackTimer = null;
            ackTask.cancel();
            ackTask = null;
        }
    }

}
