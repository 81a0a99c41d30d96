/*
 * Runs a splash screen that requires location permission, a network connection and a device
 * location before the app is entered, then posts that location to a verify-location endpoint and
 * routes the user on the reply. onResume starts the flow. On newer platforms it first requests
 * ACCESS_FINE_LOCATION, and onRequestPermissionsResult and onActivityResult return to the same
 * connectivity check and getCurrentLocation after a permission prompt or a settings screen.
 * getCurrentLocation sends a verify request at once from GPSTracker coordinates, and it also
 * starts a one-shot SmartLocation fix and a 10-second CountDownTimer; apiNotCalledYet and
 * isRunning keep these from sending the request more than once. onResponseLoaded then opens the
 * commuter menu, the login screen or an update prompt, and otherwise loadLanteTix opens
 * HomeActivity after a delay.
 */
package com.lantetix.main.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.SendLocation;
import com.lantetix.main.rfhelper.gps.GPSTracker;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.location.LocationUtil;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.activities.SchoolCommuterMainMenuActivity;
import com.lantetix.main.storage.LanteTixStroage;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives request results through the ServerResponse callbacks onResponseLoaded and
 * onErrorLoaded, and location pushes through the SendLocation callback sendLOcation.
 */
public class FakeSplashActivity extends InstabugActivity implements ServerResponse,SendLocation {
    /**
     * Delay in milliseconds before loadLanteTix opens HomeActivity.
     */
    final int SPLASH_TIMEOUT = 5000;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private static final String TAG = FakeSplashActivity.class.getName();
    /**
     * Passed to requestPermissions; onRequestPermissionsResult handles every result without
     * comparing requestCode against it.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Holds "longitude,latitude", longitude first; for example longitude 77.5 and latitude 12.9
     * give "77.5,12.9". It stays empty until a location is read, and the timer's onTick does
     * nothing while it is empty.
     */
    String currentLngLatString = "";
    private ProgressDialog pd;
    private IntentFilter intentFilter;
    private boolean isConnectionHappenned;
    /**
     * onBackPressed closes the activity only while this is true. explain and the never-ask-again
     * branch set it true, and the granted or rationale paths reset it.
     */
    private boolean isDenied = false;
    private Context context;
    private static FakeSplashActivity ins;
    ImageView splashMain;
    ImageView splashImage;
    ImageView headerIcon;
    /**
     * While this is true, loadProgram dismisses pd on every 500 ms step of its wait loop.
     */
    private boolean progressStatus;
    int counter = 0;
    /**
     * Despite its name, this becomes true once verifyCurrentLocation has sent a request. The
     * one-fix callback, the timer's onTick and the Wi-Fi settings return call verify only while it
     * is false.
     */
    private boolean apiNotCalledYet = false;
    /**
     * Static, so it is shared across instances of this activity; startTimer creates and starts it,
     * and the lifecycle callbacks cancel it.
     */
    public static CountDownTimer countDownTimer;
    /**
     * Set true inside onTick rather than in startTimer, and reset only in onFinish, so a cancelled
     * timer still reads as running.
     */
    boolean isRunning = false;

    /**
     * Last location pushed through sendLOcation; the timer's onTick treats it as a usable fix only
     * when both coordinates are non-zero.
     */
    Location presentLocation;
    LocationUtil loc;
    /**
     * These provider flags are refreshed in onCreate and onResume, but only isAnyProviderAvailable
     * drives a decision, in onResume on API 23 and above.
     */
    Boolean locationServicesEnabled = false;
    Boolean isAnyProviderAvailable = false;
    Boolean isGpsAvailable = false;
    Boolean isNetworkAvailable = false;
    Boolean isPassiveAvailable = false;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult: app details settings,
     * location source settings and Wi-Fi settings, in that order.
     */
    private static final int REQUEST_APP_SETTINGS = 168;
    private static final int RE_PERMISSION = 122;
    private static final int REQUEST_APP_SETTINGS_GPS = 121;
    private static final int REQUEST_APP_SETTINGS_NET = 81;
    private DialogInterface dialog;

