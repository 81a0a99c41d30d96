/*
 * Tests the upcoming rides and upcoming drives fragments, named by class-name strings and hosted
 * through RidesFixture.host. Their data comes from fixture users created in each test, with times
 * two days ahead. list logs a user in, hosts the fragment and waits for an exact row count. tap
 * clicks a row and returns the next started intent. swipeDelete slides a row open, taps its Delete
 * area, reads the dialog's message and presses the negative button. The tests check row order,
 * where each tap leads, and that deleting removes a ride on the server or frees a paired rider.
 */
package com.lantetix.main.fragments.upcoming;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.RidesFixture;
import com.lantetix.main.activities.searchlist.later.SearchDriversActivityLater;
import com.lantetix.main.activities.trip.UpcomingTripFlagListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upcoming rides and drives lists of HomeActivity's drawer: rows from the stand-in, a tap to go on, a swipe to delete. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingListsTest {
    /**
     * The fragments are given by class name and passed to RidesFixture.host as strings.
     */
    static final String RIDES = "com.lantetix.main.fragments.upcoming.UpcomingRideListFragment";
    static final String DRIVES = "com.lantetix.main.fragments.upcoming.UpcomingTripListFragment";
    final RidesFixture f = new RidesFixture();
    /**
     * Unpaired items are set two days ahead, and paired ones one further day later.
     */
    final long at = System.currentTimeMillis() + 2 * RidesFixture.DAY;

    private ListView list(State.User user, String fragment, int rows) {
        RidesFixture.logIn(user);
        FragmentActivity host = RidesFixture.host(fragment);
        ListView list = host.findViewById(R.id.list);
        // Waits up to 5000 ms for exactly the expected number of rows, then returns the list.
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows, 5000));
        return list;
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Intent tap(ListView list, int row) {
        // The row index is passed as both the position and the id.
        list.performItemClick(list.getChildAt(row), row, row);
        return AppHost.nextStarted(500);
    }

    /** Slides the row left past half its Delete item, then taps Delete and confirms. */
    private static String swipeDelete(ListView list, int row) {
        // The menu width is 90 dp in pixels. The drag starts 5 px inside the right edge, moves
        // half the menu width, then the menu width plus 20 px, and lifts there.
        float menu = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, list.getResources().getDisplayMetrics());
        float right = list.getWidth() - 5, y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
        touch(list, y, right, right - menu / 2, right - menu - 20, right - menu - 20);
        // The tap lands half the menu width left of the drag's starting point, which is within the
        // Delete item at the right edge.
        touch(list, y, right - menu / 2, right - menu / 2);
        // The negative button is the one that goes ahead with the deletion here, as the following
        // row counts and server checks show.
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return message;
    }

    private static void touch(ListView list, float y, float... xs) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, xs[i], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aRideWithoutDriverOpensTheSearchAndAPairedOneItsDetails() {
        State.User rider = f.user("Kim"), driver = f.user("Lou");
        String unpaired = f.ride(rider, at);
        String tripId = f.drive(driver, at + RidesFixture.DAY, "0.50");
        String paired = f.pair(driver, tripId, rider, at + RidesFixture.DAY);
        ListView list = list(rider, RIDES, 2);
        // The paired ride is listed first even though it is a day later than the unpaired one.
        assertEquals("Lou", text(list, 0, R.id.name)); // newly paired: first
        assertEquals(list.getContext().getString(R.string.no_driver), text(list, 1, R.id.name));
        Intent search = tap(list, 1);
        assertEquals(SearchDriversActivityLater.class.getName(), AppHost.target(search));
        // A ride with no driver opens the driver search for that same ride id.
        assertEquals(unpaired, search.getStringExtra("ride_id"));
        Intent details = tap(list, 0);
        assertEquals("com.lantetix.main.activities.ride.UpcomingRideDetailsActivity", AppHost.target(details));
        assertEquals(paired, details.getStringExtra("ride_id"));
        assertEquals(tripId, details.getStringExtra("trip_id"));
    }

    @Test
    public void swipingARideAwayDeletesIt() {
        State.User rider = f.user("Max");
        f.ride(rider, at);
        ListView list = list(rider, RIDES, 1);
        assertEquals(list.getContext().getString(R.string.delete_unpair_ride_msg), swipeDelete(list, 0));
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getCount() == 0, 5000));
        // The server no longer lists any upcoming ride for this rider.
        assertEquals(0, f.call("/v7/upcoming-trip", rider, "sector", "rider").getAsJsonArray("data").size());
    }

    @Test
    public void aFlaggedDriveOpensItsFlagsAndSwipingAPairedOneAwayFreesTheRide() {
        State.User driver = f.user("Ned"), flagger = f.user("Ola"), rider = f.user("Pat");
        String flagged = f.drive(driver, at, "0.50");
        // A second user flags the first drive from a ride of their own.
        f.call("/v7/flag-driver-later", flagger, "ride_id", f.ride(flagger, at), "trip_id", flagged);
        String paired = f.drive(driver, at + RidesFixture.DAY, "0.50");
        f.pair(driver, paired, rider, at + RidesFixture.DAY);
        ListView list = list(driver, DRIVES, 2);
        assertEquals(list.getContext().getString(R.string.waiting_rider), text(list, 0, R.id.name)); // a new flag: first
        // The flag column shows one flag on that drive.
        assertEquals("1", text(list, 0, R.id.flag));
        Intent flags = tap(list, 0);
        assertEquals(UpcomingTripFlagListActivity.class.getName(), AppHost.target(flags));
        assertEquals(flagged, flags.getStringExtra("trip_id"));
        assertEquals("Pat", text(list, 1, R.id.name));
        // Deleting the paired drive shows this message.
        assertEquals(list.getContext().getString(R.string.cancel_dialog_unpaired), swipeDelete(list, 1));
        assertTrue(AppHost.runUntil(() -> list.getAdapter().getCount() == 1, 5000));
        // The rider's ride is still listed after the drive is deleted, but its driverInfo status
        // is now "error".
        assertEquals("error", f.call("/v7/upcoming-trip", rider, "sector", "rider").getAsJsonArray("data").get(0)
                .getAsJsonObject().getAsJsonObject("driverInfo").get("status").getAsString());
    }
}
