/*
 * Requests an order from the purchase business for the product this step receives. The resulting
 * order goes to the chain as the step's answer, and the store purchase step takes it as its input.
 */
package com.lanrato.riversdk.core.purchase.action;

import com.lanrato.riversdk.core.purchase.action.chain.ActionChain;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusiness;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;

/**
 * Asks the purchase server for an order for the product details it is given.
 */
public class GetOrderIdAction extends PurchaseAction {
    private final PurchaseBusiness business;

    public GetOrderIdAction(PurchaseBusiness business) {
        super("GetOrderIdAction");
        this.business = business;
    }

    @Override
    protected void execute(ActionChain chain, Object params) {
        // Any other input, including null, gives null details instead of a ClassCastException.
        PurchaseProductDetails details = params instanceof PurchaseProductDetails ? (PurchaseProductDetails) params : null;
        business.createOrder(getActivity(chain), chain.getPurchaseInfo(), details, null, this.<OrderInfo>answerTo(chain));
    }
}
