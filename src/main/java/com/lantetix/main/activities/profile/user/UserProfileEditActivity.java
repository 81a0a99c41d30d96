/*
 * Loads the stored profile into an edit form, lets the user pick a new photo, and sends the form
 * through ProfileSave. onCreate parses the stored JSON into info, which is kept so the save can
 * pass company_id and photo back unchanged. onActivityResult sets avatarPath, and the save
 * attaches it only when it is non-empty. genderLabel is shared with UserProfileActivity for
 * displaying the stored gender.
 */
package com.lantetix.main.activities.profile.user;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.activities.profile.ProfileSave;
import com.lantetix.main.databinding.ActivityUserProfileEditLayoutBinding;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Edits the stored profile and saves it: with a new photo as the "profile" multipart upload,
 * otherwise as a plain form post of the same fields.
 */
public class UserProfileEditActivity extends InstabugActivity {
    static final int PICK_PHOTO = 1;
    ActivityUserProfileEditLayoutBinding binding;
    JSONObject info;
    /**
     * Empty means no new photo. It is set from the picker result and read only at save time.
     */
    String avatarPath = "";

    /**
     * Maps the stored code to a label: "female" gives the bound_female string, while "" or an
     * unknown code comes back unchanged. Callers pass optString results, which are never null, so
     * the equals calls cannot fail.
     */
    static String genderLabel(Context context, String gender) {
        return gender.equals("male") ? context.getString(R.string.bound_male) : gender.equals("female") ? context.getString(R.string.bound_female) : gender;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_profile_edit_layout);
        final String[] ageGroups = getResources().getStringArray(R.array.age_groups);
        binding.ageDataText.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ageGroups));
        binding.measurementData.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.measurement_units)));
        // the app has no list of companies: the company name is typed
        binding.spinnerForCompany.setVisibility(View.GONE);

        try {
            // An empty or unparsable record falls back to an empty object, so info is never null
            // when the save reads company_id and photo from it.
            info = new JSONObject(getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).getString(ProfileCompletenessChecker.USER_PROFILE_INFO, ""));
        } catch (JSONException e) {
            info = new JSONObject();
        }
        binding.firstNameText.setText(info.optString("first_name"));
        binding.lastNameText.setText(info.optString("last_name"));
        binding.emailDataText.setText(info.optString("email"));
        binding.mobileDataText.setText(info.optString("phone"));
        binding.companyText.setText(info.optString("company_name"));
        // When the stored gender is empty or unknown, neither radio is checked, and the save then
        // sends an empty gender.
        binding.radioMale.setChecked(info.optString("gender").equals("male"));
        binding.radioFemale.setChecked(info.optString("gender").equals("female"));
        // indexOf gives -1 for an age group not in the array, for example an empty stored value,
        // and Math.max turns that into the first entry.
        binding.ageDataText.setSelection(Math.max(0, Arrays.asList(ageGroups).indexOf(info.optString("age_group"))));
        // Stored "1" selects position 1 and anything else selects 0. This mirrors the save below,
        // which sends the selected position as the unit.
        binding.measurementData.setSelection(info.optString("measurement_unit").equals("1") ? 1 : 0);
        ImageLoaderHelper.LoadProfileImage(this, info.optString("photo"), binding.userProfileImage);

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileSave.pickImage(UserProfileEditActivity.this, PICK_PHOTO);
            }
        });
        binding.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("first_name", binding.firstNameText.getText().toString().trim());
                params.put("last_name", binding.lastNameText.getText().toString().trim());
                params.put("phone", binding.mobileDataText.getText().toString().trim());
                params.put("gender", binding.radioMale.isChecked() ? "male" : binding.radioFemale.isChecked() ? "female" : "");
                // getSelectedItem returns the displayed string, so the server receives the
                // age-group text itself rather than an index.
                params.put("age_group", binding.ageDataText.getSelectedItem().toString());
                params.put("measurement_unit", String.valueOf(binding.measurementData.getSelectedItemPosition()));
                // company_id and photo come from the record loaded in onCreate because the form
                // has no field for them. The stored photo URL is sent even when a new avatar is
                // attached.
                params.put("company_id", info.optString("company_id"));
                params.put("company_name", binding.companyText.getText().toString().trim());
                params.put("photo", info.optString("photo"));
                boolean withPhoto = FieldValidator.stringNotNull(avatarPath);
                // The avatar key is present only when a photo was picked, and the same withPhoto
                // value is passed as the last argument of send.
                if (withPhoto) {
                    params.put("avatar", avatarPath);
                }
                new ProfileSave(UserProfileEditActivity.this).send("http://203.0.113.10/v7/update-profile", params, "profile", withPhoto);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
            // A successful result always overwrites avatarPath. When ProfileSave cannot resolve a
            // path, avatarPath becomes empty, the preview is left as it was, and the next save
            // goes without a photo.
            avatarPath = ProfileSave.imagePath(this, data);
            if (FieldValidator.stringNotNull(avatarPath)) {
                binding.userProfileImage.setImageURI(Uri.fromFile(new File(avatarPath)));
            }
        }
    }
}
