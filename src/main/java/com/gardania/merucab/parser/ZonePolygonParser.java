/*
 * Parses a GeoJSON FeatureCollection into one Route. Every Polygon's outer ring is appended to a
 * shared point list, and any other feature is read as a named waypoint. Integer 109 or 110 is
 * returned on failure, discarding anything parsed so far.
 */
package com.gardania.merucab.parser;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.gardania.merucab.dataobjects.Route;
import com.gardania.merucab.dataobjects.Route.Waypoint;
import com.gardania.merucab.utilities.AppLogger;

/**
 * GeoJSON Polygon Parser
 */
public class ZonePolygonParser {
	private final static String TAG = "z0";
	public Object parseZonePolygons(String data) {
		Route zone=new Route();
		try{
			JSONObject jObject= new JSONObject(data);
			JSONArray features = jObject.getJSONArray("features");
			for(int i=0;i<features.length();i++){
				JSONObject feature = features.getJSONObject(i);
                JSONObject props = feature.getJSONObject("properties");
                JSONObject geometry = feature.getJSONObject("geometry");
				String type = geometry.getString("type");
				JSONArray coordinates = geometry.getJSONArray("coordinates");
				if (type.equalsIgnoreCase("Polygon")) {
					// Only ring 0, the outer boundary, is read. GeoJSON orders positions as
					// [longitude, latitude], so [77.5, 12.9] becomes LatLng(12.9, 77.5).
					JSONArray polygonCoordinates = coordinates.getJSONArray(0);
					for (int j = 0; j < polygonCoordinates.length(); j++) {
						if (type.equalsIgnoreCase("Polygon")) {
							JSONArray coords = polygonCoordinates
									.getJSONArray(j);
							LatLng p = new LatLng(coords.getDouble(1), coords
									.getDouble(0));
							zone.points.add(p);
							// Every polygon writes its Name here, so with several polygons the
							// summary holds the last one's name.
							zone.summary = props.optString("Name");
						}
					}
				} else{
					Waypoint waypoint= zone.new Waypoint();
					// Coordinates must be a flat [longitude, latitude] pair. Nested arrays throw
					// JSONException, and the parse returns 109.
					waypoint.latitude = coordinates.getDouble(1);
					waypoint.longitude = coordinates.getDouble(0);
					waypoint.label = (props.getString("Name"));
					zone.waypoints.add(waypoint);
				}
			}
		}catch (JSONException e) {
			AppLogger.log(TAG, e.getMessage());
			return 109;
		}
		catch (Exception e) {
			AppLogger.log(TAG, e.getMessage());
			return 110;
		}
		return zone;
	}

}
