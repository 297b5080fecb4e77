/*
 * Parses a JSON object describing a user's booking into a UserBookingStatus. The parse runs when a
 * "string" element closes (matched by localName) or when the caller calls it directly.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.UserBookingStatus;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class UserStatusParser extends ResponseParser {
	private static final String TAG = UserStatusParser.class
			.getSimpleName();
	private int status = 0;
	private String message = null;
	private UserBookingStatus booking = null;

	@Override
	public Object getResult() {
		return booking;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buffer.append(ch, start, length);
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("string")) {
			parse(buffer.toString());
		}

	}

	@Override
	public void parse(String result) {
		AppLogger.logWarning("User Status Response", result);
		try {
			JSONObject jsonObj = new JSONObject(result);
			// Status becomes 1 whenever the JSON parses, even when it has no booking fields.
			status = 1;
			// Both keys must be present; otherwise the result stays null even though status is 1.
			if (jsonObj.has("BookingId") && jsonObj.has("BookingStatus")) {
				booking = new UserBookingStatus();
				booking.setBookingId(jsonObj.getString("BookingId"));
				booking.setUserStatus(jsonObj.getString("BookingStatus"));
			}

		} catch (Exception e) {
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());
			AppLogger.log(TAG, e.getMessage());
		}
	}

}
