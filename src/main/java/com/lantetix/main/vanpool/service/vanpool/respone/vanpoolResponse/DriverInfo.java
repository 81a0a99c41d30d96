package com.lantetix.main.vanpool.service.vanpool.respone.vanpoolResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The vanpool's confirmed driver, as the vanpool replies send it under "driver_info". name is
 * "none" while no driver is confirmed; image is a path on the server.
 */
public class DriverInfo {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("phone")
    @Expose
    private String phone;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPhone() {
        return phone;
    }
}
