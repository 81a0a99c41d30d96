package com.lantetix.main.activities.instabug;

import android.app.Activity;

/**
 * Base of the app's plain screens. TAG is the running screen's class name, for its log lines.
 */
public class InstabugActivity extends Activity {

    protected String TAG = getClass().getSimpleName();
}
