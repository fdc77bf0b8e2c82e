/*
 * Fills the five menu button fields of a MenuActivity from a view hierarchy, and empties them
 * again on unbind. The constructor looks up each button by its layout id. unbind clears the stored
 * target first, so it works only once.
 */
package com.fenrolix.crucigramasjordifortuny.activity;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrolix.crucigramasjordifortuny.R;

public final class MenuActivity_ViewBinding implements Unbinder {
  public MenuActivity target;

  public MenuActivity_ViewBinding(MenuActivity target, View source) {
    this.target = target;

    // The optional lookup leaves a field null when the id is absent. The quoted field name only
    // labels the error raised when the view has the wrong type.
    target.btnJugar = Utils.findOptionalViewAsType(source, R.id.btn_jugar, "field 'btnJugar'", ImageButton.class);
    target.btnInstrucciones = Utils.findOptionalViewAsType(source, R.id.btn_instrucciones, "field 'btnInstrucciones'", ImageButton.class);
    target.btnRankings = Utils.findOptionalViewAsType(source, R.id.btn_rankings, "field 'btnRankings'", ImageButton.class);
    target.btnHazteFan = Utils.findOptionalViewAsType(source, R.id.btn_haztefan, "field 'btnHazteFan'", ImageButton.class);
    target.btnComprar = Utils.findOptionalViewAsType(source, R.id.btn_comprar, "field 'btnComprar'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MenuActivity target = this.target;
    // A null target marks the binding as already released, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnJugar = null;
    target.btnInstrucciones = null;
    target.btnRankings = null;
    target.btnHazteFan = null;
    target.btnComprar = null;
  }
}
