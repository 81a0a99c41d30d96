/*
 * Exercises the place pickers under Robolectric: the map selector, the search screen with its
 * autocomplete and recent places, the full recents list, and the route chooser that saves a drive.
 * setUp grants location permissions and calls AppHost.server(); positions are fed through
 * AppHost.feedLocation, and the server answers address lookups, place searches and directions. A
 * picker hands its place back by finishing with RESULT_OK, and result() reads that intent. Tests
 * also read the recent-place store in LocationDataMap, whose freq count for a place rises by one
 * with each pick. Route tests pick from SetRouteActivity's list and check the end time the server
 * recorded for the trip.
 */
package com.lantetix.main.activities.locationlist;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.lantetix.main.AppHost;
import com.lantetix.main.CommuterFixture;
import com.lantetix.main.R;
import com.lantetix.main.activities.tracking.now.TrackRiderActivity;
import com.lantetix.main.rfhelper.RouteItem;
import com.lantetix.main.rfhelper.location.LocationDataMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import backend.CommuterApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The place pickers: a point on the map, a searched place, the recent places; each hands its place back. */
@RunWith(RobolectricTestRunner.class)
public class PlacePickerTest {
    Application app;

    @Before
    public void setUp() {
        // Called so the server is in place before any screen launches; tests fetch it again
        // through AppHost.server() when they need it.
        AppHost.server();
        app = RuntimeEnvironment.getApplication();
        // Granted so that the screens' location requests and update listeners are allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Fails the test unless the picker is finishing with RESULT_OK, then returns the intent it
     * handed back.
     */
    static Intent result(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    /**
     * Stores one recent place under key in LocationDataMap, with every field as a string and freq
     * as its decimal text, the shape the pickers read back.
     */
    static void recent(String key, String title, String address, String lat, String lng, int freq) {
        Map<String, String> place = new HashMap<>();
        place.put("title", title);
        place.put("address", address);
        place.put("lat", lat);
        place.put("lng", lng);
        place.put("freq", String.valueOf(freq));
        LocationDataMap.storeLocationObject(key, place, RuntimeEnvironment.getApplication());
    }

    /**
     * Parses the record stored under key as JSON and returns its freq; it throws if the record or
     * the field is missing.
     */
    static int freq(String key) throws Exception {
        return new JSONObject(LocationDataMap.loadMapFromSFByKey(RuntimeEnvironment.getApplication(), key)).getInt("freq");
    }

    @Test
    public void aPointOnTheMapComesBackWithItsAddress() throws Exception {
        // requestCode travels as a string extra.
        Intent intent = new Intent(app, MapSelectActivity.class).putExtra("latLngString", "45.4236,-75.7009")
                .putExtra("requestCode", "2").putExtra("role", "rider");
        MapSelectActivity screen = AppHost.<MapSelectActivity>launch(intent).get();
        EditText address = screen.findViewById(R.id.address);
        // The address arrives from an asynchronous lookup, so the test waits up to 5000 ms for the
        // field to fill.
        assertTrue(AppHost.runUntil(() -> address.getText().toString().equals("111 Wellington St, Ottawa, ON"), 5000));
        GoogleMap map = ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.mapSector)).getMap();
        // Exactly one marker is expected, for the passed position.
        assertEquals(1, map.getMarkers().size());

        screen.returnLocationData(null);
        Intent back = result(screen);
        assertEquals("111 Wellington St, Ottawa, ON", back.getStringExtra("title"));
        assertEquals("45.4236,-75.7009", back.getStringExtra("latLng"));
        // latLngServer reverses the order to lng,lat, so 45.4236,-75.7009 becomes
        // -75.7009,45.4236.
        assertEquals("-75.7009,45.4236", back.getStringExtra("latLngServer"));
        // The pick is stored as a recent place keyed by its address, with freq 1 on first use.
        assertEquals(1, freq("111 Wellington St, Ottawa, ON"));
    }

