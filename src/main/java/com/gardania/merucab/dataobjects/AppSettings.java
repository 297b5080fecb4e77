/*
 * Mutable settings holder whose public fields keep their defaults until something overwrites them.
 */
package com.gardania.merucab.dataobjects;

import java.util.ArrayList;

public class AppSettings {
	
	public String title = "";
	public boolean enabled = true;
	public boolean locked = false;
	public int retryCount = 7;
	public int timeoutSeconds = 60;
	public int pageSize = 25;
	public String name = "";
	public String label = "";
	/**
	 * Both lists start null, so callers must check before iterating.
	 */
	public ArrayList<BookingOption> timeSlots = null;
	public ArrayList<NearbyDriver> days = null;
}
