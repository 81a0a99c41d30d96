// Stand-in for com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleEddystoneListener (the
// Kontakt.io beacon SDK; beacons are a device that can't be had here). The app overrides nothing in
// it, and the stand-in reports regions only, so it has no methods.
package com.kontakt.sdk.android.ble.manager.listeners.simple;

public abstract class SimpleEddystoneListener {
}
