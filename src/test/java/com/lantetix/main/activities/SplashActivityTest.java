/*
 * Robolectric tests of the launch flow: SplashActivity is started as the launcher, its location
 * prompt is granted and one fix is fed, then the first activity it starts is checked. The target
 * depends on the server's verify-location answer and on the device's login state. setUp pins the
 * server's minimum version at 4.5, below the 4.9 the profile menu shows, and
 * oldVersionShowsTheUpdatePrompt raises it to 5.0. Logins are either written straight into the
 * "LanteTixContentMemory" preferences or made through HomeActivityTest's helpers. tearDown clears
 * every server user's token.
 */
package com.lantetix.main.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.activities.SchoolCommuterMainMenuActivity;
import com.lantetix.main.storage.LanteTixStroage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import backend.StartApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start-up job: from the launcher, through verify-location on the stand-in, to the screen the answer picks. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The Ottawa fix is answered with programs (vanpool for alice), while 10.0,10.0 in
     * outsideEveryProgramGoesHomeAsLanteTix gets none.
     */
    static final double OTTAWA_LAT = 45.4215, OTTAWA_LNG = -75.6972;
    BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.server();
        server.state.minAppVersion = "4.5";
    }

    @After
    public void tearDown() {
        for (backend.State.User user : server.state.users) {
            user.accessToken = "";
        }
    }

    private Intent runSplash(double lat, double lng) {
        ActivityController<Activity> splash = AppHost.launchLauncher();
        // Confirms the launcher activity is SplashActivity before driving it.
        assertTrue(splash.get() instanceof SplashActivity);
        AppHost.grantAsked(splash);
        AppHost.feedLocation(lat, lng);
        // Returns the first activity started within the wait, or null if none starts.
        return AppHost.nextStarted(9000);
    }

    private TextView alertMessageAfterSplash(double lat, double lng) {
        ActivityController<Activity> splash = AppHost.launchLauncher();
        AppHost.grantAsked(splash);
        AppHost.feedLocation(lat, lng);
        // For answers that must stop on a dialog: waits for any alert, then checks that no
        // activity was started alongside it.
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertEquals(null, AppHost.nextStarted(0));
        return (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
    }

    private static void logInLocally(String id, String email) {
        // A device-only login: the profile JSON the app reads, with token "tok", written without
        // the server; commit writes before returning, so the splash launched next sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).edit()
                .putString("userProfileInfo", "{\"id\":\"" + id + "\",\"email\":\"" + email + "\",\"phone\":\"1\",\"access_token\":\"tok\"}")
                .commit();
    }

    @Test
    public void loggedOutInsideAProgramGoesToLogin() {
        Intent next = runSplash(OTTAWA_LAT, OTTAWA_LNG);
        assertEquals(UserLoginActivity.class.getName(), AppHost.target(next));
        // The verify-location answer is kept: the stored menu list holds the quoted "programsf"
        // key.
        assertTrue(LanteTixStroage.getMenuList().contains("\"programsf\""));
    }

    @Test
    public void outsideEveryProgramGoesHomeAsLanteTix() {
        Intent next = runSplash(10.0, 10.0);
        assertEquals(HomeActivity.class.getName(), AppHost.target(next));
        assertEquals("lanteTix", next.getStringExtra("accessStatus"));
    }

    @Test
    public void loggedInWithVanpoolGoesToTheProgramMenu() {
        // The server's token for user 101 must match the "tok" written on the device for the
        // splash to treat alice as logged in.
        server.state.user("101", null).accessToken = "tok";
        logInLocally("101", "alice@example.com");
        Intent next = runSplash(OTTAWA_LAT, OTTAWA_LNG);
        assertEquals(SchoolCommuterMainMenuActivity.class.getName(), AppHost.target(next));
        assertTrue(next.getStringExtra("data").contains("Capital Vanpool"));
        SchoolCommuterMainMenuActivity menu = AppHost.<SchoolCommuterMainMenuActivity>launch(next).get();
        assertTrue(AppHost.visibleTexts(menu).contains("Capital Vanpool"));
    }

    @Test
    public void loggedInWithoutVanpoolGoesHome() {
        server.state.user("102", null).accessToken = "tok";
        logInLocally("102", "bob@example.com");
        // A fix other than Ottawa, for bob (user 102), who has no vanpool, so the splash goes
        // home.
        Intent next = runSplash(43.6532, -79.3832);
        assertEquals(HomeActivity.class.getName(), AppHost.target(next));
    }

    @Test
    public void loginAtAPlaceWithProgramsOpensTheProgramMenu() {
        assertEquals(UserLoginActivity.class.getName(), AppHost.target(runSplash(OTTAWA_LAT, OTTAWA_LNG)));
        // The splash's answer is already stored, so this login goes to the program menu, unlike
        // the same login in HomeActivityTest, which goes home.
        HomeActivityTest.logIn("alice@example.com", "alice123");
        Intent next = AppHost.nextStarted(5000);
        assertEquals(SchoolCommuterMainMenuActivity.class.getName(), AppHost.target(next));
        assertTrue(AppHost.visibleTexts(AppHost.launch(next).get()).contains("Capital Vanpool"));
    }

    @Test
    public void logOutThenStartAgainReachesTheLogin() {
        HomeActivityTest.loggedIn(server, "alice@example.com", "alice123");
        // Logs in through the server, opens home, then taps "Log out" in the drawer.
        HomeActivityTest.openDrawerItem(HomeActivityTest.home(new Intent()), R.string.drawer_log_out);
        assertEquals(UserLoginActivity.class.getName(), AppHost.target(AppHost.nextStarted(1000)));
        assertFalse(ProfileCompletenessChecker.isUserLogin(RuntimeEnvironment.getApplication()));
        // A fresh start after logging out must reach the login again.
        assertEquals(UserLoginActivity.class.getName(), AppHost.target(runSplash(OTTAWA_LAT, OTTAWA_LNG)));
    }

    @Test
    public void oldVersionShowsTheUpdatePrompt() {
        server.state.minAppVersion = "5.0";
        TextView message = alertMessageAfterSplash(OTTAWA_LAT, OTTAWA_LNG);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.need_update_text), message.getText().toString());
    }

    @Test
    public void refusedRequestShowsTheServersMessage() {
        // User 999 has no server account, so verify-location is refused and its message is shown
        // in an alert.
        logInLocally("999", "nobody@example.com");
        TextView message = alertMessageAfterSplash(OTTAWA_LAT, OTTAWA_LNG);
        assertTrue(message.getText().toString().contains("could not be found"));
    }

    @Test
    public void aReplyWithoutARedirectStillGoesHome() {
        // Swaps in a reply with no redirect; finally re-registers the usual start routes so later
        // tests get the normal answers even if the assertion fails.
        server.route("/v7/verify-location", p -> "{\"status\":\"success\",\"needUpdate\":\"no\"}");
        try {
            assertEquals(HomeActivity.class.getName(), AppHost.target(runSplash(OTTAWA_LAT, OTTAWA_LNG)));
        } finally {
            StartApi.register(server);
        }
    }

    @Test
    public void unreachableServerStillGoesHome() {
        // Port 1 on loopback takes no connection, so the request fails and the splash still goes
        // home.
        System.setProperty("lantetix.server", "http://127.0.0.1:1");
        Intent next = runSplash(OTTAWA_LAT, OTTAWA_LNG);
        assertEquals(HomeActivity.class.getName(), AppHost.target(next));
    }
}
