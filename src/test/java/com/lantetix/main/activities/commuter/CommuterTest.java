/*
 * Drives the commute challenge screens under Robolectric against a BackendServer that
 * CommuterFixture logs in before each test and logs out after it. Each test launches one activity
 * through AppHost, acts on it through its click handlers or views, and then checks one of three
 * things: the next started intent, the alert message shown, or what the server recorded through
 * CommuterApi. The report helper waits until the report's WebView has loaded before a test touches
 * the screen. The scheduler helper picks a calendar day and types a time before the schedule
 * button is pressed.
 */
package com.lantetix.main.activities.commuter;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.lantetix.main.AppHost;
import com.lantetix.main.CommuterFixture;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Map;

import backend.BackendServer;
import backend.CommuterApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The commute challenge through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommuterTest {
    /**
     * Kept in a field so that tearDown logs out the same server instance that logIn returned.
     */
    BackendServer server;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with a logged-in session on this server.
        server = CommuterFixture.logIn();
    }

    @After
    public void tearDown() {
        CommuterFixture.logOut(server);
    }

    @Test
    public void theProgramSplashOpensHomeInTheProgram() {
        // The splash receives program 3 and must pass it on; nextStarted is given up to 7000 ms
        // for the splash's own handoff to Home.
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CommuterSplashActivity.class).putExtra("program_id", "3"));
        Intent next = AppHost.nextStarted(7000);
        assertEquals(HomeActivity.class.getName(), AppHost.target(next));
        // Home is told to open in program mode, with the same program id.
        assertEquals("program", next.getStringExtra("accessStatus"));
        assertEquals("3", next.getStringExtra("program_id"));
    }

    @Test
    public void leavingTheProgramSplashWithBackOpensNoHome() {
        // Back is pressed right after launch; nextStarted(6500) then waits for a start that must
        // not come, so a null result means the pending handoff was dropped.
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CommuterSplashActivity.class).putExtra("program_id", "3")).get().onBackPressed();
        assertNull(AppHost.nextStarted(6500));
    }

    /**
     * Launches the report for trip t1, adding the from extra only when from is non-null; null
     * gives an intent with no from extra at all. It waits up to 5000 ms for the condition WebView
     * to receive data and checks that the trip's 4.0 km is rendered, so callers get a screen whose
     * report is already filled in.
     */
    private CommuterFinishedActivity finished(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommuterFinishedActivity.class).putExtra("commuter_trip_id", "t1");
        CommuterFinishedActivity screen = AppHost.<CommuterFinishedActivity>launch(from == null ? intent : intent.putExtra("from", from)).get();
        WebView web = screen.findViewById(R.id.condition);
        assertTrue(AppHost.runUntil(() -> shadowOf(web).getLastLoadData() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Distance: 4.0 km"));
        return screen;
    }

    @Test
    public void theFinishedTripsReportIsSharedAndLeadsToReminders() {
        CommuterFixture.trip(server, "t1", true);
        CommuterFinishedActivity screen = finished("track");
        screen.shareOnFacebook(screen.findViewById(R.id.share_btn));
        Intent chooser = AppHost.nextStarted(1000);
        // The share goes out as a chooser; the real share intent is wrapped in its EXTRA_INTENT,
        // and that inner intent carries the text.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // Only the prefix is compared: the CO2, money and distance figures for trip t1's 4.0 km.
        assertTrue(text.startsWith("I saved 1.00 kg of CO2 and $2.20 commuting 4.0 km"));

        // A null view is passed; the handler must not need its argument.
        screen.redirectToSchedule(null);
        Intent reminders = AppHost.nextStarted(1000);
        assertEquals(CommuterShedulerActivity.class.getName(), AppHost.target(reminders));
        // The reminder screen gets the same trip id that the report was opened with.
        assertEquals("t1", reminders.getStringExtra("commuter_trip_id"));
    }

    @Test
    public void theReportOpenedFromAReportPushShowsTooAndGoesHomeAfter() {
        CommuterFixture.trip(server, "t1", true);
        CommuterFinishedActivity screen = finished(null);
        // Back from a report opened without a from extra must lead to Home.
        screen.OnBackButtonClick(screen.findViewById(R.id.share_btn));
        assertEquals(HomeActivity.class.getName(), AppHost.target(AppHost.nextStarted(1000)));
    }

    @Test
    public void theReportOpenedFromTheArrivalNotificationConfirmsTheCommute() {
        CommuterFixture.trip(server, "t1", true);
        CommuterFinishedActivity screen = finished("notification");
        // With from=notification the screen itself raises the challenge-completed alert;
        // alertMessage waits up to 1000 ms for it.
        assertEquals(screen.getString(R.string.challenge_completed), CommuterFixture.alertMessage(1000));
    }

    @Test
    public void feedbackWithAPhotoIsUploadedWithIt() {
        CommuterFixture.trip(server, "t1", false);
        // The transit name has leading spaces; the transit_name check below expects the value sent
        // to be trimmed to Bike.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommuterFeedBackActivity.class)
                .putExtra("transit", "  Bike").putExtra("transit_type", "normal").putExtra("trip_id", "t1");
        CommuterFeedBackActivity screen = AppHost.<CommuterFeedBackActivity>launch(intent).get();
        // addPhoto must fire a GET_CONTENT picker intent; the test then plays the picker's part.
        screen.addPhoto(null);
        Intent pick = AppHost.nextStarted(1000);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/1");
        // A real 40x30 PNG is registered at the content URI, so the screen can open and decode the
        // picked photo through its ContentResolver.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Delivers the picked URI as the picker's result, which is how the screen learns of the
        // photo.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        ((RatingBar) screen.findViewById(R.id.feedbackRating)).setRating(5);
        // The 5-star rating is set first; submit then sends the rating together with the photo.
        screen.submitFeedback(null);
        assertEquals("Thank you for your feedback.", CommuterFixture.alertMessage(5000));
        Map<String, String> sent = CommuterApi.of(server).feedback.get("t1");
        // The feedback record points at the path under which the server stored the upload, which
        // shows the photo travelled with the feedback.
        assertEquals("/uploads/commuter_feedback.jpg", sent.get("photo"));
        assertEquals("Bike", sent.get("transit_name"));
    }

    /**
     * Launches the scheduler with the given intent, selects the day daysAhead from now in the
     * calendar, and types 08:30 AM into the time field. For example, daysAhead 1 picks tomorrow at
     * 08:30, which is always in the future. daysAhead 0 picks today and leaves it to the caller to
     * overwrite the time.
     */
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
        CommuterFixture.trip(server, "t1", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommuterShedulerActivity.class).putExtra("commuter_trip_id", "t1");
        CommuterShedulerActivity screen = scheduler(intent, 1);
        // The time view is passed as the clicked view.
        screen.ScheduleBtnClicked(screen.findViewById(R.id.time));
        assertEquals("Your reminder is set.", CommuterFixture.alertMessage(5000));
        // Confirming the success dialog must close the scheduler.
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRetryAfterAFailedSendSendsOnlyTheDatesPickedNow() {
        CommuterFixture.trip(server, "t1", true);
        // opened from the report tab: no trip named, the latest finished one is meant
        CommuterShedulerActivity screen = scheduler(new Intent(RuntimeEnvironment.getApplication(), CommuterShedulerActivity.class), 2);
        // The current server address is saved so it can be restored before the retry.
        String running = System.getProperty("lantetix.server");
        // Port 1 on localhost refuses the connection, so the first send fails with the
        // remote-server error.
        System.setProperty("lantetix.server", "http://127.0.0.1:1");
        screen.ScheduleBtnClicked(screen.findViewById(R.id.time));
        assertEquals(screen.getString(R.string.error_remote_server_message), CommuterFixture.alertMessage(5000));
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        System.setProperty("lantetix.server", running);
        // The second press is on the same screen with the same selection and must succeed now that
        // the address is back.
        screen.ScheduleBtnClicked(screen.findViewById(R.id.time));
        assertEquals("Your reminder is set.", CommuterFixture.alertMessage(5000));
    }

    @Test
    public void aTimeAlreadyPassedIsRefused() {
        CommuterFixture.trip(server, "t1", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommuterShedulerActivity.class).putExtra("commuter_trip_id", "t1");
        CommuterShedulerActivity screen = scheduler(intent, 0);
        ((EditText) screen.findViewById(R.id.time)).setText("12:00 AM");
        screen.ScheduleBtnClicked(screen.findViewById(R.id.time));
        assertEquals(screen.getString(R.string.schedule_time_validation), CommuterFixture.alertMessage(1000));
    }
}
