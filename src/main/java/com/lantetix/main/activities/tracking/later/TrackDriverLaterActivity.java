/*
 * Rider-side screen that follows the driver assigned to a scheduled ride, from pickup to the end
 * of the trip. onCreate reads driver, fare and trip details from the JSON in the launching intent.
 * When the map is ready it draws the route and markers, and the rider's position is then sent
 * every four seconds over a socket.io connection; driver positions come back in the replies and in
 * "Track Driver" events. A "startTogether" event starts a wallet payment, either once the rider
 * confirms or when a one-minute timer runs out, over HTTP through NetworkHelper. A successful
 * payment reply leads to confirmTrip. The end, cancel and close paths each disconnect the socket,
 * remove the four listeners and stop the scheduler before finishing.
 */
package com.lantetix.main.activities.tracking.later;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.activities.rating.RatingActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.maphelper.MapHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.emitter.Emitter.Listener;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the location, Play services connection, map-ready and ServerResponse callbacks
 * itself, so every callback lands on this one instance and reads and writes the same fields,
 * partly from the socket and scheduler threads.
 */
public class TrackDriverLaterActivity extends InstabugActivity implements
		LocationListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, ServerResponse, OnMapReadyCallback {
	Context context;
	MapView mMapView;
	GoogleMap mGoogleMap;
	private GoogleApiClient mGoogleApiClient;
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
	private static final int REQUEST_APP_SETTINGS = 168;
	private static final int RESULT_Call_PHONE = 133;
	/**
	 * Parsed from the "acceptResponse" extra in onCreate; the driver fields below are copied out
	 * of it one key at a time.
	 */
	JSONObject connectedDriverInfo;
	String connectedTripInfo;
	String user_id;
	String access_token;
	String trackUserId;
	String driverName;
	String driverAge;
	String driverImage;
	String driverGender;
	String car_image;
    String driver_group_id;
    String rider_group_id;
	String vehicle_model;
	/**
	 * Raw JSON from the "acceptResponse" extra, parsed twice in onCreate: once for driver and fare
	 * fields and once for trip_id, polyline and phone.
	 */
	String response = "";
	/**
	 * These defaults survive only when the matching keys are never reached in onCreate;
	 * showDriverProfile reads them to decide whether to show a rating and which value to show.
	 */
	String review_status = "hide";
	String driver_rating = "0.00";
	String review_count;
	/**
	 * DrawMap and handleNewLocation split these "from" and "to" strings on the comma and read the
	 * first part as latitude, e.g. "10.5,20.25" becomes LatLng(10.5, 20.25).
	 */
	String latLngFromString;
	String longLatPick;
	String longLatEnd;
	String latLngToString;
	String driverPhone;
	private ProgressDialog pd;
	String route;
	/**
	 * Built in handleNewLocation as "longitude,latitude", the reverse of latLngFromString; it
	 * stays null until the first fix, and sendLocationToServer does nothing while it is null.
	 */
	String currentLatLngString;
	LatLng currentLatLng;
	ImageLoaderHelper imageload;
	LatLng driverCurrentLatLng;
	String ride_id;
	String trip_id;
	TextView titleTextView;
	String price;
	String rf_fee;
	String rider_currency;
	String driver_currency;
	String group_income;
	String group_status;
	String price_in_driver_currency;
    private LocationRequest mLocationRequest;

	private MapFragment mapView;
	Marker markerFrom = null;
	Marker driverMarker = null;
	Marker markerTo = null;
	Marker markerPick = null;
	/**
	 * One-shot camera flags used by the trackDriver listener: each is set on the first update that
	 * meets its condition and is never cleared, so each camera move happens once per screen.
	 */
	private boolean updatedZoomLevel = false;
	private boolean reachedNearDriver = false;
	private boolean reachedNearDropLocation = false;
	/**
	 * qpStatus is locked by the first qp_status or qp_distance_unit decision while qpChecked is 0;
	 * after that qpChecked is 1 and later replies cannot change it. When true, it suppresses the
	 * "connection established" and "reached" alerts.
	 */
	private boolean qpStatus = false;
    boolean mUpdatesRequested = false;
	/**
	 * showConnectionEstablishedMsg, firstShowConnectionEstablishedMsg and showDisconnectMessage
	 * together make the lost and established alerts alternate, instead of repeating on every
	 * socket reply.
	 */
	boolean showConnectionEstablishedMsg = false;
	boolean firstShowConnectionEstablishedMsg = true;
	boolean showDisconnectMessage = false;
	/**
	 * Set true only by a successful payment reply in onResponseLoaded. It stops the one-minute
	 * timer and the OK button from paying again, and makes showEndAlert return to HomeActivity
	 * instead of just finishing.
	 */
	boolean startTogetherConfirm = false;
    /**
     * Makes the dotted line from the rider's first location to the pickup point get drawn only
     * once, on the first location fix.
     */
    boolean isDrawnCurrentPick = false;
	/**
	 * Shared scratch values that DrawMap overwrites on every call; handleNewLocation and the
	 * trackDriver listener use locals of the same name instead.
	 */
	double latitude = 0.0;
	double longitude = 0.0;
	int qpChecked = 0;
	/**
	 * Counts "Not connected" replies from the Track Driver event; the lost-connection alert fires
	 * when it reaches 7.
	 */
	private int connectionLostCounter = 0;
	ScheduledExecutorService scheduler;
	/**
	 * Path prefix placed first in every socket request URL built here, e.g. "/v7/location?..." for
	 * the location upload.
	 */
	public String ApiDir = "v7";
	/**
	 * Set true on every tick that finds a network, and cleared when the offline alert is shown, so
	 * each loss of network shows one alert rather than one every four seconds.
	 */
	boolean showNetworkDisconnectionAlert = false;
	/**
	 * Set as soon as the confirmTrip reply arrives, whatever its status; from then on the
	 * scheduler stops showing offline alerts.
	 */
	boolean inRideStarted = false;
	View rootView;
	private Socket mySocket;
	String title;
	String message;
    /**
     * Sixty-second countdown started by the startTogether event; when it runs out without a
     * confirmed payment, the payment is sent without waiting for the rider.
     */
    CountDownTimer timeCounterForStartTrip;
    /**
     * Guards against a second payment POST while one is in flight. It is set just before the
     * request and cleared in both onResponseLoaded and onErrorLoaded.
     */
    private boolean paymentRequestPending = false;

	/**
	 * Creates the socket and the timer at construction, so both exist before onCreate registers
	 * listeners. A malformed server URL makes the activity fail to instantiate, because the
	 * URISyntaxException is rethrown unchecked.
	 */
	public TrackDriverLaterActivity() {
		try {
			mySocket = IO.socket(NetworkHelper.serverUrl("http://203.0.113.10"));
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}

        // 1 * (60 * 1000) = 60000 ms total with a 1000 ms tick; onTick does nothing, so only
        // onFinish matters.
        timeCounterForStartTrip = new CountDownTimer(1 * (60 * 1000), 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Runs only if no payment has succeeded yet. sendWalletPaymentRequest returns
                // false only when there is no network, and in that case the timer restarts for
                // another full minute; any true result, including a request already pending, ends
                // the countdown chain.
                if (startTogetherConfirm == false) {
                    if (!sendWalletPaymentRequest()) {
                        timeCounterForStartTrip.cancel();
                        timeCounterForStartTrip.start();
                    }
                }
            }
        };
	}
	
	/**
	 * Requires the launching intent to carry extras and an "acceptResponse" JSON string. The map
	 * is requested asynchronously, so all map drawing waits for onMapReady; socket listeners and
	 * the connection are set up here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_track_driver_layout);
		context = this.getApplicationContext();
        group_status = "";
		TextView nameText = (TextView) findViewById(R.id.nameTextView);
		TextView genderAgeText = (TextView) findViewById(R.id.genderAndAgeTextView);
		ImageView driverProfileImage = (ImageView) findViewById(R.id.driverProfileImage);
		titleTextView = (TextView) findViewById(R.id.titleText);
		this.imageload = new ImageLoaderHelper();
		Bundle extras = getIntent().getExtras();
		latLngToString = extras.getString("latLngToString");
		latLngFromString = extras.getString("latLngFromString");
		ride_id = extras.getString("ride_id");
		longLatPick = extras.getString("lngLatFromString");
		longLatEnd = extras.getString("lngLatToString");
        rider_group_id = extras.getString("rider_group_id");
		user_id = ProfileCompletenessChecker.GetUserId(this);
		access_token = ProfileCompletenessChecker.GetAccessToken(this);
		response = extras.getString("acceptResponse");

        // getMapAsync calls back into onMapReady on this instance. Retaining the fragment instance
        // keeps the same map fragment across configuration changes.
        mapView = (MapFragment) getFragmentManager().findFragmentById(R.id.mapSector);
        mapView.getMapAsync(this);
        mapView.setRetainInstance(true);

		// Each getString throws on a missing key, so one absent field stops the rest of this
		// block. For example, a missing "price" also leaves rf_fee, currencies, vehicle and rating
		// fields at their defaults or null. Only group_income is checked with has() first.
		try {
			connectedDriverInfo = new JSONObject(response);
			trackUserId = connectedDriverInfo.getString("driver_id");
			driverName = connectedDriverInfo.getString("driver_name");
			nameText.setText(driverName);
			driverAge = connectedDriverInfo.getString("driver_age_group");
			driverImage = connectedDriverInfo.getString("driver_photo");
			driverGender = connectedDriverInfo.getString("driver_gender");
			if(connectedDriverInfo.has("group_income")){
				group_income = connectedDriverInfo.getString("group_income");
			}
			price = connectedDriverInfo.getString("price");
			rf_fee = connectedDriverInfo.getString("rf_fee");
			price_in_driver_currency = connectedDriverInfo.getString("price_in_driver_currency");
            Log.e("priceindriver_currency", price_in_driver_currency);
			driver_currency = connectedDriverInfo.getString("driver_currency");
			vehicle_model = connectedDriverInfo.getString("vehicle_model");
			car_image = connectedDriverInfo.getString("car_image");
            // get(...).toString() accepts a number as well as a string; for example, a numeric 0
            // becomes "0", which sendWalletPaymentRequest treats as no group.
            group_status = connectedDriverInfo.get("group_status").toString();
            driver_group_id = connectedDriverInfo.getString("driver_group_id");
			// Takes the rider currency from the stored profile rather than the response,
			// upper-cased before it is sent with the payment.
			rider_currency = ProfileCompletenessChecker
					.GetCurrency(TrackDriverLaterActivity.this).toUpperCase();
			genderAgeText.setText(driverGender + " " + driverAge + " "
					+ getResources().getString(R.string.lebel_years_old));
			this.imageload.LoadImage(this, driverImage, driverProfileImage);
			review_status = connectedDriverInfo.get("drive_review_status")
					.toString();
			driver_rating = connectedDriverInfo.get("drive_rating").toString();
			review_count = connectedDriverInfo.get("drive_review_count")
					.toString();

		} catch (JSONException e) {
			Log.e("exception", e.toString());
		}

		// Parsed separately so that trip_id, the route polyline and the driver phone are still
		// read when the driver block above failed; a failure here is swallowed and leaves them
		// null.
		try {
			JSONObject object = new JSONObject(response);
			trip_id = object.getString("trip_id");
			route = object.getString("polyline");
			driverPhone = object.getString("driver_phone");
			connectedTripInfo = object.toString();
		} catch (JSONException e) {

		}
        // The offline prompt only offers Wi-Fi settings; setup continues either way, and the
        // socket will connect when it can.
        if (!NetworkHelper.haveNetworkConnection(context)) {
            title = getResources().getString(R.string.error_network_internet_title);
            message = getResources().getString(R.string.error_app_internet_message);
            showNoConnectionAlert(title, message);
        }

		// Single thread, so the repeating location uploads never overlap each other. It must exist
		// before stupMap calls runScheduledTask.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		initSocketTasks();
        // Initial request settings; onMapReady replaces this object with a 2 second interval
        // before any updates are requested.
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(1000);

	}



    /**
     * Called after onCreate and again after every onResume. When Play services are missing it
     * shows the error dialog but still calls stupMap. Otherwise it resets the location request,
     * builds the API client only once, and starts connecting; onConnected then calls stupMap a
     * second time with a connected client. Any exception from requesting updates before the
     * connection completes is absorbed by stupMap's catch.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
        if (status != ConnectionResult.SUCCESS) {
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
                    requestCode);
            dialog.show();

        } else {
            mLocationRequest=LocationRequest.create();
            mLocationRequest.setInterval(2000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(1000);
            mUpdatesRequested=false;
            // The null check keeps a single client across repeated onMapReady calls, so onDestroy
            // disconnects the only instance.
            if (mGoogleApiClient == null) {
                mGoogleApiClient=new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            }
            mGoogleApiClient.connect();


        }
        stupMap();

    }

	// For disabling custom Button.
	private void resetButton(final View v) {
		v.setEnabled(false);
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, 1000);
	}

	// Initiates all socket tasks
	public void initSocketTasks() {
		mySocket.on("Track Driver", trackDriver);
		mySocket.on("startTogether", startTogether);
		mySocket.on("endTrip", endTrip);
        mySocket.on("Cancel Drive", cancelDriveRequest);

		mySocket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
			}
		});

		mySocket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
			}
		});
		mySocket.connect();
	}

	
	/**
	 * Asks for the map again on each resume, so onMapReady runs again and reaches stupMap; each
	 * stupMap call that gets past the permission check schedules another repeating upload on the
	 * same scheduler.
	 */
	protected void onResume() {
		super.onResume();
		mapView.getMapAsync(this);
	}

	// Executes when activity is being destroyed.
	protected void onDestroy() {
		super.onDestroy();
		mySocket.disconnect();
		mySocket.off("Track Driver", trackDriver);
		mySocket.off("startTogether", startTogether);
		mySocket.off("endTrip", endTrip);
        mySocket.off("Cancel Drive", cancelDriveRequest);
		scheduler.shutdownNow();
        timeCounterForStartTrip.cancel();
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
	}

	// Calls when call_driver button is pressed.
	public void callDriver(View v) {
		resetButton(v);
		if (Build.VERSION.SDK_INT > 22) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + driverPhone));
				startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + driverPhone));
			startActivity(intent);
		}

	}

	// Checks if calling permision is allowed by the user.
	private boolean checkAndRequestPermissions() {
		int permissionCALLPhone = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE);
		List<String> listPermissionsNeeded = new ArrayList<>();
		if (permissionCALLPhone != PackageManager.PERMISSION_GRANTED) {
			listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this,
					listPermissionsNeeded.toArray(new String[listPermissionsNeeded
							.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
			return false;
		}
		return true;
	}

	/*****************************
	 * Location update to server *
	 *****************************/
	public void runScheduledTask() {
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (NetworkHelper.haveNetworkConnection(TrackDriverLaterActivity.this)) {
					Log.e("Network status: ", "Network available");
					showNetworkDisconnectionAlert = true;
					sendLocationToServer();
				} else if (showNetworkDisconnectionAlert && !inRideStarted) {
					Log.e("Network status: ", "Network unavailable");
					showNetworkDisconnectionAlert = false;
                    final String title = getResources().getString(R.string.error_network_internet_title);
                    final String message = getResources().getString(R.string.error_app_internet_message);
					// AlertDialog must be built on the main thread, so the alert is posted there
					// from the scheduler thread.
					runOnUiThread(new Runnable() {
						public void run() {
							showAlert(title, message);
						}
					});
				}
			}
		}, 0, 4, TimeUnit.SECONDS);
	}

	/************************************
	 * Sending location to server & tracking *
	 ************************************/
	public void sendLocationToServer() {
		Log.e("sendLocationToServer","called");
		if (FieldValidator.stringNotNull(currentLatLngString)) {
			String url = String.format(
					"/%s/location?location=%s&tracked_user_id=%s&sector=%s&user_id=%s&access_token=%s&current_index=%d&trip_id=%s&ride_id=%s&carrier=%s",
					ApiDir, currentLatLngString, trackUserId, "rider",
					user_id, access_token, -1, trip_id, ride_id, "android");
			JSONObject object = new JSONObject();
			try {
				object.put("url", url);

				// The ack runs on a socket thread and is moved to the main thread before it
				// touches the map. Only a body whose status is "success" is used: lat and long
				// arrive as strings and move the driver marker. A missing key drops the whole
				// reply silently.
				io.socket.client.Ack ack = new io.socket.client.Ack() {
					@Override
					public void call(Object... args) {
						runOnUiThread(new Runnable() {
							public void run() {
								JSONObject object = (JSONObject) args[0];
								try {
									JSONObject responseBody = object.getJSONObject("body");
									String status = responseBody.getString("status");
									if (status.toLowerCase().contentEquals("success")) {
										JSONObject trackDriverLocation = responseBody.getJSONObject("data");
										double drivingLatitude = Double.parseDouble(trackDriverLocation
												.getString("lat"));
										double drivingLongitude = Double.parseDouble(trackDriverLocation
												.getString("long"));
										// The first "yes" or "no" seen while qpChecked is 0 locks
										// qpStatus; any other value leaves it unchecked, so a
										// later reply can still decide it.
										String qpSt = trackDriverLocation
												.getString("qp_status");
										if ((qpSt.contentEquals("yes") || qpSt
												.contentEquals("yes")) && qpChecked == 0) {
											qpStatus = true;
											qpChecked = 1;
										}
										if ((qpSt.contentEquals("no") || qpSt
												.contentEquals("no")) && qpChecked == 0) {
											qpStatus = false;
											qpChecked = 1;
										}
										trackDriverLocation(drivingLatitude, drivingLongitude);
									}

								} catch (JSONException e) {
								}
							}
						});
					}
				};
				mySocket.emit("get", object, ack);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
	}

    /**
     * Stops silently, with no permission request, when neither fine nor coarse location is
     * granted; in that case it also skips runScheduledTask. Otherwise it requests fused updates,
     * configures map controls, clears the map and redraws the route and markers, then starts the
     * upload schedule.
     */
    public void stupMap() {
        try {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;

            }

            PendingResult<com.google.android.gms.common.api.Status> result = LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);


            mGoogleMap.setMyLocationEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            mGoogleMap.getUiSettings().setCompassEnabled(true);
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
            mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);

            // On failure with a resolution, the status prompts the user with request code 100; a
            // successful registration needs no action.
            result.setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>() {
                @Override
                public void onResult(com.google.android.gms.common.api.Status status) {
                    if (status.isSuccess()) {

                    } else {
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(TrackDriverLaterActivity.this, 100);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            });

            // clear() removes every marker and the polyline, including the driver marker and the
            // dotted pickup line. The held Marker references then point at removed markers, which
            // DrawMap and trackDriverLocation replace on their next call.
            mGoogleMap.clear();
            this.DrawPolyline(route, Color.BLUE);
            DrawMap(latLngFromString, 0);
            DrawMap(latLngToString, 1);
            // Type 2 places the pick-point marker at the same "from" coordinates as type 0.
            DrawMap(latLngFromString, 2);

            // Posted 100 ms later on the main thread, so the camera fit runs after this method and
            // the marker additions above have finished.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<Marker> markerList = new ArrayList<>();
                    markerList.add(markerFrom);
                    markerList.add(markerTo);
                    CameraUpdate(markerList, 60);
                }
            }, 100);



        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try block, so a drawing failure still starts uploads; only the
        // permission early return skips it.
        runScheduledTask();


	}
	/**************************************
	 * Set markers in google map screen * 
	 **************************************/
	public void DrawMap(String pos, int markerType) {
		try {
			String latLng[] = pos.split(",");
			latitude = Double.parseDouble(latLng[0]);
			longitude = Double.parseDouble(latLng[1]);

			MarkerOptions markerOptions = new MarkerOptions()
					.position(new LatLng(latitude, longitude)).title("")
					.draggable(false);
			if (markerType == 0) {
                if (markerFrom != null) markerFrom.remove();

				markerOptions.title(getString(R.string.map_from_location));
				markerOptions
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_map_marker_from_rider));
				markerFrom = mGoogleMap.addMarker(markerOptions);
			} else if (markerType == 1) {
                if (markerTo != null) markerTo.remove();

				markerOptions.title(getString(R.string.map_to_location));
				markerOptions
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_map_marker_to_rider));
				markerTo = mGoogleMap.addMarker(markerOptions);
			} else if (markerType == 2) {
                if (markerPick != null) markerPick.remove();

				markerOptions.title(getString(R.string.pick_point));
				markerOptions
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_map_marker_pick_rider));
				markerPick = mGoogleMap.addMarker(markerOptions);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/****************************************
	 * CameraUpdate on Google map fragment  *
	 ***************************************/
	public void CameraUpdate(List<Marker> markerList, int padding) {
		try {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			int markerListSize = markerList.size();
			for (int i = 0; i < markerListSize; i++) {
				builder.include(markerList.get(i).getPosition());
			}
			LatLngBounds bounds = builder.build();
			int height = getResources().getDisplayMetrics().widthPixels;
			int thirdWidth = Math.round(height / 3);
			int halfWidth = thirdWidth * 2;
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds,
					halfWidth, halfWidth, padding);
			mGoogleMap.animateCamera(cu);
		} catch (Exception e) {

		}
	}

	/*****************************************
	 * DrawPolyLine on Google map fragment  *
	 *****************************************/
	public void DrawPolyline(String encodedPolyline, int color) {
		List<LatLng> list = MapHelper.decode(encodedPolyline);
		MapHelper mapHelper = new MapHelper(mGoogleMap);
		mapHelper.drawPolyline(list, color);
	}


	/***************************************
	 *  Connection Failed *
	 **************************************/
	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	/***************************************
	 * Handling Connection To Google Api *
	 **************************************/
	@Override
	public void onConnected(Bundle dataBundle) {
        try {
            if (mGoogleMap == null || mGoogleApiClient == null)
                return;
            stupMap();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;

            }

            Location mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);

            if (mLastLocation == null) {
                LocationServices.FusedLocationApi
                        .requestLocationUpdates(mGoogleApiClient, mLocationRequest,
                                this);
            } else {
                handleNewLocation(mLastLocation);

            }
        }
        catch (Exception e)
        {

        }
	}


	@Override
	public void onConnectionSuspended(int flag) {

	}

    /****************************************
     *  Handling location chnaged *
     ***************************************/

    @Override
    public void onLocationChanged(Location location) {
        handleNewLocation(location);
    }

    /**
     * Records the rider's fix as "longitude,latitude" for the upload, e.g. lat 10.5 and lng 20.25
     * give "20.25,10.5". It moves the "from" marker to the rider's real position, so from here on
     * that marker follows the rider rather than the requested pickup.
     */
    public void handleNewLocation(Location location){
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        currentLatLngString = String.valueOf(longitude)+","+String.valueOf(latitude);
        currentLatLng = new LatLng(latitude,longitude);
        if (markerFrom != null) markerFrom.remove();

        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(getString(R.string.map_from_location))
                .draggable(false);
        markerOptions
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_map_marker_from_rider));
        markerFrom = mGoogleMap.addMarker(markerOptions);

        if(isDrawnCurrentPick == false){
            // Pickup is read from latLngFromString in lat,lng order; a blank first part leaves
            // both coordinates at 0.0 instead of being parsed.
            String latLng[] = latLngFromString.split(",");
            double pickupLat = 0.000000;
            if(FieldValidator.stringNotNull(latLng[0])){
                pickupLat = Double.parseDouble(latLng[0]);
            }
            double pickupLng = 0.000000;
            if(FieldValidator.stringNotNull(latLng[0])){
                pickupLng = Double.parseDouble(latLng[1]);
            }
            LatLng pickupLocation = new LatLng(pickupLat,pickupLng);
            MapHelper mapHelper = new MapHelper(mGoogleMap);
            mapHelper.drawDottedPolyline(currentLatLng,pickupLocation,Color.BLUE);
            isDrawnCurrentPick = true;
        }




    }
	/**************************************************
	 * Alert Dialog for missing network connection *
	 *************************************************/
	private void showNoConnectionAlert(String title, String message) {
		Log.e("showNoConnectionAlert: ", "in showNoConnectionAlert");
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				TrackDriverLaterActivity.this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setPositiveButton(
				getString(R.string.settings),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent settings = new Intent(
								Settings.ACTION_WIFI_SETTINGS);
						startActivity(settings);

					}
				});
		dialog.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**********************
	 * Back button Click *
	 *********************/
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		if (key == KeyEvent.KEYCODE_BACK) {
			showCloseAlert();
			return false;
		}
		return super.onKeyDown(key, event);
	}

	/************************
	 * Handle back button Click *
	 ***********************/
	public void OnBackButtonClick(View v) {
		showCloseAlert();
	}

	/****************************************
	 * Alert to cancel the ride on back button pressed *
	 ****************************************/
	private void showCloseAlert() {

		AlertDialog.Builder alert = new AlertDialog.Builder(
                TrackDriverLaterActivity.this);
		alert.setMessage(R.string.alert_ride_cancel);
		alert.setCancelable(false);
		alert.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mySocket.disconnect();
						mySocket.off("Track Driver", trackDriver);
						mySocket.off("startTogether", startTogether);
						mySocket.off("endTrip", endTrip);
                        mySocket.off("Cancel Drive", cancelDriveRequest);
						scheduler.shutdownNow();
						finish();

					}
				});
		alert.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.show();

	}

	/****************************************
	 * Alert with only OK button click action *
	 ***************************************/
	private void showAlert(String title, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
                TrackDriverLaterActivity.this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		dialog.show();
	}

    /*********************************************
     * Alert with OK button click and payment flow *
     *********************************************/
    private void showRideStartAlert(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                TrackDriverLaterActivity.this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetworkHelper
                                .haveNetworkConnection(TrackDriverLaterActivity.this.context)) {
                            String titleText = getResources().getString(
                                    R.string.error_network_internet_title);
                            String textMessage = getResources().getString(
                                    R.string.error_app_internet_message);
                            showNoConnectionAlert(titleText, textMessage);

                        } else {
                            timeCounterForStartTrip.cancel();
                            if (startTogetherConfirm == false) {
                                if (sendWalletPaymentRequest()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });
        dialog.show();
    }

	/****************************************************
	 * Alert dialog for permission granting for calling *
	 ***************************************************/
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Map<String, Integer> perms = new HashMap<>();
		perms.put(android.Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
		if (grantResults.length > 0) {
			// The for loop has no braces, so only the put repeats; the CALL_PHONE check below runs
			// once, after the loop.
			for (int i = 0; i < permissions.length; i++)
				perms.put(permissions[i], grantResults[i]);

				// Check for Call phone
				if (perms.get(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + driverPhone));
					startActivity(intent);
				} else {
					if (ActivityCompat
							.shouldShowRequestPermissionRationale(this,
									Manifest.permission.CALL_PHONE)) {
						// Denied but rationale allowed: OK asks again through
						// checkAndRequestPermissions and Cancel just closes the dialog; both
						// buttons share the one listener.
						showDialogOK(getPermissionName(android.Manifest.permission.CALL_PHONE)+" "+getResources().getString(R.string.single_permission),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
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
							// Denied with "don't ask again": only the app settings page can grant
							// it now, so explain offers to open that page.
							Log.e(TAG, "never ask again ");
						explain(getPermissionName(android.Manifest.permission.CALL_PHONE)+" "+getResources().getString(R.string.single_app_setting));
					}

				}

		}
	}

	// returns permission name
	private String getPermissionName(String string) {
		String[] perm=string.split("\\.");
		return perm[2];
	}

	// Alert with OK or Cancel button click
	private void showDialogOK(String message,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(
						getResources().getString(R.string.ok), okListener)
				.setNegativeButton(getResources().getString(R.string.cancel),
						okListener).create().show();
	}

	// Alert with Open Setting option
	private void explain(String msg) {
		android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(
				this);
		dialog.setMessage(msg)
				.setPositiveButton(
						getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Open setting page
								Intent intent = new Intent(
										Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.parse("package:com.lantetix.main"));
								startActivityForResult(intent,
										REQUEST_APP_SETTINGS);
								dialog.dismiss();
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		dialog.show();
	}
	
	/**********************************************************
	 * New realtime driver location tracking *
	 *********************************************************/
	public Listener trackDriver = new Listener() {
		@Override
		public void call(final Object... args) {
	        ((Activity) TrackDriverLaterActivity.this).runOnUiThread(new Runnable() { 
	        	@Override
				public void run() {
	                JSONObject onObject = (JSONObject) args[0];
					try {
						String connectionMessage = onObject
								.getString("response");
						if (connectionMessage.contentEquals("Not connected")) {

							// Example: seven "Not connected" replies in a row show one lost alert
							// on the seventh and reset the count. No further lost alert can appear
							// until a success reply clears showDisconnectMessage.
							connectionLostCounter++;
							if (connectionLostCounter == 7
									&& showDisconnectMessage == false) {

								showConnectionEstablishedMsg = false;
								firstShowConnectionEstablishedMsg = false;
								showDisconnectMessage = true;
								String title = getResources()
										.getString(
												R.string.alert_connection_lost_title);

								String message = getResources()
										.getString(
                                                R.string.alert_connection_lost_message_rider);
								showAlert(title, message);
								connectionLostCounter = 0;
							}
						} else if ((connectionMessage.toLowerCase())
								.contentEquals(("success"))
								&& (onObject.getString("is_hailed"))
										.contentEquals("1")) {
							try {
								double distance = Double.parseDouble(onObject
										.getString("distance"));
								// qp_distance_unit is parsed as an integer, so a decimal value
								// such as "0.5" throws NumberFormatException; the catch below then
								// skips this whole update, including the marker move.
								if (distance <= Integer.parseInt(onObject
										.getString("qp_distance_unit"))
										&& qpChecked == 0) {
									qpStatus = true;
									qpChecked = 1;
								}
								double latitude = Double.parseDouble(onObject
										.getString("lat"));
								double longitude = Double.parseDouble(onObject
										.getString("long"));
								DrawMap(latLngToString, 1);
								trackDriverLocation(
										latitude, longitude);
								// The first success after the screen opens only records the
								// connected state without an alert, because
								// firstShowConnectionEstablishedMsg is still true. Only after a
								// lost alert does the next success show the established alert, and
								// then only when qpStatus is false.
								if (showConnectionEstablishedMsg == false) {
									showConnectionEstablishedMsg = true;
									showDisconnectMessage = false;
									connectionLostCounter = 0; // a later loss is counted afresh
									if (firstShowConnectionEstablishedMsg == false) {
										String title = getResources()
												.getString(
														R.string.alert_connection_established_title);
										String message = getResources()
												.getString(
                                                        R.string.alert_connection_established_msg_rider);
										// Check for qpStatus
										if (qpStatus == false) {
											showAlert(title, message);
										}
									}
								}
			
								// First successful update: the driver marker was just placed by
								// trackDriverLocation, so the fit covers rider, destination and
								// driver.
								if (updatedZoomLevel == false) {
									updatedZoomLevel = true;
				
									List<Marker> markers = new ArrayList<Marker>();
									markers.add(markerFrom);
									markers.add(markerTo);
									markers.add(driverMarker);
									CameraUpdate(markers, 60);
								}
								// The checks below can all fire on the same update. For example, a
								// first update with distance 80 fits three markers, then fits
								// rider and driver for distance < 500, then again for distance <=
								// 100 and shows the reached alert. Each fires only once per
								// screen.
								if (distance < 500 && reachedNearDriver != true
										&& updatedZoomLevel == true) {
									reachedNearDriver = true;
									List<Marker> markers = new ArrayList<Marker>();
									markers.add(markerFrom);
									markers.add(driverMarker);
									CameraUpdate(markers, 100);
								}
								if (distance <= 100
										&& reachedNearDropLocation != true) {
									reachedNearDropLocation = true;
									List<Marker> markers = new ArrayList<Marker>();
									markers.add(markerFrom);
									markers.add(driverMarker);
									CameraUpdate(markers, 100);
									String titleText = getResources()
											.getString(
													R.string.alert_reached_endlocation_title_rider);
									String message = getResources()
											.getString(
                                                    R.string.alert_reached_endlocation_message_rider);
									// Check for qpStatus
									if (qpStatus == false) {
										showAlert(titleText, message);
									}
								}
							} catch (NumberFormatException nfe) {
								System.out.println("Could not parse " + nfe);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
	        	}
	        });
		}
	};
	
	/*********************************************************************
	 * New realtime driver drop location tracking on server in listener *
	 *********************************************************************/
	public Listener endTrip = new Listener() {
		@Override
		public void call(final Object... args) {
			((Activity) TrackDriverLaterActivity.this).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject tripEnded = (JSONObject) args[0];

					try {
						String tripEndedResponse = tripEnded.getString("response").toLowerCase();
						if (tripEndedResponse.contentEquals("success"))
						{
							String title = getResources().getString(
									R.string.alert_trip_ended_title);
							String message = tripEnded.getString("msg");
							showEndAlert(title, message);
						}

					} catch (JSONException e) {
					}
				}
            });
		}
	};

    /*********************************************************************
     * New realtime driver start_together location tracking on server in listener *
     *********************************************************************/
    public Listener startTogether = new Listener() {
        @Override
        public void call(final Object... args) {
            ((Activity) TrackDriverLaterActivity.this).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject tripStarted = (JSONObject) args[0];

                    try {
                        String tripEndedResponse = tripStarted.getString("response").toLowerCase();
                        if (tripEndedResponse.contentEquals("success"))
                        {
                            String title = getResources().getString(
                                    R.string.start_ride);
                            String message = getResources().getString(
                                    R.string.alert_start_ride_confirm);

                                String url = String.format(
                                        "/%s/send-acknowledge?tracked_user_id=%s&sector=%s&user_id=%s",
                                        ApiDir, trackUserId, "starttrip",
                                        user_id);
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("url", url);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                mySocket.emit("get", object);

                            timeCounterForStartTrip.start();
                            try {
                                if (Double.parseDouble(price)+Double.parseDouble(rf_fee) > 0) {
                                    showRideStartAlert(title, message);
                                } else {
                                    // The timer is stopped only if the request went out or was
                                    // already pending; when offline it keeps running and retries
                                    // when it finishes.
                                    if (sendWalletPaymentRequest()) {
                                        timeCounterForStartTrip.cancel();
                                    }
                                }
                            } catch (NumberFormatException nfe) {
                                // A price or fee that cannot be read as a number falls back to
                                // asking the rider.
                                showRideStartAlert(title, message);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    /*********************************************************************
     * New realtime driver cancel ride request listener *
     *********************************************************************/

    public Listener cancelDriveRequest = new Listener() {
        @Override
        public void call(final Object... args) {
            ((Activity) TrackDriverLaterActivity.this).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject response = (JSONObject) args[0];
                    Log.e("cancelRideRes: ", response.toString());
                    try {
                        String title = getResources().getString(R.string.alert);
                        String message = response.getString("message");
                        String rideId = response.getString("ride_id");
                        showDriveCancelAlert(title, message, rideId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }

    };

	/****************************
	 * Driver tracking on realtime socket listener callback *
	 ***************************/
	public void trackDriverLocation(double drivingLatitude, double drivingLongitude) {

	    driverCurrentLatLng = new LatLng(drivingLatitude, drivingLongitude);
        if (mGoogleMap == null) return;
        if (driverMarker != null) driverMarker.remove();

        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(drivingLatitude, drivingLongitude))
                .title(getString(R.string.pick_point))
                .draggable(false);
        markerOptions
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_map_marker_from));
        driverMarker = mGoogleMap.addMarker(markerOptions);

	}
	
	/****************************
	 * Trip end status alert dialog *
	 ***************************/
	private void showEndAlert(String title, String message) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(
                TrackDriverLaterActivity.this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mySocket.disconnect();
						mySocket.off("Track Driver", trackDriver);
						mySocket.off("startTogether", startTogether);
						mySocket.off("endTrip", endTrip);
                        mySocket.off("Cancel Drive", cancelDriveRequest);
						scheduler.shutdownNow();
						if (startTogetherConfirm == true) {
							finish();
							Intent activityIntent = new Intent(
                                    TrackDriverLaterActivity.this,
									HomeActivity.class);
							activityIntent
									.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							activityIntent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(activityIntent);

						} else {
                            finish();
                        }

					}
				});
		dialog.show();
	}
	
	/******************************
	 * Rating Pop up after trip completed *
	 *****************************/
	@SuppressWarnings("unused")
	private void showRatingPopUp() {
		Intent intent = new Intent(this, RatingActivity.class);
		Bundle extras = new Bundle();
		extras.putString("trip_id", trip_id);
		extras.putString("ride_id", ride_id);
		extras.putString("sector", "rider");
		intent.putExtras(extras);
		finish();
		startActivity(intent);

	}

	/*************************************************
	 * Server call to confirm the trip start *
	 ************************************************/
	public void confirmTrip() {
		String url = String
				.format("/%s/start-together?ride_id=%s&trip_id=%s&user_id=%s&access_token=%s&sector=%s&carrier=%s&current_location=%s",
						ApiDir, ride_id, trip_id, trackUserId,
						ProfileCompletenessChecker.GetAccessToken(this),
						"rideconfirm", "android",currentLatLngString);
		JSONObject object = new JSONObject();
		try {
			object.put("url", url);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		io.socket.client.Ack ack = new io.socket.client.Ack() {
			@Override
			public void call(Object... args) {
				runOnUiThread(new Runnable() {
					public void run() {
						JSONObject confirmTrip = (JSONObject) args[0];
						try {
							// Set before the status is checked, so even a failed confirmation
							// stops the scheduler's offline alerts.
							inRideStarted = true;
							JSONObject responseBody = confirmTrip
									.getJSONObject("body");
							String status = responseBody.getString("status");
							if (status.toLowerCase().contentEquals("success")) {

								List<Marker> markers = new ArrayList<Marker>();
								markers.add(markerFrom);
								markers.add(markerTo);
								markers.add(driverMarker);
								CameraUpdate(markers, 60);
							}
							titleTextView.setText(R.string.rider_destination);
						} catch (JSONException e) {
						}
					}
				});
			}
		};
		mySocket.emit("get", object, ack);
	}

	/************************************************************
	 * Handle server request to transfer amount from rider account to driver account *
	 ***********************************************************/
	public boolean sendWalletPaymentRequest() {
		if (paymentRequestPending) {
			return true;
		}

		if (!NetworkHelper.haveNetworkConnection(this.context)) {
			String title = getResources().getString(
					R.string.error_network_internet_title);
			String message = getResources().getString(
					R.string.error_app_internet_message);
			showNoConnectionAlert(title, message);
			return false;
		} else {

			pd = ProgressDialog.show(TrackDriverLaterActivity.this, getString(R.string.progress_please_wait),
                    getString(R.string.progress_loading));

			Map<String, String> params = new HashMap<>();
			params.put("user_id", user_id);
			params.put("access_token", access_token);
			params.put("rider_id", user_id);
			params.put("driver_id", trackUserId);
			params.put("amount", price);
			params.put("ride_id", ride_id);
			params.put("trip_id", trip_id);
			// group_income is added only when present; it exists only if the accept response
			// contained that key.
			if (FieldValidator.stringNotNull(group_income)) {
				params.put("group_income", group_income);
			}
            params.put("driver_group_id", driver_group_id);
            params.put("rider_group_id", rider_group_id);
			params.put("rf_fee", rf_fee);
			params.put("price_in_driver_currency", price_in_driver_currency);
			params.put("driver_currency", driver_currency);
			params.put("rider_currency", rider_currency);
			// group_status is omitted when it is "O", "0" or rejected by
			// FieldValidator.stringNotNull. For example, "0" is left out and "1" is sent.
			if(group_status.contentEquals("O") || group_status.contentEquals("0") || !FieldValidator.stringNotNull(group_status)) {
            } else {
                params.put("group_status", group_status);
            }
			// Set before the request starts, so any timer or button call made while it is in
			// flight returns true without posting again.
			paymentRequestPending = true;
			NetworkHelper network = new NetworkHelper(this,
                    TrackDriverLaterActivity.this.getBaseContext());
			network.getDataFromServer(TrackDriverLaterActivity.this.context,
					"http://203.0.113.10/v7/trip-payment",
					LanteTixConstants.POST, params, "Payment Confirm");
		}
		return true;
	}

	/**************************
	 * onResponse from router server *
	 *************************/
	@Override
	public void onResponseLoaded(String TAG, String response) {
		paymentRequestPending = false;
		if (pd != null)
			pd.dismiss();
		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status").toLowerCase();
			if (status.equals("success")) {
                startTogetherConfirm = true;
				confirmTrip();
			} else {
                title = getResources().getString(R.string.error);
                message = jsonObject.getString("message");
                showAlert(title, message);
			}
		} catch (JSONException jsonE) {

		}

	}

	/********************************
	 * onError from router server *
	 *******************************/
	@Override
	public void onErrorLoaded(String error, String Tag) {
		paymentRequestPending = false;
		if (pd != null){
			pd.dismiss();
		}
		String title;
		String message;
		Log.e("Error", error);
		if (error.contains("com.android.volley.NoConnectionError")
				&& (error.contains("Network is unreachable") || error.contains("Connection refused"))) {
			if (error.contains("Network is unreachable")) {
                title = getResources().getString(
                        R.string.error_network_internet_title);
                message = getResources().getString(
                        R.string.error_network_internet_message);
			} else {
                title = getResources().getString(R.string.error_remote_server_title);
                message = getResources().getString(R.string.error_remote_server_message);
			}
            if (Tag.contentEquals("Payment Confirm")) {
                showRetryAlert(title, message);
            } else {
                showAlert(title, message);
            }

		} else if (error.contains("com.android.volley.AuthFailureError")) {
            if (Tag.contentEquals("Payment Confirm")) {
                showRetryAlert(getResources().getString(R.string.Unauthorized), getResources()
                        .getString(R.string.Unauthorized_message));
            } else {
                showAlert(getResources().getString(R.string.Unauthorized), getResources()
                        .getString(R.string.Unauthorized_message));
            }
		} else {
            title = getResources().getString(
                    R.string.error_network_server_title);
            message = getResources().getString(
                    R.string.error_network_server_message);
            if (Tag.contentEquals("Payment Confirm")) {
                showRetryAlert(title, message);
            } else {
                showAlert(title, message);
            }
		}

	}

    /**
     * Non-cancelable with only a Retry button, so the rider can leave this dialog only by sending
     * the payment again. That is possible because onErrorLoaded cleared paymentRequestPending
     * first.
     */
    private void showRetryAlert(String title, String message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(TrackDriverLaterActivity.this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sendWalletPaymentRequest();
                    }
                });
        dialog.show();
    }

    /**
     * Shows the driver card. The rating appears only when review_status is exactly "show", with
     * the filled-star layer (index 2 of the RatingBar's LayerDrawable) tinted green. The car model
     * and image are always filled in; OK only closes the dialog.
     */
    public void showDriverProfile(View v) {
        resetButton(v);

        final Dialog dialog = new Dialog(TrackDriverLaterActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_flag_driver_short_profile_layout);
        TextView driverRatingLabel = (TextView) dialog
                .findViewById(R.id.ratingLabelText);
        RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        if (this.review_status != null
                && this.review_status.contentEquals("show")) {
            float driverRating = Float.parseFloat(this.driver_rating);
            if (ratingBar != null) {
                driverRatingLabel.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
                LayerDrawable stars = (LayerDrawable) ratingBar
                        .getProgressDrawable();
                stars.getDrawable(2).setColorFilter(
                        this.getResources().getColor(R.color.ride_flag_green),
                        PorterDuff.Mode.SRC_ATOP);
                ratingBar.setRating(driverRating);
            }
        }

        TextView carModelText = (TextView) dialog
                .findViewById(R.id.carModelText);
        carModelText.setText(vehicle_model);
        ImageView carImage = (ImageView) dialog.findViewById(R.id.carImage);
        this.imageload.LoadImage(this, car_image, carImage);

        Button okShortProfile = (Button) dialog.findViewById(R.id.okBtn);
        okShortProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /****************************
     * Drive cancel status alert dialog *
     ***************************/
    private void showDriveCancelAlert(String title, String message, final String rideId) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(TrackDriverLaterActivity.this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mySocket.disconnect();
                        mySocket.off("Track Driver", trackDriver);
                        mySocket.off("startTogether", startTogether);
                        mySocket.off("endTrip", endTrip);
                        mySocket.off("Cancel Drive", cancelDriveRequest);
                        scheduler.shutdownNow();
                        dialog.dismiss();
                        finish();
                        Intent activityIntent = new Intent(TrackDriverLaterActivity.this, HomeActivity.class);
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(activityIntent);
                    }
                });
        dialog.show();
    }
}
