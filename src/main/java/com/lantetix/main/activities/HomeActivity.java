/*
 * Main screen after login. It records program access details from the launching intent and builds
 * the navigation drawer from an ordered list of entries, each with a title, a redirect key and a
 * fragment factory. Picking an entry swaps that entry's fragment into the content frame. On a
 * fresh start it shows the entry named by the "redirect" extra, or else the first entry. While the
 * stored walkthrough status is "0", an intro pager covers the screen until clearIntroFrame records
 * "1".
 */
package com.lantetix.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugFragmentActivity;
import com.lantetix.main.activities.reward.RewardFragment;
import com.lantetix.main.fragments.commuter.ChallengeReportFragment;
import com.lantetix.main.fragments.commuter.CommuterFragment;
import com.lantetix.main.fragments.history.TripsFragment;
import com.lantetix.main.fragments.intro.WalkThroughFragment;
import com.lantetix.main.fragments.profile.ProfileMenuFragment;
import com.lantetix.main.fragments.search.JoinDriverListFragment;
import com.lantetix.main.fragments.upcoming.UpcomingRideListFragment;
import com.lantetix.main.fragments.upcoming.UpcomingTripListFragment;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends InstabugFragmentActivity {
    /**
     * Page count of the walkthrough pager, so getItem is asked for positions 0, 1 and 2.
     */
    static final int INTRO_PAGES = 3;

    DrawerLayout drawerLayout;
    FrameLayout introFrame;
    ListView drawerList;
    /**
     * Row positions in the drawer ListView match indexes here, because the titles are built in
     * this list's order; the click handler relies on that.
     */
    final List<DrawerItem> drawerItems = new ArrayList<>();

    /**
     * A factory, so each pick or start builds a new fragment instance to hand to replace.
     */
    interface FragmentFactory {
        Fragment create();
    }

    /** A drawer entry: its title, the "redirect" extra that opens it at start ("" for none), and the fragment it shows. */
    static class DrawerItem {
        /**
         * A string resource id, turned into text by getString when the adapter is built.
         */
        final int title;
        final String redirect;
        /**
         * Null marks the log-out entry; the click handler checks for null before calling create.
         */
        final FragmentFactory fragment;

        DrawerItem(int title, String redirect, FragmentFactory fragment) {
            this.title = title;
            this.redirect = redirect;
            this.fragment = fragment;
        }
    }

    /**
     * The drawer, in order. Each area's screen joins with one line at its place between Home and
     * Profile: drawer_upcoming_rides with redirect "urs" (UpcomingRideListFragment),
     * drawer_upcoming_drives with "uds" (UpcomingTripListFragment), drawer_trip_history
     * (TripsFragment), drawer_rewards (RewardFragment), drawer_challenge_report
     * (ChallengeReportFragment), drawer_join_carpool (JoinDriverListFragment); Log out, last, has no
     * fragment. An entry's redirect key also opens it at start when the "redirect" extra names it
     * (RideLaterActivity).
     */
    void addDrawerItems() {
        // Index 0 is both the default start screen and the one showCommuterFragment shows, so Home
        // must stay first.
        drawerItems.add(new DrawerItem(R.string.drawer_home, "", CommuterFragment::new));
        drawerItems.add(new DrawerItem(R.string.drawer_upcoming_rides, "urs", UpcomingRideListFragment::new));
        drawerItems.add(new DrawerItem(R.string.drawer_upcoming_drives, "uds", UpcomingTripListFragment::new));
        drawerItems.add(new DrawerItem(R.string.drawer_trip_history, "", TripsFragment::new));
        drawerItems.add(new DrawerItem(R.string.drawer_rewards, "", RewardFragment::new));
        drawerItems.add(new DrawerItem(R.string.drawer_challenge_report, "", ChallengeReportFragment::new));
        drawerItems.add(new DrawerItem(R.string.drawer_join_carpool, "", JoinDriverListFragment::new));
        drawerItems.add(new DrawerItem(R.string.drawer_profile, "", ProfileMenuFragment::new));
        drawerItems.add(new DrawerItem(R.string.drawer_log_out, "", null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        introFrame = (FrameLayout) findViewById(R.id.introFrame);
        drawerList = (ListView) findViewById(R.id.drawerList);

        Bundle extras = getIntent().getExtras();
        // Access details are stored only when the intent carries an accessStatus that
        // stringNotNull accepts. Otherwise the values stored earlier stay as they are.
        if (extras != null && FieldValidator.stringNotNull(extras.getString("accessStatus"))) {
            String accessStatus = extras.getString("accessStatus");
            ProfileCompletenessChecker.setAccessStatus(accessStatus, this);
            // Program id, icon and title are written only for "program". Any other status leaves
            // the program values from an earlier launch untouched.
            if (accessStatus.equals("program")) {
                ProfileCompletenessChecker.setProgramID(extras.getString("program_id"), this);
                if (FieldValidator.stringNotNull(extras.getString("icon"))) {
                    ProfileCompletenessChecker.setProgramIcon(extras.getString("icon"), this);
                }
                if (FieldValidator.stringNotNull(extras.getString("title"))) {
                    ProfileCompletenessChecker.setProgramTitle(extras.getString("title"), this);
                }
            }
        }

        // Must run before the titles are built and before the redirect lookup, since both read
        // drawerItems.
        addDrawerItems();
        List<String> titles = new ArrayList<>();
        for (DrawerItem item : drawerItems) {
            titles.add(getString(item.title));
        }
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The log-out entry returns at once without closing the drawer; logOut's cleared
                // task removes this screen anyway.
                if (drawerItems.get(position).fragment == null) {
                    logOut(HomeActivity.this);
                    return;
                }
                showFragment(drawerItems.get(position).fragment.create());
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });

        // After recreation the FragmentManager restores the fragment that was shown, so adding the
        // default here would replace it.
        if (savedInstanceState == null) {
            // a "redirect" extra opens the drawer entry that carries it; otherwise the commuter home
            String redirect = extras == null ? null : extras.getString("redirect");
            DrawerItem first = drawerItems.get(0);
            // There is no break, so if several entries shared a key the last one would win. With
            // the current list, "urs" picks index 1 and "uds" picks index 2, while a missing or
            // empty redirect keeps index 0.
            for (DrawerItem item : drawerItems) {
                if (FieldValidator.stringNotNull(redirect) && redirect.equals(item.redirect)) {
                    first = item;
                }
            }
            showFragment(first.fragment.create());
        }

        // The pager is attached on every onCreate while the status is still "0", including after
        // recreation.
        if (ProfileCompletenessChecker.getWTStatus(this).equals("0")) {
            introFrame.setVisibility(View.VISIBLE);
            ViewPager introPager = (ViewPager) findViewById(R.id.introPager);
            introPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // FragmentPagerAdapter calls this only for positions it has no fragment for
                    // yet, passing the page index 0 to 2.
                    return WalkThroughFragment.create(position);
                }

                @Override
                public int getCount() {
                    return INTRO_PAGES;
                }
            });
        }
    }

    /** Shows the fragment in the content frame, in place of the one there. */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Nothing is added to the back stack, so Back leaves the activity instead of returning to
        // the previous drawer screen. commit runs the swap asynchronously.
        fragmentManager.beginTransaction().replace(R.id.contentFrame, fragment).commit();
    }

    /** Log out: clears the login and opens the login screen as a new start. */
    public static void logOut(Activity activity) {
        // The stored profile is removed before the login screen starts. NEW_TASK plus CLEAR_TASK
        // then ends every activity in the task, so Back cannot reach Home.
        ProfileCompletenessChecker.RemoveProfileInfo(activity);
        Intent login = new Intent(activity, UserLoginActivity.class);
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(login);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Storing "1" stops the walkthrough check in onCreate from showing the intro again on later
     * starts.
     */
    public void clearIntroFrame() {
        introFrame.setVisibility(View.GONE);
        ProfileCompletenessChecker.setWTStatus("1", this);
    }

    public void showCommuterFragment() {
        // Builds a fresh instance of entry 0, the Home entry.
        showFragment(drawerItems.get(0).fragment.create());
    }
}
