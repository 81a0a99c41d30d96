/*
 * Typed handle for the high-school home fragment layout, with 48 public final fields, one per
 * id-tagged view, each filled once through the protected constructor. Static factories inflate
 * R.layout.fragment_high_school_home_layout or attach to a view already inflated from it. The
 * fields hold text entries, three Spinners, a ListView, image views, layout containers and many
 * Buttons. Factories without a component argument forward to their twin with
 * DataBindingUtil.getDefaultComponent(), and every result is cast to this type.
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

public abstract class FragmentHighSchoolHomeLayoutBinding extends ViewDataBinding {
    /**
     * Fields sort by name with uppercase first, which is why LanteTixBtn leads the list.
     */
    @NonNull
    public final Button LanteTixBtn;
    @NonNull
    public final TextView badgeNotification;
    @NonNull
    public final Button bikeBtn;
    @NonNull
    public final LinearLayout commonContentSector;
    /**
     * Only the ListView reference is held here; whatever fills it must set its adapter on this
     * field.
     */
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
    /**
     * One of three Spinners, with rateSpn and seatsSpn; the binding holds the view only, so
     * adapters and selection listeners are set by code that uses the field.
     */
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
    /**
     * An EditText whose text is not tied to any variable, so the entry is read by calling getText
     * on this field; toField works the same way.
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
     * A Button, while transitButton below is a RelativeLayout; they are separate views, and
     * treating one as the other fails at compile time.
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
     * Parameters come in field order, LanteTixBtn first, and are stored without null checks. A
     * subclass that passes two views of the same type out of order, such as laterDrive and
     * laterRide, still compiles and silently swaps them.
     */
    protected FragmentHighSchoolHomeLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button LanteTixBtn
        , TextView badgeNotification
        , Button bikeBtn
        , LinearLayout commonContentSector
        , ListView commuterListView
        , TextView companyLabel
        , TextView companyText
        , RelativeLayout confirmTrip
        , Button confirmTripBtn
        , TextView detourLabel
        , Spinner detourSpn
        , ImageButton drawerButton
        , RelativeLayout driverSector
        , TextView emptyNotificaton
        , Button existingCarpoolBtn
        , EditText fromField
        , TextView fromLabel
        , RelativeLayout fromMain
        , ImageView fromMapButton
        , ImageView fromRoleIcon
        , ImageView headerDevider
        , RelativeLayout headerSection
        , Button laterDrive
        , Button laterRide
        , RelativeLayout notificationLayout
        , ImageButton notificatonBtn
        , RelativeLayout orgSector
        , TextView rateLabel
        , Spinner rateSpn
        , RelativeLayout relativeLayout3
        , Button resultButton
        , ImageView roleImage
        , RelativeLayout roleSector
        , TextView roleText
        , Button searchDriverBtn
        , RelativeLayout searchForDriver
        , TextView seatsLabel
        , Spinner seatsSpn
        , ImageView titleLogo
        , EditText toField
        , TextView toLabel
        , RelativeLayout toMain
        , ImageView toMapButton
        , ImageView toRoleIcon
        , Button transitBtn
        , RelativeLayout transitButton
        , Button vanpoolBtn
        , Button walkBtn
    ) {
        // localFieldCount sets how many observable fields the superclass tracks for change
        // listeners.
        super(bindingComponent, root, localFieldCount);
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
    @NonNull
    public static FragmentHighSchoolHomeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component so callers can inflate without one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHighSchoolHomeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // With attachToRoot true the inflated tree is added to root; with false, root only
        // supplies layout parameters, which suits a fragment returning its view from onCreateView.
        return (FragmentHighSchoolHomeLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_high_school_home_layout, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentHighSchoolHomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentHighSchoolHomeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and without attaching, so the returned root carries no layout
        // parameters from a container.
        return (FragmentHighSchoolHomeLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_high_school_home_layout, null, false, component);
    }
    public static FragmentHighSchoolHomeLayoutBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout instead of creating a new tree, and uses
        // the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHighSchoolHomeLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The layout id tells the library which view map to build for the given tree; the cast
        // assumes the view came from this layout.
        return (FragmentHighSchoolHomeLayoutBinding)bind(component, view, R.layout.fragment_high_school_home_layout);
    }
}
