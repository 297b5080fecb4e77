/*
 * Shows a web page passed in the URL extra inside a WebView, with a progress dialog until the page
 * finishes. PickupRedirectClient keeps every navigation in the same WebView. When a URL contains
 * the back-button marker, it closes the screen and reorders PickupLocationActivity to the front.
 * Alerts are built on the UI thread by AlertDialogTask, and the button taps come back through
 * onDialogPositive and onDialogNegative with the from tag given to showAlert. Leaving by back also
 * opens PickupLocationActivity, but only when the stored login flag is true.
 */
package com.gardania.merucab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.utilities.Analytics;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

public class GCMCEPWebActivity extends Activity {

    private static final String TAG = GCMCEPWebActivity.class.getSimpleName();
    private final String analyticsTag="GCMCEPWeb";
    @BindView(R.id.webview)
    WebView webView;
    private ProgressDialog progressDialog;
    public AlertDialog.Builder alertBuilder;
    public AlertDialog alertDialog;
    private String url;
    /**
     * Matched without regard to case against every URL the page tries to open.
     */
    private String backButtonMarker = "Touchpoint=backbutton";

    private void setupWebView() {
        // Without a connection, the progress dialog is closed and an Ok-only alert tagged
        // "Internet" is shown. Tapping Ok finishes the screen through onDialogPositive.
        if (NetworkUtils.isConnected(this)) {
            webView.loadUrl(url);
            webView.setWebViewClient(new PickupRedirectClient());
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showAlert(getString(R.string.Warning), getString(R.string.internet_msg), "Ok", null, "Internet");
        }
        // Back on the progress dialog closes it and stops the page load. Returning true consumes
        // every key event sent to the dialog.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    Analytics.logEvent(analyticsTag, "Click", "ProgressDismiss", System.currentTimeMillis());
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    webView.stopLoading();
                }
                return true;
            }
        });
    }

    public void onDialogNegative(String from) {

    }

    public void onDialogPositive(String from) {
        // Only the "Internet" tag reacts, by closing the screen.
        if (from.equalsIgnoreCase("Internet"))
            finish();
    }

    public void showAlert(String strTitle, String strMessage, String firstBtnName, String secondBtnName, String from) {

        runOnUiThread(new AlertDialogTask(strTitle, strMessage, firstBtnName, secondBtnName, from));
    }

    class AlertDialogTask implements Runnable {
        private String title, message, positiveLabel, negativeLabel, from;

        public AlertDialogTask(String strTitle, String strMessage, String firstBtnName, String secondBtnName, String from) {
            title = strTitle;
            message = strMessage;
            positiveLabel = firstBtnName;
            negativeLabel = secondBtnName;
            // A null tag becomes "", so onDialogPositive's equalsIgnoreCase is always called on a
            // non-null string.
            if (from != null)
                this.from = from;
            else
                this.from = "";
        }

        @Override
        public void run() {

            // Replaces any alert already showing, so only one is on screen at a time.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            alertBuilder = new AlertDialog.Builder(
                    GCMCEPWebActivity.this);
            if (title != null && !title.equalsIgnoreCase("")) {
                alertBuilder.setTitle("" + title);
            }
            alertBuilder.setMessage("" + message);

            alertBuilder.setPositiveButton(
                    "" + positiveLabel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            onDialogPositive(from);
                        }
                    });
            // The negative button is added only for a non-empty label. The no-internet alert
            // passes null, so it has only Ok.
            if (negativeLabel != null && !negativeLabel.equalsIgnoreCase(""))
                alertBuilder.setNegativeButton("" + negativeLabel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onDialogNegative(from);
                            }
                        });
            try {
                alertDialog = alertBuilder.create();
                alertDialog.show();
            } catch (Exception io) {

                AppLogger.log(TAG, io.getMessage());
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        Analytics.logEvent(analyticsTag, "Click", "OnBackPressed", System.currentTimeMillis());
        // The flag is read as a string with a default of "false". parseBoolean treats only "true",
        // ignoring case, as logged in.
        if (Boolean.parseBoolean(PrefUtils.getValue("login_cred", "isLoggedIn", "false"))) {
            Intent intent = new Intent(this, PickupLocationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("From", "NotificationScreen");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_url);
        ButterKnife.bind(this);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);

        if (getIntent().hasExtra("URL")) {
            url = getIntent().getExtras().getString("URL");
        }
        Analytics.logScreen(analyticsTag, this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


        // Shown before setupWebView so that either the no-internet branch or onPageFinished can
        // dismiss it.
        progressDialog = ProgressDialog.show(
                GCMCEPWebActivity.this, "",
                "Loading", true);
        setupWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FacebookSdk.publishInstallAsync(this, PrefUtils.getValue("login_cred", "facebook_id", AppConstants.PROJECT_NUMBER));
    }

    public class PickupRedirectClient extends WebViewClient {

        /**
         * Runs for every page that finishes, including pages reached through
         * shouldOverrideUrlLoading.
         */
        public void onPageFinished(WebView view, String url) {

            progressDialog.dismiss();
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // For example, a link ending in ?TouchPoint=BackButton matches once both sides are
            // lowercased.
            if (url.toLowerCase().contains(backButtonMarker.toLowerCase())) {
                finish();
                Intent intent = new Intent(GCMCEPWebActivity.this, PickupLocationActivity.class);
                intent.putExtra("From", "NotificationScreen");
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

            } else {
                view.loadUrl(url);
            }
            // Returning true stops the WebView from handling the URL itself. The else branch has
            // already loaded it in this same view.
            return true;
        }

    }

}
