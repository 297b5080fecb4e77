/*
 * Shows an expanded notification screen for an airport or kerb pickup message and routes the user
 * on from it. onCreate reads a nested Bundle from the intent extras and fills the title,
 * description, cab number and pickup text from that bundle's MEDIADATA map. It then picks buttons
 * by the map's NotificationType: types 1 and 2 get a yes that opens the pickup screen, type 3 an
 * OK that opens the payment screen, and type 4 an OK that only closes. An Action extra of YES, NO
 * or OK performs that choice at once and finishes. onResponse handles a server reply by message
 * code, and dialogs are built on the UI thread by runOnUiThread tasks that share the loadingDialog
 * and messageDialog fields.
 */
package com.gardania.merucab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.menu.AirportOrKerbPickupActivity;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network2.DialogHelper;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.DimensionScaler;
import com.gardania.merucab.utilities.FontFaces;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.wallets.PaymentScreen;

import java.util.HashMap;

/**
 * Receives server replies through onResponse as a ResponseListener.
 */
public class AirPortKerbNotificationActivity extends AppCompatActivity implements ResponseListener {
    private static final String TAG = AirPortKerbNotificationActivity.class.getSimpleName();

    /**
     * Set in onCreate; styleButton and the loading dialog both read it, so neither may run before
     * onCreate has built it.
     */
    private DimensionScaler screenScaler;
    private Dialog loadingDialog;
    /**
     * The inner Bundle taken from the launching intent's "Bundle" extra; onCreate, onResponse and
     * the ok listener all read from it.
     */
    private Bundle notificationBundle;
    /**
     * Only one message dialog is kept at a time; building a new one dismisses any that is still
     * showing.
     */
    private AlertDialog messageDialog;

