/*
 * Lists flag requests with accept and decline buttons, sends the chosen answer to the server, and
 * handles the reply itself as the ServerResponse callback. A click shows a progress dialog and
 * calls sendFlagRequest or sendDeclineRequest. These save the row view, position and sector in
 * fields before posting, and onResponseLoaded and onErrorLoaded dismiss the dialog and read those
 * fields to update the right row. The fields hold only one request, so a second click before a
 * reply arrives replaces them. The answered array keeps each row's outcome so answered rows stay
 * disabled, and the alert's OK button finishes the activity once no rows are left or an accept
 * succeeds.
 */
package com.lantetix.main.adapters.upcoming;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.activities.trip.UpcomingTripFlagListActivity;
import com.lantetix.main.interfaces.ServerResponse;
import com.lantetix.main.network.NetworkHelper;
import com.lantetix.main.rfhelper.LanteTixConstants;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.ProfileCompletenessChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpcomingFlagAdaptar extends BaseAdapter implements ServerResponse {
    int listcount;
    String[] name;
    String[] from;
    String[] to;
    String[] date;
    String[] img;
    String[] review_status;
    String[] ride_rating;
    String[] time;
    String[] ride_id;
    String[] trip_id;
    String[] hail_list;
    String[] answered; // each row's answer once the server takes it: "accept" or "reject"

    Activity context;
    ImageLoaderHelper imageload;
    String message;
    private LayoutInflater inflater = null;
    /**
     * The click listeners create this dialog before each request, and both callbacks dismiss it,
     * so they assume a click came first.
     */
    private ProgressDialog pd;
    String sector;
    /**
     * total counts the rows still waiting for an answer and drops with each successful decline.
     * position is the row of the request in flight, set by the send methods.
     */
    int total, position;
    String[] flag_no;
    /**
     * Holds the row view captured in getView for the request in flight; onResponseLoaded repaints
     * it when an accept succeeds.
     */
    View requestRowView;
    RelativeLayout relativeLayout;
    Button accept, decline;

    public UpcomingFlagAdaptar(Activity context, String[] name,
                               String[] from, String[] to, String[] date, String[] img, String[] time, String[] ride_id, String[] trip_id, String[] hail_list, int total, String[] status, String[] rating) {
        this.ride_id = ride_id;
        this.trip_id = trip_id;
        this.name = name;
        this.time = time;
        this.from = from;
        this.hail_list = hail_list;
        this.to = to;
        this.date = date;
        this.img = img;
        this.review_status = status;
        this.ride_rating = rating;
        this.total = total;
        this.context = context;
        listcount = total;
        // Sized from total, so every per-row array must hold at least total entries. A null slot
        // means the row is unanswered.
        answered = new String[total];
        imageload = new ImageLoaderHelper();
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // listcount is fixed at construction, so successful declines lower total but not the count
        // reported here.
        return listcount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onResponseLoaded(String sector, String response) {
        // The dialog is dismissed before parsing so it closes whatever the reply holds.
        pd.dismiss();
        // Any sector other than "accept" takes the decline branch.
        if (sector.equals("accept")) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equals("success")) {

                    // Recording the answer first lets getView and resetButton keep this row
                    // disabled even after its view scrolls away and is reused.
                    answered[position] = sector;
                    // A new Holder looks the views up again on the saved row instead of reading
                    // its tag.
                    Holder holder = new Holder(requestRowView);
                    holder.accept.setText(context.getString(R.string.accepted));
                    holder.relativeLayout.setBackgroundColor(context
                            .getResources().getColor(
                                    R.color.bootstrap_gray));
                    holder.accept.setEnabled(false);
                    holder.decline.setEnabled(false);
                    message = object.getString("message");
                    showAlert(context.getString(R.string.success), message);
                } else {

                    // The message comes from the reply; without a message key, the field keeps
                    // whatever an earlier reply left, possibly null. E.g.
                    // {"status":"fail","message":"Trip full"} gives an Error alert reading "Trip
                    // full".
                    if (object.has("message")) {
                        message = object.getString("message");
                    }
                    if (object.has("data")) {
                        message = object.optString("message", message);
                    }
                    showAlert(context.getString(R.string.error), message);
                }
            } catch (Exception w) {

                // Unparseable JSON or a missing status key ends up here and shows the generic
                // server error.
                Log.e("Exception", "Failed to read accept reply", w);
                showAlert(context.getString(R.string.error), context
                        .getResources().getString(R.string.error_network_server_message));
            }
        } else {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equals("success")) {
                    answered[position] = sector;
                    ((UpcomingTripFlagListActivity) context)
                            .declinedFlagRequest(position);
                    message = object.getString("message");
                    // Lowering total lets the alert's OK button finish the activity after the last
                    // pending row is declined, e.g. total 2, then two declines, leaves 0.
                    total--;
                    showAlert(context.getString(R.string.success), message);
                } else {
                    if (object.has("message")) {
                        message = object.getString("message");
                    }
                    if (object.has("data")) {
                        message = object.optString("message", message);
                    }
                    showAlert(context.getString(R.string.error), message);
                }
            } catch (Exception w) {

                Log.e("Exception", "Failed to read decline reply", w);
                showAlert(context.getString(R.string.error), context
                        .getResources().getString(R.string.error_network_server_message));
            }
        }

    }

    @Override
    public void onErrorLoaded(String sector, String message) {
        pd.dismiss();
        // Here the sector argument carries the error text. A Volley NoConnectionError class name
        // selects the no-internet message, and anything else selects the server error message.
        if (sector.contains("com.android.volley.NoConnectionError")) {
            showAlert(context.getResources().getString(R.string.error_network_internet_title), context
                    .getResources().getString(R.string.error_network_internet_message));
        } else {
            showAlert(context.getResources().getString(R.string.error_network_server_title), context
                    .getResources().getString(R.string.error_network_server_message));
        }
    }

    /**
     * callname is final so the click listener can compare it with the success title.
     */
    private void showAlert(final String callname, String message) {
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setTitle(callname);
        builder.setMessage(message);

        builder.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // When no rows are left, the activity ends with RESULT_OK and an empty
                        // Intent.
                        if (total == 0) {
                            Intent i = new Intent();
                            context.setResult(Activity.RESULT_OK, i);
                            context.finish();
                        }

                        // This reads the sector field, which names the last request sent. Only a
                        // successful accept closes the list; a successful decline waits until
                        // total reaches zero.
                        if (sector.contentEquals("accept")
                                && callname.contentEquals(context
                                .getString(R.string.success))) {
                            Intent i = new Intent();
                            context.setResult(Activity.RESULT_OK, i);
                            context.finish();
                        }
                    }
                });

        // Any exception thrown while showing the dialog is printed instead of propagating.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final Holder holder;
        // New rows are inflated and cache a Holder as the view tag, while reused rows take it back
        // from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.adapter_later_flag_item, parent, false);
            holder = new Holder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The tags carry the row's current position, so the listeners and resetButton read the
        // index of whatever row this view now shows.
        holder.accept.setTag(position);
        holder.decline.setTag(position);
        holder.relativeLayout.setTag(position);

        holder.name.setText(name[position]);
        holder.from.setText(": " + from[position]);
        holder.to.setText(": " + to[position]);

        holder.time.setText(context.getResources().getString(R.string.time)
                + " :" + time[position]);
        holder.date.setText(context.getResources().getString(R.string.date)
                + " :" + date[position]);

        imageload.LoadImage(context, img[position], holder.pic);

        // A hail_list value of "0" shows a white row with both buttons. Any other value greys the
        // row and hides the buttons.
        if (hail_list[position].equals("0")) {
            holder.relativeLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.White));

            holder.decline.setVisibility(View.VISIBLE);
            holder.accept.setVisibility(View.VISIBLE);

        } else {
            holder.relativeLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.bootstrap_gray));
            holder.decline.setVisibility(View.GONE);
            holder.accept.setVisibility(View.GONE);

        }
        // Only "show" displays a rating, and ride_rating must then parse as a float or
        // NumberFormatException is thrown.
        if (review_status[position].contentEquals("show")) {
            float rating = Float.parseFloat(ride_rating[position]);
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(rating);
        } else {
            holder.ratingBar.setVisibility(View.GONE);

        }
        // a reused row shows its own rider's answer, not the last one painted on it
        String answer = answered[position];
        holder.accept.setText(context.getString("accept".equals(answer) ? R.string.accepted : R.string.accept));
        holder.decline.setText(context.getString("reject".equals(answer) ? R.string.declined : R.string.decline));
        holder.accept.setEnabled(answer == null);
        holder.decline.setEnabled(answer == null);
        // Accepted rows get the bootstrap_gray color resource, while declined rows get the
        // framework's Color.GRAY.
        if (answer != null) {
            holder.relativeLayout.setBackgroundColor("accept".equals(answer)
                    ? context.getResources().getColor(R.color.bootstrap_gray) : Color.GRAY);
        }
        // Captured so the reply handler can repaint this exact view.
        final View rowViewTransfer = convertView;
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                resetButton(v);
                pd = ProgressDialog.show(context,
                        context.getString(R.string.progress_please_wait),
                        context.getString(R.string.progress_loading));
                // The position comes from the tag set above, not from the getView parameter.
                sendFlagRequest(
                        Integer.parseInt(String.valueOf(v.getTag())),
                        rowViewTransfer);

            }
        });
        holder.decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                resetButton(v);
                pd = ProgressDialog.show(context,
                        context.getString(R.string.progress_please_wait),
                        context.getString(R.string.progress_loading));
                sendDeclineRequest(
                        Integer.parseInt(String.valueOf(v.getTag())),
                        rowViewTransfer);

            }
        });

        return convertView;
    }

    /**
     * Disables the tapped button at once, then after 1000 ms re-enables it only if its row still
     * has no answer. The view's tag must be an Integer position.
     */
    private void resetButton(final View view) {
        view.setEnabled(false);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(answered[(int) view.getTag()] == null);
            }
        }, 1000);
    }

    public class Holder {
        TextView name;
        TextView time;
        TextView date;
        TextView from;
        TextView to;
        TextView price;
        ImageView pic;
        RelativeLayout relativeLayout;
        Button accept, decline;

        RatingBar ratingBar;

        public Holder(View v) {
            name = (TextView) v.findViewById(R.id.name);
            time = (TextView) v.findViewById(R.id.time);
            date = (TextView) v.findViewById(R.id.date);
            from = (TextView) v.findViewById(R.id.from);
            to = (TextView) v.findViewById(R.id.to);
            ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
            relativeLayout = (RelativeLayout) v.findViewById(R.id.topLayout);
            decline = (Button) v.findViewById(R.id.declineBtn);
            accept = (Button) v.findViewById(R.id.confirmBtn);
            pic = (ImageView) v.findViewById(R.id.userProfileImage);
        }
    }

    public void sendFlagRequest(int position, View rowView) {
        // Saving the row, position and sector before posting lets onResponseLoaded find the row.
        // The same sector string is also passed to the helper with the request.
        requestRowView = rowView;
        this.position = position;
        sector = "accept";

        Map<String, String> params = new HashMap<String, String>();
        // Sends the row's trip and ride ids together with the user id and access token from
        // ProfileCompletenessChecker.
        params.put("trip_id", trip_id[position]);
        params.put("user_id", ProfileCompletenessChecker.GetUserId(context));
        params.put("ride_id", ride_id[position]);
        params.put("access_token", ProfileCompletenessChecker.GetAccessToken(context));

        NetworkHelper networkHelper = new NetworkHelper(
                this, context);

        networkHelper.getDataFromServer(context, "http://203.0.113.10/v7/accept-later-flag",
                LanteTixConstants.POST, params, sector);

    }

    /**
     * Works like sendFlagRequest but uses sector "reject" and the decline endpoint, so the reply
     * takes the decline branch of onResponseLoaded.
     */
    public void sendDeclineRequest(int position, View rowView) {
        requestRowView = rowView;
        this.position = position;
        Button btn = new Button(context);
        btn.setTag(position);
        btn.setEnabled(false);

        sector = "reject";

        Map<String, String> params = new HashMap<String, String>();
        params.put("trip_id", trip_id[position]);
        params.put("user_id", ProfileCompletenessChecker.GetUserId(context));
        params.put("ride_id", ride_id[position]);
        params.put("access_token", ProfileCompletenessChecker.GetAccessToken(context));

        NetworkHelper networkHelper = new NetworkHelper(
                this, context);

        networkHelper.getDataFromServer(context, "http://203.0.113.10/v7/decline-later-flag",
                LanteTixConstants.POST, params, sector);

    }
}
