/*
 * Base type for the web service response parsers, extending the SAX DefaultHandler so subclasses
 * can collect element text in a shared buffer while exposing result, status and message accessors.
 * createParser is the factory that maps an ApiMethod to the subclass that reads its response, and
 * most of those subclasses parse the given stream in their constructor. The helper conversions
 * turn strings into booleans and numbers, returning false, 0 or 0.0 for null, empty or bad input
 * instead of throwing.
 */
package com.gardania.merucab.parser;

import java.io.InputStream;

import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import org.xml.sax.helpers.DefaultHandler;

public abstract class ResponseParser extends DefaultHandler {
	private static final String TAG = ResponseParser.class.getSimpleName();
	/**
	 * Subclasses append element text here in characters and read it back when an element ends.
	 */
	public StringBuffer buffer = new StringBuffer();

	public abstract Object getResult();

	public abstract int getStatus();

	public abstract void parse(String result);

	public abstract String getMessage();

	/**
	 * TrackMyCabParser and UserStatusParser are built without the stream, so they receive data
	 * only when the caller drives them as SAX handlers or calls parse.
	 */
	public static ResponseParser createParser(ApiMethod wsMethod, InputStream is) {
		switch (wsMethod) {

		case WS_GET_ALERT_DETAILS:
			return new AlertDetailsParser(wsMethod, is);

		case WS_CURRENT_BOOKING:
		case WS_BOOK_MERU:
			return new BookMeruParser(wsMethod, is);

		case WS_GET_BOOKING_DETAILS:
		case WS_GET_BOOKING_DETAILS_FROM_MOBILE:
			return new BookingDetailsParser(wsMethod, is);

		case WS_RIDESHARE_BOOKING:
			return new BookingResponseParser(wsMethod, is);

		case WS_GET_PREVIOUS_BOOKINGS:
			return new BookingsResponseParser(wsMethod, is);

		case WS_GET_MERUMASTERDETAILWITHSYNCH:
			return new MasterDataParser(wsMethod, is);

		case WS_POST_UPDATE_PROFILE:
		case WS_USER_LOGIN:
		case WS_REGISTER:
		case WS_GET_USER_PROFILE:
			return new UserLoginResponseParser(wsMethod, is);

		case WS_UPDATE_BOOKING_DETAILS:
		case WS_CHANGE_PASSWORD:
		case WS_ADD_FEEDBACK:
		case WS_UPDATE_USERPROFILE:
		case WS_FORGOT_PASSWORD:
		case WS_CANCEL_BOOKING:
		case WS_ADD_TAG:
		case WS_ADD_FAVORITE_ADDRESS:
		case WS_UPDATE_FAVORITE_ADDRESS:
		case WS_DELETE_FAVORITE_ADDRESS:
		case WS_GET_TRIP_RECEIPT:
		case WS_MAKE_ALERT:
		case WS_UPDATE_ICE:
			return new WsBookingResponseHandler(wsMethod, is);

		case WS_CHECK_ANDROID_VERSION:
			return new AndroidVersionHandler(wsMethod, is);

		case WS_CHECK_EMAIL_VALID:
			return new StatusMessageXmlParser(wsMethod, is);

		case WS_INSTALL_TRACKER:
			return new InstallTrackerHandler(wsMethod, is);

		case WS_GENRATE_OTP:
			return new RawResponseHandler(wsMethod, is);

		case WS_VERIFY_OTP:
			return new WsResponseHandler(wsMethod, is);

		case WS_GET_FAVORITE_ADDRESS:
		case WS_GET_FAVOURITE_BY_CITY:
			return new FavoriteAddressParser(wsMethod, is);

		case WS_POST_UPDATE_IBM_PROFILE:
			return new ResponseValidationHandler(wsMethod, is);

		case WS_POST_UPDATE_DROP_LOCATION:
			return new StatusMessageParser(wsMethod, is);

		case WS_ACCEPT_TC:
		case WS_UPDATE_PROMO_COUNT:
			return new VersionPromoResponseHandler(wsMethod, is);

		case WS_GET_UNPAID:
			return new PaidBookingResponseHandler(wsMethod, is);

		case WS_UPDATE_GCM_KEY:
			return new GcmKeyUpdateParser(wsMethod, is);

		case WS_GET_RADIS_TRACK_MY_CAB:
			return new TrackMyCabParser();
		case WS_CHECK_RADIS_COUPON_CODE:
			return new CouponCheckParser(wsMethod, is);
		case WS_CHECK_USER_STATUS:
			return new UserStatusParser();
		case WS_GET_CABVERFICATION_INFO:
			return new CabVerificationParser(wsMethod, is);
		case WS_GOOGLE_NOW_USER_REGISTRATION:
			return new SaveGAuthInfoResponse(wsMethod, is);
		case WS_TAG_TRIPDETAILS:
			return new TripTaggingParser(wsMethod, is);

		case WS_UPDATE_WALLET_ACKNOWLEDGEMNET:
			return new LoadAndWithdrawAckParser(wsMethod, is);
		case WS_WAITLIST_NOTIFICATION:
			return new WaitlistInsertParser(wsMethod, is);
		case WS_POST_PAYMENT_API:
			return new UserLoginXmlParser(wsMethod, is);

		// An ApiMethod with no mapping returns null, so callers must check the result before using
		// it.
		default:
			return null;
		}
	}

	/**
	 * Only "true" in any letter case gives true; values such as "yes" or "1" give false.
	 */
	public boolean parseBoolean(String booleanString) {
		boolean result = false;
		try {
			if (booleanString != null && booleanString.length() > 0) {
				result = Boolean.valueOf(booleanString.equalsIgnoreCase("true"));
			}
		} catch (Exception e) {
			AppLogger.log(this.getClass().getName(),
					"string2Boolean exception:" + e.getMessage());
		}
		return result;
	}

	/**
	 * A null buffer yields "", and null is returned only if toString itself throws.
	 */
	public String bufferToString(StringBuffer sb) {
		String result = "";
		try {
			if (sb == null) {
				result = "";
			} else {
				result = sb.toString();
			}
		} catch (Exception e) {
			AppLogger.log(this.getClass().getName(),
					"sb2String exception:" + e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * Returns a boxed Double; for example, "abc" is logged and yields 0.0.
	 */
	public Double parseDouble(String doubleString) {
		Double result = 0.0;
		try {
			if (doubleString != null && doubleString.length() > 0) {
				result = Double.parseDouble(doubleString);
			}
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
			AppLogger.log(this.getClass().getName(),
					"string2Double exception:" + e.getMessage());
		}
		return result;
	}

	public float parseFloat(String floatString) {
		float result = 0;
		try {
			if (floatString != null && floatString.length() > 0) {
				result = Float.parseFloat(floatString);
			}
		} catch (Exception e) {
			AppLogger.log(this.getClass().getName(),
					"string2Float exception:" + e.getMessage());
		}
		return result;
	}

	/**
	 * Delegates to CryptoUtils.parseInt, and any exception it throws is logged and turned into 0.
	 */
	public int parseInt(String intString) {
		int result = 0;
		try {
			if (intString != null && intString.length() > 0) {
				result = CryptoUtils.parseInt(intString);
			}
		} catch (Exception e) {
			AppLogger.log(this.getClass().getName(),
					"string2Int exception:" + e.getMessage());
		}
		return result;
	}
}
