/*
 * Runs the challenge report fragment under Robolectric in a minimal host activity, against a
 * fixture server that is logged in before each test and logged out after it. Trips are seeded on
 * the server before the host is built, so they are already there when the fragment asks for its
 * report. The tests check the report text loaded into the web view, the text handed to the share
 * chooser and the screen the reminder button opens. They also check the empty-report alert with
 * both buttons hidden, and that recreating the activity while the report is pending still ends in
 * the alert.
 */
package com.lantetix.main.fragments.commuter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lantetix.main.AppHost;
import com.lantetix.main.CommuterFixture;
import com.lantetix.main.R;
import com.lantetix.main.activities.commuter.CommuterShedulerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The challenge report tab, in a plain host here (HomeActivity's drawer is where it joins). */
@RunWith(RobolectricTestRunner.class)
public class ChallengeReportFragmentTest {
    BackendServer server;

    /**
     * Sets the theme before any view is inflated, then gives the frame the id android.R.id.content
     * + 1 so it differs from the window's own content view. The fragment goes into that frame with
     * commitNow, so its views exist as soon as setup() returns.
     */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTheme(R.style.AppTheme);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(android.R.id.content + 1);
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), new ChallengeReportFragment()).commitNow();
        }
    }

    @Before
    public void setUp() {
        server = CommuterFixture.logIn();
    }

    @After
    public void tearDown() {
        CommuterFixture.logOut(server);
    }

    @Test
    public void theProgramReportIsShownSharedAndLeadsToReminders() {
        CommuterFixture.trip(server, "t1", true);
        // The trip record returned by the fixture is edited in place, so the server reports this
        // second finished trip with transport type "5".
        CommuterFixture.trip(server, "t2", true).transportType = "5";
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        WebView web = host.findViewById(R.id.condition);
        // The report arrives asynchronously, so runUntil polls for up to 5000 ms until the WebView
        // has received a loadData call before its HTML is checked.
        assertTrue(AppHost.runUntil(() -> shadowOf(web).getLastLoadData() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Distance: 8.0 km"));

        host.findViewById(R.id.fb_share_btn).performClick();
        // Sharing starts a chooser rather than the send intent itself, so the shared text is read
        // from the intent wrapped in its EXTRA_INTENT.
        Intent chooser = AppHost.nextStarted(1000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("I saved 1.61 kg of CO2 and $3.52 commuting 8.0 km"));

        host.findViewById(R.id.reminder).performClick();
        assertEquals(CommuterShedulerActivity.class.getName(), AppHost.target(AppHost.nextStarted(1000)));
    }

    @Test
    public void withoutFinishedCommutesThereIsNothingToShareOrRemind() {
        // The single trip is created with false, and the test expects the no-finished-commutes
        // alert, so false leaves it unfinished.
        CommuterFixture.trip(server, "t1", false);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals("You have no finished commutes to report yet.", CommuterFixture.alertMessage(5000));
        assertEquals(View.GONE, host.findViewById(R.id.fb_share_btn).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.reminder).getVisibility());
    }

    @Test
    public void turningTheScreenWhileTheReportLoadsDoesNotCrash() {
        CommuterFixture.trip(server, "t1", false);
        synchronized (server.state) { // the stand-in answers the report once the screen has turned
            Robolectric.buildActivity(Host.class).setup().recreate();
        }
        // The alert is expected from the recreated instance once the lock above has been released
        // and the server has replied.
        assertEquals("You have no finished commutes to report yet.", CommuterFixture.alertMessage(5000));
    }
}
