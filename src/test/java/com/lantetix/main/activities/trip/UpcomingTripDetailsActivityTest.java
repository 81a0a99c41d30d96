/*
 * Robolectric tests for the driver's upcoming-drive details screen, built on RidesFixture: each
 * test instance books a fresh drive two days ahead for one driver, opens the screen through open,
 * and deletes the drive through confirmDelete, then checks the dialog's text and what the server
 * lists afterwards.
 */
package com.lantetix.main.activities.trip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.RidesFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The driver's upcoming drive: its flags, its rider, and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingTripDetailsActivityTest {
    /**
     * Given by name, as RidesFixture.launch takes the class as a string.
     */
    static final String SCREEN = "com.lantetix.main.activities.trip.UpcomingTripDetailsActivity";
    final RidesFixture f = new RidesFixture();
    final State.User driver = f.user("Gus");
    final long at = System.currentTimeMillis() + 2 * RidesFixture.DAY;
    /**
     * Initialised after f, driver and at, whose values it needs.
     */
    final String tripId = f.drive(driver, at, "0.50");

    private Activity open(String rideId) {
        RidesFixture.logIn(driver);
        Activity screen = RidesFixture.launch(SCREEN, new Intent().putExtra("trip_id", tripId).putExtra("ride_id", rideId).putExtra("flag_no", ""));
        TextView date = screen.findViewById(R.id.date);
        // The date field filling shows that the screen has loaded the drive's details.
        assertTrue(AppHost.runUntil(() -> date.getText().length() > 0, 5000));
        return screen;
    }

    private String confirmDelete(Activity screen) {
        screen.findViewById(R.id.cancelButton).performClick();
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.runUntil(screen::isFinishing, 5000));
        return message;
    }

    @Test
    public void aFlaggedDriveOpensItsFlagList() {
        State.User rider = f.user("Flo");
        f.call("/v7/flag-driver-later", rider, "ride_id", f.ride(rider, at), "trip_id", tripId);
        // The ride id given is the literal o, as this drive has a flag but no paired ride.
        Activity screen = open("o");
        // The count in the text is the one flag posted above.
        assertEquals("See the 1 riders who flagged you", ((TextView) screen.findViewById(R.id.BtnText)).getText().toString());
        screen.findViewById(R.id.flagOrCallBtn).performClick();
        Intent flags = AppHost.nextStarted(500);
        assertEquals(UpcomingTripFlagListActivity.class.getName(), AppHost.target(flags));
        assertEquals(tripId, flags.getStringExtra("trip_id"));
        assertEquals(screen.getString(R.string.delete_unpair_drive_msg), confirmDelete(screen));
        assertEquals(0, f.call("/v7/upcoming-trip", driver, "sector", "driver").getAsJsonArray("data").size());
    }

    @Test
    public void aPairedDriveTextsItsRiderAndDeletingFreesTheRide() {
        State.User rider = f.user("Ivy");
        String rideId = f.pair(driver, tripId, rider, at);
        Activity screen = open(rideId);
        assertEquals("Ivy", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        screen.findViewById(R.id.flagOrCallBtn).performClick();
        assertEquals("sms:" + rider.phone, AppHost.nextStarted(500).getDataString());
        assertEquals(screen.getString(R.string.cancel_dialog_unpaired), confirmDelete(screen));
        // Once deleted, the rider's upcoming ride must report status error for its driver info.
        JsonObject ride = f.call("/v7/upcoming-trip", rider, "sector", "rider").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("error", ride.getAsJsonObject("driverInfo").get("status").getAsString());
    }
}
