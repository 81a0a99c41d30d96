/*
 * Collects a trip's start and end points from the launching intent, then lets the user attach a
 * transit choice in one of three ways: a list of alternative transit routes fetched from the
 * Google Directions API, a spinner of custom transits loaded from the server on each resume while
 * logged in, or a typed transit name. Every request goes through NetworkHelper with a sector
 * string, and onResponseLoaded dispatches on that sector to the matching parser or result handler.
 * UI steps set shared fields such as transit_id, transit_name and transport_type before a
 * create-trip call reads them. If a stored commuter trip id already exists, the user is asked to
 * change it or keep it. A created trip returns the user to AddedChildrenActivity.
 */
package com.lantetix.main.school.coomuter.r.activities;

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
import com.lantetix.main.activities.commuter.CommuterTrackActivity;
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
import com.lantetix.main.school.coomuter.r.util.DateUtil;
import com.lantetix.main.school.coomuter.r.util.SchoolCommuterConstant;
import com.lantetix.main.services.BackgroundLocationService;
import com.lantetix.main.storage.LanteTixStroage;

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
 * Lets the user pick a transit option (Google transit route, custom transit or a new transit name)
 * - calls the server API to create the trip
 * - On success of the server API, it returns to the added children screen
 */

public class SchoolCommuterTransitListActivity extends InstabugListActivity implements View.OnClickListener, ServerResponse {

    /**
     * Progress dialog shown by the Directions fetch, by a route-row tap and by the no-argument
     * create call. Response and error handlers dismiss it only after a null check, because some
     * paths never create it.
     */
    private ProgressDialog pd;
    Context context;
    /**
     * Filled from the intent extras in onCreate. The no-argument create call sends child and
     * school values from SchoolCommuterConstant.chaildData instead of these fields.
     */
    String child_id, school_id, effective_date, start_time, end_time, child_barcode;
    String group_id, fromLatLng, toLatLng, origin = "", user_id, access_token, laterMsg, fromTitle, toTitle;
    /**
     * Request values copied from the chosen route. transport_type is set to "5" by a route-row
     * tap, "6" by a custom-transit spinner pick and "7" by a typed name, and is sent unchanged as
     * the transport_type parameter.
     */
    String overview_polyline = "", distance_text = "", distance = "", duration_text = "", transit_data = "", transport_type = "0";
    String recurrencrFlag, trip_id, transit_summary = "";
    private Spinner transitSpinner;
    private Button transitBTN;
    private ListView listView;
    private RouteItemAdapter m_adapter;
    private Runnable viewParts;
    /**
     * Rebuilt on every Directions response. It backs the route adapter, and a row tap looks up its
     * RouteItem here by position, so the order must match the list.
     */
    private ArrayList<RouteItem> m_parts = new ArrayList<>();
    private EditText transitEntry;

    private TextView failedText;
    /**
     * Route row tapped most recently. callServerApi("setRoute") and the Change button of
     * showUnfinishedChallengeAlert both post this item again.
     */
    RouteItem clickedRouteItem = new RouteItem();
    /**
     * Debounce state shared by the button and the spinner touch listener. A second open within
     * mLastClickDelay (500 ms) of the previous one is dropped.
     */
    private long mLastClickTime = 0;
    private int mLastClickDelay = 500;
    /**
     * Scratch values overwritten for each route while parsing the Directions response. Each
     * RouteItem is built from them before the next route replaces them.
     */
    String distanceValue = "", distanceText = "", durationText = "", pointOverviewPolyLine = "", summary = "";
    /**
     * Sector of the last request. The value passed to NetworkHelper comes back as the sector
     * argument of onResponseLoaded or onErrorLoaded.
     */
    private String apiSector;
    /**
     * Set by a spinner pick or the typed-name entry and sent by both create calls. They start
     * empty, so a route-row trip sends empty values unless something set them earlier.
     */
    String transit_id = "";
    String transit_name = "";

    /**
     * The strings hold "lat,lng" text from the extras and go straight into the Directions URL. The
     * LatLng objects feed the straight-line distance in the no-argument create call.
     */
    String latLngFromString, latLngToString;
    LatLng latLngFrom, latLngTo;

    long endTime;
    Date date;
    /**
     * showAlert closes the activity on OK only when this equals "true".
     */
    String laterFlag = " ";

