/*
 * The three endings a purchase chain reports. Error and cancel carry a code, a message and an
 * extra map, while success carries an untyped result.
 */
package com.lanrato.riversdk.core.purchase;

import java.util.Map;

/**
 * How a purchase chain ends: with its result, with an error, or cancelled.
 */
public interface PurchaseChainCallback {
    void onChainSuccess(Object data);

    void onChainError(int code, String msg, Map<String, Object> extra);

    void onChainCancel(int code, String msg, Map<String, Object> extra);
}
