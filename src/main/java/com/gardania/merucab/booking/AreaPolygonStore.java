/*
 * Reads and writes tblPolygon rows, each holding a polygon_id, name, city_id, status, path text
 * and a bounding box of min and max latitude and longitude. Two lookups return the rows whose box
 * strictly contains a point, and savePolygons applies a batch of deletes, inserts and updates
 * keyed by polygon_id. Every method holds MeruCabApplication.lockKey while it opens the database
 * through MeruCabDbHelper and closes it in finally, so these calls run one at a time with other
 * code locking on that object. Failures are logged and swallowed, not thrown.
 */
package com.gardania.merucab.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.dataobjects.GeoPolygon;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import java.util.ArrayList;
import java.util.Vector;

public class AreaPolygonStore extends BaseDao
{
	private static final String	TAG	= "k";

	/**
	 * Returns the status-1 rows whose box holds the point. The values are written into the SQL
	 * text and every comparison is strict: with min_lat 19.0, max_lat 19.2, min_lng 72.8 and
	 * max_lng 73.0, the point (19.1, 72.9) matches but (19.0, 72.9) does not. A null argument
	 * becomes the word null, so every comparison is NULL and no row matches.
	 */
	public Vector<GeoPolygon> getPolygonsContaining(final Double lat, final Double lng)
	{
		synchronized (MeruCabApplication.lockKey)
		{
			Vector<GeoPolygon> arrAreaPolygonsDOs = new Vector<GeoPolygon>();
			Cursor cursor = null;
			SQLiteDatabase sdb = null;
			String sql = "SELECT * FROM tblPolygon where " + lat + "> min_lat and " + lng + "> min_lng and " + lat
					+ "< max_lat and " + lng + "< max_lng and status = 1";
			
			
			
			try
			{
				sdb = MeruCabDbHelper.openDatabase();
				cursor = sdb.rawQuery(sql, null);
				if (cursor.moveToFirst())
				{
					do
					{
						GeoPolygon geoPolygonDO = new GeoPolygon();
						geoPolygonDO.setPolygonId(cursor.getInt(cursor.getColumnIndex("polygon_id")));
						geoPolygonDO.setPolygonName(cursor.getString(cursor.getColumnIndex("polygon_name")));
						geoPolygonDO.setCityId(cursor.getInt(cursor.getColumnIndex("city_id")));
						// The box edges are read as text and turned into doubles by
						// CryptoUtils.parseDouble before being set on the object.
						geoPolygonDO.setMaxLat(CryptoUtils.parseDouble(cursor.getString(cursor.getColumnIndex("max_lat"))));
						geoPolygonDO.setMaxLang(CryptoUtils.parseDouble(cursor.getString(cursor.getColumnIndex("max_lng"))));
						geoPolygonDO.setMinLang(CryptoUtils.parseDouble(cursor.getString(cursor.getColumnIndex("min_lng"))));
						geoPolygonDO.setMinLat(CryptoUtils.parseDouble(cursor.getString(cursor.getColumnIndex("min_lat"))));
						geoPolygonDO.setPath(cursor.getString(cursor.getColumnIndex("path")));
						arrAreaPolygonsDOs.add(geoPolygonDO);
					}
					while (cursor.moveToNext());
				}
			}
			catch (Exception e)
			{
				// Any failure, such as an unknown column name, ends the loop, and the rows built
				// so far are still returned, so an empty or short list does not show that an error
				// occurred.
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

			return arrAreaPolygonsDOs;
		}
	}
	
	/**
	 * Same test and row mapping as getPolygonsContaining but with no status filter, so rows of any
	 * status are returned.
	 */
	public Vector<GeoPolygon> getPolygonsInBounds(final Double lat, final Double lng)
	{
		synchronized (MeruCabApplication.lockKey)
		{
			Vector<GeoPolygon> arrAreaPolygonsDOs = new Vector<GeoPolygon>();
			Cursor cursor = null;
			SQLiteDatabase sdb = null;
			String sql = "SELECT * FROM tblPolygon where " + lat + "> min_lat and " + lng + "> min_lng and " + lat
					+ "< max_lat and " + lng + "< max_lng";
			try
			{
				sdb = MeruCabDbHelper.openDatabase();
				cursor = sdb.rawQuery(sql, null);
				if (cursor.moveToFirst())
				{
					do
					{
						GeoPolygon geoPolygonDO = new GeoPolygon();
						geoPolygonDO.setPolygonId(cursor.getInt(cursor.getColumnIndex("polygon_id")));
						geoPolygonDO.setPolygonName(cursor.getString(cursor.getColumnIndex("polygon_name")));
						geoPolygonDO.setCityId(cursor.getInt(cursor.getColumnIndex("city_id")));
						geoPolygonDO.setMaxLat(CryptoUtils.parseDouble(cursor.getString(cursor.getColumnIndex("max_lat"))));
						geoPolygonDO.setMaxLang(CryptoUtils.parseDouble(cursor.getString(cursor.getColumnIndex("max_lng"))));
						geoPolygonDO.setMinLang(CryptoUtils.parseDouble(cursor.getString(cursor.getColumnIndex("min_lng"))));
						geoPolygonDO.setMinLat(CryptoUtils.parseDouble(cursor.getString(cursor.getColumnIndex("min_lat"))));
						geoPolygonDO.setPath(cursor.getString(cursor.getColumnIndex("path")));
						arrAreaPolygonsDOs.add(geoPolygonDO);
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

			return arrAreaPolygonsDOs;
		}
	}

	/**
	 * Handles items in list order: an action of DELETE, in any case, removes the row with that
	 * polygon_id; otherwise the row is inserted when none has that id yet, or overwritten when one
	 * does. A null list does nothing, and if one id appears twice the later item's values win.
	 */
	public void savePolygons(final ArrayList<GeoPolygon> arrAreaPolygonsDOs)
	{
		
			if(arrAreaPolygonsDOs != null)
			{
				synchronized (MeruCabApplication.lockKey)
				// acquire lock before any write operations
				{
					SQLiteDatabase sdb = null;
					SQLiteStatement insertStatement = null;
					SQLiteStatement updateStatement = null;
					SQLiteStatement countStatement = null;
					try
					{
						sdb = MeruCabDbHelper.openDatabase();
										
						String sql = "Insert into " + "tblPolygon" + "(" + "polygon_id" + ", "
								+ "polygon_name" + ", " + "min_lat" + ", " + "min_lng" + ", " + "max_lat" + ", "
								+ "max_lng" + ", " + "path" + ","+"city_id"+ ", "+"status"+") VALUES(?,?,?,?,?,?,?,?,?)";
						String upDateSql = "UPDATE tblPolygon SET polygon_name= ?,min_lat= ?,min_lng = ?,max_lat=?, max_lng =?, path =?, city_id =?, status =? WHERE "
								+ "polygon_id" + " = ?";
						String selectSql = "Select COUNT(*) FROM tblPolygon WHERE " + "polygon_id" + " = ?";
						insertStatement = sdb.compileStatement(sql);
						updateStatement = sdb.compileStatement(upDateSql);
						countStatement = sdb.compileStatement(selectSql);
						
						for (GeoPolygon geoPolygonDO : arrAreaPolygonsDOs)
						{
								// A null action throws here, and any exception stops the whole
								// loop: items before it have already been executed and the rest
								// are skipped.
								if (geoPolygonDO.getAction().equalsIgnoreCase("DELETE"))
								{
									sdb.delete("tblPolygon", "" + "polygon_id" + " = ?",
											new String[]
											{ geoPolygonDO.getPolygonId() + "" });
									continue;
								}
								
								countStatement.bindLong(1, geoPolygonDO.getPolygonId());
								long count = countStatement.simpleQueryForLong();
								
								if (count == 0)
								{
									// Slots follow the INSERT column list: id, name, min_lat,
									// min_lng, max_lat, max_lng, path, city_id, status. bindString
									// throws on null, so a null name or path ends the batch at
									// this item.
									insertStatement.bindLong(1, geoPolygonDO.getPolygonId());
									insertStatement.bindString(2, geoPolygonDO.getPolygonName());
									insertStatement.bindDouble(3, geoPolygonDO.getMinLat());
									insertStatement.bindDouble(4, geoPolygonDO.getMinLang());
									insertStatement.bindDouble(5, geoPolygonDO.getMaxLat());
									insertStatement.bindDouble(6, geoPolygonDO.getMaxLang());
									insertStatement.bindString(7, geoPolygonDO.getPath());
									insertStatement.bindLong(8, geoPolygonDO.getCityId());
									insertStatement.bindLong(9, geoPolygonDO.getStatus());
									insertStatement.executeInsert();
								}
								else
								{
									// In the UPDATE the id moves to slot 9 because it belongs to
									// the WHERE clause after the eight SET values.
									updateStatement.bindString(1, geoPolygonDO.getPolygonName());
									updateStatement.bindDouble(2, geoPolygonDO.getMinLat());
									updateStatement.bindDouble(3, geoPolygonDO.getMinLang());
									updateStatement.bindDouble(4, geoPolygonDO.getMaxLat());
									updateStatement.bindDouble(5, geoPolygonDO.getMaxLang());
									updateStatement.bindString(6, geoPolygonDO.getPath());
									updateStatement.bindLong(7, geoPolygonDO.getCityId());
									updateStatement.bindLong(8, geoPolygonDO.getStatus());
									updateStatement.bindLong(9, geoPolygonDO.getPolygonId());
									updateStatement.execute();
								}
						}
					}
					catch (Exception e)
					{
						AppLogger.log(TAG, e.getMessage());
					}
					finally
					{
						if (insertStatement != null)
						{
							insertStatement.close();
						}
						if (updateStatement != null)
						{
							updateStatement.close();
						}
						if (countStatement != null)
						{
							countStatement.close();
						}
						if (sdb != null)
						{
							sdb.close();
						}
					}
				}
		}

	}
}
