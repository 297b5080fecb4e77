/*
 * Plain holder that does not extend SerializableModel. Its amounts stay strings, and notes keeps
 * the raw JSON object.
 */
package com.gardania.merucab.dataobjects;

import org.json.JSONObject;

/**
 * A Razorpay order as returned by the order API.
 */
public class RazorpayOrder {
    public String id, entity, amount, amountPaid, amountDue, currency, receipt, offerId, status;
    public int attempts;
    public JSONObject notes;
    public long createdAt;
}
