/*
 * Concrete binding for the rider-home layout. At construction it walks the inflated tree once,
 * using the static id table to place the root and 29 id-tagged views into a 30-slot array, and
 * hands them to the superclass fields. After that it keeps only a dirty flag, since no variables
 * or observable fields are handled here. invalidateAll sets the flag and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is still set.
 */
package com.lantetix.main.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.lantetix.main.R;

public class ActivityVanpoolRiderHomeBindingImpl extends ActivityVanpoolRiderHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets its own slot from 1 to 29, with slot 0 holding the root; R.id.riderMap maps
        // to 8, so bindings[8] is cast to FrameLayout and passed as the 23rd view argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerSection, 1);
        sViewsWithIds.put(R.id.backButton, 2);
        sViewsWithIds.put(R.id.titleText, 3);
        sViewsWithIds.put(R.id.notificatonBtn, 4);
        sViewsWithIds.put(R.id.headerDivider, 5);
        sViewsWithIds.put(R.id.notificationLayout, 6);
        sViewsWithIds.put(R.id.navigation, 7);
        sViewsWithIds.put(R.id.riderMap, 8);
        sViewsWithIds.put(R.id.rewardLayoutNew, 9);
        sViewsWithIds.put(R.id.progressBarNew, 10);
        sViewsWithIds.put(R.id.tittleNew, 11);
        sViewsWithIds.put(R.id.messageNew, 12);
        sViewsWithIds.put(R.id.imageAndTextSection, 13);
        sViewsWithIds.put(R.id.activeStateScetor, 14);
        sViewsWithIds.put(R.id.textSection, 15);
        sViewsWithIds.put(R.id.fromIcon, 16);
        sViewsWithIds.put(R.id.fromAddress, 17);
        sViewsWithIds.put(R.id.placeIcon, 18);
        sViewsWithIds.put(R.id.distance, 19);
        sViewsWithIds.put(R.id.gradeIcon, 20);
        sViewsWithIds.put(R.id.toaddress, 21);
        sViewsWithIds.put(R.id.informationLayout, 22);
        sViewsWithIds.put(R.id.infoIcon, 23);
        sViewsWithIds.put(R.id.profileImageLayout, 24);
        sViewsWithIds.put(R.id.userProfileImage, 25);
        sViewsWithIds.put(R.id.driverName, 26);
        sViewsWithIds.put(R.id.callBtn, 27);
        sViewsWithIds.put(R.id.textBtn, 28);
        sViewsWithIds.put(R.id.locationBtn, 29);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityVanpoolRiderHomeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 is one more than the highest slot number, leaving slot 0 for the root; adding an id
        // to the table means raising this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private ActivityVanpoolRiderHomeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass's parameter order, which is alphabetical by field name,
        // not slot order; a view of the wrong type throws ClassCastException here at construction.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.ImageButton) bindings[29]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ImageButton) bindings[28]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[21]
            , (com.beardedhen.androidbootstrap.BootstrapCircleThumbnail) bindings[25]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding as the root's tag so DataBindingUtil.getBinding on the root returns
        // it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings for later instead of running it in this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a rebind is still due, so right after construction this
            // returns true until executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered, so no field change can call
        // for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flag under the lock makes hasPendingBindings return false once this
            // runs; nothing further is bound after that.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
