/*
 * Copies six string fields of a wallet-balance JSON response into ResponseFields. It returns the
 * Integer 0 instead when the text is not a valid JSON object, so callers must check the type.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.model.ResponseFields;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONObject;

public class WalletBalanceParser {
    private static final String logTag = "c0";

    public Object parseBalance(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            final ResponseFields responseFields = new ResponseFields();
            // optString turns each missing key into an empty string, so an absent field never
            // fails the parse.
            responseFields.firstValue = jsonObject.optString("walletBalance");
            responseFields.secondValue = jsonObject.optString("errorCode");
            responseFields.thirdValue = jsonObject.optString("errorMessage");
            responseFields.fourthValue = jsonObject.optString("status");
            responseFields.fifthValue = jsonObject.optString("checksum");
            responseFields.sixthValue = jsonObject.optString("metadata");
            return responseFields;
        } catch (Exception e) {
            AppLogger.log(logTag, e.getMessage());
            return 0;
        }
    }
}
