/*
 * Concrete binding for the home layout. A static table maps 33 view ids to array slots, the public
 * constructor collects the views into a 34-slot array with mapBindings, and the private
 * constructor hands them to the parent while keeping slot 0, the root RelativeLayout. The layout
 * declares no variables or observed fields, so the rebind cycle only tracks a dirty flag:
 * invalidateAll sets it and schedules a pass, executeBindings clears it, and hasPendingBindings
 * reports whether it is set. The methods change the flag only under the instance lock.
 */
package com.lantetix.main.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lantetix.main.R;

public class ActivitySchoolCommuterHomeLayoutBindingImpl extends ActivitySchoolCommuterHomeLayoutBinding  {

    /**
     * Null because the layout has no include tags, so mapBindings builds no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each R.id to its slot in the array mapBindings fills. Slots start at 1 because slot 0
     * is kept for the root view, which is found by its layout tag rather than by an id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.headerSection, 1);
        sViewsWithIds.put(R.id.relative_layout3, 2);
        sViewsWithIds.put(R.id.backButton, 3);
        sViewsWithIds.put(R.id.titleText, 4);
        sViewsWithIds.put(R.id.notificatonBtn, 5);
        sViewsWithIds.put(R.id.titleLogo, 6);
        sViewsWithIds.put(R.id.roleSector, 7);
        sViewsWithIds.put(R.id.roleText, 8);
        sViewsWithIds.put(R.id.roleImage, 9);
        sViewsWithIds.put(R.id.headerDevider, 10);
        sViewsWithIds.put(R.id.commonContentSector, 11);
        sViewsWithIds.put(R.id.fromMain, 12);
        sViewsWithIds.put(R.id.fromLabel, 13);
        sViewsWithIds.put(R.id.fromRoleIcon, 14);
        sViewsWithIds.put(R.id.fromField, 15);
        sViewsWithIds.put(R.id.fromMapButton, 16);
        sViewsWithIds.put(R.id.toMain, 17);
        sViewsWithIds.put(R.id.toLabel, 18);
        sViewsWithIds.put(R.id.toRoleIcon, 19);
        sViewsWithIds.put(R.id.toField, 20);
        sViewsWithIds.put(R.id.toMapButton, 21);
        sViewsWithIds.put(R.id.searchForDriver, 22);
        sViewsWithIds.put(R.id.searchDriverBtn, 23);
        sViewsWithIds.put(R.id.laterRide, 24);
        sViewsWithIds.put(R.id.transitButton, 25);
        sViewsWithIds.put(R.id.transitBtn, 26);
        sViewsWithIds.put(R.id.bikeBtn, 27);
        sViewsWithIds.put(R.id.walkBtn, 28);
        sViewsWithIds.put(R.id.vanpoolBtn, 29);
        sViewsWithIds.put(R.id.LanteTixBtn, 30);
        sViewsWithIds.put(R.id.notificationLayout, 31);
        sViewsWithIds.put(R.id.commuterListView, 32);
        sViewsWithIds.put(R.id.emptyNotificaton, 33);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Walks root and stores each view whose id appears in sViewsWithIds at its mapped slot, so the
     * view with R.id.titleText lands in bindings[4]. The count 34 is the 33 mapped slots plus slot
     * 0, and it must exceed the highest slot used.
     */
    public ActivitySchoolCommuterHomeLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private ActivitySchoolCommuterHomeLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passed in the parent's parameter order, so slot numbers jump around; LanteTixBtn comes
        // first but sits in slot 30. A view type changed in the layout fails at its cast here. The
        // field count is 0 because nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[30]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[27]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ListView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (android.widget.EditText) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.Button) bindings[24]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Button) bindings[23]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.EditText) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.Button) bindings[26]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.Button) bindings[29]
            , (android.widget.Button) bindings[28]
            );
        // The root RelativeLayout has no public field on the parent, so it is kept here from slot
        // 0.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the plain tag that marked the root for mapBindings. setRootTag then stores this
        // binding on the root under a separate key, where DataBindingUtil.getBinding(root) looks
        // it up.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding pending and schedules its first pass, replacing the all-ones initial
        // value of mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, since the layout has no variables, so plain assignment loses
                // no other bits.
                mDirtyFlags = 0x1L;
        }
        // Runs outside the lock and schedules executeBindings for later rather than running it
        // here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // After construction the flag is 0x1, so this returns true until a pass clears it to
            // 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so the value is never stored and the method returns
        // true for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so there are no cases, and false tells the caller that no rebind
        // is needed.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing together under the lock means an invalidateAll that lands after
        // this point sets the flag again and gets its own pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
