/*
 * Exposes the twelve named views of the activity_school_commuter_main_menu layout as public final
 * fields and supplies static factories that return this binding type. inflate builds a new view
 * tree from the layout, and bind wraps a tree already inflated from it. Overloads without a
 * DataBindingComponent fall back to DataBindingUtil.getDefaultComponent(). The constructor is the
 * one place the fields are set, so a caller reads listView or teacherScan straight from the
 * returned binding.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantetix.main.R;

public abstract class ActivitySchoolCommuterMainMenuBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;

  @NonNull
  public final LinearLayout bannerView;

  @NonNull
  public final ImageView carImageView;

  /**
   * The three Challange buttons and teacherScan share the Button type with backButton and
   * editButton, so only the field name tells them apart.
   */
  @NonNull
  public final Button carpoolCommuterChallange;

  @NonNull
  public final Button editButton;

  @NonNull
  public final ImageView headerDivider;

  @NonNull
  public final RelativeLayout headerSection;

  @NonNull
  public final ListView listView;

  @NonNull
  public final Button schoolCommuterChallange;

  @NonNull
  public final Button teacherScan;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button universityCommuterChallange;

  /**
   * Parameters follow alphabetical field order. With six Button parameters, passing two in the
   * wrong order compiles but swaps which view each field points to. _localFieldCount is forwarded
   * for the superclass to size its observer table.
   */
  protected ActivitySchoolCommuterMainMenuBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, Button backButton, LinearLayout bannerView,
      ImageView carImageView, Button carpoolCommuterChallange, Button editButton,
      ImageView headerDivider, RelativeLayout headerSection, ListView listView,
      Button schoolCommuterChallange, Button teacherScan, TextView titleText,
      Button universityCommuterChallange) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.bannerView = bannerView;
    this.carImageView = carImageView;
    this.carpoolCommuterChallange = carpoolCommuterChallange;
    this.editButton = editButton;
    this.headerDivider = headerDivider;
    this.headerSection = headerSection;
    this.listView = listView;
    this.schoolCommuterChallange = schoolCommuterChallange;
    this.teacherScan = teacherScan;
    this.titleText = titleText;
    this.universityCommuterChallange = universityCommuterChallange;
  }

  @NonNull
  public static ActivitySchoolCommuterMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true and root is non-null, the new tree is added to root. Otherwise root,
   * if given, only shapes the layout parameters of the top view.
   */
  @NonNull
  public static ActivitySchoolCommuterMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivitySchoolCommuterMainMenuBinding>inflate(inflater, com.lantetix.main.R.layout.activity_school_commuter_main_menu, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivitySchoolCommuterMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent is supplied, so the top view is inflated without parent layout parameters, and the
   * caller must add it to a container.
   */
  @NonNull
  public static ActivitySchoolCommuterMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivitySchoolCommuterMainMenuBinding>inflate(inflater, R.layout.activity_school_commuter_main_menu, null, false, bindingComponent);
  }

  public static ActivitySchoolCommuterMainMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id selects which binding type the library builds, and the result is cast from
   * ViewDataBinding.
   */
  public static ActivitySchoolCommuterMainMenuBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivitySchoolCommuterMainMenuBinding)bind(bindingComponent, view, com.lantetix.main.R.layout.activity_school_commuter_main_menu);
  }
}
