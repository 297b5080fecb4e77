/*
 * Pairs a list of vehicle types with a list of product id strings; both stay null until set.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;
import java.util.List;

public class ProductList extends SerializableModel {

    public List<VehicleType> vehicleTypes;

    public List<String> productIds;
}
