/*
 * Builds upcoming-ride rows from dataMap, a list with one string map per position, and makes each
 * row's button either start a driver search or place a call. Rows whose trip_id is "o" get the
 * search icon and no picture, and a click opens SearchDriversActivityLater with the pickup and
 * drop coordinates. Other rows show the driver's picture and a call icon, and a click opens the
 * dialer with driver_mobile. The row count comes from listcount, and resetButton blocks repeat
 * taps for one second.
 */
package com.lantetix.main.adapters.upcoming;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.activities.searchlist.later.SearchDriversActivityLater;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;
import com.lantetix.main.rfhelper.validator.FieldValidator;

import java.util.ArrayList;
import java.util.HashMap;

public class UpcomingRideAdaptar extends BaseAdapter {
    int listcount;
    String[] title;
    String[] from;
    String[] to;
    String[] date;
    String type;
    String[] img;
    String[] pick_latlng;
    String[] drop_latlng;
    String[] driver_mobile;
    String[] ride_id;
    String[] price_array;
    String[] time;
    String[] flag_no;
    String currentLngLatString;
    Context context;
    ImageLoaderHelper imageload;
    /**
     * Each map must contain every key getView reads, because a missing key returns null and the
     * equals call on it throws NullPointerException.
     */
    ArrayList<HashMap<String, String>> dataMap;

    public UpcomingRideAdaptar(Activity context, String[] title, String[] from,
                               String[] to, String[] date, String[] img, String[] ride_id, String[] pick_latlng, String[] drop_latlng, String[] driver_mobile, String[] price, ArrayList<HashMap<String, String>> dataMap, int listcount, String currentLngLatString) {
        this.title = title;
        this.from = from;
        this.price_array = price;
        this.to = to;
        this.dataMap = dataMap;
        this.date = date;
        this.img = img;
        this.pick_latlng = pick_latlng;
        this.drop_latlng = drop_latlng;
        this.driver_mobile = driver_mobile;
        this.ride_id = ride_id;
        this.context = context;
        this.listcount = listcount;
        this.currentLngLatString = currentLngLatString;
        imageload = new ImageLoaderHelper();

    }

    @Override
    public int getCount() {
        // When dataMap is not empty, listcount must not exceed its size, or getView's
        // get(position) throws IndexOutOfBoundsException.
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

    public class Holder {
        TextView name;
        ImageButton flag;
        TextView price;
        TextView time;
        TextView from;
        TextView to;
        TextView notifacaton;
        ImageView pic;
        ImageView identyfyimg;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // New rows are inflated and cache a Holder in the view tag, while reused rows read it
        // back.
        if (convertView == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(
                    R.layout.adapter_upcoming_ride_item, null);
            holder = new Holder();

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.flag = (ImageButton) convertView.findViewById(R.id.flag);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.notifacaton = (TextView) convertView.findViewById(R.id.notification);
            holder.from = (TextView) convertView.findViewById(R.id.from);
            holder.to = (TextView) convertView.findViewById(R.id.to);
            holder.pic = (ImageView) convertView.findViewById(R.id.userProfileImage);
            holder.identyfyimg = (ImageView) convertView.findViewById(R.id.identifyImg);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        HashMap<String, String> rowItem = new HashMap<>();

        // With an empty dataMap the row is returned unfilled, so it shows the layout defaults or
        // whatever a reused view last held.
        if (!dataMap.isEmpty()) {
            rowItem = dataMap.get(position);

            // Only "NEW" shows the label. INVISIBLE still reserves its space, so every row keeps
            // the same layout.
            if (rowItem.get("notifaonStatus").equals("NEW")) {
                holder.notifacaton.setVisibility(View.VISIBLE);
                holder.notifacaton.setText(R.string.new_trip);
            } else {
                holder.notifacaton.setVisibility(View.INVISIBLE);
                holder.notifacaton.setText("");
            }

            // Rows with a trip get the profile image, or no_profile_image when img_url is "o".
            // Rows without a trip get the search icon and a cleared picture, so a reused view
            // keeps no old image.
            if (!rowItem.get("trip_id").equals("o")) {
                if (!rowItem.get("img_url").equals("o")) {

                    imageload.LoadImage(context, rowItem.get("img_url"),
                            holder.pic);
                } else {
                    holder.pic.setImageDrawable(context.getResources().getDrawable(R.drawable.no_profile_image));
                }
                holder.flag.setImageResource(R.drawable.ic_call_icon);
            } else {
                holder.flag.setImageResource(R.drawable.ic_search_icon);
                holder.pic.setImageDrawable(null);
            }

            // A price of "o" hides the price view but keeps its space.
            if (!rowItem.get("price").equals("o")) {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(rowItem.get("price"));
            } else {
                holder.price.setVisibility(View.INVISIBLE);
                holder.price.setText("$");
            }


            Log.e("DD", rowItem.get("img_url"));
            Log.e("from", rowItem.get("start_location"));
            holder.identyfyimg.setBackgroundResource(R.drawable.ic_rider_icon);
            holder.name.setText(rowItem.get("driver_name"));
            // The tag holds the current position, and the click handler reads it from holder.flag,
            // so the handler follows the row this view now shows.
            holder.flag.setTag(position);
            holder.from.setText(rowItem.get("start_location"));
            holder.to.setText(rowItem.get("end_location"));
            holder.time.setText(rowItem.get("date"));

            // Each bind sets a new listener that replaces the previous one.
            holder.flag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resetButton(v);
                    try {

                        HashMap<String, String> rowItem = new HashMap<>();
                        if (dataMap.size() > 0) {
                            rowItem = dataMap.get(Integer.parseInt(String.valueOf(holder.flag.getTag())));
                            String trip_id = rowItem.get("trip_id");
                            // In the search branch, the drop point is read under the key
                            // "drop_latng" and the pickup under "pick_latlng". Both are also
                            // passed through FieldValidator.latLngReverse for the lngLat extras.
                            if (trip_id.equals("o")) {

                                Intent searchlistintent = new Intent(context,
                                        SearchDriversActivityLater.class);
                                Bundle b = new Bundle();
                                b.putString("ride_id", rowItem.get("ride_id"));
                                b.putString("latLngToString", rowItem.get("drop_latng"));
                                b.putString("latLngFromString", rowItem.get("pick_latlng"));
                                b.putString("lngLatFromString", FieldValidator.latLngReverse(rowItem.get("pick_latlng")));
                                b.putString("lngLatToString", FieldValidator.latLngReverse(rowItem.get("drop_latng")));
                                // currentLngLatString is passed on unchanged from the constructor.
                                b.putString("currentLngLatString", currentLngLatString);

                                searchlistintent.putExtras(b);
                                context.startActivity(searchlistintent);
                            } else {

                                // ACTION_DIAL opens the dialer with the number filled in but does
                                // not place the call, so no call permission is needed.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:"
                                        + rowItem.get("driver_mobile").toString()));
                                context.startActivity(intent);
                            }
                        }
                    } catch (NumberFormatException ne) {
                        ne.printStackTrace();
                    }

                }
            });
        }
        return convertView;
    }

    /**
     * Unlike the flag adapter's version, this always re-enables the button after 1000 ms.
     */
    private void resetButton(final View view) {
        view.setEnabled(false);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

}
