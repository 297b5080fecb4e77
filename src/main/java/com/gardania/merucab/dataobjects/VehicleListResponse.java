/*
 * Response holder for a status code and message, a region, category names, a total count and a
 * vehicle list; nothing keeps totalCount equal to the list size.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;
import java.util.ArrayList;

public class VehicleListResponse extends SerializableModel {

    public int status;
    public String message;
    public ArrayList<VehicleType> vehicles;
    public String region;
    public ArrayList<String> categories;
    public int totalCount;
}
