/*
 * Loads the drivers matching a ride from the search-driver-later endpoint and lets the rider flag
 * one through flag-driver-later. Both requests return to onResponseLoaded, which tells them apart
 * by the sector tag. "search" rebuilds drivers and flagList and installs a new adapter, while
 * "flag" plus a row position marks that row as flagged. drivers and flagList are index-aligned,
 * and the adapter holds the same flagList array, so writing an entry and invalidating the list
 * redraws that row.
 */
package com.lantetix.main.activities.searchlist.later;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.adapters.searchlist.SearchDriverListAdapterLater;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.SearchDriverListItem;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drivers whose later drives suit an unpaired ride (extra ride_id): the rider flags one, and the
 * driver then accepts or declines the flag.
 */
public class SearchDriversActivityLater extends InstabugActivity implements ServerResponse {
    private ProgressDialog pd;
    private ListView listView;
    private TextView messageText;
    private String ride_id;
    /**
     * Rows in server order. A row's position is also its index in flagList and the tag on its flag
     * button.
     */
    private ArrayList<SearchDriverListItem> drivers = new ArrayList<SearchDriverListItem>();
    /**
     * Holds "1" for a flagged row and "0" otherwise. It starts empty, and each search replaces the
     * whole array with one sized to the result.
     */
    private String[] flagList = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_drivers_later);
        listView = (ListView) findViewById(R.id.list);
        messageText = (TextView) findViewById(R.id.messageText);
        // Kept in a field because the search and every flag request both send it.
        ride_id = getIntent().getExtras().getString("ride_id");
        callServerApi();
    }

    public void callServerApi() {
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        Bundle extras = getIntent().getExtras();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        params.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
        params.put("ride_id", ride_id);
        // The location and group extras are passed through exactly as the caller encoded them;
        // this screen does not parse them.
        params.put("pick_location", extras.getString("lngLatFromString"));
        params.put("drop_location", extras.getString("lngLatToString"));
        params.put("current_location", extras.getString("currentLngLatString"));
        params.put("group_id", extras.getString("group_id"));
        new NetworkHelper(this, this).getDataFromServer(this, "http://203.0.113.10/v7/search-driver-later", LanteTixConstants.POST, params, "search");
    }

    /** The row's flag_button (android:onClick), tagged with its position by the adapter. */
    public void flagDriver(View v) {
        // The tag must be an Integer set by the adapter, or the cast fails.
        int position = (Integer) v.getTag();
        // Disabling the tapped button blocks a second flag for the same row while the request
        // runs.
        v.setEnabled(false);
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        params.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
        params.put("ride_id", ride_id);
        params.put("trip_id", drivers.get(position).getTripId());
        // The position is folded into the sector tag, so the fourth row sends "flag3". The
        // response callback has no other way to know which row the request came from.
        new NetworkHelper(this, this).getDataFromServer(this, "http://203.0.113.10/v7/flag-driver-later", LanteTixConstants.POST, params, "flag" + position);
    }

    @Override
    public void onResponseLoaded(String sector, String response) {
        if (pd != null) pd.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            if (!object.getString("status").toLowerCase().equals("success")) {
                showAlert(getString(R.string.error), object.getString("message"));
                // A rejected flag redraws the rows from the unchanged flagList so the row shows
                // its state again. A rejected search leaves the previous list in place.
                if (sector.startsWith("flag")) listView.invalidateViews();
                return;
            }
            if (sector.startsWith("flag")) {
                // substring(4) strips the "flag" prefix, so "flag3" gives index 3. That entry of
                // the shared array is set before the redraw.
                flagList[Integer.parseInt(sector.substring(4))] = "1";
                listView.invalidateViews();
                showAlert(getString(R.string.success), object.getString("message"));
                return;
            }
            JSONArray data = object.getJSONArray("data");
            drivers.clear();
            // The new array is sized to this result so indexes match the new rows, and it is this
            // array, not the old one, that the new adapter receives.
            flagList = new String[data.length()];
            // The getJSONObject and getString calls require every key in every row. A missing key
            // ends parsing with only a log entry, so the count and the adapter are not updated.
            for (int i = 0; i < data.length(); i++) {
                JSONObject row = data.getJSONObject(i);
                JSONObject trip = row.getJSONObject("trip");
                JSONObject vehicle = row.getJSONObject("vehicle");
                JSONObject rating = row.getJSONObject("rating");
                // Only the exact string "Yes" counts as flagged; the raw flag_status is also
                // passed on to the list item.
                flagList[i] = row.getString("flag_status").equals("Yes") ? "1" : "0";
                drivers.add(new SearchDriverListItem(row.getString("id"), row.getString("first_name"),
                        trip.getString("distance") + " km", row.getString("photo"), trip.getString("trip_date"),
                        row.getString("gender"), row.getString("age_group"), row.getString("price"), row.getString("rf_fee"),
                        vehicle.getString("vehicle_model"), vehicle.getString("vehicle_color"), vehicle.getString("available_seats"),
                        row.getString("group_status"), row.getString("qp_candidate"), row.getString("online_candidate"),
                        row.getString("flag_status"), rating.getString("review_status"), rating.getString("driver_rating"),
                        rating.getString("review_count"), row.getString("three_plus_candidate")));
            }
            // drivers_found_later is a format string filled with the row count, for example 5 when
            // five drivers match.
            messageText.setText(getString(R.string.drivers_found_later, drivers.size()));
            listView.setAdapter(new SearchDriverListAdapterLater(this, R.layout.adapter_search_driver_list_item, drivers, flagList));
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onErrorLoaded(String errorString, String sector) {
        if (pd != null) pd.dismiss();
        Log.e(TAG, errorString);
        // After a failed request the rows are redrawn from flagList, the same as after a rejected
        // flag.
        listView.invalidateViews();
        showAlert(getString(R.string.error_network_server_title), getString(R.string.error_network_server_message));
    }

    private void showAlert(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(getString(R.string.ok), null).show();
    }

    public void OnBackButtonClick(View v) {
        finish();
    }
}
