// Stand-in for Maps SDK CameraPosition: target, zoom, tilt and bearing.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) throw new NullPointerException("camera target must not be null.");
        this.target = target;
        this.zoom = zoom;
        // Tilt is taken unchecked; the real constructor throws IllegalArgumentException for a tilt
        // outside 0 to 90.
        this.tilt = tilt;
        this.bearing = ((bearing % 360) + 360) % 360;
    }

    @Override public String toString() { return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}"; }

    public static final class Builder {
        private LatLng target;
        private float zoom, tilt, bearing;

        public Builder target(LatLng v) { target = v; return this; }
        public Builder zoom(float v) { zoom = v; return this; }
        public Builder tilt(float v) { tilt = v; return this; }
        public Builder bearing(float v) { bearing = v; return this; }
        public CameraPosition build() { return new CameraPosition(target, zoom, tilt, bearing); }
    }
}
