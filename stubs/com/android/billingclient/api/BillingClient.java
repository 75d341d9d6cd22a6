/*
 * Stand-in for Google Play Billing's client (the Play store and its billing service are not
 * available here). The store knows only the products a test adds; a purchase flow ends as the user
 * cancelling it unless a test has asked for the next one to be paid; paid, unconsumed purchases
 * are what purchase queries list and consume removes. Answers come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    // The store's side: the catalogue, the user's paid and unconsumed purchases, what comes next.
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<BillingClient> clients = new ArrayList<>();
    private static boolean payNext = false;
    private static int nextSetupCode = BillingResponseCode.OK;
    private static int tokenCount = 0;

    /** A test puts a product on sale. */
    public static synchronized void addProduct(String sku, String title, long priceAmountMicros, String currencyCode) {
        catalogue.put(sku, new SkuDetails(sku, title, priceAmountMicros, currencyCode));
    }

    /** A test has the user pay in the next purchase flow instead of cancelling it. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** A test drops every connection; the next set-up answers this code, later ones connect. */
    public static synchronized void failNextConnection(int responseCode) {
        // Sets ready to false without calling onBillingServiceDisconnected; the library calls it
        // when its service connection drops.
        for (BillingClient client : clients) {
            client.ready = false;
        }
        nextSetupCode = responseCode;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without checks, unlike the library, whose build throws IllegalArgumentException
         * when no listener is set or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            BillingClient client = new BillingClient(listener);
            synchronized (BillingClient.class) {
                clients.add(client);
            }
            return client;
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        final int code;
        synchronized (BillingClient.class) {
            code = nextSetupCode;
            nextSetupCode = BillingResponseCode.OK;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = code == BillingResponseCode.OK;
                listener.onSetupFinished(new BillingResult(code));
            }
        });
    }

    /**
     * Answers even when not ready; the library answers SERVICE_DISCONNECTED then, as it also does
     * for the purchase query and consume below.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        final int code = params.skus.isEmpty() ? BillingResponseCode.DEVELOPER_ERROR : BillingResponseCode.OK;
        synchronized (BillingClient.class) {
            for (String sku : params.skus) {
                if (catalogue.containsKey(sku)) {
                    found.add(catalogue.get(sku));
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(code), code == BillingResponseCode.OK ? found : null);
            }
        });
    }

    /**
     * Ignores activity and the account id and shows nothing, unlike the library, which opens
     * Google Play's purchase screen; here the outcome is decided at once and posted to the
     * listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String sku = params.skuDetails.getSku();
        int code = BillingResponseCode.USER_CANCELED;
        List<Purchase> bought = null;
        synchronized (BillingClient.class) {
            if (findOwned(sku) != null) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            } else if (payNext) {
                payNext = false;
                Purchase purchase = new Purchase(sku, "token-" + (++tokenCount));
                owned.add(purchase);
                bought = Collections.singletonList(purchase);
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult result = new BillingResult(code);
        final List<Purchase> purchases = bought;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            // Subscriptions always come back empty here, as this store sells only one-off
            // products.
            if (SkuType.INAPP.equals(skuType)) {
                list.addAll(owned);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        boolean consumed = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    consumed = owned.remove(purchase);
                    break;
                }
            }
        }
        final int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
            }
        });
    }

    private static Purchase findOwned(String sku) {
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }
}
