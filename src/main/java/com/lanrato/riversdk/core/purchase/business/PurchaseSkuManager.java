package com.lanrato.riversdk.core.purchase.business;

import android.content.Context;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks store products up: each found product id maps to the store's JSON for it.
 */
public class PurchaseSkuManager {
    private static final PurchaseSkuManager INSTANCE = new PurchaseSkuManager();

    public static PurchaseSkuManager getInstance() {
        return INSTANCE;
    }

    public void querySkuDetails(final Context context, PlatformInfo.Platform platform, final int skuType,
                                final List<String> productIds, final PurchaseCallback<JSONObject> callback) {
        final PurchaseHandler handler = platform == PlatformInfo.Platform.GOOGLEPLAY ? PurchaseBusiness.getPurchaseHandler(context) : null;
        if (handler == null) {
            callback.onFailure(0, "store " + platform + " is not supported");
            return;
        }
        final PurchaseCallback<List<PurchaseProductDetails>> detailsCallback = new PurchaseCallback<List<PurchaseProductDetails>>() {
            @Override
            public void onSuccess(List<PurchaseProductDetails> details) {
                JSONObject products = new JSONObject();
                try {
                    for (PurchaseProductDetails product : details) {
                        products.put(product.getProductId(), product.getJsonData());
                    }
                } catch (JSONException e) {
                    callback.onFailure(0, e.getMessage());
                    return;
                }
                callback.onSuccess(products);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> extra) {
                callback.onError(code, msg, extra);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
        handler.initBilling(context, PlatformInfo.platforms.get(platform), new PurchaseCallback<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                handler.queryProductsByType(context, skuType, productIds, detailsCallback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> extra) {
                callback.onError(code, msg, extra);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }
}
