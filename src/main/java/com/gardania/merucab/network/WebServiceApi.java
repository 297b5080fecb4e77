/*
 * Builds and sends the app's signed web-service requests for a logged-in user: version check,
 * favourites, tags, alerts, bookings, profile, payment, cab tracking, push-key registration and
 * master and package sync. The constructor reads the login values once from the "login_cred"
 * preferences, and each request method combines those cached fields with its arguments. Most
 * methods first build a checksum, usually through computeChecksum with a key made of a
 * method-specific prefix plus the cached mobile number. They then create a fresh WebServiceClient
 * for that single call and return its boolean result, via requestWithParams, requestWithGrant or,
 * for trackCab, requestWithPayment. getPackageDetails instead posts JSON through HttpTaskLauncher
 * and handles the reply in its own listener.
 */
package com.gardania.merucab.network;

import android.content.Context;
import android.provider.Settings;

import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.network2.HttpTaskLauncher;
import com.gardania.merucab.database.SerializableModel;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ApiRequestBuilder;
import com.gardania.merucab.request.WebServiceClient;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class makes all the api calls related to application
 */
public class WebServiceApi extends BaseService {

	/**
	 * Filled once by the constructor, so a later change to the stored login is not seen by this
	 * instance unless a method reads preferences itself, as getMeruMasterSync and getUserProfile
	 * do.
	 */
	private String authKey = "";
	private String mobileNumber = "";
	private String userName = "";
	private int userId = 0;
	private String trackingNumber = "";
	private String email = "";
	/**
	 * Sent as the device type by getMeruMasterSync and acceptTermsConditions.
	 */
	private  String deviceType = "Android";

	/**
	 * Tag used when logging exception messages from getPackageDetails and installTracker.
	 */
	private static final String logTag = "b";

	/**
	 * Constructor to init this model
	 * 
	 * @param mContext
	 * @param responseListener
	 */
	public WebServiceApi(Context mContext, ResponseListener responseListener) {
		super(mContext, responseListener);
		authKey = PrefUtils.getString("login_cred", "auth_key");
		mobileNumber = PrefUtils.getString("login_cred", "mobile_num");
		email = PrefUtils.getString("login_cred", "email");
		userName = PrefUtils.getString("login_cred", "name");
		// Stored as an int and turned into text with userId + "" wherever it goes into a checksum
		// list.
		userId = PrefUtils.getInt("login_cred", "user_id");
		trackingNumber = PrefUtils.getString("login_cred", "tracking_num");
	}

	/**
	 * Used to compute check sum <br>
	 * 1. For single request param --> $$REQUEST$$ <br>
	 * 2. For multiple request param ---> $$REQ_PARAM1|REQ_PARAM2|REQ_PARAM3$$ <br>
	 * 
	 * @param arrRequestParams is request params of the web service
	 * @param secretKey is api specific key
	 * @return checksum of the request params
	 */
	private String computeChecksum(ArrayList<String> arrRequestParams, String secretKey) {
		// Joins the items between "$$" markers with "|" and hashes that text with the key. For
		// items "m", "7", "12.9", "77.5" the text is "$$m|7|12.9|77.5$$".
		String strRequestParams = "";
		// A single item has no separator, so ["m"] gives "$$m$$".
		if (arrRequestParams.size() == 1) {
			strRequestParams = "$$" + arrRequestParams.get(0) + "$$";
		} else {
			// The first item opens with "$$", the last closes with "$$", and the rest are followed
			// by "|". Two items "a" and "b" give "$$a|b$$". An empty list skips the loop, and an
			// empty string is hashed.
			for (int i = 0; i < arrRequestParams.size(); i++) {
				if (i == 0) {
					strRequestParams = strRequestParams + "$$" + arrRequestParams.get(i) + "|";
				} else if (i == arrRequestParams.size() - 1) {
					strRequestParams = strRequestParams + arrRequestParams.get(i) + "$$";
				} else {
					strRequestParams = strRequestParams + arrRequestParams.get(i) + "|";
				}

			}
		}
		// The item order is part of the hashed text, so swapping two items changes the checksum.
		return CryptoUtils.generateChecksum(strRequestParams, secretKey);
	}
	

