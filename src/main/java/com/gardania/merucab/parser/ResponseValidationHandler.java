package com.gardania.merucab.parser;

import java.io.InputStream;

import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import org.json.JSONObject;

/**
 * Reads a {code, message, status} reply; code is the status, the status text the result.
 */
public class ResponseValidationHandler extends ResponseParser {

	private static final String TAG = ResponseValidationHandler.class.getSimpleName();
	private int code = 0;
	private String message = null;
	private String status = null;
	private ApiMethod wsMethod;

	public ResponseValidationHandler(ApiMethod pMethod, InputStream pInputStream) {
		wsMethod = pMethod;
		try {
			parse(CryptoUtils.convertStreamToString(pInputStream));
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}

	@Override
	public Object getResult() {
		return status;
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
		AppLogger.logWarning(wsMethod + " Response", result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			code = jsonObject.getInt("code");
			message = jsonObject.optString("message");
			status = jsonObject.optString("status");
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}
}
