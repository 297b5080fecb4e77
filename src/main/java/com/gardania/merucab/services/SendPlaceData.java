/*
 * Uploads every place held in PlaceStore as one JSON POST and deletes those the server reports
 * back. Each PlaceDetails is packed under short keys into a "data" array, then wrapped with
 * channel 8 and the stored mobile number, and sent with HttpTaskLauncher. The success callback
 * gets a SelectedOptions whose items are passed one by one to deletePlace. When the store is
 * empty, no request is made.
 */
package com.gardania.merucab.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.MyJobIntentService;

import com.gardania.merucab.booking.PlaceStore;
import com.gardania.merucab.dataobjects.PlaceDetails;
import com.gardania.merucab.dataobjects.SelectedOptions;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendPlaceData extends MyJobIntentService {

    private static final String TAG = SendPlaceData.class.getSimpleName();
    /**
     * Rebuilt at the start of each work item, so places from an earlier run are not carried into
     * the next payload.
     */
    JSONArray placeArray;

    public static void enqueueWork(Context context, Intent work) {
        // Uses the fixed job id 6667.
        JobIntentService.enqueueWork(context, SendPlaceData.class, 6667,
                work);
    }


    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            placeArray = new JSONArray();
            Vector<PlaceDetails> vector = new PlaceStore().getAllPlaces();
            // A null or empty store sends nothing, and no callback runs.
            if (vector != null && vector.size() > 0) {
                for (int i = 0; i < vector.size(); i++) {
                    PlaceDetails pd = vector.get(i);
                    JSONObject json = new JSONObject();
                    json.put("p_id", pd.getPlaceId());
                    json.put("a", pd.getAddress());
                    // The address component is turned into a JSONArray; if that throws, the whole
                    // upload is abandoned and the outer catch logs it.
                    json.put("a_c", new JSONArray(pd.getAddressComponent()));
                    json.put("lat", pd.getLatitude());
                    json.put("lng", pd.getLongitude());
                    json.put("p_t", pd.getPrimaryAddress());
                    json.put("s_t", pd.getSecondaryAddress());
                    json.put("r_t", pd.getRequestTime());
                    json.put("a_t", pd.getAddressType());
                    json.put("f_a", pd.getFormattedAddress());
                    placeArray.put(json);
                }
                // The envelope holds the place array, the channel value and the mobile number read
                // from login_cred.
                JSONObject json = new JSONObject();
                json.put("data", placeArray);
                json.put("channel", 8);
                json.put("mob", PrefUtils.getString("login_cred", "mobile_num"));
                AppLogger.log("Send Data Request", "" + json.toString());

                new HttpTaskLauncher().executePostWithContext(this,
                        "",
                        json,
                        ApiEndpoints.SUPPORTED_LONG_DISTANCE_LOCATIONS_URL,
                        WsRequestType.WS_SEND_PLACE.toString(),
                        new ResponseListener() {
                            @Override
                            public void onSuccess(Object result) {
                                try {
                                    if (result instanceof SelectedOptions) {
                                        SelectedOptions options = (SelectedOptions) result;
                                        // Deletion happens only for position 200 with label
                                        // "success" in any case; any other reply keeps the places
                                        // for a later run.
                                        if (options.position == 200 && options.label.equalsIgnoreCase("success")) {

                                            // Remove the places the server accepted
                                            for (int i = 0; i < options.items.size(); i++) {
                                                // Each delete has its own try, so one failing id
                                                // does not stop the remaining deletions.
                                                try {
                                                    new PlaceStore().deletePlace(options.items.get(i));
                                                } catch (Exception e) {
                                                    AppLogger.log(TAG, e.getMessage());
                                                }
                                            }
                                        }
                                    }
                                    new PlaceStore().getAllPlaces();
                                } catch (Exception e) {
                                    AppLogger.log(TAG, e.getMessage());
                                }
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while building or sending the request ends the job with only a log
            // entry.
            AppLogger.log(TAG, e.getMessage());
        }
    }
}
