// Stand-in for com.google.android.gms.maps.model.Dot (Google Play services maps, which cannot run
// here): a dot in a polyline's pattern.
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
}
