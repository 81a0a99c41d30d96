/*
 * Shows the rider's upcoming rides in a swipeable list that is reloaded from the server on every
 * resume, and lets the rider open or delete a ride. onResume clears the row model, refreshes
 * currentLngLatString from GPS, attaches an adapter and posts the upcoming-trip request.
 * onResponseLoaded turns each trip into a HashMap in storeData, sorts the rows by their dateC key
 * and attaches a new UpcomingRideAdaptar. Tapping a row opens the driver search screen or the ride
 * details screen, depending on whether the trip has a driver. The second swipe action asks for
 * confirmation and posts a delete request, and its reply removes the row at rideDeletePosition.
 */
package com.lantetix.main.fragments.upcoming;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.ride.UpcomingRideDetailsActivity;
import com.lantetix.main.activities.searchlist.later.SearchDriversActivityLater;
import com.lantetix.main.adapters.upcoming.UpcomingRideAdaptar;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.gps.GPSTracker;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;
import com.lantetix.main.school.coomuter.r.activities.HIghSchoolHomeActivity;
import com.lantetix.main.swipe.SwipeMenu;
import com.lantetix.main.swipe.SwipeMenuCreator;
import com.lantetix.main.swipe.SwipeMenuItem;
import com.lantetix.main.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ServerResponse so that each NetworkHelper built with this fragment as its listener
 * returns replies to onResponseLoaded or onErrorLoaded, together with the tag given to
 * getDataFromServer.
 */
public class UpcomingRideListFragment extends Fragment implements ServerResponse {
    /**
     * Application context, set in onCreateView. It is used for tokens, GPS settings and network
     * calls, while dialogs use getActivity() because they need an activity window.
     */
    Context context;
    /**
     * Set by getCurrentLocation as "longitude,latitude". It keeps its previous value, initially
     * empty, when no location can be read, and is passed to every adapter and to the driver search
     * screen.
     */
    private String currentLngLatString = "";
    private SwipeMenuListView rideList;
    private String access_token, user_id;
    private ProgressDialog pd;
    private UpcomingRideAdaptar rideAdp;
    private String trip_id;
    /**
     * Index into storeData of the row whose delete request is pending; the delete reply removes
     * that row.
     */
    private int rideDeletePosition;
    /**
     * Per-field lists that only ever have entries appended, in server order; they are converted to
     * arrays for each UpcomingRideAdaptar. Row taps and deletes use storeData instead.
     */
    ArrayList<String> trip_id_list;
    ArrayList<String> status;
    ArrayList<String> start_Location;
    ArrayList<String> end_Location;

