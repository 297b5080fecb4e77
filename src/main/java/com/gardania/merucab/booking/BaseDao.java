package com.gardania.merucab.booking;

import android.database.sqlite.SQLiteDatabase;

import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

public class BaseDao<T> {
    private static final String TAG = "b";
    public static final int FLAG_NONE = 0;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final String SQL_SELECT = "select";
    public static final String SQL_INSERT_INTO = "insert into";
    public static final String SQL_UPDATE = "update";
    public static final String SQL_SET = "set";
    public static final String SQL_DELETE = "delete";
    public static final String SQL_IN = "IN";
    public static final String SQL_FROM = "from";
    public static final String SQL_COMMA = ",";
    public static final String SQL_SPACE = " ";
    public static final String SQL_QUOTE = "'";
    public static final String SQL_WHERE = "where";
    public static final String SQL_EQUALS = "=";
    public static final String SQL_NOT_EQUALS = "!=";
    public static final String SQL_OPEN_PAREN = "(";
    public static final String SQL_CLOSE_PAREN = ")";
    public static final String SQL_VALUES = "values";
    public static final String SQL_PLACEHOLDER = "?";
    public static final String SQL_AND = "AND";
    public static final String SQL_LESS_THAN = "<";
    public static final String SQL_GREATER_THAN = ">";
    public static final String SQL_ORDER_BY = "ORDER BY";
    public static final String SQL_COUNT = "COUNT(*)";
    public static final String SQL_LOWER = "LOWER";
    public static final String SQL_DISTINCT = "DISTINCT";
    public static final String SQL_LIKE = "LIKE";
    public static final String SQL_LIMIT = "LIMIT";
    public static final String SQL_WHEN = "WHEN";
    public static final String SQL_THEN = "THEN";
    public static final String SQL_ELSE = "ELSE";
    public static final String SQL_END = "END";
    public static final String SQL_AS = "AS";
    public static final String SQL_DESC = "DESC";
    public static final String SQL_CASE = "CASE";
    public static final String SQL_INSERT_CAPS = "INSERT";
    public static final String SQL_UPDATE_CAPS = "UPDATE";
    public static final String SQL_DELETE_CAPS = "DELETE";
    /**
     * Set by openDatabase2. closeDatabase2 goes through MeruCabDbHelper.closeDatabase and leaves
     * this field pointing at the old handle.
     */
    public SQLiteDatabase database2;

    public BaseDao() {
    }

    // Haversine distance in kilometres (earth radius in miles, converted via metres).
    public static float distanceInKm(double lat1, double lng1, double lat2, double lng2) {
        // The radius is in miles, so dist is in miles; multiplying by 1609 gives metres and
        // dividing by 1000 gives kilometres. For example, two points one degree of latitude apart
        // give c ≈ 0.017453, dist ≈ 69.09 miles, ≈ 111,170 m, ≈ 111.17 km.
        double earthRadius = 3958.75;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2.0D) * Math.sin(dLat / 2.0D) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2.0D) * Math.sin(dLng / 2.0D);
        double c = 2.0D * Math.atan2(Math.sqrt(a), Math.sqrt(1.0D - a));
        double dist = earthRadius * c;
        double meterConversion = 1609.0D;
        return (new Float(dist * meterConversion)).floatValue() / 1000f;
    }

    public boolean toBoolean(Object inValue) {
        if (inValue == null) {
            return false;
        } else {
            boolean outValue = false;

            try {
                // parseBoolean returns true only for "true" in any letter case. Values such as "1"
                // or "yes" give false without throwing.
                outValue = Boolean.parseBoolean(inValue.toString());
                return outValue;
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
                return false;
            }
        }
    }


    public Double toDouble(Object inValue) {
        try {
            // "12.5" gives 12.5, while null or an unparsable string such as "abc" gives 0.0. The
            // result is boxed, unlike toInt's int.
            return inValue == null ? 0D : Double.parseDouble(inValue.toString());
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            return 0D;
        }
    }

    public int toInt(Object inValue) {
        if (inValue == null) {
            return 0;
        } else {
            int outValue = 0;

            try {
                // Parsing is delegated to CryptoUtils.parseInt, and any exception it throws
                // becomes 0.
                outValue = CryptoUtils.parseInt(inValue.toString());
                return outValue;
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
                return 0;
            }
        }
    }

    public String toSafeString(Object inValue) {
        if (inValue == null) {
            return "";
        } else {
            String outValue = "";

            try {
                // Any non-null object is returned as its toString() text, and null becomes ""
                // above.
                outValue = inValue.toString();
                return outValue;
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
                return "";
            }
        }
    }


    public void closeDatabase2() {
        MeruCabDbHelper.closeDatabase();
    }

    public void openDatabase2() {
        // Subclasses must call this before using database2, since nothing else here assigns it.
        database2 = MeruCabDbHelper.openDatabase();
    }
}
