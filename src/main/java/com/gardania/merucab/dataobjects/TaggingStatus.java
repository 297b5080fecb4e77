package com.gardania.merucab.dataobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gardania.merucab.database.SerializableModel;

public class TaggingStatus extends SerializableModel {

	/**
	 * All three fields stay null when the key is missing in the JSON.
	 */
	@Expose
	@SerializedName("Status")
	private String status;
	@Expose
	@SerializedName("Message")
	private String message;
	@Expose
	@SerializedName("TaggingId")
	private String taggingId;

	/**
	 * @return the status
	 */
	public String getStatus() {
		return this.status;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * @return the taggingId
	 */
	public String getTaggingId() {
		return this.taggingId;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @param taggingId
	 *            the taggingId to set
	 */
	public void setTaggingId(String taggingId) {
		this.taggingId = taggingId;
	}

}
