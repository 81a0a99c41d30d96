package com.lantetix.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import backend.State;

import static org.robolectric.Shadows.shadowOf;

/** Users, drives and rides of the later-rides tests, each test in its own place (55 km apart). */
public final class RidesFixture {
    public static final long DAY = 24 * 3600_000L, MINUTE = 60_000L;
    private static int n;

    public final BackendServer server = AppHost.server();
    public final double lat = 44.0 + 0.5 * ++n, lng = -75.7;

    /** A new logged-in user on the stand-in. */
    public State.User user(String name) {
        State.User u = new State.User();
        u.id = "later" + n + name;
        u.firstName = name;
        u.phone = "61355" + (10000 + server.state.users.size());
        u.accessToken = "tok-" + u.id;
        server.state.users.add(u);
        return u;
    }

    /** Starts the screen as Android would, with the extras. */
    public static Activity launch(String name, Intent extras) {
        return AppHost.launch(extras.setClassName(RuntimeEnvironment.getApplication(), name)).get();
    }

    /** A support fragment shown in a plain FragmentActivity, as HomeActivity's content frame shows it. */
    public static FragmentActivity host(String fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        try {
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, (Fragment) Class.forName(fragment).newInstance()).commitNow();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return host;
    }

    /** The alert the app shows next (not a progress dialog), waited for. */
    public static AlertDialog alert() {
        AlertDialog[] shown = new AlertDialog[1];
        AppHost.runUntil(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(shown[0] instanceof ProgressDialog) && shown[0].isShowing(), 5000);
        return shown[0] instanceof ProgressDialog ? null : shown[0];
    }

    /** Its message text. */
    public static String message(AlertDialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps its OK button, as a user would. */
    public static void ok(AlertDialog alert) {
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's stored login, as the login screen writes it. */
    public static void logIn(State.User u) {
        RuntimeEnvironment.getApplication().getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).edit()
                .putString("userProfileInfo", "{\"id\":\"" + u.id + "\",\"access_token\":\"" + u.accessToken + "\"}").commit();
    }

    public JsonObject call(String path, State.User u, String... pairs) {
        Map<String, String> p = new HashMap<>();
        p.put("user_id", u.id);
        p.put("access_token", u.accessToken);
        for (int i = 0; i < pairs.length; i += 2) {
            p.put(pairs[i], pairs[i + 1]);
        }
        return new JsonParser().parse(server.call(path, p)).getAsJsonObject();
    }

    /** "lng,lat" of this test's place, moved by d degrees. */
    public String at(double d) {
        return (lng + d) + "," + (lat + d);
    }

    /** A drive from here to 0.05° north-east at the time, 15 minutes either way; its trip_id. */
    public String drive(State.User driver, long at, String rate) {
        call("/v7/recurring-trip", driver, "start_location", at(0), "end_location", at(0.05),
                "start_location_title", "Start " + driver.firstName, "end_location_title", "End " + driver.firstName,
                "trip_date_epoch", "[" + at + "]", "start_time_from", "[" + (at - 15 * MINUTE) + "]",
                "start_time_to", "[" + (at + 15 * MINUTE) + "]", "trip_end_time", "[" + (at + 60 * MINUTE) + "]",
                "trip_price_rate", rate, "seats", "3", "route", "_p~iF~ps|U_ulLnnqC");
        JsonArray drives = call("/v7/upcoming-trip", driver, "sector", "driver").getAsJsonArray("data");
        return drives.get(drives.size() - 1).getAsJsonObject().get("trip_id").getAsString();
    }

    /** A ride along the same way at the time; its ride_id. */
    public String ride(State.User rider, long at) {
        return call("/v7/recurring-ride", rider, "start_location", at(0.01), "end_location", at(0.04),
                "start_location_title", "Pick " + rider.firstName, "end_location_title", "Drop " + rider.firstName,
                "ride_date_epoch", "[" + at + "]", "pickup_time_from", "[" + (at - 15 * MINUTE) + "]",
                "pickup_time_to", "[" + (at + 15 * MINUTE) + "]").get("ride_id").getAsString();
    }

    /** A ride flagged to the drive and accepted by its driver. */
    public String pair(State.User driver, String tripId, State.User rider, long at) {
        String rideId = ride(rider, at);
        call("/v7/flag-driver-later", rider, "ride_id", rideId, "trip_id", tripId);
        call("/v7/accept-later-flag", driver, "ride_id", rideId, "trip_id", tripId);
        return rideId;
    }
}
