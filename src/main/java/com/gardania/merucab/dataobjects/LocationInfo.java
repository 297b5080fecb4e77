/*
 * Address, city and country strings, each starting empty rather than null.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class LocationInfo extends SerializableModel {
    public String address2 = "";
    public String city2 = "";
    public String country = "";
}
