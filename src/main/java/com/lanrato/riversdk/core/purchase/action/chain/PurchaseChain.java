/*
 * Drives the standard purchase flow and keeps two static caches keyed by PurchaseInfo: the order
 * from GetOrderIdAction and the store data from the in-app or subscription step. All chains share
 * these caches, including subclasses. On success, steps store these values and pass them on as the
 * next step's input. Query, delivery and consume errors, query and consume failures, and a
 * cancelled batch consume all skip ahead with the step's own params instead of ending the
 * purchase. The abort overrides and cancel remove both cache entries, and the aborts report the
 * product id, transaction id, SDK order id and store order id.
 */
package com.lanrato.riversdk.core.purchase.action.chain;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.PurchaseChainCallback;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.ConsumeListAction;
import com.lanrato.riversdk.core.purchase.action.PurchaseAction;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.annotation.marker.SdkAnnotation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PurchaseChain extends ActionChain {

    private static final String TAG = "PurchaseActionChain";

    /**
     * Lookups depend on PurchaseInfo's equals and hashCode. ConcurrentHashMap rejects null keys
     * and null values, so a null purchaseInfo or null data makes put, get or remove throw.
     */
    protected static final Map<PurchaseInfo, StorePurchaseData> purchaseDataCache = new ConcurrentHashMap<>();

    /**
     * Filled by GetOrderIdAction here, and by prepareOrder and order-id results in the async
     * subclass.
     */
    protected static final Map<PurchaseInfo, OrderInfo> orderCache = new ConcurrentHashMap<>();

    public PurchaseChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback) {
        super(context, actions, stepIndex, handler, callback);
    }

    public PurchaseChain(Context context, List<PurchaseAction> actions, int currentStep, PurchaseHandler handler, PurchaseChainCallback callback, String flowIndex) {
        super(context, actions, currentStep, handler, callback, flowIndex);
    }


    @Override
    protected ActionChain createChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback, String flowIndex) {
        // The context argument is not used; the new chain gets the context from this chain's
        // contextRef.
        return new PurchaseChain(this.contextRef.get(), actions, stepIndex, handler, callback, flowIndex);
    }


    /**
     * Both entries for this purchase are cleared before the base cancel, so a later flow with an
     * equal PurchaseInfo does not start with stale data.
     */
    @Override
    public void cancel() {
        // 释放当前购买缓存的订单和商品数据
        orderCache.remove(purchaseInfo);
        purchaseDataCache.remove(purchaseInfo);
        super.cancel();
    }

    @Override
    protected void handleStepSuccess(String stepName, PurchaseResult callbackBundle, Object params) {
        switch (stepName) {
            case "GetOrderIdAction":
                handleOrderResult(callbackBundle);
                break;
            case "QueryPurchasesAction":
                // The unchecked cast expects the query data to be a list of store purchases; see
                // handleConsumeList for how it is used.
                handleConsumeList(this, (List<StorePurchaseData>) callbackBundle.getData(), params);
                break;
            case "InAppPurchaseAction":
                // The in-app and subscription cases differ only in the code used when the data is
                // not StorePurchaseData: 20030 for in-app and 20031 for subscriptions.
                handleStoreResult(callbackBundle, 20030);
                break;
            case "SubsPurchaseAction":
                handleStoreResult(callbackBundle, 20031);
                break;
            case "ConsumeAction":
            case "ConsumeListAction":
                try {
                    // After a consume, the next step receives the params the consume step itself
                    // was given.
                    int currentIndex = stepIndex - 1;
                    proceed(this.actions.get(currentIndex).getParams());
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                break;
            default:
                // A success from any step with no case here ends the flow as a result.
                abortWithResult(callbackBundle.getData());
        }
    }

    @Override
    @SdkAnnotation
    protected void handleCallbackError(String actionName, int errCode, String message, Map<String, Object> bundle) {

        LogHelper.d(TAG, "handleCallbackError step=" + actionName + " errorCode=" + errCode + " errorMsg=" + message + " ext=" + bundle);

        switch (actionName) {
            case "QueryPurchasesAction":
            case "DeliverAction":
            case "ConsumeAction":
            case "ConsumeListAction":
                try {
                    // These steps are not required for the purchase, so on error the flow
                    // continues with the failing step's params. For example, with stepIndex 3, the
                    // params of the action at index 2 are reused.
                    int currentIndex = stepIndex - 1;
                    Object params = this.actions.get(currentIndex).getParams();
                    LogHelper.d(TAG, "handleCallbackError continue next step. params:" + StringUtils.valueOf(params));
                    proceed(params);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    super.handleCallbackError(actionName, errCode, message, bundle);
                }
                break;
            default:
                super.handleCallbackError(actionName, errCode, message, bundle);
        }

    }

    /**
     * 有未消耗的商品时插入批量消耗步骤,否则直接继续下一步
     */
    protected void handleConsumeList(ActionChain chain, List<StorePurchaseData> purchaseDatas, Object params) {
        // When there are unconsumed purchases, a new ConsumeListAction is inserted at the chain's
        // current stepIndex before proceeding with the list. The handlers in this class then
        // continue with the params recorded on that inserted step. The chain argument is this
        // chain at its only call in this file.
        if (purchaseDatas == null || purchaseDatas.size() == 0) {
            // 已经没有未消耗的商品可消耗了，直接处理下一个
            chain.proceed(params);
        } else {
            ConsumeListAction consumeListAction = new ConsumeListAction("ConsumeListAction");
            chain.insertAction(chain.stepIndex, consumeListAction);
            chain.proceed(purchaseDatas);
        }
    }

    /**
     * 获取订单
     */
    private void handleOrderResult(PurchaseResult result) {
        // The order is cached before proceeding so the abort reports can read its order id. Data
        // that is not an OrderInfo ends the flow with 20021.
        try {
            OrderInfo orderInfo = (OrderInfo) result.getData();
            orderCache.put(this.purchaseInfo, orderInfo);
            proceed(orderInfo);
        } catch (ClassCastException e) {
            e.printStackTrace();
            abortWithError(20021, "Error during purchase.", null);
        }
    }

    /**
     * 处理商品或订阅的购买结果
     *
     * @param result
     * @param errorCode 解析失败时使用的错误码
     */
    protected void handleStoreResult(PurchaseResult result, int errorCode) {
        // Caching the store data lets the abort reports include its store order id.
        try {
            StorePurchaseData storePurchaseData = (StorePurchaseData) result.getData();
            purchaseDataCache.put(this.purchaseInfo, storePurchaseData);
            proceed(storePurchaseData);
        } catch (ClassCastException e) {
            e.printStackTrace();
            abortWithError(errorCode, "Error during purchase.", null);
        }
    }

    @Override
    protected void handleCallbackFailed(String actionName, int errCode, String message, Map<String, Object> bundle) {

        switch (actionName) {
            case "QueryPurchasesAction":
            case "ConsumeAction":
            case "ConsumeListAction":
                // Unlike handleCallbackError, DeliverAction is not listed here, so a delivery
                // failure goes to the base handling.
                try {
                    // 这些步骤失败时继续执行下一步
                    int currentIndex = stepIndex - 1;
                    Object params = this.actions.get(currentIndex).getParams();
                    LogHelper.d(TAG, "handleCallbackFailed continue next step. params:" + StringUtils.valueOf(params));
                    proceed(params);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    super.handleCallbackFailed(actionName, errCode, message, bundle);
                }
                break;
            default:
                super.handleCallbackFailed(actionName, errCode, message, bundle);
        }
    }

    @Override
    protected void handleCallbackCancel(String actionName, int errCode, String message, Map<String, Object> extras) {

        // Only a cancelled batch consume is skipped over; cancelling any other step uses the base
        // handling.
        switch (actionName) {
            case "ConsumeListAction":
                try {
                    int currentIndex = stepIndex - 1;
                    Object params = this.actions.get(currentIndex).getParams();
                    LogHelper.d(TAG, "handleCallbackCancel continue next step. params:" + StringUtils.valueOf(params));
                    proceed(params);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    super.handleCallbackCancel(actionName, errCode, message, extras);
                }
                break;
            default:
                super.handleCallbackCancel(actionName, errCode, message, extras);
        }

    }

    @Override
    public void abortWithError(int errCode, String message, Map<String, Object> bundle) {

        // The entries are removed rather than read, so a second abort for the same purchase
        // reports empty order ids.
        OrderInfo orderInfo = orderCache.remove(this.purchaseInfo);
        StorePurchaseData storePurchaseData = purchaseDataCache.remove(this.purchaseInfo);

        // A bundle passed in by the caller is filled in place, and the four keys overwrite any
        // existing entries with the same names.
        bundle = bundle == null ? new HashMap<String, Object>() : bundle;
        String productId = purchaseInfo.getProductId();
        String transactionId = purchaseInfo.getTransId();
        // A missing cache entry is reported as an empty id rather than null.
        String sdkOrderId = (orderInfo != null) ? orderInfo.getOrderId() : "";
        String coOrderId = (storePurchaseData != null) ? storePurchaseData.getOrderId() : "";

        bundle.put("PRODUCT_ID", productId);
        bundle.put("SDK_TRANS_ID", transactionId);
        bundle.put("SDK_ORDER_ID", sdkOrderId);
        bundle.put("CO_ORDER_ID", coOrderId);

        super.abortWithError(errCode, message, bundle);
    }

    @Override
    public void abortWithMessage(int errCode, String message) {
        // Routing through abortWithError makes messages carry the purchase ids and clear the
        // caches too, and any subclass override of abortWithError runs as well.
        abortWithError(errCode, message, null);
    }

    @Override
    public void abortWithResult(Object data) {

        OrderInfo orderInfo = orderCache.remove(this.purchaseInfo);
        StorePurchaseData storePurchaseData = purchaseDataCache.remove(this.purchaseInfo);

        // The result is reported as a new Bundle holding the same four id keys that abortWithError
        // uses.
        Bundle bundle = new Bundle();
        String productId = purchaseInfo.getProductId();
        String transactionId = purchaseInfo.getTransId();
        String sdkOrderId = (orderInfo != null) ? orderInfo.getOrderId() : "";
        String coOrderId = (storePurchaseData != null) ? storePurchaseData.getOrderId() : "";

        bundle.putString("PRODUCT_ID", productId);
        bundle.putString("SDK_TRANS_ID", transactionId);
        bundle.putString("SDK_ORDER_ID", sdkOrderId);
        bundle.putString("CO_ORDER_ID", coOrderId);

        super.abortWithResult(bundle);
    }
}
