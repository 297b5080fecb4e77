/*
 * Model of one schedulable date with a day label, availability and selection flags, a type and a
 * list of time strings.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

import java.util.ArrayList;

public class RideSchedule extends SerializableModel {

	private boolean rideAvailable;
	private String rideDate;
	private String day;
	/**
	 * Null until setRideTimes runs; the setter keeps the caller's list, so later changes to that
	 * list show through getRideTimes.
	 */
	private ArrayList<String> rideTimes;
	/**
	 * type starts at 0, and both boolean flags start false.
	 */
	private int type = 0;
	private boolean selected;

	public String getDay() {
		return day;
	}

	public String getRideDate() {
		return rideDate;
	}

	public ArrayList<String> getRideTimes() {
		return rideTimes;
	}

	public int getType() {
		return type;
	}

	public boolean isRideAvailable() {
		return rideAvailable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setRideAvailable(boolean isRideAvailable) {
		this.rideAvailable = isRideAvailable;
	}

	public void setRideDate(String rideDate) {
		this.rideDate = rideDate;
	}

	public void setRideTimes(ArrayList<String> rideTime) {
		this.rideTimes = rideTime;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setType(int type) {
		this.type = type;
	}

}
