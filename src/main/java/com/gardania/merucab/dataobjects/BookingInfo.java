/*
 * Plain serializable record. Its strings start empty rather than null, and the coordinates and tag
 * id default to zero.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * A tagged (home or office) address of the user, with the contact details saved with it.
 */
public class BookingInfo extends SerializableModel {
    public String title = "", name = "", email = "", mobileNum = "", address = "";
    public double latitude, longitude;
    public int homeTaggedAddressId;
}
