package com.gardania.merucab.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.utilities.AppLogger;

/**
 * Returns a TripDetails with the reply's status_code (in waitingMinutes) and message (in
 * rideMode); otherwise an int code, 109 for malformed JSON or 110.
 */
public class ResponseCodeParser
{
	private static final String logTag = "r";

	public Object parse(String isResponse)
	{
		int result = 110;
		try
		{
			JSONObject mainObject = new JSONObject(isResponse);
			TripDetails details = new TripDetails();
			details.waitingMinutes = mainObject.optInt("status_code");
			details.rideMode = mainObject.optString("message");
			return details;
		} catch (JSONException e)
		{
			result = 109;
			AppLogger.log(logTag, e.getMessage());
		} catch (Exception e)
		{
			AppLogger.log(logTag, e.getMessage());
		}
		return result;
	}

}
