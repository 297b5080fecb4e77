/*
 * A screen for creating or editing one saved favourite address. Each favourite has a title (Home,
 * Office or free text) and a location taken from the search screen or from the device's current
 * position. setupViews reads the "edit", "favourite" and "From" extras, wires every listener and
 * fills the fields. The listeners and activity results then change the shared favourite and
 * selectedPlace fields. Save checks the input and calls submitFavourite, which uses
 * favoriteAddressesId to choose the request: a signed HttpRequestTask update, or a WebServiceApi
 * addTag or addFavoriteAddress call whose outcome arrives in onResponse.
 */
package com.gardania.merucab;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.booking.UserAddressStore;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.network.HttpRequestTask;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.LocationHelper;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements ResponseListener so that the WebServiceApi calls started in submitFavourite report
 * back through onResponse with this activity as the listener.
 */
public class AddEditFavourites extends BaseActivity implements ResponseListener {
    private static final String LOG_TAG = AddEditFavourites.class.getSimpleName();

    RelativeLayout activityLayout;

    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.save)
    Button save;
    @BindView(R.id.editTextTitle)
    EditText editTextTitle;
    @BindView(R.id.editTextAddress)
    EditText editTextAddress;
    @BindView(R.id.addressCard)
    CardView addressCard;
    @BindView(R.id.titleClear)
    ImageView titleClear;
    @BindView(R.id.shadowCard)
    CardView shadowCard;
    @BindView(R.id.currentLocation)
    ImageView currentLocation;

    /**
     * The record being added or edited, taken from the intent and changed in place by the radio
     * buttons, the location callback and the search result. Its favoriteAddressesId chooses the
     * save path in submitFavourite: above 1 means update, 0 means addTag (Home/Office), and -1
     * means a new custom favourite.
     */
    MsgDataResponse.FavoriteAddress favourite;
    /**
     * The place that submitFavourite sends. It is set from the search result (request 2004) or
     * rebuilt by the save handler, and stays null until one of these runs.
     */
    SelectedPlace selectedPlace = null;

    @BindView(R.id.locationList)
    LinearLayout locationList;

    boolean editMode;
    @BindView(R.id.btnHome)
    RadioButton btnHome;
    @BindView(R.id.btnOffice)
    RadioButton btnOffice;
    @BindView(R.id.btnOther)
    RadioButton btnOther;
    @BindView(R.id.btnLayout)
    RadioGroup btnLayout;
    @BindView(R.id.iconTitle)
    ImageView iconTitle;
    @BindView(R.id.titleCard)
    CardView titleCard;
    @BindView(R.id.iconAddress)
    ImageView iconAddress;
    /**
     * Value of the "From" extra. "PickupLocation" shows the Home/Office/Other radio group and
     * hides the current-location icon. "Profile" chooses the Profile analytics event names for
     * cancel and save.
     */
    String fromScreen = "";
    LocationHelper locationHelper2;
    LocationHelper.LocationResultCallback locationCallback;
    /**
     * Set by a tap on the current-location icon, so that the callback copies the fetched address
     * and coordinates into favourite once per tap and then clears the flag.
     */
    private boolean awaitingLocation = false;

    @Override
    public String getAndroidId() {
        // Returns the device's Settings.Secure.ANDROID_ID string read through this activity's
        // content resolver.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void setupViews() {
        activityLayout = (RelativeLayout) layoutInflater.inflate(
                R.layout.activity_edit_favourites, null);

        midLayout.addView(activityLayout, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // The intent must carry extras with a "favourite" FavoriteAddress. If the extras or that
        // entry are missing, the calls here and on the next lines throw before any view is bound.
        editMode = getIntent().getExtras().getBoolean("edit");
        favourite = (MsgDataResponse.FavoriteAddress) getIntent().getExtras().getSerializable("favourite");
        // The placeholder address "Current location" (case-insensitive) is replaced by the
        // reverse-geocoded address of defaultLocation, so the address field and the save
        // comparison work with a real address.
        if (favourite.getAddress().equalsIgnoreCase("Current location")) {
            favourite.setAddress(LocationHelper.getAddressFromLatLng(AddEditFavourites.this, defaultLocation.latitude, defaultLocation.longitude));
        }
        if (getIntent().hasExtra("From")) {
            fromScreen = getIntent().getExtras().getString("From");
        }
        // Binding must come after the layout is inflated and added to midLayout, since ButterKnife
        // looks the views up there. Every @BindView field is null before this line, which is why
        // the extras are read first and the views are touched only afterwards.
        ButterKnife.bind(this);
        if (fromScreen.equalsIgnoreCase("PickupLocation")) {
            btnLayout.setVisibility(View.VISIBLE);
            currentLocation.setVisibility(View.GONE);
        } else {
            currentLocation.setVisibility(View.VISIBLE);
        }

        // The plain tag holds 0 until a location is fetched and 1 after. The R.string.tag key
        // stores the last fetched address, which the save handler compares with the address field
        // to tell whether the text came from the current location.
        currentLocation.setTag(0);
        currentLocation.setTag(R.string.tag, "");
        locationCallback = new LocationHelper.LocationResultCallback() {
            @Override
            public void onLocationResult(boolean isUpdated) {


                // The result is used only when GPS is on; otherwise the callback does nothing with
                // the location.
                if (isGpsEnabled()) {

                    currentLocation.setTag(1);
                    // Reverse geocoding runs on a worker thread, and its result is posted back
                    // with runOnUiThread because views may be changed only on the main thread.
                    Thread backgroundThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            final String address = LocationHelper.getAddressFromLatLng(
                                    AddEditFavourites.this, defaultLocation.latitude, defaultLocation.longitude);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    currentLocation.setTag(R.string.tag, address);
                                    editTextAddress.setText(address);
                                    // The address is always written into the field, but favourite
                                    // is updated only once after a tap. A later callback from the
                                    // same helper changes the text without moving favourite's
                                    // coordinates.
                                    if (awaitingLocation) {
                                        favourite.setAddress(address);
                                        favourite.setLatitude(defaultLocation.latitude);
                                        favourite.setLongitude(defaultLocation.longitude);
                                        awaitingLocation = false;

                                    }
                                    messageHelper.hideLoader();
                                }
                            });

                        }
                    });
                    backgroundThread.start();

                }
            }
        };

        currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationList.removeAllViews();
                // Each tap clears the suggestions and builds a new LocationHelper that reports
                // through locationCallback. The instance is kept in locationHelper2 because
                // onActivityResult and onRequestPermissionsResult resume or reconnect the flow on
                // it.
                locationHelper2 = new LocationHelper(AddEditFavourites.this, true, locationCallback, true);
                awaitingLocation = true;
            }
        });

        locationList.setBackgroundColor(Color.WHITE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromScreen.equalsIgnoreCase("Profile")) {
                    trackEvent2("Click_Menu_Profile_EditFavourites_Cancel");
                } else {
                    trackEvent2("Click_Main_EditFavourites_Cancel");
                }
                finish();
            }
        });
        setupHeader("Favourites", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true, true, "");

        editTextAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The field is made unclickable for 500 ms so that a quick double tap cannot open
                // two search screens.
                view.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        view.setClickable(true);
                    }
                }, 500);
                Intent intent = new Intent(AddEditFavourites.this, SearchLocationActivity.class);
                SelectedPlace pickupInfo = new SelectedPlace();
                // Seeds the search screen. If the field holds a real address, the favourite's
                // coordinates are used when either is non-zero; otherwise defaultLocation is used,
                // with a reverse-geocoded address, when both of its coordinates are non-zero. An
                // empty field or "No Address" passes only defaultLocation's coordinates.
                if (!TextUtils.isEmpty(editTextAddress.getText()) && !editTextAddress.getText().toString().equalsIgnoreCase("No Address")) {
                    if (favourite.getLatitude() != 0 || favourite.getLongitude() != 0) {
                        pickupInfo.latitude = favourite.getLatitude();
                        pickupInfo.longitude  = favourite.getLongitude();
                        pickupInfo.address = favourite.getAddress();
                    } else {
                        if (defaultLocation.latitude != 0 && defaultLocation.longitude != 0) {
                            pickupInfo.latitude = defaultLocation.latitude;
                            pickupInfo.longitude = defaultLocation.longitude;
                            pickupInfo.address = LocationHelper.getAddressFromLatLng(
                                    AddEditFavourites.this, defaultLocation.latitude, defaultLocation.longitude);
                        }
                    }
                } else {
                    pickupInfo.latitude = defaultLocation.latitude;
                    pickupInfo.longitude = defaultLocation.longitude;
                }
                intent.putExtra("favourites", true);
                intent.putExtra("Lat", defaultLocation.latitude);
                intent.putExtra("Lang", defaultLocation.longitude);
                intent.putExtra("hint", "Search your Location");
                intent.putExtra("SearchType", 3);
                intent.putExtra("PickupInfo", pickupInfo);
                intent.putExtra("From", "favourite");
                // Request code 2004 is matched in onActivityResult, which reads the chosen place
                // from the "place_do" extra.
                startActivityForResult(intent, 2004);
            }
        });

        titleClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextTitle.setText("");
                // The text was just cleared, so this always places the cursor at 0.
                editTextTitle.setSelection(editTextTitle.getText().toString().trim().length());
                titleClear.setVisibility(View.GONE);
            }
        });

        editTextTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon stays hidden for an empty title and for the fixed Home/Office
                // names, which the user is not meant to erase.
                if (editable.toString().length() == 0) {
                    titleClear.setVisibility(View.GONE);
                } else {
                    if (favourite.getAddressName().equalsIgnoreCase("HOME") || favourite.getAddressName().equalsIgnoreCase("OFFICE")) {

                    } else {
                        titleClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        btnOffice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Office and Home set the id to 0, which sends them through addTag in
                // submitFavourite. The title is locked to the label and its card is hidden.
                favourite.setAddressName("Office");
                favourite.setFavoriteAddressesId(0);
                editTextTitle.setText("Office");
                editTextTitle.setFocusable(false);
                editTextTitle.setFocusableInTouchMode(false);
                editTextTitle.setEnabled(false);
                hideKeyBoard(editTextTitle);
                iconTitle.setImageResource(R.drawable.office);
                editTextAddress.setSelection(0);
                titleCard.setVisibility(View.GONE);
            }
        });

        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Other sets the id to -1, which sends the save through addFavoriteAddress with
                // the typed title. The title field is cleared, made editable and focused.
                favourite.setAddressName("");
                favourite.setFavoriteAddressesId(-1);
                editTextTitle.setText("");
                editTextTitle.requestFocus();
                editTextTitle.setFocusable(true);
                editTextTitle.setFocusableInTouchMode(true);
                editTextTitle.setEnabled(true);
                iconTitle.setImageResource(R.drawable.location_hilighted);
                editTextAddress.setSelection(0);
                titleCard.setVisibility(View.VISIBLE);
            }
        });

        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as Office but with the "Home" label and icon. onResponse keys its
                // booking-info and store updates off this name.
                favourite.setAddressName("Home");
                favourite.setFavoriteAddressesId(0);
                editTextTitle.setText("Home");
                editTextTitle.setFocusable(false);
                editTextTitle.setFocusableInTouchMode(false);
                editTextTitle.setEnabled(false);
                hideKeyBoard(editTextTitle);
                iconTitle.setImageResource(R.drawable.home);
                editTextAddress.setSelection(0);
                titleCard.setVisibility(View.GONE);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, a non-blank title, then an address that is
                // non-blank and not "No Address". The first failure shows its toast and nothing is
                // sent.
                if (NetworkUtils.isNetworkAvailable(AddEditFavourites.this)) {

                    if (fromScreen.equalsIgnoreCase("Profile")) {
                        trackEvent2("Click_Menu_Profile_EditFavourites_Save");
                    } else {
                        trackEvent2("Click_Main_EditFavourites_Save");
                    }
                    if (!TextUtils.isEmpty(editTextTitle.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(editTextAddress.getText().toString().trim()) && !editTextAddress.getText().toString().equalsIgnoreCase("No Address")) {
                            // The address text equals the last fetched current-location address,
                            // so the place is rebuilt from defaultLocation and carries
                            // cachedString as extraInfo.
                            if (editTextAddress.getText().toString().equalsIgnoreCase(currentLocation.getTag(R.string.tag).toString().trim())) {
                                selectedPlace = new SelectedPlace();
                                selectedPlace.latitude = defaultLocation.latitude;
                                selectedPlace.longitude = defaultLocation.longitude;
                                selectedPlace.address = editTextAddress.getText().toString();
                                selectedPlace.extraInfo = cachedString;
                                submitFavourite();
                            } else {
                                // The address is unchanged from the favourite's, so its stored
                                // coordinates are reused. A search result also lands here, because
                                // onActivityResult writes the same address into both the field and
                                // favourite.
                                if (favourite.getAddress().equalsIgnoreCase(editTextAddress.getText().toString())) {
                                    selectedPlace = new SelectedPlace();
                                    selectedPlace.address = favourite.getAddress();
                                    selectedPlace.latitude = favourite.getLatitude();
                                    selectedPlace.longitude = favourite.getLongitude();
                                    submitFavourite();
                                } else {
                                    // Neither match applies, so the existing selectedPlace is sent
                                    // as it stands.
                                    submitFavourite();
                                }
                            }
                        } else {
                            messageHelper.showCustomToast("Please enter location.");
                        }
                    } else {
                        messageHelper.showCustomToast("Please enter Title.");
                    }
                } else {
                    messageHelper.showCustomToast(getString(R.string.internet_msg));
                }
            }
        });
        // The group is visible only for "PickupLocation". Clicking Other sets the id to -1 and the
        // name to "", so the fill below always takes its custom branch with an empty title.
        if (btnLayout.getVisibility() == View.VISIBLE) {
            btnOther.performClick();
        }
        // Edit and add differ only for custom favourites. Edit always shows the clear icon and
        // does not request focus. Add focuses the title and shows the clear icon only when a name
        // exists.
        if (editMode) {
            // Id 0 together with the name Home or Office (case-insensitive) marks a fixed tag, so
            // the title is locked and given the matching icon.
            if (favourite.getFavoriteAddressesId() == 0 &&
                    (favourite.getAddressName().equalsIgnoreCase("HOME") || favourite.getAddressName().equalsIgnoreCase("OFFICE"))) {
                editTextTitle.setFocusable(false);
                editTextTitle.setFocusableInTouchMode(false);
                editTextTitle.setEnabled(false);
                editTextTitle.setText(favourite.getAddressName());
                editTextTitle.setSelection(editTextTitle.getText().toString().trim().length());
                editTextAddress.setText(favourite.getAddress());
                editTextAddress.setSelection(0);
                if (favourite.getAddressName().equalsIgnoreCase("HOME")) {
                    iconTitle.setImageResource(R.drawable.home);
                } else if (favourite.getAddressName().equalsIgnoreCase("OFFICE")) {
                    iconTitle.setImageResource(R.drawable.office);
                }
                titleClear.setVisibility(View.GONE);
            } else {
                editTextTitle.setText(favourite.getAddressName());
                editTextTitle.setSelection(editTextTitle.getText().toString().trim().length());
                titleClear.setVisibility(View.VISIBLE);
                editTextAddress.setText(favourite.getAddress());
                editTextAddress.setSelection(0);
                iconTitle.setImageResource(R.drawable.location_hilighted);
            }
        } else {
            if (favourite.getFavoriteAddressesId() == 0 &&
                    (favourite.getAddressName().equalsIgnoreCase("HOME") || favourite.getAddressName().equalsIgnoreCase("OFFICE"))) {
                editTextTitle.setFocusable(false);
                editTextTitle.setFocusableInTouchMode(false);
                editTextTitle.setEnabled(false);
                editTextTitle.setText(favourite.getAddressName());
                editTextTitle.setSelection(editTextTitle.getText().toString().trim().length());
                editTextAddress.setText(favourite.getAddress());
                editTextAddress.setSelection(0);
                if (favourite.getAddressName().equalsIgnoreCase("HOME")) {
                    iconTitle.setImageResource(R.drawable.home);
                } else if (favourite.getAddressName().equalsIgnoreCase("OFFICE")) {
                    iconTitle.setImageResource(R.drawable.office);
                }
                titleClear.setVisibility(View.GONE);
            } else {
                editTextTitle.setText(favourite.getAddressName());
                editTextAddress.setText(favourite.getAddress());
                editTextTitle.requestFocus();
                editTextTitle.setSelection(editTextTitle.getText().toString().trim().length());
                if (!TextUtils.isEmpty(favourite.getAddressName())) {
                    titleClear.setVisibility(View.VISIBLE);
                }
                iconTitle.setImageResource(R.drawable.location_hilighted);
            }
        }
    }

    /**
     * Computes HMAC-SHA256 of data under key, turning both strings into bytes with the platform
     * default charset. The 32-byte digest becomes 64 lowercase hex characters, two per byte, so
     * byte 0x0a adds "0a". Any exception returns null instead of a hash.
     */
    public static String hmacSha256(String data, String key) {
        String hash="";
        AppLogger.log("###################", "" + data);
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            byte[] bytes = sha256_HMAC.doFinal(data.getBytes());
            for (byte aByte : bytes) {
                hash += String.format("%02x", aByte);
            }
        } catch (Exception e) {
            hash = null;
        }
        return hash;
    }

    // Joins the values as "$$v1|v2|...$$" and signs the result with the given key.
    private String signPayload(String pinData, ArrayList<String> pinKeys) {
        String data = "";

        AppLogger.log("@@@@@@@@@@@@@@@@@@data", "" + pinKeys);

        // Trace for three values ["m", "u", "f"]: i=0 gives "$$m|", i=1 adds "u|", and i=2, the
        // last, adds "f$$", giving "$$m|u|f$$". A single value is handled apart because the loop
        // would treat it as both first and last.
        if (pinKeys.size() == 1) {
            data = "$$" + pinKeys.get(0) + "$$";
        } else {
            for (int i = 0; i < pinKeys.size(); i++) {
                if (i == 0) {
                    data += "$$" + pinKeys.get(i) + "|";
                } else if (i == pinKeys.size() - 1) {
                    data += pinKeys.get(i) + "$$";
                } else {
                    data += pinKeys.get(i) + "|";
                }
            }
        }
        AppLogger.log("@@@@@@@@@@@@@@@@@@pattern", "" + data);
        // pinData is the HMAC key and the joined string is the message.
        return hmacSha256(data, pinData);
    }

    /**
     * Sends the edited favourite to the update endpoint with the user id, favourite id, trimmed
     * title and selectedPlace's address and coordinates. A signature over the mobile number, user
     * id and favourite id goes with it.
     */
    private void updateFavourite() {
        try {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("user_id",
                    PrefUtils.getInt("login_cred", "user_id") + ""));
            params.add(new BasicNameValuePair("favorite_addresses_id", String.valueOf(favourite.getFavoriteAddressesId())));
            params.add(new BasicNameValuePair("address_name", editTextTitle.getText().toString().trim()));
            params.add(new BasicNameValuePair("address", selectedPlace.address));
            params.add(new BasicNameValuePair("latitude", "" + selectedPlace.latitude));
            params.add(new BasicNameValuePair("longitude", "" + selectedPlace.longitude));

            // The key is "UpdateFavAdd_" followed by the stored mobile number. With mobile m, user
            // u and id f, signPayload signs "$$m|u|f$$" under the key "UpdateFavAdd_m".
            String key = "UpdateFavAdd_" + PrefUtils.getString("login_cred", "mobile_num");


            ArrayList<String> valuesPayload = new ArrayList<>();
            valuesPayload.add(PrefUtils.getString("login_cred", "mobile_num"));
            valuesPayload.add(PrefUtils.getInt("login_cred", "user_id") + "");
            valuesPayload.add(String.valueOf(favourite.getFavoriteAddressesId()));

            String signature = signPayload(key, valuesPayload);

            // The request details go into the constructor. The result arrives in the anonymous
            // listener, not in onResponse.
            HttpRequestTask task = new HttpRequestTask(AddEditFavourites.this, signature, ApiEndpoints.UPDATE_FAVORITE_ADRESSES_API,
                    "POST", ApiMethod.WS_UPDATE_FAVORITE_ADDRESS.toString(), params, new com.gardania.merucab.network2.ResponseListener() {
                @Override
                public void onSuccess(Object data)  {
                    try {
                        JSONObject resObj = new JSONObject(data.toString());

                        // Success means the response JSON's "code" string equals "200". The
                        // activity then returns RESULT_OK and closes; any other code shows the
                        // server's "message".
                        if (resObj.getString("code").equalsIgnoreCase("200")) {
                            setResult(RESULT_OK);
                            messageHelper.hideLoader();
                            finish();
                        } else {
                            messageHelper.hideLoader();
                            messageHelper.showCustomToast(resObj.getString("message"));
                        }
                    } catch (Exception e) {
                        messageHelper.hideLoader();
                        AppLogger.log(LOG_TAG, e.getMessage());
                        messageHelper.showCustomToast("Please try again");
                    }
                }

                @Override
                public void onFailure() {
                    messageHelper.showLoader("");

                }
            });
            // Starts the task. All request data was supplied through the constructor, so no
            // arguments are passed.
            task.execute(new String[0]);
        } catch (Exception e) {
            AppLogger.log(LOG_TAG, e.getMessage());
        }

    }

    /**
     * Chooses the request from favoriteAddressesId: above 1 updates an existing favourite, 0 adds
     * a Home/Office tag, and -1 adds a custom favourite. Exceptions are logged only.
     */
    private void submitFavourite() {
        try {
            if (favourite.getFavoriteAddressesId() > 1) {
                updateFavourite();
            } else {
                if (favourite.getFavoriteAddressesId() == 0) {
                    // addTag returning true means the call was started, so the loader is shown
                    // until onResponse hides it. False shows the no-internet message.
                    if (new WebServiceApi(AddEditFavourites.this, AddEditFavourites.this).addTag(favourite.getAddressName(),
                            selectedPlace.address, String.valueOf(selectedPlace.latitude), String.valueOf(selectedPlace.longitude))) {
                        messageHelper.showLoader("");
                    } else {
                        messageHelper.showCustomToast(getString(R.string.internet_msg));
                    }
                } else if (favourite.getFavoriteAddressesId() == -1 && selectedPlace != null) {
                    if (new WebServiceApi(AddEditFavourites.this, AddEditFavourites.this).addFavoriteAddress(
                            selectedPlace.address, editTextTitle.getText().toString(),
                            String.valueOf(selectedPlace.latitude), String.valueOf(selectedPlace.longitude))) {
                        messageHelper.showLoader("");
                    } else {
                        messageHelper.showCustomToast(getString(R.string.internet_msg));
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.log(LOG_TAG, e.getMessage());
        }
    }

    @Override
    public void onResponse(ServiceResponse dataInfo) {
        // Results are told apart by method. For both calls, messageCode -1 and 0 are failure cases
        // and any other code with non-null data counts as a reply.
        if (dataInfo.method == ApiMethod.WS_ADD_FAVORITE_ADDRESS) {
            messageHelper.hideLoader();
            if (dataInfo.messageCode != -1 &&
                    dataInfo.messageCode != 0 &&
                    dataInfo.data != null) {

                // For a new custom favourite, any String data counts as success. A non-String
                // reply leaves the screen open with the loader hidden.
                if (dataInfo.data instanceof String) {
                    setResult(RESULT_OK);
                    finish();
                }

            } else if (dataInfo.messageCode == 0 &&
                    dataInfo.data != null) {
                messageHelper.hideLoader();
                // Code 0 shows the returned data, cast to String, as the error message.
                messageHelper.showCustomToast((String) dataInfo.data);
            } else if (dataInfo.messageCode == -1 &&
                    dataInfo.data != null) {
                // For the add-favourite call, code -1 only hides the loader. The tag call below
                // also shows the data as a toast.
                messageHelper.hideLoader();

            }
        } else if (dataInfo.method == ApiMethod.WS_ADD_TAG) {
            messageHelper.hideLoader();
            if (dataInfo.messageCode != -1 &&
                    dataInfo.messageCode != 0 &&
                    dataInfo.data != null) {

                boolean isSuccess = false;
                if (dataInfo.data instanceof String) {
                    String response = (String) dataInfo.data;
                    // A tag save succeeds only when the data is the string "true"
                    // (case-insensitive); any other reply leaves the screen open.
                    if (response.equalsIgnoreCase("true")) {
                        isSuccess = true;
                    }
                }
                if (isSuccess) {

                    // Copies the saved place into favourite. Home also writes
                    // AppConstants.currentBookingInfo and Office writes
                    // AppConstants.lastBookingInfo. Each saves favourite through UserAddressStore
                    // with its own first argument (1000 or 2000) and then reloads the user's
                    // addresses.
                    favourite.setAddress(selectedPlace.address);
                    favourite.setLatitude(selectedPlace.latitude);
                    favourite.setLongitude(selectedPlace.longitude);
                    favourite.setAddress(selectedPlace.address);
                    if (favourite.getAddressName().equalsIgnoreCase("HOME")) {
                        AppConstants.currentBookingInfo.address = selectedPlace.address;
                        AppConstants.currentBookingInfo.longitude = selectedPlace.longitude;
                        AppConstants.currentBookingInfo.latitude = selectedPlace.latitude;
                        new UserAddressStore().saveAddress(1000, favourite, PrefUtils.getInt("login_cred", "user_id"), PrefUtils.getString("login_cred", "mobile_num"));
                        new UserAddressStore().loadAddresses(PrefUtils.getInt("login_cred", "user_id"));
                    } else if (favourite.getAddressName().equalsIgnoreCase("OFFICE")) {
                        AppConstants.lastBookingInfo.address = selectedPlace.address;
                        AppConstants.lastBookingInfo.longitude = selectedPlace.longitude;
                        AppConstants.lastBookingInfo.latitude = selectedPlace.latitude;
                        new UserAddressStore().saveAddress(2000, favourite, PrefUtils.getInt("login_cred", "user_id"), PrefUtils.getString("login_cred", "mobile_num"));
                        new UserAddressStore().loadAddresses(PrefUtils.getInt("login_cred", "user_id"));

                    }
                    messageHelper.hideLoader();
                    // setResult comes before finish so the result code is delivered with the
                    // closing activity.
                    setResult(RESULT_OK);
                    finish();
                    try {
                        JSONObject eventValue = new JSONObject();

                    } catch (Exception e) {
                        AppLogger.log(LOG_TAG, e.getMessage());
                    }

                }
            } else if (dataInfo.messageCode == 0 &&
                    dataInfo.data != null) {
                messageHelper.hideLoader();
                messageHelper.showCustomToast((String) dataInfo.data);
            } else if (dataInfo.messageCode == -1 &&
                    dataInfo.data != null) {
                messageHelper.hideLoader();
                messageHelper.showCustomToast((String) dataInfo.data);

            }
        }
    }

    /**
     * Sends an AppsFlyer event with all spaces removed from the name and one "DateTime" value
     * holding the current epoch milliseconds. An empty or null name sends nothing.
     */
    public void trackEvent2(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("DateTime", System.currentTimeMillis());
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), eventName.replaceAll(" ", ""), eventValue);
        }
    }

    /**
     * Marks a button as selected by setting its text colour and the active radio drawable on its
     * left side; the zeros leave the other sides without drawables.
     */
    public void setActiveStyle(Button button) {
        button.setTextColor(Color.parseColor("#282460"));
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_active_svg, 0, 0, 0);
    }

    /**
     * The unselected counterpart of setActiveStyle, using the inactive drawable and a grey text
     * colour.
     */
    public void setInactiveStyle(Button button) {
        button.setTextColor(Color.parseColor("#757575"));
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radiobutton_nonactive_svg, 0, 0, 0);
    }

    /**
     * Replaces the stored current-location address with the prompt text, so the save handler's
     * current-location match fails for any fetched address. Passing true also reconnects
     * locationHelper2's API client; either way the loader is hidden.
     */
    public void resetCurrentLocation(boolean resetButton) {
        currentLocation.setTag(R.string.tag, "Tap here to fetch current location");
        if (resetButton) {
            locationHelper2.connectApiClient();

        }
        messageHelper.hideLoader();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 112 restarts the location flow whatever the result. Code 299 restarts it on
        // RESULT_OK and resets the stored location on RESULT_CANCELED. Code 2004 carries the
        // search screen's place.
        switch (requestCode) {
            case 112:
                locationHelper2.startLocationFlow(true);
                break;

            case 299:
                if (resultCode == RESULT_OK) {
                    locationHelper2.startLocationFlow(true);
                } else if (resultCode == RESULT_CANCELED) {
                    resetCurrentLocation(false);
                }
                break;
            case 2004:
                if (resultCode == RESULT_OK && data != null) {
                    // Writing the same place into both the field and favourite makes the save
                    // handler's address match succeed, so the place is rebuilt from favourite's
                    // stored coordinates.
                    selectedPlace = (SelectedPlace) data.getSerializableExtra("place_do");
                    editTextAddress.setText(selectedPlace.address);
                    editTextAddress.setSelection(0);
                    favourite.setAddress(selectedPlace.address);
                    favourite.setLatitude(selectedPlace.latitude);
                    favourite.setLongitude(selectedPlace.longitude);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles request 999 and expects at least two permissions. With fewer, the array access
     * throws, and the exception is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 999:
                try {
                    // When either permission no longer asks for a rationale, the grants decide:
                    // both granted resumes the location flow, otherwise the settings dialog opens.
                    // When both still ask for a rationale, the stored location is reset and the
                    // API client reconnected.
                    if (!(ActivityCompat.shouldShowRequestPermissionRationale(AddEditFavourites.this,
                            permissions[0]) && ActivityCompat.shouldShowRequestPermissionRationale(AddEditFavourites.this,
                            permissions[1]))) {
                        if (ContextCompat.checkSelfPermission(AddEditFavourites.this,
                                permissions[0]) == PackageManager.PERMISSION_GRANTED &&
                                ContextCompat
                                        .checkSelfPermission
                                                (AddEditFavourites.this,
                                                        permissions[1]) ==
                                        PackageManager.PERMISSION_GRANTED) {
                            locationHelper2.startLocationFlow(true);
                        } else {
                            showPermissionSettingsDialog();
                        }
                        messageHelper.hideLoader();
                    } else {

                        resetCurrentLocation(true);
                        messageHelper.hideLoader();


                    }
                } catch (Exception e) {
                    AppLogger.log(LOG_TAG, e.getMessage());
                }
                break;
            default:
                break;
        }

    }
}
