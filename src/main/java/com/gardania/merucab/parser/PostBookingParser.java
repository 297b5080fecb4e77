/*
 * Turns a booking-list reply into a ResultWrapper whose messageCode is MSG1 and whose data depends
 * on it. For 1 the data is a Vector of TripDetails. For 3 it is the joined message and coupon
 * error, and for 2 and 0 it is the plain MSG2 text. Each DATA entry is copied into a TripDetails
 * field by field, with numeric text going through CryptoUtils' lenient parsers, the address
 * URL-decoded and waypoints gathered into GeoPoint lists. Any exception is logged, and the wrapper
 * is returned as it stood when the throw happened. The bookings list lives on the instance, so it
 * carries over between calls.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import com.gardania.merucab.booking.CityStore;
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

/**
 * This class parses the booking list response from the server.
 * <p>
 * MSG1 = 1 with a non-null MSG2 carries the bookings in DATA. <br>
 * MSG1 = 3, 2 or 0 with a non-null MSG2 carry a message in MSG2; for 3 the
 * COUPONERROR text is appended after "[:]". <br>
 */
public class PostBookingParser {

	private static final String TAG = "s0";

	/**
	 * Holds one list per non-empty DATA reply. It persists on the parser between calls and is
	 * handed to response.data by reference.
	 */
	private Vector<TripDetails> bookings = null;
	/**
	 * Replaced with a new wrapper at the start of every call, so a wrapper returned earlier is not
	 * touched by a later parse.
	 */
	private ResultWrapper response;

