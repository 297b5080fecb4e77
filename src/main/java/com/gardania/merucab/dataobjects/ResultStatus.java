/*
 * A public integer id paired with a text string.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class ResultStatus extends SerializableModel {
	public int id;
	public String text;
}
