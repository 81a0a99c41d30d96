/*
 * Checks the generated data binding classes against real inflated layouts. setContentView must
 * pick the binding implementation for the active resource qualifier and fill each public View
 * field with the view that has the same id name. The last test covers three cases: inflating into
 * a parent, the binder refusing a root tagged for another layout, and a second bind of an already
 * bound root.
 */
package com.lantetix.main.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lantetix.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    /**
     * One plain activity per test instance; setContentView replaces its content, and findViewById
     * in assertBound resolves against it.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Every public field of the binding is the layout's view of the same id name. */
    private void assertBound(ViewDataBinding binding) throws Exception {
        int fields = 0;
        // getFields returns only public fields, inherited ones included; fields not of a View type
        // are skipped and the rest counted.
        for (Field f : binding.getClass().getFields()) {
            if (!View.class.isAssignableFrom(f.getType())) {
                continue;
            }
            // The field name is looked up as an id name, so a field named listView must match
            // R.id.listView. An unknown name gives id 0, and assertSame then fails.
            int id = activity.getResources().getIdentifier(f.getName(), "id", activity.getPackageName());
            assertSame(f.getName(), activity.findViewById(id), f.get(binding));
            fields++;
        }
        // Both the default and the fr variant must expose exactly 29 View fields, so adding or
        // removing an id in one layout breaks this count.
        assertEquals(29, fields);
    }

    @Test
    public void setContentViewBindsTheLayoutsViews() throws Exception {
        ActivityUserProfileLayoutBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_user_profile_layout);
        assertEquals(ActivityUserProfileLayoutBindingImpl.class, binding.getClass());
        assertBound(binding);
        assertNull(((View) binding.headerSection.getParent()).getTag());
    }

    @Test
    @Config(qualifiers = "fr")
    public void frenchVariantGetsItsOwnImpl() throws Exception {
        ActivityUserProfileLayoutBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_user_profile_layout);
        // With the fr qualifier the fr layout variant is inflated and gets its own binding class,
        // yet it passes the same field check.
        assertEquals(ActivityUserProfileLayoutBindingFrImpl.class, binding.getClass());
        assertBound(binding);
    }

    @Test
    public void inflateBindsTheAttachedRootAndTheMapperRefusesOtherTags() {
        FrameLayout parent = new FrameLayout(activity);
        // The parent already has one child, so the attached layout root lands at index 1.
        parent.addView(new View(activity));
        ActivitySchoolCommuterMainMenuBinding menu = ActivitySchoolCommuterMainMenuBinding.inflate(LayoutInflater.from(activity), parent, true);
        assertSame(parent.getChildAt(1).findViewById(R.id.listView), menu.listView);

        View root = LayoutInflater.from(activity).inflate(R.layout.activity_vanpool_main_menu, null);
        try {
            // The root carries the vanpool layout's tag, which does not match the layout this
            // binding class is for.
            ActivitySelectSelectorBinding.bind(root);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("activity_select_selector is invalid"));
        }
        // a bound root has lost its layout tag, so it cannot be bound again
        try {
            ActivitySchoolCommuterMainMenuBinding.bind(parent.getChildAt(1));
            fail();
        } catch (RuntimeException e) {
            assertEquals("view must have a tag", e.getMessage());
        }
    }
}
