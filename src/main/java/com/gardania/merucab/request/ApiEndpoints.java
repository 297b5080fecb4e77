/*
 * Collects the app's endpoint addresses as static strings and maps each ApiMethod to a request
 * type code and a URL. The base hosts are chosen once, at class initialization, from the
 * merucab.server system property or from fixed defaults. Every derived URL is concatenated from
 * those bases in declaration order during that same initialization. Callers pass an ApiMethod to
 * getRequestType for a small integer code and to getEndpointUrl for the full address. The two
 * switches are independent, so a method can have a request type but no URL. Reassigning a
 * non-final base field later does not change strings already built from it.
 */
package com.gardania.merucab.request;

/**
 * Houses all the API url constants. It also contains the Web URLs.
 */
public class ApiEndpoints {

    public static final int VOLLEY_REQ_TIMEOUT = 300000;
    public static final String JIO_PAY_BASE_URL = "https://pp2pay.jiomoney.com/reliance-webpay/v1.0/jiopayments";
    public static final String RECORD_MOBIKWIK_PAYMENT = "https://walletapi.mobikwik.com/paymentmappings";
    /**
     * Fragments ending in '=' or '?' carry no host; callers combine them with a value or with
     * further parameters.
     */
    public static final String MOBIKWIK_WALLET_PARAM = "WalletStatus=";
    public static final String MOBIKWIK_PATH_STATUS_V2 = "WalletStatusV2?";
    public static final String MOBIKWIK_ACTION_OTP = "OTPGeneration";
    public static final String MOBIKWIK_ACTION_CHECK_BALANCE = "CheckBalance";
    public static final String MOBIKWIK_ACTION_ACKNOWLEDGE = "Acknowledge";
    public static final String MOBIKWIK_ACTION_REGISTER = "Register";
    public static final String MOBIKWIK_UPDATE_WALLET_PROVIDER = "UpdateProvider";
    public static final String MOBIKWIK_ACTION_FETCH_CARDS = "FetchCards";
    public static final String MOBIKWIK_PATH_ADD_MONEY = "AddMoney?MobileNo=";
    public static final String MOBIKWIK_ACTION_DELETE_CARD = "DeleteCard";

    /**
     * Relative paths that getEndpointUrl appends to API_BASE_URL; for example, PATH_USER yields
     * apiBaseURL + "api/user/profile".
     */
    public static final String PATH_USER_PROFILE = "user";
    public static final String PATH_USER = "user/profile";
    public static final String PATH_IBM_PROFILE = "imc/update/";
    public static final String PATH_DROP_LOCATION = "exactometer/update_drop/";
    public static final String PATH_INSTALLS = "installs";

    /**
     * VERSION is mutable while APP_VERSION is final, and only APP_VERSION is folded into the web
     * page URLs below.
     */
    public static String VERSION = "6.2.42";
    public static final String APP_VERSION = "233";
    public static final String API_VERSION = "1.0";

    public static String razorayOrgdersUrl = "https://api.razorpay.com/v1/orders";

