/*
 * Sets up a two-page ViewPager whose pages RifillFragment builds from their position.
 */
package com.lantetix.main.activities.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugFragmentActivity;
import com.lantetix.main.fragments.wallet.RifillFragment;

/**
 * Hosts the refill pages: page 0 the amount, page 1 the card. The fragments set this screen's
 * result ({card, deposit}) and finish it.
 */
public class RifillActivity extends InstabugFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rifill);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when a position has no fragment yet, so
                // each page is built once and then reused. The activity is passed in so the page
                // can set its result and finish it.
                return RifillFragment.create(position, RifillActivity.this);
            }

            @Override
            public int getCount() {
                // Must stay at 2, because positions 0 and 1 are the only ones
                // RifillFragment.create is asked for.
                return 2;
            }
        });
    }
}
