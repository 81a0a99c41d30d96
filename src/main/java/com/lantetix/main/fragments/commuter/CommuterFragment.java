/*
 * Runs the commuter home screen. onCreateView inflates the transit layout, shows the company name
 * and program icon, and calls wire, which sends the clicks of the place fields and buttons to
 * onClick. The two places live in from and to; onActivityResult fills them from the search and map
 * pickers, and each trip action first checks both through placesPicked. Walk, bike and vanpool
 * post a commute and the drive button posts a trip through request, which shows a progress dialog.
 * onResponseLoaded or onErrorLoaded dismisses that dialog and, on success, opens the tracking or
 * route screen chosen by the request's sector.
 */
package com.lantetix.main.fragments.commuter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.commuter.CommuterTrackActivity;
import com.lantetix.main.activities.commuter.CommuterTransitListActivity;
import com.lantetix.main.activities.locationlist.MapSelectActivity;
import com.lantetix.main.activities.locationlist.SearchLocationActivity;
import com.lantetix.main.activities.locationlist.SetRouteActivity;
import com.lantetix.main.activities.ride.RideLaterActivity;
import com.lantetix.main.databinding.FragmentTransitLayoutBinding;
import com.lantetix.main.fragments.search.JoinDriverListFragment;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.maphelper.MapHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The commuter home in HomeActivity's content: where from and where to, and the ways to go. The
 * high-school home (HighSchoolHomeFragment) shows a layout with the same ids through this code.
 */
public class CommuterFragment extends Fragment implements View.OnClickListener, ServerResponse {
    /** Request codes of the place pickers (SearchLocationActivity, MapSelectActivity). */
    public static final int PICK_FROM = 1, PICK_TO = 2;

    /** A picked place as the pickers return it: latLng is "lat,lng", latLngServer "lng,lat". */
    public static class Place {
        /**
         * Empty defaults keep placesPicked false until a pick returns, and each pick sets all four
         * fields at once.
         */
        public String title = "", address = "", latLng = "", latLngServer = "";
    }

    FragmentTransitLayoutBinding binding;
    /**
     * Both objects are final and changed in place, so onClick, the requests and showPlaces read
     * the latest pick.
     */
    final Place from = new Place(), to = new Place();
    /** The layout shown; transport_type and straight distance (m) of the commute being created; its progress. */
    View root;
    String transportType;
    double distanceMeter;
    ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        binding = FragmentTransitLayoutBinding.inflate(inflater, container, false);
        binding.companyText.setText(ProfileCompletenessChecker.GetCompanyName(getActivity()));
        ImageLoaderHelper.LoadSplashImage(getActivity(), ProfileCompletenessChecker.getProgramIcon(getActivity()), binding.titleLogo);

