/*
 * Saved place with address, coordinates and counters; category defaults to "Favorite", and the
 * other strings start empty except address and name2, which stay null.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class FavoriteLocation extends SerializableModel {
    public String city = "";
    public int visitCount = 0;
    public double latitude2;
    public double longitude2;
    public String countryCode = "";
    public int rank = 0;
    public String address;
    public String category = "Favorite";
    public String name2;
}
