/*
 * Server reply for a cab list: status message, success flag and three WalletProvider lists. The
 * constructor creates each list empty rather than null.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;
import com.gardania.merucab.model.WalletProvider;

import java.util.ArrayList;

public class CabListResponse extends SerializableModel {
	public String statusMessage;
	public boolean success;
	public ArrayList<WalletProvider> nearbyCabs;
	public ArrayList<WalletProvider> upcomingCabs;
	public ArrayList<WalletProvider> busyCabs;

	public CabListResponse() {
		nearbyCabs = new ArrayList<>();
		upcomingCabs = new ArrayList<>();
		busyCabs = new ArrayList<>();
	}
}
