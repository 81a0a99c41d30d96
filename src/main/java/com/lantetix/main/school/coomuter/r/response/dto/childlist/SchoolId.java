/*
 * Gson fills this school, nested in a child row, from its JSON keys. Being Serializable lets it
 * travel inside the Serializable child Datum in an Intent or Bundle.
 */
package com.lantetix.main.school.coomuter.r.response.dto.childlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The child's school inside a child list row. Times are "HH:mm:ss".
 */
public class SchoolId implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("school_name")
    @Expose
    private String schoolName;
    /**
     * Kept as plain strings; nothing here parses or checks the time format.
     */
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("end_time")
    @Expose
    private String endTime;

    public String getId() {
        return id;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
