/*
 * Reads the trip tagging reply from a stream during construction and exposes it through the
 * ResponseParser accessors. The TagTripDetailsResult value is itself JSON text, so it is parsed a
 * second time to reach TripTagging and Msg.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.request.ApiMethod;

import java.io.InputStream;

import org.json.JSONObject;

public class TripTaggingParser extends ResponseParser {

	private final static String TAG = TripTaggingParser.class.getSimpleName();
	private ApiMethod method;
	/**
	 * Stays 0 when parsing fails before Msg is converted.
	 */
	private int code = 0;
	private String tripTagging = null;

	public TripTaggingParser(ApiMethod method, InputStream response) {
		this.method = method;

		try {

			String jsonResponse = CryptoUtils.convertStreamToString(response);
			parse(jsonResponse);
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}

	}

	@Override
	public Object getResult() {
		return tripTagging;
	}

	/**
	 * Returns the same TripTagging text as getResult, which is null if parsing failed before it
	 * was read.
	 */
	@Override
	public String getMessage() {
		return tripTagging;
	}

	@Override
	public void parse(String responseData) {
		AppLogger.logWarning(method + " Response", responseData);
		try {
			JSONObject root = new JSONObject(responseData);
			String TagTripDetailsResult = root.optString("TagTripDetailsResult");
			JSONObject object = new JSONObject(TagTripDetailsResult);
			tripTagging = object.optString("TripTagging");
			String MSG = object.optString("Msg");
			code = parseInt(MSG);
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}

	@Override
	public int getStatus() {
		return code;
	}

}
