// Stand-in for io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider
// (SmartLocation library, not served here). Google Play services can't run here, so it always takes
// its fallback: the platform LocationManager.
package io.nlopez.smartlocation.location.providers;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.LocationProvider;
import io.nlopez.smartlocation.location.config.LocationParams;

public class LocationGooglePlayServicesWithFallbackProvider implements LocationProvider {

    private final LocationManager locationManager;

    public LocationGooglePlayServicesWithFallbackProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Listens on every enabled GPS and network provider; with singleUpdate the first fix from any
     * of them ends the request.
     */
    @Override
    public void start(final OnLocationUpdatedListener listener, LocationParams params, final boolean singleUpdate) {
        LocationListener platformListener = new LocationListener() {
            private boolean done;

            @Override
            public void onLocationChanged(Location location) {
                if (done) {
                    return;
                }
                if (singleUpdate) {
                    done = true;
                    locationManager.removeUpdates(this);
                }
                listener.onLocationUpdated(location);
            }
        };
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, params.interval, params.distance, platformListener, Looper.getMainLooper());
            }
        }
    }
}
