// Stand-in for Maps SDK Marker: a marker kept on a GoogleMap until removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title, snippet;
    private float anchorU, anchorV, rotation;
    private boolean visible, infoWindowShown;
    private Object tag;

    public Marker(MarkerOptions o, List<Marker> owner) {
        if (o.position == null) throw new IllegalArgumentException("no position is specified");
        this.owner = owner;
        position = o.position; icon = o.icon; title = o.title; snippet = o.snippet;
        anchorU = o.anchorU; anchorV = o.anchorV; rotation = o.rotation; visible = o.visible;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng v) { position = v; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor v) { icon = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    /**
     * This stub has no setSnippet, which the real Marker has.
     */
    public String getSnippet() { return snippet; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    public float getRotation() { return rotation; }
    public void setRotation(float v) { rotation = v; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; }
    public Object getTag() { return tag; }
    public void setTag(Object v) { tag = v; }
    public void showInfoWindow() { if (title != null) infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void remove() { owner.remove(this); }
}
