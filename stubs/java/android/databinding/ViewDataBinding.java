// Stand-in for android.databinding.ViewDataBinding of the data-binding runtime (the version this
// generated code was made for is not served): finds a bound layout's views by id and runs the
// bindings' (empty) rebinds at once. No variables or observables are used by the app.
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    /** Layouts included with binding tags; the app has none, so this stays a type only. */
    public static class IncludedLayouts {
    }

    private final View mRoot;

    /** The subclasses keep the views they need; the root is kept for getRoot. */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    /** The root view of the bound layout (what a fragment returns from onCreateView). */
    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Rebinds at once: the bindings have nothing to defer. */
    protected void requestRebind() {
        executeBindings();
    }

    /**
     * The runtime keeps the binding on its root for getBinding/findBinding, which the app never
     * calls; the plain tag is left alone, as the mapper reads it as the layout's name.
     */
    protected void setRootTag(View view) {
    }

    protected static ViewDataBinding bind(DataBindingComponent bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(bindingComponent, view, layoutId);
    }

    /** Slot 0 holds the root; every descendant whose id is a key of viewsWithIds goes to its slot. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapViews(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapViews(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int index = viewsWithIds == null ? -1 : viewsWithIds.get(view.getId(), -1);
        if (index > 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapViews(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }
}
