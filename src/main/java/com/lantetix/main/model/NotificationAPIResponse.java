/*
 * Holds a JSON object with the fields unread_count, unseen_count and notifications, mapped by Gson
 * and read or written through plain getters and setters. The counts are boxed Integers, so a
 * missing or null JSON value leaves them null. notifications also stays null unless the JSON
 * supplies it or its setter is called.
 */
package com.lantetix.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationAPIResponse {

    @SerializedName("unread_count")
    @Expose
    private Integer unreadCount;
    @SerializedName("unseen_count")
    @Expose
    private Integer unseenCount;
    @SerializedName("notifications")
    @Expose
    private List<Notification> notifications = null;

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Integer getUnseenCount() {
        return unseenCount;
    }

    public void setUnseenCount(Integer unseenCount) {
        this.unseenCount = unseenCount;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

}
