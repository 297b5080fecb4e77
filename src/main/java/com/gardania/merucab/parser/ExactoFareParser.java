/*
 * Turns a fare estimate reply into one ExactoFare whose general-purpose fields are reused for this
 * reply's keys, with each brand's figures in a FareItem list. Status picks the branch: a success
 * copies distance, time, brands and coupon details, while any other status copies only Status and
 * Message. Failures come back as Integer codes, so callers must check the result type before
 * casting.
 */
package com.gardania.merucab.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.ExactoFare;
import com.gardania.merucab.utilities.AppLogger;

/**
 * Parses a fare estimate response. On success it returns an ExactoFare; on failure it returns an
 * Integer error code.
 */
public class ExactoFareParser {
    private static final String TAG = "y";

    public ExactoFareParser() {
    }

    public Object parseFare(String response) {
        ExactoFare exactoFare = null;

        try {


            // An empty or malformed string throws here, and the method returns 109.
            JSONObject ifareData = new JSONObject(response);
            exactoFare = new ExactoFare();

            // Both "Ok" and "NoChange" count as success, compared without case. A missing Status
            // throws and returns 109.
            if (ifareData.getString("Status").equalsIgnoreCase("Ok") || ifareData.getString("Status").equalsIgnoreCase("NoChange")) {


                // The distance and time to destination are stored in minFare and maxFare. Readers
                // depend on this mapping.
                exactoFare.minFare = ifareData.getString("DistancetoDestination");
                // getString makes both keys required on success; if either is missing the method
                // throws and the caller gets 109, with no partial fare.
                exactoFare.maxFare = ifareData.getString("TimetoDestination");

                // A Brand key that is absent, null or not an array leaves items unset, so it keeps
                // ExactoFare's default value.
                if (ifareData.has("Brand")) {
                    JSONArray brandArray = ifareData.optJSONArray("Brand");

                    if (brandArray != null) {
                        ArrayList<ExactoFare.FareItem> fareItems = new ArrayList<>();

                        for (int j = 0; j < brandArray.length(); j++) {
                            // getJSONObject needs every Brand entry to be an object, so one number
                            // or string in the array turns the whole reply into 109.
                            JSONObject brandObj = brandArray.getJSONObject(j);

                            // FareItem fields are reused for other meanings. label holds
                            // ExactFare, amount the fare without discount, currency MeteredFare,
                            // fareType ConCharges, unit Surcharge, description ServiceTax,
                            // category Discount and tag DiscountPercent. minValue and maxValue
                            // hold the two log ids.
                            ExactoFare.FareItem fareItem = new ExactoFare.FareItem();
                            // BrandId is stored in sequence and is 0 when it is missing or not
                            // numeric.
                            fareItem.sequence = brandObj.optInt("BrandId");
                            fareItem.label = brandObj.optString("ExactFare");
                            fareItem.amount = brandObj.optString("ExactFareWithoutDiscount");
                            fareItem.currency = brandObj.optString("MeteredFare");
                            fareItem.fareType = brandObj.optString("ConCharges");
                            fareItem.unit = brandObj.optString("Surcharge");
                            fareItem.description = brandObj.optString("ServiceTax");
                            fareItem.category = brandObj.optString("Discount");
                            fareItem.tag = brandObj.optString("DiscountPercent");
                            fareItem.minValue = brandObj.optString("FixedFareLogid");
                            fareItem.maxValue = brandObj.optString("GoogleMapFareLogID");

                            fareItems.add(fareItem);
                        }

                        exactoFare.items = fareItems;
                    }
                }

                // The raw Status and Message are copied into every result, so callers can show
                // them in both branches.
                exactoFare.baseFare = ifareData.optString("Status");
                exactoFare.distanceFare = ifareData.optString("Message");
                // CouponStatus is read as an int, so a missing or non-numeric value gives 0. The
                // coupon message, promo code and toll charges are empty when absent.
                exactoFare.timeFare = ifareData.optInt("CouponStatus");
                exactoFare.currencyCode = ifareData.optString("CouponMessage");
                exactoFare.estimateType = ifareData.optString("PromoCode");
                exactoFare.nightCharge = ifareData.optString("TollCharges");

            } else {
                // A non-success reply still returns an ExactoFare, not an error code, so callers
                // tell the outcome apart by comparing baseFare against the Status values.
                exactoFare.baseFare = ifareData.optString("Status");

                exactoFare.distanceFare = ifareData.optString("Message");

            }
            return exactoFare;
        } catch (JSONException e) {
            AppLogger.log(TAG, e.getMessage());
            // 109 means the JSON could not be read or a required key was missing. 110 means any
            // other exception.
            return 109;
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            return 110;
        }
    }
}
