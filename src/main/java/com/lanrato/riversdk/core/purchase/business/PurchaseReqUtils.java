/*
 * Base for a purchase business's server request helper: subclasses build verify parameters, make
 * the order, verify and third-party status requests, and supply their URLs. Requests answer
 * through RequestCallback. Subclasses share the dao given at construction, and checkUserLogin
 * fills missing user fields from the launch tracker.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.model.LaunchTracker;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

import org.json.JSONObject;

/**
 * The requests a purchase business makes of its purchase server.
 */
public abstract class PurchaseReqUtils {

    protected PurchaseDao purchaseDao;

    public PurchaseReqUtils(PurchaseDao purchaseDao) {
        this.purchaseDao = purchaseDao;
    }

    public abstract Map buildVerifyParams(PurchaseInfo info, StorePurchaseData data, Bundle otherParamsBundle);

    public abstract void requestThirdPaymentStatus(Activity activity, PurchaseInfo info, RequestCallback<JSONObject> callback);

    public abstract void requestOrderId(Activity activity, PurchaseInfo info, PurchaseProductDetails productDetails, Bundle otherParamsBundle, RequestCallback<String> callback);

    public abstract void requestVerifyPurchase(Activity activity, PurchaseInfo info, StorePurchaseData data, Bundle otherParamsBundle, RequestCallback<StorePurchaseData> callback);

    public abstract String getVerifyUrl(PlatformInfo.Platform platform);

    public abstract String getOrderUrl(PlatformInfo.Platform platform);

    /**
     * Fills in the logged-in user the purchase is made for.
     */
    public void checkUserLogin(PurchaseInfo info) {
        // Only null or empty fields are filled, so ids the game already set are kept; the given
        // info is changed in place.
        if (TextUtils.isEmpty(info.getUserId())) {
            info.setUserId(LaunchTracker.getInstance().getUserId());
        }
        if (TextUtils.isEmpty(info.getLoginAccount())) {
            info.setLoginAccount(LaunchTracker.getInstance().getLoginAccount());
        }
    }
}
