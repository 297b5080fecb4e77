/*
 * Parses a JSON body into an ApiResponse holding code, message and status, even though the class
 * name says XML. The constructor reads the stream and parses it immediately, so the getters are
 * ready when it returns. Keys missing from the body give 0 or an empty string, while invalid JSON
 * leaves the result and message null. endElement re-parses everything appended to the inherited
 * buffer by characters.
 */
package com.gardania.merucab.parser;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.xml.sax.SAXException;

import com.gardania.merucab.dataobjects.ApiResponse;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.request.ApiMethod;

public class StatusMessageXmlParser extends ResponseParser {

    private static final String TAG = StatusMessageXmlParser.class.getSimpleName();
    private int code = 0;
    private String message = null;

    private ApiMethod wsMethod;

    private ApiResponse response;

    public StatusMessageXmlParser(ApiMethod wsMethod, InputStream is) {
        super();
        this.wsMethod = wsMethod;
        try {

            String isResponse = CryptoUtils.convertStreamToString(is);

            parse(isResponse);

        } catch (IOException e) {
            // Only IOException is caught here, so a runtime exception from the stream conversion
            // escapes the constructor; parse catches its own exceptions.
            AppLogger.log(TAG, e.getMessage());
        }
    }

    public Object getResult() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public void characters(char ch[], int start, int length) throws SAXException {
        buffer.append(ch, start, length);
    }

    public int getStatus() {
        return code;
    }

    public void endElement(String uri, String localName, String name) throws SAXException {
        // The buffer keeps growing across callbacks, so each end tag parses the accumulated text
        // and overwrites the result.
        parse(buffer.toString());
    }

    @Override
    public void parse(String isResponse) {
        AppLogger.logWarning(wsMethod + " Response", isResponse);
        try {
            JSONObject jsonObject = new JSONObject(isResponse);           

            response = new ApiResponse();
            response.setCode(jsonObject.optInt("code"));
            code = jsonObject.optInt("code");
            message = jsonObject.optString("message");
            response.setMessage(jsonObject.optString("message"));
            response.setStatus(jsonObject.optString("status"));                

        } 
        catch (Exception e) {
            AppLogger.log("exception", "is " + e);
            AppLogger.log("Message = ", e.getMessage());
            AppLogger.log(TAG, e.getMessage());
        }

    }

}
