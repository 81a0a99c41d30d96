package com.lantetix.main.rfhelper;

import android.location.Location;

/**
 * Receives each location fix that LocationUtil obtains.
 */
public interface SendLocation {

    void sendLOcation(Location location);
}
