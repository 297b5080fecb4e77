/*
 * Models one leg of a reserved booking, split into a forward trip and a return trip that carry the
 * same kinds of data: a details id, job id, trip id, booking status, cancel and edit flags, and
 * several time limits kept as raw strings. Gson reads and writes the fields by the JSON keys named
 * in @SerializedName, while app code goes through the getters and setters. Only the two trip-id
 * setters change what they are given; every other setter stores its argument unchanged.
 */
package com.gardania.merucab.dataobjects;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;
import com.gardania.merucab.database.SerializableModel;

public class BookingLeg extends SerializableModel {
    @SerializedName("ForwardMaxEditDateTime")
    private String forwardMaxEditDateTime;
    @SerializedName("ForwardJobId")
    private int forwardJobId;
    @SerializedName("TripDate")
    private String tripDate;
    @SerializedName("ForwardReserveBookingDetails_Id")
    private int forwardReserveBookingDetailsId;
    @SerializedName("ForwardTripId")
    private String forwardTripId;
    @SerializedName("ForwardCancelable")
    private boolean forwardCancelable;
    @SerializedName("ForwardIsEditable")
    private boolean forwardIsEditable;
    @SerializedName("ForwardDateTime")
    private String forwardDateTime;
    @SerializedName("ForwardMaxRescheduleTime")
    private String forwardMaxRescheduleTime;
    @SerializedName("ForwardMaxCancelableTime")
    private String forwardMaxCancelableTime;
    /**
     * Booking status is a bare int with no named values in this class; an absent key reads back as
     * 0 from getForwardBookingStatus.
     */
    @SerializedName("ForwardBookingStatus")
    private int forwardBookingStatus;
    @SerializedName("ReturnReserveBookingDetails_Id")
    private int returnReserveBookingDetailsId;
    @SerializedName("ReturnTripId")
    private String returnTripId;
    @SerializedName("ReturnJobId")
    private int returnJobId;
    @SerializedName("ReturnCancelable")
    private boolean returnCancelable;
    @SerializedName("ReturnIsEditable")
    private boolean returnIsEditable;
    /**
     * Date-time values such as this one are kept as strings and never parsed here, so any
     * comparison against the current time has to parse them first.
     */
    @SerializedName("ReturnDateTime")
    private String returnDateTime;
    @SerializedName("ReturnMaxRescheduleTime")
    private String returnMaxRescheduleTime;
    @SerializedName("ReturnMaxCancelableTime")
    private String returnMaxCancelableTime;
    @SerializedName("ReturnMaxEditDateTime")
    private String returnMaxEditDateTime;
    @SerializedName("ReturnBookingStatus")
    private int returnBookingStatus;

    public void setReturnReserveBookingDetailsId(int returnReserveBookingDetailsId) {
        this.returnReserveBookingDetailsId = returnReserveBookingDetailsId;
    }

    public void setForwardDateTime(String forwardDateTime) {
        this.forwardDateTime = forwardDateTime;
    }

    public void setForwardIsEditable(boolean forwardIsEditable) {
        this.forwardIsEditable = forwardIsEditable;
    }

    public void setForwardJobId(int forwardJobId) {
        this.forwardJobId = forwardJobId;
    }

    public void setForwardMaxCancelableTime(String forwardMaxCancelableTime) {
        this.forwardMaxCancelableTime = forwardMaxCancelableTime;
    }

    public void setForwardMaxEditDateTime(String forwardMaxEditDateTime) {
        this.forwardMaxEditDateTime = forwardMaxEditDateTime;
    }

    public void setForwardMaxRescheduleTime(String forwardMaxRescheduleTime) {
        this.forwardMaxRescheduleTime = forwardMaxRescheduleTime;
    }

    public void setForwardReserveBookingDetailsId(int forwardReserveBookingDetailsId) {
        this.forwardReserveBookingDetailsId = forwardReserveBookingDetailsId;
    }

    /**
     * Turns null, an empty string or the literal text null in any letter case into "", so callers
     * can test the id with isEmpty instead of checking for null. For example, "NULL" and null both
     * store "", while "A123" is kept as is. TextUtils.isEmpty runs first and || stops there on
     * null, so equalsIgnoreCase is never called on a null reference.
     */
    public void setForwardTripId(String forwardTripId) {
        if (TextUtils.isEmpty(forwardTripId) || forwardTripId.equalsIgnoreCase("null")) {
            this.forwardTripId = "";
        } else {
            this.forwardTripId = forwardTripId;
        }
    }