	public ResultWrapper parseBookings(WsRequestType wsMethod, String responseData) {
		try {
			AppLogger.log(wsMethod + " Response", responseData);
			// Starts from a failure message with code 0; this stays the result whenever MSG1
			// matches none of the branches below or parsing throws.
			response = new ResultWrapper(wsMethod, true, "There seems to be some data connectivity issue with your network. Please check connection and try again.", 0);
			JSONObject json = new JSONObject(responseData);
			// optInt gives 0 for an absent or non-numeric MSG1, so such a reply goes through the
			// MSG1 == 0 branch.
			int MSG1 = json.optInt("MSG1");
			// An absent MSG2 comes back as an empty string, which passes the "null" checks below.
			String MSG2 = json.optString("MSG2");
			// optString yields the text "null" for a JSON null, so that literal marks a missing
			// MSG2.
			if (MSG1 == 1 && !MSG2.equalsIgnoreCase("null")) {
				response.messageCode = MSG1;
				JSONArray jsonArray = json.optJSONArray("DATA");
				// With an empty or absent DATA array, bookings keeps whatever the previous call on
				// this instance left, possibly null.
				if (jsonArray != null && jsonArray.length() > 0) {
					// A new Vector is built for each non-empty array, so bookings from an earlier
					// reply are replaced, never merged.
					bookings = new Vector<TripDetails>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// optJSONObject gives null for an element that is not an object. The next
						// optString then throws, and the catch ends the whole parse with
						// messageCode already set to 1.
						JSONObject bookingObject = jsonArray.optJSONObject(i);
						TripDetails bookingDetails = new TripDetails();
						bookingDetails.tripCode = bookingObject.optString("id");
						// CryptoUtils.toInt gives 0 for absent, blank or non-integer text, so a
						// missing job_id reads as 0.
						bookingDetails.freeMinutes=CryptoUtils.toInt(bookingObject.optString("job_id"));
						bookingDetails.maxFare=CryptoUtils.toInt(bookingObject.optString("PackageID"));
						// URLDecoder turns '+' into a space and throws on a malformed '%' escape;
						// that exception aborts the whole list, not just this booking.
						bookingDetails.pickupAddress=(URLDecoder.decode(bookingObject.optString("address"),
								"UTF-8"));
						// Goes through the same lenient integer parse: "1" gives 1, while "true"
						// gives 0.
						bookingDetails.brandTypeId=CryptoUtils.toInt(bookingObject.optString("isGenie"));
						bookingDetails.driverName=bookingObject.optString("pickup_time");
						bookingDetails.driverPhone=bookingObject.optString("pickup_date");
						bookingDetails.driverId=(bookingObject.optString("drop_location"));
						bookingDetails.waitingMinutes=CryptoUtils.toInt(bookingObject.optString("status_id"));
						bookingDetails.promoText=bookingObject.optString("booking_reference_id");
						bookingDetails.pickupRegion=bookingObject.optString("CabDeviceId");
						bookingDetails.dropRegion=bookingObject.optString("ETA");
						bookingDetails.routeName=bookingObject.optString("CabModel");
						bookingDetails.carImage=bookingObject.optString("CabColor");
						
						bookingDetails.carNumber=bookingObject.optString("cab_driver_name");
						bookingDetails.carModel=bookingObject.optString("cab_driver_num");
						bookingDetails.driverImageUrl=bookingObject.optString("cab_driver_image");
						bookingDetails.carType=bookingObject.optString("cab_num");

						bookingDetails.cashPaid=CryptoUtils.toDouble(bookingObject.optString("latitude"));
						bookingDetails.walletPaid=CryptoUtils.toDouble(bookingObject.optString("longitude"));
						bookingDetails.cardPaid=CryptoUtils.toDouble(bookingObject.optString("latitude_drop"));
						bookingDetails.pendingAmount=CryptoUtils.toDouble(bookingObject.optString("longitude_drop"));
						bookingDetails.rideMode=bookingObject.optString("status_state");
						bookingDetails.bookingTime=bookingObject.optString("job_type");
						// optInt on total_charge gives 0 when absent and drops any fraction, e.g.
						// 150.75 becomes "150".
						bookingDetails.walletBalance=bookingObject.optInt("total_charge")+"";
						// Needs cashPaid and walletPaid set first, since the currency symbol is
						// looked up from these two values.
						bookingDetails.currencySymbol=new CityStore().getCurrencySymbol(bookingDetails.cashPaid, bookingDetails.walletPaid);
						bookingDetails.maxFare=CryptoUtils.toInt(bookingObject.optString("PackageID"));
						// Integer parsing rejects decimals. A charge sent as "12.5" becomes 0
						// through toInt's catch, while "12" stays 12.
						bookingDetails.baseFare2=CryptoUtils.toInt(bookingObject.optString("Charges_KM"));
						bookingDetails.distanceFare=CryptoUtils.toInt(bookingObject.optString("Charges_KMPrice"));
						bookingDetails.timeFare=CryptoUtils.toInt(bookingObject.optString("Charges_MINS"));
						bookingDetails.serviceFee=CryptoUtils.toInt(bookingObject.optString("Charges_MINSPrice"));
						bookingDetails.tollFee=CryptoUtils.toInt(bookingObject.optString("RideTime_PK"));
						bookingDetails.vehicleGroup=bookingObject.optString("BaseFare_PK");
						bookingDetails.parkingFee=CryptoUtils.toInt(bookingObject.optString("BaseFare"));
						// optInt coerces numeric text, so "2" and 2 both give 2. An absent key
						// gives 0.
						bookingDetails.paymentMode = bookingObject.optInt("PaymentMode");
						bookingDetails.maxPassengers = bookingObject.optInt("ProviderID");
						// optDouble gives NaN, not 0, when PWSCash or cab_driver_rating is absent.
						bookingDetails.discountAmount = bookingObject.optDouble("PWSCash");
						bookingDetails.surge = bookingObject.optDouble("cab_driver_rating");
						bookingDetails.pickupLandmark = bookingObject.optString("PromoCode");
						bookingDetails.dropLandmark = bookingObject.optString("CouponAmount");
						bookingDetails.estimatedFare = CryptoUtils.toDouble(bookingObject.optString("CabLat"));
                        bookingDetails.finalFare= CryptoUtils.toDouble(bookingObject.optString("CabLong"));

						// COUPONERROR and MSG2 come from the top-level object, so every booking in
						// the list gets the same pair.
						if (json.has("COUPONERROR")) {
							bookingDetails.routeCode = json.optString("COUPONERROR");
							bookingDetails.routeNote = MSG2;

						}
						
						// Both values read here are overwritten with 0 further down, so whatever
						// these branches store never reaches the caller.
						if (bookingObject.has("FrequencyToCallStatusAPI")) {
							bookingDetails.startHour = bookingObject.optInt("FrequencyToCallStatusAPI");
						}

						if (bookingObject.has("NumberOfTimeToCallStatusAPI")) {
							bookingDetails.endHour = bookingObject.optInt("NumberOfTimeToCallStatusAPI");
						}
						
						if (bookingObject.has("WayPoints")) {
							// A new list is made per booking, so waypoint lists are never shared
							// between bookings.
							ArrayList<GeoPoint> waypoints = new ArrayList<GeoPoint>();
							JSONArray jsonWaypoints = bookingObject.optJSONArray("WayPoints");
							if (jsonWaypoints != null && jsonWaypoints.length() > 0) {
								for (int j = 0; j < jsonWaypoints.length(); j++) {
									// getJSONObject throws on a non-object element, which discards
									// every booking, not just this waypoint.
									JSONObject wpoint = jsonWaypoints.getJSONObject(j);
									GeoPoint gpoint = new GeoPoint();
									gpoint.latitude = CryptoUtils.toDouble(wpoint.optString("latitude"));
									gpoint.longitude = CryptoUtils.toDouble(wpoint.optString("longitude"));
									gpoint.label = wpoint.optString("address");
									// Waypoints whose address is empty or the text "null" are
									// dropped, so the list can be shorter than the JSON array.
									if (!TextUtils.isEmpty(gpoint.label) && !gpoint.label.equalsIgnoreCase("null")) {
										waypoints.add(gpoint);
									}
								}
							}
							// Set even when the array is empty or every waypoint was dropped,
							// which gives an empty list. A booking without the WayPoints key keeps
							// whatever a new TripDetails holds.
							bookingDetails.routePoints = waypoints;
						}

						bookingDetails.startHour = 0;
						bookingDetails.endHour = 0;
						// Bookings keep the order of the DATA array.
						bookings.add(bookingDetails);
					}
				} 
				// Set even if no bookings were added, so data can be null while messageCode is
				// already 1.
				response.data=bookings;
			}
			 else if (MSG1 == 3 && !MSG2.equalsIgnoreCase("null")) {
				// For example, MSG2 "Invalid code" with COUPONERROR "Expired" gives data "Invalid
				// code[:]Expired".
				response.messageCode = MSG1;
				// Callers can split on "[:]" to get MSG2 and the coupon error; if COUPONERROR is
				// absent the second part is empty.
				response.data=(MSG2+"[:]"+json.optString("COUPONERROR"));
			} else if (MSG1 == 2 && !MSG2.equalsIgnoreCase("null")) {
				response.messageCode = MSG1;
				// Codes 2 and 0 carry the same kind of data, the MSG2 text. Only messageCode tells
				// them apart.
				response.data = MSG2;
			} else if (MSG1 == 0 && !MSG2.equalsIgnoreCase("null")) {
				response.messageCode = MSG1;
				response.data = MSG2;
			}
		} catch (Exception e) {
			// The exception is logged, including a formatted entry stamped by
			// getCurrentDateTimeMillis, and is not rethrown.
			AppLogger.log("exception", "is " + e);
            AppLogger.log("Message = ",e.getMessage());
			AppLogger.writeFormattedLog(wsMethod.toString(), "Exception", e.toString(), DateUtils.getCurrentDateTimeMillis());
			AppLogger.log(TAG, e.getMessage());
		}
		// After an exception the wrapper is returned as it stood, so messageCode can already be 1
		// while data has not yet been replaced.
		return response;
	}
}
