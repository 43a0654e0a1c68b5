/*
 * An abstract billing adapter: each store supplies one subclass, and the IServices router hands it
 * out. Results come back only through PurchaseCallback, typed per call: connection and init steps
 * give an Integer, purchases give StorePurchaseData, and queries give product details. The
 * purchase actions reach consumePurchase and consumePurchases through a chain's handler.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.router.template.IServices;

import java.util.List;
import java.util.Map;

/**
 * A store's billing adapter, handed out by the router under its path.
 */
public abstract class PurchaseHandler implements IServices {

    public abstract String getName();

    public abstract void initBilling(Context context, PlatformInfo.PlatformConfig config, PurchaseCallback<Integer> callback);

    public abstract void buyProduct(Activity activity, OrderInfo order, PurchaseCallback<StorePurchaseData> callback);

    public abstract void startPurchase(Activity activity, OrderInfo orderInfo, PurchaseCallback<StorePurchaseData> callback);

    public abstract void queryProducts(Context context, List<String> productIds, PurchaseCallback<List<PurchaseProductDetails>> callback);

    public abstract void queryProductsByType(Context context, int type, List<String> productIds, PurchaseCallback<List<PurchaseProductDetails>> callback);

    public abstract void queryProductDetails(Context context, String productId, PurchaseCallback<PurchaseProductDetails> callback);

    public abstract void fetchProductDetails(Context context, String productId, PurchaseCallback<PurchaseProductDetails> callback);

    public abstract void queryPurchases(Context context, String itemType, PurchaseCallback<List<StorePurchaseData>> callback);

    /**
     * The result map must hold "CONSUME_SUCCESS_LIST", a list of StorePurchaseData, because
     * ConsumeListAction reads and iterates over it.
     */
    public abstract void consumePurchases(Context context, List<StorePurchaseData> purchases, PurchaseCallback<Map<String, Object>> callback);

    /**
     * ConsumeAction sets consume status 1 on the object passed to onSuccess and stores that
     * object.
     */
    public abstract void consumePurchase(Context context, StorePurchaseData purchaseData, PurchaseCallback<StorePurchaseData> callback);

    public abstract void connectBillingClient(Context context, PurchaseCallback<Integer> callback);

    public abstract void release(Context context);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
