/*
 * Turns a booking-status JSON response into a TripDetails object. It maps keys of the nested
 * bookings object onto TripDetails fields and adds package fare details, a currency symbol and
 * route waypoints. The raw response is logged before parsing. The return type is Object: the
 * booking on success, Integer 109 for a JSONException and 110 for any other exception, so callers
 * must check the runtime type. The code, status and booking live in instance fields, so a later
 * call on the same instance can see values left by an earlier one.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.booking.FareCalculator;
import com.gardania.merucab.dataobjects.FareDetails;
import com.gardania.merucab.dataobjects.GeoPoint;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.CryptoUtils;

public class UserBookingParser {

    private final static String TAG = "y1";

    /**
     * Both are overwritten on each call from the top-level code and status keys. optInt and
     * optString give 0 and an empty string when those keys are missing.
     */
    private int responseCode = 0;
    private String status = null;
    /**
     * Holds the last booking built by this instance and is what parseUserBooking returns.
     */
    TripDetails booking = null;

    public DecimalFormat priceFormat = new DecimalFormat("#.00");

    public Object parseUserBooking(String result) {
        AppLogger.writeFormattedLog("BookingData", "Response", result, DateUtils.getCurrentDateTimeMillis());
        AppLogger.log("User Booking Response", result);

        try {
            JSONObject objectLastBooking = new JSONObject(result);
            responseCode = objectLastBooking.optInt("code");
            status = objectLastBooking.optString("status");
            // Only a status of "success", ignoring case, builds a new booking. Any other status
            // skips straight to the return.
            if (status.equalsIgnoreCase("success")) {
                // If bookings is missing or not an object, booking1 is null and the next line
                // throws NullPointerException, giving 110.
                JSONObject booking1 = objectLastBooking.optJSONObject("bookings");
                booking = new TripDetails();
                booking.tripCode = booking1.optString("id");
                booking.freeMinutes = (CryptoUtils.toInt(booking1.optString("job_id")));
                if (booking1.has("otp")) {
                    booking.extraMinutes = (CryptoUtils.toInt(booking1.optString("otp")));
                }
                // The address is URL-decoded as UTF-8, e.g. "Main%20Street" becomes "Main Street".
                // A malformed escape such as a lone "%" throws and gives 110.
                booking.pickupAddress = URLDecoder.decode(booking1.optString("address"), "UTF-8");
                booking.brandTypeId = (CryptoUtils.toInt(booking1.optString("isGenie")));
                booking.driverName = booking1.optString("pickup_time");
                booking.driverPhone = booking1.optString("pickup_date");
                booking.driverId = booking1.optString("drop_location");
                booking.waitingMinutes = booking1.optInt("status_id");
                booking.promoText = booking1.optString("booking_reference_id");
                AppLogger.log("Booking Ref ID UserBooking:: ", "" + booking.promoText);
                booking.bookingTime = booking1.optString("job_type");
                booking.walletBalance = booking1.optString("total_charge");
                booking.averageRating = booking1.optLong("distance");
                booking.cancelCount = (CryptoUtils.toInt(booking1.optString("paid")));
                booking.bookingCount = booking1.optString("waiting_period");
                booking.carNumber = booking1.optString("cab_driver_name");
                booking.carModel = booking1.optString("cab_driver_num");
                booking.driverImageUrl = booking1.optString("cab_driver_image");
                booking.surge = (CryptoUtils.toDouble(booking1.optString("cab_driver_rating")));
                booking.carType = booking1.optString("cab_num");
                booking.pickupRegion = booking1.optString("CabDeviceId");
                booking.routeName = booking1.optString("CabModel");
                booking.carImage = booking1.optString("CabColor");
                booking.estimatedFare = booking1.optDouble("CabLat");
                booking.finalFare = booking1.optDouble("CabLong");
                booking.cashPaid = booking1.optDouble("latitude");
                booking.walletPaid = booking1.optDouble("longitude");
                booking.cardPaid = booking1.optDouble("latitude_drop");
                booking.pendingAmount = booking1.optDouble("longitude_drop");
                booking.rideMode = booking1.optString("status_state");
                booking.pickupLandmark = booking1.optString("PromoCode");
                booking.dropLandmark = booking1.optString("CouponAmount");
                booking.bookingRef = booking1.optString("feedback_id");
                booking.overallRating = CryptoUtils.toFloat(booking1.optString("OverallRating"));
                booking.tripType = booking1.optString("type");
                booking.maxFare = CryptoUtils.toInt(booking1.optString("PackageID"));
                booking.minFare = booking1.optInt("city_id");
                if (booking1.has("IsCorporate")) {
                    booking.maxWaitMinutes = booking1.optInt("IsCorporate");
                }
                // Package fare details are looked up only for a positive PackageID, using it
                // together with the city_id value and the IsCorporate value. A null FareDetails
                // leaves those four fields untouched.
                if (booking.maxFare > 0) {
                    FareCalculator fareCalculator = new FareCalculator();
                    FareDetails fareDetails = fareCalculator.getFareDetails(booking.maxFare, booking.minFare, booking.maxWaitMinutes);
                    if (fareDetails != null) {
                        booking.tollFee = fareDetails.baseRideTime;
                        booking.vehicleGroup = fareDetails.baseKm + "";
                        booking.parkingFee = fareDetails.baseFare;
                        booking.customerNote = fareDetails.packageName;
                    }
                }
                booking.maxPassengers = booking1.optInt("ProviderID");
                CityStore cityStore = new CityStore();
                // The currency symbol is chosen from the pickup latitude and longitude assigned
                // above, so those assignments must come first.
                booking.currencySymbol = cityStore.getCurrencySymbol(booking.cashPaid, booking.walletPaid);
                // total_charge is normalised here. A missing value becomes "0", and commas are
                // removed, e.g. "1,250.00" becomes "1250.00".
                if (TextUtils.isEmpty(booking.walletBalance)) {
                    booking.walletBalance = "0";
                }

                if (!TextUtils.isEmpty(booking.walletBalance) && booking.walletBalance.contains(",")) {
                    booking.walletBalance = booking.walletBalance.replace(",", "");
                }
                // fill in the empty DriverId parameter of the image URL
                if (booking.driverImageUrl != null && booking.driverImageUrl.contains("DriverId=&")) {
                    booking.driverImageUrl = booking.driverImageUrl.replace("DriverId=&", "DriverId=" + booking.dropAddress + "&");
                }
                if (booking1.has("isTipAllowed")) {
                    booking.airportPickup = booking1.optBoolean("isTipAllowed");
                }
                if (booking1.has("tipMessage")) {
                    booking.flightNumber = booking1.optString("tipMessage");
                }
                if (booking1.has("tipOptions")) {
                        booking.terminal = booking1.optString("tipOptions");
                }

                if (booking1.has("start_otp")) {
                    booking.extraKm = CryptoUtils.toInt(booking1.optString("start_otp"));
                }
                if (booking1.has("end_otp")) {
                    booking.baseKm = CryptoUtils.toInt(booking1.optString("end_otp"));
                }
                // way_points
                if (booking1.has("way_points")) {
                    // If way_points is present but empty or not an array, routePoints becomes an
                    // empty list. If the key is absent, routePoints is left as it was.
                    ArrayList<GeoPoint> waypointArray = new ArrayList<GeoPoint>();
                    JSONArray arrayWaypoints = booking1.optJSONArray("way_points");
                    GeoPoint waypoint = null;
                    JSONObject wpobj = null;
                    if (arrayWaypoints != null && arrayWaypoints.length() > 0) {
                        for (int wp = 0; wp < arrayWaypoints.length(); wp++) {
                            // Each element must be an object; anything else throws JSONException
                            // and the whole call returns 109.
                            wpobj = arrayWaypoints.getJSONObject(wp);
                            waypoint = new GeoPoint();
                            waypoint.latitude = (CryptoUtils.toDouble(wpobj.optString("latitude")));
                            waypoint.longitude = (CryptoUtils.toDouble(wpobj.optString("longitutde")));
                            waypoint.label = wpobj.optString("address");
                            // Points whose address is empty or the literal text "null" are
                            // dropped, so the list can be shorter than the array.
                            if (!TextUtils.isEmpty(waypoint.label) && !waypoint.label.equalsIgnoreCase("null"))
                                waypointArray.add(waypoint);
                        }
                    }
                    booking.routePoints = waypointArray;
                }

                booking.sortOrder = booking1.optInt("businessCategoryId");
                booking.sortKey = booking1.optString("businessCategoryDesc");

                // The Reserve keys are read unconditionally, so absent ones become 0, false or an
                // empty string.
                booking.yearNumber = booking1.optInt("ReserveBookingDetailsId");
                booking.monthNumber = booking1.optInt("ReserveBookingId");
                booking.recurring = booking1.optBoolean("ReserveIsRoundTrip");
                booking.repeatCount = booking1.optInt("ReserveRideCount");
                booking.recurrenceRule = booking1.optString("ReserveBookingDate");
                // The remaining keys are guarded by has(), so an absent key leaves its field
                // untouched instead of resetting it.
                if (booking1.has("Vendor_ID")) {
                    booking.pageNumber = booking1.optInt("Vendor_ID");
                }
                if (booking1.has("booking_details_url")) {
                    booking.cancelTime = booking1.optString("booking_details_url");
                }
                if (booking1.has("IsAirport")) {
                    booking.favorite = booking1.optBoolean("IsAirport");
                }
                if (booking1.has("tripStarttime")) {
                    booking.pickupZone = booking1.optString("tripStarttime");
                }
                if (booking1.has("TotalDeviceFare")) {
                    booking.searchKey = booking1.optString("TotalDeviceFare");
                }
            }
            // On a non-success status this returns the booking field unchanged. That is null on a
            // fresh instance, or the booking from an earlier successful call on the same instance.
            return booking;
        } catch (JSONException e) {
            AppLogger.log(TAG, e.getMessage());
            AppLogger.writeFormattedLog("Booking_data", "Exception 109", e.toString(),
                    DateUtils.getCurrentDateTimeMillis());
            return 109;
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            AppLogger.writeFormattedLog("Booking_data", "Exception 110", e.toString(),
                    DateUtils.getCurrentDateTimeMillis());
            return 110;
        }
    }
}
