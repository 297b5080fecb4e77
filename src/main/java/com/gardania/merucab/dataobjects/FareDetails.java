/*
 * Serializable package record. FareCalculator stores and loads every field except tariffCode,
 * packageCategory and packageSubType, so those three come back from the table as empty strings.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * One rental package (a row of tblPackages): included km and hours, base fare and extra rates.
 */
public class FareDetails extends SerializableModel {
    public int packageId, cityId, baseKm, baseRideTime, status, isCorporate, brandId;
    public double baseFare, additionalKmFare, additionalHourFare, serviceTax, parkingServiceTax;
    public String packageName = "", actualCity = "", actualState = "";
    public String tariffCode = "", packageCategory = "", packageSubType = "";
}
