/*
 * Turns a tagging reply into a TaggingStatus built from its TaggingId, Message and Status fields,
 * or returns an Integer when that fails.
 */
package com.gardania.merucab.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.database.SerializableModel;
import com.gardania.merucab.dataobjects.TaggingStatus;
import com.gardania.merucab.utilities.AppLogger;

public class TaggingResponseParser extends SerializableModel {

    public Object parse(String jObject) {
        
        try {
            final JSONObject jsonObject = new JSONObject(jObject);

            TaggingStatus taggingStatus = new TaggingStatus();
            // All three fields are required: getString throws JSONException on a missing key and
            // the catch returns 109 instead, while any other exception returns 110, so callers
            // must check the result type before casting.
            taggingStatus.setTaggingId(jsonObject.getString("TaggingId"));
            taggingStatus.setMessage(jsonObject.getString("Message"));
            taggingStatus.setStatus(jsonObject.getString("Status"));
            return taggingStatus;
        } catch (JSONException e) {
            AppLogger.log(TAG, e.getMessage());
            return 109;
        } catch (Exception e) {

            AppLogger.log(TAG, e.getMessage());
            return 110;
        }
    }

    private static final String TAG = TaggingResponseParser.class
            .getSimpleName();
}
