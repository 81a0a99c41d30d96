package com.lantetix.main.fragments.commuter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.commuter.CommuterTransitListActivity;
import com.lantetix.main.activities.locationlist.MapSelectActivity;
import com.lantetix.main.activities.locationlist.SearchLocationActivity;
import com.lantetix.main.activities.ride.RideLaterActivity;
import com.lantetix.main.databinding.FragmentTransitLayoutBinding;
import com.lantetix.main.fragments.search.JoinDriverListFragment;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.HashMap;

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
        binding.seatsSpn.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.seats_options, android.R.layout.simple_spinner_dropdown_item));
        binding.detourSpn.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.detour_options, android.R.layout.simple_spinner_dropdown_item));
        binding.rateSpn.setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.rate_options, android.R.layout.simple_spinner_dropdown_item));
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
            case R.id.laterRide:
            case R.id.laterDrive:
                if (!placesPicked()) {
                    break;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", ProfileCompletenessChecker.GetUserId(getActivity()));
                map.put("access_token", ProfileCompletenessChecker.GetAccessToken(getActivity()));
                map.put("start_location", from.latLngServer);
                map.put("end_location", to.latLngServer);
                map.put("start_location_title", from.title);
                map.put("end_location_title", to.title);
                map.put("group_id", ProfileCompletenessChecker.getCommuterGroupID(getActivity()));
                map.put("seats", String.valueOf(binding.seatsSpn.getSelectedItem()));
                map.put("detour", String.valueOf(binding.detourSpn.getSelectedItem()));
                map.put("trip_price_rate", String.valueOf(binding.rateSpn.getSelectedItem()));
                Intent later = new Intent(getActivity(), RideLaterActivity.class);
                later.putExtra("role", v.getId() == R.id.laterDrive ? "driver" : "rider");
                later.putExtra("map", map);
                later.putExtra("latLngFromString", from.latLng);
                later.putExtra("latLngToString", to.latLng);
                later.putExtra("lngLatFromString", from.latLngServer);
                later.putExtra("lngLatToString", to.latLngServer);
                startActivity(later);
                break;
            case R.id.fromField:
            case R.id.toField:
                startActivityForResult(new Intent(getActivity(), SearchLocationActivity.class), v.getId() == R.id.fromField ? PICK_FROM : PICK_TO);
                break;
            case R.id.fromMapButton:
            case R.id.toMapButton:
                boolean isFrom = v.getId() == R.id.fromMapButton;
                Intent mapSelect = new Intent(getActivity(), MapSelectActivity.class);
                mapSelect.putExtra("latLngString", isFrom ? from.latLng : to.latLng);
                mapSelect.putExtra("requestCode", isFrom ? "2" : "3");
                mapSelect.putExtra("role", "rider");
                startActivityForResult(mapSelect, isFrom ? PICK_FROM : PICK_TO);
                break;
            case R.id.transitBtn:
                if (!placesPicked()) {
                    break;
                }
                Intent transit = new Intent(getActivity(), CommuterTransitListActivity.class);
                transit.putExtra("latLngFromString", from.latLng);
                transit.putExtra("latLngToString", to.latLng);
                transit.putExtra("start_location", from.latLngServer);
                transit.putExtra("start_location_title", from.title);
                transit.putExtra("end_location", to.latLngServer);
                transit.putExtra("end_location_title", to.title);
                transit.putExtra("group_id", "open");
                transit.putExtra("program_id", ProfileCompletenessChecker.getProgramID(getActivity()));
                transit.putExtra("origin", "transit");
                startActivity(transit);
                break;
            case R.id.resultButton:
                ((HomeActivity) getActivity()).showFragment(new ChallengeReportFragment());
                break;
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

    /** True when both places are picked; otherwise the user is told to pick them. */
    boolean placesPicked() {
        if (FieldValidator.stringNotNull(from.latLng) && FieldValidator.stringNotNull(to.latLng)) {
            return true;
        }
        new AlertDialog.Builder(getActivity()).setMessage(R.string.home_form_validation_error_location_field)
                .setPositiveButton(R.string.ok, null).show();
        return false;
    }

    void showPlaces() {
        binding.fromField.setText(from.title);
        binding.toField.setText(to.title);
    }
}
