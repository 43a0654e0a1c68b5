/*
 * Service contract for failure reporting. Each report method takes the failure code, the store or
 * server error code, a message and the platform, and the three differ only in which purchase
 * description comes with them.
 */
package com.lanrato.riversdk.core.purchase.utils;

import android.content.Context;

import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.router.template.IServices;

import java.util.Map;

/**
 * Reports failed purchases, by purchase, by store purchase or as a ready map.
 */
public interface PurchaseAnalyzeHandler extends IServices {
    String getName();

    void reportPurchaseInfo(Context context, int failedCode, int errorCode, String msg, Platform platform, PurchaseInfo purchaseInfo);

    void reportStorePurchaseData(Context context, int failedCode, int errorCode, String msg, Platform platform, StorePurchaseData purchaseData);

    void reportPurchaseMap(Context context, int failedCode, int errorCode, String msg, Platform platform, Map<String, String> reportMap);
}
