/*
 * Keeps a login reply's raw text as the result and reports status 200 and success without
 * inspecting the content. The constructor reads the stream and calls parse at once, and parse also
 * writes the reply to the formatted log with the current time. If reading the stream fails, parse
 * never runs and every getter returns its initial value.
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import org.xml.sax.SAXException;

import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.request.ApiMethod;

public class UserLoginXmlParser extends ResponseParser {

	private static final String TAG = UserLoginXmlParser.class.getSimpleName();
	private String currentElement;
	private int statusCode = 0;
	private String statusText = null;
	String res = null;

	private ApiMethod wsMethod;

	public UserLoginXmlParser(ApiMethod wsMethod,
                              InputStream is) {
		super();
		this.wsMethod = wsMethod;

		try {
			String isResponse = CryptoUtils.convertStreamToString(is);

			parse(isResponse);

		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}

    @Override
    public Object getResult() {

        // res is null only when parse never ran, and then statusText is null as well, so this also
        // returns null.
        if (res != null) {

            return res;

        } else {
            return statusText;
        }

    }

    @Override
	public String getMessage() {
		return statusText;
	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		buffer.append(ch, start, length);
	}

	public int getStatus() {
		return statusCode;
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		currentElement = "userLoginReturn";
		// The first assignment is overwritten at once, so currentElement holds the local name of
		// the last closed tag; the buffer is logged but not parsed.
		currentElement = localName;
		AppLogger.logWarning("Response", buffer.toString());

	}

	@Override
	public void parse(String isResponse) {
		AppLogger.log(wsMethod + " Response --> ", isResponse);
		AppLogger.writeFormattedLog(wsMethod.toString(), "Response", isResponse,
				DateUtils.getCurrentDateTimeMillis());

		try {
            // Status 200 and success are set for any input, including an empty string.
            res = isResponse;
            statusCode = 200;
            statusText = "success";

		} catch (Exception e) {
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());
			AppLogger.log(TAG, e.getMessage());
			AppLogger.writeFormattedLog(wsMethod.toString(), "Exception",
					e.toString(), DateUtils.getCurrentDateTimeMillis());

		}

	}

}
