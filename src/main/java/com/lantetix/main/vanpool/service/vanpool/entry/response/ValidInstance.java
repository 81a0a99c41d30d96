/*
 * Holds the parsed form of a JSON reply that, besides status and redirect, may carry a driver_info
 * object and a vanpool_instance object, each read by Gson into its own class. vanpool_instance
 * resolves to entry.response.VanpoolInstance in this package, which lacks the driver and rider
 * fields of the driver.response class with the same name. Many keys match those of
 * VanPoolDriverResponse, and Gson skips JSON keys that have no field here, so the same reply text
 * can be read into either class.
 */
package com.lantetix.main.vanpool.service.vanpool.entry.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lantetix.main.vanpool.service.vanpool.respone.vanpoolResponse.DriverInfo;

import java.util.List;

public class ValidInstance {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * redirect is kept as the raw string from the JSON, and nothing here checks its form or
     * whether it is present.
     */
    @SerializedName("redirect")
    @Expose
    private String redirect;
    /**
     * DriverInfo is the one in respone.vanpoolResponse. A response without driver_info leaves this
     * field null.
     */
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
     * A fractional total_rider such as 2.5 fails the whole parse, while 2.0 reads as 2.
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
     * Both coordinate lists come straight from JSON arrays with no size check. An absent key
     * leaves null, while an empty array gives an empty list.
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
     * The key here is show_driver_selector, while VanPoolDriverResponse uses show_selector, so a
     * reply read into the other class leaves this field null.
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

    /**
     * Returns an entry.response.VanpoolInstance, so the driver and rider fields are not available
     * through it.
     */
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
     * Returns the held list itself, which callers then share with this object.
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
