/*
 * Records a commuter trip from incoming location fixes. A point is appended to the stored track
 * once the user has moved 50 metres or more from the last recorded point. When the user is within
 * 350 metres of the stored destination, or a stored finish point is, the whole track is posted to
 * the server. Trip id, destination, last point and track are kept in ProfileCompletenessChecker
 * storage between intents, while the sent and notified flags live on this instance. A success
 * reply raises one notification that opens the finish screen, clears the trip and stops the
 * service; an error or unparsable reply clears the sent flag so a later fix retries.
 */
package com.lantetix.main.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.lantetix.main.R;
import com.lantetix.main.activities.commuter.CommuterFinishedActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.NotificationID;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.maphelper.MapHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Description : This class is used for location updation, calculating distance and counters
//               dist = 350 meters, dist = 50 meter(check running distance),
//               and sends the track data to the server.
public class LocationUpdates extends IntentService implements ServerResponse {
    private String TAG = this.getClass().getSimpleName();
    Context context;
    private String trip_id;
    /**
     * Latest fix, rebuilt on every intent as (latitude, longitude) for the distance checks.
     */
    private LatLng currentLatLng;
    /**
     * Trip destination, parsed again on every intent from the stored "lat,lng" string.
     */
    private LatLng destinationLatLng;
    /**
     * Finish point read from storage; it is consulted only while the current fix is still more
     * than 350 metres from the destination.
     */
    private LatLng validLatLng;
    private int handleCount = 0;

    // Track data state
    private String locationString = "";
    /**
     * Raw stored destination string; sendDataToServer also passes it to setCommuterAlertTripID.
     */
    private String latLngToString = "";
    private String validLatLngString = "";


    /**
     * Guards sendNotification so that success replies raise at most one notification per instance.
     */
    private boolean isNotificationGenerated = false;
    /**
     * Once set, later fixes skip posting. onErrorLoaded and a reply that is not valid JSON clear
     * it again, but a reply with a non-success status leaves it set.
     */
    private boolean isDataSendToserver = false;

    /**
     * The name passed to IntentService names its worker thread, where onHandleIntent handles one
     * intent at a time.
     */
    public LocationUpdates() {
        super("Fused Location");
    }

    public LocationUpdates(String name) {
        super(name);
    }

