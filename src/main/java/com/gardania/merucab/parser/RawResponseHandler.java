/*
 * Reads a response stream into text and only logs it, tagged with the API method. No field is set
 * from the text, so getStatus gives 0, and getMessage and getResult give null.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import java.io.InputStream;

import org.xml.sax.SAXException;

public class RawResponseHandler extends ResponseParser {

	private static final String TAG = RawResponseHandler.class.getSimpleName();
	private ResponseWrapper result;
	private int responseCode = 0;
	private String message = null;
	private ApiMethod wsMethod;
	
	public RawResponseHandler(ApiMethod wsMethod,InputStream responseStream) {
		this.wsMethod = wsMethod;
		try {
			String response = CryptoUtils.convertStreamToString(responseStream);
			this.parse(response);
		} catch (Exception e) {
			AppLogger.log(RawResponseHandler.TAG, e.getMessage());
		}
	}

	@Override
	public Object getResult() {

		return result;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public void characters(char[] chars, int start, int length) throws SAXException {
		buffer.append(chars, start, length);
	}

	@Override
	public int getStatus() {
		return responseCode;
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		// Runs for every closing element regardless of its name, logging the text in buffer each
		// time.
		parse(buffer.toString());
	}

	@Override
	public void parse(String isResponse) {
		AppLogger.logWarning(wsMethod + " Response", isResponse);
	}
}
