/*
 * Maps the wallet reply to a result for the caller. A "Fail" Status becomes its StatusCode. A
 * missing key, a wrong type or unparseable JSON becomes 109, and any other exception becomes 110.
 * Otherwise each Wallets entry except those with ProviderId "0" is copied into a WalletProvider.
 * Its defaultLabel gets either the current-default text or a set-as-default prompt built from the
 * upper-cased provider name.
 */
package com.gardania.merucab.parser;

import android.annotation.SuppressLint;

import java.util.ArrayList;

import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.utilities.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the wallet list; the return is either an Integer error code or a one-element list
 * wrapping the provider list.
 */
@SuppressLint("DefaultLocale")
public class WalletProviderListParser {
	private static final String TAG = "d2";

	public Object parseWallets(String result) {
		Object walletObject = null;
		try {
			JSONObject walletObj = new JSONObject(result);
			// On "Fail" the server StatusCode is returned as an Integer; a non-numeric code throws
			// and falls to the 110 branch.
			if (walletObj.getString("Status").equals("Fail")) {
				// The explicit 401 check returns the same number the parse below would give for
				// that code.
				if (walletObj.getString("StatusCode").equals("401")) {
					return 401;
				} else {
					return Integer.parseInt(walletObj.getString("StatusCode"));
				}
			} else {
				// A reply that is not "Fail" but has no Wallets array throws JSONException and
				// returns 109.
				JSONArray walletObjJSONArray = walletObj.getJSONArray("Wallets");
				ArrayList<WalletProvider> arrayList = new ArrayList<WalletProvider>();
				for (int i = 0; i < walletObjJSONArray.length(); i++) {
					// Entries whose ProviderId text is exactly "0" are skipped; all others are
					// kept.
					if (!walletObjJSONArray.getJSONObject(i).getString("ProviderId").equals("0")) {
						WalletProvider provider = new WalletProvider();
						// Every field uses a get method, so one missing key in any kept entry
						// throws. The whole call then returns 109, not a partial list.
						provider.messageCode = walletObjJSONArray.getJSONObject(i).getString("MessageCode");
						provider.status = walletObjJSONArray.getJSONObject(i).getString("Status");
						provider.statusCode = walletObjJSONArray.getJSONObject(i).getString("StatusCode");
						provider.statusDescription = walletObjJSONArray.getJSONObject(i).getString("StatusDescription");
						// ProviderId is compared as text above and read as an int here. getInt
						// accepts numeric text such as "3".
						provider.providerId = walletObjJSONArray.getJSONObject(i).getInt("ProviderId");
						provider.providerName = walletObjJSONArray.getJSONObject(i).getString("ProviderName");
						provider.offer = walletObjJSONArray.getJSONObject(i).getString("Offer");
						provider.offerDesc = walletObjJSONArray.getJSONObject(i).getString("OfferDesc");
						provider.emailId = walletObjJSONArray.getJSONObject(i).getString("EmailId");
						// getBoolean accepts true/false and the text "true" or "false"; anything
						// else throws.
						provider.isDefault = walletObjJSONArray.getJSONObject(i).getBoolean("DefaultProvider");
						if (provider.isDefault) {
							provider.defaultLabel = "YOUR CURRENT DEFAULT";
						} else {
							// Uses the device locale for upper-casing. A provider named "cash"
							// gives "SET CASH AS DEFAULT".
							provider.defaultLabel = "SET " + provider.providerName.toUpperCase() + " AS DEFAULT";
						}
						arrayList.add(provider);
					}
				}
				// The provider list is nested inside another list, so callers must unwrap element
				// 0.
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(arrayList);
				walletObject = list;
				return walletObject;
			}
		} catch (JSONException e) {
			AppLogger.log(TAG, e.getMessage());
			return 109;
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
			return 110;
		}
	}

}
