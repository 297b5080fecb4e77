/*
 * Profile record with public id, name and path; type starts as an empty string.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class ProfileInfo extends SerializableModel {
	public String id;
	public String name;
	public String path;
	public String type = "";

	public ProfileInfo() {
		super();
	}

}
