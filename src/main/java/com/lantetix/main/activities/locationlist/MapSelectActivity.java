/*
 * Lets the user pick a point on a Google map and returns it, with a reverse-geocoded address, to
 * the calling activity. onCreate connects a GoogleApiClient and asks for the map asynchronously,
 * and whichever of onMapReady and onConnected comes second calls stupMap, which starts fused
 * location updates and places the first marker from the latLngString extra or the GPSTracker
 * position. Every tap, long press or current-location action goes through DrawMap or
 * setCurrentLocation to getFullAddress, which sets lat, lng, latLng and latLngServer at once and
 * sends a Geocoding API request tagged "locationAPI". onResponseLoaded then fills the address
 * field, address and title from the reply. returnLocationData stores the point through
 * LocationDataMap and finishes with RESULT_OK and the extras title, address, latLng and
 * latLngServer.
 */
package com.lantetix.main.activities.locationlist;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugFragmentActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.gps.GPSTracker;
import com.lantetix.main.rfhelper.location.LocationDataMap;
import com.lantetix.main.rfhelper.validator.FieldValidator;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapSelectActivity extends InstabugFragmentActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapClickListener, OnMapLongClickListener, ServerResponse, OnMapReadyCallback
{
	/**
	 * Coordinates of the current marker, overwritten by stupMap, setCurrentLocation, DrawMap and
	 * both click handlers.
	 */
	double latitude = 0, longitude = 0;       // latitude and longitude
	private GoogleMap gmap;
	private LocationRequest mLocationRequest;
	private GoogleApiClient mGoogleApiClient;
	private Geocoder geocoder;  // To get the address from latitude,longitude
	private List<Address> addresses;
	private MapFragment mapView;
	/**
	 * Shows the wait text while a lookup runs, then the formatted address; its final text becomes
	 * the returned and stored title in returnLocationData.
	 */
	private EditText Address;
	private LinearLayout markerLayout;

	/**
	 * The one marker kept on the map; DrawMap and setCurrentLocation remove it before adding its
	 * replacement.
	 */
	Marker markerFrom;
	boolean mUpdatesRequested = false;
	/**
	 * A "lat,lng" extra from the caller; when not empty, stupMap places the first marker there
	 * instead of at the GPS position.
	 */
	String latLngString = "";
	/**
	 * latLng is "lat,lng" and latLngServer the reverse "lng,lat"; for lat 12.5 and lng 77.6 they
	 * are "12.5,77.6" and "77.6,12.5".
	 */
	String latLng = "";
	String title = "";
	String address = "";
	String lat = "";
	String lng = "";
	String latLngServer = "";

	private LatLng center;
	/**
	 * "2" selects the "from" marker icons; any other value selects the "to" icons.
	 */
	String requestCodeString;
	/**
	 * Compared in lower case with "driver", so "Driver" also picks the driver icons; any other
	 * role picks the rider icons.
	 */
	String role;
	Context context;

	public static String LocationLat;
	public static String LocationLong;
	public static String LocationPlaceId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map_select_layout);

		context = this.getApplicationContext();

		Address = (EditText) findViewById(R.id.address);
		markerLayout = (LinearLayout) findViewById(R.id.locationMarker);
		mapView = (MapFragment) getFragmentManager().findFragmentById(R.id.mapSector);
		SetUpUI(findViewById(R.id.mapValue));

		//. Connect to Google Play Services
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		// connect returns at once; onConnected or onConnectionFailed is called later.
		mGoogleApiClient.connect();
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		// Without Play Services only the error dialog (request code 10) is shown; no
		// LocationRequest is built and no map is requested.
		if (resultCode != ConnectionResult.SUCCESS)
		{
			//. Get the error dialog from Google Play Services
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 10);
			errorDialog.show();
		}
		else
		{
			//. Create the LocationRequest object
			mLocationRequest = LocationRequest.create();
			// Set the update interval to 2000ms
			mLocationRequest.setInterval(2000);
			// Use high accuracy
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// Set the fastest update interval to 1 second
			mLocationRequest.setFastestInterval(1000);

			// Extras are read only when Play Services is available. Otherwise requestCodeString
			// and role stay null, and no map comes, so setCurrentLocation draws no marker.
			mUpdatesRequested = false;
			Bundle bundle = getIntent().getExtras();
			latLngString = bundle.getString("latLngString");
			requestCodeString = bundle.getString("requestCode");
			role = bundle.getString("role");

			// Keeps the map fragment instance across configuration changes such as rotation.
			mapView.setRetainInstance(true);
			mapView.getMapAsync(this);
		}
	}

	/**
	 * Null until onMapReady; onConnected waits for it and setCurrentLocation returns early while
	 * it is null.
	 */
	GoogleMap mGoogleMap;
	@Override
	public void onMapReady(GoogleMap p_googleMap)
	{
		Log.e("onmap", "ready");
		mGoogleMap = p_googleMap;
		mGoogleMap.setOnMapClickListener(this);
		mGoogleMap.setOnMapLongClickListener(this);
		// The map and the client's connection come in either order; the later one sets up the map.
		if(mGoogleApiClient.isConnected())
		{
			stupMap();
		}
	}

	/**
	 * Starts location updates and draws the first marker, but only when fine or coarse location
	 * permission is already granted; otherwise it does nothing, as no permission is requested
	 * here. Any exception, such as a malformed latLngString, is caught and printed, leaving the
	 * map without a marker.
	 */
	public void stupMap()
	{
		try
		{
			if( ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED )
			{
				// here to requesting the location updates
				final PendingResult<Status> status = LocationServices.FusedLocationApi.requestLocationUpdates( mGoogleApiClient, mLocationRequest, this );
				mGoogleMap.setMyLocationEnabled(false);
				mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
				mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
				mGoogleMap.getUiSettings().setCompassEnabled(true);
				mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
				mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);

				status.setResultCallback(new ResultCallback<Status>()
				{
					@Override
					public void onResult(Status status)
					{
						// A failed request that carries a resolution launches the system
						// resolution screen with request code 100.
						if(!status.isSuccess() && status.hasResolution())
						{
							try
							{
								status.startResolutionForResult(MapSelectActivity.this, 100);
							}
							catch(IntentSender.SendIntentException e)
							{
								e.printStackTrace();
							}
						}
					}
				});

				// Clears earlier markers before DrawMap adds the new one.
				mGoogleMap.clear();

				if(FieldValidator.stringNotNull(latLngString))
				{
					// Latitude comes first: "12.5,77.6" gives latitude 12.5 and longitude 77.6; a
					// string without a comma throws and the outer catch ends set-up.
					String[] latlng = latLngString.split(",");
					latitude = Double.parseDouble(latlng[0]);
					longitude = Double.parseDouble(latlng[1]);
				}
				else
				{
					// fall back to the current GPS position
					GPSTracker gps = new GPSTracker(this);

					latitude = gps.getLatitude();
					longitude = gps.getLongitude();
				}

				// Coordinates go back to strings because DrawMap and getFullAddress both take a
				// two-element string array.
				DrawMap(new String[]{String.valueOf(latitude), String.valueOf(longitude)});
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Moves the selection to the GPSTracker position. The address lookup is sent before the
	 * null-map check, so lat, lng and the address field update even when no map is ready yet. The
	 * icon is chosen as in DrawMap, but the marker is titled with the select-location label.
	 */
	public void setCurrentLocation(View view)
	{
		GPSTracker gps = new GPSTracker(this);

		latitude = gps.getLatitude();
		longitude = gps.getLongitude();

		getFullAddress(new String[]{String.valueOf(latitude), String.valueOf(longitude)});

		if(mGoogleMap == null)
		{
			return;
		}

		if(markerFrom != null)
		{
			markerFrom.remove();
		}

		MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude)).title(getString(R.string.label_mapselect_selectlocation)).draggable(false);

		if(requestCodeString.equals("2"))
		{
			if(role.toLowerCase().contentEquals("driver"))
			{
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from));
			}
			else
			{
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from_rider));
			}
		}
		else
		{
			if(role.toLowerCase().contentEquals("driver"))
			{
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to));
			}
			else
			{
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to_rider));
			}
		}

		markerFrom = mGoogleMap.addMarker(markerOptions);

		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
		mGoogleMap.animateCamera(cameraUpdate);
	}

	/**
	 * Takes decimal strings, latitude at index 0 and longitude at index 1. It parses them, starts
	 * the address lookup, replaces the marker and animates the camera to zoom 15. It needs
	 * mGoogleMap set, since it has no null check.
	 */
	public void DrawMap(String[] locations)
	{
		latitude = Double.parseDouble(locations[0]);
		longitude = Double.parseDouble(locations[1]);

		getFullAddress(locations);

		if(markerFrom != null)
		{
			markerFrom.remove();
		}

		MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude)).title("From location").draggable(false);

		// Four icons: request code "2" with a driver gives the driver "from" icon, "2" with
		// another role gives the rider "from" icon, and the "to" icons follow the same role split.
		if(requestCodeString.equals("2"))
		{
			if(role.toLowerCase().contentEquals("driver"))
			{
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from));
			}
			else
			{
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_from_rider));
			}
		}
		else
		{
			if(role.toLowerCase().contentEquals("driver"))
			{
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to));
			}
			else
			{
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_to_rider));
			}
		}

		markerFrom = mGoogleMap.addMarker(markerOptions);

		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
		mGoogleMap.animateCamera(cameraUpdate);
	}

	@Override
	public void onConnected(Bundle bundle)
	{
		// Second half of the handshake with onMapReady: set-up runs here only when the map has
		// already arrived.
		if(mGoogleMap != null)
		{
			stupMap();
		}
	}

	@Override
	public void onLocationChanged(Location location)
	{

	}

	@Override
	public void onConnectionSuspended(int i)
	{

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{

	}

	@Override
	public void onMapClick(LatLng point)
	{
		// The alert does not stop the handler: the point is still drawn and the address request
		// still sent.
		if(!NetworkHelper.haveNetworkConnection(context))
		{
			title = getResources().getString(R.string.error_network_internet_title);
			String message = getResources().getString(R.string.error_app_internet_message);

			showNoConnectionAlert(title, message);
		}

		mGoogleMap.clear();

		latitude = point.latitude;
		longitude = point.longitude;
		DrawMap(new String[]{Double.toString(latitude), Double.toString(longitude)});
	}

	@Override
	public void onMapLongClick(LatLng point)
	{
		// Same steps as onMapClick, so a long press selects a point exactly like a tap.
		if(!NetworkHelper.haveNetworkConnection(context))
		{
			title = getResources().getString(R.string.error_network_internet_title);
			String message = getResources().getString(R.string.error_app_internet_message);

			showNoConnectionAlert(title, message);
		}

		mGoogleMap.clear();

		latitude = point.latitude;
		longitude = point.longitude;
		DrawMap(new String[]{Double.toString(latitude), Double.toString(longitude)});
	}

	/**
	 * Reverse-geocodes (x, y) off the main thread with the platform Geocoder in English, then on
	 * the main thread writes the address text and the lat, lng, latLng and latLngServer fields
	 * from the first result.
	 */
	private class GetLocationAsync extends AsyncTask<String, Void, String>
	{
		double x, y;
		StringBuilder str;
		Address returnAddress;

		public GetLocationAsync(double latitude, double longitude)
		{
			x = latitude;
			y = longitude;
		}

		@Override
		protected void onPreExecute()
		{
			Address.setText(R.string.location_wait_text);
		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				geocoder = new Geocoder(MapSelectActivity.this, Locale.ENGLISH);

				addresses = geocoder.getFromLocation(x, y, 1);
				str = new StringBuilder();
				if(Geocoder.isPresent())
				{
					returnAddress = addresses.get(0);

					String localityString = returnAddress.toString();
					String city = returnAddress.getLocality();
					String region_code = returnAddress.getCountryName();
					String zipcode = returnAddress.getPostalCode();

					if(FieldValidator.stringNotNull(localityString))
					{
						if(FieldValidator.stringNotNull(city))
						{
							// Appends each address line below getMaxAddressLineIndex followed by
							// ", ", then the postal code with ", ", then the country name.
							for(int i = 0; i < returnAddress.getMaxAddressLineIndex(); i++)
							{
								str.append(returnAddress.getAddressLine(i)).append(", ");
							}

							if(FieldValidator.stringNotNull(zipcode))
							{
								str.append(zipcode + ", ");
							}

							str.append(region_code);
						}
					}
					else
					{
						str.append(R.string.location_wait_text);
					}
				}

			}
			catch(IOException e)
			{
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values)
		{

		}

		@Override
		protected void onPostExecute(String params)
		{
			// Exceptions here are caught and printed, so a lookup that produced no returnAddress
			// leaves the fields unchanged.
			try
			{
				Address.setText(str);

				lat = String.valueOf(this.returnAddress.getLatitude());
				lng = String.valueOf(this.returnAddress.getLongitude());
				latLng = String.valueOf(this.returnAddress.getLatitude()) + "," + String.valueOf(this.returnAddress.getLongitude());
				// Longitude first, matching the "lng,lat" order used for latLngServer elsewhere.
				latLngServer = String.valueOf(this.returnAddress.getLongitude()) + "," + String.valueOf(this.returnAddress.getLatitude());
				address = str.toString();
				title = this.returnAddress.getLocality();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes decimal strings, latitude first, and sends a GET through NetworkHelper tagged
	 * "locationAPI". The reply comes back through the ServerResponse methods onResponseLoaded or
	 * onErrorLoaded, which replace the wait text set here.
	 */
	public void getFullAddress(String[] locations)
	{
		Address.setText(R.string.location_wait_text);

		// lat and lng are set from the requested point at once, so returnLocationData has
		// coordinates even if the address lookup later fails or never answers; the address is
		// cleared, so a failed lookup returns none rather than the previous point's.
		address = "";
		lat = locations[0];
		lng = locations[1];
		latLng = lat + "," + lng;
		latLngServer = lng + "," + lat;

		NetworkHelper networkHelper = new NetworkHelper(this, getBaseContext());
		// The latlng parameter uses latLng ("lat,lng"), the order the Geocoding API expects, not
		// latLngServer.
		String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + latLng + "&sensor=false&key=YOUR_GOOGLE_API_KEY";

		Log.e("param", latLng);

		// Empty parameter map, since every value is already in the URL query.
		HashMap<String, String> myParam = new HashMap<String, String>();
		networkHelper.getDataFromServer(getApplicationContext(), url, LanteTixConstants.GET, myParam, "locationAPI");
	}

	/**
	 * Handles only the "locationAPI" tag. A status equal to "ok" in any case, with at least one
	 * result, sets the address from the first result's formatted_address and the title from its
	 * first address component's long_name. An OK status with no results clears the field and shows
	 * an alert, another status clears it silently, and a JSON error is printed and leaves the wait
	 * text shown.
	 */
	@Override
	public void onResponseLoaded(String requestTag, String String)
	{
		if(requestTag.contentEquals("locationAPI"))
		{
			try
			{
				JSONObject json = new JSONObject(String);
				String status = json.getString("status");

				if(status.toLowerCase().equals("ok"))
				{
					JSONArray result = json.getJSONArray("results");
					if(result.length() >= 1)
					{
						JSONObject firstResult = result.getJSONObject(0);
						JSONArray addressComponents = firstResult.getJSONArray("address_components");
						String title = addressComponents.getJSONObject(0).getString("long_name");

						String formattedAddress = firstResult.getString("formatted_address");

						Address.setText(formattedAddress);
						address = formattedAddress;
						// The local title above shadows the field, so this.title is needed to
						// store it.
						this.title = title;
					}
					else
					{
						Address.setText("");
						String title = getResources().getString(R.string.error_remote_google_location_title);
						String message = getResources().getString(R.string.error_remote_google_location_message);
						showAlert(title, message);
					}
				}
				else
				{
					Address.setText("");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses the message from substrings of requestTag, which here carries the error text,
	 * checked in order: unreachable network, refused connection, auth failure, and a generic
	 * server error for anything else. The field is cleared first so the wait text does not stay.
	 */
	@Override
	public void onErrorLoaded(String requestTag, String String)
	{
		Log.e("Error", requestTag);
		Address.setText("");
		if(requestTag.contains("com.android.volley.NoConnectionError") && requestTag.contains("Network is unreachable"))
		{
			String title = getResources().getString(R.string.error_network_internet_title);
			String message = getResources().getString(R.string.error_network_internet_message);
			showAlert(title, message);
		}
		else if(requestTag.contains("com.android.volley.NoConnectionError") && requestTag.contains("Connection refused"))
		{
			String title = getResources().getString(R.string.error_remote_google_server_title);
			String message = getResources().getString(R.string.error_remote_google_server_message);
			showAlert(title, message);
		}
		else if(requestTag.contains("com.android.volley.AuthFailureError"))
		{
			String title = getResources().getString(R.string.Unauthorized);
			String message = getResources().getString(R.string.Unauthorized_message);
			showAlert(title, message);
		}
		else
		{
			String title = getResources().getString(R.string.error_network_server_title);
			String message = getResources().getString(R.string.error_network_server_message);
			showAlert(title, message);
		}
	}

	/**
	 * A plain OK dialog; unlike showNoConnectionAlert it stays cancellable.
	 */
	private void showAlert(String dialogTitle, String dialogMessage)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(MapSelectActivity.this);

		builder.setTitle(dialogTitle);
		builder.setMessage(dialogMessage);

		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});


		builder.show();
	}

	/**
	 * Without a network it only shows the settings alert and the activity stays open. Otherwise
	 * the title is replaced by the address field's current text, so a user's edit is what gets
	 * returned, and the entry is stored under that title with freq "1". lat and lng were set by
	 * the last getFullAddress, so coordinates are returned even if the lookup failed.
	 */
	public void returnLocationData(View view)
	{
		if(!NetworkHelper.haveNetworkConnection(context))
		{
			title = getResources().getString(R.string.error_network_internet_title);
			String message = getResources().getString(R.string.error_app_internet_message);

			showNoConnectionAlert(title, message);

		}
		else
		{
			Map<String, String> mLocation = new HashMap<String, String>();
			title = Address.getText().toString();

			mLocation.put("title", title);
			mLocation.put("address", address);
			mLocation.put("lat", lat);
			mLocation.put("lng", lng);
			mLocation.put("freq", "1");

			LocationDataMap.storeLocationObject(title, mLocation, context);

			Intent resultIntent = new Intent();
			resultIntent.putExtra("title", title);
			resultIntent.putExtra("address", address);
			resultIntent.putExtra("latLng", latLng);
			resultIntent.putExtra("latLngServer", latLngServer);
			setResult(Activity.RESULT_OK, resultIntent);
			this.finish();
		}
	}

	public void OnBackButtonClick(View view)
	{
		this.finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// removeLocationUpdates is called only while the client is connected; disconnect runs in
		// either case.
		if(mGoogleApiClient.isConnected())
		{
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		}
		mGoogleApiClient.disconnect();
	}

	void showRationaleForPermissions()
	{
		Toast.makeText(this, "Need Location Access", Toast.LENGTH_SHORT).show();
	}

	void showDeniedForPermissions()
	{
		Toast.makeText(this, "App will not work properly", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Not cancellable, so the user must choose Settings, which opens the Wi-Fi settings screen, or
	 * Cancel.
	 */
	private void showNoConnectionAlert(String dTitle, String dMessage)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(MapSelectActivity.this);

		builder.setTitle(dTitle);
		builder.setMessage(dMessage);
		builder.setCancelable(false);

		builder.setPositiveButton(getString(R.string.settings), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				Intent net = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(net);
			}
		});

		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Walks the view tree from the given root depth-first. Every view that is not an EditText gets
	 * a touch listener returning false, which leaves the touch unconsumed so the view's normal
	 * handling still runs.
	 */
	public void SetUpUI(View view)
	{
		if(!(view instanceof EditText))
		{
			view.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					return false;
				}
			});
		}

		//If a layout container, iterate over children and seed recursion.
		if(view instanceof ViewGroup)
		{
			for(int innerCounter = 0; innerCounter < ((ViewGroup) view).getChildCount(); innerCounter++)
			{
				View innerView = ((ViewGroup) view).getChildAt(innerCounter);
				SetUpUI(innerView);
			}
		}
	}
}
