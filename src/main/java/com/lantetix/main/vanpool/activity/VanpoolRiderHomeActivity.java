/*
 * Shows a rider's vanpool trip: a map with rider, pickup and drop-off markers and the route,
 * driver details with call, text and locate buttons, and automatic boarding reports. Startup runs
 * onCreate, then onMapReady, initData and a single SmartLocation fix, which draws the map and then
 * asks the server for the vanpool instance. Every server reply returns through onResponseLoaded,
 * keyed by request name. Broadcasts from the background beacon scan service report boarding, or an
 * exit after 40 seconds without an update. The fields response, riderResponse, currentLocation and
 * pd and the entryCall and exitCall flags tie these paths together, and currentLocation must be
 * set before any request is built.
 */
package com.lantetix.main.vanpool.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.kontakt.sdk.android.ble.manager.listeners.SpaceListener;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;
import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.databinding.ActivityVanpoolRiderHomeBinding;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.SendLocation;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.maphelper.MapHelper;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.util.DateUtil;
import com.lantetix.main.storage.LanteTixStroage;
import com.lantetix.main.vanpool.beacon.service.BackgroundScanService;
import com.lantetix.main.vanpool.service.vanpool.entry.response.RiderEntryResponse;
import com.lantetix.main.vanpool.service.vanpool.respone.vanpoolResponse.VanPoolResponse;
import com.lantetix.main.vanpool.service.vanpool.rider.response.VanPoolRiderResponse;
import com.lantetix.main.vanpool.util.LocationUtil;
import com.squareup.picasso.Picasso;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback (onResponseLoaded and onErrorLoaded), fused location listener,
 * Play services connection callback and map-ready callback, so each of those paths runs on this
 * one instance and shares its fields.
 */
