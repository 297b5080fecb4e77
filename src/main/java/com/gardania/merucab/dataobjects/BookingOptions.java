/*
 * Holds trip options as public fields; pickupTime is an int while dropTime is a String, and
 * passengers and seats start at 0.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class BookingOptions extends SerializableModel {
    public int pickupTime = 0;
    public String dropTime = "";
    public String luggage = "";
    public int passengers;
    public int seats;
    public int duration = 0;
    public int distance = 0;
    public String note = "";
}
