/*
 * Runs the later driver search for an unpaired ride. The fixture schedules two drives, Dora's on
 * the ride's day and Otto's a day later, then stores the rider's ride and logs the rider in. The
 * screen is launched with the ride id and both ends. The test waits for the list adapter, checks
 * that only Dora's drive is listed, and flags it. The flag is checked in three places: the alert,
 * the row's button text, and the driver's upcoming trip as the backend reports it.
 */
package com.lantetix.main.activities.searchlist.later;

import android.content.Intent;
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

/** An unpaired later ride: the rider searches, finds a scheduled drive, and flags it to its driver. */
@RunWith(RobolectricTestRunner.class)
public class SearchDriversActivityLaterTest {

    @Test
    public void findsTheScheduledDriveAndTheFlagReachesTheDriver() {
        RidesFixture f = new RidesFixture();
        State.User driver = f.user("Dora"), rider = f.user("Rick"), other = f.user("Otto");
        long at = System.currentTimeMillis() + 2 * RidesFixture.DAY;
        f.drive(driver, at, "0.50");
        f.drive(other, at + RidesFixture.DAY, "0.50"); // another day: not for this ride
        String rideId = f.ride(rider, at);
        RidesFixture.logIn(rider);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDriversActivityLater.class)
                .putExtra("ride_id", rideId).putExtra("lngLatFromString", f.at(0.01)).putExtra("lngLatToString", f.at(0.04))
                .putExtra("currentLngLatString", "");
        SearchDriversActivityLater screen = AppHost.<SearchDriversActivityLater>launch(intent).get();
        ListView list = screen.findViewById(R.id.list);
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null, 5000));
        // Only the drive on the ride's day is counted.
        assertEquals(1, list.getAdapter().getCount());
        TextView flag = list.getChildAt(0).findViewById(R.id.flag_button);
        assertEquals("Dora", ((TextView) list.getChildAt(0).findViewById(R.id.name_text)).getText().toString());
        assertEquals("Flag", flag.getText().toString());

        flag.performClick();
        assertEquals("Dora is asked to take you along.", RidesFixture.message(RidesFixture.alert()));
        // The row is looked up again after the click instead of reusing flag, so the text read is
        // what the list shows now.
        assertEquals("Flagged", ((TextView) list.getChildAt(0).findViewById(R.id.flag_button)).getText().toString());
        JsonObject drive = f.call("/v7/upcoming-trip", driver, "sector", "driver").getAsJsonArray("data").get(0).getAsJsonObject();
        // On the driver's side the drive now counts one flag, and its notification status is new.
        assertEquals("1", drive.get("flag_no").getAsString());
        assertEquals("new", drive.get("notification_status").getAsString());
    }
}
