/*
 * Builds an OffersResponse from the offers JSON: first the top-level status and link, then one
 * Offer per OffersList entry. The raw response and any exception are written to the WS_OFFERS
 * formatted log. Lookups use the opt methods, so missing keys give defaults instead of failing.
 * The result is kept in the offersResponse field, and a later call replaces it.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import com.gardania.merucab.dataobjects.Offer;
import com.gardania.merucab.dataobjects.OffersResponse;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for parsing the offers response JSON. Plain http URLs
 * are switched to https. Returns 109 on a JSON error and 110 on any other
 * error.
 */
public class OffersParser {

	private static final String TAG = "t0";
	/**
	 * Kept across calls; an empty response skips parsing and returns whatever this already holds,
	 * which is null on a fresh instance.
	 */
	OffersResponse offersResponse = null;

	public Object parseOffers(String responseData) {

		AppLogger.writeFormattedLog("WS_OFFERS", "Response", responseData, DateUtils.getCurrentDateTimeMillis());
		

		try {
			if (!TextUtils.isEmpty(responseData)) {

				JSONObject root = new JSONObject(responseData);
				offersResponse = new OffersResponse();
				offersResponse.setStatusCode(root.optInt("StatusCode"));
				offersResponse.setStatusMessage(root.optString("StatusMessage"));
				offersResponse.setAllOffersUrl(root.optString("AllOffersUrl"));
				// Only URLs lacking "https" are rewritten, so an https link is not turned into
				// httpss; a value starting with http: becomes one starting with https:.
				if (!offersResponse.getAllOffersUrl().contains("https"))
					offersResponse.setAllOffersUrl(offersResponse.getAllOffersUrl().replace("http", "https"));

				ArrayList<Offer> offersList = new ArrayList<Offer>();
				JSONArray jsonArray = root.optJSONArray("OffersList");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						// A non-object entry yields null here, so the following calls throw and
						// the general catch returns 110.
						JSONObject offerObject = jsonArray.optJSONObject(i);
						Offer offer = new Offer();
						offer.setOfferId(offerObject.optString("OfferId"));
						offer.setOfferTitle(offerObject.optString("OfferTitle"));
						offer.setOfferDescription(offerObject.optString("OfferDescription"));
						offer.setPromoCode(offerObject.optString("PromoCode"));
						offer.setCoverImageUrl(offerObject.optString("CoverImageUrl"));
						if (!offer.getCoverImageUrl().contains("https"))
							offer.setCoverImageUrl(offer.getCoverImageUrl().replace("http", "https"));
						offer.setOfferPageUrl(offerObject.optString("OfferPageUrl"));
						if (!offer.getOfferPageUrl().contains("https"))
							offer.setOfferPageUrl(offer.getOfferPageUrl().replace("http", "https"));
						offer.setTerms(offerObject.optString("Terms"));

						offersList.add(offer);
					}
				}
				// The list is set even when OffersList is absent or empty, so callers get an empty
				// list rather than null.
				offersResponse.setOffersList(offersList);

			}
			return offersResponse;
		} catch (JSONException e) {
			AppLogger.log(TAG, e.getMessage());
			AppLogger.writeFormattedLog("WS_OFFERS", "Exception 109", e.toString(), DateUtils.getCurrentDateTimeMillis());
			return 109;
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
			AppLogger.writeFormattedLog("WS_OFFERS", "Exception 110", e.toString(), DateUtils.getCurrentDateTimeMillis());
			return 110;
		}
	}
}
