/*
 * A public numeric code paired with a message string.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class ResultCode extends SerializableModel {
	public int code;
	public String message;
}
