/*
 * Base for one step of a chained store call: subclasses write onSuccess and pass its result on,
 * while onFailure, onError and onCancel go to next with the same arguments.
 */
package com.lanrato.riversdk.core.purchase.callback;

import java.util.Map;

/**
 * A step's callback whose refusals, errors and cancels go on as they are to the next callback;
 * only its success is its own.
 */
public abstract class ForwardingPurchaseCallback<T, R> implements PurchaseCallback<T> {
    /**
     * Must be non-null, as every forwarded call dereferences it.
     */
    protected final PurchaseCallback<R> next;

    public ForwardingPurchaseCallback(PurchaseCallback<R> next) {
        this.next = next;
    }

    @Override
    public void onFailure(int code, String msg) {
        next.onFailure(code, msg);
    }

    @Override
    public void onError(int code, String msg, Map<String, Object> extra) {
        next.onError(code, msg, extra);
    }

    @Override
    public void onCancel() {
        next.onCancel();
    }
}
