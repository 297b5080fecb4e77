/*
 * A label, a position and a string list that starts empty, so callers can add to items without a
 * null check.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectedOptions extends SerializableModel implements Serializable {

	public String label = "";
	public int position = 0;
	public ArrayList<String> items = new ArrayList<String>();
}
