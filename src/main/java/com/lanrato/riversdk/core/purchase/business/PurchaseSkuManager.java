/*
 * Looks up store product details for a list of ids and hands them back as one JSON object.
 * querySkuDetails first picks a purchase handler, which exists only for Google Play, then starts
 * billing and, once billing reports success, queries the products. Refusals, errors and cancels
 * from either step reach the caller's callback unchanged through ForwardingPurchaseCallback.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.content.Context;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.callback.ForwardingPurchaseCallback;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks store products up: each found product id maps to the store's JSON for it.
 */
public class PurchaseSkuManager {
    /**
     * Created eagerly; the class has no fields, so every caller gets the same stateless object.
     */
    private static final PurchaseSkuManager INSTANCE = new PurchaseSkuManager();

    public static PurchaseSkuManager getInstance() {
        return INSTANCE;
    }

    public void querySkuDetails(final Context context, PlatformInfo.Platform platform, final int skuType,
                                final List<String> productIds, final PurchaseCallback<JSONObject> callback) {
        // Any other platform, or a Google Play handler that PurchaseBusiness cannot supply, ends
        // in onFailure with code 0 before any store call.
        final PurchaseHandler handler = platform == PlatformInfo.Platform.GOOGLEPLAY ? PurchaseBusiness.getPurchaseHandler(context) : null;
        if (handler == null) {
            callback.onFailure(0, "store " + platform + " is not supported");
            return;
        }
        // Built before billing starts but used only by the query step; it answers the caller's
        // callback itself.
        final PurchaseCallback<List<PurchaseProductDetails>> detailsCallback = new ForwardingPurchaseCallback<List<PurchaseProductDetails>, JSONObject>(callback) {
            @Override
            public void onSuccess(List<PurchaseProductDetails> details) {
                JSONObject products = new JSONObject();
                try {
                    for (PurchaseProductDetails product : details) {
                        // The value is the store's JSON as a string, not parsed; a repeated id
                        // keeps the last one, Android's put drops the key when jsonData is null,
                        // and a null id throws JSONException.
                        products.put(product.getProductId(), product.getJsonData());
                    }
                } catch (JSONException e) {
                    // Reported as a failure with code 0 and the exception's message, so onSuccess
                    // is not called.
                    callback.onFailure(0, e.getMessage());
                    return;
                }
                // An empty details list still succeeds, with an empty object.
                callback.onSuccess(products);
            }
        };
        handler.initBilling(context, PlatformInfo.platforms.get(platform), new ForwardingPurchaseCallback<Integer, JSONObject>(callback) {
            @Override
            public void onSuccess(Integer code) {
                // The query runs only after billing init succeeded.
                handler.queryProductsByType(context, skuType, productIds, detailsCallback);
            }
        });
    }
}
