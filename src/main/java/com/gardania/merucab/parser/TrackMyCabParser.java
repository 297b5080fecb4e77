/*
 * Parses a JSON array of cab position entries into a NearbyDriver. The parser takes no stream: the
 * caller either drives it as a SAX handler, which parses the collected buffer when a "string"
 * element closes (matched by qName), or calls parse directly. A non-empty array sets status to 1,
 * and the result is built from the last entry because each pass replaces cab.
 */
package com.gardania.merucab.parser;

import com.gardania.merucab.dataobjects.NearbyDriver;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class TrackMyCabParser extends ResponseParser {
	private static final String TAG = TrackMyCabParser.class.getSimpleName();
	private int status = 0;
	private String message = null;
	private NearbyDriver cab = null;

	@Override
	public Object getResult() {
		return cab;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		buffer.append(ch, start, length);
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equalsIgnoreCase("string")) {
			parse(buffer.toString());
		}

	}

	@Override
	public void parse(String result) {
		AppLogger.log("Track my cabcdasdas Response", result);
		AppLogger.writeFormattedLog("WS_GET_RADIS_TRACK_MY_CAB", "Response", result, DateUtils.getCurrentDateTimeMillis());
		try {
			// The response must be a top-level array; an object or invalid JSON goes to the catch
			// and leaves status and cab unchanged.
			JSONArray jsonObjects = new JSONArray(result);
			if (jsonObjects.length() > 0) {
				// Status is set before the entries are read, so a failing entry still leaves
				// status 1 and a partly filled cab.
				status = 1;
				for (int i = 0; i < jsonObjects.length(); i++) {
					JSONObject jsonObj = jsonObjects.getJSONObject(i);
					cab = new NearbyDriver();
					cab.latitude = CryptoUtils.parseDouble(jsonObj.getString("Latitude"));
					cab.longitude = CryptoUtils.parseDouble(jsonObj.getString("Longitude"));
					cab.driverCity = jsonObj.getString("Direction");
					cab.cabStatus = jsonObj.getString("CabStatus");
					// ETA
					if (jsonObj.has("TrafficETA")) {
						cab.priority = jsonObj.getInt("TrafficETA");
					}
					if (jsonObj.has("ETADuration")) {
						// For example, "5|12" gives pickupRadius 5 and searchRadius 12, while a
						// value without a pipe leaves both unset.
						String distances = jsonObj.getString("ETADuration");
						if (distances.contains("|")) {
							String arr[] = distances.split("\\|");
							if (arr.length > 1) {
								cab.pickupRadius = CryptoUtils.parseInt(arr[0]);
								cab.searchRadius = CryptoUtils.parseInt(arr[1]);
							}
						}
					}
					if (jsonObj.has("EnablePaymentMode")) {
						cab.online = jsonObj.getBoolean("EnablePaymentMode");
					}
					// A missing payment message leaves notes as "" instead of failing the whole
					// entry.
					try {
						cab.notes = jsonObj.getString("PaymentMessgae");
					} catch (Exception e) {
						e.printStackTrace();
						cab.notes = "";
					}
					try {
						// When PaymentInfoMessage is absent, a fixed reminder text is used
						// instead.
						cab.vehicleCode = jsonObj.getString("PaymentInfoMessage");
					} catch (Exception e) {
						e.printStackTrace();
						cab.vehicleCode = "Please pay the amount before the trip ends";

					}
				}
			}
		} catch (Exception e) {
			AppLogger.log("exception", "is " + e);
			AppLogger.log("Message = ", e.getMessage());
			AppLogger.log(TAG, e.getMessage());
			AppLogger.writeFormattedLog("RadisTrackMyCab Exception", "Exception", e.toString(), DateUtils.getCurrentDateTimeMillis());
		}
	}

}
