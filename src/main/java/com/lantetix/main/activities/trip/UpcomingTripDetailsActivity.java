/*
 * Shows one upcoming driver trip on a map and lets the driver cancel it, view its flags, message a
 * paired rider or start tracking. onCreate reads the trip and ride ids from the launching intent.
 * onResume asks the map fragment for its map, and onMapReady stores it and requests the trip
 * details. NetworkHelper returns results through onResponseLoaded or onErrorLoaded, which tell the
 * details request from the delete request by its tag. The details response fills the views, stores
 * each point both as a LatLng and as a "lat,lng" string, draws the route and sets goOnline, so the
 * main button has full data only after a successful response.
 */
package com.lantetix.main.activities.trip;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.activities.tracking.later.TrackRiderLaterActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.maphelper.MapHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ServerResponse so NetworkHelper can hand both request results back here, and
 * OnMapReadyCallback so the details request waits until the map exists.
 */
public class UpcomingTripDetailsActivity extends InstabugActivity implements ServerResponse, OnMapReadyCallback {


    private Button cancelButton;
    private Context context;
    private ProgressDialog pd;
    /**
     * Trip id from the launch extras; it is sent with every request and passed on to the flag list
     * and tracking screens.
     */
    String trip;
    /**
     * Ride id from the extras, where "o" stands for no ride; it decides whether ride_id is sent
     * and which cancel text is shown.
     */
    String ride;
    String trip_id;
    String flagno = "";
    /**
     * Starts as "o", meaning no rider phone is known; only a response with rideInfo replaces it,
     * which switches the button to SMS and enables the rider markers.
     */
    String mobile_no;
    MapView mMapView;
    ImageView driver_pic;
    GoogleMap mGoogleMap;
    ImageView flagIcon;
    /**
     * Set true by onResponseLoaded when the start time is close enough; it switches the main
     * button to start tracking.
     */
    boolean goOnline;
    /**
     * Becomes "1" once rideInfo is parsed and is handed to the tracking screen.
     */
    String is_paired = "0";
    private String user_id;
    private String access_token;
    private HashMap<String, String> storeDataTrips;
    /**
     * The trip pair feeds the DrawPolyline markers; the rider pair is set only from rideInfo.
     */
    private LatLng toLatLng;
    private LatLng formLatLng;
    private LatLng toLatLng_rider;
    private LatLng formLatLng_rider;
    ImageLoaderHelper imageload;
    TextView name, date, form, to, fromText, dropText, BtnText, price, rate, seat, group;
    RelativeLayout flagOrCallBtn;
    /**
     * These "lat,lng" strings hold the same points as the LatLng fields and are passed as extras
     * to the tracking screen.
     */
    String latlngFrom;
    String latlngFrom_rider;
    String latlngto_rider;
    String latlngto;
    String route;
    String flagRiderImage = "";
    String latPick;
    String longPick;
    String riderAge = "";
    String confirmRiderName = "";
    String riderPhone= "";
    String trackUserId = "";
    String ride_id = "";
    String rider_gender = "";
    String rider_destination_address = "";
    String rider_pick_address = "";
    private boolean ispairedOk = false;
    private MapFragment mapView;
    /**
     * Encoded route from the details response, drawn on the map and passed to tracking as "route".
     */
    String polyline;

