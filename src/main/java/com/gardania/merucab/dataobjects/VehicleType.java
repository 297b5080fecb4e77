/*
 * Describes one vehicle category: name, capacity, image, availability, ordering values, and per-km
 * and per-minute rates, plus a list of CountSummary options that stays null until set.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;
import java.util.ArrayList;

public class VehicleType extends SerializableModel {
    public int categoryId;
    public String typeName;
    public String description;
    public int seats;
    public int luggage2;
    public String imageUrl;
    public boolean available;
    public int priority2;
    public int position2;
    public double perKmRate;
    public double perMinuteRate;
    public ArrayList<CountSummary> options;
}
