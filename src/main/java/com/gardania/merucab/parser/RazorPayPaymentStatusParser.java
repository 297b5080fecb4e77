/*
 * Logs a payment-status reply and reduces it to a ResultCode holding its StatusMessage text and
 * StatusCode number.
 */
package com.gardania.merucab.parser;

import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.ResultCode;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;

public class RazorPayPaymentStatusParser 
{
    /**
     * Holds the latest successful result. Each successful call makes a new ResultCode, so objects
     * returned earlier are not changed.
     */
    ResultCode resultCode = null;
    /**
     * Reads StatusMessage and StatusCode; an absent key gives an empty string or 0.
     */
    public Object parseResponse(String isResponse)
    {
        // Uses the same log tag and file label as the order parser, so both kinds of reply show up
        // together in the logs.
        AppLogger.log("RazorPayOrderIDParser",  isResponse);
        AppLogger.writeFormattedLog("WS_RazorPay", "Response", isResponse,
            DateUtils.getCurrentDateTimeMillis());
        try
        {
        	
            JSONObject jsonObject = new JSONObject(isResponse);
            resultCode = new ResultCode();
            resultCode.message = jsonObject.optString("StatusMessage");
            // optInt coerces numeric text such as "200". Any other text gives 0, the same as an
            // absent code.
            resultCode.code = jsonObject.optInt("StatusCode");
            return resultCode;
        }
        catch (JSONException e)
        {
            
        }
        // On malformed JSON this returns null on the first call, or the object from a previous
        // successful call.
        return resultCode;

    }
}
