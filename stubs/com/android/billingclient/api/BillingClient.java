/* Stand-in for Google Play Billing 3.0 (com.android.billingclient:billing), which is not served here: only the members the app calls. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A store with no products and nothing paid: a purchase answers "user canceled" unless a test
 * first calls setNextPurchasePaid, and products exist only as a test adds them. Purchases stay
 * owned until consumed; the state is shared by every client of the process.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static PrivateKey nextPurchaseSigner;
    private static boolean nextPurchasePaid;
    private static int purchaseCount;

    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test call: the store sells this product. */
    public static synchronized void addProduct(String sku, String type, long priceMicros, String currency) {
        try {
            JSONObject json = new JSONObject().put("productId", sku).put("type", type).put("title", sku).put("description", sku)
                    .put("price", (priceMicros / 1000000.0) + " " + currency).put("price_amount_micros", priceMicros)
                    .put("price_currency_code", currency);
            products.put(sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test call: the next purchase is paid, and the store signs it with this key (none: unsigned). */
    public static synchronized void setNextPurchasePaid(PrivateKey signer) {
        nextPurchasePaid = true;
        nextPurchaseSigner = signer;
    }

    /** Test call: forgets products, owned purchases and a pending payment. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        nextPurchasePaid = false;
        nextPurchaseSigner = null;
    }

    /** The purchases owned and not yet consumed. */
    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(owned.values());
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK at once, on the caller's thread, whereas the library binds to the Play
        // service and calls back later.
        ready = true;
        stateListener.onBillingSetupFinished(result(0, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        // Every feature answers OK, whereas the library answers FEATURE_NOT_SUPPORTED for features
        // the device lacks.
        return result(0, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned.values()) {
                // Every owned purchase is listed under INAPP and none under SUBS, even for a
                // product added as SUBS.
                if (SkuType.INAPP.equals(skuType)) {
                    list.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(result(0, ""), list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                SkuDetails details = products.get(sku);
                if (details != null && details.getType().equals(params.getSkuType())) {
                    found.add(details);
                }
            }
        }
        responseListener.onSkuDetailsResponse(result(0, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails() == null ? null : params.getSkuDetails().getSku();
        Purchase purchase = null;
        int code;
        synchronized (BillingClient.class) {
            if (sku == null || !products.containsKey(sku)) {
                code = 4;
            } else if (ownsSku(sku)) {
                code = 7;
            } else if (!nextPurchasePaid) {
                code = 1;
            } else {
                purchase = newPurchase(sku, params);
                owned.put(purchase.getPurchaseToken(), purchase);
                nextPurchasePaid = false;
                code = 0;
            }
        }
        List<Purchase> purchases = new ArrayList<>();
        if (purchase != null) {
            purchases.add(purchase);
        }
        // The outcome reaches the listener before this returns, and the returned result is always
        // OK, whereas the library reports the purchase later, once its purchase screen closes.
        listener.onPurchasesUpdated(result(code, ""), code == 0 ? purchases : null);
        return result(0, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean consumed;
        synchronized (BillingClient.class) {
            consumed = owned.remove(params.getPurchaseToken()) != null;
        }
        consumeListener.onConsumeResponse(result(consumed ? 0 : 8, ""), params.getPurchaseToken());
    }

    private static boolean ownsSku(String sku) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private Purchase newPurchase(String sku, BillingFlowParams params) {
        purchaseCount++;
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA." + purchaseCount + "-" + System.currentTimeMillis())
                    .put("packageName", packageName).put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 1).put("purchaseToken", "token-" + purchaseCount + "-" + System.nanoTime())
                    .put("obfuscatedAccountId", params.getObfuscatedAccountId())
                    .put("obfuscatedProfileId", params.getObfuscatedProfileId());
            String data = json.toString();
            return new Purchase(data, sign(data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String data) {
        if (nextPurchaseSigner == null) {
            // An unsigned purchase gets an empty signature, which Google Play does not send.
            return "";
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(nextPurchaseSigner);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            // Does nothing, yet the library's build() throws unless this was called; build() here
            // also accepts a missing listener, which the library rejects.
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
