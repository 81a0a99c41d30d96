package com.lantetix.main.activities.commuter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The commute challenge: reminders, ... through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommuterTest {
    BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.server();
        server.state.user("101", null).accessToken = "tok";
        RuntimeEnvironment.getApplication().getSharedPreferences("LanteTixContentMemory", 0).edit()
                .putString("userProfileInfo", "{\"id\":\"101\",\"email\":\"alice@example.com\",\"access_token\":\"tok\"}").commit();
        ProfileCompletenessChecker.setProgramID("3", RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.state.user("101", null).accessToken = "";
        server.state.programTrips.clear();
    }

    static State.ProgramTrip trip(BackendServer server, String id, boolean finished) {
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

    /** The message of the alert showing (not a progress dialog), waiting for it. */
    static String alertMessage(long millis) {
        AppHost.runUntil(() -> alert() != null, millis);
        return alert() == null ? null : ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    static void ok() {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> true, 0);
    }

    private CommuterShedulerActivity scheduler(Intent intent, int daysAhead) {
        CommuterShedulerActivity screen = AppHost.<CommuterShedulerActivity>launch(intent).get();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((CalendarPickerView) screen.findViewById(R.id.calendar_view)).selectDate(day.getTime());
        ((EditText) screen.findViewById(R.id.time)).setText("08:30 AM");
        return screen;
    }

    @Test
    public void aReminderIsSetForTheFinishedTrip() {
        trip(server, "t1", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommuterShedulerActivity.class).putExtra("commuter_trip_id", "t1");
        CommuterShedulerActivity screen = scheduler(intent, 1);
        screen.ScheduleBtnClicked(screen.findViewById(R.id.time));
        assertEquals("Your reminder is set.", alertMessage(5000));
        ok();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRetryAfterAFailedSendSendsOnlyTheDatesPickedNow() {
        trip(server, "t1", true);
        // opened from the report tab: no trip named, the latest finished one is meant
        CommuterShedulerActivity screen = scheduler(new Intent(RuntimeEnvironment.getApplication(), CommuterShedulerActivity.class), 2);
        String running = System.getProperty("lantetix.server");
        System.setProperty("lantetix.server", "http://127.0.0.1:1");
        screen.ScheduleBtnClicked(screen.findViewById(R.id.time));
        assertEquals(screen.getString(R.string.error_remote_server_message), alertMessage(5000));
        ok();
        System.setProperty("lantetix.server", running);
        screen.ScheduleBtnClicked(screen.findViewById(R.id.time));
        assertEquals("Your reminder is set.", alertMessage(5000));
    }

    @Test
    public void aTimeAlreadyPassedIsRefused() {
        trip(server, "t1", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommuterShedulerActivity.class).putExtra("commuter_trip_id", "t1");
        CommuterShedulerActivity screen = scheduler(intent, 0);
        ((EditText) screen.findViewById(R.id.time)).setText("12:00 AM");
        screen.ScheduleBtnClicked(screen.findViewById(R.id.time));
        assertEquals(screen.getString(R.string.schedule_time_validation), alertMessage(1000));
    }
}
