/*
 * Connects to Google Play services, reads the last known location, then requests periodic
 * high-accuracy fused location updates and forwards each location to the SendLocation callback
 * given at construction. Setup runs as a chain: connetLocationService sets the context and flags,
 * buildGoogleApiClient creates the client, createLocationRequest fills in the request and onStart
 * connects. onConnected then reads the last location and calls startLocationUpdates, which checks
 * the device's location settings before requesting updates. The latest location is kept in the
 * static mCurrentLocation, shared by all instances. onPause and onStop remove the updates, and
 * onStop also disconnects.
 */
package com.lantetix.main.rfhelper.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.lantetix.main.rfhelper.SendLocation;

import java.text.DateFormat;
import java.util.Date;

public class LocationUtil implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code passed to startResolutionForResult; the settings dialog's outcome reaches the
     * hosting Activity's onActivityResult with this code.
     */
    private static final int REQUEST_CHECK_SETTINGS = 10;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Tracks the status of the location updates request.
     */
    private Boolean mRequestingLocationUpdates;
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * Time when the location was updated represented as a String.
     */
    private String mLastUpdateTime;
    /**
     * Represents a geographical location.
     */
    public static Location mCurrentLocation;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest mLocationRequest;
    /**
     * The desired interval for location updates. Inexact. Updates may be more or less frequent.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 15 * 60 * 1000L;
    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    // Labels.
    private String mLatitudeLabel;
    private String mLongitudeLabel;
    private String mLastUpdateTimeLabel;
    private static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting-location-updates-key";
    private static final String LOCATION_KEY = "location-key";
    private static final String LAST_UPDATED_TIME_STRING_KEY = "last-updated-time-string-key";

    /**
     * Receives every non-null location passed through updateUI.
     */
    private SendLocation sendLoction;
    /**
     * Set by connetLocationService and read by onConnected and the settings callback for
     * permission checks and the resolution dialog. It must therefore be set before the client
     * connects.
     */
    private Context context;

    public LocationUtil(SendLocation sendLoction) {
        this.sendLoction = sendLoction;
    }

    /**
     * Entry point, to be called rather than buildGoogleApiClient directly. It sets context and
     * mRequestingLocationUpdates, which onConnected reads; a null Boolean there would throw on
     * unboxing.
     */
    public void connetLocationService(Context context) {
        Log.e("connetLocationService ", "connetLocationService");

        mRequestingLocationUpdates = true;
        mLastUpdateTime = "";

        this.context = context;

        buildGoogleApiClient(context);
    }

    /**
     * Creates the client with this object as both connection and failure listener, then continues
     * the chain into createLocationRequest, which ends by connecting.
     */
    public synchronized void buildGoogleApiClient(Context context) {
        Log.e("buildGoogleApiClient ", "buildGoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();

        createLocationRequest();
    }

    protected void createLocationRequest() {
        Log.e("createLocationRequest ", "createLocationRequest");

        mLocationRequest = new LocationRequest();

        // The interval is 15 minutes (900,000 ms); the fastest interval is half of that.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Connecting starts only after mLocationRequest is set, because startLocationUpdates
        // passes it to both the settings check and the update request.
        onStart();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.e("locationutil ", "onConnected");
        // Without fine location permission this returns before reading or requesting anything. The
        // permission must already be granted for any location to arrive through this path.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Because mCurrentLocation is static, a location left by any earlier instance skips
        // getLastLocation. getLastLocation can itself return null, and updateUI ignores that.
        if (mCurrentLocation == null) {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

            updateUI();
        }
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason. We call connect() to
        // attempt to re-establish the connection.
        Log.e("locationutil", "Connection suspended");
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Retry the connection only for errors that may clear on their own.
        Log.e("locationutil ", "Connection suspended");
        // Missing or outdated Play services and other lasting errors are not retried.
        int code = result.getErrorCode();
        if (code == ConnectionResult.NETWORK_ERROR || code == ConnectionResult.INTERNAL_ERROR
                || code == ConnectionResult.TIMEOUT || code == ConnectionResult.INTERRUPTED) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e("locationutil ", "onLocationChanged");
        // Each delivered location replaces the shared static value and is forwarded through
        // updateUI.
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();
    }

    /**
     * Logs the location and time, then passes the location to sendLoction. While no location is
     * known it does nothing.
     */
    private void updateUI() {

        if (mCurrentLocation == null) {
            return;
        }
        Log.e("locationutil", String.format("%s: %f", mLatitudeLabel,
                mCurrentLocation.getLatitude()));
        Log.e("locationutil", String.format("%s: %f", mLongitudeLabel,
                mCurrentLocation.getLongitude()));
        Log.e("locationutil", String.format("%s: %s", mLastUpdateTimeLabel,
                mLastUpdateTime));


        if (mCurrentLocation != null) {
            sendLoction.sendLOcation(mCurrentLocation);
        }

    }

    public void getCurrentLocation(SendLocation sendLoction) {
        sendLoction = new SendLocation() {
            @Override
            public void sendLOcation(Location location) {


            }
        };
    }


    protected void onStart() {
        Log.e("locationutil ", "onStart");
        // connect() is asynchronous, so right after it the client is normally not yet connected
        // and updates usually start from onConnected. The check below covers a client that is
        // already connected.
        mGoogleApiClient.connect();
        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    /**
     * Updates are requested only after the settings check succeeds, and that result arrives
     * asynchronously in the callback below.
     */
    private void startLocationUpdates() {
        Log.e("startLocationUpdates", "startLocationUpdates");
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // Permission is checked again because this callback runs later than the check
                    // in onConnected; without permission no updates are requested.
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        if (ContextCompat.checkSelfPermission(context,
                                android.Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED)
                            LocationServices.FusedLocationApi.requestLocationUpdates(
                                    mGoogleApiClient, mLocationRequest, LocationUtil.this);

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied; ask the user to change them.
                        try {
                            // Only an Activity can show the resolution dialog, so with any other
                            // context the prompt is skipped. Any exception from starting the
                            // dialog is swallowed.
                            if (context instanceof Activity) {
                                status.startResolutionForResult((Activity) context,
                                        REQUEST_CHECK_SETTINGS);
                            }

                        } catch (Exception ex) {

                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied and cannot be fixed here.
                        break;
                }
            }
        });
    }

    protected void onPause() {
        // Stop location updates, but don't disconnect the GoogleApiClient object.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    /**
     * Removes updates before disconnecting, because removal goes through the client. Calling
     * onStart afterwards reconnects, and onConnected requests updates again.
     */
    protected void onStop() {
        stopLocationUpdates();
        mGoogleApiClient.disconnect();
    }

    /**
     * Unregisters this object as the listener, so onLocationChanged stops receiving locations from
     * the fused provider.
     */
    protected void stopLocationUpdates() {
        Log.e("stop ", "stopLocationUpdates");
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
    }
}
