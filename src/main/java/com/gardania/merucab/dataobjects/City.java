/*
 * Model of a city with an id, two names, coordinates and a checked flag, read and written through
 * accessors.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class City extends SerializableModel {
	private int cityId = 0;
	private String city = "";
	private String displayName = "";
	/**
	 * Coordinates are primitives, so an unset city reports 0.0 for both.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Starts false and changes only through setChecked.
	 */
	private boolean checked = false;

	public String getCity() {
		return city;
	}

	public int getCityId() {
		return cityId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
