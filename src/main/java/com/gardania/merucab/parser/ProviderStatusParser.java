/*
 * Reads a provider status reply into a RegistrationResponse, or returns an Integer error code
 * instead, so callers must check the returned type.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.model.RegistrationResponse;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ProviderStatusParser {

	private static final String TAG = "g1";

	public ProviderStatusParser() {

	}

	public Object parseStatus(String response) {
		int returnCode;
		try {
			JSONObject obj = new JSONObject(response);
			RegistrationResponse registrationResponse = new RegistrationResponse();

			// All seven keys are required; any missing one throws before the object is returned.
			registrationResponse.messageCode = obj.getString("MessageCode");
			registrationResponse.emailId = obj.getString("EmailId");
			registrationResponse.mobileNo = obj.getString("MobileNo");
			registrationResponse.providerId = obj.getString("ProviderId");
			registrationResponse.status = obj.getString("Status");
			registrationResponse.code = obj.getString("StatusCode");
			registrationResponse.message = obj.getString("StatusDescription");
			return registrationResponse;

		} catch (JSONException e) {
			// Malformed or incomplete JSON gives 109 through the return at the end; any other
			// exception gives 110.
			returnCode = 109;
			AppLogger.log(TAG, e.getMessage());
		} catch (Exception e) {
			returnCode = 110;
			AppLogger.log(TAG, e.getMessage());
			return returnCode;
		}
		return returnCode;
	}

}
