/*
 * Abstract binding base that exposes four views of a layout as final public fields: app bar,
 * bottom navigation, container and toolbar. Subclasses locate the views and pass them in. The
 * binding component, root view and local field count go unchanged to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class ToolbarContainerBinding extends ViewDataBinding {
    public final AppBarLayout appBarLayout;
    public final BottomNavigationView bottomNavigation;
    public final LinearLayout container;
    public final Toolbar toolbar;

    public ToolbarContainerBinding(Object bindingComponent, View root, int localFieldCount,
                                   AppBarLayout appBarLayout, BottomNavigationView bottomNavigation,
                                   LinearLayout container, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.appBarLayout = appBarLayout;
        this.bottomNavigation = bottomNavigation;
        this.container = container;
        this.toolbar = toolbar;
    }
}
