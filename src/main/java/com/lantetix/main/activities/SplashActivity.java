/*
 * Runs a splash screen that finds the device location, sends it with app and user details to a
 * server check, and picks the next screen from the reply. On resume it checks the location
 * permission (API 23 and up) and connectivity, starts a 25-second fallback timer, registers for
 * LocationManager updates, and tries cached and one-shot fixes. Each location path writes
 * currentLngLatString and calls verifyCurrentLocation only while alreadyCalledAPI is still false.
 * onResponseLoaded or onErrorLoaded then opens another activity, shows an alert, or falls back to
 * a delayed move to HomeActivity. Permission, Wi-Fi and location-settings screens come back
 * through onRequestPermissionsResult and onActivityResult, which call getCurrentLocation again.
 */
package com.lantetix.main.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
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
import com.lantetix.main.school.coomuter.r.response.dto.menu.MenuListResponse;
import com.lantetix.main.storage.LanteTixStroage;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so LocationManager fixes reach onLocationChanged, ServerResponse so
 * the verify request's reply reaches onResponseLoaded or onErrorLoaded, and SendLocation so
 * sendLOcation can record a location in presentLocation.
 */
public class SplashActivity extends InstabugActivity implements LocationListener, ServerResponse, SendLocation {
    private static SplashActivity ins;
    LocationManager mLocationManager;
    private Context applicatonContext;
    /**
     * Set to the application context in onCreate; the SmartLocation state checks in onResume use
     * it, so those checks do not hold a reference to this activity.
     */
    private Context context;
    /**
     * Delay in milliseconds before loadLanteTix moves on; loadProgram waits this plus 2000.
     */
    final int SPLASH_TIMEOUT = 5000;
    /**
     * These five flags are refreshed from SmartLocation's provider state on every onResume and are
     * written to the log.
     */
    Boolean locationServicesEnabled = false;
    Boolean isAnyProviderAvailable = false;
    Boolean isGpsAvailable = false;
    Boolean isNetworkAvailable = false;
    Boolean isPassiveAvailable = false;

    /**
     * Request code that checkAndRequestPermissions passes with the fine-location request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private static final int RE_PERMISSION = 122;
    /**
     * Holds "longitude,latitude", with longitude first, and is sent as the "location" parameter.
     * For example, lat 37.77 and lng -122.42 give "-122.42,37.77". An empty string means no fix
     * yet; the fallback timers write "0.0,0.0".
     */
    String currentLngLatString = "";
    private static final String TAG = SplashActivity.class.getName();
    ImageView splashImage, splashMain, headerIcon;
    private DialogInterface dialog;
    /**
     * These request codes are matched in onActivityResult to tell apart returns from the
     * app-details, Wi-Fi and location-source settings screens.
     */
    private static final int REQUEST_APP_SETTINGS = 168;
    private static final int REQUEST_APP_SETTINGS_NET = 81;
    private static final int REQUEST_APP_SETTINGS_GPS = 121;
    private ProgressDialog pd;
    /**
     * isDenied lets the back button leave the splash (see onBackPressed). verifyCurrentLocation
     * sets apiNotCalledYet to true, and startTimer reads it before calling the verify request.
     * While progressStatus is true, loadProgram's wait loop dismisses pd.
     */
    private boolean isDenied = false, apiNotCalledYet = false, progressStatus = false;
    int counter = 0;
    boolean isRunning = false;
    /**
     * Only startTimer assigns it. Every cancel call in this class first checks isRunning, which
     * becomes true only inside this timer's onTick, so the field is set whenever one of those
     * calls cancels it.
     */
    public static CountDownTimer countDownTimer = null;
    LocationUtil loc;
    Location presentLocation;
    private boolean isConnectionHappenned;
    int secondsToRun = 180;
    private IntentFilter intentFilter;

    /**
     * verifyCurrentLocation sets this on entry and nothing clears it. Because the location
     * callbacks check it, a late fix or a second resume does not send the verify request again.
     */
    private boolean alreadyCalledAPI = false;
    /**
     * setTimer sets this and nothing clears it, so onResume starts the 25-second fallback at most
     * once per activity instance.
     */
    private boolean timerAlreadyRunning = false;

