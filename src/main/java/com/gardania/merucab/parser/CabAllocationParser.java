/*
 * Reads a cab-allocation JSON reply into a FareBreakdown, mapping top-level values onto its
 * summary fields and each entry of the CabNos array onto a FareComponent. The FareBreakdown is
 * created once per parser and returned on success; any failure returns an Integer error code
 * instead.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.FareBreakdown;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CabAllocationParser
{
	private static final String TAG = "j";
	/**
	 * This object is shared across calls, so parsing twice on one instance adds the second reply's
	 * cabs after the first reply's components.
	 */
	FareBreakdown cabAllocation = new FareBreakdown();

	public Object parseCabAllocation(String paramString)
	{
		int errorCode;
		try
		{
			JSONObject localJSONObject = new JSONObject(paramString);
			// CabNos, MobileNo, CityId, JobType and Status are required; if any one is missing,
			// JSONException is thrown and the method returns 109.
			JSONArray localJSONArray = localJSONObject.getJSONArray("CabNos");

			this.cabAllocation.currency = localJSONObject.getString("MobileNo");
			this.cabAllocation.distanceUnit = localJSONObject.getString("CityId");
			this.cabAllocation.routeName2 = localJSONObject.getString("JobType");
			this.cabAllocation.summary = localJSONObject.getString("Status");

			// Without AirportCharges, total keeps its earlier value, and that value is copied into
			// each component's amount2 below.
			if (localJSONObject.has("AirportCharges")) this.cabAllocation.total = localJSONObject.optDouble("AirportCharges");

			for (int i = 0;; i++)
			{
				// The loop has no condition of its own and only leaves here, so an empty CabNos
				// array returns the breakdown with no components added.
				if (i >= localJSONArray.length())
				{
					return this.cabAllocation;
				}

				FareBreakdown.FareComponent localFareComponent = this.cabAllocation.new FareComponent();

				localFareComponent.name = localJSONArray.getJSONObject(i).optString("CabNo");
				localFareComponent.description = localJSONArray.getJSONObject(i).optString("JobID");
				localFareComponent.feeType = localJSONArray.getJSONObject(i).optString("TripId");

				localFareComponent.minimum = localJSONArray.getJSONObject(i).optDouble("PickupLat");
				localFareComponent.maximum = localJSONArray.getJSONObject(i).optDouble("PickupLong");

				localFareComponent.rate = localJSONArray.getJSONObject(i).optDouble("DropLat");
				localFareComponent.surcharge = localJSONArray.getJSONObject(i).optDouble("DropLong");

				localFareComponent.quantity = localJSONArray.getJSONObject(i).optInt("BrandId");

				localFareComponent.amount2 = this.cabAllocation.total;
				this.cabAllocation.components.add(localFareComponent);

			}
		}
		catch (JSONException localJSONException)
		{
			errorCode = 109;
			AppLogger.log(TAG, localJSONException.getMessage());
		}
		catch (Exception localException)
		{
			errorCode = 110;
			AppLogger.log(TAG, localException.getMessage());
		}
		return errorCode;
	}
}