    public static boolean isProduction = true;
    /** When the system property "merucab.server" is set (e.g. http://127.0.0.1:8080/), every base URL points under it. */
    private static final String SERVER = System.getProperty("merucab.server");
    /**
     * SERVER is concatenated with no separator, so it must end in '/'. A value S/ gives apiBaseURL
     * S/app/, and API_BASE_URL below then becomes S/app/api/. An unset property reads as null and
     * selects the fixed default instead.
     */
    public static String apiBaseURL = SERVER != null ? SERVER + "app/" : "https://cabapp.example/";
    public static String BASE_URL_WEB = SERVER != null ? SERVER + "web/" : "https://www.cabweb.example/";
    public static String BASE_URL_MOBILE_APP = SERVER != null ? SERVER + "mobile/" : "https://mobileapp.cabservice.example/";
    public static String BASE_URL_MAPS = SERVER != null ? SERVER + "maps/" : "https://maps-api.cabweb.example/";
    public static final String BLOCKED_ADDRESS_URL = "https://quality-storage.example/customer-app-blocked-address/blocked-address.json";
    public static final String FREECHARGE_ADD_WALLET = "https://checkout.freecharge.in/api/v1/co/oauth/wallet/add";
    /**
     * Built once at class load. With APP_VERSION 233 this is BASE_URL_WEB followed by
     * mobile/tnc.html?version=233. The base fields must stay declared above these lines, because
     * static initializers run in textual order.
     */
    public static final String WEB_TERMS_URL = BASE_URL_WEB + "mobile/tnc.html?version=" + APP_VERSION;
    public static String WEB_FAQ_URL = BASE_URL_WEB + "mobile/meru_faq.php?&header=FAQ";
    public static String WEB_ABOUT_URL = BASE_URL_WEB + "mobile/about_meru.php?header=About%20Us";
    public static String WEB_PAYMENT_FAQ_URL = BASE_URL_WEB + "mobile/meru_faq-payment.html?version=" + APP_VERSION;
    /**
     * Ends in "&r=", so the caller appends the r value.
     */
    public static String WEB_OFFERS_URL = BASE_URL_WEB + "mobile/offers/index.html?version=" + APP_VERSION + "&r=";
    public static String WEB_CORONA_VIRUS_URL = BASE_URL_WEB + "coronavirus";
    public static String WEB_SWITCH_ALL_URL = BASE_URL_WEB + "switchall?id=";
    public static String MOBIKWIK_TOPUP_URL = "https://www.mobikwik.com/topupmoneytowallet";

    /**
     * A qualified reference such as ApiEndpoints.apiBaseURL still compiles if moved above the
     * field's declaration. It would then read null and yield strings like "nullapi/", so these
     * lines must stay after the base URL fields.
     */
    public static final String API_BASE_URL = ApiEndpoints.apiBaseURL + "api/";

    public static String ASSETS_GENIE_USERS_API = ApiEndpoints.apiBaseURL + "assets/GenieServices/GenieUsersAPI.php";
    public static String ASSETS_GENIE_BOOKING_API = ApiEndpoints.apiBaseURL + "assets/GenieServices/GenieBookingAPI.php";
    public static String ASSETS_GENIE_SERVICES_API = ApiEndpoints.apiBaseURL + "assets/GenieServices/GenieServicesAPI.php";
    /**
     * Same path as WS_SYNC_SERVICES, but absolute; getEndpointUrl returns this form for
     * WS_GET_MERUMASTERDETAILWITHSYNCH.
     */
    public static String SYNC_SERVICES_USERS_API = ApiEndpoints.apiBaseURL + "api/sync/services";
    public static String UPDATE_FAVORITE_ADRESSES_API = ApiEndpoints.apiBaseURL + "api/user/favorite/update/";
    public static String VALIDATE_EMAIL_API =  ApiEndpoints.apiBaseURL + "api/email/validate/";
    public static final String ICE_ALERT_URL = ApiEndpoints.apiBaseURL + "api/ice/alert/";
    public static final String OTP_GENERATE_URL = ApiEndpoints.apiBaseURL + "api/otp/generate";
    public static final String OTP_VERIFY_URL = ApiEndpoints.apiBaseURL + "api/otp/verify";
    public static String EMPLOYEE_RIDES = ApiEndpoints.apiBaseURL + "engage/backend/employeeRides";
    public static String CANCEL_PD = ApiEndpoints.apiBaseURL + "engage/backend/cancelPD";
    public static String PROFILE = ApiEndpoints.apiBaseURL + "engage/backend/profile";

    /**
     * Map endpoints hang off BASE_URL_MAPS. When the server property is set to S/, this becomes
     * S/maps/maps/directions, because both the base and the path contribute a maps segment.
     */
    public static final String WS_GET_DIRECTION = ApiEndpoints.BASE_URL_MAPS + "maps/directions";
    public static final String SUPPORTED_LONG_DISTANCE_LOCATIONS_URL = ApiEndpoints.BASE_URL_MAPS + "api/ld";
    public static final String SUPPORTED_LOCATIONS_URL = ApiEndpoints.BASE_URL_MAPS + "api/gld?";
    public static final String GEOCODE_URL = BASE_URL_MAPS + "maps/geocode";
    public static final String DISTANCE_MATRIX_URL = BASE_URL_MAPS + "maps/distancematrix";

