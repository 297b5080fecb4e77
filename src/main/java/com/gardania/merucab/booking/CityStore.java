/*
 * Reads and updates a city_master table of city ids, names, display names, ordering, brand types
 * and rectangular bounds. Coordinate lookups test whether latitude lies strictly between geox1 and
 * geox2 and longitude strictly between geoy1 and geoy2, so a point exactly on an edge matches no
 * city. The list readers turn rows into City objects, and saveCityMasters upserts or deletes rows
 * from CityMaster records. Each database method holds MeruCabApplication.lockKey while it opens,
 * uses and closes its own handle, and logs failures instead of throwing, so readers return their
 * empty or default value.
 */
package com.gardania.merucab.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.City;
import com.gardania.merucab.dataobjects.CityMaster;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;
import java.util.Vector;

public class CityStore extends BaseDao {

    private static final String TAG = "d";

    /**
     * Lists each city whose brand_type is above zero, one row per id, in ascending order1. lat and
     * long are the literal 0 in the query, so every City gets latitude and longitude 0. The Brand
     * column is selected but not read.
     */
    public Vector<City> loadCities() {
        Vector<City> cityVector = null;
        City cityObject = null;
        String query = null;

        synchronized (MeruCabApplication.lockKey) {
            cityVector = new Vector<City>();

            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = MeruCabDbHelper.openDatabase();
                query = "SELECT c.id as cityId,c.city as city,0 as lat,0 as long, c.display_name as display_name, c.Brand as Brand FROM " +
                        " city_master AS c  WHERE c.brand_type >0 GROUP BY c.id ORDER BY c.order1 ASC";
                cursor = db.rawQuery(query, null);

                // An empty result makes moveToFirst false, which skips the loop and returns an
                // empty vector; an error part way through returns the rows read so far.
                if (cursor.moveToFirst()) {
                    do {
                        cityObject = new City();
                        // getColumnIndex looks up the aliases given in the query, so renaming
                        // cityId, city, display_name, lat or long in the SQL must be matched in
                        // these reads.
                        cityObject.setCityId(cursor.getInt(cursor.getColumnIndex("cityId")));
                        cityObject.setCity(cursor.getString(cursor.getColumnIndex("city")));
                        cityObject.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
                        cityObject.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
                        cityObject.setLongitude(cursor.getDouble(cursor.getColumnIndex("long")));

                        cityVector.add(cityObject);
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return cityVector;
    }


    /**
     * Load city List
     */
    public Vector<City> loadCitiesByBrandType(int brandType) {
        // Builds City objects the same way as loadCities, with zero coordinates; only the brand
        // filter differs.
        Vector<City> cityVector = null;
        City cityObject = null;
        String query = null;

        synchronized (MeruCabApplication.lockKey) {
            cityVector = new Vector<City>();

            // brand_type is matched as text containing the digits of brandType + 1. The
            // parentheses make this an addition rather than string joining: brandType 0 becomes
            // LIKE '%1%', which matches stored values such as 1, 12 or 21, and brandType 1 becomes
            // '%2%'.
            String query2 = "SELECT c.id as cityId,c.city as city,0.0 as lat,0.0 as long, c.display_name as display_name, c.Brand as Brand FROM " +
                    "city_master AS c WHERE c.brand_type LIKE '%" + (brandType + 1) + "%' GROUP BY c.id ORDER BY c.order1 ASC";


            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = MeruCabDbHelper.openDatabase();
                query = query2;
                cursor = db.rawQuery(query, null);


                if (cursor.moveToFirst()) {
                    do {

                        cityObject = new City();
                        cityObject.setCityId(cursor.getInt(cursor.getColumnIndex("cityId")));
                        cityObject.setCity(cursor.getString(cursor.getColumnIndex("city")));
                        cityObject.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
                        cityObject.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
                        cityObject.setLongitude(cursor.getDouble(cursor.getColumnIndex("long")));

                        cityVector.add(cityObject);
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return cityVector;
    }


    /**
     * Find city name
     */
    public String findCityName(double latitude, double longitude) {
        // Stays empty when no city's bounds contain the point or when the query fails.
        String cityName = "";
        synchronized (MeruCabApplication.lockKey) {
            // The coordinates are written into the SQL as Java double text. For latitude 12.5 and
            // longitude 77.5 the condition reads 12.5>geox1 and 77.5>geoy1 and 12.5<geox2 and
            // 77.5<geoy2.
            String query2 = "SELECT distinct city FROM  city_master where " + latitude + ">geox1 and " + longitude + ">geoy1 and " + latitude + "<geox2 and " + longitude + "<geoy2";
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = MeruCabDbHelper.openDatabase();

                cursor = db.rawQuery(query2, null);
                if (cursor.moveToFirst()) {
                    do {
                        // Each row overwrites cityName, so when several distinct names match, the
                        // last row returned is the one kept.
                        cityName = cursor.getString(cursor.getColumnIndex("city"));
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return cityName;
    }

    /**
     * Find city bounds
     */
    public Double[] findCityBounds(double latitude, double longitude) {
        // Stays null when no bounds contain the point, so a caller must check it before indexing.
        Double[] cityArray = null;

        synchronized (MeruCabApplication.lockKey) {
            String query2 = "SELECT distinct geox1,geoy1,geox2,geoy2 FROM  city_master where " + latitude + ">geox1 and " + longitude + ">geoy1 and " + latitude + "<geox2 and " + longitude + "<geoy2";
            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = MeruCabDbHelper.openDatabase();
                cursor = db.rawQuery(query2, null);
                if (cursor.moveToFirst()) {
                    // Filled as geox1, geoy1, geox2, geoy2. Each further row overwrites all four
                    // values, so overlapping matches yield the last row's rectangle.
                    cityArray = new Double[4];
                    do {
                        cityArray[0] = cursor.getDouble(0);
                        cityArray[1] = cursor.getDouble(1);
                        cityArray[2] = cursor.getDouble(2);
                        cityArray[3] = cursor.getDouble(3);
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return cityArray;
    }

    /**
     * Find city options
     */
    public Vector<String> findCityOptions(double latitude, double longitude) {
        // Returns a flat vector holding three entries for each matching row: city, brand_type and
        // id, the last two as decimal text. One match gives three entries, two give six, and none
        // gives an empty vector.
        Vector<String> cityVector = null;

        synchronized (MeruCabApplication.lockKey) {
            String query2 = "SELECT distinct city,brand_type,id FROM  city_master where " + latitude + ">geox1 and " + longitude + ">geoy1 and " + latitude + "<geox2 and " + longitude + "<geoy2";
            cityVector = new Vector<String>();
            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = MeruCabDbHelper.openDatabase();
                cursor = db.rawQuery(query2, null);
                if (cursor.moveToFirst()) {
                    do {
                        cityVector.add(cursor.getString(cursor.getColumnIndex("city")));
                        cityVector.add(cursor.getInt(cursor.getColumnIndex("brand_type")) + "");
                        cityVector.add(cursor.getInt(cursor.getColumnIndex("id")) + "");
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return cityVector;
    }

    /**
     * Find city id
     */
    public int findCityId(double latitude, double longitude) {
        // -1 means no matching bounds or a failed query.
        int id = -1;

        synchronized (MeruCabApplication.lockKey) {
            String query2 = "SELECT distinct id FROM  city_master where " + latitude + ">geox1 and " + longitude + ">geoy1 and " + latitude + "<geox2 and " + longitude + "<geoy2";
            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = MeruCabDbHelper.openDatabase();

                cursor = db.rawQuery(query2, null);
                if (cursor.moveToFirst()) {
                    // Only the first row is read. With overlapping bounds, the id returned depends
                    // on row order, because the query has no ORDER BY.
                    id = cursor.getInt(0);
                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return id;
    }

    /**
     * Save city masters
     */
    public void saveCityMasters(ArrayList<CityMaster> cities) {
        // A null list returns at once, without taking the lock or opening the database.
        if (cities != null) {
            synchronized (MeruCabApplication.lockKey) {
                SQLiteDatabase db = null;
                SQLiteStatement insertStmt = null;
                SQLiteStatement updateStmt = null;
                SQLiteStatement countStmt = null;

                try {
                    db = MeruCabDbHelper.openDatabase();
                    String insertString = "Insert into city_master(id, city,  order1,parent_id,display_name,Brand,brand_type,geox1,geoy1,geox2,geoy2,currency) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
                    String updateString = "UPDATE city_master SET city = ?, order1= ?,parent_id= ?,display_name = ?, Brand = ?,brand_type=?,geox1=?,geoy1=?,geox2=?,geoy2=?,currency=? WHERE id = ?";
                    String countString = "Select COUNT(*) FROM city_master WHERE id = ?";

                    insertStmt = db.compileStatement(insertString);
                    updateStmt = db.compileStatement(updateString);
                    // Compiled once and reused for every record, with each bind replacing the
                    // previous value.
                    countStmt = db.compileStatement(countString);

                    // A "DELETE" action in any letter case removes the row by id; any other action
                    // upserts. No transaction is opened, so records handled before a failure stay
                    // written and later ones are skipped.
                    for (CityMaster objCity : cities) {
                        if (objCity.action.equalsIgnoreCase("DELETE")) {
                            db.delete("city_master", "id = ?", new String[]{objCity.cityId + ""});
                        } else {
                            countStmt.bindLong(1, objCity.cityId);
                            // A count of zero inserts a new row; any other count updates every row
                            // carrying that id.
                            long result = countStmt.simpleQueryForLong();

                            if (result == 0) {
                                insertStmt.bindLong(1, objCity.cityId);
                                insertStmt.bindString(2, objCity.city);
                                insertStmt.bindLong(3, objCity.order);
                                insertStmt.bindLong(4, objCity.parentId);
                                insertStmt.bindString(5, objCity.displayName);
                                insertStmt.bindLong(6, objCity.brand);
                                insertStmt.bindLong(7, objCity.brandType);
                                insertStmt.bindDouble(8, objCity.geoX1);
                                insertStmt.bindDouble(9, objCity.geoY1);
                                insertStmt.bindDouble(10, objCity.geoX2);
                                insertStmt.bindDouble(11, objCity.geoY2);
                                // bindString rejects null, so a null city, displayName or currency
                                // throws here or in the update. The remaining records are then
                                // skipped and the exception is logged.
                                insertStmt.bindString(12, objCity.currency);
                                insertStmt.executeInsert();
                                continue;
                            } else {
                                updateStmt.bindString(1, objCity.city);
                                updateStmt.bindLong(2, objCity.order);
                                updateStmt.bindLong(3, objCity.parentId);
                                updateStmt.bindString(4, objCity.displayName);
                                updateStmt.bindLong(5, objCity.brand);
                                updateStmt.bindLong(6, objCity.brandType);
                                updateStmt.bindDouble(7, objCity.geoX1);
                                updateStmt.bindDouble(8, objCity.geoY1);
                                updateStmt.bindDouble(9, objCity.geoX2);
                                updateStmt.bindDouble(10, objCity.geoY2);
                                updateStmt.bindString(11, objCity.currency);
                                // id is the last placeholder in the update, bound twelfth after
                                // the eleven column values.
                                updateStmt.bindLong(12, objCity.cityId);
                                updateStmt.execute();
                            }
                        }
                    }
                    // statements are only closed when every row was written
                    if (insertStmt != null) {
                        insertStmt.close();
                    }
                    if (updateStmt != null) {
                        updateStmt.close();
                    }
                    if (countStmt != null) {
                        countStmt.close();
                    }
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                } finally {
                    // Runs on success and on failure, so the handle is released even when the loop
                    // stops early.
                    if (db != null) {
                        db.close();
                    }
                }
            }
        }
    }


    // Always the rupee sign as an HTML entity, whatever the location
    public String getCurrencySymbol(double latitude, double longitude) {
        return "&#x20B9;";
    }
}