    /**
     * Broadcasts the logout action only to receivers holding the app's broadcast permission, opens
     * the mobile-verification screen, then stores isLoggedIn as false; an exception at any step is
     * logged and skips the steps after it.
     */
    private void logout() {
        try {
            Analytics.logEvent("MENU", "Click", "Logout", null);
            Intent intent = new Intent();
            intent.setAction(AppConstants.ACTION_LOGOUT);
            sendBroadcast(intent, "com.gardania.merucabs.broadcastpermission");

            Intent i = new Intent(this, VerifyMobileActivity.class);
            startActivity(i);
            PrefUtils.savePreference("login_cred", new PreferenceItem("isLoggedIn", "false", 104));
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Posts the dialog work to the UI thread so that a reply handled on another thread can still
     * show it.
     */
    private void showMessage(String strTitle, String strMessage, String firstButtonName, String secondButtonName, String from) {
        runOnUiThread(new MessageDialogTask(strTitle, strMessage, firstButtonName, secondButtonName, from));
    }

    /**
     * Shows or reshows the loading spinner through LoadingDialogTask on the UI thread.
     */
    public void showLoadingDialog() {
        runOnUiThread(new LoadingDialogTask());
    }

    @Override
    public void onResponse(ServiceResponse data) {
        try {
            // A 401 code logs the user out and ignores the reply's data, but the loading dialog is
            // still hidden at the end.
            if (data.messageCode == 401) {
                logout();
            } else {
                if (data.data != null) {
                    // The payload is cast to text; a payload of any other type throws here, and
                    // the catch below only logs it.
                    String message = (String) data.data;
                    AppLogger.logVerbose("Kerb", "" + data.data + data.messageCode);
                    switch (data.messageCode) {
                        // Codes 0 and 1 take the same steps: toast the message, and for a
                        // NotificationType of 2 send a logged-in user with network to the payment
                        // screen or a logged-out user to mobile verification, then close this
                        // screen. For example, code 1 with type 2, isLoggedIn "true" and no
                        // network shows two toasts and then finishes.
                        case 0:
                            new DialogHelper(this).showCustomToast(message);
                            // Here NotificationType is read as a top-level string of
                            // notificationBundle, whereas onCreate reads it from the MEDIADATA
                            // map.
                            if (notificationBundle.getString("NotificationType").equalsIgnoreCase("2")) {
                                // Login state is the stored string isLoggedIn under login_cred;
                                // Boolean.parseBoolean ignores case, so "TRUE" counts as logged in
                                // and anything other than "true" counts as logged out.
                                if (Boolean.parseBoolean(PrefUtils.getValue("login_cred", "isLoggedIn", "false"))) {
                                    if (NetworkUtils.isNetworkAvailable(this)) {
                                        Intent intent = new Intent(this, PaymentScreen.class);
                                        // The provider id is the number the map's text holds; a
                                        // missing or non-numeric value throws and is caught below.
                                        intent.putExtra("ProviderID", Integer.parseInt((String) ((HashMap) notificationBundle.get("MEDIADATA")).get("WalletProviderID")));
                                        startActivity(intent);
                                    } else {
                                        new DialogHelper(this).showCustomToast(getString(R.string.internet_msg));
                                    }
                                } else {
                                    Intent intent = new Intent(this, VerifyMobileActivity.class);
                                    // REORDER_TO_FRONT brings an existing verification screen
                                    // forward instead of stacking another copy.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                }
                            }
                            // The screen finishes whichever branch ran, including when the type is
                            // not 2.
                            finish();
                            break;
                        case 1:
                            new DialogHelper(this).showCustomToast(message);
                            if (notificationBundle.getString("NotificationType").equalsIgnoreCase("2")) {
                                if (Boolean.parseBoolean(PrefUtils.getValue("login_cred", "isLoggedIn", "false"))) {
                                    if (NetworkUtils.isNetworkAvailable(this)) {
                                        Intent intent = new Intent(this, PaymentScreen.class);
                                        intent.putExtra("ProviderID", Integer.parseInt((String) ((HashMap) notificationBundle.get("MEDIADATA")).get("WalletProviderID")));
                                        startActivity(intent);
                                    } else {
                                        new DialogHelper(this).showCustomToast(getString(R.string.internet_msg));
                                    }
                                } else {
                                    Intent intent = new Intent(this, VerifyMobileActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                }
                            }
                            finish();
                            break;
                        case 2:
                            // Code 2 ignores the message text and always shows the fixed
                            // connectivity notice.
                            new DialogHelper(this).showCustomToast("There seems to be some data connectivity issue with your network, Please try again");
                            break;
                        case 3:
                            // Code 3 shows the server's own text in a modal dialog with a single
                            // OK button, and falls back to the connectivity notice when that text
                            // is empty.
                            if (!TextUtils.isEmpty(message)) {
                                showMessage("Message", message, "OK", "", "kerb");
                            } else {
                                new DialogHelper(this).showCustomToast("There seems to be some data connectivity issue with your network, Please try again");
                            }
                            break;
                        case 4:
                            // Code 4 never shows the server text: a non-empty message maps to the
                            // string resource for a server connection failure, and an empty one to
                            // the connectivity notice.
                            if (!TextUtils.isEmpty(message)) {
                                new DialogHelper(this).showCustomToast(getString(R.string.Unable_to_connect_server_please_try_again));
                            } else {
                                new DialogHelper(this).showCustomToast("There seems to be some data connectivity issue with your network, Please try again");
                            }
                            break;
                        default:
                            // Any other code shows nothing when a message is present, and the
                            // connectivity notice when it is empty.
                            if (TextUtils.isEmpty(message)) {
                                new DialogHelper(this).showCustomToast("There seems to be some data connectivity issue with your network, Please try again");
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        // Sits outside the try, so the loading dialog is hidden whether the reply was handled,
        // ignored or threw.
        hideLoadingDialog();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to portrait only below API level 26.
        if (Build.VERSION.SDK_INT < 26)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The launching intent must carry extras, since getExtras is used without a null check; a
        // missing "Bundle" entry leaves notificationBundle null and skips all the filling below.
        notificationBundle = getIntent().getExtras().getBundle("Bundle");
        setContentView(R.layout.layout_manthan_airport_notification_expanded);

        TextView title = findViewById(R.id.title);
        TextView titleContent = findViewById(R.id.titleContent);
        TextView carNumber = findViewById(R.id.carNumber);
        TextView pickupLocation = findViewById(R.id.pickuplocation);
        Button close = findViewById(R.id.close);
        Button yes = findViewById(R.id.yes);
        Button ok = findViewById(R.id.ok);
        LinearLayout closeLayout = findViewById(R.id.closeLayout);
        LinearLayout contentLayout = findViewById(R.id.content);
        LinearLayout yesLayout = findViewById(R.id.yesLayout);
        LinearLayout okLayout = findViewById(R.id.okLayout);
        ImageView pickPin = findViewById(R.id.pickPin);
        screenScaler = new DimensionScaler(getResources().getDisplayMetrics());
        if (notificationBundle != null) {
            // Each MEDIADATA value is turned into text by concatenation, so an absent key shows as
            // the word null.
            title.setText("" + ((HashMap) notificationBundle.get("MEDIADATA")).get("Title"));
            titleContent.setText("" + ((HashMap) notificationBundle.get("MEDIADATA")).get("Description"));
            carNumber.setText("" + ((HashMap) notificationBundle.get("MEDIADATA")).get("CabNumber"));
            // The emptiness test runs on the concatenated text, so the location row and pin are
            // hidden only when the value's string form is empty.
            if (!TextUtils.isEmpty("" + ((HashMap) notificationBundle.get("MEDIADATA")).get("PickupLocation"))) {
                pickupLocation.setText("" + ((HashMap) notificationBundle.get("MEDIADATA")).get("PickupLocation"));
                pickPin.setVisibility(View.VISIBLE);
            } else {
                pickupLocation.setVisibility(View.GONE);
                pickPin.setVisibility(View.GONE);
            }
            // An Action of CLICK reveals the content area; the Action extra must be present,
            // because it is compared here without a null check.
            if (getIntent().getExtras().getString("Action").equalsIgnoreCase("CLICK")) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Only the close and yes buttons get the scaled style; ok keeps the styling from its
            // layout.
            styleButton(close);
            styleButton(yes);

            // Types 1 and 2 share one branch. The type is checked for presence and non-null before
            // the cast, so a missing type matches none of the three branches and the layouts keep
            // their defaults.
            if (notificationBundle != null && ((HashMap) notificationBundle.get("MEDIADATA")).containsKey("NotificationType") && ((HashMap) notificationBundle.get("MEDIADATA")).get("NotificationType") != null && (((String) ((HashMap) notificationBundle.get("MEDIADATA")).get("NotificationType")).equalsIgnoreCase("2") || ((String) ((HashMap) notificationBundle.get("MEDIADATA")).get("NotificationType")).equalsIgnoreCase("1"))) {
                okLayout.setVisibility(View.GONE);
                yesLayout.setVisibility(View.VISIBLE);
                closeLayout.setVisibility(View.VISIBLE);

                // An Action of YES acts as if yes were pressed, without waiting for a tap, while
                // NO simply closes the screen.
                if (getIntent().getExtras().getString("Action").equalsIgnoreCase("YES")) {
                    if (Boolean.parseBoolean(PrefUtils.getValue("login_cred", "isLoggedIn", "false"))) {
                        Intent intent = new Intent(this, AirportOrKerbPickupActivity.class);
                        intent.putExtra("Bundle", getIntent().getExtras().getBundle("Bundle"));
                        intent.putExtra("Action", "YES");
                        // The same inner Bundle is passed on with Action YES, so the pickup screen
                        // receives what this one read.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, VerifyMobileActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                    finish();
                } else if (getIntent().getExtras().getString("Action").equalsIgnoreCase("NO")) {
                    finish();
                }
                // A tap runs the same steps as the automatic YES path above.
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Boolean.parseBoolean(PrefUtils.getValue("login_cred", "isLoggedIn", "false"))) {
                            Intent intent = new Intent(AirPortKerbNotificationActivity.this, AirportOrKerbPickupActivity.class);
                            intent.putExtra("Bundle", getIntent().getExtras().getBundle("Bundle"));
                            intent.putExtra("Action", "YES");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(AirPortKerbNotificationActivity.this, VerifyMobileActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
            } else if (((HashMap) notificationBundle.get("MEDIADATA")).containsKey("NotificationType") && ((HashMap) notificationBundle.get("MEDIADATA")).get("NotificationType") != null && ((String) ((HashMap) notificationBundle.get("MEDIADATA")).get("NotificationType")).equalsIgnoreCase("3")) {
                okLayout.setVisibility(View.VISIBLE);
                yesLayout.setVisibility(View.GONE);
                closeLayout.setVisibility(View.GONE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Boolean.parseBoolean(PrefUtils.getValue("login_cred", "isLoggedIn", "false"))) {
                            if (NetworkUtils.isNetworkAvailable(AirPortKerbNotificationActivity.this)) {
                                Intent intent = new Intent(AirPortKerbNotificationActivity.this, PaymentScreen.class);
                                // ProviderID is the integer parsed from MEDIADATA's
                                // WalletProviderID at tap time; for example, "7" becomes 7.
                                intent.putExtra("ProviderID", Integer.parseInt((String) ((HashMap) notificationBundle.get("MEDIADATA")).get("WalletProviderID")));
                                startActivity(intent);
                            } else {
                                new DialogHelper(AirPortKerbNotificationActivity.this).showCustomToast(getString(R.string.internet_msg));
                            }
                        } else {
                            Intent intent = new Intent(AirPortKerbNotificationActivity.this, VerifyMobileActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }
                        // The screen closes on every tap path, even when only the no-network toast
                        // was shown.
                        finish();
                    }
                });
                // An Action of OK runs the same payment or verification step straight away and
                // then finishes.
                if (getIntent().getExtras().getString("Action").equalsIgnoreCase("OK")) {
                    if (Boolean.parseBoolean(PrefUtils.getValue("login_cred", "isLoggedIn", "false"))) {
                        if (NetworkUtils.isNetworkAvailable(this)) {
                            Intent intent = new Intent(this, PaymentScreen.class);
                            intent.putExtra("ProviderID", Integer.parseInt((String) ((HashMap) notificationBundle.get("MEDIADATA")).get("WalletProviderID")));
                            startActivity(intent);
                        } else {
                            new DialogHelper(this).showCustomToast(getString(R.string.internet_msg));
                        }
                    } else {
                        Intent intent = new Intent(this, VerifyMobileActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                    finish();
                }
            } else if (((HashMap) notificationBundle.get("MEDIADATA")).containsKey("NotificationType") && ((HashMap) notificationBundle.get("MEDIADATA")).get("NotificationType") != null && ((String) ((HashMap) notificationBundle.get("MEDIADATA")).get("NotificationType")).equalsIgnoreCase("4")) {
                okLayout.setVisibility(View.VISIBLE);
                yesLayout.setVisibility(View.GONE);
                closeLayout.setVisibility(View.GONE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                if (getIntent().getExtras().getString("Action").equalsIgnoreCase("OK")) {
                    finish();
                }
            }
        }
    }

    /**
     * Posts the dismissal to the UI thread; it does nothing when the dialog was never created or
     * is not showing, and any exception from dismissal is only logged.
     */
    public void hideLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Applies the light typeface, upper-case text, and a font size and height that screenScaler
     * scales from base values of 18 and 52; screenScaler must be set before this runs.
     */
    public void styleButton(Button button) {
        FontFaces fontFaces = new FontFaces(this);
        button.setTypeface(fontFaces.lightFace);
        button.setTextSize(screenScaler.scaleFont375(18.0F));
        button.setAllCaps(true);
        button.getLayoutParams().height = screenScaler.scaleHeight667(52);
    }

    /**
     * Creates the translucent, title-less loading dialog on first use and reuses it on later runs.
     */
    class LoadingDialogTask implements Runnable {

        @Override
        public void run() {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new Dialog(AirPortKerbNotificationActivity.this, R.style.Theme_Dialog_Translucent);
                    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                // The content view and the non-cancelable flag are reset on every run, so back
                // cannot dismiss the spinner; in this code only hideLoadingDialog closes it.
                loadingDialog.setContentView(R.layout.new_loding);
                loadingDialog.setCancelable(false);
                if (loadingDialog != null) {
                    // A dialog that is already showing is dismissed first, so it can be shown
                    // again with the freshly set content.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                ImageView loaderImageView = loadingDialog.findViewById(R.id.loader);
                TextView textView = loadingDialog.findViewById(R.id.text);
                textView.setTextSize(screenScaler.scaleFont375(23.0F));
                textView.setTypeface(new FontFaces(AirPortKerbNotificationActivity.this).lightFace);
                Animation rotate = AnimationUtils.loadAnimation(AirPortKerbNotificationActivity.this, R.anim.rotateself);
                loaderImageView.startAnimation(rotate);

                // The dialog is not shown once the activity is finishing, since its window is
                // going away.
                if (!isFinishing())
                    loadingDialog.show();
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        }
    }

    /**
     * Holds one message dialog's texts until run builds the dialog on the UI thread.
     */
    class MessageDialogTask implements Runnable {
        private String message;
        private String title;
        private String firstButtonName;
        private String secondButtonName;
        private String from;

        public MessageDialogTask(String strTitle, String strMessage, String firstButtonName, String secondButtonName, String from) {
            title = strTitle;
            message = strMessage;
            this.firstButtonName = firstButtonName;
            this.secondButtonName = secondButtonName;
            // A null from is stored as an empty string.
            if (from != null) {
                this.from = from;
            } else {
                this.from = "";
            }
        }

        @Override
        public void run() {
            // Any earlier message dialog still on screen is dismissed before the new one replaces
            // it in messageDialog.
            if (messageDialog != null) {
                if (messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
            }

            AlertDialog.Builder messageDialogBuilder = new AlertDialog.Builder(AirPortKerbNotificationActivity.this);
            messageDialogBuilder.setCancelable(false);
            LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_common_dialog, null);
            TextView header = v.findViewById(R.id.header);
            TextView btnMessage = v.findViewById(R.id.message);
            Button btnYes = v.findViewById(R.id.btnYes);
            Button btnNo = v.findViewById(R.id.btnNo);
            // The header keeps its layout text when the title is null or empty, while the message
            // is always set, so a null message shows as the word null.
            if (title != null && !title.equalsIgnoreCase("")) {
                header.setText("" + title);
            }
            btnMessage.setText("" + message);
            btnYes.setText(firstButtonName);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // messageDialog is read at click time, and by then it has been assigned to
                    // this dialog below.
                    messageDialog.cancel();
                }
            });
            // The second button stays hidden unless its name has non-blank text; both buttons only
            // cancel the dialog.
            btnNo.setVisibility(View.GONE);
            if (secondButtonName != null && secondButtonName.trim().length() > 0) {
                btnNo.setText(secondButtonName);
                btnNo.setVisibility(View.VISIBLE);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.cancel();
                    }
                });
            }
            try {
                messageDialog = messageDialogBuilder.create();
                // The custom view is set with zero spacing on all sides; a failure while creating
                // or showing the dialog is logged, not rethrown.
                messageDialog.setView(v, 0, 0, 0, 0);
                messageDialog.setInverseBackgroundForced(true);
                messageDialog.show();
            } catch (Exception exp) {
                AppLogger.log(TAG, exp.getMessage());
            }
        }
    }
}
