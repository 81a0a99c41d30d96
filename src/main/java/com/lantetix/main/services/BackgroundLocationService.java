/*
 * A service that starts a Play services client and, once it connects, asks the fused provider for
 * high-accuracy fixes about every 16 s, delivered through a PendingIntent to the LocationUpdates
 * service. onCreate goes foreground on API 26+ and prepares the broadcaster, the PendingIntent,
 * the request and the client, in that order. onStartCommand connects the client, onConnected
 * starts the updates, and onDestroy removes them and disconnects. The LocationListener callback
 * relays any fix it receives as a local broadcast, and LocalBinder hands bound callers the service
 * object.
 */
package com.lantetix.main.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class BackgroundLocationService extends Service implements
        GoogleApiClient.ConnectionCallbacks, 
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    protected static final String TAG = "BackgroundLocService";

    /**
     * BackgroundLocationValidationService uses the same action string, so a receiver registered
     * for it gets broadcasts from both services.
     */
    public static final String BROADCAST_ACTION = "com.lantetix.broadcasting";

    /* Client used to interact with Google APIs. */
    protected GoogleApiClient mGoogleApiClient;

    /* Stores parameters for requests to the FusedLocationProviderApi. */
    protected LocationRequest mLocationRequest;


    private PendingIntent mPendingIntent; // used to start LocationUpdates Service
    private Intent mIntentService; // used to start LocationUpdates Service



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

    /**
     * The foreground promotion runs before the client is built, so the notification is posted
     * before any location work begins.
     */
    @Override public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate()");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ONE_ID = "LanteTix";
            String CHANNEL_ONE_NAME = "LanteTix";
            NotificationChannel notificationChannel = null;
            // Takes the last four digits of the clock in milliseconds, giving 0 to 9999, e.g.
            // ...12345 gives 2345.
            int notify_id2 = (int) (System.currentTimeMillis() % 10000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel whose ID already exists does not add a second channel, so
                // running this on every onCreate is harmless.
                manager.createNotificationChannel(notificationChannel);

                Notification notification2 = new NotificationCompat.Builder(BackgroundLocationService.this,
                        CHANNEL_ONE_ID)
                        .setContentTitle("LanteTix")
                        .setContentText("LanteTix Location Validation")
                        .setSmallIcon(android.R.drawable.ic_menu_mylocation).build();


                startForeground(notify_id2, notification2);

            }
        }

        //Initialize the BroadcastManager
        broadcaster = LocalBroadcastManager.getInstance(this);

        // With a fixed request code of 1 and FLAG_UPDATE_CURRENT, every onCreate resolves to the
        // same PendingIntent. That lets stopLocationUpdates remove exactly the request that
        // startLocationUpdates registered.
        mIntentService = new Intent(BackgroundLocationService.this, LocationUpdates.class);
        mPendingIntent = PendingIntent.getService(BackgroundLocationService.this, 1, mIntentService, PendingIntent.FLAG_UPDATE_CURRENT);


        // The client must exist before onStartCommand runs, because that method dereferences
        // mGoogleApiClient without a null check.
        buildGoogleApiClient();
    }

    /**
     * The broadcast is sent even for a null fix, just without latitude and longitude extras, so
     * receivers must handle missing extras. LocalBroadcastManager reaches only receivers inside
     * this app's process.
     */
    public void sendResult(Location location) {


        Intent intent = new Intent(BROADCAST_ACTION);
        if(location != null) {
            intent.putExtra("latitude",location.getLatitude());
            intent.putExtra("longitude",location.getLongitude());
        }
        broadcaster.sendBroadcast(intent);
    }

    @Nullable @Override public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Created along with the instance, so it is already set when the system first calls onBind.
     */
    IBinder mBinder = new LocalBinder();

    /**
     * Every path returns START_STICKY, so the system recreates the service after killing it. The
     * incoming intent is never read.
     */
    @Override public int onStartCommand(Intent i, int flags, int startId) {
        super.onStartCommand(i, flags, startId);

        if (mGoogleApiClient.isConnected()) {
            Log.e("onStartCommand", "GoogleApiClient Connected");

            return START_STICKY;
        } else {
            // In this branch isConnected() is already false, so the condition always holds and
            // connect() is called whether or not a connection is in progress.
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
        // The service registers itself for both connection callbacks, so a successful connect
        // leads to onConnected and a failed one to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // The request is ready before onStartCommand can call connect(), so onConnected never sees
        // a null mLocationRequest.
        createLocationRequest();
    }

    /**
     * Sets up the location request.
     */
    protected void createLocationRequest() {
        Log.e(TAG, "createLocationRequest()");
        // 16000 ms interval and 16000 / 2 = 8000 ms fastest interval.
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
        // Fixes go to the LocationUpdates service as intents through the PendingIntent, not to
        // this object's onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                mLocationRequest,
                mPendingIntent);
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        Log.e(TAG, "Stopped Location Updates");
        // Removal matches the PendingIntent passed at registration, which is why both calls share
        // the same mPendingIntent.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mPendingIntent);

    }

    /**
     * Also runs after each reconnect from onConnectionSuspended. Requesting again with the same
     * PendingIntent replaces the earlier request rather than adding another.
     */
    @Override public void onConnected(@Nullable Bundle bundle) {
        Log.e(TAG, "Connected to GoogleApiClient");
        startLocationUpdates();
    }

    @Override public void onLocationChanged(Location location) {
        sendResult(location);
    }

    /**
     * Reconnects at once, and the resulting onConnected restarts the updates.
     */
    @Override public void onConnectionSuspended(int i) {
        Log.e(TAG, "Connection suspended");
        mGoogleApiClient.connect();
    }

    /**
     * Failure is only logged. The client stays disconnected until the next onStartCommand calls
     * connect() again.
     */
    @Override public void onConnectionFailed( ConnectionResult connectionResult) {
        Log.e(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Removing updates needs a connected client, so it is skipped when the connection never
        // came up, but disconnect() runs in every case.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * Gives components that bind within the same process a direct reference to the running
     * service.
     */
    public class LocalBinder extends Binder {
        public BackgroundLocationService getServerInstance() {
            return BackgroundLocationService.this;
        }
    }
}
