/*
 * Parses replies for account, booking, card, address and alert web-service calls, each carrying an
 * integer MSG1 code and a MSG2 text. Parsing runs in the constructor on the whole stream, and
 * again on SAX text when one of the listed return elements closes. The request method chosen at
 * construction decides how DATA is read and whether getResult returns a string or the alert id.
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class WsBookingResponseHandler extends ResponseParser {

	private static final String TAG = WsBookingResponseHandler.class
			.getSimpleName();

	private int code = 0;
	private String result = null;
	private String data = null;
	private ApiMethod wsMethod;
	private int alertId=0;

	public WsBookingResponseHandler(ApiMethod pMethod, InputStream pInputStream) {

		wsMethod = pMethod;
		try {
			parse(CryptoUtils.convertStreamToString(pInputStream));
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
		}

	}

	@Override
	public Object getResult() {
		// Only WS_MAKE_ALERT returns a boxed int; every other method returns the data string,
		// which stays null if no parse set it.
		if(wsMethod == ApiMethod.WS_MAKE_ALERT )
			return alertId;
		return data;
	}

	@Override
	public String getMessage() {
		return result;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		buffer.append(ch, start, length);
	}

	@Override
	public int getStatus() {
		return code;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Each listed element name closes a reply body; matching ignores case, and any other
		// element end is skipped.
		if (localName.equalsIgnoreCase("forgotPasswordReturn")
					|| localName.equalsIgnoreCase("changePasswordReturn")
					|| localName.equalsIgnoreCase("updateUserDetailsReturn")
					|| localName.equalsIgnoreCase("getCityIdByAreaReturn")
					|| localName.equalsIgnoreCase("addFeedbackReturn")
					|| localName.equalsIgnoreCase("addTagReturn")
					|| localName.equalsIgnoreCase("addCreditCardReturn")
					|| localName.equalsIgnoreCase("rateYourExperienceReturn")
					|| localName.equalsIgnoreCase("cancelBookingReturn")
					|| localName.equalsIgnoreCase("addFavoriteAddressReturn")
					|| localName.equalsIgnoreCase("updateFavoriteAddressReturn")
					|| localName.equalsIgnoreCase("makeAlertReturn")
					|| localName.equalsIgnoreCase("deleteFavoriteAddressReturn")
					|| localName.equalsIgnoreCase("checkbookAvailabilityReturn")
					|| localName.equalsIgnoreCase("sendRecieptDetailsReturn")
					|| localName.equalsIgnoreCase("updateICEReturn")
					|| localName.equalsIgnoreCase("updateGCMReturn")
					|| localName.equalsIgnoreCase("deleteCardReturn")
					|| localName.equalsIgnoreCase("addCardReturn")
					|| localName.equalsIgnoreCase("updateGeoLocationReturn")) {
			AppLogger.logWarning(localName, buffer.toString());
			parse(buffer.toString());
		}

	}

	@Override
	public void parse(String isResponse) {

		AppLogger.logWarning(wsMethod + " Response", isResponse);
		try {
			final JSONObject jsonRootObj = new JSONObject(isResponse);
			code = jsonRootObj.getInt("MSG1");
			result = jsonRootObj.getString("MSG2");

			// Code 1 is success; code 3 carries a coupon error for booking updates
			if (code == 1) {
				if ( wsMethod == ApiMethod.WS_UPDATE_USERPROFILE
						|| wsMethod == ApiMethod.WS_ADD_FEEDBACK
						|| wsMethod == ApiMethod.WS_ADD_TAG
						|| wsMethod == ApiMethod.WS_RATE_EXPERIENCE
						|| wsMethod == ApiMethod.WS_CANCEL_BOOKING
						|| wsMethod == ApiMethod.WS_UPDATE_FAVORITE_ADDRESS
						|| wsMethod == ApiMethod.WS_DELETE_FAVORITE_ADDRESS) {
					// A boolean DATA becomes the text "true" or "false", so getResult returns a
					// string for these methods as well.
					data = "" + jsonRootObj.getBoolean("DATA");
				}
				else if ( wsMethod == ApiMethod.WS_ADD_FAVORITE_ADDRESS ) {
					data=jsonRootObj.getString("DATA");
				}	else if ( wsMethod == ApiMethod.WS_MAKE_ALERT ) {
					// DATA is an object here, and its emergency_id text is turned into the alert
					// id by the unqualified parseInt that this class inherits.
					alertId=parseInt(jsonRootObj.getJSONObject("DATA").optString("emergency_id"));
				}
				else if (wsMethod == ApiMethod.WS_UPDATE_ICE) {
					// For ICE updates the MSG2 text itself becomes the result.
					data = result;
				} else if (wsMethod == ApiMethod.WS_UPDATE_BOOKING_DETAILS) {
					data = result;
					if (code == 3) {
						data += "[:]" + jsonRootObj.optString("COUPONERROR");
					}
				}
				else {
					// Any other method needs DATA to be present; if it is missing, the exception
					// is logged and data keeps its earlier value.
					data = jsonRootObj.getString("DATA");
				}
			} else {
				// Example: MSG1 3, MSG2 "Updated" and COUPONERROR "Expired" for
				// WS_UPDATE_BOOKING_DETAILS give "Updated[:]Expired"; other codes that are not 1
				// leave data unchanged.
				if (code == 3) {
					if (wsMethod == ApiMethod.WS_UPDATE_BOOKING_DETAILS) {
						data = result;
						if (code == 3) {
							data += "[:]"
									+ jsonRootObj.optString("COUPONERROR");
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure partway through keeps the fields already set, such as code and result when
			// DATA cannot be read.
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());
			AppLogger.log(TAG, e.getMessage());

		}
	}

}
