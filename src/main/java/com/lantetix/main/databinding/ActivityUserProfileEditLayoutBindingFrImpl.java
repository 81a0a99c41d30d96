/*
 * Concrete binding for the profile edit layout: it collects 34 views in one pass over the inflated
 * tree and passes them to the abstract base constructor. The static table sViewsWithIds maps each
 * view id to a slot from 1 to 33, and mapBindings fills an Object[] of 34 slots from that table,
 * with slot 0 holding a RelativeLayout kept as mboundView0. After construction the binding tracks
 * a single dirty bit in mDirtyFlags: invalidateAll sets it and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is set.
 */
package com.lantetix.main.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityUserProfileEditLayoutBindingFrImpl extends ActivityUserProfileEditLayoutBinding  {

    /**
     * Null tells mapBindings that there are no included layouts to bind in this tree.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keys are R.id values, values are array slots. Each slot must stay below the 34 passed to
     * mapBindings and match the index read in the private constructor, or a view lands in the
     * wrong field or its cast fails; for example R.id.backButton maps to 2, and bindings[2] is
     * cast to Button and becomes backButton.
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
        // The id is main_parent while the base field is mainParent; only slot 6 links the two.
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
     * -1L sets every bit, so the binding counts as pending from field initialisation until the
     * constructor's invalidateAll replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityUserProfileEditLayoutBindingFrImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 is the slot count: slot 0 plus the 33 ids in sViewsWithIds. Collecting views once by
        // slot avoids a separate findViewById for each field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ActivityUserProfileEditLayoutBindingFrImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is localFieldCount, so nothing observable is registered. The casts must follow the
        // base constructor's parameter order; its first view parameter is ageDataText, so slot 22,
        // mapped from R.id.ageDataText, comes first.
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
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that the binding layout left on this view; setRootTag then records this
        // binding on root so the runtime can find it from that view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, so any earlier bits such as the initial -1L are replaced by
                // just 0x1.
                mDirtyFlags = 0x1L;
        }
        // Called after the synchronized block ends, so the lock is not held while the rebind is
        // requested.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to report and no rebind
        // is requested from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the same lock keeps a concurrent invalidateAll from being
        // lost; after this, hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
