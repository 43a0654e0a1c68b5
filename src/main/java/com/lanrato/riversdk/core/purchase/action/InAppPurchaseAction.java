/*
 * Hands the order from the previous step to the chain's store handler to buy, and answers the
 * chain with the store's purchase data.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.core.purchase.action.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 * Buys the order's product in the store.
 */
public class InAppPurchaseAction extends PurchaseAction {

    public InAppPurchaseAction() {
        super("InAppPurchaseAction");
    }

    @Override
    protected void execute(ActionChain chain, Object params) {
        // The cast expects the previous step to have answered with an OrderInfo; other input
        // throws ClassCastException.
        chain.getHandler().buyProduct(getActivity(chain), (OrderInfo) params, this.<StorePurchaseData>answerTo(chain));
    }
}
