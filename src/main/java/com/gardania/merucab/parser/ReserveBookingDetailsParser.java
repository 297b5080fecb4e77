/*
 * Fills the parser's single StatusResponse from a reserve-booking details reply. StatusCode and
 * StatusMessage are copied first. On a 200 "Success" reply, one BookingSummary is built from the
 * Details object, holding a BookingLeg for each element of its BookingDetails array. Each leg has
 * a forward and a return half, each with ids, times, status and editable/cancelable flags.
 * Exceptions are only logged, so the caller always gets the same StatusResponse object back,
 * filled as far as parsing got.
 */
package com.gardania.merucab.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.BookingLeg;
import com.gardania.merucab.dataobjects.BookingSummary;
import com.gardania.merucab.dataobjects.StatusResponse;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;

/**
 * Parses a single booking-details reply into a StatusResponse whose details list holds one
 * BookingSummary together with its legs.
 */
public class ReserveBookingDetailsParser
{

	/**
	 * Every call writes into the same StatusResponse. A later reply that is not a success does not
	 * clear details left by an earlier successful one.
	 */
	public Object parse(WsRequestType wsMethod, String strResponse)
	{
		try
		{

			// A string that is not JSON throws here before any field is touched, so both status
			// fields keep their earlier values.
			JSONObject jb = new JSONObject(strResponse);
			// optInt gives 0 when StatusCode is absent, so such a reply never reaches the details
			// branch.
			result.statusCode = jb.optInt("StatusCode");
			result.statusMessage = jb.optString("StatusMessage");

			// Details are read only when the code is 200 and the message is "Success", ignoring
			// case; otherwise only the status fields are set.
			if (result.statusCode == 200 && result.statusMessage.equalsIgnoreCase("Success"))
			{
				JSONObject jsonDetailsObject;
				BookingSummary summary;
				// Only one summary is ever added. The list is the form that details holds.
				ArrayList<BookingSummary> list = new ArrayList<BookingSummary>();

				// If Details is missing, the next call throws a NullPointerException, which is
				// caught, so details stays unset while the status code and message are still
				// returned.
				jsonDetailsObject = jb.optJSONObject("Details");

				summary = new BookingSummary();

				summary.setReserveBookingId(jsonDetailsObject.optInt("ReserveBooking_Id"));
				summary.setBookingStartDateTime(jsonDetailsObject.optString("BookingStartDateTime"));
				summary.setBookingEndDateTime(jsonDetailsObject.optString("BookingEndDateTime"));
				// optBoolean gives false for a missing key and also accepts the text "true".
				summary.setRoundTrip(jsonDetailsObject.optBoolean("IsRoundTrip"));
				summary.setBrandId(jsonDetailsObject.optInt("BrandId"));
				// optDouble gives NaN, not 0, when a coordinate is missing.
				summary.setPickUpLat(jsonDetailsObject.optDouble("PickUpLat"));
				summary.setPickUpLng(jsonDetailsObject.optDouble("PickUpLng"));
				summary.setPickUpAddress(jsonDetailsObject.optString("PickUpAddress"));
				summary.setDropLat(jsonDetailsObject.optDouble("DropLat"));
				summary.setDropLng(jsonDetailsObject.optDouble("DropLng"));
				summary.setDropAddress(jsonDetailsObject.optString("DropAddress"));
				// optInt drops any fraction, so 1499.5 becomes 1499. A missing amount gives 0.
				summary.setTotalBookingAmount(jsonDetailsObject.optInt("TotalBookingAmount"));
				summary.setRideEditableBefore(jsonDetailsObject.optString("RideEditableBefore"));
				summary.setRideCancelableBefore(jsonDetailsObject.optString("RideCancelableBefore"));
				summary.setFreeRideCount(jsonDetailsObject.optInt("FreeRideCount"));

				// Booking Legs.
				ArrayList<BookingLeg> bookingLegs = new ArrayList<BookingLeg>();

				JSONArray bookingDataArray = jsonDetailsObject.optJSONArray("BookingDetails");
				// A missing or empty BookingDetails array still gives a summary, with an empty
				// list of legs.
				if (bookingDataArray != null && bookingDataArray.length() > 0)
				{
					JSONObject bd;

					// Legs keep the order of the array.
					for (int i = 0; i < bookingDataArray.length(); i++)
					{
						BookingLeg leg = new BookingLeg();
						// optJSONObject returns null for an element that is not an object, and the
						// next line then throws, dropping the whole summary.
						bd = bookingDataArray.optJSONObject(i);
						leg.setTripDate(bd.optString("TripDate"));
						leg.setForwardReserveBookingDetailsId(bd.optInt("ForwardReserveBookingDetails_Id"));
						leg.setForwardJobId(bd.optInt("ForwardJobId"));
						// Trip ids are kept as text, while job and detail ids go through optInt
						// and read 0 when absent.
						leg.setForwardTripId(bd.optString("ForwardTripId"));
						leg.setForwardDateTime(bd.optString("ForwardDateTime"));
						leg.setForwardBookingStatus(bd.optInt("ForwardBookingStatus"));
						leg.setForwardIsEditable(bd.optBoolean("ForwardIsEditable"));
						leg.setForwardMaxEditDateTime(bd.optString("ForwardMaxEditDateTime"));
						leg.setForwardMaxCancelableTime(bd.optString("ForwardMaxCancelableTime"));
						leg.setForwardCancelable(bd.optBoolean("ForwardCancelable"));
						leg.setForwardMaxRescheduleTime(bd.optString("ForwardMaxRescheduleTime"));
						leg.setReturnReserveBookingDetailsId(bd.optInt("ReturnReserveBookingDetails_Id"));
						leg.setReturnJobId(bd.optInt("ReturnJobId"));
						leg.setReturnTripId(bd.optString("ReturnTripId"));
						leg.setReturnDateTime(bd.optString("ReturnDateTime"));
						leg.setReturnBookingStatus(bd.optInt("ReturnBookingStatus"));
						leg.setReturnIsEditable(bd.optBoolean("ReturnIsEditable"));
						leg.setReturnMaxEditDateTime(bd.optString("ReturnMaxEditDateTime"));
						leg.setReturnMaxCancelableTime(bd.optString("ReturnMaxCancelableTime"));
						leg.setReturnCancelable(bd.optBoolean("ReturnCancelable"));
						leg.setReturnMaxRescheduleTime(bd.optString("ReturnMaxRescheduleTime"));
						bookingLegs.add(leg);
					}
				}
				// The legs are attached after the loop so the summary only ever holds a complete
				// list.
				summary.bookingDetails = bookingLegs;
				list.add(summary);
				// details is assigned only here, so it is replaced only when every leg has parsed.
				result.details = list;
			}

		}
		catch (final Exception e)
		{

			// Both log calls record the same exception message under different tags.
			AppLogger.log("Error Message::: ", e.getMessage());
			AppLogger.log(TAG, e.getMessage());
		}
		// Returned even after an exception. The caller sees no throw and must judge success from
		// statusCode and details.
		return result;
	}

	/**
	 * The result is held in a field, so calling parse again on the same instance reuses and
	 * overwrites the same StatusResponse.
	 */
	private StatusResponse result = new StatusResponse();
	private static final String TAG = ReserveBookingDetailsParser.class.getSimpleName();
}
