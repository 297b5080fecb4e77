/*
 * Runs one HTTP or HTTPS request off the UI thread and hands the outcome to a ResponseListener. A
 * constructor captures the URL, method, request type, form pairs and checksum, plus the device ID
 * and the stored auth key and mobile number. doInBackground sends these as headers, writes the
 * pairs as a URL-encoded body for POST only, and reads the reply. WS_CURRENT_BOOKING yields a
 * BookMeruParser, WS_UPDATE_FAVORITE_ADDRESS yields the raw String, and anything else yields an
 * Integer code. The listener's onFailure runs first and onSuccess later with that Object, so the
 * listener must check its type.
 */
package com.gardania.merucab.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.gardania.merucab.config.RequestParams;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.parser.BookMeruParser;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.utilities.CryptoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequestTask extends AsyncTask<String, Void, Object> {

    private static final String LOG_TAG = HttpRequestTask.class.getSimpleName();
    private String checkSum;
    List<BasicNameValuePair> nameValuePairs;
    private String method;
    private URL url;
    private HttpURLConnection connection;


    private int connectTimeout = 30 * 1000; //in milliseconds
    /**
     * Derived once when the field is initialised: 30 * 1000 - 5 * 1000 = 25000 ms. Reassigning
     * connectTimeout later would not change it.
     */
    private int readTimeout = connectTimeout - (5 * 1000); //in milliseconds
    private ResponseListener onTaskCompleted;
    private String requestType;
    private String stringUrl;
    private Activity activity;
    private String deviceId;
    private String authType;
    private String authKey;
    private String mobileNumber;
    private InputStream inputStream;

    private OutputStream outputStream;
    /**
     * Static, so one verifier object is shared by all tasks and set on each HTTPS connection.
     */
    static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
    private Context context=null;

    public HttpRequestTask(Activity activity, String checkSum, String stringUrl, String method, String requestType,
                           List<BasicNameValuePair> nameValuePairs, ResponseListener onTaskCompleted) {

        authType = "auth";
        this.activity = activity;
        this.checkSum = checkSum;
        this.method = method;
        this.nameValuePairs = nameValuePairs;
        this.stringUrl = stringUrl;
        this.requestType = requestType;
        this.onTaskCompleted = onTaskCompleted;
        // The device ID comes from Settings.Secure.ANDROID_ID through the activity's content
        // resolver.
        if (activity != null) {

            deviceId = Settings.Secure.getString(
                    activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        else if(context!=null)
        {
            deviceId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // Credentials are read once, at construction, from the login_cred preferences. A login
        // change after this point is not seen by this task.
        authKey = PrefUtils.getString("login_cred", "auth_key");
        mobileNumber = PrefUtils.getString("login_cred", "mobile_num");


    }

    public HttpRequestTask(Context context, String checkSum, String stringUrl, String method, String requestType, List<BasicNameValuePair> nameValuePairs, ResponseListener onTaskCompleted) {


        authType = "auth";

        this.context = context;
        this.checkSum = checkSum;
        this.method = method;
        this.nameValuePairs = nameValuePairs;
        this.stringUrl = stringUrl;
        this.requestType = requestType;
        this.onTaskCompleted = onTaskCompleted;
        if(context!=null)
        {
            deviceId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        authKey = PrefUtils.getString("login_cred", "auth_key");
        mobileNumber = PrefUtils.getString("login_cred", "mobile_num");


    }

    /**
     * Runs on the UI thread before doInBackground and calls onFailure on the listener. Each
     * execution therefore reaches onFailure before the request starts and onSuccess after it ends.
     */
    @Override
    protected void onPreExecute() {

        onTaskCompleted.onFailure();

    }

    @Override
    protected Object doInBackground(String... params) {

        // Stays 110 when the status is 400 or more, when the request type is neither of the two
        // handled ones, or when the failure is an SSLException or any exception not caught by
        // name. The three named network exceptions replace it with 101, 102 or 103.
        int resultCode = 110;
        try {

            url = new URL(stringUrl);
            AppLogger.log("@@@@@@@@@@@@error", url + "");

            // The scheme is lower-cased before the comparison, so HTTPS and https both get the
            // shared hostname verifier.
            if (url.getProtocol().toLowerCase().equals("https")) {

                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.setHostnameVerifier(hostnameVerifier);
                connection = httpsURLConnection;

            } else {

                connection = (HttpURLConnection) url.openConnection();

            }

            AppLogger.log("@@@@@@@@@@@@method", method + "");

            // The method is compared ignoring case here, but setRequestMethod below receives the
            // string unchanged.
            if (method.equalsIgnoreCase("POST")) {

                connection.setDoOutput(true);

            } else {

                connection.setDoOutput(false);

            }

            connection.setDoInput(true);


            connection.setRequestMethod(method);
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);

            connection.setRequestProperty(RequestParams.APP_VERSION, "233");

            connection.setRequestProperty(RequestParams.API_VERSION, "1.0");

            connection.setRequestProperty(RequestParams.DEVICE_ID, deviceId);

            connection.setRequestProperty(RequestParams.DEVICE_TYPE, String.valueOf(1));

            connection.setRequestProperty(RequestParams.OAUTH_TOKEN, authKey);

            connection.setRequestProperty(RequestParams.MID, checkSum);
            connection.setRequestProperty(RequestParams.MOBILE_NUMBER, mobileNumber);

            // Built for every method but written only for POST. A GET sends none of
            // nameValuePairs, only the headers and the URL.
            UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

            // All headers must be set before connect(), because HttpURLConnection rejects request
            // properties once it is connected.
            connection.connect();

            if (method.equalsIgnoreCase("POST")) {

                outputStream = connection.getOutputStream();
                httpEntity.writeTo(outputStream);
                outputStream.flush();

            }

            int status = connection.getResponseCode();
            AppLogger.log("@@@@@@@@@@@@status", status + "");

            // Error replies are read from getErrorStream, logged and dropped, so the caller only
            // gets code 110. The finally block still closes the stream.
            if (status >= 400) {

                inputStream = connection.getErrorStream();
                AppLogger.log("@@@@@@@@@@@@ error response", CryptoUtils.convertStreamToString(inputStream) + "");
                return resultCode;

            } else {

                inputStream = connection.getInputStream();

                // Reading the body to a string consumes the stream, so the parser below reads
                // from a new stream over the response text.
                String response = CryptoUtils.convertStreamToString(inputStream);

                AppLogger.log("@@@@@@@@@@@@response", response + "");

                AppLogger.log("@@@@@@@@@@@@response", response + "");

                BookMeruParser parser = null;
                // valueOf throws for a null name or one with no matching ApiMethod constant. The
                // generic catch turns that into code 110.
                switch (ApiMethod.valueOf(requestType)) {

                    case WS_CURRENT_BOOKING: {
                        parser = new BookMeruParser(ApiMethod.WS_CURRENT_BOOKING,
                                new ByteArrayInputStream(response.getBytes("UTF-8")));
                        break;
                    }

                    case WS_UPDATE_FAVORITE_ADDRESS: {
                        return response;
                    }

                    default: {
                        return resultCode;
                    }

                }

                // Only WS_CURRENT_BOOKING falls through to here, so parser is set.
                return parser;
            }


        } catch (UnknownHostException e) {

            resultCode = 101;
            AppLogger.log(LOG_TAG, e.getMessage());

        } catch (SocketTimeoutException se) {

            resultCode = 102;
            AppLogger.log(LOG_TAG, se.getMessage());

        } catch (ConnectTimeoutException ce) {

            resultCode = 103;
            AppLogger.log(LOG_TAG, ce.getMessage());

        } catch (SSLException s) {

            AppLogger.log(LOG_TAG, s.getMessage());
        } catch (Exception ex) {

            AppLogger.log(LOG_TAG, ex.getMessage());

        } finally {

            // Runs after every path, including the returns inside try, and closes whichever
            // streams were opened. A failure while closing is only logged.
            try {

                if (outputStream != null) {

                    outputStream.close();
                }

                if (inputStream != null) {

                    inputStream.close();
                }

            } catch (IOException ioe) {

                AppLogger.log(LOG_TAG, ioe.getMessage());

            }

            // Releases the connection after both streams are closed.
            connection.disconnect();
        }

        // Reached only after an exception was caught. It returns the code that the catch set, or
        // 110.
        return resultCode;
    }

    /**
     * Called on the UI thread with whatever doInBackground returned: a BookMeruParser, a String or
     * an Integer code, all passed through onSuccess.
     */
    @Override
    protected void onPostExecute(Object result) {

        onTaskCompleted.onSuccess(result);
    }

}
