/*
 * Runs the schedule-for-later screen against the test backend for both roles. Each test opens the
 * screen through open, which logs the user in, grants and feeds a location, and passes the route
 * as extras. schedule then sets the day on the calendar, types a time and taps Schedule. Results
 * are checked in three places: the screen started next, the alert shown, and the user's upcoming
 * trips read back from the backend through the fixture's call.
 */
package com.lantetix.main.activities.ride;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.RidesFixture;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.searchlist.later.SearchDriversActivityLater;
import com.lantetix.main.calendar.CalendarView;
import com.lantetix.main.rfhelper.maphelper.MapHelper;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scheduling a drive or a ride for later, as the home screen's later buttons start it. */
@RunWith(RobolectricTestRunner.class)
public class RideLaterActivityTest {
    static final String SCREEN = "com.lantetix.main.activities.ride.RideLaterActivity";
    /**
     * JUnit builds a new instance for each test, so each test starts with its own fixture and
     * user.
     */
    final RidesFixture f = new RidesFixture();
    final State.User user = f.user("Sam");

    /** From here to Toronto (a drive of hours), in both orders of the pair. */
    private Activity open(String role, HashMap<String, String> map) {
        RidesFixture.logIn(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.feedLocation(f.lat, f.lng);
        // Each end is passed twice, once as lat,lng and once as lng,lat; the from end is the
        // test's place and the to end is the fixed Toronto point.
        Intent intent = new Intent().putExtra("role", role).putExtra("map", map)
                .putExtra("latLngFromString", f.lat + "," + f.lng).putExtra("lngLatFromString", f.lng + "," + f.lat)
                .putExtra("latLngToString", "43.6532,-79.3832").putExtra("lngLatToString", "-79.3832,43.6532");
        return RidesFixture.launch(SCREEN, intent);
    }

    /** A tap on today's preselected cell takes it off (unless it is the day asked for), the day is selected; then Schedule. */
    private static void schedule(Activity screen, int daysAhead, String time) {
        CalendarPickerView calendar = screen.findViewById(R.id.calendar_view);
        // With zero days ahead today stays the selected day, which aTimeAlreadyPastIsRefused
        // relies on.
        if (daysAhead > 0) {
            selectedCell(calendar).performClick();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, daysAhead);
            calendar.selectDate(day.getTime());
        }
        ((EditText) screen.findViewById(R.id.time)).setText(time);
        screen.findViewById(R.id.scheduleButton).performClick();
    }

