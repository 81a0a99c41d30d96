/*
 * Posts the rider's current location to a verification endpoint, together with trip, driver,
 * location, provider and type values and the user id and access token from
 * ProfileCompletenessChecker storage. On a success reply it stops
 * BackgroundLocationValidationService, but only when that service is running and there is no trip
 * id. An error reply clears the sent flag.
 */
package com.lantetix.main.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.lantetix.main.activities.utils.CheckRunningService;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RiderLocationValidator extends IntentService implements ServerResponse {
    private String TAG = this.getClass().getSimpleName();
    Context context;
    /**
     * Request values read by sendDataToServer; HashMap accepts null, so an unset field is sent
     * into the map as null.
     */
    private String location_id, trip_id, driver_id, provider_id, type;
    private LatLng destinationLatLng;
    private LatLng validLatLng;
    private int handleCount = 0;

    /**
     * Position sent in the current_location field.
     */
    private String currentLngLat = "";
    private String latLngToString = "";
    private String validLatLngString = "";


    private boolean isNotificationGenerated = false;
    private boolean isDataSendToserver = false;

    public RiderLocationValidator() {
        super("Fused Location");
    }

    public RiderLocationValidator(String name) {
        super(name);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * Builds the request from the fields above plus the stored credentials; the reply returns to
     * this instance with the tag "trackLocation".
     */
    private void sendDataToServer() {

        String userId = ProfileCompletenessChecker.GetUserId(this);
        String accessToken = ProfileCompletenessChecker.GetAccessToken(this);

        Map<String, String> params = new HashMap<>();

        params.put("user_id", userId);
        params.put("access_token", accessToken);
        params.put("current_location", currentLngLat);
        params.put("trip_id", trip_id);
        params.put("driver_id", driver_id);
        params.put("location_id", location_id);
        params.put("provider_id", provider_id);
        params.put("type", type);

        NetworkHelper networkHelper = new NetworkHelper(this, getBaseContext());

        networkHelper.getDataFromServer(RiderLocationValidator.this, "http://203.0.113.10/v7/verify-rider-location",
                LanteTixConstants.POST, params, "trackLocation");

    }

    @Override
    public void onResponseLoaded(String tag, String response) {

        try {
            JSONObject mainObject = new JSONObject(response);
            Log.e("Server response", response);
            // The status is compared ignoring case, so "Success" also counts.
            if (mainObject.getString("status").toLowerCase().contentEquals("success")) {

                // The background service is stopped only when it is running and
                // FieldValidator.stringNotNull rejects trip_id, so it keeps running while a trip
                // id is set.
                if (CheckRunningService.isMyServiceRunning(this,
                        BackgroundLocationValidationService.class)) {
                    if (!FieldValidator.stringNotNull(trip_id)) {
                        Intent intent = new Intent(this,
                                BackgroundLocationValidationService.class);
                        stopService(intent);
                    }
                }
            }
        } catch (JSONException ex) {

        }
    }

    @Override
    public void onErrorLoaded(String tag, String error) {

        Log.e("Error", tag);
        isDataSendToserver = false;
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
