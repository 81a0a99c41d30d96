/*
 * Displays the stored user profile read-only and opens the edit screen. Fields are filled in
 * onResume rather than onCreate, so values saved by UserProfileEditActivity show up when the user
 * comes back.
 */
package com.lantetix.main.activities.profile.user;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.databinding.ActivityUserProfileLayoutBinding;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's profile as stored at login or at the last save.
 */
public class UserProfileActivity extends InstabugActivity {
    ActivityUserProfileLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_profile_layout);
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserProfileActivity.this, UserProfileEditActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // read again on every return: the edit screen stores the saved profile
        try {
            JSONObject info = new JSONObject(getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).getString(ProfileCompletenessChecker.USER_PROFILE_INFO, ""));
            binding.firstNameText.setText(info.optString("first_name"));
            binding.lastNameText.setText(info.optString("last_name"));
            // genderLabel turns "male" and "female" into localized labels and shows any other
            // stored value, including an empty one, as it is.
            binding.genderDataText.setText(UserProfileEditActivity.genderLabel(this, info.optString("gender")));
            binding.ageDataText.setText(info.optString("age_group"));
            binding.emailDataText.setText(info.optString("email"));
            binding.mobileDataText.setText(info.optString("phone"));
            // A stored unit of "1" picks the second entry of measurement_units; any other value,
            // or none, picks the first. The edit screen saves the spinner position, so the two
            // stay in step.
            binding.measurementdatatext.setText(getResources().getStringArray(R.array.measurement_units)[info.optString("measurement_unit").equals("1") ? 1 : 0]);
            binding.companyDataText.setText(info.optString("company_name"));
            // The bar and the number are set only when the key exists, so a profile without a
            // rating keeps the layout's defaults.
            if (info.has("ride_rating")) {
                binding.ratingBar.setRating((float) info.optDouble("ride_rating"));
                binding.ratingText.setText(info.optString("ride_rating"));
            }
            ImageLoaderHelper.LoadProfileImage(this, info.optString("photo"), binding.userProfileImage);
        } catch (JSONException e) {
            Log.e("profile", e.toString());
        }
    }
}
