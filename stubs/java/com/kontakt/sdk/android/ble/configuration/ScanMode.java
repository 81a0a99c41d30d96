// Stand-in for com.kontakt.sdk.android.ble.configuration.ScanMode (the Kontakt.io beacon SDK; beacons
// are a device that can't be had here). The stand-in has no radio, so the mode changes nothing.
package com.kontakt.sdk.android.ble.configuration;

public enum ScanMode {
    LOW_LATENCY
}
