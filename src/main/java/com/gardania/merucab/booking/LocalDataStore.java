package com.gardania.merucab.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.PickupDropLocation;
import com.gardania.merucab.dataobjects.StatusItem;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.LocationHelper;

import java.util.ArrayList;

/**
 * Local database access for recent searches, settings, cancelled cabs and city checks.
 */


public class LocalDataStore extends BaseDao {

    private static final String TAG = "e";

    /**
     * to delete all recent searches from database
     */
    public void clearRecentSearches() {

        // Every method here locks MeruCabApplication.lockKey, so only one of them uses the
        // database at a time.
        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();

                database.execSQL("DELETE FROM recent_searches");

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
    }

    /**
     * to delete booking history, sync log, favourite locations & frequently used address from database
     */
    public void clearUserData() {

        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();

                // Only the sync log rows for the previous-bookings module are removed. Sync state
                // for other modules stays in place.
                database.delete("tblSyncLog",
                        "ModuleName=?",
                        new String[]{ApiEndpoints.GET_PREVIOUS_BOOKING_METHOD});

                database.delete("tblUserAddress", null, null);

                database.delete("tblMeruBooking", null, null);

                database.delete("tblMeruFavoriteLocation", null, null);

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
    }

    /**
     * to trim & keep only the 5 latest searches for this city & pickdrop value
     *
     * @param city     name of city
     * @param pickdrop pickup / drop flag of the searched location
     */
    public void trimRecentSearches(String city, int pickdrop) {

        synchronized (MeruCabApplication.lockKey) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                // pickdrop is an int, so joining it into the SQL keeps the query valid. city is
                // bound as a parameter, and String.valueOf turns a null city into the text "null".
                cursor = database.rawQuery("SELECT id FROM recent_searches where pickdrop  = " + pickdrop + " and city = ? order by timestamp DESC", new String[]{String.valueOf(city)});
                ArrayList<Integer> rowNums = new ArrayList<>();
                /**
                 * Extract id of entries other than first five from cursor & store them in a list
                 */
                if (cursor != null && cursor.getCount() > 5 && cursor.moveToFirst()) {
                    int i = 0;
                    do {
                        // The rows arrive newest first, so indexes 0 to 4 are the five latest and
                        // are kept. Example: 8 matching rows means the ids at indexes 5, 6 and 7
                        // are deleted.
                        if (i > 4) {
                            rowNums.add(cursor.getInt(0));
                        }
                        i++;
                    } while (cursor.moveToNext());
                }
                /**
                 * Using stored ids, delete entries from database
                 */
                for (Integer check : rowNums) {
                    // Each id is deleted after the cursor has been read, so the cursor is not
                    // changed while it is being walked.
                    database.execSQL("DELETE FROM recent_searches WHERE id = " + check);
                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }

            }
        }
    }

    /**
     * returns device ids of cabs cancelled within the given time & deletes older entries
     */
    public ArrayList<String> getCancelledCabDeviceIds(long cancellationTime) {

        ArrayList<String> cabDeviceIds = new ArrayList<>();

        synchronized (MeruCabApplication.lockKey) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                // Every row is read, not only recent ones, because the same pass also deletes the
                // entries that fall outside the window.
                cursor = database.rawQuery("SELECT id, cabdeviceid, cancellationtime FROM tblCancelledCabs", null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // The clock is read again for every row, so a row is measured against the
                        // time it is visited, not the time the scan started.
                        long currentTimeMillis = System.currentTimeMillis();
                        // cancellationtime is stored as a text form of epoch milliseconds, as
                        // written by saveCancelledCab. If a value cannot be parsed, the exception
                        // ends the scan and the ids collected so far are returned. Example:
                        // cancelled at 1000, now 4000 and a window of 5000 gives 3000 <= 5000, so
                        // the id is kept.
                        if ((currentTimeMillis - Long.parseLong(cursor.getString(2)) <= cancellationTime)) {
                            /**
                             * If time elapsed since the cab was cancelled is within cancellationTime, store id of cab device
                             */
                            cabDeviceIds.add(cursor.getString(1));
                        } else if ((currentTimeMillis - Long.parseLong(cursor.getString(2)) > cancellationTime)) {
                            /**
                             * If time elapsed since the cab was cancelled is greater than cancellationTime, delete entry from database
                             */
                            database.compileStatement("DELETE FROM tblCancelledCabs WHERE id = " + cursor.getInt(0)).executeUpdateDelete();
                        }
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }

            }
        }

        return cabDeviceIds;
    }

    /**
     * to get last selected locations from 'recent_locations' table
     *
     * @param pickdrop    pickup / drop flag of the location
     * @param bookingType booking type of the location
     * @param city        name of city
     * @return list of PickupDropLocation items
     */
    public ArrayList<PickupDropLocation> getRecentLocations(int pickdrop, int bookingType, String city) {

        synchronized (MeruCabApplication.lockKey) {
            ArrayList<PickupDropLocation> recentLocations = new ArrayList<>();

            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                cursor = database.rawQuery("SELECT lat, lng, address FROM recent_locations where " + pickdrop + " = pickdrop and " + bookingType + " = bookingtype and city = ? order by timestamp DESC", new String[]{String.valueOf(city)});
                // An empty result or a failed query returns an empty list. Rows come newest first.
                if (cursor.moveToFirst()) {
                    do {
                        PickupDropLocation pickupDropLocation = new PickupDropLocation();
                        pickupDropLocation.setLatitude(cursor.getDouble(0));
                        pickupDropLocation.setLongitude(cursor.getDouble(1));
                        pickupDropLocation.setAddress(cursor.getString(2));
                        pickupDropLocation.setPickDrop(pickdrop);
                        pickupDropLocation.setBookingType(bookingType);
                        recentLocations.add(pickupDropLocation);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            return recentLocations;
        }
    }

    /**
     * to get searched locations for this pickdrop, booking type & city, latest first
     *
     * @param pickdrop    pickup / drop flag of the location
     * @param bookingType booking type of the location
     * @param city        name of city
     * @return list of PickupDropLocation items
     */
    public ArrayList<PickupDropLocation> getRecentSearches(int pickdrop, int bookingType, String city) {

        synchronized (MeruCabApplication.lockKey) {
            ArrayList<PickupDropLocation> recentSearches = new ArrayList<>();

            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                cursor = database.rawQuery("SELECT lat, lng, address FROM recent_searches where " + pickdrop + " = pickdrop and " + bookingType + " = bookingtype and city = ? order by timestamp DESC", new String[]{String.valueOf(city)});
                // The pickdrop and bookingType of each item are copied from the arguments, since
                // the query does not read them.
                if (cursor.moveToFirst()) {
                    do {
                        PickupDropLocation pickupDropLocation = new PickupDropLocation();
                        pickupDropLocation.setLatitude(cursor.getDouble(0));
                        pickupDropLocation.setLongitude(cursor.getDouble(1));
                        pickupDropLocation.setAddress(cursor.getString(2));
                        pickupDropLocation.setPickDrop(pickdrop);
                        pickupDropLocation.setBookingType(bookingType);
                        recentSearches.add(pickupDropLocation);
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }

            }

            return recentSearches;
        }
    }

    /**
     * to get details of setting item from database
     *
     * @param settingName name of setting whose details need to be retrieved
     * @return details of the item if found; blank if no match found
     */
    public String getSetting(String settingName) {
        // The result stays empty when there is no match or when the query fails.
        String setting = "";

        synchronized (MeruCabApplication.lockKey) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                // The key is bound as a parameter. A null name becomes the text "null".
                cursor = database.rawQuery("SELECT value FROM settings where key = ?", new String[]{String.valueOf(settingName)});
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // If more than one row matches, the value from the last row is returned.
                        setting = cursor.getString(0);
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        return setting;
    }

    /**
     * to store details of cancelled cab booking
     *
     * @param cabdeviceid device id of cancelled cab
     */
    public void saveCancelledCab(String cabdeviceid) {

        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();

                // The time is stored as text, which is why getCancelledCabDeviceIds parses it with
                // Long.parseLong.
                database.execSQL("insert into tblCancelledCabs (cabdeviceid, cancellationtime) values (?, ?)",
                        new Object[]{String.valueOf(cabdeviceid), String.valueOf(System.currentTimeMillis())});

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }

            }
        }
    }

    /**
     * To store a new recent search details
     *
     * @param locationUtilities LocationHelper object
     * @param latitude          recent location latitude
     * @param longitude         recent location longitude
     * @param address           recent location address
     * @param pickdrop          pickup / drop flag of the location
     * @param bookingType       booking type of the location
     * @param timestamp         timestamp of search location
     */
    public void saveRecentSearch(LocationHelper locationUtilities, double latitude, double longitude, String address, int pickdrop, int bookingType, long timestamp) {

        synchronized (MeruCabApplication.lockKey) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                CityStore cityStore = new CityStore();
                // The city name is worked out before the database is opened. It is used both as
                // the city column of the new row and as the key for trimming.
                String cityNameValue = cityStore.findCityName(latitude, longitude);
                database = MeruCabDbHelper.openDatabase();
                // Only the branch for pickdrop other than 1 always inserts. With pickdrop 1, the
                // search is saved only if a city_master box contains it. Trimming runs in both
                // cases.
                if (pickdrop != 1) {
                    /**
                     * step 1: look up earlier searches with the same pickdrop & booking type
                     * step 2: delete those close to the current location
                     * step 3: insert current location
                     */
                    cursor = database.rawQuery("SELECT id, lat, lng, address FROM recent_searches where " + pickdrop + " = pickdrop and " + bookingType + " = bookingtype", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            double dbRecentLatitude = cursor.getDouble(1);
                            double dbRecentLongitude = cursor.getDouble(2);

                            // The distance in metres is compared with
                            // AppConstants.POLL_INTERVAL_MS. Entries closer than that are treated
                            // as the same place and deleted, so the new insert does not duplicate
                            // them.
                            if (LocationHelper.distanceMeters(dbRecentLatitude, dbRecentLongitude, latitude, longitude) < AppConstants.POLL_INTERVAL_MS) {
                                /**
                                 * this entry is near the current location
                                 */
                                SQLiteStatement sqLiteStatement = database.compileStatement("DELETE FROM recent_searches WHERE id = " + cursor.getInt(0));
                                sqLiteStatement.executeUpdateDelete();

                            }
                        } while (cursor.moveToNext());


                    }
                    /**
                     * now insert the current entry
                     */
                    database = MeruCabDbHelper.openDatabase();

                    // The coordinates, pickdrop, booking type and timestamp are numbers joined
                    // into the SQL. Only the address and the city are bound as parameters.
                    String addValue = "insert into recent_searches (lat, lng, address, pickdrop, bookingtype, city, timestamp)"
                            + " values" + " (" + latitude + ", " + longitude + ", ?, " + pickdrop + ", "
                            + bookingType + ", ?, " + timestamp + ")";

                    database.execSQL(addValue, new Object[]{String.valueOf(address), String.valueOf(cityNameValue)});
                } else {
                    /**
                     * step 1: check whether the current location lies within one of the cities in city_master table
                     * step 2: if so, delete earlier searches with the same pickdrop & booking type close to the current location
                     * step 3: then insert current location
                     */
                    String checkvalue = "SELECT count(city) FROM  city_master where " + latitude + ">geox1 and " + longitude + ">geoy1 and " + latitude + "<geox2 and " + longitude + "<geoy2";
                    // A count of 0 means the location is in no city box. In that case the search
                    // is dropped without being saved.
                    if (database.compileStatement(checkvalue).simpleQueryForLong() != 0) {
                        /**
                         * current location exists within one of the cities mentioned in city_master table
                         */
                        cursor = database.rawQuery("SELECT id, lat, lng, address FROM recent_searches where pickdrop = " + pickdrop + " and bookingtype = " + bookingType, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                double dbRecentLatitude = cursor.getDouble(1);
                                double dbRecentLongitude = cursor.getDouble(2);

                                if (LocationHelper.distanceMeters(dbRecentLatitude, dbRecentLongitude, latitude, longitude) < AppConstants.POLL_INTERVAL_MS) {
                                    /**
                                     * this entry is near the current location
                                     */
                                    SQLiteStatement deleteFromRecent = database.compileStatement("DELETE FROM recent_searches WHERE id = " + cursor.getInt(0));
                                    deleteFromRecent.executeUpdateDelete();

                                }
                            } while (cursor.moveToNext());


                        }
                         /*now insert the current entry*/
                        database = MeruCabDbHelper.openDatabase();

                        String addValue = "insert into recent_searches (lat, lng, address, pickdrop, bookingtype, city, timestamp)"
                                + " values" + " (" + latitude + ", " + longitude + ", ?, " + pickdrop + ", "
                                + bookingType + ", ?, " + timestamp + ")";

                        database.execSQL(addValue, new Object[]{String.valueOf(address), String.valueOf(cityNameValue)});
                    }

                }
                /**
                 * Now keep only the 5 latest entries for this city & pickdrop value
                 */
                trimRecentSearches(cityNameValue, pickdrop);

            } catch (Exception e) {
                // Trimming runs on this same thread while the lock is held. Java monitors are
                // reentrant, so the nested synchronized block in trimRecentSearches does not
                // block.
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }

            }
        }
    }

    /**
     * To save a list of new setting items into database
     *
     * @param settingDOs list of setting items
     */
    public void saveSettings(ArrayList<StatusItem> settingDOs) {

        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase database = null;
            try {
                // Each setting is inserted when its key is absent and updated when it is present,
                // so no key is stored twice. An exception skips every remaining item.
                for (int i = 0; i < settingDOs.size(); i++) {

                    database = MeruCabDbHelper.openDatabase();

                    String checkValue = "SELECT count(value) FROM  settings where key = ?";
                    SQLiteStatement checkStatement = database.compileStatement(checkValue);
                    checkStatement.bindString(1, String.valueOf(settingDOs.get(i).name));

                    // The count is taken for this key only. Anything other than 0 means the row
                    // already exists and is updated.
                    if (checkStatement.simpleQueryForLong() == 0) {

                        String addValue = "insert into settings (key, value) values (?, ?)";
                        database.execSQL(addValue, new Object[]{String.valueOf(settingDOs.get(i).name), String.valueOf(settingDOs.get(i).description)});
                    } else {

                        database.execSQL("UPDATE settings SET value = ? WHERE key = ?", new Object[]{String.valueOf(settingDOs.get(i).description), String.valueOf(settingDOs.get(i).name)});
                    }

                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
    }

    /**
     * to check whether a trip can be created between the given pickup & drop locations
     *
     * @param pickUpLat Pickup latitude
     * @param pickUpLng Pickup Longitude
     * @param dropLat   Drop latitude
     * @param dropLng   Drop Longitude
     * @param product   product type (0 checks the airports table)
     * @param tripType  booking type (3 needs pickup & drop in different cities)
     * @return empty - if the trip can be created; else returns the reason why trip cannot be created
     */
    public String validateTripLocations(double pickUpLat, double pickUpLng, double dropLat, double dropLng, int product, int tripType) {

        synchronized (MeruCabApplication.lockKey) {
            String alertText = "";
            SQLiteDatabase database = null;
            try {
                // The bounds are strict. The drop location is tested only when it is non-zero, and
                // a zero coordinate means no drop has been chosen.
                if (pickUpLat > 8.088306 && pickUpLng > 68.488770 && pickUpLat < 34.161818 && pickUpLng < 88.923340) {
                    /**
                     * pickup location is inside the supported bounds
                     */
                    if (dropLat != 0 && dropLng != 0) {
                        if (dropLat > 8.088306 && dropLng > 68.488770 && dropLat < 34.161818 && dropLng < 88.923340) {
                            /**
                             * drop location is inside the supported bounds
                             */

                        } else {
                            alertText = "We do not have our services for this drop address, please select another drop address.";
                        }
                    }
                } else {
                    alertText = "We do not have our services for this pickup address, please select another pick-up address.";
                }
                // This check runs after the bounds checks and replaces any alert they set. Pickup
                // and drop that are too close therefore report "can't be same" even when they are
                // out of bounds.
                if (pickUpLat != 0 && pickUpLng != 0 && dropLat != 0 && dropLng != 0) {
                    // The distance is compared with the same POLL_INTERVAL_MS threshold that
                    // saveRecentSearch uses.
                    if (LocationHelper.distanceMeters(pickUpLat, pickUpLng, dropLat, dropLng) < AppConstants.POLL_INTERVAL_MS) {
                        /**
                         * pickup & drop locations are too close to each other
                         */
                        alertText = "Source and Destination can't be same.";
                    }
                }
                // The database is opened only when every earlier check has passed.
                if (TextUtils.isEmpty(alertText)) {
                    database = MeruCabDbHelper.openDatabase();

                    String checkValue = "SELECT count(city) FROM  city_master where " + pickUpLat + ">geox1 and " + pickUpLng + ">geoy1 and " + pickUpLat + "<geox2 and " + pickUpLng + "<geoy2";
                    if (database.compileStatement(checkValue).simpleQueryForLong() == 0) {

                        alertText = "We do not have our services for this city, Please select another pick-up address.";
                    }
                    if (TextUtils.isEmpty(alertText)) {
                        // The airport message is used only for product 0. Once it is set, the
                        // city-pairing checks below are skipped.
                        if (product == 0) {
                            /**
                             * use the alert message of an airport containing the pickup location
                             */
                            Cursor cursor = null;

                            // If several airport boxes contain the pickup, the last non-empty
                            // alert_msg wins.
                            cursor = database.rawQuery("SELECT alert_msg FROM  airports where " + pickUpLat + ">geox1 and " + pickUpLng + ">geoy1 and " + pickUpLat + "<geox2 and " + pickUpLng + "<geoy2 ", null);
                            if (cursor.moveToFirst()) {
                                do {
                                    String alert = cursor.getString(0);
                                    if (!TextUtils.isEmpty(alert)) {
                                        alertText = cursor.getString(0);
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                        // For tripType 3, pickup and drop must be in different cities. For any
                        // other tripType they must be in the same city. Both rules apply only when
                        // a drop location is set.
                        if (TextUtils.isEmpty(alertText) && dropLng != 0 && dropLat != 0 && tripType != 3) {
                            /**
                             * pickup & drop must be in the same city
                             */
                            checkValue = "SELECT count(city) FROM  city_master where (" + pickUpLat + ">geox1 and " + pickUpLng + ">geoy1 and " + pickUpLat + "<geox2 and " + pickUpLng + "<geoy2) and (" + dropLat + ">geox1 and " + dropLng + ">geoy1 and " + dropLat + "<geox2 and " + dropLng + "<geoy2)";
                            if (database.compileStatement(checkValue).simpleQueryForLong() == 0) {

                                alertText = "Pickup and drop city must be same.";
                            }
                        } else if (TextUtils.isEmpty(alertText) && dropLng != 0 && dropLat != 0 && tripType == 3) {
                            /**
                             * pickup & drop must not be in the same city
                             */
                            checkValue = "SELECT count(city) FROM  city_master where (" + pickUpLat + ">geox1 and " + pickUpLng + ">geoy1 and " + pickUpLat + "<geox2 and " + pickUpLng + "<geoy2) and (" + dropLat + ">geox1 and " + dropLng + ">geoy1 and " + dropLat + "<geox2 and " + dropLng + "<geoy2)";
                            if (database.compileStatement(checkValue).simpleQueryForLong() != 0) {

                                alertText = "Pickup and drop should not be from same city";
                            }

                        }
                    }

                }

            } catch (Exception e) {
                // On an exception, the alert built up so far is returned.
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }

            return alertText;
        }
    }

    /**
     * like validateTripLocations, but the city checks give no alert
     */
    public String validateTripLocationsLenient(double pickUpLat, double pickUpLng, double dropLat, double dropLng, int product, int tripType) {

        synchronized (MeruCabApplication.lockKey) {
            String alertText = "";
            SQLiteDatabase database = null;
            try {
                if (pickUpLat > 8.088306 && pickUpLng > 68.488770 && pickUpLat < 34.161818 && pickUpLng < 88.923340) {
                    /**
                     * pickup location is inside the supported bounds
                     */
                    if (dropLat != 0 && dropLng != 0) {
                        if (dropLat > 8.088306 && dropLng > 68.488770 && dropLat < 34.161818 && dropLng < 88.923340) {
                            /**
                             * drop location is inside the supported bounds
                             */

                        } else {
                            alertText = "We do not have our services for this drop address, please select another drop address.";
                        }
                    }
                } else {
                    alertText = "We do not have our services for this pickup address, please select another pick-up address.";
                }
                if (pickUpLat != 0 && pickUpLng != 0 && dropLat != 0 && dropLng != 0) {
                    if (LocationHelper.distanceMeters(pickUpLat, pickUpLng, dropLat, dropLng) < AppConstants.POLL_INTERVAL_MS) {
                        /**
                         * pickup & drop locations are too close to each other
                         */
                        alertText = "Source and Destination can't be same.";
                    }
                }
                if (TextUtils.isEmpty(alertText)) {
                    database = MeruCabDbHelper.openDatabase();

                    String checkValue = "SELECT count(city) FROM  city_master where " + pickUpLat + ">geox1 and " + pickUpLng + ">geoy1 and " + pickUpLat + "<geox2 and " + pickUpLng + "<geoy2";
                    if (database.compileStatement(checkValue).simpleQueryForLong() == 0) {

                        // Here a pickup outside every city box gives no alert, and the later
                        // checks still run.
                        alertText = "";
                    }
                    if (TextUtils.isEmpty(alertText)) {
                        if (product == 0) {
                            /**
                             * use the alert message of an airport containing the pickup location
                             */
                            Cursor cursor = null;

                            cursor = database.rawQuery("SELECT alert_msg FROM  airports where " + pickUpLat + ">geox1 and " + pickUpLng + ">geoy1 and " + pickUpLat + "<geox2 and " + pickUpLng + "<geoy2 ", null);
                            if (cursor.moveToFirst()) {
                                do {
                                    String alert = cursor.getString(0);
                                    if (!TextUtils.isEmpty(alert)) {
                                        alertText = cursor.getString(0);
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                        if (TextUtils.isEmpty(alertText) && dropLng != 0 && dropLat != 0 && tripType != 3) {
                            /**
                             * pickup & drop must be in the same city
                             */
                            checkValue = "SELECT count(city) FROM  city_master where (" + pickUpLat + ">geox1 and " + pickUpLng + ">geoy1 and " + pickUpLat + "<geox2 and " + pickUpLng + "<geoy2) and (" + dropLat + ">geox1 and " + dropLng + ">geoy1 and " + dropLat + "<geox2 and " + dropLng + "<geoy2)";
                            if (database.compileStatement(checkValue).simpleQueryForLong() == 0) {

                                alertText = "Pickup and drop city must be same.";
                            }
                        } else if (TextUtils.isEmpty(alertText) && dropLng != 0 && dropLat != 0 && tripType == 3) {
                            checkValue = "SELECT count(city) FROM  city_master where (" + pickUpLat + ">geox1 and " + pickUpLng + ">geoy1 and " + pickUpLat + "<geox2 and " + pickUpLng + "<geoy2) and (" + dropLat + ">geox1 and " + dropLng + ">geoy1 and " + dropLat + "<geox2 and " + dropLng + "<geoy2)";
                            if (database.compileStatement(checkValue).simpleQueryForLong() != 0) {

                                // A same-city pickup and drop on tripType 3 also gives no alert
                                // here. Only the same-city rule for other trip types can still
                                // produce one.
                                alertText = "";
                            }

                        }
                    }

                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }

            return alertText;
        }
    }

    /**
     * true if no city of city_master contains both pickup & drop locations
     */
    public boolean isInterCityTrip(double pickUpLat, double pickUpLng, double dropLat, double dropLng) {

        synchronized (MeruCabApplication.lockKey) {
            boolean isInterCity = false;
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                String checkValue = "SELECT count(city) FROM  city_master where (" + pickUpLat + ">geox1 and " + pickUpLng + ">geoy1 and " + pickUpLat + "<geox2 and " + pickUpLng + "<geoy2) and (" + dropLat + ">geox1 and " + dropLng + ">geoy1 and " + dropLat + "<geox2 and " + dropLng + "<geoy2)";
                // Pickup and drop in two overlapping boxes of one city row still count as that row
                // containing both. Only a count of 0 makes the trip inter-city.
                if (database.compileStatement(checkValue).simpleQueryForLong() == 0) {

                    isInterCity = true;
                }

            } catch (Exception e) {
                // If the query fails, the result stays false.
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }

            return isInterCity;
        }
    }


    /**
     * true if no city of city_master contains the pickup location
     */
    public boolean isOutsideServiceArea(double pickUpLat, double pickUpLng) {

        synchronized (MeruCabApplication.lockKey) {
            boolean isInterCity = false;
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                String checkValue = "SELECT count(city) FROM  city_master where " + pickUpLat + ">geox1 and " + pickUpLng + ">geoy1 and " + pickUpLat + "<geox2 and " + pickUpLng + "<geoy2";
                // Points exactly on a box edge count as outside. If the query fails, the result
                // stays false.
                if (database.compileStatement(checkValue).simpleQueryForLong() == 0) {

                    isInterCity = true;
                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }

            return isInterCity;
        }
    }




}
