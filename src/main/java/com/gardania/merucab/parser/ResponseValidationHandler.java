/*
 * Takes the status text of a reply on top of what InstallTrackerHandler's read takes from the same
 * JSON object. getResult returns only that text.
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import com.gardania.merucab.request.ApiMethod;

import org.json.JSONObject;

/**
 * Reads a {code, message, status} reply; code is the status, the status text the result.
 */
public class ResponseValidationHandler extends InstallTrackerHandler {

	/**
	 * Null until read runs. A missing status key gives an empty string.
	 */
	private String status;

	public ResponseValidationHandler(ApiMethod pMethod, InputStream pInputStream) {
		super(pMethod, pInputStream);
	}

	@Override
	public Object getResult() {
		return status;
	}

	@Override
	void read(JSONObject jsonObject) throws Exception {
		// The parent's read runs first. If it throws, status is not updated.
		super.read(jsonObject);
		status = jsonObject.optString("status");
	}
}
