package com.lantetix.main.school.coomuter.r.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantetix.main.R;
import com.lantetix.main.databinding.FragmentHighSchoolHomeLayoutBinding;
import com.lantetix.main.fragments.commuter.CommuterFragment;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.activities.HIghSchoolHomeActivity;

/**
 * The high-school student's home view in HIghSchoolHomeActivity: the program's logo and the
 * student's school (company), with the drawer button; its places and ways to go are the commuter
 * home's (CommuterFragment).
 */
public class HighSchoolHomeFragment extends CommuterFragment {
    FragmentHighSchoolHomeLayoutBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_high_school_home_layout, container, false);
        binding = FragmentHighSchoolHomeLayoutBinding.bind(view);
        ImageLoaderHelper.LoadSplashImage(getActivity(), ProfileCompletenessChecker.getProgramIcon(getActivity()), binding.titleLogo);
        binding.companyText.setText(ProfileCompletenessChecker.GetCompanyName(getActivity()));
        binding.drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HIghSchoolHomeActivity) getActivity()).openDrawer();
            }
        });
        // the join list and the challenge report are HomeActivity's content only
        binding.searchDriverBtn.setVisibility(View.GONE);
        binding.existingCarpoolBtn.setVisibility(View.GONE);
        binding.resultButton.setVisibility(View.GONE);
        wire(view);
        return view;
    }
}
