/*
 * Binds a layout that holds an app bar, a toolbar and a bottom navigation view, and has no
 * variables or expressions. The static map assigns those three view ids to slots 1 to 3. The
 * public constructor collects the views into a four-slot array, and the private one hands them to
 * the base class. dirtyFlags tracks a pending rebind: invalidateAll sets it, executeBindings
 * clears it and hasPendingBindings reports it, each under the instance lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenrolix.crucigramasjordifortuny.R;

public class ActivityNavigationBinding extends ToolbarContainerBinding {
    /**
     * Filled by the static initializer before any constructor runs, so mapBindings always sees the
     * three id-to-slot entries.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags;

    public ActivityNavigationBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view));
    }

    private ActivityNavigationBinding(DataBindingComponent bindingComponent, View view, Object[] views) {
        // Slot 0 is not assigned by viewIdMap and becomes the container; the 0 means no observable
        // fields are tracked.
        super(bindingComponent, view, 0, (AppBarLayout) views[1], (BottomNavigationView) views[3], (LinearLayout) views[0], (Toolbar) views[2]);
        // Starts nonzero, and invalidateAll then sets it to 1 and requests a rebind, so a first
        // binding pass is scheduled at construction.
        this.dirtyFlags = -1;
        this.container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 1 marks the single binding pass as pending until executeBindings resets it to
            // 0.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions to evaluate; a pass only clears the dirty flags.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    // Collects the bound views before the super constructor runs.
    private static Object[] mapBindings(DataBindingComponent bindingComponent, View view) {
        // The array has four slots, 0 to 3, matching the indices read in the private constructor.
        Object[] views = ViewDataBinding.mapBindings(bindingComponent, view, 4, null, viewIdMap);
        return views;
    }

    static {
        viewIdMap.put(R.id.appbar_layout, 1);
        viewIdMap.put(R.id.toolbar, 2);
        viewIdMap.put(R.id.bottom_navigation, 3);
    }
}
