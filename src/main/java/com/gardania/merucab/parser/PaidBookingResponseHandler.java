/*
 * Lets the parent parse the reply first, then reads DATA only when getStatus() returns 1.
 * getResult hands back that stored string.
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONObject;

/**
 * Reads a Genie reply: MSG1 is the status, MSG2 the message and DATA (as JSON text) the result
 * when MSG1 is 1.
 */
public class PaidBookingResponseHandler extends VersionPromoResponseHandler {

	private static final String TAG = PaidBookingResponseHandler.class.getSimpleName();
	/**
	 * Null until a reply with status 1 is parsed. A later reply with another status leaves the old
	 * value in place.
	 */
	private String data;

	public PaidBookingResponseHandler(ApiMethod pMethod, InputStream pInputStream) {
		super(pMethod, pInputStream);
	}

	@Override
	public Object getResult() {
		return data;
	}

	@Override
	public void parse(String result) {
		super.parse(result);
		try {
			if (getStatus() == 1) {
				// optString gives an empty string when DATA is absent. A failure here is only
				// logged, and data keeps its earlier value.
				data = new JSONObject(result).optString("DATA");
			}
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}
}
