/*
 * Gson fills one reward notice from its JSON keys, reading the type and the status as ints.
 */
package com.lantetix.main.services.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One reward notice of a drive: type 1 parking, 2 HOV; receive status 0 not received, 1 received.
 */
public class RewardList {
    @SerializedName("notification_title")
    @Expose
    private String notificationTitle;
    @SerializedName("notification_text")
    @Expose
    private String notificationText;
    /**
     * A primitive int, so a missing key leaves 0, which is neither type 1 nor type 2.
     */
    @SerializedName("notification_type")
    @Expose
    private int notificationType;
    /**
     * A missing key also leaves 0 here, the same value as not received.
     */
    @SerializedName("receive_status")
    @Expose
    private int receiveStatus;

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }
}
