/*
 * Reads a web-service reply from a stream, logs it with the request method's name, and checks only
 * that the text parses as a JSON object. No values are taken from the reply.
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import com.gardania.merucab.dataobjects.AuthResponse;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class WsResponseHandler extends ResponseParser {

	private static final String TAG = WsResponseHandler.class.getSimpleName();
	private int code = 0;
	private String responseString=null;
	private AuthResponse data;
	private ApiMethod wsMethod;


	/**
	 * Parsing runs in the constructor, so the reply is logged as soon as the handler is built; a
	 * stream read error is only logged.
	 */
	public WsResponseHandler(ApiMethod pMethod, InputStream pInputStream) {
		wsMethod = pMethod;
		try {
			parse(CryptoUtils.convertStreamToString(pInputStream));
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}
	

	@Override
	public Object getResult() {
		return data;
	}
	

	@Override
	public String getMessage() {
		return responseString;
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


	/**
	 * Unlike the other handlers in this package, every element end parses the whole buffered text,
	 * with no check of the element name.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		parse(buffer.toString());
	}


	@Override
	public void parse(String isResponse) {
		AppLogger.logWarning(wsMethod + " Response", isResponse);
		try {
			// Only checks that the response is valid JSON
			final JSONObject jsonRootObj = new JSONObject(isResponse);
		}
		catch (Exception e) {
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());
			AppLogger.log(TAG, e.getMessage());

		}
	
	}
}
