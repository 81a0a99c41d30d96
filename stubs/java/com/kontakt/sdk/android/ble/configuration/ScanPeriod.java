// Stand-in for com.kontakt.sdk.android.ble.configuration.ScanPeriod (the Kontakt.io beacon SDK; beacons
// are a device that can't be had here). The stand-in's scan reports every change of the beacons in
// range as it happens, so the period changes nothing.
package com.kontakt.sdk.android.ble.configuration;

public final class ScanPeriod {

    /** Scanning without pauses. */
    public static final ScanPeriod RANGING = new ScanPeriod();

    private ScanPeriod() {
    }
}
