/*
 * Shows a ride's details on a fixed layout, built on the shared base activity, with the window
 * title bar hidden.
 */
package com.lantetix.main.activities.ride;

import android.os.Bundle;
import android.view.Window;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;

public class RideDetailsActivity extends InstabugActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                /*----------------- for hiding title bar-------------------*/
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The no-title request must come before this call, since Android throws if a window
        // feature is requested after content is set.
        setContentView(R.layout.activity_ride_details_layout);
    }
}
