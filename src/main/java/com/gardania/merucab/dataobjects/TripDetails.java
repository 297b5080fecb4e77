/*
 * Gathers the data of one trip in public, mutable fields: addresses and landmarks, driver and
 * vehicle details, fare parts, payment split, ratings, booking counters, scheduling and recurrence
 * values, and flight or airport details. Nothing in the class computes one field from another; for
 * example, finalFare is not summed from baseFare2, distanceFare and the other fare parts, and the
 * paid amounts are not checked against it. A copy can be taken with clone, and extra labelled
 * values sit in the nested TripExtra list.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;
import java.util.ArrayList;

public class TripDetails extends SerializableModel implements Cloneable {
    public String pickupAddress = "";
    public String dropAddress = "";
    public String driverId = "";
    public float rating2;
    public String driverName = "";
    public String driverPhone = "";
    public String carNumber = "";
    public String carModel = "";
    public String carType = "";
    public String carImage = "";
    public String driverImageUrl = "";
    public double surge = 0.0;
    public int brandTypeId = 0;
    public String paymentType = "";
    public String currencySymbol = "";
    public String promoText = "";
    public int waitingMinutes = 0;
    public int freeMinutes = 0;
    public int extraMinutes = 0;
    public int extraKm = 0;
    public int baseKm = 0;
    public int minFare = 0;
    public int maxFare = 0;
    public String customerNote = "";
    public double baseFare2 = 0.0;
    public double distanceFare = 0.0;
    public float overallRating;
    public double timeFare = 0.0;
    public double serviceFee = 0.0;
    public double tollFee = 0.0;
    public String vehicleGroup = "";
    public double parkingFee = 0.0;
    /**
     * paymentMode and maxPassengers start at 99 rather than 0, while the other counters here start
     * at 0.
     */
    public int paymentMode = 99;
    public double finalFare;
    public double discountAmount = 0.0;
    public int maxPassengers = 99;
    public String rideMode = "";
    public double cashPaid = 0.0;
    public double walletPaid = 0.0;
    public double cardPaid = 0.0;
    public double pendingAmount = 0.0;

    /**
     * routePoints starts as an empty list and can be iterated at once, but extras stays null until
     * assigned.
     */
    public ArrayList<GeoPoint> routePoints = new ArrayList<>();

    public ArrayList<TripExtra> extras;

    public String bookingRef = "";
    public String bookingTime = "";
    public float averageRating = 0.0f;
    public String bookingCount = "0";
    public String walletBalance = "0.0";
    public int cancelCount = 0;
    public String pickupLandmark = "";
    public String dropLandmark = "";
    public String pickupRegion = "";
    public String dropRegion = "";
    public String routeName = "";
    public String routeCode = "";
    public String routeNote = "";
    public boolean prepaid = false;
    public boolean verified = false;
    public int retryCount = 0;
    public int pageNumber = 1;
    public boolean favorite = false;
    public boolean blocked = false;
    public boolean autoAssign = false;
    public int startHour = 0;
    public int endHour = 0;

    public int dayOfWeek = 0;

    public int weekNumber = 0;

    public int monthNumber = 0;

    public int yearNumber = 0;

    public boolean recurring = false;

    public int repeatCount = 0;
    public String recurrenceRule = "";
    public String recurrenceNote = "";
    public int sortOrder = 0;
    public String sortKey = "";
    public String searchText = "";
    public String searchKey = "";

    public int tripSeq;

    public int luggageCount;

    public boolean airportPickup;

    public String flightNumber;
    public String terminal;
    public String driverRemark;
    public String vehicleColor;
    public String vehicleBrand;
    public String tripStatus;
    public String cancelledBy;
    public String cancelTime;
    public String startTime;
    public String endTime;
    public String dropTime2;
    public String pickupTime2;
    public int maxWaitMinutes;
    public String pickupZone;
    public String dropZone;
    public String tripCode;
    public double estimatedFare;
    public String discountCode;
    public String tripType;
    public boolean payFareOutstation;
    public int estimatedMinutes;


    /**
     * Returns the superclass clone; the class implements Cloneable, so with Object.clone the
     * result is a field-by-field copy in which routePoints, extras and other references still
     * point to the same objects, and changing a list through the copy changes it in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    public int totalSeats;
    public float tipAmount;


    /**
     * Static nested, so it can be created without a TripDetails instance; each entry holds only
     * code, label and value strings, all null by default.
     */
    public static class TripExtra extends SerializableModel implements Cloneable {
        public String code;
        public String label;
        public String value;
    }
}