    public static String TAGGING_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "Tagging/V1/Tagging";
    public static String NEAR_BY_CABS_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "NearbyCabsV14/V1/NearByCabs";
    public static String TAGGING_ACK_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "Tagging/V1/TaggingAck";
    public static String GET_BALANCE = ApiEndpoints.BASE_URL_MOBILE_APP + "Wallet/v1/Balance";
    public static String JOB_DETAILS = ApiEndpoints.BASE_URL_MOBILE_APP + "Tagging/V1/GetJobDetailsByCabNo";
    /**
     * Ends in "DeviceId=", so the device id must be appended before the request is sent.
     */
    public static String TRACK_MY_CAB = ApiEndpoints.BASE_URL_MOBILE_APP + "CabTrackACS/GetTrackMyCab.svc/rest/TrackMyCabV2?DeviceId=";
    /**
     * URLs ending in '?' expect the caller to append the whole query string.
     */
    public static String GET_CAB_VERIFICATION_INFO = ApiEndpoints.BASE_URL_MOBILE_APP + "MCabBooking/Booking.svc/rest/CabVerificationInfo?";
    public static String GET_TAG_TRIP_DETAILS = ApiEndpoints.BASE_URL_MOBILE_APP + "MCabBooking/Booking.svc/rest/TagTripDetails?";
    public static String WS_GET_REFERRAL_EARN_DETAILS = ApiEndpoints.BASE_URL_MOBILE_APP + "CabBookingACS/Booking.svc/rest/GetReferalEarnDetails?";
    public static final String WS_GOOGLE_SAVE_G_AUTH_INFO_URL = BASE_URL_MOBILE_APP + "MCabBooking/Booking.svc/rest/SaveGAuthInfo?";

    public static String FARE_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "ExactoFare/V4/GetFare";
    public static final String WALLET_NOT_ACK_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "PushNotificationACK/V1/WalletNotAck";
    public static String WS_RIDE_SHARE_MATCH = ApiEndpoints.BASE_URL_MOBILE_APP + "MIRideShareNow/V1/GetMatch";
    public static final String userPaymentUrl = ApiEndpoints.BASE_URL_MOBILE_APP + "MWPay/UserPayment.svc/";

    public static final String WS_POST_CUSTOMER_TAGTAG_EVENTS = ApiEndpoints.BASE_URL_MOBILE_APP + "CustomerAppEvents/TagCustomerEvents";
    public static final String GET_BOOKING_DATA = ApiEndpoints.BASE_URL_MOBILE_APP + "UserBookingDetails/api/BookingDataV3";
    public static final String JOB_BOOKING = ApiEndpoints.BASE_URL_MOBILE_APP + "JobBookingDetails/api/JobBooking?";
    public static final String TRIP_FEEDBACK = ApiEndpoints.BASE_URL_MOBILE_APP + "TripFeedback/api/TripFeedback";
    public static final String RAZOR_PAYMENT = ApiEndpoints.BASE_URL_MOBILE_APP + "MeruPaymentWeb/RazorPayment";
    public static final String RAZOR_ADD_CARD = ApiEndpoints.BASE_URL_MOBILE_APP + "MeruPaymentWeb/RazorAddCard";
    public static final String DELETE_RAZOR_CARD = ApiEndpoints.BASE_URL_MOBILE_APP + "MeruPaymentApp/v1/deleteCard";
    public static final String RECENT_ADDRESS_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "RecentAddressAPI/api/GetRecentAddressWithSpots";
    public static final String CANCEL_BOOKING_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "BookingCancellation/api/CancelBooking";
    public static final String CUSTOMER_BOOKING_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "CustomerAirportCabBooking/V1/CustomerBooking";
    public static final String CORPORATE_AIRPORTBOOKING_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "CorporateBooking/V1/CorporateAirportBooking";
    public static final String GET_CAROUSEL_FOR_APP_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "CustomerAirportCabBooking/V1/GetCarouselForApp";
    public static final String GET_APPDISPLAY_OFFERS = ApiEndpoints.BASE_URL_MOBILE_APP + "AppDisplayOffersWebAPI/GetAppDisplayOffers";