	/**
	 * This method call WS_CHECK_ANDROID_VERSION service
	 */
	public boolean checkAndroidVersion(String apiVersion, String androidVersion, String deviceName) {
		AppLogger.log("@@@@@@@@@ APP_LOGS :::: Splash :::: @@@@@@@@", "check version API");
		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		// Sent with an empty checksum. The request carries the caller's version and device name
		// plus the id from getDeviceId.
		return webServiceClient.requestWithParams(ApiMethod.WS_CHECK_ANDROID_VERSION, ApiRequestBuilder.buildDeviceInfoRequest(apiVersion, androidVersion, deviceName, getDeviceId()), "");
	}

	/**
	 * This method call WS_GOOGLE_NOW_USER_REGISTRATION service
	 */
	public boolean registerGoogleNow(String strUseriD, String deviceID, String authCode) {
		// Builds the checksum inline with quote-delimited fields instead of using computeChecksum,
		// keyed by "mabooking$" plus the cached mobile number. The strUseriD argument goes into
		// the query but is not part of the signed text.
		String checksum = CryptoUtils.generateChecksum("$'" + "MA104" + "''" + deviceID + "''" + authCode + "'$", "mabooking$" + mobileNumber);
		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		return webServiceClient.requestWithParams(ApiMethod.WS_GOOGLE_NOW_USER_REGISTRATION, ApiEndpoints.WS_GOOGLE_SAVE_G_AUTH_INFO_URL + ApiRequestBuilder.buildLoginQuery(strUseriD, deviceID, authCode), checksum);
	}

	/**
	 * This method call WS_ADD_FAVORITE_ADDRESS service
	 * 
	 * @param address
	 * @param favoriteName name of the favorite address
	 * @param lattitude
	 * @param langitude
	 */
	public boolean addFavoriteAddress(String address, String favoriteName, String lattitude, String langitude) {

		// Signs mobile number, user id, latitude and longitude in that order. The address and
		// favourite name are sent but not signed.
		ArrayList<String> arrCheckSum = new ArrayList<String>();
		arrCheckSum.add(mobileNumber);
		arrCheckSum.add(userId + "");
		arrCheckSum.add(lattitude);
		arrCheckSum.add(langitude);
		String strChecksum = computeChecksum(arrCheckSum, "AddFavAdd" + "_" + mobileNumber);

		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		return webServiceClient.requestWithParams(ApiMethod.WS_ADD_FAVORITE_ADDRESS, ApiRequestBuilder.buildSaveFavoriteAddressRequest(userId, address, authKey, getDeviceId(), favoriteName, lattitude, langitude), strChecksum);
	}

	/**
	 * This method call WS_ADD_TAG service
	 * 
	 * @param AddressTag is name
	 * @param address is address
	 * @param strLatitude is latitude
	 * @param strLongitude is longitude
	 */
	public boolean addTag(String AddressTag, String address, String strLatitude, String strLongitude) {

		// Signs only the mobile number and user id. The tag, address and coordinates go into the
		// request unsigned.
		ArrayList<String> arrCheckSum = new ArrayList<String>();
		arrCheckSum.add(mobileNumber);
		arrCheckSum.add(userId + "");
		String strChecksum = computeChecksum(arrCheckSum, "AddTag" + "_" + mobileNumber);
		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		return webServiceClient.requestWithParams(ApiMethod.WS_ADD_TAG, ApiRequestBuilder.buildCustomerBookingRequest(userId, AddressTag, address, authKey, mobileNumber, userName, getDeviceId(), strLatitude, strLongitude),
				strChecksum);

	}

