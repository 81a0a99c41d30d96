/*
 * Drives the commuter home and the high-school home through Robolectric against a logged-in
 * fixture server. setUp grants location permissions and clears any stored current trip. Each test
 * fills the from and to fields through pickPlaces and presses a transport button. It then inspects
 * the started intent, and the server's record of the trip through trip(). The paths covered are a
 * walk tracked to completion, the selector's school row leading through the splash to a program
 * home, a drive that picks a route and opens rider tracking, and the high-school vanpool.
 */
package com.lantetix.main.fragments.commuter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lantetix.main.AppHost;
import com.lantetix.main.CommuterFixture;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivityTest;
import com.lantetix.main.activities.commuter.CommuterSplashActivity;
import com.lantetix.main.activities.commuter.CommuterTrackActivity;
import com.lantetix.main.activities.locationlist.SetRouteActivity;
import com.lantetix.main.activities.tracking.now.TrackRiderActivity;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.activities.HIghSchoolHomeActivity;
import com.lantetix.main.school.coomuter.r.SchoolCommuteTest;
import com.lantetix.main.school.coomuter.r.activities.SelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import backend.CommuterApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ways to go from the commuter home and the high-school home, Parliament Hill → University of Ottawa. */
@RunWith(RobolectricTestRunner.class)
public class CommuterFragmentTest {
    BackendServer server;
    Application app;

    @Before
    public void setUp() {
        server = CommuterFixture.logIn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ProfileCompletenessChecker.setWTStatus("1", app);
        // Removing any stored current trip keeps a trip from one test from reaching the next home
        // screen.
        ProfileCompletenessChecker.removeCurrentCommuterTripInfo(app);
    }

    @After
    public void tearDown() {
        CommuterFixture.logOut(server);
    }