    public static final String CURRENT_BOOKING = ApiEndpoints.BASE_URL_MOBILE_APP + "booking/currentbooking/book";
    public static final String ADVANCE_BOOKING = ApiEndpoints.BASE_URL_MOBILE_APP + "booking/advancebooking/book";
    public static final String BOOKINGS_LIST = ApiEndpoints.BASE_URL_MOBILE_APP + "mybookingslist/api/bookings";
    public static final String SEND_RECEIPT = ApiEndpoints.BASE_URL_MOBILE_APP + "SendReceipt/api/Send";
    public static final String UPDATE_DROP_LOCATION = ApiEndpoints.BASE_URL_MOBILE_APP + "UpdateDropLocation/api/Update";
    public static final String WEATHER_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "weather/v1/current";

    public static final String RESERVE_BOOKING_LSIT_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "Reserve/v1/reservebookinglist";
    public static final String PRE_BOOKING_DATA_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "Reserve/v1/prebookingdata";
    public static final String RESERVE_BOOKING_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "Reserve/v2/booking";
    /**
     * Ends in "reservebooking_Id=", so the booking id is appended by the caller.
     */
    public static final String RESERVE_BOOKING_DETAIL_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "Reserve/v1/bookingdetail?reservebooking_Id=";
    public static final String RESCHEDULE_BOOKING_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "Reserve/v1/reschedulebooking";
    public static final String TRIP_END_ACK_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "ETSBooking/tripendacknowledgement";

    public static String REVERSE_GEOCODE_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "GeoCodeInfo/ReverseGeoCoding?";
    /**
     * Ends in "id=", so the caller supplies the id value.
     */
    public static String WS_GET_EBILL = ApiEndpoints.BASE_URL_MOBILE_APP + "TaxInvoice/ebill?id=";
    public static String CREATE_ORDER_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "MeruPaymentApp/CreateOrder";
    public static String SUCCESS_CALLBACK_URL = ApiEndpoints.BASE_URL_MOBILE_APP + "MeruPaymentApp/SuccessCallBack";


    /**
     * Bare operation names and relative paths with no host; neither method below combines them
     * with a base URL.
     */
    public static String GET_PREVIOUS_BOOKING_METHOD = "getPreviousBookings";
    public static String UPDATE_USER_PROFILE_METHOD = "updateUserDetails";
    public static String ADD_TAG_METHOD = "addTag";
    public static String ADD_FAVOURITE_ADDRESS_METHOD = "addFavoriteAddress";
    public static String GET_FAVOURITE_ADDRESS_METHOD = "getFavoriteAddress";
    public static String MAKE_ALERT_METHOD = "makeAlert";
    public static String DELETE_FAVOURITE_ADDRESS_METHOD = "deleteFavoriteAddress";
    public static String WS_SYNC_SERVICES = "api/sync/services";
    public static String CITY_PACKAGE_DETAILS_METHOD = "CityFares/v1/GetPackageDetails";
    public static String ALERT_DETAILS_METHOD = "getAlertDetails";
    public static String CHECK_ANDROID_VERSION_METHOD = "checkAndroidVersion";
    public static String ACCEPT_TC_METHOD = "acceptTandC";
    public static String SAVE_BOOKING_DATA_METHOD = "UpdateBookingDetails";
    public static String PUSH_NOTIFY_METHOD = "check_notify";


