/*
 * Shows the driver record stored in shared preferences under the driver-info key, lets the driver
 * pick new licence photos, and saves the form. onCreate fills the form from the stored JSON and
 * wires one click listener to four views. A pick starts an image chooser through ProfileSave, and
 * onActivityResult stores the chosen file path in frontPath or backPath and previews it. Save
 * reads the form and these two paths, so a photo counts as new only once a pick has returned a
 * path.
 */
package com.lantetix.main.activities.profile.driver;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.activities.profile.ProfileSave;
import com.lantetix.main.databinding.ActivityDriverProfileLayoutBinding;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The stored driver record (licence number, transponder, licence photos) and its save through the
 * "update-driver-info" upload, which carries each licence photo only when a new one was picked.
 */
public class DriverProfileActivity extends InstabugActivity {
    /**
     * Request codes that onActivityResult uses to tell which licence side a returned image belongs
     * to.
     */
    static final int PICK_FRONT = 1, PICK_BACK = 2;
    ActivityDriverProfileLayoutBinding binding;
    /**
     * Empty until a pick returns a file; an empty path is what makes the save send "no" for that
     * side.
     */
    String frontPath = "", backPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_driver_profile_layout);
        JSONObject driverInfo;
        try {
            // A missing record reads as the empty string, which the JSONObject constructor
            // rejects, so a driver with nothing stored gets an empty object and blank fields.
            driverInfo = new JSONObject(getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).getString(ProfileCompletenessChecker.DRIVER_INFO, ""));
        } catch (JSONException e) {
            driverInfo = new JSONObject();
        }
        JSONObject licenceImage = driverInfo.optJSONObject("licence_image");
        binding.licenceNumber.setText(driverInfo.optString("driving_licence_no"));
        binding.transponderId.setText(driverInfo.optString("transponder_id"));
        // Images load only when the record has a licence_image object; otherwise the views keep
        // their layout images.
        if (licenceImage != null) {
            ImageLoaderHelper.LoadImage(this, licenceImage.optString("licence_front"), binding.licenceFront);
            ImageLoaderHelper.LoadImage(this, licenceImage.optString("licence_back"), binding.licenceBack);
        }
        // The status comes from the stored record as ProfileCompletenessChecker judges it, not
        // from the current form contents. It is set only here, so a save does not update it on
        // this screen.
        binding.statusText.setText(ProfileCompletenessChecker.isDriverInfoValid(this) ? R.string.driver_profile_complete : R.string.driver_profile_incomplete);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.backButton:
                        finish();
                        break;
                    case R.id.licenceFront:
                        ProfileSave.pickImage(DriverProfileActivity.this, PICK_FRONT);
                        break;
                    case R.id.licenceBack:
                        ProfileSave.pickImage(DriverProfileActivity.this, PICK_BACK);
                        break;
                    case R.id.saveButton:
                        Map<String, String> params = new HashMap<>();
                        params.put("driving_licence_no", binding.licenceNumber.getText().toString().trim());
                        params.put("transponder_id", binding.transponderId.getText().toString().trim());
                        // The yes/no flags tell the server which sides carry a new file. Both path
                        // keys are always sent, and an unpicked side sends an empty path.
                        params.put("licence_photo_front", FieldValidator.stringNotNull(frontPath) ? "yes" : "no");
                        params.put("licence_photo_back", FieldValidator.stringNotNull(backPath) ? "yes" : "no");
                        params.put("licence_image_front", frontPath);
                        params.put("licence_image_back", backPath);
                        // Every save passes true as the last argument, whereas the user profile
                        // edit screen passes it only when a photo is attached.
                        new ProfileSave(DriverProfileActivity.this).send("http://203.0.113.10/v7/update-driver-info", params, "update-driver-info", true);
                        break;
                }
            }
        };
        binding.backButton.setOnClickListener(listener);
        binding.licenceFront.setOnClickListener(listener);
        binding.licenceBack.setOnClickListener(listener);
        binding.saveButton.setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives an empty path, and so does an image whose path ProfileSave cannot
        // resolve. Either way the method returns early and any earlier pick for that side is kept.
        String path = resultCode == RESULT_OK ? ProfileSave.imagePath(this, data) : "";
        if (!FieldValidator.stringNotNull(path)) {
            return;
        }
        if (requestCode == PICK_FRONT) {
            frontPath = path;
            binding.licenceFront.setImageURI(Uri.fromFile(new File(path)));
        } else if (requestCode == PICK_BACK) {
            backPath = path;
            binding.licenceBack.setImageURI(Uri.fromFile(new File(path)));
        }
    }
}
