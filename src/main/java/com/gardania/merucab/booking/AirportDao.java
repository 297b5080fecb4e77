/*
 * Reads and writes the local "airports" table and maps its rows into AppConfig objects. Each
 * method holds MeruCabApplication.lockKey for its whole run, opens the database through
 * MeruCabDbHelper, and closes the cursor or statements and then the database in finally. Lookups
 * test whether a point lies strictly inside a box given by the geox1/geox2 and geoy1/geoy2
 * columns. saveAirports writes the rows that the two vector lookups and getAlertMessage later read
 * back. A caught exception is only logged, and the method then returns its default: an empty
 * string, an empty vector, or no further writes.
 */
package com.gardania.merucab.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.AppConfig;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import java.util.ArrayList;
import java.util.Vector;

public class AirportDao extends BaseDao {
    /**
     * Tag passed to AppLogger.log for every exception caught in this class.
     */
    private static final String logTag = "a";

    // Returns the alert message of the first airport whose box contains lat, lon when that airport is
    // not allowed, otherwise "".
    public String getAlertMessage(double lat, double lon) {
        // Holding the shared lock from open to close means these methods never overlap, so one
        // call's db.close() cannot land in the middle of another's query.
        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = MeruCabDbHelper.openDatabase();
                // lat is compared with the geox columns and lon with the geoy columns, the same x/y
                // order used in getAirportsInBounds; the first matching row decides the answer.
                String sqlSelect = "Select is_allow, alert_msg from airports where " + lat + "> geox1 and " + lon + "> geoy1 and " + lat + "< geox2 and " + lon + "< geoy2";
                cursor = db.rawQuery(sqlSelect, null);

                // No matching airport yields "" through the final return, the same value as an
                // allowed airport.
                if (cursor.moveToFirst()) {
                    // Only a stored 1 counts as allowed; any other value leads to the alert
                    // message being returned.
                    boolean isAllow = cursor.getInt(cursor
                            .getColumnIndex("is_allow")) == 1 ? true
                            : false;
                    String alertMsg = cursor.getString(cursor
                            .getColumnIndex("alert_msg"));

                    if (isAllow) {
                        return "";
                    } else {
                        return alertMsg;
                    }
                }

            } catch (Exception e) {
                // After logging, control falls through to the final return "", so a failed query
                // looks the same to callers as an unrestricted point.
                AppLogger.log(logTag, e.getMessage());
            } finally {
                // The cursor is closed before the database it was read from.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
            return "";
        }

    }

    /**
     * x is tested against geox and y against geoy. When isCorporate is true, every box containing
     * the point is returned. Otherwise the row must also have is_otp_enabled = 1. The result is an
     * empty vector when nothing matches or the query fails.
     */
    public Vector<AppConfig> getAirportsInBounds(Double x, Double y, boolean isCorporate) {
        synchronized (MeruCabApplication.lockKey) {
            Vector<AppConfig> avector = new Vector<>();
            SQLiteDatabase sqlitedatabase = null;
            String sqlSelect;
            if (isCorporate)
                sqlSelect = "SELECT * FROM airports where " + x + "> geox1 and " + y + "> geoy1 and " + x + "< geox2 and " + y + "< geoy2";
            else
                sqlSelect = "SELECT * FROM airports where " + x + "> geox1 and " + y + "> geoy1 and " + x + "< geox2 and " + y + "< geoy2 and is_otp_enabled = 1";

            Cursor cursor = null;
            try {

                sqlitedatabase = MeruCabDbHelper.openDatabase();
                cursor = sqlitedatabase.rawQuery(sqlSelect, null);
                if (cursor.moveToFirst()) {
                    do {

                        // Only id, name, city id, box corners and polygon path are filled here;
                        // latitude, longitude, city, allow flag and alert message keep AppConfig's
                        // defaults.
                        AppConfig airport = new AppConfig();
                        airport.setAirportId(cursor.getInt(cursor
                                .getColumnIndex("airport_id")));
                        // The name comes from the "area" column, which saveAirports fills with the
                        // airport name.
                        airport.setAirportName(cursor.getString(cursor.getColumnIndex("area")));
                        airport.setCityId(cursor.getInt(cursor
                                .getColumnIndex("city_id")));
                        // Box corners are read as strings and converted by
                        // CryptoUtils.parseDouble.
                        airport.setGeoX2(CryptoUtils.parseDouble(cursor.getString(
                                cursor.getColumnIndex("geox2"))));
                        airport.setGeoY2(CryptoUtils.parseDouble(cursor.getString(
                                cursor.getColumnIndex("geoy2"))));
                        airport.setGeoX1(CryptoUtils.parseDouble(cursor.getString(
                                cursor.getColumnIndex("geox1"))));
                        airport.setGeoY1(CryptoUtils.parseDouble(cursor.getString(
                                cursor.getColumnIndex("geoy1"))));
                        airport.setPath(cursor.getString(cursor
                                .getColumnIndex("polygon_path")));
                        avector.add(airport);

                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                AppLogger.log(logTag, e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                if (sqlitedatabase != null && sqlitedatabase.isOpen())
                    sqlitedatabase.close();
            }
            return avector;
        }
    }

    /**
     * Finds the city_master rows whose box strictly contains the point, then returns every airport
     * whose city_id is one of those ids. For example, a point inside two overlapping city boxes
     * yields the airports of both cities.
     */
    public Vector<AppConfig> getAirportsNearCity(double latitude, double langtitude) {
        synchronized (MeruCabApplication.lockKey) {
            Vector<AppConfig> avector = new Vector<>();
            SQLiteDatabase sqlitedatabase = null;
            String sqlSelectCity = "SELECT distinct id FROM  city_master where " + latitude + ">geox1 and " + langtitude + ">geoy1 and " + latitude + "<geox2 and " + langtitude + "<geoy2";
            // The city query is embedded as a subquery, so both steps run as one SQL statement
            // against one cursor.
            String sqlSelectAirport = "Select * from airports where city_id in (" + sqlSelectCity + ")";
            Cursor cursor = null;
            try {

                sqlitedatabase = MeruCabDbHelper.openDatabase();
                cursor = sqlitedatabase.rawQuery(sqlSelectAirport, null);
                if (cursor.moveToFirst()) {
                    do {

                        // Unlike getAirportsInBounds, this fills location, city, allow flag and
                        // alert message, but not the box corners or polygon path.
                        AppConfig airport = new AppConfig();
                        airport.setAirportId(cursor.getInt(cursor
                                .getColumnIndex("airport_id")));
                        airport.setLatitude(CryptoUtils.parseDouble(cursor.getString(
                                cursor.getColumnIndex("latitude"))));
                        airport.setLongitude(CryptoUtils.parseDouble(cursor.getString(
                                cursor.getColumnIndex("longitude"))));
                        airport.setCity(cursor.getString(cursor
                                .getColumnIndex("city")));
                        airport.setCityId(cursor.getInt(cursor
                                .getColumnIndex("city_id")));
                        // The raw is_allow integer is kept, so callers can apply the same "1 means
                        // allowed" rule that getAlertMessage uses.
                        airport.setIsAllow(cursor.getInt(cursor
                                .getColumnIndex("is_allow")));
                        airport.setAlertMsg(cursor.getString(cursor
                                .getColumnIndex("alert_msg")));
                        airport.setAirportName(cursor.getString(cursor.getColumnIndex("area")));
                        avector.add(airport);

                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                AppLogger.log(logTag, e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                if (sqlitedatabase != null && sqlitedatabase.isOpen())
                    sqlitedatabase.close();
            }
            return avector;
        }
    }

    // Deletes airports marked "DELETE"; inserts the others when missing, otherwise updates them.
    public void saveAirports(ArrayList<AppConfig> arrAirportDO) {
        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase db = null;
            SQLiteStatement stmtInsert = null;
            SQLiteStatement stmtUpdate = null;
            SQLiteStatement stmtNumOfRecord = null;
            try {

                db = MeruCabDbHelper.openDatabase();
                boolean isRecordExists = false;
                // Compiled once and rebound per airport; the count of rows with the id decides
                // between insert and update.
                stmtNumOfRecord = db.compileStatement("select count(*) from airports where airport_id=?");
                String sqlUpdate = "update airports set  area=?,sub_area=?,latitude=? , longitude=? , city=? , city_id=?, is_allow=?, alert_msg = ?,geox1=?,geoy1=?,geox2=?,geoy2=?,is_otp_enabled=?,polygon_path=?  where airport_id=? ";

                String sqlInsert = "insert into airports( area,sub_area,latitude , longitude , city , city_id , airport_id,is_allow,alert_msg,geox1,geoy1,geox2,geoy2,is_otp_enabled,polygon_path) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                stmtUpdate = db.compileStatement(sqlUpdate);
                stmtInsert = db.compileStatement(sqlInsert);


                // Each statement runs as soon as it is executed. If one airport throws, the catch
                // ends the loop: earlier airports stay written and later ones are skipped.
                for (AppConfig airport : arrAirportDO) {


                    // The action is compared ignoring case, so "delete" also deletes. Deleting an
                    // id that is not stored changes nothing.
                    if (airport.getAction().equalsIgnoreCase("DELETE")) {
                        db.delete("airports", "airport_id = ?",
                                new String[]{airport.getAirportId() + ""});
                        continue;
                    }

                    stmtNumOfRecord.bindLong(1, airport.getAirportId());
                    long numOfRecord = stmtNumOfRecord.simpleQueryForLong();

                    // Any count above zero takes the update path, and the update then rewrites
                    // every row with that id.
                    isRecordExists = (numOfRecord == 0) ? false : true;

                    if (!isRecordExists) {

                        // Bind positions follow the insert column list. The name goes to both area
                        // and sub_area, and airport_id sits at position 7. A null string makes
                        // bindString throw, which ends the loop through the catch.
                        stmtInsert.bindString(1, airport.getAirportName());
                        stmtInsert.bindString(2, airport.getAirportName());
                        stmtInsert.bindDouble(3, airport.getLatitude());
                        stmtInsert.bindDouble(4, airport.getLongitude());
                        stmtInsert.bindString(5, airport.getCity());
                        stmtInsert.bindLong(6, airport.getCityId());
                        stmtInsert.bindLong(7, airport.getAirportId());
                        stmtInsert.bindLong(8, airport.getIsAllow());
                        stmtInsert.bindString(9, airport.getAlertMsg());
                        stmtInsert.bindDouble(10, airport.getGeoX1());
                        stmtInsert.bindDouble(11, airport.getGeoY1());
                        stmtInsert.bindDouble(12, airport.getGeoX2());
                        stmtInsert.bindDouble(13, airport.getGeoY2());
                        stmtInsert.bindLong(14, airport.getIsOtpEnabled());
                        stmtInsert.bindString(15, airport.getPath());
                        stmtInsert.execute();

                    } else {
                        // Positions 1 to 14 follow the SET clause and 15 is the id for the WHERE
                        // clause. If an index is shifted, a value is written into the wrong
                        // column.
                        stmtUpdate.bindString(1, airport.getAirportName());
                        stmtUpdate.bindString(2, airport.getAirportName());
                        stmtUpdate.bindDouble(3, airport.getLatitude());
                        stmtUpdate.bindDouble(4, airport.getLongitude());
                        stmtUpdate.bindString(5, airport.getCity());
                        stmtUpdate.bindLong(6, airport.getCityId());
                        stmtUpdate.bindLong(7, airport.getIsAllow());
                        stmtUpdate.bindString(8, airport.getAlertMsg());
                        stmtUpdate.bindDouble(9, airport.getGeoX1());
                        stmtUpdate.bindDouble(10, airport.getGeoY1());
                        stmtUpdate.bindDouble(11, airport.getGeoX2());
                        stmtUpdate.bindDouble(12, airport.getGeoY2());
                        stmtUpdate.bindLong(13, airport.getIsOtpEnabled());
                        stmtUpdate.bindString(14, airport.getPath());
                        stmtUpdate.bindLong(15, airport.getAirportId());
                        stmtUpdate.execute();

                    }
                }

            } catch (Exception e) {
                AppLogger.log(logTag, e.getMessage());
            } finally {
                // All three statements are closed before the database.
                if (stmtInsert != null)
                    stmtInsert.close();
                if (stmtUpdate != null)
                    stmtUpdate.close();
                if (stmtNumOfRecord != null)
                    stmtNumOfRecord.close();
                if (db != null && db.isOpen())
                    db.close();

            }

        }

    }

}
