/*
 * Declares the typed handle for fragment_transit_layout: 48 public final view fields, set once by
 * the protected constructor, plus static inflate and bind helpers. The overloads without a
 * component fill in DataBindingUtil.getDefaultComponent() and delegate to the forms that take one.
 * Those forms go through the data-binding runtime, keyed on R.layout.fragment_transit_layout.
 * Subclasses supply the views and the observable-field count through the constructor, and this
 * class adds no binding logic of its own.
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

public abstract class FragmentTransitLayoutBinding extends ViewDataBinding {
    /**
     * Fields are in ASCII order of their names, which puts the capital-L LanteTixBtn before
     * badgeNotification. The constructor's parameters follow the same order.
     */
    @NonNull
    public final Button LanteTixBtn;
    /**
     * Named from the id badge_notification, converted to camel case.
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
    /**
     * Holds the view with id relative_layout3, which is slot 2 in the subclass's table.
     */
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
     * This is the Button. transitButton below is a different view, a RelativeLayout, despite the
     * similar name.
     */
    @NonNull
    public final Button transitBtn;
    /**
     * The container with id transitButton, typed as RelativeLayout rather than Button.
     */
    @NonNull
    public final RelativeLayout transitButton;
    @NonNull
    public final Button vanpoolBtn;
    /**
     * Last field in name order, and so the last constructor argument.
     */
    @NonNull
    public final Button walkBtn;

    /**
     * Parameters mirror the field order exactly, and each field is final, so this is the only
     * place the views are assigned. _localFieldCount goes to ViewDataBinding, which sizes its
     * per-field listener storage from it; the subclass passes 0.
     */
    protected FragmentTransitLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
        Button LanteTixBtn, TextView badgeNotification, Button bikeBtn, LinearLayout commonContentSector,
        ListView commuterListView, TextView companyLabel, TextView companyText, RelativeLayout confirmTrip,
        Button confirmTripBtn, TextView detourLabel, Spinner detourSpn, ImageButton drawerButton,
        RelativeLayout driverSector, TextView emptyNotificaton, Button existingCarpoolBtn, EditText fromField,
        TextView fromLabel, RelativeLayout fromMain, ImageView fromMapButton, ImageView fromRoleIcon,
        ImageView headerDevider, RelativeLayout headerSection, Button laterDrive, Button laterRide,
        RelativeLayout notificationLayout, ImageButton notificatonBtn, RelativeLayout orgSector, TextView rateLabel,
        Spinner rateSpn, RelativeLayout relativeLayout3, Button resultButton, ImageView roleImage,
        RelativeLayout roleSector, TextView roleText, Button searchDriverBtn, RelativeLayout searchForDriver,
        TextView seatsLabel, Spinner seatsSpn, ImageView titleLogo, EditText toField, TextView toLabel,
        RelativeLayout toMain, ImageView toMapButton, ImageView toRoleIcon, Button transitBtn,
        RelativeLayout transitButton, Button vanpoolBtn, Button walkBtn) {
        // Must come before the field assignments, as Java requires. The base class keeps the
        // component and the root.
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
     * Uses whatever component DataBindingUtil holds as its default, which is null unless one was
     * set.
     */
    @NonNull
    public static FragmentTransitLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentTransitLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With attachToRoot true, the view is added to root. The type witness makes the generic
        // result a FragmentTransitLayoutBinding, so a different binding class for this resource
        // would fail with ClassCastException at the caller.
        return android.databinding.DataBindingUtil.<FragmentTransitLayoutBinding>inflate(inflater, com.lantetix.main.R.layout.fragment_transit_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentTransitLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentTransitLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Passes no parent and attachToRoot false, so the inflated view stays detached and its
        // root layout_* attributes are not applied.
        return android.databinding.DataBindingUtil.<FragmentTransitLayoutBinding>inflate(inflater, com.lantetix.main.R.layout.fragment_transit_layout, null, false, bindingComponent);
    }
    /**
     * For a view already inflated from fragment_transit_layout. Fills in the default component,
     * like the inflate overloads.
     */
    public static FragmentTransitLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTransitLayoutBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // ViewDataBinding.bind returns the base type, so the cast narrows it. The layout id lets
        // the runtime pick the binding class for that resource.
        return (FragmentTransitLayoutBinding)bind(bindingComponent, view, com.lantetix.main.R.layout.fragment_transit_layout);
    }
}
