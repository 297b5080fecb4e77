// Stand-in for Play services LocationRequest: the wanted interval, fastest interval and priority.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100, PRIORITY_BALANCED_POWER_ACCURACY = 102, PRIORITY_LOW_POWER = 104, PRIORITY_NO_POWER = 105;
    private long interval = 3600000, fastestInterval = -1;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    /**
     * Negative values are stored here, unlike Play services, which throws
     * IllegalArgumentException.
     */
    public LocationRequest setInterval(long ms) { interval = ms; return this; }
    public LocationRequest setFastestInterval(long ms) { fastestInterval = ms; return this; }
    public LocationRequest setPriority(int p) { priority = p; return this; }
    public long getInterval() { return interval; }
    public long getFastestInterval() { return fastestInterval >= 0 ? fastestInterval : interval / 6; }
    public int getPriority() { return priority; }
}
