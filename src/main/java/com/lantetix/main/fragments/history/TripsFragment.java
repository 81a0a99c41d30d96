/*
 * Hosts trip history behind a two-segment toggle. On creation it puts a driver-role
 * ListTripFragment into the realtabcontentChild container. Each segment change replaces that
 * container with a new ListTripFragment keyed "driver" for button21 or "rider" for button22. Every
 * swap creates a fresh instance, so the list is fetched again. The drawer button opens the drawer
 * of whichever of the two known home activities hosts this fragment.
 */
package com.lantetix.main.fragments.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.school.coomuter.r.activities.HIghSchoolHomeActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

public class TripsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private FragmentTabHost mChildTabHost;
    SegmentedGroup segmented2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_trips_history_main, null);

        ImageButton drawerBtn = (ImageButton) rootView.findViewById(R.id.drawerButton);
        drawerBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The two checks are independent, so a host of neither type makes the button do
                // nothing.
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).openDrawer();
                }
                if (getActivity() instanceof HIghSchoolHomeActivity) {
                    ((HIghSchoolHomeActivity) getActivity()).openDrawer();
                }
            }
        });

        segmented2 = (SegmentedGroup) rootView.findViewById(R.id.segmented2);
        segmented2.setOnCheckedChangeListener(this);
        RadioButton button = (RadioButton) rootView.findViewById(R.id.button21);

        Bundle data = new Bundle();
        // The initial list is the driver list, matching button21.
        data.putString("key", "driver");

        ListTripFragment driverTrips = new ListTripFragment();

        // commit only schedules the replace; it runs after onCreateView returns and the inflated
        // layout holding realtabcontentChild has been attached.
        FragmentManager fragmentManager =  getFragmentManager();
        driverTrips.setArguments(data);
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        mTransaction.replace(R.id.realtabcontentChild,driverTrips);
        mTransaction.commit();

        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        ListTripFragment driverFragment;
        FragmentManager fragmentManager;
        FragmentTransaction mTransaction;
        Bundle data;
        // Ids other than the two buttons are ignored.
        switch (i) {
            case R.id.button21:

                // A new instance starts with empty lists and makes its own request, so switching
                // back and forth reloads the data.
                driverFragment = new ListTripFragment();
                fragmentManager =  getFragmentManager();
                data = new Bundle();
                data.putString("key", "driver");
                driverFragment.setArguments(data);
                mTransaction = fragmentManager.beginTransaction();
                mTransaction.replace(R.id.realtabcontentChild,driverFragment);
                mTransaction.commit();

                break;

            case R.id.button22:

                driverFragment = new ListTripFragment();
                fragmentManager =  getFragmentManager();
                data = new Bundle();
                // "rider" makes ListTripFragment read driverInfo and ride_price for each row.
                data.putString("key", "rider");
                driverFragment.setArguments(data);
                mTransaction = fragmentManager.beginTransaction();
                mTransaction.replace(R.id.realtabcontentChild,driverFragment);
                mTransaction.commit();

                break;
        }
    }
}
