/*
 * Holds the vanpool record that arrives nested under vanpool_instance in VanPoolResponse, with
 * Gson mapping each JSON key to its field through @SerializedName. @Expose marks every field for a
 * Gson instance set to handle exposed fields only. Counts and flags are boxed Integers,
 * coordinates are lists of Doubles, and riders are read into a list of RiderList objects. Getters
 * and setters only store and return references, with no checks or conversion.
 */
package com.lantetix.main.vanpool.service.vanpool.respone.vanpoolResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lantetix.main.vanpool.service.vanpool.vanpoolSocketResponse.RiderList;

import java.util.List;

public class VanpoolInstance {
    /**
     * vanpool_id and id are two distinct keys kept in two fields; neither is derived from the
     * other, so a reply may fill one, both or neither.
     */
    @Expose
    @SerializedName("vanpool_id")
    private String vanpoolId;
    @Expose
    @SerializedName("driver_id")
    private String driverId;
    /**
     * vanpool_type and vanpool_status keep whatever integer the server sends; no range or allowed
     * codes are enforced here, and a missing key leaves null, which throws NullPointerException if
     * unboxed.
     */
    @Expose
    @SerializedName("vanpool_type")
    private Integer vanpoolType;
    @Expose
    @SerializedName("vanpool_earn")
    private Integer vanpoolEarn;
    @Expose
    @SerializedName("vanpool_status")
    private Integer vanpoolStatus;
    /**
     * Dates stay as raw strings with no parsing, so any comparison or formatting is left to
     * callers and depends on the exact text the server sends.
     */
    @Expose
    @SerializedName("vanpool_date")
    private String vanpoolDate;
    @Expose
    @SerializedName("effective_date")
    private String effectiveDate;
    /**
     * These yes/no style values are held as Integer, not Boolean, so callers compare numbers and
     * must first rule out null.
     */
    @Expose
    @SerializedName("ask_for_reward")
    private Integer askForReward;
    @Expose
    @SerializedName("picked_rider_number")
    private Integer pickedRiderNumber;
    @Expose
    @SerializedName("sunpass_location_hit")
    private Integer sunpassLocationHit;
    @Expose
    @SerializedName("sunpass_status")
    private Integer sunpassStatus;
    /**
     * Each location is a JSON array of numbers read into a list of Doubles. Its length is not
     * checked, and a missing key leaves the field null rather than an empty list.
     */
    @Expose
    @SerializedName("current_location")
    private List<Double> currentLocation = null;
    @Expose
    @SerializedName("start_location")
    private List<Double> startLocation = null;
    @Expose
    @SerializedName("end_location")
    private List<Double> endLocation = null;
    @Expose
    @SerializedName("start_location_title")
    private String startLocationTitle;
    @Expose
    @SerializedName("end_location_title")
    private String endLocationTitle;
    @Expose
    @SerializedName("check_for_reward")
    private Integer checkForReward;
    @Expose
    @SerializedName("ask_for_permit")
    private Integer askForPermit;
    @Expose
    @SerializedName("driver_selected")
    private Integer driverSelected;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Unlike the other keys, these two are matched in camelCase, so the JSON must use exactly
     * createdAt and updatedAt.
     */
    @Expose
    @SerializedName("createdAt")
    private String createdAt;
    @Expose
    @SerializedName("updatedAt")
    private String updatedAt;
    @Expose
    @SerializedName("driver_phone")
    private String driverPhone;
    /**
     * Gson uses the field's generic type to turn each array element into a RiderList. An empty
     * array gives an empty list, while a missing key leaves null.
     */
    @Expose
    @SerializedName("rider_list")
    private List<RiderList> riderList = null;
    /**
     * possible_reward and reward_location_cluster are plain lists of strings, and no structure
     * inside each string is parsed here.
     */
    @Expose
    @SerializedName("possible_reward")
    private List<String> possibleReward = null;
    @Expose
    @SerializedName("reward_location_cluster")
    private List<String> rewardLocationCluster = null;
    /**
     * driver_start_location is a separate key from start_location and current_location, and each
     * list is filled only from its own key.
     */
    @Expose
    @SerializedName("driver_start_location")
    private List<Double> driverStartLocation = null;

    public String getVanpoolId() {
        return vanpoolId;
    }

    public void setVanpoolId(String vanpoolId) {
        this.vanpoolId = vanpoolId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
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
     * Returns the stored list itself, so editing it changes this instance's current location.
     */
    public List<Double> getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(List<Double> currentLocation) {
        this.currentLocation = currentLocation;
    }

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

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    /**
     * Returns the stored rider list itself; adding or removing riders through the result changes
     * this instance, and the result may be null.
     */
    public List<RiderList> getRiderList() {
        return riderList;
    }

    public void setRiderList(List<RiderList> riderList) {
        this.riderList = riderList;
    }

    public List<String> getPossibleReward() {
        return possibleReward;
    }

    public void setPossibleReward(List<String> possibleReward) {
        this.possibleReward = possibleReward;
    }

    public List<String> getRewardLocationCluster() {
        return rewardLocationCluster;
    }

    public void setRewardLocationCluster(List<String> rewardLocationCluster) {
        this.rewardLocationCluster = rewardLocationCluster;
    }

    public List<Double> getDriverStartLocation() {
        return driverStartLocation;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list appear
     * here.
     */
    public void setDriverStartLocation(List<Double> driverStartLocation) {
        this.driverStartLocation = driverStartLocation;
    }

    /**
     * Returns the value of the id key, not vanpool_id.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


}
