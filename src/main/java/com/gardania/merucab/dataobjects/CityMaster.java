/*
 * Plain serializable record. Its strings default to empty, and the ids, order and four geo values
 * default to zero.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * A city_master row from the master-data sync; action "DELETE" removes the city.
 */
public class CityMaster extends SerializableModel {
    public int cityId, order, parentId, brand, brandType;
    public String city = "", displayName = "", currency = "", action = "";
    public double geoX1, geoY1, geoX2, geoY2;
}
