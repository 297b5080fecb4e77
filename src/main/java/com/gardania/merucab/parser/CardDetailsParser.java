/*
 * Turns a JSON response into a DeleteCardResponse by copying seven string fields, and reports
 * failure through the same Object return as an Integer code, so callers must check the type before
 * casting.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.model.DeleteCardResponse;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for parsing the card details response.
 * Returns 109 on a JSON error and 110 on any other error.
 */
public class CardDetailsParser {

	private static final String TAG = "u";

	public Object parseCardDetails(String responseData) {
		try {
			JSONObject root = new JSONObject(responseData);
			DeleteCardResponse cardDetails = new DeleteCardResponse();
			
			// getString throws JSONException when a key is missing or null, so any absent field
			// drops the whole result and yields 109 rather than a partly filled object.
			cardDetails.cardId = root.getString("CardId");
			cardDetails.messageCode = root.getString("MessageCode");
			cardDetails.mobileNo = root.getString("MobileNo");
			cardDetails.providerId = root.getString("ProviderId");
			cardDetails.status = root.getString("Status");
			cardDetails.code = root.getString("StatusCode");
			cardDetails.statusDescription = root.getString("StatusDescription");
			return cardDetails;
		} catch (JSONException e) {
			AppLogger.log(TAG, e.getMessage());
			return 109;
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
			return 110;
		}
	}
}
