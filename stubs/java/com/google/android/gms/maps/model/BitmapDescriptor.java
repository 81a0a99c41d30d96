// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps, which
// cannot run here): a marker's image; the stand-in's plain map view draws no markers, so it holds
// nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
