package com.lantetix.main.activities;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugFragmentActivity;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

public class HomeActivity extends InstabugFragmentActivity {
    DrawerLayout drawerLayout;
    FrameLayout introFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        introFrame = (FrameLayout) findViewById(R.id.introFrame);

        Bundle extras = getIntent().getExtras();
        if (extras != null && FieldValidator.stringNotNull(extras.getString("accessStatus"))) {
            String accessStatus = extras.getString("accessStatus");
            ProfileCompletenessChecker.setAccessStatus(accessStatus, this);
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
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void clearIntroFrame() {
        introFrame.setVisibility(View.GONE);
        ProfileCompletenessChecker.setWTStatus("1", this);
    }
}
