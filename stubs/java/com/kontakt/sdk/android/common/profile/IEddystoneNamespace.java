// Stand-in for com.kontakt.sdk.android.common.profile.IEddystoneNamespace (the Kontakt.io beacon SDK;
// beacons are a device that can't be had here). The app watches no namespace, so none is ever made.
package com.kontakt.sdk.android.common.profile;

public interface IEddystoneNamespace {

    String getIdentifier();
}
