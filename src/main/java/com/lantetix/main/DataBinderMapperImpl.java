/*
 * Maps Android layout resources to data binding classes, and maps binding tag strings back to
 * those layouts. A layout resource id is first converted to a small local id through
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then switches on that local id and checks the root
 * view's tag string to choose which binding implementation to construct. getLayoutId does the
 * reverse: it takes a tag string to a layout resource id through InnerLayoutIdLookup.
 * convertBrIdToString reads InnerBrLookup, and collectDependencies adds the base adapters mapper
 * from the data binding library.
 */
package com.lantetix.main;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.lantetix.main.databinding.ActivityCarProfileLayoutBindingImpl;
import com.lantetix.main.databinding.ActivityCommuterFeedbackBindingImpl;
import com.lantetix.main.databinding.ActivityCommuterFinshedLayoutBackupBindingImpl;
import com.lantetix.main.databinding.ActivityCommuterFinshedLayoutBindingImpl;
import com.lantetix.main.databinding.ActivityDriverProfileLayoutBindingImpl;
import com.lantetix.main.databinding.ActivityFinishSchoolCommuterBindingImpl;
import com.lantetix.main.databinding.ActivitySchoolCommuterHomeLayoutBindingImpl;
import com.lantetix.main.databinding.ActivitySchoolCommuterMainMenuBindingImpl;
import com.lantetix.main.databinding.ActivitySelectSelectorBindingImpl;
import com.lantetix.main.databinding.ActivityThreePlusRiderTrackLayoutBindingImpl;
import com.lantetix.main.databinding.ActivityTrackCommuterLayoutBindingImpl;
import com.lantetix.main.databinding.ActivityUserProfileEditLayoutBindingFrImpl;
import com.lantetix.main.databinding.ActivityUserProfileEditLayoutBindingImpl;
import com.lantetix.main.databinding.ActivityUserProfileLayoutBindingFrImpl;
import com.lantetix.main.databinding.ActivityUserProfileLayoutBindingImpl;
import com.lantetix.main.databinding.ActivityVanpoolDriverHomeBindingImpl;
import com.lantetix.main.databinding.ActivityVanpoolMainMenuBindingImpl;
import com.lantetix.main.databinding.ActivityVanpoolRiderHomeBindingImpl;
import com.lantetix.main.databinding.FragmentHighSchoolHomeLayoutBindingImpl;
import com.lantetix.main.databinding.FragmentTransitLayoutBindingImpl;
import com.lantetix.main.databinding.FragmentTransitLayoutBkBindingImpl;
import com.lantetix.main.databinding.FragmnetSchoolCommuterHomeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state, so every lookup goes through the static tables, which are filled once
 * when the class or its nested holders are first initialized.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 20 with no gaps, and every one is positive. That lets getDataBinder
   * treat the 0 returned by SparseIntArray for a missing key as "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYSCHOOLCOMMUTERHOMELAYOUT = 1;

  private static final int LAYOUT_ACTIVITYCARPROFILELAYOUT = 2;

  private static final int LAYOUT_ACTIVITYCOMMUTERFEEDBACK = 3;

  private static final int LAYOUT_ACTIVITYCOMMUTERFINSHEDLAYOUT = 4;

  private static final int LAYOUT_ACTIVITYCOMMUTERFINSHEDLAYOUTBACKUP = 5;

  private static final int LAYOUT_ACTIVITYDRIVERPROFILELAYOUT = 6;

  private static final int LAYOUT_ACTIVITYFINISHSCHOOLCOMMUTER = 7;

  private static final int LAYOUT_ACTIVITYSCHOOLCOMMUTERMAINMENU = 8;

  private static final int LAYOUT_ACTIVITYSELECTSELECTOR = 9;

  private static final int LAYOUT_ACTIVITYTHREEPLUSRIDERTRACKLAYOUT = 10;

  private static final int LAYOUT_ACTIVITYTRACKCOMMUTERLAYOUT = 11;

  private static final int LAYOUT_ACTIVITYUSERPROFILEEDITLAYOUT = 12;

  private static final int LAYOUT_ACTIVITYUSERPROFILELAYOUT = 13;

  private static final int LAYOUT_ACTIVITYVANPOOLDRIVERHOME = 14;

  private static final int LAYOUT_ACTIVITYVANPOOLMAINMENU = 15;

  private static final int LAYOUT_ACTIVITYVANPOOLRIDERHOME = 16;

  private static final int LAYOUT_FRAGMENTHIGHSCHOOLHOMELAYOUT = 17;

  private static final int LAYOUT_FRAGMENTTRANSITLAYOUT = 18;

  private static final int LAYOUT_FRAGMENTTRANSITLAYOUTBK = 19;

  private static final int LAYOUT_FRAGMNETSCHOOLCOMMUTERHOME = 20;

  /**
   * Keyed by R.layout resource id and valued by the LAYOUT_ constants above. It is sized for the
   * twenty layouts this class knows.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Each layout resource is registered exactly once. The two layouts that have a -fr variant
    // still get a single entry here, because both variants share one R.layout id; the tag decides
    // between them later.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity__school_commuter_home_layout, LAYOUT_ACTIVITYSCHOOLCOMMUTERHOMELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_car_profile_layout, LAYOUT_ACTIVITYCARPROFILELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_commuter_feedback, LAYOUT_ACTIVITYCOMMUTERFEEDBACK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_commuter_finshed_layout, LAYOUT_ACTIVITYCOMMUTERFINSHEDLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_commuter_finshed_layout_backup, LAYOUT_ACTIVITYCOMMUTERFINSHEDLAYOUTBACKUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_driver_profile_layout, LAYOUT_ACTIVITYDRIVERPROFILELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_finish_school_commuter, LAYOUT_ACTIVITYFINISHSCHOOLCOMMUTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_school_commuter_main_menu, LAYOUT_ACTIVITYSCHOOLCOMMUTERMAINMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_selector, LAYOUT_ACTIVITYSELECTSELECTOR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_three_plus_rider_track_layout, LAYOUT_ACTIVITYTHREEPLUSRIDERTRACKLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_track_commuter_layout, LAYOUT_ACTIVITYTRACKCOMMUTERLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_profile_edit_layout, LAYOUT_ACTIVITYUSERPROFILEEDITLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_profile_layout, LAYOUT_ACTIVITYUSERPROFILELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vanpool_driver_home, LAYOUT_ACTIVITYVANPOOLDRIVERHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vanpool_main_menu, LAYOUT_ACTIVITYVANPOOLMAINMENU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vanpool_rider_home, LAYOUT_ACTIVITYVANPOOLRIDERHOME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_high_school_home_layout, LAYOUT_FRAGMENTHIGHSCHOOLHOMELAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_transit_layout, LAYOUT_FRAGMENTTRANSITLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_transit_layout_bk, LAYOUT_FRAGMENTTRANSITLAYOUTBK);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragmnet_school_commuter_home, LAYOUT_FRAGMNETSCHOOLCOMMUTERHOME);
  }

  /**
   * Builds the binding for a single root view. A layoutId that is not in the lookup yields null
   * rather than an exception.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for an unknown key, so an unregistered layoutId falls straight
    // through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be registered, so views from other
      // layouts are never required to carry a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string "layout/<name>_0" (or its "layout-fr/" form
      // where one exists). Any other non-null tag throws an IllegalArgumentException that includes
      // the received tag. For example, layoutId R.layout.activity_car_profile_layout gives local
      // id 2. A tag of "layout/activity_car_profile_layout_0" then returns
      // ActivityCarProfileLayoutBindingImpl, while a tag of "layout/other_0" throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSCHOOLCOMMUTERHOMELAYOUT: {
          if ("layout/activity__school_commuter_home_layout_0".equals(tag)) {
            return new ActivitySchoolCommuterHomeLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity__school_commuter_home_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCARPROFILELAYOUT: {
          if ("layout/activity_car_profile_layout_0".equals(tag)) {
            return new ActivityCarProfileLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_car_profile_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMMUTERFEEDBACK: {
          if ("layout/activity_commuter_feedback_0".equals(tag)) {
            return new ActivityCommuterFeedbackBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_commuter_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMMUTERFINSHEDLAYOUT: {
          if ("layout/activity_commuter_finshed_layout_0".equals(tag)) {
            return new ActivityCommuterFinshedLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_commuter_finshed_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMMUTERFINSHEDLAYOUTBACKUP: {
          if ("layout/activity_commuter_finshed_layout_backup_0".equals(tag)) {
            return new ActivityCommuterFinshedLayoutBackupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_commuter_finshed_layout_backup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDRIVERPROFILELAYOUT: {
          if ("layout/activity_driver_profile_layout_0".equals(tag)) {
            return new ActivityDriverProfileLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_driver_profile_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINISHSCHOOLCOMMUTER: {
          if ("layout/activity_finish_school_commuter_0".equals(tag)) {
            return new ActivityFinishSchoolCommuterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_finish_school_commuter is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCHOOLCOMMUTERMAINMENU: {
          if ("layout/activity_school_commuter_main_menu_0".equals(tag)) {
            return new ActivitySchoolCommuterMainMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_school_commuter_main_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTSELECTOR: {
          if ("layout/activity_select_selector_0".equals(tag)) {
            return new ActivitySelectSelectorBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTHREEPLUSRIDERTRACKLAYOUT: {
          if ("layout/activity_three_plus_rider_track_layout_0".equals(tag)) {
            return new ActivityThreePlusRiderTrackLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_three_plus_rider_track_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRACKCOMMUTERLAYOUT: {
          if ("layout/activity_track_commuter_layout_0".equals(tag)) {
            return new ActivityTrackCommuterLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_track_commuter_layout is invalid. Received: " + tag);
        }
        // This layout has a default variant and a -fr variant under the same resource id. The tag
        // picks ActivityUserProfileEditLayoutBindingImpl or
        // ActivityUserProfileEditLayoutBindingFrImpl. Because the two strings differ, the order of
        // the two checks does not change the result.
        case  LAYOUT_ACTIVITYUSERPROFILEEDITLAYOUT: {
          if ("layout/activity_user_profile_edit_layout_0".equals(tag)) {
            return new ActivityUserProfileEditLayoutBindingImpl(bindingComponent, view);
          }
          if ("layout-fr/activity_user_profile_edit_layout_0".equals(tag)) {
            return new ActivityUserProfileEditLayoutBindingFrImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_profile_edit_layout is invalid. Received: " + tag);
        }
        // The -fr check comes first here, the reverse of the previous case. The equality tests are
        // mutually exclusive, so either order gives the same binding for a given tag.
        case  LAYOUT_ACTIVITYUSERPROFILELAYOUT: {
          if ("layout-fr/activity_user_profile_layout_0".equals(tag)) {
            return new ActivityUserProfileLayoutBindingFrImpl(bindingComponent, view);
          }
          if ("layout/activity_user_profile_layout_0".equals(tag)) {
            return new ActivityUserProfileLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_profile_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVANPOOLDRIVERHOME: {
          if ("layout/activity_vanpool_driver_home_0".equals(tag)) {
            return new ActivityVanpoolDriverHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_vanpool_driver_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVANPOOLMAINMENU: {
          if ("layout/activity_vanpool_main_menu_0".equals(tag)) {
            return new ActivityVanpoolMainMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_vanpool_main_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVANPOOLRIDERHOME: {
          if ("layout/activity_vanpool_rider_home_0".equals(tag)) {
            return new ActivityVanpoolRiderHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_vanpool_rider_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHIGHSCHOOLHOMELAYOUT: {
          if ("layout/fragment_high_school_home_layout_0".equals(tag)) {
            return new FragmentHighSchoolHomeLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_high_school_home_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRANSITLAYOUT: {
          if ("layout/fragment_transit_layout_0".equals(tag)) {
            return new FragmentTransitLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_transit_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTRANSITLAYOUTBK: {
          if ("layout/fragment_transit_layout_bk_0".equals(tag)) {
            return new FragmentTransitLayoutBkBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_transit_layout_bk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMNETSCHOOLCOMMUTERHOME: {
          if ("layout/fragmnet_school_commuter_home_0".equals(tag)) {
            return new FragmnetSchoolCommuterHomeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragmnet_school_commuter_home is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not among the twenty registered layouts. Every registered
    // local id either returns a binding or throws inside the switch.
    return null;
  }

  /**
   * Variant for layouts whose root is several views. The tag is taken from the first view only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // As in the single-view method, a registered layout whose first view has no tag is rejected
      // with a RuntimeException.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a tagged first view of a registered layout also ends at the
      // null return below.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a binding tag string to its R.layout id, with 0 as the "unknown" result.
   * For example, both "layout/activity_user_profile_layout_0" and
   * "layout-fr/activity_user_profile_layout_0" give R.layout.activity_user_profile_layout.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap allows a null key, so this guard is what makes a null tag return 0 instead of being
    // looked up.
    if (tag == null) {
      return 0;
    }
    // Touching InnerLayoutIdLookup here is what triggers that class's static initializer, the
    // first time this method runs.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for an unknown tag. Returning it directly would throw a
    // NullPointerException when unboxed to int, so the null is mapped to 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns null for any id other than 0, because SparseArray.get yields null for absent keys. Id
   * 0 gives "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a fresh one-element list on each call, holding a new instance of the base adapters
   * mapper from the data binding library. It adds no other mappers.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder, so the table is built only when convertBrIdToString first reads it, under
   * Java's class initialization rules. The capacity of 2 is larger than its single entry.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Nested holder initialized on the first getLayoutId call. It holds 22 entries: one tag for each
   * of the twenty layouts, plus the two extra "layout-fr/" tags.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      // Each key must match, character for character, the tag string that getDataBinder compares
      // for the same layout. Otherwise a tag could resolve here to a layout whose binding lookup
      // then throws.
      sKeys.put("layout/activity__school_commuter_home_layout_0", com.lantetix.main.R.layout.activity__school_commuter_home_layout);
      sKeys.put("layout/activity_car_profile_layout_0", com.lantetix.main.R.layout.activity_car_profile_layout);
      sKeys.put("layout/activity_commuter_feedback_0", com.lantetix.main.R.layout.activity_commuter_feedback);
      sKeys.put("layout/activity_commuter_finshed_layout_0", com.lantetix.main.R.layout.activity_commuter_finshed_layout);
      sKeys.put("layout/activity_commuter_finshed_layout_backup_0", com.lantetix.main.R.layout.activity_commuter_finshed_layout_backup);
      sKeys.put("layout/activity_driver_profile_layout_0", com.lantetix.main.R.layout.activity_driver_profile_layout);
      sKeys.put("layout/activity_finish_school_commuter_0", com.lantetix.main.R.layout.activity_finish_school_commuter);
      sKeys.put("layout/activity_school_commuter_main_menu_0", com.lantetix.main.R.layout.activity_school_commuter_main_menu);
      sKeys.put("layout/activity_select_selector_0", com.lantetix.main.R.layout.activity_select_selector);
      sKeys.put("layout/activity_three_plus_rider_track_layout_0", com.lantetix.main.R.layout.activity_three_plus_rider_track_layout);
      sKeys.put("layout/activity_track_commuter_layout_0", com.lantetix.main.R.layout.activity_track_commuter_layout);
      sKeys.put("layout/activity_user_profile_edit_layout_0", com.lantetix.main.R.layout.activity_user_profile_edit_layout);
      // The -fr keys map to the same resource id as their default counterparts. Two different tags
      // therefore give one layout id, and only getDataBinder tells them apart.
      sKeys.put("layout-fr/activity_user_profile_edit_layout_0", com.lantetix.main.R.layout.activity_user_profile_edit_layout);
      sKeys.put("layout-fr/activity_user_profile_layout_0", com.lantetix.main.R.layout.activity_user_profile_layout);
      sKeys.put("layout/activity_user_profile_layout_0", com.lantetix.main.R.layout.activity_user_profile_layout);
      sKeys.put("layout/activity_vanpool_driver_home_0", com.lantetix.main.R.layout.activity_vanpool_driver_home);
      sKeys.put("layout/activity_vanpool_main_menu_0", com.lantetix.main.R.layout.activity_vanpool_main_menu);
      sKeys.put("layout/activity_vanpool_rider_home_0", com.lantetix.main.R.layout.activity_vanpool_rider_home);
      sKeys.put("layout/fragment_high_school_home_layout_0", com.lantetix.main.R.layout.fragment_high_school_home_layout);
      sKeys.put("layout/fragment_transit_layout_0", com.lantetix.main.R.layout.fragment_transit_layout);
      sKeys.put("layout/fragment_transit_layout_bk_0", com.lantetix.main.R.layout.fragment_transit_layout_bk);
      sKeys.put("layout/fragmnet_school_commuter_home_0", com.lantetix.main.R.layout.fragmnet_school_commuter_home);
    }
  }
}
