/*
 * Every method is a static wrapper that passes its work on. Checksums go to
 * MultipartRequest.hmacSha256, stream reading to AppLogger.readStream and double parsing to one
 * shared BaseDao. Integer and long parsing trim the text and parse it, falling back to 0 on any
 * exception. The many aliases all end in these few implementations, so they behave alike.
 */
package com.gardania.merucab.utilities;

import android.util.Patterns;

import com.gardania.merucab.booking.BaseDao;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Request checksums, ids, input checks, stream reading and lenient number parsing. The number
 * parsers give 0 for null or unparseable text.
 */
public class CryptoUtils {

    /**
     * One BaseDao instance is shared by every double conversion in this class.
     */
    private static final BaseDao VALUES = new BaseDao();

    /**
     * The checksum sent with requests: HMAC-SHA256 of value under key, as lower-case hex.
     */
    public static String encrypt(String value, String key) {
        // Also reached through generateChecksum, which returns the same value.
        return MultipartRequest.hmacSha256(value, key);
    }

    public static String generateChecksum(String value, String key) {
        return encrypt(value, key);
    }

    public static String generateGuid() {
        // A random UUID in its 36-character hyphenated text form, new on every call.
        return UUID.randomUUID().toString();
    }

    public static boolean isValidEmail(String email) {
        // The pattern must match the whole string. Null gives false instead of throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // A ten-digit Indian mobile number, which starts with 6 to 9.
    public static boolean isValidMobileNumber(String number) {
        return number != null && number.matches("[6-9][0-9]{9}");
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        return AppLogger.readStream(is);
    }

    public static int parseInt(String value) {
        try {
            // trim lets " 42 " parse as 42. Null, "", "4.5" and values beyond the int range all
            // land in the catch and give 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int toInt(String value) {
        // toInt and parseNumber are plain aliases of parseInt, so all three share its 0 fallback.
        return parseInt(value);
    }

    public static int parseNumber(String value) {
        return parseInt(value);
    }

    public static long parseLong(String value) {
        try {
            // Same rules as parseInt, but over the long range: "3000000000" gives 3000000000 here
            // and 0 from parseInt.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double parseDouble(String value) {
        return VALUES.toDouble(value);
    }

    public static double toDouble(String value) {
        return parseDouble(value);
    }

    public static double parseCoordinate(String value) {
        return parseDouble(value);
    }

    public static float toFloat(String value) {
        // Narrowed from the double result, so digits beyond float precision are lost.
        return (float) parseDouble(value);
    }

    public static boolean parseBoolean(String value) {
        // True only for "true", ignoring case. Null and any other text give false.
        return Boolean.parseBoolean(value);
    }
}
