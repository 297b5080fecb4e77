/*
 * Reads a saved-places reply into a RideEstimate. With status 200, the "recent" entries go to
 * fareItems and the "meru_spots" entries go to discountItems as PickupDropLocation objects. Other
 * statuses return the estimate without setting estimateId or vehicleName. Malformed JSON, or a
 * missing "data" object, sets estimateId to 109, overwriting 200, and other exceptions set it to
 * 110.
 */
package com.gardania.merucab.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.PickupDropLocation;
import com.gardania.merucab.dataobjects.RideEstimate;
import com.gardania.merucab.utilities.AppLogger;

public class RecentPlacesParser
{
	private static final String logTag = "r1";

	public Object parse(String isResponse)
	{
		RideEstimate estimate = new RideEstimate();
		try
		{
			JSONObject mainObject = new JSONObject(isResponse);
			int resultCode = mainObject.optInt("status");
			String responseMessage = mainObject.optString("message");
			if (resultCode == 200)
			{
				estimate.estimateId = resultCode;
				estimate.vehicleName = responseMessage;
				JSONObject dataObject = mainObject.getJSONObject("data");
				// Each list is assigned only when its key exists. A key whose value is not an
				// array still gives an empty list.
				if (dataObject.has("recent"))
				{
					JSONArray recentsArray = dataObject.optJSONArray("recent");
					ArrayList<PickupDropLocation> recentsPlaces = new ArrayList<PickupDropLocation>();
					if (recentsArray != null)
					{
						for (int index = 0; index < recentsArray.length(); index++)
						{
							JSONObject recentObject = recentsArray.getJSONObject(index);
							PickupDropLocation recentPlace = new PickupDropLocation();
							recentPlace.setPlace(recentObject.optString("p_n"));
							recentPlace.setPlaceId(recentObject.optString("p_id"));
							recentPlace.setAddress(recentObject.optString("add"));
							recentPlace.setLatitude(recentObject.optDouble("lat"));
							recentPlace.setLongitude(recentObject.optDouble("lng"));
							// Entries with a zero latitude or longitude are skipped. A missing
							// coordinate gives NaN from optDouble, and NaN != 0 holds, so such
							// entries are kept.
							if ((recentPlace.getLatitude() != 0) && (recentPlace.getLongitude() != 0))
							{
								recentsPlaces.add(recentPlace);
							}
						}
					}
					estimate.fareItems = recentsPlaces;
				}

				if (dataObject.has("meru_spots"))
				{
					JSONArray offersArray = dataObject.optJSONArray("meru_spots");
					ArrayList<PickupDropLocation> offerPlaces = new ArrayList<PickupDropLocation>();
					if (offersArray != null)
					{
						for (int index = 0; index < offersArray.length(); index++)
						{
							JSONObject offerObject = offersArray.getJSONObject(index);
							// Spot entries get no place id, unlike recent entries.
							PickupDropLocation offer = new PickupDropLocation();
							offer.setPlace(offerObject.optString("p_n"));
							offer.setAddress(offerObject.optString("add"));
							offer.setLatitude(offerObject.optDouble("lat"));
							offer.setLongitude(offerObject.optDouble("lng"));
							if ((offer.getLatitude() != 0) && (offer.getLongitude() != 0))
							{
								offerPlaces.add(offer);
							}
						}
					}
					estimate.discountItems = offerPlaces;
				}
			}
		} catch (JSONException e)
		{
			estimate.estimateId = 109;
			AppLogger.log(logTag, e.getMessage());
		} catch (Exception e)
		{
			estimate.estimateId = 110;
			AppLogger.log(logTag, e.getMessage());
		}
		return estimate;
	}
}
