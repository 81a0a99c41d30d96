/*
 * Runs the driver's screen for an active vanpool trip. It loads the trip, draws it on a map,
 * watches for the trip's iBeacon region and pushes the driver's position to the server over a
 * socket until the trip ends. The map becoming ready triggers a one-shot location fix, and that
 * fix loads the trip either from the launching intent or from the server; the loaded
 * driverResponse then drives map drawing and beacon scanning. Entering the beacon region sends the
 * start request and begins a ten-second loop that pushes the location and refreshes the rider list
 * from the socket acknowledgement. Fused location updates move the driver marker and finish the
 * trip automatically within 250 metres of the end, while socket events add rider and reward
 * markers, banners and speech, all coordinated through shared fields such as the markers, the
 * flags, the progress dialog and the speech engine.
 */
package com.lantetix.main.vanpool.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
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
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.device.BeaconRegion;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.SpaceListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleEddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;
import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.adapters.NotificationAdaptar;
import com.lantetix.main.adapters.ShareAdapter;
import com.lantetix.main.databinding.ActivityVanpoolDriverHomeBinding;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.SendLocation;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.maphelper.MapHelper;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.util.DateUtil;
import com.lantetix.main.services.response.RewardList;
import com.lantetix.main.services.response.RewardResponse;
import com.lantetix.main.storage.LanteTixStroage;
import com.lantetix.main.vanpool.adaptar.ActiveVanpoolRiderAdaptar;
import com.lantetix.main.vanpool.service.vanpool.driver.response.VanPoolDriverResponse;
import com.lantetix.main.vanpool.service.vanpool.respone.vanpoolResponse.VanPoolResponse;
import com.lantetix.main.vanpool.service.vanpool.vanpoolSocketResponse.RiderList;
import com.lantetix.main.vanpool.service.vanpool.vanpoolSocketResponse.VanpoolSocketResponse;
import com.lantetix.main.vanpool.util.LocationUtil;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own callback for every asynchronous source it uses: HTTP replies through
 * ServerResponse, fused location updates, Play Services connection events and the map-ready
 * signal. Results from all of them therefore land in this one instance and read and write the same
 * fields, which is why most methods assume earlier callbacks have already filled driverResponse,
 * currentLocation and mGoogleMap.
 */
