/*
 * Binds trip rows, each a string map, into list item views, and sends taps on a row's flag area
 * either to a flag list screen or to the phone dialer. getView inflates the row layout only when
 * no view is recycled, caches its children in a Holder kept as the view's tag, then sets text,
 * visibility and images from the map at that position. The row count comes from the count passed
 * to the constructor. Each row's position is stored as a tag so the click listener can look up its
 * map again when tapped.
 */
package com.lantetix.main.adapters.upcoming;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.activities.trip.UpcomingTripFlagListActivity;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class UpcomingTripAdaptar extends BaseAdapter {
	/**
	 * Rows read by position; each map needs every key read in getView with a non-null value, since
	 * values are compared with equals directly.
	 */
	ArrayList<HashMap<String, String>> dataMap;
	Context context;
	private LayoutInflater inflater = null;
	int listcount;
	ImageLoaderHelper imageload;
	
	/**
	 * listcount is reported as the row count, so it must not exceed dataMap's size, or
	 * get(position) in getView throws.
	 */
	public UpcomingTripAdaptar(Activity context, ArrayList<HashMap<String, String>> dataMap, int listcount) {
		this.dataMap = dataMap;
		this.context = context;
		this.listcount=listcount;
		imageload = new ImageLoaderHelper();
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	public class Holder {
		RelativeLayout flagLayout;
		TextView name;
		TextView flag;
		TextView call;
		TextView time;
		TextView price;
		TextView from;
		TextView notifacaton;
		TextView to;
		ImageView pic;
		ImageView identyfyimg;
		ImageButton flagbtn;
	}

	@Override
	public int getCount() {
		return listcount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final Holder clickHolder;
		Holder holder;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.adapter_upcoming_trip_item,
					null);
			holder = new Holder();
			holder.flagLayout = (RelativeLayout) view
					.findViewById(R.id.flagLayout);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.flag = (TextView) view.findViewById(R.id.flag);
			holder.call = (TextView) view.findViewById(R.id.callTxt);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.price = (TextView) view.findViewById(R.id.price);
			holder.from = (TextView) view.findViewById(R.id.from);
			holder.notifacaton = (TextView) view.findViewById(R.id.notification);
			holder.to = (TextView) view.findViewById(R.id.to);
			holder.pic = (ImageView) view.findViewById(R.id.userProfileImage);
			holder.identyfyimg = (ImageView)view.findViewById(R.id.identifyImg);
			holder.flagbtn = (ImageButton) view.findViewById(R.id.flagIcon);
			view.setTag(holder);

		} else {
			holder = (Holder) view.getTag();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// With an empty dataMap the row is returned unbound and gets no click listener.
		if(dataMap.size()>0){
		 map = dataMap.get(position);
		
			// The position is read back from this tag at click time, because a recycled row view
			// is rebound to other positions.
			holder.flagbtn.setTag(position);
			holder.flagLayout.setTag(position);
			
			if(map.get("notifaonStatus").equals("NEW")){
				holder.notifacaton.setVisibility(View.VISIBLE);
				holder.notifacaton.setText(R.string.new_trip);
			}else{
				// Each branch sets both visibility and text, so a recycled row never keeps the
				// previous row's badge.
				holder.notifacaton.setVisibility(View.INVISIBLE);
				holder.notifacaton.setText("");
			}
			// A phone value other than "o" puts the row in call mode: call label and call icon,
			// with the flag number hidden.
			if(!map.get("phone").equals("o")){
				holder.flag.setVisibility(View.GONE);
				holder.flagbtn.setImageResource(R.drawable.call_icon);
				holder.call.setVisibility(View.VISIBLE);
			}else{
				holder.flag.setVisibility(View.VISIBLE);
				holder.flagbtn.setImageResource(R.drawable.list_flag_icon);
				holder.call.setVisibility(View.GONE);
			}
			// Price shows only when it is neither "o" nor "n"; INVISIBLE keeps its space in the
			// layout.
			if(!map.get("price").equals("o") && !map.get("price").equals("n")){
				holder.price.setVisibility(View.VISIBLE);
				holder.price.setText(map.get("price"));
			}else{
				holder.price.setVisibility(View.INVISIBLE);
				holder.price.setText("");
			}
		
			holder.identyfyimg.setBackgroundResource(R.drawable.ic_driver_icon);
			holder.name.setText(map.get("first_name"));
			holder.flag.setText(map.get("flag_no"));
			holder.from.setText(map.get("start_location_title"));
			holder.to.setText(map.get("end_location_title"));
			holder.time.setText(map.get("date"));
			// For "o" the placeholder image is set, which also replaces any image left on a
			// recycled row.
			if(!map.get("img_url").equals("o")){
				imageload.LoadImage(context, map.get("img_url"), holder.pic);
	            }else{
	            holder.pic.setImageDrawable(context.getResources().getDrawable(R.drawable.no_profile_image));
        }
		clickHolder = holder;
		// A new listener is attached on every bind and replaces the one set for the row's previous
		// position.
		holder.flagLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dataMap.size()>0){
					HashMap<String, String> map = new HashMap<String, String>();
					 // The tag holds an Integer, so it is turned into a string and parsed back to
					 // index dataMap.
					 map = dataMap.get(Integer.parseInt(String.valueOf(clickHolder.flagLayout.getTag())));
					if(map.get("phone").equals("o")){
					Intent flaglistIntent = new Intent(context, UpcomingTripFlagListActivity.class);
					Bundle bundle = new Bundle();
			        bundle.putString("trip_id",map.get("trip_id"));
			        flaglistIntent.putExtras(bundle);
					context.startActivity(flaglistIntent);
					
					}else{
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// places the call.
						Intent callIntent = new Intent(Intent.ACTION_DIAL);
		                callIntent.setData(Uri.parse("tel:" + map.get("phone").toString()));
		                context.startActivity(callIntent);
					}
				}
			}
		});
		
				
		}
		return view;
	}

}
