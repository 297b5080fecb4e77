/*
 * Shows an emergency-alert popup for one emergency, fetching its details by id and letting the
 * user track the cabs on a map, call the customer or call a chosen cab's driver. setupViews builds
 * a non-cancelable Dialog, binds its views, reads emergency_id from the launching intent and
 * starts the details request. onResponse fills the dialog and the cab list, and the stored
 * alertDetails and cabInfo later feed the map launch and callNumber. Calls go through a
 * confirmation dialog whose tag reaches handleDialogAction, which sets callUserMode before
 * callNumber. The CALL_PHONE permission result, or a return to the screen after the settings
 * dialog, retries callNumber.
 */
package com.gardania.merucab;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.adapters.IceAlertTrackCabsAdapter;
import com.gardania.merucab.dataobjects.AlertCab;
import com.gardania.merucab.dataobjects.CustomerAlert;
import com.gardania.merucab.dialogs.ItemSelectionListener;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.CryptoUtils;

/**
 * Displays the actual GCM notification activity on the device
 */
public class GCMAlertNotificationActivity extends BaseActivity implements ResponseListener,ItemSelectionListener {
    private static final String TAG = GCMAlertNotificationActivity.class.getSimpleName();
    private final String analyticsTag = "GCMAlertNotification";

    private RelativeLayout dialogLayout;
    @BindView(R.id.tvIceAlertTracCabBody)
    TextView tvIceAlertTracCabBody;
    @BindView(R.id.btnIceAlertTracCabTrackOnMap)
    Button btnIceAlertTracCabTrackOnMap;
    @BindView(R.id.btnIceAlertCallUser)
    Button btnIceAlertCallUser;
    @BindView(R.id.tvIceAlertTracCabClose)
    Button tvIceAlertTracCabClose;
    @BindView(R.id.lvIceAlertTracCab)
    ListView lvIceAlertTracCab;

    private IceAlertTrackCabsAdapter cabsAdapter;
    private CustomerAlert alertDetails;
    private AlertCab cabInfo;
    /**
     * Stays 0 when the launching intent lacks FromNotification, and the details request is then
     * made with 0.
     */
    private int emergencyId = 0;
    /**
     * Chooses whose number callNumber dials: true for the customer, false for the selected cab's
     * driver. Only handleDialogAction sets it.
     */
    boolean callUserMode = false;

    Dialog dialog;

