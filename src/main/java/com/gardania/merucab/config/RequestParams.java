/*
 * Gathers the string keys used to name request headers, parameters and passed values, as fields
 * only. HttpRequestTask uses seven of them as HTTP header names on every request. For the rest,
 * the sender and the receiver must agree on the exact string value, not on the constant name.
 */
package com.gardania.merucab.config;

public class RequestParams {


    public static final String LANG = "Lang";
    public static final String BOOKING_TYPE = "BookingType";
    public static final String SCHEDULE_PICKUP_DATE = "schedulePickupDate";
    public static final String SCHEDULE_PICKUP_TIME = "schedulePickupTime";
    public static final String COLOR_CODE = "ColorCode";
    /**
     * Header name under which HttpRequestTask sends the checkSum passed to its constructor.
     */
    public static final String MID = "Mid";
    public static final String CAB_LIST = "CabList";
    public static final String EMPTY = "";
    public static final String MULTI_WALLET = "MultiWallet";
    public static final String PLACE_DO = "place_do";
    public static final String GOOGLE_BOOKING = "googlebooking";


    public static final String JOB_TYPE_ID = "jobtypeid";
    /**
     * HttpRequestTask sends this header with the fixed value "1". DeviceId carries the device's
     * ANDROID_ID, and AppVersion and ApiVersion carry fixed strings.
     */
    public static final String DEVICE_TYPE = "DeviceType";
    public static final String DEVICE_ID = "DeviceId";
    public static final String APP_VERSION = "AppVersion";
    public static final String API_VERSION = "ApiVersion";
    /**
     * Header for the auth key read from the login_cred preferences. Mobilenumber, two lines down,
     * carries the stored mobile number.
     */
    public static final String OAUTH_TOKEN = "Oauthtoken";
    public static final String MOBILE_NUMBER = "Mobilenumber";
    public static final String GRANT_TYPE = "GrantType";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String DRIVER_NUMBER = "driver_number";
    public static final String BUNDLE = "Bundle";
    public static final String ACTION = "Action";
    public static final String PROVIDER_ID = "ProviderID";
    public static final String BALANCE = "Balance";
    public static final String TYPE = "Type";

    public static final String BOOK_MERU_DO = "bookmerudo";
    public static final String TAG = "TAG";
    public static final String FAVORITE_DO = "favoritedo";
    public static final String USER = "USER";
    public static final String BOOKING_DO = "bookingdo";


    public static final String PICKUP_DO = "PickupDo";
    public static final String ESTIMATE_DO = "estimatedo";
    public static final String DROP_DO = "DropDo";
    public static final String PHONE_NO = "phoneno";
    public static final String DROP_INFO = "DropInfo";
    public static final String HINT = "hint";
    public static final String MID_POINT_1_INFO = "MidPoint1Info";
    public static final String SEARCH_TYPE = "SearchType";
    public static final String MID_POINT_2_INFO = "MidPoint2Info";
    public static final String MID_POINT_ALLOWED = "MidPointAllowed";
    public static final String PICKUP_INFO = "PickupInfo";
    public static final String IS_MID_POINT_EDITABLE = "isMidPointEditable";
    public static final String LOCATION_INFO = "LocationInfo";
    public static final String IS_PICKUP_AIRPORT = "isPickupAirport";
    public static final String POLY_DETAILS = "PolyDetails";
    public static final String IS_USER_ON_AIRPORT = "isUserOnAirport";
    public static final String POLY_NAME = "PolyName";
    /**
     * The key text differs from the constant name: the value is booking_type_search.
     */
    public static final String BOOKING_TYPE_SEARCH_KEY = "booking_type_search";
    public static final String RESERVE_BOOK = "reserveBook";
    public static final String FAVOURITES = "favourites";
    public static final String RESERVE_BOOKING_DO = "reserveBookingDO";
    public static final String EDIT = "edit";


    /**
     * COME_FROM and IS_RAC are not final, so any code can reassign the key text. A value stored
     * under the old text won't be found under the new one.
     */
    public static String COME_FROM = "meruFly_comeFrom";

    /**
     * The literal is spelled market_place_applicabel, and whoever reads this key must use that
     * exact text.
     */
    public static final String MARKET_PLACE_APPLICABLE = "market_place_applicabel";

    public static String IS_RAC = "IsRAC";

    public static final String FAVOURITE = "favourite";

    public static final String FROM = "From";
    public static final String PACKAGE = "package";
    public static final String DEFAULT_WALLET = "default_wallet";
    /**
     * Same text as AppConstants.TIME_LATER but a separate constant, so changing one leaves the
     * other as it was.
     */
    public static final String LATER = "later";
    public static final String TRACK = "track";
    public static final String REQUEST_FROM = "request_from";
    public static final String IS_OTHERS_BOOKING = "is_others_booking";
    public static final String ADDRESS = "Address";
    public static final String PICKUP_ADDRESS = "PickUpAddress";
    public static final String LAT = "Lat";

}
