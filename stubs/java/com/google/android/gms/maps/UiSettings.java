// Stand-in for Maps SDK UiSettings: keeps the map's control and gesture switches.
package com.google.android.gms.maps;

/**
 * These flags are only stored and nothing in this stub reads them, while the real map shows its
 * controls and allows gestures by them.
 */
public final class UiSettings {
    private boolean myLocationButton = true, zoomControls, compass = true, mapToolbar = true;
    private boolean scroll = true, zoom = true, tilt = true, rotate = true;

    public void setMyLocationButtonEnabled(boolean v) { myLocationButton = v; }
    public void setZoomControlsEnabled(boolean v) { zoomControls = v; }
    public void setCompassEnabled(boolean v) { compass = v; }
    public void setMapToolbarEnabled(boolean v) { mapToolbar = v; }
    public void setScrollGesturesEnabled(boolean v) { scroll = v; }
    public void setZoomGesturesEnabled(boolean v) { zoom = v; }
    public void setTiltGesturesEnabled(boolean v) { tilt = v; }
    public void setRotateGesturesEnabled(boolean v) { rotate = v; }
    public void setAllGesturesEnabled(boolean v) { scroll = zoom = tilt = rotate = v; }

    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public boolean isCompassEnabled() { return compass; }
    public boolean isMapToolbarEnabled() { return mapToolbar; }
    public boolean isScrollGesturesEnabled() { return scroll; }
    public boolean isZoomGesturesEnabled() { return zoom; }
    public boolean isTiltGesturesEnabled() { return tilt; }
    public boolean isRotateGesturesEnabled() { return rotate; }
}
