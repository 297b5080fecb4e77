/*
 * Holds a resolved place: several address strings, its type, a place id, coordinates and a request
 * time. Every field is public and also has a getter and setter that read or write that same field,
 * so both routes see one value.
 */
package com.gardania.merucab.dataobjects;

import java.io.Serializable;

public class PlaceDetails implements Serializable {
	public String formattedAddress;
	public String addressComponent;
	public String address;
	public String addressType;
	/**
	 * Coordinates and requestTime are primitives and read as 0 until set, while the string fields
	 * stay null.
	 */
	public double latitude;
	public double longitude;
	public String placeId;
	public String primaryAddress;
	public String secondaryAddress;
	public long requestTime;
	
	public String getAddress() {
		return this.address;
	}
	
	public String getAddressType() {
		return this.addressType;
	}

	public String getAddressComponent() {
		return this.addressComponent;
	}

	public String getFormattedAddress() {
		return this.formattedAddress;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public String getPlaceId() {
		return this.placeId;
	}

	public String getPrimaryAddress() {
		return this.primaryAddress;
	}

	public long getRequestTime() {
		return this.requestTime;
	}
	
	public String getSecondaryAddress() {
		return this.secondaryAddress;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	/**
	 * Setters with underscore parameter names still write the camelCase fields.
	 */
	public void setAddressComponent(String address_component) {
		this.addressComponent = address_component;
	}

	public void setFormattedAddress(String formatted_address) {
		this.formattedAddress = formatted_address;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public void setPrimaryAddress(String primary_address) {
		this.primaryAddress = primary_address;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}
	
	public void setSecondaryAddress(String secondary_address) {
		this.secondaryAddress = secondary_address;
	}

}
