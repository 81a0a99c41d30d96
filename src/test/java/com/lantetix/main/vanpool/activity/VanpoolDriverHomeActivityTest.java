/*
 * Robolectric tests drive VanpoolDriverHomeActivity against an in-process BackendServer. setUp
 * gives each test a reset server, BOB logged in on this device, location already granted and
 * today's instance id. openWithAliceOnBoard plays ALICE's phone through server calls, launches the
 * screen with BOB's choose-driver-role reply, feeds one fix and waits for the picked counter;
 * start then brings the beacon into range and waits for the counter to change. Tests read the
 * outcome from visible texts, map markers, alert dialogs, the progress bar and more server calls,
 * and tearDown takes any launched activity down through pause, stop and destroy.
 */
package com.lantetix.main.vanpool.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.vanpool.Vanpools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;
import backend.SocketServer;

import static com.lantetix.main.vanpool.Vanpools.ALICE;
import static com.lantetix.main.vanpool.Vanpools.BOB;
import static com.lantetix.main.vanpool.Vanpools.VANPOOL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's vanpool screen, opened as the rider screen opens it after choose-driver-role, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VanpoolDriverHomeActivityTest {
    /**
     * Rebuilt in setUp, so no server state carries over from one test to the next.
     */
    BackendServer server;
    ActivityController<VanpoolDriverHomeActivity> controller;
    VanpoolDriverHomeActivity driver;
    /**
     * BOB's instance id; openWithAliceOnBoard passes it both in the server calls and as the
     * instance_id extra.
     */
    String instance;

    @Before
    public void setUp() throws Exception {
        // fresh also destroys the previous test's scan service, so it has to run before anything
        // else touches the server or the beacons.
        server = Vanpools.fresh();
        // The screen reads BOB's id and token from the stored profile, so its own server calls go
        // out as BOB.
        Vanpools.logInHere(server, BOB);
        // Granted before launch; grantAsked later answers the runtime request the screen makes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Vanpools.instance pulls the id out of the reply with a regex; if the reply has no
        // vanpool_instance id, replaceAll finds no match and the whole reply comes back unchanged.
        instance = Vanpools.instance(server);
    }

    @After
    public void tearDown() {
        // Only tests that launched the screen have a controller to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Alice checks in with her phone (Bob drives), then Bob's screen opens with the choose-driver-role reply and gets one fix. */
    private void openWithAliceOnBoard() {
        // Vanpools.call adds ALICE's user_id, token and today's effective_date; server locations
        // are longitude first, so this point is latitude 45.3470, longitude -75.8050.
        Vanpools.call(server, "/v7/check-vanpool-instance", ALICE, "vanpool_id", VANPOOL, "location", "-75.8050,45.3470");
        // The raw reply becomes the driver_Data extra without being parsed.
        String reply = Vanpools.call(server, "/v7/choose-driver-role", BOB, "vanpool_id", VANPOOL, "vanpool_instance_id", instance,
                "location", "-75.8063,45.3476");
        // With ALICE marked as entered, the screen's counter should read 0\1 before the drive
        // starts and 1\1 after it.
        Vanpools.call(server, "/v7/vanpool-rider-status", ALICE, "vanpool_trip_ID", VANPOOL, "vanpool_instance_ID", instance,
                "status", "entry", "location", "-75.8050,45.3470");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VanpoolDriverHomeActivity.class)
                .putExtra("vanpool_id", VANPOOL).putExtra("instance_id", instance).putExtra("driver_Data", reply);
        controller = AppHost.launch(intent);
        driver = controller.get();
        AppHost.grantAsked(controller);
        // The condition is never true, so this just runs the loopers for 200 ms so the launch can
        // settle before the first fix arrives.
        AppHost.runUntil(() -> false, 200);
        // feedLocation takes latitude first, the reverse of the server's strings.
        AppHost.feedLocation(45.3500, -75.8000);
        // The Java literal "0\\1" is three characters: 0, a backslash, 1.
        assertTrue(AppHost.runUntil(() -> "0\\1".contentEquals(text(R.id.pickedStatus)), 5000));
    }

    /** The van's beacon comes in range: the drive starts and the 10 s rider list begins. */
    private void start() {
        Vanpools.beaconInRange(true);
        // The long wait lets the started scan service notice the beacon and the screen send its
        // start.
        assertTrue(AppHost.runUntil(() -> "1\\1".contentEquals(text(R.id.pickedStatus)), 20000));
    }

    private CharSequence text(int id) {
        return ((TextView) driver.findViewById(id)).getText();
    }

    private GoogleMap map() {
        return ((MapFragment) driver.getFragmentManager().findFragmentById(R.id.mapSector)).getMap();
    }

    /**
     * Asks the server, as ALICE, where she currently sees the driver.
     */
    private String driverLocationSeenByAlice() {
        return Vanpools.call(server, "/v7/vp-rider-location-request", ALICE, "vanpool_instance_ID", instance,
                "driver_id", BOB, "sector", "rider");
    }

    @Test
    public void beaconStartsTheDriveAndTheRiderListArrivesOverTheSocket() {
        openWithAliceOnBoard();
        // Moves the main looper's clock ahead 2 s so the next fix counts as newer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHost.feedLocation(45.3600, -75.7900); // a newer fix: the start and the socket push carry it
        AppHost.runUntil(() -> false, 200);
        start();
        assertTrue(AppHost.visibleTexts(driver).contains("Your vanpool has started with 1 of 1 riders on board. Drive safe!"));
        assertEquals(driver.getString(R.string.finish), text(R.id.backButton).toString());
        assertTrue(AppHost.visibleTexts(driver).contains("Alice Martin has joined the vanpool"));
        // The fix at latitude 45.3600, longitude -75.7900 should come back longitude first as
        // [-75.79,45.36]; the reply itself is the failure message, which costs a second server
        // call.
        assertTrue(driverLocationSeenByAlice(), driverLocationSeenByAlice().contains("\"driver_location\":[-75.79,45.36]"));
    }

    @Test
    public void ridersPanelTogglesAndLocatesARider() {
        openWithAliceOnBoard();
        start();
        View arrow = driver.findViewById(R.id.arrowBtn);
        // The first click hides the rider panel and the second shows it again.
        arrow.performClick();
        assertEquals(View.GONE, driver.findViewById(R.id.activeListLayout).getVisibility());
        arrow.performClick();
        ListView list = driver.findViewById(R.id.activeList);
        assertEquals(View.VISIBLE, driver.findViewById(R.id.activeListLayout).getVisibility());
        // getView(0, null, list) builds a fresh row from the adapter each time, so row 0 can be
        // clicked whether or not the panel is showing; three locates with 300 ms pauses must still
        // leave exactly one matching marker.
        for (int i = 0; i < 3; i++) {
            list.getAdapter().getView(0, null, list).findViewById(R.id.locationBtn).performClick();
            AppHost.runUntil(() -> false, 300);
        }
        assertTrue(AppHost.runUntil(() -> map().getMarkers().stream().filter(this::aliceWhereSheCheckedIn).count() == 1, 5000));
        // Locating a rider leaves the panel hidden.
        assertEquals(View.GONE, driver.findViewById(R.id.activeListLayout).getVisibility());
    }

    private boolean aliceWhereSheCheckedIn(Marker marker) {
        // Exact double comparison works because the marker comes from the same values ALICE
        // checked in with, "-75.8050,45.3470".
        return "Alice Martin".equals(marker.getTitle()) && marker.getPosition().latitude == 45.347 && marker.getPosition().longitude == -75.805;
    }

    @Test
    public void finishingAfterTheStartEndsTheDriveAsFinished() {
        openWithAliceOnBoard();
        start();
        // Calls the click handler directly, passing it the back button.
        driver.OnBackButtonClick(driver.findViewById(R.id.backButton));
        // Confirms the finish question.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .equals("Your vanpool has finished. 1 riders were on board."), 5000));
        // Dismisses the summary, after which the screen must close.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> driver.isFinishing(), 2000));
    }

    @Test
    public void reachingTheEndFinishesTheDriveOnce() {
        openWithAliceOnBoard();
        start();
        String finished = "Your vanpool has finished. 1 riders were on board.";
        AppHost.feedLocation(45.4236, -75.7009); // Parliament Hill, the vanpool's end
        // Waits for the finish summary that reaching the end point triggers.
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && finished.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 5000));
        AppHost.feedLocation(45.4237, -75.7008); // a later fix there asks for nothing more
        AppHost.runUntil(() -> false, 500);
        // The latest dialog still carries the same summary after the second fix at the end point.
        assertEquals(finished, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void leavingBeforeTheStartTellsTheServerNothing() {
        openWithAliceOnBoard();
        driver.OnBackButtonClick(driver.findViewById(R.id.backButton));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> driver.isFinishing(), 2000));
        // The test then asks the server to start the instance as BOB; getting success shows the
        // early exit did not end or start the drive on the server.
        assertTrue(Vanpools.call(server, "/v7/start-vanpool", BOB, "vanpool_trip_ID", VANPOOL, "vanpool_instance_ID", instance)
                .contains("\"status\":\"success\""));
    }

    @Test
    public void rewardMarksItsPlaceAndItsBarStartsEmpty() {
        openWithAliceOnBoard();
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the start popup's bar runs full
        JsonObject reward = new JsonObject();
        reward.addProperty("message_title", "HOV lane");
        reward.addProperty("message", "You used the HOV lane.");
        JsonArray at = new JsonArray();
        // reward_location is longitude first, so the marker should sit at latitude 45.38,
        // longitude -75.75.
        at.add(-75.75);
        at.add(45.38);
        reward.add("reward_location", at);
        // reward_type is sent as a number while reward_status is a string.
        reward.addProperty("reward_type", 2);
        reward.addProperty("reward_status", "success");
        // emit must report true, so the test fails right here if the push never reaches BOB.
        assertTrue(SocketServer.of(server).emit(BOB, "carpool reward", reward));
        assertTrue(AppHost.runUntil(() -> map().getMarkers().stream().anyMatch(m -> "HOV lane".equals(m.getTitle())
                && m.getPosition().latitude == 45.38 && m.getPosition().longitude == -75.75), 5000));
        // 1.5 s later the reward's bar has to be below 100, meaning it did not take over the full
        // bar left by the start popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(((ProgressBar) driver.findViewById(R.id.progressBarNew)).getProgress() < 100);
    }

    @Test
    public void aStartWithARiderOnBoardEarnsTheHovRewardThatTheBellLists() {
        openWithAliceOnBoard();
        start();
        // the drive's next 10 s request after the start earns it
        assertTrue(AppHost.runUntil(() -> map().getMarkers().stream().anyMatch(m -> "HOV lane".equals(m.getTitle())), 15000));
        driver.findViewById(R.id.notificatonBtn).performClick();
        ListView list = driver.findViewById(R.id.listView);
        // The notification list has to hold exactly one entry: the HOV reward.
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
        assertTrue(AppHost.visibleTexts(driver).contains("With 1 riders on board your vanpool may drive in the HOV lane."));
    }

    @Test
    public void neverAskAgainNamesThePermissionsAsked() {
        // Launched with only vanpool_id and no grantAsked, so the permission request is still
        // open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VanpoolDriverHomeActivity.class).putExtra("vanpool_id", VANPOOL);
        controller = AppHost.launch(intent);
        driver = controller.get();
        String[] asked = shadowOf(driver).getLastRequestedPermission().requestedPermissions;
        // Answers request code 1 with PERMISSION_DENIED, which is -1, for both entries.
        driver.onRequestPermissionsResult(1, asked, new int[]{-1, -1});
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The dialog text is the failure message, so a mismatch shows what was actually said.
        assertTrue(message, message.startsWith("CALL PHONE, SEND SMS"));
    }
}
