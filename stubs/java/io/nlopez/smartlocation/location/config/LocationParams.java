// Stand-in for io.nlopez.smartlocation.location.config.LocationParams (SmartLocation library, not served here).
package io.nlopez.smartlocation.location.config;

/** How often (ms) and after what distance (m) fixes are wanted. */
public class LocationParams {

    public static final LocationParams BEST_EFFORT = new LocationParams(2500, 150);

    public final long interval;
    public final float distance;

    public LocationParams(long interval, float distance) {
        this.interval = interval;
        this.distance = distance;
    }
}
