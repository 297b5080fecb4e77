package com.gardania.merucab.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.utilities.AppLogger;

/**
 * Always returns an int code, 110 normally or 109 for malformed JSON. The parsed TripDetails is
 * discarded.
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
