/*
 * Shows a commute trip in progress on a map and follows the device location until the user reaches
 * the destination. onCreate reads the trip from the intent extras, fills the header for the
 * numeric transport type, stores the trip through ProfileCompletenessChecker and starts
 * BackgroundLocationService if it is not already running. When the map is ready, onMapReady
 * connects a GoogleApiClient, and stupMap draws the markers and route and requests location fixes,
 * which all pass through handleNewLocation. Within 350 m of the destination, handleNewLocation
 * appends the position to the stored track and shows the completion dialog. The Finish button
 * uploads the stored track with sendDataToServer, and the cancel paths clear the stored trip, stop
 * the service and call deleteTrip; NetworkHelper replies come back in onResponseLoaded or
 * onErrorLoaded.
 */
package com.lantetix.main.activities.commuter;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantetix.main.R;
import com.lantetix.main.activities.utils.CheckRunningService;
import com.lantetix.main.databinding.ActivityTrackCommuterLayoutBinding;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.NotificationID;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.maphelper.MapHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.services.BackgroundLocationService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces so the activity itself can be passed as the callback for map
 * readiness, GoogleApiClient connection events, fused location fixes and NetworkHelper replies.
 * The click and touch handlers read the view id and do nothing else.
 */
public class CommuterTrackActivity extends Activity implements View.OnTouchListener, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ServerResponse, OnMapReadyCallback {

    /**
     * Created only in onMapReady, so it is null until the map has loaded; onDestroy and
     * showCloseAlert check for null before disconnecting.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built once in onCreate and shared by both places that request updates: stupMap and
     * onConnected.
     */
    private LocationRequest mLocationRequest;
    ActivityTrackCommuterLayoutBinding bindings;
    /**
     * Reset to 0 in onCreate and incremented once for each fix handled by handleNewLocation.
     */
    public int i = 0;
    View rootView;
    //Context
    Context context;
    /**
     * Static handle to the live instance. onDestroy clears it only while it still points at this
     * instance, so an older instance being destroyed cannot null out a newer one.
     */
    public static Activity trackActivity;

    /**
     * Scratch coordinates that DrawMap overwrites every time it parses a "lat,lng" string; they
     * hold the last pair parsed.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * currentLatLng stays null until the first fix, and startNavigation and OnFinishButtonClick
     * return early while it is null. navigatorDestinationLatLng is the target handed to the maps
     * URL: stupMap sets it to the destination, and trackRiderLocation can replace it with a rider
     * pick point.
     */
    LatLng currentLatLng, destinationLatLng, navigatorDestinationLatLng;
    /**
     * currentLatLngString is built as "longitude,latitude", the reverse of the
     * "latitude,longitude" strings in latLngToString and latLngFromString.
     */
    String currentLatLngString, latLngToString, latLngFromString;
    /**
     * driverStartLatLng is set by DrawMap with flag 4. firstCurrentLatLng keeps the first fix
     * received, which is where the dotted start line begins.
     */
    LatLng driverStartLatLng, riderPickLatLng, firstCurrentLatLng;
    String trip_id, group_id, route, user_id, access_token;
    RelativeLayout motherLayout;

    /**
     * isNotificationGenerated latches the arrival check in handleNewLocation, so the completion
     * dialog opens at most once per activity instance.
     */
    boolean mUpdatesRequested = false, isNotificationGenerated = false;
    GoogleMap mGoogleMap;
    ImageLoaderHelper imageload;
    Intent intentBG;
    /**
     * transport_type holds a numeric code kept as a string, because onCreate and stupMap parse it
     * with Integer.parseInt and startNavigation compares it as text.
     */
    String ride_id = "0", trackUserId = "0", transport_type = "0", transit_data = "", transit_summary = "" ,
            locationString = "", distance = "", time = "", start_location = "", end_location = "", route_title = "",
            distance_meter = "0", transit_id = "", transit_name = "";

    private MapFragment mapView;

    /**
     * markerFrom first marks the trip start, and handleNewLocation then replaces it on every fix
     * with a marker at the current position. Each field holds at most one marker, because the code
     * removes the old marker before adding a new one.
     */
    Marker markerFrom = null, riderPickMarker = null, riderRealPickMarker = null, markerStartFrom = null,
            markerTo = null, riderDropMarker = null;

    /**
     * While startTogetherFlag is false, trackRiderLocation redirects navigation to the rider pick
     * point. drawDottedStartLocLine makes sure the dotted line from the first fix is drawn only
     * once.
     */
    private boolean startTogetherFlag = false, drawDottedStartLocLine = false;

    BroadcastReceiver broadcastReceiver;

    /**
     * Set in onCreate: it is true only when a sector_from extra is present and its value is not
     * "notification".
     */
    private boolean isFromNotification = false;
    /**
     * Recreated empty on every onResume, so names that onSubmitFeedbackClick adds are dropped
     * after the activity resumes.
     */
    List<String> transitList;

    /**
     * Filled by showTransitData with one entry per walking step and one per transit line that has
     * a name. onSubmitFeedbackClick sends the Google-style feedback payload only when this list is
     * not empty.
     */
    List<String> googleTransitList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView on the next lines; the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        trackActivity = this;
        googleTransitList = new ArrayList<String >();

        i = 0;
        // Inflates the layout and returns the generated binding; every bindings.* view used later
        // comes from this object.
        bindings = DataBindingUtil.setContentView(this, R.layout.activity_track_commuter_layout);
        context = getApplicationContext();

