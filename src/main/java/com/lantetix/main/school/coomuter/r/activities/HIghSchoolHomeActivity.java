/*
 * Hosts the high-school student's screens in one content frame beside a side drawer whose rows
 * come from the high_school_drawer_items string array. A row click passes its position to
 * drawerFragment, which builds a new fragment for it. showFragment then swaps that fragment into
 * contentFrame and the drawer closes, while the fifth row logs out instead. drawerLayout is set in
 * onCreate and shared by the row listener and openDrawer, so openDrawer works only once onCreate
 * has run.
 */
package com.lantetix.main.school.coomuter.r.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.reward.RewardFragment;
import com.lantetix.main.fragments.history.TripsFragment;
import com.lantetix.main.fragments.profile.ProfileMenuFragment;
import com.lantetix.main.activities.instabug.InstabugFragmentActivity;
import com.lantetix.main.school.coomuter.r.fragments.HighSchoolHomeFragment;

/**
 * The high-school student's home: the twin of HomeActivity. Its drawer swaps the content fragment;
 * the hosted fragments open the drawer through openDrawer().
 */
public class HIghSchoolHomeActivity extends InstabugFragmentActivity {
    /**
     * Set once in onCreate, after setContentView, and read by the row listener and openDrawer.
     */
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content;
        // calling it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_high_school_home);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        ListView drawerList = (ListView) findViewById(R.id.drawerList);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.high_school_drawer_items)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 4 is the fifth row, Log out: it leaves through HomeActivity.logOut and
                // returns before any fragment is built or the drawer is closed.
                if (position == 4) {
                    HomeActivity.logOut(HIghSchoolHomeActivity.this);
                    return;
                }
                // Every other position, including 0 and any past the array, gets a fresh fragment
                // instance; nothing is added to the back stack.
                showFragment(drawerFragment(position));
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        // On a restore the fragment manager brings back the fragment that was showing, and adding
        // home here would replace the restored drawer choice.
        if (savedInstanceState == null) {
            showFragment(new HighSchoolHomeFragment());
        }
    }

    /** The content for a drawer item (order of high_school_drawer_items; the last, Log out, has none). */
    Fragment drawerFragment(int position) {
        switch (position) {
            case 1:
                return new TripsFragment();
            case 2:
                return new RewardFragment();
            case 3:
                return new ProfileMenuFragment();
            // Position 0 and any unmatched position fall back to home; for example, 7 gives a new
            // HighSchoolHomeFragment.
            default:
                return new HighSchoolHomeFragment();
        }
    }

    void showFragment(Fragment fragment) {
        // commit() schedules the swap on the main thread rather than doing it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commit();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
