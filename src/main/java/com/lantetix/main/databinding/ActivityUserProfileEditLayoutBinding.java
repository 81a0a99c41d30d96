/*
 * Holds typed references to the views of the profile edit layout and offers static factories that
 * either inflate that layout or attach to a view tree already inflated from it. Every inflate
 * overload ends in DataBindingUtil.inflate with R.layout.activity_user_profile_edit_layout, and
 * every bind overload ends in ViewDataBinding.bind with the same layout id. The overloads that
 * take no component fill it in with DataBindingUtil.getDefaultComponent(). The view fields are
 * final and set only in the constructor, so a subclass must hand over every view in one super
 * call.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapCircleThumbnail;
import com.lantetix.main.R;

/**
 * Abstract, so callers never construct it directly; they get an instance of a concrete subclass
 * through inflate or bind.
 */
public abstract class ActivityUserProfileEditLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Spinner ageDataText;
  @NonNull
  public final TextView ageLabelText;
  @NonNull
  public final Button backButton;
  @NonNull
  public final EditText companyText;
  @NonNull
  public final TextView companyTitle;
  @NonNull
  public final TextView divider5;
  @NonNull
  public final ImageView editImage;
  @NonNull
  public final TextView emailDataText;
  @NonNull
  public final TextView emailLabelText;
  @NonNull
  public final EditText firstNameText;
  @NonNull
  public final RadioGroup genderDataText;
  @NonNull
  public final TextView genderLabelText;
  @NonNull
  public final ImageView headerDevider;
  @NonNull
  public final RelativeLayout headerSection;
  @NonNull
  public final RelativeLayout imageAndNameSection;
  @NonNull
  public final RelativeLayout imageWithEdit;
  @NonNull
  public final RelativeLayout labelsAndTexts;
  @NonNull
  public final RelativeLayout lastMainTextSection;
  @NonNull
  public final TextView lastNameLabel;
  @NonNull
  public final EditText lastNameText;
  @NonNull
  public final ScrollView mainParent;
  @NonNull
  public final Spinner measurementData;
  @NonNull
  public final TextView measurementLabel;
  @NonNull
  public final EditText mobileDataText;
  @NonNull
  public final TextView mobileLabelText;
  @NonNull
  public final TextView name;
  @NonNull
  public final RadioButton radioFemale;
  @NonNull
  public final RadioButton radioMale;
  @NonNull
  public final Button saveButton;
  @NonNull
  public final Spinner spinnerForCompany;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final BootstrapCircleThumbnail userProfileImage;
  @NonNull
  public final RelativeLayout userProfileName;

  /**
   * localFieldCount goes straight to ViewDataBinding and sizes its table of observed fields. Each
   * view argument is stored in the field of the same name, so the argument order here is the order
   * a subclass must follow when it casts its views.
   */
  protected ActivityUserProfileEditLayoutBinding(DataBindingComponent component, View view, int localFieldCount, Spinner ageDataText, TextView ageLabelText, Button backButton, EditText companyText, TextView companyTitle, TextView divider5, ImageView editImage, TextView emailDataText, TextView emailLabelText, EditText firstNameText, RadioGroup genderDataText, TextView genderLabelText, ImageView headerDevider, RelativeLayout headerSection, RelativeLayout imageAndNameSection, RelativeLayout imageWithEdit, RelativeLayout labelsAndTexts, RelativeLayout lastMainTextSection, TextView lastNameLabel, EditText lastNameText, ScrollView mainParent, Spinner measurementData, TextView measurementLabel, EditText mobileDataText, TextView mobileLabelText, TextView name, RadioButton radioFemale, RadioButton radioMale, Button saveButton, Spinner spinnerForCompany, TextView titleText, BootstrapCircleThumbnail userProfileImage, RelativeLayout userProfileName) {
    super(component, view, localFieldCount);
    this.ageDataText = ageDataText;
    this.ageLabelText = ageLabelText;
    this.backButton = backButton;
    this.companyText = companyText;
    this.companyTitle = companyTitle;
    this.divider5 = divider5;
    this.editImage = editImage;
    this.emailDataText = emailDataText;
    this.emailLabelText = emailLabelText;
    this.firstNameText = firstNameText;
    this.genderDataText = genderDataText;
    this.genderLabelText = genderLabelText;
    this.headerDevider = headerDevider;
    this.headerSection = headerSection;
    this.imageAndNameSection = imageAndNameSection;
    this.imageWithEdit = imageWithEdit;
    this.labelsAndTexts = labelsAndTexts;
    this.lastMainTextSection = lastMainTextSection;
    this.lastNameLabel = lastNameLabel;
    this.lastNameText = lastNameText;
    this.mainParent = mainParent;
    this.measurementData = measurementData;
    this.measurementLabel = measurementLabel;
    this.mobileDataText = mobileDataText;
    this.mobileLabelText = mobileLabelText;
    this.name = name;
    this.radioFemale = radioFemale;
    this.radioMale = radioMale;
    this.saveButton = saveButton;
    this.spinnerForCompany = spinnerForCompany;
    this.titleText = titleText;
    this.userProfileImage = userProfileImage;
    this.userProfileName = userProfileName;
  }

  /**
   * root and attachToRoot keep their LayoutInflater meaning: with attachToRoot false, root only
   * supplies layout params and the returned root view is not added to it.
   */
  @NonNull
  public static ActivityUserProfileEditLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUserProfileEditLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The type witness fixes the static return type; the object returned is whatever subclass the
    // runtime maps this layout id to.
    return DataBindingUtil.<ActivityUserProfileEditLayoutBinding>inflate(inflater, R.layout.activity_user_profile_edit_layout, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with a null parent and attachToRoot false, so the caller must add getRoot()
   * to a parent or pass it to setContentView.
   */
  @NonNull
  public static ActivityUserProfileEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUserProfileEditLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ActivityUserProfileEditLayoutBinding>inflate(inflater, R.layout.activity_user_profile_edit_layout, null, false, component);
  }

  public static ActivityUserProfileEditLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityUserProfileEditLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The cast assumes the runtime returns a subclass of this type for this layout id.
    return (ActivityUserProfileEditLayoutBinding)bind(component, view, R.layout.activity_user_profile_edit_layout);
  }
}
