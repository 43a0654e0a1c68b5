/*
 * Drives a list of purchase steps. proceed builds a fresh chain for the step at a given index and
 * starts that step with it; the new chain shares the list, handler, callback, purchase info, order
 * builder and ended flag. When the step answers, onStepResult on that per-step chain routes the
 * result to the success, cancel, error or failure handler. By default, success moves to the next
 * index and the other outcomes end the flow. Every end path sets the shared flag, and proceed and
 * onStepResult return early once it is set, so answers arriving after the end are dropped.
 */
package com.lanrato.riversdk.core.purchase.action.chain;

import android.content.Context;

import com.lanrato.riversdk.core.purchase.PurchaseChainCallback;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.purchase.action.PurchaseAction;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusiness;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a purchase flow one action at a time. Each step runs with its own chain, made by
 * createChain, whose stepIndex is one past the running action, so a late answer still finds its
 * step at stepIndex - 1. All chains of one flow share the action list and one end flag: once the
 * flow has ended or was cancelled, no step runs and no answer is handled.
 */
public abstract class ActionChain {

    /**
     * Held weakly, so the chain does not keep the Activity alive; getContext returns null once it
     * is collected.
     */
    protected WeakReference<Context> contextRef;
    protected List<PurchaseAction> actions;
    /**
     * One past the step this chain was made for; the chain passed to step 0 holds 1, so its
     * proceed(params) starts step 1.
     */
    protected int stepIndex;
    protected String flowIndex;
    protected PurchaseHandler handler;
    protected PurchaseChainCallback callback;
    protected PurchaseInfo purchaseInfo;
    protected PurchaseBusiness orderBuilder;
    /**
     * Replaced in proceed by the parent's flag, so all chains of one flow read and set the same
     * object.
     */
    private AtomicBoolean ended = new AtomicBoolean(false);

    public ActionChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback) {
        this(context, actions, stepIndex, handler, callback, "0");
    }

    public ActionChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback, String flowIndex) {
        this.contextRef = new WeakReference<>(context);
        this.actions = actions;
        this.stepIndex = stepIndex;
        this.handler = handler;
        this.callback = callback;
        this.flowIndex = flowIndex;
    }

    protected abstract ActionChain createChain(Context context, List<PurchaseAction> actions, int stepIndex, PurchaseHandler handler, PurchaseChainCallback callback, String flowIndex);

    /**
     * Starts the flow at its first step for this purchase.
     */
    public void start(PurchaseInfo purchaseInfo, PurchaseBusiness orderBuilder, Object params) {
        this.purchaseInfo = purchaseInfo;
        this.orderBuilder = orderBuilder;
        // The starting chain runs no step itself; it only creates the chain for index 0.
        proceed(params, 0);
    }

    public Context getContext() {
        return contextRef.get();
    }

    public PurchaseHandler getHandler() {
        return handler;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    public void proceed(Object params) {
        proceed(params, stepIndex);
    }

    /**
     * Runs the step at nextStepIndex with params; past the last step the flow ends with params.
     */
    public void proceed(Object params, int nextStepIndex) {
        if (ended.get()) {
            return;
        }
        // Leaving the list ends the flow successfully with the data it was given. For example,
        // with four steps, the chain of step 3 holds stepIndex 4, so its proceed lands here and
        // calls abortWithResult.
        if (nextStepIndex < 0 || nextStepIndex >= actions.size()) {
            abortWithResult(params);
            return;
        }
        // The child gets nextStepIndex + 1, so a step moves the flow forward by calling
        // proceed(params) without knowing its own position.
        ActionChain next = createChain(contextRef.get(), actions, nextStepIndex + 1, handler, callback, flowIndex);
        next.purchaseInfo = purchaseInfo;
        next.orderBuilder = orderBuilder;
        // Sharing the parent's AtomicBoolean lets an end from any chain stop every other chain of
        // the flow. It is set before start because a step may answer synchronously.
        next.ended = ended;
        actions.get(nextStepIndex).start(next, params);
    }

    public void cancel() {
        // Only sets the flag; no callback is told, but further steps and answers stop.
        ended.set(true);
    }

    /**
     * Index of the last purchase step before the given one, or -1.
     */
    public int findIndex(int beforeIndex) {
        // Scans backwards from beforeIndex - 1, clamped to the list end. Over [GetOrderIdAction,
        // InAppPurchaseAction, DeliverAsyncAction, ConsumeAction], beforeIndex 3 checks index 2,
        // then index 1, and returns 1.
        for (int i = Math.min(beforeIndex, actions.size()) - 1; i >= 0; i--) {
            String name = actions.get(i).name;
            if ("InAppPurchaseAction".equals(name) || "SubsPurchaseAction".equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the first step with that name, or -1.
     */
    public int findIndex(String actionName) {
        // Matches by name, not by type; when names repeat, the first match wins.
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).name.equals(actionName)) {
                return i;
            }
        }
        return -1;
    }

    public void insertAction(int index, PurchaseAction action) {
        // Changes the list shared by every chain of the flow. A step inserted at or after a
        // chain's stepIndex runs on its next proceed. One inserted before it shifts the running
        // step onto stepIndex, so proceed would run that step again.
        actions.add(index, action);
    }

    /**
     * Hands a step's answer to the handler for its kind.
     */
    public void onStepResult(PurchaseAction action, Map<String, Object> extra) {
        if (ended.get()) {
            return;
        }
        // The result was stored on the step by answer() just before this call. Any status other
        // than SUCCESS, CANCEL and ERROR, including FAILURE, takes the failure path.
        PurchaseResult result = action.getPurchaseResult();
        switch (result.getStatus()) {
            case PurchaseResult.SUCCESS:
                handleStepSuccess(action.name, result, action.getParams());
                break;
            case PurchaseResult.CANCEL:
                handleCallbackCancel(action.name, result.getCode(), result.getMessage(), extra);
                break;
            case PurchaseResult.ERROR:
                handleCallbackError(action.name, result.getCode(), result.getMessage(), extra);
                break;
            default:
                handleCallbackFailed(action.name, result.getCode(), result.getMessage(), extra);
        }
    }

    /**
     * By default a step's result is the next step's input.
     */
    protected void handleStepSuccess(String stepName, PurchaseResult result, Object params) {
        // Uses this chain's stepIndex, which is one past the answering step, so the flow advances
        // by exactly one.
        proceed(result.getData());
    }

    protected void handleCallbackError(String stepName, int code, String message, Map<String, Object> extra) {
        abortWithError(code, message, extra);
    }

    protected void handleCallbackFailed(String stepName, int code, String message, Map<String, Object> extra) {
        abortWithError(code, message, extra);
    }

    protected void handleCallbackCancel(String stepName, int code, String message, Map<String, Object> extra) {
        if (ended.get()) {
            return;
        }
        // The flag is set before the callback, so answers that arrive during or after
        // onChainCancel are dropped.
        cancel();
        callback.onChainCancel(code, message, extra);
    }

    public void abortWithError(int errCode, String message, Map<String, Object> bundle) {
        // getAndSet lets only the first caller through, so a flow already ended by success, error
        // or cancel never reports a second end.
        if (!ended.getAndSet(true)) {
            callback.onChainError(errCode, message, bundle);
        }
    }

    public void abortWithMessage(int errCode, String message) {
        abortWithError(errCode, message, null);
    }

    public void abortWithResult(Object data) {
        if (!ended.getAndSet(true)) {
            callback.onChainSuccess(data);
        }
    }
}
