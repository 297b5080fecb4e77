/*
 * Describes one driver shown near the user: map position, vehicle and fare details, ratings and
 * status, with fares kept as strings that start at "0". Instances order by distanceMeters, so
 * sorting a list puts the nearest driver first. This class does not keep position and the separate
 * latitude and longitude doubles in sync.
 */
package com.gardania.merucab.dataobjects;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.database.SerializableModel;

public class NearbyDriver extends SerializableModel implements Comparable<NearbyDriver> {

    public LatLng position;

    public String vehicleType;

    public String etaText;

    public String distanceText;

    public String driverName2;
    public String deviceId = "";
    public String zone;
    public String driverCity = "";
    public String driverCountry = "";

    public float distanceMeters;
    public int priority = -2;
    public double latitude;
    public double longitude;
    public int pickupRadius = 3;
    public int searchRadius = 5;
    public String vehicleCode;
    public int zoomLevel = 1;
    public String carNumber2;
    public String carModel2;
    public int seatCount2;
    public String cabStatus = "";
    public String driverImage = "";
    public String vehicleImage = "";
    public String baseFare3 = "0";
    public String farePerKm = "0";
    public String farePerMinute = "0";
    public String surgeFare = "0";
    public String totalFare2 = "0";

    public String driverPhoto3;
    public boolean favorite2 = false;
    public String driverRating;
    public boolean online;
    public String notes = "";

    /**
     * Float.compare places NaN after every number and -0.0 before 0.0. Equal distances return 0,
     * so a stable sort such as Collections.sort keeps those drivers in their earlier order.
     */
    @Override
    public int compareTo(NearbyDriver nearbyDriver) {
        // The float distances are compared directly, so two drivers less than one metre apart
        // still order by distance. For example, 10.4 comes before 10.9.
        return Float.compare(this.distanceMeters, nearbyDriver.distanceMeters);
    }
}
