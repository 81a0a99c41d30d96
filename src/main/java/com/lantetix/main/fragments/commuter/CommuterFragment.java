package com.lantetix.main.fragments.commuter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.databinding.FragmentTransitLayoutBinding;
import com.lantetix.main.fragments.search.JoinDriverListFragment;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

/**
 * The commuter home in HomeActivity's content: where from and where to, and the ways to go.
 */
public class CommuterFragment extends Fragment implements View.OnClickListener {
    /** Request codes of the place pickers (SearchLocationActivity, MapSelectActivity). */
    public static final int PICK_FROM = 1, PICK_TO = 2;

    /** A picked place as the pickers return it: latLng is "lat,lng", latLngServer "lng,lat". */
    public static class Place {
        public String title = "", address = "", latLng = "", latLngServer = "";
    }

    FragmentTransitLayoutBinding binding;
    final Place from = new Place(), to = new Place();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTransitLayoutBinding.inflate(inflater, container, false);
        binding.companyText.setText(ProfileCompletenessChecker.GetCompanyName(getActivity()));
        ImageLoaderHelper.LoadSplashImage(getActivity(), ProfileCompletenessChecker.getProgramIcon(getActivity()), binding.titleLogo);

        View[] buttons = {binding.drawerButton, binding.fromField, binding.toField, binding.fromMapButton, binding.toMapButton,
                binding.laterRide, binding.laterDrive, binding.transitBtn, binding.existingCarpoolBtn, binding.resultButton};
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
        showPlaces();
        return binding.getRoot();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawerButton:
                ((HomeActivity) getActivity()).openDrawer();
                break;
            case R.id.existingCarpoolBtn:
                ((HomeActivity) getActivity()).showFragment(new JoinDriverListFragment());
                break;
            // The other buttons open the screens of other areas; each gets its case here when its
            // screen is in the build: fromField / toField → SearchLocationActivity for PICK_FROM /
            // PICK_TO; fromMapButton / toMapButton → MapSelectActivity for PICK_FROM / PICK_TO;
            // laterRide / laterDrive → RideLaterActivity; transitBtn → CommuterTransitListActivity;
            // resultButton → ChallengeReportFragment through ((HomeActivity) getActivity()).showFragment(...).
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null || (requestCode != PICK_FROM && requestCode != PICK_TO)) {
            return;
        }
        Place place = requestCode == PICK_FROM ? from : to;
        place.title = data.getStringExtra("title");
        place.address = data.getStringExtra("address");
        place.latLng = data.getStringExtra("latLng");
        place.latLngServer = data.getStringExtra("latLngServer");
        showPlaces();
    }

    void showPlaces() {
        binding.fromField.setText(from.title);
        binding.toField.setText(to.title);
    }
}
