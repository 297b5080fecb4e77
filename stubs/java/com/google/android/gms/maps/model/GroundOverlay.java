// Stand-in for Maps SDK GroundOverlay: an image laid on the map, kept until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay {
    private final List<GroundOverlay> owner;
    private final BitmapDescriptor image;
    private final LatLng position;
    private float width, transparency;

    public GroundOverlay(GroundOverlayOptions o, List<GroundOverlay> owner) {
        // Only the image is required here; the real map also rejects options that have neither a
        // position nor bounds.
        if (o.image == null) throw new IllegalArgumentException("Options doesn't have an image");
        this.owner = owner;
        image = o.image; position = o.position; width = o.width; transparency = o.transparency;
    }

    public BitmapDescriptor getImage() { return image; }
    public LatLng getPosition() { return position; }
    public float getWidth() { return width; }
    public void setDimensions(float widthMeters) { width = widthMeters; }
    public float getTransparency() { return transparency; }
    public void setTransparency(float v) { transparency = v; }
    public void remove() { owner.remove(this); }
}
