// Stand-in for Maps SDK Projection: Web Mercator screen mapping of the camera at the time it was taken.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    static final double TILE = 256;
    private final double cx, cy, tx, ty, size;

    Projection(CameraPosition camera, double centreX, double centreY, double density) {
        cx = centreX;
        cy = centreY;
        tx = x(camera.target.longitude);
        ty = y(camera.target.latitude);
        size = TILE * density * Math.pow(2, camera.zoom);
    }

    /**
     * Tilt and bearing are ignored, so points land as on a flat, north-up map; the real projection
     * accounts for both.
     */
    public Point toScreenLocation(LatLng p) {
        double dx = x(p.longitude) - tx;
        if (dx > 0.5) dx -= 1;
        else if (dx < -0.5) dx += 1;
        return new Point((int) Math.round(cx + dx * size), (int) Math.round(cy + (y(p.latitude) - ty) * size));
    }

    public LatLng fromScreenLocation(Point p) {
        return new LatLng(lat(ty + (p.y - cy) / size), lng(tx + (p.x - cx) / size));
    }

    static double x(double lng) { return (lng + 180) / 360; }
    static double lng(double x) { return x * 360 - 180; }

    static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double lat(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }
}
