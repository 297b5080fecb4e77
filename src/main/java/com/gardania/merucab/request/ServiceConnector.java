/*
 * Builds and sends HTTP requests to the app's web services and hands back the raw result.
 * openConnection picks request headers by HTTP verb and ApiMethod, while openSimpleConnection
 * applies one fixed header set; both add the same version, device and timeout settings. executeGet
 * and executeGcmGet send GET requests and executePost and executePostString send POST bodies; each
 * returns a three-slot array of status code, ATV header and response stream. Every execute method
 * first stores its Context in the static context field, which its catch blocks then pass to
 * ErrorReporter. The GET methods also record the status in the static lastResponseCode.
 */
package com.gardania.merucab.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.ErrorReporter;
import com.gardania.merucab.utilities.PrefUtils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class ServiceConnector {
	private static final String TAG = "c";

	/**
	 * Connect timeout in milliseconds: 180000 ms is three minutes.
	 */
	private static int connectTimeout = 180000;
	/**
	 * Computed once at class load: 180000 - 5000 = 175000 ms, so a later change to connectTimeout
	 * does not move it.
	 */
	private static int readTimeout = connectTimeout - 5000;
	/**
	 * Overwritten by every execute method on entry; the error logging in those methods reads this
	 * field, not their parameter.
	 */
	public static Context context;
	/**
	 * Status of the most recent executeGet or executeGcmGet call; the POST methods do not update
	 * it.
	 */
	static int lastResponseCode;

	/**
	 * Status that makes the GET methods capture the ATV response header instead of a body stream.
	 */
	private static int unauthorizedCode = 401;

	final static HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	/**
	 * Strict matching rejects a server certificate whose names do not match the requested host; it
	 * is set on every HTTPS connection opened here.
	 */
	static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

	/**
	 * Returns a configured but unconnected connection, so the caller must connect it;
	 * PaymentTransactionID is only sent for WS_GET_RADIS_TRACK_MY_CAB GET requests.
	 */
	public static HttpURLConnection openConnection(String strURL, String reqType, ApiMethod method, String checkSum, String deviceId,
			String PaymentTransactionID) throws Exception {
		// Only spaces are escaped, e.g. "a b" becomes "a%20b"; every other character reaches URL
		// unchanged.
		strURL = strURL.replace(" ", "%20");
		URL url = new URL(strURL);
		HttpURLConnection httpUrl = null;
		// HTTPS gets the hostname verifier; any other scheme is cast to HttpURLConnection, so
		// callers must pass http or https URLs.
		if (url.getProtocol().toLowerCase().equals("https")) {
			HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
			https.setHostnameVerifier(hostnameVerifier);
			httpUrl = https;
		} else {
			HttpURLConnection https = (HttpURLConnection) url.openConnection();
			httpUrl = https;
		}
		httpUrl.setDoInput(true);

		// Output is enabled only for POST, since getOutputStream on a connection without doOutput
		// throws.
		if (reqType.equalsIgnoreCase("POST")) {
			httpUrl.setDoOutput(true);
		} else {
			httpUrl.setDoOutput(false);
		}

		httpUrl.setRequestMethod(reqType);

		if (reqType.equalsIgnoreCase("POST")) {
			// Form-encoded endpoints for a logged-in user: token and mobile number both come from
			// the login_cred preferences.
			if (method == ApiMethod.WS_ACCEPT_TC || method == ApiMethod.WS_UPDATE_PROMO_COUNT || method == ApiMethod.WS_CHECK_ANDROID_VERSION
					|| method == ApiMethod.WS_UPDATE_GCM_KEY || method == ApiMethod.WS_CHANGE_PASSWORD || method == ApiMethod.WS_UPDATE_USERPROFILE
					|| method == ApiMethod.WS_ADD_FEEDBACK || method == ApiMethod.WS_RATE_EXPERIENCE || method == ApiMethod.WS_BOOK_MERU
					|| method == ApiMethod.WS_GET_PREVIOUS_BOOKINGS || method == ApiMethod.WS_GET_BOOKING_DETAILS || method == ApiMethod.WS_CANCEL_BOOKING
					|| method == ApiMethod.WS_GET_UNPAID || method == ApiMethod.WS_GET_TRIP_RECEIPT || method == ApiMethod.WS_MAKE_ALERT
					|| method == ApiMethod.WS_GET_ALERT_DETAILS || method == ApiMethod.WS_UPDATE_ICE || method == ApiMethod.WS_ADD_TAG
					|| method == ApiMethod.WS_ADD_FAVORITE_ADDRESS || method == ApiMethod.WS_GET_FAVORITE_ADDRESS
					|| method == ApiMethod.WS_GET_FAVOURITE_BY_CITY || method == ApiMethod.WS_UPDATE_FAVORITE_ADDRESS || method == ApiMethod.WS_DELETE_FAVORITE_ADDRESS
					|| method == ApiMethod.WS_GET_MERUMASTERDETAILWITHSYNCH || method == ApiMethod.WS_CURRENT_BOOKING || method == ApiMethod.WS_UPDATE_BOOKING_DETAILS
					|| method == ApiMethod.WS_GET_USER_PROFILE) {
				httpUrl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				httpUrl.setRequestProperty("Oauthtoken", PrefUtils.getString("login_cred", "auth_key"));
				httpUrl.setRequestProperty("MID", checkSum);
				httpUrl.setRequestProperty("Mid", checkSum);
				httpUrl.setRequestProperty("Mobilenumber", PrefUtils.getString("login_cred", "mobile_num"));
			} else if (method == ApiMethod.WS_REGISTER || method == ApiMethod.WS_FORGOT_PASSWORD) {
				// Registration and password reset take the mobile number from the PHONE
				// preferences, defaulting to an empty string, rather than from login_cred.
				SharedPreferences prefs1 = MeruCabApplication.appContext.getSharedPreferences("PHONE", Context.MODE_PRIVATE);
				httpUrl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				httpUrl.setRequestProperty("Oauthtoken", PrefUtils.getString("login_cred", "auth_key"));
				httpUrl.setRequestProperty("MID", checkSum);
				httpUrl.setRequestProperty("Mid", checkSum);
				httpUrl.setRequestProperty("Mobilenumber", prefs1.getString("PHONE", ""));
			} else if (method == ApiMethod.WS_USER_LOGIN) {
				// Login sends no token, only checksum, form content type and the PHONE mobile
				// number.
				httpUrl.setRequestProperty("MID", checkSum);
				httpUrl.setRequestProperty("Mid", checkSum);
				httpUrl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				SharedPreferences prefs1 = MeruCabApplication.appContext.getSharedPreferences("PHONE", Context.MODE_PRIVATE);
				httpUrl.setRequestProperty("Mobilenumber", prefs1.getString("PHONE", ""));
			} else if (method == ApiMethod.WS_POST_USERNAME_PASSWORD) {
				// JSON endpoints carry the token in Authorization and the number in Mobile instead
				// of Oauthtoken and Mobilenumber.
				httpUrl.setRequestProperty("Content-Type", "application/json");
				httpUrl.setRequestProperty("Authorization", PrefUtils.getString("login_cred", "auth_key"));
				httpUrl.setRequestProperty("MID", checkSum);
				httpUrl.setRequestProperty("Mid", checkSum);
				httpUrl.setRequestProperty("Mobile", PrefUtils.getString("login_cred", "mobile_num"));
			}

			else if (method == ApiMethod.WS_POST_GEOCODE_API) {
				// Geocode and ETA calls send lowercase checksum, channelid and mobile headers with
				// channel 8 and no token.
				httpUrl.setRequestProperty("Content-Type", "application/json");
				httpUrl.setRequestProperty("channelid", String.valueOf(8));
				httpUrl.setRequestProperty("checksum", checkSum);
				httpUrl.setRequestProperty("mobile", PrefUtils.getString("login_cred", "mobile_num"));
			}

			else if (method == ApiMethod.WS_NEAR_BY_CABS) {
				if (method == ApiMethod.WS_GOOGLE_NOW_USER_REGISTRATION) {
					httpUrl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				}
				httpUrl.setRequestProperty("Content-Type", "application/json");
				httpUrl.setRequestProperty("Authorization", PrefUtils.getString("login_cred", "auth_key"));
				httpUrl.setRequestProperty("MID", checkSum);
				httpUrl.setRequestProperty("Mid", checkSum);
				httpUrl.setRequestProperty("Mobile", PrefUtils.getString("login_cred", "mobile_num"));

			}

			else if (method == ApiMethod.WS_ETA_DISTANCE_MATRIX) {
				httpUrl.setRequestProperty("Content-Type", "application/json");
				httpUrl.setRequestProperty("checksum", checkSum);
				httpUrl.setRequestProperty("channelid", "8");
				httpUrl.setRequestProperty("mobile", PrefUtils.getString("login_cred", "mobile_num"));
			}

			else if (method == ApiMethod.WS_POST_PAYMENT_API) {
				// Payment posts carry only the checksum, as Meru-Signature, with no token or
				// mobile number.
				httpUrl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				httpUrl.setRequestProperty("Meru-Signature", checkSum);
			}

			else {
				// Any POST method not matched above gets an XML content type.
				httpUrl.setRequestProperty("Mid", checkSum);
				httpUrl.setRequestProperty("MID", checkSum);
				httpUrl.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				httpUrl.setRequestProperty("Mobilenumber", PrefUtils.getString("login_cred", "mobile_num"));
			}

		} else if (reqType.equalsIgnoreCase("GET")) {
			// Only the registration GET gets a form content type; every GET then gets the same
			// token, checksum and mobile headers, while a verb other than POST or GET gets none of
			// the per-method headers.
			if (method == ApiMethod.WS_GOOGLE_NOW_USER_REGISTRATION) {
				httpUrl.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}

			if (method == ApiMethod.WS_GET_RADIS_TRACK_MY_CAB) {
				httpUrl.setRequestProperty("PaymentTransactionID", PaymentTransactionID);

			}
			httpUrl.setRequestProperty("Authorization", PrefUtils.getString("login_cred", "auth_key"));
			httpUrl.setRequestProperty("MID", checkSum);
			httpUrl.setRequestProperty("Mid", checkSum);
			httpUrl.setRequestProperty("Mobile", PrefUtils.getString("login_cred", "mobile_num"));
		}

		// Headers added for every verb; TextUtils.isEmpty also covers a null deviceId, so DeviceId
		// is then left out.
		httpUrl.setRequestProperty("AppVersion", "233");
		httpUrl.setRequestProperty("ApiVersion", ApiEndpoints.API_VERSION);
		httpUrl.setRequestProperty("DeviceType", "Android");

		if (!TextUtils.isEmpty(deviceId)) {
			httpUrl.setRequestProperty("DeviceId", deviceId);
		}

		httpUrl.setConnectTimeout(connectTimeout);
		httpUrl.setReadTimeout(readTimeout);
		// only header names are logged, the values carry tokens
		AppLogger.log("connnn12345", httpUrl.getRequestProperties().keySet().toString() + "");

		return httpUrl;
	}

	/**
	 * Same connection setup as openConnection, but one header set is used for every call and no
	 * Content-Type is sent.
	 */
	public static HttpURLConnection openSimpleConnection(String strURL, String reqType, String checkSum, String deviceId) throws Exception {

		strURL = strURL.replace(" ", "%20");
		URL url = new URL(strURL);
		HttpURLConnection httpUrl = null;
		if (url.getProtocol().toLowerCase().equals("https")) {
			HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
			https.setHostnameVerifier(hostnameVerifier);
			httpUrl = https;
		} else {
			HttpURLConnection https = (HttpURLConnection) url.openConnection();
			httpUrl = https;
		}
		httpUrl.setDoInput(true);

		if (reqType.equalsIgnoreCase("POST")) {
			httpUrl.setDoOutput(true);
		} else {
			httpUrl.setDoOutput(false);
		}

		httpUrl.setRequestMethod(reqType);

		httpUrl.setRequestProperty("Oauthtoken", PrefUtils.getString("login_cred", "auth_key"));
		httpUrl.setRequestProperty("Mid", checkSum);
		httpUrl.setRequestProperty("MID", checkSum);
		httpUrl.setRequestProperty("Mobilenumber", PrefUtils.getString("login_cred", "mobile_num"));

		httpUrl.setRequestProperty("AppVersion", "233");
		httpUrl.setRequestProperty("ApiVersion", ApiEndpoints.API_VERSION);
		httpUrl.setRequestProperty("DeviceType", "Android");
		if (!TextUtils.isEmpty(deviceId)) {
			httpUrl.setRequestProperty("DeviceId", deviceId);

		}
		httpUrl.setConnectTimeout(connectTimeout);
		httpUrl.setReadTimeout(readTimeout);
		// only header names are logged, the values carry tokens
		AppLogger.log("connectionheaders", httpUrl.getRequestProperties().keySet().toString());

		return httpUrl;
	}

	/**
	 * The array is {status, ATV, stream}: the stream is set only for 200 and ATV only for 401, so
	 * a 404 gives {404, "", null}; after an exception all slots stay null and the array is still
	 * returned.
	 */
	public static Object[] executeGet(Context context, String strGetURL, ApiMethod method, String checkSum, String deviceId) {
		ServiceConnector.context = context;
		Object[] obj = new Object[3];
		String atv = "";
		InputStream inputStream = null;
		HttpURLConnection urlConnection;
		try {
			urlConnection = openConnection(strGetURL, "GET", method, checkSum, deviceId, "");

			if (urlConnection == null) {
				return null;
			}
			// getResponseCode blocks until the status line arrives or readTimeout expires.
			urlConnection.connect();
			lastResponseCode = urlConnection.getResponseCode();

			if (lastResponseCode == 200) {
				// Left open for the caller to read from obj[2].
				inputStream = urlConnection.getInputStream();
			} else if (lastResponseCode == unauthorizedCode) {
				AppLogger.log("@@@@@@@@@@@@@@@", lastResponseCode + "");
				atv = urlConnection.getHeaderField("ATV");
			}
			obj[0] = lastResponseCode;
			obj[1] = atv;
			obj[2] = inputStream;
		} catch (Exception e) {
			ErrorReporter.logError(ServiceConnector.context, "" + strGetURL, e.toString());

			AppLogger.log(TAG, e.getMessage());
		}

		return obj;
	}

	/**
	 * Same flow as executeGet, but forwards PaymentTransactionID to openConnection and logs the
	 * URL.
	 */
	public static Object[] executeGcmGet(Context context, String strGetURL, ApiMethod method, String checkSum, String deviceId, String grant_type,
			String PaymentTransactionID) {
		Object[] obj = new Object[3];
		ServiceConnector.context = context;
		String atv = "";
		InputStream inputStream = null;
		HttpURLConnection urlConnection;
		try {
			urlConnection = openConnection(strGetURL, "GET", method, checkSum, deviceId, PaymentTransactionID);
			AppLogger.log("gcmurlget", strGetURL);
			if (urlConnection == null) {
				return null;
			}
			urlConnection.connect();
			lastResponseCode = urlConnection.getResponseCode();

			if (lastResponseCode == 200) {
				inputStream = urlConnection.getInputStream();
			} else if (lastResponseCode == unauthorizedCode) {
				AppLogger.log("@@@@@@@@@@@@@@@", lastResponseCode + "");
				atv = urlConnection.getHeaderField("ATV");
			}
			obj[0] = lastResponseCode;
			obj[1] = atv;
			obj[2] = inputStream;
		} catch (Exception e) {
			ErrorReporter.logError(ServiceConnector.context, "" + strGetURL, e.toString());
			AppLogger.log(TAG, e.getMessage());
		}

		return obj;
	}

	/**
	 * Uses openSimpleConnection, so method only decides whether a String body is written, not
	 * which headers are sent.
	 */
	public static Object[] executePost(Context context, String strPostURL, Object strParamToPost, ApiMethod method, String checkSum, String deviceId, String grant_type) {

		HttpURLConnection urlConnection;
		DataOutputStream dataOutputStream = null;

		if (strPostURL == null) {
			return null;
		}

		ServiceConnector.context = context;
		AppLogger.log("POST_URL", strPostURL);
		InputStream inputStream = null;
		Object[] obj = new Object[3];

		try {
			urlConnection = openSimpleConnection(strPostURL, "POST", checkSum, deviceId);

			if (urlConnection != null) {
				// These headers have to be set before connect, because HttpURLConnection rejects
				// new request properties once connected.
				if (!TextUtils.isEmpty(grant_type)) {
					urlConnection.setRequestProperty("GrantType", grant_type);
					urlConnection.setRequestProperty("MID", checkSum);
					urlConnection.setRequestProperty("Mid", checkSum);
				}
				urlConnection.connect();
				dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());

				// writeBytes sends one byte per char, its low eight bits; for the three excluded
				// methods a String body is not sent at all.
				if (strParamToPost != null && (strParamToPost instanceof String) && (method != ApiMethod.WS_GET_USER_PROFILE && method != ApiMethod.WS_POST_PAYMENT_API
						&& method != ApiMethod.WS_GET_MERUMASTERDETAILWITHSYNCH)) {
					dataOutputStream.writeBytes((String) strParamToPost);
					dataOutputStream.flush();
				} else if (strParamToPost != null && (strParamToPost instanceof List<?>)) {
					List<NameValuePair> postParams = (List<NameValuePair>) strParamToPost;
					UrlEncodedFormEntity http = new UrlEncodedFormEntity(postParams, "UTF-8");
					http.writeTo(dataOutputStream);
					dataOutputStream.flush();

				}

				// Reading the status sends the flushed body and waits for the reply; the first
				// digit picks the stream, e.g. 503 gives "503", which starts with "5", so the
				// error stream is used.
				String s = String.valueOf(urlConnection.getResponseCode());

				if (s.startsWith("4") || s.startsWith("5")) {
					inputStream = urlConnection.getErrorStream();
				} else {
					inputStream = urlConnection.getInputStream();
				}

				obj[0] = CryptoUtils.parseInt(s);
				// ATV is read for every status here, not only for 401 as in the GET methods.
				obj[1] = urlConnection.getHeaderField("ATV");
				obj[2] = inputStream;
			} else {
				AppLogger.log("JAServiceLog", "Connection not created");
				return null;
			}
		} catch (Exception e) {
			ErrorReporter.logError(ServiceConnector.context, "" + strPostURL, e.toString());

			AppLogger.log(TAG, e.getMessage());
		} finally {
			if (dataOutputStream != null) {
				try {
					dataOutputStream.close();
				} catch (Exception e) {
					ErrorReporter.logError(ServiceConnector.context, "" + strPostURL, e.toString());

					AppLogger.log(TAG, e.getMessage());
				}
			}
		}

		return obj;
	}

	/**
	 * Like executePost, but headers come from openConnection for the given method, and the body is
	 * skipped when it is null or the method is WS_GET_USER_PROFILE.
	 */
	public static Object[] executePostString(Context context, String strPostURL, String strParamToPost, ApiMethod method, String checkSum, String deviceId) {

		HttpURLConnection urlConnection;
		DataOutputStream dataOutputStream = null;

		// A null URL returns null, while a failure after this point returns the array with unset
		// slots still null.
		if (strPostURL == null) {
			return null;
		} else {
			ServiceConnector.context = context;
			String s = "";
			InputStream inputStream = null;
			Object[] obj = new Object[3];
			try {
				AppLogger.log("gcmurlpost", strPostURL + "");

				urlConnection = openConnection(strPostURL, "POST", method, checkSum, deviceId, "");

				if (urlConnection == null) {
					AppLogger.log("JAServiceLog", "Connection not created");
					return null;
				} else {
					// connect comes after all headers are set and before the body is written, as
					// with executePost.
					urlConnection.connect();
					if (strParamToPost != null && (method != ApiMethod.WS_GET_USER_PROFILE)) {
						dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());

						dataOutputStream.writeBytes(strParamToPost);
						dataOutputStream.flush();
					}
					s = String.valueOf(urlConnection.getResponseCode());

					if (s.startsWith("4") || s.startsWith("5")) {
						inputStream = urlConnection.getErrorStream();
						// Logs the stream object, not the text of the error body.
						AppLogger.log("@@@@@@@@@@@@@@@", s + "_ResponseException_" + inputStream);
					} else {
						inputStream = urlConnection.getInputStream();
					}
					obj[0] = CryptoUtils.parseInt(s);
					obj[1] = urlConnection.getHeaderField("ATV");
					obj[2] = inputStream;
				}
			} catch (Exception e) {
				ErrorReporter.logError(ServiceConnector.context, "" + strPostURL, e.toString());
				AppLogger.log(TAG, e.getMessage());

			} finally {
				if (dataOutputStream != null) {
					try {
						dataOutputStream.close();
					} catch (Exception e) {
						ErrorReporter.logError(ServiceConnector.context, "" + strPostURL, e.toString());
						AppLogger.log(TAG, e.getMessage());
					}
				}
			}

			return obj;
		}
	}

}
