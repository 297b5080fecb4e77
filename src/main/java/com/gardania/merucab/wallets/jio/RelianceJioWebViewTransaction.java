/*
 * Runs one load-money payment in a WebView and returns its outcome to the calling activity.
 * setupViews reads the serialized order from the launch intent and calls loadPaymentPage, which
 * builds the WebView and posts the order's payment data to the payment service.
 * TransactionWebViewClient checks each page start for the close-window marker URL, decodes the
 * result appended to it and passes it to handleResponse. handleResponse sets RESULT_OK or
 * RESULT_CANCELED with the order's details and finishes. A load error or a back press also ends
 * with a cancelled result, and cookie syncing follows the activity lifecycle.
 */
package com.gardania.merucab.wallets.jio;

import android.app.Activity;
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
import org.apache.http.util.EncodingUtils;
import com.gardania.merucab.model.LoadMoneyResponse;
import com.gardania.merucab.model.BaseResponseData;
import com.gardania.merucab.parser.JioPaymentResultParser;
import com.gardania.merucab.utilities.AppLogger;

import java.net.URLDecoder;

public class RelianceJioWebViewTransaction extends BaseActivity {

	private static final String TAG = RelianceJioWebViewTransaction.class.getSimpleName();

	private WebView webView;

	/**
	 * Set once in setupViews from the ORDER extra; every result intent reads orderId and amount
	 * from it, so it must be loaded before any page callback or back press.
	 */
	LoadMoneyResponse order;

	private void loadPaymentPage() {
		// Creates the CookieSyncManager singleton that onPause, onResume and pre-Lollipop
		// onPageFinished later fetch with getInstance, which requires this call to have run first.
		CookieSyncManager.createInstance(RelianceJioWebViewTransaction.this)
				.sync();

		webView = new WebView(this);
		// midLayout comes from BaseActivity; the WebView is created in code and placed in that
		// container.
		midLayout.addView(webView);

		WebSettings settings = webView.getSettings();
		// Scripts and pop-up windows are enabled and caching is off, so every visit fetches the
		// page fresh.
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);

		webView.setWebViewClient(new TransactionWebViewClient());

