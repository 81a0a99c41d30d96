/*
 * Runs the background location services under Robolectric, with fine location granted and user 101
 * logged in on both the server and the device. For validation, a push recorded on the server names
 * the position the user must report, the service is started as that push would start it, and
 * locations are fed in until the server accepts one and the service stops itself. For commutes, a
 * stored current commute is followed either from BackgroundLocationService through the
 * LocationUpdates service it starts, or by calling LocationUpdates.onHandleIntent directly; the
 * tests then check the finished trip, the notification and the stored track.
 */
package com.lantetix.main.services;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lantetix.main.AppHost;
import com.lantetix.main.activities.commuter.CommuterFinishedActivity;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import backend.PushApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location checks in the background: the validation service a push starts answers with each fix until
 * the server agrees; the commute tracking service sends a commute near its end.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLocationTest {
    /**
     * The reference position; 0.001 degrees of latitude is about 111 m.
     */
    static final double LAT = 45.4215, LNG = -75.6972;
    BackendServer server;
    PushApi push;
    Application app;

    @Before
    public void setUp() {
        server = AppHost.server();
        push = PushApi.of(server);
        app = RuntimeEnvironment.getApplication();
        server.state.user("101", null).accessToken = "tok";
        app.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).edit()
                .putString("userProfileInfo", "{\"id\":\"101\",\"email\":\"alice@example.com\",\"access_token\":\"tok\"}").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        server.state.user("101", null).accessToken = "";
        // Removes any trips that commuteFromHere added, so later tests start without them.
        server.state.programTrips.removeIf(t -> t.userId.equals("101"));
    }

    /**
     * The backend's push asks where the user must be (LAT,LNG) for tripId; the validation service runs as
     * that push starts it (FirebaseMessagingService: sector and the push's fields as extras).
     */
    Service validationAsked(String pushSector, String serviceSector, String tripId, String... fields) {
        // The push payload is the field pairs plus a trailing sector pair. For four pairs the copy
        // has length 10, with "sector" at index 8 and the push sector at 9.
        String[] data = Arrays.copyOf(fields, fields.length + 2);
        data[fields.length] = "sector";
        data[fields.length + 1] = pushSector;
        push.ask("101", tripId, LAT, LNG, data);
        // The service's sector can differ from the push's: in the parking case the push says
        // parking_token_ack and the service gets ack. The field pairs become extras without the
        // sector pair.
        Intent start = new Intent(app, BackgroundLocationValidationService.class).putExtra("sector", serviceSector);
        for (int i = 0; i < fields.length; i += 2) {
            start.putExtra(fields[i], fields[i + 1]);
        }
        Service service = Robolectric.buildService(BackgroundLocationValidationService.class, start).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle(); // connected: updates requested
        return service;
    }

    /** A fix a while after the last one (the service asks for one every 16 s). */
    static void fixLater(double lat, double lng) {
        // Advances main-looper time by the 16 s interval, so each location arrives as the next
        // periodic update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        AppHost.feedLocation(lat, lng);
    }

    boolean listening() {
        // True while any listener is still registered with LocationManager; a stopped service must
        // have removed its own.
        return !shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty();
    }

    @Test
    public void riderValidationIsAnsweredWithEachFixUntilTheServerAgrees() {
        Service service = validationAsked("rider_validation", "rider_validation", "t7",
                "trip_id", "t7", "driver_id", "102", "location_id", "L1", "type", "pick");
        fixLater(LAT + 0.05, LNG); // too far: the server refuses
        // Running 1.5 s lets the refusal come back; the service must still be running afterwards.
        AppHost.runUntil(() -> false, 1500);
        assertFalse(shadowOf(service).isStoppedBySelf());
        fixLater(LAT, LNG);
        // The matching position ends the service, which then no longer listens for updates.
        assertTrue(AppHost.runUntil(() -> shadowOf(service).isStoppedBySelf(), 10000));
        assertFalse(listening());
    }

    @Test
    public void parkingTokenAckIsAnsweredFromTheBackground() {
        Service service = validationAsked("parking_token_ack", "ack", "t7", "trip_id", "t7", "driver_id", "102", "provider", "lot-4");
        fixLater(LAT, LNG);
        assertTrue(AppHost.runUntil(() -> shadowOf(service).isStoppedBySelf(), 10000));
    }

    @Test
    public void vanpoolLocationGoesToTheEndPointThePushNames() {
        // This push carries a vanpool instance id in place of a trip id and names the endpoint to
        // post to in api_end_point.
        Service service = validationAsked("vanpool_location", "vanpool_location", "vi-5", "vanpool_instance_ID", "vi-5",
                "api_end_point", PushApi.VANPOOL_END_POINT, "driver_id", "102", "location_id", "L2", "provider_id", "P2");
        fixLater(LAT, LNG);
        assertTrue(AppHost.runUntil(() -> shadowOf(service).isStoppedBySelf(), 10000));
    }

    /** Commute c9 of user 101, from here to 45.40,-75.70: on the server and as the app's current commute. */
    private State.ProgramTrip commuteFromHere() {
        State.ProgramTrip trip = new State.ProgramTrip();
        trip.id = "c9";
        trip.userId = "101";
        server.state.programTrips.add(trip);
        // Stores c9 as the current commute. The tests treat the first position, LAT,LNG, as the
        // commute's end: 0.001 degrees north of it counts as near, and 0.02 south is 2.2 km away.
        ProfileCompletenessChecker.setCurrentCommuterTripInfo(app, LAT + "," + LNG, "45.40,-75.70", "c9", "closed", "", "20 mins",
                "3 km", "3000", "", "", "", "0", "", "", "");
        return trip;
    }

    @Test
    public void aCommuteNearItsEndIsSentFromTheBackgroundAndNotified() {
        State.ProgramTrip trip = commuteFromHere();
        // This service passes each location on by starting LocationUpdates. Robolectric only
        // records that start, so the test runs LocationUpdates with the recorded intent.
        Robolectric.buildService(BackgroundLocationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.feedLocation(LAT + 0.001, LNG);
        shadowOf(Looper.getMainLooper()).idle();
        Intent fix = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdates.class.getName(), AppHost.target(fix));
        Robolectric.buildService(LocationUpdates.class, fix).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Notification 1234 appears once the commute has been sent; the wait covers the
        // asynchronous server call.
        assertTrue(AppHost.runUntil(() -> shadowOf(manager).getNotification(1234) != null, 10000));
        Intent tap = shadowOf(shadowOf(manager).getNotification(1234).contentIntent).getSavedIntent();
        assertEquals(CommuterFinishedActivity.class.getName(), AppHost.target(tap));
        assertEquals("notification", tap.getStringExtra("from"));
        // Sending clears the stored commute id, marks the server trip finished, and appends the
        // last position to its track as |lng,lat.
        assertEquals("", ProfileCompletenessChecker.getCommuterTripId(app));
        assertTrue(trip.finished);
        assertTrue(trip.track.endsWith("|" + LNG + "," + (LAT + 0.001)));
    }

    @Test
    public void aCommuteFirstSeenFarFromItsEndIsSentOnceNearIt() {
        State.ProgramTrip trip = commuteFromHere();
        LocationUpdates updates = Robolectric.buildService(LocationUpdates.class).create().get();
        for (double lat : new double[]{LAT - 0.02, LAT + 0.001}) { // 2.2 km away, then 111 m away
            Location fix = new Location("fused");
            fix.setLatitude(lat);
            fix.setLongitude(LNG);
            // The location travels under the extra key used by fused location results, the same
            // form the service receives when the location client starts it.
            updates.onHandleIntent(new Intent(app, LocationUpdates.class).putExtra("com.google.android.location.LOCATION", fix));
        }
        // The wait covers the asynchronous send triggered by the near location.
        assertTrue(AppHost.runUntil(() -> trip.finished, 5000));
    }

    @Test
    public void farFromItsEndACommuteGrowsItsTrackOnlyEvery50m() {
        // The same commute, but not added on the server, so only the stored track is checked.
        ProfileCompletenessChecker.setCurrentCommuterTripInfo(app, LAT + "," + LNG, "45.40,-75.70", "c9", "closed", "", "20 mins",
                "3 km", "3000", "", "", "", "0", "", "", "");
        LocationUpdates updates = Robolectric.buildService(LocationUpdates.class).create().get();
        for (double lat : new double[]{LAT - 0.02, LAT - 0.0199, LAT - 0.019}) { // then 11 m on, then 111 m on
            Location fix = new Location("fused");
            fix.setLatitude(lat);
            fix.setLongitude(LNG);
            updates.onHandleIntent(new Intent(app, LocationUpdates.class).putExtra("com.google.android.location.LOCATION", fix));
        }
        // The 11 m step is dropped and the 111 m one is kept, so the track holds the first and
        // third readings, each as |lng,lat.
        assertEquals("|" + LNG + "," + (LAT - 0.02) + "|" + LNG + "," + (LAT - 0.019), ProfileCompletenessChecker.getTrackData(app));
    }
}
