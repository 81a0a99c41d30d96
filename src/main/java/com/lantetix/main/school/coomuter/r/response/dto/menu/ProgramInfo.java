/*
 * Gson fills one menu program from its JSON keys. The menu screens compare programCode with "SCC"
 * and "VP" to pick the next screen, and storeProgram saves its id, icon and programName.
 */
package com.lantetix.main.school.coomuter.r.response.dto.menu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One program of the menu. splash and icon are server image paths ("/...").
 */
public class ProgramInfo {

    /**
     * Sent on as program_id or as vanpool_id when the program is opened.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("program_name")
    @Expose
    private String programName;
    @SerializedName("program_code")
    @Expose
    private String programCode;
    @SerializedName("splash")
    @Expose
    private String splash;
    @SerializedName("icon")
    @Expose
    private String icon;

    public String getId() {
        return id;
    }

    public String getProgramName() {
        return programName;
    }

    public String getProgramCode() {
        return programCode;
    }

    public String getSplash() {
        return splash;
    }

    public String getIcon() {
        return icon;
    }
}
