/*
 * Runs the rider's upcoming ride screen against the test backend in three cases: a ride paired
 * with a driver, a ride without one, and a deletion. open logs the rider in, launches the screen
 * with the ride and trip ids, and waits until the details have loaded. The button's target is
 * checked through the intent the screen starts next. The deletion is checked through the
 * confirmation dialog and the backend's upcoming list.
 */
package com.lantetix.main.activities.ride;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.RidesFixture;
import com.lantetix.main.activities.searchlist.later.SearchDriversActivityLater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rider's upcoming ride: map, driver, and the one button that texts the driver or searches for one. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingRideDetailsActivityTest {
    static final String SCREEN = "com.lantetix.main.activities.ride.UpcomingRideDetailsActivity";
    final RidesFixture f = new RidesFixture();
    final State.User rider = f.user("Pia");
    /**
     * The ride is two days ahead, so it counts as upcoming rather than live.
     */
    final long at = System.currentTimeMillis() + 2 * RidesFixture.DAY;

    /**
     * open waits up to 5000 ms for the date text to fill, which shows the ride details have been
     * bound, before any test reads the screen.
     */
    private Activity open(String rideId, String tripId) {
        RidesFixture.logIn(rider);
        Activity screen = RidesFixture.launch(SCREEN, new Intent().putExtra("ride_id", rideId).putExtra("trip_id", tripId));
        TextView date = screen.findViewById(R.id.date);
        assertTrue(AppHost.runUntil(() -> date.getText().length() > 0, 5000));
        return screen;
    }

    @Test
    public void aPairedRideShowsPickupAndDropAndTextsTheDriver() {
        State.User driver = f.user("Hal");
        String tripId = f.drive(driver, at, "0.50");
        Activity screen = open(f.pair(driver, tripId, rider, at), tripId);
        assertEquals("Hal", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.mapSector)).getMap();
        LatLng pick = new LatLng(f.lat + 0.01, f.lng + 0.01), drop = new LatLng(f.lat + 0.04, f.lng + 0.04);
        // The markers are checked by order: the drop marker comes first, then the pickup, and the
        // camera is centred on the pickup.
        assertEquals(drop.latitude, map.getMarkers().get(0).getPosition().latitude, 1e-9); // the "to" marker
        assertEquals(pick.latitude, map.getMarkers().get(1).getPosition().latitude, 1e-9);
        assertEquals(pick.latitude, map.getCameraPosition().target.latitude, 1e-9);
        screen.findViewById(R.id.callOrSearchDriver).performClick();
        Intent sms = AppHost.nextStarted(500);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // With a driver paired, the button opens an sms: URI carrying the driver's phone number.
        assertEquals("sms:" + driver.phone, sms.getDataString());
    }

    @Test
    public void withoutADriverTheButtonSearchesForOne() {
        String rideId = f.ride(rider, at);
        // o is passed as the trip id for a ride that has no driver.
        Activity screen = open(rideId, "o");
        Button button = screen.findViewById(R.id.callOrSearchDriver);
        assertEquals(screen.getString(R.string.search_driver), button.getText().toString());
        button.performClick();
        Intent search = AppHost.nextStarted(500);
        assertEquals(SearchDriversActivityLater.class.getName(), AppHost.target(search));
        assertEquals(rideId, search.getStringExtra("ride_id"));
        // The search receives the ride's pickup, 0.01 degrees north-east of the test's place, as
        // lat,lng.
        assertEquals((f.lat + 0.01) + "," + (f.lng + 0.01), search.getStringExtra("latLngFromString"));
    }

    @Test
    public void deletingTheRideRemovesItFromTheRidersList() {
        Activity screen = open(f.ride(rider, at), "o");
        screen.findViewById(R.id.cancelButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(screen).contains(screen.getString(R.string.delete_unpair_ride_msg)));
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.runUntil(screen::isFinishing, 5000));
        assertEquals(0, f.call("/v7/upcoming-trip", rider, "sector", "rider").getAsJsonArray("data").size());
    }
}
