package com.lantetix.main.activities.instabug;

import android.app.ListActivity;

/**
 * Base of the app's list screens.
 */
public class InstabugListActivity extends ListActivity {
}
