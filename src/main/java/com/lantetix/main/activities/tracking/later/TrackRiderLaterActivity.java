/*
 * Runs the driver's screen for a planned trip. It shows the driver, the driver's route and a
 * matched or hailing rider on a Google map, and moves the trip from hail through acceptance,
 * pick-up and ride to drop-off. Server events arrive over one socket.io connection. Its listeners
 * are built in the constructor, registered in initSocketTasks, and each hops to the UI thread to
 * update markers, panels and a set of one-shot boolean flags. Requests such as accept, decline,
 * start-together, end-trip and the periodic location report go out as a "get" event that carries a
 * relative URL, and the server answers each through an Ack. Once the Play services client
 * connects, stupMap draws the trip and starts a four-second task that posts the driver's latest
 * fix and reads back the rider's position, reward state and notification state. Trip data comes
 * from intent extras or a saved Bundle, and the save and restore hooks carry the flags across
 * activity recreation.
 */
package com.lantetix.main.activities.tracking.later;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.google.gson.GsonBuilder;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.activities.rating.RatingActivity;
import com.lantetix.main.adapters.NotificationAdaptar;
import com.lantetix.main.adapters.ShareAdapter;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.maphelper.MapHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.services.response.RewardList;
import com.lantetix.main.services.response.RewardResponse;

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

/**
 * Besides being the activity, it serves as the ServerResponse target for NetworkHelper HTTP calls,
 * the click and touch listener for the hail card, the fused-location listener, the GoogleApiClient
 * connection callbacks and the map-ready callback, so all of these callbacks arrive here.
 */
public class TrackRiderLaterActivity extends InstabugActivity implements ServerResponse, View.OnTouchListener, View.OnClickListener, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {
    public static String LocationLat;
    public static String LocationLong;
    public static String LocationPlaceId;
    /**
     * Holds the most recent ten-second reward banner timer. It is replaced each time a reward
     * banner is shown, by showSocketREward or showRewardAlert.
     */
    public static CountDownTimer countDownTimer;

    /**
     * Stays null until onMapReady runs. handleNewLocation checks it, but DrawMap,
     * trackRiderLocation, CameraUpdate and the accept callback call it directly, so they need the
     * map to be ready.
     */
    GoogleMap mGoogleMap;
    boolean mUpdatesRequested = false;
    LocationManager mLocationManager;
    /**
     * Forms the first path segment of every URL sent through the socket "get" event, for example
     * "/v7/end-trip?ride_id=...".
     */
    public String ApiDir = "v7";
    /**
     * Stays "0" until a hail event, intent extras or the saved state supplies a real ride id.
     * endTrip and the location URL send whatever value it holds.
     */
    String ride_id = "0";
    /**
     * A trackUserId of "0" means no rider is tracked yet. dropRiderClicked and OnBackButtonClick
     * then offer the close-and-delete dialog. It takes the hailing rider's id from tempTrackUserID
     * only after acceptFlagRequest succeeds, or takes it directly from extras or the saved state.
     */
    String trip_id, trackUserId = "0", access_token, user_id, group_id, route, is_paired, requestCodeString;
    /**
     * navigatorDestinationLatLng is the point handed to the navigation apps. It moves between the
     * rider's pick-up point, the rider's drop point and the driver's own destination as the trip
     * advances.
     */
    LatLng currentLatLng, driversDestinationLatLng, navigatorDestinationLatLng, riderPickLatLng, firstCurrentLatLng, driverStartLatLng;
    /**
     * The coordinate strings here hold "latitude,longitude", with one exception:
     * currentLatLngString holds "longitude,latitude", because handleNewLocation builds it in that
     * order for the location URL.
     */
    String currentLatLngString, riderPickLocationTitleNew = "", riderDropLatLngString = "", riderRealPickLatLngString = "", tempTrackUserID, flagRidesInfo, flagRiderInfo, confirmRiderName, riderAge, riderPhone, flagRiderImage, riderDestination = "", riderGender, wazeURI, uri;
    /**
     * Each marker belongs to one DrawMap status code, or to handleNewLocation or
     * trackRiderLocation. The owner removes the old marker before adding its replacement, so at
     * most one of each stays on the map.
     */
    Marker markerFrom = null, riderPickMarker = null, riderRealPickMarker = null, markerStartFrom = null, markerTo = null, riderDropMarker = null;
    LatLng riderDropLatLng, riderRealPickLatLng;
    /**
     * reward_candidate and is_received_validated start as "no" and are overwritten by each
     * successful location reply. Both take part in the branching of dropRiderClicked,
     * OnBackButtonClick and endCurrentTrip.
     */
    String latLngToString, latLngFromString, reward_candidate = "no", is_received_validated = "no", totalNotification = "0";
    /**
     * scheduler runs sendLocationToServer on its single worker thread. It is shut down by every
     * teardown path shown here.
     */
    ScheduledExecutorService scheduler, schedulerTimeCounter;
    ImageLoaderHelper imageload;
    TextView counterText, titleText, endTripForRidersDestination;
    Context context;
    RelativeLayout motherLayout;

    /**
     * Both timers are built once in the constructor. The finish timer auto-declines an unanswered
     * hail. The start-trip timer gives up on a start-together request that receives no
     * acknowledgement.
     */
    CountDownTimer timeCounterToFinish, timeCounterForStartTrip;
    /**
     * DrawMap writes the last coordinates it parsed into these fields. handleNewLocation declares
     * locals of the same names and does not touch them.
     */
    double latitude = 0, longitude = 0;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * The two counters are timer lengths in milliseconds: 60000 gives the hail card 60 seconds and
     * 20000 gives the start-together wait 20 seconds. The constructor passes them to the
     * CountDownTimers once. Assigning these fields later does not change a timer that already
     * exists.
     */
    private int connectionLostCounter = 0, flagNotificationViewCounter = 60000, startNotificationViewCounter = 20000;
    /**
     * These two statuses are echoed in every location URL. They are written on the UI thread by
     * the Ack handler or setMyValue and read on the scheduler thread by sendLocationToServer.
     * volatile makes each write visible to that other thread.
     */
    public volatile String threePlusStatus = "0", perkingTokenStatus = "0";
    String threePlusRiderName = "", threePlusRiderImage = "";
    /**
     * Each of these flags latches the first time its condition is seen, so its alert, camera move
     * or line drawing fires once. onSaveInstanceState saves all of them and onRestoreInstanceState
     * restores them.
     */
    private boolean isHailedAccepted = false, startTogetherFlag = false, reachedInNearRider = false, reachedNearDropLocation = false, drawDottedStartLocLine = false, reachedNearEndLocation = false;
    private boolean showConnectionEstablishedMsg = false, firstShowConnectionEstablishedMsg = true, showDisconnectMessage = false, isRideStarted = false, showNotOnlineAlert = false;
    private boolean reachedInNearOfflineRider = false, showEndTripLayout = false, isDrawnCurrentPick = false, qpStatus = false, startTogetherFlagOfflineRider = false, isThreePlusDrive = false;
    private LinearLayout markerLayout;
    ArrayList<String> notificationData;
    ArrayList<String> notificationdescription;
    private EditText Address;
    private ImageButton notiFicationBtn;
    ListView lv, notificationLIst;
    private ProgressDialog pd;
    private MapFragment mapView;
    RelativeLayout notificationLayout, flagNotification, callRiderNotification, reachToRiderNotification, reachRiderSection;
    /**
     * The constructor creates these listeners and initSocketTasks binds them to the event names.
     * onDestroy and the exit dialogs unbind most of them with off().
     */
    public Emitter.Listener cancelRideRequest, trackRider, driverHailed, socketAcknowledge, rideConfirm, endRide, threePlusRider, carpoolReward;
    private Socket mSocket;
    private Handler handler;
    TextToSpeech tts;
    /**
     * qpChecked is 0 until the first "success" tracking event carries qp_status "yes" or "no". It
     * then becomes 1 and qpStatus keeps that first value.
     */
    int qpChecked = 0;
    /**
     * Filled by driverHailed. "quick-connect" accepts the hail at once. A case-insensitive "flag"
     * adds the drive-safe popup once acceptance succeeds.
     */
    String request_type = "";
    /**
     * The reward banner timers add 10 to this value on each tick and push it into the progress
     * bar. showRewardAlert starts it from 0.
     */
    private int progressStatus = 0;
    /**
     * resetButton keeps a tapped view disabled for this many milliseconds.
     */
    long TIME = 1500; // 1.5 sec


