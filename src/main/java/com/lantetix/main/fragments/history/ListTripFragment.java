/*
 * Lists trip history for one role. The "key" argument, "driver" or "rider", is sent as the sector
 * to the trip-history endpoint along with the user id and access token. Each row of the response
 * is split into parallel lists, one per column, so that index i in every list describes the same
 * trip. The lists are passed to TripAdaptar as arrays. Tapping a row opens TripDetailsActivity
 * with the role and the ride and trip ids at that position. Volley error text is matched to pick
 * which alert to show.
 */
package com.lantetix.main.fragments.history;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.activities.trip.TripDetailsActivity;
import com.lantetix.main.adapters.trip.TripAdaptar;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListTripFragment extends Fragment implements ServerResponse {

    private ListView currentList;
    private TextView textChild;
    private Context context;

    /**
     * Parallel column lists, all appended in the same loop. name, image and price come from
     * driverInfo for "rider" and from riderInfo otherwise.
     */
    private List<String> name;
    private List<String> price;
    private List<String> time;
    private List<String> from;
    private List<String> to;
    private List<String> date;
    private List<String> trip_id;
    private List<String> ride_id;
    private List<String> image;
    private List<String> currency;

    private ProgressDialog pd;

    /**
     * Role taken from the "key" argument; it is read in onCreate and again in onCreateView.
     */
    String type;
    String user_id;
    String access_token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        name=new ArrayList<>();
        price=new ArrayList<>();
        time=new ArrayList<>();
        from=new ArrayList<>();
        to=new ArrayList<>();
        date=new ArrayList<>();
        trip_id=new ArrayList<>();
        ride_id=new ArrayList<>();
        image=new ArrayList<>();
        currency=new ArrayList<>();
        // Requires setArguments before the fragment is attached; with no arguments getArguments()
        // is null and this throws.
        type = getArguments().getString("key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_trip_history_layout, null);

        currentList=(ListView)rootView.findViewById(R.id.triplist);
        type = getArguments().getString("key");
        access_token = ProfileCompletenessChecker.GetAccessToken(getContext()).toString();
        user_id = ProfileCompletenessChecker.GetUserId(getContext()).toString();

        // The server is called only when both values pass stringNotNull; otherwise an error alert
        // is shown and no request is made.
        if (FieldValidator.stringNotNull(access_token) && FieldValidator.stringNotNull(user_id)) {
            callServerApi();
        } else {
            showAlert(getResources().getString(R.string.error), getResources().getString(R.string.home_form_validation_error_location_field));
        }

        return rootView;
    }

    public void callServerApi(){

        pd = ProgressDialog.show(getContext(), getString(R.string.progress_please_wait),getString(R.string.progress_loading));

        Map<String, String> postMap = new HashMap<>();

        postMap.put("user_id", user_id);
        postMap.put("access_token", access_token);

        // An empty or missing role is sent as sector "driver".
        if (FieldValidator.stringNotNull(type)) {
            postMap.put("sector", type);
        } else {
            postMap.put("sector", "driver");
        }

        /* Call Server to show trip list*/
        NetworkHelper networkHelper = new NetworkHelper(this, getContext());
        // The tag is empty, and neither callback here reads it.
        networkHelper.getDataFromServer(getContext(), "http://203.0.113.10/v7/trip-history", LanteTixConstants.POST,postMap,"");


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResponseLoaded(String TAG, String result) {

        if(pd!= null){
            pd.dismiss();
        }
        if (!isAdded()) { // the screen was closed or turned while the call ran
            return;
        }

        try{

            JSONObject main  = new JSONObject(result);
            JSONArray data = main.getJSONArray("data");
            JSONObject object = new JSONObject();
            // Each element of "data" becomes one entry appended to every list.
            for(int i=0; i<data.length(); i++){

                object = data.getJSONObject(i);

                // Only the exact string "rider" takes this branch; "driver" and any other value
                // read riderInfo and trip_earn.
                if(type.equals("rider")){

                    JSONObject driverInfo = object.getJSONObject("driverInfo");
                    name.add(driverInfo.getString("first_name"));
                    image.add(driverInfo.getString("photo"));
                    // A blank price falls back to "0.00". For example, ride_price "" gives "0.00"
                    // and ride_price "12.50" gives "12.50".
                    String amount = "0.00";
                    if (FieldValidator.stringNotNull(object.getString("ride_price"))) {
                        amount = object.getString("ride_price");
                    }
                    price.add(amount);
                }else{

                    JSONObject riderInfo = object.getJSONObject("riderInfo");
                    name.add(riderInfo.getString("first_name"));
                    image.add(riderInfo.getString("photo"));
                    String amount = "0.00";
                    if (FieldValidator.stringNotNull(object.getString("trip_earn"))) {
                        amount = object.getString("trip_earn");
                    }
                    price.add(amount);
                }

                // These fields are common to both roles.
                ride_id.add(object.getString("ride_id"));
                trip_id.add(object.getString("trip_id"));
                currency.add(object.getString("currency"));

                from.add(object.getString("start_location"));
                to.add(object.getString("end_location"));
                date.add(object.getString("date"));
                // The time column is filled from "time_to".
                time.add(object.getString("time_to"));

            }

        } catch (Exception e) {
            // Any exception, such as malformed JSON or a missing key, ends the loop. Rows appended
            // before the failure stay in the lists and are still shown below.
            e.printStackTrace();
            showAlert(getResources().getString(R.string.error_network_server_title),
                    getResources().getString(R.string.error_network_server_message));
        }

        if(price!=null){
    // The adapter is set even after a parse failure. time.size() is passed as the row count, which
    // matches the other lists because each row is appended to all of them together.
    currentList.setAdapter(new TripAdaptar(getActivity(), type, name.toArray(new String[name.size()]),price.toArray(new String[price.size()]),time.toArray(new String[time.size()]), from.toArray(new String[from.size()]), to.toArray(new String[to.size()]), date.toArray(new String[date.size()]), image.toArray(new String[image.size()]),time.size(),currency.toArray(new String[currency.size()])));
        }
        // pos indexes ride_id and trip_id directly, which depends on the adapter keeping the
        // lists' row order.
        currentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent currentActivity = new Intent(context, TripDetailsActivity.class);
                Bundle b = new Bundle();
                b.putString("type", type);
                b.putString("ride_id", ride_id.get(pos));
                b.putString("trip_id", trip_id.get(pos));
                currentActivity.putExtras(b);
                startActivity(currentActivity);
            }
        });
    }

    @Override
    public void onErrorLoaded(String result, String TAG) {

        if(pd!= null){
            pd.dismiss();
        }
        if (!isAdded()) {
            return;
        }

        // Checked in order: NoConnectionError with "Network is unreachable", then with "Connection
        // refused", then AuthFailureError; anything else gets the generic server alert.
        Log.e("Error", result);

        //Error in Network
        if (result.contains("com.android.volley.NoConnectionError") && result.contains("Network is unreachable")) {
            showAlert(getResources().getString(R.string.error_network_internet_title),
                    getResources().getString(R.string.error_network_internet_message));

        } else if (result.contains("com.android.volley.NoConnectionError") && result.contains("Connection refused")) {
            showAlert(getResources().getString(R.string.error_remote_server_title),
                    getResources().getString(R.string.error_remote_server_message));

        } else if (result.contains("com.android.volley.AuthFailureError")) {
            showAlert(getResources().getString(R.string.Unauthorized),
                    getResources().getString(R.string.Unauthorized_message));

        } else {
            showAlert(getResources().getString(R.string.error_network_server_title),
                    getResources().getString(R.string.error_network_server_message));

        }
    }

    /**
     * Unlike the commuter report's alert, this one does not touch pd; the callbacks dismiss pd
     * before calling it.
     */
    private void showAlert(String title, String message) {

        AlertDialog.Builder altdial = new AlertDialog.Builder(getContext());
        altdial.setTitle(title);
        altdial.setMessage(message);
        altdial.setCancelable(false);

        altdial.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        altdial.show();
    }

    /**
     * Reads "status". On success it only requires a "walletInfo" object to be present; otherwise
     * it alerts with "message". Exceptions are printed and nothing else.
     */
    private void parseJSON(JSONObject jObject){

        try {

            String status = jObject.getString("status");

            if (status.toLowerCase().equals("success")) {

                jObject.getJSONObject("walletInfo");

            } else {

                String message = jObject.getString("message");
                showAlert(getString(R.string.error), message);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
