/*
 * Robolectric tests of the ad-free purchase reached from the configuration screen of the bottom
 * navigation. Each test resets state, logs in the seed user and opens the crossword list. It waits
 * for the list's sync, keeps the game intent for one free crossword, then drives
 * DesactivarFragment's buy and restore buttons. A purchase is staged with
 * BillingClient.setPurchaseForTest before the list opens. Success shows txtBought and hides the ad
 * in a game built from the kept intent.
 */
package com.fenrolix.crucigramasjordifortuny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenrolix.crucigramasjordifortuny.activity.ContainerActivity;
import com.fenrolix.crucigramasjordifortuny.activity.GameActivity2;
import com.fenrolix.crucigramasjordifortuny.fragment.ConfiguracionFragment;
import com.fenrolix.crucigramasjordifortuny.fragment.DesactivarFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: Configuración → "Desactivar publicidad" sells the ad-free product; free crosswords show ads until then. */
@RunWith(AppTestRunner.class)
public class AdFreeTest {

    private ContainerActivity activity;
    /**
     * Intent the list started for crossword 1002, kept so each check can build a new GameActivity2
     * from it.
     */
    private Intent freeGame;

    @Before
    public void setUp() {
        TestSupport.resetState();
        TestSupport.logInSeedUser(RuntimeEnvironment.getApplication());
    }

    private Fragment current() {
        // The current screen is the navigation host's primary navigation fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Starts the app's container on the crossword list, waits for the user's crosswords (the seed's free
     * pack) to sync, and keeps the game the list starts for crossword 1002.
     */
    private void openList() {
        activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_view);
        // The sync is asynchronous; three rows in the adapter mark it done, and the extra 50 ms
        // runs pending main-looper work before the children are read.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Only attached children are searched, and the row whose title reads 1002 / Crucigrama 2
        // is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title_text)).getText().toString().equals("1002 / Crucigrama 2")) {
                row.performClick();
            }
        }
        freeGame = shadowOf(activity).getNextStartedActivity();
        // If no row matched, no game was started and the check fails here.
        assertEquals(GameActivity2.class.getName(), freeGame.getComponent().getClassName());
    }

    /** Bottom navigation → Configuración → "Desactivar publicidad". */
    private DesactivarFragment openDesactivar() {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.configuracionFragment);
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfiguracionFragment) current()).btnDesactivar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DesactivarFragment) current();
    }

    /** The ad view of the free crossword, opened in the game as the list opens it. */
    private int adOfFreeCrossword() {
        // A new game is built on each call, so the ad's visibility shows the ad-free state at that
        // moment.
        GameActivity2 game = Robolectric.buildActivity(GameActivity2.class, freeGame).setup().get();
        return game.findViewById(R.id.adView).getVisibility();
    }

    @Test
    public void unpaidTheScreenStaysNotBoughtAndFreeCrosswordsKeepTheirAd() throws Exception {
        openList();
        DesactivarFragment fragment = openDesactivar();
        // No purchase is staged, so after the buy flow settles the screen must still offer the buy
        // button.
        fragment.btnYes.performClick();
        TestSupport.settle();
        assertEquals(View.GONE, fragment.txtBought.getVisibility());
        assertEquals(View.VISIBLE, fragment.btnYes.getVisibility());
        // Restoring with nothing bought shows the message saying the product was never bought.
        fragment.btnRecuperar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_tenias_nopubli),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fragment.txtBought.getVisibility());
        assertEquals(View.VISIBLE, adOfFreeCrossword());
    }

    @Test
    public void aPurchaseMarksItBoughtAndHidesTheAdOfFreeCrosswords() {
        // Staged before the list opens; the wait also requires the purchase to be acknowledged,
        // not only shown as bought.
        Purchase purchase = BillingClient.setPurchaseForTest("publi_pack");
        openList();
        DesactivarFragment fragment = openDesactivar();
        fragment.btnYes.performClick();
        TestSupport.waitUntil(() -> fragment.txtBought.getVisibility() == View.VISIBLE && purchase.isAcknowledged());
        assertEquals(View.GONE, fragment.btnYes.getVisibility());
        assertEquals(View.GONE, adOfFreeCrossword());
    }

    @Test
    public void afterLoggingOutAndInRecuperarRestoresItFromThePurchases() {
        // Bought once, then logged out, so the second session must show it as not bought until
        // restored.
        BillingClient.setPurchaseForTest("publi_pack");
        openList();
        DesactivarFragment bought = openDesactivar();
        bought.btnYes.performClick();
        TestSupport.waitUntil(() -> bought.txtBought.getVisibility() == View.VISIBLE);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.configuracionFragment);
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfiguracionFragment) current()).btnLogout.performClick();
        assertTrue(activity.isFinishing());

        TestSupport.logInSeedUser(RuntimeEnvironment.getApplication());
        openList();
        DesactivarFragment fragment = openDesactivar();
        assertEquals(View.GONE, fragment.txtBought.getVisibility());
        assertEquals(View.VISIBLE, adOfFreeCrossword());
        // Restore finds the staged purchase, shows it as bought, and hides both the restore button
        // and the ad.
        fragment.btnRecuperar.performClick();
        TestSupport.waitUntil(() -> fragment.txtBought.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.btnRecuperar.getVisibility());
        assertEquals(View.GONE, adOfFreeCrossword());
    }
}
