/*
 * Runs a wallet load-money checkout in a WebView and returns the outcome to the calling activity
 * as a result Intent. setupViews reads the serialized ORDER extra into order. setupWebView then
 * builds a form body from order.paymentParams through buildPostBody and toFormEncodedBytes, and
 * posts it to the checkout endpoint. The inner WebViewClient shows and hides the loader for each
 * page, treats load errors as failure, and catches the result redirect, which
 * handleTransactionResult maps to a STATUS, CHECKSUM and REASON. Every result path puts the same
 * order id, amount and transaction type into the Intent.
 */
package com.gardania.merucab.wallets.freecharge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.model.LoadMoneyResponse;
import com.gardania.merucab.model.ResponseFields;
import com.gardania.merucab.parser.WalletBalanceParser;
import com.gardania.merucab.utilities.AppLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeChargeWebViewTransaction extends BaseActivity {
	/**
	 * Assigned in setupViews from the launching Intent. The post body and every result Intent read
	 * its orderId, amount and paymentParams, so it must be set before setupWebView runs.
	 */
	LoadMoneyResponse order;
    private WebView webView;
    private static final  String TAG = FreeChargeWebViewTransaction.class.getSimpleName();

    /**
     * Copies the order amount and six named string fields from the paymentParams JSON into a new
     * object, then form-encodes it. A missing key makes getString throw, and that exception is
     * logged and null is returned instead of a body.
     */
    private byte[] buildPostBody() {
        try {
            JSONObject obj = new JSONObject(order.paymentParams);
            JSONObject jobject=new JSONObject();
            jobject.put("amount",order.amount);
            jobject.put("callbackUrl",obj.getString("callbackUrl"));
            jobject.put("channel",obj.getString("channel"));
            jobject.put("checksum",obj.getString("checksum"));
            jobject.put("loginToken",obj.getString("loginToken"));
            jobject.put("merchantId",obj.getString("merchantId"));
            jobject.put("metadata",obj.getString("metadata"));
            return toFormEncodedBytes(jobject.toString(), "UTF-8");
        } catch (Exception e){
            AppLogger.log(TAG, e.getMessage());
            return  null;
        }
    }

    /**
     * createInstance must come before every CookieSyncManager.getInstance call, including the ones
     * in the client callbacks and in onPause and onResume.
     */
    private void setupWebView() {

        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
        webView = new WebView(this);

        midLayout.addView(webView);
        WebSettings webSettings = webView.getSettings();
        // Script, automatic window opening and multiple windows are enabled for the checkout page,
        // and LOAD_NO_CACHE sends every load to the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new FreeChargeWebClient());
        // postUrl sends the form-encoded bytes as a POST body, so the order's checksum and login
        // token go in the first request and not in the URL.
        webView.postUrl("https://checkout.freecharge.in/api/v1/co/oauth/wallet/add", buildPostBody());

    }

    /**
     * Drives the loader and ends the activity on load errors or on the result redirect, using
     * order and webView from the outer activity.
     */
    class FreeChargeWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Clearing history after each page keeps only the current entry, so onKeyDown's
            // canGoBack check seldom passes and back presses fall through to onBackPressed.
            view.clearHistory();
          AppLogger.log("@@@@@@@@@@@@@",url);
            // CookieManager.flush exists from API 21, so older devices persist cookies through the
            // legacy sync manager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
            super.onPageFinished(view, url);
            messageHelper.hideLoader();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            messageHelper.showLoader("");
        }

        /**
         * Any load error ends the checkout: the loader is hidden, a FAILED result is set with the
         * error description as REASON and an empty CHECKSUM, and the activity finishes.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AppLogger.log("URL",description);
            super.onPageFinished(view, failingUrl);
            messageHelper.hideLoader();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("STATUS", "FAILED");
            returnIntent.putExtra("TRANSACTIONID", order.orderId);
            returnIntent.putExtra("AMOUNT", order.amount);
            returnIntent.putExtra("TRANSACTIONTYPE", "LOAD MONEY");
            returnIntent.putExtra("WALLETPROVIDERID", 4);
            returnIntent.putExtra("ORDERID", order.orderId);
            returnIntent.putExtra("CHECKSUM", "");
            returnIntent.putExtra("REASON", description);
            setResult(RESULT_CANCELED, returnIntent);
            finish();

        }

        /**
         * Returns true for every URL so no outside browser opens. URLs that are not results load
         * into this same WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            // The gateway ends the flow by redirecting here with the URL-encoded result appended
            if (urlNewString.startsWith("http://closewindowpaytym/")) {
                AppLogger.log("UERL#$#$#$#$", urlNewString);
                webView.setVisibility(View.GONE);
                String merchantResponse = urlNewString.substring("http://closewindowpaytym/".length());
                try {
                    handleTransactionResult(URLDecoder.decode(merchantResponse, "UTF-8"));
                } catch (Exception e) {
                 AppLogger.log(TAG, e.getMessage());
                 // A result that cannot be decoded ends as a failed transaction.
                 handleTransactionResult("");
                }

            } else {
                webView.loadUrl(urlNewString);
            }
            return true;
        }
    }

    /**
     * Turns a JSON object's top-level keys into key=value pairs, each URL-encoded with the given
     * charset and followed by '&'. Example: {"amount":"100","channel":"A B"} gives
     * amount=100&channel=A+B&, with the trailing '&' kept. Pair order follows the JSONObject key
     * iterator.
     */
    public static byte[] toFormEncodedBytes(String string, String encoding) {
        StringBuilder builder = null;
        try {
            JSONObject json = new JSONObject(string);
            Iterator<String> keys = json.keys();
            builder = new StringBuilder();
            while (keys.hasNext()) {

                String key = keys.next();
                builder.append(URLEncoder.encode(key, encoding)).append("=")
                        .append(URLEncoder.encode(json.getString(key), encoding)).append("&");
            }
        } catch (JSONException e) {
          AppLogger.log(TAG,e.getMessage());
        } catch (UnsupportedEncodingException e) {
            AppLogger.log(TAG,e.getMessage());
        } catch (Exception e){
            AppLogger.log(TAG,e.getMessage());
        }
        AppLogger.logWarning("colib", "form data built");
        return builder.toString().getBytes();
    }

    @Override
    public void setupViews() {
        try {
            // The ORDER extra must be a serialized LoadMoneyResponse, and it is read before
            // setupWebView because building the body needs it. Any failure in this block,
            // including a missing extra, is only logged.
            order = (LoadMoneyResponse) getIntent().getExtras().getSerializable("ORDER");
            setupWebView();
            CookieManager.getInstance().setAcceptCookie(true);

            // The header's back action finishes without setting any result, unlike onBackPressed.
            setupHeader("My Wallet", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                   finish();
                }
            }, true, true, "");
        } catch (Exception e){
          AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Maps the parsed result to one of four outcomes. For ResponseFields, a fourthValue of
     * COMPLETED gives RESULT_OK with SUCCESSFUL, FAILED gives FAIL, and any other or empty value
     * gives TXN_FAILURE. The last two use thirdValue as REASON, and all three send fifthValue as
     * CHECKSUM. Any other parse result gives FAILED with an empty CHECKSUM.
     */
    public void handleTransactionResult(final String freeChargeResult) {

        AppLogger.log("UERL", freeChargeResult);

        Intent returnIntent;
        if (new WalletBalanceParser().parseBalance(freeChargeResult) instanceof ResponseFields) {
            ResponseFields responseFields = (ResponseFields) new WalletBalanceParser().parseBalance(freeChargeResult);
            // isEmpty covers null before equals is called, so a missing status falls through to
            // the TXN_FAILURE branch.
            if (!android.text.TextUtils.isEmpty(responseFields.fourthValue) && responseFields.fourthValue.equals("COMPLETED")) {
                returnIntent = new Intent();
                returnIntent.putExtra("STATUS", "SUCCESSFUL");
                returnIntent.putExtra("TRANSACTIONID", order.orderId);
                returnIntent.putExtra("AMOUNT", order.amount);
                returnIntent.putExtra("TRANSACTIONTYPE", "LOAD MONEY");
                returnIntent.putExtra("WALLETPROVIDERID", 4);
                returnIntent.putExtra("ORDERID", order.orderId);
                returnIntent.putExtra("CHECKSUM", responseFields.fifthValue);
                returnIntent.putExtra("REASON", "Txn Successful");
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (!android.text.TextUtils.isEmpty(responseFields.fourthValue) && responseFields.fourthValue.equals("FAILED")) {
                returnIntent = new Intent();
                returnIntent.putExtra("STATUS", "FAIL");
                returnIntent.putExtra("TRANSACTIONID", order.orderId);
                returnIntent.putExtra("AMOUNT", order.amount);
                returnIntent.putExtra("TRANSACTIONTYPE", "LOAD MONEY");
                returnIntent.putExtra("WALLETPROVIDERID", 4);
                returnIntent.putExtra("ORDERID", order.orderId);
                returnIntent.putExtra("CHECKSUM", responseFields.fifthValue);
                returnIntent.putExtra("REASON", responseFields.thirdValue);
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            } else {
                returnIntent = new Intent();
                returnIntent.putExtra("STATUS", "TXN_FAILURE");
                returnIntent.putExtra("TRANSACTIONID", order.orderId);
                returnIntent.putExtra("AMOUNT", order.amount);
                returnIntent.putExtra("TRANSACTIONTYPE", "LOAD MONEY");
                returnIntent.putExtra("ORDERID", order.orderId);
                returnIntent.putExtra("WALLETPROVIDERID", 4);
                returnIntent.putExtra("CHECKSUM", responseFields.fifthValue);
                returnIntent.putExtra("REASON", responseFields.thirdValue);
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }


        } else {

            returnIntent = new Intent();
            returnIntent.putExtra("STATUS", "FAILED");
            returnIntent.putExtra("TRANSACTIONID", order.orderId);
            returnIntent.putExtra("AMOUNT", order.amount);
            returnIntent.putExtra("TRANSACTIONTYPE", "LOAD MONEY");
            returnIntent.putExtra("WALLETPROVIDERID", 4);
            returnIntent.putExtra("ORDERID", order.orderId);
            returnIntent.putExtra("CHECKSUM", "");
            returnIntent.putExtra("REASON", "TRANSACTION FAILED DUE TO PARSING");
            setResult(RESULT_CANCELED, returnIntent);
            finish();

        }
    }

    /**
     * The cancellation result must be set before super.onBackPressed finishes the activity, or the
     * caller would not receive it.
     */
    @Override
    public void onBackPressed() {
        messageHelper.hideLoader();

        Intent returnIntent = new Intent();
        returnIntent.putExtra("STATUS", "FAILED");
        returnIntent.putExtra("TRANSACTIONID", order.orderId);
        returnIntent.putExtra("AMOUNT", order.amount);
        returnIntent.putExtra("TRANSACTIONTYPE", "LOAD MONEY");
        returnIntent.putExtra("ORDERID", order.orderId);
        returnIntent.putExtra("WALLETPROVIDERID", 4);
        returnIntent.putExtra("CHECKSUM", "");
        returnIntent.putExtra("REASON", "USER CANCELLED TRANSACTION");
        setResult(RESULT_CANCELED, returnIntent);

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageHelper.hideLoader();
    }

    /**
     * Consumes the back key only when the WebView has history to return to. Otherwise default
     * handling applies and leads to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            messageHelper.hideLoader();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cookie syncing pauses while the activity is in the background and restarts in onResume. Both
     * calls depend on createInstance having run in setupWebView.
     */
    @Override
    protected void onPause() {
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
    }

    @Override
    protected void onResume() {
        CookieSyncManager.getInstance().startSync();

        super.onResume();
    }


}