    /**
     * Binds the views and reads the launch extras; the network request waits until the map is
     * ready. An exception while reading extras is only printed, which leaves trip, ride or the
     * credentials null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upcoming_trip_details);

        imageload = new ImageLoaderHelper();
        flagIcon = (ImageView) findViewById(R.id.flagIcon);
        driver_pic = (ImageView) findViewById(R.id.userProfileImage);
        flagOrCallBtn = (RelativeLayout) findViewById(R.id.flagOrCallBtn);
        BtnText = (TextView) findViewById(R.id.BtnText);
        name = (TextView) findViewById(R.id.name);
        date = (TextView) findViewById(R.id.date);
        price = (TextView) findViewById(R.id.price);
        form = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.drop);
        fromText = (TextView) findViewById(R.id.fromText);
        dropText = (TextView) findViewById(R.id.DropText);
        rate = (TextView) findViewById(R.id.rate);
        seat = (TextView) findViewById(R.id.seats);
        group = (TextView) findViewById(R.id.group);

        context = this;
        mapView = (MapFragment) getFragmentManager().findFragmentById(R.id.mapSector);
        // Keeps the map fragment instance when the activity is recreated, such as on rotation.
        mapView.setRetainInstance(true);

        cancelButton = (Button) findViewById(R.id.cancelButton);

        try {
            Bundle extras = getIntent().getExtras();
            trip = extras.getString("trip_id");
            ride = extras.getString("ride_id");
            flagno = extras.getString("flag_no");
            storeDataTrips = (HashMap<String, String>) getIntent().getSerializableExtra("map");
            // The credentials are cached here for deleteTrip; callServerApi reads them again on
            // each call.
            access_token = ProfileCompletenessChecker.GetAccessToken(context).toString();
            user_id = ProfileCompletenessChecker.GetUserId(context).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        goOnline = false;
        mobile_no = "o";
        // A ride id of "o" or a missing trip id means no rider is attached, so the name view shows
        // the no-rider text.
        if (ride.equals("o") || FieldValidator.stringNotNull(trip) != true) {
            name.setText(getString(R.string.no_rider));
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map before the request starts means mGoogleMap is set by the time
        // onResponseLoaded calls DrawPolyline.
        mGoogleMap = googleMap;
        callServerApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning here from the SMS app or the flag list fetches the
        // details again.
        mapView.getMapAsync(this);
    }

    /**
     * Posts user_id, access_token, trip_id and, for a real ride, ride_id; the reply arrives in
     * onResponseLoaded under the tag "trip-detail".
     */
    public void callServerApi() {

        // pd is overwritten below, so an earlier dialog is dismissed first to keep repeated
        // resumes from stacking progress dialogs.
        if (pd != null) {
            pd.dismiss();
        }
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));

        Map<String, String> params = new HashMap<String, String>();


        params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        params.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
        params.put("trip_id", trip);
        if (!ride.equals("o"))
            params.put("ride_id", ride);


        NetworkHelper networkHelper = new NetworkHelper(this, this.getBaseContext());
        networkHelper.getDataFromServer(this, "http://203.0.113.10/v7/upcoming-trip-details", LanteTixConstants.POST, params, "trip-detail");

    }

    /**
     * Decodes the encoded route with MapHelper and draws it in the given color, then adds end and
     * start markers and centers the camera on the start at zoom 10. It reads toLatLng and
     * formLatLng, so it must run only after onResponseLoaded has set them.
     */
    public void DrawPolyline(String polyline, int color) {
        List<LatLng> routePoints;
        routePoints = MapHelper.decode(polyline);

        //draw route
        MapHelper rMapHelper = new MapHelper(mGoogleMap);
        rMapHelper.drawPolyline(routePoints, color);
        //to place marker
        mGoogleMap.addMarker(new MarkerOptions().position(toLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to)));
        //from place marker
        mGoogleMap.addMarker(new MarkerOptions().position(formLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from)));
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(formLatLng, 10));

        // mobile_no differs from "o" only after rideInfo was parsed, and that same step set the
        // rider LatLng fields used here.
        if (!mobile_no.equals("o")) {
            //rider to place marker
            mGoogleMap.addMarker(new MarkerOptions().position(toLatLng_rider).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to_rider)));
            //rider from place marker
            mGoogleMap.addMarker(new MarkerOptions().position(formLatLng_rider).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from_rider)));

        }

    }


    private void showDeleteSuccessAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!isTaskRoot()) {
                    finish();
                } else {
                    finish();
                    Intent i = new Intent(UpcomingTripDetailsActivity.this, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
        //show the alert
        builder.show();
    }

    /**
     * Dispatches on requestTag: a tag containing "delete-trip" handles the cancel result, and any
     * other tag is treated as the details response. Only JSONException is caught at this level.
     */
    @Override
    public void onResponseLoaded(String requestTag, String dataFromServer) {

        String defaultError = getString(R.string.error_network_server_message);

        // Both requests show pd before sending, so it is dismissed before either branch runs.
        pd.dismiss();
        try {

            if (requestTag.contains("delete-trip") == true) {
                Log.e("response", dataFromServer);
                try {
                    if (null != pd) {
                        //hiding the progress bar
                        pd.dismiss();
                    }

                    //Creating a json object
                    JSONObject j = new JSONObject(dataFromServer);

                    // On success the screen closes, and when it is the task root HomeActivity is
                    // started so the task is not left empty. On failure the screen stays and a
                    // plain dialog shows the server message.
                    if (j.getString("status").toString().toLowerCase().equals("success")) {
                        String message = j.getString("message");
                        if (!isTaskRoot()) {
                            this.finish();
                        } else {
                            this.finish();
                            Intent i = new Intent(this, HomeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            this.startActivity(i);
                        }
                    } else {
                        String message = j.getString("message");
                        showAlert(getString(R.string.error), message);
                    }

                } catch (Exception e) {
                    if (null != pd) {
                        //hiding the progress bar
                        pd.dismiss();
                    }

                    Log.e("Exception", String.valueOf(e));
                }
            } else {

                double lat;
                double lng;


                JSONObject j = new JSONObject(dataFromServer);

                if (j.getString("status").toLowerCase().equals("success")) {

                    String start_time_back_end = j.getString("start_time_from").toString().trim();
                    long start_time = 0;

                    // The start time may carry a fractional part, and only the integer part before
                    // the dot is parsed; for example "1234.56" gives 1234.
                    if (start_time_back_end.contains(".")) {
                        String startTimeParts[] = start_time_back_end.split("\\.");
                        start_time = Long.parseLong(startTimeParts[0]);
                    } else {
                        start_time = Long.parseLong(start_time_back_end.toString());
                    }

                    j.getString("trip_end_time").toString().trim();

                    long time_now = Calendar.getInstance().getTimeInMillis();

                    Date start_time_Date = new Date(start_time);
                    Date time_now_date = new Date(time_now);

                    // start_time is compared with the current epoch time in milliseconds. For a
                    // start 45 minutes ahead the difference is 2,700,000 ms, toMinutes gives 45,
                    // and the check below passes. A start that has already passed gives a negative
                    // value, which also passes.
                    long difference = start_time_Date.getTime() - time_now_date.getTime();
                    long minutes_difference = TimeUnit.MILLISECONDS.toMinutes(difference);

                    // Unpaired trips can go online from 60 minutes before the start; the rideInfo
                    // branch below widens this to 300 minutes for paired trips.
                    if (minutes_difference <= 60) {
                        goOnline = true;

                    }

                    date.setText(j.getString("trip_date"));
                    fromText.setText(j.getString("start_location_title"));
                    dropText.setText(j.getString("end_location_title"));

                    seat.setText("");
                    seat.setText(getString(R.string.available_seats) + " " + j.getString("seats"));
                    group.setText("");
                    group.setText(getString(R.string.close_group) + " " + j.getString("trip_group"));

                    rate.setText("");
                    // The rate is formatted to two decimals, so "12.5" becomes "12.50". It is then
                    // suffixed with /KM when measurement_unit is "0" and /Mile for any other
                    // value.
                    rate.setText(getString(R.string.rate_later) + ": $  " + String.format("%.2f", Double.parseDouble(j.getString("trip_price_rate"))));
                    if (j.getString("measurement_unit").equals("0")) {
                        rate.setText(rate.getText() + " /KM");
                    } else {
                        rate.setText(rate.getText() + " /Mile");
                    }

                    //Location of trip to
                    lat = Double.parseDouble(String.valueOf(j.getJSONArray("end_location").get(1)));
                    // Location arrays are read as [longitude, latitude], with the latitude at
                    // index 1. The array [-73.98, 40.75] gives LatLng(40.75, -73.98) and the
                    // string "40.75,-73.98".
                    lng = Double.parseDouble(String.valueOf(j.getJSONArray("end_location").get(0)));
                    toLatLng = new LatLng(lat, lng);
                    latlngto = String.valueOf(lat) + "," + String.valueOf(lng);

                    //Location of trip from
                    lat = Double.parseDouble(String.valueOf(j.getJSONArray("start_location").get(1)));
                    lng = Double.parseDouble(String.valueOf(j.getJSONArray("start_location").get(0)));
                    formLatLng = new LatLng(lat, lng);
                    latlngFrom = String.valueOf(lat) + "," + String.valueOf(lng);

                    // The flag icon is shown by default and hidden again when a rider is attached
                    // or the trip can go online.
                    flagIcon.setVisibility(View.VISIBLE);

                    if (j.has("flag_no")) {
                        // The flag count is shown here, but rideInfo or goOnline may overwrite
                        // this text later. The order of precedence is go online, then call rider,
                        // then flags.
                        BtnText.setText(getString(R.string.flag_part1) + " " + j.getString("flag_no") + " " + getString(R.string.flag_part2));
                    }

                    if (j.has("rideInfo")) {
                        form.setText(R.string.pick_up_point);
                        to.setText(R.string.drop_off_point);
                        // From here on j points at the nested rideInfo object, so every field
                        // below is read from it, not from the top-level response.
                        j = j.getJSONObject("rideInfo");
                        // Setting mobile_no away from "o" changes both the button action, which
                        // becomes SMS instead of the flag list, and DrawPolyline, which adds the
                        // rider markers.
                        mobile_no = j.getString("rider_phone");
                        BtnText.setText(getString(R.string.call_rider));
                        fromText.setText(j.getString("pick_location_title"));
                        dropText.setText(j.getString("drop_location_title"));
                        rider_destination_address = j.getString("drop_location_title");
                        rider_pick_address = j.getString("pick_location_title");
                        price.setText(getString(R.string.driver_get) + " $ " + String.format("%.2f", Double.parseDouble(j.getString("ride_price_in_driver_currency"))));
                        price.setVisibility(View.VISIBLE);
                        imageload.LoadImage(this, j.getString("rider_photo"), driver_pic);
                        flagIcon.setVisibility(View.GONE);
                        //Location of rider to
                        lat = Double.parseDouble(String.valueOf(j.getJSONArray("drop_location").get(1)));
                        lng = Double.parseDouble(String.valueOf(j.getJSONArray("drop_location").get(0)));
                        toLatLng_rider = new LatLng(lat, lng);
                        latlngto_rider = String.valueOf(lat) + "," + String.valueOf(lng);


                        //Location of rider from
                        lat = Double.parseDouble(String.valueOf(j.getJSONArray("pick_location").get(1)));
                        lng = Double.parseDouble(String.valueOf(j.getJSONArray("pick_location").get(0)));
                        latPick = String.valueOf(lat);
                        longPick = String.valueOf(lng);
                        formLatLng_rider = new LatLng(lat, lng);
                        latlngFrom_rider =String.valueOf(lat) + "," + String.valueOf(lng);
                        // "1" tells the tracking screen that rider pick and drop data is included.
                        is_paired = "1";

                        flagRiderImage = j.getString("rider_photo");
                        riderAge = j.getString("rider_age_group");
                        confirmRiderName = j.getString("rider_name");
                        riderPhone = j.getString("rider_phone");
                        trackUserId = j.getString("rider_id");
                        ride_id = j.getString("ride_id");
                        rider_gender = j.getString("rider_gender");

                        name.setText(j.getString("rider_name"));

                        // A paired trip can go online up to 300 minutes before the start, so a
                        // start 240 minutes ahead passes here even though it failed the 60-minute
                        // check.
                        if (minutes_difference <= 300) {
                            goOnline = true;
                        }

                    }

                    // The response is parsed again because j may now be the rideInfo object, while
                    // the polyline sits on the top-level response. The route is kept for tracking
                    // and drawn in green.
                    polyline = new JSONObject(dataFromServer).getString("polyline");
                    DrawPolyline(new JSONObject(dataFromServer).getString("polyline").toString(), Color.GREEN);

                    // goOnline takes priority over the call and flag texts set above, and
                    // flagOrCallBtnClicked reads it to choose the action.
                    if (goOnline) {
                        BtnText.setText(getString(R.string.go_online));
                        flagIcon.setVisibility(View.GONE);
                    }

                } else {
                    String message = j.getString("message");
                    // A non-success details response opens a non-cancelable dialog whose OK closes
                    // the screen.
                    showDetailsErrorAlert(getString(R.string.error), message);
                }

            }
        } catch (JSONException e) {
            // Malformed details JSON ends here with the generic server error, and the screen
            // closes through showDetailsErrorAlert.
            Log.e("Exception", e.toString());
            showDetailsErrorAlert(getString(R.string.error), defaultError);
        }

    }

    public void OnCancelButtonClick(View view) {

        // Cancel does not delete directly; explain asks for confirmation first.
        explain();

    }


    //Method for deleting Trip
    private void deleteTrip() {
        // Posts the user_id, trip_id and access_token cached in onCreate. The result returns to
        // onResponseLoaded under the "delete-trip" tag, where pd is dismissed.
        try {
            pd = ProgressDialog.show(context, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
            Map<String, String> params;
            try {
                params = new HashMap<>();
                String url = "http://203.0.113.10/v7/delete-trip";
                Log.e("url  ", url);
                params.put("user_id", user_id);
                params.put("trip_id", trip);
                params.put("access_token", access_token);
                Log.e("param", params.keySet().toString());

                // The activity itself is passed as the ServerResponse callback, while the request
                // uses the application context.
                NetworkHelper networkHelper = new NetworkHelper(this, context.getApplicationContext());
                networkHelper.getDataFromServer(context.getApplicationContext(), url, LanteTixConstants.POST, params, "delete-trip");
                return;


            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e("ArrayOutBound", e.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * One button has three actions, chosen from state set by the details response. It starts
     * tracking when goOnline is true, opens the flag list when no rider phone is known, and
     * otherwise opens an SMS composer to the rider.
     */
    public void flagOrCallBtnClicked(View view) {

        if (goOnline == true) {
            Intent trackIntent = new Intent(this, TrackRiderLaterActivity.class);
            Bundle bundle = new Bundle();
            // Trip points go as "lat,lng" strings. Without a paired rider the rider fields keep
            // their defaults, which are empty strings or null for the pick and drop values, and
            // is_paired stays "0".
            bundle.putString("latLngToString", latlngto);
            bundle.putString("latLngFromString", latlngFrom);
            bundle.putString("riderPick", fromText.getText().toString());
            bundle.putString("riderDrop", dropText.getText().toString());
            bundle.putString("trip_id", trip);
            bundle.putString("route", polyline);
            bundle.putString("is_paired", is_paired);
            bundle.putString("latLngPickString", latlngFrom_rider);
            bundle.putString("latLngDropString", latlngto_rider);
            bundle.putString("latPick", latPick);
            bundle.putString("longPick", longPick);
            bundle.putString("flagRiderImage", flagRiderImage);
            bundle.putString("riderAge", riderAge);
            bundle.putString("confirmRiderName", confirmRiderName);
            bundle.putString("riderPhone", riderPhone);
            bundle.putString("trackUserId", trackUserId);
            bundle.putString("ride_id", ride_id);
            bundle.putString("rider_gender", rider_gender);
            bundle.putString("rider_destination_address", rider_destination_address);
            bundle.putString("rider_pick_address", rider_pick_address);
            trackIntent.putExtras(bundle);
            // REORDER_TO_FRONT brings an existing tracking activity in the task to the front
            // instead of creating a new one. This screen then finishes, so back does not return to
            // it.
            trackIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(trackIntent);
            finish();

        } else {
            if (mobile_no.equals("o")) {
                Intent intent = new Intent(this, UpcomingTripFlagListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("trip_id", trip);
                intent.putExtras(bundle);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);

            } else {
                // The sms: URI opens a messaging app addressed to the rider, with the body
                // prefilled.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + mobile_no));
                i.putExtra("sms_body", "Hi");
                startActivity(i);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the flag list finishes with RESULT_OK for request 1, this screen closes as well.
        // Any other result keeps it open, and onResume reloads the details.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            UpcomingTripDetailsActivity.this.finish();
        }

    }


    @Override
    public void onErrorLoaded(String requestTag, String dataFromServer) {

        if (pd != null)
            pd.dismiss();

        Log.e("Error", requestTag);

        if (requestTag.contains("com.android.volley.NoConnectionError") && requestTag.contains("Network is unreachable")) {
            showAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_network_internet_message));
        } else if (requestTag.contains("com.android.volley.NoConnectionError") && requestTag.contains("Connection refused")) {
            showAlert(getResources().getString(R.string.error_remote_server_title), getResources().getString(R.string.error_remote_server_message));
        } else if (requestTag.contains("com.android.volley.AuthFailureError")) {
            showAlert(getResources().getString(R.string.Unauthorized), getResources().getString(R.string.Unauthorized_message));
        } else {
            showAlert(getResources().getString(R.string.error_network_server_title), getResources().getString(R.string.error_network_server_message));
        }

    }

    /**
     * Cancelable dialog whose OK only closes the dialog, used where the screen should stay open.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        //show the alert
        builder.show();
    }

    private void parseJSON(JSONObject jo) {

        try {

            if (!jo.getString("status").toLowerCase().equals("success")) {

                String message = jo.getString("message");
                showAlert(getString(R.string.error), message);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //Method for delete confirm alert dialog
    private void explain() {

        String msg = "";
        String title = "";


        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        // A trip with a real ride id and a trip id gets the cancel_dialog_unpaired text, and all
        // other trips get delete_unpair_drive_msg. The delete string is used as a button label,
        // not as a dialog title.
        if (!ride.equals("o") && FieldValidator.stringNotNull(trip)) {
            msg = getResources().getString(R.string.cancel_dialog_unpaired);
            title = getResources().getString(R.string.delete);
        } else {
            msg = getResources().getString(R.string.delete_unpair_drive_msg);
            title = getResources().getString(R.string.delete);
        }
        // The positive button only dismisses the dialog; the negative button, labelled with the
        // delete text, runs deleteTrip.
        builder.setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }).setNegativeButton(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTrip();
                return;
            }
        });
        builder.show();

    }


    /**
     * Finishing this screen when it is the only one in its task would leave the app, so
     * HomeActivity is launched instead.
     */
    public void OnBackButtonClick(View view) {
        if (!isTaskRoot()) {

            finish();
        } else {
            finish();
            Intent i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isTaskRoot()) {

                finish();
            } else {
                finish();
                Intent i = new Intent(this, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Non-cancelable error dialog whose OK always leaves the screen, going to HomeActivity when
     * this is the task root; it is used when the details cannot be shown.
     */
    private void showDetailsErrorAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!isTaskRoot()) {
                    finish();
                } else {
                    finish();
                    Intent i = new Intent(UpcomingTripDetailsActivity.this, HomeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
        //show the alert
        builder.show();
    }

}
