/*
 * Ride preferences as public fields: counts start at 0 except quantity at 1, strings start empty
 * and shared starts false.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class RideOptions extends SerializableModel {
	public String vehicleType = "";
	public int adults = 0;
	public int children = 0;
	public int infants = 0;
	public int quantity = 1;
	public String paymentMode = "";
	public int rideType = 0;
	public String note = "";
	public boolean shared = false;
}