    /**
     * Returns 1 for the first case group and 2 for everything else, including null and any method
     * not listed. For example, WS_TAG_TRIPDETAILS gives 1 and WS_USER_LOGIN gives 2.
     * WS_POST_PAYMENT_API has no case here, so it falls to default and also gives 2.
     */
    public static int getRequestType(ApiMethod wsMethod) {
        // A missing method falls back to the default request type
        if (wsMethod == null) {
            // The null check has to come before the switch, because switching on a null enum
            // reference throws NullPointerException.
            return 2;
        }
        switch (wsMethod) {


            case WS_GET_RADIS_TRACK_MY_CAB:
            case WS_CHECK_RADIS_COUPON_CODE:
            case WS_GOOGLE_NOW_USER_REGISTRATION:
            case WS_CHECK_USER_STATUS:
            case WS_GET_CABVERFICATION_INFO:
            case WS_TAG_TRIPDETAILS:
            case WS_WAITLIST_NOTIFICATION:
            case WS_GET_EARN_DETAILS:
            case WS_UPDATE_WALLET_ACKNOWLEDGEMNET:
                return 1;


            // Every case from here down returns 2, the same as default, so only the group above
            // yields a different code. Adding a method to this list does not change its result.
            case WS_NEAR_BY_CABS:
            case WS_USER_LOGIN:
            case WS_GET_USER_PROFILE:
            case WS_REGISTER:
            case WS_FORGOT_PASSWORD:
            case WS_CHANGE_PASSWORD:
            case WS_GET_PREVIOUS_BOOKINGS:
            case WS_UPDATE_USERPROFILE:
            case WS_UPDATE_GCM_KEY:
            case WS_GET_BOOKING_DETAILS:
            case WS_GET_BOOKING_DETAILS_FROM_MOBILE:
            case WS_RATE_EXPERIENCE:
            case WS_ADD_TAG:
            case WS_BOOK_MERU:
            case WS_ADD_FEEDBACK:
            case WS_RIDESHARE_BOOKING:
            case WS_GENRATE_OTP:
            case WS_VERIFY_OTP:
            case WS_CANCEL_BOOKING:
            case WS_ADD_FAVORITE_ADDRESS:
            case WS_GET_FAVORITE_ADDRESS:
            case WS_UPDATE_FAVORITE_ADDRESS:
            case WS_MAKE_ALERT:
            case WS_GET_FAVOURITE_BY_CITY:
            case WS_DELETE_FAVORITE_ADDRESS:
            case WS_CEP_UPDATE_USER_INFO:
            case WS_GET_MERUMASTERDETAILWITHSYNCH:
            case WS_GET_TRIP_RECEIPT:
            case WS_GET_ALERT_DETAILS:
            case WS_UPDATE_ICE:
            case WS_ACCEPT_TC:
            case WS_CHECK_ANDROID_VERSION:
            case WS_UPDATE_PROMO_COUNT:
            case WS_GET_UNPAID:
            case WS_CURRENT_BOOKING:
            case WS_RIDE_SHARE:
            case WS_UPDATE_BOOKING_DETAILS:
            case WS_POST_UPDATE_PROFILE:
            case WS_INSTALL_TRACKER:
            case WS_POST_UPDATE_IBM_PROFILE:
            case WS_POST_UPDATE_DROP_LOCATION:
                return 2;

            case WS_CHECK_EMAIL_VALID:
                return 2;

            default:
                return 2;
        }

    }

