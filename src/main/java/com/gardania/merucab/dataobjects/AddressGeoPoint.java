/*
 * Serializable value holder for a point, with its address text, a label, a type code and an
 * optional accuracy.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * Represents a geographical location.
 */
public class AddressGeoPoint  extends SerializableModel {

	/**
	 * The location's latitude.
	 */
	public double latitude;

	/**
	 * The location's longitude.
	 */
	public double longitude;
	
	/**
	 * The location's address.
	 */
	public String address = "";
	/**
	 * Defaults to empty, like address, so display code can read it without a null check.
	 */
	public String label = "";
	/**
	 * Plain int code that is 0 unless set; this class gives it no meanings.
	 */
	public int type = 0;
	/**
	 * Boxed Float, so null can mean no accuracy was recorded, apart from zero.
	 */
	public Float accuracy;
	
}
