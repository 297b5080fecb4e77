/*
 * Converts a booking-list JSON response into a ResultWrapper whose data is a Vector of
 * TripDetails, one per element of the Data array. parseBookings first builds a wrapper holding a
 * connectivity-error message, and fills in its code and data only when StatusMessage reads
 * "success". Each element is copied key by key into a TripDetails. For elements with a positive
 * PackageID, FareCalculator supplies a base fare, and that fare plus five percent replaces the
 * server's Fare text. The vector, the wrapper and the fare total are instance fields that are
 * never cleared, so repeated calls on one instance add to the same vector. Any exception is logged
 * and the wrapper as built so far is returned.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import com.gardania.merucab.booking.FareCalculator;
import com.gardania.merucab.dataobjects.FareDetails;
import com.gardania.merucab.dataobjects.GeoPoint;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.model.ResultWrapper;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.request.WsRequestType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingListParser {
    private static final String logTag = "b1";
    /**
     * Every parsed TripDetails is appended here, and this same vector becomes result.data. Nothing
     * empties it, so a second parseBookings call on this instance returns the earlier bookings
     * followed by the new ones.
     */
    Vector<TripDetails> bookings = new Vector<>();
    /**
     * Rebuilt at the start of each parseBookings call and returned from both the success path and
     * the catch path.
     */
    private ResultWrapper result;
    /**
     * Fare with five percent added for the element being parsed. It is reset to zero per element,
     * so one trip's package fare never carries over into the next trip's Fare text.
     */
    double totalFare = 0;

    /**
     * The wrapper keeps its initial connectivity message unless StatusMessage matches "success"
     * ignoring case. A missing StatusMessage reads as an empty string and so also leaves the
     * wrapper as first built.
     */
    public ResultWrapper parseBookings(WsRequestType wsRequestType, String responseContent) {

        try {
            result = new ResultWrapper(wsRequestType, true, "There seems to be some data connectivity issue with your network. Please check connection and try again.", 0);

            JSONObject root = new JSONObject(responseContent);

            // optInt gives 0 when StatusCode is absent or not numeric, so a successful response
            // without it still sets messageCode to 0.
            int statuscode = root.optInt("StatusCode");
            String statusMessage = root.optString("StatusMessage");

            if(statusMessage.equalsIgnoreCase("success")) {
                result.messageCode = statuscode;
                // A missing or empty Data array skips the loop but still reaches the data
                // assignment below. Success with no bookings therefore yields the shared vector
                // unchanged, which is empty on a fresh instance.
                JSONArray objArray = root.optJSONArray("Data");
                if (objArray != null && objArray.length() > 0) {
                    for (int i = 0; i < objArray.length(); i++) {
                        totalFare = 0.0;
                        final JSONObject jsonChildObject = objArray.optJSONObject(i);
                        TripDetails tripDO = new TripDetails();
                        tripDO.tripCode = jsonChildObject.optString("id");
                        tripDO.freeMinutes = CryptoUtils.toInt(jsonChildObject.optString("job_id"));
                        tripDO.maxFare = CryptoUtils.toInt(jsonChildObject.optString("PackageID"));
                        tripDO.minFare = CryptoUtils.toInt(jsonChildObject.optString("city_id"));

                        // IsCorporate is read before the fare lookup because maxWaitMinutes is
                        // passed to FareCalculator. When the key is absent, the TripDetails
                        // default is used.
                        if (jsonChildObject.has("IsCorporate")) {
                            tripDO.maxWaitMinutes = jsonChildObject.optInt("IsCorporate");
                        }

                        // Only elements whose PackageID converts to a positive number get a fare
                        // lookup, which uses the city_id value held in minFare and maxWaitMinutes
                        // alongside it.
                        if (tripDO.maxFare > 0) {
                            FareDetails oDetails = new FareCalculator().getFareDetails(tripDO.maxFare, tripDO.minFare, tripDO.maxWaitMinutes);
                            // without fare details the booking is still parsed, only the fare is left out
                            if (oDetails != null) {
                                tripDO.tollFee = oDetails.baseRideTime;
                                tripDO.vehicleGroup = oDetails.baseKm + "";
                                tripDO.parkingFee = oDetails.baseFare;
                                tripDO.customerNote = oDetails.packageName;
                                // Adds five percent to the base fare: a baseFare of 200 gives 200
                                // + 10 = 210.
                                totalFare = tripDO.parkingFee + (tripDO.parkingFee * 0.05);
                            }
                        }


                        // URLDecoder turns "+" into spaces and %XX escapes into UTF-8 characters.
                        // A malformed escape throws IllegalArgumentException, which the outer
                        // catch handles by ending the whole parse.
                        tripDO.pickupAddress = URLDecoder.decode(jsonChildObject.optString("address"), "UTF-8");


                        tripDO.brandTypeId = CryptoUtils.toInt(jsonChildObject.optString("isGenie"));

                        tripDO.driverName = jsonChildObject.optString("pickup_time");


                        tripDO.dropAddress = jsonChildObject.optString("cab_driver_id");

                        tripDO.driverPhone = jsonChildObject.optString("pickup_date");

                        tripDO.driverId = jsonChildObject.optString("drop_location");
                        // "NA" in any letter case is stored as an empty string, so callers only
                        // need to test drop_location for emptiness.
                        if (tripDO.driverId.equalsIgnoreCase("NA")) {
                            tripDO.driverId = "";
                        }


                        tripDO.waitingMinutes = CryptoUtils.toInt(jsonChildObject.optString("status_id"));

                        tripDO.promoText = jsonChildObject.optString("booking_reference_id");
                        AppLogger.log("Booking Ref ID pendingBookingDO:: ", "" + tripDO.promoText);
                        tripDO.carNumber = jsonChildObject.optString("cab_driver_name");

                        tripDO.carModel = jsonChildObject.optString("cab_driver_num");

                        tripDO.driverImageUrl = jsonChildObject.optString("cab_driver_image");
                        tripDO.carType = jsonChildObject.optString("cab_num");

                        tripDO.carImage = jsonChildObject.optString("CabColor");

                        tripDO.paymentMode = jsonChildObject.optInt("PaymentMode");

                        tripDO.maxPassengers = jsonChildObject.optInt("ProviderID");


                        // optDouble returns NaN, not 0, when PWSCash is missing or not numeric;
                        // the same holds for cab_driver_rating below.
                        tripDO.discountAmount = jsonChildObject.optDouble("PWSCash");

                        tripDO.averageRating = CryptoUtils.toFloat(jsonChildObject.optString("distance"));

                        tripDO.bookingCount = jsonChildObject.optString("waiting_period");

                        // Normalises total_charge: an empty value becomes "0" and commas are
                        // removed, so "1,250" is stored as "1250".
                        tripDO.walletBalance = jsonChildObject.optString("total_charge");
                        if(TextUtils.isEmpty(tripDO.walletBalance)){
                            tripDO.walletBalance = "0";
                        }
                        if (!TextUtils.isEmpty(tripDO.walletBalance) && tripDO.walletBalance.contains(",")) {
                            tripDO.walletBalance = tripDO.walletBalance.replace(",", "");
                        }

                        tripDO.rideMode = jsonChildObject.optString("status_state");

                        tripDO.bookingRef = jsonChildObject.optString("feedback_id");

                        // Coordinates are assigned only when their keys exist, leaving the
                        // TripDetails defaults otherwise. Pickup latitude and longitude go to
                        // cashPaid and walletPaid, and the drop ones to cardPaid and
                        // pendingAmount.
                        if (jsonChildObject.has("latitude")) {
                            tripDO.cashPaid = CryptoUtils.toDouble(jsonChildObject.optString("latitude"));
                        }
                        if (jsonChildObject.has("longitude")) {
                            tripDO.walletPaid = CryptoUtils.toDouble(jsonChildObject.optString("longitude"));
                        }

                        if (jsonChildObject.has("latitude_drop")) {
                            tripDO.cardPaid = CryptoUtils.toDouble(jsonChildObject.optString("latitude_drop"));
                        }
                        if (jsonChildObject.has("longitude_drop")) {
                            tripDO.pendingAmount = CryptoUtils.toDouble(jsonChildObject.optString("longitude_drop"));

                        }

                        tripDO.rating2 = CryptoUtils.toFloat(jsonChildObject.optString("ChauffeurRating"));
                        tripDO.tipAmount = CryptoUtils.toFloat(jsonChildObject.optString("CabCondition"));
                        tripDO.estimatedMinutes = CryptoUtils.toInt(jsonChildObject.optString("Timeliness"));

                        tripDO.overallRating = CryptoUtils.toFloat(jsonChildObject.optString("OverallRating"));

                        tripDO.tripStatus = jsonChildObject.optString("FeedbackDetails");

                        tripDO.cancelCount = jsonChildObject.optInt("paid");

                        tripDO.pickupLandmark = jsonChildObject.optString("PromoCode");

                        tripDO.dropLandmark = jsonChildObject.optString("CouponAmount");

                        tripDO.pickupRegion = jsonChildObject.optString("CabDeviceId");

                        tripDO.routeName = jsonChildObject.optString("CabModel");

                        tripDO.surge = jsonChildObject.optDouble("cab_driver_rating");

                        if (jsonChildObject.has("CabLat")) {
                            tripDO.estimatedFare = CryptoUtils.toDouble(jsonChildObject.optString("CabLat"));
                        }

                        if (jsonChildObject.has("CabLong")) {
                            tripDO.finalFare = CryptoUtils.toDouble(jsonChildObject.optString("CabLong"));
                        }

                        if (jsonChildObject.has("Vendor_ID")) {
                            tripDO.pageNumber = jsonChildObject.optInt("Vendor_ID");
                        }

                        if (jsonChildObject.has("Vendor")) {
                            tripDO.cancelledBy = jsonChildObject.optString("Vendor");
                        }

                        if (jsonChildObject.has("booking_details_url")) {
                            tripDO.cancelTime = jsonChildObject.optString("booking_details_url");
                        }

                        if (jsonChildObject.has("booking_details_url_payfare")) {
                            tripDO.startTime = jsonChildObject.optString("booking_details_url_payfare");
                        }

                        if (jsonChildObject.has("payFareOutstation")) {
                            tripDO.payFareOutstation = jsonChildObject.optBoolean("payFareOutstation");
                        }

                        if (jsonChildObject.has("isTipAllowed")) {
                            tripDO.airportPickup = jsonChildObject.optBoolean("isTipAllowed");
                        }

                        if (jsonChildObject.has("tipOptions")) {
                            tripDO.terminal = jsonChildObject.optString("tipOptions");
                        }

                        if (jsonChildObject.has("tipMessage")) {
                            tripDO.flightNumber = jsonChildObject.optString("tipMessage");
                        }
                        if (jsonChildObject.has("otp")) {
                            tripDO.dayOfWeek = jsonChildObject.optInt("otp");
                        }
//start_otp end_otp
                        if (jsonChildObject.has("start_otp")) {
                            tripDO.extraKm = CryptoUtils.toInt(jsonChildObject.optString("start_otp"));
                        }
                        if (jsonChildObject.has("end_otp")) {
                            tripDO.baseKm = CryptoUtils.toInt(jsonChildObject.optString("end_otp"));
                        }
                        if (jsonChildObject.has("IsAirportPickup")) {
                            tripDO.blocked = jsonChildObject.optBoolean("IsAirportPickup");

                        }

                        if (jsonChildObject.has("IsAirportDrop")) {
                            tripDO.autoAssign = jsonChildObject.optBoolean("IsAirportDrop");
                        }

                        if (jsonChildObject.has("tripStarttime")) {
                            tripDO.pickupZone = jsonChildObject.optString("tripStarttime");
                        }


                        // Fare is used only when the key exists. A computed package fare takes
                        // priority and is rounded to a whole number, so a base of 199 gives 208.95
                        // and the stored text "209". With totalFare still 0, the server's Fare
                        // text is kept as is.
                        if (jsonChildObject.has("Fare")) {
                            if (totalFare == 0.0) {
                                tripDO.dropZone = jsonChildObject.optString("Fare");
                            } else {
                                tripDO.dropZone = String.valueOf(Math.round(totalFare));
                            }
                        }
                        // Waypoints with an empty address or the literal text "null" are dropped,
                        // so three entries with one such address give a list of two. An empty or
                        // non-array value leaves an empty list, and getJSONObject on a non-object
                        // entry aborts the whole parse.
                        if (jsonChildObject.has("waypoints")) {

                            ArrayList<GeoPoint> waypoints = new ArrayList<>();

                            JSONArray objWaypoints = jsonChildObject.optJSONArray("waypoints");
                            if (objWaypoints != null && objWaypoints.length() > 0) {
                                for (int k = 0; k < objWaypoints.length(); k++) {
                                    JSONObject objWayPointDetails = objWaypoints.getJSONObject(k);

                                    GeoPoint stopOver = new GeoPoint();

                                    stopOver.latitude = CryptoUtils.toDouble(objWayPointDetails.optString("latitude"));
                                    stopOver.longitude = CryptoUtils.toDouble(objWayPointDetails.optString("longitude"));

                                    stopOver.label = objWayPointDetails.optString("address");

                                    if (!TextUtils.isEmpty(stopOver.label) && !stopOver.label.equalsIgnoreCase("null"))
                                        waypoints.add(stopOver);
                                }
                            }

                            tripDO.routePoints = waypoints;

                        }

                        tripDO.yearNumber = jsonChildObject.optInt("ReserveBookingDetailsId");
                        tripDO.monthNumber = jsonChildObject.optInt("ReserveBookingId");
                        tripDO.weekNumber = jsonChildObject.optInt("channelId");
                        tripDO.recurrenceNote = jsonChildObject.optString("channelDesc");
                        tripDO.sortOrder = jsonChildObject.optInt("businessCategoryId");
                        tripDO.sortKey = jsonChildObject.optString("businessCategoryDesc");
                        tripDO.recurring = jsonChildObject.optBoolean("ReserveIsRoundTrip");


                        bookings.add(tripDO);
                    }
                }

                // Assigned only on the success branch, after every element is parsed. An exception
                // midway leaves data unset even though the vector already holds the earlier trips.
                result.data = bookings;
            }
        } catch (Exception e) {
            // Logs the exception several ways, including a formatted entry tagged with the request
            // type and the current time, then falls through to return the wrapper.
            AppLogger.log("exception", "is " + e);
            AppLogger.log("Message = ", e.getMessage());
            AppLogger.writeFormattedLog(wsRequestType.toString(), "Exception", e.toString(), DateUtils.getCurrentDateTimeMillis());
            AppLogger.log(logTag, e.getMessage());
        }
        return result;
    }
}
