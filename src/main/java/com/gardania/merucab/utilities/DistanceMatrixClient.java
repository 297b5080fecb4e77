/*
 * Fetches the travel time between two coordinates. fetchDurationSeconds sends origin and
 * destination as a JSON body through ServiceConnector, along with an encrypted checksum and the
 * device's Android ID. It reads the reply as text, passes it to EtaJsonParser and takes the
 * duration of the first NearestCab, returning -1 whenever a step fails or the result is empty.
 * downloadStream is a separate plain request helper.
 */
package com.gardania.merucab.utilities;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.dataobjects.NearestCab;
import com.gardania.merucab.parser.EtaJsonParser;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceConnector;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.json.JSONObject;

public class DistanceMatrixClient {
    private static final String TAG = "g";

    /**
     * Returns the open response stream without closing or disconnecting it, so the caller must
     * read and close it. Any failure, including an HTTP error status that makes getInputStream
     * throw, gives null.
     */
    public InputStream downloadStream(String strUrl) {
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(strUrl);

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();

            iStream = urlConnection.getInputStream();

        } catch (Exception e) {
            AppLogger.logVerbose("Exception while downloading url", e.toString());
        }
        return iStream;
    }

    public int fetchDurationSeconds(LatLng orginLatLang, LatLng destLatLang, Activity activity) {
        // A one-element array holding the result, starting at -1 so every failure path returns -1.
        int duration[] = {-1};
        try {

            JSONObject jsonObject = new JSONObject();
            // Coordinates are joined as "lat,lng", so 19.07 and 72.87 become "19.07,72.87".
            jsonObject.put("origins", orginLatLang.latitude + "," + orginLatLang.longitude);
            jsonObject.put("destinations", destLatLang.latitude + "," + destLatLang.longitude);
            // The encrypted form of the same JSON body is passed to the service call as its mid
            // argument.
            String mid = CryptoUtils.encrypt(jsonObject.toString(), "CHECKSUM_KEY_PLACEHOLDER");
            AppLogger.log("$$$$REQ", jsonObject.toString());
            AppLogger.log("$$$$CHECKSUM", mid);

            String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Element 2 of the returned array is cast to a stream. If it is null, building the
            // reader throws and the catch leaves -1.
            InputStream instream = (InputStream) ServiceConnector.executePostString(activity, ApiEndpoints.DISTANCE_MATRIX_URL,
                    jsonObject.toString(), ApiMethod.WS_ETA_DISTANCE_MATRIX, mid, deviceId)[2];
            // Reads as ISO-8859-1 line by line with an 8-character buffer. readLine drops line
            // terminators and each line gets "\n" back, so any "\r\n" becomes "\n".
            BufferedReader buffreader = new BufferedReader(new InputStreamReader(instream, StandardCharsets.ISO_8859_1), 8);
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = buffreader.readLine()) != null) {
                builder.append(line).append("\n");
            }

            String response = builder.toString();
            instream.close();
            AppLogger.log("$$$$RESPONSE", response);
            Object duration_distance_inSecond_Object = new EtaJsonParser().parseResponse(response);

            // The parser result is used only when it is a Vector; any other type leaves -1.
            if (duration_distance_inSecond_Object instanceof Vector) {
                Vector<NearestCab> nearestCabs = ((Vector<NearestCab>) duration_distance_inSecond_Object);
                if (nearestCabs != null && nearestCabs.size() > 0) {
                    duration[0] = nearestCabs.get(0).getDurationInSeconds();
                    AppLogger.log("### OnTaskComplete", " is--- " + duration[0]);
                }
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        return duration[0];
    }
}
