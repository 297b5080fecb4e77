// Stand-in for the Simpl SDK's zero-click token result: the token granted to a user.
package com.simpl.android.zeroClickSdk;

public class SimplZeroClickTokenAuthorization {
    private final String zeroClickToken;
    private final String phoneNumber;

    SimplZeroClickTokenAuthorization(String zeroClickToken, String phoneNumber) {
        this.zeroClickToken = zeroClickToken;
        this.phoneNumber = phoneNumber;
    }

    public String getZeroClickToken() {
        return zeroClickToken;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
