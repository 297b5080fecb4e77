/*
 * Declares the two hooks a booking lookup reports through: a start notice and one result call.
 */
package com.gardania.merucab.cabservices;

import com.gardania.merucab.dataobjects.BookingOption;
import com.gardania.merucab.dataobjects.NearbyDriver;

import java.util.ArrayList;

public interface BookingCallback {
	/**
	 * Delivers the whole result in one call: cab type and name, booking options, surcharge text, a
	 * raw wallet response array, seven driver lists by category, a message, a surge value and a
	 * cache flag.
	 */
	public void onResult(int cabtype, String cabtypename, ArrayList<BookingOption> options, String surcharge, Object[] walletresponse, ArrayList<NearbyDriver> nearbyCabs, ArrayList<NearbyDriver> upcomingCabs,
                         ArrayList<NearbyDriver> busyCabs, ArrayList<NearbyDriver> queueCabs, ArrayList<NearbyDriver> meruEveCabs,
                         ArrayList<NearbyDriver> premiumCabs, ArrayList<NearbyDriver> xlCabs,
                         String resp_msg, int surge, boolean setCache);
	public void onStart();

}
