package com.lantetix.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import backend.State;

/** What the commute tests share: Alice logged in to the Commuter Challenge (program 3), her trips, the alerts. */
public final class CommuterFixture {
    private CommuterFixture() {
    }

    /** The stand-in with Alice logged in, as the login would leave the app. */
    public static BackendServer logIn() {
        BackendServer server = AppHost.server();
        server.state.user("101", null).accessToken = "tok";
        RuntimeEnvironment.getApplication().getSharedPreferences("LanteTixContentMemory", 0).edit()
                .putString("userProfileInfo", "{\"id\":\"101\",\"email\":\"alice@example.com\",\"access_token\":\"tok\"}").commit();
        ProfileCompletenessChecker.setProgramID("3", RuntimeEnvironment.getApplication());
        return server;
    }

    public static void logOut(BackendServer server) {
        server.state.user("101", null).accessToken = "";
        server.state.programTrips.clear();
    }

    /** A 4 km bike trip of Alice's in program 3. */
    public static State.ProgramTrip trip(BackendServer server, String id, boolean finished) {
        State.ProgramTrip t = new State.ProgramTrip();
        t.id = id;
        t.userId = "101";
        t.programId = "3";
        t.transportType = "1";
        t.distanceM = 4000;
        t.finished = finished;
        server.state.programTrips.add(t);
        return t;
    }

    /** The message of the alert showing (not a progress dialog), waiting for it; null when none comes. */
    public static String alertMessage(long millis) {
        AppHost.runUntil(() -> alert() != null, millis);
        return alert() == null ? null : ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    public static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    /** Taps the showing alert's button (AlertDialog.BUTTON_POSITIVE, _NEUTRAL, _NEGATIVE). */
    public static void tap(int button) {
        alert().getButton(button).performClick();
        AppHost.runUntil(() -> true, 0);
    }
}
