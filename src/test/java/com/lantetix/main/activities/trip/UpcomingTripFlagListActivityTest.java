/*
 * Drives the flag-list screen under Robolectric against the test fixture's backend. Each test adds
 * riders who flag the driver's later drive through the flag endpoint. It then opens the screen for
 * that trip as the logged-in driver and acts on the rows. The fixture, driver, departure time and
 * trip id are instance fields, so every test starts from one fresh drive three days out. Flags
 * must be made before open(), because rows are read as soon as the adapter appears. Results are
 * checked on screen and by reading each side's upcoming trips back from the fixture.
 */
package com.lantetix.main.activities.trip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.RidesFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver answers the riders who flagged a later drive. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingTripFlagListActivityTest {
    final RidesFixture f = new RidesFixture();
    final State.User driver = f.user("Dan");
    /**
     * Three days ahead keeps the drive upcoming; flag() books each rider's ride at this same time
     * so it can match the drive.
     */
    final long at = System.currentTimeMillis() + 3 * RidesFixture.DAY;
    /**
     * The drive's id, sent in every flag and passed to the screen as its trip_id extra.
     */
    final String tripId = f.drive(driver, at, "0.40");

    /**
     * Logs in as the driver and launches the screen for the given trip id. It waits up to 5000 ms
     * for the list's adapter and fails the test if none appears, since rows exist only after that.
     */
    private ListView open(String trip) {
        RidesFixture.logIn(driver);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpcomingTripFlagListActivity.class).putExtra("trip_id", trip);
        ListView list = AppHost.launch(intent).get().findViewById(R.id.list);
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 5000));
        return list;
    }

    /**
     * Creates a rider, books that rider a ride at the drive's time, and flags this drive with that
     * ride, so each call adds one row to the driver's list.
     */
    private State.User flag(String name) {
        State.User rider = f.user(name);
        f.call("/v7/flag-driver-later", rider, "ride_id", f.ride(rider, at), "trip_id", tripId);
        return rider;
    }

    @Test
    public void acceptingPairsTheRideOnBothSides() {
        State.User rita = flag("Rita");
        ListView list = open(tripId);
        assertEquals("Rita", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Confirming opens an alert; only pressing its OK finishes the screen with RESULT_OK.
        list.getChildAt(0).findViewById(R.id.confirmBtn).performClick();
        RidesFixture.ok(RidesFixture.alert());
        Activity screen = (Activity) list.getContext();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Pairing is checked from both sides: the driver's first upcoming drive names the rider,
        // and the rider's first upcoming ride carries this trip id.
        JsonObject drive = f.call("/v7/upcoming-trip", driver, "sector", "driver").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Rita", drive.getAsJsonObject("riderInfo").get("first_name").getAsString());
        JsonObject ride = f.call("/v7/upcoming-trip", rita, "sector", "rider").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(tripId, ride.getAsJsonObject("driverInfo").get("trip_id").getAsString());
    }

    @Test
    public void decliningGreysTheRowTappedInAScrolledList() {
        // Twelve flags, R0 to R11, make the list taller than the screen, so rows are reused while
        // scrolling.
        for (int i = 0; i < 12; i++) {
            flag("R" + i);
        }
        ListView list = open(tripId);
        // Puts position 9 at the top; idling the main looper lays the list out, and first > 0
        // proves it really scrolled.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0);
        // Child indexes count from the first visible row, so adapter position 10 is child 10 -
        // first; with first = 9 that is child 1.
        View row = list.getChildAt(10 - first);
        assertEquals("R10", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.findViewById(R.id.declineBtn).performClick();
        assertEquals(row.getContext().getString(R.string.success), shadowOf(RidesFixture.alert()).getTitle().toString());
        // The tapped row itself turns to Declined on a gray background and still shows R10.
        assertEquals("Declined", ((Button) row.findViewById(R.id.declineBtn)).getText().toString());
        assertEquals(Color.GRAY, ((ColorDrawable) row.findViewById(R.id.topLayout).getBackground()).getColor());
        assertEquals("R10", ((TextView) row.findViewById(R.id.name)).getText().toString());
        RidesFixture.ok(RidesFixture.alert());
        for (int step = 0; step < 11; step++) { // back up a row at a time: each reused row shows its own rider's state
            // Each step scrolls up by one row plus its divider; every visible row is checked after
            // each step, so a recycled view showing another rider's declined state would fail.
            list.scrollListBy(-row.getHeight() - list.getDividerHeight());
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View shown = list.getChildAt(i);
                boolean r10 = "R10".equals(((TextView) shown.findViewById(R.id.name)).getText().toString());
                assertEquals(r10 ? "Declined" : "Decline", ((Button) shown.findViewById(R.id.declineBtn)).getText().toString());
                // Only the declined rider's confirm button is disabled.
                assertEquals(!r10, shown.findViewById(R.id.confirmBtn).isEnabled());
            }
        }
        // Ending on R0 shows the scroll reached the top.
        assertEquals("R0", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aRefusedListShowsTheServersMessage() {
        // An unknown trip id makes the server refuse, and the screen shows that refusal's text in
        // an alert.
        open("no-such-trip");
        assertEquals("This drive no longer exists.", RidesFixture.message(RidesFixture.alert()));
    }
}
