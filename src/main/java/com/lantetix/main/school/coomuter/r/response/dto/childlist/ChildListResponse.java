/*
 * Gson fills this from the child-list JSON by the @SerializedName keys status, message and data.
 * data stays null when its key is absent, so a reader must check it before iterating.
 */
package com.lantetix.main.school.coomuter.r.response.dto.childlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The child-list reply: the parent's children.
 */
public class ChildListResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }
}
