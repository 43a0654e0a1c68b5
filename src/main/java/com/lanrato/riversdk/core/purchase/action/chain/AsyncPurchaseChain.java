/*
 * Extends the purchase chain so that asynchronous delivery and order-id steps can run inside a
 * purchase flow. Before a step runs, proceed looks at the action's name. Before an in-app purchase
 * it reuses or builds the order in the shared orderCache and passes that order as the step's
 * input. Before a consume it checks the earlier in-app result and may end the flow. Before async
 * delivery it attaches the cached order to the action. Delivery outcomes jump to the consume step,
 * and consume outcomes end the flow using the in-app result. A static aborted flag is cleared at
 * step 0 and set by cancel and the abort overrides, and it makes a late order-id result be
 * dropped.
 */
package com.lanrato.riversdk.core.purchase.action.chain;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.PurchaseChainCallback;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.ConsumeAction;
import com.lanrato.riversdk.core.purchase.action.PurchaseAction;
import com.lanrato.riversdk.core.purchase.action.deliver.DeliverAsyncAction;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

/**
 * 主要针对异步执行的ActionChain,目前是发货的时候需要异步支持
 */
public class AsyncPurchaseChain extends PurchaseChain {

    private static final String TAG = "AsyncPurchaseActionChain";

    /**
     * Static, so one value is seen by every instance of this class. It is reset to false when any
     * chain proceeds to step 0, set true by cancel and the three abort overrides, and read only by
     * handleOrderResult.
     */
    private static boolean aborted;

