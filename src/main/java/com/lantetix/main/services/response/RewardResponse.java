package com.lantetix.main.services.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply of drive_reward_list: the reward notices of one drive.
 */
public class RewardResponse {
    @SerializedName("list")
    @Expose
    private List<RewardList> list = null;

    public List<RewardList> getList() {
        return list;
    }
}
