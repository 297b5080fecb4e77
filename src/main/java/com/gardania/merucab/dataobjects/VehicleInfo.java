/*
 * Vehicle model, colour and seat count, plus perKm, perMinute and baseFare as public doubles
 * starting at 0.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class VehicleInfo extends SerializableModel {
	public String model;
	public String color;
	public double perKm;
	public double perMinute;
	public double baseFare;
	public int seats;
}
