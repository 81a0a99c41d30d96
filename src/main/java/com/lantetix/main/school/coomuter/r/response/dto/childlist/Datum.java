package com.lantetix.main.school.coomuter.r.response.dto.childlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One child of the parent, as the child list sends it; passed whole to the edit screen.
 * childPhoto is an image path or null.
 */
public class Datum implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("child_name")
    @Expose
    private String childName;
    @SerializedName("school_grade")
    @Expose
    private String schoolGrade;
    @SerializedName("child_photo")
    @Expose
    private String childPhoto;
    @SerializedName("child_barcode")
    @Expose
    private String childBarcode;
    @SerializedName("school_id")
    @Expose
    private SchoolId schoolId;

    public String getId() {
        return id;
    }

    public String getChildName() {
        return childName;
    }

    public String getSchoolGrade() {
        return schoolGrade;
    }

    public String getChildPhoto() {
        return childPhoto;
    }

    public String getChildBarcode() {
        return childBarcode;
    }

    public SchoolId getSchoolId() {
        return schoolId;
    }
}
