/*
 * Parses a booking-status JSON reply into a BookingStatus after logging the raw text. It returns
 * either that object or an Integer error code, so callers must check the type of the returned
 * value.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.BookingStatus;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingStatusParser
{
	private static final String TAG = "i";
	BookingStatus bookingStatus = null;

	public Object parseBookingStatus(String paramString)
	{
		String str ="";
		// Starts at 110 so the generic catch, which does not assign it, still returns 110; a
		// JSONException changes it to 109.
		int errorCode = 110;
		try
		{
			str = "BookingStatus";
			AppLogger.writeFormattedLog(str, "Response", paramString,
					DateUtils.getCurrentDateTimeMillis());
			JSONObject localJSONObject = new JSONObject(paramString);
			AppLogger.log(str, paramString);
			bookingStatus = new BookingStatus();
			// The opt getters give an empty string or 0 for absent keys instead of throwing, so
			// any JSON object yields a status; only text that is not a JSON object fails.
			bookingStatus.message = localJSONObject.optString("message");
			bookingStatus.statusCode = localJSONObject.optInt("status_code");
			bookingStatus.status = localJSONObject.optString("status");
			return bookingStatus;
		}
		catch (JSONException localJSONException)
		{
			errorCode = 109;
			AppLogger.log(TAG, localJSONException.getMessage());
			AppLogger.writeFormattedLog(str, "Exception 109",
					localJSONException.toString(),
					DateUtils.getCurrentDateTimeMillis());
		}
		catch (Exception localException)
		{
			AppLogger.log(TAG, localException.getMessage());
			AppLogger.writeFormattedLog(str, "Exception 110",
					localException.toString(),
					DateUtils.getCurrentDateTimeMillis());
		}
		return errorCode;
	}
}
