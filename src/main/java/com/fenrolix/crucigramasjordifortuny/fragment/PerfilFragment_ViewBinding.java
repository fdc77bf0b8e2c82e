/*
 * Binds the profile form's seven views into a PerfilFragment and clears them on unbind: the email,
 * name, last name, nick and two password fields, plus the save button. All lookups are optional,
 * so fields whose ids are absent from the layout stay null.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrolix.crucigramasjordifortuny.R;

public final class PerfilFragment_ViewBinding implements Unbinder {
  public PerfilFragment perfilFragment;

  public PerfilFragment_ViewBinding(PerfilFragment perfilFragment, View view) {
    this.perfilFragment = perfilFragment;
    perfilFragment.edtEmail = Utils.findOptionalViewAsType(view, R.id.edt_email, "field 'edtEmail'", EditText.class);
    perfilFragment.edtName = Utils.findOptionalViewAsType(view, R.id.edt_name, "field 'edtName'", EditText.class);
    perfilFragment.edtLastName = Utils.findOptionalViewAsType(view, R.id.edt_last_name, "field 'edtLastName'", EditText.class);
    perfilFragment.edtNick = Utils.findOptionalViewAsType(view, R.id.edt_nick, "field 'edtNick'", EditText.class);
    perfilFragment.edtPassword = Utils.findOptionalViewAsType(view, R.id.edt_password, "field 'edtPassword'", EditText.class);
    // edtPassword2 is bound to edt_repeat_password, so the field name and the id differ.
    perfilFragment.edtPassword2 = Utils.findOptionalViewAsType(view, R.id.edt_repeat_password, "field 'edtPassword2'", EditText.class);
    perfilFragment.btnSave = Utils.findOptionalViewAsType(view, R.id.btn_save, "field 'btnSave'", Button.class);
  }

  @Override
  public void unbind() {
    PerfilFragment perfilFragment = this.perfilFragment;
    // Calling unbind a second time throws, since the first call cleared the reference.
    if (perfilFragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.perfilFragment = null;

    perfilFragment.edtEmail = null;
    perfilFragment.edtName = null;
    perfilFragment.edtLastName = null;
    perfilFragment.edtNick = null;
    perfilFragment.edtPassword = null;
    perfilFragment.edtPassword2 = null;
    // Every field set in the constructor is nulled here, so the fragment keeps no views after
    // unbind.
    perfilFragment.btnSave = null;
  }
}
