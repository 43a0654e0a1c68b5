/*
 * One purchase-chain step for a list of purchases. The whole list goes to ResupplyManager first,
 * then the chain's handler consumes them. On success only the purchases the handler reports as
 * consumed get status 1, and the chain is answered with the handler's full result.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.core.purchase.action.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.callback.ForwardingPurchaseCallback;
import com.lanrato.riversdk.core.purchase.callback.PurchaseCallback;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;

import java.util.List;
import java.util.Map;

/**
 * Leftover purchases: hands them to redelivery, consumes them, and records which were consumed.
 */
public class ConsumeListAction extends PurchaseAction {

    public ConsumeListAction(String name) {
        super(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void execute(ActionChain chain, Object params) {
        List<StorePurchaseData> purchases = (List<StorePurchaseData>) params;
        // The batch is queued for redelivery before consumption starts, so it is recorded even if
        // consuming later fails.
        ResupplyManager.getInstance().addTaskBatch(purchases, true);
        final PurchaseCallback<Map<String, Object>> answer = answerTo(chain);
        chain.getHandler().consumePurchases(chain.getContext(), purchases, new ForwardingPurchaseCallback<Map<String, Object>, Map<String, Object>>(answer) {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // Only the purchases in this list are marked. For example, of 3 purchases with 2
                // consumed, 2 get status 1 and the third keeps its old status.
                List<StorePurchaseData> consumed = (List<StorePurchaseData>) result.get("CONSUME_SUCCESS_LIST");
                for (StorePurchaseData data : consumed) {
                    data.setConsumeStatus(1);
                }
                ResupplyManager.getInstance().updateConsumeStatusBatch(consumed);
                // The chain gets the handler's whole result map, not just the consumed list.
                answer.onSuccess(result);
            }
        });
    }
}
