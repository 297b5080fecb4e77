/*
 * Turns a cab-availability JSON reply into a MapSettings that holds nearby drivers and display
 * values, or into an Integer code. parse logs the raw reply and returns 110 for empty input.
 * Otherwise it builds NearbyDriver entries from "Cablist", drops cabs whose device ids
 * LocalDataStore reports as recently cancelled, and then copies the top-level fields. A reply
 * carrying "error_code" yields that code, and any exception yields 110. Each call replaces the
 * result and cab fields.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import java.util.ArrayList;

import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.dataobjects.MapSettings;
import com.gardania.merucab.dataobjects.NearbyDriver;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvailableCabsParser
{
	private static final String logTag = "p0";
	private MapSettings result = null;
	private NearbyDriver cab = null;

	public Object parse(String isResponse)
	{
		AppLogger.writeFormattedLog("AvailableLogoutCabs", "Response", isResponse, DateUtils.getCurrentDateTimeMillis());
		
		if (TextUtils.isEmpty(isResponse))
		{
			return 110;
		}

		// The replace removes every ",}" in the text, not only the trailing one. For example,
		// {"a":1,} becomes {"a":1}.
		if (isResponse.endsWith(",}"))
		{
			isResponse = isResponse.replace(",}", "}");
		}

		result = new MapSettings();

		try
		{
			JSONObject mainJSONObject = new JSONObject(isResponse);
			if (!mainJSONObject.has("error_code"))
			{
				// getJSONArray throws when "Cablist" is absent or is not an array, so such a reply
				// ends in the outer catch and returns 110 instead of a partial MapSettings.
				JSONArray cablistArray = mainJSONObject.getJSONArray("Cablist");

				if (cablistArray != null && cablistArray.length() > 0)
				{
					// Initialize.
					result.drivers = new ArrayList<NearbyDriver>();

					// Get list of cancelled cabs on client side
					int timeMillis = 0;
					ArrayList<String> cancelledCabs = new ArrayList<String>();
					try
					{
						String saved_time = new LocalDataStore().getSetting("CancelCabTimer");
						// The setting is read as whole minutes, and zero is treated as 5, which
						// gives 5 * 60 * 1000 = 300000 ms. If the value is non-numeric, parseInt
						// throws, the catch logs it, and cancelledCabs stays empty, so every cab
						// is kept.
						timeMillis = Integer.parseInt(saved_time);
						if (timeMillis == 0)
						{
							timeMillis = 5;
						}
						cancelledCabs = new LocalDataStore().getCancelledCabDeviceIds(timeMillis * 60 * 1000);
					}
					catch (Exception e)
					{
						AppLogger.log(logTag, e.getMessage());
					}

					for (int index = 0; index < cablistArray.length(); index++)
					{
						JSONObject cabJSONObject = cablistArray.getJSONObject(index);

						cab = new NearbyDriver();

						cab.driverCountry = cabJSONObject.optString("Brand");
						cab.deviceId = cabJSONObject.optString("DeviceId");
						cab.latitude = CryptoUtils.parseCoordinate(cabJSONObject.optString("Lat"));
						cab.longitude = CryptoUtils.parseCoordinate(cabJSONObject.optString("Lng"));
						cab.driverCity = cabJSONObject.optString("OrientationDegrees");
						cab.distanceMeters = toFloat(cabJSONObject.optString("RadialDistance"));
						
						// priority is assigned only when "TrafficETA" is present; otherwise it
						// keeps NearbyDriver's default.
						if (cabJSONObject.has("TrafficETA"))
						{
							cab.priority = CryptoUtils.toInt(cabJSONObject.optString("TrafficETA"));
						}
						// Add only those cabs that have not been cancelled within the time limit
						if (cancelledCabs.size() > 0)
						{
							// Filtering is by deviceId, so a cab is left out exactly when its id
							// appears in the cancelled list.
							if (!cancelledCabs.contains(cab.deviceId))
							{
								result.drivers.add(cab);
							}
						}
						else
						{
							result.drivers.add(cab);
						}
					}
				}

				// The opt* reads give "", 0 or false for missing keys instead of failing.
				// "status_code" lands in driverCount and "PackagesBookingTime" in refreshSeconds.
				result.title = mainJSONObject.optString("MeruAvailableTimeSlot");
				result.legend = mainJSONObject.optString("ETAPlusMsg");
				result.caption = mainJSONObject.optString("MaxETAPlus");
				result.driverCount = mainJSONObject.optInt("status_code");
				result.refreshSeconds = mainJSONObject.optInt("PackagesBookingTime");

				result.subtitle = mainJSONObject.optString("Product");
				result.markersVisible = mainJSONObject.optBoolean("isMrkt");

				if (mainJSONObject.has("AddtoETA"))
				{
					// These values are read as text and rounded, so "2.6" becomes 3 and unparsable
					// text becomes 0.
					result.zoomLevel2 = Math.round(toFloat(mainJSONObject.optString("AddtoETA")));
				}

				if (mainJSONObject.has("ExceedTime"))
				{
					result.maxMarkers = Math.round(toFloat(mainJSONObject.optString("ExceedTime")));
				}

				if (mainJSONObject.has("isWebOutstation"))
				{
					result.clusterEnabled = mainJSONObject.optBoolean("isWebOutstation");
				}

				result.hint = mainJSONObject.optString("serviceMsg");
			}
			else
			{
				// A non-numeric error_code makes getInt throw, and the catch then returns 110
				// instead of the server code.
				return mainJSONObject.getInt("error_code");
			}
			return result;
		} catch (Exception e)
		{
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());
			AppLogger.log(logTag, e.getMessage());
			AppLogger.writeFormattedLog("AvailableLogoutCabs", "Exception", e.toString(), DateUtils.getCurrentDateTimeMillis());
			// Callers tell the outcomes apart by type: an Integer code or a MapSettings.
			return 110;
		}
	}

	/**
	 * Converts a string to float value.
	 *
	 * @param value
	 *            to convert.
	 */
	public float toFloat(String value)
	{
		// Returns 0 for null, empty or unparsable text and logs the parse failure. For example,
		// "12.5" gives 12.5f.
		float floatValue = 0.0F;
		if (value != null && value.length() > 0)
		{
			try
			{
				floatValue = Float.parseFloat(value);
			} catch (Exception exception)
			{
				AppLogger.log(getClass().getName(), "string2Float exception:" + exception.getMessage());
			}
		}
		return floatValue;
	}
}
