/*
 * Adapts a shared BillingManager to the SDK's PurchaseHandler contract. Each public method
 * forwards to the manager and wraps the caller's callback in an anonymous PurchaseCallback.
 * Cancel, error and failure pass straight through, while success values are converted from Play
 * Billing types (SkuDetails, Purchase, BillingError) into the SDK models PurchaseProductDetails,
 * StorePurchaseData and PurchaseResult. Purchases and product details go back into Billing objects
 * by rebuilding them from the original JSON (plus the signature for purchases) saved in the SDK
 * models. release destroys the manager but keeps the reference, so later calls reuse that same
 * instance.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.core.model.PlatformInfo.PlatformConfig;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.functions.googleplay.billing.BillingError;
import com.lanrato.riversdk.functions.googleplay.billing.BillingManager;
import com.lanrato.riversdk.router.annotation.RiverRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Google支付处理类
 *
 */
@RiverRoute(path = "/googleplay/purchasev9")
public class GooglePlayPurchaseHandlerV9 extends PurchaseHandler {
    private static final String TAG = "GooglePlayPurchaseHandlerV9";

    /**
     * Created with the handler; getBillingClient creates a new one only if this field is null.
     */
    private BillingManager billingClient = new BillingManager();

    private BillingManager getBillingClient() {
        if (billingClient == null) {
            billingClient = new BillingManager();
        }
        return billingClient;
    }


    @Override
    public String getName() {
        return "GooglePlayPurchase3.0.0";
    }

    @Override
    public void init(Context applicationContext) {

    }

    /**
     *
     * @param activity activity
     * @param config 渠道配置
     * @param callback 回调
     */
    @Override
    public void initBilling(final Context activity, PlatformConfig config,
                            final PurchaseCallback<Integer> callback) {

        LogHelper.i(TAG, "PlatformConfig : " + StringUtils.toJson(config));
        // With a null config nothing is initialized and the callback is never called.
        if (config != null) {
            String publicKey = config.getApiKey();
            // The config's API key is handed to the manager as the public key.
            getBillingClient().initialize(activity, publicKey, callback);
        }
    }

    @Override
    public void buyProduct(Activity activity, OrderInfo order, PurchaseCallback<StorePurchaseData> callback) {
        startPurchase(activity, order, callback);
    }


    @Override
    public void queryProducts(Context context, List<String> productIds,
                              final PurchaseCallback<List<PurchaseProductDetails>> callback) {
        // Type 1 is not 2, so this queries in-app products, never subscriptions.
        queryProductsByType(context, 1, productIds, callback);
    }

