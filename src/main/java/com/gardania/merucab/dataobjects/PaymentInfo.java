/*
 * Booking payment settings with defaults: Cash mode, cancel reason 99, surge multiplier 1, zero
 * discount and empty coupon text.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class PaymentInfo extends SerializableModel {
    public int paymentType = 0;
    public int cancelReason = 99;
    public String paymentMode = "Cash";
    public double discountAmount = 0;
    public double surgeMultiplier = 1;
    public String couponCode = "";
    public String couponMessage = "";
}
