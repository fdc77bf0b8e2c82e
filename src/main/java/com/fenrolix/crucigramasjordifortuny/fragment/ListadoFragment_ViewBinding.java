/*
 * Binds the tab host and its tab strip into a ListadoFragment and clears them on unbind. Both are
 * looked up by the platform ids android.R.id.tabhost and android.R.id.tabs rather than app ids.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.view.View;
import android.widget.TabWidget;

import androidx.fragment.app.FragmentTabHost;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class ListadoFragment_ViewBinding implements Unbinder {
  public ListadoFragment listadoFragment;

  public ListadoFragment_ViewBinding(ListadoFragment listadoFragment, View view) {
    this.listadoFragment = listadoFragment;
    // The layout must declare these standard platform ids for the lookups to find anything;
    // otherwise both fields stay null.
    listadoFragment.mTabHost = Utils.findOptionalViewAsType(view, android.R.id.tabhost, "field 'mTabHost'", FragmentTabHost.class);
    listadoFragment.mTabWidget = Utils.findOptionalViewAsType(view, android.R.id.tabs, "field 'mTabWidget'", TabWidget.class);
  }

  @Override
  public void unbind() {
    ListadoFragment listadoFragment = this.listadoFragment;
    if (listadoFragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.listadoFragment = null;

    listadoFragment.mTabHost = null;
    listadoFragment.mTabWidget = null;
  }
}
