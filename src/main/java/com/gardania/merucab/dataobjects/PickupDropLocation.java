package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * Pickup or drop point; latitude and longitude are boxed and null until set.
 */
public class PickupDropLocation extends SerializableModel {
	private String place;
	private String address;
	private Double latitude;
	private Double longitude;
	private String placeId;
	/**
	 * pickDrop and bookingType default to 0.
	 */
	private int pickDrop;
	private int bookingType;

	public PickupDropLocation() {
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the bookingtype
	 */
	public int getBookingType() {
		return bookingType;
	}

	/**
	 * @return the latitude
	 */
	public Double getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	public Double getLongitude() {
		return longitude;
	}

	/**
	 * @return the pickDrop
	 */
	public int getPickDrop() {
		return pickDrop;
	}

	/**
	 * @return the place
	 */
	public String getPlace() {
		return place;
	}

	/**
	 * @return the place_id
	 */
	public String getPlaceId() {
		return placeId;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param bookingtype
	 *            the bookingtype to set
	 */
	public void setBookingType(int bookingtype) {
		this.bookingType = bookingtype;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @param pickdrop
	 *            the pickDrop to set
	 */
	public void setPickDrop(int pickdrop) {
		this.pickDrop = pickdrop;
	}

	/**
	 * @param place
	 *            the place to set
	 */
	public void setPlace(String place) {
		this.place = place;
	}

	/**
	 * @param place_id
	 *            the place_id to set
	 */
	public void setPlaceId(String place_id) {
		this.placeId = place_id;
	}

}
