// Stand-in for com.kontakt.sdk.android.ble.manager.ProximityManager (the Kontakt.io beacon SDK; beacons
// are a device that can't be had here). There is no radio: the beacons in range are what the
// environment says, through setBeaconsInRange (a test or the start calls it). While scanning, a manager
// reports on the main thread each of its regions whose proximity UUID comes into range (entered) or
// leaves it (abandoned); a scan that starts reports the regions already in range.
package com.kontakt.sdk.android.ble.manager;

import android.os.Handler;
import android.os.Looper;

import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.SpaceListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleEddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class ProximityManager {

    private static final Set<UUID> inRange = new HashSet<UUID>();
    private static final Set<ProximityManager> scanning = Collections.newSetFromMap(new WeakHashMap<ProximityManager, Boolean>());

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IBeaconRegion> regions = new ArrayList<IBeaconRegion>();
    private final Set<IBeaconRegion> entered = new HashSet<IBeaconRegion>();
    private SpaceListener spaceListener;
    private boolean connected;

    ProximityManager() {
    }

    /** The environment: the proximity UUIDs of the beacons now in range (none by default). */
    public static void setBeaconsInRange(UUID... proximityUuids) {
        List<ProximityManager> managers;
        synchronized (ProximityManager.class) {
            inRange.clear();
            inRange.addAll(Arrays.asList(proximityUuids));
            managers = new ArrayList<ProximityManager>(scanning);
        }
        for (ProximityManager manager : managers) {
            manager.postUpdate();
        }
    }

    public Configurator configuration() {
        return new Configurator();
    }

    public Spaces spaces() {
        return new Spaces();
    }

    public void setSpaceListener(SpaceListener listener) {
        spaceListener = listener;
    }

    /** Beacons' own updates: the stand-in's environment names regions, not devices, so none come. */
    public void setIBeaconListener(SimpleIBeaconListener listener) {
    }

    public void setEddystoneListener(SimpleEddystoneListener listener) {
    }

    /** Connects to the (stand-in) scan service; ready on the main thread. */
    public void connect(final OnServiceReadyListener listener) {
        connected = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onServiceReady();
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isScanning() {
        synchronized (ProximityManager.class) {
            return scanning.contains(this);
        }
    }

    public void startScanning() {
        if (!connected) {
            return;
        }
        synchronized (ProximityManager.class) {
            scanning.add(this);
        }
        postUpdate();
    }

    /** Stops and starts again: regions in range are reported entered anew. */
    public void restartScanning() {
        stopScanning();
        startScanning();
    }

    public void disconnect() {
        stopScanning();
        connected = false;
    }

    private void stopScanning() {
        synchronized (ProximityManager.class) {
            scanning.remove(this);
        }
        entered.clear();
    }

    private void postUpdate() {
        main.post(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    /** Reports the regions whose beacons came into range or left it since the last look. */
    private void update() {
        if (!isScanning()) {
            return;
        }
        for (IBeaconRegion region : new ArrayList<IBeaconRegion>(regions)) {
            boolean near;
            synchronized (ProximityManager.class) {
                near = inRange.contains(region.getProximity());
            }
            if (near && entered.add(region) && spaceListener != null) {
                spaceListener.onRegionEntered(region);
            } else if (!near && entered.remove(region) && spaceListener != null) {
                spaceListener.onRegionAbandoned(region);
            }
        }
    }

    /** Scan settings; the stand-in reports changes as they happen, so they change nothing. */
    public static final class Configurator {
        Configurator() {
        }

        public Configurator scanPeriod(ScanPeriod period) {
            return this;
        }

        public Configurator scanMode(ScanMode mode) {
            return this;
        }

        public Configurator deviceUpdateCallbackInterval(long millis) {
            return this;
        }
    }

    /** The regions the manager watches. */
    public final class Spaces {
        Spaces() {
        }

        public Spaces iBeaconRegion(IBeaconRegion region) {
            regions.add(region);
            postUpdate();
            return this;
        }
    }
}
