package com.gardania.merucab.wallets.card;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.services.UploadLogs;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.AppStorage;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.PrefUtils;

import org.apache.http.util.EncodingUtils;

import java.util.Set;

public class CardRegWebView extends BaseActivity {
    private static final String TAG = CardRegWebView.class.getSimpleName();
    /**
     * Root of the inflated layout; it is added to midLayout before binding so the bound views can
     * be found in the window.
     */
    private RelativeLayout contentLayout;
    private String pendingUrl;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.progress)
    ProgressBar progress;

    public CardRegWebView() {
    }

    /**
     * Configures the WebView and starts the signed POST. It must run after ButterKnife.bind,
     * because it dereferences webView and progress. The client it installs holds all the result
     * handling, so every way the page can end goes through shouldOverrideUrlLoading below.
     */
    private void loadRegistrationPage(final String urlNew) {
        this.webView.getSettings().setJavaScriptEnabled(true);
        // From API 19 on, rendering is forced onto a software layer, and remote content debugging
        // is turned on only when the app's ApplicationInfo carries FLAG_DEBUGGABLE.
        if (Build.VERSION.SDK_INT >= 19) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        String baseUrl = ApiEndpoints.RAZOR_ADD_CARD;

        // All four values come from the login_cred preferences and are concatenated into the body
        // as they are, without URL encoding.
        String name = PrefUtils.getString("login_cred", "name");
        String mail = PrefUtils.getString("login_cred", "email");
        String phoneNumber = PrefUtils.getString("login_cred", "mobile_num");
        // The request id is the mobile number followed by a generated GUID, so each page load
        // sends a new id.
        String requectId = phoneNumber + CryptoUtils.generateGuid();
        String token = PrefUtils.getString("login_cred", "auth_key");

        final String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Fixed-order key=value list. The checksum below is computed over exactly this string, so
        // changing a field or its order changes the checksum the server receives.
        String pattern = "fullname=" + name + "&email=" + mail + "&apprequestid=" + requectId +
                "&Authorization=" +
                token +
                "&Mobile=" +
                phoneNumber +
                "&AppSource=com.gardania.merucab" +
                "&Appversion=233" +
                "&DeviceType=Android" +
                "&DeviceModel=" +
                Build.MODEL +
                "&DeviceManufacturer=" +
                Build.MANUFACTURER +
                "&DeviceId=" +
                androidId;

        final String checksumPin = "CHECKSUM_KEY_PLACEHOLDER";
        // The checksum is appended last as &Checksum=..., after the string it covers.
        String checksum = CryptoUtils.generateChecksum(pattern, checksumPin);
        final String postData = pattern + "&Checksum=" + checksum;
        // Copy of the body with the &Authorization=<token> pair removed; only this copy is written
        // into the error log below.
        final String finalPostData = postData.replace("&Authorization=" + token, "");
        AppLogger.log("UERL : Checksum ", checksum);

        // The full body, token included, is sent as the body of a POST to
        // ApiEndpoints.RAZOR_ADD_CARD.
        webView.postUrl(baseUrl, EncodingUtils.getBytes(postData, "BASE64"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppLogger.log("UERL : ", "OnPageFinished");
                // Hides the spinner shown in onPageStarted once any page, including redirect
                // targets, has finished loading.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AppLogger.log("UERL : ", "onPageStarted");
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Returning true stops the WebView from loading the URL itself; falling through to
                // super keeps normal loading for ordinary pages.
                AppLogger.log("UERL : response ", url);
                String message = "";
                // Close URLs carry the outcome in the path. Success sets RESULT_OK, while failed
                // and cancelled finish without setting a result. Any other closewindow path is
                // loaded into the WebView as a page.
                if (url.contains("https://closewindow/")) {
                    if (url.contains("//closewindow/success")) {
                        AppLogger.log("UERL Response : ", "Success");
                        setResult(RESULT_OK);
                        finish();
                    }
                    /*Closes the webview when a failed response is received on card registration*/
                    else if (url.contains("//closewindow/failed")) {
                        AppLogger.log("UERL Response : ", "Failed");
                        finish();
                    } else if (url.contains("//closewindow/cancelled")) {
                        AppLogger.log("UERL Response : ", "Cancelled");
                        finish();
                    } else {
                        view.loadUrl(url);
                    }
                    Uri uri = Uri.parse(url);
                    Set<String> keys = uri.getQueryParameterNames();

                    for (String key : keys) {
                        String value = uri.getQueryParameter("message");
                        message = value;
                    }
                    messageHelper.showCustomToast(message);
                    return true;
                } else if (url.contains("Unauthorised") || url.contains("Invalid")) {

                    // Save the failed request and response to a file and upload it
                    new Thread(new Runnable() {
                        // Runs off the UI thread because it writes a file; any exception is only
                        // logged, so the screen still closes.
                        public void run() {
                            try {
                                String input = "Request:" + finalPostData + "|Response:" + url;

                                // The name is the mobile number plus the current milliseconds,
                                // e.g. card_reg_9876543210_1700000000000.txt, so repeated failures
                                // get distinct files.
                                AppStorage.writeCacheErrorLog(CardRegWebView.this,
                                        input, "card_reg_" + phoneNumber + "_" + System.currentTimeMillis() + ".txt");

                                Intent service = new Intent(CardRegWebView.this, UploadLogs.class);
                                // From Android O the upload is queued through
                                // UploadLogs.enqueueWork; earlier versions start it as a plain
                                // service.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    UploadLogs.enqueueWork(CardRegWebView.this, service);
                                } else {
                                    startService(service);
                                }

                            } catch (Exception e) {
                                AppLogger.log(TAG, e.getMessage());
                            }
                        }
                    }).start();

                    Uri uri = Uri.parse(url);
                    Set<String> keys = uri.getQueryParameterNames();
                    for (String key : keys) {
                        String value = uri.getQueryParameter("message");
                        message = value;
                    }
                    messageHelper.showCustomToast(message);
                    // Only Unauthorised triggers logoutAndNavigate; Invalid just closes this
                    // screen.
                    if (url.contains("Unauthorised")) {
                        logoutAndNavigate();
                    }
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }

    @Override
    public void setupViews() {
        // The content must be attached to midLayout before ButterKnife.bind, because the binding
        // searches the window's decor view and fails on a missing view.
        contentLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_offers, null);
        midLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        loadRegistrationPage(ApiEndpoints.RAZOR_ADD_CARD);

        // The header's back action finishes without calling setResult, unlike onBackPressed.
        setupHeader("Card Registration", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true, true, "");
    }

    @Override
    public void onBackPressed() {
        // Reached only when onKeyDown did not consume the key, i.e. the WebView has no history
        // left; the caller then sees RESULT_CANCELED.
        progress.setVisibility(View.GONE);
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history. Only when canGoBack is false does the
        // key fall through to default handling and onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            progress.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
