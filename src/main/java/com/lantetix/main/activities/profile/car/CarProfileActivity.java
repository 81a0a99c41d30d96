/*
 * Shows the stored car record from shared preferences and saves edits through ProfileSave, which
 * finishes this screen on success. carImagePath links the photo pick to the save: empty means no
 * new photo and selects the plain post.
 */
package com.lantetix.main.activities.profile.car;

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
import com.lantetix.main.databinding.ActivityCarProfileLayoutBinding;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The stored car record (model, colour, plate, photo) and its save: with a new photo as the
 * "car-profile" upload, otherwise as a plain form post of the same fields.
 */
public class CarProfileActivity extends InstabugActivity {
    static final int PICK_PHOTO = 1;
    ActivityCarProfileLayoutBinding binding;
    /**
     * Stays "" until the gallery returns a path that can be resolved.
     */
    String carImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_car_profile_layout);
        JSONObject carInfo, info;
        try {
            // With no stored record, getString gives "" and new JSONObject("") throws. A record
            // lacking car_data or info also throws, and both cases show empty fields.
            carInfo = new JSONObject(getSharedPreferences("LanteTixContentMemory", Context.MODE_PRIVATE).getString(ProfileCompletenessChecker.CAR_INFO, ""));
            info = carInfo.getJSONObject("car_data").getJSONObject("info");
        } catch (JSONException e) {
            carInfo = new JSONObject();
            info = new JSONObject();
        }
        // optString gives "" for fields the record lacks.
        binding.carModel.setText(info.optString("car_model"));
        binding.carColor.setText(info.optString("car_color"));
        binding.plateNo.setText(info.optString("plate_no"));
        // The image address is read from the top level of the record, not from info.
        ImageLoaderHelper.LoadImage(this, carInfo.optString("car_image"), binding.carImage);
        binding.statusText.setText(ProfileCompletenessChecker.isCarInfoValid(this) ? R.string.car_profile_complete : R.string.car_profile_incomplete);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.backButton:
                        finish();
                        break;
                    case R.id.carImage:
                        ProfileSave.pickImage(CarProfileActivity.this, PICK_PHOTO);
                        break;
                    case R.id.saveButton:
                        // Any non-empty path counts as a new photo and selects the multipart
                        // upload.
                        boolean withPhoto = FieldValidator.stringNotNull(carImagePath);
                        Map<String, String> params = new HashMap<>();
                        params.put("car_model", binding.carModel.getText().toString().trim());
                        params.put("car_color", binding.carColor.getText().toString().trim());
                        params.put("plate_no", binding.plateNo.getText().toString().trim());
                        params.put("car_photo", withPhoto ? "yes" : "no");
                        // Sent even when empty, with car_photo set to "no".
                        params.put("car_image", carImagePath);
                        new ProfileSave(CarProfileActivity.this).send("http://203.0.113.10/v7/car-profile", params, "car-profile", withPhoto);
                        break;
                }
            }
        };
        binding.backButton.setOnClickListener(listener);
        binding.carImage.setOnClickListener(listener);
        binding.saveButton.setOnClickListener(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no resolvable path gives "" and is ignored, so an earlier pick is kept.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && FieldValidator.stringNotNull(ProfileSave.imagePath(this, data))) {
            carImagePath = ProfileSave.imagePath(this, data);
            // The preview is shown from the local file until the save goes through.
            binding.carImage.setImageURI(Uri.fromFile(new File(carImagePath)));
        }
    }
}
