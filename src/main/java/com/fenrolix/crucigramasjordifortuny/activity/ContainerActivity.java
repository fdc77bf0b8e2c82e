package com.fenrolix.crucigramasjordifortuny.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.navigation.NavController;

import app.splash.ConditionSupplier;
import app.ui.binding.ToolbarContainerBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenrolix.crucigramasjordifortuny.R;

import g.b.k.h_2;
import g.i.e.s;
import g.l.d;
import g.l.e_2;
import g.t.j_2;
import g.t.k_2;
import g.t.k_2$a;
import g.t.w.c_2;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import l.n.c.i_2;

/**
 * Hosts the navigation fragment, toolbar and bottom navigation, and jumps to the destination id
 * passed in the "goto" extra.
 */
public final class ContainerActivity extends h_2 {
  public NavController navController;
  public c_2 appBarConfiguration;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    d defaultComponent = e_2.b;
    setContentView(R.layout.container_layout);

    ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
    ViewDataBinding binding;
    // A single root child binds directly; several roots go to the multi-root binding call instead.
    if (contentView.getChildCount() + 0 == 1) {
      View root = contentView.getChildAt(contentView.getChildCount() - 1);
      binding = e_2.a.b(defaultComponent, root, R.layout.container_layout);
    } else {
      View[] roots = new View[contentView.getChildCount() + 0];
      for (int i = 0; i < roots.length; i++) {
        roots[i] = contentView.getChildAt(i + 0);
      }
      binding = e_2.a.c(defaultComponent, roots, R.layout.container_layout);
    }
    final ToolbarContainerBinding container = (ToolbarContainerBinding) binding;

    // Fails fast when the layout lacks a navigation host, because every later step needs the
    // controller.
    NavController navController = f.a.b.b.a.G(g.i.e.a.k(this, R.id.nav_fragment));
    if (navController == null) {
      throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131231001");
    }

    this.navController = navController;

    j_2 graph = navController.f();
    AlwaysFalse fallbackOnNavigateUpListener = AlwaysFalse.INSTANCE;
    Set<Integer> topLevelDestinations = new HashSet<Integer>();
    j_2 startDestination = graph;
    // Nested graphs are followed to their own start destination, so the top-level id is the leaf
    // the user actually sees first.
    while (startDestination instanceof k_2) {
      startDestination = ((k_2) startDestination).v(((k_2) startDestination).n);
    }
    topLevelDestinations.add(startDestination.g_4);
    // Only the start destination counts as top level; the fallback listener returns false, so up
    // from there is left to the activity.
    c_2 appBarConfiguration = new c_2(topLevelDestinations, null, new ConditionSupplier(fallbackOnNavigateUpListener), null);

    this.appBarConfiguration = appBarConfiguration;

    // Toolbar
    this.A(container.toolbar);
    NavController navController2 = this.navController;
    if (navController2 == null) {
      i_2.g("navController");
      throw null;
    }

    c_2 appBarConfiguration2 = this.appBarConfiguration;
    if (appBarConfiguration2 == null) {
      i_2.g("appBarConfiguration");
      throw null;
    }
    // The toolbar title and up arrow follow destination changes through this listener.
    navController2.a(new g.t.w.b(this, appBarConfiguration2));

    BottomNavigationView bottomNavigation = container.bottomNavigation;
    i_2.b(bottomNavigation, "binding.bottomNavigation");
    NavController navController3 = this.navController;
    if (navController3 == null) {
      i_2.g("navController");
      throw null;
    }
    bottomNavigation.setOnNavigationItemSelectedListener(
        new g.t.w.d(navController3));

    // The bottom navigation is held weakly so the controller listener does not keep the view alive
    // after the activity is gone.
    WeakReference weakReference = new WeakReference(bottomNavigation);
    navController3.a(new g.t.w.e_2(weakReference,
        navController3));

    Intent intent = getIntent();
    Bundle bundle = intent.getExtras();
    // A "goto" extra navigates straight to that destination id at launch.
    if (bundle != null && bundle.containsKey("goto")) {
      NavController navController1 = this.navController;
      if (navController1 != null) {
        navController1.g(bundle.getInt("goto"), null, null);
      } else {
        i_2.g("navController");
        throw null;
      }
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Bundle bundle = intent != null ? intent.getExtras() : null;
    // The same "goto" handling applies when the running activity receives a new intent.
    if (bundle != null && bundle.containsKey("goto")) {
      NavController navController = this.navController;
      if (navController != null) {
        navController.g(bundle.getInt("goto"), null, null);
      } else {
        i_2.g("navController");
        throw null;
      }
    }
  }

