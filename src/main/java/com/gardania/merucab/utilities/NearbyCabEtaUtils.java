/*
 * Turns seven lists of nearby drivers into one pipe-separated string of coordinates and a matching
 * stack of VehicleInfo records, covering every cab category in one call. The lists are read in a
 * fixed order, hatchback through Meru Eves, and each one adds at most its first six entries. Each
 * coordinate pair is written to the string in the same step that pushes its record onto the stack.
 * So the nth pair in the string and stack element n, counted from the bottom, describe the same
 * driver. Callers unpack the returned array by index and cast each slot.
 */
package com.gardania.merucab.utilities;

import android.text.TextUtils;

import com.gardania.merucab.dataobjects.NearbyDriver;
import com.gardania.merucab.dataobjects.VehicleInfo;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Has one static method and no fields, so every call starts from a fresh builder and stack.
 */
public class NearbyCabEtaUtils {

    /**
     * Joins the positions of up to six cabs per category into a "lat,lng|lat,lng" string
     * and collects a VehicleInfo per cab. Returns {positions, stack of VehicleInfo}.
     */
    public static Object[] buildEtaQuery(ArrayList<NearbyDriver> arrayListHatchBackCabs, ArrayList<NearbyDriver> arrayListSedanCabs,
                                         ArrayList<NearbyDriver> arrayListSuvCabs, ArrayList<NearbyDriver> arrayListSuvPremiumCabs,
                                         ArrayList<NearbyDriver> arrayListSedanEvCabs, ArrayList<NearbyDriver> arrayListSedanEVgoCabs, ArrayList<NearbyDriver> arrayListMeruEves) {

        // All seven loops share this builder, and whether it is empty decides if a list's first
        // entry needs a leading separator.
        StringBuilder builder = new StringBuilder();
        // Element 0 is the first hatchback pushed, and pop() returns the last Meru Eves entry
        // first. Readers that pair records with positions in the string must therefore count from
        // the bottom instead of popping.
        Stack<VehicleInfo> stack = new Stack<VehicleInfo>();

        // A null list throws NullPointerException on size(). An empty list adds nothing and leaves
        // the builder as it was.
        for (int i = 0; i < arrayListHatchBackCabs.size(); i++) {
            NearbyDriver nearbyDriverTemp = arrayListHatchBackCabs.get(i);

            // A separator goes before every entry except the very first one in the whole string.
            // Example: two hatchbacks A and B leave "A|B" after this loop. The sedan loop's i == 0
            // check then finds the builder non-empty and appends "|", giving "A|B|C". If the
            // hatchback list were empty, C would be written with no leading "|".
            if (i == 0 && arrayListHatchBackCabs.size() > 0 && !TextUtils.isEmpty(builder)) {
                builder.append("|");
            } else if (i != 0) {
                builder.append("|");
            }
            // Coordinates are joined by string concatenation, so their text is whatever the
            // fields' string conversion gives.
            builder.append(nearbyDriverTemp.latitude + "," + nearbyDriverTemp.longitude);

            VehicleInfo vehicleInfo = new VehicleInfo();
            // These VehicleInfo fields hold the driver's values rather than fare data:
            // model takes deviceId, baseFare the distance, and perKm/perMinute the
            // coordinates. Readers of the stack must use the same mapping.
            vehicleInfo.model = nearbyDriverTemp.deviceId;
            vehicleInfo.baseFare = nearbyDriverTemp.distanceMeters;
            vehicleInfo.perKm = nearbyDriverTemp.latitude;
            vehicleInfo.perMinute = nearbyDriverTemp.longitude;
            // seats tags the category of the cab. Each list uses its own constant, so this
            // is the only field that tells categories apart once the entries share one stack.
            vehicleInfo.seats = 10;

            stack.push(vehicleInfo);
            // Stopping after index 5 caps each list at six entries, so a list of ten still adds
            // only indices 0 to 5. A whole call yields at most 42 positions and 42 stack records.
            if (i == 5) {
                break;
            }
        }
        // Repeats the hatchback steps with a different list and seats tag, and its entries come
        // after every hatchback entry in both outputs.
        for (int i = 0; i < arrayListSedanCabs.size(); i++) {
            NearbyDriver nearbyDriverTemp = arrayListSedanCabs.get(i);

            if (i == 0 && arrayListSedanCabs.size() > 0 && !TextUtils.isEmpty(builder)) {
                builder.append("|");
            } else if (i != 0) {
                builder.append("|");
            }
            builder.append(nearbyDriverTemp.latitude + "," + nearbyDriverTemp.longitude);

            VehicleInfo vehicleInfo = new VehicleInfo();
            vehicleInfo.model = nearbyDriverTemp.deviceId;
            vehicleInfo.baseFare = nearbyDriverTemp.distanceMeters;
            vehicleInfo.perKm = nearbyDriverTemp.latitude;
            vehicleInfo.perMinute = nearbyDriverTemp.longitude;
            // Sedan entries are tagged 11.
            vehicleInfo.seats = 11;

            stack.push(vehicleInfo);
            if (i == 5) {
                break;
            }
        }
        for (int i = 0; i < arrayListSuvCabs.size(); i++) {
            NearbyDriver nearbyDriverTemp = arrayListSuvCabs.get(i);

            if (i == 0 && arrayListSuvCabs.size() > 0 && !TextUtils.isEmpty(builder)) {
                builder.append("|");
            } else if (i != 0) {
                builder.append("|");
            }
            builder.append(nearbyDriverTemp.latitude + "," + nearbyDriverTemp.longitude);

            VehicleInfo vehicleInfo = new VehicleInfo();
            vehicleInfo.model = nearbyDriverTemp.deviceId;
            vehicleInfo.baseFare = nearbyDriverTemp.distanceMeters;
            vehicleInfo.perKm = nearbyDriverTemp.latitude;
            vehicleInfo.perMinute = nearbyDriverTemp.longitude;
            // SUV entries are tagged 12.
            vehicleInfo.seats = 12;

            stack.push(vehicleInfo);
            if (i == 5) {
                break;
            }
        }
        for (int i = 0; i < arrayListSuvPremiumCabs.size(); i++) {
            NearbyDriver nearbyDriverTemp = arrayListSuvPremiumCabs.get(i);

            if (i == 0 && arrayListSuvPremiumCabs.size() > 0 && !TextUtils.isEmpty(builder)) {
                builder.append("|");
            } else if (i != 0) {
                builder.append("|");
            }

            builder.append(nearbyDriverTemp.latitude + "," + nearbyDriverTemp.longitude);

            VehicleInfo vehicleInfo = new VehicleInfo();
            vehicleInfo.model = nearbyDriverTemp.deviceId;
            vehicleInfo.baseFare = nearbyDriverTemp.distanceMeters;
            vehicleInfo.perKm = nearbyDriverTemp.latitude;
            vehicleInfo.perMinute = nearbyDriverTemp.longitude;
            // Premium SUV entries are tagged 16 and the next loop's sedan EV entries 14, so the
            // tag values do not follow loop order and readers must match on the constants.
            vehicleInfo.seats = 16;

            stack.push(vehicleInfo);
            if (i == 5) {
                break;
            }
        }
        for (int i = 0; i < arrayListSedanEvCabs.size(); i++) {
            NearbyDriver nearbyDriverTemp = arrayListSedanEvCabs.get(i);

            if (i == 0 && arrayListSedanEvCabs.size() > 0 && !TextUtils.isEmpty(builder)) {
                builder.append("|");
            } else if (i != 0) {
                builder.append("|");
            }

            builder.append(nearbyDriverTemp.latitude + "," + nearbyDriverTemp.longitude);

            VehicleInfo vehicleInfo = new VehicleInfo();
            vehicleInfo.model = nearbyDriverTemp.deviceId;
            vehicleInfo.baseFare = nearbyDriverTemp.distanceMeters;
            vehicleInfo.perKm = nearbyDriverTemp.latitude;
            vehicleInfo.perMinute = nearbyDriverTemp.longitude;
            vehicleInfo.seats = 14;

            stack.push(vehicleInfo);
            if (i == 5) {
                break;
            }
        }
        for (int i = 0; i < arrayListSedanEVgoCabs.size(); i++) {
            NearbyDriver nearbyDriverTemp = arrayListSedanEVgoCabs.get(i);

            if (i == 0 && arrayListSedanEVgoCabs.size() > 0 && !TextUtils.isEmpty(builder)) {
                builder.append("|");
            } else if (i != 0) {
                builder.append("|");
            }
            builder.append(nearbyDriverTemp.latitude + "," + nearbyDriverTemp.longitude);

            VehicleInfo vehicleInfo = new VehicleInfo();
            vehicleInfo.model = nearbyDriverTemp.deviceId;
            vehicleInfo.baseFare = nearbyDriverTemp.distanceMeters;
            vehicleInfo.perKm = nearbyDriverTemp.latitude;
            vehicleInfo.perMinute = nearbyDriverTemp.longitude;
            // Sedan EVgo entries are tagged 15.
            vehicleInfo.seats = 15;

            stack.push(vehicleInfo);
            if (i == 5) {
                break;
            }
        }
        for (int i = 0; i < arrayListMeruEves.size(); i++) {
            NearbyDriver nearbyDriverTemp = arrayListMeruEves.get(i);

            if (i == 0 && arrayListMeruEves.size() > 0 && !TextUtils.isEmpty(builder)) {
                builder.append("|");
            } else if (i != 0) {
                builder.append("|");
            }
            builder.append(nearbyDriverTemp.latitude + "," + nearbyDriverTemp.longitude);

            VehicleInfo vehicleInfo = new VehicleInfo();
            vehicleInfo.model = nearbyDriverTemp.deviceId;
            vehicleInfo.baseFare = nearbyDriverTemp.distanceMeters;
            vehicleInfo.perKm = nearbyDriverTemp.latitude;
            vehicleInfo.perMinute = nearbyDriverTemp.longitude;
            // Meru Eves entries get the lowest tag, 2, even though they come last in both outputs.
            vehicleInfo.seats = 2;

            stack.push(vehicleInfo);
            if (i == 5) {
                break;
            }
        }
        // When every list is empty, the string has length zero and the stack has no elements.
        String url = builder.toString();
        AppLogger.log("ETA URL", url);

        // Slot 0 holds the String and slot 1 the Stack<VehicleInfo>. Because the array is untyped,
        // callers must cast each slot, and a wrong cast fails only at run time with
        // ClassCastException.
        Object[] objects = new Object[2];
        objects[0] = url;
        objects[1] = stack;
        return objects;
    }
}
