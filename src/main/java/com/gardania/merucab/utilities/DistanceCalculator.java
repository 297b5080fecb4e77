/*
 * Spherical-earth geometry helpers for LatLng points: great-circle distance, path length, signed
 * and absolute polygon area, initial bearing, forward and reverse destination solving, and
 * interpolation along the great circle. Degrees are converted to radians on entry and results are
 * converted back to degrees. Angular results are scaled to metres by multiplying by 6371009.0, the
 * radius passed to computeSignedArea. Distance, path length and interpolation share the private
 * angle helper, which delegates to GeoMath.
 */
package com.gardania.merucab.utilities;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class DistanceCalculator {
    private DistanceCalculator() {
    }

    /**
     * Returns the central angle in radians between the two points, so callers multiply by the
     * radius to get metres. For example, distanceMeters multiplies it by 6371009.0.
     */
    static double distanceRadians(LatLng origin, LatLng destination) {
        return angle(Math.toRadians(origin.latitude),
                Math.toRadians(origin.longitude),
                Math.toRadians(destination.latitude),
                Math.toRadians(destination.longitude));
    }

    public static double polygonAbsoluteArea(List<LatLng> polygon) {
        return Math.abs(signedPolygonArea(polygon));
    }

    /**
     * The sign of the result depends on the direction in which the ring is traversed, and
     * polygonAbsoluteArea drops that sign.
     */
    public static double signedPolygonArea(List<LatLng> polygon) {
        return computeSignedArea(polygon, 6371009.0);
    }

    public static double distanceMeters(LatLng origin, LatLng destination) {
        return distanceRadians(origin, destination) * 6371009.0;
    }

    /**
     * Treats the path as a closed ring, so the caller does not repeat the first point at the end.
     * Paths of fewer than three points have no area and return 0.
     */
    static double computeSignedArea(List<LatLng> path, double radius) {
        if (path.size() < 3) {
            return 0.0;
        }
        // Seeding the previous point with the last vertex makes the first iteration add the
        // closing edge from the last vertex back to the first.
        LatLng last = path.get(path.size() - 1);
        // Converts latitude to tan of half the colatitude. This gives 0 at the north pole and
        // grows without bound toward the south pole.
        double previousTanLat = Math.tan((1.5707963267948966d - Math.toRadians(last.latitude)) / 2.0d);
        double previousLng = Math.toRadians(last.longitude);
        double total = 0.0d;
        for (LatLng point : path) {
            double tanLat = Math.tan((1.5707963267948966d - Math.toRadians(point.latitude)) / 2.0d);
            double lng = Math.toRadians(point.longitude);
            // Adds the signed area of the triangle formed by this edge and the pole; summing these
            // over the whole ring leaves the enclosed area.
            total += polarTriangleArea(tanLat, lng, previousTanLat, previousLng);
            previousLng = lng;
            previousTanLat = tanLat;
        }
        // The summed angular area is scaled by radius squared to give square metres.
        return total * (radius * radius);
    }

    public static double initialBearing(LatLng from, LatLng to) {
        double fromLat = Math.toRadians(from.latitude);
        double fromLng = Math.toRadians(from.longitude);
        double toLat = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude) - fromLng;
        // Standard forward-azimuth formula measured from north. For example, a point due east on
        // the equator gives atan2(sin dLng, 0), which is 90 degrees.
        double heading = Math.atan2(Math.sin(dLng) * Math.cos(toLat), (Math.cos(fromLat) * Math.sin(toLat)) - ((Math.sin(fromLat) * Math.cos(toLat)) * Math.cos(dLng)));
        return GeoMath.wrapIntoRange(Math.toDegrees(heading), -180.0, 180.0);
    }

    /**
     * Because previous is seeded with the first point, the first iteration adds a zero-length
     * segment. Lists with fewer than two points return 0.
     */
    public static double pathLength(List<LatLng> path) {
        if (path.size() < 2) {
            return 0.0;
        }
        double previousLat = Math.toRadians(path.get(0).latitude);
        double previousLng = Math.toRadians(path.get(0).longitude);
        double length = 0.0d;
        for (LatLng point : path) {
            double lat = Math.toRadians(point.latitude);
            double lng = Math.toRadians(point.longitude);
            length += angle(previousLat, previousLng, lat, lng);
            previousLat = lat;
            previousLng = lng;
        }
        return length * 6371009.0;
    }

    public static LatLng destinationPoint(LatLng from, double distance, double heading) {
        // Converts metres into an angular distance on the sphere.
        double radius = distance / 6371009.0;
        double t = Math.toRadians(heading);
        double p1Lat = Math.toRadians(from.latitude);
        double p1Lng = Math.toRadians(from.longitude);
        double cosR = Math.cos(radius);
        double sinR = Math.sin(radius);
        double sinP1Lat = Math.sin(p1Lat);
        double sinRCosP1Lat = sinR * Math.cos(p1Lat);
        double sinp2Lat = cosR * sinP1Lat + Math.cos(t) * sinRCosP1Lat;
        double dLng = Math.atan2(sinRCosP1Lat * Math.sin(t), cosR - sinP1Lat * sinp2Lat);
        // The longitude is returned unnormalized, so it can fall outside ±180.
        return new LatLng(Math.toDegrees(Math.asin(sinp2Lat)), Math.toDegrees(p1Lng + dLng));
    }

    /**
     * Reverses destinationPoint by solving a quadratic in the start latitude. Returns null when no
     * latitude within ±90 degrees satisfies the constraints.
     */
    public static LatLng originPoint(LatLng to, double distance, double heading) {
        double t = Math.toRadians(heading);
        double delta = distance / 6371009.0;
        double cosDelta = Math.cos(delta);
        double northPart = Math.sin(delta) * Math.cos(t);
        double eastPart = Math.sin(delta) * Math.sin(t);
        double sinToLat = Math.sin(Math.toRadians(to.latitude));
        double cosDeltaSq = cosDelta * cosDelta;
        double northPartSq = northPart * northPart;
        double discriminant = northPartSq * cosDeltaSq + cosDeltaSq * cosDeltaSq - cosDeltaSq * sinToLat * sinToLat;
        if (discriminant < 0.0) {
            // No origin can reach the target with this distance and heading
            return null;
        }
        double northSin = northPart * sinToLat;
        double numerator = northSin + Math.sqrt(discriminant);
        double denominator = cosDeltaSq + northPartSq;
        double b = numerator / denominator;
        double a = (sinToLat - northPart * b) / cosDelta;
        double p1Lat = Math.atan2(a, b);
        // The plus root can give a latitude beyond a pole. In that case the minus root is tried
        // instead.
        if (p1Lat < -1.5707963267948966d || p1Lat > 1.5707963267948966d) {
            p1Lat = Math.atan2(a, (northSin - Math.sqrt(discriminant)) / denominator);
        }
        // If both roots lie outside ±π/2, the code falls through to the null return.
        if (!(p1Lat < -1.5707963267948966d) && !(p1Lat > 1.5707963267948966d)) {
            double p1Lng = Math.toRadians(to.longitude) - Math.atan2(eastPart, cosDelta * Math.cos(p1Lat) - northPart * Math.sin(p1Lat));
            return new LatLng(Math.toDegrees(p1Lat), Math.toDegrees(p1Lng));
        }
        return null;
    }

    /**
     * Spherical linear interpolation: a value of 0 yields from and a value of 1 yields to.
     */
    public static LatLng interpolate(LatLng from, LatLng to, double value) {
        double cosFromLat = Math.cos(Math.toRadians(from.latitude));
        double cosToLat = Math.cos(Math.toRadians(to.latitude));
        double angle = distanceRadians(from, to);
        double sinAngle = Math.sin(angle);
        // When the sine of the angle is nearly zero, meaning the points are coincident or
        // antipodal, the weights would divide by about zero, so from is returned instead.
        if (sinAngle < 1.0E-6d) {
            return from;
        }
        double a = Math.sin((1.0d - value) * angle) / sinAngle;
        double b = Math.sin(value * angle) / sinAngle;
        double x = ((a * cosFromLat) * Math.cos(Math.toRadians(from.longitude))) + ((b * cosToLat) * Math.cos(Math.toRadians(to.longitude)));
        double y = ((cosFromLat * a) * Math.sin(Math.toRadians(from.longitude))) + ((cosToLat * b) * Math.sin(Math.toRadians(to.longitude)));
        return new LatLng(Math.toDegrees(Math.atan2((Math.sin(Math.toRadians(from.latitude)) * a) + (Math.sin(Math.toRadians(to.latitude)) * b), Math.sqrt((x * x) + (y * y)))), Math.toDegrees(Math.atan2(y, x)));
    }

    private static double polarTriangleArea(double tan1, double lng1, double tan2, double lng2) {
        double deltaLng = lng1 - lng2;
        double tanTan = tan1 * tan2;
        // Returns twice the atan2 of the tangent product, which is the signed angular area
        // contributed by the edge.
        double u = 2.0d * Math.atan2(Math.sin(deltaLng) * tanTan, tanTan * Math.cos(deltaLng) + 1.0d);
        return u;
    }

    private static double angle(double lat1, double lng1, double lat2, double lng2) {
        return GeoMath.angleFromHaversine(GeoMath.havDistance(lat1, lat2, lng1 - lng2));
    }
}
