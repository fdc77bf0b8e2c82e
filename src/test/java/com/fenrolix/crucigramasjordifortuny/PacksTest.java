/*
 * Tests the buy screen (ComprarFragment inside ContainerActivity) against the test server's seed
 * and the billing stub. The cases cover the weeks and prices listed, free packs, unpaid and paid
 * packs, recovering purchases, packs Play already holds, billing errors, and retrying while
 * offline. setUp logs in the seed user, opens the screen and waits until all three weeks have
 * loaded. The helpers read state as a user would see it: pack finds a control in a week's row,
 * price turns that control into its text or "bought", and storedCrosswords reads the crosswords
 * held in the device database.
 */
package com.fenrolix.crucigramasjordifortuny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingRepository;
import app.crossword.model.Crossword;
import app.crossword.storage.CrosswordDao;
import app.database.DatabaseHelper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenrolix.crucigramasjordifortuny.activity.ContainerActivity;
import com.fenrolix.crucigramasjordifortuny.fragment.ComprarFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the buy screen lists the seed's weeks, sells packs and recovers purchases. */
@RunWith(AppTestRunner.class)
public class PacksTest {

    /**
     * Kept so that openBuyScreen can tear down the previous activity before it builds a new one.
     */
    private ActivityController<ContainerActivity> controller;
    private ContainerActivity activity;
    private ComprarFragment fragment;

    @Before
    public void setUp() {
        TestSupport.resetState();
        TestSupport.logInSeedUser(RuntimeEnvironment.getApplication());
        openBuyScreen();
        // The seed holds three weeks, and they arrive on the main looper, which waitUntil runs.
        TestSupport.waitUntil(() -> fragment.getAdapter().weeks.size() == 3);
    }

