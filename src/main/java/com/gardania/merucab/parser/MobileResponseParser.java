package com.gardania.merucab.parser;

import com.gardania.merucab.model.ProviderStatusResponse;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for parsing a provider status response for a mobile
 * number. Returns 109 on a JSON error and 110 on any other error.
 */
public class MobileResponseParser {

	private static final String TAG = "t";

	/**
	 * Every field is read with a getter that throws, so one missing key returns 109 instead of a
	 * partially filled response.
	 */
	public Object parseMobileResponse(String responseData) {
		try {
			JSONObject root = new JSONObject(responseData);
			ProviderStatusResponse providerStatusResponse = new ProviderStatusResponse();
			providerStatusResponse.setMessageCode(root.getString("MessageCode"));
			providerStatusResponse.setMobileNo(root.getString("MobileNo"));
			// ProviderId must be numeric or numeric text; any other value throws JSONException and
			// returns 109.
			providerStatusResponse.setProviderId(root.getInt("ProviderId"));
			providerStatusResponse.setStatus(root.getString("Status"));
			providerStatusResponse.setStatusCode(root.getString("StatusCode"));
			providerStatusResponse.setStatusDescription(root.getString("StatusDescription"));
			return providerStatusResponse;
		} catch (JSONException e) {
			AppLogger.log(TAG, e.getMessage());
			return 109;
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
			return 110;
		}
	}
}
