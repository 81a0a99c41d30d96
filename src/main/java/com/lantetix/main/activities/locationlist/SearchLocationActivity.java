/*
 * Lets the user pick a location and returns it to the calling activity as a result Intent with
 * four extras: title, address, latLng (latitude,longitude) and latLngServer (longitude,latitude).
 * A location comes from one of four paths. These are a Places autocomplete suggestion resolved by
 * place ID, a row of up to five most frequently picked stored locations from LocationDataMap, the
 * current GPS position reverse-geocoded through NetworkHelper, or a result forwarded from
 * RecentLocationActivity. Autocomplete suggestions appear only after the Google API client
 * connects and a device location is known, because that location sets the 500 m search bounds of
 * the adapter. Several String fields carry state from a request to its asynchronous callback.
 */
package com.lantetix.main.activities.locationlist;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lantetix.main.R;
import com.lantetix.main.activities.instabug.InstabugFragmentActivity;
import com.lantetix.main.adapters.location.PlaceAutocompleteAdapter;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.gps.GPSTracker;
import com.lantetix.main.rfhelper.location.LocationAdaptar;
import com.lantetix.main.rfhelper.location.LocationDataMap;
import com.lantetix.main.rfhelper.validator.FieldValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * this class is used to display list of location on search location screen
 */