    public void setReturnBookingStatus(int returnBookingStatus) {
        this.returnBookingStatus = returnBookingStatus;
    }

    public void setReturnCancelable(boolean returnCancelable) {
        this.returnCancelable = returnCancelable;
    }

    public void setReturnDateTime(String returnDateTime) {
        this.returnDateTime = returnDateTime;
    }

    public void setReturnIsEditable(boolean returnIsEditable) {
        this.returnIsEditable = returnIsEditable;
    }

    public void setReturnJobId(int returnJobId) {
        this.returnJobId = returnJobId;
    }

    public void setReturnMaxCancelableTime(String returnMaxCancelableTime) {
        this.returnMaxCancelableTime = returnMaxCancelableTime;
    }

    public void setReturnMaxEditDateTime(String returnMaxEditDateTime) {
        this.returnMaxEditDateTime = returnMaxEditDateTime;
    }

    public void setReturnMaxRescheduleTime(String returnMaxRescheduleTime) {
        this.returnMaxRescheduleTime = returnMaxRescheduleTime;
    }

    /**
     * Same rule as setForwardTripId for the return leg: null, "" or "null" in any case become "".
     * Gson sets the field directly when parsing and does not call this setter, so a parsed value
     * keeps whatever text the JSON held.
     */
    public void setReturnTripId(String returnTripId) {
        if (TextUtils.isEmpty(returnTripId) || returnTripId.equalsIgnoreCase("null")) {
            this.returnTripId = "";
        } else {
            this.returnTripId = returnTripId;
        }
    }

    public void setTripDate(String tripDate) {
        this.tripDate = tripDate;
    }

    public int getForwardBookingStatus() {
        return this.forwardBookingStatus;
    }

    public String getForwardDateTime() {
        return this.forwardDateTime;
    }

    public int getForwardJobId() {
        return this.forwardJobId;
    }

    public String getForwardMaxCancelableTime() {
        return this.forwardMaxCancelableTime;
    }

    public String getForwardMaxEditDateTime() {
        return this.forwardMaxEditDateTime;
    }

    public String getForwardMaxRescheduleTime() {
        return this.forwardMaxRescheduleTime;
    }

    public int getForwardReserveBookingDetailsId() {
        return this.forwardReserveBookingDetailsId;
    }

    /**
     * Returns "" rather than null only when the value came through setForwardTripId; a parsed or
     * never-set value can still be null.
     */
    public String getForwardTripId() {
        return this.forwardTripId;
    }

    public int getReturnBookingStatus() {
        return this.returnBookingStatus;
    }

    public String getReturnDateTime() {
        return this.returnDateTime;
    }

    public int getReturnJobId() {
        return this.returnJobId;
    }

    public String getReturnMaxCancelableTime() {
        return this.returnMaxCancelableTime;
    }

    public String getReturnMaxEditDateTime() {
        return this.returnMaxEditDateTime;
    }

    public String getReturnMaxRescheduleTime() {
        return this.returnMaxRescheduleTime;
    }

    public int getReturnReserveBookingDetailsId() {
        return this.returnReserveBookingDetailsId;
    }

    public String getReturnTripId() {
        return this.returnTripId;
    }

    public String getTripDate() {
        return this.tripDate;
    }

    /**
     * The boolean getters use is-names without the Is of the field names; for example,
     * isForwardEditable reads forwardIsEditable.
     */
    public boolean isForwardCancelable() {
        return this.forwardCancelable;
    }

    public boolean isForwardEditable() {
        return this.forwardIsEditable;
    }

    public boolean isReturnCancelable() {
        return this.returnCancelable;
    }

    public boolean isReturnEditable() {
        return this.returnIsEditable;
    }

    public void setForwardCancelable(boolean forwardCancelable) {
        this.forwardCancelable = forwardCancelable;
    }

    public void setForwardBookingStatus(int forwardBookingStatus) {
        this.forwardBookingStatus = forwardBookingStatus;
    }
}
