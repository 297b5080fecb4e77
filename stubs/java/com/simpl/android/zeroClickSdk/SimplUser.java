// Stand-in for the Simpl SDK's SimplUser: the email and phone number a Simpl request is made for.
package com.simpl.android.zeroClickSdk;

public class SimplUser {
    private final String email;
    private final String phoneNumber;

    public SimplUser(String email, String phoneNumber) {
        this.email = email == null ? "" : email.trim();
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber.trim();
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
