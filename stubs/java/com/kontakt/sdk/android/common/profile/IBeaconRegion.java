// Stand-in for com.kontakt.sdk.android.common.profile.IBeaconRegion (the Kontakt.io beacon SDK; beacons
// are a device that can't be had here): a region made of the beacons with one proximity UUID.
package com.kontakt.sdk.android.common.profile;

import java.util.UUID;

public interface IBeaconRegion {

    String getIdentifier();

    UUID getProximity();
}
