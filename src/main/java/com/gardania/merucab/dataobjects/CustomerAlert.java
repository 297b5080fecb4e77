package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

import java.util.Vector;

/**
 * Alert for a customer with nearby cab info; lat and lang start at 0.
 */
public class CustomerAlert extends SerializableModel {

	private int jobId;
	private String customerMobileNumber, customerName, address,alertTime;
	/**
	 * lang holds the longitude, matching getLang and setLang.
	 */
	private double lat,lang;
	private Vector<AlertCab> cabInfos;

	public CustomerAlert() {
		customerMobileNumber = "";
		jobId = 0;
		customerName = "";
		address = "";
		alertTime = "";
		// cabInfos starts empty, not null.
		cabInfos = new Vector<AlertCab>();

	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the alert_time
	 */
	public String getAlertTime() {
		return alertTime;
	}

	/**
	 * @return the customerMobileNumber
	 */
	public String getCustomerMobileNumber() {
		return customerMobileNumber;
	}

	/**
	 * @return the customerName
	 */
	public String getCustomerName() {
		return customerName;
	}

	/**
	 * @return the jobId
	 */
	public int getJobId() {
		return jobId;
	}

	/**
	 * @return the lang
	 */
	public double getLang() {
		return lang;
	}

	/**
	 * @return the lat
	 */
	public double getLat() {
		return lat;
	}

	/**
	 * @return the cabInfos
	 */
	public Vector<AlertCab> getCabInfos() {
		return cabInfos;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param alertTime
	 *            the alert_time to set
	 */
	public void setAlertTime(String alertTime) {
		this.alertTime = alertTime;
	}

	/**
	 * @param customerMobileNumber
	 *            the customerMobileNumber to set
	 */
	public void setCustomerMobileNumber(String customerMobileNumber) {
		this.customerMobileNumber = customerMobileNumber;
	}

	/**
	 * @param customerName
	 *            the customerName to set
	 */
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * @param jobId
	 *            the jobId to set
	 */
	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	/**
	 * @param d
	 *            the lang to set
	 */
	public void setLang(double d) {
		this.lang = d;
	}

	/**
	 * @param d
	 *            the lat to set
	 */
	public void setLat(double d) {
		this.lat = d;
	}

	/**
	 * @param vecCabInfoDOs
	 *            the cabInfos to set
	 */
	public void setCabInfos(Vector<AlertCab> vecCabInfoDOs) {
		this.cabInfos = vecCabInfoDOs;
	}

}
