/*
 * Runs a wallet payment in a WebView and hands the outcome back to the activity that started this
 * one. setupViews copies the order fields from the launching intent, then calls loadPaymentPage,
 * which builds a query URL from them and installs a WebViewClient. When the page navigates to a
 * marker URL, the remainder of that URL is decoded and passed to handleResponse, which maps it to
 * a result intent. Load errors and the back button also set a result with the same keys and
 * finish, so the caller reads one shape of data on each of these paths.
 */
package com.gardania.merucab.wallets.paytm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.model.TransactionResponse;
import com.gardania.merucab.parser.PaytmTransactionParser;
import com.gardania.merucab.utilities.AppLogger;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class PaytmWebViewTransaction extends BaseActivity{

    private WebView webView;
    private String requestType;
    private String custId;
    private String email;
    private String mobileNo;
    private String mid;
    private String orderId;
    /**
     * Echoed back to the caller as AMOUNT. The request URL instead sends the separate amount field
     * as TXN_AMOUNT.
     */
    private String txnAmount;
    private String channelId;
    private String industryTypeId;
    private String website;
    private String theme;
    private String callbackUrl;
    private String ssoToken;
    private  String checksum;
    private  String url;
    private String amount;
    /**
     * The caller's request id, echoed back as ID in each result. getInt makes it 0 when the ID
     * extra is absent.
     */
    private int requestId;
    private String transactionType;

    private static final String LOG_TAG=PaytmWebViewTransaction.class.getSimpleName();

    @Override
    public void setupViews() {
        midLayout.addView(new TextView(this));
        webView = new WebView(this);
        // Without extras there is nothing to pay for. The activity closes at once without calling
        // setResult, so the caller gets the default cancelled result with no data.
        if(getIntent().getExtras()!=null){
            requestType=getIntent().getExtras().getString("REQUEST_TYPE");
            custId=getIntent().getExtras().getString("CUST_ID");
            email=getIntent().getExtras().getString("EMAIL");
            mobileNo=getIntent().getExtras().getString("MOBILE_NO");
            mid=getIntent().getExtras().getString("MID");
            orderId=getIntent().getExtras().getString("ORDER_ID");
            txnAmount=getIntent().getExtras().getString("TXN_AMOUNT");
            channelId=getIntent().getExtras().getString("CHANNEL_ID");
            industryTypeId=getIntent().getExtras().getString("INDUSTRY_TYPE_ID");
            website=getIntent().getExtras().getString("WEBSITE");
            theme=getIntent().getExtras().getString("THEME");
            callbackUrl=getIntent().getExtras().getString("CALLBACK_URL");
            ssoToken=getIntent().getExtras().getString("SSO_TOKEN");
            checksum=getIntent().getExtras().getString("CHECKSUMHASH");
            url =getIntent().getExtras().getString("URL");
            amount=getIntent().getExtras().getString("AMOUNT");
            requestId=getIntent().getExtras().getInt("ID");
            transactionType=getIntent().getExtras().getString("TRANSACTIONTYPE");
            // Must come after the reads above, because the URL is built from these fields.
            loadPaymentPage();
        }else
            finish();

        // Forces software rendering on API 19 and above. This runs after loadPaymentPage, so it
        // applies to the WebView that replaced the first one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The header's back control finishes without setting a result. onBackPressed, by contrast,
        // reports an explicit cancellation.
        setupHeader("My Wallet", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true, true, "");
    }

    /**
     * Parses the transaction response delivered on the webview url and returns the result to the caller.
     */
    public void handleResponse(final String paytmResponse){
        AppLogger.log("UERL",paytmResponse);
        Intent intent;
        // Anything the parser returns that is not a TransactionResponse takes the generic failure
        // branch at the end.
        if (new PaytmTransactionParser().parseResponse(paytmResponse) instanceof TransactionResponse) {
            TransactionResponse response = (TransactionResponse) new PaytmTransactionParser().parseResponse(paytmResponse);

            // Codes 00 and 01 both count as success and give RESULT_OK. Any other code gives
            // RESULT_CANCELED but still passes on the gateway's status, transaction id and
            // message.
            if (response.responseCode.equals("00") || response.responseCode.equals("01")) {
                intent = new Intent();
                intent.putExtra("STATUS", response.status);
                intent.putExtra("TRANSACTIONID", response.transactionId);
                intent.putExtra("AMOUNT", txnAmount);
                intent.putExtra("TRANSACTIONTYPE", transactionType);
                // WALLETPROVIDERID is fixed at 2 on every result path in this class.
                intent.putExtra("WALLETPROVIDERID", 2);
                intent.putExtra("ORDERID", orderId);
                intent.putExtra("ID", requestId);
                intent.putExtra("CHECKSUM", checksum);
                intent.putExtra("REASON", response.responseMessage);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                intent = new Intent();
                intent.putExtra("STATUS", response.status);
                intent.putExtra("TRANSACTIONID", response.transactionId);
                intent.putExtra("AMOUNT", txnAmount);
                intent.putExtra("TRANSACTIONTYPE", transactionType);
                intent.putExtra("ORDERID", orderId);
                intent.putExtra("ID", requestId);
                intent.putExtra("WALLETPROVIDERID", 2);
                intent.putExtra("CHECKSUM", checksum);
                intent.putExtra("REASON", response.responseMessage);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }

        } else {
            // No usable response: reports TXN_FAILURE with an empty transaction id and a fixed
            // cancellation message.
            intent = new Intent();
            intent.putExtra("STATUS", "TXN_FAILURE");
            intent.putExtra("TRANSACTIONID", "");
            intent.putExtra("AMOUNT", txnAmount);
            intent.putExtra("TRANSACTIONTYPE", transactionType);
            intent.putExtra("WALLETPROVIDERID", 2);
            intent.putExtra("ORDERID", orderId);
            intent.putExtra("CHECKSUM", checksum);
            intent.putExtra("ID", requestId);
            intent.putExtra("REASON", "Your transaction has been cancelled.");
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Method to load the Paytm Payment Gateway in the webview
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public void loadPaymentPage(){

        // This loader is hidden again by onPageFinished, onReceivedError, onBackPressed or
        // onDestroy.
        messageHelper.showLoader("");
        // A new WebView replaces the one made in setupViews and becomes the whole content view.
        webView=new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.requestFocus(View.FOCUS_DOWN);

        try{
            StringBuilder postData = new StringBuilder();
            // Only the checksum is URL-encoded. The other values are appended exactly as received,
            // so they must already be safe to place in a query string.
            String url = this.url +"?" + "REQUEST_TYPE" + "=" + requestType + "&" + "CUST_ID" + "=" + custId + "&" + "EMAIL" + "=" + email +
                    "&" + "MOBILE_NO" + "=" + mobileNo + "&" + "MID" + "=" + mid + "&" + "ORDER_ID" + "=" + orderId
                    + "&" + "TXN_AMOUNT" + "=" + amount + "&" +  "CHANNEL_ID" + "=" + channelId + "&" + "INDUSTRY_TYPE_ID" + "="
                    + industryTypeId + "&" + "WEBSITE" + "=" + website + "&" +  "THEME" + "=" + theme + "&" + "CALLBACK_URL" + "=" +
                    callbackUrl + "&" + "SSO_TOKEN" + "=" + ssoToken + "&" + "CHECKSUMHASH" + "=" + URLEncoder.encode(checksum, "UTF-8");

            postData.append(url);
            // Logs only the base URL, not the parameters.
            AppLogger.log("UERL",this.url);
            webView.loadUrl(postData.toString());


            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    messageHelper.hideLoader();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Each navigation, including redirects within the gateway, shows the loader
                    // again until that page finishes.
                    messageHelper.showLoader("");
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error ends the transaction as TXN_FAILURE, with the WebView's error
                    // description passed as REASON.
                    AppLogger.log("UERL",description);
                    messageHelper.hideLoader();
                    Intent intent = new Intent();
                    intent.putExtra("STATUS", "TXN_FAILURE");
                    intent.putExtra("TRANSACTIONID", "");
                    intent.putExtra("AMOUNT", txnAmount);
                    intent.putExtra("TRANSACTIONTYPE", transactionType);
                    intent.putExtra("WALLETPROVIDERID", 2);
                    intent.putExtra("ORDERID", orderId);
                    intent.putExtra("CHECKSUM", checksum);
                    intent.putExtra("ID", requestId);
                    intent.putExtra("REASON", description);
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                    // The gateway reports completion by navigating to this marker URL. Everything
                    // after the marker is the URL-encoded response.
                    if (urlNewString.contains("http://closewindowpaytym/")) {

                        AppLogger.log("UERL#$#$#$#$",urlNewString);
                        // Hides the page while the result is handled and the activity finishes.
                        webView.setVisibility(View.GONE);
                        // For example, the marker followed by a%3Db leaves a%3Db, which is decoded
                        // to a=b before it is parsed.
                        String paytmresp=urlNewString.replace("http://closewindowpaytym/", "");
                        try {
                            handleResponse(URLDecoder.decode(paytmresp,"UTF-8"));
                        } catch (Exception e) {
                            AppLogger.log(LOG_TAG, e.getMessage());
                            messageHelper.hideLoader();
                            // A result that cannot be decoded ends as a failed transaction.
                            handleResponse("");
                        }

                    } else {
                        AppLogger.log("UERL#$#$#$#$1",urlNewString);
                        // Every other URL is loaded in this same WebView. Returning true stops the
                        // WebView's default handling of the navigation.
                        webView.loadUrl(urlNewString);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            AppLogger.log(LOG_TAG, e.getMessage());
        }

    }

    @Override
    public void onBackPressed() {
        messageHelper.hideLoader();
        // A back press reports a user cancellation as TXN_FAILURE. setResult must run before
        // super.onBackPressed, which finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("STATUS", "TXN_FAILURE");
        intent.putExtra("TRANSACTIONID", "");
        intent.putExtra("AMOUNT", txnAmount);
        intent.putExtra("TRANSACTIONTYPE", transactionType);
        intent.putExtra("ORDERID", orderId);
        intent.putExtra("ID", requestId);
        intent.putExtra("WALLETPROVIDERID", 2);
        intent.putExtra("CHECKSUM", checksum);
        intent.putExtra("REASON", "USER CANCELLED TRANSACTION");
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the loader in case the activity closes while a page is still loading.
        messageHelper.hideLoader();
    }
}
