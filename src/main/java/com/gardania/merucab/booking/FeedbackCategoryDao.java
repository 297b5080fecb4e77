/*
 * Stores the feedback category tree in the local table tblFeedbackCategory and reads one level of
 * it back. Categories link into a tree through their parent column. getChildCategories returns the
 * active children of one parent, and saveFeedbackCategories applies a list of changes that delete,
 * insert or update rows by id. Both methods run under MeruCabApplication.lockKey and open and
 * close their own database handle, and failures are logged rather than thrown.
 */
package com.gardania.merucab.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.BookingOptions;
import com.gardania.merucab.dataobjects.Category;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;

public class FeedbackCategoryDao extends BaseDao
{
	private static final String TAG = "g";

	/**
	 * Returns the children of parentId whose status is 1, ordered by priority_order from lowest to
	 * highest. An empty list means there are no active children or the query failed. The five
	 * selected columns are read by position, in the order the SELECT names them.
	 */
	public ArrayList<Category> getChildCategories(int parentId)
    {
        synchronized (MeruCabApplication.lockKey)
        {
            Category category;
            ArrayList<Category> categoryArrayList = new ArrayList<Category>();
            // parentId is an int, so the concatenated SQL holds only a number, e.g. parent = 3.
            String selectQuery = "SELECT id,value,parent,display_name, comment_required   FROM tblFeedbackCategory WHERE parent = " + parentId + " and status=1 ORDER BY priority_order  ASC";

            SQLiteDatabase database = null;
            Cursor cursor = null;
            try
            {
                database = MeruCabDbHelper.openDatabase();
                cursor = database.rawQuery(selectQuery, null);
                if (cursor.moveToFirst())
                {
                    do
                    {
                        category = new Category();
                        category.setCategoryId(cursor.getInt(0));
                        category.setCategoryName(cursor.getString(1));
                        category.setParent(cursor.getInt(2));
                        category.setDisplayName(cursor.getString(3));
                        category.setCommentRequired(cursor.getInt(4));
                        categoryArrayList.add(category);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e)
            {
                AppLogger.log(TAG, e.getMessage());
            } finally
            {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                if (database != null && database.isOpen())
                    database.close();
            }
            return categoryArrayList;
        }
    }
	
	/**
	 * A null list returns at once, without taking the lock or opening the database. Each
	 * BookingOptions entry stands for one category row: pickupTime is the id, dropTime the value,
	 * luggage the display name, duration the parent, seats the status, passengers the priority
	 * order and distance the comment-required flag. Entries are applied in list order without a
	 * transaction. A failure on one entry, such as a null note, stops processing and keeps the
	 * changes already made.
	 */
	public void saveFeedbackCategories(ArrayList<BookingOptions> mFeedbackCategories)
	{
	    if(mFeedbackCategories != null)
	    {
    		synchronized (MeruCabApplication.lockKey)
    		{
    			SQLiteDatabase database = null;
    	        SQLiteStatement insertStatement = null;
    	        SQLiteStatement updateStatement = null;
    	        SQLiteStatement countStatement = null;
    	        try
    	        {
    	            database = MeruCabDbHelper.openDatabase();
    	            insertStatement = database.compileStatement("Insert into tblFeedbackCategory(id, value,  display_name, parent, status,priority_order, comment_required) VALUES(?,?,?,?,?,?,?)");
    	            updateStatement = database.compileStatement("UPDATE tblFeedbackCategory SET value = ?, display_name= ?,parent= ?,status = ?,priority_order=?, comment_required =? WHERE id = ?");
    	            countStatement  = database.compileStatement("Select COUNT(*) FROM tblFeedbackCategory WHERE id = ?");
    	            // Rows marked DELETE are removed; the rest are inserted or updated by id
    	            for (BookingOptions tariff : mFeedbackCategories)
    	            {
    	                // equalsIgnoreCase means "delete" and "Delete" also remove the row;
    	                // deleting an id that has no row changes nothing.
    	                if (tariff.note.equalsIgnoreCase("DELETE"))
    	                {
    	                    String[] whereArgs = { tariff.pickupTime + "" };
    	                    database.delete("tblFeedbackCategory", "id = ?", whereArgs);
    	                }
    	                else
    	                {
    	                    // The count decides between insert and update. For an entry with id
    	                    // 12, a count of 0 inserts a new row with id 12, and any other count
    	                    // updates the existing row in place, so saving the same list twice
    	                    // still leaves one row per id.
    	                    countStatement.bindLong(1, tariff.pickupTime);
    	                    if (countStatement.simpleQueryForLong() == 0)
    	                    {
    	                        insertStatement.bindLong(1, tariff.pickupTime);
    	                        insertStatement.bindString(2, tariff.dropTime);
    	                        insertStatement.bindString(3, tariff.luggage);
    	                        insertStatement.bindLong(4, tariff.duration);
    	                        insertStatement.bindLong(5, tariff.seats);
    	                        insertStatement.bindLong(6, tariff.passengers);
                                insertStatement.bindLong(7, tariff.distance);
                                insertStatement.executeInsert();
    	                    }
    	                    else
    	                    {
                                // The update statement takes the id last, at parameter 7, because
                                // the id sits in the WHERE clause after the six SET values.
                                updateStatement.bindString(1, tariff.dropTime);
                                updateStatement.bindString(2, tariff.luggage);
                                updateStatement.bindLong(3, tariff.duration);
                                updateStatement.bindLong(4, tariff.seats);
                                updateStatement.bindLong(5, tariff.passengers);
                                updateStatement.bindLong(6, tariff.distance);
                                updateStatement.bindLong(7, tariff.pickupTime);
    	                        updateStatement.execute();
    	                    }
    	                }
    	            }
                    // The three compiled statements are closed only after every entry has been
                    // applied; the database itself is closed in the finally block.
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
    	        }
                catch (Exception e)
                {
                    AppLogger.log(TAG, e.getMessage());
                }
                finally
                {
                    if (database != null)
                    {
                        database.close();
                    }
                }
    		}
	    }
	}
}
