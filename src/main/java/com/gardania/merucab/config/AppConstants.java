/*
 * Holds app-wide literals and a small amount of mutable shared state, all as public static fields
 * with no methods. Final fields fix labels, codes, timings and map bounds. The non-final ones
 * (display names, intervals, bounds, selection and booking fields) can be reassigned from
 * anywhere, so every reader sees the latest write. The Vector lists and BookingInfo objects are
 * created once when the class loads and are shared by reference, so a caller that changes them
 * changes what all other code sees.
 */
package com.gardania.merucab.config;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.gardania.merucab.dataobjects.BookingInfo;
import com.gardania.merucab.dataobjects.City;
import com.gardania.merucab.dataobjects.MsgDataResponse;

import java.util.Vector;

public class AppConstants {
    public static final double DEFAULT_LATITUDE = 23.926009968362933;
    public static final double DEFAULT_LONGITUDE = 78.69872990995646;
    public static int PAGE_LIMIT = 40;
    public static final String CATEGORY_LOCAL = "Local";
    public static final String CATEGORY_RENTAL = "Rental";
    public static final String CATEGORY_AIRPORT = "Airport";
    public static final String CATEGORY_OUTSTATION = "Outstation";

    public static final String STATE_RESERVE = "Reserve";
    public static final String STATE_ENGAGE = "Engage";
    /**
     * Both names sit in one string separated by '|'. To split it with String.split, the pipe must
     * be escaped, because split takes a regular expression.
     */
    public static final String PROVIDER_NAMES = "Meru|Genie";
    public static final String TIME_NOW = "now";
    public static final String TIME_LATER = "later";
    public static final String CAR_HATCHBACK = "Hatchback";
    /**
     * ID values repeat across car groups: CAR_HATCHBACK_ID, CAR_SIX_PLUS_PRE_ID and
     * CAR_CITY_RIDES_ID are all 0x01, and CAR_SEDAN_ID equals CAR_SEDAN_EV_ID. An ID alone
     * therefore doesn't tell which group it came from.
     */
    public static final int CAR_HATCHBACK_ID = 0x01;
    public static final String CAR_SEDAN = "Sedan";
    public static final int CAR_SEDAN_ID = 0x02;
    public static final String CAR_SUV = "SUV";
    public static final int CAR_SUV_ID = 0x03;
    public static final String CAR_SIX_PLUS_PRE = "SixPlusPre";
    public static final int CAR_SIX_PLUS_PRE_ID = 0x01;
    public static final String CAR_SEDAN_EV = "SedanEV";
    public static final int CAR_SEDAN_EV_ID = 0x02;
    public static final String CAR_SEDAN_EVGO = "SedanEVgo";
    public static final int CAR_SEDAN_EVGO_ID = 0x05;
    public static final String CAR_MERU_EVE = "MeruEve";
    public static final int CAR_MERU_EVE_ID = 0x06;
    public static final String CAR_CITY_RIDES = "City Rides";
    public static final int CAR_CITY_RIDES_ID = 0x01;
    /**
     * Equals the number of CAR_*_NAME display names declared just below: eight, from Lite to Tempo
     * Traveller.
     */
    public static final int CAR_TYPE_LIMIT = 8;
    /**
     * These display names are not final, so code can rename a car type at runtime.
     * CAR_TEMPO_NAME_ALT further down holds the same text as a final field.
     */
    public static String CAR_LITE_NAME = "Lite";
    public static String CAR_COMFORT_NAME = "Comfort";
    public static String CAR_SIX_PLUS_NAME = "6 Plus";
    public static String CAR_SIX_PRO_NAME = "6 Pro";
    public static String CAR_EV_PREMIUM_NAME = "EV Premium";
    public static String CAR_EVGO_NAME = "EVGO";
    public static String CAR_EVE_NAME = "EVE";
    public static String CAR_TEMPO_NAME = "Tempo Traveller";
    public static final String APP_KEY_ONE = "YOUR_APP_KEY_ONE";
    public static final String APP_KEY_TWO = "YOUR_APP_KEY_TWO";
    public static final String APP_KEY_THREE = "YOUR_APP_KEY_THREE";
    /**
     * The status codes are not declared in numeric order. They are pending 1, confirmed 2,
     * assigned 3, started 4 and cancelled 6, and no status here uses 5.
     */
    public static final int BOOKING_STATUS_PENDING = 0x01;
    public static final int BOOKING_STATUS_CANCELLED = 0x06;
    public static final int BOOKING_STATUS_ASSIGNED = 0x03;
    public static final int BOOKING_STATUS_STARTED = 0x04;
    public static final int BOOKING_STATUS_CONFIRMED = 0x02;
    public static final int FLAG_ALL = 0x10;
    public static final int NO_SELECTION = -1;
    public static final int RESULT_LIMIT = 5;
    public static final int MODE_ONE = 0x01;
    public static final int MODE_TWO = 0x02;
    /**
     * Interval fields mix units: the _SECS values are in seconds and the _MS values in
     * milliseconds. RETRY_INTERVAL near the end has no unit in its name and, unlike
     * RETRY_INTERVAL_SECS, is not final.
     */
    public static final int REFRESH_INTERVAL_SECS = 30;
    public static final int RETRY_INTERVAL_SECS = 35;
    public static final int MAX_RECENT_ITEMS = 20;
    public static final int CODE_1 = 1;
    public static final int CODE_1_ALT = 1;


