/*
 * Holds one vanpool record nested under VanPoolDriverResponse's vanpool_instance key, filled by
 * Gson from the key named in each @SerializedName. Compared with entry.response.VanpoolInstance it
 * adds current_location, driver_id, driver_phone and rider_list, so the two classes are not
 * interchangeable even though they share a name. Getters and setters only read and store fields,
 * and nothing here is validated or derived.
 */
package com.lantetix.main.vanpool.service.vanpool.driver.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lantetix.main.vanpool.service.vanpool.vanpoolSocketResponse.RiderList;

import java.util.List;

public class VanpoolInstance {

    /**
     * Set only when the JSON has current_location. The code fixes no element count, so index into
     * it only after checking its size.
     */
    @SerializedName("current_location")
    @Expose
    private List<Double> currentLocation = null;
    @SerializedName("vanpool_id")
    @Expose
    private String vanpoolId;
    /**
     * check_for_reward and the other Integer codes are kept as raw numbers, and this class gives
     * their values no meaning. An absent key leaves null, so unboxing one into an int throws
     * NullPointerException.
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
     * Dates and timestamps stay as the unparsed strings from the JSON, so parsing them and
     * choosing a format is up to the caller.
     */
    @SerializedName("vanpool_date")
    @Expose
    private String vanpoolDate;
    @SerializedName("effective_date")
    @Expose
    private String effectiveDate;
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
    @SerializedName("driver_id")
    @Expose
    private String driverId;
    @SerializedName("driver_phone")
    @Expose
    private String driverPhone;
    @SerializedName("sunpass_location_hit")
    @Expose
    private Integer sunpassLocationHit;
    /**
     * Each element is built as a RiderList from the socket response package. An absent or null
     * rider_list leaves this field null rather than an empty list, so check for null before
     * iterating.
     */
    @SerializedName("rider_list")
    @Expose
    private List<RiderList> riderList = null;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;
    /**
     * id and vanpool_id are separate keys, both kept, and nothing here ties one to the other.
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
     * Returns the stored list, not a copy, so edits made by the caller show up in this object.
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

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    /**
     * Returns the same list that is held here, as the location getters do.
     */
    public List<RiderList> getRiderList() {
        return riderList;
    }

    /**
     * Stores the reference as given, null included, without taking a copy.
     */
    public void setRiderList(List<RiderList> riderList) {
        this.riderList = riderList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
