/*
 * Callback contract for store steps; ForwardingPurchaseCallback lets one step pass every outcome
 * except success to the next.
 */
package com.lanrato.riversdk.core.purchase.callback;

import java.util.Map;

/**
 * Outcome of a store or purchase-server call: a result, a refusal, an error with extras, or a
 * cancel.
 */
public interface PurchaseCallback<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);

    void onError(int code, String msg, Map<String, Object> extra);

    void onCancel();
}
