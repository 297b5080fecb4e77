// Stand-in for Play services Status: a status code with an optional resolution.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {
    private final int code;
    private final String message;
    private final PendingIntent resolution;

    public Status(int code, String message, PendingIntent resolution) {
        this.code = code;
        this.message = message;
        this.resolution = resolution;
    }

    public int getStatusCode() { return code; }
    public String getStatusMessage() { return message; }
    public PendingIntent getResolution() { return resolution; }
}