    /**
     * On any broadcast it only writes a log line, posted to the UI thread.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("get ", "new FCM ");
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so this stays ahead of the
        // layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When another activity already sits at the root of this task, the splash closes at once.
        // The return skips the layout and view lookups. Android then goes straight to onDestroy,
        // where the null check on mLocationManager covers this path.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        splashMain = (ImageView) findViewById(R.id.splash_main);
        splashImage = (ImageView) findViewById(R.id.splash_program);
        headerIcon = (ImageView) findViewById(R.id.icon);

        context = getApplicationContext();
        applicatonContext = this;

        // onDestroy removes this activity's updates from the same manager, so
        // requestLocationUpdate and getCurrentLocation use it only while the activity is alive.
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    /**
     * Fallback for when no fix arrives: 25 seconds after start, if currentLngLatString is still
     * empty and the activity is not finishing, it sends "0.0,0.0" so the splash does not wait
     * forever. onFinish runs on the main thread, like the location callbacks, so the
     * alreadyCalledAPI check is not raced.
     */
    private void setTimer() {
        timerAlreadyRunning = true;
        new CountDownTimer(25000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e("tick ", "" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                Log.e("CurrentLoc: ", currentLngLatString + " Time counter finish 90 sec: Splash activity not running: " + isFinishing());
                // If any location path has already filled the string, the timer does nothing,
                // because that path has already called verifyCurrentLocation (or is about to).
                if (currentLngLatString.equals("")) {
                    if (!SplashActivity.this.isFinishing()) {
                        currentLngLatString = "0.0,0.0";
                        if (!alreadyCalledAPI) {
                            verifyCurrentLocation();
                        }
                    }
                }
            }
        }.start();
    }


