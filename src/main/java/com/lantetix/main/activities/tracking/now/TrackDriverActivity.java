/*
 * Runs the rider's screen while an accepted driver is on the way and during the ride. It draws the
 * route, pickup and drop markers on a Google map, follows the rider through fused location
 * updates, and follows the driver through a socket.io connection. onCreate reads the ride from
 * intent extras and connects both clients. Once the map is ready, a 4-second task sends the
 * rider's position and gets the driver's position back in an acknowledgement. Socket events drive
 * the rest: startTogether leads to a wallet payment POST whose success triggers confirmTrip, while
 * endTrip, Cancel Drive and the back confirmation tear down the socket and scheduler and open
 * HomeActivity.
 */
package com.lantetix.main.activities.tracking.now;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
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
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.activities.rating.RatingActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.maphelper.MapHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fused-location and Google API client callbacks, the map-ready callback and
 * ServerResponse. Results of the NetworkHelper payment request come back to this activity through
 * onResponseLoaded and onErrorLoaded.
 */
public class TrackDriverActivity extends InstabugActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ServerResponse, OnMapReadyCallback{

    /**
     * Built in the constructor, so it already exists when onCreate registers listeners. It is
     * connected in initSocketTasks and disconnected in onDestroy and in each of the three exit
     * dialogs.
     */
    private Socket mySocket;
    /**
     * trackUserId is the driver_id taken from the flaggedDriver map and is sent to the server as
     * tracked_user_id. driverPhone comes from the accept response and is used only to fill the
     * dialer.
     */
    String trackUserId, user_id, access_token, driverPhone;
    String ride_id, title, message, trip_id, connectedTripInfo;
    HashMap<String,String> connectedDriverInfo;
    LatLng currentLatLng, driverCurrentLatLng;
    GoogleMap mGoogleMap;
    MapView mMapView;
    View rootView;
    private MapFragment mapView;
    /**
     * latLngFromString and latLngToString hold "lat,lng" text, which DrawMap splits on the comma.
     * currentLatLngString is built in handleNewLocation in the opposite "lng,lat" order, and in
     * that form it is sent to the server.
     */
    String latLngFromString, latLngToString, currentLatLngString, longLatPick, longLatEnd;
    Context context;
    /**
     * Runs for one minute after startTogether. If the rider has not confirmed by then, onFinish
     * sends the payment request on the rider's behalf.
     */
    CountDownTimer timeCounterForStartTrip;
    String driverName, driverImage, driverAge, driverGender, response = "";
    String group_id, group_income, price;
    String vehicle_model, car_image, route, rf_fee, acceptedQPStatus;
    private ProgressDialog pd;
    /**
     * Set just before the payment POST is sent and cleared in both response callbacks. While it is
     * set, sendWalletPaymentRequest returns true at once without sending a second request.
     */
    private boolean paymentRequestPending = false;
    TextView titleTextView;
    /**
     * Only the value "show" makes showDriverProfile display the rating bar. driver_rating must
     * then parse as a float.
     */
    String review_status = "hide";
    String driver_rating = "0.00", review_count, driver_group_id, price_in_driver_currency, driver_currency, rider_currency, rider_group_id, group_status;
    ImageLoaderHelper imageload;
    /**
     * Each marker is replaced, never moved: the old marker is removed before the new one is added,
     * so each field points at the one marker currently on the map, or is null before the first
     * draw.
     */
    Marker markerFrom = null, driverMarker = null, markerTo = null, markerPick = null;
    /**
     * One-shot flags in trackDriver: they let each camera move or alert happen once per activity.
     */
    private boolean updatedZoomLevel = false, reachedNearDriver = false, reachedNearDropLocation = false;
    /**
     * Inserted as the first path segment of every socket request path built here.
     */
    public String ApiDir = "v7";
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * startTogetherConfirm becomes true only after a successful payment response. Until then it
     * lets the timer and the OK button send a payment request. isDrawnCurrentPick limits the
     * dotted rider-to-pickup line to one draw.
     */
    boolean mUpdatesRequested = false, showConnectionEstablishedMsg = false, showDisconnectMessage = false, startTogetherConfirm = false, isDrawnCurrentPick = false;
    ScheduledExecutorService scheduler;
    /**
     * Overwritten by every DrawMap call with the last parsed coordinates.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * qpStatus is fixed by whichever source first sets qpChecked to 1: the qp_candidate extra
     * (only when it is "yes"), qp_status in a location ack, or the distance check in trackDriver.
     * Later sources cannot change it. While qpStatus is true, the connection-established and
     * reached alerts are not shown.
     */
    boolean qpStatus = false;
    int qpChecked = 0;

    /**
     * Counts "Not connected" replies from the Track Driver event. It resets when the lost alert is
     * shown or when the first success after a loss shows the established alert.
     */
    private int connectionLostCounter = 0;
    /**
     * Request code handed to requestPermissions in checkAndRequestPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private static final int RESULT_Call_PHONE = 133, REQUEST_APP_SETTINGS = 168;
    /**
     * showNetworkDisconnectionAlert acts as a latch in runScheduledTask. inRideStarted is set once
     * confirmTrip gets its acknowledgement, and from then on it stops the network-loss alert.
     */
    boolean showNetworkDisconnectionAlert = false, inRideStarted = false;

