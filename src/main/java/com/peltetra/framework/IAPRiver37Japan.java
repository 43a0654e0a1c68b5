/*
 * Payment plugin that starts its SDK from the constructor and then turns pay requests into SDK
 * purchase calls. The constructor runs initialisation on the main thread. Init results come back
 * through actionResult as codes 5 or 6, and the purchase business is started, in a second
 * main-thread step, only after a successful initSDK. payForProduct stores the product for
 * analytics, copies the request into a Bundle and runs the purchase on the main thread, mapping
 * the SDK flag to an IAP code. Every result goes to RSDKIAP.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.business.PurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseChannelRegistry;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Payment plugin on the River37Japan SDK: pays for the game's product with the SDK's in-app
 * purchase and answers with the IAP codes (0 paid, 2 cancelled, 1 failed; 5/6 init). At start it
 * has the SDK deliver purchases left undelivered.
 */
public class IAPRiver37Japan implements InterfaceIAP {
    private static final String LOG_TAG = "IAPRiver37Japan";
    /**
     * Cast to Activity for the SDK calls, so it must be an Activity.
     */
    private final Context mContext;

    public IAPRiver37Japan(Context context) {
        mContext = context;
        // Runs during construction, so init starts as soon as the plugin is built; the developer
        // info comes from Wrapper.
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        // Captured so the inner Runnable can pass this plugin as the adapter.
        final InterfaceIAP adapter = this;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Init success maps to IAP code 5 and failure to code 6, with the SDK's message
                // passed through.
                ILoginCallback listener = new ILoginCallback() {
                    @Override
                    public void onSuccessed(int statusCode, String msg) {
                        actionResult(5, msg);
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        actionResult(6, msg);
                    }
                };
                // LOG_TAG equals this class's simple name, which is the key of PluginWrapper's
                // plugin table, so it serves as the plugin class name. A false return is also
                // reported as code 6, and the purchase business is then never started.
                if (!River37JapanWrapper.getInstance().initSDK(mContext, LOG_TAG, curCPInfo, adapter, listener)) {
                    actionResult(6, "initSDK false");
                    return;
                }
                // After the SDK's own start, which initSDK has run or posted before this.
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        PurchaseBusiness business = PurchaseChannelRegistry.getBusiness();
                        // A null business is skipped quietly, and no result code is sent for it.
                        if (business != null) {
                            business.init((Activity) mContext);
                        }
                    }
                });
            }
        });
    }

    /**
     * Every result, from init or from a purchase, is logged at debug level and forwarded to the
     * RSDKIAP singleton.
     */
    private void actionResult(int code, String msg) {
        Log.d(LOG_TAG, "actionResult(" + code + ", " + msg + ")");
        RSDKIAP.getInstance().onResult(code, msg);
    }

    /**
     * The product keys of ProductInfo become the SDK's purchase fields: zone as server, game user
     * as role, privateData as the game's order id and other as remark.
     */
    @Override
    public void payForProduct(Hashtable<String, String> productInfo) {
        // Set before the purchase starts, so it describes this pay when a later code 0 is handled;
        // a new pay overwrites it.
        PluginWrapper.payAnalyticsInfo = toProductInfo(productInfo);
        // Filled on the calling thread, so changes made to productInfo afterwards do not reach the
        // purchase.
        final Bundle bundle = new Bundle();
        bundle.putString("roleId", value(productInfo, "gameUserId"));
        bundle.putString("roleName", value(productInfo, "roleUserName"));
        bundle.putString("roleLevel", value(productInfo, "roleLevel"));
        bundle.putString("serverId", value(productInfo, "zoneId"));
        bundle.putString("productId", value(productInfo, "productId"));
        bundle.putString("cpOrderId", value(productInfo, "privateData"));
        // productName fills productDesc, and currency and price become tagCurrency and tagMoney;
        // any missing key becomes an empty string.
        bundle.putString("productDesc", value(productInfo, "productName"));
        bundle.putString("tagCurrency", value(productInfo, "currency"));
        bundle.putString("tagMoney", value(productInfo, "price"));
        bundle.putString("remark", value(productInfo, "other"));
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                River37JapanWrapper.getInstance().riverSDKApi.sqSDKInAppPurchase((Activity) mContext, bundle, new SDKCallback() {
                    @Override
                    public void onResult(int flag, Map<String, String> map) {
                        // Flag 1 means success and sends the whole result map as JSON with code 0.
                        // Flag -1 means cancel and gives code 2. Any other flag is a failure with
                        // code 1. In the last two cases only the msg entry is passed on, and it
                        // may be null.
                        if (flag == 1) {
                            actionResult(0, new JSONObject(map).toString());
                        } else if (flag == -1) {
                            actionResult(2, map.get("msg"));
                        } else {
                            actionResult(1, map.get("msg"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns a missing key into an empty string, so neither the Bundle nor the ProductInfo gets
     * null from this lookup.
     */
    private static String value(Hashtable<String, String> info, String key) {
        String value = info.get(key);
        return value == null ? "" : value;
    }

    /**
     * Copies only the analytics fields: privateData and other are left out, while roleVipLevel is
     * kept even though the purchase Bundle does not use it.
     */
    private static ProductInfo toProductInfo(Hashtable<String, String> info) {
        ProductInfo product = new ProductInfo();
        product.setPrice(value(info, "price"));
        product.setProductId(value(info, "productId"));
        product.setProductName(value(info, "productName"));
        product.setCurrency(value(info, "currency"));
        product.setZoneId(value(info, "zoneId"));
        product.setGameUserId(value(info, "gameUserId"));
        product.setRoleUserName(value(info, "roleUserName"));
        product.setRoleLevel(value(info, "roleLevel"));
        product.setRoleVipLevel(value(info, "roleVipLevel"));
        return product;
    }
}
