package com.fenrolix.crucigramasjordifortuny.activity;

import l.n.b.a;
import l.n.c.j_2;

/**
 * No-argument function that always returns false; used as the up navigation fallback so it never
 * claims the event.
 */
public final class AlwaysFalse extends j_2 implements a<Boolean> {
  public static final AlwaysFalse INSTANCE = new AlwaysFalse();

  public AlwaysFalse() {
    super(0);
  }

  @Override
  public Object invoke() {
    return false;
  }
}
