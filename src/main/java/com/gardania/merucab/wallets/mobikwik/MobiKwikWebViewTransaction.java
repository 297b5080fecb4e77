/*
 * Runs one wallet top-up payment in a WebView and hands the outcome back to the calling activity
 * as a result intent. setupViews reads the payment type and mobile number and starts KeyFetchTask,
 * which downloads a script through fetchText off the main thread and pulls a quoted key from it.
 * Only when a key is found does postPaymentRequest build the form body and post it through
 * postToWebView. A WebViewClient waits for the mobilePaymentResponse.do page on a mobikwik host.
 * Injected JavaScript then passes that page's status, txid, amount and errorMsg elements to
 * ResponseViewerBridge, which sets RESULT_OK or RESULT_CANCELED and finishes. Load errors, a
 * missing key and the back button also finish with RESULT_CANCELED.
 */
package com.gardania.merucab.wallets.mobikwik;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gardania.merucab.BaseActivity;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.PrefUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

public class MobiKwikWebViewTransaction extends BaseActivity {

	private static final String TAG = MobiKwikWebViewTransaction.class.getSimpleName();
	/**
	 * Comes from the PAYMENTTYPE extra in setupViews; postPaymentRequest branches on it, so it
	 * must be non-null by then.
	 */
	private String paymentType;
	private String mobileNumber9;
	/**
	 * Set by KeyFetchTask.onPostExecute and used by encrypt for every card field; it stays null
	 * until the key download succeeds.
	 */
	private String encryptionKey;
	/**
	 * Refers to the same WebView as activeWebView once postToWebView runs; the client callbacks
	 * work through this field.
	 */
	private WebView webView;
	/**
	 * Settings of the WebView created in setupViews, kept so fetchText can send that WebView's
	 * user agent string.
	 */
	private WebSettings webSettings;

	/**
	 * Relies on paymentType and encryptionKey being set, which holds because only onPostExecute
	 * calls it, and only after a non-null key. "CC" and "DC" send the encoded card number, expiry
	 * and CVV. "SC" sends a saved card id with an encoded CVV. Any other type goes out as net
	 * banking with a bank name. All three post to the same endpoint.
	 */
	private void postPaymentRequest() {
		
		String checksum = getIntent().getExtras().getString("CHECKSUM");
		String orderId = getIntent().getExtras().getString("ORDERID");
		String mid = getIntent().getExtras().getString("MERCHANTID");
		String amount = getIntent().getExtras().getString("AMOUNT");
		String merchantName = getIntent().getExtras().getString("MERCHANTNAME");
		
		if (paymentType.equals("CC") || paymentType.equals("DC")) {
			String cardNumber = getIntent().getExtras().getString("CARDNUMBER");
			String cvv = getIntent().getExtras().getString("CVV");
			String expYear = getIntent().getExtras().getString("EXPYEAR");
			String expMonth = getIntent().getExtras().getString("EXPMONTH");
			
			// getBoolean gives false when SAVECARD is absent.
			Boolean saveCard = getIntent().getExtras().getBoolean("SAVECARD");
			
			// Each card extra must be present, because encrypt calls length() on its input.
			cardNumber = encrypt(cardNumber, this.encryptionKey);
			expMonth = encrypt(expMonth, this.encryptionKey);
			expYear = encrypt(expYear, this.encryptionKey);
			cvv = encrypt(cvv, this.encryptionKey);
			
			String data = "amount=" + amount + "&cell=" + this.mobileNumber9 + "&orderid=" + orderId + "&paymenttype=" + paymentType + "&mid=" + mid + "&checksum=" + checksum + 
						  "&cvv=" + cvv + "&ccnumber=" + cardNumber + "&expmonth=" + expMonth + "&expyear=" + expYear + "&saveCard=" + saveCard + "&merchantname="+merchantName; 
			
			postToWebView(ApiEndpoints.MOBIKWIK_TOPUP_URL, data);
		} else if (paymentType.equals("SC")) {
			String cardId = getIntent().getExtras().getString("CARDID");
			String cvv = getIntent().getExtras().getString("CVV");
			cvv = encrypt(cvv, this.encryptionKey);
			
			String data = "amount=" + amount + "&cell=" + this.mobileNumber9 + "&orderid=" + orderId + "&paymenttype=" + paymentType + "&mid=" + mid + "&checksum=" + checksum +  
					"&cvv=" + cvv + "&cardId=" + cardId+ "&merchantname="+merchantName; 

			postToWebView(ApiEndpoints.MOBIKWIK_TOPUP_URL, data);
		} else {
			String bankname = getIntent().getExtras().getString("BANKNAME");
			String data = "amount=" + amount + "&cell=" + this.mobileNumber9 + "&orderid=" + orderId + "&paymenttype=" + paymentType + "&mid=" + mid + "&checksum=" + checksum +  
					"&bankname=" + bankname+ "&merchantname="+merchantName; 
			
			AppLogger.log("!!!!!!!!!", data);
			postToWebView(ApiEndpoints.MOBIKWIK_TOPUP_URL, data);
		}
	}