    /**
     * Binds the three splash image views and caches the application context that the SmartLocation
     * calls use. The provider flags read here are only logged, because onResume reads them again
     * before acting on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        splashMain = (ImageView) findViewById(R.id.splash_main);
        splashImage = (ImageView) findViewById(R.id.splash_program);
        headerIcon = (ImageView) findViewById(R.id.icon);
        context=getApplicationContext();

        locationServicesEnabled = SmartLocation.with(context).location().state().locationServicesEnabled();
        Log.e("locationServicesEnabled",": "+locationServicesEnabled);

        isAnyProviderAvailable = SmartLocation.with(context).location().state().isAnyProviderAvailable();
        Log.e("isAnyProviderAvailable",": "+isAnyProviderAvailable);

        isGpsAvailable = SmartLocation.with(context).location().state().isGpsAvailable();
        Log.e("isGpsAvailable",": "+isGpsAvailable);

        isNetworkAvailable = SmartLocation.with(context).location().state().isNetworkAvailable();
        Log.e("isNetworkAvailable",": "+isNetworkAvailable);

        isPassiveAvailable = SmartLocation.with(context).location().state().isPassiveAvailable();
        Log.e("isPassiveAvailable",": "+isPassiveAvailable);
    }

    /**
     * Every resume re-runs the entry checks, so returning from a dialog, a permission prompt or a
     * settings screen restarts the flow.
     */
    @Override
    protected void onResume() {
        super.onResume();
        locationServicesEnabled = SmartLocation.with(context).location().state().locationServicesEnabled();
        Log.e("locationServicesEnabled",": "+locationServicesEnabled);

        isAnyProviderAvailable = SmartLocation.with(context).location().state().isAnyProviderAvailable();
        Log.e("isAnyProviderAvailable",": "+isAnyProviderAvailable);

        isGpsAvailable = SmartLocation.with(context).location().state().isGpsAvailable();
        Log.e("isGpsAvailable",": "+isGpsAvailable);

        isNetworkAvailable = SmartLocation.with(context).location().state().isNetworkAvailable();
        Log.e("isNetworkAvailable",": "+isNetworkAvailable);

        isPassiveAvailable = SmartLocation.with(context).location().state().isPassiveAvailable();
        Log.e("isPassiveAvailable",": "+isPassiveAvailable);

        // API 23 and above grant permissions at runtime, so the fine-location check comes first
        // there. Older versions skip both the check and the provider test and go straight from
        // connectivity to getCurrentLocation.
        if(Build.VERSION.SDK_INT > 22)
        {
            // Returns false after launching the system prompt, so in that case the flow resumes in
            // onRequestPermissionsResult rather than here.
            if (checkAndRequestPermissions()) {
                if (!NetworkHelper.haveNetworkConnection(FakeSplashActivity.this)) {
                    String title = getResources().getString(R.string.error_network_internet_title);
                    String message = getResources().getString(R.string.error_app_internet_message);
                    showNoConnectionAlert(title, message);
                } else if(isAnyProviderAvailable) {
                        getCurrentLocation();
                } else {
                    CheckEnableGPS(FakeSplashActivity.this);
                }
            }
        }
        else
        {
                if (!NetworkHelper.haveNetworkConnection(FakeSplashActivity.this)) {
                    String title = getResources().getString(R.string.error_network_internet_title);
                    String message = getResources().getString(R.string.error_app_internet_message);
                    showNoConnectionAlert(title, message);
                } else {
                    getCurrentLocation();
                }
        }
    }

