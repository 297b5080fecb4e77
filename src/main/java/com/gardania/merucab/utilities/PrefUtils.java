/*
 * Writes turn a value into text, encrypt it with Encryptor under getCipherKey and commit it with
 * putString. Reads fetch that string, strip newlines, decrypt it and parse it, so a value reads
 * back only with the file name, key and cipher key it was written with. Every method reaches the
 * files through the static MeruCabApplication.appContext, which must be set before any call.
 * Errors are logged with AppLogger and turned into defaults, except in getStringSetPref,
 * removePreference and clearPrefs, which catch nothing. Two private helpers also serialize a
 * RideBooking to tmp.txt in the cache directory and read it back.
 */
package com.gardania.merucab.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.RideBooking;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Static helpers over SharedPreferences files in the application context. Every write made here
 * stores an encrypted string under the key, whatever the value's logical type. The typed getters
 * decrypt that string and parse it. getStringSetPref is the exception: it reads a raw string set
 * with no decryption.
 */
public class PrefUtils {


    /**
     * The string values below are the keys and file names actually stored on disk. Changing a
     * value leaves any data stored under the old string unreachable.
     */
    public static final String CORP_SWITCH_USER="corp_switch_user";

    public static final String GOOGLE_AUTH_CODE = "google_auth_code";
    /**
     * FIRST_TIME_FLAG, IS_FIRST_TIME and IS_APP_OPENED_FIRST_TIME are three distinct stored
     * strings, so each holds its own value.
     */
    public static final String FIRST_TIME_FLAG = "isFirstTime";
    public static final String SEQUENCE_ID = "sequence_id";
    public static final String GOOGLE_AUTH_CODE_PERMANENT = "google_auth_code_parmanent";
    public static final String COUNTRY_CODE = "countrycode";
    public static final String AUTH_KEY = "auth_key";
    public static final String GOOGLE_AUTH_CODE_SAVED = "google_auth_code_saved";
    public static final String USERNAME = "username";

    public static final String APP_PREFERENCE = "app_preference";
    public static final String GOOGLE_AUTH_CODE_DATE = "google_auth_code_date";
    public static final String PASSWORD = "password";
    public static final String TERMS_CONDITIONS = "terms_conditions";
    public static final String IS_PROFILE_UPDATE = "is_profile_update";
    public static final String IS_REMEMBER = "isRemember";
    public static final String IS_USER_ALERT_MESSAGES_SEEN = "is_user_alert_messages_seen";
    public static final String IS_UPDATED = "is_updated";
    public static final String IS_LOGGED_IN = "isLoggedIn";
    public static final String IS_FIRST_TIME = "is_first_time";
    public static final String LAST_OPENED_TIME = "last_opened_time";
    /**
     * Stored as "wallett_balance", a different key from WALLET_BALANCE ("walletBalance"), so the
     * two never share a value.
     */
    public static final String WALLETT_BALANCE = "wallett_balance";
    public static final String IS_FIRST_WALLET = "is_first_wallet";


    public static final String IS_APP_OPENED_FIRST_TIME = "is_app_opened_first_time";

    public static final String LT = "lt";
    public static final String DATABASE_PATH = "DATABASE_PATH";
    public static final String IBM_CHANNEL_ID="IBM_Channelid";
    public static final String SHORT_T = "t";
    public static final String POP_FIRST_WHEN = "pop_first_when";
    public static final String IBM_MUID = "IBM_MUID";
    public static final String CTN = "ctn";

    public static final String EMERGENCY_ID = "emergency_id";
    /**
     * Log tag passed to AppLogger by every catch block in this class.
     */
    private static final String TAG = "w";
    public static final String BOOKING_API_HIT = "Booking_Api_Hit";
    public static final String FN = "fn";
    public static final String APP_IN_BACKGROUND = "app_in_background";

	public static final String MODIFY_SHARED_PREFERENCE = "ModifySharedPreference";
	
