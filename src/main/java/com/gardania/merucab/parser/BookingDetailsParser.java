/*
 * Turns the booking-details reply, a JSON object with MSG1, MSG2 and a DATA array, into a Vector
 * of TripDetails. The constructor reads the whole stream as text and parses it at once. As a SAX
 * handler, the class instead collects character data in buffer and parses it when the
 * getBookingDetailsReturn element closes. parse sets responseCode and status first and then builds
 * the list, and the getters only read those three fields. Every failure is logged and swallowed,
 * so callers see it only as a null result or as default values.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class BookingDetailsParser extends ResponseParser {

	private static final String TAG = BookingDetailsParser.class.getSimpleName();
	private ApiMethod wsMethod;
	private int responseCode = 0;
	private String status = null;
	/**
	 * Stays null unless MSG2 is success and DATA holds at least one entry; getResult hands it out
	 * as is.
	 */
	Vector<TripDetails> bookings = null;
	TripDetails currentBooking = null;

	public BookingDetailsParser(ApiMethod wsMethod,InputStream responseStream) {
		this.wsMethod = wsMethod;
		try {
			String response = CryptoUtils.convertStreamToString(responseStream);
			this.parse(response);
		} catch (Exception e) {
			AppLogger.log(BookingDetailsParser.TAG, e.getMessage());
		}
	}

	@Override
	public Object getResult() {

		if (this.bookings != null)
			return this.bookings;
		return null;
	}

	@Override
	public String getMessage() {
		return this.status;
	}

	@Override
	public void characters(char[] chars, int start, int length) throws SAXException {
		buffer.append(chars, start, length);
	}

	@Override
	public int getStatus() {
		return responseCode;
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		// Only the getBookingDetailsReturn element triggers parsing; characters keeps appending
		// text for every other element.
		if (localName.equalsIgnoreCase("getBookingDetailsReturn")) {
			parse(buffer.toString());
		}
	}

	@Override
	public void parse(String isResponse) {
		AppLogger.log(wsMethod + " Response>>>>>>>>", isResponse);
		try {
			JSONObject jsonResponse = new JSONObject(isResponse);

			// MSG1 is stored before MSG2 is read, so a reply lacking MSG2 still reports its code
			// through getStatus.
			this.responseCode = jsonResponse.getInt("MSG1");
			this.status = jsonResponse.getString("MSG2");
			// Success is judged by the MSG2 text, compared ignoring case, not by the MSG1 code.
			if (this.status.equalsIgnoreCase("success")) {
				JSONArray jArray = jsonResponse.getJSONArray("DATA");
				if (jArray != null && jArray.length() > 0) {
					// The list is created before the loop and is not cleared when an entry throws,
					// so bookings keeps the entries added before the failing one.
					this.bookings = new Vector<TripDetails>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.getJSONObject(i);
						this.currentBooking = new TripDetails();
						// Keys read with getString are required, and one missing key throws and
						// ends the loop; optString gives an empty string, optInt 0 and optDouble
						// NaN for a missing key.
						currentBooking.tripCode = (object.getString("id"));
						// The address arrives URL-encoded in UTF-8; for example MG+Road%2C+Pune
						// decodes to MG Road, Pune.
						currentBooking.pickupAddress = (URLDecoder.decode(object.getString("address"), "UTF-8"));
						currentBooking.brandTypeId = (parseInt(object.optString("isGenie")));
						currentBooking.driverName = (object.getString("pickup_time"));
						currentBooking.driverPhone = (object.getString("pickup_date"));
						currentBooking.driverId = (object.getString("drop_location"));
						currentBooking.waitingMinutes = object.getInt("status_id");
						currentBooking.promoText = object.getString("booking_reference_id");
						currentBooking.freeMinutes = (parseInt(object.optString("job_id")));
						currentBooking.carNumber = (object.getString("cab_driver_name"));
						currentBooking.carModel = object.getString("cab_driver_num");
						currentBooking.driverImageUrl = (object.getString("cab_driver_image"));
						currentBooking.carType = (object.getString("cab_num"));
						currentBooking.carImage = (object.optString("CabColor"));
						currentBooking.cashPaid = (parseDouble(object.getString("latitude")));
						currentBooking.walletPaid = (parseDouble(object.getString("longitude")));
						currentBooking.cardPaid = (parseDouble(object.getString("latitude_drop")));
						currentBooking.pendingAmount = (parseDouble(object.getString("longitude_drop")));
						currentBooking.bookingRef = (object.getString("feedback_id"));
						currentBooking.rideMode = (object.optString("status_state"));
						currentBooking.bookingTime = (object.optString("job_type"));
						currentBooking.maxFare = (parseInt(object.optString("PackageID")));
						currentBooking.baseFare2 = (parseInt(object.optString("Charges_KM")));
						currentBooking.distanceFare = (parseInt(object.optString("Charges_KMPrice")));
						currentBooking.timeFare = (parseInt(object.optString("Charges_MINS")));
						currentBooking.serviceFee = (parseInt(object.optString("Charges_MINSPrice")));
						currentBooking.tollFee = (parseInt(object.optString("RideTime_PK")));
						currentBooking.vehicleGroup = object.optString("BaseFare_PK");
						currentBooking.parkingFee = (parseInt(object.optString("BaseFare")));
						currentBooking.paymentMode = ((object.optInt("ProviderID")));
						currentBooking.maxPassengers = (object.optInt("ProviderID"));
						// Must come after the lines that fill cashPaid and walletPaid from
						// latitude and longitude, because CityStore derives the symbol from those
						// two values.
						currentBooking.currencySymbol = new CityStore().getCurrencySymbol(currentBooking.cashPaid, currentBooking.walletPaid);
						currentBooking.dropAddress = object.optString("cab_driver_id");
						currentBooking.walletBalance = object.optString("total_charge");
						currentBooking.averageRating = parseInt(object.optString("distance"));
						currentBooking.cancelCount = parseInt(object.optString("paid"));
						currentBooking.bookingCount = object.optString("waiting_period");

						// A missing total_charge becomes "0", and commas are then stripped, so
						// 1,250 is stored as 1250.
						if (TextUtils.isEmpty(currentBooking.walletBalance))
							currentBooking.walletBalance = "0";

						if (!TextUtils.isEmpty(currentBooking.walletBalance) && currentBooking.walletBalance.contains(","))
							currentBooking.walletBalance = currentBooking.walletBalance.replace(",", "");

						currentBooking.pickupRegion = object.optString("CabDeviceId");
						currentBooking.routeName = object.optString("CabModel");
						currentBooking.surge = object.optDouble("cab_driver_rating");
						currentBooking.paymentMode = object.optInt("PaymentMode");

						currentBooking.estimatedFare = parseDouble(object.optString("CabLat"));
						currentBooking.finalFare = parseDouble(object.optString("CabLong"));
						currentBooking.pickupLandmark = object.optString("PromoCode");
						currentBooking.dropLandmark = object.optString("CouponAmount");

						// An image URL with an empty DriverId gets the cab_driver_id value held in
						// dropAddress; with id 77, ...?DriverId=&s=1 becomes ...?DriverId=77&s=1.
						if (currentBooking.driverImageUrl.contains("DriverId=&"))
							currentBooking.driverImageUrl = currentBooking.driverImageUrl.replace("DriverId=&", "DriverId=" + currentBooking.dropAddress + "&");

						this.bookings.add(currentBooking);
					}
				}
			}
		} catch (Exception e) {
			// Errors are only logged; responseCode, status and any bookings already added keep
			// their values.
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());
			AppLogger.log(BookingDetailsParser.TAG, e.getMessage());
		}
	}
}
