// Stand-in for com.google.android.gms.location.LocationSettingsResult (Google Play services, which
// cannot run here).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * Pairs a status with a states object that here carries no provider flags.
 */
public class LocationSettingsResult {

    private final Status status;
    private final LocationSettingsStates states;

    LocationSettingsResult(Status status, LocationSettingsStates states) {
        this.status = status;
        this.states = states;
    }

    public Status getStatus() {
        return status;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