  @Override
  public boolean y() {
    NavController navController = this.navController;
    if (navController != null) {
      c_2 configuration = this.appBarConfiguration;
      if (configuration != null) {
        g.k.b.a openableLayout = configuration.b;
        j_2 currentDestination = navController.d();
        Set<Integer> topLevelDestinations = configuration.a;
        boolean navigatedUp;
        if (openableLayout != null && currentDestination != null
            && f.a.b.b.a.z0(currentDestination, topLevelDestinations)) {
          openableLayout.a();
          navigatedUp = true;
        } else {
          boolean poppedUp = false;
          // With exactly one back stack entry there is nothing to pop, so the task is rebuilt for
          // the nearest ancestor that is not its parent's start destination.
          if (navController.e() == 1) {
            j_2 destinationIter = navController.d();
            while (true) {
              int childId = destinationIter.g_4;
              k_2 parent = destinationIter.f;
              // Reaching the root graph means every ancestor was a start destination, so up is not
              // handled here.
              if (parent == null) {
                poppedUp = false;
                break;
              }
              if (parent.n != childId) {
                // Rebuild the task stack from a deep link to the parent destination
                Bundle args = new Bundle();
                Activity activity = navController.b_3;
                // The original deep link intent and its matched arguments are carried forward so
                // the rebuilt stack sees the same data.
                if (activity != null && activity.getIntent() != null && navController.b_3.getIntent().getData() != null) {
                  args.putParcelable("android-support-nav:controller:deepLinkIntent", navController.b_3.getIntent());
                  j_2.a deepLinkMatch = navController.d.p((new g.t.i_2(navController.b_3.getIntent())));
                  if (deepLinkMatch != null) {
                    args.putAll(deepLinkMatch.f);
                  }
                }

                Context ctx = navController.a_5;
                Intent intent = null;
                if (!(ctx instanceof Activity)) {
                  intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
                  if (intent == null) {
                    intent = new Intent();
                  }
                } else {
                  intent = new Intent(ctx, ctx.getClass());
                }

                // Flag value for clearing and restarting the task, so the rebuilt stack replaces
                // the current one.
                intent.addFlags(268468224);
                k_2 graph = navController.f();
                final int destId = parent.g_4;
                if (graph != null) {
                  final ArrayDeque deque = new ArrayDeque();
                  deque.add(graph);
                  j_2 node = null;

                  // Breadth-first search through the graph and its nested graphs for the parent
                  // destination id.
                  while (!deque.isEmpty()) {
                    if (node != null) {
                      break;
                    }

                    j_2 childNode = (j_2) deque.poll();
                    if (childNode.g_4 == destId) {
                      node = childNode;
                    } else if (childNode instanceof k_2) {
                      k_2 childGraph = (k_2) childNode;
                      k_2$a iterator = new k_2$a(childGraph);

                      while (iterator.hasNext()) {
                        deque.add((j_2) iterator.next());
                      }
                    }
                  }

                  // A parent id missing from the graph is a configuration error and is reported by
                  // name.
                  if (node == null) {
                    String destName = j_2.j(ctx, destId);
                    throw new IllegalArgumentException("Navigation destination " + destName + " cannot be found in the navigation graph " + graph);
                  }

                  int[] deepLinkIds = node.g();
                  intent.putExtra("android-support-nav:controller:deepLinkIds", deepLinkIds);
                }

                intent.putExtra("android-support-nav:controller:deepLinkExtras", args);
                // Without deep link ids the synthetic stack cannot be built, so this throws rather
                // than launching an empty task.
                if (intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                  if (graph == null) {
                    throw new IllegalStateException("You must call setGraph() before constructing the deep link");
                  }

                  throw new IllegalStateException("You must call setDestination() before constructing the deep link");
                }

                s taskStackBuilder = new s(ctx);
                taskStackBuilder.c(new Intent(intent));

                // Every intent in the stack gets the deep link intent so each activity can restore
                // its destination.
                for (int index = 0; index < taskStackBuilder.e.size(); ++index) {
                  Intent stackIntent = (Intent) taskStackBuilder.e.get(index);
                  stackIntent.putExtra("android-support-nav:controller:deepLinkIntent", intent);
                }

                taskStackBuilder.h();
                Activity hostActivity = navController.b_3;
                if (hostActivity != null) {
                  // The current activity is finished because the rebuilt task replaces it.
                  hostActivity.finish();
                }

                poppedUp = true;
                break;
              }

              destinationIter = parent;
            }
          } else {
            poppedUp = navController.i();
          }

          if (!poppedUp) {
            c_2.b listener = configuration.c;
            navigatedUp = listener != null ? listener.a() : false;
          } else {
            navigatedUp = true;
          }
        }

        // Falls back to the default up handling when navigation did not consume the event.
        return navigatedUp || super.y();
      } else {
        i_2.g("appBarConfiguration");
        throw null;
      }
    } else {
      i_2.g("navController");
      throw null;
    }
  }

  @Override
  public void onResume() {
    Log.d("crucis", "onResume");
    super.onResume();

  }
}
