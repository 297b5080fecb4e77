/*
 * Reads and writes rental packages (FareDetails) in the local package table, always holding
 * MeruCabApplication.lockKey, so a read in this class never runs while a save is writing. The
 * three lookups differ only in their WHERE clause and bound arguments. All of them pass through
 * loadPackages, which orders rows by base ride time and then base km and maps every stored column
 * into a FareDetails. saveFareDetails writes a whole batch in one transaction. Every call opens
 * and closes the database itself, and failures are logged and swallowed instead of thrown.
 */
package com.gardania.merucab.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.FareDetails;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;

/**
 * Reads and writes the rental packages in tblPackages (see PackageTable).
 */
public class FareCalculator extends BaseDao {

    private static final String TAG = FareCalculator.class.getSimpleName();

    /**
     * Packages of a city matched by name and state (ignoring case) and by the corporate flag.
     */
    public ArrayList<FareDetails> getPackagesForCity(String city, String state, int isCorporate) {
        // Numbers are bound as text through "" + value, so isCorporate 1 binds "1". COLLATE NOCASE
        // lets a stored "Abc" match a requested "abc".
        return loadPackages(PackageTable.city + " = ? COLLATE NOCASE AND " + PackageTable.state + " = ? COLLATE NOCASE AND "
                + PackageTable.isCorporate + " = ?", new String[]{city, state, "" + isCorporate});
    }

    /**
     * Same ordering and mapping, matched by the numeric city id instead of names.
     */
    public ArrayList<FareDetails> getPackagesByZone(int cityId, int isCorporate) {
        return loadPackages(PackageTable.cityId + " = ? AND " + PackageTable.isCorporate + " = ?",
                new String[]{"" + cityId, "" + isCorporate});
    }

    /**
     * The package of a booking, or null when it is not stored.
     */
    public FareDetails getFareDetails(int packageId, int cityId, int isCorporate) {
        // Several rows can match; the first in ride-time-then-km order is returned.
        ArrayList<FareDetails> packages = loadPackages(PackageTable.packageId + " = ? AND " + PackageTable.cityId + " = ? AND "
                + PackageTable.isCorporate + " = ?", new String[]{"" + packageId, "" + cityId, "" + isCorporate});
        return packages.isEmpty() ? null : packages.get(0);
    }

    /**
     * Returns an empty list, never null, when nothing matches or the query fails. If a failure
     * happens partway through, the rows mapped before it are still returned.
     */
    private ArrayList<FareDetails> loadPackages(String where, String[] args) {
        ArrayList<FareDetails> packages = new ArrayList<FareDetails>();
        // Held for the whole open, query and close cycle; saveFareDetails takes the same lock.
        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = MeruCabDbHelper.openDatabase();
                // where is joined into the SQL text, and values go only through args. Example: a
                // package with baseRideTime 4 comes before one with 8, and equal ride times are
                // ordered by baseKm.
                cursor = db.rawQuery("SELECT * FROM " + PackageTable.tableName + " WHERE " + where + " ORDER BY "
                        + PackageTable.baseRideTime + ", " + PackageTable.baseKm, args);
                while (cursor.moveToNext()) {
                    // tariffCode, packageCategory and packageSubType are not read here and keep
                    // their empty defaults.
                    FareDetails fare = new FareDetails();
                    fare.packageId = cursor.getInt(cursor.getColumnIndex(PackageTable.packageId));
                    fare.cityId = cursor.getInt(cursor.getColumnIndex(PackageTable.cityId));
                    fare.baseKm = cursor.getInt(cursor.getColumnIndex(PackageTable.baseKm));
                    fare.baseRideTime = cursor.getInt(cursor.getColumnIndex(PackageTable.baseRideTime));
                    fare.additionalKmFare = cursor.getDouble(cursor.getColumnIndex(PackageTable.additionKmFare));
                    fare.additionalHourFare = cursor.getDouble(cursor.getColumnIndex(PackageTable.additionalHourFare));
                    fare.serviceTax = cursor.getDouble(cursor.getColumnIndex(PackageTable.serviceTax));
                    fare.parkingServiceTax = cursor.getDouble(cursor.getColumnIndex(PackageTable.parkingServiceTax));
                    fare.actualCity = cursor.getString(cursor.getColumnIndex(PackageTable.city));
                    fare.actualState = cursor.getString(cursor.getColumnIndex(PackageTable.state));
                    fare.packageName = cursor.getString(cursor.getColumnIndex(PackageTable.packageName));
                    fare.status = cursor.getInt(cursor.getColumnIndex(PackageTable.status));
                    fare.isCorporate = cursor.getInt(cursor.getColumnIndex(PackageTable.isCorporate));
                    fare.brandId = cursor.getInt(cursor.getColumnIndex(PackageTable.brand));
                    fare.baseFare = cursor.getDouble(cursor.getColumnIndex(PackageTable.baseFare));
                    packages.add(fare);
                }
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                // Closed in finally, so a thrown query still releases the cursor before the
                // database is closed.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
        return packages;
    }