	/**
	 * This method call WS_DELETE_FAVORITE_ADDRESS service
	 * 
	 * @param favId specifies the favourite address id
	 */
	public boolean deleteFavoriteAddress(String favId) {
		ArrayList<String> arrCheckSum = new ArrayList<String>();
		arrCheckSum.add(mobileNumber);
		// Concatenating with "" turns a null favId into the text "null" in the signed string.
		arrCheckSum.add(favId + "");
		String strChecksum = computeChecksum(arrCheckSum, "DelFavAdd" + "_" + mobileNumber);

		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		return webServiceClient.requestWithParams(ApiMethod.WS_DELETE_FAVORITE_ADDRESS, ApiRequestBuilder.buildRemoveFavoriteRequest(userId, favId, authKey, getDeviceId()), strChecksum);
	}

	/**
	 * This method takes the emergency id as parameter and calls service
	 * WS_GET_ALERT_DETAILS
	 * 
	 * @param emergencyId
	 * @return
	 */

	public boolean getAlertDetails(int emergencyId) {
		ArrayList<String> arrCheckSum = new ArrayList<String>();
		arrCheckSum.add(mobileNumber);
		// Signs the device id rather than the emergency id. emergencyId only reaches the request
		// builder.
		arrCheckSum.add(getDeviceId() + "");
		String strChecksum = computeChecksum(arrCheckSum, "GetAlert" + "_" + mobileNumber);
		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		return webServiceClient.requestWithParams(ApiMethod.WS_GET_ALERT_DETAILS, ApiRequestBuilder.buildRemoveEmergencyRequest(emergencyId, authKey, getDeviceId()), strChecksum);
	}

	/**
	 * Signs mobile number and user id under the "GetFavAdd" prefix. plusMeru goes to the request
	 * builder unchanged.
	 */
	public boolean getFavoriteAddress(int plusMeru) {
		AppLogger.log("@@@@@@@@@ APP_LOGS :::: Pickup :::: @@@@@@@@", "get favourite address");
		ArrayList<String> arrCheckSum = new ArrayList<String>();
		arrCheckSum.add(mobileNumber);
		arrCheckSum.add(userId + "");
		String strChecksum = computeChecksum(arrCheckSum, "GetFavAdd" + "_" + mobileNumber);
		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		return webServiceClient.requestWithParams(ApiMethod.WS_GET_FAVORITE_ADDRESS, ApiRequestBuilder.buildGenieStatusRequest(userId, plusMeru, authKey, mobileNumber, getDeviceId()), strChecksum);
	}

	/**
	 * This method call WS_GET_MERUMASTERDETAILWITHSYNCH api.
	 * 
	 * @param lastSynchDate last synchronized date
	 * @return
	 */
	public boolean getMeruMasterSync(String lastSynchDate) {
		ArrayList<String> arrCheckSum = new ArrayList<String>();
		arrCheckSum.add(mobileNumber);
		// A null lastSynchDate becomes "null" in the checksum, while the lastSyncDate parameter
		// below holds the null itself.
		arrCheckSum.add(lastSynchDate + "");
		String strChecksum = computeChecksum(arrCheckSum, "GetMeruMasterSync" + "_" + mobileNumber);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("lastSyncDate", lastSynchDate));
		params.add(new BasicNameValuePair("device_type", deviceType));
		params.add(new BasicNameValuePair("device_id", getDeviceId()));
		AppLogger.writeFormattedLog("MasterSync", "Request", params.toString(), DateUtils.getCurrentDateTimeMillisIso());

		AppLogger.log("MasterSync", params.toString() + "CHECKSUM: " + strChecksum);
		// The auth token is read fresh from preferences and not from the authKey cached at
		// construction, so a token saved later is still picked up. It is added after the logs,
		// which therefore never hold it.
		params.add(new BasicNameValuePair("auth_token", PrefUtils.getString("login_cred", "auth_key")));

