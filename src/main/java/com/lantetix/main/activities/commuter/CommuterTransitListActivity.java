/*
 * Lets a commuter choose how to travel between two points passed in as "lat,lng" extras, registers
 * the trip with the server, then opens CommuterTrackActivity. A transit search queries the Google
 * Directions service and lists each returned route, onResume loads custom transit options into the
 * spinner, and a text field accepts a typed transit name. Each choice sets transport_type ("5",
 * "6" or "7") and creates a trip, unless a commuter trip id is already stored, which raises a
 * change-or-keep dialog. Requests answer through onResponseLoaded or onErrorLoaded, keyed by an
 * apiSector string, and shared fields carry the choice into the track screen's extras.
 */
package com.lantetix.main.activities.commuter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugListActivity;
import com.lantetix.main.activities.utils.CheckRunningService;
import com.lantetix.main.adapters.location.RouteItemAdapter;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.RouteItem;
import com.lantetix.main.rfhelper.StringWithTag;
import com.lantetix.main.rfhelper.maphelper.MapHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.services.BackgroundLocationService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the ServerResponse target, NetworkHelper hands each reply back with the apiSector tag that
 * was given to the request, and the callbacks use that tag to decide which branch handles it.
 */
public class CommuterTransitListActivity extends InstabugListActivity implements View.OnClickListener,
        ServerResponse {

    /**
     * Kept as the raw "lat,lng" text because it goes unchanged into the Directions query and into
     * the track screen's extras; the parsed LatLng is only used for the straight-line distance in
     * the no-argument CallServerApiToCreateTrip.
     */
    String latLngToString;
    LatLng latLngTo;
    String latLngFromString;
    LatLng latLngFrom;
    /**
     * fromLatLng and toLatLng come from the separate "start_location" and "end_location" extras
     * and are what the trip request sends, while fromTitle and toTitle are sent as titles and
     * forwarded as the track screen's start_location and end_location.
     */
    String recurrencrFlag, fromLatLng, fromTitle, toLatLng, toTitle;
    String overview_polyline = "";
    /**
     * These fields carry the chosen route from selection to startTrackActivity, which reads them
     * after the server confirms the trip; transport_type starts at "0" and each selection path
     * overwrites it before a trip is created.
     */
    String trip_id, distance_text = "", distance = "", duration_text = "", transit_data = "",
            transport_type = "0", transit_summary = "",group_id,user_id,access_token;
    /**
     * One progress dialog reference is shared by the search, the row click and the custom-transit
     * trip creation; each show replaces the reference, and the response and error callbacks
     * dismiss whichever one it holds.
     */
    private ProgressDialog pd;
    private ListView listView;
    private TextView failedText;
    private EditText transitEntry;
    private String apiSector;
    /**
     * Backs the route list; it is cleared on each Directions reply, so list positions in the item
     * click listener index straight into it.
     */
    private ArrayList<RouteItem> m_parts = new ArrayList<RouteItem>();
    private RouteItemAdapter m_adapter;
    /**
     * Starts as an empty RouteItem so callServerApi("setRoute") and the Change button always have
     * an object to read, even before any row has been tapped.
     */
    RouteItem clickedRouteItem = new RouteItem();
    Context context;
    Date date;
    long endTime;
    /**
     * Shared debounce state for the spinner's touch listener and onClick: an open is ignored when
     * it comes within 500 ms of the last recorded one.
     */
    private long mLastClickTime = 0;
    private int mLastClickDelay = 500;
    private Spinner transitSpinner;
    private Button transitBTN;
    /**
     * Scratch values overwritten for every route while the Directions reply is parsed; only the
     * RouteItem built from them keeps each route's data.
     */
    String distanceValue = "";
    String distanceText = "";
    String durationText = "";
    String pointOverviewPolyLine = "";
    String summary = "";
    String laterMsg;
    String program_id;
    String transit_id = "";
    String transit_name = "";
    String origin = "";
    /**
     * showAlert closes the whole activity on OK only when this equals "true"; with its initial
     * single-space value, OK just dismisses the dialog.
     */
    String laterFlag=" ";

    private Runnable viewParts;

    /**
     * On any message it wraps m_parts in a fresh RouteItemAdapter and installs it as the list
     * adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            m_adapter = new RouteItemAdapter(CommuterTransitListActivity.this, R.layout.adapter_route_item,
                    m_parts);
            setListAdapter(m_adapter);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, otherwise Android throws
        // when the feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_route_layout);
        // The application context is used for the ProfileCompletenessChecker lookups and is passed
        // as the callback context of the trip and delete requests.
        context = getApplicationContext();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        transitSpinner = (Spinner) findViewById(R.id.transitSpinner);
        transitBTN = (Button) findViewById(R.id.transitBtn);
        // The launching intent must carry both coordinate extras: getExtras returns null without
        // any, a missing key gives a null string whose split throws, and text without a comma
        // fails at index 1. For example "12.5,77.6" splits into 12.5 and 77.6.
        Bundle extras = this.getIntent().getExtras();
        latLngToString = extras.getString("latLngToString");
        String toParts[] = latLngToString.split(",");
        Double toLatitude = Double.parseDouble(toParts[0]);
        Double toLongitude = Double.parseDouble(toParts[1]);
        latLngTo = new LatLng(toLatitude, toLongitude);
        latLngFromString = extras.getString("latLngFromString");
        String fromParts[] = latLngFromString.split(",");
        Double fromLatitude = Double.parseDouble(fromParts[0]);
        Double fromLongitude = Double.parseDouble(fromParts[1]);
        latLngFrom = new LatLng(fromLatitude, fromLongitude);
        // These extras are not checked; whatever arrives, null included, goes straight into the
        // trip request parameters.
        group_id = extras.getString("group_id");
        fromLatLng = extras.getString("start_location");
        fromTitle = extras.getString("start_location_title");
        toLatLng = extras.getString("end_location");
        toTitle = extras.getString("end_location_title");
        program_id = extras.getString("program_id");
        // startTrackActivity compares this with "transit" to decide whether to forward an origin
        // extra to the track screen.
        origin = extras.getString("origin");

        // Read once into fields here; the request methods read their own fresh copies into locals
        // instead.
        user_id = ProfileCompletenessChecker.GetUserId(context);
        access_token =ProfileCompletenessChecker. GetAccessToken(context);

        transitEntry = (EditText) findViewById(R.id.transitEntry);

        listView = (ListView) findViewById(android.R.id.list);
        failedText = (TextView) findViewById(R.id.transitFailed);
        transitBTN.setOnClickListener(this);
        // A custom touch listener replaces the spinner's own tap handling so that the 500 ms
        // debounce governs when the drop-down opens.
        transitSpinner.setOnTouchListener(Spinner_OnTouch);
        RelativeLayout lMain = (RelativeLayout)findViewById(R.id.mainLayout);
        // Touching the background hides the keyboard for whichever view has focus; returning false
        // leaves the touch unconsumed so normal handling still runs.
        lMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focused = getCurrentFocus();
                if (focused != null) {
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
                return false;
            }
        });

    }

    /**
     * Takes a View so it can serve as a click handler; it routes through callServerApi, which
     * starts the Directions request.
     */
    public void showGoogleTransitList(View v) {
        apiSector = "googleApiForRoutes";
        callServerApi(apiSector);
    }

    /**
     * Disables the pressed view and re-enables it 1000 ms later on a Handler bound to the calling
     * thread, blocking repeat taps while a request or drop-down is starting.
     */
    private void resetButton(View resetButton) {
        resetButton.setEnabled(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                resetButton.setEnabled(true);

            }
        }, 1000);
    }

    /**
     * Returns true on every event, so the spinner's own touch handling never runs and it opens
     * only through performClick on ACTION_UP. Example: an open at elapsed 10,000 ms records the
     * time; an ACTION_UP at 10,300 differs by 300 ms and is ignored; one at 10,600 opens it again.
     */
    private View.OnTouchListener Spinner_OnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (Math.abs(SystemClock.elapsedRealtime() - mLastClickTime) < mLastClickDelay) {
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                transitSpinner.performClick();
                mLastClickTime = SystemClock.elapsedRealtime();
            }
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        // resetButton runs before the debounce check, so even a click that is then ignored
        // disables the view for a second.
        resetButton(v);
        if (Math.abs(SystemClock.elapsedRealtime() - mLastClickTime) < mLastClickDelay) {
            return;
        }
        int id = v.getId();
        // Both ids only open the spinner; the button is a second way to reach the same drop-down,
        // and choosing an entry there is what creates a trip.
        switch (id) {
            case R.id.transitSpinner: {
                transitSpinner.performClick();
                mLastClickTime = SystemClock.elapsedRealtime();
                break;
            }
            case R.id.transitBtn: {
                transitSpinner.performClick();
                mLastClickTime = SystemClock.elapsedRealtime();
                break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Spinner options are fetched again on every resume while logged in, and each load
        // replaces the adapter, resetting the selection to the placeholder.
        if (ProfileCompletenessChecker.isUserLogin(context)) {
            CallServerApiForSpinnerValues("customTransit");
        }

    }

    /**
     * After routes arrive, a separate OnItemClickListener is set on this same ListView; since a
     * ListView holds one item-click listener, that one takes over from this toast.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Toast.makeText(this, "Clicked row " + (position), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void callServerApi(String apiSector) {
        // Dispatch is by exact sector name and any other value does nothing; "setRoute" sends
        // clickedRouteItem as it currently stands.
        if (apiSector.contentEquals("setRoute")) {
            this.apiSector = "setRoute";
            CallServerApiToCreateTrip(clickedRouteItem);
        }
        if (apiSector.contentEquals("googleApiForRoutes")) {
            this.apiSector = "googleApiForRoutes";
            CallGoogleApiForRoutes();
        }

    }

    /**
     * Shows the progress dialog and asks the Directions service for transit routes with
     * alternatives enabled, so several routes can come back; the reply returns through
     * onResponseLoaded under "googleApiForRoutes", which dismisses the dialog before parsing.
     */
    public void CallGoogleApiForRoutes() {
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait),
                getString(R.string.progress_loading));
        String mode = "transit";

        // The coordinate strings are inserted as they arrived in the extras, so they must already
        // be plain "lat,lng" text.
        String responsePath = "https://maps.googleapis.com/maps/api/directions/json?origin="
                + latLngFromString + "&destination=" + latLngToString + "&mode=" + mode
                + "&alternatives=true&key=YOUR_GOOGLE_MAPS_API_KEY";

        Log.e("response: ", responsePath);
        Map<String, String> params = new HashMap<String, String>();
        // The sector passed to getDataFromServer is what routes the reply, so it is fixed here
        // even when the caller already set it.
        apiSector = "googleApiForRoutes";
        new NetworkHelper(this, getBaseContext()).getDataFromServer(CommuterTransitListActivity.this,
                responsePath, LanteTixConstants.GET, params, apiSector);
    }

    /**
     * POSTs the user id, access token and the program_id taken from the extras, showing no
     * progress dialog; the sector passed in, "customTransit" from onResume, is matched with
     * contains when the reply arrives.
     */
    public void CallServerApiForSpinnerValues(String apiSector) {
        String user_id = ProfileCompletenessChecker.GetUserId(this);
        String access_token = ProfileCompletenessChecker.GetAccessToken(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("program_id", program_id);
        this.apiSector = apiSector;
        new NetworkHelper(this, getBaseContext()).getDataFromServer(CommuterTransitListActivity.this,
                "http://203.0.113.10/v7/custom-transits", LanteTixConstants.POST, params, this.apiSector);
    }

    /**
     * Creates a trip from a Google route, which the row click marks as transport type "5". The
     * route's values are copied into fields first because startTrackActivity reads them only after
     * the server confirms; callers show the progress dialog, not this method.
     */
    public void CallServerApiToCreateTrip(RouteItem local_clickedRouteItem) {
        overview_polyline = local_clickedRouteItem.getOverviewPolyLine();
        distance = local_clickedRouteItem.getDistanceValue();
        transit_data = local_clickedRouteItem.getTransitArray();
        distance_text = local_clickedRouteItem.getDistanceText();
        duration_text = local_clickedRouteItem.getDurationText();
        transit_summary = local_clickedRouteItem.getSummaryName();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
        // The pattern stops at minutes, so seconds and milliseconds are appended as fixed text: a
        // time formatted as "...T14:05" is sent as "...T14:05:10.499Z".
        String currentDateandTime = sdf.format(new Date()) + ":" + 10 + "." + 499 + "Z";
        // This local program id comes from the stored profile and shadows the program_id field
        // read from the extras, so the trip uses the stored one.
        String program_id = ProfileCompletenessChecker.getProgramID(context);
        ProfileCompletenessChecker.removeCommuteCounterLoc(context);
        String user_id = ProfileCompletenessChecker.GetUserId(context);
        String access_token = ProfileCompletenessChecker.GetAccessToken(context);
        Calendar cal = Calendar.getInstance();
        this.apiSector = "setRoute";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("start_location", fromLatLng);
        params.put("start_location_title", fromTitle);
        params.put("end_location", toLatLng);
        params.put("end_location_title", toTitle);
        params.put("trip_date", currentDateandTime);
        // The epoch value is taken from a separate Calendar read of the clock, in milliseconds,
        // alongside the formatted date string.
        params.put("trip_date_epoch", String.valueOf(cal.getTimeInMillis()));
        params.put("group_id", group_id);
        params.put("program_id", program_id);
        params.put("transport_type", transport_type);
        // The polyline and distance are read again from the route item; the distance is the
        // route's own distance value, not a straight-line one.
        params.put("path_polyline", local_clickedRouteItem.getOverviewPolyLine());
        params.put("trip_distance", local_clickedRouteItem.getDistanceValue());
        params.put("route_title", "Route suggested by Google Transit.");
        params.put("vanpool_id", "");

        // transit_id and transit_name are sent with whatever earlier selections left in the
        // fields, which is "" unless the spinner or text entry set them.
        params.put("transit_id", transit_id);
        params.put("transit_name", transit_name);

        // The catch covers exceptions from the logging calls, such as a null value reaching Log.e,
        // so logging trouble cannot stop the request that follows.
        try {
            Log.e("now trip ", " now ");
            Log.e("start_location", fromLatLng);
            Log.e("start_location_title", fromTitle);
            Log.e("trip_date_epoch", String.valueOf(cal.getTimeInMillis()));
            Log.e("drop_location", toLatLng);
            Log.e("drop_location_title", toTitle);
            Log.e("trip_date", currentDateandTime);
            Log.e("program_id", program_id);
            Log.e("group_id", group_id);
            Log.e("transit_id", transit_id);
            Log.e("transit_name", transit_name);

        } catch (Exception e) {
            Log.e("now trip", e.toString());
        }
        new NetworkHelper(this, getBaseContext()).getDataFromServer(context,
                "http://203.0.113.10/v7/cc-trip", LanteTixConstants.POST, params,
                apiSector);
    }

    /**
     * Creates a trip for a spinner choice ("6") or typed name ("7"). With no route polyline,
     * distance is the straight line between the two endpoints, and this variant shows its own
     * progress dialog.
     */
    public void CallServerApiToCreateTrip() {
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait),
                getString(R.string.progress_loading));

        double distanceDouble = MapHelper.getDistanceBetweenLatLongs_meters(latLngTo, latLngFrom);

        // Meters to miles at 1609.34 m per mile: 8046.7 m gives 5.0000…, shown as "5.00 Mile" for
        // the track screen.
        double distanceDoubleMile = distanceDouble / 1609.34;
        distance_text = String.format("%.2f", distanceDoubleMile) + " Mile";
        // The full unrounded meter value, for example "8046.7", is sent as trip_distance and
        // forwarded later as distance_meter.
        distance = String.valueOf(distanceDouble);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
        String currentDateandTime = sdf.format(new Date()) + ":" + 10 + "." + 499 + "Z";
        String program_id = ProfileCompletenessChecker.getProgramID(context);
        ProfileCompletenessChecker.removeCommuteCounterLoc(context);
        String user_id = ProfileCompletenessChecker.GetUserId(context);
        String access_token = ProfileCompletenessChecker.GetAccessToken(context);
        Calendar cal = Calendar.getInstance();

        this.apiSector = "setRoute";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("start_location", fromLatLng);
        params.put("start_location_title", fromTitle);
        params.put("end_location", toLatLng);
        params.put("end_location_title", toTitle);
        params.put("trip_date", currentDateandTime);
        params.put("trip_date_epoch", String.valueOf(cal.getTimeInMillis()));
        params.put("group_id", group_id);
        params.put("program_id", program_id);
        params.put("transport_type", transport_type);
        params.put("trip_distance", String.valueOf(distanceDouble));
        // Here route_title is the chosen transit name, whereas the route-item variant sends a
        // fixed Google Transit title.
        params.put("route_title", transit_name);
        params.put("vanpool_id", "");

        params.put("transit_id", transit_id);
        params.put("transit_name", transit_name);


        new NetworkHelper(this, getBaseContext()).getDataFromServer(context,
                "http://203.0.113.10/v7/cc-trip", LanteTixConstants.POST, params,
                apiSector);
    }

    /**
     * Each sector is tested by its own if, so one reply is handled only by the branch whose name
     * matches.
     */
    @Override
    public void onResponseLoaded(String apiSector, String response) {
        String errorMsg = getString(R.string.error_network_server_message);
        // Replies to "deleteTrip" leave the dialog alone, because the Change button sends the
        // delete and then starts a trip creation whose progress dialog must stay up until its own
        // reply.
        if (pd != null && !apiSector.contentEquals("deleteTrip")) {
            pd.dismiss();
        }

        if (apiSector.contentEquals("googleApiForRoutes")) {
            OnResponseLoadedForGoogleApiCall(response);
        }

        // The spinner is filled only when status reads "success" in any letter case; malformed
        // JSON or a missing status is ignored and the spinner keeps its previous content.
        if (apiSector.contains("customTransit")) {
            try {
                JSONObject jOb = new JSONObject(response);
                String status_commuter_spinner = jOb.getString("status");
                if (status_commuter_spinner.toLowerCase().contentEquals("success")) {
                    populateCircleSpinner(response, apiSector);
                }
            } catch (JSONException e1) {
            }

        }

        if (apiSector.contentEquals("setRoute")) {
            try {
                if (pd != null) {
                    pd.dismiss();
                }
                JSONObject jOb = new JSONObject(response);
                String status = jOb.getString("status");
                if (status.toLowerCase().contentEquals("success")) {
                    // The trip object under "data" is passed on as text; startTrackActivity needs
                    // its "id" for the track screen.
                    String tripData = jOb.getJSONObject("data").toString();
                    startTrackActivity(tripData);
                } else {

                    // A server "message" replaces the default network-server text when present;
                    // otherwise that default is what the alert shows.
                    if (jOb.has("message")) {
                        errorMsg = jOb.getString("message");
                    }
                    if (jOb.has("data")) {
                        errorMsg = jOb.optString("message", errorMsg);

                    }
                    showAlert(getString(R.string.error), errorMsg);
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or lacks status, shows the default network-server
                // text.
                showAlert(getString(R.string.error), errorMsg);
            }
        }

    }

    @Override
    public void onErrorLoaded(String errorCode, String apiSector) {

        if (pd != null) {
            pd.dismiss();
        }

        Log.e("Error", errorCode);
        if (errorCode.contains("com.android.volley.NoConnectionError")
                && errorCode.contains("Network is unreachable")) {
            showAlert(getResources().getString(R.string.error_network_internet_title),
                    getResources().getString(R.string.error_network_internet_message));
        } else if (errorCode.contains("com.android.volley.NoConnectionError")
                && errorCode.contains("Connection refused")) {
            showAlert(getResources().getString(R.string.error_remote_server_title),
                    getResources().getString(R.string.error_remote_server_message));
        } else if (errorCode.contains("com.android.volley.AuthFailureError")) {
            showAlert(getResources().getString(R.string.Unauthorized),
                    getResources().getString(R.string.Unauthorized_message));
        } else {
            showAlert(getResources().getString(R.string.error_network_server_title),
                    getResources().getString(R.string.error_network_server_message));
        }

    }

    /**
     * Creates a trip from the typed name as transport type "7" when FieldValidator accepts the
     * text, otherwise shows the form error. transit_id is not reset here, so it carries any value
     * left by an earlier spinner choice.
     */
    public void sendDataWithNewTransit(View view) {
        transit_name = transitEntry.getText().toString();
        if(FieldValidator.stringNotNull(transit_name)){
            transport_type = "7";
            // When a commuter trip id is already stored, the user is asked to change or keep it
            // instead of a new trip being created right away.
            if (!FieldValidator.stringNotNull(ProfileCompletenessChecker.getCommuterTripId(this))) {
                CallServerApiToCreateTrip();
            } else {
                String alertTitle = getResources().getString(R.string.alert);
                String alertMsg = getResources().getString(R.string.unfinished_error_description);
                showUnfinishedChallengeAlertCustom(alertTitle, alertMsg);
            }
        }
        else{
            showAlert(getResources().getString(R.string.error),getResources().getString(R.string.home_form_validation_error_title));
        }

    }

    /*Method that will take response from custom-transits web-service
        * And populate it in a spinner*/
    public void populateCircleSpinner(String response, String apiSector) {
        JSONArray data;

        try {
            JSONObject jsonMain = new JSONObject(response);
            data = jsonMain.getJSONArray("data");

            // Index 0 is a placeholder tagged "" so the first real entry is at position 1; each
            // server element adds its "name" as label and its "id" as tag.
            List<StringWithTag> typeList = new ArrayList<StringWithTag>();
            typeList.add(new StringWithTag(getResources().getString(
                    R.string.transit_spn_default_text), ""));
            for (int i = 0; i < data.length(); i++) {
                // Each element is reparsed from its string form; an element without "id" or "name"
                // throws and abandons the whole rebuild, leaving the spinner as it was.
                JSONObject mainObject = new JSONObject(data.getString(i));

                String circleID = mainObject.getString("id");
                String circleName = mainObject.getString("name");

                StringWithTag cirlceSpn = new StringWithTag(circleName, circleID);
                typeList.add(cirlceSpn);

            }
            ArrayAdapter<StringWithTag> transitAdapter = new ArrayAdapter<StringWithTag>(this,
                    R.layout.spinner_item, typeList);

            transitAdapter.setDropDownViewResource(R.layout.adapter_spinner_item);

            transitSpinner.setAdapter(transitAdapter);

            // Position 0 is the placeholder, so a non-empty list starts with nothing chosen.
            if (data.length() >= 1) {
                transitSpinner.setSelection(0);
            }
            // Android reports the initial selection through onItemSelected once the adapter is
            // set; skipping position 0 keeps that, and any return to the placeholder, from
            // creating a trip.
            transitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int posi, long id) {
                    StringWithTag transitValueSelected = (StringWithTag) parent
                            .getItemAtPosition(posi);
                    if (posi != 0) {

                        Object tag = transitValueSelected.tag;
                        // The tag holds the server id; the name is the entry's toString, the same
                        // text ArrayAdapter displays for it.
                        transit_id = tag.toString();
                        transit_name = transitValueSelected.toString();
                        // Marks the trip as a custom transit before the stored-trip check, so both
                        // the direct creation and the dialog's Change path send type "6".
                        transport_type = "6";
                        if (!FieldValidator.stringNotNull(ProfileCompletenessChecker.getCommuterTripId(CommuterTransitListActivity.this))) {
                            CallServerApiToCreateTrip();
                        } else {
                            String alertTitle = getResources().getString(R.string.alert);
                            String alertMsg = getResources().getString(R.string.unfinished_error_description);
                            showUnfinishedChallengeAlertCustom(alertTitle, alertMsg);
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Only transit_id is cleared; transit_name and transport_type keep their last
                    // values.
                    transit_id = "";
                }

            });

        } catch (JSONException e) {
        }

    }

    /**
     * Forwards the endpoints and the fields set during selection to the track screen, with trip_id
     * taken from the server's "data.id"; origin is forwarded only when it is "transit", and
     * route_title is always sent empty.
     */
    public void startTrackActivity(String tripData) {
        try {
            JSONObject jOb = new JSONObject(tripData);

            Intent track = new Intent(this, CommuterTrackActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is added to the launch intent before it is started.
            track.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            b.putString("latLngToString", latLngToString);
            b.putString("latLngFromString", latLngFromString);
            b.putString("trip_id", jOb.getString("id"));
            b.putString("group_id", group_id);
            b.putString("route", overview_polyline);
            b.putString("time", duration_text);
            b.putString("distance", distance_text);
            b.putString("distance_meter", distance);
            b.putString("start_location", fromTitle);
            b.putString("end_location", toTitle);
            b.putString("route_title", "");
            b.putString("transit_summary", transit_summary);
            b.putString("transport_type", transport_type);
            b.putString("transit_data", transit_data);
            b.putString("transit_id", transit_id);
            b.putString("transit_name", transit_name);
            if (origin.equals("transit")) {
                b.putString("origin", "transit");
            }


            track.putExtras(b);
            startActivity(track);
        } catch (JSONException ex) {
            // If the trip object has no "id", only the progress dialog is dismissed and the user
            // stays on the list.
            if (pd != null) {
                pd.dismiss();
            }

        }

    }

    /**
     * Used from the route-list path: Change clears the stored trip info, stops
     * BackgroundLocationService if it is running, then recreates the trip from clickedRouteItem
     * without sending a delete request; Keep dismisses both dialogs and reopens the stored trip.
     */
    private void showUnfinishedChallengeAlert(String alertTitle,
                                              String alertMsg
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(alertTitle);
        builder.setMessage(alertMsg);
        builder.setCancelable(false); // the route's "Please wait" stays up until Change or Keep

        builder.setPositiveButton(getString(R.string.btn_commuter_change),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        // Stored trip info is cleared before the new request, so the next
                        // selection no longer finds a commuter trip id.
                        ProfileCompletenessChecker.removeCurrentCommuterTripInfo(CommuterTransitListActivity.this);
                        if (CheckRunningService.isMyServiceRunning(CommuterTransitListActivity.this, BackgroundLocationService.class)) {
                            Intent intent = new Intent(CommuterTransitListActivity.this, BackgroundLocationService.class);
                            stopService(intent);
                        }

                        CallServerApiToCreateTrip(clickedRouteItem);
                    }
                });

        builder.setNegativeButton(getString(R.string.btn_commuter_keep),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        pd.dismiss();
                        startTrackActivityOld();
                    }
                });
        builder.show();
    }

    /**
     * Sends the delete under sector "deleteTrip"; onResponseLoaded has no branch for it, so a
     * reply changes nothing on screen, though a failure still reaches onErrorLoaded and shows an
     * alert.
     */
    public void deleteTrip(String trip_id_external) {
        String user_id = ProfileCompletenessChecker.GetUserId(context);
        String access_token = ProfileCompletenessChecker.GetAccessToken(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("trip_id", trip_id_external);
        new NetworkHelper(this, getBaseContext()).getDataFromServer(context,
                "http://203.0.113.10/v7/delete-program-trip", LanteTixConstants.POST, params,
                "deleteTrip");
    }

    /**
     * Used from the spinner and text-entry paths: Change deletes the stored trip on the server,
     * clears local trip info, stops the location service if running and creates a straight-line
     * trip; Keep reopens the stored trip. The dialog keeps the default cancelable setting, so
     * dismissing it does neither.
     */
    private void showUnfinishedChallengeAlertCustom(String alertTitle,
                                                    String alertMsg
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(alertTitle);
        builder.setMessage(alertMsg);

        builder.setPositiveButton(getString(R.string.btn_commuter_change),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The stored trip id has to be read before removeCurrentCommuterTripInfo
                        // runs, or the delete request would no longer find it.
                        String trip_id = ProfileCompletenessChecker.getCommuterTripId(context);
                        deleteTrip(trip_id);
                        dialog.dismiss();
                        ProfileCompletenessChecker.removeCurrentCommuterTripInfo(CommuterTransitListActivity.this);
                        if (CheckRunningService.isMyServiceRunning(CommuterTransitListActivity.this, BackgroundLocationService.class)) {
                            Intent intent = new Intent(CommuterTransitListActivity.this, BackgroundLocationService.class);
                            stopService(intent);
                        }
                        CallServerApiToCreateTrip();
                    }
                });

        builder.setNegativeButton(getString(R.string.btn_commuter_keep),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        startTrackActivityOld();
                    }
                });
        builder.show();
    }

    /**
     * Rebuilds the track screen's extras entirely from stored commuter values, so Keep resumes the
     * saved trip and ignores the current selection; unlike startTrackActivity it sends no
     * route_title or origin.
     */
    public void startTrackActivityOld() {

        String latLngToString = ProfileCompletenessChecker.getCommuterLatLngToString(CommuterTransitListActivity.this);
        String latLngFromString = ProfileCompletenessChecker.getCommuterLatLngFromString(CommuterTransitListActivity.this);
        String trip_id = ProfileCompletenessChecker.getCommuterTripId(CommuterTransitListActivity.this);
        String group_id = ProfileCompletenessChecker.getCommuterGroupID(CommuterTransitListActivity.this);
        String route = ProfileCompletenessChecker.getCommuterRoute(CommuterTransitListActivity.this);
        String time = ProfileCompletenessChecker.getCommuterTime(CommuterTransitListActivity.this);
        String distance = ProfileCompletenessChecker.getCommuterDistance(CommuterTransitListActivity.this);
        String start_location = ProfileCompletenessChecker.getCommuterStartLocation(CommuterTransitListActivity.this);
        String end_location = ProfileCompletenessChecker.getCommuterEndLocation(CommuterTransitListActivity.this);
        String transit_summary = ProfileCompletenessChecker.getCommuterTransitSummary(CommuterTransitListActivity.this);
        String transport_type = ProfileCompletenessChecker.getCommuterTransportType(CommuterTransitListActivity.this);
        String transit_data = ProfileCompletenessChecker.getCommuterTransitData(CommuterTransitListActivity.this);
        String distance_meter = ProfileCompletenessChecker.getCommuterDistanceMeter(context);
        String transit_id = ProfileCompletenessChecker.getCommuterTransitID(context);
        String transit_name = ProfileCompletenessChecker.getCommuterTransitName(context);

        Intent track = new Intent(CommuterTransitListActivity.this, CommuterTrackActivity.class);
        track.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b = new Bundle();
        b.putString("latLngToString", latLngToString);
        b.putString("latLngFromString", latLngFromString);
        b.putString("trip_id", trip_id);
        b.putString("group_id", group_id);
        b.putString("route", route);
        b.putString("time", time);
        b.putString("distance", distance);
        b.putString("distance_meter", distance_meter);
        b.putString("start_location", start_location);
        b.putString("end_location", end_location);
        b.putString("transit_summary", transit_summary);
        b.putString("transport_type", transport_type);
        b.putString("transit_data", transit_data);
        b.putString("transit_id", transit_id);
        b.putString("transit_name", transit_name);

        track.putExtras(b);
        startActivity(track);
    }

    /*Here will add the item in the listview*/
    public void OnResponseLoadedForGoogleApiCall(String response) {
        JSONObject jsonObject;
        JSONArray apiObject;
        JSONArray jsonArray;
        JSONObject distanceObject, parsePolyjson, jsonTransit, durationObject, transitArrDepTime, transitArrival, route;

        // Cleared first so a repeated search replaces the list rather than appending; if parsing
        // then fails, the catch leaves the list empty.
        m_parts.clear();
        try {
            jsonObject = new JSONObject(response);
            apiObject = jsonObject.getJSONArray("routes");
            if (apiObject.length() >= 1) {
                failedText.setVisibility(View.GONE);
                for (int i = 0; i < apiObject.length(); i++) {

                    route = apiObject.getJSONObject(i);
                    jsonArray = route.getJSONArray("legs");
                    jsonTransit = jsonArray.getJSONObject(0);
                    distanceObject = jsonTransit.getJSONObject("distance");
                    // The Directions API gives the distance value in meters; it is kept as text
                    // and later sent as trip_distance.
                    distanceValue = distanceObject.getString("value");
                    distanceText = distanceObject.getString("text");
                    durationObject = jsonTransit.getJSONObject("duration");
                    durationText = durationObject.getString("text");
                    parsePolyjson = route.getJSONObject("overview_polyline");
                    pointOverviewPolyLine = parsePolyjson.getString("points");

                    // Both times must be present for a summary: departure "8:05am" and arrival
                    // "8:47am" give "8:05am - 8:47am"; otherwise the localized unknown text is
                    // used.
                    if (jsonTransit.has("departure_time") && jsonTransit.has("arrival_time")) {
                        transitArrDepTime = jsonTransit.getJSONObject("departure_time");
                        transitArrival = jsonTransit.getJSONObject("arrival_time");
                        summary = transitArrDepTime.getString("text") + " - "
                                + transitArrival.getString("text");
                    } else {
                        summary = getString(R.string.unknown);
                    }

                    RouteItem routeItem = new RouteItem(summary, distanceText, distanceValue,
                            durationText, pointOverviewPolyLine, jsonTransit.toString());
                    m_parts.add(routeItem);

                }

                // The second adapter, built with the activity as context, is the one left on the
                // list; both wrap the same m_parts.
                m_adapter = new RouteItemAdapter(getApplicationContext(), R.layout.adapter_route_item,
                        m_parts);
                setListAdapter(m_adapter);
                this.m_adapter = new RouteItemAdapter(this, R.layout.adapter_route_item, m_parts);
                setListAdapter(this.m_adapter);
                m_adapter.notifyDataSetChanged();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The dialog shown here stays up through the trip request, or through the
                        // change-or-keep dialog when a trip is already stored.
                        pd = ProgressDialog.show(CommuterTransitListActivity.this, getString(R.string.progress_please_wait),
                                getString(R.string.progress_loading));
                        clickedRouteItem = m_parts.get(position);
                        // These fields are blanked here and refilled from the chosen item by
                        // CallServerApiToCreateTrip, so a Keep choice leaves them empty.
                        overview_polyline = "";
                        distance = "";
                        transit_data = "";
                        distance_text = "";
                        duration_text = "";
                        transport_type = "5";
                        transit_summary = "";
                        if (!FieldValidator.stringNotNull(ProfileCompletenessChecker.getCommuterTripId(CommuterTransitListActivity.this))) {
                            CallServerApiToCreateTrip(clickedRouteItem);
                        } else {
                            String alertTitle = getResources().getString(R.string.alert);
                            String alertMsg = getResources().getString(R.string.unfinished_error_description);
                            showUnfinishedChallengeAlert(alertTitle, alertMsg);
                        }


                    }
                });
            } else {
                if (pd != null) {
                    pd.dismiss();
                }
                failedText.setVisibility(View.VISIBLE);
                showAlert(getResources().getString(R.string.error_remote_google_route_title),
                        getResources().getString(R.string.error_remote_google_route_message));

            }

        } catch (JSONException e) {
        }

    }

    /**
     * The alert cannot be dismissed except through OK, so its message is always acknowledged;
     * whether OK also closes the activity depends on laterFlag.
     */
    private void showAlert(String msgTitle, String msgDescription) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(msgTitle);
        builder.setMessage(msgDescription);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (laterFlag.equals("true")) {

                            dialog.dismiss();
                            finish();
                        } else {
                            dialog.dismiss();
                        }


                    }
                });

        builder.show();
    }

    /**
     * Takes a View so it can serve as a click handler; it closes the screen without sending any
     * request.
     */
    public void OnBackButtonClick(View view) {
        finish();
    }

}
