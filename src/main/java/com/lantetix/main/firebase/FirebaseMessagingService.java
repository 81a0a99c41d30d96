/*
 * Receives Firebase Cloud Messaging pushes, converts the nested "data" object of each payload into
 * a Bundle of strings, and routes it by its "sector" value to a posted notification, a directly
 * started alert activity, or a started background service. onMessageReceived parses the payload,
 * hands the Bundle to showNotification, then broadcasts INTENT_FILTER. Each sector branch builds
 * two intents: notifyIntent for a notification tap and alertIntent for a direct launch or service
 * start. The branch's isDefault flag and shouldShowNotification's foreground and keyguard check
 * then pick which of the two is used. Three sectors start a service and go no further.
 */
package com.lantetix.main.firebase;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.rating.RatingActivity;
import com.lantetix.main.activities.ride.UpcomingRideDetailsActivity;
import com.lantetix.main.activities.searchlist.later.SearchDriversActivityLater;
import com.lantetix.main.activities.trip.UpcomingTripDetailsActivity;
import com.lantetix.main.activities.trip.UpcomingTripFlagListActivity;
import com.lantetix.main.activities.utils.AlertActivity;
import com.lantetix.main.rfhelper.NotificationID;
import com.lantetix.main.services.BackgroundLocationValidationService;
import com.lantetix.main.storage.LanteTixStroage;
import com.lantetix.main.vanpool.activity.VanpoolRiderHomeActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses the Firebase messaging service so that the library calls onMessageReceived for
 * incoming messages.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    PushNotification message;

    /**
     * Parses the message, shows it, then broadcasts. The broadcast runs whether or not parsing
     * succeeded, because the JSONException is caught before it.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The string form of the data map is parsed as JSON text. If that text is not valid JSON,
        // a JSONException is thrown and showNotification is skipped.
        String from = remoteMessage.getData().toString();
        try {
            JSONObject jsonObject = new JSONObject(from);
            String string = jsonObject.getJSONObject("data").toString();
            // getJSONObject throws if "data" is missing or is not an object. That case also lands
            // in the catch, so nothing is shown but the broadcast still goes out.
            JSONObject data = jsonObject.getJSONObject("data");
            showNotification(fromJson(data));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("fire 123654", e.toString());
        }

        // The broadcast has no extras, so receivers registered for this action learn only that a
        // message arrived.
        Intent i = new Intent(INTENT_FILTER);
        sendBroadcast(i);
    }

    /**
     * Action string of the broadcast sent at the end of onMessageReceived. It is public so that
     * receivers elsewhere can register for it.
     */
    public static final String INTENT_FILTER = "INTENT_FILTER";

    /**
     * Copies each top-level key of json into a Bundle as a string. getString turns numbers and
     * booleans into their text, so {"sector":"flag","trip_id":42} yields sector="flag" and
     * trip_id="42". If getString throws for a key, the key is still stored, with a null value.
     */
    public static Bundle fromJson(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator iter = json.keys();
        while (iter.hasNext()) {
            // keys() is iterated as a raw Iterator, so each key is cast to String before use.
            String key = (String) iter.next();
            String KeyValue = null;
            try {
                KeyValue = json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bundle.putString(key, KeyValue);
        }
        return bundle;
    }

    /**
     * All routing and posting sits inside one try. Any exception, from a missing system service to
     * a refused launch, is logged at the end and stops the steps after it.
     */
    private void showNotification(Bundle pushNotifications_data) {
        for (String key : pushNotifications_data.keySet()) {
            Log.e("push code ", key + " is a key in the bundle");
        }
        try {
            // The title comes from one fixed resource whatever the sector; only the body text
            // varies per message.
            String title = getResources().getString(R.string.flag_notification_title);

            // This is null when the payload has no "message" key. It is passed unchanged into the
            // notification text and the alert extras.
            String message = pushNotifications_data.getString("message");

            String sector = "NONE";
            // true when the notification opens notifyIntent; false when the alert is started directly
            boolean isDefault = true;
            Context context = getApplicationContext();
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_push_notification_icon);
            // API 22 and above use the status-bar style icon; older versions use the regular push
            // icon.
            int notificationIcon = Build.VERSION.SDK_INT >= 22 ? R.drawable.ic_stat_push_notification_icon : R.drawable.ic_push_notification_icon;


            // Built once before routing and shared by every path that posts. The vibrate pattern
            // alternates off and on times in milliseconds: wait 1000, buzz 1000, wait 1000, buzz
            // 1000, wait 1000. The lights blink red for 3000 ms on and 3000 ms off. PRIORITY_MAX
            // asks for a heads-up display before API 26. No channel is given here; setChannelId is
            // called later, on API 26+ paths only.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(notificationIcon)
                    .setColor(getResources().getColor(R.color.ride_flag_green))
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setSound(defaultSoundUri)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setLights(Color.RED, 3000, 3000)
                    .setTicker(getResources().getString(R.string.flag_notification_ticker))
                    .setContentText(message)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MAX);

            // Creates an Intent for the Activity
            Intent homeIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // Both intents start as the package's launch intent. A payload without "sector"
            // therefore opens the launcher activity when its notification is tapped.
            Intent alertIntent = homeIntent;
            Intent notifyIntent = homeIntent;
            // Every branch below assigns both notifyIntent and alertIntent, including the final
            // else, so neither keeps the launch intent once a sector is present.
            if (pushNotifications_data.containsKey("sector")) {
                sector = pushNotifications_data.getString("sector");
                Log.e("push_data123", pushNotifications_data.toString());
                Log.e("push_sector123", sector);
                // The literal "o" is passed on as trip_id or ride_id when the payload lacks that
                // key.
                String tripId = "o";
                String rideId = "o";
                if (pushNotifications_data.containsKey("trip_id")) {
                    tripId = pushNotifications_data.getString("trip_id");
                }
                if (pushNotifications_data.containsKey("ride_id")) {
                    rideId = pushNotifications_data.getString("ride_id");
                }
                // contentEquals is an exact, case-sensitive match, so "Flag" falls through to the
                // final else.
                if (sector.contentEquals("flag")) {
                    // Opens the flag list for the trip when tapped, carrying the trip and ride ids
                    // as extras.
                    notifyIntent = new Intent(this, UpcomingTripFlagListActivity.class);
                    Bundle b = new Bundle();
                    b.putString("trip_id", tripId);
                    b.putString("ride_id", rideId);
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), AlertActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the alert is started from a service
                    // or application context, not from an activity.
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("message", message);
                    alertIntent.putExtra("sector", "flag");
                    alertIntent.putExtra("trip_id", tripId);
                    alertIntent.putExtra("ride_id", rideId);
                    isDefault = true;

                } else if (sector.contentEquals("upcoming_trip")) {
                    notifyIntent = new Intent(this, UpcomingTripDetailsActivity.class);
                    Bundle b = new Bundle();
                    b.putString("trip_id", tripId);
                    b.putString("ride_id", rideId);
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), AlertActivity.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("message", message);
                    alertIntent.putExtra("sector", "upcoming_trip");
                    alertIntent.putExtra("trip_id", tripId);
                    alertIntent.putExtra("ride_id", rideId);
                    isDefault = true;
                } else if (sector.contentEquals("upcoming_ride")) {
                    // Only the ride id is meaningful here. trip_id is sent as an empty string to
                    // both the details screen and the alert.
                    notifyIntent = new Intent(this, UpcomingRideDetailsActivity.class);
                    Bundle b = new Bundle();

                    b.putString("ride_id", rideId);
                    b.putString("trip_id", "");
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), AlertActivity.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("message", message);
                    alertIntent.putExtra("sector", "upcoming_ride");
                    alertIntent.putExtra("trip_id", "");
                    alertIntent.putExtra("ride_id", rideId);
                    isDefault = true;
                } else if(sector.contentEquals("search_driver")) {
                    // Reads five more keys. Any that are absent come back as null and are
                    // forwarded as null extras.
                    String group_id = pushNotifications_data.getString("group_id");
                    String latLngToString = pushNotifications_data.getString("latLngDrop");
                    String latLngFromString = pushNotifications_data.getString("latLngPick");
                    String lngLatFromString = pushNotifications_data.getString("lngLatPick");
                    String lngLatToString = pushNotifications_data.getString("lngLatDrop");
                    notifyIntent = new Intent(this, SearchDriversActivityLater.class);
                    Bundle b = new Bundle();
                    b.putString("group_id", group_id);
                    b.putString("ride_id", rideId);
                    b.putString("latLngToString",latLngToString);
                    b.putString("latLngFromString", latLngFromString);
                    b.putString("lngLatFromString", lngLatFromString);
                    b.putString("lngLatToString", lngLatToString);
                    // currentLngLatString is always sent empty from this path, in both intents.
                    b.putString("currentLngLatString","");
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), AlertActivity.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("message", message);
                    alertIntent.putExtra("sector", "search_driver");
                    alertIntent.putExtra("group_id", group_id);
                    alertIntent.putExtra("ride_id", rideId);
                    alertIntent.putExtra("latLngToString",latLngToString);
                    alertIntent.putExtra("latLngFromString", latLngFromString);
                    alertIntent.putExtra("lngLatFromString", lngLatFromString);
                    alertIntent.putExtra("lngLatToString", lngLatToString);
                    alertIntent.putExtra("currentLngLatString","");
                    isDefault = true;
                } else if (sector.contentEquals("parking_token")) {
                    notifyIntent = new Intent(this, HomeActivity.class);
                    Bundle b = new Bundle();
                    // The message body is forwarded under the key "parkingTOken", with the sector
                    // renamed to "token".
                    b.putString("parkingTOken", message);
                    b.putString("sector", "token");
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), AlertActivity.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("message", message);
                    alertIntent.putExtra("sector", "token");
                    isDefault = false;

                } else if (sector.contentEquals("parking_token_ack")) {
                    String driver_id = pushNotifications_data.getString("driver_id");
                    String provider = pushNotifications_data.getString("provider");
                    notifyIntent = new Intent(this, HomeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("parkingTOken", message);
                    b.putString("trip_id", tripId);
                    b.putString("driver_id", driver_id);
                    b.putString("sector", "ack");
                    b.putString("provider", provider);
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), BackgroundLocationValidationService.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("message", message);
                    alertIntent.putExtra("trip_id", tripId);
                    alertIntent.putExtra("driver_id", driver_id);
                    alertIntent.putExtra("provider", provider);
                    alertIntent.putExtra("sector", "ack");
                    isDefault = false;
                    Log.e("message", message);
                    // From API 26, startForegroundService is used because apps in the background
                    // cannot start ordinary services there. The platform then requires the started
                    // service to call startForeground within its time limit.
                    if (Build.VERSION.SDK_INT >= 26) {
                        getApplication().startForegroundService(alertIntent);
                    } else
                        getApplication().startService(alertIntent);


                } else if (sector.contentEquals("parking_token_ack_sound")) {
                    String driver_id = pushNotifications_data.getString("driver_id");
                    String provider = pushNotifications_data.getString("provider");
                    notifyIntent = new Intent(this, HomeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("parkingTOken", message);
                    b.putString("trip_id", tripId);
                    b.putString("driver_id", driver_id);
                    b.putString("provider", provider);
                    b.putString("sector", "ack");
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), AlertActivity.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("message", message);
                    alertIntent.putExtra("trip_id", tripId);
                    alertIntent.putExtra("driver_id", driver_id);
                    alertIntent.putExtra("provider", provider);
                    alertIntent.putExtra("sector", "ack_sound");
                    isDefault = false;


                }
                else if (sector.contentEquals("vanpool_location")) {
                    // The payload key is "vanpool_instance_ID", with that exact capitalisation. A
                    // payload using another spelling gives null here.
                    String driver_id = pushNotifications_data.getString("driver_id");
                    String provider_id = pushNotifications_data.getString("provider_id");
                    String vanpool_Instance_Id = pushNotifications_data.getString("vanpool_instance_ID");
                    String api_end_point = pushNotifications_data.getString("api_end_point");
                    String location_id = pushNotifications_data.getString("location_id");

                    notifyIntent = new Intent(this, HomeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("parkingTOken", message);
                    b.putString("vanpool_instance_ID", vanpool_Instance_Id);
                    b.putString("driver_id", driver_id);
                    b.putString("location_id", location_id);
                    b.putString("api_end_point", api_end_point);
                    b.putString("sector", "vanpool_location");
                    b.putString("provider_id", provider_id);
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), BackgroundLocationValidationService.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("message", message);
                    alertIntent.putExtra("vanpool_instance_ID", vanpool_Instance_Id);
                    alertIntent.putExtra("driver_id", driver_id);
                    alertIntent.putExtra("provider_id", provider_id);
                    alertIntent.putExtra("location_id", location_id);
                    alertIntent.putExtra("api_end_point", api_end_point);
                    alertIntent.putExtra("sector", "vanpool_location");
                    isDefault = false;
                    Log.e("message", message);
                    if (Build.VERSION.SDK_INT >= 26) {
                        getApplication().startForegroundService(alertIntent);
                    } else
                        getApplication().startService(alertIntent);


                }

                else if (sector.contentEquals("rider_validation")) {
                    // Reads "type" in addition to the ids. Only the service intent receives
                    // location_id, provider_id and type; the unused home bundle gets just driver
                    // and trip.
                    String driver_id = pushNotifications_data.getString("driver_id");
                    String location_id = pushNotifications_data.getString("location_id");
                    String provider_id = pushNotifications_data.getString("provider_id");
                    String type = pushNotifications_data.getString("type");

                    notifyIntent = new Intent(this, HomeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("driver_id", driver_id);
                    b.putString("trip_id", tripId);
                    b.putString("sector", "rider_validation");
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), BackgroundLocationValidationService.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("driver_id", driver_id);
                    alertIntent.putExtra("trip_id", tripId);
                    alertIntent.putExtra("location_id", location_id);
                    alertIntent.putExtra("provider_id", provider_id);
                    alertIntent.putExtra("type", type);
                    alertIntent.putExtra("sector", "rider_validation");
                    isDefault = false;
                    Log.e("location_id", location_id);
                    if (Build.VERSION.SDK_INT >= 26) {
                        getApplication().startForegroundService(alertIntent);
                    } else
                        getApplication().startService(alertIntent);


                }
                else if (sector.contentEquals("rider_validation_sound")) {
                    String driver_id = pushNotifications_data.getString("driver_id");
                    String location_id = pushNotifications_data.getString("location_id");
                    String provider_id = pushNotifications_data.getString("provider_id");
                    String type = pushNotifications_data.getString("type");

                    notifyIntent = new Intent(this, HomeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("driver_id", driver_id);
                    b.putString("trip_id", tripId);
                    b.putString("sector", "rider_validation");
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), AlertActivity.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("driver_id", driver_id);
                    alertIntent.putExtra("trip_id", tripId);
                    alertIntent.putExtra("location_id", location_id);
                    alertIntent.putExtra("provider_id", provider_id);
                    alertIntent.putExtra("type", type);
                    alertIntent.putExtra("sector", "rider_validation_sound");
                    isDefault = false;


                }

                else if (sector.contentEquals("cc_unfinished")) {
                    // The message text travels as an extra to both HomeActivity and the alert,
                    // under the sector "cc_unfinished".
                    notifyIntent = new Intent(this, HomeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("message", message);
                    b.putString("sector", "cc_unfinished");
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), AlertActivity.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("message", message);
                    alertIntent.putExtra("sector", "cc_unfinished");
                    isDefault = false;


                } else  if(sector.contentEquals("refresh_rider"))
                {
                    // Stores the beacon id through the storage helper before any intent is built.
                    // This side effect happens even if a later step throws.
                    LanteTixStroage.setbeaconID(pushNotifications_data.getString("beacon_id"));
                    // The log tag is the received beacon id, and the message is the stored value
                    // followed by "*102".
                    Log.e(pushNotifications_data.getString("beacon_id"),LanteTixStroage.getbeaconID()+"*102");
                    notifyIntent=new Intent(this, VanpoolRiderHomeActivity.class);
                    Bundle b= new Bundle();
                    b.putString("message",message);
                    b.putString("sector","refresh_rider");
                    // vanpool_id is put as a direct extra before putExtras(b) merges in the
                    // bundle's message and sector.
                    notifyIntent.putExtra("vanpool_id",pushNotifications_data.getString("vanpool_id"));
                    notifyIntent.putExtras(b);
                    alertIntent= new Intent(getBaseContext(), AlertActivity.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("message",message);
                    alertIntent.putExtra("sector","refresh_rider");
                    alertIntent.putExtra("vanpool_id",pushNotifications_data.getString("vanpool_id"));
                    isDefault = true;
                } else  if(sector.contentEquals("review_user"))
                {
                    // Opens the rating screen with review sector "rider". The alert carries the
                    // same value under "review_sector", with its own sector "review_user".
                    notifyIntent = new Intent(this, RatingActivity.class);
                    Bundle b = new Bundle();
                    b.putString("trip_id", tripId);
                    b.putString("ride_id", rideId);
                    b.putString("sector", "rider");
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), AlertActivity.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("message", message);
                    alertIntent.putExtra("sector", "review_user");
                    alertIntent.putExtra("trip_id", tripId);
                    alertIntent.putExtra("ride_id", rideId);
                    alertIntent.putExtra("review_sector", "rider");
                    isDefault = true;
                } else {
                    // any other sector opens the upcoming ride details
                    notifyIntent = new Intent(this, UpcomingRideDetailsActivity.class);
                    Bundle b = new Bundle();
                    b.putString("trip_id", tripId);
                    b.putString("ride_id", rideId);
                    notifyIntent.putExtras(b);
                    alertIntent = new Intent(getBaseContext(), AlertActivity.class);
                    alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.putExtra("message", message);
                    alertIntent.putExtra("sector", "upcoming_ride");
                    alertIntent.putExtra("trip_id", tripId);
                    alertIntent.putExtra("ride_id", rideId);
                    isDefault = true;
                }
            }
            // The three service-starting sectors stop here. Every other sector, and the "NONE"
            // case, continues.
            if(!"rider_validation".contentEquals(sector) && !"parking_token_ack".contentEquals(sector) && !"vanpool_location".contentEquals(sector)) {
                if (shouldShowNotification(context) || !pushNotifications_data.containsKey("sector") || "parking_token".contentEquals(pushNotifications_data.getString("sector")) || "parking_token_ack_sound".contentEquals(pushNotifications_data.getString("sector"))) {
                    if (isDefault) {
                        // The id is used both as the notification id and as the PendingIntent
                        // request code. Notifications with different ids therefore keep separate
                        // PendingIntents. With an equal request code and a matching intent,
                        // FLAG_UPDATE_CURRENT would replace the earlier extras.
                        int mNotificationId = NotificationID.getID();
                        NotificationManager mNotifyMgr =
                                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                        // On API 26 and above a notification without a channel is not shown. The
                        // channel is created before each notify; re-creating it with the same id
                        // keeps the importance it already had.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (mNotifyMgr != null) {
                                CharSequence name = "LanteTix";
                                int importance = NotificationManager.IMPORTANCE_HIGH;
                                NotificationChannel mChannel = new NotificationChannel("LanteTix", name, importance);
                                mBuilder.setChannelId("LanteTix");

                                PendingIntent resultPendingIntent = PendingIntent.getActivity(this,mNotificationId,notifyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                                mBuilder.setContentIntent(resultPendingIntent);
                                mNotifyMgr.createNotificationChannel(mChannel);
                                mNotifyMgr.notify(mNotificationId, mBuilder.build());
                            }
                        } else {

                            // Notify the notification manager with the notification object you created
                            if (mNotifyMgr != null) {
                                // Before API 26, CLEAR_TOP removes activities above an existing
                                // instance of the target when the notification is tapped.
                                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                PendingIntent resultPendingIntent = PendingIntent.getActivity(this,mNotificationId,notifyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                                mBuilder.setContentIntent(resultPendingIntent);
                                mNotifyMgr.notify(mNotificationId, mBuilder.build());
                            }
                        }
                    } else {

                        // The alert is shown immediately. The notification posted below then
                        // reopens the same alertIntent when tapped, not notifyIntent.
                        getApplication().startActivity(alertIntent);
                        int mNotificationId = NotificationID.getID();
                        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // alertIntent already carries FLAG_ACTIVITY_NEW_TASK from its branch,
                        // which a PendingIntent started outside an activity needs.
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,mNotificationId,alertIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(resultPendingIntent);
                        NotificationManager mNotifyMgr =
                                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Creates the same channel id that the default path uses, so both
                            // paths post to one channel.
                            mNotifyMgr.createNotificationChannel(new NotificationChannel("LanteTix", "LanteTix", NotificationManager.IMPORTANCE_HIGH));
                            mBuilder.setChannelId("LanteTix");
                        }
                        mNotifyMgr.notify(mNotificationId, mBuilder.build());

                    }
                } else {
                    // Reached only when the app is foreground and unlocked and the sector is not
                    // forced to post. The alert activity replaces any notification.
                    getApplication().startActivity(alertIntent);
                }
            }
        } catch (Exception ex) {

            // Only the exception text is logged; the message is dropped without a retry.
            Log.e("gcm exception", ex.toString());
        }
    }

    /**
     * True only when the process is foreground or visible and its name equals "com.lantetix.main",
     * compared ignoring case.
     */
    private boolean isApplicationRunning() {
        // getMyMemoryState fills this object with the calling process's importance and name.
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        //True if my application is in foreground or visible
        return (myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) &&
                myProcess.processName.equalsIgnoreCase("com.lantetix.main");
    }


    /**
     * Returns true when the process importance is anything other than IMPORTANCE_FOREGROUND, so a
     * merely visible process counts as background here, unlike in isApplicationRunning. When the
     * process is foreground, it returns true only while the keyguard restricts input.
     */
    static boolean shouldShowNotification(Context context) {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        if (myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
            return true; //Application not in foreground so we need to display the notifications
        else {
            //We need to check the keyguard state otherwise the Alerts pop up the screen
            //if the Application is foreground
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (km.inKeyguardRestrictedInputMode()) {
                return true; //the device is currently locked we need to display the notification
            } else {
                //we can update the UI in our code
                return false;
            }
        }
    }

}
