/*
 * Runs a flow that consumes one specific product bought earlier. After QueryPurchases2Action
 * succeeds, the unconsumed purchases are searched for one whose product id equals this chain's
 * purchaseInfo product id. The match becomes the next step's input; no match, or an empty list, is
 * reported as a failure with code 0. A ConsumeAction success uses the base handling, while a
 * success from any other step ends the flow with that step's data. A DeliverAction error does not
 * stop the flow; the chain proceeds with the delivery step's params.
 */
package com.lanrato.riversdk.core.purchase.action.chain;

import android.content.Context;

import com.lanrato.riversdk.annotation.marker.SdkAnnotation;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.PurchaseChainCallback;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.PurchaseAction;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

public class ConsumeSpChain extends ActionChain {

    private static final String TAG = "ConsumeSPActionChain";

    public ConsumeSpChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback) {
        super(context, actions, stepIndex, handler, callback);
    }

    public ConsumeSpChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback, String flowIndex) {
        super(context, actions, stepIndex, handler, callback,flowIndex);
    }

    @Override
    protected ActionChain createChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback, String flowIndex) {
        // The context argument is not used; the new chain gets the context from this chain's
        // contextRef.
        return new ConsumeSpChain(this.contextRef.get(), actions, stepIndex, handler, callback, flowIndex);
    }

    @Override
    @SdkAnnotation
    protected void handleCallbackError(String actionName, int retCode, String message, Map<String, Object> bundle) {
        LogHelper.d(TAG, "handleCallbackError step=" + actionName + " errorCode=" + retCode + " errorMsg=" + message + " ext=" + bundle);
        switch (actionName) {
            case "DeliverAction":
                try {
                    // stepIndex - 1 is taken as the delivery step, and its params are passed on.
                    // If proceeding throws ClassCastException, the base error handling runs
                    // instead.
                    Object params = this.actions.get(stepIndex - 1).getParams();
                    LogHelper.d(TAG, "handleCallbackError continue next step:" + actionName + " params:" + StringUtils.valueOf(params));
                    proceed(params);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    super.handleCallbackError(actionName, retCode, message, bundle);
                }
                break;
            default:
                super.handleCallbackError(actionName, retCode, message, bundle);
        }

    }

    @Override
    protected void handleStepSuccess(String stepName, PurchaseResult callbackBundle, Object params) {
        switch (stepName) {
            case "QueryPurchases2Action":
                // This chain itself is passed as the chain argument, so the search uses this
                // chain's purchaseInfo.
                findMatchingPurchase(stepName, this, (List<StorePurchaseData>) callbackBundle.getData(), params);
                break;
            case "ConsumeAction":
                super.handleStepSuccess(stepName, callbackBundle, params);
                break;
            default:
                // A success from any step not named above ends the flow with its data, so such a
                // step must be the last one meant to run.
                abortWithResult(callbackBundle.getData());
        }
    }

    /**
     * 在未消耗的商品中查找当前商品,找到后继续下一步
     */
    private void findMatchingPurchase(String stepName, ActionChain chain, List<StorePurchaseData> storePurchaseDatas, Object params) {
        LogHelper.i(TAG, "queryPurchase2 success storePurchaseDatas:" + StringUtils.valueOf(storePurchaseDatas));
        // Null and empty lists get the same failure, with code 0.
        if (storePurchaseDatas == null || storePurchaseDatas.size() == 0) {
            LogHelper.w(TAG, "you don't own any product.");
            super.handleCallbackFailed(stepName,0, "you don't own any product.", null);
        } else {
            // At the only call site, chain is this very chain; its purchaseInfo supplies the
            // product to look for.
            String productId = chain.purchaseInfo.getProductId();
            StorePurchaseData purchaseData = null;
            for (StorePurchaseData data : storePurchaseDatas) {
                // The first entry whose product id exactly equals the wanted id is used. Each
                // entry checked must have a non-null product id, since equals is called on it.
                if (data.getProductId().equals(productId)) {
                    purchaseData = data;
                    break;
                }
            }

            if (purchaseData == null) {
                LogHelper.w(TAG, "未消耗的商品项中未找到预注册的商品id!!!");
                super.handleCallbackFailed(stepName,0, "you don't own any product.", null);
            } else {
                // Only the single matching purchase is passed on, not the whole list.
                chain.proceed(purchaseData);
            }
        }
    }
}
