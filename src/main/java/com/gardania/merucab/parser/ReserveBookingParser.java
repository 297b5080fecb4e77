package com.gardania.merucab.parser;

import org.json.JSONObject;

import com.gardania.merucab.dataobjects.ReserveBookingResult;
import com.gardania.merucab.utilities.AppLogger;

/**
 * Parses the reserve-booking reply into ReserveBookingResult, using type for the status code, label for
 * the message and amount for the booking id.
 */
public class ReserveBookingParser {
    ReserveBookingResult reserveBooking = new ReserveBookingResult();

    public Object parse(String jResponse) {

        try {
            JSONObject reserveResponse = new JSONObject(jResponse);
            reserveBooking.type = reserveResponse.optInt("StatusCode");
            reserveBooking.label = reserveResponse.optString("StatusMessage");
            // Details are read only when the status code is 200; any other code returns the object
            // with type and label set and amount at its default.
            if (reserveBooking.type == 200)
            {
                JSONObject details = reserveResponse
                        .optJSONObject("Details");
                // If Details is missing, details is null and this line throws, so the raw string
                // is returned instead of the object.
                reserveBooking.amount = details.optInt("ReserveBooking_Id");

            }
        } catch (Exception e) {

            AppLogger.log("Error Message::: ", e.getMessage());
            AppLogger.log(TAG, e.getMessage());
            // on failure the raw response is handed back
            return jResponse;
        }
        return reserveBooking;
    }

    private static final String TAG =
            ReserveBookingParser.class.getSimpleName();
}
