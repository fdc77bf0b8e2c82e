/*
 * Binds and releases the instruction image view of one instruction page fragment. The constructor
 * fills the fragment's field from the inflated view, and unbind clears it again.
 */
package com.fenrolix.crucigramasjordifortuny.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrolix.crucigramasjordifortuny.R;

public final class InstruccionesActivity$InstruccionesFragmentPage_ViewBinding implements Unbinder {
  public InstruccionesActivity.InstruccionesFragmentPage target;

  public InstruccionesActivity$InstruccionesFragmentPage_ViewBinding(InstruccionesActivity.InstruccionesFragmentPage target, View source) {
    this.target = target;

    // An optional lookup: if no view with this id exists, the field is left null rather than
    // throwing.
    target.ivInstructions = Utils.findOptionalViewAsType(source, R.id.iv_instructions, "field 'ivInstructions'", ImageView.class);
  }

  @Override
  public void unbind() {
    InstruccionesActivity.InstruccionesFragmentPage target = this.target;
    // A second call to unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivInstructions = null;
  }
}