    /** Both places picked as the search screen answers the home's place fields. */
    static void pickPlaces(Activity home) {
        // Each row holds a title, the point as "lat,lng" for the latLng extra, and the same point
        // as "lng,lat" for latLngServer.
        String[][] places = {{"Parliament Hill", "45.4236,-75.7009", "-75.7009,45.4236"}, {"University of Ottawa", "45.4231,-75.6831", "-75.6831,45.4231"}};
        int[] fields = {R.id.fromField, R.id.toField};
        // For each field, the click starts a search screen for a result. That start is taken and
        // answered with RESULT_OK and the place extras, in the same shape the search screen
        // returns.
        for (int i = 0; i < 2; i++) {
            home.findViewById(fields[i]).performClick();
            Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
            shadowOf(home).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("title", places[i][0])
                    .putExtra("address", places[i][0]).putExtra("latLng", places[i][1]).putExtra("latLngServer", places[i][2]));
        }
        // Draining every pending start means the next nextStarted call in a test returns the
        // transport screen's intent, not a picker's.
        while (AppHost.nextStarted(0) != null) { // the pickers' starts, answered above
        }
    }

    /**
     * Finds the server's program trip by the track intent's trip_id extra, for user 101.
     */
    State.ProgramTrip trip(Intent track) {
        return server.state.programTrip(track.getStringExtra("trip_id"), server.state.user("101", null));
    }

    @Test
    public void aWalkIsCreatedAndTrackedToItsEnd() {
        Activity home = HomeActivityTest.home(new Intent());
        pickPlaces(home);
        home.findViewById(R.id.walkBtn).performClick();
        Intent trackIntent = AppHost.nextStarted(5000);
        assertEquals(CommuterTrackActivity.class.getName(), AppHost.target(trackIntent));
        // The walk distance is shown in miles: about 1390 m / 1609.34 m per mile ≈ 0.86, with a 20
        // m tolerance on the stored metres below.
        assertEquals("0.86 Mile", trackIntent.getStringExtra("distance"));
        assertEquals("0", trip(trackIntent).transportType);
        assertEquals(1390, trip(trackIntent).distanceM, 20);

        CommuterTrackActivity track = AppHost.<CommuterTrackActivity>launch(trackIntent).get();
        // Accepts the dialog the track screen shows when it opens, so tracking can begin.
        CommuterFixture.tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals(track.getString(R.string.walk), ((TextView) track.findViewById(R.id.commuteTitle)).getText().toString());
        // This fix lies about 0.0019° of longitude, roughly 150 m, west of the destination
        // (45.4231, -75.6831), and the walk is expected to complete on it.
        AppHost.feedLocation(45.4232, -75.6850);
        assertEquals(track.getString(R.string.challenge_completed), CommuterFixture.alertMessage(2000));
    }

    @Test
    public void theSelectorsSchoolRowStartsTheProgramsHomeWhereAWalkIsTracked() {
        AppHost.launch(SchoolCommuteTest.programMenu(server)).get().findViewById(R.id.schoolCommuterChallange).performClick();
        SelectorActivity selector = AppHost.<SelectorActivity>launch(AppHost.nextStarted(1000)).get();
        ListView rows = (ListView) selector.findViewById(R.id.listView);
        // The result is not asserted, so if the two rows never appear, the getChildAt call below
        // fails instead.
        AppHost.runUntil(() -> rows.getChildCount() == 2, 1000);
        TextView school = rows.getChildAt(0).findViewById(R.id.button); // the school row's own button, named as its row
        assertEquals("School Commute Challenge", school.getText().toString());
        school.performClick();
        Intent start = AppHost.nextStarted(1000);
        assertEquals(CommuterSplashActivity.class.getName(), AppHost.target(start));
        AppHost.launch(start);
        // The splash may take a while before starting the home, so the wait allows up to 8000 ms.
        Intent homeIntent = AppHost.nextStarted(8000);
        assertEquals("program", homeIntent.getStringExtra("accessStatus"));

        Activity home = HomeActivityTest.home(homeIntent);
        pickPlaces(home);
        home.findViewById(R.id.walkBtn).performClick();
        Intent trackIntent = AppHost.nextStarted(5000);
        assertEquals(CommuterTrackActivity.class.getName(), AppHost.target(trackIntent));
        // A walk started from the program's home is recorded on the server under program "1".
        assertEquals("1", trip(trackIntent).programId);
    }

    @Test
    public void aDriveNowGetsItsRouteAndOpensTheDriversTracking() {
        Activity home = HomeActivityTest.home(new Intent());
        pickPlaces(home);
        home.findViewById(R.id.confirmTripBtn).performClick();
        Intent routeIntent = AppHost.nextStarted(5000);
        assertEquals(SetRouteActivity.class.getName(), AppHost.target(routeIntent));
        String tripId = routeIntent.getStringExtra("trip_id");

        ListView routes = AppHost.<SetRouteActivity>launch(routeIntent).get().getListView();
        // The route list loads asynchronously. The test waits for exactly three routes, then picks
        // the first row.
        assertTrue(AppHost.runUntil(() -> routes.getAdapter() != null && routes.getAdapter().getCount() == 3, 5000));
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        Intent track = AppHost.nextStarted(5000);
        assertEquals(TrackRiderActivity.class.getName(), AppHost.target(track));
        assertEquals(tripId, track.getStringExtra("trip_id"));
        // The route handed to tracking must be the path the server stored for this trip. Its end
        // time is the current time plus the route's duration, so it lies in the future.
        assertEquals(track.getStringExtra("route"), CommuterApi.of(server).routes.get(tripId).path);
        assertTrue(CommuterApi.of(server).routes.get(tripId).endTime > System.currentTimeMillis()); // now plus the route's time

        // The drive is deleted through the API as user 101 with token "tok". A reply containing
        // "success" also shows that the trip existed.
        Map<String, String> p = new HashMap<>();
        p.put("user_id", "101");
        p.put("access_token", "tok");
        p.put("trip_id", tripId);
        assertTrue(server.call("/v7/delete-trip", p).contains("success")); // the drive was made, and goes
    }

    @Test
    public void theHighSchoolHomesVanpoolGoesTheCommuterHomesWay() {
        // The program id is stored before launch, so the vanpool trip below is recorded under
        // program "1".
        ProfileCompletenessChecker.setProgramID("1", app);
        Activity home = AppHost.<HIghSchoolHomeActivity>launch(new Intent(app, HIghSchoolHomeActivity.class)).get();
        pickPlaces(home);
        assertEquals("Parliament Hill", ((TextView) home.findViewById(R.id.fromField)).getText().toString());
        home.findViewById(R.id.vanpoolBtn).performClick();
        Intent track = AppHost.nextStarted(5000);
        assertEquals(CommuterTrackActivity.class.getName(), AppHost.target(track));
        // The vanpool button records the trip with transport type "2".
        assertEquals("2", trip(track).transportType);
        assertEquals("1", trip(track).programId);
    }
}
