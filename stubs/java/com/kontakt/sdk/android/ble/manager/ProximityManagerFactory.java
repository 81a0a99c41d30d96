// Stand-in for com.kontakt.sdk.android.ble.manager.ProximityManagerFactory (the Kontakt.io beacon SDK;
// beacons are a device that can't be had here).
package com.kontakt.sdk.android.ble.manager;

import android.content.Context;

public final class ProximityManagerFactory {

    private ProximityManagerFactory() {
    }

    public static ProximityManager create(Context context) {
        return new ProximityManager();
    }
}
