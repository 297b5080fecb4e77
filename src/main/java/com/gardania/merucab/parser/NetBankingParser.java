/*
 * Turns a net-banking reply into a list of StringPair bank options, or into an Integer code. The
 * code is 109 for JSON errors and 110 otherwise, including when "failure" is true.
 */
package com.gardania.merucab.parser;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.model.StringPair;
import com.gardania.merucab.utilities.AppLogger;

@SuppressLint("DefaultLocale")
public class NetBankingParser
{
	private static final String logTag = "r0";

	public Object parse(String isResponse)
	{
		int result = 110;
		try
		{
			JSONObject jsonObject = new JSONObject(isResponse);

			ArrayList<StringPair> bankOptions = new ArrayList<StringPair>();
			if (!jsonObject.getBoolean("failure"))
			{
				// Only the first element of "data" is read. Each mapping is split on "|", so "A|B"
				// gives key A and value B, and later tokens are ignored. A mapping without "|"
				// makes the second nextToken throw, which yields 110.
				JSONObject dataJsonObject = jsonObject.getJSONArray("data").getJSONObject(0);
				JSONArray bankArray = dataJsonObject.getJSONArray("netBankingMappings");
				for (int index = 0; index < bankArray.length(); index++)
				{
					StringPair option = new StringPair();
					String bankStr = bankArray.getString(index);
					StringTokenizer bankST = new StringTokenizer(bankStr, "|");
					option.key = bankST.nextToken();
					option.value = bankST.nextToken();

					bankOptions.add(option);
				}

				return bankOptions;

			}

		} catch (JSONException e)
		{
			result = 109;
			AppLogger.log(logTag, e.getMessage());
		} catch (Exception e)
		{
			AppLogger.log(logTag, e.getMessage());
		}

		return result;
	}
}
