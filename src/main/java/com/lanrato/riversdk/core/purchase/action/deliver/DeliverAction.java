/*
 * Delivers a store purchase through the purchase business. Before verifying, it saves the purchase
 * data, and the order when one was set, with the resupply manager, so the purchase is on record if
 * the request does not succeed. Only the success callback is overridden: there the order and the
 * stored record get status 1 before the chain is answered.
 */
package com.lanrato.riversdk.core.purchase.action.deliver;

import com.lanrato.riversdk.core.purchase.action.PurchaseAction;
import com.lanrato.riversdk.core.purchase.action.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusiness;
import com.lanrato.riversdk.core.purchase.callback.ForwardingPurchaseCallback;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;

/**
 * Has the purchase server verify and deliver the purchase it is given. The purchase (and its
 * order, when known) is stored for redelivery first, and marked delivered once the server agrees.
 */
public class DeliverAction extends PurchaseAction {
    private final PurchaseBusiness business;
    protected OrderInfo orderInfo;

    public DeliverAction(String name, PurchaseBusiness business) {
        super(name);
        this.business = business;
    }

    @Override
    protected void execute(ActionChain chain, Object params) {
        // Expects the StorePurchaseData answered by the purchase step; other input throws
        // ClassCastException.
        final StorePurchaseData data = (StorePurchaseData) params;
        // Captured once, so the callback marks the order this run started with even if orderInfo
        // is replaced meanwhile.
        final OrderInfo order = orderInfo;
        if (order != null) {
            ResupplyManager.getInstance().saveOrderInfo(order);
        }
        ResupplyManager.getInstance().saveStorePurchaseData(data);
        final PurchaseCallback<PurchaseResult> answer = answerTo(chain);
        business.verifyPurchase(getActivity(chain), chain.getPurchaseInfo(), data, null, new ForwardingPurchaseCallback<PurchaseResult, PurchaseResult>(answer) {
            @Override
            public void onSuccess(PurchaseResult result) {
                if (order != null) {
                    order.setStatus(1);
                }
                // Marks the stored order matching the purchase's developer payload with status 1.
                ResupplyManager.getInstance().updateOrderStatus(data.getDeveloperPayload(), 1);
                answer.onSuccess(result);
            }
        });
    }
}