    public static final String CONTACT_INFO = "contactInfo";
    public static final String IS_BOOKING_REQUEST_SENT = "is_booking_request_sent";
    public static final String BLOCKED_ADDRESS = "BlockedAddress";
    public static final String LAST_UPDATED_TIME = "lastUpdatedTime";
    public static final String IS_PAYMENT_SUCCESS = "is_payment_success";
    public static final String BLOCKED_ADDRESS_KEY = "BlockedAddressKey";
    public static final String NOTIFY_ME_IN_TIME = "notifyMeInTime";
    public static final String NEARBY_TIME_STAMP = "nearby_time_stamp";
    /**
     * Not final, unlike almost every other key here, so any code can reassign it. Reads and writes
     * then use the new string, and values stored under the old one stay in the file unread.
     */
    public static String UTM_SOURCE = "UTMSource";
    public static final String ETA_PLUS_ACCEPT = "etaPlusaccept";
    /**
     * Also not final, with the same result as UTM_SOURCE if it is reassigned.
     */
    public static String SIMPL_FINGERPRINT = "SimplFingerPring";
 
    public static final String USER_ID = "user_id";
    public static final String SYNCH_TIME_STAMP = "synch_time_stamp";
    public static final String SYNCH_TIME_STAMP_PACKAGE = "synch_time_stamp_package";
    public static final String CHECK_VERSION_TITLE = "check_version_title";
    public static final String GCM_KEY = "gcm_key";
    public static final String SYNCH_TIME_STAMP_VERSION = "synch_time_stamp_version";
    public static final String CHECK_VERSION_MESSAGE = "check_version_message";
    public static final String GCM_KEY_UPDATE = "gcm_key_update";
    public static final String GCM_UPDATE_TIME = "gcm_update_time";
    public static final String CHECK_VERSION_BUTTON_1 = "check_version_button1";
    public static final String NAME = "name";
    public static final String INSTALL_TRACKER ="install_tracker";
    public static final String CHECK_VERSION_BUTTON_2 = "check_version_button2";
    public static final String EMAIL = "email";
    public static final String IS_RATE_GIVEN = "is_rate_given";
    public static final String CHECK_VERSION_URL = "check_version_url";
    public static final String STORED_TRACKING_LAT="stored_tracking_lat";
    public static final String NEED_SUGGESTION_TIME_STAMP="need_suggetion_time_stamp";
    public static final String VALUE_3="3";
    public static final String STORED_TRACKING_TIME="stored_tracking_time";
    public static final String IS_SHOWN_UPGRADE_DIALOG="is_shown_upgrade_dailog";
    public static final String VALUE_5="5";
    public static final String STORED_TRACKING_LNG="stored_tracking_lng";
    public static final String LAST_SERVICE_METHOD="last_service_method";
    
    public static final String MY_PREF = "MyPref";
    public static final String MOBILE_NUM = "mobile_num";
    public static final String LAST_SERVICE_PARAM="last_service_param";
    public static final String RATING_COUNT = "ratingCount";
    public static final String PROFILE_IMAGE = "profile_image";
    public static final String LAST_SERVICE_KEY="last_service_key";
    public static final String COVID_COUNT="covidCount";
    public static final String TRACKING_NUM = "tracking_num";
    public static final String CHECK_ANDROID_VERSION_TIME_STAMP = "check_android_version_time_stamp";
    public static final String RATING_OPTIONS = "ratingOptions";
    /**
     * Type codes read by savePreference and savePreferences. 101 stores intValue and 106 stores
     * longValue. 107 stores the text of stringSetValue. Every other code, including 102 to 105,
     * stores stringValue.
     */
    public static final int PREF_TYPE_101 = 101;
    public static final String TRACKING_NAME = "tracking_name";
    public static final String TRACK_CAB = "track_cab";
    public static final int PREF_TYPE_102 = 102;
    public static final String HOME_TAGGED_ADDRESS_ID = "home_tagged_address_id";
    public static final String IS_DEVICE_LOCKED = "is_device_locked";
    public static final int PREF_TYPE_103 = 103;
    public static final String OFFICE_TAGGED_ADDRESS_ID = "office_tagged_address_id";
    public static final String PICKUP_LAT = "pickup_lat";
    public static final int PREF_TYPE_104 = 104;
    public static final String WALLET_BALANCE = "walletBalance";
    public static final String PICKUP_LNG = "pickup_lng";
    public static final int PREF_TYPE_105 = 105;
    public static final String WALLET_NAME = "walletName";
    public static final String DROP_LAT = "drop_lat";
    /**
     * Stored as decimal text and read back by getLong; for example, longValue 1500 returns 1500.
     */
    public static final int PREF_TYPE_106 = 106;
    public static final String WALLET_ID = "walletId";
    public static final String DROP_LNG = "drop_lng";
    /**
     * A key saved with this type holds a String, so it reads back through getString as the
     * bracketed list text, not through getStringSetPref.
     */
    public static final int PREF_TYPE_107 = 107;

