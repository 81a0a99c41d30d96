/*
 * Concrete binding for fragment_transit_layout. The public constructor has mapBindings collect the
 * layout's views that have ids into a 49-slot array, and the private one casts those slots into
 * the base class's fields and marks the root. It uses the same 48 ids as the high-school home
 * binding but gives four buttons different slots, so its casts cannot be copied between the two.
 * With no variables or observable fields, invalidateAll, hasPendingBindings and executeBindings
 * only set, test and clear mDirtyFlags under the instance lock.
 */
package com.lantetix.main.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lantetix.main.R;

public class FragmentTransitLayoutBindingImpl extends FragmentTransitLayoutBinding {

    /**
     * No included layouts, so mapBindings has nothing to hand off to child bindings.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // SparseIntArray keys on the int R.id values directly, avoiding boxed Integer keys.
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps each id to its slot in the bindings array, with slot 0 reserved for the root. Here
        // transitBtn is slot 42, vanpoolBtn 43, existingCarpoolBtn 44 and LanteTixBtn 45. Slots
        // must stay unique and below 49.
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
        // The high-school table orders these four as vanpoolBtn 42, transitBtn 43, LanteTixBtn 44
        // and existingCarpoolBtn 45. The same slot number therefore names different views in the
        // two files.
        sViewsWithIds.put(R.id.transitBtn, 42);
        sViewsWithIds.put(R.id.vanpoolBtn, 43);
        sViewsWithIds.put(R.id.existingCarpoolBtn, 44);
        sViewsWithIds.put(R.id.LanteTixBtn, 45);
        sViewsWithIds.put(R.id.notificationLayout, 46);
        sViewsWithIds.put(R.id.commuterListView, 47);
        // Slot 48 is the top, giving the array length of 49 used in the public constructor.
        sViewsWithIds.put(R.id.emptyNotificaton, 48);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Takes a root already inflated from fragment_transit_layout. The 49 must exceed every slot in
     * sViewsWithIds.
     */
    public FragmentTransitLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled array. Because super must be the first statement, the casts run inline
     * in its argument list.
     */
    private FragmentTransitLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor's parameters, not the slot numbers, so bindings[45]
        // (LanteTixBtn) comes first. Reordering arguments of the same type still compiles but
        // assigns the wrong views. A view whose type no longer matches its cast fails with
        // ClassCastException at inflation. The 0 is the count of observable fields.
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
        // The root occupies slot 0 and must be a RelativeLayout.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag left on the root for mapBindings now that the views are located.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root so DataBindingUtil.getBinding can find it from the
        // view.
        setRootTag(root);
        // Called after all fields are set, so the scheduled pass never sees a half-built binding.
        invalidateAll();
    }

    /**
     * 0x1 is the only flag, so plain assignment is enough. requestRebind defers executeBindings to
     * a later frame rather than calling it here.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true from construction, when flags start as all ones and then become 0x1, until
     * executeBindings zeroes them.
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
     * The layout declares no variables. The method ignores its arguments and returns true.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Returning false means no field change marks this binding dirty. None are tracked, given the
     * count of 0.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The read and the reset happen under one lock, so a concurrent invalidateAll is either
     * absorbed by this pass or kept for the next. No views need updating afterwards.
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
