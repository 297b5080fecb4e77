/*
 * Code, name and value of one option, defaulting to 0 and empty strings.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class RideOption extends SerializableModel {
    public int optionCode = 0;
    public String optionName = "";
    public String optionValue = "";
}
