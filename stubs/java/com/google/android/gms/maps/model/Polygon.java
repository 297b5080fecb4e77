// Stand-in for Maps SDK Polygon: a polygon kept on a GoogleMap until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> owner;
    private final List<LatLng> points;
    /**
     * Points, stroke and fill are fixed at creation here; the real Polygon has setters for them.
     */
    private final float strokeWidth;
    private final int strokeColor, fillColor;

    public Polygon(PolygonOptions o, List<Polygon> owner) {
        this.owner = owner;
        points = new ArrayList<>(o.points);
        strokeWidth = o.strokeWidth; strokeColor = o.strokeColor; fillColor = o.fillColor;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public float getStrokeWidth() { return strokeWidth; }
    public int getStrokeColor() { return strokeColor; }
    public int getFillColor() { return fillColor; }
    public void remove() { owner.remove(this); }
}
