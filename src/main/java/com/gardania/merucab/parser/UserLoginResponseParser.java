/*
 * Turns a login or profile response into a UserProfile and updates shared booking info and local
 * stores along the way. The constructor reads the stream into a string and calls parse, while the
 * SAX endElement only records the element name and logs the buffered text. For code 200 from
 * WS_USER_LOGIN or WS_GET_USER_PROFILE, parse builds either a full profile from data.details or a
 * minimal one holding the mobile number and token. It also writes tagged addresses into
 * AppConstants and UserAddressStore and corporate reasons and cost centers into CorporateDao, and
 * it starts a thread that fills the booking's currency symbol. getResult returns the profile, or
 * the message when no profile was built or it was discarded.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.booking.CorporateDao;
import com.gardania.merucab.booking.UserAddressStore;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.SearchFilter;
import com.gardania.merucab.dataobjects.SortOption;
import com.gardania.merucab.dataobjects.UserProfile;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;

public class UserLoginResponseParser extends ResponseParser {
    private static final String TAG = UserLoginResponseParser.class.getSimpleName();
    /**
     * Selects which responses build a profile and names the log entries; parse calls toString on
     * it, so it must not be null.
     */
    private ApiMethod wsMethod;
    private int statusCode = 0;
    private String currentElement;
    private String message = null;
    /**
     * Set only by parse and cleared again when parse throws, so a non-null value means a matching
     * response was parsed without an exception.
     */
    UserProfile profile = null;

    /**
     * All parsing happens here; if reading the stream fails, the failure is logged and the parser
     * keeps status 0 and a null message, so getResult returns null.
     */
    public UserLoginResponseParser(ApiMethod method, InputStream inStream) {
        wsMethod = method;
        try {
            String response = CryptoUtils.convertStreamToString(inStream);
            parse(response);
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    @Override
    public Object getResult() {
        // Callers get a UserProfile on success and the server's message String otherwise, so they
        // must check the type before casting; both are null when the stream could not be read.
        return profile != null ? profile : message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        buffer.append(ch, start, length);
    }

    @Override
    public int getStatus() {
        return statusCode;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Only the element's own name is kept in currentElement; nothing here parses the buffered
        // text, which is just logged.
        currentElement = "userLoginReturn";
        currentElement = localName;

        AppLogger.logWarning("Response", buffer.toString());
    }

    @Override
    public void parse(String result) {

        AppLogger.logWarning(wsMethod + " Response", result);
        // The response is logged three ways, including a timestamped formatted entry under the
        // method's name.
        AppLogger.writeFormattedLog(wsMethod.toString(), "Response", result,
            DateUtils.getCurrentDateTimeMillis());
        AppLogger.log("~~~~~@@@@@@@$$$$$$", result);

        try {

            JSONObject jsonData = new JSONObject(result);

            // code and message are required; if either is missing, the catch below resets the
            // status to 0.
            statusCode = jsonData.getInt("code");

            message = jsonData.getString("message");

            // The block runs only for code 200 together with WS_USER_LOGIN or WS_GET_USER_PROFILE;
            // any other method or code leaves profile null, and getResult then returns the
            // message.
            if (statusCode == 200 && !(wsMethod == ApiMethod.WS_REGISTER ||
                wsMethod == ApiMethod.WS_POST_UPDATE_PROFILE
                || wsMethod == ApiMethod.WS_POST_UPDATE_IBM_PROFILE
            )
                && (wsMethod == ApiMethod.WS_USER_LOGIN || wsMethod == ApiMethod.WS_GET_USER_PROFILE)) {

                // data is required here: getJSONObject throws if it is missing, and the catch
                // turns that into status 0.
                JSONObject dataObject = jsonData.getJSONObject("data");

                // A details object selects the full profile path; without it, only the mobile
                // number and an optional token are taken from data itself in the else branch.
                if (dataObject.has("details")) {
                    JSONObject detailsObject = dataObject.getJSONObject("details");

                    JSONObject homeAddObject = null;
                    JSONObject officeAddobject = null;
                    JSONObject bookingsObject = null;

                    if (dataObject.has("bookings")) {
                        bookingsObject = dataObject.getJSONObject("bookings");
                    }

                    // The profile is assigned before the required fields are read. If a getX call
                    // throws partway through, the handler below drops the partly filled profile
                    // and getResult returns the message.
                    profile = new UserProfile();

                    profile.setShowPromo(dataObject.optInt("show_promo"));
                    profile.setWalletPromoUrl(dataObject.optString("WalletPromoUrl"));
                    // Required keys are id, title, name, profile_image, email, mobile_num,
                    // tracking_num, both contact name and number pairs, both tagged address ids
                    // and created_date; any missing one throws and the profile is discarded.
                    profile.setUserId(detailsObject.getInt("id"));
                    profile.setTitle(detailsObject.getString("title"));
                    profile.setName(detailsObject.getString("name"));
                    profile.setProfileImage(detailsObject.getString("profile_image"));
                    if (detailsObject.has("tandc")) {
                        profile.setTermsAndConditions(detailsObject.getInt("tandc"));
                    }

                    if (detailsObject.has("auth_token")) {
                        profile.setAuthToken(detailsObject.getString("auth_token"));
                    }
                    profile.setEmail(detailsObject.getString("email"));
                    profile.setMobileNumber(detailsObject.getString("mobile_num"));
                    profile.setTrackingNumber(detailsObject.getString("tracking_num"));
                    profile.setContactName1(detailsObject.getString("contact1_name"));
                    profile.setContactNumber1(detailsObject.getString("contact1_number"));
                    profile.setContactName2(detailsObject.getString("contact2_name"));
                    profile.setContactNumber2(detailsObject.getString("contact2_number"));
                    profile.setEmergencyContacts(detailsObject.optString("emergency_contacts"));
                    profile.setHomeAddressId(detailsObject.getInt("home_tagged_address_id"));
                    profile.setOfficeAddressId(detailsObject.getInt("office_tagged_address_id"));
                    profile.setCreatedDate(detailsObject.getString("created_date"));

                    if (dataObject.has("home_address")) {
                        homeAddObject = dataObject.getJSONObject("home_address");
                    }
                    // A home address is used only when it has a title. Its fields overwrite the
                    // shared AppConstants.currentBookingInfo, which is then passed to
                    // saveTaggedAddress with the constant 1000 and the user id, so setUserId must
                    // already have run.
                    if (homeAddObject != null && homeAddObject.has("title")) {
                        AppConstants.currentBookingInfo.title = homeAddObject.getString("title");
                        AppConstants.currentBookingInfo.name = homeAddObject.getString("name");
                        AppConstants.currentBookingInfo.email = homeAddObject.getString("email");
                        AppConstants.currentBookingInfo.mobileNum = homeAddObject.getString("mobile_num");
                        // URLDecoder turns + into spaces and decodes %XX escapes as UTF-8; a
                        // malformed escape throws IllegalArgumentException, which the catch below
                        // also handles.
                        AppConstants.currentBookingInfo.address = URLDecoder.decode(homeAddObject.getString("address"),
                            "UTF-8");
                        AppConstants.currentBookingInfo.latitude = parseDouble(homeAddObject.getString("latitude"));
                        AppConstants.currentBookingInfo.longitude = parseDouble(homeAddObject.getString("longitude"));
                        AppConstants.currentBookingInfo.homeTaggedAddressId = homeAddObject.getInt("home_tagged_address_id");

                        new UserAddressStore().saveTaggedAddress(1000, AppConstants.currentBookingInfo
                            , profile.getUserId());
                    }

                    if (dataObject.has("office_address")) {
                        officeAddobject = dataObject.getJSONObject("office_address");
                    }

                    // The office address follows the same steps, written into
                    // AppConstants.lastBookingInfo and saved with the constant 2000; here the
                    // tagged id is read as a string through parseInt, while the home id uses
                    // getInt.
                    if (officeAddobject != null && officeAddobject.has("title")) {
                        AppConstants.lastBookingInfo.title = officeAddobject.getString("title");
                        AppConstants.lastBookingInfo.name = officeAddobject.getString("name");
                        AppConstants.lastBookingInfo.email = officeAddobject.getString("email");
                        AppConstants.lastBookingInfo.mobileNum = officeAddobject.getString("mobile_num");
                        AppConstants.lastBookingInfo.address = URLDecoder.decode(officeAddobject.getString("address"),
                            "UTF-8");
                        AppConstants.lastBookingInfo.latitude = parseDouble(officeAddobject.getString("latitude"));
                        AppConstants.lastBookingInfo.longitude = parseDouble(officeAddobject.getString("longitude"));
                        AppConstants.lastBookingInfo.homeTaggedAddressId = parseInt(officeAddobject.getString("office_tagged_address_id"));

                        new UserAddressStore().saveTaggedAddress(2000, AppConstants.lastBookingInfo
                            , profile.getUserId());
                    }
                    JSONObject ratingObject = null;

                    if (dataObject.has("rating")) {
                        ratingObject = dataObject.getJSONObject("rating");
                    }

                    // Rating texts are keyed by the strings "3" and "5"; optString stores an empty
                    // string for either one that is missing.
                    if (ratingObject != null) {
                        profile.setThreeText(ratingObject.optString("3"));
                        profile.setFiveText(ratingObject.optString("5"));
                    }
                    AppLogger.log("Check Rating 3:", "" + profile.getThreeText());
                    AppLogger.log("Check Rating 5:", "" + profile.getFiveText());


                    // The booking is filled only when bookings has a non-empty type; an empty or
                    // missing type leaves profile.getBooking() as UserProfile created it.
                    if (bookingsObject != null) {
                        profile.setPageType(bookingsObject.optString("type"));
                        if (!TextUtils.isEmpty(profile.getPageType())) {
                            // Keys go into the same TripDetails fields as in the previous-bookings
                            // parser, for example pickup_time into driverName and latitude into
                            // cashPaid.
                            profile.getBooking().tripCode = bookingsObject.getString("id");
                            profile.getBooking().pickupAddress = URLDecoder.decode(bookingsObject.getString("address"), "UTF-8");
                            profile.getBooking().brandTypeId = parseInt(bookingsObject.optString("isGenie"));
                            profile.getBooking().driverName = bookingsObject.getString("pickup_time");
                            profile.getBooking().driverPhone = bookingsObject.getString("pickup_date");
                            profile.getBooking().driverId = bookingsObject.getString("drop_location");
                            // status_id is required and must be numeric here, because getInt
                            // throws otherwise.
                            profile.getBooking().waitingMinutes = bookingsObject.getInt("status_id");
                            profile.getBooking().promoText = bookingsObject.getString("booking_reference_id");
                            profile.getBooking().freeMinutes = parseInt(bookingsObject.optString("job_id"));
                            profile.getBooking().maxFare = parseInt(bookingsObject.optString("PackageID"));
                            profile.getBooking().carNumber = bookingsObject.getString("cab_driver_name");
                            profile.getBooking().carModel = bookingsObject.getString("cab_driver_num");
                            // ProviderID is written to both paymentMode and maxPassengers.
                            profile.getBooking().paymentMode = bookingsObject.optInt("ProviderID");
                            profile.getBooking().maxPassengers = bookingsObject.optInt("ProviderID");
                            profile.getBooking().driverImageUrl = bookingsObject.getString("cab_driver_image");
                            profile.getBooking().carType = bookingsObject.getString("cab_num");
                            profile.getBooking().cashPaid = parseDouble(bookingsObject.getString("latitude"));
                            profile.getBooking().walletPaid = parseDouble(bookingsObject.getString("longitude"));
                            profile.getBooking().cardPaid = parseDouble(bookingsObject.getString("latitude_drop"));
                            profile.getBooking().pendingAmount = parseDouble(bookingsObject.getString("longitude_drop"));
                            profile.getBooking().bookingRef = bookingsObject.getString("feedback_id");
                            // Resolved on a background thread from the pickup coordinates
                            final UserProfile bookingProfile = profile;
                            // The thread is started and not joined: currencySymbol is written at
                            // some point after this, possibly after parse and the constructor
                            // return, so an early reader may see the earlier value.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    bookingProfile.getBooking().currencySymbol = new CityStore().getCurrencySymbol(bookingProfile.getBooking().cashPaid,
                                        bookingProfile.getBooking().walletPaid);
                                }
                            }

                            ).start();


                            // From here on, keys are read with optString, so missing values become
                            // empty strings before the inherited parsers see them.
                            profile.getBooking().rideMode = bookingsObject.optString("status_state");
                            profile.getBooking().bookingTime = bookingsObject.optString("job_type");
                            profile.getBooking().walletBalance = bookingsObject.optString("total_charge");
                            profile.getBooking().averageRating = parseInt(bookingsObject.optString("distance"));
                            profile.getBooking().cancelCount = parseInt(bookingsObject.optString("paid"));
                            profile.getBooking().bookingCount = bookingsObject.optString("waiting_period");
                            // An empty total_charge is stored as "0"; unlike in the
                            // previous-bookings parser, commas are left in place.
                            if (TextUtils.isEmpty(profile.getBooking().walletBalance)) {
                                profile.getBooking().walletBalance = "0";
                            }
                            profile.getBooking().pickupLandmark = bookingsObject.optString("PromoCode");
                            profile.getBooking().dropLandmark = bookingsObject.optString("CouponAmount");
                            profile.getBooking().pickupRegion = bookingsObject.optString("CabDeviceId");
                            profile.getBooking().routeName = bookingsObject.optString("CabModel");
                            profile.getBooking().carImage = bookingsObject.optString("CabColor");
                            profile.getBooking().surge = bookingsObject.optDouble("cab_driver_rating");
                            profile.getBooking().estimatedFare = parseDouble(bookingsObject.optString("CabLat"));
                            profile.getBooking().finalFare = parseDouble(bookingsObject.optString("CabLong"));
                            profile.getBooking().maxFare = parseInt(bookingsObject.optString("PackageID"));
                            profile.getBooking().baseFare2 = parseInt(bookingsObject.optString("Charges_KM"));
                            profile.getBooking().distanceFare = parseInt(bookingsObject.optString("Charges_KMPrice"));
                            profile.getBooking().timeFare = parseInt(bookingsObject.optString("Charges_MINS"));
                            profile.getBooking().serviceFee = parseInt(bookingsObject.optString("Charges_MINSPrice"));
                            profile.getBooking().tollFee = parseInt(bookingsObject.optString("RideTime_PK"));
                            profile.getBooking().vehicleGroup = bookingsObject.optString("BaseFare_PK");
                            profile.getBooking().parkingFee = parseInt(bookingsObject.optString("BaseFare"));

                        }
                    }

                    // optBoolean yields false when corporate_user is missing, which skips the
                    // corporate block.
                    profile.setCorporateUser(dataObject.optBoolean("corporate_user"));

                    if (profile.isCorporateUser()) {

                        // A corporate user must have corporate_details; without it, getJSONObject
                        // throws and the whole profile is discarded.
                        JSONObject corpObject = dataObject.getJSONObject("corporate_details");

                        profile.setCorporateUserId(corpObject.optInt("corp_user_id"));
                        profile.setCorporateUserName(corpObject.optString("corp_user_name"));
                        profile.setCorporateUserEmail(corpObject.optString("corp_user_email"));
                        profile.setCorporateUserGroup(corpObject.optInt("corp_user_group"));
                        profile.setCorporateClientId(corpObject.optInt("client_id"));
                        profile.setCorporateClientName(corpObject.optString("client_name"));
                        profile.setCorporatePaymentCredit(corpObject.optInt("corp_payment_credit"));

                        profile.setShowFares(corpObject.optBoolean("corp_show_fares", false));

                        JSONArray reasonsArray = corpObject.optJSONArray("corp_reasons");

                        // A non-empty corp_reasons array turns the reasons flag on and saves its
                        // entries as SortOption pairs of ReasonId and Reason; an empty or missing
                        // array turns the flag off, and saveCorporateReasons is not called.
                        if (reasonsArray != null && reasonsArray.length() > 0) {
                            profile.setCorporateShowReasons(true);

                            ArrayList<SortOption> corporateReasons = new ArrayList<>();

                            for (int k = 0; k < reasonsArray.length(); k++) {

                                JSONObject reasonsObject = reasonsArray.getJSONObject(k);

                                SortOption sortOption = new SortOption();
                                sortOption.order = reasonsObject.optInt("ReasonId");
                                sortOption.label = reasonsObject.optString("Reason");
                                corporateReasons.add(sortOption);
                            }

                            new CorporateDao().saveCorporateReasons(corporateReasons);

                        } else {
                            profile.setCorporateShowReasons(false);
                        }

                        JSONArray costCenterArray = corpObject.optJSONArray("corp_cost_centers");

                        // Cost centers follow the same rule, each stored as a SearchFilter with
                        // CostCenterId in limit and CostCenterName in query.
                        if (costCenterArray != null && costCenterArray.length() > 0) {
                            profile.setCorporateShowCostcenter(true);

                            ArrayList<SearchFilter> costCenters = new ArrayList<>();

                            for (int m = 0; m < costCenterArray.length(); m++) {

                                JSONObject costcenterObject = costCenterArray.getJSONObject(m);

                                SearchFilter searchFilter = new SearchFilter();
                                searchFilter.limit = costcenterObject.optInt("CostCenterId");
                                searchFilter.query = costcenterObject.optString("CostCenterName");
                                costCenters.add(searchFilter);
                            }

                            new CorporateDao().saveCostCenters(costCenters);

                        } else {
                            profile.setCorporateShowCostcenter(false);
                        }

                        // optBoolean returns false for any missing flag, so a response without
                        // these keys marks reasons and cost centers as not mandatory.
                        profile.setCorporateReasonsMandatory(corpObject.optBoolean("corp_reasons_mandatory"));
                        profile.setCorporateCostCenterMandatory(corpObject.optBoolean("corp_costcenter_mandatory"));
                        profile.setCorpRentalPackages(corpObject.optString("corp_rental_packages"));
                        profile.setEngageUser(corpObject.optBoolean("EngageUser"));
                        profile.setSwitchUser(corpObject.optBoolean("SwitchUser"));

                    }

                } else {
                    // Without details, only mobile_num (required) and an optional auth_token are
                    // kept; every other profile field stays as UserProfile sets it.
                    profile = new UserProfile();
                    profile.setMobileNumber(dataObject.getString("mobile_num"));
                    if (dataObject.has("auth_token")) {
                        profile.setAuthToken(dataObject.getString("auth_token"));
                    }

                }
            }
        } catch (Exception e) {
            // Any failure drops the profile and reports status 0 even when the server sent 200, so
            // getResult falls back to the message. Writes already made to AppConstants,
            // UserAddressStore and CorporateDao stay in place, and a currency thread that was
            // already started keeps running.
            profile = null;
            statusCode = 0;
            AppLogger.log("exception", "is " + e);
            AppLogger.log("Message = ", e.getMessage());
            AppLogger.log(TAG, e.getMessage());
            AppLogger.writeFormattedLog(wsMethod.toString(), "Exception", e.toString(), DateUtils
                .getCurrentDateTimeMillis());

        }
    }
}
