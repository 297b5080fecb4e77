/*
 * A route with a summary, a vector of map points and a vector of Waypoint entries.
 */
package com.gardania.merucab.dataobjects;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.database.SerializableModel;

import java.io.Serializable;
import java.util.Vector;

public class Route extends SerializableModel implements Serializable {
	public String summary;
	/**
	 * Both vectors start empty rather than null.
	 */
	public Vector<LatLng> points = new Vector<LatLng>();
	public Vector<Waypoint> waypoints = new Vector<Waypoint>();
	
	/**
	 * Inner class, so a Waypoint needs an enclosing Route; its Double coordinates may be null.
	 */
	public class Waypoint extends SerializableModel implements Serializable {
		public String label;
		public Double latitude;
		public Double longitude;
		public boolean selected = false;
	}
	
}
