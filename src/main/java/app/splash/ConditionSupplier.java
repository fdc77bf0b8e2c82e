/*
 * Adapts a Kotlin no-argument function into the navigate-up callback. Each navigate-up call
 * invokes the function and returns its Boolean result; a null result fails the Kotlin check.
 */
package app.splash;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConditionSupplier implements AppBarConfiguration.OnNavigateUpListener {

  public final Function0 condition;

  public ConditionSupplier(Function0 condition) {
    this.condition = condition;
  }

  @Override
  public final boolean onNavigateUp() {
    Object invoke = this.condition.invoke();
    Intrinsics.checkExpressionValueIsNotNull(invoke, "invoke(...)");
    return ((Boolean) invoke).booleanValue();
  }
}
