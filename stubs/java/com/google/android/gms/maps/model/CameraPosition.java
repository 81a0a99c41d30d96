// Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Play services maps, which
// cannot run here): where the stand-in GoogleMap looks, its centre and zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