    public static final String CONTACT_NAME_1 = "contactName1";
    public static final String DROP_LOCATION = "drop_location";
    public static final String PREF_TRACKING = "pref_tracking";
    public static final String CONTACT_NUMBER_1 = "contactNumber1";
    public static final String LAST_SEARCHED_TIME = "last_searched_time";
    public static final String KEY_TIMESTAMP = "key_timestamp";
    public static final String CONTACT_NAME_2 = "contactName2";
    public static final String LAST_REBOOKING_TIME = "last_rebooking_time";
    public static final String LOGIN_CRED = "login_cred";
    public static final String CONTACT_NUMBER_2 = "contactNumber2";
    public static final String FACEBOOK_ID = "facebook_id";

    public static final String ICE_ALERT_OPTION = "IceAlertOption";
    public static final String IS_CORPORATE_USER = "is_corporate_user";
    public static final String BACKGROUND_IMAGE = "background_image";
    public static final String LAST_SEARCHED_LOCATION = "last_searched_location";
    public static final String CORP_USER_ID = "corp_user_id";
    public static final String MARKET_PREF = "marketpref";
    public static final String CONFIG = "config";
    public static final String CORP_USER_NAME = "corp_user_name";
    public static final String INSTALL_REFERRER = "install_referrer";
    public static final String UTM_DETAILS = "UTMDetails";
    public static final String CORP_USER_GROUP = "corp_user_group";
    public static final String LAST_BOOKING_BRAND = "last_booking_brand";
    public static final String POST_LOGOUT_CAB_REQUEST = "postLogoutCabRequest";
    public static final String CORP_USER_EMAIL = "corp_user_email";
    public static final String WALLET_PROMO_URL = "WalletPromoUrl";
    public static final String WALLET_PROMO_OFFER = "wallet_promo_offer";
    public static final String CLIENT_ID = "client_id";
    
    public static final String REFER_CODE = "ReferCode";
    public static final String SHARE_DIALOG = "ShareDialog";
    public static final String CLIENT_NAME = "client_name";
    public static final String EARNED_AMOUNT = "EarnedAmount";
    public static final String OPENED_TIME = "opened_time";
    public static final String CORP_SHOW_FARE = "corp_show_fare";
    public static final String BALANCE_AMOUNT = "BalanceAmount";
    public static final String HIT_BOOKING_API = "HitBookingApi";
    public static final String CORP_PAYMENT_CREDIT = "corp_payment_credit";
    public static final String AVAILED_AMOUNT = "AvailedAMonut";
    public static final String ENABLE_DIALOG = "EnableDialog";
    public static final String CORP_REASONS_MANDATORY = "corp_reasons_mandatory";
    public static final String REFEREE_AMOUNT = "RefereeAmount";
    public static final String FLAG_HOME_SCREEN = "flag_home_screen";
    public static final String CORP_COST_CENTER_MANDATORY = "corp_cost_center_mandatory";
    public static final String REFERRAL_AMOUNT = "ReferralAmount";
    public static final String SHARE_AND_EARN = "ShareAndEarn";
    public static final String CORP_SHOW_REASONS = "corp_show_reasons";
    public static final String COUNT_SHOWING_HELP_SCREEN = "count_showing_help_screen";
    public static final String WALLET_DATA = "WalletData";
    public static final String CORP_RENTAL_PACKAGES = "corp_rental_packages";
    public static final String COUNT_SHOWING_BOOK_LATER_HELP_SCREEN = "count_showing_book_later_help_screen";
    public static final String CORP_SHOW_COST_CENTER = "corp_show_cost_center";
    public static final String COUNT_SHOWING_KERB_PICKUPS_HELP_SCREEN = "count_showing_kerb_pickups_help_screen";
    public static final String AD = "ad";