    /**
     * Method to provide the endpoint URL for the WS API methods passed as an argument
     */
    public static String getEndpointUrl(ApiMethod wsMethod) {
        // Stays null for any method without a case, such as WS_CHECK_USER_STATUS or
        // WS_WAITLIST_NOTIFICATION, so callers get null back rather than an exception.
        String url = null;
        // Unlike getRequestType there is no null check here, so a null wsMethod throws
        // NullPointerException at this switch.
        switch (wsMethod) {

            case WS_USER_LOGIN:
            case WS_FORGOT_PASSWORD:
            case WS_REGISTER:
            case WS_UPDATE_PROMO_COUNT:
            case WS_UPDATE_GCM_KEY:
            case WS_CHECK_ANDROID_VERSION:
            case WS_ACCEPT_TC:
            case WS_CHANGE_PASSWORD:
            case WS_UPDATE_USERPROFILE:
                // Nine methods share this one URL, so the URL alone does not tell them apart.
                url = ASSETS_GENIE_USERS_API;
                break;

            case WS_ADD_FAVORITE_ADDRESS:
            case WS_GET_FAVORITE_ADDRESS:
            case WS_GET_FAVOURITE_BY_CITY:
            case WS_UPDATE_FAVORITE_ADDRESS:
            case WS_DELETE_FAVORITE_ADDRESS:
            case WS_MAKE_ALERT:
            case WS_GET_ALERT_DETAILS:
            case WS_UPDATE_ICE:
            case WS_ADD_TAG:
                // This group likewise maps nine methods to a single shared services URL.
                url = ASSETS_GENIE_SERVICES_API;
                break;

            case WS_POST_UPDATE_PROFILE:
                // Concatenated on every call: API_BASE_URL + "user/profile" gives apiBaseURL +
                // "api/user/profile".
                url = API_BASE_URL + PATH_USER;
                break;

            case WS_CANCEL_BOOKING:
            case WS_BOOK_MERU:
            case WS_ADD_FEEDBACK:
            case WS_RATE_EXPERIENCE:
            case WS_GET_PREVIOUS_BOOKINGS:
            case WS_GET_BOOKING_DETAILS:
            case WS_GET_BOOKING_DETAILS_FROM_MOBILE:
            case WS_GET_UNPAID:
            case WS_GET_TRIP_RECEIPT:
            case WS_UPDATE_BOOKING_DETAILS:
            case WS_RIDESHARE_BOOKING:
            case WS_CURRENT_BOOKING:
                // Twelve booking-related methods resolve to the same booking URL.
                url = ASSETS_GENIE_BOOKING_API;
                break;

            case WS_GET_USER_PROFILE:
                // Gives apiBaseURL + "api/user", which differs from the WS_POST_UPDATE_PROFILE URL
                // only by the trailing "/profile".
                url = API_BASE_URL + PATH_USER_PROFILE;
                break;

            case WS_POST_UPDATE_IBM_PROFILE:
                url = API_BASE_URL + PATH_IBM_PROFILE;
                break;

            case WS_POST_UPDATE_DROP_LOCATION:
                url = API_BASE_URL + PATH_DROP_LOCATION;
                break;

            case WS_INSTALL_TRACKER:
                url = API_BASE_URL + PATH_INSTALLS;
                break;

            case WS_NEAR_BY_CABS:
                url = NEAR_BY_CABS_URL;
                break;
            case WS_RIDE_SHARE:
                // WS_RIDE_SHARE maps to the GetMatch endpoint, whereas WS_RIDESHARE_BOOKING goes
                // to the shared booking URL above.
                url = WS_RIDE_SHARE_MATCH;
                break;


            case WS_GOOGLE_NOW_USER_REGISTRATION:
                url = WS_GOOGLE_SAVE_G_AUTH_INFO_URL;
                break;
            case WS_GET_MERUMASTERDETAILWITHSYNCH:
                url = SYNC_SERVICES_USERS_API;
                break;

            case WS_TAG_TRIPDETAILS:
                url = GET_TAG_TRIP_DETAILS;
                break;
            case WS_GET_EARN_DETAILS:
                url = WS_GET_REFERRAL_EARN_DETAILS;
                break;

            case WS_GET_CABVERFICATION_INFO:
                url = GET_CAB_VERIFICATION_INFO;
                break;
            case WS_GENRATE_OTP:
                url = OTP_GENERATE_URL;
                break;
            case WS_VERIFY_OTP:
                url = OTP_VERIFY_URL;
                break;
            case WS_CHECK_EMAIL_VALID:
                url = VALIDATE_EMAIL_API;
                break;

            // WS_POST_PAYMENT_API has a URL here but no explicit case in getRequestType, so it
            // takes the default code 2.
            case WS_POST_PAYMENT_API:
                url = RAZOR_PAYMENT;
                break;

        }

        return url;

    }
}
