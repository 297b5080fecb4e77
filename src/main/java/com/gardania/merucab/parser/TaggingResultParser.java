/*
 * Reads the TaggingId, Message and Status fields of a JSON reply into a LocationInfo, returning an
 * Integer on failure.
 */
package com.gardania.merucab.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.LocationInfo;
import com.gardania.merucab.utilities.AppLogger;

public class TaggingResultParser {

    public Object parse(String jObject) {
        
        try {
            final JSONObject jsonObject = new JSONObject(jObject);

            LocationInfo loc = new LocationInfo();
            // TaggingId goes to address2, Message to city2 and Status to country; a missing key
            // returns 109, other failures 110.
            loc.address2 = jsonObject.getString("TaggingId");
            loc.city2 = jsonObject.getString("Message");
            loc.country = jsonObject.getString("Status");
            return loc;
        } catch (JSONException e) {
            AppLogger.log(TAG, e.getMessage());
            return 109;
        } catch (Exception e) {

            AppLogger.log(TAG, e.getMessage());
            return 110;
        }
    }

    private static final String TAG = TaggingResultParser.class.getSimpleName();
}
