/*
 * Parses the reply to a booking request into either a list of TripDetails or a message string,
 * depending on the numeric MSG1 code. Code 1 builds one TripDetails per DATA entry. Codes 0, 2 and
 * 3 store MSG2 in data, and code 3 appends the COUPONERROR text after a [:] separator. getResult
 * prefers the list, then a non-empty data string, else null. The constructor parses the whole
 * stream at once, while the SAX callbacks collect text in buffer and parse it when bookMeruReturn
 * closes.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class BookingResponseParser extends ResponseParser {

	private static final String TAG = BookingResponseParser.class.getSimpleName();
	private ApiMethod wsMethod;
	private int responseCode = 0;
	private String message = null;
	private Vector<TripDetails> bookings = null;
	private TripDetails currentBooking = null;
	/**
	 * Starts empty so getResult can tell that no message was stored; it stays empty for code 1 and
	 * for any code not handled below.
	 */
	private String data = "";
	
	public BookingResponseParser(ApiMethod wsMethod,InputStream responseStream) {
		this.wsMethod = wsMethod;
		try {
			String response = CryptoUtils.convertStreamToString(responseStream);
			this.parse(response);
		} catch (Exception e) {
			AppLogger.log(BookingResponseParser.TAG, e.getMessage());
		}
	}

	@Override
	public Object getResult() {

		// The return type is Object, so callers must check whether they got a Vector of
		// TripDetails or a String.
		if (this.bookings != null)
			return this.bookings;
		else if (!this.data.equalsIgnoreCase(""))
			return this.data;
		return null;
	}

	@Override
	public String getMessage() {
		return this.message;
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
		if (localName.equalsIgnoreCase("bookMeruReturn")) {
			parse(buffer.toString());
			AppLogger.logWarning("Response", buffer.toString());
		}
	}

	@Override
	public void parse(String isResponse) {
		// Each response is written to the formatted log with the current time before parsing, so
		// it is recorded even when parsing fails.
		AppLogger.writeFormattedLog(wsMethod.toString(), "Response", isResponse, DateUtils.getCurrentDateTimeMillis());
		AppLogger.logWarning(wsMethod + " Response", isResponse);
		try {
			JSONObject jsonResponse = new JSONObject(isResponse);

			this.responseCode = jsonResponse.getInt("MSG1");
			this.message = jsonResponse.getString("MSG2");
			// Unlike the details parser, success here is MSG1 equal to 1, whatever MSG2 says.
			if (this.responseCode == 1) {
				JSONArray jArray = jsonResponse.getJSONArray("DATA");
				if (jArray != null && jArray.length() > 0) {
					this.bookings = new Vector<>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject object = jArray.getJSONObject(i);
						// Fields read with getString are required. One missing key aborts the
						// loop, and the catch discards the whole list and resets the status.
						this.currentBooking = new TripDetails();

						// Here id, job_id, PackageID and status_id are optional; a missing id
						// leaves tripCode as an empty string.
						currentBooking.tripCode = (object.optString("id"));
						currentBooking.freeMinutes = (parseInt(object.optString("job_id")));
						currentBooking.maxFare = (parseInt(object.optString("PackageID")));
						currentBooking.pickupAddress = (URLDecoder.decode(object.getString("address"), "UTF-8"));
						currentBooking.brandTypeId = (parseInt(object.optString("isGenie")));
						currentBooking.driverName = (object.getString("pickup_time"));
						currentBooking.driverPhone = (object.getString("pickup_date"));
						currentBooking.driverId = (object.getString("drop_location"));
						currentBooking.waitingMinutes = (parseInt(object.optString("status_id")));
						currentBooking.promoText = (object.getString("booking_reference_id"));
						currentBooking.pickupRegion = (object.optString("CabDeviceId"));
						currentBooking.dropRegion = (object.optString("ETA"));
						currentBooking.routeName = (object.optString("CabModel"));
						currentBooking.carImage = (object.optString("CabColor"));
						currentBooking.carNumber = (object.getString("cab_driver_name"));
						currentBooking.carModel = object.getString("cab_driver_num");
						currentBooking.driverImageUrl = (object.getString("cab_driver_image"));
						currentBooking.carType = (object.getString("cab_num"));
						currentBooking.cashPaid = (parseDouble(object.getString("latitude")));
						currentBooking.walletPaid = (parseDouble(object.getString("longitude")));
						currentBooking.cardPaid = (parseDouble(object.optString("latitude_drop")));
						currentBooking.pendingAmount = (parseDouble(object.optString("longitude_drop")));
						currentBooking.rideMode = (object.getString("status_state"));
						currentBooking.bookingTime = (object.optString("job_type"));
						// Placed after cashPaid and walletPaid are set, since CityStore takes both
						// as input.
						currentBooking.currencySymbol = new CityStore().getCurrencySymbol(currentBooking.cashPaid, currentBooking.walletPaid);
						currentBooking.maxFare = (parseInt(object.optString("PackageID")));
						currentBooking.baseFare2 = (parseInt(object.optString("Charges_KM")));
						currentBooking.distanceFare = (parseInt(object.optString("Charges_KMPrice")));
						currentBooking.timeFare = (parseInt(object.optString("Charges_MINS")));
						currentBooking.serviceFee = (parseInt(object.optString("Charges_MINSPrice")));
						currentBooking.tollFee = (parseInt(object.optString("RideTime_PK")));
						currentBooking.vehicleGroup = object.optString("BaseFare_PK");
						currentBooking.parkingFee = (parseInt(object.optString("BaseFare")));
						currentBooking.paymentMode = ((object.optInt("PaymentMode")));
						currentBooking.maxPassengers = (object.optInt("ProviderID"));
						currentBooking.discountAmount = (object.optDouble("PWSCash"));
						currentBooking.surge = object.optDouble("cab_driver_rating");
						currentBooking.pickupLandmark = object.optString("PromoCode");
						currentBooking.dropLandmark = object.optString("CouponAmount");

						currentBooking.estimatedFare = parseDouble(object.optString("CabLat"));
						currentBooking.finalFare = parseDouble(object.optString("CabLong"));

						// COUPONERROR sits at the top level of the reply, not inside each entry;
						// when it is present, it and MSG2 are copied into every booking.
						if (jsonResponse.has("COUPONERROR")) {
							currentBooking.routeCode = jsonResponse.optString("COUPONERROR");
							currentBooking.routeNote = this.message;
						}

						if (object.has("FrequencyToCallStatusAPI"))
							currentBooking.startHour = object.optInt("FrequencyToCallStatusAPI");
						if (object.has("NumberOfTimeToCallStatusAPI"))
							currentBooking.endHour = object.optInt("NumberOfTimeToCallStatusAPI");

						currentBooking.startHour = 0;
						currentBooking.endHour = 0;
						this.bookings.add(currentBooking);
					}
				}
			} else if (responseCode == 3) {

				// Code 3 joins the message and the coupon error with [:]; MSG2 Booked and
				// COUPONERROR Bad code give Booked[:]Bad code, and a missing COUPONERROR leaves
				// Booked[:].
				data = this.message;
				data += "[:]" + jsonResponse.optString("COUPONERROR");
			} else if (responseCode == 2) {
				// Codes 2 and 0 carry only the message text.
				data = this.message;
			}else if (responseCode == 0) {
				data = this.message;
			}
		} catch (Exception e) {
			// message keeps MSG2 if it was read before the failure, so getMessage can return text
			// while getStatus reports 0.
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());

			AppLogger.writeFormattedLog(wsMethod.toString(),"Exception",e.toString(),DateUtils.getCurrentDateTimeMillis());
			AppLogger.log(BookingResponseParser.TAG, e.getMessage());
			this.bookings = null;
			this.responseCode = 0;
		}
	}
}
