/*
 * A no-argument Kotlin function object whose invoke returns false every time.
 */
package com.fenrolix.crucigramasjordifortuny.activity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlwaysFalse extends Lambda<Boolean> implements Function0<Boolean> {
  /**
   * A single shared instance is enough because the object keeps no state.
   */
  public static final AlwaysFalse INSTANCE = new AlwaysFalse();

  public AlwaysFalse() {
    super(0);
  }

  @Override
  public Boolean invoke() {
    return false;
  }
}
