/*
 * Serializable row for a schedule list. Its date and time strings start empty, and bookingDetails
 * stays null until a BookingLeg is attached.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * One day of a reserve schedule (rowType 1 is a month header), with its forward and return rides.
 */
public class DayDetails extends SerializableModel {
    public int rowType, dayIndex;
    public String forwardDate = "", forwardTime = "", forwardDateTime = "";
    public String returnDate = "", returnTime = "", returnDateTime = "";
    public BookingLeg bookingDetails;
}
