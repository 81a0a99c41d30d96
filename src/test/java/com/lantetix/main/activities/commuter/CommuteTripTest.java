/*
 * Robolectric tests of a commute trip, from the transit list through the tracking screen to its
 * finish, cancel or resume, with user 101 logged in by CommuterFixture before each test and logged
 * out after. transitList opens the list for a fixed Parliament Hill to University of Ottawa trip;
 * routes loads the Google transit routes; trackIntent picks the first and returns the
 * CommuterTrackActivity intent. Tracking tests launch that intent and move the user with
 * AppHost.feedLocation. Results are checked both on screen (alerts, started intents, map contents)
 * and in the server's program trips for user 101.
 */
package com.lantetix.main.activities.commuter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.lantetix.main.AppHost;
import com.lantetix.main.CommuterFixture;
import com.lantetix.main.R;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.services.BackgroundLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A commute trip: a route or transit picked, the trip tracked, finished or cancelled. Parliament Hill → University of Ottawa. */
@RunWith(RobolectricTestRunner.class)
public class CommuteTripTest {
    /**
     * Both points are "lat,lng"; the start_location and end_location extras below give the same
     * points in "lng,lat" order.
     */
    static final String FROM = "45.4236,-75.7009", TO = "45.4231,-75.6831";
    BackendServer server;
    Application app;

    @Before
    public void setUp() {
        server = CommuterFixture.logIn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A trip stored by an earlier test would make the first route tap ask about an unfinished
        // trip, as tapARouteWhileTracking shows.
        ProfileCompletenessChecker.removeCurrentCommuterTripInfo(app);
    }

    @After
    public void tearDown() {
        CommuterFixture.logOut(server);
    }

    CommuterTransitListActivity transitList() {
        Intent intent = new Intent(app, CommuterTransitListActivity.class).putExtra("latLngFromString", FROM).putExtra("latLngToString", TO)
                .putExtra("group_id", "open").putExtra("start_location", "-75.7009,45.4236").putExtra("start_location_title", "Parliament Hill")
                .putExtra("end_location", "-75.6831,45.4231").putExtra("end_location_title", "University of Ottawa")
                .putExtra("program_id", "3").putExtra("origin", "transit");
        // Program 3 and group "open" identify the program; origin "transit" marks the list as
        // opened for transit.
        return AppHost.<CommuterTransitListActivity>launch(intent).get();
    }

    static ListView routes(CommuterTransitListActivity screen) {
        // Called with a null view, as the button handler, to fetch the routes.
        screen.showGoogleTransitList(null);
        ListView list = screen.getListView();
        // Waits until at least one route row exists; an empty or missing adapter counts as not
        // ready.
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        return list;
    }

    /** The first Google transit route picked: the tracking screen's intent. */
    Intent trackIntent() {
        ListView list = routes(transitList());
        // Taps the first route; the test fails unless it leads to the tracking screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent track = AppHost.nextStarted(5000);
        assertEquals(CommuterTrackActivity.class.getName(), AppHost.target(track));
        return track;
    }

    /** Tracks the trip (which stores it as the running one), then taps a route of a new list: the unfinished-trip question shows. */
    void tapARouteWhileTracking(Intent track) {
        // Launching the tracking screen stores this trip as the running one, so the tap on a route
        // of the new list meets a stored trip.
        AppHost.launch(track);
        ListView list = routes(transitList());
        // The second route is tapped so the pick differs from the stored trip's.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(app.getString(R.string.unfinished_error_description), CommuterFixture.alertMessage(1000));
    }

