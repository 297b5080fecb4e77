// Stand-in for Play services ConnectionResult.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    private final int code;
    private final String message;

    public ConnectionResult(int code) { this(code, null); }
    public ConnectionResult(int code, String message) { this.code = code; this.message = message; }

    public int getErrorCode() { return code; }
    public String getErrorMessage() { return message; }
    public boolean isSuccess() { return code == SUCCESS; }
}
