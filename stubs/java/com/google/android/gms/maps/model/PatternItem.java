// Stand-in for com.google.android.gms.maps.model.PatternItem (Google Play services maps, which cannot
// run here): one stroke of a polyline's pattern (Dot or Gap).
package com.google.android.gms.maps.model;

public class PatternItem {

    PatternItem() {
    }
}
