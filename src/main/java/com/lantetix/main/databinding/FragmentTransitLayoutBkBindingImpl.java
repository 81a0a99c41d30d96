/*
 * Finds the views of fragment_transit_layout_bk once, passes them to the abstract parent, and runs
 * the rebind cycle for a binding with no variables or observable fields. A static table maps each
 * view id to a slot, and mapBindings walks the inflated tree to fill a 49-slot array, with slot 0
 * holding the root RelativeLayout. The private constructor casts the slots into the parent's
 * constructor, tags the root and marks everything dirty. The field mDirtyFlags, guarded by
 * synchronized(this), links three methods: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it.
 */
package com.lantetix.main.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Adds no public members besides the constructor; views are reached through the inherited fields.
 */
public class FragmentTransitLayoutBkBindingImpl extends FragmentTransitLayoutBkBinding  {

    /**
     * Null, so mapBindings resolves no included sub-layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array. For example, R.id.headerSection maps to
     * slot 1, so mapBindings stores that view in bindings[1], which becomes the headerSection
     * field.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Numbering starts at 1 because slot 0 is the root, read into mboundView0 without any
        // entry in this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lantetix.main.R.id.headerSection, 1);
        sViewsWithIds.put(com.lantetix.main.R.id.relative_layout3, 2);
        sViewsWithIds.put(com.lantetix.main.R.id.drawerButton, 3);
        sViewsWithIds.put(com.lantetix.main.R.id.badge_notification, 4);
        sViewsWithIds.put(com.lantetix.main.R.id.notificatonBtn, 5);
        sViewsWithIds.put(com.lantetix.main.R.id.resultButton, 6);
        sViewsWithIds.put(com.lantetix.main.R.id.titleLogo, 7);
        sViewsWithIds.put(com.lantetix.main.R.id.roleSector, 8);
        sViewsWithIds.put(com.lantetix.main.R.id.roleText, 9);
        sViewsWithIds.put(com.lantetix.main.R.id.roleImage, 10);
        sViewsWithIds.put(com.lantetix.main.R.id.headerDevider, 11);
        sViewsWithIds.put(com.lantetix.main.R.id.commonContentSector, 12);
        sViewsWithIds.put(com.lantetix.main.R.id.fromMain, 13);
        sViewsWithIds.put(com.lantetix.main.R.id.fromLabel, 14);
        sViewsWithIds.put(com.lantetix.main.R.id.fromRoleIcon, 15);
        sViewsWithIds.put(com.lantetix.main.R.id.fromField, 16);
        sViewsWithIds.put(com.lantetix.main.R.id.fromMapButton, 17);
        sViewsWithIds.put(com.lantetix.main.R.id.toMain, 18);
        sViewsWithIds.put(com.lantetix.main.R.id.toLabel, 19);
        sViewsWithIds.put(com.lantetix.main.R.id.toRoleIcon, 20);
        sViewsWithIds.put(com.lantetix.main.R.id.toField, 21);
        sViewsWithIds.put(com.lantetix.main.R.id.toMapButton, 22);
        sViewsWithIds.put(com.lantetix.main.R.id.driverSector, 23);
        sViewsWithIds.put(com.lantetix.main.R.id.seatsLabel, 24);
        sViewsWithIds.put(com.lantetix.main.R.id.seatsSpn, 25);
        sViewsWithIds.put(com.lantetix.main.R.id.detourLabel, 26);
        sViewsWithIds.put(com.lantetix.main.R.id.detourSpn, 27);
        sViewsWithIds.put(com.lantetix.main.R.id.rateLabel, 28);
        sViewsWithIds.put(com.lantetix.main.R.id.rateSpn, 29);
        sViewsWithIds.put(com.lantetix.main.R.id.orgSector, 30);
        sViewsWithIds.put(com.lantetix.main.R.id.companyLabel, 31);
        sViewsWithIds.put(com.lantetix.main.R.id.companyText, 32);
        sViewsWithIds.put(com.lantetix.main.R.id.searchForDriver, 33);
        sViewsWithIds.put(com.lantetix.main.R.id.searchDriverBtn, 34);
        sViewsWithIds.put(com.lantetix.main.R.id.laterRide, 35);
        sViewsWithIds.put(com.lantetix.main.R.id.confirmTrip, 36);
        sViewsWithIds.put(com.lantetix.main.R.id.confirmTripBtn, 37);
        sViewsWithIds.put(com.lantetix.main.R.id.laterDrive, 38);
        sViewsWithIds.put(com.lantetix.main.R.id.transitButton, 39);
        sViewsWithIds.put(com.lantetix.main.R.id.walkBtn, 40);
        sViewsWithIds.put(com.lantetix.main.R.id.bikeBtn, 41);
        sViewsWithIds.put(com.lantetix.main.R.id.transitBtn, 42);
        sViewsWithIds.put(com.lantetix.main.R.id.vanpoolBtn, 43);
        sViewsWithIds.put(com.lantetix.main.R.id.existingCarpoolBtn, 44);
        sViewsWithIds.put(com.lantetix.main.R.id.LanteTixBtn, 45);
        sViewsWithIds.put(com.lantetix.main.R.id.notificationLayout, 46);
        sViewsWithIds.put(com.lantetix.main.R.id.commuterListView, 47);
        sViewsWithIds.put(com.lantetix.main.R.id.emptyNotificaton, 48);
    }
    /**
     * Root RelativeLayout from slot 0; the parent declares no field for it, so it is held here.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Starts with all bits set, so hasPendingBindings would report true even before invalidateAll
     * runs; invalidateAll then sets it to 0x1, and executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1L;

    /**
     * 49 is the slot count: the root in slot 0 plus ids mapped to slots 1 through 48, so it must
     * exceed the highest slot in sViewsWithIds.
     */
    public FragmentTransitLayoutBkBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the mapped array as a parameter so the public constructor can compute it inside its
     * this(...) call, which Java requires to come before any other statement.
     */
    private FragmentTransitLayoutBkBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields. Each cast must match the view type at that slot, for example slot
        // 45 is the LanteTixBtn Button. The arguments must follow the superclass parameter order,
        // not slot order.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[45]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[41]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ListView) bindings[47]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.Button) bindings[37]
            , (android.widget.TextView) bindings[26]
            , (android.widget.Spinner) bindings[27]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.TextView) bindings[48]
            , (android.widget.Button) bindings[44]
            , (android.widget.EditText) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.Button) bindings[38]
            , (android.widget.Button) bindings[35]
            , (android.widget.RelativeLayout) bindings[46]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.TextView) bindings[28]
            , (android.widget.Spinner) bindings[29]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.Button) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[34]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.TextView) bindings[24]
            , (android.widget.Spinner) bindings[25]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.EditText) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.Button) bindings[42]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.Button) bindings[43]
            , (android.widget.Button) bindings[40]
            );
        // Read only after super returns, since no field can be assigned before the superclass
        // constructor call.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag after mapBindings has finished walking the tree.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view, so DataBindingUtil.getBinding on that view
        // returns this instance.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so executeBindings runs at least once
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locks on the binding itself, the same monitor hasPendingBindings and executeBindings
        // use, so a flag write cannot interleave with their read or read-and-clear.
        synchronized(this) {
                // Plain assignment rather than OR: with one dirty bit in use, 0x1 replaces any
                // earlier value, including the initial -1.
                mDirtyFlags = 0x1L;
        }
        // Outside the lock, asks the superclass to schedule executeBindings; repeated calls before
        // it runs leave the flag at 0x1.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        synchronized(this) {            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
