/*
 * Converts a home-screen JSON reply into a TripDetails, or into an Integer error code when parsing
 * fails (109 for a JSONException, 110 for any other exception). A Status of Success fills the
 * result fields and the carousel entries; any other status keeps only Message and Status.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeInfoParser {
	private static final String TAG = "h";

	public Object parseHomeInfo(String paramString)
    {
		ArrayList<TripDetails.TripExtra> localObject;
		int errorCode;

		localObject = new ArrayList<TripDetails.TripExtra>();
		try
		{
			JSONObject localJSONObject = new JSONObject(paramString);
			TripDetails tripDetails = new TripDetails();

			// Status is required and compared without regard to case; a missing key throws
			// JSONException and gives 109.
			if (localJSONObject.getString("Status").equalsIgnoreCase("Success")) {
				tripDetails.driverRemark = localJSONObject.optString("Status");
				tripDetails.vehicleColor = localJSONObject.optString("Result");
				tripDetails.searchText = localJSONObject.optString("BrandUpgradeMsg");
				// A literal text null from the server is stored as an empty string.
				if (tripDetails.searchText.equalsIgnoreCase("null")) {
					tripDetails.searchText = "";
				}
				tripDetails.dayOfWeek = localJSONObject.optInt("UniqueId");
				tripDetails.tripSeq = localJSONObject.optInt("otp_time");

				JSONArray localJSONArray = localJSONObject.optJSONArray("carousel");

				// When carousel is missing or empty, extras is never assigned and the details are
				// returned without carousel entries.
				if (localJSONArray != null && localJSONArray.length() > 0)
				{
					for (int i = 0;; i++) {
						if (i >= localJSONArray.length())
						{
							tripDetails.extras = localObject;
							return tripDetails;
						}

						TripDetails.TripExtra localCommonInfo = new TripDetails.TripExtra();

						// optJSONObject returns null for an entry that is not an object, so such
						// an entry throws NullPointerException here and the call returns 110.
						localCommonInfo.code = localJSONArray.optJSONObject(i).optString("title");
						localCommonInfo.label = localJSONArray.optJSONObject(i).optString("image_link");

						localCommonInfo.value = localJSONArray.optJSONObject(i).optString("description");
						localObject.add(localCommonInfo);
					}
				}
				return tripDetails;
			}
			tripDetails.vehicleBrand = localJSONObject.optString("Message");
			tripDetails.driverRemark = localJSONObject.optString("Status");
			return tripDetails;									
		}
		catch (JSONException localJSONException)
		{
			errorCode = 109;
			AppLogger.log(TAG, localJSONException.getMessage());
		} catch (Exception localException) {
			errorCode = 110;
			AppLogger.log(TAG, localException.getMessage());
		}
		return errorCode;
    }
}
