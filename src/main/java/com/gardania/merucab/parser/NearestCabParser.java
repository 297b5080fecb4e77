/*
 * Parses a nearest-cab JSON reply into a NearestCabResponse of drivers and fare fields, which is
 * read back through the ResponseParser getters. The constructor parses the given text at once. As
 * a SAX handler, characters gathers text into the inherited buffer, and the end of a "string"
 * element parses that buffer. Every run of parse sets status to 1 and creates a fresh
 * NearestCabResponse, including for empty text or a reply holding "error".
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import com.gardania.merucab.dataobjects.NearbyDriver;
import com.gardania.merucab.dataobjects.NearestCabResponse;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class NearestCabParser extends ResponseParser {
	private static final String logTag = NearestCabParser.class.getSimpleName();

	private WsRequestType method;

	private int status = 0;

	private String message = null;

	private NearestCabResponse result = null;

	private NearbyDriver cab = null;

	public NearestCabParser(WsRequestType method, String input) {
		this.method = method;
		try {
			// Exceptions that escape parse are logged here, so the constructor always returns.
			parse(input);
		} catch (Exception e) {
			AppLogger.log(logTag, e.getMessage());
		}
	}

	@Override
	public Object getResult() {
		return result;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// This class never clears the buffer, so text from every element accumulates until a
		// "string" element ends.
		buffer.append(ch, start, length);
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The match ignores case, so a "String" element also triggers parsing of the whole buffer.
		if (localName.equalsIgnoreCase("string")) {
			String isResponse = buffer.toString();
			parse(isResponse);
		}
	}

	@Override
	public void parse(String isResponse) {
		AppLogger.logWarning("Nearest cab Response", isResponse);

		if (!TextUtils.isEmpty(isResponse)) {
			if (isResponse.endsWith(",}")) {
				isResponse = isResponse.replace(",}", "}");
			}
			status = 1;
			result = new NearestCabResponse();

			JSONObject mainJSONObject;
			try {
				mainJSONObject = new JSONObject(isResponse);
				if (!mainJSONObject.has("error")) {

					// getJSONArray and the getString/getInt reads below throw on any missing key.
					// One incomplete cab therefore stops the loop, leaving cabs already added in
					// result and the fare fields unset, because the catch only logs.
					JSONArray cabsArray = mainJSONObject.getJSONArray("CabList");

					if (cabsArray != null && cabsArray.length() > 0) {
						result.cabs = new ArrayList<NearbyDriver>();

						for (int index = 0; index < cabsArray.length(); index++) {
							JSONObject cabJSONObject = cabsArray.getJSONObject(index);

							cab = new NearbyDriver();
							cab.deviceId = cabJSONObject.getString("DeviceId");
							cab.latitude = CryptoUtils.parseCoordinate(cabJSONObject.getString("Lat"));
							cab.longitude = CryptoUtils.parseCoordinate(cabJSONObject.getString("Lng"));

							// position holds the same two parsed coordinates as a LatLng.
							cab.position = new LatLng(CryptoUtils.parseCoordinate(cabJSONObject.getString("Lat")),
									CryptoUtils.parseCoordinate(cabJSONObject.getString("Lng")));

							cab.driverCity = cabJSONObject.getString("OrientationDegrees");
							cab.driverImage = cabJSONObject.getString("MatchedJobID");
							cab.vehicleImage = cabJSONObject.getString("DropPriority");
							cab.priority = cabJSONObject.getInt("TrafficETA");

							result.cabs.add(cab);

						}
					}

					// The fare and status fields use optString, so missing keys become "".
					result.totalFare = mainJSONObject.optString("TotalFare");
					result.meteredFare = mainJSONObject.optString("MeteredFare");
					result.convenienceCharges = mainJSONObject.optString("ConCharges");
					result.surcharge = mainJSONObject.optString("Surcharge");
					result.discount = mainJSONObject.optString("Discount");
					result.serviceTax = mainJSONObject.optString("ServiceTax");
					result.status = mainJSONObject.optString("Status");
					result.message = mainJSONObject.optString("Message");

				} else {

					// An "error" reply returns an empty response object with status 1 rather than
					// null.
					status = 1;
					result = new NearestCabResponse();
				}

			} catch (Exception e) {
				AppLogger.log("exception", "is " + e);
				AppLogger.log("Message = ", e.getMessage());
				AppLogger.log(logTag, e.getMessage());
			}
		} else {
			status = 1;
			result = new NearestCabResponse();
		}
	}
}
