/*
 * Connects RankingsListaFragment's listView field to the R.id.list_view view of an inflated layout
 * and clears it on unbind. The lookup is optional, so a layout without that id leaves listView
 * null, which onViewCreated checks for.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrolix.crucigramasjordifortuny.R;

public final class RankingsListaFragment_ViewBinding implements Unbinder {
  public RankingsListaFragment target;

  public RankingsListaFragment_ViewBinding(RankingsListaFragment target, View source) {
    this.target = target;

    target.listView = Utils.findOptionalViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw IllegalStateException.
    RankingsListaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
