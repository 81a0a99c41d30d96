/*
 * Gives typed, non-null access to each id-bearing view of the fragment_transit_layout_bk layout
 * through one abstract holder. A caller gets an instance in one of two ways: an inflate overload
 * inflates the layout, or bind wraps a root view that is already inflated. Both routes go through
 * DataBindingUtil, which supplies a concrete subclass that passes the views to the protected
 * constructor. That constructor stores each view in a final field once, so the references stay
 * fixed for the life of the binding. Overloads without a DataBindingComponent fall back to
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
import android.widget.Spinner;
import android.widget.TextView;

import com.lantetix.main.R;

/**
 * Abstract, so only a subclass that has already located the views can create it; it declares no
 * variable setters, only view fields and factory methods.
 */
public abstract class FragmentTransitLayoutBkBinding extends ViewDataBinding {
  /**
   * Fields follow alphabetical order of their names, with the capitalized name first, and the
   * constructor parameters use the same order, which any subclass must match when passing views.
   */
  @NonNull
  public final Button LanteTixBtn;

  /**
   * Comes from the view with id badge_notification; underscored ids appear here in camel case, as
   * relative_layout3 does for relativeLayout3.
   */
  @NonNull
  public final TextView badgeNotification;

  @NonNull
  public final Button bikeBtn;

  @NonNull
  public final LinearLayout commonContentSector;

  @NonNull
  public final ListView commuterListView;

  @NonNull
  public final TextView companyLabel;

  @NonNull
  public final TextView companyText;

  @NonNull
  public final RelativeLayout confirmTrip;

  @NonNull
  public final Button confirmTripBtn;

  @NonNull
  public final TextView detourLabel;

  @NonNull
  public final Spinner detourSpn;

  @NonNull
  public final ImageButton drawerButton;

  @NonNull
  public final RelativeLayout driverSector;

  @NonNull
  public final TextView emptyNotificaton;

  @NonNull
  public final Button existingCarpoolBtn;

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
  public final Button laterDrive;

  @NonNull
  public final Button laterRide;

  @NonNull
  public final RelativeLayout notificationLayout;

  @NonNull
  public final ImageButton notificatonBtn;

  @NonNull
  public final RelativeLayout orgSector;

  @NonNull
  public final TextView rateLabel;

  @NonNull
  public final Spinner rateSpn;

  @NonNull
  public final RelativeLayout relativeLayout3;

  @NonNull
  public final Button resultButton;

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
  public final TextView seatsLabel;

  @NonNull
  public final Spinner seatsSpn;

  @NonNull
  public final ImageView titleLogo;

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
   * subclass tracks; the implementation passes 0.
   */
  protected FragmentTransitLayoutBkBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button LanteTixBtn, TextView badgeNotification, Button bikeBtn,
      LinearLayout commonContentSector, ListView commuterListView, TextView companyLabel,
      TextView companyText, RelativeLayout confirmTrip, Button confirmTripBtn,
      TextView detourLabel, Spinner detourSpn, ImageButton drawerButton,
      RelativeLayout driverSector, TextView emptyNotificaton, Button existingCarpoolBtn,
      EditText fromField, TextView fromLabel, RelativeLayout fromMain, ImageView fromMapButton,
      ImageView fromRoleIcon, ImageView headerDevider, RelativeLayout headerSection,
      Button laterDrive, Button laterRide, RelativeLayout notificationLayout,
      ImageButton notificatonBtn, RelativeLayout orgSector, TextView rateLabel, Spinner rateSpn,
      RelativeLayout relativeLayout3, Button resultButton, ImageView roleImage,
      RelativeLayout roleSector, TextView roleText, Button searchDriverBtn,
      RelativeLayout searchForDriver, TextView seatsLabel, Spinner seatsSpn, ImageView titleLogo,
      EditText toField, TextView toLabel, RelativeLayout toMain, ImageView toMapButton,
      ImageView toRoleIcon, Button transitBtn, RelativeLayout transitButton, Button vanpoolBtn,
      Button walkBtn) {
    // Each argument is then stored as given, with no null or type check here, so each field is
    // only as correct as the subclass's slot mapping.
    super(_bindingComponent, _root, _localFieldCount);
    this.LanteTixBtn = LanteTixBtn;
    this.badgeNotification = badgeNotification;
    this.bikeBtn = bikeBtn;
    this.commonContentSector = commonContentSector;
    this.commuterListView = commuterListView;
    this.companyLabel = companyLabel;
    this.companyText = companyText;
    this.confirmTrip = confirmTrip;
    this.confirmTripBtn = confirmTripBtn;
    this.detourLabel = detourLabel;
    this.detourSpn = detourSpn;
    this.drawerButton = drawerButton;
    this.driverSector = driverSector;
    this.emptyNotificaton = emptyNotificaton;
    this.existingCarpoolBtn = existingCarpoolBtn;
    this.fromField = fromField;
    this.fromLabel = fromLabel;
    this.fromMain = fromMain;
    this.fromMapButton = fromMapButton;
    this.fromRoleIcon = fromRoleIcon;
    this.headerDevider = headerDevider;
    this.headerSection = headerSection;
    this.laterDrive = laterDrive;
    this.laterRide = laterRide;
    this.notificationLayout = notificationLayout;
    this.notificatonBtn = notificatonBtn;
    this.orgSector = orgSector;
    this.rateLabel = rateLabel;
    this.rateSpn = rateSpn;
    this.relativeLayout3 = relativeLayout3;
    this.resultButton = resultButton;
    this.roleImage = roleImage;
    this.roleSector = roleSector;
    this.roleText = roleText;
    this.searchDriverBtn = searchDriverBtn;
    this.searchForDriver = searchForDriver;
    this.seatsLabel = seatsLabel;
    this.seatsSpn = seatsSpn;
    this.titleLogo = titleLogo;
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
  public static FragmentTransitLayoutBkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * DataBindingUtil inflates the layout resource and returns the binding it creates for it, which
   * is cast to this type; with a null root, LayoutInflater ignores attachToRoot.
   */
  @NonNull
  public static FragmentTransitLayoutBkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (FragmentTransitLayoutBkBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_transit_layout_bk, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent, using the default component.
   */
  @NonNull
  public static FragmentTransitLayoutBkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentTransitLayoutBkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and false, LayoutInflater has no parent to build LayoutParams from, so
    // the root element's layout_ attributes are not turned into params here.
    return (FragmentTransitLayoutBkBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_transit_layout_bk, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component; unlike inflate it
   * creates no views.
   */
  public static FragmentTransitLayoutBkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentTransitLayoutBkBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Delegates to ViewDataBinding.bind with this layout id, so the cast to this type holds only
    // when the view is the root of fragment_transit_layout_bk.
    return (FragmentTransitLayoutBkBinding)bind(bindingComponent, view, R.layout.fragment_transit_layout_bk);
  }
}
