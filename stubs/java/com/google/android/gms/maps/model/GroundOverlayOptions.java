// Stand-in for Maps SDK GroundOverlayOptions.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    LatLng position;
    float width, transparency;
    BitmapDescriptor image;

    public GroundOverlayOptions position(LatLng location, float widthMeters) { position = location; width = widthMeters; return this; }
    /**
     * No range check here; the real method rejects a transparency outside 0 to 1.
     */
    public GroundOverlayOptions transparency(float v) { transparency = v; return this; }
    public GroundOverlayOptions image(BitmapDescriptor v) { image = v; return this; }
}