    @SuppressLint({"MissingPermission", "ResourceAsColor"})
    @Override
    protected void onResume() {
        // Runs on first start and again after each return from the permission dialog, a settings
        // screen or an alert, so the whole check sequence below repeats each time.
        super.onResume();
        locationServicesEnabled = SmartLocation.with(context).location().state().locationServicesEnabled();
        Log.e("locationServicesEnabled", ": " + locationServicesEnabled);
        isAnyProviderAvailable = SmartLocation.with(context).location().state().isAnyProviderAvailable();
        Log.e("isAnyProviderAvailable", ": " + isAnyProviderAvailable);
        isGpsAvailable = SmartLocation.with(context).location().state().isGpsAvailable();
        Log.e("isGpsAvailable", ": " + isGpsAvailable);
        isNetworkAvailable = SmartLocation.with(context).location().state().isNetworkAvailable();
        Log.e("isNetworkAvailable", ": " + isNetworkAvailable);
        isPassiveAvailable = SmartLocation.with(context).location().state().isPassiveAvailable();
        Log.e("isPassiveAvailable", ": " + isPassiveAvailable);

        Log.e("haveNetworkConnection", ": " + !NetworkHelper.haveNetworkConnection(SplashActivity.this));
        // Runtime permissions exist only from API 23; on older versions the permission was granted
        // at install, so that branch goes straight to the connectivity check.
        if (Build.VERSION.SDK_INT > 22) {
            // A false result means the system permission dialog has just been shown, so nothing
            // else runs here and onRequestPermissionsResult continues the flow.
            if (checkAndRequestPermissions()) {
                if (!NetworkHelper.haveNetworkConnection(SplashActivity.this)) {
                    String title = getResources().getString(R.string.error_network_internet_title);
                    String message = getResources().getString(R.string.error_app_internet_message);
                    showNoConnectionAlert(title, message);
                } else {
                    // The fallback timer starts before updates are requested, so it still fires if
                    // no provider ever reports.
                    if (!timerAlreadyRunning) {
                        setTimer();
                    }
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    }
                    requestLocationUpdate();
                }
            }
        } else {
            if (!NetworkHelper.haveNetworkConnection(SplashActivity.this)) {
                String title = getResources().getString(R.string.error_network_internet_title);
                String message = getResources().getString(R.string.error_app_internet_message);
                showNoConnectionAlert(title, message);
            } else {
                if (!timerAlreadyRunning) {
                    setTimer();
                }
                requestLocationUpdate();
            }
        }

    }

    /**
     * Registers this activity for updates from the network provider when it is enabled, otherwise
     * from GPS. A minimum time of 0 and a distance of 0 deliver the first fix as soon as possible,
     * and onLocationChanged unregisters after that first fix. It then calls getCurrentLocation to
     * try a fix that may already be available.
     */
    public void requestLocationUpdate() {
        boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }
        if (networkEnabled) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        } else {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }

        // this will only call verify api if location will found immediatly
        getCurrentLocation();
    }

    /**
     * Sets alreadyCalledAPI first, so any fix arriving afterwards only updates the string. It then
     * posts the location, a fixed app version and the device type, plus email, phone and id when a
     * user is logged in. The reply comes back tagged "verifyLocation".
     */
    public void verifyCurrentLocation() {
        Log.e("veri", "verifyCurrentLocation");
        alreadyCalledAPI = true;
        if (isRunning) {
            countDownTimer.cancel();
        }
        apiNotCalledYet = true;

        // Example body for a guest: location "-122.42,37.77", app_version, and device "droid",
        // with no user_* keys.
        Map<String, String> params = new HashMap<>();
        params.put("location", currentLngLatString);
        params.put("app_version", "4.9");
        params.put("device", "droid");
        if (ProfileCompletenessChecker.isUserLogin(this)) {
            params.put("user_email", ProfileCompletenessChecker.GetUserEmail(this));
            params.put("user_phone", ProfileCompletenessChecker.GetUserPhone(this));
            params.put("user_id", ProfileCompletenessChecker.GetUserId(this));
        }
        // The activity is passed as the callback target, so its ServerResponse methods receive the
        // reply or the error.
        NetworkHelper networkHelper = new NetworkHelper(SplashActivity.this, getBaseContext());
        networkHelper.getDataFromServer(SplashActivity.this, "http://203.0.113.1/v7/verify-location", LanteTixConstants.POST, params, "verifyLocation");
    }

    /**
     * Removing the updates stops LocationManager from calling this listener after the activity is
     * gone. mLocationManager is null when onCreate finished early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        if (isRunning) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (isRunning) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResponseLoaded(String requestTag, String response) {

        Log.e("response: ", response);
        try {
            JSONObject resObj = new JSONObject(response);
            if (isRunning) {
                countDownTimer.cancel();
            }
            // getString throws JSONException when a key is missing, which falls to the catch and
            // then home.
            if (resObj.getString("status").toLowerCase().contentEquals("success")) {

                if (resObj.has("needUpdate")) {
                    String isUpdateNeeded = resObj.getString("needUpdate");
                    if (isUpdateNeeded.equals("no")) {
                        if (resObj.getString("status").toLowerCase().contentEquals("success")) {
                            if (resObj.getString("redirectTo").toLowerCase().contentEquals("programsf")) {
                                Log.e(TAG, response);
                                // The raw reply is stored first and then read back for parsing, so
                                // the stored copy and the parsed one are the same text.
                                LanteTixStroage.setMenuList(response);
                                if (ProfileCompletenessChecker.isUserLogin(this)) {
                                    if (isRunning) {
                                        countDownTimer.cancel();
                                    }

                                    MenuListResponse getMenuList = new Gson().fromJson(LanteTixStroage.getMenuList(), MenuListResponse.class); //  read the stored response back from local storage
                                    if (getMenuList.getStatus().equals("success")) {
                                        // A missing showVanpool key parses to null, and the user
                                        // goes home just as with any value other than "yes".
                                        if (getMenuList.getShowVanpool() != null) {
                                            if (getMenuList.getShowVanpool().equals("yes")) {
                                                Intent schoolCommuter = new Intent(SplashActivity.this, SchoolCommuterMainMenuActivity.class);
                                                schoolCommuter.putExtra("data", response);
                                                // finish only marks the activity to close; the
                                                // object is still valid, so startActivity on the
                                                // next line still works.
                                                finish();
                                                startActivity(schoolCommuter);
                                            } else {
                                                loadLanteTix();
                                            }
                                        } else {
                                            loadLanteTix();
                                        }
                                    }
                                } else {
                                    // Guests with a valid reply are sent to log in, not home.
                                    startActivity(new Intent(SplashActivity.this, UserLoginActivity.class));
                                    finish();
                                }
                            } else {
                                loadLanteTix();
                            }
                        } else {
                            loadLanteTix();
                        }
                    } else {
                        // show alert and send to Play store
                        showUpdateAlert("", getString(R.string.need_update_text));
                    }
                }
            } else {
                // A non-success status shows the server's "message"; its OK button closes the
                // app's splash without moving on.
                showCloseAlert("Alert", resObj.getString("message"));
            }
        } catch (JSONException e) {
            // Malformed JSON or any missing key does not block the user; they still reach the home
            // screen after the splash delay.
            Log.e(TAG, "verifyLocation response parse error", e);
            loadLanteTix();
        }
    }

    @Override
    public void onErrorLoaded(String TAG, String response) {
        if (isRunning) {
            countDownTimer.cancel();
        }
        Log.e("Error", TAG);
        // For connection error
        loadLanteTix();
    }

    /**
     * A background thread sleeps in 300 ms steps until at least SPLASH_TIMEOUT has passed. With
     * 5000 ms that is 17 steps, or 5100 ms, since 16 steps reach only 4800. It then opens
     * HomeActivity with accessStatus "lanteTix".
     */
    public void loadLanteTix() {
        Thread timer = new Thread() {

            int wait = 0;
            @Override
            public void run() {
                try {
                    super.run();
                    while (wait < SPLASH_TIMEOUT) {
                        sleep(300);
                        wait += 300;
                    }

                } catch (Exception e) {
                    // interrupted: still move on to the home screen
                } finally {
                    // The navigation sits in finally, so an interrupted sleep still moves on to
                    // the home screen.
                    Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("accessStatus", "lanteTix");
                    i.putExtras(b);
                    finish();
                    //stop the timer in case this started faster than we had planned
                    if (isRunning) {
                        countDownTimer.cancel();
                    }
                    startActivity(i);
                }

            }
        };
        timer.start();
    }

    /**
     * When FieldValidator accepts imageUrl, the default splash image is hidden, the program image
     * view is shown, and the icon URL is loaded into headerIcon. After the wait it opens
     * HomeActivity with accessStatus "program" and the program id, icon and title.
     */
    public void loadProgram(final String program_id, String imageUrl, final String icon, final String title) {

        if (FieldValidator.stringNotNull(imageUrl)) {
            splashMain.setVisibility(View.GONE);
            splashImage.setVisibility(View.VISIBLE);
            ImageLoaderHelper.LoadSplashImage(this, icon, headerIcon);
        }

        Thread timer = new Thread() {
            int wait = 0;

            @Override
            public void run() {
                try {
                    super.run();
                    // The wait is SPLASH_TIMEOUT + 2000 = 7000 ms in 500 ms steps, 14 in total,
                    // and pd is dismissed on any step where progressStatus is true.
                    while (wait < SPLASH_TIMEOUT + 2000) {
                        sleep(500);
                        wait += 500;
                        if (progressStatus) {
                            if (pd != null)
                                pd.dismiss();

                        }
                    }

                } catch (Exception e) {
                    // interrupted: still move on to the home screen
                } finally {
                    Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                    Bundle b = new Bundle();
                    b.putString("accessStatus", "program");
                    b.putString("program_id", program_id);
                    b.putString("icon", icon);
                    b.putString("title", title);
                    i.putExtras(b);
                    finish();
                    startActivity(i);
                }
            }
        };
        timer.start();
    }

    /**
     * The dialog cannot be cancelled, so the user must either open Wi-Fi settings or close the
     * splash.
     */
    private void showNoConnectionAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // On API 23 and up the settings screen is opened for a result, and
                // onActivityResult checks again after 4 seconds. On older versions, coming back
                // goes through onResume, which repeats the connectivity check.
                if (Build.VERSION.SDK_INT > 22) {
                    Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivityForResult(i, REQUEST_APP_SETTINGS_NET);
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();

                        finish();
                    }
                });
        builder.show();

    }

    /**
     * With the GPS provider off, this only runs the provider check in CheckEnableGPS. Otherwise it
     * tries a cached fix: the last GPS fix when only GPS is on, and the last network fix in every
     * other case. A null fix simply waits. It then asks SmartLocation for one best-effort fix.
     * Every path that fills currentLngLatString calls verifyCurrentLocation only if it has not run
     * yet.
     */
    public void getCurrentLocation() {

        boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsEnabled) {
            Log.e("GPS", "Failed to get current location");
            CheckEnableGPS(this);
        } else {
            if (gpsEnabled && !networkEnabled) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without either location permission, the method returns before the
                    // SmartLocation request as well as before the cached fix.
                    return;
                }
                Location lastKnownLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (lastKnownLocation != null) {
                    Log.e("lastLocationGPS ", "" + lastKnownLocation.getLatitude() + " " + lastKnownLocation.getLongitude());
                    double lat2 = lastKnownLocation.getLatitude();
                    double lng2 = lastKnownLocation.getLongitude();
                    // Longitude comes first: lat 37.77 and lng -122.42 give "-122.42,37.77".
                    currentLngLatString = String.valueOf(lng2) + "," + String.valueOf(lat2);

                    Log.e("currentLngLatGPS", currentLngLatString);
                    if (!alreadyCalledAPI) {
                        verifyCurrentLocation();
                    }
                }
            } else {
                Location lastKnownLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                if (lastKnownLocation != null) {
                    Log.e("lastLocationNet ", "" + lastKnownLocation.getLatitude() + " " + lastKnownLocation.getLongitude());
                    double lat2 = lastKnownLocation.getLatitude();
                    double lng2 = lastKnownLocation.getLongitude();
                    currentLngLatString = String.valueOf(lng2) + "," + String.valueOf(lat2);
                    Log.e("currentLngLatNet", currentLngLatString);

                    if (!alreadyCalledAPI) {
                        verifyCurrentLocation();
                    }
                }
            }

            // oneFix stops SmartLocation after a single delivery. If that arrives after the verify
            // request was sent, it only overwrites currentLngLatString.
            SmartLocation.with(this).location()
                    .config(LocationParams.BEST_EFFORT)
                    .oneFix()
                    .start(new OnLocationUpdatedListener() {
                        @Override
                        public void onLocationUpdated(Location location) {
                            double lat2 = location.getLatitude();
                            double lng2 = location.getLongitude();
                            currentLngLatString = String.valueOf(lng2) + "," + String.valueOf(lat2);
                            Log.e("currentLngLatSmart", currentLngLatString);
                            if (!alreadyCalledAPI) {
                                verifyCurrentLocation();
                            }
                        }
                    });
        }
    }

    /**
     * Reads the secure setting that lists the allowed location providers. An empty string leads to
     * a dialog that cannot be dismissed and offers the location-source settings (the result
     * returns with REQUEST_APP_SETTINGS_GPS) or closing the splash. Any other value creates a
     * GPSTracker and reads its coordinates without storing them.
     */
    private void CheckEnableGPS(final Context act) {
        String allowedLocationProviders = Settings.Secure.getString(act.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        Log.e("Allowed Provider", allowedLocationProviders + "+-+");
        if (allowedLocationProviders.equals("")) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this);
            alertDialog.setTitle(R.string.error_app_gps_title);
            alertDialog.setMessage(R.string.error_app_gps_message);
            alertDialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, REQUEST_APP_SETTINGS_GPS);
                }
            });
            alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.setCancelable(false);
            AlertDialog alert = alertDialog.create();
            alert.show();

        } else {
            GPSTracker tracker = new GPSTracker(SplashActivity.this);
            tracker.getLatitude();
            tracker.getLongitude();
        }

    }

    /**
     * Back does nothing unless isDenied is true, so the user cannot leave the splash mid-flow;
     * only after explain has run does back close it.
     */
    @Override
    public void onBackPressed() {
        if (isDenied) {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Both buttons share okListener, which tells them apart by the which argument (BUTTON_POSITIVE
     * or BUTTON_NEGATIVE).
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), okListener)
                .setNegativeButton(getResources().getString(R.string.cancel), okListener)
                .create()
                .show();
    }

    // location permission was denied for good: offer to open the app settings
    private void explain(String msg) {
        // Set before the dialog is shown, so back works from here on.
        isDenied = true;
        final android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(SplashActivity.this);
        dialog.setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's app-details settings page for a result;
                        // onActivityResult then checks the permission again.
                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.lantetix.main"));
                        startActivityForResult(intent, REQUEST_APP_SETTINGS);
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

    // requests fine location if not granted yet; returns true when it is already granted
    private boolean checkAndRequestPermissions() {
        // Only ACCESS_FINE_LOCATION is checked. When it is missing, the request goes out with
        // REQUEST_ID_MULTIPLE_PERMISSIONS and the method returns false; the answer arrives in
        // onRequestPermissionsResult.
        int in = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (in != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Request for permissions
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The map is seeded with 0, which is PERMISSION_GRANTED, so get never returns null even if
        // the result arrays leave out fine location; the loop then overwrites it with the real
        // result.
        Map<String, Integer> perms = new HashMap<>();
        perms.put(Manifest.permission.ACCESS_FINE_LOCATION, 0);
        // An empty grantResults array means the request was interrupted, and nothing happens until
        // the next resume asks again.
        if (grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) perms.put(permissions[i], grantResults[i]);
            // Check for ACCESS_FINE_LOCATION
            if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // A true rationale means the user denied without choosing "don't ask again", so a
                // plain dialog explains why and can request again; Cancel closes the splash.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    isDenied = false;

                    showDialogOK(getResources().getString(R.string.location_permission), new DialogInterface.OnClickListener() {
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
                } else { // Permission Denied Permanently
                    // A false rationale after a denial means the system will no longer show the
                    // request dialog, so the only route left is the app settings page offered by
                    // explain.
                    isDenied = true;
                    Log.e(TAG, "never ask again ");
                    explain(getResources().getString(R.string.location_app_setting));
                }
            } else {
                // Granted: connectivity is checked again before looking for a location, the same
                // order onResume uses.
                isDenied = false;
                if (!NetworkHelper.haveNetworkConnection(SplashActivity.this)) {
                    String title = getResources().getString(R.string.error_network_internet_title);
                    String message = getResources().getString(R.string.error_app_internet_message);
                    showNoConnectionAlert(title, message);
                } else {
                    getCurrentLocation();
                }
            }
        }
    }

    /**
     * Handles returns from the screens this class opens for a result and sends each back into the
     * location flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (requestCode == REQUEST_APP_SETTINGS) {
            // If the user came back without granting, this shows the permission request again.
            if (checkAndRequestPermissions()) {
                if (!NetworkHelper.haveNetworkConnection(SplashActivity.this)) {
                    String title = getResources().getString(R.string.error_network_internet_title);
                    String message = getResources().getString(R.string.error_app_internet_message);
                    showNoConnectionAlert(title, message);
                } else {
                    isDenied = false;
                    getCurrentLocation();
                }
            }
        } else if (requestCode == REQUEST_APP_SETTINGS_NET) {
            // The 4-second delay gives a network turned on in settings time to connect before it
            // is checked; Handler() posts to the main thread's looper here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkHelper.haveNetworkConnection(SplashActivity.this)) {
                        String title = getResources().getString(R.string.error_network_internet_title);
                        String message = getResources().getString(R.string.error_app_internet_message);
                        showNoConnectionAlert(title, message);
                    } else {
                        getCurrentLocation();
                    }
                }
            }, 4000);
        } else if (requestCode == REQUEST_APP_SETTINGS_GPS) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkHelper.haveNetworkConnection(SplashActivity.this)) {
                        String title = getResources().getString(R.string.error_network_internet_title);
                        String message = getResources().getString(R.string.error_app_internet_message);
                        showNoConnectionAlert(title, message);
                    } else {
                        getCurrentLocation();
                    }
                }
            }, 4000);
        } else if (requestCode == 20001) {
            // Result code RESULT_OK goes straight to getCurrentLocation; any other result starts
            // another 25-second fallback timer so the splash still moves on without a fix.
            if (resultCode == Activity.RESULT_OK) {
                getCurrentLocation();
            }else {
                setTimer();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog cannot be cancelled; OK opens this app's store listing through ACTION_VIEW and
     * does not finish the splash.
     */
    private void showUpdateAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        final String appPackageName = "com.lantetix.main";
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri
                                .parse("https://play.google.com/store/apps/details?id="
                                        + appPackageName + "&hl=en"));
                        startActivity(intent);
                    }
                });

        builder.show();
    }

    /**
     * The Home button opens HomeActivity without the accessStatus extra that loadLanteTix and
     * loadProgram add, then closes the splash.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.home),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        builder.show();
    }

    /**
     * Only the message is set on the dialog; OK closes the splash.
     */
    private void showCloseAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.show();
    }


    /**
     * Stores the latest location in presentLocation, which startTimer's tick reads.
     */
    @Override
    public void sendLOcation(Location location) {
        Log.e("lat ", "" + location.getLatitude());
        Log.e("lat " + counter, "" + location.getLongitude());
        presentLocation = location;
    }

    /**
     * A 10-second timer that ticks every 2 seconds, with the first tick right after start. Once
     * currentLngLatString is non-empty and presentLocation has a non-zero latitude and longitude,
     * it cancels itself and calls the verify request if apiNotCalledYet is still false. Otherwise
     * it calls loc.connetLocationService. When it finishes it sends "0.0,0.0".
     */
    private void startTimer() {
        if (!isRunning) {
            countDownTimer = new CountDownTimer(10000, 2000) {
                public void onTick(long millisUntilFinished) {
                    // isRunning becomes true only on the first tick, so cancel calls made
                    // elsewhere before that tick are skipped.
                    isRunning = true;
                    Log.e("millisUntilFinished  " + millisUntilFinished, currentLngLatString);
                    if (!TextUtils.isEmpty(currentLngLatString)) {
                        if (presentLocation != null) {
                            if (presentLocation.getLatitude() != 0.0 && presentLocation.getLongitude() != 0.0) {
                                countDownTimer.cancel();
                                if (!apiNotCalledYet) {
                                    verifyCurrentLocation();
                                }
                            } else {
                                loc.connetLocationService(SplashActivity.this);
                            }
                        } else {
                            loc.connetLocationService(SplashActivity.this);
                        }
                    }
                }

                public void onFinish() {
                    isRunning = false;
                    currentLngLatString = "0.0,0.0";
                    verifyCurrentLocation();
                }
            }.start();

        }
    }


    /**
     * Takes the first fix from the provider chosen in requestLocationUpdate, then removes updates,
     * so later fixes are not delivered.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.e("mLocationListener: ", "LocationRequest on location change");
        if (location != null) {
            Log.e("Location received: ", location.toString());
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            currentLngLatString = String.valueOf(lng) + "," + String.valueOf(lat);
            Log.e("currentLngLatString", currentLngLatString);
            mLocationManager.removeUpdates(this);
            if (!alreadyCalledAPI) {
                verifyCurrentLocation();
            }

        } else {
            Log.e("mLocationListener: ", "Location found null");
        }
    }

    /**
     * These three methods are required by LocationListener and are left empty; each onResume runs
     * requestLocationUpdate again, which checks which providers are enabled.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Builds a high-accuracy request with a 2-second interval and a 1-second fastest interval, and
     * asks the settings API whether the device meets it. setAlwaysShow makes any resolution dialog
     * always appear. When a resolution is possible, it starts on the given activity with request
     * code 1000, and the result goes to that activity's onActivityResult. SUCCESS and
     * SETTINGS_CHANGE_UNAVAILABLE do nothing further.
     */
    public static void locationChecker(GoogleApiClient mGoogleApiClient, final Activity activity) {
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(2000);
        locationRequest.setFastestInterval(1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi
                        .checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result
                        .getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:

                        // All location settings are satisfied. The client can initialize location
                        // requests here.

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(activity, 1000);
                        } catch (IntentSender.SendIntentException e) {

                            // Ignore the error.

                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                        // Location settings are not satisfied. However, we have no way
                        // to fix the
                        // settings so we won't show the dialog.

                        break;
                }
            }
        });
    }


}
