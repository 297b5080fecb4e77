/*
 * Reads the first element of the first row of a JSON distance reply into a single cab, with the
 * travel time turned into padded whole minutes and the distance copied unchanged. A reply that
 * fails the code 200 and Success check, or any exception, leaves the result field untouched. The
 * method then returns null on a first call and the previous one-cab Vector on later calls.
 */
package com.gardania.merucab.parser;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.NearestCab;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

public class EtaJsonParser {
    private Vector<NearestCab> result = null;
    private static final String TAG = "w";

    public Object parseResponse(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            NearestCab ncab = new NearestCab();
            if (jObject.optInt("code") == 200
                    && jObject.optString("message").equalsIgnoreCase("Success")) {

                JSONArray rowsArray = jObject.optJSONObject("data").optJSONArray("rows");
                // Values are read as strings and converted by parseInt below, so a missing or
                // unparsable value becomes 0.
                int distance = parseInt(rowsArray.optJSONObject(0).optJSONArray("elements")
                        .optJSONObject(0).optJSONObject("distance").optString("value"));
                int duration = parseInt(rowsArray.optJSONObject(0).optJSONArray("elements")
                        .optJSONObject(0).optJSONObject("duration").optString("value"));
                // Integer division by 60 truncates: 90 seconds gives 1 minute, which is raised to
                // 3 and then padded by 150/100 = 1 to give 4; 1500 seconds gives 25, which gains
                // 500/100 = 5 to give 30.
                if ((int) Math.ceil(duration/60) == 0) {
                    duration = 1;
                } else {
                    duration =(int) Math.ceil(duration/60);
                }
                AppLogger.log("#####BEFORE ETA#####", " is--- "+duration);
                if(duration < 3) {
                    duration = 3;
                }
                if(duration >1 && duration <=5) {
                duration = duration+(int) Math.ceil((duration *50)/100);
                } else if(duration >5 && duration <=10) {
                    duration = duration+(int) Math.ceil((duration *40)/100);
                } else if(duration>10 && duration <=15) {
                    duration = duration+(int) Math.ceil(duration*30)/100;
                } else if(duration>15 && duration <=28) {
                    duration = duration+(int) Math.ceil(duration*20)/100;
                }
                ncab.setDurationInSeconds(duration);
                ncab.setDistanceInMeters(distance);
                AppLogger.log("#####ETA#####", " is--- "+ncab.getDurationInSeconds());
                result = new Vector<NearestCab>();
                result.add(ncab);

            }

        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Returns 0 for null, empty or unparsable input, and logs the parse failure.
     */
    public int parseInt(String str) {
        int cValue = 0;
        if (str == null || str.length() <= 0)
            return cValue;
        try {

            cValue = CryptoUtils.parseInt(str);
        } catch (Exception ex) {

            AppLogger.log(getClass().getName(), "string2Int exception:" + ex.getMessage());
        }
        return cValue;
    }
}
