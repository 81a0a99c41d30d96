/*
 * Robolectric tests that drive the two live tracking screens and the two scheduled ones against
 * the backend server from AppHost, while the other party of the trip is played through a Party
 * socket that sends the requests its own screen would. Each test instance takes a fresh value of
 * the static counter n, which gives it its own latitude, user ids, trip id and ride id, so tests
 * sharing the server state do not meet. Screens are launched through launch or AppHost.launch and
 * recorded in screens, sockets are gathered in sockets, and close tears both down after every
 * test. Changes made through TrackingApi happen inside synchronized (server.state) blocks, and
 * outcomes on screen are awaited by polling with runUntil rather than checked at once.
 */
package com.lantetix.main.activities.tracking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.RidesFixture;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.tracking.later.TrackDriverLaterActivity;
import com.lantetix.main.activities.tracking.later.TrackRiderLaterActivity;
import com.lantetix.main.activities.tracking.now.TrackDriverActivity;
import com.lantetix.main.activities.tracking.now.TrackRiderActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.SocketServer;
import backend.State;
import backend.TrackingApi;
import io.socket.client.Socket;

import static com.lantetix.main.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live tracking through the four screens against the stand-in. Each test runs one screen; the other
 * party sends its requests over its own socket, as its screen would. Each test has its own place.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * Counts test instances; JUnit builds one instance per test method, so each test's field
     * initializers see a new value.
     */
    private static int n;
    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendServer server = AppHost.server();
    private final TrackingApi api = TrackingApi.of(server);
    /**
     * The ++n here runs before tripId and rideId are initialised below, so all three use the same
     * n; for n = 1 the place is latitude 45.2, longitude -75.6, and the next test sits 0.2 degrees
     * further north. Reordering these declarations would give the ids a different n than the
     * place.
     */
    private final double lat = 45.0 + 0.2 * ++n, lng = -75.6;
    /**
     * tripId adds System.nanoTime() to n, so two trips with the same n still get different ids,
     * while rideId is told apart by n alone.
     */
    private final String tripId = "T" + n + "-" + System.nanoTime(), rideId = "R" + n;
    /**
     * Sockets opened by each Party, handed on to SocketParty so close can disconnect them.
     */
    private final List<Socket> sockets = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> c : screens) {
            // Screens are taken down before the sockets are cut, each controller walked through
            // pause, stop and destroy in lifecycle order.
            c.pause().stop().destroy();
        }
        sockets.forEach(Socket::disconnect);
    }

    // ---- the driver's screens -----------------------------------------------------------------

    @Test
    public void hailReachesTheDriverWhoAcceptsAndSeesTheRiderMove() throws Exception {
        State.User driver = user("Dana"), rider = user("Rita");
        // The rating of 4.5 is what the driver's rating bar must show once the hail arrives.
        rider.rideRating = 4.5;
        rider.rideReviewCount = 5;
        Party riderSide = new Party(rider);
        Activity screen = driverNow(driver);
        TrackingApi.Ride ride = ride(rider, "flag", 0.003);
        // A one-slot array, because the lambda below cannot assign a local; answer receives the
        // driver's yes or no.
        boolean[] accepted = new boolean[1];
        ride.answer = yes -> accepted[0] = yes;
        // offer is repeated until api.ride returns true, allowing up to 10000 ms.
        assertTrue(runUntil(() -> offer(ride), 10000));

        View flag = screen.findViewById(R.id.flagNotification);
        assertTrue(runUntil(() -> flag.getVisibility() == View.VISIBLE, 5000));
        // The price 8 plus the 0.8 fee set in ride gives the 8.80 shown.
        assertTrue(AppHost.visibleTexts(screen).contains("Rider pays $8.80"));
        assertEquals(4.5f, ((RatingBar) screen.findViewById(R.id.ratingBar)).getRating(), 0.01f);
        // Accepting must both reveal the call-rider panel and pass true to answer, both checked
        // next.
        screen.findViewById(R.id.acceptButton).performClick();
        View call = screen.findViewById(R.id.callRider);
        assertTrue(runUntil(() -> call.getVisibility() == View.VISIBLE, 5000));
        assertTrue(accepted[0]);

        // The rider reports itself 0.002 degrees north, which must reappear as a marker on the
        // driver's map.
        riderSide.location(0.002, driver, "rider");
        assertTrue(runUntil(() -> markerAt(screen, 0.002), 10000));
        screen.findViewById(R.id.callRiderButton).performClick();
        // The call button starts a dial intent for the rider's number rather than placing the
        // call.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + rider.phone, dial.getDataString());
    }

    @Test
    public void driverStartsTogetherThenEndsTheTripAtTheRidersDrop() throws Exception {
        State.User driver = user("Dave"), rider = user("Rose");
        // This rider socket listens for the startTogether and endTrip events that the driver's
        // buttons should cause.
        Party riderSide = new Party(rider, "startTogether", "endTrip");
        Activity screen = driverNow(driver);
        // The pickup lies only 0.0003 degrees north of the driver's fix, close enough for the
        // start-together panel to appear once the rider reports from there.
        TrackingApi.Ride ride = ride(rider, "quick-connect", 0.0003);
        assertTrue(runUntil(() -> offer(ride), 10000));
        assertTrue(runUntil(() -> screen.findViewById(R.id.callRider).getVisibility() == View.VISIBLE, 5000));

        riderSide.location(0.0003, driver, "rider");
        View start = screen.findViewById(R.id.reachToRiderNotification);
        assertTrue(runUntil(() -> start.getVisibility() == View.VISIBLE, 10000));
        screen.findViewById(R.id.startTogetherButton).performClick();
        // The rider side waits for the start request, then sends the acknowledgement its screen
        // would send, after which the panel must hide.
        riderSide.heard("startTogether");
        riderSide.get("send-acknowledge", "tracked_user_id=" + driver.id + "&sector=starttrip&user_id=" + rider.id);
        assertTrue(runUntil(() -> start.getVisibility() == View.GONE, 5000));
        // Payment followed by the rider's ride confirmation turns the back button into the drop
        // action.
        pay(rider, driver);
        assertEquals("success", riderSide.confirm(driver).getString("status"));
        TextView back = screen.findViewById(R.id.backButton);
        assertTrue(runUntil(() -> back.getText().toString().equals("Drop rider"), 5000));

        // Both parties move to the drop point, 0.01 degrees north as set in ride, which must bring
        // up the end-trip section.
        AppHost.feedLocation(lat + 0.01, lng);
        riderSide.location(0.01, driver, "rider");
        View end = screen.findViewById(R.id.reachRiderSection);
        assertTrue(runUntil(() -> end.getVisibility() == View.VISIBLE, 10000));
        screen.findViewById(R.id.endTripButton).performClick();
        // The rider's message quotes the driver's first name, and the driver's own notice names
        // the rider and the price of 8.00 without the fee.
        assertEquals("Your ride with Dave has ended.", riderSide.heard("endTrip").getString("msg"));
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains("Your trip has ended. Rose paid 8.00."), 5000));
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void driverWithoutAHailIsToldAtTheEndOfTheTrip() {
        State.User driver = user("Dale");
        // Opens the trip with no ride attached, its position given longitude first as in ride,
        // 0.0002 degrees north of the test's place.
        synchronized (server.state) {
            api.open(tripId, driver.id, new double[]{lng, lat + 0.0002});
        }
        Activity screen = driverNow(driver);
        // With no hail at all the screen must still end on the destination dialog, whose positive
        // button leads home.
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains("Destination reached"), 10000));
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void cancellingAnUnpairedTripDeletesItAndGoesHome() {
        // RidesFixture books a drive ten minutes ahead with no rider, and its id replaces the
        // test's tripId on this screen.
        RidesFixture f = new RidesFixture();
        State.User driver = f.user("Dina");
        String trip = f.drive(driver, System.currentTimeMillis() + 10 * RidesFixture.MINUTE, "0.50");
        Activity screen = launch(driver, new Intent(app, TrackRiderActivity.class).putExtra("trip_id", trip)
                .putExtra("latLngFromString", lat + "," + lng).putExtra("latLngToString", (lat + 0.05) + "," + lng)
                .putExtra("group_id", "O").putExtra("route", "_p~iF~ps|U_ulLnnqC"));
        clickLatest(DialogInterface.BUTTON_POSITIVE); // the "looking for a rider" notice
        screen.findViewById(R.id.backButton).performClick();
        // The back button's dialog offers deletion on its neutral button; afterwards the screen
        // must go home and the server must list no upcoming drive for this driver.
        clickLatest(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted(5000).getComponent().getClassName());
        assertEquals(0, f.call("/v7/upcoming-trip", driver, "sector", "driver").getAsJsonArray("data").size());
    }

    @Test
    public void laterDriverSeesTheOfflineRidersPickup() {
        State.User driver = user("Drew"), rider = user("Ruth");
        // The ride is put on the server before the screen exists, and the rider never opens a
        // socket, so the screen must find the rider offline.
        synchronized (server.state) {
            api.open(tripId, driver.id, null);
            assertTrue(api.ride(ride(rider, null, 0.006)));
        }
        Activity screen = driverLater(driver, rider, 0.006);
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains("Ruth is not online."), 10000));
        assertTrue(runUntil(() -> markersAt(screen, 0.006) == 2, 1000)); // the pick point, and the rider waiting there
    }

    @Test
    public void laterDriverStartsAndReadsTheCarpoolReward() throws Exception {
        State.User driver = user("Dirk"), rider = user("Rhea");
        Activity screen = startedLater(driver, rider);
        assertTrue(runUntil(() -> screen.findViewById(R.id.rewardLayout).getVisibility() == View.VISIBLE, 5000));
        assertTrue(AppHost.visibleTexts(screen).contains("HOV lane"));

        // After the start, the notification list must hold exactly one entry.
        screen.findViewById(R.id.notificatonBtn).performClick();
        ListView list = screen.findViewById(R.id.listView);
        assertTrue(runUntil(() -> list.getAdapter() != null, 5000));
        assertEquals(1, list.getAdapter().getCount());

        AppHost.feedLocation(lat + 0.01, lng); // at the rider's drop
        View end = screen.findViewById(R.id.reachRiderSection);
        assertTrue(runUntil(() -> end.getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void aLaterTripsEndThatTheServerRefusesIsShownAsRefused() throws Exception {
        State.User driver = user("Dean"), rider = user("Rita");
        Activity screen = startedLater(driver, rider);
        AppHost.feedLocation(lat + 0.01, lng);
        assertTrue(runUntil(() -> screen.findViewById(R.id.reachRiderSection).getVisibility() == View.VISIBLE, 10000));
        // The trip is cancelled on the server after the end section is up but before the tap, so
        // the end request meets a drive that is no longer live.
        synchronized (server.state) {
            api.cancel(tripId, true, "Deleted on the web."); // the drive ended elsewhere
        }
        screen.findViewById(R.id.endTripButton).performClick();
        // Up to 15000 ms are allowed for the refusal, and the success text must stay absent.
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains("This drive is not live."), 15000));
        assertFalse(AppHost.visibleTexts(screen).contains(screen.getString(R.string.trip_ended_success)));
    }

    @Test
    public void navigationOpensWazeWhenItIsTheOnlyMapsApp() throws Exception {
        // A single package is given a launcher filter and an https link filter, so it is the only
        // app the shadow package manager knows for these intents.
        ComponentName waze = new ComponentName("com.waze", "com.waze.FreeMapAppActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(waze);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN), links = new IntentFilter(Intent.ACTION_VIEW);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        packages.addIntentFilterForActivity(waze, launcher);
        packages.addIntentFilterForActivity(waze, links);
        State.User driver = user("Dora"), rider = user("Remy");
        ActivityController<TrackRiderLaterActivity> c = AppHost.launch(laterIntent(driver, rider, 0.004));
        screens.add(c);
        Activity screen = c.get();
        screen.findViewById(R.id.navigateButton).performClick(); // before the first fix: nothing yet
        // With no location fix yet the tap starts nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        AppHost.feedLocation(lat, lng);
        // Waits until the map shows the driver's own fix at the test's place.
        assertTrue(runUntil(() -> markerAt(screen, 0), 5000));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the button's pause after a tap

        screen.findViewById(R.id.navigateButton).performClick();
        Intent navigation = AppHost.nextStarted(1000);
        assertEquals("com.waze", navigation.getPackage());
        // The link points at the rider's pickup, 0.004 degrees north as passed to laterIntent,
        // with navigate=yes.
        assertEquals("https://waze.com/ul?ll=" + (lat + 0.004) + "," + lng + "&navigate=yes", navigation.getDataString());
    }

    @Test
    public void turningAPairedLaterDriveBeforeAFixKeepsTheRiderPanel() {
        State.User driver = user("Drake"), rider = user("Rena");
        ActivityController<TrackRiderLaterActivity> c = AppHost.launch(laterIntent(driver, rider, 0.004));
        screens.add(c);
        // recreate destroys and rebuilds the activity, as a rotation does, before any location fix
        // arrives; the rider panel must refill from the intent extras.
        c.recreate();
        Activity screen = c.get();
        // The text joins the rider_gender and riderAge extras from laterIntent.
        assertEquals("female 25-34 years old", ((TextView) screen.findViewById(R.id.riderGenderAndAge)).getText().toString());
        assertEquals("From: Pick Rena", ((TextView) screen.findViewById(R.id.fromRider)).getText().toString());
    }

    // ---- the rider's screens ------------------------------------------------------------------

    @Test
    public void riderSeesTheDriverMove() throws Exception {
        State.User driver = user("Duke"), rider = user("Ruby");
        Party driverSide = pairedDriver(driver, rider);
        Activity screen = riderNow(rider, driver);
        // The rider's own fix is at the pickup, 0.003 north; the driver's marker starts at offset
        // 0 from pairedDriver's first report.
        AppHost.feedLocation(lat + 0.003, lng);
        assertTrue(runUntil(() -> markerAt(screen, 0), 10000));
        driverSide.location(0.001, rider, "driver");
        // After the driver reports 0.001 north, the marker must move there and none may remain at
        // the old place.
        assertTrue(runUntil(() -> markerAt(screen, 0.001) && !markerAt(screen, 0), 10000));
    }

    @Test
    public void startTogetherAsksTheRiderToPayThenStartsTheRide() throws Exception {
        State.User driver = user("Dean"), rider = user("Rosa");
        Party driverSide = pairedDriver(driver, rider);
        Activity screen = riderNow(rider, driver);
        // The driver's socket asks the rider to start together, and the rider screen's
        // acknowledgement must come back before the start dialog is checked.
        assertEquals("success", driverSide.startTogether(rider).getString("socketStatus"));
        driverSide.heard("socketAcknowledge");
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains("Start ride"), 5000));
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Rosa is on board.", driverSide.heard("rideConfirm").getString("msg"));
        // Both wallets start at 50.00: the rider pays 8.00 plus the 0.80 fee, leaving 41.20, and
        // the driver receives 8.00, reaching 58.00.
        assertEquals(new BigDecimal("41.20"), rider.deposit);
        assertEquals(new BigDecimal("58.00"), driver.deposit);
        TextView title = screen.findViewById(R.id.titleText);
        assertTrue(runUntil(() -> title.getText().toString().equals("Rider's destination"), 5000));
    }

    @Test
    public void paymentRefusedForAnEmptyWalletShowsWhyAndStartsNothing() throws Exception {
        State.User driver = user("Dora"), rider = user("Rick");
        // 5.00 is below the ride's 8.80, so the payment must fail.
        rider.deposit = new BigDecimal("5.00");
        Party driverSide = pairedDriver(driver, rider);
        Activity screen = riderNow(rider, driver);
        driverSide.startTogether(rider);
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains("Start ride"), 5000));
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains(
                "Your wallet holds 5.00 and this ride costs 8.80. Please refill your wallet."), 5000));
        // The failed payment leaves the wallet untouched and sends no ride confirmation to the
        // driver.
        assertEquals(new BigDecimal("5.00"), rider.deposit);
        assertFalse(driverSide.heard.containsKey("rideConfirm"));
    }

    @Test
    public void aRefusedPaymentTheTimerSentIsNotSentAgainAMinuteLater() throws Exception {
        State.User driver = user("Dale"), rider = user("Roy");
        rider.deposit = new BigDecimal("5.00");
        Party driverSide = pairedDriver(driver, rider);
        Activity screen = riderNow(rider, driver);
        driverSide.startTogether(rider);
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains("Start ride"), 5000));
        String refused = "Your wallet holds 5.00 and this ride costs 8.80. Please refill your wallet.";
        // Idling the main looper 61 seconds without answering the start dialog lets the screen's
        // timer send the payment itself, which is refused.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains(refused), 5000));
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        // Once the refusal is dismissed, another 61 seconds must not bring it back; runUntil is
        // expected to give up after 3000 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(runUntil(() -> AppHost.visibleTexts(screen).contains(refused), 3000));
    }

    @Test
    public void aSecondLossOfTheDriverIsReportedAfterHeCameBack() throws Exception {
        State.User driver = user("Dirk"), rider = user("Rhea");
        Activity screen = riderNow(rider, driver);
        String lost = app.getString(R.string.alert_connection_lost_message_rider);
        trackDriver(rider, "Not connected", 14); // the 7th tells of the loss, the next 7 come while he stays away
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains(lost), 5000));
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        // A single success between the losses must make the screen report the driver back.
        trackDriver(rider, "success", 1);
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains(app.getString(R.string.alert_connection_established_msg_rider)), 5000));
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        // Seven misses must suffice again, so the screen's count of misses has to start over once
        // the driver came back.
        trackDriver(rider, "Not connected", 7);
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains(lost), 5000));
    }

    @Test
    public void endOfTheTripTakesTheRiderHome() throws Exception {
        State.User driver = user("Drew"), rider = user("Rae");
        Party driverSide = pairedDriver(driver, rider);
        riderNow(rider, driver);
        // The driver side ends the trip directly over its socket, and the rider's screen must then
        // show a dialog that leads home.
        driverSide.get("end-trip", "ride_id=" + rideId + "&trip_id=" + tripId + "&user_id=" + driver.id + "&rider_id=" + rider.id
                + "&access_token=" + driver.accessToken + "&sector=endtrip&carrier=android");
        assertTrue(runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void driverDeletingTheDriveSendsTheRiderHome() throws Exception {
        State.User driver = user("Dex"), rider = user("Rina");
        pairedDriver(driver, rider);
        Activity screen = riderNow(rider, driver);
        synchronized (server.state) {
            // The rider's screen must show exactly the message given to the cancellation.
            api.cancel(tripId, true, "Dex cancelled the drive.");
        }
        assertTrue(runUntil(() -> AppHost.visibleTexts(screen).contains("Dex cancelled the drive."), 5000));
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void paymentOnTheLaterScreenStartsTheRide() throws Exception {
        State.User driver = user("Dino"), rider = user("Rory");
        Party driverSide = pairedDriver(driver, rider);
        // The scheduled rider screen takes its driver and price from this acceptResponse JSON
        // rather than from a flagged-driver map.
        JSONObject tripInfo = new JSONObject().put("driver_id", driver.id).put("driver_name", driver.firstName)
                .put("driver_age_group", "35-44").put("driver_photo", "/img/d.png").put("driver_gender", "male")
                .put("price", "8.00").put("rf_fee", "0.80").put("price_in_driver_currency", "8.00").put("driver_currency", "USD")
                .put("vehicle_model", "Corolla").put("car_image", "/img/c.png").put("group_status", "O").put("driver_group_id", "O")
                .put("drive_review_status", "hide").put("drive_rating", "0").put("drive_review_count", "0")
                .put("trip_id", tripId).put("polyline", "_p~iF~ps|U_ulLnnqC").put("driver_phone", driver.phone);
        // The rider's fix is set at the pickup before launch.
        AppHost.feedLocation(lat + 0.003, lng);
        connected(rider, launch(rider, new Intent(app, TrackDriverLaterActivity.class).putExtra("acceptResponse", tripInfo.toString())
                .putExtra("latLngFromString", (lat + 0.003) + "," + lng).putExtra("latLngToString", (lat + 0.01) + "," + lng)
                .putExtra("ride_id", rideId).putExtra("rider_group_id", "O")));
        driverSide.startTogether(rider);
        assertTrue(runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Rory is on board.", driverSide.heard("rideConfirm").getString("msg"));
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** The other party, played over its own socket as its screen would. */
    private class Party extends SocketParty {
        /**
         * Passes the test's sockets list so close disconnects this socket; events names the socket
         * events whose payloads heard can return.
         */
        Party(State.User user, String... events) throws Exception {
            super(sockets, user, events);
        }

        /** Here, moved d degrees north of the test's place. */
        JSONObject location(double d, State.User other, String sector) throws JSONException {
            // The location parameter is longitude first; sector names the role the sender plays,
            // and current_index is always -1.
            return get("location", "location=" + lng + "," + (lat + d) + "&tracked_user_id=" + other.id + "&sector=" + sector
                    + "&user_id=" + user.id + "&access_token=" + user.accessToken + "&current_index=-1&trip_id=" + tripId
                    + "&ride_id=" + rideId + "&carrier=android");
        }

        JSONObject startTogether(State.User rider) throws JSONException {
            // Sent by the driver side: user_id carries the rider's id while access_token is the
            // sender's own.
            return get("start-together", "user_id=" + rider.id + "&access_token=" + user.accessToken + "&sector=starttogether&carrier=android");
        }

        JSONObject confirm(State.User driver) throws JSONException {
            // Sent by the rider side with sector rideconfirm, carrying the driver's id and a
            // position at the test's place.
            return get("start-together", "ride_id=" + rideId + "&trip_id=" + tripId + "&user_id=" + driver.id + "&access_token="
                    + user.accessToken + "&sector=rideconfirm&carrier=android&current_location=" + lng + "," + lat);
        }
    }

    /** A logged-in user with 50.00 in the wallet. */
    private State.User user(String name) {
        State.User u = new State.User();
        // Ids carry n, so first names reused across tests stay distinct; the phone is 61355
        // followed by 20000 + n, e.g. 6135520003 for n = 3.
        u.id = "track" + n + name;
        u.firstName = name;
        u.phone = "61355" + (20000 + n);
        // Every user is female and 25-34 whatever the name, which the rider panel check relies on.
        u.gender = "female";
        u.ageGroup = "25-34";
        u.accessToken = "tok-" + u.id;
        u.deposit = new BigDecimal("50.00");
        // Held under the same lock as the TrackingApi calls.
        synchronized (server.state) {
            server.state.users.add(u);
        }
        return u;
    }

    /** The rider's ride on the test's drive: picked up d degrees north, dropped 0.01 north; 8.00 and 0.80 fee. */
    private TrackingApi.Ride ride(State.User rider, String type, double d) {
        TrackingApi.Ride r = new TrackingApi.Ride();
        r.tripId = tripId;
        r.rideId = rideId;
        r.requestType = type;
        r.rider = rider;
        // Points are stored longitude first, pick d degrees and drop 0.01 degrees north of the
        // test's place.
        r.pick = new double[]{lng, lat + d};
        r.drop = new double[]{lng, lat + 0.01};
        r.pickTitle = "Pick " + rider.firstName;
        r.dropTitle = "Drop " + rider.firstName;
        // The rider is charged price plus fee, 8.80, and the driver receives the price, 8.00, as
        // the wallet checks show.
        r.price = 8;
        r.fee = 0.8;
        return r;
    }

    private boolean offer(TrackingApi.Ride r) {
        synchronized (server.state) {
            return api.ride(r);
        }
    }

    /** A live driver at the test's place carrying the rider. */
    private Party pairedDriver(State.User driver, State.User rider) throws Exception {
        Party driverSide = new Party(driver, "socketAcknowledge", "rideConfirm");
        // The driver reports from the test's place before the ride is offered, and the pickup
        // 0.003 north is where riderNow puts the rider's fix.
        driverSide.location(0, rider, "driver");
        assertTrue(offer(ride(rider, null, 0.003)));
        return driverSide;
    }

    private void pay(State.User rider, State.User driver) {
        Map<String, String> p = new HashMap<>();
        p.put("user_id", rider.id);
        p.put("access_token", rider.accessToken);
        p.put("rider_id", rider.id);
        p.put("driver_id", driver.id);
        p.put("trip_id", tripId);
        p.put("ride_id", rideId);
        // Sends the payment straight to the server and checks only that the reply text contains
        // success.
        assertTrue(server.call("/v7/trip-payment", p).contains("success"));
    }

    private Activity launch(State.User user, Intent intent) {
        // The profile is written before launch so the screen reads this user's id and token;
        // commit writes synchronously, so the values are in place when the activity starts.
        app.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).edit()
                .putString("userProfileInfo", "{\"id\":\"" + user.id + "\",\"access_token\":\"" + user.accessToken + "\"}")
                .putString("currency_info", "usd").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<Activity> c = AppHost.launch(intent);
        screens.add(c);
        return c.get();
    }

    private Activity driverNow(State.User driver) {
        // The fix is fed before launch, so this screen has a location from the start, unlike the
        // one from driverLater.
        AppHost.feedLocation(lat, lng);
        return launch(driver, new Intent(app, TrackRiderActivity.class).putExtra("trip_id", tripId)
                .putExtra("latLngFromString", lat + "," + lng).putExtra("latLngToString", (lat + 0.05) + "," + lng)
                .putExtra("group_id", "O").putExtra("route", "_p~iF~ps|U_ulLnnqC"));
    }

    private Intent laterIntent(State.User driver, State.User rider, double d) {
        // Only the profile is stored here, without currency_info, and the caller launches; the
        // pickup is d degrees north and the drop 0.01 north, matching ride.
        app.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).edit()
                .putString("userProfileInfo", "{\"id\":\"" + driver.id + "\",\"access_token\":\"" + driver.accessToken + "\"}").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return new Intent(app, TrackRiderLaterActivity.class).putExtra("trip_id", tripId).putExtra("is_paired", "1")
                .putExtra("latLngFromString", lat + "," + lng).putExtra("latLngToString", (lat + 0.05) + "," + lng)
                .putExtra("route", "_p~iF~ps|U_ulLnnqC").putExtra("latPick", String.valueOf(lat + d)).putExtra("longPick", String.valueOf(lng))
                .putExtra("latLngPickString", (lat + d) + "," + lng).putExtra("latLngDropString", (lat + 0.01) + "," + lng)
                .putExtra("rider_destination_address", "Drop " + rider.firstName).putExtra("riderPick", "Pick " + rider.firstName)
                .putExtra("riderDrop", "Drop " + rider.firstName).putExtra("flagRiderImage", "/img/r.png").putExtra("riderAge", "25-34")
                .putExtra("rider_gender", "female").putExtra("confirmRiderName", rider.firstName).putExtra("riderPhone", rider.phone)
                .putExtra("trackUserId", rider.id).putExtra("ride_id", rideId);
    }

    /** The later driver's screen, its rider picked up: started together, and paid. */
    private Activity startedLater(State.User driver, State.User rider) throws Exception {
        Party riderSide = new Party(rider, "startTogether");
        synchronized (server.state) {
            api.open(tripId, driver.id, null);
            assertTrue(api.ride(ride(rider, null, 0.0003)));
        }
        riderSide.location(0.0003, driver, "rider");
        Activity screen = driverLater(driver, rider, 0.0003);
        View start = screen.findViewById(R.id.reachToRiderNotification);
        assertTrue(runUntil(() -> start.getVisibility() == View.VISIBLE, 10000));
        screen.findViewById(R.id.startTogetherButton).performClick();
        riderSide.heard("startTogether");
        pay(rider, driver);
        riderSide.confirm(driver);
        return screen;
    }

    /** The driver's screen, open before his first fix comes. */
    private Activity driverLater(State.User driver, State.User rider, double d) {
        ActivityController<Activity> c = AppHost.launch(laterIntent(driver, rider, d));
        screens.add(c);
        AppHost.feedLocation(lat, lng);
        return c.get();
    }

    private Activity riderNow(State.User rider, State.User driver) throws JSONException {
        HashMap<String, String> flagged = new HashMap<>();
        // Flat key and value list folded into the flaggedDriver map below; its length must stay
        // even or the loop reads past the end.
        String[] pairs = {"driver_id", driver.id, "first_name", driver.firstName, "age_group", "35-44", "photo", "/img/d.png",
                "sex", "male", "group_income", "", "price", "8.00", "vehicle_model", "Corolla", "car_image", "/img/c.png",
                "rf_fee", "0.80", "qp_candidate", "no", "group_status", "O", "driver_group_id", "O", "price_in_driver_currency", "8.00",
                "driver_currency", "USD", "rider_group_id", "O", "review_status", "hide", "driver_rating", "0", "review_count", "0"};
        for (int i = 0; i < pairs.length; i += 2) {
            flagged.put(pairs[i], pairs[i + 1]);
        }
        JSONObject accept = new JSONObject().put("trip_id", tripId).put("polyline", "_p~iF~ps|U_ulLnnqC")
                .put("driverPhone", driver.phone).put("tripInfo", new JSONObject());
        // The rider's fix is at the pickup 0.003 north, and the intent passes the same points both
        // as lat,lng and as lng,lat strings.
        AppHost.feedLocation(lat + 0.003, lng);
        return connected(rider, launch(rider, new Intent(app, TrackDriverActivity.class).putExtra("flaggedDriver", flagged)
                .putExtra("acceptResponse", accept.toString()).putExtra("ride_id", rideId)
                .putExtra("latLngFromString", (lat + 0.003) + "," + lng).putExtra("latLngToString", (lat + 0.01) + "," + lng)
                .putExtra("lngLatFromString", lng + "," + (lat + 0.003)).putExtra("lngLatToString", lng + "," + (lat + 0.01))));
    }

    /** Pushes "Track Driver" to the rider's screen as the server does, times over; a success has the driver 0.001 north. */
    private void trackDriver(State.User rider, String response, int times) {
        JsonObject e = new JsonObject();
        e.addProperty("response", response);
        // Only a success carries the driver's position and hail details; any other response sends
        // the text alone.
        if (response.equals("success")) {
            e.addProperty("is_hailed", "1");
            e.addProperty("distance", "900");
            e.addProperty("qp_distance_unit", 50);
            e.addProperty("lat", lat + 0.001);
            e.addProperty("long", lng);
        }
        for (int i = 0; i < times; i++) {
            // Each emit must return true, or the test fails at that repetition.
            assertTrue(SocketServer.of(server).emit(rider.id, "Track Driver", e));
        }
    }

    /** The screen, once its first location tied its socket to the user. */
    private Activity connected(State.User user, Activity screen) {
        assertTrue(runUntil(() -> SocketServer.of(server).connected(user.id), 20000));
        return screen;
    }

    private boolean markerAt(Activity screen, double d) {
        return markersAt(screen, d) > 0;
    }

    /** The markers on the screen's map d degrees north of the test's place. */
    private int markersAt(Activity screen, double d) {
        GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.mapSector)).getMap();
        int count = 0;
        for (Marker m : map.getMarkers()) {
            // A marker counts when both coordinates are within 1e-7 degrees of the target, which
            // absorbs floating-point error in lat + d; two markers on the same point count as two.
            if (Math.abs(m.getPosition().latitude - (lat + d)) < 1e-7 && Math.abs(m.getPosition().longitude - lng) < 1e-7) {
                count++;
            }
        }
        return count;
    }

    private static void clickLatest(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails when no dialog is showing rather than clicking one already dismissed.
        assertTrue(dialog != null && dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs the work the click posted on the main looper before the caller's next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
