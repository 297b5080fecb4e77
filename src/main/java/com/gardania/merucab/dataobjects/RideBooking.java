/*
 * Holds the state of one ride booking in public, mutable fields: pickup and drop places and
 * coordinates, driver and vehicle details, counts, fare parts, payment values, passenger numbers
 * and package choices. Most money values are strings starting at "0", so callers have to parse
 * them before doing arithmetic, while walletAmount and surgeMultiplier are numeric.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;
import java.util.ArrayList;

public class RideBooking extends SerializableModel {
    /**
     * status and rideType are plain ints with no named values in this class; both start at 0.
     */
    public int status = 0;
    public String startLocation;
    public int passengerCount = 4;
    public String endLocation;
    public int rideType = 0;
    public String rating = "0.0";
    public String pickupCity = "";
    public String dropCity = "";
    public String vehicleModel = "";
    public String vehicleNumber = "";
    public String driverName = "";
    public double pickupLatitude = 0.0;
    public double pickupLongitude = 0.0;
    public String dropAddress = "";
    public String pickupAddress = "";
    public String driverPhone = "";
    public double dropLatitude = 0.0;
    public double dropLongitude = 0.0;
    public int distanceKm = 0;
    public int durationMin = 0;
    public int waitingTime = 0;
    public String couponCode = "";
    /**
     * fareItems starts as an empty list, so it can be added to or iterated without a null check.
     */
    public ArrayList<GeoPoint> fareItems = new ArrayList<>();
    public String paymentStatus = "";
    public String bookingStatus = "";
    public int bookingId = 0;
    public int tripCount = 0;
    public String baseFare = "0";
    public String totalFare = "0";
    public String discount = "0";
    public int minutesLeft = 0;
    public int hours = 0;
    public String timeSlot = "0-0";
    /**
     * surgeMultiplier is a boxed Double starting at 1.0; if it is set to null, unboxing it into a
     * double throws NullPointerException.
     */
    public Double surgeMultiplier = 1.0;
    /**
     * selectedIndex starts at -1, which lies outside any zero-based list index.
     */
    public int selectedIndex = -1;
    public String remarks = "";
    public boolean paid = false;
    public int maxStops = 99;
    public String paymentMode = "Cash";
    public double walletAmount = 0.0;
    public String tax = "0";
    public String taxRate = "0";
    public String parking = "0";
    public String extraCharges = "0";
    public String nightCharges = "0";
    public String airportCharges = "0";
    public String dropAddressText = "";
    public String cancelReason = "";
    public String advance = "0";
    public String balance = "0";
    public String refund = "0";
    public String payable = "0";
    public String travelDate = "";
    public int adults = 0;
    public int children = 0;
    public int infants = 0;
    public int seatCount = 0;
    public String promoCode = "";
    public boolean cancellable = false;
    public boolean shared = false;
    public int stopCount = 0;
    public String driverPhoto = "";
    public int brandTypeId = 0;
    public int selectedBrandId = 0;
    public int reasonId = 0;
    public String cabIds = "";
    /** Comma-joined ETAs of the cabs in cabIds. */
    public String eta = "";
    public String convenienceCharge = "0";
    /** Rental package chosen on BookPackagesActivity; 0 means none. */
    public int packageId = 0;
    /**
     * One declaration gives three String fields, each starting empty.
     */
    public String tariffCode = "", packageCategory = "", packageSubType = "";
}
