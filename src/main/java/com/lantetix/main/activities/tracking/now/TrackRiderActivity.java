package com.lantetix.main.activities.tracking.now;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.lantetix.main.activities.utils.CustomChooserIntent;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackRiderActivity extends InstabugActivity implements ServerResponse, View.OnTouchListener, View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    public static String LocationLat = null;
    public static String LocationLong = null;
    public static String LocationPlaceId = null;
    String group_id;

    MapView mMapView;
    boolean mUpdatesRequested = false;
    double latitude = 0.0;
    double longitude = 0.0;
    // Stores parameters for requests to the FusedLocationProviderApi
    private LocationRequest mLocationRequest;
    private ProgressDialog pd;
    /**
     * Counts "Not connected" tracking responses; when it reaches exactly 7 and no disconnect alert
     * is showing, the alert is shown and the count goes back to 0.
     */
    private int connectionLostCounter = 0;
    /**
     * Length in milliseconds of the hail countdown. The CountDownTimer below reads this value
     * once, in the instance initializer, so assigning the field later does not change the length
     * of that timer.
     */
    private int flagNotificationViewCounter = 60000;
    /**
     * Length in milliseconds of the wait for the server to confirm a start-together request before
     * the failure alert is shown.
     */
    private int startNotificationViewCounter = 20000;
    /**
     * Sent with every location upload and replaced by the value in each successful location
     * response, so the server's last answer is echoed back on the next request.
     */
    int threePlusStatus = 0;
    int perkingTokenStatus = 0;
    /**
     * Path prefix put at the start of every socket request URL built in this class.
     */
    public String ApiDir = "v7";
    private EditText Address;
    private LinearLayout markerLayout;
    CountDownTimer timeCounterToFinish, timeCounterForStartTrip;
    /**
     * Becomes true only after the server accepts a hail. While it is false, a "no hail" tracking
     * response is checked for the driver nearing their own end point.
     */
    private boolean isHailedAccepted = false;
    /**
     * Set once, when the rider comes within 100 of the driver by the server's distance. After
     * that, trackRiderLocation stops retargeting navigation to the rider, and the close dialogs
     * may offer ending the trip.
     */
    private boolean startTogetherFlag = false;
    private boolean reachedInNearRider = false;
    /**
     * One-shot latch for the drop-distance check. It is cleared again while the ride has not
     * started, so the check repeats on each update until it has.
     */
    private boolean reachedNearDropLocation = false;
    /**
     * Makes sure the dotted line from the first location fix to the start point is drawn only
     * once.
     */
    private boolean drawDottedStartLocLine = false;
    private boolean reachedNearEndLocation = false;
    /**
     * This flag and showDisconnectMessage are set in opposite pairs, so the established and lost
     * alerts take turns and neither repeats while its state holds.
     */
    private boolean showConnectionEstablishedMsg = false;
    private boolean showDisconnectMessage = false;
    private boolean isRideStarted = false;
    /**
     * qpStatus holds the first yes/no qp_status from a tracking response, and qpChecked (0 or 1)
     * latches it so later values are ignored.
     */
    private boolean qpStatus = false;
    private boolean showEndTripLayout = false;
    /**
     * ride_id stays "0" until a hail arrives. trackUserId stays "0" until a hail is accepted, and
     * the back button uses that value to choose which close dialog to show.
     */
    String ride_id = "0", user_id, access_token, trip_id;
    String trackUserId = "0";
    /**
     * Every marker field is replaced by removing the old marker before adding the new one.
     * mGoogleMap.clear() removes the map objects but leaves these references in place.
     */
    Marker markerFrom = null;
    Marker riderPickMarker = null;
    Marker riderRealPickMarker = null;
    Marker markerStartFrom = null;
    Marker markerTo = null;
    Marker riderDropMarker = null;
    /**
     * riderPickLatLng follows the rider's live position, while riderRealPickLatLng keeps the pick
     * point the server returned on acceptance. navigatorDestinationLatLng is what startNavigation
     * opens.
     */
    LatLng driverStartLatLng, riderPickLatLng, riderRealPickLatLng, riderDropLatLng, currentLatLng, firstCurrentLatLng, driversDestinationLatLng, navigatorDestinationLatLng;
    /**
     * latLngToString and latLngFromString are "lat,lng" strings from the intent.
     * currentLatLngString is built as "lng,lat" for the location upload.
     */
    String latLngToString, latLngFromString, currentLatLngString, flagRiderImage, riderAge, confirmRiderName;
    String requestCodeString;
    RelativeLayout motherLayout, callRiderNotification, reachToRiderNotification, flagNotification, reachRiderSection;
    ImageLoaderHelper imageload;
    /**
     * scheduler runs the repeating location upload and is shut down by every close path.
     */
    ScheduledExecutorService scheduler, schedulerTimeCounter;
    View rootView;
    TextView counterText, titleText, endTripForRidersDestination;
    Context context;
    private boolean isDrawnCurrentPick = false;
    private Geocoder geocoder;
    private List<Address> addresses;
    int qpChecked = 0;
    private LatLng center;
    private GoogleApiClient mGoogleApiClient;
    GoogleMap mGoogleMap;
    private MapFragment mapView;
    String route, tempTrackUserID, riderPhone, flagRiderInfo, flagRidesInfo;
    /**
     * The single socket used both for pushed events and for request/acknowledge calls made with
     * emit("get", ...).
     */
    private Socket mSocket;


    {
        // Builds the socket client while the activity object is constructed. It does not connect
        // yet, which happens in initSocketTasks.
        try {
            mSocket = IO.socket(NetworkHelper.serverUrl("http://203.0.113.10"));
        } catch (URISyntaxException e) {
            // A malformed server URL is rethrown unchecked, so the activity cannot even be
            // constructed.
            throw new RuntimeException(e);
        }
    }

    {
        // Counts down the hail offer, ticking once a second. counterText is assigned in onCreate,
        // and start() is only called later, so the view exists before onTick runs.
        timeCounterToFinish = new CountDownTimer(flagNotificationViewCounter, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns milliseconds into whole seconds left, so 59,999 ms shows
                // as "59".
                counterText.setText("" + millisUntilFinished / 1000);

            }

            @Override
            public void onFinish() {
                // When the offer expires without an answer, the hail is declined exactly as if the
                // driver had tapped decline.
                cancelFlagRequest();
            }
        };
    }

    {
        // Started when the server accepts a start-together request. socketAcknowledge or a
        // successful rideConfirm cancels it; if neither arrives in time, onFinish runs.
        timeCounterForStartTrip = new CountDownTimer(startNotificationViewCounter, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // pd may still be null if no progress dialog was ever shown, so it is checked
                // first.
                if (pd != null) {
                    pd.dismiss();
                }

                String mDialogTitle = getResources().getString(R.string.alert_sorry);
                String mDialogMessage = getResources().getString(R.string.start_trip_failed_msg);
                showAlert(mDialogTitle, mDialogMessage);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_track_rider_layout);
        mapView = (MapFragment) getFragmentManager().findFragmentById(R.id.mapSector);
        // The map arrives later, in onMapReady. Every drawing step waits for it through stupMap.
        mapView.getMapAsync(this);
        mapView.setRetainInstance(true);
        context = this.getApplicationContext();
        Log.e("TrackRider ", "now Activity");
        // If Play services are missing, only the error dialog is shown. The extras, ids and
        // location client are then never read or built, so those fields stay null.
        int isConnected = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (isConnected != ConnectionResult.SUCCESS) {
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isConnected, this, requestCode);
            dialog.show();
        } else {
            mLocationRequest = LocationRequest.create();
            // Asks for high-accuracy fixes about every 2 s and at most every 1 s. The request is
            // built again below whichever branch runs, so mLocationRequest is never null after
            // onCreate.
            mLocationRequest.setInterval(2000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(1000);
            mUpdatesRequested = false;
            // Assumes the starting intent carries extras. "route" is an encoded polyline, and the
            // two latLng strings are "lat,lng" pairs parsed by DrawMap.
            Bundle mIntent = getIntent().getExtras();
            latLngToString = mIntent.getString("latLngToString");
            latLngFromString = mIntent.getString("latLngFromString");
            trip_id = mIntent.getString("trip_id");
            group_id = mIntent.getString("group_id");
            route = mIntent.getString("route");
            user_id = ProfileCompletenessChecker.GetUserId(this);
            access_token = ProfileCompletenessChecker.GetAccessToken(this);
            requestCodeString = mIntent.getString("requestCode");
            // Create a new location client, using the enclosing class to handle callbacks.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            // Connecting is asynchronous. Location work starts in onConnected, and also in stupMap
            // if the client is already connected when the map is ready.
            mGoogleApiClient.connect();

        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        schedulerTimeCounter = Executors.newSingleThreadScheduledExecutor();
        // The socket connects before the views below are looked up. This still works because every
        // handler posts its work with runOnUiThread, which runs only after onCreate has returned.
        initSocketTasks();
        // Rebuilt here so the request exists even when the Play services check failed.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(2 * 1000)        // 2 seconds, in milliseconds
                .setFastestInterval(1 * 1000); // 1 second, in milliseconds

        imageload = new ImageLoaderHelper();
        motherLayout = (RelativeLayout) findViewById(R.id.motherLayout);
        flagNotification = (RelativeLayout) findViewById(R.id.flagNotification);
        // The hail panel gets both a click and a touch listener. onTouch returns true, which
        // consumes each touch on this view.
        flagNotification.setOnClickListener(this);
        flagNotification.setOnTouchListener(this);

        callRiderNotification = (RelativeLayout) findViewById(R.id.callRider);
        reachToRiderNotification = (RelativeLayout) findViewById(R.id.reachToRiderNotification);
        reachRiderSection = (RelativeLayout) findViewById(R.id.reachRiderSection);
        endTripForRidersDestination = (TextView) findViewById(R.id.endTripForRidersDestination);
        counterText = (TextView) findViewById(R.id.counterText);
        titleText = (TextView) findViewById(R.id.titleText);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map for all later drawing. stupMap must run after this assignment because
        // every marker call goes through mGoogleMap.
        this.mGoogleMap = googleMap;
        stupMap();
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
     * Disables the tapped view for one second so a double tap cannot send the same request twice.
     * The Handler is created on the UI thread, so the re-enable runs there.
     */
    private void resetButton(final View v) {
        v.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled first so that neither can fire into a destroyed activity.
        timeCounterToFinish.cancel();
        timeCounterForStartTrip.cancel();
        // Location updates are removed only when the client exists and is connected, which covers
        // the case where the Play services check failed.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, (LocationListener) this);
            mGoogleApiClient.disconnect();
        }
        // Disconnects the socket and removes the handlers it registered with the same listener
        // objects, since off() matches by instance.
        mSocket.disconnect();
        mSocket.off("Track Rider", trackRider);
        mSocket.off("Driver Hailed", driverHailed);
        mSocket.off("rideConfirm", rideConfirm);
        mSocket.off("endRide", endRide);
        mSocket.off("Cancel Ride", cancelRideRequest);
        mSocket.off("Three Plus Rider", threePlusRider);
        scheduler.shutdownNow();

    }

    /**
     * Registers the pushed-event handlers by their server event names, which must match exactly,
     * spaces included, and then connects. The connect and disconnect callbacks do nothing.
     */
    public void initSocketTasks() {

        mSocket.on("Track Rider", trackRider);
        mSocket.on("Driver Hailed", driverHailed);
        mSocket.on("rideConfirm", rideConfirm);
        mSocket.on("endRide", endRide);
        mSocket.on("socketAcknowledge", socketAcknowledge);
        mSocket.on("Cancel Ride", cancelRideRequest);
        mSocket.on("Three Plus Rider", threePlusRider);

        mSocket.on(io.socket.client.Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }

        }).on(io.socket.client.Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {

            }
        });
        mSocket.connect();
    }


    /**
     * Handles pushed tracking updates. "Not connected" counts toward the lost-connection alert.
     * "success" carries the rider's position and distances that drive the panels and camera. "no
     * hail" lets the driver see the end alert before any rider is accepted.
     */
    public Emitter.Listener trackRider = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The payload is expected as a JSONObject in args[0]. A missing "response" key
                    // lands in the JSONException catch and is logged.
                    JSONObject data = (JSONObject) args[0];
                    String response;
                    Log.e("trackRider Response: ", data.toString());

                    try {
                        response = data.getString("response");
                        // Example: seven "Not connected" messages with no alert showing make the
                        // counter reach 7, show the alert and reset the counter to 0.
                        if (response.contentEquals("Not connected")) {
                            connectionLostCounter++;
                            if (connectionLostCounter == 7) {
                                if (!showDisconnectMessage) {
                                    showConnectionEstablishedMsg = false;
                                    showDisconnectMessage = true;
                                    String mDialogTitle = getResources().getString(R.string.alert_connection_lost_title);
                                    String mDialogMessage = getResources().getString(R.string.alert_connection_lost_message_driver);
                                    showDisconnectAlert(mDialogTitle, mDialogMessage);
                                    connectionLostCounter = 0;
                                }
                            }

                        } else if (response.toLowerCase().contentEquals("success")) {
                            /*Get all data from server piggybacked with socket data*/
                            try {
                                double dist = Double.parseDouble(data.getString("distance"));
                                double dropDistance = Double.parseDouble(data.getString("drop_distance"));
                                // qp_status is read on every update, but only the first "yes" or
                                // "no" is stored. Any other value leaves qpChecked at 0, so a
                                // later update can still set it.
                                String status = data.getString("qp_status");
                                if((status.contentEquals("yes") || status.contentEquals("yes"))&& qpChecked == 0){
                                    qpStatus = true;
                                    qpChecked = 1;
                                }
                                 if((status.contentEquals("no") || status.contentEquals("no")) && qpChecked == 0){
                                    qpStatus = false;
                                    qpChecked = 1;
                                }
                                double lati = Double.parseDouble(data.getString("lat"));
                                double longi = Double.parseDouble(data.getString("long"));

                                // The rider marker moves before the distance checks below, so
                                // their camera updates include the fresh position.
                                trackRiderLocation(lati, longi);
                                /*Show connection established notification*/
                                if (!showConnectionEstablishedMsg) {
                                    showConnectionEstablishedMsg = true;
                                    showDisconnectMessage = false;
                                    connectionLostCounter = 0; // a later loss is counted afresh
                                    String mDialogTitle = getResources().getString(R.string.alert_connection_established_title);
                                    String mDialogMessage = getResources().getString(R.string.alert_connection_established_msg_driver);
                                    showAlert(mDialogTitle, mDialogMessage);
                                    // draw current pick line
                                    if (!isDrawnCurrentPick) {
                                        new MapHelper(mGoogleMap).drawDottedPolyline(riderPickLatLng, riderRealPickLatLng, Color.BLUE);
                                        isDrawnCurrentPick = true;
                                    }

                                }

                                // A one-time zoom to frame the driver and rider markers. It needs
                                // markerFrom and riderPickMarker to exist, which a location fix
                                // and trackRiderLocation provide.
                                if (dist < 500 && !reachedInNearRider) {
                                    reachedInNearRider = true;
                                    List<Marker> mList = new ArrayList<>();
                                    mList.add(markerFrom);
                                    mList.add(riderPickMarker);
                                    CameraUpdate(mList, 100);
                                }

                                // One-time switch from the call-rider panel to the start-together
                                // panel when the rider is within 100. From here on,
                                // trackRiderLocation no longer changes the navigation target.
                                if (dist < 100 && !startTogetherFlag) {
                                    startTogetherFlag = true;
                                    /*start Together Enable*/
                                    callRiderNotification.setVisibility(View.GONE);
                                    reachToRiderNotification.setVisibility(View.VISIBLE);

                                }

                                // Example: at a drop distance of 120 before rideConfirm, the latch
                                // is set and then cleared, so the camera refits on every update
                                // while the panel stays hidden. After the ride starts, the
                                // end-trip panel shows once and the latch stays set.
                                if (dropDistance <= 150 && !reachedNearDropLocation) {
                                    reachedNearDropLocation = true;
                                    if (isRideStarted) {
                                        reachRiderSection.setVisibility(View.VISIBLE);
                                    } else {
                                        reachedNearDropLocation = false;
                                    }
                                    /*Reached Rder dest notification*/
                                    List<Marker> mList = new ArrayList<>();
                                    mList.add(markerFrom);
                                    mList.add(riderDropMarker);
                                    CameraUpdate(mList, 100);
                                }
                            } catch (NumberFormatException nfe) {
                                // Only number parsing inside the success branch is caught here.
                                // JSON errors fall through to the outer catch.
                                System.out.println("Could not parse " + nfe);
                            }
                        } else if (response.contentEquals("no hail")) {
                            // Applies only before any hail is accepted. When the driver comes
                            // within 50 of their own end point, one alert is shown whose OK closes
                            // the screen.
                            if (!isHailedAccepted) {

                                double dropDistance = Double.parseDouble(data.getString("drop_distance"));
                                if (dropDistance <= 50) {
                                    if (!reachedNearEndLocation) {
                                        reachedNearEndLocation = true;
                                        String mDialogTitle = getResources().getString(R.string.alert_reached_endlocation_title);
                                        String mDialogMessage = getResources().getString(R.string.alert_reached_endlocation_message);
                                        showEndAlert(mDialogTitle, mDialogMessage);
                                    }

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
     * Handles a hail offer. It parses pricing and rider details, fills both the offer panel and
     * the call-rider panel, and plays an alert tone. A "quick-connect" request is accepted at
     * once; any other type shows the offer with its countdown.
     */
    public Emitter.Listener driverHailed = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    String response, request_type, price_in_driver_currency, rating_lower_limit, puck_loc_title, drop_loc_title, rf_fee, price, gender, age_group, first_name, review_count_lower_limit, rating, ride_review_count, groupMsg;
                    Log.e("driverHailed Response: ", data.toString());
                    String riderPayPrefix = getResources().getString(R.string.riders_pay_prefix);
                    try {

                        response = data.getString("response");
                        request_type = data.getString("request_type");
                        Log.e("request_type", request_type + " as");
                        price_in_driver_currency = data.getString("price_in_driver_currency");
                        // riderPay is the price in the driver's currency and is shown in the offer
                        // panel's price text. The pay message line uses price plus rf_fee instead.
                        double riderPay = Double.parseDouble(price_in_driver_currency);
                        rf_fee = data.getString("rf_fee");
                        price = data.getString("price");
                        review_count_lower_limit = data.getString("review_count_lower_limit");
                        rating_lower_limit = data.getString("rating_lower_limit");
                        groupMsg = data.getString("groupMsg");
                        // Example: price "12.5" and rf_fee "1.25" give 13.75, which formats as
                        // "13.75". The default locale may format it as "13,75", which is why the
                        // comma is swapped back to a dot before reparsing below.
                        double somePayAddedRiderPayAmount = Double.parseDouble(price) + Double.parseDouble(rf_fee);
                        String riderPayAmount = String.format("%.2f", somePayAddedRiderPayAmount);
                        // data is narrowed twice to the rider object at ridesInfo.user_id.
                        // otherIninData re-reads args[0] to reach ridesInfo itself, which carries
                        // the ride id and the pick and drop details.
                        data = data.getJSONObject("ridesInfo");
                        data = data.getJSONObject("user_id");
                        JSONObject otherIninData = (JSONObject) args[0];
                        String currencyCode = data.getString("currency").toString();
                        otherIninData = otherIninData.getJSONObject("ridesInfo");
                        flagRidesInfo = otherIninData.toString();
                        flagRiderInfo = data.toString();


                        gender = data.getString("gender");
                        age_group = data.getString("age_group");
                        first_name = data.getString("first_name");
                        flagRiderImage = data.getString("photo");
                        // Missing rating or review count defaults to "0", so the parsing below
                        // always has a number to read.
                        rating = "0";
                        if (data.has("ride_rating")) {
                            rating = data.getString("ride_rating");
                        }
                        ride_review_count = "0";
                        if (data.has("ride_review_count")) {
                            ride_review_count = data.getString("ride_review_count");
                        }
                        ride_id = otherIninData.getString("id");
                        puck_loc_title = otherIninData.getString("pick_location_title");
                        drop_loc_title = otherIninData.getString("drop_location_title");

                        float user_rating = Float.parseFloat(rating);
                        int rr_count = Integer.parseInt(ride_review_count);

                        JSONArray dropLocation = otherIninData.getJSONArray("drop_location");
                        // drop_location is stored as [longitude, latitude]. Index 1 is the
                        // latitude and index 0 is the longitude.
                        double dropLatitude = Double.parseDouble(dropLocation.getString(1));
                        double dropLongitude = Double.parseDouble(dropLocation.getString(0));
                        riderDropLatLng = new LatLng(dropLatitude, dropLongitude);

                        TextView firstTittle = (TextView) findViewById(R.id.commuterTittle);
                        ImageView riderProfileImage = (ImageView) findViewById(R.id.riderProfileImage);
                        TextView priceText = (TextView) findViewById(R.id.price);
                        TextView changeDescription = (TextView) findViewById(R.id.challangeDescription);
                        TextView riderGenderAndAge = (TextView) findViewById(R.id.genderAndAge);
                        TextView fromTextInFlagNotification = (TextView) findViewById(R.id.fromTextInFlagNotification);
                        TextView toTextInFlagNotification = (TextView) findViewById(R.id.toTextInFlagNotification);
                        TextView riderPayTextInFlagNotification = (TextView) findViewById(R.id.payMessage);
                        RatingBar rating_bar = (RatingBar) findViewById(R.id.ratingBar);


                        // The rating bar shows if either threshold is met. Example: with limits of
                        // 5 reviews and 4.0, a rider with 2 reviews rated 4.5 is shown, because
                        // the rating passes.
                        if (rr_count >= Integer.parseInt(review_count_lower_limit) || user_rating >= Float.parseFloat(rating_lower_limit)) {
                            rating_bar.setVisibility(View.VISIBLE);
                            rating_bar.setRating(user_rating);
                        }


                        TextView riderName = (TextView) findViewById(R.id.name);
                        ImageView riderProfileImageInCallRiderNotification = (ImageView) findViewById(R.id.riderPicture);
                        TextView riderGenderAndAgeInCallRiderNotification = (TextView) findViewById(R.id.riderGenderAndAge);
                        TextView fromTextInCallRiderNotification = (TextView) findViewById(R.id.fromRider);
                        TextView toTextInCallRiderNotification = (TextView) findViewById(R.id.toRider);

                        riderName.setText(first_name);
                        riderGenderAndAgeInCallRiderNotification.setText(gender + " " + age_group + " " + getResources().getString(R.string.lebel_years_old));
                        fromTextInCallRiderNotification.setText(getString(R.string.from) + ": " + puck_loc_title);
                        toTextInCallRiderNotification.setText(getString(R.string.to) + ": " + drop_loc_title);
                        imageload.LoadImage(TrackRiderActivity.this, flagRiderImage, riderProfileImageInCallRiderNotification);
                        confirmRiderName = first_name;
                        riderAge = gender + " " + age_group + " " + (getResources().getString(R.string.lebel_years_old));
                        // The rider's id is held in tempTrackUserID. It becomes trackUserId only
                        // when the accept request succeeds, so a declined or failed hail leaves
                        // trackUserId at "0".
                        riderPhone = data.getString("phone");
                        tempTrackUserID = data.getString("id");


                        firstTittle.setText(first_name);
                        imageload.LoadImage(TrackRiderActivity.this, flagRiderImage, riderProfileImage);
                        riderGenderAndAge.setText(riderAge);
                        fromTextInFlagNotification.setText(puck_loc_title);
                        toTextInFlagNotification.setText(drop_loc_title);
                        riderPayTextInFlagNotification.setText(riderPayPrefix + " $" + String.format("%.2f", Double.parseDouble(riderPayAmount.replaceAll(",", ".")))+ groupMsg);
                        priceText.setText(" $  " + String.format("%.2f", riderPay));
                        changeDescription.setText(response);
                        FieldValidator.playAlertTone(getApplicationContext());
                        Log.e("::::- ", "" + request_type.equals("quick-connect"));

                        // Quick-connect skips the offer panel and its countdown and sends the
                        // accept request immediately.
                        if (request_type.equals("quick-connect")) {
                            confirmFlagRequest();
                        } else {
                            flagNotification.setVisibility(View.VISIBLE);
                            timeCounterToFinish.start();
                        }
                    } catch (JSONException e) {
                        Log.e("driverHailed", e.toString());
                        e.printStackTrace();
                    }

                }
            });
        }
    };


    /**
     * Acknowledges a start-together request. On success it stops the wait timer, closes the
     * progress dialog and swaps the start-together panel back to the call-rider panel.
     */
    public Emitter.Listener socketAcknowledge = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    String response;
                    Log.e("getstartevent: ", data.toString());

                    try {
                        response = data.getString("response");
                        if (response.toLowerCase().contentEquals("success")) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            timeCounterForStartTrip.cancel();
                            reachToRiderNotification.setVisibility(View.GONE);
                            callRiderNotification.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * The ride start result. Navigation is pointed at the rider's drop point before the payload is
     * read, even if the result is a failure.
     */
    public Emitter.Listener rideConfirm = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    String response, msg;

                    navigatorDestinationLatLng = riderDropLatLng;
                    Log.e("rideConfirm Response: ", data.toString());
                    try {
                        response = data.getString("response");
                        if (response.toLowerCase().contentEquals("success")) {
                            // The timer cancel and the panel swap happen only when a progress
                            // dialog exists, which startTogether creates.
                            if (pd != null) {
                                pd.dismiss();
                                timeCounterForStartTrip.cancel();
                                reachToRiderNotification.setVisibility(View.GONE);
                                callRiderNotification.setVisibility(View.VISIBLE);
                            }
                            // isRideStarted unlocks the end-trip panel in trackRider and the
                            // end-trip option in the close dialogs.
                            isRideStarted = true;
                            String thankYou = getResources().getString(R.string.thank_you);
                            msg = data.getString("msg");

                            List<Marker> mList = new ArrayList<>();
                            mList.add(markerFrom);
                            mList.add(markerTo);
                            mList.add(riderPickMarker);
                            mList.add(riderDropMarker);
                            // Frames the driver, destination, pick and drop markers. markerTo
                            // comes from stupMap and riderDropMarker from acceptFlagRequest, so
                            // both must already be drawn.
                            CameraUpdate(mList, 60);
                            TextView currentTripText = (TextView) findViewById(R.id.backButton);
                            currentTripText.setText(R.string.drop_rider);


                        } else {
                            // On failure the start-together panel comes back so the driver can try
                            // again.
                            String mDialogTitle = getString(R.string.alert_sorry);
                            String mDialogMessage = getString(R.string.alert_starttogather_rider_not_connected);
                            showAlert(mDialogTitle, mDialogMessage);
                            /*Reset Call rider layout*/
                            callRiderNotification.setVisibility(View.GONE);
                            reachToRiderNotification.setVisibility(View.VISIBLE);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Only tells the driver the ride ended. The screen, socket and scheduler stay as they are.
     */
    public Emitter.Listener endRide = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    Log.e("endRide Response: ", data.toString());
                    String mDialogTitle = getResources().getString(R.string.alert_ride_ended_title);
                    String mDialogMessage = getResources().getString(R.string.alert_ride_ended_msg);
                    showAlert(mDialogTitle, mDialogMessage);

                }
            });
        }
    };

    /**
     * The server cancelled the ride. The alert's OK button is what tears down the socket and
     * returns home.
     */
    public Emitter.Listener cancelRideRequest = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    String message, trip_id;
                    Log.e("cancelRideRes: ", data.toString());
                    try {
                        String mDialogTitle = getResources().getString(R.string.alert);
                        message = data.getString("message");
                        trip_id = data.getString("trip_id");
                        showRideCancelAlert(mDialogTitle, message, trip_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Shows a further rider's photo and name. The two views become visible before the fields are
     * read, so a JSON error leaves them visible but empty.
     */
    public Emitter.Listener threePlusRider = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    Log.e("tlusRider Response: ", data.toString());

                    ImageView threePlusRiderImage = (ImageView) findViewById(R.id.threePlusRider);
                    TextView threePlusRiderName = (TextView) findViewById(R.id.threePlusNameTextView);

                    threePlusRiderImage.setVisibility(View.VISIBLE);
                    threePlusRiderName.setVisibility(View.VISIBLE);

                    try {
                        imageload.LoadImage(TrackRiderActivity.this, data.getString("rider_image"), threePlusRiderImage);
                        threePlusRiderName.setText(data.getString("rider_name").toString());
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("tlusRider Response: ", e.toString());
                    }
                }
            });
        }
    };

    /**
     * The variant used by the quick-connect path, with no button to debounce. It sends the accept,
     * hides the offer, stops the countdown and copies the stored rider name, photo and age into
     * the confirmed-rider views before the server has answered.
     */
    public void confirmFlagRequest() {
        acceptFlagRequest();
        flagNotification.setVisibility(View.GONE);
        timeCounterToFinish.cancel();
        ImageView riderProfileImageInCallRiderNotification = (ImageView) findViewById(R.id.callRiderProfileImage);
        TextView riderName = (TextView) findViewById(R.id.nameTextView);
        TextView riderGenderAndAgeInCallRiderNotification = (TextView) findViewById(R.id.genderAndAgeTextView);
        riderName.setText(confirmRiderName);
        imageload.LoadImage(TrackRiderActivity.this, flagRiderImage, riderProfileImageInCallRiderNotification);
        riderGenderAndAgeInCallRiderNotification.setText(riderAge);

    }

    /**
     * Same steps as the method above, but first disables the tapped view for a second.
     */
    public void confirmFlagRequest(View view) {
        resetButton(view);
        acceptFlagRequest();
        flagNotification.setVisibility(View.GONE);
        timeCounterToFinish.cancel();
        ImageView riderProfileImageInCallRiderNotification = (ImageView) findViewById(R.id.callRiderProfileImage);
        TextView riderName = (TextView) findViewById(R.id.nameTextView);
        TextView riderGenderAndAgeInCallRiderNotification = (TextView) findViewById(R.id.genderAndAgeTextView);
        riderName.setText(confirmRiderName);
        imageload.LoadImage(TrackRiderActivity.this, flagRiderImage, riderProfileImageInCallRiderNotification);
        riderGenderAndAgeInCallRiderNotification.setText(riderAge);

    }

    /**
     * Accepts the current hail. The request is a relative URL with query parameters, wrapped as
     * {"url": ...} and sent with emit("get", ...). The server's answer comes back in the Ack as
     * args[0].body.
     */
    public void acceptFlagRequest() {
        String UrlEnd = String.format("/%s/accept-hail?ride_id=%s&trip_id=%s&user_id=%s&access_token=%s&carrier=%s",
                ApiDir,
                ride_id,
                trip_id,
                ProfileCompletenessChecker.GetUserId(this),
                ProfileCompletenessChecker.GetAccessToken(this),
                "android");

        JSONObject data = new JSONObject();
        try {
            data.put("url", UrlEnd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Ack ack = new Ack() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = (JSONObject) args[0];
                        try {
                            JSONObject body = data.getJSONObject("body");
                            Log.e("acceptResponse: ", body.toString());
                            if (body.getString("status").toLowerCase().contentEquals("success")) {

                                // Only now does the rider become the tracked user. Location
                                // uploads and start-together use trackUserId from here on.
                                trackUserId = tempTrackUserID;
                                String polyline = body.getString("polyline");
                                riderPhone = body.getString("riderPhone");
                                double riderLat = Double.parseDouble(body.getString("riderLat"));
                                double riderLong = Double.parseDouble(body.getString("riderLong"));
                                riderPickLatLng = new LatLng(riderLat, riderLong);
                                // Both points start equal. Afterwards riderPickLatLng follows the
                                // rider through trackRiderLocation, while riderRealPickLatLng
                                // stays on the returned pick point.
                                riderRealPickLatLng = riderPickLatLng;

                                navigatorDestinationLatLng = riderPickLatLng;
                                // Clearing erases the earlier route and markers. Everything is
                                // redrawn in order: start point (4), driver's current position
                                // (0), destination (1), rider drop (2), rider pick (3) and then
                                // the rider's live marker.
                                mGoogleMap.clear();
                                DrawPolyline(polyline, Color.GREEN);

                                // Needs firstCurrentLatLng and currentLatLng, which the first
                                // location fix sets. currentLatLng is read directly just below, so
                                // a fix must have arrived before an accept succeeds.
                                new MapHelper(mGoogleMap).drawDottedPolyline(firstCurrentLatLng, driverStartLatLng, Color.GREEN);
                                /*After a flag Confirm begin location streaming*/
                                DrawMap(latLngFromString, 4);
                                String currentLatLngToString = String.valueOf(currentLatLng.latitude) + "," + String.valueOf(currentLatLng.longitude);
                                DrawMap(currentLatLngToString, 0);
                                DrawMap(latLngToString, 1);
                                String riderDropLatLngString = String.valueOf(riderDropLatLng.latitude) + "," + String.valueOf(riderDropLatLng.longitude);
                                DrawMap(riderDropLatLngString, 2);

                                String riderRealPickLatLngString = String.valueOf(riderRealPickLatLng.latitude) + "," + String.valueOf(riderRealPickLatLng.longitude);
                                DrawMap(riderRealPickLatLngString, 3);
                                trackRiderLocation(riderLat, riderLong);
                                List<Marker> mList = new ArrayList<>();
                                mList.add(markerFrom);
                                mList.add(riderPickMarker);
                                CameraUpdate(mList, 60);
                                // From now on, "no hail" tracking responses no longer trigger the
                                // end-location alert.
                                isHailedAccepted = true;

                                titleText.setText(R.string.track_rider);
                                callRiderNotification.setVisibility(View.VISIBLE);
                            } else {
                                // A failed accept shows the server's message and leaves the offer
                                // state unchanged.
                                String mDialogMessage = body.getString("message");
                                String mDialogTitle = getResources().getString(R.string.error);
                                showAlert(mDialogTitle, mDialogMessage);
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        };
        mSocket.emit("get", data, ack);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. It does not place the call, so
     * no call permission is needed.
     */
    public void callRider(View view) {
        resetButton(view);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + riderPhone));
        startActivity(intent);
    }

    public void declineFlagRequest(final View view) {
        resetButton(view);
        cancelFlagRequest();

    }

    /**
     * Shared by the decline button and the countdown expiry. The panel is hidden and the timer
     * stopped before the server answers, so the driver sees the result straight away.
     */
    public void cancelFlagRequest() {
        flagNotification.setVisibility(View.GONE);
        timeCounterToFinish.cancel();
        String UrlEnd = String.format("/%s/decline-hail?ride_id=%s&trip_id=%s&user_id=%s&access_token=%s&carrier=%s",
                ApiDir,
                ride_id,
                trip_id,
                ProfileCompletenessChecker.GetUserId(this),
                ProfileCompletenessChecker.GetAccessToken(this),
                "android");

        JSONObject data = new JSONObject();
        try {
            data.put("url", UrlEnd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Ack ack = new Ack() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = (JSONObject) args[0];
                        try {
                            JSONObject body = data.getJSONObject("body");
                            Log.e("declineResponse: ", body.toString());
                            // A JSON error in the reply is ignored. The panel was already hidden
                            // above.
                            if (body.getString("status").toLowerCase().contentEquals("success")) {
                                flagNotification.setVisibility(View.GONE);

                            }
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        };
        mSocket.emit("get", data, ack);
    }

    /**
     * Asks the server to start the ride together with the tracked rider and sends trackUserId as
     * user_id. Without a network connection, only the settings alert is shown.
     */
    public void startTogether(View view) {
        if (!NetworkHelper.haveNetworkConnection(context)) {
            showNoConnectionAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_app_internet_message));
        } else {
            String UrlEnd = String.format("/%s/start-together?user_id=%s&access_token=%s&sector=%s&carrier=%s",
                    ApiDir,
                    trackUserId,
                    ProfileCompletenessChecker.GetAccessToken(this),
                    "starttogether",
                    "android");

            JSONObject data = new JSONObject();
            try {
                data.put("url", UrlEnd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Ack ack = new Ack() {
                @Override
                public void call(final Object... args) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject data = (JSONObject) args[0];
                            try {
                                JSONObject body = data.getJSONObject("body");
                                Log.e("startTogetherResponse: ", body.toString());
                                String status = body.getString("status");
                                String socketStatus = body.getString("socketStatus");


                                // The two checks are separate ifs. "success" with socketStatus
                                // "success" waits for the rider through the progress dialog and
                                // the start-trip timer, while "alreadysent" swaps the panels back
                                // straight away.
                                if (status.toLowerCase().contentEquals("success") && socketStatus.toLowerCase().contentEquals("success")) {
                                    // Each call creates a new progress dialog in pd.
                                    // socketAcknowledge, rideConfirm or the timer dismisses it.
                                    pd = ProgressDialog.show(TrackRiderActivity.this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
                                    timeCounterForStartTrip.start();
                                } if(status.toLowerCase().contentEquals("success") && socketStatus.toLowerCase().contentEquals("alreadysent")){
                                    reachToRiderNotification.setVisibility(View.GONE);
                                    callRiderNotification.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                            }
                        }
                    });
                }
            };
            mSocket.emit("get", data, ack);
        }


    }

    /**
     * Not cancelable. The positive button opens Wi-Fi settings and the negative one only closes
     * the dialog.
     */
    private void showNoConnectionAlert(String mDialogTitle, String mDialogMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mDialogTitle);
        builder.setMessage(mDialogMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.settings),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);


                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });
        builder.show();
    }

    /**
     * Opens a chooser, limited to the listed packages, for the navigation target. That target is
     * the driver's destination before a hail, the rider's pick point after acceptance, the drop
     * point after rideConfirm, and the driver's destination again after endTrip.
     */
    public void startNavigation(View view) {
        resetButton(view);

        // currentLatLng must be set by a location fix before this button is used, because it is
        // read without a check.
        double currentLLL = currentLatLng.latitude;
        double currentLGL = currentLatLng.longitude;

        double latDest = navigatorDestinationLatLng.latitude;
        double longDest = navigatorDestinationLatLng.longitude;

        String currentLatLngToStringe = String.format(Locale.ENGLISH,
                "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f,",
                currentLLL,
                currentLGL,
                latDest,
                longDest);
        String googleUri = "http://maps.google.com/maps?q=loc:" + latDest + "," + longDest;

        List<String> packages = Arrays.asList("com.google.android.apps.maps", "com.waze", "com.android.chrome");

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(googleUri));
        startActivity(CustomChooserIntent.create(getPackageManager(), mapIntent, "Select Option", packages));

    }

    /**
     * Hides the end-trip panel before the request is sent, so the driver cannot tap it again while
     * it is in flight.
     */
    public void endCurrentTrip(final View view) {
        resetButton(view);
        if (!NetworkHelper.haveNetworkConnection(context)) {
            showNoConnectionAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_app_internet_message));
        } else {

            reachRiderSection.setVisibility(View.GONE);
            endTrip();
        }
    }

    /**
     * Sends the end-trip request with both the driver and the tracked rider ids. On success,
     * navigation points back at the driver's destination and the end alert closes the screen once
     * the driver taps OK.
     */
    public void endTrip() {
        String UrlEnd = String.format("/%s/end-trip?ride_id=%s&trip_id=%s&user_id=%s&rider_id=%s&access_token=%s&sector=%s&carrier=%s",
                ApiDir,
                ride_id,
                trip_id,
                ProfileCompletenessChecker.GetUserId(this),
                trackUserId,
                ProfileCompletenessChecker.GetAccessToken(this),
                "endtrip",
                "android");

        JSONObject data = new JSONObject();
        try {
            data.put("url", UrlEnd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Ack ack = new Ack() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = (JSONObject) args[0];
                        try {

                            JSONObject body = data.getJSONObject("body");
                            Log.e("EndTripResponse: ", body.toString());
                            if (body.getString("status").toLowerCase().contentEquals("success")) {
                                navigatorDestinationLatLng = driversDestinationLatLng;
                                String mDialogTitle = getResources().getString(R.string.alert_trip_ended_title);
                                String mDialogMessage = body.getString("message");
                                showEndAlert(mDialogTitle, mDialogMessage);
                            }

                        } catch (JSONException e) {
                        }
                    }
                });
            }
        };
        mSocket.emit("get", data, ack);
    }

    /**
     * Runs once the map is ready. If neither location permission is granted, it returns at once,
     * before any drawing, before the location upload starts and before the looking-for-rider
     * alert.
     */
    public void stupMap() {
        try {

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            PendingResult<Status> mPendingResult = null;
            // Location updates are requested here only if the client has already connected.
            // Otherwise onConnected requests them when the connection completes.
            if (mGoogleApiClient.isConnected()) {
                mPendingResult = LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, (LocationListener) this);
            }

            // The built-in location dot is off, because the driver's position is drawn as
            // markerFrom by handleNewLocation.
            mGoogleMap.setMyLocationEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            mGoogleMap.getUiSettings().setCompassEnabled(true);
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
            mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);


            // If the location settings cannot serve the request and a resolution exists, the
            // system dialog is started with request code 100.
            if (mPendingResult != null) mPendingResult.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if (!status.isSuccess()) {
                        if (status.hasResolution()) {
                            try {
                                // Start an Activity that tries to resolve the error
                                status.startResolutionForResult(
                                        TrackRiderActivity.this,
                                        100);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            mGoogleMap.clear();
            // markerFrom is first placed on the trip's start point. The first location fix then
            // moves it to the device's real position.
            DrawMap(latLngFromString, 0);
            DrawMap(latLngFromString, 4);
            // Drawing the destination marker also sets driversDestinationLatLng, which the next
            // line makes the first navigation target.
            DrawMap(latLngToString, 1);
            navigatorDestinationLatLng = driversDestinationLatLng;

            /*Draw the first polyline and show the camera update*/
            DrawPolyline(route, Color.DKGRAY);
            // The camera fit is posted 100 ms later, so it runs after the current UI work. Both
            // markerFrom and markerTo must have been drawn by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<Marker> mList = new ArrayList<>();
                    mList.add(markerFrom);
                    mList.add(markerTo);
                    CameraUpdate(mList, 25);
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if drawing above threw, because the catch lets execution continue. Only the
        // early permission return skips it.
        runScheduledTask();


        String mDialogTitle = getResources().getString(R.string.track_rider_no_flag);
        String mDialogMessage = getResources().getString(R.string.alert_looking_rider_msg);
        showAlert(mDialogTitle, mDialogMessage);

    }

    /**
     * Parses a "lat,lng" string and draws the marker selected by markerOption. 0 is the driver, 1
     * the destination (also sets driversDestinationLatLng), 2 the rider's drop, 3 the rider's pick
     * and 4 the start point (also sets driverStartLatLng). Any other code draws nothing.
     */
    public void DrawMap(String coordinates, int markerOption) {

        try {

            String[] separated = coordinates.split(",");
            // Example: "12.5,77.25" gives latitude 12.5 and longitude 77.25. The latitude and
            // longitude fields are overwritten on every call.
            latitude = Double.parseDouble(separated[0]);
            longitude = Double.parseDouble(separated[1]);
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title("")
                    .draggable(false);

            if (markerOption == 0) {

                if (markerFrom != null) {
                    markerFrom.remove();
                }
                options.title(getString(R.string.map_from_location));
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from));
                markerFrom = mGoogleMap.addMarker(options);
            } else if (markerOption == 1) {
                driversDestinationLatLng = new LatLng(latitude, longitude);

                if (markerTo != null) {
                    markerTo.remove();
                }
                options.title(getString(R.string.map_to_location));
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to));
                markerTo = mGoogleMap.addMarker(options);
            } else if (markerOption == 2) {

                if (riderDropMarker != null) {
                    riderDropMarker.remove();
                }
                options.title(getString(R.string.map_to_location));
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to_rider));
                riderDropMarker = mGoogleMap.addMarker(options);
            } else if (markerOption == 3) {

                if (riderRealPickMarker != null) {
                    riderRealPickMarker.remove();
                }
                options.title(getString(R.string.pick_point));
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_pick_rider));
                riderRealPickMarker = mGoogleMap.addMarker(options);
            } else if (markerOption == 4) {
                driverStartLatLng = new LatLng(latitude, longitude);
                if (markerStartFrom != null) {
                    markerStartFrom.remove();
                }
                options.title(getString(R.string.map_from_location));
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_pick));
                markerStartFrom = mGoogleMap.addMarker(options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fits the camera around the given markers. Every entry must be non-null, since each position
     * is read.
     */
    public void CameraUpdate(List<Marker> locations, int padding) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < locations.size(); i++) {
            builder.include(locations.get(i).getPosition());
        }
        LatLngBounds bounds = builder.build();

        int width = getResources().getDisplayMetrics().widthPixels;
        // Both the width and height passed are this value. Example: a screen 1080 px wide gives
        // 1080/5 = 216, times 4 = 864, so the bounds fit an 864 x 864 px box with the given
        // padding.
        int height = Math.round(width / 5) * 4;
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, height, height, padding);

        mGoogleMap.animateCamera(cu);
    }


    /**
     * Decodes the route string into points with MapHelper and draws it as one line in the given
     * color.
     */
    public void DrawPolyline(String encodedString, int color) {
        List<LatLng> polyline = MapHelper.decode(encodedString);
        MapHelper map = new MapHelper(mGoogleMap);
        map.drawPolyline(polyline, color);
    }

    /**
     * Uploads the location immediately and then every 4 s on the scheduler's single background
     * thread, until a close path shuts the scheduler down.
     */
    public void runScheduledTask() {
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        sendLocationToServer();

                    }
                }, 0, 4, TimeUnit.SECONDS);
    }

    /**
     * Does nothing until a location fix has set currentLatLngString. Before a hail is accepted,
     * tracked_user_id is "0".
     */
    public void sendLocationToServer() {
        if (FieldValidator.stringNotNull(currentLatLngString)) {

            // location is sent as "lng,lat", for example "77.25,12.5", because handleNewLocation
            // builds the string in that order. current_index is always -1 here.
            String UrlEnd = String.format("/%s/location?location=%s&tracked_user_id=%s&sector=%s&user_id=%s&access_token=%s&current_index=%d&trip_id=%s&ride_id=%s&carrier=%s&threePlusStatus=%d&perkingTokenStatus=%d",
                    ApiDir,
                    currentLatLngString,
                    trackUserId,
                    "driver",
                    user_id,
                    access_token,
                    -1,
                    trip_id,
                    ride_id,
                    "android",
                    threePlusStatus,
                    perkingTokenStatus);

            JSONObject data = new JSONObject();
            try {
                data.put("url", UrlEnd);
                Ack ack = new Ack() {
                    @Override
                    public void call(final Object... args) {
                        // The reply is handled on the UI thread, because it changes state fields
                        // and may move the rider marker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject data = (JSONObject) args[0];
                                try {
                                    JSONObject body = data.getJSONObject("body");
                                    Log.e("LocationResponse: ", body.toString());
                                    if (body.getString("status").toLowerCase().contentEquals("success")) {
                                        JSONObject bodyData = body.getJSONObject("data");
                                        String is_hailed = bodyData.getString("is_hailed");
                                        perkingTokenStatus = bodyData.getInt("perkingTokenStatus");
                                        threePlusStatus = bodyData.getInt("threePlusStatus");
                                        // is_hailed "1" means the reply carries the rider's
                                        // position, so the rider marker moves. Any other value
                                        // leaves the map as it is.
                                        if (is_hailed.contentEquals("1")) {
                                            double riderLat = Double.parseDouble(bodyData.getString("lat"));
                                            double riderLong = Double.parseDouble(bodyData.getString("long"));
                                            trackRiderLocation(riderLat, riderLong);
                                        }
                                  }
                                } catch (JSONException e) {
                                }
                            }
                        });
                    }
                };
                mSocket.emit("get", data, ack);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    public void OnBackButtonClick(View view) {
        resetButton(view);
        // A trackUserId of "0" means no rider has been accepted yet. The other dialog also offers
        // deleting the trip.
        if (trackUserId.contentEquals("0")) {
            showCloseAndDeleteAlert();
        } else {
            showCloseAlert();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (trackUserId.contentEquals("0")) {
                showCloseAndDeleteAlert();
            } else {
                showCloseAlert();
            }
            // Returning false after showing a dialog means the back key alone never finishes the
            // activity. The dialog buttons decide that.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCloseAlert() {
        // With a started shared ride, closing means ending the trip on the server, which needs a
        // network connection. Otherwise the driver may leave after confirming, with no server call
        // made.
        if (startTogetherFlag && isRideStarted) {

            if (!NetworkHelper.haveNetworkConnection(context)) {
                showNoConnectionAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_app_internet_message));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(TrackRiderActivity.this);
                builder.setMessage(getResources().getString(R.string.alert_trip_ended_confirm_title));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                endTrip();
                            }

                        });
                builder.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(TrackRiderActivity.this);
            builder.setMessage(getResources().getString(R.string.alert_ride_cancel));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();


                            // Same teardown as onDestroy, done before finish so no event or upload
                            // arrives while the activity closes.
                            mSocket.disconnect();
                            mSocket.off("Track Rider", trackRider);
                            mSocket.off("Driver Hailed", driverHailed);
                            mSocket.off("rideConfirm", rideConfirm);
                            mSocket.off("endRide", endRide);
                            mSocket.off("Cancel Ride", cancelRideRequest);
                            mSocket.off("Three Plus Rider", threePlusRider);

                            scheduler.shutdownNow();

                            finish();
                            Intent intent = new Intent(TrackRiderActivity.this, HomeActivity.class);
                            // setFlags followed by addFlags keeps both flags on this intent.
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }

                    });
            builder.setNegativeButton(getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });
            builder.show();
        }
    }

    private void showCloseAndDeleteAlert() {
        // Used before any rider is accepted. Unless a shared ride has already started, it offers
        // three choices: stop tracking and keep the trip, cancel the trip on the server, or
        // dismiss.
        if (startTogetherFlag && isRideStarted) {

            if (!NetworkHelper.haveNetworkConnection(context)) {
                showNoConnectionAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_app_internet_message));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(TrackRiderActivity.this);
                builder.setMessage(getResources().getString(R.string.alert_trip_ended_confirm_title));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                endTrip();
                            }

                        });
                builder.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }

        } else {
            AlertDialog.Builder builder;
            // Above API level 22 the default dialog style is used. Otherwise the
            // StackedAlertDialogStyle is applied.
            if (Build.VERSION.SDK_INT > 22) {
                builder = new AlertDialog.Builder(this);
            } else {
                builder = new AlertDialog.Builder(this, R.style.StackedAlertDialogStyle);
            }
            builder.setTitle(getResources().getString(R.string.confirm));
            builder.setMessage(getResources().getString(R.string.track_cancel_msg));
            builder.setCancelable(false);
            builder.setNegativeButton(getString(R.string.stop_tracking_save),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();


                            mSocket.disconnect();
                            mSocket.off("Track Rider", trackRider);
                            mSocket.off("Driver Hailed", driverHailed);
                            mSocket.off("rideConfirm", rideConfirm);
                            mSocket.off("endRide", endRide);
                            mSocket.off("Cancel Ride", cancelRideRequest);
                            mSocket.off("Three Plus Rider", threePlusRider);

                            scheduler.shutdownNow();

                            finish();
                            Intent intent = new Intent(TrackRiderActivity.this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }

                    });
            // Tears down the socket and scheduler, then deletes the trip. The activity stays open
            // until onResponseLoaded sees the result.
            builder.setNeutralButton(getString(R.string.cancel_trip), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();

                    mSocket.disconnect();
                    mSocket.off("Track Rider", trackRider);
                    mSocket.off("Driver Hailed", driverHailed);
                    mSocket.off("rideConfirm", rideConfirm);
                    mSocket.off("endRide", endRide);
                    mSocket.off("Cancel Ride", cancelRideRequest);
                    mSocket.off("Three Plus Rider", threePlusRider);

                    scheduler.shutdownNow();
                    deleteThisTrip();
                }
            });
            builder.setPositiveButton(getString(R.string.dismiss),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }

    }

    /**
     * Sends a POST to delete-trip through NetworkHelper with user_id, trip_id and access_token.
     * The result comes back to onResponseLoaded or onErrorLoaded, which match it by the
     * "delete-trip" text in the URL.
     */
    private void deleteThisTrip() {
        pd = ProgressDialog.show(TrackRiderActivity.this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        Map<String, String> params = new HashMap<String, String>();

        String base_url = "http://203.0.113.10/v7/delete-trip";

        Log.e("url  ", base_url);

        params.put("user_id", user_id);
        params.put("trip_id", trip_id);
        params.put("access_token", access_token);
        Log.e("param", params.keySet().toString());
        new NetworkHelper(TrackRiderActivity.this, getBaseContext()).getDataFromServer(TrackRiderActivity.this, base_url, LanteTixConstants.POST, params, "delete-trip");


    }

    @Override
    public void onResponseLoaded(String url, String response) {
        // The progress dialog from deleteThisTrip is closed first, for any response.
        if (pd != null) {
            pd.dismiss();
        }
        if (url.contains("delete-trip")) {
            Log.e("response", response);
            try {
                JSONObject mainObject = new JSONObject(response);
                String status = mainObject.getString("status").toString().toLowerCase();
                // On success the screen closes and home opens. Any other status shows the server's
                // message and keeps the screen open.
                if (status.equals("success")) {
                    String msg = mainObject.getString("message");
                    finish();
                    Intent intent = new Intent(TrackRiderActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // This second setFlags replaces the first, so only FLAG_ACTIVITY_CLEAR_TOP is
                    // set on this intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    String msg = mainObject.getString("message");
                    showAlert(getString(R.string.error), msg);
                }

            } catch (Exception e) {
                Log.e("Exception", String.valueOf(e));
            }
        }
    }

    @Override
    public void onErrorLoaded(String url, String data) {
        // A failed request only closes the progress dialog and logs the URL.
        if (pd != null) {
            pd.dismiss();
        }
        Log.e("Error", url);
    }

    /**
     * Not cancelable. Its OK button always tears down the socket and scheduler, finishes the
     * activity and opens home.
     */
    private void showEndAlert(String mDialogTitle, String mDialogMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mDialogTitle);
        builder.setMessage(mDialogMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        mSocket.disconnect();
                        mSocket.off("Track Rider", trackRider);
                        mSocket.off("Driver Hailed", driverHailed);
                        mSocket.off("rideConfirm", rideConfirm);
                        mSocket.off("endRide", endRide);
                        mSocket.off("Cancel Ride", cancelRideRequest);
                        mSocket.off("Three Plus Rider", threePlusRider);
                        scheduler.shutdownNow();

                        if (isRideStarted) {
                            finish();
                            Intent intent = new Intent(TrackRiderActivity.this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            finish();
                            Intent intent = new Intent(TrackRiderActivity.this, HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }

                    }
                });
        builder.show();
    }

    /**
     * Opens the rating screen with the trip and ride ids and the "driver" sector, finishing this
     * activity first.
     */
    private void showRatingPopUp() {
        Intent intent = new Intent(TrackRiderActivity.this, RatingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("trip_id", trip_id);
        bundle.putString("ride_id", ride_id);
        bundle.putString("sector", "driver");
        intent.putExtras(bundle);
        finish();
        startActivity(intent);
    }

    /**
     * Called when the location client connects. It uses the last known fix if there is one and
     * starts updates. If a fix exists, updates start only when the map is ready, because otherwise
     * stupMap starts them.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mCurrentLocation == null) {
            // With no last known fix, updates are requested even before the map is ready. The
            // fused API replaces any earlier request made with the same listener.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, (LocationListener) this);

        } else {
            handleNewLocation(mCurrentLocation);
            if (mGoogleMap != null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, (LocationListener) this);
            }
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix goes through handleNewLocation, which stores the position for the next upload
        // and moves the driver marker.
        handleNewLocation(location);
    }

    /**
     * A plain non-cancelable message with one OK button that only closes it.
     */
    private void showAlert(String mDialogTitle, String mDialogMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mDialogTitle);
        builder.setMessage(mDialogMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();


                    }
                });
        builder.show();
    }

    /**
     * Leaves the screen when OK is tapped. The trip_id argument is accepted but not read.
     */
    private void showRideCancelAlert(String mDialogTitle, String mDialogMessage, final String trip_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mDialogTitle);
        builder.setMessage(mDialogMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        mSocket.disconnect();
                        mSocket.off("Track Rider", trackRider);
                        mSocket.off("Driver Hailed", driverHailed);
                        mSocket.off("rideConfirm", rideConfirm);
                        mSocket.off("endRide", endRide);
                        mSocket.off("Cancel Ride", cancelRideRequest);
                        scheduler.shutdownNow();
                        dialog.dismiss();
                        finish();
                        Intent intent = new Intent(TrackRiderActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
        builder.show();
    }

    /**
     * OK only closes the dialog. Call opens the dialer with the rider's number, so the driver can
     * reach the rider while the connection is down.
     */
    private void showDisconnectAlert(String mDialogTitle, String mDialogMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mDialogTitle);
        builder.setMessage(mDialogMessage);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();


                    }
                });
        builder.setNegativeButton(getString(R.string.call),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + riderPhone));
                        startActivity(intent);
                    }
                });
        builder.show();
    }

    public void handleNewLocation(Location location) {

        // The upload string and currentLatLng are stored before the map check, so location uploads
        // work even while the map is still loading.
        double currentLatitude = location.getLatitude();
        double currentLongitude = location.getLongitude();
        // Example: latitude 12.5 and longitude 77.25 give "77.25,12.5", in longitude-first order.
        currentLatLngString = String.valueOf(currentLongitude) + "," + String.valueOf(currentLatitude);
        currentLatLng = new LatLng(currentLatitude, currentLongitude);
        // The marker is drawn only once the map exists. onMapReady calls stupMap in the same step,
        // so driverStartLatLng is set by the time drawing happens here.
        if (mGoogleMap == null) {
            return;
        }
        if (markerFrom != null) {
            markerFrom.remove();
        }

        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(currentLatitude, currentLongitude))
                .title(getString(R.string.map_from_location))
                .draggable(false);

        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from));

        // Only the first fix drawn on the map becomes firstCurrentLatLng. acceptFlagRequest later
        // redraws the same green dotted line from it.
        if (!drawDottedStartLocLine) {
            drawDottedStartLocLine = true;
            firstCurrentLatLng = currentLatLng;
            new MapHelper(mGoogleMap).drawDottedPolyline(firstCurrentLatLng, driverStartLatLng, Color.GREEN);
        }

        markerFrom = mGoogleMap.addMarker(options);
    }

    /**
     * Moves the rider's live marker and stores the position. Until the rider is within
     * start-together range, navigation follows the rider. Needs the map to be ready.
     */
    public void trackRiderLocation(final double lati, final double longi) {
        riderPickLatLng = new LatLng(lati, longi);
        if (!startTogetherFlag) {
            navigatorDestinationLatLng = riderPickLatLng;
        }
        if (riderPickMarker != null) {
            riderPickMarker.remove();
        }
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(lati, longi))
                .title(getString(R.string.pick_point))
                .draggable(false);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from_rider));
        riderPickMarker = mGoogleMap.addMarker(options);

    }

    @Override
    public void onClick(View view) {
        resetButton(view);
        switch (view.getId()) {
            case R.id.flagNotification:
                // Only resets the stored length. The running countdown keeps its original length,
                // because the timer was built earlier.
                flagNotificationViewCounter = 60000;
        }


    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.flagNotification:
                break;
        }

        // True marks every touch on the hail panel as handled.
        return true;


    }

    /**
     * Cancelling and starting again restarts the hail countdown from the full length it was built
     * with.
     */
    public void resetCounter(View view) {
        timeCounterToFinish.cancel();
        flagNotificationViewCounter = 60000;
        timeCounterToFinish.start();

    }


}
