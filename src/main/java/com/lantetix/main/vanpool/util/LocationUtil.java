package com.lantetix.main.vanpool.util;

/**
 * Distances between two points given in degrees.
 */
public class LocationUtil {

    /**
     * Great-circle distance: unit 'K' kilometres, otherwise statute miles.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
        double theta = Math.toRadians(lon1 - lon2);
        double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
        double cos = Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(theta);
        double miles = Math.toDegrees(Math.acos(Math.min(1, Math.max(-1, cos)))) * 60 * 1.1515;
        return unit == 'K' ? miles * 1.609344 : miles;
    }
}
