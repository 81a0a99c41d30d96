/*
 * Holds the JSON reply for a rider's vanpool request as a Gson-bound bean. Each private field
 * names the JSON key it reads from and writes to, and the public getters and setters only copy
 * references in and out. Nested objects are parsed into a DriverInfo and a VanpoolInstance, so one
 * parse fills the whole tree. No method depends on another, so calls may come in any order.
 */
package com.lantetix.main.vanpool.service.vanpool.rider.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lantetix.main.vanpool.service.vanpool.respone.vanpoolResponse.DriverInfo;

import java.util.List;

/**
 * Gson fills these fields by reflection, not through the setters, so logic added to a setter would
 * not run during parsing. Keys missing from the JSON leave their fields null, including the boxed
 * numbers and the lists.
 */
public class VanPoolRiderResponse {
  @SerializedName("status")
  @Expose
  private String status;
  @SerializedName("redirect")
  @Expose
  private String redirect;
  @SerializedName("driver_info")
  @Expose
  private DriverInfo driverInfo;
  @SerializedName("vanpool_instance")
  @Expose
  private VanpoolInstance vanpoolInstance;
  @SerializedName("bacon_id")
  @Expose
  private String baconId;
  /**
   * Boxed, so a missing total_rider stays null, and unboxing it to int without a check throws
   * NullPointerException.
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
   * A JSON array such as [12.5, 45.0] becomes a two-element list in array order. The explicit null
   * matches the default, so an absent key yields null rather than an empty list.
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
   * Kept as a String: Gson reads a JSON number or boolean here as its text, so 1 arrives as "1"
   * and true as "true".
   */
  @SerializedName("show_driver_selector")
  @Expose
  private String showDriverSelector;


  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getRedirect() {
    return redirect;
  }

  public void setRedirect(String redirect) {
    this.redirect = redirect;
  }

  public DriverInfo getDriverInfo() {
    return driverInfo;
  }

  public void setDriverInfo(DriverInfo driverInfo) {
    this.driverInfo = driverInfo;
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
   * Returns the stored list itself, so changes the caller makes to it show up in this object.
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

  public String getShowDriverSelector() {
    return showDriverSelector;
  }

  public void setShowDriverSelector(String showDriverSelector) {
    this.showDriverSelector = showDriverSelector;
  }
}
