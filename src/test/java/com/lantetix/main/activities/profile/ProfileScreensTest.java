/*
 * Tests the profile menu and the profile, driver and car screens for a logged-in user, using
 * HomeActivityTest's helpers to open Home, log in and read alerts. setUp sets a
 * ProfileCompletenessChecker status and logs in the user whose server record is user 101. tearDown
 * restores the record fields that tests change: it clears the token and resets the name, licence
 * and rating. Edits are checked on that server record and also on screen or in shared preferences.
 */
package com.lantetix.main.activities.profile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.profile.car.CarProfileActivity;
import com.lantetix.main.activities.profile.driver.DriverProfileActivity;
import com.lantetix.main.activities.profile.user.UserProfileActivity;
import com.lantetix.main.activities.profile.user.UserProfileEditActivity;
import com.lantetix.main.activities.utils.PrivacyPolicyActivity;
import com.lantetix.main.activities.utils.TermsConditionActivity;
import com.lantetix.main.activities.wallet.WalletInfoActivity;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.State;

import static com.lantetix.main.activities.HomeActivityTest.home;
import static com.lantetix.main.activities.HomeActivityTest.loggedIn;
import static com.lantetix.main.activities.HomeActivityTest.message;
import static com.lantetix.main.activities.HomeActivityTest.openProfileMenu;
import static com.lantetix.main.activities.HomeActivityTest.shownAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile menu's screens for a logged-in user, saving through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    BackendServer server;
    Application app;
    State.User alice;

    @Before
    public void setUp() {
        server = AppHost.server();
        app = RuntimeEnvironment.getApplication();
        // Set for the app before any screen reads it.
        ProfileCompletenessChecker.setWTStatus("1", app);
        // User 101's server record, kept so tests can set and check its fields directly.
        alice = server.state.user("101", null);
        loggedIn(server, "alice@example.com", "alice123");
    }

    @After
    public void tearDown() {
        // Clearing the token ends the session on the server side.
        alice.accessToken = "";
        alice.firstName = "Alice";
        alice.licenceNo = "M1234-56789-01234";
        alice.rideRating = 0;
        alice.rideReviewCount = 0;
    }

    @Test
    public void eachMenuEntryOpensItsScreenWhenLoggedIn() {
        HomeActivity home = home(new Intent());
        openProfileMenu(home);
        // entries and screens are parallel arrays: the i-th button must start the i-th screen.
        int[] entries = {R.id.profileBtn, R.id.driverBtn, R.id.carBtn, R.id.walletBtn, R.id.termsCondition, R.id.privacy};
        Class<?>[] screens = {UserProfileActivity.class, DriverProfileActivity.class, CarProfileActivity.class,
                WalletInfoActivity.class, TermsConditionActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            Intent next = AppHost.nextStarted(1000);
            assertEquals(screens[i].getName(), AppHost.target(next));
            // Each started screen is launched and must show some text, which shows it rendered.
            assertTrue(AppHost.visibleTexts(AppHost.launch(next).get()).size() > 0);
        }
    }

    @Test
    public void editedProfileIsSavedOnTheServerAndShown() {
        alice.rideRating = 4.5; // rated twice as a rider; the login reply carries it
        alice.rideReviewCount = 2;
        // Logs in again so the login reply carries the new rating into the app.
        loggedIn(server, "alice@example.com", "alice123");
        ActivityController<UserProfileActivity> profile = AppHost.launch(new Intent(app, UserProfileActivity.class));
        assertTrue(AppHost.visibleTexts(profile.get()).contains("Alice"));
        // The rating is shown with two decimals.
        assertTrue(AppHost.visibleTexts(profile.get()).contains("4.50"));
        assertEquals(4.5f, ((RatingBar) profile.get().findViewById(R.id.ratingBar)).getRating(), 0.01f);
        profile.get().findViewById(R.id.editButton).performClick();
        Activity edit = AppHost.launch(AppHost.nextStarted(1000)).get();
        assertTrue(edit instanceof UserProfileEditActivity);
        ((EditText) edit.findViewById(R.id.firstNameText)).setText("Alicia");
        edit.findViewById(R.id.saveButton).performClick();
        assertTrue(AppHost.runUntil(edit::isFinishing, 5000));
        assertEquals("Alicia", alice.firstName);
        // The age group was not edited, so the save must send back the stored value as well.
        assertEquals("25-34", alice.ageGroup);
        // Pausing and resuming the profile must make it show the new name.
        profile.pause().resume();
        assertTrue(AppHost.visibleTexts(profile.get()).contains("Alicia"));
    }

    @Test
    public void driverProfileIsSavedAsAnUploadAndStored() {
        Activity driver = AppHost.launch(new Intent(app, DriverProfileActivity.class)).get();
        assertEquals(app.getString(R.string.driver_profile_complete), ((TextView) driver.findViewById(R.id.statusText)).getText().toString());
        ((EditText) driver.findViewById(R.id.licenceNumber)).setText("B7777-00000-11111");
        driver.findViewById(R.id.saveButton).performClick();
        assertTrue(AppHost.runUntil(driver::isFinishing, 5000));
        assertEquals("B7777-00000-11111", alice.licenceNo);
        // The saved driver info must also be kept in the LanteTixContentMemory preferences, under
        // driverInfo.
        assertTrue(app.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).getString("driverInfo", "").contains("B7777-00000-11111"));
    }

    @Test
    public void refusedCarSaveShowsTheServersMessage() {
        Activity car = AppHost.launch(new Intent(app, CarProfileActivity.class)).get();
        ((EditText) car.findViewById(R.id.plateNo)).setText("");
        car.findViewById(R.id.saveButton).performClick();
        assertTrue(AppHost.runUntil(() -> shownAlert() != null, 5000));
        assertEquals("Please enter your car's model and plate number.", message(shownAlert()));
        // The plate on the server must stay unchanged.
        assertEquals("CBKT 412", alice.plateNo);
    }
}
