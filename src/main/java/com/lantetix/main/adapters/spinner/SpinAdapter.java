/*
 * Feeds a spinner from a fixed array of SpinGroupData and shows each entry's title in an
 * adapter_spinner_item row, both in the closed spinner and in its drop-down list. The array is
 * never passed to the ArrayAdapter superclass, so the count and the items come only from the
 * overrides below.
 */
package com.lantetix.main.adapters.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.rfhelper.SpinGroupData;

public class SpinAdapter extends ArrayAdapter {
	private Context context;
	private SpinGroupData[] values;
	LayoutInflater inflater;

	public SpinAdapter(Context context, int textViewResourceId, SpinGroupData[] values) {
		super(context, textViewResourceId);
		this.context = context;
		this.values = values;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The count is the array length, so a null array throws as soon as the spinner asks for its
	 * size.
	 */
	public int getCount() {
		return values.length;		
	}
	@Override
	public SpinGroupData getItem(int position) {
		return values[position];
	}
	@Override
	public long getItemId(int position){
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		// A new row is inflated on every call rather than reusing convertView, and the drop-down
		// view below uses the same layout.
		View row =inflater.inflate(R.layout.adapter_spinner_item, parent, false);
		TextView label=(TextView)row.findViewById(R.id.spinner);
		label.setText(values[position].getTitle());
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.adapter_spinner_item, parent, false);
		TextView label=(TextView)row.findViewById(R.id.spinner);
		label.setText(values[position].getTitle());
		return row;

	}
}