    /**
     * Creates the socket at construction. A URISyntaxException from the server URL is rethrown
     * unchecked, so a malformed URL fails activity creation instead of leaving mySocket null.
     */
    public TrackDriverActivity() {
        try {
            mySocket = IO.socket(NetworkHelper.serverUrl("http://203.0.113.10"));
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

        // Total 60000 ms with one-second ticks. The ticks do nothing; only onFinish acts.
        timeCounterForStartTrip = new CountDownTimer(60000 * 1, 1000) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                // If the trip is still unconfirmed when the minute ends, the payment request is
                // sent. sendWalletPaymentRequest returns false only when there is no network. In
                // that case the timer restarts, so the request is retried every 60 seconds until
                // it can be sent.
                if(startTogetherConfirm == false){
                    if(!sendWalletPaymentRequest()){
                        timeCounterForStartTrip.cancel();
                        timeCounterForStartTrip.start();
                    }
                }

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_track_driver_layout);
        context = getApplicationContext();
        TextView nameTextView = (TextView) findViewById(R.id.nameTextView);
        TextView genderAndAgeTextView = (TextView) findViewById(R.id.genderAndAgeTextView);
        ImageView driverProfileImageView = (ImageView) findViewById(R.id.driverProfileImage);
        imageload = new ImageLoaderHelper();

        // The starting intent must carry these extras and the flaggedDriver map. If the bundle or
        // the map is missing, onCreate stops with an exception.
        Bundle showMap = getIntent().getExtras();
        titleTextView = (TextView) findViewById(R.id.titleText);

        latLngToString = showMap.getString("latLngToString");
        latLngFromString = showMap.getString("latLngFromString");
        ride_id =  showMap.getString("ride_id");
        longLatPick =  showMap.getString("lngLatFromString");
        longLatEnd =  showMap.getString("lngLatToString");

        user_id = ProfileCompletenessChecker.GetUserId(this);
        access_token = ProfileCompletenessChecker.GetAccessToken(this);

        // The map arrives asynchronously in onMapReady, which calls stupMap. Nothing drawn on the
        // map can happen before that.
        mapView = (MapFragment) getFragmentManager().findFragmentById(R.id.mapSector);
        mapView.getMapAsync(this);
        mapView.setRetainInstance(true);
        response = showMap.getString("acceptResponse");

        // Map of driver and pricing strings chosen on the previous screen. All the driver, price
        // and group fields below are read from it.
        connectedDriverInfo = (HashMap<String, String>) getIntent().getSerializableExtra("flaggedDriver");
        trackUserId = connectedDriverInfo.get("driver_id");
        driverName =connectedDriverInfo.get("first_name");

        nameTextView.setText(driverName);
        driverAge =connectedDriverInfo.get("age_group");
        driverImage =connectedDriverInfo.get("photo");
        driverGender =connectedDriverInfo.get("sex");
        group_income = connectedDriverInfo.get("group_income");
        price = connectedDriverInfo.get("price");
        vehicle_model =connectedDriverInfo.get("vehicle_model");
        car_image =connectedDriverInfo.get("car_image");
        rf_fee = connectedDriverInfo.get("rf_fee");

        // If qp_candidate is absent, toString on null throws, and the catch turns that into an
        // empty string. For example, "Yes" lowercases to "yes" and sets the qp latch at once,
        // while "" or "no" leaves it open for later sources.
        try {
            acceptedQPStatus = connectedDriverInfo.get("qp_candidate").toString();
        }catch (Exception e){
            acceptedQPStatus = "";
        }

        Log.e("acceptedQPStatus: ", acceptedQPStatus);

        if(acceptedQPStatus.toLowerCase().contentEquals("yes")){
            qpChecked = 1;
            qpStatus = true;
        }
        group_status = connectedDriverInfo.get("group_status");
        driver_group_id =connectedDriverInfo.get("driver_group_id");
        price_in_driver_currency =connectedDriverInfo.get("price_in_driver_currency");
        driver_currency =connectedDriverInfo.get("driver_currency");
        // Uppercased so the currency code sent with the payment is in capitals whatever case the
        // profile stores.
        rider_currency = ProfileCompletenessChecker.GetCurrency(this).toUpperCase();
        rider_group_id = connectedDriverInfo.get("rider_group_id");

        genderAndAgeTextView.setText(driverGender+" "+driverAge+" "+getResources().getString(R.string.lebel_years_old));
        imageload.LoadImage(this, driverImage, driverProfileImageView);

        // Unlike qp_candidate, these three keys are read without a guard, so the map has to
        // contain them.
        review_status = connectedDriverInfo.get("review_status").toString();
        driver_rating = connectedDriverInfo.get("driver_rating").toString();
        review_count = connectedDriverInfo.get("review_count").toString();

        // Parses the acceptResponse extra. The fields are read in order, and a JSONException is
        // swallowed, so a missing key leaves that field and every later field null. For example,
        // without "polyline", route, driverPhone and connectedTripInfo all stay null.
        try {
            JSONObject rideInfo = new JSONObject(response);
            trip_id = rideInfo.getString("trip_id");
            route = rideInfo.getString("polyline");
            driverPhone = rideInfo.getString("driverPhone");
            connectedTripInfo = rideInfo.getJSONObject("tripInfo").toString();
        } catch (JSONException e) {
        }

        // Only warns the rider. The rest of onCreate still runs, and the socket and location
        // clients are set up anyway.
        if (!NetworkHelper.haveNetworkConnection(context)) {
            title = getResources().getString(R.string.error_network_internet_title);
            message = getResources().getString(R.string.error_app_internet_message);
            showNoConnectionAlert(title, message);
        }

        // When Play services are unavailable, the error dialog is shown and mGoogleApiClient stays
        // null. The null checks in stupMap and onDestroy then skip location updates.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        if (status != ConnectionResult.SUCCESS) {
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();

        } else {
            // Location request with a 2 s interval and a 1 s fastest interval, used only if a
            // location callback ran before the reassignment below. mUpdatesRequested is reset
            // here.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(2000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(1000);
            mUpdatesRequested = false;

            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }

        // Created before the map is ready, so the task scheduled from stupMap always has an
        // executor. It is single-threaded, so location sends never overlap.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        initSocketTasks();

