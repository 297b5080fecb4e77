/*
 * Serializable pair of a booking id and a user status with plain accessors. The setters store any
 * value, null included, so blank is guaranteed only until one of them is called.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * Both ids are strings that start empty, so an unset status is blank rather than null.
 */
public class UserBookingStatus extends SerializableModel {

	private String bookingId = "";
	private String userStatus = "";

	public String getBookingId() {
		return bookingId;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}
}
