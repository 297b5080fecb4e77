/*
 * Parses a booking-request reply into a BookingStatus, or returns the Integer 109 for malformed
 * JSON and 110 for any other exception, so callers must check the returned type. The raw reply is
 * logged before it is parsed.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.BookingStatus;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CabRequestParser {
    private static final String TAG = "a1";

    private int statusCode = 0;

    /**
     * Kept across calls: a reply whose status_code is not 200 returns whatever an earlier call
     * stored here, or null on the first call.
     */
    BookingStatus cabRequest = null;

    public Object parseCabRequest(String pResponse) {
        try {
            AppLogger.writeFormattedLog("LogoutCabs", "Response", pResponse, DateUtils.getCurrentDateTimeMillis());
            JSONObject rootObj = new JSONObject(pResponse);
            // optInt yields 0 for a missing or non-numeric status_code, so such replies take the
            // non-200 path.
            statusCode = rootObj.optInt("status_code");
            AppLogger.log("postCabRequest_Response", pResponse);
            if (statusCode == 200) {
                cabRequest = new BookingStatus();

                cabRequest.sequenceId = rootObj.optString("sequenceID");
                cabRequest.message = rootObj.optString("message");
                cabRequest.status = rootObj.optString("status");
                cabRequest.waitTime = rootObj.optInt("wait_time");
                cabRequest.statusCheckFrequency = rootObj.optLong("status_check_frequency");
            }
            return cabRequest;
        } catch (JSONException e) {
            AppLogger.log(TAG, e.getMessage());
            AppLogger.writeFormattedLog("LogoutCabsRequest", "Exception 109", e.toString(), DateUtils.getCurrentDateTimeMillis());
            return 109;
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            AppLogger.writeFormattedLog("LogoutCabsRequest", "Exception 110", e.toString(), DateUtils.getCurrentDateTimeMillis());
            return 110;
        }
    }
}
