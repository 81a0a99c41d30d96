/*
 * Gives typed, non-null handles to the id-bearing views of the fragmnet_school_commuter_home
 * layout, held in one abstract class. Instances come from two routes: the inflate overloads
 * inflate the layout through DataBindingUtil, and bind wraps a root view already inflated from
 * that layout. Either way, a concrete subclass passes the views to the protected constructor,
 * which stores each in a final field once. Overloads without a DataBindingComponent use
 * DataBindingUtil.getDefaultComponent().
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantetix.main.R;

/**
 * Shares many field names with FragmentTransitLayoutBkBinding but is a separate type. It holds
 * backButton and titleText, which that one lacks, and none of its company, rate, seats or detour
 * views, so one cannot stand in for the other.
 */
public abstract class FragmnetSchoolCommuterHomeBinding extends ViewDataBinding {
  /**
   * Fields and constructor parameters follow the same alphabetical order of field names, with the
   * capitalized name first; a subclass must pass its views in that order.
   */
  @NonNull
  public final Button LanteTixBtn;

  @NonNull
  public final Button backButton;

  @NonNull
  public final Button bikeBtn;

  @NonNull
  public final LinearLayout commonContentSector;

  @NonNull
  public final ListView commuterListView;

  @NonNull
  public final TextView emptyNotificaton;

  @NonNull
  public final EditText fromField;

  @NonNull
  public final TextView fromLabel;

  @NonNull
  public final RelativeLayout fromMain;

  @NonNull
  public final ImageView fromMapButton;

  @NonNull
  public final ImageView fromRoleIcon;

  @NonNull
  public final ImageView headerDevider;

  @NonNull
  public final RelativeLayout headerSection;

  @NonNull
  public final Button laterRide;

  @NonNull
  public final RelativeLayout notificationLayout;

  @NonNull
  public final ImageButton notificatonBtn;

  @NonNull
  public final RelativeLayout relativeLayout3;

  @NonNull
  public final ImageView roleImage;

  @NonNull
  public final RelativeLayout roleSector;

  @NonNull
  public final TextView roleText;

  @NonNull
  public final Button searchDriverBtn;

  @NonNull
  public final RelativeLayout searchForDriver;

  @NonNull
  public final ImageView titleLogo;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final EditText toField;

  @NonNull
  public final TextView toLabel;

  @NonNull
  public final RelativeLayout toMain;

  @NonNull
  public final ImageView toMapButton;

  @NonNull
  public final ImageView toRoleIcon;

  /**
   * A Button, while transitButton below is a RelativeLayout; the names differ only in suffix, so
   * check the type before using either.
   */
  @NonNull
  public final Button transitBtn;

  @NonNull
  public final RelativeLayout transitButton;

  @NonNull
  public final Button vanpoolBtn;

  @NonNull
  public final Button walkBtn;

  /**
   * _localFieldCount is handed straight to ViewDataBinding as the number of observable fields the
   * subclass tracks; each view argument is stored as given, without checks.
   */
  protected FragmnetSchoolCommuterHomeBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button LanteTixBtn, Button backButton, Button bikeBtn,
      LinearLayout commonContentSector, ListView commuterListView, TextView emptyNotificaton,
      EditText fromField, TextView fromLabel, RelativeLayout fromMain, ImageView fromMapButton,
      ImageView fromRoleIcon, ImageView headerDevider, RelativeLayout headerSection,
      Button laterRide, RelativeLayout notificationLayout, ImageButton notificatonBtn,
      RelativeLayout relativeLayout3, ImageView roleImage, RelativeLayout roleSector,
      TextView roleText, Button searchDriverBtn, RelativeLayout searchForDriver,
      ImageView titleLogo, TextView titleText, EditText toField, TextView toLabel,
      RelativeLayout toMain, ImageView toMapButton, ImageView toRoleIcon, Button transitBtn,
      RelativeLayout transitButton, Button vanpoolBtn, Button walkBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.LanteTixBtn = LanteTixBtn;
    this.backButton = backButton;
    this.bikeBtn = bikeBtn;
    this.commonContentSector = commonContentSector;
    this.commuterListView = commuterListView;
    this.emptyNotificaton = emptyNotificaton;
    this.fromField = fromField;
    this.fromLabel = fromLabel;
    this.fromMain = fromMain;
    this.fromMapButton = fromMapButton;
    this.fromRoleIcon = fromRoleIcon;
    this.headerDevider = headerDevider;
    this.headerSection = headerSection;
    this.laterRide = laterRide;
    this.notificationLayout = notificationLayout;
    this.notificatonBtn = notificatonBtn;
    this.relativeLayout3 = relativeLayout3;
    this.roleImage = roleImage;
    this.roleSector = roleSector;
    this.roleText = roleText;
    this.searchDriverBtn = searchDriverBtn;
    this.searchForDriver = searchForDriver;
    this.titleLogo = titleLogo;
    this.titleText = titleText;
    this.toField = toField;
    this.toLabel = toLabel;
    this.toMain = toMain;
    this.toMapButton = toMapButton;
    this.toRoleIcon = toRoleIcon;
    this.transitBtn = transitBtn;
    this.transitButton = transitButton;
    this.vanpoolBtn = vanpoolBtn;
    this.walkBtn = walkBtn;
  }

  /**
   * Uses the default component; when attachToRoot is true the inflated tree is added to root, and
   * root also supplies layout params for the top view.
   */
  @NonNull
  public static FragmnetSchoolCommuterHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * DataBindingUtil inflates the layout resource and returns its binding, cast to this type; with
   * a null root, LayoutInflater ignores attachToRoot.
   */
  @NonNull
  public static FragmnetSchoolCommuterHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmnetSchoolCommuterHomeBinding)DataBindingUtil.inflate(inflater, R.layout.fragmnet_school_commuter_home, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent, using the default component.
   */
  @NonNull
  public static FragmnetSchoolCommuterHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmnetSchoolCommuterHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and false, LayoutInflater cannot build LayoutParams, so the root
    // element's layout_ attributes are not applied here.
    return (FragmnetSchoolCommuterHomeBinding)DataBindingUtil.inflate(inflater, R.layout.fragmnet_school_commuter_home, null, false, bindingComponent);
  }

  /**
   * Wraps an already inflated view using the default component, creating no views.
   */
  public static FragmnetSchoolCommuterHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmnetSchoolCommuterHomeBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Delegates to ViewDataBinding.bind with this layout id, so the cast holds only when the view
    // is the root of fragmnet_school_commuter_home.
    return (FragmnetSchoolCommuterHomeBinding)bind(bindingComponent, view, R.layout.fragmnet_school_commuter_home);
  }
}