    @SuppressWarnings({"unchecked"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the platform rejects
        // the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_route_layout);
        context = getApplicationContext();

        // Keeps the keyboard closed on entry even though the screen has a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        transitSpinner = (Spinner) findViewById(R.id.transitSpinner);
        transitBTN = (Button) findViewById(R.id.transitBtn);
        Bundle bundle = getIntent().getExtras();
        // This extra is required. If it is missing, the field stays null and the split below
        // throws, so the caller must pass "lat,lng" text.
        if (bundle.getString("latLngToString") != null) {
            latLngToString = bundle.getString("latLngToString");
        }
        // For example, "12.5,77.6" splits into ["12.5", "77.6"] and parses to latitude 12.5 and
        // longitude 77.6. Text without a comma makes index 1 throw.
        String[] latlongTo = latLngToString.split(",");
        Double to_lat = Double.parseDouble(latlongTo[0]);
        Double to_lng = Double.parseDouble(latlongTo[1]);

        latLngTo = new LatLng(to_lat, to_lng);

        if (bundle.getString("latLngFromString") != null) {
            latLngFromString = bundle.getString("latLngFromString");
        }
        String[] latlongFrom = latLngFromString.split(",");
        Double from_lat = Double.parseDouble(latlongFrom[0]);
        Double from_lng = Double.parseDouble(latlongFrom[1]);

        latLngFrom = new LatLng(from_lat, from_lng);

        // Location values and titles are stored as received and posted unchanged as
        // start_location, end_location and their titles.
        group_id = bundle.getString("group_id");
        fromLatLng = bundle.getString("start_location");
        fromTitle = bundle.getString("start_location_title");
        toLatLng = bundle.getString("end_location");
        toTitle = bundle.getString("end_location_title");
        origin = bundle.getString("origin");


        child_id = bundle.getString("child_id");
        school_id = bundle.getString("school_id");
        effective_date = bundle.getString("effective_date");
        start_time = bundle.getString("start_time");
        end_time = bundle.getString("end_time");
        child_barcode = bundle.getString("child_barcode");


        // Credentials come from the stored profile and are read again by each request method.
        user_id = ProfileCompletenessChecker.GetUserId(context);
        access_token = ProfileCompletenessChecker.GetAccessToken(context);


        transitEntry = (EditText) findViewById(R.id.transitEntry);

        listView = (ListView) findViewById(android.R.id.list);

        failedText = (TextView) findViewById(R.id.transitFailed);


        transitBTN.setOnClickListener(this);

        // Routes spinner touches through Spinner_OnTouch so the dropdown shares the same debounce
        // as the button.
        transitSpinner.setOnTouchListener(Spinner_OnTouch);

        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        // A touch on the background hides the keyboard for whichever view has focus. Returning
        // false leaves the touch unconsumed.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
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
     * Starts the Directions lookup. The route list appears only after
     * OnResponseLoadedForGoogleApiCall parses the reply.
     */
    public void showGoogleTransitList(View view) {
        apiSector = "googleApiForRoutes";
        callServerApi("googleApiForRoutes");
    }

    /**
     * Returns true for every event, so the spinner's own touch handling never runs. The dropdown
     * opens only on ACTION_UP and only when at least 500 ms have passed since the last open. For
     * example, a release 200 ms after the previous open gives 200 < 500, so it is swallowed.
     */
    private View.OnTouchListener Spinner_OnTouch = new View.OnTouchListener() {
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

    // Handler that binds the route items to the list
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Wraps m_parts in a fresh RouteItemAdapter each time a message arrives.
            m_adapter = new RouteItemAdapter(SchoolCommuterTransitListActivity.this, R.layout.adapter_route_item, m_parts);
            setListAdapter(m_adapter);

        }
    };

    /**
     * Both ids only open the spinner dropdown. The timestamp is stored after opening, so the next
     * 500 ms of clicks are ignored.
     */
    @Override
    public void onClick(View v) {
        //prevent simultaneous mulitple clicks of button
        if (Math.abs(SystemClock.elapsedRealtime() - mLastClickTime) < mLastClickDelay) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.transitBtn:
                transitSpinner.performClick();
                mLastClickTime = SystemClock.elapsedRealtime();
                break;
            case R.id.transitSpinner:
                transitSpinner.performClick();

                mLastClickTime = SystemClock.elapsedRealtime();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the custom transits on every resume, but only for a logged-in user. The
     * "customTransit" sector is matched with contains in onResponseLoaded.
     */
    @Override
    protected void onResume() {

        super.onResume();
        if (ProfileCompletenessChecker.isUserLogin(context)) {
            CallServerApiForSpinnerValues("customTransit");
        }
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Shows only the tapped row's position. Trip creation from a route row runs in the item
        // listener set in OnResponseLoadedForGoogleApiCall.
        Toast.makeText(this, "Clicked row " + position, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Dispatches on the sector name. "setRoute" posts clickedRouteItem, "googleApiForRoutes"
     * fetches routes, and any other name does nothing.
     */
    public void callServerApi(String sector) {
        if (sector.contentEquals("setRoute")) {
            apiSector = "setRoute";
            CallServerApiToCreateTrip(clickedRouteItem);
        }

        if (sector.contentEquals("googleApiForRoutes")) {
            apiSector = "googleApiForRoutes";
            CallGoogleApiForRoutes();
        }
    }


    /**
     * mode=transit asks for public-transit directions and alternatives=true allows several routes,
     * one list row each. Origin and destination are the raw "lat,lng" strings. The GET carries an
     * empty parameter map.
     */
    public void CallGoogleApiForRoutes() {
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + latLngFromString + "&destination=" + latLngToString + "&mode=transit&alternatives=true&key=YOUR_GOOGLE_MAPS_API_KEY";
        Map<String, String> params = new HashMap<>();
        apiSector = "googleApiForRoutes";
        NetworkHelper helper = new NetworkHelper(this, getBaseContext());
        helper.getDataFromServer(this, url, LanteTixConstants.GET, params, apiSector);
    }


    /**
     * Posts user id, token and program id. The caller's sector is kept so the reply is routed to
     * populateCircleSpinner through the contains("customTransit") check.
     */
    public void CallServerApiForSpinnerValues(String sector) {
        String url;

        String user_id = ProfileCompletenessChecker.GetUserId(this);
        String access_token = ProfileCompletenessChecker.GetAccessToken(this);

        Map<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("program_id", LanteTixStroage.getProgramId());

        url = "http://203.0.113.10/v7/custom-transits";
        apiSector = sector;
        NetworkHelper helper = new NetworkHelper(this, getBaseContext());
        helper.getDataFromServer(this, url, LanteTixConstants.POST, params, apiSector);
    }


    /**
     * Used for route rows. It copies the route's values into the shared fields and posts the trip
     * under the "setRoute" sector. It shows no progress dialog itself; the row tap that leads here
     * already opened one.
     */
    public void CallServerApiToCreateTrip(RouteItem routeItem) {

        overview_polyline = routeItem.getOverviewPolyLine();
        distance = routeItem.getDistanceValue();
        transit_data = routeItem.getTransitArray();
        distance_text = routeItem.getDistanceText();//text
        duration_text = routeItem.getDurationText();
        transit_summary = routeItem.getSummaryName();

        String url = null;
        // Current local time to the minute, with a fixed seconds suffix appended. A clock reading
        // of 14:05 gives "…T14:05:10.499Z".
        String local_date_time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH).format(new Date()) + ":10.499Z";
        String programId = ProfileCompletenessChecker.getProgramID(context);
        ProfileCompletenessChecker.removeCommuteCounterLoc(context);
        String user_id = ProfileCompletenessChecker.GetUserId(context);
        String access_token = ProfileCompletenessChecker.GetAccessToken(context);
        Calendar cal = Calendar.getInstance();

        apiSector = "setRoute";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("start_location", fromLatLng);
        params.put("start_location_title", fromTitle);
        params.put("end_location", toLatLng);
        params.put("end_location_title", toTitle);
        params.put("trip_date", local_date_time);
        // Calendar.getInstance() holds the current instant, so this is epoch milliseconds
        // regardless of the time zone.
        params.put("trip_date_epoch", String.valueOf(cal.getTimeInMillis()));
        params.put("group_id", group_id);
        params.put("program_id", programId);
        params.put("transport_type", transport_type);
        params.put("path_polyline", routeItem.getOverviewPolyLine());
        params.put("trip_distance", routeItem.getDistanceValue());
        // Route rows always send this fixed title. The typed-name and spinner paths send the
        // transit name instead.
        params.put("route_title", "Route suggested by Google Transit.");
        params.put("vanpool_id", ""); //no vanpool
        params.put("transit_id", transit_id);
        params.put("transit_name", transit_name);

        // Log.e rejects a null message, so a missing extra such as fromTitle would throw here. The
        // catch keeps that from stopping the request below.
        try {
            Log.e("now trip ", " now ");
            Log.e("start_location", fromLatLng);
            Log.e("start_location_title", fromTitle);
            Log.e("trip_date_epoch", String.valueOf(cal.getTimeInMillis()));
            Log.e("drop_location", toLatLng);
            Log.e("drop_location_title", toTitle);
            Log.e("trip_date", local_date_time);
            Log.e("program_id", programId);
            Log.e("group_id", group_id);
            Log.e("transit_id", transit_id);
            Log.e("transit_name", transit_name);
        } catch (Exception ex) {
            Log.e("now trip", ex.toString());
        }


        url = "http://203.0.113.10/v7/cc-trip";

        NetworkHelper helper = new NetworkHelper(this, getBaseContext());
        helper.getDataFromServer(context, url, LanteTixConstants.POST, params, apiSector);
    }


    /**
     * Used by the spinner and the typed-name paths. There is no route geometry here, so the
     * distance is the straight line between the two points. The reply arrives under the
     * "create-scc-trip" sector.
     */
    public void CallServerApiToCreateTrip() {

        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));

        double distanceMeters = MapHelper.getDistanceBetweenLatLongs_meters(latLngTo, latLngFrom);
        // Meters are divided by 1609.34 and rounded to two decimals. For example, 3218.68 m
        // becomes "2.00 Mile".
        distance_text = String.format("%.2f", distanceMeters / 1609.34) + " Mile"; // meters to miles
        // The raw meter value as text, for example "3218.68", sent as trip_distance.
        distance = String.valueOf(distanceMeters);

        String url = null;
        String local_date_time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH).format(new Date()) + ":10.499Z";
        ProfileCompletenessChecker.getProgramID(context);
        ProfileCompletenessChecker.removeCommuteCounterLoc(context);
        String user_id = ProfileCompletenessChecker.GetUserId(context);
        String access_token = ProfileCompletenessChecker.GetAccessToken(context);
        Calendar cal = Calendar.getInstance();

        apiSector = "create-scc-trip";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("start_location", fromLatLng);
        params.put("start_location_title", fromTitle);
        params.put("end_location", toLatLng);
        params.put("end_location_title", toTitle);
        params.put("trip_date", local_date_time);
        params.put("trip_date_epoch", String.valueOf(cal.getTimeInMillis()));
        params.put("group_id", group_id);
        params.put("transport_type", transport_type);
        params.put("trip_distance", distance);
        params.put("route_title", transit_name);
        params.put("vanpool_id", ""); //no vanpool
        params.put("transit_id", transit_id);
        params.put("transit_name", transit_name);


        // These values come from the static SchoolCommuterConstant.chaildData, which must be
        // populated before this call. getSchoolId() must also be non-null.
        params.put("child_id", SchoolCommuterConstant.chaildData.getId());
        params.put("school_id", SchoolCommuterConstant.chaildData.getSchoolId().getId());
        params.put("program_id", LanteTixStroage.getProgramId());
        // Effective date is today, from DateUtil, not the effective_date extra.
        params.put("effective_date", DateUtil.getCurrentTime_Day_Month_Year());
        params.put("start_time", SchoolCommuterConstant.chaildData.getSchoolId().getStartTime());
        params.put("end_time", SchoolCommuterConstant.chaildData.getSchoolId().getEndTime());
        params.put("child_barcode", SchoolCommuterConstant.chaildData.getChildBarcode());

        url = "http://203.0.113.10/v7/create-scc-trip";
        NetworkHelper helper = new NetworkHelper(this, getBaseContext());
        helper.getDataFromServer(context, url, LanteTixConstants.POST, params, apiSector);
    }

