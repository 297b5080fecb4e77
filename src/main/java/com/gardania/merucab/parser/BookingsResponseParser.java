/*
 * Turns a booking-history web service response into a Vector of TripDetails. Text arrives in one
 * of two ways. The constructor can read a whole InputStream and pass it straight to parse.
 * Otherwise SAX callbacks collect text into the inherited buffer, and endElement hands it to parse
 * when one of five return or response elements closes. parse reads the status code and message
 * from any response it can decode, but builds bookings only for WS_GET_PREVIOUS_BOOKINGS when the
 * message is success and DATA has entries. Callers read the list, status and message through
 * getResult, getStatus and getMessage, and every exception is logged, not rethrown.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import com.gardania.merucab.booking.FareCalculator;
import com.gardania.merucab.dataobjects.FareDetails;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

public class BookingsResponseParser extends ResponseParser {
	private static final String TAG = BookingsResponseParser.class.getSimpleName();
	/**
	 * Chosen by the caller; parse compares it with WS_GET_PREVIOUS_BOOKINGS to decide whether DATA
	 * becomes bookings, and it also prefixes the logged response.
	 */
	private ApiMethod wsMethod;
	private String rootElement;
	private int statusCode = 0;
	private String message = null;
	/**
	 * Stays null until a successful previous-bookings response with a non-empty DATA array is
	 * parsed; getResult returns it as is, so callers must handle null.
	 */
	private Vector<TripDetails> bookings = null;
	/**
	 * Holds the entry being built in the parse loop; after the loop it still refers to the last
	 * booking added.
	 */
	private TripDetails currentBooking = null;

	/**
	 * If reading the stream throws, a log entry is the only outcome and the parser keeps status 0,
	 * a null message and null bookings.
	 */
	public BookingsResponseParser(ApiMethod method,InputStream inStream) {
		wsMethod = method;
		try {
            String response = CryptoUtils.convertStreamToString(inStream);
			parse(response);
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}

	@Override
	public Object getResult() {
		return bookings;
	}
	@Override
	public String getMessage() {
		return message;
	}
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		buffer.append(ch, start, length);
	}
	@Override
	public int getStatus() {
		return statusCode;
	}
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("getUserPendingBookingsReturn") ||
			localName.equalsIgnoreCase("getPreviousBookingsReturn") ||
			localName.equalsIgnoreCase("getPreviousBookingsResponse") ||
			localName.equalsIgnoreCase("getUserPendingBookingsConfirmedReturn") ||
			localName.equalsIgnoreCase("getRejCancelledBookingsReturn")) {
			rootElement = localName;
			parse(buffer.toString());
		}
	}
	@Override
	public void parse(String result){
        AppLogger.logWarning(wsMethod + " Response", result);
		try{
			JSONObject jsonData = new JSONObject(result);
			// getInt and getString throw if MSG1 or MSG2 is missing or cannot be converted; the
			// exception skips everything below, so status and message keep whatever was already
			// set.
			statusCode = jsonData.getInt("MSG1");
			message = jsonData.getString("MSG2");
			// Only a message equal to success, ignoring case, leads to reading DATA; the status
			// code plays no part in this choice.
			if( message.equalsIgnoreCase("success")){

				// getJSONArray throws when DATA is absent or not an array, which ends parsing
				// through the catch below.
				JSONArray dataArray = jsonData.getJSONArray("DATA");
				if(dataArray!= null && dataArray.length()>0){

					if(wsMethod == ApiMethod.WS_GET_PREVIOUS_BOOKINGS){
						// The vector is created before the loop and filled one entry at a time, so
						// if a later entry throws, the entries already added are still returned by
						// getResult.
						bookings = new Vector<TripDetails>();
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject IBookingObj = dataArray.getJSONObject(i);
							currentBooking = new TripDetails();
							currentBooking.tripCode = IBookingObj.optString("id");
							// Numeric fields arrive as strings and go through the inherited
							// parseInt; optString yields an empty string for a missing key, and
							// that empty string is what the helper receives.
							currentBooking.freeMinutes = parseInt(IBookingObj.optString("job_id"));
							currentBooking.maxFare = parseInt(IBookingObj.optString("PackageID"));
							currentBooking.minFare = parseInt(IBookingObj.optString("city_id"));

							// IsCorporate is copied only when present; without it maxWaitMinutes
							// keeps the value TripDetails starts with, and that value is what the
							// fare lookup below receives.
							if(IBookingObj.has("IsCorporate")) {
								currentBooking.maxWaitMinutes = IBookingObj.optInt("IsCorporate");
							}

							// A fare lookup runs only when the value read from PackageID is
							// positive. It passes the values read from PackageID, city_id and
							// IsCorporate, so PackageID "12" and city_id "3" ask FareCalculator
							// about 12 and 3.
							if (currentBooking.maxFare > 0){
								FareCalculator fareCalculator = new FareCalculator();
								FareDetails fareDetails = fareCalculator.getFareDetails(currentBooking.maxFare, currentBooking.minFare, currentBooking.maxWaitMinutes);
								// A null result leaves tollFee, vehicleGroup, parkingFee and
								// customerNote untouched.
								if(fareDetails != null) {
									currentBooking.tollFee = fareDetails.baseRideTime;
									currentBooking.vehicleGroup = fareDetails.baseKm + "";
									currentBooking.parkingFee = fareDetails.baseFare;
									currentBooking.customerNote = fareDetails.packageName;
								}
							}

							// URLDecoder turns plus signs into spaces and %XX escapes into UTF-8
							// characters; a missing address key or a malformed escape throws and
							// ends the loop.
							currentBooking.pickupAddress = URLDecoder.decode(IBookingObj.getString("address"), "UTF-8");
							currentBooking.brandTypeId = parseInt(IBookingObj.optString("isGenie"));
							// Keys read with getString are required: if one is missing in any
							// entry, JSONException is thrown, so that entry and every later one
							// are skipped.
							currentBooking.driverName = IBookingObj.getString("pickup_time");
							currentBooking.dropAddress = IBookingObj.optString("cab_driver_id");
							currentBooking.driverPhone = IBookingObj.getString("pickup_date");
							currentBooking.driverId = IBookingObj.getString("drop_location");
							currentBooking.waitingMinutes = parseInt(IBookingObj.optString("status_id"));
							currentBooking.promoText= IBookingObj.getString("booking_reference_id");
							currentBooking.carNumber = IBookingObj.getString("cab_driver_name");
							currentBooking.carModel = IBookingObj.getString("cab_driver_num");
							currentBooking.driverImageUrl = IBookingObj.getString("cab_driver_image");
							currentBooking.carType = IBookingObj.getString("cab_num");
							currentBooking.carImage = IBookingObj.optString("CabColor");
							currentBooking.paymentMode = IBookingObj.optInt("PaymentMode");
							currentBooking.maxPassengers = IBookingObj.optInt("ProviderID");
							// optDouble gives NaN, not 0, when PWSCash is missing or not numeric.
							currentBooking.discountAmount = IBookingObj.optDouble("PWSCash");
							currentBooking.averageRating = parseFloat(IBookingObj.getString("distance"));
							currentBooking.bookingCount = IBookingObj.getString("waiting_period");
							currentBooking.walletBalance = IBookingObj.getString("total_charge");
							// An empty total_charge becomes "0", and commas are then stripped, so
							// "1,250" is stored as "1250".
							if(TextUtils.isEmpty(currentBooking.walletBalance)) {
								currentBooking.walletBalance = "0";
							}

							if(!TextUtils.isEmpty(currentBooking.walletBalance) &&currentBooking.walletBalance.contains(",") ) {
								currentBooking.walletBalance = currentBooking.walletBalance.replace(",", "");
							}

							currentBooking.rideMode = IBookingObj.getString("status_state");
							currentBooking.bookingRef = IBookingObj.getString("feedback_id");
							// These coordinates are optional: each is parsed only when its key
							// exists; otherwise the field keeps its TripDetails default.
							if(IBookingObj.has("latitude")) {
								currentBooking.cashPaid = parseDouble(IBookingObj.getString("latitude"));
							}
							if(IBookingObj.has("longitude")) {
								currentBooking.walletPaid = parseDouble(IBookingObj.getString("longitude"));
							}
							if(IBookingObj.has("latitude_drop")) {
								currentBooking.cardPaid = parseDouble(IBookingObj.getString("latitude_drop"));
							}
							if(IBookingObj.has("longitude_drop")) {
								currentBooking.pendingAmount = parseDouble(IBookingObj.getString("longitude_drop"));
							}
							currentBooking.rating2 = parseFloat(IBookingObj.optString("ChauffeurRating"));
							currentBooking.tipAmount = parseFloat(IBookingObj.optString("CabCondition"));
							currentBooking.estimatedMinutes = parseInt(IBookingObj.optString("Timeliness"));
							currentBooking.overallRating = parseFloat(IBookingObj.optString("OverallRating"));
							currentBooking.tripStatus = IBookingObj.optString("FeedbackDetails");
							currentBooking.cancelCount = IBookingObj.optInt("paid");

							currentBooking.pickupLandmark = IBookingObj.optString("PromoCode");
							currentBooking.dropLandmark = IBookingObj.optString("CouponAmount");
							currentBooking.pickupRegion = IBookingObj.optString("CabDeviceId");
							currentBooking.routeName = IBookingObj.optString("CabModel");

							// As with PWSCash, a missing or non-numeric cab_driver_rating becomes
							// NaN.
							currentBooking.surge = IBookingObj.optDouble("cab_driver_rating");

							if(IBookingObj.has("CabLat")) {
								currentBooking.estimatedFare = parseDouble(IBookingObj.getString("CabLat"));
							}
							if(IBookingObj.has("CabLong")) {
								currentBooking.finalFare = parseDouble(IBookingObj.getString("CabLong"));
							}
							// Vendor_ID is read with optInt after the has check, so a non-numeric
							// value gives 0 instead of an exception.
							if(IBookingObj.has("Vendor_ID")) {
								currentBooking.pageNumber = IBookingObj.optInt("Vendor_ID");
							}
							if(IBookingObj.has("Vendor")) {
								currentBooking.cancelledBy = IBookingObj.getString("Vendor");
							}
							if(IBookingObj.has("booking_details_url")) {
								currentBooking.cancelTime = IBookingObj.getString("booking_details_url");
							}
							if(IBookingObj.has("booking_details_url_payfare")) {
								currentBooking.startTime = IBookingObj.getString("booking_details_url_payfare");
							}

							// optBoolean accepts a JSON boolean or the strings "true" and "false";
							// anything else gives false.
							if(IBookingObj.has("isTipAllowed")) {
								currentBooking.airportPickup = IBookingObj.optBoolean("isTipAllowed");
							}
							if(IBookingObj.has("tipOptions")) {
								currentBooking.terminal = IBookingObj.optString("tipOptions");
							}
							if(IBookingObj.has("tipMessage")) {
								currentBooking.flightNumber = IBookingObj.optString("tipMessage");
							}

							if(IBookingObj.has("otp")) {
								currentBooking.dayOfWeek = IBookingObj.optInt("otp");
							}
							// Unlike otp, which uses optInt, start_otp and end_otp are read as
							// strings and converted with the inherited parseInt.
							if(IBookingObj.has("start_otp")) {
								currentBooking.extraKm = parseInt(IBookingObj.optString("start_otp"));
							}
							if(IBookingObj.has("end_otp")) {
								currentBooking.baseKm = parseInt(IBookingObj.optString("end_otp"));
							}

							// Only an entry that got through every required key reaches the list.
							bookings.add(currentBooking);
						}
					}
				}
			}
		} catch (Exception e) {
			// All JSON, decoding and number failures end up here and are only logged; fields and
			// bookings set before the failure are kept.
			AppLogger.log(TAG, e.getMessage());
		}
	}
}