    @Override
    public void setupViews() {
        this.midLayout.setVisibility(View.GONE);
        Analytics.logScreen(analyticsTag,this);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            /*start in portrait mode*/
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Dismisses a dialog left from an earlier setupViews run, so only one popup is on screen.
        if (dialog != null)
            dialog.dismiss();

        dialogLayout = (RelativeLayout) layoutInflater.inflate(R.layout.icealert_track_cab_list, null);

        dialog = new Dialog ( this );
        dialog.requestWindowFeature ( Window.FEATURE_NO_TITLE );
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Binds the @BindView fields to views inside the inflated dialog layout, not the activity
        // content. It must run after the inflate and before any bound field is used, from the list
        // setup onward.
        ButterKnife.bind ( this, dialogLayout );
        dialog.setContentView ( dialogLayout );
        // Back and outside touches cannot close the popup, so the buttons are the only way out.
        dialog.setCancelable ( false );

        dialog.show ();

        lvIceAlertTracCab.setCacheColorHint(0);
        lvIceAlertTracCab.setFadingEdgeLength(0);
        lvIceAlertTracCab.setDividerHeight ( 0 );

        //Receive the data from notification
        if (getIntent().hasExtra("FromNotification")) {
            // The extra arrives as a string and CryptoUtils.toInt turns it into the id sent to
            // getAlertDetails.
            emergencyId=CryptoUtils.toInt(getIntent().getExtras().getString("emergency_id"));
        }

        //Get the alert details
        WebServiceApi webServiceApi = new WebServiceApi(GCMAlertNotificationActivity.this, this);
        // A true result means a request was sent, and the loader stays up until onResponse hides
        // it. A false result shows the no-internet toast and leaves the dialog empty.
        if (webServiceApi.getAlertDetails(emergencyId))
            messageHelper.showLoader("");
        else
            messageHelper.showCustomToast(getString(R.string.internet_msg));

        btnIceAlertTracCabTrackOnMap.setTypeface(Typeface.DEFAULT_BOLD);

        btnIceAlertTracCabTrackOnMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish ();
                dialog.dismiss ();
                AppLogger.log("in GCM notification","notification !!!!!!!!!!!");
                Analytics.logEvent(analyticsTag,"Click","TrackCabOnMap",System.currentTimeMillis());

                // Hands the screen over to UserLocationActivity with the emergency id and
                // alertDetails as last stored by onResponse. This value is null if no response has
                // arrived yet.
                Intent i = new Intent(GCMAlertNotificationActivity.this,UserLocationActivity.class);
                i.putExtra("FromNotification", "Notification");
                Bundle bundle = new Bundle();
                bundle.putSerializable("Data", alertDetails);
                i.putExtra("Bundle",bundle);
                i.putExtra("emergency_id",emergencyId);
                startActivity(i);
            }
        });

        tvIceAlertTracCabClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });

        btnIceAlertCallUser.setTypeface(Typeface.DEFAULT_BOLD);
        btnIceAlertCallUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The customer's name is added only after the details have loaded. The last
                // argument, "Call", is the tag that handleDialogAction later receives.
                String message = getString(R.string.call_alert);
                if(alertDetails!=null){
                    message = message + " " + alertDetails.getCustomerName();
                }
                Analytics.logEvent(analyticsTag, "Click", "CallUser", System.currentTimeMillis());
                showDialogOnUiThread("", message, "Ok", "Cancel", "Call");

            }
        });

    }

    /**
     * callback from webservice
     */
    @Override
    public void onResponse(ServiceResponse responseObj) {

        // Only alert-details responses are handled here. Other methods that reach this listener
        // are ignored, and their loader is not hidden.
        if (responseObj.method == ApiMethod.WS_GET_ALERT_DETAILS) {
            Object obj = responseObj.data;
            int messageCode = responseObj.messageCode;

            // Any code other than -1 and 0 counts as success. A code of 0 shows the server's
            // message, assumed to be a String, as a toast. A code of -1 only hides the loader.
            if (messageCode != -1 && messageCode != 0) {
                if (obj != null) {
                    if (obj instanceof CustomerAlert) {
                        alertDetails = (CustomerAlert) obj;
                        String alertInfo = "";

                        alertInfo = alertDetails.getCustomerName() + " (mobile number " + alertDetails.getCustomerMobileNumber() + ") has pressed an Emergency button at " + alertDetails.getAlertTime() + " from " + alertDetails.getAddress() + " Lat " + alertDetails.getLat() + ", Long " + alertDetails.getLang();

                        tvIceAlertTracCabBody.setText(alertInfo);

                        btnIceAlertCallUser.setText("Call " + alertDetails.getCustomerName());

                        // The cab list is shown only when there is at least one cab. A null or
                        // empty list hides it.
                        if (alertDetails.getCabInfos() != null && alertDetails.getCabInfos().size() > 0) {
                            lvIceAlertTracCab.setVisibility(View.VISIBLE);
                            // Passes this activity as the ItemSelectionListener, so a chosen cab
                            // comes back through onItemSelected2.
                            cabsAdapter = new IceAlertTrackCabsAdapter(GCMAlertNotificationActivity.this, alertDetails.getCabInfos(), this);
                            lvIceAlertTracCab.setAdapter(cabsAdapter);
                        } else {
                            lvIceAlertTracCab.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (messageCode == 0) {
                if (responseObj.data != null)
                    messageHelper.showCustomToast((String) responseObj.data);
            }
            messageHelper.hideLoader();
        }

    }

    @Override
    public void onItemSelected2(AlertCab cabInfo) {
        // Stores the chosen cab so that callNumber can dial its driver once the user confirms. The
        // "Call cab Driver" tag routes that confirmation in handleDialogAction.
        this.cabInfo = cabInfo;
        String message = getString(R.string.call_dailog_msg) + " " + "+91" + cabInfo.getDriverNo();
        showDialogOnUiThread("", message, "Ok", "Cancel", "Call cab Driver");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        try {

            // 999 is the request code used in callNumber.
            if (requestCode == 999) {
                // Acts only when no rationale would be shown. If permission is now granted, the
                // call is placed. Otherwise the settings dialog opens.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                        callNumber();
                    } else {
                        showPermissionSettingsDialog();
                        messageHelper.hideLoader();
                    }
                }
            }
        } catch (Exception io) {
            // Also catches an empty permissions array, where permissions[0] would throw.
            AppLogger.log(TAG, io.getMessage());
        }
    }

    public void callNumber(){

        // Without CALL_PHONE, this only asks for the permission. The call is placed later from
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(GCMAlertNotificationActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(GCMAlertNotificationActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 999);

        } else {
            Analytics.logEvent(analyticsTag, "Click", "CallCabDriver", System.currentTimeMillis());

            String mobileNumberToCall = "";
            if(!callUserMode){
                // A number that already contains +91 is used as is. Otherwise +91 is put in front,
                // so 12345 becomes tel:+9112345. The customer branch below follows the same rule.
                if (cabInfo != null && !cabInfo.getDriverNo().contains("+91")) {
                    mobileNumberToCall = "tel:" + "+91" + cabInfo.getDriverNo();
                } else if (cabInfo != null && cabInfo.getDriverNo().contains("+91")) {
                    mobileNumberToCall = "tel:" + cabInfo.getDriverNo();
                }
            }else {
                if (alertDetails != null && !alertDetails.getCustomerMobileNumber().contains("+91")) {
                    mobileNumberToCall = "tel:" + "+91" + alertDetails.getCustomerMobileNumber();
                } else if (alertDetails != null && alertDetails.getCustomerMobileNumber().contains("+91")) {
                    mobileNumberToCall = "tel:" + alertDetails.getCustomerMobileNumber();
                }
            }

            Intent intent = null;
            try {
                // If no number was built, for example because cabInfo or alertDetails is null,
                // nothing is dialled.
                if (!TextUtils.isEmpty(mobileNumberToCall)) {
                    intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(mobileNumberToCall));
                    startActivity(intent);
                }
            } catch (Exception io) {

                AppLogger.log(TAG, io.getMessage());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inherited isSettingsOpened flag triggers one retry of the call on return, and
        // clearing it keeps later resumes from dialling again.
        if (isSettingsOpened) {
            callNumber();
            isSettingsOpened = false;
        }
    }

    @Override
    public void handleDialogAction(String from) {
        // The tags match the last argument given to showDialogOnUiThread: "Call" in the call-user
        // button and "Call cab Driver" in onItemSelected2.
        super.handleDialogAction(from);

        if (from.equalsIgnoreCase("FailResponse")) {
            finish();
        } else if (from.equalsIgnoreCase("Call")) {
            callUserMode = true;
            callNumber();
        } else if (from.equalsIgnoreCase("Call cab Driver")) {
            callUserMode = false;
            callNumber();
        }
    }
}