    /**
     * Runs before onCreate, so it only creates objects: the socket listeners, the socket itself, a
     * Handler tied to the constructing thread and the two countdown timers. Nothing is connected
     * or registered here.
     */
    public TrackRiderLaterActivity() {
        cancelRideRequest = new Emitter.Listener() {

            @Override
            public void call(final Object... args) {
                // socket.io delivers events on its own event thread. Each listener therefore posts
                // its work with runOnUiThread, because views and dialogs may only be touched from
                // the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The payload is cast to JSONObject. A payload without the "message" or
                        // "trip_id" key raises JSONException, which is printed, and no alert
                        // appears.
                        JSONObject obj = (JSONObject) args[0];
                        Log.e("cancelRideRes: ", obj.toString());

                        try {
                            String title = getResources().getString(R.string.alert);
                            String message = obj.getString("message");
                            String cancelledTripId = obj.getString("trip_id");
                            // showRideCancelAlert tears the screen down when the driver presses
                            // OK, so a cancel event always ends this activity once acknowledged.
                            showRideCancelAlert(title, message, cancelledTripId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        trackRider = new Emitter.Listener() {

            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject obj = (JSONObject) args[0];
                        Log.e("trackRider Response: ", obj.toString());

                        try {

                            // Dispatches on the "response" text. "Not connected" handles a rider
                            // who is unreachable. "success", matched case-insensitively, carries
                            // live rider data. "no hail" is only considered while no hail has been
                            // accepted. Any other value is ignored.
                            String responseStr = obj.getString("response");

                            if (responseStr.contentEquals("Not connected")) {
                                // When rider_online is 1, each "Not connected" event adds one to
                                // connectionLostCounter. The seventh event shows the
                                // lost-connection alert unless one is already marked shown, then
                                // resets the count. Example: six events leave the counter at 6,
                                // and the seventh alerts and sets it back to 0.
                                int rider_online = Integer.valueOf(obj.getJSONObject("data").getInt("rider_online"));
                                if (rider_online == 1) {
                                    connectionLostCounter++;
                                    if (connectionLostCounter == 7 && !showDisconnectMessage) {
                                        // Clearing showConnectionEstablishedMsg lets the next
                                        // "success" event run the reconnect block. Clearing
                                        // firstShowConnectionEstablishedMsg makes that block show
                                        // the "connection established" alert, which it skips on
                                        // the very first success.
                                        showConnectionEstablishedMsg = false;
                                        firstShowConnectionEstablishedMsg = false;

                                        String title = getResources().getString(R.string.alert_connection_lost_title);
                                        String message = getResources().getString(R.string.alert_connection_lost_message_driver);
                                        showDisconnectAlert(title, message);

                                        showDisconnectMessage = true;

                                        connectionLostCounter = 0;
                                    }
                                } else {
                                    // When the rider is reported offline, the server's own message
                                    // is shown once per showNotOnlineAlert latch. The rider marker
                                    // still moves to latRiderPick and longRiderPick, and the two
                                    // distance checks below still run.
                                    if (!showNotOnlineAlert) {
                                        String title = getResources().getString(R.string.alert_connection_lost_title);
                                        String message = obj.getJSONObject("data").getString("msg");
                                        showDisconnectAlert(title, message);
                                        showNotOnlineAlert = true;
                                    }

                                    // In this branch "distance" sits inside the "data" object,
                                    // while in the "success" branch it sits at the top level of
                                    // the payload.
                                    double drop_distance = Double.parseDouble(obj.getJSONObject("data").getString("distance"));
                                    double latRiderPick = Double.parseDouble(obj.getString("latRiderPick"));
                                    double lotRiderPick = Double.parseDouble(obj.getString("longRiderPick"));

                                    trackRiderLocation(latRiderPick, lotRiderPick);

                                    // Two one-shot thresholds run against the same distance. Under
                                    // 500 the camera frames the driver and rider markers and an
                                    // alert appears. Under 100 a second alert appears. Example: a
                                    // reading of 450 fires only the first, and a later reading of
                                    // 90 fires the second.
                                    if (drop_distance < 500 && !reachedInNearOfflineRider) {
                                        reachedInNearOfflineRider = true;
                                        List<Marker> listMarker = new ArrayList<Marker>();
                                        listMarker.add(markerFrom);
                                        listMarker.add(riderPickMarker);
                                        CameraUpdate(listMarker, 100);

                                        String title = getResources().getString(R.string.alert_connection_lost_title);
                                        String message = getResources().getString(R.string.alert_rider_is_not_online);
                                        showDisconnectAlert(title, message);

                                    }


                                    if (drop_distance < 100 && !startTogetherFlagOfflineRider) {
                                        startTogetherFlagOfflineRider = true;
                                        String title = getResources().getString(R.string.alert_connection_lost_title);
                                        String message = getResources().getString(R.string.alert_rider_is_not_online);
                                        showDisconnectAlert(title, message);

                                    }
                                }
                            } else if (responseStr.toLowerCase().contentEquals("success")) {
                                try {
                                    // distance is compared with the pick-up thresholds 500 and
                                    // 100. drop_distance is compared with the 150 drop-off
                                    // threshold. A non-numeric value throws NumberFormatException,
                                    // and the catch below drops the whole event.
                                    double drop_distance = Double.parseDouble(obj.getString("distance"));
                                    double rider_drop_distance = Double.parseDouble(obj.getString("drop_distance"));
                                    String qpStatusStr = obj.getString("qp_status");
                                    // qp_status is latched once. The first event carrying "yes" or
                                    // "no" sets qpStatus and marks qpChecked. Any other value
                                    // leaves qpChecked at 0, so a later event can still decide it.
                                    if (qpStatusStr.contentEquals("yes") || qpStatusStr.contentEquals("yes")) {
                                        if (qpChecked == 0) {
                                            qpStatus = true;
                                            qpChecked = 1;
                                        }
                                    }
                                    if (qpStatusStr.contentEquals("no") || qpStatusStr.contentEquals("no")) {
                                        if (qpChecked == 0) {
                                            qpStatus = false;
                                            qpChecked = 1;
                                        }
                                    }
                                    String latString = obj.getString("lat");
                                    String longString = obj.getString("long");
                                    double latRiderPick = Double.parseDouble(latString);
                                    double lotRiderPick = Double.parseDouble(longString);

                                    // Moves the rider marker. Until start-together has happened,
                                    // it also retargets navigation to the rider's new position.
                                    trackRiderLocation(latRiderPick, lotRiderPick);

                                    // Runs once per connected stretch. It resets the disconnect
                                    // latch and the loss counter, and shows the "connection
                                    // established" alert only after a lost-connection alert has
                                    // cleared firstShowConnectionEstablishedMsg.
                                    if (!showConnectionEstablishedMsg) {
                                        showConnectionEstablishedMsg = true;
                                        showDisconnectMessage = false;
                                        connectionLostCounter = 0; // a later loss is counted afresh

                                        if (!firstShowConnectionEstablishedMsg) {
                                            String title = getResources().getString(R.string.alert_connection_established_title);
                                            String message = getResources().getString(R.string.alert_connection_established_msg_driver);
                                            showAlert(title, message);
                                        }

                                        // Draws the blue dotted line between the rider's tracked
                                        // position and the original pick-up point once per trip.
                                        // If either point is still null, toString throws, the
                                        // catch logs it, and isDrawnCurrentPick stays false, so a
                                        // later reconnect tries again.
                                        if (!isDrawnCurrentPick && mGoogleMap != null) {
                                            MapHelper mh = new MapHelper(mGoogleMap);
                                            try {
                                                if (FieldValidator.stringNotNull(riderPickLatLng.toString()) && riderPickLatLng.toString() != "0.0,0.0" && FieldValidator.stringNotNull(riderRealPickLatLng.toString()) && riderRealPickLatLng.toString() != "0.0,0.0") {
                                                    mh.drawDottedPolyline(riderPickLatLng, riderRealPickLatLng, Color.BLUE);
                                                    isDrawnCurrentPick = true;
                                                }
                                            } catch (Exception e) {
                                                Log.e("Markexcep: ", e.toString());
                                            }

                                        }
                                    }

                                    // The first time the rider is within 500, the camera frames
                                    // the driver and rider markers with 100 px padding.
                                    if (drop_distance < 500 && !reachedInNearRider) {
                                        reachedInNearRider = true;
                                        List<Marker> listMarker = new ArrayList<Marker>();
                                        listMarker.add(markerFrom);
                                        listMarker.add(riderPickMarker);
                                        CameraUpdate(listMarker, 100);
                                    }

                                    // Within 100 of the rider, the call panel is swapped once for
                                    // the reach-to-rider panel, from which startTogether is
                                    // offered.
                                    if (drop_distance < 100 && !startTogetherFlag) {
                                        startTogetherFlag = true;
                                        callRiderNotification.setVisibility(View.GONE);
                                        reachToRiderNotification.setVisibility(View.VISIBLE);


                                    }

                                    // Within 150 of the rider's drop point, the end-trip section
                                    // is shown only when the ride has started. Before the start
                                    // the latch is reset, so the check repeats on every event and
                                    // the camera is re-framed each time.
                                    if (rider_drop_distance <= 150 && !reachedNearDropLocation) {
                                        reachedNearDropLocation = true;

                                        if (isRideStarted) {

                                            reachRiderSection.setVisibility(View.VISIBLE);

                                        } else {
                                            reachedNearDropLocation = false;
                                        }

                                        List<Marker> listMarker = new ArrayList<Marker>();
                                        listMarker.add(markerFrom);
                                        listMarker.add(riderDropMarker);
                                        CameraUpdate(listMarker, 100);
                                    }

                                } catch (NumberFormatException nfe) {
                                    System.out.println("Could not parse " + nfe);
                                }
                            } else if (responseStr.contentEquals("no hail")) { // End Ride hit socket if no hail function
                                if (!isHailedAccepted) {
                                    double rider_drop_distance = Double.parseDouble(obj.getString("drop_distance"));
                                    if (rider_drop_distance <= 50 && !reachedNearEndLocation) {
                                        reachedNearEndLocation = true;
                                        String title = getResources().getString(R.string.alert_reached_endlocation_title);
                                        String message = getResources().getString(R.string.alert_reached_endlocation_message);
                                        showEndAlert(title, message);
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

        // Handles a rider's hail. It fills both the hail card and the rider detail panel from the
        // payload, then either auto-accepts or shows the card with its 60-second countdown.
        driverHailed = new Emitter.Listener() {

            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject obj = (JSONObject) args[0];
                        Log.e("driverHailed Response: ", obj.toString());

                        String riders_pay = getResources().getString(R.string.riders_pay_prefix);

                        try {
                            String response = obj.getString("response");
                            request_type = obj.getString("request_type");
                            Log.e("request_type", request_type+" as");
                          // price_in_driver_currency is what the driver sees as income. The
                          // rider's price shown in payMessage is price plus rf_fee, for example
                          // "12.5" plus "1.25" gives 13.75, shown as "13.75".
                          double driverIncome = Double.parseDouble(obj.getString("price_in_driver_currency"));
                            Log.e("driverIncome",driverIncome+"");

                            String rfFee = obj.getString("rf_fee");
                            String pricestr = obj.getString("price");
                            String groupMSg = obj.getString("groupMsg");
                            double rfFeed = Double.parseDouble(rfFee);
                            double pricestrd = Double.parseDouble(pricestr);
                            double price = pricestrd + rfFeed;
                            // "%.2f" uses the default locale and can produce "13,75". For that
                            // reason, pricestr has its commas replaced with dots before it is
                            // parsed again below.
                            pricestr = String.format("%.2f", price);
                            JSONObject RidesInfo = obj.getJSONObject("ridesInfo");
                            // This local user_id is the rider object nested in ridesInfo. It hides
                            // the field of the same name only inside this block, and the driver's
                            // user_id field is left unchanged.
                            JSONObject user_id = RidesInfo.getJSONObject("user_id");
                            JSONObject rideObj = obj.getJSONObject("ridesInfo");
                            String currency = user_id.getString("currency").toString();

                            flagRidesInfo = rideObj.toString();
                            flagRiderInfo = user_id.toString();

                            // riderGender and riderAge here are locals. The riderAge field is set
                            // below to the combined "gender age years-old" text, while the
                            // riderGender field is not updated by this event.
                            String riderGender = user_id.getString("gender");
                            String riderAge = user_id.getString("age_group");
                            String rider_name = user_id.getString("first_name");
                            flagRiderImage = user_id.getString("photo");

                            ride_id = rideObj.getString("id");
                            String riderPickLocationTitle = rideObj.getString("pick_location_title");
                            String riderDropLocationTitle = rideObj.getString("drop_location_title");
                            riderDestination = riderDropLocationTitle;

                            // The drop_location array holds longitude at index 0 and latitude at
                            // index 1, so the pair is swapped when the LatLng is built.
                            JSONArray rider_drop_point_arr = rideObj.getJSONArray("drop_location");
                            double rider_drop_lat = Double.parseDouble(rider_drop_point_arr.getString(1));
                            double rider_drop_lon = Double.parseDouble(rider_drop_point_arr.getString(0));
                            riderDropLatLng = new LatLng(rider_drop_lat, rider_drop_lon);

                            TextView commuterTittle = findViewById(R.id.commuterTittle);
                            ImageView profileImageTextView = findViewById(R.id.riderProfileImage);
                            TextView priceTextView = findViewById(R.id.price);
                            TextView flag_msg = findViewById(R.id.challangeDescription);
                            TextView genderAndAgeTextView = findViewById(R.id.genderAndAge);
                            TextView fromRiderInFlagTV = findViewById(R.id.fromTextInFlagNotification);
                            TextView toRiderInFlagTV = findViewById(R.id.toTextInFlagNotification);
                            TextView payMessage = findViewById(R.id.payMessage);

                            TextView nameTV = findViewById(R.id.name);
                            ImageView riderImage = findViewById(R.id.riderPicture);
                            TextView riderGenderAgeTV = findViewById(R.id.riderGenderAndAge);
                            TextView fromRiderTV = findViewById(R.id.fromRider);
                            TextView toRiderTV = findViewById(R.id.toRider);

                            nameTV.setText(rider_name);
                            riderGenderAgeTV.setText(riderGender + " " + riderAge + " " + getResources().getString(R.string.lebel_years_old));
                            fromRiderTV.setText(getString(R.string.from) + ": " + riderPickLocationTitle);
                            toRiderTV.setText(getString(R.string.to) + ": " + riderDropLocationTitle);


                            imageload.LoadImage(TrackRiderLaterActivity.this, flagRiderImage, riderImage);

                            confirmRiderName = rider_name;
                            // The qualified name writes the riderAge field, so confirmFlagRequest
                            // later shows the same combined text.
                            TrackRiderLaterActivity.this.riderAge = riderGender + " " + riderAge + " " + getResources().getString(R.string.lebel_years_old);
                            // The hailing rider's id waits in tempTrackUserID. It becomes
                            // trackUserId only when the accept request succeeds, so a declined or
                            // expired hail leaves tracking unchanged.
                            riderPhone = user_id.getString("phone");
                            tempTrackUserID = user_id.getString("id");
                            commuterTittle.setText(rider_name);
                            imageload.LoadImage(TrackRiderLaterActivity.this, flagRiderImage, profileImageTextView);

                            genderAndAgeTextView.setText(TrackRiderLaterActivity.this.riderAge);
                            fromRiderInFlagTV.setText(riderPickLocationTitle);
                            toRiderInFlagTV.setText(riderDropLocationTitle);

                            // Undoes a locale comma from the earlier String.format so that
                            // Double.parseDouble accepts the value, then formats it again to two
                            // decimals.
                            pricestr = pricestr.replaceAll(",", ".");
                            double dpricestr = Double.parseDouble(pricestr);

                            pricestr = String.format("%.2f", dpricestr);
                            payMessage.setText(riders_pay + " $" + pricestr+groupMSg);
                            priceTextView.setText(" $  " + String.format("%.2f", driverIncome));
                            flag_msg.setText(response);

                            FieldValidator.playAlertTone(getApplicationContext());
                            // A "quick-connect" hail skips the card and accepts immediately. Any
                            // other type shows the card and starts the 60-second timer, which
                            // calls cancelFlagRequest if the driver does not answer.
                            if(request_type.equals("quick-connect"))
                            {
                                confirmFlagRequest();
                            }
                            else {
                                flagNotification.setVisibility(View.VISIBLE);
                                timeCounterToFinish.start();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        // Confirms a start-together request on "success". It closes the wait dialog, stops the
        // 20-second failure timer and returns to the call panel. Unlike rideConfirm, it does not
        // mark the ride as started.
        socketAcknowledge = new Emitter.Listener() {

            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject obj = (JSONObject) args[0];
                        Log.e("getstartevent: ", obj.toString());

                        try {

                            String responseStr = obj.getString("response");
                            if (responseStr.toLowerCase().contentEquals("success")) {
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

        rideConfirm = new Emitter.Listener() {

            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        JSONObject obj = (JSONObject) args[0];
                        // The navigation target switches to the rider's drop point before the
                        // response is checked, so even a failed confirmation changes where the
                        // navigation apps are sent.
                        navigatorDestinationLatLng = riderDropLatLng;
                        Log.e("rideConfirm Response: ", obj.toString());

                        try {
                            String responseStr = obj.getString("response");

                            // On success the ride counts as started. The camera frames the
                            // driver's current and destination markers plus the rider's pick-up
                            // and drop markers with 60 px padding, and the drop-rider control is
                            // shown.
                            if (responseStr.toLowerCase().contentEquals("success")) {
                                if (pd != null) {
                                    pd.dismiss();
                                }

                                timeCounterForStartTrip.cancel();
                                reachToRiderNotification.setVisibility(View.GONE);
                                callRiderNotification.setVisibility(View.VISIBLE);
                                titleText.setText(R.string.rider_destination);
                                isRideStarted = true;

                                List<Marker> listMarker = new ArrayList<Marker>();
                                listMarker.add(markerFrom);
                                listMarker.add(markerTo);
                                listMarker.add(riderPickMarker);
                                listMarker.add(riderDropMarker);
                                CameraUpdate(listMarker, 60);

                                TextView payDriverInTittle = findViewById(R.id.dropRIder);
                                payDriverInTittle.setVisibility(View.VISIBLE);

                            } else {
                                // On any other response the rider has not joined. An alert
                                // explains this and the reach-to-rider panel comes back so that
                                // start-together can be tried again.
                                String title = getString(R.string.alert_sorry);
                                String message = getString(R.string.alert_starttogather_rider_not_connected);
                                showAlert(title, message);

                                callRiderNotification.setVisibility(View.GONE);
                                reachToRiderNotification.setVisibility(View.VISIBLE);
                            }
                            // The notification button is only revealed once the ride has started.
                            if (isRideStarted)
                            {
                                notiFicationBtn.setVisibility(View.VISIBLE);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        endRide = new Emitter.Listener() {

            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject obj = (JSONObject) args[0];
                        Log.e("endRide Response: ", obj.toString());

                        // Only informs the driver. The socket, the scheduler and the screen are
                        // left running.
                        String title = getResources().getString(R.string.alert_ride_ended_title);
                        String message = getResources().getString(R.string.alert_ride_ended_msg);
                        showAlert(title, message);

                    }
                });
            }
        };

        threePlusRider = new Emitter.Listener() {

            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject obj = (JSONObject) args[0];
                        Log.e("tlusRider Response: ", obj.toString());
                        ImageView threePlusImage = findViewById(R.id.threePlusRider);
                        TextView threePlusName = findViewById(R.id.threePlusNameTextView);
                        threePlusImage.setVisibility(View.VISIBLE);
                        threePlusName.setVisibility(View.VISIBLE);
                        // isThreePlusDrive is set before parsing, so it is saved as true even if
                        // the name or image key is missing. The image and name views are already
                        // visible at that point.
                        isThreePlusDrive = true;
                        try {

                            threePlusRiderName = obj.getString("rider_name").toString();
                            threePlusRiderImage = obj.getString("rider_image").toString();
                            imageload.LoadImage(TrackRiderLaterActivity.this, threePlusRiderImage, threePlusImage);
                            threePlusName.setText(threePlusRiderName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("tlusRider Response: ", e.toString());
                        }

                    }
                });
            }
        };

        carpoolReward = new Emitter.Listener() {

            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject obj = (JSONObject) args[0];
                        Log.e("tlusRider Response: ", obj.toString());
                        // Reward payloads are rendered by showSocketREward, which swallows any
                        // parsing error.
                        showSocketREward(obj);
                    }
                });
            }
        };

        try {
            // IO.socket only builds the client and does not connect. A malformed URL is rethrown
            // unchecked, which fails construction of the activity.
            mSocket = IO.socket(NetworkHelper.serverUrl("http://203.0.113.10"));
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }

        // A no-argument Handler binds to the looper of the thread running the constructor. stupMap
        // uses it to delay the camera move.
        handler = new Handler();

        // Ticks once a second and shows whole seconds left, for example 59400 ms remaining shows
        // "59". When the time runs out, cancelFlagRequest declines the hail.
        timeCounterToFinish = new CountDownTimer(flagNotificationViewCounter, 1000) {
            public void onTick(long millisUntilFinished) {
                counterText.setText("" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                cancelFlagRequest();
            }
        };



        // Waits for socketAcknowledge or rideConfirm to cancel it. If neither arrives within 20
        // seconds, the wait dialog closes and a start-failed alert is shown.
        timeCounterForStartTrip = new CountDownTimer(startNotificationViewCounter, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                if (pd != null) {
                    pd.dismiss();
                }

                String title = getResources().getString(R.string.alert_sorry);
                String message = getResources().getString(R.string.start_trip_failed_msg);
                showAlert(title, message);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_track_rider_layout);

        Log.e("TrackRider ", "Later Activity");

        // The application context is kept for the NetworkHelper connectivity checks made before
        // start-together, end-trip and closing.
        context = getApplicationContext();
        // Using a single thread means each location report finishes its emit before the next one
        // starts.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        schedulerTimeCounter = Executors.newSingleThreadScheduledExecutor();

        // Listeners are registered and the socket connects before any trip data is read, so events
        // can arrive before the map or rider fields are set.
        initSocketTasks();

        // The request asks for high-accuracy fixes every 2 seconds, and at most one per second.
        // The Play services branch below rebuilds it with the same settings.
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(2000).setFastestInterval(1000);

        imageload = new ImageLoaderHelper();

        motherLayout = (RelativeLayout) findViewById(R.id.motherLayout);
        flagNotification = (RelativeLayout) findViewById(R.id.flagNotification);
        flagNotification.setOnClickListener(TrackRiderLaterActivity.this);
        flagNotification.setOnTouchListener(TrackRiderLaterActivity.this);

        callRiderNotification = findViewById(R.id.callRider);
        reachToRiderNotification = findViewById(R.id.reachToRiderNotification);
        reachRiderSection = findViewById(R.id.reachRiderSection);
        endTripForRidersDestination = findViewById(R.id.endTripForRidersDestination);

        counterText = findViewById(R.id.counterText);
        titleText = findViewById(R.id.titleText);
        notificationLayout = findViewById(R.id.notificationLayout);
        notiFicationBtn = findViewById(R.id.notificatonBtn);
        notificationLIst = findViewById(R.id.listView);
        notificationData = new ArrayList<String>();
        notificationdescription = new ArrayList<String>();
        // Loading the map is asynchronous, and onMapReady supplies mGoogleMap later. Retaining the
        // fragment keeps the same map fragment when the activity is recreated.
        mapView = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.mapSector);
        mapView.getMapAsync( this);
        mapView.setRetainInstance(true);

        notiFicationBtn.setVisibility(View.GONE);
        // The button toggles the reward list. Opening the list fetches it again through
        // getNotification and resets the icon to its plain state. sendLocationToServer turns the
        // icon back to the highlighted one whenever totalNotification is above zero.
        notiFicationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View.setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    notiFicationBtn.setBackgroundDrawable((getResources().getDrawable(R.drawable.ic_notification_message_non)));
                } else {

                    notiFicationBtn.setBackground(getResources().getDrawable(R.drawable.ic_notification_message_non));
                }
                if (notificationLayout.getVisibility() == View.VISIBLE) {
                    notificationLayout.setVisibility(View.GONE);
                } else {
                    getNotification();
                    notificationLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        // If Play services is missing or outdated, only its error dialog appears, with request
        // code 10. No GoogleApiClient is built in that case, so stupMap, location updates and the
        // location reports never start.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        if (resultCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 10).show();
        } else {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(2000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(1000);
            mUpdatesRequested = false;
            // Restoring from a saved Bundle reads keys written by onSaveInstanceState. The user id
            // and access token are read again from the stored profile rather than from the Bundle.
            if (savedInstanceState != null) {

                Log.e("savedInstanceState: ", "savedInstanceState is not null");
                latLngToString = savedInstanceState.getString("latLngToString");
                latLngFromString = savedInstanceState.getString("latLngFromString");

                trip_id = savedInstanceState.getString("trip_id");
                group_id = savedInstanceState.getString("group_id");
                route = savedInstanceState.getString("route");
                is_paired = savedInstanceState.getString("is_paired");

                Log.e("is_paired: ", is_paired + "");

                user_id = ProfileCompletenessChecker.GetUserId(this);
                access_token = ProfileCompletenessChecker.GetAccessToken(this);

                requestCodeString = savedInstanceState.getString("requestCodeString");

                // Only a paired trip rebuilds the rider panels. An unpaired trip shows the
                // looking-for-rider alert and waits for a hail event.
                if (is_paired.toString().contentEquals("1")) {
                    titleText.setText(R.string.start_drive);
                    riderDropLatLngString = savedInstanceState.getString("riderDropLatLngString");
                    // The string holds "latitude,longitude", for example "32.08,34.78" gives a
                    // latitude of 32.08 and a longitude of 34.78.
                    String[] latlngToParts = riderDropLatLngString.split(",");

                    Double riderDropLatPart = Double.parseDouble(latlngToParts[0]);
                    Double riderDropLangPart = Double.parseDouble(latlngToParts[1]);

                    riderDropLatLng = new LatLng(riderDropLatPart, riderDropLangPart);

                    riderDestination = savedInstanceState.getString("riderDestination");
                    riderRealPickLatLngString = savedInstanceState.getString("riderRealPickLatLngString");
                    ride_id = savedInstanceState.getString("ride_id");
                    flagRiderImage = savedInstanceState.getString("flagRiderImage");
                    riderAge = savedInstanceState.getString("riderAge");
                    riderGender = savedInstanceState.getString("riderGender");
                    confirmRiderName = savedInstanceState.getString("confirmRiderName");
                    riderPhone = savedInstanceState.getString("riderPhone");
                    trackUserId = savedInstanceState.getString("trackUserId");
                    tempTrackUserID = savedInstanceState.getString("trackUserId");
                    riderPickLocationTitleNew = savedInstanceState.getString("riderPickLocationTitleNew");

                    // This text matches the format driverHailed builds: gender, then age, then the
                    // localized "years old" label.
                    String ageAndGender = riderGender + " " + riderAge + " " + getString(R.string.lebel_years_old);

                    ImageView profileImage = (ImageView) findViewById(R.id.callRiderProfileImage);
                    TextView name = (TextView) findViewById(R.id.nameTextView);
                    TextView destination = (TextView) findViewById(R.id.destinationTextView);
                    TextView genderAndAge = (TextView) findViewById(R.id.genderAndAgeTextView);
                    name.setText(confirmRiderName);
                    destination.setText(riderDestination);
                    imageload.LoadImage(TrackRiderLaterActivity.this, flagRiderImage, profileImage);
                    genderAndAge.setText(ageAndGender);
                    callRiderNotification.setVisibility(View.VISIBLE);
                    notiFicationBtn.setVisibility(View.VISIBLE);

                    TextView nameTV = (TextView) findViewById(R.id.name);
                    ImageView riderImage = (ImageView) findViewById(R.id.riderPicture);
                    TextView riderGenderAgeTV = (TextView) findViewById(R.id.riderGenderAndAge);
                    TextView fromRiderTV = (TextView) findViewById(R.id.fromRider);
                    TextView toRiderTV = (TextView) findViewById(R.id.toRider);

                    nameTV.setText(confirmRiderName);
                    riderGenderAgeTV.setText(ageAndGender);
                    fromRiderTV.setText(getString(R.string.from) + ": " + riderPickLocationTitleNew);
                    toRiderTV.setText(getString(R.string.to) + ": " + riderDestination);
                    imageload.LoadImage(TrackRiderLaterActivity.this, flagRiderImage, riderImage);


                    // A restored started ride goes straight to the rider-destination state. An
                    // unstarted one clears startTogetherFlag so that start-together can be offered
                    // again.
                    isRideStarted = savedInstanceState.getBoolean("isRideStarted");
                    Log.e("isRideStarted: ", isRideStarted + "");
                    Log.e("startTogetherFlag: ", startTogetherFlag + "");
                    if (isRideStarted) {
                        reachToRiderNotification.setVisibility(View.GONE);
                        callRiderNotification.setVisibility(View.VISIBLE);
                        titleText.setText(R.string.rider_destination);

                        TextView payDriverInTittle = findViewById(R.id.dropRIder);
                        payDriverInTittle.setVisibility(View.VISIBLE);

                    } else {
                        startTogetherFlag = false;
                    }

                    // The extra rider's name and image are shown again only if a three-plus event
                    // was seen before the activity was recreated.
                    isThreePlusDrive = savedInstanceState.getBoolean("isThreePlusDrive");
                    if (isThreePlusDrive) {
                        ImageView threePlusImage = (ImageView) findViewById(R.id.threePlusRider);
                        TextView threePlusName = (TextView) findViewById(R.id.threePlusNameTextView);
                        threePlusRiderImage = savedInstanceState.getString("threePlusRiderImage");
                        threePlusRiderName = savedInstanceState.getString("threePlusRiderName");

                        imageload.LoadImage(TrackRiderLaterActivity.this, threePlusRiderImage, threePlusImage);
                        threePlusName.setText(threePlusRiderName);
                        threePlusImage.setVisibility(View.VISIBLE);
                        threePlusName.setVisibility(View.VISIBLE);
                    }

                } else {
                    String title = getResources().getString(R.string.track_rider_no_flag);
                    String message = getResources().getString(R.string.alert_looking_rider_msg);
                    showAlert(title, message);
                }

            } else {
                Log.e("savedInstanceState: ", "savedInstanceState is null");
                // A first launch takes all trip data from the intent extras, and the extras must
                // be present. A paired trip also expects latPick, longPick and latLngDropString to
                // be parseable numbers.
                Bundle extras = getIntent().getExtras();

                latLngToString = extras.getString("latLngToString");
                latLngFromString = extras.getString("latLngFromString");

                trip_id = extras.getString("trip_id");
                group_id = extras.getString("group_id");
                route = extras.getString("route");
                is_paired = extras.getString("is_paired");

                user_id = ProfileCompletenessChecker.GetUserId(this);
                access_token = ProfileCompletenessChecker.GetAccessToken(this);

                requestCodeString = extras.getString("requestCode");

                if (is_paired.toString().contentEquals("1")) {
                    titleText.setText(R.string.start_drive);
                    String latPickString = extras.getString("latPick");
                    String lngPickString = extras.getString("longPick");

                    Double latPickD = Double.parseDouble(latPickString);
                    Double lngPickD = Double.parseDouble(lngPickString);

                    // Both the tracked pick-up point and the original pick-up point start at the
                    // intent's pick-up. trackRiderLocation later moves only riderPickLatLng.
                    riderPickLatLng = new LatLng(latPickD, lngPickD);
                    riderRealPickLatLng = riderPickLatLng;

                    navigatorDestinationLatLng = riderPickLatLng;

                    riderDropLatLngString = extras.getString("latLngDropString");

                    String[] latlngToParts = riderDropLatLngString.split(",");

                    Double riderDropLatPart = Double.parseDouble(latlngToParts[0]);
                    Double riderDropLangPart = Double.parseDouble(latlngToParts[1]);

                    riderDropLatLng = new LatLng(riderDropLatPart, riderDropLangPart);

                    // The rider's destination text goes to the call panel. riderDrop is used only
                    // for the "To:" line of the rider detail panel.
                    riderDestination = extras.getString("rider_destination_address");
                    riderRealPickLatLngString = extras.getString("latLngPickString");

                    ride_id = extras.getString("ride_id");
                    flagRiderImage = extras.getString("flagRiderImage");
                    riderAge = extras.getString("riderAge");
                    riderGender = extras.getString("rider_gender");

                    confirmRiderName = extras.getString("confirmRiderName");
                    riderPhone = extras.getString("riderPhone");
                    trackUserId = extras.getString("trackUserId");
                    tempTrackUserID = extras.getString("trackUserId");

                    riderPickLocationTitleNew = extras.getString("riderPick");
                    String riderDrop = extras.getString("riderDrop");

                    String ageAndGender = riderGender + " " + riderAge + " " + getString(R.string.lebel_years_old);

                    ImageView profileImage = (ImageView) findViewById(R.id.callRiderProfileImage);
                    TextView name = (TextView) findViewById(R.id.nameTextView);
                    TextView destination = (TextView) findViewById(R.id.destinationTextView);
                    TextView genderAndAge = (TextView) findViewById(R.id.genderAndAgeTextView);
                    name.setText(confirmRiderName);
                    destination.setText(riderDestination);
                    imageload.LoadImage(TrackRiderLaterActivity.this, flagRiderImage, profileImage);
                    genderAndAge.setText(ageAndGender);

                    callRiderNotification.setVisibility(View.VISIBLE);
                    notiFicationBtn.setVisibility(View.VISIBLE);

                    TextView nameTV = (TextView) findViewById(R.id.name);
                    ImageView riderImage = (ImageView) findViewById(R.id.riderPicture);
                    TextView riderGenderAgeTV = (TextView) findViewById(R.id.riderGenderAndAge);
                    TextView fromRiderTV = (TextView) findViewById(R.id.fromRider);
                    TextView toRiderTV = (TextView) findViewById(R.id.toRider);

                    nameTV.setText(confirmRiderName);
                    riderGenderAgeTV.setText(ageAndGender);
                    fromRiderTV.setText(getString(R.string.from) + ": " + riderPickLocationTitleNew);
                    toRiderTV.setText(getString(R.string.to) + ": " + riderDrop);
                    imageload.LoadImage(TrackRiderLaterActivity.this, flagRiderImage, riderImage);

                } else {
                    String title = getResources().getString(R.string.track_rider_no_flag);
                    String message = getResources().getString(R.string.alert_looking_rider_msg);
                    showAlert(title, message);
                }
            }

            // Connecting is asynchronous. onConnected runs stupMap and fetches the first fix,
            // while a failed or suspended connection is ignored by the empty callbacks.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Any tap on the map hides the reward notification list.
        mGoogleMap = googleMap;
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                notificationLayout.setVisibility(View.GONE);
            }

        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Each LatLng is stored as "latitude,longitude" under a key ending in "S".
        // onRestoreInstanceState splits these strings back apart, and a null point is simply not
        // saved.
        if(riderPickLatLng != null){
            outState.putString("riderPickLatLngS", riderPickLatLng.latitude + "," + riderPickLatLng.longitude);
        }

        if(riderRealPickLatLng != null){
            outState.putString("riderRealPickLatLngS", riderRealPickLatLng.latitude + "," + riderRealPickLatLng.longitude);
        }

        if(currentLatLng != null){
            outState.putString("currentLatLngS", currentLatLng.latitude + "," + currentLatLng.longitude);
        }

        if(driversDestinationLatLng != null){
            outState.putString("driversDestinationLatLngS", driversDestinationLatLng.latitude + "," + driversDestinationLatLng.longitude);
        }

        if(navigatorDestinationLatLng != null){
            outState.putString("navigatorDestinationLatLngS", navigatorDestinationLatLng.latitude + "," + navigatorDestinationLatLng.longitude);
        }

        if(driverStartLatLng != null){
            outState.putString("driverStartLatLngS", driverStartLatLng.latitude + "," + driverStartLatLng.longitude);
        }

        if(firstCurrentLatLng != null){
            outState.putString("firstCurrentLatLngS", firstCurrentLatLng.latitude + "," + firstCurrentLatLng.longitude);
        }

        if(riderDropLatLng != null){
            outState.putString("riderDropLatLngS", riderDropLatLng.latitude + "," + riderDropLatLng.longitude);
        }

        // All the one-shot flags are saved so that a recreated screen does not repeat alerts or
        // camera moves that already happened.
        outState.putBoolean("isHailedAccepted", isHailedAccepted);
        outState.putBoolean("isThreePlusDrive", isThreePlusDrive);
        outState.putBoolean("startTogetherFlag", startTogetherFlag);
        outState.putBoolean("reachedInNearRider", reachedInNearRider);
        outState.putBoolean("reachedNearDropLocation", reachedNearDropLocation);
        outState.putBoolean("drawDottedStartLocLine", drawDottedStartLocLine);
        outState.putBoolean("reachedNearEndLocation", reachedNearEndLocation);
        outState.putBoolean("showConnectionEstablishedMsg", showConnectionEstablishedMsg);
        outState.putBoolean("firstShowConnectionEstablishedMsg", firstShowConnectionEstablishedMsg);
        outState.putBoolean("showDisconnectMessage", showDisconnectMessage);
        outState.putBoolean("isRideStarted", isRideStarted);
        outState.putBoolean("showNotOnlineAlert", showNotOnlineAlert);
        outState.putBoolean("reachedInNearOfflineRider", reachedInNearOfflineRider);
        outState.putBoolean("showEndTripLayout", showEndTripLayout);
        outState.putBoolean("isDrawnCurrentPick", isDrawnCurrentPick);
        outState.putBoolean("qpStatus", qpStatus);
        outState.putBoolean("startTogetherFlagOfflineRider", startTogetherFlagOfflineRider);

        outState.putInt("qpChecked", qpChecked);
        outState.putInt("progressStatus", progressStatus);

        outState.putString("requestCodeString",requestCodeString);
        outState.putString("is_paired", is_paired);
        outState.putString("threePlusStatus", threePlusStatus);
        outState.putString("perkingTokenStatus", perkingTokenStatus);
        outState.putString("latLngToString", latLngToString);
        outState.putString("latLngFromString", latLngFromString);
        outState.putString("trip_id", trip_id);
        outState.putString("ride_id", ride_id);
        outState.putString("group_id", group_id);
        outState.putString("user_id", user_id);
        outState.putString("access_token", access_token);
        outState.putString("route", route);
        outState.putString("currentLatLngString", currentLatLngString);
        outState.putString("trackUserId", trackUserId);
        outState.putString("tempTrackUserID", tempTrackUserID);
        outState.putString("riderDropLatLngString", riderDropLatLngString);
        outState.putString("riderRealPickLatLngString", riderRealPickLatLngString);
        outState.putString("flagRidesInfo", flagRidesInfo);
        outState.putString("flagRiderInfo", flagRiderInfo);
        outState.putString("confirmRiderName", confirmRiderName);
        outState.putString("riderAge", riderAge);
        outState.putString("riderPhone", riderPhone);
        outState.putString("riderGender", riderGender);
        outState.putString("flagRiderImage", flagRiderImage);
        outState.putString("riderDestination", riderDestination);
        outState.putString("riderPickLocationTitleNew", riderPickLocationTitleNew);
        outState.putString("reward_candidate", reward_candidate);
        outState.putString("is_received_validated", is_received_validated);
        outState.putString("totalNotification", totalNotification);
        outState.putString("uri", uri);
        outState.putString("wazeURI", wazeURI);
        outState.putString("threePlusRiderName",threePlusRiderName);
        outState.putString("threePlusRiderImage",threePlusRiderImage);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Android calls this after onCreate and onStart, so these values overwrite whatever
        // onCreate read. Example: "32.08,34.78" rebuilds riderPickLatLng at latitude 32.08 and
        // longitude 34.78.
        if (savedInstanceState.getString("riderPickLatLngS") != null) {
            String[] riderPickParts = savedInstanceState.getString("riderPickLatLngS").split(",");

            double riderPickLat = Double.parseDouble(riderPickParts[0]);
            double riderPickLng = Double.parseDouble(riderPickParts[1]);

            riderPickLatLng = new LatLng(riderPickLat, riderPickLng);
        }


        if (savedInstanceState.getString("riderRealPickLatLngS") != null) {
            String[] riderRealPickParts = savedInstanceState.getString("riderRealPickLatLngS").split(",");

            double riderRealPickLat = Double.parseDouble(riderRealPickParts[0]);
            double riderRealPickLng = Double.parseDouble(riderRealPickParts[1]);

            riderRealPickLatLng = new LatLng(riderRealPickLat, riderRealPickLng);
        }


        if (savedInstanceState.getString("currentLatLngS") != null) {
            String[] currentLatLngParts = savedInstanceState.getString("currentLatLngS").split(",");

            double currentLat = Double.parseDouble(currentLatLngParts[0]);
            double currentLng = Double.parseDouble(currentLatLngParts[1]);

            currentLatLng = new LatLng(currentLat, currentLng);
        }


        if (savedInstanceState.getString("driversDestinationLatLngS") != null) {
            String[] driversDestinationLatLngParts = savedInstanceState.getString("driversDestinationLatLngS").split(",");

            double driversDestinationLat = Double.parseDouble(driversDestinationLatLngParts[0]);
            double driversDestinationLng = Double.parseDouble(driversDestinationLatLngParts[1]);

            driversDestinationLatLng = new LatLng(driversDestinationLat, driversDestinationLng);
        }


        if (savedInstanceState.getString("navigatorDestinationLatLngS") != null) {
            String[] navigatorDestinationLatLngParts = savedInstanceState.getString("navigatorDestinationLatLngS").split(",");

            double navigatorDestinationLat = Double.parseDouble(navigatorDestinationLatLngParts[0]);
            double navigatorDestinationLng = Double.parseDouble(navigatorDestinationLatLngParts[1]);

            navigatorDestinationLatLng = new LatLng(navigatorDestinationLat, navigatorDestinationLng);
        }


        if (savedInstanceState.getString("driverStartLatLngS") != null) {
            String[] driverStartLatLngParts = savedInstanceState.getString("driverStartLatLngS").split(",");

            double driverStartLat = Double.parseDouble(driverStartLatLngParts[0]);
            double driverStartLng = Double.parseDouble(driverStartLatLngParts[1]);

            driverStartLatLng = new LatLng(driverStartLat, driverStartLng);
        }


        if (savedInstanceState.getString("firstCurrentLatLngS") != null) {
            String[] firstCurrentLatLngParts = savedInstanceState.getString("firstCurrentLatLngS").split(",");

            double firstCurrentLat = Double.parseDouble(firstCurrentLatLngParts[0]);
            double firstCurrentLng = Double.parseDouble(firstCurrentLatLngParts[1]);

            firstCurrentLatLng = new LatLng(firstCurrentLat, firstCurrentLng);
        }


        if (savedInstanceState.getString("riderDropLatLngS") != null) {
            String[] riderDropLatLngParts = savedInstanceState.getString("riderDropLatLngS").split(",");

            double riderDropLat = Double.parseDouble(riderDropLatLngParts[0]);
            double riderDropLng = Double.parseDouble(riderDropLatLngParts[1]);

            riderDropLatLng = new LatLng(riderDropLat, riderDropLng);
        }

        // An absent boolean key yields false and an absent string key yields null. A Bundle
        // written by onSaveInstanceState contains all of these keys.
        isHailedAccepted =savedInstanceState.getBoolean("isHailedAccepted");
        isThreePlusDrive = savedInstanceState.getBoolean("isThreePlusDrive");
        startTogetherFlag = savedInstanceState.getBoolean("startTogetherFlag");
        reachedInNearRider = savedInstanceState.getBoolean("reachedInNearRider");
        reachedNearDropLocation = savedInstanceState.getBoolean("reachedNearDropLocation");
        drawDottedStartLocLine = savedInstanceState.getBoolean("drawDottedStartLocLine");
        reachedNearEndLocation = savedInstanceState.getBoolean("reachedNearEndLocation");
        showConnectionEstablishedMsg = savedInstanceState.getBoolean("showConnectionEstablishedMsg");
        firstShowConnectionEstablishedMsg = savedInstanceState.getBoolean("firstShowConnectionEstablishedMsg");
        showDisconnectMessage = savedInstanceState.getBoolean("showDisconnectMessage");
        isRideStarted = savedInstanceState.getBoolean("isRideStarted");
        showNotOnlineAlert = savedInstanceState.getBoolean("showNotOnlineAlert");
        reachedInNearOfflineRider = savedInstanceState.getBoolean("reachedInNearOfflineRider");
        showEndTripLayout = savedInstanceState.getBoolean("showEndTripLayout");
        isDrawnCurrentPick = savedInstanceState.getBoolean("isDrawnCurrentPick");
        qpStatus = savedInstanceState.getBoolean("qpStatus");
        startTogetherFlagOfflineRider = savedInstanceState.getBoolean("startTogetherFlagOfflineRider");

        qpChecked = savedInstanceState.getInt("qpChecked");
        progressStatus = savedInstanceState.getInt("progressStatus");

        requestCodeString = savedInstanceState.getString("requestCodeString");
        is_paired = savedInstanceState.getString("is_paired");
        threePlusStatus = savedInstanceState.getString("threePlusStatus");
        perkingTokenStatus = savedInstanceState.getString("perkingTokenStatus");
        latLngToString = savedInstanceState.getString("latLngToString");
        latLngFromString = savedInstanceState.getString("latLngFromString");
        trip_id = savedInstanceState.getString("trip_id");
        ride_id = savedInstanceState.getString("ride_id");
        group_id = savedInstanceState.getString("group_id");
        user_id = savedInstanceState.getString("user_id");
        access_token = savedInstanceState.getString("access_token");
        route = savedInstanceState.getString("route");
        currentLatLngString = savedInstanceState.getString("currentLatLngString");
        trackUserId = savedInstanceState.getString("trackUserId");
        tempTrackUserID = savedInstanceState.getString("tempTrackUserID");
        riderDropLatLngString = savedInstanceState.getString("riderDropLatLngString");
        riderRealPickLatLngString = savedInstanceState.getString("riderRealPickLatLngString");
        flagRidesInfo = savedInstanceState.getString("flagRidesInfo");
        flagRiderInfo = savedInstanceState.getString("flagRiderInfo");
        confirmRiderName = savedInstanceState.getString("confirmRiderName");
        riderAge = savedInstanceState.getString("riderAge");
        riderPhone = savedInstanceState.getString("riderPhone");
        riderGender = savedInstanceState.getString("riderGender");
        flagRiderImage = savedInstanceState.getString("flagRiderImage");
        riderDestination = savedInstanceState.getString("riderDestination");
        riderPickLocationTitleNew = savedInstanceState.getString("riderPickLocationTitleNew");
        reward_candidate = savedInstanceState.getString("reward_candidate");
        is_received_validated = savedInstanceState.getString("is_received_validated");
        totalNotification = savedInstanceState.getString("totalNotification");
        uri = savedInstanceState.getString("uri");
        wazeURI = savedInstanceState.getString("wazeURI");
        threePlusRiderName = savedInstanceState.getString("threePlusRiderName");
        threePlusRiderImage = savedInstanceState.getString("threePlusRiderImage");
    }

    private void getNotification() {


        // The progress dialog stored in pd is closed by onResponseLoaded or onErrorLoaded,
        // whichever NetworkHelper calls.
        pd = ProgressDialog.show(TrackRiderLaterActivity.this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",user_id);
        params.put("access_token",access_token);
        params.put("trip_id",trip_id);

        NetworkHelper volley = new NetworkHelper(TrackRiderLaterActivity.this, TrackRiderLaterActivity.this);
        // The request type "get-reward" is how onResponseLoaded recognizes this reply and fills
        // the notification list.
        volley.getDataFromServer(this, "http://203.0.113.10/v7/drive_reward_list", LanteTixConstants.POST, params, "get-reward");
    }




    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown disconnects the socket first, then unbinds the listeners so that late events
        // cannot reach the destroyed activity.
        mSocket.disconnect();
        mSocket.off("Track Rider", trackRider);
        mSocket.off("Driver Hailed", driverHailed);
        mSocket.off("rideConfirm", rideConfirm);
        mSocket.off("endRide", endRide);
        mSocket.off("Cancel Ride", cancelRideRequest);
        mSocket.off("Three Plus Rider", threePlusRider);
        mSocket.off("carpool reward", carpoolReward);

        // shutdownNow stops future location reports. The timers are cancelled so that their
        // onFinish cannot decline a hail or show an alert after the activity is destroyed.
        scheduler.shutdownNow();
        timeCounterToFinish.cancel();
        timeCounterForStartTrip.cancel();

        // Location updates can only be removed while the client is connected. Disconnecting
        // afterwards releases the client either way.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        if(tts != null){
            tts.stop();
            tts.shutdown();
            Log.d(TAG, "TTS Destroyed");
        }
    }


    public void initSocketTasks() {
        // Binds each server event name to its listener. The names must match what the server emits
        // exactly, including spaces and case.
        mSocket.on("Track Rider", trackRider);
        mSocket.on("Driver Hailed", driverHailed);
        mSocket.on("rideConfirm", rideConfirm);
        mSocket.on("endRide", endRide);
        mSocket.on("socketAcknowledge", socketAcknowledge);
        mSocket.on("Cancel Ride", cancelRideRequest);
        mSocket.on("Three Plus Rider", threePlusRider);
        mSocket.on("carpool reward", carpoolReward);

        // The connect and disconnect handlers are empty. Connection loss is instead shown through
        // the "Not connected" tracking responses.
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
            }
        });

        mSocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
            }
        });

        // Connecting after all bindings ensures that events sent right after the connection opens
        // already have a handler.
        mSocket.connect();

    }

