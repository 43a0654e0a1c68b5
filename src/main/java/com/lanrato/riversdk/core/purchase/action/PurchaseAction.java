/*
 * Defines one step of a purchase chain. start records the input and clears the last result, then
 * execute does the step's work and finishes by invoking a callback made by answerTo. That callback
 * wraps each outcome in a PurchaseResult, stores it on the step and calls the chain's
 * onStepResult, which reads the stored result and params back from the step. The same step object
 * stays in the flow's list across runs, so its fields describe only its latest run.
 */
package com.lanrato.riversdk.core.purchase.action;

import android.app.Activity;

import com.lanrato.riversdk.core.purchase.action.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;

import java.util.Map;

/**
 * One step of a purchase flow. It keeps the input it ran with and the result it ended with, and
 * answers the chain it was started on.
 */
public abstract class PurchaseAction {
    public final String name;
    private Object params;
    private PurchaseResult purchaseResult;

    public PurchaseAction(String name) {
        this.name = name;
    }

    public Object getParams() {
        return params;
    }

    public PurchaseResult getPurchaseResult() {
        return purchaseResult;
    }

    public void start(ActionChain chain, Object params) {
        this.params = params;
        // Clearing the result keeps a rerun from exposing an earlier answer before its own
        // arrives.
        this.purchaseResult = null;
        execute(chain, params);
    }

    protected abstract void execute(ActionChain chain, Object params);

    protected Activity getActivity(ActionChain chain) {
        // The cast assumes the chain was built with an Activity, and the value is null once the
        // chain's weak reference has been cleared.
        return (Activity) chain.getContext();
    }

    /**
     * A callback that records the answer as this step's result and hands it to the chain.
     */
    protected <T> PurchaseCallback<T> answerTo(final ActionChain chain) {
        return new PurchaseCallback<T>() {
            @Override
            public void onSuccess(T t) {
                answer(chain, new PurchaseResult(PurchaseResult.SUCCESS, 1, "", t), null);
            }

            @Override
            public void onFailure(int code, String msg) {
                answer(chain, new PurchaseResult(PurchaseResult.FAILURE, code, msg, null), null);
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> extra) {
                answer(chain, new PurchaseResult(PurchaseResult.ERROR, code, msg, null), extra);
            }

            @Override
            public void onCancel() {
                answer(chain, new PurchaseResult(PurchaseResult.CANCEL, -1, "cancel", null), null);
            }
        };
    }

    private void answer(ActionChain chain, PurchaseResult result, Map<String, Object> extra) {
        this.purchaseResult = result;
        chain.onStepResult(this, extra);
    }
}
