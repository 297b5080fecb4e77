/*
 * Turns a job-booking JSON reply into a single TripDetails, built from the first entry of its DATA
 * array, and logs the raw text both plainly and in the formatted log. A reply whose MSG1 is
 * success yields that TripDetails; every other path returns an Integer code held in the errorCode
 * field, so callers must test the type of the returned value. Most values come from opt getters,
 * which fall back to an empty string, 0, false or NaN when a key is absent. MSG2, DATA and
 * status_id are required. The bookings vector and the booking field are replaced on each
 * successful call.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.dataobjects.GeoPoint;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobBookingParser {
	private static final String TAG = "g";
	java.util.Vector<TripDetails> bookings = null;
	TripDetails booking = null;
	/**
	 * 0x6e is 110, the generic failure code. Because it is a field, a call that falls through
	 * returns whatever the last failure on this instance stored: 110 until a JSONException sets
	 * 109.
	 */
	int errorCode = 0x6e;

	public Object parseJobBooking(String paramString) {
		String str1 = "JobBooking";
		AppLogger.log(str1 + " Response>>>>>>>>", paramString);
		AppLogger.writeFormattedLog(str1, "Response", paramString,
				DateUtils.getCurrentDateTimeMillis());
		try {
			JSONObject localJSONObject1 = new JSONObject(paramString);
			// The value is discarded; reading it only makes a missing or non-numeric MSG2 throw
			// JSONException, which ends the parse with 109.
			localJSONObject1.getInt("MSG2");
			String str2 = localJSONObject1.optString("MSG1");
			localJSONObject1.optString("message");
			// Any MSG1 other than success, in any case, skips the body and returns the errorCode
			// field.
			if (str2.equalsIgnoreCase("success")) {
				// getJSONArray throws when DATA is missing, so that case returns 109; an empty
				// array falls through to the errorCode return.
				JSONArray localJSONArray = localJSONObject1
						.getJSONArray("DATA");
				if ((localJSONArray != null) && (localJSONArray.length() > 0)) {
					this.bookings = new Vector<TripDetails>();
					if (localJSONArray.length() > 0) {
						// Only the first DATA entry is read; later entries are ignored, and the
						// vector ends up holding this one booking.
						JSONObject localJSONObject2 = localJSONArray
								.getJSONObject(0);
						this.booking = new TripDetails();
						this.booking.tripCode = localJSONObject2
								.optString("id");
						// The address is URL-decoded as UTF-8, so plus signs become spaces and
						// percent escapes become characters; a malformed escape throws
						// IllegalArgumentException and the call returns 110.
						this.booking.pickupAddress = URLDecoder.decode(
								localJSONObject2.optString("address"), "UTF-8");
						this.booking.endTime = localJSONObject2
								.optString("sub_area");
						this.booking.brandTypeId = localJSONObject2
								.optInt("isGenie");
						this.booking.dropTime2 = localJSONObject2
								.optString("available_next_slot");
						this.booking.pickupTime2 = localJSONObject2
								.optString("available_previous_slot");
						this.booking.driverName = localJSONObject2
								.optString("pickup_time");
						this.booking.driverPhone = localJSONObject2
								.optString("pickup_date");
						this.booking.driverId = localJSONObject2
								.optString("drop_location");
						// status_id is the one required key in the entry; without it the call
						// returns 109.
						this.booking.waitingMinutes = localJSONObject2
								.getInt("status_id");
						this.booking.promoText = localJSONObject2
								.optString("booking_reference_id");
						AppLogger.log("Booking Ref ID Booking:: ",
								this.booking.promoText + "");
						this.booking.freeMinutes = CryptoUtils
								.parseNumber(localJSONObject2
										.optString("job_id"));
						this.booking.carNumber = localJSONObject2
								.optString("cab_driver_name");
						this.booking.carModel = localJSONObject2
								.optString("cab_driver_num");
						this.booking.driverImageUrl = localJSONObject2
								.optString("cab_driver_image");
						this.booking.carType = localJSONObject2
								.optString("cab_num");
						this.booking.carImage = localJSONObject2
								.optString("CabColor");
						this.booking.cashPaid = localJSONObject2
								.optDouble("latitude");
						this.booking.walletPaid = localJSONObject2
								.optDouble("longitude");
						this.booking.cardPaid = localJSONObject2
								.optDouble("latitude_drop");
						this.booking.pendingAmount = localJSONObject2
								.optDouble("longitude_drop");
						this.booking.bookingRef = localJSONObject2
								.optString("feedback_id");
						this.booking.rideMode = localJSONObject2
								.optString("status_state");
						this.booking.bookingTime = localJSONObject2
								.optString("job_type");
						this.booking.maxFare = CryptoUtils
								.parseNumber(localJSONObject2
										.optString("PackageID"));
						this.booking.baseFare2 = CryptoUtils
								.parseNumber(localJSONObject2
										.optString("Charges_KM"));
						this.booking.distanceFare = CryptoUtils
								.parseNumber(localJSONObject2
										.optString("Charges_KMPrice"));
						this.booking.timeFare = CryptoUtils
								.parseNumber(localJSONObject2
										.optString("Charges_MINS"));
						this.booking.serviceFee = CryptoUtils
								.parseNumber(localJSONObject2
										.optString("Charges_MINSPrice"));
						this.booking.tollFee = CryptoUtils
								.parseNumber(localJSONObject2
										.optString("RideTime_PK"));
						this.booking.vehicleGroup = localJSONObject2
								.optString("BaseFare_PK");
						this.booking.parkingFee = CryptoUtils
								.parseNumber(localJSONObject2
										.optString("BaseFare"));
						this.booking.maxPassengers = localJSONObject2
								.optInt("ProviderID");
						// The currency symbol is looked up from the latitude and longitude just
						// read into cashPaid and walletPaid, so those two assignments must run
						// first.
						this.booking.currencySymbol = new CityStore()
								.getCurrencySymbol(this.booking.cashPaid,
										this.booking.walletPaid);
						this.booking.dropAddress = localJSONObject2
								.optString("cab_driver_id");
						this.booking.walletBalance = localJSONObject2
								.optString("total_charge");
						this.booking.averageRating = localJSONObject2
								.optLong("distance");
						// paid is read as a long, 0 when absent, and turned back into text before
						// parseNumber, so a fractional value loses its decimals first.
						this.booking.cancelCount = CryptoUtils.parseNumber(""
								+ localJSONObject2.optLong("paid"));
						this.booking.bookingCount = localJSONObject2
								.optString("waiting_period");
						// A missing total_charge becomes "0", and any comma separators are then
						// stripped, so "1,250" becomes "1250".
						if (TextUtils.isEmpty(this.booking.walletBalance)) {
							this.booking.walletBalance = "0";
						}
						if (!TextUtils.isEmpty(this.booking.walletBalance)
								&& this.booking.walletBalance.contains(",")) {
							this.booking.walletBalance = this.booking.walletBalance
									.replace(",", "");
						}
						this.booking.pickupRegion = localJSONObject2
								.optString("CabDeviceId");
						this.booking.dropRegion = localJSONObject2
								.optString("ETA");
						this.booking.routeName = localJSONObject2
								.optString("CabModel");
						this.booking.surge = localJSONObject2
								.optDouble("cab_driver_rating");
						this.booking.paymentMode = localJSONObject2
								.optInt("PaymentMode");
						this.booking.estimatedFare = localJSONObject2
								.optDouble("CabLat");
						this.booking.finalFare = localJSONObject2
								.optDouble("CabLong");
						this.booking.pickupLandmark = localJSONObject2
								.optString("PromoCode");
						this.booking.dropLandmark = localJSONObject2
								.optString("CouponAmount");
						// Fill in the missing driver id in the image URL
						if (this.booking.driverImageUrl.contains("DriverId=&")) {
							// For example, with cab_driver_id 4711 an image URL containing
							// ?DriverId=&w=80 becomes ?DriverId=4711&w=80; dropAddress must
							// already hold cab_driver_id at this point.
							this.booking.driverImageUrl = this.booking.driverImageUrl
									.replace("DriverId=&", "DriverId="
											+ this.booking.dropAddress + "&");
						}

						// The booking is added before the optional fields below are set; the
						// vector holds the same object, so those later assignments still show
						// through it.
						this.bookings.add(this.booking);
						// The tip and corporate values are only written when their keys exist,
						// leaving the TripDetails defaults otherwise.
						if (localJSONObject2.has("isTipAllowed")) {
							this.booking.airportPickup = localJSONObject2
									.optBoolean("isTipAllowed");
						}
						if (localJSONObject2.has("tipOptions")) {
							this.booking.terminal = localJSONObject2
									.optString("tipOptions");
						}
						if (localJSONObject2.has("tipMessage")) {
							this.booking.flightNumber = localJSONObject2
									.optString("tipMessage");
						}
						if (localJSONObject2.has("IsCorporate")) {
							this.booking.maxWaitMinutes = localJSONObject2
									.optInt("IsCorporate");
						}
						// routePoints is replaced whenever the way_points key exists, even by an
						// empty list when its array is missing or empty; without the key it is
						// left untouched.
						if (localJSONObject2.has("way_points")) {
							ArrayList<GeoPoint> localArrayList = new ArrayList<GeoPoint>();
							JSONArray localJSONArray2 = localJSONObject2
									.optJSONArray("way_points");
							if ((localJSONArray2 != null)
									&& (localJSONArray2.length() > 0)) {
								for (int k = 0; k < localJSONArray2.length(); k++) {
									JSONObject localJSONObject5 = localJSONArray2
											.getJSONObject(k);
									GeoPoint localGeoPoint = new GeoPoint();
									localGeoPoint.latitude = CryptoUtils
											.parseCoordinate(localJSONObject5
													.optString("latitude"));
									localGeoPoint.longitude = CryptoUtils
											.parseCoordinate(localJSONObject5
													.optString("longitutde"));
									localGeoPoint.label = localJSONObject5
											.optString("address");
									// Points whose address is empty or the literal text null are
									// dropped, so the list can be shorter than way_points.
									if ((!TextUtils
											.isEmpty(localGeoPoint.label))
											&& (!localGeoPoint.label
													.equalsIgnoreCase("null"))) {
										localArrayList.add(localGeoPoint);
									}
								}
							}
							this.booking.routePoints = localArrayList;
						}
						this.booking.sortOrder = localJSONObject2
								.optInt("businessCategoryId");
						this.booking.sortKey = localJSONObject2
								.optString("businessCategoryDesc");
						this.booking.yearNumber = localJSONObject2
								.optInt("ReserveBookingDetailsId");
						this.booking.monthNumber = localJSONObject2
								.optInt("ReserveBookingId");
						this.booking.recurring = localJSONObject2
								.optBoolean("ReserveIsRoundTrip");
						this.booking.repeatCount = localJSONObject2
								.optInt("ReserveRideCount");
						this.booking.recurrenceRule = localJSONObject2
								.optString("ReserveBookingDate");
						this.booking.pickupZone = localJSONObject2
								.optString("tripStarttime");
						this.booking.dropZone = localJSONObject2
								.optString("Fare");
						// Success returns the TripDetails itself, not the bookings vector.
						return this.booking;
					}

				}

			}
		} catch (JSONException localJSONException) {
			// Each failure path stores its code in the errorCode field before logging, so the
			// final return reports that code.
			this.errorCode = 109;
			AppLogger.log(TAG, localJSONException.getMessage());
			AppLogger.writeFormattedLog(str1, "Exception 109",
					localJSONException.toString(),
					DateUtils.getCurrentDateTimeMillis());
		} catch (Exception localException) {
			this.errorCode = 110;
			AppLogger.log("exception", "is " + localException);
			AppLogger.log("Message = ", localException.getMessage());
			AppLogger.log(TAG, localException.getMessage());
			AppLogger.writeFormattedLog(str1, "Exception 110",
					localException.toString(),
					DateUtils.getCurrentDateTimeMillis());
		}
		return this.errorCode;
	}
}
