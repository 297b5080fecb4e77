/*
 * Reads StatusCode and StatusMessage into a ResultStatus. It never returns an error code, only the
 * field, which stays null or keeps an earlier result when the JSON cannot be parsed.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.ResultStatus;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONObject;

/**
 * This class parses a response carrying a StatusCode and a StatusMessage.
 */
public class StatusResponseParser {

	private final static String TAG = "t1";
	private ResultStatus statusResponse = null;

	public Object parseStatusResponse(String responseData) {

		AppLogger.log(" Response", responseData);

		try {
			JSONObject root = new JSONObject(responseData);

			statusResponse = new ResultStatus();
			// A missing StatusCode gives 0.
			statusResponse.id = root.optInt("StatusCode");
			statusResponse.text = root.optString("StatusMessage");

		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}

		return statusResponse;
	}
}
