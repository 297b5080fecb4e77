/*
 * Serializable coordinate pair with a label and no defaults.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class GeoPoint extends SerializableModel {
	public double longitude, latitude;
	public String label;
}
