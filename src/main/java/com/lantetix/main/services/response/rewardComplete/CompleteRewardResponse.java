package com.lantetix.main.services.response.rewardComplete;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The complete_reward_list reply: the rewards the user has received.
 */
public class CompleteRewardResponse {

    @SerializedName("data")
    private List<Reward> data = new ArrayList<>();

    public List<Reward> getData() {
        return data;
    }

    /** One received reward: its title, its text and its kind (1 parking, 2 HOV lane). */
    public static class Reward {
        @SerializedName("title")
        private String title;
        @SerializedName("text")
        private String text;
        @SerializedName("type")
        private int type;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }
    }
}
