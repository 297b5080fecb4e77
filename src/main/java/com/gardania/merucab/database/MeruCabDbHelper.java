/*
 * Keeps a prebuilt SQLite database, shipped inside the installed package under assets, as a file
 * in the app's files directory and shares one static connection to it. The constructor records the
 * app's version code and calls ensureDatabase, which opens the existing file when the version
 * saved in default shared preferences matches and otherwise copies the database out of the package
 * archive, then saves the version. queryRows runs raw SQL on the shared connection and turns the
 * cursor into a grid of DbCell column/value pairs, but does nothing until openDatabase has set
 * that connection. The SQLiteOpenHelper callbacks are empty, so the schema changes only when the
 * whole file is replaced.
 */
package com.gardania.merucab.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.PrefUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MeruCabDbHelper extends SQLiteOpenHelper {

    /**
     * Absolute path of the database file in the files directory; static, so every instance and the
     * static methods share it, and the static methods fill it in if it is still null.
     */
    public static String dbPath;
    public static final String VERSION_KEY = "db_key";
    private static final String TAG = MeruCabDbHelper.class.getSimpleName();
    public static final String DATABASE_NAME = "merucab.sqlite";
    /**
     * Single connection shared by all callers; queryRows uses it only after openDatabase has
     * assigned it.
     */
    private static SQLiteDatabase database;
    private static Context appContext;
    /**
     * Overwritten with the app's version code on each constructor call and compared with the
     * version saved in preferences.
     */
    public static int dbVersion = 1;
    boolean copiedFromAssets = false;
    /**
     * Limits the copy to one retry per helper instance.
     */
    private boolean copyRetried = false;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    /**
     * Instantiates a new database helper.
     *
     * @param context the context
     */
    public MeruCabDbHelper(Context context) {
        // The assignment inside the argument stores the version code in dbVersion before the
        // parent constructor runs.
        super(context, DATABASE_NAME, null, dbVersion = getVersionCode(context));
        appContext = context;
        try {
            if (context != null) {
                dbPath = appContext.getFilesDir().toString() + "/" + DATABASE_NAME;
                prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
                ensureDatabase();
            } else if (dbPath != null) {
                ensureDatabase();
            }
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    public static int getVersionCode(Context context) {
        // Stays -1 when the package lookup fails.
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
        return versionCode;
    }

    private void ensureDatabase() {
        if (databaseExists(appContext)) {
            // Preferences default to 1 when nothing was saved, so with version code 5 a file found
            // on first run gives 1 != 5 and is recopied; saveVersion then stores 5, and later runs
            // just open it.
            if (getVersion() != dbVersion) {
                appContext.deleteDatabase(dbPath);
                /*
                 * Getting it from assets
				 */
                copyDatabaseFromAssets();
            } else
                openDatabase();
        } else {
            copyDatabaseFromAssets();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * On upgrade.
     *
     * @param db         the db
     * @param oldVersion the old version
     * @param newVersion the new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static boolean databaseExists(Context context) {
        if (dbPath == null) {
            dbPath = context.getFilesDir().toString() + "/" + DATABASE_NAME;
        }
        File dbFile = new File(dbPath);

        return dbFile.exists();
    }

    /**
     * Closes the connection but keeps the reference, so openDatabase sees it as not open and
     * reopens it.
     */
    public static synchronized void closeDatabase() {
        if (database != null)
            database.close();
    }

    public static SQLiteDatabase openDatabase() throws SQLException {
        if (dbPath == null) {
            if (MeruCabApplication.appContext != null) {
                dbPath = MeruCabApplication.appContext.getFilesDir().toString()
                        + "/" + DATABASE_NAME;
            }
        }
        try {
            // CREATE_IF_NECESSARY makes an empty database if the file is missing; failures are
            // swallowed, so callers may get null or a closed connection.
            if (database == null || !database.isOpen()) {
                database = SQLiteDatabase
                        .openDatabase(
                                dbPath,
                                null,
                                SQLiteDatabase.CREATE_IF_NECESSARY
                        );
            }
        } catch (Exception ex) {
        }

        return database;
    }

    private void saveVersion() {
        editor = prefs.edit();
        // Stored after every copy attempt; commit writes synchronously.
        editor.putInt(VERSION_KEY, dbVersion);
        editor.commit();
    }

    /**
     * Returns null when the connection was never opened, the query yields no rows, or an exception
     * occurs; otherwise one DbCell per column per row with values read as strings, e.g. 2 rows of
     * 3 columns give a 2x3 array.
     */
    public static synchronized DbCell[][] queryRows(String query_str) {
        DbCell[][] table = null;
        if (database != null) {
            try {
                openDatabase();
                Cursor c = database.rawQuery(query_str, null);
                if (c.moveToFirst()) {
                    // The cursor's row count sizes the outer array; rows fill it in cursor order.
                    table = new DbCell[c.getCount()][];
                    int row = 0;
                    do {
                        String[] columns = c.getColumnNames();
                        DbCell[] dbRow = new DbCell[columns.length];
                        for (int col = 0; col < columns.length; col++) {
                            DbCell cell = new DbCell();
                            cell.columnName = columns[col];
                            cell.value = c.getString(c
                                    .getColumnIndex(cell.columnName));
                            dbRow[col] = cell;
                        }
                        table[row++] = dbRow;
                    } while (c.moveToNext());
                }
                if (c != null)
                    c.close();

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
        }
        return table;
    }

    public int getVersion() {
        return prefs.getInt(VERSION_KEY, 1);
    }

    public void copyDatabaseFromAssets() {
        try {
            // Both sync timestamps in login_cred are reset on each copy attempt.
            PrefUtils.savePreference("login_cred", new PreferenceItem("synch_time_stamp", "01/01/2015 00:00:00", 104));
            PrefUtils.savePreference("login_cred", new PreferenceItem("synch_time_stamp_package", "01/01/2015 00:00:00", 104));

            boolean exists = false;
            String zipname = null;
            ZipFile zip = null;
            ZipEntry zipentry = null;
            int counter = 0;
            // Locate the database bundled in the installed package
            while (!exists) {
                if (counter != 0) {
                    String suffix = "-" + counter;
                }

                try {
                    // The loop repeats until the installed package file opens as a zip.
                    zipname = appContext.getPackageCodePath();
                    zip = new ZipFile(zipname);
                    zipentry = zip.getEntry("assets/" + DATABASE_NAME);
                    exists = true;
                } catch (Exception e) {
                    exists = false;
                }
                counter += 1;
            }

            InputStream is = zip.getInputStream(zipentry);
            // openFileOutput writes into the files directory, where dbPath points, and
            // MODE_PRIVATE replaces any existing file.
            OutputStream os = appContext.openFileOutput(DATABASE_NAME,
                    Context.MODE_PRIVATE);
            byte[] buffer = new byte[4096];
            int c;
            // read returns -1 at end of stream; each chunk of up to 4096 bytes is written as read.
            while ((c = is.read(buffer)) >= 0) {
                os.write(buffer, 0, c);
            }
            is.close();
            os.close();
            copiedFromAssets = true;
            openDatabase();
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            copiedFromAssets = false;
        } finally {
            // Runs even when the copy fails, so the version is recorded either way; a failed copy
            // is retried once, and the retried call stops because copyRetried is already set.
            saveVersion();
            if (!copiedFromAssets && !copyRetried) {
                copyRetried = true;
                copyDatabaseFromAssets();
            }
        }
    }
}
