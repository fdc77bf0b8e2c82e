/*
 * Maps container_layout to its ActivityNavigationBinding for data binding. getDataBinder builds
 * that binding only when the root view's tag matches the expected tag, and returns null for
 * layouts not handled here. getLayoutId does the reverse lookup from tag to layout, and
 * collectDependencies adds the base adapters mapper so its bindings are also found.
 */
package app.crossword.json;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenrolix.crucigramasjordifortuny.R;

import app.ui.binding.ActivityNavigationBinding;

import java.util.ArrayList;
import java.util.List;

public class BindingMapper extends DataBinderMapper {
    private static final int LAYOUT_CONTAINERLAYOUT = 1;

    /**
     * Maps a layout resource id to a local case number; SparseIntArray.get returns 0 for unknown
     * ids, which the > 0 checks treat as not handled here.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.container_layout, LAYOUT_CONTAINERLAYOUT);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A handled layout whose root has no tag cannot be matched, so the call throws instead
            // of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_CONTAINERLAYOUT: {
                    // Any other tag on this layout is rejected, and the received tag goes into the
                    // message.
                    if ("layout/container_layout_0".equals(tag)) {
                        return new ActivityNavigationBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for container_layout is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Multi-root form: a null or empty array gives null. For a known layout the first root
        // must have a tag, but no binding is built and null is returned either way.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // The root tag of the only layout handled here; any other tag is not known (0).
        return "layout/container_layout_0".equals(tag) ? R.layout.container_layout : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // BR holds only _all (0), since the layout declares no variables.
        return localId == 0 ? "_all" : null;
    }
}
