/*
 * Plain serializable record. Its strings are null and its numbers zero until they are filled.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * Reply to a cab request or a booking status check.
 */
public class BookingStatus extends SerializableModel {
    public String status, message, sequenceId;
    public int statusCode, waitTime;
    public long statusCheckFrequency;
}
