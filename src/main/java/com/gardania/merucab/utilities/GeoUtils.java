/*
 * containsLocation pairs each vertex with the one before it and asks edgeLatitude where that edge
 * crosses the point's longitude. Each crossing north of the point flips the answer, and nothing is
 * stored between calls.
 */
package com.gardania.merucab.utilities;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Point-in-polygon test for the zone polygons.
 */
public class GeoUtils {

    /**
     * Ray casting: counts the edges crossed by a ray running north from the point, an odd count
     * meaning inside. With geodesic set the edges are great-circle arcs, otherwise straight lines
     * in latitude and longitude.
     */
    public static boolean containsLocation(double lat, double lng, List<LatLng> polygon, boolean geodesic) {
        boolean inside = false;
        // j starts at the last vertex, so the closing edge back to the first vertex is tested too;
        // an empty polygon returns false.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(j), b = polygon.get(i);
            // Only edges that straddle lng pass this test, so the straight-line formula never
            // divides by a zero longitude difference.
            if ((a.longitude > lng) != (b.longitude > lng) && lat < edgeLatitude(a, b, lng, geodesic)) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static double edgeLatitude(LatLng a, LatLng b, double lng, boolean geodesic) {
        if (!geodesic) {
            return a.latitude + (b.latitude - a.latitude) * (lng - a.longitude) / (b.longitude - a.longitude);
        }
        double l1 = Math.toRadians(a.longitude), l2 = Math.toRadians(b.longitude), l = Math.toRadians(lng);
        return Math.toDegrees(Math.atan((Math.tan(Math.toRadians(a.latitude)) * Math.sin(l2 - l)
                + Math.tan(Math.toRadians(b.latitude)) * Math.sin(l - l1)) / Math.sin(l2 - l1)));
    }
}
