/*
 * Logs each purchase failure. Once init has stored a context, it also routes the failure to the
 * analyzer at "/analyze/purchase" as a Google Play purchase.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.utils.PurchaseAnalyzeHandler;
import com.lanrato.riversdk.router.Router;

/**
 * Reports a failed purchase to the purchase analyzer the router hands out.
 */
public class PurchaseErrorHandler {
    private static final String TAG = "PurchaseErrorHandler";
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context, so the static field never holds an Activity.
        appContext = context.getApplicationContext();
    }

    public static void handle(PurchaseInfo info, int code, String msg) {
        LogHelper.w(TAG, "purchase failed code=" + code + " msg=" + msg);
        // Before init, only the log line is written.
        if (appContext == null) {
            return;
        }
        Object analyzer = Router.getInstance().navigation(appContext, Router.getInstance().build("/analyze/purchase"), -1, null);
        // A missing analyzer, or one of another type, is skipped.
        if (analyzer instanceof PurchaseAnalyzeHandler) {
            ((PurchaseAnalyzeHandler) analyzer).reportPurchaseInfo(appContext, code, code, msg, PlatformInfo.Platform.GOOGLEPLAY, info);
        }
    }
}
