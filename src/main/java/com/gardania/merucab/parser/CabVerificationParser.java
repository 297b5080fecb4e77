/*
 * Parses a cab-verification reply whose CabVerificationInfoResult value is itself JSON text, so
 * the text is parsed twice. When the inner CabVerification value is an array, each entry becomes a
 * ProfileSummary in a Vector; otherwise that value is kept as the message. getResult gives back
 * the Vector if one was built and the message otherwise. The constructor reads the whole stream
 * and parses it straight away.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.ProfileSummary;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CabVerificationParser extends ResponseParser {
	private static final String TAG = CabVerificationParser.class
			.getSimpleName();

	private int statusCode = 0;

	private String message = null;

	private java.util.Vector<ProfileSummary> cabVerifications;
	private ApiMethod wsMethod;

	public CabVerificationParser(ApiMethod wsMethod, InputStream xml) {
		this.wsMethod = wsMethod;

		try {
			parse(CryptoUtils.convertStreamToString(xml));
		} catch (IOException e) {
			AppLogger.log(TAG, e.getMessage());
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}

	@Override
	public Object getResult() {
		// The result is either a Vector of ProfileSummary or a String that may be null, so callers
		// must check its type.
		return (cabVerifications != null ? cabVerifications : message);
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public int getStatus() {
		return this.statusCode;
	}

	@Override
	public void parse(String paramString) {
		String str2 = "CabVerificationInfoResult";
		String str3 = "CabVerification";
		String str1 = wsMethod + " Response";
		AppLogger.logWarning(str1, paramString);
		try {
			// The outer value is read as a string and then parsed as a JSON object of its own; a
			// value that is not valid JSON text throws and is only logged.
			str1 = new JSONObject(paramString).getString(str2);
			JSONObject localJSONObject1 = new JSONObject(str1);
			JSONArray localJSONArray = localJSONObject1.optJSONArray(str3);
			if (localJSONArray != null) {
				cabVerifications = new Vector<ProfileSummary>();
				int i = 0;
				while (true) {
					if (i >= localJSONArray.length()) {
						// Returning here skips the message assignment, so once a list is built the
						// message stays null.
						return;
					}
					JSONObject localJSONObject2 = localJSONArray
							.getJSONObject(i);
					ProfileSummary localProfileSummary = new ProfileSummary();
					localProfileSummary.name = localJSONObject2
							.optString("CabNo");
					localProfileSummary.photoUrl = localJSONObject2
							.optString("JobId");
					localProfileSummary.email = localJSONObject2
							.optString("Brand");
					cabVerifications.add(localProfileSummary);
					i += 1;
				}
			}
			// optString gives an empty string for a missing key, so a reply without
			// CabVerification yields an empty message rather than null.
			message = localJSONObject1.optString(str3);
		} catch (Exception localException) {
			AppLogger.log("exception", "is " + localException);
			AppLogger.log("Message = ", localException.getMessage());
			AppLogger.log(TAG, localException.getMessage());
		}
	}
}
