// Stand-in for com.kontakt.sdk.android.ble.device.BeaconRegion (the Kontakt.io beacon SDK; beacons are
// a device that can't be had here).
package com.kontakt.sdk.android.ble.device;

import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.UUID;

public final class BeaconRegion implements IBeaconRegion {

    private final String identifier;
    private final UUID proximity;

    private BeaconRegion(String identifier, UUID proximity) {
        this.identifier = identifier;
        this.proximity = proximity;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public UUID getProximity() {
        return proximity;
    }

    public static final class Builder {
        private String identifier;
        private UUID proximity;

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder proximity(UUID proximity) {
            this.proximity = proximity;
            return this;
        }

        public BeaconRegion build() {
            if (identifier == null || proximity == null) {
                throw new IllegalArgumentException("a region needs an identifier and a proximity UUID");
            }
            return new BeaconRegion(identifier, proximity);
        }
    }
}