        //setup logo
        String imgUrl = ProfileCompletenessChecker.getProgramIcon(context);
        ImageLoaderHelper.LoadSplashImage(context, imgUrl, bindings.titleLogo);

        mapView = (MapFragment) getFragmentManager().findFragmentById(R.id.mapSector);
        // Retaining the fragment keeps the map across configuration changes. getMapAsync returns
        // at once, and onMapReady does the drawing later, so the map is not available during the
        // rest of onCreate.
        mapView.setRetainInstance(true);
        mapView.getMapAsync(this);

        mUpdatesRequested = false;

        // Precondition: the launching intent must carry extras, and latLngToString must be
        // "lat,lng"; a missing extra or a non-numeric part throws here and the activity fails to
        // start.
        Bundle extras = getIntent().getExtras();
        latLngToString = extras.getString("latLngToString");
        latLngFromString = extras.getString("latLngFromString");
        trip_id = extras.getString("trip_id");
        group_id = extras.getString("group_id");
        route = extras.getString("route");

        user_id = ProfileCompletenessChecker.GetUserId(this);
        access_token = ProfileCompletenessChecker.GetAccessToken(this);

        distance = extras.getString("distance");
        distance_meter = extras.getString("distance_meter");
        time = extras.getString("time");
        start_location = extras.getString("start_location");
        end_location = extras.getString("end_location");
        route_title = extras.getString("route_title");
        transport_type = extras.getString("transport_type");

        Log.e("transport_type", ""+transport_type);

        // Splits "lat,lng" into the destination point; for example, "12.97,77.59" gives
        // LatLng(12.97, 77.59).
        String arr[] = latLngToString.split(",");
        Double latitudeLatLng = Double.parseDouble(arr[0]);
        Double longitudeLatLng = Double.parseDouble(arr[1]);
        destinationLatLng = new LatLng(latitudeLatLng, longitudeLatLng);

        // Defaults to walking ("0") when FieldValidator rejects the value, so the Integer.parseInt
        // calls below get a number to parse.
        if (!FieldValidator.stringNotNull(transport_type)) {
            transport_type = "0";
        }

        if (getIntent().hasExtra("sector_from")) {
            String sector_from = extras.getString("sector_from");
            if (!sector_from.contentEquals("notification")) {
                isFromNotification = true;
            }
        } else {
            isFromNotification = false;
        }

        // Maps the code to a header label: 0 walk, 1 bike, 2 vanpool, 4 existing carpool, 8 school
        // bus, and 5 to 7 transit. Any other code, such as 3, keeps the generic "commute mode "
        // text.
        String modeStr = getResources().getString(R.string.commute_mode) + " ";
        if (Integer.parseInt(transport_type) == 0) {
            modeStr = getResources().getString(R.string.walk);
        } else if (Integer.parseInt(transport_type) == 1) {
            modeStr = getResources().getString(R.string.bike);
        } else if (Integer.parseInt(transport_type) == 2) {
            modeStr = getResources().getString(R.string.vanpool);
        } else if (Integer.parseInt(transport_type) == 8) {
            modeStr = getResources().getString(R.string.school_bus);
        } else if (Integer.parseInt(transport_type) == 4) {
            modeStr = getResources().getString(R.string.existing_carpool);
        }

        if (Integer.parseInt(transport_type) == 5 ||
                Integer.parseInt(transport_type) == 6 ||
                Integer.parseInt(transport_type) == 7 ) {
            modeStr = getResources().getString(R.string.transit);
        }

        // Codes 5 and up, except 8, use the transit branch: 5 shows the step-by-step transit
        // panel, and 6 and 7 show a named transit line in the route panel with route title and
        // time hidden. A code above 8 enters this branch but matches neither inner case, so the
        // views keep their layout defaults.
        if (Integer.parseInt(transport_type) >= 5 &&
                Integer.parseInt(transport_type) != 8) {
            // transit and new transit add
            if (Integer.parseInt(transport_type) == 5) {
                transit_data = extras.getString("transit_data");
                transit_summary = extras.getString("transit_summary");

                bindings.routeSector.setVisibility(View.GONE);
                bindings.transitSector.setVisibility(View.VISIBLE);

                // Clears old rows before showTransitData appends new ones, so the container does
                // not show stale steps.
                bindings.transitMainContainer.removeAllViews();

                bindings.summaryText.setText(transit_summary);
                bindings.timeText.setText(extras.getString("time"));
                bindings.distanceTansit.setText(extras.getString("distance"));

                showTransitData(transit_data);

            } else if (Integer.parseInt(transport_type) == 6 ||
                    Integer.parseInt(transport_type) == 7) {
                transit_id = extras.getString("transit_id");
                transit_name = extras.getString("transit_name");

                // The leading spaces only pad the label; the same pattern is used for the
                // distance, time and route title texts.
                bindings.commuteTitle.setText("  " + transit_name);

                bindings.routeSector.setVisibility(View.VISIBLE);
                bindings.transitSector.setVisibility(View.GONE);

                bindings.startLocation.setText(extras.getString("start_location"));
                bindings.endLocation.setText(extras.getString("end_location"));
                bindings.distance.setText(" " + extras.getString("distance"));

                bindings.routeTitle.setVisibility(View.GONE);
                bindings.routeTitleLabel.setVisibility(View.GONE);
                bindings.time.setVisibility(View.GONE);
                bindings.timeLabel.setVisibility(View.GONE);
            }

        } else {
            // Codes 0 to 4 and 8 fill the plain route panel with the mode label, endpoints,
            // distance, time and route title.
            bindings.routeSector.setVisibility(View.VISIBLE);
            bindings.transitSector.setVisibility(View.GONE);

            bindings.commuteTitle.setText(modeStr);
            bindings.startLocation.setText(extras.getString("start_location"));
            bindings.endLocation.setText(extras.getString("end_location"));
            bindings.distance.setText(" " + extras.getString("distance"));
            bindings.time.setText(" " + extras.getString("time"));
            bindings.routeTitle.setText("  " + extras.getString("route_title"));
        }


