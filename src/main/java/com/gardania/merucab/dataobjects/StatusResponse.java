package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

import java.util.ArrayList;

/**
 * Status code, message and booking summaries; fields are public and also have accessors.
 */
public class StatusResponse extends SerializableModel {
	/**
	 * @return the details
	 */
	public ArrayList<BookingSummary> getDetails() {
		return this.details;
	}

	/**
	 * @return the statusCode
	 */
	public int getStatusCode() {
		return this.statusCode;
	}

	/**
	 * @return the statusMessage
	 */
	public String getStatusMessage() {
		return this.statusMessage;
	}

	/**
	 * @param details the details to set
	 */
	public void setDetails(ArrayList<BookingSummary> details) {
		this.details = details;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @param statusMessage the statusMessage to set
	 */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	/**
	 * details is not initialised and stays null until set.
	 */
	public ArrayList<BookingSummary> details;
	public int statusCode;
	public String statusMessage;

}
