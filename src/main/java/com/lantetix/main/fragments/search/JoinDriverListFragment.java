/*
 * Shows a sortable list of driver trips that the server returns for the user's current location,
 * and keeps polling the same endpoint for more. onResume clears the list, reads the location and
 * sends the first request with an empty tag. onStart schedules a five-second tick that sends the
 * same request tagged "refreshList". NetworkHelper calls back into onResponseLoaded or
 * onErrorLoaded, and the tag decides whether an empty result closes the screen or is ignored. Each
 * parsed trip is kept both as a HashMap in finalCandidateList and as a JoinDriverListItem in
 * m_parts. The spinner sorts the maps and rebuilds the items from them.
 */
package com.lantetix.main.fragments.search;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.adapters.searchlist.JoinDriverListAdapterLater;
import com.lantetix.main.adapters.searchlist.JoinDriverListItem;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.gps.GPSTracker;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ServerResponse so that NetworkHelper can deliver each reply to onResponseLoaded or
 * onErrorLoaded. The polling tick hops to the UI thread, so the shared lists and views are read
 * and written from that one thread.
 */
public class JoinDriverListFragment extends Fragment implements ServerResponse{
    private static final int RE_PERMISSION = 122;
    /**
     * Read once in onCreateView and sent with every request.
     */
    private String user_id, access_token;
    private ListView listView;
    //spinner
    private Spinner spinnerValue;
    /**
     * Request code passed with the WRITE_CONTACTS permission request in
     * showRationaleForPermissions.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * candidateList and finalCandidateList hold the same HashMap objects, one per parsed trip, so
     * a put on a map shows up through both lists.
     */
    public HashMap<String, String> selectedCandidate = new HashMap<String, String>();
    public ArrayList<HashMap<String, String>> candidateList=new ArrayList<HashMap<String, String>>();
    /**
     * Gets one "0" per parsed trip. Each new adapter receives a copy of it as an array.
     */
    public ArrayList<String> flagStatusList=new ArrayList<String>();
    /**
     * The sort and the driver count read this list. onResume empties it before each fresh load.
     */
    public ArrayList<HashMap<String, String>> finalCandidateList = new ArrayList<HashMap<String, String>>();

    /**
     * Scratch fields that are overwritten for every trip and then handed to the JoinDriverListItem
     * constructor, so they hold the last trip processed.
     */
    String acceptedQPStatus = "no", price_in_driver_currency;
    String trip_id, rf_fee, rider_id;
    String price = "0.00", review_status="", driver_rating="", review_count="";
    String current_trip_id = "", distanceText = "", driverName = "", photo = "";
    String date, sex = "", age_group = "", currentLngLatString = "";
    String vehicle_model = "", vehicle_color = "", available_seats = "";
    String group_status = "", qp_candidate = "", online_candidate = "";
    /**
     * One builder is shared by the create calls here and in showCloseToHomeAlert. alertDialog
     * holds whichever dialog was created last, so onStop and the response handler can dismiss it.
     */
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    /**
     * Replaced by a new adapter each time the rows are rebuilt.
     */
    private JoinDriverListAdapterLater m_adapter;
    /**
     * Size of the latest data array. The next counter goes up once per parsed trip.
     */
    private int serverResNumber = 0;
    private int finalCandidateNumber = 0;
    Context context;
    /**
     * Shown in onResume. A reply, an error, or a missing location provider dismisses it.
     */
    private ProgressDialog pd;
    private int googleCallCount = 0;
    /**
     * Created fresh in every onStart and shut down in onStop or when an alert leaves the screen.
     */
    private ScheduledExecutorService scheduler;
    /**
     * isFirstTime skips the first tick, firstApiCall limits the close-to-home alert to once per
     * view, and isErrorMessageHide is true while no error alert is open.
     */
    Boolean isFirstTime, firstApiCall,isErrorMessageHide;
    /**
     * Comma-joined trip ids sent as id_list. It starts at "no-value" and grows with every trip
     * received.
     */
    String driveIdList;
    /**
     * Starts at -1 and goes up by one per parsed trip.
     */
    private int refreshNumber = -1;
    /**
     * Fragments need a public no-argument constructor so the platform can recreate them.
     */
    public JoinDriverListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout attributes are not
        // resolved against the container.
        LayoutInflater factory = LayoutInflater.from(getActivity());
        View view = factory.inflate(R.layout.fragment_join_drivers_layout, null);
        firstApiCall = true;
        isErrorMessageHide = true;

        // Creating an empty dialog up front gives onStop and the response handler a dialog object
        // to dismiss before any real alert has been built.
        alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialog = alertDialogBuilder.create();

