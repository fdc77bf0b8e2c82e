/*
 * Hosts the app's navigation screens. The toolbar and bottom navigation bar from the bound layout
 * are both wired to one NavController, and the top-level destinations come from that controller's
 * graph. An int extra under "goto", on the starting intent or on a later one, makes the activity
 * navigate to that destination id. Both fields are set in onCreate and read by the later
 * callbacks.
 */
package com.fenrolix.crucigramasjordifortuny.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.splash.ConditionSupplier;
import app.ui.binding.ToolbarContainerBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenrolix.crucigramasjordifortuny.R;

import kotlin.jvm.internal.Intrinsics;

public final class ContainerActivity extends AppCompatActivity {
  public NavController navController;
  public AppBarConfiguration appBarConfiguration;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Inflates the layout and returns its binding, which gives typed access to the toolbar and the
    // bottom navigation view used below.
    final ToolbarContainerBinding container = DataBindingUtil.setContentView(this, R.layout.container_layout);

    // Looks up the controller of the navigation host view with id nav_fragment; this throws if no
    // such controller is found.
    NavController navController = Navigation.findNavController(this, R.id.nav_fragment);

    this.navController = navController;

    // The false-returning lambda is wrapped and passed as the fallback listener for up navigation.
    AlwaysFalse fallbackOnNavigateUpListener = AlwaysFalse.INSTANCE;
    AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph())
        .setFallbackOnNavigateUpListener(new ConditionSupplier(fallbackOnNavigateUpListener)).build();

    this.appBarConfiguration = appBarConfiguration;

    // Toolbar
    this.setSupportActionBar(container.toolbar);
    // These checks throw an exception naming the field if it is null; the throw null after them is
    // never reached.
    if (this.navController == null) {
      Intrinsics.throwUninitializedPropertyAccessException("navController");
      throw null;
    }

    if (this.appBarConfiguration == null) {
      Intrinsics.throwUninitializedPropertyAccessException("appBarConfiguration");
      throw null;
    }
    // Lets the action bar show titles and the up arrow as the current destination changes.
    NavigationUI.setupActionBarWithNavController(this, this.navController, this.appBarConfiguration);

    BottomNavigationView bottomNavigation = container.bottomNavigation;
    Intrinsics.checkExpressionValueIsNotNull(bottomNavigation, "binding.bottomNavigation");
    if (this.navController == null) {
      Intrinsics.throwUninitializedPropertyAccessException("navController");
      throw null;
    }
    // Selecting a bottom-bar item navigates to the destination whose id matches that item.
    NavigationUI.setupWithNavController(bottomNavigation, this.navController);

    Intent intent = getIntent();
    Bundle bundle = intent.getExtras();
    // With no extras, or extras without "goto", nothing more happens. With goto set to a
    // destination id, that destination opens straight after setup.
    if (bundle != null && bundle.containsKey("goto")) {
      if (this.navController != null) {
        this.navController.navigate(bundle.getInt("goto"), null, null);
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("navController");
        throw null;
      }
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Handles an intent delivered to this running instance, using the same "goto" rule as
    // onCreate. It relies on onCreate having already set navController.
    Bundle bundle = intent != null ? intent.getExtras() : null;
    if (bundle != null && bundle.containsKey("goto")) {
      NavController navController = this.navController;
      if (navController != null) {
        navController.navigate(bundle.getInt("goto"), null, null);
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("navController");
        throw null;
      }
    }
  }

  @Override
  public boolean onSupportNavigateUp() {
    NavController navController = this.navController;
    if (navController != null) {
      AppBarConfiguration configuration = this.appBarConfiguration;
      if (configuration != null) {
        // Up navigation is first handled by the controller under the app bar rules. Only if that
        // returns false does the default activity handling run.
        return NavigationUI.navigateUp(navController, configuration) || super.onSupportNavigateUp();
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("appBarConfiguration");
        throw null;
      }
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("navController");
      throw null;
    }
  }

  @Override
  public void onResume() {
    // Logs each resume under the "crucis" tag.
    Log.d("crucis", "onResume");
    super.onResume();

  }
}
