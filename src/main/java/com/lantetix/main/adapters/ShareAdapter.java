package com.lantetix.main.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows for a chooser of installed apps: row i shows the label of the app whose package name is
 * packageNames.get(i) (the package name itself when it has no label).
 */
public class ShareAdapter extends ArrayAdapter<String> {
    private final int textViewResourceId;

    public ShareAdapter(Context context, int resource, int textViewResourceId, List<String> packageNames) {
        super(context, resource, textViewResourceId, packageNames);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        PackageManager pm = getContext().getPackageManager();
        try {
            ((TextView) view.findViewById(textViewResourceId)).setText(pm.getApplicationLabel(pm.getApplicationInfo(getItem(position), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            // the package name stays
        }
        return view;
    }
}
