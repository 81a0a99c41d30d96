/*
 * Holds typed references to the views of R.layout.activity_user_profile_layout and offers static
 * factories to inflate that layout or attach to a tree already inflated from it. The inflate
 * overloads end in DataBindingUtil.inflate and the bind overloads in ViewDataBinding.bind, both
 * with that layout id, and those without a component argument use
 * DataBindingUtil.getDefaultComponent(). Here the data fields are TextViews plus a RatingBar, and
 * the buttons are backButton, editButton and changePassword. The fields are final and set only in
 * the constructor, so a subclass must supply every view in its super call.
 */
package com.lantetix.main.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapCircleThumbnail;
import com.lantetix.main.R;

/**
 * Abstract, so instances come from inflate or bind as whatever subclass the runtime maps this
 * layout to.
 */
public abstract class ActivityUserProfileLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView ageDataText;
  @NonNull
  public final TextView ageLabelText;
  @NonNull
  public final Button backButton;
  @NonNull
  public final Button changePassword;
  @NonNull
  public final TextView companyDataText;
  @NonNull
  public final TextView companyLabelText;
  @NonNull
  public final Button editButton;
  @NonNull
  public final TextView emailDataText;
  @NonNull
  public final TextView emailLabelText;
  @NonNull
  public final TextView firstNameText;
  @NonNull
  public final TextView genderDataText;
  @NonNull
  public final TextView genderLabelText;
  @NonNull
  public final ImageView headerDivider;
  @NonNull
  public final RelativeLayout headerSection;
  @NonNull
  public final RelativeLayout imageAndNameSection;
  @NonNull
  public final RelativeLayout labelsAndTexts;
  @NonNull
  public final TextView lastNameLabel;
  @NonNull
  public final TextView lastNameText;
  @NonNull
  public final TextView measurementLabel;
  @NonNull
  public final TextView measurementdatatext;
  @NonNull
  public final TextView mobileDataText;
  @NonNull
  public final TextView mobileLabelText;
  @NonNull
  public final TextView name;
  @NonNull
  public final RatingBar ratingBar;
  @NonNull
  public final TextView ratingLabel;
  @NonNull
  public final TextView ratingText;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final BootstrapCircleThumbnail userProfileImage;
  @NonNull
  public final RelativeLayout userProfileName;

  /**
   * localFieldCount goes straight to ViewDataBinding and sizes its table of observed fields. Each
   * view argument is stored in the field of the same name, so a subclass must pass its casts in
   * exactly this order; swapping two TextView arguments would compile and silently put views in
   * the wrong fields.
   */
  protected ActivityUserProfileLayoutBinding(DataBindingComponent component, View view,
      int localFieldCount, TextView ageDataText, TextView ageLabelText, Button backButton,
      Button changePassword, TextView companyDataText, TextView companyLabelText, Button editButton,
      TextView emailDataText, TextView emailLabelText, TextView firstNameText,
      TextView genderDataText, TextView genderLabelText, ImageView headerDivider,
      RelativeLayout headerSection, RelativeLayout imageAndNameSection,
      RelativeLayout labelsAndTexts, TextView lastNameLabel, TextView lastNameText,
      TextView measurementLabel, TextView measurementdatatext, TextView mobileDataText,
      TextView mobileLabelText, TextView name, RatingBar ratingBar, TextView ratingLabel,
      TextView ratingText, TextView titleText, BootstrapCircleThumbnail userProfileImage,
      RelativeLayout userProfileName) {
    super(component, view, localFieldCount);
    this.ageDataText = ageDataText;
    this.ageLabelText = ageLabelText;
    this.backButton = backButton;
    this.changePassword = changePassword;
    this.companyDataText = companyDataText;
    this.companyLabelText = companyLabelText;
    this.editButton = editButton;
    this.emailDataText = emailDataText;
    this.emailLabelText = emailLabelText;
    this.firstNameText = firstNameText;
    this.genderDataText = genderDataText;
    this.genderLabelText = genderLabelText;
    this.headerDivider = headerDivider;
    this.headerSection = headerSection;
    this.imageAndNameSection = imageAndNameSection;
    this.labelsAndTexts = labelsAndTexts;
    this.lastNameLabel = lastNameLabel;
    this.lastNameText = lastNameText;
    this.measurementLabel = measurementLabel;
    this.measurementdatatext = measurementdatatext;
    this.mobileDataText = mobileDataText;
    this.mobileLabelText = mobileLabelText;
    this.name = name;
    this.ratingBar = ratingBar;
    this.ratingLabel = ratingLabel;
    this.ratingText = ratingText;
    this.titleText = titleText;
    this.userProfileImage = userProfileImage;
    this.userProfileName = userProfileName;
  }

  /**
   * With attachToRoot false, root only supplies layout params and the returned root view is left
   * unattached.
   */
  @NonNull
  public static ActivityUserProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUserProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The type witness fixes the static return type; the runtime picks the concrete subclass from
    // the layout id.
    return DataBindingUtil.<ActivityUserProfileLayoutBinding>inflate(inflater, R.layout.activity_user_profile_layout, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller must attach getRoot() itself,
   * for example through setContentView.
   */
  @NonNull
  public static ActivityUserProfileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A null component here is passed on as is, unlike the overload above, which fills in the
   * default.
   */
  @NonNull
  public static ActivityUserProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ActivityUserProfileLayoutBinding>inflate(inflater, R.layout.activity_user_profile_layout, null, false, component);
  }

  public static ActivityUserProfileLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityUserProfileLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The cast assumes the runtime returns a subclass of this type for this layout id.
    return (ActivityUserProfileLayoutBinding)bind(component, view, R.layout.activity_user_profile_layout);
  }
}
