/*
 * Mutable record of one ride: pickup and drop points, driver and vehicle, whole-number fare parts,
 * stops and extras.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

import java.util.ArrayList;

public class RideDetails extends SerializableModel {

    public int jobStatus, tripType;
    public double pickupLat, pickupLng, dropLat, dropLng;

    /**
     * These strings start as null, unlike the defaulted fields below.
     */
    public String pickupAddress, dropAddress,
            driverPhone,
            bookingId,  cabType, vehicleNumber,
            driverName, otp;

    public int rating;
    public int paymentMode;

    public int minFare;
    public int maxFare;
    public int extraCharge;
    public int baseFare;
    public int kmRate;
    public int minuteRate;
    /**
     * Null until assigned, so callers check before iterating.
     */
    public ArrayList<DayDetails> stops;
    public boolean isRoundTrip;

    /**
     * Fields from here on carry explicit defaults, for example "Cash" for paymentLabel and 99 for
     * maxPassengers.
     */
    public String remarks = "";
    public String couponCode = "";
    public int passengerCount = 0;
    public int cancelReason = 0;
    public int tipAmount = 0;
    public int maxPassengers = 99;
    public String paymentLabel = "Cash";
    public double balanceAmount = 0;
    public String currencyCode="0";
    public int luggageCount=0;
    public String notes = "";
    public int driverId;
    public int bookingStatus;
}
