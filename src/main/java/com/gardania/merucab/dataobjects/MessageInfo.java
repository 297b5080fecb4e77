/*
 * A message with an int type, a title, a body and a url that defaults to empty.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class MessageInfo extends SerializableModel {
	public int type;
	public String title;
	public String body;
	public String url = "";
}
