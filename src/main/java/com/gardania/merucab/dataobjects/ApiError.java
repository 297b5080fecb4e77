/*
 * Carries a numeric error code and a message as public fields.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class ApiError extends SerializableModel {
	public int code;
	public String message;
}
