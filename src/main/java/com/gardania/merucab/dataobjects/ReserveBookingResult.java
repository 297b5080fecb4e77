/*
 * Plain serializable record. The amount is an int, so it can only hold whole numbers.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * A labelled amount with a numeric type code.
 */
public class ReserveBookingResult extends SerializableModel {
    public String label;
    public int amount;
    public int type;
}
