/*
 * Turns a fare-estimate JSON response into a TripSummary with one TripItem per entry in its Cabs
 * array, logging the raw response first. The return type is Object because failures come back as
 * Integer codes: 109 for any JSONException and 110 for any other exception. Callers must therefore
 * check the runtime type of the result.
 */
package com.gardania.merucab.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.TripSummary;
import com.gardania.merucab.dataobjects.TripSummary.TripItem;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;

public class OmfareParser {
    private final static String TAG = "z";

    public Object parseOmfareEstimate(String result) {
        TripSummary tripSummary = null;
        JSONObject bookingStatusObj;
        AppLogger.writeFormattedLog("WS_GET_EXACTO_OMFARE_ESTIMATE", "Response", result,
                DateUtils.getCurrentDateTimeMillis());
        try {
            bookingStatusObj = new JSONObject(result);
            tripSummary = new TripSummary();
            // Status is read with getString, so a response without it throws and yields 109. Only
            // "Ok" or "NoChange", compared ignoring case, go on to the full parse. Any other
            // value, e.g. "Error", returns a summary holding just the status and message.
            if(!bookingStatusObj.getString("Status").equalsIgnoreCase("Ok") && !bookingStatusObj.getString("Status").equalsIgnoreCase("NoChange")){
                tripSummary.driverName = bookingStatusObj.optString("Status");
                tripSummary.driverMobile = bookingStatusObj.optString("Message");
                return tripSummary;
            }
            tripSummary.driverName = bookingStatusObj.getString("Status");
            tripSummary.driverMobile =bookingStatusObj.getString("Message");
            // CouponStatus is mandatory and must be an integer. The keys after it use optString
            // and become empty strings when absent.
            tripSummary.rating = bookingStatusObj.getInt("CouponStatus");
            tripSummary.vehicleModel = bookingStatusObj.optString("CouponMessage");
            tripSummary.vehicleNumber = bookingStatusObj.optString("PromoCode");
            tripSummary.vehicleColor = bookingStatusObj.optString("DistancetoDestination");
            tripSummary.tripDate = bookingStatusObj.optString("TimetoDestination");
            tripSummary.dropAddress = bookingStatusObj.optString("Brand");
            tripSummary.tripTime = bookingStatusObj.optString("TollCharges");

            // Both log IDs are assigned only when present, so an absent key leaves that field
            // untouched.
            if(bookingStatusObj.has("GoogleMapFareLogID")) {
                tripSummary.totalFare = bookingStatusObj.optString("GoogleMapFareLogID");
            }
            if(bookingStatusObj.has("FixedFareLogid")) {
                tripSummary.pickupAddress = bookingStatusObj.optString("FixedFareLogid");
            }

                // Cabs is mandatory: a missing key throws, and the whole call returns 109,
                // discarding the fields already set. An empty array yields a summary with no
                // items.
                for (int i = 0; i < bookingStatusObj.getJSONArray("Cabs").length(); i++) {
                    JSONObject jsonObjectCabs = bookingStatusObj.getJSONArray("Cabs").getJSONObject(i);
                    // A throwaway TripSummary exists only to construct the inner TripItem. The
                    // item is added to the outer summary's list.
                    TripItem tripItem = new TripSummary().new TripItem();
                    tripItem.seatCount = jsonObjectCabs.getInt("ExactFare");
                    tripItem.luggageCount = jsonObjectCabs.getInt("ExactFareWithoutDiscount");
                    tripItem.iconUrl = jsonObjectCabs.getString("MeteredFare");
                    tripItem.displayText = jsonObjectCabs.getString("Surcharge");
                    tripItem.subtitle = jsonObjectCabs.getString("ServiceTax");
                    tripItem.unitPrice = jsonObjectCabs.getDouble("Discount");
                    // ConCharges is read from the top-level response rather than the cab entry, so
                    // every item receives the same value.
                    if(bookingStatusObj.has("ConCharges")) {
                        tripItem.taxLabel = bookingStatusObj.optString("ConCharges");
                    }
                    tripItem.unitLabel = jsonObjectCabs.getString("DiscountPercent");
                    tripItem.unitCode = jsonObjectCabs.getString("DeviceId");
                    tripItem.totalPrice = jsonObjectCabs.getDouble("SubscriberRating");
                    tripItem.label = jsonObjectCabs.getString("CabModelName");
                    // IsCouponApplicable is the only optional cab field and defaults to 0. Every
                    // other cab key throws if missing, which fails the whole parse.
                    tripItem.sortOrder = jsonObjectCabs.optInt("IsCouponApplicable");
                    tripItem.value = jsonObjectCabs.getString("RatePerKm");
                    tripSummary.items.add(tripItem);
                }
        } catch (JSONException e) {
            AppLogger.log(TAG, e.getMessage());
            AppLogger.writeFormattedLog("WS_GET_EXACTO_OMFARE_ESTIMATE", "Exception 109", e.toString(),
                    DateUtils.getCurrentDateTimeMillis());
            return 109;
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            AppLogger.writeFormattedLog("WS_GET_EXACTO_OMFARE_ESTIMATE", "Exception 110", e.toString(),
                    DateUtils.getCurrentDateTimeMillis());
            return 110;
        }
        return tripSummary;
    }

}
