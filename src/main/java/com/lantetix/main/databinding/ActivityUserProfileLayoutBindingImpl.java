/*
 * Builds the profile binding from an inflated root. mapBindings scans the view tree once and
 * returns a 30-slot array: slot 0 is the root and slots 1 to 29 are the views whose ids the table
 * lists. The private constructor hands those slots, cast to their view classes, to the base class.
 * Its table and casts are the same as in ActivityUserProfileLayoutBindingFrImpl, slot for slot.
 * With no layout variables, the rebind cycle only sets and clears one dirty bit.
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
 * Binding for the read-only profile layout with no variables; it finds the views once and keeps
 * one dirty bit.
 */
public class ActivityUserProfileLayoutBindingImpl extends ActivityUserProfileLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The number given to each id is both its slot in the mapBindings array and the index the
        // constructor reads for that view. Renumbering one without the other binds a view to the
        // wrong field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerSection, 1);
        sViewsWithIds.put(R.id.backButton, 2);
        sViewsWithIds.put(R.id.titleText, 3);
        sViewsWithIds.put(R.id.editButton, 4);
        sViewsWithIds.put(R.id.headerDivider, 5);
        sViewsWithIds.put(R.id.imageAndNameSection, 6);
        sViewsWithIds.put(R.id.userProfileImage, 7);
        sViewsWithIds.put(R.id.userProfileName, 8);
        sViewsWithIds.put(R.id.name, 9);
        sViewsWithIds.put(R.id.firstNameText, 10);
        sViewsWithIds.put(R.id.lastNameLabel, 11);
        sViewsWithIds.put(R.id.lastNameText, 12);
        sViewsWithIds.put(R.id.ratingLabel, 13);
        sViewsWithIds.put(R.id.ratingBar, 14);
        sViewsWithIds.put(R.id.ratingText, 15);
        sViewsWithIds.put(R.id.labelsAndTexts, 16);
        sViewsWithIds.put(R.id.genderLabelText, 17);
        sViewsWithIds.put(R.id.genderDataText, 18);
        sViewsWithIds.put(R.id.ageLabelText, 19);
        sViewsWithIds.put(R.id.ageDataText, 20);
        sViewsWithIds.put(R.id.emailLabelText, 21);
        sViewsWithIds.put(R.id.emailDataText, 22);
        sViewsWithIds.put(R.id.mobileLabelText, 23);
        sViewsWithIds.put(R.id.mobileDataText, 24);
        sViewsWithIds.put(R.id.measurementLabel, 25);
        sViewsWithIds.put(R.id.measurementdatatext, 26);
        sViewsWithIds.put(R.id.companyLabelText, 27);
        sViewsWithIds.put(R.id.companyDataText, 28);
        sViewsWithIds.put(R.id.changePassword, 29);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ActivityUserProfileLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 30 gives the root slot 0 and one slot per id in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private ActivityUserProfileLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in the base constructor's order rather than by slot: ageDataText's slot 20
        // first, then ageLabelText's 19, then backButton's 2. The changePassword and editButton
        // slots are cast to Button, headerDivider's to ImageView and userProfileImage's to a
        // circle thumbnail. A layout whose view has another class fails here with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RatingBar) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (com.beardedhen.androidbootstrap.BootstrapCircleThumbnail) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then attaches this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with one pending rebind: invalidateAll swaps the initializer's all-ones value for
        // 1 and requests a rebind.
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
            // Pending from invalidateAll until executeBindings runs.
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
        // Reading and clearing happen in one synchronized block, so hasPendingBindings never sees
        // the bits between the two steps.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
