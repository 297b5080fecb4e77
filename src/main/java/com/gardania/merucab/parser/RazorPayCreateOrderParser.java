/*
 * Reads a payment-order creation reply into a MessageInfo. StatusMessage goes to title and
 * StatusCode to type. On code 0, OrderId and PaymentId from ResponseDetails go to body and url.
 * The raw reply is written to the console log and the formatted log before parsing.
 */
package com.gardania.merucab.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.MessageInfo;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;

/**
 * Returns null if the JSON cannot be parsed, because the error is swallowed.
 */
public class RazorPayCreateOrderParser
{
	/**
	 * Held on the instance, so a malformed reply on a later call returns the MessageInfo from the
	 * previous successful call, not null.
	 */
	MessageInfo order = null;

	public Object parse(String isResponse)
	{
		AppLogger.log("RazorPayOrderIDParser", isResponse);
		AppLogger.writeFormattedLog("WS_RazorPay", "Response", isResponse, DateUtils.getCurrentDateTimeMillis());
		
		try
		{
			JSONObject mainObject = new JSONObject(isResponse);

			order = new MessageInfo();
			order.title = mainObject.optString("StatusMessage");
			// optInt gives 0 for an absent StatusCode, and that value also leads into the
			// id-reading branch below.
			order.type = mainObject.optInt("StatusCode");
			// Order and payment ids are read only when StatusCode is 0; getJSONObject throws if
			// ResponseDetails is missing, leaving both ids unset.
			if (order.type == 0)
			{
				// Ids missing inside ResponseDetails come back as empty strings.
				order.body = mainObject.getJSONObject("ResponseDetails").optString("OrderId");
				order.url = mainObject.getJSONObject("ResponseDetails").optString("PaymentId");
			}

		}catch(JSONException e)
		{

		}

		return order;
	}

}