		// The order's paymentData is sent as the body of a POST request rather than as URL
		// parameters.
		webView.postUrl(
				"https://pp2pay.jiomoney.com/reliance-webpay/v1.0/jiopayments",
				EncodingUtils.getBytes(this.order.paymentData, "BASE64"));
	}

	/**
	 * Only a parsed BaseResponseData whose seventhInfo is exactly SUCCESS gives RESULT_OK. FAILED,
	 * any other or null value, and an unparseable string all give RESULT_CANCELED and differ only
	 * in the REASON text. Every path sends the order id as both TRANSACTIONID and ORDERID, along
	 * with the order amount, provider id 5 and an empty CHECKSUM, and then finishes.
	 */
	public void handleResponse(String str) {
		AppLogger.log("UERL", str);
		Object object = new JioPaymentResultParser().parsePaymentResponse(str);

		if (object instanceof BaseResponseData) {
			BaseResponseData data = (BaseResponseData) new JioPaymentResultParser()
					.parsePaymentResponse(str);
			// The isEmpty check runs first, so a null seventhInfo skips equals and falls through
			// to the later branches.
			if (!TextUtils.isEmpty(data.seventhInfo)
					&& data.seventhInfo.equals("SUCCESS")) {
				Intent intent = new Intent();
				intent.putExtra("STATUS", "SUCCESS");
				intent.putExtra("TRANSACTIONID", this.order.orderId);
				intent.putExtra("AMOUNT", this.order.amount);
				intent.putExtra("TRANSACTIONTYPE", "LOAD MONEY");
				intent.putExtra("WALLETPROVIDERID", 5);
				intent.putExtra("ORDERID", this.order.orderId);
				intent.putExtra("CHECKSUM", "");
				intent.putExtra("REASON", "Txn Successful");
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else if (!TextUtils.isEmpty(data.seventhInfo)
					&& data.seventhInfo.equals("FAILED")) {
				Intent intent = new Intent();
				intent.putExtra("STATUS", "FAILED");
				intent.putExtra("TRANSACTIONID", this.order.orderId);
				intent.putExtra("AMOUNT", this.order.amount);
				intent.putExtra("TRANSACTIONTYPE", "LOAD MONEY");
				intent.putExtra("WALLETPROVIDERID", 5);
				intent.putExtra("ORDERID", this.order.orderId);
				intent.putExtra("CHECKSUM", "");
				intent.putExtra("REASON", "Txn Failure");
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.putExtra("STATUS", "FAILED");
				intent.putExtra("TRANSACTIONID", this.order.orderId);
				intent.putExtra("AMOUNT", this.order.amount);
				intent.putExtra("TRANSACTIONTYPE", "LOAD MONEY");
				intent.putExtra("ORDERID", this.order.orderId);
				intent.putExtra("WALLETPROVIDERID", 5);
				intent.putExtra("CHECKSUM", "");
				intent.putExtra("REASON", "Txn Failure");
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		} else {
			// Reached when the parser returns anything other than BaseResponseData for the given
			// string.
			Intent intent = new Intent();
			intent.putExtra("STATUS", "FAILED");
			intent.putExtra("TRANSACTIONID", this.order.orderId);
			intent.putExtra("AMOUNT", this.order.amount);
			intent.putExtra("TRANSACTIONTYPE", "LOAD MONEY");
			intent.putExtra("WALLETPROVIDERID", 5);
			intent.putExtra("ORDERID", this.order.orderId);
			intent.putExtra("CHECKSUM", "");
			intent.putExtra("REASON", "TRANSACTION FAILED DUE TO PARSING");
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	public void setupViews() {
		try {
			// Any exception from here on is only logged by the catch below, so the remaining setup
			// steps are skipped.
			order = (LoadMoneyResponse) this.getIntent().getExtras()
					.getSerializable("ORDER");
			loadPaymentPage();
			CookieManager.getInstance().setAcceptCookie(true);

			// The header's back action finishes without calling setResult, so the caller gets
			// RESULT_CANCELED with no intent data, unlike onBackPressed.
			setupHeader("My Wallet", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			}, true, true, "");
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}

	}

	/**
	 * An inner class, so its callbacks can reach the enclosing activity's webView, order,
	 * messageHelper and handleResponse.
	 */
	class TransactionWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Drops back/forward entries after each load, which the canGoBack check in onKeyDown
			// depends on.
			view.clearHistory();

			AppLogger.log("@@@@@@@@@@@@@", url);

			// flush exists only from Lollipop on; older versions persist cookies through the
			// CookieSyncManager created in loadPaymentPage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().flush();
			} else {
				CookieSyncManager.getInstance().sync();
			}

			super.onPageFinished(view, url);
			// Hides the loader shown in onPageStarted, pairing one hide with each started load.
			messageHelper.hideLoader();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// The payment page ends by redirecting here with the URL-encoded result appended
			if (url.contains("http://closewindowpaytym/")) {
				AppLogger.log("UERL#$#$#$#$", url);
				// Hiding the WebView keeps the redirect target from being displayed while the
				// result is handled.
				webView.setVisibility(View.GONE);
				// Only the text after the marker remains, and decoding turns escapes back into
				// characters; for example, a%20b becomes a b.
				String result = url
						.replace("http://closewindowpaytym/", "");
				try {
					String results = URLDecoder.decode(result, "UTF-8");
					handleResponse(results);
				} catch (Exception e) {
					AppLogger.log(TAG, e.getMessage());
					// A result that cannot be decoded ends as a failed transaction.
					handleResponse("");
				}
			}

			// Runs on every page start, including the marker one; onPageFinished, onReceivedError,
			// back presses and onDestroy hide the loader again.
			messageHelper.showProgress();
		}

		/**
		 * Any load error ends the payment, with the error description as REASON and a
		 * RESULT_CANCELED result.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			AppLogger.log("URL", description);

			super.onPageFinished(view, failingUrl);
			messageHelper.hideLoader();
			Intent intent = new Intent();
			intent.putExtra("STATUS", "FAILED");
			intent.putExtra("TRANSACTIONID", order.orderId);
			intent.putExtra("AMOUNT", order.amount);
			intent.putExtra("TRANSACTIONTYPE", "LOAD MONEY");
			intent.putExtra("WALLETPROVIDERID", 5);
			intent.putExtra("ORDERID", order.orderId);
			intent.putExtra("CHECKSUM", "");
			intent.putExtra("REASON", description);
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}

	}

	/**
	 * The result is set before super.onBackPressed finishes the activity, so the caller receives
	 * the cancellation reason.
	 */
	@Override
	public void onBackPressed() {
		messageHelper.hideLoader();
		Intent intent = new Intent();
		intent.putExtra("STATUS", "FAILED");
		intent.putExtra("TRANSACTIONID", order.orderId);
		intent.putExtra("AMOUNT", order.amount);
		intent.putExtra("TRANSACTIONTYPE", "LOAD MONEY");
		intent.putExtra("ORDERID", order.orderId);
		intent.putExtra("WALLETPROVIDERID", 5);
		intent.putExtra("CHECKSUM", "");
		intent.putExtra("REASON", "USER CANCELLED TRANSACTION");
		setResult(Activity.RESULT_CANCELED, intent);
		super.onBackPressed();
	}

	/**
	 * Hides the loader during teardown in case the activity ends while a page is still loading.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		messageHelper.hideLoader();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the WebView has an earlier page, the back key goes there and is consumed; otherwise
		// the activity's default key handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			messageHelper.hideLoader();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Cookie syncing pauses while the activity is in the background and resumes in onResume;
		// both calls use the instance created in loadPaymentPage.
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
	}

	@Override
	protected void onResume() {
		CookieSyncManager.getInstance().startSync();
		super.onResume();
	}

}
