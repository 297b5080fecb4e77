/*
 * Parses a reserved-rides JSON reply into one StatusResponse that the parser keeps and returns
 * every time, even after an error. The reply's status code and message are stored first. Only a
 * message of success, in any case, builds the nested data: each Details entry becomes a
 * BookingSummary, each of its Rides becomes a RideSchedule, and each ride's RideTime array becomes
 * a list of strings. Reusing one parser reuses the same StatusResponse, so fields a later reply
 * does not set keep their earlier values.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.BookingSummary;
import com.gardania.merucab.dataobjects.RideSchedule;
import com.gardania.merucab.dataobjects.StatusResponse;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReserveListParser
{
  private static final String TAG = "i1";
  /**
   * Created once per parser; callers receive this same object on every call.
   */
  private StatusResponse rideSchedule = new StatusResponse();

  public Object parseRideSchedule(WsRequestType method, String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      this.rideSchedule.statusCode = localJSONObject.optInt("StatusCode");
      this.rideSchedule.statusMessage = localJSONObject.optString("StatusMessage");
      // optString gives an empty string when StatusMessage is missing, so that case skips the
      // details without throwing.
      if (this.rideSchedule.statusMessage.equalsIgnoreCase("success"))
      {
        ArrayList<BookingSummary> localArrayList = new java.util.ArrayList<BookingSummary>();
        JSONArray localJSONArray1 = localJSONObject.optJSONArray("Details");
        // details is only assigned for a non-empty Details array; otherwise it keeps its previous
        // value.
        if ((localJSONArray1 != null) && (localJSONArray1.length() > 0))
        {
          for (int i = 0; i < localJSONArray1.length(); i++)
          {
            // optJSONObject gives null for an entry that is not an object, which throws
            // NullPointerException on the next line; the catch logs it, and no details from this
            // reply are stored, because details is assigned only after the loop.
            JSONObject localJSONObject2 = localJSONArray1.optJSONObject(i);
            BookingSummary rideAccess = new BookingSummary();
            rideAccess.setStartDay(localJSONObject2.optString("StartDay"));
            rideAccess.setEndDay(localJSONObject2.optString("EndDay"));
            rideAccess.setPickUpAddress(localJSONObject2.optString("PickUpAddress"));
            rideAccess.setDropAddress(localJSONObject2.optString("DropAddress"));
            rideAccess.setFreeRideCount(localJSONObject2.optInt("FreeRideCount"));
            rideAccess.setRoundTrip(localJSONObject2.optBoolean("IsRoundTrip"));
            rideAccess.setReserveBookingId(localJSONObject2.optInt("ReserveBooking_Id"));
            ArrayList<RideSchedule> localArrayList2 = new java.util.ArrayList<RideSchedule>();
            JSONArray localJSONArray2 = localJSONObject2.optJSONArray("Rides");
            if ((localJSONArray2 != null) && (localJSONArray2.length() > 0))
            {
              for (int j = 0; j < localJSONArray2.length(); j++)
              {
                JSONObject localJSONObject4 = localJSONArray2.optJSONObject(j);
                RideSchedule rideSchedulea = new RideSchedule();
                rideSchedulea.setRideDate(localJSONObject4.optString("RideDate"));
                rideSchedulea.setDay(localJSONObject4.optString("Day"));
                rideSchedulea.setRideAvailable(localJSONObject4.optBoolean("IsRideAvailable"));
                JSONArray localJSONArray3 = localJSONObject4.optJSONArray("RideTime");
                // setRideTimes is only called for a non-empty RideTime array, so rides without
                // times keep whatever RideSchedule starts with.
                if ((localJSONArray3 != null) && (localJSONArray3.length() > 0))
                {
                  ArrayList<String> arrayList = new java.util.ArrayList<String>();
                  for (int k = 0; k < localJSONArray3.length(); k++)
                  {
                    // optString stores a numeric entry as its text form instead of skipping it.
                    arrayList.add(localJSONArray3.optString(k));
                  }
                  rideSchedulea.setRideTimes(arrayList);
                }
                localArrayList2.add(rideSchedulea);
              }
            }
            rideAccess.rides = localArrayList2;
            localArrayList.add(rideAccess);
          }
          this.rideSchedule.details = localArrayList;
        }
      }
    }
    catch (Exception localException)
    {
      AppLogger.log("Error Message::: ", localException.getMessage());
      AppLogger.log(TAG, localException.getMessage());
    }
    // This line is reached after both success and failure, so the returned object alone does not
    // show whether this reply parsed.
    return rideSchedule;
  }
}