public class VanpoolDriverHomeActivity extends InstabugActivity implements ServerResponse, View.OnClickListener
        , LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
        , SendLocation, OnMapReadyCallback {

    /**
     * Log tag shared by the beacon listener, the scheduled push and the reply parsing.
     */
    public static final String TAG = "ProximityManager";
    /**
     * Request code sent with the CALL_PHONE and SEND_SMS permission request in
     * checkAndRequestPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Request code used when explain() opens the system settings page for this app.
     */
    private static final int REQUEST_APP_SETTINGS = 168;
    private ActivityVanpoolDriverHomeBinding binding;
    Context context;
    private ProximityManager proximityManager;
    /**
     * Trip data parsed from the driver_Data intent extra or from the choose-driver-role reply.
     * Most map, beacon and request methods dereference it, so none of them can run before it is
     * set.
     */
    private VanPoolDriverResponse driverResponse;
    /**
     * One shared progress dialog. Every request method that shows a dialog stores it here,
     * replacing the previous reference, and whichever reply or error arrives next dismisses the
     * dialog this field points to at that moment.
     */
    private ProgressDialog pd;
    GoogleMap mGoogleMap;
    /**
     * Set first by the one-shot fix in initLocation, then replaced by each fused update in
     * handleNewLocation; request builders read it and send it as longitude,latitude.
     */
    Location currentLocation;
    String currentLatLngString;
    LatLng currentLatLng;
    private MapFragment mapView;
    String locationLatLngTo;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    boolean mUpdatesRequested = false;
    /**
     * entryCall lets startVanpool send its request until the server confirms a start once.
     * finishFlag switches the back button from the cancel dialog to the finish dialog, and is set
     * either by a successful start or by arriving near the end point.
     */
    private boolean exitCall, entryCall, finishFlag, sheduleFlag;
    /**
     * Static, so a single reference is shared across instances; each banner method overwrites it
     * with its own ten-second timer, and a timer already running keeps going.
     */
    public static CountDownTimer countDownTimer;
    TextToSpeech tts;
    ImageLoaderHelper imageload;
    /**
     * markerUserIdList and riderList are parallel lists: the rider id at index i owns the marker
     * at index i, and drawRiderLOcation keeps them in step by removing and appending from both
     * together.
     */
    ArrayList<String> notificationData, markerUserIdList;
    ArrayList<Marker> riderList;
    ListView notificationLIst;
    ArrayList<String> notificationdescription;
    /**
     * True until the first start-vanpool success banner has been shown; showSocketREward(String)
     * clears it so later start replies show no banner.
     */
    private boolean successPopUp;
    /**
     * Set once the driver first comes within range of the end point, so the automatic finish in
     * handleNewLocation fires only on that first qualifying location update.
     */
    private boolean finishRequested = false;
    private int connectionLostCounter = 0;
    private int flagNotificationViewCounter = 60000;
    private int startNotificationViewCounter = 20000;
    VanPoolResponse response;
    Marker markerFrom = null, driverMarker = null, riderRealPickMarker = null, markerStartFrom = null, markerTo = null, startLocatiopnMarker = null;
    String locationLatLngFrom = "", uri, wazeURI;
    int qpChecked = 0;
    String request_type = "";
    private int progressStatus = 0;
    private Handler handler = new Handler();
    TextView counterText, titleText, endTripForRidersDestination;
    /**
     * Counters shown in pickedStatus as connected over total; initData fills them once and every
     * successful socket acknowledgement recomputes them.
     */
    public int connected = 0, notConected = 0;
    Timer t;
    private String polyLineUserToStartLocation = "";
    /**
     * Single-thread executor that runs the periodic location push; it is shut down on destroy and
     * when the driver confirms finishing or cancelling.
     */
    ScheduledExecutorService scheduler;
    ScheduledExecutorService schedulerTimeCounter;
    CountDownTimer[] countDownTimers;
    /**
     * Socket used both for server push events (rider location, rewards) and for the
     * request/acknowledge location update in sendLocationToServer.
     */
    private Socket mSocket;
    ArrayList<Integer> timeList;

    {
        // Built in an instance initializer so the socket exists before onCreate calls
        // initSocketTasks. A malformed server URL becomes a RuntimeException, which makes
        // constructing the activity fail rather than leaving mSocket null.
        try {
            mSocket = IO.socket(NetworkHelper.serverUrl("http://203.0.113.10"));
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a plain intent with no extras. createVanpoolDrivewr later reads
     * getIntent().getExtras() for driver_Data, vanpool_id and instance_id, so a caller has to add
     * extras before starting the activity.
     */
    public static Intent createIntent(@NonNull Context context) {
        return new Intent(context, VanpoolDriverHomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content view is set, so it precedes the
        // data-binding setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(VanpoolDriverHomeActivity.this, R.layout.activity_vanpool_driver_home);
        context = getApplicationContext();
        Gson responseGson = new Gson();
        // This copy of the stored vanpool is the destination source for CallGoogleApiForRoutes;
        // the driver trip itself comes later from driverResponse.
        response = responseGson.fromJson(LanteTixStroage.getVanpoolResponse(), VanPoolResponse.class);
        mapView = (MapFragment) getFragmentManager().findFragmentById(R.id.mapSector);
        // Only registers for the map here; loading the location and the trip waits for onMapReady,
        // because the marker methods those steps reach need mGoogleMap.
        mapView.getMapAsync(this);
        mapView.setRetainInstance(true);
        entryCall = true;
        exitCall = true;
        finishFlag = false;
        sheduleFlag = true;
        successPopUp = true;
        // initLocation replaces this request before any location client is connected, so these
        // values are not the ones used for updates.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(2000L)
                .setFastestInterval(1000L);
        imageload = new ImageLoaderHelper();
        notificationData = new ArrayList<>();
        markerUserIdList = new ArrayList<>();
        riderList = new ArrayList<>();
        notificationLIst = (ListView) findViewById(R.id.listView);
        notificationData = new ArrayList<>();
        notificationdescription = new ArrayList<>();
        // Two separate single-thread schedulers; only scheduler is used for the location push in
        // runScheduledTask.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        schedulerTimeCounter = Executors.newSingleThreadScheduledExecutor();
        // Listeners are attached and the socket connected here, before the trip is loaded, so
        // rider and reward events can arrive while driverResponse is still null.
        initSocketTasks();

        // Runtime permission prompts exist from API 23 onward, hence the check for versions above
        // 22; older versions grant at install.
        if (Build.VERSION.SDK_INT > 22) {
            checkAndRequestPermissions();
        }
        binding.notificatonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setBackground needs API 16; older devices fall back to the deprecated
                // setBackgroundDrawable with the same drawable.
                if (Build.VERSION.SDK_INT < 16) {
                    binding.notificatonBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_notification_message_non));
                } else {
                    // Opening or closing the panel swaps the badge to the no-new-message drawable,
                    // clearing the highlight that showSocketREward(JSONObject) sets when a reward
                    // arrives.
                    binding.notificatonBtn.setBackground(getResources().getDrawable(R.drawable.ic_notification_message_non));
                }

                if (binding.notificationLayout.getVisibility() == View.VISIBLE) {
                    binding.notificationLayout.setVisibility(View.GONE);
                } else {
                    // The list is fetched again on every open; getNotification returns without a
                    // request while the trip is not loaded, so the panel then opens showing
                    // whatever the list already held.
                    getNotification();
                    binding.notificationLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        initLocation();
    }


    /**
     * Runs once the trip is known: wires the rider-list toggle, fills the picked counter and
     * redraws the map, and that redraw also starts beacon scanning.
     */
    private void initData(
    ) {
        binding.arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binding.activeListLayout.getVisibility() == View.VISIBLE) {
                    binding.arrowBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_vanpool_up));
                    binding.activeListLayout.setVisibility(View.GONE);
                } else {
                    binding.arrowBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_vanpool_down));
                    binding.activeListLayout.setVisibility(View.VISIBLE);
                    if (driverResponse != null) {
                        // Sorts the trip's own rider list in place by status in ascending order
                        // before showing it, so lower status values are listed first.
                        Collections.sort(driverResponse.getVanpoolInstance().getRiderList(), new Comparator<RiderList>() {
                            @Override
                            public int compare(RiderList riderList, RiderList riderList2) {
                                return riderList.getStatus().compareTo(riderList2.getStatus());
                            }
                        });

                        binding.activeList.setAdapter(new ActiveVanpoolRiderAdaptar(VanpoolDriverHomeActivity.this, driverResponse.getVanpoolInstance().getRiderList()));
                    }
                }
            }
        });

        // Counts riders by status: a status of 0 raises notConected, any other value raises
        // connected.
        for (int i = 0; i < driverResponse.getVanpoolInstance().getRiderList().size(); i++) {
            if (driverResponse.getVanpoolInstance().getRiderList().get(i).getStatus() == 0) {
                notConected++;
            } else {
                connected++;
            }
        }

        // After the loop notConected is overwritten with the total rider count, so the label reads
        // connected over total. For three riders of which one has status 0, connected is 2 and the
        // label shows 2\3.
        notConected = driverResponse.getVanpoolInstance().getRiderList().size();
        binding.pickedStatus.setText(connected + "\\" + notConected);

        stupMap();
    }

    /**
     * Called from the one-shot fix in initLocation. When the launching intent carries the trip as
     * JSON under driver_Data it is parsed directly; otherwise the driver role is requested from
     * the server with the current position, and initData runs later from onResponseLoaded under
     * the choose-driver-role tag.
     */
    private void createVanpoolDrivewr() {
        if (getIntent().getExtras().getString("driver_Data") != null) {
            driverResponse = new Gson().fromJson(getIntent().getExtras().getString("driver_Data"), VanPoolDriverResponse.class);
            initData();
        } else {
            pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
            params.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
            params.put("effective_date", DateUtil.getCurrentTime_Day_Month_Year());
            params.put("user_email", ProfileCompletenessChecker.GetUserEmail(context));
            // Locations go to the server longitude first, the same order the trip's coordinate
            // lists use.
            params.put("location", "" + currentLocation.getLongitude() + "," + currentLocation.getLatitude());
            params.put("vanpool_id", getIntent().getExtras().getString("vanpool_id"));
            params.put("vanpool_instance_id", getIntent().getExtras().getString("instance_id"));
            params.put("user_phone", ProfileCompletenessChecker.GetUserPhone(this));
            Log.e("param", params.keySet().toString());
            Log.e("url", "http://203.0.113.10/v7/choose-driver-role");
            NetworkHelper networkHelper = new NetworkHelper(this, this);
            networkHelper.getDataFromServer(this, "http://203.0.113.10/v7/choose-driver-role", LanteTixConstants.POST, params, "choose-driver-role");
        }
    }

    /**
     * Requests the reward notifications for the loaded trip; the reply arrives under the
     * get-reward tag and fills notificationLIst.
     */
    private void getNotification() {
        if (driverResponse == null) {
            return;
        }
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        params.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
        params.put("trip_id", driverResponse.getVanpoolInstance().getId());
        NetworkHelper networkHelper = new NetworkHelper(this, this);
        networkHelper.getDataFromServer(this, "http://203.0.113.10/v7/drive_reward_list", LanteTixConstants.POST, params, "get-reward");
    }


    /**
     * Replaces the current-position marker so at most one exists; it reads currentLocation, which
     * the one-shot fix sets before the trip loads.
     */
    public void placeFromMarker() {
        Gson responseGson = new Gson();
        VanPoolResponse response = responseGson.fromJson(LanteTixStroage.getVanpoolResponse(), VanPoolResponse.class);
        MarkerOptions pickMarker = new MarkerOptions().position(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude())).title(getString(R.string.map_to_location)).draggable(false);
        pickMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from));
        if (markerFrom != null) {
            markerFrom.remove();
        }
        markerFrom = mGoogleMap.addMarker(pickMarker);
    }

    public void placeEndMarker() {
        // Trip coordinates are stored as [longitude, latitude], so index 1 gives the latitude and
        // index 0 the longitude; the same order holds for every trip location list.
        MarkerOptions startMarker = new MarkerOptions().position(new LatLng(driverResponse.getVanpoolEndLocation().get(1), driverResponse.getVanpoolEndLocation().get(0))).title(getString(R.string.map_to_location)).draggable(false);
        startMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to));
        if (markerTo != null) {
            markerTo.remove();
        }
        markerTo = mGoogleMap.addMarker(startMarker);
    }

    public void placeStartMarker() {
        // The old start marker is removed before the new one is added so repeated redraws do not
        // leave duplicates.
        if (startLocatiopnMarker != null) {
            startLocatiopnMarker.remove();
        }
        MarkerOptions startMarker = new MarkerOptions().position(new LatLng(driverResponse.getVanpoolStartLocation().get(1), driverResponse.getVanpoolStartLocation().get(0))).title(getString(R.string.map_to_location)).draggable(false);
        startMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_pick));
        startLocatiopnMarker = mGoogleMap.addMarker(startMarker);
    }

    /**
     * Redraws the whole trip: clears the map, adds the start, current and end markers, draws the
     * stored route in blue and fits the camera. It then rebuilds beacon scanning, so each redraw
     * also restarts the proximity manager.
     */
    public void stupMap() {
        try {
            // clear() removes rider and reward markers from the map as well, while their Marker
            // references stay in riderList and markerUserIdList.
            mGoogleMap.clear();
            placeStartMarker();
            placeFromMarker();
            placeEndMarker();
            Log.e("route ", driverResponse.getVanpoolRoute());
            DrawPolyline(driverResponse.getVanpoolRoute(), Color.BLUE);
            Log.e("route ", driverResponse.getVanpoolRoute());
            Handler handler = new Handler();
            // The camera fit is posted to the main looper 100 ms later instead of running inline;
            // it reads the marker fields at that time, so all three must still be non-null then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<Marker> markers = new ArrayList<>();
                    markers.add(markerFrom);
                    markers.add(markerTo);
                    markers.add(startLocatiopnMarker);
                    CameraUpdate(markers, 25);
                }
            }, 100);
            // setupProximityManager disconnects any previous manager before creating a new one, so
            // repeated redraws do not stack scanners.
            setupProximityManager();
            setupSpaces();
            startScanning();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("stupMap ", ex.toString());
        }
    }

    /**
     * Recentre button handler. Rider markers leave the map but keep their entries in riderList and
     * markerUserIdList, and the camera is fitted to whichever of the current, start and end
     * markers exist.
     */
    public void setCurrentLocation(View v) {
        for (int i = 0; i < riderList.size(); i++) {
            driverMarker = riderList.get(i);
            driverMarker.remove();
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Marker> markers = new ArrayList<>();
                if (markerFrom != null) {
                    markers.add(markerFrom);
                }
                if (startLocatiopnMarker != null) {
                    markers.add(startLocatiopnMarker);
                }
                if (markerTo != null) {
                    markers.add(markerTo);
                }
                Log.e("setCurrent", "re center");
                CameraUpdate(markers, 25);
            }
        }, 100);
    }

    /**
     * Fits the camera to the bounding box of the given markers. Every list entry must be non-null,
     * since getPosition is called on each one, and at least one is needed, because
     * LatLngBounds.Builder.build throws when it has no points.
     */
    public void CameraUpdate(List<Marker> markers, int padding) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < markers.size(); i++) {
            builder.include(markers.get(i).getPosition());
        }

        LatLngBounds bounds = builder.build();
        int width = getResources().getDisplayMetrics().widthPixels;
        // square viewport of four fifths of the screen width
        int height = Math.round(width / 5) * 4;
        // width / 5 is integer division before rounding: a 1080-pixel screen gives 216, times 4 is
        // 864, and that value is passed as both the width and the height.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, height, height, padding);
        mGoogleMap.animateCamera(cu);
    }

    /**
     * Adds one geodesic polyline, 5 pixels wide, through the points MapHelper.decode returns for
     * the route string. It never clears the map, so callers clear first when only one route should
     * show.
     */
    public void DrawPolyline(String polyLine, int color) {
        List<LatLng> list = MapHelper.decode(polyLine);
        Log.e("size ", list.size() + "");
        PolylineOptions options = new PolylineOptions().width(5).color(color).geodesic(true);
        for (int z = 0; z < list.size(); z++) {
            LatLng point = list.get(z);
            options.add(point);
        }
        mGoogleMap.addPolyline(options);
    }

    private void setupProximityManager() {
        if (proximityManager != null) {
            proximityManager.disconnect();
        }
        proximityManager = ProximityManagerFactory.create(this);
        // RANGING period with low-latency mode and one-second device callbacks keeps region enter
        // and leave events prompt while the screen is open.
        proximityManager.configuration()
                .scanPeriod(ScanPeriod.RANGING)
                .scanMode(ScanMode.LOW_LATENCY)
                .deviceUpdateCallbackInterval(TimeUnit.SECONDS.toMillis(1));
        proximityManager.setSpaceListener(createSpaceListener());

        // The listener bodies are empty; only the space listener's region events drive trip
        // behaviour.
        proximityManager.setIBeaconListener(new SimpleIBeaconListener() {
        });

        proximityManager.setEddystoneListener(new SimpleEddystoneListener() {
        });
    }

    /**
     * Monitors one iBeacon region whose proximity UUID comes from the trip. If that id is absent
     * or not a valid UUID string, the exception is swallowed and no region is registered, so
     * entering the van cannot start the trip.
     */
    private void setupSpaces() {
        try {
            IBeaconRegion region = new BeaconRegion.Builder()
                    .identifier("My Region")
                    .proximity(UUID.fromString(driverResponse.getBaconId()))
                    .build();
            proximityManager.spaces().iBeaconRegion(region);
        } catch (Exception ex) {

        }
    }

    /**
     * Region callbacks are the trip's start trigger: entering sends the start request and begins
     * the periodic push, and leaving only marks exitCall and runs a logging countdown.
     */
    private SpaceListener createSpaceListener() {
        return new SpaceListener() {
            @Override
            public void onRegionEntered(IBeaconRegion region) {
                Log.e(TAG, "New Region entered: " + region.getIdentifier());
                startVanpool();
                // startVanpool sends its request only while entryCall is true, and alreadyRunning
                // prevents a second periodic push from being scheduled when the region is entered
                // again.
                if (!alreadyRunning)
                    runScheduledTask();

                exitCall = false;
            }

            @Override
            public void onRegionAbandoned(IBeaconRegion region) {
                Log.e(TAG, "Region abandoned " + region.getIdentifier());
                // Leaving the region does not stop the periodic push; it only sets exitCall and
                // starts the logging countdown.
                exitCall = true;
                startTimer();
            }

            @Override
            public void onNamespaceEntered(IEddystoneNamespace namespace) {
                Log.e(TAG, "New Namespace entered: " + namespace.getIdentifier());
            }

            @Override
            public void onNamespaceAbandoned(IEddystoneNamespace namespace) {
                Log.e(TAG, "Namespace abandoned: " + namespace.getIdentifier());
            }
        };
    }


    /**
     * Forty-second countdown that only logs each second's remaining time; it changes no state and
     * takes no action when it finishes.
     */
    private void startTimer() {
        new CountDownTimer(40000, 1000) {
            @Override
            public void onTick(long l) {
                Log.e("time in ", l + "");

            }

            @Override
            public void onFinish() {
            }
        }.start();

    }

    /**
     * Asks the server for a rider's location on the driver's behalf; the rider's position is
     * expected back as a rider location socket event, and the HTTP reply is handled under its own
     * tag.
     */
    public void riderLocationRequest(String riderId) {
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        params.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
        params.put("rider_id", riderId);
        params.put("sector", "driver");
        params.put("vanpool_instance_ID", driverResponse.getVanpoolInstance().getId());
        Log.e("param", params.keySet().toString());
        Log.e("url", "http://203.0.113.10/v7/vp-rider-location-request");
        NetworkHelper networkHelper = new NetworkHelper(this, this);
        networkHelper.getDataFromServer(this, "http://203.0.113.10/v7/vp-rider-location-request", LanteTixConstants.POST, params, "vp-rider-location-request");
    }

    /**
     * Uses the same endpoint and reply tag as finishVanpool; only the sector value differs (cancel
     * versus finish), so both replies go through the calcelVanpool branch of onResponseLoaded.
     */
    private void calcelVanpool() {
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        params.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
        params.put("location", "" + currentLocation.getLongitude() + "," + currentLocation.getLatitude());
        params.put("vanpool_instance_ID", driverResponse.getVanpoolInstance().getId());
        params.put("effective_date", DateUtil.getCurrentTime_Day_Month_Year());
        params.put("sector", "cancel");
        Log.e("param", params.keySet().toString());
        Log.e("url", "http://203.0.113.10/v7/finish-vanpool");
        NetworkHelper networkHelper = new NetworkHelper(this, this);
        networkHelper.getDataFromServer(this, "http://203.0.113.10/v7/finish-vanpool", LanteTixConstants.POST, params, "calcelVanpool");
    }


    /**
     * Called from the finish dialog and automatically from handleNewLocation near the end point. A
     * success reply shows finishAlert, whose OK button closes the screen.
     */
    private void finishVanpool() {
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        params.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
        params.put("location", "" + currentLocation.getLongitude() + "," + currentLocation.getLatitude());
        params.put("vanpool_instance_ID", driverResponse.getVanpoolInstance().getId());
        params.put("effective_date", DateUtil.getCurrentTime_Day_Month_Year());
        params.put("sector", "finish");
        Log.e("param", params.keySet().toString());
        Log.e("url", "http://203.0.113.10/v7/finish-vanpool");
        NetworkHelper networkHelper = new NetworkHelper(this, this);
        networkHelper.getDataFromServer(this, "http://203.0.113.10/v7/finish-vanpool", LanteTixConstants.POST, params, "calcelVanpool");
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * connect is asynchronous; scanning starts inside onServiceReady, and the isScanning check
     * keeps a second start from being issued.
     */
    private void startScanning() {
        proximityManager.connect(new OnServiceReadyListener() {
            @Override
            public void onServiceReady() {
                if (proximityManager.isScanning()) {
                    return;
                }

                if (proximityManager.isConnected()) {
                    proximityManager.startScanning();
                }
            }
        });


    }

    /**
     * Starts both location sources. A fused location client requests continuous updates once
     * connected, while SmartLocation gives one fix that triggers loading the trip. When Play
     * Services are unavailable, only an error dialog is shown and no client is built.
     */
    private void initLocation() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (resultCode == ConnectionResult.SUCCESS) {
            // This request is replaced again below before onConnected can read it.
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
            // connect() returns before onConnected runs, so this last request, with a 10 s
            // interval and a 1 s fastest interval, is the one onConnected passes to
            // requestLocationUpdates.
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10 * 1000)
                    .setFastestInterval(1000);
        } else {
            // No location client is built on this path, so the one-shot fix below is the only
            // source of currentLocation.
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 10).show();
        }
        // This one-shot fix runs in both branches and is what loads the trip, so the trip load
        // waits for the first position; continuous positions arrive separately through
        // onLocationChanged.
        SmartLocation.with(this).location(new LocationGooglePlayServicesWithFallbackProvider(this)).oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Only the latitude and longitude are copied into a fresh Location; accuracy, time
                // and provider details of the fix are not kept.
                currentLocation = new Location("manual");
                currentLocation.setLatitude(latitude);
                currentLocation.setLongitude(longitude);
                createVanpoolDrivewr();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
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
        // Reconnects the fused client when returning to the screen; the client is null when Play
        // Services were unavailable, hence the check.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }

    @Override
    protected void onDestroy() {
        // All teardown sits in one try block, so the first failing step, for example
        // mGoogleApiClient being null when Play Services were unavailable, skips the rest;
        // super.onDestroy still runs after the catch.
        try {

            if (tts != null) {
                tts.shutdown();
            }
            if (proximityManager != null && proximityManager.isConnected()) {
                proximityManager.disconnect();
            }
            mSocket.disconnect();
            // Both event listeners are detached by the same instances registered in
            // initSocketTasks, which is why riderLocation and carpoolReward are kept as fields.
            mSocket.off("rider location", riderLocation);
            mSocket.off("carpool reward", carpoolReward);
            scheduler.shutdownNow();
            mGoogleApiClient.disconnect();
        } catch (Exception ex) {
        }

        super.onDestroy();
    }


    /**
     * Registers the two trip event listeners plus connect and disconnect logging, then connects.
     * It is called once from onCreate.
     */
    public void initSocketTasks() {
        mSocket.on("rider location", riderLocation);
        mSocket.on("carpool reward", carpoolReward);
        mSocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.e("mySocket", "connected");
            }
        }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {

            @Override
            public void call(Object... args) {
                Log.e("mySocket", "Disconnected");
            }

        });
        mSocket.connect();
    }

    /**
     * Set by runScheduledTask and never cleared, so at most one periodic push is scheduled per
     * activity instance.
     */
    public boolean alreadyRunning = false;
    /**
     * Socket events arrive on the socket's own thread, so the map and view work is posted to the
     * UI thread.
     */
    public Emitter.Listener riderLocation = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Expects a JSONObject holding response, rider_location as [longitude,
                    // latitude], rider_name and rider_id; a missing key throws JSONException,
                    // which is logged and the update dropped.
                    JSONObject data = (JSONObject) args[0];
                    Log.e("riderLocation", data.toString());
                    try {
                        if (data.getString("response").toLowerCase().contentEquals("success")) {
                            // Collapses the rider list before showing the marker so the map area
                            // is not covered.
                            binding.arrowBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_vanpool_up));
                            binding.activeListLayout.setVisibility(View.GONE);
                            drawRiderLOcation(Double.parseDouble(data.getJSONArray("rider_location").get(1).toString()), Double.parseDouble(data.getJSONArray("rider_location").get(0).toString()), data.getString("rider_name"), data.getString("rider_id"));
                        }
                    } catch (JSONException e) {
                        Log.e("riderLocation", e.toString());
                    }


                }

            });

        }

    };

    /**
     * Reward events carry the banner text, the reward position and its type and status;
     * showSocketREward(JSONObject) does all the parsing.
     */
    public Emitter.Listener carpoolReward = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    Log.e("tlusRider Response: ", data.toString());
                    showSocketREward(data);

                }

            });

        }
    };

    /**
     * Keeps one marker per rider. An existing marker for the same id is removed from the map and
     * from both parallel lists before the new one is appended, so indices stay aligned. Example:
     * ids [a, b] with markers [Ma, Mb]; an update for a removes Ma, leaving [b] and [Mb], then
     * appends to give [b, a] and [Mb, Ma2].
     */
    public void drawRiderLOcation(double lat, double lon, String name, String riderId) {
        Log.e(lat + " " + lon, name + " " + riderId);

        if (!markerUserIdList.isEmpty()) {
            Log.e("asd", "IdList.isEmpt");
            if (markerUserIdList.contains(riderId)) {
                Log.e("asd", "riderId");
                driverMarker = riderList.get(markerUserIdList.indexOf(riderId));
                driverMarker.remove();
                riderList.remove(driverMarker);
                markerUserIdList.remove(riderId);
            }
        }

        MarkerOptions endMarker = new MarkerOptions().position(new LatLng(lat, lon)).title(name).draggable(false);
        Marker marker = mGoogleMap.addMarker(endMarker);
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from_rider));
        driverMarker = marker;
        riderList.add(driverMarker);
        markerUserIdList.add(riderId);
        // The fit uses the driver and the newest rider marker, posted 100 ms later; it reads the
        // driverMarker field at that time, so a rider update arriving in between changes which
        // rider is framed.
        if (driverMarker != null && markerFrom != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<Marker> markers = new ArrayList<>();
                    markers.add(markerFrom);
                    markers.add(driverMarker);
                    CameraUpdate(markers, 25);
                }
            }, 100);
        } else {
            Log.e("drawRiderLOcation ", "error ");
        }
    }


    /**
     * Navigation button handler: picks the destination, builds both navigation links and hands off
     * to shareDialog.
     */
    public void startNavigation(View v) {
        double destLat, destLon;
        if (driverResponse == null || currentLocation == null) { // no fix, or the drive not loaded yet
            return;
        }
        // The product is compared with 250, and anything farther goes to the trip start, otherwise
        // to the end. For example, a value of 400 sends the driver to the start, while 120 means
        // the driver is already at the start, so the end is used.
        double distance = LocationUtil.distance(driverResponse.getVanpoolStartLocation().get(1), driverResponse.getVanpoolStartLocation().get(0), currentLocation.getLatitude(), currentLocation.getLongitude(), 'K') * 1000;
        // navigate to the start while farther than 250 m from it, otherwise to the end
        if (distance > 250) {
            destLat = driverResponse.getVanpoolStartLocation().get(1);
            destLon = driverResponse.getVanpoolStartLocation().get(0);
        } else {
            destLat = driverResponse.getVanpoolEndLocation().get(1);
            destLon = driverResponse.getVanpoolEndLocation().get(0);
        }
        // Locale.ENGLISH keeps a dot as the decimal separator in %f, which also prints six
        // decimals; a locale that uses commas would break the coordinate pair.
        uri = String.format(Locale.ENGLISH, "google.navigation:q=%f,%f", destLat, destLon);
        wazeURI = "https://waze.com/ul?ll=" + destLat + "," + destLon + "&navigate=yes";
        // shareDialog and invokeApplication read uri and wazeURI from fields, so they must be set
        // before this call.
        shareDialog();
        Log.e("share: ", ".......... called share dialog ...................");
        Log.e("uri: ", uri);
        Log.e("uri: ", wazeURI);
    }

    /**
     * Offers only installed navigation apps whose package names match. With more than one it shows
     * a chooser, with exactly one it opens that app directly, and with none it does nothing.
     */
    public void shareDialog() {
        Log.e("share: ", ".......... into share dialog ...................");
        final List<String> packages = new ArrayList<>();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        final List<ResolveInfo> resInfosNew = new ArrayList<>();

        // Lists launcher activities, so a package with several launcher activities appears once
        // per activity in both lists.
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent, 0);
        Log.e("packageName: ", resInfos.toString());
        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                Log.e("packageName: ", packageName);
                // Matching uses contains, so any package whose name includes either string is
                // accepted.
                if (packageName.contains("com.google.android.apps.maps") || packageName.contains("com.waze")) {
                    resInfosNew.add(resInfo);
                    packages.add(packageName);
                }
            }
        }

        Log.e("packageName: ", "" + packages.size());

        if (packages.size() > 1) {
            ShareAdapter adapter = new ShareAdapter(this, android.R.layout.select_dialog_item, android.R.id.text1, packages);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.share_offer_with)
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // packages and resInfosNew are filled together, so the chooser index
                            // picks the matching package and activity from both lists.
                            invokeApplication(packages.get(which), resInfosNew.get(which));
                        }
                    }).show();
        } else if (packages.size() == 1) {
            // A package name containing the second app's string gets the web link; the other gets
            // the geo-navigation URI.
            try {
                Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse(packages.get(0).contains("com.waze") ? wazeURI : uri));
                navigation.setPackage(packages.get(0));
                // resolveActivity guards against the intent matching no activity, in which case
                // nothing is started.
                if (navigation.resolveActivity(getPackageManager()) != null) {
                    startActivity(navigation);
                }
            } catch (Exception ex1) {
                Toast.makeText(getApplicationContext(), "Available google map version is not supported!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts the chosen app's own launcher activity with the link suited to it. The final branch,
     * for any other package, sends the navigation URI as plain text through ACTION_SEND instead of
     * viewing it.
     */
    private void invokeApplication(String packageName, ResolveInfo resolveInfo) {
        Log.e("packageName: ", packageName);
        Log.e("resolveInfo: ", resolveInfo.activityInfo.name);
        if (packageName.contains("com.google.android.apps.maps")) {
            try {
                Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                navigationIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                navigationIntent.setPackage("com.google.android.apps.maps");
                if (navigationIntent.resolveActivity(getPackageManager()) != null) {
                    this.startActivity(navigationIntent);
                }
            } catch (Exception ex2) {
                Toast.makeText(getApplicationContext(), "Available google map version is not supported!", Toast.LENGTH_SHORT).show();
            }
        } else if (packageName.contains("com.waze")) {
            Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wazeURI));
            navigationIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            navigationIntent.setPackage(packageName);
            if (navigationIntent.resolveActivity(getPackageManager()) != null) {
                this.startActivity(navigationIntent);
            }
        } else {
            Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            navigationIntent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            // setAction replaces the ACTION_VIEW used to construct the intent, and setType clears
            // the data URI set earlier, so only the component and the type remain.
            navigationIntent.setAction(Intent.ACTION_SEND);
            navigationIntent.setType("text/plain");
            navigationIntent.setPackage(packageName);
            if (navigationIntent.resolveActivity(getPackageManager()) != null) {
                this.startActivity(navigationIntent);
            }
        }
    }


    /**
     * Starts the location push loop; alreadyRunning is set first so region re-entry cannot
     * schedule another.
     */
    public void runScheduledTask() {
        alreadyRunning = true;
        Log.e("runScheduledTask", "runScheduledTask");
        // Fixed rate with no initial delay: the first push runs immediately and then every 10 s.
        // Each run is posted to the UI thread, where currentLocation and driverResponse are read.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "TimerTask ");
                        sendLocationToServer();
                    }
                });

            }
        }, 0, 10, TimeUnit.SECONDS);
    }


    /**
     * Sends the driver position through the socket as a get event carrying a request path with
     * query values, not as an HTTP call. The acknowledgement carries the current rider list, which
     * replaces the adapter and the picked counter.
     */
    public void sendLocationToServer() {
        // Sent longitude first, matching the other location parameters.
        String location = currentLocation.getLongitude() + "," + currentLocation.getLatitude();
        String url = String.format(
                "/%s/vanpool-driver-location-update?vanpool_instance_ID=%s&user_id=%s&user_email=%s&location=%s",
                "v7", driverResponse.getVanpoolInstance().getId(), ProfileCompletenessChecker.GetUserId(this), ProfileCompletenessChecker.GetUserEmail(this), location);
        Log.e("url: ", url);

        JSONObject params = new JSONObject();
        try {
            params.put("url", url);
            Ack ack = new Ack() {
                @Override
                public void call(final Object... args) {
                    // Acknowledgements run on the socket thread, so parsing and view updates are
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject data = (JSONObject) args[0];

                            try {
                                // Only a body.status of success updates anything; a missing body
                                // or status throws JSONException, which is printed and the
                                // acknowledgement ignored.
                                if (data.getJSONObject("body").getString("status").toString().equals("success")) {
                                    // Counters are zeroed before recounting, so they reflect only
                                    // this acknowledgement's list.
                                    connected = 0;
                                    notConected = 0;
                                    Log.e("socket : ", data.toString());

                                    String dataString = data.toString();
                                    JsonParser parser = new JsonParser();
                                    JsonElement mJson = parser.parse(dataString);
                                    Gson gson = new Gson();
                                    VanpoolSocketResponse newResponse = gson.fromJson(mJson, VanpoolSocketResponse.class);
                                    Log.e("socket : ", gson.toJson(newResponse));
                                    final List<RiderList> datalist = new ArrayList<RiderList>();
                                    // Each socket rider is copied field by field into a new
                                    // RiderList, the type the rider adapter takes.
                                    for (int i = 0; i < newResponse.getBody().getData().getRiderList().size(); i++) {
                                        RiderList rider = new RiderList();
                                        rider.setEmail(newResponse.getBody().getData().getRiderList().get(i).getEmail());
                                        rider.setPhone(newResponse.getBody().getData().getRiderList().get(i).getPhone());
                                        rider.setStatus(newResponse.getBody().getData().getRiderList().get(i).getStatus());
                                        rider.setName(newResponse.getBody().getData().getRiderList().get(i).getName());
                                        rider.setImage(newResponse.getBody().getData().getRiderList().get(i).getImage());
                                        rider.setId(newResponse.getBody().getData().getRiderList().get(i).getId());
                                        if (newResponse.getBody().getData().getRiderList().get(i).getStatus() == 0) {
                                            notConected++;
                                        } else {
                                            connected++;
                                        }
                                        datalist.add(rider);
                                    }

                                    // The total comes from the trip loaded at start, not from the
                                    // socket list. With four loaded riders and three socket riders
                                    // of which two have a nonzero status, the label reads 2\4.
                                    notConected = driverResponse.getVanpoolInstance().getRiderList().size();
                                    // Already on the UI thread here, so this posts the label, sort
                                    // and adapter update to run right after the current message.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            binding.pickedStatus.setText(connected + "\\" + notConected);
                                            Collections.sort(datalist, new Comparator<RiderList>() {
                                                @Override
                                                public int compare(RiderList riderList, RiderList riderList2) {

                                                    return riderList.getStatus().compareTo(riderList2.getStatus());
                                                }
                                            });

                                            // A new adapter is set on every successful
                                            // acknowledgement, roughly every 10 s while the loop
                                            // runs.
                                            binding.activeList.setAdapter(new ActiveVanpoolRiderAdaptar(VanpoolDriverHomeActivity.this, datalist));

                                        }
                                    });

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            mSocket.emit("get", params, ack);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Back button: after a start or near the end it asks to finish on the server, otherwise to
     * cancel locally.
     */
    public void OnBackButtonClick(View view) {
        // Disables the button for one second to absorb double taps.
        resetButton(view);
        if (finishFlag) {
            showDriveFinishAlert(getResources().getString(R.string.alert), getResources().getString(R.string.cancel_message));
        } else {
            showDriveCancelAlert(getResources().getString(R.string.alert), getResources().getString(R.string.cancel_message));
        }
    }

    /**
     * Stops the socket and the location loop before sending the finish request, so no pushes go
     * out while it is pending; the screen closes only after a success reply shows finishAlert.
     */
    private void showDriveFinishAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mSocket.disconnect();
                mSocket.off("rider location", riderLocation);
                mSocket.off("carpool reward", carpoolReward);
                scheduler.shutdownNow();
                dialog.dismiss();
                finishVanpool();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Cancels without contacting the server: teardown failures are ignored and the activity
     * finishes right after.
     */
    private void showDriveCancelAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    mSocket.disconnect();
                    mSocket.off("rider location", riderLocation);
                    mSocket.off("carpool reward", carpoolReward);
                    scheduler.shutdownNow();
                } catch (Exception ex) {

                }
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Shows a reward banner, places a reward marker, frames it with the driver, reads the message
     * aloud and hides the banner after about ten seconds. Expected keys are message_title,
     * message, reward_location as [longitude, latitude], reward_type and reward_status.
     */
    private void showSocketREward(JSONObject data) {
        progressStatus = 0;
        // Any exception, such as a missing key or markerFrom still null when the camera is fitted,
        // ends the method early; the banner may already be visible but its countdown never starts,
        // so it stays on screen.
        try {

            // Switches the badge to the new-message drawable; opening the notification panel
            // switches it back.
            if (Build.VERSION.SDK_INT < 16) {
                binding.notificatonBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_notification_message));
            } else {
                binding.notificatonBtn.setBackground(getResources().getDrawable(R.drawable.ic_notification_message));
            }


            final RelativeLayout rewardLayout = (RelativeLayout) findViewById(R.id.rewardLayoutNew);
            ImageView rewardIcon = (ImageView) findViewById(R.id.rewardIconNew);
            TextView tittle = (TextView) findViewById(R.id.tittleNew);
            final TextView message = (TextView) findViewById(R.id.messageNew);
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarNew);
            (progressBar.getProgressDrawable()).setColorFilter(Color.parseColor("#6eb71f"), PorterDuff.Mode.SRC_IN);
            rewardLayout.setVisibility(View.VISIBLE);
            tittle.setText(data.getString("message_title"));
            message.setText(data.getString("message"));
            Log.e("location1:", data.getJSONArray("reward_location").get(1).toString());
            Log.e("location0:", data.getJSONArray("reward_location").get(0).toString());
            // The marker keeps the default icon unless reward_type is 1 or 2.
            MarkerOptions endMarker = new MarkerOptions().position(new LatLng(Double.parseDouble(data.getJSONArray("reward_location").get(1).toString()), Double.parseDouble(data.getJSONArray("reward_location").get(0).toString()))).title(data.getString("message_title")).draggable(false);

            // Type 1 uses the parking icons and type 2 the HOV icons; a reward_status of error
            // picks red, any other status green.
            if (data.getInt("reward_type") == 1) {
                if (data.getString("reward_status").equals("error")) {
                    rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.parking_red));
                    endMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_red));
                } else {
                    rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.parking_green));
                    endMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.parking_green));
                }
            }
            if (data.getInt("reward_type") == 2) {
                if (data.getString("reward_status").equals("error")) {
                    rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.hov_red));
                    endMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.hov_red));
                } else {
                    rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.hov_green));
                    endMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.hov_green));
                }
            }
            Marker markerEnd = mGoogleMap.addMarker(endMarker);

            List<Marker> markers = new ArrayList<>();
            markers.add(markerFrom);
            markers.add(markerEnd);
            // Framing includes markerFrom, so this needs a current-position marker to exist.
            CameraUpdate(markers, 35);
            // The previous engine is shut down before a new one replaces it, so only one engine
            // stays bound.
            if (tts != null) {
                tts.shutdown();
            }
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    // After a successful init with US English available, the Google engine is
                    // preferred when it is the default or installed; with no engines at all the
                    // user is offered an install, and otherwise the current engine speaks.
                    if (status == TextToSpeech.SUCCESS) {
                        int result = tts.setLanguage(Locale.US);
                        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                            if (tts.getDefaultEngine().equals("com.google.android.tts")) {
                                tts.setEngineByPackageName("com.google.android.tts");


                                ConvertTextToSpeech(message.getText().toString());
                                Log.e("1", "This Language is not supported");
                            } else if (Arrays.toString(tts.getEngines().toArray()).contains("com.google.android.tts")) {
                                // The Google engine is installed but is not the default, so it is
                                // selected explicitly before speaking.
                                tts.setEngineByPackageName("com.google.android.tts");
                                ConvertTextToSpeech(message.getText().toString());
                                Log.e("2", "This Language is not supported");
                            } else if (tts.getEngines().isEmpty()) {
                                // No speech engine exists, so speaking is skipped and the install
                                // prompt is shown.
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

            // CountDownTimer(10000, 1000) ticks about once a second and each tick adds 10, so the
            // bar reaches about 90 or 100 before onFinish hides the banner.
            countDownTimer = new CountDownTimer(10000, 1000) {

                public void onTick(long millisUntilFinished) {
                    progressStatus += 10;
                    progressBar.setProgress(progressStatus);
                }

                public void onFinish() {
                    rewardLayout.setVisibility(View.GONE);
                }

            }.start();

            // the counter will count down approximately 10 seconds
        } catch (Exception ex) {
            Log.e("exception: ", ex.toString());
        }
    }


    /**
     * Offers to open the store page for the Google speech engine; the dialog has only a Yes button
     * and no explicit cancel handler.
     */
    private void confirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.install_tts_title));
        builder.setMessage(getResources().getString(R.string.install_tts_title));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.google.android.tts"));
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Null or empty text is replaced by a fixed phrase. Each speak call uses QUEUE_FLUSH, which
     * discards anything still queued, so after the last call only that one utterance of the text
     * remains.
     */
    private void ConvertTextToSpeech(String text) {
        if (text == null || "".equals(text)) {
            text = "Content not available";
            tts.speak("Content not available", TextToSpeech.QUEUE_FLUSH, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Central reply handler. Every request passes a tag, and each branch here matches one tag; the
     * dialog is dismissed first for all tags. get-reward is matched with contains, the others with
     * equals.
     */
    @Override
    public void onResponseLoaded(String tag, String result) {
        if (pd != null) {
            pd.dismiss();
        }
        Log.e(tag + " ", "response" + result);
        if (tag.equals("googleApiForRoutes")) {
            OnResponseLoadedForGoogleApiCall(result);
        }
        // Trip load path used when the intent carries no driver_Data; success parses the whole
        // reply as the trip and continues into initData.
        if (tag.equals("choose-driver-role")) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getString("status").toLowerCase().equals("success")) {
                    driverResponse = new Gson().fromJson(result, VanPoolDriverResponse.class);
                    initData();
                } else {
                    showAlert(getResources().getString(R.string.error), obj.getString("message"));
                }
            } catch (JSONException ex) {
                Log.e(TAG, ex.toString());
            }

        }
        if (tag.equals("startVanpool")) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getString("status").toLowerCase().equals("success")) {
                    // Clearing entryCall stops startVanpool from sending again when the region is
                    // re-entered.
                    entryCall = false;

                    // The start banner is shown only for the first success, since
                    // showSocketREward(String) clears successPopUp.
                    if (successPopUp) {
                        showSocketREward(obj.getString("message"));
                    }
                    finishFlag = true;
                    binding.backButton.setText(getString(R.string.finish));
                    // Restarts scanning on the existing manager after a confirmed start.
                    if (proximityManager.isConnected()) {
                        proximityManager.restartScanning();
                    }


                } else {
                    showAlert(getResources().getString(R.string.error), obj.getString("message"));
                }
            } catch (JSONException ex) {
                Log.e(TAG, ex.toString());
            }

        }
        // Shared by the finish and cancel requests; success shows finishAlert, whose OK closes the
        // screen, while a failure only shows an error and leaves the trip running.
        if (tag.equals("calcelVanpool")) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getString("status").toLowerCase().equals("success")) {
                    exitCall = false;
                    finishAlert(getResources().getString(R.string.success), obj.getString("message"));

                } else {
                    showAlert(getResources().getString(R.string.error), obj.getString("message"));
                }
            } catch (JSONException ex) {
                Log.e(TAG, ex.toString());
            }

        }

        // Only sets exitCall on success; the rider position itself comes through the rider
        // location socket event.
        if (tag.equals("vp-rider-location-request")) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getString("status").toLowerCase().equals("success")) {
                    exitCall = false;
                }
            } catch (JSONException ex) {
                Log.e(TAG, ex.toString());
            }

        }

        // Rebuilds the title and description lists from the reply, then binds a click handler that
        // shows the reward at the tapped position from the same reply.
        if (tag.contains("get-reward")) {
            notificationData.clear();
            notificationdescription.clear();
            final RewardResponse dataResponse = new GsonBuilder().create().fromJson(result, RewardResponse.class);
            for (int i = 0; i < dataResponse.getList().size(); i++) {
                notificationData.add(dataResponse.getList().get(i).getNotificationTitle());
                notificationdescription.add(dataResponse.getList().get(i).getNotificationText());
            }
            notificationLIst.setAdapter(new NotificationAdaptar(this, notificationData, notificationdescription, null, dataResponse.getList(), notificationdescription.size()));
            notificationLIst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    resetButton(notificationLIst);
                    binding.notificationLayout.setVisibility(View.GONE);
                    showRewardAlert(dataResponse.getList().get(position));
                }
            });
        }
    }


    /**
     * Disables the view for one second, then re-enables it from a main-looper post, to absorb
     * repeated taps.
     */
    private void resetButton(final View v) {
        v.setEnabled(false);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * Shows a stored reward from the notification list in the banner, with a ten-second auto-hide
     * like the live reward banner. A notification type other than 1 or 2, or a receive status
     * other than 0 or 1, leaves the icon unchanged from the previous banner.
     */
    private void showRewardAlert(RewardList rewardList) {
        progressStatus = 0;
        final RelativeLayout rewardLayout = (RelativeLayout) findViewById(R.id.rewardLayoutNew);
        ImageView rewardIcon = (ImageView) findViewById(R.id.rewardIconNew);
        TextView tittle = (TextView) findViewById(R.id.tittleNew);
        final TextView message = (TextView) findViewById(R.id.messageNew);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarNew);
        (progressBar.getProgressDrawable()).setColorFilter(Color.parseColor("#6eb71f"), PorterDuff.Mode.SRC_IN);
        progressBar.setProgress(0);

        rewardLayout.setVisibility(View.VISIBLE);
        tittle.setText(rewardList.getNotificationTitle());
        message.setText(rewardList.getNotificationText());

        // Receive status 0 uses the grey icon and 1 the green icon, for parking (type 1) and HOV
        // (type 2) alike.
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


        // The previous engine is shut down before replacement; this new engine only has its
        // language set when init succeeds.
        if (tts != null) {
            tts.shutdown();
        }
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("error", "This Language is not supported");
                    }

                } else {
                    Log.e("error", "Initilization Failed!");
                }

            }
        });

        // Same ten-second countdown as the live reward banner; progressStatus was zeroed above so
        // the bar starts from empty.
        countDownTimer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                progressStatus += 10;
                progressBar.setProgress(progressStatus);
            }

            public void onFinish() {
                rewardLayout.setVisibility(View.GONE);
            }

        }.start();
        // the counter will count down approximately 10 seconds
    }


    /**
     * Only dismisses the dialog and logs the tag. No flags change, so a failed start leaves
     * entryCall true and the next region entry tries again.
     */
    @Override
    public void onErrorLoaded(String tag, String errorMessage) {
        if (pd != null) {
            pd.dismiss();
        }
        Log.e("Error", tag);
    }

    /**
     * Plain OK-only alert that dismisses itself and does nothing else.
     */
    private void showEndAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Location updates are requested only if fine or coarse location is already granted; when both
     * are denied this returns without updates, and nothing here asks for those permissions.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }


    /**
     * Every fused update goes through handleNewLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
        handleNewLocation(location);
    }


    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Non-cancelable alert whose OK dismisses it and closes the activity; used after a confirmed
     * finish or cancel.
     */
    private void finishAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                finish();
            }
        });
        builder.show();
    }


    /**
     * Start-confirmation banner, shown in its own layout rather than the reward banner's. Clearing
     * successPopUp first means later start replies skip it.
     */
    private void showSocketREward(String message) {
        successPopUp = false;
        progressStatus = 0;
        Log.e("showSocketREward", message);
        final RelativeLayout rewardLayout = (RelativeLayout) findViewById(R.id.vanpoolrewardLayoutNew);

        TextView messageText = (TextView) findViewById(R.id.vanpoolmessageNew);
        messageText.setText(message);

        rewardLayout.setVisibility(View.VISIBLE);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.vanpoolprogressBarNew);
        (progressBar.getProgressDrawable()).setColorFilter(Color.parseColor("#6eb71f"), PorterDuff.Mode.SRC_IN);


        countDownTimer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                progressStatus += 10;
                progressBar.setProgress(progressStatus);
            }

            public void onFinish() {
                rewardLayout.setVisibility(View.GONE);
            }

        }.start();

        // the counter will count down approximately 10 seconds

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Checks CALL_PHONE and SEND_SMS and requests only the ones not granted. Returns true when
     * both are already granted, false after issuing a request whose outcome arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int permissionCallPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int permissionSendMessage = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCallPhone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;

    }


    /**
     * Handles the CALL_PHONE and SEND_SMS request. If either ended up denied, it shows a rationale
     * dialog that can ask again when the system allows one, otherwise it points the user to the
     * app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map is preset with both permissions granted so that a permission absent from this
        // result counts as granted; the loop then overwrites entries with the actual results.
        Map<String, Integer> perms = new HashMap<String, Integer>();
        // Initialize the map with both permissions
        perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
        if (grantResults.length > 0) {
            // An empty result array, as when the request is interrupted, skips all checks.
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Check for both permissions
            if (perms.get(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                    || perms.get(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "Some permissions are not granted ask again ");
                // A rationale is allowed after a plain denial; when neither permission allows one,
                // the user chose not to be asked again and only the settings route remains.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                    showDialogOK(getPermissionName(Manifest.permission.CALL_PHONE) + ", " + getPermissionName(Manifest.permission.SEND_SMS) + " " + getResources().getString(R.string.require_permission),
                            new DialogInterface.OnClickListener() {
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
                    //permission is denied and "never ask again" is checked
                    Log.e(TAG, "never ask again ");
                    // The message names both permissions regardless of which one was actually
                    // denied.
                    explain(getPermissionName(Manifest.permission.CALL_PHONE) + ", " + getPermissionName(Manifest.permission.SEND_SMS) + " " + getResources().getString(R.string.require_settings));
                }
            }
        }
    }


    /**
     * The same listener handles both buttons, which is why it switches on the button id.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), okListener)
                .setNegativeButton(getResources().getString(R.string.cancel), okListener)
                .create()
                .show();
    }

    /**
     * Keeps the third dot-separated part and turns underscores into spaces, so
     * android.permission.CALL_PHONE becomes CALL PHONE. A name with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPermissionName(String permission) {
        String permissionName = "";
        String[] tempPermission = permission.split("\\.");
        permissionName = tempPermission[2].replaceAll("_", " ");
        return permissionName;
    }


    private void explain(String msg) {
        // Yes opens the system details page for this app so the user can grant the permissions
        // there; No just closes the dialog.
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //  Open settings
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.lantetix.main"));
                        // The settings page is started for a result with REQUEST_APP_SETTINGS.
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
     * Requests driving routes from the Google Directions web service, from the current position to
     * the stored vanpool start, with alternatives; the reply comes back under the
     * googleApiForRoutes tag.
     */
    public void CallGoogleApiForRoutes() {
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        //lat,lng
        String url = "https://maps.googleapis.com/maps/api/directions/json?" +
                "origin=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&destination=" + String.valueOf(response.getStartLocation().get(1)) + "," + String.valueOf(response.getStartLocation().get(0)) + "&alternatives=true&key=" + "YOUR_GOOGLE_MAPS_API_KEY";
        // The service expects latitude first, so origin uses the Location getters directly and the
        // destination swaps the stored [longitude, latitude] list to index 1 then index 0.
        Log.e("response: ", url);
        Map<String, String> params = new HashMap<String, String>();
        NetworkHelper networkHelper = new NetworkHelper(this, getBaseContext());
        networkHelper.getDataFromServer(context, url, LanteTixConstants.GET, params, "googleApiForRoutes");
    }

    /**
     * Draws each returned route by storing its overview polyline and redrawing. Since
     * createPolyLInefromUserToStart clears the map first, only the last route stays visible; with
     * two routes the first is drawn and then replaced by the second. An empty routes array shows
     * an error alert instead.
     */
    public void OnResponseLoadedForGoogleApiCall(String result) {
        if (pd != null)
            pd.dismiss();
        try {
            JSONObject responseObject = new JSONObject(result);
            JSONArray routesArray = responseObject.getJSONArray("routes");
            if (routesArray.length() >= 1) {
                for (int i = 0; i < routesArray.length(); i++) {
                    JSONObject routeObject = routesArray.getJSONObject(i);
                    JSONArray legsArray = routeObject.getJSONArray("legs");
                    JSONObject tempObj = legsArray.getJSONObject(0);
                    JSONObject overview_polyline = routeObject.getJSONObject("overview_polyline");
                    polyLineUserToStartLocation = overview_polyline.getString("points");
                    createPolyLInefromUserToStart();
                }
            } else {
                if (pd != null) {
                    pd.dismiss();
                }
                showAlert(getResources().getString(R.string.error_remote_google_route_title), getResources().getString(R.string.error_remote_google_route_message));
            }
        } catch (JSONException e) {
            Log.e("ForGoogleApiCall", e.toString());
        }
    }


    /**
     * Redraws the map with the start and current markers and the driver-to-start route in green,
     * fits the camera to those two markers and rebuilds beacon scanning, much like stupMap but
     * without the end marker or the trip route.
     */
    private void createPolyLInefromUserToStart() {
        try {
            mGoogleMap.clear();
            placeStartMarker();
            placeFromMarker();
            Gson responseGson = new Gson();
            // Re-reads the stored vanpool so the response field matches storage after this redraw.
            response = responseGson.fromJson(LanteTixStroage.getVanpoolResponse(), VanPoolResponse.class);
            Log.e("route ", polyLineUserToStartLocation);
            DrawPolyline(polyLineUserToStartLocation, Color.GREEN);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<Marker> markers = new ArrayList<>();
                    markers.add(markerFrom);
                    markers.add(startLocatiopnMarker);
                    CameraUpdate(markers, 25);
                }
            }, 100);
            setupProximityManager();
            setupSpaces();
            startScanning();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("fromUserToStart ", ex.toString());
        }
    }


    /**
     * Handles every fused location update: stores the position, replaces the current-position
     * marker and, on the first update within 250 metres of the end point, finishes the trip and
     * redraws the map. mGoogleMap is set by then, because these updates start only after
     * onMapReady.
     */
    public void handleNewLocation(Location location) {
        Log.e("handle new", location.getLatitude() + " " + location.getLongitude());
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // Kept as longitude,latitude, the order the server requests use.
        currentLatLngString = "" + String.valueOf(lng) + "," + String.valueOf(lat);
        currentLatLng = new LatLng(lat, lng);
        currentLocation = location;
        if (markerFrom != null) {
            markerFrom.remove();
        }
        MarkerOptions pickMarker = new MarkerOptions().position(new LatLng(lat, lng)).title(getString(R.string.map_from_location)).draggable(false);
        pickMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from));
        markerFrom = mGoogleMap.addMarker(pickMarker);


        try {
            // distance in metres to the vanpool end location
            double distance = LocationUtil.distance(lat, lng, driverResponse.getVanpoolEndLocation().get(1), driverResponse.getVanpoolEndLocation().get(0), 'K') * 1000;
            // distance > 250 == false means distance is at most 250; for example 240 finishes the
            // trip, while 260 keeps driving.
            if (distance > 250 == false && !finishRequested) {
                finishFlag = true;
                binding.backButton.setText(getString(R.string.finish));
                List<Marker> markers = new ArrayList<>();
                markers.add(markerFrom);
                markers.add(markerTo);
                markers.add(startLocatiopnMarker);
                CameraUpdate(markers, 35);
                finishVanpool();
            }

            // This second block must come after the first one: it sets finishRequested, and
            // setting it earlier would make the first block skip the finish request.
            if (distance > 250 == false && !finishRequested) {
                finishRequested = true;
                mGoogleMap.clear();
                stupMap();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Sends the start request only while entryCall is true. The dialog and request are posted to
     * the UI thread because this runs from the beacon region callback.
     */
    private void startVanpool() {
        if (entryCall) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd = ProgressDialog.show(VanpoolDriverHomeActivity.this, getString(R.string.progress_please_wait), getString(R.string.progress_loading));
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("user_id", ProfileCompletenessChecker.GetUserId(VanpoolDriverHomeActivity.this));
                    params.put("access_token", ProfileCompletenessChecker.GetAccessToken(VanpoolDriverHomeActivity.this));
                    params.put("location", "" + currentLocation.getLongitude() + "," + currentLocation.getLatitude());
                    // The trip id comes from the instance's vanpool id, while the instance id
                    // field carries the instance's own id.
                    params.put("vanpool_trip_ID", driverResponse.getVanpoolInstance().getVanpoolId());
                    params.put("vanpool_instance_ID", driverResponse.getVanpoolInstance().getId());
                    params.put("effective_date", DateUtil.getCurrentTime_Day_Month_Year());
                    Log.e("param", params.keySet().toString());
                    Log.e("url", "http://203.0.113.10/v7/start-vanpool");
                    NetworkHelper networkHelper = new NetworkHelper(VanpoolDriverHomeActivity.this, VanpoolDriverHomeActivity.this);
                    networkHelper.getDataFromServer(VanpoolDriverHomeActivity.this, "http://203.0.113.10/v7/start-vanpool", LanteTixConstants.POST, params, "startVanpool");
                }
            });
        }
    }

    /**
     * Empty implementation of the SendLocation callback; locations in this screen come from the
     * fused client and the one-shot fix instead.
     */
    @Override
    public void sendLOcation(Location currentLocation) {

    }
}
