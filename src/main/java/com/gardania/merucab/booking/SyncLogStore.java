/*
 * Keeps one last-sync value per module name in tblSyncLog: getLastSync reads it and updateLastSync
 * inserts or replaces it. Both hold MeruCabApplication.lockKey around opening, using and closing
 * the database, and both log and swallow database errors.
 */
package com.gardania.merucab.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.utilities.AppLogger;

public class SyncLogStore
{
	private static final String	TAG	= "l";

	/**
	 * Returns the stored LastSync for the module, or a default when no row exists or the query
	 * fails: the empty string, except for the module "api/sync/services", whose default is
	 * "0000-00-00 00:00:00". A null moduleName throws out of the method, because this check runs
	 * before the try.
	 */
	public String getLastSync(String moduleName)
	{
		synchronized (MeruCabApplication.lockKey)
		{
			String lastSyncTime = "";

			if (moduleName.equalsIgnoreCase("api/sync/services"))
				lastSyncTime = "0000-00-00 00:00:00";

			Cursor cursor = null;
			SQLiteDatabase sdb = null;
			String sql = "select LastSync from " + "tblSyncLog" + " where " + "ModuleName" + "=?";
			try
			{
				sdb = MeruCabDbHelper.openDatabase();
				cursor = sdb.rawQuery(sql, new String[] { moduleName });
				if (cursor != null && cursor.moveToFirst())
				{
					// If the stored value is SQL NULL, getString returns null and that is what the
					// caller gets.
					lastSyncTime = cursor.getString(0);
				}
			}
			catch (Exception e)
			{
				AppLogger.log(TAG, e.getMessage());
			}
			finally
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				if (sdb != null)
				{
					if (sdb.isOpen())
					{
						sdb.close();
					}
				}
			}

			return lastSyncTime;
		}
	}

	/**
	 * Counts rows with this module name, then inserts when there are none and otherwise overwrites
	 * LastSync, so each call leaves the row holding syncTime. A null syncTime makes bindString
	 * throw; the error is logged and nothing is written.
	 */
	public void updateLastSync(String moduleName, String syncTime)
	{
		synchronized (MeruCabApplication.lockKey)
		// acquire lock before any write operations
		{

			SQLiteDatabase sdb = null;
			SQLiteStatement statementInsert = null;
			SQLiteStatement statementUpdate = null;
			SQLiteStatement statementSelect = null;
			try
			{
				sdb = MeruCabDbHelper.openDatabase();
				String sqlInsert = "insert into " + "tblSyncLog" + " (" + "ModuleName" + "," + "LastSync" + ") values"
						+ "(?,?)";
				statementInsert = sdb.compileStatement(sqlInsert);
				String sqlSelect = "select count(*) from " + "tblSyncLog" + " where " + "ModuleName" + "=?";
				statementSelect = sdb.compileStatement(sqlSelect);
				String sqlUpdate = "update " + "tblSyncLog" + " set " + "LastSync" + "=? where " + "ModuleName" + "=?";
				statementUpdate = sdb.compileStatement(sqlUpdate);

				statementSelect.bindString(1, moduleName);
				if (statementSelect.simpleQueryForLong() == 0)
				{
					statementInsert.bindString(1, moduleName);
					statementInsert.bindString(2, syncTime);
					statementInsert.execute();
				}
				else
				{
					statementUpdate.bindString(1, syncTime);
					statementUpdate.bindString(2, moduleName);
					statementUpdate.execute();

				}
			}
			catch (Exception e)
			{
				AppLogger.log(TAG, e.getMessage());
			}
			finally
			{
				if (statementUpdate != null)
				{
					statementUpdate.close();
				}
				if (statementInsert != null)
				{
					statementInsert.close();
				}
				if (statementSelect != null)
				{
					statementSelect.close();
				}

				if (sdb != null)
				{
					if (sdb.isOpen())
					{
						sdb.close();
					}
				}

			}
		}
	}

}
