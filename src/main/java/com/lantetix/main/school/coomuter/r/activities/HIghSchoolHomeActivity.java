package com.lantetix.main.school.coomuter.r.activities;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Window;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugFragmentActivity;

/**
 * The high-school student's home: the twin of HomeActivity, whose drawer hosts the same fragments
 * (they open it through openDrawer()).
 */
public class HIghSchoolHomeActivity extends InstabugFragmentActivity {
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
