/*
 * Wires the high-school home layout's views that have ids into typed fields and runs an empty
 * data-binding refresh cycle. The public constructor has mapBindings walk the inflated tree into a
 * 49-slot array, using the id-to-slot table built in the static block. The private constructor
 * casts those slots, passes them to the base class and tags the root. No variables or observable
 * fields exist, so invalidateAll, hasPendingBindings and executeBindings only set, test and clear
 * mDirtyFlags, always under the instance lock, and never touch a view.
 */
package com.lantetix.main.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lantetix.main.R;

public class FragmentHighSchoolHomeLayoutBindingImpl extends FragmentHighSchoolHomeLayoutBinding {

    /**
     * Null tells mapBindings that no included layouts need bindings of their own.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are R.id values and values are slots in the array mapBindings fills, with slot 0
        // left for the root. The transit layout orders its slots differently. Here vanpoolBtn is
        // 42, transitBtn 43, LanteTixBtn 44 and existingCarpoolBtn 45, and the private
        // constructor's indexes must match this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.headerSection, 1);
        sViewsWithIds.put(R.id.relative_layout3, 2);
        sViewsWithIds.put(R.id.drawerButton, 3);
        sViewsWithIds.put(R.id.badge_notification, 4);
        sViewsWithIds.put(R.id.notificatonBtn, 5);
        sViewsWithIds.put(R.id.resultButton, 6);
        sViewsWithIds.put(R.id.titleLogo, 7);
        sViewsWithIds.put(R.id.roleSector, 8);
        sViewsWithIds.put(R.id.roleText, 9);
        sViewsWithIds.put(R.id.roleImage, 10);
        sViewsWithIds.put(R.id.headerDevider, 11);
        sViewsWithIds.put(R.id.commonContentSector, 12);
        sViewsWithIds.put(R.id.fromMain, 13);
        sViewsWithIds.put(R.id.fromLabel, 14);
        sViewsWithIds.put(R.id.fromRoleIcon, 15);
        sViewsWithIds.put(R.id.fromField, 16);
        sViewsWithIds.put(R.id.fromMapButton, 17);
        sViewsWithIds.put(R.id.toMain, 18);
        sViewsWithIds.put(R.id.toLabel, 19);
        sViewsWithIds.put(R.id.toRoleIcon, 20);
        sViewsWithIds.put(R.id.toField, 21);
        sViewsWithIds.put(R.id.toMapButton, 22);
        sViewsWithIds.put(R.id.driverSector, 23);
        sViewsWithIds.put(R.id.seatsLabel, 24);
        sViewsWithIds.put(R.id.seatsSpn, 25);
        sViewsWithIds.put(R.id.detourLabel, 26);
        sViewsWithIds.put(R.id.detourSpn, 27);
        sViewsWithIds.put(R.id.rateLabel, 28);
        sViewsWithIds.put(R.id.rateSpn, 29);
        sViewsWithIds.put(R.id.orgSector, 30);
        sViewsWithIds.put(R.id.companyLabel, 31);
        sViewsWithIds.put(R.id.companyText, 32);
        sViewsWithIds.put(R.id.searchForDriver, 33);
        sViewsWithIds.put(R.id.searchDriverBtn, 34);
        sViewsWithIds.put(R.id.laterRide, 35);
        sViewsWithIds.put(R.id.confirmTrip, 36);
        sViewsWithIds.put(R.id.confirmTripBtn, 37);
        sViewsWithIds.put(R.id.laterDrive, 38);
        sViewsWithIds.put(R.id.transitButton, 39);
        sViewsWithIds.put(R.id.walkBtn, 40);
        sViewsWithIds.put(R.id.bikeBtn, 41);
        sViewsWithIds.put(R.id.vanpoolBtn, 42);
        sViewsWithIds.put(R.id.transitBtn, 43);
        sViewsWithIds.put(R.id.LanteTixBtn, 44);
        sViewsWithIds.put(R.id.existingCarpoolBtn, 45);
        sViewsWithIds.put(R.id.notificationLayout, 46);
        sViewsWithIds.put(R.id.commuterListView, 47);
        // 48 is the highest slot, so the array passed to mapBindings needs 48 + 1 = 49 entries.
        sViewsWithIds.put(R.id.emptyNotificaton, 48);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Called with a root that is already inflated. The 49 must stay one above the highest slot in
     * sViewsWithIds, or the array is too small for the mapped views.
     */
    public FragmentHighSchoolHomeLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
    }
    /**
     * Java requires super to run first, so every cast happens inside its argument list before any
     * field of this class is set.
     */
    private FragmentHighSchoolHomeLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional and follow the base constructor's parameter order, not slot
        // order. For example, slot 44 comes first because LanteTixBtn is the first parameter.
        // Swapping two arguments of the same type still compiles but wires the wrong views. Each
        // cast throws ClassCastException at inflation if the layout changes that view's type. The
        // 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[44]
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
            , (android.widget.Button) bindings[45]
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
            , (android.widget.Button) bindings[43]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.Button) bindings[42]
            , (android.widget.Button) bindings[40]
            );
        // Slot 0 holds the root, which must be a RelativeLayout for this cast to succeed.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Drops the tag mapBindings read to locate the root, leaving the tag free once mapping is
        // done.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding(root) returns it later.
        setRootTag(root);
        // Runs last so that the rebind it schedules sees every field already assigned.
        invalidateAll();
    }

    /**
     * Assigns the single flag 0x1 rather than ORing it in, since no other flag exists.
     * requestRebind then schedules executeBindings instead of running it now.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction until the first executeBindings, because mDirtyFlags starts as all
     * ones and the constructor's invalidateAll sets it to 0x1.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so both arguments are ignored and the result is true for
     * any variableId.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * With 0 observable fields registered, no change is reported, so nothing here marks the
     * binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads and zeroes mDirtyFlags in one locked step. An invalidateAll that races with it is
     * either consumed by this pass or leaves the flag set for the next one. No view is updated
     * because nothing is bound.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
