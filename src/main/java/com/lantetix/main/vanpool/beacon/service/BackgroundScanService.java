/*
 * Runs a started service that ranges for one iBeacon region and turns the SDK's region events into
 * broadcasts. onStartCommand builds the ProximityManager once, registers spaceListener and the
 * region, and starts scanning only after the connection reports ready. The listener then starts or
 * stops the update Runnable on the handler, which reposts itself until removed. onDestroy stops
 * that loop and disconnects the manager.
 */
package com.lantetix.main.vanpool.beacon.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.device.BeaconRegion;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.SpaceListener;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;
import com.lantetix.main.storage.LanteTixStroage;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Watches for the vanpool's beacon: the iBeacon region whose proximity UUID is the stored beacon id
 * (LanteTixStroage.getbeaconID()). The screens hear of it through the "DeviceDiscoveredAction"
 * broadcast, extra "status": "enter" when the beacon comes in range, "update" at once and then every
 * UPDATE_INTERVAL while it stays in range, "exit" once when it leaves. Without a stored beacon id
 * there is nothing to watch until a later start brings one.
 */
public class BackgroundScanService extends Service {
    public static final String TAG = "BackgroundScanService";
    public static final String ACTION = "DeviceDiscoveredAction";
    /**
     * 5000 ms, used both as the rebroadcast period and as the SDK's device update callback
     * interval.
     */
    private static final long UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(5);
    /**
     * Created with the service, which Android constructs on the main thread, so update runs there.
     */
    private final Handler handler = new Handler();
    private ProximityManager proximityManager;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            broadcast("update");
            // Reposting itself keeps the loop going until removeCallbacks stops it.
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    private final SpaceListener spaceListener = new SpaceListener() {
        @Override
        public void onRegionEntered(IBeaconRegion region) {
            Log.e(TAG, "New Region entered: " + region.getIdentifier());
            broadcast("enter");
            // Clearing any pending run first keeps a repeated enter from starting a second loop.
            handler.removeCallbacks(update);
            handler.post(update);
        }

        @Override
        public void onRegionAbandoned(IBeaconRegion region) {
            Log.e(TAG, "Region abandoned " + region.getIdentifier());
            // Stopped before "exit" is sent, so no "update" follows it.
            handler.removeCallbacks(update);
            broadcast("exit");
        }

        @Override
        public void onNamespaceEntered(IEddystoneNamespace namespace) {
        }

        @Override
        public void onNamespaceAbandoned(IEddystoneNamespace namespace) {
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String beaconId = LanteTixStroage.getbeaconID();
        // Repeated starts reuse the existing manager, and an empty or null id builds none; a
        // malformed id makes UUID.fromString throw IllegalArgumentException.
        if (proximityManager == null && beaconId != null && !beaconId.isEmpty()) {
            proximityManager = ProximityManagerFactory.create(this);
            proximityManager.configuration()
                    .scanPeriod(ScanPeriod.RANGING)
                    .scanMode(ScanMode.LOW_LATENCY)
                    .deviceUpdateCallbackInterval(UPDATE_INTERVAL);
            proximityManager.setSpaceListener(spaceListener);
            proximityManager.spaces().iBeaconRegion(new BeaconRegion.Builder()
                    .identifier("Vanpool")
                    .proximity(UUID.fromString(beaconId))
                    .build());
            proximityManager.connect(new OnServiceReadyListener() {
                @Override
                public void onServiceReady() {
                    proximityManager.startScanning();
                }
            });
        }
        // START_STICKY asks the system to restart the service after killing it, calling this again
        // with a null intent, which is never read here.
        return START_STICKY;
    }

    private void broadcast(String status) {
        sendBroadcast(new Intent(ACTION).putExtra("status", status));
    }

    @Override
    public void onDestroy() {
        // Without this the handler would keep broadcasting "update" after the service is gone.
        handler.removeCallbacks(update);
        if (proximityManager != null) {
            proximityManager.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
