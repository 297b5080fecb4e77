/*
 * After the base handler sees the text, the reply's code and message are read into fields that all
 * three getters return.
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONObject;

/**
 * Reads the install tracker reply: code is the status and message the text, also given as the
 * result.
 */
public class InstallTrackerHandler extends WsResponseHandler {

	private static final String TAG = InstallTrackerHandler.class.getSimpleName();
	private int code;
	private String message;

	public InstallTrackerHandler(ApiMethod pMethod, InputStream pInputStream) {
		super(pMethod, pInputStream);
	}

	@Override
	public Object getResult() {
		return message;
	}

	@Override
	public int getStatus() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void parse(String result) {
		super.parse(result);
		try {
			// Errors are only logged. A missing or non-numeric code leaves status 0 and message
			// null, because read stops at the first throw.
			read(new JSONObject(result));
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}

	void read(JSONObject jsonObject) throws Exception {
		code = jsonObject.getInt("code");
		// message is optional and empty when absent. getResult and getMessage return this same
		// String.
		message = jsonObject.optString("message");
	}
}
