/*
 * Binds the rider_list and picked_rider_number keys with Gson. VanpoolInstance maps the same two
 * keys with the same types, so one JSON fragment fits either class.
 */
package com.lantetix.main.vanpool.service.vanpool.vanpoolSocketResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {
  /**
   * An absent key leaves null, not an empty list.
   */
  @SerializedName("rider_list")
  @Expose
  private List<RiderList> riderList = null;
  @SerializedName("picked_rider_number")
  @Expose
  private Integer pickedRiderNumber;

  public List<RiderList> getRiderList() {
    return riderList;
  }

  public void setRiderList(List<RiderList> riderList) {
    this.riderList = riderList;
  }

  public Integer getPickedRiderNumber() {
    return pickedRiderNumber;
  }

  public void setPickedRiderNumber(Integer pickedRiderNumber) {
    this.pickedRiderNumber = pickedRiderNumber;
  }

}
