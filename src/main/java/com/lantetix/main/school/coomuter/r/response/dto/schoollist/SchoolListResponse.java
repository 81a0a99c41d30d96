/*
 * Gson fills the school-list reply from status, message and data. data stays null when its key is
 * missing, so a reader must check it before reading schools.
 */
package com.lantetix.main.school.coomuter.r.response.dto.schoollist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The school-list reply.
 */
public class SchoolListResponse {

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
