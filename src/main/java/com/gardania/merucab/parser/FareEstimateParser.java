/*
 * Turns a fare-estimate JSON reply into a FareEstimateDO holding trip distance, trip time,
 * rideshare fare parts and a per-brand fare list. A JSONException, such as one raised by a missing
 * required key, returns the Integer 109. Any other exception returns 110, so callers must check
 * the type of the result.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.FareEstimateDO;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FareEstimateParser {
    private static final String TAG = "a0";

    public Object parseFareEstimate(String isResponse) {
        try {
            JSONObject rootObj = new JSONObject(isResponse);
            FareEstimateDO fareEstimateDO = new FareEstimateDO();
            // Status is required and matched case-sensitively, so "OK" takes the else branch.
            if (rootObj.getString("Status").equals("Ok")) {
                // Distance and time use getString, so a reply marked Ok that lacks either one
                // returns 109. The rideshare keys below use optString and fall back to empty
                // strings.
                fareEstimateDO.distanceToDestination = rootObj.getString("DistancetoDestination");
                fareEstimateDO.timeToDestination = rootObj.getString("TimetoDestination");
                // Rideshare fare details
                fareEstimateDO.rideshareTotalFare = rootObj.optString("RideshareTotalFare");
                fareEstimateDO.rideshareMeteredFare = rootObj.optString("RideshareMeteredFare");
                fareEstimateDO.rideshareConCharges = rootObj.optString("RideshareConCharges");
                fareEstimateDO.rideshareSurcharge = rootObj.optString("RideshareSurcharge");
                fareEstimateDO.rideshareServiceTax = rootObj.optString("RideshareServiceTax");
                fareEstimateDO.rideshareDiscount = rootObj.optString("RideshareDiscount");
                fareEstimateDO.rideshareStatus = rootObj.optString("RideshareStatus");
                fareEstimateDO.rideshareMessage = rootObj.optString("RideshareMessage");
                fareEstimateDO.rideshareDiscountPercent = rootObj.optString("RideshareDiscountPercent");

                fareEstimateDO.status = rootObj.optString("Status");

                fareEstimateDO.fareList = new ArrayList<FareEstimateDO.Brand>();
                // FareList is required once Status is Ok and is looked up again on each pass. If
                // it is missing, or if any brand lacks Brand, Range or RoundTripRange, the whole
                // estimate is lost and 109 is returned.
                for (int i = 0; i < rootObj.getJSONArray("FareList").length(); i++) {
                    JSONObject brandObject = rootObj.getJSONArray("FareList").getJSONObject(i);
                    // Brand is an inner class, so it is created through the fareEstimateDO
                    // instance.
                    FareEstimateDO.Brand brand = fareEstimateDO.new Brand();
                    brand.brandName = brandObject.getString("Brand");
                    brand.range = brandObject.getString("Range");
                    brand.roundTripRange = brandObject.getString("RoundTripRange");

                    fareEstimateDO.fareList.add(brand);
                }
            } else {
                // Example: {"Status":"Fail","Message":"x"} yields an object with status Fail and
                // message x, and no fare list is set here.
                fareEstimateDO.message = rootObj.optString("Message");
                fareEstimateDO.status = rootObj.optString("Status");
            }
            return fareEstimateDO;

        } catch (JSONException e) {
            AppLogger.log(TAG, e.getMessage());
            return 109;
        } catch (Exception e3) {
            AppLogger.log(TAG, e3.getMessage());
            return 110;
        }
    }
}