    private void resetButton(final View viewSelected) {
        // Disabling the view for TIME milliseconds swallows repeated taps. The handler re-enables
        // it on the thread that called this method.
        viewSelected.setEnabled(false);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewSelected.setEnabled(true);
            }
        }, TIME);
    }

    public void confirmFlagRequest() {
        // Used for quick-connect hails where no button was tapped. It accepts, hides the hail
        // card, stops its countdown and fills the call panel with the rider stored by
        // driverHailed.
        acceptFlagRequest();
        flagNotification.setVisibility(View.GONE);
        timeCounterToFinish.cancel();

        ImageView profileImage = (ImageView) findViewById(R.id.callRiderProfileImage);
        TextView name = (TextView) findViewById(R.id.nameTextView);
        TextView genderAndAge = (TextView) findViewById(R.id.genderAndAgeTextView);
        TextView destination = (TextView) findViewById(R.id.destinationTextView);
        name.setText(confirmRiderName);
        destination.setText(riderDestination);
        imageload.LoadImage(TrackRiderLaterActivity.this, flagRiderImage, profileImage);
        genderAndAge.setText(riderAge);
    }

    public void confirmFlagRequest(View view) {
        // The layout's button entry point: it does the same as the no-argument version after a
        // 1.5-second tap guard on the pressed view.
        resetButton(view);
        acceptFlagRequest();
        flagNotification.setVisibility(View.GONE);
        timeCounterToFinish.cancel();

        ImageView profileImage = (ImageView) findViewById(R.id.callRiderProfileImage);
        TextView name = (TextView) findViewById(R.id.nameTextView);
        TextView genderAndAge = (TextView) findViewById(R.id.genderAndAgeTextView);
        TextView destination = (TextView) findViewById(R.id.destinationTextView);

        name.setText(confirmRiderName);
        destination.setText(riderDestination);
        imageload.LoadImage(TrackRiderLaterActivity.this, flagRiderImage, profileImage);
        genderAndAge.setText(riderAge);
    }

    public void acceptFlagRequest() {
        Log.e("user_id", ProfileCompletenessChecker.GetUserId(this));
        // The request is a relative URL wrapped as {"url": ...} and sent through the socket. The
        // user id and token are read again from the stored profile for this request.
        String urlStr = String.format("/%s/accept-hail?ride_id=%s&trip_id=%s&user_id=%s&access_token=%s&carrier=%s", ApiDir, ride_id, trip_id, ProfileCompletenessChecker.GetUserId(this), ProfileCompletenessChecker.GetAccessToken(this), "android");

        JSONObject query = new JSONObject();
        try {
            query.put("url", urlStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The Ack reply reaches the socket thread, so it is reposted to the UI thread before any
        // view or map is touched.
        Ack callback = new Ack() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject response = (JSONObject) args[0];

                        JSONObject body = null;

                        try {
                            // The reply is expected as {"body": {"status": ..., ...}}. A missing
                            // key is caught, and the accept then silently has no effect.
                            body = response.getJSONObject("body");
                            Log.e("acceptResponse: ", body.toString());
                            String status = body.getString("status");

                            if (status.toLowerCase().contentEquals("success")) {
                                // Only now does the hailing rider become the tracked user, so
                                // later location reports and end-trip requests name this rider.
                                trackUserId = tempTrackUserID;
                                String polyline = body.getString("polyline");
                                riderPhone = body.getString("riderPhone");

                                // The server's rider coordinates replace both pick-up points, and
                                // navigation now targets the rider.
                                double riderPickLat = Double.parseDouble(body.getString("riderLat"));
                                double riderPickLng = Double.parseDouble(body.getString("riderLong"));

                                riderPickLatLng = new LatLng(riderPickLat, riderPickLng);
                                riderRealPickLatLng = riderPickLatLng;

                                navigatorDestinationLatLng = riderPickLatLng;

                                // clear() removes every marker and line, so the route, the dotted
                                // start line and all markers are redrawn next.
                                mGoogleMap.clear();
                                DrawPolyline(polyline, Color.GREEN);

                                MapHelper mh = new MapHelper(mGoogleMap);
                                // driverStartLatLng comes from the earlier DrawMap status-4 call
                                // in stupMap, and firstCurrentLatLng comes from the first location
                                // fix.
                                mh.drawDottedPolyline(firstCurrentLatLng, driverStartLatLng, Color.GREEN);

                                // Redraws the markers by DrawMap status code: 4 for the driver's
                                // start, 0 for the driver's current fix, 1 for the driver's
                                // destination, 2 for the rider's drop point, and 3 for the rider's
                                // original pick-up.
                                DrawMap(latLngFromString, 4);

                                if (currentLatLng != null) { // before the first fix, onLocationChanged draws it
                                    String currentLatLng_t = String.valueOf(currentLatLng.latitude) + "," + String.valueOf(currentLatLng.longitude);
                                    DrawMap(currentLatLng_t, 0);
                                }
                                // Drawing status 1 also resets driversDestinationLatLng from
                                // latLngToString.
                                DrawMap(latLngToString, 1);
                                riderDropLatLngString = String.valueOf(riderDropLatLng.latitude) + "," + String.valueOf(riderDropLatLng.longitude);
                                DrawMap(riderDropLatLngString, 2);
                                String riderRealPickLatLngString_t = String.valueOf(riderRealPickLatLng.latitude) + "," + String.valueOf(riderRealPickLatLng.longitude);
                                DrawMap(riderRealPickLatLngString_t, 3);
                                trackRiderLocation(riderPickLat, riderPickLng);

                                List<Marker> listMarker = new ArrayList<Marker>();
                                listMarker.add(markerFrom);
                                listMarker.add(riderPickMarker);
                                CameraUpdate(listMarker, 60);

                                // Setting isHailedAccepted stops the "no hail" end-location check
                                // in the tracking listener. is_paired "1" makes later stupMap
                                // calls draw the rider markers.
                                isHailedAccepted = true;
                                is_paired = "1";
                                titleText.setText(R.string.start_drive);
                                callRiderNotification.setVisibility(View.VISIBLE);
                                // Only a "flag" hail gets the drive-safe reminder, so a
                                // quick-connect acceptance goes on without a popup.
                                if(request_type.toLowerCase().contentEquals("flag"))
                                {
                                    showDriveSafePopUp();
                                }

                            } else {
                                // On failure the server's message is shown. The tracked user, the
                                // map and the pairing stay as they were.
                                String message = body.getString("message");
                                String title = getResources().getString(R.string.error);

                                showAlert(title, message);
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        };

        mSocket.emit("get", query, callback);
    }

    private void showDriveSafePopUp() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        // The reminder cannot be dismissed by tapping outside it, only with OK.
        adb.setCancelable(false);
        adb.setMessage(getString(R.string.drive_safe_msg));
        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.show();
    }


    public void callRider(View view) {
        resetButton(view);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent f = new Intent(Intent.ACTION_DIAL);
        f.setData(Uri.parse("tel:" + riderPhone));
        startActivity(f);
    }

    public void declineFlagRequest(View view) {
        // Declining by button goes through the same path as the countdown expiring.
        resetButton(view);
        cancelFlagRequest();
    }

    public void cancelFlagRequest() {
        // The card is hidden and the countdown stopped before the request goes out, so the driver
        // cannot act on this hail again while the reply is pending.
        flagNotification.setVisibility(View.GONE);
        timeCounterToFinish.cancel();

        // The decline is sent for the current ride_id and trip_id. A failed reply changes nothing
        // on screen.
        String urlStr = String.format("/%s/decline-hail?ride_id=%s&trip_id=%s&user_id=%s&access_token=%s&carrier=%s", ApiDir, ride_id, trip_id, ProfileCompletenessChecker.GetUserId(this), ProfileCompletenessChecker.GetAccessToken(this), "android");

        JSONObject query = new JSONObject();
        try {
            query.put("url", urlStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Ack callback = new Ack() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject response = (JSONObject) args[0];
                        JSONObject body = null;

                        try {
                            body = response.getJSONObject("body");
                            Log.e("declineResponse: ", body.toString());
                            String status = body.getString("status");

                            if (status.toLowerCase().contentEquals("success")) {
                                flagNotification.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                        }
                    }
                });
            }
        };

        mSocket.emit("get", query, callback);
    }

    public void startTogether(View view) {
        resetButton(view);
        // Without a network connection the request is not sent, and the driver is offered the
        // Wi-Fi settings instead.
        if (!NetworkHelper.haveNetworkConnection(context)) {
            String title = getResources().getString(R.string.error_network_internet_title);
            String message = getResources().getString(R.string.error_app_internet_message);

            showNoConnectionAlert(title, message);
        } else {
            // The user_id in this URL is trackUserId, the tracked rider's id, not the driver's id,
            // together with the driver's access token and the "starttogether" sector.
            String urlStr = String.format("/%s/start-together?user_id=%s&access_token=%s&sector=%s&carrier=%s&trip_id=%s", ApiDir, trackUserId, ProfileCompletenessChecker.GetAccessToken(this), "starttogether", "android", trip_id);

            JSONObject query = new JSONObject();
            try {
                query.put("url", urlStr);
            } catch (JSONException e) {
                Log.e("startTogether1", e.toString());
                e.printStackTrace();
            }

            Ack callback = new Ack() {
                @Override
                public void call(final Object... args) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            JSONObject response = (JSONObject) args[0];
                            JSONObject body = null;

                            try {
                                body = response.getJSONObject("body");
                                Log.e("startTogetherResponse: ", body.toString());

                                String status = body.getString("status");
                                String socketStatus = body.getString("socketStatus");
                                // When both statuses are "success", the rider has been asked to
                                // confirm. A wait dialog and the 20-second failure timer run until
                                // socketAcknowledge or rideConfirm cancels them.
                                if (status.toLowerCase().contentEquals("success") && socketStatus.toLowerCase().contentEquals("success")) {

                                    pd = ProgressDialog.show(TrackRiderLaterActivity.this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
                                    timeCounterForStartTrip.start();
                                }

                                // "alreadysent" means the request went out earlier, so the panels
                                // switch back to calling the rider without waiting again.
                                if (status.toLowerCase().contentEquals("success") && socketStatus.toLowerCase().contentEquals("alreadysent")) {

                                    reachToRiderNotification.setVisibility(View.GONE);
                                    callRiderNotification.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException e) {

                            }
                        }
                    });
                }
            };

            mSocket.emit("get", query, callback);
        }
    }

    private void showNoConnectionAlert(String title, String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(message);

        // The positive button opens the system Wi-Fi settings. The negative button only closes the
        // dialog.
        adb.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiIntent);
            }
        });

        adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        adb.show();
    }

    public void dropRiderClicked(View viewSelected){
        resetButton(viewSelected);
        // The rules are checked in order. With no tracked rider, the close-and-delete choices are
        // offered. If reward_candidate contains "no", the close dialog is shown. If
        // is_received_validated contains "no", the reward warning appears and its OK ends the
        // trip. Otherwise the close dialog is shown. Example: "yes" and "no" show the warning.
        if (trackUserId.contentEquals("0")) {
            showCloseAndDeleteAlert();
        } else if (reward_candidate.toLowerCase().contains("no")) {
            showCloseAlert();
        } else if (is_received_validated.toLowerCase().contains("no")) {
            String title = getResources().getString(R.string.alert);
            String message = getResources().getString(R.string.reward_alert_when_drop_rider);
            showDropAlert(title, message);
        } else {
            showCloseAlert();
        }
    }
    private void showSocketREward(JSONObject obj) {
        try {
            // Shows the reward banner, places a reward marker, speaks the message and hides the
            // banner after about ten seconds. Any exception is logged, which can leave the banner
            // partly filled.
            final RelativeLayout rewardLayout = (RelativeLayout) findViewById(R.id.rewardLayout);
            final ImageView rewardIcon = (ImageView) findViewById(R.id.rewardIcon);
            TextView title = (TextView) findViewById(R.id.tittle);
            final TextView message = (TextView) findViewById(R.id.message);
            final ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
            // The progress bar is tinted with a fixed green through a SRC_IN color filter.
            pb.getProgressDrawable().setColorFilter(Color.parseColor("#6eb71f"), PorterDuff.Mode.SRC_IN);
            rewardLayout.setVisibility(View.VISIBLE);
            title.setText(obj.getString("message_title"));
            message.setText(obj.getString("message"));
            Log.e("location1:",obj.getJSONArray("reward_location").get(1).toString());
            Log.e("location0:",obj.getJSONArray("reward_location").get(0).toString());
            // reward_location holds longitude at index 0 and latitude at index 1, the same order
            // as drop_location in driverHailed.
            MarkerOptions tempRewardMarker = new MarkerOptions().position(new LatLng(Double.parseDouble(String.valueOf(obj.getJSONArray("reward_location").get(1))), Double.parseDouble(String.valueOf(obj.getJSONArray("reward_location").get(0))))).title(obj.getString("message_title")).draggable(false);
            // reward_type 1 uses parking icons and 2 uses hov icons, red when reward_status is
            // "error" and green otherwise. Any other type keeps the default marker and the
            // previous banner icon.
            if (obj.getInt("reward_type") == 1 ) {
                if (obj.getString("reward_status").equals("error")) {
                    rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.parking_red));
                    tempRewardMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_red));
                }else {
                    rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.parking_green));
                    tempRewardMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_green));
                }
            }
            if (obj.getInt("reward_type")==2){
                if (obj.getString("reward_status").equals("error")){
                    rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.hov_red));
                    tempRewardMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.hov_red));

                }else {
                    rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.hov_green));
                    tempRewardMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.hov_green));

                }
            }
            // The marker is only held locally, so it stays on the map until the next clear().
            Marker rewardMarker = mGoogleMap.addMarker(tempRewardMarker);
            // The previous speech engine is shut down before a new one is created, so only one
            // engine instance is held in tts.
            if(tts != null){
                tts.shutdown();
            }
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // Speaks only when the engine initializes and US English is usable. The Google
                    // engine is preferred when it is the default or installed. If no engine is
                    // installed, an install prompt appears. Otherwise the default engine speaks.
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.US);

                        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {

                            if ((tts.getDefaultEngine()).equals("com.google.android.tts")) {
                                //if tts is avilable, start working with it
                                tts.setEngineByPackageName("com.google.android.tts");
                                ConvertTextToSpeech(message.getText().toString());
                                Log.e("1", "This Language is not supported");

                            } else if (Arrays.toString(tts.getEngines().toArray()).contains("com.google.android.tts")) {

                                tts.setEngineByPackageName("com.google.android.tts");
                                ConvertTextToSpeech(message.getText().toString());
                                Log.e("2", "This Language is not supported");

                            } else if (tts.getEngines().isEmpty()) {
                                confirmDialog();
                            } else {
                                Log.e("3", "This Language is not supported");
                                ConvertTextToSpeech(message.getText().toString());
                            }
                        } else {
                            Log.e("error", "This Language is not supported");
                        }

                    } else {
                        Log.e("error", "Initilization Failed!");
                    }

                }
            });

            // A ten-second timer ticking about once a second adds 10 to progressStatus per tick,
            // so it climbs by roughly 10 on each of its ticks. When it finishes, the banner is
            // hidden.
            countDownTimer = new CountDownTimer(10000, 1000) {
                @Override
                public void onTick(long l) {
                    progressStatus = progressStatus + 10;
                    pb.setProgress(progressStatus);
                }

                @Override
                public void onFinish() {
                    rewardLayout.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();
        }catch (Exception e){
            Log.e("exception: ", e.toString());
        }
    }

    private void confirmDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.install_tts_title));
        builder.setMessage(getResources().getString(R.string.install_tts_title));
        builder.setPositiveButton(
                getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=com.google.android.tts"));
                        startActivity(i);
                    }
                });
        builder.show();
    }
    public void startNavigation(View viewSelected) {
        resetButton(viewSelected);
        if (currentLatLng == null) { // no fix yet
            return;
        }
        double lat = currentLatLng.latitude;
        double lon = currentLatLng.longitude;
        double dlat = navigatorDestinationLatLng.latitude;
        double dlon = navigatorDestinationLatLng.longitude;
        // Locale.ENGLISH keeps a dot as the decimal separator. %f prints six decimals, for example
        // "google.navigation:q=32.080000,34.780000".
        uri = String.format(Locale.ENGLISH, "google.navigation:q=%f,%f", dlat, dlon);
        wazeURI = "https://waze.com/ul?ll="+dlat+","+dlon+"&navigate=yes";
        shareDialog();
        Log.e("share: ",".......... called share dialog ...................");
        Log.e("uri: ",uri);
        Log.e("uri: ",wazeURI);
    }

    public void shareDialog(){
        Log.e("share: ",".......... into share dialog ...................");

        // The two lists are filled together, so index i in packages and in resInfosNew describes
        // the same launcher entry.
        List<String> packages = new ArrayList<String>();
        List<ResolveInfo> resInfosNew = new ArrayList<ResolveInfo>();
        Intent Intent = new Intent(android.content.Intent.ACTION_MAIN);
        Intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // This lists every launcher activity on the device. Only packages whose names contain the
        // Google Maps or Waze package are kept.
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(Intent, 0);

        String packageName="";
        Log.e("packageName: ",resInfos.toString());
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                packageName = resInfo.activityInfo.packageName;
                Log.e("packageName: ",packageName);


                if (packageName.contains("com.google.android.apps.maps") || packageName.contains("com.waze"))
                {
                    resInfosNew.add(resInfo);
                    packages.add(packageName);
                }
            }
        }
        Log.e("packageName: ",""+packages.size());
        // With two or more matches a chooser lists them. With exactly one, that app opens directly
        // with its own URI format. With none, nothing happens.
        if(packages.size() > 1) {
            // Set the title
            ShareAdapter adapter = new ShareAdapter(this, android.R.layout.select_dialog_item, android.R.id.text1, packages);
            new AlertDialog.Builder(this).setTitle(R.string.share_offer_with).setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // The chosen row index selects the matching ResolveInfo, so invokeApplication
                    // receives the exact launcher component.
                    invokeApplication(packages.get(item), resInfosNew.get(item));
                }
            }).show();
        }
        else if(packages.size() == 1){
            try{
                // A Waze package gets the https link and anything else gets the google.navigation
                // URI. The intent is only started if some activity can handle it.
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(packages.get(0).contains("com.waze") ? wazeURI : uri));
                mapIntent.setPackage(packages.get(0));
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }catch(Exception e) {
                Toast.makeText(getApplicationContext(),"Available google map version is not supported!",Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void invokeApplication(String packageName, ResolveInfo resolveInfo) {
        Log.e("packageName: ",""+packageName);
        Log.e("resolveInfo: ",""+resolveInfo.activityInfo.name);

        // Maps and Waze each get an explicit component plus their own URI. The last branch instead
        // sends the navigation URI as plain text to the chosen package.
        if (packageName.contains("com.google.android.apps.maps")) {
            try{
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                mapIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }catch(Exception e) {
                Toast.makeText(getApplicationContext(),"Available google map version is not supported!",Toast.LENGTH_SHORT).show();
            }
        }

        else if (packageName.contains("com.waze")) {
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wazeURI));
            mapIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            mapIntent.setPackage(packageName);
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }
        }
        else {
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            mapIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            mapIntent.setAction(Intent.ACTION_SEND);
            mapIntent.setType("text/plain");
            mapIntent.setPackage(packageName);
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }
        }

    }

    public void endCurrentTrip(View view) {
        resetButton(view);
        // Ending a trip needs the network. Otherwise the Wi-Fi settings dialog appears and the
        // end-trip section stays visible.
        if (!NetworkHelper.haveNetworkConnection(context)) {
            String title = getResources().getString(R.string.error_network_internet_title);
            String message = getResources().getString(R.string.error_app_internet_message);
            showNoConnectionAlert(title, message);

        } else {
            // The end-trip section is hidden before the choice below, so a cancelled reward
            // warning leaves it hidden.
            reachRiderSection.setVisibility(View.GONE);

            // These are the same reward rules as dropRiderClicked, minus the no-rider case. The
            // trip ends directly unless the driver is a reward candidate whose reward is not yet
            // validated, in which case the warning asks first.
            if (reward_candidate.toLowerCase().contains("no")) {
                endTrip();
            } else if (is_received_validated.toLowerCase().contains("no")) {
                String title = getResources().getString(R.string.alert);
                String message = getResources().getString(R.string.reward_alert_when_drop_rider);
                showDropAlert(title, message);
            } else {
                endTrip();
            }

        }

    }

    public void endTrip() {
        // rider_id is the tracked rider's id, which is "0" when no rider was accepted. The sector
        // value "endtrip" is fixed.
        String urlStr = String.format("/%s/end-trip?ride_id=%s&trip_id=%s&user_id=%s&rider_id=%s&access_token=%s&sector=%s&carrier=%s",
                ApiDir, ride_id, trip_id, ProfileCompletenessChecker.GetUserId(this), trackUserId, ProfileCompletenessChecker.GetAccessToken(this), "endtrip", "android");


        JSONObject query = new JSONObject();
        try {
            query.put("url", urlStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Ack callback = new Ack() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject response = (JSONObject) args[0];

                        JSONObject body = null;

                        try {
                            body = response.getJSONObject("body");


                            Log.e("EndTripResponse: ", body.toString());

                            String status = body.getString("status");

                            // On success navigation switches back to the driver's own destination,
                            // and showEndAlert closes the screen once the driver presses OK.
                            if (status.toLowerCase().contentEquals("success")) {
                                navigatorDestinationLatLng = driversDestinationLatLng;
                                String title = getResources().getString(R.string.alert_trip_ended_title);
                                String message = getResources().getString(R.string.trip_ended_success);
                                showEndAlert(title, message);
                            } else {
                                // On failure the server's message is shown and the trip stays
                                // open, so the driver can try again.
                                showAlert(getResources().getString(R.string.error), body.getString("message"));
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        };

        // The end-trip request is emitted like the other trip requests and is answered through the
        // Ack above.
        mSocket.emit("get", query, callback);
    }

    public void stupMap() {
        //  Update Map Once Again and Draw Polyline , Markers etc
        try {
            // Either the fine or the coarse location permission is enough. Without both, the
            // existing comment below applies.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mGoogleMap.setMyLocationEnabled(false);
                mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
                mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
                mGoogleMap.getUiSettings().setCompassEnabled(true);
                mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
                mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);

                // Any failed update request that can be resolved, such as location being switched
                // off, opens the system resolution screen with request code 100.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (!status.isSuccess()) {
                            if (status.hasResolution()) {
                                try {
                                    status.startResolutionForResult(TrackRiderLaterActivity.this, 100);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

                // Draws both the current-location marker (0) and the start marker (4) at the
                // trip's starting point. handleNewLocation later moves marker 0 to the real fix.
                mGoogleMap.clear();
                DrawMap(latLngFromString, 0);
                DrawMap(latLngFromString, 4);
                DrawMap(latLngToString, 1);
                // A paired trip also shows the rider's pick-up and drop markers. An unpaired trip
                // navigates to the driver's destination, which DrawMap status 1 just set.
                if (is_paired.toString().contentEquals("1")) {
                    DrawMap(riderRealPickLatLngString, 3);
                    DrawMap(riderDropLatLngString, 2);
                } else {
                    navigatorDestinationLatLng = driversDestinationLatLng;
                }
                // The route string is a Google encoded polyline, decoded by MapHelper.
                DrawPolyline(route, Color.DKGRAY);

                // The camera fit is posted 100 ms later on the Handler built in the constructor,
                // framing the current and destination markers with 25 px padding.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<Marker> listMarker = new ArrayList<Marker>();
                        listMarker.add(markerFrom);
                        listMarker.add(markerTo);
                        CameraUpdate(listMarker, 25);
                    }
                }, 100);
            } else {
                // Without any location permission nothing is drawn and no location task is scheduled
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The periodic location report starts even if drawing threw, for example when the map is
        // not ready yet. It does not start when permission is missing, because of the early
        // return.
        runScheduledTask();
    }

    public void DrawMap(String latLng, int status) {

        String[] latlngParts;
        try {
            // The input must be "latitude,longitude". A null or malformed string is caught below
            // and nothing is drawn. Example: "32.08,34.78" places a marker at latitude 32.08 and
            // longitude 34.78.
            latlngParts = latLng.split(",");
            latitude = Double.parseDouble(latlngParts[0]);
            longitude = Double.parseDouble(latlngParts[1]);

            MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude)).title("").draggable(false);

            // Status 0 is the driver's current marker. 1 is the driver's destination and also sets
            // driversDestinationLatLng. 2 is the rider's drop point. 3 is the rider's original
            // pick-up. 4 is the driver's start and also sets driverStartLatLng. Any other value
            // only updates the latitude and longitude fields.
            if (status == 0) {
                if (markerFrom != null) {
                    markerFrom.remove();
                }
                options.title(getString(R.string.map_from_location));
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from));
                markerFrom = mGoogleMap.addMarker(options);
            } else if (status == 1) {
                driversDestinationLatLng = new LatLng(latitude, longitude);
                if (markerTo != null) {
                    markerTo.remove();
                }
                options.title(getString(R.string.map_to_location));
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to));
                markerTo = mGoogleMap.addMarker(options);
            } else if (status == 2) {
                if (riderDropMarker != null) {
                    riderDropMarker.remove();
                }
                options.title(getString(R.string.map_to_location));
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to_rider));
                riderDropMarker = mGoogleMap.addMarker(options);
            } else if (status == 3) {
                if (riderRealPickMarker != null) {
                    riderRealPickMarker.remove();
                }

                options.title(getString(R.string.pick_point));
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_pick_rider));
                riderRealPickMarker = mGoogleMap.addMarker(options);
            } else if (status == 4) {
                driverStartLatLng = new LatLng(latitude, longitude);
                if (markerStartFrom != null) {
                    markerStartFrom.remove();
                }
                options.title(getString(R.string.map_from_location));
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_pick));
                markerStartFrom = mGoogleMap.addMarker(options);
            }
        } catch (Exception e) {
            // A parse or map error is only printed, and the marker field keeps its previous value.
            e.printStackTrace();
        }
    }

    public void CameraUpdate(List<Marker> markers, int padding) {
        // The bounds cover every marker in the list, so each entry must be non-null.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < markers.size(); i++) {
            builder.include(markers.get(i).getPosition());
        }
        LatLngBounds bounds = builder.build();
        // The camera area is a square four fifths of the screen width. Example: 1080 px gives 1080
        // / 5 = 216 by integer division, so mapSize is 864.
        int width = getResources().getDisplayMetrics().widthPixels;
        int fifthOfWidth = Math.round(width / 5);
        int mapSize = 4 * fifthOfWidth;

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, mapSize, mapSize, padding);
        mGoogleMap.animateCamera(cu);
    }

    public void DrawPolyline(String encodedPolyline, int color) {
        // MapHelper.decode turns the encoded string into points, and a new MapHelper draws them on
        // the current map.
        List<LatLng> list = MapHelper.decode(encodedPolyline);
        MapHelper mh = new MapHelper(mGoogleMap);
        mh.drawPolyline(list, color);
    }

    public void runScheduledTask() {

        // Runs sendLocationToServer right away and then every 4 seconds on the scheduler's single
        // thread, until shutdownNow.
        scheduler.scheduleAtFixedRate
            (new Runnable() {
                 @Override
                 public void run() {
                     sendLocationToServer();
                 }
             }, 0, 4, TimeUnit.SECONDS);
    }

    public void sendLocationToServer() {
        // Nothing is sent until handleNewLocation has stored the first fix.
        if (FieldValidator.stringNotNull(currentLatLngString)) {
            // current_index is always sent as -1.
            int destinationIndex = -1;
            // The location parameter is "longitude,latitude" as built by handleNewLocation. The
            // tracked rider's id, the trip and ride ids and the two echoed statuses come along
            // with it.
            String urlStr = String.format("/%s/location?location=%s&tracked_user_id=%s&sector=%s&user_id=%s&access_token=%s&current_index=%d&trip_id=%s&ride_id=%s&carrier=%s&threePlusStatus=%s&perkingTokenStatus=%s", ApiDir, currentLatLngString, trackUserId, "driver", user_id, access_token, destinationIndex, trip_id, ride_id, "android", threePlusStatus, perkingTokenStatus);

            JSONObject query = new JSONObject();
            try {
                query.put("url", urlStr);

                Ack callback = new Ack() {
                    @Override
                    public void call(final Object... args) {
                        Log.e("Ack Response", args[0].toString());
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The reply is again {"body": {...}}. Only a "success" status
                                // updates anything, and JSONExceptions are logged.
                                JSONObject response = (JSONObject) args[0];
                                JSONObject body = null;

                                try {
                                    body = response.getJSONObject("body");
                                    String status = body.getString("status");
                                    Log.e("status", status);
                                    if (status.toLowerCase().contentEquals("success")) {
                                        JSONObject dataObj = body.getJSONObject("data");
                                        String isHailed = dataObj.getString("is_hailed");
                                        String riderOnline = dataObj.getString("rider_online");
                                        // The returned statuses replace the fields that the next
                                        // report echoes back to the server.
                                        perkingTokenStatus = dataObj.getString("perkingTokenStatus");
                                        threePlusStatus = dataObj.getString("threePlusStatus");
                                        // These reward values decide the branches taken later when
                                        // the driver drops the rider or ends the trip.
                                        reward_candidate = body.getString("reward_candidate");
                                        is_received_validated = body.getString("is_received_validated");
                                        totalNotification = body.getString("totalNotification");

                                        int totalNotificationInt = Integer.parseInt(totalNotification);
                                        Log.e("reward_candidate", " " + reward_candidate);
                                        Log.e("is_received_validated", " " + is_received_validated);

                                        // Only a count above zero changes the icon. Pressing the
                                        // button is what restores the plain icon.
                                        if (totalNotificationInt > 0) {
                                            if (Build.VERSION.SDK_INT < 16) {
                                                notiFicationBtn.setBackgroundDrawable((getResources().getDrawable(R.drawable.ic_notification_message)));
                                            } else {
                                                notiFicationBtn.setBackground(getResources().getDrawable(R.drawable.ic_notification_message));

                                            }
                                        }


                                        // The rider marker moves only when the rider has both
                                        // hailed and is online, using the reply's "lat" and
                                        // "long".
                                        if (isHailed.contentEquals("1") && riderOnline.contentEquals("1")) {
                                            String latStr = dataObj.getString("lat");
                                            String longStr = dataObj.getString("long");
                                            double latRiderPick = Double.parseDouble(latStr);
                                            double lotRiderPick = Double.parseDouble(longStr);

                                            trackRiderLocation(latRiderPick, lotRiderPick);
                                        }
                                    }
                                } catch (JSONException e) {
                                    Log.e("endCurrentTrip2", e.toString());
                                }
                            }
                        });
                    }
                };

                mSocket.emit("get", query, callback);

            } catch (JSONException e) {
                Log.e("sendLocationToServer1", e.toString());
                e.printStackTrace();
            }

        }
    }

    public void setMyValue(String perkingTokenStatusNew, String threePlusStatusNew) {
        // Overwrites both statuses sent with the next location report.
        Log.e("value", perkingTokenStatusNew);
        perkingTokenStatus = perkingTokenStatusNew;
        threePlusStatus = threePlusStatusNew;

    }

    public void OnBackButtonClick(View view) {
        resetButton(view);

        // These are the same rules as dropRiderClicked, for the on-screen back control.
        if (trackUserId.contentEquals("0")) {
            showCloseAndDeleteAlert();

        } else if (reward_candidate.toLowerCase().contains("no")) {

            showCloseAlert();

        } else if (is_received_validated.toLowerCase().contains("no")) {
            String title = getResources().getString(R.string.alert);
            String message = getResources().getString(R.string.reward_alert_when_drop_rider);
            showDropAlert(title, message);
        } else {
            showCloseAlert();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the hardware back key, super is not called, so Activity's default back handling is
        // skipped and the close dialog decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCloseAlert();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCloseAlert() {
        // After start-together and a started ride, closing means ending the trip, which needs the
        // network. Before that, closing means abandoning tracking.
        if (startTogetherFlag && isRideStarted) {
            if (!NetworkHelper.haveNetworkConnection(context)) {
                String title = getResources().getString(R.string.error_network_internet_title);
                String message = getResources().getString(R.string.error_app_internet_message);

                showNoConnectionAlert(title, message);
            } else {
                // The dialog cannot be cancelled by touching outside it. Yes ends the trip and No
                // keeps the screen open.
                AlertDialog.Builder adb = new AlertDialog.Builder(this);

                adb.setMessage(getResources().getString(R.string.alert_trip_ended_confirm_title));
                adb.setCancelable(false);

                adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        endTrip();
                    }
                });

                adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                adb.show();
            }
        } else {
            // Yes tears everything down and returns to the home screen. No only closes the dialog.
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setMessage(getResources().getString(R.string.alert_ride_cancel));
            adb.setCancelable(false);

            adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // The teardown disconnects the socket, unbinds the listeners, stops location
                    // reports and stops speech before leaving.
                    mSocket.disconnect();
                    mSocket.off("Track Rider", trackRider);
                    mSocket.off("Driver Hailed", driverHailed);
                    mSocket.off("rideConfirm", rideConfirm);
                    mSocket.off("endRide", endRide);
                    mSocket.off("Cancel Ride", cancelRideRequest);
                    mSocket.off("Three Plus Rider", threePlusRider);
                    mSocket.off("carpool reward", carpoolReward);

                    scheduler.shutdownNow();

                    if(tts != null){
                        tts.stop();
                        tts.shutdown();
                        Log.d(TAG, "TTS Destroyed");
                    }

                    // CLEAR_TOP brings the home screen back to the top of the task, closing the
                    // activities stacked above it.
                    finish();
                    Intent homeActivityIntent = new Intent(TrackRiderLaterActivity.this, HomeActivity.class);
                    homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeActivityIntent);
                }
            });

            adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            adb.show();

        }
    }


    private void showCloseAndDeleteAlert() {
        // When the ride is under way this behaves like showCloseAlert. Otherwise it offers three
        // choices: save and stop tracking, cancel and delete the trip, or dismiss.
        if (startTogetherFlag && isRideStarted) {
            if (!NetworkHelper.haveNetworkConnection(context)) {
                String title = getResources().getString(R.string.error_network_internet_title);
                String message = getResources().getString(R.string.error_app_internet_message);

                showNoConnectionAlert(title, message);
            } else {
                AlertDialog.Builder adb = new AlertDialog.Builder(this);

                adb.setMessage(getResources().getString(R.string.alert_trip_ended_confirm_title));
                adb.setCancelable(false);

                adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        endTrip();
                    }
                });

                adb.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                adb.show();
            }
        } else {
            AlertDialog.Builder adb;

            // On API 22 and lower the builder uses a style from the app's resources, passed as the
            // dialog theme.
            if (android.os.Build.VERSION.SDK_INT > 22) {
                adb = new AlertDialog.Builder(this);
            } else {
                adb = new AlertDialog.Builder(this, R.style.StackedAlertDialogStyle);
            }

            adb.setTitle(getResources().getString(R.string.confirm));
            adb.setMessage(getResources().getString(R.string.track_cancel_msg));
            adb.setCancelable(false);
            // Save and stop tracking leaves the trip on the server, tears down and returns home.
            adb.setNegativeButton(getString(R.string.stop_tracking_save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    mSocket.disconnect();
                    mSocket.off("Track Rider", trackRider);
                    mSocket.off("Driver Hailed", driverHailed);
                    mSocket.off("rideConfirm", rideConfirm);
                    mSocket.off("endRide", endRide);
                    mSocket.off("Cancel Ride", cancelRideRequest);
                    mSocket.off("Three Plus Rider", threePlusRider);
                    mSocket.off("carpool reward", carpoolReward);

                    scheduler.shutdownNow();

                    if(tts != null){
                        tts.stop();
                        tts.shutdown();
                        Log.d(TAG, "TTS Destroyed");
                    }
                    finish();
                    Intent homeActivityIntent = new Intent(TrackRiderLaterActivity.this, HomeActivity.class);
                    homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeActivityIntent);
                }
            });

            // Cancel trip tears down first. deleteThisTrip then asks the server to delete the
            // trip, and navigation home happens only when that request succeeds.
            adb.setNeutralButton(getString(R.string.cancel_trip), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    mSocket.disconnect();
                    mSocket.off("Track Rider", trackRider);
                    mSocket.off("Driver Hailed", driverHailed);
                    mSocket.off("rideConfirm", rideConfirm);
                    mSocket.off("endRide", endRide);
                    mSocket.off("Cancel Ride", cancelRideRequest);
                    mSocket.off("Three Plus Rider", threePlusRider);
                    mSocket.off("carpool reward", carpoolReward);


                    scheduler.shutdownNow();

                    if(tts != null){
                        tts.stop();
                        tts.shutdown();
                        Log.d(TAG, "TTS Destroyed");
                    }
                    deleteThisTrip();
                }
            });

            // Dismiss only closes the dialog and keeps tracking.
            adb.setPositiveButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            adb.show();

        }
    }

    private void deleteThisTrip() {
        // The progress dialog stays up until onResponseLoaded or onErrorLoaded handles the
        // "delete-trip" request.
        pd = ProgressDialog.show(TrackRiderLaterActivity.this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        Map<String, String> params = new HashMap<String, String>();
        Log.e("url  ", "http://203.0.113.10/v7/delete-trip");

        params.put("user_id", user_id);
        params.put("trip_id", trip_id);
        params.put("access_token", access_token);

        NetworkHelper volley = new NetworkHelper(TrackRiderLaterActivity.this, TrackRiderLaterActivity.this.getBaseContext());
        // This NetworkHelper receives the base context as its second argument, unlike
        // getNotification, which passes the activity.
        volley.getDataFromServer(this, "http://203.0.113.10/v7/delete-trip", LanteTixConstants.POST, params, "delete-trip");
    }

    public void onResponseLoaded(String type, String response) {
        // Any reply closes the progress dialog first. Replies are then routed by a substring match
        // on the request type.
        if (pd != null) {
            pd.dismiss();
        }
        Log.e("response",""+response);

        // The reward list replaces both string lists completely, keeping titles and texts at
        // matching indexes for the adapter.
        if (type.contains("get-reward")) {

            notificationData.clear();
            notificationdescription.clear();

            // Gson maps the raw reply onto RewardResponse. Each list entry supplies one title and
            // one text.
            final RewardResponse dataResponse = new GsonBuilder().create().fromJson(response, RewardResponse.class);
            for(int i = 0 ; i <dataResponse.getList().size();i++) {

                notificationData.add(dataResponse.getList().get(i).getNotificationTitle());
                notificationdescription.add(dataResponse.getList().get(i).getNotificationText());
            }
            notificationLIst.setAdapter(new NotificationAdaptar(this, notificationData,notificationdescription,null,dataResponse.getList(),notificationdescription.size()));

            notificationLIst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Tapping an item hides the list and shows that reward's banner. The list is
                    // guarded against repeated taps for 1.5 seconds.
                    resetButton(notificationLIst);
                    notificationLayout.setVisibility(View.GONE);

                    showRewardAlert(dataResponse.getList().get(position));

                }
            });
        }
        // A successful delete finishes and returns home. Otherwise the server's message is shown,
        // and an unparseable reply is only logged.
        if(type.contains("delete-trip")){
            Log.e("response",""+response);

            try {
                JSONObject resobj = new JSONObject(response);
                if (resobj.getString("status").toString().toLowerCase().equals("success")) {

                    String msg = resobj.getString("message");
                    finish();
                    Intent homeActivityIntent = new Intent(TrackRiderLaterActivity.this, HomeActivity.class);
                    homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeActivityIntent);

                } else {

                    String msg = resobj.getString("message");

                    showAlert(getString(R.string.error), msg);
                }

            } catch (Exception e) {
                Log.e("Exception", e + "");
            }

        }
    }

    private void showRewardAlert(RewardList rewardList) {
        // The progress counter starts from 0 so that this banner's bar fills from empty.
        progressStatus = 0;
        final RelativeLayout rewardLayout = (RelativeLayout) findViewById(R.id.rewardLayout);
        final ImageView rewardIcon = (ImageView) findViewById(R.id.rewardIcon);
        TextView title = (TextView) findViewById(R.id.tittle);
        final TextView message = (TextView) findViewById(R.id.message);
        final ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
        pb.getProgressDrawable().setColorFilter(Color.parseColor("#6eb71f"), PorterDuff.Mode.SRC_IN);
        pb.setProgress(0);
        rewardLayout.setVisibility(View.VISIBLE);
        title.setText(rewardList.getNotificationTitle());
        message.setText(rewardList.getNotificationText());

        // notificationType 1 uses parking icons and 2 uses hov icons. receiveStatus 0 shows grey
        // and 1 shows green. Other values keep the previous icon.
        if (rewardList.getNotificationType() == 1) {

            if (rewardList.getReceiveStatus() == 0) {
                rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.parking_grey));
            }
            if (rewardList.getReceiveStatus() == 1) {
                rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.parking_green));
            }
        }
        if (rewardList.getNotificationType() == 2) {

            if (rewardList.getReceiveStatus() == 0) {
                rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.hov_grey));
            }
            if (rewardList.getReceiveStatus() == 1) {
                rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.hov_green));
            }
        }

        // The previous engine is shut down so that only the new one speaks this reward's text.
        if(tts != null){
            tts.shutdown();
        }
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.US);

                    if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {

                        if ((tts.getDefaultEngine()).equals("com.google.android.tts")) {
                            //if tts is avilable, start working with it
                            tts.setEngineByPackageName("com.google.android.tts");
                            ConvertTextToSpeech(message.getText().toString());
                            Log.e("1", "This Language is not supported");

                        } else if (Arrays.toString(tts.getEngines().toArray()).contains("com.google.android.tts")) {

                            tts.setEngineByPackageName("com.google.android.tts");
                            ConvertTextToSpeech(message.getText().toString());
                            Log.e("2", "This Language is not supported");

                        } else if (tts.getEngines().isEmpty()) {
                            confirmDialog();
                        } else {
                            Log.e("3", "This Language is not supported");
                            ConvertTextToSpeech(message.getText().toString());
                        }

                    } else {
                        Log.e("error", "This Language is not supported");
                    }

                } else {
                    Log.e("error", "Initilization Failed!");
                }

            }
        });

        // About ten ticks of 10 each fill the bar before the banner hides.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
                progressStatus = progressStatus + 10;
                pb.setProgress(progressStatus);
            }

            @Override
            public void onFinish() {
                rewardLayout.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    private void ConvertTextToSpeech(String text) {
        // An empty or null message is replaced by a fixed fallback phrase. QUEUE_FLUSH drops
        // anything still queued for speaking.
        if (text == null || "".equals(text)) {
            text = "Content not available";
            tts.speak("Content not available", TextToSpeech.QUEUE_FLUSH, null);

        } else
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

    }

    public void onErrorLoaded(String type, String error) {
        // A failed request still closes the progress dialog. Only the request type is logged and
        // the screen is left as it is.
        if (pd != null) {
            pd.dismiss();
        }
        Log.e("Error", type);
    }

    private void showEndAlert(String title, String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(message);
        adb.setCancelable(false);


        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK always tears down the socket, the scheduler and speech. It then returns home
                // if the ride had started, or just finishes back to the previous activity.
                dialog.dismiss();

                mSocket.disconnect();
                mSocket.off("Track Rider", trackRider);
                mSocket.off("Driver Hailed", driverHailed);
                mSocket.off("rideConfirm", rideConfirm);
                mSocket.off("endRide", endRide);
                mSocket.off("Cancel Ride", cancelRideRequest);
                mSocket.off("Three Plus Rider", threePlusRider);
                mSocket.off("carpool reward", carpoolReward);

                scheduler.shutdownNow();

                if(tts != null){
                    tts.stop();
                    tts.shutdown();
                    Log.d(TAG, "TTS Destroyed");
                }

                // A started ride returns to the home screen with CLEAR_TOP. An unstarted trip only
                // closes this screen.
                if (isRideStarted) {
                    finish();
                    Intent homeActivityIntent = new Intent(TrackRiderLaterActivity.this, HomeActivity.class);
                    homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeActivityIntent);
                } else {
                    finish();
                }

            }
        });

        adb.show();
    }

    private void showRatingPopUp() {
        // Sends trip_id, ride_id and the "driver" sector to the rating screen, and finishes this
        // activity before starting it.
        Intent mIntent = new Intent(this, RatingActivity.class);
        Bundle data = new Bundle();
        data.putString("trip_id", trip_id);
        data.putString("ride_id", ride_id);
        data.putString("sector", "driver");
        mIntent.putExtras(data);
        finish();
        startActivity(mIntent);
    }

    public void onConnected(Bundle dataBundle) {
        // Drawing and the periodic report start first. The last known fix is then applied at once,
        // so the driver marker appears without waiting for an update.
        stupMap();
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // getLastLocation can return null, for example right after a device restart. Updates
            // are then requested and onLocationChanged supplies the first fix.
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (location == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            } else {
                handleNewLocation(location);
            }
        }
    }

    public void onLocationChanged(Location location) {
         // Each fused fix goes through handleNewLocation.
         handleNewLocation(location);
    }

    private void showAlert(String title, String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(message);
        // The generic alert can only be closed with OK, and pressing OK has no other effect.
        adb.setCancelable(false);


        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        adb.show();
    }

    private void showDropAlert(String title, String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(message);
        adb.setCancelable(false);


        // OK ends the trip despite the pending reward. Cancel leaves it running.
        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                endTrip();
            }
        });

        adb.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.show();
    }

    private void showRideCancelAlert(String title, String message, final String trip_id) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(message);
        adb.setCancelable(false);


        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The trip_id parameter hides the field and is not read here. OK tears the screen
                // down and returns home.
                mSocket.disconnect();
                mSocket.off("Track Rider", trackRider);
                mSocket.off("Driver Hailed", driverHailed);
                mSocket.off("rideConfirm", rideConfirm);
                mSocket.off("endRide", endRide);
                mSocket.off("Cancel Ride", cancelRideRequest);
                mSocket.off("carpool reward", carpoolReward);
                scheduler.shutdownNow();

                if(tts != null){
                    tts.stop();
                    tts.shutdown();
                    Log.d(TAG, "TTS Destroyed");
                }

                // The dialog is closed after the teardown and before the activity finishes.
                dialog.dismiss();
                finish();
                Intent homeActivityIntent = new Intent(TrackRiderLaterActivity.this, HomeActivity.class);
                homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                homeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeActivityIntent);
            }
        });

        adb.show();
    }

    private void showDisconnectAlert(String title, String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(title);
        adb.setMessage(message);
        adb.setCancelable(false);


        // The driver may close the alert or open the dialer for the rider's phone number.
        adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The "call" button only prefills the dialer. The dialog closes as a normal button press.
        adb.setNegativeButton(getString(R.string.call), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent f = new Intent(Intent.ACTION_DIAL);
                f.setData(Uri.parse("tel:" + riderPhone));
                startActivity(f);
            }
        });

        adb.show();
    }

    public void handleNewLocation(Location location) {

        // These locals hide the latitude and longitude fields, which remain DrawMap's values.
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // Longitude comes first here because the location URL expects "longitude,latitude".
        // Example: latitude 32.08 and longitude 34.78 give "34.78,32.08".
        currentLatLngString = String.valueOf(longitude) + "," + String.valueOf(latitude);
        currentLatLng = new LatLng(latitude, longitude);
        // Before the map is ready only the data is stored, so location reports can start before
        // anything is drawn.
        if (mGoogleMap == null) {
            return;
        }

        // The driver's marker is replaced on each fix rather than moved.
        if (markerFrom != null) {
            markerFrom.remove();
        }
        MarkerOptions options = new MarkerOptions().position(new LatLng(latitude, longitude)).title(getString(R.string.map_from_location)).draggable(false);

        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from));

        // On the first drawn fix, that fix is kept as firstCurrentLatLng and a green dotted line
        // is drawn once to driverStartLatLng. acceptFlagRequest redraws this line after clearing
        // the map.
        if(!drawDottedStartLocLine) {
            drawDottedStartLocLine = true;

            firstCurrentLatLng = currentLatLng;
            MapHelper mh = new MapHelper(mGoogleMap);
            mh.drawDottedPolyline(firstCurrentLatLng, driverStartLatLng, Color.GREEN);
        }

        markerFrom = mGoogleMap.addMarker(options);

    }

    public void trackRiderLocation(double latRiderPick, double lotRiderPick) {
        // The tracked rider point moves with every call. navigatorDestinationLatLng only follows
        // it until start-together.
        riderPickLatLng = new LatLng(latRiderPick, lotRiderPick);
        // After start-together the navigation target is left alone, so rideConfirm or endTrip can
        // keep it on the drop point or the driver's destination.
        if(!startTogetherFlag){
            navigatorDestinationLatLng = riderPickLatLng;
        }


        if (riderPickMarker != null) {
            riderPickMarker.remove();
        }

        MarkerOptions options = new MarkerOptions().position(new LatLng(latRiderPick, lotRiderPick)).title(getString(R.string.pick_point)).draggable(false);

        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from_rider));

        // mGoogleMap must already be set when this runs, because the marker is added to it
        // directly.
        riderPickMarker = mGoogleMap.addMarker(options);

    }

    public void onClick(View viewSelected) {
        // A click on the hail card sets flagNotificationViewCounter back to 60000. The timer
        // already running keeps its original length.
        resetButton(viewSelected);
        int id = viewSelected.getId();
        if (id == R.id.flagNotification) {
            flagNotificationViewCounter = 60 * 1000;
        }
    }

    public boolean onTouch(View viewSelected, MotionEvent motionEvent) {
        // Returning true consumes every touch on the hail card, so its click handling does not run
        // and touches do not reach the map beneath it.
        viewSelected.getId();
        return true;
    }

    /**
     * Connection failures are ignored. With no connection, onConnected never runs, so neither
     * drawing nor location reports start.
     */
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * A suspended connection is ignored, and existing location updates are left to the client.
     */
    public void onConnectionSuspended(int cause) {

    }

    public void resetCounter(View viewSelected) {
        // Cancelling and then starting again restarts the hail countdown from its full length,
        // fixed when the timer was built.
        timeCounterToFinish.cancel();
        flagNotificationViewCounter = 60 * 1000;
        timeCounterToFinish.start();
    }

    @Override
    protected void onPause() {
        // Any pause stops and releases the speech engine, cutting off a reward message in
        // progress. The tts reference is kept, and the next reward banner replaces it.
        if(tts != null){
            tts.stop();
            tts.shutdown();
        }
        super.onPause();
    }
}
