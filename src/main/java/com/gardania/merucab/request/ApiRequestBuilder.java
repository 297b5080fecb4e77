/*
 * Builds the request strings sent to a remote API. Most methods return a body of the form
 * "Action=<endpoint>&JsoneString=<json>"; one returns a login query and one a tracking URL. The
 * JSON is made either with org.json's JSONObject, which escapes its values, or by joining quoted
 * strings by hand, which puts values in exactly as passed except where URLEncoder is applied.
 * Methods that catch exceptions log the message and return whatever was appended so far, which is
 * usually an empty string. All methods are static and share no state except logTag; the emergency
 * alert also reads saved contacts from preferences.
 */
package com.gardania.merucab.request;

import android.text.TextUtils;

import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.database.SerializableModel;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiRequestBuilder {

	/**
	 * Tag that every caught exception in this class is logged under.
	 */
	private static final String logTag = "b";

	public static String buildLoginQuery(String LoginID, String DeviceID, String AuthCode) {

		// Values are joined as passed with no encoding, so a null argument shows up as the text
		// "null".
		return "LoginID=" + LoginID + "&DeviceID=" + DeviceID + "&AuthCode=" + AuthCode;
	}

	public static String buildGcmKeyRequest(String gcmId) {
		StringBuilder strbuilder = new StringBuilder();
		// The trailing "&" separates the Action parameter from the JsoneString parameter appended
		// next. For gcmId "abc" the result is "Action=" + PUSH_NOTIFY_METHOD +
		// "&JsoneString={"gcm_key":"abc"}".
		String action = ApiEndpoints.PUSH_NOTIFY_METHOD + "&";
		String content = "{\"gcm_key\":\"" + gcmId + "\"}";
		strbuilder.append("Action=");
		strbuilder.append(action);
		strbuilder.append("JsoneString=");
		strbuilder.append(content);
		// Logs the whole request body, including the key, under the tag "gcmurl".
		AppLogger.log("gcmurl", strbuilder.toString());
		return strbuilder.toString();
	}

	public static String buildProfileUpdateRequest(String userid, String username, String email,
			String tracking_num, String authToken, String mobile_number, String cn1, String cc1,
			String cn2, String cc2, String device_id, JSONArray jsonArr, boolean isEmailUpdate) {
		StringBuilder strbuilder = new StringBuilder();
		try {
			JSONObject obj = new JSONObject();
			obj.put("userid", userid);
			obj.put("name", username);
			obj.put("email", email);
			obj.put("tracking_num", tracking_num);
			obj.put("customer_mobile", mobile_number);
			obj.put("contact1_name", cn1);
			obj.put("contact1_number", cc1);
			obj.put("contact2_name", cn2);
			obj.put("contact2_number", cc2);
			obj.put("device_type", "Android");
			obj.put("device_id", device_id);
			obj.put("auth_token", authToken);
			obj.put("emergency_contacts", jsonArr);
			// Goes in as a JSON boolean, not a quoted string, because JSONObject keeps the Java
			// type. The hand-built methods quote every value instead.
			obj.put("isEmailUpdate", isEmailUpdate);
			String action = ApiEndpoints.UPDATE_USER_PROFILE_METHOD + "&";
			strbuilder.append("Action=");
			strbuilder.append(action);
			strbuilder.append("JsoneString=");
			// Appending the object calls its toString, which gives compact JSON. If any put
			// throws, nothing has been appended yet and the method returns "".
			strbuilder.append(obj);
		} catch (Exception e) {
			AppLogger.log(logTag, e.getMessage());
		}
		return strbuilder.toString();
	}

	public static String buildBookingDetailRequest(SerializableModel model, String mobile_number,
			String auth_token, String device_id) {
		Object object = model;

		StringBuilder stringBuilder = new StringBuilder();

		// Any model that is not a TripDetails skips the body entirely, and the method returns "".
		if (object instanceof TripDetails) {

			try {

				TripDetails bDo = (TripDetails) object;

				String action = ApiEndpoints.SAVE_BOOKING_DATA_METHOD + "&";

				// Keys take their values from differently named fields: couponCode from
				// pickupLandmark, jobId from freeMinutes, dropLatitude from cardPaid,
				// dropLongitude from pendingAmount and dropLocation from driverId. Only driverId
				// is URL-encoded as UTF-8, so a space becomes "+". A null driverId makes encode
				// throw, and the catch then leaves the result empty.
				String content = "{\"bookingId\":\"" + bDo.tripCode + "\",\"couponCode\":\""
						+ bDo.pickupLandmark + "\",\"jobId\":\"" + bDo.freeMinutes
						+ "\",\"mobile_number\":\"" + mobile_number + "\",\"device_id\":\""
						+ device_id + "\",\"dropLatitude\":\"" + bDo.cardPaid
						+ "\",\"dropLongitude\":\"" + bDo.pendingAmount + "\",\"dropLocation\":\""
						+ URLEncoder.encode(bDo.driverId, "UTF-8")
						+ "\",\"device_type\":\"Android\",\"auth_token\":\"" + auth_token + "\"}";
				stringBuilder.append("Action=");
				stringBuilder.append(action);
				stringBuilder.append("JsoneString=");
				stringBuilder.append(content);
			} catch (Exception e) {
				AppLogger.log(logTag, e.getMessage());
			}

		}
		return stringBuilder.toString();
	}

	public static String buildEmergencyAlertRequest(double latitude, double longitude, int userId,
			String cust_mob, int isNewDetail, String cn1, String cc1, String cn2, String cc2,
			String userName, String authToken, Vector<TripDetails> vecPendingBookingDOs, String deviceId) {
		StringBuilder stringBuilder = new StringBuilder();

		try {
			JSONObject contentObj = new JSONObject();
			// The "" + prefix turns numbers and nulls into strings, so a null cn1 is sent as
			// "null". authToken and cust_mob are put directly, and org.json drops a key whose
			// value is null instead of storing it.
			contentObj.put("latitude", "" + latitude);
			contentObj.put("longitude", "" + longitude);
			contentObj.put("contact1_name", "" + cn1);
			contentObj.put("contact1_number", "" + cc1);

			contentObj.put("contact2_name", "" + cn2);
			contentObj.put("contact2_number", "" + cc2);
			contentObj.put("userid", "" + userId);
			contentObj.put("customer_name", "" + userName);
			// Uses the device's current time from DateUtils, not a time supplied by the caller.
			contentObj.put("alert_time", "" + DateUtils.getCurrentTime());
			contentObj.put("is_new_detail", "" + isNewDetail);
			contentObj.put("device_id", "" + deviceId);
			contentObj.put("device_type", "Android");
			contentObj.put("auth_token", authToken);
			contentObj.put("customer_mobile", cust_mob);

			// Locally stored emergency contacts are numbered after contact1 and contact2
			try {
				// Reads a JSON array stored under "login_cred"/"contactInfo". If it is missing or
				// malformed, this inner catch only logs, and the alert is still built without the
				// extra contacts. For example, two stored contacts become contact3_* and
				// contact4_*.
				JSONArray list = new JSONArray(
						PrefUtils.getString("login_cred", "contactInfo"));
				JSONObject item = null;
				for (int index = 0; index < list.length(); index++) {
					item = list.getJSONObject(index);
					// getString throws when an entry lacks e_number or e_name. That ends the loop,
					// but contacts already added stay in the request.
					contentObj.put("contact" + (index + 3) + "_number", item.getString("e_number"));
					contentObj.put("contact" + (index + 3) + "_name", item.getString("e_name"));
				}
			} catch (Exception e) {
				AppLogger.log(logTag, e.getMessage());
			}

			// cab_details is added only when at least one pending booking is given; a null or
			// empty vector leaves the key out.
			if (vecPendingBookingDOs != null && vecPendingBookingDOs.size() > 0) {
				
				JSONArray pendingBookingsJsonArray = new JSONArray();
				
				for (int i = 0; i < vecPendingBookingDOs.size(); i++) {

					JSONObject pendingJson = new JSONObject();
					// As in the booking request, keys map to differently named fields: job_id from
					// freeMinutes, isgenie from brandTypeId, driver_num from carModel. The
					// receiving side depends on this mapping.
					pendingJson.put("cab_number", vecPendingBookingDOs.get(i).carType);
					pendingJson.put("job_id", vecPendingBookingDOs.get(i).freeMinutes);
					pendingJson.put("isgenie", vecPendingBookingDOs.get(i).brandTypeId);
					pendingJson.put("driver_name", vecPendingBookingDOs.get(i).driverName);
					pendingJson.put("driver_num", vecPendingBookingDOs.get(i).carModel);
					pendingBookingsJsonArray.put(pendingJson);
				}
				
				if (pendingBookingsJsonArray.length() > 0)
					contentObj.put("cab_details", pendingBookingsJsonArray);
			}

			// The action is appended only after all fields are set, so an exception outside the
			// inner try leaves the builder empty and returns "".
			String action = ApiEndpoints.MAKE_ALERT_METHOD + "&";

			stringBuilder.append("Action=");
			stringBuilder.append(action);

			stringBuilder.append("JsoneString=");
			stringBuilder.append(contentObj);

		} catch (Exception e) {
			AppLogger.log(logTag, e.getMessage());
		}

		return stringBuilder.toString();
	}

	public static String buildTrackingUrl(String driverId, double lat, double lon, String wp1,
			String wp2, int user_type, int JobId) {
		StringBuilder stringBuilder = new StringBuilder();

		// driverId follows TRACK_MY_CAB directly, so that constant supplies everything before the
		// driver id in the URL.
		stringBuilder.append(ApiEndpoints.TRACK_MY_CAB);
		stringBuilder.append(driverId);
		stringBuilder.append("&Latitude=");
		// Doubles are appended in Java's Double.toString form, so 12.5 gives "12.5" and 0 gives
		// "0.0".
		stringBuilder.append(lat);
		stringBuilder.append("&Longitude=");
		stringBuilder.append(lon);
		stringBuilder.append("&user_type=");
		stringBuilder.append(user_type);
		stringBuilder.append("&JobId=");
		stringBuilder.append(JobId);
		// Waypoints are added only when both coordinates are nonzero and wp1 is non-empty, and wp2
		// only alongside wp1. For example, lat 0.0 with wp1 "A" drops both waypoints.
		if (lat != 0 && lon != 0 && !TextUtils.isEmpty(wp1)) {
			stringBuilder.append("&wp1=");
			stringBuilder.append(wp1);
			if (!TextUtils.isEmpty(wp2)) {
				stringBuilder.append("&wp2=");
				stringBuilder.append(wp2);
			}
		}

		return stringBuilder.toString();
	}

	public static String buildSyncRequest(int userId, String custMob, String auth, int isGenie,
			String lastSyncDate, String device_id, String imageType) {
		StringBuilder stringBuilder = new StringBuilder();
		String action = ApiEndpoints.GET_PREVIOUS_BOOKING_METHOD + "&";

		// Every value, including the int userId and isGenie, is wrapped in quotes, so userId 5
		// becomes "5". A null lastSyncDate is sent as the string "null".
		String content = "{\"userid\":\"" + userId + "\",\"mobile_number\":\"" + custMob
				+ "\",\"auth_token\":\"" + auth + "\",\"isgenie\":\"" + isGenie
				+ "\",\"device_id\":\"" + device_id + "\",\"device_type\":\"Android" + "\"," + "\"imageType\":\""
				+ imageType + "\",\"lastSyncDate\":\"" + lastSyncDate + "\"}";

		stringBuilder.append("Action=");
		stringBuilder.append(action);
		stringBuilder.append("JsoneString=");
		stringBuilder.append(content);

		return stringBuilder.toString();
	}

	public static String buildRemoveEmergencyRequest(int id, String auth_token, String device_id) {
		String action = ApiEndpoints.ALERT_DETAILS_METHOD + "&";
		String content = "{\"emergency_id\":\"" + id + "\",\"device_id\":\"" + device_id + "\","
				+ "\"device_type\":\"Android\",\"auth_token\":\"" + auth_token + "\"" + "}";
		// Nothing here can throw, so unlike the try-based builders this always returns a complete
		// body.
		return "Action=" + action + "JsoneString=" + content;
	}

	public static String buildRemoveFavoriteRequest(int userid, String favoriteId,
			String auth_token, String device_id) {
		String action = ApiEndpoints.DELETE_FAVOURITE_ADDRESS_METHOD + "&";
		String content = "{\"userid\":\"" + userid + "\",\"favorite_addresses_id\":\"" + favoriteId
				+ "\"," + "\"device_id\":\"" + device_id + "\",\"device_type\":\"Android" + "\","
				+ "\"auth_token\":\"" + auth_token + "\"}";
		return "Action=" + action + "JsoneString=" + content;
	}

	public static String buildGenieStatusRequest(int userid, int plusMeru, String auth_token,
			String mobile_number, String device_id) {
		String action = ApiEndpoints.GET_FAVOURITE_ADDRESS_METHOD + "&";
		// The plusMeru argument is sent under the key isgenie.
		String content = "{\"userid\":\"" + userid + "\",\"isgenie\":\"" + plusMeru + "\","
				+ "\"mobile_number\":\"" + mobile_number + "\",\"device_id\":\"" + device_id + "\","
				+ "\"device_type\":\"Android\",\"auth_token\":\"" + auth_token + "\"}";
		return "Action=" + action + "JsoneString=" + content;
	}

	public static String buildDeviceInfoRequest(String version, String androidversion,
			String devicename, String deviceId) {
		String action = ApiEndpoints.CHECK_ANDROID_VERSION_METHOD + "&";
		// No auth_token or device_type field is sent, only version and device details.
		String content = "{\"APIVersion\":\"" + version + "\",\"device_id\":\"" + deviceId + "\","
				+ "\"AndroidVersion\":\"" + androidversion + "\",\"DeviceName\":\"" + devicename
				+ "\"}";
		return "Action=" + action + "JsoneString=" + content;
	}

	public static String buildCustomerBookingRequest(int userid, String tag, String address,
			String auth_token, String customer_mobile, String customer_name, String device_id,
			String latitude, String longitude) {
		StringBuilder stringBuilder = new StringBuilder();

		try {

			String action = ApiEndpoints.ADD_TAG_METHOD + "&";
			// The address is URL-encoded and customer_name is trimmed; no other value is changed.
			// A null address or customer_name throws, and the catch then returns "".
			String content = "{\"userid\":\"" + userid + "\",\"tag\":\""
					+ tag
					+ "\",\"address\":\""
					+ URLEncoder.encode(address, "UTF-8")
					+ "\",\"customer_mobile\":\"" + customer_mobile + "\",\"customer_name\":\""
					+ customer_name.trim()
					+ "\""
					+ ","
					+ "\"device_id\":\""
					+ device_id
					+ "\",\"device_type\":\"Android"

					+ "\"," + "\"auth_token\":\"" + auth_token + "\",\"latitude\":\"" + latitude
					+ "\",\"longitude\":\"" + longitude + "\"}";
			stringBuilder.append("Action=");
			stringBuilder.append(action);
			stringBuilder.append("JsoneString=");
			stringBuilder.append(content);
		} catch (Exception e) {
			AppLogger.log(logTag, e.getMessage());
		}
		return stringBuilder.toString();
	}

	public static String buildSaveFavoriteAddressRequest(int userid, String address,
			String auth_token, String device_id, String address_name, String latitude,
			String longitude) {
		StringBuilder stringBuilder = new StringBuilder();

		try {

			String action = ApiEndpoints.ADD_FAVOURITE_ADDRESS_METHOD + "&";
			// Only the address is URL-encoded. address_name, latitude and longitude go in as
			// passed, inside quotes.
			String content = "{\"userid\":\"" + userid + "\",\"address\":\""
					+ URLEncoder.encode(address, "UTF-8") + "\",\"device_id\":\"" + device_id
					+ "\"," + "\"address_name\":\"" + address_name + "\",\"device_type\":\""
					+ "Android" + "\",\"auth_token\":\"" + auth_token + "\","
					+ "\"latitude\":\"" + latitude + "\",\"longitude\":\"" + longitude + "\"}";

			stringBuilder.append("Action=");
			stringBuilder.append(action);
			stringBuilder.append("JsoneString=");
			stringBuilder.append(content);
		} catch (Exception e) {
			AppLogger.log(logTag, e.getMessage());
		}
		return stringBuilder.toString();
	}

	public static String buildPhoneDeviceRequest(String mobileno, String device_id,
			String device_type) {
		String action = ApiEndpoints.ACCEPT_TC_METHOD + "&";
		// device_type comes from the caller here, while every other builder writes the fixed
		// "Android".
		String content = "{\"phonenumber\":\"" + mobileno + "\",\"device_id\":\"" + device_id
				+ "\"," + "\"device_type\":\"" + device_type + "\"}";
		return "Action=" + action + "JsoneString=" + content;
	}

}