public class VanpoolRiderHomeActivity extends InstabugActivity implements ServerResponse,
        View.OnClickListener, LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        SendLocation, OnMapReadyCallback {
    public static final String TAG = "ProximityManager";
    /**
     * Request code passed with the CALL_PHONE and SEND_SMS request in checkAndRequestPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x1;
    /**
     * Request code used when explain opens this app's system settings page.
     */
    private static final int REQUEST_APP_SETTINGS = 168;
    /**
     * Static, so it holds the reward overlay's 30-second countdown last started by
     * showSocketREward, across every instance of this screen.
     */
    public static CountDownTimer countDownTimer;
    Context context;
    ImageLoaderHelper imageload;
    /**
     * Map handed over by onMapReady. Every marker, polyline and camera call goes through it, so
     * none of them may run before onMapReady.
     */
    GoogleMap mGoogleMap;
    /**
     * Driver's position marker. placeDriverMarker removes the old one before adding the next, so
     * at most one driver marker is on the map.
     */
    Marker driverIcon = null;
    String polyLine = "";
    boolean mUpdatesRequested = false;
    /**
     * True from initData until a check-vanpool-instance reply succeeds, or until initDriverData
     * sees a confirmed driver. While true, an "update" beacon broadcast may start another instance
     * check.
     */
    private boolean checkVanpoolInstance;
    /**
     * Vanpool data parsed from the JSON kept in LanteTixStroage. It is replaced whenever initData
     * runs, including after a successful entry reply.
     */
    private VanPoolResponse response;
    private ActivityVanpoolRiderHomeBinding binding;
    private Intent serviceIntent;
    /**
     * Gates for the boarding reports. entryVanpool sends only while entryCall is true and clears
     * it first. Replies set the flags back so the opposite report can follow.
     */
    private boolean entryCall, exitCall;
    /**
     * One progress dialog reference shared by every request. Each new request overwrites it, and
     * both onResponseLoaded and onErrorLoaded dismiss whichever dialog it holds.
     */
    private ProgressDialog pd;
    private GoogleMap googleMap;
    private MapFragment mapView;
    private String polyLineUserToStartLocation;
    // A request to connect to Location Services
    private LocationRequest mLocationRequest;
    // Stores the current instantiation of the location client in this object
    private GoogleApiClient mGoogleApiClient;
    /**
     * Registered in onMapReady for "DeviceDiscoveredAction". The "status" extra chooses the
     * action: "exit" starts the exit countdown, and "update" cancels it and may trigger an
     * instance check, an entry report or the driver-choice dialog.
     */
    private final BroadcastReceiver scanningBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("device ", "" + intent.getStringExtra("status"));
            Log.e("beacon 1", "" + intent.getStringExtra("status"));
            if (intent.getStringExtra("status") != null) {
                if (intent.getStringExtra("status").equals("enter")) {

                }
                // An exit is not reported at once. startTimer waits 40 seconds, and an "update"
                // arriving in that time cancels the countdown.
                if (intent.getStringExtra("status").equals("exit")) {
                    startTimer();
                }
                if (intent.getStringExtra("status").equals("update")) {
                    // The beacon was seen again, so any pending exit countdown is dropped.
                    if (cTimer != null) {
                        cTimer.cancel();
                    }
                    Log.e("entry :0",checkVanpoolInstance+"");
                    Log.e("entry :0",(checkVanpoolInstance &&
                            getIntent().getExtras().getString("vanpool_id") == null)+"");
                    // Rechecks only while no check has succeeded, only when the screen was not
                    // opened with a vanpool_id extra, and only when no progress dialog is on
                    // screen. This keeps repeated broadcasts from stacking requests while one is
                    // still pending.
                    if (checkVanpoolInstance&& getIntent().getExtras().getString("vanpool_id") == null
                            && (pd == null || !pd.isShowing())) {
                        checkVanpoolInstance();
                    }
                    // Both this block and the next may call entryVanpool, but entryVanpool itself
                    // requires riderResponse with a named driver and a true entryCall. After the
                    // first call sends a request, the second does nothing.
                    if (riderResponse != null && riderResponse.getDriverInfo() != null
                            && !riderResponse.getDriverInfo().getName().equals("none")) {
                        entryVanpool();

                    }
                    if (response != null && response.getDriverInfo() != null && !response.getDriverInfo().getName().equals("none")) {
                        entryVanpool();
                    }
                    // Set by a check reply whose show-driver-selector value is "yes".
                    // showDriverSelectorAlert clears it, so the question appears once for each
                    // time the flag is set.
                    if (showDriverAlert) {
                        showDriverSelectorAlert("Alert", "Do you want to be the driver?");
                    }
                }
            }
        }
    };
    /**
     * Progress value for the reward overlay's bar, advanced on each countdown tick.
     */
    private int progressStatus = 0;
    private Handler handler = new Handler();
    private int connectionLostCounter = 0;
    /**
     * Rider, drop-off, pickup and riderRealPickMarker markers. The place methods remove the old
     * marker before storing the new one, and the camera fits whichever of these are non-null.
     */
    Marker markerFrom = null, markerTo = null, startLocatiopnMarker = null, riderRealPickMarker = null;
    LatLng currentLatLng;
    TextToSpeech tts;
    private int flagNotificationViewCounter = 60000;
    private int startNotificationViewCounter = 20000;

    /**
     * Socket listener that logs its first argument on the UI thread. The cast requires that
     * argument to be a JSONObject.
     */
    public Emitter.Listener riderLocation = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("riderLocation", ((JSONObject) args[0]).toString());
                }
            });
        }
    };
    /**
     * Represents a geographical location.
     */
    Location currentLocation;
    /**
     * True after a successful entry reply and false after a successful exit reply.
     * OnBackButtonClick uses it to choose between a cancel dialog and a plain finish.
     */
    boolean isBeaconConnected;
    ListView notificationLIst;
    ArrayList<String> notificationData, notificationdescription;
    ScheduledExecutorService scheduler, schedulerTimeCounter;
    VanPoolRiderResponse riderResponse;
    Timer t;
    /**
     * When true, the next "update" beacon broadcast shows the be-the-driver dialog.
     */
    boolean showDriverAlert;
    TextView counterText;
    TextView titleText;
    Marker markerStartFrom = null;
    /**
     * successPopUp becomes false once appBackground has shown its dialog, so the entry success
     * message shows at most once per screen. reCheck is set true again whenever an entry report
     * fails.
     */
    boolean successPopUp, reCheck;
    /**
     * Note the opposite orders: locationLatLngFrom is "lat,lng" from placeFromMarker, while
     * currentLatLngString is "lng,lat" from handleNewLocation, the same order used for the
     * "location" request parameter.
     */
    String locationLatLngFrom = "", currentLatLngString = "0,0";
    int qpChecked = 0;
    String request_type = "";
    /**
     * Exit countdown created by startTimer. Keeping one reference lets a new exit or an update
     * cancel the earlier one.
     */
    CountDownTimer cTimer = null;
    TextView endTripForRidersDestination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before content is set, so this has to come before
        // setContentView or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_vanpool_rider_home);
        context = getApplicationContext();
        // Initial fused request: high accuracy, every 10 s, no faster than every 5 s. initLocation
        // may replace this object with a 2 s / 1 s request, but onConnected uses whichever object
        // the field holds at that moment.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                .setFastestInterval(5 * 1000); // 5 seconds, in milliseconds
        imageload = new ImageLoaderHelper();
        isBeaconConnected = false;
        successPopUp = true;
        showDriverAlert = false;
        //initialise arrays
        notificationData = new ArrayList<>();
        notificationdescription = new ArrayList<>();
        // The client connects in the background. onConnected then asks for fused updates that
        // reach handleNewLocation.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
        mGoogleApiClient.connect();
        mapView = (MapFragment) getFragmentManager().findFragmentById(R.id.mapSector);
        // Retains the map fragment across configuration changes.
        mapView.setRetainInstance(true);
        // onMapReady continues the startup chain once the map is available. Nothing is drawn
        // before that.
        mapView.getMapAsync(this);

        reCheck = true;
        initSocketTasks();

        // Runtime permission requests apply only from API 23 up. Older versions grant these
        // permissions at install.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermissions();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before initData, because the location fix that initData starts draws
        // markers on it.
        this.mGoogleMap = googleMap;
        initData();
        IntentFilter filter = new IntentFilter("DeviceDiscoveredAction");
        // The receiver is registered only here, so beacon broadcasts sent before the map is ready
        // are not received.
        registerReceiver(scanningBroadcastReceiver, filter);
    }

    private void initData() {
        // Resets both boarding gates and the check flag. This matters because initData runs again
        // after a successful entry reply.
        entryCall = true;
        exitCall = true;
        checkVanpoolInstance = true;
        // Reparsed on each call, so a valid_instance written to storage by an entry reply becomes
        // the new response.
        response = new Gson().fromJson(LanteTixStroage.getVanpoolResponse(), VanPoolResponse.class);
        serviceIntent = new Intent(getApplicationContext(), BackgroundScanService.class);
        Log.e(TAG, LanteTixStroage.getVanpoolResponse());
        // Starts the one-shot location fix that goes on to draw the map and load driver data.
        initLocation();
    }

    private void showImage(String image, View view) {
        try {
             // The stored image value is a relative path joined to the server host before it is
             // passed through NetworkHelper.serverUrl.
             image=NetworkHelper.serverUrl("http://203.0.113.10"+image);
            Log.e("","image path: "+image);
            if (image != null && !image.isEmpty() && view != null) {
                ImageView imageView=(ImageView)view;
                // Shows the placeholder while loading and on error, scaled to fill the view. Any
                // exception is only logged, so the view keeps its current image.
                Picasso.with(context).load(image).placeholder(R.drawable.no_profile_image)
                        .error(R.drawable.no_profile_image).fit().centerCrop()
                        .into(imageView);
            }
        } catch (Exception e) {
            Log.e("", e.getMessage(), e);
        }
    }

    /**
     * Returns true only when both CALL_PHONE and SEND_SMS are already held. Otherwise it requests
     * just the missing ones and returns false. Callers ignore the return value.
     */
    private boolean checkAndRequestPermissions() {
        int callPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int sms = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (callPhone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }
        if (sms != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permissions start as granted, so one that was not part of this request still counts
        // as granted when the result is read.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.SEND_SMS, PackageManager.PERMISSION_GRANTED);
        // An empty result means the request was interrupted, so nothing is shown.
        if (grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Either permission still denied leads to one of two paths: a rationale dialog whose
            // OK asks again, or, when the system will no longer show the prompt, a dialog pointing
            // to app settings.
            if (perms.get(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                    || perms.get(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "Some permissions are not granted ask again ");
                //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS)) {
                    showDialogOK(getPermissionName(Manifest.permission.CALL_PHONE) + ", "
                                    + getPermissionName(Manifest.permission.SEND_SMS) + " "
                                    + getResources().getString(R.string.require_permission),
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
                }
                //permission is denied (and never ask again is  checked)
                //shouldShowRequestPermissionRationale will return false
                else {
                    Log.e(TAG, "never ask again ");
                    explain(getPermissionName(Manifest.permission.CALL_PHONE) + ", " +
                            getPermissionName(Manifest.permission.SEND_SMS) +
                            " " + getResources().getString(R.string.require_settings));

                }
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the button constant it receives.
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
     * Takes the third dot-separated part and replaces underscores with spaces. For example,
     * "android.permission.CALL_PHONE" splits into android, permission and CALL_PHONE, giving "CALL
     * PHONE". Input with fewer than three parts would throw.
     */
    private String getPermissionName(String permissionName) {
        String[] permissions = permissionName.split("\\.");

        return permissions[2].replaceAll("_", " ");
    }

    /**
     * Yes opens this package's system app-details page, where the user can grant the permissions
     * by hand. Cancel only closes the dialog.
     */
    private void explain(String msg) {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:com.lantetix.main")));
                        startActivityForResult(intent, REQUEST_APP_SETTINGS);
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
    /**
     * Shows the reward overlay with the given title and message and hides it again after 30
     * seconds. The bar advances once per second in between.
     */
    private void showSocketREward(String tittle, String message) {
        Log.e("showSocketREward", message);
        RelativeLayout rewardLayout = findViewById(R.id.rewardLayoutNew);
        ImageView rewardIcon = findViewById(R.id.rewardIconNew);
        TextView tittleLable = findViewById(R.id.tittleNew);
        TextView messageLable = findViewById(R.id.messageNew);
        tittleLable.setText(tittle);
        messageLable.setText(message);
        rewardLayout.setVisibility(View.VISIBLE);

        final ProgressBar pb = findViewById(R.id.progressBarNew);
        pb.getProgressDrawable().setColorFilter(
                Color.parseColor("#6eb71f"), PorterDuff.Mode.SRC_IN);
        // The 30000 ms countdown with 1000 ms ticks drives the progress bar and hides the overlay
        // on finish.
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                // progressStatus is an int, so the compound assignment drops the fraction: 0
                // becomes 3, then 6, and so on, adding 3 per tick.
                progressStatus += 3.33;
                pb.setProgress(progressStatus);

            }

            public void onFinish() {
                rewardLayout.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Draws the screen when no driver is confirmed. It places the pickup marker from the stored
     * start location and the rider marker, draws the route from the intent's "polyLine" extra,
     * then fits the camera.
     */
    public void stupMap() {
        try {
            // Locations are stored as [longitude, latitude], so index 1 is passed as latitude and
            // index 0 as longitude.
            placeStartMarker((response.getStartLocation().get(1)
                    .doubleValue()), (response.getStartLocation().get(0)
                    .doubleValue()));

            placeFromMarker(currentLocation.getLatitude()
                    , currentLocation.getLongitude());
            Log.e("stupMap route ", getIntent().getExtras().getString("polyLine"));
            DrawPolyline(getIntent().getExtras().getString("polyLine"), Color.BLUE);
            // CALL TIMER TO ZOOM FOR ALL MARKS
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            // Only markers that exist are fitted. The list is never empty once
                            // placeFromMarker has run, because markerFrom is then set.
                            List<Marker> markers = new ArrayList<Marker>();
                            if (markerFrom != null) {
                                markers.add(markerFrom);
                            }
                            if (startLocatiopnMarker != null) {
                                markers.add(startLocatiopnMarker);
                            }
                            if (markerTo != null) {
                                markers.add(markerTo);
                            }
                            CameraUpdate(markers, 25);
                        }
                    },
                    100);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("stupMap ", e.toString());
        }
        // Outside the try, so the beacon scan service starts even if drawing failed, for example
        // when currentLocation or the polyline extra is missing.
        startBackgroundService();
    }

    /**
     * Draws a confirmed driver's trip from the stored response: pickup and drop-off markers, the
     * rider marker and the given route, then fits the camera to them.
     */
    public void drawExistingDriverMap(String driverPolyline) {
        Log.e("draw ", "map");
        // Clearing removes every marker and polyline, so repeated calls do not pile up routes. The
        // place methods then store fresh marker references.
        mGoogleMap.clear();
        try {
            placeStartMarker((response.getVanpoolStartLocation().get(1)
                    .doubleValue()), (response.getVanpoolStartLocation().get(0)
                    .doubleValue()));
            placeEndMarker();
            placeFromMarker(currentLocation.getLatitude()
                    , currentLocation.getLongitude());
            DrawPolyline(driverPolyline, Color.BLUE);
            // CALL TIMER TO ZOOM FOR ALL MARKS
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            List<Marker> markers = new ArrayList<Marker>();
                            if (markerFrom != null) {
                                markers.add(markerFrom);
                            }
                            if (startLocatiopnMarker != null) {
                                markers.add(startLocatiopnMarker);
                            }
                            if (markerTo != null) {
                                markers.add(markerTo);
                            }
                            CameraUpdate(markers, 25);
                        }
                    },
                    100);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("draw map ", e.toString());
        }
       startBackgroundService();

    }
    /**
     * Same drawing as drawExistingDriverMap, but the pickup comes from riderResponse, the reply to
     * the last successful instance check, so that reply must be present.
     */
    public void drawMap(String driverPolyline) {
        Log.e("draw ", "map");
        mGoogleMap.clear();
        try {
            placeStartMarker((riderResponse.getVanpoolStartLocation().get(1)
                    .doubleValue()), (riderResponse.getVanpoolStartLocation().get(0)
                    .doubleValue()));
            placeEndMarker();
            placeFromMarker(currentLocation.getLatitude()
                    , currentLocation.getLongitude());
            DrawPolyline(driverPolyline, Color.BLUE);
            // CALL TIMER TO ZOOM FOR ALL MARKS
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            List<Marker> markers = new ArrayList<Marker>();
                            if (markerFrom != null) {
                                markers.add(markerFrom);
                            }
                            if (startLocatiopnMarker != null) {
                                markers.add(startLocatiopnMarker);
                            }
                            if (markerTo != null) {
                                markers.add(markerTo);
                            }
                            CameraUpdate(markers, 25);
                        }
                    },
                    100);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("draw map ", e.toString());
        }
        startBackgroundService();
    }

    /**
     * Asks the server for today's vanpool instance and this rider's place in it. The reply arrives
     * in onResponseLoaded as "check-vanpool-instance". It needs currentLocation and the intent
     * extras, and any exception while building the request only dismisses the dialog.
     */
    public void checkVanpoolInstance() {
        try {

            pd = ProgressDialog.show(this, getString(R.string.progress_please_wait),
                    getString(R.string.progress_loading));
            Map<String, String> params = new HashMap<>();
            params.put("user_id",
                    ProfileCompletenessChecker.GetUserId(this));
            params.put("access_token",
                    ProfileCompletenessChecker.GetAccessToken(this));
            params.put("effective_date",
                    DateUtil.getCurrentTime_Day_Month_Year());
            params.put("user_email",
                    ProfileCompletenessChecker.GetUserEmail(context));
            // The server expects "longitude,latitude" here and in every other request's location
            // parameter.
            params.put("location", currentLocation.getLongitude() + "," + currentLocation.getLatitude());
            // An explicit vanpool_id extra takes priority. Otherwise the id comes from the stored
            // response.
            if (getIntent().getExtras().getString("vanpool_id") != null) {
                params.put("vanpool_id",
                        getIntent().getExtras().getString("vanpool_id"));
            } else {
                params.put("vanpool_id",
                        response.getVanpoolId());
            }

            params.put("vanpool_date", DateUtil.getDateISOFormat());
            Log.e("param", params.keySet().toString());
            Log.e("url", "http://203.0.113.10/v7/check-vanpool-instance");
            new NetworkHelper(this, this).getDataFromServer(this,
                    "http://203.0.113.10/v7/check-vanpool-instance",
                    LanteTixConstants.POST,
                    params, "check-vanpool-instance");
        } catch (Exception e) {
            if (pd != null)
                pd.dismiss();
        }
    }

    /**
     * Same request as checkVanpoolInstance but for a given vanpool id and without exception
     * handling. It also clears reCheck.
     */
    public void reCheckVanpoolInstance(String vanpoolID) {

        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait),
                getString(R.string.progress_loading));
        Map<String, String> params = new HashMap<>();
        params.put("user_id",
                ProfileCompletenessChecker.GetUserId(this));
        params.put("access_token",
                ProfileCompletenessChecker.GetAccessToken(this));
        params.put("effective_date",
                DateUtil.getCurrentTime_Day_Month_Year());
        params.put("user_email",
                ProfileCompletenessChecker.GetUserEmail(context));
        params.put("location", currentLocation.getLongitude() + "," + currentLocation.getLatitude());
        params.put("vanpool_id",
                vanpoolID);

        params.put("vanpool_date", DateUtil.getDateISOFormat());
        Log.e("re param", params.keySet().toString());
        Log.e("url", "http://203.0.113.10/v7/check-vanpool-instance");
        new NetworkHelper(this, this).getDataFromServer(this,
                "http://203.0.113.10/v7/check-vanpool-instance",
                LanteTixConstants.POST,
                params, "check-vanpool-instance");
        reCheck = false;
    }

    /**
     * Called from the layout with the tapped view. Asks the server for the driver's position, and
     * the reply places the driver marker. Needs riderResponse with a vanpool instance.
     */
    public void riderLocationRequest(View view) {
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait),
                getString(R.string.progress_loading));
        Map<String, String> params = new HashMap<>();
        params.put("user_id",
                ProfileCompletenessChecker.GetUserId(this));
        params.put("access_token",
                ProfileCompletenessChecker.GetAccessToken(this));
        params.put("driver_id", riderResponse.getVanpoolInstance().getDriverId());
        params.put("sector", "rider");
        params.put("vanpool_instance_ID", riderResponse.getVanpoolInstance().getId());
        Log.e("param", params.keySet().toString());
        Log.e("url", "http://203.0.113.10/v7/vp-rider-location-request");
        new NetworkHelper(this,
                this).getDataFromServer(this,
                "http://203.0.113.10/v7/vp-rider-location-request",
                LanteTixConstants.POST,
                params, "vp-rider-location-request");
    }

    /**
     * Fits the camera around all given markers within a square view area. The marker list must not
     * be empty, because building bounds from no points throws.
     */
    public void CameraUpdate(List<Marker> markers, int padding) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < markers.size(); i++) {
            builder.include(markers.get(i).getPosition());
        }
        LatLngBounds bounds = builder.build();
        // Integer division happens before rounding. For example, with 1080 px width, 1080 / 5 =
        // 216 and 216 * 4 = 864, so the area is 864 by 864 pixels with the given padding.
        int width = Math.round(getResources().getDisplayMetrics().widthPixels / 5) * 4;
        int height = width;
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        mGoogleMap.animateCamera(cameraUpdate);
    }

    /**
     * MapHelper.decode turns the encoded polyline string into points, which are drawn as a 5 px
     * geodesic line. The second argument is the line colour.
     */
    public void DrawPolyline(String polyline, int type) {
        List<LatLng> list = MapHelper.decode(polyline);
        Log.e("size ",list.size()+"");
        PolylineOptions polyOptions = new PolylineOptions().width(5).color(type).geodesic(true);
        for (int z = 0; z<list.size();z++){
            LatLng point = list.get(z);
            polyOptions.add(point);
        }
        mGoogleMap.addPolyline(polyOptions);
    }

    /**
     * Replaces the driver marker at the given position. It zooms to fit all four markers only when
     * rider, pickup, drop-off and driver markers all exist, and otherwise just logs.
     */
    public void placeDriverMarker(double lat, double lng, String name) {
        if (driverIcon != null) {
            driverIcon.remove();
        }
        VanPoolResponse response = new
                Gson().fromJson(LanteTixStroage.getVanpoolResponse(), VanPoolResponse.class);
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(lat, lng)).title(name).draggable(false);
        markerOption.icon(BitmapDescriptorFactory.fromResource((R.drawable.ic_map_marker_from)));
        driverIcon = mGoogleMap.addMarker(markerOption);
        if (driverIcon != null && markerFrom != null && markerTo != null && startLocatiopnMarker != null) {
            // CALL TIMER TO ZOOM FOR ALL MARKS
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            List<Marker> markers = new ArrayList<Marker>();
                            markers.add(markerFrom);
                            markers.add(startLocatiopnMarker);
                            markers.add(markerTo);
                            markers.add(driverIcon);
                            CameraUpdate(markers, 25);
                        }
                    },
                    100);
        } else {
            Log.e("camera ", "error ");
        }

    }

    /**
     * Creates {@link SpaceListener} for receiving events from SpaceManager
     *
     * @return new {@link SpaceListener} instance
     */
    private SpaceListener createSpaceListener() {
        // Beacon SDK callbacks: entering a region blocks the exit report flag, and leaving one
        // starts the same 40-second exit countdown as an "exit" broadcast.
        return new SpaceListener() {

            @Override
            public void onRegionEntered(IBeaconRegion region) {
                final String msg = "New Region entered: " + region.getIdentifier();
                Log.e(TAG, msg);
                exitCall = false;
            }

            @Override
            public void onRegionAbandoned(IBeaconRegion region) {
                final String msg = "Region abandoned " + region.getIdentifier();
                Log.e(TAG, msg);
                startTimer();

            }

            @Override
            public void onNamespaceEntered(IEddystoneNamespace namespace) {
                final String msg = "New Namespace entered: " + namespace.getIdentifier();
                Log.e(TAG, msg);
            }

            @Override
            public void onNamespaceAbandoned(IEddystoneNamespace namespace) {
                final String msg = "Namespace abandoned: " + namespace.getIdentifier();
                Log.e(TAG, msg);
            }
        };
    }

    /**
     * Only one countdown runs at a time because the old one is cancelled first. After 40 s it
     * calls exitVanpool, which sends only when riderResponse has a vanpool instance and a named
     * driver.
     */
    private void startTimer() {
        if (cTimer != null) {
            cTimer.cancel();
        }
        cTimer = new CountDownTimer(40000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e("time in ", millisUntilFinished + "");
            }

            public void onFinish() {
                exitCall = true;
                if (exitCall) {
                    exitVanpool();
                }
            }
        }.start();
    }

    public void placeFromMarker(double lat, double lng) {

        // Kept as "lat,lng" text for other code to read.
        locationLatLngFrom = String.valueOf(lat) + "," + String.valueOf(lng);
        if (markerFrom != null) {
            markerFrom.remove();
        }
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(lat, lng)).title(getString(R.string.label_mapselect_selectlocation)).draggable(false);
        markerOption.icon(BitmapDescriptorFactory.fromResource((R.drawable.ic_map_marker_from_rider)));
        markerFrom = mGoogleMap.addMarker(markerOption);

    }

    public void placeStartMarker(double lat, double lng) {
        if (startLocatiopnMarker != null) {
            startLocatiopnMarker.remove();
        }
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(lat, lng)).title(getString(R.string.map_to_location)).draggable(false);
        markerOption.icon(BitmapDescriptorFactory.fromResource((R.drawable.ic_map_marker_pick)));
        startLocatiopnMarker = mGoogleMap.addMarker(markerOption);
    }


    /**
     * Prefers the drop-off from riderResponse once an instance check has succeeded, and falls back
     * to the stored response. Both are [longitude, latitude] lists.
     */
    public void placeEndMarker() {
        if (markerTo != null) {
            markerTo.remove();
        }
        if (riderResponse != null) {
            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(riderResponse.getVanpoolEndLocation().get(1)
                    .doubleValue(), riderResponse.getVanpoolEndLocation().get(0)
                    .doubleValue())).title(getString(R.string.map_to_location)).draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to_rider));
            markerTo = mGoogleMap.addMarker(markerOption);
        } else {
            MarkerOptions markerOption = new MarkerOptions().position(new LatLng(response.getVanpoolEndLocation().get(1)
                    .doubleValue(), response.getVanpoolEndLocation().get(0)
                    .doubleValue())).title(getString(R.string.map_to_location)).draggable(false);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to_rider));
            markerTo = mGoogleMap.addMarker(markerOption);
        }

    }


    /**
     * Initialize the Request for LocationListener.
     */
    private void initLocation() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        // If Google Play services is available
        if (resultCode != ConnectionResult.SUCCESS) {
            // Show the error dialog from Google Play services
            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                    10).show();
        } else {
            // Set the update interval to 2 seconds
            mLocationRequest = LocationRequest.create();
            // Replaces the request only when Play services is available. Updates already requested
            // in onConnected keep the object they were given.
            mLocationRequest.setInterval(2000);
            // Use high accuracy
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Set the fastest interval to one second
            mLocationRequest.setFastestInterval(1000);
            // Note that location updates are off until the user turns them on
            mUpdatesRequested = false;

        }
        // oneFix delivers a single location and then stops, so this map drawing and driver-data
        // load runs once per initData call.
        SmartLocation.with(this).location(new LocationGooglePlayServicesWithFallbackProvider(
                this))
                .oneFix()
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location loc) {
                        double lat = loc.getLatitude();
                        double lng = loc.getLongitude();
                        // Copies only latitude and longitude into a new Location, which becomes
                        // the location used by the request builders until handleNewLocation
                        // replaces it.
                        currentLocation = new Location("chayon");
                        currentLocation.setLatitude(lat);
                        currentLocation.setLongitude(lng);
                        Log.e("location ", currentLocation.getLatitude() + "");
                        Log.e("location ", currentLocation.getLongitude() + "");
                        // Chooses the drawing: the stored route with driver markers when the
                        // stored response names a driver other than "none", otherwise stupMap. For
                        // example, a driver name of "none" leads to stupMap.
                        if (response == null) {
                            stupMap();
                        } else {
                            if (response.getDriverInfo() == null) {
                                stupMap();
                            } else {
                                if (!response.getDriverInfo().getName().equals("none")) {
                                    drawExistingDriverMap(response.getVanpoolRoute());
                                } else {
                                    stupMap();
                                }
                            }
                        }
                        // Runs after drawing so the instance check it may start can use the fresh
                        // location.
                        initDriverData();


                    }
                });
    }

    /**
     * Fills the driver panel. A vanpool_id extra goes straight to the server check. Otherwise the
     * panel comes from the intent extras and stored response, and a confirmed driver also triggers
     * the check.
     */
    private void initDriverData() {
        try {
            if (getIntent().getExtras().getString("vanpool_id") != null) {
                checkVanpoolInstance();
            } else {
                binding.fromAddress.setText(getIntent().getExtras().getString("startAddtess"));
                binding.toaddress.setText(getIntent().getExtras().getString("endAddress"));
                if (response.getDriverInfo() != null)
                    Log.e("name ", response.getDriverInfo().getName());
                if (response.getDriverInfo() != null) {
                    if (!response.getDriverInfo().getName().equals("none")) {
                        // Clearing the flag stops later beacon updates from starting another
                        // check, since this branch already sends one.
                        checkVanpoolInstance = false;
                        setDriverName(response.getDriverInfo().getName());
                        showImage(response.getDriverInfo().getImage(), binding.userProfileImage);
                        // Distance between start and end in kilometres, with start and end given
                        // as [longitude, latitude] and passed as latitude first.
                        binding.distance.setText(LocationUtil.distance((response.getVanpoolStartLocation().get(1)
                                .doubleValue()), (response.getVanpoolStartLocation().get(0)
                                .doubleValue()), (response.getVanpoolEndLocation().get(1)
                                .doubleValue()), (response.getVanpoolEndLocation().get(0)
                                .doubleValue()), 'K') + " KM");

                        binding.callBtn.setVisibility(View.VISIBLE);
                        binding.textBtn.setVisibility(View.VISIBLE);
                        binding.locationBtn.setVisibility(View.VISIBLE);
                        checkVanpoolInstance();
                    } else {
                        binding.driverName.setText(getString(R.string.driver_not_confirmed));
                        showImage(response.getDriverInfo().getImage(), binding.userProfileImage);
                        // The distance extra loses a lowercase "km" before "KM" is added. For
                        // example, "12.5km" becomes "12.5KM".
                        binding.distance.setText(
                                getIntent().getExtras().getString("distance").replace(("km"), "") + "KM");
                        binding.callBtn.setVisibility(View.GONE);
                        binding.textBtn.setVisibility(View.GONE);
                        binding.locationBtn.setVisibility(View.GONE);
                    }
                } else {
                    binding.driverName.setText(getString(R.string.driver_not_confirmed));
                    binding.userProfileImage.setImageResource(R.drawable.no_profile_image);
                    binding.distance.setText(
                            getIntent().getExtras().getString("distance").replace(("km"), "") + "KM");
                    binding.callBtn.setVisibility(View.GONE);
                    binding.textBtn.setVisibility(View.GONE);
                    binding.locationBtn.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.e("vanpool_id", e.toString());
            if (pd != null)
                pd.dismiss();
        }
    }

    /**
     * Shortens a driver name to its first word plus the first letter of the second word. For
     * example, "first last extra" becomes "first l.", and a single word stays as it is. The
     * not-confirmed label is shown unchanged.
     */
    private void setDriverName(String name) {
        if (name.equals(getString(R.string.driver_not_confirmed))) {
            binding.driverName.setText(name);
        } else {
            name = name.trim();
            // Split each word
            String[] words = name.split("\\s+");
            name = words[0];
            if (words.length > 1) {
                name = name + " " + String.valueOf(words[1].charAt(0)) + ".";
            }
            binding.driverName.setText(name);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy state
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Sends a reward-list request with empty credentials under the name "get-reward".
     * onResponseLoaded has no branch for that name, so the reply only dismisses the dialog.
     */
    private void getNotification() {

        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait),
                getString(R.string.progress_loading));
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "");
        params.put("access_token", "");
        params.put("trip_id", "");
        new NetworkHelper(this, this).getDataFromServer(this,
                "http://203.0.113.10/v7/drive_reward_list",
                LanteTixConstants.POST,
                params, "get-reward");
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
        // Reconnects on return to the screen. Connecting an already connected client does nothing.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    /**
     * serviceIntent is created in initData, so this must not run before initData.
     */
    private void startBackgroundService() {
        startService(serviceIntent);
    }

    private void stopBackgroundService() {
        stopService(serviceIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops an exit report from firing after the screen is gone.
        if (cTimer != null) {
            cTimer.cancel();
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        // The receiver is registered only in onMapReady, and unregistering one that was never
        // registered throws, so this block is guarded.
        try {
            unregisterReceiver(scanningBroadcastReceiver);
            stopBackgroundService();

        } catch (Exception e) {

        }

    }

    /**
     * Called from the layout. A rider who has boarded must confirm before a cancel is sent, while
     * anyone else just leaves the screen.
     */
    public void OnBackButtonClick(View view) {
        if (isBeaconConnected) {
            showDriveCancelAlert(getResources().getString(R.string.alert),
                    getResources().getString(R.string.cancel_message));

        } else {
            finish();
        }
    }

    /**
     * Places a call to the driver only when CALL_PHONE is held, and otherwise returns silently.
     * Exceptions such as a missing riderResponse are swallowed.
     */
    public void callDriver(View view) {

        try {
            Intent intentCaller = new Intent(Intent.ACTION_CALL);
            intentCaller.setData(Uri.parse("tel:" + riderResponse.getDriverInfo().getPhone()));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intentCaller);
        } catch (Exception e) {

        }

    }

    /**
     * Opens the messaging app with the driver's number. Requires riderResponse with driver info.
     */
    public void smsDriver(View view) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + riderResponse.getDriverInfo()
                .getPhone()));
        startActivity(sendIntent);

    }

    /**
     * OK cancels the timer t if set and sends the back-exit report when driver info is known. A
     * successful reply then closes the screen.
     */
    private void showDriveCancelAlert(String title, String message) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (t != null) {
                            t.cancel();
                        }
                        dialog.dismiss();
                        if (riderResponse != null) {
                            if (riderResponse.getDriverInfo() != null) {
                                cancelVanpool();
                            }
                        }
                    }
                });
        builder.setNegativeButton(
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void onResponseLoaded(String requestName, String response) {
        // Every reply dismisses the shared dialog first, whichever request it answers.
        if (pd != null)
            pd.dismiss();
        Log.e(requestName, response);

        // Each branch below handles one request name, and each reply matches at most one branch.
        if (requestName.equals("vp-rider-location-request")) {
            try {
                JSONObject jo = new JSONObject(response);
                String Status = jo.getString("status");
                // The array is read before the status check, so a reply without driver_location
                // throws and is only logged. The array is [longitude, latitude].
                JSONArray array = jo.getJSONArray("driver_location");
                if (Status.toLowerCase().equals("success")) {
                    placeDriverMarker(array.getDouble(1), array.getDouble(0), riderResponse.getDriverInfo().getName());
                }
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
        if (requestName.equals("entryVanpool")) {
            try {
                JSONObject jo = new JSONObject(response);
                String Status = jo.getString("status");

                // A missing valid_instance throws, and the catch re-arms entry so the next beacon
                // update can try again.
                JSONObject validInstance = jo.getJSONObject("valid_instance");
                String vanpoolInstanceIstatus = validInstance.getString("status");
                if (vanpoolInstanceIstatus.toLowerCase().equals("success")) {
                    LanteTixStroage.setVanpoolResponse(jo.getJSONObject("valid_instance").toString());
                    VanPoolResponse vanpoolResponse = new Gson().fromJson(jo.getJSONObject("valid_instance")
                            .toString(), VanPoolResponse.class);
                    // The beacon id is taken from getBaconId when present, and otherwise from
                    // getBeaconId.
                    if (vanpoolResponse.getBaconId() == null) {
                        LanteTixStroage.setbeaconID(vanpoolResponse.getBeaconId());
                    } else {
                        LanteTixStroage.setbeaconID(vanpoolResponse.getBaconId());
                    }
                    // Reloads stored data and reruns the location fix and drawing. Because
                    // initData sets entryCall back to true, the success branch below must set it
                    // false again afterwards.
                    initData();
                }
                RiderEntryResponse entryResponse = new Gson().fromJson(response, RiderEntryResponse.class);
                Log.e(Status, "success pop " + successPopUp + " rechck" + reCheck);
                if (Status.toLowerCase().equals("success")) {
                    // Marks the rider as on board so no further entry reports are sent until an
                    // exit reply re-arms entry.
                    entryCall = false;
                    isBeaconConnected = true;
                    if (entryResponse.getValidInstance().getVanpoolInstance() == null) {
                        // The success dialog appears only when the reply carries no vanpool
                        // instance and no earlier dialog has been shown.
                        if (successPopUp) {

                            appBackground(getString(R.string.success), jo.getString("message"));
                        }

                    }

                } else {
                    reCheck = true;
                    entryCall = true;
                }

            } catch (JSONException e) {
                Log.e(TAG, e.toString());
                reCheck = true;
                entryCall = true;
            }
        }

        if (requestName.equals("exitVanpool")) {
            try {
                JSONObject jo = new JSONObject(response);
                String Status = jo.getString("status");

                // The flags are set before the status check, so any parsed exit reply lets a later
                // entry be reported.
                exitCall = false;
                entryCall = true;
                if (Status.toLowerCase().equals("success")) {
                    exitCall = false;
                    entryCall = true;
                    isBeaconConnected = false;
                    showAlert(getResources().getString(R.string.success), jo.getString("message"));
                }

            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }


        if (requestName.equals("cancelVanpool")) {
            try {
                JSONObject jo = new JSONObject(response);
                String Status = jo.getString("status");
                if (Status.toLowerCase().equals("success")) {
                    finish();
                }

            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
        // Main reply handling. On success it stores riderResponse and fills the panel, then either
        // arms the driver-choice dialog or draws the route.
        if (requestName.contentEquals("check-vanpool-instance")) {

            JSONObject jo;
            try {
                jo = new JSONObject(response);
                Log.e("Server response", jo.toString());
                String Status = jo.getString("status");

                if (Status.toLowerCase().contentEquals("success")) {
                    checkVanpoolInstance = false;
                    try {
                        riderResponse = new Gson().fromJson(response, VanPoolRiderResponse.class);
                        Log.e("checkVanpoolInstance", checkVanpoolInstance + "");
                        // The replace acts only on the literal " KM", which has no lowercase m, so
                        // the label ends in " KM".
                        binding.distance.setText(LocationUtil.distance((riderResponse.getVanpoolStartLocation().get(1)
                                .doubleValue()), (riderResponse.getVanpoolStartLocation().get(0)
                                .doubleValue()), (riderResponse.getVanpoolEndLocation().get(1)
                                .doubleValue()), (riderResponse.getVanpoolEndLocation().get(0)
                                .doubleValue()), 'K') + " KM".replace("m", ""));
                        binding.fromAddress.setText(riderResponse.getVanpoolStartLocationTitle());
                        binding.toaddress.setText(riderResponse.getVanpoolEndLocationTitle());
                        Log.e("sadsd", riderResponse.getDriverInfo().getName());
                        if (!riderResponse.getDriverInfo().getName().equals("none")) {
                            setDriverName(riderResponse.getDriverInfo().getName());
                            showImage(riderResponse.getDriverInfo().getImage(), binding.userProfileImage);
                            binding.callBtn.setVisibility(View.VISIBLE);
                            binding.textBtn.setVisibility(View.VISIBLE);
                            binding.locationBtn.setVisibility(View.VISIBLE);
                        } else {
                            setDriverName(getString(R.string.driver_not_confirmed));
                            showImage(riderResponse.getDriverInfo().getImage(), binding.userProfileImage);

                            binding.callBtn.setVisibility(View.GONE);
                            binding.textBtn.setVisibility(View.GONE);
                            binding.locationBtn.setVisibility(View.GONE);
                        }
                        Log.e("23", riderResponse.getShowDriverSelector());
                        // "yes" means the rider may become driver. The dialog waits for the next
                        // beacon update while the scan service starts. Any other value draws the
                        // instance's route.
                        if (riderResponse.getShowDriverSelector().equals("yes")) {
                            showDriverAlert = true;
                            startBackgroundService();
                        } else {
                            showDriverAlert = false;
                            drawMap(riderResponse.getVanpoolRoute());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                } else {
                    showAlert(getResources().getString(R.string.error_network_server_title),
                            getResources().getString(R.string.error_network_server_message));
                }


            } catch (JSONException e) {
                Log.e("check-vanpool-instance", e.toString());
            }
        }
        // On success the driver screen opens with the vanpool and instance ids and the raw reply,
        // and this screen closes.
        if (requestName.equals("choose-driver-role")) {
            try {
                JSONObject jo = new JSONObject(response);
                if (jo.getString("status").toLowerCase().equals("success")) {
                    Intent intent = new Intent(this, VanpoolDriverHomeActivity.class);
                    intent.putExtra("vanpool_id", riderResponse.getVanpoolInstance().getVanpoolId());
                    intent.putExtra("instance_id", riderResponse.getVanpoolInstance().getId());
                    intent.putExtra("driver_Data", response);
                    startActivity(intent);
                    finish();
                } else {
                    showAlert(getResources().getString(R.string.error), jo.getString("message"));
                }
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }

        }
        // Handles the push variant. Unlike the main branch, it draws the map first and always
        // shows the call, text and locate buttons.
        if (requestName.contentEquals("check-vanpool-instance-push")) {

            try {
                JSONObject jo = new JSONObject(response);
                String Status = jo.getString("status");

                if (Status.toLowerCase().contentEquals("success")) {
                    checkVanpoolInstance = false;
                    try {
                        riderResponse = new Gson().fromJson(response, VanPoolRiderResponse.class);
                        drawMap(riderResponse.getVanpoolRoute());
                        binding.distance.setText(LocationUtil.distance((riderResponse.getVanpoolStartLocation().get(1)
                                .doubleValue()), (riderResponse.getVanpoolStartLocation().get(0)
                                .doubleValue()), (riderResponse.getVanpoolEndLocation().get(1)
                                .doubleValue()), (riderResponse.getVanpoolEndLocation().get(0)
                                .doubleValue()), 'K') + " KM");
                        binding.fromAddress.setText(riderResponse.getVanpoolStartLocationTitle());
                        binding.toaddress.setText(riderResponse.getVanpoolEndLocationTitle());
                        setDriverName(riderResponse.getDriverInfo().getName());
                        showImage(riderResponse.getDriverInfo().getImage(), binding.userProfileImage);
                        binding.callBtn.setVisibility(View.VISIBLE);
                        binding.textBtn.setVisibility(View.VISIBLE);
                        binding.locationBtn.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                } else {
                    showAlert(getResources().getString(R.string.error_network_server_title),
                            getResources().getString(R.string.error_network_server_message));
                }


            } catch (JSONException e) {
            }
        }


    }


    @Override
    public void onErrorLoaded(String requestName, String errorResponse) {
        if (pd != null)
            pd.dismiss();
        Log.e("Error", requestName);
        // Classifies by text in the first argument: an unreachable network, a refused connection,
        // an authorization failure, and otherwise a general server error.
        if (requestName.contains("com.android.volley.NoConnectionError")
                && requestName.contains("Network is unreachable")) {
            showAlert(getResources().getString(R.string.error_network_internet_title),
                    getResources().getString(R.string.error_network_internet_message));
        } else if (requestName.contains("com.android.volley.NoConnectionError")
                && requestName.contains("Connection refused")) {
            showAlert(getResources().getString(R.string.error_remote_server_title),
                    getResources().getString(R.string.error_remote_server_message));
        } else if (requestName.contains("com.android.volley.AuthFailureError")) {
            showAlert(getResources().getString(R.string.Unauthorized),
                    getResources().getString(R.string.Unauthorized_message));
        } else {
            showAlert(getResources().getString(R.string.error_network_server_title),
                    getResources().getString(R.string.error_network_server_message));
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without fine or coarse location permission no updates are requested, and currentLocation
        // then comes only from the SmartLocation fix.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {


    }

    @Override
    public void onLocationChanged(Location location) {
        // Fused updates keep currentLocation and the rider marker current between one-shot fixes.
        handleNewLocation(location);
    }

    private void showAlert(String title, String message) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.show();

    }

    private void showDriverSelectorAlert(String title, String message) {
        // Cleared before the dialog opens so a repeat broadcast does not stack a second dialog. No
        // starts the scan service, and Yes asks the server to make this rider the driver.
        showDriverAlert = false;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startBackgroundService();
                    }
                });
        builder.setPositiveButton(
                getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        createVanpoolDrivewr();

                    }
                });
        builder.show();
    }

    /**
     * Requests the driver role for the current instance. Needs currentLocation and riderResponse
     * with a vanpool instance. The reply is handled as "choose-driver-role".
     */
    private void createVanpoolDrivewr() {

        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait),
                getString(R.string.progress_loading));
        Map<String, String> params = new HashMap<>();
        params.put("user_id",
                ProfileCompletenessChecker.GetUserId(this));
        params.put("access_token",
                ProfileCompletenessChecker.GetAccessToken(this));
        params.put("effective_date",
                DateUtil.getCurrentTime_Day_Month_Year());
        params.put("user_email",
                ProfileCompletenessChecker.GetUserEmail(context));
        params.put("location", currentLocation.getLongitude() + "," + currentLocation.getLatitude());
        params.put("vanpool_id",
                riderResponse.getVanpoolInstance().getVanpoolId());
        params.put("vanpool_instance_id",
                riderResponse.getVanpoolInstance().getId());
        params.put("user_phone",
                ProfileCompletenessChecker.GetUserPhone(this));
        Log.e("param", params.keySet().toString());
        Log.e("url", "http://203.0.113.10/v7/choose-driver-role");
        new NetworkHelper(this,
                this).getDataFromServer(this,
                "http://203.0.113.10/v7/choose-driver-role",
                LanteTixConstants.POST,
                params, "choose-driver-role");
    }

    /**
     * Shows the boarding success message once. "Close app" sends the user to the home screen while
     * this app keeps running.
     */
    private void appBackground(String title, String message) {
        successPopUp = false;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(
                getString(R.string.okay),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.setPositiveButton(
                getString(R.string.close_app),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent startMain = new Intent();
                        startMain.setAction(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startActivity(startMain);
                    }
                });
        // Not shown while finishing, and a failed show is caught, since a reply can arrive after
        // the screen has started to close.
        if (!isFinishing()) {
            try {
                builder.show();
            } catch (Exception e) {
                Log.e("line ", "1727");
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void sendLOcation(Location response) {

    }

    /**
     * Reads a routes reply. For each route it stores overview_polyline.points and calls
     * createPolyLInefromUserToStart, so the last route's string remains. Each route must have at
     * least one leg, or parsing throws. No routes shows a route error.
     */
    public void OnResponseLoadedForGoogleApiCall(String response) {
        try {
            JSONObject jo = new JSONObject(response);
            JSONArray array = jo.getJSONArray("routes");

            if (array.length() >= 1) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject routes = array.getJSONObject(i);
                    JSONArray legs = routes.getJSONArray("legs");
                    JSONObject position = legs.getJSONObject(0);
                    JSONObject overview_polyline = routes.getJSONObject("overview_polyline");
                    polyLineUserToStartLocation = overview_polyline.getString("points");

                    createPolyLInefromUserToStart();
                }
            } else {
                if (pd != null)
                    pd.dismiss();
                showAlert(getResources().getString(R.string.error_remote_google_route_title),
                        getResources().getString(R.string.error_remote_google_route_message));
            }
        } catch (JSONException e) {
            Log.e("ForGoogleApiCall", e.toString());
        }
    }

    /**
     * Returns true if any task reported by the activity manager has a base activity in this app's
     * package.
     */
    public boolean isRunning(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
                return true;
        }
        return false;
    }

    private void createPolyLInefromUserToStart() {
    }

    public void CallGoogleApiForRoutes() {
    }

    /**
     * Reports boarding for the current instance. It sends only while entryCall is true and
     * riderResponse names a driver. Clearing entryCall before sending keeps repeated beacon
     * updates from resending while the reply is pending.
     */
    private void entryVanpool() {
        if (entryCall) {
            if (riderResponse != null && riderResponse.getDriverInfo() != null
                    && !riderResponse.getDriverInfo().getName().equals("none")) {
                entryCall = false;
                Map<String, String> param = new HashMap<>();
                param.put("user_id", ProfileCompletenessChecker.GetUserId(this));
                param.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
                param.put("location", currentLocation.getLongitude() + "," + currentLocation.getLatitude());
                param.put("vanpool_trip_ID", riderResponse.getVanpoolInstance().getVanpoolId());
                param.put("vanpool_instance_ID", riderResponse.getVanpoolInstance().getId());
                param.put("user_email", ProfileCompletenessChecker.GetUserEmail(this));
                param.put("status", "entry");
                param.put("effective_date", DateUtil.getCurrentTime_Day_Month_Year());

                Log.e("param", param.keySet().toString());
                Log.e("url", "http://203.0.113.10/v7/vanpool-rider-status");
                new NetworkHelper(this, this).getDataFromServer(this,
                        "http://203.0.113.10/v7/vanpool-rider-status",
                        LanteTixConstants.POST,
                        param, "entryVanpool");
            }

        }
    }

    /**
     * Reports leaving the van. It needs riderResponse with a vanpool instance and a named driver,
     * and exceptions while building the request, such as a null currentLocation, are swallowed.
     */
    private void exitVanpool() {
        if (riderResponse != null && riderResponse.getVanpoolInstance() != null && riderResponse.getDriverInfo() != null
                && !riderResponse.getDriverInfo().getName().equals("none")) {
            try {
                pd = ProgressDialog.show(this, getString(R.string.progress_please_wait),
                        getString(R.string.progress_loading));
                Map<String, String> param = new HashMap<>();
                param.put("user_id", ProfileCompletenessChecker.GetUserId(this));
                param.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
                param.put("location", currentLocation.getLongitude() + "," + currentLocation.getLatitude());
                param.put("vanpool_trip_ID", riderResponse.getVanpoolInstance().getVanpoolId());
                param.put("vanpool_instance_ID", riderResponse.getVanpoolInstance().getId());
                param.put("user_email", ProfileCompletenessChecker.GetUserEmail(this));
                param.put("status", "exit");
                param.put("effective_date", DateUtil.getCurrentTime_Day_Month_Year());

                Log.e("param", param.keySet().toString());
                Log.e("url", "http://203.0.113.10/v7/vanpool-rider-status");
                new NetworkHelper(this, this).getDataFromServer(this,
                        "http://203.0.113.10/v7/vanpool-rider-status",
                        LanteTixConstants.POST,
                        param, "exitVanpool");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Sends the "back-exit" status for the current instance. Its caller checks only driver info,
     * so riderResponse must also have a vanpool instance.
     */
    private void cancelVanpool() {
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait),
                getString(R.string.progress_loading));
        Map<String, String> param = new HashMap<>();
        param.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        param.put("access_token", ProfileCompletenessChecker.GetAccessToken(this));
        param.put("location", currentLocation.getLongitude() + "," + currentLocation.getLatitude());
        param.put("vanpool_trip_ID", riderResponse.getVanpoolInstance().getVanpoolId());
        param.put("vanpool_instance_ID", riderResponse.getVanpoolInstance().getId());
        param.put("user_email", ProfileCompletenessChecker.GetUserEmail(this));
        param.put("status", "back-exit");
        param.put("effective_date", DateUtil.getCurrentTime_Day_Month_Year());

        Log.e("param", param.keySet().toString());
        Log.e("url", "http://203.0.113.10/v7/vanpool-rider-status");
        new NetworkHelper(this, this).getDataFromServer(this,
                "http://203.0.113.10/v7/vanpool-rider-status",
                LanteTixConstants.POST,
                param, "cancelVanpool");
    }

    public void handleNewLocation(Location location) {
        double currentLatitude = location.getLatitude();
        double currentLongitude = location.getLongitude();
        // Stored as "lng,lat", matching the server's location parameter order.
        currentLatLngString = String.valueOf(currentLongitude) + "," + String.valueOf(currentLatitude);
        currentLatLng = new LatLng(currentLatitude, currentLongitude);
        // Updated before the map check so requests use the newest position even before the map
        // exists.
        currentLocation = location;
        if (mGoogleMap == null) {
            return;
        }
        // Replaces the rider marker in place, giving it the from-location title rather than
        // placeFromMarker's select-location title.
        if (markerFrom != null) {
            markerFrom.remove();
        }
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(currentLatitude, currentLongitude)).
                title(getString(R.string.map_from_location)).draggable(false);
        markerOption.icon(BitmapDescriptorFactory.fromResource((R.drawable.ic_map_marker_from_rider)));
        markerFrom = mGoogleMap.addMarker(markerOption);
    }

    public void initSocketTasks() {
    }

}
