/*
 * Runs the ride screens and the live tracking backend together. One party uses real screens, while
 * the other is played by a Side that sends requests and hears events over its own socket. Each
 * test creates a drive, and usually a ride, through the fixture. It then drives joins, hails,
 * starts, payments, ends and deletions, and checks what the screens show, what the sockets hear
 * and what the backend stores. Every launched screen and socket is recorded in the lists so close
 * tears them down after each test. joinFromTheList and markerAt are the helpers the tests share.
 */
package com.lantetix.main.activities.tracking;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.RidesFixture;
import com.lantetix.main.activities.searchlist.later.SearchDriversActivityLater;
import com.lantetix.main.activities.tracking.later.TrackDriverLaterActivity;
import com.lantetix.main.activities.tracking.now.TrackDriverActivity;
import com.lantetix.main.activities.tracking.now.TrackRiderActivity;
import com.lantetix.main.fragments.search.JoinDriverListFragment;
import com.lantetix.main.fragments.search.JoinDriverListFragmentTest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import backend.SocketServer;
import backend.State;
import backend.TrackingApi;
import io.socket.client.Socket;

import static com.lantetix.main.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rides and live tracking as one: the rides' requests reach the live drive; the other party plays over its own socket. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    private final RidesFixture f = new RidesFixture();
    private final State.User driver = f.user("Dan"), rider = f.user("Ria");
    /**
     * soon is 20 minutes ahead, in contrast to the two-days-ahead time used by tests of scheduled
     * pairing.
     */
    private final long soon = System.currentTimeMillis() + 20 * RidesFixture.MINUTE;
    /**
     * Every socket and launched screen is recorded here so close can shut it down after each test,
     * whether the test passed or failed.
     */
    private final List<Socket> sockets = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : screens) {
            // Each screen goes through pause, stop and destroy in lifecycle order before the
            // sockets are disconnected.
            c.pause().stop().destroy();
        }
        sockets.forEach(Socket::disconnect);
    }

    @Test
    public void joiningALiveDriveHailsItsDriverAndTracksHim() throws Exception {
        // The driver's side listens for the hail and reports a position 0.002 degrees off before
        // the rider joins from the list.
        String tripId = f.drive(driver, soon, "0.50");
        Side driverSide = new Side(driver, "Driver Hailed");
        driverSide.location("driver", tripId, 0.002);
        Intent track = joinFromTheList(rider);
        JSONObject hail = driverSide.heard("Driver Hailed");
        // A join from the list arrives as a quick-connect hail, where a later flag arrives as
        // flag.
        assertEquals("quick-connect", hail.getString("request_type"));
        driverSide.get("accept-hail", "ride_id=" + hail.getJSONObject("ridesInfo").getString("id") + "&trip_id=" + tripId
                + "&user_id=" + driver.id + "&access_token=" + driver.accessToken + "&carrier=android"); // as its screen does at once

        // The tracking intent from joinFromTheList is launched only after the driver has accepted.
        ActivityController<Activity> c = AppHost.launch(track);
        screens.add(c);
        assertEquals("Dan", ((TextView) c.get().findViewById(R.id.nameTextView)).getText().toString());
        // A second position is sent once the screen is up; the wait of up to 20000 ms ends when a
        // marker sits exactly on that point.
        driverSide.location("driver", tripId, 0.002);
        assertTrue(runUntil(() -> markerAt(c.get(), 0.002), 20000)); // its location requests name the joined drive and ride
    }

    @Test
    public void aSecondRiderJoiningTheDriveShowsOnTheDriversScreenAsThreePlus() throws Exception {
        String tripId = f.drive(driver, soon, "0.50");
        State.User second = f.user("Rob");
        second.photo = "/img/rob.png";
        RidesFixture.logIn(driver);
        // The driver's own tracking screen needs the location permission and a fed position before
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.feedLocation(f.lat, f.lng);
        ActivityController<Activity> c = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TrackRiderActivity.class)
                .putExtra("trip_id", tripId).putExtra("latLngFromString", f.lat + "," + f.lng)
                .putExtra("latLngToString", (f.lat + 0.05) + "," + (f.lng + 0.05)).putExtra("group_id", "O").putExtra("route", "_p~iF~ps|U_ulLnnqC"));
        screens.add(c);
        TrackingApi tracking = TrackingApi.of(f.server);
        // The driver screen must first register the drive as being driven. The check holds the
        // server state's lock so it never reads that state mid-update.
        assertTrue(runUntil(() -> {
            synchronized (f.server.state) {
                return tracking.driving(tripId);
            }
        }, 20000));
        f.call("/v7/join-existing-driver", rider, "trip_id", tripId); // hailed: the screen takes Ria at once
        assertTrue(runUntil(() -> c.get().findViewById(R.id.callRider).getVisibility() == View.VISIBLE, 10000));

        // A second join to the same drive succeeds, and the driver's screen then shows Rob in the
        // three-plus slot.
        assertEquals("success", f.call("/v7/join-existing-driver", second, "trip_id", tripId).get("status").getAsString());
        TextView name = c.get().findViewById(R.id.threePlusNameTextView);
        assertTrue(runUntil(() -> name.getVisibility() == View.VISIBLE && name.getText().toString().equals("Rob"), 10000));
    }

    @Test
    public void aSecondRiderIsAskedToStartPaysAndIsToldTheEndOnHerOwnScreen() throws Exception {
        String tripId = f.drive(driver, soon, "0.50");
        State.User second = f.user("Rob");
        second.deposit = new BigDecimal("20.00");
        // Ria joins by API alone, with no socket, which makes Rob the second rider.
        String rideId = f.call("/v7/join-existing-driver", rider, "trip_id", tripId).get("ride_id").getAsString(); // Dan offline: agreed
        Side driverSide = new Side(driver);
        driverSide.location("driver", tripId, 0); // where the riders are: no alerts
        Intent track = joinFromTheList(second);
        // Rob has already joined from the list, so a repeat join for him is refused.
        assertEquals("error", f.call("/v7/join-existing-driver", second, "trip_id", tripId).get("status").getAsString()); // one ride a user
        ActivityController<Activity> c = AppHost.launch(track);
        screens.add(c);
        // Events can reach Rob's screen only once his socket is connected, so the test waits for
        // that before the driver acts.
        assertTrue(runUntil(() -> SocketServer.of(f.server).connected(second.id), 20000));

        driverSide.location("driver", tripId, 0);
        // The driver starts the trip together with the first rider's id and the driver's token,
        // and Rob's own screen must still show Start ride.
        driverSide.get("start-together", "user_id=" + rider.id + "&access_token=" + driver.accessToken + "&sector=starttogether&carrier=android");
        assertTrue(runUntil(() -> AppHost.visibleTexts(c.get()).contains("Start ride"), 5000));
        RidesFixture.ok(RidesFixture.alert());
        // After the alert is confirmed, Rob's deposit must drop below its starting 20.00.
        assertTrue(runUntil(() -> second.deposit.compareTo(new BigDecimal("20.00")) < 0, 5000));
        // The trip is ended for Ria's ride, and Rob must be told of the end on his own screen.
        driverSide.get("end-trip", "ride_id=" + rideId + "&trip_id=" + tripId + "&user_id=" + driver.id + "&rider_id=" + rider.id
                + "&access_token=" + driver.accessToken + "&sector=endtrip&carrier=android");
        assertTrue(runUntil(() -> AppHost.visibleTexts(c.get()).contains("Your ride with Dan has ended."), 5000));

        // The driver's history, hosted after logging him in, must list Rob.
        RidesFixture.logIn(driver);
        Activity history = RidesFixture.host("com.lantetix.main.fragments.history.TripsFragment");
        assertTrue(runUntil(() -> AppHost.visibleTexts(history).contains("Rob"), 5000));
    }

    @Test
    public void aLaterFlagReachesTheOnlineDriverWhoseAnswerPairsTheRide() throws Exception {
        // The drive and the ride share the time soon, so the later search lists this drive first.
        String tripId = f.drive(driver, soon, "0.50"), rideId = f.ride(rider, soon);
        Side driverSide = new Side(driver, "Driver Hailed");
        driverSide.location("driver", tripId, 0);
        RidesFixture.logIn(rider);
        SearchDriversActivityLater screen = AppHost.<SearchDriversActivityLater>launch(new Intent(RuntimeEnvironment.getApplication(),
                SearchDriversActivityLater.class).putExtra("ride_id", rideId).putExtra("currentLngLatString", "")).get();
        ListView list = screen.findViewById(R.id.list);
        assertTrue(runUntil(() -> list.getAdapter() != null, 5000));
        // The flag from the later search reaches the online driver as a hail of type flag that
        // carries this ride's id.
        list.getChildAt(0).findViewById(R.id.flag_button).performClick();

        JSONObject hail = driverSide.heard("Driver Hailed");
        assertEquals("flag", hail.getString("request_type"));
        assertEquals(rideId, hail.getJSONObject("ridesInfo").getString("id"));
        // Once accepted, the drive's flag list marks the hail as accepted, and the rider's
        // upcoming ride names this drive in driverInfo.
        driverSide.get("accept-hail", "ride_id=" + rideId + "&trip_id=" + tripId + "&user_id=" + driver.id
                + "&access_token=" + driver.accessToken + "&carrier=android");
        JsonObject flag = f.call("/v7/trip-flaglist", driver, "trip_id", tripId).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("1", flag.getAsJsonObject("ride_id").get("hail_accepted").getAsString());
        JsonObject ride = f.call("/v7/upcoming-trip", rider, "sector", "rider").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(tripId, ride.getAsJsonObject("driverInfo").get("trip_id").getAsString());
    }

    @Test
    public void deletingAPairedTripTellsTheRider() throws Exception {
        long at = System.currentTimeMillis() + 2 * RidesFixture.DAY;
        String tripId = f.drive(driver, at, "0.50"), rideId = f.pair(driver, tripId, rider, at);
        // The rider's socket listens for Cancel Drive and first reports a position on the trip, as
        // its tracking screen would.
        Side riderSide = new Side(rider, "Cancel Drive");
        riderSide.location("rider", tripId, 0.01);
        f.call("/v7/delete-trip", driver, "trip_id", tripId);
        JSONObject cancel = riderSide.heard("Cancel Drive");
        assertEquals(rideId, cancel.getString("ride_id"));
        // The message is checked by prefix only, because the date that follows depends on when the
        // test runs.
        assertTrue(cancel.getString("message").startsWith("Dan cancelled the drive on "));
    }

    @Test
    public void deletingAPairedRideTellsTheDriver() throws Exception {
        long at = System.currentTimeMillis() + 2 * RidesFixture.DAY;
        String tripId = f.drive(driver, at, "0.50"), rideId = f.pair(driver, tripId, rider, at);
        Side driverSide = new Side(driver, "Cancel Ride");
        driverSide.location("driver", tripId, 0);
        // Deleting the ride sends Cancel Ride to the driver's socket with the trip id.
        f.call("/v7/delete-ride", rider, "ride_id", rideId);
        assertEquals(tripId, driverSide.heard("Cancel Ride").getString("trip_id"));
    }

    @Test
    public void aDriverOnHisTrackingScreenLetsTheRidersDetailsFollowHim() throws Exception {
        long at = System.currentTimeMillis() + 2 * RidesFixture.DAY;
        String tripId = f.drive(driver, at, "0.50"), rideId = f.pair(driver, tripId, rider, at);
        // One driver location on the trip switches the rider's details button from texting the
        // driver to joining him.
        new Side(driver).location("driver", tripId, 0);
        RidesFixture.logIn(rider);
        Activity details = RidesFixture.launch("com.lantetix.main.activities.ride.UpcomingRideDetailsActivity",
                new Intent().putExtra("ride_id", rideId).putExtra("trip_id", tripId));
        TextView button = details.findViewById(R.id.callOrSearchDriver);
        assertTrue(runUntil(() -> details.getString(R.string.join_Driver).contentEquals(button.getText()), 5000));
        button.performClick();
        Intent follow = AppHost.nextStarted(500);
        assertEquals(TrackDriverLaterActivity.class.getName(), AppHost.target(follow));
        assertEquals(tripId, follow.getStringExtra("trip_id"));
    }

    @Test
    public void anEndedPaidTripLeavesTheUpcomingDrivesForTheHistoryAndEarnsItsReward() throws Exception {
        String tripId = f.drive(driver, soon, "0.50"), rideId = f.pair(driver, tripId, rider, soon);
        rider.deposit = new BigDecimal("20.00");
        Side driverSide = new Side(driver), riderSide = new Side(rider);
        driverSide.location("driver", tripId, 0);
        // Payment, the rider's ride confirmation and the end of the trip are sent in that order,
        // each as the apps send it.
        f.call("/v7/trip-payment", rider, "trip_id", tripId, "ride_id", rideId, "driver_id", driver.id);
        riderSide.get("start-together", "ride_id=" + rideId + "&trip_id=" + tripId + "&user_id=" + driver.id
                + "&access_token=" + rider.accessToken + "&sector=rideconfirm&carrier=android");
        driverSide.get("end-trip", "ride_id=" + rideId + "&trip_id=" + tripId + "&user_id=" + driver.id
                + "&access_token=" + driver.accessToken + "&sector=endtrip&carrier=android");

        RidesFixture.logIn(driver);
        Activity history = RidesFixture.host("com.lantetix.main.fragments.history.TripsFragment");
        // Once ended, the trip shows in the driver's history with its pick and drop steps, earns
        // the HOV reward text, and leaves the upcoming list empty.
        assertTrue(runUntil(() -> AppHost.visibleTexts(history).containsAll(List.of("Ria", "Pick Ria", "Drop Ria")), 5000));
        Activity rewards = RidesFixture.host("com.lantetix.main.activities.reward.RewardFragment");
        assertTrue(runUntil(() -> AppHost.visibleTexts(rewards).contains("With Ria on board you may drive in the HOV lane."), 5000));
        ListView upcoming = RidesFixture.host("com.lantetix.main.fragments.upcoming.UpcomingTripListFragment").findViewById(R.id.list);
        assertTrue(runUntil(() -> upcoming.getAdapter() != null, 5000));
        assertEquals(0, upcoming.getAdapter().getCount());
    }

    /** The user joins the one drive near the test's place from the join list, as the app does; the tracking screen it starts. */
    private Intent joinFromTheList(State.User user) {
        RidesFixture.logIn(user);
        // The currency preference is written with commit, which writes at once, before the list
        // fragment is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).edit().putString("currency_info", "usd").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.feedLocation(f.lat, f.lng);
        ActivityController<JoinDriverListFragmentTest.Host> host = AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), JoinDriverListFragmentTest.Host.class));
        screens.add(host);
        // commitNow adds the fragment at once, so its list exists for the lookup below.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JoinDriverListFragment()).commitNow();
        ListView list = host.get().findViewById(android.R.id.list);
        // The wait ends only when exactly one drive is listed, so the first row is the drive near
        // the test's place.
        assertTrue(runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
        list.getChildAt(0).findViewById(R.id.flag_button).performClick();
        RidesFixture.ok(RidesFixture.alert());
        // The tracking intent is returned rather than launched, so the caller can act as the
        // driver before the screen opens.
        Intent track = AppHost.nextStarted(1000);
        assertEquals(TrackDriverActivity.class.getName(), AppHost.target(track));
        return track;
    }

    /** A party's app, played over its own socket as its tracking screen would. */
    private class Side extends SocketParty {
        /**
         * The list passed to SocketParty is the test's sockets list, so close disconnects this
         * socket too.
         */
        Side(State.User user, String... events) throws Exception {
            super(sockets, user, events);
        }

        /** On the trip, d degrees north-east of the test's place. */
        JSONObject location(String sector, String tripId, double d) throws JSONException {
            return get("location", "location=" + f.at(d) + "&sector=" + sector + "&user_id=" + user.id
                    + "&access_token=" + user.accessToken + "&current_index=-1&trip_id=" + tripId + "&carrier=android");
        }
    }

    /** Whether the screen's map has a marker d degrees north-east of the test's place. */
    private boolean markerAt(Activity screen, double d) {
        GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.mapSector)).getMap();
        for (Marker m : map.getMarkers()) {
            // Both coordinates must match within 1e-7 degrees. The method returns false only when
            // no marker on the map sits at that point.
            if (Math.abs(m.getPosition().latitude - (f.lat + d)) < 1e-7 && Math.abs(m.getPosition().longitude - (f.lng + d)) < 1e-7) {
                return true;
            }
        }
        return false;
    }
}
