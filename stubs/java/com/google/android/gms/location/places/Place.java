// Stand-in for com.google.android.gms.location.places.Place (Google Play services Places, which cannot
// run here): a place's details as the place web API's details call gives them.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final LatLng latLng;

    Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
