/*
 * Holds the parsed form of a JSON reply read with Gson, each field bound to the JSON key named in
 * its @SerializedName. The nested vanpool_instance object is read into the VanpoolInstance of this
 * same package, the one that carries current_location, the driver fields and rider_list. Callers
 * deserialize and then read values through the getters, and the setters store what they are given
 * without checks. Every field is a boxed type or a reference, so a key absent from the JSON leaves
 * its field null rather than zero.
 */
package com.lantetix.main.vanpool.service.vanpool.driver.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VanPoolDriverResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("redirect")
    @Expose
    private String redirect;
    /**
     * No import names this type, so it resolves to driver.response.VanpoolInstance and not to the
     * entry.response class of the same name. Moving this class to another package needs an
     * explicit import of the intended one.
     */
    @SerializedName("vanpool_instance")
    @Expose
    private VanpoolInstance vanpoolInstance;
    @SerializedName("bacon_id")
    @Expose
    private String baconId;
    /**
     * Gson reads 3 or 3.0 into this Integer as 3, but a fractional value such as 2.5 fails the
     * whole parse with a JsonSyntaxException.
     */
    @SerializedName("total_rider")
    @Expose
    private Integer totalRider;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("vanpool_distance")
    @Expose
    private Double vanpoolDistance;
    @SerializedName("vanpool_route")
    @Expose
    private String vanpoolRoute;
    /**
     * The code sets no element count or order for this array, so check its size before indexing.
     * The explicit null matches the default and leaves the field null when the key is absent.
     */
    @SerializedName("vanpool_start_location")
    @Expose
    private List<Double> vanpoolStartLocation = null;
    @SerializedName("vanpool_start_location_title")
    @Expose
    private String vanpoolStartLocationTitle;
    @SerializedName("vanpool_end_location")
    @Expose
    private List<Double> vanpoolEndLocation = null;
    @SerializedName("vanpool_end_location_title")
    @Expose
    private String vanpoolEndLocationTitle;
    /**
     * Unlike vanpool_distance and primary_distance this is an Integer, so a fractional value here
     * fails the parse instead of being kept.
     */
    @SerializedName("start_minimum_distance")
    @Expose
    private Integer startMinimumDistance;
    @SerializedName("primary_distance")
    @Expose
    private Double primaryDistance;
    @SerializedName("action")
    @Expose
    private String action;
    /**
     * This is a String, so a JSON true or 1 is still read: Gson turns it into its text, "true" or
     * "1".
     */
    @SerializedName("show_selector")
    @Expose
    private String showSelector;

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

    /**
     * Returns the stored list itself, so a caller that edits it also changes this response.
     */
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

}
