// Stand-in for com.google.android.gms.location.LocationSettingsStates (Google Play services, which
// cannot run here). Its caller reads nothing from it.
package com.google.android.gms.location;

public class LocationSettingsStates {
}
