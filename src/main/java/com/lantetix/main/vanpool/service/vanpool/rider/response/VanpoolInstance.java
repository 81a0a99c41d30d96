/*
 * Carries the vanpool record nested under the vanpool_instance key of VanPoolRiderResponse, parsed
 * by Gson. The @SerializedName annotation, not the field name, decides each JSON key, so a Java
 * rename leaves the wire format unchanged. Riders are parsed as RiderList elements from the
 * vanpoolSocketResponse package, the same type Data uses, so a rider entry parses the same way in
 * both. The accessors only store and return references and keep no state between calls.
 */
package com.lantetix.main.vanpool.service.vanpool.rider.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lantetix.main.vanpool.service.vanpool.vanpoolSocketResponse.RiderList;

import java.util.List;

/**
 * Integer fields parse from JSON numbers with no fractional part: 2 or 2.0 become 2, while 2.5
 * makes Gson fail the whole parse. A quoted "2" is also accepted.
 */
public class VanpoolInstance {
  @SerializedName("vanpool_id")
  @Expose
  private String vanpoolId;
  @SerializedName("driver_id")
  @Expose
  private String driverId;
  /**
   * Each coded field holds whatever integer the JSON sends, or null when the key is absent. No
   * range or set of allowed values is checked.
   */
  @SerializedName("vanpool_type")
  @Expose
  private Integer vanpoolType;
  @SerializedName("vanpool_earn")
  @Expose
  private Integer vanpoolEarn;
  @SerializedName("vanpool_status")
  @Expose
  private Integer vanpoolStatus;
  /**
   * Dates stay raw strings. Gson checks no format, so a malformed value still parses.
   */
  @SerializedName("vanpool_date")
  @Expose
  private String vanpoolDate;
  @SerializedName("effective_date")
  @Expose
  private String effectiveDate;
  @SerializedName("ask_for_reward")
  @Expose
  private Integer askForReward;
  @SerializedName("picked_rider_number")
  @Expose
  private Integer pickedRiderNumber;
  @SerializedName("sunpass_location_hit")
  @Expose
  private Integer sunpassLocationHit;
  @SerializedName("sunpass_status")
  @Expose
  private Integer sunpassStatus;
  /**
   * Location lists keep numbers in the JSON array's order. A missing key leaves null, while an
   * empty array leaves an empty list, so callers must tell the two apart before indexing.
   */
  @SerializedName("current_location")
  @Expose
  private List<Double> currentLocation = null;
  @SerializedName("start_location")
  @Expose
  private List<Double> startLocation = null;
  @SerializedName("end_location")
  @Expose
  private List<Double> endLocation = null;
  @SerializedName("start_location_title")
  @Expose
  private String startLocationTitle;
  @SerializedName("end_location_title")
  @Expose
  private String endLocationTitle;
  @SerializedName("check_for_reward")
  @Expose
  private Integer checkForReward;
  @SerializedName("ask_for_permit")
  @Expose
  private Integer askForPermit;
  /**
   * driverSelected is an Integer here, while VanPoolRiderResponse keeps show_driver_selector as a
   * String, so the two need different null and type checks.
   */
  @SerializedName("driver_selected")
  @Expose
  private Integer driverSelected;
  /**
   * The element type is the RiderList of vanpoolSocketResponse, the one the driver's lists use.
   */
  @SerializedName("rider_list")
  @Expose
  private List<RiderList> riderList = null;
  /**
   * Reward entries are kept as strings. A JSON number inside the array is read as its text, so 5
   * becomes "5".
   */
  @SerializedName("possible_reward")
  @Expose
  private List<String> possibleReward = null;
  @SerializedName("reward_location_cluster")
  @Expose
  private List<String> rewardLocationCluster = null;
  @SerializedName("driver_start_location")
  @Expose
  private List<Double> driverStartLocation = null;
  /**
   * Unlike the other keys, these two are camelCase in the JSON too.
   */
  @SerializedName("createdAt")
  @Expose
  private String createdAt;
  @SerializedName("updatedAt")
  @Expose
  private String updatedAt;
  @SerializedName("driver_phone")
  @Expose
  private String driverPhone;
  /**
   * Separate from vanpool_id. The two keys are mapped independently, and nothing here ties their
   * values together.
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
   * Returns the live list, not a copy, so adding or removing riders through it changes this
   * instance.
   */
  public List<RiderList> getRiderList() {
    return riderList;
  }

  /**
   * Stores the caller's list by reference. Passing null is allowed and reads back as null.
   */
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

  /**
   * driver_start_location is a separate key from start_location, so one response can give the two
   * different coordinates.
   */
  public List<Double> getDriverStartLocation() {
    return driverStartLocation;
  }

  public void setDriverStartLocation(List<Double> driverStartLocation) {
    this.driverStartLocation = driverStartLocation;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }
}
