/*
 * Converts a distance matrix JSON reply into seven lists of reachable cabs, one list per vehicle
 * seats code, each sorted by estimated arrival time. The caller's stack of vehicles must be in the
 * same order as the reply's rows. parseResponse pairs each row with the vehicle at the bottom of
 * the stack and removes that vehicle, so the caller's stack is drained as parsing goes. Each
 * travel time is rounded up to whole minutes and padded with a buffer, and cabs above the maximum
 * are dropped.
 */
package com.gardania.merucab.parser;

import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.NearestCab;
import com.gardania.merucab.dataobjects.VehicleInfo;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

/**
 * Turns a distance matrix JSON reply into per-type lists of nearby cabs, pairing each row with
 * the next pending vehicle in order.
 */
public class DistanceMatrixParser
{

    /**
     * Tag used when logging exceptions caught in parseResponse.
     */
    private static final String TAG = "v";

    /**
     * Set to the array of seven lists, or to null, only once data.status has been read; an
     * exception before that point leaves the previous value to be returned again.
     */
    Object[] result;

    private Vector<NearestCab> allResults = null;
    private Vector<NearestCab> type14Results = null;
    private Vector<NearestCab> type15Results = null;
    private Vector<NearestCab> type2Results = null;
    private Vector<NearestCab> type10Results = null;
    private Vector<NearestCab> type11Results = null;
    private Vector<NearestCab> type12Results = null;
    private Vector<NearestCab> type16Results = null;
    /**
     * The constructor replaces this with the caller's own stack, and parseResponse removes entries
     * from it.
     */
    private Stack<VehicleInfo> pendingDevices = new Stack<VehicleInfo>();
    private int bufferTime = 7; // Buffer while calculating ETA in minutes
    private int exceedTime = 28; // Maximum ETA in minutes

    /**
     * Values of zero or less keep the defaults of 7 and 28 minutes, so passing 0 selects a
     * default.
     */
    public DistanceMatrixParser(Stack<VehicleInfo> arrDeviceIds, int bufferTime, int ExceedTime)
    {
        super();
        this.pendingDevices = arrDeviceIds;
        if (bufferTime > 0)
        {
            this.bufferTime = bufferTime;
        }
        if (ExceedTime > 0)
        {
            this.exceedTime = ExceedTime;
        }
    }

