// Stand-in for io.nlopez.smartlocation.location.LocationProvider (SmartLocation library, not served here).
package io.nlopez.smartlocation.location;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.config.LocationParams;

/** Source of fixes for SmartLocation.LocationControl. */
public interface LocationProvider {

    void start(OnLocationUpdatedListener listener, LocationParams params, boolean singleUpdate);
}
