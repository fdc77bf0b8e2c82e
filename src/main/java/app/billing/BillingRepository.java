/*
 * Keeps the Play Billing purchase flow state in three lazily created LiveData holders: the
 * purchase UI state, a map from purchases to their SKU details, and the billing connection status.
 * As the client's purchase and connection listener, it turns purchase results into status codes on
 * one shared PurchaseUiState. It hands successful batches to ProcessPurchasesCoroutine on the IO
 * dispatcher and reconnects after a disconnect. The constructor leaves playStoreBillingClient
 * unset, so it must be assigned before connectToPlayBillingService or either reconnect path runs.
 */
package app.billing;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.crossword.model.Pack;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class BillingRepository implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * One mutable object is shared: callbacks change its fields in place and set it again on the
     * LiveData so observers are notified; status starts at 1.
     */
    public static final class PurchaseUiState {
        public int status = 1;
        public Pack skuDetails;
        public Purchase purchase;
    }

    /**
     * Volatile, so a value written by one thread is seen by readers on others.
     */
    public static volatile BillingRepository INSTANCE;

    public static final Companion Companion = new Companion(null);

    public final Application application;

    /**
     * Kotlin lazy with only an initializer is synchronized, so each LiveData is built once, on
     * first access, even if threads race.
     */
    public final Lazy purchaseStateSource;
    public final Lazy purchasesMapSource;
    public final Lazy billingStatusSource;

    /**
     * Null until assigned; connectToPlayBillingService throws an uninitialized-property exception
     * while it is null.
     */
    public BillingClient playStoreBillingClient;

    public BillingRepository(Application application, DefaultConstructorMarker marker) {
        this.purchaseStateSource = LazyKt.lazy(PurchaseStateProvider.INSTANCE);
        this.purchasesMapSource = LazyKt.lazy(PurchaseMapProvider.INSTANCE);
        this.application = application;
        this.billingStatusSource = LazyKt.lazy(InitialStatusProvider.INSTANCE);
    }

    /**
     * Sets the status of the purchase UI state, creating the state if none exists yet.
     * Status 10 also clears the stored purchase.
     */
    public final void setState(int newState) {
        PurchaseUiState state = getPurchaseState().getValue();
        if (state == null) {
            state = new PurchaseUiState();
        }
        state.status = newState;
        if (newState == 10) {
            state.purchase = null;
        }

        // Setting the same object again is what notifies observers; setValue must run on the main
        // thread.
        MutableLiveData<PurchaseUiState> purchaseState = getPurchaseState();
        purchaseState.setValue(state);
    }

    /**
     * The first call builds the holder with no value, which stays null until PurchaseQueryCallback
     * sets a map.
     */
    public final MutableLiveData<HashMap<Purchase, SkuDetails>> getPurchasesMap() {
        return (MutableLiveData) this.purchasesMapSource.getValue();
    }

    /**
     * Handles the result of a purchase flow and publishes the resulting purchase state.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            Intrinsics.checkParameterIsNotNull(billingResult, "billingResult");
            throw null;
        }

        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK: {
                MutableLiveData<PurchaseUiState> purchaseState = getPurchaseState();
                PurchaseUiState uiState = getPurchaseState().getValue();
                // If no state exists yet, null is published and nothing is created, unlike
                // setState.
                if (uiState != null) {
                    uiState.status = 5;
                    // Only the first purchase is kept in the UI state: for a list of two, the
                    // second is dropped here, but both go to processing below.
                    uiState.purchase = purchases != null ? (purchases.isEmpty() ? null : purchases.get(0)) : null;
                }
                purchaseState.setValue(uiState);

                if (purchases != null) {
                    // The set drops purchases that compare equal before processing.
                    Set<Purchase> newBatch = CollectionsKt.toSet(purchases);
                    // Launch purchase processing in a new coroutine
                    CompletableJob job = JobKt.Job(null);
                    CoroutineDispatcher dispatcher = Dispatchers.getIO();
                    // The new job and scope are not stored, so nothing here cancels the coroutine;
                    // it runs on the IO dispatcher, which is why it posts its result.
                    CoroutineScope scope = CoroutineScopeKt.CoroutineScope(CoroutineContext.Element.DefaultImpls.plus(job, dispatcher));
                    ProcessPurchasesCoroutine block = new ProcessPurchasesCoroutine(this, newBatch, null);
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
                }
                break;
            }
            // Status 101 is written when the item is already owned; the purchase field keeps its
            // earlier value.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                Log.d("BillingRepository", billingResult.getDebugMessage());
                MutableLiveData<PurchaseUiState> purchaseState = getPurchaseState();
                PurchaseUiState uiState = getPurchaseState().getValue();
                if (uiState != null) {
                    uiState.status = 101;
                }
                purchaseState.setValue(uiState);
                break;
            }
            // A lost service connection triggers a new connection attempt instead of a state
            // change.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: {
                connectToPlayBillingService();
                break;
            }
            // All other codes, such as a user cancellation, are only logged and leave the UI state
            // unchanged.
            default:
                Log.i("BillingRepository", billingResult.getDebugMessage());
        }
    }

    /**
     * Starts the billing client connection if it is not ready yet and binds to the Play Store
     * billing service. Returns true if a connection attempt was made.
     */
    public final boolean connectToPlayBillingService() {
        Log.d("BillingRepository", "connectToPlayBillingService");
        BillingClient playStoreBillingClient = this.playStoreBillingClient;
        if (playStoreBillingClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("playStoreBillingClient");
            throw null;
        }

        // When the client is already ready, nothing is started and false is returned; otherwise
        // the result arrives later in onBillingSetupFinished or onBillingServiceDisconnected.
        if (!playStoreBillingClient.isReady()) {
            playStoreBillingClient.startConnection(this);
            return true;
        }
        return false;
    }

    /**
     * The callback method for connecting to play-billing server. Publishes the response code
     * of the connection result.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult == null) {
            Intrinsics.checkParameterIsNotNull(billingResult, "billingResult");
            throw null;
        }
        ((MutableLiveData) this.billingStatusSource.getValue()).setValue(billingResult.getResponseCode());
        // Only the log depends on success; the status LiveData gets the raw response code,
        // replacing its initial -1.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("BillingRepository", "onBillingSetupFinished successfully");
        } else {
            Log.d("BillingRepository", billingResult.getDebugMessage());
        }
    }

    /**
     * Reconnects whenever the billing service disconnects.
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.d("BillingRepository", "onBillingServiceDisconnected");
        // The client is not ready after a disconnect, so this call starts a new connection, which
        // may disconnect and land here again.
        connectToPlayBillingService();
    }

    /**
     * Its value stays null until setState creates a PurchaseUiState; the other callbacks only
     * change an existing one.
     */
    public final MutableLiveData<PurchaseUiState> getPurchaseState() {
        return (MutableLiveData) this.purchaseStateSource.getValue();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
