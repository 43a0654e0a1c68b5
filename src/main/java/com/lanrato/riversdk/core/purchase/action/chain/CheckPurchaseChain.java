/*
 * Runs a check flow that ends early when a purchase query finds nothing. Only a
 * QueryPurchasesAction success is intercepted. Its data is read as a list of store purchases. A
 * null, empty or non-list result is reported as a failure with code 0, and a non-empty list
 * becomes the next step's input. Every other step and callback uses the base chain's handling.
 */
package com.lanrato.riversdk.core.purchase.action.chain;

import android.content.Context;

import com.lanrato.riversdk.core.purchase.PurchaseChainCallback;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.PurchaseAction;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;

public class CheckPurchaseChain extends ActionChain {

    private static final String TAG = "CheckPurchaseActionChain";

    public CheckPurchaseChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback) {
        super(context, actions, stepIndex, handler, callback);
    }

    public CheckPurchaseChain(Context context, List<PurchaseAction> actions, int currentStep, PurchaseHandler handler, PurchaseChainCallback callback, String flowIndex) {
        super(context, actions, currentStep, handler, callback, flowIndex);
    }

    @Override
    protected ActionChain createChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback, String flowIndex) {
        // The context argument is not used; the new chain gets the context from this chain's
        // contextRef.
        return new CheckPurchaseChain(this.contextRef.get(), actions, stepIndex, handler, callback, flowIndex);
    }

    @Override
    protected void handleStepSuccess(String stepName, PurchaseResult callbackBundle, Object params) {
        switch (stepName) {
            case "QueryPurchasesAction":
                handleQueryResult(stepName, callbackBundle, params);
                break;
            default:
                super.handleStepSuccess(stepName, callbackBundle, params);
        }

    }

    /**
     * 查询到未消耗的商品时继续下一步,否则按失败结束
     */
    private void handleQueryResult(String stepName, PurchaseResult callbackBundle, Object params) {
        List<StorePurchaseData> storePurchaseDatas = null;
        try {
            // A value that is not a List throws here and leaves the list null, which is then
            // treated like an empty result.
            storePurchaseDatas = (List<StorePurchaseData>) callbackBundle.getData();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        // The base failure handler is called directly, with code 0 and no extras.
        if (storePurchaseDatas == null || storePurchaseDatas.size() == 0) {
            // 结束
            super.handleCallbackFailed(stepName, 0, "you don't own any product.", null);
        } else {
            try {
                proceed(storePurchaseDatas);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }
}
