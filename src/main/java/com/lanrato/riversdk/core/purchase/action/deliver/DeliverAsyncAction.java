/*
 * Delivery step with a fixed name and a setter for its order, so a chain can hand it the order
 * before it runs. Without an order, only the purchase data is saved and marked.
 */
package com.lanrato.riversdk.core.purchase.action.deliver;

import com.lanrato.riversdk.core.purchase.business.PurchaseBusiness;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;

/**
 * Delivery in the asynchronous flow, which hands it the purchase's order before it runs.
 */
public class DeliverAsyncAction extends DeliverAction {

    public DeliverAsyncAction(PurchaseBusiness business) {
        super("DeliverAsyncAction", business);
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
