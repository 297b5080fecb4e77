/*
 * Lets the user edit the emergency contacts kept in the "login_cred" preferences and send them to
 * the server. setupViews builds one editable row per stored contact inside container.
 * collectContacts reads the rows back: the first two rows go into fixed name/number fields and the
 * rest go into a JSON array. The save button sends those values through WebServiceApi. The reply
 * arrives in onResponse, which on success writes the same preference keys setupViews reads, so the
 * next visit shows the saved rows; validateContacts must pass before a row is added or a save is
 * sent.
 */
package com.gardania.merucab;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appsflyer.AppsFlyerLib;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateIceContactDetails extends BaseActivity implements View.OnClickListener, ResponseListener {
    private static final String TAG = UpdateIceContactDetails.class.getSimpleName();
    private String screenName = "PROFILE";

    @BindView(R.id.addMore)
    TextView addMore;

    @BindView(R.id.btnFillContactInfoSave)
    Button btnFillContactInfoSave;

    @BindView(R.id.container)
    LinearLayout container;

    @BindView(R.id.tvFillContactInfoCancel)
    Button tvFillContactInfoCancel;
    private RelativeLayout rootLayout;

    private String contactNumber1, contactName1, contactName2, contactNumber2, trackingNumber;
    private String userEmail, userName;
    private int userId;

    /**
     * Holds every contact after the second as an object with e_name and e_number; collectContacts
     * replaces it on each save and onResponse stores its JSON text under contactInfo.
     */
    JSONArray contactInfoArray = new JSONArray();
    /**
     * Parsed from the contactInfo preference in setupViews and only used to rebuild the extra
     * rows.
     */
    JSONArray savedContactInfo = new JSONArray();

    @Override
    public void setupViews() {
        // *** Tracking ***//
        AppConstants.isBookingInProgress = false;
        Analytics.logScreen(screenName, this);

        rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.ice_alert_fill_contact_info_of_friends, null);
        midLayout.addView(rootLayout);
        // Binding looks views up from the window's decor view, so rootLayout has to be attached to
        // midLayout first or the required-view lookups throw.
        ButterKnife.bind(this);
        // Inflating with a null parent drops the XML layout params, so the root is stretched to
        // fill midLayout here.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Each value is read from the "login_cred" preference file; the contact keys are the same
        // ones onResponse writes after a successful save.
        userName = PrefUtils.getPrefString("login_cred", "name");
        userEmail = PrefUtils.getPrefString("login_cred", "email");
        userId = PrefUtils.getInt("login_cred", "user_id");
        trackingNumber = PrefUtils.getPrefString("login_cred", "tracking_num");
        contactName1 = PrefUtils.getPrefString("login_cred", "contactName1");
        contactNumber1 = PrefUtils.getPrefString("login_cred", "contactNumber1");
        contactName2 = PrefUtils.getPrefString("login_cred", "contactName2");
        contactNumber2 = PrefUtils.getPrefString("login_cred", "contactNumber2");

        setupHeader("Update Ice Details", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true, true, "");

        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row is added only while there are at most four, so five is the limit; with
                // four rows a fifth is added and addContactRow then hides addMore because the
                // count becomes five.
                if (container.getChildCount() <= 4) {
                    if (validateContacts()) addContactRow("", "", true);
                }
                trackEvent11("Click_Menu_Profile_EditICE_AddMore");
            }
        });

        // The first row is always added, even when both stored values are empty, and has no remove
        // control, so at least one row always remains.
        addContactRow(contactName1, contactNumber1, false);
        // The second fixed contact gets a row only when both its name and its number are
        // non-empty.
        if ((!TextUtils.isEmpty(contactName2)) && (!TextUtils.isEmpty(contactNumber2))) {
            addContactRow(contactName2, contactNumber2, true);
        }

        // Extra contacts come from the JSON text saved by onResponse; a missing or unparsable
        // preference, or an entry lacking e_name or e_number, is logged, and rows added before the
        // failure stay.
        try {
            savedContactInfo = new JSONArray(PrefUtils.getPrefString("login_cred", "contactInfo"));
            for (int i = 0; i < savedContactInfo.length(); i++) {
                JSONObject obj = savedContactInfo.getJSONObject(i);
                addContactRow(obj.getString("e_name"), obj.getString("e_number"), true);
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }

        btnFillContactInfoSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails its toasts have already been shown and nothing is sent,
                // but the save event is still tracked below.
                if (validateContacts()) {

                    // Overwrites the four contact fields and contactInfoArray from the rows, so
                    // both the request and the later preference write use what is on screen.
                    collectContacts();
                    messageHelper.showLoader("");
                    // A false return means the request was not sent, so the loader is hidden here;
                    // otherwise onResponse hides it when the reply comes back.
                    if (!new WebServiceApi(UpdateIceContactDetails.this, UpdateIceContactDetails.this).updateUserProfile(userId + "", userName, userEmail, contactName1, contactNumber1, contactName2, contactNumber2, trackingNumber, contactInfoArray, false)) {
                        messageHelper.hideLoader();
                        messageHelper.showCustomToast(getString(R.string.internet_msg));
                    }
                }
                trackEvent11("Click_Menu_Profile_EditICE_Save");
            }
        });
        tvFillContactInfoCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                trackEvent11("Click_Menu_Profile_EditICE_Cancel");
            }
        });
    }

    @Override
    public void onResponse(ServiceResponse data) {
        // Only replies to the profile update are handled; replies for other methods leave the
        // loader as it is.
        if (data.method == ApiMethod.WS_UPDATE_USERPROFILE) {
            // Commas in names become ^ before the names go into the comma-separated output text
            // below.
            String escapedName1 = contactName1.contains(",") ?
                    contactName1.replace(",", "^") : contactName1;

            String escapedName2 = contactName2.contains(",") ?
                    contactName2.replace(",", "^") : contactName2;
            // Any code other than -1 and 0 with non-null data counts as success, and the
            // preferences are written only when that data is a String.
            if (data.messageCode != -1 && data.messageCode != 0 && data.data != null) {
                if (data.data instanceof String) {
                    PreferenceItem pref = new PreferenceItem("name", userName, 104);
                    PreferenceItem prefEmail = new PreferenceItem("email", userEmail, 104);
                    PreferenceItem prefTrackingNum = new PreferenceItem("tracking_num", trackingNumber, 104);
                    PrefUtils.savePreference("login_cred", pref);
                    PrefUtils.savePreference("login_cred", prefEmail);
                    PrefUtils.savePreference("login_cred", prefTrackingNum);

                    PreferenceItem prefContactInfo1 = new PreferenceItem("contactName1", contactName1, 104);
                    PreferenceItem pref_contactNumber1 = new PreferenceItem("contactNumber1", contactNumber1, 104);
                    PreferenceItem pref_contactName2 = new PreferenceItem("contactName2", contactName2, 104);
                    PreferenceItem pref_contactNumber2 = new PreferenceItem("contactNumber2", contactNumber2, 104);
                    // Concatenating with an empty string yields the array's JSON text, which
                    // setupViews parses back with new JSONArray on the next visit.
                    PreferenceItem pref_contactInfo = new PreferenceItem("contactInfo", contactInfoArray + "", 104);
                    PrefUtils.savePreference("login_cred", prefContactInfo1);
                    PrefUtils.savePreference("login_cred", pref_contactNumber1);
                    PrefUtils.savePreference("login_cred", pref_contactName2);
                    PrefUtils.savePreference("login_cred", pref_contactNumber2);
                    PrefUtils.savePreference("login_cred", pref_contactInfo);

                    Analytics.logEvent(screenName, "Click", "Update Profile", null);
                    StringBuffer output = new StringBuffer();
                    output.append(",Tracking Number," + trackingNumber);
                    output.append(",Contact Name1," + escapedName1 +
                            ",Contact Number1," + contactNumber1);
                    output.append(",Contact Name2," + escapedName2 +
                            ",Contact Number2," + contactNumber2);

                    JSONObject offerData = new JSONObject();
                    try {
                        offerData.put("CustomerEmergencyContactNo", contactNumber1 + "," + contactNumber2 + "," + contactInfoArray);
                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                    }

                    // RESULT_OK tells the calling activity the contacts were saved, and the screen
                    // closes only after the preferences are written.
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (data.messageCode == 0 && data.data != null) {
                // Codes 0 and -1 both show the server's message, cast to String.
                messageHelper.showCustomToast((String) data.data);
            } else if (data.messageCode == -1 && data.data != null) {
                messageHelper.showCustomToast((String) data.data);
            }
            // Runs for every profile-update reply, so the loader shown on save is hidden whatever
            // the outcome.
            messageHelper.hideLoader();
        }
    }


    /**
     * Inflates one contact_row, fills in the given name and number and appends it to container.
     * Deletable rows hide the label and show a remove control; the non-deletable first row keeps
     * its label and has no remove control.
     */
    public void addContactRow(String contact_name, String contact_number, boolean isDeletable) {

        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.contact_row, null);
        EditText name = (EditText) layout.findViewById(R.id.name);
        TextView remove = (TextView) layout.findViewById(R.id.remove);
        final CardView contactCard = (CardView) layout.findViewById(R.id.contactCard);
        TextView lblContact = (TextView) layout.findViewById(R.id.label);
        EditText mobile = (EditText) layout.findViewById(R.id.mobile);
        name.setText(contact_name);
        // Places the cursor at the length of the trimmed name.
        name.setSelection(name.getText().toString().trim().length());
        mobile.setText(contact_number);

        if (isDeletable) {
            lblContact.setVisibility(View.INVISIBLE);
            remove.setVisibility(View.VISIBLE);
        } else {
            remove.setVisibility(View.GONE);
        }
        // Below API 21 the card gets compat padding and a corner radius computed from its real
        // height after its first layout.
        if (Build.VERSION.SDK_INT < 21) {
            contactCard.setUseCompatPadding(true);
            contactCard.setPreventCornerOverlap(false);

            final ViewTreeObserver observer = contactCard.getViewTreeObserver();

            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    viewHeight = contactCard.getHeight();
                    // The listener removes itself on its first call, so the radius is set once; a
                    // card 120 px tall gets radius 20.
                    contactCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    contactCard.setRadius(viewHeight / 6);
                }
            });

        }

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After removal, the same rule as in addContactRow decides whether addMore is
                // shown: at four rows or fewer it reappears.
                container.removeView(layout);
                if (container.getChildCount() <= 4) {
                    addMore.setVisibility(View.VISIBLE);
                    layout.setPadding(0, 0, 0, 0);
                } else {
                    addMore.setVisibility(View.GONE);
                    layout.setPadding(0, 0, 0, 20);
                }
            }
        });

        // The count is taken after the row is added, so the fifth row hides addMore and gets 20 px
        // of bottom padding, while rows one to four leave it visible.
        container.addView(layout);

        if (container.getChildCount() <= 4) {
            addMore.setVisibility(View.VISIBLE);
            layout.setPadding(0, 0, 0, 0);
        } else {
            addMore.setVisibility(View.GONE);
            layout.setPadding(0, 0, 0, 20);
        }
    }

    /**
     * Reads every row back in screen order, resetting the contact fields and replacing
     * contactInfoArray. Children 2 and 4 of the card's inner layout must stay the name and mobile
     * fields of contact_row, or the casts fail.
     */
    public void collectContacts() {
        contactInfoArray = new JSONArray();
        contactName1 = "";
        contactNumber1 = "";
        contactName2 = "";
        contactNumber2 = "";
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout lin = (LinearLayout) container.getChildAt(i);
            CardView card = (CardView) lin.getChildAt(0);
            LinearLayout inlin = (LinearLayout) card.getChildAt(0);
            EditText name = (EditText) inlin.getChildAt(2);
            EditText mobile = (EditText) inlin.getChildAt(4);

            String con_name = name.getText().toString().trim();
            String con_number = mobile.getText().toString().trim();

            /* The first two rows go into the fixed contact fields,
            * further contacts are stored in the JSON array along with name and number
            *
            * */
            if (i == 0) {
                contactName1 = con_name;
                contactNumber1 = con_number;
            } else if (i == 1) {
                contactName2 = con_name;
                contactNumber2 = con_number;
            } else {
                // With four rows, rows 0 and 1 fill the fixed fields and rows 2 and 3 become two
                // array entries; with one row, contact 2 stays empty and the array is empty.
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("e_name", con_name);
                    obj.put("e_number", con_number);

                    contactInfoArray.put(obj);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }


            }
        }
    }

    /**
     * Sends the event to AppsFlyer with spaces removed and the current time in milliseconds under
     * DateTime; empty or null names are skipped.
     */
    public void trackEvent11(String event) {
        if (!TextUtils.isEmpty(event)) {
            Map<String, Object> event_update = new HashMap<String, Object>();
            event_update.put("DateTime", System.currentTimeMillis());
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), event.replaceAll(" ", ""), event_update);
        }
    }

    @Override
    public void onBackPressed() {
        // The base call finishes the activity first, and the back event is logged afterwards.
        super.onBackPressed();

        trackEvent11("Menu_Profile_EditICE_Back");
    }

    /**
     * Checks every row without stopping at the first failure, so several toasts can queue. A row
     * fails when its trimmed name is empty, its name starts with a digit, or
     * CryptoUtils.isValidMobileNumber rejects its number; the result is true only if every row
     * passes.
     */
    private boolean validateContacts() {
        boolean isValid = true;
        for (int i = 0; i < container.getChildCount(); i++) {
            LinearLayout lin = (LinearLayout) container.getChildAt(i);
            CardView card = (CardView) lin.getChildAt(0);
            LinearLayout inlin = (LinearLayout) card.getChildAt(0);
            EditText name = (EditText) inlin.getChildAt(2);
            EditText mobile = (EditText) inlin.getChildAt(4);

            String con_name = name.getText().toString().trim();
            String con_number = mobile.getText().toString().trim();

            // Because of the else-if chain, only the first failing check of a row shows its
            // message.
            if (TextUtils.isEmpty(con_name)) {
                isValid = false;
                messageHelper.showCustomToast(getString(R.string.empty_name_alert_person1));
            } else if (Character.isDigit(con_name.charAt(0))) {
                messageHelper.showCustomToast(getString(R.string.invalid_name_alert_person));
                isValid = false;
            } else if (!CryptoUtils.isValidMobileNumber(con_number)) {
                isValid = false;
                messageHelper.showCustomToast(getString(R.string.empty_phone_no_alert_person1));
            }
        }
        return isValid;
    }
}
