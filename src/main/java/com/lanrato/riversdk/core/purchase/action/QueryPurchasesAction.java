/*
 * Asks the chain's store handler for unconsumed purchases of type "inapp" and answers the chain
 * with the returned list; the step's input is ignored.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.core.purchase.action.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;

/**
 * Lists the in-app purchases the store still holds unconsumed.
 */
public class QueryPurchasesAction extends PurchaseAction {

    public QueryPurchasesAction(String name) {
        super(name);
    }

    @Override
    protected void execute(ActionChain chain, Object params) {
        chain.getHandler().queryPurchases(chain.getContext(), "inapp", this.<List<StorePurchaseData>>answerTo(chain));
    }
}