    /**
     * Runs for every location intent. The counter point, trip id and track are read from storage
     * first, so each call continues from what the previous call persisted rather than from
     * instance fields.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        handleCount++;

        // Last recorded point in "lng,lat" form; empty until the first fix of a trip is recorded.
        String commuteCounterLoc = ProfileCompletenessChecker.getCommuteCounterLoc(this);
        trip_id = ProfileCompletenessChecker.getCommuterTripId(this);
        locationString = ProfileCompletenessChecker.getTrackData(this);

        // The fix comes from this extra key; a missing fix or a trip id rejected by stringNotNull
        // makes the call do nothing.
        Location location = (Location) intent.getParcelableExtra("com.google.android.location.LOCATION");

        if (location != null && FieldValidator.stringNotNull(trip_id)) {

            latLngToString = ProfileCompletenessChecker.getCommuterLatLngToString(this);
            // The destination is stored as "lat,lng", so index 0 is latitude; the string must hold
            // two comma-separated numbers or parsing throws.
            String currentLatLngString[] = latLngToString.split(",");

            // Get destination lat, lng
            Double dest_lat = Double.parseDouble(currentLatLngString[0]);
            Double dest_lng = Double.parseDouble(currentLatLngString[1]);

            destinationLatLng = new LatLng(dest_lat, dest_lng);

            // Get current lat, lng
            Double current_lng = location.getLongitude();
            Double current_lat = location.getLatitude();

            currentLatLng = new LatLng(current_lat, current_lng);

            // Points are written as "lng,lat", the reverse of the destination string; for example,
            // latitude 40.7 and longitude -74.0 give "-74.0,40.7".
            String latLngToStringCurrent = current_lng + "," + current_lat;

            // If counter val already set, then check diff distance between both
            if (FieldValidator.stringNotNull(commuteCounterLoc)) {

                double periodicDistance = 0;

                // The counter string uses the same "lng,lat" order, so index 1 is latitude and
                // index 0 is longitude.
                String commuteCounterLocSplit[] = commuteCounterLoc.split(",");

                Double dest_counter_lat = Double.parseDouble(commuteCounterLocSplit[1]);
                Double dest_counter_lng = Double.parseDouble(commuteCounterLocSplit[0]);

                LatLng CounterStringLatLng = new LatLng(dest_counter_lat, dest_counter_lng);

                // Distance in metres from the last recorded point. For example, 30 m adds nothing
                // and leaves the counter unchanged, while 60 m appends the point and moves the
                // counter to it.
                periodicDistance = MapHelper.getDistanceBetweenLatLongs_meters(CounterStringLatLng, currentLatLng);

                Log.e("periodicDistance", periodicDistance + "");

                // Check if distance is greater than threshold, then :
                if (periodicDistance >= 50.0) {

                    // Add it to locationString, and update counter val
                    locationString = locationString + "|" + latLngToStringCurrent;

                    ProfileCompletenessChecker.setCommuteCounterLoc(this, latLngToStringCurrent);
                }

            } else {
                // Else set the val for counter and Add it to locationString
                ProfileCompletenessChecker.setCommuteCounterLoc(this, latLngToStringCurrent);
                // On the first fix of a trip the point is recorded unconditionally and becomes the
                // baseline for the 50 metre check; if the stored track is empty, the result starts
                // with the separator, as in "|-74.0,40.7".
                locationString = locationString + "|" + latLngToStringCurrent;
            }

            // Saved on every call so the next intent extends the same track.
            ProfileCompletenessChecker.setTrackData(this, locationString);
            Log.e("TrackLocationString: ", locationString);

            if (!isDataSendToserver) {
                // If current distance is within 350 meters then send complete data to server
                if (MapHelper.getDistanceBetweenLatLongs_meters(destinationLatLng, currentLatLng) <= 350.0) {

                    // The final fix is appended once more after the track was saved above, so it
                    // reaches the server but not the stored track data.
                    ProfileCompletenessChecker.setCommuteCounterLoc(this, latLngToStringCurrent);
                    locationString = locationString + "|" + latLngToStringCurrent;

                    // Set before the request is made, so fixes handled after this point skip
                    // posting unless the flag is cleared again.
                    isDataSendToserver = true;
                    sendDataToServer(locationString);
                } else {

                    // Fallback: if the stored finish point lies within 350 metres of the
                    // destination, the track is posted even though the current fix is farther
                    // away, for example current fix 900 m out but finish point 200 m out.
                    validLatLngString = ProfileCompletenessChecker.getValidFinishLatLngToString(this);

                    if (FieldValidator.stringNotNull(validLatLngString)) {

                        // Get valid finish lat, lng
                        String finishLatLngString[] = validLatLngString.split(",");

                        // Same "lat,lng" order as the destination string.
                        Double vali_lat = Double.parseDouble(finishLatLngString[0]);
                        Double vali_lng = Double.parseDouble(finishLatLngString[1]);

                        validLatLng = new LatLng(vali_lat, vali_lng);

                        if (MapHelper.getDistanceBetweenLatLongs_meters(destinationLatLng, validLatLng) <= 350.0) {

                            ProfileCompletenessChecker.setCommuteCounterLoc(this, latLngToStringCurrent);
                            locationString = locationString + "|" + latLngToStringCurrent;

                            isDataSendToserver = true;
                            sendDataToServer(locationString);
                        }
                    }
                }
            }
        }
    }

    // Notify when within 350 meters
    private void sendNotification() {

        // Called only from onResponseLoaded after a success reply. It shows the trip-complete
        // notification, then clears the stored trip and stops the service, so later intents find
        // no trip id and do nothing.
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_push_notification_icon);

        // Image of status bar
        int image_logo = R.drawable.ic_push_notification_icon;

        // From API 22 onward the status-bar variant of the icon is used; older versions keep the
        // regular icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            image_logo = R.drawable.ic_stat_push_notification_icon;
        }


        // Open the finish screen for this trip
        Intent intent = new Intent(this, CommuterFinishedActivity.class);
        // Required because the activity is started from a service rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getString(R.string.challenge_completed);
        String message = "You are very close of your selected destination. Please open LanteTix App and confirm your location to finish this trip.";

        // Sending trip id via intent
        Bundle bundle = new Bundle();
        // The finish screen receives the trip id and a marker saying it was opened from this
        // notification.
        bundle.putString("commuter_trip_id", trip_id);
        bundle.putString("from", "notification");
        intent.putExtras(bundle);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras with the latest trip id.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder NotificationBuilder = new NotificationCompat.Builder(
                getApplicationContext());

        NotificationBuilder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis()).setSmallIcon(image_logo)
                .setColor(getResources().getColor(R.color.ride_flag_green))
                .setTicker("Commuter Challenge Notification")
                .setContentTitle("Commuter Challenge Notification")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message).setSound(notificationSound)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.RED, 3000, 3000).setContentIntent(pendingIntent)
                .setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
                .setContentInfo("Info");
        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationID.getID();
        // Fixed id 1234, so each new notification from here replaces the earlier one.
        notificationManager.notify(1234, NotificationBuilder.build());

        // Clear the current commuter trip info
        ProfileCompletenessChecker.removeCurrentCommuterTripInfo(this);

        // Stop this intent now.
        stopSelf();
    }

    /**
     * Posts the track for the current trip along with user, access token, program, group and
     * distance values read from storage. The reply comes back through onResponseLoaded or
     * onErrorLoaded with the tag "trackLocation".
     */
    private void sendDataToServer(String trackData) {

        // GET ALL THE REQUIRED PARAMETERS

        String commuter_trip_id = ProfileCompletenessChecker.getCommuterTripId(this);
        // Stores the trip id together with the destination string before the request is sent.
        ProfileCompletenessChecker.setCommuterAlertTripID(this, commuter_trip_id, latLngToString);

        String programId = ProfileCompletenessChecker.getProgramID(this);
        String userId = ProfileCompletenessChecker.GetUserId(this);
        String accessToken = ProfileCompletenessChecker.GetAccessToken(this);
        String group_id = ProfileCompletenessChecker.getCommuterGroupID(this);
        String group_status = "closed";

        // Status is "open" only when the group id equals "open" ignoring case; any other id, such
        // as "12", sends "closed".
        if (group_id.toLowerCase().contentEquals("open")) {
            group_status = "open";
        }

        String distance_in_meter = ProfileCompletenessChecker.getCommuterDistanceMeter(this);

        Map<String, String> params = new HashMap<>();

        params.put("user_id", userId);
        params.put("access_token", accessToken);
        params.put("program_trip_id", commuter_trip_id);
        params.put("group_status", group_status);
        params.put("group_id", group_id);
        params.put("track_location", trackData);
        params.put("trip_distance", distance_in_meter);
        params.put("program_id", programId);


        NetworkHelper networkHelper = new NetworkHelper(this, getBaseContext());
        networkHelper.getDataFromServer(LocationUpdates.this, "http://203.0.113.10/v7/insert-track-data",
                LanteTixConstants.POST, params, "trackLocation");
    }

    /**
     * Only a status equal to "success" in any letter case shows the notification. Any other status
     * leaves isDataSendToserver set, so this instance does not post again.
     */
    @Override
    public void onResponseLoaded(String tag, String response) {

        try {
            JSONObject obj = new JSONObject(response);

            if (obj.getString("status").toLowerCase().contentEquals("success")) {
                if (!isNotificationGenerated) {
                    isNotificationGenerated = true;
                    sendNotification();
                }
            }
        } catch (JSONException ex) {
            // A reply that is not JSON, or that lacks a status field, lands here; clearing the
            // flag lets the next fix post again.
            Log.e(TAG, "Invalid track data response", ex);
            isDataSendToserver = false;
        }
    }

    /**
     * On a network failure, clearing the flag lets the next location intent retry the post.
     */
    @Override
    public void onErrorLoaded(String tag, String error) {

        Log.e("Error", tag);
        isDataSendToserver = false;
    }
}
