/*
 * Holds one server reply about a vanpool, which Gson reads from or writes to JSON. Each field's
 * @SerializedName gives the snake_case key it maps to, and @Expose marks it for a Gson instance
 * built to handle only exposed fields. The nested vanpool_instance and driver_info objects are
 * filled into VanpoolInstance and DriverInfo by the same rules. The class holds no logic beyond
 * getters and setters, so any key the JSON leaves out stays null.
 */
package com.lantetix.main.vanpool.service.vanpool.respone.vanpoolResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The implicit no-argument constructor lets Gson build an instance and then set fields by
 * reflection, so the field initializers run first and any key present in the JSON then overwrites
 * them.
 */
public class VanPoolResponse {
    /**
     * status, message and redirect are stored as raw strings, and no value is checked or
     * normalised here.
     */
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("redirect")
    private String redirect;
    /**
     * Filled only when the reply carries a vanpool_instance object; otherwise callers get null
     * from getVanpoolInstance.
     */
    @Expose
    @SerializedName("vanpool_instance")
    private VanpoolInstance vanpoolInstance;
    @Expose
    @SerializedName("vanpool_id")
    private String vanpoolId;
    /**
     * bacon_id and beacon_id are separate keys held in separate fields, and reading one never
     * fills the other, so a caller must use the getter that matches the key the server actually
     * sends.
     */
    @Expose
    @SerializedName("bacon_id")
    private String baconId;
    @Expose
    @SerializedName("beacon_id")
    private String beaconId;
    /**
     * Boxed types keep a missing key as null; unboxing that null into an int or double throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("total_rider")
    private Integer totalRider;
    @Expose
    @SerializedName("start_time")
    private String startTime;
    @Expose
    @SerializedName("vanpool_distance")
    private Double vanpoolDistance;
    @Expose
    @SerializedName("vanpool_route")
    private String vanpoolRoute;
    /**
     * The explicit null only restates the default. A missing key leaves the list null, while an
     * empty JSON array gives an empty list, so callers must handle both cases.
     */
    @Expose
    @SerializedName("vanpool_start_location")
    private List<Double> vanpoolStartLocation = null;
    @Expose
    @SerializedName("vanpool_start_location_title")
    private String vanpoolStartLocationTitle;
    @Expose
    @SerializedName("vanpool_end_location")
    private List<Double> vanpoolEndLocation = null;
    @Expose
    @SerializedName("vanpool_end_location_title")
    private String vanpoolEndLocationTitle;
    /**
     * Held as Integer, unlike the Double distance fields, so a fractional number under this key
     * will not parse.
     */
    @Expose
    @SerializedName("start_minimum_distance")
    private Integer startMinimumDistance;
    @Expose
    @SerializedName("driver_info")
    private DriverInfo driverInfo;
    @Expose
    @SerializedName("primary_distance")
    private Double primaryDistance;
    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("show_selector")
    private String showSelector;
    /**
     * start_location is a top-level key separate from vanpool_start_location here and from
     * start_location inside VanpoolInstance; each is filled only from its own key.
     */
    @Expose
    @SerializedName("start_location")
    private List<Double> startLocation = null;

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this response.
     */
    public List<Double> getStartLocation() {
        return startLocation;
    }

    /**
     * Keeps the caller's list reference as is, so later changes made through that reference are
     * visible here.
     */
    public void setStartLocation(List<Double> startLocation) {
        this.startLocation = startLocation;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public VanpoolInstance getVanpoolInstance() {
        return vanpoolInstance;
    }

    public void setVanpoolInstance(VanpoolInstance vanpoolInstance) {
        this.vanpoolInstance = vanpoolInstance;
    }

    /**
     * Reads only the bacon_id key.
     */
    public String getBaconId() {
        return baconId;
    }

    public void setBaconId(String baconId) {
        this.baconId = baconId;
    }

    public Integer getTotalRider() {
        return totalRider;
    }

    public void setTotalRider(Integer totalRider) {
        this.totalRider = totalRider;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Double getVanpoolDistance() {
        return vanpoolDistance;
    }

    public void setVanpoolDistance(Double vanpoolDistance) {
        this.vanpoolDistance = vanpoolDistance;
    }

    public String getVanpoolRoute() {
        return vanpoolRoute;
    }

    public void setVanpoolRoute(String vanpoolRoute) {
        this.vanpoolRoute = vanpoolRoute;
    }

    public List<Double> getVanpoolStartLocation() {
        return vanpoolStartLocation;
    }

    public void setVanpoolStartLocation(List<Double> vanpoolStartLocation) {
        this.vanpoolStartLocation = vanpoolStartLocation;
    }

    public String getVanpoolStartLocationTitle() {
        return vanpoolStartLocationTitle;
    }

    public void setVanpoolStartLocationTitle(String vanpoolStartLocationTitle) {
        this.vanpoolStartLocationTitle = vanpoolStartLocationTitle;
    }

    public List<Double> getVanpoolEndLocation() {
        return vanpoolEndLocation;
    }

    public void setVanpoolEndLocation(List<Double> vanpoolEndLocation) {
        this.vanpoolEndLocation = vanpoolEndLocation;
    }

    public String getVanpoolEndLocationTitle() {
        return vanpoolEndLocationTitle;
    }

    public void setVanpoolEndLocationTitle(String vanpoolEndLocationTitle) {
        this.vanpoolEndLocationTitle = vanpoolEndLocationTitle;
    }

    public Integer getStartMinimumDistance() {
        return startMinimumDistance;
    }

    public void setStartMinimumDistance(Integer startMinimumDistance) {
        this.startMinimumDistance = startMinimumDistance;
    }

    public Double getPrimaryDistance() {
        return primaryDistance;
    }

    public void setPrimaryDistance(Double primaryDistance) {
        this.primaryDistance = primaryDistance;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getShowSelector() {
        return showSelector;
    }

    public void setShowSelector(String showSelector) {
        this.showSelector = showSelector;
    }

    public DriverInfo getDriverInfo() {
        return driverInfo;
    }

    public void setDriverInfo(DriverInfo driverInfo) {
        this.driverInfo = driverInfo;
    }

    public String getVanpoolId() {
        return vanpoolId;
    }

    public void setVanpoolId(String vanpoolId) {
        this.vanpoolId = vanpoolId;
    }

    /**
     * Reads only the beacon_id key, which is independent of bacon_id.
     */
    public String getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }
}
