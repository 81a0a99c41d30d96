package com.lantetix.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.TextView;

import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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
        RuntimeEnvironment.getApplication().getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).edit()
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

    /** The message of the alert showing (framework or support AlertDialog, not a progress dialog), waiting for it; null when none comes. */
    public static String alertMessage(long millis) {
        AppHost.runUntil(() -> alert() != null, millis);
        return alert() == null ? null : ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    /** The newest alert still showing. */
    public static Dialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            boolean isAlert = dialog instanceof android.support.v7.app.AlertDialog || dialog instanceof AlertDialog;
            if (dialog.isShowing() && isAlert && !(dialog instanceof ProgressDialog)) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the showing alert's button (DialogInterface.BUTTON_POSITIVE, _NEUTRAL, _NEGATIVE). */
    public static void tap(int button) {
        Dialog dialog = alert();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        }
        AppHost.runUntil(() -> true, 0);
    }
}
