/*
 * Concrete binding for the profile edit layout that gathers its 34 views in a single pass and
 * passes them to the abstract base constructor. sViewsWithIds maps each view id to a slot from 1
 * to 33; mapBindings uses it to fill a 34-slot array, and slot 0 holds a RelativeLayout kept as
 * mboundView0. Afterwards mDirtyFlags carries one dirty bit: invalidateAll sets it and requests a
 * rebind, executeBindings clears it, and hasPendingBindings tests it.
 */
package com.lantetix.main.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityUserProfileEditLayoutBindingImpl extends ActivityUserProfileEditLayoutBinding  {

    /**
     * Null means mapBindings has no included layouts to handle in this tree.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps R.id values to array slots. Every slot must be below the 34 given to mapBindings and
     * match the index the private constructor reads; for example R.id.saveButton maps to 4, and
     * bindings[4] is cast to Button and becomes saveButton.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lantetix.main.R.id.headerSection, 1);
        sViewsWithIds.put(com.lantetix.main.R.id.backButton, 2);
        sViewsWithIds.put(com.lantetix.main.R.id.titleText, 3);
        sViewsWithIds.put(com.lantetix.main.R.id.saveButton, 4);
        sViewsWithIds.put(com.lantetix.main.R.id.headerDevider, 5);
        // The id main_parent differs from the field name mainParent; slot 6 is the only link
        // between them.
        sViewsWithIds.put(com.lantetix.main.R.id.main_parent, 6);
        sViewsWithIds.put(com.lantetix.main.R.id.imageAndNameSection, 7);
        sViewsWithIds.put(com.lantetix.main.R.id.imageWithEdit, 8);
        sViewsWithIds.put(com.lantetix.main.R.id.userProfileImage, 9);
        sViewsWithIds.put(com.lantetix.main.R.id.editImage, 10);
        sViewsWithIds.put(com.lantetix.main.R.id.userProfileName, 11);
        sViewsWithIds.put(com.lantetix.main.R.id.name, 12);
        sViewsWithIds.put(com.lantetix.main.R.id.firstNameText, 13);
        sViewsWithIds.put(com.lantetix.main.R.id.lastNameLabel, 14);
        sViewsWithIds.put(com.lantetix.main.R.id.lastNameText, 15);
        sViewsWithIds.put(com.lantetix.main.R.id.labelsAndTexts, 16);
        sViewsWithIds.put(com.lantetix.main.R.id.genderLabelText, 17);
        sViewsWithIds.put(com.lantetix.main.R.id.genderDataText, 18);
        sViewsWithIds.put(com.lantetix.main.R.id.radio_male, 19);
        sViewsWithIds.put(com.lantetix.main.R.id.radio_female, 20);
        sViewsWithIds.put(com.lantetix.main.R.id.ageLabelText, 21);
        sViewsWithIds.put(com.lantetix.main.R.id.ageDataText, 22);
        sViewsWithIds.put(com.lantetix.main.R.id.emailLabelText, 23);
        sViewsWithIds.put(com.lantetix.main.R.id.emailDataText, 24);
        sViewsWithIds.put(com.lantetix.main.R.id.mobileLabelText, 25);
        sViewsWithIds.put(com.lantetix.main.R.id.mobileDataText, 26);
        sViewsWithIds.put(com.lantetix.main.R.id.measurementLabel, 27);
        sViewsWithIds.put(com.lantetix.main.R.id.measurementData, 28);
        sViewsWithIds.put(com.lantetix.main.R.id.lastMainTextSection, 29);
        sViewsWithIds.put(com.lantetix.main.R.id.companyTitle, 30);
        sViewsWithIds.put(com.lantetix.main.R.id.spinnerForCompany, 31);
        sViewsWithIds.put(com.lantetix.main.R.id.divider5, 32);
        sViewsWithIds.put(com.lantetix.main.R.id.companyText, 33);
    }
    /**
     * All bits set, so the binding reads as pending before the constructor's invalidateAll narrows
     * the value to 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityUserProfileEditLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 slots: slot 0 plus the 33 ids in sViewsWithIds. One tree walk fills them so no field
        // needs its own findViewById.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ActivityUserProfileEditLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0, so no observable field is watched. The cast order must match the
        // base constructor's parameters; for example its third view parameter is backButton, so
        // slot 2 appears third.
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.Button) bindings[2]
            , (android.widget.EditText) bindings[33]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[32]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.EditText) bindings[13]
            , (android.widget.RadioGroup) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.TextView) bindings[14]
            , (android.widget.EditText) bindings[15]
            , (android.widget.ScrollView) bindings[6]
            , (android.widget.Spinner) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.EditText) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[12]
            , (android.widget.RadioButton) bindings[20]
            , (android.widget.RadioButton) bindings[19]
            , (android.widget.Button) bindings[4]
            , (android.widget.Spinner) bindings[31]
            , (android.widget.TextView) bindings[3]
            , (com.beardedhen.androidbootstrap.BootstrapCircleThumbnail) bindings[9]
            , (android.widget.RelativeLayout) bindings[11]
            );
        // Slot 0 is not one of the base class views, so it is kept here.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Removes the binding tag left on this view; setRootTag then stores this binding on root
        // so the runtime can look it up from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment: whatever bits were set before, only 0x1 remains.
                mDirtyFlags = 0x1L;
        }
        // Runs outside the lock, so requesting the rebind never happens while this object is
        // locked.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Set from construction until executeBindings first runs, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for any variableId without keeping the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, no change is ever reported, so nothing triggers a
        // rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The read and the clear share one lock with invalidateAll, so a dirty bit set
        // concurrently is not lost; once this runs, hasPendingBindings returns false.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
