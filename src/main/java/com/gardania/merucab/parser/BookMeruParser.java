/*
 * Turns a JSON booking response into a list of TripDetails records, or into an error message
 * string when the status is not success. The constructor reads the whole stream and parses it at
 * once, and endElement can also run parse on the shared SAX buffer when a bookMeruReturn element
 * closes. parse sets status and message from MSG1 and MSG2, fills bookings from DATA on status 1,
 * and fills couponError on statuses 0, 2, 3 and 4. getResult returns bookings first, then a
 * non-empty couponError, and otherwise null.
 */
package com.gardania.merucab.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Vector;

import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Parse response of WS_BOOK_MERU and WS_CURRENT_BOOKING
 */

public class BookMeruParser extends ResponseParser {

	private static final String TAG = BookMeruParser.class.getSimpleName();

	private int status = 0;
	private String message = null;
	private Vector<TripDetails> bookings = null;
	private TripDetails booking = null;
	private ApiMethod wsMethod;
	/**
	 * Starts as an empty string so getResult can call equalsIgnoreCase on it without a null check.
	 */
	private String couponError = "";

	/**
	 * Parsing happens inside the constructor, so the object is ready to query once built; a stream
	 * read failure is only logged and leaves status 0 and getResult null.
	 */
	public BookMeruParser(ApiMethod wsMethod, InputStream is) {
		this.wsMethod = wsMethod;
		try {
			parse(CryptoUtils.convertStreamToString(is));
		} catch (IOException e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}

	@Override
	public Object getResult() {
		// bookings is non-null only when status was 1 and DATA held at least one entry.
		if (bookings != null) {
			return bookings;
		}
		if (!couponError.equalsIgnoreCase("")) {
			return couponError;
		}
		return null;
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
		return status;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("bookMeruReturn")) {
			// The buffer holds all text appended by characters since this object was created,
			// because the shown code never clears it.
			parse(buffer.toString());
			AppLogger.logWarning("Response", buffer.toString());
		}
	}

	@Override
	public void parse(String result) {
		AppLogger.logWarning(wsMethod + " Response", result);
		try {
			JSONObject jsonObj = new JSONObject(result);

			// getInt and getString throw when a key is missing; the catch below then resets status
			// to 0.
			status = jsonObj.getInt("MSG1");
			message = jsonObj.getString("MSG2");

			if (status == 1) {

				JSONArray jArray = jsonObj.getJSONArray("DATA");
				// An empty DATA array leaves bookings null, and couponError is still "", so
				// getResult returns null.
				if (jArray != null && jArray.length() > 0) {
					bookings = new Vector<TripDetails>();

					for (int i = 0; i < jArray.length(); i++) {
						JSONObject obj = jArray.getJSONObject(i);
						// The booking field is reassigned on each pass, so after the loop it holds
						// the last entry.
						booking = new TripDetails();
						// optString yields "" for a missing key and parseInt turns "" into 0,
						// while any key read with getString is required and its absence aborts the
						// whole parse.
						booking.tripCode = obj.optString("id");
						booking.freeMinutes = parseInt(obj.optString("job_id"));
						booking.maxFare = parseInt(obj.optString("PackageID"));
						// The address is URL-decoded as UTF-8, so "MG%20Road" becomes "MG Road"
						// and a '+' also becomes a space.
						booking.pickupAddress = URLDecoder.decode(obj.getString("address"), "UTF-8");
						booking.brandTypeId = parseInt(obj.optString("isGenie"));
						booking.driverName = obj.getString("pickup_time");
						booking.driverPhone = obj.getString("pickup_date");
						booking.driverId = obj.getString("drop_location");
						booking.waitingMinutes = parseInt(obj.optString("status_id"));
						booking.promoText = obj.getString("booking_reference_id");
						booking.pickupRegion = obj.optString("CabDeviceId");
						booking.dropRegion = obj.optString("ETA");
						booking.routeName = obj.optString("CabModel");
						booking.carNumber = obj.getString("cab_driver_name");
						booking.carModel = obj.getString("cab_driver_num");
						booking.driverImageUrl = obj.getString("cab_driver_image");
						booking.carType = obj.getString("cab_num");
						booking.carImage = obj.optString("CabColor");

						// parseDouble returns 0.0 for an empty or unparsable string instead of
						// throwing.
						booking.cashPaid = parseDouble(obj.getString("latitude"));
						booking.walletPaid = parseDouble(obj.getString("longitude"));

						booking.cardPaid = parseDouble(obj.optString("latitude_drop"));
						booking.pendingAmount = parseDouble(obj.optString("longitude_drop"));

						booking.rideMode = obj.getString("status_state");

						booking.bookingTime = obj.optString("job_type");
						booking.paymentMode = obj.optInt("PaymentMode");
						booking.maxPassengers = obj.optInt("ProviderID");

						// optDouble yields NaN when the key is missing, unlike the parseDouble
						// fields, which default to 0.0.
						booking.surge = obj.optDouble("cab_driver_rating");
						booking.pickupLandmark = obj.optString("PromoCode");
						booking.dropLandmark = obj.optString("CouponAmount");

						booking.estimatedFare = parseDouble(obj.optString("CabLat"));
						booking.finalFare = parseDouble(obj.optString("CabLong"));

						// The currency symbol is looked up from the latitude and longitude values
						// stored just above.
						booking.currencySymbol = new CityStore().getCurrencySymbol(booking.cashPaid, booking.walletPaid);

						booking.maxFare = parseInt(obj.optString("PackageID"));

						booking.baseFare2 = parseInt(obj.optString("Charges_KM"));
						booking.distanceFare = parseInt(obj.optString("Charges_KMPrice"));
						booking.timeFare = parseInt(obj.optString("Charges_MINS"));
						booking.serviceFee = parseInt(obj.optString("Charges_MINSPrice"));
						booking.tollFee = parseInt(obj.optString("RideTime_PK"));

						booking.vehicleGroup = obj.optString("BaseFare_PK");
						booking.parkingFee = parseInt(obj.optString("BaseFare"));
						booking.discountAmount = obj.optDouble("PWSCash");
						// COUPONERROR is read from the top-level object, not from the entry, so
						// every booking in the list gets the same routeCode and routeNote.
						if (jsonObj.has("COUPONERROR")) {
							booking.routeCode = jsonObj.getString("COUPONERROR");
							booking.routeNote = message;
						}
						bookings.add(booking);
					}

				}

			} else if (status == 3) {
				couponError = message;
				// For example, message "Invalid" with COUPONERROR "Expired" gives
				// "Invalid[:]Expired", and a missing COUPONERROR gives "Invalid[:]".
				couponError = couponError + "[:]" + jsonObj.optString("COUPONERROR");
			} else if (status == 2) {
				// A status outside 0 to 4 matches no branch and leaves couponError as "".
				couponError = message;
			} else if (status == 4) {
				couponError = message;
			} else if (status == 0) {
				couponError = message;
			}

		} catch (Exception e) {
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());
			AppLogger.log(TAG, e.getMessage());
			// Any failure discards the bookings built so far and sets status to 0, but message and
			// couponError keep whatever was already assigned.
			this.bookings = null;
			this.status = 0;
		}
	}
}
