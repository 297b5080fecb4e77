/*
 * Search settings: a query, a limit and an enabled flag, defaulting to empty, 0 and false.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class SearchFilter extends SerializableModel {
	public String query = "";
	public int limit = 0;
	public boolean enabled = false;
}
