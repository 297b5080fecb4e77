/*
 * Parses a JSON status reply into an ApiResponse holding code, message and status. The constructor
 * reads the whole stream and parses it at once, so getResult, getMessage and getStatus are ready
 * as soon as the object exists. The SAX-style callbacks collect text in the inherited buffer
 * instead. Missing keys come back as 0 or an empty string, and unparsable input leaves the result
 * null, the code 0 and the message null.
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import org.json.JSONObject;
import org.xml.sax.SAXException;

import com.gardania.merucab.dataobjects.ApiResponse;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.request.ApiMethod;

/**
 * Reads code, message and status from a JSON body into an ApiResponse.
 */
public class StatusMessageParser extends ResponseParser
{

    private static final String TAG = StatusMessageParser.class.getSimpleName();
    private int code = 0;
    private String message = null;

    private ApiMethod wsMethod;

    private ApiResponse response;

    public StatusMessageParser(ApiMethod wsMethod,
                               InputStream is)
    {
        super();
        this.wsMethod = wsMethod;
        try
        {
        	
        	String isResponse = CryptoUtils.convertStreamToString(is); 
            parse(isResponse);

        } catch (Exception e)
        {
            // A failure while reading the stream is only logged, and the object is still built
            // with no result.
            AppLogger.log(TAG, e.getMessage());
        }
    }

    public Object getResult()
    {
        return response;
    }

    public String getMessage()
    {
        return message;
    }

    public void characters(char ch[], int start, int length) throws SAXException
    {
        buffer.append(ch, start, length);
    }

    public int getStatus()
    {
        return code;
    }

    public void endElement(String uri, String localName, String name) throws SAXException
    {
        // The buffer is never cleared, so each end tag re-parses all the text gathered so far and
        // replaces the previous result.
        parse(buffer.toString());
    }

    @Override
    public void parse(String isResponse)
    {
        AppLogger.logWarning(wsMethod + " Response", isResponse);
        try
        {
            JSONObject jsonObject = new JSONObject(isResponse);           

            response = new ApiResponse();
            response.setCode(jsonObject.optInt("code"));
            code = jsonObject.optInt("code");
            message = jsonObject.optString("message");
            response.setMessage(jsonObject.optString("message"));
            response.setStatus(jsonObject.optString("status"));                

        } 
        catch (Exception e)
        {
            AppLogger.log("exception", "is " + e);
            AppLogger.log("Message = ", e.getMessage());
            AppLogger.log(TAG, e.getMessage());
        }

    }

}
