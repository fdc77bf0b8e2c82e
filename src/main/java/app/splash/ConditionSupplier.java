package app.splash;

import g.t.w.c_2;

import l.n.c.i_2;

/**
 * Adapts a no-argument function that returns a Boolean to the boolean condition interface.
 */
public final class ConditionSupplier implements c_2.b {

  public final l.n.b.a condition;

  public ConditionSupplier(l.n.b.a condition) {
    this.condition = condition;
  }

  @Override
  public final boolean a() {
    Object invoke = this.condition.invoke();
    // Fails fast if the function returned null, before the Boolean unboxing below.
    i_2.b(invoke, "invoke(...)");
    return ((Boolean) invoke).booleanValue();
  }
}
