/*
 * Typed handle for the rider-home layout, with one public final field per id-tagged view, each
 * filled once through the protected constructor. Static factories either inflate
 * R.layout.activity_vanpool_rider_home or attach to a view already inflated from it. Each factory
 * without a component argument forwards to its twin with DataBindingUtil.getDefaultComponent(),
 * and the twin delegates to the data binding library and casts the result to this type. A concrete
 * subclass supplies the views, and callers reach them through these fields once inflate or bind
 * returns.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapCircleThumbnail;
import com.lantetix.main.R;

/**
 * Abstract because a subclass maps the view tree and runs the rebind cycle; this type only stores
 * the views and offers the factories.
 */
public abstract class ActivityVanpoolRiderHomeBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout activeStateScetor;
    /**
     * Typed as a TextView, so click or text handling on it must treat it as one.
     */
    @NonNull
    public final TextView backButton;
    @NonNull
    public final ImageButton callBtn;
    @NonNull
    public final TextView distance;
    @NonNull
    public final TextView driverName;
    @NonNull
    public final TextView fromAddress;
    @NonNull
    public final ImageView fromIcon;
    @NonNull
    public final ImageView gradeIcon;
    @NonNull
    public final ImageView headerDivider;
    @NonNull
    public final RelativeLayout headerSection;
    @NonNull
    public final RelativeLayout imageAndTextSection;
    @NonNull
    public final ImageView infoIcon;
    @NonNull
    public final RelativeLayout informationLayout;
    @NonNull
    public final ImageButton locationBtn;
    @NonNull
    public final TextView messageNew;
    @NonNull
    public final TextView navigation;
    @NonNull
    public final RelativeLayout notificationLayout;
    @NonNull
    public final ImageButton notificatonBtn;
    @NonNull
    public final ImageView placeIcon;
    @NonNull
    public final RelativeLayout profileImageLayout;
    @NonNull
    public final ProgressBar progressBarNew;
    @NonNull
    public final RelativeLayout rewardLayoutNew;
    @NonNull
    public final FrameLayout riderMap;
    @NonNull
    public final ImageButton textBtn;
    @NonNull
    public final LinearLayout textSection;
    /**
     * Holds an ImageView rather than a TextView, so calling setText on it will not compile.
     */
    @NonNull
    public final ImageView titleText;
    @NonNull
    public final TextView tittleNew;
    @NonNull
    public final TextView toaddress;
    @NonNull
    public final BootstrapCircleThumbnail userProfileImage;

    protected ActivityVanpoolRiderHomeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RelativeLayout activeStateScetor
        , TextView backButton
        , ImageButton callBtn
        , TextView distance
        , TextView driverName
        , TextView fromAddress
        , ImageView fromIcon
        , ImageView gradeIcon
        , ImageView headerDivider
        , RelativeLayout headerSection
        , RelativeLayout imageAndTextSection
        , ImageView infoIcon
        , RelativeLayout informationLayout
        , ImageButton locationBtn
        , TextView messageNew
        , TextView navigation
        , RelativeLayout notificationLayout
        , ImageButton notificatonBtn
        , ImageView placeIcon
        , RelativeLayout profileImageLayout
        , ProgressBar progressBarNew
        , RelativeLayout rewardLayoutNew
        , FrameLayout riderMap
        , ImageButton textBtn
        , LinearLayout textSection
        , ImageView titleText
        , TextView tittleNew
        , TextView toaddress
        , BootstrapCircleThumbnail userProfileImage
    ) {
        // localFieldCount tells ViewDataBinding how many observable fields to track; the subclass
        // in this package passes 0.
        super(bindingComponent, root, localFieldCount);
        this.activeStateScetor = activeStateScetor;
        this.backButton = backButton;
        this.callBtn = callBtn;
        this.distance = distance;
        this.driverName = driverName;
        this.fromAddress = fromAddress;
        this.fromIcon = fromIcon;
        this.gradeIcon = gradeIcon;
        this.headerDivider = headerDivider;
        this.headerSection = headerSection;
        this.imageAndTextSection = imageAndTextSection;
        this.infoIcon = infoIcon;
        this.informationLayout = informationLayout;
        this.locationBtn = locationBtn;
        this.messageNew = messageNew;
        this.navigation = navigation;
        this.notificationLayout = notificationLayout;
        this.notificatonBtn = notificatonBtn;
        this.placeIcon = placeIcon;
        this.profileImageLayout = profileImageLayout;
        this.progressBarNew = progressBarNew;
        this.rewardLayoutNew = rewardLayoutNew;
        this.riderMap = riderMap;
        this.textBtn = textBtn;
        this.textSection = textSection;
        this.titleText = titleText;
        this.tittleNew = tittleNew;
        this.toaddress = toaddress;
        this.userProfileImage = userProfileImage;
    }
    @NonNull
    public static ActivityVanpoolRiderHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default component, so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVanpoolRiderHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // view itself; with true the inflated view is added to root.
        return (ActivityVanpoolRiderHomeBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_vanpool_rider_home, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityVanpoolRiderHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityVanpoolRiderHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Passes a null parent and false, so the returned root has no parent and no layout
        // parameters taken from one.
        return (ActivityVanpoolRiderHomeBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_vanpool_rider_home, null, false, component);
    }
    public static ActivityVanpoolRiderHomeBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout, such as one set through setContentView,
        // instead of inflating a new tree.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityVanpoolRiderHomeBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The layout id tells the library which view map to build for the existing tree; the cast
        // assumes the view came from this layout.
        return (ActivityVanpoolRiderHomeBinding)bind(component, view, R.layout.activity_vanpool_rider_home);
    }
}