        //Store current trip data
        ProfileCompletenessChecker.setCurrentCommuterTripInfo(getApplicationContext(), latLngToString, latLngFromString,
                trip_id, group_id, route, time, distance, distance_meter, start_location, end_location, transit_summary,
                transport_type, transit_data, transit_id, transit_name);

        // Asks for high-accuracy fixes about every 2 seconds and accepts them as often as once a
        // second; both stupMap and onConnected use this request.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(2000)        // 2 seconds, in milliseconds
                .setFastestInterval(1000); // 1 second, in milliseconds

        //Background service start code
        if (!CheckRunningService.isMyServiceRunning(this, BackgroundLocationService.class)) {
            intentBG = new Intent(this, BackgroundLocationService.class);
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(intentBG);
            } else {
                startService(intentBG);
            }
        }
        // ImageLoaders
        imageload = new ImageLoaderHelper();

        //Mother layout
        motherLayout = findViewById(R.id.motherLayout);
    }

    /**
     * Stores the map before stupMap draws on it. connect() is asynchronous, so onConnected later
     * calls stupMap again, which clears the map and redraws it. The info dialog opens each time
     * the map becomes ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

        stupMap();
        showInfoAlert();
    }

    /**
     * Disables the tapped view for 1000 ms so repeated taps cannot start several navigations. The
     * Handler is bound to the main thread, where the view is re-enabled.
     */
    private void resetButton(final View view) {
        view.setEnabled(false);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                view.setEnabled(true);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh list on each resume; see the transitList field.
        transitList = new ArrayList <>();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Disconnecting stops the fused location updates tied to this client. The static handle is
     * cleared only while it still points at this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        if (trackActivity == this) {
            trackActivity = null;
        }
    }

    /**
     * Expects a JSON object with a "steps" array and adds one row per step to the transit
     * container. A walking step shows the walk icon without text; a transit step shows an icon
     * chosen by vehicle type, plus the line's short_name (or name). The divider is hidden on the
     * last row. If parsing fails, the error is logged, the rows added so far stay, and the rest
     * are skipped.
     */
    public void showTransitData(String transitStr) {

        try {
            JSONObject jObjectResult = new JSONObject(transitStr);

            JSONArray jArrayLegs = jObjectResult.getJSONArray("steps");

            Log.e("steps ", jArrayLegs.toString());

            // An empty steps array adds no rows and leaves googleTransitList unchanged.
            if (jArrayLegs.length() >= 1) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int ii = 0; ii < jArrayLegs.length(); ii++) {
                    JSONObject jStepsObj = jArrayLegs.getJSONObject(ii);

                    View adapterView = inflater.inflate(R.layout.adapter_transit_item, null);

                    ImageView iconImageView = (ImageView) adapterView.findViewById(R.id.itemIcon);
                    TextView itemText = (TextView) adapterView.findViewById(R.id.itemText);
                    TextView itemDiv = (TextView) adapterView.findViewById(R.id.itemDivider);

                    String tp_mode = jStepsObj.getString("travel_mode");

                    // Example: steps [walking, transit with bus line short_name "12" and name
                    // "Main St", walking] give a walk icon, a bus icon with "12", and a walk icon
                    // without a divider; googleTransitList becomes [walk label, "Main St", walk
                    // label].
                    if (tp_mode.toLowerCase().contentEquals("walking")) {
                        iconImageView.setImageResource(R.drawable.ic_walk);
                        itemText.setVisibility(View.GONE);
                        if (ii == jArrayLegs.length() - 1) {
                            itemDiv.setVisibility(View.GONE);
                        } else {
                            itemDiv.setVisibility(View.VISIBLE);
                        }
                        // Each walking step adds the localized walk label, so a trip with two
                        // walks has the label in the list twice.
                        googleTransitList.add(getString(R.string.walk));
                    } else if (tp_mode.toLowerCase().contentEquals("transit")) {
                        JSONObject jTransit = jStepsObj.getJSONObject("transit_details");
                        JSONObject jLine = jTransit.getJSONObject("line");

                        // Prefers the short line code for the row text; optString returns an empty
                        // string when "name" is missing too.
                        String line_name = "";
                        if (jLine.has("short_name")) {
                            line_name = jLine.getString("short_name");
                        } else {
                            line_name = jLine.optString("name");
                        }

                        // The feedback list gets the full "name", not the short code, and nothing
                        // for a line that has no name.
                        if(jLine.has("name")){
                            googleTransitList.add(jLine.getString("name"));
                            Log.e("google transit",""+ googleTransitList.toString());
                        }

                        // A line without a vehicle object yields an empty type, which matches no
                        // case below and falls through to the generic marker icon.
                        JSONObject jTransitVehicle = jLine.optJSONObject("vehicle");
                        String tp_type_name = jTransitVehicle == null ? "" : jTransitVehicle.optString("type");
                        // For transit rows the divider is only ever hidden, on the last row;
                        // earlier rows keep the divider visibility set in the row layout.
                        if (tp_type_name.toLowerCase().contentEquals("bus")) {
                            iconImageView.setImageResource(R.drawable.ic_bus2);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        } else if (tp_type_name.toLowerCase().contentEquals("share_taxi") ||
                                tp_type_name.toLowerCase().contentEquals("intercity_bus")) {
                            iconImageView.setImageResource(R.drawable.ic_bus);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        } else if (tp_type_name.toLowerCase().contentEquals("tram")) {
                            iconImageView.setImageResource(R.drawable.ic_tram2);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        } else if (tp_type_name.toLowerCase().contentEquals("trolleybus")) {
                            iconImageView.setImageResource(R.drawable.ic_tram);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        } else if (tp_type_name.toLowerCase().contentEquals("metro_rail")) {
                            iconImageView.setImageResource(R.drawable.ic_metro);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        } else if (tp_type_name.toLowerCase().contentEquals("heavy_rail") ||
                                tp_type_name.toLowerCase().contentEquals("rail")) {
                            iconImageView.setImageResource(R.drawable.ic_rail2);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        } else if (tp_type_name.toLowerCase().contentEquals("commuter_train") ||
                                tp_type_name.toLowerCase().contentEquals("high_speed_train")) {
                            iconImageView.setImageResource(R.drawable.ic_rail);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        } else if (tp_type_name.toLowerCase().contentEquals("monorail")) {
                            iconImageView.setImageResource(R.drawable.ic_monorail);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        } else if (tp_type_name.toLowerCase().contentEquals("subway")) {
                            iconImageView.setImageResource(R.drawable.ic_subway2);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        } else if (tp_type_name.toLowerCase().contentEquals("ferry")) {
                            iconImageView.setImageResource(R.drawable.ic_ferry);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        } else if (tp_type_name.toLowerCase().contentEquals("funicular")) {
                            iconImageView.setImageResource(R.drawable.ic_funicular);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        } else if (tp_type_name.toLowerCase().contentEquals("gondola_lift") ||
                                tp_type_name.toLowerCase().contentEquals("cable_car")) {
                            iconImageView.setImageResource(R.drawable.ic_gondola);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        } else {
                            iconImageView.setImageResource(R.drawable.ic_map_marker_from);
                            itemText.setVisibility(View.VISIBLE);
                            itemText.setText(line_name);
                            if (ii == jArrayLegs.length() - 1) {
                                itemDiv.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Steps whose travel_mode is neither walking nor transit are still added, with
                    // the row layout's default icon and text.
                    bindings.transitMainContainer.addView(adapterView);
                }
            }
        } catch (JSONException e) {
            Log.e("showTransitData", "Transit data parsing failed", e);
        }

    }

    /**
     * Opens turn-by-turn directions from the latest fix to navigatorDestinationLatLng via an
     * ACTION_VIEW intent on a maps URL. The button is disabled for a second before the null check,
     * so a tap with no fix yet still disables it and then does nothing.
     */
    public void startNavigation(View view) {

        resetButton(view);

        if (currentLatLng == null) {
            return;
        }

        double srcLat = currentLatLng.latitude;
        double srcLng = currentLatLng.longitude;
        double desLat = navigatorDestinationLatLng.latitude;
        double desLng = navigatorDestinationLatLng.longitude;

        // Locale.ENGLISH keeps '.' as the decimal separator, and %f prints six decimals, so
        // 12.9716 becomes "12.971600" whatever the device locale.
        String liteUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f,", srcLat, srcLng, desLat, desLng);
        String fullUrl = "";
        // Picks the mode parameter by transport code: 0 walking, 1 bicycling, 2 driving, 5
        // transit. Code 4 and every other code get no mode.
        if (transport_type.contentEquals("0")) {
            //walk
            fullUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&mode=walking&daddr=%f,%f,", srcLat, srcLng, desLat, desLng);
        } else if (transport_type.contentEquals("1")) {
            //bike
            fullUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&mode=bicycling&daddr=%f,%f,", srcLat, srcLng, desLat, desLng);
        } else if (transport_type.contentEquals("2")) {
            //vanpool
            fullUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&mode=driving&daddr=%f,%f,", srcLat, srcLng, desLat, desLng);
        } else if (transport_type.contentEquals("4")) {
            //carpool
            fullUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f,", srcLat, srcLng, desLat, desLng);
        } else if (transport_type.contentEquals("5")) {
            //google transit
            fullUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&mode=transit&daddr=%f,%f,", srcLat, srcLng, desLat, desLng);
        } else {
            //others
            fullUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f,", srcLat, srcLng, desLat, desLng);
        }

        String urlStr = "";
        // A URL without a mode falls back to liteUrl, which has the same source and destination
        // and no mode.
        if (fullUrl.contains("&mode")) {
            urlStr = fullUrl;
        } else {
            urlStr = liteUrl;
        }

        Log.e("url: ", urlStr);

        Intent directionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
        startActivity(directionIntent);
    }

    /**
     * Draws the trip and starts location updates. It returns without drawing when neither location
     * permission has been granted. Any exception, such as a parse failure, is logged and skips the
     * remaining steps.
     */
    public void stupMap() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The built-in blue dot is turned off; handleNewLocation draws its own
            // current-position marker instead.
            mGoogleMap.setMyLocationEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            mGoogleMap.getUiSettings().setCompassEnabled(true);
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
            mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // This anonymous listener sends every fix to handleNewLocation, the same path that
            // onLocationChanged uses.
            PendingResult<Status> result = LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, new com.google.android.gms.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    handleNewLocation(location);
                }
            });
            // If the request fails but Play services offers a fix-up (for example, turning on
            // location settings), its dialog is launched with request code 100.
            result.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if (!status.isSuccess() && status.hasResolution()) {
                        try {
                            // Show the resolution dialog by calling startResolutionForResult().
                            status.startResolutionForResult(CommuterTrackActivity.this, 100);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // clear() removes every marker and line first, which is why this method can run twice
            // (from onMapReady and onConnected) without doubling overlays.
            mGoogleMap.clear();
            // The from-point is drawn twice: flag 0 places the rider "from" marker, and flag 4
            // places the start marker and sets driverStartLatLng, which handleNewLocation's dotted
            // line needs.
            DrawMap(latLngFromString, 0);
            DrawMap(latLngFromString, 4);
            DrawMap(latLngToString, 1);
            // Navigation targets the trip destination until trackRiderLocation changes it.
            navigatorDestinationLatLng = destinationLatLng;

            // Codes 0 to 5 draw the encoded route in green; 6 and above have no usable encoded
            // route here and get a straight dotted line from start to destination.
            if (Integer.parseInt(transport_type) <= 5) {
                DrawPolyline(route, Color.GREEN);
            }else{
                drawDottedLine();
            }

            // Fits the camera around markerFrom and markerTo with 25 px padding, posted 100 ms
            // later on the main thread.
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    List<Marker> markers = new ArrayList<Marker>();
                    markers.add(markerFrom);
                    markers.add(markerTo);
                    CameraUpdate(markers, 25);
                }
            };
            handler.postDelayed(runnable, 100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses both "lat,lng" strings and draws a green dotted straight line from start to
     * destination. The local destinationLatLng shadows the field, so the field is not changed
     * here.
     */
    public void drawDottedLine(){
        String arr[] = latLngToString.split(",");
        Double latitudeLatLng = Double.parseDouble(arr[0]);
        Double longitudeLatLng = Double.parseDouble(arr[1]);
        LatLng  destinationLatLng = new LatLng(latitudeLatLng, longitudeLatLng);

        String fromParts[] = latLngFromString.split(",");
        Double latitudeFromLatLng = Double.parseDouble(fromParts[0]);
        Double longitudeFromLatLng = Double.parseDouble(fromParts[1]);
        LatLng  latLngFrom = new LatLng(latitudeFromLatLng, longitudeFromLatLng);

        new MapHelper(mGoogleMap).drawDottedPolyline(latLngFrom, destinationLatLng, Color.GREEN);

    }

    /**
     * Parses "lat,lng" and places one marker by flag: 0 from, 1 destination (also resets
     * destinationLatLng), 2 drop, 3 real pick, 4 start (also sets driverStartLatLng). Each flag
     * replaces its previous marker. Any other flag only updates latitude and longitude. A parse
     * error is logged and no marker is added.
     */
    public void DrawMap(String latlng, int destinFlag) {
        try {
            String arr[] = latlng.split(",");
            latitude = Double.parseDouble(arr[0]);
            longitude = Double.parseDouble(arr[1]);
            MarkerOptions _markerOptions = new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title("")
                    .draggable(false);

            if (destinFlag == 0) {
                if (markerFrom != null)
                    markerFrom.remove();
                _markerOptions.title(getString(R.string.map_from_location));
                _markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from_rider));
                markerFrom = mGoogleMap.addMarker(_markerOptions);
            } else if (destinFlag == 1) {
                destinationLatLng = new LatLng(latitude, longitude);
                if (markerTo != null)
                    markerTo.remove();
                _markerOptions.title(getString(R.string.map_to_location));
                _markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to_rider));
                markerTo = mGoogleMap.addMarker(_markerOptions);
            } else if (destinFlag == 2) {
                if (riderDropMarker != null)
                    riderDropMarker.remove();
                _markerOptions.title(getString(R.string.map_to_location));
                _markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to_rider));
                riderDropMarker = mGoogleMap.addMarker(_markerOptions);
            } else if (destinFlag == 3) {
                if (riderRealPickMarker != null)
                    riderRealPickMarker.remove();
                _markerOptions.title(getString(R.string.pick_point));
                _markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_pick_rider));
                riderRealPickMarker = mGoogleMap.addMarker(_markerOptions);
            } else if (destinFlag == 4) {
                driverStartLatLng = new LatLng(latitude, longitude);
                if (markerStartFrom != null)
                    markerStartFrom.remove();
                _markerOptions.title(getString(R.string.map_from_location));
                _markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_pick));
                markerStartFrom = mGoogleMap.addMarker(_markerOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Includes every marker position in a bounds box and animates the camera to fit it in a square
     * of four fifths of the screen width. Integer division happens before Math.round: a width of
     * 1080 gives 1080/5 = 216, times 4 = 864 px. LatLngBounds.Builder.build throws when no points
     * were included, so the list must not be empty.
     */
    public void CameraUpdate(List<Marker> markers, int padding) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < markers.size(); i++) {
            builder.include(markers.get(i).getPosition());
        }
        LatLngBounds bounds = builder.build();
        int metricsWidth = getResources().getDisplayMetrics().widthPixels;
        int mapSize = (Math.round(metricsWidth / 5)) * 4;
        // The overload with an explicit width and height does not require the map view to have
        // been laid out yet.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, mapSize, mapSize, padding);
        mGoogleMap.animateCamera(cu);
    }

    /**
     * MapHelper.decode turns the encoded route string into points, which are then drawn as one
     * polyline in the given color.
     */
    public void DrawPolyline(String routeEncoded, int colorCode) {
        List<LatLng> decodedPath = MapHelper.decode(routeEncoded);
        new MapHelper(mGoogleMap).drawPolyline(decodedPath, colorCode);
    }

    /**
     * Receives fixes when onConnected registers the activity itself as the listener; the work is
     * the same as for stupMap's anonymous listener.
     */
    @Override
    public void onLocationChanged(Location location) {
        handleNewLocation(location);
    }

    /**
     * Handles each fix: checks for arrival, moves the current-position marker, and on the first
     * fix draws a dotted line to the trip start. The destination check uses destinationLatLng,
     * which DrawMap with flag 1 may have replaced.
     */
    public void handleNewLocation(Location location) {

        i++;

        double currentLatitude = location.getLatitude();
        double currentLongitude = location.getLongitude();

        currentLatLngString = String.valueOf(currentLongitude)+","+String.valueOf(currentLatitude);

        String currentValidFinishLocation = "";
        currentValidFinishLocation = String.valueOf(currentLatitude)+","+String.valueOf(currentLongitude);

        currentLatLng = new LatLng(currentLatitude, currentLongitude);

        double distanceMeter = MapHelper.getDistanceBetweenLatLongs_meters(destinationLatLng, currentLatLng);
        // Arrival radius is 350 m inclusive: 349.9 m or 350.0 m triggers the completion flow,
        // 350.1 m does not.
        if(distanceMeter <= 350.0 && !isNotificationGenerated ){

            // The latch is set before the dialog opens; fixes arrive every one to two seconds, and
            // without it each would stack another dialog.
            isNotificationGenerated = true;
            // The finish point is stored as "lat,lng", and latLngToString is then reloaded from
            // storage.
            ProfileCompletenessChecker.setValidFinishLatLngToString(this, currentValidFinishLocation);
            latLngToString = ProfileCompletenessChecker.getCommuterLatLngToString(this);
            locationString = ProfileCompletenessChecker.getTrackData(this);
            // Appends the current point as "lng,lat" to the '|'-separated stored track; for
            // example, "a|b" becomes "a|b|77.59,12.97".
            locationString = locationString+"|"+currentLatLngString;

            ProfileCompletenessChecker.setTrackData(this, locationString);
            showFinishAlert(locationString);
        }

        if (markerFrom != null)
            markerFrom.remove();
        MarkerOptions _markerOptions = new MarkerOptions()
                .position(new LatLng(currentLatitude, currentLongitude))
                .title(getString(R.string.map_from_location))
                .draggable(false);
        _markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from_rider));

        // Runs once: it remembers the first fix and connects it to driverStartLatLng with a green
        // dotted line.
        if(!drawDottedStartLocLine) {
            drawDottedStartLocLine = true;
            firstCurrentLatLng = currentLatLng;
            new MapHelper(mGoogleMap).drawDottedPolyline(firstCurrentLatLng, driverStartLatLng, Color.GREEN);
        }


        markerFrom = mGoogleMap.addMarker(_markerOptions);

    }

    /**
     * A non-cancelable dialog, so the user has to tap OK. OK opens CommuterFinishedActivity with
     * the trip id and from = "track", and finishes this tracker.
     */
    public void showFinishAlert(String validLocationString) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.challenge_completed_title);
        alert.setMessage(getResources().getString(R.string.challenge_completed));
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent in = new Intent(CommuterTrackActivity.this, CommuterFinishedActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putString("commuter_trip_id", trip_id);
                        bundle.putString("from", "track");
                        in.putExtras(bundle);
                        finish();
                        startActivity(in);
                    }
                }
        );

        alert.show();
    }

    /**
     * Uploads the stored track. Every value is read back from ProfileCompletenessChecker; the
     * local trip_id, user_id, access_token and group_id shadow the fields. The reply arrives in
     * onResponseLoaded or onErrorLoaded under the identifier "trackLocation".
     */
    public void sendDataToServer() {
        String trip_id = ProfileCompletenessChecker.getCommuterTripId(this);
        // Records the trip id together with the current latLngToString before the upload starts.
        ProfileCompletenessChecker.setCommuterAlertTripID(this, trip_id, latLngToString);
        String program_id = ProfileCompletenessChecker.getProgramID(this);
        String user_id = ProfileCompletenessChecker.GetUserId(this);
        String access_token = ProfileCompletenessChecker.GetAccessToken(this);
        String group_id = ProfileCompletenessChecker.getCommuterGroupID(this);
        String locationDetails = ProfileCompletenessChecker.getTrackData(this);
        String currentGroupType = "";
        String tripDistance = ProfileCompletenessChecker.getCommuterDistanceMeter(this);

        // A group id equal to "open" (any case) gives group_status "open"; every other value gives
        // "closed".
        if (group_id.toLowerCase().contentEquals("open")) {
            currentGroupType = "open";
        } else {
            currentGroupType = "closed";
        }

        Map<String, String> postParam = new HashMap<>();
        postParam.put("user_id", user_id);
        postParam.put("access_token", access_token);
        postParam.put("program_trip_id", trip_id);
        postParam.put("group_status", currentGroupType);
        postParam.put("group_id", group_id);
        postParam.put("track_location", locationDetails);
        postParam.put("trip_distance", tripDistance);
        postParam.put("program_id", program_id);

        NetworkHelper networkHelper = new NetworkHelper(this, this.getBaseContext());
        networkHelper.getDataFromServer(this, "http://203.0.113.10/v7/insert-track-data", LanteTixConstants.POST, postParam, "trackLocation");

    }

    /**
     * Asks the server to delete the trip, using the trip_id field that came from the intent, not
     * stored data. The cancel paths clear the stored trip before calling this, which is why it
     * reads the field. Replies are tagged "deleteTrip".
     */
    public void deleteTrip(){

        String user_id = ProfileCompletenessChecker.GetUserId(context);
        String access_token = ProfileCompletenessChecker.GetAccessToken(context);

        Map<String, String> postParam = new HashMap<>();
        postParam.put("user_id", user_id);
        postParam.put("access_token", access_token);
        postParam.put("trip_id", trip_id);

        NetworkHelper networkHelper = new NetworkHelper(this, this.getBaseContext());
        networkHelper.getDataFromServer(this, "http://203.0.113.10/v7/delete-program-trip", LanteTixConstants.POST, postParam, "deleteTrip");

    }

    /**
     * A "success" status in any case, on any request except deleteTrip, clears the stored trip and
     * opens the completion dialog. For example, {"status":"Success"} for trackLocation finishes
     * the trip, while {"status":"failed"} does nothing. A reply that is not JSON or lacks "status"
     * throws, and for the track upload a retry dialog is offered.
     */
    @Override
    public void onResponseLoaded(String identifier, String response) {

        try {
            JSONObject jObject = new JSONObject(response);
            String commuterStatus = jObject.getString("status");

            if (commuterStatus.toLowerCase().contentEquals("success")
                    && !identifier.toLowerCase().contentEquals("deletetrip")) {
                ProfileCompletenessChecker.removeCurrentCommuterTripInfo(this);
                showFinishAlert("");
            }

        } catch (JSONException e) {
            Log.e("Error", identifier, e);
            if (identifier.contentEquals("trackLocation")) {
                showUploadRetryAlert();
            }
        }
    }

    /**
     * NetworkHelper reports a failed request here; the identifier is the tag passed to
     * getDataFromServer.
     */
    @Override
    public void onErrorLoaded(String identifier, String responseString) {
        Log.e("Error", identifier);
        if (responseString.contentEquals("trackLocation")) {
            showUploadRetryAlert();
        }
    }

    /**
     * OK calls sendDataToServer again, which re-reads the stored track, so a retry sends the same
     * data. Cancel only closes the dialog and leaves the stored trip in place.
     */
    private void showUploadRetryAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.alert);
        alert.setMessage("Trip data could not be uploaded. Tap OK to try again.");
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendDataToServer();
                    }
                }
        );
        alert.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        alert.show();
    }

    /**
     * Posts a high-priority arrival notification that opens CommuterFinishedActivity with from =
     * "notification", then clears the stored trip info.
     */
    private void sendNotification(){
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        BitmapFactory.decodeResource(getResources(), R.drawable.ic_push_notification_icon);
        int icon_notification = R.drawable.ic_push_notification_icon;

        // From API 22 the status-bar variant of the icon is used; earlier versions use the
        // full-color icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            icon_notification = R.drawable.ic_stat_push_notification_icon;
        } else {
            icon_notification = R.drawable.ic_push_notification_icon;
        }

        Intent intent = new Intent(this, CommuterFinishedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String ms = getString(R.string.challenge_completed);
        Bundle bundle = new Bundle();
        bundle.putString("commuter_trip_id", trip_id);
        bundle.putString("from", "notification");
        intent.putExtras(bundle);

        // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent gets its
        // extras replaced by the new trip id instead of keeping the old one.
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(icon_notification)
                .setColor(getResources().getColor(R.color.ride_flag_green))
                .setTicker("Commuter Challenge Notification")
                .setContentTitle("Commuter Challenge Notification")
                .setContentText("You are very close of your selected destination. Please open LanteTix App and confirm your location to finish this trip.")
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.RED, 3000, 3000)
                .setContentIntent(pIntent)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentInfo("Info");

        NotificationID.getID();

        NotificationManager mNotifyMgr = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // A fixed notification id, so posting again replaces the earlier notification instead of
        // adding another.
        mNotifyMgr.notify(1234, mBuilder.build());

        //Remove data from stored variable
        ProfileCompletenessChecker.removeCurrentCommuterTripInfo(this);

    }

    /**
     * Marks a rider pick point and, while startTogetherFlag is false, makes it the navigation
     * target. It adds a marker, so the map must already be ready.
     */
    public void trackRiderLocation(double riderLat, double riderLng ) {

        riderPickLatLng = new LatLng(riderLat, riderLng);
        if(!startTogetherFlag) {
            navigatorDestinationLatLng = riderPickLatLng;
        }

        if (riderPickMarker != null)
            riderPickMarker.remove();
        MarkerOptions _markerOptions = new MarkerOptions()
                .position(new LatLng(riderLat, riderLng))
                .title(getString(R.string.pick_point))
                .draggable(false);
        _markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from_rider));

        riderPickMarker = mGoogleMap.addMarker(_markerOptions);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int id = view.getId();
        return true;
    }

    /**
     * Runs stupMap again now that the client is connected, then uses the last known location right
     * away if there is one. Otherwise it registers the activity for updates, so handleNewLocation
     * waits for the first real fix.
     */
    @Override
    public void onConnected(Bundle bundle) {
        stupMap();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (lastLocation == null) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } else {
            handleNewLocation(lastLocation);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * The on-screen back button shows the same close dialog as the hardware back key.
     */
    public void OnBackButtonClick(View view) {

        showCloseAlert();

    }

    /**
     * Checks how far the latest fix is from the destination. Up to 1609 m (about one mile) the
     * user can complete the trip; beyond that the unfinished dialog is shown. For example, 1200 m
     * goes to showCompleteAlert and 2000 m to showUnfinishedAlert. Without a fix, nothing happens.
     */
    public void OnFinishButtonClick(View view) {

        if (currentLatLng == null) {
            return;
        }
        double distanceMeter = MapHelper.getDistanceBetweenLatLongs_meters(destinationLatLng, currentLatLng);
       if(distanceMeter<=1609.0){
           showCompleteAlert();
       } else {
           showUnfinishedAlert();
       }

    }

    public void OnExitkButtonClick(View view) {
    }

    /**
     * Yes stops location tracking and the background service first, then uploads the stored track.
     * The outcome arrives in onResponseLoaded, which opens the completion dialog on success.
     */
    private void showCompleteAlert() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.alert);
        alert.setMessage(getResources().getString(R.string.alert_complete_commuter));
        alert.setCancelable(false);

        alert.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        intentBG = new Intent(CommuterTrackActivity.this, BackgroundLocationService.class);
                        mGoogleApiClient.disconnect();
                        stopService(intentBG);

                        sendDataToServer();
                        dialog.dismiss();

                    }
                }
        );
        alert.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );

        alert.show();
    }

    /**
     * Continue keeps tracking. Cancel clears the stored trip, disconnects, asks the server to
     * delete the trip, stops the service and closes the tracker.
     */
    private void showUnfinishedAlert() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage(getResources().getString(R.string.alert_unfinished_commuter));
        alert.setCancelable(false);

        alert.setPositiveButton(getString(R.string.trip_continue),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }
        );
        alert.setNegativeButton(getString(R.string.alert_btn_commuter_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ProfileCompletenessChecker.removeCurrentCommuterTripInfo(CommuterTrackActivity.this);
                        intentBG = new Intent(CommuterTrackActivity.this, BackgroundLocationService.class);
                        mGoogleApiClient.disconnect();
                        deleteTrip();
                        stopService(intentBG);

                        dialog.dismiss();
                        finish();

                    }
                }
        );

        alert.show();
    }

    /**
     * The back key never reaches super.onKeyDown here; instead, the close dialog decides whether
     * the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            showCloseAlert();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Three choices: stay; go home, which disconnects and finishes but leaves the stored trip and
     * the background service running; or cancel the trip with the full teardown. The null checks
     * matter because back can be pressed before onMapReady has created the client.
     */
    private void showCloseAlert() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.alert);
        alert.setMessage(getResources().getString(R.string.alert_cancel_commuter));
        alert.setCancelable(false);

        alert.setPositiveButton(getString(R.string.alert_btn_commuter_stay),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }
        );
        alert.setNeutralButton(getString(R.string.alert_btn_commuter_home),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        if (mGoogleApiClient != null)
                            mGoogleApiClient.disconnect();
                        finish();

                    }
                }
        );
        alert.setNegativeButton(getString(R.string.alert_btn_commuter_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        ProfileCompletenessChecker.removeCurrentCommuterTripInfo(CommuterTrackActivity.this);
                        intentBG = new Intent(CommuterTrackActivity.this, BackgroundLocationService.class);
                        if (mGoogleApiClient != null)
                            mGoogleApiClient.disconnect();
                        deleteTrip();
                        stopService(intentBG);

                        dialog.dismiss();
                        finish();

                    }
                }
        );

        alert.show();

    }

    /**
     * Shown from onMapReady. Start now simply dismisses the dialog. Cancel performs the same full
     * teardown as the other cancel paths; the client exists at this point because onMapReady
     * builds it before showing the dialog.
     */
    private void showInfoAlert() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.alert);
        alert.setMessage(getResources().getString(R.string.alert_commuter_info));
        alert.setCancelable(false);

        alert.setPositiveButton(getString(R.string.start_now),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }
        );
        alert.setNeutralButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        ProfileCompletenessChecker.removeCurrentCommuterTripInfo(CommuterTrackActivity.this);
                        intentBG = new Intent(CommuterTrackActivity.this, BackgroundLocationService.class);
                        mGoogleApiClient.disconnect();
                        deleteTrip();
                        stopService(intentBG);

                        dialog.dismiss();
                        finish();
                    }
                }
        );

        alert.show();

    }

    /**
     * Opens the feedback screen. With no Google transit lines parsed, it sends the header title as
     * a single string with transit_type "normal". Otherwise it sends the parsed list as a
     * Serializable with transit_type "google" and origin "transit". In both cases the start point
     * and the stored trip id are added.
     */
    public void onSubmitFeedbackClick(View view) {

        Intent in = new Intent(this, CommuterFeedBackActivity.class);

        if (googleTransitList.isEmpty()) {
            // The title is also appended to transitList, which onResume empties again.
            transitList.add(bindings.commuteTitle.getText().toString());
            in.putExtra("transit", bindings.commuteTitle.getText().toString());
            in.putExtra("transit_type", "normal");

            Log.e("data", transitList.toString()+"google");
        }else {
            in.putExtra("transit", (Serializable) googleTransitList);
            in.putExtra("transit_type", "google");
            in.putExtra("origin","transit");
            Log.e("data", googleTransitList.toString()+"transit");
        }

        in.putExtra("latLngFromString", latLngFromString);
        in.putExtra("trip_id", ProfileCompletenessChecker.getCommuterTripId(this));
        startActivity(in);

    }


}
