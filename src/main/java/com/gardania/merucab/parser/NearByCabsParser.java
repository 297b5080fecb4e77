/*
 * Builds an AppSettings from a nearby-cabs JSON reply using lower-case keys. The "cablist"
 * drivers, minus recently cancelled device ids, go into days. The "brand_conf" products go into
 * timeSlots as BookingOption objects, with non-premium ones first, and service values fill further
 * fields. A reply with "error_code" returns a ContactInfo when the code is 300 and the Integer
 * code otherwise. Empty input or any exception returns 110, and each call replaces result and cab.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.dataobjects.AppSettings;
import com.gardania.merucab.dataobjects.BookingOption;
import com.gardania.merucab.dataobjects.ContactInfo;
import com.gardania.merucab.dataobjects.NearbyDriver;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearByCabsParser
{
	private static final String logTag = "q0";
	private AppSettings result = null;
	private NearbyDriver cab = null;

	public Object parse(String isResponse)
	{
		AppLogger.writeFormattedLog("NearByCabs", "Response", isResponse, DateUtils.getCurrentDateTimeMillis());
		
		if (TextUtils.isEmpty(isResponse))
		{
			return 110;
		}

		if (isResponse.endsWith(",}"))
		{
			isResponse = isResponse.replace(",}", "}");
		}

		result = new AppSettings();

		try
		{
			JSONObject mainJSONObject = new JSONObject(isResponse);
			if (!mainJSONObject.has("error_code"))
			{
				// optJSONArray gives null for a missing "cablist", so days stays unassigned while
				// the rest of the reply is still read.
				JSONArray cablistArray = mainJSONObject.optJSONArray("cablist");
				if (cablistArray != null && cablistArray.length() > 0)
				{
					// Initialize.
					result.days = new ArrayList<NearbyDriver>();

					// Get list of cancelled cabs on client side
					int timeMillis = 0;
					ArrayList<String> cancelledCabs = new ArrayList<String>();
					try
					{
						String saved_time = new LocalDataStore().getSetting("CancelCabTimer");
						// The timer is in minutes, and 0 becomes 5, giving 5 * 60 * 1000 = 300000
						// ms. Non-numeric text throws into the catch below and leaves the
						// cancelled list empty, so nothing is filtered.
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

						cab.driverCountry = cabJSONObject.optString("brand");
						cab.deviceId = cabJSONObject.optString("deviceId");
						cab.latitude = CryptoUtils.parseCoordinate(cabJSONObject.optString("lat"));
						cab.longitude = CryptoUtils.parseCoordinate(cabJSONObject.optString("lng"));
						cab.driverCity = cabJSONObject.optString("orientationdegrees");
						cab.distanceMeters = toFloat(cabJSONObject.optString("radialdistance"));
						if (cabJSONObject.has("trafficeta"))
						{
							cab.priority = CryptoUtils.toInt(cabJSONObject.optString("trafficeta"));
						}

						// Add only those cabs that have not been cancelled within the time limit
						if (cancelledCabs.size() > 0)
						{
							// A cab is dropped only when its deviceId is in the cancelled list.
							if (!cancelledCabs.contains(cab.deviceId))
							{
								result.days.add(cab);
							}
						}
						else
						{
							result.days.add(cab);
						}
					}
				}

				result.title = mainJSONObject.optString("services");

				ArrayList<BookingOption> arrayOptions = new ArrayList<BookingOption>();
				ArrayList<BookingOption> arrayOptions2 = new ArrayList<BookingOption>();
				if (mainJSONObject.has("brand_conf"))
				{
					JSONObject optionsArray = mainJSONObject.optJSONObject("brand_conf");
					if (optionsArray != null && optionsArray.length() > 0)
					{
						// brand_conf is an object keyed by product id, and each key becomes the
						// product of one BookingOption.
						Iterator<String> keys = optionsArray.keys();
						while (keys.hasNext())
						{
							String productId = keys.next();
							// optJSONObject returns null when a key's value is not an object, and
							// the call on optionObject that follows then throws, sending the whole
							// parse to the outer catch and 110.
							JSONObject optionObject = optionsArray.optJSONObject(productId);
							BookingOption option = new BookingOption();
							option.setProduct(productId);
							option.setProductName(optionObject.optString("display_name"));
							// When a flag is absent, book-now defaults to true and advance,
							// premium and schedule default to false.
							option.setBookNow(optionObject.optBoolean("current", true));
							option.setBookLater(optionObject.optBoolean("advance", false));
							option.setPremium(optionObject.optBoolean("premium", false));
							option.setProductDesc(optionObject.optString("description"));
							option.setSchedule(optionObject.optBoolean("schedule", false));
							option.setScheduleEta(optionObject.optInt("scheduleeta"));
							// Each group keeps the order in which keys returns them. For example,
							// keys A (premium), B and C end up as B, C, A.
							if(option.isPremium())
							{
								arrayOptions2.add(option);
							}
							else
							{
								arrayOptions.add(option);
							}
						}

						// Premium options go to the end of the list
						arrayOptions.addAll(arrayOptions2);
					}

				}
				// timeSlots is always assigned, and it is an empty list when brand_conf is missing
				// or empty.
				result.timeSlots = arrayOptions;

				if (mainJSONObject.has("addtoeta"))
				{
					// optInt already truncates a fractional value, so 2.9 is read as 2 and the
					// rounding leaves it unchanged.
					result.retryCount = Math.round(mainJSONObject.optInt("addtoeta"));
				}

				if (mainJSONObject.has("exceedtime"))
				{
					result.pageSize = Math.round(mainJSONObject.optInt("exceedtime"));
				}

				if (mainJSONObject.has("isweboutstation"))
				{
					result.locked = mainJSONObject.optBoolean("isweboutstation");
				}

				result.name = mainJSONObject.optString("servicemsg");
				result.label = mainJSONObject.optString("airportwelcomeimg");
				result.timeoutSeconds = mainJSONObject.optInt("packagesbookingtime");
			}
			else
			{
				// Code 300 carries contact details. error_msg goes to name, city_code to email and
				// contact to phone, and the last two are set only when non-empty.
				if (mainJSONObject.optInt("error_code") == 300)
				{
					ContactInfo info = new ContactInfo();
					info.type = mainJSONObject.optInt("error_code");
					info.name = mainJSONObject.optString("error_msg");
					if (!TextUtils.isEmpty(mainJSONObject.optString("city_code")))
					{
						info.email = mainJSONObject.optString("city_code");
					}
					if (!TextUtils.isEmpty(mainJSONObject.optString("contact")))
					{
						info.phone = mainJSONObject.optString("contact");
					}
					return info;
				}
				else
				{
					// getInt throws on a non-numeric code, which returns 110 through the catch.
					return mainJSONObject.getInt("error_code");
				}
			}
			return result;
		} catch (Exception e)
		{
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());
			AppLogger.log(logTag, e.getMessage());
			AppLogger.writeFormattedLog("NearByCabs", "Exception", e.toString(), DateUtils.getCurrentDateTimeMillis());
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
		// Returns 0 for null, empty or unparsable text. For example, "7" gives 7.0f and "x" gives
		// 0.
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
