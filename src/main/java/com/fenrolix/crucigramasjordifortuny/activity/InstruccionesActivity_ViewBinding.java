/*
 * Fills in and later clears the pager and circle indicator fields of an InstruccionesActivity.
 * Both fields are looked up in the given source view.
 */
package com.fenrolix.crucigramasjordifortuny.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrolix.crucigramasjordifortuny.R;
import com.viewpagerindicator.CirclePageIndicator;

public final class InstruccionesActivity_ViewBinding implements Unbinder {
  public InstruccionesActivity target;

  public InstruccionesActivity_ViewBinding(InstruccionesActivity target, View source) {
    this.target = target;

    // Both lookups are optional: a missing view leaves its field null instead of throwing, and
    // that would make the later onCreate calls fail.
    target.mViewPager = Utils.findOptionalViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mIndicator = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    InstruccionesActivity target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mIndicator = null;
  }
}