    /**
     * Depth-first search of the view tree for the first calendar cell marked selected. It returns
     * null when no cell is selected.
     */
    private static View selectedCell(View view) {
        if (view instanceof CalendarCellView && view.isSelected()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View cell = selectedCell(((ViewGroup) view).getChildAt(i));
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    @Test
    public void aDriveFollowsTheRouteFromStartToEndAndEndsAfterItsHours() {
        HashMap<String, String> map = new HashMap<>();
        map.put("start_location_title", "Here");
        map.put("end_location_title", "Toronto");
        Activity screen = open("driver", map);
        schedule(screen, 2, "10:00 AM");
        RidesFixture.ok(RidesFixture.alert());
        Intent home = AppHost.nextStarted(500);
        assertEquals(HomeActivity.class.getName(), AppHost.target(home));
        assertEquals("uds", home.getStringExtra("redirect"));

        // This user has scheduled one drive, so it is the first entry of the driver's upcoming
        // list; its details are then fetched by trip id.
        String tripId = f.call("/v7/upcoming-trip", user, "sector", "driver").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("trip_id").getAsString();
        JsonObject drive = f.call("/v7/upcoming-trip-details", user, "trip_id", tripId);
        LatLng first = MapHelper.decode(drive.get("polyline").getAsString()).get(0);
        assertEquals(f.lat, first.latitude, 1e-4);
        // This is the time from the opening of the start window to the trip's end, less 30
        // minutes. It must exceed 300 minutes, so the stored end time covers a drive of hours.
        long endsAfterWindow = drive.get("trip_end_time").getAsLong() - drive.get("start_time_from").getAsLong() - 30 * RidesFixture.MINUTE;
        assertTrue(endsAfterWindow > 5 * 60 * RidesFixture.MINUTE);
    }

    /** The date field set to day 3, More dates adds day 6, the calendar on screen drops today for day 2: those three are scheduled. */
    @Test
    public void theDatesPickedUnderMoreDatesAreScheduledWithTheCalendars() {
        Activity screen = open("driver", new HashMap<>());
        // The offsets 2 + i*i give days 2, 3 and 6 ahead for i = 0, 1 and 2.
        Calendar[] days = {Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance()};
        for (int i = 0; i < 3; i++) {
            days[i].add(Calendar.DATE, 2 + i * i);
        }
        screen.findViewById(R.id.date).performClick();
        // Idling the main looper runs the click's posted work, so the date picker dialog exists
        // before getLatestDialog reads it. The second idle lets the positive button's callback
        // fill the date field.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(days[1].get(Calendar.YEAR), days[1].get(Calendar.MONTH), days[1].get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.repeatDate).performClick();
        // More dates starts the calendar screen for a result. The test launches that intent
        // itself, selects day 6 and taps Done, then hands the result code and intent back to the
        // scheduling screen as the system would.
        ShadowActivity.IntentForResult more = shadowOf(screen).getNextStartedActivityForResult();
        CalendarView picks = AppHost.<CalendarView>launch(more.intent).get();
        ((CalendarPickerView) picks.findViewById(R.id.calendar_view)).selectDate(days[2].getTime());
        picks.findViewById(R.id.done_button).performClick();
        shadowOf(screen).receiveResult(more.intent, shadowOf(picks).getResultCode(), shadowOf(picks).getResultIntent());

        schedule(screen, 2, "10:00 AM");
        // The alert must list day 2, day 3 and day 6 in that order, each formatted in English with
        // the fixed 10:00 AM time.
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd 10:00 'AM'", Locale.ENGLISH);
        assertEquals("Your drive is scheduled for " + at.format(days[0].getTime()) + ", " + at.format(days[1].getTime())
                + ", " + at.format(days[2].getTime()) + ".", RidesFixture.message(RidesFixture.alert()));
    }

    @Test
    public void aRideOpensTheDriverSearchForIt() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user.id);
        map.put("access_token", user.accessToken);
        map.put("start_location", f.lng + "," + f.lat);
        map.put("end_location", "-79.3832,43.6532");
        map.put("group_id", "g7");
        Activity screen = open("rider", map);
        schedule(screen, 3, "08:30 AM");
        // For a rider, Schedule opens the driver search instead of the home screen; the test waits
        // up to 5000 ms for it.
        Intent search = AppHost.nextStarted(5000);
        assertEquals(SearchDriversActivityLater.class.getName(), AppHost.target(search));
        // The group id from the map extra and the id of the ride just stored are both passed on to
        // the search screen.
        assertEquals("g7", search.getStringExtra("group_id"));
        String rideId = f.call("/v7/upcoming-trip", user, "sector", "rider").getAsJsonArray("data").get(0)
                .getAsJsonObject().get("ride_id").getAsString();
        assertEquals(rideId, search.getStringExtra("ride_id"));
    }

    @Test
    public void aTimeAlreadyPastIsRefused() {
        Activity screen = open("rider", new HashMap<>());
        // Zero days keeps today selected, and 12:01 AM today has already passed when the test
        // runs.
        schedule(screen, 0, "12:01 AM");
        assertEquals(screen.getString(R.string.error), shadowOf(RidesFixture.alert()).getTitle().toString());
        // The refusal comes before any ride is stored, so the rider's upcoming list stays empty.
        assertEquals(0, f.call("/v7/upcoming-trip", user, "sector", "rider").getAsJsonArray("data").size());
    }
}
