/*
 * One delivery target. Its verify URL depends on the platform, and getOrderVerifyParams turns an
 * order and its store data into string fields.
 */
package com.lanrato.riversdk.core.purchase;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

/**
 * A purchase server a stored purchase can be delivered to: its verify address and the fields it
 * takes for an order.
 */
public interface PurchaseChannel {
    String getPurchaseVerifyUrl(PlatformInfo.Platform platform);

    Map<String, String> getOrderVerifyParams(OrderInfo orderInfo, StorePurchaseData purchaseData);
}
