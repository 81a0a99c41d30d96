/*
 * Renders trip-history rows from parallel string arrays, with one index per trip, and marks each
 * row with a rider or driver icon chosen by the type string. Each getView call inflates a new row
 * and fills in the name, formatted price, from, to and date. It also passes the profile image URL
 * to ImageLoaderHelper, which loads it into the row's picture. The price array sets the row count,
 * so every array read here must be at least that long.
 */
package com.lantetix.main.adapters.trip;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.rfhelper.imageloader.ImageLoaderHelper;

public class TripAdaptar extends BaseAdapter {
	int listcount;
	String[] name;
	String[] price;
	String[] time;
	String[] from;
	String[] to;
	String[] date;
	String[] img;
	String[] currency;
	Context context;
	ImageLoaderHelper imageload;
	String type;

	private LayoutInflater inflater = null;

	public TripAdaptar(Activity context, String type, String[] name,
					   String[] price, String[] time, String[] from, String[] to,
					   String[] date, String[] img, int listcount,
					   String[] currency) {
		this.name = name;
		this.price = price;
		this.time = time;
		this.from = from;
		this.to = to;
		this.date = date;
		this.img = img;
		this.type = type;
		this.currency = currency;
		this.context = context;
		this.listcount = listcount;
		imageload = new ImageLoaderHelper();
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count comes from price, not listcount, so a shorter name, from, to, date or img
		// array throws ArrayIndexOutOfBoundsException in getView.
		return price.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself stands in for the item, because there is no row object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder {
		TextView name;
		ImageView pic;
		TextView price;
		TextView time;
		TextView from;
		TextView to;

		ImageView identyfyimg;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = new Holder();
		View rowView;

		rowView = inflater.inflate(R.layout.adapter_trip_history_item, null);

		holder.name = (TextView) rowView.findViewById(R.id.name);
		holder.price = (TextView) rowView.findViewById(R.id.price);
		holder.time = (TextView) rowView.findViewById(R.id.time);
		holder.from = (TextView) rowView.findViewById(R.id.from);
		holder.to = (TextView) rowView.findViewById(R.id.to);
		holder.pic = (ImageView) rowView.findViewById(R.id.userProfileImage);
		holder.identyfyimg = (ImageView) rowView.findViewById(R.id.identifyImg);
		// Only the exact string "rider" gets the rider icon. Any other type, including a different
		// letter case, gets the driver icon, and a null type throws.
		if (type.equals("rider")) {
			holder.identyfyimg.setBackgroundResource(R.drawable.ic_rider_icon);
		}else{
			holder.identyfyimg.setBackgroundResource(R.drawable.ic_driver_icon);
		}

		holder.name.setText(name[position]);
		// The price text must parse as a double, e.g. "12.5" is shown as " $ 12.50". An
		// unparseable value throws NumberFormatException while the row is built.
		holder.price.setText( " $ "
				+ String.format("%.2f",
				Double.parseDouble(price[position])));

		holder.from.setText(from[position]);
		holder.to.setText(to[position]);

		// The time view is filled from the date array entry.
		holder.time.setText(date[position]);
		imageload.LoadImage(context, img[position], holder.pic);

		return rowView;
	}
}
