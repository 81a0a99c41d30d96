/*
 * Turns Google's encoded polylines into LatLng lists and draws routes on the one GoogleMap given
 * to the constructor. decode walks the string with decodeValue, which reads one signed number per
 * call, and the drawing methods add 8-px lines; the distance method needs no map.
 */
package com.lantetix.main.rfhelper.maphelper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Routes on the map: Google's encoded polylines, solid and dotted lines, distances.
 */
public class MapHelper {
    /**
     * One dot, then a 10-px gap, repeated along the line; every dotted line shares this list.
     */
    private static final List<PatternItem> DOTTED = Arrays.<PatternItem>asList(new Dot(), new Gap(10));
    private final GoogleMap map;

    public MapHelper(GoogleMap map) {
        this.map = map;
    }

    /**
     * Decodes Google's encoded polyline format (1e5 precision); null or "" gives an empty list.
     */
    public static List<LatLng> decode(String encoded) {
        List<LatLng> points = new ArrayList<>();
        if (encoded == null) {
            return points;
        }
        // lat and lng are running totals because each pair read is a delta from the previous
        // point. An empty string skips the loop.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] next = {index};
            lat += decodeValue(encoded, next);
            lng += decodeValue(encoded, next);
            index = next[0];
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }

    private static int decodeValue(String encoded, int[] index) {
        int result = 0, shift = 0, b;
        do {
            // Each character minus 63 gives 5 data bits plus a continuation bit (0x20). For
            // "_p~iF", the values 32, 49, 63, 42 and 7 give chunks 0, 17, 31, 10 and 7, which
            // assemble to 7700000; the low bit is 0, so the value is 3850000, or 38.5 degrees.
            b = encoded.charAt(index[0]++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20 && index[0] < encoded.length());
        // A low bit of 1 marks a negative number, so 1 decodes to ~0 = -1.
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }

    public void drawPolyline(List<LatLng> points, int color) {
        map.addPolyline(new PolylineOptions().addAll(points).width(8).color(color));
    }

    /**
     * A straight dotted line; nothing when an end is not known yet.
     */
    public void drawDottedPolyline(LatLng from, LatLng to, int color) {
        if (from == null || to == null) {
            return;
        }
        map.addPolyline(new PolylineOptions().add(from, to).width(8).color(color).pattern(DOTTED));
    }

    /**
     * Great-circle distance in metres.
     */
    public static double getDistanceBetweenLatLongs_meters(LatLng from, LatLng to) {
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(to.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // 6371000 m is the Earth's mean radius; points one degree of latitude apart give about
        // 111195 m.
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
