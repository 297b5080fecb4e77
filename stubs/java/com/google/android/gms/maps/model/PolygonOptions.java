// Stand-in for Maps SDK PolygonOptions.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds points, stroke and fill only; the Maps SDK class also takes holes and z-index.
 */
public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<>();
    float strokeWidth = 10;
    int strokeColor = 0xff000000, fillColor;

    public PolygonOptions add(LatLng p) { points.add(p); return this; }
    public PolygonOptions addAll(Iterable<LatLng> ps) { for (LatLng p : ps) points.add(p); return this; }
    public PolygonOptions strokeWidth(float v) { strokeWidth = v; return this; }
    public PolygonOptions strokeColor(int v) { strokeColor = v; return this; }
    public PolygonOptions fillColor(int v) { fillColor = v; return this; }
}
