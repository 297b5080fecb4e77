/*
 * Reads the JSON response to a push-key update and, when its MSG1 status is 1, records in
 * preferences that the key was updated. The constructor reads the stream and parses it at once,
 * and both getResult and getStatus return that status number.
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.PrefUtils;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class GcmKeyUpdateParser extends ResponseParser {
	private static final String TAG = GcmKeyUpdateParser.class.getSimpleName();
	private int status = 0;

	private ApiMethod wsMethod;

	public GcmKeyUpdateParser(ApiMethod wsMethod, InputStream is) {
		this.wsMethod = wsMethod;
		try {
			// Catching Exception covers both stream reading and parsing failures, which leaves
			// status at 0.
			parse(CryptoUtils.convertStreamToString(is));
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}

	@Override
	public Object getResult() {
		return status;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		buffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
	}

	@Override
	public String getMessage() {
		return "";
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void parse(String result) {

		AppLogger.logWarning(wsMethod + " Response GCMKeyUpdateParser", result);
		AppLogger.log(wsMethod + " Response GCMKeyUpdateParser###", result);

		// The raw response is also written to the formatted log with the current time in
		// milliseconds.
		AppLogger.writeFormattedLog("WS_UPDATE_GCM_KEY", "Response", result, DateUtils.getCurrentDateTimeMillis());

		try {

			JSONObject jsonObj = new JSONObject(result);
			status = jsonObj.getInt("MSG1");
			if (status == 1) {
				// Only a status of 1 stores gcm_key_update as "true" under login_cred; any other
				// status leaves the preference as it was.
				PrefUtils.savePreference("login_cred", new PreferenceItem("gcm_key_update", "true", 104));
			}

		} catch (Exception e) {
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());
			AppLogger.log(TAG, e.getMessage());
		}
	}
}
