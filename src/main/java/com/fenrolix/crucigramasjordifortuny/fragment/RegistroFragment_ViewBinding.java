/*
 * Connects nine RegistroFragment fields to views of an inflated layout and clears all of them on
 * unbind. They are the registration button, six text inputs (ids edt_email, edt_password,
 * edt_repeat_password, edt_name, edt_last_name, edt_nick), the privacy policy check box and its
 * text view.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrolix.crucigramasjordifortuny.R;

public final class RegistroFragment_ViewBinding implements Unbinder {
  public RegistroFragment target;

  /**
   * Each lookup is optional: an id absent from the layout leaves that field null instead of
   * throwing, so fragment code must allow for null views. The quoted field name is only used in
   * the error ButterKnife raises when a found view is not of the given class.
   */
  public RegistroFragment_ViewBinding(RegistroFragment target, View source) {
    this.target = target;

    target.btnRegistro = Utils.findOptionalViewAsType(source, R.id.btn_registro, "field 'btnRegistro'", Button.class);
    target.edtEmail = Utils.findOptionalViewAsType(source, R.id.edt_email, "field 'edtEmail'", EditText.class);
    target.edtPassword = Utils.findOptionalViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.edtPassword2 = Utils.findOptionalViewAsType(source, R.id.edt_repeat_password, "field 'edtPassword2'", EditText.class);
    target.edtName = Utils.findOptionalViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtLastName = Utils.findOptionalViewAsType(source, R.id.edt_last_name, "field 'edtLastName'", EditText.class);
    target.edtNick = Utils.findOptionalViewAsType(source, R.id.edt_nick, "field 'edtNick'", EditText.class);
    target.chkPrivacyPolicy = Utils.findOptionalViewAsType(source, R.id.chk_privacy_policy, "field 'chkPrivacyPolicy'", CheckBox.class);
    target.tvPrivacyPolicy = Utils.findOptionalViewAsType(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
  }

  /**
   * target is set to null first so a repeated call throws IllegalStateException; afterwards every
   * bound field is null until the fragment is bound again.
   */
  @Override
  public void unbind() {
    RegistroFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRegistro = null;
    target.edtEmail = null;
    target.edtPassword = null;
    target.edtPassword2 = null;
    target.edtName = null;
    target.edtLastName = null;
    target.edtNick = null;
    target.chkPrivacyPolicy = null;
    target.tvPrivacyPolicy = null;
  }
}
