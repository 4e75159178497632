// Stand-in for Google Play Billing's BillingClient (not served here): connects and lists the asked products without prices, but answers unpaid: no purchases, flows unavailable, unless a test sets purchases.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int FEATURE_NOT_SUPPORTED = -2;

    /** Purchases a test has set; empty outside tests. */
    private static List<Purchase> testPurchases = Collections.emptyList();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: from now on queryPurchasesAsync lists these purchases and
     * launchBillingFlow succeeds and reports them to the PurchasesUpdatedListener. Null or an
     * empty list restores the unpaid answers.
     */
    public static void setTestPurchases(List<Purchase> purchases) {
        testPurchases = purchases == null ? Collections.<Purchase>emptyList() : new ArrayList<>(purchases);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /** Setup always succeeds; the listener hears it on the main thread. */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** Lists the products asked for by id and type; a one-time product or a subscription has an offer with no price. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            try {
                JSONObject json = new JSONObject().put("productId", product.getProductId())
                        .put("type", product.getProductType());
                if (ProductType.INAPP.equals(product.getProductType())) {
                    json.put("oneTimePurchaseOfferDetails", new JSONObject());
                } else {
                    json.put("subscriptionOfferDetails", new JSONArray().put(new JSONObject()));
                }
                details.add(new ProductDetails(json.toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(new BillingResult(OK, ""), details);
            }
        });
    }

    /** Nothing was bought: an OK answer with no purchases, or the purchases a test has set. */
    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases = new ArrayList<>(testPurchases);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(new BillingResult(OK, ""), purchases);
            }
        });
    }

    /** No Play account here, so the store's config is not available. */
    public void getBillingConfigAsync(GetBillingConfigParams params, final BillingConfigResponseListener responseListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onBillingConfigResponse(new BillingResult(FEATURE_NOT_SUPPORTED, "Billing config is not available"), null);
            }
        });
    }

    /**
     * Billing is unavailable, so no purchase can be made. Only after a test has set purchases
     * does the flow succeed, reporting them to the PurchasesUpdatedListener on the main thread.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (testPurchases.isEmpty()) {
            return new BillingResult(BILLING_UNAVAILABLE, "Billing is not available");
        }
        final List<Purchase> purchases = new ArrayList<>(testPurchases);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(new BillingResult(OK, ""), purchases);
                }
            });
        }
        return new BillingResult(OK, "");
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /** The user is never offered an alternative billing system here, so the listener is not called. */
        public Builder enableUserChoiceBilling(UserChoiceBillingListener userChoiceBillingListener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
