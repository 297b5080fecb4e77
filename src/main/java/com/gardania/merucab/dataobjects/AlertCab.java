/*
 * Serializable cab record whose five fields can all be written, but only the cab and driver
 * numbers can be read.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * A cab attached to a customer alert, with its driver.
 */
public class AlertCab extends SerializableModel {
	/**
	 * driverName, jobId and plusMeru have setters but no getters in this class.
	 */
	private String cabNumber, driverNum, driverName;
	private int jobId, plusMeru;

	/**
	 * The getter names differ from the setters: getCabNo pairs with setCabNumber, and getDriverNo
	 * pairs with setDriverNum.
	 */
	public String getCabNo() {
		return cabNumber;
	}

	public String getDriverNo() {
		return driverNum;
	}

	public void setCabNumber(String cabNumber) {
		this.cabNumber = cabNumber;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setDriverNum(String driverNum) {
		this.driverNum = driverNum;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public void setPlusMeru(int plusMeru) {
		this.plusMeru = plusMeru;
	}
}
