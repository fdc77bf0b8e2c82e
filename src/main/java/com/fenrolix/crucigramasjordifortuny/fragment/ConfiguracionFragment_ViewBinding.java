/*
 * Binds the settings fragment's three buttons and version label from its inflated view, and clears
 * them on unbind. Every lookup is optional, so a layout without one of these ids leaves that field
 * null. ConfiguracionFragment null-checks tvVersion before writing to it.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrolix.crucigramasjordifortuny.R;

public final class ConfiguracionFragment_ViewBinding implements Unbinder {
  public ConfiguracionFragment configuracionFragment;

  public ConfiguracionFragment_ViewBinding(ConfiguracionFragment configuracionFragment,
      View view) {
    this.configuracionFragment = configuracionFragment;
    configuracionFragment.btnPerfil = Utils.findOptionalViewAsType(view, R.id.btn_perfil, "field 'btnPerfil'", Button.class);
    configuracionFragment.btnDesactivar = Utils.findOptionalViewAsType(view, R.id.btn_desactivar, "field 'btnDesactivar'", Button.class);
    configuracionFragment.btnLogout = Utils.findOptionalViewAsType(view, R.id.btn_logout, "field 'btnLogout'", Button.class);
    configuracionFragment.tvVersion = Utils.findOptionalViewAsType(view, R.id.tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfiguracionFragment configuracionFragment = this.configuracionFragment;
    // Unbinding twice throws, because the first call drops the fragment reference.
    if (configuracionFragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.configuracionFragment = null;

    // Nulling the fields lets the fragment outlive its view without holding on to it.
    configuracionFragment.btnPerfil = null;
    configuracionFragment.btnDesactivar = null;
    configuracionFragment.btnLogout = null;
    configuracionFragment.tvVersion = null;
  }
}
