// Stand-in for com.google.android.gms.maps.MapView (Google Play services maps, which cannot run here).
// The app only declares a field of this type and never makes one.
package com.google.android.gms.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    public MapView(Context context) {
        super(context);
    }
}
