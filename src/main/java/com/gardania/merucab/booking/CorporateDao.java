/*
 * Keeps two lookup lists for corporate bookings in local SQLite tables: cost centers in
 * tblCorporateCostCenter and booking reasons in tblCorporateReason. Each list has three
 * operations. A clear deletes every row, a save clears the table and then inserts the given items
 * one at a time, and a get reads every row back by column position. Every method holds
 * MeruCabApplication.lockKey and opens and closes its own database handle. Java monitors are
 * reentrant, so a save can call its clear while it already holds the lock. Failures are logged
 * rather than thrown.
 */
package com.gardania.merucab.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.SearchFilter;
import com.gardania.merucab.dataobjects.SortOption;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;

public class CorporateDao extends BaseDao {

    private static final String TAG = "f";

    /**
     * Replaces the stored cost centers with the given list, writing each SearchFilter's limit as
     * CostCenterId and its query as CostCenterName. The old rows are deleted first and the inserts
     * run without a transaction. If an insert fails, for example because bindString receives a
     * null query, the table keeps only the rows inserted before it. A null list is only detected
     * by the loop, after the clear has run, so the table is left empty.
     */
    public void saveCostCenters(ArrayList<SearchFilter> costCenterList) {
        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase database = null;
            SQLiteStatement insertStatement = null;
            try {
                clearCostCenters();
                database = MeruCabDbHelper.openDatabase();
                insertStatement = database
                        .compileStatement("insert into tblCorporateCostCenter(CostCenterId , CostCenterName) values(?,?)");
                // One compiled statement is reused for every item; both parameters are rebound on
                // each pass, so no value carries over from the previous item.
                for (SearchFilter filter : costCenterList) {
                    insertStatement.bindLong(1, filter.limit);
                    insertStatement.bindString(2, filter.query);
                    insertStatement.execute();
                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (insertStatement != null) {
                    insertStatement.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
        }


    /**
     * Deletes every cost center; saveCostCenters calls it first, and it can also be called on its
     * own.
     */
    public void clearCostCenters() {
        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                database.execSQL("DELETE FROM tblCorporateCostCenter");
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
     * Reads columns by position, not by name: column 0 is parsed as an int into limit and column 1
     * goes into query. A value that Integer.parseInt rejects, such as an empty string or null,
     * throws, and the returned list holds only the rows read before it. An empty table gives an
     * empty list.
     */
    public ArrayList<SearchFilter> getCostCenters() {
        synchronized (MeruCabApplication.lockKey) {
            ArrayList<SearchFilter> filterArrayList = new ArrayList<SearchFilter>();
            SearchFilter filter;
            String selectQuery = "select * from tblCorporateCostCenter";

            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                cursor = database.rawQuery(selectQuery, null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        filter = new SearchFilter();
                        filter.limit = Integer.parseInt(cursor.getString(0));
                        filter.query = cursor.getString(1);

                        filterArrayList.add(filter);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return filterArrayList;
            }
    }


    /**
     * Follows the same replace-all steps as saveCostCenters, for tblCorporateReason.
     * clearCorporateReasons removes the old rows first; then each SortOption's order becomes
     * ReasonId and its label becomes Reason.
     */
    public void saveCorporateReasons(ArrayList<SortOption> reasonList) {
        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase database = null;
            SQLiteStatement insertStatement = null;
            try {
                clearCorporateReasons();
                database = MeruCabDbHelper.openDatabase();
                insertStatement = database
                        .compileStatement("insert into tblCorporateReason(ReasonId , Reason) values(?,?)");
                for (SortOption option : reasonList) {
                    insertStatement.bindLong(1, option.order);
                    insertStatement.bindString(2, option.label);
                    insertStatement.execute();
                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (insertStatement != null) {
                    insertStatement.close();
                }
                if (database != null && database.isOpen()) {
                    database.close();
                }
            }
        }
    }

    public void clearCorporateReasons() {
        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase database = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                database.execSQL("DELETE FROM tblCorporateReason");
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
     * Mirrors getCostCenters: column 0 is parsed into order and column 1 into label. A parse
     * failure ends the read, and the rows gathered so far are returned.
     */
    public ArrayList<SortOption> getCorporateReasons() {
        synchronized (MeruCabApplication.lockKey) {
            ArrayList<SortOption> optionArrayList = new ArrayList<SortOption>();
            SortOption option;
            String selectQuery = "select * from tblCorporateReason";

            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = MeruCabDbHelper.openDatabase();
                cursor = database.rawQuery(selectQuery, null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        option = new SortOption();
                        option.order = Integer.parseInt(cursor.getString(0));
                        option.label = cursor.getString(1);

                        optionArrayList.add(option);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return optionArrayList;
            }
    }
}
