/*
 * Gson fills one school of the school list from its JSON keys, including the grade_list array.
 * Unlike the child list's SchoolId, which shares its first four keys, this class is not
 * Serializable.
 */
package com.lantetix.main.school.coomuter.r.response.dto.schoollist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One school of the school list: its hours ("HH:mm:ss") and the grades it teaches.
 */
public class Datum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("school_name")
    @Expose
    private String schoolName;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    /**
     * Null, not empty, when the reply has no grade_list key.
     */
    @SerializedName("grade_list")
    @Expose
    private List<String> gradeList = null;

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

    public List<String> getGradeList() {
        return gradeList;
    }
}
