/*
 * Turns a payment JSON response into a BalanceResponse, or into an Integer code when parsing fails
 * (109 for JSON errors, 110 otherwise), so callers must check the returned type.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.model.BalanceResponse;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentResponseParser {
    private static final String logTag = "b";

    public Object parsePayment(String response) {

        try {
            final JSONObject jsonObject = new JSONObject(response);
            BalanceResponse balanceResponse = new BalanceResponse();
            // The text "null" leaves balance at its default. Any other value is parsed as a float
            // and turned back into text, so "250" becomes "250.0", while a non-number throws
            // NumberFormatException and ends in 110.
            if (!jsonObject.getString("Amount").equals("null")) {
                balanceResponse.balance = Float.parseFloat(jsonObject.getString("Amount")) + "";

            }
            balanceResponse.messageCode = jsonObject.getString("MessageCode");

            balanceResponse.mobileNo = jsonObject.getString("MobileNo");
            balanceResponse.providerId = jsonObject.getString("ProviderId");
            balanceResponse.status = jsonObject.getString("Status");
            balanceResponse.code = jsonObject.getString("StatusCode");
            balanceResponse.redirectionUrl = jsonObject.optString("RedirectionUrl");
            balanceResponse.statusDescription = jsonObject.getString("StatusDescription");
            return balanceResponse;
        } catch (JSONException e) {
            // A missing key read through getString, or malformed JSON, ends here with 109.
            AppLogger.log(logTag, e.getMessage());
            return 109;
        } catch (Exception e) {
            AppLogger.log(logTag, e.getMessage());
            return 110;
        }
    }
}