        // Views beyond wire's fixed id list are passed separately. Every id in that list must be
        // in the layout, because findViewById's result is used without a null check.
        wire(binding.getRoot(), binding.drawerButton, binding.searchDriverBtn, binding.existingCarpoolBtn, binding.resultButton);
        return binding.getRoot();
    }

    /** The layout's place fields, map, drive, ride and mode buttons and the given views come here; its spinners are filled. */
    protected void wire(View root, View... more) {
        // Stored first, because spinner and showPlaces look views up under it.
        this.root = root;
        int[] ids = {R.id.fromField, R.id.toField, R.id.fromMapButton, R.id.toMapButton, R.id.confirmTripBtn, R.id.laterRide,
                R.id.laterDrive, R.id.walkBtn, R.id.bikeBtn, R.id.vanpoolBtn, R.id.transitBtn};
        for (int id : ids) {
            root.findViewById(id).setOnClickListener(this);
        }
        for (View button : more) {
            button.setOnClickListener(this);
        }
        // Each spinner gets its options from a string-array resource. offer later sends the
        // selected entry's text, which is the first entry if the user changed nothing.
        spinner(R.id.seatsSpn).setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.seats_options, android.R.layout.simple_spinner_dropdown_item));
        spinner(R.id.detourSpn).setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.detour_options, android.R.layout.simple_spinner_dropdown_item));
        spinner(R.id.rateSpn).setAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.rate_options, android.R.layout.simple_spinner_dropdown_item));
        // from and to outlive the view, so a recreated view shows the earlier picks.
        showPlaces();
    }

    Spinner spinner(int id) {
        // Looks the view up on each call; the id must name a Spinner, or the cast throws.
        return (Spinner) root.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The host activity must be a HomeActivity, or the casts in this switch throw
            // ClassCastException.
            case R.id.drawerButton:
                ((HomeActivity) getActivity()).openDrawer();
                break;
            case R.id.existingCarpoolBtn:
            case R.id.searchDriverBtn:
                ((HomeActivity) getActivity()).showFragment(new JoinDriverListFragment());
                break;
            // Posts offer() under the driveNow sector. Any sector other than commute ends in the
            // SetRouteActivity branch of onResponseLoaded.
            case R.id.confirmTripBtn:
                if (placesPicked()) {
                    // a drive now: created here, its route picked on SetRouteActivity
                    request("http://203.0.113.10/v7/create-trip", offer(), "driveNow");
                }
                break;
            case R.id.walkBtn:
            case R.id.bikeBtn:
            case R.id.vanpoolBtn:
                if (placesPicked()) {
                    // The transport_type code is 0 for walk, 1 for bike and 2 for vanpool, the
                    // only remaining case. It must be set before createCommute reads it.
                    transportType = v.getId() == R.id.walkBtn ? "0" : v.getId() == R.id.bikeBtn ? "1" : "2";
                    createCommute();
                }
                break;
            case R.id.laterRide:
            case R.id.laterDrive:
                if (!placesPicked()) {
                    break;
                }
                Intent later = new Intent(getActivity(), RideLaterActivity.class);
                // laterDrive sends role driver and laterRide sends rider; both coordinate orders
                // go along with the offer map.
                later.putExtra("role", v.getId() == R.id.laterDrive ? "driver" : "rider");
                later.putExtra("map", offer());
                later.putExtra("latLngFromString", from.latLng);
                later.putExtra("latLngToString", to.latLng);
                later.putExtra("lngLatFromString", from.latLngServer);
                later.putExtra("lngLatToString", to.latLngServer);
                startActivity(later);
                break;
            case R.id.fromField:
            case R.id.toField:
                // The request code alone tells onActivityResult which place to fill: 1 for from, 2
                // for to.
                startActivityForResult(new Intent(getActivity(), SearchLocationActivity.class), v.getId() == R.id.fromField ? PICK_FROM : PICK_TO);
                break;
            case R.id.fromMapButton:
            case R.id.toMapButton:
                boolean isFrom = v.getId() == R.id.fromMapButton;
                Intent mapSelect = new Intent(getActivity(), MapSelectActivity.class);
                mapSelect.putExtra("latLngString", isFrom ? from.latLng : to.latLng);
                // This extra is a string, 2 for from and 3 for to, separate from the result code 1
                // or 2 given to startActivityForResult. latLngString is empty before the first
                // pick.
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
                // Transit uses the open group and the program id, as createCommute does, and sends
                // the titles beside the server-order coordinates.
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
        // Cancelled picks, missing data and any other request code leave both places unchanged.
        if (resultCode != Activity.RESULT_OK || data == null || (requestCode != PICK_FROM && requestCode != PICK_TO)) {
            return;
        }
        // Only PICK_FROM and PICK_TO get here, so any code but PICK_FROM means to.
        Place place = requestCode == PICK_FROM ? from : to;
        // getStringExtra returns null for a missing extra, so a field can become null rather than
        // empty.
        place.title = data.getStringExtra("title");
        place.address = data.getStringExtra("address");
        place.latLng = data.getStringExtra("latLng");
        place.latLngServer = data.getStringExtra("latLngServer");
        showPlaces();
    }

    /** The user and the picked places, as every trip is asked for. */
    HashMap<String, String> places() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", ProfileCompletenessChecker.GetUserId(getActivity()));
        map.put("access_token", ProfileCompletenessChecker.GetAccessToken(getActivity()));
        // Locations go in server order (lng,lat), with their titles beside them.
        map.put("start_location", from.latLngServer);
        map.put("end_location", to.latLngServer);
        map.put("start_location_title", from.title);
        map.put("end_location_title", to.title);
        return map;
    }

    /** The places and the seat, detour and rate choices, as a drive or ride is asked for. */
    HashMap<String, String> offer() {
        HashMap<String, String> map = places();
        // offer uses the commuter group, where createCommute and the transit screen use open.
        map.put("group_id", ProfileCompletenessChecker.getCommuterGroupID(getActivity()));
        // String.valueOf turns a null selection into the text null, so an empty spinner sends that
        // string.
        map.put("seats", String.valueOf(spinner(R.id.seatsSpn).getSelectedItem()));
        map.put("detour", String.valueOf(spinner(R.id.detourSpn).getSelectedItem()));
        map.put("trip_price_rate", String.valueOf(spinner(R.id.rateSpn).getSelectedItem()));
        return map;
    }

    /** A walk, bike or vanpool commute of the program between the picked places (cc-trip), then tracked. */
    void createCommute() {
        // Date, hour and minute come from the clock; the seconds and fraction are the fixed text
        // :10.499, with Z appended. A time of 14:05 becomes T14:05:10.499Z.
        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH).format(new Date()) + ":" + 10 + "." + 499 + "Z";
        ProfileCompletenessChecker.removeCommuteCounterLoc(getActivity());
        // Straight-line metres between the parsed points; onResponseLoaded later turns this into
        // miles.
        distanceMeter = MapHelper.getDistanceBetweenLatLongs_meters(latLng(to.latLng), latLng(from.latLng));
        HashMap<String, String> params = places();
        params.put("trip_date", currentDateandTime);
        // trip_date_epoch is the current time in milliseconds, separate from the formatted
        // trip_date.
        params.put("trip_date_epoch", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        params.put("group_id", "open");
        params.put("program_id", ProfileCompletenessChecker.getProgramID(getActivity()));
        params.put("transport_type", transportType);
        params.put("trip_distance", String.valueOf(distanceMeter));
        // Route, vanpool and transit fields are sent empty for these modes.
        params.put("route_title", "");
        params.put("vanpool_id", "");
        params.put("transit_id", "");
        params.put("transit_name", "");
        // The commute sector selects the CommuterTrackActivity branch of onResponseLoaded.
        request("http://203.0.113.10/v7/cc-trip", params, "commute");
    }

    static LatLng latLng(String latLng) {
        // Expects lat,lng, so 1.5,2.5 gives LatLng(1.5, 2.5). An empty string fails in parseDouble
        // with NumberFormatException, and a string without a comma fails with
        // ArrayIndexOutOfBoundsException, so callers parse only after placesPicked.
        String[] parts = latLng.split(",");
        return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
    }

    void request(String url, HashMap<String, String> params, String sector) {
        // pd is replaced on each call, and the callbacks dismiss the latest dialog.
        pd = ProgressDialog.show(getActivity(), getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        // Always a POST; the reply comes back to this fragment through onResponseLoaded or
        // onErrorLoaded.
        new NetworkHelper(this, getActivity()).getDataFromServer(getActivity(), url, LanteTixConstants.POST, params, sector);
    }

    @Override
    public void onResponseLoaded(String sector, String response) {
        // Dismissed first, so the dialog goes away whatever the reply holds.
        pd.dismiss();
        // A detached fragment has no activity, so the reply is dropped instead of opening an alert
        // or a screen.
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject reply = new JSONObject(response);
            // status is compared ignoring case, so SUCCESS and Success both pass. A missing status
            // key throws JSONException and ends in the generic error.
            if (!reply.getString("status").toLowerCase().contentEquals("success")) {
                // Shows the server's message when there is one, and the generic text otherwise.
                showAlert(getString(R.string.error), reply.optString("message", getString(R.string.error_network_server_message)));
            } else if (sector.equals("commute")) {
                Intent track = new Intent(getActivity(), CommuterTrackActivity.class);
                track.putExtra("latLngToString", to.latLng);
                track.putExtra("latLngFromString", from.latLng);
                // The commute reply holds the new trip's id under data.id, while the drive reply
                // holds it at top level as trip_id.
                track.putExtra("trip_id", reply.getJSONObject("data").getString("id"));
                track.putExtra("group_id", "open");
                track.putExtra("time", "");
                // Converts metres to miles at 1609.34 per mile, to two decimals: 3218.68 m gives
                // 2.00 Mile. String.format uses the default locale, so the decimal mark follows
                // it.
                track.putExtra("distance", String.format("%.2f", distanceMeter / 1609.34) + " Mile");
                track.putExtra("distance_meter", String.valueOf(distanceMeter));
                track.putExtra("start_location", from.title);
                track.putExtra("end_location", to.title);
                track.putExtra("route_title", "");
                track.putExtra("transport_type", transportType);
                startActivity(track);
            } else {
                Intent route = new Intent(getActivity(), SetRouteActivity.class);
                route.putExtra("trip_id", reply.getString("trip_id"));
                route.putExtra("latLngFromString", from.latLng);
                route.putExtra("latLngToString", to.latLng);
                route.putExtra("group_id", ProfileCompletenessChecker.getCommuterGroupID(getActivity()));
                route.putExtra("time", System.currentTimeMillis()); // its start: the route's time is added for its end
                startActivity(route);
            }
        } catch (JSONException e) {
            // Bad JSON, or any missing key in either branch, ends here with the generic error.
            showAlert(getString(R.string.error), getString(R.string.error_network_server_message));
        }
    }

    @Override
    public void onErrorLoaded(String errorString, String sector) {
        pd.dismiss();
        // Alerts need the activity, so a detached fragment only has its dialog dismissed.
        if (getActivity() != null) {
            showAlert(getString(R.string.error_network_server_title), getString(R.string.error_network_server_message));
        }
    }

    void showAlert(String title, String message) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    /** True when both places are picked; otherwise the user is told to pick them. */
    boolean placesPicked() {
        // Only the latLng strings are checked; onActivityResult sets the title and the server
        // coordinates from the same pick.
        if (FieldValidator.stringNotNull(from.latLng) && FieldValidator.stringNotNull(to.latLng)) {
            return true;
        }
        new AlertDialog.Builder(getActivity()).setMessage(R.string.home_form_validation_error_location_field)
                .setPositiveButton(R.string.ok, null).show();
        return false;
    }

    /**
     * Shows the titles in the place fields; a null title, left by a missing extra, shows as empty
     * text.
     */
    void showPlaces() {
        ((EditText) root.findViewById(R.id.fromField)).setText(from.title);
        ((EditText) root.findViewById(R.id.toField)).setText(to.title);
    }
}