    ArrayList<String> img_url;
    ArrayList<String> price;
    ArrayList<String> ride_id;
    ArrayList<String> pick_latlng;
    ArrayList<String> drop_latng;
    ArrayList<String> date;
    ArrayList<String> flag_no;
    ArrayList<String> driver_mobile;
    /**
     * One map per ride, with keys date, dateC, ride_id, price, start_location, end_location,
     * pick_latlng, drop_latng, driver_name, trip_id, driver_mobile, img_url and notifaonStatus.
     * This list is sorted, so a list position indexes it and not the parallel lists.
     */
    ArrayList<HashMap<String, String>> storeData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root view.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_upcoming_ride_list, null);
        ImageButton drawerButton = (ImageButton) view.findViewById(R.id.drawerButton);
        // The same button serves both home screens; it opens the drawer of whichever of the two
        // activities hosts the fragment, and does nothing under any other host.
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).openDrawer();
                }
                if (getActivity() instanceof HIghSchoolHomeActivity) {
                    ((HIghSchoolHomeActivity) getActivity()).openDrawer();
                }

            }
        });
        context = getActivity().getApplicationContext();

        rideList = (SwipeMenuListView) view.findViewById(R.id.list);
        trip_id_list = new ArrayList<>();


        driver_mobile = new ArrayList<>();

        ride_id = new ArrayList<>();
        start_Location = new ArrayList<>();
        end_Location = new ArrayList<>();
        date = new ArrayList<>();
        status = new ArrayList<>();
        flag_no = new ArrayList<>();
        img_url = new ArrayList<>();
        price = new ArrayList<>();
        pick_latlng = new ArrayList<>();
        drop_latng = new ArrayList<>();
        storeData = new ArrayList<>();


        // Credentials are read once when the view is created and sent with both the list and
        // delete requests.
        access_token = ProfileCompletenessChecker.GetAccessToken(context).toString();
        user_id = ProfileCompletenessChecker.GetUserId(context).toString();
        // Must run after rideList is found, because it installs the swipe menu and the click
        // listeners on that view.
        setSwipeListView();


        // The lists are empty here, so this adapter has no rows. It is not attached to rideList,
        // and onResume builds and attaches a new one.
        rideAdp = new UpcomingRideAdaptar(getActivity(),
                status.toArray(new String[status.size()]),
                start_Location.toArray(new String[start_Location.size()]),
                end_Location.toArray(new String[end_Location.size()]),
                date.toArray(new String[date.size()]),
                img_url.toArray(new String[img_url.size()]),
                ride_id.toArray(new String[ride_id.size()]),
                pick_latlng.toArray(new String[pick_latlng.size()]),
                drop_latng.toArray(new String[drop_latng.size()]),
                driver_mobile.toArray(new String[driver_mobile.size()]),
                price.toArray(new String[price.size()]),
                storeData, storeData.size(), currentLngLatString);
        return view;
    }

    /**
     * Builds currentLngLatString with longitude first, so latitude 10.5 and longitude 20.25 give
     * "20.25,10.5". When GPSTracker cannot provide a location, it checks the settings and may
     * prompt the user instead.
     */
    public void getCurrentLocation() {
        Log.e("getCurrentLocation", "getCurrentLocation");
        GPSTracker gpsTracker = new GPSTracker(getActivity());

        if (gpsTracker.canGetLocation()) {

            double latitude = gpsTracker.getLatitude();

            currentLngLatString = String.valueOf(gpsTracker.getLongitude()) + "," + String.valueOf(latitude);

            Log.e("currentLngLatString", currentLngLatString);

        } else {
            Log.e("GPS", "Failed to get current location");
            CheckEnableGPS(context);


        }

    }

    /**
     * Reads the allowed location providers from secure settings. When none are listed, it shows a
     * non-cancelable dialog whose Settings button opens the system location settings and whose
     * Cancel button just closes it.
     */
    private void CheckEnableGPS(Context context) {
        String provider = Settings.Secure.getString(context.getContentResolver(),

                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if (provider.equals("")) {
            final AlertDialog.Builder Builder = new AlertDialog.Builder(getActivity());
            Builder.setTitle(R.string.error_app_gps_title);
            Builder.setMessage(R.string.error_app_gps_message);
            // GPS is not enable show settings dialogue
            Builder.setPositiveButton(R.string.settings,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }
            );
            Builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            Builder.setCancelable(false);
            Builder.create().show();
        }

    }

    /**
     * Installs the swipe menu layout, the row tap handler and the swipe action handler on
     * rideList.
     */
    private void setSwipeListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Swipe item at index 0 has no title, background or width set, and a tap on it
                // does nothing in onMenuItemClick.
                SwipeMenuItem shareItem = new SwipeMenuItem(
                        getContext());

                menu.addMenuItem(shareItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                deleteItem.setWidth(dp2px(90));

                // Swipe item at index 1, the only action handled, leads to the delete confirmation
                // in explain.
                deleteItem.setTitle("Delete");

                deleteItem.setTitleColor(Color.WHITE);

                // set item title fontsize
                deleteItem.setTitleSize(18);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        rideList.setMenuCreator(creator);

        // Each row is read from storeData at the tapped position, which matches the sorted order
        // the adapter was built from.
        rideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                HashMap<String, String> tempMap = storeData.get(position);

                // A trip_id of "o" marks a ride with no assigned driver. It opens the driver
                // search screen with the stored pick and drop strings, their latLngReverse forms
                // and the current location.
                if (tempMap.get("trip_id").equals("o")) {
                    Intent intent = new Intent(getActivity(), SearchDriversActivityLater.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ride_id", tempMap.get("ride_id"));
                    bundle.putString("latLngToString", tempMap.get("drop_latng"));
                    bundle.putString("latLngFromString", tempMap.get("pick_latlng"));
                    bundle.putString("lngLatFromString", FieldValidator.latLngReverse(tempMap.get("pick_latlng")));
                    bundle.putString("lngLatToString", FieldValidator.latLngReverse(tempMap.get("drop_latng")));
                    bundle.putString("currentLngLatString", currentLngLatString);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    // Rides with a driver go to the details screen. A "NEW" notification status is
                    // checked first, but both of its branches lead to the same details launch as
                    // the "old" case.
                    if (tempMap.get("notifaonStatus").equals("NEW")) {
                        Bundle bundle = new Bundle();
                        if (tempMap.get("trip_id").equals("o")) {
                            Intent intent = new Intent(getActivity(), SearchDriversActivityLater.class);

                            bundle.putString("ride_id", tempMap.get("ride_id"));
                            bundle.putString("latLngToString", tempMap.get("drop_latng"));
                            bundle.putString("latLngFromString", tempMap.get("pick_latlng"));
                            bundle.putString("lngLatFromString", FieldValidator.latLngReverse(tempMap.get("pick_latlng")));
                            bundle.putString("lngLatToString", FieldValidator.latLngReverse(tempMap.get("drop_latng")));
                            bundle.putString("currentLngLatString", currentLngLatString);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), UpcomingRideDetailsActivity.class);
                            bundle.putString("ride_id", tempMap.get("ride_id"));
                            bundle.putString("trip_id", tempMap.get("trip_id"));

                            // The whole row map is passed as the "map" extra (HashMap is
                            // Serializable), next to ride_id and trip_id in the bundle. Request
                            // code 1 is used.
                            intent.putExtra("map", tempMap);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), UpcomingRideDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ride_id", tempMap.get("ride_id"));
                        bundle.putString("trip_id", tempMap.get("trip_id"));

                        intent.putExtra("map", tempMap);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                }


            }
        });

        // The index says which swipe item was tapped: 0 is ignored and 1 starts the delete
        // confirmation for that row. Returning false closes the menu afterwards.
        rideList
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        Log.e("delete", String.valueOf(position) + "   " + String.valueOf(index));
                        switch (index) {
                            case 0:
                                break;
                            case 1:
                                explain(position);
                                break;
                        }
                        // false : close the menu; true : not close the menu
                        return false;
                    }
                });
    }

    /**
     * Shows a confirmation before deleting the ride at position. The message depends on whether
     * the row has a driver: trip_id "o" or failing stringNotNull gives the unpaired-ride text,
     * otherwise the cancel text. The action label is delete in both cases.
     */
    private void explain(final int position) {
        android.support.v7.app.AlertDialog.Builder mBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        String expainString;
        String expainOption;
        if (storeData.get(position).get("trip_id").equals("o") || !FieldValidator.stringNotNull(storeData.get(position).get("trip_id"))) {
            expainString = getResources().getString(R.string.delete_unpair_ride_msg);
            expainOption = getResources().getString(R.string.delete);
        } else {
            expainString = getResources().getString(R.string.cancel_dialog_unpaired);
            expainOption = getResources().getString(R.string.delete);
        }
        mBuilder.setTitle("Confirm");
        // The dismiss action sits on the positive button and the delete action on the negative
        // button, so pressing the delete label is what sends the request.
        mBuilder.setMessage(expainString)
                .setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(expainOption, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Runs only after the user chooses the delete action; closing the dialog
                        // leaves the list unchanged.
                        deleteRide(position);

                    }
                });

        mBuilder.show();
    }

    /**
     * Posts a delete for the ride at position and remembers that position. The reply tagged
     * "delete-ride" reaches onResponseLoaded, which removes the row. The progress dialog opens
     * before the empty check and is closed by either callback.
     */
    private void deleteRide(int position) {



        pd = ProgressDialog.show(getActivity(), getString(R.string.progress_please_wait), getString(R.string.progress_loading));
        String url = "";
        if (!storeData.isEmpty()) {
            try {
                HashMap<String, String> tempMap = storeData.get(position);
                // Stored before the request so the reply handler knows which storeData row to
                // remove.
                rideDeletePosition = position;
                Log.e("position:-", String.valueOf(rideDeletePosition));
                Map<String, String> params = new HashMap<>();
                url = "https://203.0.113.10/v7/delete-ride";
                Log.e("url  ", url);
                params.put("user_id", user_id);
                params.put("ride_id", tempMap.get("ride_id"));
                params.put("access_token", access_token);
                Log.e("param", params.keySet().toString());
                NetworkHelper
                        networkHelper
                        = new NetworkHelper(this, getActivity().getApplicationContext());
                // The "delete-ride" tag is what sends the reply into the delete branch of
                // onResponseLoaded.
                networkHelper
                        .getDataFromServer(
                                getActivity().getApplicationContext(), url, LanteTixConstants.POST, params, "delete-ride");
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e("ArrayOutBound", e.toString());
            }
        }

    }

    /**
     * Converts density-independent pixels to whole pixels for the current screen. For example, 90
     * dp at density 2.0 gives 180 px, with any fraction dropped by the int cast.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Posts the upcoming-trip request with an empty tag, so its reply takes the list branch of
     * onResponseLoaded. It first closes any progress dialog already showing, so only one is on
     * screen.
     */
    public void callServerApi() {
        if (pd != null) {
            pd.dismiss();
        }
        pd = ProgressDialog.show(getActivity(), getString(R.string.progress_please_wait), getString(R.string.progress_loading));

        Map<String, String> params = new HashMap<>();
        /**
         * Api Call
         */
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        // Asks for the rider's trips, not a driver's.
        params.put("sector", "rider");
        /**
         *Call for Server Api
         */

        NetworkHelper networkHelper = new NetworkHelper(this,
                getActivity().getApplicationContext());
        networkHelper.getDataFromServer(getActivity().getApplicationContext(), "https://203.0.113.10/v7/upcoming-trip", LanteTixConstants.POST, params, "");
    }

    // string of response
    @Override
    public void onResponseLoaded(String tag, String response) {
        if (pd != null)
            pd.dismiss();
        if (!isAdded()) // the screen was closed or turned while the call ran
            return;
        Log.e("respose", tag);

        // Delete replies carry the "delete-ride" tag. Any other tag, including the empty one from
        // callServerApi, is treated as the upcoming-trip list.
        if (tag.contains("delete-ride")) {
            try {
                Log.e("respose", response);
                JSONObject jsonObject = new JSONObject(response);
                // On a success status the row at rideDeletePosition is removed, the rest are
                // re-sorted and a new adapter is attached. Any other status shows the server's
                // message. Failure to parse the reply shows the generic server error.
                if (jsonObject.getString("status").toString().toLowerCase().equals("success")) {
                    jsonObject.getString("message");
                    storeData.remove(rideDeletePosition);
                    sortList("dateC", storeData);
                    rideList.setAdapter(new UpcomingRideAdaptar(getActivity(),
                            status.toArray(new String[status.size()]),
                            start_Location.toArray(new String[start_Location.size()]),
                            end_Location.toArray(new String[end_Location.size()]),
                            date.toArray(new String[date.size()]),
                            img_url.toArray(new String[img_url.size()]),
                            ride_id.toArray(new String[ride_id.size()]),
                            pick_latlng.toArray(new String[pick_latlng.size()]),
                            drop_latng.toArray(new String[drop_latng.size()]),
                            driver_mobile.toArray(new String[driver_mobile.size()]),
                            price.toArray(new String[price.size()]),
                            storeData, storeData.size(), currentLngLatString));
                    // Forces the visible rows to redraw from the new adapter.
                    rideList.invalidateViews();

                }else {
                    String errorMessage = jsonObject.getString("message");
                    showAlert(getString(R.string.error), errorMessage);

                }
            } catch (Exception e) {
                Log.e("Exception", String.valueOf(e));
                showAlert(getString(R.string.error), getString(R.string.error_network_server_message));
            }
        } else {


            try {

                JSONObject jsonObject = new JSONObject(response);
                // The data array is read before the status check, so a reply without it throws and
                // goes to the catch, which shows the server error alert.
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                JSONObject jsonObj = new JSONObject();
                if (jsonObject.getString("status").toString().toLowerCase().equals("success")) {
                    String[] arr;
                    // storeData is refilled from scratch on each successful reply, so a repeated
                    // load does not duplicate rows.
                    storeData.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> tempHashMap = new HashMap<>();

                        jsonObj = jsonArray.getJSONObject(i);
                        // The part of date before the first space becomes dateC, so a value with a
                        // time after a space keeps only the day part as its sort key.
                        arr = jsonObj.getString("date").split(" ");

                        date.add(arr[0]);
                        tempHashMap.put("date", jsonObj.getString("date"));
                        tempHashMap.put("dateC", arr[0]);
                        JSONObject driverInfo = jsonObj.getJSONObject("driverInfo");
                        ride_id.add(jsonObj.getString("ride_id"));
                        tempHashMap.put("ride_id", jsonObj.getString("ride_id"));
                        // Price is ride_price plus ride_rf_fee at two decimals: "12.5" and "1.25"
                        // give 13.75, stored as " $13.75" in price and "$ 13.75" in the map.
                        // Without ride_price both hold "o".
                        if (jsonObj.has("ride_price")) {
                            double amount = Double.parseDouble(jsonObj.getString("ride_price")) + Double.parseDouble(jsonObj.getString("ride_rf_fee"));

                            String dollars = String.format("%.2f", amount);
                            price.add(" $" + dollars);
                            tempHashMap.put("price", "$ " + dollars);
                        } else {
                            price.add("o");
                            tempHashMap.put("price", "o");
                        }


                        start_Location.add(jsonObj.getString("start_location"));
                        tempHashMap.put("start_location", jsonObj.getString("start_location"));
                        end_Location.add(jsonObj.getString("end_location"));
                        tempHashMap.put("end_location", jsonObj.getString("end_location"));
                        JSONArray pickLocation = jsonObj.getJSONArray("pick_location");
                        // Coordinates are stored as element 1, a comma, then element 0, so an
                        // array [a, b] becomes "b,a". The drop location below uses the same order.
                        pick_latlng.add(pickLocation.getString(1).toString() + "," + pickLocation.getString(0));
                        tempHashMap.put("pick_latlng", pickLocation.getString(1).toString() + "," + pickLocation.getString(0));
                        JSONArray dropLocation = jsonObj.getJSONArray("drop_location");
                        drop_latng.add(dropLocation.getString(1).toString() + "," + dropLocation.getString(0));
                        tempHashMap.put("drop_latng", dropLocation.getString(1).toString() + "," + dropLocation.getString(0));
                        // A driverInfo status of "error" means no driver is assigned. Then
                        // driver_name is the no-driver text, or the waiting text when
                        // notification_status is "new", and trip_id, mobile and photo are all "o",
                        // which the tap and delete handlers test for.
                        if (driverInfo.getString("status").equals("error")) {
                            status.add(getString(R.string.no_driver));
                            tempHashMap.put("driver_name", getString(R.string.no_driver));
                            String status = jsonObj.getString("notification_status");
                            if (status.equals("new")) {
                                tempHashMap.put("driver_name", getString(R.string.waiting_driver));
                            }
                            trip_id_list.add("o");
                            tempHashMap.put("trip_id", "o");
                            driver_mobile.add("o");
                            tempHashMap.put("driver_mobile", "o");
                            img_url.add("o");
                            tempHashMap.put("img_url", "o");

                        } else {
                            // With a driver, dateC is replaced by a fixed value. Under string
                            // ordering it sorts ahead of any later date in the same format, so
                            // rides with drivers are listed before rides sorted by their own day.
                            tempHashMap.put("dateC", "1970-04-12");
                            status.add(driverInfo.getString("first_name"));
                            tempHashMap.put("driver_name", driverInfo.getString("first_name"));
                            trip_id_list.add(driverInfo.getString("trip_id"));
                            tempHashMap.put("trip_id", driverInfo.getString("trip_id"));
                            driver_mobile.add(driverInfo.getString("phone"));
                            tempHashMap.put("driver_mobile", driverInfo.getString("phone"));
                            img_url.add(driverInfo.getString("photo"));
                            tempHashMap.put("img_url", driverInfo.getString("photo"));

                        }
                        // This runs after the driver branch, so a "new" notification overrides
                        // dateC with an even earlier fixed value. Such rows sort first, ahead of
                        // rides with a driver, and are marked "NEW" for the tap handler.
                        if (jsonObj.getString("notification_status").equals("new")) {

                            tempHashMap.put("notifaonStatus", "NEW");
                            tempHashMap.put("dateC", "1970-04-11");
                        } else {
                            tempHashMap.put("notifaonStatus", "old");
                        }
                        storeData.add(tempHashMap);
                    }


                }


            } catch (Exception e) {
                Log.e("Exception ride RewardList", String.valueOf(e));
                e.printStackTrace();
                showAlert(getString(R.string.error), getString(R.string.error_network_server_message));
            }
            // Sorting and attaching the adapter also run after a parse failure, so any rows parsed
            // before the exception, or none, are still shown.
            sortList("dateC", storeData);
            rideList.setAdapter(new UpcomingRideAdaptar(getActivity(),
                    status.toArray(new String[status.size()]),
                    start_Location.toArray(new String[start_Location.size()]),
                    end_Location.toArray(new String[end_Location.size()]),
                    date.toArray(new String[date.size()]),
                    img_url.toArray(new String[img_url.size()]),
                    ride_id.toArray(new String[ride_id.size()]),
                    pick_latlng.toArray(new String[pick_latlng.size()]),
                    drop_latng.toArray(new String[drop_latng.size()]),
                    driver_mobile.toArray(new String[driver_mobile.size()]),
                    price.toArray(new String[price.size()]),
                    storeData, storeData.size(), currentLngLatString));
            rideList.invalidate();
        }


    }


    /**
     * Sorts the maps in place by the value under keyDate. When the second map's value parses as an
     * int, the two values are compared as integers in descending order. Otherwise they are
     * compared as strings in ascending order, which for yyyy-MM-dd values is oldest first.
     */
    public void sortList(final String keyDate, ArrayList<HashMap<String, String>> name) {
        Collections.sort(name, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> stringStringMap, Map<String, String> t1) {
                // Only t1's value is tested for being an int. When it parses, the first map's
                // value is also parsed as an int, and a non-numeric one throws from inside the
                // sort.
                boolean isMapIntegerValue = false;
                try {
                    Integer.parseInt(t1.get(keyDate));
                    isMapIntegerValue = true;
                } catch (Exception e) {
                }
                if (isMapIntegerValue) {
                    return Integer.valueOf(t1.get(keyDate)).compareTo(Integer.valueOf(stringStringMap.get(keyDate)));
                } else {
                    return stringStringMap.get(keyDate).compareTo(t1.get(keyDate));

                }

            }
        });
    }


    /**
     * Picks an alert from the error text in tag by matching Volley exception class names and
     * messages. No connection with an unreachable network gives the internet alert, a refused
     * connection gives the remote server alert, an auth failure gives the unauthorized alert, and
     * anything else gives the generic server alert.
     */
    @Override
    public void onErrorLoaded(String tag, String error) {
        if (pd != null)
            pd.dismiss();
        // Stops once the fragment is detached, since the alerts need getActivity() and resources.
        if (!isAdded())
            return;
        Log.e("Error", tag);
        if (tag.contains("com.android.volley.NoConnectionError") && tag.contains("Network is unreachable")) {
            showAlert(getResources().getString(R.string.error_network_internet_title), getResources().getString(R.string.error_network_internet_message));
        } else if (tag.contains("com.android.volley.NoConnectionError") && tag.contains("Connection refused")) {
            showAlert(getResources().getString(R.string.error_remote_server_title), getResources().getString(R.string.error_remote_server_message));
        } else if (tag.contains("com.android.volley.AuthFailureError")) {
            showAlert(getResources().getString(R.string.Unauthorized), getResources().getString(R.string.Unauthorized_message));
        } else {
            showAlert(getResources().getString(R.string.error_network_server_title), getResources().getString(R.string.error_network_server_message));
        }
    }


    /**
     * Reloads on every resume, including a return from the details or search screens. It clears
     * storeData and refreshes the location so the attached adapter and the reply's adapter get the
     * current string, shows the list without old rows, and then requests fresh data.
     */
    @Override
    public void onResume() {
        super.onResume();
        storeData.clear();
        getCurrentLocation();
        rideAdp = new UpcomingRideAdaptar(getActivity(),
                status.toArray(new String[status.size()]),
                start_Location.toArray(new String[start_Location.size()]),
                end_Location.toArray(new String[end_Location.size()]),
                date.toArray(new String[date.size()]),
                img_url.toArray(new String[img_url.size()]),
                ride_id.toArray(new String[ride_id.size()]),
                pick_latlng.toArray(new String[pick_latlng.size()]),
                drop_latng.toArray(new String[drop_latng.size()]),
                driver_mobile.toArray(new String[driver_mobile.size()]),
                price.toArray(new String[price.size()]),
                storeData, storeData.size(), currentLngLatString);
        rideList.setAdapter(rideAdp);
        rideList.invalidate();
        callServerApi();
    }

    /**
     * Simple alert with one OK button that just closes it; used for server and network errors.
     */
    private void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Results from the details screen (request code 1) are only passed to the superclass here; the
     * list is rebuilt by onResume when the fragment comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Non-cancelable success alert whose OK button removes the row at rideDeletePosition, re-sorts
     * storeData and attaches a fresh adapter, the same update the delete reply performs.
     */
    private void showDeleteSuccessAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                storeData.remove(rideDeletePosition);
                sortList("dateC", storeData);
                rideList.setAdapter(new UpcomingRideAdaptar(getActivity(),
                        status.toArray(new String[status.size()]),
                        start_Location.toArray(new String[start_Location.size()]),
                        end_Location.toArray(new String[end_Location.size()]),
                        date.toArray(new String[date.size()]),
                        img_url.toArray(new String[img_url.size()]),
                        ride_id.toArray(new String[ride_id.size()]),
                        pick_latlng.toArray(new String[pick_latlng.size()]),
                        drop_latng.toArray(new String[drop_latng.size()]),
                        driver_mobile.toArray(new String[driver_mobile.size()]),
                        price.toArray(new String[price.size()]),
                        storeData, storeData.size(), currentLngLatString));
                rideList.invalidateViews();
            }
        });
        builder.show();
    }

    /**
     * Permission results are only forwarded to the superclass; no permission is requested or
     * checked here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
