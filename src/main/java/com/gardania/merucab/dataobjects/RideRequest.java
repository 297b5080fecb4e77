/*
 * Describes a ride request: a client id, product ids, an ETA, a fare range with currency and
 * multiplier, and pickup and dropoff places broken into coordinates, street, number, city, postal
 * code, country, country code, title and formatted address. Each private field has one getter and
 * one setter, and every setter stores its argument unchanged, with no trimming or null handling.
 * Pickup and dropoff parts are independent: setting the street or city does not update the
 * formatted address.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class RideRequest extends SerializableModel {
    /**
     * clientId and dropoffStreet have no initializer and start null, unlike every other String
     * here, which starts empty; getClientId and getDropoffStreet can therefore return null on a
     * fresh object.
     */
    private String clientId;
    private String dropoffStreet;

    /**
     * etaSeconds starts at 0, so a request whose ETA was never set reads as zero rather than
     * unknown.
     */
    private int etaSeconds = 0;

    private String fareCurrency = "";

    /**
     * The fare range is kept as two strings, low and high; nothing parses them or checks that low
     * is not above high, and fareCurrency is a separate string.
     */
    private String fareLow = "";

    private String fareHigh = "";

    /**
     * fareMultiplier starts at 1.0 as a boxed Double, so setFareMultiplier(null) is accepted and
     * getFareMultiplier can then return null.
     */
    private Double fareMultiplier = 1.000000d;

    private String productId = "";

    /**
     * deepLinkProductId is held apart from productId; neither setter touches the other field.
     */
    private String deepLinkProductId = "";

    private String pickup = "";

    /**
     * Coordinates are boxed Doubles starting at 0.0. Their setters accept null, and assigning the
     * getter result to a double then throws NullPointerException, as in double lat =
     * getDropoffLatitude() after setDropoffLatitude(null).
     */
    private Double dropoffLatitude = Double.valueOf(0.0d);

    private Double dropoffLongitude = Double.valueOf(0.0d);

    private String dropoffStreetNumber = "";

    private String dropoffCity = "";

    private String dropoffPostalCode = "";

    private String dropoffCountry = "";

    private String dropoffCountryCode = "";

    private String dropoffTitle = "";

    private Double pickupLatitude = Double.valueOf(0.0d);

    private Double pickupLongitude = Double.valueOf(0.0d);

    private String pickupStreet = "";

    private String pickupStreetNumber = "";

    private String pickupCity = "";

    private String pickupPostalCode = "";

    private String pickupCountry = "";

    private String pickupCountryCode = "";

    private String pickupTitle = "";

    private String pickupFormattedAddress = "";

    /**
     * dropoff and pickup are single strings kept beside the detailed parts; nothing fills them
     * from the street, city or formatted address fields.
     */
    private String dropoff = "";

    private String dropoffFormattedAddress = "";

    public String getPickupPostalCode() {
        return this.pickupPostalCode;
    }

    public String getPickupStreet() {
        return this.pickupStreet;
    }

    public String getPickupStreetNumber() {
        return this.pickupStreetNumber;
    }

    public String getPickupTitle() {
        return this.pickupTitle;
    }

    public String getProductId() {
        return this.productId;
    }

    /**
     * Setter parameter names keep underscores, but they are only local names and affect no field.
     */
    public void setClientId(String client_id) {
        this.clientId = client_id;
    }

    public void setDeepLinkProductId(String deep_link_product_id) {
        this.deepLinkProductId = deep_link_product_id;
    }

    public void setDropoff(String dropoff) {
        this.dropoff = dropoff;
    }

    public void setDropoffCity(String dropoff_city) {
        this.dropoffCity = dropoff_city;
    }

    public void setDropoffCountry(String dropoff_country) {
        this.dropoffCountry = dropoff_country;
    }

    public void setDropoffCountryCode(String dropoff_countrycode) {
        this.dropoffCountryCode = dropoff_countrycode;
    }

    public void setDropoffFormattedAddress(String dropoff_formatted_address) {
        this.dropoffFormattedAddress = dropoff_formatted_address;
    }

    public void setDropoffLatitude(Double dropoff_latitude) {
        this.dropoffLatitude = dropoff_latitude;
    }

    public void setDropoffLongitude(Double dropoff_longitude) {
        this.dropoffLongitude = dropoff_longitude;
    }

    public void setDropoffPostalCode(String dropoff_postal_code) {
        this.dropoffPostalCode = dropoff_postal_code;
    }

    public void setDropoffStreet(String dropoff_street) {
        this.dropoffStreet = dropoff_street;
    }

    public void setDropoffStreetNumber(String dropoff_street_number) {
        this.dropoffStreetNumber = dropoff_street_number;
    }

    public void setDropoffTitle(String dropoff_title) {
        this.dropoffTitle = dropoff_title;
    }

    public void setEtaSeconds(int eta_seconds) {
        this.etaSeconds = eta_seconds;
    }

    public void setFareCurrency(String fare_currency) {
        this.fareCurrency = fare_currency;
    }

    public void setFareHigh(String fare_high) {
        this.fareHigh = fare_high;
    }

    public void setFareLow(String fare_low) {
        this.fareLow = fare_low;
    }

    public void setFareMultiplier(Double fare_multiplier) {
        this.fareMultiplier = fare_multiplier;
    }

    public String getClientId() {
        return this.clientId;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public String getDeepLinkProductId() {
        return this.deepLinkProductId;
    }

    public void setPickupCity(String pickup_city) {
        this.pickupCity = pickup_city;
    }

    public String getDropoff() {
        return this.dropoff;
    }

    public void setPickupCountry(String pickup_country) {
        this.pickupCountry = pickup_country;
    }

    public String getDropoffCity() {
        return this.dropoffCity;
    }

    public void setPickupCountryCode(String pickup_countrycode) {
        this.pickupCountryCode = pickup_countrycode;
    }

    public String getDropoffCountry() {
        return this.dropoffCountry;
    }

    public void setPickupFormattedAddress(String pickup_formatted_address) {
        this.pickupFormattedAddress = pickup_formatted_address;
    }

    public String getDropoffCountryCode() {
        return this.dropoffCountryCode;
    }

    public void setPickupLatitude(Double pickup_latitude) {
        this.pickupLatitude = pickup_latitude;
    }

    public String getDropoffFormattedAddress() {
        return this.dropoffFormattedAddress;
    }

    public void setPickupLongitude(Double pickup_longitude) {
        this.pickupLongitude = pickup_longitude;
    }

    /**
     * Returns the boxed value, which is 0.0 until set and null if null was stored.
     */
    public Double getDropoffLatitude() {
        return this.dropoffLatitude;
    }

    public void setPickupPostalCode(String pickup_postal_code) {
        this.pickupPostalCode = pickup_postal_code;
    }

    public Double getDropoffLongitude() {
        return this.dropoffLongitude;
    }

    public void setPickupStreet(String pickup_street) {
        this.pickupStreet = pickup_street;
    }

    public String getDropoffPostalCode() {
        return this.dropoffPostalCode;
    }

    public void setPickupStreetNumber(String pickup_street_number) {
        this.pickupStreetNumber = pickup_street_number;
    }

    public String getDropoffStreet() {
        return this.dropoffStreet;
    }

    public void setPickupTitle(String pickup_title) {
        this.pickupTitle = pickup_title;
    }

    public String getDropoffStreetNumber() {
        return this.dropoffStreetNumber;
    }

    public void setProductId(String product_id) {
        this.productId = product_id;
    }

    public String getDropoffTitle() {
        return this.dropoffTitle;
    }

    /**
     * Returns the int ETA, which is 0 when setEtaSeconds was never called.
     */
    public int getEtaSeconds() {
        return this.etaSeconds;
    }

    public String getFareCurrency() {
        return this.fareCurrency;
    }

    public String getFareHigh() {
        return this.fareHigh;
    }

    public String getFareLow() {
        return this.fareLow;
    }

    /**
     * Returns 1.0 by default, so multiplying a number by it leaves the number unchanged until
     * another value is set; for example, 120 × 1.0 stays 120.
     */
    public Double getFareMultiplier() {
        return this.fareMultiplier;
    }

    public String getPickup() {
        return this.pickup;
    }

    public String getPickupCity() {
        return this.pickupCity;
    }

    public String getPickupCountry() {
        return this.pickupCountry;
    }

    public String getPickupCountryCode() {
        return this.pickupCountryCode;
    }

    public String getPickupFormattedAddress() {
        return this.pickupFormattedAddress;
    }

    public Double getPickupLatitude() {
        return this.pickupLatitude;
    }

    public Double getPickupLongitude() {
        return this.pickupLongitude;
    }
}
