// Stand-in for Maps SDK CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition p) {
        if (p == null) throw new NullPointerException("cameraPosition must not be null");
        return new CameraUpdate(m -> p);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(m -> { CameraPosition c = m.getCameraPosition(); return new CameraPosition(target, c.zoom, c.tilt, c.bearing); });
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(m -> { CameraPosition c = m.getCameraPosition(); return new CameraPosition(target, zoom, c.tilt, c.bearing); });
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(m -> { CameraPosition c = m.getCameraPosition(); return new CameraPosition(c.target, zoom, c.tilt, c.bearing); });
    }

    // Centres the bounds and picks the largest zoom at which they fit in width x height less padding on each side.
    public static CameraUpdate newLatLngBounds(LatLngBounds b, int width, int height, int padding) {
        return new CameraUpdate(m -> {
            if (width - 2 * padding <= 0 || height - 2 * padding <= 0)
                throw new IllegalStateException("View size is too small after padding is applied.");
            double x1 = Projection.x(b.southwest.longitude), x2 = Projection.x(b.northeast.longitude);
            if (x2 < x1) x2 += 1;
            double y1 = Projection.y(b.northeast.latitude), y2 = Projection.y(b.southwest.latitude);
            double tile = Projection.TILE * m.density();
            double zoom = Math.min(Math.log((width - 2 * padding) / ((x2 - x1) * tile)), Math.log((height - 2 * padding) / ((y2 - y1) * tile))) / Math.log(2);
            LatLng centre = new LatLng(Projection.lat((y1 + y2) / 2), Projection.lng((x1 + x2) / 2));
            return new CameraPosition(centre, (float) zoom, 0, 0);
        });
    }
}