    public static final int MAX_SAVED_ADDRESSES = 40;
    public static final int SHORT_DELAY_MS = 1000;
    public static final int LONG_DELAY_MS = 2000;
    public static String PROMO_OFFER_TITLE = "Promotional Offer";
    public static final String TRACK_CAB_LABEL = "TRACK MY CAB";
    public static final String TRACK_RIDE_LABEL = "TRACK MY RIDE";
    /**
     * Corner coordinates for the bounds below. LatLngBounds takes the south-west corner first, so
     * the south latitude pairs with the west longitude and the north latitude with the east
     * longitude.
     */
    public static final double INDIA_NORTH_LAT = 34.161818;
    public static final double INDIA_SOUTH_LAT = 8.088306;
    public static final double INDIA_EAST_LNG = 88.923340;
    public static final double INDIA_WEST_LNG = 68.488770;
    /**
     * Final, so it keeps these corners even if INDIA_BOUNDS is reassigned.
     */
    public static final LatLngBounds INDIA_BOUNDS_BACKUP = new LatLngBounds(
            new LatLng(INDIA_SOUTH_LAT, INDIA_WEST_LNG), new LatLng(INDIA_NORTH_LAT,
            INDIA_EAST_LNG));
    /**
     * Starts at NO_SELECTION (-1), which no list index can equal, so readers can test for "nothing
     * chosen" before indexing.
     */
    public static int selectedPosition = NO_SELECTION;
    public static String lastSearchText = "";
    public static final String FLAG_TRUE = "1";
    public static final String USER_ID_KEY = "user_id";
    public static final int HTTP_OK = 200;
    public static final int ERROR_NONE = 0x00;
    public static final int CODE_2 = 0x02;
    public static final int CODE_2_ALT = 0x02;
    public static final int RESULT_OK_CODE = 1;
    public static final int PERMISSION_REQUEST_CODE = 7132;
    public static final String BROADCAST_PERMISSION = "com.gardania.merucabs.broadcastpermission";
    public static final String SUCCESS_STATUS = "success";
    public static final int CODE_16 = 0x10;
    public static final int CODE_14 = 0x0E;
    public static final int CODE_15 = 0x0F;
    public static final int CODE_12 = 0x0C;
    public static final int CODE_10 = 0x0A;
    public static final int CODE_11 = 0x0B;
    public static final int CODE_31 = 0x1F;
    public static final int CODE_32 = 0x20;
    public static final int CODE_33 = 0x21;
    public static final int CODE_34 = 0x22;
    public static final int CODE_39 = 0x27;
    public static final int CODE_41 = 0x29;
    public static final int CODE_20 = 0x14;
    public static final String PLATFORM_ANDROID = "Android";
    public static final String APP_PLATFORM = "AndroidApp";
    /**
     * Repeats the corner numbers as literals rather than using the constants above, so editing
     * those constants does not change this field. It is also not final and may be replaced at
     * runtime.
     */
    public static LatLngBounds INDIA_BOUNDS = new LatLngBounds(
            new LatLng(8.088306, 68.488770), new LatLng(34.161818,
            88.923340));
    public static String ACTION_LOGOUT = "com.gardania.merucab.ACTION.LOGOUT";
    public static String ACTION_CHECK_LOGIN_SUCCESS = "com.gardania.merucab.ACTION.CHECKLOGINSUCCESS";
    public static String ACTION_CHECK_LOGIN_FAIL = "com.gardania.merucab.ACTION.CHECKLOGINFAIL";
    /**
     * Half a second, given in milliseconds, unlike the _SECS intervals above.
     */
    public static long POLL_INTERVAL_MS = 500;
    public static String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";
    public static String ACTION_VERSION = "com.gardania.merucab.ACTION.VERSION";
    public static String ACTION_EXIT = "com.gardania.merucab.ACTION.EXIT";
    public static String APP_PACKAGE = "com.gardania.merucab";
    public static int RETRY_INTERVAL = 60;


    public static final int CAR_ID_3 = 0x3;


    public static final int STATUS_NONE = 0x0;


    public static final String CAR_TEMPO_NAME_ALT = "Tempo Traveller";


    public static boolean isOffline = false;

    /**
     * Each single Vector call locks the vector. A sequence of calls, such as size followed by get,
     * is not locked as a whole.
     */
    public static Vector<City> availableCabs = new Vector<City>();
    public static Vector<City> selectedCabs = new Vector<City>();
    public static Vector<MsgDataResponse.FavoriteAddress> promotionList = new Vector<MsgDataResponse.FavoriteAddress>();

    /**
     * Both booking objects exist from class load, so they are non-null until code assigns null.
     * Reassigning one replaces it for every reader.
     */
    public static BookingInfo currentBookingInfo = new BookingInfo();
    public static BookingInfo lastBookingInfo = new BookingInfo();
    /**
     * Plain static fields that any code can read and write. Nothing here coordinates access
     * between threads.
     */
    public static boolean isBookingInProgress = false;
    public static int pendingRequestCount = 0;

}