        ImageButton drawerButton = view.findViewById(R.id.drawerButton);
        // The cast needs the host activity to be HomeActivity, or the click throws
        // ClassCastException.
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((HomeActivity)getActivity()).openDrawer();
            }
        });

       // Marker value that the first appended trip id follows, as in "no-value,17". onResume sets
       // it again.
       driveIdList = "no-value";


        context = getActivity();
        spinnerValue = (Spinner) view.findViewById(R.id.spinnerValue);
        // The positions of the entries in spinner_array_text decide the sort keys chosen in the
        // listener below.
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.spinner_array_text, R.layout.adapter_spinner_item_for_age);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerValue.setAdapter(adapter);
        listView =  view.findViewById(android.R.id.list);

        driverCount= view.findViewById(R.id.messageTextView);
        noDriverFound= view.findViewById(R.id.noDriverMessageSection);
        noDriverFoundText= view.findViewById(R.id.noDriverText1);

        driverFound= view.findViewById(R.id.spinnerTextAndValueSection);
        // The first adapter uses adapter_driver_list_item. Every later rebuild uses
        // adapter_search_driver_list_item.
        m_adapter = new JoinDriverListAdapterLater(context, R.layout.adapter_driver_list_item, m_parts,
                flagStatusList.toArray(new String[flagStatusList.size()]));
        listView.setAdapter(m_adapter);
        // Sent with every request as user_id and access_token.
        access_token = ProfileCompletenessChecker.GetAccessToken(context).toString();
        user_id = ProfileCompletenessChecker.GetUserId(context).toString();
        // Each selection throws away the visible rows and rebuilds them from finalCandidateList in
        // the new order.
        spinnerValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // sortDriver appends to m_parts, so the list must be emptied first or every row
                // would appear twice.
                m_adapter.clear();
                m_parts.clear();
                listView.setAdapter(null);

                // Position 2 sorts by age_group, 3 by price, 4 by sex, and 0 or 1 by
                // distance_away.
                if((parent.getSelectedItemPosition()) == 2){
                    sortDriver("age_group",finalCandidateList);
                }
                if((parent.getSelectedItemPosition()) == 3){
                    sortDriver("price",finalCandidateList);
                }
                if((parent.getSelectedItemPosition()) == 4){
                    sortDriver("sex",finalCandidateList);
                }
                // Positions 0 and 1 both fall back to distance_away, so the first two entries give
                // the same order.
                if((parent.getSelectedItemPosition()) == 1 || (parent.getSelectedItemPosition()) == 0){
                    sortDriver("distance_away",finalCandidateList);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        isFirstTime = true;
        // A shut-down executor rejects new tasks, so each start needs a new one after onStop shut
        // the last one down.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        runScheduledTask();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes whichever alert alertDialog holds last, so it does not stay over a stopped
        // screen.
        alertDialog.dismiss();
        // Stops further ticks. A request already sent can still answer, and the isAdded check in
        // the handlers covers that.
        scheduler.shutdown();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void runScheduledTask(){

        // The initial delay is 0 and the period is 5 seconds. The ticks run on the executor's own
        // thread, so the work is posted to the UI thread, where the views and lists are touched.
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        // the first tick is skipped; afterwards the list is refreshed every 5 seconds
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The tick at time 0 is dropped because onResume already sends the
                                // first request once it has a location.
                                if (isFirstTime) {
                                    isFirstTime = false;
                                } else {
                                    callSheduleServerApi();
                                }
                            }
                        });

                    }
                }, 0, 5, TimeUnit.SECONDS);

    }


    /**
     * Sends the first load with an empty tag, which sends the reply down the branch that can close
     * the screen on zero results.
     */
    public void callServerApi() {
        Map<String, String> params = new HashMap<String, String>();
        String url_type = "http://203.0.113.10/v7/validate-more-rider";
        Log.e("url type ", url_type);
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        // Holds "longitude,latitude" as built in getCurrentLocation, and is empty if no location
        // was read.
        params.put("current_location", currentLngLatString);
        // Sends every trip id received so far, e.g. "no-value,17,23".
        params.put("id_list", driveIdList);
        // Only the logged copy drops access_token. The request map keeps it.
        Map<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("access_token");
        Log.e("param", logParams.toString());
        // Passing this as the callback routes the reply to onResponseLoaded or onErrorLoaded.
        NetworkHelper networkHelper = new NetworkHelper(JoinDriverListFragment.this, getActivity().getApplicationContext());
        networkHelper.getDataFromServer(getActivity().getApplicationContext(), url_type, LanteTixConstants.POST, params, "");

    }

    /**
     * Sends the same parameters as callServerApi. Only the "refreshList" tag differs, and it sends
     * the reply down the refresh branch.
     */
    public void callSheduleServerApi() {
        Map<String, String> params = new HashMap<String, String>();
        String url_type = "http://203.0.113.10/v7/validate-more-rider";
        Log.e("url type ", url_type);
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("current_location", currentLngLatString);
        params.put("id_list", driveIdList);
        Map<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("access_token");
        Log.e("param", logParams.toString());
        NetworkHelper networkHelper = new NetworkHelper(JoinDriverListFragment.this, getActivity()
                .getApplicationContext());
        networkHelper.getDataFromServer(getActivity().getApplicationContext(), url_type,
                LanteTixConstants.POST, params, "refreshList");

    }

    /**
     * JoinDriverListItem rows shown by m_adapter, built in step with finalCandidateList.
     */
    private ArrayList<JoinDriverListItem> m_parts = new ArrayList<JoinDriverListItem>();


    @Override
    public void onResponseLoaded(final String tag, final String response) {
        // The progress dialog is dismissed before the isAdded check, so it is closed even when the
        // reply is then ignored.
        if (pd != null) {
            pd.dismiss();
        }
        if (!isAdded()) { // the screen was closed or turned while the call ran
            return;
        }
        Log.e("response", response);
        Log.e("Server Response: ", "Sector: " + tag);
        Log.e("Server Response: ", response);
        try {

            JSONObject serverResponse = new JSONObject(response);

            // The status is lowercased before the compare, so "Success" and "SUCCESS" also pass.
            // Any other value ends the screen.
            if (!serverResponse.getString("status").toLowerCase().equals("success")) {

                // Polling stops at once so that no further tick can fire while the alert is up.
                scheduler.shutdownNow();
                showCloseAlert(getString(R.string.error), serverResponse.getString("message"));
                return;
            }
            // A missing data array throws JSONException, which the catch at the end logs, leaving
            // the list unchanged.
            JSONArray automatchList = serverResponse.getJSONArray("data");
// Replies to callServerApi carry an empty tag and come here. Replies tagged "refreshList" go to
// the else branch.
if(!tag.contains("refreshList")) {
    // An empty first load shows a count of zero and the no-driver section, then stops before any
    // row is built.
    if (automatchList.length() < 1) {
        String driverCountText = "0" + " " + getResources().getString(R.string.message_found_drivers);
        driverCount.setText(driverCountText);
        noDriverFound.setVisibility(View.VISIBLE);
        driverFound.setVisibility(View.GONE);



        // firstApiCall is set again only in onCreateView. After a later resume, an empty result
        // shows the zero count without this alert.
        if (firstApiCall) {
            firstApiCall = false;
            showCloseToHomeAlert("The feature can only be used when a nearby existing carpool is available to join");
        }
        Log.e("alertDialog.isShowing()", "Log.e");

        if (pd != null) {
            pd.dismiss();
        }
        return;
    } else {


        // Trips arrived, so any close-to-home alert still open from an earlier empty load is
        // closed.
        alertDialog.dismiss();
        String driverCountText = getResources().getString(R.string.message_processing_drivers);
        driverCount.setText(driverCountText);
    }
    {
        serverResNumber = automatchList.length();
        for (int i = 0; i < automatchList.length(); i++) {
            JSONObject trip = automatchList.getJSONObject(i).getJSONObject("trip");
            JSONObject vehicle = automatchList.getJSONObject(i).getJSONObject("vehicle");
            HashMap<String, String> index = new HashMap<String, String>();
            // "id" is the position inside this reply and starts again at 0 for every reply, so it
            // can repeat across replies.
            index.put("id", "" + i);
            index.put("trip_id", automatchList.getJSONObject(i).getString("id"));
            // Each trip id is added to the list sent with the next request, e.g. "no-value" then
            // "no-value,17" then "no-value,17,23".
            driveIdList = driveIdList + ","+automatchList.getJSONObject(i).getString("id");
            Log.e(" " , "driveIdList:" + driveIdList);
            index.put("price", automatchList.getJSONObject(i).getString("price"));
            index.put("driver_group_id", automatchList.getJSONObject(i).getString("driver_group_id"));
            index.put("rider_group_id", automatchList.getJSONObject(i).getString("rider_group_id"));

            index.put("rf_fee", automatchList.getJSONObject(i).getString("rf_fee"));
            index.put("price_in_driver_currency", automatchList.getJSONObject(i).getString("price_in_driver_currency"));
            index.put("driver_currency", automatchList.getJSONObject(i).getString("driver_currency"));
            index.put("group_status", automatchList.getJSONObject(i).getString("group_status"));
            index.put("qp_candidate", automatchList.getJSONObject(i).getString("qp_candidate"));
            index.put("online_candidate", automatchList.getJSONObject(i).getString("online_candidate"));
            index.put("group_income", automatchList.getJSONObject(i).getString("group_income"));
            index.put("group_id", automatchList.getJSONObject(i).getString("driver_group_id"));

            index.put("first_name", automatchList.getJSONObject(i).getString("first_name"));
            index.put("photo", automatchList.getJSONObject(i).getString("photo"));
            index.put("date", trip.getString("trip_date"));
            index.put("sex", automatchList.getJSONObject(i).getString("gender"));
            index.put("age_group", automatchList.getJSONObject(i).getString("age_group"));
            index.put("vehicle_model", vehicle.getString("vehicle_model"));
            index.put("vehicle_color", vehicle.getString("vehicle_color"));
            // Only the first car image is kept. An empty car_image array, or any missing key read
            // by getString, throws JSONException and ends the loop, and the trips already added
            // stay in the lists.
            String car_image = vehicle.getJSONArray("car_image").getString(0);
            index.put("car_image", car_image);
            index.put("available_seats", vehicle.getString("available_seats"));
            index.put("distance", trip.getString("distance"));
            index.put("driver_currentLat", trip.getString("driver_currentLat"));
            index.put("driver_currentLong", trip.getString("driver_currentLong"));
            index.put("driver_endLat", trip.getString("driver_endLat"));
            index.put("driver_endLong", trip.getString("driver_endLong"));
            index.put("driver_id", trip.getString("driver_id"));
            // distance1, distance2 and distance_away start as the text "Null". The lines after the
            // add change distance2 and distance_away.
            index.put("distance1", "Null");
            index.put("distance2", "Null");
            index.put("deviation", trip.getString("deviation"));
            index.put("distance_away", "Null");
            index.put("flagged", "No");
            index.put("flag_status", "0");
            index.put("review_status", automatchList.getJSONObject(i).getJSONObject("rating").getString("review_status"));
            index.put("driver_rating", automatchList.getJSONObject(i).getJSONObject("rating").getString("driver_rating"));
            index.put("review_count", automatchList.getJSONObject(i).getJSONObject("rating").getString("review_count"));

            // The map is added before its distance fields are changed. It is the same object, so
            // candidateList sees the later values too.
            candidateList.add(index);
            index.put("distance2", String.valueOf("0"));
            // travel time is not calculated, so every driver gets the same value
            double distace2Val = (double) Math.round(0.0) / 100;
            // Math.round(0.0) gives 0, and 0 / 100 gives 0.0, so every row reads "0.0" followed by
            // the minutes-away label.
            index.put("distance_away", distace2Val + " " + getResources().getString(R.string.lebel_minutes_away));
            googleCallCount++;
            // Only maps added here can be sorted by the spinner or counted by showDriverCount.
            finalCandidateList.add(index);
            finalCandidateNumber++;
            refreshNumber++;




            // Every key read here was put earlier in this loop, so none of these toString calls
            // finds a null.
            driverName = index.get("first_name").toString();

            flagStatusList.add(index.get("flag_status"));
            current_trip_id = index.get("trip_id").toString();
            distanceText = index.get("distance_away").toString();
            photo = index.get("photo").toString();
            date = index.get("date").toString();
            sex = index.get("sex").toString();
            age_group = index.get("age_group").toString();
            price = index.get("price").toString();
            rf_fee = index.get("rf_fee").toString();
            price_in_driver_currency = index.get("price_in_driver_currency").toString();
            vehicle_model = index.get("vehicle_model").toString();
            vehicle_color = index.get("vehicle_color").toString();
            available_seats = index.get("available_seats").toString();
            group_status = index.get("group_status").toString();
            qp_candidate = index.get("qp_candidate").toString();
            online_candidate = index.get("online_candidate").toString();
            driver_currency = index.get("driver_currency").toString();

            review_status = index.get("review_status").toString();
            driver_rating = index.get("driver_rating").toString();
            review_count = index.get("review_count").toString();



            // The JoinDriverListItem constructor takes its arguments by position, so this order
            // must match its parameter list.
            JoinDriverListItem item = new JoinDriverListItem(current_trip_id, driverName,
                    distanceText, photo, date, sex, age_group, price,
                    rf_fee, price_in_driver_currency,
                    vehicle_model, vehicle_color, available_seats, group_status, qp_candidate, online_candidate, index.get("flagged").toString(), driver_currency,
                    rider_currency, review_status, driver_rating, review_count);
            m_parts.add(item);

            // A new adapter over the whole of m_parts is set once per trip, so a reply with n
            // trips sets n adapters in turn. The flag array is a copy taken at this moment.
            m_adapter = new JoinDriverListAdapterLater(getActivity(), R.layout.adapter_search_driver_list_item, m_parts,
                    flagStatusList.toArray(new String[flagStatusList.size()]));
            // Automatic notify is turned off, and the explicit notify and invalidate below redraw
            // the list.
            m_adapter.setNotifyOnChange(false);
            listView.setAdapter(m_adapter);
            m_adapter.notifyDataSetChanged();
            listView.invalidateViews();
            // Updates the count text from finalCandidateList after each added trip.
            showDriverCount();
        }

    }
}else{

    // An empty refresh changes nothing on screen. Only a refresh that brings trips closes an open
    // alert.
    if(automatchList.length() >=1)
    {
        alertDialog.dismiss();
    }
    serverResNumber = automatchList.length();
    // Builds each trip the same way as the first-load branch. A change to the fields or the row
    // format must be made in both loops, or rows from the two sources will differ.
    for (int i = 0; i < automatchList.length(); i++)
    {
        JSONObject trip = automatchList.getJSONObject(i).getJSONObject("trip");
        JSONObject vehicle = automatchList.getJSONObject(i).getJSONObject("vehicle");
        HashMap<String, String> index = new HashMap<String, String>();
        index.put("id", "" + i);
        index.put("trip_id", automatchList.getJSONObject(i).getString("id"));
        // Refresh trips are added to id_list the same way, so the list keeps growing while the
        // screen polls.
        driveIdList = driveIdList + ","+automatchList.getJSONObject(i).getString("id");
        index.put("price", automatchList.getJSONObject(i).getString("price"));
        index.put("driver_group_id", automatchList.getJSONObject(i).getString("driver_group_id"));
        index.put("rider_group_id", automatchList.getJSONObject(i).getString("rider_group_id"));

        index.put("rf_fee", automatchList.getJSONObject(i).getString("rf_fee"));
        index.put("price_in_driver_currency", automatchList.getJSONObject(i).getString("price_in_driver_currency"));
        index.put("driver_currency", automatchList.getJSONObject(i).getString("driver_currency"));
        index.put("group_status", automatchList.getJSONObject(i).getString("group_status"));
        index.put("qp_candidate", automatchList.getJSONObject(i).getString("qp_candidate"));
        index.put("online_candidate", automatchList.getJSONObject(i).getString("online_candidate"));
        index.put("group_income", automatchList.getJSONObject(i).getString("group_income"));
        index.put("group_id", automatchList.getJSONObject(i).getString("driver_group_id"));

        index.put("first_name", automatchList.getJSONObject(i).getString("first_name"));
        index.put("photo", automatchList.getJSONObject(i).getString("photo"));
        index.put("date", trip.getString("trip_date"));
        index.put("sex", automatchList.getJSONObject(i).getString("gender"));
        index.put("age_group", automatchList.getJSONObject(i).getString("age_group"));
        index.put("vehicle_model", vehicle.getString("vehicle_model"));
        index.put("vehicle_color", vehicle.getString("vehicle_color"));
        // Same failure rule as the first-load loop: an empty image array or a missing key ends
        // this refresh, and the rows added so far stay.
        String car_image = vehicle.getJSONArray("car_image").getString(0);
        index.put("car_image", car_image);
        index.put("available_seats", vehicle.getString("available_seats"));
        index.put("distance", trip.getString("distance"));
        index.put("driver_currentLat", trip.getString("driver_currentLat"));
        index.put("driver_currentLong", trip.getString("driver_currentLong"));
        index.put("driver_endLat", trip.getString("driver_endLat"));
        index.put("driver_endLong", trip.getString("driver_endLong"));
        index.put("driver_id", trip.getString("driver_id"));
        index.put("distance1", "Null");
        index.put("distance2", "Null");
        index.put("deviation", trip.getString("deviation"));
        index.put("distance_away", "Null");
        index.put("flagged", "No");
        index.put("flag_status", "0");
        index.put("review_status", automatchList.getJSONObject(i).getJSONObject("rating").getString("review_status"));
        index.put("driver_rating", automatchList.getJSONObject(i).getJSONObject("rating").getString("driver_rating"));
        index.put("review_count", automatchList.getJSONObject(i).getJSONObject("rating").getString("review_count"));

        // Rows from a refresh are appended. Existing rows are not cleared or merged by trip id.
        candidateList.add(index);
        index.put("distance2", String.valueOf("0"));
        // travel time is not calculated, so every driver gets the same value
        double distace2Val = (double) Math.round(0.0) / 100;
        index.put("distance_away", distace2Val + " " + getResources().getString(R.string.lebel_minutes_away));
        googleCallCount++;
        finalCandidateList.add(index);
        finalCandidateNumber++;
        refreshNumber++;




        driverName = index.get("first_name").toString();

        flagStatusList.add(index.get("flag_status"));
        current_trip_id = index.get("trip_id").toString();
        distanceText = index.get("distance_away").toString();
        photo = index.get("photo").toString();
        date = index.get("date").toString();
        sex = index.get("sex").toString();
        age_group = index.get("age_group").toString();
        price = index.get("price").toString();
        rf_fee = index.get("rf_fee").toString();
        price_in_driver_currency = index.get("price_in_driver_currency").toString();
        vehicle_model = index.get("vehicle_model").toString();
        vehicle_color = index.get("vehicle_color").toString();
        available_seats = index.get("available_seats").toString();
        group_status = index.get("group_status").toString();
        qp_candidate = index.get("qp_candidate").toString();
        online_candidate = index.get("online_candidate").toString();
        driver_currency = index.get("driver_currency").toString();

        review_status = index.get("review_status").toString();
        driver_rating = index.get("driver_rating").toString();
        review_count = index.get("review_count").toString();



        JoinDriverListItem item = new JoinDriverListItem(current_trip_id, driverName,
                distanceText, photo, date, sex, age_group, price,
                rf_fee, price_in_driver_currency,
                vehicle_model, vehicle_color, available_seats, group_status, qp_candidate, online_candidate, index.get("flagged").toString(), driver_currency,
                rider_currency, review_status, driver_rating, review_count);
        m_parts.add(item);

        // The adapter is rebuilt per trip here too, over the full m_parts list.
        m_adapter = new JoinDriverListAdapterLater(getActivity(), R.layout.adapter_search_driver_list_item, m_parts,
                flagStatusList.toArray(new String[flagStatusList.size()]));
        m_adapter.setNotifyOnChange(false);
        listView.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();
        listView.invalidateViews();
        showDriverCount();
    }

}


        } catch (JSONException e1) {
            e1.printStackTrace();
            Log.e("Exception", "......?....." + e1);
        }

    }
    String driver_currency,rider_currency;
    /**
     * Sorts the given list in place, then appends one JoinDriverListItem per map to m_parts and
     * sets a new adapter. The caller must have emptied m_parts first.
     */
    public void sortDriver(final String value, ArrayList<HashMap<String, String>> candidates){
        Log.e("sort map ", Arrays.toString(candidates.toArray()));
        Collections.sort(candidates, new Comparator<Map<String, String>>()
        {
            @Override
            public int compare(Map<String, String> candidate1, Map<String, String> candidate2){
                // price and distance ascending, everything else descending
                if(value.equals("price")) {
                    // Prices are compared as numbers, so "9.00" sorts before "12.50", which a text
                    // compare would put the other way. A price that is not a number throws
                    // NumberFormatException, which is not caught here.
                    return Double.compare(Double.parseDouble(candidate1.get(value)), Double.parseDouble(candidate2.get(value)));
                }
                if(value.equals("distance_away")) {
                    // Every distance_away holds the same "0.0 ..." text, so all pairs compare
                    // equal. Collections.sort is stable, so this choice keeps the order in which
                    // the trips arrived.
                    return candidate1.get(value).compareTo(candidate2.get(value));
                }else {
                    // A descending text compare puts, for example, "M" before "F" for sex, and
                    // "40-50" before "20-30" for age_group.
                    return candidate2.get(value).compareTo(candidate1.get(value));
                }

            }
        });
        Log.e("sort after map ", Arrays.toString(candidates.toArray()));

        // The rows are built from finalCandidateList whatever list was passed in. The spinner
        // always passes that same list, so the sorted order is the one shown.
        for(HashMap<String,String> s : finalCandidateList) {

            current_trip_id = s.get("trip_id").toString();
            driverName = s.get("first_name").toString();
            distanceText = s.get("distance_away").toString();
            photo = s.get("photo").toString();
            date = s.get("date").toString();
            sex = s.get("sex").toString();
            age_group = s.get("age_group").toString();
            price = s.get("price").toString();
            rf_fee = s.get("rf_fee").toString();
            price_in_driver_currency = s.get("price_in_driver_currency").toString();
            vehicle_model = s.get("vehicle_model").toString();
            vehicle_color = s.get("vehicle_color").toString();
            available_seats = s.get("available_seats").toString();
            group_status = s.get("group_status").toString();
             driver_currency = s.get("driver_currency").toString();
            qp_candidate = s.get("qp_candidate").toString();
            online_candidate = s.get("online_candidate").toString();

            review_status = s.get("review_status").toString();
            driver_rating = s.get("driver_rating").toString();
            review_count = s.get("review_count").toString();


            JoinDriverListItem item = new JoinDriverListItem(current_trip_id, driverName, distanceText, photo,
                    date, sex, age_group,  price, rf_fee, price_in_driver_currency,
                    vehicle_model, vehicle_color, available_seats, group_status, qp_candidate
                    , online_candidate, s.get("flagged").toString(), driver_currency,
                    rider_currency, review_status, driver_rating, review_count);
            m_parts.add(item);
        }
        // This adapter is built with notify left on, unlike the ones in the response loops.
        m_adapter = new JoinDriverListAdapterLater(getActivity(), R.layout.adapter_search_driver_list_item, m_parts,
                flagStatusList.toArray(new String[flagStatusList.size()]));
        listView.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();
        listView.invalidateViews();

    }
    TextView driverCount;
    RelativeLayout noDriverFound;
    TextView noDriverFoundText;
    RelativeLayout driverFound;

    /**
     * Used when the first load finds no trips. OK stops polling and returns to HomeActivity. The
     * dialog cannot be cancelled, so that button is the only way out.
     */
    private void showCloseToHomeAlert(String text) {
        Log.e("message", text);
        // The builder shared with onCreateView is reused here. The settings made here stay on it
        // for any later create.
        alertDialogBuilder
                .setCancelable(false)
                .setMessage(text)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        scheduler.shutdown();
                        alertDialog.dismiss();
                        Intent join = new Intent(getActivity(), HomeActivity.class);
                        // CLEAR_TOP finishes any activities above an existing HomeActivity in the
                        // task, so the user lands back on it rather than on a second copy.
                        join.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        join.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(join);
                    }
                });
        // The dialog is stored in the field so that a later reply with trips, or onStop, can
        // dismiss it.
        alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
    /**
     * Used when the server status is not success. Polling is stopped before the dialog is built,
     * and OK leads to HomeActivity.
     */
    private void showCloseAlert(String title, String message) {
        scheduler.shutdown();
        // A local builder is used, and the dialog is not stored in alertDialog, so onStop does not
        // dismiss this one.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent join = new Intent(getActivity(), HomeActivity.class);
                join.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                join.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(join);

            }
        });

        // Any exception thrown while showing the dialog is printed and swallowed, so the response
        // handler returns without crashing.
        try{
            alertDialogBuilder.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Writes "N" followed by the found-drivers label, e.g. "3 ..." for three maps. Only a
     * non-empty list swaps the no-driver section for the list section.
     */
    private void showDriverCount(){
        String driverCountText;
        if(finalCandidateList.size() < 1){
            driverCountText = finalCandidateList.size() + " " + getResources().getString(R.string.message_found_drivers);
            driverCount.setText(driverCountText);

        }else{
            noDriverFound.setVisibility(View.GONE);
            driverFound.setVisibility(View.VISIBLE);
            driverCountText = finalCandidateList.size() + " " + getResources().getString(R.string.message_found_drivers);
            driverCount.setText(driverCountText);
        }

    }
    /**
     * Runs on every return to the screen, so each visit starts from an empty list and a reset
     * id_list before the first request goes out.
     */
    @Override
    public void onResume() {
        finalCandidateList.clear();
        m_parts.clear();
        driveIdList = "no-value";
        super.onResume();
        // Stays up until the first reply, an error, or the missing-location path dismisses it.
        pd = ProgressDialog.show(getActivity(), getString(R.string.progress_please_wait),
                getString(R.string.progress_loading));


        // The first request is sent only once a location is available, from getCurrentLocation or
        // CheckEnableGPS.
        getCurrentLocation();
    }

    /**
     * Sorts ascending by the given key. It picks whole-number or text compare by testing only the
     * first map of each pair.
     */
    public void sortList(final String value, ArrayList<HashMap<String, String>> candidates) {

        Collections.sort(candidates, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> candidate1, Map<String, String> candidate2) {
                // If candidate1's value parses as an int, both values are compared as Integer, so
                // "9" sorts before "10". If it does not parse, they are compared as text, where
                // "10" comes before "9". When candidate1's value parses but candidate2's does not,
                // Integer.valueOf throws NumberFormatException.
                boolean isInteger = false;
                try {
                    int temp = Integer.parseInt(candidate1.get(value));
                    isInteger = true;
                } catch (Exception e) {
                    isInteger = false;
                }

                if (isInteger == true) {
                    return Integer.valueOf(candidate1.get(value)).compareTo(Integer.valueOf(candidate2.get(value)));
                } else {
                    return candidate1.get(value).compareTo(candidate2.get(value));
                }
            }

        });
        Iterator<HashMap<String, String>> it = candidates.iterator();
        while (it.hasNext()) {
            for (Map.Entry<String, String> entry : it.next().entrySet()) {
                String key = entry.getKey();
                String entryValue = entry.getValue();
            }
        }
    }

    /**
     * Called by NetworkHelper when a request fails. Polling is not stopped, so the next tick tries
     * again.
     */
    @Override
    public void onErrorLoaded(final String error, final String tag) {
        if (pd != null) {
            pd.dismiss();
        }
        if (!isAdded()) {
            return;
        }
        Log.e("Error", error);
        // The error is classified by looking for Volley exception class names and message text
        // inside the error string. If none of them match, the general server error is shown.
        if (error.contains("com.android.volley.NoConnectionError") && error.contains("Network is unreachable")) {
            String alertTitle = getResources().getString(R.string.error_network_internet_title);
            String alertMessage = getResources().getString(R.string.error_network_internet_message);

            // A true value means no error alert is open, so repeated failures from the five-second
            // refresh do not stack dialogs.
            if(isErrorMessageHide){
                showAlert(alertTitle, alertMessage);
            }


        } else if (error.contains("com.android.volley.NoConnectionError") && error.contains("Connection refused")) {
            String alertTitle = getResources().getString(R.string.error_remote_server_title);
            String alertMessage = getResources().getString(R.string.error_remote_server_message);
            if(isErrorMessageHide){
                showAlert(alertTitle, alertMessage);
            }

        } else if (error.contains("com.android.volley.AuthFailureError")) {
            if(isErrorMessageHide){
                showAlert(getResources().getString(R.string.Unauthorized), getResources().getString(R.string.Unauthorized_message));
            }

        } else {
            String alertTitle = getResources().getString(R.string.error_network_server_title);
            String alertMessage = getResources().getString(R.string.error_network_server_message);
            if(isErrorMessageHide){
                showAlert(alertTitle, alertMessage);
            }
        }

    }
    /**
     * Sets the gate closed while the alert is open and opens it again when OK is pressed. The
     * dialog cannot be cancelled, so OK is the only way to close it.
     */
    private void showAlert(String title, String message){
        isErrorMessageHide = false;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                isErrorMessageHide = true;
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Asks for WRITE_CONTACTS. When the platform says no rationale is needed, a confirm dialog
     * comes first and the request follows only on OK. Otherwise the request is sent straight away.
     */
    @TargetApi(Build.VERSION_CODES.M)
    void showRationaleForPermissions() {
        if (!shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_CONTACTS)) {
            showMessageOKCancel(getString(R.string.home_button_later),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(
                                    new String[] {android.Manifest.permission.WRITE_CONTACTS},
                                    REQUEST_CODE_ASK_PERMISSIONS);
                        }
                    });
            return;
        }
        requestPermissions(
                new String[] {android.Manifest.permission.WRITE_CONTACTS},
                REQUEST_CODE_ASK_PERMISSIONS);
    }
    /**
     * The cancel button has no listener, so pressing it only closes the dialog and no request is
     * made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), onClickListener)
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .create()
                .show();
    }
    /**
     * Shows a short toast and changes no state.
     */
    void showDeniedForPermissions() {
        Toast.makeText(context, "App will not work properly", Toast.LENGTH_SHORT).show();
    }
    /**
     * Only passes the result to the superclass. No request code is acted on here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Sends the first request when GPSTracker can report a location. Otherwise it hands over to
     * CheckEnableGPS.
     */
    public void getCurrentLocation() {

        Log.e("getCurrentLocation", "getCurrentLocation");
        GPSTracker myGetLoc = new GPSTracker(getActivity());
        if (myGetLoc.canGetLocation()) {
            double latStart = myGetLoc.getLatitude();
            double lngStart = myGetLoc.getLongitude();
            // Longitude comes first, e.g. latitude 12.5 and longitude 99.1 give "99.1,12.5".
            currentLngLatString = String.valueOf(lngStart) + "," + String.valueOf(latStart);
            callServerApi();
            Log.e("currentLngLatString", currentLngLatString);
        } else {
            Log.e("GPS", "Failed to get current location");
            CheckEnableGPS(context);
        }
    }
    /**
     * Reads the allowed location providers. A non-empty value such as "gps,network" means at least
     * one is on, so it reads the coordinates again and sends the first request.
     */
    private void CheckEnableGPS(Context context) {
        // Returns the comma-separated names of the allowed location providers, or an empty string
        // when none are allowed.
        String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (!provider.equals("")) {
            //GPS Enabled
            GPSTracker myGetLoc = new GPSTracker(getActivity());
            double latStart = myGetLoc.getLatitude();
            double lngStart = myGetLoc.getLongitude();
            currentLngLatString = String.valueOf(lngStart) + "," + String.valueOf(latStart);
            Log.e("currentLngLatString", currentLngLatString);
            callServerApi();

        } else {
            // No request will be sent on this path, so the progress dialog must be closed here or
            // it would stay up.
            if (pd != null) {
                pd.dismiss();
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle(R.string.error_app_gps_title);
            alertDialogBuilder.setMessage(R.string.error_app_gps_message);
            alertDialogBuilder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Returning from the location settings screen resumes this fragment, and
                    // onResume runs the location lookup again.
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            // Cancel only closes the dialog, so the list stays empty and no request is sent until
            // the next onResume.
            alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.create().show();
        }
    }
}