    /**
     * Posts currentLngLatString with an app version, a device tag and, for a logged-in user, their
     * email, phone and id. The reply arrives in onResponseLoaded or onErrorLoaded under the
     * request name "verifyLocation".
     */
    public void verifyCurrentLocation() {
        Log.e("veri", "verifyCurrentLocation");
            // Stops the fallback timer so it cannot send a second request while this one is
            // pending.
            if (isRunning) {
                countDownTimer.cancel();
            }
            // Marks the request as sent. onFinish and getCurrentLocation's direct call do not
            // check this flag.
            apiNotCalledYet = true;
            Map<String, String> requestMap = new HashMap<>();
            requestMap.put("location", currentLngLatString);
            requestMap.put("app_version", "4.2.0");
            requestMap.put("device", "droid");
            if (ProfileCompletenessChecker.isUserLogin(this)) {
                requestMap.put("user_email", ProfileCompletenessChecker.GetUserEmail(this));
                requestMap.put("user_phone", ProfileCompletenessChecker.GetUserPhone(this));
                requestMap.put("user_id", ProfileCompletenessChecker.GetUserId(this));
            }

            NetworkHelper networkHelper = new NetworkHelper(this, getBaseContext());
            String url = "https://203.0.113.10/v7/verify-location";
            networkHelper.getDataFromServer(this, url, LanteTixConstants.POST, requestMap, "verifyLocation");

    }

    /**
     * The isRunning guard skips cancel for a timer that has never ticked, which may still be null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isRunning)
            countDownTimer.cancel();

    }

    @Override
    protected void onPause() {
        super.onPause();

        if(isRunning)
            countDownTimer.cancel();
    }

    /**
     * Any request failure falls back to the default HomeActivity route after the splash delay.
     */
    @Override
    public void onErrorLoaded(String error, String requestName) {
        if(isRunning)
            countDownTimer.cancel();
        Log.e("Error", error);
        loadLanteTix();
    }

    /**
     * The reply drives the routing. A successful reply with needUpdate "no" and redirectTo
     * "programsf" opens the menu or login screen, any other redirectTo goes to HomeActivity, and
     * any needUpdate value other than "no" shows the update prompt.
     */
    @Override
    public void onResponseLoaded(String requestName, String rObj) {
        Log.e("response: ", rObj);
        try {
            // Parsing errors and missing "status", "needUpdate" or "redirectTo" keys all throw
            // JSONException and end in the catch below.
            JSONObject obj=new JSONObject(rObj);
            if(isRunning)
                countDownTimer.cancel();

                // The response is acted on only when status is success and needUpdate is present.
                // Otherwise nothing happens and the splash stays on screen. A JSONException falls
                // back to the default home flow.
                if (obj.getString("status").toLowerCase().contentEquals("success")
                        && obj.has("needUpdate")) {
                    // Compared case-sensitively, so "No" or "NO" counts as needing an update.
                    if(obj.getString("needUpdate").equals("no")) {
                        if (obj.getString("status").toLowerCase().contentEquals("success")) {
                            // Compared case-insensitively; for example "ProgramSF" matches, while
                            // "home" falls through to loadLanteTix.
                            if (obj.getString("redirectTo").toLowerCase().contentEquals("programsf")) {
                                Log.e(TAG, rObj);
                                // The raw response is stored before routing, so the login route,
                                // which passes no extras, still has the menu data in storage.
                                LanteTixStroage.setMenuList(rObj);
                                if (ProfileCompletenessChecker.isUserLogin(this)) {
                                    Intent intent = new Intent(this, SchoolCommuterMainMenuActivity.class);
                                    intent.putExtra("data", rObj);
                                    finish();
                                    if(isRunning)
                                        countDownTimer.cancel();
                                    startActivity(intent);
                                } else {
                                    Intent loginIntent = new Intent(this, UserLoginActivity.class);
                                    startActivity(loginIntent);
                                    finish();
                                }
                            } else {
                                loadLanteTix();
                            }
                        } else {
                            loadLanteTix();
                        }
                    }
                    else
                    {
                        // showAlert offers only a button that opens the store page and cannot be
                        // cancelled, so the user is not let into the app.
                        String message=getString(R.string.need_update_text);
                        showAlert("",message);
                    }
                }
        } catch (JSONException e) {
            Log.e(TAG, "verifyLocation response", e);
            loadLanteTix();
        }
    }

