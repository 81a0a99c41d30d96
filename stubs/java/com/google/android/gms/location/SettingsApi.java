// Stand-in for com.google.android.gms.location.SettingsApi (Google Play services, which cannot run
// here): checks the request against the platform LocationManager's enabled providers.
package com.google.android.gms.location;

import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class SettingsApi {

    /**
     * A high-accuracy request needs GPS on, any other one GPS or network. When unmet, the user can
     * switch them on if the device has a GPS provider, otherwise the settings can't be changed.
     */
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager locationManager = FusedLocationProviderApi.locationManager(client);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean needGps = false;
        for (LocationRequest locationRequest : request.requests) {
            needGps |= locationRequest.priority == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        int code;
        if (needGps ? gps : gps || network) {
            code = LocationSettingsStatusCodes.SUCCESS;
        } else if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            code = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
        } else {
            code = LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
        }
        return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(new Status(code), new LocationSettingsStates()));
    }
}
