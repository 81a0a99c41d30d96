/*
 * Feeds push messages straight into the app's messaging service and checks where each one leads. A
 * message can open an in-app alert, post a tray notification, send a broadcast, or start a
 * service, and pressing an alert's positive button opens the next screen. setUp signs user 101 in
 * on both sides and grants fine location. It also feeds a fixed position, since some replies
 * depend on where the phone is. Helpers read outcomes from Robolectric shadows: started activities
 * through AppHost, notifications from the NotificationManager, and dialogs from the latest
 * AlertDialog. tearDown clears the token and removes commute trips added for that user.
 */
package com.lantetix.main.firebase;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.lantetix.main.AppHost;
import com.lantetix.main.R;
import com.lantetix.main.activities.SplashActivity;
import com.lantetix.main.activities.commuter.CommuterFinishedActivity;
import com.lantetix.main.activities.rating.RatingActivity;
import com.lantetix.main.activities.ride.UpcomingRideDetailsActivity;
import com.lantetix.main.activities.searchlist.later.SearchDriversActivityLater;
import com.lantetix.main.activities.trip.UpcomingTripDetailsActivity;
import com.lantetix.main.activities.trip.UpcomingTripFlagListActivity;
import com.lantetix.main.activities.utils.AlertActivity;
import com.lantetix.main.services.BackgroundLocationValidationService;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.storage.LanteTixStroage;
import com.lantetix.main.vanpool.activity.VanpoolRiderHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.PushApi;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push delivered to the app's messaging service, routed by its sector, and the alert it opens. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    /**
     * Fixed phone position; tests compare returned coordinates with it or shift its latitude to
     * move the phone away from a place.
     */
    static final double LAT = 45.4215, LNG = -75.6972;
    BackendServer server;
    Application app;

    @Before
    public void setUp() {
        server = AppHost.server();
        app = RuntimeEnvironment.getApplication();
        server.state.user("101", null).accessToken = "tok";
        // The stored profile holds the same id and token as the backend user, so requests the app
        // makes while handling a push carry a token the backend knows.
        app.getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).edit()
                .putString("userProfileInfo", "{\"id\":\"101\",\"email\":\"alice@example.com\",\"access_token\":\"tok\"}").commit();
        // Granted before the position is fed, so the app's location reads see LAT,LNG.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.feedLocation(LAT, LNG);
    }

    @After
    public void tearDown() {
        server.state.user("101", null).accessToken = "";
        // Removes only trips owned by 101, the ones unfinishedCommute adds.
        server.state.programTrips.removeIf(t -> t.userId.equals("101"));
    }

    /** Firebase hands the message to the app's running messaging service. */
    static void deliver(Map<String, String> message) {
        // A fresh service per message; onMessageReceived is called directly, so its effects are in
        // place when this returns.
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
    }

    static void lockScreen() {
        // Restricted input mode on the keyguard shadow is how a locked screen appears to the
        // service.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
    }

    List<Notification> tray() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    static Intent opens(Notification notification) {
        // The intent saved in the notification's PendingIntent, which is what tapping it would
        // start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The alert the push started, on screen; its dialog is the latest one. */
    static AlertActivity alert(Intent started) {
        // Fails unless the started intent targets AlertActivity, then launches it so its dialog
        // exists.
        assertEquals(AlertActivity.class.getName(), AppHost.target(started));
        return AppHost.<AlertActivity>launch(started).get();
    }

    /**
     * Idling the main looper after the click runs its posted work, such as starting the next
     * screen, before the assertions.
     */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void flagInAppAlertsThenProceedsToTheFlagList() {
        // A flag push in the foreground opens an alert and leaves the tray empty.
        deliver(PushApi.message("sector", "flag", "message", "Bob flagged your trip", "trip_id", "t7", "ride_id", "r3"));
        AlertActivity alert = alert(AppHost.nextStarted(0));
        assertTrue(tray().isEmpty());
        assertEquals("Bob flagged your trip", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent next = AppHost.nextStarted(0);
        // Yes leads to the flag list with both ids, and the alert finishes.
        assertEquals(UpcomingTripFlagListActivity.class.getName(), AppHost.target(next));
        assertEquals("t7", next.getStringExtra("trip_id"));
        assertEquals("r3", next.getStringExtra("ride_id"));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void upcomingTripOnALockedScreenGoesToTheTrayAndIsBroadcast() {
        // On a locked screen no activity starts; the route is carried by the tray notification
        // instead.
        lockScreen();
        deliver(PushApi.message("sector", "upcoming_trip", "message", "Your trip starts soon", "trip_id", "t7", "ride_id", "r3"));
        assertNull(AppHost.nextStarted(0));
        Intent tap = opens(tray().get(0));
        assertEquals(UpcomingTripDetailsActivity.class.getName(), AppHost.target(tap));
        assertEquals("t7", tap.getStringExtra("trip_id"));
        // Every handled push is also broadcast under the service's INTENT_FILTER action.
        assertEquals(FirebaseMessagingService.INTENT_FILTER, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void upcomingRideProceedsToTheRideWithoutATrip() {
        deliver(PushApi.message("sector", "upcoming_ride", "message", "A driver took your ride", "trip_id", "t7", "ride_id", "r3"));
        alert(AppHost.nextStarted(0));
        press(AlertDialog.BUTTON_POSITIVE);
        Intent next = AppHost.nextStarted(0);
        assertEquals(UpcomingRideDetailsActivity.class.getName(), AppHost.target(next));
        // For upcoming_ride the trip id extra is empty even though the push carried one.
        assertEquals("", next.getStringExtra("trip_id"));
        assertEquals("r3", next.getStringExtra("ride_id"));
    }

    @Test
    public void unknownSectorWithoutIdsOpensTheRideDetailsWithPlaceholders() {
        deliver(PushApi.message("sector", "ride_cancelled", "message", "Your ride was cancelled"));
        alert(AppHost.nextStarted(0));
        press(AlertDialog.BUTTON_POSITIVE);
        Intent next = AppHost.nextStarted(0);
        assertEquals(UpcomingRideDetailsActivity.class.getName(), AppHost.target(next));
        // A sector with no other route falls back to the ride details, and ids missing from the
        // push are replaced by the literal o.
        assertEquals("o", next.getStringExtra("trip_id"));
        assertEquals("o", next.getStringExtra("ride_id"));
    }

    @Test
    public void searchDriverProceedsFromWhereThePhoneIs() {
        deliver(PushApi.message("sector", "search_driver", "message", "No driver yet", "ride_id", "r3", "group_id", "g1",
                "latLngDrop", "45.43,-75.68", "latLngPick", "45.42,-75.69", "lngLatPick", "-75.69,45.42", "lngLatDrop", "-75.68,45.43"));
        alert(AppHost.nextStarted(0));
        press(AlertDialog.BUTTON_POSITIVE);
        Intent next = AppHost.nextStarted(0);
        assertEquals(SearchDriversActivityLater.class.getName(), AppHost.target(next));
        assertEquals("g1", next.getStringExtra("group_id"));
        assertEquals("45.43,-75.68", next.getStringExtra("latLngToString"));
        // The current position comes from the fed location as lng,lat, here -75.6972,45.4215, not
        // from the push's pick-up.
        assertEquals(LNG + "," + LAT, next.getStringExtra("currentLngLatString"));
    }

    @Test
    public void reviewUserProceedsToRateTheDriverAsTheTrayWould() {
        deliver(PushApi.message("sector", "review_user", "message", "Rate your driver", "trip_id", "t7", "ride_id", "r3"));
        alert(AppHost.nextStarted(0));
        press(AlertDialog.BUTTON_POSITIVE);
        Intent next = AppHost.nextStarted(0);
        assertEquals(RatingActivity.class.getName(), AppHost.target(next));
        assertEquals("t7", next.getStringExtra("trip_id"));
        assertEquals("r3", next.getStringExtra("ride_id"));
        // The rating screen is told the sector is rider.
        assertEquals("rider", next.getStringExtra("sector"));
    }

    @Test
    public void refreshRiderKeepsTheBeaconAndOpensTheVanpool() {
        deliver(PushApi.message("sector", "refresh_rider", "message", "Your van is here", "beacon_id", "b-9", "vanpool_id", "v2"));
        // The beacon id is stored as soon as the push arrives, before any button is pressed.
        assertEquals("b-9", LanteTixStroage.getbeaconID());
        alert(AppHost.nextStarted(0));
        press(AlertDialog.BUTTON_POSITIVE);
        Intent next = AppHost.nextStarted(0);
        assertEquals(VanpoolRiderHomeActivity.class.getName(), AppHost.target(next));
        assertEquals("v2", next.getStringExtra("vanpool_id"));
    }

    @Test
    public void parkingTokenAlertsAndStaysInTheTray() {
        deliver(PushApi.message("sector", "parking_token", "message", "Your token is P-0042"));
        AlertActivity alert = alert(AppHost.nextStarted(0));
        assertEquals(AlertActivity.class.getName(), AppHost.target(opens(tray().get(0))));
        assertEquals("LanteTix", tray().get(0).getChannelId()); // without a channel, Android 8 and later drop it
        assertEquals("Your token is P-0042", dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(alert.isFinishing());
    }

    @Test
    public void parkingTokenAckYesAsksTheServerForTheToken() {
        // Built through the backend helper, which is given the user, trip and a position along
        // with the message pairs.
        deliver(PushApi.of(server).ask("101", "t7", LAT, LNG, "sector", "parking_token_ack_sound", "message", "Park here?",
                "trip_id", "t7", "driver_id", "102", "provider", "lot-4"));
        AlertActivity alert = alert(AppHost.nextStarted(0));
        press(AlertDialog.BUTTON_POSITIVE);
        // Yes sends a request, and the alert closes only after the reply, so the test waits up to
        // 10 seconds.
        assertTrue(AppHost.runUntil(alert::isFinishing, 10000));
    }

    @Test
    public void riderValidationYesConfirmsWhereTheRiderIs() {
        deliver(PushApi.of(server).ask("101", "t7", LAT, LNG, "sector", "rider_validation_sound", "message", "Are you at the pick-up?",
                "trip_id", "t7", "driver_id", "102", "location_id", "L1", "provider_id", "P1", "type", "pick"));
        AlertActivity alert = alert(AppHost.nextStarted(0));
        // This sector alerts without posting a tray notification.
        assertTrue(tray().isEmpty());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(AppHost.runUntil(alert::isFinishing, 10000));
    }

    @Test
    public void riderValidationRefusedShowsTheServersMessageThenCloses() {
        // Latitude is raised by 0.05 degrees, about 5.5 km north, so the server refuses with a
        // distance message.
        deliver(PushApi.of(server).ask("101", "t7", LAT + 0.05, LNG, "sector", "rider_validation_sound", "message", "Are you at the pick-up?",
                "trip_id", "t7", "driver_id", "102", "location_id", "L1", "provider_id", "P1", "type", "pick"));
        AlertActivity alert = alert(AppHost.nextStarted(0));
        press(AlertDialog.BUTTON_POSITIVE);
        // The refusal replaces the dialog's message; pressing OK on it finishes the alert.
        assertTrue(AppHost.runUntil(() -> dialogMessage().contains("m away"), 10000));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(alert.isFinishing());
    }

    /** A commute c9 to LAT,LNG left open on the server, and the track the phone kept of it. */
    State.ProgramTrip unfinishedCommute(String track) {
        State.ProgramTrip trip = new State.ProgramTrip();
        trip.id = "c9";
        trip.userId = "101";
        // The server keeps the end as lng,lat, the reverse of the lat,lng the phone stores below.
        trip.endLocation = LNG + "," + LAT;
        server.state.programTrips.add(trip);
        // Stores the phone's own record of commute c9 ending at LAT,LNG; validation reads this id
        // and the track.
        ProfileCompletenessChecker.setCurrentCommuterTripInfo(app, LAT + "," + LNG, "45.40,-75.70", "c9", "closed", "", "20 mins",
                "3 km", "3000", "", "", "", "0", "", "", "");
        // Track points are |-separated lng,lat pairs.
        ProfileCompletenessChecker.setTrackData(app, track);
        // Delivering cc_unfinished and pressing yes starts validation of the stored trip with the
        // stored track.
        deliver(PushApi.message("sector", "cc_unfinished", "message", "You left a commute unfinished"));
        alert(AppHost.nextStarted(0));
        press(AlertDialog.BUTTON_POSITIVE);
        return trip;
    }

    @Test
    public void unfinishedCommuteIsValidatedWithTheTrackThePhoneKept() {
        // The track ends at the destination, so the server marks c9 finished and the dialog
        // changes to its reply.
        State.ProgramTrip trip = unfinishedCommute("|-75.70,45.40|" + LNG + "," + LAT);
        assertTrue(AppHost.runUntil(() -> trip.finished && !dialogMessage().startsWith("You left"), 10000));
        press(AlertDialog.BUTTON_POSITIVE);
        Intent next = AppHost.nextStarted(0);
        assertEquals(CommuterFinishedActivity.class.getName(), AppHost.target(next));
        assertEquals("c9", next.getStringExtra("commuter_trip_id"));
        assertEquals("validation", next.getStringExtra("from"));
        // The phone's stored commute id is cleared once validation is done.
        assertEquals("", ProfileCompletenessChecker.getCommuterTripId(app));
    }

    @Test
    public void unfinishedCommuteEndingElsewhereIsRefusedAndForgotten() {
        // The track stops at the start point, away from the destination, so validation is refused.
        State.ProgramTrip trip = unfinishedCommute("|-75.70,45.40");
        assertTrue(AppHost.runUntil(() -> dialogMessage().contains("from your destination"), 10000));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", ProfileCompletenessChecker.getCommuterTripId(app));
        // The trip stays unfinished on the server while the phone forgets it.
        assertFalse(trip.finished);
    }

    @Test
    public void unfinishedCommuteWithoutAStoredTripSaysSo() {
        // No commute is stored on the phone, so yes shows the app's own error message.
        deliver(PushApi.message("sector", "cc_unfinished", "message", "You left a commute unfinished"));
        AlertActivity alert = alert(AppHost.nextStarted(0));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.cc_app_error), dialogMessage());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(alert.isFinishing());
    }

    @Test
    public void locationSectorsOnlyStartTheValidationService() {
        // parking_token_ack only starts the location service, with sector ack, and shows nothing.
        deliver(PushApi.message("sector", "parking_token_ack", "message", "Parking", "trip_id", "t7", "driver_id", "102"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundLocationValidationService.class.getName(), AppHost.target(service));
        assertEquals("ack", service.getStringExtra("sector"));
        assertNull(AppHost.nextStarted(0));
        assertTrue(tray().isEmpty());
    }

    @Test
    public void withoutASectorTheTrayOpensTheApp() {
        // Without a sector the tray notification opens the splash screen, and no alert starts.
        deliver(PushApi.message("message", "Welcome back"));
        assertNull(AppHost.nextStarted(0));
        assertEquals(SplashActivity.class.getName(), AppHost.target(opens(tray().get(0))));
    }

    @Test
    public void aPushWithoutDataShowsNothingButIsStillBroadcast() {
        // A plain map with only a message key, not built by PushApi.message; nothing is shown, yet
        // the broadcast still goes out.
        deliver(java.util.Collections.singletonMap("message", "no data"));
        assertNull(AppHost.nextStarted(0));
        assertTrue(tray().isEmpty());
        assertEquals(FirebaseMessagingService.INTENT_FILTER, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
