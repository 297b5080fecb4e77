package com.gardania.merucab.parser;

import java.io.InputStream;

import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import org.json.JSONObject;

/**
 * Reads the install tracker reply: code is the status and message the text, also given as the
 * result.
 */
public class InstallTrackerHandler extends ResponseParser {

	private static final String TAG = InstallTrackerHandler.class.getSimpleName();
	private int code = 0;
	private String message = null;
	private ApiMethod wsMethod;

	public InstallTrackerHandler(ApiMethod pMethod, InputStream pInputStream) {
		wsMethod = pMethod;
		try {
			parse(CryptoUtils.convertStreamToString(pInputStream));
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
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
		AppLogger.logWarning(wsMethod + " Response", result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			code = jsonObject.getInt("code");
			message = jsonObject.optString("message");
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}
}
