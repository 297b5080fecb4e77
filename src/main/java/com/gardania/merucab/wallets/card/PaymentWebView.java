package com.gardania.merucab.wallets.card;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.network.ResponseListener;
import com.gardania.merucab.network.WebServiceApi;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceResponse;
import com.gardania.merucab.utilities.AppLogger;

import java.util.Set;

public class PaymentWebView extends BaseActivity implements ResponseListener {
    private static final String TAG = PaymentWebView.class.getSimpleName();
    @BindView(R.id.webview)
    WebView webView;

    @BindView(R.id.progress)
    ProgressBar progress;

    @Override
    public void setupViews() {
        // Content goes into midLayout before ButterKnife.bind, so the bind can find webView and
        // progress in the window.
        RelativeLayout contentLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_offers, null);
        midLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        // Without extras there is nothing to pay, so the screen closes at once. With extras, the
        // loader is shown only when postPayment returns true, and onResponse hides it later.
        if (getIntent().getExtras() != null) {
            String refId = getIntent().getExtras().getString("refId");
            String amount = getIntent().getExtras().getString("amount");
            WebServiceApi webServiceApi = new WebServiceApi(this, this);
            if (webServiceApi.postPayment(refId, amount)) {
                messageHelper.showLoader("");
            }
        } else {
            finish();
        }
        setupHeader("Online Payment", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true, true, "");
    }

    @Override
    public void onResponse(final ServiceResponse data) {
        if (data.method == ApiMethod.WS_POST_PAYMENT_API) {
            AppLogger.log("@@@@@@@@@ PaymentWebView :::: dataRetreived :::: @@@@@@@@", "get payment api done");
            int messageCode = data.messageCode;
            // The two checks overlap. A code of -1 or 0 only shows the error toast. A good code
            // with a non-String body shows the toast and then skips the loading block below. The
            // loader is hidden in both cases.
            if (messageCode == -1 || messageCode == 0 || !(data.data instanceof String)) {
                messageHelper.hideLoader();
                messageHelper.showCustomToast("Unable to process payment. Please try again.");
            }
            // Reaching the WebView needs both a code other than -1 and 0 and a String body.
            if (messageCode != -1 && messageCode != 0) {
                if (data.data != null && data.data instanceof String) {
                    try {

                        webView.getSettings().setJavaScriptEnabled(true);
                        // From API 19 on, rendering uses a software layer, and remote content
                        // debugging is enabled only for builds flagged FLAG_DEBUGGABLE.
                        if (Build.VERSION.SDK_INT >= 19) {
                            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                        }
                        String str =  (String) data.data;
                        // The HTML is encoded to Base64 and loadData is told the encoding is
                        // base64, so the page is decoded as raw bytes rather than parsed as
                        // URL-encoded text where # or % would be misread.
                        String base64 = Base64.encodeToString(str.getBytes(), Base64.NO_PADDING);
                        webView.loadData(base64, "text/html", "base64");
                        webView.setWebChromeClient(new SuppressJsDialogClient());
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);

                                progress.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                                AppLogger.log("UERL : shouldOverrideUrlLoading response ", url);
                                String message = "";

                                // Close URLs carry the result in path and query: message becomes
                                // the text shown to the user and mpid the payment id. Both stay
                                // empty when the URL has no query, and become null when their key
                                // is missing but other keys exist.
                                if (url.contains("https://closewindow/")) {
                                    Uri uri = Uri.parse(url);
                                    Set<String> keys = uri.getQueryParameterNames();
                                    String paymentId = "";
                                    for (String key : keys) {
                                        String value = uri.getQueryParameter("message");
                                        String mpid = uri.getQueryParameter("mpid");
                                        message = value;
                                        paymentId = mpid;
                                    }
                                    String displayMessage = "";

                                    // Strip the " Payment Id" part from the message shown to the user
                                    if (message != null && !message.isEmpty()) {
                                        // Example: the message Payment failed Payment Id pay_123
                                        // gives idx 14 and displayMessage Payment failed. A
                                        // message without that phrase is shown whole. A null or
                                        // empty message leaves displayMessage empty.
                                        int idx = message.indexOf(" Payment Id");
                                        if (idx >= 0) {
                                            displayMessage = message.substring(0, idx);
                                        } else {
                                            displayMessage += message;
                                        }
                                    }

                                    // Only success hands a result back, with paymentId in the
                                    // paymentId extra and RESULT_OK, and shows no toast. Failed
                                    // and cancelled toast the trimmed message and finish with no
                                    // result set. Other close paths are loaded into the WebView.
                                    if (url.contains("//closewindow/success")) {
                                        AppLogger.log("UERL Response : ", "Success");
                                        Intent intent = new Intent();
                                        intent.putExtra("paymentId", paymentId);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else if (url.contains("//closewindow/failed")) {
                                        messageHelper.showCustomToast(displayMessage);
                                        AppLogger.log("UERL Response : ", "Failed");
                                        finish();
                                    } else if (url.contains("//closewindow/cancelled")) {
                                        messageHelper.showCustomToast(displayMessage);
                                        AppLogger.log("UERL Response : ", "Cancelled");
                                        finish();
                                    } else {
                                        view.loadUrl(url);
                                    }

                                    return true;
                                } else if (url.contains("Unauthorised") || url.contains("Invalid")) {
                                    Uri uri = Uri.parse(url);
                                    Set<String> keys = uri.getQueryParameterNames();
                                    for (String key : keys) {
                                        String value = uri.getQueryParameter("message");
                                        message = value;
                                    }
                                    messageHelper.showCustomToast(message);
                                    if (url.contains("Unauthorised")) {
                                        logoutAndNavigate();
                                    }
                                    finish();
                                    return true;
                                }
                                return super.shouldOverrideUrlLoading(view, url);
                            }

                        });

                        // Reached once the page is queued. The catch also hides the loader, so a
                        // failure while setting up the WebView does not leave it spinning.
                        messageHelper.hideLoader();
                    } catch (Exception e) {
                        AppLogger.log(TAG, e.getMessage());
                        messageHelper.hideLoader();
                    }
                }
            }
        }
    }

    /**
     * Answers page JavaScript dialogs without showing them; returning true tells the WebView the
     * dialog was handled. An alert counts as confirmed, while prompt and confirm count as
     * cancelled, so a page's confirm() gets false and prompt() gets null.
     */
    private class SuppressJsDialogClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            result.cancel();
            return true;
        }

    }

    @Override
    public void onBackPressed() {
        // Reached only when onKeyDown let the back key through, meaning the WebView has no
        // history. The caller gets RESULT_CANCELED with an empty intent.
        progress.setVisibility(View.GONE);
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the payment page's history first; only with no earlier page does the key
        // reach onBackPressed and cancel.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            progress.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
