/*
 * Shows the details of one upcoming ride and lets the user act on it. onCreate reads ride_id,
 * trip_id and a map from the launching intent, looks up the views and resolves the stored
 * credentials. Each onResume asks for the map, and onMapReady posts the ride-details request.
 * onResponseLoaded fills the labels, stores the pick and drop coordinates in several string
 * orders, and records the driver phone and trip status; it then places the markers. The single
 * action button then opens tracking, opens a driver search or starts an SMS, and the cancel path
 * confirms and posts delete-ride, whose reply comes back through the same callback.
 */
package com.lantetix.main.activities.ride;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.activities.searchlist.later.SearchDriversActivityLater;
import com.lantetix.main.activities.tracking.later.TrackDriverLaterActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.gps.GPSTracker;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingRideDetailsActivity extends InstabugActivity
    implements ServerResponse, OnMapReadyCallback {
  /**
   * Labels filled from the details reply; form shows the pick location and to shows the drop
   * location.
   */
  TextView date, to, form, name, seat, rate, price, group;

  MapView mMapView;
  GoogleMap mGoogleMap;
  /**
   * driver_mobile holds the string "o" until a reply carrying tripInfo replaces it with the
   * driver's phone, and callOrSearchDriver tests that value to choose between searching and
   * texting.
   */
  String ride_id, trip_id, driver_mobile;
  private ProgressDialog pd;
  /**
   * Device position as "longitude,latitude", set by getCurrentLocation; it stays empty when no
   * location could be read.
   */
  String currentLngLatString = "";
  private MapFragment mapView;
  private LatLng formLatLng, toLatLng;
  private Context context;
  private String user_id, access_token;
  ImageLoaderHelper imageload;
  ImageView rider_pic, search_icon;
  /**
   * The latLng strings come from tripInfo start and end points as lat,lng, while the lngLat
   * strings hold the pick and drop points as lng,lat.
   */
  private String latLngFromString;
  private String lngLatFromString;
  private String latLngToString;
  private String lngLatToString;
  /**
   * Raw tripInfo JSON, handed to the tracking screen as acceptResponse.
   */
  private String trip_response;
  private RelativeLayout callOrSearchDriverLay;
  private HashMap<String, String> storeDataTrips;
  Button searchOrcall;
  /**
   * Becomes true only when tripInfo reports later_trip_status "3"; nothing but onCreate sets it
   * back to false.
   */
  boolean goOnline;
  private String rider_group_id = "";
  /**
   * "lat,lng" text built from the raw JSON values of pick_location (strTolatLng uses
   * drop_location), without going through a double.
   */
  private String strFromlatLng;
  private String strTolatLng;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.activity_upcoming_ride_details);
    goOnline = false;
    imageload = new ImageLoaderHelper();
    // Runs before the views are looked up and may raise the GPS settings dialog.
    getCurrentLocation();

    name = (TextView) findViewById(R.id.name);
    date = (TextView) findViewById(R.id.date);
    form = (TextView) findViewById(R.id.from);
    to = (TextView) findViewById(R.id.drop);
    rate = (TextView) findViewById(R.id.rate);
    seat = (TextView) findViewById(R.id.seats);
    price = (TextView) findViewById(R.id.price);
    group = (TextView) findViewById(R.id.group);
    search_icon = (ImageView) findViewById(R.id.flagIcon);
    rider_pic = (ImageView) findViewById(R.id.userProfileImage);

    searchOrcall = (Button) findViewById(R.id.callOrSearchDriver);
    // Initialize map
    mapView = ((MapFragment) getFragmentManager().findFragmentById(R.id.mapSector));
    // Keeps the map fragment instance across configuration changes.
    mapView.setRetainInstance(true);

    callOrSearchDriverLay = (RelativeLayout) findViewById(R.id.callOrSearchDriverLay);

    context = UpcomingRideDetailsActivity.this;

    // Any exception in this block is only logged, so the assignments after the failing line are
    // skipped and those fields stay null.
    try {

      Bundle mBtab = getIntent().getExtras();
      ride_id = mBtab.getString("ride_id");
      trip_id = mBtab.getString("trip_id");
      // The string "o" means no driver is known yet.
      driver_mobile = "o";
      storeDataTrips = (HashMap<String, String>)getIntent().getSerializableExtra("map");

      // A trip_id of "o" or one that fails FieldValidator.stringNotNull means no driver is paired
      // with the ride.
      if (trip_id.equals("o") || !FieldValidator.stringNotNull(trip_id)) {
        name.setText("No Driver Found");
      }

      // Cached for deleteRide; callServerApi reads the credentials again itself.
      access_token = ProfileCompletenessChecker.GetAccessToken(context).toString();
      user_id = ProfileCompletenessChecker.GetUserId(context).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * onResume calls getMapAsync on every resume, so the details are fetched again each time the
   * screen comes back.
   */
  @Override public void onMapReady(GoogleMap map) {
    mGoogleMap = map;
    callServerApi();
  }

  public void getCurrentLocation() {
    Log.e("getCurrentLocation", "getCurrentLocation");
    // Tracker for the current location
    GPSTracker tracker = new GPSTracker(this);
    // Check if GPS enabled
    if (!tracker.canGetLocation()) {
      Log.e("GPS", "Failed to get current location");

      CheckEnableGPS();
    } else {
      // Longitude comes first, e.g. longitude 77.2 and latitude 28.6 give "77.2,28.6".
      currentLngLatString = String.valueOf(tracker.getLongitude())
          + ","
          + String.valueOf(tracker.getLatitude());
    }
  }

  private void CheckEnableGPS() {
    // This setting lists the enabled location providers as comma-separated text, and an empty
    // value means none is on.
    String provider = Settings.Secure.getString(getContentResolver(),
        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
    if (!provider.equals("")) {
      // GPS Enabled
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.error_app_gps_title);
      builder.setMessage(R.string.error_app_gps_message);
      builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.dismiss();
          startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
      });
      builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.dismiss();
        }
      });
      // Not cancelable, so the user must press either Settings or Cancel.
      builder.setCancelable(false);
      builder.create().show();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    mapView.getMapAsync(this);
  }

  public void callServerApi() {
    // The progress dialog is dismissed by onResponseLoaded or onErrorLoaded, whichever the request
    // ends in.
    pd = ProgressDialog.show(this, getString(R.string.progress_please_wait),
        getString(R.string.progress_loading));
    Map<String, String> param = new HashMap<String, String>();

    param.put("user_id", ProfileCompletenessChecker.GetUserId(UpcomingRideDetailsActivity.this));
    param.put("access_token",
        ProfileCompletenessChecker.GetAccessToken(UpcomingRideDetailsActivity.this));
    param.put("ride_id", ride_id);
    // trip_id is sent only when a trip is paired, i.e. when it is not "o".
    if (!trip_id.equals("o")) {
      param.put("trip_id", trip_id);
    }

    NetworkHelper networkHelper =
        new NetworkHelper(UpcomingRideDetailsActivity.this, getBaseContext());
    networkHelper.getDataFromServer(UpcomingRideDetailsActivity.this,
        "http://203.0.113.10/v7/upcoming-ride-details",
        LanteTixConstants.POST, param, "");
  }

  public void DrawPolyline(String points, int color) {
    // Clearing first keeps repeated loads on resume from stacking markers. formLatLng and toLatLng
    // must already be set by onResponseLoaded.
    mGoogleMap.clear();
    mGoogleMap.addMarker(new MarkerOptions().position(toLatLng)
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to)));

    mGoogleMap.addMarker(new MarkerOptions().position(formLatLng)
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from)));
    // The camera centres on the pick point at zoom level 10.
    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(formLatLng, 10));
  }

  @Override public void onResponseLoaded(String url, String response) {

    Log.e("Values....>", response);
    String descripton_of_driver = getString(R.string.error_network_server_message);
    if (pd != null) {
      pd.dismiss();
    }
    try {
      JSONObject obj = null;
      String message = "";

      // A delete-ride reply closes the screen on success; any other reply is treated as the ride
      // details.
      if (url.contains("delete-ride")) {
        try {
          Log.e("respose", response);
          obj = new JSONObject(response);

          if (obj.getString("status").toString().toLowerCase().equals("success")) {
            message = obj.getString("message");

            // When other activities lie below, finishing returns to them; when this is the task
            // root, HomeActivity is started so the app does not simply close.
            if (!isTaskRoot()) {
              finish();
            } else {
              finish();
              Intent I = new Intent(UpcomingRideDetailsActivity.this, HomeActivity.class);
              I.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
              I.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(I);
            }
          } else {
            message = obj.getString("message");
            showAlert(getString(R.string.error), message);
          }
        } catch (Exception e) {
          Log.e("Exception", String.valueOf(e));
        }
      } else {
        obj = new JSONObject(response);
        if (obj.getString("status").toLowerCase().contentEquals("success")) {
          String times = obj.getString("pick_time_from").toString().trim();
          Long timestamp;
          // A fractional timestamp keeps only its whole part, e.g. "1234.56" becomes 1234.
          if (times.contains(".")) {
            timestamp = Long.parseLong(times.split("\\.")[0]);
          } else {
            timestamp = Long.parseLong(times.toString());
          }

          String received_date = obj.getString("ride_date").toString();
          date.setText(received_date);
          if (obj.has("ride_price")) {
            // Price plus fee, e.g. ride_price "10" and ride_rf_fee "2.5" give "12.50".
            String amountwithTax = String.format("%.2f",Double.parseDouble(obj.getString("ride_price"))
                + Double.parseDouble(obj.getString("ride_rf_fee")));


            // String.format uses the default locale, which may write a comma decimal separator
            // such as "12,50"; swapping it for a dot lets Double.parseDouble read it back.
            String replaceWith=amountwithTax.replaceAll(",",".");
            rate.setText(getResources().getString(R.string.upcoming_paying)+" $ "+String.format("%.2f", Double.parseDouble(replaceWith)));
            rate.setVisibility(View.VISIBLE);
          }

          form.setText("");
          form.setText(getString(R.string.from) + ": " + obj.getString("pick_location_title"));
          to.setText("");
          to.setText(getString(R.string.to) + ": " + obj.getString("drop_location_title"));
          group.setText("");
          group.setText(getString(R.string.close_group)
              + " "
              + obj.getString("rider_group"));

          if (obj.has("rider_group_id")) {
            rider_group_id = obj.getString("rider_group_id").toString();
          }

          // When a group contribution is present, rider_paid is shown as sent and replaces the
          // computed total.
          if (obj.has("rider_group_contribution")) {
            rate.setText(getResources().getString(R.string.upcoming_paying)+obj.getString("rider_paid"));
            rate.setVisibility(View.VISIBLE);
          }

          // Location arrays are [longitude, latitude]: index 1 is latitude and index 0 is
          // longitude, e.g. [77.2, 28.6] gives LatLng(28.6, 77.2) and lngLatFromString
          // "77.2,28.6".
          double lat_from = Double.parseDouble(
              String.valueOf(obj.getJSONArray("pick_location").get(1)));
          double lng_from = Double.parseDouble(
              String.valueOf(obj.getJSONArray("pick_location").get(0)));

          lngLatFromString = String.valueOf(lng_from) + "," + String.valueOf(lat_from);
          formLatLng = new LatLng(lat_from, lng_from);

          double lat_to = Double.parseDouble(
              String.valueOf(obj.getJSONArray("drop_location").get(1)));
          double lng_to = Double.parseDouble(
              String.valueOf(obj.getJSONArray("drop_location").get(0)));

          lngLatToString = String.valueOf(lng_to) + "," + String.valueOf(lat_to);
          toLatLng = new LatLng(lat_to, lng_to);

          JSONArray json_from = obj.getJSONArray("pick_location");
          String lat_from_str = json_from.getString(1).toString();
          String lng_from_str = json_from.getString(0).toString();
          strFromlatLng = lat_from_str + "," + lng_from_str;
          JSONArray json_to = obj.getJSONArray("drop_location");
          String lat_to_str = json_to.getString(1).toString();
          String lng_to_str = json_to.getString(0).toString();
          strTolatLng = lat_to_str + "," + lng_to_str;
          // tripInfo is present only when a driver is paired; it switches the button to calling
          // the driver and hides the search icon.
          if (obj.has("tripInfo")) {
            trip_response = obj.getJSONObject("tripInfo").toString();
            latLngFromString = obj.getJSONObject("tripInfo")
                .getJSONArray("start_location")
                .get(1)
                .toString()
                + ","
                + obj.getJSONObject("tripInfo")
                .getJSONArray("start_location")
                .get(0)
                .toString();
            latLngToString = obj.getJSONObject("tripInfo")
                .getJSONArray("end_location")
                .get(1)
                .toString()
                + ","
                + obj.getJSONObject("tripInfo").getJSONArray("end_location").get(0).toString();
            name.setText(obj.getJSONObject("tripInfo").getString("driver_name"));

            driver_mobile = obj.getJSONObject("tripInfo").getString("driver_phone");
            Log.e("pic 1", obj.getJSONObject("tripInfo").getString("driver_photo"));
            imageload.LoadImage(UpcomingRideDetailsActivity.this,
                obj.getJSONObject("tripInfo").getString("driver_photo"), rider_pic);
            searchOrcall.setText(R.string.call_driver);
            search_icon.setVisibility(View.GONE);

            // goOnline is set here and never cleared in this method, so it stays true once any
            // reply reported status "3".
            if (obj.getJSONObject("tripInfo").getString("later_trip_status").contentEquals("3")) {
              goOnline = true;
            }
          } else {
            searchOrcall.setText(getString(R.string.search_driver));
          }

          // Needs both formLatLng and toLatLng, which are assigned above in this same pass.
          DrawPolyline("", Color.GREEN);
          // Overrides the call-driver text set above when the trip is online.
          if (goOnline) {
            searchOrcall.setText(getString(R.string.join_Driver));
          }
        } else {
          // On a non-success status the alert's OK button also leaves the screen.
          message = obj.getString("message");
          showDetailsErrorAlert(getString(R.string.error), message);
        }
      }
    } catch (JSONException je) {

      Log.e("exception", je.toString());
    }
  }

  /**
   * The first argument is matched against Volley error class names and messages to pick the alert
   * title and text, with a generic server error as the fallback.
   */
  @Override public void onErrorLoaded(String url, String error) {

    if (pd != null) {
      pd.dismiss();
    }

    Log.e("Error", url);
    if (url.contains("com.android.volley.NoConnectionError")
        && url.contains("Network is unreachable")) {
      showAlert(getResources().getString(R.string.error_network_internet_title),
          getResources().getString(R.string.error_network_internet_message));
    } else if (url.contains("com.android.volley.NoConnectionError")
        && url.contains("Connection refused")) {
      showAlert(getResources().getString(R.string.error_remote_server_title),
          getResources().getString(R.string.error_remote_server_message));
    } else if (url.contains("com.android.volley.AuthFailureError")) {
      showAlert(getResources().getString(R.string.Unauthorized),
          getResources().getString(R.string.Unauthorized_message));
    } else {
      showAlert(getResources().getString(R.string.error_network_server_title),
          getResources().getString(R.string.error_network_server_message));
    }
  }

  /**
   * Plain alert whose OK button only dismisses it.
   */
  private void showAlert(String title, String message) {
    AlertDialog.Builder errDialog = new AlertDialog.Builder(this);
    errDialog.setTitle(title);
    errDialog.setMessage(message);
    errDialog.setCancelable(false);
    errDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    errDialog.show();
  }

  /**
   * Unlike showAlert, pressing OK also leaves the screen, going to HomeActivity when this is the
   * task root.
   */
  private void showDetailsErrorAlert(String title, String message) {
    AlertDialog.Builder errDialog = new AlertDialog.Builder(this);
    errDialog.setTitle(title);
    errDialog.setMessage(message);
    errDialog.setCancelable(false);
    errDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!isTaskRoot()) {
          finish();
        } else {
          finish();
          Intent I = new Intent(UpcomingRideDetailsActivity.this, HomeActivity.class);
          I.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
          I.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(I);
        }
      }
    });
    errDialog.show();
  }

  /**
   * A success status is ignored; any other status shows the server message.
   */
  private void parseJSON(JSONObject response) {
    try {
      if (response.getString("status").toLowerCase().equals("success")) {
      } else {
        String message = response.getString("message");
        showAlert(getString(R.string.error), message);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Leaves the screen the same way as a successful delete.
   */
  public void OnBackButtonClick(View v) {

    if (!isTaskRoot()) {
      finish();
    } else {
      finish();
      Intent I = new Intent(UpcomingRideDetailsActivity.this, HomeActivity.class);
      I.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
      I.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(I);
    }
  }

  /**
   * The back key is handled here and leaves the screen through the same route; every other key
   * goes to the default handling.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (!isTaskRoot()) {
        finish();
      } else {
        finish();
        Intent I = new Intent(UpcomingRideDetailsActivity.this, HomeActivity.class);
        I.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        I.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(I);
      }
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  public void callOrSearchDriver(View v) {
    // Trip already started: track the driver; no driver yet: search; otherwise contact the driver
    if (goOnline) {
      Intent intent = new Intent(this, TrackDriverLaterActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("lngLatToString", lngLatToString);
      bundle.putString("lngLatFromString", lngLatFromString);
      bundle.putString("latLngToString", strTolatLng);
      bundle.putString("latLngFromString", strFromlatLng);
      bundle.putString("acceptResponse", trip_response);
      // An empty or missing group id is sent as "O" (capital letter O), so the tracking screen
      // always receives a value.
      if (!rider_group_id.equals("O") && FieldValidator.stringNotNull(rider_group_id)) {
        bundle.putString("rider_group_id", rider_group_id);
      } else {
        bundle.putString("rider_group_id", "O");
      }
      bundle.putString("ride_id", ride_id);
      bundle.putString("trip_id", trip_id);

      intent.putExtras(bundle);
      // REORDER_TO_FRONT brings an existing tracking screen forward instead of stacking a new one,
      // and finish removes this screen behind it.
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
      finish();

    } else if (driver_mobile.equals("o")) {
      Intent intent = new Intent(this, SearchDriversActivityLater.class);
      Bundle bundle = new Bundle();
      bundle.putString("ride_id", ride_id);
      bundle.putString("latLngToString", strTolatLng);
      bundle.putString("latLngFromString", strFromlatLng);
      // The lngLat extras are built from the lat,lng strings with FieldValidator.latLngReverse.
      bundle.putString("lngLatFromString",
          FieldValidator.latLngReverse(strFromlatLng));
      bundle.putString("lngLatToString",
          FieldValidator.latLngReverse(strTolatLng));
      bundle.putString("currentLngLatString", currentLngLatString);
      intent.putExtras(bundle);
      startActivity(intent);
    } else {

      // Opens a messaging app addressed to the driver's phone with a prefilled body.
      Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + driver_mobile));
      sms.putExtra("sms_body","Hi");
      startActivity(sms);
    }
  }

  /**
   * Same exit behaviour as showDetailsErrorAlert, but the builder uses the stored context.
   */
  private void showDeleteSuccessAlert(String title, String message) {
    AlertDialog.Builder errDialog = new AlertDialog.Builder(context);
    errDialog.setTitle(title);
    errDialog.setMessage(message);
    errDialog.setCancelable(false);
    errDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!isTaskRoot()) {
          finish();
        } else {
          finish();
          Intent I = new Intent(UpcomingRideDetailsActivity.this, HomeActivity.class);
          I.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
          I.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(I);
        }
      }
    });

    errDialog.show();
  }

  public void OnCancelButtonClick(View v) {
    explain();
  }

  /**
   * The dismiss label goes on the positive button and the delete label on the negative one, whose
   * click runs deleteRide.
   */
  private void explain() {

    android.support.v7.app.AlertDialog.Builder dialog =
        new android.support.v7.app.AlertDialog.Builder(context);
    String message = "";
    String positive = "";

    // Only the message depends on whether a trip is paired; both cases offer the same delete
    // label.
    if (trip_id.equals("o") || !FieldValidator.stringNotNull(trip_id)) {
      message = getResources().getString(R.string.delete_unpair_ride_msg);
      positive = getResources().getString(R.string.delete);
    } else {
      message = getResources().getString(R.string.cancel_dialog_unpaired);
      positive = getResources().getString(R.string.delete);
    }
    dialog.setTitle("Confirm");
    dialog.setMessage(message).setPositiveButton(getResources().getString(R.string.dismiss),
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        }).setNegativeButton(positive, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int id) {
        deleteRide();
      }
    });
    dialog.show();
  }

  /**
   * Uses the user_id and access_token cached in onCreate. The reply arrives in onResponseLoaded,
   * whose delete-ride branch dismisses the progress dialog and closes the screen.
   */
  private void deleteRide() {
    pd = ProgressDialog.show(context, getString(R.string.progress_please_wait),
        getString(R.string.progress_loading));
    try {
      Map<String, String> params = new HashMap<String, String>();
      try {
        String url = "http://203.0.113.10/v7/delete-ride";
        Log.e("url  ", url);
        params.put("user_id", user_id);
        params.put("ride_id", ride_id);
        params.put("access_token", access_token);
        Log.e("param", params.keySet().toString());
        NetworkHelper networkHelper =
            new NetworkHelper(UpcomingRideDetailsActivity.this, context.getApplicationContext());
        // The application context is passed, and the final argument tags the request as
        // delete-ride.
        networkHelper.getDataFromServer(context.getApplicationContext(), url,
            LanteTixConstants.POST, params, "delete-ride");
      } catch (ArrayIndexOutOfBoundsException arr) {
        Log.e("ArrayOutBound", arr.toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
