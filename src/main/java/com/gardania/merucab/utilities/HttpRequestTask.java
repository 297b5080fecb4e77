/*
 * Runs one HTTP request off the UI thread. execute takes the URL and method name, and
 * doInBackground sends the JSON body for POST with headers read from the login preferences. A
 * successful response is parsed with NearByCabsParser. Every outcome reaches the listener through
 * onSuccess, as either the parsed object or an Integer status: 101 for unknown host, 102 for
 * socket timeout, 103 for connect timeout, and 110 for HTTP errors and everything else. onFailure
 * runs from onPreExecute, and each exception is also reported through ErrorReporter and a
 * formatted log entry.
 */
package com.gardania.merucab.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;

import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.parser.NearByCabsParser;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONObject;

/**
 * It is an asynchronous task which is responsible to POST or GET service
 * request.
 **/
public class HttpRequestTask extends AsyncTask<String, Void, Object> {

	/** tag specified for the class */
	private static final String TAG = HttpRequestTask.class.getSimpleName();

    /**
     * This strict verifier is static, so every instance applies it to each https connection it
     * opens.
     */
    static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
    private ResponseListener callback;
    private HttpURLConnection connection;
    private URL url;
    private InputStream inputStream;
    private OutputStream outputStream;
    private String requestBody;
    private String messageId;
    private String deviceId;
    private Context context;
    /**
     * Timeouts are in milliseconds: 30000 to connect and 30000 - 5000 = 25000 to read.
     */
    private int connectTimeout = 30000;
    private int readTimeout = connectTimeout - 5000;


    public HttpRequestTask(Context context, String messageId, JSONObject requestObject, ResponseListener callback) {
        // requestObject must be non-null. It is serialized once here, so later changes to it are
        // not sent.
        this.requestBody = requestObject.toString();
        this.context = context;
        this.messageId = messageId;
        this.callback = callback;
        // With a null context deviceId stays null, and no DeviceId header is sent.
        if (context != null) {
            this.deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected Object doInBackground(String... params) {
        // Default result: 110 is returned for HTTP error responses and for any exception without
        // its own code.
        int statusCode = 110;
        try {
            // params[0] is the URL and params[1] the method; with fewer than two params this
            // throws and ends in the 110 path.
            url = new URL(params[0]);
            String requestValueJsonString = requestBody;

            AppLogger.log("@@@@@@@@@@@@error", "" + url);

            // The scheme is lowercased before comparing, so "HTTPS" also gets the hostname
            // verifier.
            if (url.getProtocol().toLowerCase().equals("https")) {

                HttpsURLConnection httpConnection = (HttpsURLConnection) url
                        .openConnection();
                httpConnection.setHostnameVerifier(hostnameVerifier);
                connection = httpConnection;
            } else {

                connection = (HttpURLConnection) url.openConnection();
            }

            // Only POST writes a body, and setDoOutput must be set before the connection is
            // opened.
            if (params[1].equalsIgnoreCase("POST")) {
                connection.setDoOutput(true);
            } else {
                connection.setDoOutput(false);
            }

            connection.setDoInput(true);
            connection.setRequestMethod(params[1]);
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);

            // Set Header Properties
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");

            // These headers are read from preferences on each run, so an updated auth key or
            // mobile number is picked up without rebuilding anything.
            connection.setRequestProperty("Authorization", PrefUtils.getString("login_cred", "auth_key"));
            connection.setRequestProperty("mid", messageId);
            connection.setRequestProperty("Mobile", PrefUtils.getString("login_cred", "mobile_num"));
            AppLogger.log("@@@@@@@@@@@@MID", messageId);

            connection.setRequestProperty("DeviceType", "Android");
            connection.setRequestProperty("AppVersion", "233");
            connection.setRequestProperty("ApiVersion", "1.0");

            if (!TextUtils.isEmpty(deviceId)) {
                connection.setRequestProperty("DeviceId", deviceId);
            }

            connection.connect();

            // Check Request Method
            if (params[1].equalsIgnoreCase("POST")) {
                outputStream = new BufferedOutputStream(
                        connection.getOutputStream());
                outputStream.write(requestValueJsonString.getBytes());
                outputStream.flush();

            }

            // getResponseCode waits for the server status, and any code of 400 or above is treated
            // as a failure.
            int responseCode = connection.getResponseCode();

            AppLogger.log("@@@@@@@@@@@@ response code", responseCode + "");

            // The error body is read only to log it, and the listener receives 110.
            if (responseCode >= 400) {

                inputStream = connection.getErrorStream();

                String errorResponse = CryptoUtils.convertStreamToString(inputStream);

                AppLogger.log("@@@@@@@@@@@@ error response", errorResponse + "");

                return statusCode;
            } else {

                inputStream = connection.getInputStream();

                String responseValueJsonString = CryptoUtils
                        .convertStreamToString(inputStream);

                AppLogger.log("@@@@@@@@@@@@response########", responseValueJsonString + "");
                NearByCabsParser parser = new NearByCabsParser();
                // The parser output goes to onSuccess as-is; its type depends on NearByCabsParser.
                return parser.parse(responseValueJsonString);
            }
        } catch (UnknownHostException e) {
            statusCode = 101;
            AppLogger.log(TAG, e.getMessage());
            ErrorReporter.logError(context, url + "", e.toString());
            AppLogger.writeFormattedLog("NearByCabs", "Exception : 101 Error", e.toString(), DateUtils.getCurrentDateTimeMillis());
        } catch (SocketTimeoutException e) {
            statusCode = 102;
            AppLogger.log(TAG, e.getMessage());
            ErrorReporter.logError(context, url + "", e.toString());
            AppLogger.writeFormattedLog("NearByCabs", "Exception : 102 Error", e.toString(), DateUtils.getCurrentDateTimeMillis());
        } catch (ConnectTimeoutException e) {
            statusCode = 103;
            AppLogger.log(TAG, e.getMessage());
            ErrorReporter.logError(context, url + "", e.toString());
            AppLogger.writeFormattedLog("NearByCabs", "Exception : 103 Error", e.toString(), DateUtils.getCurrentDateTimeMillis());
        } catch (SSLException e) {
            AppLogger.log(TAG, e.getMessage());
            ErrorReporter.logError(context, url + "", e.toString());
            AppLogger.writeFormattedLog("NearByCabs", "Exception : 110 Error", e.toString(), DateUtils.getCurrentDateTimeMillis());
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            ErrorReporter.logError(context, url + "", e.toString());
            AppLogger.writeFormattedLog("NearByCabs", "Exception : 110 Error", e.toString(), DateUtils.getCurrentDateTimeMillis());
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                AppLogger.log(TAG, e.getMessage());
                ErrorReporter.logError(context, url + "", e.toString());
                AppLogger.writeFormattedLog("NearByCabs", "Finally Exception Error", e.toString(), DateUtils.getCurrentDateTimeMillis());
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only after an exception, carrying the code set by the matching catch.
        return statusCode;
    }

    @Override
    protected void onPostExecute(Object result) {

        // Runs on the UI thread with either the parsed response or an Integer status, so the
        // listener must tell them apart by type.
        callback.onSuccess(result);
	}

    @Override
    protected void onPreExecute() {

        // Runs on the UI thread before doInBackground starts, so onFailure marks the start of
        // every request rather than an error.
        callback.onFailure();
    }
}
