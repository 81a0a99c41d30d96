// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps, which cannot run
// here): a marker kept on the stand-in GoogleMap until removed or the map is cleared.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    private final LatLng position;
    private final String title;

    /** Made by GoogleMap.addMarker, which keeps it in the map's list of markers. */
    public Marker(List<Marker> map, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position");
        }
        this.map = map;
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The stand-in's map view is plain and draws no marker, so the icon isn't kept. */
    public void setIcon(BitmapDescriptor icon) {
    }

    public void remove() {
        map.remove(this);
    }
}
