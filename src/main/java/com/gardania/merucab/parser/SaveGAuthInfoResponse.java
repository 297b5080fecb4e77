/*
 * Reads a stream holding a JSON object and keeps the string under SaveGAuthInfoResult, exposing it
 * as both the result and the message. Parsing runs in the constructor, and any read or parse
 * failure is only logged, leaving the value null.
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import org.json.JSONObject;

import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

public class SaveGAuthInfoResponse extends ResponseParser {
	private static final String TAG = SaveGAuthInfoResponse.class
			.getSimpleName();
	private String gAuthInfoResult;
	private ApiMethod wsMethod;

	public SaveGAuthInfoResponse(ApiMethod wsMethod, InputStream in) {
		this.wsMethod = wsMethod;
		try {
			parse(CryptoUtils.convertStreamToString(in));
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}

	@Override
	public int getStatus() {
		// Always 0, whatever the response contained.
		return 0;
	}

	@Override
	public Object getResult() {
		if (gAuthInfoResult != null) {
			return gAuthInfoResult;
		}
		return null;
	}

	@Override
	public String getMessage() {
		return gAuthInfoResult;
	}

	@Override
	public void parse(String json) {
		try {
			JSONObject jObject = new JSONObject(json);
			// A missing key leaves the value null rather than failing.
			if (jObject.has("SaveGAuthInfoResult"))
				gAuthInfoResult = jObject.getString("SaveGAuthInfoResult");
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}
}
