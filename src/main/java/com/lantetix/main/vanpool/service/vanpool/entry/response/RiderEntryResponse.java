package com.lantetix.main.vanpool.service.vanpool.entry.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply to a rider's check-in (vanpool-rider-status, status "entry").
 */
public class RiderEntryResponse {
    @SerializedName("valid_instance")
    @Expose
    private ValidInstance validInstance;

    public ValidInstance getValidInstance() {
        return validInstance;
    }
}
