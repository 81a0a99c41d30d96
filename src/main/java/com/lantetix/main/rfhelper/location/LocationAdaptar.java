/*
 * Binds two parallel string arrays to list rows, with the title array deciding how many rows there
 * are.
 */
package com.lantetix.main.rfhelper.location;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantetix.main.R;

/**
 * List adapter that shows the recent-location rows: a title and its address from the two arrays.
 */
public class LocationAdaptar extends BaseAdapter {

    Context context;
    String[] result;
    /**
     * Each adapter uses the inflater from the context it was constructed with.
     */
    private LayoutInflater inflater = null;
    String[] tittle;
    String[] address;
    int listcount;

    public LocationAdaptar(Activity mainActivity, String[] maintittle,
                              String[] subtittle, int count) {

        result = maintittle;
        tittle = maintittle;
        context = mainActivity;
        address = subtittle;
        listcount = count;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The count comes from the title array; the count argument stored in listcount plays no
        // part in it. The address array must hold at least this many entries, or getView throws
        // ArrayIndexOutOfBoundsException.
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the row's title.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tittle;
        TextView address;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and looks up both text views, without using convertView, so
        // this Holder lives only for the current call.
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.adapter_recent_location_list_item, null);
        holder.tittle = (TextView) rowView.findViewById(R.id.placeTitle);
        holder.address = (TextView) rowView.findViewById(R.id.placeAddress);

            holder.tittle.setText(result[position]);
            holder.address.setText(address[position]);
        return rowView;
    }

}
