/*
 * Declares the vanpool main menu's view fields and stores the views a concrete subclass finds in
 * the inflated layout. The fields are final and marked non-null, so screen code reads them
 * straight from the binding.
 */
package com.lantetix.main.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of the vanpool main menu: the header, the banner and the driver and passenger
 * buttons.
 */
public abstract class ActivityVanpoolMainMenuBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearLayout bannerView;

  @NonNull
  public final ImageView carImageView;

  @NonNull
  public final Button driverBtn;

  @NonNull
  public final Button editButton;

  @NonNull
  public final ImageView headerDivider;

  @NonNull
  public final RelativeLayout headerSection;

  @NonNull
  public final Button passengerBtn;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters are in alphabetical order of field name, from backButton to titleText, and a
   * subclass must pass each view in that position. The four Button and two ImageView parameters
   * could be swapped among themselves without a compile error.
   */
  protected ActivityVanpoolMainMenuBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button backButton, LinearLayout bannerView, ImageView carImageView,
      Button driverBtn, Button editButton, ImageView headerDivider, RelativeLayout headerSection,
      Button passengerBtn, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.bannerView = bannerView;
    this.carImageView = carImageView;
    this.driverBtn = driverBtn;
    this.editButton = editButton;
    this.headerDivider = headerDivider;
    this.headerSection = headerSection;
    this.passengerBtn = passengerBtn;
    this.titleText = titleText;
  }
}