    // Primary contact details
    public  static final String PRIMARY_CONTACT_NUMBER = "primary_contact_number";
    public  static final String PRIMARY_CONTACT_NAME = "primary_contact_name";
    public static final String CORP_ENGAGE_USER="corp_engage_user";
    public static final String USER_MOVED_LAST_LAT_LANG="user_moved_last_lat_lang";

    /**
     * Removes the preference key-value from the specified preference file
     */
    public static void removePreference(String prefName, String key) {
        // commit() writes synchronously and its boolean result is ignored. Removing a key that is
        // absent changes nothing.
        SharedPreferences pref = MeruCabApplication.appContext.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        // Editor changes stay pending until commit, so the removal reaches the file only on the
        // commit below.
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Clears all the key-value preferences from the specified preference file
     */
    public static void clearPrefs(String prefName) {
    	// clear() drops every key in the file, including keys not written through this class.
    	SharedPreferences pref = MeruCabApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.clear();
    	editor.commit();
    }

    /**
     * Reads the saved booking from file system
     */
    private static RideBooking loadBookingFromCache() {
        // Stays null unless the file exists and deserializes, so callers of getCachedBooking must
        // handle null.
        RideBooking bookCb = null;
        try {
            // The cache directory can be emptied by the system, so a missing tmp.txt simply yields
            // null.
            File d = MeruCabApplication.appContext.getApplicationContext().getCacheDir();
            // When the directory or the file is missing, no stream is opened and the method
            // returns null without logging anything.
            if (d.exists()) {
                // The path is the cache directory plus "/tmp.txt", built the same way in
                // saveBookingToCache, so both methods address the same file.
                if (new File(d.getAbsolutePath() + "/tmp.txt").exists()) {
                    FileInputStream fis = new FileInputStream(d.getAbsolutePath() + "/tmp.txt");
                    BufferedInputStream bis = new BufferedInputStream(fis);
                    ObjectInputStream ois = new ObjectInputStream(bis);
                    // Any failure here returns null, including a file that does not hold a
                    // RideBooking or cannot be deserialized; the exception is only logged.
                    bookCb = (RideBooking) ois.readObject();
                }
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }

        return (bookCb);
    }


    /**
     * Encrypts all the preferences from the specified preference file
     */
    public static void encryptAllPrefs(String prefName) {
        // getAll covers every value type in the file, so ints, booleans and string sets are all
        // rewritten as encrypted strings. After that, the typed SharedPreferences getters no
        // longer apply to those keys.
        SharedPreferences pref = MeruCabApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Each entry is re-encrypted from its current stored text. A second call therefore
        // encrypts values that are already encrypted.
        Set<? extends Map.Entry<String, ?>> prefEntries = pref.getAll().entrySet();
        // Each entry commits separately, and encryptAndPutEntry catches its own exceptions. One
        // failing entry is therefore logged and skipped while the loop goes on with the rest.
        for (Map.Entry<String, ?> entry : prefEntries) {
            encryptAndPutEntry(prefName, entry);
        }

    }

    /**
     * Gets the booking saved to the cache directory
     */
    public static RideBooking getCachedBooking(String prefName) {
        // prefName is ignored; there is only the one cache file.
        RideBooking savedBook = PrefUtils.loadBookingFromCache();
        return (savedBook);
    }

    /**
     * Gets the integer value associated with specified key
     */
    public static int getInt(String prefName, String key) {
        int value = 0;
        try {
            // Android returns one shared instance per file name, so fetching it on every call does
            // not reload the file.
            SharedPreferences pref = MeruCabApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // A missing key passes an empty string to decrypt. Any exception leaves value at 0.
            String stored = pref.getString(key, "").replace("\n", "");
            // For example, an item saved as type 101 with intValue 42 is stored as encrypted "42",
            // decrypted back to "42" here and parsed to 42.
            value = CryptoUtils.parseInt(new Encryptor().decrypt(stored, getCipherKey()));
            // The key is matched in any letter case. CTN falls back to 30 only when the decrypted
            // text parses to 0. An exception thrown earlier skips this check, so the method
            // returns 0.
            if(key.equalsIgnoreCase(CTN) && value == 0)
                value = 30;
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }

        return value;
    }

    /**
     * Gets the string value associated with specified key
     */
    public static String getString(String prefName, String key) {
        // An absent key is read as "", and Encryptor.decrypt returns "" for empty input without
        // touching the cipher. A missing key therefore gives an empty string rather than an
        // exception.
        String value = "";
        try {
            SharedPreferences pref = MeruCabApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            String stored = pref.getString(key, "").replace("\n", "");
            // Any exception returns an empty string.
            value = new Encryptor().decrypt(stored, getCipherKey());
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        return value;
    }

    /**
     * used to get shared preference based on default value
     */
    public static String getStringOrDefault(String prefName, String key, String defaultValue) {
       String value = "";
         try {
               SharedPreferences pref = MeruCabApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
               String stored = pref.getString(key, "").replace("\n", "");
               // An absent key and a value saved as an empty string both decrypt to "", so both
               // return the default. For example, with default "none", either case returns "none".
               value = new Encryptor().decrypt(stored, getCipherKey());
               // Only a non-empty decrypted value replaces the caller's default. An empty result
               // keeps the default.
               if(!value.equalsIgnoreCase(""))
               {
                   defaultValue = value;
               }
           } catch (Exception e) {
               AppLogger.log(TAG, e.getMessage());
               // On exception the result is value as it stood, not the caller's default. That is
               // an empty string when decrypt threw.
               defaultValue = value;
           }
             return defaultValue;
        }

    /**
     * Gets the long value associated with specified key
     */
    public static long getLong(String prefName, String key) {
        // Unlike getInt, no key gets a special fallback here.
        long value = 0;
        try {
            SharedPreferences pref = MeruCabApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            String stored = pref.getString(key, "").replace("\n", "");
            // Any exception returns 0.
            value = CryptoUtils.parseLong(new Encryptor().decrypt(stored, getCipherKey()));
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }

        return value;
    }

    /**
     * Gets the Set<String> value associated with specified key
     */
    public static Set<String> getStringSetPref(String prefName, String key) {
        SharedPreferences pref = MeruCabApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // This reads the raw set without decrypting it and returns null when the key is absent. On
        // a key written by this class the stored value is a String, and getStringSet then throws
        // ClassCastException, which is not caught here.
        Set<String> value = pref.getStringSet(key, null);
        return value;
    }

    /**
     * Gets all Preference Data from a specific preference File
     */
    public static Vector<PreferenceItem> getAllPrefs(String prefName)
    {
        SharedPreferences pref = MeruCabApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Keys come from getAll, so every key in the file is listed in no guaranteed order,
        // including keys whose values are not strings.
        Set<String> prefKeys = pref.getAll().keySet();
        // A new Vector is built on each call. It is empty when the file is empty or the first
        // entry fails.
        Vector<PreferenceItem> vecPref = new Vector<PreferenceItem>();

        try {
            // The first failure, such as a non-string value making getString throw, ends the loop.
            // The vector then holds only the items added before it. Only key and stringValue are
            // filled in.
            for (String key : prefKeys) {
                PreferenceItem pi = new PreferenceItem();
                pi.key = key;
                String value = pref.getString(key, "").replace("\n", "");
                // Every type is stored as encrypted text, so an int saved as type 101 appears here
                // as its digits, such as "42", in stringValue.
                pi.stringValue = new Encryptor().decrypt(value, getCipherKey());
                vecPref.add(pi);
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }

        return (vecPref);
    }

    /**
     * Saves Booking data to Cache
     */
    private static void saveBookingToCache(RideBooking bookMeruDO) {
        try {

            File d = MeruCabApplication.appContext.getApplicationContext().getCacheDir();
            // An existing file is emptied and deleted first, so the previous booking is gone
            // before the new one is written.
            File f = new File(d.getAbsolutePath() + "/tmp.txt");
            if (f.exists()) {
                FileOutputStream fos1 = new FileOutputStream(f);
                fos1.write("".getBytes());
                fos1.close();
                f.delete();
            }

            // Written with ObjectOutputStream and read by loadBookingFromCache with
            // ObjectInputStream. If RideBooking's serialized form changes, an older tmp.txt fails
            // to load and the reader returns null.
            FileOutputStream fos = new FileOutputStream(d.getAbsolutePath() + "/tmp.txt");
            ObjectOutputStream oos = new ObjectOutputStream(fos);

            // RideBooking and everything it references must be Serializable, or the write throws
            // and is only logged.
            oos.writeObject(bookMeruDO);
            // Closing the object stream flushes it and also closes fos.
            oos.close();
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * Does nothing; the booking is not saved.
     */
    public static void saveBooking(String prefName, RideBooking bookMeruDO) {
    }

    /**
     * Encrypts and saves single Preference
     * 
     */
    public static void encryptAndPutEntry(String prefName, Map.Entry<String, ?> vecKeyValue) {
        // Any exception, including a null entry, is logged, and the key is left unchanged because
        // commit is never reached.
        try {
            SharedPreferences pref = MeruCabApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // The value is turned into text by concatenation, so true becomes "true" and null
            // becomes "null". Afterwards the key holds a String whatever type it had before.
            String outText = new Encryptor().encrypt("" + vecKeyValue.getValue(), getCipherKey());
            editor.putString(vecKeyValue.getKey(), outText);
            // Each call commits on its own, so a looping caller such as encryptAllPrefs makes one
            // synchronous write per entry.
            editor.commit();
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }

    }

    /**
     * Saves new PrefrenceItem
     */
    public static void savePreference(String prefName, PreferenceItem value) {
        try {
            SharedPreferences pref = MeruCabApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // value.type only picks which field is encrypted. The code itself is never stored, so
            // readers cannot tell which type wrote a key.
            SharedPreferences.Editor editor = pref.edit();

            // Each case turns the item's field into text and encrypts it. For example, type 106
            // with longValue 1500 encrypts "1500". A null in the field the case reads makes the
            // call throw, and nothing is committed.
            switch (value.type) {
            // intValue becomes its decimal text, so -7 is stored as encrypted "-7" and getInt
            // parses it back to -7.
            case PREF_TYPE_101: {
                String outText = new Encryptor().encrypt(String.valueOf(value.intValue), getCipherKey());
                editor.putString(value.key, outText);
                break;
            }
            case PREF_TYPE_102: {
                String outText = new Encryptor().encrypt(value.stringValue, getCipherKey());
                editor.putString(value.key, outText);
                break;
            }
            case PREF_TYPE_103: {
                String outText = new Encryptor().encrypt(value.stringValue, getCipherKey());
                editor.putString(value.key, outText);
                break;
            }
            case PREF_TYPE_104: {
                String outText = new Encryptor().encrypt(value.stringValue, getCipherKey());
                editor.putString(value.key, outText);
                break;
            }
            case PREF_TYPE_105: {
                String outText = new Encryptor().encrypt(value.stringValue, getCipherKey());
                editor.putString(value.key, outText);
                break;
            }
            case PREF_TYPE_106: {
                String outText = new Encryptor().encrypt("" + value.longValue, getCipherKey());
                editor.putString(value.key, outText);
                break;
            }
            case PREF_TYPE_107: {
                // The set is stored as its toString text, such as "[a, b]" in the set's iteration
                // order, not as a string set.
                String outText = new Encryptor().encrypt(value.stringSetValue.toString(), getCipherKey());
                editor.putString(value.key, outText);
                break;
            }
            default: {
                // Any code not listed above, such as 0 or 108, lands here and is stored from
                // stringValue.
                String outText = new Encryptor().encrypt(value.stringValue, getCipherKey());
                editor.putString(value.key, outText);
                break;
            }
            }
            // There is a single commit after the switch. An exception while encrypting skips it,
            // so the file is left unchanged.
            editor.commit();
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }

    }

    /**
     * Saves set of Preference data at a time
     */
    public static void savePreferences(String prefName, Vector<PreferenceItem> vecKeyValue) {
        try {
            SharedPreferences pref = MeruCabApplication.appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // A null vector fails at size() inside this try and is only logged, leaving the file
            // unchanged.
            SharedPreferences.Editor editor = pref.edit();
            // All items go through one editor and one commit. If any item throws, the whole batch
            // is dropped. When keys repeat, the later item's value is the one written.
            for (int i = 0; i < vecKeyValue.size(); i++) {
                // Items are handled in vector order. An empty vector still reaches commit, which
                // then writes nothing new.
                PreferenceItem value = vecKeyValue.get(i);
                // This switch repeats savePreference case for case. A change to one type's
                // encoding must be made in both methods, or the same item would be stored
                // differently depending on which method was called.
                switch (value.type) {
                case PREF_TYPE_101: {
                    String outText = new Encryptor().encrypt(String.valueOf(value.intValue), getCipherKey());
                    editor.putString(value.key, outText);
                    break;
                }
                case PREF_TYPE_102: {
                    String outText = new Encryptor().encrypt(value.stringValue, getCipherKey());
                    editor.putString(value.key, outText);
                    break;
                }
                case PREF_TYPE_103: {
                    String outText = new Encryptor().encrypt(value.stringValue, getCipherKey());
                    editor.putString(value.key, outText);
                    break;
                }
                case PREF_TYPE_104: {
                    String outText = new Encryptor().encrypt(value.stringValue, getCipherKey());
                    editor.putString(value.key, outText);
                    break;
                }
                case PREF_TYPE_105: {
                    String outText = new Encryptor().encrypt(value.stringValue, getCipherKey());
                    editor.putString(value.key, outText);
                    break;
                }
                case PREF_TYPE_106: {
                    String outText = new Encryptor().encrypt("" + value.longValue, getCipherKey());
                    editor.putString(value.key, outText);
                    break;
                }
                case PREF_TYPE_107: {
                    String outText = new Encryptor().encrypt(value.stringSetValue.toString(), getCipherKey());
                    editor.putString(value.key, outText);

                    break;
                }
                default: {
                    String outText = new Encryptor().encrypt(value.stringValue, getCipherKey());
                    editor.putString(value.key, outText);

                    break;
                }
                }
            }
            editor.commit();
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }

    }

    // Other names callers use for the same reads and writes.
    public static String getPref(String prefName, String key) { return getString(prefName, key); }
    /**
     * getPref, getValue and getPrefString are plain aliases of the two-argument getString and add
     * no behaviour of their own.
     */
    public static String getValue(String prefName, String key) { return getString(prefName, key); }
    public static String getPrefString(String prefName, String key) { return getString(prefName, key); }
    /**
     * With a default argument, this overload and the next three all route to getStringOrDefault
     * and share its handling of empty values and exceptions.
     */
    public static String getString(String prefName, String key, String def) { return getStringOrDefault(prefName, key, def); }
    public static String getValue(String prefName, String key, String def) { return getStringOrDefault(prefName, key, def); }
    public static String getStringWithDefault(String prefName, String key, String def) { return getStringOrDefault(prefName, key, def); }
    public static String getPrefWithDefault(String prefName, String key, String def) { return getStringOrDefault(prefName, key, def); }
    /**
     * putPreference, saveItem and put each write one item with its own commit. Several items go in
     * one all-or-nothing commit through savePreferences.
     */
    public static void putPreference(String prefName, PreferenceItem value) { savePreference(prefName, value); }
    public static void saveItem(String prefName, PreferenceItem value) { savePreference(prefName, value); }
    public static void put(String prefName, PreferenceItem value) { savePreference(prefName, value); }
    /**
     * The key is deleted rather than overwritten, so afterwards getString returns "" and
     * getStringOrDefault returns its default.
     */
    public static void removeKey(String prefName, String key) { removePreference(prefName, key); }

    /**
     * Get the encryption key
     */

    public static String getCipherKey() {
        // Every encrypt and decrypt in this class takes its key from here, and Encryptor hashes it
        // into the AES key. Values stored under one returned value therefore cannot be recovered
        // under another.
        return "CIPHER_KEY_PLACEHOLDER";

    }
}
