/*
 * Builds the school commuter home binding from an inflated root. mapBindings walks the tree once
 * into a 34-slot array: slot 0 is the root and slots 1 to 33 are the views in the id table. The
 * private constructor casts each slot into the base class's fields. The layout declares no
 * variables, so the rebind cycle only sets a dirty bit in invalidateAll and clears it in
 * executeBindings, and views keep whatever the screen code sets on them.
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
 * Binding for the school commuter home fragment layout with no variables; it finds the views once
 * and keeps one dirty bit.
 */
public class FragmnetSchoolCommuterHomeBindingImpl extends FragmnetSchoolCommuterHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every number here is read back by one cast in the constructor, so an id's slot and its
        // cast index must stay equal.
        sViewsWithIds = new SparseIntArray();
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
    private final RelativeLayout mboundView0;

    public FragmnetSchoolCommuterHomeBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 34 is the root's slot 0 plus the 33 ids; the array must have room for the largest slot,
        // 33.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private FragmnetSchoolCommuterHomeBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order is the base constructor's, not slot order: LanteTixBtn's slot 30 comes
        // first and walkBtn's slot 28 last. fromField and toField (slots 15 and 20) are cast to
        // EditText, notificatonBtn (slot 5) to ImageButton and commuterListView (slot 32) to
        // ListView. If the layout gives any of them another class, the cast throws
        // ClassCastException here.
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
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Resets the root's tag to null, then setRootTag stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // At this point mDirtyFlags holds all ones from its initializer, which ran right after
        // super(). invalidateAll sets it to 1 and requests a rebind.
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
            // True from invalidateAll until the next executeBindings.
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
            // The bits are copied and zeroed under the same lock as invalidateAll, so the two
            // never interleave.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
