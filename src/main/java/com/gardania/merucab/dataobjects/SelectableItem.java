/*
 * Public title, subtitle, icon URL and id for one item.
 */
package com.gardania.merucab.dataobjects;

public class SelectableItem {
	public String title;
	public String subtitle;
	public String iconUrl;
	public int id;
}
