/*
 * Adapts one CompleteRewardResponse to a list: getCount, getItem and getView all read
 * response.getData() on each call, so rows follow that list as it stands when the view asks.
 * getView reuses a recycled row or inflates a new one, then sets the title, text and icon for the
 * reward at that position.
 */
package com.lantetix.main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantetix.main.R;
import com.lantetix.main.services.response.rewardComplete.CompleteRewardResponse;

/**
 * One row per completed reward: its parking or HOV icon, title and text.
 */
public class CompleteRewardAdaptar extends BaseAdapter {

    private final Activity activity;
    private final CompleteRewardResponse response;

    public CompleteRewardAdaptar(Activity activity, CompleteRewardResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public int getCount() {
        // A null data list throws here; an empty one gives no rows.
        return response.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return response.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.adapter_complete_reward_item, parent, false);
        // Type 2 gets the HOV icon; any other type, 0 or unknown included, gets the parking icon.
        CompleteRewardResponse.Reward reward = response.getData().get(position);
        ((TextView) row.findViewById(R.id.rewardTitle)).setText(reward.getTitle());
        ((TextView) row.findViewById(R.id.rewardText)).setText(reward.getText());
        ((ImageView) row.findViewById(R.id.rewardIcon)).setImageResource(
                reward.getType() == 2 ? R.drawable.ic_reward_hov : R.drawable.ic_reward_parking);
        return row;
    }
}
