package com.gardania.merucab.parser;

import java.io.InputStream;

import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import org.json.JSONObject;

/**
 * Reads a Genie reply: MSG1 is the status, MSG2 the message and DATA (as JSON text) the result
 * when MSG1 is 1.
 */
public class PaidBookingResponseHandler extends ResponseParser {

	private static final String TAG = PaidBookingResponseHandler.class.getSimpleName();
	private int code = 0;
	private String message = null;
	private String data = null;
	private ApiMethod wsMethod;

	public PaidBookingResponseHandler(ApiMethod pMethod, InputStream pInputStream) {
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
			JSONObject jsonRootObj = new JSONObject(result);
			code = jsonRootObj.getInt("MSG1");
			message = jsonRootObj.getString("MSG2");
			if (code == 1) {
				data = jsonRootObj.optString("DATA");
			}
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}
}