    /**
     * Each sector block is checked on its own. "customTransit" matches by substring and the others
     * match exactly, so one reply runs at most the branches whose test passes.
     */
    @Override
    public void onResponseLoaded(String sector, String result) {

        Log.e("sector ", sector);
        String text = getString(R.string.error_network_server_message);
        // "deleteTrip" is skipped because the Change button fires the delete alongside a create
        // call that owns the dialog. An early delete reply must not close the create call's
        // progress dialog.
        if (pd != null && !sector.contentEquals("deleteTrip")) {
            pd.dismiss();
        }

        if (sector.contentEquals("create-scc-trip")) {
            try {
                JSONObject object = new JSONObject(result);
                Log.e("status ", object.getString("status"));
                // On success, the server's message becomes the success dialog text. Otherwise the
                // server message replaces the generic network text when present.
                if (object.getString("status").equals("success")) {
                    String strSuccessMsg = object.getString("message");

                    showSuccessAlert(strSuccessMsg);

                } else {
                    if (object.has("message")) {
                        text = object.getString("message");
                    }
                    if (object.has("data")) {
                        text = object.optString("message", text);
                    }

                    showAlert(getString(R.string.error), text);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON falls back to the generic server error text.
                showAlert(getString(R.string.error), text);
            }
        }


        if (sector.contentEquals("googleApiForRoutes")) {
            OnResponseLoadedForGoogleApiCall(result);
        }

        if (sector.contains("customTransit")) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                // A non-success status or unreadable JSON leaves the spinner as it was, without
                // any alert.
                if (jsonObj.getString("status").toLowerCase().contentEquals("success")) {
                    populateCircleSpinner(result, sector);
                }
            } catch (JSONException ignored) {

            }
        }


