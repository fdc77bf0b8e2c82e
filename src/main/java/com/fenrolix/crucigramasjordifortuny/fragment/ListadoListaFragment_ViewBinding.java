/*
 * Binds the crossword list's RecyclerView into ListadoListaFragment.listView and clears it on
 * unbind. The lookup is optional, so a layout without list_view leaves the field null, which
 * onViewCreated checks before attaching the adapter.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrolix.crucigramasjordifortuny.R;

public final class ListadoListaFragment_ViewBinding implements Unbinder {
  public ListadoListaFragment listadoListaFragment;

  public ListadoListaFragment_ViewBinding(ListadoListaFragment listadoListaFragment, View view) {
    this.listadoListaFragment = listadoListaFragment;
    listadoListaFragment.listView = Utils.findOptionalViewAsType(view, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ListadoListaFragment listadoListaFragment = this.listadoListaFragment;
    // Unbinding twice throws, as the first call drops the fragment reference.
    if (listadoListaFragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.listadoListaFragment = null;

    listadoListaFragment.listView = null;
  }
}
