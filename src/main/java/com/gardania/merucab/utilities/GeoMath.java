/*
 * Static spherical-geometry helpers working in radians: haversine conversions, Mercator latitude
 * mapping, and wrapping or clamping of values into ranges. EARTH_RADIUS is in meters.
 */
package com.gardania.merucab.utilities;

class GeoMath {
  static final double EARTH_RADIUS = 6371009.0;

  static double angleFromHaversine(double havTheta) {
    return 2 * Math.asin(Math.sqrt(havTheta));
  }

  /**
   * Returns sin²(angle/2); angleFromHaversine inverts it for angles from 0 to π.
   */
  static double haversine(double angle) {
    double sinHalf = Math.sin(0.5 * angle);
    return sinHalf * sinHalf;
  }

  static double havDistance(double lat1, double lat2, double dLng) {
    return haversine(lat1 - lat2) + haversine(dLng) * Math.cos(lat1) * Math.cos(lat2);
  }

  /**
   * Returns x²/(1+√(1−x²))/2, which equals (1−√(1−x²))/2, the haversine of asin(x), without
   * subtracting two numbers that are nearly equal.
   */
  static double halfArcsine(double x) {
    double z = x * x;
    z = z / (1 + Math.sqrt(1 - z));
    return 0.5 * z;
  }

  static double mercatorToLatitude(double mercator) {
    return 2.0 * Math.atan(Math.exp(mercator)) - 0.5 * Math.PI;
  }

  static double latitudeToMercator(double lat) {
    // log (tan (lat / 2 + PI / 4))
    return Math.log(Math.tan(0.5 * lat + 0.25 * Math.PI));
  }

  static double haversineInverseAngle(double havTheta) {
    return 2.0 * Math.sqrt(havTheta * (1.0 - havTheta));
  }

  static double xorHaversine(double sinSqHalfDist, double cosProd) {
    double a = Math.sqrt((1d - sinSqHalfDist) * sinSqHalfDist);
    double b = Math.sqrt((1d - cosProd) * cosProd);
    return 2d * (a + b - 2d * (a * cosProd + b * sinSqHalfDist));
  }

  /**
   * Values outside [b, e) are shifted by whole periods: angle 190, b −180, e 180 gives −180 +
   * modulo(370, 360) = −170.
   */
  static double wrapIntoRange(double angle, double b, double e) {
    return angle >= b && angle < e ? angle : b + modulo(angle - b, e - b);
  }

  static double clamp(double x, double a, double b) {
    if (x < a) {
      return a;
    } else if (x > b) {
      return b;
    }
    return x;
  }

  /**
   * The result is never negative for a positive b: modulo(−10, 360) = 350.
   */
  static double modulo(double a, double b) {
    return (a % b + b) % b;
  }
}