    /**
     * Returns an Object array of seven Vectors in the order of seats 10, 11, 12, 14, 15, 2, 16,
     * which is not the order they are filled in, so callers must index by this order; returns null
     * when data.status is not OK.
     */
    public Object parseResponse(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            
            AppLogger.log("DistanceMatrixResponse", response);

            // Only a reply with code 200 and message Success builds fresh lists; otherwise the
            // lists keep their earlier contents, and on a first call they are still null, so the
            // sort below throws and the catch logs it.
            if (jsonObject.optInt("code") == 200 && jsonObject.optString("message").equalsIgnoreCase(
                            "Success")){
                
                type2Results = new Vector<NearestCab>();
                type14Results = new Vector<NearestCab>();
                type15Results = new Vector<NearestCab>();
                type10Results = new Vector<NearestCab>();
                type11Results = new Vector<NearestCab>();
                type12Results = new Vector<NearestCab>();
                type16Results = new Vector<NearestCab>();
                
                JSONArray rowsArray = jsonObject.optJSONObject("data").optJSONArray("rows");
                for (int i = 0; i < rowsArray.length(); i++)
                {

                    NearestCab ncab = new NearestCab();
                    // Only the first element of each row is read; a row whose status is not OK
                    // produces no cab.
                    if (rowsArray.optJSONObject(i).optJSONArray("elements").optJSONObject(0).optString(
                                    "status").equalsIgnoreCase("OK"))
                    {
                        // The duration value is in seconds; for example, 130 seconds gives about
                        // 2.17 minutes.
                        double durationInMinutes = rowsArray.optJSONObject(i).optJSONArray("elements").optJSONObject(0).optJSONObject(
                                        "duration").optInt("value")
                                        / 60.0;
                        // Rounding up gives 3, plus the default buffer of 7 stores 10; a zero
                        // duration is raised to 1 and stores 8. The stored figure is in minutes.
                        ncab.setDurationInSeconds(((int) Math.ceil(durationInMinutes) == 0 ? 1 : (int) Math.ceil(durationInMinutes))
                                        + this.bufferTime);
                        ncab.setDistanceInMeters(rowsArray.optJSONObject(i).optJSONArray("elements").optJSONObject(0).optJSONObject(
                                        "distance").optInt("value"));

                        VehicleInfo deviceInfoDO = null;
                        // Rows pair with vehicles by position; a row that is not OK also consumes
                        // its vehicle, so the pairings after it stay aligned.
                        if (pendingDevices.size() > 0)
                        {
                            // Stack inherits from Vector, so firstElement and remove(0) take the
                            // oldest pushed vehicle, which pairs rows first-in-first-out rather
                            // than in stack order.
                            deviceInfoDO = pendingDevices.firstElement();
                            // If the stack is already empty, the cab is never added, because every
                            // bucket test below requires a vehicle.
                            ncab.setCabDeviceId(deviceInfoDO.model);
                            ncab.setCabLatitude(deviceInfoDO.perKm);
                            ncab.setCabLongitude(deviceInfoDO.perMinute);
                            ncab.setCabRadialDistance(deviceInfoDO.baseFare);
                            pendingDevices.remove(0);
                        }

                        // A cab is kept only if its padded time is at most exceedTime and its
                        // seats value is one of the seven listed; with the defaults, 1260 seconds
                        // gives 21 + 7 = 28 and is kept, while 1261 seconds gives 22 + 7 = 29 and
                        // is dropped, as is any other seats value.
                        if (ncab.getDurationInSeconds() <= this.exceedTime && deviceInfoDO != null
                                        && deviceInfoDO.seats == 10)
                            type10Results.add(ncab);
                        else if (ncab.getDurationInSeconds() <= this.exceedTime
                                        && deviceInfoDO != null && deviceInfoDO.seats == 11)
                            type11Results.add(ncab);
                        else if (ncab.getDurationInSeconds() <= this.exceedTime
                                        && deviceInfoDO != null && deviceInfoDO.seats == 12)
                            type12Results.add(ncab);
                        else if (ncab.getDurationInSeconds() <= this.exceedTime
                                        && deviceInfoDO != null && deviceInfoDO.seats == 16)
                            type16Results.add(ncab);
                        else if (ncab.getDurationInSeconds() <= this.exceedTime
                                        && deviceInfoDO != null && deviceInfoDO.seats == 14)
                            type14Results.add(ncab);
                        else if (ncab.getDurationInSeconds() <= this.exceedTime
                                        && deviceInfoDO != null && deviceInfoDO.seats == 15)
                            type15Results.add(ncab);
                        else if (ncab.getDurationInSeconds() <= this.exceedTime
                                        && deviceInfoDO != null && deviceInfoDO.seats == 2)
                            type2Results.add(ncab);

                    }
                    else if (pendingDevices.size() > 0)
                    {
                        pendingDevices.remove(0);
                    }
                }
            }

            // A reply without a data object throws here, or earlier in the loop, and the catch
            // then leaves result unchanged.
            if (jsonObject.optJSONObject("data").optString("status").equalsIgnoreCase("OK"))
            {
                // Each list is sorted in ascending order of padded minutes, so index 0 holds the
                // nearest cab of that type.
                Collections.sort(type10Results, new Comparator<NearestCab>()
                {
                    public int compare(NearestCab cab1, NearestCab cab2)
                    {
                        return (cab1.getDurationInSeconds() - cab2.getDurationInSeconds());
                    }
                });

                Collections.sort(type11Results, new Comparator<NearestCab>()
                {
                    public int compare(NearestCab cab1, NearestCab cab2)
                    {
                        return (cab1.getDurationInSeconds() - cab2.getDurationInSeconds());
                    }
                });

                Collections.sort(type12Results, new Comparator<NearestCab>()
                {
                    public int compare(NearestCab cab1, NearestCab cab2)
                    {
                        return (cab1.getDurationInSeconds() - cab2.getDurationInSeconds());
                    }
                });

                Collections.sort(type16Results, new Comparator<NearestCab>()
                {
                    public int compare(NearestCab cab1, NearestCab cab2)
                    {
                        return (cab1.getDurationInSeconds() - cab2.getDurationInSeconds());
                    }
                });
                Collections.sort(type14Results, new Comparator<NearestCab>()
                {
                    public int compare(NearestCab cab1, NearestCab cab2)
                    {
                        return (cab1.getDurationInSeconds() - cab2.getDurationInSeconds());
                    }
                });
                Collections.sort(type15Results, new Comparator<NearestCab>()
                {
                    public int compare(NearestCab cab1, NearestCab cab2)
                    {
                        return (cab1.getDurationInSeconds() - cab2.getDurationInSeconds());
                    }
                });
                Collections.sort(type2Results, new Comparator<NearestCab>()
                {
                    public int compare(NearestCab cab1, NearestCab cab2)
                    {
                        return (cab1.getDurationInSeconds() - cab2.getDurationInSeconds());
                    }
                });

                result = new Object[] { type10Results, type11Results, type12Results,
                        type14Results, type15Results, type2Results, type16Results };
            }
            else
            {
                result = null;
            }

        } catch (Exception e)
        {
            // Any exception ends parsing and is only logged, including one from a missing key in
            // the chained opt calls; the method still returns whatever result holds.
            AppLogger.log(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Returns 0 for null or empty input and when CryptoUtils.parseInt throws, so a result of 0
     * does not distinguish a real zero from a failure.
     */
    public int parseInt(String str)
    {
        int cValue = 0;
        if (str == null || str.length() <= 0)
        {
            return 0;
        }
        try
        {
            cValue = CryptoUtils.parseInt(str);
        } catch (Exception ex)
        {

            AppLogger.log(getClass().getName(), "string2Int exception:" + ex.getMessage());
        }
        return cValue;
    }

}
