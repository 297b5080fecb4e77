/*
 * Estimate record with an id, a vehicle name, a passenger count defaulting to 1, and three lists
 * that stay null until assigned.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

import java.util.ArrayList;

public class RideEstimate extends SerializableModel {
	public int estimateId;
	public String vehicleName;
	public int passengers = 1;
	public ArrayList<SelectedPlace> promotions;
	public ArrayList<PickupDropLocation> fareItems;
	public ArrayList<PickupDropLocation> discountItems;

}
