/*
 * Stores and reads per-user addresses in the tblUserAddress table, keyed by user id and a numeric
 * address type. Reading copies rows of type 1000 into AppConstants.currentBookingInfo and rows of
 * type 2000 into AppConstants.lastBookingInfo, so the result is shared global state, not a return
 * value. Both save methods do an upsert: they count rows matching the type and user, then insert
 * when there are none or update otherwise. Every method holds MeruCabApplication.lockKey for its
 * whole run and opens and closes its own database, so calls are serialized with any other code
 * locking that object.
 */
package com.gardania.merucab.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.BookingInfo;
import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.utilities.AppLogger;

/**
 * Each method swallows every exception after logging it, so callers cannot tell whether a read or
 * write took effect.
 */
public class UserAddressStore extends BaseDao {

    /**
     * Log tag passed to AppLogger for every caught exception in this class.
     */
    private static final String TAG = "n";

    /**
     * Fills the two global booking objects from the stored rows of userId; fields are overwritten
     * in place and nothing is cleared first.
     */
    public void loadAddresses(int userId) {
        // The lock spans open, query and close, so no other holder of lockKey can close or reopen
        // the database mid-read.
        synchronized (MeruCabApplication.lockKey) {
            // The user id is concatenated into the SQL as a quoted literal, so an id of 42 gives
            // where userId='42'.
            String query = "select * from tblUserAddress where userId='" + userId + "'";
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                cursor = database.rawQuery(query, null);
                // An empty result makes moveToFirst false, leaving both global objects exactly as
                // they were.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Rows whose addresstype is neither 1000 nor 2000 match no case and are
                        // skipped; if several rows share a type, the last one read wins.
                        switch (cursor.getInt(cursor.getColumnIndex("addresstype"))) {

                            // Copies every stored column of this row into currentBookingInfo,
                            // including the coordinates and the tagged address id.
                            case 1000: {
                                AppConstants.currentBookingInfo.title = cursor.getString(cursor.getColumnIndex("title"));
                                AppConstants.currentBookingInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                                AppConstants.currentBookingInfo.email = cursor.getString(cursor.getColumnIndex("email"));
                                AppConstants.currentBookingInfo.mobileNum = cursor.getString(cursor.getColumnIndex("mobile_num"));
                                AppConstants.currentBookingInfo.address = cursor.getString(cursor
                                        .getColumnIndex("address"));
                                AppConstants.currentBookingInfo.latitude = cursor.getDouble(cursor.getColumnIndex(
                                        "latitude"));
                                AppConstants.currentBookingInfo.longitude = cursor.getDouble(cursor
                                        .getColumnIndex("longitude"));
                                AppConstants.currentBookingInfo.homeTaggedAddressId = cursor.getInt(cursor
                                        .getColumnIndex("home_tagged_address_id"));
                                break;
                            }

                                // Same copy as the 1000 case but into lastBookingInfo.
                                case 2000: {
                                    AppConstants.lastBookingInfo.title = cursor.getString(cursor.getColumnIndex("title"));
                                    AppConstants.lastBookingInfo.name = cursor.getString(cursor.getColumnIndex("name"));
                                    AppConstants.lastBookingInfo.email = cursor.getString(cursor.getColumnIndex("email"));
                                    AppConstants.lastBookingInfo.mobileNum = cursor.getString(cursor.getColumnIndex("mobile_num"));
                                    AppConstants.lastBookingInfo.address = cursor.getString(cursor
                                            .getColumnIndex("address"));
                                    AppConstants.lastBookingInfo.latitude = cursor.getDouble(cursor.getColumnIndex(
                                            "latitude"));
                                    AppConstants.lastBookingInfo.longitude = cursor.getDouble(cursor
                                            .getColumnIndex("longitude"));
                                    AppConstants.lastBookingInfo.homeTaggedAddressId = cursor.getInt(cursor
                                            .getColumnIndex("home_tagged_address_id"));
                                    break;
                                }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // A failure midway can leave a global object only partly updated, since earlier
                // assignments are not undone.
                AppLogger.log(TAG, e.getMessage());
            } finally {
                // The cursor is closed before its database so that both are released even when the
                // query threw.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
    }

    /**
     * Writes every field of taggedAddress, including name and email, as the row for this user and
     * address type.
     */
    public void saveTaggedAddress(int addressType, BookingInfo taggedAddress, int userId) {
        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase database = null;
            SQLiteStatement query = null, query1 = null, query2 = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                // All three statements are compiled up front, though only the count and one of the
                // other two run per call.
                query = database.compileStatement("select count(*) from tblUserAddress where addresstype=? and userId=?");
                query1 = database
                        .compileStatement("update tblUserAddress set home_tagged_address_id=?, title=?,name=?,email=?,mobile_num=?,address = ?,latitude=?,longitude=? where userId=? and addresstype=?");
                query2 = database.compileStatement("insert into tblUserAddress (home_tagged_address_id , title , name , email , mobile_num , address , latitude , longitude , addresstype ,userId)" +
                        " values(?,?,?,?,?,?,?,?,?,?)");
                // Binds the type and user id to the count query, in that order.
                query.bindLong(1, addressType);
                query.bindString(2, userId + "");
                long val = query.simpleQueryForLong();
                // A count of zero means no row yet, so a new one is inserted; any other count
                // updates every row matching the user and type.
                if (val == 0) {
                    query2.bindLong(1, taggedAddress.homeTaggedAddressId);
                    // A null title throws on trim before anything executes, so the exception is
                    // logged and no row is written.
                    query2.bindString(2, (taggedAddress.title).trim());
                    query2.bindString(3, taggedAddress.name);
                    query2.bindString(4, taggedAddress.email);
                    query2.bindString(5, taggedAddress.mobileNum);
                    query2.bindString(6, taggedAddress.address);
                    query2.bindDouble(7, taggedAddress.latitude);
                    query2.bindDouble(8, taggedAddress.longitude);
                    // Insert binds addresstype then userId at 9 and 10, matching its column list;
                    // the update below binds them in the opposite order to match its where clause.
                    query2.bindLong(9, addressType);
                    query2.bindLong(10, userId);
                    query2.execute();
                } else {
                    query1.bindLong(1, taggedAddress.homeTaggedAddressId);
                    query1.bindString(2, (taggedAddress.title).trim());
                    query1.bindString(3, taggedAddress.name);
                    query1.bindString(4, taggedAddress.email);
                    query1.bindString(5, taggedAddress.mobileNum);
                    query1.bindString(6, taggedAddress.address);
                    query1.bindDouble(7, taggedAddress.latitude);
                    query1.bindDouble(8, taggedAddress.longitude);
                    // userId goes to 9 and addressType to 10 because the where clause names userId
                    // first.
                    query1.bindLong(9, userId);
                    query1.bindLong(10, addressType);
                    query1.execute();
                }

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                // Statements are closed whether or not execution succeeded, then the database.
                if (query2 != null) {
                    query2.close();
                }
                if (query != null) {
                    query.close();
                }
                if (query1 != null) {
                    query1.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
    }

    /**
     * Upserts a favorite address for the user; unlike saveTaggedAddress it never writes the name
     * or email columns, so an update keeps their existing values.
     */
    public void saveAddress(int addressType, MsgDataResponse.FavoriteAddress address, int userId, String mobileNumber) {
        synchronized (MeruCabApplication.lockKey) {
            SQLiteStatement query = null, query1 = null, query2 = null;
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                query = database.compileStatement("select count(*) from tblUserAddress where addresstype=? and userId=?");
                query1 = database
                        .compileStatement("update tblUserAddress set home_tagged_address_id=?, title=?,mobile_num=?,address = ?,latitude=?,longitude=? where userId=? and addresstype=?");
                // The insert lists eight columns, so name and email in a new row are not given
                // values by this statement.
                query2 = database.compileStatement("insert into tblUserAddress (home_tagged_address_id , title , mobile_num , address , latitude , longitude , addresstype ,userId) values(?,?,?,?,?,?,?,?)");
                query.bindLong(1, addressType);
                query.bindString(2, userId + "");
                long val = query.simpleQueryForLong();
                if (val == 0) {
                    // The favorite address id is stored in home_tagged_address_id, the same column
                    // saveTaggedAddress uses.
                    query2.bindLong(1, address.getFavoriteAddressesId());
                    // The address name is trimmed and stored as the title; a null name throws, and
                    // nothing is written.
                    query2.bindString(2, address.getAddressName().trim());
                    // The mobile number comes from the argument, not from the address object.
                    query2.bindString(3, mobileNumber);
                    query2.bindString(4, address.getAddress());
                    query2.bindDouble(5, address.getLatitude());
                    query2.bindDouble(6, address.getLongitude());
                    query2.bindLong(7, addressType);
                    query2.bindLong(8, userId);
                    query2.execute();
                } else {
                    query1.bindLong(1, address.getFavoriteAddressesId());
                    query1.bindString(2, address.getAddressName().trim());
                    query1.bindString(3, mobileNumber);
                    query1.bindString(4, address.getAddress());
                    query1.bindDouble(5, address.getLatitude());
                    query1.bindDouble(6, address.getLongitude());
                    // Binds userId then addressType, matching the where clause order of the
                    // update.
                    query1.bindLong(7, userId);
                    query1.bindLong(8, addressType);
                    query1.execute();
                }
            } catch (Exception e) {
                // Errors, including bind failures, are only logged; the caller gets no signal.
                AppLogger.log(TAG, e.getMessage());
            } finally {
                // Each statement is closed if it was compiled, even when an earlier step threw,
                // before the database is closed.
                if (query2 != null) {
                    query2.close();
                }
                if (query != null) {
                    query.close();
                }
                if (query1 != null) {
                    query1.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
    }
}
