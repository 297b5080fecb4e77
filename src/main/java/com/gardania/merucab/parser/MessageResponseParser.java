/*
 * Reads six status fields of a JSON message response into the numbered slots of a ResponseDetails,
 * in key order from MessageCode to StatusDescription, and returns either that object or an Integer
 * error code.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.model.ResponseDetails;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponseParser {


		private static final String TAG = "u1";
		
		
		public Object parseMessageResponse(String responseData){
			try {
				JSONObject root = new JSONObject(responseData);
				ResponseDetails responseDetails = new ResponseDetails();
				// Each getString throws on a missing key, so one absent field makes the call
				// return 109.
				responseDetails.firstDetail = root.getString("MessageCode");
				responseDetails.secondDetail = root.getString("MobileNo");
				responseDetails.thirdDetail = root.getString("ProviderId");
				responseDetails.fourthDetail = root.getString("Status");
				responseDetails.fifthDetail = root.getString("StatusCode");
				responseDetails.sixthDetail = root.getString("StatusDescription");
				return responseDetails;
			} catch (JSONException e) {
				AppLogger.log(TAG, e.getMessage());
				return 109;
				
			}catch (Exception e) {
				AppLogger.log(TAG, e.getMessage());
				return 110;
			}	
		}
	}
