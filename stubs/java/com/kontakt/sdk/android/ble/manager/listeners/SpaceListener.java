// Stand-in for com.kontakt.sdk.android.ble.manager.listeners.SpaceListener (the Kontakt.io beacon SDK;
// beacons are a device that can't be had here).
package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

public interface SpaceListener {

    void onRegionEntered(IBeaconRegion region);

    void onRegionAbandoned(IBeaconRegion region);

    void onNamespaceEntered(IEddystoneNamespace namespace);

    void onNamespaceAbandoned(IEddystoneNamespace namespace);
}
