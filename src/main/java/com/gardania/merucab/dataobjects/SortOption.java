/*
 * A label, an order number and an ascending flag, starting empty, 0 and false.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class SortOption extends SerializableModel {
	public String label = "";
	public int order = 0;
	public boolean ascending = false;
}
