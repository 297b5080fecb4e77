/*
 * Gson-mapped holder for a reply's status, message and code, read and written through plain
 * accessors.
 */
package com.gardania.merucab.dataobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status, message and code of an API response.
 */

public class ApiResponse {
	@Expose
	@SerializedName("status")
	private String status;

	@Expose
	@SerializedName("message")
	private String message;

	/**
	 * Primitive, so a reply without a "code" key leaves it at 0.
	 */
	@Expose
	@SerializedName("code")
	private int code;


	public int getCode() {
		return code;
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

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
