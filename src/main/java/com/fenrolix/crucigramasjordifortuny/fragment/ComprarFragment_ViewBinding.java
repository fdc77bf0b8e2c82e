/*
 * Binds the list_view RecyclerView from an inflated layout into a ComprarFragment's listView field
 * and clears it on unbind. The fragment reference is kept only until the first unbind.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrolix.crucigramasjordifortuny.R;

public final class ComprarFragment_ViewBinding implements Unbinder {
  public ComprarFragment comprarFragment;

  public ComprarFragment_ViewBinding(ComprarFragment comprarFragment, View view) {
    this.comprarFragment = comprarFragment;
    // The lookup is optional, so a layout without list_view leaves listView null instead of
    // throwing.
    comprarFragment.listView = Utils.findOptionalViewAsType(view, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ComprarFragment comprarFragment = this.comprarFragment;
    // A second unbind throws, because the first one dropped the fragment reference.
    if (comprarFragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.comprarFragment = null;

    comprarFragment.listView = null;
  }
}
