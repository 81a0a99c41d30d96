// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services, which
// cannot run here): fixes come from the platform LocationManager's GPS and network providers. A fix
// for a PendingIntent goes out in the extra KEY_LOCATION_CHANGED.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves each request through a platform LocationManager listener, kept under its listener or
 * PendingIntent, instead of through a fused provider.
 */
public class FusedLocationProviderApi {

    private static final String KEY_LOCATION_CHANGED = "com.google.android.location.LOCATION";

    private final Map<Object, android.location.LocationListener> listeners = new HashMap<Object, android.location.LocationListener>();

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of the GPS, network and passive providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = locationManager(client);
        Location best = null;
        // Unlike the library's single fused fix, the newest by time of three platform fixes wins
        // here.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        return best;
    }

    /** High accuracy listens on GPS and network, any other priority on network only. */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        return request(client, request, listener, new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        });
    }

    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final PendingIntent intent) {
        return request(client, request, intent, new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    intent.send(client.getContext(), 0, new Intent().putExtra(KEY_LOCATION_CHANGED, location));
                } catch (PendingIntent.CanceledException e) {
                    removeLocationUpdates(client, intent);
                }
            }
        });
    }

    private PendingResult<Status> request(GoogleApiClient client, LocationRequest request, Object key, android.location.LocationListener platformListener) {
        remove(client, key);
        listeners.put(key, platformListener);
        LocationManager locationManager = locationManager(client);
        String[] providers = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            if (locationManager.isProviderEnabled(provider)) {
                // Unlike the library, both intervals become one platform minimum time: the
                // defaults 3600000 and 600000 give 600000 ms, and providers that are off now are
                // never heard later.
                locationManager.requestLocationUpdates(provider, Math.min(request.interval, request.fastestInterval), 0, platformListener, Looper.getMainLooper());
            }
        }
        // Success is returned even when no provider was enabled.
        return new PendingResult<Status>(new Status(0));
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        remove(client, listener);
    }

    public void removeLocationUpdates(GoogleApiClient client, PendingIntent intent) {
        remove(client, intent);
    }

    private void remove(GoogleApiClient client, Object key) {
        android.location.LocationListener platformListener = listeners.remove(key);
        if (platformListener != null) {
            locationManager(client).removeUpdates(platformListener);
        }
    }
}
