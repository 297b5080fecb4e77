/*
 * Holds a reserved booking as a whole: pickup and drop addresses and coordinates, start and end
 * values, a round-trip flag, amounts and counts, plus a list of RideSchedule entries and a list of
 * BookingLeg entries. Gson fills the public fields from the JSON keys in @SerializedName, and the
 * getters and setters read and write those same fields, so code can use either path. Neither list
 * is created here, so both stay null until JSON or a setter provides them.
 */
package com.gardania.merucab.dataobjects;

import com.google.gson.annotations.SerializedName;
import com.gardania.merucab.database.SerializableModel;
import java.util.ArrayList;

public class BookingSummary extends SerializableModel {
    /**
     * Coordinates are primitive doubles, so a missing PickUpLat or PickUpLng key reads as 0.0; a
     * pair of zeros cannot be told apart from a real point at latitude 0, longitude 0.
     */
    @SerializedName("PickUpLat")
    public double pickUpLat;
    @SerializedName("DropAddress")
    public String dropAddress;
    /**
     * The setter and getter store and hand back the list reference itself, so adding to the list
     * returned by getRides also changes this summary.
     */
    @SerializedName("Rides")
    public ArrayList<RideSchedule> rides;
    @SerializedName("EndDay")
    public String endDay;
    @SerializedName("StartDay")
    public String startDay;
    @SerializedName("IsRoundTrip")
    public boolean roundTrip;
    @SerializedName("PickUpLng")
    public double pickUpLng;
    @SerializedName("DropLng")
    public double dropLng;
    @SerializedName("PickUpAddress")
    public String pickUpAddress;
    @SerializedName("ReserveBooking_Id")
    public int reserveBookingId;
    @SerializedName("DropLat")
    public double dropLat;
    @SerializedName("BookingStartDateTime")
    public String bookingStartDateTime;
    /**
     * The amount is an int, so it holds whole units only; there is no currency field in this
     * class.
     */
    @SerializedName("TotalBookingAmount")
    public int totalBookingAmount;
    @SerializedName("RideCancelableBefore")
    public String rideCancelableBefore;
    @SerializedName("BookingDetails")
    public ArrayList<BookingLeg> bookingDetails;
    @SerializedName("FreeRideCount")
    public int freeRideCount;
    @SerializedName("RideEditableBefore")
    public String rideEditableBefore;
    @SerializedName("BrandId")
    public int brandId;
    @SerializedName("BookingEndDateTime")
    public String bookingEndDateTime;

    public void setDropLat(double DropLat) {
        this.dropLat = DropLat;
    }

    public void setDropLng(double DropLng) {
        this.dropLng = DropLng;
    }

    public void setEndDay(String EndDay) {
        this.endDay = EndDay;
    }

    public void setFreeRideCount(int FreeRideCount) {
        this.freeRideCount = FreeRideCount;
    }

    /**
     * setRoundTrip and setRoundTripFlag both write the single roundTrip field, and hasRoundTrip
     * and isRoundTrip both read it, so any of them can be used and a later call overrides an
     * earlier one.
     */
    public void setRoundTrip(boolean IsRoundTrip) {
        this.roundTrip = IsRoundTrip;
    }

    public void setPickUpAddress(String PickUpAddress) {
        this.pickUpAddress = PickUpAddress;
    }

    public void setPickUpLat(double PickUpLat) {
        this.pickUpLat = PickUpLat;
    }

    public void setPickUpLng(double PickUpLng) {
        this.pickUpLng = PickUpLng;
    }

    /**
     * Setter parameter names repeat the JSON key spelling but play no part in Gson mapping, which
     * goes by the field annotations.
     */
    public void setReserveBookingId(int ReserveBooking_Id) {
        this.reserveBookingId = ReserveBooking_Id;
    }

    public void setRideCancelableBefore(String rideCancelableBefore) {
        this.rideCancelableBefore = rideCancelableBefore;
    }

    public void setRideEditableBefore(String rideEditableBefore) {
        this.rideEditableBefore = rideEditableBefore;
    }

    public void setRides(ArrayList<RideSchedule> Rides) {
        this.rides = Rides;
    }

    public void setRoundTripFlag(boolean roundTripFlag) {
        this.roundTrip = roundTripFlag;
    }

    public void setStartDay(String StartDay) {
        this.startDay = StartDay;
    }

    public void setTotalBookingAmount(int totalBookingAmount) {
        this.totalBookingAmount = totalBookingAmount;
    }

    /**
     * Returns the live list, which is null when the BookingDetails key was absent and no setter
     * ran; callers have to check before iterating.
     */
    public ArrayList<BookingLeg> getBookingDetails() {
        return this.bookingDetails;
    }

    public void setBookingDetails(ArrayList<BookingLeg> bookingDetails) {
        this.bookingDetails = bookingDetails;
    }

    public String getBookingEndDateTime() {
        return this.bookingEndDateTime;
    }

    public void setBookingEndDateTime(String bookingEndDateTime) {
        this.bookingEndDateTime = bookingEndDateTime;
    }

    public String getBookingStartDateTime() {
        return this.bookingStartDateTime;
    }

    public void setBookingStartDateTime(String bookingStartDateTime) {
        this.bookingStartDateTime = bookingStartDateTime;
    }

    public int getBrandId() {
        return this.brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getDropAddress() {
        return this.dropAddress;
    }

    public boolean hasRoundTrip() {
        return this.roundTrip;
    }

    public void setDropAddress(String DropAddress) {
        this.dropAddress = DropAddress;
    }

    public double getDropLat() {
        return this.dropLat;
    }

    public double getDropLng() {
        return this.dropLng;
    }

    public String getEndDay() {
        return this.endDay;
    }

    public int getFreeRideCount() {
        return this.freeRideCount;
    }

    public String getPickUpAddress() {
        return this.pickUpAddress;
    }

    public double getPickUpLat() {
        return this.pickUpLat;
    }

    public double getPickUpLng() {
        return this.pickUpLng;
    }

    public int getReserveBookingId() {
        return this.reserveBookingId;
    }

    public String getRideCancelableBefore() {
        return this.rideCancelableBefore;
    }

    public String getRideEditableBefore() {
        return this.rideEditableBefore;
    }

    public ArrayList<RideSchedule> getRides() {
        return this.rides;
    }

    public String getStartDay() {
        return this.startDay;
    }

    public int getTotalBookingAmount() {
        return this.totalBookingAmount;
    }

    public boolean isRoundTrip() {
        return this.roundTrip;
    }
}