        // Replaces the request built above. Connection callbacks arrive after onCreate returns, so
        // onConnected and stupMap ask for updates every 10 s, no faster than every 1 s.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(1000);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map before stupMap draws on it. handleNewLocation and trackDriverLocation do
        // nothing on the map while this is null.
        mGoogleMap = googleMap;
        stupMap();
    }


    /**
     * Registers the four ride events before calling connect, so no event can arrive unhandled. The
     * connect and disconnect handlers do nothing.
     */
    public void initSocketTasks(){

        mySocket.on("Track Driver", trackDriver);
        mySocket.on("startTogether", startTogether);
        mySocket.on("endTrip", endTrip);
        mySocket.on("Cancel Drive", cancelDriveRequest);
        mySocket.on(Socket.EVENT_CONNECT,new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }
        });
        mySocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }
        });
        mySocket.connect();
    }

    @Override
    protected void onDestroy() {
        // Repeats the teardown the exit dialogs perform, so an activity destroyed any other way
        // also stops the socket, the 4-second task and the timer. Location updates are removed
        // only when the API client exists and is connected.
        super.onDestroy();

        mySocket.disconnect();
        mySocket.off("Track Driver", trackDriver);
        mySocket.off("startTogether", startTogether);
        mySocket.off("endTrip", endTrip);
        mySocket.off("Cancel Drive", cancelDriveRequest);

        scheduler.shutdownNow();

        timeCounterForStartTrip.cancel();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Opens the dialer prefilled with driverPhone. ACTION_DIAL needs no CALL_PHONE permission,
     * because the user still places the call. resetButton keeps double taps from opening it twice.
     */
    public void callDriver(View view){
        resetButton(view);

        if ((Build.VERSION.SDK_INT) > 22){
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + driverPhone));
            startActivity(callIntent);
        }
        else {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + driverPhone));
            startActivity(callIntent);
        }

    }


    /**
     * Returns true when CALL_PHONE is already granted. Otherwise it asks for it and returns false,
     * and the answer arrives in onRequestPermissionsResult with REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    private boolean checkAndRequestPermissions() {
        int CallPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (CallPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    public void runScheduledTask(){
        // Starts at once and then repeats every 4 seconds on the scheduler thread until
        // shutdownNow. Each run either sends the rider's location or, on a network loss, may show
        // one alert.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (NetworkHelper.haveNetworkConnection(TrackDriverActivity.this)) {
                    Log.e("Network status: ", "Network available");
                    // Arms the latch. Only a run that has seen the network can raise the next loss
                    // alert, so each change from connected to disconnected shows at most one
                    // alert, and none shows once the ride has started.
                    showNetworkDisconnectionAlert = true;

                    sendLocationToServer();

                } else if(showNetworkDisconnectionAlert && (!inRideStarted)){
                    Log.e("Network status: ", "Network unavailable");
                    showNetworkDisconnectionAlert = false;
                    final String title = getResources().getString(R.string.error_network_internet_title);
                    final String message = getResources().getString(R.string.error_app_internet_message);

                    // The check runs on the scheduler thread, but dialogs must be created on the
                    // UI thread, so the alert is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlert(title, message);
                        }
                    });


                }

            }
        }, 0, 4, TimeUnit.SECONDS);
    }

    /**
     * Called from the scheduler thread every 4 seconds. It does nothing until handleNewLocation
     * has stored a first fix in currentLatLngString.
     */
    public void sendLocationToServer(){
        Log.e("sendLocationToServer", "called");
        if(FieldValidator.stringNotNull(currentLatLngString)) {
            // Builds a request path, not an HTTP URL. For example, with ApiDir "v7" and a fix at
            // lat 12.5, lng 77.6, it starts "/v7/location?location=77.6,12.5&tracked_user_id="
            // followed by the driver id. current_index is always -1 here.
            String emit2 = String.format("/%s/location?location=%s&tracked_user_id=%s&sector=%s&user_id=%s&access_token=%s&current_index=%d&trip_id=%s&ride_id=%s&carrier=%s", ApiDir, currentLatLngString, trackUserId, "rider", user_id, access_token, -1, trip_id, ride_id, "android");

            JSONObject getTokens = new JSONObject();
            try {
                getTokens.put("url", emit2);

                // The acknowledgement carries the server's reply to this location send. It is
                // handled on the UI thread because it changes map markers and qp fields.
                Ack ack = new Ack() {
                    @Override
                    public void call(final Object... args) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                JSONObject resObj = (JSONObject) args[0];

                                try {
                                    JSONObject bodyObj = resObj.getJSONObject("body");
                                    String response = bodyObj.getString("status");

                                    // The driver's position is used only when body.status is
                                    // "success" in any letter case. Any missing key throws
                                    // JSONException, and the reply is then dropped silently.
                                    if (response.toLowerCase().contentEquals("success")) {

                                        JSONObject locationObj = bodyObj.getJSONObject("data");
                                        String lat = locationObj.getString("lat");
                                        String lng = locationObj.getString("long");

                                        double curLat = Double.parseDouble(lat);
                                        double curLong = Double.parseDouble(lng);

                                        // Fixes qpStatus from the first qp_status of "yes" or "no"
                                        // that arrives while the latch is open. Any other value
                                        // leaves the latch open.
                                        String qpStatusValue = locationObj.getString("qp_status");
                                        Log.e("qpStatusValue", qpStatusValue);
                                        if(qpStatusValue.contentEquals("yes") || (qpStatusValue.contentEquals("yes"))){
                                            if(qpChecked == 0) {
                                                qpStatus = true;
                                                qpChecked = 1;
                                            }
                                        }

                                        if(qpStatusValue.contentEquals("no") || (qpStatusValue.contentEquals("no"))){
                                            if(qpChecked == 0) {
                                                qpStatus = false;
                                                qpChecked = 1;
                                            }
                                        }

                                        // Moves the driver marker to the coordinates from data.lat
                                        // and data.long.
                                        trackDriverLocation(curLat, curLong);
                                    }


                                } catch (JSONException e) {

                                }
                            }
                        });
                    }
                };
                // Sends the path as {"url": path} on the "get" event. The reply comes back through
                // the ack above, not through a named event.
                mySocket.emit("get", getTokens, ack);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called from onMapReady. It sets up map controls, draws the route and the three ride markers,
     * fits the camera, and then starts the 4-second location task.
     */
    public void stupMap() {
        try {

            // If neither location permission is granted, the method returns here. The map is then
            // not drawn and runScheduledTask is never reached.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            PendingResult<Status> pendingResult = null;
            // Location updates are asked for here only if the API client has already connected.
            // Otherwise onConnected asks for them when the connection completes.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                pendingResult = LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient,
                        mLocationRequest,
                        this
                );
            }

            // The built-in blue dot stays off. handleNewLocation shows the rider instead, by
            // moving markerFrom to each fix.
            mGoogleMap.setMyLocationEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            mGoogleMap.getUiSettings().setCompassEnabled(true);
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
            mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);

            // A failed update request that the user can resolve starts the resolution dialog with
            // request code 100. A success needs no action.
            if (pendingResult != null) pendingResult.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status result) {
                    if (result.isSuccess()){

                    } else {
                        if (result.hasResolution()) {
                            try {
                                result.startResolutionForResult(TrackDriverActivity.this, 100);

                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            // Clears any earlier drawing before the route polyline and markers are added.
            mGoogleMap.clear();
            DrawPolyline(route, Color.BLUE);
            DrawMap(latLngFromString, 0);
            DrawMap(latLngToString, 1);
            // Adds a pick-point marker at the same pickup coordinates as markerFrom.
            // handleNewLocation later moves markerFrom to the rider's live position, while
            // markerPick stays at the pickup.
            DrawMap(latLngFromString, 2);

            // Fits the camera to pickup and drop with 60 px padding a moment after the markers are
            // added. It is skipped if DrawMap failed to create either marker.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<Marker> markers = new ArrayList<Marker>();
                    if(markerFrom != null && markerTo != null){
                        markers.add(markerFrom);
                        markers.add(markerTo);
                        CameraUpdate(markers, 60);

                    }
                }
            }, 100);

        }catch (Exception e){
            // Any exception while drawing is only logged. runScheduledTask below still runs,
            // unless the permission check above returned early.
            e.printStackTrace();
        }

        runScheduledTask();
    }

    /**
     * Disables the tapped view for one second and then re-enables it on the main thread, so
     * repeated taps within that second do nothing.
     */
    private void resetButton(final View v){
        v.setEnabled( false );

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 1000);
    }


    /**
     * Parses "lat,lng" and places one of three markers: 0 for pickup, 1 for drop, 2 for pick
     * point. Any other type adds nothing. For example, "12.5,77.6" gives latitude 12.5 and
     * longitude 77.6. A null or malformed string is caught and logged, and no marker changes.
     */
    public void DrawMap(String latLng, int marker_type) {
        try {
            String []pickLatLng = latLng.split(",");
            latitude = Double.parseDouble(pickLatLng[0]);
            longitude = Double.parseDouble(pickLatLng[1]);

            MarkerOptions markerOptions = new MarkerOptions().
                    position(new LatLng(latitude, longitude)).title("").draggable(false);

            if (marker_type == 0) {

                if (markerFrom != null) {
                    markerFrom.remove();
                }

                markerOptions.title(getString(R.string.map_from_location));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from_rider));
                markerFrom = mGoogleMap.addMarker(markerOptions);

            } else if (marker_type == 1) {

                if (markerTo != null) {
                    markerTo.remove();
                }

                markerOptions.title(getString(R.string.map_to_location));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to_rider));
                markerTo = mGoogleMap.addMarker(markerOptions);
            }else if (marker_type == 2) {
                if (markerPick != null) {
                    markerPick.remove();
                }

                markerOptions.title(getString(R.string.pick_point));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_pick_rider));
                markerPick = mGoogleMap.addMarker(markerOptions);
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fits the camera to the bounding box of the given markers. The caller must pass at least one
     * marker, because LatLngBounds.Builder.build throws when no point was included.
     */
    public void CameraUpdate(List<Marker> markers, int DEFAULT_PADDING) {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (int i = 0; i < markers.size(); i++) {
            b.include(markers.get(i).getPosition());
        }

        LatLngBounds bounds = b.build();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;

        // width/3 is integer division, so Math.round changes nothing. For example, a 1080 px wide
        // screen gives 360 * 2 = 720, and a 1000 px screen gives 333 * 2 = 666. The bounds are
        // fitted into a square of that many pixels with the given padding.
        int size = Math.round(width/3) * 2;
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, size, size, DEFAULT_PADDING);

        mGoogleMap.animateCamera(cu);
    }


    /**
     * Passes the route string from the accept response through MapHelper.decode and draws the
     * resulting points in the given colour with a MapHelper bound to the current map.
     */
    public void DrawPolyline(String route, int color) {
        List<LatLng> polylineList = MapHelper.decode(route);
        MapHelper mapHelper = new MapHelper(mGoogleMap);
        mapHelper.drawPolyline(polylineList, color);
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // May be null when the device has no recent fix. In that case the first marker update
        // waits for onLocationChanged.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        if (currentLocation != null) {
            handleNewLocation(currentLocation);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}

    /**
     * Fired at the interval set by mLocationRequest while updates are active.
     */
    @Override
    public void onLocationChanged(Location location) {
        handleNewLocation(location);
    }



    /**
     * Stores the rider's position for the server, then replaces markerFrom with a marker at that
     * position. The first time the map is ready, it also draws one dotted line from the rider to
     * the pickup.
     */
    public void handleNewLocation(Location location) {
        double currentLatitude = location.getLatitude();
        double currentLongitude = location.getLongitude();
        // Longitude comes first. For example, lat 12.5 and lng 77.6 give "77.6,12.5", which
        // sendLocationToServer and confirmTrip send as is.
        currentLatLngString = (String.valueOf(currentLongitude) + "," + String.valueOf(currentLatitude));
        currentLatLng = new LatLng(currentLatitude, currentLongitude);

        // Before onMapReady, only the position is stored. This way the location task still has a
        // value to send.
        if(mGoogleMap == null) {
            return;
        }

        if(markerFrom != null) {
            markerFrom.remove();
        }

        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(currentLatitude, currentLongitude)).title(getString(R.string.map_from_location)).draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from_rider));
        markerFrom = mGoogleMap.addMarker(markerOptions);

        if(isDrawnCurrentPick == false){
            // The pickup extra is "lat,lng", the reverse of currentLatLngString. For example,
            // "12.5,77.6" puts the pickup at lat 12.5, lng 77.6. An empty part becomes 0.0.
            String []pickLatLng = latLngFromString.split(",");
            double pickup_lat, pickup_lng;

            if(FieldValidator.stringNotNull(pickLatLng[0]))
                pickup_lat = Double.parseDouble(pickLatLng[0]);
            else
                pickup_lat = 0.0;

            if(FieldValidator.stringNotNull(pickLatLng[0]))
                pickup_lng = Double.parseDouble(pickLatLng[1]);
            else
                pickup_lng = 0.0;

            LatLng pickLocation = new LatLng(pickup_lat, pickup_lng);
            MapHelper mapHelper = new MapHelper(mGoogleMap);
            mapHelper.drawDottedPolyline(currentLatLng, pickLocation, Color.BLUE);

            // Set only after a successful draw, so a fix that arrives before the map is ready does
            // not use up the one line.
            isDrawnCurrentPick = true;
        }
    }

    /**
     * Warns about a missing connection. Settings opens the system Wi-Fi screen, and Cancel just
     * closes the dialog.
     */
    private void showNoConnectionAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Setting Dialog Title
        builder.setTitle(title);

        // Setting Dialog Message
        builder.setMessage(message);

        // The rider must pick one of the two buttons to close the dialog.
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to the superclass. It shows the same close confirmation as the
        // on-screen back button, so leaving always goes through that dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCloseAlert();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void OnBackButtonClick(View view){
        resetButton(view);
        showCloseAlert();
    }

    /**
     * Asks whether to leave the ride. Yes tears down the socket listeners and the 4-second task,
     * finishes this screen and opens HomeActivity. No only closes the dialog.
     */
    private void showCloseAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alert_ride_cancel);

        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Disconnects and removes the four listeners before finishing, so no late event or
                // scheduled send runs against a closing activity.
                mySocket.disconnect();

                mySocket.off("Track Driver", trackDriver);
                mySocket.off("startTogether", startTogether);
                mySocket.off("endTrip", endTrip);
                mySocket.off("Cancel Drive", cancelDriveRequest);

                scheduler.shutdownNow();

                finish();

                Intent nextPage = new Intent(TrackDriverActivity.this, HomeActivity.class);
                nextPage.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // CLEAR_TOP means an existing HomeActivity is brought back and every activity
                // above it is closed, instead of a new copy being stacked.
                nextPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nextPage);
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    private void showAlert(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Handles a cancellation pushed by the server. Socket callbacks arrive off the main thread, so
     * the payload is handled inside runOnUiThread.
     */
    public Emitter.Listener cancelDriveRequest	= new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Expects "message" and "ride_id". If either is missing, the JSONException is
                    // logged and no dialog appears.
                    JSONObject obj = (JSONObject)args[0];
                    Log.e("cancelRideRes: ", obj.toString());

                    try {
                        String title = getResources().getString(R.string.alert);
                        String message = obj.getString("message");
                        String ride_id = obj.getString("ride_id");

                        showDriveCancelAlert(title, message, ride_id);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    };

    /**
     * Non-cancellable notice with a single OK. OK performs the same teardown and navigation to
     * HomeActivity as the close dialog.
     */
    private void showDriveCancelAlert(String title, String message, final String ride_id){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mySocket.disconnect();

                mySocket.off("Track Driver", trackDriver);
                mySocket.off("startTogether", startTogether);
                mySocket.off("endTrip", endTrip);
                mySocket.off("Cancel Drive", cancelDriveRequest);

                scheduler.shutdownNow();

                dialog.dismiss();
                finish();

                Intent nextPage = new Intent(TrackDriverActivity.this, HomeActivity.class);
                nextPage.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                nextPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nextPage);
            }
        });

        builder.show();
    }

    /**
     * Handles driver updates pushed on "Track Driver". The reply is either "Not connected", which
     * counts toward the lost-connection alert, or a success that carries the driver's position and
     * distance.
     */
    public Emitter.Listener trackDriver	= new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject obj = (JSONObject)args[0];
                    Log.e("trackRider Response: ", obj.toString());
                    String response = null;

                    try {
                        response = obj.getString("response");

                        if(response.contentEquals("Not connected")){
                            connectionLostCounter ++;

                            // The lost alert fires on exactly the seventh count while no lost
                            // alert is active, and the counter then restarts. If a lost alert is
                            // already active, the counter keeps rising past 7 without another
                            // alert until a success resets it.
                            if(connectionLostCounter == 7){
                                if(!showDisconnectMessage) {
                                    showConnectionEstablishedMsg = false;
                                    showDisconnectMessage = true;

                                    String title = getResources().getString(R.string.alert_connection_lost_title);
                                    String message = getResources().getString(R.string.alert_connection_lost_message_rider);
                                    showAlert(title, message);

                                    connectionLostCounter = 0;
                                }
                            }
                        } else if(response.toLowerCase().contentEquals("success")){
                            // Only is_hailed "1" is handled. Any other value ignores the success
                            // reply.
                            String inRide = obj.getString("is_hailed");
                            if(inRide.contentEquals("1")){


                                try{
                                    // distance, lat, long and qp_distance_unit must all be numeric
                                    // strings. For example, "350.0" parses, but a qp_distance_unit
                                    // of "50.5" makes Integer.parseInt throw, which skips the rest
                                    // of this update.
                                    double distance = Double.parseDouble(obj.getString("distance"));

                                    // Closes the qp latch as true when the driver is within
                                    // qp_distance_unit, and only if no earlier source has set it.
                                    if(distance <= Integer.parseInt(obj.getString("qp_distance_unit"))) {
                                        if(qpChecked == 0) {
                                            qpStatus = true;
                                            qpChecked = 1;
                                        }
                                    }

                                    double curLat = Double.parseDouble(obj.getString("lat"));
                                    double curLong = Double.parseDouble(obj.getString("long"));

                                    // Redraws the drop marker on every update, then moves the
                                    // driver marker to the reported position.
                                    DrawMap(latLngToString, 1);
                                    trackDriverLocation(curLat, curLong);

                                    Log.e("Before qpStatusValue", "Come here first");
                                    // Shows the established alert once after start-up or after a
                                    // lost alert. It also clears the lost state and counter so
                                    // that a later loss is counted from zero. The message is
                                    // skipped while qpStatus is true.
                                    if(!showConnectionEstablishedMsg){
                                        showConnectionEstablishedMsg = true;
                                        showDisconnectMessage = false;
                                        connectionLostCounter = 0; // a later loss is counted afresh

                                        String title = getResources().getString(R.string.alert_connection_established_title);
                                        String message = getResources().getString(R.string.alert_connection_established_msg_rider);

                                        if(!qpStatus)
                                            showAlert(title, message);
                                    }

                                    // The first time all three markers exist, fits the camera to
                                    // rider, drop and driver with 60 px padding.
                                    if(!updatedZoomLevel && markerFrom != null && driverMarker != null && markerTo != null){
                                        updatedZoomLevel = true;

                                        List<Marker> markers = new ArrayList<Marker>();
                                        markers.add(markerFrom);
                                        markers.add(markerTo);
                                        markers.add(driverMarker);
                                        CameraUpdate(markers, 60);
                                    }

                                    // Below 500, zooms once to just the rider and driver with 100
                                    // px padding. This happens only after the three-marker fit
                                    // above has run.
                                    if(distance < 500){
                                        if(!reachedNearDriver && updatedZoomLevel && (markerFrom != null) && (driverMarker != null)){
                                            reachedNearDriver = true;

                                            List<Marker> markers = new ArrayList<Marker>();
                                            markers.add(markerFrom);
                                            markers.add(driverMarker);
                                            CameraUpdate(markers, 100);
                                        }
                                    }

                                    // At 100 or less, zooms to rider and driver once more and
                                    // shows the reached alert unless qpStatus is true. One update
                                    // with distance 80 meets both checks, so both zooms run in
                                    // turn.
                                    if(distance <= 100){
                                        if(!reachedNearDropLocation && (markerFrom != null) && (driverMarker != null)){
                                            reachedNearDropLocation = true;

                                            List<Marker> markers = new ArrayList<Marker>();
                                            markers.add(markerFrom);
                                            markers.add(driverMarker);
                                            CameraUpdate(markers, 100);

                                            String title = getResources().getString(R.string.alert_reached_endlocation_title_rider);
                                            String message = getResources().getString(R.string.alert_reached_endlocation_message_rider);

                                            if(!qpStatus)
                                                showAlert(title, message);
                                        }
                                    }
                                } catch (NumberFormatException ex){
                                    System.out.println("Could not parse " + ex);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    };

    /**
     * Handles the server's trip-ended event. A success shows the server's "msg" in the end dialog,
     * and any other reply or missing key is ignored.
     */
    public Emitter.Listener endTrip	= new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject obj = (JSONObject)args[0];
                    String response = null;

                    try {
                        response = obj.getString("response");

                        if(response.toLowerCase().contentEquals("success")){
                            String title = getResources().getString(R.string.alert_trip_ended_title);
                            String message = obj.getString("msg");
                            showEndAlert(title, message);

                        }
                    }catch (JSONException e) {

                    }
                }
            });
        }
    };


    /**
     * Handles the driver starting the trip. It acknowledges the event, starts the one-minute
     * timer, and then either asks the rider to confirm or pays at once when nothing is owed.
     */
    public Emitter.Listener startTogether	= new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject obj = (JSONObject)args[0];
                    String response = null;

                    try {
                        response = obj.getString("response");

                        if(response.toLowerCase().contentEquals("success")){
                            String title = getResources().getString(R.string.start_ride);
                            String message = getResources().getString(R.string.alert_start_ride_confirm);

                            // Tells the server the event arrived. It is emitted without an ack, so
                            // no reply is handled.
                            String emit2 = String.format("/%s/send-acknowledge?tracked_user_id=%s&sector=%s&user_id=%s", ApiDir, trackUserId, "starttrip", user_id);
                            JSONObject getTokens = new JSONObject();
                            try {
                                getTokens.put("url", emit2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            mySocket.emit("get", getTokens);

                            // The timer sends the payment automatically if the rider has not
                            // confirmed within a minute.
                            timeCounterForStartTrip.start();

                            try{
                                double price_value = Double.parseDouble(price);
                                double currency_value = Double.parseDouble(rf_fee);
                                // price plus rf_fee decides the path. For example, "12.00" and
                                // "1.50" give 13.5, which is above zero, so the confirm dialog is
                                // shown. "0" and "0" give 0, so the payment is sent at once and
                                // the timer is cancelled once sendWalletPaymentRequest reports it
                                // went out.
                                double total_amount = price_value + currency_value;

                                if(total_amount > 0){
                                    showRideStartAlert(title, message);
                                }else{
                                    // Calls Wallet payment
                                    if(sendWalletPaymentRequest()){
                                        timeCounterForStartTrip.cancel();
                                    }
                                }

                            } catch (NumberFormatException ex){
                                // If either value is not numeric, the rider is asked to confirm as
                                // in the paid case.
                                showRideStartAlert(title, message);
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Non-cancellable confirm dialog. OK stops the timer and sends the payment, unless the trip is
     * already confirmed.
     */
    private void showRideStartAlert(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // With no network, this only shows the connection alert. The timer keeps running,
                // so it can retry the payment when it finishes.
                if (!NetworkHelper.haveNetworkConnection(context)) {
                    String title = getResources().getString(R.string.error_network_internet_title);
                    String message = getResources().getString(R.string.error_app_internet_message);
                    showNoConnectionAlert(title, message);
                } else {
                    // Cancelled before sending so the timer cannot fire a second request.
                    // paymentRequestPending would also stop a repeat while one is in flight.
                    timeCounterForStartTrip.cancel();

                    if(startTogetherConfirm == false){
                        if(sendWalletPaymentRequest()){
                            dialog.dismiss();
                        }
                    }
                }
            }

        });

        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Map<String, Integer> perms = new HashMap<>();
        // CALL_PHONE defaults to granted and is then overwritten by the actual result. An empty
        // grantResults array skips everything.
        perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);

        if (grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);

            if (perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                //Call Phone Permission Grant
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + driverPhone));
                startActivity(callIntent);

            }else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                String message;
                message = getPermissionName(Manifest.permission.CALL_PHONE) + " " +getResources().getString(R.string.single_permission);
                showDialogOK(message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        checkAndRequestPermissions();
                                        dialog.dismiss();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });

                } else {
                    Log.e(TAG , "never ask again ");
                    // Reached when the rider chose never ask again. Only the app settings page can
                    // grant the permission now.
                    String message = getPermissionName(Manifest.permission.CALL_PHONE) + " " +getResources().getString(R.string.single_app_setting);
                    explain(message);


                }
            }
    }


    /**
     * Takes the third dot-separated part. For example, "android.permission.CALL_PHONE" gives
     * "CALL_PHONE".
     */
    private String getPermissionName(String permission) {
        String requestPermission;
        requestPermission = permission.split("\\.")[2];

        return  requestPermission;
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument:
     * BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), okListener)
                .setNegativeButton(getResources().getString(R.string.cancel), okListener)
                .create()
                .show();
    }

    /**
     * Yes opens this package's application details screen in system settings, using
     * REQUEST_APP_SETTINGS as the request code.
     */
    private void explain(String msg) {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.lantetix.main"));
                        startActivityForResult(intent, REQUEST_APP_SETTINGS);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Shown when the trip ends. Its only button tears down the socket listeners and the 4-second
     * task, finishes this screen and opens HomeActivity.
     */
    private void showEndAlert(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                mySocket.disconnect();

                mySocket.off("Track Driver", trackDriver);
                mySocket.off("startTogether", startTogether);
                mySocket.off("endTrip", endTrip);
                mySocket.off("Cancel Drive", cancelDriveRequest);

                scheduler.shutdownNow();

                if(startTogetherConfirm == true){
                    finish();

                    Intent nextPage = new Intent(TrackDriverActivity.this, HomeActivity.class);
                    nextPage.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    nextPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nextPage);
                }else {
                    finish();

                    Intent nextPage = new Intent(TrackDriverActivity.this, HomeActivity.class);
                    nextPage.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    nextPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nextPage);
                }
            }
        });

        builder.show();
    }

    private void showRatingPopUp(){
        Intent intent = new Intent(this, RatingActivity.class);
        Bundle pvtBundle = new Bundle();
        pvtBundle.putString("trip_id", trip_id);
        pvtBundle.putString("ride_id", ride_id);
        pvtBundle.putString("sector", "rider");
        intent.putExtras(pvtBundle);
        finish();
        startActivity(intent);
    }

    /**
     * Records the driver's position even before the map is ready. Once the map exists, it replaces
     * driverMarker with a marker at that position.
     */
    public void trackDriverLocation(double latitude, double longitude){
        driverCurrentLatLng = new LatLng(latitude, longitude);
        if(mGoogleMap == null) return;

        if(driverMarker != null) {
            driverMarker.remove();
        }

        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude)).title(getString(R.string.pick_point)).draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from));
        driverMarker = mGoogleMap.addMarker(markerOptions);
    }


    /**
     * Tells the server the rider is starting the trip together with the driver, sending the
     * rider's current "lng,lat". It runs only from onResponseLoaded after a successful payment.
     */
    public void confirmTrip(){
        String emit2 = String.format( "/%s/start-together?ride_id=%s&trip_id=%s&user_id=%s&access_token=%s&sector=%s&carrier=%s&current_location=%s",
                ApiDir, ride_id, trip_id, trackUserId, ProfileCompletenessChecker.GetAccessToken(this), "rideconfirm", "android", currentLatLngString);

        JSONObject getTokens = new JSONObject();
        try {
            getTokens.put("url", emit2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Ack ack = new Ack() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        JSONObject resObj = (JSONObject) args[0];

                        try {
                            // Set as soon as any acknowledgement arrives, before the reply is
                            // checked. This silences the network-loss alert in runScheduledTask
                            // for the rest of the activity.
                            inRideStarted = true;
                            JSONObject bodyObj = resObj.getJSONObject("body");
                            String response = bodyObj.getString("status");

                            // On success, fits the camera to rider, drop and driver with 60 px
                            // padding when all three markers exist.
                            if (response.toLowerCase().contentEquals("success")) {
                                List<Marker> markers = new ArrayList<Marker>();
                                if (markerFrom != null && driverMarker != null && markerTo != null) {
                                    markers.add(markerFrom);
                                    markers.add(markerTo);
                                    markers.add(driverMarker);
                                    CameraUpdate(markers, 60);
                                }

                            }

                            // Runs whenever body and status parse, whatever the status value. A
                            // reply without them leaves the title unchanged.
                            titleTextView.setText(R.string.rider_destination);
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        };
        mySocket.emit("get", getTokens, ack);
    }


    /**
     * Sends the trip payment over HTTP and returns true if a request is now in flight. It returns
     * false only when there is no network, in which case it shows the no-connection alert. The
     * callers rely on this to decide whether to cancel or restart the timer.
     */
    public boolean sendWalletPaymentRequest(){
        // A request already in flight counts as sent, so the timer and the OK button cannot start
        // a second one.
        if (paymentRequestPending) {
            return true;
        }
        if (!NetworkHelper.haveNetworkConnection(context)) {
            showNoConnectionAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_app_internet_message));
            return false;
        }

        // Stays up until onResponseLoaded or onErrorLoaded dismisses it.
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));

        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", user_id);
        param.put("access_token", access_token);
        param.put("rider_id", user_id);
        param.put("driver_id", trackUserId);
        param.put("amount", price);
        param.put("ride_id", ride_id);
        param.put("trip_id", trip_id);
        param.put("group_income", group_income);
        param.put("driver_group_id", driver_group_id);
        param.put("rider_group_id", rider_group_id);
        param.put("rf_fee", rf_fee);
        param.put("price_in_driver_currency", price_in_driver_currency);
        param.put("driver_currency", driver_currency);
        param.put("rider_currency", rider_currency);

        // group_status is sent only when it is not "O", not "0" and not empty. For example, "A" is
        // sent, while "0" is left out.
        if(!group_status.contentEquals("O") && !group_status.contentEquals("0") && FieldValidator.stringNotNull(group_status))
            param.put("group_status", group_status);

        // Set before the request is dispatched so that any call made while it is in flight returns
        // early.
        paymentRequestPending = true;
        NetworkHelper networkHelper = new NetworkHelper(this, getBaseContext());
        // The request name "Payment Confirm" is what onErrorLoaded checks to offer a retry instead
        // of a plain alert.
        networkHelper.getDataFromServer(context, "http://203.0.113.10/v7/trip-payment", LanteTixConstants.POST, param, "Payment Confirm");

        return true;
    }

    @Override
    public void onResponseLoaded( String requestName, String responseBody) {
        paymentRequestPending = false;

        if (pd != null) {
            pd.dismiss();
        }

        try {
            JSONObject json = new JSONObject(responseBody);
            String status = json.getString("status");

            if(status.toLowerCase().equals("success")) {
                startTogetherConfirm = true;
                confirmTrip();

            } else {
                title = getResources().getString(R.string.error);
                message = json.getString("message");
                showAlert(title, message);
            }

        } catch (JSONException e) {

        }
    }

    @Override
    public void onErrorLoaded(String error, String requestName) {
        paymentRequestPending = false;
        if (pd != null) {
            pd.dismiss();
        }

        Log.e("Error", error);

        // An unreachable network and a refused connection both show up as NoConnectionError, so
        // the message text separates them. An AuthFailureError gets the unauthorised text, and
        // anything else gets the generic server error.
        if ((error.contains("com.android.volley.NoConnectionError")) && (error.contains("Network is unreachable"))) {
            String title = getResources().getString(R.string.error_network_internet_title);
            String message = getResources().getString(R.string.error_network_internet_message);

            if(requestName.contentEquals("Payment Confirm"))
                showRetryAlert(title, message);
            else
                showAlert(title, message);

        } else if ((error.contains("com.android.volley.NoConnectionError")) && (error.contains("Connection refused"))) {
            String title = getResources().getString(R.string.error_remote_server_title);
            String message = getResources().getString(R.string.error_remote_server_message);

            if(requestName.contentEquals("Payment Confirm"))
                showRetryAlert(title, message);
            else
                showAlert(title, message);

        } else if (error.contains("com.android.volley.AuthFailureError")) {
            if(requestName.contentEquals("Payment Confirm"))
                showRetryAlert(getResources().getString(R.string.Unauthorized), getResources().getString(R.string.Unauthorized_message));
            else
                showAlert(getResources().getString(R.string.Unauthorized), getResources().getString(R.string.Unauthorized_message));
        } else {
            String title = getResources().getString(R.string.error_network_server_title);
            String message = getResources().getString(R.string.error_network_server_message);

            if(requestName.contentEquals("Payment Confirm"))
                showRetryAlert(title, message);
            else
                showAlert(title, message);
        }
    }

    /**
     * Retry sends the payment again. Without a network, that call shows the no-connection alert
     * instead and nothing else retries on its own.
     */
    private void showRetryAlert(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendWalletPaymentRequest();
            }
        });

        builder.show();
    }


    /**
     * Shows the driver's car model and photo in a small dialog. The rating bar appears only when
     * the review status is "show".
     */
    public void showDriverProfile(View view){
        resetButton(view);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_flag_driver_short_profile_layout);

        TextView ratingLabelTextView = (TextView) dialog.findViewById(R.id.ratingLabelText);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);

        if(review_status != null && review_status.contentEquals("show")) {
            // Parses the rating as a float. For example, "4.50" fills four and a half stars.
            float rating = Float.parseFloat(driver_rating);

            if(ratingBar != null) {
                ratingLabelTextView.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);

                LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
                // Layer 2 of a RatingBar's progress LayerDrawable is the filled-stars layer, so
                // only the earned stars get the green tint.
                Drawable drawableStar = layerDrawable.getDrawable(2);
                drawableStar.setColorFilter(getResources().getColor(R.color.ride_flag_green), PorterDuff.Mode.SRC_ATOP);
                ratingBar.setRating(rating);
            }
        }

        TextView modelNameTextView = (TextView) dialog.findViewById(R.id.carModelText);
        modelNameTextView.setText(vehicle_model);
        ImageView carImage = (ImageView) dialog.findViewById(R.id.carImage);
        imageload.LoadImage(this, car_image, carImage);
        Button okBtn = (Button) dialog.findViewById(R.id.okBtn);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
