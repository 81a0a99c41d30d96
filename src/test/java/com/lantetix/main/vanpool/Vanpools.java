package com.lantetix.main.vanpool;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.lantetix.main.AppHost;
import com.lantetix.main.school.coomuter.r.util.DateUtil;
import com.lantetix.main.vanpool.beacon.service.BackgroundScanService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import backend.BackendServer;
import backend.VanpoolApi;

import static org.robolectric.Shadows.shadowOf;

/** The vanpool tests' world: the stand-in with fresh vanpool state, logged-in members, the beacon, started services. */
public final class Vanpools {
    public static final String VANPOOL = "2", ALICE = "101", BOB = "102";
    public static final UUID BEACON = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e");
    private static ServiceController<BackgroundScanService> scan;

    private Vanpools() {
    }

    /** The stand-in with no vanpool instance yet; both members logged in there, no beacon in range. */
    public static BackendServer fresh() throws Exception {
        BackendServer server = AppHost.server();
        VanpoolApi.register(server);
        server.state.user(ALICE, null).accessToken = "tok" + ALICE;
        server.state.user(BOB, null).accessToken = "tok" + BOB;
        ProximityManager.setBeaconsInRange();
        if (scan != null) {
            scan.destroy(); // the last test's scan stops watching
            scan = null;
        }
        return server;
    }

    /** This device's user, as the login stores it. */
    public static void logInHere(BackendServer server, String id) {
        backend.State.User u = server.state.user(id, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).edit()
                .putString("userProfileInfo", "{\"id\":\"" + id + "\",\"email\":\"" + u.email + "\",\"phone\":\"" + u.phone
                        + "\",\"access_token\":\"" + u.accessToken + "\"}").commit();
    }

    /** A call another member's phone makes: user_id, access_token and today's effective_date are added. */
    public static String call(BackendServer server, String path, String userId, String... keysAndValues) {
        Map<String, String> p = new HashMap<>();
        p.put("user_id", userId);
        p.put("access_token", server.state.user(userId, null).accessToken);
        p.put("effective_date", DateUtil.getCurrentTime_Day_Month_Year());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return server.call(path, p);
    }

    /** Today's instance of the vanpool, made by a member's check; its id. */
    public static String instance(BackendServer server) {
        String reply = call(server, "/v7/check-vanpool-instance", BOB, "vanpool_id", VANPOOL, "location", "-75.8063,45.3476");
        return reply.replaceAll(".*\"vanpool_instance\":\\{\"id\":\"([^\"]+)\".*", "$1");
    }

    /** Runs the services the app asked Android to start (the beacon scan). */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (scan == null) {
                scan = Robolectric.buildService(BackgroundScanService.class, intent).create();
            }
            scan.withIntent(intent).startCommand(0, 1);
        }
    }

    /** The environment's beacons: the vanpool's in range or not. */
    public static void beaconInRange(boolean near) {
        runStartedServices();
        if (near) {
            ProximityManager.setBeaconsInRange(BEACON);
        } else {
            ProximityManager.setBeaconsInRange();
        }
    }
}
