/*
 * Reads a coupon-check response and keeps the status and message found inside its
 * ValidateCouponV2Result value. The text comes either from a stream at construction or from the
 * SAX callbacks. getResult and getMessage both return that message.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.request.ApiMethod;

import java.io.InputStream;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class CouponCheckParser extends ResponseParser {
    private static final String logTag = CouponCheckParser.class.getSimpleName();
    private int status = 0;
    private String message = null;
    private ApiMethod request;

    /**
     * Reads the whole stream into a string and parses it at once. Failures are logged, leaving
     * status 0 and message null.
     */
    public CouponCheckParser(final ApiMethod wsMethod, InputStream responseContent) {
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
    public void characters(char[] ch, int start, int length) throws SAXException {
        buffer.append(ch, start, length);
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Text gathered by characters into the inherited buffer is parsed only when a
     * CheckCouponResponse element closes.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if (localName.equalsIgnoreCase("CheckCouponResponse")) {
            parse(buffer.toString());
        }
    }


    @Override
    public void parse(String response) {

        AppLogger.logWarning("CheckCouponResponse  Response", response);
        try {

            JSONObject jsonObj = new JSONObject(response);
            JSONObject resultObj = null;

            // An empty object skips the lookup; otherwise the ValidateCouponV2Result value is
            // parsed again as its own JSON object. A missing message throws into the catch after
            // status is already set, so status can change while message stays null.
            if (jsonObj.length() > 0) {
                resultObj = new JSONObject(jsonObj.getString("ValidateCouponV2Result"));

                status = resultObj.getInt("status");

                message = resultObj.getString("message");
            }


        } catch (Exception e) {
            AppLogger.log("exception", "is " + e);
            AppLogger.log("Message = ", e.getMessage());

            AppLogger.log(logTag, e.getMessage());
        }
    }
}
