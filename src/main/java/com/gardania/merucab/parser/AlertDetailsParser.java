/*
 * Turns the alert-details reply, a JSON text with MSG1, MSG2 and DATA keys, into a CustomerAlert
 * holding a list of AlertCab entries. The text reaches parse either from the constructor, which
 * reads the whole input stream, or from endElement when SAX parsing closes a getAlertDetailsReturn
 * element and passes on the characters gathered in the inherited buffer. parse stores the status
 * code, message and result in fields that getStatus, getMessage and getResult then read, so those
 * getters only make sense after parsing has run. A parse error is only logged and leaves the
 * fields as they were when it happened.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.AlertCab;
import com.gardania.merucab.dataobjects.CustomerAlert;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class AlertDetailsParser extends ResponseParser {

	private static final String TAG = AlertDetailsParser.class
			.getSimpleName();

	private int statusCode = 0;

	private String message = null;
	private CustomerAlert alertDetails = null;

	private ApiMethod wsMethod;

	/**
	 * Any exception here is only logged, so the parser is still built, with status 0 and a null
	 * message and result unless parse already set them.
	 */
	public AlertDetailsParser(ApiMethod wsMethod, InputStream xml) {
		this.wsMethod = wsMethod;

		try {
			String response = CryptoUtils.convertStreamToString(xml);
			parse(response);
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}
	}

	@Override
	public Object getResult() {
		return alertDetails;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several chunks, so each chunk is appended to the
		// buffer instead of replacing it.
		buffer.append(ch, start, length);
	}

	@Override
	public int getStatus() {
		return this.statusCode;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// The element name is matched without regard to case, and everything the buffer holds at
		// that point is parsed as the reply.
		if (localName.equalsIgnoreCase("getAlertDetailsReturn")) {
			parse(buffer.toString());
		}
	}

	@Override
	public void parse(String paramString) {
		String str1 = wsMethod + " Response";
		AppLogger.logWarning(str1, paramString);
		try {
			JSONObject localJSONObject1 = new JSONObject(paramString);
			// MSG1 must be an int and MSG2 a string; a missing or mistyped key throws, so the rest
			// is skipped and only the fields set before it keep their values.
			statusCode = localJSONObject1.getInt("MSG1");
			message = localJSONObject1.getString("MSG2");
			// Only a MSG2 of success, in any case, builds a result; for any other message
			// getResult stays null while status and message still hold the reply's values.
			if (message.equalsIgnoreCase("success")) {
				// The alert is stored before its fields are read, so a missing required DATA key
				// leaves a partly filled alert that getResult still returns.
				alertDetails = new CustomerAlert();
				JSONObject getDetails = localJSONObject1.getJSONObject("DATA");
				alertDetails.setCustomerMobileNumber(getDetails
						.getString("customer_mobile"));
				alertDetails.setCustomerName(getDetails
						.getString("customer_name"));
				alertDetails.setJobId(parseInt(getDetails.optString("job_id")));
				// Date and Time of Alert
				alertDetails.setAlertTime(getDetails.getString("alert_time"));
				alertDetails
						.setLat(parseDouble(getDetails.getString("latitude")));
				alertDetails.setLang(parseDouble(getDetails
						.getString("longitude")));

				// CabInfo
				JSONArray localJSONArray = getDetails
						.optJSONArray("cab_details");
				// A missing or empty cab_details array ends parsing with an alert that has no cabs
				// added.
				if ((localJSONArray == null)
						|| (localJSONArray.length() <= 0)) {
					return;
				} else {
					for (int i = 0; i < localJSONArray.length(); i++) {
						JSONObject jobCabJSONObject = localJSONArray
								.getJSONObject(i);
						AlertCab alertCab = new AlertCab();

						alertCab.setCabNumber(jobCabJSONObject
								.getString("cab_number"));
						alertCab.setJobId(parseInt(jobCabJSONObject
								.optString("job_id")));
						// plus_meru is optional; without it the cab keeps whatever value AlertCab
						// starts with.
						if (jobCabJSONObject.has("plus_meru")) {
							alertCab.setPlusMeru(parseInt(jobCabJSONObject
									.optString("plus_meru")));
						}
						alertCab.setDriverNum(jobCabJSONObject
								.getString("driver_num"));
						alertCab.setDriverName(jobCabJSONObject
								.getString("driver_name"));
						alertDetails.getCabInfos().add(alertCab);
					}

				}
			}
		} catch (Exception localException) {
			AppLogger.log("exception", "is " + localException);
			AppLogger.log("Message = ", localException.getMessage());
			AppLogger.log(TAG, localException.getMessage());
		}
	}

}
