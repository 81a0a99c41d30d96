/*
 * Tests the trip history and rewards fragments in a bare FragmentActivity, against a fixture
 * server where user 101 is given token "tok". The stored profile is given the same id and token,
 * and tearDown empties the token again. Data arrives asynchronously, so loadedList waits for a
 * known text before handing back a list. The history tests check each tab's rows and that a row
 * opens its details. The rewards tests check the completed list and the message shown for a
 * refused request. The last two tests put a two-item swipe menu on the rewards list and replay raw
 * touch sequences through touch and swipeOpen to see which clicks are reported.
 */
package com.lantetix.main.fragments.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.activities.reward.RewardFragment;
import com.lantetix.main.activities.trip.TripDetailsActivity;
import com.lantetix.main.swipe.SwipeMenu;
import com.lantetix.main.swipe.SwipeMenuCreator;
import com.lantetix.main.swipe.SwipeMenuItem;
import com.lantetix.main.swipe.SwipeMenuListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trip history (driver and rider tabs, a row's details) and completed rewards in their swipe list, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TripHistoryAndRewardsTest {
    BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.server();
        // The server's token and the profile saved in preferences must match, because the app
        // sends the stored token with its requests.
        server.state.user("101", null).accessToken = "tok";
        RuntimeEnvironment.getApplication().getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).edit()
                .putString("userProfileInfo", "{\"id\":\"101\",\"email\":\"alice@example.com\",\"access_token\":\"tok\"}")
                .commit();
    }

    @After
    public void tearDown() {
        // Emptying the token again means a later test does not start with this session still valid
        // on the shared server.
        server.state.user("101", null).accessToken = "";
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be looked up as soon as
        // host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static ListView loadedList(Activity activity, int id, String text) {
        // Fails the test if the text is not visible within 5000 ms, rather than returning a list
        // that has not loaded.
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(activity).contains(text), 5000));
        return (ListView) activity.findViewById(id);
    }

    @Test
    public void historyListsTheUsersTripsPerTab() {
        FragmentActivity activity = host(new TripsFragment());
        loadedList(activity, R.id.triplist, "Parliament Hill, Ottawa");
        List<String> texts = AppHost.visibleTexts(activity);
        assertTrue(texts.contains(" $ 11.00") && texts.contains(" $ 17.50") && texts.contains("Bob"));
        // The first tab shows only one side's trips, so a trip from the other tab must be absent.
        assertFalse(texts.contains("Union Station, Toronto"));

        // This button switches to the other tab, which reloads. The wait below keys on a text
        // found only in that tab.
        activity.findViewById(R.id.button22).performClick();
        loadedList(activity, R.id.triplist, "Union Station, Toronto");
        texts = AppHost.visibleTexts(activity);
        assertTrue(texts.contains(" $ 8.00") && texts.contains("CN Tower, Toronto"));
        assertFalse(texts.contains("Parliament Hill, Ottawa"));
    }

    @Test
    public void aRowOpensTheDetailsOfThatTrip() {
        FragmentActivity activity = host(new TripsFragment());
        loadedList(activity, R.id.triplist, "Parliament Hill, Ottawa");
        activity.findViewById(R.id.button22).performClick();
        ListView list = loadedList(activity, R.id.triplist, "Union Station, Toronto");
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = AppHost.nextStarted(1000);
        assertEquals(TripDetailsActivity.class.getName(), AppHost.target(details));

        Activity screen = AppHost.launch(details).get();
        // The details screen fetches the trip itself, so the test waits for a known text before
        // checking the rest.
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(screen).contains("Bob"), 5000));
        List<String> texts = AppHost.visibleTexts(screen);
        assertTrue(texts.contains(" CAD  $8.00") && texts.contains("Union Station, Toronto") && texts.contains("CN Tower, Toronto"));
        assertTrue(texts.contains("Contribution  $  2.00  in circle  Bay Street Commuters"));
    }

    @Test
    public void anUnknownTripShowsTheServersMessage() {
        // Ride and trip ids the server does not know, so the screen can only show the server's
        // error message.
        Intent details = new Intent(RuntimeEnvironment.getApplication(), TripDetailsActivity.class)
                .putExtra("type", "driver").putExtra("ride_id", "599").putExtra("trip_id", "799");
        Activity screen = AppHost.launch(details).get();
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(screen).contains("This trip could not be found."), 5000));
    }

    @Test
    public void rewardsListShowsTheCompletedRewards() {
        FragmentActivity activity = host(new RewardFragment());
        ListView list = loadedList(activity, R.id.list, "Free parking");
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(activity).contains("HOV lane"));
    }

    @Test
    public void aRefusedRewardListShowsTheServersMessage() {
        // A token the server does not hold makes it refuse the request, and the fragment must
        // display the server's message.
        server.state.user("101", null).accessToken = "other";
        FragmentActivity activity = host(new RewardFragment());
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(activity).contains("Your session has expired. Please log in again."), 5000));
    }

    /** Rewards in the swipe list with the menu the upcoming lists put behind each row: an unsized item, then "Delete" 90 dp wide. */
    private static SwipeMenuListView rewardsWithDeleteMenu(List<String> clicks) {
        // The creator and both listeners are installed before the rows load. Item 0 keeps its
        // default width, and Delete is item 1 at the right edge.
        FragmentActivity activity = host(new RewardFragment());
        SwipeMenuListView list = (SwipeMenuListView) activity.findViewById(R.id.list);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                menu.addMenuItem(new SwipeMenuItem(activity));
                SwipeMenuItem delete = new SwipeMenuItem(activity);
                delete.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                delete.setWidth(menuWidth(list));
                delete.setTitle("Delete");
                delete.setTitleColor(Color.WHITE);
                delete.setTitleSize(18);
                menu.addMenuItem(delete);
            }
        });
        // List.add returns true, so "&& false" makes this listener record the click and then
        // always return false.
        list.setOnMenuItemClickListener((position, menu, index) -> clicks.add("menu " + position + " " + index) && false);
        list.setOnItemClickListener((parent, view, position, id) -> clicks.add("row " + position));
        loadedList(activity, R.id.list, "Free parking");
        return list;
    }

    private static int menuWidth(View view) {
        // Converts 90 dp to pixels for the display: 90 px at density 1.0, 180 px at density 2.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, view.getResources().getDisplayMetrics());
    }

    /** A finger on the list through the given x positions on the row's middle line: down, moves, up. */
    private static void touch(ListView list, int row, float... xs) {
        // Targets the row's vertical centre: for a row with top 100 and height 60, y is 130.
        float y = list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // The first x becomes ACTION_DOWN, the last ACTION_UP and any between ACTION_MOVE.
            // With two equal xs the sequence is a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share the same down time and are spaced 10 ms apart.
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, xs[i], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        // Advances the main looper by 500 ms so that scroll animations and posted callbacks finish
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void swipeOpen(ListView list, int row) {
        // With a list 480 px wide and a 90 px menu, the finger goes 475 → 430 → 365 and lifts at
        // 365. That drag of 110 px is wider than the menu.
        float right = list.getWidth() - 5, menu = menuWidth(list);
        touch(list, row, right, right - menu / 2, right - menu - 20, right - menu - 20);
    }

    @Test
    public void aSwipedRowsMenuItemReportsPositionAndIndex() {
        List<String> clicks = new ArrayList<>();
        SwipeMenuListView list = rewardsWithDeleteMenu(clicks);
        swipeOpen(list, 1);
        // Opening the menu by swiping must not report any row or menu click.
        assertEquals(new ArrayList<>(), clicks);
        // The centre of Delete, the last and rightmost item: 480 - 45 = 435 on a 480 px list.
        // Tapping it reports row 1, item index 1.
        float onDelete = list.getWidth() - menuWidth(list) / 2f;
        touch(list, 1, onDelete, onDelete);
        assertEquals(List.of("menu 1 1"), clicks);
    }

    @Test
    public void aTapElsewhereClosesAnOpenRowWithoutClickingIt() {
        List<String> clicks = new ArrayList<>();
        SwipeMenuListView list = rewardsWithDeleteMenu(clicks);
        swipeOpen(list, 0);
        // A tap at x = 20 on another row only closes the open row and is not reported as a click.
        touch(list, 1, 20, 20);
        assertEquals(new ArrayList<>(), clicks);
        float whereDeleteWas = list.getWidth() - menuWidth(list) / 2f;
        // With row 0 closed, the same x now falls on the row itself, so a row click is reported
        // instead of a menu click.
        touch(list, 0, whereDeleteWas, whereDeleteWas);
        assertEquals(List.of("row 0"), clicks);
    }
}
