/*
 * Shows the privacy policy text from string resources on the shared single-text page layout,
 * without a title bar.
 */
package com.lantetix.main.activities.utils;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;

public class PrivacyPolicyActivity extends InstabugActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_text_page);
        ((TextView) findViewById(R.id.pageText)).setText(R.string.privacy_text);
    }
}