    public AsyncPurchaseChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback) {
        super(context, actions, stepIndex, handler, callback);
    }

    public AsyncPurchaseChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback, String flowIndex) {
        super(context, actions, stepIndex, handler, callback, flowIndex);
    }

    @Override
    protected ActionChain createChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback, String flowIndex) {
        // The context argument is not used; the new chain gets the context held by this chain's
        // contextRef.
        return new AsyncPurchaseChain(this.contextRef.get(), actions, stepIndex, handler, callback, flowIndex);
    }

    @Override
    public void cancel() {
        // Setting the flag before the base cancel means an order-id result that arrives afterwards
        // is ignored.
        aborted = true;
        super.cancel();
    }

    @Override
    public void proceed(Object params, int nextStepIndex) {
        // Index 0 starts a new purchase, so any abort flag left by an earlier flow is cleared
        // here.
        if (nextStepIndex == 0) {
            LogHelper.d(TAG, "proceed purchase start!!");
            aborted = false;
        }

        // Only in-range indexes are matched by action name; any other index goes to the base
        // proceed unchanged.
        if (nextStepIndex >= 0 && nextStepIndex < this.actions.size()) {
            PurchaseAction action = this.actions.get(nextStepIndex);
            switch (action.name) {
                case "InAppPurchaseAction":
                    prepareOrder(params, nextStepIndex);
                    break;
                case "ConsumeAction":
                    handleConsumeStart((ConsumeAction) action, params, nextStepIndex);
                    break;
                // The cast requires any action with this name to be a DeliverAsyncAction. The
                // order cached for this purchaseInfo, which may be null, is attached, and the case
                // falls through to the default so the step still starts through the base proceed.
                case "DeliverAsyncAction":
                    ((DeliverAsyncAction) action).setOrderInfo(findOrder(this.purchaseInfo));
                    // 设置订单后继续执行默认流程
                default:
                    super.proceed(params, nextStepIndex);
                    break;
            }
        } else {
            super.proceed(params, nextStepIndex);
        }
    }

    /**
     * 消耗前检查内购结果,失败时结束流程
     */
    private void handleConsumeStart(ConsumeAction action, Object params, int nextStepIndex) {
        LogHelper.d(TAG, "handleConsumeStart indexFlow=" + this.flowIndex);
        // When findIndex gives -1, the action just before the consume step is taken as the in-app
        // step. For example, a consume at index 3 reads the result of index 2.
        int inappIndex = findIndex(nextStepIndex);
        inappIndex = inappIndex == -1 ? nextStepIndex - 1 : inappIndex;
        PurchaseAction inapp = this.actions.get(inappIndex);

        PurchaseResult inappResult = inapp.getPurchaseResult();
        // With no in-app result to check, the flow ends with code 20040 instead of consuming.
        if (inappResult == null) {
            abortWithMessage(20040, "Error during purchase.");
            return;
        }

        // The flow ends here only when the in-app step failed with a non-zero status. A failure
        // with status 0, or any success, lets the consume step run.
        if (!inappResult.isSuccess() && inappResult.getStatus() != 0) {
            abortWithError(inappResult.getCode(), inappResult.getMessage(), null);
        } else {
            super.proceed(params, nextStepIndex);
        }
    }

    /**
     * Reuses the order cached for this purchaseInfo, or creates one with an empty first argument
     * and caches it, so later GetOrderIdAsync results update the same object. params count as
     * product details only when they are PurchaseProductDetails; otherwise null is used. Existing
     * details are replaced when they are missing or isVaild is false, and the order, not the
     * original params, becomes the in-app step's input.
     */
    private void prepareOrder(Object params, int nextStepIndex) {
        OrderInfo orderInfo = findOrder(this.purchaseInfo);
        PurchaseProductDetails productDetails = null;
        if (params instanceof PurchaseProductDetails) {
            productDetails = (PurchaseProductDetails) params;
        }

        if (orderInfo == null) {
            orderInfo = this.orderBuilder.createOrderInfo("", this.purchaseInfo, productDetails);
            orderCache.put(purchaseInfo, orderInfo);
        }

        if (orderInfo.getProductDetails() == null || !orderInfo.getProductDetails().isVaild()) {
            orderInfo.setProductDetails(productDetails);
        }

        super.proceed(orderInfo, nextStepIndex);
    }

    @Override
    protected void handleCallbackError(String stepName, int code, String message, Map<String, Object> callbackBundle) {

        // A consume error ends the flow according to the in-app result. A delivery error does not
        // stop the purchase; the chain goes on using the delivery step's own params.
        switch (stepName) {
            case "ConsumeAction":
                handleFailedResult(code, message, callbackBundle);
                break;
            case "DeliverAsyncAction":
                // stepIndex - 1 is taken as the delivery step that just reported, so its params
                // are passed on to the next step.
                int currentIndex = stepIndex - 1;
                try {
                    Object params = this.actions.get(currentIndex).getParams();
                    LogHelper.d(TAG, "handleCallbackError continue next step. params:" + StringUtils.valueOf(params));
                    proceed(params);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    super.handleCallbackError(stepName, code, message, callbackBundle);
                }
                break;
            default:
                super.handleCallbackError(stepName, code, message, callbackBundle);
        }
    }

    @Override
    protected void handleCallbackFailed(String stepName, int code, String message, Map<String, Object> callbackBundle) {
        switch (stepName) {
            case "ConsumeAction":
                handleFailedResult(code, message, callbackBundle);
                break;
            // A failed delivery jumps to the ConsumeAction step, so the purchase is still
            // consumed. The cast requires the reporting step to be a DeliverAsyncAction.
            case "DeliverAsyncAction":
                int currentIndex = stepIndex - 1;
                PurchaseAction deliverAction = (DeliverAsyncAction) this.actions.get(currentIndex);
                try {
                    Object params = deliverAction.getParams();
                    int consumeIndex = findIndex("ConsumeAction");
                    proceed(params, consumeIndex);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    // If proceeding throws ClassCastException, the flow ends with the delivery
                    // step's own recorded code and message.
                    abortWithMessage(deliverAction.getPurchaseResult().getCode(), deliverAction.getPurchaseResult().getMessage());
                }
                break;
            default:
                super.handleCallbackFailed(stepName, code, message, callbackBundle);
        }
    }

    /**
     * 消耗出错后根据内购结果结束流程
     */
    private void handleFailedResult(int retCode, String message, Map<String, Object> bundle) {
        // stepIndex - 1 is treated as the consume step, and the in-app step is found the same way
        // as in handleConsumeStart.
        int tmpCurrIndex = this.stepIndex - 1;

        int inappIndex = findIndex(tmpCurrIndex);
        inappIndex = inappIndex == -1 ? tmpCurrIndex - 1 : inappIndex;

        PurchaseAction inapp = this.actions.get(inappIndex);
        PurchaseResult inappResult = inapp.getPurchaseResult();
        // Without an in-app result, the consume error itself is reported.
        if (inappResult == null) {
            abortWithError(retCode, message, bundle);
            return;
        }

        // A failed purchase reports its own error. A successful one ends as a result carrying the
        // purchase data, so a consume error alone does not turn a completed purchase into a
        // failure.
        if (!inappResult.isSuccess()) {
            abortWithError(inappResult.getCode(), inappResult.getMessage(), null);
        } else {
            try {
                abortWithResult(inappResult.getData());
            } catch (ClassCastException e) {
                e.printStackTrace();
                abortWithError(retCode, message, bundle);
            }
        }
    }

    @Override
    protected void handleStepSuccess(String stepName, PurchaseResult callbackBundle, Object params) {
        switch (stepName) {
            case "ConsumeAction":
                handleConsumeResult(callbackBundle);
                break;
            // A successful delivery also continues at the consume step, which is the same path a
            // failed delivery takes.
            case "DeliverAsyncAction":
                try {
                    int consumeIndex = findIndex("ConsumeAction");
                    proceed(params, consumeIndex);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    abortWithResult(callbackBundle.getData());
                }
                break;
            // An order-id result only updates the cached order. The chain is not advanced from
            // this case.
            case "GetOrderIdAsyncAction":
                handleOrderResult(callbackBundle);
                break;
            default:
                super.handleStepSuccess(stepName, callbackBundle, params);
        }
    }

    /**
     * Merges an asynchronously fetched order into the cache. If none is cached, the new order is
     * stored. Otherwise only a non-empty order id is copied onto the cached object, so the product
     * details set in prepareOrder stay. Null results, and data that is not an OrderInfo, are
     * ignored.
     */
    private void handleOrderResult(PurchaseResult result) {
        // After an abort, the base abort has already removed this purchase's cache entry, and this
        // check stops a late result from putting it back.
        if (this.aborted) {
            // 流程已中止时不再继续执行
            LogHelper.d(TAG, "handleGetOrderIdSucc purchase was abort!!");
            return;
        }

        if (result != null) {
            if (result.getData() instanceof OrderInfo) {
                OrderInfo orderInfo = (OrderInfo) result.getData();
                OrderInfo cacheInfo = findOrder(this.purchaseInfo);
                if (cacheInfo == null) {
                    orderCache.put(purchaseInfo, orderInfo);
                } else {
                    if (StringUtils.isNotEmpty(orderInfo.getOrderId())) {
                        cacheInfo.setOrderId(orderInfo.getOrderId());
                    }
                }
            }
        }
    }

    /**
     * 消耗成功后根据内购结果结束流程
     */
    private void handleConsumeResult(PurchaseResult consumeResult) {
        // The in-app result takes precedence; the consume result is used only when the in-app step
        // recorded none.
        PurchaseResult result = consumeResult;
        int tmpCurrIndex = this.stepIndex - 1;

        int inappIndex = findIndex(tmpCurrIndex);
        inappIndex = inappIndex == -1 ? tmpCurrIndex - 1 : inappIndex;
        StorePurchaseData storePurchaseData = (StorePurchaseData) this.actions.get(tmpCurrIndex).getParams();

        PurchaseAction inapp = this.actions.get(inappIndex);
        if (inapp.getPurchaseResult() != null) {
            result = inapp.getPurchaseResult();
        }

        if (result == null) {
            abortWithError(20040, "Error during purchase.", null);
            return;
        }

        if (!result.isSuccess()) {
            abortWithError(result.getCode(), result.getMessage(), null);
        } else {
            try {
                // Success ends the flow as a result here, so no step after the consume is started
                // from this method.
                abortWithResult(result.getData());
            } catch (ClassCastException e) {
                e.printStackTrace();
                abortWithError(20040, "Error during purchase.", null);
            }
        }
    }

    @Override
    public void abortWithMessage(int errCode, String message) {
        // Each abort override sets the flag first. The base abortWithMessage goes on to
        // abortWithError, which sets it again.
        this.aborted = true;
        super.abortWithMessage(errCode, message);
    }

    @Override
    public void abortWithResult(Object data) {
        this.aborted = true;
        super.abortWithResult(data);
    }

    @Override
    public void abortWithError(int errCode, String message, Map<String, Object> bundle) {
        this.aborted = true;
        super.abortWithError(errCode, message, bundle);
    }

    /**
     * Reads the static cache shared by all purchase chains, so the key must equal the PurchaseInfo
     * the order was stored under.
     */
    private OrderInfo findOrder(PurchaseInfo purchaseInfo) {
        return orderCache.get(purchaseInfo);
    }
}
