/*
 * Exposes the seven views of the driver profile layout, licence and transponder inputs included,
 * as final fields set once through the protected constructor by a generated subclass after it has
 * found them.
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
 * Binding of the driver profile layout: one field per view with an id, named from the id.
 */
public abstract class ActivityDriverProfileLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;

  @NonNull
  public final ImageView licenceBack;

  @NonNull
  public final ImageView licenceFront;

  @NonNull
  public final EditText licenceNumber;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final EditText transponderId;

  /**
   * Views come in alphabetical order of their names; licenceBack and licenceFront are both
   * ImageViews, so a swap in a subclass compiles yet binds each to the other's view.
   */
  protected ActivityDriverProfileLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button backButton, ImageView licenceBack, ImageView licenceFront, EditText licenceNumber, Button saveButton, TextView statusText, EditText transponderId) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.licenceBack = licenceBack;
    this.licenceFront = licenceFront;
    this.licenceNumber = licenceNumber;
    this.saveButton = saveButton;
    this.statusText = statusText;
    this.transponderId = transponderId;
  }
}
