// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps, which cannot run
// here): a camera move, to a point at a zoom level or onto a box fitted into a size in pixels.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** A box is centred, at the highest zoom (up to 21) that fits it into the size less the padding (density-scaled tiles of 256). */
    CameraPosition apply(float density) {
        if (bounds == null) {
            return new CameraPosition(target, zoom);
        }
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double lngSpan = (ne.longitude - sw.longitude + 360) % 360 / 360;
        double latSpan = Math.abs(GoogleMap.mercatorY(ne.latitude) - GoogleMap.mercatorY(sw.latitude));
        double w = Math.max(1, width - 2 * padding) / density / 256, h = Math.max(1, height - 2 * padding) / density / 256;
        double fit = Math.min(lngSpan == 0 ? 21 : log2(w / lngSpan), latSpan == 0 ? 21 : log2(h / latSpan));
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, sw.longitude + lngSpan * 180);
        return new CameraPosition(centre, (float) Math.max(0, Math.min(21, fit)));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
