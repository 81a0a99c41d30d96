/*
 * Exposes the seven views of the car profile layout as final fields, set once by the protected
 * constructor that a generated subclass calls after it has found the views, so callers read them
 * without findViewById.
 */
package com.lantetix.main.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding of the car profile layout: one field per view with an id, named from the id.
 */
public abstract class ActivityCarProfileLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;

  @NonNull
  public final EditText carColor;

  @NonNull
  public final ImageView carImage;

  @NonNull
  public final EditText carModel;

  @NonNull
  public final EditText plateNo;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView statusText;

  /**
   * The views arrive in the alphabetical order of their names; several share a type, so a subclass
   * that swaps two still compiles but binds the wrong view.
   */
  protected ActivityCarProfileLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button backButton, EditText carColor, ImageView carImage, EditText carModel, EditText plateNo, Button saveButton, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.carColor = carColor;
    this.carImage = carImage;
    this.carModel = carModel;
    this.plateNo = plateNo;
    this.saveButton = saveButton;
    this.statusText = statusText;
  }
}