    @Test
    public void aPlaceWithoutAnAddressDoesNotKeepThePreviousOne() {
        Intent intent = new Intent(app, MapSelectActivity.class).putExtra("latLngString", "45.4236,-75.7009")
                .putExtra("requestCode", "2").putExtra("role", "rider");
        // The controller is kept so that the screen can be taken down at the end.
        ActivityController<MapSelectActivity> c = AppHost.launch(intent);
        MapSelectActivity screen = c.get();
        EditText address = screen.findViewById(R.id.address);
        assertTrue(AppHost.runUntil(() -> address.getText().toString().equals("111 Wellington St, Ottawa, ON"), 5000));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The screen must be registered for location updates while it runs.
        assertTrue(!shadowOf(locations).getLocationUpdateListeners().isEmpty());

        AppHost.feedLocation(46.8139, -71.2080); // Quebec City, where the lookup finds no address
        // Centring on the current location replaces the picked position and looks its address up
        // again.
        screen.setCurrentLocation(null);
        // An empty answer must clear the field rather than leave the Ottawa address in place.
        assertTrue(AppHost.runUntil(() -> address.getText().length() == 0, 5000));
        screen.returnLocationData(null);
        Intent back = result(screen);
        assertEquals("", back.getStringExtra("address"));
        // The coordinates are printed from doubles, so -71.2080 comes back as -71.208.
        assertEquals("46.8139,-71.208", back.getStringExtra("latLng"));

        c.pause().stop().destroy(); // the screen's location updates end with it
        // No location listener may remain once the screen is destroyed.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aTapOnTheMapPicksThePlaceThere() throws Exception {
        Intent intent = new Intent(app, MapSelectActivity.class).putExtra("latLngString", "45.4250,-75.6960")
                .putExtra("requestCode", "2").putExtra("role", "rider");
        MapSelectActivity screen = AppHost.<MapSelectActivity>launch(intent).get();
        EditText address = screen.findViewById(R.id.address);
        // While this point has no address, the field shows its coordinates with five decimals.
        assertTrue(AppHost.runUntil(() -> address.getText().toString().startsWith("45.42500, -75.69600"), 5000));
        // the Rideau Centre lies 91 dp east and 17 dp north of the map's middle at the screen's zoom (15)
        View map = screen.getFragmentManager().findFragmentById(R.id.mapSector).getView();
        // The offsets are in dp, scaled by density to pixels and measured from the view's centre;
        // screen y grows downward, so 17 dp north is a minus.
        float dp = map.getResources().getDisplayMetrics().density, x = map.getWidth() / 2f + 91 * dp, y = map.getHeight() / 2f - 17 * dp;
        // One down and one up at the same point make a tap. The event time is down + 50 × action:
        // ACTION_DOWN (0) gives down, and ACTION_UP (1) gives down + 50.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            map.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * action, action, x, y, 0));
        }
        assertTrue(AppHost.runUntil(() -> address.getText().toString().equals("50 Rideau St, Ottawa, ON"), 5000));

