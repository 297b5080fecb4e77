// Stand-in for Play services LocationSettingsResponse: which providers were usable when checked.
package com.google.android.gms.location;

public class LocationSettingsResponse {
    private final boolean gpsUsable, networkUsable;

    LocationSettingsResponse(boolean gpsUsable, boolean networkUsable) {
        this.gpsUsable = gpsUsable;
        this.networkUsable = networkUsable;
    }

    /**
     * Play services has no such getter here; it reaches these flags through
     * getLocationSettingsStates().
     */
    public boolean isGpsUsable() { return gpsUsable; }
    public boolean isNetworkLocationUsable() { return networkUsable; }
}