		// This request goes through the constructor that takes a device id and through
		// requestWithGrant. It does not use the ApiRequestBuilder path.
		WebServiceClient webServiceClient = new WebServiceClient(context, this, getDeviceId());
		// Passes "mastersync" as the grant type for this request.
		return webServiceClient.requestWithGrant(ApiMethod.WS_GET_MERUMASTERDETAILWITHSYNCH, params, strChecksum, "mastersync");
	}

	/**
	 * Requests the tariff packages for one city as a JSON body. On success it records the time of
	 * the sync, and any failure is silent to the caller because the method returns nothing.
	 */
	public void getPackageDetails(Context c,String lastSynchDate, final int cityId) {
		try {
			AppLogger.log("@@@@@@@@@ APP_LOGS :::: Pickup :::: @@@@@@@@", "Get Package Details");
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("cityId",cityId);
			jsonRequest.put("status", 2);
			jsonRequest.put("Timestamp", lastSynchDate);
			ArrayList<String> arrCheckSum = new ArrayList<String>();
			arrCheckSum.add(String.valueOf(cityId));
			arrCheckSum.add("7164");
			// The key uses a "$" separator and the city id instead of the mobile number. For
			// cityId 5 the signed text is "$$5|7164$$" with the key "TariffDetails$5".
			String strChecksum = computeChecksum(arrCheckSum, "TariffDetails"+"$"+String.valueOf(cityId));

			AppLogger.writeFormattedLog("getPackageDetails", "Request", jsonRequest.toString(), DateUtils.getCurrentDateTimeMillisIso());
			
				AppLogger.log("getPackageDetails", jsonRequest.toString());
				HttpTaskLauncher launcher=new HttpTaskLauncher();
				// Uses the Context passed in, not the inherited field, and posts to
				// BASE_URL_MOBILE_APP plus CITY_PACKAGE_DETAILS_METHOD. The reply goes to the
				// anonymous listener below, not to this class's ResponseListener.
				launcher.executePostWithContext( c,strChecksum, jsonRequest,ApiEndpoints.BASE_URL_MOBILE_APP+ApiEndpoints.CITY_PACKAGE_DETAILS_METHOD,ApiMethod.WS_GET_PACKAGESYNCH.toString(), new com.gardania.merucab.network2.ResponseListener() {
					
					@Override
					public void onSuccess(Object response) {
						AppLogger.log("@@@@@@@@@ APP_LOGS :::: Pickup :::: @@@@@@@@", "Get Package Details Done");
						// Only on success is the current time from getCurrentTimestamp stored as
						// the package sync stamp. The response object itself is not read here.
						PrefUtils.saveItem("login_cred", new PreferenceItem("synch_time_stamp_package", getCurrentTimestamp(), 104));
					}
					
					@Override
					public void onFailure() {
					}
				});
				
				
		} catch (Exception e) {
			AppLogger.log(logTag, e.getMessage());
		}
	}

	/**
	 * Formats the current local time as month/day/year and 24-hour time with seconds. A new
	 * formatter is created on each call, so no formatter is shared between threads.
	 */
	protected String getCurrentTimestamp() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String currentDate = dateFormat.format(date);
		return currentDate;
	}

	/**
	 * Reads ANDROID_ID on each call. Nearly every request and several checksums use it as the
	 * device id.
	 */
	public String getDeviceId() {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceId;
	}

	/**
	 * This method call WS_GET_PREVIOUS_BOOKINGS service
	 * 
	 * @param plusMeru
	 * @param imageType
	 * @return
	 */
	public boolean getPreviousBookings(int plusMeru, String imageType) {
		ArrayList<String> arrCheckSum = new ArrayList<String>();
		arrCheckSum.add(mobileNumber);
		arrCheckSum.add(userId + "");
		// The fixed "Android" text is the third signed item, giving
		// "$$<mobile>|<userId>|Android$$".
		arrCheckSum.add("Android");
		String strChecksum = computeChecksum(arrCheckSum, "GPB" + "_" + mobileNumber);
		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		// An empty string is passed to the builder in the position between plusMeru and the device
		// id.
		return webServiceClient.requestWithParams(ApiMethod.WS_GET_PREVIOUS_BOOKINGS, ApiRequestBuilder.buildSyncRequest(userId, mobileNumber, authKey, plusMeru, "", getDeviceId(), imageType), strChecksum);
	}

	/**
	 * This method call WS_GET_USER_PROFILE service
	 */
	public boolean getUserProfile(String strMobileNumber, String grantType, String strImageType, String strLatitude, String strLongitude) {
		AppLogger.log("@@@@@@@@@ APP_LOGS :::: Pickup :::: @@@@@@@@", "get user profile api");
		ArrayList<String> arrCheckSum = new ArrayList<String>();
		// The first signed item is the cached mobile number, but the key below uses the
		// strMobileNumber argument, so both values affect the checksum.
		arrCheckSum.add(mobileNumber);
		arrCheckSum.add(strImageType);
		String strChecksum = computeChecksum(arrCheckSum, "UserDetails" + "_" + strMobileNumber);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("imageType", strImageType));
		params.add(new BasicNameValuePair("lat", strLatitude));
		params.add(new BasicNameValuePair("lng", strLongitude));
		// s_token is read from preferences at call time under PrefUtils.SIMPL_FINGERPRINT.
		params.add(new BasicNameValuePair("s_token", PrefUtils.getString("login_cred", PrefUtils.SIMPL_FINGERPRINT)));
		AppLogger.writeFormattedLog("WS_GET_USER_PROFILE", "Request", params.toString(), DateUtils.getCurrentDateTimeMillis());

		WebServiceClient webServiceClient = new WebServiceClient(context, this, getDeviceId());
		// The grant type comes from the caller unchanged.
		return webServiceClient.requestWithGrant(ApiMethod.WS_GET_USER_PROFILE, params, strChecksum, grantType);
	}

	/**
	 * This method call WS_MAKE_ALERT service
	 * 
	 * @param latitude Latitude
	 * @param longitude Longitude
	 * @param trackingStatus tracking flag
	 * @param vecPendingBookingDOs pending bookings
	 * @param person1name name of contact 1
	 * @param person1Mobilenumber mobile number of contact 1
	 * @param person2Name name of contact 2
	 * @param person2Mobilenumber mobile number of contact 2
	 * @return
	 */
	public boolean makeAlert(double latitude, double longitude, int trackingStatus, Vector<TripDetails> vecPendingBookingDOs, String person1name, String person1Mobilenumber, String person2Name,
			String person2Mobilenumber) {
		ArrayList<String> arrCheckSum = new ArrayList<String>();
		arrCheckSum.add(mobileNumber);
		arrCheckSum.add(userId + "");
		// Only mobile number and user id are signed. The location, contacts and pending bookings
		// go into the request unsigned.
		String strChecksum = computeChecksum(arrCheckSum, "MakeAlert" + "_" + mobileNumber);
		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		return webServiceClient.requestWithParams(ApiMethod.WS_MAKE_ALERT,
				ApiRequestBuilder.buildEmergencyAlertRequest(latitude, longitude, userId, mobileNumber, trackingStatus, person1name, person1Mobilenumber, person2Name, person2Mobilenumber, userName, authKey, vecPendingBookingDOs, getDeviceId()), strChecksum);
	}

	/**
	 * This method call WS_POST_PAYMENT_API service
	 */
	public boolean postPayment( String ReferenceId, String Amount) {
		AppLogger.log("@@@@@@@@@ APP_LOGS :::: getPayment :::: @@@@@@@@", "get Payment api");

		// The signed text is a query string of the same fields, in the same order, as the
		// parameters built below. Values are concatenated raw, so a null field appears as "null".
		String input = "Source=" + "ReserveBookingAPI" + "&Name=" + userName + "&Email=" + email + "&Contact=" + mobileNumber + "&ReferenceId=" + ReferenceId + "&Amount=" + Amount
				+ "&PurchaseDescription=Reserve Payment" + "&PaymentMethod=";

		// Hashed with a fixed prefix followed by the cached mobile number as key.
		String strChecksum = CryptoUtils.generateChecksum(input, "YOUR_PAYMENT_CHECKSUM_KEY" + mobileNumber);

		AppLogger.log("@@@@@@@@@ APP_LOGS :::: getPayment ::pattern:: @@@@@@@@", input);
		AppLogger.log("@@@@@@@@@ APP_LOGS :::: getPayment ::checkSum:: @@@@@@@@", strChecksum);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("Source", "ReserveBookingAPI"));
		params.add(new BasicNameValuePair("Name", userName));
		params.add(new BasicNameValuePair("Email", email));
		params.add(new BasicNameValuePair("Contact", mobileNumber));
		params.add(new BasicNameValuePair("ReferenceId", ReferenceId));
		params.add(new BasicNameValuePair("Amount", Amount));
		params.add(new BasicNameValuePair("PurchaseDescription", "Reserve Payment"));
		params.add(new BasicNameValuePair("PaymentMethod", ""));
		// The checksum is sent both as a form field and as the separate checksum argument of
		// requestWithGrant.
		params.add(new BasicNameValuePair("Checksum", strChecksum));
		AppLogger.writeFormattedLog("WS_POST_PAYMENT_API", "Request", params.toString(), DateUtils.getCurrentDateTimeMillis());

		WebServiceClient webServiceClient = new WebServiceClient(context, this, getDeviceId());
		// Sent with an empty grant type.
		return webServiceClient.requestWithGrant(ApiMethod.WS_POST_PAYMENT_API, params, strChecksum, "");
	}

	public boolean trackCab(String DeviceID, double strLat, double strLng, String strSubLocality, String strLocality, int isRunning, int JobID, String PaymentTransactionID) {

		// The signed text uses the DeviceID argument, both coordinates in Java's double-to-text
		// form and the literal 101. Sub-locality, locality, running flag and job id are not
		// signed.
		String checksum = CryptoUtils.generateChecksum("$'" + DeviceID + "''" + strLat + "''" + strLng + "''" + 101 + "'$", "cabtrack" + "$" + mobileNumber);

		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		// requestWithPayment also carries the payment transaction id alongside the tracking URL.
		return webServiceClient.requestWithPayment(ApiMethod.WS_GET_RADIS_TRACK_MY_CAB,
				ApiRequestBuilder.buildTrackingUrl(DeviceID, strLat, strLng, strSubLocality, strLocality, isRunning, JobID), checksum, PaymentTransactionID);
	}

	// ********************for sending device registration id to server********************
	/**
	 * This method call WS_INSTALL_TRACKER service
	 */
	public boolean installTracker(String gcmKey) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String imeiNumber = "";
		// If reading the setting throws, the message is logged and getDeviceId supplies the value
		// instead.
		try {
			imeiNumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {

			AppLogger.log(logTag, e.getMessage());
			imeiNumber = getDeviceId();
		}

		params.add(new BasicNameValuePair("gcmkey", gcmKey));
		// The imei_no form field comes from getDeviceId, while imeiNumber from above is given to
		// the client constructor.
		params.add(new BasicNameValuePair("imei_no", getDeviceId()));
		params.add(new BasicNameValuePair("adv_id", PrefUtils.getStringWithDefault("config", "ad", "")));
		
		AppLogger.writeFormattedLog("WS_INSTALL_TRACKER", "Request", params.toString(), DateUtils.getCurrentDateTimeMillisIso());
		
		WebServiceClient webServiceClient = new WebServiceClient(context, this, imeiNumber);
		// Sent with no checksum and no grant type.
		return webServiceClient.requestWithGrant(ApiMethod.WS_INSTALL_TRACKER, params, "", "");
	}

	/**
	 * This method call WS_UPDATE_GCM_KEY service
	 */
	public boolean updateGcmKey(String newGCMKey) {
		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		// Sent with an empty checksum. Only the new push key goes to the builder.
		return webServiceClient.requestWithParams(ApiMethod.WS_UPDATE_GCM_KEY, ApiRequestBuilder.buildGcmKeyRequest(newGCMKey), "");
	}

	/**
	 * This method call WS_UPDATE_BOOKING_DETAILS service
	 */
	public boolean updateBookingDetails(SerializableModel tripDO) {
		// Stays empty unless tripDO is a TripDetails, so other models are sent with an empty
		// checksum.
		String strChecksum = "";
		if (tripDO instanceof TripDetails) {
			TripDetails bookingDO = (TripDetails) tripDO;
			ArrayList<String> arrCheckSum = new ArrayList<String>();
			arrCheckSum.add(mobileNumber);
			arrCheckSum.add(bookingDO.tripCode);
			// Signs mobile number, trip code and free minutes, the last turned into text.
			arrCheckSum.add(bookingDO.freeMinutes + "");
			strChecksum = computeChecksum(arrCheckSum, "UBD" + "_" + mobileNumber);
		}

		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		return webServiceClient.requestWithParams(ApiMethod.WS_UPDATE_BOOKING_DETAILS, ApiRequestBuilder.buildBookingDetailRequest(tripDO, mobileNumber, authKey, getDeviceId()), strChecksum);
	}

	/**
	 * This method call WS_UPDATE_USERPROFILE service
	 */
	public boolean updateUserProfile(String userId, String userName, String email, String Alertpersonname1, String Alertperson1contact, String Alertpersonname2, String Alertperson2contact,
			String trackingNumber, JSONArray images, boolean isOnly_image_upload) {
		// The userId, userName, email and trackingNumber parameters shadow the fields, so the
		// checksum and request use the caller's values. The mobile number and auth key still come
		// from the cached fields.
		ArrayList<String> arrCheckSum = new ArrayList<String>();
		arrCheckSum.add(mobileNumber);
		arrCheckSum.add(userId + "");
		arrCheckSum.add(email);
		String strChecksum = computeChecksum(arrCheckSum, "UD" + "_" + mobileNumber);
		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		return webServiceClient.requestWithParams(ApiMethod.WS_UPDATE_USERPROFILE, ApiRequestBuilder.buildProfileUpdateRequest(userId, userName, email, trackingNumber, authKey, mobileNumber, Alertpersonname1, Alertperson1contact,
				Alertpersonname2, Alertperson2contact, getDeviceId(), images, isOnly_image_upload), strChecksum);
	}

	/**
	 * This method call WS_ACCEPT_TC service
	 */
	public boolean acceptTermsConditions(String strMobileNumber) {

		WebServiceClient webServiceClient = new WebServiceClient(context, this);
		// Uses the caller's mobile number rather than the cached one, and sends no checksum.
		return webServiceClient.requestWithParams(ApiMethod.WS_ACCEPT_TC, ApiRequestBuilder.buildPhoneDeviceRequest(strMobileNumber,getDeviceId(),deviceType), "");
	}

	/**
	 * The userName parameter shadows the field. The signed text is "$$<mobile>|<email>|<name>$$"
	 * keyed by "UserProfile_" plus the cached mobile number.
	 */
	public boolean registerProfile(String emailAddress, String userName) {

		ArrayList<String> arrCheckSum = new ArrayList<String>();
		arrCheckSum.add(mobileNumber);
		arrCheckSum.add(emailAddress);
		arrCheckSum.add(userName);
		String strChecksum = computeChecksum(arrCheckSum, "UserProfile" + "_" + mobileNumber);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("name", userName));
		params.add(new BasicNameValuePair("email", emailAddress));
		// Missing UTM source or advertising id values are sent as empty strings and are not part
		// of the checksum.
		params.add(new BasicNameValuePair("utm", PrefUtils.getStringWithDefault("UTMDetails", PrefUtils.UTM_SOURCE, "")));
		params.add(new BasicNameValuePair("adv_id", PrefUtils.getStringWithDefault("config", "ad", "")));
		WebServiceClient webServiceClient = new WebServiceClient(context, this, getDeviceId());
		// Passes "register" as the grant type.
		return webServiceClient.requestWithGrant(ApiMethod.WS_POST_UPDATE_PROFILE, params, strChecksum, "register");
	}
}
