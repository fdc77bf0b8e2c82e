/*
 * Binds the deactivation screen's cancel, yes and recover buttons and its txtBought label into a
 * DesactivarFragment, and clears all four on unbind.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrolix.crucigramasjordifortuny.R;

public final class DesactivarFragment_ViewBinding implements Unbinder {
  public DesactivarFragment desactivarFragment;

  public DesactivarFragment_ViewBinding(DesactivarFragment desactivarFragment, View view) {
    this.desactivarFragment = desactivarFragment;
    desactivarFragment.btnCancel = Utils.findOptionalViewAsType(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    desactivarFragment.btnYes = Utils.findOptionalViewAsType(view, R.id.btn_yes, "field 'btnYes'", Button.class);
    desactivarFragment.txtBought = Utils.findOptionalViewAsType(view, R.id.text_bought, "field 'txtBought'", TextView.class);
    // Unlike the other three, btnRecuperar is required: a layout without btn_recuperar makes this
    // constructor throw an IllegalStateException naming the field.
    desactivarFragment.btnRecuperar = Utils.findRequiredViewAsType(view, R.id.btn_recuperar, "field 'btnRecuperar'", Button.class);
  }

  @Override
  public void unbind() {
    DesactivarFragment desactivarFragment = this.desactivarFragment;
    // A second unbind throws, since the first one cleared the reference.
    if (desactivarFragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.desactivarFragment = null;

    desactivarFragment.btnCancel = null;
    desactivarFragment.btnYes = null;
    desactivarFragment.txtBought = null;
    desactivarFragment.btnRecuperar = null;
  }
}
