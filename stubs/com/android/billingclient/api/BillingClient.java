// Stand-in for Google Play Billing 3.x's com.android.billingclient.api.BillingClient (Google Play's
// billing service can't be had here). Only what the app calls: newBuilder/Builder, startConnection,
// endConnection, isReady, querySkuDetailsAsync, launchBillingFlow, queryPurchases,
// acknowledgePurchase. Listeners are called on the main thread, as Play Billing does.
//
// Its store is in memory and shared by every client of the process, like the device's Play
// account. It answers unpaid: a launched billing flow ends USER_CANCELED with no purchase, unless a
// test has called setPurchaseForTest(sku) beforehand. Then:
// - the next billing flow for that SKU ends OK and delivers that purchase; a later flow for it ends
//   ITEM_ALREADY_OWNED;
// - queryPurchases returns every purchase set that way; acknowledgePurchase marks it acknowledged
//   (Purchase.isAcknowledged()).
// clearPurchasesForTest() empties the store. querySkuDetailsAsync gives details for every SKU
// asked for.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BillingClient {

    /**
     * Only INAPP is defined here; the library's SkuType also has SUBS.
     */
    public @interface SkuType {
        String INAPP = "inapp";
    }

    /**
     * Only the codes returned here are defined; the library defines more, such as
     * BILLING_UNAVAILABLE and ERROR.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** The store: purchases by SKU, and the SKUs whose purchase a billing flow already delivered. */
    private static final Map<String, Purchase> PURCHASES = new LinkedHashMap<>();
    private static final Set<String> DELIVERED = new HashSet<>();
    private static int orderCount;

    /** The Play account holds a purchase of this SKU; its next billing flow ends OK with it. */
    public static synchronized Purchase setPurchaseForTest(String sku) {
        orderCount++;
        Purchase purchase = new Purchase(sku, "GPA.0000-0000-0000-" + orderCount,
                UUID.randomUUID().toString(), System.currentTimeMillis());
        PURCHASES.put(sku, purchase);
        DELIVERED.remove(sku);
        return purchase;
    }

    public static synchronized void clearPurchasesForTest() {
        PURCHASES.clear();
        DELIVERED.clear();
    }

    private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2, CLOSED = 3;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int state = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private boolean pendingPurchasesEnabled;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return state == CONNECTED;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        if (state == CONNECTED) {
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            return;
        }
        if (state == CONNECTING) {
            stateListener.onBillingSetupFinished(result(BillingResponseCode.DEVELOPER_ERROR,
                    "Client is already in the process of connecting to billing service."));
            return;
        }
        if (state == CLOSED) {
            stateListener.onBillingSetupFinished(result(BillingResponseCode.SERVICE_DISCONNECTED,
                    "Client was already closed and can't be reused. Please create another instance."));
            return;
        }
        // Here the connection always succeeds after one post to the main looper, and no Play
        // service is bound. onBillingServiceDisconnected is never called, unlike the library,
        // which calls it when the service connection drops.
        state = CONNECTING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != CONNECTING) {
                    return;
                }
                state = CONNECTED;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        state = CLOSED;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        if (!isReady()) {
            detailsListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED,
                    "Service disconnected."), null);
            return;
        }
        // One SkuDetails is made for each SKU asked for, whatever the type. The library returns
        // details only for products set up in the Play Console.
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        }
        // The activity is ignored and no purchase screen is shown, unlike the library. The outcome
        // comes from the in-memory store.
        final String sku = params.skuDetails.getSku();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase;
                boolean alreadyOwned;
                synchronized (BillingClient.class) {
                    purchase = PURCHASES.get(sku);
                    alreadyOwned = !DELIVERED.add(sku);
                }
                if (purchase == null) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED,
                            "User canceled the purchase of " + sku + "."), null);
                } else if (alreadyOwned) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED,
                            "Item already owned: " + sku + "."), null);
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""),
                            Collections.singletonList(purchase));
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED,
                    "Service disconnected."), null);
        }
        // skuType is ignored and every stored purchase is returned; the library returns only
        // purchases of the asked type.
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""),
                    new ArrayList<>(PURCHASES.values()));
        }
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener ackListener) {
        if (!isReady()) {
            ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.SERVICE_DISCONNECTED,
                    "Service disconnected."));
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Purchase owned = null;
                synchronized (BillingClient.class) {
                    for (Purchase purchase : PURCHASES.values()) {
                        if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                            owned = purchase;
                        }
                    }
                }
                if (owned == null) {
                    ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED,
                            "No purchase with this token."));
                    return;
                }
                // The purchase is marked acknowledged in memory only; the library sends the
                // acknowledgement to Google Play.
                owned.acknowledged = true;
                ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
            }
        });
    }
}
