package com.lantetix.main.activities.instabug;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens that need the support FragmentActivity.
 */
public class InstabugFragmentActivity extends FragmentActivity {
}
