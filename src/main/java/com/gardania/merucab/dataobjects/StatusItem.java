/*
 * Public id, name and description for one status entry.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class StatusItem extends SerializableModel {
	public int id;
	public String name;
	public String description;
}
