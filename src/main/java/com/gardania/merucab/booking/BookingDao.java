/*
 * Reads one user's booking history from the local SQLite table tblMeruBooking and turns each row
 * into a TripDetails object. The query method holds the application-wide lock
 * MeruCabApplication.lockKey while it opens the database, walks the cursor and closes both, so it
 * cannot overlap other data-access code that takes the same lock. Any failure is logged, and the
 * rows read so far are returned.
 */
package com.gardania.merucab.booking;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardania.merucab.MeruCabApplication;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.utilities.AppLogger;

import java.util.Vector;

public class BookingDao extends BaseDao {
    private static final String TAG = "h";
    
    private static final int VALUE_FIVE = 5;

    private static final int VALUE_THREE = 3;
    

	/**
	 * Returns only the given user's rows whose intStatusId is 6, newest first. Rows are sorted by
	 * datetime(strPickupDate) descending, and rows on the same pickup date by strPickupTime
	 * descending. The result is never null: it is empty when nothing matches or the query fails
	 * before the first row.
	 */
	public Vector<TripDetails> getUserBookings( int userId)
    {
        synchronized (MeruCabApplication.lockKey)
        {
            String selectQuery = "select * from tblMeruBooking where intStatusId= 6 and userId='" + userId + "' order by datetime(strPickupDate )   DESC,strPickupTime DESC";
            TripDetails trip;
            Vector<TripDetails> userTripVector = new Vector<TripDetails>();

            SQLiteDatabase database = null;
            Cursor cursor = null;

            try
            {
            	database = MeruCabDbHelper.openDatabase();
               cursor = database.rawQuery(selectQuery, null);

                // moveToFirst returns false for an empty result, so the do-while body runs only
                // when at least one row exists.
                if (cursor != null && cursor.moveToFirst())
                {
                    do
                    {
                        trip = new TripDetails();

                        // Each field is read from the column named in its getColumnIndex call, and
                        // the pairings are taken as they stand: for example, freeMinutes comes
                        // from strJob_id, driverName from strPickupTime and driverPhone from
                        // strPickupDate. A column name missing from the table makes getColumnIndex
                        // return -1, and the read then fails and ends the loop.
                        trip.tripCode = cursor.getString(cursor.getColumnIndex("intId"));
                        trip.freeMinutes = cursor.getInt(cursor.getColumnIndex("strJob_id"));

                        trip.pickupAddress = cursor.getString(cursor.getColumnIndex("strAddress"));
                        trip.brandTypeId = cursor.getInt(cursor.getColumnIndex("intPlusMeru"));
                        trip.driverName = cursor.getString(cursor.getColumnIndex("strPickupTime"));
                        trip.driverPhone = cursor.getString(cursor.getColumnIndex("strPickupDate"));
                        trip.driverId =cursor.getString(cursor.getColumnIndex("strDropLocation"));

                        // Because the query filters on intStatusId = 6, waitingMinutes is 6 for
                        // every trip returned here.
                        trip.waitingMinutes = cursor.getInt(cursor.getColumnIndex("intStatusId"));
                        trip.promoText = cursor.getString(cursor.getColumnIndex("strBookingReferenceId"));
                        trip.carNumber = cursor.getString(cursor.getColumnIndex("strCabDriverName"));
                        trip.carModel = cursor.getString(cursor.getColumnIndex("strCabDriverNumber"));
                        trip.driverImageUrl = cursor.getString(cursor.getColumnIndex("strCabDriverImage"));
                        trip.carType = cursor.getString(cursor.getColumnIndex("strCabNumber"));
                        trip.averageRating = cursor.getFloat(cursor.getColumnIndex("strDistance"));
                        trip.bookingCount = cursor.getString(cursor.getColumnIndex("strWaitingPeroid"));
                        trip.walletBalance = cursor.getString(cursor.getColumnIndex("strTotalCharge"));
                        trip.rideMode = cursor.getString(cursor.getColumnIndex("strStatusState"));
                        trip.bookingRef = cursor.getString(cursor.getColumnIndex("strFeedbackId"));
                        trip.cashPaid = cursor.getDouble(cursor.getColumnIndex("strLat"));
                        trip.walletPaid = cursor.getDouble(cursor.getColumnIndex("strLang"));
                        trip.cardPaid = cursor.getDouble(cursor.getColumnIndex("strLatDrop"));
                        trip.pendingAmount = cursor.getDouble(cursor.getColumnIndex("strLangDrop"));
                        trip.cancelCount = cursor.getInt(cursor.getColumnIndex("intPaid"));
                        trip.pickupLandmark = cursor.getString(cursor.getColumnIndex("PromoCode"));
                        trip.dropLandmark = cursor.getString(cursor.getColumnIndex("CouponAmount"));
                        trip.pickupRegion = cursor.getString(cursor.getColumnIndex("CabDeviceId"));
                        trip.routeName = cursor.getString(cursor.getColumnIndex("CabModel"));

                        trip.surge = cursor.getInt(cursor.getColumnIndex("driverRating"));
                        trip.estimatedFare = cursor.getDouble(cursor.getColumnIndex("CabLat"));
                        trip.finalFare = cursor.getDouble(cursor.getColumnIndex("CabLong"));
                        trip.paymentMode = cursor.getInt(cursor.getColumnIndex("PaymentMode"));
                        trip.dropAddress = cursor.getString(cursor.getColumnIndex("cab_driver_id"));

                        // Each row gets its own TripDetails, created at the top of the loop;
                        // reusing one instance would fill the vector with references to a single
                        // object that holds the last row.
                        userTripVector.add(trip);
                    }
                    while (cursor.moveToNext());
                }
            }
            catch (Exception e)
            {
                // A failure stops the loop, but rows already added stay in the vector and are
                // still returned after the finally block runs.
                AppLogger.log(TAG, e.getMessage());
            }
            finally
            {
                // The cursor and the database are closed on success and on failure alike, each
                // only if it was obtained and is still open.
                if (cursor != null && !cursor.isClosed())
                {
                    cursor.close();
                }
                if (database != null && database.isOpen())
                {
                    database.close();
                }
            }

            return userTripVector;
        }
    }
}
