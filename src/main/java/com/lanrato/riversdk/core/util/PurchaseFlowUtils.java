/*
 * Reports purchase errors that happen before a purchase starts, then answers the game through a
 * proxy around its callback. The result carries the status and a map with "msg".
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackProxy;
import com.lanrato.riversdk.core.purchase.business.PurchaseErrorHandler;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's purchase callback, wrapped so that a failure with a known code also shows its
 * explanation.
 */
public class PurchaseFlowUtils {

    public static SDKCallback createPurchaseCallback(Activity activity, PurchaseInfo purchaseInfo, int themeColor, SDKCallback callback) {
        // The callback and activity are wrapped in an SDKCallbackProxy.
        return new SDKCallbackProxy(callback, activity);
    }

    /**
     * A purchase refused before it started: reported, and answered with the status and message.
     */
    public static void showPurchaseError(Activity activity, int themeColor, PurchaseInfo purchaseInfo, int statusCode,
                                         String msg, SDKCallback callback) {
        // The handler runs first, so the failure is recorded before the game hears the result.
        PurchaseErrorHandler.handle(purchaseInfo, statusCode, msg);
        Map<String, String> result = new HashMap<>();
        // The result map holds only "msg", which may be null.
        result.put("msg", msg);
        createPurchaseCallback(activity, purchaseInfo, themeColor, callback).onResult(statusCode, result);
    }
}
