/*
 * A foreground service that, for each location fix received while the network is up, posts the
 * position to a server endpoint chosen by the "sector" extra of its most recent start intent. It
 * stops itself once a server reply reports success. onStartCommand copies the sector and its ids
 * into fields and connects the Play services client, and onConnected requests high-accuracy
 * updates delivered to this object as LocationListener. Each fix then flows through
 * onLocationChanged and sendResult to one of four send methods, whose replies come back through
 * onResponseLoaded or onErrorLoaded from NetworkHelper. The fields are shared state overwritten by
 * every start command, so a later start with another sector redirects all following fixes.
 */
package com.lantetix.main.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.lantetix.main.activities.utils.CheckRunningService;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.NotificationID;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.util.DateUtil;
import com.lantetix.main.storage.LanteTixStroage;
import com.lantetix.main.vanpool.service.vanpool.respone.vanpoolResponse.VanPoolResponse;
import com.lantetix.main.vanpool.util.LocationUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundLocationValidationService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, ServerResponse {

    /**
     * Same tag and broadcast action as BackgroundLocationService, so log filters and receivers see
     * both services alike.
     */
    protected static final String TAG = "BackgroundLocService";

    public static final String BROADCAST_ACTION = "com.lantetix.broadcasting";

    /* Client used to interact with Google APIs. */
    protected GoogleApiClient mGoogleApiClient;

    /* Stores parameters for requests to the FusedLocationProviderApi. */
    protected LocationRequest mLocationRequest;


    private PendingIntent mPendingIntent; // used to start RiderLocationValidator Service
    private Intent mIntentService; // used to start RiderLocationValidator Service


    /**
     * Two cached texts of the latest fix, one latitude-first and one longitude-first. sector
     * starts empty and matches no branch until a start intent sets it. The id fields stay null
     * until set and are not cleared between starts, so an optional extra missing from a later
     * intent keeps the earlier value.
     */
    private String currentLngLat="", currentLatLng = "", sector = "", trip_id, driver_id, location_id, provider,
            provider_id, type, vanpool_instance_ID, api_end_point;
    /**
     * Latest fix as numbers, starting at 0.0 until the first non-null fix; sendVPEntryData
     * measures distance from these.
     */
    Double cLat = 0.0, cLng = 0.0;
    /**
     * Replaced by a fresh parse of the stored vanpool JSON on each refresh_vp fix.
     */
    private VanPoolResponse response;

    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 16000;

    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;


    //Defines a broadcaster for notify Activity
    LocalBroadcastManager broadcaster;

    @Override public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ONE_ID = "LanteTix";
            String CHANNEL_ONE_NAME = "LanteTix";
            NotificationChannel notificationChannel = null;
            // Last four digits of the clock in milliseconds, 0 to 9999.
            int notify_id2 = (int) (System.currentTimeMillis() % 10000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(notificationChannel);

                Notification notification2 = new NotificationCompat.Builder(BackgroundLocationValidationService.this,
                        CHANNEL_ONE_ID)
                        .setContentTitle("LanteTix")
                        .setContentText("LanteTix Location Validation")
                        .setSmallIcon(android.R.drawable.ic_menu_mylocation).build();


                startForeground(notify_id2, notification2);

            }
        }

        //Initialize the BroadcastManager
        broadcaster = LocalBroadcastManager.getInstance(this);

        mIntentService = new Intent(BackgroundLocationValidationService.this, RiderLocationValidator.class);
        mPendingIntent = PendingIntent.getService(BackgroundLocationValidationService.this, NotificationID.getID(), mIntentService, PendingIntent.FLAG_UPDATE_CURRENT);


        // Must run here because onStartCommand dereferences mGoogleApiClient without a null check.
        buildGoogleApiClient();
    }

    /**
     * The fix is cached and one send method is picked by exact string match on sector. An empty or
     * unknown sector sends nothing, and a fix that arrives while offline is not queued: only the
     * next fix tries again. The broadcast carries no extras in any case.
     */
    public void sendResult(Location location) {


        Intent intent = new Intent(BROADCAST_ACTION);
        if(location != null) {
            cLat = location.getLatitude();
            cLng = location.getLongitude();
            // Concatenation uses Double.toString, e.g. latitude 12.5 and longitude 77.25 give
            // "12.5,77.25" here and "77.25,12.5" on the next line.
            currentLatLng = location.getLatitude()+","+location.getLongitude();
            currentLngLat = location.getLongitude()+","+location.getLatitude();
            if (isNetworkAvailable()) {
               if("rider_validation".contentEquals(sector)){
                    sendDataToServer();
                }
                else if("ack".contentEquals(sector)){
                    sendServerAck();
                }else if("vanpool_location".contentEquals(sector)){
                    sendVPLocationData();
                }else if("refresh_vp".contentEquals(sector)){
                    sendVPEntryData();
                }
            } else {
                Log.e("log Network : ","Network nai");
            }
            Log.e("log Network : ", location.getLatitude()+"");
        }
        broadcaster.sendBroadcast(intent);
    }

    @Nullable @Override public IBinder onBind(Intent intent) {
        return mBinder;
    }

    IBinder mBinder = new LocalBinder();

    /**
     * A sticky restart hands a fresh instance a null intent, so sector stays empty and fixes are
     * only broadcast, never sent to a server.
     */
    @Override public int onStartCommand(Intent i, int flags, int startId) {
        super.onStartCommand(i, flags, startId);

        if(i != null && i.getExtras() != null){
            // Any intent with extras must carry "sector": a missing key returns null and
            // toString() throws.
            sector = i.getExtras().getString("sector").toString();
        }

        // rider_validation requires trip_id, driver_id and type, and keeps location_id and
        // provider_id only when FieldValidator.stringNotNull accepts them. ack requires trip_id
        // and driver_id with an optional provider. vanpool_location requires vanpool_instance_ID,
        // api_end_point and driver_id. refresh_vp reads nothing, since its data comes from stored
        // storage.
        if("rider_validation".contentEquals(sector)){

            trip_id = i.getExtras().getString("trip_id").toString();
            Log.e("trip_id",trip_id);
            driver_id = i.getExtras().getString("driver_id").toString();
            Log.e("driver_id",driver_id);
            if(FieldValidator.stringNotNull(i.getExtras().getString("location_id"))) {
                location_id = i.getExtras().getString("location_id").toString();
                Log.e("location_id", location_id);
            }
            if(FieldValidator.stringNotNull(i.getExtras().getString("provider_id"))) {
                provider_id = i.getExtras().getString("provider_id").toString();
                Log.e("provider_id", provider_id);
            }
            type = i.getExtras().getString("type").toString();
            Log.e("type",type);

        }else if("ack".contentEquals(sector)) {

            trip_id = i.getExtras().getString("trip_id").toString();
            driver_id = i.getExtras().getString("driver_id").toString();
            if(FieldValidator.stringNotNull(i.getExtras().getString("provider"))) {
                provider = i.getExtras().getString("provider").toString();
            }

        }else if("vanpool_location".contentEquals(sector)) {

            vanpool_instance_ID = i.getExtras().getString("vanpool_instance_ID").toString();
            api_end_point = i.getExtras().getString("api_end_point").toString();
            Log.e("vanpool_instance_ID: ", vanpool_instance_ID);
            Log.e("api_end_point: ", api_end_point);
            driver_id = i.getExtras().getString("driver_id").toString();
            Log.e("driver_id", driver_id);
            if (FieldValidator.stringNotNull(i.getExtras().getString("location_id"))) {
                location_id = i.getExtras().getString("location_id").toString();
                Log.e("location_id", location_id);
            }
            if (FieldValidator.stringNotNull(i.getExtras().getString("provider_id"))) {
                provider_id = i.getExtras().getString("provider_id").toString();
                Log.e("provider_id", provider_id);
            }

        }else if("refresh_vp".contentEquals(sector)) {

        }

        // When the client is already connected, a repeat start only swaps the fields, and the
        // running request keeps feeding fixes under the new sector.
        if (mGoogleApiClient.isConnected()) {
            Log.e("onStartCommand", "GoogleApiClient Connected");

            return START_STICKY;
        } else {
            // In this branch isConnected() is false, so the condition always holds and connect()
            // is called even while a connection is in progress.
            if (!mGoogleApiClient.isConnected() || !mGoogleApiClient.isConnecting()) {
                Log.e("onStartCommand", "GoogleApiClient not Connected");

                mGoogleApiClient.connect();
            }
        } return START_STICKY;
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.e(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    /**
     * Sets up the location request.
     */
    protected void createLocationRequest() {
        Log.e(TAG, "createLocationRequest()");
        // 16000 ms interval and 8000 ms fastest interval.
        mLocationRequest = new LocationRequest();

        /*
         * Specify the desired interval for active location updates.
         */
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        /*
         * Set the fastest rate for active location updates. Updates will never be more frequent than this value.
         */
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        /*
         * High accuracy priority; PRIORITY_BALANCED_POWER_ACCURACY would reduce battery consumption.
         */
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    /**
     * Requests location updates from the FusedLocationProviderApi.
     */
    protected void startLocationUpdates() {
        Log.e(TAG, "Started Location Updates");
        // With neither fine nor coarse permission granted, nothing is requested. The service then
        // stays in the foreground but receives no fixes.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Passing this as listener sends each fix to onLocationChanged, which drives every server
        // call.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                mLocationRequest,
                this);
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        Log.e(TAG, "Stopped Location Updates");
        // Removal needs a connected client. The guard also makes a second call harmless after
        // onResponseLoaded has already disconnected.
        if (mGoogleApiClient.isConnected()) {
            Log.e("onStartCommand", "GoogleApiClient Connected");

            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

    }

    /**
     * Runs again after each reconnect from onConnectionSuspended, restarting updates.
     */
    @Override public void onConnected(@Nullable Bundle bundle) {
        Log.e(TAG, "Connected to GoogleApiClient");
        startLocationUpdates();
    }

    @Override public void onLocationChanged(Location location) {
        sendResult(location);
    }

    @Override public void onConnectionSuspended(int i) {
        Log.e(TAG, "Connection suspended");
        mGoogleApiClient.connect();
    }

    /**
     * Failure is only logged. No fixes arrive until a later onStartCommand calls connect() again.
     */
    @Override public void onConnectionFailed( ConnectionResult connectionResult) {
        Log.e(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    /**
     * Updates are removed while the client may still be connected, and only then is it
     * disconnected.
     */
    @Override public void onDestroy() {
        stopLocationUpdates();
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Sends the latitude-first location under the tag "trackLocation", which comes back as req in
     * the callbacks. Optional ids that were never set go into the map as null values.
     */
    private void sendDataToServer() {
        String user_id = ProfileCompletenessChecker.GetUserId(this);
        String access_token = ProfileCompletenessChecker.GetAccessToken(this);
        String URL = "http://203.0.113.10/v7/verify-rider-location";

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("current_location", currentLatLng);
        params.put("trip_id", trip_id);
        params.put("driver_id", driver_id);
        params.put("location_id", location_id);
        params.put("provider_id", provider_id);
        params.put("type", type);

        NetworkHelper network = new NetworkHelper(this, getBaseContext());
        network.getDataFromServer(this, URL, LanteTixConstants.POST, params, "trackLocation");

    }

    /**
     * Unlike rider_validation, this sends the longitude-first string, with the tag "acknowledge".
     */
    private void sendServerAck() {
        String user_id = ProfileCompletenessChecker.GetUserId(this);
        String access_token = ProfileCompletenessChecker.GetAccessToken(this);
        String URL = "http://203.0.113.10/v7/generate-parking-token";


        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("trip_id", trip_id);
        params.put("driver_id", driver_id);
        params.put("provider", provider);
        params.put("current_location", currentLngLat);
        NetworkHelper network = new NetworkHelper(this, getBaseContext());
        network.getDataFromServer(this, URL, LanteTixConstants.POST, params, "acknowledge");

    }

    private void sendVPLocationData() {
        Log.e("Log: ", "sendVPLocationData");

        String user_id = ProfileCompletenessChecker.GetUserId(this);
        String access_token = ProfileCompletenessChecker.GetAccessToken(this);
        // The path is whatever api_end_point the start intent supplied, appended to the fixed
        // base.
        String URL = "http://203.0.113.10/v7/" + api_end_point;

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("vanpool_instance_ID", vanpool_instance_ID);
        params.put("driver_id", driver_id);
        params.put("location_id", location_id);
        params.put("provider_id", provider_id);
        params.put("location", currentLngLat);

        // the access token is kept out of the log
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("access_token");
        Log.e("setURL: ", URL+loggedParams.toString());
        NetworkHelper network = new NetworkHelper(this, getBaseContext());
        network.getDataFromServer(this, URL, LanteTixConstants.POST, params, "vp_location");
    }

    /**
     * Requires a stored vanpool response that parses and has at least two current-location
     * entries; otherwise this call throws.
     */
    private void sendVPEntryData() {
        Log.e("Log: ", "sendVPEntryData");
        Gson gson = new Gson();
        response = gson.fromJson(LanteTixStroage.getVanpoolResponse(), VanPoolResponse.class);
        String user_id = ProfileCompletenessChecker.GetUserId(this);
        String access_token = ProfileCompletenessChecker.GetAccessToken(this);
        Log.e("driverLocation: ", response.getVanpoolInstance().getCurrentLocation().size() + "");

        // Index 1 is passed in the first coordinate slot and index 0 in the second, so the stored
        // list is read as longitude then latitude.
        double distance = LocationUtil.distance(response.getVanpoolInstance().getCurrentLocation().get(1), response.getVanpoolInstance().getCurrentLocation().get(0), cLat, cLng, 'K');
        distance = distance * 1000;

        // The scaled distance is compared with 100: a returned 0.08 becomes 80 and the entry is
        // posted, while 0.15 becomes 150 and nothing is sent. With no request there is no
        // callback, so the service keeps running and checks again on the next fix.
        if (distance <= 100) {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", user_id);
            params.put("access_token", access_token);
            params.put("location", currentLngLat);
                params.put("vanpool_trip_ID", response.getVanpoolInstance().getVanpoolId());
                params.put("vanpool_instance_ID", response.getVanpoolInstance().getId());
            params.put("user_email", ProfileCompletenessChecker.GetUserEmail(this));
            params.put("status", "entry");
            // Day-month-year text from DateUtil, taken from the device clock.
            params.put("effective_date",DateUtil.getCurrentTime_Day_Month_Year());
            // the access token is kept out of the log
            Map<String, String> loggedParams = new HashMap<>(params);
            loggedParams.remove("access_token");
            Log.e("param", loggedParams.toString());
            String URL = "http://203.0.113.10/v7/vanpool-rider-status";
            Log.e("url", URL);
            NetworkHelper network = new NetworkHelper(this, this);
            network.getDataFromServer(this, URL, LanteTixConstants.POST, params, "entryVanpool");

        }
    }

    /**
     * A reply whose status equals "success", ignoring case and whichever request produced it,
     * stops updates, disconnects and stops the service. Any other status, or a reply lacking
     * "status" (a JSONException), leaves the service running, so the next fix sends again.
     */
    @Override
    public void onResponseLoaded(String req, String message) {
        try {
            JSONObject result = new JSONObject(message);
            Log.e("Server response", message);

            if (result.getString("status").toLowerCase().contentEquals("success")) {
                stopLocationUpdates();
                mGoogleApiClient.disconnect();
                stopSelf();
                // A second stop is issued only when the service still reports itself running and
                // trip_id fails FieldValidator.stringNotNull.
                if(CheckRunningService.isMyServiceRunning(this, BackgroundLocationValidationService.class)
                        && !FieldValidator.stringNotNull(trip_id)){
                    stopService(new Intent(this, BackgroundLocationValidationService.class));
                }

            }

        } catch (JSONException e) {

        }
    }

    /**
     * Errors are only logged by tag. The service keeps running and the next fix retries the same
     * request.
     */
    @Override
    public void onErrorLoaded(String req, String message) {
        Log.e("Error", req);
    }

    /**
     * With no active network, getActiveNetworkInfo returns null and this yields false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Gives components that bind within the same process a direct reference to the running
     * service.
     */
    public class LocalBinder extends Binder {
        public BackgroundLocationValidationService getServerInstance() {
            return BackgroundLocationValidationService.this;
        }
    }
}
