/*
 * A status other than 200 keeps the code and message with promotions set to null. If the text is
 * not JSON, the exception comes before estimate is reassigned, so the method returns whatever the
 * field already held, which is null on a first call.
 */
package com.gardania.merucab.parser;

import java.util.ArrayList;

import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.RideEstimate;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a places response into a RideEstimate whose promotions list holds one SelectedPlace per
 * entry of "data".
 */
public class PlacesParser
{
	private static final String logTag = "o1";
	RideEstimate estimate;

	public Object parse(String isResponse)
	{
		try
		{
			JSONObject mainJSONObject = new JSONObject(isResponse);
			int resultCode = mainJSONObject.optInt("status");
			String responseMessage = mainJSONObject.optString("status_msg");

			estimate = new RideEstimate();
			if (resultCode == 200)
			{
				estimate.vehicleName = responseMessage;
				estimate.estimateId = resultCode;
				
				if (mainJSONObject.has("s_m"))
				{
					estimate.passengers = mainJSONObject.optInt("s_m");
				}
				
				ArrayList<SelectedPlace> arrayPromotions = new ArrayList<SelectedPlace>();
				JSONArray promotionsArray = mainJSONObject.optJSONArray("data");
				// optJSONArray gives null for a missing "data", and length() then throws. The
				// catch logs it and returns the estimate with code 200 and message set but
				// promotions unassigned.
				for (int index = 0; index < promotionsArray.length(); index++)
				{
					JSONObject promoObject = promotionsArray.getJSONObject(index);

					SelectedPlace promo = new SelectedPlace();
					promo.fullAddress = promoObject.optString("f_a");
					promo.placeId = promoObject.optString("p_id");
					promo.placeName = promoObject.optString("p_t");
					promo.placeType = promoObject.optString("p_t");
					promo.placeAddress = promoObject.optString("s_t");
					// optDouble yields NaN for a missing lat or lng, and the place is still added.
					promo.latitude = promoObject.optDouble("lat");
					promo.longitude = promoObject.optDouble("lng");
					promo.address = promoObject.optString("f_a");
					arrayPromotions.add(promo);
				}
				estimate.promotions = arrayPromotions;
			}
			else
			{
				estimate.vehicleName = responseMessage;
				estimate.estimateId = resultCode;
				estimate.promotions = null;
			}

		} catch (Exception e)
		{
			AppLogger.log(logTag, e.getMessage());
		}
		return estimate;
	}

}