    @Test
    public void aGoogleTransitRouteBecomesTheTrackedTrip() {
        CommuterTransitListActivity screen = transitList();
        ListView list = routes(screen);
        // The server answers this pair with three routes; each row shows a duration such as "12
        // mins" or "1 min".
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(screen).stream().anyMatch(t -> t.matches("\\d+ mins?")));
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent track = AppHost.nextStarted(5000);
        // Type "5" is a Google transit route; its summary is a start and end clock time, such as
        // "9:05am - 9:40am".
        assertEquals("5", track.getStringExtra("transport_type"));
        assertTrue(track.getStringExtra("transit_summary").matches("\\d+:\\d\\d[ap]m - \\d+:\\d\\d[ap]m"));
        State.ProgramTrip trip = server.state.programTrip(track.getStringExtra("trip_id"), server.state.user("101", null));
        // The trip created on the server keeps the picked route's polyline as its path and the
        // same type.
        assertEquals(track.getStringExtra("route"), trip.pathPolyline);
        assertEquals("5", trip.transportType);
    }

    @Test
    public void aCustomTransitOfTheProgramBecomesTheTrackedTrip() {
        CommuterTransitListActivity screen = transitList();
        Spinner spinner = screen.findViewById(R.id.transitSpinner);
        // Waits for more than one spinner item, so item 1 exists; selecting it starts tracking at
        // once, with no extra tap.
        assertTrue(AppHost.runUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1, 5000));
        String name = spinner.getAdapter().getItem(1).toString();
        spinner.setSelection(1);
        Intent track = AppHost.nextStarted(5000);
        assertEquals(CommuterTrackActivity.class.getName(), AppHost.target(track));
        // A program's own transit is type "6" and carries its spinner name.
        assertEquals("6", track.getStringExtra("transport_type"));
        assertEquals(name, track.getStringExtra("transit_name"));
    }

    @Test
    public void aTypedTransitNeedsAName() {
        CommuterTransitListActivity screen = transitList();
        // With the entry empty, the form is refused and the validation alert is shown; nothing is
        // started.
        screen.sendDataWithNewTransit(null);
        assertEquals(screen.getString(R.string.home_form_validation_error_title), CommuterFixture.alertMessage(1000));
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        ((EditText) screen.findViewById(R.id.transitEntry)).setText("Water taxi");
        screen.sendDataWithNewTransit(null);
        Intent track = AppHost.nextStarted(5000);
        // A typed transit is type "7" and carries the typed name.
        assertEquals("7", track.getStringExtra("transport_type"));
        assertEquals("Water taxi", track.getStringExtra("transit_name"));
    }

    @Test
    public void noTransitRouteBetweenFarCitiesIsSaid() {
        Intent intent = new Intent(app, CommuterTransitListActivity.class).putExtra("latLngFromString", FROM)
                .putExtra("latLngToString", "43.6532,-79.3832").putExtra("origin", "transit");
        CommuterTransitListActivity screen = AppHost.<CommuterTransitListActivity>launch(intent).get();
        screen.showGoogleTransitList(null);
        assertEquals(screen.getString(R.string.error_remote_google_route_message), CommuterFixture.alertMessage(5000));
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.transitFailed).getVisibility());
    }

    @Test
    public void listingTheRoutesAgainDoesNotRepeatThem() {
        CommuterTransitListActivity screen = transitList();
        routes(screen);
        ListView list = routes(screen);
        // A fixed wait gives any late second answer time to land; three rows still means a
        // repeated load does not append.
        AppHost.runUntil(() -> false, 500);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void keepingTheStoredTripResumesItWithItsSummary() {
        Intent first = trackIntent();
        tapARouteWhileTracking(first);
        // The negative button keeps the stored trip rather than the newly tapped one.
        CommuterFixture.tap(AlertDialog.BUTTON_NEGATIVE);

        Intent resumed = AppHost.nextStarted(1000);
        // The resumed tracking intent carries the stored trip's id and summary, not the new
        // route's.
        assertEquals(first.getStringExtra("trip_id"), resumed.getStringExtra("trip_id"));
        assertEquals(first.getStringExtra("transit_summary"), resumed.getStringExtra("transit_summary"));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing())); // the wait is over: the screen takes taps again
    }

    @Test
    public void backOnTheUnfinishedTripQuestionLeavesItOpenOverTheWait() {
        tapARouteWhileTracking(trackIntent());
        Dialog question = CommuterFixture.alert();
        // Back must not dismiss the question; the user still has to choose keep or change.
        question.onBackPressed();
        assertTrue(question.isShowing()); // closed, it would leave "Please wait" up with no way out
    }

    @Test
    public void changingTheStoredCustomTripDeletesIt() {
        Intent first = trackIntent();
        AppHost.launch(first);
        CommuterTransitListActivity screen = transitList();
        ((EditText) screen.findViewById(R.id.transitEntry)).setText("Water taxi");
        // Typing a custom transit while a trip is stored asks about that trip; the positive button
        // below replaces it.
        screen.sendDataWithNewTransit(null);
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        Intent second = AppHost.nextStarted(5000);
        assertEquals("7", second.getStringExtra("transport_type"));
        // The replaced trip is deleted on the server once the new type-7 trip starts.
        assertEquals(null, server.state.programTrip(first.getStringExtra("trip_id"), server.state.user("101", null)));
    }

    @Test
    public void theTripIsDrawnTrackedAndCompletedNearTheDestination() {
        Intent trackIntent = trackIntent();
        CommuterTrackActivity track = AppHost.<CommuterTrackActivity>launch(trackIntent).get();
        // Opening the tracking screen starts BackgroundLocationService and shows the info alert.
        assertEquals(BackgroundLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(track.getString(R.string.alert_commuter_info), CommuterFixture.alertMessage(1000));
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        GoogleMap map = ((MapFragment) track.getFragmentManager().findFragmentById(R.id.mapSector)).getMap();
        // After OK, the map holds three markers and one route line.
        assertEquals(3, map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
        // The trip's id is stored as the current commuter trip, which is what later route taps
        // detect.
        assertEquals(trackIntent.getStringExtra("trip_id"), ProfileCompletenessChecker.getCommuterTripId(app));

        AppHost.feedLocation(45.4232, -75.6850); // about 150 m short of the University
        // Near enough, the trip completes on the fix alone, without the finish button.
        assertEquals(track.getString(R.string.challenge_completed), CommuterFixture.alertMessage(2000));
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        Intent finished = AppHost.nextStarted(1000);
        assertEquals(CommuterFinishedActivity.class.getName(), AppHost.target(finished));
        // The finished screen is told it came from tracking, with the same trip id under
        // "commuter_trip_id".
        assertEquals("track", finished.getStringExtra("from"));
        assertEquals(trackIntent.getStringExtra("trip_id"), finished.getStringExtra("commuter_trip_id"));
    }

    @Test
    public void finishingWithinAMileRecordsTheTrip() {
        Intent trackIntent = trackIntent();
        CommuterTrackActivity track = AppHost.<CommuterTrackActivity>launch(trackIntent).get();
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        // 1.0 km is less than a mile (about 1.61 km), so finishing asks to complete rather than to
        // cancel.
        AppHost.feedLocation(45.4236, -75.6950); // 1.0 km short
        // A condition that never holds makes this a plain wait, so the fix is handled before the
        // finish tap.
        AppHost.runUntil(() -> false, 200);
        track.OnFinishButtonClick(null);
        assertEquals(track.getString(R.string.alert_complete_commuter), CommuterFixture.alertMessage(1000));
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals(track.getString(R.string.challenge_completed), CommuterFixture.alertMessage(5000));
        assertTrue(server.state.programTrip(trackIntent.getStringExtra("trip_id"), server.state.user("101", null)).finished);
        // Completing uploads the trip as finished and empties the stored trip id.
        assertEquals("", ProfileCompletenessChecker.getCommuterTripId(app));
    }

    @Test
    public void aFailedUploadOfTheFinishedTripCanBeSentAgain() {
        Intent trackIntent = trackIntent();
        CommuterTrackActivity track = AppHost.<CommuterTrackActivity>launch(trackIntent).get();
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        // With no fix yet there is no distance to compare, so the finish tap shows nothing.
        track.OnFinishButtonClick(null); // before the first fix: nothing to measure yet
        assertEquals(null, CommuterFixture.alert());
        AppHost.feedLocation(45.4236, -75.6950);
        AppHost.runUntil(() -> false, 200);
        track.OnFinishButtonClick(null);
        // The running address is kept so the server can be restored for the retry.
        String running = System.getProperty("lantetix.server");
        System.setProperty("lantetix.server", "http://127.0.0.1:1");
        // The address points at a closed port just before confirming, so the upload fails and the
        // retry alert shows.
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Trip data could not be uploaded. Tap OK to try again.", CommuterFixture.alertMessage(5000));
        System.setProperty("lantetix.server", running);
        // With the address restored, OK on the retry alert sends the trip again, and this time it
        // arrives.
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals(track.getString(R.string.challenge_completed), CommuterFixture.alertMessage(5000));
        assertTrue(server.state.programTrip(trackIntent.getStringExtra("trip_id"), server.state.user("101", null)).finished);
    }

    @Test
    public void cancellingFarFromTheDestinationDeletesTheTrip() {
        Intent trackIntent = trackIntent();
        CommuterTrackActivity track = AppHost.<CommuterTrackActivity>launch(trackIntent).get();
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        // 2.3 km is beyond a mile, so finishing offers the unfinished-trip choice instead of
        // completing.
        AppHost.feedLocation(45.4150, -75.7100); // 2.3 km away
        AppHost.runUntil(() -> false, 200);
        track.OnFinishButtonClick(null);
        assertEquals(track.getString(R.string.alert_unfinished_commuter), CommuterFixture.alertMessage(1000));
        // The negative button closes the screen at once.
        CommuterFixture.tap(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(track.isFinishing());
        String tripId = trackIntent.getStringExtra("trip_id");
        // The server-side delete may land after the screen closes, so the test waits for the trip
        // to disappear.
        assertTrue(AppHost.runUntil(() -> server.state.programTrip(tripId, server.state.user("101", null)) == null, 5000));
    }

    @Test
    public void navigationOpensTheMapsAppInTransitMode() {
        CommuterTrackActivity track = AppHost.<CommuterTrackActivity>launch(trackIntent()).get();
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        AppHost.feedLocation(45.4236, -75.7009);
        AppHost.runUntil(() -> false, 200);
        // Navigation uses the latest fix as saddr and the trip's destination as daddr, six
        // decimals each, in transit mode.
        track.startNavigation(track.findViewById(R.id.motherLayout));
        Intent maps = AppHost.nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertTrue(maps.getDataString().startsWith("http://maps.google.com/maps?saddr=45.423600,-75.700900&mode=transit&daddr=45.423100,-75.683100"));
    }

    @Test
    public void feedbackOnTheTransitsIsSent() {
        Intent trackIntent = trackIntent();
        CommuterTrackActivity track = AppHost.<CommuterTrackActivity>launch(trackIntent).get();
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        // Feedback opens from the tracking screen as a separate activity.
        track.onSubmitFeedbackClick(null);
        Intent feedbackIntent = AppHost.nextStarted(1000);
        assertEquals(CommuterFeedBackActivity.class.getName(), AppHost.target(feedbackIntent));

        CommuterFeedBackActivity feedback = AppHost.<CommuterFeedBackActivity>launch(feedbackIntent).get();
        Spinner transits = feedback.findViewById(R.id.feedbackTransit);
        // The trip's transits are offered for rating: "Walk" first, then "Crosstown".
        assertEquals("Walk", transits.getAdapter().getItem(0));
        assertEquals("Crosstown", transits.getAdapter().getItem(1));
        ((android.widget.RatingBar) feedback.findViewById(R.id.feedbackRating)).setRating(4);
        // Sends a rating of 4; the thank-you alert follows, and its OK closes the screen.
        feedback.submitFeedback(null);
        assertEquals("Thank you for your feedback.", CommuterFixture.alertMessage(5000));
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void comingBackToTheTrackingScreenDoesNotAskAgain() {
        ActivityController<CommuterTrackActivity> controller = AppHost.launch(trackIntent());
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        // A full pause, stop, restart, start and resume cycle, as when the user leaves the app and
        // comes back.
        controller.pause().stop().restart().start().resume();
        AppHost.runUntil(() -> false, 300);
        // The info alert was answered once already, so it is not shown again and the screen is
        // still there.
        assertEquals(null, CommuterFixture.alert());
        assertNotNull(controller.get());
    }
}
