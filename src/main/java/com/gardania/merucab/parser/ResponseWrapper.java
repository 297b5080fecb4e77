/*
 * Plain model for a JSON response with a numeric code, a status string, a message and a nested
 * data object carrying a user id.
 */
package com.gardania.merucab.parser;

import com.google.gson.annotations.SerializedName;
import com.gardania.merucab.database.SerializableModel;

public class ResponseWrapper {

	/**
	 * The SerializedName keys fix the JSON names, so renaming these fields does not change the
	 * mapping.
	 */
	@SerializedName("code")
	private int code;
	@SerializedName("data")
	private UserData data;
	@SerializedName("message")
	private String message;
	@SerializedName("status")
	private String status;

	public int getCode() {
		return code;
	}

	public UserData getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(UserData data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/*
	 * Data payload carrying the user id.
	 */
	public class UserData extends SerializableModel {
		/**
		 * UserData is a non-static inner class, so each instance belongs to an enclosing
		 * ResponseWrapper.
		 */
		@SerializedName("user_id")
		private String userId;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

	}
}
