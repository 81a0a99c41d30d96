/*
 * Collects the two ends of the picked child's trip and hands them on to the transit list. The from
 * and to arrays are the shared state. Each field or map button opens a picker with
 * startActivityForResult, and onActivityResult writes the returned title and both coordinate
 * strings into the matching array. The transit button then copies those arrays into the extras of
 * the next screen. The child is read from the static SchoolCommuterConstant.chaildData, which must
 * be set before this activity is created.
 */
package com.lantetix.main.school.coomuter.r.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.activities.locationlist.MapSelectActivity;
import com.lantetix.main.activities.locationlist.SearchLocationActivity;
import com.lantetix.main.databinding.ActivitySchoolCommuterHomeLayoutBinding;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.response.dto.childlist.Datum;
import com.lantetix.main.school.coomuter.r.util.SchoolCommuterConstant;

/**
 * The school trip of the child picked with "Go" (SchoolCommuterConstant.chaildData): where it
 * starts and ends, then the transit choice (SchoolCommuterTransitListActivity).
 */
public class SchoolHomeActivity extends InstabugActivity implements View.OnClickListener {
    /** Request codes of the place pickers. */
    public static final int PICK_FROM = 1, PICK_TO = 2;
    /**
     * Bound in onCreate; onActivityResult writes picked titles into its fromField and toField.
     */
    ActivitySchoolCommuterHomeLayoutBinding binding;
    /** title, latLng ("lat,lng"), latLngServer ("lng,lat") of each end, as the pickers return them. */
    String[] from = {"", "", ""}, to = {"", "", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity__school_commuter_home_layout);
        // The header logo is the icon storeProgram last saved for the current program.
        ImageLoaderHelper.LoadSplashImage(this, ProfileCompletenessChecker.getProgramIcon(this), binding.titleLogo);
        Datum child = SchoolCommuterConstant.chaildData;
        // A child with no school keeps the layout's own role text.
        if (child.getSchoolId() != null) {
            binding.roleText.setText(child.getChildName() + " - " + child.getSchoolId().getSchoolName());
        }
        // a school trip goes by transit only
        View[] unused = {binding.searchForDriver, binding.walkBtn, binding.bikeBtn, binding.vanpoolBtn, binding.LanteTixBtn, binding.notificatonBtn};
        for (View view : unused) {
            view.setVisibility(View.GONE);
        }
        View[] buttons = {binding.backButton, binding.fromField, binding.toField, binding.fromMapButton, binding.toMapButton, binding.transitBtn};
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
        // Not focusable, so a tap runs onClick and opens the search screen instead of the
        // keyboard; the text changes only in onActivityResult.
        binding.fromField.setFocusable(false);
        binding.toField.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.fromField:
            case R.id.toField:
                // Both fields open the same search screen; only the request code tells
                // onActivityResult which end to fill.
                startActivityForResult(new Intent(this, SearchLocationActivity.class), v.getId() == R.id.fromField ? PICK_FROM : PICK_TO);
                break;
            case R.id.fromMapButton:
            case R.id.toMapButton:
                boolean isFrom = v.getId() == R.id.fromMapButton;
                Intent map = new Intent(this, MapSelectActivity.class);
                // Passes the end's current "lat,lng" to the map, which stays the empty string
                // until that end has been picked once.
                map.putExtra("latLngString", isFrom ? from[1] : to[1]);
                // The map screen also gets its own string code, "2" for from and "3" for to,
                // separate from the int request code.
                map.putExtra("requestCode", isFrom ? "2" : "3");
                map.putExtra("role", "rider");
                startActivityForResult(map, isFrom ? PICK_FROM : PICK_TO);
                break;
            case R.id.transitBtn:
                // Both ends need a latLng; if either is unpicked, the alert shows and nothing
                // starts.
                if (!FieldValidator.stringNotNull(from[1]) || !FieldValidator.stringNotNull(to[1])) {
                    new AlertDialog.Builder(this).setTitle(getString(R.string.alert)).setMessage(getString(R.string.school_home_places_missing))
                            .setPositiveButton(getString(R.string.ok), null).show();
                    break;
                }
                // The two coordinate forms go out under different keys: a from pick with latLng
                // "40.1,-75.2" and latLngServer "-75.2,40.1" sends the first as latLngFromString
                // and the second as start_location.
                Intent intent = new Intent(this, SchoolCommuterTransitListActivity.class);
                intent.putExtra("latLngFromString", from[1]);
                intent.putExtra("latLngToString", to[1]);
                intent.putExtra("group_id", "open");
                intent.putExtra("start_location", from[2]);
                intent.putExtra("start_location_title", from[0]);
                intent.putExtra("end_location", to[2]);
                intent.putExtra("end_location_title", to[0]);
                intent.putExtra("origin", "transit");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers, results without data and unknown request codes leave both ends
        // unchanged.
        if (resultCode != RESULT_OK || data == null || (requestCode != PICK_FROM && requestCode != PICK_TO)) {
            return;
        }
        // place aliases the chosen array, so the writes below update from or to themselves.
        String[] place = requestCode == PICK_FROM ? from : to;
        place[0] = data.getStringExtra("title");
        place[1] = data.getStringExtra("latLng");
        place[2] = data.getStringExtra("latLngServer");
        (requestCode == PICK_FROM ? binding.fromField : binding.toField).setText(place[0]);
    }
}