    /**
     * Stores synced packages; a package already stored (same package_id) is replaced.
     */
    public void saveFareDetails(ArrayList<FareDetails> packages) {
        // Same lock as loadPackages, so a save never overlaps a read in this class.
        synchronized (MeruCabApplication.lockKey) {
            SQLiteDatabase db = null;
            SQLiteStatement insertStmt = null;
            try {
                db = MeruCabDbHelper.openDatabase();
                // Compiled once and re-bound for every package. The 15 placeholders match, in
                // order, the bind indexes 1 to 15 below.
                insertStmt = db.compileStatement("INSERT INTO " + PackageTable.tableName + "(" + PackageTable.packageId + ","
                        + PackageTable.cityId + "," + PackageTable.baseKm + "," + PackageTable.baseRideTime + ","
                        + PackageTable.additionKmFare + "," + PackageTable.additionalHourFare + "," + PackageTable.serviceTax + ","
                        + PackageTable.parkingServiceTax + "," + PackageTable.city + "," + PackageTable.state + ","
                        + PackageTable.packageName + "," + PackageTable.status + "," + PackageTable.isCorporate + ","
                        + PackageTable.brand + "," + PackageTable.baseFare + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                // One transaction covers the whole batch. Any failure skips
                // setTransactionSuccessful, so endTransaction rolls back every delete and insert
                // made by this call.
                db.beginTransaction();
                for (FareDetails fare : packages) {
                    // Delete followed by insert replaces rows by packageId. Example: if package 12
                    // appears twice in one list, only its later copy is left.
                    db.delete(PackageTable.tableName, PackageTable.packageId + " = ?", new String[]{"" + fare.packageId});
                    insertStmt.bindLong(1, fare.packageId);
                    insertStmt.bindLong(2, fare.cityId);
                    insertStmt.bindLong(3, fare.baseKm);
                    insertStmt.bindLong(4, fare.baseRideTime);
                    insertStmt.bindDouble(5, fare.additionalKmFare);
                    insertStmt.bindDouble(6, fare.additionalHourFare);
                    insertStmt.bindDouble(7, fare.serviceTax);
                    insertStmt.bindDouble(8, fare.parkingServiceTax);
                    insertStmt.bindString(9, fare.actualCity);
                    insertStmt.bindString(10, fare.actualState);
                    insertStmt.bindString(11, fare.packageName);
                    insertStmt.bindLong(12, fare.status);
                    insertStmt.bindLong(13, fare.isCorporate);
                    insertStmt.bindLong(14, fare.brandId);
                    insertStmt.bindDouble(15, fare.baseFare);
                    insertStmt.executeInsert();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            } finally {
                // The transaction must end before the database closes. inTransaction covers the
                // case where openDatabase or compileStatement threw before beginTransaction ran.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                if (insertStmt != null) {
                    insertStmt.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
            }
        }
    }
}
