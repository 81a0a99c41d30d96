/*
 * Shows reward notices from three parallel lists read by index: titles and texts give the row
 * text, and rewards gives the icon state. The row count is the count passed in, not any list's
 * size, so count must not exceed the size of titles, texts or rewards, or the get calls throw
 * IndexOutOfBoundsException when that row is drawn.
 */
package com.lantetix.main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.services.response.RewardList;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward notices of a drive: one row per notice with its title, text and the parking or HOV
 * icon, green once received, grey before. The fourth argument is a list both callers leave null.
 */
public class NotificationAdaptar extends BaseAdapter {
    Context context;
    ArrayList<String> titles, texts;
    List<RewardList> rewards;
    int count;

    public NotificationAdaptar(Context context, ArrayList<String> titles, ArrayList<String> texts, ArrayList<String> unused, List<RewardList> rewards, int count) {
        this.context = context;
        this.titles = titles;
        this.texts = texts;
        this.rewards = rewards;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return rewards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every view in it is set again below, so nothing stays
        // from the notice it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_notification_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.notificationTitle)).setText(titles.get(position));
        ((TextView) convertView.findViewById(R.id.notificationText)).setText(texts.get(position));
        RewardList reward = rewards.get(position);
        boolean received = reward.getReceiveStatus() == 1;
        // Type 1 with status 1 gives parking_green and type 1 with status 0 gives parking_grey;
        // any other type takes the HOV pair, and any status but 1 takes the grey icon.
        int icon = reward.getNotificationType() == 1 ? (received ? R.drawable.parking_green : R.drawable.parking_grey)
                : (received ? R.drawable.hov_green : R.drawable.hov_grey);
        ((ImageView) convertView.findViewById(R.id.notificationIcon)).setImageResource(icon);
        return convertView;
    }
}
