// Stand-in for com.google.android.gms.maps.MapFragment (Google Play services maps, which cannot run
// here): a framework Fragment, as layouts hold it in <fragment> tags and activities find it through
// getFragmentManager(). Its view is a plain View whose own touch handling is its GoogleMap's, which
// keeps what the app puts on it.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return map.onTouch(event);
            }
        };
        map.attach(view);
        return view;
    }

    /** Hands the map to the callback on the main thread, after the caller's current step. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** The fragment's map, for tests that read what the app put on it. */
    public GoogleMap getMap() {
        return map;
    }
}
