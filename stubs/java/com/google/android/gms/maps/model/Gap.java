// Stand-in for com.google.android.gms.maps.model.Gap (Google Play services maps, which cannot run
// here): a gap of a length in pixels in a polyline's pattern.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        this.length = length;
    }
}
