/*
 * Holds registration and OTP replies, with every value kept as a String.
 */
package com.gardania.merucab.model;

import com.gardania.merucab.database.SerializableModel;

/**
 * Reply to a wallet registration or OTP step.
 */
public class RegistrationResponse extends SerializableModel {
    public String messageCode, emailId, mobileNo, providerId, status, code, message;
}
