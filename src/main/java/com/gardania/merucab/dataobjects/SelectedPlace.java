/*
 * Serializable place record whose strings start empty, flags false, and ids and coordinates zero.
 * UpComingBookingAdapter fills latitude, longitude and address and passes it as an intent extra.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * A place picked for pickup or drop: coordinates, the address texts shown for it and its place id.
 */
public class SelectedPlace extends SerializableModel {
    public double latitude, longitude;
    public String address = "", fullAddress = "", placeName = "", placeAddress = "";
    public String placeId = "", placeType = "", extraInfo = "";
    public boolean isPrecise, isFavourite;
    public int brandId;
}
