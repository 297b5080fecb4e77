/*
 * Serializable estimate reply. Every fare part is kept as a String, so callers must parse numbers
 * themselves, and fareList holds one Brand entry per brand.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

import java.util.ArrayList;

/**
 * Fare estimate for a trip: distance, time, rideshare fare parts and a fare range per brand.
 */
public class FareEstimateDO extends SerializableModel {
    public String distanceToDestination, timeToDestination, status, message;
    public String rideshareTotalFare, rideshareMeteredFare, rideshareConCharges, rideshareSurcharge,
            rideshareServiceTax, rideshareDiscount, rideshareStatus, rideshareMessage, rideshareDiscountPercent;
    public ArrayList<Brand> fareList;

    /**
     * Inner, non-static class: each Brand is tied to an enclosing FareEstimateDO instance and can
     * only be created through one.
     */
    public class Brand extends SerializableModel {
        public String brandName, range, roundTripRange;
    }
}