public class SearchLocationActivity extends InstabugFragmentActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        LocationListener,
        View.OnClickListener,
        ServerResponse {

    private static final String TAG = "AutoComplete Activity";
    private static final LatLngBounds BOUNDS_GREATER_NORTH_AMERICA
            = new LatLngBounds(new LatLng(28.70, -127.50), new LatLng(48.85, -55.90));
    /**
     * Result fields: address and title are set just before some results are returned. latLng holds
     * latitude,longitude and latLngServer the same pair reversed, e.g. 40.7,-74.0 becomes
     * -74.0,40.7.
     */
    String address = "";
    String title = "";
    String latLng = "";
    String latLngServer = "";
    /**
     * Hold the coordinates passed to getFullAddress as text; the place callback declares
     * same-named local Doubles that shadow these.
     */
    String lat = "";
    String lng = "";
    /**
     * Filled from RecentLocationActivity's result in onActivityResult and forwarded unchanged
     * apart from the joined address.
     */
    String locationAddressFrom, locationTitleForm;
    String locationLatLngFrom = "";
    /**
     * Set when a suggestion is picked and read by mUpdatePlaceDetailsCallback once the lookup
     * returns; only currentSelectedAddress starts as an empty string.
     */
    String currentSelectedTitle, currentSelectedAddress = "";
    TextView allLocation, getCurrentLocation;
    Context context;
    private ListView currentList;
    //storing recent location on shared preference
    private List<String> recentLocationTittle, recentLocationAddress, recentLocationLat, recentLocationLong;
    /**
     * Created in setBounds once a device location is known; until then the autocomplete view has
     * no adapter and shows no suggestions.
     */
    private PlaceAutocompleteAdapter mAdapter;
    /**
     * The latest place lookup, kept so that a newer pick can cancel it.
     */
    private PendingResult<PlaceBuffer> mPendingPlaceResult;
    private AutoCompleteTextView mAutocompleteView;
    /*
     * All the location data which will come from Auto Complete List
	   */
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        // Runs when a suggestion is tapped: it saves the suggestion's text and starts a
        // place-by-ID lookup whose callback builds and returns the result.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            /*
            Retrieve the place ID of the selected item from the Adapter.
            The adapter stores each Place suggestion in a AutocompletePrediction from which we
            read the place ID and title.
             */
            final AutocompletePrediction item = mAdapter.getItem(position);
            final String placeId = item.getPlaceId();
            final CharSequence TitleName = item.getPrimaryText(null);
            // The title and address are captured here because the place lookup below is
            // asynchronous and its callback reads these fields. A second pick before that callback
            // arrives cancels the earlier lookup, so its callback never runs.
            if (mPendingPlaceResult != null) {
                mPendingPlaceResult.cancel();
            }
            currentSelectedTitle = TitleName.toString();
            final CharSequence primaryText = item.getSecondaryText(null);
            currentSelectedAddress = primaryText.toString();

            /*
             Issue a request to the Places Geo Data API to retrieve a Place object with additional
             details about the place.
              */
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            mPendingPlaceResult = placeResult;
            // Control continues in mUpdatePlaceDetailsCallback, which finishes the activity on
            // success.
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
        }
    };
    /*
     * All the location data which will come from Auto Complete Text Field
	   */
    public ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        // Runs when the lookup for the latest pick completes, turning the place into both a stored
        // recent entry and the activity result.
        @Override
        public void onResult(PlaceBuffer places) {
            // On a failed lookup the buffer is released and the activity stays open, so the user
            // can pick again.
            if (!places.getStatus().isSuccess()) {
                // Request did not complete successfully
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);

            // Keep the selected title and address.
            address = currentSelectedAddress;
            title = currentSelectedTitle;

            // Get Latitude and longitude of the place.
            LatLng placeLatLng = place.getLatLng();
            Double lat = placeLatLng.latitude;
            Double lng = placeLatLng.longitude;

            // The stored entry starts with freq 1; populateMapForSorting later ranks stored
            // entries by this field. Its key is title, a space, then the address, e.g. "Central
            // Park New York, NY".
            Map<String, String> locationDetailsMap = new HashMap<String, String>();
            locationDetailsMap.put("title", currentSelectedTitle);
            // When the address passes FieldValidator.stringNotNull, the stored address is the
            // title followed by the address; otherwise it is the title alone.
            if (FieldValidator.stringNotNull(address))
                locationDetailsMap.put("address", currentSelectedTitle + " " + currentSelectedAddress);
            else
                locationDetailsMap.put("address", currentSelectedTitle);
            locationDetailsMap.put("lat", lat.toString());
            locationDetailsMap.put("lng", lng.toString());
            locationDetailsMap.put("freq", "1");
            LocationDataMap.storeLocationObject(currentSelectedTitle + " " + address, locationDetailsMap, context);

            // Example: a place at latitude 40.7 and longitude -74.0 yields latLng "40.7,-74.0" and
            // latLngServer "-74.0,40.7".
            latLng = lat + "," + lng;
            latLngServer = lng + "," + lat;

            // Released only after the coordinates have been copied out of the place it holds.
            places.release();
            final Intent intent = new Intent();
            intent.putExtra("title", currentSelectedTitle);
            // The address extra always joins title and address here, even when the stored map
            // entry used the title alone.
            intent.putExtra("address", currentSelectedTitle + " " + currentSelectedAddress);
            intent.putExtra("latLng", latLng);
            intent.putExtra("latLngServer", latLngServer);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
    /*
     * This is used to initiate the request on location address api
	       */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Used only when no last location is known, to get updates that set the search bounds.
     */
    private LocationRequest mLocationRequest;
    /**
     * Keys of the most frequent stored locations in descending order; populateMapForSorting fills
     * at most five slots and Loadrecentlist reads them by index.
     */
    private String[] top5key;
    private String getListViewaddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The activity registers as its own connection listener, so a successful connection
        // reaches onConnected, which is where the autocomplete adapter gets created.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(this, 0, this)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .build();
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                .setFastestInterval(1 * 1000); // 1 second, in milliseconds
        /*
        * setting the layout of search_location_layout
        *
         */
        setContentView(R.layout.activity_search_location_layout);
        // The application context is what LocationDataMap receives for loading and storing recent
        // locations.
        context = getApplicationContext();
        mAutocompleteView = (AutoCompleteTextView)
                findViewById(R.id.autocomplete_places);
        getCurrentLocation = (TextView) findViewById(R.id.getCurrentLocation);
        allLocation = (TextView) findViewById(R.id.allLocation);
        currentList = (ListView) findViewById(R.id.recentLocationList);
        // Lists holding the recent locations shown in the list view.
        recentLocationTittle = new ArrayList<>();
        recentLocationAddress = new ArrayList<>();
        recentLocationLat = new ArrayList<>();
        recentLocationLong = new ArrayList<>();
        // Created fresh on each onCreate, so slots not filled by populateMapForSorting stay null.
        top5key = new String[6];
        // this method is used to get 5 recent locations

        Loadrecentlist();

        if (recentLocationTittle != null) {
            // The adapter shows titles and addresses; the four recent lists share indexes, so row
            // i maps to entry i in each list.
            currentList.setAdapter(new LocationAdaptar(
                    SearchLocationActivity.this,
                    recentLocationTittle.toArray(new String[recentLocationTittle.size()]),
                    recentLocationAddress.toArray(new String[recentLocationAddress.size()]),
                    recentLocationAddress.size()
            ));

        }

        /*
        * Intent to use for navigate to back activity
        *
         */
        currentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes all four parallel lists; latLng joins lat then long, and
                // latLngServer the reverse order.
                intent.putExtra("title", recentLocationTittle.get(position).toString());
                intent.putExtra("address", recentLocationAddress.get(position).toString());
                intent.putExtra("latLng", recentLocationLat.get(position).toString() + "," + recentLocationLong.get(position).toString());
                intent.putExtra("latLngServer", recentLocationLong.get(position).toString() + "," + recentLocationLat.get(position).toString());
                setResult(RESULT_OK, intent);
                // The address text serves as the key for storeLocationObject, recorded before the
                // activity finishes.
                LocationDataMap.storeLocationObject(recentLocationAddress.get(position).toString(), context);
                finish();
            }
        });

        /*
        * Assign Click Listener to the Text Field
        *
         */

        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);
        allLocation.setOnClickListener(this);
        getCurrentLocation.setOnClickListener(this);

    }

    /*
    * @params location
    * It sets the boundaries for the location Range in KMs
    *
     */
    private void setBounds(Location location, int radius) {

        // radius is passed in meters

        // latitude is 0 degrees so each degree is 110.574 kilometers
        double degLenKm = 110.572833 * Math.cos(Math.toRadians(location.getLatitude()));
        double radiusKm = radius / 1000.0;  // radius is to be specified in kilometers

        // Latitude degrees have a near-constant length, while longitude degrees shrink with
        // cos(latitude). For radius 500: radiusKm is 0.5 and distanceLatitude is 0.5/110.574235,
        // about 0.004522. At latitude 60, degLenKm is about 55.286, so distanceLongitude is about
        // 0.009044, twice as wide in degrees.
        double distanceLatitude = radiusKm / 110.574235;
        double distanceLongitude = radiusKm / degLenKm;

        // The bounds form a box centered on the location, with the half-widths computed above, not
        // a circle.
        double minLatitude = location.getLatitude() - distanceLatitude;
        double minLongitude = location.getLongitude() - distanceLongitude;
        double maxLatitude = location.getLatitude() + distanceLatitude;
        double maxLongitude = location.getLongitude() + distanceLongitude;

        Log.d(TAG, "Min: " + Double.toString(minLatitude) + "," + Double.toString(minLongitude));
        Log.d(TAG, "Max: " + Double.toString(maxLatitude) + "," + Double.toString(maxLongitude));

        // Set up the adapter that will retrieve suggestions from the place Geo Data API
        mAdapter = new PlaceAutocompleteAdapter(this, mGoogleApiClient,
                new LatLngBounds(new LatLng(minLatitude, minLongitude),
                        new LatLng(maxLatitude, maxLongitude)), null);
        // Each call replaces the adapter, so each location update re-centers suggestions on the
        // new position.
        mAutocompleteView.setAdapter(mAdapter);
    }

    /*
            * @function Loadrecentlist
            *To load recently picked 5 location from the shared preference
             */


    private void Loadrecentlist() {

        // When LocationDataMap returns null nothing is loaded and the recent list stays empty.
        Map<String, String> locationmap = LocationDataMap.loadMapFromSF(context);

        if (locationmap != null) {
            // Must run before the loop, which reads top5key.
            populateMapForSorting(locationmap);
            int count = 0;
            // The loop variable key is not read; the loop only bounds the number of passes to the
            // map's size. Each pass reads the entry named by top5key[count], so rows come out in
            // descending frequency. A pass whose lookup or JSON parse throws is logged without
            // advancing count, and the loop stops once five rows are added.
            for (String key : locationmap.keySet()) {
                JSONObject entry = null;
                try {
                    entry = new JSONObject(locationmap.get(top5key[count]).toString());
                    String address = entry.getString("address");
                    String title = entry.getString("title");
                    String lati = entry.getString("lat");
                    String longi = entry.getString("lng");
                    recentLocationAddress.add(address);
                    recentLocationTittle.add(title);
                    recentLocationLat.add(lati);
                    recentLocationLong.add(longi);
                    count++;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (count == 5)
                    break;
            }

        }
    }

    /*
                    * @function populateMapForSorting
                    *To get top 5 recent pick location sorted
                     */
    private void populateMapForSorting(Map<String, String> locationmap) {

        // Entries whose JSON cannot be parsed or whose freq is not an integer are logged and left
        // out of the ranking.
        Map<String, Integer> mapsort = new HashMap<String, Integer>();

        for (String k : locationmap.keySet()) {
            JSONObject entry = null;
            try {
                entry = new JSONObject(locationmap.get(k).toString());
                String frequency=entry.getString("freq");

                mapsort.put(k, Integer.valueOf(frequency));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, Integer> sortedmapbyvalues = new HashMap<String, Integer>();
        // The sorted map keeps descending-frequency order, so its key iterator yields the most
        // frequently picked keys first.
        sortedmapbyvalues = sortByValues((HashMap<String, Integer>) mapsort);
        Set<String> set = sortedmapbyvalues.keySet();
        Iterator<String> iterator = set.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            String name = iterator.next();
            // Keys fill top5key from slot 0 in descending frequency; with fewer than five ranked
            // entries the remaining slots stay null.
            top5key[count] = name;
            ++count;

            if (count == 5) break;
        }


    }

    //used to sort values based on frequency
    private HashMap<String, Integer> sortByValues(HashMap<String, Integer> map) {
        // Comparing o2 to o1 sorts in descending order of value; e.g. {a=3, b=7, c=1} becomes b,
        // a, c. Collections.sort is stable, so equal counts keep the order they had in the
        // HashMap's iteration.
        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(map.entrySet());
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                return ((Comparable<Integer>) ((Map.Entry<String, Integer>) (o2)).getValue()).compareTo(((Map.Entry<String, Integer>) (o1)).getValue());
            }
        });
        // A LinkedHashMap keeps the insertion order, which here is the sorted order; a plain
        // HashMap would lose it.
        HashMap<String, Integer> sortedHashMap = new LinkedHashMap<String, Integer>();
        for (Iterator<Map.Entry<String, Integer>> it = list.iterator(); it.hasNext(); ) {
            Map.Entry<String, Integer> entry = it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }

    /*
    * @function on_back_pressed
    * @params view context of a button
    *
     */
    public void OnBackButtonClick(View view) {
        // Finishes without calling setResult, so the caller receives the default cancelled result.
        SearchLocationActivity.this.finish();
    }

    @Override
    public void onClick(View view) {

        /*
        * if getCurrentLocation clicked
        * call google reverse location api to get the address of that location
         */

        if (view.getId() == R.id.getCurrentLocation) {

            // The position is read from GPSTracker at click time and passed on as text.
            GPSTracker gps = new GPSTracker(SearchLocationActivity.this);
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            // This only starts the reverse-geocode request; the result is returned later from
            // onResponseLoaded.
            getFullAddress(new String[]{String.valueOf(latitude), String.valueOf(longitude)});
        }

        /*
        * Open RecentLocationActivity on select of More Location
         */

        if (view.getId() == R.id.allLocation) {
            Intent recentIntent = new Intent(this, RecentLocationActivity.class);
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(recentIntent, 1);
        }

    }

    /*
    * @function onActivityResult used to get call back from the child activity
    * @params requestCode result code resultCode
    * @params  intent Intent object
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Check which request we're responding to
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK && data != null) {
                // Reached only for request code 1 with RESULT_OK and non-null data; any other case
                // leaves this activity open.
                locationTitleForm = data.getStringExtra("title");
                locationAddressFrom = data.getStringExtra("address");
                locationLatLngFrom = data.getStringExtra("latLng");

                Intent intent = new Intent();
                // The forwarded result carries the title, and the title and address joined in the
                // address extra. The picked entry is bumped under its key, its address text.
                intent.putExtra("title", locationTitleForm);
                intent.putExtra("address", locationTitleForm + " " + locationAddressFrom);
                intent.putExtra("latLng", locationLatLngFrom);
                intent.putExtra("latLngServer", data.getStringExtra("latLngServer"));
                setResult(RESULT_OK, intent);
                LocationDataMap.storeLocationObject(locationAddressFrom, context);
                finish();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumed hide the soft keyboard; returning true marks the
        // event as handled.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        return true;
    }

    /*
    * onConnected
    * @params bundle
    *
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Without either location permission the method returns, so setBounds never runs and the
        // autocomplete field gets no adapter.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // With no cached location, updates are requested and onLocationChanged sets the bounds
        // later; otherwise the bounds come at once from the last location with a 500 m radius.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (lastLocation == null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } else {
            setBounds(lastLocation, 500);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /* @function onResponseLoaded
    * @params  request type and response body
    * reads title and full address from the google reverse geocoding response
    */
    @Override
    public void onResponseLoaded(String request_type, String message) {
        // Only responses tagged locationAPI, the tag getFullAddress sends, are handled.
        if (request_type.contentEquals("locationAPI")) {
            try {
                JSONObject object = new JSONObject(message);
                // The status is compared in lowercase; any status other than ok leaves the
                // activity open with no message.
                String status = object.getString("status").toLowerCase();
                if (status.equals("ok")) {
                    JSONArray results = object.getJSONArray("results");
                    // Only the first result is read: its first address component's long_name
                    // becomes the title and its formatted_address the address.
                    JSONObject jsonObject = results.getJSONObject(0);
                    JSONArray compArray = jsonObject.getJSONArray("address_components");
                    String locationtitle = compArray.getJSONObject(0).getString("long_name");

                    String getFullAddress = jsonObject.getString("formatted_address");

                    address = getFullAddress;
                    title = locationtitle;


                    try {

                        Intent intent = new Intent();
                        intent.putExtra("title", title);
                        intent.putExtra("address", address);
                        // latLng and latLngServer were set by getFullAddress before the request,
                        // so they describe the queried position.
                        intent.putExtra("latLng", latLng);
                        intent.putExtra("latLngServer", latLngServer);
                        setResult(Activity.RESULT_OK, intent);
                        SearchLocationActivity.this.finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                // JSON errors, such as a missing field or an empty results array, are logged and
                // the activity stays open.
                e.printStackTrace();
            }

        }
    }

    /* @function onErrorLoaded
    * @params  String error code  and error message
    * response on error response from google api
    */
    @Override
    public void onErrorLoaded(String error, String code) {
        // The error text is matched by substring, in order: unreachable network, refused
        // connection, authentication failure, then any other error. The activity stays open after
        // each alert.
        Log.e("Error", error);

        if (error.contains("com.android.volley.NoConnectionError") && error.contains("Network is unreachable")) {
            showAlert(getResources().getString(
                    R.string.error_network_internet_title), getResources()
                    .getString(R.string.error_network_internet_message));

        } else if (error.contains("com.android.volley.NoConnectionError") && error.contains("Connection refused")) {
            showAlert(getResources().getString(
                    R.string.error_remote_google_server_title), getResources()
                    .getString(R.string.error_remote_google_server_message));
        } else if (error.contains("com.android.volley.AuthFailureError")) {
            showAlert(getResources().getString(
                    R.string.Unauthorized), getResources()
                    .getString(R.string.Unauthorized_message));
        } else {
            showAlert(getResources().getString(
                    R.string.error_network_server_title), getResources()
                    .getString(R.string.error_network_server_message));
        }
    }


    private void showAlert(String title, String message) {
        // The dialog has a single OK button that only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(SearchLocationActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A successful connection leads to onConnected, which sets the autocomplete bounds.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Updates are removed and the client disconnected only while connected; removal is
        // attempted whether or not updates were requested.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update rebuilds the autocomplete adapter around the new position with a 500 m
        // radius.
        setBounds(location, 500);
    }

    /* @function getFullAddress
    * @params  latitude and longitude
    * make a request on  google api for full address
    */
    public void getFullAddress(String[] params) {
        /*
        * Get latitude and longitude
        *
        * */
        lat = params[0];
        // params holds latitude, then longitude, as text; both are kept in fields because
        // onResponseLoaded reads latLng and latLngServer after the response arrives.
        lng = params[1];

        latLng = lat + "," + lng;
        latLngServer = lng + "," + lat;
        // NetworkHelper reports back through this activity's ServerResponse methods,
        // onResponseLoaded or onErrorLoaded.
        NetworkHelper networkHelper = new NetworkHelper((ServerResponse) this, getBaseContext());
        /*
        * URL Constraction
        *
        * */
        String url = "https://maps.googleapis.com/maps/api/geocode/json?" + "latlng=" + latLng + "&sensor=false";
        // A GET request with no body parameters; the locationAPI tag lets onResponseLoaded pick
        // out this response.
        HashMap<String, String> postParams = new HashMap<String, String>();
        networkHelper.getDataFromServer(getApplicationContext().getApplicationContext(), url, LanteTixConstants.GET, postParams, "locationAPI");

    }

    @SuppressLint("NewApi")
    private class GetLocationAsync extends AsyncTask<String, Void, String> {


        double x, y;

        public GetLocationAsync(double latitude, double longitude) {
            x = latitude;
            y = longitude;
        }

        @Override
        protected void onPreExecute() {
        }

        Address returnAddress;
        private List<Address> addresses;
        private Geocoder geocoder;
        private String localityString;
        StringBuilder addressBuilder;

        @Override
        protected String doInBackground(String... params) {
            try {
                geocoder = new Geocoder(context, Locale.ENGLISH);
                // Here 1 represent max location result to returned, by documents it recommended 1 to 5
                addresses = geocoder.getFromLocation(x, y, 1);
                addressBuilder = new StringBuilder();
                if (Geocoder.isPresent()) {
                    returnAddress = addresses.get(0);
                    localityString = returnAddress.getLocality();
                    if (FieldValidator.stringNotNull(localityString)) {
                        String country = returnAddress.getCountryName();
                        String postalCode = returnAddress.getPostalCode();
                        for (int i = 0; i < returnAddress.getMaxAddressLineIndex(); i++) {
                            addressBuilder.append(returnAddress.getAddressLine(i)).append(", ");
                        }
                        if (FieldValidator.stringNotNull(postalCode))
                            addressBuilder.append(postalCode + ", ");
                        addressBuilder.append(country);
                    } else {
                        addressBuilder.append(R.string.location_wait_text);
                    }
                }
            } catch (IOException e1) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            try {

                latLng = returnAddress.getLatitude() + "," + returnAddress.getLongitude();
                address = addressBuilder.toString();
                title = localityString;
                Intent intent = new Intent();
                intent.putExtra("title", localityString);
                intent.putExtra("address", localityString + " " + address);
                intent.putExtra("latLng", latLng);
                intent.putExtra("latLngServer", latLng);
                setResult(Activity.RESULT_OK, intent);
                SearchLocationActivity.this.finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