    /** Closes the buy screen on show, if any, and opens it anew. */
    private void openBuyScreen() {
        if (controller != null) {
            // Takes the old activity through the normal lifecycle order before the fields point at
            // a new one.
            controller.pause().stop().destroy();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("goto", R.id.comprarFragment);
        controller = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
        activity = controller.get();
        fragment = (ComprarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The pack control (R.id.pak1 / pak2) in the row of the week with this title, as laid out now. */
    private View pack(String week, int id) {
        RecyclerView list = fragment.listView;
        // Runs 50 ms of main-looper work so that layout and posted updates reach the rows before
        // they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Searches only the rows that are laid out now; a week with no row on screen gives the
        // AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title_text)).getText().toString().equals(week)) {
                // Returns null when the row has no view with this id, as for week 1's second pack.
                return row.findViewById(id);
            }
        }
        throw new AssertionError("no row " + week);
    }

    private String price(String week, int id) {
        View view = pack(week, id);
        // Any view that is not a Button reads as "bought", and so does null, since instanceof is
        // false for null.
        return view instanceof Button ? ((Button) view).getText().toString() : "bought";
    }

    /** Ids of the crosswords stored on the device (what the list of crosswords shows). */
    private List<Integer> storedCrosswords() {
        CrosswordDao dao = new CrosswordDao(activity).open();
        List<Integer> ids = new ArrayList<>();
        for (Crossword crossword : dao.loadAll()) {
            ids.add(crossword.id);
        }
        // The DAO's helper is closed after each read, so every call opens the database fresh.
        dao.helper.close();
        return ids;
    }

    @Test
    public void listShowsTheWeeksNewestFirstWithTheirPrices() {
        assertEquals("Semana 3", fragment.getAdapter().weeks.get(0).title);
        // A free pack shows "GRATIS" in place of a price.
        assertEquals("GRATIS", price("Semana 3", R.id.pak1));
        assertEquals("0.99€", price("Semana 3", R.id.pak2));
        assertEquals("0.99€", price("Semana 2", R.id.pak1));
        assertEquals("1.99€", price("Semana 2", R.id.pak2));
        assertEquals("GRATIS", price("Semana 1", R.id.pak1));
        assertNull(pack("Semana 1", R.id.pak2));
        assertFalse(fragment.getProgressDialog().isShowing());
    }

    @Test
    public void takingAFreePackDownloadsItsCrosswordsAndMarksItBought() {
        pack("Semana 3", R.id.pak1).performClick();
        TestSupport.waitUntil(() -> price("Semana 3", R.id.pak1).equals("bought"));
        // Checked with containsAll, so other crosswords on the device do not make this fail.
        assertTrue(storedCrosswords().containsAll(Arrays.asList(1008, 1009)));
        assertEquals("0.99€", price("Semana 3", R.id.pak2));
        // Buying one pack must leave the other pack of the same week unbought.
        assertFalse(fragment.getProgressDialog().isShowing());
    }

    @Test
    public void anUnpaidPackDownloadsNothing() throws Exception {
        pack("Semana 2", R.id.pak1).performClick();
        // There is no event to wait for, so settle runs the looper for about a second, giving any
        // wrongly started download time to show.
        TestSupport.settle();
        assertTrue(storedCrosswords().isEmpty());
        assertEquals("0.99€", price("Semana 2", R.id.pak1));
    }

    @Test
    public void aPaidPackIsDownloadedAcknowledgedAndMarkedBought() {
        // The billing stub now reports this SKU as bought, and the returned Purchase lets the test
        // check that it gets acknowledged.
        Purchase purchase = BillingClient.setPurchaseForTest("pack_semana_2_a");
        pack("Semana 2", R.id.pak1).performClick();
        // Waits for the acknowledgment and the bought marker together, since they can arrive in
        // either order.
        TestSupport.waitUntil(() -> purchase.isAcknowledged() && price("Semana 2", R.id.pak1).equals("bought"));
        // Here equality is checked, so exactly these two crosswords must be stored.
        assertEquals(Arrays.asList(1004, 1005), storedCrosswords());
        assertEquals("1.99€", price("Semana 2", R.id.pak2));
        assertFalse(fragment.getProgressDialog().isShowing());
    }

    @Test
    public void recoveringAnEarlierPurchaseSyncsItAndBringsItsCrosswordsBack() {
        // Bought earlier (say, before reinstalling): Play holds it, the server and the device don't.
        BillingClient.setPurchaseForTest("pack_semana_3");
        // Adding the ad-free product checks that the recovery dialog filters out non-pack
        // products.
        BillingClient.setPurchaseForTest("publi_pack");
        // The recovery action is an options-menu item, so it is fired through the shadow and not
        // by a view click.
        shadowOf(activity).clickMenuItem(R.id.action_recuperar);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView purchases = DialogListExtKt.getRecyclerView(dialog);
        // the ad-free product is not a pack to recover
        assertEquals(1, purchases.getAdapter().getItemCount());
        assertEquals("pack_semana_3", ((TextView) purchases.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // The positive button starts the sync of the listed purchases.
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        TestSupport.waitUntil(() -> price("Semana 3", R.id.pak2).equals("bought"));
        // the server lists a pack's crosswords only once it knows the user owns it
        assertTrue(storedCrosswords().containsAll(Arrays.asList(1001, 1002, 1003, 1010, 1011)));
        // Recovering pack_semana_3 marks only that week's second pack; the free first pack is
        // still on offer.
        assertEquals("GRATIS", price("Semana 3", R.id.pak1));
        assertFalse(fragment.getProgressDialog().isShowing());
    }

    @Test
    public void aPackAlreadyOwnedOnPlayShowsAlreadyPurchased() {
        // Bought and delivered, then the device's tables were cleared (as logging out does).
        BillingClient.setPurchaseForTest("pack_semana_2_a");
        pack("Semana 2", R.id.pak1).performClick();
        TestSupport.waitUntil(() -> price("Semana 2", R.id.pak1).equals("bought"));
        DatabaseHelper helper = new DatabaseHelper(activity);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Clears only the device's crosswords, weeks and packs. The purchase stays in the billing
        // stub, and the server's record is left as it was.
        for (String table : new String[] {"crucigramas", "semanas", "paquetes"}) {
            db.delete(table, null, null);
        }
        helper.close();
        openBuyScreen();
        // The new screen must reload the weeks from the server before any row can be found.
        TestSupport.waitUntil(() -> fragment.getAdapter().weeks.size() == 3);

        pack("Semana 2", R.id.pak1).performClick();
        // Exactly one toast is expected; a second toast would leave this wait to time out.
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(activity.getString(R.string.already_purchased), ShadowToast.getTextOfLatestToast());
        assertTrue(storedCrosswords().isEmpty());
        // Nothing was delivered, so the pack is not marked bought and still shows its price.
        assertEquals("0.99€", price("Semana 2", R.id.pak1));
        assertFalse(fragment.getProgressDialog().isShowing());
    }

    @Test
    public void aPurchaseThatCantStartShowsPurchaseError() {
        // Play's billing service went away: the SKU details query answers SERVICE_DISCONNECTED.
        BillingRepository.INSTANCE.playStoreBillingClient.endConnection();
        // The second pack of week 2 is paid, so the click goes to billing, where the disconnected
        // client makes it fail.
        pack("Semana 2", R.id.pak2).performClick();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(activity.getString(R.string.purchase_error), ShadowToast.getTextOfLatestToast());
        assertEquals("1.99€", price("Semana 2", R.id.pak2));
    }

    @Test
    public void offlineTheBuyScreenOffersRetryWhichLoadsTheListOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the active network so it can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network info, the app takes the device to be offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        openBuyScreen();
        // Runs the looper so the snackbar is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Necesitas conexión a internet para continuar", snackbar(R.id.snackbar_text).getText().toString());
        // still offline: the retry shows the message again
        snackbar(R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reintentar", snackbar(R.id.snackbar_action).getText().toString());
        // Retrying while still offline must load no weeks.
        assertTrue(fragment.getAdapter().weeks.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        snackbar(R.id.snackbar_action).performClick();
        TestSupport.waitUntil(() -> fragment.getAdapter().weeks.size() == 3);
        assertEquals("1.99€", price("Semana 2", R.id.pak2));
    }

    /** The view with this id in the snackbar on show. */
    private TextView snackbar(int id) {
        // The snackbar is attached to the window's view tree, not the fragment's, so it is found
        // from the decor view. The assert also requires it to be on screen.
        TextView view = activity.getWindow().getDecorView().findViewById(id);
        assertTrue(view != null && view.isShown());
        return view;
    }
}
