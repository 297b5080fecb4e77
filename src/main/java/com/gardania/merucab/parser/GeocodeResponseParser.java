/*
 * Wraps a geocode reply in a RideOption, copying its code, message and data fields into
 * optionCode, optionName and optionValue.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.RideOption;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONObject;

public class GeocodeResponseParser {

	private static final String TAG = "g0";

	public GeocodeResponseParser() {
	}
	
	public Object parseGeocode(String isResponse) {
		AppLogger.log(WsRequestType.WS_POST_GEOCODE_API + " @@@@Response", isResponse);
		RideOption option = new RideOption();

		try {
			JSONObject obj = new JSONObject(isResponse);
			int code = obj.optInt("code");
			String message = obj.optString("message");
			// optString keeps a nested data object or array as its JSON text; missing keys give 0
			// and empty strings.
			String data = obj.optString("data");
			option.optionCode = code;
			option.optionName = message;
			option.optionValue = data;
		} catch (Exception e) {
			// Malformed JSON still returns the empty RideOption, never null.
			AppLogger.log(TAG, e.getMessage());
		}

		return option;
	}
}
