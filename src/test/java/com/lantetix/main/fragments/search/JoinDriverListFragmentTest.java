/*
 * Tests the join-driver list fragment in an empty host activity. Before each test it grants fine
 * location, feeds a fix at the fixture's point and logs a rider in. show builds the host, adds the
 * fragment synchronously and keeps android.R.id.list. Drives created through the fixture, before
 * or after show, appear as rows. The tests cover joining a drive, the no-carpool alert that leads
 * home, relisting after a stop and start while the refresh keeps running, and sorting by price.
 */
package com.lantetix.main.fragments.search;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.RidesFixture;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.tracking.now.TrackDriverActivity;
import com.lantetix.main.adapters.searchlist.JoinDriverListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining a nearby carpool now, from the list HomeActivity's drawer shows. */
@RunWith(RobolectricTestRunner.class)
public class JoinDriverListFragmentTest {
    /** Stands in for HomeActivity's content frame. */
    public static class Host extends FragmentActivity {
    }

    final RidesFixture f = new RidesFixture();
    final State.User rider = f.user("Jo");
    /**
     * Every drive in these tests departs 30 minutes from when the test object is built.
     */
    final long soon = System.currentTimeMillis() + 30 * RidesFixture.MINUTE;
    /**
     * Assigned in show. Every test here calls show, so tearDown always has a host to stop.
     */
    ActivityController<Host> host;
    ListView list;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.feedLocation(f.lat, f.lng);
        RidesFixture.logIn(rider);
    }

    @After
    public void tearDown() {
        host.pause().stop(); // ends the 5 s refresh
    }

    private void show() {
        host = Robolectric.buildActivity(Host.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JoinDriverListFragment()).commitNow();
        list = host.get().findViewById(android.R.id.list);
    }

    private int rows() {
        // A list with no adapter counts as zero rows, so the runUntil checks can poll before the
        // first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void joiningPairsTheRiderWithTheDrive() {
        State.User driver = f.user("Ann");
        String tripId = f.drive(driver, soon, "0.50");
        show();
        assertTrue(AppHost.runUntil(() -> rows() == 1, 5000));
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.name_text)).getText().toString());
        // Flagging the driver's row raises an alert, and accepting it joins the drive.
        list.getChildAt(0).findViewById(R.id.flag_button).performClick();
        RidesFixture.ok(RidesFixture.alert());
        assertEquals(TrackDriverActivity.class.getName(), AppHost.target(AppHost.nextStarted(1000))); // its driver is not online: agreed
        // The rider's upcoming ride now names the drive's trip_id, which shows the pairing was
        // stored on the server.
        JsonObject ride = f.call("/v7/upcoming-trip", rider, "sector", "rider").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(tripId, ride.getAsJsonObject("driverInfo").get("trip_id").getAsString());
    }

    @Test
    public void noCarpoolNearbySendsTheRiderHome() {
        show();
        assertEquals("The feature can only be used when a nearby existing carpool is available to join",
                RidesFixture.message(RidesFixture.alert()));
        RidesFixture.ok(RidesFixture.alert());
        assertEquals(HomeActivity.class.getName(), AppHost.target(AppHost.nextStarted(1000)));
    }

    @Test
    public void comingBackListsTheCarpoolsAgainAndKeepsRefreshing() {
        f.drive(f.user("Bea"), soon, "0.50");
        show();
        assertTrue(AppHost.runUntil(() -> rows() == 1, 5000));
        // A full pause, stop, start and resume cycle, as when the user leaves the screen and comes
        // back.
        host.pause().stop().start().resume();
        assertTrue(AppHost.runUntil(() -> rows() == 1, 5000));
        assertEquals("1 drivers found", ((TextView) host.get().findViewById(R.id.messageTextView)).getText().toString());
        f.drive(f.user("Cal"), soon, "0.50"); // picked up by the 5 s refresh, which runs again after the return
        // 7000 ms allows one 5 s refresh period plus the time for the request to return.
        assertTrue(AppHost.runUntil(() -> rows() == 2, 7000));
    }

    @Test
    public void sortingByPriceComparesAmounts() {
        f.drive(f.user("Ten"), soon, "1.50");
        f.drive(f.user("Nine"), soon, "1.30");
        show();
        assertTrue(AppHost.runUntil(() -> rows() == 2, 5000));
        ((Spinner) host.get().findViewById(R.id.spinnerValue)).setSelection(3);
        // Idling the main looper runs the spinner's selection callback. Index 3 is the option this
        // test uses to sort by price, and 1.30 must come before 1.50.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Nine", ((JoinDriverListItem) list.getAdapter().getItem(0)).getDriverName());
        assertEquals("Ten", ((JoinDriverListItem) list.getAdapter().getItem(1)).getDriverName());
    }
}
