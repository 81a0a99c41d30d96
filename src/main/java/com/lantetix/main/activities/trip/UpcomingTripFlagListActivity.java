/*
 * Loads a list of rider entries for one trip from the server and shows them in a ListView, with
 * dialogs for failures. onCreate reads the trip id and the stored credentials, then callServerApi
 * posts them. The activity implements ServerResponse and hands itself to NetworkHelper, and the
 * reply is handled in onResponseLoaded or onErrorLoaded. onResponseLoaded turns each JSON record
 * into one entry in each of many parallel string lists, repairs their lengths with
 * trimToCompleteRecords after a parse failure, and passes them as arrays to UpcomingFlagAdaptar.
 * declinedFlagRequest greys out a visible row, and both back paths fall back to HomeActivity when
 * this is the task's root.
 */
package com.lantetix.main.activities.trip;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lantetix.main.R;
import com.lantetix.main.activities.HomeActivity;
import com.lantetix.main.activities.instabug.InstabugActivity;
import com.lantetix.main.adapters.upcoming.UpcomingFlagAdaptar;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.validator.FieldValidator;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpcomingTripFlagListActivity extends InstabugActivity implements ServerResponse {

    private ListView tripList;
    /**
     * Parallel lists: index i of every list holds one field of the i-th parsed record. They are
     * only ever appended to, never cleared, and they must stay equal in length because the adapter
     * reads them position by position.
     */
    ArrayList<String> trip_id;
    ArrayList<String> start_Location;
    ArrayList<String> end_Location;
    ArrayList<String> date;
    ArrayList<String> status;
    ArrayList<String> flag_no;
    ArrayList<String> name;
    ArrayList<String> time;
    ArrayList<String> img_url;
    ArrayList<String> ride_id;
    ArrayList<String> hail_status;
    ArrayList<String> pick_latlng;
    ArrayList<String> drop_latng;
    ArrayList<String> group_id;
    ArrayList<String> review_status;
    ArrayList<String> ride_rating;
    private ProgressDialog pd;
    /**
     * str_trip_id comes from the launching intent's "trip_id" extra and is sent as the trip_id
     * request parameter.
     */
    private String access_token, user_id, str_trip_id;
    /**
     * Per-record scratch values reused inside the parse loop; each iteration overwrites them
     * before they are combined into the time list.
     */
    private String time_from, time_to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_upcoming_trip_flag_list);
        tripList = (ListView) findViewById(R.id.list);
        trip_id = new ArrayList<String>();
        start_Location = new ArrayList<String>();
        end_Location = new ArrayList<String>();
        date = new ArrayList<String>();
        status = new ArrayList<String>();
        flag_no = new ArrayList<String>();
        name = new ArrayList<String>();
        time = new ArrayList<String>();
        img_url = new ArrayList<String>();
        ride_id = new ArrayList<String>();
        pick_latlng = new ArrayList<String>();
        drop_latng = new ArrayList<String>();
        group_id = new ArrayList<String>();
        hail_status = new ArrayList<String>();
        review_status = new ArrayList<String>();
        ride_rating = new ArrayList<String>();

        Bundle extras = getIntent().getExtras();
        str_trip_id = extras.getString("trip_id");
        HashMap data = (HashMap) getIntent().getSerializableExtra("map");

        access_token = ProfileCompletenessChecker.GetAccessToken(this).toString();
        user_id = ProfileCompletenessChecker.GetUserId(this).toString();
        // The request is sent only when both stored values pass stringNotNull; otherwise an alert
        // is shown and no adapter is ever set on the list.
        if (FieldValidator.stringNotNull(access_token) && FieldValidator.stringNotNull(user_id)) {
            callServerApi();
        } else {
            showAlert(getResources().getString(R.string.error), getResources().getString(R.string.home_form_validation_error_location_field));
        }

    }

    public void callServerApi(){
        // The spinner stays up until one of the two ServerResponse callbacks dismisses it.
        pd = ProgressDialog.show(this, getString(R.string.progress_please_wait),getString(R.string.progress_loading));
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("access_token", access_token);
        params.put("trip_id", str_trip_id);

        // keep the access token out of the log
        Map<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("access_token");
        Log.e("param ",logParams.toString());
        Log.e("url ", "http://203.0.113.10/v7/trip-flaglist");

        // Passing this activity as the first argument is how the network reply finds its way back
        // to onResponseLoaded or onErrorLoaded.
        NetworkHelper networkHelper = new NetworkHelper(this,getApplicationContext());
        networkHelper.getDataFromServer(getApplicationContext(), "http://203.0.113.10/v7/trip-flaglist", LanteTixConstants.POST, params, "");
    }

    @Override
    public void onResponseLoaded(String type, String result) {

        // Dismissing first means the spinner closes on every outcome, including a body that fails
        // to parse.
        if (pd != null) {
            pd.dismiss();
        }
        Log.e("respose", result);
        try {
            JSONObject object = new JSONObject(result);
            String trip_id;
            JSONObject user_data= new JSONObject();
            JSONObject ride_id;
            String ride_rating;
            String review_count;

            // The status is compared case-insensitively. Any value other than "success" shows the
            // server's "message" in a dialog that leads back to HomeActivity, yet the adapter
            // below is still built from the empty lists.
            if (object.getString("status").toString().toLowerCase().equals("success")){
                JSONArray flags = object.getJSONArray("data");
                // Both limits are read once as strings and parsed again per record; a value that
                // is not numeric throws into the catch block.
                String rating_lower_limit = object.getString("rating_lower_limit");
                String review_count_lower_limit = object.getString("review_count_lower_limit");

                // Each record appends at most one value to each list, in a fixed order: trip_id,
                // name, rating, review status, photo, ride id, hail status, pick, drop, date,
                // time, start, end. An exception partway leaves the earlier lists one entry longer
                // than the later ones.
                for(int i=0; i<flags.length(); i++){
                    trip_id = flags.getJSONObject(i).getString("trip_id");
                    this.trip_id.add(trip_id);
                    user_data=flags.getJSONObject(i).getJSONObject("rider_id");
                    String username = user_data.getString("first_name");
                    name.add(username.toString());
                    // A missing rating stores "0.00" and hides the review, and a rating without a
                    // review count is also hidden.
                    if (user_data.has("ride_rating")){
                        ride_rating = user_data.getString("ride_rating");
                        this.ride_rating.add(ride_rating.toString());
                        if(user_data.has("ride_review_count")){
                            review_count=user_data.getString("ride_review_count");
                            // Hidden only when both the review count is below its limit and the
                            // rating is below its limit. With limits 5 and 4.0: count 3 and rating
                            // 3.5 hides; count 3 and rating 4.2 shows; count 7 shows whatever the
                            // rating. The float parse runs only when the count test is true.
                            if ((Integer.parseInt(review_count)<Integer.parseInt(review_count_lower_limit))&&!(Float.parseFloat(ride_rating)>=Float.parseFloat(rating_lower_limit))){
                                this.review_status.add("hide");
                            }else{
                                this.review_status.add("show");
                            }
                        }else{
                            this.review_status.add("hide");
                        }
                    }else{
                        this.ride_rating.add("0.00");
                        this.review_status.add("hide");
                    }
                    String img = user_data.getString("photo");
                    img_url.add(img.toString());

                    // This local ride_id is the nested ride object; this.ride_id is the list that
                    // receives its "id".
                    ride_id = flags.getJSONObject(i).getJSONObject("ride_id");
                    this.ride_id.add(ride_id.getString("id").toString());
                    hail_status.add(ride_id.getString("hail_accepted").toString());
                    // location arrays hold [lng, lat]; stored as "lat,lng"
                    JSONArray pick_loc=ride_id.getJSONArray("pick_location");
                    String pick_data=pick_loc.getString(1).toString() + "," + pick_loc.getString(0);
                    pick_latlng.add(pick_data);
                    JSONArray drop_loc=ride_id.getJSONArray("drop_location");
                    String drop_data=drop_loc.getString(1).toString() + "," + drop_loc.getString(0);
                    drop_latng.add(drop_data);

                    String dt = ride_id.getString("pickup_time_from").toString().trim(); // Start date
                    // The value is read as epoch milliseconds, and any fractional part after a dot
                    // is dropped, so "1700000000000.5" becomes 1700000000000.
                    long timestamp = dt.contains(".") ? Long.parseLong(dt.split("\\.")[0]) : Long.parseLong(dt.toString().trim());
                    Date epoch = new Date(timestamp);
                    // Output looks like "05-03-24 09:30 AM", so splitting on spaces yields the
                    // date, the clock time and the AM/PM marker at indexes 0, 1 and 2.
                    SimpleDateFormat dtf = new SimpleDateFormat("dd-MM-yy hh:mm aaa");
                    String date_val = dtf.format(epoch);
                    String[] split_date = date_val.split(" ");
                    String date = split_date[0].toString();
                    this.date.add(date.toString());

                    // time_to receives the start of the pickup window, for example "09:30 AM".
                    time_to = split_date[1]+" "+split_date[2];



                    dt = ride_id.getString("pickup_time_to").toString().trim();
                    timestamp = dt.contains(".") ? Long.parseLong(dt.split("\\.")[0]) : Long.parseLong(dt.toString().trim());
                    epoch = new Date(timestamp);
                    dtf = new SimpleDateFormat("dd-MM-yy hh:mm aaa");
                    date_val = dtf.format(epoch);
                    split_date = date_val.split(" ");
                    // time_from receives the end of the pickup window, taken from pickup_time_to.
                    time_from = split_date[1]+" "+split_date[2];

                    // Stored as start-end, for example "09:30 AM-10:00 AM".
                    time.add(time_to + "-" + time_from);

                    start_Location.add(ride_id.getString("pick_location_title"));
                    end_Location.add(ride_id.getString("drop_location_title"));
                }
            }else{
                showCloseAlert(getString(R.string.error), object.getString("message"));
            }
        } catch (Exception e) {
            Log.e("asd",e.toString());
            e.printStackTrace();
            trimToCompleteRecords();
        }
        // Built on every path through this method, so the list shows whatever complete records
        // exist. The row count passed is date.size(), which matches the other lists only because
        // of the trimming above.
        UpcomingFlagAdaptar adapter = new UpcomingFlagAdaptar(this, this.name.toArray(new String[name.size()]),
                this.start_Location.toArray(new String[this.start_Location.size()]), this.end_Location.toArray(new String[this.end_Location.size()]),
                this.date.toArray(new String[date.size()]),
                this.img_url.toArray(new String[img_url.size()]),
                this.time.toArray(new String[time.size()]), this.ride_id.toArray(new String[ride_id.size()]),
                this.trip_id.toArray(new String[trip_id.size()]),
                this.hail_status.toArray(new String[hail_status.size()]), this.date.size(),this.review_status.toArray(new String[review_status.size()]), this.ride_rating.toArray(new String[ride_rating.size()]));


        tripList.setAdapter(adapter);
        tripList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }
    /**
     * Cuts every parallel list down to the length of the shortest one. If record 3 failed after
     * its photo was added, the first five lists hold 3 entries and the rest hold 2, so all become
     * 2.
     */
    private void trimToCompleteRecords() {
        List<ArrayList<String>> lists = Arrays.asList(name, start_Location, end_Location, date, img_url,
                time, ride_id, trip_id, hail_status, review_status, ride_rating, pick_latlng, drop_latng);
        // Starting at MAX_VALUE lets the first list set the minimum.
        int n = Integer.MAX_VALUE;
        for (ArrayList<String> l : lists) {
            n = Math.min(n, l.size());
        }
        for (ArrayList<String> l : lists) {
            // Removing from the end is correct because a partial record is always the last one
            // added.
            while (l.size() > n) {
                l.remove(l.size() - 1);
            }
        }
    }

    public void declinedFlagRequest(int position){
        // ListView children exist only for on-screen rows, so the adapter position is shifted by
        // the first visible position. For example, position 7 with row 5 at the top maps to child
        // 2.
        View v = tripList.getChildAt(position - tripList.getFirstVisiblePosition());
        // A row scrolled out of view has no child, so nothing is changed for it.
        if(v == null)
            return;

        Button decline = (Button)v.findViewById(R.id.declineBtn);
        decline.setText(getResources().getString(R.string.declined));
        decline.setEnabled(false);
        ((Button)v.findViewById(R.id.confirmBtn)).setEnabled(false);
        RelativeLayout topicRow = (RelativeLayout)v.findViewById(R.id.topLayout);
        topicRow.setBackgroundColor(Color.GRAY);

    }

    /**
     * A non-cancelable dialog whose only button finishes this screen and opens HomeActivity; it is
     * used when the server reports a non-success status.
     */
    private void showCloseAlert(String title, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new
                        Intent(UpcomingTripFlagListActivity.this, HomeActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);
            }
        });
        // If the dialog cannot be shown, the exception is only printed, so onResponseLoaded goes
        // on to set the adapter.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onErrorLoaded(String type, String error) {
        if (pd != null) {
            pd.dismiss();
        }
        Log.e("Error", type);
        // Chosen by substring match on the error type text. A NoConnectionError that mentions
        // neither "Network is unreachable" nor "Connection refused", or any other error type,
        // falls through to the generic server message.
        if(type.contains("com.android.volley.NoConnectionError") && type.contains("Network is unreachable")){
            showAlert(getResources().getString(R.string.error_network_internet_title),getResources().getString(R.string.error_network_internet_message));
        }else if(type.contains("com.android.volley.NoConnectionError") && type.contains("Connection refused")){
            showAlert(getResources().getString(R.string.error_remote_server_title),getResources().getString(R.string.error_remote_server_message));
        }else if(type.contains("com.android.volley.AuthFailureError")){
            showAlert(getResources().getString(R.string.Unauthorized),getResources().getString(R.string.Unauthorized_message));
        }else{
            showAlert(getResources().getString(R.string.error_network_server_title),getResources().getString(R.string.error_network_server_message));
        }
    }
    /**
     * Unlike showCloseAlert, the OK button here only closes the dialog and the user stays on this
     * screen.
     */
    private void showAlert(String title, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    public void OnBackButtonClick(View v){
        // When another activity sits below this one in the task, finishing returns to it. As the
        // root, finishing alone would leave the app, so HomeActivity is started instead.
        if (!isTaskRoot()) {
            finish();
        }else {
            finish();
            Intent intent = new
                    Intent(UpcomingTripFlagListActivity.this, HomeActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key with the same rule as OnBackButtonClick; other keys get
        // the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (!isTaskRoot()) {
                finish();
            }else {
                finish();
                Intent intent = new
                        Intent(UpcomingTripFlagListActivity.this, HomeActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
