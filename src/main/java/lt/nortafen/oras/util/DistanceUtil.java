/*
 * Great-circle distance between two latitude/longitude points given in degrees.
 */
package lt.nortafen.oras.util;

public class DistanceUtil {

  // Haversine distance between two coordinates, in meters
  public static float distanceMeters(double lat1, double lng1, double lat2,
      double lng2) {
    double earthRadius = 3958.75;
    double dLat = Math.toRadians(lat2 - lat1);
    double dLng = Math.toRadians(lng2 - lng1);
    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(
            dLng / 2) * Math.sin(dLng / 2);
    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    // earthRadius is in miles and 1609 is metres per mile, so one degree of latitude gives about
    // 111,170 m.
    double meterConversion = 1609;

    return (float) (c * earthRadius * meterConversion);
  }
  
}