	/**
	 * For each character, adds its code to the code of the key character at the same index modulo
	 * the key length, then appends the decimal sum and a comma. Plain "1" (49) with key "A" (65)
	 * gives "114,". The key repeats when it is shorter than the text, and empty text yields an
	 * empty string.
	 */
	public static String encrypt(String plainText, String key) {
		String cipherText = "";
		for (int i = 0; i < plainText.length(); i++) {
			int charToInt = (int) plainText.charAt(i);
			int keyCharToInt = (int) key.charAt(i % key.length());
			int xor = charToInt + keyCharToInt;
			cipherText = cipherText + xor + ",";
		}
		return cipherText;
	}
	
	private WebView activeWebView;
	
	/**
	 * Builds a fresh WebView on each call and makes it the whole content view, replacing the
	 * earlier layout. The bridge name "ResponseViewer" must match the window.ResponseViewer calls
	 * injected in onPageFinished. The form string is handed to postUrl as bytes, so the page
	 * receives it as a POST body.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void postToWebView(String url, String data) {
		messageHelper.showProgress();

		activeWebView = new WebView(this);
		webView = activeWebView;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new ResponseViewerBridge(this), "ResponseViewer");
		setContentView(webView);

		activeWebView.requestFocus(View.FOCUS_DOWN);
		activeWebView.postUrl(url, EncodingUtils.getBytes(data, "BASE64"));

		activeWebView.setWebChromeClient(new WebChromeClient() {
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		activeWebView.setWebViewClient(new WebViewClient() {
			// Any load error ends the payment as FAIL, with the WebView's description in ERROR and
			// an empty transaction id.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
				Intent i = new Intent();
				i.putExtra("STATUS", "FAIL");
				i.putExtra("TRANSACTIONID", "");
				i.putExtra("ID", getIntent().getExtras().getInt("ID"));
				i.putExtra("ORDERID", getIntent().getExtras().getString("ORDERID"));
				i.putExtra("WALLETPROVIDERID", 1);
				i.putExtra("TRANSACTIONTYPE", getIntent().getExtras().getString("TRANSACTIONTYPE"));
				i.putExtra("ERROR", description);
				setResult(RESULT_CANCELED, i);
				finish();
			}

			// Hides the WebView as soon as the response page starts loading, so its raw content
			// stays hidden while the scripts read it. A URL that fails to parse or has no host is
			// only logged.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				messageHelper.showProgress();

				AppLogger.log("!!!!!!!!!", url);
				try {
					URL activeUrl = new URL(url);

					String host = activeUrl.getHost();
					String path = activeUrl.getPath();

					if (host.contains("mobikwik")
							&& path.contains("mobilePaymentResponse.do")) {
						webView.setVisibility(View.INVISIBLE);

					}
				} catch (MalformedURLException e) {
					AppLogger.log(TAG, e.getMessage());
				} catch (Exception e) {
					AppLogger.log(TAG, e.getMessage());
				}
			}
			
			// Every finished page hides the loader, but only the response page goes on to the
			// injected scripts; all other pages return early.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				messageHelper.hideLoader();

				try {
					URL activeUrl = new URL(url);

					String host = activeUrl.getHost();
					String path = activeUrl.getPath();

					if (host.contains("mobikwik")
							&& path.contains("mobilePaymentResponse.do")) {
						AppLogger.log("!!!!!!!!!@@@@@@@@@@@", url);

					} else {
						return;
					}
				} catch (MalformedURLException e) {
					AppLogger.log(TAG, e.getMessage());
					return;
				} catch (Exception e) {
					AppLogger.log(TAG, e.getMessage());
					return;
				}

				try {
					webView.setVisibility(View.INVISIBLE);
					// The injections run in this order so that status and referenceId are stored
					// before showResponse reads them. The first showResponse call, with the amount
					// text, finishes the activity, so on success BALANCE carries the amount. If an
					// element is missing, the script throws inside the page and that bridge method
					// is not called; the Java catch never sees such script errors.
					webView.loadUrl("javascript:window.ResponseViewer.checkStatus(document.getElementsByTagName('status')[0].textContent);");
					webView.loadUrl("javascript:window.ResponseViewer.getReferenceId(document.getElementsByTagName('txid')[0].textContent);");
					webView.loadUrl("javascript:window.ResponseViewer.showResponse(document.getElementsByTagName('amount')[0].textContent);");
					webView.loadUrl("javascript:window.ResponseViewer.showResponse(document.getElementsByTagName('errorMsg')[0].textContent);");
				} catch (Exception e) {
					AppLogger.log(TAG, e.getMessage());
				}
			}

		});
	}

	/**
	 * Receives values from the response page's script; status and referenceId persist between
	 * calls so showResponse can build the result from them.
	 */
	class ResponseViewerBridge {

