/*
 * Stores places in tbl_ld: insertPlace adds one row of ten values, getAllPlaces reads every row
 * back into PlaceDetails objects, and deletePlace removes rows by place_id. Each method holds
 * MeruCabApplication.lockKey, opens the database through MeruCabDbHelper and closes it in finally,
 * and each logs and swallows its own exceptions, so callers get no signal that a write failed.
 */
package com.gardania.merucab.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.dataobjects.PlaceDetails;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.utilities.AppLogger;

import java.util.Vector;

public class PlaceStore extends BaseDao
{
	private static final String	TAG	= "j";

	/**
	 * Deletes every row whose place_id equals the argument; the id is bound as a parameter, and no
	 * match simply deletes nothing.
	 */
	public void deletePlace(final String placeID)
	{
		synchronized (MeruCabApplication.lockKey)
		// acquire lock before any write operations
		{
			String sql = "delete from tbl_ld where place_id" + " = ?";
			SQLiteDatabase sdb = null;
			try
			{
				sdb = MeruCabDbHelper.openDatabase();
				sdb.execSQL(sql, new Object[] { placeID });
				AppLogger.log("PlaceDebug", "Delete place done");

			}
			catch (Exception e)
			{
				AppLogger.log(TAG, e.getMessage());
			}
			finally
			{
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

	/**
	 * Returns all rows in whatever order the table yields them, since the query has no ORDER BY;
	 * an empty table or an error gives an empty or partial Vector.
	 */
	public Vector<PlaceDetails> getAllPlaces()
	{
		synchronized (MeruCabApplication.lockKey)
		{
			Vector<PlaceDetails> arrRecentSearches = new Vector<PlaceDetails>();
			Cursor cursor = null;
			SQLiteDatabase sdb = null;
			String sql = "select * from tbl_ld";
			try
			{
				sdb = MeruCabDbHelper.openDatabase();
				cursor = sdb.rawQuery(sql, null);
				if (cursor != null && cursor.moveToFirst())
				{
					do
					{
						PlaceDetails place = new PlaceDetails();
						// Columns are read by position, so this relies on tbl_ld declaring its
						// columns in the same order that insertPlace lists them: place_id,
						// address, address_component, latitude, longitude, primary_address,
						// secondary_address, request_time, address_type, formatted_address.
						place.setPlaceId(cursor.getString(0));
						place.setAddress(cursor.getString(1));
						place.setAddressComponent(cursor.getString(2));
						place.setLatitude(cursor.getDouble(3));
						place.setLongitude(cursor.getDouble(4));
						place.setPrimaryAddress(cursor.getString(5));
						place.setSecondaryAddress(cursor.getString(6));
						place.setRequestTime(cursor.getLong(7));
						place.setAddressType(cursor.getString(8));
						place.setFormattedAddress(cursor.getString(9));
						arrRecentSearches.add(place);

						AppLogger.log("PlaceID : -------------", cursor.getString(0));
					}
					while (cursor.moveToNext());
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

			return arrRecentSearches;
		}
	}

	/**
	 * Inserts one row without first checking whether the place_id already exists. Any null string
	 * argument makes bindString throw, which is caught and logged, so nothing is inserted.
	 */
	public void insertPlace(final String placeID, final String address, final String address_component,
			final double latitude, final double longitude, final String primary_address,
			final String secondary_address, final long request_time, final String addressType, final String formatted_address)
	{
		synchronized (MeruCabApplication.lockKey)
		{
			AppLogger.log("PlaceDebug", placeID + ", " + address + ", " + address_component + ", " + latitude
					+ ", " + longitude + ", " + primary_address + ", " + secondary_address + ", " + request_time+ ", " + formatted_address);
			SQLiteDatabase sdb = null;
			SQLiteStatement statement = null;
			try
			{
				sdb = MeruCabDbHelper.openDatabase();
				String sql = "insert into tbl_ld (" + "place_id" + " , " +

				"address" + " , " + "address_component" + " , " + "latitude" + " , " + "longitude" + " , "
						+ "primary_address" + " ," + "secondary_address" + ", " + "request_time" + ","
						+ "address_type" + "," + "formatted_address" + ")" + " values(?,?,?,?,?,?,?,?,?,?)";
				statement = sdb.compileStatement(sql);

				// Bind indices 1 to 10 follow the column list in the SQL above.
				statement.bindString(1, placeID);
				statement.bindString(2, address);
				statement.bindString(3, address_component);
				statement.bindDouble(4, latitude);
				statement.bindDouble(5, longitude);
				statement.bindString(6, primary_address);
				statement.bindString(7, secondary_address);
				statement.bindLong(8, request_time);
				statement.bindString(9, addressType);
				statement.bindString(10, formatted_address);
				statement.execute();

			}
			catch (Exception e)
			{
				AppLogger.log(TAG, e.getMessage());
			}
			finally
			{
				if (statement != null)
				{
					statement.close();
				}
				if (sdb != null)
				{
					if (sdb.isOpen())
						sdb.close();
				}
			}
		}
	}

}
