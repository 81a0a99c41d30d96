package com.lantetix.main.school.coomuter.r.response.dto.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The verify-location reply that redirects to the program menu, stored whole by the splash.
 * showVanpool is null when the key is missing.
 */
public class MenuListResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("showVanpool")
    @Expose
    private String showVanpool;
    @SerializedName("programs")
    @Expose
    private List<ProgramInfo> programs = null;

    public String getStatus() {
        return status;
    }

    public String getShowVanpool() {
        return showVanpool;
    }

    public List<ProgramInfo> getPrograms() {
        return programs;
    }
}
