// Stand-in for io.nlopez.smartlocation.SmartLocation (SmartLocation library, not served here): a small
// working replacement over android.location.LocationManager.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import io.nlopez.smartlocation.location.LocationProvider;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

/**
 * Builds location requests. with() wraps a context, and location() pairs it with a provider, by
 * default the Play-services-with-fallback one. config() and oneFix() set what start() hands to the
 * provider. state() asks the platform LocationManager which providers are switched on.
 */
public class SmartLocation {

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return location(new LocationGooglePlayServicesWithFallbackProvider(context));
    }

    public LocationControl location(LocationProvider provider) {
        return new LocationControl(context, provider);
    }

    /** One location request: its params, one fix or continuous, and the provider that answers. */
    public static class LocationControl {

        private final Context context;
        private final LocationProvider provider;
        private LocationParams params = LocationParams.BEST_EFFORT;
        private boolean oneFix = false;

        LocationControl(Context context, LocationProvider provider) {
            this.context = context;
            this.provider = provider;
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        public LocationControl oneFix() {
            oneFix = true;
            return this;
        }

        /** Fixes reach the listener on the main thread. */
        public void start(OnLocationUpdatedListener listener) {
            provider.start(listener, params, oneFix);
        }

        public LocationState state() {
            return new LocationState((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        }
    }

    /** Which location providers the device has switched on. */
    public static class LocationState {

        private final LocationManager locationManager;

        LocationState(LocationManager locationManager) {
            this.locationManager = locationManager;
        }

        public boolean locationServicesEnabled() {
            return Build.VERSION.SDK_INT >= 28 ? locationManager.isLocationEnabled() : isAnyProviderAvailable();
        }

        public boolean isAnyProviderAvailable() {
            return isGpsAvailable() || isNetworkAvailable();
        }

        public boolean isGpsAvailable() {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        public boolean isNetworkAvailable() {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        public boolean isPassiveAvailable() {
            return locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        }
    }
}
