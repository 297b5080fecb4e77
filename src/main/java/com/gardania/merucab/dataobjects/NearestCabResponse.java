/*
 * Serializable reply that pairs a list of NearbyDriver entries with fare parts kept as Strings;
 * cabs is null until set.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

import java.util.ArrayList;

/**
 * Cabs near a point with the fare parts sent along with them.
 */
public class NearestCabResponse extends SerializableModel {
    public ArrayList<NearbyDriver> cabs;
    public String totalFare, meteredFare, convenienceCharges, surcharge, discount, serviceTax, status, message;
}
