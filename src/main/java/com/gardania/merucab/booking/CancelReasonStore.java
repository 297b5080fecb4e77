/*
 * Keeps a local tblCancelReason table in step with a list of RideOptions records, and reads back
 * the active reasons for one booking type. The save method applies each record as a delete, insert
 * or update keyed on its adults value, which is stored as ReasonId. The load method builds new
 * RideOptions objects from rows with ReasonStatus 1. Both methods hold MeruCabApplication.lockKey
 * for their whole run and open and close their own database handle inside it, so they never
 * overlap each other or other code taking the same lock.
 */
package com.gardania.merucab.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.RideOptions;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;

public class CancelReasonStore extends BaseDao {
    private static final String TAG = "c";

    /**
     * Handles records in list order. A note equal to "DELETE" in any letter case removes the row;
     * otherwise a count query picks insert when no row has that ReasonId and update when one does.
     * The three compiled statements are reused across iterations, and each bind replaces the
     * previous value. No transaction is opened, so a failure part way through leaves earlier
     * records written and skips the rest, and the exception is only logged.
     */
    public void saveCancelReasons(ArrayList<RideOptions> reasons) {
        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase db = null;
            SQLiteStatement insert = null;
            SQLiteStatement update = null;
            SQLiteStatement count = null;

            try {
                db = MeruCabDbHelper.openDatabase();

                String updateQuery = "update tblCancelReason set Reason=? , ReasonStatus=?  , BookingType = ?, Type = ? where ReasonId=? ";
                String insertQuery = "insert into tblCancelReason(ReasonId , Reason , ReasonStatus, BookingType, Type ) values(?,?,?,?,?)";
                String countSQL = "select count(*) from tblCancelReason where ReasonId=?";

                insert = db.compileStatement(insertQuery);
                update = db.compileStatement(updateQuery);
                count = db.compileStatement(countSQL);
                for (RideOptions reason : reasons) {
                    // A null note throws here; the catch logs it and the loop stops.
                    if (reason.note.equalsIgnoreCase("DELETE")) {
                        db.delete("tblCancelReason", "ReasonId = ?", new String[]{reason.adults + ""});
                    } else {
                        count.bindLong(1, reason.adults);

                        long res = count.simpleQueryForLong();

                        if (res == 0) {
                            insert.bindLong(1, reason.adults);
                            insert.bindString(2, reason.vehicleType);
                            insert.bindLong(3, reason.children);
                            insert.bindLong(4, reason.infants);
                            insert.bindLong(5, reason.quantity);
                            insert.execute();
                        } else {
                            update.bindString(1, reason.vehicleType);
                            update.bindLong(2, reason.children);
                            update.bindLong(3, reason.infants);
                            update.bindLong(4, reason.quantity);
                            // ReasonId is the last placeholder in the update, so adults is bound
                            // fifth here but first in the insert.
                            update.bindLong(5, reason.adults);
                            update.execute();
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (insert != null) {
                    insert.close();
                }
                if (update != null) {
                    update.close();
                }
                if (count != null) {
                    count.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }

    /**
     * Returns only reasons with ReasonStatus 1. False selects BookingType 1 and true selects
     * BookingType 2. After an error the list holds the rows read before it, possibly none, and is
     * never null.
     */
    public ArrayList<RideOptions> loadCancelReasons(boolean isAdvanceBooking) {
        ArrayList<RideOptions> reasonsSrcList = new ArrayList<RideOptions>();
        synchronized (MeruCabApplication.lockKey) {
            String query = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                db = MeruCabDbHelper.openDatabase();

                if (!isAdvanceBooking) {
                    query = "select * from tblCancelReason where ReasonStatus = 1 AND BookingType = 1";
                    cursor = db.rawQuery(query, null);
                } else {
                    query = "select * from tblCancelReason where ReasonStatus = 1 AND BookingType = 2";
                    cursor = db.rawQuery(query, null);
                }

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        RideOptions reason = null;
                        do {
                            reason = new RideOptions();
                            // Columns are read by position from select *, and the positions match
                            // the column order of the insert above, so they rely on the table
                            // returning columns in that order. A value that parseInt cannot read
                            // throws and ends the reading.
                            reason.adults = Integer.parseInt(cursor.getString(0));
                            reason.vehicleType = cursor.getString(1);
                            reason.children = Integer.parseInt(cursor.getString(2));
                            reason.infants = Integer.parseInt(cursor.getString(3));
                            reason.quantity = Integer.parseInt(cursor.getString(4));
                            reasonsSrcList.add(reason);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return reasonsSrcList;
    }
}
