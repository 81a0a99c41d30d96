/*
 * Robolectric tests that drive HomeActivity, its drawer and profile menu, the intro overlay and
 * UserLoginActivity against the backend from AppHost.server(). They check which fragment fills the
 * content frame, which activity is started next and what ProfileCompletenessChecker stores. setUp
 * marks the intro as seen before each test, and tearDown clears user 101's token on the server, so
 * one test's login never carries into the next. The static helpers (home, openDrawerItem, logIn,
 * loggedIn, shownAlert, message) are also called from SplashActivityTest, so changing them changes
 * both suites. Screens are advanced with AppHost.runUntil, never by sleeping.
 */
package com.lantetix.main.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.activities.commuter.CommuterTransitListActivity;
import com.lantetix.main.activities.locationlist.SearchLocationActivity;
import com.lantetix.main.activities.ride.RideLaterActivity;
import com.lantetix.main.fragments.commuter.ChallengeReportFragment;
import com.lantetix.main.fragments.commuter.CommuterFragment;
import com.lantetix.main.fragments.profile.ProfileMenuFragment;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home hub (drawer, intro, start extras), the profile menu's login gate and the login screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Reassigned in setUp before every test; tests read server.state to compare what the device
     * stored with what the server holds.
     */
    BackendServer server;
    Application app;

    @Before
    public void setUp() {
        server = AppHost.server();
        app = RuntimeEnvironment.getApplication();
        // "1" keeps the intro overlay hidden, as introShowsUntilTappedAndThenStaysAway shows by
        // setting "0" itself and getting "1" back after the tap.
        ProfileCompletenessChecker.setWTStatus("1", app);
    }

    @After
    public void tearDown() {
        // Only user 101 is reset, because only alice (user 101) logs in here;
        // loginStoresTheUsersStateAndGoesHome compares the device token with this server value.
        server.state.user("101", null).accessToken = "";
    }

    /** The alert the screen shows now (not a progress dialog); null when none. */
    public static AlertDialog shownAlert() {
        // The latest alert may already be dismissed, so isShowing is checked; ProgressDialog
        // extends AlertDialog and is excluded so a wait spinner never counts as the prompt.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    public static String message(AlertDialog dialog) {
        // Reads the dialog's standard message view; callers pass a dialog already found by
        // shownAlert, because a null dialog would throw here.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The user logged in through the stand-in's login, the reply stored as the login screen stores it. */
    public static void loggedIn(BackendServer server, String email, String password) {
        // Posts the email and password straight to the server's /v7/login route, with no login
        // screen involved.
        Map<String, String> form = new HashMap<>();
        form.put("email", email);
        form.put("password", password);
        try {
            // server.call returns the reply body as text, which is parsed into a JSONObject before
            // it is stored.
            ProfileCompletenessChecker.SetNewValueToSharedPreferences(RuntimeEnvironment.getApplication(), new JSONObject(server.call("/v7/login", form)));
        } catch (JSONException e) {
            // JSONException is checked, so a reply that is not a JSON object ends the test as an
            // unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static HomeActivity home(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // setClass keeps the caller's extras but retargets the intent, so tests build it with
        // extras only, as in programExtrasAreStoredAsTheScreensReadThemBack.
        HomeActivity home = AppHost.<HomeActivity>launch(intent.setClass(app, HomeActivity.class)).get();
        // A condition that already holds with no wait; used after each launch or tap so work
        // posted to the main looper runs before the test inspects the screen.
        AppHost.runUntil(() -> true, 0);
        return home;
    }

    public static void openProfileMenu(HomeActivity home) {
        openDrawerItem(home, R.string.drawer_profile);
    }

    public static void openDrawerItem(HomeActivity home, int title) {
        // Rows are matched by the resolved string text, not by position, so the drawer's row order
        // does not matter.
        ListView drawerList = (ListView) home.findViewById(R.id.drawerList);
        for (int i = 0; i < drawerList.getCount(); i++) {
            if (home.getString(title).equals(drawerList.getItemAtPosition(i))) {
                // Every matching row is clicked with a null view; if none matches nothing happens
                // and the caller's next assertion fails.
                drawerList.performItemClick(null, i, i);
            }
        }
        AppHost.runUntil(() -> true, 0);
    }

    @Test
    public void loggedOutHomeShowsTheCommuterScreenAndTheDrawerOpensTheProfileMenu() {
        HomeActivity home = home(new Intent());
        // Logged out with no extras, the content frame starts on the commuter screen.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof CommuterFragment);
        home.findViewById(R.id.drawerButton).performClick();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawerLayout);
        // The drawer opens by animation: each pass idles the looper 50 ms and steps the slide,
        // allowing at most 20 steps (1 s) before the check.
        for (int frame = 0; frame < 20 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll(); // the drawer slides a frame, as drawing would make it
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        openProfileMenu(home);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof ProfileMenuFragment);
        // The profile menu's visible texts include the app version, "version: 4.9".
        assertTrue(AppHost.visibleTexts(home).contains("version: 4.9"));
    }

    @Test
    public void programExtrasAreStoredAsTheScreensReadThemBack() {
        // Each extra given to HomeActivity must come back from the matching getter, so the
        // activity stores it under the key the getter reads.
        home(new Intent().putExtra("accessStatus", "program").putExtra("program_id", "2")
                .putExtra("icon", "/images/programs/vp_icon.png").putExtra("title", "Capital Vanpool"));
        assertEquals("program", ProfileCompletenessChecker.getAccessStatus(app));
        assertEquals("2", ProfileCompletenessChecker.getProgramID(app));
        assertEquals("/images/programs/vp_icon.png", ProfileCompletenessChecker.getProgramIcon(app));
        assertEquals("Capital Vanpool", ProfileCompletenessChecker.getProgramTitle(app));
    }

    @Test
    public void introShowsUntilTappedAndThenStaysAway() {
        // Set before launch so the home screen sees "0" when it starts.
        ProfileCompletenessChecker.setWTStatus("0", app);
        HomeActivity home = home(new Intent());
        assertTrue(home.findViewById(R.id.introFrame).isShown());
        home.findViewById(R.id.bg).performClick();
        assertFalse(home.findViewById(R.id.introFrame).isShown());
        assertEquals("1", ProfileCompletenessChecker.getWTStatus(app));
    }

    @Test
    public void loggedOutProfileMenuAsksToLogInAndOpensTheLogin() {
        HomeActivity home = home(new Intent());
        openProfileMenu(home);
        // For a logged-out user, walletBtn opens no wallet; it shows the login prompt checked
        // below.
        home.findViewById(R.id.walletBtn).performClick();
        AlertDialog prompt = shownAlert();
        assertEquals(app.getString(R.string.error_home_login_message), message(prompt));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The prompt's positive button leads to UserLoginActivity.
        assertEquals(UserLoginActivity.class.getName(), AppHost.target(AppHost.nextStarted(1000)));
    }

    static UserLoginActivity logIn(String email, String password) {
        Application app = RuntimeEnvironment.getApplication();
        // Fills both fields and taps login, then returns at once; callers wait for the outcome
        // themselves with nextStarted or runUntil.
        UserLoginActivity login = AppHost.<UserLoginActivity>launch(new Intent(app, UserLoginActivity.class)).get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void loginStoresTheUsersStateAndGoesHome() {
        // alice with alice123 is accepted by the server as user 101, the user compared below.
        logIn("alice@example.com", "alice123");
        Intent next = AppHost.nextStarted(5000);
        assertEquals(HomeActivity.class.getName(), AppHost.target(next));
        // A login made without the splash goes home with accessStatus "lanteTix";
        // SplashActivityTest's loginAtAPlaceWithProgramsOpensTheProgramMenu shows the other
        // outcome.
        assertEquals("lanteTix", next.getStringExtra("accessStatus"));
        assertTrue(ProfileCompletenessChecker.isUserLogin(app));
        // The device's token must equal the one the server now holds for user 101, which ties the
        // stored login to that user.
        assertEquals(server.state.user("101", null).accessToken, ProfileCompletenessChecker.GetAccessToken(app));
        assertEquals("w101", ProfileCompletenessChecker.GetWalletId(app));
        assertEquals("CAD", ProfileCompletenessChecker.GetCurrency(app));
        assertTrue(ProfileCompletenessChecker.isDriverInfoValid(app) && ProfileCompletenessChecker.isCarInfoValid(app));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        UserLoginActivity login = logIn("alice@example.com", "nope");
        // The login call completes asynchronously, so the test waits up to 5000 for the alert.
        assertTrue(AppHost.runUntil(() -> shownAlert() != null, 5000));
        // The server's own error text is shown unchanged.
        assertEquals("The email or password is incorrect.", message(shownAlert()));
        assertFalse(ProfileCompletenessChecker.isUserLogin(app));
        // The login screen stays open for another try, and no login is recorded.
        assertFalse(login.isFinishing());
    }

    @Test
    public void commuterScreenButtonsOpenTheirScreensWithThePickedPlaces() {
        HomeActivity home = home(new Intent());
        Fragment commuter = home.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        home.findViewById(R.id.transitBtn).performClick();
        // With no places picked, transitBtn shows an alert and starts nothing.
        assertTrue(shownAlert() != null && AppHost.nextStarted(0) == null);

        home.findViewById(R.id.fromField).performClick();
        // fromField starts SearchLocationActivity for a result; that screen is not run, and its
        // answer is fed straight into the fragment's onActivityResult below.
        ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SearchLocationActivity.class.getName(), AppHost.target(search.intent));
        // latLng is "lat,lng" while latLngServer is "lng,lat": here 45.4285,-75.6926 and
        // -75.6926,45.4285.
        commuter.onActivityResult(CommuterFragment.PICK_FROM, Activity.RESULT_OK, new Intent().putExtra("title", "ByWard Market")
                .putExtra("latLng", "45.4285,-75.6926").putExtra("latLngServer", "-75.6926,45.4285"));
        commuter.onActivityResult(CommuterFragment.PICK_TO, Activity.RESULT_OK, new Intent().putExtra("title", "Parliament Hill")
                .putExtra("latLng", "45.4236,-75.7009").putExtra("latLngServer", "-75.7009,45.4236"));
        assertEquals("ByWard Market", ((TextView) home.findViewById(R.id.fromField)).getText().toString());

        home.findViewById(R.id.transitBtn).performClick();
        Intent transit = AppHost.nextStarted(0);
        assertEquals(CommuterTransitListActivity.class.getName(), AppHost.target(transit));
        // The transit list receives the destination in lat,lng order.
        assertEquals("45.4236,-75.7009", transit.getStringExtra("latLngToString"));
        home.findViewById(R.id.laterDrive).performClick();
        Intent later = AppHost.nextStarted(0);
        assertEquals(RideLaterActivity.class.getName(), AppHost.target(later));
        assertEquals("driver", later.getStringExtra("role"));
        // The later ride carries the start in server order (lng,lat) inside the serializable "map"
        // extra.
        assertEquals("-75.6926,45.4285", ((Map<?, ?>) later.getSerializableExtra("map")).get("start_location"));
        home.findViewById(R.id.resultButton).performClick();
        // Runs the fragment swap started by resultButton now, so the content frame can be checked
        // at once.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof ChallengeReportFragment);
    }
}
