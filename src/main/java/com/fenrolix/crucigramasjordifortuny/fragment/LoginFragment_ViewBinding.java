/*
 * Binds the login screen's login and register buttons, its email and password fields and the
 * tvRecordar label into a LoginFragment, and clears all five on unbind. Each lookup is optional,
 * so any id absent from the layout leaves its field null instead of failing at bind time.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrolix.crucigramasjordifortuny.R;

public final class LoginFragment_ViewBinding implements Unbinder {
  public LoginFragment loginFragment;

  public LoginFragment_ViewBinding(LoginFragment loginFragment, View view) {
    this.loginFragment = loginFragment;
    loginFragment.btnLogin = Utils.findOptionalViewAsType(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    loginFragment.btnRegistro = Utils.findOptionalViewAsType(view, R.id.btn_registro, "field 'btnRegistro'", Button.class);
    loginFragment.edtEmail = Utils.findOptionalViewAsType(view, R.id.edt_email, "field 'edtEmail'", EditText.class);
    loginFragment.edtPassword = Utils.findOptionalViewAsType(view, R.id.edt_password, "field 'edtPassword'", EditText.class);
    // The id is tv_login_recordar while the field is tvRecordar, so renaming either side means
    // updating this line.
    loginFragment.tvRecordar = Utils.findOptionalViewAsType(view, R.id.tv_login_recordar, "field 'tvRecordar'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginFragment loginFragment = this.loginFragment;
    // A repeated unbind throws, because the reference was already cleared.
    if (loginFragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.loginFragment = null;

    loginFragment.btnLogin = null;
    loginFragment.btnRegistro = null;
    loginFragment.edtEmail = null;
    loginFragment.edtPassword = null;
    loginFragment.tvRecordar = null;
  }
}
