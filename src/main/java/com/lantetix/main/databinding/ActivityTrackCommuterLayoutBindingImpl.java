/*
 * Builds the commuter tracking binding from an inflated root. mapBindings walks the tree once and
 * fills a 16-slot array: slot 0 is the root and slots 1 to 15 are the views listed in the id
 * table. The private constructor then casts those slots into the base class's fields. The layout
 * has no variables, so the dirty-flag methods only track whether a rebind was requested;
 * executeBindings clears the flag and writes nothing to the views.
 */
package com.lantetix.main.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.lantetix.main.R;

/**
 * Binding for the commuter tracking layout with no variables; it finds the views once and keeps
 * one dirty bit.
 */
public class ActivityTrackCommuterLayoutBindingImpl extends ActivityTrackCommuterLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings returns. A slot number here
        // and the matching cast index in the constructor must change together.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleLogo, 1);
        sViewsWithIds.put(R.id.commuteTitle, 2);
        sViewsWithIds.put(R.id.routeSector, 3);
        sViewsWithIds.put(R.id.startLocation, 4);
        sViewsWithIds.put(R.id.endLocation, 5);
        sViewsWithIds.put(R.id.routeTitleLabel, 6);
        sViewsWithIds.put(R.id.routeTitle, 7);
        sViewsWithIds.put(R.id.distance, 8);
        sViewsWithIds.put(R.id.timeLabel, 9);
        sViewsWithIds.put(R.id.time, 10);
        sViewsWithIds.put(R.id.transitSector, 11);
        sViewsWithIds.put(R.id.summaryText, 12);
        sViewsWithIds.put(R.id.timeText, 13);
        sViewsWithIds.put(R.id.distanceTansit, 14);
        sViewsWithIds.put(R.id.transitMainContainer, 15);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityTrackCommuterLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the array size: slot 0 for the root plus the 15 ids above. A new id in the table
        // needs a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityTrackCommuterLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the base constructor's parameter order, not slot order, so slot 2
        // (commuteTitle) comes first. A view whose class in the layout differs from its cast
        // throws ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[11]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's own tag before setRootTag ties this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Field initializers ran right after super(), so mDirtyFlags is all ones at this point.
        // invalidateAll replaces it with the single bit 1 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until executeBindings clears the bits.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
