package app.billing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import app.crossword.model.Pack;

import c.b.a.a.v;
import c.b.a.a.x;
import c.b.a.a.y;

import e.a.b0;
import e.a.c1;
import e.a.d0;
import e.a.r0;
import e.a.s;
import e.a.w;
import e.a.w0;

import g.p.q;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class BillingRepository implements c.b.a.a.i_2, c.b.a.a.e_2 {

    public static final class PurchaseUiState {
        public int status = 1;
        public Pack skuDetails;
        public c.b.a.a.h_2 purchase;
    }

    public static volatile BillingRepository instance;

    public static final Companion Companion = new Companion(null);

    public final Application application;

    public final l.c_2 purchaseState$delegate;
    public final l.c_2 purchasesMap$delegate;
    public final l.c_2 billingStatus$delegate;

    public c.b.a.a.c_2 billingClient;

    public BillingRepository(Application application, l.n.c.f_2 marker) {
        this.purchaseState$delegate = c.f.c.q.g_2.a0(PurchaseStateProvider.INSTANCE);
        this.purchasesMap$delegate = c.f.c.q.g_2.a0(PurchaseMapProvider.INSTANCE);
        this.application = application;
        this.billingStatus$delegate = c.f.c.q.g_2.a0(InitialStatusProvider.INSTANCE);
    }

    /**
     * Sets the status of the purchase UI state, creating the state if none exists yet.
     * Status 10 also clears the stored purchase.
     */
    public final void setState(int newState) {
        PurchaseUiState state = (PurchaseUiState) getPurchaseState().d();
        if (state == null) {
            state = new PurchaseUiState();
        }
        state.status = newState;
        if (newState == 10) {
            state.purchase = null;
        }

        q<PurchaseUiState> qState = getPurchaseState();
        qState.i(state);
    }

    public final q<HashMap<c.b.a.a.h_2, c.b.a.a.j_2>> getPurchasesMap() {
        return (q) this.purchasesMap$delegate.getValue();
    }

    /**
     * Handles the result of a purchase flow and publishes the resulting purchase state.
     */
    @Override
    public void a(c.b.a.a.g_2 billingResult, List<c.b.a.a.h_2> purchases) {
        if (billingResult == null) {
            l.n.c.i_2.f("billingResult");
            throw null;
        }

        int responseCode = billingResult.a;
        switch (responseCode) {
            case 0: {
                q<PurchaseUiState> qState = getPurchaseState();
                PurchaseUiState uiState = (PurchaseUiState) getPurchaseState().d();
                if (uiState != null) {
                    uiState.status = 5;
                    uiState.purchase = purchases != null ? (purchases.isEmpty() ? null : purchases.get(0)) : null;
                }
                qState.i(uiState);

                if (purchases != null) {
                    Set<c.b.a.a.h_2> newBatch = l.k.b.e(purchases);
                    // Launch purchase processing in a new coroutine
                    e.a.j_2 job = c.f.c.q.g_2.b(null, 1, null);
                    s dispatcher = d0.b_3;
                    w scope = c.f.c.q.g_2.a(l.l.f_2.a.a_2.d((w0) job, dispatcher));
                    ProcessPurchasesCoroutine block = new ProcessPurchasesCoroutine(this, newBatch, null);
                    l.l.f_2 context = e.a.q.b(scope, l.l.h_2.e);
                    c1 coroutine = new c1(context, true);
                    coroutine.u(coroutine.g.get(r0.d));
                    try {
                        b0.a(c.f.c.q.g_2.R(c.f.c.q.g_2.x(block, coroutine, coroutine)), l.j_2.a);
                    } catch (Throwable t) {
                        coroutine.c(c.f.c.q.g_2.y(t));
                    }
                }
                break;
            }
            case 7: {
                Log.d("BillingRepository", billingResult.b);
                q<PurchaseUiState> qState = getPurchaseState();
                PurchaseUiState uiState = (PurchaseUiState) getPurchaseState().d();
                if (uiState != null) {
                    uiState.status = 101;
                }
                qState.i(uiState);
                break;
            }
            case -1: {
                connectToPlayBillingService();
                break;
            }
            default:
                Log.i("BillingRepository", billingResult.b);
        }
    }

    /**
     * Starts the billing client connection if it is not ready yet and binds to the Play Store
     * billing service. Returns true if a connection attempt was made.
     */
    public final boolean connectToPlayBillingService() {
        Log.d("BillingRepository", "connectToPlayBillingService");
        c.b.a.a.c_2 playStoreBillingClient = this.billingClient;
        if (playStoreBillingClient == null) {
            l.n.c.i_2.g("playStoreBillingClient");
            throw null;
        }

        if (!playStoreBillingClient.a()) {
            c.b.a.a.c_2 client = this.billingClient;
            if (client == null) {
                l.n.c.i_2.g("playStoreBillingClient");
                throw null;
            }
            c.b.a.a.d billingClientImpl = (c.b.a.a.d) client;
            c.b.a.a.g_2 setupResult;
            if (billingClientImpl.a()) {
                c.f.b.b.g.h.b.e("BillingClient", "Service connection is valid. No need to re-initialize.");
                setupResult = v.k;
            } else {
                int clientState = billingClientImpl.a;
                if (clientState == 1) {
                    c.f.b.b.g.h.b.h("BillingClient",
                            "Client is already in the process of connecting to billing service.");
                    setupResult = v.d;
                } else if (clientState == 3) {
                    c.f.b.b.g.h.b.h("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    setupResult = v.l;
                } else {
                    billingClientImpl.a = 1;
                    x broadcastManager = billingClientImpl.d_4;
                    y receiver = broadcastManager.b_3;
                    Context context = broadcastManager.a;
                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    if (!receiver.b_3) {
                        context.registerReceiver(receiver.c_4.b_3, filter);
                        receiver.b_3 = true;
                    }
                    c.f.b.b.g.h.b.e("BillingClient", "Starting in-app billing setup.");
                    billingClientImpl.g = billingClientImpl.new a(this, null);
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    List<ResolveInfo> services = billingClientImpl.e.getPackageManager().queryIntentServices(intent, 0);
                    if (services != null && !services.isEmpty()) {
                        ServiceInfo serviceInfo = services.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String name = serviceInfo.name;
                            String message;
                            if ("com.android.vending".equals(packageName) && name != null) {
                                ComponentName component = new ComponentName(packageName, name);
                                Intent bindIntent = new Intent(intent);
                                bindIntent.setComponent(component);
                                bindIntent.putExtra("playBillingLibraryVersion", billingClientImpl.b_3);
                                if (billingClientImpl.e.bindService(bindIntent, billingClientImpl.g, 1)) {
                                    c.f.b.b.g.h.b.e("BillingClient", "Service was bonded successfully.");
                                    return true;
                                }
                                message = "Connection to Billing service is blocked.";
                            } else {
                                message = "The device doesn't have valid Play Store.";
                            }
                            c.f.b.b.g.h.b.h("BillingClient", message);
                        }
                    }
                    billingClientImpl.a = 0;
                    c.f.b.b.g.h.b.e("BillingClient", "Billing service unavailable on device.");
                    setupResult = v.c_4;
                }
            }
            b(setupResult);
            return true;
        }
        return false;
    }

    /**
     * The callback method for connecting to play-billing server. Publishes the response code
     * of the connection result.
     */
    @Override
    public void b(c.b.a.a.g_2 billingResult) {
        if (billingResult == null) {
            l.n.c.i_2.f("billingResult");
            throw null;
        }
        ((q) this.billingStatus$delegate.getValue()).i(billingResult.a);
        if (billingResult.a == 0) {
            Log.d("BillingRepository", "onBillingSetupFinished successfully");
        } else {
            Log.d("BillingRepository", billingResult.b);
        }
    }

    /**
     * Reconnects whenever the billing service disconnects.
     */
    @Override
    public void c() {
        Log.d("BillingRepository", "onBillingServiceDisconnected");
        connectToPlayBillingService();
    }

    public final q<PurchaseUiState> getPurchaseState() {
        return (q) this.purchaseState$delegate.getValue();
    }

    public static final class Companion {
        public Companion(l.n.c.f_2 marker) {
        }
    }
}
