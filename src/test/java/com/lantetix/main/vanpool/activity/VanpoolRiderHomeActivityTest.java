/*
 * Robolectric tests drive VanpoolRiderHomeActivity with ALICE logged in on this device and
 * location granted. openFromPush stores the beacon id, launches the screen with the push's extras,
 * grants, feeds one fix and waits until the check reply's start address is on screen. bobDrives
 * has BOB take the driver role on the server, either before opening, so the screen shows him, or
 * while ALICE's volunteer question is up, so her answer gets refused. Beacon range is switched
 * through Vanpools to trigger the driver question, check-in and check-out, and dialogMessage reads
 * whichever dialog results.
 */
package com.lantetix.main.vanpool.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.storage.LanteTixStroage;
import com.lantetix.main.vanpool.Vanpools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

import static com.lantetix.main.vanpool.Vanpools.ALICE;
import static com.lantetix.main.vanpool.Vanpools.BOB;
import static com.lantetix.main.vanpool.Vanpools.VANPOOL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rider's vanpool screen, opened as the refresh_rider push opens it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VanpoolRiderHomeActivityTest {
    BackendServer server;
    ActivityController<VanpoolRiderHomeActivity> controller;
    VanpoolRiderHomeActivity rider;

    @Before
    public void setUp() throws Exception {
        // A reset server per test, so any driver, check-in or instance is created by the test
        // itself.
        server = Vanpools.fresh();
        Vanpools.logInHere(server, ALICE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opened as the push opens it (beacon id stored, vanpool_id extra), permissions granted, one fix, the check answered. */
    private void openFromPush() {
        // Stored before launch, just as the push flow stores it before opening the screen.
        LanteTixStroage.setbeaconID(Vanpools.BEACON.toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VanpoolRiderHomeActivity.class)
                .putExtra("vanpool_id", VANPOOL).putExtra("message", "Your vanpool is ready").putExtra("sector", "refresh_rider");
        controller = AppHost.launch(intent);
        rider = controller.get();
        AppHost.grantAsked(controller);
        AppHost.runUntil(() -> false, 200);
        // Latitude first; this fix is near the vanpool's start point.
        AppHost.feedLocation(45.3480, -75.8060);
        // The start address appears only once the check reply has been handled, so later tests can
        // rely on the vanpool data being loaded.
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(rider).contains("Bayshore Park and Ride"), 8000));
    }

    private void bobDrives() {
        // Vanpools.instance makes BOB's check first, so the instance exists before he takes the
        // wheel; his location becomes latitude 45.37, longitude -75.76, as bobAtHisLastLocation
        // expects.
        Vanpools.call(server, "/v7/choose-driver-role", BOB, "vanpool_id", VANPOOL,
                "vanpool_instance_id", Vanpools.instance(server), "location", "-75.7600,45.3700");
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives "" when there is no dialog or it has been dismissed, so runUntil conditions can
        // compare strings without null checks.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : "";
    }

    @Test
    public void checkShowsTheVanpoolWithNoDriverYet() {
        openFromPush();
        List<String> texts = AppHost.visibleTexts(rider);
        assertTrue(texts.contains("Parliament Hill"));
        assertTrue(texts.contains(rider.getString(R.string.driver_not_confirmed)));
        // The pattern accepts values from 10.x up to 19.x followed by " KM", for example "12.4
        // KM".
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("1[0-9]\\.\\d+ KM")));
        // With no driver confirmed there is no one to call.
        assertEquals(View.GONE, rider.findViewById(R.id.callBtn).getVisibility());
        controller.pause().resume(); // coming back asks for no second map: one receiver stays registered
        AppHost.runUntil(() -> false, 200);
        // Exactly one receiver may remain for DeviceDiscoveredAction after the pause and resume.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("DeviceDiscoveredAction")).size());
    }

    @Test
    public void volunteeringAsDriverOpensTheDriverScreen() {
        openFromPush();
        // The beacon is in range but the vanpool has no driver, so ALICE is asked to drive.
        Vanpools.beaconInRange(true);
        assertTrue(AppHost.runUntil(() -> dialogMessage().equals("Do you want to be the driver?"), 5000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits up to 5 s for the next activity the app starts.
        Intent next = AppHost.nextStarted(5000);
        assertEquals(VanpoolDriverHomeActivity.class.getName(), AppHost.target(next));
        assertEquals(VANPOOL, next.getStringExtra("vanpool_id"));
        // The driver reply names ALICE as the driver.
        assertTrue(next.getStringExtra("driver_Data").contains("\"driver_id\":\"" + ALICE + "\""));
        assertTrue(rider.isFinishing());
    }

    @Test
    public void volunteeringAfterAnotherMemberTookTheWheelShowsWhy() {
        openFromPush();
        Vanpools.beaconInRange(true);
        assertTrue(AppHost.runUntil(() -> dialogMessage().equals("Do you want to be the driver?"), 5000));
        // BOB takes the wheel after the question appears but before ALICE answers it.
        bobDrives();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> dialogMessage().equals("Bob Tremblay is already driving this vanpool."), 5000));
        // A zero wait checks that nothing was started at all.
        assertEquals(null, AppHost.nextStarted(0));
    }

    @Test
    public void riderChecksInOnTheBeaconAndOutWhenItIsGone() {
        checkInAndOut();
    }

    @Test
    public void theBackArrowLeavesOnceTheRiderIsCheckedOut() {
        checkInAndOut();
        rider.OnBackButtonClick(null);
        assertTrue(rider.isFinishing()); // not the leave question, whose back-exit the server refuses for a rider not on board
    }

    private void checkInAndOut() {
        // BOB drives before the screen opens, so the check reply already names him.
        bobDrives();
        openFromPush();
        assertTrue(AppHost.visibleTexts(rider).contains("Bob T."));
        Vanpools.beaconInRange(true);
        assertTrue(AppHost.runUntil(() -> dialogMessage().equals("You have checked in to the vanpool with Bob."), 5000));
        // The negative button just dismisses the check-in notice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Vanpools.beaconInRange(false);
        AppHost.runUntil(() -> false, 200);
        // Moves the main looper's clock 41 s ahead with the beacon gone, which is long enough for
        // the screen to report the check-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertTrue(AppHost.runUntil(() -> dialogMessage().startsWith("You have checked out"), 5000));
    }

    @Test
    public void checkedInRiderLeavesAfterConfirming() {
        bobDrives();
        openFromPush();
        Vanpools.beaconInRange(true);
        assertTrue(AppHost.runUntil(() -> dialogMessage().startsWith("You have checked in"), 5000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The handler never needs the view here, so null is passed.
        rider.OnBackButtonClick(null);
        assertEquals(rider.getString(R.string.cancel_message), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> rider.isFinishing(), 5000));
        // After she leaves, an exit as ALICE answers "not checked in", so the confirmed leave
        // already checked her out on the server.
        assertTrue(Vanpools.call(server, "/v7/vanpool-rider-status", ALICE, "vanpool_instance_ID", Vanpools.instance(server),
                "status", "exit").contains("not checked in"));
    }

    @Test
    public void riderCallsMessagesAndLocatesTheDriverBeforeCheckingIn() {
        bobDrives();
        openFromPush();
        rider.findViewById(R.id.callBtn).performClick();
        // Each button's started intent carries the driver's number in its data, as a tel: or sms:
        // URI.
        assertEquals("tel:4165550102", AppHost.nextStarted(1000).getDataString());
        rider.findViewById(R.id.textBtn).performClick();
        assertEquals("sms:4165550102", AppHost.nextStarted(1000).getDataString());
        rider.findViewById(R.id.locationBtn).performClick();
        MapFragment map = (MapFragment) rider.getFragmentManager().findFragmentById(R.id.mapSector);
        // The locate button should add a marker for BOB at the point where he took the wheel.
        assertTrue(AppHost.runUntil(() -> map.getMap().getMarkers().stream().anyMatch(this::bobAtHisLastLocation), 5000));
    }

    private boolean bobAtHisLastLocation(Marker marker) {
        return "Bob Tremblay".equals(marker.getTitle()) && marker.getPosition().latitude == 45.37 && marker.getPosition().longitude == -75.76;
    }

    @Test
    public void openWithoutVanpoolIdShowsTheStoredTripStartAsFrom() {
        // Stored before launch; with no vanpool_id extra, the screen falls back on this saved
        // response.
        LanteTixStroage.setVanpoolResponse("{\"vanpool_id\":\"2\",\"driver_info\":{\"name\":\"none\"},\"start_location\":[-75.8063,45.3476]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VanpoolRiderHomeActivity.class)
                .putExtra("startAddtess", "Bayshore").putExtra("endAddress", "Downtown").putExtra("distance", "12km");
        controller = AppHost.launch(intent);
        rider = controller.get();
        AppHost.runUntil(() -> false, 200);
        AppHost.feedLocation(45.3480, -75.8060);
        assertTrue(AppHost.runUntil(() -> "Bayshore".contentEquals(((TextView) rider.findViewById(R.id.fromAddress)).getText()), 5000));
        assertEquals("Downtown", ((TextView) rider.findViewById(R.id.toaddress)).getText().toString());
    }
}
