/*
 * Parses the tariff package response into FareDetails objects, then stores them and records sync
 * times. The server Timestamp goes to SyncLogStore under the package-details method, and a local
 * time from currentTimestamp goes to the login_cred preferences. Returns the list on success, 109
 * for a JSON error and 110 for any other failure. A failure while reading entries stops before
 * anything is saved.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import com.gardania.merucab.booking.FareCalculator;
import com.gardania.merucab.booking.SyncLogStore;
import com.gardania.merucab.dataobjects.FareDetails;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.PrefUtils;
import com.gardania.merucab.request.ApiEndpoints;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageDetailsParser {

	private final static String TAG = "u0";

	/**
	 * Formats the current time as month/day/four-digit year with 24-hour time, using the default
	 * locale and time zone.
	 */
	protected String currentTimestamp() {
		String timeStampPattern = "MM/dd/yyyy HH:mm:ss";
		SimpleDateFormat simpleSDF = new SimpleDateFormat(timeStampPattern);
		Date date = new Date(System.currentTimeMillis());
		return simpleSDF.format(date);
	}

	/**
	 * Set from the response before the entries are read, so it keeps the server value even when
	 * parsing fails later.
	 */
	public String timestamp = null;

	public Object parsePackageDetails(String responseData) {

		AppLogger.writeFormattedLog("getPackageDetails", "Response", responseData, DateUtils.getCurrentDateTimeMillis());
		JSONObject root;
		JSONArray array;
		ArrayList<FareDetails> list = new ArrayList<FareDetails>();

		try {
			root = new JSONObject(responseData);
			timestamp = root.optString("Timestamp");
			array = root.optJSONArray("TariffDetails");

			// A missing TariffDetails array leaves array null, so length() throws and the call
			// returns 110.
			for (int i = 0; i < array.length(); i++) {

				FareDetails fareDetails = new FareDetails();
				JSONObject object = array.optJSONObject(i);
				fareDetails.packageId = object.optInt("id");
				if(!TextUtils.isEmpty(object.optString("package_name"))){
					
					fareDetails.packageName= object.optString("package_name");
				}else{
					fareDetails.packageName= "";
				}
				fareDetails.cityId =object.optInt("CityID");
				fareDetails.baseKm =object.optInt("base_Km");
				fareDetails.baseFare =object.optInt("base_Fare");
				fareDetails.baseRideTime =object.optInt("base_ride_time");
				fareDetails.additionalKmFare =object.optInt("addition_km_fare");
				fareDetails.additionalHourFare =object.optInt("additional_hour_fare");
				fareDetails.serviceTax =object.optInt("service_tax");
				fareDetails.parkingServiceTax =object.optInt("parking_service_tax");
				fareDetails.actualCity =object.optString("ActualCity");
				fareDetails.actualCity = "" + fareDetails.actualCity;
				fareDetails.actualState =object.optString("ActualState");
				fareDetails.actualState = "" + fareDetails.actualState;
				fareDetails.status =object.optInt("status");
				fareDetails.isCorporate =object.optInt("IsCorporate");
				// An absent brand_id defaults to 1, while a present but non-numeric one gives
				// optInt's 0.
				if (object.has("brand_id")) {
					fareDetails.brandId =object.optInt("brand_id");
				} else {
					fareDetails.brandId = 1;
				}
				list.add(fareDetails);

			}
			// store the packages and remember when they were synced
			FareCalculator calculator = new FareCalculator();
			// Saving runs before the sync records, so if saving throws, no new sync time is
			// stored.
			calculator.saveFareDetails(list);
			new SyncLogStore().updateLastSync(ApiEndpoints.CITY_PACKAGE_DETAILS_METHOD, timestamp);
			PrefUtils.savePreference("login_cred",
					new PreferenceItem("synch_time_stamp_package", currentTimestamp(), 104));
			return list;
		} catch (JSONException e) {
			AppLogger.log(TAG, e.getMessage());
			return 109;
		} catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
			return 110;
		}
	}
}