    /**
     * 查询单个商品信息，找不到时返回空的商品详情
     */
    @Override
    public void queryProductDetails(Context context, final String productId,
                                    final PurchaseCallback<PurchaseProductDetails> callback) {
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);
        // Goes through queryInAppSkuDetails, whereas fetchProductDetails reaches the same product
        // type through querySkuDetailsByType with INAPP.
        getBillingClient().queryInAppSkuDetails(context, productIds, new PurchaseCallback<List<SkuDetails>>() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> params) {
                callback.onError(errorCode, msg, params);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(List<SkuDetails> details) {
                // The first SkuDetails whose sku equals the requested id wins; for example, asking
                // for "gem_10" when the response holds only "gem_50" matches nothing.
                SkuDetails matched = null;
                for (SkuDetails skuDetails : details) {
                    if (productId.equals(skuDetails.getSku())) {
                        matched = skuDetails;
                        break;
                    }
                }
                if (matched != null) {
                    callback.onSuccess(toPurchaseProductDetails(matched));
                } else {
                    // No match still counts as success, with a details object holding only the
                    // platform, so callers must check the product id themselves.
                    callback.onSuccess(new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY));
                }
            }
        });
    }

    /**
     * 通过另一个查询接口查询单个商品信息，找不到时返回空的商品详情
     */
    @Override
    public void fetchProductDetails(Context context, final String productId,
                                    final PurchaseCallback<PurchaseProductDetails> callback) {
        this.billingClient = getBillingClient();
        if (billingClient != null) {
            List<String> productIds = new ArrayList<>();
            productIds.add(productId);
            // The result is matched the same way as in queryProductDetails: exact sku equality,
            // with an empty details object when nothing matches.
            billingClient.querySkuDetailsByType(context, BillingClient.SkuType.INAPP, productIds, new PurchaseCallback<List<SkuDetails>>() {
                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(int errorCode, String msg, Map<String, Object> params) {
                    callback.onError(errorCode, msg, params);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    callback.onFailure(errorCode, errorMsg);
                }

                @Override
                public void onSuccess(List<SkuDetails> details) {
                    SkuDetails matched = null;
                    for (SkuDetails skuDetails : details) {
                        if (productId.equals(skuDetails.getSku())) {
                            matched = skuDetails;
                            break;
                        }
                    }
                    if (matched != null) {
                        callback.onSuccess(toPurchaseProductDetails(matched));
                    } else {
                        callback.onSuccess(new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY));
                    }
                }
            });
        }
    }



    @Override
    public void queryPurchases(final Context context, final String itemType,final PurchaseCallback<List<StorePurchaseData>> callback) {
        getBillingClient().queryInAppPurchases(context, new PurchaseCallback<List<Purchase>>() {
            @Override
            public void onSuccess(List<Purchase> purchaseList) {
                List<StorePurchaseData> storePurchases = new ArrayList<StorePurchaseData>();
                // A null or empty purchase list yields an empty list through onSuccess, not a
                // failure.
                if (purchaseList != null && purchaseList.size() > 0) {
                    for (Purchase purchase : purchaseList) {
                        LogHelper.e(TAG, "queryPurchases :" + purchase.toString());
                        // Each Purchase is logged and then converted field by field; the original
                        // JSON and signature are kept so it can be rebuilt for consumption later.
                        StorePurchaseData storePurchaseData = toStorePurchaseData(purchase);
                        storePurchases.add(storePurchaseData);
                    }
                }
                callback.onSuccess(storePurchases);
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }
            @Override
            public void onCancel() {
                callback.onCancel();
            }
            @Override
            public void onError(int errorCode, String msg, Map<String, Object> params) {
                callback.onError(errorCode, msg, params);
            }
        });

    }

    @Override
    public void startPurchase(Activity activity, OrderInfo orderInfo, final PurchaseCallback<StorePurchaseData> callback) {
        /**产品详情**/
        PurchaseProductDetails productDetails = orderInfo.getProductDetails();
        // The SkuDetails is rebuilt from the JSON stored in the order's product details; it is
        // null if the order has no details or the JSON does not parse, and it is still passed to
        // the manager as is.
        SkuDetails pd = toBillingProductDetails(productDetails);
        String type = orderInfo.getType();
        String extra =  orderInfo.getExtra();
        // The order type and extra are passed to the manager unchanged.
        getBillingClient().launchPurchaseFlow(activity, pd, type, extra,new PurchaseCallback<Purchase>() {
            @Override
            public void onSuccess(Purchase purchase) {
                callback.onSuccess(toStorePurchaseData(purchase));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode,errorMsg);
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> params) {
                callback.onError(errorCode,msg,params);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

        });
    }

    /**
     * 消耗多个商品
     *
     * @param context
     * @param consumablePurchases
     * @param callback
     */
    @Override
    public void consumePurchases(Context context, List<StorePurchaseData> consumablePurchases,
                                 PurchaseCallback<Map<String, Object>> callback) {
        // Each StorePurchaseData is turned back into a Purchase; any that cannot be rebuilt appear
        // as null in the list given to the manager.
        getBillingClient().consumePurchases(context, toBillingPurchaseList(consumablePurchases),new PurchaseCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> resultMap) {
                // The manager's raw map is reshaped into SDK types before the caller sees it.
                buildConsumeResult(resultMap, callback);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> params) {
                callback.onError(errorCode, msg, params);
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }
        });
    }

    /**
     * 处理单个商品
     */
    @Override
    public void consumePurchase(Context context, StorePurchaseData purchaseData,
                                final PurchaseCallback<StorePurchaseData> callback) {
        // A single purchase that cannot be rebuilt reaches the manager as null.
        getBillingClient().consumePurchase(context, toBillingPurchase(purchaseData), new PurchaseCallback<Purchase>() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> params) {
                callback.onError(errorCode, msg, params);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(Purchase purchase) {
                callback.onSuccess(toStorePurchaseData(purchase));
            }
        });
    }

    /**
     * Reads the manager's "consume_fail_map" and "consume_succ_list" entries and republishes them
     * as CONSUME_FAIL_MAP (StorePurchaseData to PurchaseResult) and CONSUME_SUCCESS_LIST
     * (StorePurchaseData).
     */
    private void buildConsumeResult(Map<String, Object> resultMap,
                                    PurchaseCallback<Map<String, Object>> callbackListener) {
        Map<String, Object> data = new HashMap<String, Object>();

        // Unchecked casts: a value of another type fails only later, when it is iterated or
        // converted.
        Map<Purchase, BillingError> billingFailMap = (Map<Purchase, BillingError>) resultMap.get("consume_fail_map");
        Map<StorePurchaseData, PurchaseResult> failMap = new HashMap<StorePurchaseData, PurchaseResult>();
        // toPurchaseResultMap iterates the map directly, so the fail map entry must be present,
        // even if empty.
        failMap.putAll(toPurchaseResultMap(billingFailMap));
        data.put("CONSUME_FAIL_MAP", failMap);

        List<Purchase> billingPurchaseSuccList = (List<Purchase>) resultMap.get("consume_succ_list");
        List<StorePurchaseData> successList = new ArrayList<StorePurchaseData>();
        // A missing success list is fine here: toStorePurchaseList returns an empty list for null.
        successList.addAll(toStorePurchaseList(billingPurchaseSuccList));
        data.put("CONSUME_SUCCESS_LIST", successList);
        callbackListener.onSuccess(data);
    }

    /**
     * Null or empty input gives an empty list; each entry is converted with
     * toPurchaseProductDetails.
     */
    public List<PurchaseProductDetails> toProductDetailsList(List<SkuDetails> productDetailsList){
        List<PurchaseProductDetails> purchaseProductDetailsList = new ArrayList<PurchaseProductDetails>();
        if (productDetailsList != null && productDetailsList.size() > 0) {
            for (SkuDetails prod: productDetailsList) {
                PurchaseProductDetails purchaseProductDetails = toPurchaseProductDetails(prod);
                purchaseProductDetailsList.add(purchaseProductDetails);
            }

        }
        return purchaseProductDetailsList;
    }

    /**
     * Returns null for null input or for JSON that SkuDetails cannot parse; the parse error is
     * only printed.
     */
    public SkuDetails toBillingProductDetails(PurchaseProductDetails purchaseProductDetails){
        SkuDetails prod = null;
        if(purchaseProductDetails != null){
            try{

                prod = new SkuDetails(purchaseProductDetails.getJsonData());
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        return prod;
    }
    public PurchaseProductDetails toPurchaseProductDetails(SkuDetails productDetails){
        // Starts from a details object holding only the platform, so null input returns that empty
        // shell rather than null.
        PurchaseProductDetails purchaseProductDetails = new PurchaseProductDetails(PlatformInfo.Platform.GOOGLEPLAY);
        if(productDetails != null){
            // Both itemType and type receive the SkuDetails type.
            purchaseProductDetails.setItemType(productDetails.getType());
            purchaseProductDetails.setProductId(productDetails.getSku());
            purchaseProductDetails.setType(productDetails.getType());
            purchaseProductDetails.setPrice(productDetails.getPrice());
            purchaseProductDetails.setTitle(productDetails.getTitle());
            purchaseProductDetails.setDescription(productDetails.getDescription());
            // The original JSON is kept so toBillingProductDetails can rebuild the same SkuDetails
            // at purchase time.
            purchaseProductDetails.setJsonData(productDetails.getOriginalJson());
            purchaseProductDetails.setCurrencyCode(productDetails.getPriceCurrencyCode());
            // Micros become a decimal string; for example, 990000 becomes "990000".
            purchaseProductDetails.setPriceMicros(String.valueOf(productDetails.getPriceAmountMicros()));
        }
        return purchaseProductDetails;
    }

    public List<SkuDetails> toBillingProductList(List<PurchaseProductDetails> productDetailsList){
        List<SkuDetails> billingProductDetailsList = new ArrayList<SkuDetails>();
        // Entries that fail conversion are added as null, so the output has the same size as the
        // input.
        if (productDetailsList != null && productDetailsList.size() > 0) {
            for (PurchaseProductDetails prod: productDetailsList) {
                SkuDetails skuDetails = toBillingProductDetails(prod);
                billingProductDetailsList.add(skuDetails);
            }

        }
        return billingProductDetailsList;
    }

    public List<StorePurchaseData> toStorePurchaseList(List<Purchase> purchaseList){
        List<StorePurchaseData> storePurchaseDataList = new ArrayList<StorePurchaseData>();
        if (purchaseList != null && purchaseList.size() > 0) {
            for (Purchase prod: purchaseList) {
                StorePurchaseData storePurchaseData = toStorePurchaseData(prod);
                storePurchaseDataList.add(storePurchaseData);
            }
        }
        return storePurchaseDataList;
    }

    public List<Purchase> toBillingPurchaseList(List<StorePurchaseData> storePurchaseDataList){
        List<Purchase> purchaseList = new ArrayList<Purchase>();
        // As with product lists, failed conversions stay in the list as null entries.
        if (storePurchaseDataList != null && storePurchaseDataList.size() > 0) {
            for (StorePurchaseData prod: storePurchaseDataList) {
                Purchase purchase = toBillingPurchase(prod);
                purchaseList.add(purchase);
            }
        }
        return purchaseList;
    }

    public Map<StorePurchaseData, PurchaseResult> toPurchaseResultMap(Map<Purchase,BillingError> billingErrorMap){
        Map<StorePurchaseData, PurchaseResult> failMap = new HashMap<StorePurchaseData, PurchaseResult>();
        // A null map throws here; each key is converted into a new StorePurchaseData, which then
        // serves as the key of the result map.
        for(Map.Entry<Purchase, BillingError> entry :billingErrorMap.entrySet()){
            Purchase key = entry.getKey();
            BillingError error = entry.getValue();
            StorePurchaseData purchaseData = toStorePurchaseData(key);
            PurchaseResult purchaResult = toPurchaseResult(error);
            failMap.put(purchaseData,purchaResult);
        }
        return failMap;

    }

    public PurchaseResult toPurchaseResult(BillingError billingError){
        PurchaseResult result = new PurchaseResult();
        // A null error yields a PurchaseResult with nothing set.
        if(billingError != null){

            result.setCode(billingError.getCode());
            result.setMessage(billingError.getMessage());
            result.setData(billingError.getData());
        }
        return result;
    }

    public StorePurchaseData toStorePurchaseData(Purchase purchase){
        // Null input returns a StorePurchaseData holding only the platform.
        StorePurchaseData purchaseData = new StorePurchaseData(PlatformInfo.Platform.GOOGLEPLAY);
        if(purchase != null){
            purchaseData.setOrderId(purchase.getOrderId());
            purchaseData.setPackageName(purchase.getPackageName());
            purchaseData.setProductId(purchase.getSku());
            // Purchase time in epoch milliseconds becomes a decimal string.
            purchaseData.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
            purchaseData.setPurchaseState(purchase.getPurchaseState());
            AccountIdentifiers accountIdentifiers =  purchase.getAccountIdentifiers();
            // The developer payload holds the account id from the purchase's account identifiers,
            // or "" when the purchase has none.
            String developerPayoad = accountIdentifiers == null ? "" : accountIdentifiers.getObfuscatedAccountId();
            purchaseData.setDeveloperPayload(developerPayoad);
            purchaseData.setPurchaseToken(purchase.getPurchaseToken());
            purchaseData.setSignature(purchase.getSignature());

            // Storing the original JSON together with the signature is what lets toBillingPurchase
            // rebuild an equivalent Purchase.
            purchaseData.setOriginPurchaseData(purchase.getOriginalJson());
        }
        return purchaseData;
    }

    public Purchase toBillingPurchase(StorePurchaseData storePurchaseData){
        Purchase purchase = null;
        if(storePurchaseData != null){
            try{
                // Needs both the original purchase JSON and its signature from the
                // StorePurchaseData; a parse failure is logged with the whole object and leaves
                // the result null.
                purchase = new Purchase(storePurchaseData.getOriginPurchaseData(), storePurchaseData.getSignature());
            }catch(JSONException e){
                LogHelper.e(TAG, "toPlatPurchase storePurchaseData:" + StringUtils.toJson(storePurchaseData));
                e.printStackTrace();
            }
        }
        return purchase;
    }
    /**
     * 按类型查询商品信息
     *
     * @param context
     * @param type 2 为订阅，其余为应用内商品
     * @param callback
     */
    @Override
    public void queryProductsByType(Context context, int type,List<String> productIds,
                                     final PurchaseCallback<List<PurchaseProductDetails>> callback) {
        context.getApplicationContext();

        // Only 2 selects subscriptions; for example, 1, 0 or -1 all query in-app products.
        String product_type = type == 2 ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        getBillingClient().querySkuDetailsByType(context, product_type, productIds, new PurchaseCallback<List<SkuDetails>>() {
            @Override
            public void onSuccess(List<SkuDetails> details) {
                // The converted list keeps the order the manager returned.
                callback.onSuccess(toProductDetailsList(details));
            }
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, Object> params) {
                callback.onError(errorCode, msg, params);
            }
        });
    }

    @Override
    public void connectBillingClient(Context context,PurchaseCallback<Integer> callback){
        this.billingClient = getBillingClient();
        if(billingClient != null){
            // "Connecting" here means asking the manager whether subscriptions are supported; the
            // manager reports its Integer answer through the callback.
            billingClient.isSubscriptionsSupported(context, callback);
        }
    }
    @Override
    public void release(Context context) {
        if (billingClient != null){
            // The field is not cleared, so getBillingClient returns this destroyed instance
            // afterwards rather than creating a new one.
            billingClient.destroy();
        }

    }

    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {

    }
}