		private Context context;

		private String status;

		private String referenceId;

		ResponseViewerBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void checkStatus(String status) {
			this.status = status;
		}

		@JavascriptInterface
		public void getReferenceId(String txid) {
			this.referenceId = txid;

		}

		/**
		 * JavaScript interface methods are not called on the main thread, so the result is set and
		 * the activity finished inside runOnUiThread. A null status means checkStatus has not run
		 * yet, and the call is then ignored.
		 */
		@JavascriptInterface
		public void showResponse(final String message) {

			if (this.status == null) {
				return;
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Status is compared to SUCCESS ignoring case; any other value, including an
					// empty one, is reported as FAIL with the message in ERROR.
					if ("SUCCESS".equalsIgnoreCase(status)) {

						Intent i = new Intent();
						i.putExtra("STATUS", "SUCCESS");
						i.putExtra("ID", getIntent().getExtras().getInt("ID"));
						i.putExtra("ORDERID", getIntent().getExtras().getString("ORDERID"));
						i.putExtra("TRANSACTIONID", referenceId);
						i.putExtra("AMOUNT", getIntent().getExtras().getString("AMOUNT"));
						i.putExtra("BALANCE", message);
						i.putExtra("TRANSACTIONTYPE", getIntent().getExtras().getString("TRANSACTIONTYPE"));
						i.putExtra("WALLETPROVIDERID", 1);
						setResult(RESULT_OK, i);
						finish();

					} else {

						Intent i = new Intent();
						i.putExtra("STATUS", "FAIL");
						i.putExtra("ID", getIntent().getExtras().getInt("ID"));
						i.putExtra("ORDERID", getIntent().getExtras().getString("ORDERID"));
						i.putExtra("TRANSACTIONID", "");
						i.putExtra("TRANSACTIONTYPE", getIntent().getExtras().getString("TRANSACTIONTYPE"));
						i.putExtra("WALLETPROVIDERID", 1);
						i.putExtra("ERROR", message);
						setResult(RESULT_CANCELED, i);
						finish();
					}
				}
			});
		}

	}

	/**
	 * The WebView made here is never shown. It exists so webSettings can supply a user agent to
	 * fetchText, and webSettings must be assigned before KeyFetchTask starts because the task
	 * reads it in the background.
	 */
	@Override
	public void setupViews() {
		midLayout.addView(new TextView(this));

		activeWebView = new WebView(this);
		webSettings = activeWebView.getSettings();
		mobileNumber9 = PrefUtils.getString("login_cred", "mobile_num");
		paymentType = this.getIntent().getExtras().getString("PAYMENTTYPE");

		new KeyFetchTask().execute();

		// The header listener calls finish() directly, without the result extras that
		// onBackPressed sets.
		setupHeader("My Wallet", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, true, true, "");
	}

	/**
	 * Shows a loader and downloads the key script off the main thread. Back on the main thread, it
	 * either cancels with "ENC KEY PROBLEM" or starts the payment post.
	 */
	protected class KeyFetchTask extends AsyncTask<Void, Void, String> {

		/**
		 * Accepts only text whose trimmed start is "var key" and returns what lies between its
		 * first two single quotes, so "var key = 'abc';" gives "abc". Null or empty text,
		 * including the empty string fetchText returns on failure, gives null.
		 */
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		private String extractKey(String content) {
			String key = null;
			if (content != null && !content.isEmpty()
					&& content.trim().startsWith("var key")) {
				int start = content.indexOf("'") + 1;
				int end = content.indexOf("'", start);
				key = content.substring(start, end);
			}
			return key;
		}

		/**
		 * The random query value makes every request URL different. Together with
		 * setUseCaches(false) in fetchText, this keeps a cached copy of the script from being
		 * returned.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String keyUrl = "https://api.zaakpay.com/zaakpay.js?random="
					+ Math.random();
			return fetchText(keyUrl);
		}

		@Override
		protected void onPostExecute(String text) {
			messageHelper.hideLoader();
			encryptionKey = extractKey(text);
			if (encryptionKey == null) {
				Intent i = new Intent();
				i.putExtra("STATUS", "FAIL");
				i.putExtra("ID", getIntent().getExtras().getInt("ID"));
				i.putExtra("ORDERID", getIntent().getExtras().getString("ORDERID"));
				i.putExtra("TRANSACTIONID", "");
				i.putExtra("WALLETPROVIDERID", 1);
				i.putExtra("TRANSACTIONTYPE", getIntent().getExtras().getString("TRANSACTIONTYPE"));
				i.putExtra("ERROR", "ENC KEY PROBLEM");
				setResult(RESULT_CANCELED, i);
				finish();
			} else {
				// postPaymentRequest runs here on the main thread, where the WebView it creates
				// has to be built.
				postPaymentRequest();
			}
		}

		@Override
		protected void onPreExecute() {
			messageHelper.showLoader("");
		}
	}

	/**
	 * Reads the whole response body line by line, adding a newline after each line, with 20-second
	 * connect and read timeouts. Any exception is logged and the method returns the empty string,
	 * since text is assigned only after the full read completes.
	 */
	public String fetchText(String link) {
		String text = "";
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(link);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestProperty("User-Agent",
					webSettings.getUserAgentString());
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(20000);
			urlConnection.setUseCaches(false);
			InputStream in = new BufferedInputStream(
					urlConnection.getInputStream());
			BufferedReader r = new BufferedReader(new InputStreamReader(in));
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				total.append(line + "\n");
			}
			in.close();
			text = total.toString();

		} catch (SocketTimeoutException e) {
			AppLogger.log(TAG, e.getMessage());
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		} finally {
			urlConnection.disconnect();
		}
		return text;
	}

	/**
	 * Records a cancelled result before super.onBackPressed() finishes the activity. This path
	 * uses STATUS "FAILURE" rather than the "FAIL" used elsewhere and carries no TRANSACTIONTYPE,
	 * so callers receive both status values.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		i.putExtra("STATUS", "FAILURE");
		i.putExtra("ID", getIntent().getExtras().getInt("ID"));
		i.putExtra("TRANSACTIONID", "");
		i.putExtra("ORDERID", getIntent().getExtras().getString("ORDERID"));
		i.putExtra("WALLETPROVIDERID", 1);
		i.putExtra("ERROR", "USER CANCELLED TRANSACTION");
		setResult(RESULT_CANCELED, i);
		super.onBackPressed();
	}

}
