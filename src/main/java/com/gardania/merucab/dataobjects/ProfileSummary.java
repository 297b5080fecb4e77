/*
 * Public profile fields, with strings starting empty and rating at 0.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class ProfileSummary extends SerializableModel {
	public String name = "";
	public String email = "";
	public int rating = 0;
	public String photoUrl = "";
}
