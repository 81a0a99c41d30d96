/*
 * Holds the vanpool record nested under ValidInstance's vanpool_instance key, filled by Gson from
 * the key named in each @SerializedName. It has the same keys as driver.response.VanpoolInstance
 * except current_location, driver_id, driver_phone and rider_list, so any of those keys in the
 * JSON are skipped when read into this class. Getters and setters only read and store fields, with
 * no checks and no derived values.
 */
package com.lantetix.main.vanpool.service.vanpool.entry.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No constructor is declared, so Gson builds instances through the implicit no-argument one and
 * the field initializers run.
 */
public class VanpoolInstance {

    @SerializedName("vanpool_id")
    @Expose
    private String vanpoolId;
    /**
     * As with the other Integer fields, a missing key gives null, so unboxing into an int throws
     * NullPointerException. A quoted JSON value such as "1" is still read as 1.
     */
    @SerializedName("check_for_reward")
    @Expose
    private Integer checkForReward;
    @SerializedName("vanpool_type")
    @Expose
    private Integer vanpoolType;
    @SerializedName("ask_for_reward")
    @Expose
    private Integer askForReward;
    @SerializedName("vanpool_earn")
    @Expose
    private Integer vanpoolEarn;
    @SerializedName("vanpool_status")
    @Expose
    private Integer vanpoolStatus;
    @SerializedName("ask_for_permit")
    @Expose
    private Integer askForPermit;
    /**
     * Kept as the raw strings from the JSON, so parsing them and choosing a format is left to
     * callers.
     */
    @SerializedName("vanpool_date")
    @Expose
    private String vanpoolDate;
    @SerializedName("effective_date")
    @Expose
    private String effectiveDate;
    /**
     * The coordinates arrive as a JSON array, and the code fixes no element count or order, so
     * check the size before indexing.
     */
    @SerializedName("start_location")
    @Expose
    private List<Double> startLocation = null;
    @SerializedName("start_location_title")
    @Expose
    private String startLocationTitle;
    @SerializedName("end_location")
    @Expose
    private List<Double> endLocation = null;
    @SerializedName("end_location_title")
    @Expose
    private String endLocationTitle;
    @SerializedName("driver_selected")
    @Expose
    private Integer driverSelected;
    @SerializedName("picked_rider_number")
    @Expose
    private Integer pickedRiderNumber;
    @SerializedName("sunpass_status")
    @Expose
    private Integer sunpassStatus;
    @SerializedName("sunpass_location_hit")
    @Expose
    private Integer sunpassLocationHit;
    /**
     * createdAt and updatedAt use camelCase keys, unlike the rest. The annotation string must
     * match the server's key exactly, or the field stays null without any error.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;
    /**
     * id and vanpool_id are separate keys, kept side by side.
     */
    @SerializedName("id")
    @Expose
    private String id;

    public String getVanpoolId() {
        return vanpoolId;
    }

    public void setVanpoolId(String vanpoolId) {
        this.vanpoolId = vanpoolId;
    }

    public Integer getVanpoolType() {
        return vanpoolType;
    }

    public void setVanpoolType(Integer vanpoolType) {
        this.vanpoolType = vanpoolType;
    }

    public Integer getVanpoolEarn() {
        return vanpoolEarn;
    }

    public void setVanpoolEarn(Integer vanpoolEarn) {
        this.vanpoolEarn = vanpoolEarn;
    }

    public Integer getVanpoolStatus() {
        return vanpoolStatus;
    }

    public void setVanpoolStatus(Integer vanpoolStatus) {
        this.vanpoolStatus = vanpoolStatus;
    }

    public String getVanpoolDate() {
        return vanpoolDate;
    }

    public void setVanpoolDate(String vanpoolDate) {
        this.vanpoolDate = vanpoolDate;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public Integer getAskForReward() {
        return askForReward;
    }

    public void setAskForReward(Integer askForReward) {
        this.askForReward = askForReward;
    }

    public Integer getPickedRiderNumber() {
        return pickedRiderNumber;
    }

    public void setPickedRiderNumber(Integer pickedRiderNumber) {
        this.pickedRiderNumber = pickedRiderNumber;
    }

    public Integer getSunpassLocationHit() {
        return sunpassLocationHit;
    }

    public void setSunpassLocationHit(Integer sunpassLocationHit) {
        this.sunpassLocationHit = sunpassLocationHit;
    }

    public Integer getSunpassStatus() {
        return sunpassStatus;
    }

    public void setSunpassStatus(Integer sunpassStatus) {
        this.sunpassStatus = sunpassStatus;
    }

    /**
     * Returns the held list, not a copy.
     */
    public List<Double> getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(List<Double> startLocation) {
        this.startLocation = startLocation;
    }

    public List<Double> getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(List<Double> endLocation) {
        this.endLocation = endLocation;
    }

    public String getStartLocationTitle() {
        return startLocationTitle;
    }

    public void setStartLocationTitle(String startLocationTitle) {
        this.startLocationTitle = startLocationTitle;
    }

    public String getEndLocationTitle() {
        return endLocationTitle;
    }

    public void setEndLocationTitle(String endLocationTitle) {
        this.endLocationTitle = endLocationTitle;
    }

    public Integer getCheckForReward() {
        return checkForReward;
    }

    public void setCheckForReward(Integer checkForReward) {
        this.checkForReward = checkForReward;
    }

    public Integer getAskForPermit() {
        return askForPermit;
    }

    public void setAskForPermit(Integer askForPermit) {
        this.askForPermit = askForPermit;
    }

    public Integer getDriverSelected() {
        return driverSelected;
    }

    public void setDriverSelected(Integer driverSelected) {
        this.driverSelected = driverSelected;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * When id is null, a default Gson leaves this key out on serialization, because it drops nulls
     * unless serializeNulls is set.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
