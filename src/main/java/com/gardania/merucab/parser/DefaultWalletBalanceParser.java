/*
 * Logs the raw reply, then reads a default wallet balance into reused PaymentInfo fields under
 * unrelated names. StatusCode goes in paymentType, and Info's ProviderId, ProviderName, Balance
 * and ExtraBlockPercentage go in cancelReason, paymentMode, discountAmount and surgeMultiplier.
 * Info's ProviderType and Network go in couponCode and couponMessage.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.PaymentInfo;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultWalletBalanceParser {


	private static final String TAG = "s";
	
		

	/**
	 * Returns null when the response is not valid JSON; otherwise a PaymentInfo that stays empty
	 * unless Status is "Success" and StatusCode is 200.
	 */
	public Object parseWalletBalance(String responseData) {
		AppLogger.writeFormattedLog("getWalletBalance", "Response", responseData, DateUtils.getCurrentDateTimeMillis());
		
		PaymentInfo walletBalance = null;
		try {
			JSONObject jsonObject = null;
			jsonObject = new JSONObject(responseData);

			walletBalance = new PaymentInfo();
			walletBalance = new PaymentInfo();
			String status = jsonObject.optString("Status");
			// Both checks must hold: Status exactly equal to Success, with case counting, and
			// StatusCode equal to 200, either as a number or a numeric string. Otherwise the
			// PaymentInfo keeps its defaults.
			if (status.equals("Success") && jsonObject.optInt("StatusCode") == 200) {
				walletBalance.paymentType = jsonObject.optInt("StatusCode");
				// optJSONObject returns null when Info is absent, so the NullPointerException
				// lands in the generic catch and the empty PaymentInfo is returned.
				walletBalance.cancelReason = jsonObject.optJSONObject("Info").optInt("ProviderId");
				walletBalance.paymentMode = jsonObject.optJSONObject("Info").optString("ProviderName");
				// optDouble yields NaN when Balance or ExtraBlockPercentage is missing or not
				// numeric, so readers must test for NaN rather than zero.
				walletBalance.discountAmount = jsonObject.optJSONObject("Info").optDouble("Balance");
				walletBalance.surgeMultiplier=jsonObject.optJSONObject("Info").optDouble("ExtraBlockPercentage");
				// getJSONObject throws if Info is not an object, but the optJSONObject calls above
				// would already have failed first.
				if(jsonObject.getJSONObject("Info").has("ProviderType"))
				walletBalance.couponCode = jsonObject.getJSONObject("Info").optString("ProviderType");
                // couponCode and couponMessage are written only when their keys exist, so
                // otherwise they keep PaymentInfo's defaults.
                if(jsonObject.getJSONObject("Info").has("Network"))
				walletBalance.couponMessage = jsonObject.getJSONObject("Info").optString("Network");
			}

		} catch (JSONException e) {
			AppLogger.log(TAG, e.getMessage());
		}catch (Exception e) {
			// any other failure returns what was parsed so far

		}
		return walletBalance;

	}
}
