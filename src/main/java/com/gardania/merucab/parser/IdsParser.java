/*
 * Reads an ids reply into a SelectedOptions: "status" goes to position, "status_msg" to label, and
 * each entry of data.ids is appended to items. A malformed reply overwrites position with 109 for
 * JSON errors or 110 for other exceptions, and the object is returned in every case.
 */
package com.gardania.merucab.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.SelectedOptions;
import com.gardania.merucab.utilities.AppLogger;

public class IdsParser
{
	private static final String logTag = "p1";

	public Object parse(String isResponse)
	{
		SelectedOptions ids = new SelectedOptions();

		try
		{
			JSONObject mainObject = new JSONObject(isResponse);
			ids.position = mainObject.optInt("status");
			ids.label = mainObject.optString("status_msg");

			JSONObject dataObject = mainObject.optJSONObject("data");
			// A missing "data" object leaves the list empty and keeps the
			// server status.
			JSONArray idsArray = dataObject != null ? dataObject.optJSONArray("ids") : null;
			if (idsArray != null)
			{
				for (int index = 0; index < idsArray.length(); index++)
				{
					String itemId = idsArray.optString(index);
					ids.items.add(itemId);
				}
			}

		} catch (JSONException e)
		{
			// 109 replaces any status read before the failure, so a caller sees only the parse
			// error code.
			ids.position = 109;
			AppLogger.log(logTag, e.getMessage());
		} catch (Exception e)
		{
			ids.position = 110;
			AppLogger.log(logTag, e.getMessage());
		}
		return ids;
	}
}