        if (sector.contentEquals("setRoute")) {
            try {
                if (pd != null) {
                    pd.dismiss();

                }
                JSONObject jsonObj = new JSONObject(result);
                if (jsonObj.getString("status").toLowerCase().contentEquals("success")) {
                    // On success, the data object goes to startTrackActivity, which opens
                    // AddedChildrenActivity and closes this screen.
                    startTrackActivity(jsonObj.getJSONObject("data").toString());

                } else {
                    if (jsonObj.has("message")) {
                        text = jsonObj.getString("message");
                    }
                    if (jsonObj.has("data")) {
                        text = jsonObj.optString("message", text);
                    }

                    showAlert(getString(R.string.error), text);
                }
            } catch (JSONException ex) {
                Log.e(sector, ex.toString());
                showAlert(getString(R.string.error), text);
            }
        }
    }

    /**
     * Builds the dialog inside runOnUiThread so it can be called from the network callback. It is
     * not cancelable, so OK is the only way out, and OK opens AddedChildrenActivity and finishes
     * this screen.
     */
    public void showSuccessAlert(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(SchoolCommuterTransitListActivity.this);
                builder.setTitle(getString(R.string.success));
                builder.setMessage(data);
                builder.setCancelable(false);
                builder.setPositiveButton(SchoolCommuterTransitListActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(SchoolCommuterTransitListActivity.this, AddedChildrenActivity.class);
                        startActivity(intent);
                        finish();

                    }
                });

                builder.show();
            }
        });
    }

    /**
     * Classifies the failure by substrings of the first argument, which is also what gets logged.
     * Both "no connection" cases need the Volley class name plus a specific message: "Network is
     * unreachable" gets the internet message and "Connection refused" gets the remote-server
     * message. An auth failure gets the unauthorized message, and anything else gets the generic
     * server message.
     */
    @Override
    public void onErrorLoaded(String sector, String ex) {
        if (pd != null) {
            pd.dismiss();
        }

        Log.e("Error", sector);

        if (sector.contains("com.android.volley.NoConnectionError") && sector.contains("Network is unreachable")) {
            showAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_network_internet_message));
        } else if (sector.contains("com.android.volley.NoConnectionError") && sector.contains("Connection refused")) {
            showAlert(getResources().getString(R.string.error_remote_server_title), getResources().getString(R.string.error_remote_server_message));
        } else if (sector.contains("com.android.volley.AuthFailureError")) {
            showAlert(getResources().getString(R.string.Unauthorized), getResources().getString(R.string.Unauthorized_message));
        } else {
            showAlert(getResources().getString(R.string.error_network_server_title), getResources().getString(R.string.error_network_server_message));
        }
    }

    /**
     * Sends the typed transit name as transport type "7". An entry that fails
     * FieldValidator.stringNotNull shows a validation alert and sends nothing.
     */
    public void sendDataWithNewTransit(View v) {
        transit_name = transitEntry.getText().toString();
        if (FieldValidator.stringNotNull(transit_name)) {
            transport_type = "7";
            // A trip is created only when no commuter trip id is stored. Otherwise the user
            // chooses between replacing the stored trip and keeping it.
            if (!FieldValidator.stringNotNull(ProfileCompletenessChecker.getCommuterTripId(this))) {
                CallServerApiToCreateTrip();
            } else {
                String title = getResources().getString(R.string.alert);
                String message = getResources().getString(R.string.unfinished_error_description);
                showUnfinishedChallengeAlertCustom(title, message);
            }
        } else {
            String message = getResources().getString(R.string.home_form_validation_error_title);
            String title = getResources().getString(R.string.error);
            showAlert(title, message);
        }
    }


    /**
     * Put the custom transits into the transit spinner
     */
    public void populateCircleSpinner(String result, String sector) {
        try {
            JSONObject jsonObj = new JSONObject(result);

            JSONArray jsonArray = jsonObj.getJSONArray("data");

            // Insert custom transits
            List<StringWithTag> strArrLst = new ArrayList<>();
            // Index 0 is a placeholder with an empty tag, and custom transits follow in server
            // order with their id as the tag. For example, data [{id:"12", name:"Bus A"}] gives
            // [placeholder, "Bus A"/"12"].
            strArrLst.add(new StringWithTag(getResources().getString(R.string.transit_spn_default_text), ""));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jArrObj = new JSONObject(jsonArray.getString(i));
                String id = jArrObj.getString("id");
                String name = jArrObj.getString("name");
                strArrLst.add(new StringWithTag(name, id));
            }
            ArrayAdapter<StringWithTag> dataAdapter = new ArrayAdapter<StringWithTag>(this, R.layout.spinner_item, strArrLst);
            dataAdapter.setDropDownViewResource(R.layout.adapter_spinner_item);
            transitSpinner.setAdapter(dataAdapter);
            // Position 0 is the placeholder, so the default selection never picks a real transit.
            if (jsonArray.length() >= 1) {
                transitSpinner.setSelection(0);
            }
            // The spinner reports its initial selection through this listener. The position != 0
            // check keeps that placeholder event from creating a trip. A real pick creates the
            // trip immediately. Picking "Bus A" in the example above sets transit_id "12",
            // transit_name "Bus A" and transport_type "6".
            transitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    StringWithTag str = (StringWithTag) parent.getItemAtPosition(position);
                    if (position != 0) {
                        String trasnport_ids = str.tag.toString();
                        transit_id = trasnport_ids;
                        transit_name = str.toString();
                        transport_type = "6";
                        if (!FieldValidator.stringNotNull(ProfileCompletenessChecker.getCommuterTripId(SchoolCommuterTransitListActivity.this))) {
                            CallServerApiToCreateTrip();
                        } else {
                            String title = getResources().getString(R.string.alert);
                            String message = getResources().getString(R.string.unfinished_error_description);
                            showUnfinishedChallengeAlertCustom(title, message);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Only the id is cleared; transit_name and transport_type keep their last
                    // values.
                    transit_id = "";
                }
            });
        } catch (JSONException ignored) {
        }
    }


    /**
     * Opens AddedChildrenActivity and closes this screen. If starting the activity throws, only
     * the progress dialog is dismissed and the user stays here.
     */
    public void startTrackActivity(String response) {
        try {
            Intent intent = new Intent(this, AddedChildrenActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            if (pd != null) {
                pd.dismiss();
            }
        }
    }

    // function to show alert
    private void showUnfinishedChallengeAlert(String title, String message) {

        // Used by route rows while a progress dialog is open. Change removes the stored trip info,
        // stops BackgroundLocationService if it is running and posts clickedRouteItem. Unlike the
        // custom variant, it sends no delete request. Keep closes the progress dialog and reopens
        // the stored trip's tracking screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(SchoolCommuterTransitListActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false); // the route's "Please wait" stays up until Change or Keep

        builder.setPositiveButton(getString(R.string.btn_commuter_change), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ProfileCompletenessChecker.removeCurrentCommuterTripInfo(SchoolCommuterTransitListActivity.this);

                if (CheckRunningService.isMyServiceRunning(SchoolCommuterTransitListActivity.this, BackgroundLocationService.class)) {
                    Intent service = new Intent(SchoolCommuterTransitListActivity.this, BackgroundLocationService.class);
                    stopService(service);
                }
                CallServerApiToCreateTrip(clickedRouteItem);
            }
        });

        builder.setNegativeButton(getString(R.string.btn_commuter_keep), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pd.dismiss();
                startTrackActivityOld();
            }
        });
        builder.show();
    }

    /**
     * Posts the delete under the fixed "deleteTrip" sector. onResponseLoaded has no handling for
     * that reply beyond leaving the progress dialog open.
     */
    public void deleteTrip(String tripId) {
        String url = null;
        String user_id = ProfileCompletenessChecker.GetUserId(context);
        String access_token = ProfileCompletenessChecker.GetAccessToken(context);


        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("trip_id", tripId);

        url = "http://203.0.113.10/v7/delete-program-trip";

        NetworkHelper helper = new NetworkHelper(this, getBaseContext());
        helper.getDataFromServer(context, url, LanteTixConstants.POST, params, "deleteTrip");
    }


    /**
     * Used by the spinner and typed-name paths, which open no progress dialog before asking. That
     * is why Keep touches no dialog here. Change deletes the stored trip on the server, clears it
     * locally and stops location tracking before creating the new trip. This dialog stays
     * cancelable.
     */
    private void showUnfinishedChallengeAlertCustom(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SchoolCommuterTransitListActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(getString(R.string.btn_commuter_change), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored id is captured first, before removeCurrentCommuterTripInfo runs
                // below, so the delete request carries it.
                String tripId = ProfileCompletenessChecker.getCommuterTripId(context);
                deleteTrip(tripId);
                dialog.dismiss();
                ProfileCompletenessChecker.removeCurrentCommuterTripInfo(SchoolCommuterTransitListActivity.this);

                if (CheckRunningService.isMyServiceRunning(SchoolCommuterTransitListActivity.this, BackgroundLocationService.class)) {
                    Intent service = new Intent(SchoolCommuterTransitListActivity.this, BackgroundLocationService.class);
                    stopService(service);
                }
                CallServerApiToCreateTrip();
            }
        });

        builder.setNegativeButton(getString(R.string.btn_commuter_keep), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                startTrackActivityOld();
            }
        });
        builder.show();

    }

    /**
     * Rebuilds the tracking screen's extras only from stored commuter-trip values, none from this
     * screen's fields. This screen is not finished, so it stays on the back stack.
     */
    public void startTrackActivityOld() {

        String latLngToString = ProfileCompletenessChecker.getCommuterLatLngToString(this);
        String latLngFromString = ProfileCompletenessChecker.getCommuterLatLngFromString(this);
        String trip_id = ProfileCompletenessChecker.getCommuterTripId(this);
        String group_id = ProfileCompletenessChecker.getCommuterGroupID(this);
        String overview_polyline = ProfileCompletenessChecker.getCommuterRoute(this);
        String startTime = ProfileCompletenessChecker.getCommuterTime(this);
        String distance_text = ProfileCompletenessChecker.getCommuterDistance(this);
        String start_location = ProfileCompletenessChecker.getCommuterStartLocation(this);
        String end_location = ProfileCompletenessChecker.getCommuterEndLocation(this);
        String route_title = ProfileCompletenessChecker.getCommuterTransitSummary(this);
        String transport_type = ProfileCompletenessChecker.getCommuterTransportType(this);
        String transit_data = ProfileCompletenessChecker.getCommuterTransitData(this);
        String distance = ProfileCompletenessChecker.getCommuterDistanceMeter(context);
        String transit_id = ProfileCompletenessChecker.getCommuterTransitID(context);
        String transit_name = ProfileCompletenessChecker.getCommuterTransitName(context);

        Intent i = new Intent(this, CommuterTrackActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b = new Bundle();
        b.putString("latLngToString", latLngToString);
        b.putString("latLngFromString", latLngFromString);
        b.putString("trip_id", trip_id);
        b.putString("group_id", group_id);
        b.putString("route", overview_polyline);
        b.putString("time", startTime);
        b.putString("distance", distance_text);
        b.putString("distance_meter", distance);
        b.putString("start_location", start_location);
        b.putString("end_location", end_location);
        b.putString("transit_summary", route_title);
        b.putString("transport_type", transport_type);
        b.putString("transit_data", transit_data);
        b.putString("transit_id", transit_id);
        b.putString("transit_name", transit_name);
        i.putExtras(b);
        startActivity(i);
    }

    /**
     * Each route uses only its first leg for distance, duration and time summary. That leg's full
     * JSON is stored as the route's transit data. The summary is "departure - arrival" text when
     * both times exist, otherwise the unknown string.
     */
    public void OnResponseLoadedForGoogleApiCall(String result) {
        try {

            JSONObject jsonObj = new JSONObject(result);

            JSONArray jsonArray = jsonObj.getJSONArray("routes");
            // Clearing first lets a repeated fetch replace the rows instead of adding to them.
            m_parts.clear();
            if (jsonArray.length() >= 1) {
                failedText.setVisibility(View.GONE);

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jArrObj = jsonArray.getJSONObject(i);
                    //legs array
                    JSONArray legsArray = jArrObj.getJSONArray("legs");

                    JSONObject legsJobj = legsArray.getJSONObject(0);

                    //distance Object
                    JSONObject distanceObj = legsJobj.getJSONObject("distance");
                    distanceValue = distanceObj.getString("value");
                    distanceText = distanceObj.getString("text");

                    //duration obj
                    JSONObject durationObj = legsJobj.getJSONObject("duration");
                    durationText = durationObj.getString("text");

                    //Overview_polyline
                    JSONObject overviewPolyLineObj = jArrObj.getJSONObject("overview_polyline");
                    pointOverviewPolyLine = overviewPolyLineObj.getString("points");

                    if (legsJobj.has("departure_time") && legsJobj.has("arrival_time")) {
                        summary = legsJobj.getJSONObject("departure_time").getString("text") + " - " + legsJobj.getJSONObject("arrival_time").getString("text");
                    } else {
                        summary = getString(R.string.unknown);
                    }

                    RouteItem r = new RouteItem(summary, distanceText, distanceValue, durationText, pointOverviewPolyLine, legsJobj.toString());
                    m_parts.add(r);
                }

                m_adapter = new RouteItemAdapter(this.getApplicationContext(), R.layout.adapter_route_item, m_parts);
                setListAdapter(m_adapter);

                // The list ends up holding this adapter, which is built over the activity itself.
                // notifyDataSetChanged refreshes it.
                m_adapter = new RouteItemAdapter(this, R.layout.adapter_route_item, m_parts);
                setListAdapter(m_adapter);
                m_adapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The progress dialog opens before any branch. The create call's reply or
                        // the Keep button in showUnfinishedChallengeAlert closes it.
                        pd = ProgressDialog.show(SchoolCommuterTransitListActivity.this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
                        clickedRouteItem = m_parts.get(position);

                        overview_polyline = "";
                        distance = "";
                        transit_data = "";
                        distance_text = "";
                        duration_text = "";
                        // The shared route fields are cleared, and
                        // CallServerApiToCreateTrip(RouteItem) refills them from the tapped item.
                        transport_type = "5";
                        transit_summary = "";

                        if (!FieldValidator.stringNotNull(ProfileCompletenessChecker.getCommuterTripId(SchoolCommuterTransitListActivity.this))) {
                            CallServerApiToCreateTrip(clickedRouteItem);
                        } else {
                            String title = getResources().getString(R.string.alert);
                            String message = getResources().getString(R.string.unfinished_error_description);
                            showUnfinishedChallengeAlert(title, message);
                        }
                    }
                });
            } else {
                // No routes came back: the failure text is shown and an alert explains it. The
                // previous rows have already been cleared.
                if (pd != null) {
                    pd.dismiss();
                }
                failedText.setVisibility(View.VISIBLE);
                String title = getResources().getString(R.string.error_remote_google_route_title);
                String message = getResources().getString(R.string.error_remote_google_route_message);
                showAlert(title, message);

            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Not cancelable, so OK is the only way out. OK closes the dialog, and it also finishes the
     * activity only when laterFlag is "true".
     */
    private void showAlert(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(SchoolCommuterTransitListActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * Closes this screen without sending anything.
     */
    public void OnBackButtonClick(View view) {
        finish();
    }
}
