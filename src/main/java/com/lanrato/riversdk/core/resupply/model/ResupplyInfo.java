/*
 * Immutable pair handed through redelivery: the store purchase to deliver and the matching server
 * order.
 */
package com.lanrato.riversdk.core.resupply.model;

import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 * A store purchase to deliver, with its order when one is known.
 */
public class ResupplyInfo {
    /**
     * May be null when no order matched the purchase.
     */
    private final OrderInfo orderInfo;
    private final StorePurchaseData storePurchaseData;

    public ResupplyInfo(OrderInfo orderInfo, StorePurchaseData storePurchaseData) {
        this.orderInfo = orderInfo;
        this.storePurchaseData = storePurchaseData;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public StorePurchaseData getStorePurchaseData() {
        return storePurchaseData;
    }
}
