/*
 * Parses a load-and-withdraw acknowledgement read from a stream at construction and keeps its
 * walletAckmessage text. Status 1 marks that the message was found, and 0 that it was not.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.request.ApiMethod;

import java.io.InputStream;

import org.json.JSONObject;

public class LoadAndWithdrawAckParser extends ResponseParser {
    private static final String logTag = LoadAndWithdrawAckParser.class.getSimpleName();
    private int status = 0;
    private String message = null;
    private ApiMethod request;

    public LoadAndWithdrawAckParser(final ApiMethod wsMethod, InputStream responseContent) {
        request = wsMethod;
        try {
            String responseContent2 = CryptoUtils.convertStreamToString(responseContent);
            parse(responseContent2);
        } catch (Exception e) {
            AppLogger.log(logTag, e.getMessage());
        }
    }


    @Override
    public Object getResult() {
        return message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getStatus() {
        return status;
    }


    @Override
    public void parse(String response) {

        AppLogger.log(request + " @@@@Response", response);
        try {

            JSONObject jsonObj = new JSONObject(response);
            JSONObject resultObj = null;
            // A missing LoadAndWithdrawAckResult gives an empty string, which the JSONObject
            // constructor rejects. The catch then leaves status 0 and message null.
            resultObj = new JSONObject(jsonObj.optString("LoadAndWithdrawAckResult"));

            // status becomes 1 whenever walletAckmessage is present, even if its value is empty.
            if (resultObj.has("walletAckmessage"))
            {
                message = resultObj.optString("walletAckmessage");
                status = 1;
            }

        } catch (Exception e) {
            AppLogger.log(logTag, e.getMessage());
        }
    }
}
