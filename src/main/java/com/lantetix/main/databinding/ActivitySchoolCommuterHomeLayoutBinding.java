/*
 * Gives typed, public access to the views of the activity__school_commuter_home_layout screen and
 * offers static factories for it. The inflate overloads build the view tree from that layout
 * through DataBindingUtil, while the bind overloads wrap a tree already inflated from it. Either
 * way the library returns an instance whose constructor fills every final view field once.
 * Overloads that take no DataBindingComponent pass DataBindingUtil.getDefaultComponent(), so
 * callers can read fields such as fromField or commuterListView without calling findViewById.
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

public abstract class ActivitySchoolCommuterHomeLayoutBinding extends ViewDataBinding {
  /**
   * Every view field is public, final and assigned only in the constructor, so a binding keeps
   * pointing at the same views for its whole life.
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

  /**
   * fromMain, fromLabel, fromRoleIcon, fromField and fromMapButton form one group; toMain,
   * toLabel, toRoleIcon, toField and toMapButton repeat the same view types for the second group.
   */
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

  @NonNull
  public final Button transitBtn;

  @NonNull
  public final RelativeLayout transitButton;

  @NonNull
  public final Button vanpoolBtn;

  @NonNull
  public final Button walkBtn;

  /**
   * Takes the views in alphabetical field order, not layout order. Several parameters share a
   * type, such as the eight Button values, so a swapped pair still compiles and quietly binds the
   * wrong view. _localFieldCount goes to ViewDataBinding, which uses it to size its table of
   * observed fields.
   */
  protected ActivitySchoolCommuterHomeLayoutBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, Button LanteTixBtn, Button backButton, Button bikeBtn,
      LinearLayout commonContentSector, ListView commuterListView, TextView emptyNotificaton,
      EditText fromField, TextView fromLabel, RelativeLayout fromMain, ImageView fromMapButton,
      ImageView fromRoleIcon, ImageView headerDevider, RelativeLayout headerSection,
      Button laterRide, RelativeLayout notificationLayout, ImageButton notificatonBtn,
      RelativeLayout relativeLayout3, ImageView roleImage, RelativeLayout roleSector,
      TextView roleText, Button searchDriverBtn, RelativeLayout searchForDriver,
      ImageView titleLogo, TextView titleText, EditText toField, TextView toLabel,
      RelativeLayout toMain, ImageView toMapButton, ImageView toRoleIcon, Button transitBtn,
      RelativeLayout transitButton, Button vanpoolBtn, Button walkBtn) {
    // Java requires the superclass constructor to run first; it records the component and root
    // before any field below is set.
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
   * Same result as the four-argument overload called with the default DataBindingComponent.
   */
  @NonNull
  public static ActivitySchoolCommuterHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a non-null root and attachToRoot true, the inflated tree is added to root. With
   * attachToRoot false, root only supplies layout parameters for the top view, and the caller must
   * add binding.getRoot() itself.
   */
  @NonNull
  public static ActivitySchoolCommuterHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivitySchoolCommuterHomeLayoutBinding>inflate(inflater, com.lantetix.main.R.layout.activity__school_commuter_home_layout, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent, so the top view gets no layout parameters from one until the caller
   * adds it to a container.
   */
  @NonNull
  public static ActivitySchoolCommuterHomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySchoolCommuterHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<ActivitySchoolCommuterHomeLayoutBinding>inflate(inflater, R.layout.activity__school_commuter_home_layout, null, false, bindingComponent);
  }

  /**
   * For a view already inflated from this layout, such as an activity's content view, using the
   * default component.
   */
  public static ActivitySchoolCommuterHomeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySchoolCommuterHomeLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The layout id tells the library which binding type to create for the view; the cast narrows
    // the ViewDataBinding result to this type.
    return (ActivitySchoolCommuterHomeLayoutBinding)bind(bindingComponent, view, com.lantetix.main.R.layout.activity__school_commuter_home_layout);
  }
}
