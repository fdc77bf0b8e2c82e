/*
 * Connects RankingsFragment's tab host and tab widget fields to views in an inflated layout, and
 * clears them again on unbind. Both lookups are optional, so a missing id leaves the field null
 * instead of failing.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.view.View;
import android.widget.TabWidget;

import androidx.fragment.app.FragmentTabHost;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class RankingsFragment_ViewBinding implements Unbinder {
  public RankingsFragment target;

  public RankingsFragment_ViewBinding(RankingsFragment target, View source) {
    this.target = target;

    target.mTabHost = Utils.findOptionalViewAsType(source, android.R.id.tabhost, "field 'mTabHost'", FragmentTabHost.class);
    target.mTabWidget = Utils.findOptionalViewAsType(source, android.R.id.tabs, "field 'mTabWidget'", TabWidget.class);
  }

  /**
   * target is nulled before the fields, so a second unbind call throws IllegalStateException
   * instead of clearing twice.
   */
  @Override
  public void unbind() {
    RankingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabHost = null;
    target.mTabWidget = null;
  }
}
