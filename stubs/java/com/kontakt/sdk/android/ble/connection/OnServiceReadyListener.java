// Stand-in for com.kontakt.sdk.android.ble.connection.OnServiceReadyListener (the Kontakt.io beacon
// SDK; beacons are a device that can't be had here).
package com.kontakt.sdk.android.ble.connection;

public interface OnServiceReadyListener {

    void onServiceReady();
}