    /**
     * Waits on a background thread and then opens HomeActivity with accessStatus "lanteTix".
     */
    public void loadLanteTix(){
        //Display Splash Screen for 5 seconds

        Thread splashThread=new Thread(){
            int wait = 0;
            public void run() {
                try {
                    super.run();
                    // Sleeps in 300 ms steps until wait reaches SPLASH_TIMEOUT: 16 steps reach
                    // 4800, still under 5000, so a 17th runs and the real wait is about 5100 ms.
                    while(wait < SPLASH_TIMEOUT){
                        sleep(300);
                        wait += 300;
                    }
                }
                catch(Exception e){
                }
                finally {
                    // Runs in finally, so an interrupted sleep, whose exception is swallowed,
                    // still leads to HomeActivity.
                    Intent intent = new Intent(FakeSplashActivity.this,HomeActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("accessStatus", "lanteTix");
                    intent.putExtras(bundle);
                    FakeSplashActivity.this.finish();
                    // Both branches start the same intent; the running case also stops the
                    // fallback timer first.
                    if(isRunning) {
                        countDownTimer.cancel();
                        FakeSplashActivity.this.startActivity(intent);
                    }
                    else {
                        FakeSplashActivity.this.startActivity(intent);
                    }

                }
            };
        };
        splashThread.start();
    }

    /**
     * When splash passes FieldValidator.stringNotNull, the default splash image is swapped for the
     * program splash and icon is loaded into headerIcon. It then waits and opens HomeActivity with
     * the program id, icon and title as extras.
     */
    public void loadProgram(final String program_id, String splash,final String icon,final String title){

        //Display Splash Screen for 7 seconds
        if(FieldValidator.stringNotNull(splash)){
            splashMain.setVisibility(View.GONE);
            splashImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.LoadSplashImage(this, icon, headerIcon);
        }
        Thread splashThread=new Thread(){
            int wait = 0;
            public void run() {
                try {
                    super.run();
                    // Sleeps in 500 ms steps: 14 steps bring wait to exactly 7000, so the wait is
                    // about 7 seconds.
                    while(wait < 7000){
                        sleep(500);
                        wait += 500;
                        if(progressStatus) {
                            if(pd!=null)
                                pd.dismiss();
                        }
                    }
                } catch(Exception e){
                }
                finally {
                    Intent intent = new Intent(FakeSplashActivity.this,HomeActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("accessStatus", "program");
                    bundle.putString("program_id",program_id);
                    bundle.putString("icon",icon);
                    bundle.putString("title",title);
                    intent.putExtras(bundle);
                    FakeSplashActivity.this.finish();
                    FakeSplashActivity.this.startActivity(intent);
                }
            };
        };
        splashThread.start();
    }

    /**
     * Blocking dialog: Cancel finishes the activity. On API 23 and above, Settings opens Wi-Fi
     * settings for a result, so onActivityResult rechecks; below that it is a plain launch, and
     * only onResume rechecks on return.
     */
    private void showNoConnectionAlert(String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT > 22) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, REQUEST_APP_SETTINGS_NET);
                }
                else
                {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Needs GPSTracker to report that it can get a location; otherwise CheckEnableGPS handles the
     * missing provider and nothing is sent.
     */
    public void getCurrentLocation() {
        Log.e("getCurrentLocation", "getCurrentLocation");
        GPSTracker gps = new GPSTracker(FakeSplashActivity.this);
        if (!gps.canGetLocation()) {
            Log.e("GPS", "Failed to get current location");
            CheckEnableGPS(FakeSplashActivity.this);
        } else {

            // The one-fix callback builds its own "longitude,latitude" string and sends a verify
            // request when it fires only if none has been sent yet.
            SmartLocation.with(context).location(new LocationGooglePlayServicesWithFallbackProvider(this)).oneFix().start(new OnLocationUpdatedListener() {
                @Override
                public void onLocationUpdated(Location location) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    currentLngLatString = String.valueOf(longitude) + "," + String.valueOf(latitude);
                    Log.e("currentLngLatString", currentLngLatString);
                    if (!apiNotCalledYet)
                        verifyCurrentLocation();
                }
            });
            // The request is sent at once from GPSTracker's coordinates. If the one-fix result
            // arrives after this, apiNotCalledYet is already set and the callback only updates the
            // string.
            double latitude = gps.getLatitude();
            double longtitude = gps.getLongitude();

            String latitudeString = String.valueOf(latitude);
            String longitudeString = String.valueOf(longtitude);
            currentLngLatString = longitudeString + "," + latitudeString;
            verifyCurrentLocation();
            Log.e("currentLngLatString", currentLngLatString);

            // The timer starts only when it has not yet ticked, so a repeated resume does not
            // start a second countdown.
            if(loc != null)
            loc.connetLocationService(this);
            if (!isRunning)
                startTimer();

        }
    }
    /**
     * An empty LOCATION_PROVIDERS_ALLOWED value means no location provider is enabled. Otherwise a
     * GPSTracker is created and its coordinates are read, but the values are not kept.
     */
    private void CheckEnableGPS(final Context mContext){
        String provider = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if(!provider .equals("")){

            GPSTracker gps = new GPSTracker(FakeSplashActivity.this);
            gps.getLatitude();
            gps.getLongitude();

        }else{
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.error_app_gps_title);
            dialog.setMessage(R.string.error_app_gps_message);
            // Returning from location settings reaches onActivityResult with
            // REQUEST_APP_SETTINGS_GPS. Cancel only closes the dialog and leaves the splash on
            // screen.
            dialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent,REQUEST_APP_SETTINGS_GPS);
                }
            });
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.create().show();
        }
    }

    /**
     * Back is ignored unless the permission was permanently denied; then it closes the activity.
     */
    @Override
    public void onBackPressed() {
            if(isDenied) {
                super    .onBackPressed();
                finish();
            }
    }

    /**
     * Both buttons share one listener, which tells them apart through the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), okListener)
                .setNegativeButton(getResources().getString(R.string.cancel), okListener)
                .create()
                .show();
    }

    /**
     * Sets isDenied first so back can leave the activity while this dialog is open. Yes opens this
     * package's app details settings for a result; Cancel finishes the activity.
     */
    private void explain(String msg) {
        isDenied = true;
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
    dialog.setMessage(msg)
            .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.lantetix.main")));
                    startActivityForResult(intent,REQUEST_APP_SETTINGS);
                    dialog.dismiss();
                }
            })
            .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
    dialog.show();
}

    /**
     * Returns true only when fine location is already granted. Otherwise it requests it and
     * returns false, and the answer arrives in onRequestPermissionsResult.
     */
    private  boolean checkAndRequestPermissions() {
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * The map starts with fine location marked granted, so a result that omits it counts as
     * granted. A denial needs both the result and a live checkSelfPermission to say not granted.
     * An empty grantResults, as on an interrupted prompt, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,  String permissions[], int[] grantResults) {

        Map<String, Integer> perms = new HashMap<>();
        // Initial
        perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
        // Fill with results
        if (grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            // Check for ACCESS_FINE_LOCATION
        if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(FakeSplashActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED )
 {
                // Permission Denied

 if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    // A rationale is available after an ordinary denial. OK asks
                                    // again, which returns here, and Cancel finishes the activity.
                                    isDenied = false;
                        showDialogOK(getResources().getString(R.string.location_permission)
                                ,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                checkAndRequestPermissions();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                finish();
                                                break;
                                        }
                                    }
                                });
                        } else {
                            // No rationale after a denial means the user chose not to be asked
                            // again, so only the settings screen can grant it.
                            isDenied = true;

                            Log.e(TAG, "never ask again ");
                            explain(getResources().getString(R.string.location_app_setting));
                        }

} else {
                // All Permissions Granted
                isDenied = false;

                // Same connectivity gate as onResume, so a grant leads either to the Wi-Fi prompt
                // or to getCurrentLocation.
                if (!NetworkHelper.haveNetworkConnection(FakeSplashActivity.this)) {
                    String title = getResources().getString(R.string.error_network_internet_title);
                    String message = getResources().getString(R.string.error_app_internet_message);
                    showNoConnectionAlert(title, message);
                }
                else
                {
                    getCurrentLocation();
                }

 }
        }
    }

    /**
     * After app settings, the permission is checked again and a new prompt is raised if it is
     * still missing. After Wi-Fi or location settings, connectivity is rechecked 4000 ms after
     * returning.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_APP_SETTINGS) {
                if (checkAndRequestPermissions()) {
                    // carry on the normal flow, as the case of  permissions  granted.
                    if (!NetworkHelper.haveNetworkConnection(FakeSplashActivity.this)) {
                        String title = getResources().getString(R.string.error_network_internet_title);
                        String message = getResources().getString(R.string.error_app_internet_message);
                        showNoConnectionAlert(title, message);
                    } else {
                        isDenied = false;
                        getCurrentLocation();
                    }
                }

        } else if(requestCode == REQUEST_APP_SETTINGS_NET){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkHelper.haveNetworkConnection(FakeSplashActivity.this)) {
                        String title = getResources().getString(R.string.error_network_internet_title);
                        String message = getResources().getString(R.string.error_app_internet_message);
                        showNoConnectionAlert(title, message);
                    } else if (!apiNotCalledYet) {
                        getCurrentLocation();
                    }
                }
            }, 4000);
        }
        else if(requestCode == REQUEST_APP_SETTINGS_GPS){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkHelper.haveNetworkConnection(FakeSplashActivity.this)) {
                        String title = getResources().getString(R.string.error_network_internet_title);
                        String message = getResources().getString(R.string.error_app_internet_message);
                        showNoConnectionAlert(title, message);
                    } else {
                        getCurrentLocation();
                    }
                }
            }, 4000);
        }
        super.onActivityResult(requestCode, resultCode, data);
}

    /**
     * Not cancelable. OK opens the app's store page through ACTION_VIEW and leaves this activity
     * in place.
     */
    private void showAlert(String title, String message) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.lantetix.main&hl=en"));
                startActivity(intent);
            }
        });
        alertDialog.show();
    }
    /**
     * Not cancelable; OK finishes the activity.
     */
    private void showCloseAlert(String title, String message) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }


    /**
     * Only stores the pushed location for the timer's checks. The request itself still sends
     * currentLngLatString, not this location.
     */
    @Override
    public void sendLOcation(Location presentLocation) {
        Log.e("lat ",""+presentLocation.getLatitude());
        Log.e("lat "+counter,""+presentLocation.getLongitude());
        this.presentLocation = presentLocation;
    }

    /**
     * Counts down 10000 ms with a tick about every 2000 ms. A tick sends the request early once
     * presentLocation has non-zero coordinates and the string is non-empty; otherwise it asks loc,
     * if set, to reconnect.
     */
    private void startTimer() {

        if (!isRunning) {
            countDownTimer =  new CountDownTimer(10000, 2000) {
                public void onTick(long millisUntilFinished) {
                    isRunning = true;
                    Log.e("millisUntilFinished  "+millisUntilFinished,currentLngLatString);
                    if(!TextUtils.isEmpty(currentLngLatString))
                    {

                        if(presentLocation != null)
                        {
                            if(presentLocation.getLatitude() != 0.0 && presentLocation.getLongitude() != 0.0)
                            {
                                // Cancelling here also prevents onFinish, so the "0.0,0.0"
                                // fallback is not sent afterwards.
                                countDownTimer.cancel();
                                if(!apiNotCalledYet)
                                    verifyCurrentLocation();
                            }
                            else if(loc != null)
                            {
                                loc.connetLocationService(FakeSplashActivity.this);
                            }
                        }
                        else
                        {
                            if(loc != null)
                            {
                                 loc.connetLocationService(FakeSplashActivity.this);
                            }
                        }
                    }
                }

                public void onFinish() {
                    isRunning = false;
                    // No fix arrived in time: verify with a zero location
                    currentLngLatString = "0.0,0.0";
                    // Sends without checking apiNotCalledYet, so this fires even if another path
                    // has already sent a request.
                    verifyCurrentLocation();
                }
            }.start();
        }
    }
}