        screen.returnLocationData(null);
        assertEquals("50 Rideau St, Ottawa, ON", result(screen).getStringExtra("title"));
    }

    @Test
    public void aSearchedPlaceAKilometreAwayComesFirstAndBackWithItsPosition() throws Exception {
        AppHost.feedLocation(45.4300, -75.6920); // the University of Ottawa is 1 km away, outside the screen's 500 m bounds
        SearchLocationActivity screen = AppHost.<SearchLocationActivity>launch(new Intent(app, SearchLocationActivity.class)).get();
        AutoCompleteTextView field = screen.findViewById(R.id.autocomplete_places);
        // The adapter is attached only once the screen is ready, so the test waits up to 3000 ms
        // for it.
        assertTrue(AppHost.runUntil(() -> field.getAdapter() != null, 3000));
        // The field is focused before typing, as a user's field would be.
        field.requestFocus();
        field.setText("univ");
        assertTrue(AppHost.runUntil(() -> field.getAdapter().getCount() == 2, 5000)); // Ottawa's, then Toronto's
        // the first suggestion tapped, as the drop-down hands it to the field's listener
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // A picked suggestion is resolved to its details before the screen finishes, so the test
        // waits up to 5000 ms.
        assertTrue(AppHost.runUntil(screen::isFinishing, 5000));

        Intent back = result(screen);
        assertEquals("University of Ottawa", back.getStringExtra("title"));
        assertEquals("45.4231,-75.6831", back.getStringExtra("latLng"));
        // The recent key joins title and address with a space.
        assertEquals(1, freq("University of Ottawa 75 Laurier Ave E, Ottawa, ON"));
    }

    @Test
    public void aSecondPickBeforeTheFirstPlaceArrivesComesBackAndIsKeptWithItsOwnPosition() throws Exception {
        AppHost.feedLocation(45.4300, -75.6920);
        SearchLocationActivity screen = AppHost.<SearchLocationActivity>launch(new Intent(app, SearchLocationActivity.class)).get();
        AutoCompleteTextView field = screen.findViewById(R.id.autocomplete_places);
        assertTrue(AppHost.runUntil(() -> field.getAdapter() != null, 3000));
        field.requestFocus();
        field.setText("univ");
        assertTrue(AppHost.runUntil(() -> field.getAdapter().getCount() == 2, 5000));
        // Two picks in a row: the second, Toronto, is made before the details for the first have
        // come back.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        field.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertTrue(AppHost.runUntil(screen::isFinishing, 5000));
        AppHost.runUntil(() -> false, 500); // the first place's answer has come by now too

        Intent back = result(screen);
        // The later pick must be the one returned, even though the earlier answer arrived as well.
        assertEquals("University of Toronto", back.getStringExtra("title"));
        assertEquals("43.6629,-79.3957", back.getStringExtra("latLng"));
        String key = "University of Toronto 27 King's College Cir, Toronto, ON";
        // The stored record must hold Toronto's own latitude, not Ottawa's from the earlier
        // answer.
        assertEquals("43.6629", new JSONObject(LocationDataMap.loadMapFromSFByKey(app, key)).getString("lat"));
        assertEquals(1, freq(key));
    }

    @Test
    public void theCurrentPositionComesBackAsTheNearestPlace() {
        // A position at the Rideau Centre, so that is the nearest place the server finds.
        AppHost.feedLocation(45.4255, -75.6921);
        SearchLocationActivity screen = AppHost.<SearchLocationActivity>launch(new Intent(app, SearchLocationActivity.class)).get();
        screen.findViewById(R.id.getCurrentLocation).performClick();
        assertTrue(AppHost.runUntil(screen::isFinishing, 5000));
        Intent back = result(screen);
        assertEquals("Rideau Centre", back.getStringExtra("title"));
        assertEquals("50 Rideau St, Ottawa, ON", back.getStringExtra("address"));
    }

    @Test
    public void theFiveMostUsedRecentPlacesAreOfferedAndAPickCountsAgain() throws Exception {
        // Six places with freq 1 to 6 and coordinates built by appending i; for example, i=6 gives
        // 45.46,-75.66.
        for (int i = 1; i <= 6; i++) {
            recent("Stop " + i, "Stop " + i, "Stop " + i, "45.4" + i, "-75.6" + i, i);
        }
        SearchLocationActivity screen = AppHost.<SearchLocationActivity>launch(new Intent(app, SearchLocationActivity.class)).get();
        ListView list = screen.findViewById(R.id.recentLocationList);
        // Only the five with the highest freq are offered, so Stop 6 is shown and Stop 1, with
        // freq 1, is left out.
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(screen).contains("Stop 6"));
        assertTrue(!AppHost.visibleTexts(screen).contains("Stop 1"));

        // The first row is the most used place, Stop 6.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent back = result(screen);
        assertEquals("Stop 6", back.getStringExtra("title"));
        assertEquals("45.46,-75.66", back.getStringExtra("latLng"));
        // A pick adds one to the stored count, so 6 becomes 7.
        assertEquals(7, freq("Stop 6"));
    }

    @Test
    public void aPlaceFromAllRecentsComesBackThroughTheSearchWithItsTitle() throws Exception {
        recent("50 Rideau St, Ottawa, ON", "Rideau Centre", "50 Rideau St, Ottawa, ON", "45.4255", "-75.6921", 1);
        SearchLocationActivity search = AppHost.<SearchLocationActivity>launch(new Intent(app, SearchLocationActivity.class)).get();
        search.findViewById(R.id.allLocation).performClick();
        // The all-recents button only starts RecentLocationActivity; the test launches that intent
        // itself.
        Intent all = AppHost.nextStarted(1000);
        assertEquals(RecentLocationActivity.class.getName(), AppHost.target(all));

        RecentLocationActivity recents = AppHost.<RecentLocationActivity>launch(all).get();
        assertTrue(AppHost.visibleTexts(recents).contains("50 Rideau St, Ottawa, ON"));
        ListView list = recents.findViewById(R.id.allLocationList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The recents screen's result is delivered to the search screen against the same request
        // intent, as a returned startActivityForResult would be.
        shadowOf(search).receiveResult(all, Activity.RESULT_OK, result(recents));

        Intent back = result(search);
        // The title comes back as Rideau Centre, although the record is keyed by its address.
        assertEquals("Rideau Centre", back.getStringExtra("title"));
        assertEquals("45.4255,-75.6921", back.getStringExtra("latLng"));
        // The stored freq goes from 1 to 2.
        assertEquals(2, freq("50 Rideau St, Ottawa, ON"));
    }

    @Test
    public void aRecentPlaceMissingItsPositionIsLeftOutOfAllRecents() {
        // A record with no lat or lng.
        Map<String, String> partial = new HashMap<>();
        partial.put("title", "Old stop");
        partial.put("address", "Old stop");
        partial.put("freq", "1");
        LocationDataMap.storeLocationObject("Old stop", partial, app);
        recent("50 Rideau St, Ottawa, ON", "Rideau Centre", "50 Rideau St, Ottawa, ON", "45.4255", "-75.6921", 1);

        RecentLocationActivity recents = AppHost.<RecentLocationActivity>launch(new Intent(app, RecentLocationActivity.class)).get();
        ListView list = recents.findViewById(R.id.allLocationList);
        // Only the complete record is listed.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("45.4255,-75.6921", result(recents).getStringExtra("latLng"));
    }

    /**
     * Logs in and opens the route chooser for trip d1 in group open, from 45.4215,-75.6972 to
     * 43.6532,-79.3832, with later and the start time as extras. It then waits up to 5000 ms for
     * the three routes the server returns. later is a string extra, and null passes no value for
     * it.
     */
    ListView drivingRoutes(String later, long start) {
        CommuterFixture.logIn();
        Intent intent = new Intent(app, SetRouteActivity.class).putExtra("latLngFromString", "45.4215,-75.6972")
                .putExtra("latLngToString", "43.6532,-79.3832").putExtra("trip_id", "d1").putExtra("group_id", "open")
                .putExtra("later", later).putExtra("time", start);
        ListView list = AppHost.<SetRouteActivity>launch(intent).get().getListView();
        assertTrue(AppHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000));
        return list;
    }

    @Test
    public void aDrivingRouteIsSavedForTheLaterDriveWithItsEndTime() throws Exception {
        long start = System.currentTimeMillis() + 3600_000L;
        ListView list = drivingRoutes("true", start);
        // Routes are listed in the server's order, and the first is named by its summary.
        assertEquals("Direct south-west", ((RouteItem) list.getAdapter().getItem(0)).getSummaryName());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(app.getString(R.string.trip_save), CommuterFixture.alertMessage(5000));

        // The same directions are asked of the server directly to learn the expected duration.
        long seconds = firstRouteSeconds();
        assertTrue(seconds > 3600);
        // The end time is start plus the duration rounded to whole minutes, in ms. For example,
        // 3725 s is 62.08 min, which rounds to 62 and adds 3,720,000 ms.
        assertEquals(start + Math.round(seconds / 60.0) * 60_000, CommuterApi.of(AppHost.server()).routes.get("d1").endTime);
    }

    /**
     * Requests directions between the same two points and returns the duration of the first
     * route's first leg, in seconds.
     */
    static long firstRouteSeconds() throws Exception {
        Map<String, String> ask = new HashMap<>();
        ask.put("origin", "45.4215,-75.6972");
        ask.put("destination", "43.6532,-79.3832");
        return new JSONObject(AppHost.server().call("/maps/api/directions/json", ask)).getJSONArray("routes")
                .getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONObject("duration").getLong("value");
    }

    @Test
    public void aRouteTappedAgainAfterARefusedSaveKeepsItsEndTime() throws Exception {
        // A drive now: later is null.
        long start = System.currentTimeMillis();
        ListView list = drivingRoutes(null, start);
        State.User alice = AppHost.server().state.user("101", null);
        // Clearing user 101's token on the server makes the save fail.
        alice.accessToken = ""; // logged out elsewhere: the save is refused
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Please log in again.", CommuterFixture.alertMessage(5000));
        CommuterFixture.tap(DialogInterface.BUTTON_POSITIVE);
        alice.accessToken = "tok";
        // A second tap on the same route, after the token is restored, must save the same end time
        // a first tap would and open tracking.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(TrackRiderActivity.class.getName(), AppHost.target(AppHost.nextStarted(5000)));
        assertEquals(start + Math.round(firstRouteSeconds() / 60.0) * 60_000, CommuterApi.of(AppHost.server()).routes.get("d1").endTime);
    }

    @Test
    public void aDrivingRouteForADriveNowOpensTheDriversTracking() {
        ListView list = drivingRoutes(null, System.currentTimeMillis());
        // The second route is picked.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent track = AppHost.nextStarted(5000);
        assertEquals(TrackRiderActivity.class.getName(), AppHost.target(track));
        // The tracking screen gets the chosen route's overview polyline.
        assertEquals(((RouteItem) list.getAdapter().getItem(1)).getOverviewPolyLine(), track.getStringExtra("route"));
        assertEquals("d1", track.getStringExtra("trip_id"));
    }
}
