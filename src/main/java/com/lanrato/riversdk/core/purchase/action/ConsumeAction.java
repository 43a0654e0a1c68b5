/*
 * One purchase-chain step. It takes the StorePurchaseData from the chain's params and has the
 * chain's handler consume it. On success it marks the purchase consumed, saves that status for
 * redelivery, and answers the chain with the same object.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.core.purchase.action.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.callback.ForwardingPurchaseCallback;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;

/**
 * Consumes the purchase it is given and records it as consumed for redelivery.
 */
public class ConsumeAction extends PurchaseAction {

    public ConsumeAction(String name) {
        super(name);
    }

    @Override
    protected void execute(ActionChain chain, Object params) {
        final PurchaseCallback<StorePurchaseData> answer = answerTo(chain);
        // params must be a StorePurchaseData, or the cast throws. Only success is handled here;
        // every other outcome goes through the ForwardingPurchaseCallback built with answer.
        chain.getHandler().consumePurchase(chain.getContext(), (StorePurchaseData) params, new ForwardingPurchaseCallback<StorePurchaseData, StorePurchaseData>(answer) {
            @Override
            public void onSuccess(StorePurchaseData data) {
                // Status 1 is set before the save and before the answer, so both see the purchase
                // as consumed.
                data.setConsumeStatus(1);
                ResupplyManager.getInstance().updateConsumeStatusAsync(data);
                answer.onSuccess(data);
            }
        });
    }
}
