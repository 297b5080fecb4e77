/*
 * Reads a version-check or promo-count reply and keeps its MSG1 integer as the status and its MSG2
 * string as both the result and the message. The constructor parses the whole stream at once. The
 * text gathered by the SAX callbacks is also parsed when one of two named elements closes.
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class VersionPromoResponseHandler extends ResponseParser {

	private static final String TAG = VersionPromoResponseHandler.class.getSimpleName();

	private int code = 0;
	private String result=null;
	private ApiMethod wsMethod;

	
	public VersionPromoResponseHandler(ApiMethod pMethod, InputStream pInputStream) {

		wsMethod = pMethod;
		try {
			parse(CryptoUtils.convertStreamToString(pInputStream));
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}

	}

	@Override
	public Object getResult() {

		return result;
	}

	@Override
	public String getMessage() {
		return result;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buffer.append(ch, start, length);
	}

	@Override
	public int getStatus() {
		return code;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Only closing checkAndroidVersionReturn or updatePromoCountReturn, matched without regard
		// to case, parses the collected text; any other element end does nothing.
		if (localName.equalsIgnoreCase("checkAndroidVersionReturn") || localName.equalsIgnoreCase("updatePromoCountReturn")) {
			AppLogger.logWarning(localName, buffer.toString());
			parse(buffer.toString());
		}

	}


	@Override
	public void parse(String isResponse) {

		AppLogger.logWarning(wsMethod + " Response", isResponse);
		try {
			final JSONObject jsonRootObj = new JSONObject(isResponse);
			// MSG1 is stored before MSG2 is read, so a reply without MSG2 updates the status but
			// leaves the previous result.
			code = jsonRootObj.getInt("MSG1");
			result = jsonRootObj.getString("MSG2");

		} catch (Exception e) {
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());
			AppLogger.log(TAG, e.getMessage());

		}

	}

}
